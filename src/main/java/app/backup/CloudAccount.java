/*
 * Talks to the account and backup web service: it builds form parameters for sign-in, sign-up and
 * backup creation, posts them over HTTP, parses the reply as JSON, stores the returned account id
 * and token in preferences, then opens another screen or the create-backup dialog. Most request
 * methods store the context and parameter list in fields and start the inner AsyncTask, which
 * reads those same fields in the background and then branches on the request URL and on error
 * codes found in the reply text. signInWithEmail instead runs the request on the calling thread
 * and handles the reply itself. On these paths the stored context is cast to Activity, so it must
 * be one.
 */
package app.backup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import app.ads.LoginPreferences;
import app.ads.SyncPreferences;
import app.util2.AppUtils;

import com.pack.myshiftwork.Activities.BaseAppCompatActivity;
import com.pack.myshiftwork.Activities.PreferencesActivity;
import com.pack.myshiftwork.DownloadUploadService.DataUploadService;
import com.pack.myshiftwork.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds the state of one request at a time in its fields, so separate requests are
 * best given separate instances.
 */
public class CloudAccount {

    public ProgressDialog progressDialog = null;
    /**
     * Read once when the class loads, from the myshiftwork.server system property if set; endpoint
     * paths are appended directly, so the value must end with a slash, e.g. the default plus
     * "api/account.ashx?sign_in".
     */
    static String baseUrl = System.getProperty("myshiftwork.server", "https://services.rosterhub.example/");

    /**
     * Overwritten by every fetchJson call and shared by all requests made on this instance.
     */
    InputStream responseStream = null;
    String responseText = "";
    /**
     * fetchJson compares its method argument against these two fields by reference; the callers
     * here pass the fields themselves.
     */
    String methodPost = "POST";
    String methodGet = "GET";
    /**
     * Set by each request method just before its task starts; the task reads this field when it
     * runs, so a second request on the same instance before the first finishes would send the
     * newer list.
     */
    List<NameValuePair> requestParams;
    /**
     * Shared with the inner task and the openAfter methods, which show dialogs, start activities
     * and finish the screen through it.
     */
    Context context;

