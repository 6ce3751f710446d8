/*
 * Shows an AlertDialog with one text field, optionally prefilled, and reports a validated address
 * through EmailCallback. The OK button is rebound after show(), so it closes the dialog only when
 * isValidEmail accepts the text. Otherwise a toast appears and the dialog stays open.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.util2.AppUtils;
import com.pack.myshiftwork.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailInputDialog {
    /**
     * email must be non-null because isEmpty() is called on it; an empty string leaves the field
     * blank.
     */
    public void showEmailDialog(boolean isDarkModeActive,final Context context, String email, final EmailCallback emailCallback) {
        final EditText editText = new EditText(context);
        AlertDialog.Builder builder;
        if (isDarkModeActive) {
            builder = new AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
            editText.setTextColor(context.getResources().getColor(R.color.dark_mode_text_title));
        } else {
            builder = new AlertDialog.Builder(context);
            editText.setTextColor(context.getResources().getColor(R.color.Black));
        }
        builder.setTitle(context.getResources().getString(R.string.default_email));
        builder.setView(editText);
        if(!email.isEmpty()){
            editText.setText(email);
        }
        // This placeholder listener makes the builder create the OK button; its default
        // close-on-click is replaced after show().
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        // Cancel just closes the dialog, so emailCallback is never called on that path.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        final AlertDialog dialog = builder.create();
        // Must come before getButton, which has no button to return until the dialog has been
        // shown.
        dialog.show();
        // The positive button is rebound so the dialog stays open on invalid input
        Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = editText.getText().toString();
                if (isValidEmail(email)) {
                    emailCallback.onEmailEntered(email);
                    dialog.dismiss();
                } else {
                    AppUtils.showToast(context.getString(R.string.email_validation), context);
                }
            }
        });
    }

    public interface EmailCallback {
        void onEmailEntered(String email);
    }

    public boolean isValidEmail(String email) {
        Pattern pattern;
        Matcher matcher;

        String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
