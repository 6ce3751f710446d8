/*
 * Stores shifts in the table_dates SQLite table and converts them to and from Shift objects,
 * ContentValues and semicolon-joined strings. open() must run before any query, because every
 * method goes through the static database handle it sets, and close() releases that handle before
 * the parent's resources. Each delete first records, through the parent's insertDeleted, the _id
 * of every matching row whose Has_never_sync is 0; matching rows with any other value are removed
 * with no record. The string listings feed markSynced, which sets Has_never_sync to 0 and Flag to
 * 1 for each listed row. insertWithSyncFlag writes incoming rows with their own _id and a
 * caller-chosen Has_never_sync value.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.schedule.model.DeletedRecord;
import app.schedule.model.ShiftResponse;
import model.Shift;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds on DeletedDao, whose open, close and insertDeleted it calls so that deleted synced rows
 * are written through the parent's store.
 */
public class DateDao extends DeletedDao {
   /**
    * Used only by open() to obtain the writable database, so constructing a DateDao does not open
    * the database.
    */
   private DateDbHelper dbHelper;
   /**
    * Being static, this one handle is shared by every DateDao instance: the latest open() replaces
    * it, and any instance's close() closes it for all of them.
    */
   private static SQLiteDatabase database;
   /**
    * An empty argument array kept as a public constant for callers.
    */
   public static final Object[] EMPTY_ARGS = new Object[0];
   /**
    * The 18 table columns in the order that cursorToDate reads them and insertWithSyncFlag writes
    * them, so index 0 is _id and index 17 is Flag.
    */
   public static final String[] COLUMNS = new String[]{"_id", "Date", "ShiftType",
           "Comments", "PatternId", "StartTime", "EndTime", "Length", "Gain", "Reminder",
           "TradeName", "CategoryId", "CharId", "IconName", "BgName", "Name", "CharColor", "Flag"};

   /**
    * Passes the context to the parent first, then asks DateDbHelper for the helper of the dates.db
    * file at schema version 7.
    */
   public DateDao(Context context) {
      super(context);
      dbHelper = DateDbHelper.getInstance(context, "dates.db", null, 7);
   }

   /**
    * Reads only the first row of the cursor. The indexes assume the 18-column projection with Flag
    * at index 17. An empty cursor yields null. The cursor is closed here in both cases.
    */
   private Shift cursorToDate(Cursor cursor) {
      // An empty result closes the cursor at once, so callers such as markSynced receive null
      // rather than a Shift.
      if(cursor.getCount() == 0) {
         cursor.close();
         return null;
      } else {
         // When several rows match, only the first is read and the rest are ignored; no order is
         // requested, so which row comes first is up to SQLite.
         cursor.moveToFirst();
         Shift shift = new Shift();
         shift.setRowId(cursor.getInt(0));
         shift.setDate(cursor.getString(1));
         shift.setShiftType(cursor.getInt(2));
         shift.setComments(cursor.getString(3));
         shift.setPatternId(cursor.getInt(4));
         shift.setStartTime(cursor.getString(5));
         shift.setEndTime(cursor.getString(6));
         // The column names do not match the Shift fields. Length holds regular hours, Gain
         // overtime, Reminder break minutes, CategoryId position, CharId location, IconName
         // department, BgName colour code, CharColor rotation and Flag the id. insert, update,
         // markSynced and the Shift constructor calls below must keep this same mapping.
         shift.setRegularHours(cursor.getDouble(7));
         shift.setOvertimeHours(cursor.getDouble(8));
         shift.setBreakMinutes(cursor.getInt(9));
         shift.setTradeName(cursor.getString(10));
         shift.setPosition(cursor.getInt(11));
         shift.setLocation(cursor.getString(12));
         shift.setDepartment(cursor.getString(13));
         shift.setColorCode(cursor.getString(14));
         shift.setName(cursor.getString(15));
         shift.setRotation(cursor.getInt(16));
         // Flag is stored in the Shift's id field, which markSynced then sets to 1 before writing
         // it back.
         shift.setId(cursor.getInt(17));
         cursor.close();
         return shift;
      }
   }

