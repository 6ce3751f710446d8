/*
 * Stores shift entries in the table_dates SQLite table and converts its rows to and from ShiftDate
 * objects and ShiftDatesEnt.Datum records. The constructor only builds a ShiftDateSQLite helper.
 * open() must run before any query, because it sets the static handle bdd that every method uses,
 * and close() releases that handle and then the parent's resources. Every row-deleting method,
 * except removeShiftDateWithID called with false, first reads the matching rows and passes each
 * _id to the parent's insertDeletedData, then deletes them. Read methods use projections ordered
 * like the NUM_COL indices and return ShiftDate objects, semicolon-joined strings, a count or, in
 * getAllDates, an open Cursor.
 */
package com.pack.myshiftwork.SQLClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.pack.myshiftwork.Entities.ShiftDatesEnt;
import com.pack.myshiftwork.Entities.SyncDeletedObject;
import com.pack.myshiftwork.ShiftDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds on SyncDeletedBDD: its open(), close() and insertDeletedData() are called around this
 * class's own table work, and deleteAll() and getBDD() replace its versions.
 */
public class ShiftDateBDD extends SyncDeletedBDD{

	public static final String NOM_BDD = "dates.db";

    public static final Object[] dbLock = new Object[0];

	public static final String TABLE_DATES = "table_dates";
	/**
	 * Lists all 18 column names in the same order as the NUM_COL indices 0 to 17. It can name the
	 * private COL_ constants declared below it because they are compile-time String constants,
	 * which Java inlines, so none of them is read before it is set.
	 */
	public static final String[] ALL_COLUMN_KEYS = {ShiftDateBDD.COL_ID, ShiftDateBDD.COL_DATE, ShiftDateBDD.COL_SHIFT_TYPE,
        ShiftDateBDD.COL_COMMENTS, ShiftDateBDD.COL_PATTERN_ID, ShiftDateBDD.COL_START_TIME, ShiftDateBDD.COL_END_TIME, ShiftDateBDD.COL_LENGTH,
        ShiftDateBDD.COL_GAIN, ShiftDateBDD.COL_REMINDER, ShiftDateBDD.COL_TRADENAME,
        ShiftDateBDD.COL_CATEGORY_ID, ShiftDateBDD.COL_CHAR_ID, ShiftDateBDD.COL_ICON_NAME,
        ShiftDateBDD.COL_BG_NAME, ShiftDateBDD.COL_NAME, ShiftDateBDD.COL_CHAR_COLOR, ShiftDateBDD.COL_FLAG};
	private static final String COL_ID = "_id";
	/**
	 * Each NUM_COL value is a cursor position, not a table property: it is only correct when the
	 * query's projection lists the columns in the order of ALL_COLUMN_KEYS, as every projection in
	 * this class does.
	 */
	private static final int NUM_COL_ID = 0;
	private static final String COL_DATE = "Date";
	private static final int NUM_COL_DATE = 1;
	private static final String COL_SHIFT_TYPE = "ShiftType";
	private static final int NUM_COL_SHIFT_TYPE = 2;
	private static final String COL_COMMENTS = "Comments";
	private static final int NUM_COL_COMMENTS = 3;
	private static final String COL_PATTERN_ID = "PatternId";
	private static final int NUM_COL_PATTERN_ID = 4;
	private static final String COL_START_TIME = "StartTime";
	private static final int NUM_COL_START_TIME = 5;
	private static final String COL_END_TIME = "EndTime";
	private static final int NUM_COL_END_TIME = 6;
	private static final String COL_LENGTH = "Length";
	private static final int NUM_COL_LENGTH = 7;
	private static final String COL_GAIN = "Gain";
	private static final int NUM_COL_GAIN = 8;
	private static final String COL_REMINDER = "Reminder";
	private static final int NUM_COL_REMINDER= 9;
	private static final String COL_TRADENAME = "TradeName";
	private static final int NUM_COL_TRADENAME= 10;
    private static final String COL_CATEGORY_ID = "CategoryId";
    private static final int NUM_COL_CATEGORY_ID = 11;
    private static final String COL_CHAR_ID = "CharId";
    private static final int NUM_COL_CHAR_ID = 12;
    private static final String COL_ICON_NAME = "IconName";
    private static final int NUM_COL_ICON_NAME= 13;
    private static final String COL_BG_NAME = "BgName";
    private static final int NUM_COL_BG_NAME= 14;
    private static final String COL_NAME = "Name";
    private static final int NUM_COL_NAME= 15;
    private static final String COL_CHAR_COLOR = "CharColor";
    private static final int NUM_COL_CHAR_COLOR= 16;
    private static final String COL_FLAG = "Flag";
    private static final int NUM_COL_FLAG= 17;



	/**
	 * Passed with NOM_BDD to ShiftDateSQLite, whose getWritableDatabase() supplies the handle used
	 * by every query here.
	 */
	private static final int VERSION_BDD = 6;

    /**
     * Held statically, so all instances share the handle set by the most recent open(), and
     * close() on any instance closes that shared handle. It stays null until open() runs, and any
     * query made before that fails with a NullPointerException.
     */
    private static SQLiteDatabase bdd;
    /**
     * Per-instance helper that opens the file; open() asks it for a writable database each time.
     */
    private ShiftDateSQLite shiftDateSQLite;

    /**
     * Reassigned by cursorToRotationNoClose to each new ShiftDate it builds, so after a call it
     * refers to the last row read.
     */
    ShiftDate date;

	/**
	 * Builds the helper without opening anything; the caller must still call open() before using
	 * the query methods.
	 */
	public ShiftDateBDD(Context context){
		super(context);
		shiftDateSQLite = new ShiftDateSQLite(context, NOM_BDD, null, VERSION_BDD);
	}

    @Override
    public void open(){
        // The parent is opened first, so its deleted-row log is ready before any delete method
        // here can write to it.
        super.open();
        bdd = shiftDateSQLite.getWritableDatabase();
    }

    @Override
    public void close(){
        // Closes this table's handle before the parent's, in the reverse of the order open() uses.
        bdd.close();
        super.close();
    }

    @Override
    public SQLiteDatabase getBDD(){
        // Exposes the shared static handle to the parent. It is null if open() has never been
        // called.
        return bdd;
    }



	/**
	 * _id is left out of the values, so SQLite assigns the next row id. The return value is that
	 * new id, or -1 if the insert fails, since SQLiteDatabase.insert reports errors that way
	 * instead of throwing.
	 */
	public long insertShiftDate(ShiftDate date) {
		ContentValues values = new ContentValues();
        values.put(COL_DATE, date.getDate());
        values.put(COL_SHIFT_TYPE, date.getShiftType());
        values.put(COL_COMMENTS, date.getComments());
        values.put(COL_PATTERN_ID, date.getPatternId());
        values.put(COL_START_TIME, date.getStartTime());
        values.put(COL_END_TIME, date.getEndTime());
        values.put(COL_LENGTH, date.getLength());
        values.put(COL_GAIN, date.getGain());
        values.put(COL_REMINDER, date.getReminder());
        values.put(COL_TRADENAME, date.getTradeName());
        values.put(COL_CATEGORY_ID, date.getCategoryId());
        values.put(COL_CHAR_ID, date.getCharId());
        values.put(COL_ICON_NAME, date.getIconName());
        values.put(COL_BG_NAME, date.getBgName());
        values.put(COL_NAME, date.getName());
        values.put(COL_CHAR_COLOR, date.getCharColor());
        values.put(COL_CHAR_COLOR, date.getCharColor());
        values.put(COL_FLAG, date.getFlag());

        return bdd.insert(TABLE_DATES, null, values);
	}

