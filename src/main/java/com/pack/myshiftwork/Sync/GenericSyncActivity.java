/*
 * A screen of buttons that start sync jobs by hand. The restore and upload buttons first check the
 * matching service's static running flag. If a run is active they show a wait toast; otherwise
 * they post a progress notification under id 1 and start DataSyncGetService or
 * DataSyncUploadService. DataSyncGetService cancels that id when it finishes. The two delete
 * buttons each start a plain thread that signs in again from stored credentials, then uploads
 * local deletion records or fetches remote ones and prints any IOException. Another button opens
 * SyncBaseScreen for per-table syncing.
 */
package com.pack.myshiftwork.sync;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.pack.myshiftwork.LoginSharedPrefrences;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.UploadDataToCloud;
import com.pack.myshiftwork.retrofit.SyncDeleteGetter;
import com.pack.myshiftwork.retrofit.SyncDeleteUploader;

import java.io.IOException;

public class GenericSyncActivity extends Activity {

    Button get;
    Button upload;
    Button other;
    Button delete_get;
    Button delete_upload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_sync_activity);

        get = (Button) findViewById(R.id.get);
        upload = (Button) findViewById(R.id.upload);
        // Layout ids are generic: button12 is the navigation button, button4 uploads deletions and
        // button5 fetches them.
        other = (Button) findViewById(R.id.button12);
        delete_upload = (Button) findViewById(R.id.button4);
        delete_get = (Button) findViewById(R.id.button5);

        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GenericSyncActivity.this,SyncBaseScreen.class));
            }
        });

        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag turns true only once the service's worker thread runs, so it blocks a
                // second restore while one is in progress.
                if (DataSyncGetService.isUploadDataServiceRunning) {
                    Toast.makeText(GenericSyncActivity.this, getResources().getString(R.string.Restoring_please_wait), Toast.LENGTH_SHORT).show();
                } else {
                    // The notification goes up before the service starts so progress shows at
                    // once; passing false selects the restoring texts.
                    ShowNotification(GenericSyncActivity.this, false);
                    startService(new Intent(GenericSyncActivity.this, DataSyncGetService.class));
                }

            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same guard as restore, but it reads DataSyncUploadService's own flag, so an
                // upload and a restore may run at the same time.
                if (DataSyncUploadService.isUploadDataServiceRunning) {
                    Toast.makeText(GenericSyncActivity.this, getResources().getString(R.string.Uploading_please_wait), Toast.LENGTH_SHORT).show();
                } else {
                    ShowNotification(GenericSyncActivity.this, true);
                    startService(new Intent(GenericSyncActivity.this, DataSyncUploadService.class));
                }

            }
        });

        delete_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No flag guards this button, so each tap starts its own thread and its own
                // upload.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        LoginSharedPrefrences loginSharedPrefrences = LoginSharedPrefrences.getInstance(GenericSyncActivity.this);
                        // sign in again to set credential
                        UploadDataToCloud uploadDataToCloud1 = new UploadDataToCloud();
                        // Sign in first so the deletion upload carries the stored credentials; the
                        // result of the sign-in is not checked.
                        uploadDataToCloud1.SignInUserFromService(loginSharedPrefrences.get_EmailId(), loginSharedPrefrences.get_Password(), GenericSyncActivity.this, false, false);

                        SyncDeleteUploader syncUploader = new SyncDeleteUploader(GenericSyncActivity.this);
                        try {
                            // An IOException is only printed; neither success nor failure is
                            // reported to the user.
                            syncUploader.uploadDeletedIDData();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        });

        delete_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LoginSharedPrefrences loginSharedPrefrences = LoginSharedPrefrences.getInstance(GenericSyncActivity.this);
                        // sign in again to set credential
                        UploadDataToCloud uploadDataToCloud1 = new UploadDataToCloud();
                        // Same sign-in step as the upload button, done on this thread before
                        // fetching the deleted records.
                        uploadDataToCloud1.SignInUserFromService(loginSharedPrefrences.get_EmailId(), loginSharedPrefrences.get_Password(), GenericSyncActivity.this, false, false);

                        SyncDeleteGetter syncDeleteGetter = new SyncDeleteGetter(GenericSyncActivity.this);
                        try {
                            // Like the upload path, any IOException is only printed, and there is
                            // no notification or running flag for this job.
                            syncDeleteGetter.getDeletedData();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        });

    }

    /**
     * Posts the progress notice under the fixed id 1, so a new call replaces any earlier one
     * instead of stacking. DataSyncGetService cancels that id in onDestroy.
     */
    public void ShowNotification(Context context, boolean isUploading) {

        String tickerText = "";
        String contentTitle = "";
        String contentText = "";

        // Ticker and title use the same string; only the body text tells upload from restore.
        if (isUploading) {
            tickerText = context.getResources().getString(R.string.data_uploading_notification_title);
            contentTitle = context.getResources().getString(R.string.data_uploading_notification_title);
            contentText = context.getResources().getString(R.string.data_uploading);
        } else {
            tickerText = context.getResources().getString(R.string.data_restoring_notification_title);
            contentTitle = context.getResources().getString(R.string.data_restoring_notification_title);
            contentText = context.getResources().getString(R.string.data_restoring);
        }

        // Set the icon, scrolling text and timestamp
        NotificationManager NM = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Time-stamped now and auto-cancelled. No content intent is set, so a tap opens nothing.
        Notification notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.clock)
                .setTicker(tickerText)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .build();
        // Send the notification.
        NM.notify(1, notification);

    }
}
