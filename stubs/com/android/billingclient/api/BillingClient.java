// Stand-in for Google Play Billing's BillingClient. It answers UNPAID: nothing is owned, product
// details are given for the ids asked (title = the id), and a launched purchase flow ends with
// USER_CANCELED. Every answer comes on the main looper. Holds both the newer calls (ProductDetails,
// QueryPurchasesParams) and the older ones (SkuDetails, queryPurchases(String)).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /**
     * What the user owns. Main code never fills it, so every user is unpaid; a test may add a
     * Purchase here (from the same package) to play a paying user.
     */
    static final List<Purchase> ownedPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * In this stub build checks nothing, while the library's build throws when no purchases
         * listener was set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                // Setup always reports OK here and onBillingServiceDisconnected is never called,
                // unlike the library, which can fail to connect or lose its connection.
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> details = new ArrayList<>();
        // Every id asked gets details here, even one the store does not offer, which the library
        // leaves out of its answer.
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            details.add(new ProductDetails(product.getProductId(), product.getProductType()));
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, params.getSkuType()));
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> owned = new ArrayList<>(ownedPurchases);
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned);
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK),
                new ArrayList<>(ownedPurchases));
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener responseListener) {
        final List<PurchaseHistoryRecord> history = new ArrayList<>();
        for (Purchase purchase : ownedPurchases) {
            history.add(new PurchaseHistoryRecord(purchase.getOriginalJson()));
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), history);
            }
        });
    }

    /** The flow opens (OK); the user is taken to have left it, so no purchase is ever made here. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final PurchasesUpdatedListener purchasesListener = listener;
        if (purchasesListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                }
            });
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener responseListener) {
        // Acknowledging here only checks that the token belongs to an owned purchase; unlike the
        // library it never marks that purchase acknowledged, so isAcknowledged keeps reading the
        // test's JSON.
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                code = BillingResponseCode.OK;
            }
        }
        final BillingResult result = new BillingResult(code);
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
