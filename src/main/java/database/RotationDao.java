/*
 * Stores and reads rotation rows in table_rotations in the same way as RotaDateDao. open() must be
 * called first to set the database handle, deletions of synced rows are recorded through the
 * inherited insertDeleted, and markSynced sets Flag to 1 and Has_never_sync to 0 for the rows
 * named in ';'-joined strings. readRotation builds one Rotation object, while the list methods
 * return each row as text with six fields.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.schedule.model.DeletedRecord;
import app.schedule.model.PatternResponse;
import model.Rotation;

import java.util.ArrayList;
import java.util.List;

public class RotationDao extends DeletedDao {

    /**
     * Shared through getInstance, so the first caller's name and version apply to every
     * RotationDao.
     */
    private RotationDbHelper dbHelper;
    private SQLiteDatabase database;

    public RotationDao(Context context) {
        super(context);
        // Version 5 makes SQLiteOpenHelper upgrade a stored file at versions 1 to 4.
        dbHelper = RotationDbHelper.getInstance(context, "rotations.db", null, 5);
    }

    /**
     * Index order used by readRotation and the list methods; Flag at index 6 is selected but
     * neither read nor put in the lists.
     */
    public static final String[] COLUMNS = { "_id", "Name", "Days",
            "PatternId", "LastDate", "LastNumDay", "Flag" };

    public static final Object[] EMPTY_ARGS = new Object[0];

    /**
     * Returns null for an empty cursor and otherwise maps only the first row, closing the cursor
     * in both cases; Flag is not read, so the Rotation's id is not taken from the table.
     */
    private Rotation readRotation(Cursor cursor) {
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        Rotation rotation = new Rotation();
        rotation.setRowId(cursor.getInt(0));
        rotation.setName(cursor.getString(1));
        rotation.setDays(cursor.getInt(2));
        rotation.setPatternId(cursor.getInt(3));
        rotation.setLastDate(cursor.getString(4));
        rotation.setLastNumDay(cursor.getInt(5));
        cursor.close();
        return rotation;
    }

    @Override
    public void close() {
        database.close();
        super.close();
    }

    @Override
    public void open() {
        super.open();
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Get all rotations with the given flag
     *
     * @param flag flag value to match
     * @return list with value String(ROW_ID; NAME; DAYS; PATTERN_ID; LAST_DATE; LAST_NUM_DAY)
     */
    public List<String> getAllByFlag(int flag) {
        // Each entry joins _id, Name, Days, PatternId, LastDate and LastNumDay with ';'. A name
        // that contains ';' adds extra fields.
        List<String> items = new ArrayList<String>();
        Cursor cursor = database.query("table_rotations", COLUMNS, "Flag = " + flag, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                items.add(cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2) + ";" + cursor.getString(3) + ";"
                        + cursor.getString(4) + ";" + cursor.getString(5));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed())
            cursor.close();
        return items;
    }

    public Rotation getById(int id) {
        // Returns null when no row has this id.
        return readRotation(database.query("table_rotations", COLUMNS, "_id = " + id, null, null, null, null));
    }

    public long insert(Rotation entity) {
        ContentValues values = new ContentValues();
        values.put("Name", entity.getName());
        values.put("Days", entity.getDays());
        values.put("PatternId", entity.getPatternId());
        values.put("LastDate", entity.getLastDate());
        values.put("LastNumDay", entity.getLastNumDay());
        // Flag comes from the entity's id, and Has_never_sync takes the column default: 1 from
        // onCreate, 0 where onUpgrade added the column.
        values.put("Flag", entity.getId());
        return database.insert("table_rotations", null, values);
    }
    public long insertSynced(PatternResponse.PatternRow entity, int flag) {
        ContentValues values = new ContentValues();
        values.put("_id", entity.getRowId());
        // Only this insert path replaces ';' in the name, so "A;B" is stored as "A~semicolon~B"
        // and the list strings keep six fields; insert and updateById store names as given.
        values.put("Name", entity.getName().contains(";")?entity.getName().replace(";", "~semicolon~"):entity.getName());
        values.put("Days", entity.getDays());
        values.put("PatternId", entity.getPatternId());
        values.put("LastDate", entity.getLastDate());
        values.put("LastNumDay", entity.getLastNumDay());
        values.put("Flag", entity.getId());
        values.put("Has_never_sync", flag);
        // insertOrThrow throws, rather than returning -1, when the server's row id already exists
        // as _id.
        return database.insertOrThrow("table_rotations", null, values);
    }
    /**
     * Returns the number of rows deleted; a DeletedRecord tagged "TABLE_ROTATIONS" is written
     * first only when insert is true and the row has Has_never_sync 0.
     */
    public int deleteById(int id, boolean insert) {
        if(insert) {
            String getDelete = "SELECT * FROM table_rotations WHERE _id = " + id + " AND Has_never_sync = 0 ";
            Cursor c = database.rawQuery(getDelete, null);
            if (c.moveToFirst()) {
                do {
                    Log.d("insert in  delete data", "shift rotation single id " + c.getLong(0));
                    super.insertDeleted(new DeletedRecord(-1, c.getLong(0), "TABLE_ROTATIONS"));
                } while (c.moveToNext());
            }
            // Closing Cursor
            c.close();
        }
        // Deleting single Rotation
        return database.delete("table_rotations", "_id = " + id, null);
    }

    @Override
    public int clear() {
        // Records every synced row whatever its Flag, unlike RotaDateDao.clear, which also
        // requires Flag 1; all rows are then deleted.
        Cursor c = database.rawQuery("SELECT * FROM table_rotations WHERE Has_never_sync = 0" , null);
        if (c.moveToFirst()) {
            do {
                Log.d("insert in  delete data", "shift rotation id " + c.getLong(0));
                super.insertDeleted(new DeletedRecord(-1, c.getLong(0), "TABLE_ROTATIONS"));
            } while (c.moveToNext());
        }
        // Closing Cursor
        c.close();

        // Deleting
        return database.delete("table_rotations", null, null);
    }

    /**
     * Same six-field form as getAllByFlag, with every row included.
     */
    public List<String> getAll() {
        List<String> items = new ArrayList<String>();
        Cursor cursor = database.query("table_rotations", COLUMNS, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                items.add(cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2) + ";" + cursor.getString(3) + ";"
                        + cursor.getString(4) + ";" + cursor.getString(5));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed())
            cursor.close();
        return items;
    }

    /**
     * Get all rotations belonging to given pattern id
     *
     * @param id pattern id
     * @return list with value String(ROW_ID; NAME; DAYS; PATTERN_ID; LAST_DATE; LAST_NUM_DAY)
     */
    public List<String> getAllByPatternId(int id) {
        List<String> items = new ArrayList<String>();
        // Matches on PatternId only; an empty list means no rotation uses the pattern.
        Cursor cursor = database.query("table_rotations", COLUMNS, "PatternId = " + id, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                items.add(cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2) + ";" + cursor.getString(3) + ";"
                        + cursor.getString(4) + ";" + cursor.getString(5));
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed())
            cursor.close();
        return items;
    }

    public int updateById(int id, Rotation entity) {
        ContentValues values = new ContentValues();
        values.put("Name", entity.getName());
        values.put("Days", entity.getDays());
        values.put("PatternId", entity.getPatternId());
        values.put("LastDate", entity.getLastDate());
        values.put("LastNumDay", entity.getLastNumDay());
        values.put("Flag", entity.getId());
        // Has_never_sync is not changed; returns the number of rows updated, 0 if the id is
        // absent.
        return database.update("table_rotations", values, "_id = " + id, null);
    }

    /** when a rotation get synced, mark them in Rotation DB **/
    public void markSynced(List<String> rowidlist) {
        for (int i = 0; i < rowidlist.size(); i++) {
            // The first ';' field of each entry must be an existing row id, since getById returns
            // null for a missing row, and Integer.parseInt throws on non-numeric text.
            Rotation r = getById(Integer.parseInt((rowidlist.get(i).split(";")[0])));
            // Flag becomes 1 and is written below, together with the other columns as just read
            // from the row.
            r.setId(1);
            ContentValues values = new ContentValues();
            values.put("_id", r.getRowId());
            values.put("Days", r.getDays());
            values.put("Flag", r.getId());
            values.put("LastDate", r.getLastDate());
            values.put("LastNumDay", r.getLastNumDay());
            values.put("PatternId", r.getPatternId());
            values.put("Name", r.getName());
            values.put("Has_never_sync", 0);// 0 is sync
            database.update("table_rotations", values, "_id = " + r.getRowId(), null);
        }
    }
}
