/*
 * Removes one kind of stored data from this screen: shift dates, notes, paydays or holidays,
 * chosen by the intent extra "data". It can remove either everything (by schedule id, or all
 * holidays) or only a picked date range. The date pickers fill start and end day, month and year
 * fields, and updateDateViews turns them into noon-anchored Calendar fields. A non-cancelable
 * confirmation dialog then routes to a deleteAll method or a range method. Each range method
 * resets the shared selectedDates string and reads calendar ids from preferences, then starts a
 * Runnable whose run posts a remover back to the UI thread. The remover builds a quoted date list,
 * queries and deletes the matching rows, and starts DeleteFinishTask to refresh the main screen,
 * request a backup, dismiss progress and close.
 */
package com.pack.myshiftwork.Activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract.Events;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import model.DayEntry;
import model.Event;
import model.Period;
import model.Pattern2;
import model.Note;
import model.Settings2;
import model.Shift;

import database.CalEventDao;
import database.DateDao;
import database.HolidayDao;
import database.NoteDao;
import database.PaydayDao;
import database.SettingsDao;
import database.TypeDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.ads.AppPreferences;
import app.util2.AdListenerAdapter;
import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.CalendarHelper;
import app.util2.ViewUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

/**
 * Activity holding the pickers, the confirmation flow and the delete routines; its inner task
 * classes read its fields and DAOs directly rather than receiving them as arguments.
 */
public class DeleteData extends BaseAppCompatActivity {
	 
	/**
	 * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000; the range removers add it to a
	 * running timestamp to step from one date to the next.
	 */
	static long  millisPerDay = 24 * 60 *60 * 1000;
	/**
	 * DAO of stored links between shift rows and device calendar events; it is opened around each
	 * lookup in deleteCalendarEvents and deleteShiftEvents.
	 */
	public static CalEventDao calendarEventDb;
	
	
	/**
	 * Calendar ids read from the "CalendarIds" preference and split on commas by each range method
	 * before its task starts; the shift remover visits every non-empty entry.
	 */
	public static String[] calendarIds;
	private static String calendarsUri;
	private static String eventsUri;
	private static final SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE");
	private static final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");
	private static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("MMMM dd, yyyy");
	private static final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
	
	
	private static Uri pendingUri = null;
	private static String pendingTitle = null;
	private static String pendingDescription = null;
	private static String pendingStart = null;
	private static String pendingEnd = null;
	private static String pendingLocation = null;
	private static String pendingNote = null;
	
	private static String pendingTag = null;
	private static String pendingAccount = null;
	private static String pendingName = null;
	private static Boolean backupManagerAvailable = null;



	/**
	 * Static accumulator of the quoted date list for the current range delete; each range method
	 * sets it to the literal "" before starting its task, and the remover appends to it.
	 */
	static String selectedDates;
	
	/**
	 * Results of the range queries; each remover replaces its list before use.
	 */
	List<Shift> shiftsInRangeList;
	List<Note> notesInRange;
	List<Event> holidaysInRange;
	List<DayEntry> paydaysInRange;
	private static List<Shift> shiftsInRange;
	
	/**
	 * Scratch values written on each step of a remover loop; only currentDate is read back, to
	 * extend selectedDates.
	 */
	static String currentDate;
	static int currentYear;
	static int currentMonth;
	static int currentDayOfMonth;
	private static Context appContext;
	
	
    /**
     * DAOs are stored statically and created in onCreate, so the static deleteShiftEvents can
     * reach them too; every use wraps a call in open() and close().
     */
    static DateDao shiftDb;
    static NoteDao noteDb;
    static HolidayDao holidayDb;
    static PaydayDao paydayDb;
    private static TypeDao typeDao;
    
    public static SettingsDao settingsDb;
	public static String calendarIdsPref = "";
	public SharedPreferences prefs;
	
	
	
	private int screenHeight;
	private Button cancelButton;
	private Button deleteButton; 
    private Button deleteAllButton;
	private Button pickStartButton;
	private int startDay;
    private int startMonth;
    private int startYear;
	private Calendar todayCalendar;
	private TextView startDateView;
	private TextView endDateView;
	private TextView actionView;
	private TextView titleView;
	private Button pickEndButton;
	private int endDay;
    private int endMonth;
    private int endYear;
	private String startLabel;
	private String endLabel;
	private String deleteType;
	
	/**
	 * Date format setting from the settings row: a value of 1 puts the month first in the date
	 * labels, and any other value puts the day first.
	 */
	private int shiftMode;
	private boolean useDayFirst;
	
	/**
	 * Start and end of the chosen range at noon, rebuilt by updateDateViews on each pick; the
	 * range methods and removers read these fields, not the local calendars built in the delete
	 * button handler.
	 */
	Calendar startCalendar ;
	private Calendar endCalendar;
	private int selectedItem;
	private int mainMode;
	
	private int sdkVersion = Build.VERSION.SDK_INT;
	private boolean busy;
	/**
	 * Error dialog prepared by every range method; only the shift remover shows it, when its work
	 * throws.
	 */
	private android.app.AlertDialog.Builder dialogBuilder = null;
	
