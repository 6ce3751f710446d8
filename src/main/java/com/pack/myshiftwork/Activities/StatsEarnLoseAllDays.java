/*
 * Shows and edits a running total for one statistic category, built from a start date, an earning
 * period with a per-period amount, a carried-over amount and a used amount passed in by the
 * launching intent. onCreate loads the per-category values from shared preferences and the date
 * and time format from SettingsDao, then binds the fields. Every edit, period pick or date pick
 * ends in recalculateTotal, which counts completed periods from the start date to now and writes
 * period earning plus carried plus used into the total field. Carried amount, rate, period index
 * and start date are written back to preferences when they change. selectPeriod and the date
 * picker also push the date and period labels onto the static buttons of three sibling statistic
 * screens whose static context is set.
 */
package com.pack.myshiftwork.Activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.pack.myshiftwork.R;

import model.Settings2;

import database.SettingsDao;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.util2.AppUtils;

public class StatsEarnLoseAllDays extends BaseActivity {
	String todayIso = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
	public static Button dateButton,earningPeriodButton;
	public static Context activeContext;
	public String periodName;
	/**
	 * These are Calendar-style values with a zero-based month, as in Calendar.MONTH. They are
	 * static, so the date listener and recalculateTotal read whatever onCreate or onDateSet set
	 * last.
	 */
	public static int dayOfMonth, month , year;
	public static Calendar selectedCalendar = Calendar.getInstance();
	/**
	 * carriedOver and earningPerPeriod hold the stored preference value divided by 24, and are
	 * multiplied back by 24 before each write.
	 */
	public Double carriedOver,totalValue,earningPerPeriod;
	public static Double usedAmount;
	public static EditText totalEdit,earningPeriodEdit,usedEdit;;
	public EditText carriedEdit;
	/**
	 * periodIndex picks the period: 0 weekly, 1 biweekly, 2 monthly, 3 annually, in the same order
	 * as the list in showPeriodDialog. statCategory suffixes every preference key, so each
	 * category keeps its own start date, carry, rate and period.
	 */
	public int periodIndex,statCategory;
	public String formattedDate;
	public SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("dd MMMM, yyyy");
	public SimpleDateFormat monthDayYearFormat = new SimpleDateFormat("MMMM dd, yyyy");
	public SharedPreferences prefs;
	public String dateStartKey,carriedOverKey,periodIdKey,earningPerPeriodKey;
	public String storedDate = "";
	
