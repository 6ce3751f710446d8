/*
 * Reads and writes live-sync settings in one SQLite table through the shared
 * LiveSyncDatabaseHelper. openDatabase must run before any query, insert, update or close, because
 * each of those uses the database handle it stores.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import model.SyncConfig;

public class LiveSyncSettingsDao {
	public static final String[] COLUMNS = { "_id", "automanual", "hours" };

	public static final Object[] EMPTY = new Object[0];

	private LiveSyncDatabaseHelper dbHelper;
	private SQLiteDatabase db;

	public LiveSyncSettingsDao(Context context) {
		dbHelper = LiveSyncDatabaseHelper.getInstance(context, "livesyncsettings.db", null, 4);
	}

	/**
	 * Returns null for an empty cursor; otherwise builds a SyncConfig from the first row's
	 * automanual and hours text. The cursor is closed on both paths.
	 */
	private SyncConfig readLiveSyncSettings(Cursor cursor) {
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		} else {
			cursor.moveToFirst();

			final SyncConfig settings = new SyncConfig(
			cursor.getString(cursor.getColumnIndex("automanual")), cursor.getString(cursor
					.getColumnIndex("hours"))
			);

			cursor.close();

			return settings;
		}
	}

	public void close() {
		db.close();
	}
	

	public SyncConfig getLiveSyncSettings() {
		Cursor cursor;
		// Always reads row _id 1; with AUTOINCREMENT, that is the first row ever inserted into a
		// freshly created table.
		cursor = db.rawQuery("Select * from table_livesync_settings WHERE " + " _id = 1",null);
		return readLiveSyncSettings(cursor);
	}

	public long insertLiveSyncSettings(SyncConfig lSSettings) {
		
		ContentValues values = new ContentValues();
		// getAutoSync goes to automanual and getManualSync goes to hours; updateLiveSyncSettings
		// uses the same mapping.
		values.put("automanual", lSSettings.getAutoSync());
		values.put("hours", lSSettings.getManualSync());
		
		return db.insert("table_livesync_settings", null, values);
	}

	public void openDatabase() {
		db = dbHelper.getWritableDatabase();
	}

	public int updateLiveSyncSettings(int id, SyncConfig lSSettings) {
		ContentValues values = new ContentValues();
		values.put("automanual", lSSettings.getAutoSync());
		values.put("hours", lSSettings.getManualSync());
		
		return db.update("table_livesync_settings", values, "_id = " + id, null);
	}

}
