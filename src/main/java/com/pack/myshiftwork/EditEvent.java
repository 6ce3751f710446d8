/*
 * Edits one stored shift entry for a chosen day and mirrors it into the device calendar. onCreate
 * reads the intent extras "date", "idShift" and "edit", loads the settings row, the shift row and
 * the comma-separated calendar ids kept in shared preferences, fills the form, and parses the
 * stored start and end texts into hour and minute fields. Time pickers, the all-day box, the hours
 * dialog and the icon, background and colour dialogs change static fields that the static update()
 * reads later. update() validates the form, rewrites the row through ShiftDateBDD, deletes the
 * shift's old calendar events, inserts new ones with optional ten-minute reminders, closes the
 * screen and redraws the main view. Because the form state is static, update() and the calendar
 * helpers act on whichever instance ran onCreate last.
 */
package com.pack.myshiftwork;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.SQLClasses.CalEventBDD;
import com.pack.myshiftwork.SQLClasses.SettingsBDD;
import com.pack.myshiftwork.SQLClasses.ShiftCatBDD;
import com.pack.myshiftwork.SQLClasses.ShiftDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftTypeBDD;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

/**
 * The widgets and values read by update() and the calendar helpers are static, and context holds
 * the activity set in onCreate, so a newly created instance replaces the state that an earlier one
 * left behind.
 */
public class EditEvent extends Activity {

	/**
	 * Ids passed to showDialog by the two pick buttons and switched on in onCreateDialog to choose
	 * which TimePickerDialog and which listener to build.
	 */
	static final int START_TIME_DIALOG_ID = 0;
	static final int END_TIME_DIALOG_ID = 1;

	// variables for the calendar
	public static final String PREFS_NAME = "MyPrefs";
	/**
	 * Today's month (1-12) and year, set in onCreate; in this class update() and setHours() use
	 * them as a base month for measuring shift length, not as the date of the shift.
	 */
	static int _currentMonth;
	static int _currentYear;
	private int _currentDay;

	/**
	 * Title text for the edited day, produced by sdfMonth1 or sdfMonth2 according to the
	 * date-format setting.
	 */
	private static String selectStrDate;
	/**
	 * Stored shift loaded by idShift in onCreate; when it is null the form keeps its defaults and
	 * update() saves nothing.
	 */
	private static ShiftDate sdate;
	private View layout;
	private ImageView mIcon;
	private ImageView mBg;
	private static EditText mTypeName;
	private static EditText mCharacter;
	/**
	 * Drawable ids of the chosen icon and background; update() refuses to save while both equal
	 * square_empty.
	 */
	private static int mSelectIcon;
	private static int mSelectBg;
	/**
	 * Drawable names matching mSelectIcon and mSelectBg; the names, not the ids, are written to
	 * the shift row and turned back into ids with getIdentifier when the shift is reopened.
	 */
	private static String strSelectIcon;
	private static String strSelectBg;
	private static TextView mStartTime;
	private static TextView mEndTime;
	private Button mPickStartTime;
	private Button mPickEndTime;
	private Button mCreate;
	private Button mCancel;
	private static EditText editText;
	private static EditText editTradeName;
	private Button buttonGain;
	static ShiftTypeBDD shifttypeBdd;
	static ShiftDateBDD shiftdateBdd;
	public static SettingsBDD settingsBdd;
	static ShiftCatBDD catBdd;
	static CalEventBDD eventBdd;
	/**
	 * Day being edited, taken from the "date" extra and split on "-" into year, month and day by
	 * onCreate and updateTimeDisplay.
	 */
	private static String selecteddate;
	/**
	 * After a pick in 12-hour mode these hold 1-12 together with the AM/PM flags (0 for AM, 1 for
	 * PM); in 24-hour mode they hold 0-23. Values parsed from the stored shift in onCreate are
	 * 24-hour values in both modes.
	 */
	private int mStartHour;
	private int mStartMinute;
	private int mStartAMPM;
	private int mEndHour;
	private int mEndMinute;
	private int mEndAMPM;
	/**
	 * Stored length of the shift; a length of 0 makes onCreate tick the all-day box and disable
	 * the pickers.
	 */
	private double mLength;
	private double mGain;
	/**
	 * Stored category id, matched against the ids in arrCatIds to preselect the spinner entry.
	 */
	private int mCat;
	private LayoutInflater inflater;
	private SimpleAdapter sadapter;
	private static ListView lv0;
	private ListView lv1;
	private ListView lv2;
	public String keyPrefs;
	public SharedPreferences pref;
	/**
	 * Comma-separated calendar ids read from the "CalendarIds" key of the "MyPrefs" preferences.
	 */
	public static String strCalendarIds = "";
	private AlertDialog alertDialog;
	/**
	 * Result of split(strCalendarIds, ","). An empty preference gives one empty entry, not an
	 * empty array, so update() still calls deleteSyncCal while its insert loop skips that entry.
	 */
	public static String[] listCalendarIds;
	private static int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	private static Spinner spinCat;
	private String calName;
	/**
	 * Value of the "edit" extra, -1 when absent; any other value makes update() and onBackPressed
	 * refresh ShiftManager.displayTypes().
	 */
	private static int idedit = 0;
	private List<ShiftDate> listShiftDate;
	private static String[] arrShifts;
	private String[] arrCats;
	private static int[] arrCatIds;
	/**
	 * Hours gained (positive) or lost (negative) for the shift; enterHours and setHours write it
	 * and update() saves it.
	 */
	private static double gain;
	private static Context context;
	private static ContentResolver cr;
	/**
	 * Start and end in 24-hour form, used for the calendar times and the length. onCreate copies
	 * them from the parsed times, the picker listeners set them from hourOfDay, and
	 * updateTimeDisplay copies them from the m fields under the 24-hour setting.
	 */
	private static int _startHour;
	private static int _startMinute;
	private static int _endHour;
	private static int _endMinute;
	/**
	 * Start and end on the selected date, built in onCreate from the stored times; _cl also
	 * supplies the title date.
	 */
	private static Calendar _cl;
	private static Calendar _clEnd;

	private static CheckBox chkReminder;
	private CheckBox chkAllDay;
	/**
	 * 1 when the reminder box is ticked, else 0; mirrored from chkReminder and saved with the
	 * shift.
	 */
	private static int reminder = 0;

	private static Uri CONTENT_URI = null;
	private static String ACCOUNT_NAME = null;

	private static String CALENDAR_DISPLAY_NAME = null;
	private static String NAME = null;

	private static String CALENDAR_COLOR = null;

	private static String DTSTART = null;
	private static String DTEND = null;
	private static String TITLE = null;
	private static String DESCRIPTION = null;
	private static String CALENDAR_ID = null;
	private static String ALL_DAY = null;
	private static String EVENT_ID = null;
	private static String MINUTES = null;
	private static String METHOD = null;
	private static Boolean backupManagerAvailable = null; // yes if available,
															// no otherwise.
															// null means we
															// don't know yet.

	private static String contentLink = null;
	private static String eventsLink = null;

	private DecimalFormat df;
	private int textSizeTitleH1;
	private int textSizeTitleH2;
	private int textSizeTitleH3;
	private int textSizeNormal;
	private LinearLayout selectColor;
	/**
	 * Colour of the shift's character, loaded from the stored shift and replaced through
	 * colorpicker; static, so with no stored shift it keeps the value from an earlier instance, or
	 * 0 on first use.
	 */
	private static int textcolor;
	private View mViewTextColor;
	private static int width;
	private static int height;
	private boolean fromShiftManager = false;
	private static AlertDialog.Builder builder;
	/**
	 * Start of the stored shift on the selected day, computed in onCreate before any edits;
	 * update() passes it as the dtstart text that deleteSyncCal matches on API 10 and below.
	 */
	public static long millisStart;
	public long millisEnd;
	/**
	 * Start and end in milliseconds of the currently displayed times, recomputed by
	 * updateTimeDisplay.
	 */
	public static long millisCurrentStart;
	public static long millisCurrentEnd;
	private String mTitle;
	/**
	 * Currently displayed start and end on the selected date, rebuilt by updateTimeDisplay;
	 * update() passes them to syncCalOnly for the new calendar events.
	 */
	private static Calendar clStart;
	private static Calendar clEnd;
	private static String calId;
	/**
	 * Row id from the "idShift" extra, -1 when absent; used to load the shift and as the key for
	 * updateShiftDate.
	 */
	private static long idShift;
	public static int settingsSync;
	/**
	 * Read from settings row 1, defaulting to 1 when that row is missing. A date format of 1
	 * selects sdfMonth1. A time format of 1 selects a 12-hour picker; 2 selects the 24-hour branch
	 * of updateTimeDisplay.
	 */
	private int settingsDateFormat;
	private int settingsTimeFormat;
	private boolean settingsTime24H;
	/**
	 * Copied from MyShiftWork.patternInUse in onCreate; saved with the shift and passed back when
	 * the main view is redrawn.
	 */
	private static int patternInUse;
	private LinearLayout lineTradeName;
	private AlertDialog errorDialog;
	private SimpleAdapter sadapter2;
	private int[] iconsSet;
	private ProgressDialog loadingdialog;
	/**
	 * Set when an icon or background dialog opens and cleared on a pick or a cancel, so repeated
	 * touches on the image do not stack dialogs.
	 */
	private boolean onOpen;
	/**
	 * Rows backing the colour list of the icon dialog; selectClean points it at one of the
	 * per-shape lists built in onCreate, and listIconString at the matching names.
	 */
	private ArrayList<HashMap<String, String>> listIcon;
	private ArrayList<HashMap<String, String>> listBg;
	private ArrayList<HashMap<String, String>> listStar;
	private ArrayList<HashMap<String, String>> listDiamond;
	private ArrayList<HashMap<String, String>> listCircle;
	private ArrayList<HashMap<String, String>> listMoon;
	private ArrayList<HashMap<String, String>> listSun;
	private ArrayList<HashMap<String, String>> listCrown;

	private ArrayList<HashMap<String, String>> listHeart;
	private ArrayList<HashMap<String, String>> listEx;
	private ArrayList<HashMap<String, String>> listSpade;
	private ArrayList<HashMap<String, String>> listTriangle;
	private int[] listCatValues;
	private ProgressDialog progressDialog;
	private Button buttonListTradeName;

