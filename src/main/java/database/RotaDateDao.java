/*
 * Stores and reads rotation-day rows in table_rota_dates through one shared helper. Before
 * removing synced rows, it records them as deletions through the inherited insertDeleted. open()
 * must run before any other method, because it sets the database handle they all use, and close()
 * releases it. Rows added by insert keep the column default for Has_never_sync, rows from the
 * server get an explicit value through insertSynced, and markSynced sets it to 0. markSynced takes
 * the ';'-joined strings that getAll and getAllByFlag build, and the delete methods use
 * Has_never_sync = 0 to choose which rows get a DeletedRecord.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.schedule.model.DeletedRecord;
import app.schedule.model.RotationResponse;
import model.RotationDay;

import java.util.ArrayList;
import java.util.List;

public class RotaDateDao extends DeletedDao {


    /**
     * Comes from getInstance, so every RotaDateDao shares one helper, with the name and version of
     * the first call.
     */
    private RotaDateDbHelper dbHelper;
    /**
     * Null until open() runs; it is set from dbHelper on each open and closed by close().
     */
    private SQLiteDatabase database;

    public RotaDateDao(Context context) {
        super(context);
        // Version 4 makes SQLiteOpenHelper call onUpgrade for a stored file at versions 1 to 3;
        // getInstance ignores these arguments once an instance exists.
        dbHelper = RotaDateDbHelper.getInstance(context, "rota_date.db", null, 4);
    }

    /**
     * This order fixes the indexes readRotaDate reads: 0 _id, 1 RotationId, 2 Day, 3 ShiftType, 4
     * PatternId, 5 Flag.
     */
    public static final String[] COLUMNS = { "_id", "RotationId", "Day",
            "ShiftType", "PatternId", "Flag" };

    public static final Object[] EMPTY_ARGS = new Object[0];

    /**
     * Maps only the first row and closes the cursor on both paths, returning null when there are
     * no rows; Flag is stored through setId, so getId on a RotationDay means Flag.
     */
    private RotationDay readRotaDate(Cursor cursor) {
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        RotationDay rotaDate = new RotationDay();
        rotaDate.setRowId(cursor.getInt(0));
        rotaDate.setRotationId(cursor.getInt(1));
        rotaDate.setDay(cursor.getInt(2));
        rotaDate.setShiftType(cursor.getInt(3));
        rotaDate.setPatternId(cursor.getInt(4));
        rotaDate.setId(cursor.getInt(5));
        cursor.close();
        return rotaDate;
    }

    @Override
    public void close() {
        // The handle is closed before the parent's close runs.
        database.close();
        super.close();
    }

    @Override
    public void open() {
        super.open();
        // The first open of the file can run the helper's onCreate or onUpgrade.
        database = dbHelper.getWritableDatabase();
    }

    public RotationDay getById(int id) {
        // Returns null when no row has this id.
        return readRotaDate(database.query("table_rota_dates", COLUMNS, "_id = " + id, null, null, null, null));
    }

    public RotationDay getByRotationAndDay(int rotationId, int day) {
        // If several rows share the rotation and day, only the first one the query returns is
        // used.
        return readRotaDate(database.query("table_rota_dates", COLUMNS, "(Day = " + day + ") AND ("
                + "RotationId = " + rotationId + ")", null, null, null, null));
    }

    /**
     * Get all rota dates with the given flag
     *
     * @param flag flag value to match
     * @return list with value String(ROW_ID; ROTATION_ID; DAY; SHIFTTYPE; PATTERN_ID)
     */
    public List<String> getAllByFlag(int flag) {
        // Each entry joins _id, RotationId, Day, ShiftType and PatternId with ';'; Flag is
        // selected but left out, so _id 7, RotationId 2, Day 3, ShiftType 1 and PatternId 4 give
        // "7;2;3;1;4". An empty list means no row matched.
        List<String> items = new ArrayList<String>();
        Cursor cursor = database
                .query("table_rota_dates", COLUMNS, "Flag = " + flag, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                items.add(cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2) + ";" + cursor.getString(3) + ";"
                        + cursor.getString(4));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed())
            cursor.close();
        return items;
    }

    public long insert(RotationDay entity) {
        ContentValues values = new ContentValues();
        values.put("RotationId", entity.getRotationId());
        values.put("Day", entity.getDay());
        values.put("ShiftType", entity.getShiftType());
        values.put("PatternId", entity.getPatternId());
        // _id and Has_never_sync are not set, so SQLite assigns the row id, and Has_never_sync
        // takes the column default: 1 in a table made by onCreate, 0 where onUpgrade added the
        // column.
        values.put("Flag", entity.getId());
        // Returns the new row id, or -1 if the insert fails.
        return database.insert("table_rota_dates", null, values);
    }
    /** Inserts a row with its own id and the given Has_never_sync value. */
    public long insertSynced(RotationResponse.RotationRow entity, int flag) {
        ContentValues values = new ContentValues();
        // The server's row id is kept as _id, so if that id already exists, insertOrThrow throws
        // instead of returning -1.
        values.put("_id", entity.getRowId());
        values.put("RotationId", entity.getRotationId());
        values.put("Day", entity.getDay());
        values.put("ShiftType", entity.getShiftType());
        values.put("PatternId", entity.getPatternId());
        values.put("Flag", entity.getId());
        values.put("Has_never_sync", flag);
        return database.insertOrThrow("table_rota_dates", null, values);
    }
    /**
     * Returns the number of rows deleted, 0 when the id is absent; with insert false, no
     * DeletedRecord is written.
     */
    public int deleteById(int id, boolean insert) {
        if(insert) {
            // When insert is true, synced rows get a DeletedRecord before the row is deleted. Rows
            // still marked never-synced get none.
            String getDelete = "SELECT * FROM table_rota_dates WHERE _id = " + id + " AND Has_never_sync = 0 ";
            Cursor c = database.rawQuery(getDelete, null);
            if (c.moveToFirst()) {
                do {
                    Log.d("insert in  delete data", "shift rotation date single id " + c.getLong(0));
                    // Since _id is the primary key, this loop writes at most one record.
                    super.insertDeleted(new DeletedRecord(-1, c.getLong(0), "TABLE_ROTA_DATES"));
                } while (c.moveToNext());
            }
            // Closing Cursor
            c.close();
        }
        // Deleting single Rotation Date
        return database.delete("table_rota_dates", "_id = " + id, null);
    }

    /**
     * Delete all rotadates belonging to given rotationId
     *
     * @param id rotation id
     * @return # of rows deleted
     */
    public int deleteByRotationId(int id) {

        // Unlike deleteById and deleteByShiftType, this always records synced rows; there is no
        // flag to skip it.
        String getDelete = "SELECT * FROM table_rota_dates WHERE RotationId = " + id + " AND Has_never_sync = 0 ";
        Cursor c = database.rawQuery(getDelete, null);
        if (c.moveToFirst()) {
            do {
                Log.d("insert in  delete data", "shift rotation date single id " + c.getLong(0));
                super.insertDeleted(new DeletedRecord(-1, c.getLong(0), "TABLE_ROTA_DATES"));
            } while (c.moveToNext());
        }
        // Closing Cursor
        c.close();
        // Removes every row of the rotation, synced or not, after the records are written.
        return database.delete("table_rota_dates", "RotationId = " + id, null);
    }

    /**
     * Delete all rotadates belonging to given shiftType
     *
     * @param id shift type
     * @return # of rows deleted
     */
    public int deleteByShiftType(int id, boolean insert) {
        if(insert) {
            // For example, three rows of shift type 5, two of them synced, with insert true, give
            // two DeletedRecords and a return value of 3.
            String getDelete = "SELECT * FROM table_rota_dates WHERE ShiftType = " + id + " AND Has_never_sync = 0 ";
            Cursor c = database.rawQuery(getDelete, null);
            if (c.moveToFirst()) {
                do {
                    Log.d("insert in  delete data", "shift rotation date single id " + c.getLong(0));
                    super.insertDeleted(new DeletedRecord(-1, c.getLong(0), "TABLE_ROTA_DATES"));
                } while (c.moveToNext());
            }
            // Closing Cursor
            c.close();
        }
        return database.delete("table_rota_dates", "ShiftType = " + id, null);
    }

    @Override
    public int clear() {

        // Only rows with Flag 1 and Has_never_sync 0 get a DeletedRecord, yet the delete below
        // removes every row, including rows with another Flag value.
        Cursor c = database.rawQuery("SELECT * FROM table_rota_dates WHERE Flag = 1 AND Has_never_sync = 0 ", null);
        if (c.moveToFirst()) {
            do {
                Log.d("insert in  delete data", "shift rotation date id " + c.getLong(0));
                super.insertDeleted(new DeletedRecord(-1, c.getLong(0), "TABLE_ROTA_DATES"));
            } while (c.moveToNext());
        }
        // Closing Cursor
        c.close();
        // Deleting
        return database.delete("table_rota_dates", null, null);
    }
    /**
     * Lists every row in the same five-field ';' form as getAllByFlag, which markSynced accepts as
     * input.
     */
    public List<String> getAll() {
        List<String> items = new ArrayList<String>();
        Cursor cursor = database.query("table_rota_dates", new String[] { "_id", "RotationId",
                "Day", "ShiftType", "PatternId" }, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                items.add(cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2) + ";" + cursor.getString(3) + ";"
                        + cursor.getString(4));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed())
            cursor.close();
        return items;
    }

    /**
     * Rewrites the five data columns of the row and leaves Has_never_sync untouched, so a synced
     * row stays marked synced after a local edit; returns the number of rows changed.
     */
    public int updateById(int id, RotationDay entity) {
        ContentValues values = new ContentValues();
        values.put("RotationId", entity.getRotationId());
        values.put("Day", entity.getDay());
        values.put("ShiftType", entity.getShiftType());
        values.put("PatternId", entity.getPatternId());
        values.put("Flag", entity.getId());
        return database.update("table_rota_dates", values, "_id = " + id, null);
    }

    /** when a rotdate get synced, mark them in Rotadate DB **/
    public void markSynced(List<String> rowidlist) {
        // The text before the first ';' in each entry must be a row id still in the table, since
        // getById returns null for a missing row, and Integer.valueOf throws on non-numeric text.
        for (int i = 0; i < rowidlist.size(); i++) {
            RotationDay rd = getById(Integer.valueOf((rowidlist.get(i).split(";")[0])));
            // Flag becomes 1, the value clear() looks for when it decides which rows get a
            // DeletedRecord.
            rd.setId(1);
            ContentValues values = new ContentValues();
            values.put("Day", rd.getDay());
            values.put("_id", rd.getRowId());
            values.put("Flag", rd.getId());
            values.put("PatternId", rd.getPatternId());
            values.put("RotationId", rd.getRotationId());
            values.put("ShiftType", rd.getShiftType());
            values.put("Has_never_sync", 0);// 0 is sync
            // The other columns are written back with the values just read, so only Flag and
            // Has_never_sync change.
            database.update("table_rota_dates", values, "_id = " + rd.getRowId(), null);
        }
    }

}
