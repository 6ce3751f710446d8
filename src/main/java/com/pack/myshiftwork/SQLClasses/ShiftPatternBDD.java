/*
 * Stores shift patterns (id, name, flag) in the table_patterns SQLite table and keeps the selected
 * pattern id in default shared preferences. open() must run before any other call, because it
 * creates both the database handle and the preferences handle that the other methods read. close()
 * releases the database before the parent closes. Each delete path can first pass the ids of the
 * rows it is about to remove to insertDeletedData, tagged TABLE_PATTERNS. Single-row lookups go
 * through cursorToPattern, which closes its cursor; the list methods close their own cursor, while
 * getAllPatterns hands an open one to the caller.
 */
package com.pack.myshiftwork.SQLClasses;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.pack.myshiftwork.Entities.ShiftPatternEnt;
import com.pack.myshiftwork.Entities.SyncDeletedObject;
import com.pack.myshiftwork.ShiftPattern;

import java.util.ArrayList;
import java.util.List;

public class ShiftPatternBDD extends SyncDeletedBDD {
	public static final String NOM_BDD = "patterns.db";
	public static final Object[] dbLock = new Object[0];

	private static final int VERSION_BDD = 3;

	private static final String TABLE_PATTERNS = "table_patterns";
	/**
	 * The order here must match the NUM_COL_ indexes below, because rows read with these keys are
	 * indexed by position.
	 */
	public static final String[] ALL_COLUMN_KEYS = { "_id", "Name", "Flag" };

	private static final String COL_ID = "_id";
	private static final int NUM_COL_ID = 0;
	private static final String COL_NAME = "Name";
	private static final int NUM_COL_NAME = 1;
	private static final String COL_FLAG = "Flag";
	private static final int NUM_COL_FLAG = 2;

	private SQLiteDatabase bdd;

	ShiftPattern pattern;

	SharedPreferences sharedPreferences;

	private ShiftPatternSQLite shiftPatternSQLite;


	/**
	 * The database itself is obtained from this helper in open(), not here.
	 */
	public ShiftPatternBDD(Context context) {
		super(context);
		this.context = context;
		shiftPatternSQLite = new ShiftPatternSQLite(context, NOM_BDD, null, VERSION_BDD);
	}

	@Override
	public void open() {
		super.open();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		bdd = shiftPatternSQLite.getWritableDatabase();
	}

	@Override
	public void close() {
		bdd.close();
		super.close();
	}

	@Override
	public SQLiteDatabase getBDD() {
		return bdd;
	}

	/**
	 * Lets SQLite assign _id. insertOrThrow returns the new row id and raises
	 * SQLiteConstraintException instead of returning -1 when a constraint fails.
	 */
	public long insertShiftPattern(ShiftPattern shiftPattern) throws SQLiteConstraintException {
		ContentValues values = new ContentValues();
		values.put(COL_NAME, shiftPattern.getName());
		values.put(COL_FLAG, shiftPattern.getFlag());
		return bdd.insertOrThrow(TABLE_PATTERNS, null, values);
	}

	/**
	 * Unlike insertShiftPattern, this keeps the _id from the received datum rather than letting
	 * SQLite assign one. Any constraint failure is thrown, not returned as -1.
	 */
	public long insertShiftPatternUsingShiftPatternEnt(ShiftPatternEnt.Datum shiftPattern) throws SQLiteConstraintException {
		ContentValues values = new ContentValues();
		values.put(COL_ID, shiftPattern.getCOLID());
		values.put(COL_NAME, shiftPattern.getCOLNAME());
		values.put(COL_FLAG, shiftPattern.getFlag());
		return bdd.insertOrThrow(TABLE_PATTERNS, null, values);
	}

