/*
 * Runs DataBackupAgent as the backup service would: a shift is stored through DateDao, and a first
 * backup with no old state must leave a copy of the shift database as dates.db in the files
 * directory. The copy is opened read-only to find the shift's name. The shift is then deleted and
 * onRestore is handed an empty data stream with the same state file, and the row must come back
 * while the staged copy is removed.
 */
package com.pack.myshiftwork.Utils;

import android.app.Application;
import android.app.backup.BackupDataOutput;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.ParcelFileDescriptor;

import com.pack.myshiftwork.AppTests;
import com.pack.myshiftwork.Widget.WidgetSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.BackupDataInputBuilder;

import java.io.File;
import java.util.Calendar;

import database.DateDao;
import model.Shift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The backup agent as Android's backup service runs it: a full backup, then a restore over changed data. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WidgetSupport.Host.class, WidgetSupport.DeviceData.class})
public class DataBackupAgentTest {

    @Test
    public void backupStagesTheDatabasesAndRestorePutsThemBack() throws Exception {
        Application app = AppTests.app();
        DateDao dates = new DateDao(app);
        dates.open();
        // The returned row id is kept to delete and look up this shift after the backup.
        long early = dates.insert(new Shift(AppTests.date(Calendar.getInstance()), 1, "", 1, "7:00", "15:00", 8, 0, 0,
                "", 0, "E", "ic_launcher", "#3366CC", "Early", 0));
        dates.close();

        DataBackupAgent agent = Robolectric.buildBackupAgent(DataBackupAgent.class).create().get();
        // The state file the backup writes into, reused as the restore's new state.
        ParcelFileDescriptor newState = open(new File(app.getCacheDir(), "new.state"));
        // No old state: the first, full backup.
        agent.onBackup(null, new BackupDataOutput(open(new File(app.getCacheDir(), "backup.data")).getFileDescriptor()), newState);
        File staged = new File(app.getFilesDir(), "dates.db");
        // Opened read-only so the check cannot change the staged copy that the restore later uses.
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(staged.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor names = copy.rawQuery("SELECT Name FROM table_dates", null);
        assertTrue(names.moveToFirst());
        assertEquals("Early", names.getString(0));
        names.close();
        copy.close();

        dates.open();
        // Deleting after the backup makes the restore's result visible: the row can only return
        // from what was staged.
        dates.deleteById(early, false);
        assertNull(dates.getById(early));
        dates.close();
        agent.onRestore(BackupDataInputBuilder.newBuilder().build(), 79, newState);
        assertFalse(staged.exists());
        dates.open();
        // getById gives null if the row did not return, which fails here with a
        // NullPointerException.
        assertEquals("Early", dates.getById(early).getName());
        dates.close();
    }

    private static ParcelFileDescriptor open(File file) throws Exception {
        // MODE_CREATE makes the file when it is missing, so each call works on a fresh cache
        // directory.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    }
}
