/*
 * Shows the shift for one chosen day in a 4x1 home-screen widget, and its arrows step that day
 * back and forward. Each handled broadcast and each onUpdate builds a new RemoteViews and reads
 * the stored pattern from the "MyPrefs" preferences under "PrefsPattern4x1", with 0 read as 1.
 * Except on delete or disable, it then moves or resets MyShiftWork.startCalendar and calls
 * updateViews, which queries settings and shifts and fills the text, icons and title. Click
 * handlers are attached next: the arrows rebroadcast the "Previous" and "Next" actions to this
 * provider, and the date line, title and text open the MyShiftWork activity. The views are then
 * pushed to AppWidgetManager, so views, both DAOs and pattern must be set before updateViews runs.
 */
package com.pack.myshiftwork.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.pack.myshiftwork.Activities.MyShiftWork;
import com.pack.myshiftwork.R;

import model.Settings2;
import model.Shift;

import database.SettingsDao;
import database.DateDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util2.AppUtils;

/**
 * A 4x1 home-screen widget that shows one day's shift with previous and next arrows. State lives
 * in static fields shared by all instances, and day arithmetic works on MyShiftWork.startCalendar.
 */
public class WidgetProvider4_1 extends AppWidgetProvider {

	/**
	 * Title format used when the date-format setting is anything other than 1: weekday name,
	 * two-digit day, then full month name, in the default locale.
	 */
	static private SimpleDateFormat dayMonthFormat = new SimpleDateFormat(  
	"EEEE dd MMMM");
	/**
	 * Title format used when the date-format setting is 1 or no settings row exists: weekday name,
	 * full month name, then two-digit day.
	 */
	static private SimpleDateFormat monthDayFormat = new SimpleDateFormat(  
	"EEEE MMMM dd");
	/**
	 * Set by updateViews to true when the selected day has two or more shift entries, of which
	 * only the first is drawn.
	 */
	static private boolean twoItems;
	/**
	 * Day of month at the moment this provider instance was constructed, as an int.
	 */
	int todayDay;
	/**
	 * Date at construction time in zero-padded "yyyy-MM-dd" form. The APPWIDGET_ENABLED branch
	 * splits it on "-" to reset the shared calendar to today.
	 */
	String todayDate;
	/**
	 * Shared target of every view change. onReceive and onUpdate replace it before calling
	 * updateViews, which only writes into it and never pushes it.
	 */
	private static RemoteViews views;
	public String prefsKey;
	public SharedPreferences prefs;
	/**
	 * Pattern number passed to both shift queries. It is reloaded from preferences before each
	 * redraw, and a stored 0 means none has been chosen, so 1 is used instead.
	 */
	public static int pattern;
	/**
	 * Action string of the forward arrow's broadcast, matched in onReceive to step the calendar by
	 * +1 day.
	 */
	public static String nextAction = "Next";
	/**
	 * Action string of the back arrow's broadcast, matched in onReceive to step the calendar by -1
	 * day.
	 */
	public static String previousAction = "Previous";
	/**
	 * Recreated on each onReceive and onUpdate. updateViews opens and closes it around its single
	 * settings read.
	 */
	public static SettingsDao settingsDao;
	/**
	 * Shift DAO recreated alongside settingsDao. updateViews opens and closes it around each
	 * query.
	 */
	private static DateDao shiftDatabase;
	/**
	 * Entries returned for the selected day by the last updateViews call.
	 */
	private static List<Shift> dayEntries;
	/**
	 * Size of dayEntries, which picks the branch that chooses the shift to draw.
	 */
	private static int entryCount;
	/**
	 * true selects 24-hour output in formatTime. It is derived from timeFormat on each updateViews
	 * call.
	 */
	private static boolean format;
	/**
	 * Date-format setting: 1 picks monthDayFormat for the title, and any other value picks
	 * dayMonthFormat.
	 */
	public static int mode;
	/**
	 * Time-format setting as stored. Only the value 1 is tested, and it maps to 12-hour output.
	 */
	public static int timeFormat;
	
	/**
	 * Captures today's date when the provider object is built, so todayDate and todayDay reflect
	 * that moment rather than the moment a later broadcast arrives on the same object.
	 */
	public WidgetProvider4_1(){
		
		String datePattern = "yyyy-MM-dd";
		
		SimpleDateFormat sdfWork = new SimpleDateFormat(  
		datePattern);
		// Zero-padded fields keep the later split simple: index 0 is the year, index 1 the 1-based
		// month and index 2 the day.
		todayDate = sdfWork.format(new Date(System.currentTimeMillis()));
		
		String dayLabelPattern = "dd";
		SimpleDateFormat dayLabelFormat = new SimpleDateFormat(
		dayLabelPattern);
		// Parsing the two-digit day drops the padding, so "05" becomes 5.
		todayDay = Integer.parseInt(dayLabelFormat.format(new Date(
		System.currentTimeMillis())));
	}
	
