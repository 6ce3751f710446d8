/*
 * Backs up and restores the same database files as DatabaseBackup, but between fixed locations: a
 * folder at the root of shared external storage and the package's /data/data database directory.
 * Restoring checks each backup first with verifyDatabase, which opens it read-only and confirms
 * the expected table exposes every column the matching DAO declares; a file that fails is skipped
 * and its live database is left untouched. Both copy loops report only the outcome of the last
 * file.
 */
package app.util2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import database.CalEventDao;
import database.CategoryDao;
import database.DateDao;
import database.HolidayDao;
import database.NoteDao;
import database.PatternDao;
import database.PaydayDao;
import database.RotaDateDao;
import database.RotationDao;
import database.SettingsDao;
import database.TypeDao;

import java.io.File;
import java.io.IOException;

public class DatabaseRestore {

    /**
     * Resolved once when the class loads, from the primary external storage root.
     */
    protected static final File backupDir = new File(Environment.getExternalStorageDirectory(), "com.pack.myshiftwork/backupdb2");

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

    /**
     * Checks that the backup file contains the expected table with all of its columns.
     */
    protected static boolean verifyDatabase(File databaseToVerify) {
        // The file name, compared case-insensitively, picks the table and the DAO column list;
        // "NOTE.DB" is checked as table_notes against NoteDao.NOTE_COLUMNS.
        try {
            final String TABLE;
            SQLiteDatabase backupDb=null;
            final String[] COLS;

            if (databaseToVerify.getName().equalsIgnoreCase("calevents.db")) {
                TABLE = "table_calevents";
                COLS = CalEventDao.COLUMNS;
            } else if (databaseToVerify.getName().equalsIgnoreCase("note.db")) {
                TABLE = "table_notes";
                COLS = NoteDao.NOTE_COLUMNS;
            } else if (databaseToVerify.getName().equalsIgnoreCase("note.db")) {
                TABLE = "table_labels";
                COLS = NoteDao.LABEL_COLUMNS;
            } else if (databaseToVerify.getName().equalsIgnoreCase("payday.db")) {
                TABLE = "table_paydays";
                COLS = PaydayDao.COLUMNS;
            } else if (databaseToVerify.getName().equalsIgnoreCase("settings.db")) {
                TABLE = "table_settings";
                COLS = SettingsDao.COLUMNS;
            } else if (databaseToVerify.getName().equalsIgnoreCase("categories.db")) {
                TABLE = "table_categories";
                COLS = CategoryDao.COLUMNS;
            } else if (databaseToVerify.getName().equalsIgnoreCase("dates.db")) {
                TABLE = "table_dates";
                COLS = DateDao.COLUMNS;
            } else if (databaseToVerify.getName().equalsIgnoreCase("patterns.db")) {
                TABLE = "table_patterns";
                COLS = PatternDao.COLUMNS;
            } else if (databaseToVerify.getName().equalsIgnoreCase("rotations.db")) {
                TABLE = "table_rotations";
                COLS = RotationDao.COLUMNS;
            } else if (databaseToVerify.getName().equalsIgnoreCase("rota_date.db")) {
                TABLE = "table_rota_dates";
                COLS = RotaDateDao.COLUMNS;
            } else if (databaseToVerify.getName().equalsIgnoreCase("types.db")) {
                TABLE = "table_types";
                COLS = TypeDao.COLUMNS;
            } else if (databaseToVerify.getName().equalsIgnoreCase("holidays.db")) {
                TABLE = "table_holidays";
                COLS = HolidayDao.COLUMNS;
            } else {
                // An unrecognised name leaves both null; the query or column loop that follows
                // then throws, and a catch below returns false.
                TABLE = null;
                COLS = null;
            }
            // A missing or unreadable file throws here, so restoreDatabases skips backups that do
            // not exist.
            backupDb = SQLiteDatabase.openDatabase(
                    databaseToVerify.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = null;
            try {
                // Requests all columns of the table; only the cursor's column names are inspected,
                // never its rows.
                cursor = backupDb.query(true, TABLE, null, null, null, null, null, null,
                        null);
                for (String item: COLS)
                    cursor.getColumnIndexOrThrow(item);
            } finally {
                // Cursor and database are closed before the method returns, both on success and
                // when a check throws.
                if (cursor != null)
                    cursor.close();
                backupDb.close();
            }
            return true;
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
            return false;
        } catch (SQLiteException exception) {
            exception.printStackTrace();
            return false;
        }catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }


    public static boolean backupDatabases(){

        // The mount state is returned but not used here, so copying runs whether or not storage is
        // mounted.
        isExternalStorageMounted();
        File dbFile = null;
        boolean done = false;

        for(int i = 0; i< AppUtils.dbFileNames.length; i++) {
            // Same directory FileUtils.getDatabaseDirectory builds, with the file name appended.
            dbFile = new File(Environment.getDataDirectory() + "/data/" + "com.pack.myshiftwork/databases/" + AppUtils.dbFileNames[i]);

            File bkupFile = new File(backupDir, AppUtils.dbFileNames[i] );
            if (!backupDir.exists()) {
                backupDir.mkdirs();
            }

            try {
                // createNewFile does nothing when the backup already exists; copyFile then
                // overwrites its contents.
                bkupFile.createNewFile();
                Log.e("Dbfile ", "here "+dbFile.getAbsolutePath() );
                Log.e("Dbfile ", "here "+bkupFile.getAbsolutePath() );

                FileUtils.copyFile(dbFile, bkupFile);
                done = true;
            } catch (IOException e) {
                e.printStackTrace();
                done = false;
            }
        }
        return done;
    }


    public static boolean restoreDatabases() {

        isExternalStorageMounted();
        File dbFile = null;
        boolean done = false;

        for(int i = 0; i< AppUtils.dbFileNames.length; i++) {
            dbFile = new File(Environment.getDataDirectory() + "/data/" + "com.pack.myshiftwork/databases/" + AppUtils.dbFileNames[i]);
            File bkupFile = new File(backupDir, AppUtils.dbFileNames[i] );
            // Verification runs before any write, so a rejected backup never replaces the live
            // file and the loop moves to the next name.
            if (!verifyDatabase(bkupFile)) {
                done = false;
                continue;
            }
            if (!bkupFile.exists()) {
                // Nothing is done here when the backup file is missing.
            }
            try {
                // Overwrites the current database with the backup file.
                dbFile.createNewFile();
                FileUtils.copyFile(bkupFile, dbFile);
                done = true;
            } catch (IOException e) {
                e.printStackTrace();
                done = false;
            }
        }
        return done;
    }



}
