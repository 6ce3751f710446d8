/*
 * Turns every broadcast it receives into a fixed notification on the "alarm" channel. Tapping it
 * opens AddNote with the fromNotification extra set. The id is always 200, so each new broadcast
 * replaces the previous notification rather than adding another.
 */
package com.pack.myshiftwork.Widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.pack.myshiftwork.Activities.AddNote;
import com.pack.myshiftwork.R;

public class NotifyBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent addNoteIntent = new Intent(context, AddNote.class);
        addNoteIntent.putExtra("fromNotification", true);
        // SINGLE_TOP with CLEAR_TOP brings an existing AddNote to the front and clears activities
        // above it, instead of stacking a new copy.
        addNoteIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent;
        // From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added there.
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras.
        if (Build.VERSION.SDK_INT >= 31) {
            contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
                    addNoteIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
                    addNoteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "alarm")
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.logo))
                        .setSmallIcon(R.drawable.logo)

                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setTicker("hey alarm")
                        .setContentText("alarm content")
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(contentIntent);

        NotificationManager notManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Recreating an existing channel id keeps its settings,
        // so running this on every broadcast does not reset them.
        if (Build.VERSION.SDK_INT >= 26) {
            notManager.createNotificationChannel(new NotificationChannel("alarm",
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Auto-cancel removes the notification when it is tapped. Only-alert-once stops the sound
        // from replaying when id 200 is updated while still shown.
        mBuilder.setAutoCancel(true).setOnlyAlertOnce(true);
        Notification notification = mBuilder.build();
        notManager.notify(200, notification);
    }

}
