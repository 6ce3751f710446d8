/*
 * Posts one notification when the service is created and then stops, so each start of the service
 * yields a new notification. Tapping the notification opens AddNote with the fromNotification
 * extra, and request code 0 reuses one PendingIntent. On API 26 and later the notification goes to
 * a high-importance channel that is created here.
 */
package com.pack.myshiftwork.Widget;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.pack.myshiftwork.Activities.AddNote;
import com.pack.myshiftwork.R;

/**
 * A started, not bound, service that posts one notification opening AddNote when it is created, then stops itself.
 */
public class NotifyService extends Service {
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    @Override
    public void onCreate() {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent resultIntent = new Intent(this.getApplicationContext(), AddNote.class);
        resultIntent.putExtra("fromNotification", true);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags;
        // API 31 and later require an explicit mutability flag on a PendingIntent, so
        // FLAG_IMMUTABLE is added only there.
        if(Build.VERSION.SDK_INT>=31){
            flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }else{
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        PendingIntent pending = PendingIntent.getActivity(NotifyService.this, 0, resultIntent, flags);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The "default" channel id given here is replaced by "10001" on API 26 and later; older
        // versions ignore channels.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "default");
        builder.setContentTitle("My Notification");
        builder.setContentIntent(pending);
        builder.setContentText("Notification Listener Service Example");
        builder.setSmallIcon(R.drawable.logo);
        builder.setSound(soundUri);
        builder.setAutoCancel(true);


        String CHANNEL_ONE_ID = "10001";
        String CHANNEL_ONE_NAME = "NOTIFICATION_CHANNEL_NAME";
        NotificationChannel notificationChannel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            builder.setChannelId(CHANNEL_ONE_ID);
            nm.createNotificationChannel(notificationChannel);

        }
        // The id is the millisecond clock cast to int, which keeps only its low 32 bits. Runs
        // therefore normally get distinct ids, and earlier notifications stay shown. For example,
        // 4294967297L becomes 1.
        nm.notify((int) System.currentTimeMillis(), builder.build());
        // Stopping here lets the next start create the service again and post its own notification.
        stopSelf();
    }
}
