/*
 * Robolectric tests of the SOS button on SOSMainMenuActivity. A tap shows a countdown. Once five
 * seconds of main-looper time pass, an SMS to the default contact is started and an alert is
 * posted to the server. Setup saves a contact and a template through SosSupport, stores the first
 * of each as the defaults, grants location permissions and gives the GPS provider a last fix at
 * 51.5, -0.125. Each test changes one input (no fix, no template, a cancel, or a sign-in from
 * settings) and checks the SMS intent, the toasts and the "getalertsbyuser" data.
 */
package com.pack.myshiftwork.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.pack.myshiftwork.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.ads.LoginPreferences;

import static com.pack.myshiftwork.AppTests.idle;
import static com.pack.myshiftwork.AppTests.open;
import static com.pack.myshiftwork.AppTests.post;
import static com.pack.myshiftwork.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in user with a default contact and template, location allowed, opens the SOS screen. */
@RunWith(RobolectricTestRunner.class)
public class SOSMainMenuActivityTest {

    private Application app;

    @Before
    public void signedInWithContactTemplateAndLocation() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SosSupport.signIn(app);
        SosSupport.ask(app, "sos", "saveconfig", "id", "0", "email", "kim@mail.example",
                "relationship_id", "2", "phonenumber", "5550101");
        SosSupport.ask(app, "sos", "savetemplate", "id", "0", "title", "Help", "message", "Car broke down");
        LoginPreferences login = LoginPreferences.getInstance(app);
        // The first contact and the first template, as JSON from the server, become the defaults
        // the SOS button reads.
        login.setSosConfig(SosSupport.ask(app, "sos", "getconfig").getJSONArray("data").get(0).toString());
        login.setSosTemplate(SosSupport.ask(app, "sos", "gettemplate").getJSONArray("data").get(0).toString());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix planted here is what the SMS link and the alert's Location carry, written as
        // "51.5,-0.125".
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.125);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private SOSMainMenuActivity tapSos() {
        SOSMainMenuActivity activity = open(SOSMainMenuActivity.class);
        // Lets the screen's start-up work run before the tap.
        idle();
        activity.findViewById(R.id.sosButton).performClick();
        return activity;
    }

    @Test
    public void sosTapCountsDownThenOpensTheSmsAndPostsTheAlert() throws Exception {
        SOSMainMenuActivity activity = tapSos();
        waitFor(() -> activity.findViewById(R.id.sendingSOSLayout).isShown());
        // Advances the main looper clock by five seconds, which lets the countdown end and the
        // send start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent sms = shadowOf(app).getNextStartedActivity();
        // The SMS goes to the default contact's phone, 5550101, through an smsto: URI, with the
        // text in the sms_body extra.
        assertEquals("smsto:5550101", sms.getDataString());
        String body = sms.getStringExtra("sms_body");
        // The body joins the template's title and message with " - " and links the fix as
        // maps.google.com/?q=latitude,longitude, here 51.5,-0.125.
        assertTrue(body, body.contains("Help - Car broke down") && body.contains("maps.google.com/?q=51.5,-0.125"));
        // The test waits for the button layout to come back before asking the server for the
        // alert.
        waitFor(() -> activity.findViewById(R.id.sosButtonLayout).isShown());
        JSONObject alert = SosSupport.ask(app, "sos", "getalertsbyuser").getJSONArray("data").getJSONObject(0);
        assertEquals("51.5,-0.125", alert.getString("Location"));
        assertEquals("5550101", alert.getString("PhoneNumber"));
        assertEquals("Car broke down", alert.getString("Message"));
    }

    @Test
    public void withoutALocationFixTheSosStillGoesOut() throws Exception {
        LocationManager locations = (LocationManager) app.getSystemService(LocationManager.class);
        // Removing the last known fix leaves no location. The SMS is still started and one alert
        // is stored.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        SOSMainMenuActivity activity = tapSos();
        waitFor(() -> activity.findViewById(R.id.sendingSOSLayout).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals("smsto:5550101", shadowOf(app).getNextStartedActivity().getDataString());
        waitFor(() -> activity.findViewById(R.id.sosButtonLayout).isShown());
        assertEquals(1, SosSupport.ask(app, "sos", "getalertsbyuser").getJSONArray("data").length());
    }

    @Test
    public void signingInFromTheSettingsButtonSendsNoSos() throws Exception {
        // A new address on each run, so the sign-up does not meet an existing account.
        String email = "sam" + System.nanoTime() + "@mail.test";
        post("api/account.ashx?sign_up", "email_address", email, "password", "pw", "UserName", "Sam");
        // Clearing the stored name and email makes the screen treat the user as signed out, so the
        // settings button offers a sign-in.
        LoginPreferences.getInstance(app).setUsername("");
        LoginPreferences.getInstance(app).setEmailId("");
        SOSMainMenuActivity activity = open(SOSMainMenuActivity.class);
        idle();
        activity.findViewById(R.id.settingBtn).performClick();
        // Accepting the first dialog leads to the sign-in dialog, which is read next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) signIn.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) signIn.findViewById(R.id.txtPassword)).setText("pw");
        signIn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Sam".equals(LoginPreferences.getInstance(app).getUsername()));
        // forty more rounds of the main looper: what the sign-in thread and a location fetch post back
        int[] rounds = {0};
        waitFor(() -> ++rounds[0] == 40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // After the sign-in and the extra rounds, no countdown shows, no SMS starts and no alert
        // is stored.
        assertFalse(activity.findViewById(R.id.sendingSOSLayout).isShown());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, SosSupport.ask(app, "sos", "getalertsbyuser").getJSONArray("data").length());
    }

    @Test
    public void cancelDuringTheCountdownSendsNothing() throws Exception {
        SOSMainMenuActivity activity = tapSos();
        waitFor(() -> activity.findViewById(R.id.sendingSOSLayout).isShown());
        // Cancelling before the five seconds pass stops the send and shows the cancelled toast.
        activity.findViewById(R.id.cancelBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.sos_cancelled), ShadowToast.getTextOfLatestToast());
        assertEquals(0, SosSupport.ask(app, "sos", "getalertsbyuser").getJSONArray("data").length());
    }

    @Test
    public void withoutADefaultTemplateTheTapOnlyWarns() throws Exception {
        // Clearing only the stored default template is enough to stop the send, even though the
        // server still holds a template.
        LoginPreferences.getInstance(app).setSosTemplate("");
        SOSMainMenuActivity activity = tapSos();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(app.getString(R.string.default_template_not_available), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.sendingSOSLayout).isShown());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
