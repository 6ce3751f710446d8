package com.pack.myshiftwork.Utils;

import android.annotation.TargetApi;
import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import app.util2.AppUtils;
import app.util2.FileUtils;

/**
 * Backs up the default shared preferences and every file in AppUtils.dbFileNames. dbNames[i] is
 * the backup key for dbFileNames[i], so both arrays must keep the same length and order.
 */
@TargetApi(8)
public class DataBackupAgent extends BackupAgentHelper {
    private static final String logTag = DataBackupAgent.class.getSimpleName();

    @Override
    public void onCreate() {
        // Helper for shared preference backup
        SharedPreferencesBackupHelper preferenceHelper = new SharedPreferencesBackupHelper(this,
                getPackageName() + "_preferences");
        addHelper("MyPrefs", preferenceHelper);


        // Helpers for the database files
        for (int i = 0; i < AppUtils.dbFileNames.length; i++) {
            // FileBackupHelper works on files in getFilesDir(), which is why onBackup stages each
            // database copy there.
            FileBackupHelper dbHelper = new FileBackupHelper(this,
                    AppUtils.dbFileNames[i]);
            addHelper(AppUtils.dbNames[i], dbHelper);
        }
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
                         ParcelFileDescriptor newState) throws IOException {
        for (int i = 0; i < AppUtils.dbFileNames.length; i++) {
            // Replace any previous copy in the files directory with an empty file
            File fileBackupDirectory = new File(this.getFilesDir(), AppUtils.dbFileNames[i]);
            if (fileBackupDirectory.exists()) {
                fileBackupDirectory.delete();
            }
            openFileOutput(AppUtils.dbFileNames[i], 0).close();

            File dbFile = new File(FileUtils.getDatabaseDirectory(this) + File.separator + AppUtils.dbFileNames[i]);
            try {
                FileUtils.copyFile(dbFile, fileBackupDirectory);
            } catch (IOException e) {
                // A failed copy of an existing database aborts the backup rather than backing up
                // the empty file; a database not created yet is backed up empty
                if (dbFile.exists()) {
                    throw e;
                }
            }

            FileUtils.setFilePermissions(dbFile, true, true, true, false);
        }

        // Hand over the work to the backup helpers
        super.onBackup(oldState, data, newState);
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode,
                          ParcelFileDescriptor newState) throws IOException {
        // The helpers first write the restored copies into getFilesDir(), and the loop below then
        // moves them into the database directory.
        super.onRestore(data, appVersionCode, newState);

        // Recreate the database directory if it is missing
        File parent = FileUtils.getDatabaseDirectory(this);
        if (!parent.exists()) {
            parent.mkdirs();
            FileUtils.setFilePermissions(parent, true, true, true, false);
        }
        for (int i = 0; i < AppUtils.dbFileNames.length; i++) {
            // Create an empty database file, if it isn't present
            File databaseDirectory = new File(FileUtils.getDatabaseDirectory(this)
                    + File.separator + AppUtils.dbFileNames[i]);
            if (!databaseDirectory.exists()) {
                try {
                    databaseDirectory.createNewFile();
                } catch (IOException e) {
                    // On failure, this file and all later files stay unrestored, and their staged
                    // copies remain in getFilesDir().
                    return;
                }
                FileUtils.setFilePermissions(databaseDirectory, true, true, true, false);
            }

            File dbRestoreFile = new File(this.getFilesDir(), AppUtils.dbFileNames[i]);

            try {
                FileUtils.copyFile(dbRestoreFile, databaseDirectory);
            } catch (IOException e) {
                // Stop restoring at the first file that could not be copied
                Log.e(logTag, "The database backup could not be restored, quitting restore now", e);

                return;
            }
            // The staged copy is deleted only after it has been copied into place.
            dbRestoreFile.delete();
        }

    }
}