    /**
     * Copies a downloaded record, including its own _id, so the local row keeps the same id it has
     * in the record.
     */
    public long insertShiftDateUsingShiftDateEnt(ShiftDatesEnt.Datum date) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, date.getCOLID());
        values.put(COL_DATE, date.getCOLDATE());
        values.put(COL_SHIFT_TYPE, date.getCOLSHIFTTYPE());
        values.put(COL_COMMENTS, date.getCOLCOMMENTS());
        values.put(COL_PATTERN_ID, date.getCOLPATTERNID());
        values.put(COL_START_TIME, date.getCOLSTARTTIME());
        values.put(COL_END_TIME, date.getCOLENDTIME());
        values.put(COL_LENGTH, date.getCOLLENGTH());
        values.put(COL_GAIN, date.getCOLGAIN());
        values.put(COL_REMINDER, date.getCOLREMINDER());
        values.put(COL_TRADENAME, date.getCOLTRADENAME());
        values.put(COL_CATEGORY_ID, date.getCOLCATEGORYID());
        values.put(COL_CHAR_ID, date.getCOLCHARID());
        values.put(COL_ICON_NAME, date.getCOLICONNAME());
        values.put(COL_BG_NAME, date.getCOLBGNAME());
        values.put(COL_NAME, date.getCOLNAME());
        values.put(COL_CHAR_COLOR, date.getCOLCHARCOLOR());
        values.put(COL_FLAG, date.getFlag());

        // insertOrThrow raises an SQLException on failure instead of returning -1; in particular,
        // an _id that already exists triggers a constraint exception.
        return bdd.insertOrThrow(TABLE_DATES, null, values);

    }

    /**
     * Overwrites the row whose _id equals the record's id with every field of the record. _id is
     * written back with the same value, so it does not change. The result is the number of rows
     * changed: 0 when no row has that id, otherwise 1, because _id is matched exactly.
     */
    public long updateShiftDatesUsingShiftPatternEnt(ShiftDatesEnt.Datum date) throws SQLiteConstraintException {
        ContentValues values = new ContentValues();
        values.put(COL_ID, date.getCOLID());
        values.put(COL_DATE, date.getCOLDATE());
        values.put(COL_SHIFT_TYPE, date.getCOLSHIFTTYPE());
        values.put(COL_COMMENTS, date.getCOLCOMMENTS());
        values.put(COL_PATTERN_ID, date.getCOLPATTERNID());
        values.put(COL_START_TIME, date.getCOLSTARTTIME());
        values.put(COL_END_TIME, date.getCOLENDTIME());
        values.put(COL_LENGTH, date.getCOLLENGTH());
        values.put(COL_GAIN, date.getCOLGAIN());
        values.put(COL_REMINDER, date.getCOLREMINDER());
        values.put(COL_TRADENAME, date.getCOLTRADENAME());
        values.put(COL_CATEGORY_ID, date.getCOLCATEGORYID());
        values.put(COL_CHAR_ID, date.getCOLCHARID());
        values.put(COL_ICON_NAME, date.getCOLICONNAME());
        values.put(COL_BG_NAME, date.getCOLBGNAME());
        values.put(COL_NAME, date.getCOLNAME());
        values.put(COL_CHAR_COLOR, date.getCOLCHARCOLOR());
        values.put(COL_FLAG, date.getFlag());
        // The id goes into the WHERE text directly rather than through a bound argument.
        return bdd.update(TABLE_DATES, values, COL_ID + " = " +date.getCOLID(), null);
    }

    /**
     * Updates every data column of row idShi from shiftDate but leaves _id alone, so the row keeps
     * its id even if shiftDate carries another one. Returns the number of rows changed, which is 0
     * if no row has that id.
     */
    public int updateShiftDate(long idShi, ShiftDate shiftDate) {
		ContentValues values = new ContentValues();
		values.put(COL_DATE, shiftDate.getDate());
		values.put(COL_SHIFT_TYPE, shiftDate.getShiftType());
        values.put(COL_COMMENTS, shiftDate.getComments());
        values.put(COL_PATTERN_ID, shiftDate.getPatternId());
        values.put(COL_START_TIME, shiftDate.getStartTime());
        values.put(COL_END_TIME, shiftDate.getEndTime());
        values.put(COL_LENGTH, shiftDate.getLength());
        values.put(COL_GAIN, shiftDate.getGain());
        values.put(COL_REMINDER, shiftDate.getReminder());
        values.put(COL_TRADENAME, shiftDate.getTradeName());
        values.put(COL_CATEGORY_ID, shiftDate.getCategoryId());
        values.put(COL_CHAR_ID, shiftDate.getCharId());
        values.put(COL_ICON_NAME, shiftDate.getIconName());
        values.put(COL_BG_NAME, shiftDate.getBgName());
        values.put(COL_NAME, shiftDate.getName());
        values.put(COL_CHAR_COLOR, shiftDate.getCharColor());
        values.put(COL_FLAG, shiftDate.getFlag());
        String[] strArg = {Long.toString(idShi)};
		// The id is passed as a bound argument, so it is sent as text and compared against _id.
		return bdd.update(TABLE_DATES, values, COL_ID + " = ?", strArg);
	}

    /**
     * divBool decides whether the removal is recorded for sync. With true, the row's id is first
     * written to the parent's deleted-row log. With false, the row is only deleted here. Returns
     * the number of rows deleted, 0 or 1.
     */
    public int removeShiftDateWithID(long id, boolean divBool){
		//Removing from database with id
        if (divBool){
            // The select must run before the delete below; once the row is gone there is no id
            // left to log.
            String req = "SELECT * FROM " + TABLE_DATES + " WHERE " + COL_ID + " = " + id;

            Cursor cursor = bdd.rawQuery(req, null);
            if(cursor.moveToFirst()){
                do{
                    // Column 0 of SELECT * is taken as _id, so this relies on _id being the first
                    // physical column of the table. Each logged object carries that id and the
                    // table tag "TABLE_DATES".
                    super.insertDeletedData(new SyncDeletedObject(-1, cursor.getLong(0), "TABLE_DATES"));
                }while (cursor.moveToNext());
            }
            cursor.close();
        }

        return bdd.delete(TABLE_DATES, COL_ID + " = " + id , null );
	}

    /**
     * Removes every row whose ShiftType equals id, across all patterns, and always logs each
     * removed _id first. Returns the count of deleted rows, 0 when none match.
     */
    public int removeShiftDateWithTypeID(int id){
        String req = "SELECT * FROM " + TABLE_DATES + " WHERE " + COL_SHIFT_TYPE + " = " + id;
        Cursor cursor = bdd.rawQuery(req, null);
        if(cursor.moveToFirst()){
            do{
                super.insertDeletedData(new SyncDeletedObject(-1, cursor.getLong(0), "TABLE_DATES"));
            }while (cursor.moveToNext());
        }
        cursor.close();

        return bdd.delete(TABLE_DATES, COL_SHIFT_TYPE + " = " + id , null );
    }

    //Delete multiple data with dates
    public int removeShiftDateWithDates(String dates, int patternId) {
        // dates is pasted into the IN list as raw SQL, so callers must pass already quoted
        // literals. For example, dates "'2015-1-3','2015-1-4'" with patternId 2 gives WHERE (Date
        // IN ('2015-1-3','2015-1-4')) AND (PatternId = 2). The select and the delete use the same
        // condition, so exactly the logged rows are removed.
        String req = "SELECT * FROM " + TABLE_DATES + " WHERE (" + COL_DATE + " IN (" + dates
                + ")) AND (" + COL_PATTERN_ID + " = " + patternId + ")";
        Cursor cursor = bdd.rawQuery(req, null);
        if(cursor.moveToFirst()){
            do{
                super.insertDeletedData(new SyncDeletedObject(-1, cursor.getLong(0), "TABLE_DATES"));
            }while (cursor.moveToNext());
        }
        cursor.close();
        return bdd.delete(TABLE_DATES, "(" +COL_DATE + " IN (" + dates + ")) AND (" +
                COL_PATTERN_ID + " = " + patternId + ")", null );
    }

    /**
     * Logs and then deletes every row of the given pattern. Returns the number of rows deleted.
     */
    public int deleteAllWithPattern(int pattern) {
        String req = "SELECT * FROM " + TABLE_DATES + " WHERE " + COL_PATTERN_ID + " = " + pattern;

        Cursor cursor = bdd.rawQuery(req, null);
        if(cursor.moveToFirst()){
            do{
                super.insertDeletedData(new SyncDeletedObject(-1, cursor.getLong(0), "TABLE_DATES"));
            }while (cursor.moveToNext());
        }
        cursor.close();

        return bdd.delete(TABLE_DATES, COL_PATTERN_ID + " = " + pattern , null );
	}

    /**
     * Logs the id of every row in the table and then empties it. A null WHERE clause makes
     * SQLiteDatabase.delete remove all rows and return their count, so an empty table returns 0.
     */
    @Override
    public int deleteAll() {
        String req = "SELECT * FROM " + TABLE_DATES;

        Cursor cursor = bdd.rawQuery(req, null);

        if(cursor.moveToFirst()){
            do{
                super.insertDeletedData(new SyncDeletedObject(-1, cursor.getLong(NUM_COL_ID), "TABLE_DATES"));
            }while (cursor.moveToNext());
        }
        cursor.close();

        return bdd.delete(TABLE_DATES, null, null);
	}

	/**
	 * Returns the first row whose Date matches and whose PatternId equals patternId, or null if
	 * none does; cursorToDate reads only that first row and closes the cursor.
	 */
	public ShiftDate getShiftWithDate(String date, int patternId) {
		final Cursor c;

        // The date is a bound LIKE argument, so any % or _ it contains acts as a wildcard, and
        // SQLite's LIKE ignores the case of ASCII letters.
        c= bdd.query(TABLE_DATES, new String[] {COL_ID, COL_DATE, COL_SHIFT_TYPE,
                COL_COMMENTS, COL_PATTERN_ID, COL_START_TIME, COL_END_TIME, COL_LENGTH,
                COL_GAIN, COL_REMINDER, COL_TRADENAME,
                COL_CATEGORY_ID, COL_CHAR_ID, COL_ICON_NAME,
                COL_BG_NAME, COL_NAME, COL_CHAR_COLOR, COL_FLAG},
                "(" + COL_DATE + " LIKE ?) AND ("+ COL_PATTERN_ID +" = " + patternId + ")" , new String[]{date}, null, null, null);

		return cursorToDate(c);
	}

    /**
     * Uses the same condition as getShiftWithDate but only counts matches. For example, a result
     * above 1 means several rows share that date in the pattern. The cursor is closed before the
     * count is returned.
     */
    public int getShiftWithDateCount(String date, int patternId) {
        final Cursor c;
        c= bdd.query(TABLE_DATES, new String[] {"*"},
                "(" + COL_DATE + " LIKE ?) AND ("+ COL_PATTERN_ID +" = " + patternId + ")" ,
                new String[]{date}, null, null, null);

        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Runs DROP TABLE with no IF EXISTS, so a second call throws, and every later query here fails
     * until the table is created again.
     */
    public void dropTable() {
        bdd.execSQL("DROP TABLE " + TABLE_DATES);
    }

	/**
	 * Exact lookup by _id, returning null when the id is absent; the projection includes Flag, so
	 * cursorToDate can read index 17.
	 */
	public ShiftDate getShiftWithId(long id) {
		final Cursor c;
        c = bdd.query(TABLE_DATES, new String[] {COL_ID, COL_DATE, COL_SHIFT_TYPE,
                COL_COMMENTS, COL_PATTERN_ID, COL_START_TIME, COL_END_TIME, COL_LENGTH,
                COL_GAIN, COL_REMINDER, COL_TRADENAME,
                COL_CATEGORY_ID, COL_CHAR_ID, COL_ICON_NAME,
                COL_BG_NAME, COL_NAME, COL_CHAR_COLOR, COL_FLAG},
                "" + COL_ID+" = " + id , null, null, null, null);
		return cursorToDate(c);
	}

    /**
     * Returns the open cursor, and the caller must close it. Its 17 columns stop at CharColor, so
     * position 17 does not exist in this result.
     */
    public Cursor getAllDates() {
        final Cursor c;
        c =  bdd.query(TABLE_DATES, new String[] {COL_ID, COL_DATE, COL_SHIFT_TYPE,
                COL_COMMENTS, COL_PATTERN_ID, COL_START_TIME, COL_END_TIME, COL_LENGTH,
                COL_GAIN, COL_REMINDER, COL_TRADENAME,
                COL_CATEGORY_ID, COL_CHAR_ID, COL_ICON_NAME,
                COL_BG_NAME, COL_NAME, COL_CHAR_COLOR},
                null, null, null, null, null);
        return c;
    }


    /**
     * Collects every row matching a LIKE date pattern in one pattern into a new list; an empty
     * result gives an empty list, never null.
     */
    public List<ShiftDate> getAllShiftWithDate(String date, long patternId) {
        List<ShiftDate> shifts = new ArrayList<>();
        final Cursor c;
        c = bdd.query(TABLE_DATES, new String[]{COL_ID, COL_DATE, COL_SHIFT_TYPE,
                        COL_COMMENTS, COL_PATTERN_ID, COL_START_TIME, COL_END_TIME, COL_LENGTH,
                        COL_GAIN, COL_REMINDER, COL_TRADENAME,
                        COL_CATEGORY_ID, COL_CHAR_ID, COL_ICON_NAME,
                        COL_BG_NAME, COL_NAME, COL_CHAR_COLOR},
                "(" + COL_DATE + " LIKE ?) AND ("+ COL_PATTERN_ID +" = " + patternId + ")", new String[]{date}, null, null, null);
        // On an empty cursor, moveToFirst fails and leaves the cursor after the last row, so the
        // loop below does not run.
        int count = c.getCount();
        //go to the first result
        c.moveToFirst();
        //loop through all columns of data query
        while (!c.isAfterLast()) {
            // The projection stops at CharColor, so Flag is not read when building these objects;
            // the id is set separately because the constructor does not take it.
            ShiftDate shift = new ShiftDate(c.getString(NUM_COL_DATE), c.getInt(NUM_COL_SHIFT_TYPE),
                    c.getString(NUM_COL_COMMENTS), c.getInt(NUM_COL_PATTERN_ID), c.getString(NUM_COL_START_TIME),
                    c.getString(NUM_COL_END_TIME), c.getDouble(NUM_COL_LENGTH), c.getDouble(NUM_COL_GAIN),
                    c.getInt(NUM_COL_REMINDER), c.getString(NUM_COL_TRADENAME),
                    c.getInt(NUM_COL_CATEGORY_ID), c.getString(NUM_COL_CHAR_ID),
                    c.getString(NUM_COL_ICON_NAME), c.getString(NUM_COL_BG_NAME),
                    c.getString(NUM_COL_NAME), c.getInt(NUM_COL_CHAR_COLOR));
            shift.setId(c.getInt(NUM_COL_ID));//give ID
            shifts.add(shift);
            c.moveToNext();
        }
        //The cursor must be closed
        if (c != null && !c.isClosed()) {
            c.close();
        }

        return shifts;
    }

    /**
     * Matches rows by a LIKE date pattern and an exact Name, across all patterns; both values are
     * bound arguments. Returns all matches, or an empty list.
     */
    public List<ShiftDate> getshiftDateExitsInDb(String date, String ShiftColName) {
        List<ShiftDate> shifts = new ArrayList<>();

        final Cursor c;
        c = bdd.query(TABLE_DATES, new String[]{COL_ID, COL_DATE, COL_SHIFT_TYPE,
                        COL_COMMENTS, COL_PATTERN_ID, COL_START_TIME, COL_END_TIME, COL_LENGTH,
                        COL_GAIN, COL_REMINDER, COL_TRADENAME,
                        COL_CATEGORY_ID, COL_CHAR_ID, COL_ICON_NAME,
                        COL_BG_NAME, COL_NAME, COL_CHAR_COLOR},
                "(" + COL_DATE + " LIKE ?) AND (" + COL_NAME + " = ?)",
                new String[]{date, ShiftColName}, null, null, null);

        int count = c.getCount();
        c.moveToFirst();
        while (!c.isAfterLast()) {
            ShiftDate shift = new ShiftDate(c.getString(NUM_COL_DATE), c.getInt(NUM_COL_SHIFT_TYPE),
                    c.getString(NUM_COL_COMMENTS), c.getInt(NUM_COL_PATTERN_ID), c.getString(NUM_COL_START_TIME),
                    c.getString(NUM_COL_END_TIME), c.getDouble(NUM_COL_LENGTH), c.getDouble(NUM_COL_GAIN),
                    c.getInt(NUM_COL_REMINDER), c.getString(NUM_COL_TRADENAME),
                    c.getInt(NUM_COL_CATEGORY_ID), c.getString(NUM_COL_CHAR_ID),
                    c.getString(NUM_COL_ICON_NAME), c.getString(NUM_COL_BG_NAME),
                    c.getString(NUM_COL_NAME), c.getInt(NUM_COL_CHAR_COLOR));
            shift.setId(c.getInt(NUM_COL_ID));
            shifts.add(shift);
            c.moveToNext();
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }

        return shifts;
    }

    /**
     * Like getAllShiftWithDate but for a raw, pre-quoted SQL list of dates, such as
     * "'2015-1-3','2015-1-4'", pasted into an IN clause; an empty string would make the SQL
     * invalid.
     */
    public List<ShiftDate> getAllShiftWithDates(String dates, long patternId) {
        List<ShiftDate> shifts = new ArrayList<>();

        final Cursor c;
        c = bdd.query(TABLE_DATES, new String[]{COL_ID, COL_DATE, COL_SHIFT_TYPE,
                        COL_COMMENTS, COL_PATTERN_ID, COL_START_TIME, COL_END_TIME, COL_LENGTH,
                        COL_GAIN, COL_REMINDER, COL_TRADENAME,
                        COL_CATEGORY_ID, COL_CHAR_ID, COL_ICON_NAME,
                        COL_BG_NAME, COL_NAME, COL_CHAR_COLOR},
                "(" +COL_DATE + " IN (" + dates + ")) AND (" + COL_PATTERN_ID + " = " + patternId + ")",
                null, null, null, null);

        int count = c.getCount();
        //go to the first result
        c.moveToFirst();
        //loop through all columns of data query
        while (!c.isAfterLast()) {
            ShiftDate shift = new ShiftDate(c.getString(NUM_COL_DATE), c.getInt(NUM_COL_SHIFT_TYPE),
                    c.getString(NUM_COL_COMMENTS), c.getInt(NUM_COL_PATTERN_ID), c.getString(NUM_COL_START_TIME),
                    c.getString(NUM_COL_END_TIME), c.getDouble(NUM_COL_LENGTH), c.getDouble(NUM_COL_GAIN),
                    c.getInt(NUM_COL_REMINDER), c.getString(NUM_COL_TRADENAME),
                    c.getInt(NUM_COL_CATEGORY_ID), c.getString(NUM_COL_CHAR_ID),
                    c.getString(NUM_COL_ICON_NAME), c.getString(NUM_COL_BG_NAME),
                    c.getString(NUM_COL_NAME), c.getInt(NUM_COL_CHAR_COLOR));
            shift.setId(c.getInt(NUM_COL_ID));//give ID
            shifts.add(shift);
            c.moveToNext();
        }
        //The cursor must be closed
        if (c != null && !c.isClosed()) {
            c.close();
        }

        return shifts;
    }

    /**
     * Returns every row of one pattern in table order, without the Flag column.
     */
    public List<ShiftDate> getAllShiftWithPattern(int patternId) {
        List<ShiftDate> shifts = new ArrayList<>();

        final Cursor c;
        c = bdd.query(TABLE_DATES, new String[]{COL_ID, COL_DATE, COL_SHIFT_TYPE,
                        COL_COMMENTS, COL_PATTERN_ID, COL_START_TIME, COL_END_TIME, COL_LENGTH,
                        COL_GAIN, COL_REMINDER, COL_TRADENAME,
                        COL_CATEGORY_ID, COL_CHAR_ID, COL_ICON_NAME,
                        COL_BG_NAME, COL_NAME, COL_CHAR_COLOR},
                COL_PATTERN_ID + " = " + patternId, null, null, null, null);

        int count = c.getCount();
        //go to the first result
        c.moveToFirst();
        //loop through all columns of data query
        while (!c.isAfterLast()) {
            ShiftDate shift = new ShiftDate(c.getString(NUM_COL_DATE), c.getInt(NUM_COL_SHIFT_TYPE),
                    c.getString(NUM_COL_COMMENTS), c.getInt(NUM_COL_PATTERN_ID), c.getString(NUM_COL_START_TIME),
                    c.getString(NUM_COL_END_TIME), c.getDouble(NUM_COL_LENGTH), c.getDouble(NUM_COL_GAIN),
                    c.getInt(NUM_COL_REMINDER), c.getString(NUM_COL_TRADENAME),
                    c.getInt(NUM_COL_CATEGORY_ID), c.getString(NUM_COL_CHAR_ID),
                    c.getString(NUM_COL_ICON_NAME), c.getString(NUM_COL_BG_NAME),
                    c.getString(NUM_COL_NAME), c.getInt(NUM_COL_CHAR_COLOR));
            shift.setId(c.getInt(NUM_COL_ID));//give ID
            shifts.add(shift);
            c.moveToNext();
        }
        //The cursor must be closed
        if (c != null && !c.isClosed()) {
            c.close();
        }

        return shifts;
    }

    /**
     * Loads the whole table, across all patterns, into ShiftDate objects; with no ORDER BY, rows
     * come back in SQLite's own order.
     */
    public List<ShiftDate> getAllShifts() {
        List<ShiftDate> shifts = new ArrayList<>();
        final Cursor c;
        c = bdd.query(TABLE_DATES, new String[]{COL_ID, COL_DATE, COL_SHIFT_TYPE,
                        COL_COMMENTS, COL_PATTERN_ID, COL_START_TIME, COL_END_TIME, COL_LENGTH,
                        COL_GAIN, COL_REMINDER, COL_TRADENAME,
                        COL_CATEGORY_ID, COL_CHAR_ID, COL_ICON_NAME,
                        COL_BG_NAME, COL_NAME, COL_CHAR_COLOR},
                null,null,null,null,null);

        int count = c.getCount();
        //go to the first result
        c.moveToFirst();
        //loop through all columns of data query
        while (!c.isAfterLast()) {
            ShiftDate shift = new ShiftDate(c.getString(NUM_COL_DATE), c.getInt(NUM_COL_SHIFT_TYPE),
                    c.getString(NUM_COL_COMMENTS), c.getInt(NUM_COL_PATTERN_ID), c.getString(NUM_COL_START_TIME),
                    c.getString(NUM_COL_END_TIME), c.getDouble(NUM_COL_LENGTH), c.getDouble(NUM_COL_GAIN),
                    c.getInt(NUM_COL_REMINDER), c.getString(NUM_COL_TRADENAME),
                    c.getInt(NUM_COL_CATEGORY_ID), c.getString(NUM_COL_CHAR_ID),
                    c.getString(NUM_COL_ICON_NAME), c.getString(NUM_COL_BG_NAME),
                    c.getString(NUM_COL_NAME), c.getInt(NUM_COL_CHAR_COLOR));
            shift.setId(c.getInt(NUM_COL_ID));//give ID
            shifts.add(shift);
            c.moveToNext();
        }
        //The cursor must be closed
        if (c != null && !c.isClosed()) {
            c.close();
        }

        return shifts;
    }

    /**
     * Filters by pattern and exact ShiftType, with both numbers pasted into the WHERE clause.
     */
    public List<ShiftDate> getAllShiftWithType(int shiftType, int patternId) {
        List<ShiftDate> shifts = new ArrayList<>();
        final Cursor c;
        c = bdd.query(TABLE_DATES, new String[]{COL_ID, COL_DATE, COL_SHIFT_TYPE,
                        COL_COMMENTS, COL_PATTERN_ID, COL_START_TIME, COL_END_TIME, COL_LENGTH,
                        COL_GAIN, COL_REMINDER, COL_TRADENAME,
                        COL_CATEGORY_ID, COL_CHAR_ID, COL_ICON_NAME,
                        COL_BG_NAME, COL_NAME, COL_CHAR_COLOR},
                COL_PATTERN_ID + " = " + patternId + " AND "+ COL_SHIFT_TYPE + " = " + shiftType,null,null,null,null);

        int count = c.getCount();
        //go to the first result
        c.moveToFirst();
        //loop through all columns of data query
        while (!c.isAfterLast()) {
            ShiftDate shift = new ShiftDate(c.getString(NUM_COL_DATE), c.getInt(NUM_COL_SHIFT_TYPE),
                    c.getString(NUM_COL_COMMENTS), c.getInt(NUM_COL_PATTERN_ID), c.getString(NUM_COL_START_TIME),
                    c.getString(NUM_COL_END_TIME), c.getDouble(NUM_COL_LENGTH), c.getDouble(NUM_COL_GAIN),
                    c.getInt(NUM_COL_REMINDER), c.getString(NUM_COL_TRADENAME),
                    c.getInt(NUM_COL_CATEGORY_ID), c.getString(NUM_COL_CHAR_ID),
                    c.getString(NUM_COL_ICON_NAME), c.getString(NUM_COL_BG_NAME),
                    c.getString(NUM_COL_NAME), c.getInt(NUM_COL_CHAR_COLOR));
            shift.setId(c.getInt(NUM_COL_ID));//give ID
            shifts.add(shift);
            c.moveToNext();
        }
        //The cursor must be closed
        if (c != null && !c.isClosed()) {
            c.close();
        }

        return shifts;
    }

    /**
     * Filters by pattern and exact CategoryId.
     */
    public List<ShiftDate> getAllShiftWithCat(int cat, int patternId) {
        List<ShiftDate> shifts = new ArrayList<>();
        final Cursor c;
        c = bdd.query(TABLE_DATES, new String[]{COL_ID, COL_DATE, COL_SHIFT_TYPE,
                        COL_COMMENTS, COL_PATTERN_ID, COL_START_TIME, COL_END_TIME, COL_LENGTH,
                        COL_GAIN, COL_REMINDER, COL_TRADENAME,
                        COL_CATEGORY_ID, COL_CHAR_ID, COL_ICON_NAME,
                        COL_BG_NAME, COL_NAME, COL_CHAR_COLOR},
                COL_PATTERN_ID + " = " + patternId + " AND "+ COL_CATEGORY_ID + " = " + cat,null,null,null,null);

        int count = c.getCount();
        //go to the first result
        c.moveToFirst();
        //loop through all columns of data query
        while (!c.isAfterLast()) {
            ShiftDate shift = new ShiftDate(c.getString(NUM_COL_DATE), c.getInt(NUM_COL_SHIFT_TYPE),
                    c.getString(NUM_COL_COMMENTS), c.getInt(NUM_COL_PATTERN_ID), c.getString(NUM_COL_START_TIME),
                    c.getString(NUM_COL_END_TIME), c.getDouble(NUM_COL_LENGTH), c.getDouble(NUM_COL_GAIN),
                    c.getInt(NUM_COL_REMINDER), c.getString(NUM_COL_TRADENAME),
                    c.getInt(NUM_COL_CATEGORY_ID), c.getString(NUM_COL_CHAR_ID),
                    c.getString(NUM_COL_ICON_NAME), c.getString(NUM_COL_BG_NAME),
                    c.getString(NUM_COL_NAME), c.getInt(NUM_COL_CHAR_COLOR));
            shift.setId(c.getInt(NUM_COL_ID));//give ID
            shifts.add(shift);
            c.moveToNext();
        }
        //The cursor must be closed
        if (c != null && !c.isClosed()) {
            c.close();
        }

        return shifts;
    }

    /**
     * Same category filter as getAllShiftWithCat but with no pattern condition, so rows from every
     * pattern are returned.
     */
    public List<ShiftDate> getAllShiftWithCatAllPatterns(int cat) {
        List<ShiftDate> shifts = new ArrayList<>();
        final Cursor c;
        c = bdd.query(TABLE_DATES, new String[]{COL_ID, COL_DATE, COL_SHIFT_TYPE,
                        COL_COMMENTS, COL_PATTERN_ID, COL_START_TIME, COL_END_TIME, COL_LENGTH,
                        COL_GAIN, COL_REMINDER, COL_TRADENAME,
                        COL_CATEGORY_ID, COL_CHAR_ID, COL_ICON_NAME,
                        COL_BG_NAME, COL_NAME, COL_CHAR_COLOR},
                COL_CATEGORY_ID + " = " + cat,null,null,null,null);

        int count = c.getCount();
        //go to the first result
        c.moveToFirst();
        //loop through all columns of data query
        while (!c.isAfterLast()) {
            ShiftDate shift = new ShiftDate(c.getString(NUM_COL_DATE), c.getInt(NUM_COL_SHIFT_TYPE),
                    c.getString(NUM_COL_COMMENTS), c.getInt(NUM_COL_PATTERN_ID), c.getString(NUM_COL_START_TIME),
                    c.getString(NUM_COL_END_TIME), c.getDouble(NUM_COL_LENGTH), c.getDouble(NUM_COL_GAIN),
                    c.getInt(NUM_COL_REMINDER), c.getString(NUM_COL_TRADENAME),
                    c.getInt(NUM_COL_CATEGORY_ID), c.getString(NUM_COL_CHAR_ID),
                    c.getString(NUM_COL_ICON_NAME), c.getString(NUM_COL_BG_NAME),
                    c.getString(NUM_COL_NAME), c.getInt(NUM_COL_CHAR_COLOR));
            shift.setId(c.getInt(NUM_COL_ID));//give ID
            shifts.add(shift);
            c.moveToNext();
        }
        //The cursor must be closed
        if (c != null && !c.isClosed()) {
            c.close();
        }

        return shifts;
    }

    /**
     * Narrows a type and pattern query to one year, or to one month of it. The pattern assumes
     * dates stored as year-month-day with no zero padding, as the comments below show.
     */
    public List<ShiftDate> getAllShiftWithTypeAndDate(int shiftType, int patternId, int year, int month) {
        List<ShiftDate> shifts = new ArrayList<>();
        //If all the months are counted, we insert a % instead of month number
        //Otherwise we ask for strings like 2015-1-% for January
        //If we want to show all we ask for 2015-%
        String search;
        // Trace: year 2015 with month 0 gives "2015-%", matching the whole year. Month 1 gives
        // "2015-1-%", which matches "2015-1-5" but not "2015-10-5", because a dash must follow the
        // 1.
        if(month == 0){
            search = year + "-%";
        }else {
            search = year + "-" + month + "-%";
        }

        final Cursor c;
        c = bdd.query(TABLE_DATES, new String[]{COL_ID, COL_DATE, COL_SHIFT_TYPE,
                        COL_COMMENTS, COL_PATTERN_ID, COL_START_TIME, COL_END_TIME, COL_LENGTH,
                        COL_GAIN, COL_REMINDER, COL_TRADENAME,
                        COL_CATEGORY_ID, COL_CHAR_ID, COL_ICON_NAME,
                        COL_BG_NAME, COL_NAME, COL_CHAR_COLOR},
                COL_PATTERN_ID + " = " + patternId + " AND "+ COL_SHIFT_TYPE + " = " + shiftType + " AND " + COL_DATE + " LIKE '" + search + "'",
                null,null,null,COL_DATE + " ASC");

        int count = c.getCount();
        //go to the first result
        c.moveToFirst();
        //loop through all columns of data query
        while (!c.isAfterLast()) {
            // Rows arrive sorted by Date as text, so within a month "2015-1-10" comes before
            // "2015-1-2".
            ShiftDate shift = new ShiftDate(c.getString(NUM_COL_DATE), c.getInt(NUM_COL_SHIFT_TYPE),
                    c.getString(NUM_COL_COMMENTS), c.getInt(NUM_COL_PATTERN_ID), c.getString(NUM_COL_START_TIME),
                    c.getString(NUM_COL_END_TIME), c.getDouble(NUM_COL_LENGTH), c.getDouble(NUM_COL_GAIN),
                    c.getInt(NUM_COL_REMINDER), c.getString(NUM_COL_TRADENAME),
                    c.getInt(NUM_COL_CATEGORY_ID), c.getString(NUM_COL_CHAR_ID),
                    c.getString(NUM_COL_ICON_NAME), c.getString(NUM_COL_BG_NAME),
                    c.getString(NUM_COL_NAME), c.getInt(NUM_COL_CHAR_COLOR));
            shift.setId(c.getInt(NUM_COL_ID));//give ID
            shifts.add(shift);
            c.moveToNext();
        }
        //The cursor must be closed
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return shifts;
    }

    /**
     * Same year or month search as getAllShiftWithTypeAndDate, but filtered by CategoryId instead
     * of ShiftType.
     */
    public List<ShiftDate> getAllShiftWithCatAndDate(int cat, int patternId, int year, int month) {
        List<ShiftDate> shifts = new ArrayList<>();
        //If all the months are counted, we insert a % instead of month number
        //Otherwise we ask for strings like 2015-1-% for January
        //If we want to show all we ask for 2015-%
        String search;
        // month 0 selects the whole year; for example year 2016 and month 3 give the pattern
        // "2016-3-%".
        if(month == 0){
            search = year + "-%";
        }else {
            search = year + "-" + month + "-%";
        }

        final Cursor c;
        c = bdd.query(TABLE_DATES, new String[]{COL_ID, COL_DATE, COL_SHIFT_TYPE,
                        COL_COMMENTS, COL_PATTERN_ID, COL_START_TIME, COL_END_TIME, COL_LENGTH,
                        COL_GAIN, COL_REMINDER, COL_TRADENAME,
                        COL_CATEGORY_ID, COL_CHAR_ID, COL_ICON_NAME,
                        COL_BG_NAME, COL_NAME, COL_CHAR_COLOR},
                COL_PATTERN_ID + " = " + patternId + " AND "+ COL_CATEGORY_ID + " = " + cat + " AND " + COL_DATE + " LIKE '" + search + "'",
                null,null,null,COL_DATE + " ASC");

        int count = c.getCount();
        //go to the first result
        c.moveToFirst();
        //loop through all columns of data query
        while (!c.isAfterLast()) {
            ShiftDate shift = new ShiftDate(c.getString(NUM_COL_DATE), c.getInt(NUM_COL_SHIFT_TYPE),
                    c.getString(NUM_COL_COMMENTS), c.getInt(NUM_COL_PATTERN_ID), c.getString(NUM_COL_START_TIME),
                    c.getString(NUM_COL_END_TIME), c.getDouble(NUM_COL_LENGTH), c.getDouble(NUM_COL_GAIN),
                    c.getInt(NUM_COL_REMINDER), c.getString(NUM_COL_TRADENAME),
                    c.getInt(NUM_COL_CATEGORY_ID), c.getString(NUM_COL_CHAR_ID),
                    c.getString(NUM_COL_ICON_NAME), c.getString(NUM_COL_BG_NAME),
                    c.getString(NUM_COL_NAME), c.getInt(NUM_COL_CHAR_COLOR));
            shift.setId(c.getInt(NUM_COL_ID));//give ID
            shifts.add(shift);
            c.moveToNext();
        }
        //The cursor must be closed
        if (c != null && !c.isClosed()) {
            c.close();
        }

        return shifts;
    }

    /**
     * Returns one row per distinct TradeName among rows of the pattern whose CategoryId is 9 or
     * 10. The != '' test also drops NULL trade names, because comparing NULL yields NULL. With
     * GROUP BY, SQLite takes the other columns of each result from one row of its group.
     */
    public List<ShiftDate> getAllShiftTradeGroup(int patternId) {
        List<ShiftDate> shifts = new ArrayList<>();

        final Cursor c;
        c = bdd.query(TABLE_DATES, new String[]{COL_ID, COL_DATE, COL_SHIFT_TYPE,
                        COL_COMMENTS, COL_PATTERN_ID, COL_START_TIME, COL_END_TIME, COL_LENGTH,
                        COL_GAIN, COL_REMINDER, COL_TRADENAME,
                        COL_CATEGORY_ID, COL_CHAR_ID, COL_ICON_NAME,
                        COL_BG_NAME, COL_NAME, COL_CHAR_COLOR},
                COL_PATTERN_ID + " = " + patternId + " AND ("+ COL_CATEGORY_ID + " = 9 OR "
                        + COL_CATEGORY_ID + " = 10) AND "+ COL_TRADENAME +" != ''",null,
                COL_TRADENAME,null,COL_DATE + " ASC");

        int count = c.getCount();
        //go to the first result
        c.moveToFirst();
        //loop through all columns of data query
        while (!c.isAfterLast()) {
            ShiftDate shift = new ShiftDate(c.getString(NUM_COL_DATE), c.getInt(NUM_COL_SHIFT_TYPE),
                    c.getString(NUM_COL_COMMENTS), c.getInt(NUM_COL_PATTERN_ID), c.getString(NUM_COL_START_TIME),
                    c.getString(NUM_COL_END_TIME), c.getDouble(NUM_COL_LENGTH), c.getDouble(NUM_COL_GAIN),
                    c.getInt(NUM_COL_REMINDER), c.getString(NUM_COL_TRADENAME),
                    c.getInt(NUM_COL_CATEGORY_ID), c.getString(NUM_COL_CHAR_ID),
                    c.getString(NUM_COL_ICON_NAME), c.getString(NUM_COL_BG_NAME),
                    c.getString(NUM_COL_NAME), c.getInt(NUM_COL_CHAR_COLOR));
            shift.setId(c.getInt(NUM_COL_ID));//give ID
            shifts.add(shift);
            c.moveToNext();
        }
        //The cursor must be closed
        if (c != null && !c.isClosed()) {
            c.close();
        }

        return shifts;
    }

    /**
     * Same grouping as the one-argument overload, limited to dates matching "year-%"; for example
     * year 2015 gives "2015-%". The result is ordered by Date as text.
     */
    public List<ShiftDate> getAllShiftTradeGroup(int patternId, int year) {
        String search = year + "-%";

        List<ShiftDate> shifts = new ArrayList<>();

        final Cursor c;
        c = bdd.query(TABLE_DATES, new String[]{COL_ID, COL_DATE, COL_SHIFT_TYPE,
                        COL_COMMENTS, COL_PATTERN_ID, COL_START_TIME, COL_END_TIME, COL_LENGTH,
                        COL_GAIN, COL_REMINDER, COL_TRADENAME,
                        COL_CATEGORY_ID, COL_CHAR_ID, COL_ICON_NAME,
                        COL_BG_NAME, COL_NAME, COL_CHAR_COLOR},
                COL_PATTERN_ID + " = " + patternId + " AND ("+ COL_CATEGORY_ID + " = 9 OR "
                        + COL_CATEGORY_ID + " = 10) AND "+ COL_TRADENAME +" != '' AND " + COL_DATE + " LIKE '" + search + "'",
                null,COL_TRADENAME,null,COL_DATE + " ASC");

        int count = c.getCount();
        //go to the first result
        c.moveToFirst();
        //loop through all columns of data query
        while (!c.isAfterLast()) {
            ShiftDate shift = new ShiftDate(c.getString(NUM_COL_DATE), c.getInt(NUM_COL_SHIFT_TYPE),
                    c.getString(NUM_COL_COMMENTS), c.getInt(NUM_COL_PATTERN_ID), c.getString(NUM_COL_START_TIME),
                    c.getString(NUM_COL_END_TIME), c.getDouble(NUM_COL_LENGTH), c.getDouble(NUM_COL_GAIN),
                    c.getInt(NUM_COL_REMINDER), c.getString(NUM_COL_TRADENAME),
                    c.getInt(NUM_COL_CATEGORY_ID), c.getString(NUM_COL_CHAR_ID),
                    c.getString(NUM_COL_ICON_NAME), c.getString(NUM_COL_BG_NAME),
                    c.getString(NUM_COL_NAME), c.getInt(NUM_COL_CHAR_COLOR));
            shift.setId(c.getInt(NUM_COL_ID));//give ID
            shifts.add(shift);
            c.moveToNext();
        }
        //The cursor must be closed
        if (c != null && !c.isClosed()) {
            c.close();
        }

        return shifts;
    }

    /**
     * Returns every row, not one per group, for a single trade name in the given year and pattern,
     * under the same category and non-empty name rules. The name is bound; a null tradeName
     * becomes the text "null" through String.valueOf.
     */
    public List<ShiftDate> getAllShiftTradeName(int patternId, int year, String tradeName) {
        String search = year + "-%";

        List<ShiftDate> shifts = new ArrayList<>();

        final Cursor c;
        c = bdd.query(TABLE_DATES, new String[]{COL_ID, COL_DATE, COL_SHIFT_TYPE,
                        COL_COMMENTS, COL_PATTERN_ID, COL_START_TIME, COL_END_TIME, COL_LENGTH,
                        COL_GAIN, COL_REMINDER, COL_TRADENAME,
                        COL_CATEGORY_ID, COL_CHAR_ID, COL_ICON_NAME,
                        COL_BG_NAME, COL_NAME, COL_CHAR_COLOR},
                COL_PATTERN_ID + " = " + patternId + " AND ("+ COL_CATEGORY_ID + " = 9 OR "
                        + COL_CATEGORY_ID + " = 10) AND "+ COL_TRADENAME +" != '' AND "
                        + COL_DATE + " LIKE '" + search + "' AND " + COL_TRADENAME + " = ?",
                new String[]{String.valueOf(tradeName)},null,null,COL_DATE + " ASC");

        int count = c.getCount();
        //go to the first result
        c.moveToFirst();
        //loop through all columns of data query
        while (!c.isAfterLast()) {
            ShiftDate shift = new ShiftDate(c.getString(NUM_COL_DATE), c.getInt(NUM_COL_SHIFT_TYPE),
                    c.getString(NUM_COL_COMMENTS), c.getInt(NUM_COL_PATTERN_ID), c.getString(NUM_COL_START_TIME),
                    c.getString(NUM_COL_END_TIME), c.getDouble(NUM_COL_LENGTH), c.getDouble(NUM_COL_GAIN),
                    c.getInt(NUM_COL_REMINDER), c.getString(NUM_COL_TRADENAME),
                    c.getInt(NUM_COL_CATEGORY_ID), c.getString(NUM_COL_CHAR_ID),
                    c.getString(NUM_COL_ICON_NAME), c.getString(NUM_COL_BG_NAME),
                    c.getString(NUM_COL_NAME), c.getInt(NUM_COL_CHAR_COLOR));
            shift.setId(c.getInt(NUM_COL_ID));//give ID
            shifts.add(shift);
            c.moveToNext();
        }
        //The cursor must be closed
        if (c != null && !c.isClosed()) {
            c.close();
        }

        return shifts;
    }

    /**
     * Serialises the whole table as one string per row. The fields are joined by ';' in projection
     * order, from _id to CharColor, without Flag.
     */
    public List<String> selectAll() {
        final Cursor c;
        List<String> list = new ArrayList<String>();
        c = bdd.query(TABLE_DATES, new String[] {COL_ID, COL_DATE, COL_SHIFT_TYPE,
                COL_COMMENTS, COL_PATTERN_ID, COL_START_TIME, COL_END_TIME, COL_LENGTH,
                COL_GAIN, COL_REMINDER, COL_TRADENAME,
                COL_CATEGORY_ID, COL_CHAR_ID, COL_ICON_NAME,
                COL_BG_NAME, COL_NAME, COL_CHAR_COLOR},
                null, null, null, null, null);
        if (c.moveToFirst()){
            do{

                // Length and Gain go through getDouble, so a stored 8 prints as "8.0". A NULL text
                // column prints as "null", and a NULL read by getDouble or getInt prints as 0.
                list.add(c.getString(0) + ";" + c.getString(1) + ";" + c.getString(2) + ";"
                + c.getString(3) + ";" + c.getString(4) + ";" + c.getString(5) + ";" + c.getString(6)
                        + ";" + c.getDouble(7) + ";" + c.getDouble(8) + ";" + c.getInt(9) + ";" + c.getString(10)
                        + ";" + c.getInt(11) + ";" + c.getString(12) + ";" + c.getString(13) + ";"
                        + c.getString(14) + ";" + c.getString(15) + ";" + c.getInt(16));
            } while(c.moveToNext());
        }

        if (c != null && !c.isClosed()) {
            c.close();
        }
        return list;

    }

    //Cursor to DateShift
    private ShiftDate cursorToDate(Cursor c) {
        //If no elements
        if (c.getCount() == 0){
            // Returns null for an empty result but still closes the cursor, so the caller never
            // has to close it in either case.
            c.close();
            return null;
        }else {

            //Put the cursor on the first
            c.moveToFirst();

            // Only the first row is read; any further matches are ignored. Index 17 (Flag) is
            // read, so the cursor passed in must include that column.
            ShiftDate date = new ShiftDate();

            date.setId(c.getInt(NUM_COL_ID));
            date.setDate(c.getString(NUM_COL_DATE));
            date.setShiftType(c.getInt(NUM_COL_SHIFT_TYPE));
            date.setComments(c.getString(NUM_COL_COMMENTS));
            date.setPatternId(c.getInt(NUM_COL_PATTERN_ID));
            date.setStartTime(c.getString(NUM_COL_START_TIME));
            date.setEndTime(c.getString(NUM_COL_END_TIME));
            date.setLength(c.getDouble(NUM_COL_LENGTH));
            date.setGain(c.getDouble(NUM_COL_GAIN));
            date.setReminder(c.getInt(NUM_COL_REMINDER));
            date.setTradeName(c.getString(NUM_COL_TRADENAME));
            date.setCategoryId(c.getInt(NUM_COL_CATEGORY_ID));
            date.setCharId(c.getString(NUM_COL_CHAR_ID));
            date.setIconName(c.getString(NUM_COL_ICON_NAME));
            date.setBgName(c.getString(NUM_COL_BG_NAME));
            date.setName(c.getString(NUM_COL_NAME));
            date.setCharColor(c.getInt(NUM_COL_CHAR_COLOR));
            date.setFlag(c.getInt(NUM_COL_FLAG));
            //Close the cursor
            c.close();
            return date;
        }
    }

    /*The methods bellow are only for rotations*/

    //Get all objects with a given flag
    public List<String> getRotationViaFlag(int flag) {
        // Returns rows whose Flag equals flag, in the same ';' string format as selectAll. Flag is
        // in the projection but is not added to the string.
        final Cursor cursor;
        List<String> shifts = new ArrayList<String>();


        cursor = bdd.query(TABLE_DATES, new String[] {COL_ID, COL_DATE, COL_SHIFT_TYPE,
                COL_COMMENTS, COL_PATTERN_ID, COL_START_TIME, COL_END_TIME, COL_LENGTH,
                COL_GAIN, COL_REMINDER, COL_TRADENAME,
                COL_CATEGORY_ID, COL_CHAR_ID, COL_ICON_NAME,
                COL_BG_NAME, COL_NAME, COL_CHAR_COLOR, COL_FLAG},
                COL_FLAG + " = " + flag, null, null, null, null);
        if (cursor.moveToFirst()){
            do{

                shifts.add(cursor.getString(0) + ";" + cursor.getString(1) + ";" + cursor.getString(2) + ";"
                        + cursor.getString(3) + ";" + cursor.getString(4) + ";" + cursor.getString(5) + ";" + cursor.getString(6)
                        + ";" + cursor.getDouble(7) + ";" + cursor.getDouble(8) + ";" + cursor.getInt(9) + ";" + cursor.getString(10)
                        + ";" + cursor.getInt(11) + ";" + cursor.getString(12) + ";" + cursor.getString(13) + ";"
                        + cursor.getString(14) + ";" + cursor.getString(15) + ";" + cursor.getInt(16));
            } while(cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return shifts;

    }

    //Get all objects with a given flag
    public List<ShiftDate> getRotationViaFlagComplete(int flag) {
        // Same filter as getRotationViaFlag, but each row becomes a full ShiftDate, including its
        // Flag, instead of a string.
        final Cursor cursor;
        List<ShiftDate> shifts = new ArrayList<ShiftDate>();


        cursor = bdd.query(TABLE_DATES, new String[] {COL_ID, COL_DATE, COL_SHIFT_TYPE,
                COL_COMMENTS, COL_PATTERN_ID, COL_START_TIME, COL_END_TIME, COL_LENGTH,
                COL_GAIN, COL_REMINDER, COL_TRADENAME,
                COL_CATEGORY_ID, COL_CHAR_ID, COL_ICON_NAME,
                COL_BG_NAME, COL_NAME, COL_CHAR_COLOR, COL_FLAG},
                COL_FLAG + " = " + flag, null, null, null, null);
        if (cursor.moveToFirst()){
            do{

                // The helper reads the current row without moving or closing the cursor, so the
                // loop here keeps control of both; each call creates a new object, so the list
                // entries are distinct.
                shifts.add(cursorToRotationNoClose(cursor));
            } while(cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return shifts;

    }

    //Cursor to rotation without closing, reading the current row
    private ShiftDate cursorToRotationNoClose(Cursor c) {
        //If no elements
        if (c.getCount() == 0){
            // Returns null on an empty cursor and leaves the cursor open in both branches; closing
            // it is the caller's job.
            return null;
        }else {
            // Builds the object in the shared field date rather than a local, so that field ends
            // up holding the last row converted.
            date = new ShiftDate();

            date.setId(c.getInt(NUM_COL_ID));
            date.setDate(c.getString(NUM_COL_DATE));
            date.setShiftType(c.getInt(NUM_COL_SHIFT_TYPE));
            date.setComments(c.getString(NUM_COL_COMMENTS));
            date.setPatternId(c.getInt(NUM_COL_PATTERN_ID));
            date.setStartTime(c.getString(NUM_COL_START_TIME));
            date.setEndTime(c.getString(NUM_COL_END_TIME));
            date.setLength(c.getDouble(NUM_COL_LENGTH));
            date.setGain(c.getDouble(NUM_COL_GAIN));
            date.setReminder(c.getInt(NUM_COL_REMINDER));
            date.setTradeName(c.getString(NUM_COL_TRADENAME));
            date.setCategoryId(c.getInt(NUM_COL_CATEGORY_ID));
            date.setCharId(c.getString(NUM_COL_CHAR_ID));
            date.setIconName(c.getString(NUM_COL_ICON_NAME));
            date.setBgName(c.getString(NUM_COL_BG_NAME));
            date.setName(c.getString(NUM_COL_NAME));
            date.setCharColor(c.getInt(NUM_COL_CHAR_COLOR));
            date.setFlag(c.getInt(NUM_COL_FLAG));
            return date;
        }
    }

    //Get last
    public ShiftDate getLastLocationId(){
        // Stays null when the table is empty, which is the value returned in that case.
        ShiftDate shift = null;
        // Ordering by _id descending with LIMIT 1 picks the row with the highest id, which is the
        // most recently inserted one when ids are assigned by SQLite.
        String query = "SELECT * FROM "+TABLE_DATES+" ORDER BY "+COL_ID+" DESC LIMIT 1;";

        Cursor c = bdd.rawQuery(query, null);
        // SELECT * returns physical table columns, so the NUM_COL indices here are only correct
        // when the table's column order matches ALL_COLUMN_KEYS.
        if(c !=  null &&  c.moveToFirst())
        {
            shift = new ShiftDate();

            shift.setId(c.getInt(NUM_COL_ID));
            shift.setDate(c.getString(NUM_COL_DATE));
            shift.setShiftType(c.getInt(NUM_COL_SHIFT_TYPE));
            shift.setComments(c.getString(NUM_COL_COMMENTS));
            shift.setPatternId(c.getInt(NUM_COL_PATTERN_ID));
            shift.setStartTime(c.getString(NUM_COL_START_TIME));
            shift.setEndTime(c.getString(NUM_COL_END_TIME));
            shift.setLength(c.getDouble(NUM_COL_LENGTH));
            shift.setGain(c.getDouble(NUM_COL_GAIN));
            shift.setReminder(c.getInt(NUM_COL_REMINDER));
            shift.setTradeName(c.getString(NUM_COL_TRADENAME));
            shift.setCategoryId(c.getInt(NUM_COL_CATEGORY_ID));
            shift.setCharId(c.getString(NUM_COL_CHAR_ID));
            shift.setIconName(c.getString(NUM_COL_ICON_NAME));
            shift.setBgName(c.getString(NUM_COL_BG_NAME));
            shift.setName(c.getString(NUM_COL_NAME));
            shift.setCharColor(c.getInt(NUM_COL_CHAR_COLOR));
            shift.setFlag(c.getInt(NUM_COL_FLAG));
        }

        if (c != null && !c.isClosed()) {
            c.close();
        }
        return shift;
    }
}