	/**
	 * Pads a number below 10 with a leading zero so minutes always show two digits: 5 gives "05",
	 * and 30 stays "30".
	 */
	private static String format24Helper(int print) {
		String p = "";
		if (print < 10) {
			p = p + "0" + String.valueOf(print);
		} else {
			p = String.valueOf(print);
		}
		return p;
	}
	
	// Converts a stored time ("H:mm" with optional " AM"/" PM") to the 24-hour or 12-hour display form
	public static String formatTime(String time, boolean format24) {
		String timeOfDay = "AM";
		String justTimeline = "";
		String[] timeLineSplit = null;
		String[] timeDayLine = null;
		int hours = 0;
		int minutes = 0;

		// Element 0 is treated as the clock part "H:mm" and element 1, when present, as the
		// "AM"/"PM" suffix: "9:05 PM" has both, while "21:05" has only the clock part.
		timeDayLine = AppUtils.splitString(time, " ");

		// 24-hour output. "9:05 PM" gives hours 9, the PM rule makes 21, and the result is
		// "21:05"; "12:30 AM" maps 12 to 0 and gives "0:30". Hours are never padded, so "7:00 AM"
		// gives "7:00".
		if (format24) {
			if (!timeDayLine.equals(null)) {
				justTimeline = timeDayLine[0];
			}

			timeLineSplit = AppUtils
					.splitString(justTimeline, ":");

			// If either side of the colon is empty, hours and minutes stay 0, giving "0:00" here,
			// or in 12-hour mode "12:00 AM" ("0:00" with the stored suffix, if any).
			if (!timeLineSplit[0].equals("") && !timeLineSplit[1].equals("")) {
				hours = Integer.parseInt(timeLineSplit[0]);
				minutes = Integer.parseInt(timeLineSplit[1]);
			}
			// Conversion runs only when a suffix is stored; a value with no suffix is already
			// 24-hour and passes through with only its minutes re-padded. Any suffix other than
			// "AM" is handled as PM.
			if (timeDayLine.length > 1) {
				String print = timeDayLine[1];
				timeOfDay = print;
				if (timeOfDay.equals("AM")) {
					if (hours == 12) {
						hours = 0;
					}
				} else {
					if (hours == 12) {
						hours = 12;
					} else {
						hours += 12;
					}
				}
			}
			justTimeline = String.valueOf(hours) + ":"
			+ format24Helper(minutes);
		} else {
			if (!timeDayLine.equals(null)) {
				justTimeline = timeDayLine[0];
			}

			timeLineSplit = AppUtils.splitString(
					justTimeline, ":");

			if (!timeLineSplit[0].equals("") && !timeLineSplit[1].equals("")) {
				hours = Integer.parseInt(timeLineSplit[0]);
				minutes = Integer.parseInt(timeLineSplit[1]);
			}

			// A single element means the stored time is 24-hour and needs its suffix worked out
			// from the hour.
			if (timeDayLine.length == 1) {
				if (hours >= 12) {
					timeOfDay = "PM";
					if (hours != 12) {
						hours -= 12;
					}
				} else {
					timeOfDay = "AM";
					if (hours == 0) {
						hours = 12;
					}
				}
			} else {
				// A stored suffix is reused as is, and the hours are not converted, so "9:05 PM"
				// stays "9:05 PM".
				timeOfDay = timeDayLine[1];
			}
			justTimeline = String.valueOf(hours) + ":"
			+ format24Helper(minutes) + " " + timeOfDay;
		}
		return justTimeline;
	}

	/**
	 * Package searched when drawable names stored on a shift are resolved with getIdentifier.
	 */
	private static String COMPONENT_NAME = "com.pack.myshiftwork";
	/**
	 * Title last built by updateViews from the shared calendar, written into R.id.titleDate in
	 * both the shift and the empty case.
	 */
	private static String dateTitle;

