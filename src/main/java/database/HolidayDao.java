/*
 * Reads holiday rows of table_holidays into Event objects and writes Events and server rows back.
 * Event stores the Show column as its duration and the Flag column as its id. The methods that
 * touch the database need open first, which opens the parent before this handle; close releases
 * them in reverse. For sync, getStringsByFlag exports rows, and markSynced sets Flag 1 and
 * Has_never_sync 0 on them. clear and deleteById record deletions of rows with Has_never_sync 0
 * through the parent before removing them.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.schedule.model.DeletedRecord;
import app.schedule.model.EventTypeResponse;
import app.util2.AppUtils;
import model.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holiday rows live in holidays.db through its database handle. The parent is opened and closed alongside it and
 * is used here to record deletions of synced rows.
 */
public class HolidayDao extends DeletedDao  {
	/**
	 * Readers index by this order: 0 _id, 1 Name, 2 Type, 3 Date, 4 Show, 5 Recurring, 6 Flag.
	 * Has_never_sync is not selected.
	 */
	public static final String[] COLUMNS          = { "_id", "Name", "Type", "Date","Show","Recurring","Flag" };
	private SQLiteDatabase database;
	private HolidaysDbHelper dbHelper;
	/**
	 * Set only by findByName, where it ends holding the last match read.
	 */
	Event current;
	public static final Object[] EMPTY_ARGS = {};

	public HolidayDao(Context context) {
		super(context);
        // The helper is shared, so only the first construction's name and version reach it.
        dbHelper = HolidaysDbHelper.getInstance(context, "holidays.db", null, 4);
	}
	/**
	 * Returns null on an empty cursor, otherwise only the first row, and closes the cursor on both
	 * paths. Flag (column 6) is not read into the Event.
	 */
	private Event readHoliday(Cursor dbCursor) {
	

		if (dbCursor.getCount() == 0) {
			dbCursor.close();
			return null;
		}
		
		dbCursor.moveToFirst();
		
		Event event = new Event();
		event.setRowId(dbCursor.getInt(0)); 
		event.setName(dbCursor.getString(1));
		event.setType(dbCursor.getInt(2));
		event.setDate(dbCursor.getString(3));
		event.setDuration(dbCursor.getInt(4)); // the 4th colum = Show 
		event.setRecurring(dbCursor.getInt(5)); //5th colum = Recurring
		dbCursor.close();

		return event;
	}

	@Override
	public void close() {
		database.close();
		super.close();
	}

	@Override
	public int clear() { 
		// Before wiping, records each row with Flag 1 and Has_never_sync 0 as deleted, so rows
		// never synced leave no record.
		Cursor dbCursor = database.rawQuery("SELECT * FROM table_holidays WHERE Flag = 1 AND Has_never_sync = 0 "	,null);
		if (dbCursor.moveToFirst()) {
			do {
				super.insertDeleted(new DeletedRecord(-1,dbCursor.getLong(0),"TABLE_HOLIDAYS"));
			} while (dbCursor.moveToNext());
		}
	    dbCursor.close();
		// The count comes from this delete, taken before the sequence reset.
		int affectedRows = database.delete("table_holidays", null, null); 
		// Removing the sqlite_sequence entry makes the next AUTOINCREMENT _id start again at 1 in
		// the now empty table.
		database.execSQL("Delete from sqlite_sequence where name= 'table_holidays'");
		return affectedRows;
	}

	@Override
	public void open() {
		// The parent opens first, so its deletion records are writable when this handle is.
		super.open();
		database = dbHelper.getWritableDatabase();
	}

