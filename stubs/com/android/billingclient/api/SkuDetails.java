// Stand-in for Google Play Billing's (older) SkuDetails: made by the stand-in BillingClient for each
// id asked.
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    @Override
    public String toString() {
        return "SkuDetails: {productId='" + sku + "', type='" + type + "', title='" + sku + "'}";
    }
}
