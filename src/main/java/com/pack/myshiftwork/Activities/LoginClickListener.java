/*
 * Handles a tap on the sign-in dialog's positive button. Invalid input leaves the dialog open with
 * the toast from validateInputs(false), and being offline shows the failure toast and also keeps
 * it open. Online, sign-in runs on a new thread through SignInTask, and the dialog closes at once
 * without waiting for the result.
 */
package com.pack.myshiftwork.Activities;

import android.view.View;

import com.pack.myshiftwork.R;

import app.util2.AppUtils;

class LoginClickListener implements View.OnClickListener {
    final CloudLoginShowListener showListener;

    LoginClickListener(CloudLoginShowListener showListener) {
        this.showListener = showListener;
    }

    public void onClick(View view) {
        boolean valid = this.showListener.activity.validateInputs(false);
        if (valid) {
            // A one-element array lets the background task pass its result on to
            // SignInResultRunnable.
            boolean[] success = new boolean[1];
            boolean isNetwork = AppUtils.isNetworkAvailable(this.showListener.activity);
            if (isNetwork) {
                Thread signInThread = new Thread(new SignInTask(this, success));
                signInThread.start();
                this.showListener.dialog.dismiss();
            } else {
                AppUtils.showToast(this.showListener.activity.getResources().getString(R.string.synchronization_failed), this.showListener.context);
            }
        }
    }
}
