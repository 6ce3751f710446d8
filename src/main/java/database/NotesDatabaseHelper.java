/*
 * Creates and upgrades the SQLite schema for notes and note labels. onCreate builds both tables at
 * the current layout. onUpgrade brings older files up by adding the columns each version lacked,
 * and rebuilds from scratch for versions it does not list. getInstance hands out one shared
 * helper.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotesDatabaseHelper extends SQLiteOpenHelper {
    private static NotesDatabaseHelper instance;

    public NotesDatabaseHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * The first call fixes the name and version; later calls return that helper and ignore their
     * arguments.
     */
    public static NotesDatabaseHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (instance == null)
            instance = new NotesDatabaseHelper(context, name, factory, version);

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE table_notes ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "Date TEXT NOT NULL, "
                + "Note TEXT NULL, " + "PatternId INTEGER NOT NULL, " + "Favorite INTEGER NOT NULL, "
                + "Flag INTEGER NOT NULL DEFAULT 0, "
                + "Has_never_sync INTEGER NOT NULL DEFAULT 1, "
                + "Background_Color TEXT NOT NULL DEFAULT '0', "
                + "Text_Color TEXT NOT NULL DEFAULT '0', "
                + "Note_Label_ID TEXT NOT NULL DEFAULT '0', "
                + "Note_Label TEXT NOT NULL DEFAULT '0', "
                + "Font TEXT NOT NULL DEFAULT '0', "
                + "Text_Size TEXT NOT NULL DEFAULT '0' " + ");");


        db.execSQL("CREATE TABLE table_labels ("
                + "_idLabel_Table INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "note_label_flag INTEGER NOT NULL DEFAULT 0, "
                + "note_Label_has_never_sync INTEGER NOT NULL DEFAULT 1, "
                + "note_Label_Table TEXT NULL " + ");");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The version checks are separate ifs, so they stack: from version 1 all three blocks run,
        // from 2 the last two run, and from 3 only the last runs.
        if (oldVersion == 1) {
            db.execSQL("ALTER TABLE table_notes ADD COLUMN Flag INTEGER NOT NULL DEFAULT 0");

        }
        if (oldVersion == 1 || oldVersion == 2) {
            // Rows that already exist receive Has_never_sync 0 here, while onCreate defaults new
            // rows to 1.
            db.execSQL("ALTER TABLE table_notes ADD COLUMN Has_never_sync INTEGER NOT NULL DEFAULT 0");

        }
        if (oldVersion >= 1 && oldVersion <= 3) {
            db.execSQL("ALTER TABLE table_notes ADD COLUMN Background_Color TEXT NOT NULL DEFAULT '0'");
            db.execSQL("ALTER TABLE table_notes ADD COLUMN Text_Color TEXT NOT NULL DEFAULT '0'");
            db.execSQL("ALTER TABLE table_notes ADD COLUMN Note_Label_ID TEXT NOT NULL DEFAULT '0'");
            db.execSQL("ALTER TABLE table_notes ADD COLUMN Note_Label TEXT NOT NULL DEFAULT '0'");
            db.execSQL("ALTER TABLE table_notes ADD COLUMN Font TEXT NOT NULL DEFAULT '0'");
            db.execSQL("ALTER TABLE table_notes ADD COLUMN Text_Size TEXT NOT NULL DEFAULT '0'");

            // The labels table is created here with the same layout onCreate uses, so upgraded and
            // new files match.
            db.execSQL("CREATE TABLE table_labels ("
                    + "_idLabel_Table INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "note_label_flag INTEGER NOT NULL DEFAULT 0, "
                    + "note_Label_has_never_sync INTEGER NOT NULL DEFAULT 1, "
                    + "note_Label_Table TEXT NULL " + ");");
        } else {
            // This else belongs only to the third if, so any oldVersion outside 1 to 3 drops both
            // tables and loses all notes and labels before onCreate rebuilds them.
            db.execSQL("DROP TABLE table_notes;");
            db.execSQL("DROP TABLE table_labels;");
            onCreate(db);
        }
    }

}
