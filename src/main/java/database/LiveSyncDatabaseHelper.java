/*
 * Creates and versions the SQLite file that holds live-sync settings rows, each with automanual
 * and hours text. getInstance hands out one shared helper, and LiveSyncSettingsDao opens its
 * database through it.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LiveSyncDatabaseHelper extends SQLiteOpenHelper {
	private static LiveSyncDatabaseHelper instance;
	SQLiteOpenHelper delegate = null;
	
	public LiveSyncDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Only the first call's arguments take effect; later calls return that same helper whatever
	 * name or version they pass.
	 */
	public static LiveSyncDatabaseHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		if (instance == null)
			instance = new LiveSyncDatabaseHelper(context, name, factory, version);
		
		return instance;
	}
	
	@Override
	public void close() {
		if(delegate != null) {
			delegate.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE table_livesync_settings (" 
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "automanual TEXT NULL, "
				+ "hours TEXT NULL " + " );");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Any upgrade discards every stored row, because the table is dropped and then rebuilt
			// empty by onCreate.
			db.execSQL("DROP TABLE table_livesync_settings;");
			onCreate(db);

	}
}
