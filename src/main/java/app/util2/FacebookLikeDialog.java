/*
 * Decides on each launch whether to ask the user to like a Facebook page, and shows that prompt.
 * Its state lives in the "facebooklike" preferences: a launch counter, the first-launch time and a
 * never-again flag. showLikeDialogIfNeeded must run first, because it stores the static context
 * that remindLater, openFacebook and the click handlers use. Each button ends the current prompt:
 * like opens the page and sets the flag, later resets the counter and start time, and no thanks
 * sets the flag.
 */
package app.util2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.pack.myshiftwork.Activities.BaseAppCompatActivity;
import com.pack.myshiftwork.R;

public class FacebookLikeDialog {
    /**
     * Replaced on every showLikeDialogIfNeeded call; the last caller's context is the one used
     * afterwards.
     */
    static Context context;
    /**
     * Static so the click listeners created in showLikeDialog can dismiss it; it is assigned
     * before show, so it is set by the time any button is tapped.
     */
    static AlertDialog likeDialog;

    public static void showLikeDialogIfNeeded(Context cont) {
        context = cont;

        // Every key of this feature lives in the "facebooklike" file.
        SharedPreferences prefs = context.getSharedPreferences("facebooklike", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagainFb", false)) {
            return ;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_countFb", 0) + 1;
        editor.putLong("launch_countFb", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunchFb", 0);
        // Zero means no start time was saved yet, so the current time becomes the start.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunchFb", date_firstLaunch);
        }

        // Wait at least 6 days and 9 launches
        if (launch_count >= 9) {
            // 6*24*60*60*1000 is 518,400,000 ms and fits in an int. Starting at time T, a ninth
            // launch at T plus 5 days shows nothing, while any launch from T plus 6 days with a
            // count of 9 or more shows the dialog, and again on each later launch until the flag
            // is set or remindLater resets the counter.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (6 * 24 * 60 * 60 * 1000)) {
                showLikeDialog(context, editor);
            }
        }

        // Committed after the dialog is created; the button handlers write their own changes with
        // later commits.
        editor.commit();
    }

    public static void neverShowAgain(SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.putBoolean("dontshowagainFb", true);
            editor.commit();
        }
    }

    public static void remindLater(SharedPreferences.Editor editor) {
        if (editor != null) {
            // The passed editor is only null-checked; the reset goes through a fresh editor from
            // the stored context. Both values restart, so the prompt again needs 9 launches and 6
            // days.
            SharedPreferences.Editor prefs = context.getSharedPreferences("facebooklike", Context.MODE_PRIVATE).edit();

            prefs.putLong("date_firstlaunchFb", System.currentTimeMillis());
            prefs.putLong("launch_countFb", 0);
            prefs.commit();
        }
    }

    // Opens the Facebook page, in the Facebook app when it is installed and enabled,
    // otherwise in the browser.
    public static void openFacebook(SharedPreferences.Editor editor) {
        Uri FACEBOOK_URL = Uri.parse("https://www.facebook.com/ExamplePage/");
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo("com.facebook.katana", 0);
            packageManager.getPackageInfo("com.facebook.katana", 0);

            // A disabled app keeps the web address.
            if (applicationInfo.enabled) {
                FACEBOOK_URL = Uri.parse("fb://page/" + "123456789012345");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Facebook app is not installed: the web page is opened instead.
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                FACEBOOK_URL);
        context.startActivity(intent);
        // Opening the page counts as an answer, so the prompt never shows again.
        neverShowAgain(editor);
    }

    public static void showLikeDialog(Context cont, SharedPreferences.Editor editor) {

        AlertDialog.Builder builder = null;
        // The theme follows the static dark-mode check, not the activity's own setting.
        if (BaseAppCompatActivity.isDarkModeActive()) {
            builder = new AlertDialog.Builder(cont,R.style.AlertDialogDarkTheme);
        } else {
            builder = new AlertDialog.Builder(cont);
        }
        AppUtils.logFirebaseEvent(context,"ShowingFacebookLikeDialog","ShowingFacebookLikeDialog","ShowingFacebookLikeDialog");

        LayoutInflater inflater =
                LayoutInflater.from(cont);
        View view =
                inflater.inflate(R.layout.like_us_on_facebook_dialog, null);


        Button likeBtn = view.findViewById(R.id.likeBtn);
        likeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(context, "ShowingFacebookLikeDialogNow", "ShowingFacebookLikeDialogNow", "ShowingFacebookLikeDialogNow");
                openFacebook(editor);
                likeDialog.dismiss();
            }
        });

        Button laterBtn = view.findViewById(R.id.laterBtn);
        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(context, "ShowingFacebookLikeLater", "ShowingFacebookLikeLater", "ShowingFacebookLikeLater");
                remindLater(editor);
                likeDialog.dismiss();
            }
        });


        Button dontShowBtn = view.findViewById(R.id.noThanksBtn);
        dontShowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(context, "ShowingFacebookLikeDialogDontShowAgain", "ShowingFacebookLikeDialogDontShowAgain", "ShowingFacebookLikeDialogDontShowAgain");
                neverShowAgain(editor);
                likeDialog.dismiss();
            }
        });

        builder.setView(view);
        likeDialog = builder.create();
        likeDialog.show();
    }
}
