/*
 * Shows a running balance in days for one statistics category, chosen by the catStat extra. The
 * balance is an amount earned per whole period since a start date, plus a carried-over amount and
 * the used amount, and the sum goes into the total field. Start date, period choice, carried-over
 * and per-period amounts persist in the MyPrefs shared preferences under keys suffixed with
 * catStat; the two amounts are stored in hours and converted to days on load. Edits to the used,
 * carried or earning fields, and date or period picks, rerun perPeriod. Date and period picks also
 * push the new labels into the static buttons of the sibling hours and days screens through
 * toHours.
 */
package com.pack.myshiftwork;

import android.app.Activity;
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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.SQLClasses.SettingsBDD;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static fields are shared by every instance of this class. toHours reads the same-named static
 * context field on the sibling classes as a sign that those screens have been created, and this
 * class sets its own context in onCreate.
 */
public class StatsEarnLoseAllDays extends Activity {

	public ListView periodList;
	public Dialog dialogPeriod;
	public AlertDialog.Builder builder;
	public String selectStrDate;
	public static Context context;
	/**
	 * carriedOver and earningPerPeriod are held in days in memory but stored in hours, so loads
	 * divide by 24 and saves multiply by 24.
	 */
	public Double total, earningPerPeriod, carriedOver, earnedOver;
	public static Double used;
	public EditText editCarriedOver;
	public static EditText editUsed, editTotal, editEarningPerPeriod;
	
	public String strDateStart = "";
	public int catStat;
	public static final String PREFS_NAME = "MyPrefs";
	public SharedPreferences   pref;
	public String keyDateStartStatsEarnLose;
	public String keyPeriodStatsEarnLose;
	public String keyCarriedOverStatsEarnLose;
	public String keyEarningPerPeriodStatsEarnLose;
	String currentdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
	public SimpleDateFormat sdfMonth2 = new SimpleDateFormat("dd MMMM, yyyy");
	public SimpleDateFormat sdfMonth1 = new SimpleDateFormat("MMMM dd, yyyy");
	
	static final int START_DATE_DIALOG_ID = 0;
	public static int mStartYear;
	public static int mStartMonth;
	public static int mStartDay;
	
	public static Calendar _cl = Calendar.getInstance();
	public static int settingsDateFormat;//1->m-d-y, 2->d-m-y
	public static int settingsTimeFormat;//1->am/pm, 2->24h
	public static boolean settingsTime24H;
	
	public static Button buttonStartEarningOn;
	public static Button buttonEarningPeriod;
	public int intPeriod;
	public String textButtonPeriod;
	public static SettingsBDD settingsBdd;
	
