/*
 * Stores shift rotations (name, day count, owning pattern id, last date, last day number, flag) in
 * table_rotations, with the same open, query, close lifecycle as the pattern store. open() must be
 * called first because it creates the database handle all methods use, and close() releases it
 * before the parent closes. Delete methods can pass each removed row's id to insertDeletedData
 * with the tag TABLE_ROTATIONS before deleting, and deleteAllWithPattern removes every rotation
 * linked to one pattern. Single lookups go through cursorToRotation, which closes its cursor, and
 * flag lists go through cursorToRotationNoClose. getAllRotations leaves its cursor for the caller
 * to close.
 */
package com.pack.myshiftwork.SQLClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.pack.myshiftwork.Entities.ShiftRotationEnt;
import com.pack.myshiftwork.Entities.SyncDeletedObject;
import com.pack.myshiftwork.ShiftRotation;

import java.util.ArrayList;
import java.util.List;

public class ShiftRotationBDD extends SyncDeletedBDD {
	public static final String NOM_BDD = "rotations.db";
	public static final Object[] dbLock = new Object[0];

	private static final int VERSION_BDD = 4;

	private static final String TABLE_ROTATIONS = "table_rotations";

	/**
	 * Positions here must match the NUM_COL_ indexes, since the queries below use this array and
	 * read columns by index.
	 */
	public static final String[] ALL_COLUMN_KEYS = { "_id", "Name", "Days", "PatternId", "LastDate", "LastNumDay", "Flag" };

	private static final String COL_ID = "_id";
	private static final int NUM_COL_ID = 0;
	private static final String COL_NAME = "Name";
	private static final int NUM_COL_NAME = 1;
	private static final String COL_DAYS = "Days";
	private static final int NUM_COL_DAYS = 2;
	private static final String COL_PATTERN_ID = "PatternId";
	private static final int NUM_COL_PATTERN_ID = 3;
	private static final String COL_LAST_DATE = "LastDate";
	private static final int NUM_COL_LAST_DATE = 4;
	private static final String COL_LAST_NUM_DAY = "LastNumDay";
	private static final int NUM_COL_LAST_NUM_DAY = 5;
	private static final String COL_FLAG = "Flag";
	private static final int NUM_COL_FLAG = 6;

	private SQLiteDatabase bdd;

	private ShiftRotationSQLite shiftRotationSQLite;

	ShiftRotation rotation;


	/**
	 * The database itself is obtained from the helper in open().
	 */
	public ShiftRotationBDD(Context context) {
		super(context);
		shiftRotationSQLite = new ShiftRotationSQLite(context, NOM_BDD, null, VERSION_BDD);
	}

