/*
 * Stores paydays in the payday SQLite file, each a date tied to a pattern id plus Flag and
 * Has_never_sync markers. It extends DeletedDao, so removing rows that are already synced also
 * records DeletedRecord entries through insertDeleted. open must run before any other call,
 * because it sets the database handle after opening the parent. Sync code reads rows as
 * _id;Date;PatternId strings, marks them synced with markPaydaysSynced, and writes server rows
 * back with insertSyncedPayday or updatePayday.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.schedule.model.DeletedRecord;
import app.schedule.model.LastPatternResponse;
import java.util.ArrayList;
import java.util.List;
import model.DayEntry;

public class PaydayDao extends DeletedDao {
    private PaydayDatabaseHelper dbHelper;
    private SQLiteDatabase database;

    public static final String[] COLUMNS = {"_id", "Date", "PatternId", "Flag"};

    public static final Object[] EMPTY = new Object[0];

    public PaydayDao(Context context) {
        super(context);
        dbHelper = PaydayDatabaseHelper.getInstance(context, "payday.db", null, 3);
    }

    /**
     * Column positions follow COLUMNS: 0 is _id and goes to rowId, 1 is Date, 2 is PatternId, and
     * 3 is Flag, which goes to the entity's id field. Returns null and closes the cursor when
     * nothing matched; only the first row is read.
     */
    private DayEntry readPayday(Cursor cursor) {
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        cursor.moveToFirst();
        final DayEntry payday = new DayEntry();
        payday.setRowId(cursor.getInt(0));
        payday.setDate(cursor.getString(1));
        payday.setPatternId(cursor.getInt(2));
        payday.setId(cursor.getInt(3));
        cursor.close();

        return payday;
    }

    @Override
    public void close() {
        // database is set only in open(), so calling close before open throws NullPointerException.
        database.close();
        super.close();
    }

    @Override
    public int clear() {

        // Only rows with Flag 1 and Has_never_sync 0 get a DeletedRecord; the delete below then
        // removes every row regardless and returns how many were removed.
        String sql = "SELECT * FROM " + "table_paydays" + " WHERE Flag = 1 " + " AND Has_never_sync = 0 ";

        Cursor cursor = database.rawQuery(sql, null);

        if (cursor.moveToFirst()) {

            do {
                // Column 0 of SELECT * is _id, so each DeletedRecord carries the payday's row id
                // and the TABLE_PAYDAYS tag.
                super.insertDeleted(new DeletedRecord(-1L, cursor.getLong(0), "TABLE_PAYDAYS"));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return database.delete("table_paydays", null, null);
    }

    @Override
    public void open() {
        // The parent opens first, then this handle is set; every other method here depends on
        // database being non-null.
        super.open();
        database = dbHelper.getWritableDatabase();
    }


    /**
     * Tombstones are written only for rows of the pattern with Has_never_sync 0, but the delete
     * then removes every row of that pattern, synced or not.
     */
    public void deleteByPatternId(int id) {
        //id is patternid
        String sql = "SELECT * FROM " + "table_paydays" + " WHERE PatternId = "
                + id + " AND Has_never_sync = 0 ";

        Cursor cursor = database.rawQuery(sql, null);

        if (cursor.moveToFirst()) {

            do {
                super.insertDeleted(new DeletedRecord(-1L, cursor.getLong(0), "TABLE_PAYDAYS"));

            } while (cursor.moveToNext());
        }
        cursor.close();
        database.delete("table_paydays", "PatternId = " +
                id, null);
    }

    public List<DayEntry> getPaydaysByDatesAndPattern(String dates, int patternId) {

        List<DayEntry> resultList = new ArrayList<DayEntry>();
        // dates is pasted into the IN list as given, so the caller must pass ready-made SQL
        // literals joined by commas, for example 'd1','d2'.
        String selection = "(Date IN (" + dates + ")) AND (PatternId = " + patternId + ")";
        Cursor cursor = database.query("table_paydays", COLUMNS, selection, null, null, null, null);

        cursor.getCount();
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned. Flag is not copied into the entries.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            DayEntry payday = new DayEntry(cursor.getString(1), cursor.getInt(2));
            payday.setRowId(cursor.getInt(0));
            resultList.add(payday);
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return resultList;
    }

    /**
     * The argument filters the Flag column. Each string is
     * "_id;Date;PatternId", for example "7;x;2".
     */
    public List<String> getPaydayStringsByFlag(int flag) {

        List<String> resultList = new ArrayList<String>();

        Cursor cursor = database.query("table_paydays", COLUMNS,
                "Flag = " + flag, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String payday = cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2);
                resultList.add(payday);
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return resultList;
    }


    public DayEntry getPaydayByDateAndPattern(String date, int patternId) {
        Cursor cursor = database.query("table_paydays", COLUMNS,
                "Date = ? AND PatternId = " + patternId, new String[]{String.valueOf(date)}, null, null, null);
        return readPayday(cursor);
    }

    public DayEntry getPaydayById(int id) {

        Cursor cursor = database.query("table_paydays", COLUMNS,
                "_id = " + id, null, null, null, null);
        return readPayday(cursor);

    }

    public long insertPayday(DayEntry payday) {


        ContentValues values = new ContentValues();
        values.put("Date", payday.getDate());
        values.put("PatternId", payday.getPatternId());
        values.put("Flag", payday.getId());

        return database.insertOrThrow("table_paydays", null, values);

    }

    public long insertSyncedPayday(LastPatternResponse.LastPatternRow payday, int neverSync) {

        ContentValues values = new ContentValues();

        // Keeps the server's row id as _id; insertOrThrow throws SQLException if a row with that
        // _id already exists.
        values.put("_id", payday.getRowId());
        values.put("Date", payday.getDate());
        values.put("PatternId", payday.getPatternId());
        values.put("Flag", payday.getId());
        values.put("Has_never_sync", neverSync);
        return database.insertOrThrow("table_paydays", null, values);

    }

    public int deletePaydayById(long id, boolean trash) {

        // A row is tombstoned only when trash is true and the row has Has_never_sync 0; the delete
        // below runs either way and returns 0 or 1.
        if (trash) {
            String sql = "SELECT * FROM " + "table_paydays" + " WHERE _id = "
                    + id + " AND Has_never_sync = 0 ";

            Cursor cursor = database.rawQuery(sql, null);
            if (cursor.moveToFirst()) {

                do {
                    super.insertDeleted(new DeletedRecord(-1L, cursor.getLong(0), "TABLE_PAYDAYS"));

                } while (cursor.moveToNext());
            }
            cursor.close();

        }
        return database
                .delete("table_paydays", "_id = " + id, null);
    }


    /**
     * Builds the same _id;Date;PatternId strings as getPaydayStringsByFlag, but for every row;
     * Flag is left out of each string.
     */
    public List<String> getAllPaydayStrings() {

        List<String> resultList = new ArrayList<String>();

        Cursor cursor = database.query("table_paydays", COLUMNS,
                null, null, null, null, null);


        if (cursor.moveToFirst()) {
            do {
                String payday = cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2);
                resultList.add(payday);
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        return resultList;
    }

    public void markPaydaysSynced(List<String> paydays) {

        for (int i = 0; i < paydays.size(); i++) {
            // Only the leading _id of each string is used, and the row is reloaded so its Date and
            // PatternId are written back unchanged. A non-numeric prefix throws
            // NumberFormatException. An _id with no row makes getPaydayById return null, so the
            // next line throws NullPointerException.
            String[] split = paydays.get(i).split(";");
            DayEntry payday = getPaydayById(Integer.parseInt(split[0]));
            // Flag becomes 1 and Has_never_sync becomes 0, the pair that clear uses to pick rows
            // for DeletedRecord entries.
            payday.setId(1);
            ContentValues values = new ContentValues();
            values.put("_id", payday.getRowId());
            values.put("Date", payday.getDate());
            values.put("Flag", payday.getId());
            values.put("PatternId", payday.getPatternId());
            values.put("Has_never_sync", 0);
            database.update("table_paydays", values, "_id = " + payday.getRowId(), null);
        }

    }

    public long updatePayday(LastPatternResponse.LastPatternRow payday) {

        ContentValues values = new ContentValues();
        values.put("_id", payday.getRowId());
        values.put("Date", payday.getDate());
        values.put("PatternId", payday.getPatternId());
        values.put("Flag", payday.getId());
        // Has_never_sync is not written, so it keeps its stored value; the int row count is
        // widened to the long return type.
        return database.update("table_paydays", values, "_id = " + payday.getRowId(), null);


    }

}
