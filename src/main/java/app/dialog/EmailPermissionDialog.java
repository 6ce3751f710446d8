/*
 * Shows a full-screen, non-cancelable dialog that asks the user to allow or deny email access.
 * When the flag passed at construction is set, it shows the already-purchased texts instead. An
 * instance from the (Context, boolean) constructor supplies the context and flag, and
 * showPermissionDialog builds and shows a second, themed instance. Either button stores the choice
 * in LoginPreferences, dismisses the shown dialog and then hands it to the PermissionCallback.
 */
package app.dialog;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import app.ads.LoginPreferences;

public class EmailPermissionDialog extends Dialog {

    Context context;
    int screenWidth, screenHeight;
    boolean alreadyPurchased;

    /**
     * Theme constructor used for the dialog that is actually shown. It leaves context and
     * alreadyPurchased unset, so showPermissionDialog must be called on an instance from the other
     * constructor.
     */
    public EmailPermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public EmailPermissionDialog(Context context, boolean alreadyPurchased) {
        super(context);
        this.context = context;
        this.alreadyPurchased = alreadyPurchased;
    }

    public EmailPermissionDialog showPermissionDialog(final PermissionCallback callback) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The caller's instance is not the one displayed. The listeners below read context from
        // it, while the user sees this themed copy.
        final EmailPermissionDialog dialog = new EmailPermissionDialog(context, R.style.LeftRightDialog);
        WindowManager wm = (WindowManager) getContext().getSystemService(Service.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        // Back and outside taps cannot close it, so the shown code closes it only through okTv and
        // denyTv.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.dialog_user_email_access_permission);
        TextView titleTv = dialog.findViewById(R.id.titleTv);
        TextView descriptionTv = dialog.findViewById(R.id.descriptionTv);
        if (alreadyPurchased) {
            titleTv.setText(context.getResources().getString(R.string.already_purchase_title));
            descriptionTv.setText(context.getResources().getString(R.string.already_purchase_description));
        } else {
            titleTv.setText(context.getResources().getString(R.string.your_permission_required));
            descriptionTv.setText(context.getResources().getString(R.string.why_permission_description));
        }

        dialog.findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The access flag is written before dismiss and callback, so onDecision runs after
                // the choice is stored.
                LoginPreferences.getInstance(context).setAccess(true);
                dialog.dismiss();
                callback.onDecision(dialog);
            }
        });

        dialog.findViewById(R.id.denyTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginPreferences.getInstance(context).setAccess(false);
                dialog.dismiss();
                callback.onDecision(dialog);
            }
        });
        dialog.show();
        return dialog;
    }

    public interface PermissionCallback {
        void onDecision(EmailPermissionDialog dialog);
    }

}