	@Override
	public void open() {
		super.open();
		bdd = shiftRotationSQLite.getWritableDatabase();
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
	 * Lets SQLite assign _id. Plain insert returns -1 on a failed insert instead of throwing,
	 * unlike the datum variant below.
	 */
	public long insertShiftRotation(ShiftRotation shiftRotation) {
		ContentValues values = new ContentValues();
		values.put(COL_NAME, shiftRotation.getName());
		values.put(COL_DAYS, shiftRotation.getDays());
		values.put(COL_PATTERN_ID, shiftRotation.getPatternId());
		values.put(COL_LAST_DATE, shiftRotation.getLastDate());
		values.put(COL_LAST_NUM_DAY, shiftRotation.getLastNumDay());
		values.put(COL_FLAG, shiftRotation.getFlag());
		return bdd.insert(TABLE_ROTATIONS, null, values);
	}

	/**
	 * Keeps the _id from the received datum. A constraint failure is thrown as
	 * SQLiteConstraintException rather than returned as -1.
	 */
	public long insertShiftRotationUsingShiftRotationEnt(ShiftRotationEnt.Datum shiftRotation) {
		ContentValues values = new ContentValues();
		values.put(COL_ID, shiftRotation.getCOLID());
		values.put(COL_NAME, shiftRotation.getCOLNAME());
		values.put(COL_DAYS, shiftRotation.getCOLDAYS());
		values.put(COL_PATTERN_ID, shiftRotation.getCOLPATTERNID());
		values.put(COL_LAST_DATE, shiftRotation.getCOLLASTDATE());
		values.put(COL_LAST_NUM_DAY, shiftRotation.getCOLLASTNUMDAY());
		values.put(COL_FLAG, shiftRotation.getFlag());
		return bdd.insertOrThrow(TABLE_ROTATIONS, null, values);
	}

	/**
	 * Matches by the datum's own _id and rewrites every column. Returns the count of updated rows,
	 * 0 if that id is absent.
	 */
	public long updateShiftRotationUsingShiftPatternEnt(ShiftRotationEnt.Datum shiftRotation) throws SQLiteConstraintException {
		ContentValues values = new ContentValues();
		values.put(COL_ID, shiftRotation.getCOLID());
		values.put(COL_NAME, shiftRotation.getCOLNAME());
		values.put(COL_DAYS, shiftRotation.getCOLDAYS());
		values.put(COL_PATTERN_ID, shiftRotation.getCOLPATTERNID());
		values.put(COL_LAST_DATE, shiftRotation.getCOLLASTDATE());
		values.put(COL_LAST_NUM_DAY, shiftRotation.getCOLLASTNUMDAY());
		values.put(COL_FLAG, shiftRotation.getFlag());

		return bdd.update(TABLE_ROTATIONS, values, COL_ID + " = " + shiftRotation.getCOLID(), null);
	}

	/**
	 * Rewrites every column except _id for the given id and returns how many rows changed.
	 */
	public int updateShiftRotation(int id, ShiftRotation shiftRotation) {
		ContentValues values = new ContentValues();
		values.put(COL_NAME, shiftRotation.getName());
		values.put(COL_DAYS, shiftRotation.getDays());
		values.put(COL_PATTERN_ID, shiftRotation.getPatternId());
		values.put(COL_LAST_DATE, shiftRotation.getLastDate());
		values.put(COL_LAST_NUM_DAY, shiftRotation.getLastNumDay());
		values.put(COL_FLAG, shiftRotation.getFlag());
		return bdd.update(TABLE_ROTATIONS, values, COL_ID + " = " + id, null);

	}

	/**
	 * When allowStorageInSyncDelete is false, the row is deleted without any record. Returns the
	 * number of deleted rows.
	 */
	public int removeShiftRotationWithID(int id, boolean allowStorageInSyncDelete) {
		if(allowStorageInSyncDelete) {
			String selectQuery = "SELECT * FROM " + TABLE_ROTATIONS + " WHERE " + COL_ID + " = " + id;
			Cursor c = bdd.rawQuery(selectQuery, null);
			if (c.moveToFirst()) {
				do {
					super.insertDeletedData(new SyncDeletedObject(-1L, c.getLong(0), "TABLE_ROTATIONS"));
				} while (c.moveToNext());
			}
			c.close();
		}
		return bdd.delete(TABLE_ROTATIONS, COL_ID + " = " + id, null);
	}

	/**
	 * Records and then deletes every rotation whose PatternId equals patternid. For example, with
	 * rotations 4 and 6 on pattern 2, both ids are recorded and 2 is returned.
	 */
	public int deleteAllWithPattern(int patternid) {
		String selectQuery = "SELECT * FROM " + TABLE_ROTATIONS + " WHERE " + COL_PATTERN_ID + " = " + patternid;
		Cursor c = bdd.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {
			do {
				super.insertDeletedData(new SyncDeletedObject(-1L, c.getLong(0), "TABLE_ROTATIONS"));
			} while (c.moveToNext());
		}
		c.close();
		return bdd.delete(TABLE_ROTATIONS, COL_PATTERN_ID + " = " + patternid, null);
	}

	/**
	 * Unlike the pattern table, no row is exempt: every id is recorded and the table is emptied.
	 * Returns the number of rows deleted.
	 */
	@Override
	public int deleteAll() {
		String selectQuery = "SELECT * FROM " + TABLE_ROTATIONS;
		Cursor c = bdd.rawQuery(selectQuery, null);
		if (c.moveToFirst()) {
			do {
				super.insertDeletedData(new SyncDeletedObject(-1L, c.getLong(0), "TABLE_ROTATIONS"));
			} while (c.moveToNext());
		}
		c.close();
		return bdd.delete(TABLE_ROTATIONS, null, null);
	}

	/**
	 * The name is bound to LIKE, so % and _ act as wildcards and ASCII case is ignored.
	 * String.valueOf turns a null name into the text "null". Only the first match is returned, or
	 * null.
	 */
	public ShiftRotation getRotationWithName(String name) {
		Cursor c = bdd.query(TABLE_ROTATIONS, ALL_COLUMN_KEYS , COL_NAME + " LIKE ?", new String[]{String.valueOf(name)}, null, null, null);
		return cursorToRotation(c);
	}

	/**
	 * Needs an exact match on both Name and LastDate. String.valueOf makes a null LastDate compare
	 * against the text "null". Returns the first matching row or null.
	 */
	public ShiftRotation getRotationExitsInDB(String name, String LastDate) {
		Cursor c = bdd.query(TABLE_ROTATIONS, ALL_COLUMN_KEYS , COL_NAME + " = ? AND " + COL_LAST_DATE + " = ?", new String[]{name, String.valueOf(LastDate)}, null, null, null);
		return cursorToRotation(c);
	}

	/**
	 * Drops the table itself with nothing recorded for sync; queries fail until the table is
	 * created again.
	 */
	public void dropTable(){
		bdd.execSQL("DROP TABLE " + TABLE_ROTATIONS);
	}

	public ShiftRotation getRotationWithId(int id){
		Cursor c = bdd.query(TABLE_ROTATIONS, ALL_COLUMN_KEYS , COL_ID + " = " + id, null, null, null, null);
		return cursorToRotation(c);
	}

	/**
	 * Rows come back ordered by _id ascending. The cursor is left open, and the caller must close
	 * it.
	 */
	public Cursor getAllRotations(){
		Cursor c = bdd.query(TABLE_ROTATIONS, ALL_COLUMN_KEYS , null, null, null, null, COL_ID + " ASC");
		return c;
	}

	/**
	 * Each entry joins six columns with ";" in ALL_COLUMN_KEYS order, leaving out Flag. For
	 * example, a rotation with _id 4, Name A, Days 7, PatternId 2 and LastNumDay 3 gives
	 * "4;A;7;2;" + its LastDate text + ";3".
	 */
	public List<String> selectAll(int patternId){
		List<String> tableData = new ArrayList<String>();
		Cursor c = bdd.query(TABLE_ROTATIONS, ALL_COLUMN_KEYS, COL_PATTERN_ID + " = " + patternId, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				tableData.add(c.getString(NUM_COL_ID) + ";" + c.getString(NUM_COL_NAME) + ";" + c.getString(NUM_COL_DAYS) + ";" +
						c.getString(NUM_COL_PATTERN_ID) + ";" + c.getString(NUM_COL_LAST_DATE) + ";" + c.getString(NUM_COL_LAST_NUM_DAY));
			} while (c.moveToNext());
		}
		if (c!= null && !c.isClosed()) {
		    c.close();
		}
		return tableData;
	}

