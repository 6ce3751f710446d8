/*
 * Static helpers and shared state for the app's screens. The three database arrays run in the same
 * order, so index i of dbFileNames, dbNames and tableNames describes one store, and the backup and
 * restore classes walk dbFileNames. showProgress stores the caller as currentActivity and the new
 * dialog in progressDialog, and dismissProgress later closes whatever that field holds, so the two
 * are used as a pair. The other helpers stand alone: account and network lookups, analytics
 * logging, a two-pass string splitter, a Glide circle crop, and reversible character escaping for
 * realtime-database keys.
 */
package app.util2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.dialog.SubscriptionDialog;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pack.myshiftwork.Activities.BaseAppCompatActivity;
import com.pack.myshiftwork.R;

import java.security.MessageDigest;
import java.util.regex.Pattern;

@TargetApi(Build.VERSION_CODES.FROYO)
public class AppUtils {

    /**
     * Read once when the class is initialised; it holds the same value
     * VersionUtils.getSdkVersion() returns, since both come from Build.VERSION.SDK_INT.
     */
    public static int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Holds only the most recently created dialog; dismissProgress acts on this reference alone.
     */
    public static LoadingDialog progressDialog;

    /**
     * Set by setCurrentActivity, so it is whatever context was last passed to showProgress or
     * setCurrentActivity.
     */
    public static BaseAppCompatActivity currentActivity;

    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String appOpenAdUnitId = "YOUR_APP_OPEN_AD_UNIT_ID";
    /**
     * Eleven entries, matching the eleven in dbNames and tableNames position by position.
     */
    public static String[] dbFileNames=new String[]{"calevents.db","note.db", "payday.db", "settings.db", "categories.db","dates.db","patterns.db","rotations.db", "rota_date.db","types.db","holidays.db"};
    public static String[] dbNames = new String[]{"CalEventBD","NoteBD", "PayDayBD", "SettingsBD", "ShiftCatBD","ShiftDateBD","ShiftPatternBD","ShiftRotationBD", "ShiftRotationDateBD","ShiftTypeBD","HolidayBD"};
    public static String[] tableNames = new String[]{"table_calevents","table_notes", "table_paydays", "table_settings", "table_categories", "table_dates","table_patterns","table_rotations","table_rota_dates","table_types", "table_holidays"};

    /**
     * Pattern.matches needs the whole string to match: "table_notes" gives true, while
     * "rota_date_x" (two underscores), "Table_x" (capital letter) and "notes" (no underscore) give
     * false.
     */
    public static boolean isSnakeCaseName(String strName) {
        if (Pattern.matches("[a-z]+_[a-z]+", strName)) {
            return true;
        }
        return false;
    }

    /**
     * Spinner dialog used by showProgress; the two overrides keep the back key from closing it.
     */
    static class LoadingDialog extends ProgressDialog{

        public LoadingDialog(Context context) {
            super(context);
        }

        public LoadingDialog(Context context, int theme) {
            super(context, theme);
        }

        /**
         * Back press does not dismiss the dialog.
         */
        @Override
        public void onBackPressed() {
            // The body is empty and super is not called, so the default cancel on back never runs.
            if(isShowing()){
            }
        }

