/*
 * Decides at launch whether the user holds a subscription and then opens either the login screen
 * or the main screen. Users not marked subscribed are handed to the application's own routing. For
 * the others, setupBilling builds a shared billing client and starts a SyncTask. The task's
 * message, through timerHandler, starts a short delay thread that calls checkSubscription. That
 * check asks Play for active subscriptions and falls back to a server check in verifyAccount, and
 * both paths end in navigateNext. Purchases found here are acknowledged and their product id
 * stored by processPurchase, which also turns on calendar sync.
 */
package com.pack.myshiftwork.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonElement;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.Utils.AnalyticsApplication;

import java.util.List;

import api.ApiClient;
import api.ApiService;

import app.ads.AppPreferences;
import app.ads.LoginPreferences;

import app.util2.AppUtils;
import app.util2.CalendarHelper;
import app.util2.SyncTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

/**
 * Implements PurchasesUpdatedListener so the billing client built in setupBilling reports purchase
 * changes back to onPurchasesUpdated.
 */
public class SplashScreen extends BaseAppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Process-wide flag: while false, setupBilling builds a new billing client and
     * checkSubscription runs; once true, both skip that work.
     */
    public static boolean initialized = false;
    /**
     * Static so one client outlives a single activity instance; checkSubscription and
     * acknowledgePurchase both use it, so setupBilling must have built it before either runs.
     */
    public static BillingClient billingClient;
    /**
     * Product id of the last purchase parsed in processPurchase; if parsing fails, the earlier
     * value, initially empty, is what gets stored.
     */
    public String productId = "";
    SyncTask loader;
    /**
     * Bound to the thread that constructs the activity, so SyncTask messages are handled there;
     * any message stops the task if it is still running and starts the splash delay, whatever
     * state it reports.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean loadSuccessful = msg.getData().getBoolean("state");
            if (loader.isRunning()) {
                loader.stop();
            }
            startSplashDelay();
        }
    };
    /**
     * Set false when an acknowledgement is sent and true only when the billing result is OK for a
     * purchased item.
     */
    boolean purchaseAcknowledged = false;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);


        AppUtils.logFirebaseEvent(SplashScreen.this, "Splash", "splash", "splash");
        // Only users already marked subscribed go through the billing and sync chain below.
        if (!AppPreferences.getInstance(SplashScreen.this).isSubscribed()) {
            ((AnalyticsApplication) getApplicationContext()).goToNextScreen(SplashScreen.this);
        } else {
            setupBilling();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // loader stays null if setupBilling never ran, hence the null check before stopping a
        // still-running sync.
        if (loader != null && loader.isRunning()) {
            loader.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reads indices 0 to 2, so the request must have listed at least three permissions in this
        // order; any single grant counts as access, which is what later lets verifyAccount query
        // the server.
        if ((permissions[0].equals(Manifest.permission.GET_ACCOUNTS) && grantResults[0] == PackageManager.PERMISSION_GRANTED) || (permissions[1].equals(Manifest.permission.READ_CONTACTS) && grantResults[1] == PackageManager.PERMISSION_GRANTED) || (permissions[2].equals(Manifest.permission.WRITE_CONTACTS) && grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
            LoginPreferences.getInstance(this).setAccess(true);
            startLoading();
        } else {
            Log.e("Transit Activity 1", "1");
            checkSubscription();
        }

    }

    /**
     * Handler and preparation are set before start so the task can report to timerHandler, whose
     * message leads through the splash delay to the subscription check.
     */
    public void startLoading() {

        loader = new SyncTask(this);
        loader.prepare();
        loader.setHandler(timerHandler);
        loader.start();
    }

    private void startSplashDelay() {
        // Sleeps 0+100+200+300+400 = 1000 ms on a worker thread; checkSubscription sits in
        // finally, so it runs on that thread even when the sleep is interrupted.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    for (int i = 0; i < 500; i = i + 100) {
                        Thread.sleep(i);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    checkSubscription();
                }
            }
        }.start();
    }

    /**
     * Chooses between the login screen and the main screen from the stored last version, the skip
     * flag, general acceptance and the saved email, then finishes the splash.
     */
    private void navigateNext() {
        Log.e("Transit Activity go down", "1");
        LoginPreferences loginPreferences = LoginPreferences.getInstance(SplashScreen.this);
        Intent intent;
        // A stored version of 0 (the default) or any other mismatch with the installed version
        // code lands here; e.g. a first run with no email and skip unset reaches the last else,
        // which sets skip and opens login.
        if (getLastVersion(SplashScreen.this) != getVersionCode()) {
            Log.e("Skip here ", "1");
            // Skip set but general terms not accepted: skip is cleared and the saved email decides
            // between login and the main screen.
            if (loginPreferences.isSkip() && !AppPreferences.getInstance(SplashScreen.this).isGeneralAccepted()) {
                Log.e("Skip here ", "2");
                loginPreferences.setSkip(false);
                if (loginPreferences.getEmailId() == null || loginPreferences.getEmailId().equals("")) {
                    Log.e("Skip here ", "3");
                    intent = new Intent(SplashScreen.this, PersonalLoginActivity.class);
                } else {
                    Log.e("Skip here ", "4");
                    intent = new Intent(SplashScreen.this, MyShiftWork.class);
                }
            } else if (loginPreferences.getEmailId() != null && !loginPreferences.getEmailId().equals("")) {
                loginPreferences.setSkip(true);
                Log.e("Skip here ", "5");
                intent = new Intent(SplashScreen.this, MyShiftWork.class);
            } else if (loginPreferences.isSkip()) {
                Log.e("Skip here ", "7");
                intent = new Intent(SplashScreen.this, MyShiftWork.class);
            } else {
                loginPreferences.setSkip(true);
                Log.e("Skip here ", "5.1");
                intent = new Intent(SplashScreen.this, PersonalLoginActivity.class);
            }
            startActivity(intent);
            finish();
        } else if ((loginPreferences.getEmailId() == null && loginPreferences.getEmailId().equals("")) || !loginPreferences.isSkip()) {
            Log.e("Skip here ", "6");
            intent = new Intent(SplashScreen.this, PersonalLoginActivity.class);
            startActivity(intent);
            finish();
        } else if (loginPreferences.isSkip()) {
            Log.e("Skip here ", "7");
            intent = new Intent(SplashScreen.this, MyShiftWork.class);
            startActivity(intent);
            finish();
        } else if (loginPreferences.getEmailId() != null && !loginPreferences.getEmailId().equals("")) {
            Log.e("Skip here ", "8");
            intent = new Intent(SplashScreen.this, MyShiftWork.class);
            startActivity(intent);
            finish();
        }
        // Ends the splash even when no branch above started an activity.
        finish();

    }

    /**
     * Asks the server whether the account from AppUtils.getGoogleAccountName is subscribed, but
     * only once contacts access has been granted; a JSON error or a network failure still ends in
     * navigateNext.
     */
    private void verifyAccount(){
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        LoginPreferences loginPreferences = LoginPreferences.getInstance(SplashScreen.this);
        Log.e("Transit Activity 5","1");
        if (loginPreferences.isAccess()) {
            Log.e("Transit Activity 6","1");
            Call<JsonElement> call = apiService.checkSubscription(AppUtils.getGoogleAccountName(SplashScreen.this));
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    try {
                        AppPreferences appPreferences = AppPreferences.getInstance(SplashScreen.this);
                        JSONObject mainJsonObject = new JSONObject(response.body().toString());
                        // ErrorCode "000" marks the user subscribed under the id "default"; any
                        // other code clears both the id and the flag.
                        if (mainJsonObject.getString("ErrorCode").equals("000")) {
                            appPreferences.setSubscriptionId("default");
                            appPreferences.setSubscribed(true);
                        } else {
                            Log.e("Transit Activity 7","1");
                            appPreferences.setSubscriptionId("");
                            appPreferences.setSubscribed(false);
                        }
                        navigateNext();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        navigateNext();
                    }
                }
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    navigateNext();
                }
            });
        } else {
            navigateNext();
        }
    }

    /**
     * Does nothing while initialized is true. Offline it navigates at once; otherwise it connects
     * the billing client and lets the Play purchase query decide.
     */
    private void checkSubscription() {
        if (!initialized) {
            if (!AppUtils.isNetworkAvailable(SplashScreen.this)) {
                navigateNext();
            } else {
                Log.e("Transit Activity 2","1");
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult p0) {
                        // A failed billing setup skips both subscription checks and navigates
                        // directly; a disconnect does nothing further here.
                        if (p0.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            //to check already a subscription occurs and it is on time as well as it checks if there is any subscription available in play store in local device
                            final QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build();
                            AppPreferences appPreferences = AppPreferences.getInstance(SplashScreen.this);
                            billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                  try {
                                      Log.e("Transit Activity 3","1");
                                      // A subscription found on the device marks the user
                                      // subscribed, processes only the first purchase and moves
                                      // on; an empty list clears the flag and falls back to the
                                      // server check.
                                      if (list.size() != 0) {
                                          Log.d("onQueryPurchasesResponse subscrib", "- " + list);
                                          //This helps to know the user is paid
                                          appPreferences.setSubscribed(true);
                                          processPurchase(list.get(0));
                                          navigateNext();
                                      } else {
                                          appPreferences.setSubscribed(false);
                                          Log.e("Transit Activity 4","1");
                                          verifyAccount();
                                      }
                                  } catch (Exception e){

                                  }
                                }
                            });

                        }else {
                            navigateNext();
                        }

                    }

                    @Override
                    public void onBillingServiceDisconnected() {}
                });
            }
        }

    }

    /**
     * Returns 0 if the package lookup fails; that equals the default from getLastVersion, so
     * navigateNext then takes the matching-version branches.
     */
    public int getVersionCode() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Reads lastVersion from the private MyPrefs file, 0 when it was never stored.
     */
    public int getLastVersion(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return pref.getInt("lastVersion", 0);
    }

    //setup billing in SplashScreen
    public void setupBilling() {

        Log.e("Transit Activity 8","1");
        Log.e("go to next scnree", "interface");
        // The client is built only once per process while initialized is false, with this activity
        // as the purchase listener; enablePendingPurchases is required by the billing library when
        // building.
        if (!initialized) {

             billingClient = BillingClient.newBuilder(this)
                    .enablePendingPurchases().setListener(this)
                    .build();

        }


       // Called after the client exists because the chain it starts ends in checkSubscription,
       // which connects that client.
       startLoading();

    }

    /**
     * On an OK result with a list, an empty list triggers the server check and refreshes the
     * subscription screen, while each purchase in a non-empty list is processed in turn.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        AppPreferences.getInstance(SplashScreen.this);

        if (billingResult.getResponseCode() == (BillingClient.BillingResponseCode.OK)
                && list != null) {
            if (list.size() == 0) {
                verifyAccount();
                SubscriptionActivity.updateSubscriptionUi(getApplicationContext());
            } else {
                for (int i = 0; i < list.size(); i++) {
                    processPurchase(list.get(i));
                }
            }
            try {
                Purchase purchase = list.get(0);
            } catch (Exception e) {
            }

        } else {
            billingResult.getResponseCode();
        }

    }

    /**
     * Stores the purchase's productId and the subscribed flag, and enables calendar and Google
     * sync only when the stored id is non-empty; e.g. if parsing fails while productId is still
     * "", sync stays off.
     */
    private void processPurchase(Purchase list) {

        AppPreferences appPreferences = AppPreferences.getInstance(this);

        // The acknowledgement is sent asynchronously, so the steps below do not wait for its
        // result.
        acknowledgePurchase(list);
        try {
            JSONObject jo = new JSONObject(list.getOriginalJson());
            productId = jo.getString("productId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        appPreferences.setSubscriptionId(productId);
        appPreferences.setSubscribed(true);

        CalendarHelper.init(getApplicationContext());

        if (!appPreferences.getSubscriptionId().equals("") && appPreferences.isSubscribed()) {
            CalendarHelper.setSyncEnabled(true);
            CalendarHelper.setGoogleSyncEnabled(true);
        }

        SubscriptionActivity.updateSubscriptionUi(getApplicationContext());
    }

    private void acknowledgePurchase(final Purchase purchase) {
        // Already acknowledged purchases are left alone; otherwise the token is sent and the flag
        // is set on an OK result for purchase state 1, the library's PURCHASED state.
        if (!purchase.isAcknowledged()) {
            purchaseAcknowledged = false;

            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient
                    .acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                            if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && purchase.getPurchaseState() == 1) {
                                purchaseAcknowledged = true;
                            }
                        }
                    });


        }

    }

}
