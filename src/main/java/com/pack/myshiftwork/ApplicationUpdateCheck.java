/*
 * Broadcast receiver whose onReceive is empty, so every broadcast delivered to it is accepted and
 * ignored.
 */
package com.pack.myshiftwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ApplicationUpdateCheck extends BroadcastReceiver{

    public ApplicationUpdateCheck() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
