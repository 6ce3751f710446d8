/*
 * Shows a release-notes dialog with the installed version name, a fixed HTML bullet list, a button
 * that opens the store listing and a close button. showWhatsNew first records in LoginPreferences
 * that the notes were shown. It then builds a second instance, themed for dark mode when that is
 * active, and displays that one.
 */
package app.dialog;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pack.myshiftwork.Activities.BaseAppCompatActivity;
import com.pack.myshiftwork.R;

import app.ads.LoginPreferences;
import app.util2.ViewUtils;

public class WhatsNewDialog extends Dialog {
    TextView versionTv, whatsNewTv;
    Context context;
    int screenWidth;
    Button rateButton;
    /**
     * Store listing id for the rate button, fixed here rather than read from the context as the
     * version is.
     */
    private String packageName = "com.pack.myshiftwork";

    public WhatsNewDialog(Context context) {
        super(context);
        this.context = context;

    }

    /**
     * Theme constructor for the displayed copy. context stays null, so showWhatsNew needs an
     * instance from the one-argument constructor.
     */
    public WhatsNewDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void showWhatsNew() {

        // The shown flag is set before the dialog is built, so it is recorded even if building
        // fails.
        LoginPreferences.getInstance(context).setShow(true);
        final WhatsNewDialog dialog;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        boolean darkMode = BaseAppCompatActivity.isDarkModeActive();
        if (darkMode) {
            dialog = new WhatsNewDialog(context, R.style.AlertDialogDarkTheme);
        } else {
            dialog = new WhatsNewDialog(context);
        }
        WindowManager wm = (WindowManager) getContext().getSystemService(Service.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();


        // Window features must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_whatsnew);

        rateButton = (Button) dialog.findViewById(R.id.rateBtn);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the listing in whatever handles the https link, and the dialog stays open
                // behind it.
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                context.startActivity(i);
            }
        });

        versionTv = (TextView) dialog.findViewById(R.id.versionTv);
        String versionName = null;
        // The version line is set only when the package lookup succeeds. On NameNotFoundException
        // the label keeps its layout text.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
            String version = "Here's what's new in Version " + versionName + " :";
            versionTv.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        whatsNewTv = (TextView) dialog.findViewById(R.id.whatsnewTv);
        // The &#8226; entities render as bullets through Html.fromHtml, and the double <br> leaves
        // a blank line between items.
        String whatsNew = "&#8226; Solve Login issue reported by some of our users <br><br>" +
                "&#8226; Deletion of account module added for users who want us to delete their account directly from application.<br><br>" +
                "&#8226; UI enhacement.<br><br>" +
                "&#8226; Bug fixes and optimizations for a user experience! <br>";
       whatsNewTv.setText(Html.fromHtml(whatsNew));
       TextView closeText = dialog.findViewById(R.id.closeTv);
        ViewUtils.setRipple(closeText, context.getResources().getColor(R.color.pref_sub_title_color));
        // Close is the only listener here that dismisses. Back also works, since setCancelable is
        // not called.
        closeText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
