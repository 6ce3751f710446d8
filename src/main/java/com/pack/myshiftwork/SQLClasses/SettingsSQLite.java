/*
 * Creates and migrates table_settings, with one column per setting, as an SQLiteOpenHelper that
 * Android calls back when the database is first opened or is found at an older version. onCreate
 * builds the current schema from CREATE_BDD. onUpgrade either appends the columns a known old
 * version is missing or drops and rebuilds the table.
 */
package com.pack.myshiftwork.SQLClasses;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This class is responsible for creating the settings table
 */
public class SettingsSQLite extends SQLiteOpenHelper {

    SQLiteOpenHelper openHelper = null;

    private static final String TABLE_SETTINGS = "table_settings";

    private static final String COL_ID = "_id";

    private static final String COL_SYNC = "Sync";

    private static final String COL_SET_PAYDAY = "SetPayDay";
    private static final String COL_PAYDAY = "PayDay";
    private static final String COL_PAYDAY_PERIOD = "PayDayPeriod";
    private static final String COL_CURRENCY_SYMBOL = "CurrencySymbol";
    private static final String COL_DEFAULT_EMAIL = "DefaultEmail";
    private static final String COL_DATE_FORMAT = "DateFormat";
    private static final String COL_START_OF_WEEK = "StartOfWeek";
    private static final String COL_TIME_FORMAT = "TimeFormat";
    private static final String COL_DEFAULT_PATTERN = "DefaultPattern";
    private static final String COL_SHOW_WEEK_NUMBERS = "ShowWeekNumbers";

    /**
     * CurrencySymbol and ShowWeekNumbers come last, so a table upgraded from version 1 or 2 ends
     * with the same two columns in the same order.
     */
    private static final String CREATE_BDD =
            "CREATE TABLE " + TABLE_SETTINGS + " ("
                    + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_DEFAULT_EMAIL + " TEXT NULL, "
                    + COL_START_OF_WEEK + " INTEGER NOT NULL, "
                    + COL_DATE_FORMAT + " INTEGER NOT NULL, "
                    + COL_TIME_FORMAT + " INTEGER NOT NULL, "
                    + COL_DEFAULT_PATTERN + " INTEGER NOT NULL, "
                    + COL_SET_PAYDAY + " INTEGER NOT NULL, "
                    + COL_PAYDAY + " TEXT NOT NULL, "
                    + COL_PAYDAY_PERIOD + " INTEGER NOT NULL, "
                    + COL_SYNC + " INTEGER NOT NULL, "
                    + COL_CURRENCY_SYMBOL + " INTEGER NOT NULL, "
                    + COL_SHOW_WEEK_NUMBERS + " INTEGER NOT NULL DEFAULT 0"
                    + ");";

    public SettingsSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_BDD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Only oldVersion is checked, and newVersion is never read. Versions 1 and 2 gain
        // CurrencySymbol and ShowWeekNumbers, while version 3 gains only ShowWeekNumbers. Each
        // added column needs DEFAULT 0 because SQLite cannot add a NOT NULL column without a
        // default, and existing rows take 0.
        if(oldVersion == 1 || oldVersion == 2) {
            db.execSQL("ALTER TABLE " + TABLE_SETTINGS + " ADD COLUMN " + COL_CURRENCY_SYMBOL + " INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE " + TABLE_SETTINGS + " ADD COLUMN " + COL_SHOW_WEEK_NUMBERS+ " INTEGER NOT NULL DEFAULT 0");
        } else if(oldVersion == 3){
            db.execSQL("ALTER TABLE " + TABLE_SETTINGS + " ADD COLUMN " + COL_SHOW_WEEK_NUMBERS+ " INTEGER NOT NULL DEFAULT 0");
        }
        else{
            // Any other old version, for example 4, loses every settings row here before onCreate
            // rebuilds an empty table.
            db.execSQL("DROP TABLE " + TABLE_SETTINGS + ";");
            onCreate(db);
        }
    }

    @Override
    public void close() {
        if (null != openHelper)
            openHelper.close();
    }

}