	/**
	 * Loads the date-order setting, labels the screen for the data kind, wires the pickers and
	 * buttons, defaults the range to today through tomorrow and requests a banner. appContext and
	 * the DAOs must be set here before any delete path runs, because the static method and the
	 * removers use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.deletedata);
		
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				finish();
			}
		});
		
        ViewUtils.setRipple(findViewById(R.id.back_btn), getResources()
				.getColor(R.color.White), 100, 100);
		
        // Kept statically so the static deleteShiftEvents and the dialog builders can reach a
        // Context.
        appContext = this ;
		busy = false;
		
		
		
		// The backup probe runs once per process: the static Boolean stays set across later
		// openings, and any Throwable from checkAvailable marks backup as unavailable so later
		// requestBackup calls are skipped.
		if(backupManagerAvailable == null) {
	            try {
	                BackupHelper.checkAvailable();
	                backupManagerAvailable = Boolean.TRUE;
	            } catch (Throwable x) {
	            	backupManagerAvailable = Boolean.FALSE;
	            }
		}
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		 
		screenHeight = displaymetrics.heightPixels;
			
		getIntent();
		
	    
	    settingsDb = new SettingsDao(appContext); 
		shiftDb = new DateDao(appContext);
		noteDb = new NoteDao(appContext);
		holidayDb = new HolidayDao(appContext);
	    calendarEventDb = new CalEventDao(appContext);
	    paydayDb = new PaydayDao(appContext);
	    typeDao = new TypeDao(appContext);
	
	    settingsDb.openDatabase();
		// Settings are read from row id 1 and the database is closed straight after, since only
		// the date format is kept.
		Settings2 settings = settingsDb.getSettings(1);
		settingsDb.close();
		shiftMode = settings.getDateFormat();
		
		mainMode = MyShiftWork.viewMode;
		
		if(shiftMode == 1){
			useDayFirst =false;
		}else {
			useDayFirst =true;
		}
		
		// deleteType is compared against "shiftdate", "notes", "paydays" and "holidays" in every
		// branch below; any other value leaves the title, the confirmation message and the delete
		// call untouched.
		deleteType = getIntent().getExtras().getString("data");
		
		startDateView = (TextView) findViewById(R.id.txtStartDate);
		actionView = (TextView) findViewById(R.id.actionTv);
		titleView = (TextView) findViewById(R.id.labelTitle);
		if(deleteType.equals("shiftdate")){
			titleView.setText(getResources().getString(R.string.delete_shift_date));
			actionView.setText(getResources().getString(R.string.this_action_delete_date_shifts));
			AppUtils.logFirebaseEvent(this, "DeleteDataShiftEnter", "DeleteDataShiftEnter", "DeleteDataShiftEnter");
			
		}else if(deleteType.equals("notes")){
			titleView.setText(getResources().getString(R.string.delete_notes));
			actionView.setText(getResources().getString(R.string.this_action_delete_notes));
			AppUtils.logFirebaseEvent(this, "DeleteDataNotesEnter", "DeleteDataNotesEnter", "DeleteDataNotesEnter");
			
			
		}else if(deleteType.equals("paydays")){
			titleView.setText(getResources().getString(R.string.delete_paydays));
			actionView.setText(getResources().getString(R.string.this_action_delete_paydays));
			AppUtils.logFirebaseEvent(this, "DeleteDataPaydayEnter", "DeleteDataPaydayEnter", "DeleteDataPaydayEnter");
			
		}else if(deleteType.equals("holidays")){
			titleView.setText(getResources().getString(R.string.delete_selection_holidays));
			actionView.setText(getResources().getString(R.string.this_action_delete_holidays));
			AppUtils.logFirebaseEvent(this, "DeleteDataHolidayEnter", "DeleteDataHolidayEnter", "DeleteDataHolidayEnter");
			
		}
		pickStartButton = (Button) findViewById(R.id.pickStartDate);
		// Schedule position chosen on the main screen; it scopes the shift, note and payday
		// deletes and the main-screen refresh.
		selectedItem =  MyShiftWork.selectedPosition;
		pickStartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dialog ids 0 and 1 map to the start and end pickers in onCreateDialog.
				showDialog(0);
			}
			
		});
		
		endDateView = (TextView) findViewById(R.id.txtEndDate);
		pickEndButton = (Button) findViewById(R.id.pickEndDate);
		pickEndButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(1);
			}
			
		});
				
		deleteAllButton = (Button) findViewById(R.id.buttonDeleteAll);
		deleteAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{ 
				android.app.AlertDialog.Builder builder; 
				
				if(BaseAppCompatActivity.isDarkModeActive()){
					builder = new android.app.AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme);
				}else {
					builder = new android.app.AlertDialog.Builder(appContext);
				}
				
				String msg ="";
				if(deleteType.equals("shiftdate")){
					msg =getResources().getString(R.string.are_you_sure_delete_date) ;
					
				}else if(deleteType.equals("notes")){
					msg =getResources().getString(R.string.are_you_sure_delete_note) ;
				}else if(deleteType.equals("paydays")){
					msg =getResources().getString(R.string.are_you_sure_delete_payday) ;
				}else if(deleteType.equals("holidays")){
					msg =getResources().getString(R.string.are_you_sure_delete_holiday) ;
				}
				
				// Yes deletes on the UI thread straight away, refreshes the main screen and
				// closes, with no progress indicator and no date check, since no range is
				// involved.
				builder.setMessage(msg)
				       .setTitle(appContext.getResources().getString(R.string.alert))
				       .setCancelable(false)
				       .setPositiveButton(appContext.getResources().getString(R.string.yes),
				          new DialogInterface.OnClickListener() {
				        	  
				           public void onClick(DialogInterface dialog, int id) {
				                   if(deleteType.equals("shiftdate")){
				                	   deleteAllShifts(selectedItem);
				                   }else if(deleteType.equals("notes")){
				                	   deleteAllNotes(selectedItem);
				                   }else if(deleteType.equals("paydays")){
				                	   deleteAllPaydays(selectedItem);
				                   }else if(deleteType.equals("holidays")){
				                	   deleteAllHolidays();
				                   } 
				            	   // mainMode 1 rebuilds the calendar view and any other mode
				            	   // shows the month list, so the main screen reflects the removal
				            	   // once this activity finishes.
				            	   if(mainMode == 1){
										MyShiftWork.buildCalendar(selectedItem);
									}else{
										MyShiftWork.showMonth(selectedItem);
									}   
				                 	AppUtils.showToast("All " + deleteType + " deleted", appContext);
				                 	finish();
					       		
				           }
				       })
				       .setNegativeButton(appContext.getResources().getString(R.string.no),
				        new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				           }
				       });
				android.app.AlertDialog alert = builder.create();
				alert.show();
				
				
			}
		});
		
		cancelButton = (Button) findViewById(R.id.buttonCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) { 
				RotationManager.loadRotations();
				finish();
				
				
			}
		});
		 
		
		deleteButton = (Button) findViewById(R.id.buttonDelete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				// These locals shadow the fields and only format the confirmation text; the delete
				// itself reads the fields set by updateDateViews, which hold the same day, month
				// and year.
				Calendar startCalendar = Calendar.getInstance();
				startCalendar.set(Calendar.DATE, startDay);
				startCalendar.set(Calendar.MONTH, startMonth);
				startCalendar.set(Calendar.YEAR, startYear);
				
				startCalendar.set(Calendar.HOUR_OF_DAY, 12);
				startCalendar.set(Calendar.MINUTE, 0);
				startCalendar.set(Calendar.SECOND, 0);
				startCalendar.set(Calendar.MILLISECOND, 001);
				
				
				Calendar endCalendar = Calendar.getInstance();
				endCalendar.set(Calendar.DATE, endDay);
				endCalendar.set(Calendar.MONTH, endMonth);
				endCalendar.set(Calendar.YEAR, endYear);
				
				endCalendar.set(Calendar.HOUR_OF_DAY, 12);
				endCalendar.set(Calendar.MINUTE, 0);
				endCalendar.set(Calendar.SECOND, 0);
				endCalendar.set(Calendar.MILLISECOND, 001);
			
				String startTimeStr = fullDateFormat.format(startCalendar.getTime());
				String endTimeStr = fullDateFormat.format(endCalendar.getTime());
				
				android.app.AlertDialog.Builder builder; 
				
				if(BaseAppCompatActivity.isDarkModeActive()){
					builder = new android.app.AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme);
				}else {
					builder = new android.app.AlertDialog.Builder(appContext);
				}
				
				String msg ="";
				
				if(deleteType.equals("shiftdate")){
					msg =getResources().getString(R.string.are_you_sure_delete_date_specific) ;
				}else if(deleteType.equals("notes")){
					msg =getResources().getString(R.string.are_you_sure_delete_note_specific) ;
				}else if(deleteType.equals("paydays")){
					msg =getResources().getString(R.string.are_you_sure_delete_payday_specific) ;
				}else if(deleteType.equals("holidays")){
					msg =getResources().getString(R.string.are_you_sure_delete_holiday_specific) ;
				}
				
				// The message reads the kind-specific question followed by "from <start> to
				// <end>", both in the "MMMM dd, yyyy" pattern whatever the date-order setting.
				builder.setMessage(msg +" " + appContext.getResources().getString(R.string.from)  + " " + startTimeStr  + " " + appContext.getResources().getString(R.string.to)  + " " + endTimeStr)
				       .setTitle(appContext.getResources().getString(R.string.alert))
				       .setCancelable(false)
				       .setPositiveButton(appContext.getResources().getString(R.string.yes),
				          new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				               
				                 if(deleteType.equals("shiftdate")){
				                	 deleteShiftRange(selectedItem);
				                 }else if(deleteType.equals("notes")){
				                	 deleteNoteRange(selectedItem);
				                 }else if(deleteType.equals("paydays")){
				                	 deletePaydayRange(selectedItem);
				                 }else if(deleteType.equals("holidays")){
				                	 deleteHolidayRange(selectedItem);
				                 }
				        		
				           }
				       })
				       .setNegativeButton(appContext.getResources().getString(R.string.no),
				        new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				           }
				       });
				android.app.AlertDialog alert = builder.create();
				alert.show(); //showing dialog
				
				
			}
		});
		
		//Set default dates
		todayCalendar = Calendar.getInstance();
		// Default range: start is today and end is the following day.
		startDay= todayCalendar.get(Calendar.DATE);
	    startMonth =todayCalendar.get(Calendar.MONTH);
	    startYear =todayCalendar.get(Calendar.YEAR);
				
		// Calendar.add rolls over month and year, so on the last day of a month the end becomes
		// day 1 of the next month.
		todayCalendar.add(Calendar.DATE, 1);
		
		endDay = todayCalendar.get(Calendar.DATE);
		endMonth =todayCalendar.get(Calendar.MONTH);
		endYear =todayCalendar.get(Calendar.YEAR);
		 
		updateDateViews();
		 
		loadAd();
		
	}

    /**
     * Picker callbacks store the chosen parts (month zero-based, as DatePicker reports it) and
     * rebuild the labels and range calendars at once, so a later delete sees the new range.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
    	
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                    int dayOfMonth) {
                startDay = dayOfMonth;
                startMonth = monthOfYear;
                startYear = year;
                updateDateViews();
            }
    };
    
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
    	
    	 @Override
         public void onDateSet(DatePicker view, int year, int monthOfYear,
                 int dayOfMonth) {
             endDay = dayOfMonth;
             endMonth = monthOfYear;
             endYear = year;
             updateDateViews();
         }
    };
    
    /**
     * Called by showDialog with the id passed from the pick buttons; each picker opens on the
     * currently stored date, and any other id yields no dialog.
     */
    @Override
	protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
        case 0:
            return new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
        case 1:
            return new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

