/*
 * Shows a day-based earn/lose statistic for one category: a start date, an earning period, a rate
 * per period, carried-over and used amounts, and a computed total. onCreate reads per-category
 * values from the "MyPrefs" SharedPreferences, where amounts are kept in hours and divided by 24
 * for display. It also restores the start date, loads the date and time format through
 * SettingsDao, and wires the buttons and text watchers. Each edit or picker choice updates a field
 * and calls recalculateTotal; changes to the carried amount, rate, period and date are also
 * written back to prefs, with amounts multiplied by 24. Many fields are static, and refreshLabels
 * copies the date and period labels into other stats screens whose static context fields are set.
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

/**
 * The static fields are reachable from other stats screens without an instance. Each onCreate
 * overwrites them with this screen's values.
 */
public class StatsEarnLoseTodayDays extends BaseActivity {

	private DatePickerDialog.OnDateSetListener dateSetListener;
	/**
	 * selectedMonth is zero-based, as Calendar and DatePicker use it, while the stored date string
	 * holds it one-based.
	 */
	public static int selectedDay;
	public static int selectedMonth;
	public static int selectedYear;
	public static Button startEarningButton;
	/**
	 * A dateFormatType of 1 selects the month-first pattern; any other value selects the day-first
	 * pattern.
	 */
	public static int dateFormatType;
	public static int timeFormat;
	public static Calendar selectedCalendar = Calendar.getInstance();
	public String formattedDate;
	public SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat(
			"dd MMMM, yyyy");
	public SimpleDateFormat monthDayYearFormat = new SimpleDateFormat(
			"MMMM dd, yyyy");
	public Dialog periodDialog;
	public ListView periodListView;
	public static EditText usedEdit;
	/**
	 * usedValue is in days, comes from the intent extra "used", and is never written to prefs
	 * here.
	 */
	public static Double usedValue;
	public String periodName;
	public static Button earningPeriodButton;
	/**
	 * periodId is 0 for weekly, 1 for biweekly, 2 for monthly and 3 for annually, which matches
	 * the option order in showPeriodDialog.
	 */
	public int periodId;
	public EditText carriedEdit;
	public Double carriedOver;
	public static EditText earningPeriodEdit;
	public Double earningPerPeriod;
	public SharedPreferences prefs;
	public String dateStartKey;
	public String earningPerPeriodKey;
	public String storedDate = "";
	public Double totalValue;
	public static EditText totalEdit;
	private DecimalFormat decimalFormat = new DecimalFormat("0.00",
			new DecimalFormatSymbols(Locale.US));
	public static Context activeContext;
	public static boolean is24Hour;
	public String carriedOverKey;
	public String periodIdKey;
	public static SettingsDao settingsDao;
	public int statCategory;
	String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(
			System.currentTimeMillis()));

	// Show dialog for period
	public void showPeriodDialog() {

		// The item listener reads periodDialog when it is clicked, so it dismisses the dialog
		// later assigned from builder.create(), not this Dialog.
		periodDialog = new Dialog(getParent());

		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());

		periodListView = new ListView(getParent());

		builder.setTitle(getResources().getString(R.string.select_earning_period));

		// The array order defines periodId, because the clicked position is stored as the id.
		String[] periodOptions = {
				getResources().getString(R.string.weekly),
				getResources().getString(R.string.biweekly),
				getResources().getString(R.string.monthly),
				getResources().getString(R.string.annually) };

		ArrayAdapter<String> periodAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, android.R.id.text1,
				periodOptions);
		periodListView.setAdapter(periodAdapter);

		periodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object listItem = periodListView.getItemAtPosition(position);

				selectPeriod(listItem.toString(), position);
				periodDialog.dismiss();
			}
		});
		builder.setView(periodListView);

		periodDialog = builder.create();
		periodDialog.show();
	}

	// Recalculate total
	public void recalculateTotal() {

		// Calculate current value
		Calendar cAfterCurrent = Calendar.getInstance();

		// Only the date is set, so the time of day stays at now and the difference from now comes
		// out close to whole days. For example, a start date twenty days back gives diffDays 20.
		cAfterCurrent.set(selectedYear, selectedMonth, selectedDay);

		long timeStart = cAfterCurrent.getTimeInMillis();
		long timeCurrent = System.currentTimeMillis();

		// 86,400,000 ms per day; rounding takes out a daylight-saving hour.
		long diffDays = Math.round((timeCurrent - timeStart) / (1000.0 * 60 * 60 * 24));

		Double earningSinceStart = 0.0;

		// Only whole elapsed periods are counted (integer division)
		// Weekly
		if (periodId == 0) {
			// A start date in the future makes diffDays negative. For example, -10 / 7 is -1,
			// which gives a negative amount.
			earningSinceStart = (diffDays / 7L) * earningPerPeriod;
		}
		// Bi-week
		else if (periodId == 1) {
			earningSinceStart = (diffDays / 14L) * earningPerPeriod;
		}
		// Monthly
		else if (periodId == 2) {
			earningSinceStart = (diffDays / 30L) * earningPerPeriod;
		}
		// Yearly
		else if (periodId == 3) {

			// The annual case credits one full period for anything up to 365 days, including zero
			// or negative days. Beyond that it counts whole years, so 400 days gives 1 and 800
			// days gives 2.
			if (diffDays <= 365) {
				earningSinceStart = earningPerPeriod;
			} else {
				earningSinceStart = (diffDays / 365L) * earningPerPeriod;
			}
		}

		// Only whole periods count, and the rate is already in days. Example: weekly, rate 2 (48
		// hours stored), 20 days elapsed gives 20 / 7 = 2 periods, 2 * 2 = 4, plus carried 1.5 and
		// used 0.5 gives 6.00.
		totalValue = earningSinceStart + carriedOver + usedValue;
		// The two-decimal format uses US symbols, so 6.0 is shown as "6.00" with a dot in every
		// locale.
		totalEdit.setText(decimalFormat.format(totalValue));
	}

	// Period selected
	public void selectPeriod(String selectedPeriod, int position) {
		periodName = selectedPeriod;
		earningPeriodButton.setText(selectedPeriod);
		periodId = position;
		// The period is saved before recalculating, so reopening the screen restores the choice
		// made here.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(periodIdKey, position);
		editor.commit();
		recalculateTotal();
		refreshLabels();
	}

	// Update the date and period labels of the other open stats screens
	public void refreshLabels() {
		// The name is rebuilt from resources by id. An id outside 0 to 3 leaves the previous
		// periodName in place.
		switch (periodId) {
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

		// Each other screen is updated only while its static context field is non-null. Its static
		// buttons then receive this screen's date text and period name.
		if (StatsEarnLoseTodayHours.context != null) {
			StatsEarnLoseTodayHours.dateButton.setText(formattedDate);
			StatsEarnLoseTodayHours.periodButton.setText(periodName);
		}

		if (StatsEarnLoseAllHours.activeContext != null) {
			StatsEarnLoseAllHours.startEarningButton.setText(formattedDate);
			StatsEarnLoseAllHours.earningPeriodButton.setText(periodName);
		}
		if (StatsEarnLoseAllDays.activeContext != null) {
			StatsEarnLoseAllDays.dateButton.setText(formattedDate);

			StatsEarnLoseAllDays.earningPeriodButton.setText(periodName);

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statsearnlosetodaydays);
		Intent intent = getIntent();
		// The category defaults to 1 and is appended to every prefs key, so each category keeps
		// its own stored values. The key strings are used exactly as written, so existing stored
		// data stays readable.
		statCategory = intent.getIntExtra("catStat", 1);
		usedValue = intent.getDoubleExtra("used", 0.0);
		// The total from the intent is replaced when recalculateTotal runs at the end of onCreate.
		totalValue = intent.getDoubleExtra("total", 0.0);

		dateStartKey = "DATE_START" + statCategory;
		activeContext = this;
		carriedOverKey = "CARRIED_OVER" + statCategory;
		periodIdKey = "PERIOD_ID_" + statCategory;
		earningPerPeriodKey = "EARNING_PER_PERIOD_" + statCategory;

		prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		storedDate = prefs.getString(dateStartKey, storedDate);
		// Stored as hours, shown as days
		carriedOver = Double.valueOf(prefs.getFloat(carriedOverKey, 0));

		// Prefs hold hours and the screen shows days, so a stored 36 is shown as 1.50. The
		// watchers multiply what the user types by 24 again before saving.
		carriedOver = (carriedOver / 24.0);

		// The stored rate is also in hours. It is divided by 24 on the next line, so a stored 48
		// becomes a rate of 2.00 days.
		earningPerPeriod = Double.valueOf(prefs.getFloat(earningPerPeriodKey, 0));	
		earningPerPeriod = earningPerPeriod / 24.0;		
		periodId = prefs.getInt(periodIdKey, 0);

		// An empty string means no start date was ever saved, so today is used and diffDays starts
		// at 0.
		if (storedDate.equals("")) {
			Calendar c = Calendar.getInstance();
			selectedYear = c.get(Calendar.YEAR);
			selectedMonth = c.get(Calendar.MONTH);
			selectedDay = c.get(Calendar.DAY_OF_MONTH);
		} else {
			// The split expects year-month-day with a one-based month, as onDateSet writes it. The
			// month therefore has 1 subtracted to get Calendar's zero-based value.
			String[] splittedDate = AppUtils.splitString(storedDate, "-");
			selectedDay = Integer.valueOf(splittedDate[2]);
			selectedMonth = Integer.valueOf(splittedDate[1]) - 1;
			selectedYear = Integer.valueOf(splittedDate[0]);
		}


		settingsDao = new SettingsDao(this);
		settingsDao.openDatabase();

		// Settings row 1 supplies the formats. When it is missing, both formats fall back to 1.
		Settings2 settings = settingsDao.getSettings(1);
		settingsDao.close();

		if(settings == null) {
			dateFormatType = 1;
			timeFormat = 1;

		} else {
			dateFormatType = settings.getDateFormat();
			timeFormat = settings.getTimeFormat();
		}


		if (timeFormat == 1) {
			is24Hour = false;
		} else {
			is24Hour = true;
		}

		// Date button
		startEarningButton = (Button) findViewById(R.id.buttonStartEarning);
		startEarningButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Id 0 is the only id onCreateDialog handles, and it builds the date picker.
				showDialog(0);
			}
		});

		usedEdit = (EditText) findViewById(R.id.editUsed);
		// The used field is shown formatted, but its watcher only recalculates and does not
		// persist.
		usedEdit.setText(decimalFormat.format(usedValue));

		totalEdit = (EditText) findViewById(R.id.editTotal);

		usedEdit.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

				// Empty text counts as 0. Other text that does not parse as a double is ignored.
				if (s.toString().equals("")) {
					usedValue = 0.0;
				} else {
					try {
						usedValue = Double.valueOf(s.toString());
					} catch (NumberFormatException e) {
						return;
					}
				}
				recalculateTotal();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
		});

		carriedEdit = (EditText) findViewById(R.id.editCarried);
		carriedEdit.setText(decimalFormat.format(carriedOver));

		// This watcher stores the carried amount back in hours, so typing 1.5 saves 36.
		carriedEdit.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

				// Text that does not parse returns before the prefs write, so the last valid value
				// stays stored.
				if (!s.toString().equals("")) {
					try {
						carriedOver = Double.valueOf(s.toString());
					} catch (NumberFormatException e) {
						return;
					}
				} else {
					carriedOver = 0.0;
				}

				recalculateTotal();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putFloat(carriedOverKey, Float.valueOf(carriedOver.floatValue() * 24));
				editor.commit();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
		});

		earningPeriodEdit = (EditText) findViewById(R.id.editEarningPeriod);
		earningPeriodEdit.setText(decimalFormat.format(earningPerPeriod));

		// The rate watcher follows the same pattern as the carried watcher: typing 2 recalculates
		// the total and saves 48 hours.
		earningPeriodEdit.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

				if (!s.toString().equals("")) {
					try {
						earningPerPeriod = Double.valueOf(s.toString());
					} catch (NumberFormatException e) {
						return;
					}
				} else {
					earningPerPeriod = 0.0;
				}

				recalculateTotal();

				SharedPreferences.Editor editor = prefs.edit();
				editor.putFloat(earningPerPeriodKey, Float.valueOf(earningPerPeriod.floatValue() * 24));
				editor.commit();

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}
		});

		// Period button
		earningPeriodButton = (Button) findViewById(R.id.buttonEarningPeriod);

		earningPeriodButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showPeriodDialog();
			}
		});

		// Date picker
		dateSetListener = new DatePickerDialog.OnDateSetListener() {

			// The picker reports a zero-based month, which is stored straight into selectedMonth.
			public void onDateSet(DatePicker datePicker, int year, int month,
								  int day) {
				selectedDay = day;
				selectedMonth = month;
				selectedYear = year;

				selectedCalendar = Calendar.getInstance();
				selectedCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
				selectedCalendar.set(Calendar.MONTH, selectedMonth);
				selectedCalendar.set(Calendar.YEAR, selectedYear);
				// selectedCalendar is used only to format the label. recalculateTotal works from
				// selectedYear, selectedMonth and selectedDay instead.
				selectedCalendar.set(Calendar.HOUR_OF_DAY, 12);
				selectedCalendar.set(Calendar.MINUTE, 0);
				selectedCalendar.set(Calendar.SECOND, 0);
				selectedCalendar.set(Calendar.MILLISECOND, 0);

				if (dateFormatType == 1) {
					formattedDate = monthDayYearFormat.format(selectedCalendar
							.getTime().getTime());
				} else {
					formattedDate = dayMonthYearFormat.format(selectedCalendar
							.getTime().getTime());
				}

				startEarningButton.setText(formattedDate);

				SharedPreferences.Editor editor = prefs.edit();
				// The date is written unpadded with a one-based month, the form onCreate parses
				// back.
				editor.putString(dateStartKey, selectedYear + "-"
						+ (selectedMonth + 1) + "-" + selectedDay);
				editor.commit();

				recalculateTotal();
				refreshLabels();
			}
		};

		// This repeats the onDateSet label building for the restored date. The millisecond
		// differs, but that does not affect the formatted label.
		selectedCalendar = Calendar.getInstance();
		selectedCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
		selectedCalendar.set(Calendar.MONTH, selectedMonth);
		selectedCalendar.set(Calendar.YEAR, selectedYear);
		selectedCalendar.set(Calendar.HOUR_OF_DAY, 12);
		selectedCalendar.set(Calendar.MINUTE, 0);
		selectedCalendar.set(Calendar.SECOND, 0);
		selectedCalendar.set(Calendar.MILLISECOND, 1);

		if (dateFormatType == 1) {
			formattedDate = monthDayYearFormat.format(selectedCalendar
					.getTime().getTime());
		} else {
			formattedDate = dayMonthYearFormat.format(selectedCalendar
					.getTime().getTime());
		}

		startEarningButton.setText(formattedDate);

		// This mirrors the switch in refreshLabels but does not touch the other screens during
		// creation.
		switch (periodId) {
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

		// The total is computed from the restored prefs and the intent's used value.
		recalculateTotal();

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case 0:
			// The picker uses getParent() as its context and opens at the current selection.
			return new DatePickerDialog(getParent(), dateSetListener,
					selectedYear, selectedMonth, selectedDay);
		}
		// Any id other than 0 has no dialog.
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
