/*
 * Shows a non-cancelable, full-width notice about the end of an in-app purchase, in a second
 * PurchaseCancelledDialog styled for dark or light mode. Opening it sets LoginPreferences' show
 * flag. Each of the three actions closes the notice and stores today's date as the consent date.
 * The close icon and later also set the in-app cancellation flag to false, while purchase now
 * opens ReadDetailInPurchaseCancellationActivity and leaves that flag unchanged. Only the
 * one-argument constructor stores context, which every handler reads, so showCancelDialog should
 * run on such an instance.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.LoginPreferences;
import app.ads.AppPreferences;
import app.util2.ViewUtils;
import com.pack.myshiftwork.Activities.BaseAppCompatActivity;
import com.pack.myshiftwork.Activities.ReadDetailInPurchaseCancellationActivity;
import com.pack.myshiftwork.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PurchaseCancelledDialog extends Dialog {
    private String packageName = "com.pack.myshiftwork";
    Context context;
    int dialogWidth;

    public PurchaseCancelledDialog(Context context) {
        super(context);
        this.context = context;
    }

    public PurchaseCancelledDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void showCancelDialog() {
        // Written as soon as the method runs, before the dialog is built or shown.
        LoginPreferences.getInstance(context).setShow(true);
        requestWindowFeature(1); // Hiding title from dialog
        PurchaseCancelledDialog dialog;
        if (BaseAppCompatActivity.isDarkModeActive()) {
            dialog = new PurchaseCancelledDialog(context,R.style.AlertDialogDarkTheme);
        }else {
            dialog = new PurchaseCancelledDialog(context);
        }
        // With back and outside taps disabled, only the three views below can close the dialog.
        dialog.setCancelable(false);
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        dialogWidth = display.getWidth();
        dialog.getWindow().setBackgroundDrawableResource(R.color.White);
        // Full screen width, with height sized to the layout's content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(R.layout.dialog_end_of_inapp_purchase);
        ((TextView) dialog.findViewById(R.id.inappPurchaseTv)).setText(Html.fromHtml(context.getResources().getString(R.string.cancel_inapp_purchase)));
        // Each of the three action views gets a ripple in pref_sub_title_color before its click
        // handler is set.
        View cancelImv = (ImageView) dialog.findViewById(R.id.cancelImv);
        ViewUtils.setRipple(cancelImv,context.getResources().getColor(R.color.pref_sub_title_color));
        final PurchaseCancelledDialog finalDialog = dialog;

        cancelImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDialog.dismiss();
                AppPreferences.getInstance(context).setInAppCancellationAccepted(false);
                // yyyy-MM-dd gives a ten-character, zero-padded date in the default time zone; all
                // three handlers store this same format.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                AppPreferences.getInstance(context).setConsentDate(df.format(Calendar.getInstance().getTime()).toString());
            }
        });
        View purchaseNowTv = (TextView) dialog.findViewById(R.id.purchase_now_tv);
        ViewUtils.setRipple(purchaseNowTv,context.getResources().getColor(R.color.pref_sub_title_color));
        purchaseNowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDialog.dismiss();
                // Starts the activity with the stored context. The consent date is still recorded,
                // but setInAppCancellationAccepted is not called on this path.
                context.startActivity(new Intent(context, ReadDetailInPurchaseCancellationActivity.class));
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                AppPreferences.getInstance(context).setConsentDate(df.format(Calendar.getInstance().getTime()).toString());

            }
        });
       View laterTv = (TextView) dialog.findViewById(R.id.later_tv);
        ViewUtils.setRipple(laterTv,context.getResources().getColor(R.color.pref_sub_title_color));
        laterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDialog.dismiss();
                AppPreferences.getInstance(context).setInAppCancellationAccepted(false);
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                AppPreferences.getInstance(context).setConsentDate(df.format(Calendar.getInstance().getTime()).toString());
            }
        });
        dialog.show();
    }
}
