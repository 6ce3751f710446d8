/*
 * Runs the app's login screen, which offers email sign-in or sign-up, Facebook and Google sign-in,
 * and a skip option, and then checks whether the user has paid for the app. Every login path first
 * stores profile details and calls UploadDataToCloud, then calls IsUserPaid, which chooses a
 * payment check by comparing the installed version code with the stored "lastVersion" value. That
 * check either marks the app as paid and reports it through UserPaidCheck, or sets up a
 * BillingProcessor and scans the products the user owns. The isSignIn flag is shared by the click
 * handlers and the back key, and it selects which form is shown and which validation runs. The
 * isPreferencesActivity flag decides whether leaving this screen opens PreferencesActivity or the
 * MyShiftWork calendar screen.
 */
package com.pack.myshiftwork;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GPlusFragment.onLoginSuccess, so the Google sign-in fragment hands its signed-in
 * account to onGmailLoginSuccess.
 */
public class LoginActivity extends AppCompatActivity implements GPlusFragment.onLoginSuccess {

    RelativeLayout lySignUp;
    EditText txtEmailAddress;
    EditText txtPassword;
    EditText txtConfirmPassword;
    LinearLayout lyConfirmPassword;
    LinearLayout lyForgetPassword;
    TextView lblNewMember;
    TextView lblSignin;
    TextView lblForgotpassword;
    RelativeLayout lySkip;
    FrameLayout frameFB;
    FrameLayout frameGmail;
    /**
     * True while the sign-in form is shown (confirm-password hidden, social buttons visible).
     * False while the sign-up form is shown. Every toggle flips the layout and this flag together,
     * so they always agree.
     */
    Boolean isSignIn = false;
    /**
     * Read from the "isPreferencesActivityKey" intent extra and false when there is none. When
     * true, leaving this screen returns to PreferencesActivity instead of the calendar.
     */
    Boolean isPreferencesActivity = false;

    //fb login
    FirebaseAuth mAuth;
    FirebaseAuth.AuthStateListener mAuthListener;
    TextView btnFacebook;
    LoginButton loginButton;
    CallbackManager mCallbackManager;
    String TAG = "FacebookTag";

    //progress bar
    public ProgressDialog progressDialog = null;

    /**
     * Stays null until BillingProcessorIntialization finds the in-app billing service available.
     * It is then kept for later calls, including the purchase started from onBillingError.
     */
    private BillingProcessor billingProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs before setContentView, because the inflated layout contains the Facebook
        // LoginButton widget.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);

