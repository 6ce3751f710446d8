/*
 * Lets the user continue an existing shift rotation over a chosen date range. onCreate loads the
 * rotation named by the intent's rotaId. It proposes start and end dates that follow the
 * rotation's saved last date, and a spinner picks which rota day the run begins on. Apply checks
 * the range and calls applyRota, whose worker thread walks the dates one by one and cycles through
 * the rota days, inserting a shift date where the rota day has a shift and adding calendar events
 * through syncCal. When the walk ends, the handler saves the new last date and next rota day on
 * the rotation, refreshes the main views and closes the activity.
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
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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

public class ContinueRotation extends AppCompatActivity {
	
	public static final String PREFS_NAME = "MyPrefs";
	/**
	 * Set to this activity in onCreate; the handler, the worker thread, showShiftType and syncCal
	 * use it for resources, toasts and database helpers.
	 */
	private static Context context;
	
	private Button mPickStartDate;
    private Button mPickEndDate;
    private Button mCancel;
    private Button mApply;
    
    private TextView mStartDate; 
    private TextView mEndDate; 
    private EditText mRotationName;
    private EditText mHowDays;
 
    /**
     * Day, zero-based month and year of the first date to fill, in the form Calendar and
     * DatePickerDialog use; onCreate defaults them to the day after the rotation's last date.
     */
    private int mStartYear;
    private int mStartMonth;
    private int mStartDay;
 
    /**
     * End of the range; onCreate defaults it to two days after the last date, so the default run
     * covers one date.
     */
    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;
    
    private int idedit = 0;
    private int idrotation;
    private String strIdRotation;
    public String keyPrefs ;
	public SharedPreferences pref;
    private boolean loading;
    private AlertDialog. Builder builder;
	private AlertDialog alertDialog;
	private AlertDialog errorDialog;
	/**
	 * True unless the date format setting is 1; updateTimeDisplay then puts the day before the
	 * month name.
	 */
	private boolean settingsDayMonthYear;
	private ProgressDialog dialog;
	private ProgressDialog progressDialog;
	private int intSettingsDate ;
    public ShiftType stype;
    /**
     * Copied from MyShiftWork in onCreate; picks which main view the handler redraws.
     */
    private int viewMode;
    private int height;
    /**
     * Pattern whose shift dates are counted, inserted and redrawn.
     */
    private int patternInUse;
    /**
     * Rota day n sits at index n-1; a null entry means that rota day has no stored shift, which
     * showShiftType shows as an empty row.
     */
    private ShiftRotationDate[] rotationDate;
    /**
     * Row id of the latest inserted shift date, passed to syncCal so a calendar event can be
     * linked to it.
     */
    public static long shid = 0;
    /**
     * 1-based rota day the run begins on; it follows the spinner selection.
     */
    private int startNumDay;
    /**
     * Starts from the rotation's saved value in onCreate, so a run of zero days saves the same
     * values back.
     */
    private int intLastNumDay;
    private String mLastRotation;
    private String strStartDate;
    private String strEndDate;
    private String strLastDate;
    private List<String> rotations;
    public static String strCalendarIds = "";
    private int settingsSync;
    /**
     * Filled in applyRota from the comma-separated CalendarIds preference; syncCal receives an
     * index into it.
     */
    public static String[] listCalendarIds;
    private int increment;
    private int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    private ShiftRotation srotation;
    private static String calId;
    private static String contentLink;
    private static String eventsLink;
    private static int textSizeTitleH1;
    private static int textSizeTitleH2;
    private static int textSizeTitleH3;
    private static int textSizeNormal;
    private Calendar c;
    /**
     * Set only by updateTimeDisplay; the worker thread reads cStart as the first date to walk.
     */
    private Calendar cStart;
    private Calendar cEnd;
    Spinner spdaynumber;
    private Spinner sp;
    private LinearLayout lineContainer;
    private String calName;
    private static int width;
    public static CalEventBDD eventBdd;
    private Handler handler = new Handler(){
		@Override
	    public void handleMessage(Message msg) {
			// Message 0 stores where the run stopped on the rotation, reports the range just
			// applied, then redraws the month grid (viewMode 1) or month list (viewMode 2) and the
			// rotation list, and finishes the activity.
			// Message 1 reports that applying the rotation failed.
			if (msg.what == 0){
				shiftrotationBdd.open();
				// Rewrites the rotation with the same name, day count and pattern, changing only
				// the last date and the next rota day, so the next continuation defaults to the
				// day after this run.
				shiftrotationBdd.updateShiftRotation(idrotation, new ShiftRotation(srotation.getName(), srotation.getDays(), srotation.getPatternId(), strLastDate, intLastNumDay));
				shiftrotationBdd.close();
				CharSequence text =  getResources().getString(R.string.rotation_between) +" "+ strStartDate + " "+ getResources().getString(R.string.and) +" "+ strEndDate;
		        final int duration = Toast.LENGTH_SHORT;
				final Toast toast = Toast.makeText(context, text, duration);
				toast.show();
				if (viewMode == 1){
	    			MyShiftWork.displayMonth(patternInUse, false);
		    	}else if (viewMode == 2){
		    		MyShiftWork.displayListMonth(patternInUse);
		    	}
		    	RotationManager.displayRotations();
		    	finish();
			}else if (msg.what == 1){
				Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show();
			}
		}
    };
    
    private static final SimpleDateFormat sdfWeekDay = new SimpleDateFormat("EEE");
    private static final SimpleDateFormat sdfMonth = new SimpleDateFormat("MMMM yyyy");
    /**
     * Full month name in the default locale; updateTimeDisplay builds both date labels with it.
     */
    private static final SimpleDateFormat strMonth = new SimpleDateFormat("MMMM");
    private static Uri CONTENT_URI = null;
    private static String ACCOUNT_NAME = null;
    private static String CALENDAR_DISPLAY_NAME = null;
    private static String NAME = null;
    private static String CALENDAR_COLOR = null;
    private static String DTSTART = null;
    private static String DTEND = null;
    private static String TITLE = null;
    private static String DESCRIPTION = null;
    static final int START_DATE_DIALOG_ID = 0;
    static final int END_DATE_DIALOG_ID = 1;
    private static String CALENDAR_ID = null;
    /**
     * Checked once per process: null until the first onCreate, then true only if
     * WrapBackupManager.checkAvailable threw nothing.
     */
    private static Boolean backupManagerAvailable=null;
    ArrayAdapter<Integer> adapter;
    Integer [] numbers;
    public static SettingsBDD settingsBdd;
	public static ShiftTypeBDD shifttypeBdd;
	ShiftRotationDateBDD shiftrotationdateBdd;
	ShiftDateBDD shiftdateBdd;
	ShiftRotationBDD shiftrotationBdd;

	@Override
    @TargetApi(8)
    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate( savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE);
		setContentView(R.layout.continuerotation);
		context= this;
    	loading = false;
		if (backupManagerAvailable == null) {
			// Throwable rather than Exception, so an error such as a failed class load also counts
			// as unavailable.
			try {
				WrapBackupManager.checkAvailable();
				backupManagerAvailable = true;
			} catch (Throwable t) {
				backupManagerAvailable = false;
			}
		}
    	
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		
		Intent myIntent = getIntent();
		idedit =  myIntent.getIntExtra("edit", -1);
		strIdRotation = myIntent.getStringExtra("rotaId");
		mRotationName = (EditText) findViewById(R.id.txtName);
		mHowDays = (EditText) findViewById(R.id.txtDays);
		settingsBdd = new SettingsBDD(context);		
		shifttypeBdd = new ShiftTypeBDD(context);		
		shiftrotationdateBdd = new ShiftRotationDateBDD(context);				
		shiftdateBdd = new ShiftDateBDD(context);				
		eventBdd = new CalEventBDD(context);				
		settingsBdd.open();
    	Settings settings = settingsBdd.getSettingsWithId(1);    
    	settingsBdd.close();
    	settingsSync = settings.getSync();
		intSettingsDate = settings.getDateFormat();
		viewMode = MyShiftWork.viewMode;
		if (intSettingsDate == 1) {
    		settingsDayMonthYear = false;
    	}else{
    		settingsDayMonthYear = true;
    	}
		mStartDate = (TextView) findViewById(R.id.txtStartDate);
		mPickStartDate = (Button) findViewById(R.id.pickStartDate);
		// rotaId arrives as a string extra; parseInt throws if it is missing or not a number, so
		// every caller has to pass it.
		idrotation = Integer.parseInt(strIdRotation);
        shiftrotationBdd = new ShiftRotationBDD(context);
        shiftrotationBdd.open();
        srotation = shiftrotationBdd.getRotationWithId(idrotation);
        shiftrotationBdd.close();
        
        // nodays sizes both the spinner's choices and the rota-day cache.
        final int nodays = srotation.getDays();
        numbers = new Integer[nodays];
        rotationDate = new ShiftRotationDate[nodays];
        
    	strLastDate = srotation.getLastDate();
    	intLastNumDay = srotation.getLastNumDay();
       
        // The last date is stored as year-month-day with a 1-based month and no padding, the same
        // form the worker writes; the month is shifted to zero-based for Calendar.
        final String[] arrLastDate = split(strLastDate, "-");
        final int lastDay = Integer.parseInt(arrLastDate[2]);
		final int lastMonth = Integer.parseInt(arrLastDate[1])-1;
		final int lastYear = Integer.parseInt(arrLastDate[0]);
		
		patternInUse = MyShiftWork.patternInUse;
		mPickStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
                showDialog(START_DATE_DIALOG_ID);
            }
        });  
		mEndDate = (TextView) findViewById(R.id.txtEndDate);
		mPickEndDate = (Button) findViewById(R.id.pickEndDate);
		mPickEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
                showDialog(END_DATE_DIALOG_ID);
            }
        });  
		         
		mCancel = (Button) findViewById(R.id.buttonCancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				RotationManager.displayRotations();
				finish();
            }
        });
        mApply = (Button) findViewById(R.id.buttonApply);
        mApply.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
        		// These local calendars only check the order of the range and measure its length;
        		// the worker walks from the cStart field set by updateTimeDisplay.
        		Calendar cStart = Calendar.getInstance();
				cStart.set(Calendar.DAY_OF_MONTH,mStartDay);
				cStart.set(Calendar.MONTH,mStartMonth);
				cStart.set(Calendar.YEAR,mStartYear);

				// Noon plus one millisecond on both ends keeps a daylight-saving change from
				// pulling either end across midnight.
				cStart.set(Calendar.HOUR_OF_DAY,12);
				cStart.set(Calendar.MINUTE, 0);
				cStart.set(Calendar.SECOND, 0);
				cStart.set(Calendar.MILLISECOND, 1);
				Calendar cEnd = Calendar.getInstance();
				cEnd.set(Calendar.DAY_OF_MONTH,mEndDay);
				cEnd.set(Calendar.MONTH,mEndMonth);
				cEnd.set(Calendar.YEAR,mEndYear);
				cEnd.set(Calendar.HOUR_OF_DAY,12);
				cEnd.set(Calendar.MINUTE, 0);
				cEnd.set(Calendar.SECOND, 0);
				cEnd.set(Calendar.MILLISECOND, 1);
				builder = new AlertDialog.Builder(context);
		        builder.setTitle("Error!")
		            .setCancelable(true)
		            .setPositiveButton("OK", null)
		            .setIcon(android.R.drawable.ic_dialog_alert);

				long date1 = cStart.getTimeInMillis();
				long date2 = cEnd.getTimeInMillis();
				
				 if (date1 > date2){
					 CharSequence text =  context.getResources().getString(R.string.error_with_dates);
				        final int duration = Toast.LENGTH_SHORT;
						final Toast toast = Toast.makeText(context, text, duration);
						toast.show();
			    }else{	
					// Rounding absorbs a one-hour daylight-saving difference, so 23 or 25 hours
					// still give one day. Equal dates give zero, and the worker then walks no
					// dates.
					long days = Math.round((date2 - date1) / (double) 86400000);
					
					// applyRota returns as soon as its worker thread starts; the results arrive
					// later through the handler.
					applyRota(days);
					if(backupManagerAvailable){
						Log.d("Fretter","Backup Manager available, using it now.");
						WrapBackupManager wrapBackupManager = new WrapBackupManager(context);
						wrapBackupManager.dataChanged();
					}
	    		}
			}
		});
        // Only the date fields of c are read, so the time of day it starts with doesn't matter; a
        // last date on day 31 of a 31-day month rolls the start to day 1 of the next month.
        c = Calendar.getInstance();
		c.set(lastYear, lastMonth, lastDay);
		c.add(Calendar.DATE, 1);
		mStartDay = c.get(Calendar.DAY_OF_MONTH);
		mStartMonth = c.get(Calendar.MONTH);
		mStartYear = c.get(Calendar.YEAR);
        c.add(Calendar.DATE, 1);
		mEndDay = c.get(Calendar.DAY_OF_MONTH);
		mEndMonth = c.get(Calendar.MONTH);
		mEndYear = c.get(Calendar.YEAR);
		
        updateTimeDisplay();
        // Kept in static fields so showShiftType sizes its generated text on the same scale.
        textSizeTitleH1 = 18;
        textSizeTitleH2 = 16;
        textSizeTitleH3 = 14;
        textSizeNormal = 12;
        final TextView txtStartDate = (TextView) findViewById(R.id.txtStartDate);
        txtStartDate.setTextSize(textSizeTitleH2);
        final TextView lblStartDate = (TextView) findViewById(R.id.lblStartDate);
        lblStartDate.setTextSize(textSizeTitleH2);
        final TextView pickStartDate = (TextView) findViewById(R.id.pickStartDate);
        pickStartDate.setTextSize(textSizeNormal);
        final TextView lblEndDate = (TextView) findViewById(R.id.lblEndDate);
        lblEndDate.setTextSize(textSizeTitleH2);
        final TextView txtEndDate = (TextView) findViewById(R.id.txtEndDate);
        txtEndDate.setTextSize(textSizeTitleH2);
        final TextView pickEndDate = (TextView) findViewById(R.id.pickEndDate);
        pickEndDate.setTextSize(textSizeNormal);
        
        sp=(Spinner)findViewById(R.id.spindaynumber);
        
        // Opens and closes the database once per rota day; a rota day with no row leaves null in
        // rotationDate.
        for(int i=0;i<nodays;i++){
    		numbers[i] = i+1;
    		shiftrotationdateBdd.open();
			rotationDate[i] = shiftrotationdateBdd.getRotationDateWithRotaDay(idrotation, i+1);
			shiftrotationdateBdd.close();
    	}
        startNumDay = srotation.getLastNumDay();
        // Shows the saved next rota day straight away, before the spinner reports any selection.
        showShiftType(srotation.getLastNumDay()-1);  
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, numbers);
		sp.setAdapter(adapter);
        // Spinner positions are zero-based while rota days start at 1, hence position+1.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id){
				showShiftType(position);
				startNumDay = position+1;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}	
        });
        // Sets the spinner to the saved rota day, the position the selection listener then reports
        // instead of the adapter's default first item.
        sp.setSelection(srotation.getLastNumDay()-1);
	}
	
	/**
	 * Rebuilds the shift-type row for a zero-based rota-day position. It looks up that rota day's
	 * shift type, stacks its background, icon and character in a frame, and shows its name and
	 * start-to-end times beside them.
	 */
	public void showShiftType (int position){
		lineContainer = (LinearLayout)findViewById(R.id.lineContainerShiftType);
		lineContainer.removeAllViews();
		FrameLayout frametype = new FrameLayout(context);
		frametype.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
		
		ImageView ivBg = new ImageView(context);
		ImageView ivImg = new ImageView(context);
		TextView tvChar = new TextView(context);
		if (rotationDate[position] != null){
			shifttypeBdd.open();
			stype = shifttypeBdd.getShiftWithId(rotationDate[position].getShiftType());
			shifttypeBdd.close();
			
			// getIdentifier returns 0 when no drawable has that name; the names come from the
			// shift type's row.
			int resIcon = context.getResources().getIdentifier(stype.getIconName(), "drawable", "com.pack.myshiftwork");
			int resBg = context.getResources().getIdentifier(stype.getBgName(), "drawable", "com.pack.myshiftwork");
			// 34dp converted to pixels for this screen, shared by all three stacked layers.
			int hwt = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, context.getResources().getDisplayMetrics());
			ivBg.setImageResource(resBg);
			ivBg.setLayoutParams(new ViewGroup.LayoutParams(hwt,hwt));
			
			ivImg.setImageResource(resIcon);
			ivImg.setLayoutParams(new ViewGroup.LayoutParams(hwt,hwt));
			
			tvChar.setLayoutParams(new ViewGroup.LayoutParams(hwt,hwt));
			tvChar.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			tvChar.setTextColor(Color.WHITE);
			tvChar.setShadowLayer(2, 1, 1, Color.DKGRAY);
			tvChar.setTypeface(Typeface.DEFAULT_BOLD);
			String mChar = "";
			if (stype.getCharId() != null){
				mChar = stype.getCharId();
			}
			tvChar.setText(mChar);
			
			// A FrameLayout draws later children on top, so the character sits over the icon,
			// which sits over the background.
			frametype.addView(ivBg);
			frametype.addView(ivImg);
			frametype.addView(tvChar);
			lineContainer.addView(frametype);
			
			LinearLayout linetype = new LinearLayout(context);
			linetype.setOrientation(LinearLayout.VERTICAL);
			// Weight 1 lets the text column take the width left after the icon frame.
			linetype.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1));
			linetype.setGravity(Gravity.CENTER_VERTICAL);
			linetype.setPadding(10, 0, 0, 0);
			
			TextView txtTitle= new TextView(context);
			txtTitle.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSizeTitleH2);
			txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
			txtTitle.setTextColor(Color.BLACK);
			
			TextView txtDescription = new TextView(context);
			txtDescription.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			txtDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSizeTitleH3);
			txtDescription.setTextColor(Color.DKGRAY);
			
			txtTitle.setText(stype.getName());
			txtDescription.setText(stype.getStartTime() + " " + context.getResources().getString(R.string.to) + " " + stype.getEndTime());
					
			TextView txtId = new TextView(this);
			txtId.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
			txtId.setTextColor(Color.DKGRAY);
			txtId.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSizeNormal);
			txtId.setVisibility(View.INVISIBLE);
			txtId.setSingleLine(true);
			txtId.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			txtId.setText(String.valueOf(stype.getId()));

			linetype.addView(txtTitle);
			linetype.addView(txtDescription);

			lineContainer.addView(linetype);
		}else{
			// A rota day with no shift leaves the row empty.
			lineContainer.removeAllViews();
		}	
	}
	/**
	 * Inserts one event for a shift into the calendar at listCalendarIds[z]. Up to API 10 it
	 * writes raw columns into the legacy calendar provider; from 14 on it uses CalendarContract
	 * and also stores a CalEvent pairing shiftdateId with the new event id. API 11 to 13 match
	 * neither branch, so nothing is inserted there.
	 */
	@TargetApi(14)
	public void syncCal(int z,Calendar _cStart,Calendar _cEnd,ShiftType _stype,long shiftdateId){
		int sdk = new Integer(android.os.Build.VERSION.SDK).intValue();
		ContentValues event = new ContentValues();
		int intAllDay = 0;
		// A shift type whose start and end times are both "0" becomes an all-day event.
		if ("0".equals(_stype.getStartTime()) && "0".equals(_stype.getEndTime())){
			intAllDay =1;
		}
		if (sdk <= 10){
			// API levels above 5 use the com.android.calendar authority, lower ones the bare
			// calendar authority.
			if (currentapiVersion > 5){
				contentLink = "content://com.android.calendar/calendars";
				eventsLink = "content://com.android.calendar/events";
			
    		}else{
    			contentLink = "content://calendar/calendars";
				eventsLink = "content://calendar/events";
			}
			event.put("calendar_id",listCalendarIds[z]);
			event.put("title",_stype.getName());
			event.put("description",_stype.getName());
			event.put("dtstart",_cStart.getTimeInMillis());
			event.put("dtend",_cEnd.getTimeInMillis());
			event.put("allDay",intAllDay);
	 		Uri eventsUri = Uri.parse(eventsLink);
	 		context.getContentResolver().insert(eventsUri,event);	
		}else if (sdk >= 14){
			ContentResolver cr = context.getContentResolver();
	        ContentValues values = new ContentValues();
	        values.put(CalendarContract.Events.DTSTART, _cStart.getTimeInMillis());
	        values.put(CalendarContract.Events.DTEND, _cEnd.getTimeInMillis());
	        values.put(CalendarContract.Events.TITLE, _stype.getName());
	        values.put(CalendarContract.Events.DESCRIPTION, stype.getName());
	        values.put(CalendarContract.Events.CALENDAR_ID, listCalendarIds[z]);
	        values.put(CalendarContract.Events.ALL_DAY,intAllDay );
	        // CalendarContract requires a time zone on each inserted event; the device default is
	        // used.
	        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
	        Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
        	
	        // The inserted row's URI ends with the new event id, which CalEvent ties to the shift
	        // date row.
	        String eventID = uri.getLastPathSegment();
	        CalEvent _event = new CalEvent(shiftdateId,Long.parseLong(eventID));
    		eventBdd.open();
    		eventBdd.insertEvent(_event);
    		eventBdd.close();
	    }
		
	}
	/**
	 * Shows a spinner dialog, reads the target calendar ids, then fills days consecutive dates on
	 * a worker thread, starting at cStart and at rota day startNumDay. Each date gets its rota
	 * day's shift when it has one, and the rota day advances by one per date whether or not a
	 * shift was written.
	 */
	public void applyRota(long days){
		dialog = new LoadingProgressDialog(this);
	    dialog.setCancelable(true);
		dialog.setMessage(getResources().getString(R.string.loading_please_wait));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		loading = true;
		pref = context.getSharedPreferences(PREFS_NAME,0);
		String keyPrefs = "CalendarIds";
		// An empty preference splits to a single empty id, which the sync loop skips, so no events
		// are written.
		strCalendarIds = pref.getString(keyPrefs, "");
		listCalendarIds = split(strCalendarIds,",");
		new Thread(new Runnable(){
        @Override
        public void run() {
            try{
   
    	    final int numDays = srotation.getDays();
            // xy is the 1-based rota day for the date being filled.
            int xy = startNumDay;
    		String date = "";
    		Calendar _clx = Calendar.getInstance();
    		// _clx takes only the date of cStart; its time of day stays at the moment the thread
    		// started, which nothing below reads.
    		int _day = Integer.parseInt(new SimpleDateFormat("dd").format(cStart.getTime()));
		    int _month = Integer.parseInt(new SimpleDateFormat("MM").format(cStart.getTime()));
		    int _year = Integer.parseInt(new SimpleDateFormat("yyyy").format(cStart.getTime()));
			_clx.set(Calendar.YEAR, _year);
			_clx.set(Calendar.MONTH,  _month-1);
			_clx.set(Calendar.DAY_OF_MONTH, _day);
		    for (int i=0;i<days;i++){
		    	int noday = xy;
		    	shiftrotationdateBdd.open();
		    	ShiftRotationDate srotadate = shiftrotationdateBdd.getRotationDateWithRotaDay(idrotation, noday);
		    	shiftrotationdateBdd.close();
		    	_day = Integer.parseInt(new SimpleDateFormat("dd").format(_clx.getTime()));
			    _month = Integer.parseInt(new SimpleDateFormat("MM").format(_clx.getTime()));
			    _year = Integer.parseInt(new SimpleDateFormat("yyyy").format(_clx.getTime()));
			    if (srotadate != null){
			    	
    				// Unpadded year-month-day with a 1-based month, the same form onCreate parses
    				// back from the rotation's last date.
    				date = _year+"-"+_month+"-"+_day;
    				int idType = srotadate.getShiftType();
    				shifttypeBdd.open();
    				stype = shifttypeBdd.getShiftWithId(idType);

    				shiftdateBdd.open();
    	   	        // Counts the shift dates already stored for this date in the pattern.
    	   	        int count = shiftdateBdd.getShiftWithDateCount(date, patternInUse);
    	   	        shiftdateBdd.close();
    				shifttypeBdd.close();

    				// A shift date is inserted only when fewer than four exist for that date and
    				// the shift type was found; otherwise the date is passed over, but the rota
    				// day still advances.
    				if (count < 4 && stype!= null){
    					// The shift date keeps its own copy of the type's times, length, gain,
    					// category and display fields as read from stype now.
    					ShiftDate shdate = new ShiftDate(date,idType,  "", patternInUse, stype.getStartTime(), stype.getEndTime(), stype.getLength(), stype.getGain(), 0, "", stype.getCategoryId(), stype.getCharId(), stype.getIconName(), stype.getBgName(), stype.getName(), stype.getCharColor());
    					shiftdateBdd.open();
    	   	            shid	= shiftdateBdd.insertShiftDate(shdate);
    	   	            shiftdateBdd.close();
    	   	            
    					// Times are read as hour:minute with an optional space and AM or PM; a
    					// missing minute part counts as 0.
    					String[] arrStart = split(stype.getStartTime(), " ");
    					String[] arrStart1 = split(arrStart[0], ":");
    					int _mStartHour = Integer.parseInt( arrStart1[0]);
			        	int _mStartMinute = arrStart1.length > 1 ? Integer.parseInt(arrStart1[1]) : 0;
	    	   	        if (arrStart.length >1){
	    	   	        	String strStartAMPM = arrStart[1];
			        		// Any suffix other than "AM" counts as PM; hour 12 PM stays 12 and
			        		// 12 AM becomes 0. "5:30 PM" gives 17:30 and "12:15 PM" gives 12:15. A
			        		// time with no suffix is read as 24-hour.
			        		if (!strStartAMPM.equals("AM") && _mStartHour != 12){
			        			_mStartHour = _mStartHour+12;
	    	           		}else if (strStartAMPM.equals("AM") && _mStartHour == 12){
			        			_mStartHour = 0;
	    	           		}
			        	}
	    	   	        String[] arrEnd = split(stype.getEndTime(), " ");
					    String[] arrEnd1 = split(arrEnd[0], ":");
					    int _mEndHour = Integer.parseInt(arrEnd1[0]);
	    	           	int _mEndMinute = arrEnd1.length > 1 ? Integer.parseInt(arrEnd1[1]) : 0;
	    	           	if (arrEnd.length >1){
	    	   	        	String strEndAMPM = arrEnd[1];
			        		if (!strEndAMPM.equals("AM") && _mEndHour != 12){
			        			_mEndHour = _mEndHour+12;
	    	           		}else if (strEndAMPM.equals("AM") && _mEndHour == 12){
			        			_mEndHour = 0;
	    	           		}
			        	}
	    	           Calendar _cStart = Calendar.getInstance();
			        	Calendar _cEnd = Calendar.getInstance();
			        	// A nonzero length gives an event at the shift's own times on this date; a
			        	// zero length gives one from hour 0 to 23:59 on this date.
			        	if (stype.getLength() != 0){
            	            _cStart.set(Calendar.MONTH,_month-1);
            	            _cStart.set(Calendar.YEAR,_year);
            	            _cStart.set(Calendar.HOUR_OF_DAY, _mStartHour);
            	            _cStart.set(Calendar.MINUTE, _mStartMinute);
            	            _cStart.set(Calendar.SECOND, 0);
            	            _cStart.set(Calendar.MILLISECOND, 0);

            	            _cEnd.set(Calendar.MONTH,_month-1);
            	            _cEnd.set(Calendar.YEAR,_year);
            	            _cEnd.set(Calendar.HOUR_OF_DAY,_mEndHour);
            	            _cEnd.set(Calendar.MINUTE, _mEndMinute);
            	            _cEnd.set(Calendar.SECOND, 0);
            	            _cEnd.set(Calendar.MILLISECOND, 0);
            	            // A start hour later than the end hour means the shift runs overnight,
            	            // so the end moves to the next day. 22:00 to 06:00 on the 4th becomes
            	            // the 4th 22:00 to the 5th 06:00. With equal hours, an earlier end
            	            // minute also moves the end to the next day.
            	            if( _mStartHour>_mEndHour || (_mStartHour == _mEndHour && _mStartMinute > _mEndMinute)){
            	            	_cStart.set(Calendar.DAY_OF_MONTH,_day);
            	            	_cEnd.set(Calendar.DAY_OF_MONTH,_day);
            	            	_cEnd.add(Calendar.DAY_OF_YEAR, 1);
            	            }else{
		    		        	_cStart.set(Calendar.DAY_OF_MONTH,_day);
		    		        	_cEnd.set(Calendar.DAY_OF_MONTH,_day);
            	            }
			        	}else{
			        		_cStart.set(Calendar.MONTH,_month-1);
		    	            _cStart.set(Calendar.YEAR,_year);
		    	            _cStart.set(Calendar.HOUR_OF_DAY,0);
	    	           		_cStart.set(Calendar.MINUTE,  _mStartMinute);
		    	            _cStart.set(Calendar.SECOND, 0);
		    	            _cStart.set(Calendar.MILLISECOND, 0);

		    	            _cEnd.set(Calendar.MONTH,_month-1);
		    	            _cEnd.set(Calendar.YEAR,_year);
		    	            _cEnd.set(Calendar.HOUR_OF_DAY,23);
		    	            _cEnd.set(Calendar.MINUTE, 59);
		    	            _cEnd.set(Calendar.SECOND, 0);
		    	            _cEnd.set(Calendar.MILLISECOND, 0);
		    	            _cStart.set(Calendar.DAY_OF_MONTH,_day);
		    	            _cEnd.set(Calendar.DAY_OF_MONTH,_day);
		    	            
			        	}
			        	// Each non-empty calendar id gets its own event for this shift.
			        	for (int z = 0; z < listCalendarIds.length; z++){
			        		if (!listCalendarIds[z].equals("")){ 
			        			syncCal(z,_cStart,_cEnd,stype,shid);
			        		}
			        	}
    				}
    			}
			    
    			// This advances by one calendar day, whatever the length of that day.
    			_clx.add(Calendar.DATE, 1);
    			// Wraps after the last rota day: with 4 rota days and a start on day 3, the dates
    			// get days 3, 4, 1, 2, 3.
    			if (xy>=numDays){
            		xy=1;
            	}else{
            		xy++;
            	}
    			// strLastDate holds the last date walked and intLastNumDay the rota day that
    			// follows it, where the next continuation starts; the handler saves both.
    			strLastDate = _year+"-"+_month+"-"+_day;
    			intLastNumDay = xy;
		    }			
    	}catch(Exception e) {
			e.printStackTrace();
			dialog.dismiss();
			handler.sendEmptyMessage(1);
			return;
    	}
		// This runs only when the loop completes; a caught exception reports an error instead.
		// The Handler hands the message to the thread that created it, so the views are redrawn
		// there and not on this worker thread.
		handler.sendEmptyMessage(0);
		dialog.dismiss();
	}
        }).start();
	}
	/**
	 * Rebuilds cStart and cEnd at noon from the picked day fields and writes both labels, plus
	 * strStartDate and strEndDate for the handler's toast. The order is day, month name, year when
	 * settingsDayMonthYear is true, otherwise month name, day, year.
	 */
	private void updateTimeDisplay() {
		cStart = Calendar.getInstance();
		cStart.set(Calendar.DAY_OF_MONTH,mStartDay);
		cStart.set(Calendar.MONTH,mStartMonth);
		cStart.set(Calendar.YEAR,mStartYear);
		cStart.set(Calendar.HOUR_OF_DAY,12);
		cStart.set(Calendar.MINUTE, 0);
		cStart.set(Calendar.SECOND, 0);
		cStart.set(Calendar.MILLISECOND, 1);
		cEnd = Calendar.getInstance();
		cEnd.set(Calendar.DAY_OF_MONTH,mEndDay);
		cEnd.set(Calendar.MONTH,mEndMonth);
		cEnd.set(Calendar.YEAR,mEndYear);
		cEnd.set(Calendar.HOUR_OF_DAY,12);
		cEnd.set(Calendar.MINUTE, 0);
		cEnd.set(Calendar.SECOND, 0);
		cEnd.set(Calendar.MILLISECOND, 1);
		if (settingsDayMonthYear){
			mStartDate.setText(new StringBuilder().append(mStartDay).append(" ").append(strMonth.format(cStart.getTime())).append(", ").append(mStartYear));
			mEndDate.setText(new StringBuilder().append(mEndDay).append(" ").append(strMonth.format(cEnd.getTime())).append(", ").append(mEndYear));	
			strStartDate = mStartDay + " " + strMonth.format(cStart.getTime()) + ", " + mStartYear;
			strEndDate = mEndDay + " " + strMonth.format(cEnd.getTime()) + ", " + mEndYear;	
		}else{
			mStartDate.setText(new StringBuilder().append(strMonth.format(cStart.getTime())).append(" ").append(mStartDay).append(", ").append(mStartYear));
			mEndDate.setText(new StringBuilder().append(strMonth.format(cEnd.getTime())).append(" ").append(mEndDay).append(", ").append(mEndYear));
			strStartDate = strMonth.format(cStart.getTime())+ " " + mStartDay + ", " + mStartYear;
			strEndDate = strMonth.format(cEnd.getTime())+ " " + mEndDay + ", " + mEndYear;	
		}
    }
	/**
	 * Each picker writes its own fields and calls updateTimeDisplay, which is what moves the
	 * cStart the worker reads.
	 */
	private DatePickerDialog.OnDateSetListener mStartDateSetListener =
	        new DatePickerDialog.OnDateSetListener() {
		        @Override
		        public void onDateSet(DatePicker view, int year, int monthOfYear,
		                              int dayOfMonth) {
		            mStartDay = dayOfMonth;
		            mStartMonth = monthOfYear;
		            mStartYear = year;
		            updateTimeDisplay();
		        }
	    };
	private DatePickerDialog.OnDateSetListener mEndDateSetListener =
	        new DatePickerDialog.OnDateSetListener() {
		        @Override
		        public void onDateSet(DatePicker view, int year, int monthOfYear,
		                              int dayOfMonth) {
		            mEndDay = dayOfMonth;
		            mEndMonth = monthOfYear;
		            mEndYear = year;
		            updateTimeDisplay();
		        }
	    };
	/**
	 * Called through showDialog for the two ids; the Activity keeps each created dialog and shows
	 * it again on later calls, so a picker reopens on its own last choice.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case START_DATE_DIALOG_ID:
            return new DatePickerDialog(this,
                        mStartDateSetListener,
                        mStartYear, mStartMonth, mStartDay);
       
        case END_DATE_DIALOG_ID:
            return new DatePickerDialog(this,
                    mEndDateSetListener,
                    mEndYear, mEndMonth, mEndDay);
        }
        // Any other id gets no dialog.
        return null;
    }
    /**
     * Splits on a literal delimiter, not a regex. One leading delimiter is dropped and a trailing
     * one added if missing, then each delimiter ends a piece, so empty pieces in the middle are
     * kept: ",x,,y" gives x, empty, y and "a-b-c" gives a, b, c. An empty string gives one empty
     * piece.
     */
    public static String[] split(String strString, String strDelimiter) {
        String[] strArray;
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
        // The first pass only counts pieces so the array can be sized exactly before the second
        // pass fills it.
        while((iIndexOfDelimiter = strString.indexOf(strDelimiter,iIndexOfInnerString)) != -1) {
            iOccurrences += 1;
            iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
        }
        strArray = new String[iOccurrences];
        iIndexOfInnerString = 0; 
        iIndexOfDelimiter = 0;
        while((iIndexOfDelimiter = strString.indexOf(strDelimiter,iIndexOfInnerString)) != -1) {
            strArray[iCounter] = strString.substring(iIndexOfInnerString,iIndexOfDelimiter);
            iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
            iCounter += 1;
        }   
        return strArray;
    }
    /**
     * Sends a screen view named after this class each time the activity comes to the foreground.
     */
    @Override
	protected void onResume() {
		super.onResume();
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName(this.getClass().getSimpleName());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
    /**
     * Progress dialog whose back handling does nothing: onBackPressed is empty, and onKeyDown
     * passes every key to the base class but always reports it handled.
     */
    static class LoadingProgressDialog extends ProgressDialog{
        public LoadingProgressDialog(Context context, int defStyle) {
            super(context, defStyle);
        }
        public LoadingProgressDialog(Context context) {
            super(context);
        }

        @Override
        public void onBackPressed() {
            if(isShowing()){
            }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if(keyCode == KeyEvent.KEYCODE_BACK){
                if(isShowing()){
                }
            }
            super.onKeyDown(keyCode, event);
            return true;
        }
    }
}
