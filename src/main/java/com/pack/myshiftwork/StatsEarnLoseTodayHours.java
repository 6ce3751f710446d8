/*
 * Shows a running hours balance for one statistics category: the "used" value passed in, plus a
 * carried-over amount, plus earnings for each completed period since a chosen start date. onCreate
 * restores the start date, carried-over amount, period choice and earning per period from shared
 * preferences. Their keys end with the category number. It then wires text watchers, a date picker
 * and a period list, so each edit recomputes the total in perPeriod and saves the setting back.
 * Views and several values are static, and toDays copies the start date and period labels onto
 * sibling statistics screens whose static context is set.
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

public class StatsEarnLoseTodayHours extends Activity {
	/**
	 * Static, so code outside this instance can reach it; toDays treats the matching static
	 * context of each sibling screen as the sign that the screen exists.
	 */
	public static Context context;
	public static EditText editUsed;
	public static EditText editTotal;
	public static EditText editEarningPerPeriod;
	public EditText editCarriedOver;
	public static Button buttonStartEarningOn;
	public static Button buttonEarningPeriod;
	public Dialog dialogPeriod;
	public AlertDialog.Builder builder;
	public ListView periodList;
	
	public static final String PREFS_NAME = "MyPrefs";
	public SharedPreferences pref;
	/**
	 * Keys for the four saved settings; onCreate appends catStat, so each category keeps its own
	 * values in the same MyPrefs file.
	 */
	public String keyDateStartStatsEarnLose;
	public String keyCarriedOverStatsEarnLose;
	public String keyPeriodStatsEarnLose;
	public String keyEarningPerPeriodStatsEarnLose;
	
	public static SettingsBDD settingsBdd;
	public  static  int settingsDateFormat;
	public  static  int settingsTimeFormat;
	public  static boolean settingsTime24H;
	String currentdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));//init current date 
	/**
	 * Two display patterns for the start date button: sdfMonth1 is used when the date format
	 * setting is 1, sdfMonth2 otherwise.
	 */
	public SimpleDateFormat sdfMonth2 = new SimpleDateFormat("dd MMMM, yyyy");
	public SimpleDateFormat sdfMonth1 = new SimpleDateFormat("MMMM dd, yyyy");
	/**
	 * Saved start date as year-month-day with a 1-based, unpadded month; when nothing is saved,
	 * onCreate falls back to today.
	 */
	public String strDateStart="";
	public String selectStrDate;
	public String strDate;
	/**
	 * Noon on the start date, rebuilt whenever the start date changes; in this class it only feeds
	 * the formatted button label.
	 */
	public static Calendar _cl=Calendar.getInstance();
	static final int START_DATE_DIALOG_ID = 0;
	/**
	 * Calendar fields of the start date; the month is 0-based as Calendar uses it, while the saved
	 * string holds it 1-based.
	 */
	public static int mStartDay;
	public static int mStartMonth;
	public static int mStartYear;
	public Double earnedOver;
	public Double carriedOver;
	public Double earningPerPeriod;
	public static Double used;
	public Double total;
	public int catStat;
	/**
	 * Index 0 to 3 for weekly, biweekly, monthly, annually, matching the list order in openPeriod
	 * and the divisors in perPeriod.
	 */
	public int intPeriod;
	public String textButtonPeriod;
	
	/**
	 * US symbols keep a dot as the decimal separator, so text written into the fields parses back
	 * with Double.valueOf in any locale.
	 */
	private DecimalFormat df = new DecimalFormat("0.00",
			new DecimalFormatSymbols(Locale.US));
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statsearnlosetodayhours);
		
		Intent i = getIntent();
		// Missing extras default to category 1 and to 0 for the incoming used and total.
		catStat = i.getIntExtra("catStat", 1);
		used = i.getDoubleExtra("used", 0.00);
		total = i.getDoubleExtra("total", 0.00);
		
		keyDateStartStatsEarnLose = "DATE_START"+catStat;
		keyCarriedOverStatsEarnLose = "CARRIED_OVER"+catStat;
		keyPeriodStatsEarnLose = "PERIOD_ID_"+catStat;
		keyEarningPerPeriodStatsEarnLose = "EARNING_PER_PERIOD_"+catStat;
		pref = getSharedPreferences(PREFS_NAME, 0);
		context = this;
		
		strDateStart = pref.getString(keyDateStartStatsEarnLose, strDateStart);
		// Preferences hold floats, so the carried-over and per-period amounts come back with float
		// precision only.
		carriedOver = (double)pref.getFloat(keyCarriedOverStatsEarnLose, 0);
		earningPerPeriod = (double)pref.getFloat(keyEarningPerPeriodStatsEarnLose, 0);
		intPeriod = pref.getInt(keyPeriodStatsEarnLose, 0);
		
		if (strDateStart.equals("")) {
			// getting current date
			final Calendar c = Calendar.getInstance();
			mStartYear = c.get(Calendar.YEAR);
			mStartMonth = c.get(Calendar.MONTH);
			mStartDay = c.get(Calendar.DAY_OF_MONTH);
		} else {
			// The saved form is year-month-day, so part 0 is the year, part 1 the 1-based month
			// and part 2 the day; a saved Y-3-7 gives day 7 and month index 2.
			String[] arrDate = split(strDateStart, "-"); // date che viene dal calendario
			mStartDay = Integer.valueOf(arrDate[2]);
			mStartMonth = (Integer.valueOf(arrDate[1])) - 1;
			mStartYear = Integer.valueOf(arrDate[0]);
		}		

		// get date and time format from settings
		settingsBdd = new SettingsBDD(this);
		settingsBdd.open();
		Settings settings = settingsBdd.getSettingsWithId(1);
		settingsBdd.close();
		// Without a settings row with id 1, both formats fall back to 1, which selects the
		// month-first date pattern and 12-hour time.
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
                    // onCreateDialog builds this picker set to today's date, not to the saved
                    // start date.
                    showDialog(START_DATE_DIALOG_ID); // apre il calendario
			}
		});
		
		editUsed = (EditText) findViewById(R.id.editUsed);
		editTotal = (EditText) findViewById(R.id.editTotal);
    	// Each watcher treats empty text, or text that does not yet parse as a decimal number, as 0.
    	editUsed.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (!s.toString().equals("")) {
					used = parseOrZero(s.toString());
				} else {
					used = 0.00;
				}
				// Only the total is recomputed; used is not saved, so on the next launch it comes
				// from the intent again.
				perPeriod();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		
		editCarriedOver = (EditText) findViewById(R.id.editCarried);
		editCarriedOver.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (!s.toString().equals("")) {
					carriedOver = parseOrZero(s.toString());
				} else {
					carriedOver = 0.00;
				}
				perPeriod();
				// save the value of carried over
				SharedPreferences.Editor editor = pref.edit();
				editor.putFloat(keyCarriedOverStatsEarnLose, carriedOver.floatValue());
				// commit writes synchronously, once for every text change.
				editor.commit();
				// Runs here too, so the setText on this field in onCreate also refreshes the
				// sibling screens' labels.
				toDays();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		
		editEarningPerPeriod = (EditText) findViewById(R.id.editEarningPeriod);
		editEarningPerPeriod.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (!s.toString().equals("")) {
					earningPerPeriod = parseOrZero(s.toString());
				} else {
					earningPerPeriod = 0.00;
				}
				perPeriod();
				// save the value of earning per period
				SharedPreferences.Editor editor = pref.edit();
				editor.putFloat(keyEarningPerPeriodStatsEarnLose, earningPerPeriod.floatValue());
				editor.commit();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		
		buttonEarningPeriod = (Button) findViewById(R.id.buttonEarningPeriod);
		buttonEarningPeriod.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openPeriod();
			}
		});
		
		// Set to noon on the start date; only the date part is shown on the button.
		_cl=Calendar.getInstance();
		_cl.set(Calendar.DAY_OF_MONTH, mStartDay);
		_cl.set(Calendar.MONTH, mStartMonth);
		_cl.set(Calendar.YEAR, mStartYear);
		_cl.set(Calendar.HOUR_OF_DAY, 12);
		_cl.set(Calendar.MINUTE, 0);
		_cl.set(Calendar.SECOND, 0);
		_cl.set(Calendar.MILLISECOND, 1);
		if (settingsDateFormat == 1) {
			selectStrDate = sdfMonth1.format(_cl.getTime().getTime());
		} else {
			selectStrDate = sdfMonth2.format(_cl.getTime().getTime());
		}
		buttonStartEarningOn.setText(selectStrDate);
		
		DecimalFormat df = new DecimalFormat("0.00",
				new DecimalFormatSymbols(Locale.US));
		// Setting the text fires the watcher attached above, which saves the value again and calls
		// toDays; selectStrDate is computed first so that call copies a real label.
		editCarriedOver.setText(df.format(carriedOver));
		// An index outside 0 to 3 leaves textButtonPeriod unset for the button below.
		switch (intPeriod) {
		case 0:
			textButtonPeriod = this.getResources().getString(R.string.weekly);
			break;
		case 1:
			textButtonPeriod = this.getResources().getString(R.string.biweekly);
			break;
		case 2:
			textButtonPeriod = this.getResources().getString(R.string.monthly);
			break;
		case 3:
			textButtonPeriod = this.getResources().getString(R.string.annually);
			break;
		default:
			break;
		}
		buttonEarningPeriod.setText(textButtonPeriod);
		
		editEarningPerPeriod.setText(df.format(earningPerPeriod));
		// Each setText fires its watcher, which recomputes the total; the final perPeriod call
		// fills editTotal once every value is loaded.
		editUsed.setText(df.format(used));
		perPeriod();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// The picker starts on the current date rather than the saved start date.
		final Calendar c = Calendar.getInstance();
		int _cYear = c.get(Calendar.YEAR);
		int _cMonth = c.get(Calendar.MONTH);
		int _cDay = c.get(Calendar.DAY_OF_MONTH);
		switch (id) {
		case START_DATE_DIALOG_ID:
			// Built on the parent activity's context, so this screen expects to run inside a
			// parent activity such as a tab group.
			dialog = new DatePickerDialog(this.getParent(),
					mStartDateSetListener, _cYear, _cMonth, _cDay);
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Applies a picked date: updates the start fields and button label, saves the date, recomputes
	 * the total and copies the labels to sibling screens.
	 */
	private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mStartDay = dayOfMonth;
			mStartMonth = monthOfYear;
			mStartYear = year;
			// select start date
			_cl = Calendar.getInstance();
			_cl.set(Calendar.DAY_OF_MONTH, mStartDay);
			_cl.set(Calendar.MONTH, mStartMonth);
			_cl.set(Calendar.YEAR, mStartYear);
			_cl.set(Calendar.HOUR_OF_DAY, 12);
			_cl.set(Calendar.MINUTE, 0);
			_cl.set(Calendar.SECOND, 0);
			_cl.set(Calendar.MILLISECOND, 0);
			if (settingsDateFormat == 1) {
				selectStrDate = sdfMonth1.format(_cl.getTime().getTime());
			} else {
				selectStrDate = sdfMonth2.format(_cl.getTime().getTime());
			}
			buttonStartEarningOn.setText(selectStrDate);
			SharedPreferences.Editor editor = pref.edit();
			// monthOfYear is 0-based, hence the +1; onCreate subtracts 1 when it reads the value
			// back.
			editor.putString(keyDateStartStatsEarnLose, mStartYear + "-" + (mStartMonth+1) + "-" + mStartDay);
			editor.commit();
			perPeriod();
			toDays();
		}
	};
	
	/**
	 * Shows the four periods in a list dialog; a row's position is the index that pressPeriod
	 * stores.
	 */
	public void openPeriod() {
		dialogPeriod = new Dialog(this.getParent());
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		periodList = new ListView(this.getParent());
		builder.setTitle(this.getResources().getString(R.string.select_earning_period));
		
		final String[] arrPeriod;
		arrPeriod = new String[4];
		arrPeriod[0] = this.getResources().getString(R.string.weekly);
		arrPeriod[1] = this.getResources().getString(R.string.biweekly);
		arrPeriod[2] = this.getResources().getString(R.string.monthly);
		arrPeriod[3] = this.getResources().getString(R.string.annually);
		
		ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_list_item_1, android.R.id.text1, arrPeriod);
		
		periodList.setAdapter(modeAdapter);
		
		periodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Object o = periodList.getItemAtPosition(position);
				// The position serves as the period index 0 to 3 that perPeriod and toDays read.
				pressPeriod(o.toString(), position);
				dialogPeriod.dismiss();
			}
		});
		builder.setView(periodList);
		dialogPeriod = builder.create();
        dialogPeriod.show();
	}
	
	/**
	 * Keeps the chosen label and index, saves the index under the category key, then recomputes
	 * the total and updates sibling screens.
	 */
	public void pressPeriod(String strPeriod, int pos) {
		textButtonPeriod = strPeriod;
		buttonEarningPeriod.setText(strPeriod);
		//save value preferences
		intPeriod = pos;
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(keyPeriodStatsEarnLose, pos);
		editor.commit();
		
		perPeriod();
		toDays();
	}
	
	/**
	 * Only refreshes labels: rebuilds the period label from intPeriod and copies it and
	 * selectStrDate onto the two buttons of each sibling screen whose static context is set.
	 */
	public void toDays() {
		switch (intPeriod) {
			case 0:
				textButtonPeriod = this.getResources().getString(R.string.weekly);
				break;
			case 1:
				textButtonPeriod = this.getResources().getString(R.string.biweekly);
				break;
			case 2:
				textButtonPeriod = this.getResources().getString(R.string.monthly);
				break;
			case 3:
				textButtonPeriod = this.getResources().getString(R.string.annually);
				break;
			default:
				break;
		}
		if(StatsEarnLoseTodayDays.context != null) {
			StatsEarnLoseTodayDays.buttonStartEarningOn.setText(selectStrDate);
			StatsEarnLoseTodayDays.buttonEarningPeriod.setText(textButtonPeriod);
		}
		if(StatsEarnLoseAllDays.context != null) {
			StatsEarnLoseAllDays.buttonEarningPeriod.setText(textButtonPeriod);
			StatsEarnLoseAllDays.buttonStartEarningOn.setText(selectStrDate);
		}
		if(StatsEarnLoseAllHours.context != null) {
			StatsEarnLoseAllHours.buttonEarningPeriod.setText(textButtonPeriod);
			StatsEarnLoseAllHours.buttonStartEarningOn.setText(selectStrDate);
		}
	}
	
	/**
	 * Counts whole days from the start date to now and credits earningPerPeriod for each completed
	 * period; with weekly periods, 20 days give 20/7 = 2 periods, and at 8.0 per period that adds
	 * 16.0 to used plus carriedOver.
	 */
	public void perPeriod() {
        Calendar cal1 = Calendar.getInstance();
        // Only the date fields are set and the time of day stays at the current time, so the
        // difference to now is close to a whole number of days.
        cal1.set(mStartYear, mStartMonth, mStartDay);
        long milis1 = cal1.getTimeInMillis();
        long milis2 = System.currentTimeMillis();
        // Long division truncates, so a partial day or period counts as none, and a future start
        // date gives zero or a negative count.
        long diffDays = (milis2 - milis1) / (24 * 60 * 60 * 1000);
        Double earningPlus = 0.00;
        if(intPeriod == 0) {
        	earningPlus = (diffDays/7) * earningPerPeriod;
        } else if (intPeriod == 1) {
        	earningPlus = (diffDays/14) * earningPerPeriod;
        } else if (intPeriod == 2) {
        	earningPlus = (diffDays/30) * earningPerPeriod;
        } else if (intPeriod == 3) {
        	// The annual case credits one full period for any count up to 365, day 0 included, and
        	// whole years beyond; 400 days give 400/365 = 1 period.
        	if (diffDays <= 365) {
            	earningPlus = earningPerPeriod;
            } else {
            	earningPlus = (diffDays/365) * earningPerPeriod;
            }
        }
        total = used + carriedOver + earningPlus;
        editTotal.setText(df.format(total)+"");
	}
	
	/**
	 * Returns 0 for text that Double.valueOf rejects, such as a lone minus sign while the user is
	 * still typing.
	 */
	private static double parseOrZero(String text) {
		try {
			return Double.valueOf(text);
		} catch (NumberFormatException e) {
			return 0.00;
		}
	}
	
	/**
	 * Drops one leading delimiter and appends one if the text does not end with it; a first pass
	 * counts pieces to size the array and a second fills it. 'a-b-c' becomes 'a-b-c-' and gives a,
	 * b, c; 'a--b' keeps an empty middle piece; an empty string gives one empty piece.
	 */
	public static String[] split (String strString, String strDelimiter) {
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

	    while ((iIndexOfDelimiter= strString.indexOf(strDelimiter,iIndexOfInnerString )) != -1) {
	        iOccurrences += 1;  
	        iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
	    }
	        
	    String[] strArray = new String[iOccurrences];
	    iIndexOfInnerString = 0;
	    iIndexOfDelimiter = 0;
	                                
	    while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
	        strArray[iCounter] = strString.substring(iIndexOfInnerString, iIndexOfDelimiter);                          
	        iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
	        iCounter += 1;
	    }

	    return strArray;
	}
	
	/**
	 * Reports a screen view under this class's simple name each time the activity resumes.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        
        // Get tracker.
        Tracker tracker = ((AnalyticsApplication) this.getApplication()).getDefaultTracker();

        // Set screen name.
        tracker.setScreenName(this.getClass().getSimpleName());

        // Send a screen view.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
