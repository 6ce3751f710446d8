/*
 * Shows one stored holiday for editing and writes changes back to the holiday database or deletes
 * it. onCreate loads the holiday by the id passed in the intent, reads the date-format setting,
 * and fills the form; the date picker and updateTimeDisplay keep mYear/mMonth/mDay current, and
 * save or delete persist the result, ask the backup service to sync, and refresh the holiday list.
 * Most state sits in static fields set by onCreate, which the static delete() reads, so onCreate
 * must run before delete() is called.
 */
package com.pack.myshiftwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.SQLClasses.HolidayBDD;
import com.pack.myshiftwork.SQLClasses.SettingsBDD;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EditHoliday extends Activity {
	static final int DATE_DIALOG_ID = 0;	
	/**
	 * Built once per class load, so these formatters use the default locale of that moment for
	 * month names.
	 */
	private static final SimpleDateFormat sdfMonth  = new SimpleDateFormat("MMMM yyyy");
	private static final SimpleDateFormat strMonth  = new SimpleDateFormat("MMMM");
	/**
	 * Static so the static delete() can build toasts, dialogs and backup wrappers; it holds the
	 * most recently created instance.
	 */
	private static Context context;
	private int idHoliday;
	private String strDate;
	/**
	 * selectedShowHide is static, so if neither radio button is checked, save() writes whatever
	 * value it already holds.
	 */
	private static int patternInUse, selectedShowHide;
	private static int viewMode;
	private static Holiday holiday;
	private static HolidayBDD holidayBdd;
	public static SettingsBDD settingsBdd;
	private static EditText txtName;
	private static RadioButton showHoliday0, showHoliday1;
	private static CheckBox chkRecurring;
	private static int recurring;
	private boolean settingsDayMonthYear;
	private int intSettingsDate;
	private Button buttonSave, buttonCancel, buttonDelete;
	private TextView mDate, labelWas, labelTitle;
	private Button mPickDate;
	private int mYear;
	private int mMonth;
	private int mDay;
	private Calendar c;
	private LinearLayout lineDate, lineDelete, lineHoliday, lineWas;
	/**
	 * Today's date, fixed when the activity object is built; it is the fallback when the stored
	 * holiday date cannot be split into three parts.
	 */
	private String currentdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date( System.currentTimeMillis()));
	/**
	 * Null means not yet probed; once set it stays set for the whole process, so the probe in
	 * onCreate runs at most once.
	 */
	private static Boolean backupManagerAvailable = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editholiday);

		// The caller must pass the id as a decimal string; a missing or non-numeric extra makes
		// parseInt throw and the screen never opens.
		idHoliday = Integer.parseInt(getIntent().getStringExtra("idHoliday"));
		
		context = this;
		
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();				
			}});
		
		if (backupManagerAvailable == null){
			try {
				// Any Throwable, including a class-loading error on platforms without the backup
				// API, is read as unavailable rather than crashing.
				WrapBackupManager.checkAvailable();
				backupManagerAvailable = true;
			} catch (Throwable t){
				backupManagerAvailable = false;
			}
		}
		// save() sets the flag from the box each time it runs.
		recurring=0;
		// Instantiate the holiday Database
		holidayBdd = new HolidayBDD(context);
		
		//Initialize the label title
		labelTitle = (TextView) findViewById(R.id.labelTitle);
		labelTitle.setText(context.getResources().getString(R.string.edit_an_holiday));
			
		holidayBdd.open();
		// The database is opened only for this one read; a null result skips the whole
		// form-filling block below, leaving the fields blank.
		holiday = holidayBdd.getHolidayWithId(idHoliday);
		holidayBdd.close();
						
		lineDate = (LinearLayout) findViewById(R.id.lineDate);
		lineWas = (LinearLayout) findViewById(R.id.lineWas);
		labelWas = (TextView) findViewById(R.id.labelWas);
		lineHoliday = (LinearLayout) findViewById(R.id.lineHoliday);
		txtName = (EditText) findViewById(R.id.txtName);
		showHoliday0 = (RadioButton) findViewById(R.id.showHoliday0);
		showHoliday1 = (RadioButton) findViewById(R.id.showHoliday1);
		chkRecurring = (CheckBox) findViewById(R.id.recurring);
		// capture our View elements
		mDate = (TextView) findViewById(R.id.txtDate);
		mPickDate = (Button) findViewById(R.id.pickDate);

		viewMode = MyShiftWork.viewMode;
		patternInUse = MyShiftWork.patternInUse;
		settingsBdd = new SettingsBDD(context);
		//Open the database
		settingsBdd.open();
		Settings settings = settingsBdd.getSettingsWithId(1);
		//Close the database
		settingsBdd.close();
		
		
		intSettingsDate = settings.getDateFormat();
		// A setting of 1 selects month-first display; every other value selects day-first.
		if (intSettingsDate==1){
			settingsDayMonthYear = false;
		}else{
			settingsDayMonthYear = true;
		}	
		
		// This raw stored value is replaced below by the display text; save() does not read
		// strDate, it rebuilds the date from mYear, mMonth and mDay.
		strDate = holiday.getDate();
		buttonSave = (Button)findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}});
		buttonCancel = (Button)findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}});
		
        mPickDate.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		showDialog(DATE_DIALOG_ID);
        	}
        });
		buttonDelete = (Button)findViewById(R.id.buttonDelete);
        buttonDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(context.getResources().getString(R.string.are_you_sure_delete))
				.setCancelable(false)
				.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						EditHoliday.delete();
						finish();
					}
				})
				.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}});
		
		if (holiday != null){
			// The stored date is expected as year-month-day; the fields are then read in reverse
			// order, day from index 2 and year from index 0.
			String[] arrTDate = split(holiday.getDate(), "-");
			if (holiday.getDate() == null || holiday.getDate().equals("") || arrTDate.length !=3){
				arrTDate = split(currentdate, "-");
			}
			// getInstance starts at the current moment, so any field not set below keeps today's
			// value.
			c = Calendar.getInstance();
			c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arrTDate[2]));
			c.set(Calendar.MONTH, Integer.parseInt(arrTDate[1])-1);
			c.set(Calendar.YEAR, Integer.parseInt(arrTDate[0]));	
			// we have to change c time to avoid the shifting day
			c.set(Calendar.HOUR_OF_DAY, 12);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 1);
			mDay = Integer.parseInt(arrTDate[2]);
			// Kept 1-based here, matching the stored text, unlike the 0-based value Calendar.MONTH
			// takes on the line above.
			mMonth = Integer.parseInt(arrTDate[1]);
			mYear = Integer.parseInt(arrTDate[0]);
			
			if (settingsDayMonthYear){
				mDate.setText(mDay+" "+strMonth.format(c.getTime())+", "+mYear);
				strDate = mDay+" "+strMonth.format(c.getTime())+", "+mYear;
			} else{
				mDate.setText(strMonth.format(c.getTime())+" "+mDay+", "+mYear);
				strDate = strMonth.format(c.getTime())+" "+mDay+", "+mYear;
			}
			mDate.setText(strDate);
		
			// Type 0 hides the original-name row; any other type shows the built-in holiday name
			// that matches ids 1 to 21, and ids outside that range show an empty label.
			if (holiday.getType() == 0){
				lineWas.setVisibility(View.GONE);
			} else{		
				String strwas = "";
				if (holiday.getId() == 1){ strwas = context.getResources().getString(R.string.new_year_day); }
				else if(holiday.getId() == 2){ strwas = context.getResources().getString(R.string.martin_luther_day); }
				else if(holiday.getId() == 3){ strwas = context.getResources().getString(R.string.australia_day); }	
				else if(holiday.getId() == 4){ strwas = context.getResources().getString(R.string.valentine_day); }
				else if(holiday.getId() == 5){ strwas = context.getResources().getString(R.string.presidents_day); }	
				else if(holiday.getId() == 6){ strwas = context.getResources().getString(R.string.women_day); }	
				else if(holiday.getId() == 7){ strwas = context.getResources().getString(R.string.stpatrick_day); }	
				else if(holiday.getId() == 8){ strwas = context.getResources().getString(R.string.easter_day); }	
				else if(holiday.getId() == 9){ strwas = context.getResources().getString(R.string.earth_day); }
				else if(holiday.getId() == 10){ strwas = context.getResources().getString(R.string.mother_day); }	
				else if(holiday.getId() == 11){ strwas = context.getResources().getString(R.string.victoria_day); }
				else if(holiday.getId() == 12){ strwas = context.getResources().getString(R.string.memorial_day); }
				else if(holiday.getId() == 13){ strwas = context.getResources().getString(R.string.father_day); }
				else if(holiday.getId() == 14){ strwas = context.getResources().getString(R.string.stjohn_day); }
				else if(holiday.getId() == 15){ strwas = context.getResources().getString(R.string.canada_day); }
				else if(holiday.getId() == 16){ strwas = context.getResources().getString(R.string.independence_day); }
				else if(holiday.getId() == 17){ strwas = context.getResources().getString(R.string.labor_day); }
				else if(holiday.getId() == 18){ strwas = context.getResources().getString(R.string.halloween); }
				else if(holiday.getId() == 19){ strwas = context.getResources().getString(R.string.veterans_day); } 
				else if(holiday.getId() == 20){ strwas = context.getResources().getString(R.string.thanksgiving_day); }
				else if(holiday.getId() == 21){ strwas = context.getResources().getString(R.string.christmas_day); }
				labelWas.setText(strwas);
			}
			
			txtName.setText(holiday.getName());
			// Show value 1 checks the first radio button and 2 the second; any other value leaves
			// both unchecked.
			if (holiday.getShow() == 1) {
				showHoliday0.setChecked(true);		
			} else if (holiday.getShow() == 2) {
				showHoliday1.setChecked(true);
			}
			if (holiday.getRecurring() == 1){
				chkRecurring.setChecked(true);		
			}
		}
			
		
	}
	
	/**
	 * Static and dependent on holiday, holidayBdd, context, viewMode and patternInUse as set by
	 * the last onCreate.
	 */
	public static void delete(){
		holidayBdd.open();
		holidayBdd.removeHolidayWithID(holiday.getId(), true);
		holidayBdd.close();
		//Backup the database with GoogleBackup
		if(backupManagerAvailable){
			Log.d("Fretter","Backup Manager available, using it now.");
			WrapBackupManager wrapBackupManager = new WrapBackupManager(context);
			wrapBackupManager.dataChanged();
		}
		
		CharSequence text = context.getResources().getString(R.string.holiday_deleted);
		int duration = Toast.LENGTH_SHORT;

		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
		// Refreshes the holiday list screen, then redraws the main calendar: mode 1 redraws the
		// month grid, mode 2 the month list, and other modes redraw nothing.
		ManageHolidaysActivity.holidayManager();
		
		if (viewMode==1){
			MyShiftWork.displayMonth(patternInUse, false);					
		}else if (viewMode==2){
			MyShiftWork.displayListMonth(patternInUse);
		}
	}

	
	// updates the date we display in the TextView
	private void updateTimeDisplay() {
		// set the selected date
			c = Calendar.getInstance();
			// mMonth holds the picker's 0-based month at this point, which is what Calendar.MONTH
			// expects; the increment below then brings it back to 1-based.
			c.set(Calendar.DAY_OF_MONTH, mDay);
			c.set(Calendar.MONTH, mMonth);
			c.set(Calendar.YEAR, mYear);
			// we have to change c time to avoid the shifting day
			c.set(Calendar.HOUR_OF_DAY, 12);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 1);
			// keep the month 1-based, as stored in the database
			mMonth = mMonth+1;
			// Same layout rule as in onCreate, so the text stays consistent after a new date is
			// picked.
			if (settingsDayMonthYear){
				mDate.setText(mDay+" "+strMonth.format(c.getTime())+", "+mYear);
				strDate = mDay+" "+strMonth.format(c.getTime())+", "+mYear;
			} else{
				mDate.setText(strMonth.format(c.getTime())+" "+mDay+", "+mYear);
				strDate = strMonth.format(c.getTime())+" "+mDay+", "+mYear;
			}

	}

	// when dialog box is called by showDialog()
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			// mMonth is 1-based, the picker expects a 0-based month
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1,
					mDay);
		}
		// Only DATE_DIALOG_ID is handled; showDialog keeps the dialog it creates for that id, so
		// the start values are taken from the first time it opens.
		return null;
	}

	// the call back received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			mDay = dayOfMonth;
			// The picker reports a 0-based month; updateTimeDisplay relies on receiving it in that
			// form.
			mMonth = monthOfYear;
			mYear = year;
			updateTimeDisplay();
		}
	};
	
	//Method to save the holiday in the database
	public void save(){		
		//Retrieve text values
		String strName = txtName.getText().toString();
    	// check which radio button is selected
    	if (showHoliday0.isChecked()){
    		// Maps the radio buttons back to the same 1 and 2 codes onCreate read from
    		// holiday.getShow().
    		selectedShowHide = 1;
    	} else if (showHoliday1.isChecked()){
    		selectedShowHide = 2;
    	}

    	// check the recurring status
    	if (chkRecurring.isChecked()){
    		recurring = 1;
    	} else {
    		recurring = 0;
    	}
		// Only an exactly empty name is refused; the screen stays open and nothing is written,
		// while a name of spaces passes.
		if (strName.equals("")){
			CharSequence text = context.getResources().getString(R.string.name_cant_empty);
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}else{
			holiday.setName(strName);
			// Parts are not zero-padded, so month 3 and day 5 give a string ending in "-3-5";
			// split() still yields three parts when it is read back.
			String sDate = mYear+"-"+mMonth+"-"+mDay;
			//Update recurring
			holiday.setRecurring(recurring);
			//Update date
			holiday.setDate(sDate);
			holiday.setShow(selectedShowHide);
			//Save the holiday in the database
			holidayBdd.open();
			// The whole holiday object is written under its existing id, so name, date, show flag
			// and recurring change together.
			holidayBdd.updateHoliday(holiday.getId(), holiday);
			holidayBdd.close();

			//Confirmation toast
			CharSequence text = context.getResources().getString(R.string.holiday_updated);
			int duration = Toast.LENGTH_SHORT;
			//Backup the database with GoogleBackup
			if(backupManagerAvailable){
				Log.d("Fretter","Backup Manager available, using it now.");
				WrapBackupManager wrapBackupManager = new WrapBackupManager(context);
				wrapBackupManager.dataChanged();
			}
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
			// The list screen is refreshed before finish(), so it already shows the new values
			// when it returns to the front.
			ManageHolidaysActivity.holidayManager();
			finish();														
		}
	}
	
	/**
	 * Splits on a literal delimiter, not a regex; one leading delimiter is dropped and a trailing
	 * one is added, so "x-y" becomes "x-y-" and returns {"x","y"}, "-x-y" returns {"x","y"}, and
	 * "x--y" returns {"x","","y"}.
	 */
	public static String[] split(String strString, String strDelimiter) {
	    int iOccurrences = 0;
	    int iIndexOfInnerString = 0;
	    int iIndexOfDelimiter = 0;
	    int iCounter = 0;

	    if (strString == null) {
	        throw new IllegalArgumentException("Input string cannot be null.");
	    }
	    if ((strDelimiter.length() <= 0) || (strDelimiter == null)) {
	        throw new IllegalArgumentException("Delimeter cannot be null or empty.");
	    }

	    // Without this trim, a leading delimiter would give an empty first element.
	    if(strString.startsWith(strDelimiter)) {
	        strString = strString.substring(strDelimiter.length());
	    }

	    // The added trailing delimiter lets the loops below treat the last piece like every other
	    // piece, ending each at a delimiter.
	    if(!strString.endsWith(strDelimiter)) {
	        strString += strDelimiter;
	    }

	    // Count occurrences of delimiters.
	    while((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1){
	        iOccurrences += 1;
	        iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
	    }

	    // Declare the array with correct number of elements.
	    String[] strArray = new String[iOccurrences];
	    iIndexOfInnerString = 0;

	    // Parse the string and fill the array.
	    while((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
	        strArray[iCounter] = strString.substring(iIndexOfInnerString, iIndexOfDelimiter);

	        iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
	        iCounter += 1;
	    }

	    return strArray;
	}
	
	 //Google analytics 
    @Override
    protected void onResume(){       
    	// Runs each time the screen comes to the front, so returning from another app sends
    	// another screen view under the class's simple name.
    	super.onResume();
    	//Get tracker.
	 	AnalyticsApplication application = (AnalyticsApplication) getApplication();
	     Tracker mTracker = application.getDefaultTracker();
	     //Set screen name.
		mTracker.setScreenName(this.getClass().getSimpleName());
		//Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
