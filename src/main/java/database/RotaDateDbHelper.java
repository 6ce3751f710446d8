/*
 * Creates and upgrades the SQLite file that holds table_rota_dates and gives every caller one
 * shared instance. A new file gets the full schema from onCreate. Older files gain Flag and
 * Has_never_sync in onUpgrade, where Has_never_sync defaults to 0 instead of the 1 that onCreate
 * uses.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * Database helper for the rota date table
 * */
public class RotaDateDbHelper extends SQLiteOpenHelper {


    /**
     * Set by the first getInstance call and never replaced.
     */
    private static RotaDateDbHelper instance;

    public RotaDateDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static RotaDateDbHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Later calls get the first instance back, even if they pass another name or version.
        if (instance == null)
            instance = new RotaDateDbHelper(context, name, factory, version);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Has_never_sync defaults to 1 here, so rows inserted without it count as never synced.
        String query = "CREATE TABLE table_rota_dates (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "RotationId INTEGER NOT NULL, Day INTEGER NOT NULL, "
                + "ShiftType INTEGER NOT NULL, PatternId INTEGER NULL, "
                + "Flag INTEGER NOT NULL DEFAULT 0, Has_never_sync INTEGER NOT NULL DEFAULT 1" + ");";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String queryToBeDone = "";
        // Steps are chosen from oldVersion alone. Columns added here default Has_never_sync to
        // 0, so existing rows count as synced.
        switch (oldVersion){
            // For example, oldVersion 2 adds Flag here and then Has_never_sync through
            // queryToBeDone below, while oldVersion 3 needs only Has_never_sync.
            case 1:
            case 2:
                db.execSQL("ALTER TABLE table_rota_dates ADD COLUMN Flag INTEGER NOT NULL DEFAULT 0");
                queryToBeDone = "ALTER TABLE table_rota_dates ADD COLUMN Has_never_sync INTEGER NOT NULL DEFAULT 0";
               break;
            case 3:
                queryToBeDone = "ALTER TABLE table_rota_dates ADD COLUMN Has_never_sync INTEGER NOT NULL DEFAULT 0";
                break;
            default:
                // Versions below 1 are left untouched. Version 4 and above drop the table,
                // which loses all rows.
                if (oldVersion <= 1)
                    return;
                db.execSQL("DROP TABLE table_rota_dates;");
                onCreate(db);
                return;
        }
        // Runs the last ALTER for cases 1 to 3; the default branch has already returned.
        db.execSQL(queryToBeDone);
    }

}
