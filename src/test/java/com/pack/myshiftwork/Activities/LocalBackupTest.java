/*
 * Backs up the databases to the app's external storage from the settings screen, changes the
 * shifts, then restores from the settings screen. The checks show the shift list returns to the
 * backed-up state: the deleted shift is back and the one added after the backup is gone.
 */
package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;

import com.pack.myshiftwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import database.DateDao;

@RunWith(RobolectricTestRunner.class)
public class LocalBackupTest {

    @Test
    public void databasesAreBackedUpToDeviceStorageAndRestored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyShiftWork main = SettingsScreens.start();
        // shift returns the new shift's row id, which is used below to delete it.
        long early = SettingsScreens.shift("2024-3-5", "Early");
        PreferencesActivity hub = openSettings(main);
        hub.findViewById(R.id.backupToSDCard).performClick();
        assertEquals(app.getString(R.string.backup_completed), ShadowToast.getTextOfLatestToast());
        // The backup writes dates.db under the app's external "/DB" files directory, and a
        // non-empty file shows the copy was made.
        assertTrue(new File(app.getExternalFilesDir("/DB"), "dates.db").length() > 0);

        DateDao dates = new DateDao(app);
        dates.open();
        dates.deleteById(early, false);
        dates.close();
        // Adding "Late" after the backup means the restore must drop it as well as bring "Early"
        // back.
        SettingsScreens.shift("2024-3-6", "Late");
        hub = openSettings(main);
        hub.findViewById(R.id.restoreFromSDCard).performClick();
        // The restore asks for confirmation first; answer presses the dialog's positive button.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.restore_completed), ShadowToast.getTextOfLatestToast());
        // Only 2024-3-5 remains, the single shift that was in the backup.
        assertEquals(Arrays.asList("2024-3-5"), SettingsScreens.shiftDates());
    }
}
