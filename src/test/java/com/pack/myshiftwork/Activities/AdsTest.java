package com.pack.myshiftwork.Activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.Billing;
import com.google.android.gms.ads.AdView;
import com.pack.myshiftwork.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.AppPreferences;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void ownNothing() {
        Billing.ownNothing();
    }

    /**
     * Only the direct children of rootViewGroup are searched, so a banner nested deeper would not
     * count.
     */
    private static boolean showsBanner(android.app.Activity screen) {
        ViewGroup root = screen.findViewById(R.id.rootViewGroup);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof AdView) {
                return true;
            }
        }
        return false;
    }

    private static NotesManager openNotes() {
        NotesManager screen = open(NotesManager.class);
        // idle runs the work posted to the main thread before the caller inspects the screen.
        idle();
        return screen;
    }

    @Test
    public void bannerAndInterstitialRunForAFreeUserAndAreSkippedForASubscriber() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences prefs = AppPreferences.getInstance(context);

        assertTrue(showsBanner(startToCalendar()));
        assertTrue(showsBanner(openNotes()));
        assertEquals(1, prefs.getCount());

        // A subscriber as the start finds one: the purchase held by Play, confirmed by the splash.
        Billing.own("msw_yearly");
        prefs.setSubscribed(true);
        assertFalse(showsBanner(startToCalendar()));
        assertTrue(prefs.isSubscribed());
        // The stored subscription id is the product the owned purchase names.
        assertEquals("msw_yearly", prefs.getSubscriptionId());
        assertFalse(showsBanner(openNotes()));
        assertEquals(1, prefs.getCount());
    }
}
