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

    /**
     * Runs off the UI thread and reads the activity's email and password fields, which the last
     * opened login dialog bound. success[0] is set before the result is posted to the UI thread.
     */
    public void run() {
        CloudAccount cloudAccount2 = new CloudAccount();
        this.success[0] = cloudAccount2.signInWithEmail(new StringBuilder().append(this.clickListener.showListener.activity.emailEdit.getText()).append("").toString(), new StringBuilder().append(this.clickListener.showListener.activity.passwordEdit.getText()).append("").toString(), this.clickListener.showListener.activity, false, false);
        Activity activity = (Activity) this.clickListener.showListener.context;
        SignInResultRunnable signInResultRunnable = new SignInResultRunnable(this);
        activity.runOnUiThread(signInResultRunnable);
    }
}