    public int deleteById(long idRow, boolean isAutoBackupRun) {
        if (isAutoBackupRun) {
            // Rows that were already synced are recorded as deleted before removal
            final Cursor delCursor = database.rawQuery("SELECT * FROM table_dates WHERE _id = "
                    + idRow
                    + " AND Has_never_sync = 0 ", null);
            // SELECT * returns every table column, and getLong(0) takes the first one as the _id,
            // so the table's column order must begin with _id.
            if (delCursor.moveToFirst()) {
                do {
                    // The -1L first argument and the "TABLE_DATES" label are passed unchanged for
                    // every deleted row.
                    super.insertDeleted(new DeletedRecord(-1L, delCursor.getLong(0), "TABLE_DATES"));
                } while (delCursor.moveToNext());
            }
            delCursor.close();
        }
        // The row is removed whether or not it was recorded, and the return value is the number of
        // rows deleted, so 0 means no row had that _id.
        return database.delete("table_dates", "_id = " + idRow, null);
    }

    /**
     * Deletes every row of the given shift type across all patterns, recording the _id of each
     * synced row first, and returns how many rows were removed.
     */
    public int deleteByShiftType(int shiftType) {
        final Cursor delCursor = database.rawQuery("SELECT * FROM table_dates WHERE ShiftType = "
                + shiftType
                + " AND Has_never_sync = 0 ", null);
        if (delCursor.moveToFirst()) {
            do {
                super.insertDeleted(new DeletedRecord(-1L, delCursor.getLong(0), "TABLE_DATES"));
            } while (delCursor.moveToNext());
        }
        delCursor.close();
        // The delete uses the same ShiftType condition as the query above without the sync filter,
        // so the recorded ids are a subset of the rows removed.
        return database.delete("table_dates", "ShiftType = " + shiftType, null);
    }

   /**
    * Each row becomes 17 fields joined by ';', with _id first and no Flag. Null text columns turn
    * into the string "null". Doubles print in Java form, so a Length of 8 appears as "8.0".
    * markSynced parses field 0 back into an _id.
    */
   public List<String> listAll() {
      // For an empty table the cursor has no first row, and the empty list is returned.
      ArrayList listDates = new ArrayList();
      Cursor cursor = database.query("table_dates", new String[]{"_id", "Date", "ShiftType", "Comments", "PatternId", "StartTime", "EndTime", "Length", "Gain", "Reminder", "TradeName", "CategoryId", "CharId", "IconName", "BgName", "Name", "CharColor"}, null, null, null, null, null);
      if(cursor.moveToFirst()) {
         do {
            listDates.add(cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2) + ";" + cursor.getString(3) + ";" + cursor.getString(4) + ";" + cursor.getString(5) + ";" + cursor.getString(6) + ";" + cursor.getDouble(7) + ";" + cursor.getDouble(8) + ";" + cursor.getInt(9) + ";" + cursor.getString(10) + ";" + cursor.getInt(11) + ";" + cursor.getString(12) + ";" + cursor.getString(13) + ";" + cursor.getString(14) + ";" + cursor.getString(15) + ";" + cursor.getInt(16));
         } while(cursor.moveToNext());
      }

      // The cursor is closed before returning, even when no rows were read.
      if(!cursor.isClosed()) {
         cursor.close();
      }

