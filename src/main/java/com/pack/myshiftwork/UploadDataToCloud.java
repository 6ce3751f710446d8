/*
 * Sends account requests and local schedule data to a remote web service as URL-encoded HTTP form
 * posts and acts on the JSON replies. The sign-up, sign-in (email, Google, Facebook) and backup
 * entry points store the caller's Context and the request pairs in instance fields. They then
 * either call makeHttpRequest directly or pass the URL, the method and two navigation flags to
 * DataSyncAsyncTask. Its onPostExecute reads those same fields to save the account id, token and
 * credentials to shared preferences, start the upload service, or choose the next screen. The
 * ...DataSync methods turn each local table row into a DataSyncEnt for the caller to send. Because
 * context, requestingParams and progressDialog are shared fields, a second request on one instance
 * replaces state the first request's task still reads.
 */
package com.pack.myshiftwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.pack.myshiftwork.SQLClasses.CalEventBDD;
import com.pack.myshiftwork.SQLClasses.HolidayBDD;
import com.pack.myshiftwork.SQLClasses.NoteBDD;
import com.pack.myshiftwork.SQLClasses.PayDayBDD;
import com.pack.myshiftwork.SQLClasses.SettingsBDD;
import com.pack.myshiftwork.SQLClasses.ShiftCatBDD;
import com.pack.myshiftwork.SQLClasses.ShiftDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftPatternBDD;
import com.pack.myshiftwork.SQLClasses.ShiftRotationBDD;
import com.pack.myshiftwork.SQLClasses.ShiftRotationDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftTypeBDD;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base URL is static and shared by every instance; everything else is per instance and
 * describes only the latest request started on it.
 */
public class UploadDataToCloud {

    /**
     * Set by showProgress and reset to null by hideProgress, so a non-null value means a loading
     * dialog may be on screen; being public, other code can also reach it.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Form pairs of the most recent request. Each entry method replaces this list, and both the
     * background call and onPostExecute read it later, so the positions they use depend on the
     * order in which each builder adds pairs (email at 0 for every sign-in and sign-up, password
     * at 2 for sign-up).
     */
    List<NameValuePair> requestingParams;
    /**
     * Body stream of the last response; makeHttpRequest sets it during the request and closes it
     * after reading.
     */
    InputStream httpResponseStream = null;
    /**
     * Prefix for every endpoint path below; it is fixed when the class loads and does not change
     * afterwards.
     */
    static String baseURL = "";
    /**
     * Collects the raw response text in makeHttpRequest before it is parsed as JSON.
     */
    String jsonString = "";
    String PostMethod = "POST";
    String GetMethod = "GET";
    /**
     * Context of the latest entry-point call. The task, progress dialog, alerts and navigation all
     * use it, and the navigation and backup-dialog paths cast it to Activity, so it must be an
     * Activity whenever those paths can run.
     */
    Context context;

    // Static initializer: chooses the service base URL.
    static {
        Log.d("static ", " block");
        // The two literals are equal, so compareTo returns 0 and this branch is taken;
        // System.getProperty yields the myshiftwork.server property when it is set and otherwise
        // the default given here.
        if ("http://www.rosterhub.example/".compareTo("http://www.rosterhub.example/") == 0) {
            baseURL = System.getProperty("myshiftwork.server", "https://services.rosterhub.example/");
        } else {
            baseURL = System.getProperty("myshiftwork.server", "https://developer.rosterhub.example/");
        }

        Log.d("static ", " block " + baseURL);
    }

