/*
 * Runs one network check per start() on a new thread and delivers the result through the handler,
 * which runs handleMessage on that handler's own thread. The handler must be set before the check
 * ends, or no message is sent. The progress dialog is independent of the thread: prepare shows it
 * and only stop dismisses it.
 */
package app.util2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pack.myshiftwork.R;

/**
 * Checks the network on a worker thread and reports the result to the handler as a message whose
 * data holds the boolean "state". prepare() shows a progress dialog until stop() is called.
 */
public class SyncTask {

    private final Context context;
    private Handler handler;
    private ProgressDialog progressDialog;
    private Thread worker;

    public SyncTask(Context context) {
        this.context = context;
    }

    public void prepare() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.loading_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void start() {
        worker = new Thread() {
            @Override
            public void run() {
                boolean state = AppUtils.isNetworkAvailable(context);
                // stop() interrupts the worker, so a check that ends after stop sends nothing. The
                // interrupt does not cut isNetworkAvailable short, and a stop that lands after
                // this test still lets the message go.
                if (handler != null && !isInterrupted()) {
                    Message message = handler.obtainMessage();
                    Bundle data = new Bundle();
                    data.putBoolean("state", state);
                    message.setData(data);
                    handler.sendMessage(message);
                }
            }
        };
        worker.start();
    }

    public boolean isRunning() {
        // Stays true after the thread ends as long as the dialog is still showing.
        return (progressDialog != null && progressDialog.isShowing()) || (worker != null && worker.isAlive());
    }

    /**
     * Each step checks for null, so stop can run before prepare or start.
     */
    public void stop() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (worker != null) {
            worker.interrupt();
        }
    }
}