      return listDates;
   }

   /**
    * Uses the same 17-field string format as listAll, limited to the given pattern and dates, so
    * its output can also be passed to markSynced.
    */
   public List<String> listByDatesAndPattern(String dates, long patternId) {
      ArrayList listDates = new ArrayList();
      // The dates string is placed directly inside IN (...), so the caller must pass it already
      // formatted for SQL, for example '2023-01-05','2023-01-06' with each value quoted and
      // separated by commas.
      Cursor cursor = database.query("table_dates", new String[]{"_id", "Date", "ShiftType", "Comments", "PatternId", "StartTime", "EndTime", "Length", "Gain", "Reminder", "TradeName", "CategoryId", "CharId", "IconName", "BgName", "Name", "CharColor"}, "(Date IN (" + dates + ")) AND (PatternId = " + patternId + ")", null, null, null, null);
      if(cursor.moveToFirst()) {
         do {
            listDates.add(cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2) + ";" + cursor.getString(3) + ";" + cursor.getString(4) + ";" + cursor.getString(5) + ";" + cursor.getString(6) + ";" + cursor.getDouble(7) + ";" + cursor.getDouble(8) + ";" + cursor.getInt(9) + ";" + cursor.getString(10) + ";" + cursor.getInt(11) + ";" + cursor.getString(12) + ";" + cursor.getString(13) + ";" + cursor.getString(14) + ";" + cursor.getString(15) + ";" + cursor.getInt(16));
         } while(cursor.moveToNext());
      }

      if(!cursor.isClosed()) {
         cursor.close();
      }

      return listDates;
   }

   /**
    * Writes every column except _id and Has_never_sync, using the same field-to-column mapping as
    * cursorToDate, and returns the number of rows changed, 0 if no row has that _id.
    */
   public int update(long rowId, Shift shift) {
      ContentValues values = new ContentValues();
      values.put("Date", shift.getDate());
      values.put("ShiftType", shift.getShiftType());
      values.put("Comments", shift.getComments());
      values.put("PatternId", shift.getPatternId());
      values.put("StartTime", shift.getStartTime());
      values.put("EndTime", shift.getEndTime());
      values.put("Length", shift.getRegularHours());
      values.put("Gain", shift.getOvertimeHours());
      values.put("Reminder", shift.getBreakMinutes());
      values.put("TradeName", shift.getTradeName());
      values.put("CategoryId", shift.getPosition());
      values.put("CharId", shift.getLocation());
      values.put("IconName", shift.getDepartment());
      values.put("BgName", shift.getColorCode());
      values.put("Name", shift.getName());
      values.put("CharColor", shift.getRotation());
      values.put("Flag", shift.getId());
      String[] whereArgs = new String[]{Long.toString(rowId)};
      return database.update("table_dates", values, "_id = ?", whereArgs);
   }

   /**
    * Each entry is expected in the listAll format: only the text before the first ';' is used, as
    * the row's _id. An entry such as "42;2023-01-05;..." updates the row with _id 42.
    */
   public void markSynced(List<String> rowIds) {
      for(int i = 0; i < rowIds.size(); ++i) {
         // A non-numeric first field makes Long.parseLong throw NumberFormatException. An _id with
         // no row makes getById return null, so the following setId throws NullPointerException
         // and the remaining entries are not processed.
         Shift shift = this.getById(Long.parseLong(rowIds.get(i).split(";")[0]));
         // A Flag value of 1, combined with the Has_never_sync value of 0 below, is what this
         // method stores for a synced row; listByFlag(1) then returns such rows.
         shift.setId(1);
         ContentValues values = new ContentValues();
         values.put("_id", shift.getRowId());
         values.put("CharId", shift.getLocation());
         values.put("PatternId", shift.getPatternId());
         values.put("CategoryId", shift.getPosition());
         values.put("BgName", shift.getColorCode());
         values.put("CharColor", shift.getRotation());
         values.put("Date", shift.getDate());
         values.put("Name", shift.getName());
         values.put("IconName", shift.getDepartment());
         values.put("TradeName", shift.getTradeName());
         values.put("Reminder", shift.getBreakMinutes());
         values.put("Length", shift.getRegularHours());
         values.put("Gain", shift.getOvertimeHours());
         values.put("EndTime", shift.getEndTime());
         values.put("StartTime", shift.getStartTime());
         values.put("Comments", shift.getComments());
         values.put("Flag", shift.getId());
         // Setting Has_never_sync to 0 makes later deletes of this row record its _id through
         // insertDeleted.
         values.put("Has_never_sync", Integer.valueOf(0));
         values.put("ShiftType", shift.getShiftType());
         // Every column is rewritten with the values just read, so only Flag and Has_never_sync
         // actually change.
         database.update("table_dates", values, "_id = " + shift.getRowId(), null);
      }
   }

   @Override
   public void close() {
      // This closes the shared static handle, so every other DateDao must call open() again before
      // querying.
      database.close();
      super.close();
   }

   @Override
   public int clear() {
      // Collects the _id of every synced row before the whole table is emptied below.
      final Cursor delCursor = database.rawQuery("SELECT * FROM table_dates WHERE Has_never_sync = 0", null);
      if (delCursor.moveToFirst()) {
         do {
            super.insertDeleted(new DeletedRecord(-1L, delCursor.getLong(0), "TABLE_DATES"));
         } while (delCursor.moveToNext());
      }
      delCursor.close();
      // A null where clause deletes every row, including never-synced rows, which leave no deleted
      // record.
      return database.delete("table_dates", null, null);
   }

   @Override
   public void open() {
      // The parent is opened first so that its store is ready before any delete in this class
      // calls insertDeleted.
      super.open();
      // Replaces the static handle for all instances with the helper's writable database.
      database = dbHelper.getWritableDatabase();
   }

    /**
     * Deletes every row of one pattern, recording the _id of each synced row first, and returns
     * how many rows were removed.
     */
    public int deleteByPatternId(int patternId) {
        final Cursor delCursor = database.rawQuery("SELECT * FROM table_dates WHERE PatternId = "
                + patternId
                + " AND Has_never_sync = 0 ", null);
        if (delCursor.moveToFirst()) {
            do {
                super.insertDeleted(new DeletedRecord(-1L, delCursor.getLong(0), "TABLE_DATES"));
            } while (delCursor.moveToNext());
        }
        delCursor.close();
        return database.delete("table_dates", "PatternId = " + patternId, null);
    }

   /**
    * Returns every row of the given shift type across all patterns; an empty result gives an empty
    * list.
    */
   public List<Shift> getByShiftType(int shiftType) {
      ArrayList listDates = new ArrayList();
      Cursor cursor = database.query("table_dates", new String[]{"_id", "Date", "ShiftType", "Comments", "PatternId", "StartTime", "EndTime", "Length", "Gain", "Reminder", "TradeName", "CategoryId", "CharId", "IconName", "BgName", "Name", "CharColor"}, "ShiftType = " + shiftType, null, null, null, null);
      cursor.getCount();

      // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
      // never runs.
      for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
         // The 16-argument constructor takes columns 1 to 16 in cursor order; _id is set
         // separately on the next line, and Flag is not part of this projection.
         Shift shift = new Shift(cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getDouble(7), cursor.getDouble(8), cursor.getInt(9), cursor.getString(10), cursor.getInt(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getInt(16));
         shift.setRowId(cursor.getInt(0));
         listDates.add(shift);
      }

      if(!cursor.isClosed()) {
         cursor.close();
      }

      return listDates;
   }

   /**
    * Returns the rows of one pattern whose CategoryId is 9 or 10 and whose TradeName is not empty.
    */
   public List<Shift> getTradeEntries(int patternId) {
      ArrayList listDates = new ArrayList();
      // Grouping by TradeName yields one row per distinct trade name, and SQLite chooses which row
      // of each group supplies the other columns; the groups are then sorted by Date ascending.
      Cursor cursor = database.query("table_dates", new String[]{"_id", "Date", "ShiftType", "Comments", "PatternId", "StartTime", "EndTime", "Length", "Gain", "Reminder", "TradeName", "CategoryId", "CharId", "IconName", "BgName", "Name", "CharColor"}, "PatternId = " + patternId + " AND (CategoryId = 9 OR CategoryId = 10) AND TradeName != \'\'", null, "TradeName", null, "Date ASC");
      cursor.getCount();

      for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
         Shift shift = new Shift(cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getDouble(7), cursor.getDouble(8), cursor.getInt(9), cursor.getString(10), cursor.getInt(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getInt(16));
         shift.setRowId(cursor.getInt(0));
         listDates.add(shift);
      }

      if(!cursor.isClosed()) {
         cursor.close();
      }

      return listDates;
   }

   /**
    * Filters by year alone: the pattern matches every Date in that year, whatever the month.
    */
   public List<Shift> getTradeEntriesByMonth(int patternId, int year) {
      // For a year of 2024 the pattern is "2024-%", which matches any Date text beginning with
      // "2024-".
      String calString = year + "-%";
      ArrayList listDates = new ArrayList();
      // This uses the same trade filter and grouping as getTradeEntries, restricted to Dates
      // starting with the year.
      Cursor cursor = database.query("table_dates", new String[]{"_id", "Date", "ShiftType", "Comments", "PatternId", "StartTime", "EndTime", "Length", "Gain", "Reminder", "TradeName", "CategoryId", "CharId", "IconName", "BgName", "Name", "CharColor"}, "PatternId = " + patternId + " AND (CategoryId = 9 OR CategoryId = 10) AND TradeName != \'\' AND Date LIKE \'" + calString + "\'", null, "TradeName", null, "Date ASC");
      cursor.getCount();

      for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
         Shift shift = new Shift(cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getDouble(7), cursor.getDouble(8), cursor.getInt(9), cursor.getString(10), cursor.getInt(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getInt(16));
         shift.setRowId(cursor.getInt(0));
         listDates.add(shift);
      }

      if(!cursor.isClosed()) {
         cursor.close();
      }

      return listDates;
   }

   /**
    * Unlike the grouped trade queries above, this query has no GROUP BY, so every matching row for
    * the one trade is returned, sorted by Date ascending.
    */
   public List<Shift> getTradeEntriesByMonthAndTrade(int patternId, int year, String trade) {
      String calString = year + "-%";
      ArrayList listDates = new ArrayList();
      // The trade name is bound through the ? placeholder, while the pattern id and year are
      // written into the clause text.
      Cursor cursor = database.query("table_dates", new String[]{"_id", "Date", "ShiftType", "Comments", "PatternId", "StartTime", "EndTime", "Length", "Gain", "Reminder", "TradeName", "CategoryId", "CharId", "IconName", "BgName", "Name", "CharColor"}, "PatternId = " + patternId + " AND (CategoryId = 9 OR CategoryId = 10) AND TradeName != \'\' AND Date LIKE \'" + calString + "\'" + " AND TradeName = ?", new String[]{trade}, null, null, "Date ASC");
      cursor.getCount();

      for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
         Shift shift = new Shift(cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getDouble(7), cursor.getDouble(8), cursor.getInt(9), cursor.getString(10), cursor.getInt(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getInt(16));
         shift.setRowId(cursor.getInt(0));
         listDates.add(shift);
      }

      if(!cursor.isClosed()) {
         cursor.close();
      }

      return listDates;
   }

   /**
    * Returns all rows of one pattern that have the given CategoryId value, in no requested order.
    */
   public List<Shift> getByPatternAndCategory(int category, int pattern) {
      ArrayList listDates = new ArrayList();
      Cursor cursor = database.query("table_dates", new String[]{"_id", "Date", "ShiftType", "Comments", "PatternId", "StartTime", "EndTime", "Length", "Gain", "Reminder", "TradeName", "CategoryId", "CharId", "IconName", "BgName", "Name", "CharColor"}, "PatternId = " + pattern + " AND CategoryId = " + category, null, null, null, null);
      cursor.getCount();

      for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
         Shift shift = new Shift(cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getDouble(7), cursor.getDouble(8), cursor.getInt(9), cursor.getString(10), cursor.getInt(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getInt(16));
         shift.setRowId(cursor.getInt(0));
         listDates.add(shift);
      }

      if(!cursor.isClosed()) {
         cursor.close();
      }

      return listDates;
   }

   /**
    * Matches CategoryId across all patterns.
    */
   public List<Shift> getByCategory(int category) {
      ArrayList listDates = new ArrayList();
      Cursor cursor = database.query("table_dates", new String[]{"_id", "Date", "ShiftType", "Comments", "PatternId", "StartTime", "EndTime", "Length", "Gain", "Reminder", "TradeName", "CategoryId", "CharId", "IconName", "BgName", "Name", "CharColor"}, "CategoryId = " + category, null, null, null, null);
      cursor.getCount();

      for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
         Shift shift = new Shift(cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getDouble(7), cursor.getDouble(8), cursor.getInt(9), cursor.getString(10), cursor.getInt(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getInt(16));
         shift.setRowId(cursor.getInt(0));
         listDates.add(shift);
      }

      if(!cursor.isClosed()) {
         cursor.close();
      }

      return listDates;
   }

   /**
    * A month of 0 selects the whole year. Any other value is written into the pattern exactly as
    * given.
    */
   public List<Shift> getByPatternCategoryDate(int category, int pattern, int year, int month) {
      // For a year of 2023, a month of 0 gives "2023-%". A month of 3 gives "2023-3-%", which
      // matches only Date text beginning with "2023-3-", not "2023-03-".
      String calString = month == 0?year + "-%":year + "-" + month + "-%";
      ArrayList listDates = new ArrayList();
      // Results are sorted by Date as text, so ordering follows the characters of the stored date
      // strings.
      Cursor cursor = database.query("table_dates", new String[]{"_id", "Date", "ShiftType", "Comments", "PatternId", "StartTime", "EndTime", "Length", "Gain", "Reminder", "TradeName", "CategoryId", "CharId", "IconName", "BgName", "Name", "CharColor"}, "PatternId = " + pattern + " AND CategoryId = " + category + " AND Date LIKE \'" + calString + "\'", null, null, null, "Date ASC");
      cursor.getCount();

      for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
         Shift shift = new Shift(cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getDouble(7), cursor.getDouble(8), cursor.getInt(9), cursor.getString(10), cursor.getInt(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getInt(16));
         shift.setRowId(cursor.getInt(0));
         listDates.add(shift);
      }

      if(!cursor.isClosed()) {
         cursor.close();
      }

      return listDates;
   }

   /**
    * The date argument is used as a LIKE pattern, so the caller may include % or _ wildcards.
    */
   public List<Shift> getByDateLike(String date, long patternId) {
      ArrayList listDates = new ArrayList();
      // The trailing "Limit 4" is appended after the where clause, so at most four rows are
      // returned.
      Cursor cursor = database.query("table_dates", new String[]{"_id", "Date", "ShiftType", "Comments", "PatternId", "StartTime", "EndTime", "Length", "Gain", "Reminder", "TradeName", "CategoryId", "CharId", "IconName", "BgName", "Name", "CharColor"}, "(Date LIKE ?) AND (PatternId = " + patternId + ") " + "Limit 4", new String[]{date}, null, null, null);
      cursor.getCount();

      for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
         Shift shift = new Shift(cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getDouble(7), cursor.getDouble(8), cursor.getInt(9), cursor.getString(10), cursor.getInt(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getInt(16));
         shift.setRowId(cursor.getInt(0));
         listDates.add(shift);
      }

      if(!cursor.isClosed()) {
         cursor.close();
      }

      return listDates;
   }

   /**
    * Returns Shift objects for the same rows that listByDatesAndPattern turns into strings, with
    * the same requirement that dates are already formatted for IN (...).
    */
   public List<Shift> getByDates(String dates, long patternId) {
      ArrayList listDates = new ArrayList();
      Cursor cursor = database.query("table_dates", new String[]{"_id", "Date", "ShiftType", "Comments", "PatternId", "StartTime", "EndTime", "Length", "Gain", "Reminder", "TradeName", "CategoryId", "CharId", "IconName", "BgName", "Name", "CharColor"}, "(Date IN (" + dates + ")) AND (PatternId = " + patternId + ")", null, null, null, null);
      cursor.getCount();

      for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
         Shift shift = new Shift(cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getDouble(7), cursor.getDouble(8), cursor.getInt(9), cursor.getString(10), cursor.getInt(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getInt(16));
         shift.setRowId(cursor.getInt(0));
         listDates.add(shift);
      }

      if(!cursor.isClosed()) {
         cursor.close();
      }

      return listDates;
   }

   /**
    * Wraps the name in % on both sides for a substring match, so "Ann" becomes "%Ann%" and also
    * matches "Joanna". SQLite's LIKE ignores case for ASCII letters.
    */
   public List<Shift> searchByName(String name, int patternId) {
      ArrayList listDates = new ArrayList();
      Cursor cursor = database.query("table_dates", new String[]{"_id", "Date", "ShiftType", "Comments", "PatternId", "StartTime", "EndTime", "Length", "Gain", "Reminder", "TradeName", "CategoryId", "CharId", "IconName", "BgName", "Name", "CharColor"}, "PatternId = " + patternId + " AND Name LIKE ?", new String[]{"%" + name + "%"}, null, null, null);
      cursor.getCount();

      for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
         Shift shift = new Shift(cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getDouble(7), cursor.getDouble(8), cursor.getInt(9), cursor.getString(10), cursor.getInt(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getInt(16));
         shift.setRowId(cursor.getInt(0));
         listDates.add(shift);
      }

      if(!cursor.isClosed()) {
         cursor.close();
      }

      return listDates;
   }

   /**
    * Returns every row of one pattern, in no requested order.
    */
   public List<Shift> getByPatternId(int patternId) {
      ArrayList listDates = new ArrayList();
      Cursor cursor = database.query("table_dates", new String[]{"_id", "Date", "ShiftType", "Comments", "PatternId", "StartTime", "EndTime", "Length", "Gain", "Reminder", "TradeName", "CategoryId", "CharId", "IconName", "BgName", "Name", "CharColor"}, "PatternId = " + patternId, null, null, null, null);
      cursor.getCount();

      for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
         Shift shift = new Shift(cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getDouble(7), cursor.getDouble(8), cursor.getInt(9), cursor.getString(10), cursor.getInt(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getInt(16));
         shift.setRowId(cursor.getInt(0));
         listDates.add(shift);
      }

      if(!cursor.isClosed()) {
         cursor.close();
      }

      return listDates;
   }

   /**
    * Note the argument order: the shift type comes first and the pattern second.
    */
   public List<Shift> getByPatternAndShiftType(int shiftType, int pattern) {
      ArrayList list = new ArrayList();
      Cursor cursor = database.query("table_dates", new String[]{"_id", "Date", "ShiftType", "Comments", "PatternId", "StartTime", "EndTime", "Length", "Gain", "Reminder", "TradeName", "CategoryId", "CharId", "IconName", "BgName", "Name", "CharColor"}, "PatternId = " + pattern + " AND ShiftType = " + shiftType, null, null, null, null);
      cursor.getCount();

      for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
         Shift shift = new Shift(cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getString(6), cursor.getDouble(7), cursor.getDouble(8), cursor.getInt(9), cursor.getString(10), cursor.getInt(11), cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getInt(16));
         shift.setRowId(cursor.getInt(0));
         list.add(shift);
      }

      if(!cursor.isClosed()) {
         cursor.close();
      }

      return list;
   }

   /**
    * Returns the row with the highest _id, or null when the table is empty.
    */
   public Shift getLast() {
      Shift shift = null;
      // SELECT * reads the table's columns in table order, so the indexes below assume the table
      // begins with the 18 columns of COLUMNS in that order.
      Cursor cursor = database.rawQuery("SELECT * FROM table_dates ORDER BY _id DESC LIMIT 1;", null);
      if(cursor != null && cursor.moveToFirst()) {
         shift = new Shift();
         shift.setRowId(cursor.getInt(0));
         shift.setDate(cursor.getString(1));
         shift.setShiftType(cursor.getInt(2));
         shift.setComments(cursor.getString(3));
         shift.setPatternId(cursor.getInt(4));
         shift.setStartTime(cursor.getString(5));
         shift.setEndTime(cursor.getString(6));
         shift.setRegularHours(cursor.getDouble(7));
         shift.setOvertimeHours(cursor.getDouble(8));
         shift.setBreakMinutes(cursor.getInt(9));
         shift.setTradeName(cursor.getString(10));
         shift.setPosition(cursor.getInt(11));
         shift.setLocation(cursor.getString(12));
         shift.setDepartment(cursor.getString(13));
         shift.setColorCode(cursor.getString(14));
         shift.setName(cursor.getString(15));
         shift.setRotation(cursor.getInt(16));
         shift.setId(cursor.getInt(17));
      }

      // The cursor is closed whether or not a row was found.
      if(cursor != null) {
         cursor.close();
      }

      return shift;
   }

   /**
    * Uses the listAll format with an 18th field, Flag, appended, so each line has 18 ';'-separated
    * fields. Field 0 is still _id, so these lines can be passed to markSynced.
    */
   public List<String> listByFlag(int flagValue) {
      ArrayList listDates = new ArrayList();
      Cursor cursor = database.query("table_dates", new String[]{"_id", "Date", "ShiftType", "Comments", "PatternId", "StartTime", "EndTime", "Length", "Gain", "Reminder", "TradeName", "CategoryId", "CharId", "IconName", "BgName", "Name", "CharColor", "Flag"}, "Flag = " + flagValue, null, null, null, null);
      if(cursor.moveToFirst()) {
         do {
            listDates.add(cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2) + ";" + cursor.getString(3) + ";" + cursor.getString(4) + ";" + cursor.getString(5) + ";" + cursor.getString(6) + ";" + cursor.getDouble(7) + ";" + cursor.getDouble(8) + ";" + cursor.getInt(9) + ";" + cursor.getString(10) + ";" + cursor.getInt(11) + ";" + cursor.getString(12) + ";" + cursor.getString(13) + ";" + cursor.getString(14) + ";" + cursor.getString(15) + ";" + cursor.getInt(16) + ";" + cursor.getInt(17));
         } while(cursor.moveToNext());
      }

      if(!cursor.isClosed()) {
         cursor.close();
      }

      return listDates;
   }

   /**
    * The date is bound as a LIKE pattern. When several rows match, cursorToDate keeps only the
    * first, and null means no match.
    */
   public Shift findByDateAndPattern(String date, int patternId) {
      return this.cursorToDate(database.query("table_dates", new String[]{"_id", "Date", "ShiftType", "Comments", "PatternId", "StartTime", "EndTime", "Length", "Gain", "Reminder", "TradeName", "CategoryId", "CharId", "IconName", "BgName", "Name", "CharColor", "Flag"}, "(Date LIKE ?) AND (PatternId = " + patternId + ")", new String[]{date}, null, null, null));
   }

   /**
    * Counts rows using the same condition as findByDateAndPattern, which shows whether that lookup
    * will find more than one row.
    */
   public int countByDateAndPattern(String date, int patternId) {
      Cursor cursor = database.query("table_dates", new String[]{"*"}, "(Date LIKE ?) AND (PatternId = " + patternId + ")", new String[]{date}, null, null, null);
      int count = cursor.getCount();
      cursor.close();
      return count;
   }

   /**
    * Returns null when no row has this _id, which is the case markSynced depends on getting a row
    * for.
    */
   public Shift getById(long rowId) {
      return this.cursorToDate(database.query("table_dates", new String[]{"_id", "Date", "ShiftType", "Comments", "PatternId", "StartTime", "EndTime", "Length", "Gain", "Reminder", "TradeName", "CategoryId", "CharId", "IconName", "BgName", "Name", "CharColor", "Flag"}, "_id = " + rowId, null, null, null, null));
   }

   /**
    * Writes the same column mapping as update but lets SQLite assign _id. The return value is the
    * new row id, or -1 if the insert fails.
    */
   public long insert(Shift shift) {
      ContentValues values = new ContentValues();
      values.put("Date", shift.getDate());
      values.put("ShiftType", shift.getShiftType());
      values.put("Comments", shift.getComments());
      values.put("PatternId", shift.getPatternId());
      values.put("StartTime", shift.getStartTime());
      values.put("EndTime", shift.getEndTime());
      values.put("Length", shift.getRegularHours());
      values.put("Gain", shift.getOvertimeHours());
      values.put("Reminder", shift.getBreakMinutes());
      values.put("TradeName", shift.getTradeName());
      values.put("CategoryId", shift.getPosition());
      values.put("CharId", shift.getLocation());
      values.put("IconName", shift.getDepartment());
      values.put("BgName", shift.getColorCode());
      values.put("Name", shift.getName());
      values.put("CharColor", shift.getRotation());
      values.put("CharColor", shift.getRotation());
      values.put("Flag", shift.getId());
      return database.insert("table_dates", null, values);
   }

   /**
    * Takes _id from the incoming row instead of letting SQLite assign one, so the row keeps the
    * same id it has elsewhere.
    */
   public long insertWithSyncFlag(ShiftResponse.ShiftRow shiftRow, int flag) {
      ContentValues values = new ContentValues();
      // COLUMNS is indexed in cursor order here, so reordering that array would move values into
      // the wrong columns.
      values.put(COLUMNS[0], shiftRow.getRowId());
      values.put(COLUMNS[1], shiftRow.getDate());
      values.put(COLUMNS[2], shiftRow.getShiftType());
      values.put(COLUMNS[3], shiftRow.getComments());
      values.put(COLUMNS[4], shiftRow.getPatternId());
      values.put(COLUMNS[5], shiftRow.getStartTime());
      values.put(COLUMNS[6], shiftRow.getEndTime());
      values.put(COLUMNS[7], shiftRow.getLength());
      values.put(COLUMNS[8], shiftRow.getGain());
      values.put(COLUMNS[9], shiftRow.getReminder());
      values.put(COLUMNS[10], shiftRow.getTradeName());
      values.put(COLUMNS[11], shiftRow.getCategoryId());
      values.put(COLUMNS[12], shiftRow.getCharId());
      values.put(COLUMNS[13], shiftRow.getIconName());
      values.put(COLUMNS[14], shiftRow.getBgName());
      values.put(COLUMNS[15], shiftRow.getName());
      values.put(COLUMNS[16], shiftRow.getCharColor());
      values.put(COLUMNS[17], shiftRow.getId());
      // The flag value is stored as Has_never_sync; passing 0 makes a later delete of this row
      // record its _id.
      values.put("Has_never_sync", flag);
      // Unlike insert, a failure such as an _id that already exists throws an SQLException instead
      // of returning -1.
      return database.insertOrThrow("table_dates", null, values);
   }
}
