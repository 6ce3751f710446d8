/*
 * Uploads the app's local data to the server as a batch of requests and reports the outcome
 * through notifications. onCreate starts a worker thread that gathers entries from the
 * BackupDataToCloud writers, sends them one by one through SyncData, and then stops this service.
 * onDestroy clears the uploading notification and posts a completion notification only when every
 * request succeeded. The static flag isUploadDataServiceRunning stays true from the start of the
 * worker thread until onDestroy.
 */
package com.pack.myshiftwork;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class DataUploadService extends Service {

    String baseURL=System.getProperty("myshiftwork.server", "http://www.rosterhost.example/");
    String PostMethod="POST";
    UploadDataToCloud uploadDataToCloud;

    List<NameValuePair> requestingParams;
    Context context;
    public static boolean isUploadDataServiceRunning=false;
    /**
     * Written by the worker thread in SyncData and read in onDestroy on the main thread; volatile
     * makes that write visible there. It stays false if the thread never finishes SyncData.
     */
    private volatile boolean uploadSucceeded=false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        isUploadDataServiceRunning=false;
        if (context != null) {
            RemoveUploadingDataNotification(context);
            if (uploadSucceeded) {
                DataUploadingCompleteNotification(context);
            }
        }
        super.onDestroy();

    }

    public void RemoveUploadingDataNotification(Context context) {
        final String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        // Cancels the notification with id 1; the completion notification uses id 0, so the two do
        // not replace each other.
        mNotificationManager.cancel(1);
    }

    public void DataUploadingCompleteNotification(Context context) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.clock).setContentTitle(context.getResources().getString(R.string.data_uploading_complete_title))
                .setContentText(context.getResources().getString(R.string.data_uploading_complete));
        // The pending intent wraps an empty Intent with request code 1, and setAutoCancel below
        // makes a tap dismiss the notification.
        PendingIntent pending = PendingIntent.getActivity(context.getApplicationContext(), 1, new Intent(),
                0);
        mBuilder.setContentIntent(pending);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder.setAutoCancel(true);
        mNotificationManager.notify(0, mBuilder.build());

    }

    @Override
    public void onCreate() {
        super.onCreate();
        context=this;
        uploadDataToCloud=new UploadDataToCloud();


        Thread thread = new Thread() {
            @Override
            public void run() {

                isUploadDataServiceRunning =true;

                BackupDataToCloud backupDataToCloud=new BackupDataToCloud();
                List<DataSyncEnt> dataSyncEntList=new ArrayList<>();

                // Entries are uploaded in the order they are added. ShiftDateDataXMLWriter returns
                // a list, and its entries are appended in place between the pay-day and shift-type
                // entries.
                dataSyncEntList.add(backupDataToCloud.ShiftPatternDataXMLWriter(context));
                dataSyncEntList.add(backupDataToCloud.ShiftPatternCategoryXMLWriter(context));
                dataSyncEntList.add(backupDataToCloud.NoteDataXMLWriter(context));

                dataSyncEntList.add(backupDataToCloud.PayDayDataXMLWriter(context));
                List<DataSyncEnt> dataSyncEntsShiftDateDataXMLWriter=backupDataToCloud.ShiftDateDataXMLWriter(context);


                for (DataSyncEnt dataSyncEnt:dataSyncEntsShiftDateDataXMLWriter
                     ) {
                    dataSyncEntList.add(dataSyncEnt);
                }

                dataSyncEntList.add(backupDataToCloud.ShiftTypeDataXMLWriter(context));
                dataSyncEntList.add(backupDataToCloud.ShiftRotationDataXMLWriter(context));
                dataSyncEntList.add(backupDataToCloud.ShiftRotationDateDataXMLWriter(context));
                dataSyncEntList.add(backupDataToCloud.CallEventDataXMLWriter(context));
                dataSyncEntList.add(backupDataToCloud.SettingsDataXMLWriter(context));
                dataSyncEntList.add(backupDataToCloud.HolidayDataXMLWriter(context));

                SyncData(dataSyncEntList);


                // Runs only after SyncData returns, because each upload is awaited. Stopping the
                // service leads to onDestroy and its notifications.
                context.stopService(new Intent(context, DataUploadService.class));

            }
        };
        thread.start();

    }

    /**
     * Sends the entries one after another: get() blocks this worker thread until each task's
     * doInBackground ends, so only one request is in flight at a time. A false or null result, or
     * any exception from execute or get, marks the batch as failed, but the loop still sends the
     * remaining entries. An empty list leaves uploadSucceeded true.
     */
    public void SyncData(List<DataSyncEnt> dataSyncEntList)
    {
        boolean allOk=true;
        for (DataSyncEnt dataSyncEnt:dataSyncEntList
             ) {
            requestingParams=new ArrayList<>();
            requestingParams.addAll(dataSyncEnt.getNameValuePairArrayList());

            try {
                DataSyncAsyncTask dataSyncAsyncTask=new DataSyncAsyncTask();
                Boolean ok=dataSyncAsyncTask.execute(dataSyncEnt).get();
                if (ok == null || !ok) {
                    allOk=false;
                }
            } catch (Exception e) {
                allOk=false;
                e.printStackTrace();
            }
        }
        uploadSucceeded=allOk;

    }


    /**
     * Performs one upload with the entry's URL, method and name-value pairs. A reply counts as
     * success only when it is a non-empty JSON object whose text contains "000" anywhere; a null
     * or empty object gives false.
     */
    public class DataSyncAsyncTask extends AsyncTask<DataSyncEnt, Void, Boolean> {

        JSONObject jsonObject = new JSONObject();

        @Override
        protected Boolean doInBackground(DataSyncEnt... params) {

            jsonObject = uploadDataToCloud.makeHttpRequest(params[0].getURL(), params[0].getMethod(), params[0].getNameValuePairArrayList());
            if (jsonObject != null && jsonObject.length() > 0) {
                if (jsonObject.toString().contains("000")) {

                    return true;
                }
            }
            return false;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

    }
}
