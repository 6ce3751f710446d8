/*
 * Shows and edits an hours balance for one shift category (the "catStat" extra): used hours plus a
 * carried-over amount plus what has accrued since a chosen start date at a fixed amount per
 * period. The start date, carried-over amount, per-period amount and period choice are saved in
 * shared preferences under keys suffixed with the category, so each category keeps its own values.
 * Every edit or picker choice ends in perPeriod, which rewrites the total field. Buttons, edit
 * fields and the start date parts are static so that toDays can push the date and period labels to
 * sibling screens while they exist.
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

public class StatsEarnLoseAllHours extends Activity {

	public Dialog dialogPeriod;
	/**
	 * total is recomputed by perPeriod. carriedOver and earningPerPeriod mirror their edit fields
	 * and are saved on each change.
	 */
	public Double total, earningPerPeriod, carriedOver, earnedOver;
	/**
	 * Static, so it is shared by every instance. Set from the intent extra in onCreate, then
	 * overwritten by edits to editUsed.
	 */
	public static Double used;
	public EditText editCarriedOver;
	public int catStat, intPeriod;
	public static EditText editEarningPerPeriod, editUsed, editTotal;
	public static Button buttonStartEarningOn, buttonEarningPeriod;
	String currentdate = new SimpleDateFormat("yyyy-MM-dd")
			.format(new Date(System.currentTimeMillis()));
	public AlertDialog.Builder builder;
	public SimpleDateFormat sdfMonth2 = new SimpleDateFormat("dd MMMM, yyyy");
	public SimpleDateFormat sdfMonth1 = new SimpleDateFormat("MMMM dd, yyyy");
	public static Calendar _cl = Calendar.getInstance();
	public ListView periodList;
	public String strDate, selectStrDate, textButtonPeriod, strDateStart = "";
	static final int START_DATE_DIALOG_ID = 0;
	/**
	 * Start date parts, with a zero-based month as Calendar and DatePicker use. Read by perPeriod
	 * and the date dialog.
	 */
	public static int mStartYear;
	public static int mStartMonth;
	public static int mStartDay;
	public static Context context;
	public static boolean settingsTime24H;
	public static int settingsDateFormat, settingsTimeFormat;
	public static SettingsBDD settingsBdd;
	public static final String PREFS_NAME = "MyPrefs";
	/**
	 * Preference keys built in onCreate by appending catStat, so values for different categories
	 * never overwrite each other.
	 */
	public String keyDateStartStatsEarnLose;
	public String keyCarriedOverStatsEarnLose;
	public String keyPeriodStatsEarnLose;
	public String keyEarningPerPeriodStatsEarnLose;
	public SharedPreferences pref;
	/**
	 * Two decimals with US symbols, so the decimal separator is always '.', which Double.valueOf
	 * in the text watchers can parse back.
	 */
	private DecimalFormat df = new DecimalFormat("0.00",
			new DecimalFormatSymbols(Locale.US));
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.statsearnloseallhours);
		Intent i = getIntent();
		// The category defaults to 1, and the used and total amounts default to 0, when the extras
		// are absent.
		catStat = i.getIntExtra("catStat", 1);
		used = i.getDoubleExtra("used", 0);
		total = i.getDoubleExtra("total", 0);
		keyDateStartStatsEarnLose = "DATE_START" + catStat;
		keyCarriedOverStatsEarnLose = "CARRIED_OVER" + catStat;
		keyPeriodStatsEarnLose = "PERIOD_ID_" + catStat;
		keyEarningPerPeriodStatsEarnLose = "EARNING_PER_PERIOD_" + catStat;
		pref = getSharedPreferences(PREFS_NAME, 0);
		context = this;
		strDateStart = pref.getString(keyDateStartStatsEarnLose, strDateStart);
		// Amounts are stored as floats, so a saved value comes back with float precision only.
		carriedOver = (double) pref.getFloat(keyCarriedOverStatsEarnLose, 0f);
		earningPerPeriod = (double) pref.getFloat(
				keyEarningPerPeriodStatsEarnLose, 0f);
		intPeriod = pref.getInt(keyPeriodStatsEarnLose, 0);
		if (strDateStart.equals("")) {
			// no saved start date: use the current date
			// to initialize the date picker
			final Calendar c = Calendar.getInstance();
			mStartYear = c.get(Calendar.YEAR);
			mStartMonth = c.get(Calendar.MONTH);
			mStartDay = c.get(Calendar.DAY_OF_MONTH);
		} else {
			// Parses the "year-month-day" string written by onDateSet, which has no zero padding.
			// The saved month is one-based, so one is taken off.
			String[] arrDate = split(strDateStart, "-");
			mStartDay = Integer.valueOf(arrDate[2]);
			mStartMonth = Integer.valueOf(arrDate[1]) - 1;
			mStartYear = Integer.valueOf(arrDate[0]);
		}
		settingsBdd = new SettingsBDD(this);

		settingsBdd.open();
		// Settings are read from row id 1. A missing row falls back to format 1 for both date and
		// time.
		Settings settings = settingsBdd.getSettingsWithId(1);
		settingsBdd.close();
		if (settings == null) {
			settingsDateFormat = 1;
			settingsTimeFormat = 1;
		} else {
			settingsDateFormat = settings.getDateFormat();
			settingsTimeFormat = settings.getTimeFormat();
		}

		// Time format 1 means a 12-hour clock. Any other value means 24-hour.
		if (settingsTimeFormat == 1) {
			settingsTime24H = false;
		} else {
			settingsTime24H = true;
		}
        // capture our View elements
		buttonStartEarningOn = (Button) findViewById(R.id.buttonStartEarning);
		// add a click listener to the start date button
		buttonStartEarningOn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				showDialog(START_DATE_DIALOG_ID);
			}
		});
		
		// capture our View elements
		editUsed = (EditText) findViewById(R.id.editUsed);
		editTotal = (EditText) findViewById(R.id.editTotal);
		
		// Editing used only recomputes the total and is never saved. Used is reloaded from the
		// intent extra each time. Empty text, or text Double.valueOf cannot parse, counts as zero.
		editUsed.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    used = Double.valueOf(s.toString());
                } catch (NumberFormatException e) {
                    used = 0.0;
                }
                perPeriod();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

		editCarriedOver = (EditText) findViewById(R.id.editCarried);
		// Editing the carried-over amount recomputes the total, saves the parsed value (zero if it
		// cannot be parsed), and refreshes the labels on the sibling screens.
		editCarriedOver.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				try {
					carriedOver = Double.valueOf(s.toString());
				} catch (NumberFormatException e) {
					carriedOver = 0.0;
				}
				perPeriod();
				final SharedPreferences.Editor editor = pref.edit();
				editor.putFloat(keyCarriedOverStatsEarnLose,
						carriedOver.floatValue());
				editor.commit();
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
		// Editing the per-period amount recomputes the total and saves the value. Unparsable text
		// is stored as zero.
		editEarningPerPeriod.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				try {
					earningPerPeriod = Double.valueOf(s.toString());
				} catch (NumberFormatException e) {
					earningPerPeriod = 0.0;
				}
				perPeriod();
				final SharedPreferences.Editor editor = pref.edit();
				editor.putFloat(keyEarningPerPeriodStatsEarnLose,
						earningPerPeriod.floatValue());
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
			public void onClick(View v) {
				openPeriod();
			}
		});

		// build the start date at noon
		_cl = Calendar.getInstance();
		_cl.set(Calendar.DAY_OF_MONTH, mStartDay);
		_cl.set(Calendar.MONTH, mStartMonth);
		_cl.set(Calendar.YEAR, mStartYear);
		_cl.set(Calendar.HOUR_OF_DAY, 12);
		_cl.set(Calendar.MINUTE, 0);
		_cl.set(Calendar.SECOND, 0);
		_cl.set(Calendar.MILLISECOND, 1);
		// Date format 1 shows the month name first. Any other value shows the day first.
		if (settingsDateFormat == 1) {
			selectStrDate = sdfMonth1.format(Long.valueOf(_cl.getTime().getTime()));
		} else {
			selectStrDate = sdfMonth2.format(Long.valueOf(_cl.getTime().getTime()));
		}
		buttonStartEarningOn.setText(selectStrDate);

		// This local formatter shadows the field with the same pattern.
		DecimalFormat df = new DecimalFormat("0.00",
				new DecimalFormatSymbols(Locale.US));
		// Setting the text fires the watcher above, which calls perPeriod and toDays. That is why
		// editTotal, both buttons and selectStrDate must already be set up here. It also saves the
		// loaded value back.
		editCarriedOver.setText(df.format(carriedOver));

		// Period codes are 0 weekly, 1 biweekly, 2 monthly and 3 annually. The same codes drive
		// openPeriod, toDays and perPeriod.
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
		// Recomputes once more after all three fields are filled, so the total reflects every
		// loaded value.
		perPeriod();
		
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(final DatePicker view, final int year,
				final int monthOfYear, final int dayOfMonth) {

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
			if (settingsDateFormat == 1) {
				selectStrDate = sdfMonth1.format(Long.valueOf(_cl.getTime()
						.getTime()));
			} else {
				selectStrDate = sdfMonth2.format(Long.valueOf(_cl.getTime()
						.getTime()));
			}
			buttonStartEarningOn.setText(selectStrDate);
			// Saved as year, then the one-based month, then the day, with no padding. This matches
			// the parsing in onCreate.
			final SharedPreferences.Editor editor = pref.edit();
			editor.putString(keyDateStartStatsEarnLose, mStartYear + "-"
					+ (mStartMonth + 1) + "-" + mStartDay);
			editor.commit();

			perPeriod();
			toDays();

		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case START_DATE_DIALOG_ID:
			// The dialog uses the parent activity as its context, since this screen runs inside an
			// activity group. Any other id yields no dialog.
			return new DatePickerDialog(this.getParent(),
					mStartDateSetListener, mStartYear, mStartMonth, mStartDay);
		}
		return null;
	}

	public void openPeriod() {

		dialogPeriod = new Dialog(this.getParent());
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());

		periodList = new ListView(this.getParent());

		builder.setTitle(getResources().getString(R.string.select_earning_period));
		// The list order must match the period codes, because the clicked position is stored as
		// intPeriod.
		String[] arrPeriod = { getResources().getString(R.string.weekly),
				getResources().getString(R.string.biweekly),
				getResources().getString(R.string.monthly),
				getResources().getString(R.string.annually) };

		ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, android.R.id.text1,
				arrPeriod);

		periodList.setAdapter(modeAdapter);
		periodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object o = periodList.getItemAtPosition(position);
				// The label and the position go to pressPeriod. The position becomes the saved
				// period code.
				pressPeriod(o.toString(), position);
				dialogPeriod.dismiss();

			}
		});
		builder.setView(periodList);
		AlertDialog adialog = builder.create();
		// dialogPeriod now refers to the AlertDialog that is shown, so the item listener dismisses
		// that dialog.
		dialogPeriod = adialog;
		dialogPeriod.show();

	}

	/**
	 * Applies a chosen period: updates the button text, saves the code for this category,
	 * recomputes the total, and pushes labels to the sibling screens.
	 */
	public void pressPeriod(String name, int pos) {

		textButtonPeriod = name;
		buttonEarningPeriod.setText(name);
		intPeriod = pos;
		final SharedPreferences.Editor editor = pref.edit();
		editor.putInt(keyPeriodStatsEarnLose, pos);
		editor.commit();
		perPeriod();
		toDays();
	}

	/**
	 * Rebuilds the period label from intPeriod. It then copies that label and selectStrDate to
	 * each sibling screen whose static context is set, including this one.
	 */
	public void toDays() {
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

		if (StatsEarnLoseTodayDays.context != null) {
			StatsEarnLoseTodayDays.buttonStartEarningOn
					.setText(selectStrDate);
			StatsEarnLoseTodayDays.buttonEarningPeriod
					.setText(textButtonPeriod);
		}
		if (StatsEarnLoseAllDays.context != null) {
			StatsEarnLoseAllDays.buttonEarningPeriod.setText(textButtonPeriod);
			StatsEarnLoseAllDays.buttonStartEarningOn.setText(selectStrDate);
		}
		if (context != null) {
			StatsEarnLoseAllHours.buttonEarningPeriod.setText(textButtonPeriod);
			StatsEarnLoseAllHours.buttonStartEarningOn.setText(selectStrDate);
		}

	}

	/**
	 * Counts whole days since the start date and turns them into whole completed periods. For
	 * example, 20 days on the weekly code gives 20 / 7 = 2, so 2 × earningPerPeriod is added to
	 * used plus carriedOver.
	 */
	public void perPeriod() {
		Double earningPlus = 0D;
		Calendar cal1 = Calendar.getInstance();
		// mStartMonth is already zero-based
		cal1.set(mStartYear, mStartMonth, mStartDay);
		long milis1 = cal1.getTimeInMillis();
		long milis2 = System.currentTimeMillis();
		// Long division truncates toward zero, so partial days are dropped, and a start date in
		// the future gives zero or a negative count.
		long diffDays = (milis2 - milis1) / (24 * 60 * 60 * 1000);
		if (intPeriod == 0) {
			earningPlus = (diffDays / 7) * earningPerPeriod;
		} else if (intPeriod == 1) {
			earningPlus = (diffDays / 14) * earningPerPeriod;
		} else if (intPeriod == 2) {
			// A month is counted as 30 days here.
			earningPlus = (diffDays / 30) * earningPerPeriod;
		} else if (intPeriod == 3) {
			// The annual code credits one period for anything up to 365 days. After that it counts
			// whole years, so 400 days gives 400 / 365 = 1 period.
			if (diffDays <= 365) {
				earningPlus = earningPerPeriod;
			} else {
				earningPlus = (diffDays / 365) * earningPerPeriod;
			}
		}
		total = used + carriedOver + earningPlus;
		editTotal.setText(df.format(total));

	}

	/**
	 * Splits on a literal delimiter, not a regex, keeping empty pieces between repeated
	 * delimiters. For example, "a--b" becomes "a--b-", which splits into "a", "" and "b".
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
			throw new IllegalArgumentException(
					"Delimeter cannot be null or empty.");
		}

		// A single leading delimiter is dropped, so no empty first piece appears.
		if (strString.startsWith(strDelimiter)) {
			strString = strString.substring(strDelimiter.length());
		}

		// A trailing delimiter is added so the last piece is closed by a delimiter and caught by
		// the loops.
		if (!strString.endsWith(strDelimiter)) {
			strString += strDelimiter;
		}

		// The first pass only counts pieces, to size the array. The second pass fills it.
		while ((iIndexOfDelimiter = strString.indexOf(strDelimiter,
				iIndexOfInnerString)) != -1) {
			iOccurrences += 1;
			iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
		}

		strArray = new String[iOccurrences];

		iIndexOfInnerString = 0;
		iIndexOfDelimiter = 0;

		while ((iIndexOfDelimiter = strString.indexOf(strDelimiter,
				iIndexOfInnerString)) != -1) {
			strArray[iCounter] = strString.substring(iIndexOfInnerString,
					iIndexOfDelimiter);
			iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
			iCounter += 1;
		}

		return strArray;
	}

	/**
	 * Each time the screen resumes, a screen-view hit named after this class is sent to the
	 * application's default analytics tracker.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName(getClass().getSimpleName());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}

}
