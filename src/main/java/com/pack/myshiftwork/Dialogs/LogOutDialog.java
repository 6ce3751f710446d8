/*
 * Shows a dialog displaying an email address with logout and cancel views, then returns it already
 * visible. Each tap only forwards the dialog to the matching DialogClick method; performing the
 * logout and dismissing the dialog both happen in the callback.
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

public class LogOutDialog extends Dialog{

    public LogOutDialog(Context context) {
        super(context);
    }

    public LogOutDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public static LogOutDialog showDialog(Context mContext, String email, final DialogClick dialogClick) {
        final LogOutDialog dialog = new LogOutDialog(mContext, R.style.LeftRightDialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Has to precede setContentView, since Android rejects feature requests once content is
        // set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_logout);
        TextView mail = (TextView) dialog.findViewById(R.id.email);
        // Caller-provided text is shown as given; nothing here formats or checks the address.
        mail.setText(email);
        TextView logout = (TextView) dialog.findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogClick.onLogoutClick(dialog);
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
        return dialog;
    }

    public interface DialogClick {
        /**
         * Receives the dialog so the implementation can close it after acting.
         */
        void onLogoutClick(LogOutDialog dialog);
        void onCancelClick(LogOutDialog dialog);
    }



}
