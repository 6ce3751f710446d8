/*
 * Exercises live data sync from the sync screen: sign-in or sign-up, the period picker, a
 * scheduler service that sets a repeating alarm, and the two services a tick runs, a delete stage
 * and an upload stage. Those stages send pending rows to the shared AppServer and mark them sent.
 * Robolectric does not run started services by itself, so each test builds them by hand, often
 * with the intent the code used to start them. Results are read back from the server's
 * data_sync_get answer, as another device would see them, and through the DAOs' flag-0 queries.
 * The three race tests insert a row inside a block holding the shared AppServer's lock while an
 * upload request is in flight, then check that the row goes out with the following tick.
 */
package com.pack.myshiftwork.Activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pack.myshiftwork.R;
import com.pack.myshiftwork.Sync.DataSyncUploadDeleteService;
import com.pack.myshiftwork.Sync.DataSyncUploadService;
import com.pack.myshiftwork.Sync.ServiceRunningReceiverService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.ads.AppPreferences;
import app.ads.LoginPreferences;
import app.ads.SyncPreferences;
import app.dialog.SubscriptionDialog;
import database.DateDao;
import database.HolidayDao;
import database.NoteDao;
import model.Event;
import model.Label;
import model.Note;
import model.Shift;
import server.AppServer;

