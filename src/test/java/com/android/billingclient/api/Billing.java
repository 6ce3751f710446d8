package com.android.billingclient.api;

import android.os.Looper;

import org.json.JSONException;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Shared setup of the billing part's tests: the test-only paid switch and waiting for answers. */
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
}
