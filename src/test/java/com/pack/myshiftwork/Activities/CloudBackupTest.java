/*
 * Drives the cloud backup and restore screens end to end against the server the tests post to,
 * signing in through the stored login preferences rather than a sign-in screen. Backups run
 * through the upload service that the naming dialog starts, and each test waits for that service
 * to stop before reading the result back from the server. One test swaps the restore class's
 * static base address for a port that nothing listens on, and puts the original back afterwards.
 * Two private helpers parse the XML exporter's output and fetch a table of the last backup from
 * the server.
 */
package com.pack.myshiftwork.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Xml;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pack.myshiftwork.DownloadUploadService.DataUploadService;
import com.pack.myshiftwork.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import app.ads.AppPreferences;
import app.ads.LoginPreferences;
import app.ads.SyncPreferences;
import app.backup.CloudBackupRestore;
import app.backup.XmlExporter;
import database.DateDao;
import database.HolidayDao;
import database.NoteDao;
import model.Event;
import model.Label;
import model.Note;
import model.Shift;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static com.pack.myshiftwork.AppTests.awaitToast;
import static com.pack.myshiftwork.AppTests.date;
import static com.pack.myshiftwork.AppTests.open;
import static com.pack.myshiftwork.AppTests.post;
import static com.pack.myshiftwork.AppTests.preferences;
import static com.pack.myshiftwork.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test first creates its own account or token, so no test depends on the server state that
 * another test leaves behind.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {

    /** Settings: back up to the cloud, change the data, restore the backup: the old data is back. */
    @Test
    public void backupTakenFromSettingsIsRestoredOverChangedData() throws Exception {
        // The cloud dialogs only lead on to naming or listing backups once an account is stored, a
        // subscription is set and the backup notice is accepted, so all of this is set before any
        // screen opens.
        Application app = RuntimeEnvironment.getApplication();
        String today = date(Calendar.getInstance());
        // Each call registers a fresh e-mail on the server, so a backup from an earlier run can
        // never clash with the name "March".
        String email = CloudTests.newAccount("secret1");
        LoginPreferences login = LoginPreferences.getInstance(app);
        login.setEmailId(email);
        login.setPassword("secret1");
        login.setLoginType(1);
        AppPreferences.getInstance(app).setSubscribed(true);
        AppPreferences.setBackupAccepted(true);
        // Granted so that the upload service's progress notification can be posted during the
        // test.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        // the main screen (it makes the main pattern on the first start)
        Robolectric.buildActivity(MyShiftWork.class).setup();
        // These rows are written only after the main screen has made its pattern on first start,
        // so they attach to pattern 1 and a backup has all three tables to send.
        DateDao dates = new DateDao(app);
        dates.open();
        dates.insert(new Shift(today, 7, "cover", 1, "6:00 AM", "2:00 PM", 8.0, 0, 0, "", 0, "E", "star", "#112233", "Early", 0));
        dates.close();
        HolidayDao holidays = new HolidayDao(app);
        holidays.open();
        holidays.insertHoliday(new Event("Fair", 0, "2024-3-6", 1, 0));
        holidays.close();
        NoteDao notes = new NoteDao(app);
        notes.open();
        notes.insertNote(new Note(today, "Dentist", 1, 0, "-256", "-16777216", new Label(1, "Work"), "0", "14"));
        notes.close();

        // its settings item
        PreferencesActivity settings = preferences();
        // The first dialog, found by its text view, is a confirmation; the second, found by its
        // length label, asks for the backup's name.
        settings.findViewById(R.id.backupToCloud).performClick();
        ((AlertDialog) CloudTests.dialogWith(R.id.text)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // signed in with the stored account, the app asks for the backup's name
        AlertDialog naming = (AlertDialog) CloudTests.dialogWith(R.id.tvLength);
        ((EditText) naming.findViewById(R.id.txtEmail)).setText("March");
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the polling lambda hand the intent out, because a lambda can
        // only capture an effectively final local.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        Intent upload = started[0];
        assertEquals(DataUploadService.class.getName(), upload.getComponent().getClassName());
        // The intent that the settings screen asked to start is passed to the service as it is, so
        // the service receives the same extras that the app set.
        ServiceController<DataUploadService> service = Robolectric.buildService(DataUploadService.class, upload).create();
        // the service stops itself once every table is sent (the host then destroys it)
        waitFor(() -> shadowOf(app).getNextStoppedService() != null);
        // The host destroys a service after it stops, so this step is done by hand here.
        service.destroy();
        // The backup is checked on the server, table by table, before local data changes, so a
        // later pass cannot be mistaken for data that was never uploaded.
        assertTrue(restore("holidays").toString().contains("Fair"));
        assertTrue(restore("dates").toString().contains("Early"));
        assertTrue(restore("notes").toString().contains("Dentist"));

        // the local data changes
        dates.open();
        // Each table is cleared and the shift is replaced with "Late", so the restore only passes
        // if it overwrites local rows rather than merging them.
        dates.clear();
        dates.insert(new Shift(today, 8, "", 1, "1:00 PM", "9:00 PM", 8.0, 0, 0, "", 0, "L", "moon", "#445566", "Late", 0));
        dates.close();
        holidays.open();
        holidays.clear();
        holidays.close();
        notes.open();
        notes.clear();
        notes.close();

        settings.findViewById(R.id.restoreFromCloud).performClick();
        ((AlertDialog) CloudTests.dialogWith(R.id.text)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Row 0 of the list is used because this account holds a single backup, the one made
        // above.
        Dialog list = CloudTests.dialogWith(R.id.lvSelectList);
        ListView backups = list.findViewById(R.id.lvSelectList);
        View row = backups.getAdapter().getView(0, null, backups);
        row.findViewById(R.id.applyBackup).performClick();
        // dialogAfter skips the list dialog itself and waits for the AppCompat confirmation that
        // the apply button opens.
        CloudTests.dialogAfter(list, androidx.appcompat.app.AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] opened = new Intent[1];
        // Started activities are taken off a queue one by one, so the wait keeps polling until one
        // of them is the main screen; other starts are passed over.
        waitFor(() -> (opened[0] = shadowOf(settings).getNextStartedActivity()) != null
                && MyShiftWork.class.getName().equals(opened[0].getComponent().getClassName()));
        // the calendar opens again on the restored data
        Robolectric.buildActivity(MyShiftWork.class, opened[0]).setup();
        List<String> shown = new ArrayList<>();
        for (Shift shift : MyShiftWork.shownShifts) {
            shown.add(shift.getName());
        }
        // "Early" must be shown and "Late" must not, which shows that the restored dates table
        // fully replaced the one changed locally.
        assertTrue(shown.contains("Early"));
        assertFalse(shown.contains("Late"));

        holidays.open();
        // Holiday dates are stored unpadded, as "2024-3-6", so the lookup uses the same form as
        // the insert above.
        assertEquals("Fair", holidays.getByDate("2024-3-6").get(0).getName());
        holidays.close();
        notes.open();
        // The date goes in wrapped in double quotes, in the quoted-list form this query takes,
        // together with pattern 1.
        assertEquals("Dentist", notes.getNotesByDatesIn("\"" + today + "\"", 1).get(0).getNotes());
        notes.close();
    }

    /** A backup name already used on this account is refused, and nothing is uploaded. */
    @Test
    public void backupNameAlreadyUsedIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String email = CloudTests.newAccount("secret5");
        // The backup "March" is made straight through the API with the account id and token from
        // sign-in, so it exists before the app ever asks for that name.
        JSONObject account = post("api/account.ashx?sign_in", "email_address", email, "password", "secret5");
        post("api/data_backup_service.ashx?create", "account_id", String.valueOf(account.getInt("AccountId")),
                "token", account.getString("Token"), "backup_name", "March", "device_name", "Android");
        LoginPreferences login = LoginPreferences.getInstance(app);
        login.setEmailId(email);
        login.setPassword("secret5");
        login.setLoginType(1);
        AppPreferences.getInstance(app).setSubscribed(true);
        AppPreferences.setBackupAccepted(true);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        PreferencesActivity settings = open(PreferencesActivity.class);
        settings.findViewById(R.id.backupToCloud).performClick();
        ((AlertDialog) CloudTests.dialogWith(R.id.text)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog naming = (AlertDialog) CloudTests.dialogWith(R.id.tvLength);
        ((EditText) naming.findViewById(R.id.txtEmail)).setText("March");
        naming.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String refusal = settings.getString(R.string.backup_already_exits);
        // The refusal is checked through the latest toast, and the service queue must stay empty,
        // so nothing was started for upload.
        waitFor(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** A backup that the server turns away (the session has expired) ends without the "uploading complete" notice. */
    @Test
    public void backupTurnedAwayPostsNoCompletionNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The token is overwritten with "expired" after sign-in, so the service's requests carry a
        // session that the server turns away.
        SosSupport.signIn(app);
        SyncPreferences.getInstance(app).saveToken("expired");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Built without an intent, the service runs on whatever the preferences hold; the test
        // then waits for it to stop itself.
        ServiceController<DataUploadService> service = Robolectric.buildService(DataUploadService.class).create();
        waitFor(() -> shadowOf(app).getNextStoppedService() != null);
        service.destroy();
        // The assertion only checks that no notification is held under id 0 once the service has
        // ended.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
    }

    /** A note, a shift comment and a holiday name with an ampersand or angle bracket are exported as written. */
    @Test
    public void textWithAmpersandIsExportedAsWritten() throws Exception {
        // Rows are semicolon-separated field lists in each table's column order. nextText decodes
        // XML entities, so a match proves the ampersand and angle brackets were escaped, not
        // dropped or left raw; raw characters would make the parser throw.
        assertEquals("R&D <1>", exported("table_notes", "1;2024-3-6;R&D <1>;1;0;0;-256;-16777216;1;Work;0;14", "COL_NOTE"));
        assertEquals("R&D <1>", exported("table_dates", "1;2024-3-6;7;R&D <1>;1;6:00 AM;2:00 PM;8.0;0.0;0;;0;E;star;#112233;Early;0", "COL_COMMENTS"));
        assertEquals("R&D <1>", exported("table_holidays", "1;R&D <1>;0;2024-3-6;1;0", "COL_NAME"));
    }

    /** A restore that cannot reach the server says so and does not restart the app as restored. */
    @Test
    public void restoreThatCannotReachTheServerSaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String email = CloudTests.newAccount("secret6");
        JSONObject account = post("api/account.ashx?sign_in", "email_address", email, "password", "secret6");
        post("api/data_backup_service.ashx?create", "account_id", String.valueOf(account.getInt("AccountId")),
                "token", account.getString("Token"), "backup_name", "April", "device_name", "Android");
        LoginPreferences login = LoginPreferences.getInstance(app);
        login.setEmailId(email);
        login.setPassword("secret6");
        login.setLoginType(1);
        AppPreferences.getInstance(app).setSubscribed(true);

        PreferencesActivity settings = open(PreferencesActivity.class);
        settings.findViewById(R.id.restoreFromCloud).performClick();
        ((AlertDialog) CloudTests.dialogWith(R.id.text)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Dialog list = CloudTests.dialogWith(R.id.lvSelectList);
        ListView backups = list.findViewById(R.id.lvSelectList);
        backups.getAdapter().getView(0, null, backups).findViewById(R.id.applyBackup).performClick();
        // the server goes out of reach before the restore starts
        Field baseUrl = CloudBackupRestore.class.getDeclaredField("baseUrl");
        baseUrl.setAccessible(true);
        Object reachable = baseUrl.get(null);
        int closedPort;
        // Port 0 makes the system pick a free port, and try-with-resources closes the socket
        // before it is used, so connections to that port are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        baseUrl.set(null, "http://127.0.0.1:" + closedPort + "/");
        try {
            CloudTests.dialogAfter(list, androidx.appcompat.app.AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            awaitToast(settings.getString(R.string.synchronization_failed));
        } finally {
            // Done in finally, so the real address is back even if the wait fails and later tests
            // can still reach the server.
            baseUrl.set(null, reachable);
        }
        // The restore failed, so no activity may have been queued, in particular not the restarted
        // main screen.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    /**
     * Parses the exporter's XML for a single row and returns the decoded text of the first element
     * named by tag.
     */
    private static String exported(String table, String row, String tag) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(new XmlExporter().exportToXml(Collections.singletonList(row), table)));
        // getName is only called on a start tag, because the || stops the check once the event is
        // something else; every other event just moves the parser on.
        while (parser.next() != XmlPullParser.START_TAG || !parser.getName().equals(tag)) {
            // up to the column
        }
        return parser.nextText();
    }

    /**
     * Fetches one table of the backup whose id the upload stored in the sync preferences, so it
     * only means anything after an upload has run.
     */
    private static JSONObject restore(String table) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return SosSupport.ask(app, "data_restore_service", table, "backup_id", SyncPreferences.getInstance(app).getBackupId());
    }
}
