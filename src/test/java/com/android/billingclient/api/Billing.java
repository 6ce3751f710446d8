package com.android.billingclient.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pack.myshiftwork.Activities.MyShiftWork;
import com.pack.myshiftwork.Activities.SplashScreen;

import org.json.JSONException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import app.ads.AppPreferences;
import app.ads.LoginPreferences;
import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the billing part's tests: the start, the test-only paid switch, waiting for answers. */
public final class Billing {

    private Billing() {
    }

    /** Plays a user who owns this subscription on the Play Billing stand-in (tests only). */
    public static void own(String productId) throws JSONException {
        BillingClient.ownedPurchases.add(new Purchase("{\"productId\":\"" + productId
                + "\",\"purchaseToken\":\"token-" + productId + "\",\"purchaseState\":0,\"acknowledged\":true}", ""));
    }

    public static void ownNothing() {
        BillingClient.ownedPurchases.clear();
    }

    /** Runs the main looper until the condition holds (server answers arrive from OkHttp's threads). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** From the launcher to the main calendar, for a user who passed the login screen and the terms before. */
    public static MyShiftWork startToCalendar() throws Exception {
        AppServer.shared();
        final Application app = RuntimeEnvironment.getApplication();
        LoginPreferences.getInstance(app).setSkip(true);
        AppPreferences.getInstance(app).setGeneralAccepted(true);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what earlier screens started
        }
        Activity splash = Robolectric.buildActivity(SplashScreen.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (!MyShiftWork.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the start went to " + next);
        }
        return Robolectric.buildActivity(MyShiftWork.class, next).setup().get();
    }
}
