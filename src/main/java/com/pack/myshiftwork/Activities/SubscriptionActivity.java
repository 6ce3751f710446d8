/*
 * Shows three subscription plans, starts a Play Billing purchase for the chosen one, and sets the
 * header from the subscription id stored in AppPreferences. onCreate binds the views, which
 * preselects the first plan when online. It then builds a BillingClient with this activity as the
 * purchase listener and, if the network is available, connects and queries existing "subs"
 * purchases. A found purchase goes through handlePurchase, which acknowledges it, stores its
 * productId and subscribed flag, enables calendar sync and refreshes the header. If none is found,
 * checkSubscriptionStatus asks the app's server, which can store the id "default".
 * updateSubscriptionUi is static and reads static view fields, so it acts on the views bound most
 * recently.
 */
package com.pack.myshiftwork.Activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.collect.ImmutableList;
import com.google.gson.JsonElement;
import com.pack.myshiftwork.R;

import app.ads.AppPreferences;
import app.ads.LoginPreferences;

import api.ApiClient;
import api.ApiService;

import app.util2.AppUtils;
import app.util2.CalendarHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

public class SubscriptionActivity extends BaseAppCompatActivity implements View.OnClickListener , PurchasesUpdatedListener {
    /**
     * Static fields are set in onCreate and bindViews so the static updateSubscriptionUi can reach
     * them without an instance. They point at the latest bound activity.
     */
    static Context appContext;
    static LinearLayout showSubscriptionLayout;
    static LinearLayout currentSubscriptionLayout;
    static LinearLayout lifeTimeSubscriptionLayout;
    static TextView headerMonthNumberTv;
    static TextView headerMonthNameTv;
    static TextView headerMonthCompleteTv;
    BillingClient billingClient;
    Button continueButton;

    LinearLayout firstPlanLayout;
    LinearLayout secondPlanLayout;
    LinearLayout thirdPlanLayout;

    NestedScrollView contentScroll;
    FloatingActionButton floatingButton;



    /**
     * Holds "one", "six" or "year" after a plan tile is clicked. An empty string means no plan is
     * chosen, and the continue button then refuses to launch.
     */
    String selectedPlan = "";

    /**
     * handlePurchase appends each purchase it processes. The list is cleared after the initial
     * purchase query.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    /**
     * The last productId parsed from a purchase's JSON. If parsing fails, it keeps its earlier
     * value, and that value is then stored.
     */
    public  String productId = "";
    /**
     * Set false when an acknowledgement request is sent. Set true only when the reply has response
     * code 0 and the purchase state is 1.
     */
    boolean acknowledged = false;

