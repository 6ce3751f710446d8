// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: an Android Service that turns a
// start intent into a callback, as the real one does: action com.google.android.c2dm.intent.RECEIVE
// with the message's keys as extras -> onMessageReceived(new RemoteMessage(extras));
// com.google.firebase.messaging.NEW_TOKEN with extra "token" -> onNewToken. Nothing sends such
// intents here but a host or a test.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
            } else if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
                onNewToken(intent.getStringExtra("token"));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