	/**
	 * Rebuilds startCalendar and endCalendar from the stored parts and writes both date labels;
	 * every picker change and onCreate go through here.
	 */
	private void updateDateViews() {
		
		startCalendar = Calendar.getInstance();
		startCalendar.set(Calendar.DATE, startDay);
		startCalendar.set(Calendar.MONTH, startMonth);
		startCalendar.set(Calendar.YEAR, startYear);

		// Both ends sit at 12:00:00.001, so their difference is whole days apart from a
		// daylight-saving hour, which Math.round in the range methods absorbs; the fixed noon time
		// also keeps the removers' one-day steps on the intended dates.
		startCalendar.set(Calendar.HOUR_OF_DAY, 12);
		startCalendar.set(Calendar.MINUTE, 0);
		startCalendar.set(Calendar.SECOND, 0);
		startCalendar.set(Calendar.MILLISECOND, 001);
		
		endCalendar = Calendar.getInstance();
		endCalendar.set(Calendar.DATE, endDay);
		endCalendar.set(Calendar.MONTH, endMonth);
		endCalendar.set(Calendar.YEAR, endYear);

		endCalendar.set(Calendar.HOUR_OF_DAY, 12);
		endCalendar.set(Calendar.MINUTE, 0);
		endCalendar.set(Calendar.SECOND, 0);
		endCalendar.set(Calendar.MILLISECOND, 001);

		// Day-first gives labels like "7 March, <year>", month-first gives "March 7, <year>";
		// startLabel and endLabel keep the same text as the views.
		if(useDayFirst){
			 
			startDateView.setText(startDay + " " + monthFormat.format(startCalendar.getTime())+", " + startYear);
    		endDateView.setText(endDay + " " + monthFormat.format(endCalendar.getTime()) +   ", "+ endYear);
			
			startLabel = startDay + " " + monthFormat.format(startCalendar.getTime())+", " + startYear;
    		endLabel = endDay + " " + monthFormat.format(endCalendar.getTime()) +   ", "+ endYear;
			
		}else{
			startDateView.setText(monthFormat.format(startCalendar.getTime())+" " +  startDay+ ", " + startYear);
    		endDateView.setText(monthFormat.format(endCalendar.getTime()) + " " + endDay +   ", "+ endYear);
			
			startLabel = monthFormat.format(startCalendar.getTime())+" " +  startDay+ ", " + startYear;
    		endLabel = monthFormat.format(endCalendar.getTime()) + " " + endDay +   ", "+ endYear;
		}

	 
	}

	/**
	 * Shows a banner only for users who are not subscribed; the view is added and the request sent
	 * only when a network is available, otherwise nothing appears.
	 */
	private void loadAd() {
		 
		  
		AppPreferences mAppPref = AppPreferences.getInstance(this);
		// Check if user has subscribed to remove ads
		if (!mAppPref.isSubscribed()) {

			ViewGroup layout = (LinearLayout) findViewById(R.id.rootViewGroup);
			BaseAdView mAdView = new AdView(this);
			mAdView.setAdUnitId(AppUtils.bannerAdUnitId);
			mAdView.setAdSize(AdSize.BANNER);

			final Context context = this;
			// Set the adListener for the ad to handle ad loading events
			mAdView.setAdListener(new AdListenerAdapter(this));

			if (AppUtils.isNetworkAvailable(context)) {
				layout.addView(mAdView);
				// Initiate a generic request for the ad to load
				mAdView.loadAd(new AdRequest.Builder().build());
			}
		}
	}
	
	// Helper class for multithreading
	class DeleteFinishTask extends AsyncTask<Void, Void, Void> {
 
