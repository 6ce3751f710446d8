/*
 * Keeps the live-sync settings in table_livesync_settings of livesyncsettings.db, opened through
 * its helper at version 4. open() must come first, because bdd is null until then and every read
 * and write uses it. Writes store getAuto() and getManual() in the two data columns, and getData()
 * rebuilds the first row through cursorToSetting.
 */
package com.pack.myshiftwork.SQLClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pack.myshiftwork.LiveSynchronization;

/**
 * Responsible for automatic synchronization settings
 */
public class SettingsLiveSyncBDD {
    private static final int VERSION_BDD = 4;

    public static final Object [] dbLock = new Object[0];

    private static final String TABLE_SETTINGS = "table_livesync_settings";

    private static final String COL_ID = "_id";
    private static final int NUM_COL_ID = 0;

    private static final String COL_AUTO_MANUAL = "automanual";
    private static final int NUM_COL_AUTO_MANUAL = 1;

    private static final String COL_12_HOUR_OR_24_HOUR = "hours";
    private static final int NUM_COL_12_HOUR_OR_24_HOUR = 2;


    /**
     * NUM_COL_AUTO_MANUAL (1) and NUM_COL_12_HOUR_OR_24_HOUR (2) are positions in this array, so
     * reordering it breaks cursorToSetting.
     */
    public static final String [] ALL_COLUMN_KEYS = {COL_ID, COL_AUTO_MANUAL, COL_12_HOUR_OR_24_HOUR};

    public static final String NOM_BDD = "livesyncsettings.db";

    private SQLiteDatabase bdd;

    private SettingsLiveSyncSQLite settingsSQLite;

    public SettingsLiveSyncBDD(Context context){
        settingsSQLite = new SettingsLiveSyncSQLite(context, NOM_BDD, null, VERSION_BDD);
    }

    public void open(){
        bdd = settingsSQLite.getWritableDatabase();
    }

    public void close(){
        bdd.close();
    }

    public SQLiteDatabase getBDD(){
        return bdd;
    }

    public long insertSettings(LiveSynchronization settings){

        ContentValues values = new ContentValues();
        values.put(COL_AUTO_MANUAL, settings.getAuto());
        values.put(COL_12_HOUR_OR_24_HOUR, settings.getManual());


        // Returns the new row id, or -1 if the insert fails.
        return bdd.insert(TABLE_SETTINGS, null, values);
    }

    public LiveSynchronization getData(){
        // There is no selection and no ORDER BY, so if several rows exist, only the first one
        // SQLite returns is read.
        Cursor c = bdd.query(TABLE_SETTINGS,ALL_COLUMN_KEYS, null, null, null, null, null);
        return cursorToSetting(c);
    }

    //Cette méthode permet de convertir un cursor en une livesetting
    private LiveSynchronization cursorToSetting(Cursor c){
        // An empty table gives null, and the cursor is closed on both paths.
        if (c.getCount() == 0) {
            c.close();
            return null;
        }

        c.moveToFirst();

        LiveSynchronization setting = new LiveSynchronization(c.getString(NUM_COL_AUTO_MANUAL), c.getString(NUM_COL_12_HOUR_OR_24_HOUR));

        c.close();
        return setting;
    }

    public int updateSettings(int id, LiveSynchronization setting){

        ContentValues values = new ContentValues();
        values.put(COL_AUTO_MANUAL, setting.getAuto());
        values.put(COL_12_HOUR_OR_24_HOUR, setting.getManual());

        // Returns the number of rows changed, which is 0 when no row has that _id.
        return bdd.update(TABLE_SETTINGS, values, COL_ID + " = "+id, null);
    }
}