	/**
	 * Saves the form. It reads the static widgets, shows a toast and stops when the name is empty
	 * or both icon and background are square_empty, computes the length in hours, writes the row,
	 * then replaces the calendar events of the shift in every non-empty configured calendar. On
	 * success it shows a confirmation, finishes the activity and redraws the main view; it depends
	 * on onCreate having set context, the widgets and the data helpers.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static void update() {

		// These read the widgets of the instance that last ran onCreate, since the fields are
		// static.
		String strType = mTypeName.getText().toString();
		String strChar = mCharacter.getText().toString();
		String strStartTime = mStartTime.getText().toString();
		String strEndTime = mEndTime.getText().toString();
		String strComments = editText.getText().toString();
		String tradename = editTradeName.getText().toString();

		// alert Box for errors
		builder = new AlertDialog.Builder(context);

		builder.setTitle("Error").setCancelable(true)
				.setPositiveButton("OK", null)
				.setIcon(android.R.drawable.ic_dialog_alert);

		// An empty name stops here with a short toast; nothing is written and the screen stays
		// open.
		if (strType.equals("")) {
			CharSequence text = context.getResources().getString(R.string.event_name_cant_empty);
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		} else if (mSelectIcon == R.drawable.square_empty
				&& mSelectBg == R.drawable.square_empty) {
			// At least one of icon or background has to be something other than square_empty
			// before anything is saved.
			CharSequence text = context.getResources().getString(R.string.choose_icon_background);
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		} else {

			// The length is measured on two calendars in today's month; seconds and milliseconds
			// are set identically on both, so they cancel in the difference and only hours and
			// minutes count.
			Calendar cStart = Calendar.getInstance();
			Calendar cEnd = Calendar.getInstance();

			cStart.set(Calendar.MONTH, _currentMonth - 1);
			cStart.set(Calendar.YEAR, _currentYear);
			cStart.set(Calendar.HOUR_OF_DAY, _startHour);
			cStart.set(Calendar.MINUTE, _startMinute);
			cStart.set(Calendar.SECOND, 0);
			cStart.set(Calendar.MILLISECOND, 1);

			cEnd.set(Calendar.MONTH, _currentMonth - 1);
			cEnd.set(Calendar.YEAR, _currentYear);
			cEnd.set(Calendar.HOUR_OF_DAY, _endHour);
			cEnd.set(Calendar.MINUTE, _endMinute);
			cEnd.set(Calendar.SECOND, 0);
			cEnd.set(Calendar.MILLISECOND, 1);

			// An end earlier than the start is taken as the next day, so 10:30 to 10:15 gives a
			// length of 23.75.
			if (_startHour > _endHour || (_startHour == _endHour && _startMinute > _endMinute)) {
				cStart.set(Calendar.DAY_OF_MONTH, 1);
				cEnd.set(Calendar.DAY_OF_MONTH, 2);
			} else {
				cStart.set(Calendar.DAY_OF_MONTH, 1);
				cEnd.set(Calendar.DAY_OF_MONTH, 1);
			}

			long date1 = cStart.getTimeInMillis();
			long date2 = cEnd.getTimeInMillis();

			// hours is the whole-hour part of the difference; minutes is the total minutes,
			// integer-divided before becoming a double. For 9:00 to 17:30 the difference gives
			// hours 8 and minutes 510.
			long diff = date2 - date1;
			long hours = diff / (1000 * 60 * 60);
			double minutes = diff / (1000 * 60);

			// The left-over minutes are scaled by 0.01 and then divided by 0.60, which together
			// divide them by 60: 30 left-over minutes give 0.30, then 0.5, so 9:00 to 17:30 yields
			// 8.5.
			minutes = (minutes - (60 * hours)) * 0.01;
			double quarters = minutes / 0.60;
			double length = hours + quarters;

			// The spinner position indexes arrCatIds, built in onCreate in the same order as the
			// displayed names.
			int category = arrCatIds[spinCat.getSelectedItemPosition()];

			// The trade name is kept only for category ids 9 and 10. The trade-name row in
			// onCreate is shown by spinner positions 8 and 9, while this test uses the ids stored
			// in arrCatIds.
			if (category != 9 && category != 10) {
				tradename = "";
			}
			// With no stored shift the method ends here without a message and without closing the
			// screen.
			if (sdate != null) {
				// Name and start time of the shift as stored before this edit, used to find its
				// old events on API 10 and below.
				String sname = sdate.getName();
				String smillis = Long.toString(millisStart);

				ShiftDate shdate = new ShiftDate(selecteddate, 0, strComments,
						patternInUse, strStartTime, strEndTime, length, gain,
						reminder, tradename, category, strChar, strSelectIcon,
						strSelectBg, strType, textcolor);
				// The row is opened, rewritten under idShift and closed; the id is set on the
				// object so syncCalOnly records the new events against this shift.
				shiftdateBdd.open();
				shiftdateBdd.updateShiftDate(idShift, shdate);
				shdate.setId((int) idShift);
				shiftdateBdd.close();
				// backupManagerAvailable is set in onCreate before update can run, so the Boolean
				// unboxes safely here; it notifies the backup wrapper that stored data changed.
				if (backupManagerAvailable) {
                    Log.d("Fretter", "Backup Manager available, using it now.");
                    WrapBackupManager wrapBackupManager = new WrapBackupManager(context);
                    wrapBackupManager.dataChanged();
                }
	
				// Every delete runs before any insert: deleteSyncCal removes all events recorded
				// for the shift id, so calling it after syncCalOnly would also remove the events
				// just created.
				if (listCalendarIds.length != 0) {
					// delete events
					for (int i = 0; i < listCalendarIds.length; i++) {
						deleteSyncCal(i, sname, smillis, sdate.getId());
					}
					// add new events
					for (int z = 0; z < listCalendarIds.length; z++) {
						// Empty ids, such as the one produced from an empty preference, get no
						// event.
						if (!listCalendarIds[z].equals("")) {
							// clStart and clEnd come from updateTimeDisplay and start on the
							// selected date.
							Uri event = syncCalOnly(z, clStart, clEnd, strType,
									shdate.getId());
							// The reminder is attached to the event URI returned by syncCalOnly;
							// syncCalReminder uses its last path segment as the event id.
							if (chkReminder.isChecked()) {
								reminder = 1;
								syncCalReminder(event);
							}
						}
					}
				}

				CharSequence text = context.getResources().getString(R.string.event_updated);
				int duration = Toast.LENGTH_SHORT;
				Toast.makeText(context, text, duration).show();

				// When the screen was opened with an "edit" extra, the ShiftManager list is
				// redrawn to show the change.
				if (idedit != -1) {
					ShiftManager.displayTypes();
				}

				// close the activity
				((Activity) EditEvent.context).finish();

				// viewMode 1 redraws through displayMonth, 2 through displayListMonth; other
				// values redraw nothing.
				if (MyShiftWork.viewMode == 1) {
					MyShiftWork.displayMonth(patternInUse, false);
				} else if (MyShiftWork.viewMode == 2) {
					MyShiftWork.displayListMonth(patternInUse);
				}
			}
		}
	}

	/**
	 * Pads to two digits for minute display: 5 gives "05" and 12 gives "12".
	 */
	private static String pad(int c) {
		if (c >= 10) {
			return String.valueOf(c);
		} else {
			return "0" + String.valueOf(c);
		}
	}

	private static String getCalendarUriBase(Activity act) {
		String calendarUriBase = "content://com.android.calendar/";
		Uri calendars = Uri.parse("content://calendar/calendars");
		Cursor managedCursor = null;
		try {
			managedCursor = act.managedQuery(calendars, null, null, null, null);
		} catch (Exception e) {
		}
		if (managedCursor != null) {
			calendarUriBase = "content://calendar/";
		} else {
			calendars = Uri.parse("content://com.android.calendar/calendars");
			try {
				managedCursor = act.managedQuery(calendars, null, null, null,
						null);
			} catch (Exception e) {
			}
			if (managedCursor != null) {
				calendarUriBase = "content://com.android.calendar/";
			}
		}

		return calendarUriBase;
	}
	
