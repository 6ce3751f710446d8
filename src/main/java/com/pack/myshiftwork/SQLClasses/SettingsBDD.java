/*
 * Wraps the settings table of settings.db, opened through SettingsSQLite at schema version 4, and
 * maps its twelve columns to and from Settings objects, sync entities and semicolon-joined
 * strings. open() must run first because every method uses the handle it sets, and close()
 * releases it. Unlike the notes store, deletions here are not recorded anywhere before the rows
 * are removed. The single-row lookup returns null when nothing matches, and the list lookups
 * return an empty list.
 */
package com.pack.myshiftwork.SQLClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pack.myshiftwork.Entities.SettingsEnt;
import com.pack.myshiftwork.Settings;

import java.util.ArrayList;
import java.util.List;

public class SettingsBDD {

    public static final Object[] dbLock = new Object[0];
    private static final String TABLE_SETTINGS = "table_settings";
    private static final String COL_ID = "_id";
    private static final int NUM_COL_ID = 0;
    private static final String COL_DEFAULT_EMAIL = "DefaultEmail";
    private static final int NUM_COL_DEFAULT_EMAIL = 1;
    private static final String COL_START_OF_WEEK = "StartOfWeek";
    private static final int NUM_COL_START_OF_WEEK = 2;
    private static final String COL_TIME_FORMAT = "TimeFormat";
    private static final int NUM_COL_TIME_FORMAT = 3;
    private static final String COL_DATE_FORMAT = "DateFormat";
    private static final int NUM_COL_DATE_FORMAT = 4;
    private static final String COL_DEFAULT_PATTERN = "DefaultPattern";
    private static final int NUM_COL_DEFAULT_PATTERN = 5;
    private static final String COL_SET_PAYDAY = "SetPayDay";
    private static final int NUM_COL_SET_PAYDAY = 6;
    private static final String COL_PAYDAY = "PayDay";
    private static final int NUM_COL_PAYDAY = 7;
    private static final String COL_PAYDAY_PERIOD = "PayDayPeriod";
    private static final int NUM_COL_PAYDAY_PERIOD = 8;
    private static final String COL_SYNC = "Sync";
    private static final int NUM_COL_SYNC = 9;
    private static final String COL_CURRENCY_SYMBOL = "CurrencySymbol";
    private static final int NUM_COL_CURRENCY_SYMBOL = 10;
    private static final String COL_SHOW_WEEK_NUMBERS = "ShowWeekNumbers";
    private static final int NUM_COL_SHOW_WEEK_NUMBERS = 11;
    /**
     * This order sets the cursor positions: the NUM_COL_* constants and the bare indexes 0 to 11
     * in selectAll and getIsSettingsExitsInDB all rely on it, so a new column must be appended and
     * given the next index.
     */
    public static final String[] ALL_COLUMN_KEYS = {COL_ID, COL_DEFAULT_EMAIL, COL_START_OF_WEEK,
            COL_TIME_FORMAT, COL_DATE_FORMAT, COL_DEFAULT_PATTERN, COL_SET_PAYDAY, COL_PAYDAY,
            COL_PAYDAY_PERIOD, COL_SYNC, COL_CURRENCY_SYMBOL, COL_SHOW_WEEK_NUMBERS};
    public static final String NOM_BDD = "settings.db";
    private static final int VERSION_BDD = 4;
    /**
     * Null until open(), then the writable settings database used by every method.
     */
    private SQLiteDatabase bdd;
    private SettingsSQLite settingsSQLite;

    public SettingsBDD(Context context) {

        settingsSQLite = new SettingsSQLite(context, NOM_BDD, null, VERSION_BDD);
    }

    /**
     * getWritableDatabase creates or upgrades settings.db through SettingsSQLite when needed;
     * calling any other method before this throws NullPointerException because bdd is still null.
     */
    public void open() {
        //open db read/write
        bdd = settingsSQLite.getWritableDatabase();
    }

    public void close() {
        bdd.close();
    }

    public SQLiteDatabase getBDD() {
        return bdd;
    }

