/*
 * A click shows a spinner stored in the activity's progressDialog field, then runs
 * captureScreenshot on a new thread. On success the thread sends message 0 to the activity's
 * handler and dismisses the spinner. On failure it dismisses the spinner, shows a toast and
 * returns without the message, so the screen stays open.
 */
package com.pack.myshiftwork.Activities;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

/**
 * ScnToWall's apply button: captures the main calendar of the picked month on a worker thread,
 * then tells the handler to close the screen.
 */
class ApplyClickListener implements View.OnClickListener {
    final ScnToWall activity;

    ApplyClickListener(ScnToWall activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.progressDialog = new ProgressDialog(activity.context);
        // Cancelable, so the user can dismiss the spinner while the capture goes on; the thread
        // still sends message 0 afterwards.
        activity.progressDialog.setCancelable(true);
        activity.progressDialog.setMessage("Loading...");
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    MyShiftWork.captureScreenshot();
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.progressDialog.dismiss();
                    // Toasts need the main looper, so the toast is posted there rather than shown
                    // from this worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            Toast.makeText(activity.context, "Could not capture the calendar", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                // Sent only after a capture that threw nothing.
                activity.handler.sendEmptyMessage(0);
                activity.progressDialog.dismiss();
            }
        }).start();
    }
}
