/*
 * Robolectric tests that drive the account settings screen against a local AppServer. Each test
 * first signs up a new account through the login screen, then changes the user name, password or
 * photo, deletes the account, or logs out. Results are checked in three places: the app's stored
 * preferences, what the screen shows, and the server itself, either through sign-in codes or by
 * fetching served files. openAccount must come after signUp, because the screen reads the stored
 * login when it is built.
 */
package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static com.pack.myshiftwork.Activities.AccountTests.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import api.ApiClient;

import com.pack.myshiftwork.R;

import app.ads.LoginPreferences;
import app.ads.SyncPreferences;
import database.LiveSyncSettingsDao;
import model.SyncConfig;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingActivityTest {

    LoginPreferences prefs;

    /**
     * The shared server is started before every test so that it is already running when the first
     * screen request goes out; prefs is read again from the current test's application.
     */
    @Before
    public void server() throws Exception {
        AppServer.shared();
        prefs = LoginPreferences.getInstance(app());
    }

    /** The account screen as the settings screen opens it. */
    private static ActivityController<AccountSettingActivity> openAccount() {
        // setup() runs create, start and resume, so the profile requests those callbacks start are
        // already in flight when the controller is returned.
        return Robolectric.buildActivity(AccountSettingActivity.class, intent(AccountSettingActivity.class)).setup();
    }

    @Test
    public void profileIsRefreshedFromTheServerAndTheUserNameChanged() throws Exception {
        signUp("Dee", "dee@mail.test", "secret4");
        ActivityController<AccountSettingActivity> controller = openAccount();
        AccountSettingActivity account = controller.get();
        // the screen's own profile requests are answered before the name changes, so none of them brings back the old name
        Dispatcher calls = ((OkHttpClient) ApiClient.getRetrofit().callFactory()).dispatcher();
        // Polls until the Retrofit client's dispatcher has no running calls and the stored name is
        // the signed-up one.
        waitFor(() -> calls.runningCallsCount() == 0 && "Dee".equals(prefs.getUsername()));
        assertEquals("dee@mail.test", ((TextView) account.findViewById(R.id.profile_email_two)).getText().toString());

        account.findViewById(R.id.lyChangeUsername).performClick();
        ChangeUsername change = next(ChangeUsername.class);
        type(change, R.id.profile_name, "Dora");
        change.findViewById(R.id.lyNext).performClick();
        waitFor(change::isFinishing);
        assertEquals(change.getString(R.string.username_updated), ShadowToast.getTextOfLatestToast());
        // The new name is checked on the server's own profile answer, not only in local
        // preferences.
        assertEquals("Dora", SosSupport.ask(app(), "account", "get_profile").getString("UserName"));

        // Pausing and resuming runs onResume again, and the test expects that to reload the
        // profile; the wait polls because the reload is asynchronous.
        controller.pause().resume();
        waitFor(() -> "Dora".equals(((TextView) account.findViewById(R.id.profile_name_two)).getText().toString()));
    }

    @Test
    public void passwordIsChangedOnTheServer() throws Exception {
        signUp("Eve", "eve@mail.test", "secret5");
        AccountSettingActivity account = openAccount().get();
        account.findViewById(R.id.lyChangePassword).performClick();
        ChangePassword change = next(ChangePassword.class);
        type(change, R.id.txtOldPassword, "secret5");
        type(change, R.id.txtNewPassword, "better6");
        type(change, R.id.txtConfirmNewPassword, "better6");
        change.findViewById(R.id.lyNext).performClick();
        waitFor(change::isFinishing);

        assertEquals(change.getString(R.string.password_updated), ShadowToast.getTextOfLatestToast());
        assertEquals("better6", prefs.getPassword());
        // After the change, the old password must get a different code from the new one; "000" is
        // also what a live account gets after logout below.
        assertEquals("002", signInCode("eve@mail.test", "secret5"));
        assertEquals("000", signInCode("eve@mail.test", "better6"));
    }

    @Test
    public void photoIsUploadedThenRemoved() throws Exception {
        signUp("Fay", "fay@mail.test", "secret7");
        AccountSettingActivity account = openAccount().get();
        File photo = pickImage(account, R.id.profile_icon);
        // The stored icon path only appears once the upload has finished, so the test polls for
        // it.
        waitFor(() -> !prefs.getIcon().isEmpty());
        String path = prefs.getIcon();
        // The file served at the stored path must match the picked image byte for byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(path));

        account.findViewById(R.id.profile_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.removeTv).performClick();
        waitFor(() -> prefs.getIcon().isEmpty());
        assertEquals(account.getString(R.string.picture_removed), ShadowToast.getTextOfLatestToast());
        // Once the photo is removed, the path no longer answers with 200, so fetch gives null.
        assertEquals(null, fetch(path));
    }

    @Test
    public void deletedAccountIsGoneFromTheServerAndSignedOut() throws Exception {
        signUp("Gus", "gus@mail.test", "secret8");
        AccountSettingActivity account = openAccount().get();
        account.findViewById(R.id.deleteMyAccount).performClick();
        // Deleting the account is confirmed through the same terms dialog that the login screen
        // uses.
        acceptShownTerms();
        waitFor(account::isFinishing);

        assertEquals(account.getString(R.string.account_deleted), ShadowToast.getTextOfLatestToast());
        // The deleted account's credentials now get the code that a wrong password got in the
        // password test.
        assertEquals("002", signInCode("gus@mail.test", "secret8"));
        assertEquals(0, SyncPreferences.getInstance(account).getAccountId());
        assertEquals("", prefs.getEmailId());
    }

    @Test
    public void logOutForgetsTheSessionAndStopsLiveSync() throws Exception {
        signUp("Hal", "hal@mail.test", "secret9");
        LiveSyncSettingsDao liveSync = new LiveSyncSettingsDao(app());
        liveSync.openDatabase();
        // A live-sync row with non-zero values is stored before logout, so the test can see logout
        // rewrite it.
        liveSync.insertLiveSyncSettings(new SyncConfig("1", "2"));
        liveSync.close();
        AccountSettingActivity account = openAccount().get();
        account.findViewById(R.id.lyLogout).performClick();
        // The logout button acts synchronously, so the checks below need no wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.logout).performClick();

        assertTrue(account.isFinishing());
        assertEquals("", prefs.getEmailId());
        assertEquals("", prefs.getPassword());
        assertTrue(prefs.isSkip());
        assertEquals(0, SyncPreferences.getInstance(account).getAccountId());
        assertEquals("", SyncPreferences.getInstance(account).getToken());
        liveSync.openDatabase();
        SyncConfig row = liveSync.getLiveSyncSettings();
        liveSync.close();
        // Logout resets both the automatic and the manual sync flags to zero.
        assertEquals("0,0", row.getAutoSync() + "," + row.getManualSync());
        // Logout only ends the local session; the account itself still signs in.
        assertEquals("000", signInCode("hal@mail.test", "secret9"));
    }

    /** The bytes the replacement serves at this path, or null when it has none. */
    private static byte[] fetch(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.shared().getBaseUrl() + path).openConnection();
        // Any status other than 200 counts as absent, so the error body is never read.
        if (c.getResponseCode() != 200) return null;
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