import static com.pack.myshiftwork.AppTests.open;
import static com.pack.myshiftwork.AppTests.post;
import static com.pack.myshiftwork.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveSyncTest {

    /** Sign in on the sync screen, pick a period, start: each alarm tick sends the changed rows; cancel stops it. */
    @Test
    public void subscriberSignsInPicksAPeriodAndEachTickUploadsUntilCancelled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // CloudTests.newAccount creates a server account with this password and returns the email
        // that the sign-in dialog is filled with below.
        String email = CloudTests.newAccount("secret2");
        // Both flags are set before the screen opens; without the subscription the period button
        // opens the subscription offer instead, as the last test shows.
        AppPreferences.getInstance(app).setSubscribed(true);
        AppPreferences.setSyncAccepted(true);
        // The main screen is started once so its start-up runs before the test's own rows are
        // inserted.
        Robolectric.buildActivity(MyShiftWork.class).setup();
        // One row each in dates, holidays and notes, inserted through the DAOs so they are
        // pending; the flag-0 checks after the tick count rows still waiting to be sent.
        DateDao dates = new DateDao(app);
        dates.open();
        dates.insert(new Shift("2024-3-5", 7, "", 1, "6:00 AM", "2:00 PM", 8.0, 0, 0, "", 0, "E", "star", "#112233", "Early", 0));
        dates.close();
        HolidayDao holidays = new HolidayDao(app);
        holidays.open();
        holidays.insertHoliday(new Event("Fair", 0, "2024-3-6", 1, 0));
        holidays.close();
        NoteDao notes = new NoteDao(app);
        notes.open();
        notes.insertNote(new Note("2024-3-7", "Bring badge", 1, 0, "-1", "-16777216", new Label(1, "General"), "serif", "14"));
        notes.close();

        DataSynchronizationActivity screen = open(DataSynchronizationActivity.class);
        // With no account stored on the device, the period button first shows a confirm dialog
        // whose positive button leads to the sign-in dialog.
        screen.findViewById(R.id.setDataSyncPeriodDataSyncScreen).performClick();
        // no account on this device yet: sign in
        ((AlertDialog) CloudTests.dialogWith(R.id.text)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog signIn = (AlertDialog) CloudTests.dialogWith(R.id.txtPassword);
        ((EditText) signIn.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) signIn.findViewById(R.id.txtPassword)).setText("secret2");
        // Signing in with the account made above is what brings up the period dialog used on the
        // next line.
        signIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // periodOne is the six-hour choice, as the label text awaited next and the alarm interval
        // checked below both show.
        CloudTests.dialogWith(R.id.periodOne).findViewById(R.id.periodOne).performClick();
        String sixHours = screen.getString(R.string.six_hour);
        // waitFor keeps polling until the period label ends with the localized six-hour string;
        // the stored login email is checked only after that.
        waitFor(() -> ((TextView) screen.findViewById(R.id.syncPeriodTv)).getText().toString().endsWith(sixHours));
        assertEquals(email, LoginPreferences.getInstance(app).getEmailId());

        // syncNowLayout is a static view of the sync screen, and it must be enabled once a period
        // is set.
        assertTrue(DataSynchronizationActivity.syncNowLayout.isEnabled());
        DataSynchronizationActivity.syncNowLayout.performClick();
        ((AlertDialog) CloudTests.dialogWith(R.id.text)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // startedService returns the intent the code used to start the scheduler, and the test
        // then runs the scheduler with that same intent.
        Intent scheduler = CloudTests.startedService(ServiceRunningReceiverService.class);
        Robolectric.buildService(ServiceRunningReceiverService.class, scheduler).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The repeating alarm's interval is 6 × 60 × 60 × 1000 = 21,600,000 ms, the six hours
        // picked above.
        assertEquals(6 * 60 * 60 * 1000L, alarm.getIntervalMs());

        // the host lists the running scheduler; the alarm fires
        running(app, ServiceRunningReceiverService.class);
        // Sending the alarm's pending intent is one tick; the delete stage and then the upload
        // stage it started are run on the next lines with their own start intents.
        alarm.operation.send();
        Robolectric.buildService(DataSyncUploadDeleteService.class,
                CloudTests.startedService(DataSyncUploadDeleteService.class)).create().startCommand(0, 1);
        Robolectric.buildService(DataSyncUploadService.class,
                CloudTests.startedService(DataSyncUploadService.class)).create().startCommand(0, 1);
        // the last upload (holidays) stamps the sync time, which the screen shows
        TextView lastSync = screen.findViewById(R.id.lastSyncTv);
        // The label's current text is captured so the wait can see any change, whatever the text
        // shown before the first sync.
        String never = lastSync.getText().toString();
        waitFor(() -> !lastSync.getText().toString().equals(never));
        // fromServer reads as another device, so the shift name "Early" and the holiday "Fair"
        // must appear in what the server hands out.
        assertTrue(fromServer("dates").toString().contains("Early"));
        assertTrue(fromServer("holidays").toString().contains("Fair"));
        dates.open();
        // No dates row and no note is left at flag 0, so the upload marked each sent row.
        assertEquals(0, dates.listByFlag(0).size());
        dates.close();
        notes.open();
        assertEquals(0, notes.getNoteStringsByFlag(0).size());
        notes.close();

        // cancel: the scheduler stops and a later tick starts nothing
        DataSynchronizationActivity.syncNowLayout.performClick();
        ((AlertDialog) CloudTests.dialogWith(R.id.text)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CloudTests.serviceRequest(ServiceRunningReceiverService.class, false);
        // syncCancelFlag is a static of the sync screen: 1 after a cancel, and the race tests set
        // it back to 0 to turn live sync on.
        assertEquals(1, DataSynchronizationActivity.syncCancelFlag);
        // With the host now listing no running services, the alarm's next tick finds no scheduler
        // running, so it must start no service.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.emptyList());
        alarm.operation.send();
        // A wait whose condition is already true, used so work queued by the alarm gets its turn
        // before the check.
        waitFor(() -> true);
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** "Delete all" in settings: the next sync tick empties the account's data on the server. */
    @Test
    public void deleteAllTickedInSettingsEmptiesTheServerOnTheNextTick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // SosSupport.signIn signs this device in to the test server before the settings screen is
        // used.
        SosSupport.signIn(app);
        SyncPreferences sync = SyncPreferences.getInstance(app);
        // rows this account synced from another device
        SosSupport.ask(app, "data_sync_set", "dates",
                "device_id", "tablet", "data", "&lt;XMLScript&gt;&lt;Data&gt;&lt;COL_ID&gt;4&lt;/COL_ID&gt;&lt;COL_NAME&gt;Night&lt;/COL_NAME&gt;&lt;/Data&gt;&lt;/XMLScript&gt;");
        // The row sent as another device is visible before delete-all, so the empty answer at the
        // end comes from the delete stage.
        assertTrue(fromServer("dates").toString().contains("Night"));

        Robolectric.buildActivity(MyShiftWork.class).setup();
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        // Confirming delete-all sets SyncPreferences' flag, which the delete stage reads on its
        // next run.
        settings.findViewById(R.id.deleteAllData).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(sync::isDeleteAllChecked);

        // The delete stage is built without a start intent; it clears the flag when it is done,
        // and the next wait relies on that.
        Robolectric.buildService(DataSyncUploadDeleteService.class).create().startCommand(0, 1);
        waitFor(() -> !sync.isDeleteAllChecked());
        // The "Data" array in the server's answer for dates has length 0 once the account's data
        // is emptied.
        assertEquals(0, fromServer("dates").getJSONArray("Data").length());
    }

    /** The sync screen's sign-up dialog creates the account on the server and keeps its login. */
    @Test
    public void signUpOnTheSyncScreenCreatesTheAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Calling AppServer.shared() makes sure the shared test server exists before the screen is
        // opened.
        AppServer.shared();
        AppPreferences.getInstance(app).setSubscribed(true);
        LoginPreferences.getInstance(app).setAccess(true);
        // System.nanoTime makes the address unique per run, so the sign-up does not hit an account
        // already on the shared server.
        String email = "new" + System.nanoTime() + "@example.com";

        DataSynchronizationActivity screen = open(DataSynchronizationActivity.class);
        // the device's Google account (the host keeps one account list per context)
        shadowOf(AccountManager.get(screen)).addAccount(new Account("owner@gmail.com", "com.google"));
        screen.findViewById(R.id.setDataSyncPeriodDataSyncScreen).performClick();
        ((AlertDialog) CloudTests.dialogWith(R.id.text)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The sign-up dialog is found by its acceptance checkbox, and the checkbox is ticked
        // before submitting.
        AlertDialog signUp = (AlertDialog) CloudTests.dialogWith(R.id.acceptanceCheckbox);
        ((EditText) signUp.findViewById(R.id.txtUser)).setText("Sam");
        ((EditText) signUp.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) signUp.findViewById(R.id.txtPassword)).setText("pass4");
        ((EditText) signUp.findViewById(R.id.txtConfirmPassword)).setText("pass4");
        ((CheckBox) signUp.findViewById(R.id.acceptanceCheckbox)).setChecked(true);
        signUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The stored login email changes to the new address once the sign-up has gone through, so
        // the test waits on it.
        waitFor(() -> email.equals(LoginPreferences.getInstance(app).getEmailId()));
        assertEquals(screen.getString(R.string.signup_sucess), ShadowToast.getTextOfLatestToast());
        // Signing in directly at account.ashx with the chosen password shows that the account
        // exists; the test reads ErrorCode "000" as success.
        JSONObject signIn = post("api/account.ashx?sign_in", "email_address", email, "password", "pass4");
        assertEquals("000", signIn.getString("ErrorCode"));
        // MainUserId is the device account added to the AccountManager shadow above, so the
        // sign-up sent that account along.
        assertEquals("owner@gmail.com", signIn.getString("MainUserId"));
    }

    /** A tick without a network sends nothing and tells the user that the sync failed. */
    @Test
    public void tickWithoutNetworkPostsTheFailureNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // noNetwork marks both mobile and Wi-Fi disconnected before the stage starts.
        noNetwork(app);
        Robolectric.buildService(DataSyncUploadDeleteService.class).create().startCommand(0, 1);
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // waitFor keeps polling until a notification with id 1 is posted, then its title is
        // compared.
        waitFor(() -> shadowOf(notices).getNotification(1) != null);
        assertEquals("Data Synchronization Failed",
                shadowOf(shadowOf(notices).getNotification(1)).getContentTitle().toString());
    }

    /** The upload stage without a network posts its failure notice on a channel, which Android 8 and later require to show it. */
    @Test
    public void uploadStageWithoutNetworkPostsItsNoticeOnAChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        noNetwork(app);
        // create() alone is enough: the upload stage starts its work when created, which
        // uploadTick and the race tests also rely on.
        Robolectric.buildService(DataSyncUploadService.class).create();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notices).getNotification(1) != null);
        Notification posted = shadowOf(notices).getNotification(1);
        assertEquals("Synchronization Failed", shadowOf(posted).getContentTitle().toString());
        // The posted notice's channel id must match a channel registered with NotificationManager.
        assertTrue(notices.getNotificationChannels().stream().anyMatch(channel -> channel.getId().equals(posted.getChannelId())));
    }

    /** A note saved while a tick waits for the server's answer to its notes stays pending, and the next tick sends it. */
    @Test
    public void noteSavedWhileATickSendsTheNotesGoesWithTheNextTick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SosSupport.signIn(app);
        Robolectric.buildActivity(MyShiftWork.class).setup();
        // live sync is on (its screen's start clears the cancel flag); a first tick sends what the start made
        DataSynchronizationActivity.syncCancelFlag = 0;
        // This first tick sends what the main screen's start created, so only rows inserted
        // afterwards are pending in the checks below.
        uploadTick();
        NoteDao notes = new NoteDao(app);
        notes.open();
        notes.insertNote(new Note("2024-3-7", "Bring badge", 1, 0, "-1", "-16777216", new Label(1, "General"), "serif", "14"));
        notes.close();
        // The second note is inserted inside this block, which holds the shared AppServer's lock,
        // while the upload stage is found waiting in uploadNotes.
        synchronized (AppServer.shared()) {
            Robolectric.buildService(DataSyncUploadService.class).create();
            // uploadWaits scans every thread's stack for uploadNotes calling into retrofit2, which
            // shows the notes request is in flight.
            waitFor(() -> uploadWaits("uploadNotes"));
            notes.open();
            notes.insertNote(new Note("2024-3-8", "Call the bank", 1, 0, "-1", "-16777216", new Label(1, "General"), "serif", "14"));
            notes.close();
        }
        // "Bring badge" was read before the request went out and is on the server after this tick
        // ends; "Call the bank" came too late, stays pending and must go with the next tick.
        CloudTests.serviceRequest(DataSyncUploadService.class, false);
        assertTrue(fromServer("notes").toString().contains("Bring badge"));
        uploadTick();
        assertTrue(fromServer("notes").toString().contains("Call the bank"));
    }

    /** A label made while a tick waits for the server's answer to its labels stays pending, and the next tick sends it. */
    @Test
    public void labelMadeWhileATickSendsTheLabelsGoesWithTheNextTick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SosSupport.signIn(app);
        Robolectric.buildActivity(MyShiftWork.class).setup();
        DataSynchronizationActivity.syncCancelFlag = 0;
        uploadTick();
        NoteDao notes = new NoteDao(app);
        notes.open();
        notes.insertLabel(new Label("Night shifts"));
        notes.close();
        // "Night shifts" is what the held tick sends; "Overtime" is inserted inside the block,
        // while uploadLabels waits on the server.
        synchronized (AppServer.shared()) {
            Robolectric.buildService(DataSyncUploadService.class).create();
            waitFor(() -> uploadWaits("uploadLabels"));
            notes.open();
            notes.insertLabel(new Label("Overtime"));
            notes.close();
        }
        CloudTests.serviceRequest(DataSyncUploadService.class, false);
        uploadTick();
        assertTrue(fromServer("labels").toString().contains("Overtime"));
    }

    /** A holiday made while the server has yet to answer a tick's holidays stays pending, and the next tick sends it. */
    @Test
    public void holidayMadeWhileATickSendsTheHolidaysGoesWithTheNextTick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SosSupport.signIn(app);
        Robolectric.buildActivity(MyShiftWork.class).setup();
        DataSynchronizationActivity.syncCancelFlag = 0;
        uploadTick();
        HolidayDao holidays = new HolidayDao(app);
        holidays.open();
        holidays.insertHoliday(new Event("Fair", 0, "2024-3-6", 1, 0));
        holidays.close();
        synchronized (AppServer.shared()) {
            Robolectric.buildService(DataSyncUploadService.class).create();
            // holidays alone go out asynchronously, on OkHttp's own thread
            waitFor(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().startsWith("OkHttp http")));
            holidays.open();
            holidays.insertHoliday(new Event("Parade", 0, "2024-3-9", 1, 0));
            holidays.close();
        }
        // The held tick may finish after the block ends, so the test waits until "Fair" is on the
        // server and fewer than 2 holidays are pending. With "Fair" sent, at most "Parade" is
        // left, and only then does the next tick run.
        waitFor(() -> fromServer("holidays").toString().contains("Fair") && holidaysPending(holidays) < 2);
        uploadTick();
        waitFor(() -> fromServer("holidays").toString().contains("Parade"));
    }

    /** Live sync is for subscribers: others get the subscription offer, not the period picker. */
    @Test
    public void unpaidUserGetsTheSubscriptionOffer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DataSynchronizationActivity screen = open(DataSynchronizationActivity.class);
        // The subscribed flag must be false here; the click then opens SubscriptionDialog rather
        // than the period picker.
        assertFalse(AppPreferences.getInstance(app).isSubscribed());
        screen.findViewById(R.id.setDataSyncPeriodDataSyncScreen).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog);
    }

    /** One run of the upload stage of a tick, until it stops itself. */
    private static void uploadTick() throws Exception {
        Robolectric.buildService(DataSyncUploadService.class).create();
        CloudTests.serviceRequest(DataSyncUploadService.class, false);
    }

    /** True while the upload stage waits for the server's answer to the rows that method sent. */
    private static boolean uploadWaits(String method) {
        // In a Java stack trace element 0 is the innermost frame, so stack[i - 1] is the frame
        // that stack[i] called. A match means the named method is inside a call into Retrofit.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            // Starting at 1 keeps stack[i - 1] in range; stacks of zero or one frame are skipped.
            for (int i = 1; i < stack.length; i++) {
                if (stack[i].getMethodName().equals(method) && stack[i - 1].getClassName().startsWith("retrofit2.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts holidays still at flag 0, the unsent ones, and opens and closes the DAO on each call
     * so waitFor can poll it repeatedly.
     */
    private static int holidaysPending(HolidayDao holidays) {
        holidays.open();
        int pending = holidays.getStringsByFlag(0).size();
        holidays.close();
        return pending;
    }

    /** The phone's mobile and Wi-Fi networks both disconnected. */
    private static void noNetwork(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both types get a disconnected NetworkInfo, so neither a mobile nor a Wi-Fi check finds a
        // connection.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /**
     * Makes the ActivityManager shadow report exactly this one service as running, replacing any
     * list set earlier.
     */
    private static void running(Context context, Class<?> service) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(context, service);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    /** What the server hands another device of this account. */
    private static JSONObject fromServer(String table) throws Exception {
        // device_id "other-phone" differs from this device's id, so the answer is what the server
        // gives another device of the account.
        return SosSupport.ask(RuntimeEnvironment.getApplication(), "data_sync_get", table, "device_id", "other-phone",
                "type", "json");
    }
}
