// Stand-in for Firebase Cloud Messaging's RemoteMessage: built from the message's Bundle, as the real
// one is; the notification part is read from the "gcm.notification.title" and "gcm.notification.body"
// keys and is null when neither is present.
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Notification getNotification() {
        String title = bundle.getString("gcm.notification.title");
        String body = bundle.getString("gcm.notification.body");
        if (title == null && body == null) {
            return null;
        }
        return new Notification(title, body);
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
