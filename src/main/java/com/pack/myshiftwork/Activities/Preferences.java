/*
 * Drives the app's settings screen. onCreate loads a preference layout, with or without ads, and
 * lists the writable device calendars as checkboxes. It then fills the list preferences from
 * stored Settings row 1 and attaches a listener object to each entry. Static fields set in
 * onCreate (context, the DAOs, the category and holiday screens, backupAvailable) are read by the
 * static helpers and the listener classes, so those helpers work only after onCreate has run.
 * Calendar sync reads the selected calendar ids from the "MyPrefs" shared preferences and starts
 * SyncRunnable on a background thread. addShiftsToCalendar inserts one provider event per shift
 * and selected calendar, and records each new event id through ShiftEventDao so later runs can
 * find it.
 */
package com.pack.myshiftwork.Activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.CalendarContract;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.Utils.AccountUtils;
import com.pack.myshiftwork.Utils.AnalyticsApplication;
import com.pack.myshiftwork.Utils.BackupHelper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.core.data.dao.CategoryDao;
import app.core.data.dao.DatabaseHelperDao;
import app.core.data.dao.HolidayDao;
import app.core.data.dao.PatternDao;
import app.core.data.dao.PayDayDao;
import app.core.data.dao.RotaDao;
import app.core.data.dao.SettingsDao;
import app.core.data.dao.ShiftDao;
import app.core.data.dao.ShiftEventDao;
import app.core.data.dao.ShiftTypeDao;
import app.core.data.dao.TypeDao;
import app.core.data.model.Holiday;
import app.core.data.model.Settings;
import app.core.data.model.Shift;
import app.core.data.model.ShiftEvent;
import app.core.data.model.ShiftType;
import app.core.data.settings.AdSettings;
import app.core.data.settings.CloudSettings;
import app.core.data.settings.SyncSettings;
import lib.calendar.events.provider.reader.CalendarEvent;
import lib.calendar.events.provider.reader.CalendarEventReader;

