/*
 * Runs the sign-in screen: email and password sign-in or sign-up, Facebook sign-in, Google
 * sign-in, and skipping straight to the MyShiftWork activity. Each route first needs the general
 * terms accepted. That means either the stored AppPreferences flag plus the ticked checkbox, or a
 * consent dialog whose dismissal runs the chosen action. Email sign-in, sign-up and Google sign-in
 * store their action in pendingAction and start a SyncTask; when it reports success, the handler
 * reads the action back and calls the matching perform method. Each perform method fills
 * LoginPreferences and hands the credentials to CloudAccount. isLoginMode picks which form is
 * shown, and fromPreferences decides where Skip and Back lead.
 */
package com.pack.myshiftwork.Activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.backup.CloudAccount;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.widget.LoginButton;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseUser;
import com.pack.myshiftwork.R;

import app.ads.AppPreferences;
import app.ads.LoginPreferences;

import app.dialog.TermsAcceptanceDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util2.AppUtils;
import app.util2.SyncTask;
import app.util2.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Implements GPlusFragment.SignInListener so that onSignedIn receives the Google account, which
 * then goes through the same sync-then-perform path as the email routes.
 */
public class PersonalLoginActivity extends BaseAppCompatActivity implements GPlusFragment.SignInListener{

    LinearLayout confirmPasswordLayout;
    LinearLayout forgetPasswordLayout;
    LinearLayout orLayout;
    TextView newMemberLabel;
    TextView forgotPasswordLabel;
    TextView skipLabel;
    com.google.firebase.auth.FirebaseAuth firebaseAuth;
    com.google.firebase.auth.FirebaseAuth.AuthStateListener firebaseAuthListener;
    FrameLayout facebookFrame;
    FrameLayout gmailFrame;
    CallbackManager facebookCallbackManager;
    LoginButton facebookLoginButton;
    TextView acceptanceText;
    LinearLayout acceptanceLayout;
    CheckBox acceptanceCheckbox;
    /**
     * Set by onSignedIn before the sync starts and read by performGmailLogin once the sync
     * succeeds, so it must be assigned before LOGINGMAIL is run.
     */
    GoogleSignInAccount signInAccount;
    Vibrator vibrator;
    /**
     * Replaced by a new instance on every startSync call; it stays null until the first sync,
     * which is why onDestroy checks it before stopping it.
     */
    SyncTask syncTask;
    /**
     * Rebuilt on each performSkip by setupShakeAnimation, which also sets vibrator; both must be
     * set up before they are started.
     */
    ObjectAnimator objAnimator;
    /**
     * Holds the most recently shown consent dialog so onDestroy can detach its dismiss listener
     * and close it.
     */
    public Dialog consentDlg;
    /**
     * Remembers which action to run once an asynchronous step finishes; it is read by the sync
     * handler and by the permission result.
     */
    PendingAction pendingAction;
    RelativeLayout signUpLayout;
    RelativeLayout skipLayout;
    TextView signInLabel;
    EditText userNameField;
    EditText emailField;
    EditText passwordField;
    EditText confirmPasswordField;
    LinearLayout userNameLayout;
    /**
     * Only permission results with this code are handled in onRequestPermissionsResult; any other
     * code goes to the superclass.
     */
    private final int REQUEST_CODE_LOGIN_ACTIVITY = 124;
    /**
     * The sync handler and the consent dismiss listener switch on these values. GENERAL_ACCEPT and
     * DELETE_ACCOUNT have no perform method behind them, so for those values the dismiss listener
     * only refreshes the checkbox.
     */
    enum PendingAction {
        SKIP,
        LOGIN,
        REGISTER,
        LOGINFB,
        LOGINGMAIL,
        GENERAL_ACCEPT,
        DELETE_ACCOUNT
    }
    /**
     * isLoginMode is true while the sign-in form is shown and false for the sign-up form; onCreate
     * leaves it true. fromPreferences comes from the launching intent.
     */
    Boolean isLoginMode = false, fromPreferences = false;
    String logTag = "FacebookTag";
    /**
     * This plain text is shown only until onCreate replaces it with the HTML version that carries
     * the links.
     */
    String termsCondition = "I have read and accept termscondition and privacypolicy";
    /**
     * Armed by the first back press and cleared 2000 ms later, so only a second press within that
     * window leaves the screen.
     */
    private boolean backPressedOnce = false;
    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * constructs the activity. SyncTask delivers its result here as a Bundle boolean under
     * "state".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean success = msg.getData().getBoolean("state");
            // Stops the task if it still reports running before any follow-up action is taken.
            if (syncTask.isRunning()) {
                syncTask.stop();
            }
            if (success) {
                AppPreferences.getInstance(PersonalLoginActivity.this);

                // Runs the action that started the sync. GENERAL_ACCEPT and DELETE_ACCOUNT match
                // no case here and do nothing.
                switch (pendingAction) {
                    case LOGIN:
                        performLogin();
                        break;
                    case SKIP:
                        performSkip();
                        break;
                    case REGISTER:
                        performRegister();
                        break;
                    case LOGINFB:
                        performFacebookLogin();
                        break;
                    case LOGINGMAIL:
                        performGmailLogin();
                        break;
                }
            } else {
               // On failure the pending action is not run; the user has to tap again, which starts
               // a new sync.
               AppUtils.showToast(getResources().getString(R.string.synchronization_failed), PersonalLoginActivity.this);
            }
        }
    };


    /**
     * Exchanges the Facebook access token for a Firebase credential and signs in to Firebase. The
     * outcome is only logged, or shown as a toast on failure; LoginPreferences is not touched
     * here.
     */
    private void handleFacebookAccessToken(AccessToken token) {
        Log.d(logTag, "handleFacebookAccessToken:" + token);

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Log.d(logTag, "signInWithCredential:onComplete:" + task.isSuccessful());
                        if (!task.isSuccessful()) {
                            Log.w(logTag, "signInWithCredential", task.getException());
                            Toast.makeText(PersonalLoginActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * A fresh SyncTask is created each time. The handler is attached before start so that the
     * completion message reaches the handler above.
     */
    private void startSync() {
        syncTask = new SyncTask(PersonalLoginActivity.this);
        syncTask.prepare();
        syncTask.setHandler(handler);
        syncTask.start();
    }

    /**
     * Clicks the SDK LoginButton from code to start the Facebook flow. Its result returns through
     * onActivityResult into facebookCallbackManager and then to the callback registered in
     * setupFacebookLogin.
     */
    private void performFacebookLogin()
    {
        facebookLoginButton.performClick();
    }

    /**
     * Builds the Google sign-in from signInAccount. The device account name is filled in only when
     * LoginPreferences says access was granted; otherwise it stays empty, and a different
     * analytics event is logged.
     */
    private void performGmailLogin() {
        LoginPreferences prefs = LoginPreferences.getInstance(PersonalLoginActivity.this);
        String accountName = "";
        CloudAccount cloudAccount = new CloudAccount();
        if(prefs.isAccess())
        {
            accountName = AppUtils.getGoogleAccountName(PersonalLoginActivity.this);
            AppUtils.logFirebaseEvent(PersonalLoginActivity.this, "PersonalLoginActivity", "loginGmailpermitYES", "loginGmailpermitYES");
        }
        else
        {
            AppUtils.logFirebaseEvent(PersonalLoginActivity.this, "PersonalLoginActivity", "loginGmailpermitNO", "loginGmailpermitNO");
        }
        // The skip flag and the profile fields are stored before CloudAccount is called, so they
        // are already in LoginPreferences when the sign-in runs.
        prefs.setSkip(true);
        prefs.setEmailId(signInAccount.getEmail());
        prefs.setLoginType(2);
        prefs.setUsername(signInAccount.getDisplayName());
        // A missing photo URL is stored as an empty string.
        prefs.setIcon(signInAccount.getPhotoUrl() != null ? signInAccount.getPhotoUrl().toString() : "");
        cloudAccount.signInWithGmail(accountName, signInAccount.getEmail(), PersonalLoginActivity.this, true, fromPreferences);
    }

    /**
     * Reads the email and password fields when it runs, which is after the sync finishes, not when
     * the button was tapped. Edits made during the sync are therefore what gets sent.
     */
    private void performLogin()
    {
        LoginPreferences prefs = LoginPreferences.getInstance(PersonalLoginActivity.this);
        CloudAccount cs = new CloudAccount();
        prefs.setSkip(true);

        String accountName = "";
        if(prefs.isAccess())
        {
            accountName = AppUtils.getGoogleAccountName(PersonalLoginActivity.this);
            AppUtils.logFirebaseEvent(PersonalLoginActivity.this, "PersonalLoginActivity", "SignInUserpermission", "SignInUserpermission");
        }
        else
        {
            AppUtils.logFirebaseEvent(PersonalLoginActivity.this, "PersonalLoginActivity", "SignInUserNopermission", "SignInUserNopermission");
        }
        cs.signInWithUserId(accountName, emailField.getText().toString(), passwordField.getText().toString(), PersonalLoginActivity.this, true, fromPreferences);
    }

    /**
     * Works like performLogin but also sends the user name field to CloudAccount.signUp. Like
     * performLogin, it relies on validateInput having passed before the sync started.
     */
    private void performRegister()
    {
        CloudAccount cs = new CloudAccount();
        LoginPreferences prefs = LoginPreferences.getInstance(PersonalLoginActivity.this);
        prefs.setSkip(true);

        String accountName = "";
        if(prefs.isAccess())
        {
            accountName = AppUtils.getGoogleAccountName(PersonalLoginActivity.this);
            AppUtils.logFirebaseEvent(PersonalLoginActivity.this, "PersonalLoginActivity", "SignUpUserpermission", "SignUpUserpermission");
        }
        else
        {
            AppUtils.logFirebaseEvent(PersonalLoginActivity.this, "PersonalLoginActivity", "SignUpUserNopermission", "SignUpUserNopermission");
        }
        cs.signUp(userNameField.getText().toString(), accountName, emailField.getText().toString(), passwordField.getText().toString(), PersonalLoginActivity.this, true, fromPreferences);
    }

    //---------------start facebook code----------
    private void setupFacebookLogin()
    {
        // Must run before any activity result arrives, because facebookCallbackManager is created
        // here and onActivityResult forwards to it without a null check; onCreate calls this
        // method.
        facebookLoginButton = (LoginButton)findViewById(R.id.button_facebook_login);
        facebookLoginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        // The visible Facebook button goes straight to the SDK login only when the stored
        // acceptance flag is set and the checkbox is ticked. A stored flag with the box unticked
        // clears the flag first; in every other case the consent dialog opens with LOGINFB.
        findViewById(R.id.btnfb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences appPrefs = AppPreferences.getInstance(PersonalLoginActivity.this);
                if (appPrefs.isGeneralAccepted()) {
                    if (acceptanceCheckbox.isChecked()) {
                        pendingAction = PendingAction.LOGINFB;
                        performFacebookLogin();
                        AppUtils.logFirebaseEvent(PersonalLoginActivity.this, "PersonalLoginActivity", "FbLogin", "loginwithfacebook");
                        return;
                    } else
                        appPrefs.setGeneralAccepted(false);
                }
                showConsentDialog("General", PendingAction.LOGINFB);
            }
        });
        // Holds the activity results that onActivityResult forwards, and routes them to the
        // callback registered below.
        facebookCallbackManager = CallbackManager.Factory.create();

        facebookLoginButton.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A success result without an access token is only logged and no profile is
                // fetched.
                if(loginResult.getAccessToken() != null)
                {
                    Log.d(logTag, "facebook:onSuccess:" + loginResult);
                    // Fetches the user's own profile asynchronously; the fields requested are set
                    // below before executeAsync.
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // With no profile data, the SDK session is ended and nothing is stored
                            // or signed in.
                            if (object == null) {
                                Log.d(logTag, "facebook:profile request returned no data");
                                LoginManager.getInstance().logOut();
                                return;
                            }
                            LoginPreferences prefs = LoginPreferences.getInstance(PersonalLoginActivity.this);
                            CloudAccount cloudAccount = new CloudAccount();
                            String accountName = "";
                            if(prefs.isAccess())
                            {
                                accountName = AppUtils.getGoogleAccountName(PersonalLoginActivity.this);
                                AppUtils.logFirebaseEvent(PersonalLoginActivity.this, "PersonalLoginActivity", "loginFACebookpermitYES", "loginFACebookpermit");
                            }
                            else
                            {
                                AppUtils.logFirebaseEvent(PersonalLoginActivity.this, "PersonalLoginActivity", "loginFACebookpermitNO", "loginFACebookpermit");
                            }
                            // Each getString throws when its key is missing, and that skips the
                            // rest of the block. For example, with no "first_name" the skip flag
                            // is already set, but user name, login type 3, email and icon are all
                            // left unset.
                            try {
                                prefs.setSkip(true);
                                prefs.setUsername(object.getString("first_name"));
                                prefs.setLoginType(3);
                                if (object.has("email")) {
                                    prefs.setEmailId(object.getString("email"));
                                }
                                // The icon is stored as a Graph picture URL built from the profile
                                // id.
                                String url = "https://graph.facebook.com/" + object.getString("id") + "/picture?type=large";
                                prefs.setIcon(url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The CloudAccount identifier prefers the email and falls back to the
                            // profile id. If reading fails it stays empty and is still passed on.
                            String id = "";
                            try {
                                if (object.has("email")) {
                                    id = object.getString("email");
                                } else {
                                    id = object.getString("id");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // After handing the identifier to CloudAccount, the SDK session is
                            // ended, so the next button press starts a new Facebook login.
                            cloudAccount.signInWithFacebook(accountName, id, PersonalLoginActivity.this, true, fromPreferences);
                            LoginManager.getInstance().logOut();
                        }
                    });
                    Bundle parameters = new Bundle();
                    // Sets the fields the Graph request asks for; "email" can still be absent from
                    // the reply, which is why has("email") is checked above.
                    parameters.putString("fields", "id, first_name, last_name, email,picture");
                    request.setParameters(parameters);
                    // The profile request runs in the background while the Firebase sign-in below
                    // starts at once; the two complete in no fixed order.
                    request.executeAsync();
                    handleFacebookAccessToken(loginResult.getAccessToken());
                }
                else
                {
                    Log.d(logTag, "facebook:Logout");
                }
            }

            @Override
            public void onCancel()
            {
                Log.d(logTag, "facebook:onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(logTag, "facebook:onError", error);
            }
        });

    }

    /**
     * Forwards every result to the Facebook callback manager first, so the LoginResult callbacks
     * fire, and then lets the superclass handle the result too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    //---------------end facebook code----------
    //---------------start gmail code----------
    private void setupGmailFrame() {
        gmailFrame.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

            }

        });

    }

    //---------------end gmail code----------


    @Override
    public void onBackPressed() {

        if (backPressedOnce) {
            super.onBackPressed();
        } else {
            backPressedOnce = true;
            Toast.makeText(this, "Press again to exit app", Toast.LENGTH_SHORT).show();
            // Posted on the main looper so the flag is reset on the UI thread after 2000 ms.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }
    /**
     * Checks fields in a fixed order and reports only the first failure as a toast. With isSignUp
     * false, an email of "ann@host" fails the pattern and shows email_validation before the
     * password is looked at. The user name and the confirm password are checked only when isSignUp
     * is true.
     */
    private boolean validateInput(boolean isSignUp)
    {
        String errMsg = "";
        if(isSignUp && (userNameField.getText().toString() == null || userNameField.getText().toString().equals(""))) {
            errMsg = getResources().getString(R.string.username_validation);
        }
        else if(emailField.getText().toString() == null || emailField.getText().toString().equals(""))
        {
            errMsg = getResources().getString(R.string.email_validation);
        }
        else if(!isValidEmail(emailField.getText().toString()))
        {
            errMsg = getResources().getString(R.string.email_validation);
        }
        else if (passwordField.getText().toString() == null || passwordField.getText().toString().equals(""))
        {
            errMsg = getResources().getString(R.string.password_empty);
        }
        else if(isSignUp)
        {
            // Reached only on sign-up once email and password have passed. The confirm field must
            // be non-empty and equal the password exactly; "abc" against "abc " counts as a
            // mismatch.
            if(confirmPasswordField.getText().toString() == null || confirmPasswordField.getText().toString().equals(""))
            {
                errMsg = getResources().getString(R.string.confirm_password_empty);
            }
            else if(!passwordField.getText().toString().equals(confirmPasswordField.getText().toString()))
            {
                errMsg = getResources().getString(R.string.mismatch_password);
            }
            else
            {
                return true;
            }
        } else
            return true;
        // Reached only when one of the checks above set errMsg; every passing path has already
        // returned true.
        AppUtils.showToast(errMsg, this);
        return false;

    }

    /**
     * Fetches the vibrator and builds a scale animation on skipLayout. It grows to 1.5 times its
     * size in 200 ms, and with one REVERSE repeat it shrinks back, so a run lasts about 400 ms
     * with a bounce interpolator.
     */
    private void setupShakeAnimation()
    {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        PropertyValuesHolder scalex = PropertyValuesHolder.ofFloat("scaleX", 1.5f);
        PropertyValuesHolder scaley = PropertyValuesHolder.ofFloat("scaleY", 1.5f);
        objAnimator = ObjectAnimator.ofPropertyValuesHolder(skipLayout, scalex, scaley);
        objAnimator.setDuration(200);
        objAnimator.setRepeatCount(1);
        objAnimator.setRepeatMode(ValueAnimator.REVERSE);
        objAnimator.setInterpolator(new BounceInterpolator());
    }
    /**
     * Shows the terms dialog with the current dark mode setting and stores it in consentDlg. The
     * dismiss listener runs the given action on every dismissal and does not check acceptance
     * itself. LOGIN, REGISTER and LOGINGMAIL are called directly here, without the sync that the
     * button paths run first.
     */
    private void showConsentDialog(String activity, final PendingAction action) {
        Dialog dialog = new TermsAcceptanceDialog(BaseAppCompatActivity.isDarkModeActive(), this, activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside touches cannot close it; only the dialog's
        // own code can dismiss it and trigger the action.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        consentDlg = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                switch (action) {
                    case LOGIN:
                        performLogin();
                        break;
                    case SKIP:
                        performSkip();
                        break;
                    case REGISTER:
                        performRegister();
                        break;
                    case DELETE_ACCOUNT:
                        break;
                    case LOGINFB:
                        performFacebookLogin();
                        break;
                    case LOGINGMAIL:
                        performGmailLogin();
                        break;
                }
                // After the action, the checkbox is set to match the stored acceptance flag,
                // whatever the dialog did to it.
                acceptanceCheckbox.setChecked(AppPreferences.getInstance(PersonalLoginActivity.this).isGeneralAccepted());
            }
        });
    }
    public boolean isValidEmail(String email)
    {
        Pattern p = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(email);
        return m.matches();
    }
    /**
     * Vibrates for 100 ms and starts the shake, then decides where to go. If skip was not yet
     * stored, it stores it and opens the main activity. If skip was already stored, it opens the
     * main activity only when this screen was not opened from preferences. The activity always
     * finishes at the end.
     */
    public void performSkip() {
        AppUtils.logFirebaseEvent(this, "PersonalLoginActivity", "SkipLoginSignUp", "SkipLoginSignUp");
        setupShakeAnimation();
        vibrator.vibrate(100);
        objAnimator.start();
        final LoginPreferences loginPreferences = LoginPreferences.getInstance(PersonalLoginActivity.this);
        if(!loginPreferences.isSkip())
        {
            loginPreferences.setSkip(true);
            Intent goToMainAct = new Intent();
            // The main activity is named by package and class string rather than by class
            // reference.
            goToMainAct.setClassName("com.pack.myshiftwork", "com.pack.myshiftwork.Activities.MyShiftWork");
            startActivity(goToMainAct);
        }
        else
        {
            if (!fromPreferences) {
                // came from being not logged in
                Intent goToMainAct = new Intent();
                goToMainAct.setClassName("com.pack.myshiftwork", "com.pack.myshiftwork.Activities.MyShiftWork");
                startActivity(goToMainAct);
            }
        }
        finish();
    }

    //------------start base login code-------------
    @Override
    public void onSignedIn(GoogleSignInAccount signInAcc)
    {
        pendingAction = PendingAction.LOGINGMAIL;
        signInAccount = signInAcc;
        startSync();
        AppUtils.logFirebaseEvent(PersonalLoginActivity.this, "PersonalLoginActivity", "GmailLogin", "loginwithgmail");

    }
    //----------end base login code-----------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the Facebook SDK before setContentView inflates the layout that holds the
        // SDK LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Computes a SHA digest of each signing certificate of the package and logs it as Base64.
        // A missing package or digest algorithm is silently ignored and setup continues.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.pack.myshiftwork",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        setContentView(R.layout.activity_login);
        AppUtils.logFirebaseEvent(this, "PersonalLoginActivity", "LoginEnter", "UserEnter");

        firebaseAuth = com.google.firebase.auth.FirebaseAuth.getInstance();
        // Only logs whether a Firebase user is signed in; it changes no state.
        firebaseAuthListener = new com.google.firebase.auth.FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(com.google.firebase.auth.FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d(logTag, "onAuthStateChanged:signed_in:" + user.getUid());
                } else {
                    // User is signed out
                    Log.d(logTag, "onAuthStateChanged:signed_out");
                }

            }
        };
        signUpLayout = (RelativeLayout)findViewById(R.id.lySignUp);
        skipLayout = (RelativeLayout)findViewById(R.id.lySkip);
        orLayout = (LinearLayout)findViewById(R.id.orLayout);
        acceptanceLayout = (LinearLayout)findViewById(R.id.acceptanceLayout);
        // Hidden here and made visible again by the form setup below, so it is shown in both
        // sign-in and sign-up forms.
        acceptanceLayout.setVisibility(View.GONE);
        acceptanceCheckbox = (CheckBox) findViewById(R.id.acceptanceCheckbox);
        acceptanceText = (TextView) findViewById(R.id.acceptanceCheckboxTv);
        // Linkify runs on this plain text. The setText with Html.fromHtml further down replaces
        // that text, so the tappable links are the anchor tags in the HTML, made clickable by
        // LinkMovementMethod.
        acceptanceText.setText(termsCondition);
        skipLabel = (TextView)findViewById(R.id.lblSkip);
        // The HTML holds two anchors that share one link target and differ only in the "author"
        // query value.
        termsCondition = "<html>" +
                "I have read and accept <a href=\"sample-activity://privacypolicy?author=terms\">Terms & Condition</a> and <a href=\"sample-activity://privacypolicy?author=privacy\">Privacy Policy</a>" +
                "</html>";
        Pattern termsActivity = Pattern.compile("termscondition");

        Linkify.addLinks(acceptanceText, termsActivity, "https://");
        Pattern privacyActivity = Pattern.compile("privacypolicy");

        Linkify.addLinks(acceptanceText, privacyActivity, "sample-activity://");
        acceptanceText.setText(Html.fromHtml(termsCondition));
        acceptanceText.setMovementMethod(LinkMovementMethod.getInstance());
        emailField = (EditText)findViewById(R.id.txtEmailAddress);
        userNameField = (EditText)findViewById(R.id.txtUserName);
        passwordField = (EditText)findViewById(R.id.txtPassword);
        confirmPasswordField = (EditText)findViewById(R.id.txtConfirmPassword);
        confirmPasswordLayout = (LinearLayout)findViewById(R.id.lyConfirmPassword);
        userNameLayout = (LinearLayout)findViewById(R.id.lyUsername);
        forgetPasswordLayout = (LinearLayout)findViewById(R.id.lyForgetPassword);
        newMemberLabel = (TextView)findViewById(R.id.lblNewMember);
        signInLabel = (TextView)findViewById(R.id.lblSignin);
        forgotPasswordLabel = (TextView)findViewById(R.id.lblForgotpassword);
        facebookFrame = (FrameLayout)findViewById(R.id.frameFB);
        gmailFrame = (FrameLayout)findViewById(R.id.frameGmail);
        // Forced to false just before the check, so the first branch runs: it shows the sign-in
        // form with the social buttons and the acceptance row, and leaves isLoginMode true.
        isLoginMode = false;
        if(!isLoginMode)
        {
            confirmPasswordField.setVisibility(View.GONE);
            confirmPasswordLayout.setVisibility(View.GONE);
            userNameLayout.setVisibility(View.GONE);
            acceptanceLayout.setVisibility(View.VISIBLE);
            signInLabel.setText(getResources().getString(R.string.login_signin));
            newMemberLabel.setText(getResources().getString(R.string.login_new_member));
            isLoginMode = true;
            facebookFrame.setVisibility(View.VISIBLE);
            orLayout.setVisibility(View.VISIBLE);
            gmailFrame.setVisibility(View.VISIBLE);
        }
        else
        {
            acceptanceLayout.setVisibility(View.VISIBLE);
            confirmPasswordField.setVisibility(View.VISIBLE);
            confirmPasswordLayout.setVisibility(View.VISIBLE);
            userNameLayout.setVisibility(View.VISIBLE);
            newMemberLabel.setText(getResources().getString(R.string.login_already_member));
            isLoginMode = false;
            signInLabel.setText(getResources().getString(R.string.login_signup));
            facebookFrame.setVisibility(View.GONE);
            orLayout.setVisibility(View.GONE);
            gmailFrame.setVisibility(View.GONE);
        }
        // fromPreferences defaults to false when the intent has no extras or no
        // "isPreferencesActivityKey" value.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromPreferences = getIntent().getExtras().getBoolean("isPreferencesActivityKey", false);
        }
        // Unticking clears the stored acceptance flag. Ticking does not set it, so acceptance is
        // only stored through the consent dialog.
        acceptanceCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked)
                    AppPreferences.getInstance(PersonalLoginActivity.this).setGeneralAccepted(false);
            }
        });
        // Opens the terms dialog on its own. With GENERAL_ACCEPT, its dismissal runs no action and
        // only syncs the checkbox.
        findViewById(R.id.showConsentRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = PendingAction.GENERAL_ACCEPT;
                showConsentDialog("General", pendingAction);
            }
        });
        // The main button signs up or signs in depending on isLoginMode, after validateInput. If
        // the terms are stored as accepted and the box is ticked, it starts the sync at once.
        // Otherwise a stored flag with the box unticked is cleared, and the consent dialog is
        // shown with REGISTER or LOGIN.
        signUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLoginMode) {
                    if (validateInput(true)) {
                        AppPreferences appPrefs = AppPreferences.getInstance(PersonalLoginActivity.this);
                        if (appPrefs.isGeneralAccepted()) {
                            if (acceptanceCheckbox.isChecked()) {
                                pendingAction = PendingAction.REGISTER;
                                startSync();
                                return;
                            } else
                                appPrefs.setGeneralAccepted(false);
                        }
                        showConsentDialog("General", PendingAction.REGISTER);
                    }
                } else {
                    if (validateInput(false)) {
                        AppPreferences appPrefs = AppPreferences.getInstance(PersonalLoginActivity.this);
                        if (appPrefs.isGeneralAccepted()) {
                            if (acceptanceCheckbox.isChecked()) {
                                pendingAction = PendingAction.LOGIN;
                                startSync();
                                return;
                            } else
                                appPrefs.setGeneralAccepted(false);
                        }
                        showConsentDialog("General", PendingAction.LOGIN);
                    }
                }
            }
        });
        // Skip checks only the stored acceptance flag, not the checkbox; without the flag it goes
        // through the consent dialog with SKIP.
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppPreferences appPrefs = AppPreferences.getInstance(PersonalLoginActivity.this);
                if (appPrefs.isGeneralAccepted()) {
                    performSkip();
                } else {
                    showConsentDialog("General", PendingAction.SKIP);
                }
            }
        });
        // Opens ForgetPasswordActivity and finishes this screen, so returning from there does not
        // come back here through the back stack.
        forgetPasswordLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick (View v)
            {
                AppUtils.logFirebaseEvent(PersonalLoginActivity.this, "PersonalLoginActivity", "ForgetPassword", "ForgetPassword");
                startActivity(new Intent(getApplicationContext(), ForgetPasswordActivity.class));
                PersonalLoginActivity.this.finish();
            }
        });
        // Switches between the two forms. Sign-in mode hides the confirm and user name rows and
        // shows the Facebook, Google and "or" rows; sign-up mode does the reverse. isLoginMode is
        // flipped to match, and the acceptance row stays visible in both.
        newMemberLabel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick (View v)
            {
                if(!isLoginMode)
                {
                    confirmPasswordField.setVisibility(View.GONE);
                    confirmPasswordLayout.setVisibility(View.GONE);
                    userNameLayout.setVisibility(View.GONE);
                    signInLabel.setText(getResources().getString(R.string.login_signin));
                    newMemberLabel.setText(getResources().getString(R.string.login_new_member));
                    isLoginMode = true;
                    facebookFrame.setVisibility(View.VISIBLE);
                    orLayout.setVisibility(View.VISIBLE);
                    gmailFrame.setVisibility(View.VISIBLE);
                    AppUtils.logFirebaseEvent(PersonalLoginActivity.this, "PersonalLoginActivity", "NewMember", "NewMember");
                }
                else
                {

                    confirmPasswordField.setVisibility(View.VISIBLE);
                    confirmPasswordLayout.setVisibility(View.VISIBLE);
                    acceptanceLayout.setVisibility(View.VISIBLE);
                    newMemberLabel.setText(getResources().getString(R.string.login_already_member));
                    userNameLayout.setVisibility(View.VISIBLE);
                    isLoginMode = false;
                    signInLabel.setText(getResources().getString(R.string.login_signup));
                    AppUtils.logFirebaseEvent(PersonalLoginActivity.this, "PersonalLoginActivity", "AlreadyMember", "AlreadyMember");
                    facebookFrame.setVisibility(View.GONE);
                    orLayout.setVisibility(View.GONE);
                    gmailFrame.setVisibility(View.GONE);
                }

            }

        });

        //--------setup fb
        setupFacebookLogin();
        setupGmailFrame();
        // Adds the same ripple colour to each tappable area; gmailFrame gets none here.
        ViewUtils.setRipple(facebookFrame, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(forgetPasswordLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(signUpLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(newMemberLabel, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(skipLayout, getResources().getColor(R.color.pref_sub_title_color));
    }

    /**
     * Stops a running sync so its handler does not run a pending action after the activity is
     * gone. The dialog's dismiss listener is removed before dismissing, so closing it here does
     * not trigger performLogin or the others.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (syncTask!= null && syncTask.isRunning())
            syncTask.stop();
        if (consentDlg!= null && consentDlg.isShowing()) {
            consentDlg.setOnDismissListener(null);
            consentDlg.dismiss();
        }
    }

    /**
     * Back in sign-in mode switches to the sign-up form and returns false without calling the
     * superclass. In sign-up mode opened from preferences, it opens PreferencesActivity, finishes,
     * and still passes the key on. Otherwise the key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(isLoginMode)
            {
                acceptanceLayout.setVisibility(View.VISIBLE);
                confirmPasswordField.setVisibility(View.VISIBLE);
                confirmPasswordLayout.setVisibility(View.VISIBLE);
                newMemberLabel.setText(getResources().getString(R.string.login_already_member));
                isLoginMode = false;
                signInLabel.setText(getResources().getString(R.string.login_signup));
                userNameLayout.setVisibility(View.VISIBLE);
                facebookFrame.setVisibility(View.GONE);
                orLayout.setVisibility(View.GONE);
                gmailFrame.setVisibility(View.GONE);
                return false;
            }
            else if (fromPreferences) {
                startActivity(new Intent(this, PreferencesActivity.class));
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * An empty result array, as from an interrupted request, is ignored. Results are collected
     * into a map keyed by permission, and then only the GET_ACCOUNTS entry decides the outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_LOGIN_ACTIVITY: {
                if (grantResults.length == 0) {
                    break;
                }
                Map<String, Integer> perms = new HashMap<>();
                // GET_ACCOUNTS is pre-set to granted. If the result arrays leave it out, this
                // branch treats it as granted; an interrupted request with empty arrays is
                // ignored above. permissions and grantResults are read pairwise, so they are
                // assumed to have equal length.
                perms.put(Manifest.permission.GET_ACCOUNTS, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                AppPreferences appPrefs = AppPreferences.getInstance(PersonalLoginActivity.this);
                // When granted, skip and access are stored as true. The pending action then runs
                // directly if the terms are stored as accepted; otherwise the consent dialog opens
                // with the same action. GENERAL_ACCEPT and DELETE_ACCOUNT hit the default and
                // return with no dialog.
                if (perms.get(Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {

                    LoginPreferences loginPref = LoginPreferences.getInstance(PersonalLoginActivity.this);
                    loginPref.setSkip(true);
                    loginPref.setAccess(true);
                    switch (pendingAction) {
                        case SKIP:
                            if (appPrefs.isGeneralAccepted()) {
                                performSkip();
                                return;
                            } else {
                                pendingAction = PendingAction.SKIP;
                            }
                            break;
                        case LOGIN:
                            if (appPrefs.isGeneralAccepted()) {
                                performLogin();
                                return;
                            } else {
                                pendingAction = PendingAction.LOGIN;
                            }
                            break;
                        case REGISTER:
                            if (appPrefs.isGeneralAccepted()) {
                                performRegister();
                                return;
                            } else {
                                pendingAction = PendingAction.REGISTER;
                            }
                            break;
                        case LOGINFB:
                            if (appPrefs.isGeneralAccepted()) {
                                performFacebookLogin();
                                return;
                            } else {
                                pendingAction = PendingAction.LOGINFB;
                            }
                            break;
                        case LOGINGMAIL:
                            if (appPrefs.isGeneralAccepted()) {
                                performGmailLogin();
                                return;
                            } else {
                                pendingAction = PendingAction.LOGINGMAIL;
                            }
                            break;
                        default: return;
                    }
                    showConsentDialog("General", pendingAction);
                }
                else {
                    // When denied, for example permissions ["GET_ACCOUNTS"] with grantResults
                    // [DENIED], the map entry becomes DENIED. Skip is stored as true and access as
                    // false, and the main activity opens without running the pending action.
                    LoginPreferences loginPrefs = LoginPreferences.getInstance(PersonalLoginActivity.this);
                    loginPrefs.setSkip(true);
                    loginPrefs.setAccess(false);
                    Intent goToMainAct = new Intent();
                    goToMainAct.setClassName("com.pack.myshiftwork", "com.pack.myshiftwork.Activities.MyShiftWork");
                    startActivity(goToMainAct);
                    finish();

                }
                break;
            }
            // Results for other request codes are handed to the superclass unchanged.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