    public void showCreateBackupDialog(final Context context) {
        this.context = context;
        LayoutInflater layoutInflaterAndroid = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The root view is looked up through an Activity cast, so the context passed in must be an
        // Activity.
        View mView = layoutInflaterAndroid.inflate(R.layout.dialogcloudlogin, (ViewGroup) ((Activity) context).findViewById(R.id.layout_root));
        final EditText nameField = (EditText) mView.findViewById(R.id.txtEmail);
        final View userField = (EditText) mView.findViewById(R.id.txtUser);
        final View passwordField = (EditText) mView.findViewById(R.id.txtPassword);
        final View confirmField = (EditText) mView.findViewById(R.id.txtConfirmPassword);
        final TextView lengthText = (TextView) mView.findViewById(R.id.tvLength);
        final LinearLayout acceptanceLayout = (LinearLayout) mView.findViewById(R.id.acceptanceLayout);
        // The login dialog layout is reused: every field except the name box and its length
        // counter is hidden.
        acceptanceLayout.setVisibility(View.GONE);
        confirmField.setVisibility(View.GONE);
        passwordField.setVisibility(View.GONE);
        userField.setVisibility(View.GONE);
        lengthText.setVisibility(View.VISIBLE);
        nameField.setHint(context.getResources().getString(R.string.cloud_create_backup_description));
        // Input is capped at 50 characters, matching the denominator in the counter text.
        nameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing "Night" shows "5/50"; the count comes from the field's current text
                // rather than the callback arguments.
                lengthText.setText(nameField.getText().toString().length() + "/50");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        AlertDialog.Builder alert = null;
        if (BaseAppCompatActivity.isDarkModeActive()) {
            alert = new AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
        } else {
            alert = new AlertDialog.Builder(context);
        }
        alert.setTitle(context.getResources().getString(R.string.cloud_create_backup));
        alert.setCancelable(true);
        // A null listener is given here and the real click handler is attached in onShow, so an
        // empty name shows a toast and leaves the dialog open instead of closing it automatically.
        alert.setPositiveButton(context.getResources().getString(R.string.create), null);
        alert.setView(mView);
        final AlertDialog dialog = alert.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The positive button only exists once the dialog is showing, which is why it is
                // fetched inside onShow.
                Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((nameField.getText().toString() == null) || (nameField.getText().toString()).equals("")) {
                            Toast.makeText(context, context.getResources().getString(R.string.name_cant_empty), Toast.LENGTH_SHORT).show();
                        } else {
                            // A fresh instance gets its own context and parameter fields, so the
                            // backup request does not share them with this one.
                            CloudAccount cloudAccount = new CloudAccount();
                            cloudAccount.createBackup((nameField.getText().toString()),context);
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * Starts the task with only the URL and method, so the task's requestUrls has two entries; the
     * create branch of onPostExecute reads only index 0.
     */
    public void createBackup(String backupName,Context context) {
        this.context = context;
        String url = baseUrl + "api/data_backup_service.ashx?create";
        // The account id and token come from preferences saved by an earlier sign-in through
        // saveAccountFromResponse.
        SyncPreferences syncPreferences = SyncPreferences.getInstance(context);
        BasicNameValuePair accountId = new BasicNameValuePair("account_id", String.valueOf(syncPreferences.getAccountId()));
        BasicNameValuePair token = new BasicNameValuePair("token", syncPreferences.getToken());
        BasicNameValuePair backup_name = new BasicNameValuePair("backup_name", backupName);
        BasicNameValuePair device_name = new BasicNameValuePair("device_name", "Android");
        // The device's ANDROID_ID is sent along with the fixed device name "Android".
        String deviceId = getDeviceId(this.context);
        BasicNameValuePair device_id = new BasicNameValuePair("device_id", deviceId);

        requestParams = new ArrayList<NameValuePair>();
        requestParams.add(accountId);
        requestParams.add(token);
        requestParams.add(backup_name);
        requestParams.add(device_name);
        requestParams.add(device_id);

        ServerRequestTask serverRequestTask = new ServerRequestTask();
        serverRequestTask.execute(url, methodPost);
    }

    /**
     * Stores the account from a server reply; requestParams must be in the order the sign-in and
     * sign-up methods build them, with the email address first.
     */
    public void saveAccountFromResponse(JSONObject json, Context context, String requestUrl, List<NameValuePair> requestParams) {

        try {

            SyncPreferences syncPreferences = SyncPreferences.getInstance(context);
            LoginPreferences loginPreferences = LoginPreferences.getInstance(context);
            // getInt and getString throw if a key is missing, which jumps to the catch before
            // anything is saved.
            int accountId = json.getInt("AccountId");
            String token = json.getString("Token");
            Log.e("AccountId", "account" + accountId);

            // Only plain email sign-in copies the profile picture and name; "?gmail_sign_in" and
            // "?fb_sign_in" do not contain this substring, because the text after the question
            // mark differs.
            if (requestUrl.contains("api/account.ashx?sign_in")) {
                loginPreferences.setIcon(json.getString("ProfilePictureUrl"));
                loginPreferences.setUsername(json.getString("UserName"));
            }

            // A new sign-up clears any profile data left from a previous account.
            if (requestUrl.contains("api/account.ashx?sign_up")) {
                loginPreferences.setIcon("");
                loginPreferences.setUsername("");
            }

            syncPreferences.saveToken(token);
            syncPreferences.saveAccountId(accountId);

            if (requestParams != null && requestParams.size() > 0) {

                // Index 0 is saved only if it looks like an email address, checked with
                // isValidEmail.
                if (isValidEmail(requestParams.get(0).getValue())) {
                    loginPreferences.setEmailId(requestParams.get(0).getValue());
                }

                // The password is stored only when index 1 is named "password"; Facebook and Gmail
                // requests put main_user_id there, so no password is saved for them.
                if (requestParams.size() > 1 && "password".equals(requestParams.get(1).getName())) {
                    loginPreferences.setPassword(requestParams.get(1).getValue());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showUploadNotification(Context context){
        CharSequence ticker    = context.getResources().getString(R.string.data_uploading_notification_title);
        CharSequence contentTitle = context.getResources().getString(R.string.data_uploading_notification_title);
        String contentText = context.getResources().getString(R.string.data_uploading);

        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on; creating channel "102" again on
        // later calls reuses the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel nc = new NotificationChannel("102", "Notification", NotificationManager.IMPORTANCE_MAX);
            nc.setDescription("");
            nc.enableLights(true);
            // Vibration pattern is 0 ms delay, 1000 ms on, 500 ms off, 1000 ms on.
            nc.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            nc.enableVibration(true);
            mNM.createNotificationChannel(nc);
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context,"102")
                        .setSmallIcon(R.drawable.clock)
                        .setTicker(ticker)
                        .setWhen(System.currentTimeMillis())
                        .setAutoCancel(true)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText);
        Notification n = mBuilder.build();
        // A fixed notification id of 1 means each new upload notification replaces the previous
        // one.
        mNM.notify(1, n);
    }

    /**
     * Always returns false at once; the real outcome is handled later in
     * ServerRequestTask.onPostExecute.
     */
    public boolean signInWithUserId(String userId, String emailId, String userPassword, Context context, boolean shouldReturnBackHome, boolean shouldNavigatePreferences) {
        this.context = context;
        String url = "";
        // Login type 2 selects the Gmail endpoint, 3 the Facebook endpoint, and any other value
        // the plain email endpoint.
        int accountType = LoginPreferences.getInstance(context).getLoginType();
        if (accountType == 2) {
            url = baseUrl + "api/account.ashx?gmail_sign_in";
        } else if (accountType == 3) {
            url = baseUrl + "api/account.ashx?fb_sign_in";
        } else {
            url = baseUrl + "api/account.ashx?sign_in";
        }

        BasicNameValuePair emailIdId = new BasicNameValuePair("email_address", emailId);
        BasicNameValuePair password = new BasicNameValuePair("password", userPassword);
        BasicNameValuePair main_user_id = new BasicNameValuePair("main_user_id", userId);

        requestParams = new ArrayList<NameValuePair>();
        requestParams.add(emailIdId);
        requestParams.add(password);
        requestParams.add(main_user_id);

        ServerRequestTask serverRequestTask = new ServerRequestTask();
        // The two navigation flags are passed as "true"/"false" strings and become indexes 2 and 3
        // of the task's requestUrls.
        String isShouldGoBackHome = String.valueOf(shouldReturnBackHome);
        String isShouldNavigatePreferences = String.valueOf(shouldNavigatePreferences);
        serverRequestTask.execute(url, methodPost, isShouldGoBackHome ,isShouldNavigatePreferences);

        return false;
    }

    /**
     * Unlike the other sign-in methods, this one calls fetchJson directly and blocks the calling
     * thread until the reply is read.
     */
    public boolean signInWithEmail(String emailId, String userPassword, Context context, boolean shouldReturnBackHome, boolean shouldNavigatePreferences) {
        this.context = context;
        String url = "";

        int accountType = LoginPreferences.getInstance(context).getLoginType();
        if (accountType == 2) {
            url = baseUrl + "api/account.ashx?gmail_sign_in";
        } else if (accountType == 3) {
            url = baseUrl + "api/account.ashx?fb_sign_in";
        } else {
            url = baseUrl + "api/account.ashx?sign_in";
        }
        BasicNameValuePair emailIdId = new BasicNameValuePair("email_address", emailId);
        BasicNameValuePair password = new BasicNameValuePair("password", userPassword);

        requestParams = new ArrayList<NameValuePair>();
        requestParams.add(emailIdId);
        requestParams.add(password);

        // Built in the same layout as the task's arguments, so the openAfter methods can read the
        // flags at indexes 2 and 3.
        String[] requestUrls = {url,methodPost,String.valueOf(shouldReturnBackHome),String.valueOf(shouldNavigatePreferences)};
        JSONObject response = fetchJson(requestUrls[0], requestUrls[1], requestParams);
        if(response != null){
            // The keys are detected by searching the reply text, not by looking up JSON fields.
            if(response.toString().contains("AccountId") || response.toString().contains("Token")) {
                saveAccountFromResponse(response, this.context, requestUrls[0], requestParams);
            }
            // "000" anywhere in the reply counts as success; only plain email sign-in returns
            // true, while Gmail and Facebook successes navigate but still return false.
            if(response.toString().contains("000") && requestUrls[0].contains("api/account.ashx?sign_in")) {
                // isDismiss true means that when neither flag is set, no create-backup dialog is
                // shown.
                openAfterSignIn(requestUrls,true);
                return true;
            }
            else if(response.toString().contains("000") && requestUrls[0].contains("api/account.ashx?gmail_sign_in")) {
                openAfterGmailSignIn(requestUrls,true);
            }
            else if(response.toString().contains("000") && requestUrls[0].contains("api/account.ashx?fb_sign_in")) {
                openAfterFacebookSignIn(requestUrls,true);
            }
        }
        return false;
    }

    public boolean signInWithFacebook(String userId, String emailId, Context context, boolean shouldReturnBackHome, boolean shouldNavigatePreferences) {
        this.context = context;
        String url = baseUrl + "api/account.ashx?fb_sign_in";

        // Parameter order is email then main_user_id, so saveAccountFromResponse finds no password
        // at index 1.
        BasicNameValuePair emailid = new BasicNameValuePair("email_address", emailId);
        BasicNameValuePair main_user_id = new BasicNameValuePair("main_user_id", userId);

        requestParams = new ArrayList<NameValuePair>();
        requestParams.add(emailid);
        requestParams.add(main_user_id);

        ServerRequestTask serverRequestTask = new ServerRequestTask();
        String isShouldGoBackHome = String.valueOf(shouldReturnBackHome);
        String isShouldNavigatePreferences = String.valueOf(shouldNavigatePreferences);
        serverRequestTask.execute(url, methodPost, isShouldGoBackHome, isShouldNavigatePreferences );
        return false;
    }

    public boolean signInWithGmail(String userId, String emailId, Context context, boolean shouldReturnBackHome, boolean shouldNavigatePreferences) {
        this.context = context;
        String url = baseUrl + "api/account.ashx?gmail_sign_in";

        BasicNameValuePair emailid = new BasicNameValuePair("email_address", emailId);
        BasicNameValuePair main_user_id = new BasicNameValuePair("main_user_id", userId);

        requestParams = new ArrayList<NameValuePair>();
        requestParams.add(emailid);
        requestParams.add(main_user_id);

        ServerRequestTask serverRequestTask = new ServerRequestTask();
        String isShouldGoBackHome = String.valueOf(shouldReturnBackHome);
        String isShouldNavigatePreferences = String.valueOf(shouldNavigatePreferences);
        serverRequestTask.execute(url, methodPost, isShouldGoBackHome, isShouldNavigatePreferences );
        return false;
    }

    public void signUp(String displayName, String userId, String emailId, String password, Context context, boolean shouldReturnBackHome, boolean shouldNavigatePreferences) {
        this.context = context;

        String url = baseUrl + "api/account.ashx?sign_up";

        BasicNameValuePair emailid = new BasicNameValuePair("email_address", emailId);
        BasicNameValuePair main_user_id = new BasicNameValuePair("main_user_id", userId);
        BasicNameValuePair user_name = new BasicNameValuePair("UserName", displayName);
        BasicNameValuePair user_password = new BasicNameValuePair("password", password);

        // Order matters: on success onPostExecute reads the email from index 0 and the password
        // from index 1.
        requestParams = new ArrayList<NameValuePair>();
        requestParams.add(emailid);
        requestParams.add(user_password);
        requestParams.add(user_name);
        requestParams.add(main_user_id);

        ServerRequestTask serverRequestTask = new ServerRequestTask();
        String isShouldGoBackHome = String.valueOf(shouldReturnBackHome);
        String isShouldNavigatePreferences = String.valueOf(shouldNavigatePreferences);
        serverRequestTask.execute(url, methodPost, isShouldGoBackHome, isShouldNavigatePreferences );

    }

    public void showUploadingAlert() {
        // Does nothing if no context has been stored yet.
        if (context != null) {
            // Posts the system notification as well as showing the dialog.
            showUploadNotification(context);
            AlertDialog.Builder alertDialogBuilder = null;
            if (BaseAppCompatActivity.isDarkModeActive()){
                alertDialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
            }else {
                alertDialogBuilder = new AlertDialog.Builder(context);
            }
            alertDialogBuilder.setMessage(context.getResources().getString(R.string.data_uploading)).setTitle(context.getResources().getString(R.string.alert))
                    .setCancelable(false).setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                // The OK button only closes the dialog; the upload itself is run by
                // DataUploadService.
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    public String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public boolean isValidEmail(String inputEmail) {
        Pattern emailPattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = emailPattern.matcher(inputEmail);
        return matcher.matches();
    }

    /**
     * Returns the parsed reply, or null when the request, read or parse fails; callers check for
     * null before using it.
     */
    public JSONObject fetchJson(String requestUrl, String method, List<NameValuePair> requestParams) {
        JSONObject json = new JSONObject();
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            X509HostnameVerifier hostNameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            SchemeRegistry registry = new SchemeRegistry();

            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(hostNameVerifier);
            // https is served on port 443 through the SSL socket factory and http on port 80
            // through plain sockets.
            registry.register(new Scheme("https", socketFactory, 443));
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);
            new DefaultHttpClient(mgr, client.getParams());

            HttpsURLConnection.setDefaultHostnameVerifier(hostNameVerifier);

            if (method == methodPost) {

                //Method Post:
                HttpPost request = new HttpPost(requestUrl);
                // POST sends the parameters as an application/x-www-form-urlencoded body.
                HttpEntity httpEntity = new UrlEncodedFormEntity(requestParams);
                request.setEntity(httpEntity);
                HttpResponse response = client.execute(request);
                responseStream = response.getEntity().getContent();
            } else if (method == methodGet) {

                //Method Get:
                String paramString = URLEncodedUtils.format(requestParams, "utf-8");
                requestUrl = requestUrl + "?" + paramString;
                HttpGet request = new HttpGet(requestUrl);
                HttpResponse response = client.execute(request);
                responseStream = response.getEntity().getContent();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // If responseStream is null, building the reader throws and the catch below logs it
            // instead of reading.
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();

            String line = null;
            responseText = "";
            while ((line = reader.readLine()) != null) {
                // Each line is re-terminated with a newline so multi-line replies keep their
                // breaks; the trailing newline does not affect JSON parsing.
                sb.append(line + "\n");
                responseText = sb.toString();
            }

        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        } finally {
            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The connection manager is shut down after every call, so a client is never reused
            // and each call builds its own.
            client.getConnectionManager().shutdown();
        }
        // try parse the string to a JSON object
        try {
            // Empty or non-JSON text throws here, and the method then returns null.
            json = new JSONObject(responseText);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
            json = null;
        }
        return json;
    }

    /**
     * Takes its arguments as URL, method, return-home flag and open-preferences flag; being an
     * inner class it reads the outer requestParams and context fields.
     */
    public class ServerRequestTask extends AsyncTask<String, Void, Boolean> {
        JSONObject json = new JSONObject();
        /**
         * Replaced by the actual argument array in doInBackground, so its length equals the number
         * of arguments passed to execute.
         */
        String[] requestUrls = new String[3];
        @Override
        protected Boolean doInBackground(String... urls) {
            requestUrls = urls;
            json = fetchJson(urls[0], urls[1], requestParams);
            // True when "000" appears anywhere in the reply text; onPostExecute re-examines json
            // itself rather than relying on this flag.
            if (json != null && json.toString().contains("000")) {

                return true;
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (context != null) {
                // A null result from fetchJson (network or parse failure) or an empty object only
                // closes the progress indicator, with no message.
                if (json == null || json.length() <= 0) {
                    AppUtils.dismissProgress();
                    return;
                }
                if (requestUrls[0].contains("api/data_backup_service.ashx?create")) {
                    // optString returns an empty string when ErrorCode is absent, so a reply
                    // without it matches neither code.
                    if ("003".equals(json.optString("ErrorCode"))) {
                        AppUtils.dismissProgress();
                        Toast.makeText(context, context.getResources().getString(R.string.backup_already_exits), Toast.LENGTH_SHORT).show();
                        return;

                    } else if ("000".equals(json.optString("ErrorCode"))) {
                        try {
                            // The new backup id is saved before the upload service is started.
                            SyncPreferences.getInstance(context).saveBackupId(json.getString("BackupId"));
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                        AppUtils.logFirebaseEvent(context,"UploadDatatocloudbackup", "UploadDatatocloudbackup", "UploadDatatocloudbackup");
                        AppUtils.dismissProgress();
                        Intent intent = new Intent(context, DataUploadService.class);
                        context.startService(intent);
                        showUploadingAlert();
                        return;
                    }
                } else {
                    // Any account reply carrying these key names is stored, whatever its error
                    // code.
                    if(json.toString().contains("AccountId") || json.toString().contains("Token")) {
                        saveAccountFromResponse(json, context, requestUrls[0], requestParams);
                    }
                    // "002" anywhere in a sign-up reply is treated as the address being taken.
                    if(json.toString().contains("002") && requestUrls[0].contains("api/account.ashx?sign_up")){
                        AppUtils.dismissProgress();
                        Toast.makeText(context,context.getResources().getString(R.string.user_already_exits),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else if (json.toString().contains("000") && requestUrls[0].contains("api/account.ashx?sign_up")) {
                        LoginPreferences loginPreferences = LoginPreferences.getInstance(context);
                        loginPreferences.setEmailId(requestParams.get(0).getValue());
                        loginPreferences.setPassword(requestParams.get(1).getValue());
                        loginPreferences.setIcon("");
                        loginPreferences.setUsername("");
                        // Type 1 marks an email-and-password login, the plain sign-in branch in
                        // the sign-in methods.
                        loginPreferences.setLoginType(1);
                        AppUtils.dismissProgress();
                        Toast.makeText(context,context.getResources().getString(R.string.signup_sucess),Toast.LENGTH_SHORT).show();

                        Intent intent = null;
                        // Index 3 is checked before index 2, so when both flags are "true" the
                        // preferences screen wins.
                        if(requestUrls[3].contains("true")) {
                            ((Activity) context).finish();
                            intent = new Intent(context, PreferencesActivity.class);
                        }
                        else if(requestUrls[2].contains("true")) {
                            ((Activity) context).finish();
                            intent = new Intent();
                            intent.setClassName("com.pack.myshiftwork","com.pack.myshiftwork.Activities.MyShiftWork");
                        }
                        else{
                            // With neither flag set, sign-up stays on the current screen, whereas
                            // the sign-in branches below show the create-backup dialog.
                            return;
                        }
                        context.startActivity(intent);
                        return;
                    }
                    else if(json.toString().contains("000") && requestUrls[0].contains("api/account.ashx?sign_in")) {
                        openAfterSignIn(requestUrls, false);
                        return;
                    }
                    else if(json.toString().contains("000") && requestUrls[0].contains("api/account.ashx?gmail_sign_in")) {
                        openAfterGmailSignIn(requestUrls, false);
                        return;
                    }
                    else if(json.toString().contains("000") && requestUrls[0].contains("api/account.ashx?fb_sign_in")) {
                        openAfterFacebookSignIn(requestUrls, false);
                        return;
                    }
                    else if(!json.toString().contains("ErrorCode")){
                        AppUtils.dismissProgress();
                        return;
                    }
                    // Any other reply, e.g. ErrorCode "001" from sign-in, shows the sign-in failed
                    // toast.
                    AppUtils.dismissProgress();
                    Toast.makeText(context,context.getResources().getString(R.string.signin_failed),Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Reached when no context is stored, or for a backup create reply whose code is
            // neither "000" nor "003".
            AppUtils.dismissProgress();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The context is cast to Activity here on every task run, and the progress indicator
            // is skipped if that activity is already finishing.
            if (!((Activity) context).isFinishing()) {
                AppUtils.showProgress(context);
            }
        }
    }

    /**
     * Closes progress first, then opens preferences if index 3 is "true", else the main screen if
     * index 2 is "true", else the create-backup dialog unless isDismiss is true.
     */
    public void openAfterFacebookSignIn(String[] requestUrls, boolean isDismiss) {
        AppUtils.dismissProgress();
        Intent intent = null;
        if(requestUrls[3].contains("true")) {
            ((Activity) context).finish();
            intent = new Intent(context, PreferencesActivity.class);
        }
        else if(requestUrls[2].contains("true")) {
            ((Activity) context).finish();
            intent = new Intent();
            // The main screen is opened by an explicit package and class name.
            intent.setClassName("com.pack.myshiftwork","com.pack.myshiftwork.Activities.MyShiftWork");
        }
        else{
            if(isDismiss)
                return;
            showCreateBackupDialog(context);
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Follows the same navigation rules as openAfterFacebookSignIn.
     */
    public void openAfterGmailSignIn(String[] requestUrls, boolean isDismiss) {
        AppUtils.dismissProgress();
        Intent intent = null;
        if(requestUrls[3].contains("true")) {
            ((Activity) context).finish();
            intent = new Intent(context, PreferencesActivity.class);
        }
        else if(requestUrls[2].contains("true")) {
            ((Activity) context).finish();
            intent = new Intent();
            intent.setClassName("com.pack.myshiftwork","com.pack.myshiftwork.Activities.MyShiftWork");
        }
        else{
            if(isDismiss)
                return;
            showCreateBackupDialog(context);
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Same navigation rules as the Facebook and Gmail variants, but first records login type 1 so
     * later sign-ins use the plain email endpoint.
     */
    public void openAfterSignIn(String[] requestUrls, boolean isDismiss) {
        LoginPreferences.getInstance(context).setLoginType(1);
        AppUtils.dismissProgress();
        Intent intent = null;
        if(requestUrls[3].contains("true")) {
            ((Activity) context).finish();
            intent = new Intent(context, PreferencesActivity.class);
        }
        else if(requestUrls[2].contains("true")) {
            ((Activity) context).finish();
            intent = new Intent();
            intent.setClassName("com.pack.myshiftwork","com.pack.myshiftwork.Activities.MyShiftWork");
        }
        else{
            if(isDismiss)
                return;
            showCreateBackupDialog(context);
            return;
        }
        context.startActivity(intent);
    }
}