  		/**
  		 * No background work: the task is used so that onPostExecute runs on the UI thread after
  		 * the remover has finished its deletes.
  		 */
  		@Override
  		protected Void doInBackground(Void... params) {
   
			return null;
        }

      
		@Override
		protected void onPreExecute() { 
			super.onPreExecute();
		}

		@Override
  		protected void onPostExecute(Void result) {
  			super.onPostExecute(result);
  			 
  		
  			// Only modes 1 and 2 refresh the main screen here.
  			if(mainMode == 1){
				MyShiftWork.buildCalendar(selectedItem);
			}else if(mainMode == 2){
				MyShiftWork.showMonth(selectedItem);
			} 
    		
    		// Requests a backup after the data changed, when the probe in onCreate succeeded.
    		if (backupManagerAvailable) {
    			Log.d("Fretter", "Backup Manager available, using it now.");
    			BackupHelper helper = new BackupHelper(appContext);
    			helper.requestBackup();
    		}
    		
    		AppUtils.showToast("All " + deleteType + " deleted", appContext);
    		// Dismisses the progress shown by the range method before the activity closes.
    		AppUtils.dismissProgress();
    		finish();
		}
		
		
		
  	}

	/**
	 * Carries the day count and schedule id into the shift remover. Started on a new Thread, its
	 * run only posts the remover to the UI thread, so the queries and deletes execute on the UI
	 * thread.
	 */
	class DeleteShiftRangeTask implements Runnable {
		 
		final DeleteData activity;
		final long days;
		final int scheduleId;
		
		DeleteShiftRangeTask(DeleteData activity, long days, int scheduleId) {
			
			this.activity = activity;
			this.days = days;
			this.scheduleId = scheduleId;
			
		}
	 
		@Override
		public void run() {
			activity.runOnUiThread(new ShiftEventRemover(this));
		}
		
		class ShiftEventRemover implements Runnable {
            final DeleteShiftRangeTask task;

            ShiftEventRemover(DeleteShiftRangeTask deleteShiftRangeTask) {
            	super();
                task = deleteShiftRangeTask;
            }

            /**
             * Builds the date list for the range, loads the schedule's shifts on those dates,
             * removes their linked calendar events when sync is on, then deletes each shift row.
             */
            @Override
			public void run() { 
					try {
						
						Calendar mCalendar = Calendar.getInstance();
	                    // mCalendar is a copy of the noon start, and startTime tracks the same
	                    // instant as a plain timestamp that the loop advances.
	                    mCalendar.setTime(startCalendar.getTime());
	                    long startTime = startCalendar.getTimeInMillis();
						
	                    // The loop runs days + 1 times so both ends are included; with start equal
	                    // to end, days is 0 and one date is listed.
	                    for (long i = 0; i <= task.days; i++) {
	                    	
							currentYear = mCalendar.get(Calendar.YEAR);
							currentMonth = mCalendar.get(Calendar.MONTH);
							currentDayOfMonth =mCalendar.get(Calendar.DAY_OF_MONTH);
							
					    	// Dates are built without zero padding, using the zero-based month
					    	// plus one, so month index 2 and day 7 give "<year>-3-7"; stored rows
					    	// are compared against this form.
					    	currentDate = currentYear + "-" + (currentMonth+1) + "-" + currentDayOfMonth;
					    	
					    	// deleteShiftRange set selectedDates to the literal "", so the first
					    	// pass starts the list without a comma; later passes give
					    	// "\"<d1>\",\"<d2>\"" and so on.
					    	if(selectedDates ==""){
					    		selectedDates = "\"" + currentDate+ "\"" ;
					    	}else{
					    		selectedDates = selectedDates + ",\"" + currentDate+ "\"" ;
					    	}
					    	 
					    	// Adding a fixed 86,400,000 ms to a noon instant lands at 11:00 or
					    	// 13:00 across a daylight-saving change, still on the next calendar
					    	// date.
					    	startTime = startTime + millisPerDay;
		                    mCalendar.setTimeInMillis(startTime);
		                   
						}
	                    
	                    shiftsInRangeList = new ArrayList<Shift>();
				    	
		    	  		shiftDb.open();
						shiftsInRangeList = shiftDb.getByDates(selectedDates, task.scheduleId); 
						shiftDb.close();
						
						
						for(Shift shift:shiftsInRangeList){
							
							// The sync check runs for each shift; event removal happens only when
							// Google or device calendar sync is on, while the row delete after it
							// runs either way.
							CalendarHelper.init(task.activity);
							if(CalendarHelper.isGoogleSyncEnabled()
									  || CalendarHelper.isSyncEnabled()){
								
								// Stored dates split as year-month-day, so index 0 is the year and
								// index 2 the day.
								String dateStr =	shift.getDate();
								String[] dateArray=AppUtils.splitString(dateStr, "-");
								int day=Integer.parseInt(dateArray[2]);
								int monthNumber=Integer.parseInt(dateArray[1]);
								int yearNumber=Integer.parseInt(dateArray[0]);
								
								long id = shift.getRowId();
								
								// Times are "H:MM", optionally followed by a space and an AM/PM
								// marker; a missing minute part counts as 0.
								String startTimeStr=shift.getStartTime();
								String[] splitArray = AppUtils.splitString(startTimeStr, " " );
								
								String time = splitArray[0];
								String[] splitTime =  AppUtils.splitString(time, ":");
								
								int startHour = Integer.parseInt(splitTime[0]);
								int startMinute = splitTime.length > 1 ? Integer.parseInt(splitTime[1]) : 0;
								
								 // Any marker other than AM adds 12 unless the hour is already 12:
								 // "9:30 PM" becomes 21:30 and "12:15 PM" stays 12:15, while an AM
								 // hour is kept as written.
								 if(splitArray.length > 1){
								 
									if(!splitArray[1].equals("AM")){
										if(startHour != 12){
											startHour = startHour + 12; 
											
										}
									}
								}
								
								String endTimeStr=shift.getEndTime();
								String[] splitEndArray = AppUtils.splitString(endTimeStr, " " );
								
								String endTime = splitEndArray[0];
								String[] splitEndTime =  AppUtils.splitString(endTime, ":");
								
								int endHour = Integer.parseInt(splitEndTime[0]);
								int endMinute = splitEndTime.length > 1 ? Integer.parseInt(splitEndTime[1]) : 0;
								
								
								 if(splitEndArray.length > 1){
									if(!splitEndArray[1].equals("AM")){
										if(endHour != 12){ 
											endHour = endHour + 12; 
										}
									}
								}
								
								
					    		  	Calendar beginTime = Calendar.getInstance();
					    		  	Calendar finishTime = Calendar.getInstance();
					    		  	double workTime = shift.getRegularHours();
									// A shift with regular hours gets an event window from its
									// start to its end time on the stored date; zero regular hours
									// gives a whole-day window instead.
									if(workTime != 0){
										
										beginTime.set(Calendar.MONTH, monthNumber-1);
										beginTime.set(Calendar.YEAR, yearNumber );
										beginTime.set(Calendar.HOUR_OF_DAY, startHour);
										beginTime.set(Calendar.MINUTE, startMinute);
										beginTime.set(Calendar.SECOND, 0);
										beginTime.set(Calendar.MILLISECOND, 0);
				
										finishTime.set(Calendar.MONTH, monthNumber-1);
										finishTime.set(Calendar.YEAR, yearNumber);
										finishTime.set(Calendar.HOUR_OF_DAY, endHour);
										finishTime.set(Calendar.MINUTE, endMinute);
										finishTime.set(Calendar.SECOND, 0);
										finishTime.set(Calendar.MILLISECOND, 0);
										
										// shift runs past midnight
										if(startHour > endHour || (startHour == endHour && startMinute > endMinute)){
										
											// For an overnight shift, such as 22:00 to 06:00, the
											// finish is moved to the next day, so the window runs
											// into the following morning.
											beginTime.set(Calendar.DAY_OF_MONTH,day);
											finishTime.set(Calendar.DAY_OF_MONTH,day);
											finishTime.add(Calendar.DAY_OF_YEAR, 1);
										}else{
											beginTime.set(Calendar.DAY_OF_MONTH, day);
											finishTime.set(Calendar.DAY_OF_MONTH,day);
										}
				
									}else{
							    		  
										// Whole-day window: begin is midnight plus the parsed
										// start minute, and finish is 23:59 on the same date.
										beginTime.set(Calendar.MONTH, monthNumber-1);
										beginTime.set(Calendar.YEAR, yearNumber );
										beginTime.set(Calendar.HOUR_OF_DAY, 0);
										beginTime.set(Calendar.MINUTE, startMinute);
										beginTime.set(Calendar.SECOND, 0);
										beginTime.set(Calendar.MILLISECOND, 0);
				
										finishTime.set(Calendar.MONTH, monthNumber-1);
										finishTime.set(Calendar.YEAR, yearNumber);
										finishTime.set(Calendar.HOUR_OF_DAY, 23);
										finishTime.set(Calendar.MINUTE, 59);
										finishTime.set(Calendar.SECOND, 0);
										finishTime.set(Calendar.MILLISECOND, 0);
										
										beginTime.set(Calendar.DAY_OF_MONTH, day);
										finishTime.set(Calendar.DAY_OF_MONTH,day);
									}
					    		  	
					    		  	// deleteCalendarEvents is called once for each non-empty
					    		  	// calendar id from the preference.
					    		  	for (int i = 0; i < calendarIds.length; i++) {
										if(!calendarIds[i].equals("")){
					    		  			
											deleteCalendarEvents(i,  beginTime,finishTime, shift,  id);
					    		  		}
					    		  		
				    		  		}
									
						    	}
				    	  		 // The shift row is deleted after any event removal, whether or
				    	  		 // not sync is on.
				    	  		 shiftDb.open();
					    		 shiftDb.deleteById(shift.getRowId(), true);
								 shiftDb.close();
							
					    }
					} catch (Exception ex) {
						// On failure the progress is dismissed and the error dialog from
						// deleteShiftRange is shown; returning here skips DeleteFinishTask, so the
						// activity stays open and the main screen is not refreshed.
						ex.printStackTrace();
						AppUtils.dismissProgress();
						dialogBuilder.create().show();
						return;
					}
					// The finishing task runs only when every step above succeeded, so the
					// progress indicator is dismissed and the activity closes.
					new DeleteFinishTask().execute();

            }
        }
	}