	/**
	 * Builds one placeholder per parsed date and binds the values as arguments; for example two
	 * dates give "Date IN ( ?,? )". An empty or null list returns an empty result without
	 * querying. Show is not filtered, so hidden rows are included.
	 */
	public List<Event> getByDateList(String dates) {
		List<Event> events = new ArrayList<Event>();
		List<String> dateArgs = parseDateList(dates);
		if (dateArgs.isEmpty()) {
			return events;
		}
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < dateArgs.size(); i++) {
			if (i > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
		}
		// This projection differs from COLUMNS: 0 _id, 1 Date, 2 Flag, 3 Name, 4 Recurring, 5
		// Show, 6 Type, so the Event gets Name, Type, Date, Show, Recurring as in the other
		// readers.
		Cursor dbCursor = database.query("table_holidays", new String[]{"_id", "Date", "Flag", "Name", "Recurring","Show","Type","Has_never_sync"}, "(Date IN ( "+placeholders+" ) )", dateArgs.toArray(new String[0]), null, null, null);

		
		dbCursor.getCount();
		dbCursor.moveToFirst();
		while (!dbCursor.isAfterLast()) {
			Event currentEvent = new Event(dbCursor.getString(3),dbCursor.getInt(6),dbCursor.getString(1),dbCursor.getInt(5),dbCursor.getInt(4)); 
			currentEvent.setRowId(dbCursor.getInt(0));
			events.add(currentEvent);
			dbCursor.moveToNext();
		}
		if (!dbCursor.isClosed()) {
			dbCursor.close();
		}
		return events;
	}

	
	/**
	 * Splits on commas and trims. It strips one pair of surrounding single or double quotes (the
	 * callers send "\"2024-3-5\",\"2024-3-6\""), un-doubles inner quotes and skips blanks. E.g.
	 * " 'a', 'b''c', d, " gives [a, b'c, d]. A quoted value cannot hold a comma, since splitting
	 * comes first.
	 */
	private static List<String> parseDateList(String dates) {
		List<String> values = new ArrayList<String>();
		if (dates == null) {
			return values;
		}
		for (String token : dates.split(",")) {
			String value = token.trim();
			// A quote is only taken from values of at least two characters, so a lone "'" or an
			// unclosed "'a" is kept unchanged.
			String quote = value.length() >= 2 ? value.substring(0, 1) : "";
			if ((quote.equals("'") || quote.equals("\"")) && value.endsWith(quote)) {
				value = value.substring(1, value.length() - 1).replace(quote + quote, quote);
			}
			if (value.length() > 0) {
				values.add(value);
			}
		}
		return values;
	}

	/**
	 * The leading "%" matches any Date ending with the given text, so "-3-5" finds "2024-3-5" and
	 * "2023-3-5" alike. Escaping only quotes the value; "%" and "_" inside it still act as
	 * wildcards.
	 */
	public List<Event> getRecurringByDate(String date) {
		List<Event> events = new ArrayList<Event>();
		Cursor dbCursor = database.query("table_holidays", COLUMNS, "Date LIKE " + DatabaseUtils.sqlEscapeString("%" + date) + " AND Recurring = 1 AND Show = 1", null, null, null, null);

		
		dbCursor.getCount();
		dbCursor.moveToFirst();
		while (!dbCursor.isAfterLast()) {
			Event currentEvent = new Event(dbCursor.getString(1),dbCursor.getInt(2),dbCursor.getString(3),dbCursor.getInt(4),dbCursor.getInt(5)); 
			currentEvent.setRowId(dbCursor.getInt(0));
			events.add(currentEvent);
			dbCursor.moveToNext();
		}
		if (!dbCursor.isClosed()) {
			dbCursor.close();
		}
		return events;
	}

	public List<Event> getByDate(String date) {
		List<Event> events = new ArrayList<Event>();
		// No wildcard is added, so LIKE acts as a match on the whole Date that ignores ASCII case;
		// only shown rows return.
		Cursor dbCursor = database.query("table_holidays", COLUMNS, "Date LIKE " + DatabaseUtils.sqlEscapeString(date) + " AND Show = 1", null, null, null, null);

		
		dbCursor.getCount();
		dbCursor.moveToFirst();
		while (!dbCursor.isAfterLast()) {
			Event currentEvent = new Event(dbCursor.getString(1),dbCursor.getInt(2),dbCursor.getString(3),dbCursor.getInt(4),dbCursor.getInt(5)); 
			currentEvent.setRowId(dbCursor.getInt(0));
			events.add(currentEvent);
			dbCursor.moveToNext();
		}
		if (!dbCursor.isClosed()) {
			dbCursor.close();
		}
		return events;
	}

