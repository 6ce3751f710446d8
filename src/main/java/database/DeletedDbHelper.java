/*
 * Creates the SQLite file that holds table_deleted and hands out one shared helper for it.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DeletedDbHelper extends SQLiteOpenHelper {

    private static  DeletedDbHelper instance;

    public DeletedDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    /**
     * The first call fixes the file name and version; later calls get that same helper whatever
     * arguments they pass.
     */
    public static DeletedDbHelper getInstance (Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (instance == null) {
            instance = new DeletedDbHelper(context, name, factory, version);

        }
        return instance;
    }

@Override
    public void onCreate(SQLiteDatabase database) {

        database.execSQL("CREATE TABLE table_deleted (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "tID INTEGER NOT NULL , " +
                        "tNAME TEXT NOT NULL " +
                        ");"

                );
    }

    /**
     * Dropping and recreating the table on any version change discards every logged deletion.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            database.execSQL("DROP TABLE table_deleted;");
            onCreate(database);
    }

}