    /**
     * The id is left for SQLite to assign, and the other eleven columns are all written; returns
     * the new row id, or -1 on failure.
     */
    public long insertSettings(Settings setting) {

        ContentValues values = new ContentValues();
        values.put(COL_DEFAULT_EMAIL, setting.getDefaultEmail());
        values.put(COL_START_OF_WEEK, setting.getStartOfWeek());
        values.put(COL_TIME_FORMAT, setting.getTimeFormat());
        values.put(COL_DATE_FORMAT, setting.getDateFormat());
        values.put(COL_DEFAULT_PATTERN, setting.getDefaultPattern());
        values.put(COL_SET_PAYDAY, setting.getSetPayDay());
        values.put(COL_PAYDAY, setting.getPayDay());
        values.put(COL_PAYDAY_PERIOD, setting.getPayDayPeriod());
        values.put(COL_SYNC, setting.getSync());
        values.put(COL_CURRENCY_SYMBOL, setting.getCurrencySymbol());
        values.put(COL_SHOW_WEEK_NUMBERS, setting.getShowWeekNumbers());

        return bdd.insert(TABLE_SETTINGS, null, values);
    }

    /**
     * Writes the eleven non-id columns from a sync entity into the row with the given id; the int
     * count of changed rows is widened to long and is 0 when no row has that id.
     */
    public long updateSettingsUsingSettingsEnt(int id, SettingsEnt.Datum setting) {

        ContentValues values = new ContentValues();
        values.put(COL_DEFAULT_EMAIL, setting.getCOLDEFAULTEMAIL());
        values.put(COL_START_OF_WEEK, setting.getCOLSTARTOFWEEK());
        values.put(COL_TIME_FORMAT, setting.getCOLTIMEFORMAT());
        values.put(COL_DATE_FORMAT, setting.getCOLDATEFORMAT());
        values.put(COL_DEFAULT_PATTERN, setting.getCOLDEFAULTPATTERN());
        values.put(COL_SET_PAYDAY, setting.getCOLSETPAYDAY());
        values.put(COL_PAYDAY, setting.getCOLPAYDAY());
        values.put(COL_PAYDAY_PERIOD, setting.getCOLPAYDAYPERIOD());
        values.put(COL_SYNC, setting.getCOLSYNC());
        values.put(COL_CURRENCY_SYMBOL, setting.getCOLCURRENCYSYMBOL());
        values.put(COL_SHOW_WEEK_NUMBERS, setting.getCOLSHOWWEEKNUMBERS());

        return bdd.update(TABLE_SETTINGS, values, COL_ID + " = " + id, null);
    }


    /**
     * Same columns as insertSettings, applied to the row with this id; returns how many rows
     * changed.
     */
    public int updateSettings(int id, Settings setting) {

        ContentValues values = new ContentValues();
        values.put(COL_DEFAULT_EMAIL, setting.getDefaultEmail());
        values.put(COL_START_OF_WEEK, setting.getStartOfWeek());
        values.put(COL_TIME_FORMAT, setting.getTimeFormat());
        values.put(COL_DATE_FORMAT, setting.getDateFormat());
        values.put(COL_DEFAULT_PATTERN, setting.getDefaultPattern());
        values.put(COL_SET_PAYDAY, setting.getSetPayDay());
        values.put(COL_PAYDAY, setting.getPayDay());
        values.put(COL_PAYDAY_PERIOD, setting.getPayDayPeriod());
        values.put(COL_SYNC, setting.getSync());
        values.put(COL_CURRENCY_SYMBOL, setting.getCurrencySymbol());
        values.put(COL_SHOW_WEEK_NUMBERS, setting.getShowWeekNumbers());

        return bdd.update(TABLE_SETTINGS, values, COL_ID + " = " + id, null);
    }

    /**
     * Deletes by id without recording the deletion; returns the number of rows removed, 0 if none.
     */
    public int removeSettingsWithID(int id) {
        return bdd.delete(TABLE_SETTINGS, COL_ID + " = " + id, null);
    }

    public int deleteAll() {
        return bdd.delete(TABLE_SETTINGS, null, null);
    }

    /**
     * The table is removed and is not recreated on reopen, since onCreate runs only for a new
     * database file.
     */
    public void dropTable() {

        bdd.execSQL("DROP TABLE " + TABLE_SETTINGS);
    }

