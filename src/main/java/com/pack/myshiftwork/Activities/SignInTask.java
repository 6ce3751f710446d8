/*
 * Background sign-in: reads the email and password from the activity's current fields, stores the
 * result of signInWithEmail in the shared array, then posts SignInResultRunnable with
 * runOnUiThread because the result handling touches views. The write comes before the post, so the
 * runnable sees it.
 */
package com.pack.myshiftwork.Activities;

import android.app.Activity;

import app.backup.CloudAccount;

class SignInTask implements Runnable {
    final LoginClickListener clickListener;
    final boolean[] success;

    SignInTask(LoginClickListener clickListener, boolean[] success) {
        this.clickListener = clickListener;
        this.success = success;
    }

    public void run() {
        CloudAccount cloudAccount = new CloudAccount();
        this.success[0] = cloudAccount.signInWithEmail(this.clickListener.showListener.activity.emailEdit.getText() + "", this.clickListener.showListener.activity.passwordEdit.getText() + "", this.clickListener.showListener.activity, false, false);
        Activity activity = (Activity) this.clickListener.showListener.context;
        activity.runOnUiThread(new SignInResultRunnable(this));
    }
}
