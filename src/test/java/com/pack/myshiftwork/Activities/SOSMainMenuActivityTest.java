package com.pack.myshiftwork.Activities;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.pack.myshiftwork.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.ads.LoginPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SOSMainMenuActivityTest {

    @Test
    public void sosTapCountsDownThenOpensTheSmsAndPostsTheAlert() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SosSupport.signIn(context);
        SosSupport.ask(context, "sos", "saveconfig", "id", "0", "email", "kim@mail.example",
                "relationship_id", "2", "phonenumber", "5550101");
        SosSupport.ask(context, "sos", "savetemplate", "id", "0", "title", "Help", "message", "Car broke down");
        LoginPreferences login = LoginPreferences.getInstance(context);
        login.setSosConfig(SosSupport.ask(context, "sos", "getconfig").getJSONArray("data").get(0).toString());
        login.setSosTemplate(SosSupport.ask(context, "sos", "gettemplate").getJSONArray("data").get(0).toString());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.125);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        SOSMainMenuActivity activity = Robolectric.buildActivity(SOSMainMenuActivity.class,
                new Intent(context, SOSMainMenuActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.sosButton).performClick();
        SosSupport.idleUntil(() -> activity.findViewById(R.id.sendingSOSLayout).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals("smsto:5550101", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body")
                .contains("Help - Car broke down") && sms.getStringExtra("sms_body").contains("maps.google.com/?q=51.5,-0.125"));
        SosSupport.idleUntil(() -> activity.findViewById(R.id.sosButtonLayout).isShown());
        JSONArray alerts = SosSupport.ask(context, "sos", "getalertsbyuser").getJSONArray("data");
        JSONObject alert = alerts.getJSONObject(0);
        assertEquals("51.5,-0.125", alert.getString("Location"));
        assertEquals("5550101", alert.getString("PhoneNumber"));
        assertEquals("Car broke down", alert.getString("Message"));
    }
}
