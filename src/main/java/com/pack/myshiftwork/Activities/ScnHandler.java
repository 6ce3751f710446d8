package com.pack.myshiftwork.Activities;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * ScnToWall's handler: message 0, sent when the capture thread ends, closes the screen.
 */
class ScnHandler extends Handler {
    final ScnToWall activity;

    ScnHandler(ScnToWall activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.finish();
        }
    }
}