    /*********************************************
     * Makes an HTTP POST or GET call and parses the response as JSON
     *******************************************/
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {

        // Network phase: sends the request and keeps only the response body stream. Encoding,
        // protocol and I/O errors are printed and not rethrown, so the read phase below still runs
        // and the failure surfaces as a null result.
        try {

            // check for request method
            DefaultHttpClient httpClient = new DefaultHttpClient();

            // The method is matched with ==, which compares references. Every caller in this class
            // passes the PostMethod field or the array slot copied from it. An equal string
            // literal also matches, because Java interns literals. A string built at run time
            // falls through both branches, so no request is sent.
            if (method == PostMethod) {
                HttpPost httpPost = new HttpPost(url);
                // The pairs become an application/x-www-form-urlencoded body. This constructor can
                // throw UnsupportedEncodingException, which is caught below.
                httpPost.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                httpResponseStream = httpEntity.getContent();

            } else if (method == GetMethod) {
                String paramString = URLEncodedUtils.format(params, "utf-8");
                url += "?" + paramString;
                HttpGet httpGet = new HttpGet(url);

                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                httpResponseStream = httpEntity.getContent();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Read phase: decodes the body as UTF-8 through an 8-character buffer, one line at a
            // time. If no request ran, the stream is null and building the reader throws; that
            // exception is logged below rather than propagated.
            BufferedReader httpResponseReader = new BufferedReader(new InputStreamReader(httpResponseStream, "UTF-8"), 8);
            String lineNumber = null;
            // Cleared before appending so that text from an earlier call on this instance is not
            // carried into this one.
            jsonString = "";
            while ((lineNumber = httpResponseReader.readLine()) != null) {
                // readLine strips line endings, so a newline is put back after each line; JSON
                // parsing ignores the extra whitespace.
                jsonString += lineNumber + "\n";
            }
            httpResponseStream.close();

        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        } finally {
            // Closes the stream on every exit from the read phase, including when reading failed
            // partway through.
            try {
                if (httpResponseStream != null) {
                    httpResponseStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Anything that is not a single JSON object, such as an HTML error page or an empty body,
        // is logged and leaves jObj null. Both callers in this class test for null before using
        // the result.
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(jsonString);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }

        // return JSONObject
        return jObj;
    }

    /**
     * Starts an asynchronous sign-up POST. onPostExecute reads index 0 as the email and index 2 as
     * the password on success, so the pair order email, main user id, password must stay as it is.
     * The two booleans travel as "true" or "false" in slots 2 and 3 of the task parameters and
     * choose the screen opened afterwards.
     */
    public void SignUpUser(String mainUserEmail, String EmailAddress, String Password, Context con, boolean isLoginActivity, boolean isPreferencesActivity) {
        this.context = con;
        String SignUpURL = baseURL + "api/account.ashx?sign_up";
        BasicNameValuePair emailAddressBasicNameValuePair = new BasicNameValuePair("email_address", EmailAddress);
        BasicNameValuePair mainUserIdBasicNameValuePair = new BasicNameValuePair("main_user_id", mainUserEmail);
        BasicNameValuePair passwordBasicNameValuePAir = new BasicNameValuePair("password", Password);

        requestingParams = new ArrayList<NameValuePair>();
        requestingParams.add(emailAddressBasicNameValuePair);
        requestingParams.add(mainUserIdBasicNameValuePair);
        requestingParams.add(passwordBasicNameValuePAir);

        // Task parameter layout used by every sign-in and sign-up call: 0 URL, 1 method, 2
        // login-screen flag, 3 preferences-screen flag. onPostExecute and the perform methods read
        // slots 2 and 3 by position.
        String[] AsyncParms = {SignUpURL, PostMethod, String.valueOf(isLoginActivity), String.valueOf(isPreferencesActivity)};
        new DataSyncAsyncTask().execute(AsyncParms);
    }

    /**
     * Signs in synchronously: the request runs on the calling thread, so this belongs off the main
     * thread, and no progress dialog is shown. The endpoint follows the stored login type: 2
     * selects Google, 3 Facebook, and any other value email and password. Every path returns
     * false, so the outcome shows only in the saved preferences and any screen change.
     */
    public boolean SignInUserFromService(String EmailAddress, String Password, Context con, boolean isLoginActivity, boolean isPreferencesActivity) {

        this.context = con;
        String SignInURL = "";
        LoginSharedPrefrences loginSharedPrefrences = LoginSharedPrefrences.getInstance(context);
        int loginType = loginSharedPrefrences.get_loginType();

        if (loginType == 2) {
            SignInURL = baseURL + "api/account.ashx?gmail_sign_in";

        } else if (loginType == 3) {
            SignInURL = baseURL + "api/account.ashx?fb_sign_in";

        } else {
            SignInURL = baseURL + "api/account.ashx?sign_in";
        }
        BasicNameValuePair emailAddressBasicNameValuePair = new BasicNameValuePair("email_address", EmailAddress);
        BasicNameValuePair passwordBasicNameValuePAir = new BasicNameValuePair("password", Password);

        requestingParams = new ArrayList<NameValuePair>();
        requestingParams.add(emailAddressBasicNameValuePair);
        requestingParams.add(passwordBasicNameValuePAir);

        String[] AsyncParms = {SignInURL, PostMethod, String.valueOf(isLoginActivity), String.valueOf(isPreferencesActivity)};
        // Handled inline instead of through DataSyncAsyncTask. The perform methods get
        // isSyncProcess true, which stops them from opening the backup dialog when neither
        // navigation flag is set.
        JSONObject jsonObject = this.makeHttpRequest(AsyncParms[0], AsyncParms[1], requestingParams);
        if (jsonObject != null) {
            // A reply carrying AccountId or Token is saved before navigation. The status test
            // below searches the whole JSON text for "000" rather than reading a particular field.
            if (jsonObject.toString().contains("AccountId") || jsonObject.toString().contains("Token")) {
                JSONParsingSignIn(jsonObject, context, AsyncParms[0]);
            }
            // Endpoints are told apart by substring. "account.ashx?sign_in" does not occur inside
            // the Google or Facebook URLs, because their query starts with a different word after
            // the '?', so each URL can reach only its own branch.
            if (jsonObject.toString().contains("000") && AsyncParms[0].contains("api/account.ashx?sign_in")) {
                performNormalSignIn(AsyncParms,true);
            }else if (jsonObject.toString().contains("000") && AsyncParms[0].contains("api/account.ashx?gmail_sign_in")) {
                performGmailSignIn(AsyncParms,true);
            }
            else if (jsonObject.toString().contains("000") && AsyncParms[0].contains("api/account.ashx?fb_sign_in")) {
                performFbSignIn(AsyncParms,true);
            }
        }
        return false;
    }
    /**
     * Asynchronous counterpart of SignInUserFromService. It chooses the endpoint by the same
     * login-type rule and also sends main_user_id. DataSyncAsyncTask then saves the reply and
     * navigates in onPostExecute; this method returns false before the request has finished.
     */
    public boolean SignInUser(String mainUserId, String EmailAddress, String Password, Context con, boolean isLoginActivity, boolean isPreferencesActivity) {
        this.context = con;
        LoginSharedPrefrences loginSharedPrefrences = LoginSharedPrefrences.getInstance(context);
        int loginType = loginSharedPrefrences.get_loginType();
        String SignInURL = "";
        if (loginType == 2) {
            SignInURL = baseURL + "api/account.ashx?gmail_sign_in";

        } else if (loginType == 3) {
            SignInURL = baseURL + "api/account.ashx?fb_sign_in";

        } else {
            SignInURL = baseURL + "api/account.ashx?sign_in";
        }

        BasicNameValuePair emailAddressBasicNameValuePair = new BasicNameValuePair("email_address", EmailAddress);
        BasicNameValuePair passwordBasicNameValuePAir = new BasicNameValuePair("password", Password);
        BasicNameValuePair mainUserIdBasicNameValuePAir = new BasicNameValuePair("main_user_id", mainUserId);

        // The email must stay first, because JSONParsingSignIn treats index 0 as the address to
        // store. The password is found by its name, so its position does not matter.
        requestingParams = new ArrayList<NameValuePair>();
        requestingParams.add(emailAddressBasicNameValuePair);
        requestingParams.add(passwordBasicNameValuePAir);
        requestingParams.add(mainUserIdBasicNameValuePAir);

        String[] AsyncParms = {SignInURL, PostMethod, String.valueOf(isLoginActivity), String.valueOf(isPreferencesActivity)};
        new DataSyncAsyncTask().execute(AsyncParms);

        return false;
    }


    /**
     * Google sign-in sends only the account email and the main user id, with no password, so
     * JSONParsingSignIn keeps the stored password unchanged. The reply goes to performGmailSignIn,
     * which does not change the stored login type.
     */
    public boolean SignInUserWithGmail(String mainemail, GoogleSignInAccount acct, Context con, boolean isLoginActivity, boolean isPreferencesActivity) {

        this.context = con;
        String SignInURL = baseURL + "api/account.ashx?gmail_sign_in";

        requestingParams = new ArrayList<NameValuePair>();
        requestingParams.add(new BasicNameValuePair("email_address", acct.getEmail()));
        requestingParams.add(new BasicNameValuePair("main_user_id", mainemail));

        String[] AsyncParms = {SignInURL, PostMethod, String.valueOf(isLoginActivity), String.valueOf(isPreferencesActivity)};
        new DataSyncAsyncTask().execute(AsyncParms);
        return false;
    }

    /**
     * Facebook sign-in sends the profile's email when the JSON has one and otherwise its id as
     * email_address. If reading the field throws JSONException, the exception is swallowed and the
     * request still goes out with whatever pairs were added, possibly none. An id sent this way
     * fails isEmailValid, so it is not stored as the user's email.
     */
    public boolean SignInUserWithFb(String email, JSONObject object, Context con, boolean isLoginActivity, boolean isPreferencesActivity) {
        this.context = con;
        String SignInURL = baseURL + "api/account.ashx?fb_sign_in";
        requestingParams = new ArrayList<NameValuePair>();
        Log.d("object", "--" + object);
        try {
            if (object.has("email")) {
                requestingParams.add(new BasicNameValuePair("email_address", object.getString("email")));
                requestingParams.add(new BasicNameValuePair("main_user_id", email));
            } else {
                requestingParams.add(new BasicNameValuePair("email_address", object.getString("id")));
                requestingParams.add(new BasicNameValuePair("main_user_id", email));
            }

        } catch (JSONException e) {
        }
        String[] AsyncParms = {SignInURL, PostMethod, String.valueOf(isLoginActivity), String.valueOf(isPreferencesActivity)};
        new DataSyncAsyncTask().execute(AsyncParms);
        return false;
    }

    /**
     * Posts a request to create a named backup for the signed-in account. It uses the account id
     * and token saved by JSONParsingSignIn, the fixed device name "Android" and the telephony
     * device id. Only slots 0 and 1 of the task parameters are filled; the backup branch of
     * onPostExecute never reads slots 2 and 3, which stay null.
     */
    public void CreateBackupOnServer(String backupName, Context con) {
        this.context = con;

        String CreateBackupURL = baseURL + "api/data_backup_service.ashx?create";

        DataSyncSharedPrefrences dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(con);
        // getDeviceId requires the phone-state permission. Without it the platform throws
        // SecurityException, which this method does not catch.
        TelephonyManager tManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);

        BasicNameValuePair account_idNameValuePair = new BasicNameValuePair("account_id", String.valueOf(dataSyncSharedPrefrences.getAccountId()));
        BasicNameValuePair tokenNameValuePAir = new BasicNameValuePair("token", dataSyncSharedPrefrences.getToken());
        BasicNameValuePair backup_nameNameValuePAir = new BasicNameValuePair("backup_name", backupName);
        BasicNameValuePair device_nameNameValuePAir = new BasicNameValuePair("device_name", "Android");
        BasicNameValuePair deviceIdNameValuePAir = new BasicNameValuePair("device_id", tManager.getDeviceId());

        requestingParams = new ArrayList<NameValuePair>();
        // account_id is first here, so index 0 holds no email. The backup branch of onPostExecute
        // never calls JSONParsingSignIn, so its index-0 email check does not apply to this
        // request.
        requestingParams.add(account_idNameValuePair);
        requestingParams.add(tokenNameValuePAir);
        requestingParams.add(backup_nameNameValuePAir);
        requestingParams.add(device_nameNameValuePAir);
        requestingParams.add(deviceIdNameValuePAir);

        String[] AsyncParms = new String[4];
        AsyncParms[0] = CreateBackupURL;
        AsyncParms[1] = PostMethod;
        new DataSyncAsyncTask().execute(AsyncParms);
    }


    /*PATTERN
      0-id 1-name
    */
    public List<DataSyncEnt> ShiftPatternDataSync(Context con) {

        // Builds, but does not send, one POST description per pattern row; the caller sends them.
        // Rows arrive from selectAll as semicolon-joined strings. The account id and token are
        // read from preferences again for each row, so every entry carries the current
        // credentials.
        this.context = con;
        String[] arrPatt = null;
        ShiftPatternBDD shiftpatternBdd = new ShiftPatternBDD(context);

        // The database stays open only for the read and is closed before any row is parsed. An
        // empty table yields an empty list.
        shiftpatternBdd.open();
        List<String> _patterns = shiftpatternBdd.selectAll();
        shiftpatternBdd.close();

        String PatternURL = baseURL + "api/data_upload_service.ashx?pattern";
        DataSyncSharedPrefrences dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(con);
        List<DataSyncEnt> dataSyncEntArrayList = new ArrayList<DataSyncEnt>();
        for (String _pattern : _patterns) {

            // String.split drops trailing empty pieces, so a row such as "4;" becomes ["4"] and
            // arrPatt[1] throws ArrayIndexOutOfBoundsException. A name that contains ';' is cut at
            // its first semicolon.
            arrPatt = _pattern.split(";");

            List<NameValuePair> dataSyncParms = new ArrayList<NameValuePair>();
            DataSyncEnt dataSyncEnt = new DataSyncEnt();
            BasicNameValuePair accountidBasicNameValuePair = new BasicNameValuePair("account_id", String.valueOf(dataSyncSharedPrefrences.getAccountId()));
            BasicNameValuePair tokenBasicNameValuePAir = new BasicNameValuePair("token", dataSyncSharedPrefrences.getToken());
            BasicNameValuePair idBasicNameValuePAir = new BasicNameValuePair("id", arrPatt[0]);
            BasicNameValuePair nameBasicNameValuePAir = new BasicNameValuePair("name", arrPatt[1]);


            dataSyncParms.add(accountidBasicNameValuePair);
            dataSyncParms.add(tokenBasicNameValuePAir);
            dataSyncParms.add(idBasicNameValuePAir);
            dataSyncParms.add(nameBasicNameValuePAir);

            // Each entry gets its own new pair list, so changing one entry's pairs does not affect
            // the others.
            dataSyncEnt.setNameValuePairArrayList(dataSyncParms);
            dataSyncEnt.setMethod(PostMethod);
            dataSyncEnt.setURL(PatternURL);

            dataSyncEntArrayList.add(dataSyncEnt);

        }
        return dataSyncEntArrayList;

    }

    /*PATTERN_CATEGORY
      0-id 1-col_name 2-col_type 3-col_stats
    */
    public List<DataSyncEnt> ShiftPatternCategoryDataSync(Context con) {

        // Same steps as the pattern builder, applied to category rows, which must split into at
        // least four pieces: id, col_name, col_type and col_stats.
        this.context = con;
        String[] arrPattCat = null;
        ShiftCatBDD shiftCatBDD = new ShiftCatBDD(context);

        shiftCatBDD.open();
        List<String> _patternCategories = shiftCatBDD.selectAll();
        shiftCatBDD.close();

        String PatternCategoryURL = baseURL + "api/data_upload_service.ashx?categories";
        DataSyncSharedPrefrences dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(con);
        List<DataSyncEnt> dataSyncEntArrayList = new ArrayList<DataSyncEnt>();

        for (String _patternCategory : _patternCategories) {
            // Example: "2;Night;1;" loses its empty last piece in split and leaves three elements,
            // so reading arrPattCat[3] throws.
            arrPattCat = _patternCategory.split(";");

            List<NameValuePair> dataSyncParms = new ArrayList<NameValuePair>();
            DataSyncEnt dataSyncEnt = new DataSyncEnt();
            BasicNameValuePair accountidBasicNameValuePair = new BasicNameValuePair("account_id", String.valueOf(dataSyncSharedPrefrences.getAccountId()));
            BasicNameValuePair tokenBasicNameValuePAir = new BasicNameValuePair("token", dataSyncSharedPrefrences.getToken());
            BasicNameValuePair idBasicNameValuePAir = new BasicNameValuePair("id", arrPattCat[0]);
            BasicNameValuePair nameBasicNameValuePAir = new BasicNameValuePair("col_name", arrPattCat[1]);
            BasicNameValuePair columnTypeBasicNameValuePAir = new BasicNameValuePair("col_type", arrPattCat[2]);
            BasicNameValuePair columnStatusBasicNameValuePAir = new BasicNameValuePair("col_stats", arrPattCat[3]);
            dataSyncParms.add(accountidBasicNameValuePair);
            dataSyncParms.add(tokenBasicNameValuePAir);
            dataSyncParms.add(idBasicNameValuePAir);
            dataSyncParms.add(nameBasicNameValuePAir);
            // col_stats is added before col_type, the reverse of their positions in the row. The
            // pairs are named, so only the order of fields in the encoded body differs.
            dataSyncParms.add(columnStatusBasicNameValuePAir);
            dataSyncParms.add(columnTypeBasicNameValuePAir);

            dataSyncEnt.setNameValuePairArrayList(dataSyncParms);
            dataSyncEnt.setMethod(PostMethod);
            dataSyncEnt.setURL(PatternCategoryURL);

            dataSyncEntArrayList.add(dataSyncEnt);

        }
        return dataSyncEntArrayList;
    }


    /*NOTE
      0-id 1-date 2-note 3-pattern_id 4-favorite
    */
    public List<DataSyncEnt> NoteDataSync(Context con) {
        // Builds one entry per note row for the notes endpoint. The note text is at index 2, so a
        // note containing ';' shifts the later fields: "7;d;a;b;1;0" splits into six pieces,
        // pattern_id gets "b" and favorite gets "1".
        this.context = con;
        String[] arrNote = null;
        NoteBDD noteBDD = new NoteBDD(context);

        noteBDD.open();
        List<String> _Notes = noteBDD.selectAll();
        noteBDD.close();

        String NotesURL = baseURL + "api/data_upload_service.ashx?notes";
        DataSyncSharedPrefrences dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(con);
        List<DataSyncEnt> dataSyncEntArrayList = new ArrayList<DataSyncEnt>();

        for (String _Note : _Notes) {
            arrNote = _Note.split(";");

            List<NameValuePair> dataSyncParms = new ArrayList<NameValuePair>();
            DataSyncEnt dataSyncEnt = new DataSyncEnt();

            BasicNameValuePair accountidBasicNameValuePair = new BasicNameValuePair("account_id", String.valueOf(dataSyncSharedPrefrences.getAccountId()));
            BasicNameValuePair tokenBasicNameValuePAir = new BasicNameValuePair("token", dataSyncSharedPrefrences.getToken());
            BasicNameValuePair idBasicNameValuePAir = new BasicNameValuePair("id", arrNote[0]);
            BasicNameValuePair dateBasicNameValuePAir = new BasicNameValuePair("date", arrNote[1]);
            BasicNameValuePair noteTypeBasicNameValuePAir = new BasicNameValuePair("note", arrNote[2]);
            BasicNameValuePair pattern_idStatusBasicNameValuePAir = new BasicNameValuePair("pattern_id", arrNote[3]);
            BasicNameValuePair favoriteStatusBasicNameValuePAir = new BasicNameValuePair("favorite", arrNote[4]);

            dataSyncParms.add(accountidBasicNameValuePair);
            dataSyncParms.add(tokenBasicNameValuePAir);
            dataSyncParms.add(idBasicNameValuePAir);
            dataSyncParms.add(dateBasicNameValuePAir);
            dataSyncParms.add(noteTypeBasicNameValuePAir);
            dataSyncParms.add(pattern_idStatusBasicNameValuePAir);
            dataSyncParms.add(favoriteStatusBasicNameValuePAir);


            dataSyncEnt.setNameValuePairArrayList(dataSyncParms);
            dataSyncEnt.setMethod(PostMethod);
            dataSyncEnt.setURL(NotesURL);

            dataSyncEntArrayList.add(dataSyncEnt);

        }
        return dataSyncEntArrayList;
    }

    /*PAYDAYS
      0-id 1-date 2-pattern_id
    */
    public List<DataSyncEnt> PayDayDataSync(Context con) {
        // Builds one entry per payday row, each with three pieces (id, date, pattern_id), sent to
        // the paydays endpoint.
        this.context = con;
        String[] arrPayDay = null;
        PayDayBDD payDayBDD = new PayDayBDD(context);

        payDayBDD.open();
        List<String> _PayDays = payDayBDD.selectAll();
        payDayBDD.close();

        String PayDayURL = baseURL + "api/data_upload_service.ashx?paydays";
        DataSyncSharedPrefrences dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(con);
        List<DataSyncEnt> dataSyncEntArrayList = new ArrayList<DataSyncEnt>();

        for (String _PayDay : _PayDays) {

            arrPayDay = _PayDay.split(";");

            List<NameValuePair> dataSyncParms = new ArrayList<NameValuePair>();
            DataSyncEnt dataSyncEnt = new DataSyncEnt();

            BasicNameValuePair accountidBasicNameValuePair = new BasicNameValuePair("account_id", String.valueOf(dataSyncSharedPrefrences.getAccountId()));
            BasicNameValuePair tokenBasicNameValuePAir = new BasicNameValuePair("token", dataSyncSharedPrefrences.getToken());
            BasicNameValuePair idBasicNameValuePAir = new BasicNameValuePair("id", arrPayDay[0]);
            BasicNameValuePair dateBasicNameValuePAir = new BasicNameValuePair("date", arrPayDay[1]);
            BasicNameValuePair pattern_idTypeBasicNameValuePAir = new BasicNameValuePair("pattern_id", arrPayDay[2]);

            dataSyncParms.add(accountidBasicNameValuePair);
            dataSyncParms.add(tokenBasicNameValuePAir);
            dataSyncParms.add(idBasicNameValuePAir);
            dataSyncParms.add(dateBasicNameValuePAir);
            dataSyncParms.add(pattern_idTypeBasicNameValuePAir);

            dataSyncEnt.setNameValuePairArrayList(dataSyncParms);
            dataSyncEnt.setMethod(PostMethod);
            dataSyncEnt.setURL(PayDayURL);

            dataSyncEntArrayList.add(dataSyncEnt);

        }
        return dataSyncEntArrayList;
    }


    /*DATE
      id, date, shift_type, comments, pattern_id, start_time, end_time, length, gain, reminder,
      tradename, category_id, char_id, icon_name, bg_name, name, char_color
    */
    public List<DataSyncEnt> ShiftDateDataSync(Context con) {

        // Unlike the other builders, this one reads ShiftDate objects from getAllShifts, so no
        // splitting is involved. Numeric getters go through String.valueOf, and text getters are
        // passed as they are.
        this.context = con;
        ShiftDateBDD shiftDateBDD = new ShiftDateBDD(context);

        shiftDateBDD.open();
        List<ShiftDate> _ShiftDates = shiftDateBDD.getAllShifts();
        shiftDateBDD.close();

        String ShiftDatesURL = baseURL + "api/data_upload_service.ashx?dates";
        DataSyncSharedPrefrences dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(con);
        List<DataSyncEnt> dataSyncEntArrayList = new ArrayList<DataSyncEnt>();

        for (ShiftDate _ShiftDate : _ShiftDates) {

            List<NameValuePair> dataSyncParms = new ArrayList<NameValuePair>();
            DataSyncEnt dataSyncEnt = new DataSyncEnt();

            BasicNameValuePair accountidBasicNameValuePair = new BasicNameValuePair("account_id", String.valueOf(dataSyncSharedPrefrences.getAccountId()));
            BasicNameValuePair tokenBasicNameValuePAir = new BasicNameValuePair("token", dataSyncSharedPrefrences.getToken());
            // Each body carries 19 pairs: the two credentials followed by the 17 columns listed
            // above, in that order.
            BasicNameValuePair idBasicNameValuePAir = new BasicNameValuePair("id", String.valueOf(_ShiftDate.getId()));
            BasicNameValuePair dateBasicNameValuePAir = new BasicNameValuePair("date", _ShiftDate.getDate());
            BasicNameValuePair shift_typeTypeBasicNameValuePAir = new BasicNameValuePair("shift_type", String.valueOf(_ShiftDate.getShiftType()));
            BasicNameValuePair commentsTypeBasicNameValuePAir = new BasicNameValuePair("comments", _ShiftDate.getComments());
            BasicNameValuePair pattern_idTypeBasicNameValuePAir = new BasicNameValuePair("pattern_id", String.valueOf(_ShiftDate.getPatternId()));
            BasicNameValuePair start_timeTypeBasicNameValuePAir = new BasicNameValuePair("start_time", _ShiftDate.getStartTime());
            BasicNameValuePair end_timeTypeBasicNameValuePAir = new BasicNameValuePair("end_time", _ShiftDate.getEndTime());
            BasicNameValuePair lengthTypeBasicNameValuePAir = new BasicNameValuePair("length", String.valueOf(_ShiftDate.getLength()));
            BasicNameValuePair gainTypeBasicNameValuePAir = new BasicNameValuePair("gain", String.valueOf(_ShiftDate.getGain()));
            BasicNameValuePair reminderTypeBasicNameValuePAir = new BasicNameValuePair("reminder", String.valueOf(_ShiftDate.getReminder()));
            BasicNameValuePair tradenameTypeBasicNameValuePAir = new BasicNameValuePair("tradename", _ShiftDate.getTradeName());
            BasicNameValuePair category_idTypeBasicNameValuePAir = new BasicNameValuePair("category_id", String.valueOf(_ShiftDate.getCategoryId()));
            BasicNameValuePair char_idTypeBasicNameValuePAir = new BasicNameValuePair("char_id", _ShiftDate.getCharId());
            BasicNameValuePair icon_nameTypeBasicNameValuePAir = new BasicNameValuePair("icon_name", _ShiftDate.getIconName());
            BasicNameValuePair bg_nameTypeBasicNameValuePAir = new BasicNameValuePair("bg_name", _ShiftDate.getBgName());
            BasicNameValuePair nameTypeBasicNameValuePAir = new BasicNameValuePair("name", _ShiftDate.getName());
            BasicNameValuePair char_colorTypeBasicNameValuePAir = new BasicNameValuePair("char_color", String.valueOf(_ShiftDate.getCharColor()));

            dataSyncParms.add(accountidBasicNameValuePair);
            dataSyncParms.add(tokenBasicNameValuePAir);
            dataSyncParms.add(idBasicNameValuePAir);
            dataSyncParms.add(dateBasicNameValuePAir);
            dataSyncParms.add(shift_typeTypeBasicNameValuePAir);
            dataSyncParms.add(commentsTypeBasicNameValuePAir);
            dataSyncParms.add(pattern_idTypeBasicNameValuePAir);
            dataSyncParms.add(start_timeTypeBasicNameValuePAir);
            dataSyncParms.add(end_timeTypeBasicNameValuePAir);
            dataSyncParms.add(lengthTypeBasicNameValuePAir);
            dataSyncParms.add(gainTypeBasicNameValuePAir);
            dataSyncParms.add(reminderTypeBasicNameValuePAir);
            dataSyncParms.add(tradenameTypeBasicNameValuePAir);
            dataSyncParms.add(category_idTypeBasicNameValuePAir);
            dataSyncParms.add(char_idTypeBasicNameValuePAir);
            dataSyncParms.add(icon_nameTypeBasicNameValuePAir);
            dataSyncParms.add(bg_nameTypeBasicNameValuePAir);
            dataSyncParms.add(nameTypeBasicNameValuePAir);
            dataSyncParms.add(char_colorTypeBasicNameValuePAir);

            dataSyncEnt.setNameValuePairArrayList(dataSyncParms);
            dataSyncEnt.setMethod(PostMethod);
            dataSyncEnt.setURL(ShiftDatesURL);

            dataSyncEntArrayList.add(dataSyncEnt);

        }
        return dataSyncEntArrayList;
    }


    /*TABLE_TYPES
              0 id 1 name 2 char_id 3 icon_id 4 bg_id 5 start_time 6 end_time 7 length 8 pattern_id 9 category_id 10 gain 11 icon_name 12 bg_name 13 char_color
    */
    public List<DataSyncEnt> ShiftTypeDataSync(Context con) {

        // Each type row must split into at least 14 pieces, indices 0 to 13. Because split drops
        // trailing empty pieces, a row whose char_color, or whose bg_name and char_color, are
        // empty ends up too short and throws on indexing.
        this.context = con;
        String[] arrShiftType = null;
        ShiftTypeBDD shiftTypeBDD = new ShiftTypeBDD(context);

        shiftTypeBDD.open();
        List<String> _ShiftTypes = shiftTypeBDD.selectAll();
        shiftTypeBDD.close();

        String ShiftTypeURL = baseURL + "api/data_upload_service.ashx?table_types";
        DataSyncSharedPrefrences dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(con);
        List<DataSyncEnt> dataSyncEntArrayList = new ArrayList<DataSyncEnt>();

        for (String _ShiftType : _ShiftTypes) {

            arrShiftType = _ShiftType.split(";");

            List<NameValuePair> dataSyncParms = new ArrayList<NameValuePair>();
            DataSyncEnt dataSyncEnt = new DataSyncEnt();

            BasicNameValuePair accountidBasicNameValuePair = new BasicNameValuePair("account_id", String.valueOf(dataSyncSharedPrefrences.getAccountId()));
            BasicNameValuePair tokenBasicNameValuePAir = new BasicNameValuePair("token", dataSyncSharedPrefrences.getToken());
            BasicNameValuePair idBasicNameValuePAir = new BasicNameValuePair("id", arrShiftType[0]);
            BasicNameValuePair nameBasicNameValuePAir = new BasicNameValuePair("name", arrShiftType[1]);
            BasicNameValuePair char_idTypeBasicNameValuePAir = new BasicNameValuePair("char_id", arrShiftType[2]);
            BasicNameValuePair icon_idTypeBasicNameValuePAir = new BasicNameValuePair("icon_id", arrShiftType[3]);
            BasicNameValuePair bg_idTypeBasicNameValuePAir = new BasicNameValuePair("bg_id", arrShiftType[4]);
            BasicNameValuePair start_timeTypeBasicNameValuePAir = new BasicNameValuePair("start_time", arrShiftType[5]);
            BasicNameValuePair end_timeTypeBasicNameValuePAir = new BasicNameValuePair("end_time", arrShiftType[6]);
            BasicNameValuePair lengthTypeBasicNameValuePAir = new BasicNameValuePair("length", arrShiftType[7]);
            BasicNameValuePair pattern_idBasicNameValuePAir = new BasicNameValuePair("pattern_id", arrShiftType[8]);
            BasicNameValuePair category_idTypeBasicNameValuePAir = new BasicNameValuePair("category_id", arrShiftType[9]);
            BasicNameValuePair gainTypeBasicNameValuePAir = new BasicNameValuePair("gain", arrShiftType[10]);
            BasicNameValuePair icon_nameTypeBasicNameValuePAir = new BasicNameValuePair("icon_name", arrShiftType[11]);
            BasicNameValuePair bg_nameTypeBasicNameValuePAir = new BasicNameValuePair("bg_name", arrShiftType[12]);

            BasicNameValuePair char_colorTypeBasicNameValuePAir = new BasicNameValuePair("char_color", arrShiftType[13]);

            dataSyncParms.add(accountidBasicNameValuePair);
            dataSyncParms.add(tokenBasicNameValuePAir);
            dataSyncParms.add(idBasicNameValuePAir);
            dataSyncParms.add(nameBasicNameValuePAir);
            dataSyncParms.add(char_idTypeBasicNameValuePAir);
            dataSyncParms.add(icon_idTypeBasicNameValuePAir);
            dataSyncParms.add(bg_idTypeBasicNameValuePAir);
            dataSyncParms.add(start_timeTypeBasicNameValuePAir);
            dataSyncParms.add(end_timeTypeBasicNameValuePAir);
            dataSyncParms.add(lengthTypeBasicNameValuePAir);
            dataSyncParms.add(pattern_idBasicNameValuePAir);
            dataSyncParms.add(category_idTypeBasicNameValuePAir);
            dataSyncParms.add(gainTypeBasicNameValuePAir);
            dataSyncParms.add(icon_nameTypeBasicNameValuePAir);
            dataSyncParms.add(bg_nameTypeBasicNameValuePAir);
            dataSyncParms.add(char_colorTypeBasicNameValuePAir);

            dataSyncEnt.setNameValuePairArrayList(dataSyncParms);
            dataSyncEnt.setMethod(PostMethod);
            dataSyncEnt.setURL(ShiftTypeURL);

            dataSyncEntArrayList.add(dataSyncEnt);

        }
        return dataSyncEntArrayList;
    }


    /*ROTATION
      0-id 1-name 2-days 3-pattern_id 4-last_date 5-last_num_day
    */
    public List<DataSyncEnt> ShiftRotationDataSync(Context con) {

        // Six pieces per rotation row. Only a trailing empty piece is dropped: an empty
        // last_num_day makes the row too short and index 5 throws. An empty last_date followed by
        // a non-empty last_num_day is kept as an empty string.
        this.context = con;
        String[] arrShiftRotation = null;
        ShiftRotationBDD shiftRotationBDD = new ShiftRotationBDD(context);

        shiftRotationBDD.open();
        List<String> _ShiftRotations = shiftRotationBDD.selectAll();
        shiftRotationBDD.close();

        String ShiftRotationURL = baseURL + "api/data_upload_service.ashx?rotations";
        DataSyncSharedPrefrences dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(con);
        List<DataSyncEnt> dataSyncEntArrayList = new ArrayList<DataSyncEnt>();

        for (String _ShiftRotation : _ShiftRotations) {

            arrShiftRotation = _ShiftRotation.split(";");

            List<NameValuePair> dataSyncParms = new ArrayList<NameValuePair>();
            DataSyncEnt dataSyncEnt = new DataSyncEnt();

            BasicNameValuePair accountidBasicNameValuePair = new BasicNameValuePair("account_id", String.valueOf(dataSyncSharedPrefrences.getAccountId()));
            BasicNameValuePair tokenBasicNameValuePAir = new BasicNameValuePair("token", dataSyncSharedPrefrences.getToken());
            BasicNameValuePair idBasicNameValuePAir = new BasicNameValuePair("id", arrShiftRotation[0]);
            BasicNameValuePair nameBasicNameValuePAir = new BasicNameValuePair("name", arrShiftRotation[1]);
            BasicNameValuePair daysTypeBasicNameValuePAir = new BasicNameValuePair("days", arrShiftRotation[2]);
            BasicNameValuePair pattern_idTypeBasicNameValuePAir = new BasicNameValuePair("pattern_id", arrShiftRotation[3]);
            BasicNameValuePair last_dateTypeBasicNameValuePAir = new BasicNameValuePair("last_date", arrShiftRotation[4]);
            BasicNameValuePair last_num_dayTypeBasicNameValuePAir = new BasicNameValuePair("last_num_day", arrShiftRotation[5]);


            dataSyncParms.add(accountidBasicNameValuePair);
            dataSyncParms.add(tokenBasicNameValuePAir);
            dataSyncParms.add(idBasicNameValuePAir);
            dataSyncParms.add(nameBasicNameValuePAir);
            dataSyncParms.add(daysTypeBasicNameValuePAir);
            dataSyncParms.add(pattern_idTypeBasicNameValuePAir);
            dataSyncParms.add(last_dateTypeBasicNameValuePAir);
            dataSyncParms.add(last_num_dayTypeBasicNameValuePAir);

            dataSyncEnt.setNameValuePairArrayList(dataSyncParms);
            dataSyncEnt.setMethod(PostMethod);
            dataSyncEnt.setURL(ShiftRotationURL);

            dataSyncEntArrayList.add(dataSyncEnt);

        }


        return dataSyncEntArrayList;
    }


    /*ROTATION_DATES
      0-id 1-rotation_id 2-day 3-shift_type 4-pattern_id
    */
    public List<DataSyncEnt> ShiftRotationDateDataSync(Context con) {

        // Builds one entry per rotation-day row, with five pieces, for the rota_dates endpoint; it
        // has the same shape and the same split edge cases as the builders above.
        this.context = con;
        String[] arrShiftRotationDate = null;
        ShiftRotationDateBDD shiftRotationDateBDD = new ShiftRotationDateBDD(context);

        shiftRotationDateBDD.open();
        List<String> _ShiftRotationDates = shiftRotationDateBDD.selectAll();
        shiftRotationDateBDD.close();

        String ShiftRotationDateURL = baseURL + "api/data_upload_service.ashx?rota_dates";
        DataSyncSharedPrefrences dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(con);
        List<DataSyncEnt> dataSyncEntArrayList = new ArrayList<DataSyncEnt>();

        for (String _ShiftRotationDate : _ShiftRotationDates) {

            arrShiftRotationDate = _ShiftRotationDate.split(";");

            List<NameValuePair> dataSyncParms = new ArrayList<NameValuePair>();
            DataSyncEnt dataSyncEnt = new DataSyncEnt();

            BasicNameValuePair accountidBasicNameValuePair = new BasicNameValuePair("account_id", String.valueOf(dataSyncSharedPrefrences.getAccountId()));
            BasicNameValuePair tokenBasicNameValuePAir = new BasicNameValuePair("token", dataSyncSharedPrefrences.getToken());
            BasicNameValuePair idBasicNameValuePAir = new BasicNameValuePair("id", arrShiftRotationDate[0]);
            BasicNameValuePair rotation_idBasicNameValuePAir = new BasicNameValuePair("rotation_id", arrShiftRotationDate[1]);
            BasicNameValuePair dayTypeBasicNameValuePAir = new BasicNameValuePair("day", arrShiftRotationDate[2]);
            BasicNameValuePair shift_typeTypeBasicNameValuePAir = new BasicNameValuePair("shift_type", arrShiftRotationDate[3]);
            BasicNameValuePair pattern_idTypeBasicNameValuePAir = new BasicNameValuePair("pattern_id", arrShiftRotationDate[4]);


            dataSyncParms.add(accountidBasicNameValuePair);
            dataSyncParms.add(tokenBasicNameValuePAir);
            dataSyncParms.add(idBasicNameValuePAir);
            dataSyncParms.add(rotation_idBasicNameValuePAir);
            dataSyncParms.add(dayTypeBasicNameValuePAir);
            dataSyncParms.add(shift_typeTypeBasicNameValuePAir);
            dataSyncParms.add(pattern_idTypeBasicNameValuePAir);

            dataSyncEnt.setNameValuePairArrayList(dataSyncParms);
            dataSyncEnt.setMethod(PostMethod);
            dataSyncEnt.setURL(ShiftRotationDateURL);

            dataSyncEntArrayList.add(dataSyncEnt);

        }

        return dataSyncEntArrayList;
    }

    /*CAL EVENT
      0-id 1-shiftdate_id 2-event_id
    */
    public List<DataSyncEnt> CallEventDataSync(Context con) {

        // Builds one entry per calendar-event row, with three pieces that link a shift date id to
        // an event id.
        this.context = con;
        String[] arrCallEvent = null;
        CalEventBDD calEventBDD = new CalEventBDD(context);

        calEventBDD.open();
        List<String> _CallEvents = calEventBDD.selectAll();
        calEventBDD.close();

        String CallEventURL = baseURL + "api/data_upload_service.ashx?cal_events";
        DataSyncSharedPrefrences dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(con);
        List<DataSyncEnt> dataSyncEntArrayList = new ArrayList<DataSyncEnt>();

        for (String _CallEvent : _CallEvents) {

            arrCallEvent = _CallEvent.split(";");

            List<NameValuePair> dataSyncParms = new ArrayList<NameValuePair>();
            DataSyncEnt dataSyncEnt = new DataSyncEnt();

            BasicNameValuePair accountidBasicNameValuePair = new BasicNameValuePair("account_id", String.valueOf(dataSyncSharedPrefrences.getAccountId()));
            BasicNameValuePair tokenBasicNameValuePAir = new BasicNameValuePair("token", dataSyncSharedPrefrences.getToken());
            BasicNameValuePair idBasicNameValuePAir = new BasicNameValuePair("id", arrCallEvent[0]);
            BasicNameValuePair shiftdate_idBasicNameValuePAir = new BasicNameValuePair("shiftdate_id", arrCallEvent[1]);
            BasicNameValuePair event_idBasicNameValuePAir = new BasicNameValuePair("event_id", arrCallEvent[2]);

            dataSyncParms.add(accountidBasicNameValuePair);
            dataSyncParms.add(tokenBasicNameValuePAir);
            dataSyncParms.add(idBasicNameValuePAir);
            dataSyncParms.add(shiftdate_idBasicNameValuePAir);
            dataSyncParms.add(event_idBasicNameValuePAir);

            dataSyncEnt.setNameValuePairArrayList(dataSyncParms);
            dataSyncEnt.setMethod(PostMethod);
            dataSyncEnt.setURL(CallEventURL);

            dataSyncEntArrayList.add(dataSyncEnt);

        }

        return dataSyncEntArrayList;
    }


    /*SETTINGS
      0 id  1 default_email  2 start_of_week  3 date_format  4 time_format  5 default_pattern
      6 set_payday  7 payday  8 payday_period  9 sync  10 currency_symbol  11 show_week_number
    */
    public List<DataSyncEnt> SettingsDataSync(Context con) {

        // Builds one entry per settings row, which needs twelve pieces. show_week_number at index
        // 11 must be non-empty; otherwise split leaves eleven pieces and indexing throws.
        this.context = con;
        String[] arrSetting = null;
        SettingsBDD settingsBDD = new SettingsBDD(context);

        settingsBDD.open();
        List<String> _Settings = settingsBDD.selectAll();
        settingsBDD.close();

        String SettingsURL = baseURL + "api/data_upload_service.ashx?settings";
        DataSyncSharedPrefrences dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(con);
        List<DataSyncEnt> dataSyncEntArrayList = new ArrayList<DataSyncEnt>();

        for (String _Setting : _Settings) {

            arrSetting = _Setting.split(";");

            List<NameValuePair> dataSyncParms = new ArrayList<NameValuePair>();
            DataSyncEnt dataSyncEnt = new DataSyncEnt();


            BasicNameValuePair accountidBasicNameValuePair = new BasicNameValuePair("account_id", String.valueOf(dataSyncSharedPrefrences.getAccountId()));
            BasicNameValuePair tokenBasicNameValuePAir = new BasicNameValuePair("token", dataSyncSharedPrefrences.getToken());
            BasicNameValuePair idBasicNameValuePAir = new BasicNameValuePair("id", arrSetting[0]);
            BasicNameValuePair default_emailBasicNameValuePAir = new BasicNameValuePair("default_email", arrSetting[1]);
            BasicNameValuePair start_of_weekBasicNameValuePAir = new BasicNameValuePair("start_of_week", arrSetting[2]);
            BasicNameValuePair date_formatBasicNameValuePAir = new BasicNameValuePair("date_format", arrSetting[3]);
            BasicNameValuePair time_formatBasicNameValuePAir = new BasicNameValuePair("time_format", arrSetting[4]);
            BasicNameValuePair default_patternBasicNameValuePAir = new BasicNameValuePair("default_pattern", arrSetting[5]);
            BasicNameValuePair set_paydayBasicNameValuePAir = new BasicNameValuePair("set_payday", arrSetting[6]);
            BasicNameValuePair paydayBasicNameValuePAir = new BasicNameValuePair("payday", arrSetting[7]);
            BasicNameValuePair payday_periodBasicNameValuePAir = new BasicNameValuePair("payday_period", arrSetting[8]);
            BasicNameValuePair syncBasicNameValuePAir = new BasicNameValuePair("sync", arrSetting[9]);
            BasicNameValuePair currency_symbolBasicNameValuePAir = new BasicNameValuePair("currency_symbol", arrSetting[10]);
            BasicNameValuePair show_week_numberBasicNameValuePAir = new BasicNameValuePair("show_week_number", arrSetting[11]);


            dataSyncParms.add(accountidBasicNameValuePair);
            dataSyncParms.add(tokenBasicNameValuePAir);
            dataSyncParms.add(idBasicNameValuePAir);
            dataSyncParms.add(default_emailBasicNameValuePAir);
            dataSyncParms.add(start_of_weekBasicNameValuePAir);
            dataSyncParms.add(date_formatBasicNameValuePAir);
            dataSyncParms.add(time_formatBasicNameValuePAir);
            dataSyncParms.add(default_patternBasicNameValuePAir);
            dataSyncParms.add(set_paydayBasicNameValuePAir);
            dataSyncParms.add(paydayBasicNameValuePAir);
            dataSyncParms.add(payday_periodBasicNameValuePAir);
            dataSyncParms.add(syncBasicNameValuePAir);
            dataSyncParms.add(currency_symbolBasicNameValuePAir);
            dataSyncParms.add(show_week_numberBasicNameValuePAir);

            dataSyncEnt.setNameValuePairArrayList(dataSyncParms);
            dataSyncEnt.setMethod(PostMethod);
            dataSyncEnt.setURL(SettingsURL);

            dataSyncEntArrayList.add(dataSyncEnt);

        }


        return dataSyncEntArrayList;
    }

    /*HOLIDAYS
      0 id  1 name  2 type  3 date  4 show  5 recurring
    */
    public List<DataSyncEnt> HolidaysDataSync(Context con) {

        // Builds one entry per holiday row with six pieces. recurring at index 5 is the last
        // piece, so it must be non-empty for the row to be read.
        this.context = con;
        String[] arrHoliday = null;
        HolidayBDD holidayBDD = new HolidayBDD(context);

        holidayBDD.open();
        List<String> _Holidays = holidayBDD.selectAll();
        holidayBDD.close();

        String HolidayURL = baseURL + "api/data_upload_service.ashx?holidays";
        DataSyncSharedPrefrences dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(con);
        List<DataSyncEnt> dataSyncEntArrayList = new ArrayList<DataSyncEnt>();

        for (String _Holiday : _Holidays) {

            arrHoliday = _Holiday.split(";");

            List<NameValuePair> dataSyncParms = new ArrayList<NameValuePair>();
            DataSyncEnt dataSyncEnt = new DataSyncEnt();

            BasicNameValuePair accountidBasicNameValuePair = new BasicNameValuePair("account_id", String.valueOf(dataSyncSharedPrefrences.getAccountId()));
            BasicNameValuePair tokenBasicNameValuePAir = new BasicNameValuePair("token", dataSyncSharedPrefrences.getToken());
            BasicNameValuePair idBasicNameValuePAir = new BasicNameValuePair("id", arrHoliday[0]);
            BasicNameValuePair nameBasicNameValuePAir = new BasicNameValuePair("name", arrHoliday[1]);
            BasicNameValuePair typeBasicNameValuePAir = new BasicNameValuePair("type", arrHoliday[2]);
            BasicNameValuePair dateBasicNameValuePAir = new BasicNameValuePair("date", arrHoliday[3]);
            BasicNameValuePair showBasicNameValuePAir = new BasicNameValuePair("show", arrHoliday[4]);
            BasicNameValuePair recurringBasicNameValuePAir = new BasicNameValuePair("recurring", arrHoliday[5]);


            dataSyncParms.add(accountidBasicNameValuePair);
            dataSyncParms.add(tokenBasicNameValuePAir);
            dataSyncParms.add(idBasicNameValuePAir);
            dataSyncParms.add(nameBasicNameValuePAir);
            dataSyncParms.add(typeBasicNameValuePAir);
            dataSyncParms.add(dateBasicNameValuePAir);
            dataSyncParms.add(showBasicNameValuePAir);
            dataSyncParms.add(recurringBasicNameValuePAir);

            dataSyncEnt.setNameValuePairArrayList(dataSyncParms);
            dataSyncEnt.setMethod(PostMethod);
            dataSyncEnt.setURL(HolidayURL);

            dataSyncEntArrayList.add(dataSyncEnt);

        }


        return dataSyncEntArrayList;
    }

    /**
     * Shows an indeterminate loading dialog with no title and keeps the reference so that
     * hideProgress can dismiss it. The task calls this from onPreExecute, on the main thread.
     */
    private void showProgress(Context context) {

        progressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.loading_please_wait), true);
    }

