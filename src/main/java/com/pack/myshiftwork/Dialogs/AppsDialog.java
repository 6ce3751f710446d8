/*
 * Builds, shows and returns a titled message dialog whose OK and Cancel taps are forwarded to a
 * caller-supplied DialogClick. Neither tap closes the dialog here, so the callback owns dismissal
 * and any follow-up action.
 */
package com.pack.myshiftwork.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pack.myshiftwork.R;

public class AppsDialog extends Dialog{

    public AppsDialog(Context context) {
        super(context);
    }

    public AppsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public static AppsDialog showDialog(Context mContext, String titleText, String bodyText, final DialogClick dialogClick) {
        final AppsDialog dialog = new AppsDialog(mContext, R.style.LeftRightDialog);
        // Transparent window background so only the inflated layout's own drawing is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_apps);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(titleText);
        TextView body = (TextView) dialog.findViewById(R.id.body);
        body.setText(bodyText);
        TextView ok = (TextView) dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the dialog itself so the callback can dismiss it.
                dialogClick.onOkClick(dialog);
            }
        });

        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogClick.onCancelClick(dialog);
            }
        });

        dialog.show();
        // Already showing when returned; the handle lets callers dismiss it from elsewhere.
        return dialog;
    }

    public interface DialogClick {
        void onOkClick(AppsDialog dialog);
        void onCancelClick(AppsDialog dialog);
    }


}
