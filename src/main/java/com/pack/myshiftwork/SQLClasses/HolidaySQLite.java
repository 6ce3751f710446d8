/*
 * Creates and migrates the SQLite holiday table through the platform's open helper. onCreate runs
 * CREATE_BDD when the database file is new. onUpgrade either adds the columns that older schema
 * versions lack, or, for any other old version, drops the table and rebuilds it empty. Name, Type
 * and Date must be supplied on insert, while Show, Recurring and Flag fall back to 1, 0 and 0.
 */
package com.pack.myshiftwork.SQLClasses;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HolidaySQLite extends SQLiteOpenHelper {

    private static final String TABLE_HOLIDAYS = "table_holidays";

    private static final String COL_ID = "_id";

    private static final String COL_NAME = "Name";
    private static final String COL_TYPE = "Type";
    private static final String COL_DATE = "Date";
    private static final String COL_SHOW = "Show";
    private static final String COL_RECURRING = "Recurring";
    private static final String COL_FLAG = "Flag";

    //list of table "table_holidays" columns
    private static final String CREATE_BDD = "CREATE TABLE " + TABLE_HOLIDAYS + " ("
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_NAME + " TEXT NOT NULL, "
            + COL_TYPE + " INTEGER NOT NULL, "
            + COL_DATE + " TEXT NOT NULL, "
            + COL_SHOW + " INTEGER NOT NULL DEFAULT 1, "
            + COL_RECURRING + " INTEGER NOT NULL DEFAULT 0, "
            + COL_FLAG + " INTEGER NOT NULL DEFAULT 0);";

    /**
     * Name, factory and version go straight to the helper, which compares version with the file's
     * stored version to decide whether onCreate or onUpgrade runs.
     */
    public HolidaySQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_BDD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Coming from version 1 keeps existing rows and adds Flag and Recurring, version 2 only
        // Recurring. The DEFAULT 0 gives old rows a value, so NOT NULL holds for them.
        if (oldVersion == 1) {
            db.execSQL("ALTER TABLE " + TABLE_HOLIDAYS + " ADD COLUMN " + COL_FLAG + " INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE " + TABLE_HOLIDAYS + " ADD COLUMN " + COL_RECURRING + " INTEGER NOT NULL DEFAULT 0");
        }
        else if (oldVersion == 2){
            db.execSQL("ALTER TABLE " + TABLE_HOLIDAYS + " ADD COLUMN " + COL_RECURRING + " INTEGER NOT NULL DEFAULT 0");
        }
        else {
            db.execSQL("DROP TABLE " + TABLE_HOLIDAYS + ";");
            onCreate(db);
        }
    }
}