	/**
	 * Same format as selectAll(int), but over every rotation regardless of pattern.
	 */
	public List<String> selectAll(){
		List<String> tableData = new ArrayList<String>();
		Cursor c = bdd.query(TABLE_ROTATIONS, ALL_COLUMN_KEYS, null, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				tableData.add(c.getString(NUM_COL_ID) + ";" + c.getString(NUM_COL_NAME) + ";" + c.getString(NUM_COL_DAYS) + ";" +
						c.getString(NUM_COL_PATTERN_ID) + ";" + c.getString(NUM_COL_LAST_DATE) + ";" + c.getString(NUM_COL_LAST_NUM_DAY));
			} while (c.moveToNext());
		}
		if (c!= null && !c.isClosed()) {
			c.close();
		}
		return tableData;
	}

	/**
	 * The local rotation shadows the field, so this path leaves the field unchanged. The cursor is
	 * closed whether a row is found or not.
	 */
	private ShiftRotation cursorToRotation(Cursor c){
		ShiftRotation rotation;
		if (c.getCount() == 0){
			c.close();
			return null;
		}

		//Sinon on se place sur le premier élément
		c.moveToFirst();
		rotation = new ShiftRotation();
		rotation.setId(c.getInt(NUM_COL_ID));
		rotation.setName(c.getString(NUM_COL_NAME));
		rotation.setDays(c.getInt(NUM_COL_DAYS));
		rotation.setPatternId(c.getInt(NUM_COL_PATTERN_ID));
		rotation.setLastDate(c.getString(NUM_COL_LAST_DATE));
		rotation.setLastNumDay(c.getInt(NUM_COL_LAST_NUM_DAY));
		c.close();
		return rotation;
	}

	/**
	 * Returns entries in the selectAll format for rows with this Flag; the empty branch leaves the
	 * list empty when nothing matches.
	 */
	public List<String> getRotationViaFlag(int flag) {
		List<String> tableData = new ArrayList<String>();
		Cursor c = bdd.query(TABLE_ROTATIONS, ALL_COLUMN_KEYS, COL_FLAG + " = " + flag , null, null, null, null);
		if (!c.moveToFirst()) {
		}
		else{
			do{
				tableData.add(c.getString(NUM_COL_ID) + ";" + c.getString(NUM_COL_NAME)  + ";" + c.getString(NUM_COL_DAYS) + ";" +
						c.getString(NUM_COL_PATTERN_ID) + ";" + c.getString(NUM_COL_LAST_DATE) + ";" + c.getString(NUM_COL_LAST_NUM_DAY));
			}while (c.moveToNext());
		}
		if (c!= null && !c.isClosed()) {
			c.close();
		}
		return tableData;
	}

	/**
	 * Steps through the matches and lets cursorToRotationNoClose read each one. The getCount check
	 * inside never fires here, because the cursor already has a row.
	 */
	public List<ShiftRotation> getRotationViaFlagComplete(int flag) {
		List<ShiftRotation> tableData = new ArrayList<ShiftRotation>();
		Cursor c = bdd.query(TABLE_ROTATIONS, ALL_COLUMN_KEYS, COL_FLAG + " = " + flag , null, null, null, null);
		if (!c.moveToFirst()) {
		}
		else{
			do{
				tableData.add(cursorToRotationNoClose(c));
			}while (c.moveToNext());
		}
		if (c!= null && !c.isClosed()) {
			c.close();
		}
		return tableData;
	}

	/**
	 * Each call assigns a fresh ShiftRotation to the rotation field and returns it. Entries in a
	 * list are therefore separate objects, while the field holds the last one read.
	 */
	private ShiftRotation cursorToRotationNoClose(Cursor c){
		ShiftRotation rotation;
		if (c.getCount() == 0){
			return null;
		}

		// Reads the row the cursor is currently on
		this.rotation = new ShiftRotation();
		this.rotation.setId(c.getInt(NUM_COL_ID));
		this.rotation.setName(c.getString(NUM_COL_NAME));
		this.rotation.setDays(c.getInt(NUM_COL_DAYS));
		this.rotation.setPatternId(c.getInt(NUM_COL_PATTERN_ID));
		this.rotation.setLastDate(c.getString(NUM_COL_LAST_DATE));
		this.rotation.setLastNumDay(c.getInt(NUM_COL_LAST_NUM_DAY));
		rotation = this.rotation;
		return rotation;
	}

}
