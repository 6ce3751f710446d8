/*
 * Creates and upgrades the SQLite settings table, one row per settings record holding format,
 * payday, sync, currency, week-number and shift-order values. getInstance shares a single helper
 * built from the first call's arguments. onUpgrade adds the columns an older file lacks.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SettingsDatabaseHelper extends SQLiteOpenHelper {
	private static SettingsDatabaseHelper instance;
	SQLiteOpenHelper delegate = null;
	
	public SettingsDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public static SettingsDatabaseHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		if (instance == null)
			instance = new SettingsDatabaseHelper(context, name, factory, version);
		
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
		// This column order puts DateFormat before TimeFormat; SettingsDao reads through its own
		// projection, so this order does not affect its indexes.
		db.execSQL("CREATE TABLE table_settings (" 
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "DefaultEmail TEXT NULL, "
				+ "StartOfWeek INTEGER NOT NULL, " + "DateFormat INTEGER NOT NULL, "
				+ "TimeFormat INTEGER NOT NULL, " + "DefaultPattern INTEGER NOT NULL, "
				+ "SetPayDay INTEGER NOT NULL, " + "PayDay TEXT NOT NULL, " + 
				"PayDayPeriod INTEGER NOT NULL, " + "Sync INTEGER NOT NULL, "
				+ "CurrencySymbol INTEGER NOT NULL, " + "ShiftOrder TEXT NOT NULL, "
				+ "ShowWeekNumbers INTEGER NOT NULL DEFAULT 0" + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Versions 1 and 2 take the same step. Each column needs a non-null default because SQLite
		// rejects ADD COLUMN ... NOT NULL without one.
		if(oldVersion == 1 || oldVersion == 2) {
			db.execSQL("ALTER TABLE table_settings ADD COLUMN CurrencySymbol INTEGER NOT NULL DEFAULT 0");
			db.execSQL("ALTER TABLE table_settings ADD COLUMN ShowWeekNumbers INTEGER NOT NULL DEFAULT 0");
			db.execSQL("ALTER TABLE table_settings ADD COLUMN ShiftOrder TEXT NOT NULL DEFAULT 'ASC'");
		}
		else if(oldVersion == 3) {
			// Version 3 already has CurrencySymbol, so only the last two columns are added.
			db.execSQL("ALTER TABLE table_settings ADD COLUMN ShowWeekNumbers INTEGER NOT NULL DEFAULT 0");
			db.execSQL("ALTER TABLE table_settings ADD COLUMN ShiftOrder TEXT NOT NULL DEFAULT 'ASC'");

		}
		else if(oldVersion == 4) {
			// Version 4 lacks only ShiftOrder, and existing rows take the value 'ASC'.
			db.execSQL("ALTER TABLE table_settings ADD COLUMN ShiftOrder TEXT NOT NULL DEFAULT 'ASC'");
		}
		else{
			// Any other old version drops the table and recreates it empty, so stored settings are
			// lost.
			db.execSQL("DROP TABLE table_settings;");
			onCreate(db);
		}
	}
	
}
