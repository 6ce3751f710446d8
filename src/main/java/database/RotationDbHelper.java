/*
 * Creates and upgrades the SQLite file for table_rotations and shares one instance across callers.
 * onUpgrade picks its steps from oldVersion alone. It adds missing columns for older files and
 * rebuilds the table for newer ones, and the added Has_never_sync defaults to 0, so existing rows
 * count as synced.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/*
 * Database helper for the rotations table
 * */
public class RotationDbHelper extends SQLiteOpenHelper {

/**
 * Set by the first getInstance call; later calls return it whatever arguments they pass.
 */
private static RotationDbHelper instance;

public RotationDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
}

public static RotationDbHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    if (instance == null)
        instance = new RotationDbHelper(context, name, factory, version);
    return instance;
}


@Override
public void onCreate(SQLiteDatabase db) {
    // LastDate and LastNumDay may be NULL here, while onUpgrade adds them as NOT NULL with
    // defaults.
    String query = "CREATE TABLE table_rotations (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "Name TEXT NOT NULL, Days INTEGER NOT NULL, "
            + "PatternId INTEGER NULL, LastDate TEXT NULL, "
            + "LastNumDay INTEGER NULL, Flag INTEGER NOT NULL DEFAULT 0, "
            + "Has_never_sync INTEGER NOT NULL DEFAULT 1" + ");";
    db.execSQL(query);
}

@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    String queryToExecute = "";

    // A version 4 file lacks only Has_never_sync; a version 3 file also lacks Flag.
    if (oldVersion == 4 ) {
        Log.d("TAG--------------------", "Rotation onupgrade DB VERSION" + oldVersion);
        queryToExecute = "ALTER TABLE table_rotations ADD COLUMN Has_never_sync INTEGER NOT NULL DEFAULT 0";

    }else if (oldVersion == 3 ) {
        db.execSQL("ALTER TABLE table_rotations ADD COLUMN Flag INTEGER NOT NULL DEFAULT 0");
        queryToExecute = "ALTER TABLE table_rotations ADD COLUMN Has_never_sync INTEGER NOT NULL DEFAULT 0";
    }else if(oldVersion > 2){

        // Reached for oldVersion 5 and above, since 3 and 4 are taken above, and the drop loses
        // all rows. With the version 5 that RotationDao passes, onUpgrade runs only for lower
        // stored versions, so this branch needs a helper built with a higher version.
        Log.d("TAG--------------------", "Rotation onupgrade DB VERSION create query"+ oldVersion);
        db.execSQL("DROP TABLE table_rotations;");
        onCreate(db);
        return;

    }else{
        //add the LastDate and LastNumDay columns
        db.execSQL( "ALTER TABLE table_rotations ADD COLUMN LastDate TEXT NOT NULL DEFAULT ''");
        // Files at version 2 or below also lack LastDate and LastNumDay, added here and on the
        // line above; existing rows get the defaults.
        db.execSQL("ALTER TABLE table_rotations ADD COLUMN LastNumDay INTEGER NOT NULL DEFAULT 0");
        db.execSQL("ALTER TABLE table_rotations ADD COLUMN Flag INTEGER NOT NULL DEFAULT 0");
        // Has_never_sync is left to the shared execSQL below, which every branch that does not
        // return reaches.
        queryToExecute = "ALTER TABLE table_rotations ADD COLUMN Has_never_sync INTEGER NOT NULL DEFAULT 0";
    }
    //running the selected upgrade query
    db.execSQL(queryToExecute);

}

}
