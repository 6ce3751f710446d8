/*
 * Keeps a log of deleted rows in its own SQLite file, each entry holding a row id and the name of
 * its table. open must run before clear, insertDeleted or listDeleted, because db stays null until
 * then; close closes that same handle.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.schedule.model.DeletedRecord;

import java.util.ArrayList;
import java.util.List;

public class DeletedDao {

    public static final String[] DELETED_COLUMNS = {"_id", "tID", "tNAME"};
    protected DeletedDbHelper helper;
    Context context;
    protected SQLiteDatabase db;

    public DeletedDao(Context context) {
       this.context = context;
        // The helper is shared, so every DeletedDao works on the same table_deleted.db file.
        helper = DeletedDbHelper.getInstance(context,"table_deleted.db", null, 1);
    }

    public void close() {
        db.close();
    }
    public int clear(){
        return db.delete("table_deleted", null, null);
    }
    public long insertDeleted(DeletedRecord record){

        ContentValues values = new ContentValues();
        values.put("tID" , Long.valueOf(record.getmDeletedId()));
        values.put("tNAME" , record.getmDeletedTable());
        // Only the deleted row id and its table name are stored, and _id autoincrements. insertOrThrow throws
        // on failure instead of returning -1.
        return db.insertOrThrow("table_deleted", null, values);

    }
    public void open() {
       db = helper.getWritableDatabase();
    }

    /**
     * Returns one string per logged row in tID;tNAME form, e.g. tID 42 and tNAME TABLE_TYPES give
     * "42;TABLE_TYPES"; an empty table gives an empty list.
     */
    public  List<String> listDeleted() {
        List<String> deleted = new ArrayList<String>();
        Cursor c = db.query("table_deleted", DELETED_COLUMNS, null, null, null, null, null);
        if (c.moveToFirst()){
            do{
                String d =  c.getLong(1) +  ";";
                d = d +  c.getString(2);
                deleted.add(d);
            }
            while(c.moveToNext());
        }
        if(!c.isClosed()){
            c.close();
        }
        return deleted;
    }

}