	public List<Event> findByName(String name) {
		List<Event> events = new ArrayList<Event>();
		// Wrapping in "%" matches the text anywhere in Name; hidden rows are included.
		Cursor dbCursor = database.query("table_holidays", COLUMNS, "Name LIKE " + DatabaseUtils.sqlEscapeString("%" + name + "%"), null, null, null, null);
		dbCursor.moveToFirst();

		while (!dbCursor.isAfterLast()) {
			current = new Event(dbCursor.getString(1),dbCursor.getInt(2),dbCursor.getString(3),dbCursor.getInt(4),dbCursor.getInt(5));
			current.setRowId(dbCursor.getInt(0));
			events.add(current);
			dbCursor.moveToNext();
		}

		if (!dbCursor.isClosed()) {
			dbCursor.close();
		}
		return events;
	}
	/**
	 * Runs one query per date for recurring rows whose Date ends with it, with Show not filtered.
	 * The loop keeps only the last row, so each key maps to the last match, or to null when none
	 * matches; a repeated date overwrites its own key.
	 */
	public Map<String, Event> getMapByDates(String dates) {
		Map<String, Event> eventsByDates = new HashMap<String,Event>();
		String [] tDates = AppUtils.splitString(dates, ",");

		for (int i = 0; i < tDates.length; i++) {
			Cursor dbCursor = database.query("table_holidays", COLUMNS, "Date LIKE " + DatabaseUtils.sqlEscapeString("%" + tDates[i]) + " AND Recurring = 1", null, null, null, null);
			dbCursor.getCount();
			dbCursor.moveToFirst();

			Event item = null;
			while (!dbCursor.isAfterLast()) {
				item = new Event(dbCursor.getString(1),dbCursor.getInt(2),dbCursor.getString(3),dbCursor.getInt(4),dbCursor.getInt(5)); 
				item.setRowId(dbCursor.getInt(0));
				dbCursor.moveToNext();
			}
			eventsByDates.put(tDates[i],item);
			
			if (!dbCursor.isClosed()) {
				dbCursor.close();
			}
		}



		return eventsByDates;
	}


	
	public List<Event> getByNameAndDate(String name, String date) {
		
		List<Event> events = new ArrayList<Event>();
		String eventNameToSearch = DatabaseUtils.sqlEscapeString(name);
		
		
		// Uses "=" rather than LIKE, so both name and date must match exactly, case included under
		// SQLite's default collation.
		Cursor dbCursor = database.query("table_holidays", COLUMNS, "Name="+eventNameToSearch +" AND Date="+DatabaseUtils.sqlEscapeString(date), null, null, null, null);

		
		dbCursor.getCount();
		dbCursor.moveToFirst();
		while (!dbCursor.isAfterLast()) {
			Event currentEvent = new Event(dbCursor.getString(1),dbCursor.getInt(2),dbCursor.getString(3),dbCursor.getInt(4),dbCursor.getInt(5)); 
			currentEvent.setRowId(dbCursor.getInt(0));
			events.add(currentEvent);
			dbCursor.moveToNext();
		}
		if (!dbCursor.isClosed()) {
			dbCursor.close();
		}
		return events;
	}

	/**
	 * Returns null when no row has this _id.
	 */
	public Event getById(int rowId) {
		Cursor dbCursor = database.query("table_holidays", COLUMNS, "_id = "+rowId, null, null, null, null);
		return readHoliday(dbCursor);
	}
	public Event getByName(String name) {
		// LIKE without wildcards matches the whole name ignoring ASCII case; when several rows
		// match, only the first is returned.
		Cursor dbCursor = database.query("table_holidays", COLUMNS, "Name LIKE " + DatabaseUtils.sqlEscapeString(name), null, null, null, null);

		return readHoliday(dbCursor);
	}
	/**
	 * Each entry is "_id;Name;Type;Date;Show;Recurring", and markSynced reads field 0 as the _id.
	 */
	public List<String> getStringsByFlag(int flag) {
		List<String> eventStrings = new ArrayList<String>(); 

		Cursor dbCursor = database.query("table_holidays", COLUMNS, "Flag = " + flag, null, null, null, null);

		if (dbCursor.moveToFirst()) {
			do {
				eventStrings.add(
						dbCursor.getString(0) + ";" + dbCursor.getString(1) + ";" + dbCursor.getString(2) + ";" + dbCursor.getString(3) + ";" + dbCursor.getString(4) + ";" + dbCursor.getString(5)		         
						);
			} while (dbCursor.moveToNext()); 
		}

		if (!dbCursor.isClosed()) {

			dbCursor.close();
		}

		return eventStrings; 
	}