    /**
     * Can be called any number of times. With no dialog, or one already closed, it does nothing,
     * and the finally block clears the reference in every case. Dismiss errors, such as the
     * IllegalArgumentException raised when the dialog's window is no longer attached, are
     * swallowed. onPostExecute depends on this because several branches hide the dialog and the
     * final step hides it again.
     */
    protected void hideProgress() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (IllegalArgumentException e) {
            // ignored
        } catch (Exception e) {
            // ignored
        } finally {
            progressDialog = null;
        }
    }

    /**
     * Saves the account id and token from a sign-in or sign-up reply. AccountId and Token are read
     * first, so a reply missing either throws JSONException before anything is stored. An email
     * sign-in reply must also carry ProfilePictureUrl and UserName; otherwise the exception stops
     * the method before the token is saved. Sign-up clears the profile fields, while Google and
     * Facebook replies leave them unchanged.
     */
    public void JSONParsingSignIn(JSONObject jsonObject, Context con, String asyncParm) {
        try {

            DataSyncSharedPrefrences dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(con);
            LoginSharedPrefrences loginSharedPrefrences = LoginSharedPrefrences.getInstance(con);

            int accountId = jsonObject.getInt("AccountId");
            String Token = jsonObject.getString("Token");
            if (asyncParm.contains("api/account.ashx?sign_in")) {
                loginSharedPrefrences.set_profileIcon(jsonObject.getString("ProfilePictureUrl"));
                loginSharedPrefrences.set_userName(jsonObject.getString("UserName"));
            }
            if (asyncParm.contains("api/account.ashx?sign_up")) {
                loginSharedPrefrences.set_profileIcon("");
                loginSharedPrefrences.set_userName("");
            }
            dataSyncSharedPrefrences.SetToken(Token);
            dataSyncSharedPrefrences.SetAccountId(accountId);

            // Credentials come from the request that produced this reply. Index 0 is stored as the
            // email only if isEmailValid accepts it. The password is found by name, so Google and
            // Facebook requests, which carry none, keep the previously stored password.
            if (requestingParams != null && requestingParams.size() > 0) {
                if (isEmailValid(requestingParams.get(0).getValue())) {
                    loginSharedPrefrences.set_EmailId(requestingParams.get(0).getValue());
                }
                for (NameValuePair param : requestingParams) {
                    if ("password".equals(param.getName())) {
                        loginSharedPrefrences.set_Password(param.getValue());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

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
     * Asks for a backup name. On a non-empty name it passes the name to CreateBackupOnServer on a
     * new UploadDataToCloud instance, so that request uses its own fields rather than this
     * instance's. The cloud-login layout is reused: both password fields are hidden and the email
     * field, with a new hint, takes the name. The context is cast to Activity to find the layout
     * root.
     */
    public void CreateBackupEntity(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialogcloudlogin,
                (ViewGroup) ((Activity) context).findViewById(R.id.layout_root));
        final EditText txtEmail = (EditText) layout.findViewById(R.id.txtEmail);
        final EditText txtPassword = (EditText) layout.findViewById(R.id.txtPassword);
        final EditText txtConfirmPassword = (EditText) layout.findViewById(R.id.txtConfirmPassword);

        txtConfirmPassword.setVisibility(View.GONE);
        txtPassword.setVisibility(View.GONE);

        txtEmail.setHint(context.getResources().getString(R.string.cloud_create_backup_description));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.cloud_create_backup));
        builder.setCancelable(true);
        builder.setPositiveButton(context.getResources().getString(R.string.create), null);


        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();

        // The click listener is set after showing so the dialog stays open on empty input.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // getButton returns the button only once the dialog has been shown, which is why
                // the lookup happens inside onShow.
                final Button createAccount = (Button) alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                createAccount.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Only a non-empty name goes ahead; whitespace alone counts as non-empty.
                        // On empty input a toast appears and the dialog stays open.
                        if (txtEmail.getText().toString() != null && !txtEmail.getText().toString().equals("")) {
                            UploadDataToCloud uploadDataToCloud = new UploadDataToCloud();
                            uploadDataToCloud.CreateBackupOnServer(txtEmail.getText().toString(), context);

                            // The dialog closes right after the request is queued; progress and
                            // the reply are handled by the new instance's task.
                            alertDialog.dismiss();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.name_cant_empty), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Reports that the upload has started, both as a system notification and as a modal alert. The
     * alert cannot be dismissed with back or outside taps and closes only through OK. Nothing
     * happens when no context has been set.
     */
    public void UploadingDataDialog() {
        if (context != null) {

            ShowNotification(context);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getResources().getString(R.string.data_uploading))
                    .setTitle(context.getResources().getString(R.string.alert))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .setPositiveButton(context.getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                // The handler has no body, because AlertDialog closes itself when
                                // this button is pressed.
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Posts an auto-cancelling notification under the fixed id 1, so each new upload notice
     * replaces the previous one rather than adding another. The same string serves as ticker and
     * title.
     */
    public void ShowNotification(Context context) {
        int notificationId = 1;
        String title = context.getResources().getString(R.string.data_uploading_notification_title);
        String subject = context.getResources().getString(R.string.data_uploading_notification_title);
        String body = context.getResources().getString(R.string.data_uploading);

        NotificationManager NM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.clock)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(subject)
                .setContentText(body)
                .build();

        // notify with an id that is already showing updates that notification in place.
        NM.notify(notificationId, notification);

    }

    /**
     * Runs one account or backup request off the main thread. The outer showProgress runs first,
     * makeHttpRequest runs in the background with the outer requestingParams, and onPostExecute
     * runs on the main thread. onPostExecute dispatches on the endpoint in slot 0 and on status
     * codes found in the reply text.
     */
    public class DataSyncAsyncTask extends AsyncTask<String, Void, Boolean> {


        /**
         * Starts as an empty object and is replaced by the background result, which may be null.
         * onPostExecute treats null and an empty object the same way and skips all handling for
         * both.
         */
        JSONObject jsonObject = new JSONObject();
        /**
         * Replaced by the execute arguments, so its length comes from the caller: four slots for
         * sign-in, sign-up and backup.
         */
        String[] AsyncParms = new String[3];

        @Override
        protected Boolean doInBackground(String... params) {
            AsyncParms = params;
            jsonObject = makeHttpRequest(params[0], params[1], requestingParams);
            // True only when a reply parsed and its text contains "000" somewhere. onPostExecute
            // does not use this value and examines jsonObject itself.
            return !(jsonObject == null || !jsonObject.toString().contains("000"));

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Without a context no dialog is shown; onPostExecute then only calls hideProgress.
            if (context != null)
                showProgress(context);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (context != null) {
                // Null and empty replies skip all branches and fall through to the final
                // hideProgress.
                if (jsonObject != null && jsonObject.length() > 0) {
                    Log.d("loofa", "fasfa");
                    if (AsyncParms[0].contains("api/data_backup_service.ashx?create")) {
                        // "003" is tested before "000", so a reply containing both codes is
                        // reported as an existing backup.
                        if (jsonObject.toString().contains("003")) {
                            hideProgress();
                            Toast.makeText(context, context.getResources().getString(R.string.backup_already_exits), Toast.LENGTH_SHORT).show();
                        } else if (jsonObject.toString().contains("000")) {
                            // Store the backup id returned by the server
                            try {
                                DataSyncSharedPrefrences dataSyncSharedPrefrences = DataSyncSharedPrefrences.getInstance(context);
                                // If BackupId is missing, the exception is printed and the upload
                                // service still starts, with whatever backup id was stored
                                // earlier.
                                dataSyncSharedPrefrences.SetBackupId(jsonObject.getString("BackupId"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            hideProgress();
                            // The loading dialog is hidden first so that it does not sit over the
                            // alert. The service is then started and the user informed.
                            context.startService(new Intent(context, DataUploadService.class));
                            UploadingDataDialog();
                        } else {
                            hideProgress();
                        }
                    } else {
                        // Credentials are saved before the dispatch below, so the sign-up and
                        // sign-in branches, and any screen they open, see the new token.
                        if (jsonObject.toString().contains("AccountId") || jsonObject.toString().contains("Token")) {
                            JSONParsingSignIn(jsonObject, context, AsyncParms[0]);
                        }


                        // "002" is treated as an existing account only for sign-up replies.
                        if (jsonObject.toString().contains("002") && AsyncParms[0].contains("api/account.ashx?sign_up")) {
                            hideProgress();
                            Toast.makeText(context, context.getResources().getString(R.string.user_already_exits), Toast.LENGTH_SHORT).show();
                            Boolean.valueOf(false);
                        } else if (jsonObject.toString().contains("000") && AsyncParms[0].contains("api/account.ashx?sign_up")) {
                            LoginSharedPrefrences loginSharedPrefrences = LoginSharedPrefrences.getInstance(context);
                            // Reads the outer requestingParams, so another request started on this
                            // instance before this point would change what is stored.
                            loginSharedPrefrences.set_EmailId(requestingParams.get(0).getValue());
                            // Sign-up params are email, main user id, password
                            loginSharedPrefrences.set_Password(requestingParams.get(2).getValue());
                            loginSharedPrefrences.set_profileIcon("");
                            loginSharedPrefrences.set_userName("");
                            // Login type 1 marks an email-and-password account;
                            // performNormalSignIn stores the same value on sign-in.
                            loginSharedPrefrences.set_loginType(1);
                            hideProgress();

                            Toast.makeText(context, context.getResources().getString(R.string.signup_sucess), Toast.LENGTH_SHORT).show();
                            Boolean.valueOf(true);

                            // The preferences flag is tested before the login flag, so when both
                            // are "true" PreferencesActivity opens. With neither, the current
                            // screen stays.
                            if (AsyncParms[3].contains("true")) {
                                ((Activity) context).finish();
                                Intent i = new Intent(context, PreferencesActivity.class);
                                context.startActivity(i);
                            } else if (AsyncParms[2].contains("true")) {
                                ((Activity) context).finish();
                                Intent i = new Intent();
                                i.setClassName("com.pack.myshiftwork", "com.pack.myshiftwork.MyShiftWork");
                                context.startActivity(i);
                            }


                        } else if (jsonObject.toString().contains("000") && AsyncParms[0].contains("api/account.ashx?sign_in")) {
                            // isSyncProcess false: when neither flag is set, the email sign-in
                            // flow continues straight into the backup-name dialog.
                            performNormalSignIn(AsyncParms,false);

                        } else if (jsonObject.toString().contains("000") && AsyncParms[0].contains("api/account.ashx?gmail_sign_in")) {

                            performGmailSignIn(AsyncParms,false);

                        } else if (jsonObject.toString().contains("000") && AsyncParms[0].contains("api/account.ashx?fb_sign_in")) {
                            performFbSignIn(AsyncParms,false);

                        } else if (jsonObject.toString().contains("ErrorCode")) {
                            // Any other reply with an ErrorCode key ends in a failure toast. A
                            // reply that matches no branch only has its progress dialog hidden
                            // below.
                            Log.d("json obje", "eroor" + jsonObject.toString());
                            hideProgress();

                            Toast.makeText(context, context.getResources().getString(R.string.signin_failed), Toast.LENGTH_SHORT).show();
                            Boolean.valueOf(false);

                        }


                    }


                }




                // Runs after every branch, including those that already hid the dialog;
                // hideProgress handles the repeat call.
                hideProgress();
            } else
                hideProgress();
        }
    }

    /**
     * Finishes an email sign-in: stores login type 1, hides progress, then navigates by slots 3
     * and 2 in the same way as sign-up. With neither flag set, a sign-in run by the task opens the
     * backup dialog, while the direct path from SignInUserFromService (isSyncProcess true) stops
     * here. Slots 2 and 3 must be non-null, and every sign-in caller fills them.
     */
    public void performNormalSignIn(String[] AsyncParms,boolean isSyncProcess) {
        LoginSharedPrefrences.getInstance(context).set_loginType(1);

        hideProgress();

        if (AsyncParms[3].contains("true")) {


            ((Activity) context).finish();
            // finish only schedules the end of the activity, so the Activity context can still
            // start the next screen afterwards.
            Intent i = new Intent(context, PreferencesActivity.class);
            context.startActivity(i);
        } else if (AsyncParms[2].contains("true")) {

            ((Activity) context).finish();
            Intent i = new Intent();
            i.setClassName("com.pack.myshiftwork", "com.pack.myshiftwork.MyShiftWork");
            context.startActivity(i);

        } else {
            if (!isSyncProcess) {
                CreateBackupEntity(context);
            }
        }
    }

    /**
     * Same navigation as performNormalSignIn, except that the stored login type is not changed, so
     * it keeps the value stored before.
     */
    public void performGmailSignIn(String[] AsyncParms,boolean isSyncProcess) {
        hideProgress();

        if (AsyncParms[3].contains("true")) {

            ((Activity) context).finish();
            Intent i = new Intent(context, PreferencesActivity.class);
            context.startActivity(i);
        } else if (AsyncParms[2].contains("true")) {
            ((Activity) context).finish();
            Intent i = new Intent();
            i.setClassName("com.pack.myshiftwork", "com.pack.myshiftwork.MyShiftWork");
            context.startActivity(i);

        } else {
            if (!isSyncProcess) {
                CreateBackupEntity(context);
            }
        }
    }
    /**
     * Facebook counterpart of performGmailSignIn: the same flag order and the same backup-dialog
     * fallback, with the login type left unchanged.
     */
    public void performFbSignIn(String[] AsyncParms,boolean isSyncProcess) {
        hideProgress();

        if (AsyncParms[3].contains("true")) {

            ((Activity) context).finish();
            Intent i = new Intent(context, PreferencesActivity.class);
            context.startActivity(i);
        } else if (AsyncParms[2].contains("true")) {
            ((Activity) context).finish();
            Intent i = new Intent();
            i.setClassName("com.pack.myshiftwork", "com.pack.myshiftwork.MyShiftWork");
            context.startActivity(i);

        } else {
            if (!isSyncProcess) {
                CreateBackupEntity(context);
            }
        }
    }

}
