/*
 * Restores the user's data from the cloud in a background service. onCreate starts a worker thread
 * that signs in again with the stored email and password, then runs nine SyncGetter fetches in a
 * fixed order. Each fetch has its own try, so an IOException in one is logged and the rest still
 * run. When the thread finishes it stops the service. onDestroy then replaces the progress
 * notification (id 1, posted by the caller) with a completion notification (id 0) and redraws the
 * calendar in the current view mode. The static isUploadDataServiceRunning flag is set on the
 * worker and cleared on destroy, and GenericSyncActivity reads it so it does not start a second
 * restore.
 */
package com.pack.myshiftwork.sync;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.pack.myshiftwork.LoginSharedPrefrences;
import com.pack.myshiftwork.MyShiftWork;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.UploadDataToCloud;
import com.pack.myshiftwork.retrofit.SyncGetter;

import java.io.IOException;

public class DataSyncGetService extends Service {

    /**
     * Static so an activity can check it without binding. It turns true only when the worker
     * thread begins and false in onDestroy, so it reads true for the whole restore.
     */
    public static boolean isUploadDataServiceRunning = false;
    UploadDataToCloud uploadDataToCloud;
    /**
     * Assigned only in onStartCommand. onDestroy treats null as "never started by a command" and
     * then skips the notifications and the redraw.
     */
    Context context;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A started-only service: returning null refuses binding, so clients must use
        // startService.
        return null;
    }

    @Override
    public void onDestroy() {
        // Cleared first, so the restore button is usable again even if the notification calls
        // below throw.
        isUploadDataServiceRunning = false;
        if (context != null) {
            // Cancels the in-progress notification that GenericSyncActivity posted with id 1, then
            // posts the completion notice under a separate id 0.
            RemoveUploadingDataNotification(context);
            DataUploadingCompleteNotification(context);
            // Any exception from the static MyShiftWork redraw is printed and swallowed, so
            // destruction still reaches super.onDestroy.
            try {
                // viewMode 1 selects the month grid; every other value falls to the list display
                // of the same pattern.
                if (MyShiftWork.viewMode == 1) {
                    MyShiftWork.displayMonth(MyShiftWork.patternInUse, false);
                } else {
                    MyShiftWork.displayListMonth(MyShiftWork.patternInUse);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    public void RemoveUploadingDataNotification(Context context) {
        NotificationManager NM = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Id 1 must match the id ShowNotification in GenericSyncActivity uses, or the progress
        // notice would stay up.
        NM.cancel(1); // Cancel Previously shown notification
    }

    public void DataUploadingCompleteNotification(Context context) {
        NotificationCompat.Builder mBuilder = (NotificationCompat.Builder)
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.clock)
                        .setContentTitle(context.getResources().getString(R.string.data_restoring_complete_title))
                        .setContentText(context.getResources().getString(R.string.data_restoring_complete));
        // When user clicks the notification *************
        Intent intent = new Intent();
        // The content intent wraps an empty Intent that names no activity; together with
        // setAutoCancel below, a tap mainly dismisses the notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 1, intent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(pendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder.setAutoCancel(true);
        // notificationID allows you to update the notification later on.
        mNotificationManager.notify(0, mBuilder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service itself serves as the Context that onDestroy later needs for notifications
        // and resources.
        context = this;
        // Keeps the default return; the restore work was already launched from onCreate, so
        // repeated start commands don't start another thread.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        uploadDataToCloud = new UploadDataToCloud();
        // The sign-in and fetches are blocking calls that declare IOException, so they run here
        // rather than on the main thread that runs onCreate.
        Thread thread = new Thread() {
            @Override
            public void run() {
                isUploadDataServiceRunning = true;
                SyncGetter syncGetter = new SyncGetter(DataSyncGetService.this);
                LoginSharedPrefrences loginSharedPrefrences = LoginSharedPrefrences.getInstance(DataSyncGetService.this);
                // sign in again to set credential
                UploadDataToCloud uploadDataToCloud1 = new UploadDataToCloud();
                // Sign-in runs before any fetch so the requests carry the stored credentials. Its
                // result is not checked, and the fetches run regardless.
                uploadDataToCloud1.SignInUserFromService(loginSharedPrefrences.get_EmailId(), loginSharedPrefrences.get_Password(), DataSyncGetService.this, false, false);

                try {
                    // Order is patterns, pay days, notes, shift categories, rotations, shift
                    // types, rotation dates, shift dates, then holidays. The numbered log tags 1
                    // to 9 show how far a restore got.
                    syncGetter.getPattern();
                    Log.d("syncRestoreStatus", "Getted 1");
                }
                catch (IOException e)
                {
                    Log.d("Exception : ",""+e.getMessage());
                }

                try {
                    syncGetter.getPayDay();
                    Log.d("syncRestoreStatus", "Getted 2");
                }
                catch (IOException e)
                {
                    Log.d("Exception : ",""+e.getMessage());
                }

                try {
                    syncGetter.getNotes();
                    Log.d("syncRestoreStatus", "Getted 3");
                }
                catch (IOException e)
                {
                    Log.d("Exception : ",""+e.getMessage());
                }

                try {
                    syncGetter.getShiftCategories();
                    Log.d("syncRestoreStatus", "Getted 4");
                }
                catch (IOException e)
                {
                    Log.d("Exception : ",""+e.getMessage());
                }

                try {
                    syncGetter.getShiftRotation();
                    Log.d("syncRestoreStatus", "Getted 5");
                }
                catch (IOException e)
                {
                    Log.d("Exception : ",""+e.getMessage());
                }

                try {
                    syncGetter.getShiftType();
                    Log.d("syncRestoreStatus", "Getted 6");
                }
                catch (IOException e)
                {
                    Log.d("Exception : ",""+e.getMessage());
                }

                try {
                    syncGetter.getShiftRotationDate();
                    Log.d("syncRestoreStatus", "Getted 7");
                }
                catch (IOException e)
                {
                    Log.d("Exception : ",""+e.getMessage());
                }

                try {
                    syncGetter.getShiftDate();
                    Log.d("syncRestoreStatus", "Getted 8");
                }
                catch (IOException e)
                {
                    Log.d("Exception : ",""+e.getMessage());
                }

                try {
                    syncGetter.getHolidays();
                    Log.d("syncRestoreStatus", "Getted 9");
                }
                catch (IOException e)
                {
                    Log.d("Exception : ",""+e.getMessage());
                }

                // Stopping from the worker leads to onDestroy, which clears the flag and shows the
                // completion notification.
                stopService(new Intent(getApplicationContext(), DataSyncGetService.class));
            }
        };
        thread.start();
    }
}
