/*
 * Shows the sync dialog and points its positive button at SyncButtonClickListener, so a tap
 * validates the form before any dismiss instead of closing the dialog by default. It holds the
 * activity, dialog, mode and context that listener reads.
 */
package com.pack.myshiftwork.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

class SyncDialogListener implements DialogInterface.OnShowListener {
    final PreferencesActivity activity;
    final AlertDialog dialog;
    final boolean restoreMode;
    final Context context;
    SyncDialogListener(PreferencesActivity activity, AlertDialog dialog, boolean restoreMode, Context context) {
        this.activity = activity;
        this.dialog = dialog;
        this.restoreMode = restoreMode;
        this.context = context;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Done in onShow because AlertDialog creates its buttons only when the dialog is shown.
        Button lockButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        lockButton.setOnClickListener(new SyncButtonClickListener(this));
    }
}