	/**
	 * _id comes from AUTOINCREMENT, and Has_never_sync is left at the table default of 1, so the
	 * row counts as never synced.
	 */
	public long insertHoliday(Event event) {

		ContentValues contentValues = new ContentValues();

		contentValues.put("Name", event.getName());
		contentValues.put("Type", event.getType());
		contentValues.put("Date", event.getDate());
		contentValues.put("Show", event.getDuration());
		contentValues.put("Recurring", event.getRecurring());
		contentValues.put("Flag", event.getId());

		return database.insert("table_holidays", null, contentValues);
	}
	/**
	 * Keeps the server's row id as _id; insertOrThrow throws SQLException on a conflict such as a
	 * duplicate _id instead of returning -1. "&apos;" is decoded, so "New Year&apos;s" is stored
	 * as "New Year's".
	 */
	public long insertRecord(EventTypeResponse.EventTypeRow event, int hasNeverSync) {

		ContentValues contentValues = new ContentValues();

		contentValues.put("_id", event.getRowId());
		
		String name = event.getName();
		if(name.contains("&apos;")) {
			name = event.getName().replace("&apos;", "\'"); 
		}
		contentValues.put("Name", name);
		contentValues.put("Type", event.getType());
		contentValues.put("Date", event.getDate());
		contentValues.put("Show", event.getShow());
		contentValues.put("Recurring", event.getRecurring());
		contentValues.put("Flag", event.getId());
		contentValues.put("Has_never_sync", hasNeverSync);

		return database.insertOrThrow("table_holidays", null, contentValues);
	}
	/**
	 * With addToDelete a DeletedRecord is written only if the row exists and has Has_never_sync 0;
	 * _id is the primary key, so the loop runs at most once. Returns the number of rows deleted, 0
	 * for an unknown id.
	 */
	public int deleteById(long entryId, boolean addToDelete) {
		if(addToDelete) {
			String sqlToSelect = "SELECT * FROM table_holidays WHERE _id = "+entryId + " AND Has_never_sync = 0 "; 
			Cursor dbCursor = database.rawQuery(sqlToSelect,null);
			if (dbCursor.moveToFirst()) {
				do {
					super.insertDeleted(new DeletedRecord(-1,dbCursor.getLong(0),"TABLE_HOLIDAYS"));
				} while (dbCursor.moveToNext());
			}
			dbCursor.close();
		} 
		return database.delete("table_holidays", "_id = " + entryId, null);
	}

	/**
	 * Same entry format as getStringsByFlag but over all rows, hidden ones included.
	 */
	public List<String> getAllHolidayStrings() {
		List<String> eventStrings = new ArrayList<String>(); 

		Cursor dbCursor = database.query("table_holidays", COLUMNS, null, null, null, null, null);

		if (dbCursor.moveToFirst()) {
			do {
				eventStrings.add(
						dbCursor.getString(0) + ";" + dbCursor.getString(1) + ";" + dbCursor.getString(2) + ";" + dbCursor.getString(3) + ";" + dbCursor.getString(4) + ";" + dbCursor.getString(5)		         
						);
			} while (dbCursor.moveToNext()); 
		}

		if (!dbCursor.isClosed()) {

			dbCursor.close();
		}

		return eventStrings; 
	}

	/**
	 * Has_never_sync is left unchanged; returns the number of rows updated.
	 */
	public int updateHoliday(long rowId, Event event) {
		ContentValues contentValues = new ContentValues();

		contentValues.put("Name", event.getName());
		contentValues.put("Type", event.getType());
		contentValues.put("Date", event.getDate());
		contentValues.put("Show", event.getDuration());
		contentValues.put("Recurring", event.getRecurring());
		contentValues.put("Flag", event.getId());

		return database.update("table_holidays", contentValues, "_id = " + rowId, null);
	}  
	
	/**
	 * Rows are found by the _id in field 0, so each string marks that holiday, setting
	 * Has_never_sync to 0.
	 */
	public void markSynced(List<String>  eventStrings) {
		for (int i = 0; i < eventStrings.size(); i++ ) {
			String []  eventArray = eventStrings.get(i).split(";");
			// A non-numeric first field makes parseInt throw NumberFormatException, stopping the
			// remaining entries.
			Event event = getById(Integer.parseInt(eventArray[0].trim()));
			if (event == null) {
				// Deleted while its upload was in flight
				continue;
			}
			// The other columns are written back with the values just read, so only Flag (now 1)
			// and Has_never_sync (0) change.
			event.setId(1);

			ContentValues contentValues = new ContentValues();
			contentValues.put("_id", event.getRowId());
			contentValues.put("Flag", event.getId());			
			contentValues.put("Date", event.getDate());
			contentValues.put("Name", event.getName());
			contentValues.put("Recurring", event.getRecurring());
			contentValues.put("Show", event.getDuration());
			contentValues.put("Type", event.getType());
			contentValues.put("Has_never_sync", 0);

			database.update("table_holidays", contentValues, "_id = "+event.getRowId(), null);
		}

	}

}
