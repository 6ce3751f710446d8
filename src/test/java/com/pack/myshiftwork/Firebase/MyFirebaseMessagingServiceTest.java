/*
 * Checks that a push message reaching the app's messaging service becomes a notification whose tap
 * opens MyShiftWork. The service class is found by resolving the messaging-event intent within the
 * app's own package, so the test follows whatever the manifest declares. Two messages go through
 * deliver in turn: one with only a sender must post nothing, and one with a notification title and
 * body must post notification 1 on channel "101". Sending that notification's content intent and
 * idling the main looper must then start the main calendar.
 */
package com.pack.myshiftwork.Firebase;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.pack.myshiftwork.Activities.MyShiftWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static com.pack.myshiftwork.AppTests.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message handed to the service that the manifest names for messaging events. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void aMessageIsPostedAsANotificationThatOpensTheMainCalendar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With flags 0 this returns the package's service whose filter matches the action; if none
        // is declared it is null and the next statement fails with a NullPointerException.
        ResolveInfo service = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // The cast is unchecked, so a declared class that is not a FirebaseMessagingService would
        // only fail when Robolectric builds it.
        @SuppressWarnings("unchecked")
        Class<? extends FirebaseMessagingService> messaging =
                (Class<? extends FirebaseMessagingService>) Class.forName(service.serviceInfo.name);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

        // A message with no gcm.notification keys, which must leave the notification list empty.
        deliver(messaging, new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "sender"));
        assertTrue(notifications.getAllNotifications().isEmpty());

        deliver(messaging, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("gcm.notification.title", "Rota changed")
                .putExtra("gcm.notification.body", "Friday is a late shift now"));
        // Looked up by id 1; a notification posted under another id gives null here, and the next
        // line fails.
        Notification posted = notifications.getNotification(1);
        assertEquals("Rota changed", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Friday is a late shift now", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("101", posted.getChannelId());
        posted.contentIntent.send();
        // send() only queues the start, so the main looper must run before the started activity is
        // recorded.
        idle();
        assertEquals(MyShiftWork.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static void deliver(Class<? extends FirebaseMessagingService> service, Intent message) {
        // Runs onCreate and then onStartCommand with the message intent, flags 0 and start id 1,
        // as the system does for a started service.
        Robolectric.buildService(service, message).create().startCommand(0, 1);
    }
}
