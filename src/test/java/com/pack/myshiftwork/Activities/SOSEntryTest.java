/*
 * Taps the preferences screen's SOS and community entries for a signed-in user and reads each
 * started screen from Robolectric's queue of started activities. Start-up entries are drained from
 * that queue first. Only the subscription flag changes between the two SOS taps.
 */
package com.pack.myshiftwork.Activities;

import android.app.Application;
import android.content.Intent;

import com.pack.myshiftwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ads.AppPreferences;
import app.dialog.SubscriptionDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Where the preferences screen leads a signed-in user: SOS for subscribers only, the community feed. */
@RunWith(RobolectricTestRunner.class)
public class SOSEntryTest {

    @Test
    public void sosOpensForSubscribersOnlyAndTheCommunityForSignedInUsers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SosSupport.signIn(app);
        // The SOS acceptance flag is set before the screen opens, so the subscription is the only
        // flag this test changes.
        AppPreferences.getInstance(app).setSosAccepted(true);
        PreferencesActivity prefs = Robolectric.buildActivity(PreferencesActivity.class,
                new Intent(app, PreferencesActivity.class).putExtra("patternInUse", 0)).setup().get();
        // Empties the queue of activities started at start-up, so the checks below see only what
        // the taps start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens opened on their own at start
        }

        prefs.findViewById(R.id.sosPref).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog);
        // The dialog takes the place of the screen, and no activity starts.
        assertNull(shadowOf(app).getNextStartedActivity());
        AppPreferences.getInstance(app).setSubscribed(true);
        prefs.findViewById(R.id.sosPref).performClick();
        assertEquals(SOSMainMenuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        prefs.findViewById(R.id.communityPref).performClick();
        assertEquals(MyShiftworkCommunity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