	/**
	 * Removes the calendar events of one shift. On API 10 and below, events in calendar
	 * listCalendarIds[z] are matched by title and by dtstart, which must equal the millisecond
	 * string given here. On later versions z, sname and smillis are not used: one pass runs per
	 * CalEvent row stored for shiftDateId, and each pass deletes the reminder rows and the event
	 * whose URIs are built from the event id recorded in that row.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void deleteSyncCal(int z, String sname, String smillis,
			long shiftDateId) {

		// The SDK level is parsed from the string field Build.VERSION.SDK; 10 and below use the
		// legacy column names and URI base.
		int sdk = new Integer(android.os.Build.VERSION.SDK);

		ContentValues values = new ContentValues();
		if (sdk <= 10) {
			Uri EVENTS_URI = Uri.parse(getCalendarUriBase((Activity) EditEvent.context)
					+ "events");
			// The legacy path uses the static resolver set in onCreate and deletes rows that match
			// calendar, title and start time together.
			cr.delete(EVENTS_URI, "calendar_id=? and title=? and dtstart=? ",
					new String[] { listCalendarIds[z], sname, smillis });
		} else {

			// This local resolver shadows the static cr for the rest of the branch.
			ContentResolver cr = context.getContentResolver();
			ContentValues values1 = new ContentValues();

			eventBdd.open();
			// Rows pairing this shift id with device event ids, written by syncCalOnly when the
			// events were created.
			List<CalEvent> listEvent = (List<CalEvent>) eventBdd
					.getAllEventWithShiftDate(shiftDateId);
			for (int i = 0; i < listEvent.size(); i++) {
				long calEventId = listEvent.get(i).getEventId();

				// Delete an event
				String calUriString = "content://com.android.calendar/events";
				String reminderUriString = "content://com.android.calendar/reminders";
				Uri uri1 = Uri.parse(calUriString);
				Uri eventsUri = Uri
						.parse(getCalendarUriBase((Activity) EditEvent.context)
								+ "events");
				// The event URI is the events URI from getCalendarUriBase with the stored event id
				// appended.
				Uri eventUri = ContentUris
						.withAppendedId(eventsUri, calEventId);
				Uri remUri = Uri.parse(reminderUriString);

				// Reminder rows of the event are deleted first, selected by event_id, then the
				// event row itself; both counts are logged.
				int iNumRowsDeleted = cr.delete(remUri, "event_id="
						+ calEventId, null);
				int rows = cr.delete(eventUri, null, null);

				Log.e("rows no", String.valueOf(iNumRowsDeleted));
				Log.e("rows no", String.valueOf(rows));

			}
			eventBdd.close();
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void syncCal(int z, Calendar _cStart, Calendar _cEnd, String strType, long shiftdateId) {
		int sdk = new Integer(android.os.Build.VERSION.SDK);

		ContentValues values = new ContentValues();

		java.util.Date dtStart = _cStart.getTime();
		java.util.Date dtEnd = _cEnd.getTime();
		// An event counts as all-day when both the start and end Date fall in hour 0, as after the
		// all-day box zeroes the times.
		int intAllDay = 0;
		if (dtStart.getHours() == 0 && dtEnd.getHours() == 0) {
			intAllDay = 1;
		}

		if (sdk <= 10) {

			// On the legacy path, API levels above 5 use the com.android.calendar authority and
			// older ones the calendar authority.
			if (currentapiVersion > 5) {
				contentLink = "content://com.android.calendar/calendars";
				eventsLink = "content://com.android.calendar/events";
			} else {
				contentLink = "content://calendar/calendars";
				eventsLink = "content://calendar/events";
			}

			values = new ContentValues();

			values.put("calendar_id", listCalendarIds[z]);
			values.put("title", strType);

			values.put("allDay", intAllDay);

			values.put("dtstart", _cStart.getTimeInMillis());
			values.put("dtend", _cEnd.getTimeInMillis());
			values.put("description", strType);
			values.put("visibility", 0);
			values.put("hasAlarm", 1);
			Uri eventsUri = Uri.parse(eventsLink);
			Uri url = cr.insert(eventsUri, values);

			Uri REMINDERS_URI = Uri
					.parse(getCalendarUriBase((Activity) EditEvent.context)
							+ "reminders");

			ContentValues values1 = new ContentValues();

			values1.put("event_id", Long.parseLong(url.getLastPathSegment()));
			values1.put("method", 1);
			values1.put("minutes", 10);

			cr.update(REMINDERS_URI, values1, null, null);
		} else {

			ContentResolver cr = context.getContentResolver();
			values = new ContentValues();

			values.put(Events.DTSTART, _cStart.getTimeInMillis());
			values.put(Events.DTEND, _cEnd.getTimeInMillis());
			values.put(Events.TITLE, strType);
			values.put(Events.DESCRIPTION, strType);
			values.put(Events.ALL_DAY, intAllDay);

			values.put(Events.CALENDAR_ID, listCalendarIds[z]);
			values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

			cr.update(Events.CONTENT_URI, values, null, null);

			values.put(Reminders.EVENT_ID, Long.parseLong(ContentUris
					.withAppendedId(Events.CONTENT_URI, shiftdateId)
					.getLastPathSegment()));
			values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
			values.put(Reminders.MINUTES, 10);

			if (backupManagerAvailable) {
                Log.d("Fretter", "Backup Manager available, using it now.");
                WrapBackupManager wrapBackupManager = new WrapBackupManager(context);
                wrapBackupManager.dataChanged();
            }
		}
	}

	/**
	 * Adds a ten-minute alert reminder to the event whose id is the last path segment of the given
	 * URI. On API 10 and below it inserts through the static resolver into the reminders URI built
	 * from getCalendarUriBase; on API 14 and above it needs a non-null URI and inserts into
	 * Reminders.CONTENT_URI; API 11 to 13 add nothing.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void syncCalReminder(Uri event) {
		int sdk = new Integer(android.os.Build.VERSION.SDK);

		ContentValues values = new ContentValues();
		if (sdk <= 10) {
			Uri REMINDERS_URI = Uri
					.parse(getCalendarUriBase((Activity) EditEvent.context)
							+ "reminders");

			values = new ContentValues();

			values.put(Reminders.EVENT_ID, Long.parseLong(event
					.getLastPathSegment()));
			values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
			values.put(Reminders.MINUTES, 10);

			cr.insert(REMINDERS_URI, values);
		} else {
			if (sdk >= 14) {
				if (event != null) {

					ContentResolver cr = context.getContentResolver();
					values.put(Reminders.EVENT_ID,
							Long.parseLong(event.getLastPathSegment()));
					values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
					values.put(Reminders.MINUTES, 10);

					cr.insert(Reminders.CONTENT_URI, values);
				}
			}
		}
	}

	/**
	 * Creates the calendar event for one shift in calendar listCalendarIds[z] and returns its URI.
	 * Later versions than API 10 first delete, for the first calendar only, the event last
	 * recorded for shiftdateId, then insert a new one and record the pair in CalEvent storage.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static Uri syncCalOnly(int z, Calendar _cStart, Calendar _cEnd,
			String strType, long shiftdateId) {
		// Returns the URI from the insert of whichever branch runs.
		Uri url = null;
		int sdk = new Integer(android.os.Build.VERSION.SDK);

		ContentValues values = new ContentValues();

		java.util.Date dtStart = _cStart.getTime();
		java.util.Date dtEnd = _cEnd.getTime();
		int intAllDay = 0;
		// Only the hours are checked, so a shift from 00:30 to 00:45 is also marked all-day.
		if (dtStart.getHours() == 0 && dtEnd.getHours() == 0) {
			intAllDay = 1;
		}

		// The legacy path inserts with plain column names, visibility 0 and hasAlarm 1, and
		// records no CalEvent row.
		if (sdk <= 10) {

			if (currentapiVersion > 5) {
				contentLink = "content://com.android.calendar/calendars";
				eventsLink = "content://com.android.calendar/events";
			} else {
				contentLink = "content://calendar/calendars";
				eventsLink = "content://calendar/events";
			}

			values = new ContentValues();

			values.put("calendar_id", listCalendarIds[z]);

			values.put("title", strType);

			values.put("allDay", intAllDay);

			values.put("dtstart", _cStart.getTimeInMillis());
			values.put("dtend", _cEnd.getTimeInMillis());
			values.put("description", strType);
			values.put("visibility", 0);
			values.put("hasAlarm", 1);
			Uri eventsUri = Uri.parse(eventsLink);
			url = cr.insert(eventsUri, values);

		} else {

			eventBdd.open();
			int lastlocationEventId = 0;

			List<CalEvent> calEvents = eventBdd.getAll();
			for (int h = 0; h < calEvents.size(); h++) {
				if (calEvents.get(h).getShiftDateId() == shiftdateId) {
				}
			}

			// Each selectAll row is a ";"-separated string; field 1 is compared with the shift id
			// and field 2 read as the event id, so the last matching row wins.
			for (int i = 0; i < eventBdd.selectAll().size(); i++) {
				String str = (String) eventBdd.selectAll().get(i);

				String[] arr = split(str, ";");

				// Long.valueOf boxes the field, but comparing it with the primitive shiftdateId
				// unboxes it, so the numeric values are compared.
				if (Long.valueOf(arr[1]) == shiftdateId) {
					// The event id is parsed as an int, so a stored id above Integer.MAX_VALUE
					// throws NumberFormatException.
					lastlocationEventId = Integer.parseInt(arr[2]);
				}
			}
			eventBdd.close();

			Uri CALENDAR_URI = Uri.parse("content://com.android.calendar/events");
			// With no matching row lastlocationEventId stays 0, so the URI names event 0.
			Uri ree = ContentUris.withAppendedId(CALENDAR_URI, lastlocationEventId);
			// On the first calendar, removes the event recorded for this shift before its
			// replacement is inserted; later passes keep the events just inserted.
			if (z == 0) {
				cr.delete(ree, null, null);
			}

			ContentValues values1 = new ContentValues();

			values1.put(Events.DTSTART, _cStart.getTimeInMillis());
			values1.put(Events.DTEND, _cEnd.getTimeInMillis());
			values1.put(Events.TITLE, strType);
			values1.put(Events.DESCRIPTION, strType);
			values1.put(Events.ALL_DAY, intAllDay);

			values1.put(Events.CALENDAR_ID, listCalendarIds[z]);
			values1.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

			// Insert into the device calendar; the new event id is the last path segment of the
			// returned URI.
			Uri uri = cr.insert(Events.CONTENT_URI, values1);
			url = uri;

			String eventID = uri.getLastPathSegment();

			// Records the pair of shift id and event id so deleteSyncCal and later edits can find
			// this event again.
			CalEvent _event = new CalEvent(shiftdateId,Long.parseLong(eventID));

			eventBdd.open();

			eventBdd.insertEvent(_event);

			eventBdd.close();

			if (backupManagerAvailable) {
					Log.d("Fretter", "Backup Manager available, using it now.");
					WrapBackupManager wrapBackupManager = new WrapBackupManager(context);
                    wrapBackupManager.dataChanged();
                }

		}
		return url;
	}

	/**
	 * Splits on a literal delimiter, not a regular expression. One leading delimiter is dropped
	 * and a trailing one is added when missing, so empty fields between delimiters are kept but no
	 * empty field appears at either end: "a;b;;c" gives {"a","b","","c"}, ";a;" gives {"a"}, and
	 * "" with "," gives {""}.
	 */
	public static String[] split(String strString, final String strDelimiter) {
		int iOccurrences = 0;
		int iIndexOfInnerString = 0;
		int iIndexOfDelimiter = 0;
		int iCounter = 0;

		if (strString == null) {
			throw new IllegalArgumentException("Input string cannot be null.");
		}
		// An empty delimiter is rejected with IllegalArgumentException.
		if (strDelimiter.length() <= 0 || strDelimiter == null) {
			throw new IllegalArgumentException("Delimeter cannot be null or empty.");
		}

		if (strString.startsWith(strDelimiter)) {
			// Remove the leading delimiter
			String strStringNew = strString.substring(strDelimiter.length());
			strString = strStringNew;
		}

		if (!strString.endsWith(strDelimiter)) {
			// Append a trailing delimiter
			String strStringNew = strString + strDelimiter;

			strString = strStringNew;
		}

		// The first pass only counts delimiters to size the array; the string now ends with a
		// delimiter, so the count equals the number of fields.
		while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
			iOccurrences += 1;
			iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
		}
		// Declare the array with the correct size
		String[] strArray = new String[iOccurrences];

		// Reset the indices
		iIndexOfInnerString = 0;
		// The second pass copies the text between each pair of consecutive delimiters, starting
		// from index 0.
		iIndexOfDelimiter = 0;

