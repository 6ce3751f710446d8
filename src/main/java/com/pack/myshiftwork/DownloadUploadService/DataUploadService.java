/*
 * Started service that uploads a full backup in one pass and then stops itself. onCreate launches
 * a worker thread that asks BackupService for one request per data kind, plus a list of date
 * requests, and hands them to uploadAll, which runs them one at a time through UploadTask. When
 * the worker stops the service, onDestroy clears the static uploading flag, cancels notification
 * id 1 and posts the completion notice only if the worker set uploadSucceeded.
 */
package com.pack.myshiftwork.DownloadUploadService;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.backup.BackupRequest;
import app.backup.BackupService;
import app.backup.CloudAccount;

import com.pack.myshiftwork.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class DataUploadService extends Service {
    /**
     * Server base address, taken from the myshiftwork.server system property when it is set,
     * otherwise a fixed default.
     */
    String baseUrl= System.getProperty("myshiftwork.server", "https://www.rosterhub.example/");
    CloudAccount apiClient;
    String method = "POST";
    List<NameValuePair> params;
    /**
     * Set true when the worker thread starts and false in onDestroy.
     */
    public static boolean uploading;
    /**
     * Written by the worker thread and read in onDestroy on the main thread; volatile makes the
     * write visible there.
     */
    private volatile boolean uploadSucceeded;
    Context context;
    public DataUploadService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
    @Override
    public void onCreate() {
        // The service is being created
       super.onCreate();
        context=this;
        apiClient = new CloudAccount();

    // uploadAll blocks on each task's result, so the whole backup runs on this thread rather than
    // the main thread.
    new  Thread(){
            @Override
            public void run() {
                uploading =true;

                BackupService btService = new BackupService();
                // Requests are added, and therefore uploaded, in this order; backupDates
                // contributes several requests, each appended in turn.
                List<BackupRequest> myCloud = new ArrayList<BackupRequest>();
                BackupRequest tpy = btService.backupTypes(context);
                myCloud.add(tpy);
                BackupRequest cat = btService.backupCategories(context);
                myCloud.add(cat);
                BackupRequest notz = btService.backupNotes(context);
                myCloud.add(notz);
                BackupRequest lbl = btService.backupLabels(context);
                myCloud.add(lbl);
                BackupRequest pays = btService.backupPaydays(context);
                myCloud.add(pays);
                List<BackupRequest> dts = btService.backupDates(context);
                for (BackupRequest dt : dts) {
                    myCloud.add(dt);
                }

                BackupRequest rots = btService.backupRotations(context);
                myCloud.add(rots);
                BackupRequest rtDates = btService.backupRotaDates(context);
                myCloud.add(rtDates);
                BackupRequest patterns = btService.backupPatterns(context);
                myCloud.add(patterns);
                BackupRequest calEvents = btService.backupCalEvents(context);
                myCloud.add(calEvents);
                BackupRequest settings = btService.backupSettings(context);
                myCloud.add(settings);
                BackupRequest holidays = btService.backupHolidays(context);
                myCloud.add(holidays);

                uploadAll(myCloud);

                // Stopping leads to onDestroy, which posts the completion notice only when every
                // upload succeeded.
                context.stopService(new Intent(context,
                        DataUploadService.class));
            }
        }.start();
    }
    @Override
    public void onDestroy() {
        uploading=false;
        // context is assigned in onCreate, so this check only matters if the service is destroyed
        // without onCreate having run.
        if(context!=null) {
            cancelUploadNotification(context);
            if (uploadSucceeded) {
                showUploadNotification(context);
            }

        }
        super.onDestroy();
    }
    public void showUploadNotification(Context context) {

        NotificationManager notificationManager;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8.0 on; the builder below names channel "102", so it must
        // match the id created here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "102";
            String description = "";
            int importance = NotificationManager.IMPORTANCE_MAX;
            NotificationChannel mChannel = new NotificationChannel(id, "Notification", importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            // Configure the notification channel.
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "102")
                .setSmallIcon(R.drawable.clock)
                .setContentTitle(context.getResources().getString(R.string.data_uploading_complete_title))
                .setContentText(context.getResources().getString(R.string.data_uploading_complete));

        Intent resultIntent;
        int flags;
        // From API 31 a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE; earlier
        // levels take only FLAG_UPDATE_CURRENT.
        if(Build.VERSION.SDK_INT >= 31){
            resultIntent = new Intent();
            flags=PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE;

        }
        else{
            resultIntent = new Intent();
            flags=PendingIntent.FLAG_UPDATE_CURRENT;



        }
        builder.setContentIntent(
                PendingIntent.getActivity(
                        context.getApplicationContext(),
                        1,
                        resultIntent,
                        flags)
        );
        builder.setAutoCancel(true);
        // Posted under id 0; auto-cancel removes it when tapped.
        notificationManager.notify(0, builder.build());

         //Builds the notification and issues it.

    }
   public void cancelUploadNotification(Context context) {
       NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
       // Removes the notification this app has under id 1, if any.
       notificationManager.cancel(1);
   }
    /**
     * Each task is executed and then awaited with get(), so requests run strictly one after
     * another. A failed request or an exception marks the upload as failed, and the loop moves
     * to the next request.
     */
    public void uploadAll(List<BackupRequest> APIs) {
    // Stays true for an empty list, so having no requests counts as success.
    boolean allOk = true;
    for (BackupRequest url : APIs) {
        params = new ArrayList<NameValuePair>();
        params.addAll(url.getParams());
          UploadTask updTask = new UploadTask();
            try {
                // get() blocks the calling worker thread until doInBackground returns its Boolean.
                if (!updTask.execute(url).get()) {
                    allOk = false;
                }
            } catch (Exception e) {
                allOk = false;
                e.printStackTrace();
            }


        }
    // Published once, after the last request has finished.
    uploadSucceeded = allOk;
    }
    public class UploadTask extends AsyncTask<BackupRequest, Void, Boolean>
    {

        JSONObject lastResponse =  new JSONObject();
        public UploadTask()
        {

        }

        @Override

        protected Boolean doInBackground(BackupRequest ... args)
        {

            // A request counts as successful only if the response is non-null, non-empty and its
            // text contains "000".
            JSONObject json =apiClient.fetchJson(args[0].getUrl(), args[0].getMethod(), args[0].getParams());


            // lastResponse keeps the latest reply, which may be null.
            lastResponse = json;
            if(json!=null&&json.length()>0&&lastResponse.toString().contains("000")) {


                return true;
            }
            else
            {
                return false;}

        }

        @Override
        protected void onPostExecute(final Boolean success)
        {


            super.onPostExecute(success);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