	/**
	 * Removes device calendar events for one shift. API 10 and below delete by a selection on
	 * calendar, title, description and start time; API 14 and above delete each event id stored
	 * for the shift row; levels 11 to 13 match neither branch.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void deleteCalendarEvents(int calendarIndex,  Calendar beginTime, Calendar finishTime, Shift shift, long id) {
		
		// The level is parsed from the string field Build.VERSION.SDK.
		final int sdkLevel = new Integer(android.os.Build.VERSION.SDK);
	    
    	ContentValues values = new ContentValues();
    	
    	// all day check
    	boolean allDay = false;
    	String startTime = shift.getStartTime();  
  	
    	if (startTime == "0" && shift.getEndTime() =="0")
    	{
    		allDay = true;
    	}
    	
    	// The events URI chosen here also stays in the static eventsUri, which deleteShiftEvents
    	// reads on the same old API levels.
    	if (sdkLevel <= 10) { 
    	
    		if (sdkVersion <= 5)
    		{
    			calendarsUri = "content://calendar/calendars";
    			eventsUri = "content://calendar/events";
    		}
    		else
    		{
    			calendarsUri = "content://com.android.calendar/calendars";
    			eventsUri = "content://com.android.calendar/events";
    		}
    		
    		
    		values.put(Events.CALENDAR_ID, calendarIds[calendarIndex]);
    		values.put(Events.TITLE, shift.getName());
    		values.put(Events.DESCRIPTION, shift.getName());
    		values.put(Events.DTSTART, beginTime.getTimeInMillis());
    		values.put(Events.DTEND, finishTime.getTimeInMillis());
    		values.put(Events.ALL_DAY, allDay ? 1 : 0);
    		
    		// Title and description are both the shift name, and dtstart must equal the begin
    		// instant to the millisecond, since the caller zeroed seconds and milliseconds.
    		appContext.getContentResolver().delete(Uri.parse(eventsUri), "calendar_id=? and title=? and description=? and dtstart=? ", new String[] { CalendarSyncActivity.selectedCalendarId,
			shift.getName(), shift.getName(), Long.toString( beginTime.getTimeInMillis())});
    		 
    		
       	} else if (sdkLevel >= 14) { 
       		
       		calendarEventDb.open();
       		
       		List<Period> periods = calendarEventDb.getEventsByShiftDate(shift.getRowId());
       		
    		for (int j = 0; j < periods.size(); j++) {
    			
    			// The value read through getEndTime is used as the event row id appended to
    			// Events.CONTENT_URI.
    			long eventId = periods.get(j).getEndTime();
    			ContentResolver cr = appContext.getContentResolver();
    			Uri eventUri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId);
    			cr.delete(eventUri, null, null);
    		}
       		
       		calendarEventDb.close(); 
       	}
	}

	/**
	 * Removes the calendar events for every shift of one pattern, then all its shift rows. Times
	 * and titles come from the shift's type rather than the shift itself, and only the start
	 * instant is rebuilt, since the old selection matches dtstart and the newer path needs no
	 * times.
	 */
	@SuppressLint("NewApi")
	public static void deleteShiftEvents(int patternId) { 
    	
    	shiftDb = new DateDao(appContext);
    	
    	shiftDb.open();
		
		// The shift list is loaded before any deletion, so the rows are still present while their
		// events are looked up.
		shiftsInRange = shiftDb.getByPatternId(patternId); 
		
		shiftDb.close();
		 try {
				
			 	if (shiftDb != null) {
			 			 			 		
			 		// Each shift's shift type is looked up. Its name and start time
			 		// identify the calendar event to remove.
			 		for(Shift shift:shiftsInRange){
			 		// Each shift has its own try block: a failure is printed and the loop goes on,
			 		// so one unreadable shift does not stop the rest or the final row delete.
			 		try {
						
		 			 		typeDao.open();
		 			 		// The type is fetched by the shift's type id; its name is matched as
		 			 		// both title and description on old API levels.
		 			 		Pattern2 shiftType = typeDao.getById(shift.getShiftType()) ;
		 			 		typeDao.close();
		 			 		
							String dateStr =	shift.getDate();
							String[] dateArray=AppUtils.splitString(dateStr, "-");
							int day=Integer.parseInt(dateArray[2]);
							int monthNumber=Integer.parseInt(dateArray[1]);
							int yearNumber=Integer.parseInt(dateArray[0]);

		 					String startTimeStr=shiftType.getStartTime();
		 					String[] splitArray = AppUtils.splitString(startTimeStr, " " );
		 					
		 					String time = splitArray[0];
		 					String[] splitTime =  AppUtils.splitString(time, ":");
		 					
		 					int startHour = Integer.parseInt(splitTime[0]);
		 					int startMinute = splitTime.length > 1 ? Integer.parseInt(splitTime[1]) : 0;
		 					
		 					 
							if(splitArray.length > 1){
    		 					if(!splitArray[1].equals("AM")){
    		 						if(startHour != 12){
    		 							startHour = startHour + 12; 
    								}
    		 					}
							}
		 			 		
		 			 		Calendar beginTime = Calendar.getInstance();
		 			 	 	
		 			 	 	beginTime.set(Calendar.MONTH, monthNumber-1);
		 		 		    beginTime.set(Calendar.YEAR, yearNumber );
		 		 		 	beginTime.set(Calendar.HOUR_OF_DAY, startHour);
		 		 		 	beginTime.set( Calendar.MINUTE, startMinute);
		 		 		 	beginTime.set(Calendar.SECOND, 0);
		 		 		 	beginTime.set(Calendar.MILLISECOND, 0);		 
		 		 		 
		 		 		 	beginTime.set(Calendar.DATE, day);
		 			 
		 			 		final int sdkLevel = new Integer(android.os.Build.VERSION.SDK);
		 		    	
		 		   
		 		    	 if (sdkLevel <= 10) {
		 		    		 
		 		    		 String whereClause = "calendar_id=? and title=? and description=? and dtstart=? ";
    		 		    	 String[] whereArgs = new String[] { CalendarSyncActivity.selectedCalendarId, shiftType.getName(),
    						  shiftType.getName(),  
    						  			Long.toString(beginTime.getTimeInMillis())};
		 		             
    		 				appContext.getContentResolver().delete(Uri.parse(eventsUri),whereClause, whereArgs);
    		 		    	}
		 		    	 	
		 		    	 	calendarEventDb.open();
		 			 		// calendarEventDb is opened for every shift but read only on API 14
		 			 		// and above, where each stored event id is deleted.
		 			 		if (sdkLevel >= 14) {
		 			 			
		 			 			List<Period> periods = calendarEventDb.getEventsByShiftDate(shift.getRowId());
		 			 			
		 			 			for(int j=0;j<periods.size();j++){
		 			 				
		 			 				long eventID = periods.get(j).getEndTime(); 
		 			 			
		 			    			ContentResolver cr = appContext.getContentResolver();
		 			    			Uri eventUri = ContentUris.withAppendedId(Events.CONTENT_URI, eventID);
		 			    			
		 			    			cr.delete(eventUri, null, null);
		 			    		}
		 			 		}
		 			 		
		 			 		calendarEventDb.close();
			 		} catch (Exception ex) {
			 			ex.printStackTrace();
			 		}
			 		}
				
					// All shift rows of the pattern are removed in one call after the event loop.
					shiftDb.open();
					shiftDb.deleteByPatternId(patternId); 
					shiftDb.close();
		 		}
				 
			} catch (Exception ex) {
				ex.printStackTrace();
		
			}  
    }
	
