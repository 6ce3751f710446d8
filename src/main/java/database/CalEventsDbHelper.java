/*
 * Creates and migrates table_calevents and hands out one shared helper, so every DAO built through
 * getInstance opens the same database.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CalEventsDbHelper extends SQLiteOpenHelper {
	private static CalEventsDbHelper instance;

	public CalEventsDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
    /**
     * The first call wins: later name, factory and version arguments are ignored once an instance
     * exists.
     */
    public static CalEventsDbHelper getInstance(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
        if (instance == null) {
            instance = new CalEventsDbHelper(context, name, factory, version);
        }
        return instance;
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE table_calevents (_id INTEGER PRIMARY KEY AUTOINCREMENT, ShiftDateId INTEGER NOT NULL, EventId INTEGER NOT NULL, Flag INTEGER NOT NULL DEFAULT 0, Has_never_sync INTEGER NOT NULL DEFAULT 1);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// From version 1 the rows are kept and both columns are added, with existing rows counted
		// as synced (Has_never_sync 0, unlike onCreate's 1). Any other old version drops the table
		// and loses its rows.
		if (oldVersion == 1) { 
			db.execSQL("ALTER TABLE table_calevents ADD COLUMN Flag INTEGER NOT NULL DEFAULT 0");
			db.execSQL("ALTER TABLE table_calevents ADD COLUMN Has_never_sync INTEGER NOT NULL DEFAULT 0");
		} else {
			db.execSQL("DROP TABLE table_calevents;");
			onCreate(db);
		}
	}

}
