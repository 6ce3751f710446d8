package com.pack.myshiftwork.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

class CloudLoginShowListener implements DialogInterface.OnShowListener {
    final DataSynchronizationActivity activity;
    final AlertDialog dialog;
    final Context context;

    CloudLoginShowListener(DataSynchronizationActivity activity, AlertDialog dialog, Context context) {
        this.activity = activity;
        this.dialog = dialog;
        this.context = context;
    }

    public void onShow(DialogInterface dialog) {
        // Setting the click listener after show replaces the default dismissal, so the dialog
        // stays open until the input passes.
        Button button = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new LoginClickListener(this));
    }
}