    public Settings getSettingsWithId(int id) {

        Cursor c = bdd.query(TABLE_SETTINGS, ALL_COLUMN_KEYS, COL_ID + " = " + id, null, null, null, null);
        return cursorToSetting(c);
    }

    /**
     * The cursor comes back open, and the caller must close it.
     */
    public Cursor getAllSettings() {

        Cursor c = bdd.query(TABLE_SETTINGS, ALL_COLUMN_KEYS, null, null, null, null, null);
        return c;
    }

    public List<String> selectAll() {

        List<String> resultat = new ArrayList<>();

        Cursor cursor = bdd.query(TABLE_SETTINGS, ALL_COLUMN_KEYS, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {

                // Every column is read as text and joined with ';', giving twelve fields per row;
                // a NULL column appears as "null" in the string because concatenation turns the
                // null into that text.
                resultat.add(cursor.getString(0) + ";" + cursor.getString(1) + ";"
                        + cursor.getString(2) + ";" + cursor.getString(3) + ";"
                        + cursor.getString(4) + ";" + cursor.getString(5) + ";"
                        + cursor.getString(6) + ";" + cursor.getString(7) + ";"
                        + cursor.getString(8) + ";" + cursor.getString(9) + ";"
                        + cursor.getString(10) + ";" + cursor.getString(11));

            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return resultat;
    }

    /**
     * Matches DefaultEmail and PayDay exactly, and only the first matching row is added, so the
     * list holds zero or one entry. String.valueOf turns a null argument into the text "null".
     */
    public List<String> getIsSettingsExitsInDB(String email, String COLPAYDAY) {

        List<String> resultat = new ArrayList<>();

        Cursor cursor = bdd.query(TABLE_SETTINGS, ALL_COLUMN_KEYS,
                COL_DEFAULT_EMAIL + "=? AND " + COL_PAYDAY + "=?",
                new String[]{String.valueOf(email), String.valueOf(COLPAYDAY)}, null, null, null);

        if (cursor.moveToFirst()) {

            resultat.add(cursor.getString(0) + ";" + cursor.getString(1) + ";"
                    + cursor.getString(2) + ";" + cursor.getString(3) + ";"
                    + cursor.getString(4) + ";" + cursor.getString(5) + ";"
                    + cursor.getString(6) + ";" + cursor.getString(7) + ";"
                    + cursor.getString(8) + ";" + cursor.getString(9) + ";"
                    + cursor.getString(10) + ";" + cursor.getString(11));
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return resultat;
    }

    /**
     * Reads only the first row and closes the cursor in both branches; DefaultEmail and PayDay are
     * read as text and every other field as int, so the Settings setters take those types.
     */
    private Settings cursorToSetting(Cursor c) {

        Settings settings = null;

        if (c.getCount() == 0) {
            c.close();
        } else {

            c.moveToFirst();
            settings = new Settings();

            settings.setId(c.getInt(NUM_COL_ID));
            settings.setDefaultEmail(c.getString(NUM_COL_DEFAULT_EMAIL));
            settings.setStartOfWeek(c.getInt(NUM_COL_START_OF_WEEK));
            // Date format is read before time format, the reverse of the column order; each read
            // uses its own index, so the order of these lines does not matter.
            settings.setDateFormat(c.getInt(NUM_COL_DATE_FORMAT));
            settings.setTimeFormat(c.getInt(NUM_COL_TIME_FORMAT));
            settings.setDefaultPattern(c.getInt(NUM_COL_DEFAULT_PATTERN));
            settings.setSetPayDay(c.getInt(NUM_COL_SET_PAYDAY));
            settings.setPayDay((c.getString(NUM_COL_PAYDAY)));
            settings.setPayDayPeriod(c.getInt(NUM_COL_PAYDAY_PERIOD));
            settings.setSync(c.getInt(NUM_COL_SYNC));
            settings.setCurrencySymbol(c.getInt(NUM_COL_CURRENCY_SYMBOL));
            settings.setShowWeekNumbers(c.getInt(NUM_COL_SHOW_WEEK_NUMBERS));

            c.close();
        }

        return settings;
    }

}