	/**
	 * Reads settings and the shifts for the date held in MyShiftWork.startCalendar, then writes text, images
	 * and the title into the static views. Callers must create views, settingsDao and
	 * shiftDatabase first, and must push views to AppWidgetManager afterwards, because nothing
	 * here does.
	 */
	public static void updateViews(Context context) {

		Shift blankShift = null;

		// getSettings(1) reads the settings row with id 1, and the database is closed again
		// straight after that one read.
		settingsDao.openDatabase();
		Settings2 settings = settingsDao.getSettings(1);
		settingsDao.close();
		// With no settings row 1, mode and timeFormat both default to 1, which means a month-first
		// title and 12-hour times.
		if (settings == null) {
			mode = 1;
			timeFormat = 1;
		} else {
			mode = settings.getDateFormat();
			timeFormat = settings.getTimeFormat();
		}
		// timeFormat 1 selects 12-hour output in formatTime. Every other value selects 24-hour.
		if (timeFormat == 1) {
			format = false;
		} else {
			format = true;
		}
		blankShift = new Shift();
		String widgettod = "";
		 
		
		// Calendar.MONTH is zero-based, hence the +1. The fields are joined without padding, so
		// day 5 of month index 2 gives a string ending in "-3-5".
		int day = MyShiftWork.startCalendar.get(Calendar.DAY_OF_MONTH);
		int month = MyShiftWork.startCalendar.get(Calendar.MONTH) + 1;
		int year = MyShiftWork.startCalendar.get(Calendar.YEAR);
		// The title is formatted from epoch milliseconds; DateFormat.format(Object) accepts a
		// Number and reads it as milliseconds.
		long tmp = MyShiftWork.startCalendar.getTime()
				.getTime();
		if (mode == 1) {
			dateTitle = monthDayFormat.format(tmp);
		} else {
			dateTitle = dayMonthFormat.format(tmp);
		}
		String widgetDate = String.valueOf(year) + "-" + String.valueOf(month)
		+ "-" + String.valueOf(day);
		// The shift database is opened only for this query and closed before the result is used.
		shiftDatabase.open();
		Shift shift = null;
		dayEntries = shiftDatabase.getByDateLike(widgetDate,
				pattern);
		shiftDatabase.close();
		entryCount = dayEntries.size();
		// Two or more entries: the first is shown and twoItems is set. Exactly one: the shift is
		// fetched again through findByDateAndPattern. No entry falls to the empty view.
		if (entryCount >= 2) {
			shift = dayEntries.get(0);
			twoItems = true;
		} else if (entryCount == 1) {
			shiftDatabase.open();
			shift = shiftDatabase.findByDateAndPattern(
					widgetDate, pattern);
			shiftDatabase.close();
			twoItems = false;
		} else {
			shift = null;
			twoItems = false;
		}
		// The text is the name plus the time range, with two spaces before the bracket: a shift
		// "Early" from "6:00 AM" to "2:00 PM" shows "Early  (6:00 - 14:00)" when format is true,
		// or "Early  (6:00 AM - 2:00 PM)" otherwise.
		if (shift != null) {
			widgettod = shift.getName();
			// The department value is resolved as the icon drawable name, and the location value
			// is shown as plain text in R.id.charid.
			String img = shift.getDepartment();

			String bg = shift.getColorCode();

			String charid = shift.getLocation();

			widgettod = shift.getName()
					+ "  ("
					+ formatTime(
							shift.getStartTime(), format)
					+ " - "
					+ formatTime(
							shift.getEndTime(), format)
					+ ")";

			// Drawable names stored on the shift are resolved at run time inside COMPONENT_NAME. A
			// name with no matching drawable resolves to 0. The background code is either such a
			// name or a colour such as "#FF0000", as in WidgetProvider4_4.
			int bgByDates = context.getResources().getIdentifier(
					bg, "drawable", COMPONENT_NAME);
			int iconByDates = context.getResources().getIdentifier(
					img, "drawable", COMPONENT_NAME);

			views.setTextViewText(R.id.word_text, widgettod);
			views.setImageViewResource(R.id.bg, bgByDates);
			// An empty or snake_case background code clears the colour to transparent so the
			// drawable shows through; any other value is read as a colour string, and
			// Color.parseColor throws IllegalArgumentException for text it cannot parse.
			views.setInt(R.id.bg, "setBackgroundColor", bg.equals("") || AppUtils.isSnakeCaseName(bg) ? Color.TRANSPARENT : Color.parseColor(bg));
			views.setImageViewResource(R.id.img, iconByDates);
			views.setTextViewText(R.id.charid, charid);
			views.setTextViewText(R.id.titleDate, dateTitle);
		} else {
			// No shift: the text comes from R.string.nothing and the icon is "square_empty". The
			// empty background name resolves to 0 and the colour stays transparent.
			widgettod = context.getResources().getString(R.string.nothing);
			String img = "square_empty";

			String bg = "";

			String charid = "";

			int bgByDates = context.getResources().getIdentifier(
					bg, "drawable", COMPONENT_NAME);
			int iconByDates = context.getResources().getIdentifier(
					img, "drawable", COMPONENT_NAME);

			views.setTextViewText(R.id.word_text, widgettod);
			views.setImageViewResource(R.id.bg, bgByDates);
			views.setInt(R.id.bg, "setBackgroundColor", bg.equals("") || AppUtils.isSnakeCaseName(bg) ? Color.TRANSPARENT : Color.parseColor(bg));
			views.setImageViewResource(R.id.img, iconByDates);
			views.setTextViewText(R.id.charid, charid);
			views.setTextViewText(R.id.titleDate, dateTitle);
		}
	}
	