	public static SettingsDao settingsDao;
	public static int dateFormatType,timeFormat;
	public static boolean is24Hour;	
	public ListView periodListView;
	public Dialog periodDialog;
	/**
	 * Locale.US forces a '.' decimal separator, so the text placed in each field is text that
	 * Double.valueOf in the watchers can parse back.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00",new DecimalFormatSymbols(Locale.US));;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statsearnlosealldays);
        
        Intent intent = getIntent();
        // Missing extras fall back to category 1 and zero amounts.
        statCategory = intent.getIntExtra("catStat", 1);
        usedAmount = intent.getDoubleExtra("used", 0);
        // totalValue is overwritten by recalculateTotal at the end of onCreate, so the field shows
        // the computed sum, not this extra.
        totalValue = intent.getDoubleExtra("total", 0);
        
        dateStartKey = "DATE_START" + statCategory;	
        activeContext = StatsEarnLoseAllDays.this;
        carriedOverKey = "CARRIED_OVER" + statCategory;
        periodIdKey = "PERIOD_ID_" + statCategory;
        earningPerPeriodKey = "EARNING_PER_PERIOD_" + statCategory;
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        storedDate = prefs.getString(dateStartKey,storedDate);
        // Preferences hold the amount times 24, and dividing gives the shown amount; for example,
        // a stored 36 shows as 1.50.
        carriedOver = (double) prefs.getFloat(carriedOverKey, 0);
        carriedOver = carriedOver / 24;
        earningPerPeriod = (double) prefs.getFloat(earningPerPeriodKey, 0);
        earningPerPeriod = earningPerPeriod / 24;
        periodIndex = prefs.getInt(periodIdKey, 0);
        // An empty stored date means none was saved for this category, so today's date becomes the
        // start.
        if (storedDate.equals("")) {
        	final Calendar cal = Calendar.getInstance();
    	    year = cal.get(Calendar.YEAR);
    	    month = cal.get(Calendar.MONTH);
    	    dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);        	
        }
        else {
            // The saved form is year-month-day with a one-based month, as written in onDateSet, so
            // the month is shifted back to Calendar's zero-based range.
            String[] tokens = AppUtils.splitString(storedDate, "-");
            dayOfMonth = Integer.valueOf(tokens[2]);
            month = Integer.valueOf(tokens[1]) - 1;
            year = Integer.valueOf(tokens[0]);
        }	

        //getting the settings if any saved
		settingsDao = new SettingsDao(this);
    	settingsDao.openDatabase();
		// Only the settings row with id 1 is read; a null result keeps the defaults below.
		Settings2 settings = settingsDao.getSettings(1);
		settingsDao.close();
		if (settings==null) {//we have normal date format and 12hr time format
			dateFormatType = 1;
			timeFormat = 1;
		}
		else {
			dateFormatType = settings.getDateFormat();
			timeFormat = settings.getTimeFormat();
		}	   
		if (timeFormat == 1) { //12 hour format
			is24Hour =false;
		}
		else {
			is24Hour =true;
		}
	    dateButton = (Button)findViewById(R.id.buttonStartEarning);
	    
	    // add a click listener to the button
	    dateButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	            // Id 0 is the one id onCreateDialog handles, and it builds the start-date picker.
	            showDialog(0);
	        }
	    });
	    
	    // totalEdit is bound with the fields, because every watcher below calls
	    // recalculateTotal, which writes into it.
	    usedEdit = (EditText)findViewById(R.id.editUsed);
	    totalEdit = (EditText)findViewById(R.id.editTotal);
	    // Text is set before each watcher is attached, so seeding the fields neither triggers a
	    // recalculation nor writes the values back to preferences.
	    usedEdit.setText(decimalFormat.format(usedAmount));
	    usedEdit.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s) {
		       	// Empty text, or partial text that does not parse as a double, maps to zero.
		       	if (!s.toString().equals("")) {
		       		try {
		       			usedAmount = Double.valueOf(s.toString());
		       		} catch (NumberFormatException e) {
		       			usedAmount = 0d;
		       		}
		       	}
		       	else {
		       		usedAmount = 0d;
		       	}
		   		recalculateTotal();
		    }
		    public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
		    public void onTextChanged(CharSequence s, int start, int before,int count) {}

		});
	    carriedEdit = (EditText)findViewById(R.id.editCarried);
	    carriedEdit.setText(decimalFormat.format(carriedOver));
	    carriedEdit.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s) {
		       	if (!s.toString().equals("")) {
		       		try {
		       			carriedOver = Double.valueOf(s.toString());
		       		} catch (NumberFormatException e) {
		       			carriedOver = 0d;
		       		}
		       	}
		       	else {
		       		carriedOver = 0d;
		       	}
		   		recalculateTotal();
				// Stored times 24, matching the division on load.
				SharedPreferences.Editor ed = prefs.edit();
				float carriedEarn = carriedOver.floatValue() * 24;
				ed.putFloat(carriedOverKey, carriedEarn);
				// commit() writes synchronously, and it runs on every text change in this field.
				ed.commit();
		    }
		    public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
		    public void onTextChanged(CharSequence s, int start, int before,int count) {}

		});
	    earningPeriodEdit = (EditText)findViewById(R.id.editEarningPeriod);
	    earningPeriodEdit.setText(decimalFormat.format(earningPerPeriod));
	    earningPeriodEdit.addTextChangedListener(new TextWatcher(){
		    public void afterTextChanged(Editable s) {
		       	if (!s.toString().equals("")) {
		       		try {
		       			earningPerPeriod = Double.valueOf(s.toString());
		       		} catch (NumberFormatException e) {
		       			earningPerPeriod = 0d;
		       		}
		       	}
		       	else {
		       		earningPerPeriod = 0d;
		       	}
		   		recalculateTotal();
				SharedPreferences.Editor ed = prefs.edit();
				// The same times-24 scaling as the carried field, so the next onCreate divides it
				// back to the typed value.
				float perPeriodEarn = earningPerPeriod.floatValue() * 24;
				ed.putFloat(earningPerPeriodKey, perPeriodEarn);
				ed.commit();
		    }
		    public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
		    public void onTextChanged(CharSequence s, int start, int before,int count) {}

		});
        
	    earningPeriodButton = (Button)findViewById(R.id.buttonEarningPeriod);
	    
	    // add a click listener to the button
	    earningPeriodButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	showPeriodDialog();
	        }
	    });	    
	    
	    // The calendar is rebuilt from the restored day, month and year; only its date part
	    // reaches dateButton through the formatters.
	    selectedCalendar = Calendar.getInstance();
		selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		selectedCalendar.set(Calendar.MONTH, month);
		selectedCalendar.set(Calendar.YEAR, year);
		selectedCalendar.set(Calendar.HOUR_OF_DAY, 12);
		selectedCalendar.set(Calendar.MINUTE, 00);
		selectedCalendar.set(Calendar.SECOND, 00);
		selectedCalendar.set(Calendar.MILLISECOND, 01);
		// dateFormatType 1, which is also the default when no settings row exists, gives
		// month-first text; any other value gives day-first text.
		if (dateFormatType==1) {
			formattedDate = monthDayYearFormat.format(selectedCalendar.getTime()
					.getTime());		
		}
		else {
			formattedDate = dayMonthYearFormat.format(selectedCalendar.getTime()
					.getTime());			
		}

		dateButton.setText(formattedDate);        
	    // An index outside 0..3 leaves periodName null, so the button gets no period text.
	    switch (periodIndex) {
	    case 0:
	    	periodName = getResources().getString(R.string.weekly);
	    	break;
	    case 1:
	    	periodName = getResources().getString(R.string.biweekly);
	    	break;
	    case 2:
	    	periodName = getResources().getString(R.string.monthly);
	    	break;
	    case 3:
	    	periodName = getResources().getString(R.string.annually);
	    	break;
	    }
	    earningPeriodButton.setText(periodName);
        
	    // Computes the initial total from the restored values; totalEdit has no watcher, so
	    // writing it does not loop back.
	    recalculateTotal();
	}	   
    
	public void showPeriodDialog() {
		  // The dialogs and list are built on getParent(), the activity hosting this one.
		  // periodDialog is reassigned to the AlertDialog from builder.create(), and that dialog
		  // is the one the item click dismisses.
		  periodDialog = new Dialog(StatsEarnLoseAllDays.this.getParent());
		  AlertDialog.Builder builder = new AlertDialog.Builder(StatsEarnLoseAllDays.this.getParent());
		  periodListView = new ListView(StatsEarnLoseAllDays.this.getParent());
		  builder.setTitle(getResources().getString(R.string.select_earning_period));
		  // A position in this array is the period index passed to selectPeriod, so its order must
		  // match the switch statements and recalculateTotal.
		  String[] values = new String[] {
				  getResources().getString(R.string.weekly),
				  getResources().getString(R.string.biweekly),
				  getResources().getString(R.string.monthly),
				  getResources().getString(R.string.annually)
				  };
		  
		  
		  ArrayAdapter<String> adapter = new ArrayAdapter<String> (StatsEarnLoseAllDays.this, android.R.layout.simple_list_item_1, android.R.id.text1, values);
		  periodListView.setAdapter(adapter);

		  periodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    Object o = periodListView.getItemAtPosition(position);
			    String periodName = o.toString();
			    StatsEarnLoseAllDays.this.selectPeriod(periodName,position);
			    periodDialog.dismiss();
			  }
			});
		  builder.setView(periodListView);	  
		  periodDialog = builder.create();
		  periodDialog.show();

		}
	
    public void recalculateTotal() {
    	//calculate the number of days between start date and today 
	    Calendar startDateCal = Calendar.getInstance();
	    // set() keeps the current time of day, so delta is whole days plus the few milliseconds
	    // since the calendar was created, or an hour off across a daylight-saving change; it is
	    // rounded to whole days.
	    startDateCal.set(year, month, dayOfMonth);		
	    long startDate = startDateCal.getTimeInMillis();
	    long todayDate = System.currentTimeMillis();		       
	    // If periodIndex is outside 0..3, none of the branches below runs and the period earning
	    // stays zero.
	    long delta = todayDate - startDate;
	    // Dividing by the milliseconds in a day and rounding gives the nearest whole day count. A
	    // start 10 days back plus a few milliseconds yields 10, and a start date in the future
	    // yields a negative count.
	    long numberOfDays = Math.round(delta / (1000.0 * 60 * 60 * 24));
	    
	    //now calculate based on the earningPer period value
    	Double periodEarning = 0d;
    	/*weekly */
    	if (periodIndex == 0) { //weekly
	   	    numberOfDays = (numberOfDays / 7);   		// if numberOfDays is 13 then it increments to 1
	    	periodEarning = (numberOfDays * earningPerPeriod);	    	
    	}	  
    	/*biweekly */
    	else if (periodIndex == 1) { //biweekly
    	    // Long division keeps only completed periods, e.g. 29 days gives 2 biweekly periods.
    	    numberOfDays = (numberOfDays / 14);
	    	periodEarning = (numberOfDays * earningPerPeriod);	    		    		
		}
    	/*monthly */
    	else if (periodIndex == 2) { //monthly
    	    // Months are taken as 30 days, so 75 days gives 2 periods.
    	    numberOfDays = (numberOfDays / 30);
	    	periodEarning = (numberOfDays * earningPerPeriod);	    		    		
        }
    	/*annually */
    	else if (periodIndex == 3) { //annually
    		// Up to a year, including zero or negative day counts, earns one full period; beyond
    		// that, only completed years count, e.g. 800 days gives 2.
    		if (numberOfDays<=365) {
    			periodEarning = earningPerPeriod;
    		}
    		else {
	    	    numberOfDays = (numberOfDays / 365);
		    	periodEarning = (numberOfDays * earningPerPeriod);	    		    		
    		}
        }	    		    	 
    	// The rate is already in days. For example, weekly over 20 days at 2.00 (48 hours stored)
    	// gives 2 periods, then 4.00.
   	    // All three parts are read from fields, so the watcher that changed one of them must
   	    // assign it before this runs.
   	    totalValue = periodEarning + carriedOver + usedAmount;	 
   	    // The total uses the same two-decimal US pattern as the input fields.
   	    totalEdit.setText(decimalFormat.format(totalValue));
    }
	
	/**
	 * Called from the period list click with the tapped text and position. The index is persisted
	 * under this category's key, then the total and the sibling screens' labels are refreshed.
	 */
	public void selectPeriod(String period, int periodIdx) {
		periodName = period;
		earningPeriodButton.setText(period);
		periodIndex = periodIdx;
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt(periodIdKey, periodIdx);
		ed.commit();		   
		recalculateTotal();
		refreshLabels();
	}
	
	/**
	 * periodName is recomputed from periodIndex, not taken from the tapped text. It is then
	 * copied, with formattedDate, onto the static buttons of each sibling screen whose static
	 * context field is non-null.
	 */
	public void refreshLabels() {
	    switch (periodIndex) {
	    case 0:
	    	periodName = getResources().getString(R.string.weekly);
	    	break;
	    case 1:
	    	periodName = getResources().getString(R.string.biweekly);
	    	break;
	    case 2:
	    	periodName = getResources().getString(R.string.monthly);
	    	break;
	    case 3:
	    	periodName = getResources().getString(R.string.annually);
	    	break;
	    }
	    
	    if (StatsEarnLoseTodayHours.context!=null) {
	    	StatsEarnLoseTodayHours.dateButton.setText(formattedDate);
		    StatsEarnLoseTodayHours.periodButton.setText(periodName); 	    
	    }
	    if (StatsEarnLoseAllHours.activeContext!=null) {
	    	StatsEarnLoseAllHours.startEarningButton.setText(formattedDate);
	    	StatsEarnLoseAllHours.earningPeriodButton.setText(periodName); 	    
	    }	    
	    if (StatsEarnLoseTodayDays.activeContext!=null) {
	    	StatsEarnLoseTodayDays.startEarningButton.setText(formattedDate);
	    	StatsEarnLoseTodayDays.earningPeriodButton.setText(periodName); 	    
	    }	    
	}
	    
	@Override
	protected void onResume() {
	    super.onResume();
	 }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 0:
            // The picker opens on the current static year, month and day, with the zero-based
            // month DatePickerDialog expects. Activity caches dialogs made through showDialog, so
            // later openings reuse this instance; any other id yields null.
            return new DatePickerDialog(getParent(),dateSetListener, year,month, dayOfMonth);
        }
        return null;
    }	   
    
    private DatePickerDialog.OnDateSetListener dateSetListener =
    	    new DatePickerDialog.OnDateSetListener() {
    	        public void onDateSet(DatePicker view, int selectedYear,
    	                int monthOfYear, int dayOfMonth) {
    	    		// The dayOfMonth parameter shadows the static field, so the fields are written
    	    		// through the class name.
    	    		StatsEarnLoseAllDays.dayOfMonth = dayOfMonth;
    	    		StatsEarnLoseAllDays.month = monthOfYear;
    	    		StatsEarnLoseAllDays.year = selectedYear;
    	    		StatsEarnLoseAllDays.selectedCalendar = Calendar.getInstance();
    	    		StatsEarnLoseAllDays.selectedCalendar.set(Calendar.DAY_OF_MONTH, StatsEarnLoseAllDays.dayOfMonth);
    	    		StatsEarnLoseAllDays.selectedCalendar.set(Calendar.MONTH, StatsEarnLoseAllDays.month);
    	    		StatsEarnLoseAllDays.selectedCalendar.set(Calendar.YEAR, StatsEarnLoseAllDays.year);
    	    		StatsEarnLoseAllDays.selectedCalendar.set(Calendar.HOUR_OF_DAY, 12);
    	    		StatsEarnLoseAllDays.selectedCalendar.set(Calendar.MINUTE, 00);
    	    		StatsEarnLoseAllDays.selectedCalendar.set(Calendar.SECOND, 00);
    	    		StatsEarnLoseAllDays.selectedCalendar.set(Calendar.MILLISECOND, 00);
    	    		if (dateFormatType==1) {
    	    			formattedDate = monthDayYearFormat.format(selectedCalendar.getTime()
    	    					.getTime());		
    	    		}
    	    		else {
    	    			formattedDate = dayMonthYearFormat.format(selectedCalendar.getTime()
    	    					.getTime());			
    	    		}
  
    	    		// dateButton is static, so this updates the same button bound in onCreate.
    	    		StatsEarnLoseAllDays.this.dateButton.setText(formattedDate);
    	    		SharedPreferences.Editor ed = prefs.edit();
					// The month is one-based here to match the minus one applied when onCreate
					// parses the string.
					int realMonth = month + 1; //in preferences we store the real month
    	    		// Parts are not zero-padded, e.g. month 3 and day 5 save as year-3-5;
    	    		// Integer.valueOf in onCreate reads either form.
    	    		String dateStart = String.valueOf(year) + "-" + String.valueOf(realMonth) + "-" + String.valueOf(dayOfMonth);
    	    		ed.putString(dateStartKey, dateStart);
    	    		ed.commit();
    	    		// The new start date changes the period count; refreshLabels then copies the
    	    		// formattedDate set above to the sibling screens.
    	    		StatsEarnLoseAllDays.this.recalculateTotal();
    	    		StatsEarnLoseAllDays.this.refreshLabels();
    	         }
    	    };
}
