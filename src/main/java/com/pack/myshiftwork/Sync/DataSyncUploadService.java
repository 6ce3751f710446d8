/*
 * Runs the upload stage of the sync chain started by DataSyncUploadDeleteService. onCreate starts
 * a worker thread that, with network available, calls SyncUploader's upload methods in a fixed
 * order, patterns first and holidays last, and then stops the service.
 * DataSynchronizationActivity.syncCancelFlag is checked before each call after the first, so a
 * cancel stops the sequence between steps. The public static isRunning flag is set to true by the
 * worker and back to false in onDestroy. Failures and a missing network are reported by a
 * notification on channel "sync_status".
 */
package com.pack.myshiftwork.Sync;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.backup.CloudAccount;

import com.pack.myshiftwork.Activities.DataSynchronizationActivity;
import com.pack.myshiftwork.R;

import api.SyncUploader;

import app.util2.AppUtils;

public class DataSyncUploadService extends Service {
    /**
     * True from the moment the worker thread begins until onDestroy; finishing the uploads does
     * not clear it, only destruction of the service does.
     */
    static public boolean isRunning = false;
    Context serviceContext;

    CloudAccount uploader;

    private static final String CHANNEL_ID = "sync_status";

    /**
     * The channel is registered before notify on API 26 and later, because there a notification
     * posted to an unregistered channel is not shown. ID 1 replaces any earlier notice with that
     * ID.
     */
    private void showFailureNotification(Context context) {

        NotificationCompat.Builder builder;
        // Android 12 (API 31) requires a mutability flag on PendingIntents; the two builders
        // differ only in these flags.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.clock)
                    .setContentTitle("Synchronization Failed")
                    .setContentText("Due to network connection")
                    .setContentIntent(PendingIntent.getActivity(context.getApplicationContext(), 1, new Intent(),
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.clock)
                    .setContentTitle("Synchronization Failed")
                    .setContentText("Due to network connection")
                    .setContentIntent(PendingIntent.getActivity(context.getApplicationContext(), 1, new Intent(),
                            PendingIntent.FLAG_UPDATE_CURRENT));
        }
        NotificationManager mNM = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // IMPORTANCE_DEFAULT makes this notice less intrusive than the delete stage's channel,
            // which uses IMPORTANCE_MAX.
            mNM.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Synchronization",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        builder.setAutoCancel(true);
        mNM.notify(1, builder.build());
    }

    @Override
    public IBinder onBind(Intent arg0) {

        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        uploader = new CloudAccount();
        new Thread() {
            @Override
            public void run() {
                // Set inside the thread, so for a short moment after onCreate returns the flag can
                // still read false.
                isRunning = true;
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    try {
                        SyncUploader syncUploader = new SyncUploader(DataSyncUploadService.this);
                        // Patterns always upload once this point is reached; later steps each
                        // check the cancel flag, so a cancel set while uploadNotes runs lets that
                        // call finish and skips labels through holidays.
                        syncUploader.uploadPatterns();
                        if (DataSynchronizationActivity.syncCancelFlag == 0) {
                            syncUploader.uploadPaydays();
                        }
                        if (DataSynchronizationActivity.syncCancelFlag == 0) {
                            syncUploader.uploadNotes();
                        }
                        if (DataSynchronizationActivity.syncCancelFlag == 0) {
                            syncUploader.uploadLabels();
                        }
                        if (DataSynchronizationActivity.syncCancelFlag == 0) {
                            syncUploader.uploadCategories();
                        }
                        if (DataSynchronizationActivity.syncCancelFlag == 0) {
                            syncUploader.uploadRotations();
                        }
                        if (DataSynchronizationActivity.syncCancelFlag == 0) {
                            syncUploader.uploadTypes();
                        }
                        if (DataSynchronizationActivity.syncCancelFlag == 0) {
                            syncUploader.uploadShiftDates();
                        }
                        if (DataSynchronizationActivity.syncCancelFlag == 0) {
                            syncUploader.uploadRotaDates();
                        }
                        if (DataSynchronizationActivity.syncCancelFlag == 0) {
                            syncUploader.uploadHolidays();
                        }
                    } catch (Exception ex) {
                        // Remaining uploads are skipped on failure and the failure notification is posted
                        showFailureNotification(getApplication());
                    }
                    // Runs after success, cancellation or an exception alike; in the offline
                    // branch below the service is not stopped, so it stays alive until stopped
                    // elsewhere.
                    stopService(new Intent(getApplicationContext(), DataSyncUploadService.class));

                } else {
                    showFailureNotification(getApplication());
                }

            }
        }.start();
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        // The network is checked again at teardown, so a service destroyed while offline can post
        // a notice in addition to any the worker posted.
        if (!AppUtils.isNetworkAvailable(getApplicationContext()))
            showFailureNotification(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        serviceContext = this;
        // The restart policy is left to the base Service implementation.
        return super.onStartCommand(intent, flags, startId);
    }
}
