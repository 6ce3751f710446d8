package com.pack.myshiftwork.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.Billing;
import com.google.android.gms.ads.AdView;
import com.pack.myshiftwork.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ads.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void ownNothing() {
        Billing.ownNothing();
    }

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

    private static NotesManager openNotes(Context context) throws Exception {
        NotesManager screen = Robolectric.buildActivity(NotesManager.class,
                new Intent(context, NotesManager.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void bannerAndInterstitialRunForAFreeUserAndAreSkippedForASubscriber() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences prefs = AppPreferences.getInstance(context);

        assertTrue(showsBanner(Billing.startToCalendar()));
        assertTrue(showsBanner(openNotes(context)));
        assertEquals(1, prefs.getCount());

        // A subscriber as the start finds one: the purchase held by Play, confirmed by the splash.
        Billing.own("msw_yearly");
        prefs.setSubscribed(true);
        assertFalse(showsBanner(Billing.startToCalendar()));
        assertTrue(prefs.isSubscribed());
        assertEquals("msw_yearly", prefs.getSubscriptionId());
        assertFalse(showsBanner(openNotes(context)));
        assertEquals(1, prefs.getCount());
    }
}
