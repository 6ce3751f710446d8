/*
 * Builds and shows a themed, untitled help panel, then returns it. Its rounded background follows
 * BaseAppCompatActivity's dark-mode flag. The OK view only reports to HelpListener and nothing
 * here dismisses the dialog, so the listener, or the caller holding the returned instance, must
 * close it.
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

public class HelpDialog extends Dialog {
    public HelpDialog(Context context, int theme) {
        super(context, theme);
    }

    public static HelpDialog showHelpDialog(Context context, final HelpListener helpListener) {
        final HelpDialog dialog = new HelpDialog(context, R.style.LeftRightDialog);
        // A transparent window background lets the rounded-corner drawable on layout_root show its
        // corners.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_help);
        LinearLayout layout = dialog.findViewById(R.id.layout_root);
        layout.setBackgroundResource(BaseAppCompatActivity.isDarkModeActive() ? R.drawable.round_edges_border_dark_grey :R.drawable.round_edges_border_light_grey);

        TextView getStartedButton = (TextView) dialog.findViewById(R.id.ok);
        getStartedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpListener.onOkClicked(dialog);
            }
        });
        dialog.show();

        return dialog;
    }

    public interface HelpListener {
        public void onOkClicked(HelpDialog dialog);
    }
}
