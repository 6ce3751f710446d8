/*
 * Creates table_dates, one row per scheduled date with its shift type, times, length, gain,
 * reminder, category and display fields plus flag and Has_never_sync, and migrates older schemas
 * column by column. getInstance shares one helper instance. The database name and version come
 * from callers, so they do not appear here.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DateDbHelper extends SQLiteOpenHelper {

    /**
     * Every SQL statement in this class uses this name, so renaming it here without migrating
     * stored data leaves the old table behind.
     */
    public static final String TABLE_NAME = "table_dates";

    public static final String PRIMARY_COLUMN_NAME = BaseColumns._ID;
    public static final String DATE_COLUMN_NAME = "Date";
    public static final String SHIFT_TYPE_COLUMN_NAME = "ShiftType";
    public static final String COMMENTS_COLUMN_NAME = "Comments";
    public static final String PATTERN_ID_COLUMN_NAME = "PatternId";
    public static final String START_TIME_COLUMN_NAME = "StartTime";
    public static final String END_TIME_COLUMN_NAME = "EndTime";
    public static final String LENGTH_COLUMN_NAME = "Length";
    public static final String GAIN_COLUMN_NAME = "Gain";
    public static final String REMINDER_COLUMN_NAME = "Reminder";
    public static final String TRADE_NAME_COLUMN_NAME = "TradeName";
    public static final String CATEGORY_ID_COLUMN_NAME = "CategoryId";
    public static final String CHAR_ID_COLUMN_NAME = "CharId";
    public static final String ICON_NAME_COLUMN_NAME = "IconName";
    public static final String BG_NAME_COLUMN_NAME = "BgName";
    public static final String NAME_COLUMN_NAME = "Name";
    public static final String CHAR_COLOR_COLUMN_NAME = "CharColor";
    /**
     * Lowercase, unlike the "Flag" column of the other tables. SQLite column names are
     * case-insensitive, so either spelling works in queries.
     */
    public static final String FLAG_COLUMN_NAME = "flag";
    public static final String HAS_NEVER_SYNC_COLUMN_NAME = "Has_never_sync";

    private static DateDbHelper instance;

    public DateDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Builds the helper only on the first call; the name, factory and version passed on later
     * calls are ignored.
     */
    public static DateDbHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (instance == null)
            instance = new DateDbHelper(context, name, factory, version);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Comments, PatternId, TradeName, CharId and BgName may be null; every other field is
        // required. Fresh rows get flag 0 and Has_never_sync 1.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + PRIMARY_COLUMN_NAME + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DATE_COLUMN_NAME + " TEXT NOT NULL, "
                + SHIFT_TYPE_COLUMN_NAME + " INTEGER NOT NULL, "
                + COMMENTS_COLUMN_NAME + " TEXT NULL, "
                + PATTERN_ID_COLUMN_NAME + " INTEGER NULL, "
                + START_TIME_COLUMN_NAME + " TEXT NOT NULL, "
                + END_TIME_COLUMN_NAME + " TEXT NOT NULL, "
                + LENGTH_COLUMN_NAME + " DOUBLE NOT NULL, "
                + GAIN_COLUMN_NAME + " DOUBLE NOT NULL, "
                + REMINDER_COLUMN_NAME + " INTEGER NOT NULL, "
                + TRADE_NAME_COLUMN_NAME + " TEXT NULL, "
                + CATEGORY_ID_COLUMN_NAME + " INTEGER NOT NULL, "
                + CHAR_ID_COLUMN_NAME + " TEXT NULL,"
                + ICON_NAME_COLUMN_NAME + " TEXT NOT NULL, "
                + BG_NAME_COLUMN_NAME + " TEXT NULL, "
                + NAME_COLUMN_NAME + " TEXT NOT NULL, "
                + CHAR_COLOR_COLUMN_NAME + " INTEGER NOT NULL, "
                +FLAG_COLUMN_NAME+" INTEGER NOT NULL DEFAULT 0, "
                +HAS_NEVER_SYNC_COLUMN_NAME+" INTEGER NOT NULL DEFAULT 1);");
    }

    /**
     * Paths by old version: 1 and 2 run the first block and then the shared block below. 3 runs
     * only the shared block. 4, 5 and 6 add the columns they lack and return. Any other version drops
     * and recreates the table, losing every row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //versions 1 and 2 had no start time, end time, length, gain and reminder
        if (oldVersion == 1 || oldVersion == 2) {
            // SQLite refuses ALTER TABLE ADD COLUMN with NOT NULL unless a non-null default is
            // given, so each added column carries one; existing rows get empty times and zero
            // length, gain and reminder.
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + START_TIME_COLUMN_NAME + " TEXT NOT NULL DEFAULT ''");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + END_TIME_COLUMN_NAME + " TEXT NOT NULL DEFAULT ''");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + LENGTH_COLUMN_NAME + " DOUBLE NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + GAIN_COLUMN_NAME + " DOUBLE NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + REMINDER_COLUMN_NAME + " INTEGER NOT NULL DEFAULT 0");
        } else if (oldVersion != 3){
            if (oldVersion == 4) {
                // A version 4 table already has the columns from TradeName through Name, so only
                // CharColor, flag and Has_never_sync are added here.
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CHAR_COLOR_COLUMN_NAME + " INTEGER NOT NULL DEFAULT -1");
                db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+FLAG_COLUMN_NAME+" INTEGER NOT NULL DEFAULT 0");
                db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+HAS_NEVER_SYNC_COLUMN_NAME+" INTEGER NOT NULL DEFAULT 0");
                // Returning here skips the shared block, which would otherwise try to add columns
                // that already exist, and SQLite fails on a duplicate column name.
                return;
            } else if(oldVersion == 5) {
                db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+FLAG_COLUMN_NAME+" INTEGER NOT NULL DEFAULT 0");
                db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+HAS_NEVER_SYNC_COLUMN_NAME+" INTEGER NOT NULL DEFAULT 0");
                return;
            }else if(oldVersion == 6){
                // Version 6 lacks only Has_never_sync; existing rows get 0 there, so they count as
                // synced.
                db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+HAS_NEVER_SYNC_COLUMN_NAME+" INTEGER NOT NULL DEFAULT 0");
                return;
            } else {
                // IF EXISTS lets this path run even when the table is missing; onCreate then
                // rebuilds it empty.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                onCreate(db);
                return;
            }
        }

        // Reached from versions 1, 2 and 3. Existing rows get CategoryId 1, empty text fields,
        // CharColor -1, flag 0 and Has_never_sync 0.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + TRADE_NAME_COLUMN_NAME + " TEXT NULL DEFAULT ''");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CATEGORY_ID_COLUMN_NAME + " INTEGER NOT NULL DEFAULT 1");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CHAR_ID_COLUMN_NAME + " TEXT NULL DEFAULT ''");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + ICON_NAME_COLUMN_NAME + " TEXT NOT NULL DEFAULT ''");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + BG_NAME_COLUMN_NAME + " TEXT NULL DEFAULT ''");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + NAME_COLUMN_NAME + " TEXT NOT NULL DEFAULT ''");
        // -1 is the value every existing row gets for CharColor; path 4 above uses the same
        // default.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + CHAR_COLOR_COLUMN_NAME + " INTEGER NOT NULL DEFAULT -1");
        db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+FLAG_COLUMN_NAME+" INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+HAS_NEVER_SYNC_COLUMN_NAME+" INTEGER NOT NULL DEFAULT 0");


    }
}
