/*
 * Checks the settings hub, PreferencesActivity. The first test uses the manual backup row, then
 * clicks every other row in screen order, records the screen or action each click starts and
 * compares the whole list at once. The second test seeds a signed-in session in LoginPreferences
 * and SyncPreferences and logs out through the confirmation dialog. It then checks that the
 * session fields are cleared while the theme flag survives.
 */
package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupManager;
import android.content.Intent;

import com.pack.myshiftwork.R;
import com.pack.myshiftwork.Slider.MoreProductsActivitySlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.ads.LoginPreferences;
import app.ads.SyncPreferences;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    @Test
    public void eachRowOpensItsScreenOrRunsItsAction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // SettingsScreens.start brings up the main calendar, and openSettings moves from it to the
        // hub.
        PreferencesActivity hub = openSettings(SettingsScreens.start());
        // the manual row asks Android's backup service for a backup of the data now, and says so
        int backups = shadowOf(new BackupManager(app)).getDataChangedCount();
        hub.findViewById(R.id.ManualCreateAutoBackup).performClick();
        // The count is read through a new BackupManager each time and must rise by exactly one.
        assertEquals(backups + 1, shadowOf(new BackupManager(app)).getDataChangedCount());
        assertEquals(hub.getString(R.string.backup_requested), ShadowToast.getTextOfLatestToast());
        // rows and expected line up by index. The first 18 rows, up to logout_btn, map to the
        // classes in screens, and the last five map to the five entries added after the loop, so
        // reordering either side breaks the match.
        int[] rows = {R.id.shiftManPref, R.id.notesManPref, R.id.labelManPref, R.id.patternManPref, R.id.rotaManPref,
                R.id.ManageHolidaysPrefScreen, R.id.ManageCategoriesPrefScreen, R.id.SettingsPrefScreen,
                R.id.searchManPref, R.id.syncSettingPrefScreen, R.id.accountSettingsPrefScreen, R.id.deleteDateShifts,
                R.id.LanguagePref, R.id.removeAdsLayout, R.id.helpPref, R.id.productPref, R.id.switchViewYearPref,
                R.id.logout_btn, R.id.sharePref, R.id.contactPref, R.id.rateUs, R.id.aboutPref, R.id.switchThemePref};
        Class<?>[] screens = {ShiftManager.class, NotesManager.class, LabelManager.class, PatternManager.class,
                RotationManager.class, ManageHolidaysActivity.class, ManageEventssActivity.class, SettingsActivity.class,
                SearchActivity.class, DataSynchronizationActivity.class, AccountSettingActivity.class,
                ListForSelectionDeleteData.class, LanguageActivity.class, SubscriptionActivity.class, Help.class,
                MoreProductsActivitySlider.class, SingleYear.class, PersonalLoginActivity.class};
        List<String> expected = new ArrayList<>();
        for (Class<?> screen : screens) {
            expected.add(screen.getName());
        }
        // share and e-mail go through a chooser, rating opens the store page, about and the theme
        // switch leave the hub
        expected.add(Intent.ACTION_SEND + " text/plain");
        expected.add(Intent.ACTION_SEND + " message/rfc822");
        expected.add(Intent.ACTION_VIEW);
        expected.add(AboutUsActivity.class.getName());
        expected.add(SplashScreen.class.getName());
        List<String> started = new ArrayList<>();
        for (int row : rows) {
            hub.findViewById(row).performClick();
            // Each row must start something; a null here would fail on the very next line.
            Intent next = started();
            Intent inner = next.getParcelableExtra(Intent.EXTRA_INTENT);
            // An explicit intent is keyed by class name. A chooser has no component, so its
            // wrapped EXTRA_INTENT gives action plus MIME type, e.g. "android.intent.action.SEND
            // text/plain". Anything else, like the store page, is keyed by its action alone.
            started.add(next.getComponent() != null ? next.getComponent().getClassName()
                    : inner != null ? inner.getAction() + " " + inner.getType() : next.getAction());
        }
        assertEquals(expected, started);
        // After the last row, the theme switch, the stored theme flag reads true.
        assertTrue(LoginPreferences.getInstance(app).getTheme());
    }

    @Test
    public void loggingOutEndsTheSessionAndKeepsTheTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyShiftWork main = SettingsScreens.start();
        LoginPreferences login = LoginPreferences.getInstance(app);
        // Builds a signed-in session: address, name, theme on, account id 7 and a sync token.
        login.setEmailId("sam@mail.example");
        login.setUsername("Sam");
        login.setTheme(true);
        SyncPreferences.getInstance(app).saveAccountId(7);
        SyncPreferences.getInstance(app).saveToken("token");
        PreferencesActivity hub = openSettings(main);
        hub.findViewById(R.id.logout_btn).performClick();
        // The logout row opens a confirmation dialog, and its logout button does the actual
        // sign-out.
        ShadowDialog.getLatestDialog().findViewById(R.id.logout).performClick();

        // Concatenating both values checks in one assertion that the address and the name are each
        // empty.
        assertEquals("", login.getEmailId() + login.getUsername());
        assertEquals(0, SyncPreferences.getInstance(app).getAccountId());
        assertEquals("", SyncPreferences.getInstance(app).getToken());
        // Logout keeps the theme choice set above.
        assertTrue(login.getTheme());
        // Afterwards the hub starts PreferencesActivity again.
        assertEquals(PreferencesActivity.class.getName(), started().getComponent().getClassName());
    }
}
