/*
 * Maps rows of table_calevents in calevents.db to Period objects built from ShiftDateId and
 * EventId, and writes Periods and server event rows back. The constructor only fetches the shared
 * helper. open must run before any other call, since it sets the static db handle that every
 * method uses, including static getAllEvents. Because db is static, all instances share one
 * handle, and close on any instance acts on it for all.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.schedule.model.ShiftEventResponse;
import model.Period;

import java.util.ArrayList;
import java.util.List;

public class CalEventDao {
	/**
	 * Null until open runs, so a call made earlier throws NullPointerException.
	 */
	private static SQLiteDatabase db;
	private CalEventsDbHelper dbHelper;

	/**
	 * Readers use these positions: 0 _id, 1 ShiftDateId, 2 EventId, 3 Flag.
	 */
	public static final String[] COLUMNS = { "_id", "ShiftDateId", "EventId","Flag" };
	public static final Object[] EMPTY_ARGS = {};

	public CalEventDao(Context context) {
		dbHelper = CalEventsDbHelper.getInstance(context, "calevents.db", null, 3);
	}

	/**
	 * On an empty table moveToFirst leaves the cursor after the last row, so the loop is skipped
	 * and an empty list returns.
	 */
	public static List<Period> getAllEvents() {
		List<Period> calEvents = new ArrayList<Period>();
		Cursor dbCursor = db.query("table_calevents", COLUMNS, null, null,null, null,null);
		dbCursor.getCount();
		dbCursor.moveToFirst();
		while (!dbCursor.isAfterLast()) {
			Period currentEvent = new Period(dbCursor.getLong(1),dbCursor.getLong(2));
			currentEvent.setRowId(dbCursor.getInt(0));
			calEvents.add(currentEvent);
			dbCursor.moveToNext();
		}
		if (!dbCursor.isClosed()) {
			dbCursor.close();
		}
		return calEvents;
	}

	public void close() {
		db.close();
	}
	public int deleteAll() {
		return db.delete("table_calevents", null, null); 
	}


	public List<Period> getEventsByShiftDate(long shiftDateId) {
		List<Period> calEvents = new ArrayList<Period>();
		// The id is concatenated as a number literal, so only rows with exactly that ShiftDateId
		// match.
		Cursor dbCursor = db.query("table_calevents", COLUMNS, "ShiftDateId = " + shiftDateId, null, null,
				null, null);
		dbCursor.getCount();
		dbCursor.moveToFirst();
		while (!dbCursor.isAfterLast()) {
			Period currentEvent = new Period(dbCursor.getLong(1),dbCursor.getLong(2));
			currentEvent.setRowId(dbCursor.getInt(0));
			calEvents.add(currentEvent);
			dbCursor.moveToNext();
		}
		if (!dbCursor.isClosed()) {
			dbCursor.close();
		}
		return calEvents;
	}

	/**
	 * Mirrors the readers: start time goes to ShiftDateId and end time to EventId, and _id is left
	 * to AUTOINCREMENT. Returns the new row id, or -1 if insert fails.
	 */
	public long insertEvent(Period event) {
		ContentValues cv = new ContentValues();

		cv.put("ShiftDateId", event.getStartTime());
		cv.put("EventId", event.getEndTime());
		cv.put("Flag", event.getId());

		return db.insert("table_calevents", null, cv);
	}


	/**
	 * Keeps the caller's row id as _id, so an id already present makes insert fail and return -1
	 * instead of replacing the row.
	 */
	public long insertEventRecord(ShiftEventResponse.ShiftEventRow event) {
		ContentValues cv = new ContentValues();

		cv.put("_id", event.getRowId());
		cv.put("ShiftDateId", event.getShiftDateId());
		cv.put("EventId", event.getEventId());
		cv.put("Flag", event.getId());
		return db.insert("table_calevents", null, cv);
	}

	public void open() {
		db = dbHelper.getWritableDatabase();
	}
	public int deleteEvent(long rowId) {
		return db.delete("table_calevents", "_id = " + rowId,null);
	}
	
	
	/**
	 * Each entry is "_id;ShiftDateId;EventId"; Flag is read but not included.
	 */
	public List<String> getAllEventStrings() {
		List<String> eventStrings= new ArrayList<String>(); 
		Cursor dbCursor = db.query("table_calevents", COLUMNS, null, null, null, null, null);

		if (dbCursor.moveToFirst()) {
			do {
				eventStrings.add(
						dbCursor.getString(0) + ";" +
						dbCursor.getString(1) + ";" +			         
						dbCursor.getString(2)
						);
			} while (dbCursor.moveToNext()); 
		}

		if (!dbCursor.isClosed()) {

			dbCursor.close();
		}

		return eventStrings;
	}
	




}
