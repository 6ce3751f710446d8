/*
 * Creates patterns.db with table_patterns, which holds each pattern's name, Flag and
 * Has_never_sync, and upgrades older versions in place where it can. getInstance hands every
 * PatternDao the same helper.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class PatternDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "patterns.db";
    /**
     * Raising this runs onUpgrade on devices that hold an older database.
     */
    public static final int DATABASE_VERSION = 4;

    public static final String TABLE_NAME = "table_patterns";

    public static final String PRIMARY_COLUMN_NAME = BaseColumns._ID;
    public static final String NAME_COLUMN_NAME = "Name";
    public static final String FLAG_COLUMN_NAME = "Flag";
    public static final String HAS_NEVER_SYNC_COLUMN_NAME = "Has_never_sync";

    private static PatternDbHelper instance;

    public PatternDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Creates the helper only on the first call; later arguments are ignored.
     */
    public static PatternDbHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (instance == null)
            instance = new PatternDbHelper(context, name, factory, version);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // New rows start with Flag 0 and Has_never_sync 1, unlike upgraded rows, which get 0.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + PRIMARY_COLUMN_NAME
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + NAME_COLUMN_NAME + " TEXT NOT NULL, "
                +FLAG_COLUMN_NAME+" INTEGER NOT NULL DEFAULT 0, "
                +HAS_NEVER_SYNC_COLUMN_NAME+" INTEGER NOT NULL DEFAULT 1);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Versions 1 and 2 add Flag, and versions 1 to 3 add Has_never_sync with
        // 0 for existing rows. Any later version drops the table with all its rows.
        if(oldVersion >= 1) {
            // Both tests can pass: version 2 adds Flag here and then Has_never_sync in the next
            // block.
            if (oldVersion <= 2)
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + FLAG_COLUMN_NAME + " INTEGER NOT NULL DEFAULT 0");
            if(oldVersion <= 3){
                db.execSQL("ALTER TABLE "+TABLE_NAME +" ADD COLUMN "+HAS_NEVER_SYNC_COLUMN_NAME+" INTEGER NOT NULL DEFAULT 0");
            }else {
                db.execSQL("DROP TABLE " + TABLE_NAME + ";");
                onCreate(db);
            }
        }
    }
}
