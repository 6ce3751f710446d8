/*
 * Creates categories.db with a single table, table_categories, and migrates it from older
 * versions. getInstance shares one helper, so every CategoryDao uses the same open database.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class CategoryDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "categories.db";
    /**
     * Raising this makes the platform call onUpgrade with the version stored on the device.
     */
    public static final int DATABASE_VERSION = 3;

    public static final String TABLE_NAME = "table_categories";

    public static final String PRIMARY_COLUMN_NAME = BaseColumns._ID;
    public static final String NAME_COLUMN_NAME = "Name";
    public static final String TYPE_COLUMN_NAME = "Type";
    public static final String STATS_TYPE_COLUMN_NAME = "StatsType";
    public static final String FLAG_COLUMN_NAME = "Flag";
    public static final String HAS_NEVER_SYNC_COLUMN_NAME = "Has_never_sync";

    private static CategoryDbHelper instance;

    public CategoryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

        super(context, name, factory, version);
    }

    /**
     * Creates the helper only on the first call; the arguments of later calls are ignored.
     */
    public static CategoryDbHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (instance == null)
            instance = new CategoryDbHelper(context, name, factory, version);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Flag defaults to 0 and Has_never_sync to 1, so a row inserted without these columns
        // counts as never synced.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + PRIMARY_COLUMN_NAME
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + NAME_COLUMN_NAME + " TEXT NOT NULL, "
                + TYPE_COLUMN_NAME + " INTEGER NOT NULL, "
                + STATS_TYPE_COLUMN_NAME + " INTEGER NOT NULL, "
                +FLAG_COLUMN_NAME+" INTEGER NOT NULL DEFAULT 0, "
                +HAS_NEVER_SYNC_COLUMN_NAME+" INTEGER NOT NULL DEFAULT 1);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From version 1 this adds Flag and then also Has_never_sync through the next test; from
        // version 2 it adds only Has_never_sync. Upgraded rows get Has_never_sync 0, unlike the
        // default of 1 for new rows, so clear and deleteCategory record them as deleted.
        if(oldVersion == 1)
            db.execSQL("ALTER TABLE "+TABLE_NAME +" ADD COLUMN "+FLAG_COLUMN_NAME+" INTEGER NOT NULL DEFAULT 0");
        if(oldVersion == 1 || oldVersion == 2)
            db.execSQL("ALTER TABLE "+TABLE_NAME +" ADD COLUMN "+HAS_NEVER_SYNC_COLUMN_NAME+" INTEGER NOT NULL DEFAULT 0");
        else {
            // Any other old version drops the table with all its rows and recreates it empty.
            db.execSQL("DROP TABLE " + TABLE_NAME + ";");
            onCreate(db);
        }
    }
}
