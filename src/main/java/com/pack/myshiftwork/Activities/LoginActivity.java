/*
 * Drives the sign-in screen: an email form that can switch between login and registration,
 * Facebook and Google sign-in, and a skip option. loginMode holds the action waiting on the
 * GET_ACCOUNTS answer, and onRequestPermissionsResult replays it through loginWithEmail,
 * signUpWithEmail, performFacebookLogin, loginWithGmail or skipLogin. The login methods write
 * flags and user details into the shared CloudSettings singleton, then hand credentials to a new
 * SyncService and pass fromPreferences along. Facebook results come back through callbackManager
 * in onActivityResult, and handleFacebookAccessToken exchanges the token for a Firebase
 * credential.
 */
package com.pack.myshiftwork.Activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.pack.myshiftwork.DownloadUploadService.SyncService;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.Utils.AccountListener;
import com.pack.myshiftwork.Utils.AccountUtils;
import com.pack.myshiftwork.Utils.ProgressLoader;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import data.core.app.settings.AdSettings;
import data.core.app.settings.CloudSettings;

/**
 * Implements GPlusFragment.GoogleSignInListener, so a chosen Google account arrives in
 * onGoogleAccountSelected.
 */
public class LoginActivity extends BaseAppCompatActivity implements GPlusFragment.GoogleSignInListener, AccountListener {

    RelativeLayout signUpLayout, skipLayout;
    LinearLayout confirmPasswordLayout, forgotPasswordLayout, orLayout, acceptanceLayout;
    EditText emailField, passwordField, confirmPasswordField;
    TextView newMemberLabel, signInLabel, forgotPasswordLabel, skipLabel;
    /**
     * onCreate and onKeyDown flip this flag. While it is true the sign-in layout is showing, with
     * no confirm-password field, and the next back press switches to the registration layout.
     */
    Boolean isSignUpMode = false;
    /**************************
     * Facebook variables
     **************************/
    String TAG = "FacebookTag";
    /**
     * Created in setupFacebookLogin. onActivityResult forwards every result to it, so it must
     * exist before any activity result arrives.
     */
    CallbackManager callbackManager;
    LoginButton facebookLoginButton;
    GoogleSignInAccount googleAccount;
    ObjectAnimator pulseAnimator;
    FrameLayout facebookFrame, gmailFrame;
    TextView termsText;
    /**
     * Rendered into termsText with Html.fromHtml, and LinkMovementMethod makes its two anchors
     * clickable.
     */
    String termsHtml = "<html> I have read and accept <a href=\"http://www.appsite.example/Terms_Conditions.aspx\"" + "target=\"_blank\">Terms & Condition</a> and <a href=\"http://www.appsite.example/privacy-policy\"" + "target=\"_blank\">Privacy Policy</a></html>";

    //Animation objects
    Vibrator vibrator;
    /**
     * onRequestPermissionsResult only handles results that carry this code. Results with any other
     * code go to the superclass.
     */
    private final int permissionRequestCode = 124;
    /**************************
     * Firebase variable
     **************************/
    FirebaseAuth firebaseAuth;
    FirebaseAuth.AuthStateListener authStateListener;
    ProgressLoader loader;
    public ProgressDialog progressDialog = null;
    CheckBox acceptanceCheckbox;
    /**
     * Names the action that waits on the permission answer. onRequestPermissionsResult switches on
     * it to resume that action.
     */
    LoginMode loginMode;
    /**
     * Set from the isPreferencesActivityKey extra. It changes skip and back-key navigation and is
     * passed to each of the three SyncService login calls.
     */
    Boolean fromPreferences = false;

    /**********************************************
     ******************** HANDLER *****************
     **********************************************/
    Handler handler = new LoginHandler(this);

    /**********************************************
     ******************* ENUMERATION **************
     **********************************************/
    enum LoginMode {
        /**
         * SKIP, LOGIN, REGISTER, LOGINFB and LOGINGMAIL map one-to-one onto skipLogin,
         * loginWithEmail, signUpWithEmail, performFacebookLogin and loginWithGmail in the
         * permission handler.
         */
        SKIP, LOGIN, REGISTER, LOGINFB, LOGINGMAIL
    }

