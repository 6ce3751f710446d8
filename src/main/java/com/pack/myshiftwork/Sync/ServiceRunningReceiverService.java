/*
 * Keeps automatic sync scheduled: on creation it registers a repeating wake-up alarm that
 * broadcasts to SyncReceiver about one second later and then every getSyncServiceTime()
 * milliseconds. SyncReceiver starts the sync chain only while this service is running.
 */
package com.pack.myshiftwork.Sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import app.ads.AppPreferences;

import java.util.Calendar;

public class ServiceRunningReceiverService extends Service {

    Context serviceContext;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceContext = this;
        AppPreferences appPreferences = AppPreferences.getInstance(this.getApplicationContext());
        Log.d("sync interval", "fs" + appPreferences.getSyncServiceTime());
        Intent intent = new Intent(getApplicationContext(), SyncReceiver.class);
        // The fixed request code 1234 with UPDATE_CURRENT yields an equal PendingIntent each time,
        // so re-creating the service replaces the existing alarm instead of adding another.
        PendingIntent pintent = PendingIntent.getBroadcast(getApplicationContext(), 1234, intent,
                 Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :  PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        long firstMillis = Calendar.getInstance().getTimeInMillis();
        // The interval is read only here, so a changed preference takes effect only when the
        // service is created again.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, firstMillis + 1000,
                appPreferences.getSyncServiceTime(), pintent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("EXIT", "ondestroy!");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }
}
