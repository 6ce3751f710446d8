/*
 * Keeps one shared ProgressDialog in a static field, built on demand for the context passed in,
 * plus a static shift list for the search screen's spinner.
 */
package va;

import android.app.ProgressDialog;
import android.content.Context;

import com.pack.myshiftwork.R;

import java.util.List;

import user.UserShift;

/**
 * The team screens' progress dialog, and the shift list that the search screen's spinner shows.
 */
public class MessageHelper {
    public static List<UserShift> shiftList;
    private static ProgressDialog progressDialog;

    public static void setupProgress(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.loading_please_wait));
        progressDialog.setCancelable(true);
    }

    /**
     * A dialog already showing is reused, so repeated calls do not stack dialogs; otherwise a
     * fresh one is built for this context.
     */
    public static void showProgress(Context context) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            setupProgress(context);
        }
        progressDialog.show();
    }

    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared so the next showProgress builds a new dialog instead of reusing one tied to an
        // older context.
        progressDialog = null;
    }
}
