/*
 * Handles each alarm tick by starting DataSyncUploadDeleteService, but only while
 * ServiceRunningReceiverService is found among the running services.
 */
package com.pack.myshiftwork.Sync;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SyncReceiver extends BroadcastReceiver {

    /**
     * Assigned at the start of onReceive because isServiceRunning reads it.
     */
    Context context;

    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matching is by fully qualified class name; from API 26 this call lists only the app's
        // own services, which covers both classes here.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("fsafs", "receiver");
        this.context = context;
        boolean isRunning = isServiceRunning(ServiceRunningReceiverService.class);
        if (isRunning) {
            Log.d("fsafs", "receiver going to start ");
            context.startService(new Intent(context, DataSyncUploadDeleteService.class));
        }
    }
}
