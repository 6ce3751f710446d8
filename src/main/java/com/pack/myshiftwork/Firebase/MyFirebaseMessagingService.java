/*
 * Receives Firebase Cloud Messaging pushes and turns each one that carries a notification payload
 * into a local system notification. onMessageReceived copies the payload's title and body into the
 * title and body fields and then calls showNotification. showNotification reads those fields
 * rather than taking parameters, so they must be set before each call. On API 26 and later it
 * registers channel "101", then builds a notification that opens MyShiftWork when tapped.
 */
package com.pack.myshiftwork.Firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pack.myshiftwork.Activities.MyShiftWork;
import com.pack.myshiftwork.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Title of the latest notification payload, written by onMessageReceived just before
     * showNotification reads it; null when the payload has no title.
     */
    String title;
    String body;

    @Override
    public void onNewToken(String s) {
        // Only defers to the base class; the refreshed token is not stored or sent anywhere in
        // this class.
        super.onNewToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages without a notification part produce no notification.
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
            showNotification();
        }
    }

    private void showNotification() {

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(this, MyShiftWork.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a MyShiftWork instance already in the task,
        // finishing activities above it and delivering the intent to it instead of stacking a
        // second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // From Android 12 (API 31) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
        // is added there. UPDATE_CURRENT with request code 0 keeps one reusable PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        String NOTIFICATION_CHANNEL_ID = "101";

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26, and re-registering an existing ID is harmless, so this
        // runs on every message; older versions ignore the channel ID given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new
                    NotificationChannel(NOTIFICATION_CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_MAX);

            notificationChannel.setDescription("");
            notificationChannel.enableLights(true);
            // Alternating off/on durations in milliseconds: wait 0, vibrate 1000, pause 500,
            // vibrate 1000.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);

        }

        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.new_logo);
            notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

            // Priority and sound set on the builder govern pre-26 devices; from API 26 the
            // channel's importance and settings decide how the notification alerts.
            notificationBuilder.setSmallIcon(R.drawable.new_logo)
                    .setLargeIcon(icon)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setSound(uri)
                    .setContentText(body)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX);
        } else {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.new_logo);
            notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

            notificationBuilder.setSmallIcon(R.drawable.new_logo)
                    .setLargeIcon(icon)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setSound(uri)
                    .setContentText(body)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(NotificationCompat.PRIORITY_MAX);
        }
        // The fixed ID 1 makes each new push replace the notification still shown instead of
        // adding another.
        notificationManager.notify(1, notificationBuilder.build());
    }

}
