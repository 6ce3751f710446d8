/*
 * Reacts to each broadcast it receives by logging the current time, showing a short toast and
 * posting an auto-cancelling notification with fixed title and text through the system
 * NotificationManager. It keeps no state between broadcasts.
 */
package com.pack.myshiftwork.reciever;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import androidx.legacy.content.WakefulBroadcastReceiver;
import androidx.core.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.pack.myshiftwork.R;

import java.util.Date;

public class SyncAlarmReceiver extends WakefulBroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        {

            Log.d("SyncAlarmReceiver", "Inside SyncAlarmReceiver");

            Log.d("SyncAlarmReceiver", "" + System.currentTimeMillis());

            Toast.makeText(context, "I'm running", Toast.LENGTH_SHORT).show();
            // Show the Notification
            NotificationManager NM = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.clock)
                            .setTicker("My Notification")
                            .setWhen(System.currentTimeMillis())
                            .setAutoCancel(true)
                            .setContentTitle("My Notification Title")
                            .setContentText("My Notification Text")
                            .build();
            // The id is the current time in whole seconds, reduced modulo Integer.MAX_VALUE so it
            // fits an int; for example 2,147,483,650,000 ms gives 2,147,483,650 s and id 3. Two
            // broadcasts within the same second get the same id, so the later notification
            // replaces the earlier one.
            int notificationId = (int) ((new Date().getTime()/1000L)%Integer.MAX_VALUE);
            NM.notify(notificationId, notification);

        }
    }


}
