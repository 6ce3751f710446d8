/*
 * Runs on the UI thread after SignInTask stores its result: success opens the period picker, and
 * failure shows the sign-in-failed toast through the activity reached by the listener chain.
 */
package com.pack.myshiftwork.Activities;

import com.pack.myshiftwork.R;

import app.util2.AppUtils;

class SignInResultRunnable implements Runnable {
    final SignInTask signInTask;

    SignInResultRunnable(SignInTask signInTask) {
        this.signInTask = signInTask;
    }

    public void run() {
        if (this.signInTask.success[0]) {
            this.signInTask.clickListener.showListener.activity.showPeriodPicker();
        } else {
            AppUtils.showToast(this.signInTask.clickListener.showListener.activity.getResources().getString(R.string.signin_failed), this.signInTask.clickListener.showListener.context);
        }
    }
}
