/*
 * Uses the server replacement to check the paid screens. Opening the subscription screen drops a
 * stored subscription when the server does not confirm it. A purchase started from either that
 * screen or the older in-app screen ends with the cancel toast and the user unpaid.
 */
package com.pack.myshiftwork.Activities;

import android.content.Context;

import com.pack.myshiftwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.ads.AppPreferences;
import server.AppServer;
import app.ads.LoginPreferences;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    @Test
    public void restoreAsksTheServerAndAPurchaseEndsUnpaid() throws Exception {
        AppServer.shared();
        Context context = RuntimeEnvironment.getApplication();
        final AppPreferences prefs = AppPreferences.getInstance(context);
        // The preferences start as subscribed, with a plan id and access, so clearing them is
        // visible afterwards.
        prefs.setSubscribed(true);
        prefs.setSubscriptionId("msw_monthly");
        LoginPreferences.getInstance(context).setAccess(true);

        SubscriptionActivity activity = open(SubscriptionActivity.class);
        // Play holds no purchase, so the screen asks the server, which answers "not subscribed".
        waitFor(() -> prefs.getSubscriptionId().isEmpty());
        assertFalse(prefs.isSubscribed());

        // Choosing the third plan and continuing starts a purchase, and the test waits for the
        // toast that reports it cancelled.
        activity.findViewById(R.id.thirdSubscriptionLayout).performClick();
        activity.findViewById(R.id.continueBtn).performClick();
        waitFor(() -> "Request has been cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppPreferences.getInstance(context).isSubscribed());
    }

    @Test
    public void theLegacyInAppPurchaseAlsoEndsUnpaid() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // No server set-up is needed here; only the purchase button's result is checked.
        UserGetPaidActivity activity = open(UserGetPaidActivity.class);
        activity.findViewById(R.id.buyPro).performClick();
        waitFor(() -> "Request has been cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppPreferences.getInstance(context).isSubscribed());
    }
}
