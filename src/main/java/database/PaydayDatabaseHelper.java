/*
 * Creates and upgrades the SQLite table of paydays. getInstance shares one helper whose name and
 * version come from the first call.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PaydayDatabaseHelper extends SQLiteOpenHelper {
    private static PaydayDatabaseHelper instance;

    public PaydayDatabaseHelper(Context context, String name,
                                SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static PaydayDatabaseHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (instance == null)
            instance = new PaydayDatabaseHelper(context, name, factory, version);

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Has_never_sync defaults to 1, so rows inserted without it, as insertPayday does, count
        // as never synced until they are marked.
        db.execSQL("CREATE TABLE table_paydays ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "Date TEXT NOT NULL, "
                + "PatternId INTEGER NOT NULL, " + "Flag INTEGER NOT NULL DEFAULT 0,"
                + "Has_never_sync INTEGER NOT NULL DEFAULT 1" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 gains both columns and version 2 gains only Has_never_sync. Existing rows get
        // Has_never_sync 0, while onCreate defaults new rows to 1.
        if (oldVersion == 1) {
            db.execSQL("ALTER TABLE table_paydays ADD COLUMN Flag INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE table_paydays ADD COLUMN Has_never_sync INTEGER NOT NULL DEFAULT 0");

        }
        else if (oldVersion == 2) {
            db.execSQL("ALTER TABLE table_paydays ADD COLUMN Has_never_sync INTEGER NOT NULL DEFAULT 0");

        } else {
            // Any other old version drops the table and recreates it empty, so stored paydays are
            // lost.
            db.execSQL("DROP TABLE table_paydays;");
            onCreate(db);
        }

    }

}
