/*
 * Defines the table_types schema for shift types. On upgrade it adds whichever columns the stored
 * version lacks, each with a default so existing rows stay valid. Stored versions past the handled
 * ones are wiped and rebuilt.
 */
package com.pack.myshiftwork.SQLClasses;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Classe permettant de gérer le SQLlite.
public class ShiftTypeSQLite extends SQLiteOpenHelper {

    // Base de données SQLite :
    // Niveaux création de la BDD
    private static final String TABLE_TYPES = "table_types";
    private static final String COL_ID = "_id";
    private static final String COL_NAME = "Name";
    private static final String COL_CHAR_ID = "CharId";
    private static final String COL_ICON_ID = "IconId";
    private static final String COL_BG_ID = "BgId";
    private static final String COL_START_TIME = "StartTime";
    private static final String COL_END_TIME = "EndTime";
    private static final String COL_LENGTH = "Length";
    private static final String COL_PATTERN_ID = "PatternId";
    private static final String COL_CATEGORY_ID = "CategoryId";
    private static final String COL_GAIN = "Gain";
    private static final String COL_ICON_NAME = "IconName";
    private static final String COL_BG_NAME = "BgName";
    private static final String COL_CHAR_COLOR = "CharColor";
    private static final String COL_FLAG = "Flag";
    /**
     * Fifteen columns in all; each upgrade branch below adds a tail of this list, from CategoryId
     * onward, chosen by the stored version.
     */
    private static final String CREATE_BDD = "CREATE TABLE " + TABLE_TYPES + " ("
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_NAME + " TEXT NOT NULL, "
            + COL_CHAR_ID + " TEXT NULL, "
            + COL_ICON_ID + " INTEGER NOT NULL, "
            + COL_BG_ID + " INTEGER NULL, "
            + COL_START_TIME + " TEXT NOT NULL, "
            + COL_END_TIME + " TEXT NOT NULL, "
            + COL_LENGTH + " DOUBLE NOT NULL, "
            + COL_PATTERN_ID + " INTEGER NULL, "
            + COL_CATEGORY_ID + " INTEGER NOT NULL, "
            + COL_GAIN + " DOUBLE NOT NULL, "
            + COL_ICON_NAME + " TEXT NOT NULL, "
            + COL_BG_NAME + " TEXT NOT NULL, "
            + COL_CHAR_COLOR + " INTEGER NOT NULL, "
            + COL_FLAG + " INTEGER NOT NULL DEFAULT 0"
            + ");";

    // Constructeur
    public ShiftTypeSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Appel à la version sans le champ "DatabaseErrorHandler"
        super(context, name, factory, version);
    }

    /**
     * SQLiteOpenHelper runs this only when the database is new, so it never adds columns to an
     * existing table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Création de la table des types
        db.execSQL(CREATE_BDD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Exactly one branch runs, chosen by oldVersion alone. From version 1, for example, the
        // six columns below are added and nothing else.
        if(oldVersion == 1){
            // SQLite refuses to add a NOT NULL column without a default, so each ALTER carries
            // one; existing rows get category 1, gain 0, char color -1 and flag 0.
            db.execSQL("ALTER TABLE " + TABLE_TYPES + " ADD COLUMN " + COL_CATEGORY_ID + " INTEGER NOT NULL DEFAULT 1");
            db.execSQL("ALTER TABLE " + TABLE_TYPES + " ADD COLUMN " + COL_GAIN + " DOUBLE NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE " + TABLE_TYPES + " ADD COLUMN " + COL_ICON_NAME + " TEXT NOT NULL DEFAULT 'square_empty'");
            db.execSQL("ALTER TABLE " + TABLE_TYPES + " ADD COLUMN " + COL_BG_NAME + " TEXT NOT NULL DEFAULT 'square_empty'");
            db.execSQL("ALTER TABLE " + TABLE_TYPES + " ADD COLUMN " + COL_CHAR_COLOR + " INTEGER NOT NULL DEFAULT -1");
            db.execSQL("ALTER TABLE " + TABLE_TYPES + " ADD COLUMN " + COL_FLAG + " INTEGER NOT NULL DEFAULT 0");
        }
        else if(oldVersion == 2){
            // From version 2 the four columns from IconName onward are added; CategoryId and Gain
            // are not touched.
            db.execSQL("ALTER TABLE " + TABLE_TYPES + " ADD COLUMN " + COL_ICON_NAME + " TEXT NOT NULL DEFAULT 'square_empty'");
            db.execSQL("ALTER TABLE " + TABLE_TYPES + " ADD COLUMN " + COL_BG_NAME + " TEXT NOT NULL DEFAULT 'square_empty'");
            db.execSQL("ALTER TABLE " + TABLE_TYPES + " ADD COLUMN " + COL_CHAR_COLOR + " INTEGER NOT NULL DEFAULT -1");
            db.execSQL("ALTER TABLE " + TABLE_TYPES + " ADD COLUMN " + COL_FLAG + " INTEGER NOT NULL DEFAULT 0");
        }
        else if(oldVersion == 3){
            // From version 3 only CharColor and Flag are added.
            db.execSQL("ALTER TABLE " + TABLE_TYPES + " ADD COLUMN " + COL_CHAR_COLOR + " INTEGER NOT NULL DEFAULT -1");
            db.execSQL("ALTER TABLE " + TABLE_TYPES + " ADD COLUMN " + COL_FLAG + " INTEGER NOT NULL DEFAULT 0");
        }
        else if(oldVersion == 4){
            // From version 4 only Flag is added.
            db.execSQL("ALTER TABLE " + TABLE_TYPES + " ADD COLUMN " + COL_FLAG + " INTEGER NOT NULL DEFAULT 0");
        }
        else {
            // SQLiteOpenHelper calls onCreate rather than onUpgrade for a new database, so this
            // branch runs for a stored version of 5 or more. It drops every shift type and
            // rebuilds an empty table; IF EXISTS keeps the drop from failing when the table is
            // missing.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TYPES + ";");
            onCreate(db);
        }

    }
}
