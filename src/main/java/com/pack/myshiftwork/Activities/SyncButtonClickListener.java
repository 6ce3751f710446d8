/*
 * Handles the positive button of the sync dialog owned by PreferencesActivity. It validates the
 * form, then either restores a cloud backup by signing in with the entered email and password, or
 * signs in to the cloud account, passing a Google account name when access is allowed. The dialog
 * is dismissed only once a request has started; without a network it stays open and shows a toast.
 */
package com.pack.myshiftwork.Activities;

import android.view.View;
import android.view.WindowManager;

import app.backup.CloudAccount;
import app.backup.CloudBackupRestore;

import com.pack.myshiftwork.R;

import app.ads.LoginPreferences;

import app.util2.AppUtils;

class SyncButtonClickListener implements View.OnClickListener {
    final SyncDialogListener dialogListener;
    SyncButtonClickListener(SyncDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View v) {
        boolean retn = dialogListener.activity.validateSignupForm(false);
        // On invalid input it returns before any network call, and the dialog stays open.
        if (!retn)
            return;

        if (AppUtils.isNetworkAvailable(dialogListener.activity)) {
            if (dialogListener.restoreMode) {
                // Keeps the screen on while the restore runs.
                dialogListener.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                new CloudBackupRestore()
                        .signIn(dialogListener.activity.emailEdit.getText().toString(),
                                dialogListener.activity.passwordEdit.getText().toString(),
                                dialogListener.activity);
            } else {
                // The Google account name is used only when LoginPreferences grants access;
                // otherwise an empty name is passed.
                final String accountName = LoginPreferences.getInstance(dialogListener.activity).isAccess()
                        ? AppUtils.getGoogleAccountName(dialogListener.activity) : "";

                new CloudAccount().signInWithUserId(accountName, dialogListener.activity.emailEdit.getText().toString(),
                        dialogListener.activity.passwordEdit.getText().toString(), dialogListener.activity, false, false);
            }
            dialogListener.dialog.dismiss();
        } else {
            AppUtils.showToast(dialogListener.activity.getResources().getString(R.string.synchronization_failed),
                    dialogListener.context);
        }
    }
}
