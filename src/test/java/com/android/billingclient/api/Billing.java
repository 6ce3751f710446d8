package com.android.billingclient.api;

import org.json.JSONException;

/** The billing part's test-only paid switch: purchases held by the Play Billing stand-in (package-private there). */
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
}