	/**
	 * Matches the row by the datum's own _id and rewrites all three columns. The returned value is
	 * the int count of updated rows, 0 when that id is absent.
	 */
	public long updateShiftPatternUsingShiftPatternEnt(ShiftPatternEnt.Datum shiftPattern) throws SQLiteConstraintException {
		ContentValues values = new ContentValues();
		values.put(COL_ID, shiftPattern.getCOLID());
		values.put(COL_NAME, shiftPattern.getCOLNAME());
		values.put(COL_FLAG, shiftPattern.getFlag());
		return bdd.update(TABLE_PATTERNS, values, COL_ID + " = " + shiftPattern.getCOLID(), null);
	}

	/**
	 * Returns the number of rows changed, 0 if no row has this id; _id itself is left untouched.
	 */
	public int updateShiftPattern(int id, ShiftPattern shiftPattern) {
		ContentValues values = new ContentValues();
		values.put(COL_NAME, shiftPattern.getName());
		values.put(COL_FLAG, shiftPattern.getFlag());
		return bdd.update(TABLE_PATTERNS, values, COL_ID + " = " + id, null);
	}

	/**
	 * With allowStorageInSyncDelete false, the row is deleted without being recorded. Returns the
	 * number of rows deleted, 0 when no row matches.
	 */
	public int removeShiftPatternWithID(int id, boolean allowStorageInSyncDelete) {
		if(allowStorageInSyncDelete) {
			String selectQuery = "SELECT * FROM " + TABLE_PATTERNS + " WHERE " + COL_ID + " = " + id;
			Cursor c = bdd.rawQuery(selectQuery, null);
			if (c.moveToFirst()) {
				do {
					super.insertDeletedData(new SyncDeletedObject(-1L, c.getLong(0), "TABLE_PATTERNS"));
				} while (c.moveToNext());
			}
			c.close();
		}
		return bdd.delete(TABLE_PATTERNS, COL_ID + " = " + id, null);
	}

	/**
	 * Row _id 1 is never recorded or removed, and 1 is also the default returned by
	 * getSelectedPatternId. For example, with ids 1, 2 and 5, ids 2 and 5 are recorded and
	 * deleted, and 2 is returned.
	 */
	@Override
	public int deleteAll() {
		String selectQuery = "SELECT * FROM " + TABLE_PATTERNS + " WHERE " + COL_ID + " != 1";
		Cursor c = bdd.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {
			do {
				super.insertDeletedData(new SyncDeletedObject(-1L, c.getLong(0), "TABLE_PATTERNS"));
			} while (c.moveToNext());
		}
		c.close();
		return bdd.delete(TABLE_PATTERNS, COL_ID + " != 1", null);
	}

	/**
	 * The name is bound as a LIKE argument, so % and _ in it act as wildcards and ASCII letters
	 * match case-insensitively. Only the first matching row is returned, or null.
	 */
	public ShiftPattern getPatternWithName(String name) {
		Cursor c = bdd.query(TABLE_PATTERNS, new String[]{COL_ID, COL_NAME, COL_FLAG} , COL_NAME + " LIKE ?", new String[]{name}, null, null, null);
		return cursorToPattern(c);
	}

	/**
	 * Drops the table itself, not just its rows, and records nothing for sync; later queries fail
	 * until the table is created again.
	 */
	public void dropTable(){
		bdd.execSQL("DROP TABLE " + TABLE_PATTERNS);
	}

	public ShiftPattern getPatternWithId(int id){
		Cursor c = bdd.query(TABLE_PATTERNS, new String[]{COL_ID, COL_NAME, COL_FLAG} , COL_ID + " = " + id, null, null, null, null);
		return cursorToPattern(c);
	}

	/**
	 * The cursor is returned open and unread; the caller must close it.
	 */
	public Cursor getAllPatterns(){
		Cursor c = bdd.query(TABLE_PATTERNS, new String[]{COL_ID, COL_NAME, COL_FLAG} , null, null, null, null, null);
		return c;
	}