	/**
	 * Handles the custom Next and Previous broadcasts as well as the standard widget actions.
	 * Every branch except delete or disable ends at the push to AppWidgetManager below.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// A new RemoteViews each time means the update pushed at the end carries only the changes
		// made during this broadcast.
		views = new RemoteViews(
				context.getPackageName(),
				R.layout.widget_layout_4_1);
		AppUtils.logFirebaseEvent(context,
				"Widgetfourbyone", "Widgetfourbyone",
				"Widgetfourbyone");
		// Both DAOs are replaced and opened on each broadcast. updateViews opens and closes them
		// again itself.
		settingsDao = new SettingsDao(context);
		settingsDao.openDatabase();
		shiftDatabase = new DateDao(context);
		shiftDatabase.open();
		// Sent when the first instance of this provider is placed, so the widget starts on today.
		String widgetAction = "android.appwidget.action.APPWIDGET_ENABLED";
		if (intent.getAction().equals(widgetAction)) {
			// The shared calendar is reset to today's date from todayDate, with its time fixed at
			// 12:00:00.000. Later one-day steps keep that time.
			if (MyShiftWork.startCalendar == null) {
				MyShiftWork.startCalendar = Calendar
						.getInstance();
			}
			String d[] = AppUtils.splitString(
					todayDate, "-");
			MyShiftWork.startCalendar.set(Calendar.DAY_OF_MONTH,
					Integer.parseInt(d[2]));
			MyShiftWork.startCalendar.set(Calendar.MONTH,
					Integer.parseInt(d[1]) - 1);
			MyShiftWork.startCalendar.set(Calendar.YEAR,
					Integer.parseInt(d[0]));
			MyShiftWork.startCalendar
					.set(Calendar.HOUR_OF_DAY, 12);
			MyShiftWork.startCalendar.set(Calendar.MINUTE, 0);
			MyShiftWork.startCalendar.set(Calendar.SECOND, 0);
			MyShiftWork.startCalendar.set(Calendar.MILLISECOND, 0);
			// Read back from the calendar, so selectedMonth holds the zero-based Calendar.MONTH
			// value, for example 0 for January.
			selectedDay = MyShiftWork.startCalendar
					.get(Calendar.DAY_OF_MONTH);
			selectedMonth = MyShiftWork.startCalendar
					.get(Calendar.MONTH);
			selectedYear = MyShiftWork.startCalendar
					.get(Calendar.YEAR);
			prefsKey = "PrefsPattern4x1";
			prefs = context.getSharedPreferences("MyPrefs",
					Context.MODE_PRIVATE);
			// A missing key and a stored 0 both mean no pattern was chosen, and 1 is queried in
			// that case.
			pattern = prefs.getInt(prefsKey, 0);
			if (pattern == 0) {
				pattern = 1;
			}
			// Open the app to pick a pattern when none is stored for this widget yet
			Intent intentI = new Intent(context,
					MyShiftWork.class);
			intentI.putExtra("widgetPattern", "true");
			intentI.putExtra("widgetId", 1);
			PendingIntent pending = null;
			try {
				SharedPreferences settings = context
						.getSharedPreferences("MyPrefs",
								Context.MODE_PRIVATE);
				// The activity opens only while no pattern is stored. Request code 1 keeps this
				// PendingIntent apart from the request-code-0 activity intent used for taps: both
				// intents target MyShiftWork with no action, and PendingIntent matching ignores
				// extras, so a shared code with FLAG_UPDATE_CURRENT would make one overwrite the
				// other's extras.
				if (settings.getInt(prefsKey, 0) == 0) {
					// From API 31, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
					// is added only there.
					if (android.os.Build.VERSION.SDK_INT >= 31) {
						pending = PendingIntent.getActivity(
								context, 1, intentI,
								PendingIntent.FLAG_UPDATE_CURRENT
										| PendingIntent.FLAG_IMMUTABLE);
					} else {
						pending = PendingIntent.getActivity(
								context, 1, intentI,
								PendingIntent.FLAG_UPDATE_CURRENT);
					}
					// The activity is launched at once rather than on a tap. A CanceledException
					// is only printed, and the widget is still drawn.
					pending.send();
				}

			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
			// Called only after the calendar and pattern are set, because updateViews reads both.
			updateViews(context);
			// Both arrow PendingIntents use request code 0, but their actions differ, so they stay
			// distinct. FLAG_UPDATE_CURRENT refreshes their day, month and year extras on each
			// rebuild.
			Intent previousIntent = new Intent(context, getClass());
			previousIntent = previousIntent.putExtra("mDay",
					selectedDay);
			previousIntent = previousIntent.putExtra("mMonth",
					selectedMonth);
			previousIntent = previousIntent.putExtra("mYear",
					selectedYear);
			previousIntent.setAction(previousAction);

			pending = null;
			if (android.os.Build.VERSION.SDK_INT >= 31) {
				pending = PendingIntent.getBroadcast(context, 0,
						previousIntent,
						PendingIntent.FLAG_UPDATE_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
			} else {
				pending = PendingIntent.getBroadcast(context, 0,
						previousIntent,
						PendingIntent.FLAG_UPDATE_CURRENT );
			}
			views.setOnClickPendingIntent(R.id.previous,
					pending);

			Intent intentU = new Intent(context, getClass());
			intentU = intentU.putExtra("mDay", selectedDay);
			intentU = intentU.putExtra("mMonth", selectedMonth);
			intentU = intentU.putExtra("mYear", selectedYear);
			intentU.setAction(nextAction);
			pending = null;
			if (android.os.Build.VERSION.SDK_INT >= 31) {
				pending = PendingIntent.getBroadcast(context, 0,
						intentU,
						PendingIntent.FLAG_UPDATE_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
			} else {
				pending = PendingIntent.getBroadcast(context, 0,
						intentU,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
			views.setOnClickPendingIntent(R.id.next, pending);

			// A plain launch of the main activity, shared by the date line, the title and the
			// text.
			Intent intentR = new Intent(context,
					MyShiftWork.class);

			if (android.os.Build.VERSION.SDK_INT < 31) {
				pending = PendingIntent.getActivity(context, 0,
						intentR,
						PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				pending = PendingIntent.getActivity(context, 0,
						intentR,
						PendingIntent.FLAG_UPDATE_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
			}
			views.setOnClickPendingIntent(R.id.lineDateField,
					pending);
			views.setOnClickPendingIntent(R.id.titleDate,
					pending);
			views.setOnClickPendingIntent(R.id.word_text,
					pending);
		} else if (intent.getAction().equals(nextAction)) {
			// A null calendar starts from the current time. The values parsed here, with a 1-based
			// month, are overwritten by the read-back below.
			if (MyShiftWork.startCalendar == null) {
				MyShiftWork.startCalendar = Calendar
						.getInstance();
				SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
				selectedDay = Integer.parseInt(dayFormat
						.format(new Date(
								System.currentTimeMillis())));
				SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
				selectedMonth = Integer.parseInt(monthFormat
						.format(new Date(
								System.currentTimeMillis())));
				SimpleDateFormat yearFormat = new SimpleDateFormat(
						"yyyy");
				selectedYear = Integer.parseInt(yearFormat
						.format(new Date(
								System.currentTimeMillis())));
			}
			MyShiftWork.startCalendar.add(Calendar.DAY_OF_MONTH, 1);
			selectedDay = MyShiftWork.startCalendar
					.get(Calendar.DAY_OF_MONTH);
			selectedMonth = MyShiftWork.startCalendar
					.get(Calendar.MONTH);
			selectedYear = MyShiftWork.startCalendar
					.get(Calendar.YEAR);
			prefsKey = "PrefsPattern4x1";
			prefs = context.getSharedPreferences("MyPrefs",
					Context.MODE_PRIVATE);
			pattern = prefs.getInt(prefsKey, 0);
			if (pattern == 0) {
				pattern = 1;
			}
			updateViews(context);
			Intent previousIntent = new Intent(context, getClass());
			previousIntent = previousIntent.putExtra("mDay",
					selectedDay);
			previousIntent = previousIntent.putExtra("mMonth",
					selectedMonth);
			previousIntent = previousIntent.putExtra("mYear",
					selectedYear);
			previousIntent.setAction(previousAction);

			PendingIntent pending = null;
			if (android.os.Build.VERSION.SDK_INT >= 31) {
				pending = PendingIntent.getBroadcast(context, 0,
						previousIntent,
						PendingIntent.FLAG_UPDATE_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
			} else {
				pending = PendingIntent.getBroadcast(context, 0,
						previousIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
			views.setOnClickPendingIntent(R.id.previous,
					pending);

			Intent intentU = new Intent(context, getClass());
			intentU = intentU.putExtra("mDay", selectedDay);
			intentU = intentU.putExtra("mMonth", selectedMonth);
			intentU = intentU.putExtra("mYear", selectedYear);
			intentU.setAction(nextAction);
			pending = null;
			if (android.os.Build.VERSION.SDK_INT >= 31) {
				pending = PendingIntent.getBroadcast(context, 0,
						intentU,
						PendingIntent.FLAG_UPDATE_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
			} else {
				pending = PendingIntent.getBroadcast(context, 0,
						intentU,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
			views.setOnClickPendingIntent(R.id.next, pending);

			Intent intentR = new Intent(context,
					MyShiftWork.class);

			if (android.os.Build.VERSION.SDK_INT < 31) {
				pending = PendingIntent.getActivity(context, 0,
						intentR,
						PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				pending = PendingIntent.getActivity(context, 0,
						intentR,
						PendingIntent.FLAG_UPDATE_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
			}
			views.setOnClickPendingIntent(R.id.lineDateField,
					pending);
			views.setOnClickPendingIntent(R.id.titleDate,
					pending);
			views.setOnClickPendingIntent(R.id.word_text,
					pending);
		} else if (intent.getAction().equals(previousAction)) {
			if (MyShiftWork.startCalendar == null) {
				MyShiftWork.startCalendar = Calendar
						.getInstance();
				SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
				selectedDay = Integer.parseInt(dayFormat
						.format(new Date(
								System.currentTimeMillis())));
				SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
				selectedMonth = Integer.parseInt(monthFormat
						.format(new Date(
								System.currentTimeMillis())));
				SimpleDateFormat yearFormat = new SimpleDateFormat(
						"yyyy");
				selectedYear = Integer.parseInt(yearFormat
						.format(new Date(
								System.currentTimeMillis())));
			}
			MyShiftWork.startCalendar.add(Calendar.DAY_OF_MONTH,
					-1);
			selectedDay = MyShiftWork.startCalendar
					.get(Calendar.DAY_OF_MONTH);
			selectedMonth = MyShiftWork.startCalendar
					.get(Calendar.MONTH);
			selectedYear = MyShiftWork.startCalendar
					.get(Calendar.YEAR);
			prefsKey = "PrefsPattern4x1";
			prefs = context.getSharedPreferences("MyPrefs",
					Context.MODE_PRIVATE);
			pattern = prefs.getInt(prefsKey, 0);
			if (pattern == 0) {
				pattern = 1;
			}
			updateViews(context);
			Intent previousIntent = new Intent(context, getClass());
			previousIntent = previousIntent.putExtra("mDay",
					selectedDay);
			previousIntent = previousIntent.putExtra("mMonth",
					selectedMonth);
			previousIntent = previousIntent.putExtra("mYear",
					selectedYear);
			previousIntent.setAction(previousAction);

			PendingIntent pending = null;
			if (android.os.Build.VERSION.SDK_INT >= 31) {
				pending = PendingIntent.getBroadcast(context, 0,
						previousIntent,
						PendingIntent.FLAG_UPDATE_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
			} else {
				pending = PendingIntent.getBroadcast(context, 0,
						previousIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
			views.setOnClickPendingIntent(R.id.previous,
					pending);

			Intent intentU = new Intent(context, getClass());
			intentU = intentU.putExtra("mDay", selectedDay);
			intentU = intentU.putExtra("mMonth", selectedMonth);
			intentU = intentU.putExtra("mYear", selectedYear);
			intentU.setAction(nextAction);
			pending = null;
			if (android.os.Build.VERSION.SDK_INT >= 31) {
				pending = PendingIntent.getBroadcast(context, 0,
						intentU,
						PendingIntent.FLAG_UPDATE_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
			} else {
				pending = PendingIntent.getBroadcast(context, 0,
						intentU,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
			views.setOnClickPendingIntent(R.id.next, pending);

			Intent intentR = new Intent(context,
					MyShiftWork.class);
			if (android.os.Build.VERSION.SDK_INT < 31) {
				pending = PendingIntent.getActivity(context, 0,
						intentR,
						PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				pending = PendingIntent.getActivity(context, 0,
						intentR,
						PendingIntent.FLAG_UPDATE_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
			}
			views.setOnClickPendingIntent(R.id.lineDateField,
					pending);
			views.setOnClickPendingIntent(R.id.titleDate,
					pending);
			views.setOnClickPendingIntent(R.id.word_text,
					pending);
		} else if (intent
				.getAction()
				.equals(AppWidgetManager
						.ACTION_APPWIDGET_UPDATE)) {
			if (MyShiftWork.startCalendar == null) {
				MyShiftWork.startCalendar = Calendar
						.getInstance();
				SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
				selectedDay = Integer.parseInt(dayFormat
						.format(new Date(
								System.currentTimeMillis())));
				SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
				selectedMonth = Integer.parseInt(monthFormat
						.format(new Date(
								System.currentTimeMillis())));
				SimpleDateFormat yearFormat = new SimpleDateFormat(
						"yyyy");
				selectedYear = Integer.parseInt(yearFormat
						.format(new Date(
								System.currentTimeMillis())));
				// The "MM" text is 1-based, hence the -1 for Calendar.set. The time of day stays
				// at the current time, unlike the noon time set on enable.
				MyShiftWork.startCalendar.set(selectedYear,
						selectedMonth - 1, selectedDay);
			}
			selectedDay = MyShiftWork.startCalendar
					.get(Calendar.DAY_OF_MONTH);
			selectedMonth = MyShiftWork.startCalendar
					.get(Calendar.MONTH);
			selectedYear = MyShiftWork.startCalendar
					.get(Calendar.YEAR);
			prefsKey = "PrefsPattern4x1";
			prefs = context.getSharedPreferences("MyPrefs",
					Context.MODE_PRIVATE);
			pattern = prefs.getInt(prefsKey, 0);
			if (pattern == 0) {
				pattern = 1;
			}
			updateViews(context);
			Intent previousIntent = new Intent(context, getClass());
			previousIntent = previousIntent.putExtra("mDay",
					selectedDay);
			previousIntent = previousIntent.putExtra("mMonth",
					selectedMonth);
			previousIntent = previousIntent.putExtra("mYear",
					selectedYear);
			previousIntent.setAction(previousAction);

			PendingIntent pending = null;
			if (android.os.Build.VERSION.SDK_INT >= 31) {
				pending = PendingIntent.getBroadcast(context, 0,
						previousIntent,
						PendingIntent.FLAG_UPDATE_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
			} else {
				pending = PendingIntent.getBroadcast(context, 0,
						previousIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
			views.setOnClickPendingIntent(R.id.previous,
					pending);

			Intent intentU = new Intent(context, getClass());
			intentU = intentU.putExtra("mDay", selectedDay);
			intentU = intentU.putExtra("mMonth", selectedMonth);
			intentU = intentU.putExtra("mYear", selectedYear);
			intentU.setAction(nextAction);
			pending = null;
			if (android.os.Build.VERSION.SDK_INT >= 31) {
				pending = PendingIntent.getBroadcast(context, 0,
						intentU,
						PendingIntent.FLAG_UPDATE_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
			} else {
				pending = PendingIntent.getBroadcast(context, 0,
						intentU,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
			views.setOnClickPendingIntent(R.id.next, pending);

			Intent intentR = new Intent(context,
					MyShiftWork.class);

			if (android.os.Build.VERSION.SDK_INT < 31) {
				pending = PendingIntent.getActivity(context, 0,
						intentR,
						PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				pending = PendingIntent.getActivity(context, 0,
						intentR,
						PendingIntent.FLAG_UPDATE_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
			}
			views.setOnClickPendingIntent(R.id.lineDateField,
					pending);
			views.setOnClickPendingIntent(R.id.titleDate,
					pending);
			views.setOnClickPendingIntent(R.id.word_text,
					pending);
		} else if (intent
				.getAction()
				.equals(AppWidgetManager
						.ACTION_APPWIDGET_DELETED)
				|| intent.getAction().equals(
						AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
			settingsDao.close();
			shiftDatabase.close();
			// Other instances may remain after a delete, so they keep their views and the shared
			// pattern, which is reset only once the last instance is gone.
			if (!intent.getAction().equals(
					AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
				return;
			}
			// Reset the stored pattern for this widget
			prefsKey = "PrefsPattern4x1";
			prefs = context.getSharedPreferences("MyPrefs",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// A stored 0 means no pattern, so the next enable opens the picker again through the
			// check on settings.getInt.
			editor.putInt(prefsKey, 0);
			editor.commit();
			return;
		} else {
			super.onReceive(context, intent);
			if (MyShiftWork.startCalendar == null) {
				MyShiftWork.startCalendar = Calendar
						.getInstance();
				SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
				selectedDay = Integer.parseInt(dayFormat
						.format(new Date(
								System.currentTimeMillis())));
				SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
				selectedMonth = Integer.parseInt(monthFormat
						.format(new Date(
								System.currentTimeMillis())));
				SimpleDateFormat yearFormat = new SimpleDateFormat(
						"yyyy");
				selectedYear = Integer.parseInt(yearFormat
						.format(new Date(
								System.currentTimeMillis())));
				MyShiftWork.startCalendar.set(selectedYear,
						selectedMonth - 1, selectedDay);
			}
			selectedDay = MyShiftWork.startCalendar
					.get(Calendar.DAY_OF_MONTH);
			selectedMonth = MyShiftWork.startCalendar
					.get(Calendar.MONTH);
			selectedYear = MyShiftWork.startCalendar
					.get(Calendar.YEAR);
			prefsKey = "PrefsPattern4x1";
			prefs = context.getSharedPreferences("MyPrefs",
					Context.MODE_PRIVATE);
			pattern = prefs.getInt(prefsKey, 0);
			if (pattern == 0) {
				pattern = 1;
			}
			updateViews(context);
			Intent previousIntent = new Intent(context, getClass());
			previousIntent = previousIntent.putExtra("mDay",
					selectedDay);
			previousIntent = previousIntent.putExtra("mMonth",
					selectedMonth);
			previousIntent = previousIntent.putExtra("mYear",
					selectedYear);
			previousIntent.setAction(previousAction);

			PendingIntent pending = null;
			if (android.os.Build.VERSION.SDK_INT >= 31) {
				pending = PendingIntent.getBroadcast(context, 0,
						previousIntent,
						PendingIntent.FLAG_UPDATE_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
			} else {
				pending = PendingIntent.getBroadcast(context, 0,
						previousIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
			views.setOnClickPendingIntent(R.id.previous,
					pending);

			Intent intentU = new Intent(context, getClass());
			intentU = intentU.putExtra("mDay", selectedDay);
			intentU = intentU.putExtra("mMonth", selectedMonth);
			intentU = intentU.putExtra("mYear", selectedYear);
			intentU.setAction(nextAction);
			pending = null;
			if (android.os.Build.VERSION.SDK_INT >= 31) {
				pending = PendingIntent.getBroadcast(context, 0,
						intentU,
						PendingIntent.FLAG_UPDATE_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
			} else {
				pending = PendingIntent.getBroadcast(context, 0,
						intentU,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
			views.setOnClickPendingIntent(R.id.next, pending);

			Intent intentR = new Intent(context,
					MyShiftWork.class);

			if (android.os.Build.VERSION.SDK_INT < 31) {
				pending = PendingIntent.getActivity(context, 0,
						intentR,
						PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				pending = PendingIntent.getActivity(context, 0,
						intentR,
						PendingIntent.FLAG_UPDATE_CURRENT
								| PendingIntent.FLAG_IMMUTABLE);
			}
			views.setOnClickPendingIntent(R.id.lineDateField,
					pending);
			views.setOnClickPendingIntent(R.id.titleDate,
					pending);
			views.setOnClickPendingIntent(R.id.word_text,
					pending);
		}

		// Pushes views to every instance of this provider.
		ComponentName thisWidget = new ComponentName(
				context, WidgetProvider4_1.class);
		AppWidgetManager manager = AppWidgetManager
				.getInstance(context);
		// Updating by ComponentName sends the same views to every instance, so all 4x1 widgets
		// show the same day.
		manager.updateAppWidget(thisWidget, views);
	}

	/**
	 * Day, month and year sent as extras on the arrow intents. They are read back from the shared
	 * calendar before each use, so the month is zero-based there.
	 */
	private static int selectedDay;
	private static int selectedMonth;
	private static int selectedYear;