	/**
	 * With calendar sync on, deletion goes through deleteShiftEvents so that linked events go as
	 * well; otherwise the rows are dropped directly and a backup is requested.
	 */
	private void deleteAllShifts(int patternId) {
		
		CalendarHelper.init(this);
		if((CalendarHelper.isGoogleSyncEnabled()
				  || CalendarHelper.isSyncEnabled())){
			deleteShiftEvents(patternId); 
			AppUtils.logFirebaseEvent(this, "DeleteDataAllShiftGoogleDeleted", "DeleteDataAllShiftGoogleDeleted", "DeleteDataAllShiftGoogleDeleted");
			
		}else {
			AppUtils.logFirebaseEvent(this, "DeleteDataAllShiftDeleted", "DeleteDataAllShiftDeleted", "DeleteDataAllShiftDeleted");
			shiftDb.open();
			shiftDb.deleteByPatternId(patternId);
			shiftDb.close();
		
			if(backupManagerAvailable) {
    			Log.d("Fretter", "Backup Manager available, using it now.");
    			BackupHelper helper = new BackupHelper(appContext);
    			helper.requestBackup();
    		}
		}
	}
	
	/**
	 * Removes every note of the schedule in one DAO call, then requests a backup when available.
	 */
	private void deleteAllNotes(int scheduleId) {
		
		AppUtils.logFirebaseEvent(this, "DeleteDataAllNotesDeleted", "DeleteDataAllNotesDeleted", "DeleteDataAllNotesDeleted");
		noteDb.open();
		noteDb.deleteNotesByPattern(scheduleId);
		noteDb.close();
		if(backupManagerAvailable) {
			Log.d("Fretter", "Backup Manager available, using it now.");
			BackupHelper helper = new BackupHelper(appContext);
			helper.requestBackup();
		}
	}
	
	private void deleteAllPaydays(int patternId) {
		
		AppUtils.logFirebaseEvent(this, "DeleteDataAllPaydayDeleted", "DeleteDataAllPaydayDeleted", "DeleteDataAllPaydayDeleted");
		paydayDb.open();
		paydayDb.deleteByPatternId(patternId);
		paydayDb.close();
	
		if(backupManagerAvailable) {
			Log.d("Fretter", "Backup Manager available, using it now.");
			BackupHelper helper = new BackupHelper(appContext);
			helper.requestBackup();
		}
	}
	 
	/**
	 * Holidays are cleared in one call with no schedule id.
	 */
	private void deleteAllHolidays() {

		AppUtils.logFirebaseEvent(this, "DeleteDataAllHolidayDeleted", "DeleteDataAllHolidayDeleted", "DeleteDataAllHolidayDeleted");
		holidayDb.open();
		holidayDb.clear();
		holidayDb.close();
	
		if(backupManagerAvailable) {
			Log.d("Fretter", "Backup Manager available, using it now.");
			BackupHelper helper = new BackupHelper(appContext);
			helper.requestBackup();
		}
	}
	