        //fb login
        mAuth = FirebaseAuth.getInstance();
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {

                    // User is signed in
                    Log.d(TAG, "onAuthStateChanged:signed_in:" + user.getUid());


                } else {

                    // User is signed out
                    Log.d(TAG, "onAuthStateChanged:signed_out");
                }
            }
        };


        lySignUp = (RelativeLayout) findViewById(R.id.lySignUp);
        lySkip = (RelativeLayout) findViewById(R.id.lySkip);
        btnFacebook = (TextView) findViewById(R.id.btnfb);
        txtEmailAddress = (EditText) findViewById(R.id.txtEmailAddress);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmPassword);
        lyConfirmPassword = (LinearLayout) findViewById(R.id.lyConfirmPassword);
        lyForgetPassword = (LinearLayout) findViewById(R.id.lyForgetPassword);
        lblNewMember = (TextView) findViewById(R.id.lblNewMember);
        lblSignin = (TextView) findViewById(R.id.lblSignin);
        lblForgotpassword = (TextView) findViewById(R.id.lblForgotpassword);
        frameFB = (FrameLayout) findViewById(R.id.frameFB);
        frameGmail = (FrameLayout) findViewById(R.id.frameGmail);

        // Hide Layout
        isSignIn = false;
        if (isSignIn == false) {
            txtConfirmPassword.setVisibility(View.GONE);
            lyConfirmPassword.setVisibility(View.GONE);
            lblSignin.setText("Sign In");
            lblNewMember.setText("New Member ?Sign up");
            isSignIn = true;
            frameFB.setVisibility(View.VISIBLE);
            frameGmail.setVisibility(View.VISIBLE);
        } else {
            txtConfirmPassword.setVisibility(View.VISIBLE);
            lyConfirmPassword.setVisibility(View.VISIBLE);
            lblNewMember.setText("Already a member?Sign in");
            isSignIn = false;
            lblSignin.setText("Sign Up");
            frameFB.setVisibility(View.GONE);
            frameGmail.setVisibility(View.GONE);
        }

        // When the activity was started without extras, isPreferencesActivity keeps its default of
        // false.
        if (getIntent().getExtras() != null) {
            isPreferencesActivity = getIntent().getExtras().getBoolean("isPreferencesActivityKey", false);
        }

        lySignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false flag means the sign-up form is shown. It needs a non-empty, well-formed
                // email, two equal non-empty passwords and a network connection, and the checks
                // run in that order. For example, "a@b" with mismatched passwords shows only the
                // email toast, because the password check is never reached.
                if (isSignIn == false) {
                    if (txtEmailAddress.getText().toString() != null && !txtEmailAddress.getText().toString().equals("")) {
                        boolean isEmailValid = isEmailValid(txtEmailAddress.getText().toString());

                        if (isEmailValid == true) {
                            if (!txtPassword.getText().toString().equals("") && !txtConfirmPassword.getText().toString().equals("") && txtPassword.getText().toString().equals(txtConfirmPassword.getText().toString())) {
                                if (isNetworkOnline(LoginActivity.this)) {

                                    //upload to cloud
                                    UploadDataToCloud uploadDataToCloud = new UploadDataToCloud();
                                    // GetUserEmailAddress returns a Gmail account found on the
                                    // device, or "" if none matches. It is passed along with the
                                    // typed email, which can be a different address.
                                    String email = GetUserEmailAddress();
                                    uploadDataToCloud.SignUpUser(email, txtEmailAddress.getText().toString(), txtPassword.getText().toString(), LoginActivity.this, true, isPreferencesActivity);
                                    // Passing true means IsUserPaid only runs the payment check
                                    // and never starts the next screen itself.
                                    IsUserPaid(true);

                                } else {
                                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.synchronization_failed), Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(LoginActivity.this, getResources().getString(R.string.password_validation), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.email_validation), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.email_validation), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // The sign-in form checks the same email rules but needs only a non-empty
                    // password, since the confirm field is hidden.
                    if (txtEmailAddress.getText().toString() != null && !txtEmailAddress.getText().toString().equals("")) {
                        boolean isEmailValid = isEmailValid(txtEmailAddress.getText().toString());
                        if (isEmailValid == true) {
                            if (!txtPassword.getText().toString().equals("")) {
                                if (isNetworkOnline(LoginActivity.this)) {

                                    //upload to cloud
                                    UploadDataToCloud uploadDataToCloud = new UploadDataToCloud();
                                    String email = GetUserEmailAddress();
                                    uploadDataToCloud.SignInUser(email, txtEmailAddress.getText().toString(), txtPassword.getText().toString(), LoginActivity.this, true, isPreferencesActivity);
                                    IsUserPaid(true);

                                } else {
                                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.synchronization_failed), Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(LoginActivity.this, getResources().getString(R.string.password_validation), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.email_validation), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.email_validation), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        lySkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first skip runs IsUserPaid(false), which sets the skip flag and navigates
                // away, but only if the device is online. Later skips go straight to the next
                // screen.
                LoginSharedPrefrences loginSharedPrefrences = LoginSharedPrefrences.getInstance(LoginActivity.this);
                if (loginSharedPrefrences.get_isSkip() == false) {
                    IsUserPaid(false);
                } else {
                    SharedPreferences sp = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    int lastVersion = sp.getInt("lastVersion", 0);

                    // The payment check reruns on a later skip only after an upgrade. For example,
                    // installed code 60 with stored 55 reruns it, while stored 0 (never written)
                    // or 60 does not.
                    if ((int) getVersion() > lastVersion && lastVersion != 0) {
                        IsUserPaid(true);
                    }

                    if (isPreferencesActivity) {
                        Intent i = new Intent(LoginActivity.this, PreferencesActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        //goto calender page
                        Intent i = new Intent();
                        // The calendar screen is addressed by package and class name rather than
                        // by class literal.
                        i.setClassName("com.pack.myshiftwork", "com.pack.myshiftwork.MyShiftWork");
                        startActivity(i);
                        finish();
                    }

                }
            }
        });

        lyForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ForgetPasswordActivity.class));
                // Finishing here means returning from the forgot-password screen does not come
                // back to this activity.
                finish();
            }
        });

        lblNewMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same toggle as onCreate's first layout block. Each tap switches between
                // the sign-in and sign-up forms and flips isSignIn with them.
                if (isSignIn == false) {
                    txtConfirmPassword.setVisibility(View.GONE);
                    lyConfirmPassword.setVisibility(View.GONE);
                    lblSignin.setText("Sign In");
                    lblNewMember.setText("New Member ?Sign up");
                    isSignIn = true;
                    frameFB.setVisibility(View.VISIBLE);
                    frameGmail.setVisibility(View.VISIBLE);
                } else {
                    txtConfirmPassword.setVisibility(View.VISIBLE);
                    lyConfirmPassword.setVisibility(View.VISIBLE);
                    lblNewMember.setText("Already a member?Sign in");
                    isSignIn = false;
                    lblSignin.setText("Sign Up");
                    frameFB.setVisibility(View.GONE);
                    frameGmail.setVisibility(View.GONE);
                }

            }
        });

        // Runs last in onCreate, so mCallbackManager exists before any onActivityResult can reach
        // it.
        setUpFacebook();
    }

    //launch facebook dialog
    private void setUpFacebook() {
        // The custom btnfb view forwards its click to this LoginButton, which holds the Facebook
        // permissions and callback.
        loginButton = (LoginButton) findViewById(R.id.button_facebook_login);
        loginButton.setReadPermissions("email", "public_profile");
        findViewById(R.id.btnfb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginButton.performClick();
            }
        });
        // Initialize Facebook Login button
        mCallbackManager = CallbackManager.Factory.create();
        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // With a token present, the Graph profile request and the Firebase sign-in both
                // start. They run independently, so neither waits for the other.
                if (loginResult.getAccessToken() != null) {
                    Log.d(TAG, "facebook:onSuccess:" + loginResult);
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    // A null object means the profile request failed. Nothing is
                                    // stored, and the cloud sign-in and payment check are skipped.
                                    if (object == null) {
                                        return;
                                    }

                                    //upload to cloud
                                    UploadDataToCloud uploadDataToCloud = new UploadDataToCloud();
                                    String email = GetUserEmailAddress();
                                    // A missing "first_name" or "id" throws JSONException and
                                    // skips the fields after it. The cloud sign-in below still
                                    // runs either way. The email is stored only when Facebook
                                    // returned one, and login type 3 marks this path.
                                    try {
                                        LoginSharedPrefrences loginSharedPrefrences = LoginSharedPrefrences.getInstance(LoginActivity.this);
                                        loginSharedPrefrences.set_userName(object.getString("first_name"));
                                        loginSharedPrefrences.set_loginType(3);
                                        if (object.has("email")) {
                                            loginSharedPrefrences.set_EmailId(object.getString("email"));
                                        }
                                        loginSharedPrefrences.set_profileIcon("https://graph.facebook.com/" + object.getString("id") + "/picture?type=large");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    uploadDataToCloud.SignInUserWithFb(email, object, LoginActivity.this, true, isPreferencesActivity);
                                    IsUserPaid(true);
                                    // Logs out of the Facebook SDK session once the profile has
                                    // been handed on.
                                    LoginManager.getInstance().logOut();
                                }
                            });

                    Bundle parameters = new Bundle();
                    // Asks the Graph "me" request for exactly these profile fields.
                    parameters.putString("fields", "id, first_name, last_name, email,picture");
                    request.setParameters(parameters);
                    request.executeAsync();

                    handleFacebookAccessToken(loginResult.getAccessToken());
                } else {
                    Log.d(TAG, "facebook:Logout");
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "facebook:onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "facebook:onError", error);
            }
        });
    }


    //Auth with facebook
    private void handleFacebookAccessToken(AccessToken token) {
        // Exchanges the Facebook token for a Firebase credential. Bound to this activity, the
        // listener only reports failure with a toast and changes no stored state.
        Log.d(TAG, "handleFacebookAccessToken:" + token);
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {

            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                Log.d(TAG, "signInWithCredential:onComplete:" + task.isSuccessful());

                // If sign in fails, display a message to the user.
                if (!task.isSuccessful()) {
                    Log.w(TAG, "signInWithCredential", task.getException());
                    Toast.makeText(LoginActivity.this, "Authentication failed.",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Passes every activity result to the Facebook callback manager; this is how the LoginButton
     * flow delivers its LoginResult.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true if network type 0 is connected, and otherwise checks type 1. Any exception from
     * the lookups is caught and gives false, so callers treat errors as offline.
     */
    public boolean isNetworkOnline(Context context) {
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null NetworkInfo for a type that is not present falls through to the second type.
            NetworkInfo netInfo = cm.getNetworkInfo(0);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                try {
                    netInfo = cm.getNetworkInfo(1);

                    if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
                        status = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    status = false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            status = false;
        }
        return status;

    }

    public boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Returns the first device account whose name passes both the platform email pattern and
     * isEmailValid and contains "gmail". It returns "" when none does, and every caller treats ""
     * as no account, which skips the server report.
     */
    public String GetUserEmailAddress() {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String EmailAddress = account.name;
                boolean isEmailValid = isEmailValid(EmailAddress);
                if (isEmailValid && EmailAddress.contains("gmail")) {
                    return EmailAddress;
                }
            }
        }
        return "";
    }

    /**
     * Returns the installed version code, or 0 if the package lookup fails.
     */
    public int getVersion() {
        int v = 0;
        try {
            v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return v;
    }

    /**
     * When online, this sets the skip flag and picks one payment branch from the stored
     * "lastVersion". The flag isUserSignIn only controls whether it then opens the next screen.
     * When offline it only shows a toast and changes nothing.
     */
    public void IsUserPaid(boolean isUserSignIn) {
        if (isNetworkOnline(LoginActivity.this)) {
            LoginSharedPrefrences loginSharedPrefrences = LoginSharedPrefrences.getInstance(this);
            loginSharedPrefrences.set_isSkip(true);

            SharedPreferences sp = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            int lastVersion = sp.getInt("lastVersion", 0);
            InAppSharedPreferences inAppSharedPreferences = InAppSharedPreferences.getInstance(LoginActivity.this);

            // Upgrade branch: it runs only when an earlier version was recorded and the installed
            // code is higher.
            if ((int) getVersion() > lastVersion && lastVersion != 0) {
                // Stored 52 or lower marks the app paid outright and reports it. For example, 50
                // or 52 take this path, while 53 falls to the else-if below.
                if (lastVersion <= 52) {
                    inAppSharedPreferences.SetIsApplicationPaid(true);
                    UserPaidCheck userPaidCheck = new UserPaidCheck();
                    String emailId = GetUserEmailAddress();
                    if (!emailId.equals("")) {
                        // The dialog is shown and dismissed around a single call. It closes as
                        // soon as SetIsAppPaid returns.
                        showProgress(LoginActivity.this);
                        String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                        userPaidCheck.SetIsAppPaid(LoginActivity.this, emailId, android_id, 0, 1);
                        hideProgress();
                    }
                } else if (lastVersion >= 52) {
                    //billing processor initialization
                    BillingProcessorIntialization();
                    //check purchase on web services
                    if (inAppSharedPreferences.getIsApplicationPaid() == false) {
                        UserPaidCheck userPaidCheck = new UserPaidCheck();
                        String emailId = GetUserEmailAddress();
                        if (!emailId.equals("")) {
                            showProgress(LoginActivity.this);
                            // The last argument is false here, while the non-upgrade path below
                            // passes true.
                            userPaidCheck.GetIsAppPaid(LoginActivity.this, emailId, false);
                            hideProgress();
                        }
                    } else {
                        UserPaidCheck userPaidCheck = new UserPaidCheck();
                        String emailId = GetUserEmailAddress();
                        if (!emailId.equals("")) {
                            showProgress(LoginActivity.this);
                            String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                            userPaidCheck.SetIsAppPaid(LoginActivity.this, emailId, android_id, 0, 1);
                            hideProgress();
                        }
                    }
                }
            } else {

                //billing processor initialization
                BillingProcessorIntialization();
                //check purchase on web services
                if (inAppSharedPreferences.getIsApplicationPaid() == false) {
                    UserPaidCheck userPaidCheck = new UserPaidCheck();
                    String emailId = GetUserEmailAddress();
                    Log.d("email", "email" + emailId);
                    if (!emailId.equals("")) {
                        showProgress(LoginActivity.this);
                        userPaidCheck.GetIsAppPaid(LoginActivity.this, emailId, true);
                        // Re-reads the paid flag after the server query. If it is still false, the
                        // account and device id are registered with last argument 0, where the
                        // paid paths pass 1.
                        if (inAppSharedPreferences.getIsApplicationPaid() == false) {
                            String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                            userPaidCheck.SetIsAppPaid(LoginActivity.this, emailId, android_id, 0, 0);
                        }
                        hideProgress();
                    }
                } else {
                    UserPaidCheck userPaidCheck = new UserPaidCheck();
                    String emailId = GetUserEmailAddress();
                    if (!emailId.equals("")) {
                        showProgress(LoginActivity.this);
                        String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                        userPaidCheck.SetIsAppPaid(LoginActivity.this, emailId, android_id, 0, 1);
                        hideProgress();
                    }
                }

            }

            // Only the skip path passes false, so only it navigates from here. Sign-in paths stay
            // on this screen.
            if (isUserSignIn == false) {
                if (isPreferencesActivity) {
                    Intent i = new Intent(LoginActivity.this, PreferencesActivity.class);
                    startActivity(i);
                    finish();
                } else {
                    //goto calender page
                    Intent i = new Intent();
                    i.setClassName("com.pack.myshiftwork", "com.pack.myshiftwork.MyShiftWork");
                    startActivity(i);
                    finish();
                }
            }
        } else {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.synchronization_failed), Toast.LENGTH_SHORT).show();

        }
    }

    //show progress bar
    private void showProgress(Context context) {
        // A non-cancelable dialog, so the user cannot dismiss it while a check runs.
        progressDialog = new ProgressDialog(context);
        progressDialog
                .setMessage(context.getResources().getString(
                        R.string.loading_please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void hideProgress() {
        try {
            // Dismiss errors are swallowed, and the finally block clears the field even when
            // dismiss throws.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();

            }

        } catch (IllegalArgumentException ex) {
        } catch (Exception e) {
        } finally {
            progressDialog = null;
        }
    }

    //billing processor
    public void BillingProcessorIntialization() {
        // If the billing service is missing, only a toast is shown and no processor is created.
        boolean isAvailable = BillingProcessor.isIabServiceAvailable(this);
        if (isAvailable) {
            String LICENSE_KEY = "YOUR_LICENSE_KEY";
            // The handler reacts to purchases, billing errors and restored history. Each path that
            // finds the app paid records it, reports it when online with a matching account, and
            // in two of them restarts this activity.
            billingProcessor = new BillingProcessor(this, LICENSE_KEY, null, new BillingProcessor.IBillingHandler() {
                @Override
                public void onProductPurchased(String productId, TransactionDetails details) {
                    //save to web services
                    InAppSharedPreferences inAppSharedPreferences = InAppSharedPreferences.getInstance(LoginActivity.this);
                    inAppSharedPreferences.SetIsApplicationPaid(true);
                    if (isNetworkOnline(LoginActivity.this)) {
                        UserPaidCheck userPaidCheck = new UserPaidCheck();
                        String emailId = GetUserEmailAddress();
                        if (!emailId.equals("")) {
                            String android_id = Settings.Secure.getString(LoginActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                            userPaidCheck.SetIsAppPaid(LoginActivity.this, emailId, android_id, 0, 1);
                        }
                    }
                    // Starting a new LoginActivity and finishing this one reloads the screen after
                    // the purchase is recorded.
                    Intent i = new Intent(LoginActivity.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                }

                @Override
                public void onBillingError(int errorCode, Throwable error) {
                    // Only error code 102 starts a purchase of the "myshiftwork" product; every
                    // other error is ignored.
                    if (errorCode == 102) {
                        String PRODUCT_ID = "myshiftwork";
                        billingProcessor.purchase(null, PRODUCT_ID);
                    }
                }

                @Override
                public void onBillingInitialized() {
                }

                @Override
                public void onPurchaseHistoryRestored() {
                    // Any owned product whose id contains "myshiftwork" counts as the paid unlock.
                    for (String sku : billingProcessor.listOwnedProducts()) {
                        if (sku.contains("myshiftwork")) {
                            InAppSharedPreferences inAppSharedPreferences = InAppSharedPreferences.getInstance(LoginActivity.this);
                            inAppSharedPreferences.SetIsApplicationPaid(true);
                            if (isNetworkOnline(LoginActivity.this)) {
                                UserPaidCheck userPaidCheck = new UserPaidCheck();
                                String emailId = GetUserEmailAddress();
                                if (!emailId.equals("")) {
                                    String android_id = Settings.Secure.getString(LoginActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                                    userPaidCheck.SetIsAppPaid(LoginActivity.this, emailId, android_id, 0, 1);
                                }
                            }
                            Intent i = new Intent(LoginActivity.this, LoginActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }
                    for (String sku : billingProcessor.listOwnedSubscriptions()) {

                        Log.d("", "Owned Subscription: " + sku);
                    }
                    for (String sku : billingProcessor.listOwnedSubscriptions())
                        Log.d("", "Owned Subscription: " + sku);
                }
            });
        } else {
            Toast.makeText(this, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16", Toast.LENGTH_LONG).show();
        }

        // The main calendar count is reset to 0 whether or not billing is available, and before
        // the null check below.
        InAppSharedPreferences inAppSharedPreferences = InAppSharedPreferences.getInstance(LoginActivity.this);
        inAppSharedPreferences.SetMainCalenderCount(0);

        // billing may be unavailable, in which case no processor exists
        if (billingProcessor == null) {
            return;
        }

        // Scans the owned products right away. It uses the same "myshiftwork" substring rule as
        // the restore callback, but does not restart the activity.
        List<String> Productlist = billingProcessor.listOwnedProducts();
        for (String item : Productlist) {
            if (item.contains("myshiftwork")) {
                inAppSharedPreferences.SetIsApplicationPaid(true);
                //save to web services
                if (isNetworkOnline(LoginActivity.this)) {
                    UserPaidCheck userPaidCheck = new UserPaidCheck();
                    String emailId = GetUserEmailAddress();
                    if (!emailId.equals("")) {
                        String android_id = Settings.Secure.getString(LoginActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
                        userPaidCheck.SetIsAppPaid(LoginActivity.this, emailId, android_id, 0, 1);
                    }
                }

            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // On the sign-in form, back switches to the sign-up form and returns false. The
            // default back handling is skipped, so the activity stays open.
            if (isSignIn == true) {
                txtConfirmPassword.setVisibility(View.VISIBLE);
                lyConfirmPassword.setVisibility(View.VISIBLE);
                lblNewMember.setText("Already a member?Sign in");
                isSignIn = false;
                lblSignin.setText("Sign Up");
                frameFB.setVisibility(View.GONE);
                frameGmail.setVisibility(View.GONE);
                return handled;
            } else if (isPreferencesActivity) {
                Intent i = new Intent(LoginActivity.this, PreferencesActivity.class);
                startActivity(i);
                finish();
            }
        }
        handled = super.onKeyDown(keyCode, event);

        return handled;
    }

    @Override
    public void onGmailLoginSuccess(GoogleSignInAccount acct) {
        if (isNetworkOnline(LoginActivity.this)) {

            //upload to cloud
            UploadDataToCloud uploadDataToCloud = new UploadDataToCloud();
            String email = GetUserEmailAddress();
            LoginSharedPrefrences loginSharedPrefrences = LoginSharedPrefrences.getInstance(LoginActivity.this);
            loginSharedPrefrences.set_EmailId(acct.getEmail());
            // Login type 2 marks this path, as type 3 marks Facebook. A missing photo URL is
            // stored as "".
            loginSharedPrefrences.set_loginType(2);
            loginSharedPrefrences.set_userName(acct.getDisplayName());
            loginSharedPrefrences.set_profileIcon(acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : "");
            uploadDataToCloud.SignInUserWithGmail(email, acct, this, true, isPreferencesActivity);
            // Passing true leaves navigation to the sign-in call rather than IsUserPaid.
            IsUserPaid(true);

        } else {
            Toast.makeText(this, getResources().getString(R.string.synchronization_failed), Toast.LENGTH_SHORT).show();

        }
    }
}