    /**
     * Maps the plan key to a product id: "one" to msw_monthly, "six" to msw_six_monthly, "year" to
     * msw_yearly. Any other key does nothing. Each branch first fetches the product details
     * asynchronously and launches the billing flow from inside that callback. The outcome then
     * arrives in onPurchasesUpdated rather than being returned here.
     */
    private void launchPurchase(String selectedPlanToLaunch){


        switch (selectedPlanToLaunch){
            case "one":{


                QueryProductDetailsParams queryProduct = QueryProductDetailsParams.newBuilder()
                        .setProductList(ImmutableList.of(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId("msw_monthly")
                                        .setProductType("subs")
                                        .build()
                        ))
                        .build();


                billingClient.queryProductDetailsAsync(queryProduct, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        // Only response code 0 continues. Any other code ends the callback with no
                        // message to the user.
                        if(billingResult.getResponseCode()== 0){

                            // An empty product list means the id is not offered, so the user gets
                            // a toast instead of a purchase screen.
                            if(list.size()>0){
                                ProductDetails productDetails = list.get(0);
                                Log.d("queryProduct", "queryProductDetailsAsync " + productDetails);


                                // Only the first subscription offer of the first returned product
                                // is used, through its offer token.
                                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                        ImmutableList.of(
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                        .setProductDetails(productDetails)
                                                        .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                                        .build()
                                        );
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();
                                Log.d("queryProduct", "LAUNC ");
                                // The activity is passed so the billing UI opens over this screen.
                                billingClient.launchBillingFlow(SubscriptionActivity.this, billingFlowParams);

                            }else {
                                showError("Product not available");
                            }
                        }
                    }
                });
            }
            break;
            // Follows the same steps as the "one" branch, for product msw_six_monthly.
            case "six":{


                QueryProductDetailsParams queryProduct = QueryProductDetailsParams.newBuilder()
                        .setProductList(ImmutableList.of(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId("msw_six_monthly")
                                        .setProductType("subs")
                                        .build()
                        ))
                        .build();


                billingClient.queryProductDetailsAsync(queryProduct, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        if(billingResult.getResponseCode()== 0){

                            if(list.size()>0){
                                ProductDetails productDetails = list.get(0);
                                Log.d("queryProduct", "queryProductDetailsAsync " + productDetails);


                                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                        ImmutableList.of(
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                        .setProductDetails(productDetails)
                                                        .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                                        .build()
                                        );
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();

                                billingClient.launchBillingFlow(SubscriptionActivity.this, billingFlowParams);

                            }else {
                                showError("Product not available");
                            }
                        }
                    }
                });
            }
            break;

            // Follows the same steps as the "one" branch, for product msw_yearly.
            case "year":{

                QueryProductDetailsParams queryProduct = QueryProductDetailsParams.newBuilder()
                        .setProductList(ImmutableList.of(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId("msw_yearly")
                                        .setProductType("subs")
                                        .build()
                        ))
                        .build();


                billingClient.queryProductDetailsAsync(queryProduct, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        if(billingResult.getResponseCode()== 0){

                            if(list.size()>0){
                                ProductDetails productDetails = list.get(0);
                                Log.d("queryProduct", "queryProductDetailsAsync " + productDetails);


                                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                        ImmutableList.of(
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                        .setProductDetails(productDetails)
                                                        .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                                        .build()
                                        );
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();

                                billingClient.launchBillingFlow(SubscriptionActivity.this, billingFlowParams);

                            }else {
                                showError("Product not available");
                            }
                        }
                    }
                });
            }
            break;
        }
    }

    /**
     * Only a purchase in state 1 is processed. Any other state returns before anything is stored.
     * The acknowledgement is only sent here and finishes asynchronously, so the preferences and UI
     * below are updated without waiting for it.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != 1) {
            return;
        }
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        acknowledgePurchase(purchase);

        JSONObject json = null;
        try {
            json = new JSONObject(purchase.getOriginalJson());
            // The stored subscription id comes from the "productId" field of the purchase's JSON.
            // That id is what updateSubscriptionUi later switches on.
            productId = json.getString("productId");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        appPreferences.setSubscriptionId(productId);
        appPreferences.setSubscribed(true);

        CalendarHelper.init(getApplicationContext());
        // Sync is turned on only when the stored id is non-empty and the subscribed flag is true.
        // With the two setters just above, this depends only on productId not being empty.
        if (!appPreferences.getSubscriptionId().equals("")) {
            if (appPreferences.isSubscribed()) {

                CalendarHelper.setSyncEnabled(true);
                CalendarHelper.setGoogleSyncEnabled(true);
            }
        }

        /*
         *Check your subscription plan here*/
        updateSubscriptionUi(getApplicationContext());


        purchases.add(purchase);
    }

    /**
     * Looks up every view and stores the header views in the static fields. It attaches this
     * activity as the click handler for the three plan tiles and the continue button. It then
     * preselects the first plan and draws the header from the stored id.
     */
    private void bindViews() {
        AppUtils.logFirebaseEvent(this, "subscriptionenter", "subscriptionenter", "subscriptionenter");
        lifeTimeSubscriptionLayout = findViewById(R.id.lifeTimeSubscriptionLayout);
        showSubscriptionLayout = findViewById(R.id.showSubscriptionLayout);
        currentSubscriptionLayout = findViewById(R.id.currentSubscriptionLayout);
        headerMonthNumberTv = findViewById(R.id.headerMonthNumberTv);
        headerMonthNameTv = findViewById(R.id.headerMonthNameTv);
        headerMonthCompleteTv = findViewById(R.id.headerMonthCompleteTv);


        firstPlanLayout = findViewById(R.id.firstSubscriptionLayout);
        firstPlanLayout.setOnClickListener(this);
        secondPlanLayout = findViewById(R.id.secondSubscriptionLayout);
        secondPlanLayout.setOnClickListener(this);
        thirdPlanLayout = findViewById(R.id.thirdSubscriptionLayout);
        thirdPlanLayout.setOnClickListener(this);

        continueButton = findViewById(R.id.continueBtn);
        continueButton.setOnClickListener(this);

        contentScroll = findViewById(R.id.svContent);
        floatingButton = findViewById(R.id.fab);

        try {
            // Hides the floating button while content scrolls down and shows it on any other
            // scroll change. If registering the listener throws, the exception is swallowed and
            // the button stays as laid out.
            contentScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    FloatingActionButton fab = floatingButton;
                    if (scrollY > oldScrollY) {
                        fab.hide();
                    } else {
                        fab.show();
                    }
                }
            });
        } catch (Exception ignored) {
        }

        // Simulates a tap on the first tile so "one" starts selected and highlighted. This goes
        // through onClick's network check, so offline it only shows the sync-failed toast and
        // selectedPlan stays empty.
        onClick(firstPlanLayout);

        updateSubscriptionUi(getApplicationContext());

    }

    /**
     * Chooses the header by the stored id. "" hides the whole subscription block. "default" shows
     * the lifetime layout. The three product ids show the current-plan layout with fixed month
     * count and price text. Any other id leaves the views as they are. Each case swallows
     * exceptions, such as null static views when no instance has bound them.
     */
    public static void updateSubscriptionUi(Context context) {
        switch (AppPreferences.getInstance(context).getSubscriptionId()) {
            case "": {
                try {
                    showSubscriptionLayout.setVisibility(View.GONE);

                } catch (Exception ignored) {
                }
            }
            break;
            case "default": {
                try {
                    showSubscriptionLayout.setVisibility(View.VISIBLE);
                    currentSubscriptionLayout.setVisibility(View.GONE);
                    lifeTimeSubscriptionLayout.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }
            }
            break;
            case "msw_monthly": {
                try {
                    showSubscriptionLayout.setVisibility(View.VISIBLE);
                    currentSubscriptionLayout.setVisibility(View.VISIBLE);
                    lifeTimeSubscriptionLayout.setVisibility(View.GONE);
                    headerMonthNumberTv.setText("1");
                    headerMonthNameTv.setText("month");
                    headerMonthCompleteTv.setText("$1 / month");
                } catch (Exception ignored) {
                }
            }
            break;
            case "msw_six_monthly": {
                try {
                    showSubscriptionLayout.setVisibility(View.VISIBLE);
                    currentSubscriptionLayout.setVisibility(View.VISIBLE);
                    lifeTimeSubscriptionLayout.setVisibility(View.GONE);
                    headerMonthNumberTv.setText("6");
                    headerMonthNameTv.setText("months");
                    headerMonthCompleteTv.setText("$4.5 / 6 months");
                } catch (Exception ignored) {
                }
            }
            break;
            case "msw_yearly": {
                try {
                    showSubscriptionLayout.setVisibility(View.VISIBLE);
                    currentSubscriptionLayout.setVisibility(View.VISIBLE);
                    lifeTimeSubscriptionLayout.setVisibility(View.GONE);
                    headerMonthNumberTv.setText("12");
                    headerMonthNameTv.setText("months");
                    headerMonthCompleteTv.setText("$10 / year");
                } catch (Exception ignored) {
                }
            }
            break;
        }
    }

    /**
     * Runs only when LoginPreferences grants access. It sends the Google account name to the
     * server's check call. An "ErrorCode" of "000" stores the id "default" and marks the user
     * subscribed, and any other code clears both. A network failure or JSON error leaves the
     * preferences unchanged. The header is not refreshed here.
     */
    private void checkSubscriptionStatus() {
        ApiService service = ApiClient.getRetrofit().create(ApiService.class);
        LoginPreferences loginPreferences = LoginPreferences.getInstance(this);
        if (loginPreferences.isAccess()) {
            Call<JsonElement> call = service.checkSubscription(AppUtils.getGoogleAccountName(this));

            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    try {
                        AppPreferences appPreferences = AppPreferences.getInstance(SubscriptionActivity.this);
                        JSONObject objUser = new JSONObject(response.body().toString());
                        String errorCode = objUser.getString("ErrorCode");

                        if (errorCode.equals("000")) {
                            appPreferences.setSubscriptionId("default");
                            appPreferences.setSubscribed(true);


                        } else {
                            appPreferences.setSubscriptionId("");
                            appPreferences.setSubscribed(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable throwable) {
                }
            });
        }
    }

    /**
     * Already-acknowledged purchases are skipped, and the acknowledged flag keeps its previous
     * value in that case.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            acknowledged = false;

            AcknowledgePurchaseParams acknowledge = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            //if purchase is not acknowledged
            billingClient.acknowledgePurchase(acknowledge, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == 0
                            && purchase.getPurchaseState() == 1) {

                        acknowledged = true;
                    }


                }
            });
        }
    }

    /**
     * Shows the message as a toast and also writes it to the error log.
     */
    void showError(String info) {
        AppUtils.showToast(info, this);
        Log.e("AndroidWidget", "**** TrivialDrive Error: " + info);
    }




    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscription2);
        // Must be set before bindViews, because bindViews calls onClick and the offline branch
        // there reads appContext.
        appContext = this;

        bindViews();


        // Pending purchases are enabled. Registering this activity as listener routes every
        // purchase change to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();


        /*
         *Start billing client connection*/



        if (AppUtils.isNetworkAvailable(this)) {
            // The connection is started only when the network is available. Offline, the client is
            // built but never connected, and no existing purchase is queried.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Only setup response code 0 goes on to query purchases. Other results only
                    // end the callback.
                    if (billingResult.getResponseCode() == 0) {

                        Log.d("AndroidWidget", "onBillingSetupFinished: ");

                        final AppPreferences appPreferences = AppPreferences.getInstance(SubscriptionActivity.this);



                    /*
                     *Query the user active plan after we are ready with client connection*/
                        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), new PurchasesResponseListener() {
                            @Override
                            @SuppressWarnings("all")
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                try {

                                    // Only the first returned purchase is examined. The subscribed
                                    // flag is first set from its state, then handlePurchase may
                                    // overwrite it.
                                    if (list.size() > 0) {
                                        Log.d("AndroidWidget", "onQueryPurchasesResponse: " + String.valueOf(list.get(0)));

                                        Purchase purchase = list.get(0);
                                        appPreferences.setSubscribed(purchase.getPurchaseState() == 1);
                                        SubscriptionActivity.this.handlePurchase(purchase);//active plan

                                    } else {
                                        appPreferences.setSubscribed(false);
                                        // With no Play purchase found, the server decides whether
                                        // a "default" subscription applies.
                                        SubscriptionActivity.this.checkSubscriptionStatus();//no plan on Google Play, check with the server
                                    }
                                    // Clears the entry handlePurchase just added, so the list only
                                    // gathers purchases processed after this query.
                                    SubscriptionActivity.this.purchases.clear();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }
    }

    //Called by the billing client when the user's purchases change
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,  List<Purchase> purchases) {
        // Response code 0 with a non-null list processes each purchase in order. Code 1 shows a
        // cancellation message, code 7 shows the already-purchased message, and other codes show
        // nothing.
        AppPreferences appPreferences = AppPreferences.getInstance(this);

        Log.d("AndroidWidget", "onPurchasesUpdated: ");
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            // An empty update triggers the server check. That check replies asynchronously, so the
            // header refresh on the next line uses the id stored before the reply.
            if (purchases.size() == 0) {
                checkSubscriptionStatus();
                updateSubscriptionUi(getApplicationContext());
            }
            for (int i = 0; i < purchases.size(); i++) {
                handlePurchase(purchases.get(i));
            }
        } else if (billingResult.getResponseCode() == 1) {
            showError("Request has been cancelled.");
        } else if (billingResult.getResponseCode() == 7) {
            AppUtils.showToast(getResources().getString(R.string.seem_to_be_purchased_user), appContext);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click action requires the network. Offline, any tap only shows the
        // synchronization-failed toast.
        if (AppUtils.isNetworkAvailable(this)) {


            switch (v.getId()) {
                case R.id.continueBtn: {
                    // With no plan selected, the user is asked to choose one instead of a purchase
                    // being launched.
                    if (!selectedPlan.equals("")) {
                        launchPurchase(selectedPlan);
                    } else {
                        AppUtils.showToast("Select any module", this);
                    }
                }
                break;
                // Each plan tile stores its plan key and gives itself the selected border while
                // resetting the other two to light grey, so exactly one tile looks selected.
                case R.id.firstSubscriptionLayout: {

                    this.selectedPlan = "one";
                    firstPlanLayout.setBackgroundResource(R.drawable.round_edges_border_selected_package);
                    secondPlanLayout.setBackgroundResource(R.drawable.round_edges_border_light_grey);
                    thirdPlanLayout.setBackgroundResource(R.drawable.round_edges_border_light_grey);
                }
                break;
                case R.id.secondSubscriptionLayout: {

                    this.selectedPlan = "six";
                    firstPlanLayout.setBackgroundResource(R.drawable.round_edges_border_light_grey);
                    secondPlanLayout.setBackgroundResource(R.drawable.round_edges_border_selected_package);
                    thirdPlanLayout.setBackgroundResource(R.drawable.round_edges_border_light_grey);
                }
                break;
                case R.id.thirdSubscriptionLayout: {

                    this.selectedPlan = "year";
                    firstPlanLayout.setBackgroundResource(R.drawable.round_edges_border_light_grey);
                    secondPlanLayout.setBackgroundResource(R.drawable.round_edges_border_light_grey);
                    thirdPlanLayout.setBackgroundResource(R.drawable.round_edges_border_selected_package);
                }
                break;
            }
        } else {
            // Uses appContext rather than this, which is why onCreate assigns it before bindViews
            // triggers this branch.
            AppUtils.showToast(appContext.getResources().getString(R.string.synchronization_failed), appContext);
        }
    }
}
