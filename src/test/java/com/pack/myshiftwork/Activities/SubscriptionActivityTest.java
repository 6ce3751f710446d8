package com.pack.myshiftwork.Activities;

import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.Billing;
import com.pack.myshiftwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.ads.AppPreferences;
import server.AppServer;
import app.ads.LoginPreferences;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    @Test
    public void restoreAsksTheServerAndAPurchaseEndsUnpaid() throws Exception {
        AppServer.shared();
        Context context = RuntimeEnvironment.getApplication();
        final AppPreferences prefs = AppPreferences.getInstance(context);
        prefs.setSubscribed(true);
        prefs.setSubscriptionId("msw_monthly");
        LoginPreferences.getInstance(context).setAccess(true);

        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class,
                new Intent(context, SubscriptionActivity.class)).setup().get();
        // Play holds no purchase, so the screen asks the server, which answers "not subscribed".
        Billing.idleUntil(() -> prefs.getSubscriptionId().isEmpty());
        assertFalse(prefs.isSubscribed());

        activity.findViewById(R.id.thirdSubscriptionLayout).performClick();
        activity.findViewById(R.id.continueBtn).performClick();
        Billing.idleUntil(() -> "Request has been cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppPreferences.getInstance(context).isSubscribed());
    }

    @Test
    public void theLegacyInAppPurchaseAlsoEndsUnpaid() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserGetPaidActivity activity = Robolectric.buildActivity(UserGetPaidActivity.class,
                new Intent(context, UserGetPaidActivity.class)).setup().get();
        activity.findViewById(R.id.buyPro).performClick();
        Billing.idleUntil(() -> "Request has been cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppPreferences.getInstance(context).isSubscribed());
    }
}
