/*
 * Creates and migrates table_holidays, handing out one shared helper like the calendar helper, so
 * every DAO built through getInstance opens the same file.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class HolidaysDbHelper extends SQLiteOpenHelper {
	private static HolidaysDbHelper instance;

	public HolidaysDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * The first call wins: later name, factory and version arguments are ignored once an instance
	 * exists.
	 */
	public static HolidaysDbHelper getInstance(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
		if (instance == null) {
			instance = new HolidaysDbHelper(context, name, factory, version);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("table holidays","on creatte method table_holidays");
		// Rows inserted without these columns get Show 1, Recurring 0, Flag 0 and Has_never_sync
		// 1, meaning never synced.
		db.execSQL("CREATE TABLE table_holidays (_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT NOT NULL, Type INTEGER NOT NULL, Date TEXT NOT NULL, Show INTEGER NOT NULL DEFAULT 1, Recurring INTEGER NOT NULL DEFAULT 0, Flag INTEGER NOT NULL DEFAULT 0, Has_never_sync INTEGER NOT NULL DEFAULT 1);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	Log.d("onupgrade","fsafasf");	
		
		// Upgrading from versions 1 to 3 keeps rows and adds the columns each lacks: version 2 added
		// Flag, 3 Recurring and 4 Has_never_sync. Existing rows count as synced (Has_never_sync 0),
		// unlike onCreate's default of 1.
		if (oldVersion == 1) { 
			Log.d("onupgrade","fsafasf versinoo 1");
		
		
			db.execSQL("ALTER TABLE table_holidays ADD COLUMN Flag INTEGER NOT NULL DEFAULT 0");
		}
		if (oldVersion == 1 || oldVersion == 2){
			Log.d("onupgrade","fsafasf versinoo 2");
			db.execSQL("ALTER TABLE table_holidays ADD COLUMN Recurring INTEGER NOT NULL DEFAULT 0"); 
		}
		// This else belongs only to this check, so any old version outside 1 to 3 drops the table
		// and recreates it empty, losing every holiday row.
		if (oldVersion >= 1 && oldVersion <= 3) {
			db.execSQL("ALTER TABLE table_holidays ADD COLUMN Has_never_sync INTEGER NOT NULL DEFAULT 0");
		}else {
			
			Log.d("onupgrade","fsafasf versinoo 3");
			db.execSQL("DROP TABLE table_holidays;");
			onCreate(db);
		}
	}

}