	/**
	 * Builds the same views as the update branch of onReceive, without opening the DAOs, since
	 * updateViews opens them. The result goes only to the widget ids passed in.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			final int[] allWidgetIds) {
		views = new RemoteViews(
				context.getPackageName(),
				R.layout.widget_layout_4_1);
		settingsDao = new SettingsDao(context);
		shiftDatabase = new DateDao(context);
		AppUtils.logFirebaseEvent(context,
				"Widgetfourbyone", "Widgetfourbyone",
				"Widgetfourbyone");

		prefsKey = "PrefsPattern4x1";
		prefs = context.getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);
		pattern = prefs.getInt(prefsKey, 0);
		if (pattern == 0) {
			pattern = 1;
		}
		if (MyShiftWork.startCalendar == null) {
			MyShiftWork.startCalendar = Calendar
					.getInstance();
			SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
			selectedDay = Integer.parseInt(dayFormat
					.format(new Date(System
							.currentTimeMillis())));
			SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
			selectedMonth = Integer.parseInt(monthFormat
					.format(new Date(System
							.currentTimeMillis())));
			SimpleDateFormat yearFormat = new SimpleDateFormat(
					"yyyy");
			selectedYear = Integer.parseInt(yearFormat
					.format(new Date(System
							.currentTimeMillis())));
			MyShiftWork.startCalendar.set(selectedYear,
					selectedMonth - 1, selectedDay);
		}
		selectedDay = MyShiftWork.startCalendar
				.get(Calendar.DAY_OF_MONTH);

		selectedMonth = MyShiftWork.startCalendar
				.get(Calendar.MONTH);

		selectedYear = MyShiftWork.startCalendar.get(Calendar.YEAR);
		updateViews(context);
		// The back arrow is built on the application context and the forward arrow on the given
		// context. Both use request code 0 and are told apart by their actions.
		Intent prev = new Intent(context, WidgetProvider4_1.class);
		prev.setAction(previousAction);
		prev.putExtra("mDay", selectedDay);
		prev.putExtra("mMonth", selectedMonth);
		prev.putExtra("mYear", selectedYear);
		PendingIntent pending = null;
		if (android.os.Build.VERSION.SDK_INT >= 31) {
			pending = PendingIntent.getBroadcast(
					context.getApplicationContext(), 0, prev,
					PendingIntent.FLAG_UPDATE_CURRENT
							| PendingIntent.FLAG_IMMUTABLE);
		} else {
			pending = PendingIntent.getBroadcast(
					context.getApplicationContext(), 0, prev,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
		views.setOnClickPendingIntent(R.id.previous, pending);

		Intent next = new Intent(context, WidgetProvider4_1.class);
		next.setAction(nextAction);
		next.putExtra("mDay", selectedDay);
		next.putExtra("mMonth", selectedMonth);
		next.putExtra("mYear", selectedYear);
		if (android.os.Build.VERSION.SDK_INT >= 31) {
			pending = PendingIntent.getBroadcast(context, 0, next,
					PendingIntent.FLAG_UPDATE_CURRENT
							| PendingIntent.FLAG_IMMUTABLE);
		} else {
			pending = PendingIntent.getBroadcast(context, 0, next,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
		views.setOnClickPendingIntent(R.id.next, pending);

		Intent intentR = new Intent(context, MyShiftWork.class);
		if (android.os.Build.VERSION.SDK_INT >= 31) {
			pending = PendingIntent.getActivity(context, 0, intentR,
					PendingIntent.FLAG_UPDATE_CURRENT
							| PendingIntent.FLAG_IMMUTABLE);
		} else {
			pending = PendingIntent.getActivity(context, 0, intentR,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
		views.setOnClickPendingIntent(R.id.lineDateField, pending);
		views.setOnClickPendingIntent(R.id.titleDate, pending);
		views.setOnClickPendingIntent(R.id.word_text, pending);

		super.onUpdate(context, appWidgetManager, allWidgetIds);

		// Sends the filled views to exactly the ids given, rather than to every instance of the
		// provider.
		appWidgetManager.updateAppWidget(allWidgetIds, views);
	}
}