/**
 * Settings activity whose state lives mostly in static fields, so a second instance overwrites the
 * first one's context, DAOs and screens. The annotation only marks the minimum API level this
 * class targets; the newer calendar calls carry their own annotations.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class Preferences extends PreferenceActivity {

	/**
	 * Start time in milliseconds of the most recent event built by addShiftsToCalendar; rewritten
	 * on every insert pass.
	 */
	public static long eventStartMillis;
	static ShiftTypeDao shiftTypeDao;
	static ShiftDao shiftDao;
	static PatternDao patternDao;
	static RotaDao rotaDao;
	static SettingsDao settingsDao;
	/**
	 * Set to this activity in onCreate. The static dialog helpers cast it to Activity for
	 * findViewById, and addShiftsToCalendar casts it to probe the calendar URI prefix, so it must
	 * hold a live activity.
	 */
	static Context context;
	static List<Shift> shiftList;
	/**
	 * Id string of the last calendar row read in onCreate, or null when no calendar cursor was
	 * obtained. The legacy delete in clearCalendarEvents filters on it.
	 */
	static String calendarId;
	/**
	 * Legacy-provider URIs (SDK 10 and older), chosen by sdkVersion in onCreate and again in
	 * addShiftsToCalendar; they stay null on newer devices.
	 */
	private static String calendarsUri;
	private static String eventsUri;
	/**
	 * Set in onCreate from screen height: 20 and 18 for heights up to 320 or above 480, 22 and 20
	 * in between.
	 */
	private static int smallTextSize;
	private static int largeTextSize;
	/**
	 * Sized to the stored list length each time the category or holiday screen is rebuilt.
	 */
	private static Preference[] shiftPrefs;
	private static Preference[] holidayPrefs;
	private static PreferenceScreen categoriesScreen;
	private static PreferenceScreen holidaysScreen;
	private static Preference createEventPref;
	private static Preference createHolidayPref;
	private static Preference holidaySyncPref;
	/**
	 * Raw DAO rows as ";"-separated strings whose first field is a numeric id and whose second is
	 * the stored name.
	 */
	private static List<String> categoryList;
	private static List<String> holidayList;
	public static PayDayDao payDayDao;
	public static CategoryDao categoryDao;
	public static HolidayDao holidayDao;
	/**
	 * Start and end of the event being built for the current shift in addShiftsToCalendar; the end
	 * is moved to the next day for overnight shifts.
	 */
	private static Calendar startCalendar;
	public static ShiftEventDao shiftEventDao;
	private static Calendar endCalendar;
	public static String email;
	/**
	 * 24-hour values copied from the per-shift parse in addShiftsToCalendar; the overnight test
	 * compares them.
	 */
	private static int startHour;
	/**
	 * Rota chosen in settings; applySettings copies it into selectedShiftId before reloading the
	 * main view.
	 */
	public static int rotaId;
	private static int startMinute;
	public static String payPattern;
	private static int endHour;
	/**
	 * Stored as 1 to 7, where 1 selects the first weekday entry built in populatePreferenceValues.
	 */
	public static int weekStartDay;
	private static int endMinute;
	/**
	 * 1 means AM/PM and 2 means 24H, matching the entry values set in populatePreferenceValues.
	 */
	public static int timeFormat;
	private static ContentResolver contentResolver;
	/**
	 * 1 means month-day-year and 2 means day-month-year; updatePayDaySummary orders the summary
	 * text by it.
	 */
	public static int dateFormat;
	/**
	 * 1 turns the pay-day feature off; onCreate then disables the date and period entries and
	 * unchecks the checkbox.
	 */
	public static int payDayMode;
	public static int showWeekNumbers;
	/**
	 * Year, month and day joined by "-" without zero padding, with a zero-based month as
	 * Calendar.MONTH gives it, so a day 5 in January is stored as year-0-5. An empty string means
	 * no date has been chosen.
	 */
	public static String startingPayDayDate;
	/**
	 * 1 to 5 for weekly, biweekly, triweekly, monthly and four-weekly; setValueIndex(payPeriod -
	 * 1) relies on this range.
	 */
	public static int payPeriod;
	public static int payStartDay;
	/**
	 * Index 0 to 4 into the currency names built in populatePreferenceValues, used directly as the
	 * list index.
	 */
	public static int currency;
	public static int startPage;
	public static int startTab;
	public static int startSection;
	/**
	 * Full month name in the default locale; used for the pay-day summary.
	 */
	private static final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
	/**
	 * Comma-separated ids of the calendars chosen for sync, read from "MyPrefs" under
	 * "CalendarIds".
	 */
	public static String calendarIdsValue = "";
	/**
	 * Column names read by reflection from the CalendarContract classes, so this class loads on
	 * platforms where those classes are absent.
	 */
	public static String calendarNameColumn = null;
	public static String calendarColorColumn = null;
	public static String dtStartColumn = null;
	public static String dtEndColumn = null;
	public static String titleColumn = null;
	public static String descriptionColumn = null;
	public static String calendarIdColumn = null;
	/**
	 * Captured once at class load; it picks the provider authority on the legacy path.
	 */
	private static int sdkVersion = Build.VERSION.SDK_INT;
	private static Uri calendarContentUri = null;
	private static String accountNameColumn = null;
	private static String displayNameColumn = null;
	/**
	 * Null until the first onCreate runs BackupHelper.checkAvailable, then true or false for the
	 * rest of the process. applySettings, populatePreferenceValues and updatePayDaySummary unbox
	 * it, so they rely on onCreate having set it.
	 */
	private static Boolean backupAvailable = null;

	ListPreference periodPayDayPref;
	ListPreference currencyPref;
	CheckBoxPreference syncPref;
	CheckBoxPreference payDayPref;
	CheckBoxPreference weekNumbersPref;
	EditTextPreference emailPref;
	List<String> rotaNames;
	InterstitialAd interstitialAd;
	/**
	 * Copied from MyShiftWork in onCreate; 1 means the calendar view is active, any other value
	 * means the list view.
	 */
	int viewType;
	Preference payDayDatePref;
	/**
	 * Pay-day parts shown by the date picker and the summary; payMonth is zero-based as in
	 * Calendar.MONTH.
	 */
	int payDay;
	int payMonth;
	int payYear;
	private Calendar payDayCalendar;
	private Calendar nowCalendar;
	private int screenHeight;
	/**
	 * One checkbox per calendar row returned in onCreate, keyed by the calendar id.
	 */
	private CheckBoxPreference[] calendarPrefs;
	private PreferenceScreen syncScreen;
	/**
	 * Scratch values for the time parse in addShiftsToCalendar, already converted to 24-hour form.
	 */
	private int startHourValue;
	private int startMinuteValue;
	private int endHourValue;
	private int endMinuteValue;
	ProgressDialog progressDialog;
	/**
	 * Set when startCalendarSync begins.
	 */
	public boolean syncInProgress;
	public int rotaIndex;
	public String displayDate;
	public String calendarIdsKey;
	public SharedPreferences prefs;
	/**
	 * Result of splitting calendarIdsValue on ","; an empty stored value yields one empty element,
	 * which addShiftsToCalendar skips.
	 */
	public String[] calendarIds;
	public long endMillis;
	/**
	 * 0 for AM and 1 for PM from the last parsed shift time; left unchanged when a time string has
	 * no AM/PM suffix.
	 */
	public int startAmPm;
	public int endAmPm;
	public Preference syncNowPref;
	/**
	 * Holds a rota id: onCreate and onBackPressed take it from MyShiftWork.selectedRotaId,
	 * applySettings from rotaId, and addShiftsToCalendar uses it to pick the shifts.
	 */
	int selectedShiftId;
	ListPreference weekStartPref;
	ListPreference timeFormatPref;
	ListPreference dateFormatPref;
	ListPreference rotaPref;
	public ProgressDialog loadingDialog = null;
	/**
	 * Number of listed calendars whose id is in the stored selection; onCreate disables the
	 * sync-now entry when it is 0.
	 */
	private int selectedCalendarCount = 0;
	/**
	 * Receives the date chosen in the dialog that onCreateDialog builds for id 0.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new PayDayDateSetListener(this);
	/**
	 * Bound to this activity so work finishing on the sync thread can reach it.
	 */
	Handler handler = new SyncHandler(this);

	/**
	 * Maps built-in category ids 1 to 14 to localized strings and returns "" for any other id,
	 * which makes populateShiftPreferences fall back to the stored name. It reads resources
	 * through the static context.
	 */
	public static String getShiftName(int shiftId) {
		String returnString;
		switch (shiftId) {

		case 1:
			returnString = context.getResources().getString(R.string._default);
			break;
		case 2:
			returnString = context.getResources().getString(R.string.flsa);
			break;
		case 3:
			returnString = context.getResources().getString(
					R.string.holiday_time);
			break;
		case 4:
			returnString = context.getResources().getString(R.string.kelly_day);
			break;
		case 5:
			returnString = context.getResources().getString(R.string.overtime);
			break;
		case 6:
			returnString = context.getResources().getString(
					R.string.sick_leave);
			break;
		case 7:
			returnString = context.getResources().getString(
					R.string.personal_leave);
			break;
		case 8:
			returnString = context.getResources().getString(
					R.string.long_service_leave);
			break;
		case 9:
			returnString = context.getResources().getString(
					R.string.trade_working_them);
			break;
		case 10:
			returnString = context.getResources().getString(
					R.string.trade_working_them);
			break;
		case 11:
			returnString = context.getResources().getString(R.string.vacation);
			break;
		case 12:
			returnString = context.getResources().getString(R.string.training);
			break;
		case 13:
			returnString = context.getResources().getString(R.string.training);
			break;
		case 14:
			returnString = context.getResources().getString(
					R.string.comp_time);
			break;
		default:
			returnString = "";
			break;
		}
		return returnString;
	}

	// Older devices expose the calendar provider under "content://calendar/"
	private static String getCalendarUriPrefix(Activity owner) {
		// Queries the old authority first. A non-null cursor keeps the old prefix; otherwise the
		// newer prefix stays and that authority is queried too. Exceptions from either query are
		// swallowed, so a missing provider simply falls through to the default.
		Uri uri = Uri.parse("content://calendar/calendars");

		Cursor l_managedCursor = null;
		try {
			l_managedCursor = owner.managedQuery(uri, null, null, null, null);
		} catch (Exception e2) {
		}

		// Default prefix, returned whenever the old-authority query fails or yields no cursor.
		String calendarUriPrefix = "content://com.android.calendar/";
		if (l_managedCursor != null) {
			calendarUriPrefix = "content://calendar/";
		} else {
			uri = Uri.parse("content://com.android.calendar/calendars");
			try {
				owner.managedQuery(uri, null, null, null, null);
			} catch (Exception e3) {
			}
		}

		return calendarUriPrefix;
	}

	/**
	 * Shows a yes/no confirmation for deleting holidays in the newfeaturesdialog layout.
	 * DeleteHolidaysConfirmListener and DeleteHolidaysCancelListener handle the two buttons. The
	 * cast of context to Activity means this works only while an activity is set.
	 */
	public static void showDeleteHolidayDialog() {
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View promptsView = li.inflate(R.layout.newfeaturesdialog,
				(ViewGroup) ((Activity) context)
						.findViewById(R.id.layout_root));

		TextView text = (TextView) promptsView.findViewById(R.id.text);
		text.setText(context.getResources().getString(
				R.string.delete_holiday_confirmation));

		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(context.getResources().getString(
				R.string.delete_holidays));
		// Not cancelable, so the dialog can only end through one of the two buttons.
		alert.setCancelable(false);
		alert.setNegativeButton(context.getResources().getString(R.string.no),
				new DeleteHolidaysCancelListener());
		alert.setPositiveButton(context.getResources().getString(R.string.yes),
				new DeleteHolidaysConfirmListener());
		alert.setView(promptsView);
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	/**
	 * Imports events into HolidayDao from each device calendar whose display name contains one of
	 * four localized holiday words, skipping any whose date and name are already stored. With
	 * clearAll, stored holidays are wiped once, the first time a matching calendar has events, and
	 * the flag is then reset so later calendars add to the list instead of replacing it. The
	 * holiday screen is rebuilt through populateHolidayPreferences, so holidaysScreen must already
	 * exist.
	 */
	public static void syncHolidaysToCalendar(Context context, boolean clearAll) {
		// Fallback cursor on the newer authority. It is replaced by the reflected query below when
		// that succeeds and used as-is when reflection throws.
		Cursor calendarCursor = context.getContentResolver().query(
				Uri.parse("content://com.android.calendar/calendars"), null, null, null, null);

		try {
			// CalendarContract is looked up by name, so a platform without it ends in the
			// Throwable catch and keeps the fallback cursor.
			Class calendarClass = Class
					.forName("android.provider.CalendarContract$Calendars");

			Field contentUriField = calendarClass.getField("CONTENT_URI");
			calendarContentUri = (Uri) contentUriField.get(calendarClass);

			Field accountNameField = calendarClass
					.getField("ACCOUNT_NAME");
			accountNameColumn = (String) accountNameField
					.get(calendarClass);

			Field displayNameField = calendarClass
					.getField("CALENDAR_DISPLAY_NAME");
			displayNameColumn = (String) displayNameField
					.get(calendarClass);

			Field calendarNameField = calendarClass
					.getField("NAME");
			calendarNameColumn = (String) calendarNameField
					.get(calendarClass);

			Field calendarColorField = calendarClass
					.getField("CALENDAR_COLOR");
			calendarColorColumn = (String) calendarColorField
					.get(calendarClass);

			Class eventsClass = Class
					.forName("android.provider.CalendarContract$Events");

			Field dtStartField = eventsClass
					.getField("DTSTART");
			dtStartColumn = (String) dtStartField
					.get(eventsClass);

			Field dtEndField = eventsClass
					.getField("DTEND");
			dtEndColumn = (String) dtEndField
					.get(eventsClass);

			Field titleField = eventsClass
					.getField("TITLE");
			titleColumn = (String) titleField
					.get(eventsClass);

			Field descriptionField = eventsClass
					.getField("DESCRIPTION");
			descriptionColumn = (String) descriptionField
					.get(eventsClass);

			Field calendarIdField = eventsClass
					.getField("CALENDAR_ID");
			calendarIdColumn = (String) calendarIdField
					.get(eventsClass);

			// The projection puts the display name at index 2, which the loop below reads with
			// getString(2).
			Uri uri = calendarContentUri;

			Cursor accountCursor = context
					.getContentResolver()
					.query(uri,
							new String[] { "_id",
									accountNameColumn,
									displayNameColumn },
							null, null, null);
			// Closes the fallback cursor before replacing it so it is not left open.
			if (calendarCursor != null) {
				calendarCursor.close();
			}
			calendarCursor = accountCursor;
		} catch (Throwable t) {
			Log.e("PickDemo",
					"Exception when determining CONTENT_URI", t);
		}

		if (calendarCursor != null) {
			while (calendarCursor.moveToNext()) {
				// Index 2 is the display name when the reflected projection was used.
				String calendarName = calendarCursor.getString(2);
				int calendarId = calendarCursor.getInt(calendarCursor.getColumnIndex("_id"));

				final CalendarEventReader reader = new CalendarEventReader(context);

				// Matches any of the four localized singular or plural, lower- or upper-case
				// holiday strings as a substring of the calendar name.
				if (calendarName.contains(context.getResources().getString(R.string.holidays)) || calendarName.contains(context.getResources().getString(R.string.holiday)) || calendarName.contains(context.getResources().getString(R.string.Holiday)) || calendarName.contains(context.getResources().getString(R.string.Holidays))) {
					List<CalendarEvent> events = reader.getCalendar(calendarId).getEvents();
					// Clears only when this calendar actually has events, so a matching but empty
					// calendar does not erase the stored holidays.
					if (events.size() > 0 && clearAll) {
						HolidayDao clearDao = new HolidayDao(context);
						clearDao.open();
						clearDao.deleteAll();
						clearDao.close();
						clearAll = false;
					}
					populateHolidayPreferences();
					HolidayDao holidayStore = new HolidayDao(context);
					holidayStore.open();
					for (CalendarEvent calendarEvent : events) {
						Holiday holiday = new Holiday();
						holiday.setName(calendarEvent.title);
						holiday.setRecurring(0);
						holiday.setActive(1);
						holiday.setUserDefined(0);

						// Formats the event start as yyyy-MM-dd, then rebuilds it without zero
						// padding, so month 03 and day 07 become 3 and 7. The month here is
						// one-based, unlike the pay-day date string.
						String startDate = DateFormat.format("yyyy-MM-dd", calendarEvent.begin).toString();

						String[] startDateArray = splitString(startDate, "-");

						Calendar startDayCalendar = Calendar.getInstance();
						startDayCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(startDateArray[2]));
						startDayCalendar.set(Calendar.MONTH, Integer.parseInt(startDateArray[1]) - 1);
						startDayCalendar.set(Calendar.YEAR, Integer.parseInt(startDateArray[0]));
						startDayCalendar.set(Calendar.HOUR_OF_DAY, 12);
						startDayCalendar.set(Calendar.MINUTE, 0);
						startDayCalendar.set(Calendar.SECOND, 00);
						startDayCalendar.set(Calendar.MILLISECOND, 01);

						int startDay2 = Integer.parseInt(startDateArray[2]);
						int startMonth2 = Integer.parseInt(startDateArray[1]);

						startDate = Integer.parseInt(startDateArray[0]) + "-" + startMonth2 + "-" + startDay2;

						holiday.setDate(startDate);

						// skip holidays that are already stored
						if (holidayStore.findHolidays(holiday.getDate(), holiday.getName()).size() == 0) {
							holidayStore.insert(holiday);
						}
					}
					holidayStore.close();
				}

				// Runs after every calendar row, matched or not, so the screen reflects each
				// import step.
				populateHolidayPreferences();
			}
			calendarCursor.close();
		}
	}

	/**
	 * Splits on a literal delimiter, not a regex, and keeps empty fields. One leading delimiter is
	 * stripped and a trailing one appended if absent, so every field ends in a delimiter; a first
	 * pass counts fields to size the array and a second copies them. Examples: "a,b" gives [a, b],
	 * "a,,b" gives [a, "", b], ",a" gives [a], and "" gives [""]. Null input throws
	 * IllegalArgumentException.
	 */
	public static String[] splitString(String inputStr, String delimiter) {
		if (inputStr == null) {
			throw new IllegalArgumentException("Input string cannot be null.");
		}

		if ((delimiter.length() <= 0) || (delimiter == null)) {
			throw new IllegalArgumentException(
					"Delimeter cannot be null or empty.");
		}

		if (inputStr.startsWith(delimiter)) {
			inputStr = inputStr.substring(delimiter.length());
		}

		if (!inputStr.endsWith(delimiter)) {
			inputStr = inputStr + delimiter;
		}

		int index = 0;
		int count = 0;
		do {
			// Counting pass: each delimiter found closes one field, and the appended trailing
			// delimiter makes the count equal the field count.
			index = inputStr.indexOf(delimiter, index);
			if (index == -1) {
				break;
			}
			count++;
			index += delimiter.length();
		} while (true);

		String[] splitArray = new String[count];

		index = 0;
		count = 0;
		int oldIndex = 0;
		// Copy pass: each field is the text between the previous delimiter end (oldIndex) and the
		// next delimiter.
		do {
			index = inputStr.indexOf(delimiter, oldIndex);
			if (index == -1) {
				break;
			}

			String s = inputStr.substring(oldIndex, index);
			splitArray[count] = s;
			oldIndex = index + delimiter.length();
			count++;
		} while (true);

		return splitArray;
	}

	/**
	 * Maps built-in holiday ids 1 to 21 to localized names; any other id gives "", so
	 * populateHolidayPreferences shows the stored name instead.
	 */
	public static String getHolidayName(int holidayId) {
		String returnString;
		if (holidayId == 1)
			returnString = context.getResources().getString(R.string.new_year_day);
		else if (holidayId == 2)
			returnString = context.getResources().getString(R.string.martin_luther_day);
		else if (holidayId == 3)
			returnString = context.getResources().getString(R.string.australia_day);
		else if (holidayId == 4)
			returnString = context.getResources().getString(R.string.valentine_day);
		else if (holidayId == 5)
			returnString = context.getResources().getString(R.string.presidents_day);
		else if (holidayId == 6)
			returnString = context.getResources().getString(R.string.women_day);
		else if (holidayId == 7)
			returnString = context.getResources().getString(R.string.stpatrick_day);
		else if (holidayId == 8)
			returnString = context.getResources().getString(R.string.easter_day);
		else if (holidayId == 9)
			returnString = context.getResources().getString(R.string.earth_day);
		else if (holidayId == 10)
			returnString = context.getResources().getString(R.string.mother_day);
		else if (holidayId == 11)
			returnString = context.getResources().getString(R.string.victoria_day);
		else if (holidayId == 12)
			returnString = context.getResources().getString(R.string.memorial_day);
		else if (holidayId == 13)
			returnString = context.getResources().getString(R.string.father_day);
		else if (holidayId == 14)
			returnString = context.getResources().getString(R.string.stjohn_day);
		else if (holidayId == 15)
			returnString = context.getResources().getString(R.string.canada_day);
		else if (holidayId == 16)
			returnString = context.getResources().getString(R.string.independence_day);
		else if (holidayId == 17)
			returnString = context.getResources().getString(R.string.labor_day);
		else if (holidayId == 18)
			returnString = context.getResources().getString(R.string.halloween);
		else if (holidayId == 19)
			returnString = context.getResources().getString(R.string.veterans_day);
		else if (holidayId == 20)
			returnString = context.getResources().getString(R.string.thanksgiving_day);
		else if (holidayId == 21)
			returnString = context.getResources().getString(R.string.christmas_day);
		else
			returnString = "";
		return returnString;
	}

	/**
	 * Asks for confirmation before a calendar sync; SyncConfirmListener handles yes and
	 * SyncCancelListener handles no. Like the holiday dialog, it needs context to be an Activity.
	 */
	public static void showSyncDialog() {
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View promptsView = li.inflate(R.layout.newfeaturesdialog,
				(ViewGroup) ((Activity) context)
						.findViewById(R.id.layout_root));

		TextView text = (TextView) promptsView.findViewById(R.id.text);
		text.setText(context.getResources().getString(
				R.string.are_you_sure_you_want_sync_now));

		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(context.getResources().getString(
				R.string.sync_with_google_calendar_));
		alert.setCancelable(false);
		alert.setNegativeButton(context.getResources().getString(R.string.no),
				new SyncCancelListener());
		alert.setPositiveButton(context.getResources().getString(R.string.yes),
				new SyncConfirmListener());
		alert.setView(promptsView);
		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	/**
	 * Removes the device events made for the shifts of rotaId, then deletes every row from the
	 * shift, shift type, pattern, rota, holiday, settings, type, shift-event, category and helper
	 * stores and sets the data-cleared flag in SyncSettings. The local wipe is not limited to
	 * rotaId. patternDao and rotaDao come from onCreate.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void clearCalendarEvents(int rotaId) {

		shiftEventDao = new ShiftEventDao(context);
		settingsDao = new SettingsDao(context);

		shiftDao = new ShiftDao(context);

		shiftDao.open();
		// The shift list is read once, before any store is cleared, so the event removal below
		// still sees every shift.
		shiftList = shiftDao.getShiftsByRota(rotaId);
		shiftDao.close();

		if (shiftDao != null) {
			for (Shift shift : shiftList) {
				shiftTypeDao = new ShiftTypeDao(context);
				if (shiftTypeDao != null) {
					shiftTypeDao.open();
					ShiftType shiftType = shiftTypeDao.getShiftType(shift.getShiftTypeId());
					shiftTypeDao.close();

					String startDate = shift.getDate();
					String[] startDateArray = splitString(startDate, "-");
					int startDay = Integer.parseInt(startDateArray[2]);
					int startMonth = Integer.parseInt(startDateArray[1]);
					int startYear = Integer.parseInt(startDateArray[0]);

					String startTime = shiftType.getStartTime();

					// Start time is "h:mm" with an optional AM/PM suffix. "7:30 PM" gives hour 19,
					// minute 30; a 24-hour string such as "19:30" has no second field and is used
					// as is.
					String[] startAmPmArray = splitString(startTime, " ");

					String[] startTimeArray = splitString(startAmPmArray[0],
							":");

					int startHour = Integer.parseInt(startTimeArray[0]);
					int startMinute = Integer.parseInt(startTimeArray[1]);

					if (startAmPmArray.length > 1)
						if (!startAmPmArray[1].equals("AM") && startHour != 12)
							startHour = startHour + 12;

					Calendar startCalendar = Calendar.getInstance();
					startCalendar.set(Calendar.MONTH, startMonth - 1);
					startCalendar.set(Calendar.YEAR, startYear);
					startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
					startCalendar.set(Calendar.MINUTE, startMinute);
					startCalendar.set(Calendar.SECOND, 0);
					startCalendar.set(Calendar.MILLISECOND, 0);
					startCalendar.set(Calendar.DAY_OF_MONTH, startDay);
					// Build.VERSION.SDK is the API level as a string. SDK 11 to 13 take neither
					// branch below, so no device events are removed there.
					int sdkVersion1 = new Integer(Build.VERSION.SDK)
							.intValue();

					// The legacy path has no stored event ids, so the event is matched by
					// calendar, title, description and start millis. This works because
					// addShiftsToCalendar writes the title into both title and description.
					if (sdkVersion1 <= 10) {
						context.getContentResolver()
								.delete(Uri.parse(eventsUri),
										"calendar_id=? and title=? and description=? and dtstart=? ",
										new String[] { calendarId,
												shiftType.getTitle(),
												shiftType.getTitle(),
												Long.toString(startCalendar
														.getTimeInMillis()) });
					}
					// The newer path deletes each event id recorded for this shift by its provider
					// URI.
					if (sdkVersion1 >= 14) {
						shiftEventDao.open();
						List<ShiftEvent> shiftEventList = shiftEventDao
								.getEventsForShift(shift.getId());
						for (int index = 0; index < shiftEventList.size(); index++) {
							// delete it from the device calendar
							long eventId = shiftEventList
									.get(index).getEventId();

							context.getContentResolver();
							new ContentValues();
							Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);

							context.getContentResolver().delete(deleteUri, null, null);
						}
						shiftEventDao.close();
					}
				}
			}

			// Flagged before the stores are emptied.
			SyncSettings.getInstance(context).setDataCleared(true);

			shiftDao.open();
			shiftDao.deleteAll();
			shiftDao.close();

			shiftTypeDao.open();
			shiftTypeDao.deleteAll();
			shiftTypeDao.close();

			patternDao.open();
			patternDao.deleteAll();
			patternDao.close();

			rotaDao.open();
			rotaDao.deleteAll();
			rotaDao.close();

			holidayDao = new HolidayDao(context);
			holidayDao.open();
			holidayDao.deleteAll();
			holidayDao.close();

			settingsDao = new SettingsDao(context);
			settingsDao.open();
			settingsDao.deleteAll();
			settingsDao.close();

			TypeDao typeDao = new TypeDao(context);
			typeDao.open();
			typeDao.deleteAll();
			typeDao.close();

			ShiftEventDao shiftEventDao = new ShiftEventDao(context);
			shiftEventDao.open();
			shiftEventDao.deleteAll();
			shiftEventDao.close();

			CategoryDao categoryDao = new CategoryDao(context);
			categoryDao.open();
			categoryDao.deleteAll();
			categoryDao.close();

			DatabaseHelperDao dbHelper = new DatabaseHelperDao(context);
			dbHelper.open();
			dbHelper.deleteAll();
			dbHelper.close();
		}
	}

	/**
	 * Returns the tri-state backup flag: null before the first onCreate, then true or false.
	 */
	static Boolean getBackupAvailable() {
		return backupAvailable;
	}

	/**
	 * Rebuilds the categories screen with an add-category entry first, then one entry per stored
	 * "id;name" row. Each entry is titled with the built-in name when getShiftName knows the id
	 * and with the stored name otherwise. Every click listener receives the split row. Needs
	 * categoriesScreen, categoryDao and context from onCreate.
	 */
	public static void populateShiftPreferences() {

		// Clears the screen first so repeated calls do not stack duplicate entries.
		categoriesScreen.removeAll();

		createEventPref = new Preference(context);
		createEventPref.setTitle(context.getResources().getString(
				R.string.create_event_category));
		createEventPref
				.setOnPreferenceClickListener(new CreateEventClickListener());

		categoriesScreen.addPreference(createEventPref);

		categoryDao.open();
		categoryList = categoryDao.getCategoryList();
		categoryDao.close();

		shiftPrefs = new Preference[categoryList.size()];

		for (String categoryString : categoryList) {
			String[] categoryArray = splitString(categoryString, ";");
			shiftPrefs[0] = new Preference(context);
			String categoryName = getShiftName(Integer
					.parseInt(categoryArray[0]));
			// Row "3;..." takes its title from the holiday-time string; a row "20;Night cover"
			// shows "Night cover", because getShiftName(20) returns "".
			if (categoryName == null || categoryName.equals(""))
				shiftPrefs[0].setTitle(categoryArray[1]);
			else
				shiftPrefs[0].setTitle(categoryName);

			shiftPrefs[0]
					.setOnPreferenceClickListener(new CalendarEventClickListener(categoryArray));

			categoriesScreen.addPreference(shiftPrefs[0]);

		}

	}

	/**
	 * Rebuilds the holidays screen with add and sync entries first, then one entry per stored
	 * "id;name" row, titled through getHolidayName with the stored name as fallback.
	 * syncHolidaysToCalendar calls it as well, so holidaysScreen and holidayDao must have been set
	 * by onCreate.
	 */
	public static void populateHolidayPreferences() {

		holidaysScreen.removeAll();

		createHolidayPref = new Preference(context);
		createHolidayPref.setTitle(context.getResources().getString(
				R.string.create_holiday));
		createHolidayPref.setIcon(android.R.drawable.ic_input_add);
		createHolidayPref
				.setOnPreferenceClickListener(new CreateHolidayClickListener());

		holidaySyncPref = new Preference(context);
		holidaySyncPref.setTitle(context.getResources().getString(
				R.string.holiday_sync));
		holidaySyncPref.setIcon(android.R.drawable.stat_notify_sync);
		holidaySyncPref
				.setOnPreferenceClickListener(new HolidaySyncClickListener());

		holidaysScreen.addPreference(createHolidayPref);
		holidaysScreen.addPreference(holidaySyncPref);

		holidayDao.open();
		holidayList = holidayDao.getHolidayList();
		holidayDao.close();

		holidayPrefs = new Preference[holidayList.size()];

		for (String holidayString : holidayList) {
			String[] holidayArray = splitString(holidayString, ";");
			holidayPrefs[0] = new Preference(context);
			String categoryName = getHolidayName(Integer
					.parseInt(holidayArray[0]));
			if (categoryName == null || categoryName.equals(""))
				holidayPrefs[0].setTitle(holidayArray[1]);
			else
				holidayPrefs[0].setTitle(categoryName);

			holidayPrefs[0]
					.setOnPreferenceClickListener(new HolidayClickListener(holidayArray));

			holidaysScreen.addPreference(holidayPrefs[0]);

		}

	}

	/**
	 * For each shift of rota selectedShiftId and each non-empty id in calendarIds, it does one of
	 * two things. A shift with no recorded ShiftEvent gets a new provider event. A shift with
	 * records has each one checked against the provider, and any record whose event is missing or
	 * flagged deleted is dropped, followed by a toast asking the user to press again so the next
	 * run recreates it. Needs calendarIds loaded, as startCalendarSync does, and context set.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	final void addShiftsToCalendar() {

		ShiftDao shiftDao3 = new ShiftDao(context);
		shiftDao3.open();

		List<Shift> shiftList = shiftDao3.getShiftsByRota(selectedShiftId);

		shiftDao3.close();

		// Set when any stale record is dropped; it triggers the "press again" toast at the end.
		boolean showToast = false;

		if (!shiftList.isEmpty()) {
			// set per shift on the legacy path
			int allDayValue = 0;

			for (Shift shift : shiftList) {
				ShiftEventDao shiftEventDao = new ShiftEventDao(context);

				shiftEventDao.open();
				// Read once per shift, before the calendar loop, so on a run where it is empty an
				// event is inserted into every selected calendar.
				List<ShiftEvent> shiftEventList = shiftEventDao
						.getEventsForShift(shift.getId());
				shiftEventDao.close();

				for (int calendarIndex = 0; calendarIndex < calendarIds.length; calendarIndex++) {

					// Skips the single empty element produced when no calendar ids are stored.
					if (calendarIds[calendarIndex].equals("")) {
						continue;
					}

					if (shiftEventList.isEmpty()) {
						String startTime = shift.getStartTime();
						String[] hoursMinutesArray = splitString(startTime, " ");
						String[] startTimeArray = splitString(
								hoursMinutesArray[0], ":");

						// An empty hour or minute field parses as 0 instead of throwing.
						if (!startTimeArray[0].equals(""))
							startHourValue = Integer
									.parseInt(startTimeArray[0]);
						else
							startHourValue = 0;
						if (!startTimeArray[1].equals(""))
							startMinuteValue = Integer
									.parseInt(startTimeArray[1]);
						else
							startMinuteValue = 0;
						// PM adds 12 unless the hour is 12, so "9:15 PM" becomes 21:15 and "12:30
						// PM" stays 12:30. Without a suffix the hour is taken as 24-hour.
						if (hoursMinutesArray.length > 1) {
							if (hoursMinutesArray[1].equals("AM"))
								startAmPm = 0; // Calendar.AM
							else {
								if (startHourValue != 12) {
									startHourValue = startHourValue + 12;
								}
								startAmPm = 1; // Calendar.PM
							}
						}
						String endTime = shift.getEndTime();
						hoursMinutesArray = splitString(endTime, " ");
						String[] finishTimeArray = splitString(
								hoursMinutesArray[0], ":");
						if (!finishTimeArray[0].equals(""))
							endHourValue = Integer.parseInt(finishTimeArray[0]);
						else
							endHourValue = 0;
						if (!finishTimeArray[1].equals(""))
							endMinuteValue = Integer.parseInt(finishTimeArray[1]);
						else
							endMinuteValue = 0;
						if (hoursMinutesArray.length > 1) {
							if (hoursMinutesArray[1].equals("AM"))
								endAmPm = 0; // Calendar.AM
							else {
								if (endHourValue != 12) {
									endHourValue = endHourValue + 12;
								}
								endAmPm = 1; // Calendar.PM
							}
						}

						// Copied into the static fields that the overnight comparison below reads.
						startHour = startHourValue;
						endHour = endHourValue;
						startMinute = startMinuteValue;
						endMinute = endMinuteValue;

						// Shift date is year-month-day with a one-based month, hence the - 1 for
						// Calendar.MONTH.
						String startDate = shift.getDate();
						String[] startDateArray = splitString(startDate, "-");

						startCalendar = Calendar.getInstance();
						startCalendar
								.set(Calendar.DAY_OF_MONTH, Integer
										.parseInt(startDateArray[2]));
						startCalendar.set(Calendar.MONTH, Integer
								.parseInt(startDateArray[1]) - 1);
						startCalendar.set(Calendar.YEAR,
								Integer.parseInt(startDateArray[0]));
						startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
						startCalendar.set(Calendar.MINUTE, startMinute);
						startCalendar.set(Calendar.SECOND, 0);
						startCalendar.set(Calendar.MILLISECOND, 0);
						eventStartMillis = startCalendar.getTimeInMillis();

						// The end uses the shift's start date. An end earlier than the start rolls
						// over below, so 22:00 to 06:00 ends at 06:00 the next day.
						endCalendar = Calendar.getInstance();
						endCalendar.set(Calendar.DAY_OF_MONTH, Integer
								.parseInt(startDateArray[2]));
						endCalendar.set(Calendar.MONTH, Integer
								.parseInt(startDateArray[1]) - 1);
						endCalendar.set(Calendar.YEAR,
								Integer.parseInt(startDateArray[0]));
						endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
						endCalendar.set(Calendar.MINUTE, endMinute);
						endCalendar.set(Calendar.SECOND, 0);
						endCalendar.set(Calendar.MILLISECOND, 0);
						// shift ends after midnight
						if (endHour < startHour || (endHour == startHour && endMinute < startMinute))
							endCalendar.add(Calendar.DAY_OF_YEAR, 1);
						// For a shift from 22:00 to 06:00, endHour 6 is below startHour 22, so the
						// end has already been moved to the next day.
						endMillis = endCalendar.getTimeInMillis();
						int currentSdk = new Integer(Build.VERSION.SDK).intValue();

						ContentValues values = new ContentValues();
						// The legacy provider takes string column names and is given no timezone;
						// the authority depends on sdkVersion.
						if (currentSdk <= 10) {
							if (sdkVersion > 5) {
								calendarsUri = "content://com.android.calendar/calendars";
								eventsUri = "content://com.android.calendar/events";
							} else {
								calendarsUri = "content://calendar/calendars";
								eventsUri = "content://calendar/events";
							}

							// A zero duration marks the event all-day. On the newer path below
							// allDayValue is never changed, so it stays 0 there.
							if (shift.getDuration() == 0.0)
								allDayValue = 1;
							else
								allDayValue = 0;

							values.put("calendar_id",
									calendarIds[calendarIndex]);
							values.put("title", shift.getTitle());

							values.put("allDay", Integer.valueOf(allDayValue));
							values.put("dtstart",
									Long.valueOf(startCalendar.getTimeInMillis()));
							values.put("dtend", Long.valueOf(endCalendar
									.getTimeInMillis()));
							values.put("description", shift.getTitle());
							values.put("visibility", Integer.valueOf(0));
							values.put("hasAlarm", Integer.valueOf(1));

							contentResolver = context.getContentResolver();
							Uri eventUri = contentResolver.insert(Uri.parse(eventsUri), values);

							// the event ID is the last element in the Uri
							long eventID = Long.parseLong(eventUri
									.getLastPathSegment());

							// Adds a reminder 10 minutes before the event, under whichever
							// authority prefix getCalendarUriPrefix finds.
							Uri remindersUri = Uri.parse(getCalendarUriPrefix((Activity) context) + "reminders");
							ContentValues remindervalues = new ContentValues();
							remindervalues.put("event_id", Long.valueOf(eventID));
							remindervalues.put("method", Integer.valueOf(1));
							remindervalues.put("minutes", Integer.valueOf(10));
							contentResolver.insert(remindersUri,
									remindervalues);
						} else if (currentSdk >= 14) {
							ContentResolver cr = context.getContentResolver();
							values = new ContentValues();
							values.put("dtstart",
									Long.valueOf(startCalendar.getTimeInMillis()));
							values.put("dtend",
									Long.valueOf(endCalendar.getTimeInMillis()));
							values.put("title", shift.getTitle());
							values.put("description", shift.getTitle());
							values.put("allDay", Integer.valueOf(allDayValue));
							values.put("calendar_id",
									calendarIds[calendarIndex]);
							values.put("eventTimezone", TimeZone
									.getDefault().getID());
							String eventId = cr.insert(CalendarContract.Events.CONTENT_URI, values)
									.getLastPathSegment();

							// Stores the shift-to-event link; its presence is what sends this
							// shift down the check branch on later runs.
							ShiftEvent newShiftEvent = new ShiftEvent(shift.getId(), Long.parseLong(eventId));

							shiftEventDao.open();

							shiftEventDao.insert(newShiftEvent);

							shiftEventDao.close();

							// Tells the platform backup service that app data changed so a backup
							// is scheduled.
							BackupManager bm = new BackupManager(context);
							bm.dataChanged();
						}
					} else {
						// drop stored links whose calendar event is missing or deleted
						for (ShiftEvent shiftEvent : shiftEventList) {

							long eventId = shiftEvent.getEventId();
							// Column 4 is "deleted". The provider can keep a row with deleted =
							// "1" until it is synced, so such events count as gone.
							String[] projection = new String[] { "_id", "dtstart",
									"dtend", "rrule", "deleted", "title" };
							Cursor cursor = getContentResolver().query(CalendarContract.Events.CONTENT_URI, projection, "_id = ? ",
									new String[] { Long.toString(eventId) }, null);
							boolean eventPresent = cursor.moveToFirst() && !cursor.getString(4).equals("1");
							cursor.close();
							if (eventPresent) {
								continue;
							}

							shiftEventDao.open();

							shiftEventDao.delete(shiftEvent.getId());

							shiftEventDao.close();

							showToast = true;
						}
					}
				}
			}

		} else {
			// Shown when the selected rota has no shifts at all.
			String msg = getResources().getString(
					R.string.no_entry_found);
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			toast.show();
		}

		if (showToast) {
			String msg = getResources().getString(
					R.string.please_press_again);
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			toast.show();
		}

	}

	/**
	 * Shows a cancelable spinner, sets syncInProgress and reloads the selected calendar ids from
	 * "MyPrefs". The reload lets the background thread see the stored selection as it is now, not
	 * as onCreate read it. The actual work then runs in SyncRunnable on a new thread.
	 */
	final void startCalendarSync() {
		progressDialog = new ApplyRotation.LoadingDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getResources().getString(
				R.string.loading_please_wait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		syncInProgress = true;

		prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

		calendarIdsValue = prefs.getString("CalendarIds", "");

		calendarIds = splitString(calendarIdsValue, ",");

		Thread thread = new Thread(new SyncRunnable(this));
		thread.start();
	}

	/**
	 * Reloads the stored settings, makes the chosen rota the selected one and reloads the main
	 * screen in calendar view when viewType is 1, list view otherwise. It then refreshes the views
	 * and requests a backup when one is available.
	 */
	final void applySettings() {
		populatePreferenceValues();

		selectedShiftId = rotaId;

		if (viewType == 1) MyShiftWork.loadCalendarView(selectedShiftId);
		else MyShiftWork.loadListView(selectedShiftId);

		MyShiftWork.refreshViews();

		if (backupAvailable) {
			Log.d("AppBackup", "Backup Manager available, using it now.");
			new BackupHelper(context).requestBackup();
		}

	}

	/**
	 * Loads Settings row 1 into the static fields, inserting a default row first if none exists.
	 * It then fills every list preference's entries and values and selects the stored value. The
	 * selection assumes stored values in range: timeFormat and dateFormat 1 to 2, payPeriod 1 to
	 * 5, currency 0 to 4.
	 */
	private void populatePreferenceValues() {

		nowCalendar = Calendar.getInstance();

		settingsDao.open();
		rotaNames = settingsDao.getRotaNames();
		settingsDao.close();

		payDayDao.open();
		final Settings settings = payDayDao.getSettings(1);
		payDayDao.close();

		// First run: the default row is inserted with an empty pay-day date, so the next load
		// takes the else branch and falls back to today's date there.
		if (settings == null) {
			payDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
			payMonth = nowCalendar.get(Calendar.MONTH);
			if (payMonth == 12) payMonth = 0;
			payYear = nowCalendar.get(Calendar.YEAR);

			String accountName = AccountUtils.getAccountName(context);

			Settings d = new Settings(accountName, 1, 1, 1, 1, 1, "", 1, 1, 0, 0, payPattern);

			payDayDao.open();
			payDayDao.insert(d);
			payDayDao.close();

			if (backupAvailable) {
				Log.d("AppBackup", "Backup Manager available, using it now.");
				new BackupHelper(context).requestBackup();
			}

			email = accountName;
			rotaId = 1;
			weekStartDay = 1;
			timeFormat = 1;
			dateFormat = 1;
			showWeekNumbers = 0;
			payDayMode = 1;
			// Month is zero-based here, matching how updatePayDaySummary writes it.
			startingPayDayDate = payYear + "-" + payMonth + "-" + payDay;
			payPeriod = 1;
			payStartDay = 1;
			currency = 0;
			selectedShiftId = 1;
			rotaIndex = 1;

		} else {
			email = settings.getEmail();
			rotaId = settings.getRotaId();
			payPattern = settings.getPayPattern();
			weekStartDay = settings.getWeekStartDay();
			timeFormat = settings.getTimeFormat();
			dateFormat = settings.getDateFormat();
			showWeekNumbers = settings.getShowWeekNumbers();
			payDayMode = settings.getPayDayMode();
			payStartDay = settings.getPayStartDay();
			startingPayDayDate = settings.getStartingPayDayDate();
			rotaIndex = settings.getRotaId();
			// Splitting "" gives one empty element, so the emptiness check below runs before any
			// field is indexed.
			String[] payDayArray = splitString(startingPayDayDate, "-");

			if (!startingPayDayDate.equals("")) {
				payDay = Integer.parseInt(payDayArray[2]);
				payMonth = Integer.parseInt(payDayArray[1]);
				payYear = Integer.parseInt(payDayArray[0]);
			} else {
				payYear = nowCalendar.get(Calendar.YEAR);
				payMonth = nowCalendar.get(Calendar.MONTH);
				payDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
			}
			payPeriod = settings.getPayPeriod();
			currency = settings.getCurrency();
		}

		// Shows the stored or default account name in the edit box.
		emailPref.setText(email);

		// March 2009 starts on a Sunday, giving the weekday names in order
		Calendar c = Calendar.getInstance();
		String[] dayArray = new String[7];
		String[] dayNum = new String[7];

		c.set(Calendar.YEAR, 2009);
		c.set(Calendar.MONTH, Calendar.MARCH);
		for (int i = 0; i < 7; i++) {
			int count = i + 1;
			c.set(Calendar.DAY_OF_MONTH, count);

			// Day names come from SimpleDateFormat in the default locale. Entry values are "0" to
			// "6" while weekStartDay is 1 to 7, so weekStartDay 2 selects index 1, Monday.
			dayArray[i] = new SimpleDateFormat("EEEE").format(c.getTime());
			dayNum[i] = String.valueOf(i);

		}
		weekStartPref.setEntries(dayArray);
		weekStartPref.setEntryValues(dayNum);

		// Out-of-range week starts fall back to the first entry.
		if (weekStartDay >= 1 && weekStartDay <= 7)
			weekStartPref.setValueIndex(weekStartDay - 1);
		else
			weekStartPref.setValueIndex(0);

		String[] timeFormatList = new String[2];
		timeFormatList[0] = "AM/PM";
		timeFormatList[1] = "24H";
		String[] timeFormatListValues = new String[2];
		timeFormatListValues[0] = "1";
		timeFormatListValues[1] = "2";
		timeFormatPref.setEntries(timeFormatList);
		timeFormatPref.setEntryValues(timeFormatListValues);
		// timeFormat 1 selects index 0 (AM/PM) and 2 selects index 1 (24H).
		timeFormatPref
				.setValueIndex(timeFormat - 1);

		String[] dateFormatList = new String[2];
		dateFormatList[0] = context.getResources().getString(R.string.month_day_year);
		dateFormatList[1] = context.getResources().getString(R.string.day_month_year);
		String[] dateFormatListValues = new String[2];
		dateFormatListValues[0] = "1";
		dateFormatListValues[1] = "2";
		dateFormatPref.setEntries(dateFormatList);
		dateFormatPref.setEntryValues(dateFormatListValues);
		dateFormatPref.setValueIndex(dateFormat - 1);

		// Each rota row is "id;name". The entry whose id equals rotaId is selected, and the first
		// entry is selected when none matches.
		String[] rotaNameArray = new String[rotaNames.size()];
		String[] rotaIdArray = new String[rotaNames.size()];
		int rotaPosition = 0;
		int counted = 0;
		for (String rotaName : rotaNames) {
			String[] rotaArray = splitString(rotaName, ";");
			rotaNameArray[counted] = rotaArray[1];
			rotaIdArray[counted] = rotaArray[0];
			if (Integer.parseInt(rotaArray[0]) == rotaId) rotaPosition = counted;
			counted++;
		}

		rotaPref.setEntries(rotaNameArray);
		rotaPref.setEntryValues(rotaIdArray);
		rotaPref.setValueIndex(rotaPosition);

		// Entry values "1" to "5" line up with payPeriod, so payPeriod 4 selects index 3, monthly.
		String[] weeksNumArray = new String[5];
		weeksNumArray[0] = context.getResources().getString(R.string.weekly);
		weeksNumArray[1] = context.getResources().getString(R.string.biweekly);
		weeksNumArray[2] = context.getResources().getString(R.string.triweekly);
		weeksNumArray[3] = context.getResources().getString(R.string.monthly);
		weeksNumArray[4] = context.getResources().getString(R.string.fourweekly);
		String[] weeksNumArrayValues = new String[5];
		weeksNumArrayValues[0] = "1";
		weeksNumArrayValues[1] = "2";
		weeksNumArrayValues[2] = "3";
		weeksNumArrayValues[3] = "4";
		weeksNumArrayValues[4] = "5";
		periodPayDayPref.setEntries(weeksNumArray);
		periodPayDayPref.setEntryValues(weeksNumArrayValues);
		periodPayDayPref
				.setValueIndex(payPeriod - 1);

		String[] currencies = new String[5];
		currencies[0] = "Dollar";
		currencies[1] = "Euro";
		currencies[2] = "Pound";
		currencies[3] = "Yen";
		currencies[4] = "Yuan";
		String[] currenciesValues = new String[5];
		currenciesValues[0] = "0";
		currenciesValues[1] = "1";
		currenciesValues[2] = "2";
		currenciesValues[3] = "3";
		currenciesValues[4] = "4";
		currencyPref.setEntries(currencies);
		currencyPref.setEntryValues(currenciesValues);
		// currency is used directly as the index, so it must be 0 to 4.
		currencyPref.setValueIndex(currency);

	}

	/**
	 * Builds a noon calendar from payDay, payMonth and payYear and shows it as "d MMMM, yyyy" when
	 * dateFormat is 2, or "MMMM d, yyyy" otherwise. It then overwrites Settings row 1 with every
	 * in-memory setting, the date joined as year-month-day with a zero-based month. Example:
	 * payDay 5 and payMonth 0 give "January 5, ..." in an English locale and store "...-0-5".
	 */
	final void updatePayDaySummary() {

		payDayCalendar = Calendar.getInstance();
		payDayCalendar.set(Calendar.DAY_OF_MONTH, payDay);
		payDayCalendar.set(Calendar.MONTH, payMonth);
		payDayCalendar.set(Calendar.YEAR, payYear);
		payDayCalendar.set(Calendar.HOUR_OF_DAY, 12);
		payDayCalendar.set(Calendar.MINUTE, 0);
		payDayCalendar.set(Calendar.SECOND, 00);
		payDayCalendar.set(Calendar.MILLISECOND, 01);

		if (dateFormat == 2) {
			payDayDatePref.setSummary(payDay + " " + Preferences.monthFormat.format(payDayCalendar.getTime()) + ", " + payYear);
			displayDate = payDay + " " + Preferences.monthFormat.format(payDayCalendar.getTime()) + ", " + payYear;
		} else {
			payDayDatePref.setSummary(Preferences.monthFormat.format(payDayCalendar.getTime()) + " " + payDay + ", " + payYear);
			displayDate = Preferences.monthFormat.format(payDayCalendar.getTime()) + " " + payDay + ", " + payYear;
		}
		String startDate = payYear + "-" + payMonth + "-" + payDay;
		// The whole row is rewritten from the static fields, so they must already hold current
		// values, as populatePreferenceValues ensures.
		Settings d = new Settings(email, weekStartDay, timeFormat, dateFormat, rotaId, payDayMode, startDate, payPeriod, payStartDay, currency, showWeekNumbers, payPattern);
		payDayDao.open();
		payDayDao.update(1, d);
		payDayDao.close();

		if (backupAvailable) {
			Log.d("AppBackup", "Backup Manager available, using it now.");
			new BackupHelper(context).requestBackup();
		}

	}

	/**
	 * Returns an ACTION_VIEW intent for url. When the app package named in the code is installed
	 * and enabled, the URI is rewritten to that app's scheme wrapping the url; otherwise the plain
	 * url is kept, including when the package is not found.
	 */
	public Intent buildShareIntent(PackageManager pm, String url) {
		Uri u = Uri.parse(url);

		// open the page in the Facebook app when it is installed and enabled
		try {
			ApplicationInfo info = pm.getApplicationInfo("com.facebook.katana", 0);
			if (info.enabled) {
				u = Uri.parse("fb://facewebmodal/f?href=" + url);
			}
		} catch (PackageManager.NameNotFoundException ignored) {
		}

		Intent facebookIntent = new Intent(Intent.ACTION_VIEW, u);
		return facebookIntent;
	}

	/**
	 * Opens the profile in the installed app through its own URI scheme, in a new task. Any
	 * exception from the package lookup selects the https page instead.
	 */
	public void openTwitter() {
		Intent intent;
		try {
			getPackageManager().getPackageInfo("com.twitter.android", 0);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=exampleaccount"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} catch (Exception e) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleaccount"));
		}
		startActivity(intent);
	}

	/**
	 * Resets selectedShiftId to the rota selected in the main screen before closing.
	 */
	@Override
	public void onBackPressed() {
		selectedShiftId = MyShiftWork.selectedRotaId;
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and before any content is added, because window features
		// cannot be requested after content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		selectedShiftId = MyShiftWork.selectedRotaId;

		DisplayMetrics display = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(display);
		screenHeight = display.heightPixels;

		// Set before the DAOs and the static helpers that read it are used further down.
		context = this;

		settingsDao = new SettingsDao(this);

		AdSettings adSettings = AdSettings.getInstance(this);
		CloudSettings cloudSettings = CloudSettings.getInstance(this);

		// Non-premium users get the layout with ads. Each opening where ads should show raises a
		// counter, and the interstitial is loaded from the fourth such opening on: count 2 becomes
		// 3 with no ad, 3 becomes 4 and loads it.
		if (!adSettings.isPremium()) {
			addPreferencesFromResource(R.layout.preferenceswithads);

			if (AccountUtils.shouldShowAds(this)) {
				int adsDisplayed = adSettings.getAdDisplayCount() + 1;

				adSettings.setAdDisplayCount(adsDisplayed);

				if (adsDisplayed >= 4) {
					interstitialAd = new InterstitialAd(this);
					interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
					interstitialAd.setAdListener(new InterstitialAdListener(this, this));

					interstitialAd.loadAd(new AdRequest.Builder().build());
				}
			}
		} else {
			addPreferencesFromResource(R.layout.preferences);
		}

		// Probed once per process; any Throwable, including a missing class, marks backup as
		// unavailable.
		if (backupAvailable == null) {
			try {
				BackupHelper.checkAvailable();
				backupAvailable = true;
			} catch (Throwable t) {
				backupAvailable = false;
			}
		}

		shiftTypeDao = new ShiftTypeDao(context);
		shiftDao = new ShiftDao(context);
		patternDao = new PatternDao(context);
		rotaDao = new RotaDao(context);
		categoryDao = new CategoryDao(context);
		holidayDao = new HolidayDao(context);
		viewType = MyShiftWork.viewType;
		payDayDao = new PayDayDao(context);
		startPage = 1;
		startTab = 1;
		startSection = 1;
		if (screenHeight <= 320 || screenHeight > 480) {
			largeTextSize = 20;
			smallTextSize = 18;
		} else {
			largeTextSize = 22;
			smallTextSize = 20;
		}

		// These keys must match the preference layout; a missing key returns null and the later
		// calls on it would throw.
		payDayDatePref = (Preference) findPreference("startingPayDayDate");
		emailPref = (EditTextPreference) findPreference("EmailEditTextPref");
		weekStartPref = (ListPreference) findPreference("listStartOfWeek");
		timeFormatPref = (ListPreference) findPreference("listTimeFormat");
		dateFormatPref = (ListPreference) findPreference("listDateFormat");
		rotaPref = (ListPreference) findPreference("listPatterns");
		periodPayDayPref = (ListPreference) findPreference("periodPayDay");
		currencyPref = (ListPreference) findPreference("currencyPayDay");
		payDayPref = (CheckBoxPreference) findPreference("chkPayDayPref");
		weekNumbersPref = (CheckBoxPreference) findPreference("chkWeekNumbersPref");
		syncPref = (CheckBoxPreference) findPreference("chkSync");
		Preference switchViewPref = (Preference) findPreference("switchViewPref");
		syncScreen = (PreferenceScreen) findPreference("SettingsSyncScreen");
		categoriesScreen = (PreferenceScreen) findPreference("ManageCategoriesPrefScreen");
		holidaysScreen = (PreferenceScreen) findPreference("ManageHolidaysPrefScreen");

		if (viewType == 1)
			switchViewPref.setTitle(context.getResources().getString(
					R.string.switch_list_view));
		else
			switchViewPref.setTitle(context.getResources().getString(
					R.string.switch_calendar_view));

		switchViewPref
				.setOnPreferenceClickListener(new SwitchViewClickListener(this));

		// get calendar IDs and names and add preferences

		Cursor calCursor;

		// Legacy devices query the calendars table directly with fixed column names. managedQuery
		// hands the cursor to the activity to close, which is why only the newer cursor is closed
		// below.
		int sdkVersion2 = Integer.valueOf(android.os.Build.VERSION.SDK);

		if (sdkVersion2 <= 10) {

			if (sdkVersion > 5) {
				calendarsUri = "content://com.android.calendar/calendars";
				eventsUri = "content://com.android.calendar/events";
			} else {
				calendarsUri = "content://calendar/calendars";
				eventsUri = "content://calendar/events";
			}

			String[] calProjection = new String[] { "_id",
					"displayName",
					"selected"
			};

			calCursor = managedQuery(Uri.parse(calendarsUri), calProjection,
					null,
					null, null);
		} else {
			// Resolves CalendarContract names by reflection. Any failure leaves calCursor null, so
			// no calendar checkboxes are added and calendarId becomes null.
			try {
				Class calendarClass = Class
						.forName("android.provider.CalendarContract$Calendars");

				Field contentUriField = calendarClass.getField("CONTENT_URI");
				calendarContentUri = (Uri) contentUriField.get(calendarClass);

				Field accountNameField = calendarClass
						.getField("ACCOUNT_NAME");
				accountNameColumn = (String) accountNameField
						.get(calendarClass);

				Field displayNameField = calendarClass
						.getField("CALENDAR_DISPLAY_NAME");
				displayNameColumn = (String) displayNameField
						.get(calendarClass);

				Field calendarNameField = calendarClass
						.getField("NAME");
				calendarNameColumn = (String) calendarNameField
						.get(calendarClass);

				Field calendarColorField = calendarClass
						.getField("CALENDAR_COLOR");
				calendarColorColumn = (String) calendarColorField
						.get(calendarClass);

				Class eventsClass = Class
						.forName("android.provider.CalendarContract$Events");

				Field dtStartField = eventsClass
						.getField("DTSTART");
				dtStartColumn = (String) dtStartField
						.get(eventsClass);

				Field dtEndField = eventsClass
						.getField("DTEND");
				dtEndColumn = (String) dtEndField
						.get(eventsClass);

				Field titleField = eventsClass
						.getField("TITLE");
				titleColumn = (String) titleField
						.get(eventsClass);

				Field descriptionField = eventsClass
						.getField("DESCRIPTION");
				descriptionColumn = (String) descriptionField
						.get(eventsClass);

				Field calendarIdField = eventsClass
						.getField("CALENDAR_ID");
				calendarIdColumn = (String) calendarIdField
						.get(eventsClass);

				Uri uri = calendarContentUri;

				// only calendars the user can write to (owner, editor, contributor, root)
				calCursor = getContentResolver().query(uri,
						new String[] { "_id",
								accountNameColumn,
								displayNameColumn
						},
						"(calendar_access_level =  ? OR calendar_access_level =  ? OR calendar_access_level =  ? OR calendar_access_level =  ?)",
						new String[] { Integer.toString(700), Integer.toString(600), Integer.toString(500), Integer.toString(800) }, null);

			} catch (Throwable t) {
				Log.e("PickDemo",
						"Exception when determining CONTENT_URI", t);
				calCursor = null;
			}
		}

		calendarIdsKey = "CalendarIds";
		prefs = context.getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);
		calendarIdsValue = prefs.getString(calendarIdsKey, "");

		calendarIds = splitString(calendarIdsValue, ",");

		// Adds one checkbox per calendar. A box defaults to checked when its id is in the stored
		// selection, and each match raises selectedCalendarCount once.
		if (calCursor != null) {
			calendarPrefs = new CheckBoxPreference[calCursor
					.getCount()];
			int count = 0;
			while (calCursor.moveToNext()) {
				String name;
				if (sdkVersion2 <= 10)
					name = calCursor.getString(calCursor
							.getColumnIndex("displayName"));
				else
					name = calCursor.getString(2);

				int calId = calCursor.getColumnIndex("_id");
				String calString = calCursor.getString(calId);

				calendarPrefs[count] = new CheckBoxPreference(
						context);
				calendarPrefs[count].setTitle(name);

				boolean calendarFound = false;
				for (String storedId : calendarIds) {
					if (storedId.equals(String.valueOf(calString))
							&& !calendarFound) {
						selectedCalendarCount++;
						calendarFound = true;
					}
				}

				// A default value applies only when the default shared preferences hold nothing
				// under this key, the calendar id, so an earlier checkbox choice takes priority.
				calendarPrefs[count].setDefaultValue(calendarFound);
				calendarPrefs[count].setKey(calString);
				calendarPrefs[count]
						.setOnPreferenceClickListener(new CalendarCheckClickListener(
								this, calString));
				syncScreen
						.addPreference(calendarPrefs[count]);

				// After the loop this holds the last listed calendar's id.
				calendarId = calCursor.getString(calId);
				count++;
			}
			if (sdkVersion2 > 10)
				calCursor.close();
		} else {
			calendarId = null;
		}
		populateShiftPreferences();
		populateHolidayPreferences();

		final Preference managePref = findPreference("shiftManPref");
		managePref
				.setOnPreferenceClickListener(new ShiftManageClickListener(this));

		final Preference patternPref = findPreference("patternManPref");
		patternPref
				.setOnPreferenceClickListener(new PatternManageClickListener(this));

		final Preference rotaManPref = findPreference("rotaManPref");
		rotaManPref.setOnPreferenceClickListener(new RotaManageClickListener(this));

		final Preference facebookPref = findPreference("facebookPref");
		facebookPref.setOnPreferenceClickListener(new FacebookClickListener2(this));

		final Preference twitterPref = findPreference("twitterPref");
		twitterPref.setOnPreferenceClickListener(new TwitterClickListener(this));

		final Preference productPref = findPreference("productPref");
		productPref.setOnPreferenceClickListener(new ProductClickListener(this));

		Preference privacyPolicyPref = findPreference("privacyPolicyPref");
		privacyPolicyPref.setOnPreferenceClickListener(new PrivacyPolicyClickListener(this));

		syncNowPref = findPreference("SettingsSyncNow");
		// Sync cannot start until at least one stored calendar id matches a listed calendar.
		if (selectedCalendarCount == 0) syncNowPref.setEnabled(false);
		syncNowPref.setOnPreferenceClickListener(new SyncNowClickListener(this));

		final Preference backupToSDCardPref = findPreference("backupToSDCard");
		backupToSDCardPref.setOnPreferenceClickListener(new BackupSdClickListener(this));

		final Preference restoreFromSDCardPref = findPreference("restoreFromSDCard");
		restoreFromSDCardPref.setOnPreferenceClickListener(new RestoreSdClickListener(this));

		findPreference("backupToCloud");

		final Preference cloudSettingsPref = findPreference("CloudSettings");
		String syncEmail = cloudSettings.getEmail();
		// Shows the signed-in cloud email, or a login prompt when it is null or empty.
		if (syncEmail != null && !syncEmail.equals(""))
			cloudSettingsPref.setSummary(getResources().getString(R.string.logged_in) + " " + cloudSettings.getEmail());
		else cloudSettingsPref.setSummary(getResources().getString(R.string.please_login));
		cloudSettingsPref.setOnPreferenceClickListener(new CloudSettingsClickListener(this));

		findPreference("restoreFromCloud");

		final Preference deleteDateShiftsPref = findPreference("deleteDateShifts");
		deleteDateShiftsPref.setOnPreferenceClickListener(new DeleteDateShiftsClickListener(this));

		final Preference deleteAllpref = (Preference) findPreference("deleteAllData");
		deleteAllpref.setOnPreferenceClickListener(new DeleteAllDataClickListener(this));

		// Loads the settings before the checkbox and summary states below, which read the values
		// it sets.
		populatePreferenceValues();

		if (showWeekNumbers == 0) {
			weekNumbersPref.setChecked(false);
		} else {
			weekNumbersPref.setChecked(true);
		}

		// payDayMode 1 means pay day is off, so the date and period entries are disabled and the
		// checkbox is cleared.
		if (payDayMode == 1) {
			payDayDatePref.setEnabled(false);
			periodPayDayPref.setEnabled(false);
			payDayPref.setChecked(false);
		} else {
			payDayDatePref.setEnabled(true);
			periodPayDayPref.setEnabled(true);
			payDayPref.setChecked(true);
		}

		// Summary labels use the same 1 to 5 order as the period list; other values leave the
		// summary unchanged.
		if (payPeriod == 1)
			periodPayDayPref.setSummary(context.getResources().getString(R.string.weekly));
		else if (payPeriod == 2)
			periodPayDayPref.setSummary(context.getResources().getString(R.string.biweekly));
		else if (payPeriod == 3)
			periodPayDayPref.setSummary(context.getResources().getString(R.string.triweekly));
		else if (payPeriod == 4)
			periodPayDayPref.setSummary(context.getResources().getString(R.string.monthly));
		else if (payPeriod == 5)
			periodPayDayPref.setSummary(context.getResources().getString(R.string.fourweekly));

		if (currency == 0)
			currencyPref.setSummary("Dollar");
		else if (currency == 1)
			currencyPref.setSummary("Euro");
		else if (currency == 2)
			currencyPref.setSummary("Pound");
		else if (currency == 3)
			currencyPref.setSummary("Yen");
		else if (currency == 4)
			currencyPref.setSummary("Yuan");

		// Attach listeners for Preference changes
		weekNumbersPref
				.setOnPreferenceClickListener(new WeekNumbersClickListener(this));

		payDayPref.setOnPreferenceClickListener(new PayDayClickListener(this));

		emailPref
				.setOnPreferenceChangeListener(new EmailChangeListener(this));

		weekStartPref
				.setOnPreferenceChangeListener(new WeekStartChangeListener(
						this));

		timeFormatPref
				.setOnPreferenceChangeListener(new TimeFormatChangeListener(
						this));

		dateFormatPref
				.setOnPreferenceChangeListener(new DateFormatChangeListener(
						this));

		rotaPref
				.setOnPreferenceChangeListener(new PatternChangeListener(this));

		payDayDatePref
				.setOnPreferenceClickListener(new PayDayDateClickListener(this));

		// Also writes the current settings back to row 1, not just the summary.
		updatePayDaySummary();

		periodPayDayPref
				.setOnPreferenceChangeListener(new PayPeriodChangeListener(
						this));

		currencyPref
				.setOnPreferenceChangeListener(new CurrencyChangeListener(this));

		new AlertDialog.Builder(this);

		final Preference aboutPref = findPreference("aboutPref");
		aboutPref.setOnPreferenceClickListener(new AboutClickListener(this));

		final Preference contactPref = findPreference("contactPref");
		contactPref.setOnPreferenceClickListener(new ContactClickListener(this));

		final Preference helpPref = findPreference("helpPref");
		helpPref.setOnPreferenceClickListener(new HelpClickListener(this));

		final Preference faqPref = findPreference("faqPref");
		faqPref.setOnPreferenceClickListener(new FaqClickListener(this));
	}

	/**
	 * DatePickerDialog takes a zero-based month, so payMonth is pulled back into 0 to 11 first.
	 * Only id 0 builds a dialog; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (payMonth >= 12) payMonth = 0;
		if (payMonth <= -1) payMonth = 11;
		switch (id) {
		case 0:
			// Open the datepicker dialog
			return new DatePickerDialog(this, datePickerListener, payYear,
					payMonth, payDay);
		}
		return null;
	}

	/**
	 * Reports a screen view named after this class to the application's analytics tracker on every
	 * resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		Tracker t = ((AnalyticsApplication) this.getApplication()).getDefaultTracker();

		// Set screen name.
		t.setScreenName(Preferences.class.getSimpleName());

		// Send a screen view.
		t.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
