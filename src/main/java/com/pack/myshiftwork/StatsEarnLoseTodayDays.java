/*
 * Shows, for one statistics category, how many days have been earned since a chosen start date,
 * and lets the user edit the inputs. onCreate reads the category and the used amount from the
 * launching Intent. It loads the start date, carried-over amount, earning per period and period
 * type from SharedPreferences under category-specific keys. Each edit, date pick or period choice
 * is saved back and ends in perPeriod, which rebuilds the total field. Date and period changes
 * also go through toHours, which copies the labels onto the same-named static buttons of the
 * sibling earn/lose screens that are currently open.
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

public class StatsEarnLoseTodayDays extends Activity {
	static final int START_DATE_DIALOG_ID = 0;
	public static SettingsBDD settingsBdd;
	public static int mStartDay;
	public static int mStartMonth;
	public  static int mStartYear;
	/**
	 * Shared through a static field; it is rebuilt at noon of the start day whenever that day is
	 * shown or changed.
	 */
	public static Calendar _cl = Calendar.getInstance();
	public static int settingsDateFormat;
	public static int settingsTimeFormat;
	public static boolean settingsTime24H;
	/**
	 * Static so code outside this instance can reach them, as toHours does with the sibling
	 * screens' fields of the same names.
	 */
	public static Button buttonStartEarningOn,buttonEarningPeriod;
	public String selectStrDate;
	String currentdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
	public AlertDialog.Builder builder;
	public SimpleDateFormat sdfMonth2 = new SimpleDateFormat("dd MMMM, yyyy");
	public SimpleDateFormat sdfMonth1 = new SimpleDateFormat("MMMM dd, yyyy");
	public static EditText editUsed;
	public static EditText editTotal;
	public EditText editCarriedOver;
	public static EditText editEarningPerPeriod;
	public Double carriedOver;
	public Double earningPerPeriod;
	public String strDateStart="";
	public String strDate;
	/**
	 * Amounts in days; total is overwritten by every perPeriod call, so the value passed in the
	 * Intent only lasts until onCreate's first recalculation.
	 */
	public static Double used,total;
	/**
	 * US symbols keep the decimal point a dot, so parseOrZero can read back what is shown.
	 */
	private DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
	public Dialog dialogPeriod;
	public Double earnedOver;
	/**
	 * Period code: 0 weekly, 1 biweekly, 2 monthly, 3 annually; the same order as the picker list
	 * in openPeriod.
	 */
	public int intPeriod;
	public String textButtonPeriod;
	public ListView periodList;
	public static Context context;
	public static final String PREFS_NAME = "MyPrefs";
	public SharedPreferences pref;
	public int catStat;
	/**
	 * Each preference key ends with catStat, so every category keeps its own start date, amounts
	 * and period.
	 */
	public String keyDateStartStatsEarnLose;
	public String keyCarriedOverStatsEarnLose;
	public String keyEarningPerPeriodStatsEarnLose;
	public String keyPeriodStatsEarnLose;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setup order matters here: editTotal is looked up before any setText below fires a
		// watcher, because those watchers call perPeriod, which writes into editTotal.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.statsearnlosetodaydays);
		Intent i = getIntent();
		// Without a catStat extra the category is 1, and used falls back to 0.0.
		catStat=i.getIntExtra("catStat",1);
		used = i.getDoubleExtra("used", 0.0);
		total = i.getDoubleExtra("total", 0.0);
		keyDateStartStatsEarnLose="DATE_START"+catStat;
		
		
		// Intializing Global Context:
        context = this;

        // Restore preferences
        keyCarriedOverStatsEarnLose="CARRIED_OVER"+catStat;
        keyPeriodStatsEarnLose="PERIOD_ID_"+catStat;
        keyEarningPerPeriodStatsEarnLose="EARNING_PER_PERIOD_"+catStat;
        pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	    strDateStart = pref.getString(keyDateStartStatsEarnLose, strDateStart);
	    // Amounts are stored in hours and shown in days, so a stored 36.0 becomes 1.5 here and is
	    // multiplied by 24 again on save.
	    carriedOver = (double) pref.getFloat(keyCarriedOverStatsEarnLose, 0);
	    carriedOver=carriedOver/24;
	    earningPerPeriod = (double) pref.getFloat(keyEarningPerPeriodStatsEarnLose, 0);
	    earningPerPeriod=earningPerPeriod/24;
	    intPeriod = pref.getInt(keyPeriodStatsEarnLose, 0);
		// With no saved date the start day is today. Otherwise the saved text is year-month-day
		// with a 1-based month, so month 3 becomes Calendar index 2.
		if(strDateStart.equals("")){
    		final Calendar c= Calendar.getInstance();
    		mStartYear = c.get(Calendar.YEAR);
    		mStartMonth=c.get(Calendar.MONTH);
    		mStartDay=c.get(Calendar.DAY_OF_MONTH);
    	}else{
    		String[] arrDate = split(strDateStart,"-"); 
	    	mStartDay=Integer.valueOf(arrDate[2]);
	    	mStartMonth=Integer.valueOf(arrDate[1])-1;
	    	mStartYear=Integer.valueOf(arrDate[0]);
    	}
		settingsBdd = new SettingsBDD(this);
		settingsBdd.open();
		// Only the settings row with id 1 is read. If it is absent, both formats default to 1.
		Settings settings = settingsBdd.getSettingsWithId(1);
		settingsBdd.close();
		if(settings==null){
			settingsDateFormat=1;
			settingsTimeFormat=1;

		}else{
			settingsDateFormat=settings.getDateFormat();
			settingsTimeFormat=settings.getTimeFormat();
		}
		// Time format 1 means a 12-hour clock; any other value means 24-hour.
		if(settingsTimeFormat==1){
			settingsTime24H=false;
		}else{
			settingsTime24H=true;
		}
		buttonStartEarningOn = (Button) findViewById(R.id.buttonStartEarning);
		buttonStartEarningOn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				showDialog(START_DATE_DIALOG_ID);
			}
		});
		editUsed = (EditText) findViewById(R.id.editUsed); 
		editTotal = (EditText) findViewById(R.id.editTotal); 
		// A blank or unparsable entry counts as 0.0 and the total is recomputed. The used value is
		// not persisted.
		editUsed.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if(!s.toString().equals("")){
					used=parseOrZero(s.toString());
				}else{
					used=0.0;
				}
				perPeriod();

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		});
		editCarriedOver = (EditText) findViewById(R.id.editCarried); 
		editCarriedOver.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				if(!s.toString().equals("")){
					carriedOver=parseOrZero(s.toString());
				}else{
					carriedOver=0.0;
				}
				perPeriod();
				// The value is saved in hours, for example 1.5 days is stored as 36.0.
				SharedPreferences.Editor editor = pref.edit();
			    editor.putFloat(keyCarriedOverStatsEarnLose, carriedOver.floatValue()*24);
			    editor.commit();

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		});


		editEarningPerPeriod = (EditText) findViewById(R.id.editEarningPeriod); 
		editEarningPerPeriod.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if(!s.toString().equals("")){
					earningPerPeriod=parseOrZero(s.toString());
				}else{

					earningPerPeriod=0.0;
				}
				perPeriod();
				SharedPreferences.Editor editor = pref.edit();
			    editor.putFloat(keyEarningPerPeriodStatsEarnLose, earningPerPeriod.floatValue()*24);
			    editor.commit();


			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		});
		buttonEarningPeriod = (Button) findViewById(R.id.buttonEarningPeriod);
		buttonEarningPeriod.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				openPeriod();
			}
		});
		// The time is fixed at noon so only the date part matters when it is formatted for the
		// button.
		_cl= Calendar.getInstance();
		_cl.set(Calendar.DATE, mStartDay);
		_cl.set(Calendar.MONTH,  mStartMonth);
		_cl.set(Calendar.YEAR,mStartYear);
		_cl.set(Calendar.HOUR_OF_DAY, 12);
		_cl.set(Calendar.MINUTE, 0);
		_cl.set(Calendar.SECOND, 0);
		_cl.set(Calendar.MILLISECOND, 1);
		// Format 1 shows the month first; any other value shows the day first.
		if(settingsDateFormat==1){
			selectStrDate=sdfMonth1.format(_cl.getTime().getTime());
		}else{
			selectStrDate=sdfMonth2.format(_cl.getTime().getTime());
		}
		buttonStartEarningOn.setText(selectStrDate);
		
		// This local formatter shadows the field of the same name; both use the same pattern.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		// This setText fires the carried-over watcher, which calls perPeriod and writes the same
		// value back to preferences.
		editCarriedOver.setText(df.format(carriedOver));
		// A code outside 0 to 3 leaves textButtonPeriod unset, so the button gets no label.
		switch(intPeriod){
		case 0:
			textButtonPeriod=getResources().getString(R.string.weekly);
			break;
		case 1:
			textButtonPeriod=getResources().getString(R.string.biweekly);
			break;
		case 2:
			textButtonPeriod=getResources().getString(R.string.monthly);
			break;
		case 3:
			textButtonPeriod=getResources().getString(R.string.annually);
			break;
		}
		buttonEarningPeriod.setText(textButtonPeriod);
		editEarningPerPeriod.setText(df.format(earningPerPeriod));
		editUsed.setText(df.format(used));
		
		// Recomputes the total once more after every field has been filled.
		perPeriod();

	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only START_DATE_DIALOG_ID produces a dialog; any other id returns null.
		Dialog dialog;
		switch (id) 
		{
		case START_DATE_DIALOG_ID:
			// The dialog is built on getParent(), the activity this screen is embedded in, and
			// opens on the current start day.
			dialog = new DatePickerDialog(getParent(), 
					mStartDateSetListener, 
					mStartYear,
					mStartMonth,
					mStartDay);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}
	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mStartDateSetListener = 
		new DatePickerDialog.OnDateSetListener() 
	{
		// Stores the chosen day and saves it as year-month-day with the month shifted back to
		// 1-based. It then refreshes the total and the sibling screens' labels.
		public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) 
		{
			mStartDay = dayOfMonth;
			mStartMonth = monthOfYear;
			mStartYear = year;
			_cl= Calendar.getInstance();
			_cl.set(Calendar.DATE, mStartDay);
			_cl.set(Calendar.MONTH,  mStartMonth);
			_cl.set(Calendar.YEAR,mStartYear);
			_cl.set(Calendar.HOUR_OF_DAY, 12);
			_cl.set(Calendar.MINUTE, 0);
			_cl.set(Calendar.SECOND, 0);
			_cl.set(Calendar.MILLISECOND, 0);
			if(settingsDateFormat==1){
				selectStrDate=sdfMonth1.format(_cl.getTime().getTime());
			}else{
				selectStrDate=sdfMonth2.format(_cl.getTime().getTime());

			}
			buttonStartEarningOn.setText(selectStrDate);
			SharedPreferences.Editor editor = pref.edit();
		    editor.putString(keyDateStartStatsEarnLose, mStartYear+"-"+(mStartMonth+1)+"-"+mStartDay);
		    editor.commit();
			perPeriod();
			toHours();
		}
	};
	
	/**
	 * Shows the four period choices in a list inside an alert dialog.
	 */
	public void openPeriod(){
		dialogPeriod = new Dialog(getParent());

		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		periodList = new ListView(getParent());
		builder.setTitle(getResources().getString(R.string.select_earning_period));
		String[] arrPeriod = {getResources().getString(R.string.weekly), getResources().getString(R.string.biweekly) , getResources().getString(R.string.monthly) , getResources().getString(R.string.annually)};
		final ArrayAdapter modeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,android.R.id.text1, arrPeriod);
		periodList.setAdapter(modeAdapter);
		periodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long num) {
				// The position is also the period code, because arrPeriod follows the intPeriod
				// order.
				Object o = periodList.getItemAtPosition(position);
				pressPeriod(o.toString(),position);
				dialogPeriod.dismiss();
			}
		});
		builder.setView(periodList);
		// This replaces the plain Dialog made above, so the dismiss in the click listener closes
		// the dialog actually shown.
		dialogPeriod=builder.create();
		dialogPeriod.show();
	}
	/**
	 * Saves the chosen period code, then recomputes the total and updates the sibling screens.
	 */
	public void pressPeriod(String strPeriod,int pos){
		textButtonPeriod=strPeriod;
		buttonEarningPeriod.setText(strPeriod);
		intPeriod=pos;
		SharedPreferences.Editor editor = pref.edit();
	    editor.putInt(keyPeriodStatsEarnLose, pos);
	    editor.commit();
		perPeriod();
		toHours();
	}
	/**
	 * Counts whole days from the start day to now. The start calendar keeps the current time of
	 * day, so only full 24-hour spans count. Those days are divided by 7, 14, 30 or 365 with
	 * integer division, and the number of whole periods is multiplied by earningPerPeriod.
	 */
	public void perPeriod(){
		Calendar cal1 = Calendar.getInstance();
		cal1.set(mStartYear, mStartMonth, mStartDay);
		long milis1 = cal1.getTimeInMillis();
		long milis2 = System.currentTimeMillis();
		Double earningPlus=0.0;
		// A future start date gives a negative difference. Integer division truncates toward zero,
		// so fewer than one period of difference gives 0.
		long diffDays = (milis2 - milis1) / (24 * 60 * 60 * 1000);
		if(intPeriod==0){
			// For example, 20 days weekly gives 20/7 = 2 periods, and at 1.5 per period that adds
			// 3.0.
			earningPlus=(diffDays/7)*earningPerPeriod;
		}else if(intPeriod==1){
		    earningPlus=(diffDays/14)*earningPerPeriod;
		}else if(intPeriod==2){
			earningPlus=(diffDays/30)*earningPerPeriod;
		}else if(intPeriod==3){
			// The annual mode grants one full period right away: 100 days still gives 1 period,
			// while 800 days gives 800/365 = 2.
			if(diffDays<=365){
				earningPlus=earningPerPeriod;
			}else{
				earningPlus=(diffDays/365)*earningPerPeriod;
			}
		}

		// All three amounts are already in days. For example, 2 periods of 2 with carried 1.5 and
		// used 0.5 gives 4 + 1.5 + 0.5 = 6.00.
		total=earningPlus + carriedOver + used;
		editTotal.setText(df.format(total));
	}
	/**
	 * Returns 0.0 for text that Double.valueOf rejects, such as a lone "." or a minus sign while
	 * the user is typing.
	 */
	private static Double parseOrZero(String text){
		try{
			return Double.valueOf(text);
		}catch(NumberFormatException e){
			return 0.0;
		}
	}
	/**
	 * Rebuilds the period label from intPeriod and pushes it, with the start date text, to each
	 * sibling screen. A non-null context on a sibling is taken to mean that screen is open.
	 */
	public void toHours(){
		switch(intPeriod){
		case 0:
			textButtonPeriod=getResources().getString(R.string.weekly);
			break;
		case 1:
			textButtonPeriod=getResources().getString(R.string.biweekly);
			break;
		case 2:
			textButtonPeriod=getResources().getString(R.string.monthly);
			break;
		case 3:
			textButtonPeriod=getResources().getString(R.string.annually);
			break;
		}
		if(StatsEarnLoseTodayHours.context!=null){
			StatsEarnLoseTodayHours.buttonStartEarningOn.setText(selectStrDate);
			StatsEarnLoseTodayHours.buttonEarningPeriod.setText(textButtonPeriod);
		}
		if(StatsEarnLoseAllHours.context!=null){
			StatsEarnLoseAllHours.buttonStartEarningOn.setText(selectStrDate);
			StatsEarnLoseAllHours.buttonEarningPeriod.setText(textButtonPeriod);
		}
		if(StatsEarnLoseAllDays.context!=null){
			StatsEarnLoseAllDays.buttonStartEarningOn.setText(selectStrDate);
			StatsEarnLoseAllDays.buttonEarningPeriod.setText(textButtonPeriod);
		}
	}
	/**
	 * Splits on a literal delimiter, without regular expressions. One leading delimiter is dropped
	 * and a trailing one is appended, so "2020-3-7" becomes "2020-3-7-" and yields 3 parts. An
	 * empty input yields a single empty part.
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
	    // The first pass only counts delimiters, to size the array exactly.
	    while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
	        iOccurrences += 1;
	        iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
	    }
	    strArray = new String[iOccurrences];
	    iIndexOfInnerString = 0;
	    // The second pass copies the text between consecutive delimiters; an empty part appears
	    // for each doubled delimiter.
	    while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
	        strArray[iCounter] = strString.substring(iIndexOfInnerString, iIndexOfDelimiter);
	        iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
	        iCounter++;
	    }
	    return strArray;
	}
	  @Override
	    protected void onResume() {
	        // Sends a screen-view hit named after this class each time the screen returns to the
	        // foreground.
	        super.onResume();

	        // To track when the user comes back
	        AnalyticsApplication application = (AnalyticsApplication) getApplication();
	        Tracker mTracker = application.getDefaultTracker();
	        mTracker.setScreenName(this.getClass().getSimpleName());
	        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	    }

}
