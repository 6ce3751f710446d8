/*
 * Checks that the launcher intent names the splash screen and that a user who neither signed in
 * nor skipped is sent to the login screen. Three launches in a row each land on that screen, so
 * nothing stored by a previous launch changes where the user is sent, and the user stays
 * unsubscribed.
 */
package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pack.myshiftwork.Utils.AnalyticsApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.AppPreferences;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launcherRoutesAnUnpaidNewUserToTheLoginScreen() throws Exception {
        // The shared server replacement is brought up before any screen can reach the network.
        AppServer.shared();
        assertTrue(RuntimeEnvironment.getApplication() instanceof AnalyticsApplication);
        // The launch intent comes from the manifest, so this check fails if the launcher entry
        // moves to another screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pack.myshiftwork");
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        // neither signed in nor skipped: the login screen on every launch
        for (int i = 0; i < 3; i++) {
            // Each round builds a fresh splash screen and waits until it asks for a screen. The
            // started call then consumes that intent, so the next round looks at its own request.
            Robolectric.buildActivity(SplashScreen.class, launch).setup();
            waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
            started(PersonalLoginActivity.class);
        }
        assertTrue(!AppPreferences.getInstance(RuntimeEnvironment.getApplication()).isSubscribed());
    }
}
