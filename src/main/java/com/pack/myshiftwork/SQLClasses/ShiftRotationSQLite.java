/*
 * Defines the table_rotations schema and brings older copies of it up to date inside
 * SQLiteOpenHelper's create and upgrade callbacks; the target version comes from whoever
 * constructs it.
 */
package com.pack.myshiftwork.SQLClasses;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// Classe permettant de gérer le SQLlite.
public class ShiftRotationSQLite extends SQLiteOpenHelper{
        // Niveaux création de la BDD
        public static final String TABLE_ROTATIONS = "table_rotations";
        private static final String COL_ID = "_id";
        private static final String COL_NAME = "Name";
        private static final String COL_DAYS = "Days";
        private static final String COL_PATTERN_ID = "PatternId";
        private static final String COL_LAST_DATE = "LastDate";
        private static final String COL_LAST_NUM_DAY = "LastNumDay";
        private static final String COL_FLAG = "Flag";
        /**
         * On a fresh install LastDate and LastNumDay are nullable and Flag defaults to 0.
         */
        private static final String CREATE_BDD = "CREATE TABLE " + TABLE_ROTATIONS + " ("
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_NAME + " TEXT NOT NULL, "
                + COL_DAYS + " INTEGER NOT NULL, "
                + COL_PATTERN_ID + " INTEGER NULL, "
                + COL_LAST_DATE + " TEXT NULL, "
                + COL_LAST_NUM_DAY + " INTEGER NULL, "
                + COL_FLAG + " INTEGER NOT NULL DEFAULT 0"
                + ");";

        public ShiftRotationSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            // Appel à la version sans le champ "DatabaseErrorHandler"
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Création de la table des rotations
            db.execSQL(CREATE_BDD);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Exactly one branch runs, chosen by oldVersion; from version 3 only Flag is missing.
            if(oldVersion == 3){
                db.execSQL("ALTER TABLE " + TABLE_ROTATIONS + " ADD COLUMN " + COL_FLAG + " INTEGER NOT NULL DEFAULT 0");
            }
            else if(oldVersion <= 2){
                // SQLite refuses to add a NOT NULL column without a default, so each one carries a
                // default. Upgraded tables thus declare LastDate and LastNumDay NOT NULL, unlike
                // freshly created ones where both are nullable.
                db.execSQL("ALTER TABLE " + TABLE_ROTATIONS + " ADD COLUMN " + COL_LAST_DATE + " TEXT NOT NULL DEFAULT ''");
                db.execSQL("ALTER TABLE " + TABLE_ROTATIONS + " ADD COLUMN " + COL_LAST_NUM_DAY + " INTEGER NOT NULL DEFAULT 0");
                db.execSQL("ALTER TABLE " + TABLE_ROTATIONS + " ADD COLUMN " + COL_FLAG + " INTEGER NOT NULL DEFAULT 0");
            }
            else {
            // Drop la table des rotations
            db.execSQL("DROP TABLE " + TABLE_ROTATIONS + ";");
            // From version 4 upward the table is dropped with all its rows and rebuilt empty.
            onCreate(db);
            }
        }
    }
