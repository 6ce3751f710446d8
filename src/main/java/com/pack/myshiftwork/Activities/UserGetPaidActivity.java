/*
 * Runs the screen that unlocks the paid version of the app through Play Billing in-app purchases.
 * Tapping the buy button builds a new billing client and stores it in the static billingClient
 * field. Once connected, handlePurchaseResult checks the purchases the device already owns. When
 * there are none, it launches the purchase flow for the single SKU "myshiftwork". When there are
 * some, it checks the access preference, contact and account permissions, and an account email,
 * and may show the permission dialog or an email prompt. The permission path ends in
 * requestContactPermissions, which either asks for the missing permissions or posts the account
 * email to the server, and completed purchases come back through onPurchasesUpdated into
 * restorePurchase; email and restored are instance state shared along these paths.
 */
package com.pack.myshiftwork.Activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.UserPaidCheck;
import app.util2.AppUtils;
import app.util2.CalendarHelper;
import app.util2.ViewUtils;

import api.ApiClient;
import api.ApiService;
import app.ads.AppPreferences;
import app.ads.LoginPreferences;
import app.dialog.EmailPermissionDialog;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserGetPaidActivity extends BaseAppCompatActivity implements PurchasesUpdatedListener {

    // Instance of the BillingClient

    public static BillingClient billingClient;
    TextView buyProButton;
    Context context;
    /**
     * Set true when the first owned purchase is non-null or the server confirms a restore, set
     * false when the server reports any other code, and passed to EmailPermissionDialog.
     */
    boolean restored =false;
    /**
     * Adds Permission to permissionsList only when it is not granted, and returns false only when
     * it is not granted and the system says no rationale should be shown; a granted permission
     * returns true and adds nothing.
     */
    private boolean checkPermission(List<String> permissionsList, String Permission) {
        if (checkSelfPermission(Permission) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Permission);
            if (!shouldShowRequestPermissionRationale(Permission))
                return false;
        }

        return true;
    }

    /**
     * Filled from the device's account name in launchPurchaseFlow, overwritten by the positive
     * button of the email prompt, and sent to SetIsAppPaid in restorePurchase.
     */
    String email="";
    /**
     * Shows the permission dialog; after the user decides, it logs an enable or disable event from
     * the LoginPreferences access flag and then calls requestContactPermissions, which reads that
     * same flag.
     */
    private void askForCalendarAccess() {
        EmailPermissionDialog requester = new EmailPermissionDialog(this, restored);
        requester.showPermissionDialog(new EmailPermissionDialog.PermissionCallback() {
            @Override
            public void onDecision(EmailPermissionDialog requester) {
                if (LoginPreferences.getInstance(UserGetPaidActivity.this).isAccess()) {
                    AppUtils.logFirebaseEvent(UserGetPaidActivity.this, "PreferencePermissionEnable", "PreferencePermissionEnable", "PreferencePermissionEnable");
                } else {
                    AppUtils.logFirebaseEvent(UserGetPaidActivity.this, "PreferencePermissionDisable", "PreferencePermissionDisable", "PreferencePermissionDisable");
                }
                requestContactPermissions();
            }
        });
    }

    /**
     * Joined with OR, so any single grant is enough: with only GET_ACCOUNTS granted this returns
     * true, and it returns false only when all three are denied.
     */
    private boolean hasContactPermissions() {
        return ContextCompat.checkSelfPermission(UserGetPaidActivity.this,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED||
                ContextCompat.checkSelfPermission(UserGetPaidActivity.this,
                        Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED||
                ContextCompat.checkSelfPermission(UserGetPaidActivity.this,
                        Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                ;
    }

    /**
     * Reads productId from the purchase's raw JSON; if parsing fails pId stays empty, matches
     * nothing, and nothing is reported.
     */
    private void restorePurchase(Purchase purchase) {
        AppPreferences adCounter =AppPreferences.getInstance(this);
         String pId="";
        try {
            JSONObject jsonObj = new JSONObject(purchase.getOriginalJson());
            pId = jsonObj.getString("productId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CalendarHelper.init(getApplicationContext());
        UserPaidCheck syncer=new UserPaidCheck();
        String device_id= "";
        // For the matching product it reads the device's ANDROID_ID and reports the app as paid
        // for the current email and that device id.
        if(pId.equals("myshiftwork")||pId.equals("myshiftwork")||pId.equals("myshiftwork")){
            device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            syncer.SetIsAppPaid(UserGetPaidActivity.this, email, device_id, 0, 1);
        }

    }

    /**
     * Refreshes email from the account name, then asks Play Billing for the details of the one
     * in-app SKU; the purchase sheet opens only from the async callback, and the result comes back
     * through onPurchasesUpdated because this activity is the client's listener.
     */
    private void launchPurchaseFlow() {
        email = AppUtils.getGoogleAccountName(UserGetPaidActivity.this);
        if (billingClient != null) {
            try {
                List<String> skuList = new ArrayList<>();
                skuList.add("myshiftwork");
                SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
                paramsBuilder.setSkusList(skuList);
                paramsBuilder.setType("inapp");
                billingClient.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        // A null or empty details list ends the flow silently; when the list is
                        // not empty only its first entry is used.
                        if (list != null && list.size() > 0) {
                            SkuDetails skuDetails = list.get(0);
                            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                            builder.setSkuDetails(skuDetails);
                            BillingFlowParams params = builder.build();
                            billingClient.launchBillingFlow(UserGetPaidActivity.this, params);
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts only on response code 0 (OK); any other code returns without feedback, and on OK the
     * AppPreferences count is reset to 0 before the owned purchases are examined.
     */
    private void handlePurchaseResult(Purchase.PurchasesResult result) {
        if (billingClient != null) {

            if (result.getResponseCode() == 0) {
                AppPreferences adCounter =AppPreferences.getInstance(this);
                adCounter.setCount(0);

                List<Purchase> purchaseList = result.getPurchasesList();
                // With no owned purchase the checks below are skipped and the code falls straight
                // through to launchPurchaseFlow.
                if (purchaseList.size() > 0) {
                    Log.d("pryas","+ "+purchaseList.size());
                    Purchase purchase = purchaseList.get(0);
                    restored = purchase != null;
                    // First gate: with the access flag off, the permission dialog is shown and
                    // this method ends.
                    if (!LoginPreferences.getInstance(this).isAccess()) {
                        AppUtils.logFirebaseEvent(UserGetPaidActivity.this, "UserGetPaidPermissionnotenable", "UserGetPaidPermissionnotenable", "UserGetPaidPermissionnotenable");
                        askForCalendarAccess();
                        return;
                    }
                    // Runtime permissions exist from API 23, so older devices skip the permission
                    // and email checks.
                    if (Build.VERSION.SDK_INT >= 23) { //Android M Or Over
                        if (!hasContactPermissions()) {
                            AppUtils.logFirebaseEvent(UserGetPaidActivity.this, "UserGetPaidPermissionnotenable", "UserGetPaidPermissionnotenable", "UserGetPaidPermissionnotenable");
                            askForCalendarAccess();
                            return;
                        } else {
                            Log.d("permission enabled", "dasfasfasfs");
                            String accountEmail = AppUtils.getGoogleAccountName(UserGetPaidActivity.this);
                            // An empty account name opens an email prompt and ends here; its
                            // positive button only stores the typed text in email, and nothing
                            // more runs from this dialog.
                            if (accountEmail.equals("")) {
                                Log.d("email null", "00f0fas-f-as"+accountEmail);
                                LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View addCargoView = li.inflate(R.layout.get_google_email, null);
                                EditText emailEdt= addCargoView.findViewById(R.id.gmailEdt);
                                TextView tv= addCargoView.findViewById(R.id.purchaseTv);
                                tv.setText("Enter your Google Play Store email address from which you want to purchase myShiftWork App.");
                                AlertDialog.Builder builder = new AlertDialog.Builder(UserGetPaidActivity.this);
                                builder.setTitle("Restore Purchase");
                                builder.setCancelable(true);

                                builder.setNegativeButton(getResources().getString(R.string.update_no), new
                                        DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.setPositiveButton(getString(R.string.update_yes), new
                                        DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                String eml = emailEdt.getText().toString();
                                                email = eml;
                                                dialog.dismiss();
                                            }
                                        });
                                builder.setView(addCargoView);
                                AlertDialog dialog = builder.create();
                                dialog.show();

                                return;
                            }
                        }
                    }
                }

                // Reached when the device owns no purchase, or when an owned purchase passes every
                // gate above.
                launchPurchaseFlow();
            }
        }
    }

    /**
     * Builds a client with pending purchases enabled and this activity as listener, then connects;
     * a disconnect is ignored and no reconnect is attempted.
     */
    private void startBillingConnection() {
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.enablePendingPurchases();
        builder.setListener(this);

        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    // queryPurchases returns the cached owned purchases synchronously, so
                    // handlePurchaseResult does not wait for the async history query, whose
                    // callback only logs a count.
                    Purchase.PurchasesResult purchaseResult = billingClient.queryPurchases("inapp");
                    billingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                // A null history list throws inside this try and is swallowed.
                try {
                    if (list.size() != 0) {
                        Log.d("asfas", "asdas " + list.size());
                    }
                }catch(Exception ex){

                }
                        }
                    });
                    handlePurchaseResult(purchaseResult);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_get_paid_activity);
        buyProButton= findViewById(R.id.buyPro);
        context = UserGetPaidActivity.this;
        ViewUtils.setRipple(buyProButton, getResources().getColor(R.color.White));
        buyProButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Billing is started only for users not marked subscribed; for a subscribed user
                // the tap does nothing.
                if (!AppPreferences.getInstance(UserGetPaidActivity.this).isSubscribed()) {
                    startBillingConnection();
                }
            }
        });

    }

    void showMessage(String inputData) {
        AppUtils.showToast(inputData, this);
    }


    /**
     * Works only on API 23 or later with the access flag on. It collects every not-granted contact
     * or account permission and requests them with request code 125; when all three are already
     * granted it sends the restore request for the device's account name.
     */
    public void requestContactPermissions() {

        if (Build.VERSION.SDK_INT >= 23) {
            boolean calendarEnabled = false;
            List<String> deniedPermissions = new ArrayList<>();
            List<String> permissionsList = new ArrayList<>();
            if (LoginPreferences.getInstance(this).isAccess()) {
                if (!checkPermission(permissionsList, Manifest.permission.READ_CONTACTS)) {
                    deniedPermissions.add("Read Contacts");
                }

                if (!checkPermission(permissionsList, Manifest.permission.WRITE_CONTACTS)) {
                    deniedPermissions.add("Write Contacts");
                }

                if (!checkPermission(permissionsList, Manifest.permission.GET_ACCOUNTS)) {
                    deniedPermissions.add("Get Accounts");
                }
                // Set only inside the access branch, so the block below runs under the same
                // condition.
                calendarEnabled = true;
            }

            if (calendarEnabled) {

                if (permissionsList.size() > 0) {

                    String[] permissionsArray = permissionsList.toArray(new String[permissionsList.size()]);

                    requestPermissions(permissionsArray, 125);

                } else {
                    sendRestoreRequest(AppUtils.getGoogleAccountName(UserGetPaidActivity.this));
                }
            }

        }
    }


    /**
     * Code 0 with a non-null list reports each purchase through restorePurchase, 1 (user
     * cancelled) shows a toast, and 7 (item already owned) logs an event, returns to SplashScreen
     * with CLEAR_TOP and finishes; any other code is ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        AppPreferences adCounter =AppPreferences.getInstance(this);
        if (result.getResponseCode() == 0 && purchases != null) {

            for (int k = 0; k < purchases.size(); k++) {
                restorePurchase(purchases.get(k));
            }
            Purchase pm = null;
            try {
                pm = purchases.get(0);
            } catch (java.lang.Exception ex) {
            }
        } else if (result.getResponseCode() == 1) {
            showMessage("Request has been cancelled.");
        }
        else if (result.getResponseCode()==7){
            AppUtils.logFirebaseEvent(UserGetPaidActivity.this,"UserGetPaidAlreadyown","UserGetPaidAlreadyown","UserGetPaidAlreadyown");
            AppUtils.showToast(getResources().getString(R.string.seem_to_be_purchased_user), context);
            Intent intent = new Intent(UserGetPaidActivity.this, SplashScreen.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            AppUtils.showToast(context.getResources().getString(R.string.account_restore), context);
            finish();
        }

    }

    /**
     * Wraps the address in an Emails/Email/Email XML body and posts it through checkSubscription;
     * if serialization throws, body stays empty and the request is still sent.
     */
    private void sendRestoreRequest(String gmailAddress) {
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        XmlSerializer body1 = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        String body = "";
        try{
            body1.setOutput(stringWriter);
            body1.startTag(null, "Emails");
            body1.startTag(null, "Email");
            body1.startTag(null, "Email");
            body1.text(gmailAddress);
            body1.endTag(null, "Email");
            body1.endTag(null, "Email");
            body1.endTag(null, "Emails");
            // endDocument flushes the serializer, so stringWriter holds the finished text before
            // it is read.
            body1.endDocument();
            body=stringWriter.toString();

        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }
        Call<JsonElement> call = apiService.checkSubscription(body);
        call.enqueue(new Callback<JsonElement>() {


            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response.body().toString());
                    String ErrorCode = object.getString("ErrorCode");
                    // "000" counts as a restored account and returns to SplashScreen; any other
                    // code clears restored and starts the purchase flow, while a missing ErrorCode
                    // key throws JSONException and nothing follows.
                    if (ErrorCode.compareTo("000")==0)
                    {
                        restored = true;
                        Intent intent = new Intent(UserGetPaidActivity.this, SplashScreen.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        AppUtils.showToast(context.getResources().getString(R.string.account_restore), context);
                        finish();

                    }
                    else
                    {
                        restored =false;
                        launchPurchaseFlow();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A network failure is only logged; the user gets no message.
                Log.d("responce on failure","ss");
            }
        });

    }


}
