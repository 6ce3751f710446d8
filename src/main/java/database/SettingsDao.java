/*
 * Reads and writes app settings rows in a SQLite table through the shared SettingsDatabaseHelper,
 * converting between rows and Settings2 objects. openDatabase must run first, because every query,
 * insert, update and close uses the handle it stores. Rows can also be exported as
 * semicolon-joined strings or overwritten from a server SettingsResponse record.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.schedule.model.SettingsResponse;
import java.util.ArrayList;
import java.util.List;
import model.Settings2;

public class SettingsDao {
	public static final String[] COLUMNS = { "_id", "DefaultEmail", "StartOfWeek", "TimeFormat", "DateFormat", "DefaultPattern",
			"SetPayDay", "PayDay", "PayDayPeriod", "Sync", "CurrencySymbol", "ShowWeekNumbers", "ShiftOrder" };

	public static final Object[] EMPTY = new Object[0];

	private SettingsDatabaseHelper dbHelper;
	private SQLiteDatabase db;

	public SettingsDao(Context context) {
		// The version 5 passed here is compared with the file's stored version, so opening an
		// older file runs SettingsDatabaseHelper.onUpgrade, provided this call is the first to
		// create the helper.
		dbHelper = SettingsDatabaseHelper.getInstance (context, "settings.db", null, 5);
	}

	/**
	 * Indexes refer to positions in COLUMNS, not in the table, which declares DateFormat before
	 * TimeFormat; so index 3 is TimeFormat and index 4 is DateFormat. Returns null when nothing
	 * matches, otherwise the first row, and closes the cursor either way.
	 */
	private Settings2 readSettings(Cursor cursor) {
		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		} else {
			cursor.moveToFirst();

			final Settings2 settings = new Settings2();
			settings.setRowId(cursor.getInt(0));
			settings.setDefaultEmail(cursor.getString(1));
			settings.setStartOfWeek(cursor.getInt(2));
			settings.setDateFormat(cursor.getInt(4));
			settings.setTimeFormat(cursor.getInt(3));
			settings.setDefaultPattern(cursor.getInt(5));
			settings.setPayDayEnabled(cursor.getInt(6));
			settings.setPayDay(cursor.getString(7));
			settings.setPayDayPeriod(cursor.getInt(8));
			settings.setSync(cursor.getInt(9));
			settings.setCurrencySymbol(cursor.getInt(10));
			settings.setShowWeekNumbers(cursor.getInt(11));
			settings.setShiftOrder(cursor.getString(12));

			cursor.close();

			return settings;
		}
	}

	public void close() {
		// Closes only the database handle; the shared helper stays, and a later openDatabase call
		// can open the database again.
		db.close();
	}

	public Settings2 getSettings(int id) {
		// COLUMNS[0] is _id, so an id of 1 gives the filter _id = 1, which matches at most one
		// row.
		Cursor cursor = db.query("table_settings", COLUMNS, COLUMNS[0] + " = " + id, null, null, null, null);
		return readSettings(cursor);
	}

	public long insertSettings(Settings2 settings) {


		ContentValues values = new ContentValues();
		values.put("DefaultEmail", settings.getDefaultEmail());
		values.put("StartOfWeek", settings.getStartOfWeek());
		values.put("TimeFormat", settings.getTimeFormat());
		values.put("DateFormat", settings.getDateFormat());
		values.put("DefaultPattern", settings.getDefaultPattern());
		values.put("SetPayDay", settings.getPayDayEnabled());
		values.put("PayDay", settings.getPayDay());
		values.put("PayDayPeriod", settings.getPayDayPeriod());
		values.put("Sync", settings.getSync());
		values.put("CurrencySymbol", settings.getCurrencySymbol());
		values.put("ShowWeekNumbers", settings.getShowWeekNumbers());
		values.put("ShiftOrder", settings.getShiftOrder());

		// insert returns the new row id, or -1 if the row could not be written.
		return db.insert("table_settings", null, values);
	}

	public void openDatabase() {
		db = dbHelper.getWritableDatabase();
	}

	public List<String> getAllSettingsStrings() {

		List<String> resultList = new ArrayList<String>();
		// This projection is COLUMNS without ShiftOrder, so each string has twelve fields, with
		// _id first.
		Cursor cursor = db.query("table_settings", new String[] { "_id", "DefaultEmail", "StartOfWeek", "TimeFormat", "DateFormat",
						"DefaultPattern", "SetPayDay", "PayDay", "PayDayPeriod", "Sync", "CurrencySymbol", "ShowWeekNumbers" }, null, null, null, null,
				null);

		if (cursor.moveToFirst()) {
			do {
				// A NULL column, such as an unset DefaultEmail, comes back from getString as null
				// and is joined as the text null.
				String aString = cursor.getString(0) + ";" + cursor.getString(1) + ";" +cursor.getString(2) + ";" +cursor.getString(3)+";"+
						cursor.getString(4)+";"+cursor.getString(5)+";"+cursor.getString(6)+";"+cursor.getString(7)+";"+cursor.getString(8)+";"+
						cursor.getString(9)+";"+cursor.getString(10)+";"+cursor.getString(11);
				resultList.add(aString);
			} while (cursor.moveToNext());
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}
		return resultList;
	}

	public int updateSettings(int id, Settings2 settings) {

		
		ContentValues values = new ContentValues();
		values.put("DefaultEmail", settings.getDefaultEmail());
		values.put("StartOfWeek", settings.getStartOfWeek());
		values.put("TimeFormat", settings.getTimeFormat());
		values.put("DateFormat", settings.getDateFormat());
		values.put("DefaultPattern", settings.getDefaultPattern());
		values.put("SetPayDay", settings.getPayDayEnabled());
		values.put("PayDay", settings.getPayDay());
		values.put("PayDayPeriod", settings.getPayDayPeriod());
		values.put("Sync", settings.getSync());
		values.put("CurrencySymbol", settings.getCurrencySymbol());
		values.put("ShowWeekNumbers", settings.getShowWeekNumbers());
		values.put("ShiftOrder", settings.getShiftOrder());

		// Returns how many rows matched the id, which is 0 when none did.
		return db.update("table_settings", values, "_id = " + id, null);
	}
	/**
	 * Copies the server record's fields over the row with this id but leaves ShiftOrder untouched;
	 * the int row count is returned as a long.
	 */
	public long updateSettingsFromRecord(int id, SettingsResponse.Settings2 settingsRow) {

		ContentValues values = new ContentValues();
		values.put("DefaultEmail", settingsRow.getDefaultEmail());
		values.put("StartOfWeek", settingsRow.getStartOfWeek());
		values.put("TimeFormat", settingsRow.getTimeFormat());
		values.put("DateFormat", settingsRow.getDateFormat());
		values.put("DefaultPattern", settingsRow.getDefaultPattern());
		values.put("SetPayDay", settingsRow.getSetPayday());
		values.put("PayDay", settingsRow.getPayday());
		values.put("PayDayPeriod", settingsRow.getPaydayPeriod());
		values.put("Sync", settingsRow.getSync());
		values.put("CurrencySymbol", settingsRow.getCurrencySymbol());
		values.put("ShowWeekNumbers", settingsRow.getShowWeekNumbers());

		return db.update("table_settings", values, "_id = " + id, null);
	}

}