	/**
	 * Prepares the error dialog, checks the range and starts the shift remover. selectedDates and
	 * calendarIds must be set before the thread starts, because the remover reads both.
	 */
	public void deleteShiftRange(int scheduleId) {
		
		dialogBuilder = BaseAppCompatActivity.isDarkModeActive() ? new android.app.AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme)
				: new android.app.AlertDialog.Builder(appContext);
		dialogBuilder.setTitle(appContext.getResources().getString(R.string.error)).setCancelable(false)
				.setPositiveButton("OK", null);
		
		long startMillis = startCalendar.getTimeInMillis();
		long endMillis = endCalendar.getTimeInMillis();
		// A start after the end only shows a toast; no progress or task is started and the
		// activity stays open.
		if (startMillis > endMillis) {
			AppUtils.showToast(appContext.getResources().getString(R.string.error_with_dates).toString(), appContext);
		} else {
			// The division is on doubles, so Math.round absorbs a daylight-saving hour.
			// Start and end two dates apart give 172,800,000 / 86,400,000 = 2, and the remover
			// loop then visits three dates (i = 0, 1, 2), both ends included.
			long days = Math.round((endMillis - startMillis) / 86400000.0);
			selectedDates = "";
			// The progress shown here is dismissed by DeleteFinishTask on success or by the
			// remover's catch on failure.
			AppUtils.showProgress(this);
			busy = true;
			prefs = appContext.getSharedPreferences("MyPrefs", MODE_PRIVATE);
			// Ids come from the "CalendarIds" key of the private "MyPrefs" preferences, split on
			// commas.
			calendarIdsPref = prefs.getString("CalendarIds", "");
			calendarIds = AppUtils.splitString(calendarIdsPref, ",");
			new Thread(new DeleteShiftRangeTask(this, days, scheduleId)).start();
		}
	}
	
	/**
	 * Same flow as deleteShiftRange, but it starts the note remover.
	 */
	private void deleteNoteRange(int scheduleId) {
		
		dialogBuilder = BaseAppCompatActivity.isDarkModeActive() ? new android.app.AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme)
				: new android.app.AlertDialog.Builder(appContext);
		dialogBuilder.setTitle(appContext.getResources().getString(R.string.error)).setCancelable(false)
				.setPositiveButton("OK", null);
		
		long startMillis = startCalendar.getTimeInMillis();
		long endMillis = endCalendar.getTimeInMillis();
		if (startMillis > endMillis) {
			AppUtils.showToast(appContext.getResources().getString(R.string.error_with_dates).toString(), appContext);
		} else {
			long days = Math.round((endMillis - startMillis) / 86400000.0);
			selectedDates = "";
			AppUtils.showProgress(this);
			busy = true;
			prefs = appContext.getSharedPreferences("MyPrefs", MODE_PRIVATE);
			calendarIdsPref = prefs.getString("CalendarIds", "");
			calendarIds = AppUtils.splitString(calendarIdsPref, ",");
			new Thread(new DeleteNoteRangeTask(this, days, scheduleId)).start();
		}
	}
	
	/**
	 * Same flow as deleteShiftRange, but it starts the payday remover.
	 */
	private void deletePaydayRange(int scheduleId) {
		
		dialogBuilder = BaseAppCompatActivity.isDarkModeActive() ? new android.app.AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme)
				: new android.app.AlertDialog.Builder(appContext);
		dialogBuilder.setTitle(appContext.getResources().getString(R.string.error)).setCancelable(false)
				.setPositiveButton("OK", null);
		
		long startMillis = startCalendar.getTimeInMillis();
		long endMillis = endCalendar.getTimeInMillis();
		if (startMillis > endMillis) {
			AppUtils.showToast(appContext.getResources().getString(R.string.error_with_dates).toString(), appContext);
		} else {
			long days = Math.round((endMillis - startMillis) / 86400000.0);
			selectedDates = "";
			AppUtils.showProgress(this);
			busy = true;
			prefs = appContext.getSharedPreferences("MyPrefs", MODE_PRIVATE);
			calendarIdsPref = prefs.getString("CalendarIds", "");
			calendarIds = AppUtils.splitString(calendarIdsPref, ",");
			new Thread(new DeletePaydayRangeTask(this, days, scheduleId)).start();
		}
	}
	
	/**
	 * The schedule id is accepted but not passed on, because holidays in the range are matched by
	 * date alone.
	 */
	private void deleteHolidayRange(int scheduleId) {
		
		dialogBuilder = BaseAppCompatActivity.isDarkModeActive() ? new android.app.AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme)
				: new android.app.AlertDialog.Builder(appContext);
		dialogBuilder.setTitle(appContext.getResources().getString(R.string.error)).setCancelable(false)
				.setPositiveButton("OK", null);
		
		long startMillis = startCalendar.getTimeInMillis();
		long endMillis = endCalendar.getTimeInMillis();
		if (startMillis > endMillis) {
			AppUtils.showToast(appContext.getResources().getString(R.string.error_with_dates).toString(), appContext);
		} else {
			long days = Math.round((endMillis - startMillis) / 86400000.0);
			selectedDates = "";
			busy = true;
			prefs = appContext.getSharedPreferences("MyPrefs", MODE_PRIVATE);
			calendarIdsPref = prefs.getString("CalendarIds", "");
			calendarIds = AppUtils.splitString(calendarIdsPref, ",");
			AppUtils.showProgress(this);
			new Thread(new DeleteHolidayRangeTask(this, days)).start();
		}
	}
	
	/**
	 * Note counterpart of DeleteShiftRangeTask: run posts the remover to the UI thread.
	 */
	class DeleteNoteRangeTask implements Runnable {
		 
		final DeleteData activity;
		final long days;
		final int scheduleId;
		
		DeleteNoteRangeTask(DeleteData activity, long days, int scheduleId) {
			
			this.activity = activity;
			this.days = days;
			this.scheduleId = scheduleId;
		}
	 
		
		@Override
		public void run() {
			activity.runOnUiThread(new NoteRangeRemover(this));
		}
		
		class NoteRangeRemover implements Runnable {
            final DeleteNoteRangeTask task;

            NoteRangeRemover(DeleteNoteRangeTask deleteNoteRangeTask) {
            	super();
                task = deleteNoteRangeTask;
                
            }

				/**
				 * Builds the same quoted date list as the shift remover, loads the schedule's
				 * notes on those dates and deletes them one by one. Unlike the shift remover, an
				 * exception is only printed and DeleteFinishTask still runs, so the activity
				 * reports the deletion and closes.
				 */
				@Override
				public void run() { 
					try {
						Calendar mCalendar = Calendar.getInstance();
	                    mCalendar.setTime(startCalendar.getTime());
	                    long startTime = startCalendar.getTimeInMillis();
						for (long i = 0; i <= task.days; i++) {
						    	 
							currentYear = mCalendar.get(Calendar.YEAR);
							currentMonth = mCalendar.get(Calendar.MONTH);
							currentDayOfMonth =mCalendar.get(Calendar.DAY_OF_MONTH);
							
					    	currentDate = currentYear + "-" + (currentMonth+1) + "-" + currentDayOfMonth;
					    	
					    	if(selectedDates ==""){
					    		selectedDates = "\"" + currentDate+ "\"" ;
					    	}else{
					    		selectedDates = selectedDates + ",\"" + currentDate+ "\"" ;
					    	}
					    	 
					    	startTime = startTime + millisPerDay;
		                    mCalendar.setTimeInMillis(startTime);
		                   
						}	
						
						
	                    notesInRange = new ArrayList<Note>();
				    	
		    	  		noteDb.open();
		    	  		// The query takes the quoted date list and the schedule id from the task.
		    	  		notesInRange = noteDb.getNotesByDatesIn(selectedDates, task.scheduleId);
						noteDb.close();
						
						
						for(Note scheduleEntry:notesInRange){
							
							// The database is reopened and closed around each delete, one row id
							// at a time.
							noteDb.open();
							noteDb.deleteNote(scheduleEntry.getRowId(), true); 
							noteDb.close();	 
						}
					   
					} catch (Exception ex) {
							ex.printStackTrace();
					}  
					
					new DeleteFinishTask().execute();

            }
        }
	}
	
	
	/**
	 * Payday counterpart of DeleteShiftRangeTask: run posts the remover to the UI thread.
	 */
	class DeletePaydayRangeTask implements Runnable {
		 
		final DeleteData activity;
		final long days;
		final int scheduleId;
		
		DeletePaydayRangeTask(DeleteData activity, long days, int scheduleId) {
			
			this.activity = activity;
			this.days = days;
			this.scheduleId= scheduleId;
		}
	 
		
		@Override
		public void run() {
			activity.runOnUiThread(new PaydayRangeRemover(this));
		}
		
		class PaydayRangeRemover implements Runnable {
            final DeletePaydayRangeTask task;

            PaydayRangeRemover(DeletePaydayRangeTask deletePaydayRangeTask) {
            	super();
                task = deletePaydayRangeTask;
            }

				/**
				 * Same date list and error handling as the note remover: a failure is printed and
				 * the finishing task runs anyway.
				 */
				@Override
				public void run() { 
					try {
						Calendar mCalendar = Calendar.getInstance();
	                    mCalendar.setTime(startCalendar.getTime());
	                    long startTime = startCalendar.getTimeInMillis();
						for (long i = 0; i <= task.days; i++) {
						    	 
							currentYear = mCalendar.get(Calendar.YEAR);
							currentMonth = mCalendar.get(Calendar.MONTH);
							currentDayOfMonth =mCalendar.get(Calendar.DAY_OF_MONTH);
							
					    	currentDate = currentYear + "-" + (currentMonth+1) + "-" + currentDayOfMonth;
					    	
					    	if(selectedDates ==""){
					    		selectedDates = "\"" + currentDate+ "\"" ;
					    	}else{
					    		selectedDates = selectedDates + ",\"" + currentDate+ "\"" ;
					    	}
					    	 
					    	startTime = startTime + millisPerDay;
		                    mCalendar.setTimeInMillis(startTime);
		                   
						}	
						
						
	                    paydaysInRange = new ArrayList<DayEntry>();
				    	
		    	  		paydayDb.open();
		    	  		 
		    	  		// Paydays are matched by the date list and the schedule id, then deleted
		    	  		// one row at a time.
		    	  		paydaysInRange = paydayDb.getPaydaysByDatesAndPattern(selectedDates, task.scheduleId);
		    	  		paydayDb.close();
						for(DayEntry dayEntry:paydaysInRange){
							
			    	  		paydayDb.open();
							paydayDb.deletePaydayById(dayEntry.getRowId(), true);
							paydayDb.close();
						}
					    
					} catch (Exception ex) {
							ex.printStackTrace();
					}  
					
					new DeleteFinishTask().execute();
            }
	         	
		}
	}
	
	/**
	 * Takes no schedule id; its remover deletes holidays on the listed dates whatever schedule is
	 * shown.
	 */
	class DeleteHolidayRangeTask implements Runnable {
		 
		final DeleteData activity;
		final long days;
		
		DeleteHolidayRangeTask(DeleteData activity, long days) {
			
			this.activity = activity;
			this.days = days;
		}
	 
		
		@Override
		public void run() {
			// The catch covers only the posting of the remover; an exception inside the remover's
			// run happens later on the UI thread and is not caught here.
			try { 
				activity.runOnUiThread(new HolidayRangeRemover(this));
				
				
         	} catch (Exception x) {
         		x.printStackTrace();
         	}
           
		}
		
		class HolidayRangeRemover implements Runnable {
            final DeleteHolidayRangeTask task;

            HolidayRangeRemover(DeleteHolidayRangeTask deleteHolidayRangeTask) {
            	super();
                task = deleteHolidayRangeTask;
            }

				@Override
				public void run() { 
					
					Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTime(startCalendar.getTime());
                    long startTime = startCalendar.getTimeInMillis();
					for (long i = 0; i <= task.days; i++) {
					    	 
						currentYear = mCalendar.get(Calendar.YEAR);
						currentMonth = mCalendar.get(Calendar.MONTH);
						currentDayOfMonth =mCalendar.get(Calendar.DAY_OF_MONTH);
						
				    	currentDate = currentYear + "-" + (currentMonth+1) + "-" + currentDayOfMonth;
				    	
				    	if(selectedDates ==""){
				    		selectedDates = "\"" + currentDate+ "\"" ;
				    	}else{
				    		selectedDates = selectedDates + ",\"" + currentDate+ "\"" ;
				    	}
				    	 
				    	startTime = startTime + millisPerDay;
	                    mCalendar.setTimeInMillis(startTime);
	                   
					}	
					
					
                    holidaysInRange = new ArrayList<Event>();
			    	
	    	  		holidayDb.open();
	    	  		 
	    	  		// Only the date list is passed, so holidays on those dates are removed for all
	    	  		// schedules.
	    	  		holidaysInRange = holidayDb.getByDateList(selectedDates);
	    	  		holidayDb.close();
					for(Event holiday:holidaysInRange){
						
			    	  		holidayDb.open();
							holidayDb.deleteById(holiday.getRowId(), true);
							holidayDb.close();
					}
			    	 
					// On success the shared finishing task refreshes the main screen, requests a
					// backup, dismisses progress and closes the activity.
					new DeleteFinishTask().execute();
					   
					} 
	         	 
		}
	}
}
