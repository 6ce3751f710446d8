/*
 * Creates table_types in the types database and migrates older files step by step to the current
 * column set. One shared helper is handed out, its file name and version fixed by the first
 * getInstance call.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TypeDbHelper extends SQLiteOpenHelper {

    private static  TypeDbHelper instance;

    public TypeDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    public static TypeDbHelper getInstance (Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (instance == null) {
            instance = new TypeDbHelper(context, name, factory, version);

        }
        return instance;
    }

/**
 * New rows default to Flag 0 and Has_never_sync 1; PatternId, BgId and CharId may be NULL.
 */
@Override
    public void onCreate(SQLiteDatabase database) {

        database.execSQL("CREATE TABLE table_types (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "Name TEXT NOT NULL, " +
                        "CharId TEXT NULL, " +
                        "IconId INTEGER NOT NULL, " +
                        "BgId INTEGER NULL, " +
                        "StartTime TEXT NOT NULL, " +
                        "EndTime TEXT NOT NULL, " +
                        "Length DOUBLE NOT NULL, " +
                        "PatternId INTEGER NULL, " +
                        "CategoryId INTEGER NOT NULL, " +
                        "Gain DOUBLE NOT NULL, " +
                        "IconName TEXT NOT NULL, " +
                        "BgName TEXT NOT NULL, " +
                        "CharColor INTEGER NOT NULL, " +
                        "Flag INTEGER NOT NULL DEFAULT 0, " +
                        "Has_never_sync INTEGER NOT NULL DEFAULT 1" +
                        ");"

                );
    }

    /**
     * The first chain adds the columns each old version lacks, then the later range checks add
     * Flag and Has_never_sync, so oldVersion 2 gets IconName, BgName, CharColor, Flag and
     * Has_never_sync in that order. Has_never_sync is added with default 0, so rows carried over
     * count as synced and are logged in table_deleted when deleted.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if(oldVersion == 1){
            database.execSQL("ALTER TABLE table_types ADD COLUMN CategoryId INTEGER NOT NULL DEFAULT 1");
            database.execSQL("ALTER TABLE table_types ADD COLUMN Gain DOUBLE NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE table_types ADD COLUMN IconName TEXT NOT NULL DEFAULT 'square_empty'");
            database.execSQL("ALTER TABLE table_types ADD COLUMN BgName TEXT NOT NULL DEFAULT 'square_empty'");
            database.execSQL("ALTER TABLE table_types ADD COLUMN CharColor INTEGER NOT NULL DEFAULT -1");

        }else if(oldVersion == 2){
            database.execSQL("ALTER TABLE table_types ADD COLUMN IconName TEXT NOT NULL DEFAULT 'square_empty'");
            database.execSQL("ALTER TABLE table_types ADD COLUMN BgName TEXT NOT NULL DEFAULT 'square_empty'");
            database.execSQL("ALTER TABLE table_types ADD COLUMN CharColor INTEGER NOT NULL DEFAULT -1");

        }else if(oldVersion == 3){
            database.execSQL("ALTER TABLE table_types ADD COLUMN CharColor INTEGER NOT NULL DEFAULT -1");
        }
        // Versions 1 to 4 lack Flag, which covers every case of the first chain as well as version
        // 4.
        if(oldVersion >= 1 && oldVersion <= 4){
            database.execSQL("ALTER TABLE table_types ADD COLUMN Flag INTEGER NOT NULL DEFAULT 0");
        }
        if(oldVersion >= 1 && oldVersion <= 5){
            database.execSQL("ALTER TABLE table_types ADD COLUMN Has_never_sync INTEGER NOT NULL DEFAULT 0");
        }else {
            database.execSQL("DROP TABLE IF EXISTS table_types;");
            onCreate(database);
        }
    }

}
