/*
 * Shows a themed, untitled logout confirmation that displays the given name and reports the user's
 * choice through LogoutListener. Its background drawable follows the app's dark-mode flag. Neither
 * button dismisses the dialog, so each callback receives the instance and must close it; the same
 * instance is also returned.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pack.myshiftwork.Activities.BaseAppCompatActivity;
import com.pack.myshiftwork.R;

public class LogoutDialog extends Dialog {
    public LogoutDialog(Context context, int theme) {
        super(context, theme);
    }

    public static LogoutDialog showLogoutDialog(Context context, String name, final LogoutListener logoutListener) {
        final LogoutDialog dialog = new LogoutDialog(context, R.style.LeftRightDialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Requested before setContentView, which is the order Android requires for window
        // features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_logout);
        LinearLayout layout = dialog.findViewById(R.id.layout_root);
        // The name argument goes into the view with id email; a null name shows as empty text.
        layout.setBackgroundResource(BaseAppCompatActivity.isDarkModeActive() ? R.drawable.round_edges_border_dark_grey :R.drawable.round_edges_border_light_grey);

        ((TextView) dialog.findViewById(R.id.email)).setText(name);

        TextView logout = dialog.findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutListener.onLogoutConfirmed(dialog);
            }
        });

        TextView cancel = dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutListener.onLogoutCancelled(dialog);
            }
        });

        dialog.show();

        return dialog;
    }

    /**
     * Exactly one of these fires per button tap; there is no callback for leaving by the back key.
     */
    public interface LogoutListener {
        public void onLogoutConfirmed(LogoutDialog dialog);
        public void onLogoutCancelled(LogoutDialog dialog);
    }
}
