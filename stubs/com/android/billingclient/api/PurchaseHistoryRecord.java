// Stand-in for Google Play Billing's PurchaseHistoryRecord.
package com.android.billingclient.api;

public class PurchaseHistoryRecord {

    private final String originalJson;

    /**
     * Unlike the library's record, this one exposes nothing but toString.
     */
    PurchaseHistoryRecord(String originalJson) {
        this.originalJson = originalJson;
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord. Json: " + originalJson;
    }
}