        /**
         * Consumes every key press so the back button does not close the dialog.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if(isShowing()){
                }
            }
            // Base handling still runs, but true is returned whatever it decides, so every key is
            // reported as handled.
            super.onKeyDown(keyCode, event);
            return true;
        }

    }

    private static Account getGoogleAccount(AccountManager manager) {

        // Takes the first account of that type in the order AccountManager lists them, or null
        // when none exist.
        final Account[] accounts = manager.getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0] : null;
    }

    public static void initServices(Context context){
        // Only opens the subscription dialog; nothing else is set up here.
        new SubscriptionDialog(context).showSubscriptionDialog();
    }

    public static String getGoogleAccountName(Context context) {

        // see if we can have a google account.
        AccountManager manager = AccountManager.get(context);
        Account account = getGoogleAccount(manager);
        if (account == null) {
            // No Google account gives an empty string, never null.
            return "";
        }
        return account.name;

    }

    /**
     * Only the mobile and Wi-Fi networks are checked, each for the CONNECTED state; any other
     * transport, or any exception such as a missing ConnectivityManager, yields false.
     */
    public static boolean isNetworkAvailable(Context context){
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED)
                    status = true;
                else
                    status = false;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;

        }
        return status;
    }

    public static void logFirebaseEvent (Context context,String eventTitle, String id, String name) {
        Bundle bundle = new Bundle();
        // The event carries one parameter whose key is id and whose value is name.
        bundle.putString(id, name);
        FirebaseAnalytics.getInstance(context).logEvent(eventTitle, bundle);
    }

    public static void showProgress(Context context) {
        // The cast in setCurrentActivity means context must be a BaseAppCompatActivity, or this
        // throws ClassCastException before any dialog exists.
        setCurrentActivity(context);
        // The dialog theme follows the activity's own dark-mode setting.
        if (currentActivity.isDarkModeSetting()) {

            progressDialog = new LoadingDialog(context,R.style.AlertDialogDarkTheme);
        } else {
            progressDialog = new LoadingDialog(context);
        }
        progressDialog.setCancelable(true);
        progressDialog.setMessage(context.getResources().getString(R.string.loading_please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public static void setCurrentActivity(Context context){
        currentActivity = (BaseAppCompatActivity)context;
    }

    public static void dismissProgress() {
        // Does nothing when no dialog was created yet or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Splits a string into the substrings separated by the given delimiter.
     * A leading delimiter is ignored and a trailing delimiter is implied.
     *
     * @param aInput is a String. String cannot be null.
     * @param aDelimiter is a String. Delimiter must be have length greater than 0.
     * @return the substrings between the delimiters.
     */
    public static String[] splitString(String aInput, String aDelimiter) {
        // An empty input still yields one empty string, because the delimiter appended below gives
        // exactly one match.
        if (aInput == null){
            throw new IllegalArgumentException(
                    "Input string cannot be null.");
        }
        if (aDelimiter.length() <=  0){
            throw new IllegalArgumentException(
                    "Delimeter cannot be null or empty.");
        }

        // Only one leading delimiter is removed, and a trailing one is added when absent, so every
        // piece ends at a delimiter. Example: ",a,,b" with "," becomes "a,,b," and splits into
        // "a", "", "b".
        if (aInput.startsWith(aDelimiter)){
            aInput = aInput.substring(aDelimiter.length());
        }

        if (!aInput.endsWith(aDelimiter)){
            aInput += aDelimiter;
        }

        String[] result;
        //count number of occurances of the delimiter:
        int delimeterCount = 0;
        int delimeterIdx = 0;
        int searchFromIdx = 0;
        while (true){
            delimeterIdx = aInput.indexOf(aDelimiter, searchFromIdx);
            if ( delimeterIdx == -1 ){
                break;
            }
            delimeterCount++;
            // Resuming after the whole delimiter means overlapping matches are not counted:
            // "baaab" with "aa" becomes "baaabaa" and splits into "b" and "ab".
            searchFromIdx = delimeterIdx + aDelimiter.length();
        }

        result  = new String[delimeterCount];
        int resultIdx = 0;
        int startIdx = 0;
        int idx = 0;
        while (true){
            idx = aInput.indexOf(aDelimiter, startIdx);
            if ( idx == -1 ) {
                return result;
            }
            result[resultIdx++] = aInput.substring(startIdx, idx);
            startIdx = idx + aDelimiter.length();

        }
    }


    public static class CircleTransform extends BitmapTransformation {

        /**
         * Crops the centred square whose side is the shorter edge; for a 300x200 source, size is
         * 200, x is 50 and y is 0.
         */
        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            int size = Math.min(source.getWidth(), source.getHeight());

            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // When get returns null, a new bitmap of the same size and config is allocated instead.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // With CLAMP edges and a circle of radius size/2 at the centre, only the disc
            // inscribed in the squared pixels is painted.
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }


        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are ignored; the result's side is always the shorter side of
            // the input.
            return circleCrop(pool, toTransform);
        }

        /**
         * Writes nothing into the digest, so this transformation adds no bytes to the disk cache
         * key.
         */
        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }
    }

    /**
     * Makes text usable as a realtime-database key, which can't hold '.', '#', '$', '[', ']' or '/':
     * '.' becomes ',' (so an e-mail stays readable) and the others their %XX codes. Encoding an
     * encoded key changes nothing; decodeKey gives the text back.
     */
    public static String encodeKey(String text) {
        return text.replace(".", ",").replace("#", "%23").replace("$", "%24")
                .replace("[", "%5B").replace("]", "%5D").replace("/", "%2F");
    }

    public static String decodeKey(String key) {
        return key.replace(",", ".").replace("%23", "#").replace("%24", "$")
                .replace("%5B", "[").replace("%5D", "]").replace("%2F", "/");
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hideKeyboard(Context context) {
        // A non-Activity context, or an activity with no focused view, leaves the keyboard as it
        // is.
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus != null) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }
}
