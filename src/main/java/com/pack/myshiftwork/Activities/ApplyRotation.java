/*
 * Lets the user pick a start and an end date, then lays one rotation's shift pattern onto each day
 * in that span. onCreate builds the DAOs, loads the settings and the rotation, and sets the
 * default range of today to tomorrow. The two date pickers update the day, month and year fields,
 * and refreshDateLabels rebuilds the label text from them. Apply checks the order of the dates,
 * turns the span into a day count and hands it to generateShifts, which writes shifts and optional
 * calendar events on a worker thread. completionHandler then saves where the cycle stopped,
 * refreshes the main view and closes the screen.
 */
package com.pack.myshiftwork.Activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract.Events;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import model.Period;
import model.Pattern2;
import model.Rotation;
import model.RotationDay;
import model.Settings2;
import model.Shift;

import database.CalEventDao;
import database.DateDao;
import database.RotaDateDao;
import database.RotationDao;
import database.SettingsDao;
import database.TypeDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.CalendarHelper;

/*-Shift Apply Rotation-*/
public class ApplyRotation extends BaseAppCompatActivity
{
	/**
	 * Set to this activity in onCreate; being static, the worker thread and the handler reach it
	 * without the instance.
	 */
	private static Context appContext=null;
	private String rotaId;
	private int rotationId;
	private TextView startDateText;
	private int startDay;
	private int startMonth;
	private int startYear;
	private Calendar startCalendar;
	private TextView endDateText;
	private Calendar endCalendar;
	private int endDay;
	private int endMonth;
	private int endYear;
	/**
	 * Rotation row loaded in onCreate; its day count drives the cycle, and its name, days and
	 * pattern id are copied back when saving.
	 */
	private Rotation rotationState;
	private int cycleLength;
	private String startSummary;
	private String endSummary;
	private int rotationType;
	private int patternId; 
	/**
	 * Row id returned by the last shift insert; it links each calendar event made next to that
	 * shift.
	 */
	public static long lastEventId;
	private int sdkVersion = Build.VERSION.SDK_INT;
	private static int smallTextSize;
	private static int mediumTextSize;
	private static int largeTextSize;
	private static int tinyTextSize;
	public static SettingsDao settingsDao;
	public static TypeDao typeDao;
	public static CalEventDao calendarLinkStore;
	public Pattern2 currentShiftDetail;
	RotationDao rotationPatternDao;
	DateDao scheduledShiftDao;
	RotaDateDao rotationDayDao;
	private Button pickStartDateButton;
	private Button pickEndDateButton;
	private Button cancelButton;
    private Button applyButton;
    private final static SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEE");
	private final static SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");
	private final static SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMMM");
	/**
	 * True unless the settings date format is 1; picks day-month-year or month-day-year text for
	 * the labels and summaries.
	 */
	private boolean dayFirstFormat;
	/**
	 * Copied from MyShiftWork.viewMode; the values 1 and 2 choose which main view is rebuilt after
	 * applying.
	 */
	private int shiftMode;
	/**
	 * Date string of the last day the loop processed; stored on the rotation when the run
	 * completes.
	 */
	private String lastDate;
	/**
	 * Rotation day that would follow the last processed day, stored together with lastDate.
	 */
	private int cycleIndex;
	private Calendar today;
	private boolean generating;
	private AlertDialog.Builder errorDialogBuilder;
	/**
	 * Comma separated calendar ids reread from the shared preferences on each run; calendarIds
	 * holds the split values that insertCalendarEvent indexes into.
	 */
	public static String calendarIdsCsv = "";
	public static String[] calendarIds;
	private static String eventsUri; 
	public SharedPreferences prefs;
	private static String calendarsUri;
	private static Uri eventUri = null;
	/**
	 * Null until first checked, then fixed for the process; true when BackupHelper.checkAvailable
	 * returned without throwing anything.
	 */
	private static Boolean adsAvailable = null;
	/**
	 * Fills one day per loop on a worker thread, starting at the picked start date. Start 1 March
	 * and end 3 March give numDays 2, so 1 and 2 March are processed. Each day uses the rotation
	 * day for its place in the cycle. When the loop ends, message 0 goes to completionHandler;
	 * after a failure, message 1.
	 */
	public void generateShifts(final long numDays)
    {
		AppUtils.showProgress(this);
		generating=true;
		// Calendar ids are reread here, so a change in the preferences takes effect on the next
		// run.
		prefs = appContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		calendarIdsCsv = prefs.getString("CalendarIds", "");
        calendarIds = AppUtils.splitString(calendarIdsCsv, ",");
    	// The loop does database and content-provider work, so it runs off the UI thread;
    	// completion is reported through completionHandler.
    	new Thread(new Runnable()
    	{
			public void run()
			{
				try
				{
					int cycleDays = rotationState.getDays();
					Calendar calendarDay = Calendar.getInstance();
					// Only the date of startCalendar is copied; calendarDay keeps the current time
					// of day, which the shift times below replace.
					int dayOfMonth = Integer.parseInt(new SimpleDateFormat("dd").format(startCalendar.getTime()));
					int monthOfYear = Integer.parseInt(new SimpleDateFormat("MM").format(startCalendar.getTime()));
					int year = Integer.parseInt(new SimpleDateFormat("yyyy").format(startCalendar.getTime()));
					calendarDay.set(Calendar.YEAR, year);
					calendarDay.set(Calendar.MONTH, monthOfYear - 1);
					calendarDay.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					// Rotation day numbers run from 1 to cycleDays and nextDay starts at 0 here,
					// so the picked start date always gets rotation day 1. With cycleDays 3 the
					// days get 1, 2, 3, 1, 2 and so on.
					int nextDay = 0;
					for (int dayCounter = 0; dayCounter < numDays; dayCounter++)
					{
						nextDay = nextDay + 1;
						// Each DAO is opened just before and closed just after its query in every
						// iteration.
						rotationDayDao.open();
						RotationDay rotationDay = rotationDayDao.getByRotationAndDay(rotationId, nextDay);
						rotationDayDao.close();
						dayOfMonth = Integer.parseInt(new SimpleDateFormat("dd").format(calendarDay.getTime()));
						monthOfYear = Integer.parseInt(new SimpleDateFormat("MM").format(calendarDay.getTime()));
						year = Integer.parseInt(new SimpleDateFormat("yyyy").format(calendarDay.getTime()));
						// Parts are joined without zero padding, so day 5 of month 3 yields a
						// string ending in -3-5; the count, the insert and lastDate all use this
						// same form.
						String dateString = year + "-" + monthOfYear + "-" + dayOfMonth;
						// A cycle position with no rotation day row writes nothing for that date,
						// but the cycle still advances.
						if(rotationDay != null)
						{
							int shiftTypeId = rotationDay.getShiftType();
							typeDao.open();
							currentShiftDetail = typeDao.getById(shiftTypeId);
							scheduledShiftDao.open();
							int rowCount = scheduledShiftDao.countByDateAndPattern(dateString, patternId);
							scheduledShiftDao.close();
							typeDao.close();
							// A date that already holds four shifts for this pattern gets no new
							// shift. A rotation day whose shift type no longer exists is skipped
							// as well.
							if (rowCount < 4 && currentShiftDetail != null)
							{
								Shift scheduledShift = new Shift    (
																dateString,
																shiftTypeId,
																"",
																patternId,
																currentShiftDetail.getStartTime(),
																currentShiftDetail.getEndTime(),
																currentShiftDetail.getLength(),
																currentShiftDetail.getHours(),
																0,
																"",
																currentShiftDetail.getCategoryId(),
																currentShiftDetail.getDescription(),
																currentShiftDetail.getComments(),
																currentShiftDetail.getSubtitle(),
																currentShiftDetail.getName(),
																currentShiftDetail.getSortOrder()
								  		                       );
								scheduledShiftDao.open();
								// insert returns the new row id, kept as the link target for any
								// calendar events written next.
								lastEventId=scheduledShiftDao.insert(scheduledShift);
								scheduledShiftDao.close();
								// Times are read as hours and optional minutes, with an optional
								// AM or PM after a space. 9:30 PM gives 21 and 30, 12 AM gives 0,
								// and 12 PM stays 12; a value with no space, such as 21:00, is
								// taken as 24-hour. A non-numeric hour throws and ends the run
								// through the catch.
								String timeText = currentShiftDetail.getStartTime();
								String[] times=AppUtils.splitString(timeText, " ");
								times=AppUtils.splitString(times[0], ":");
								int startHours = Integer.parseInt(times[0]); 
								int startMins = times.length > 1 ? Integer.parseInt(times[1]) : 0;
								String[] ampm=AppUtils.splitString(currentShiftDetail.getStartTime(), " ");
								if(ampm.length>1)
								{
									if (!ampm[1].equals("AM") && startHours != 12){ startHours += 12; } // Adjust hours
									else if (ampm[1].equals("AM") && startHours == 12){ startHours = 0; }
								}
								timeText = currentShiftDetail.getEndTime();
								times=AppUtils.splitString(timeText, " ");
								times=AppUtils.splitString(times[0], ":");
								int finishHours = Integer.parseInt(times[0]); 
								int finishMins = times.length > 1 ? Integer.parseInt(times[1]) : 0;
								ampm=AppUtils.splitString(currentShiftDetail.getEndTime(), " ");
								if(ampm.length>1)
								{
									if (!ampm[1].equals("AM") && finishHours != 12 ){ finishHours += 12;}// Adjust hours
									else if (ampm[1].equals("AM") && finishHours == 12){ finishHours = 0; }
								}
								Calendar tempStartTime = Calendar.getInstance();
								Calendar tempEndTime = Calendar.getInstance();
								if (currentShiftDetail.getLength() != 0.0)//not an all day event
								{ 
									tempStartTime.set(Calendar.MONTH, monthOfYear - 1);
									tempStartTime.set(Calendar.YEAR, year);
									tempStartTime.set(Calendar.HOUR_OF_DAY, startHours);
									tempStartTime.set(Calendar.MINUTE, startMins);
									tempStartTime.set(Calendar.SECOND, 0);
									tempStartTime.set(Calendar.MILLISECOND, 0);
									tempEndTime.set(Calendar.MONTH, monthOfYear - 1);
									tempEndTime.set(Calendar.YEAR, year);
									tempEndTime.set(Calendar.HOUR_OF_DAY, finishHours);
									tempEndTime.set(Calendar.MINUTE, finishMins);
									tempEndTime.set(Calendar.SECOND, 0);
									tempEndTime.set(Calendar.MILLISECOND, 0);
									// Only hours are compared: 22:00 to 06:00 gives 22 > 6, so the
									// end moves to the next day, while 08:00 to 08:30 has equal
									// hours and stays on one day.
									if (startHours > finishHours)
									{
										tempStartTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
										tempEndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
										tempEndTime.add(Calendar.DAY_OF_YEAR, 1);
									}
									else
									{
										tempStartTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
										tempEndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
									}
								}
								else
								{
									// An all-day shift spans 00:00 to 23:59 on its own date.
									tempStartTime.set(Calendar.MONTH, monthOfYear - 1);
									tempStartTime.set(Calendar.YEAR, year);
									tempStartTime.set(Calendar.HOUR_OF_DAY, 0);
									tempStartTime.set(Calendar.MINUTE, 0);
									tempStartTime.set(Calendar.SECOND, 0);
									tempStartTime.set(Calendar.MILLISECOND, 0);
									tempEndTime.set(Calendar.MONTH, monthOfYear - 1);
									tempEndTime.set(Calendar.YEAR, year);
									tempEndTime.set(Calendar.HOUR_OF_DAY, 23);
									tempEndTime.set(Calendar.MINUTE, 59);
									tempEndTime.set(Calendar.SECOND, 0);
									tempEndTime.set(Calendar.MILLISECOND, 0);
									tempStartTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
									tempEndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								}
								// Events are written only when sync is on, once per non-empty
								// entry in calendarIds, each passed by its index.
								CalendarHelper.init(appContext);
								if (CalendarHelper.isSyncEnabled())
								{
									for (int c = 0; c < calendarIds.length; c++)
									{
										if (!calendarIds[c].equals(""))
										{
											insertCalendarEvent(c, tempStartTime, tempEndTime, currentShiftDetail, lastEventId);
										}
									}
								}
							}
						}
						// Steps forward by one calendar day.
						calendarDay.add(Calendar.DAY_OF_MONTH, 1);
						// Wraps after the last rotation day. With cycleDays 3, after day 3 nextDay
						// becomes 0 so cycleIndex is 1; after day 2 it is 3.
						if (nextDay >=  cycleDays){ nextDay = 0; }
						lastDate = dateString;
						cycleIndex = nextDay + 1;
					}
				}
				catch (Exception e)
				{
					// Any failure ends the loop early and is reported as an error; the screen
					// stays open.
					e.printStackTrace();
					completionHandler.sendEmptyMessage(1);
					AppUtils.dismissProgress();
					return;
				}
				// Sent only when every day finished; the progress indicator is dismissed after the
				// message is queued on both paths.
				completionHandler.sendEmptyMessage(0);
				AppUtils.dismissProgress();
			}
    		
    	}
    	).start();
    }
	/**
	 * Created by the no-argument constructor while the activity is constructed on the main thread,
	 * so it binds to that looper and handleMessage may touch views and call finish.
	 */
	private Handler completionHandler = new Handler()
	{
    	@Override
    	public void handleMessage(Message msg)
    	{
    		if (msg.what == 0)
    		{
    			// Rewrites the rotation with its own name, days and pattern id but the new
    			// lastDate and cycleIndex, recording where the pattern stopped.
    			rotationPatternDao.open();
    			Rotation rotation =  new Rotation(
	    										 	rotationState.getName(),
	    										 	rotationState.getDays(),
	    										 	rotationState.getPatternId(),
	    										 	lastDate,
	    										 	cycleIndex
			                 			  );
    			rotationPatternDao.updateById(rotationId, rotation);
    			rotationPatternDao.close();
    			// Other modes skip the view rebuild; the rotation list is reloaded in every case.
    			if (shiftMode == 1)
    			{
    				MyShiftWork.buildCalendar(patternId);
    			}
    			else
    				if (shiftMode == 2)
    				{
    					MyShiftWork.showMonth(patternId);
    				}
    			RotationManager.loadRotations();
    			String toastText = getResources().getString(R.string.rotation_between) + " " + startSummary + " " + getResources().getString(R.string.and) + " " + endSummary;
    			AppUtils.showToast(toastText,appContext);
    			finish();
    		}
    		else if (msg.what == 1)
    		{
    			// On error the screen stays open and the rotation row is left unchanged, though
    			// shifts written before the failure remain.
    			AppUtils.showToast(getResources().getString(R.string.error), appContext);
    		}
    	}
	};
	/**
	 * Writes one event for a shift into the calendar at calendarIds[calendarID]; calendarID is an
	 * index, not the id. The event is all day only when both time strings are "0". API 10 and
	 * below write raw column names to a content URI chosen by sdkVersion; API 14 and up use
	 * CalendarContract with the default time zone and store a Period pairing shiftId with the new
	 * event id. API 11 to 13 match neither branch, so no event is written.
	 */
	@TargetApi(14)
	public void insertCalendarEvent (int calendarID, Calendar tempStartTime, Calendar tempEndTime, Pattern2 currentShiftDetail, long shiftId)
	{
		final int sdk = new Integer(Build.VERSION.SDK);
		ContentValues values = new ContentValues();
		int allDayEvent = 0;
		if (currentShiftDetail.getStartTime().equalsIgnoreCase("0") && currentShiftDetail.getEndTime().equalsIgnoreCase("0")) //allday
		{
			allDayEvent = 1;
		}
		if (sdk <= 10)
		{
			if (sdkVersion > 5)
			{
				calendarsUri = "content://com.android.calendar/calendars";
				eventsUri = "content://com.android.calendar/events";
			}
			else
			{
				calendarsUri = "content://calendar/calendars";
				eventsUri = "content://calendar/events";
			}
			values.put("calendar_id", calendarIds[calendarID]);
			values.put("title", currentShiftDetail.getName());
			values.put("description", currentShiftDetail.getName());
			values.put("dtstart", tempStartTime.getTimeInMillis());
			values.put("dtend", tempEndTime.getTimeInMillis());
			values.put("allDay", allDayEvent);
			values.put("customAppPackage", getApplicationContext().getPackageName());
			Uri EVENTS_URI = Uri.parse(eventsUri);
			ContentResolver cr = appContext.getContentResolver();
			cr.insert(EVENTS_URI, values);
		}
		else
			if (sdk >= 14)
			{
			  ContentResolver cr = appContext.getContentResolver();
			  ContentValues values2 = new ContentValues();
			  values2.put(Events.DTSTART, tempStartTime.getTimeInMillis());
			  values2.put(Events.DTEND, tempEndTime.getTimeInMillis());
			  values2.put(Events.TITLE, currentShiftDetail.getName());
			  values2.put(Events.DESCRIPTION, this.currentShiftDetail.getName());
			  values2.put(Events.CALENDAR_ID, calendarIds[calendarID]);
			  values2.put(Events.ALL_DAY, allDayEvent);
			  values2.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			  values2.put("customAppPackage", getApplicationContext().getPackageName()); 
			  Uri uri=cr.insert(Events.CONTENT_URI, values2);
			  // The new event id is the last path segment of the returned URI; a null URI throws
			  // here, which generateShifts reports as an error.
			  String calEventId = uri.getLastPathSegment() ;
			  Period period = new Period(shiftId,Long.parseLong(calEventId));
			  calendarLinkStore.open();
			  calendarLinkStore.insertEvent(period);
			  calendarLinkStore.close();
			}
	}
	/**
	 * Rebuilds both calendars from the day, month and year fields at 12:00:00.001, then formats
	 * the labels and the toast summaries. Noon keeps the later day count right when a daylight
	 * saving change makes a day 23 or 25 hours long, since the rounded quotient still lands on
	 * whole days.
	 */
	private void refreshDateLabels()
	{
		startCalendar = Calendar.getInstance();
		startCalendar.set(Calendar.DAY_OF_MONTH, startDay);
		startCalendar.set(Calendar.MONTH, startMonth);
		startCalendar.set(Calendar.YEAR, startYear);
		startCalendar.set(Calendar.HOUR_OF_DAY, 12);
		startCalendar.set(Calendar.MINUTE, 0);
		startCalendar.set(Calendar.SECOND, 0);
		startCalendar.set(Calendar.MILLISECOND, 1);
		endCalendar = Calendar.getInstance();
		endCalendar.set(Calendar.DAY_OF_MONTH, endDay);
		endCalendar.set(Calendar.MONTH, endMonth);
		endCalendar.set(Calendar.YEAR, endYear);
		endCalendar.set(Calendar.HOUR_OF_DAY, 12);
		endCalendar.set(Calendar.MINUTE, 0);
		endCalendar.set(Calendar.SECOND, 0);
		endCalendar.set(Calendar.MILLISECOND, 1);
		// Label and summary get the same text in both branches; only the order of day and month
		// name differs.
		if (dayFirstFormat)
		{
			startDateText.setText(String.valueOf(startDay) + " " + monthNameFormat.format(startCalendar.getTime()) + ", " + String.valueOf(startYear));
			endDateText.setText(String.valueOf(endDay) + " " + monthNameFormat.format(endCalendar.getTime()) + ", " + String.valueOf(endYear));
			startSummary = String.valueOf(startDay) + " " + monthNameFormat.format(startCalendar.getTime()) + ", " + String.valueOf(startYear);
			endSummary = String.valueOf(endDay) + " " + monthNameFormat.format(endCalendar.getTime()) + ", " + String.valueOf(endYear);
		}
		else
		{
			startDateText.setText(monthNameFormat.format(startCalendar.getTime()) + " " + String.valueOf(startDay) + ", " + String.valueOf(startYear));
			endDateText.setText(monthNameFormat.format(endCalendar.getTime()) + " " + String.valueOf(endDay) + ", " + String.valueOf(endYear));
			startSummary = monthNameFormat.format(startCalendar.getTime()) + " " + String.valueOf(startDay) + ", " + String.valueOf(startYear);
			endSummary = monthNameFormat.format(endCalendar.getTime()) + " " + String.valueOf(endDay) + ", " + String.valueOf(endYear);
		}
	}
  /**
   * Order matters: the layout is set before any findViewById, the DAOs exist before settings and
   * the rotation are read, and the date fields are set before refreshDateLabels fills the labels.
   */
  @TargetApi(8)
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.applyrotation);
    appContext=this;
    generating=false;
    if (adsAvailable == null)
	{
		try
		{
			BackupHelper.checkAvailable();
			adsAvailable = true;
		}
		catch (Throwable e)
		{
			adsAvailable = false;
		}
	}
    AppUtils.logFirebaseEvent(this, "Applyrotationenter", "Applyrotationenter", "Applyrotationenter");
    DisplayMetrics displaymetrics = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
   	// The intent must carry rotaId as a decimal string; a missing or non-numeric value makes
   	// parseInt throw below.
   	rotaId=getIntent().getStringExtra("rotaId");
   	settingsDao = new SettingsDao(appContext);
 	typeDao = new TypeDao(appContext);
  	rotationDayDao = new RotaDateDao(appContext);
    scheduledShiftDao = new DateDao(appContext);
    calendarLinkStore = new CalEventDao(appContext);
    settingsDao.openDatabase();
    // Settings row 1 is used without a null check, so it must exist.
    Settings2 settingsRow = settingsDao.getSettings(1);
    settingsDao.close();
    cycleLength = settingsRow.getSync();
    rotationType = settingsRow.getDateFormat();
    shiftMode = MyShiftWork.viewMode;
    lastDate="";
    cycleIndex=0;
    if (rotationType == 1)
    {
    	dayFirstFormat = false;
    }
    else
    {
    	dayFirstFormat = true;
    }
	startDateText = (TextView) findViewById(R.id.txtStartDate);
	pickStartDateButton = (Button) findViewById(R.id.pickStartDate);
	rotationId = Integer.parseInt(rotaId);
	rotationPatternDao = new RotationDao(appContext);
    rotationPatternDao.open();
    rotationState = rotationPatternDao.getById(rotationId);
    rotationPatternDao.close();
    // The pattern id comes from MyShiftWork.selectedPosition, not from the rotation row; it tags
    // every inserted shift and the duplicate count.
    patternId= MyShiftWork.selectedPosition;
    pickStartDateButton.setOnClickListener
	(
			new View.OnClickListener()
    		{
				public void onClick(View v)
    			{
					// Managed dialogs are built by onCreateDialog once per id and then reused, so
					// ids 0 and 1 must match the cases there.
					showDialog(0);
    			}
    		}
    );
	endDateText = (TextView) findViewById(R.id.txtEndDate);
	pickEndDateButton = (Button) findViewById(R.id.pickEndDate);
	pickEndDateButton.setOnClickListener
	(
			new View.OnClickListener()
    		{
				public void onClick(View v)
				{
					showDialog(1);
				}
    		}
	);
	cancelButton = (Button) findViewById(R.id.buttonCancel);
	cancelButton.setOnClickListener
	(
			new View.OnClickListener()
			{
				
				public void onClick(View v)
				{
					RotationManager.loadRotations();
					finish();
				}
				
			}
	);
	applyButton = (Button) findViewById(R.id.buttonApply);
	applyButton.setOnClickListener
	(
			new View.OnClickListener()
			{
				
				public void onClick(View v)
				{
					AppUtils.logFirebaseEvent(ApplyRotation.this, "Applyrotationapplied", "Applyrotationapplied", "Applyrotationapplied");
					// Rebuilt from the date fields at noon, the same way as refreshDateLabels, so
					// the difference is close to a whole number of days.
					Calendar selectedStartDateTime = Calendar.getInstance();
					selectedStartDateTime.set(Calendar.DAY_OF_MONTH, startDay);
					selectedStartDateTime.set(Calendar.MONTH, startMonth);
					selectedStartDateTime.set(Calendar.YEAR, startYear);
					selectedStartDateTime.set(Calendar.HOUR_OF_DAY, 12);
					selectedStartDateTime.set(Calendar.MINUTE, 0);
					selectedStartDateTime.set(Calendar.SECOND, 0);
					selectedStartDateTime.set(Calendar.MILLISECOND, 1);
					Calendar selectedEndDateTime = Calendar.getInstance();
					selectedEndDateTime.set(Calendar.DAY_OF_MONTH, endDay);
					selectedEndDateTime.set(Calendar.MONTH, endMonth);
					selectedEndDateTime.set(Calendar.YEAR, endYear);
					selectedEndDateTime.set(Calendar.HOUR_OF_DAY, 12);
					selectedEndDateTime.set(Calendar.MINUTE, 0);
					selectedEndDateTime.set(Calendar.SECOND, 0);
					selectedEndDateTime.set(Calendar.MILLISECOND, 1);
					 errorDialogBuilder = new AlertDialog.Builder(appContext);
					 errorDialogBuilder.setTitle("Error!").setCancelable(false).setPositiveButton("OK", null);
					long startTimeInMillis = selectedStartDateTime.getTimeInMillis();
					long endTimeInMillis = selectedEndDateTime.getTimeInMillis();
					// A start after the end only shows a toast. Equal dates pass and give zero
					// days, so no shift is written but the completion path still saves and closes.
					if (startTimeInMillis > endTimeInMillis)
					{
						AppUtils.showToast(appContext.getResources().getString(R.string.error_with_dates),appContext);
					}
					else
					{
						long diffMs = endTimeInMillis - startTimeInMillis;
					    // Milliseconds become days rounded to the nearest whole day; dates one day
					    // apart give 1, so the end date itself is never filled.
					    long diffDays = Math.round(diffMs / (24.0 * 60 * 60 * 1000));
						generateShifts(Math.round(diffDays));
						// The backup is requested as soon as the worker starts, not after it
						// finishes.
						if (adsAvailable)
						{
							new BackupHelper(appContext).requestBackup();
						}
		    	    }
				}
				
			}
	);
    // Default range is today to tomorrow, which fills just today if applied unchanged.
    today = Calendar.getInstance();
    startDay = today.get(Calendar.DAY_OF_MONTH);
    startMonth = today.get(Calendar.MONTH);
    startYear = today.get(Calendar.YEAR);
    today.add(Calendar.DATE, 1);
    endDay = today.get(Calendar.DAY_OF_MONTH);
    endMonth = today.get(Calendar.MONTH);
    endYear = today.get(Calendar.YEAR);
    refreshDateLabels();
    // Fixed text sizes in scaled pixels, applied to the labels and buttons below.
    largeTextSize =  18;
    mediumTextSize =  16;
    smallTextSize =  14;
    tinyTextSize = 12;
    ((TextView) findViewById(R.id.txtStartDate)).setTextSize(mediumTextSize);
    ((TextView) findViewById(R.id.lblStartDate)).setTextSize(mediumTextSize);
    ((TextView) findViewById(R.id.pickStartDate)).setTextSize(tinyTextSize);
    ((TextView) findViewById(R.id.lblEndDate)).setTextSize(mediumTextSize);
    ((TextView) findViewById(R.id.txtEndDate)).setTextSize(mediumTextSize);
    ((TextView) findViewById(R.id.pickEndDate)).setTextSize(tinyTextSize);
  }
  /**
   * Picker months are zero-based like Calendar.MONTH, so they are stored as given; each pick
   * relabels both dates.
   */
  private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener()
  {
	  	@Override
	  	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	  	{
	  		startDay = dayOfMonth;
			startMonth = monthOfYear;
			startYear = year;
			refreshDateLabels();
	  	}
  	};
  private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener()
  {
	  	@Override
	  	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	  	{
	  		endDay = dayOfMonth;
			endMonth = monthOfYear;
			endYear = year;
			refreshDateLabels();
	  	}
  	};
  	/**
  	 * Id 0 opens the start picker and 1 the end picker, each seeded with the current fields; any
  	 * other id returns null.
  	 */
  	protected Dialog onCreateDialog(int id)
    {
  		Dialog dialog = null;
  		switch(id) {
  			case 0:
  				dialog = new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
  			break;
  			case 1:
  				dialog = new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
  			break;
  		}
      return dialog;
    }
  	protected void onResume()
	{
		super.onResume();
	}
}