	/**
	 * Locale.US fixes the decimal separator to a dot, so the text written into the edit fields can
	 * be parsed back by Double.valueOf in the text watchers.
	 */
	private DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statsearnlosealldays);
        
        //Get the Intent that started this activity and extract its extras
        Intent intent = getIntent();
        // Without extras the category defaults to 1 and used and total to 0.0; total is recomputed
        // by perPeriod anyway.
        catStat = intent.getIntExtra("catStat", 1);
        used = intent.getDoubleExtra("used", 0.0);
        total = intent.getDoubleExtra("total", 0.0);
        
    	// Suffixing every key with catStat keeps each category's settings apart; catStat 2 gives
    	// DATE_START2, CARRIED_OVER2, PERIOD_ID_2 and EARNING_PER_PERIOD_2.
    	keyDateStartStatsEarnLose = "DATE_START" + catStat;
        
    	context = this;
    	
    	keyCarriedOverStatsEarnLose = "CARRIED_OVER" + catStat;
    	
        keyPeriodStatsEarnLose = "PERIOD_ID_" + catStat;
        
        keyEarningPerPeriodStatsEarnLose = "EARNING_PER_PERIOD_" + catStat;

        pref = getSharedPreferences(PREFS_NAME, 0);    	
        strDateStart = pref.getString(keyDateStartStatsEarnLose, strDateStart);
        // The stored float is in hours; a stored 48 becomes 2.0 days here.
        carriedOver = (double)pref.getFloat(keyCarriedOverStatsEarnLose, 0);
        carriedOver = carriedOver/24;
        earningPerPeriod = (double)pref.getFloat(keyEarningPerPeriodStatsEarnLose, 0);
    	earningPerPeriod = earningPerPeriod/24;
    	intPeriod = pref.getInt(keyPeriodStatsEarnLose, 0);
    	
        // An empty string means no date was ever saved, so the start date defaults to today
        // without being written to preferences.
        if (strDateStart.equals("")) {//Get current Date
            final Calendar c = Calendar.getInstance();
            mStartYear = c.get(Calendar.YEAR);
            mStartMonth = c.get(Calendar.MONTH);
            mStartDay = c.get(Calendar.DAY_OF_MONTH);        	
        } else {
        	// The saved form is year-month-day with a 1-based, unpadded month, as written by the
        	// date listener; Calendar months are 0-based, hence the minus one.
        	String[] arrDate = split(strDateStart, "-");
        	mStartDay = Integer.valueOf(arrDate[2]);
        	mStartMonth = Integer.valueOf(arrDate[1])-1;
        	mStartYear = Integer.valueOf(arrDate[0]);
        }
        
        settingsBdd = new SettingsBDD(this);
		settingsBdd.open();
		
		// Only the settings row with id 1 is read; when it is missing, the fallback is format 1
		// (month first) and 12-hour time.
		Settings settings = settingsBdd.getSettingsWithId(1);
		settingsBdd.close();
		
		if (settings == null) {
			settingsDateFormat = 1;
			settingsTimeFormat = 1;
		} else {
			settingsDateFormat = settings.getDateFormat();
			settingsTimeFormat = settings.getTimeFormat();			
		}
		
		if (settingsTimeFormat == 1) {
			settingsTime24H = false;
		} else {
			settingsTime24H = true;
		}

        buttonStartEarningOn = (Button) findViewById(R.id.buttonStartEarning);
        buttonStartEarningOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showDialog routes to onCreateDialog with this id.
				showDialog(START_DATE_DIALOG_ID);				
			}
        });
        
        editUsed = (EditText) findViewById(R.id.editUsed);
        editTotal = (EditText) findViewById(R.id.editTotal);
        
        // Empty text counts as zero. Unlike the other two fields, the used value is never written
        // to preferences.
        editUsed.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {
		    	if (!s.toString().equals("")) {
			    	used = Double.valueOf(s.toString());	
		    	} else {
		    		used = 0d;
		    	}

		    	perPeriod();
		    }
		    public void  beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    public void  onTextChanged(CharSequence s, int start, int before, int count) {}
        });       
        
        editCarriedOver = (EditText) findViewById(R.id.editCarried);
		editCarriedOver.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {
		    	if (!s.toString().equals("")) {
		    		carriedOver = Double.valueOf(s.toString());
		    	} else {
		    		carriedOver = 0.0;
		    	}

	        	perPeriod();
	            
	            SharedPreferences.Editor editor = pref.edit();
	            // The value is saved back in hours; 1.50 days is stored as 36.0.
	            editor.putFloat(keyCarriedOverStatsEarnLose, carriedOver.floatValue()*24);
	            editor.commit();		    	
		    }
		    public void  beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    public void  onTextChanged(CharSequence s, int start, int before, int count) {}
        });

		editEarningPerPeriod = (EditText) findViewById(R.id.editEarningPeriod);
		editEarningPerPeriod.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {
		    	if (!s.toString().equals("")) {
		    		earningPerPeriod = Double.valueOf(s.toString());
		    	} else {
		    		earningPerPeriod = 0.0;
		    	}

	        	perPeriod();		    			    	

	            SharedPreferences.Editor editor = pref.edit();
	            editor.putFloat(keyEarningPerPeriodStatsEarnLose, earningPerPeriod.floatValue()*24);
	            editor.commit();
		    }
		    public void  beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    public void  onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        
        buttonEarningPeriod = (Button) findViewById(R.id.buttonEarningPeriod);
        buttonEarningPeriod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPeriod();
			}
        });
		
        // _cl only supplies the date shown on the start button; the formats contain no time
        // fields.
        _cl = Calendar.getInstance();
        _cl.set(Calendar.DAY_OF_MONTH, mStartDay); 
        _cl.set(Calendar.MONTH, mStartMonth);
        _cl.set(Calendar.YEAR, mStartYear);
        _cl.set(Calendar.HOUR_OF_DAY, 12); 
        _cl.set(Calendar.MINUTE, 0); 
        _cl.set(Calendar.SECOND, 0); 
        _cl.set(Calendar.MILLISECOND, 1);        
        if (settingsDateFormat==1)
        	selectStrDate = sdfMonth1.format(_cl.getTime().getTime());
        else 
        	selectStrDate = sdfMonth2.format(_cl.getTime().getTime());

        buttonStartEarningOn.setText(selectStrDate);
        // This setText fires the carried-over watcher, which parses the two-decimal text, reruns
        // perPeriod and saves it back. Opening the screen therefore rewrites the stored value
        // rounded to hundredths of a day: a stored 1.0 hour becomes 0.0417 days, shows as 0.04 and
        // is saved as 0.96.
        editCarriedOver.setText(df.format(carriedOver));

        // Codes 0 to 3 follow the order of the list built in openPeriod; any other value leaves
        // the label unchanged.
        switch (intPeriod) {
        case 0:
        	textButtonPeriod = getResources().getString(R.string.weekly);
        	break;
        case 1:
        	textButtonPeriod = getResources().getString(R.string.biweekly);
        	break;
        case 2:
        	textButtonPeriod = getResources().getString(R.string.monthly);
        	break;
        case 3:
        	textButtonPeriod = getResources().getString(R.string.annually);
        	break;
        }

        buttonEarningPeriod.setText(textButtonPeriod);
        
        editEarningPerPeriod.setText(df.format(earningPerPeriod));
        editUsed.setText(df.format(used));
        
        // The setText calls above already ran perPeriod through their watchers; this final call
        // runs it once more with all fields loaded.
        perPeriod();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
		case START_DATE_DIALOG_ID:
			// The dialog is built on getParent(), the activity this one is embedded in, and opens
			// at the current start date fields.
			dialog = new DatePickerDialog(getParent(), mStartDateSetListener, mStartYear, mStartMonth, mStartDay);		
			break;
		}
		
		// Any other id returns null.
		return dialog;		
	}

	public void openPeriod() {
		dialogPeriod = new Dialog(getParent());
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		periodList = new ListView(getParent());

		builder.setTitle(getResources().getString(R.string.select_earning_period));
		// The order must match the period codes used in perPeriod, onCreate and toHours, because
		// the clicked position is stored directly as intPeriod.
		String[] arrPeriod = { getResources().getString(R.string.weekly), 
				getResources().getString(R.string.biweekly), 
				getResources().getString(R.string.monthly), 
				getResources().getString(R.string.annually) };

		ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, arrPeriod);
		periodList.setAdapter(modeAdapter);		
		periodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Object o = periodList.getItemAtPosition(position);
				pressPeriod(o.toString(), position);
				dialogPeriod.dismiss();
			}
		});
		builder.setView(periodList);

		// The builder's dialog replaces the earlier one, so the item click dismisses the dialog
		// that is actually shown.
		dialogPeriod = builder.create();
		dialogPeriod.show();
	}
    
	/**
	 * pos is the list position, saved as the period code, then the total and the sibling screens'
	 * labels are refreshed.
	 */
	public void pressPeriod(String strPeriod, int pos) {
		textButtonPeriod = strPeriod;
		buttonEarningPeriod.setText(strPeriod);

		intPeriod = pos;

		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(keyPeriodStatsEarnLose, pos);
        editor.commit();
        
		perPeriod();
        toHours();
	}

	public void perPeriod() {
		Calendar cal1 = Calendar.getInstance();
		// cal1 keeps the current time of day, so the difference counts whole days elapsed since
		// the start date, truncated by the long division.
		cal1.set(mStartYear, mStartMonth, mStartDay);
		long milis1 = cal1.getTimeInMillis();
		long milis2 = System.currentTimeMillis();
		long diffDays = (milis2 - milis1) / (24 * 60 * 60 * 1000);
		Double earningPlus = 0d;		
		
		// Only completed periods count, through long integer division: 20 days weekly gives 2, and
		// 13 days biweekly gives 0. A start date in the future makes diffDays negative and
		// truncates toward zero, so -10 days weekly gives -1.
		if (intPeriod==0) { //weekly
			earningPlus = (diffDays/7) * earningPerPeriod;
		} else if (intPeriod==1) { //biweekly
			earningPlus = (diffDays/14) * earningPerPeriod;
		} else if (intPeriod==2) { //monthly
			earningPlus = (diffDays/30) * earningPerPeriod;
		} else if (intPeriod==3) { //annually
			// In the first 365 days one full period is always credited, even on day 0 or with
			// negative diffDays; after that 400 days gives 1 and 730 gives 2.
			if (diffDays <= 365) {
				earningPlus = earningPerPeriod;
			} else {
				earningPlus = (diffDays/365) * earningPerPeriod;
			}
		}
    	// All three amounts are already in days. Weekly, 20 days, 2.00 per period: 2 * 2.00 = 4.0,
    	// plus carried 1.00 and used 0.50 gives 5.50.
    	total = earningPlus + carriedOver + used;
    	
    	editTotal.setText(df.format(total));
	}
	
    /**
     * Rebuilds the period label from intPeriod, then copies it and the start date label onto each
     * sibling screen whose static context is set.
     */
    public void toHours() {
    	
	    switch (intPeriod) {
	        case 0:
	        	textButtonPeriod = getResources().getString(R.string.weekly);
	        	break;
	        case 1:
	        	textButtonPeriod = getResources().getString(R.string.biweekly);
	        	break;
	        case 2:
	        	textButtonPeriod = getResources().getString(R.string.monthly);
	        	break;
	        case 3:
	        	textButtonPeriod = getResources().getString(R.string.annually);
	        	break;
	    }       
    	
	    if (StatsEarnLoseTodayHours.context!=null) {
	    	StatsEarnLoseTodayHours.buttonStartEarningOn.setText(selectStrDate);
	    	StatsEarnLoseTodayHours.buttonEarningPeriod.setText(textButtonPeriod);
	    }
	    if (StatsEarnLoseAllHours.context!=null) {
	    	StatsEarnLoseAllHours.buttonStartEarningOn.setText(selectStrDate);
	    	StatsEarnLoseAllHours.buttonEarningPeriod.setText(textButtonPeriod);
	    }
	    if (StatsEarnLoseTodayDays.context!=null) {
	    	StatsEarnLoseTodayDays.buttonStartEarningOn.setText(selectStrDate);
	    	StatsEarnLoseTodayDays.buttonEarningPeriod.setText(textButtonPeriod);
	    }
    }	
	
	/**
	 * Splits on a literal delimiter string. A null string or an empty delimiter throws
	 * IllegalArgumentException.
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

        // Drops one leading delimiter, so "-a-b" gives ["a","b"] with no empty first piece.
        if (strString.startsWith(strDelimiter)) {
            strString = strString.substring(strDelimiter.length());
        }

        // A trailing delimiter closes the last piece so both loops find it; input already ending
        // with the delimiter gets no extra empty piece, so "a-b-" gives ["a","b"].
        if (!strString.endsWith(strDelimiter)) {
        	strString += strDelimiter;
        }

        // The first pass only counts pieces to size the array; "a-b-c-" counts 3.
        while((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
            iOccurrences += 1;
            iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
        }

        strArray = new String[iOccurrences];
        iIndexOfInnerString = 0;
        iIndexOfDelimiter = 0;

        // The second pass copies each piece between delimiters; consecutive delimiters yield empty
        // strings, so "a--b" gives ["a","","b"].
        while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
            strArray[iCounter] = strString.substring(iIndexOfInnerString, iIndexOfDelimiter);
            iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
            iCounter++;
        }

        return strArray;
    }	  
	
	/**
	 * Updates the shared start date fields and the button label, saves the date, recomputes the
	 * total and pushes the labels to the sibling screens.
	 */
	private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mStartDay = dayOfMonth;
			mStartMonth = monthOfYear;
			mStartYear = year;
	        _cl = Calendar.getInstance();
	        _cl.set(Calendar.DAY_OF_MONTH, mStartDay); 
	        _cl.set(Calendar.MONTH, mStartMonth);
	        _cl.set(Calendar.YEAR, mStartYear);
	        _cl.set(Calendar.HOUR_OF_DAY, 12); 
	        _cl.set(Calendar.MINUTE, 0); 
	        _cl.set(Calendar.SECOND, 0); 
	        _cl.set(Calendar.MILLISECOND, 0); 
	        if (settingsDateFormat==1)
	        	selectStrDate = sdfMonth1.format(_cl.getTime().getTime());
	        else 
	        	selectStrDate = sdfMonth2.format(_cl.getTime().getTime());

	        buttonStartEarningOn.setText(selectStrDate);
	        
	        SharedPreferences.Editor editor = pref.edit();
    		// Saved as year, 1-based month and day without zero padding, the form onCreate splits
    		// and shifts back by one.
    		editor.putString(keyDateStartStatsEarnLose, mStartYear+"-"+(mStartMonth+1)+"-"+mStartDay );
    		editor.commit();
    		
    		perPeriod();
    		toHours();
		}
	};
	
    @Override
    protected void onResume() {
        super.onResume();
        // Sends an analytics screen view named after this class's simple name on every resume.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }	
}