		// Walk across the string again and this time add the
		// strings to the array
		while ((iIndexOfDelimiter = strString.indexOf(strDelimiter,
				iIndexOfInnerString)) != -1) {
			// Add string to array
			strArray[iCounter] = strString.substring(iIndexOfInnerString,
					iIndexOfDelimiter);

			// Increment the index to the next character after
			// the next delimiter
			iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();

			// Inc the counter
			iCounter += 1;
		}
		return strArray;
	}

	/**
	 * Sets up the form in a fixed order: context and the data helpers come first, then settings
	 * and the stored shift, the calendar ids, the icon lists and the widgets. The stored times are
	 * parsed into the hour and minute fields, after which updateTimeDisplay and the category
	 * spinner run. selecteddate must come from the "date" extra before updateTimeDisplay, since
	 * split throws IllegalArgumentException on a null string.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editevent);

		this.findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// initialize icon and backgound variables
		mIcon = (ImageView) findViewById(R.id.IconImg);
		// Defaults before any stored shift is applied: a blue star icon, with listIconString on
		// the star names so the icon picker opens on the star set.
		mSelectIcon = R.drawable.star_blue;
		strSelectIcon = "star_blue";
		listIcon = listStar;
		listIconString = iconsStarString;

		// Static context used by update(), the calendar helpers and the toasts; it is set before
		// any of them can run.
		context = this;

		// The availability check runs once per process because the result is cached in the static
		// field; any Throwable from checkAvailable marks the backup manager as unavailable.
		if (backupManagerAvailable == null)
			try {
				WrapBackupManager.checkAvailable();
				backupManagerAvailable = true;
			} catch (Throwable t) {
				backupManagerAvailable = false;
			}

		Intent myIntent = getIntent(); // gets the previously created intent
		idedit = myIntent.getIntExtra("edit", -1);

		// Get the selected date
		selecteddate = myIntent.getStringExtra("date");

		idShift = myIntent.getLongExtra("idShift", -1);

		progressDialog = new ProgressDialog(this);

		// Two decimals with a dot whatever the device locale, so 7.5 shows as "7.50", text that
		// Double.parseDouble in enterHours can read back.
		df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

		eventBdd = new CalEventBDD(context);
		settingsBdd = new SettingsBDD(context);
		shifttypeBdd = new ShiftTypeBDD(context);
		shiftdateBdd = new ShiftDateBDD(context);
		cr = getContentResolver();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		// Settings are taken from row 1; a missing row falls back to format 1 for both date and
		// time.
		settingsBdd.open();
		Settings settings = settingsBdd.getSettingsWithId(1);
		settingsBdd.close();

		if (settings == null) {
			settingsDateFormat = 1;
			settingsTimeFormat = 1;
		} else {
			settingsDateFormat = settings.getDateFormat();
			settingsTimeFormat = settings.getTimeFormat();
		}

		shiftdateBdd.open();
		sdate = shiftdateBdd.getShiftWithId(idShift);
		shiftdateBdd.close();

		// The calendar ids are read here and split once; update() uses the resulting array for
		// both deleting and inserting.
		pref = context.getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);
		String keyPrefs = "CalendarIds";
		strCalendarIds = pref.getString(keyPrefs, "");

		listCalendarIds = split(strCalendarIds, ",");

		// Opens the icon dialog on the first touch-down while no dialog is open; returning false
		// lets the touch continue to other handlers.
		mIcon.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!onOpen) {
						onOpen = true;
						pressIcon(context);
					}
				}
				return false;
			}
		});

		// The background starts empty and is replaced by the stored one when a shift is loaded.
		mSelectBg = R.drawable.square_empty;
		strSelectBg = "square_empty";

		mBg = (ImageView) findViewById(R.id.BGImg);
		mBg.setOnTouchListener(new OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!onOpen) {
						onOpen = true;
						pressBg(context);
					}
				}
				return false;
			}
		});
		listIcon = new ArrayList<HashMap<String, String>>();
		// The icon arrays are instance field initializers declared further down, filled when the
		// object is constructed and therefore before onCreate runs. Each row maps "img" to a
		// drawable id as text, the key SimpleAdapter binds to R.id.imgClean.
		for (int icon : this.iconsStar) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(icon));

			listIcon.add(map);
		}

		// One row list per shape; selectClean switches listIcon between them, and each list has
		// the same order as its names array.
		listStar = new ArrayList<HashMap<String, String>>();
		for (int icon : this.iconsStar) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(icon));

			listStar.add(map);
		}

		listDiamond = new ArrayList<HashMap<String, String>>();
		for (int icon : this.iconsDiamond) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(icon));

			listDiamond.add(map);
		}

		listCircle = new ArrayList<HashMap<String, String>>();
		for (int icon : this.iconsCircle) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(icon));

			listCircle.add(map);
		}

		listMoon = new ArrayList<HashMap<String, String>>();
		for (int icon : this.iconsMoon) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(icon));

			listMoon.add(map);
		}

		listSun = new ArrayList<HashMap<String, String>>();
		for (int icon : this.iconsSun) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(icon));

			listSun.add(map);
		}
		listSpade = new ArrayList<HashMap<String, String>>();
		for (int icon : this.iconsSpade) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(icon));

			listSpade.add(map);
		}

		listHeart = new ArrayList<HashMap<String, String>>();
		for (int icon : this.iconsHeart) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(icon));

			listHeart.add(map);
		}

		listEx = new ArrayList<HashMap<String, String>>();
		for (int icon : this.iconsEx) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(icon));

			listEx.add(map);
		}

		listTriangle = new ArrayList<HashMap<String, String>>();
		for (int icon : this.iconsTriangle) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(icon));

			listTriangle.add(map);
		}
		listCrown = new ArrayList<HashMap<String, String>>();
		for (int icon : this.iconsCrown) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(icon));

			listCrown.add(map);
		}

		listBg = new ArrayList<HashMap<String, String>>();
		for (int icon : this.bgs) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(icon));

			listBg.add(map);
		}

		mStartTime = (TextView) findViewById(R.id.txtStartTime);
		mPickStartTime = (Button) findViewById(R.id.pickStartTime);
		// Out-of-range hours or minutes are reset to 0 before the picker opens. showDialog builds
		// each picker once through onCreateDialog and reuses it on later calls, so the values
		// passed in matter for the first opening.
		mPickStartTime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mStartHour > 23 || mStartHour < 0) {
					mStartHour = 0;
				}
				if (mStartMinute > 59 || mStartMinute < 0) {
					mStartMinute = 0;
				}
				if (mEndHour > 23 || mEndHour < 0) {
					mEndHour = 0;
				}
				if (mEndMinute > 59 || mEndMinute < 0) {
					mEndMinute = 0;
				}
				showDialog(START_TIME_DIALOG_ID);
			}
		});

		// Display the current end time
		mEndTime = (TextView) findViewById(R.id.txtEndTime);
		mPickEndTime = (Button) findViewById(R.id.pickEndTime);
		mPickEndTime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mStartHour > 23 || mStartHour < 0) {
					mStartHour = 0;
				}
				if (mStartMinute > 59 || mStartMinute < 0) {
					mStartMinute = 0;
				}
				if (mEndHour > 23 || mEndHour < 0) {
					mEndHour = 0;
				}
				if (mEndMinute > 59 || mEndMinute < 0) {
					mEndMinute = 0;
				}
				showDialog(END_TIME_DIALOG_ID);
			}
		});

		// Cancel closes without saving and, unlike the back key, without refreshing ShiftManager.
		mCancel = (Button) findViewById(R.id.buttonCancel);
		mCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mCreate = (Button) findViewById(R.id.buttonCreate);
		// Create runs the static update(), which reads every field from the static state.
		mCreate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				update();
			}
		});

		buttonGain = (Button) findViewById(R.id.buttonGain);
		// Opens the hours dialog that sets gain by hand; a later time pick replaces that value
		// through setHours.
		buttonGain.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				enterHours();
			}

		});

		// Today's day, month and year as numbers; month and year give update() and setHours()
		// their base month.
		_currentDay = Integer.parseInt(new SimpleDateFormat("dd")
				.format(new java.util.Date(System.currentTimeMillis())));
		_currentMonth = Integer.parseInt(new SimpleDateFormat("MM")
				.format(new java.util.Date(System.currentTimeMillis())));
		_currentYear = Integer.parseInt(new SimpleDateFormat("yyyy")
				.format(new java.util.Date(System.currentTimeMillis())));

		editTradeName = (EditText) findViewById(R.id.txtTradeName);

		buttonListTradeName = (Button) findViewById(R.id.buttonListTradeName);

		buttonListTradeName.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDialogTradeName();
			}
		});

		chkReminder = (CheckBox) findViewById(R.id.alarmreminder);
		chkAllDay = (CheckBox) findViewById(R.id.allday);

		mTypeName = (EditText) findViewById(R.id.txtName);

		mCharacter = (EditText) findViewById(R.id.txtChar);

		// A time format of 1 gives 12-hour pickers; any other value gives 24-hour pickers.
		if (settingsTimeFormat == 1) {
			settingsTime24H = false;
		} else {
			settingsTime24H = true;
		}

		editText = (EditText) findViewById(R.id.txtComments);

		// Copies the stored shift into the form and the fields update() reads.
		if (sdate != null) {

			mTitle = sdate.getName();
			mTypeName.setText(mTitle);
			mCharacter.setText(sdate.getCharId());
			// The stored drawable name is resolved in the app package; getIdentifier returns 0 for
			// an unknown name.
			int resIcon = context.getResources().getIdentifier(sdate.getIconName(), "drawable", "com.pack.myshiftwork");
			mIcon.setImageResource(resIcon);
			mSelectIcon = resIcon;
			strSelectIcon = sdate.getIconName();
			int resBg = context.getResources().getIdentifier(sdate.getBgName(), "drawable", "com.pack.myshiftwork");
			mBg.setImageResource(resBg);
			mSelectBg = resBg;

			strSelectBg = sdate.getBgName();

			mStartTime.setText(sdate.getStartTime());
			mEndTime.setText(sdate.getEndTime());
			mLength = sdate.getLength();
			mGain = sdate.getGain();
			mCat = sdate.getCategoryId();
			editText.setText(sdate.getComments());
			editTradeName.setText(sdate.getTradeName());
			textcolor = sdate.getCharColor();

			EditEvent.gain = mGain;
			// A negative gain is shown as its absolute value with the "lost" label, so -2.0 shows
			// as "2.0" lost.
			if (mGain < 0) {
				buttonGain.setText(String.valueOf((mGain * -1)) + " "
						+ context.getResources().getString(R.string.lost));
			} else {
				buttonGain.setText(String.valueOf(mGain) + " "
						+ context.getResources().getString(R.string.gained));
			}

			if (sdate.getReminder() == 1) {
				chkReminder.setChecked(true);
				reminder = 1;
			} else {
				chkReminder.setChecked(false);
				reminder = 0;
			}

			// This listener is registered only inside this branch, so with no stored shift the box
			// does not update reminder.
			chkReminder
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								reminder = 1;
							} else {
								reminder = 0;
							}
						}
					});
			// A stored length of 0 is read as an all-day shift: the box is ticked and both pickers
			// are disabled.
			if (mLength == 0) {
				chkAllDay.setChecked(true);
				mPickStartTime.setEnabled(false);
				mPickEndTime.setEnabled(false);
			}

			// The stored start is "h:mm" optionally followed by " AM" or " PM"; it has to contain
			// a colon, otherwise arrStart1 has one element and index 1 is out of bounds. "9:05 PM"
			// splits into {"9:05","PM"} and then {"9","05"}.
			String strStartTime = sdate.getStartTime();
			String[] arrStart = split(strStartTime, " ");
			String[] arrStart1 = split(arrStart[0], ":");

			if (!arrStart1[0].equals("")) {
				mStartHour = Integer.parseInt(arrStart1[0]);
			} else {
				mStartHour = 0;
			}

			if (!arrStart1[1].equals("")) {
				mStartMinute = Integer.parseInt(arrStart1[1]);
			} else {
				mStartMinute = 0;
			}

			// A PM suffix adds 12 except at 12, so "9:05 PM" gives 21 and "12:30 PM" stays 12; an
			// AM suffix leaves the hour, so "12:30 AM" keeps 12. Text without a suffix is taken as
			// a 24-hour value.
			if (arrStart.length > 1) {
				String strStartAMPM = arrStart[1];
				if (strStartAMPM.equals("AM")) {
					mStartAMPM = 0;
				} else {
					if (mStartHour != 12) {
						mStartHour = mStartHour + 12;
					}
					mStartAMPM = 1;
				}
			}

			// The end time is parsed by the same rules as the start.
			String strEndTime = sdate.getEndTime();
			String[] arrEnd = split(strEndTime, " ");
			String[] arrEnd1 = split(arrEnd[0], ":");

			if (!arrEnd1[0].equals("")) {
				mEndHour = Integer.parseInt(arrEnd1[0]);
			} else {
				mEndHour = 0;
			}

			if (!arrEnd1[1].equals("")) {
				mEndMinute = Integer.parseInt(arrEnd1[1]);
			} else {
				mEndMinute = 0;
			}

			if (arrEnd.length > 1) {
				String strEndAMPM = arrEnd[1];
				if (strEndAMPM.equals("AM")) {
					mEndAMPM = 0;
				} else {
					if (mEndHour != 12) {
						mEndHour = mEndHour + 12;
					}
					mEndAMPM = 1;
				}
			}
		}

		// The parsed 24-hour values become the static times used for the calendar, the length and
		// the display.
		_startHour = mStartHour;
		_endHour = mEndHour;

		_startMinute = mStartMinute;
		_endMinute = mEndMinute;

		// convert into milliseconds
		String[] arrDate = split(selecteddate, "-");
		_cl = Calendar.getInstance();
		_cl.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arrDate[2]));
		_cl.set(Calendar.MONTH, Integer.parseInt(arrDate[1]) - 1);
		_cl.set(Calendar.YEAR, Integer.parseInt(arrDate[0]));
		_cl.set(Calendar.HOUR_OF_DAY, _startHour);
		_cl.set(Calendar.MINUTE, _startMinute);
		_cl.set(Calendar.SECOND, 0);
		_cl.set(Calendar.MILLISECOND, 0);

		millisStart = _cl.getTimeInMillis();

		// Unlike updateTimeDisplay, no day is added here when the end is earlier than the start.
		_clEnd = Calendar.getInstance();
		_clEnd.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arrDate[2]));
		_clEnd.set(Calendar.MONTH, Integer.parseInt(arrDate[1]) - 1);
		_clEnd.set(Calendar.YEAR, Integer.parseInt(arrDate[0]));
		_clEnd.set(Calendar.HOUR_OF_DAY, _endHour);
		_clEnd.set(Calendar.MINUTE, _endMinute);
		_clEnd.set(Calendar.SECOND, 0);
		_clEnd.set(Calendar.MILLISECOND, 0);

		millisEnd = _clEnd.getTimeInMillis();

		// format receives a long here; DateFormat.format(Object) accepts a Number as milliseconds.
		if (settingsDateFormat == 1) {
			selectStrDate = sdfMonth1.format(_cl.getTime().getTime());
		} else {
			selectStrDate = sdfMonth2.format(_cl.getTime().getTime());
		}

		TextView txtTitleDate = (TextView) findViewById(R.id.titleDate);
		txtTitleDate.setText(selectStrDate);

		patternInUse = MyShiftWork.patternInUse;

		chkAllDay = (CheckBox) findViewById(R.id.allday);

		// Ticking the box zeroes both times and disables the pickers; updateTimeDisplay then
		// zeroes the minute fields as well. Unticking only re-enables the pickers and keeps 00:00.
		chkAllDay.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (chkAllDay.isChecked()) {
					mPickStartTime.setEnabled(false);
					mPickEndTime.setEnabled(false);
					mStartHour = 0;
					mStartMinute = 0;
					mEndHour = 0;
					mEndMinute = 0;
					_startHour = 0;
					_endHour = 0;

					updateTimeDisplay();

				} else {
					mPickStartTime.setEnabled(true);
					mPickEndTime.setEnabled(true);
				}
			}
		});

		// First display of the times; it also builds clStart and clEnd, which update() needs even
		// when no time is picked.
		updateTimeDisplay();

		catBdd = new ShiftCatBDD(context);

		// Each category row is "id;name"; the id is parsed into arrCatIds and the name shown in
		// the spinner at the same position.
		catBdd.open();
		List<String> catTypes = catBdd.selectAll();
		catBdd.close();

		arrCats = new String[catTypes.size()];

		arrCatIds = new int[catTypes.size()];

		int p = 0;
		int selection = 0;
		for (String cattype : catTypes) {
			String[] arrCat = split(cattype, ";");
			arrCats[p] = arrCat[1];
			arrCatIds[p] = Integer.parseInt(arrCat[0]);
			// The spinner starts on the entry whose id equals the stored category, or on position
			// 0 when none matches or no shift was loaded.
			if (mCat == Integer.parseInt(arrCat[0])) {
				selection = p;
			}
			p++;
		}

		lineTradeName = (LinearLayout) findViewById(R.id.lineTradeName);

		spinCat = (Spinner) findViewById(R.id.catSpinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrCats);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinCat.setAdapter(adapter);
		spinCat.setSelection(selection);
		spinCat.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				parent.getItemAtPosition(pos);
				// The trade-name row is shown for spinner positions 8 and 9 and hidden for the
				// rest.
				if (pos == 8 || pos == 9) {
					// visible
					lineTradeName.setVisibility(View.VISIBLE);
				} else {
					lineTradeName.setVisibility(View.GONE);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		TextView typeName = (TextView) findViewById(R.id.txtvTypeName);
		TextView txtchar = (TextView) findViewById(R.id.lblChar);
		LinearLayout layout = (LinearLayout) findViewById(R.id.colIcon);
		TextView txtStartingT = (TextView) findViewById(R.id.lblStartTime);
		TextView txtEndingT = (TextView) findViewById(R.id.lblEndTime);

		TextView lblCategory = (TextView) findViewById(R.id.lblCategory);

		// setTextSize with a float uses scaled pixels, so these sizes follow the user's font
		// scale.
		textSizeTitleH1 = 18;
		textSizeTitleH2 = 16;
		textSizeTitleH3 = 14;
		textSizeNormal = 12;

		// setWidth is in raw pixels, so these widths do not scale with screen density.
		typeName.setWidth(140);
		txtchar.setWidth(140);
		txtStartingT.setWidth(180);
		txtEndingT.setWidth(180);
		mStartTime.setWidth(140);
		mEndTime.setWidth(140);

		typeName.setTextSize(textSizeTitleH3);
		txtchar.setTextSize(textSizeTitleH3);
		txtStartingT.setTextSize(textSizeTitleH3);
		txtEndingT.setTextSize(textSizeTitleH3);
		mStartTime.setTextSize(textSizeTitleH3);
		mEndTime.setTextSize(textSizeTitleH3);
		lblCategory.setTextSize(textSizeTitleH3);

		mViewTextColor = (View) findViewById(R.id.view_text_color);
		// The swatch shows the current static textcolor.
		mViewTextColor.setBackgroundColor(textcolor);
		selectColor = (LinearLayout) findViewById(R.id.line_select_color);

		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// The picker opens on the colour currently in the static field, not on the
				// swatch's stored value.
				colorpicker(EditEvent.textcolor);
			}
		};

		selectColor.setOnClickListener(clickListener);
	}

	/**
	 * Opens the colour dialog; OK stores the chosen colour in textcolor and on the swatch, Cancel
	 * changes nothing.
	 */
	public void colorpicker(int _textcolor) {
		AmbilWarnaDialog dialogColor = new AmbilWarnaDialog((Activity) this,
				_textcolor, new OnAmbilWarnaListener() {
					public void onCancel(AmbilWarnaDialog dialog) {
					}

					public void onOk(AmbilWarnaDialog dialog, int color1) {
						mViewTextColor.setBackgroundColor(color1);
						textcolor = color1;
					}
				});
		dialogColor.show();

	}

	/**
	 * Back leaves without saving; when opened with an "edit" extra it first redraws the
	 * ShiftManager list.
	 */
	@Override
	public void onBackPressed() {

		if (idedit != -1) {
			ShiftManager.displayTypes();
		}
		finish();
	}

	/**
	 * Writes the start and end times to the text views and recomputes clStart, clEnd and their
	 * millisecond values on the selected date, an end before the start moving to the next day.
	 * With time format 2, mStartHour and mEndHour are
	 * 24-hour values copied to _startHour and _endHour. Otherwise they are 12-hour display values,
	 * and _startHour and _endHour, set by the picker listeners, keep the 24-hour values; hours
	 * above 12 are shown minus 12, so 21 shows as "9:05 PM".
	 */
	private void updateTimeDisplay() {
		// With format 2 the m fields are already 24-hour values, so they are shown unchanged and
		// copied to the static times.
		if (settingsTimeFormat == 2) {
			mStartTime.setText(new StringBuilder().append(mStartHour)
					.append(":").append(pad(mStartMinute)));
			mEndTime.setText(new StringBuilder().append(mEndHour).append(":")
					.append(pad(mEndMinute)));

			_startHour = mStartHour;
			_startMinute = mStartMinute;
			_endHour = mEndHour;
			_endMinute = mEndMinute;

			// convert into milliseconds
			String[] arrDate = split(selecteddate, "-");

			clStart = Calendar.getInstance();
			clStart.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arrDate[2]));
			clStart.set(Calendar.MONTH, Integer.parseInt(arrDate[1]) - 1);
			clStart.set(Calendar.YEAR, Integer.parseInt(arrDate[0]));
			clStart.set(Calendar.HOUR_OF_DAY, _startHour);
			clStart.set(Calendar.MINUTE, _startMinute);
			clStart.set(Calendar.SECOND, 0);
			clStart.set(Calendar.MILLISECOND, 0);
			millisCurrentStart = clStart.getTimeInMillis();

			clEnd = Calendar.getInstance();
			clEnd.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arrDate[2]));
			clEnd.set(Calendar.MONTH, Integer.parseInt(arrDate[1]) - 1);
			clEnd.set(Calendar.YEAR, Integer.parseInt(arrDate[0]));
			clEnd.set(Calendar.HOUR_OF_DAY, _endHour);
			clEnd.set(Calendar.MINUTE, _endMinute);
			clEnd.set(Calendar.SECOND, 0);
			clEnd.set(Calendar.MILLISECOND, 0);

			// An end earlier than the start moves to the next day: 22:00 to 06:00 on the selected
			// day ends at 06:00 the day after, eight hours later.
			if (clEnd.before(clStart)) {
				clEnd.add(Calendar.DAY_OF_MONTH, 1);
			}
			millisCurrentEnd = clEnd.getTimeInMillis();
		} else {

			// The AM/PM labels come from the flags set by the picker listeners or by the parse in
			// onCreate; an hour of 0 is shown as "0:mm AM".
			String StartAMPM;
			if (mStartAMPM == 0) {
				StartAMPM = "AM";
			} else {
				StartAMPM = "PM";
			}

			String EndAMPM;
			if (mEndAMPM == 0) {
				EndAMPM = "AM";
			} else {
				EndAMPM = "PM";
			}

			// Start
			int dispStartHour = mStartHour;
			int dispEndHour = mEndHour;

			if (dispStartHour > 12) {
				dispStartHour = dispStartHour - 12;
			}

			if (dispEndHour > 12) {
				dispEndHour = dispEndHour - 12;
			}

			mStartTime.setText(new StringBuilder().append(dispStartHour)
					.append(":").append(pad(mStartMinute))
					.append(" " + StartAMPM));
			mEndTime.setText(new StringBuilder().append(dispEndHour)
					.append(":").append(pad(mEndMinute)).append(" " + EndAMPM));

			// Only the minutes are copied in this branch; the hours for the calendar stay in
			// _startHour and _endHour.
			_startMinute = mStartMinute;
			_endMinute = mEndMinute;

			// convert into milliseconds
			String[] arrDate = split(selecteddate, "-");

			clStart = Calendar.getInstance();
			clStart.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arrDate[2]));
			clStart.set(Calendar.MONTH, Integer.parseInt(arrDate[1]) - 1);
			clStart.set(Calendar.YEAR, Integer.parseInt(arrDate[0]));
			clStart.set(Calendar.HOUR_OF_DAY, _startHour);
			clStart.set(Calendar.MINUTE, _startMinute);
			clStart.set(Calendar.SECOND, 0);
			clStart.set(Calendar.MILLISECOND, 0);

			millisCurrentStart = clStart.getTimeInMillis();

			clEnd = Calendar.getInstance();
			clEnd.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arrDate[2]));
			clEnd.set(Calendar.MONTH, Integer.parseInt(arrDate[1]) - 1);
			clEnd.set(Calendar.YEAR, Integer.parseInt(arrDate[0]));
			clEnd.set(Calendar.HOUR_OF_DAY, _endHour);
			clEnd.set(Calendar.MINUTE, _endMinute);
			clEnd.set(Calendar.SECOND, 0);
			clEnd.set(Calendar.MILLISECOND, 0);

			if (clEnd.before(clStart)) {
				clEnd.add(Calendar.DAY_OF_MONTH, 1);
			}
			millisCurrentEnd = clEnd.getTimeInMillis();

		}
	}

	/**
	 * Builds the start or end picker from the current hour and minute, in 24-hour view when
	 * settingsTime24H is set; other ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case START_TIME_DIALOG_ID:
			return new TimePickerDialog(this, mStartTimeSetListener,
					mStartHour, mStartMinute, settingsTime24H);
		case END_TIME_DIALOG_ID:
			return new TimePickerDialog(this, mEndTimeSetListener, mEndHour,
					mEndMinute, settingsTime24H);
		}
		return null;
	}

	private TimePickerDialog.OnTimeSetListener mStartTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		// TimePicker reports hourOfDay in 24-hour form. In 12-hour mode it is folded to a display
		// hour with a flag: 0 gives 0 AM, 12 gives 12 PM and 15 gives 3 PM. In 24-hour mode it is
		// stored unchanged.
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			if (settingsTime24H == true) {
				if (hourOfDay == 24) {
					mStartHour = 0;
				} else {
					mStartHour = hourOfDay;
				}
			} else {
				if (hourOfDay == 24) {
					mStartHour = 12;
					mStartAMPM = 0;
				}

				if (hourOfDay > 12) {
					mStartHour = hourOfDay - 12;
					mStartAMPM = 1;
				}
				if (hourOfDay == 12) {
					mStartHour = 12;
					mStartAMPM = 1;
				}
				if (hourOfDay < 12) {
					mStartHour = hourOfDay;
					mStartAMPM = 0;
				}
			}
			mStartMinute = minute;

			// The raw 24-hour value goes to the static time used for the calendar and the length.
			_startHour = hourOfDay;
			_startMinute = minute;

			// setHours runs first so gain reflects the new times; updateTimeDisplay then rebuilds
			// the text and the calendars from the same static times.
			setHours();
			updateTimeDisplay();
		}
	};

	private TimePickerDialog.OnTimeSetListener mEndTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		// Same folding as the start listener, applied to the end time and its AM/PM flag.
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			if (settingsTime24H == true) {
				if (hourOfDay == 24) {
					mEndHour = 0;
				} else {
					mEndHour = hourOfDay;
				}
			} else {
				if (hourOfDay == 24) {
					mEndHour = 12;
					mEndAMPM = 0;
				}

				if (hourOfDay > 12) {
					mEndHour = hourOfDay - 12;
					mEndAMPM = 1;
				}
				if (hourOfDay == 12) {
					mEndHour = 12;
					mEndAMPM = 1;
				}
				if (hourOfDay < 12) {
					mEndHour = hourOfDay;
					mEndAMPM = 0;
				}
			}

			mEndMinute = minute;
			_endHour = hourOfDay;
			_endMinute = minute;

			setHours();

			updateTimeDisplay();
		}
	};

	/**
	 * Shows the background picker. Its rows come from bgs, and a click selects listBgString at the
	 * same position, so the two arrays must stay in the same order and length; the dialog object
	 * is kept in alertDialog so the click can dismiss it.
	 */
	public void pressBg(final Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// The root lookup uses this activity's view tree; the dialog view is inflated from the
		// bgdialog layout.
		layout = inflater.inflate(R.layout.bgdialog, (ViewGroup) findViewById(R.id.layout_root));

		// Initialization

		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

		for (int icon : this.bgs) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(icon));

			listItem.add(map);
		}

		sadapter = new SimpleAdapter(this, listItem, R.layout.listclean,
				new String[] { "img" }, new int[] { R.id.imgClean });

		lv1 = (ListView) layout.findViewById(R.id.listbg);

		lv1.setAdapter(sadapter);
		lv1.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT));

		lv1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Object o = lv1.getItemAtPosition(position);
				o.toString();

				// onOpen is cleared before the selection so the image can open a new dialog once
				// this one closes.
				onOpen = false;
				selectBgStr(listBgString[position]);

				// alertDialog is shared with the icon and trade-name dialogs, so this dismisses
				// whichever dialog was created last.
				if (alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			}

		});

		lv1.setSelection(0);

		builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		builder.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onOpen = false;
			}

		});

		alertDialog = builder.create();

		alertDialog.show();
	}

	/**
	 * Shape choices for the left list of the icon dialog; positions 0 to 9 match the cases of
	 * selectClean, from star to ex.
	 */
	private int[] iconsClean = {R.drawable.star_clean,
			R.drawable.diamond_clean, R.drawable.circle_clean,
			R.drawable.moon_clean, R.drawable.sun_clean,
			R.drawable.crown_clean, R.drawable.heart_clean,
			R.drawable.spade_clean, R.drawable.triangle_clean,
			R.drawable.ex_clean };

	/**
	 * Background drawables, parallel to listBgString; position 0 is square_empty, meaning no
	 * background.
	 */
	private int[] bgs = { R.drawable.square_empty, R.drawable.bg_blue,
			R.drawable.bg_darkgreen, R.drawable.bg_gray, R.drawable.bg_green,
			R.drawable.bg_orange, R.drawable.bg_pink, R.drawable.bg_red,
			R.drawable.bg_turquoise, R.drawable.bg_violet, R.drawable.bg_yellow };

	/**
	 * Each shape set holds square_empty and ten coloured variants, parallel to the names array of
	 * the same shape, so one list position indexes both.
	 */
	private int[] iconsSun = { R.drawable.square_empty, R.drawable.sun_darkblue,
			R.drawable.sun_darkgreen, R.drawable.sun_gray,
			R.drawable.sun_green, R.drawable.sun_orange, R.drawable.sun_pink,
			R.drawable.sun_red, R.drawable.sun_turquoise,
			R.drawable.sun_violet, R.drawable.sun_yellow };

	private int[] iconsStar = { R.drawable.square_empty,
			R.drawable.star_blue, R.drawable.star_darkgreen,
			R.drawable.star_gray, R.drawable.star_green, R.drawable.star_orange,
			R.drawable.star_pink, R.drawable.star_red,
			R.drawable.star_turquoise, R.drawable.star_violet,
			R.drawable.star_yellow };

	private int[] iconsDiamond = { R.drawable.square_empty,
			R.drawable.diamond_blue, R.drawable.diamond_darkgreen,
			R.drawable.diamond_gray, R.drawable.diamond_green,
			R.drawable.diamond_orange, R.drawable.diamond_pink,
			R.drawable.diamond_red, R.drawable.diamond_turquoise,
			R.drawable.diamond_violet, R.drawable.diamond_yellow };

	private int[] iconsCircle = { R.drawable.square_empty,
			R.drawable.circle_blue, R.drawable.circle_darkgreen,
			R.drawable.circle_gray, R.drawable.circle_green,
			R.drawable.circle_orange, R.drawable.circle_pink,
			R.drawable.circle_red, R.drawable.circle_turquoise,
			R.drawable.circle_violet, R.drawable.circle_yellow };

	private int[] iconsMoon = { R.drawable.square_empty, R.drawable.moon_blue,
			R.drawable.moon_darkgreen, R.drawable.moon_gray,
			R.drawable.moon_green, R.drawable.moon_orange, R.drawable.moon_pink,
			R.drawable.moon_red, R.drawable.moon_turquoise,
			R.drawable.moon_violet, R.drawable.moon_yellow };

	private int[] iconsCrown = { R.drawable.square_empty, R.drawable.crown_blue,
			R.drawable.crown_darkgreen, R.drawable.crown_gray,
			R.drawable.crown_green, R.drawable.crown_orange,
			R.drawable.crown_pink, R.drawable.crown_red,
			R.drawable.crown_turquoise, R.drawable.crown_violet,
			R.drawable.crown_yellow };

	private int[] iconsEx = { R.drawable.square_empty, R.drawable.ex_blue,
			R.drawable.ex_darkgreen, R.drawable.ex_gray, R.drawable.ex_green,
			R.drawable.ex_orange, R.drawable.ex_pink, R.drawable.ex_red,
			R.drawable.ex_turquoise, R.drawable.ex_violet,
			R.drawable.ex_yellow };

	private int[] iconsHeart = { R.drawable.square_empty,
			R.drawable.heart_blue, R.drawable.heart_darkgreen,
			R.drawable.heart_gray, R.drawable.heart_green,
			R.drawable.heart_orange, R.drawable.heart_pink,
			R.drawable.heart_red, R.drawable.heart_turquoise,
			R.drawable.heart_violet, R.drawable.heart_yellow };

	private int[] iconsSpade = { R.drawable.square_empty,
			R.drawable.spade_blue, R.drawable.spade_darkgreen,
			R.drawable.spade_gray, R.drawable.spade_green,
			R.drawable.spade_orange, R.drawable.spade_pink,
			R.drawable.spade_red, R.drawable.spade_turquoise,
			R.drawable.spade_violet, R.drawable.spade_yellow };

	private int[] iconsTriangle = { R.drawable.square_empty,
			R.drawable.triangle_blue, R.drawable.triangle_darkgreen,
			R.drawable.triangle_gray, R.drawable.triangle_green,
			R.drawable.triangle_orange, R.drawable.triangle_pink,
			R.drawable.triangle_red, R.drawable.triangle_turquoise,
			R.drawable.triangle_violet, R.drawable.triangle_yellow };

	private int[] icons = { R.drawable.square_empty, R.drawable.star_blue,
			R.drawable.star_darkgreen, R.drawable.star_gray,
			R.drawable.star_green, R.drawable.star_orange, R.drawable.star_pink,
			R.drawable.star_red, R.drawable.star_turquoise,
			R.drawable.star_violet, R.drawable.star_yellow,
			R.drawable.diamond_blue, R.drawable.diamond_darkgreen,
			R.drawable.diamond_gray, R.drawable.diamond_green,
			R.drawable.diamond_orange, R.drawable.diamond_pink,
			R.drawable.diamond_red, R.drawable.diamond_turquoise,
			R.drawable.diamond_violet, R.drawable.diamond_violet,
			R.drawable.diamond_yellow, R.drawable.diamond_yellow,
			R.drawable.circle_blue, R.drawable.circle_darkgreen,
			R.drawable.circle_gray, R.drawable.circle_green,
			R.drawable.circle_orange, R.drawable.circle_pink,
			R.drawable.circle_red, R.drawable.circle_turquoise,
			R.drawable.circle_violet, R.drawable.circle_yellow,
			R.drawable.moon_blue, R.drawable.moon_darkgreen,
			R.drawable.moon_gray, R.drawable.moon_green,
			R.drawable.moon_orange, R.drawable.moon_pink,
			R.drawable.moon_red, R.drawable.moon_turquoise,
			R.drawable.moon_violet, R.drawable.moon_yellow,
			R.drawable.sun_darkblue, R.drawable.sun_darkgreen,
			R.drawable.sun_gray, R.drawable.sun_green, R.drawable.sun_orange,
			R.drawable.sun_pink, R.drawable.sun_red, R.drawable.sun_turquoise,
			R.drawable.sun_violet, R.drawable.sun_yellow,
			R.drawable.crown_blue, R.drawable.crown_darkgreen,
			R.drawable.crown_gray, R.drawable.crown_green,
			R.drawable.crown_orange, R.drawable.crown_pink,
			R.drawable.crown_red, R.drawable.crown_turquoise,
			R.drawable.crown_violet, R.drawable.crown_yellow,
			R.drawable.ex_blue, R.drawable.ex_darkgreen, R.drawable.ex_gray,
			R.drawable.ex_green, R.drawable.ex_orange, R.drawable.ex_pink,
			R.drawable.ex_red, R.drawable.ex_turquoise, R.drawable.ex_violet,
			R.drawable.ex_yellow, R.drawable.heart_blue,
			R.drawable.heart_darkgreen, R.drawable.heart_gray,
			R.drawable.heart_green, R.drawable.heart_orange,
			R.drawable.heart_pink, R.drawable.heart_red,
			R.drawable.heart_turquoise, R.drawable.heart_violet,
			R.drawable.heart_yellow, R.drawable.spade_blue,
			R.drawable.spade_darkgreen, R.drawable.spade_gray,
			R.drawable.spade_green, R.drawable.spade_orange,
			R.drawable.spade_pink, R.drawable.spade_red,
			R.drawable.spade_turquoise, R.drawable.spade_violet,
			R.drawable.spade_yellow, R.drawable.triangle_blue,
			R.drawable.triangle_darkgreen, R.drawable.triangle_gray,
			R.drawable.triangle_green, R.drawable.triangle_orange,
			R.drawable.triangle_pink, R.drawable.triangle_red,
			R.drawable.triangle_turquoise, R.drawable.triangle_violet,
			R.drawable.triangle_yellow, };

	/**
	 * Background names written to the shift row; their order has to match bgs.
	 */
	private String[] listBgString = { "square_empty", "bg_blue",
			"bg_darkgreen", "bg_gray", "bg_green", "bg_orange", "bg_pink",
			"bg_red", "bg_turquoise", "bg_violet", "bg_yellow" };

	private String[] iconsSunString = { "square_empty", "sun_darkblue",
			"sun_darkgreen", "sun_gray", "sun_green", "sun_orange", "sun_pink",
			"sun_red", "sun_turquoise", "sun_violet", "sun_yellow" };

	private String[] iconsStarString = { "square_empty", "star_blue",
			"star_darkgreen", "star_gray", "star_green", "star_orange",
			"star_pink", "star_red", "star_turquoise", "star_violet",
			"star_yellow" };

	private String[] iconsDiamondString = { "square_empty", "diamond_blue",
			"diamond_darkgreen", "diamond_gray", "diamond_green",
			"diamond_orange", "diamond_pink", "diamond_red",
			"diamond_turquoise", "diamond_violet", "diamond_yellow" };

	private String[] iconsCircleString = { "square_empty", "circle_blue",
			"circle_darkgreen", "circle_gray", "circle_green",
			"circle_orange", "circle_pink", "circle_red", "circle_turquoise",
			"circle_violet", "circle_yellow" };

	private String[] iconsMoonString = { "square_empty", "moon_blue",
			"moon_darkgreen", "moon_gray", "moon_green", "moon_orange",
			"moon_pink", "moon_red", "moon_turquoise", "moon_violet",
			"moon_yellow" };

	private String[] iconsCrownString = { "square_empty", "crown_blue",
			"crown_darkgreen", "crown_gray", "crown_green", "crown_orange",
			"crown_pink", "crown_red", "crown_turquoise", "crown_violet",
			"crown_yellow" };

	private String[] iconsHeartString = { "square_empty", "heart_blue",
			"heart_darkgreen", "heart_gray", "heart_green", "heart_orange",
			"heart_pink", "heart_red", "heart_turquoise", "heart_violet",
			"heart_yellow" };

	private String[] iconsExString = { "square_empty", "ex_blue",
			"ex_darkgreen", "ex_gray", "ex_green", "ex_orange", "ex_pink",
			"ex_red", "ex_turquoise", "ex_violet", "ex_yellow" };

	private String[] iconsSpadeString = { "square_empty", "spade_blue",
			"spade_darkgreen", "spade_gray", "spade_green", "spade_orange",
			"spade_pink", "spade_red", "spade_turquoise", "spade_violet",
			"spade_yellow" };

	private String[] iconsTriangleString = { "square_empty", "triangle_blue",
			"triangle_darkgreen", "triangle_gray", "triangle_green",
			"triangle_orange", "triangle_pink", "triangle_red",
			"triangle_turquoise", "triangle_violet", "triangle_yellow" };

	/**
	 * Names of the shape set currently shown in the icon dialog, set in onCreate and by
	 * selectClean; a click on the colour list indexes this array.
	 */
	private String[] listIconString;

	/**
	 * Shows the icon picker with two lists: the shapes from iconsClean, where a click calls
	 * selectClean to swap the colour list, and the colours of the current set from listIcon. A
	 * colour click saves the icon through selectIconStr, clears onOpen and dismisses the dialog;
	 * cancelling clears onOpen as well.
	 */
	public void pressIcon(final Context context) {

		inflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.icondialog, (ViewGroup) findViewById(R.id.layout_root));
		// Initialization
		ArrayList<HashMap<String, String>> listItem0 = new ArrayList<HashMap<String, String>>();

		for (int icon : this.iconsClean) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(icon));

			listItem0.add(map);
		}

		sadapter = new SimpleAdapter(context, listItem0, R.layout.listclean,
				new String[] { "img" }, new int[] { R.id.imgClean });

		lv1 = (ListView) layout.findViewById(R.id.listclean);

		lv1.setAdapter(sadapter);
		lv1.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT));

		lv1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Choosing a shape keeps the dialog open and only rebuilds the colour list.
				selectClean(position);

			}
		});

		lv1.setSelection(0);

		// The colour list opens on the set last chosen, or on stars after onCreate.
		sadapter2 = new SimpleAdapter(context, listIcon, R.layout.listclean,
				new String[] { "img" }, new int[] { R.id.imgClean });

		lv2 = (ListView) layout.findViewById(R.id.listicon);

		lv2.setAdapter(sadapter2);
		lv2.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT));

		lv2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Object o = lv2.getItemAtPosition(position);
				o.toString();

				selectIconStr(listIconString[position]);

				onOpen = false;
				if (alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			}

		});

		builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		builder.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onOpen = false;
			}

		});

		alertDialog = builder.create();

		alertDialog.show();
	}

	/**
	 * Asks for a number of hours and stores it in gain: the gain button stores it as positive, the
	 * lost button as negative, and an empty value or 0 from either sets gain to 0 with the "none"
	 * label. Text that Double.parseDouble cannot read, such as a lone ".", throws inside the
	 * button handler.
	 */
	public void enterHours() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final EditText input = new EditText(this);

		input.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);

		// The box is prefilled with the absolute gain in two decimals, so -2 shows "2.00", and
		// left empty when gain is 0.
		if (EditEvent.gain < 0) {
			input.setText(String.valueOf(df.format(EditEvent.gain * -1)));
		} else if (EditEvent.gain == 0) {
			input.setText("");
		} else {
			input.setText(String.valueOf(df.format(EditEvent.gain)));
		}

		// The dialog cannot be cancelled by the back key; one of the three buttons has to close
		// it.
		builder.setTitle(context.getResources().getString(R.string.enter_hours)+":")
				.setCancelable(false)
				.setPositiveButton(context.getResources().getString(R.string.gain),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								if (input.getText().toString().equals("")
										|| Double.parseDouble(input.getText()
												.toString()) == 0) {
									buttonGain.setText(context.getResources().getString(R.string.none));

									EditEvent.gain = 0;

								} else {
									// A typed negative value is stored as positive, so "-3" gives
									// gain 3.0 and the label "3.00 gained".
									if (Double.parseDouble(input.getText()
											.toString()) < 0) {
										EditEvent.gain = Double
												.parseDouble(input.getText()
														.toString()) * -1;

									} else {
										EditEvent.gain = Double
												.parseDouble(input.getText()
														.toString());
									}

									buttonGain.setText(df.format(EditEvent.gain)
											+ " "
											+ context.getResources().getString(R.string.gained));
								}
							}
						})
				.setNeutralButton(context.getResources().getString(R.string.lost),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (input.getText().toString().equals("")
										|| Double.parseDouble(input.getText()
												.toString()) == 0) {
									buttonGain.setText(context.getResources().getString(R.string.none));

									EditEvent.gain = 0;
								} else {

									// The label repeats the typed text rather than the df format,
									// so "2.5" shows "2.5 lost" while gain becomes -2.5.
									buttonGain.setText(input.getText()
											.toString()
											+ " "
											+ context.getResources().getString(R.string.lost));

									if (Double
											.parseDouble(input.getText()
													.toString()) == 0) {
										EditEvent.gain = Double
												.parseDouble(input.getText()
														.toString());
									} else {
										EditEvent.gain = Double
												.parseDouble(input.getText()
														.toString()) * -1;
									}
								}
							}

						})
				.setNegativeButton(context.getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		AlertDialog alert = builder.create();

		// The input box is attached after create() and before show(), and becomes the dialog's
		// content view.
		alert.setView(input);

		alert.show();
	}

	/**
	 * Recomputes the length from the four static times with the same day-1/day-2 method as
	 * update() and writes it into gain, replacing any value typed in enterHours. The sign follows
	 * the previous gain, so a shift marked as lost stays lost.
	 */
	public void setHours() {
		Calendar cStart = Calendar.getInstance();
		Calendar cEnd = Calendar.getInstance();

		cStart.set(Calendar.MONTH, _currentMonth - 1);
		cStart.set(Calendar.YEAR, _currentYear);
		cStart.set(Calendar.HOUR_OF_DAY, _startHour);
		cStart.set(Calendar.MINUTE, _startMinute);
		cStart.set(Calendar.SECOND, 0);
		cStart.set(Calendar.MILLISECOND, 0);

		cEnd.set(Calendar.MONTH, _currentMonth - 1);
		cEnd.set(Calendar.YEAR, _currentYear);
		cEnd.set(Calendar.HOUR_OF_DAY, _endHour);
		cEnd.set(Calendar.MINUTE, _endMinute);
		cEnd.set(Calendar.SECOND, 0);
		cEnd.set(Calendar.MILLISECOND, 0);

		// An end earlier than the start is placed on day 2, so 22:00 to 06:00 counts as 8 hours.
		if (_startHour > _endHour || (_startHour == _endHour && _startMinute > _endMinute)) {
			cStart.set(Calendar.DAY_OF_MONTH, 1);
			cEnd.set(Calendar.DAY_OF_MONTH, 2);
		} else {
			cStart.set(Calendar.DAY_OF_MONTH, 1);
			cEnd.set(Calendar.DAY_OF_MONTH, 1);
		}

		long date1 = cStart.getTimeInMillis();
		long date2 = cEnd.getTimeInMillis();

		long diff = date2 - date1;
		long hours = diff / (1000 * 60 * 60);
		double minutes = diff / (1000 * 60);

		// For 08:15 to 16:45 the difference is 8 h 30 min: hours 8, minutes 510, then (510 - 480)
		// × 0.01 = 0.30, and 0.30 / 0.60 gives 0.5, so length is 8.5.
		minutes = (minutes - (60 * hours)) * 0.01;

		double quarters = minutes / 0.60;
		double length = hours + quarters;

		// A previous negative gain turns 8.5 into -8.5, labelled "-8.5 lost"; a gain of 0 or above
		// shows "8.5 gained".
		if (EditEvent.gain < 0) {
			length = length * (-1);
			buttonGain.setText(String.valueOf(length) + " "
					+ context.getResources().getString(R.string.lost));
		} else if (EditEvent.gain == 0) {
			if (length < 0) {
				buttonGain.setText(String.valueOf(length) + " "
						+ context.getResources().getString(R.string.lost));
			} else {
				buttonGain.setText(String.valueOf(length) + " "
						+ context.getResources().getString(R.string.gained));
			}
		} else {
			buttonGain.setText(String.valueOf(length) + " "
					+ context.getResources().getString(R.string.gained));
		}

		EditEvent.gain = length;
	}

	/**
	 * Points listIcon and listIconString at the set for the shape position, using the same order
	 * as iconsClean; a position outside 0 to 9 keeps the current set. The colour list is then
	 * rebuilt inside the layout of the open icon dialog.
	 */
	public void selectClean(int position) {

		switch (position) {
		case 0: {
			listIcon = listStar;
			listIconString = iconsStarString;
			break;
		}
		case 1: {
			listIcon = listDiamond;
			listIconString = iconsDiamondString;
			break;
		}
		case 2: {
			listIcon = listCircle;
			listIconString = iconsCircleString;
			break;
		}
		case 3: {
			listIcon = listMoon;
			listIconString = iconsMoonString;
			break;
		}
		case 4: {
			listIcon = listSun;
			listIconString = iconsSunString;
			break;
		}
		case 5: {
			listIcon = listCrown;
			listIconString = iconsCrownString;
			break;
		}
		case 6: {
			listIcon = listHeart;
			listIconString = iconsHeartString;
			break;
		}
		case 7: {
			listIcon = listSpade;
			listIconString = iconsSpadeString;
			break;
		}
		case 8: {
			listIcon = listTriangle;
			listIconString = iconsTriangleString;
			break;
		}
		case 9: {
			listIcon = listEx;
			listIconString = iconsExString;
			break;
		}

		}

		sadapter2 = new SimpleAdapter(this, listIcon, R.layout.listclean,
				new String[] { "img" }, new int[] { R.id.imgClean });

		// layout has to be the icon dialog view inflated by pressIcon, since only that layout
		// contains the listicon list.
		lv2 = (ListView) layout.findViewById(R.id.listicon);

		lv2.setAdapter(sadapter2);
		lv2.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT));

		lv2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Object o = lv2.getItemAtPosition(position);
				o.toString();

				selectIconStr(listIconString[position]);

				onOpen = false;
				if (alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			}

		});
	}

	/**
	 * Reads a drawable id from a row's map text such as "{img=42}": splitting on "=" gives "42}",
	 * and splitting that on "}" gives "42". It sets only the id, not the name that update() saves.
	 */
	public void selectIcon(String iv) {
		String[] arrIV = split(iv, "=");
		String[] arrIV2 = split(arrIV[1], "}");
		mIcon.setImageResource(Integer.parseInt(arrIV2[0]));
		mSelectIcon = Integer.parseInt(arrIV2[0]);
	}

	/**
	 * Resolves the name in the app package and stores both the id, checked by update(), and the
	 * name, saved with the shift.
	 */
	public void selectIconStr(String hash) {
		int resId = context.getResources().getIdentifier(hash, "drawable", "com.pack.myshiftwork");
		mIcon.setImageResource(resId);
		mSelectIcon = resId;
		strSelectIcon = hash;
	}

	/**
	 * Same map-text parsing as selectIcon, applied to the background id.
	 */
	public void selectBg(String iv) {
		String[] arrIV = split(iv, "=");
		String[] arrIV2 = split(arrIV[1], "}");
		mBg.setImageResource(Integer.parseInt(arrIV2[0]));
		mSelectBg = Integer.parseInt(arrIV2[0]);
	}

	/**
	 * Background counterpart of selectIconStr: it stores the id for the empty check and the name
	 * for saving.
	 */
	public void selectBgStr(String hash) {
		int resId = context.getResources().getIdentifier(hash, "drawable", "com.pack.myshiftwork");
		mBg.setImageResource(resId);
		mSelectBg = resId;
		strSelectBg = hash;
	}

	/**
	 * Lists the trade names returned by getAllShiftTradeGroup for the current pattern; a click
	 * copies the chosen name into the trade-name field and dismisses the dialog.
	 */
	public void showDialogTradeName() {

		shiftdateBdd.open();
		listShiftDate = shiftdateBdd
				.getAllShiftTradeGroup(MyShiftWork.patternInUse);
		shiftdateBdd.close();

		// Names are kept in the order the query returns them; the list view shows them by
		// position.
		arrShifts = new String[listShiftDate.size()];
		int p = 0;
		for (ShiftDate trade : listShiftDate) {

			arrShifts[p] = trade.getTradeName();

			p++;
		}

		lv0 = new ListView(context);
		lv0.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, arrShifts));
		lv0.setLayoutParams(new TableRow.LayoutParams(
				TableRow.LayoutParams.MATCH_PARENT,
				TableRow.LayoutParams.WRAP_CONTENT));

		lv0.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Object o = lv0.getItemAtPosition(position);

				// The row's text becomes the trade name; update() keeps it only for the trade
				// categories.
				editTradeName.setText(o.toString());

				if (alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(context.getResources().getString(R.string.select_tradename));
		builder.setView(lv0);
		builder.setNegativeButton(context.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Title formats using default-locale month names; sdfMonth1 is chosen when the date-format
	 * setting is 1. Both are instance initializers, ready before onCreate uses them.
	 */
	private SimpleDateFormat sdfMonth2 = new SimpleDateFormat(
			"dd MMMM, yyyy");

	private SimpleDateFormat sdfMonth1 = new SimpleDateFormat(
			"MMMM dd, yyyy");

	/**
	 * Each time the screen comes to the front, a screen-view hit named by the class's simple name
	 * is sent through the application's default analytics tracker; the application object has to
	 * be an AnalyticsApplication or the cast fails.
	 */
	@Override
	protected void onResume() {
	    super.onResume();

	    AnalyticsApplication application = (AnalyticsApplication) getApplication();
	    Tracker mTracker = application.getDefaultTracker();
	    mTracker.setScreenName(getClass().getSimpleName());

	    // Send a screen view.
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

}