	/**
	 * Each entry is "id;name" and the flag is left out; for example, a row with _id 3 and Name
	 * Nights gives "3;Nights".
	 */
	public List<String> selectAll(){
		List<String> tableData = new ArrayList<String>();
		Cursor c = bdd.query(TABLE_PATTERNS, ALL_COLUMN_KEYS, null, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				tableData.add(c.getString(NUM_COL_ID) + ";" + c.getString(NUM_COL_NAME));
			} while (c.moveToNext());
		}
		if (c!= null && !c.isClosed()) {
		    c.close();
		}
		return tableData;
	}

	/**
	 * Same format as selectAll, skipping the row whose _id equals oneId.
	 */
	public List<String> selectAllExceptOne(int oneId){
		List<String> tableData = new ArrayList<String>();
		Cursor c = bdd.query(TABLE_PATTERNS, ALL_COLUMN_KEYS, COL_ID + " != " + oneId, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				tableData.add(c.getString(NUM_COL_ID) + ";" + c.getString(NUM_COL_NAME));
			} while (c.moveToNext());
		}
		if (c!= null && !c.isClosed()) {
		    c.close();
		}
		return tableData;
	}

	/**
	 * Reads only the first row and closes the cursor on both the empty and the found path, so
	 * callers must not reuse it.
	 */
	private ShiftPattern cursorToPattern(Cursor c){
		if (c.getCount() == 0) {
			c.close();
			return null;
		}

		c.moveToFirst();
		ShiftPattern pattern = new ShiftPattern();
		pattern.setId(c.getInt(NUM_COL_ID));
		pattern.setName(c.getString(NUM_COL_NAME));
		pattern.setFlag(c.getInt(NUM_COL_FLAG));
		c.close();
		return pattern;
	}

	/**
	 * Reads the row the cursor is already on, leaving its position and closing to the caller. Each
	 * call stores a new ShiftPattern in the pattern field, so list entries are distinct objects.
	 */
	private ShiftPattern cursorToPatternNoClose(Cursor c){
		if (c.getCount() == 0)
			return null;

		pattern = new ShiftPattern();
		pattern.setId(c.getInt(NUM_COL_ID));
		pattern.setName(c.getString(NUM_COL_NAME));
		pattern.setFlag(c.getInt(NUM_COL_FLAG));
		return pattern;
	}

	/**
	 * Returns "id;name" entries for rows with this Flag value; the empty branch leaves the list
	 * empty when nothing matches.
	 */
	public List<String> getPatternViaFlag(int flag) {
		List<String> tableData = new ArrayList<String>();
		Cursor c = bdd.query(TABLE_PATTERNS, ALL_COLUMN_KEYS, COL_FLAG + " = " + flag , null, null, null, null);
		if (!c.moveToFirst()) {
		}
		else{
			do{
				tableData.add(c.getString(NUM_COL_ID) + ";" + c.getString(NUM_COL_NAME));
			}while (c.moveToNext());
		}
		if (c!= null && !c.isClosed()) {
		    c.close();
		}
		return tableData;
	}
	
	/**
	 * Builds full ShiftPattern objects by stepping the cursor and letting cursorToPatternNoClose
	 * read each row.
	 */
	public List<ShiftPattern> getPatternViaFlagComplete(int flag) {
		List<ShiftPattern> tableData = new ArrayList<ShiftPattern>();
		Cursor c = bdd.query(TABLE_PATTERNS, ALL_COLUMN_KEYS, COL_FLAG + " = " + flag , null, null, null, null);
		if (!c.moveToFirst()) {
		}
		else{
			do{
				tableData.add(cursorToPatternNoClose(c));
			}while (c.moveToNext());
		}
		if (c!= null && !c.isClosed()) {
		    c.close();
		}
		return tableData;
	}

	/**
	 * Reads the key selectedPos, defaulting to 1 when nothing was saved. sharedPreferences is only
	 * set in open(), so this needs an opened instance.
	 */
	public int getSelectedPatternId() {
		return (sharedPreferences.getInt("selectedPos", 1));
	}

	/**
	 * commit() writes synchronously; its success flag is ignored.
	 */
	public void setSelectedPatternId(int position) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("selectedPos", position);
		editor.commit();
	}
}
