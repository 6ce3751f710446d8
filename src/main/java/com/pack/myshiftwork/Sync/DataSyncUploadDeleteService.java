/*
 * Runs the first stage of a chained sync. On creation a background thread checks the network; when
 * it is up it calls deleteAllData if the delete-all preference is set, then sends recorded
 * deletions. Afterwards, with or without network, the service stops itself and starts
 * DataSyncUploadService for the upload stage. The static
 * DataSynchronizationActivity.syncCancelFlag is read between steps, and any nonzero value skips
 * the remaining work and keeps the upload stage from starting. Because the work is launched from
 * onCreate, a start request while the service is still alive does not trigger another pass.
 */
package com.pack.myshiftwork.Sync;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.pack.myshiftwork.Activities.DataSynchronizationActivity;
import com.pack.myshiftwork.R;

import app.ads.AppPreferences;

import app.ads.SyncPreferences;

import api.DataSyncHelper;

import java.io.IOException;

import app.util2.AppUtils;

public class DataSyncUploadDeleteService extends Service {

    Context serviceContext;
    private Handler handler = new Handler();



    /**
     * Posts a failure notice on channel "102" under notification ID 1. That is the ID also used by
     * DataSyncUploadService's failure notice and by push notifications, so whichever is shown gets
     * replaced.
     */
    private void showFailureNotification(Context context)
    {
        NotificationManager mNM = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "102";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_MAX);

            notificationChannel.setDescription("");
            notificationChannel.enableLights(true);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            mNM.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)

                .setSmallIcon(R.drawable.clock)
                .setContentTitle("Data Synchronization Failed")
                .setContentText("Due to network connection");
        builder.setContentIntent(PendingIntent.getActivity(context.getApplicationContext(), 1, new Intent(),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setAutoCancel(true);
        mNM.notify(1, builder.build());
    }

    @Override
    public IBinder onBind(Intent arg0) {

        // Start-only service; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // onCreate runs on the main thread, so the network and data work is moved to a separate
        // thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                        Log.d("from service", "oncerate handler method m " + AppPreferences.getInstance(getApplicationContext()).getSyncServiceTime());
                        DataSyncHelper data = new DataSyncHelper(DataSyncUploadDeleteService.this);
                        SyncPreferences prefs = SyncPreferences.getInstance(getApplicationContext());
                        // deleteAllData runs before sendDeletions and is not gated by the cancel
                        // flag, so it still runs when a cancel is already pending.
                        if (prefs.isDeleteAllChecked())
                            data.deleteAllData();
                        if (DataSynchronizationActivity.syncCancelFlag == 0) {
                            Log.d("upload deleted ", "id data ");
                            data.sendDeletions();
                        }

                    } else
                        showFailureNotification(getApplication());

                    // Reached in both branches, so when no cancel is pending the upload stage
                    // starts even after the offline failure notice was posted.
                    stopService(new Intent(getApplicationContext(), DataSyncUploadDeleteService.class));
                    if (DataSynchronizationActivity.syncCancelFlag == 0) {
                        Log.d("calling no upload data", "fasfasfasfas");
                        startService(new Intent(getApplicationContext(), DataSyncUploadService.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Ends this stage as failed, as the upload stage does, so the next tick runs it again
                    showFailureNotification(getApplication());
                    stopService(new Intent(getApplicationContext(), DataSyncUploadDeleteService.class));
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // serviceContext is set only in onStartCommand, so a service that was created but never
        // received a start command skips this network check.
        if (serviceContext != null) {
            if (!AppUtils.isNetworkAvailable(getApplicationContext()))
                showFailureNotification(getApplicationContext());
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceContext = this;
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, and recreation
        // runs onCreate and therefore the whole delete stage again.
        return START_STICKY;
    }
}
