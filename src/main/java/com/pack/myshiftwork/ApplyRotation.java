/*
 * Applies a stored shift rotation to a chosen date range. The screen loads the rotation named by
 * the "rotaId" extra, lets the user pick start and end dates, and on Apply walks each day on a
 * background thread. Each day takes the next rotation day in cycle and stores a shift date for its
 * shift type, unless that date already holds four shifts for the active pattern, then writes
 * matching events to every calendar id saved in preferences. The worker reports through a Handler,
 * which on success saves the last applied date and the next rotation day on the rotation and
 * refreshes the month or list view. The picked day, month and year fields and the cStart/cEnd
 * calendars built from them are state shared by the pickers, the labels and the worker.
 */
package com.pack.myshiftwork;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract.Events;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.SQLClasses.CalEventBDD;
import com.pack.myshiftwork.SQLClasses.SettingsBDD;
import com.pack.myshiftwork.SQLClasses.ShiftDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftRotationBDD;
import com.pack.myshiftwork.SQLClasses.ShiftRotationDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftTypeBDD;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ApplyRotation extends AppCompatActivity {

	private static int width;
	private int height;
	public ShiftType stype;
	public static CalEventBDD eventBdd;
	
	private int idedit = 0;
	private int idrotation;
	/**
	 * Id of the shift date inserted most recently by the worker; syncCal receives it so each
	 * calendar event can be linked to that row. Being static, it is shared by every instance.
	 */
	public static long shid = 0;
	private int patternInUse;
	private static final SimpleDateFormat sdfWeekDay = new SimpleDateFormat("EEE");
	private static final SimpleDateFormat sdfMonth = new SimpleDateFormat(
	"MMMM yyyy");
	private static final SimpleDateFormat strMonth = new SimpleDateFormat(
	"MMMM");
		
	private ProgressDialog progressDialog;
	
	private String strIdRotation;
	public String keyPrefs;
	private ShiftRotation srotation;
	
	// Shared preferences
	public  SharedPreferences pref;
	public static final String PREFS_NAME = "MyPrefs";
	public static String strCalendarIds = "";
	/**
	 * Filled by applyRota from the "CalendarIds" preference; entries may be empty strings, which
	 * the sync loop skips.
	 */
	public static String[] listCalendarIds;;
	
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
	// Viewing mode 1 = month / 2 = list month view
	private int viewMode;
	static final int START_DATE_DIALOG_ID = 0;
	static final int END_DATE_DIALOG_ID = 1;
	
	private TextView mStartDate, mEndDate;
	private Button mApply, mCancel, mPickStartDate, mPickEndDate;
	private EditText mRotationName, mHowDays;
	private int mStartMonth, mStartDay, mStartYear, mEndMonth, mEndDay, mEndYear;
	
	/**
	 * cStart and cEnd are rebuilt by updateTimeDisplay at noon of the picked dates; the worker
	 * reads this cStart for its first day.
	 */
	private Calendar c, cStart, cEnd;
	private boolean loading, settingsDayMonthYear;
	private int increment, settingsSync, intSettingsDate;
	/**
	 * strLastDate and intLastNumDay are set by the worker on every day processed, and the success
	 * handler saves both on the rotation.
	 */
	private String calName, strStartDate, strEndDate, strLastDate, mLastRotation;
	private int intLastNumDay;
	private static int textSizeTitleH1, textSizeTitleH2, textSizeTitleH3, textSizeNormal;
	private List<String> rotations; 
	private AlertDialog errorDialog,alertDialog;
	private AlertDialog.Builder builder;
	private ProgressDialog dialog;
	private static Context context;
	
	
	public static ShiftTypeBDD shifttypeBdd;
	public static SettingsBDD settingsBdd;
	ShiftRotationBDD shiftrotationBdd;
	ShiftDateBDD shiftdateBdd;
	ShiftRotationDateBDD shiftrotationdateBdd;
	
	/**
	 * Read once per instance; syncCal compares it with 5 to choose the provider URIs, while its
	 * outer branch uses the SDK string instead.
	 */
	private int currentapiVersion = Build.VERSION.SDK_INT;
	private static String contentLink, eventsLink, calId;
	/**
	 * Null until first checked, then cached for the whole process so later instances skip the
	 * probe.
	 */
	private static Boolean backupManagerAvailable = null;
	
	
	@TargetApi(8)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.applyrotation);
			context = this;
			loading = false;
			
			// Check for availability of the backup manager
		    if (backupManagerAvailable == null) {
		        try {
		            // May use API level 8 class --> must be wrapped in try-catch
		            WrapBackupManager.checkAvailable();
		            backupManagerAvailable = true;
		        } catch (Throwable e) {
		            backupManagerAvailable = false;
		        }
		    }
		    
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			height = dm.heightPixels;

			Intent myIntent = getIntent();

			// Get id of the edited item
			idedit = myIntent.getIntExtra("edit", -1);
			// Get id of the rotation to apply
			strIdRotation = myIntent.getStringExtra("rotaId");

			// Get the edit changes from the xml file
			mRotationName = (EditText) findViewById(R.id.txtName);
			mHowDays = (EditText) findViewById(R.id.txtDays);
			
			// Open the settings database and get the settings
			settingsBdd = new SettingsBDD(context);
			shifttypeBdd = new ShiftTypeBDD(context);
			shiftrotationdateBdd = new ShiftRotationDateBDD(context);
			shiftdateBdd = new ShiftDateBDD(context);
			eventBdd = new CalEventBDD(context);
			
			settingsBdd.open();
			// Settings live in the row with id 1; the sync flag and date format are read from it
			// once here.
			Settings settings = settingsBdd.getSettingsWithId(1);
			settingsBdd.close();
			settingsSync = settings.getSync();
			intSettingsDate = settings.getDateFormat(); // intSettingsDate =
														// 0(DD/MM/YYYY), 1 = (MM/DD/YYYY)
			viewMode = MyShiftWork.viewMode;

			strLastDate = "";
			intLastNumDay = 0;
			
			// Date format 1 means month first; any other value shows the day first.
			if(intSettingsDate == 1){
				settingsDayMonthYear = false;
			} else {
				settingsDayMonthYear = true;
			}
			
			mStartDate = (TextView) findViewById(R.id.txtStartDate);
			mPickStartDate = (Button) findViewById(R.id.pickStartDate);
			
			// The rotation id arrives as a string extra; a missing or non-numeric value makes
			// parseInt throw here.
			idrotation	= Integer.parseInt(strIdRotation);
			shiftrotationBdd = new ShiftRotationBDD(context);
			shiftrotationBdd.open();
			srotation = shiftrotationBdd.getRotationWithId(idrotation);
			shiftrotationBdd.close();
			
			patternInUse = MyShiftWork.patternInUse;
	        
			mPickStartDate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDialog(START_DATE_DIALOG_ID);
		        }
		    });

			mEndDate = (TextView) findViewById(R.id.txtEndDate);

			mPickEndDate = (Button) findViewById(R.id.pickEndDate);
			
			mPickEndDate.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View v) {
		        	showDialog(END_DATE_DIALOG_ID);
		        }
		    });
			
			mCancel = (Button) findViewById(R.id.buttonCancel);
			mCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// Cancel applies nothing; it only refreshes the rotation list and closes.
					RotationManager.displayRotations();
					finish();
				}
			});
			
			mApply = (Button) findViewById(R.id.buttonApply);
			mApply.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// These local calendars shadow the cStart/cEnd fields and serve only the order
					// check and the day count. Both ends sit at noon with the same millisecond, so
					// their difference is a whole number of days apart from daylight-saving
					// shifts.
					Calendar cStart = Calendar.getInstance();
					cStart.set(Calendar.DATE, mStartDay);
					cStart.set(Calendar.MONTH, mStartMonth); // months start with
					// zero
					cStart.set(Calendar.YEAR, mStartYear);
					cStart.set(Calendar.HOUR_OF_DAY, 12); 
					cStart.set(Calendar.MINUTE, 0);
					cStart.set(Calendar.SECOND, 0);
					cStart.set(Calendar.MILLISECOND, 1);
					
					Calendar cEnd = Calendar.getInstance();
					cEnd.set(Calendar.DATE, mEndDay);
					cEnd.set(Calendar.MONTH, mEndMonth); // months start with zero
					cEnd.set(Calendar.YEAR, mEndYear); 
					cEnd.set(Calendar.HOUR_OF_DAY, 12); 
					cEnd.set(Calendar.MINUTE, 0);
					cEnd.set(Calendar.SECOND, 0);
					cEnd.set(Calendar.MILLISECOND, 1);
					
					// Set alert dialog
					builder = new AlertDialog.Builder(context);
					builder.setTitle("Error!")
					.setCancelable(true)
					.setPositiveButton("OK", null)
					.setIcon(android.R.drawable.ic_dialog_alert);
					
					long date1 = cStart.getTimeInMillis();
					long date2 = cEnd.getTimeInMillis();
					
					if(date1 > date2){
						CharSequence text = context.getResources().getString(R.string.error_with_dates);
						int duration = Toast.LENGTH_SHORT;

						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
					} else {
						// Number of days between the two dates
						long days = Math.round((date2 - date1) / 86400000.0);
						
						// Loop through and apply the rota
						applyRota(days);
						// This runs right after the worker is started, not after it finishes.
						if (backupManagerAvailable) {
							 Log.d("Fretter", "Backup Manager available, using it now.");
				            WrapBackupManager wrapBackupManager = new WrapBackupManager(context);
				            wrapBackupManager.dataChanged();
				        }
					}
				}
			});
			// Defaults: start is today and end is tomorrow, so an untouched form covers one day.
			c = Calendar.getInstance();
			mStartDay = c.get(Calendar.DATE);
			mStartMonth = c.get(Calendar.MONTH);
			mStartYear = c.get(Calendar.YEAR);
			c.add(Calendar.DATE, 1);
			mEndDay = c.get(Calendar.DATE);
			mEndMonth = c.get(Calendar.MONTH);
			mEndYear = c.get(Calendar.YEAR);
			
			// display the current date
			updateTimeDisplay();
			
			// Text sizes
				textSizeTitleH1 = 18;
				textSizeTitleH2 = 16;
				textSizeTitleH3 = 14;
				textSizeNormal = 12;
			
			TextView txtStartDate = (TextView) findViewById(R.id.txtStartDate);
			txtStartDate.setTextSize(textSizeTitleH2);
			TextView lblStartDate = (TextView) findViewById(R.id.lblStartDate);
			lblStartDate.setTextSize(textSizeTitleH2);
			TextView pickStartDate = (TextView) findViewById(R.id.pickStartDate);
			pickStartDate.setTextSize(textSizeNormal);
			TextView lblEndDate = (TextView) findViewById(R.id.lblEndDate);
			lblEndDate.setTextSize(textSizeTitleH2);
			TextView txtEndDate = (TextView) findViewById(R.id.txtEndDate);
			txtEndDate.setTextSize(textSizeTitleH2);
			TextView pickEndDate = (TextView) findViewById(R.id.pickEndDate);
			pickEndDate.setTextSize(textSizeNormal);
					 

	}
	
	/**
	 * Writes one calendar event for a shift to the calendar at listCalendarIds[z]. A shift type
	 * whose start and end times are both "0" becomes an all-day event. On SDK 10 and below the
	 * event goes to a raw events URI using column names and is not recorded locally. On SDK 14 and
	 * up it goes through CalendarContract with the default time zone, and the new event id is
	 * stored with shiftdateId in the CalEvent table. SDK 11 to 13 match neither branch, so nothing
	 * is written.
	 */
	@TargetApi(14)
	public void syncCal(int z, Calendar _cStart, Calendar _cEnd, ShiftType _stype, long shiftdateId){
		int sdk = new Integer(android.os.Build.VERSION.SDK).intValue();
			
		ContentValues event = new ContentValues();
		
		int intAllDay = 0;
		
		// Check to see if this is for an allday event
		if(_stype.getStartTime().equalsIgnoreCase("0") && _stype.getEndTime().equalsIgnoreCase("0")){
			intAllDay = 1;
		}
		
		if(sdk <= 10){ // Version 10 and lower
			// API levels above 5 use the "com.android.calendar" authority; lower levels use
			// "calendar".
			if(currentapiVersion > 5) {
				contentLink = "content://com.android.calendar/calendars";
				eventsLink = "content://com.android.calendar/events";
			} else {
				contentLink = "content://calendar/calendars";
				eventsLink = "content://calendar/events";
			}
			
			event.put("calendar_id", listCalendarIds[z]);
			
			event.put("title", _stype.getName());
			event.put("description", _stype.getName());
							
			event.put("dtstart", _cStart.getTimeInMillis());
			event.put("dtend", _cEnd.getTimeInMillis());
			
			event.put("allDay", intAllDay);
			
			event.put("customAppPackage", getApplicationContext().getPackageName());
			
				Uri eventsUri = Uri.parse(eventsLink);
				context.getContentResolver().insert(eventsUri, event);
		} else if(sdk >= 14){ // Version 14 and above
			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();
			
			values.put(Events.DTSTART, _cStart.getTimeInMillis());
			values.put(Events.DTEND, _cEnd.getTimeInMillis());
			values.put(Events.TITLE, _stype.getName());
			values.put(Events.DESCRIPTION, stype.getName());
			values.put(Events.CALENDAR_ID, listCalendarIds[z]);
			values.put(Events.ALL_DAY, intAllDay);
			values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			values.put(Events.CUSTOM_APP_PACKAGE,getApplicationContext().getPackageName());
			Uri uri = cr.insert(Events.CONTENT_URI, values);
			
			// Get the event id from Uri
			String eventID = uri.getLastPathSegment();
			// Insert id into table
			CalEvent _event = new CalEvent(shiftdateId, Long.parseLong(eventID));
			// Link the shift date to the calendar event in the database
			eventBdd.open();
			eventBdd.insertEvent(_event);
			eventBdd.close();
		}
	}
	
	// Receives the finish message from the background thread,
	// saves the rotation state and refreshes the views
	private Handler handler = new Handler() 
	{
		// Runs on the main thread, since the Handler was created there with the default
		// constructor, so views and toasts can be touched here. A what of 0 means the worker
		// finished every day; a what of 1 means it stopped on an exception.
		public void handleMessage(Message msg) 
		{
			if(msg.what == 0) 
			{
				shiftrotationBdd.open();
				// Keeps the name, length and pattern, and replaces only the last applied date and
				// the next rotation day.
				ShiftRotation newrotation = new ShiftRotation(srotation.getName(), srotation.getDays(), srotation.getPatternId(), strLastDate, intLastNumDay);
				shiftrotationBdd.updateShiftRotation(idrotation, newrotation);
				shiftrotationBdd.close();
				
				// Tell user the date range
				CharSequence text = getResources().getString(R.string.rotation_between) + " " + strStartDate + " " + getResources().getString(R.string.and) + " " + strEndDate;
				int duration = Toast.LENGTH_SHORT;

				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
				
				// Reset screen
				if (viewMode == 1) {
					MyShiftWork.displayMonth(patternInUse, false);
				} else if (viewMode == 2) {
					MyShiftWork.displayListMonth(patternInUse);
				}
				
				// The rotation list is refreshed whatever the view mode, then this screen closes.
				RotationManager.displayRotations();
				finish();
			}else if (msg.what == 1){
				// On failure the screen stays open. Shifts and events written before the exception
				// remain, and the rotation record is not updated.
				Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	// the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mStartDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                    // Stores the picked date and rebuilds the labels and the cStart field that the
                    // worker will read.
                    mStartDay = dayOfMonth;
                    mStartMonth = monthOfYear;
                    mStartYear = year;
                    updateTimeDisplay();
                }
    };

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mEndDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {
                    mEndDay = dayOfMonth;
                    mEndMonth = monthOfYear;
                    mEndYear = year;
                    updateTimeDisplay();
                }
    };
    
    /**
     * Shows a progress dialog, loads the linked calendar ids, then runs the whole range on a new
     * thread; the method returns at once and the Handler reports the outcome. days is the count of
     * dates to fill, starting at the cStart field.
     */
    public void applyRota(final long days){
    	
		// Set progress dialog
		dialog = new LoadingProgressDialog(this);
		dialog.setCancelable(true);
		dialog.setMessage(getResources().getString(R.string.loading_please_wait));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		loading = true;
		
		// Get the ids of the linked calendars
		pref = context.getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
		// An empty preference splits to a single empty string, so listCalendarIds always has at
		// least one entry and the sync loop skips the blank one.
		String keyPrefs = "CalendarIds"; 
		strCalendarIds = pref.getString(keyPrefs, "");
		listCalendarIds = split(strCalendarIds,","); 
		
			// run new thread
			new Thread( new Runnable() {
				private String thedate;
				
				public void run() {
					int _day, _month, _year;
					
					try{
		
						// loop through to apply the rota
						int numDays = srotation.getDays();
						int xy = 0;
				        
				        Calendar _clx = Calendar.getInstance();
				    	// The first date is read back from the cStart field set by
				    	// updateTimeDisplay, not from the local calendar built on Apply.
				    	_day = Integer.parseInt(new SimpleDateFormat("dd").format(cStart.getTime()));	
				    	_month = Integer.parseInt(new SimpleDateFormat("MM").format(cStart.getTime()));
				    	_year = Integer.parseInt(new SimpleDateFormat("yyyy").format(cStart.getTime()));	
				        	
				    	_clx.set(Calendar.YEAR, _year);
				        _clx.set(Calendar.MONTH, _month - 1); // months start with zero
				        _clx.set(Calendar.DAY_OF_MONTH, _day);
				        // Loop through to add each shift
				        for (int i = 0; i < days; i++){
				        	
				        	
				        	// Get the rota shift to apply
				        	int noday = xy + 1;
				        	shiftrotationdateBdd.open();
				        	ShiftRotationDate srotadate = shiftrotationdateBdd.getRotationDateWithRotaDay(idrotation, noday);
				        	shiftrotationdateBdd.close();
				        	
				        	_day = Integer.parseInt(new SimpleDateFormat("dd").format(_clx.getTime()));	
				        	_month = Integer.parseInt(new SimpleDateFormat("MM").format(_clx.getTime()));
				        	_year = Integer.parseInt(new SimpleDateFormat("yyyy").format(_clx.getTime()));	
				        	
				        	
				        	// The date key is year-month-day without zero padding, so month 3, day
				        	// 5 ends in "-3-5". The same string is used for the shift count, the
				        	// stored row and strLastDate.
				        	String date = _year + "-" + _month + "-" + _day;
				        	
				        	// A rotation day with no stored entry leaves this date empty, but the
				        	// rotation still advances below.
				        	if(srotadate != null){
				        	
					        	// Get the shift type from the id
					        	int idType = srotadate.getShiftType();
					        	
					        	shifttypeBdd.open();
					        	// Get the shift type
					        	stype = shifttypeBdd.getShiftWithId(idType);
								
								// Get shift from date from db
			        			// Check if there is less then four shifts setup
			        			// Open the database to get if there's already four shifts set for this day
			        			shiftdateBdd.open();
			        			int count = shiftdateBdd.getShiftWithDateCount(date,patternInUse);			        			
			        			
			        			shiftdateBdd.close();	
								shifttypeBdd.close();
								
								// A date keeps at most four shifts per pattern; when it already
								// has four, the day is skipped and the rotation still advances.
								if(count < 4){
									if(stype != null){
										
										// The row takes the type's times, length, gain, category
										// and display fields as they are now; the remaining fields
										// are set to 0 or left empty.
										ShiftDate shdate = new ShiftDate(date, idType, "", patternInUse, stype.getStartTime(), stype.getEndTime(), stype.getLength(), stype.getGain(), 0, "", stype.getCategoryId(), stype.getCharId(), stype.getIconName(), stype.getBgName(), stype.getName(), stype.getCharColor());
										shiftdateBdd.open();
										shid = shiftdateBdd.insertShiftDate(shdate);
										shiftdateBdd.close();
										
										int _mStartHour, _mStartMinute,_mEndHour, _mEndMinute;
										
										// Set start time			
										String[] arrStart	=	split(stype.getStartTime()," ");
										String[] arrStart1	= 	split(arrStart[0],":");
										_mStartHour = Integer.parseInt(arrStart1[0]);
										_mStartMinute = arrStart1.length > 1 ? Integer.parseInt(arrStart1[1]) : 0;
										if (arrStart.length > 1){
											String strStartAMPM = arrStart[1];
											if(!strStartAMPM.equals("AM") && _mStartHour != 12){
												_mStartHour = _mStartHour + 12;
											} else if(strStartAMPM.equals("AM") && _mStartHour == 12){
												_mStartHour = 0;
											}
										}
										
										// end time
										String[] arrEnd	= split(stype.getEndTime()," ");
										String[] arrEnd1 = split(arrEnd[0],":");
										_mEndHour = Integer.parseInt(arrEnd1[0]);
										_mEndMinute = arrEnd1.length > 1 ? Integer.parseInt(arrEnd1[1]) : 0;
										if (arrEnd.length > 1){
											String strEndAMPM = arrEnd[1];
											if(!strEndAMPM.equals("AM") && _mEndHour != 12){
												_mEndHour = _mEndHour + 12;
											} else if(strEndAMPM.equals("AM") && _mEndHour == 12){
												_mEndHour = 0;
											}
										}
										
										// Update the calendar 
										// Check if one of the calendars are linked back to the application
										Calendar _cStart = Calendar.getInstance();
										Calendar _cEnd = Calendar.getInstance();
										
										// A length of 0 is written as a whole-day span on the same
										// date, from 00:00 to 23:59.
										if (stype.getLength() != 0.0){
											_cStart.set(Calendar.MONTH, _month - 1); // months start with zero
											_cStart.set(Calendar.YEAR, _year);
											_cStart.set(Calendar.HOUR_OF_DAY, _mStartHour); 
											_cStart.set(Calendar.MINUTE, _mStartMinute);
											_cStart.set(Calendar.SECOND, 0);
											_cStart.set(Calendar.MILLISECOND, 0);
											
											_cEnd.set(Calendar.MONTH, _month - 1); // months start with zero
											_cEnd.set(Calendar.YEAR, _year);
											_cEnd.set(Calendar.HOUR_OF_DAY, _mEndHour); 
											_cEnd.set(Calendar.MINUTE, _mEndMinute);
											_cEnd.set(Calendar.SECOND, 0);
											_cEnd.set(Calendar.MILLISECOND, 0);
											
											// A start later than the end marks an overnight shift:
											// 22:00 to 06:00 puts the end on the next day. Equal
											// start and end times stay on the same date.
											if (_mStartHour > _mEndHour || (_mStartHour == _mEndHour && _mStartMinute > _mEndMinute)){	
												// Start date is set to the current day
												_cStart.set(Calendar.DATE, _day);
												// End date is set to the next day
												_cEnd.set(Calendar.DATE, _day);
												_cEnd.add(Calendar.DAY_OF_YEAR, 1);
											} else {
												// Start date is set to the current day
												_cStart.set(Calendar.DATE, _day);
												// End date is set to the current day
												_cEnd.set(Calendar.DATE, _day);
											}
										} else {
											_cStart.set(Calendar.MONTH, _month - 1); // months start with zero
											_cStart.set(Calendar.YEAR, _year);
											_cStart.set(Calendar.HOUR_OF_DAY, 0); 
											_cStart.set(Calendar.MINUTE, 0);
											_cStart.set(Calendar.SECOND, 0);
											_cStart.set(Calendar.MILLISECOND, 0);
											
											_cEnd.set(Calendar.MONTH, _month - 1); // months start with zero
											_cEnd.set(Calendar.YEAR, _year);
											_cEnd.set(Calendar.HOUR_OF_DAY, 23); 
											_cEnd.set(Calendar.MINUTE, 59);
											_cEnd.set(Calendar.SECOND, 0);
											_cEnd.set(Calendar.MILLISECOND, 0);
											
											// Start date is set to the current day
											_cStart.set(Calendar.DATE, _day);
											// End date is set to the current day
											_cEnd.set(Calendar.DATE, _day);
										}
													// One event is written per non-empty calendar id,
													// and each one is linked to the same shift date id,
													// shid.
													for(int z = 0; z < listCalendarIds.length; z++){
														if (!(listCalendarIds[z].equals(""))){
															syncCal(z, _cStart, _cEnd, stype, shid);
															
														}
													}
									
									}
								}
				        	}
				        		
				        	// Increase day by 1
				        	long ctime = _clx.getTime().getTime();
			                // Advances by one calendar day. _clx keeps the time of day it
			                // was created with.
			                _clx.add(Calendar.DATE, 1);
			                
			                // A numDays of 0 or 1 keeps xy at 0, so every date uses rotation day
			                // 1.
			                if (xy + 1 >= numDays){ // End of the rotation, start again
			                	xy = 0;
			                } else {
			                	xy++;
			                }
			                
			                strLastDate = date;
			                // Stored after advancing, so this is the rotation day the next date
			                // would have used: ending on day 3 of 3 saves 1.
			                intLastNumDay = xy + 1;
				        }
					
					} catch(Exception e){
						// Any exception stops the rest of the range at the failing day.
						e.printStackTrace();
						dialog.dismiss();
						handler.sendEmptyMessage(1);
						return;
					}
					// This is sent only when the loop completes; an exception reports an error.
					handler.sendEmptyMessage(0);
					dialog.dismiss();
				}
			}).start();
    }
    
	// updates the date in the TextView
    private void updateTimeDisplay() {
    	
    	// Rebuilds cStart and cEnd at noon of the picked dates. It also writes the two labels and
    	// strStartDate/strEndDate, which the success toast shows. Day-first settings give "5
    	// March, " followed by the year, and month-first settings give "March 5, " followed by the
    	// year.
    	cStart = Calendar.getInstance();
		cStart.set(Calendar.DATE, mStartDay);
		cStart.set(Calendar.MONTH, mStartMonth); // months start with
		// zero
		cStart.set(Calendar.YEAR, mStartYear);
		cStart.set(Calendar.HOUR_OF_DAY, 12); 
		cStart.set(Calendar.MINUTE, 0);
		cStart.set(Calendar.SECOND, 0);
		cStart.set(Calendar.MILLISECOND, 1);
		
		cEnd = Calendar.getInstance();
		cEnd.set(Calendar.DATE, mEndDay);
		cEnd.set(Calendar.MONTH, mEndMonth); // months start with zero
		cEnd.set(Calendar.YEAR, mEndYear); 
		cEnd.set(Calendar.HOUR_OF_DAY, 12); 
		cEnd.set(Calendar.MINUTE, 0);
		cEnd.set(Calendar.SECOND, 0);
		cEnd.set(Calendar.MILLISECOND, 1);
    	
    	if(settingsDayMonthYear) {
    		mStartDate.setText(
                    new StringBuilder()
                            .append(mStartDay).append(" ")
                            .append(strMonth.format(cStart.getTime())).append(", ")
                            .append(mStartYear));
    		
    		mEndDate.setText(
                    new StringBuilder()
                            .append(mEndDay).append(" ")
                            .append(strMonth.format(cEnd.getTime())).append(", ")
                            .append(mEndYear));
    		
    		strStartDate = mStartDay + " " + strMonth.format(cStart.getTime()) + ", " + mStartYear;
    		strEndDate = mEndDay + " " + strMonth.format(cEnd.getTime()) + ", " + mEndYear;
    	} else {
    		mStartDate.setText(
                    new StringBuilder()
                    .append(strMonth.format(cStart.getTime())).append(" ")
                    .append(mStartDay).append(", ")
                    .append(mStartYear));
    		
			mEndDate.setText(
			        new StringBuilder()
			                .append(strMonth.format(cEnd.getTime())).append(" ")
			                .append(mEndDay).append(", ")
			                .append(mEndYear));
			
			strStartDate = strMonth.format(cStart.getTime()) + " " + mStartDay + ", " + mStartYear;
			strEndDate = strMonth.format(cEnd.getTime()) + " " + mEndDay + ", " + mEndYear;
    	}
	    
    }
    
    /**
     * The activity keeps each dialog after its first creation, so the year, month and day passed
     * here seed only its first showing.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	
    	DatePickerDialog dialog;
        switch (id) {
            case START_DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this,
                            mStartDateSetListener,
                            mStartYear, mStartMonth, mStartDay);
                return dialog;
            case END_DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this,
                            mEndDateSetListener,
                            mEndYear, mEndMonth, mEndDay);
                return dialog;
        }
        // Any other id gets no dialog.
        return null;
    }
    
    /**
     * Splits on a literal delimiter and keeps empty inner fields. One leading delimiter is dropped
     * and a trailing one is added if absent, so "1,,3" gives "1", "" and "3", ",5" gives just "5",
     * and "" gives one empty string. The first pass counts delimiters to size the array, and the
     * second fills it.
     */
    public static String[] split(String strString, String strDelimiter) {
		int iOccurrences = 0;
		int iIndexOfInnerString = 0;
		int iIndexOfDelimiter = 0;
		int iCounter = 0;

		if (strString == null) {
			throw new IllegalArgumentException("Input string cannot be null.");
		}

		if (strDelimiter.length() <= 0 || strDelimiter == null) {
			throw new IllegalArgumentException("Delimeter cannot be null or empty.");
		}

		if (strString.startsWith(strDelimiter)) {
			strString = strString.substring(strDelimiter.length());
		}

		if (!strString.endsWith(strDelimiter)) {
			strString += strDelimiter;
		}

		while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
			iOccurrences += 1;
			iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
		}

		String[] strArray = new String[iOccurrences];

		iIndexOfInnerString = 0;
		iIndexOfDelimiter = 0;

		while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
			strArray[iCounter] = strString.substring(
			iIndexOfInnerString, iIndexOfDelimiter);
			iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
			iCounter += 1;
		}
		return strArray;
	}
	
	@Override
	protected void onResume() {
	  super.onResume();
	  // Reports a screen view named after this class each time the screen returns to the
	  // foreground; the application object must be an AnalyticsApplication.
	  AnalyticsApplication application = (AnalyticsApplication) getApplication();
	  Tracker mTracker = application.getDefaultTracker();
	  mTracker.setScreenName(this.getClass().getSimpleName());
	  mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	 /**
	  * Progress dialog for the apply run that the back key does not close.
	  */
	 static class LoadingProgressDialog extends ProgressDialog {

        public LoadingProgressDialog(Context context, int defStyle) {
            super(context, defStyle);
            
        }

        public LoadingProgressDialog(Context context) {
            super(context);
        }

        // Back press is ignored so the dialog stays while loading
        public void onBackPressed() {
            if (isShowing()) {

            }
        }
        
        // Key presses are always reported as handled
        public boolean onKeyDown(int keyCode, KeyEvent event) {
			
        	// This check does nothing. The key still goes to the default handling, and is then
        	// reported as consumed.
        	if ((keyCode == KeyEvent.KEYCODE_BACK) && isShowing()) {
			}
			super.onKeyDown(keyCode, event);
			return true;

		}
	
    }
}
