/*
 * Creates and migrates table_dates, which holds per-date shift rows with times, length, gain,
 * reminder, category and display fields. SQLiteOpenHelper calls onCreate for a new database, which
 * runs CREATE_BDD, and calls onUpgrade when the stored version is older than the one passed to the
 * constructor. onUpgrade picks a branch by oldVersion alone and appends a tail of the CREATE_BDD
 * columns, which keeps existing rows. Any version it does not list makes it drop the table and
 * start empty.
 */
package com.pack.myshiftwork.SQLClasses;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Class responsible for creating the shift dates table
 */
public class ShiftDateSQLite extends SQLiteOpenHelper {

    private static final String TABLE_DATES = "table_dates";
    private File m_DBFile;

    private static final String COL_ID = "_id";
    private static final String COL_DATE = "Date";
    private static final String COL_SHIFT_TYPE = "ShiftType";

    private static final String COL_START_TIME = "StartTime";
    private static final String COL_END_TIME = "EndTime";
    private static final String COL_LENGTH = "Length";
    private static final String COL_GAIN = "Gain";

    private static final String COL_COMMENTS = "Comments";
    private static final String COL_PATTERN_ID = "PatternId";
    private static final String COL_REMINDER = "Reminder";

    private static final String COL_TRADENAME = "TradeName";
    private static final String COL_CHAR_ID = "CharId";
    private static final String COL_ICON_NAME = "IconName";
    private static final String COL_BG_NAME = "BgName";
    private static final String COL_NAME = "Name";
    private static final String COL_CATEGORY_ID = "CategoryId";
    private static final String COL_CHAR_COLOR = "CharColor";
    private static final String COL_FLAG = "flag";


    /**
     * Column order matters to code that reads cursors by index. The upgrade branches append
     * columns in this same order, from StartTime through flag, so an upgraded table keeps their
     * relative positions.
     */
    private static final String CREATE_BDD =
            "CREATE TABLE " + TABLE_DATES + " ("
                    + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COL_DATE + " TEXT NOT NULL, "
                    + COL_SHIFT_TYPE + " INTEGER NOT NULL, "
                    + COL_COMMENTS + " TEXT NULL, "
                    + COL_PATTERN_ID + " INTEGER NULL, "
                    + COL_START_TIME + " TEXT NOT NULL, "
                    + COL_END_TIME + " TEXT NOT NULL, "
                    + COL_LENGTH + " DOUBLE NOT NULL, "
                    + COL_GAIN + " DOUBLE NOT NULL, "
                    + COL_REMINDER + " INTEGER NOT NULL, "
                    + COL_TRADENAME + " TEXT NULL, "
                    + COL_CATEGORY_ID + " INTEGER NOT NULL, "
                    + COL_CHAR_ID + " TEXT NULL,"
                    + COL_ICON_NAME + " TEXT NOT NULL, "
                    + COL_BG_NAME + " TEXT NULL, "
                    + COL_NAME + " TEXT NOT NULL, "
                    + COL_CHAR_COLOR + " INTEGER NOT NULL, "
                    + COL_FLAG + " INTEGER NOT NULL DEFAULT 0"
                    + ");";

    public ShiftDateSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_BDD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Versions 1 and 2 get every column from StartTime to flag. Each NOT NULL column needs a
        // DEFAULT because SQLite cannot add one otherwise. Existing rows take '' for text, 0 for
        // Length, Gain, Reminder and flag, 1 for CategoryId and -1 for CharColor.
        if(oldVersion == 1 || oldVersion == 2){
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +  COL_START_TIME + " TEXT NOT NULL DEFAULT ''");
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +  COL_END_TIME + " TEXT NOT NULL DEFAULT ''");
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +  COL_LENGTH + " DOUBLE NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +   COL_GAIN + " DOUBLE NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +   COL_REMINDER + " INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +  COL_TRADENAME + " TEXT NULL DEFAULT ''");
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +   COL_CATEGORY_ID + " INTEGER NOT NULL DEFAULT 1");
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +  COL_CHAR_ID + " TEXT NULL DEFAULT ''");
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +   COL_ICON_NAME + " TEXT NOT NULL DEFAULT ''");
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +   COL_BG_NAME + " TEXT NULL DEFAULT ''");
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +   COL_NAME + " TEXT NOT NULL DEFAULT ''");
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +   COL_CHAR_COLOR + " INTEGER NOT NULL DEFAULT -1");
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +   COL_FLAG + " INTEGER NOT NULL DEFAULT 0");
        }
        else if(oldVersion == 3){
            // Version 3 starts at TradeName, so this branch assumes StartTime through Reminder are
            // already present in the table.
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +   COL_TRADENAME + " TEXT NULL DEFAULT ''");
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +   COL_CATEGORY_ID + " INTEGER NOT NULL DEFAULT 1");
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +  COL_CHAR_ID + " TEXT NULL DEFAULT ''");
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +   COL_ICON_NAME + " TEXT NOT NULL DEFAULT ''");
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +   COL_BG_NAME + " TEXT NULL DEFAULT ''");
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +   COL_NAME + " TEXT NOT NULL DEFAULT ''");
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +   COL_CHAR_COLOR + " INTEGER NOT NULL DEFAULT -1");
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +   COL_FLAG + " INTEGER NOT NULL DEFAULT 0");
        }
        else if(oldVersion == 4){
            // For example, a version 4 database gains only CharColor and flag, so each existing
            // shift row then reads CharColor -1 and flag 0.
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +   COL_CHAR_COLOR + " INTEGER NOT NULL DEFAULT -1");
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +   COL_FLAG + " INTEGER NOT NULL DEFAULT 0");
        }
        else if(oldVersion == 5){
            // Version 5 gets just flag, set to 0 on every existing row.
            db.execSQL("ALTER TABLE " + TABLE_DATES + " ADD COLUMN " +   COL_FLAG + " INTEGER NOT NULL DEFAULT 0");
        }
        else{
            // Any other oldVersion loses all stored shifts. IF EXISTS lets the drop succeed even
            // when the table is absent, and then onCreate rebuilds it empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DATES);
            onCreate(db);
        }
    }
}
