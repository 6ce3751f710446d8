/*
 * Shows a multi-choice AlertDialog, dark-themed when asked. The first tap on any item reports that
 * item's index to ChoiceListener and closes the dialog, so each opening yields at most one choice.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pack.myshiftwork.R;

public class MultiChoiceDialog extends Dialog {

    protected MultiChoiceDialog() {
        super(null);
    }

    /**
     * title is a string resource id, passed to setTitle(int).
     */
    public static void showMultiChoiceDialog(boolean isDarkModeActive, int title, Context context, String[] choices, boolean[] preCheckedSelections, final ChoiceListener listener){
        AlertDialog.Builder builder;
        if (isDarkModeActive) {
            builder = new AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
        } else {
            builder = new AlertDialog.Builder(context);
        }

        builder.setTitle(title)
                 .setMultiChoiceItems(choices, preCheckedSelections,new DialogInterface.OnMultiChoiceClickListener() {
                     // isChecked is ignored, so checking and unchecking an item both report which;
                     // tapping the third row sends 2.
                     public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                         listener.onItemChosen(which);
                         dialog.dismiss();
                     }
                 })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                   // Cancel closes the dialog without calling the listener.
                   public void onClick(DialogInterface dialog, int id) {
                   }
               });

        builder.create();
        builder.show();
    }

    public interface ChoiceListener {
        void onItemChosen(int index);
    }
}