    /**
     * Wraps the Facebook token string in a Firebase credential and signs in with it. The result is
     * delivered to a FirebaseSignInListener bound to this activity.
     */
    private void handleFacebookAccessToken(AccessToken token) {

        Log.d(TAG, "handleFacebookAccessToken:" + token);
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new FirebaseSignInListener(this));

    }

    /**
     * Builds a new ProgressLoader on every call, attaches handler and starts it.
     * onGoogleAccountSelected calls it right after storing the account.
     */
    final void startLoading() {
        loader = new ProgressLoader(this);
        loader.prepare();
        loader.setHandler(handler);
        loader.start();
    }

    /**
     * Clicks the Facebook LoginButton from code, so the SDK flow and FacebookLoginCallback run as
     * if the user had tapped it.
     */
    final void performFacebookLogin() {
        facebookLoginButton.performClick();
    }

    /**
     * Requires googleAccount to be set already by onGoogleAccountSelected. It copies values from
     * that account into CloudSettings with login type 2, then calls googleLogin. accountId stays
     * empty unless account permission was granted, in which case AccountUtils supplies the device
     * account name.
     */
    final void loginWithGmail() {
        CloudSettings objCloudSettings = CloudSettings.getInstance(this);
        SyncService objService = new SyncService();
        String accountId = "";

        if (objCloudSettings.hasAccountPermission()) {
            accountId = AccountUtils.getAccountName(this);
            AccountUtils.logEvent(this, "LoginActivity", "loginGmailpermitYES", "loginGmailpermitYES");
        } else {
            AccountUtils.logEvent(this, "LoginActivity", "loginGmailpermitNO", "loginGmailpermitNO");
        }

        objCloudSettings.setUserEmail(googleAccount.k());
        objCloudSettings.setLoginType(2);
        objCloudSettings.setUserName(googleAccount.e());
        objCloudSettings.setUserPhoto(String.valueOf(googleAccount.q()));


        objService.googleLogin(accountId, googleAccount.k(), this, true, fromPreferences);
    }

    /**
     * Marks the login screen as shown and resolves accountId the same way as loginWithGmail, empty
     * without permission. It then passes the raw field text to emailLogin, with no validation
     * here.
     */
    final void loginWithEmail() {
        CloudSettings objCloudSettings = CloudSettings.getInstance(this);
        SyncService objService = new SyncService();

        String accountId = "";
        objCloudSettings.setLoginShown(true);

        if (objCloudSettings.hasAccountPermission()) {
            accountId = AccountUtils.getAccountName(this);
            AccountUtils.logEvent(this, "LoginActivity", "SignInUserpermission", "SignInUserpermission");
        } else {
            AccountUtils.logEvent(this, "LoginActivity", "SignInUserNopermission", "SignInUserNopermission");
        }

        objService.emailLogin(accountId, emailField.getText().toString(), passwordField.getText().toString(), this, true, fromPreferences);
    }

    /**
     * Works like loginWithEmail, but also sets the initialized flag and calls emailSignUp.
     * confirmPasswordField is not read here.
     */
    final void signUpWithEmail() {

        SyncService objSyncService = new SyncService();
        CloudSettings objCloudSettings = CloudSettings.getInstance(this);
        objCloudSettings.setLoginShown(true);
        objCloudSettings.setInitialized(true);
        String accountId = "";

        if (objCloudSettings.hasAccountPermission()) {
            accountId = AccountUtils.getAccountName(this);
            AccountUtils.logEvent(this, "LoginActivity", "SignUpUserpermission", "SignUpUserpermission");

        } else {
            AccountUtils.logEvent(this, "LoginActivity", "SignUpUserNopermission", "SignUpUserNopermission");
        }

        objSyncService.emailSignUp(accountId, emailField.getText().toString(), passwordField.getText().toString(), this, true, fromPreferences);

    }

    /**
     * Asks for public_profile and email, sends clicks on the btnfb view through
     * FacebookClickListener, and registers FacebookLoginCallback on a fresh CallbackManager.
     */
    private void setupFacebookLogin() {

        facebookLoginButton = (LoginButton) findViewById(R.id.button_facebook_login);
        facebookLoginButton.setReadPermissions(Arrays.asList("public_profile", "email"));

        findViewById(R.id.btnfb).setOnClickListener(new FacebookClickListener(this));

        callbackManager = CallbackManager.Factory.create();

        // Register callback
        facebookLoginButton.registerCallback(callbackManager, new FacebookLoginCallback(this));

    }

    /**
     * Scales skipLayout to 1.5 over 200 ms with one reversed repeat, so the view grows and shrinks
     * back over about 400 ms with a bounce. It also fetches the vibrator that skipLogin uses;
     * skipLogin rebuilds both on each call.
     */
    private void initSkipAnimation() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.5f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.5f);

        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(skipLayout,
                scaleXHolder, scaleYHolder);

        pulseAnimator.setDuration(200);
        pulseAnimator.setRepeatCount(1);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setInterpolator(new BounceInterpolator());

    }

    @Override
    public void onGoogleAccountSelected(GoogleSignInAccount objAccount) {
        // Records the pending mode and keeps the account, because loginWithGmail reads
        // googleAccount later.
        loginMode = LoginMode.LOGINGMAIL;
        googleAccount = objAccount;
        startLoading();

        AccountUtils.logEvent(this, "LoginActivity", "GmailLogin", "loginwithgmail");

    }

    /************************************
     ************** is valid email ************
     ***********************************/
    public boolean isValidEmail(String email) {
        final String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public void skipLogin() {

        AccountUtils.logEvent(this, "LoginActivity", "SkipLoginSignUp", "SkipLoginSignUp");

        initSkipAnimation();
        vibrator.vibrate(100);
        pulseAnimator.start();

        CloudSettings objCloudSettings = CloudSettings.getInstance(this);
        // If login was shown before and the screen came from preferences, nothing new is started
        // and the finish below just closes this screen.
        if (objCloudSettings.isLoginShown()) {
            if (!fromPreferences) {
                final Intent shiftIntent = new Intent();
                shiftIntent.setClassName("com.pack.myshiftwork",
                        "com.pack.myshiftwork.Activities.MyShiftWork");
                startActivity(shiftIntent);
            }

        } else {
            // On the first skip, the shown and initialized flags are set before opening
            // MyShiftWork.
            objCloudSettings.setLoginShown(true);
            objCloudSettings.setInitialized(true);

            final Intent shiftIntent = new Intent();
            shiftIntent.setClassName("com.pack.myshiftwork",
                    "com.pack.myshiftwork.Activities.MyShiftWork");
            startActivity(shiftIntent);
        }

        // finish runs on every branch, right after the pulse animation is started.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The Facebook SDK gets the result first, which is how FacebookLoginCallback receives the
        // login outcome.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, ahead of inflating the layout that holds the Facebook
        // LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.pack.myshiftwork",
                    PackageManager.GET_SIGNATURES);
            // Logs a Base64 SHA digest of each signing certificate of the package. A lookup or
            // digest failure is caught, so startup goes on.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

        }

        setContentView(R.layout.activity_login);

        AccountUtils.logEvent(this, "LoginActivity", "LoginEnter", "UserEnter");

        firebaseAuth = FirebaseAuth.getInstance();

        authStateListener = new AuthStateListenerImpl(this);

        /*****************************
         * Layout referencing
         *****************************/
        signUpLayout = (RelativeLayout) findViewById(R.id.lySignUp);
        skipLayout = (RelativeLayout) findViewById(R.id.lySkip);
        orLayout = (LinearLayout) findViewById(R.id.orLayout);
        acceptanceLayout = (LinearLayout) findViewById(R.id.acceptanceLayout);
        // Hidden here, then made visible again by the mode block below.
        acceptanceLayout.setVisibility(View.GONE);


        acceptanceCheckbox = (CheckBox) findViewById(R.id.acceptanceCheckbox);
        termsText = (TextView) findViewById(R.id.acceptanceCheckboxTv);
        skipLabel = (TextView) findViewById(R.id.lblSkip);

        termsText.setText(Html.fromHtml(termsHtml));
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        /*****************************
         * Form Referencing
         *****************************/
        emailField = (EditText) findViewById(R.id.txtEmailAddress);
        passwordField = (EditText) findViewById(R.id.txtPassword);
        confirmPasswordField = (EditText) findViewById(R.id.txtConfirmPassword);
        confirmPasswordLayout = (LinearLayout) findViewById(R.id.lyConfirmPassword);
        forgotPasswordLayout = (LinearLayout) findViewById(R.id.lyForgetPassword);

        newMemberLabel = (TextView) findViewById(R.id.lblNewMember);
        signInLabel = (TextView) findViewById(R.id.lblSignin);
        forgotPasswordLabel = (TextView) findViewById(R.id.lblForgotpassword);
        facebookFrame = (FrameLayout) findViewById(R.id.frameFB);
        gmailFrame = (FrameLayout) findViewById(R.id.frameGmail);


        /***************************
         * Setting default mode
         **************************/
        isSignUpMode = false;
        // The flag was just set to false, so this block shows the sign-in layout: the
        // confirm-password views are hidden, the social frames and terms are shown, and the flag
        // ends up true for onKeyDown.
        if (!isSignUpMode) {
            confirmPasswordField.setVisibility(View.GONE);
            confirmPasswordLayout.setVisibility(View.GONE);


            termsText.setText(Html.fromHtml(termsHtml));
            termsText.setMovementMethod(LinkMovementMethod.getInstance());
            acceptanceLayout.setVisibility(View.VISIBLE);

            signInLabel.setText(getResources().getString(R.string.login_signin));
            newMemberLabel.setText(getResources().getString(R.string.login_new_member));
            isSignUpMode = true;

            facebookFrame.setVisibility(View.VISIBLE);
            orLayout.setVisibility(View.VISIBLE);
            gmailFrame.setVisibility(View.VISIBLE);

        } else {
            termsText.setText(Html.fromHtml(termsHtml));
            termsText.setMovementMethod(LinkMovementMethod.getInstance());
            acceptanceLayout.setVisibility(View.VISIBLE);

            confirmPasswordField.setVisibility(View.VISIBLE);
            confirmPasswordLayout.setVisibility(View.VISIBLE);
            newMemberLabel.setText(getResources().getString(R.string.login_already_member));
            isSignUpMode = false;

            signInLabel.setText(getResources().getString(R.string.login_signup));

            facebookFrame.setVisibility(View.GONE);
            orLayout.setVisibility(View.GONE);
            gmailFrame.setVisibility(View.GONE);

        }
        /***************************
         * Getting preference mode
         **************************/

        if (getIntent().getExtras() != null) {

            // Defaults to false when the extras exist but lack the key. With no extras at all, the
            // field keeps its false initializer.
            fromPreferences = getIntent().getExtras().getBoolean("isPreferencesActivityKey", false);
        }


        /***************************
         * Setting Events
         **************************/

        signUpLayout.setOnClickListener(new SignUpClickListener(this));
        // Each listener is given this activity.
        skipLayout.setOnClickListener(new SkipClickListener(this));
        forgotPasswordLayout.setOnClickListener(new ForgotPasswordClickListener(this));
        newMemberLabel.setOnClickListener(new NewMemberClickListener(this));

        /***************
         * FACEBOOK
         ***************/

        setupFacebookLogin();


    }

    /**********************************
     ***************** Checking event for back pressed ************
     *********************************/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the sign-in layout, the first back press switches to the registration layout and
        // hides nothing else. It returns false without calling super, so the activity stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (isSignUpMode) {
                termsText.setText(Html.fromHtml(termsHtml));
                termsText.setMovementMethod(LinkMovementMethod.getInstance());
                acceptanceLayout.setVisibility(View.VISIBLE);

                confirmPasswordField.setVisibility(View.VISIBLE);
                confirmPasswordLayout.setVisibility(View.VISIBLE);
                newMemberLabel.setText(getResources().getString(R.string.login_already_member));
                isSignUpMode = false;
                signInLabel.setText(getResources().getString(R.string.login_signup));

                return false;
            } else {

                // When opened from preferences, back reopens PreferencesActivity and closes this
                // one. In every other case the key falls through to super.
                if (fromPreferences) {
                    startActivity(new Intent(this, PreferencesActivity.class));
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == permissionRequestCode) {

            // The default is PERMISSION_DENIED. If GET_ACCOUNTS is absent from the
            // results, including when the results are empty, it counts as denied.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.GET_ACCOUNTS, PackageManager.PERMISSION_DENIED);

            // The arrays are parallel, so grantResults[i] is the answer for permissions[i] and
            // overwrites the denied default.
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);
            }

            if (perms.get(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {

                CloudSettings objCloudSettings = CloudSettings.getInstance(this);
                objCloudSettings.setInitialized(true);
                objCloudSettings.setAccountPermission(true);
                // Resumes whatever action triggered the request, now that account permission is
                // recorded as granted.
                switch (loginMode) {
                    case LOGIN:

                        loginWithEmail();
                        break;
                    case SKIP:
                        skipLogin();
                        break;
                    case REGISTER:
                        signUpWithEmail();
                        break;
                    case LOGINFB:
                        performFacebookLogin();
                        break;
                    case LOGINGMAIL:
                        loginWithGmail();
                        break;
                }

            } else {

                // On denial, ads are turned off and the permission is stored as false. The screen
                // is then marked shown and initialized, MyShiftWork opens with no login, and this
                // activity closes.
                AdSettings objAdSettings = AdSettings.getInstance(LoginActivity.this);
                objAdSettings.setAdsEnabled(false);

                CloudSettings objCloudSettings = CloudSettings.getInstance(this);
                objCloudSettings.setLoginShown(true);
                objCloudSettings.setInitialized(true);
                objCloudSettings.setAccountPermission(false);


                final Intent shiftIntent = new Intent();
                shiftIntent.setClassName("com.pack.myshiftwork",
                        "com.pack.myshiftwork.Activities.MyShiftWork");
                startActivity(shiftIntent);

                finish();
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
