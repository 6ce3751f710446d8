/*
 * Screen that collects a holiday's name, a show/hide choice, a recurring flag and a date, then
 * stores them as a new Holiday row. onCreate reads the date-format setting from the settings row
 * with id 1, wires the buttons and shows today's date. The date picker dialog writes mYear, mMonth
 * and mDay through mDateSetListener, and updateTimeDisplay re-renders the label. save() turns the
 * widgets into codes, rejects an empty name, inserts the holiday, refreshes the holiday list,
 * closes the screen and signals the backup manager when it is available. Several widgets and
 * values are static, so they are shared by every instance of this class.
 */
package com.pack.myshiftwork;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class CreateHoliday extends AppCompatActivity {

	/**
	 * Static and assigned in onCreate, so it refers to the most recently created instance.
	 */
	private static Context context;
	private static HolidayBDD holidayBdd;
	/**
	 * Passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	static final int DATE_DIALOG_ID = 0;

	private Button buttonCancel, buttonSave;
	private LinearLayout lineWas;
	private LinearLayout lineHoliday;
	private LinearLayout lineDelete;
	private static EditText txtName;
	private static RadioButton showHoliday0;
	private static RadioButton showHoliday1;
	private TextView labelTitle;
	private TextView labelWas;
	/**
	 * Visibility code stored with the holiday: 1 when showHoliday0 is checked at save time, 2 when
	 * showHoliday1 is, and 0 only if neither is checked.
	 */
	private static int selectedShowHide;
	private static CheckBox chkRecurring;
	/**
	 * Set by save() to 1 when the recurring checkbox is checked, otherwise 0.
	 */
	private static int recurring;
	private Calendar c;
	private String currentdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
	private Button mPickDate;
	private TextView mDate;
	/**
	 * The picked date; mMonth is zero-based, as Calendar and DatePickerDialog use it, so save()
	 * adds 1.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private String strDate;
	private String sDate;
	/**
	 * True unless the stored date format is 1; it selects day-before-month display.
	 */
	private boolean settingsDayMonthYear;
	private int intSettingsDate;

	private static final SimpleDateFormat sdfMonth = new SimpleDateFormat("MMMM yyyy");
	private static final SimpleDateFormat strMonth = new SimpleDateFormat("MMMM");

	public static SettingsBDD settingsBdd;

	private static Holiday holiday;

	/**
	 * Null until the first onCreate probes WrapBackupManager; because it is static, the probe runs
	 * once per process.
	 */
	private static Boolean backupManagerAvailable = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editholiday);
		context = this;

		// Any Throwable from the probe, including an Error, is caught and recorded as false, so
		// the screen still opens.
		if (backupManagerAvailable == null) {
			try {
				WrapBackupManager.checkAvailable();
				backupManagerAvailable = true;
			} catch (Throwable t) {
				backupManagerAvailable = false;
			}
		}

		recurring = 0;

		settingsBdd = new SettingsBDD(context);
		settingsBdd.open();
		// The settings store is opened and closed around this single read.
		Settings settings = settingsBdd.getSettingsWithId(1);
		settingsBdd.close();

		intSettingsDate = settings.getDateFormat();
		if(intSettingsDate == 1) {
			settingsDayMonthYear = false;
		}
		else {
			settingsDayMonthYear = true;
		}

		holidayBdd = new HolidayBDD(context);

		selectedShowHide = 0;

		labelTitle = (TextView) findViewById(R.id.labelTitle);
		labelTitle.setText(context.getResources().getString(R.string.create_an_holiday));

		lineDelete = (LinearLayout) findViewById(R.id.lineDelete);
		lineDelete.setVisibility(View.GONE);

		lineWas = (LinearLayout) findViewById(R.id.lineWas);
		labelWas = (TextView) findViewById(R.id.labelWas);

		lineHoliday = (LinearLayout) findViewById(R.id.lineHoliday);
		txtName = (EditText) findViewById(R.id.txtName);

		showHoliday0 = (RadioButton) findViewById(R.id.showHoliday0);
		// Checked by default, so a save without touching the radio buttons stores code 1.
		showHoliday0.setChecked(true);
		showHoliday1 = (RadioButton) findViewById(R.id.showHoliday1);

		chkRecurring = (CheckBox) findViewById(R.id.recurring);

		mDate = (TextView) findViewById(R.id.txtDate);
		mPickDate = (Button) findViewById(R.id.pickDate);

		buttonSave = (Button) findViewById(R.id.buttonSave);
		buttonSave.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						save();
					}
				});

		buttonCancel = (Button) findViewById(R.id.buttonCancel);
		buttonCancel.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		mPickDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		// get the current date

		c = Calendar.getInstance();
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		// For day 5 of March, day-first text is "5 March, <year>" and otherwise "March 5, <year>";
		// strDate keeps the same text, and the month name follows the default locale.
		if(settingsDayMonthYear) {
			mDate.setText(new StringBuilder().append(mDay).append(" ").append(strMonth.format(c.getTime())).append(", ").append(mYear));
			strDate = mDay + " " + strMonth.format(c.getTime()) +", "+ mYear;
		}
		else {
			mDate.setText(new StringBuilder().append(strMonth.format(c.getTime())).append(" ").append(mDay).append(", ").append(mYear));
			strDate = strMonth.format(c.getTime()) +" "+ mDay +", "+ mYear;
		}

	}

	// updates the date we display in the TextView
	private void updateTimeDisplay() {
		// A fresh Calendar is set to noon on the picked day so that strMonth formats the picked
		// month's name; only that name is read from it.
		c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, mDay);
		c.set(Calendar.MONTH, mMonth);
		c.set(Calendar.YEAR, mYear);
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 1);
		if(settingsDayMonthYear) {
			mDate.setText(new StringBuilder().append(mDay).append(" ").append(strMonth.format(c.getTime())).append(", ").append(mYear));
			strDate = mDay + " " + strMonth.format(c.getTime()) +", "+ mYear;
		}
		else {
			mDate.setText(new StringBuilder().append(strMonth.format(c.getTime())).append(" ").append(mDay).append(", ").append(mYear));
			strDate = strMonth.format(c.getTime()) +" "+ mDay +", "+ mYear;
		}
	}

	// the callback received when the user "sets" the Date
	// in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// monthOfYear arrives zero-based and is stored unchanged.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mDay = dayOfMonth;
			mMonth = monthOfYear;
			mYear = year;
			updateTimeDisplay();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DATE_DIALOG_ID:
				// The dialog opens on the last picked date, or today's date before any pick.
				return new DatePickerDialog(this,
						mDateSetListener,
						mYear, mMonth, mDay);
		}
		// Any other id yields no dialog.
		return null;
	}

	public void save() {
		String strName = txtName.getText().toString();


		if(showHoliday0.isChecked()) {
			selectedShowHide = 1;
		}
		else if(showHoliday1.isChecked()) {
			selectedShowHide = 2;
		}

		if(chkRecurring.isChecked()) {
			recurring = 1;
		}
		else {
			recurring = 0;
		}

		// Only a completely empty name is rejected; a name made only of spaces passes.
		if(strName.equals("")) {
			CharSequence text = getResources().getString(R.string.name_cant_empty);
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}
		else {
			// Stored as year-month-day with no zero padding: mMonth 2 and mDay 5 give a month part
			// of 3 and a day part of 5.
			sDate = mYear+"-"+(mMonth+1)+"-"+mDay;

			holiday = new Holiday(strName, 0, sDate, selectedShowHide, recurring);
			// The store is opened only for this one insert and closed straight after.
			holidayBdd.open();
			holidayBdd.insertHoliday(holiday);
			holidayBdd.close();

			CharSequence text = getResources().getString(R.string.holiday_added);
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();

			// The holiday list is refreshed through a static call before this screen closes.
			ManageHolidaysActivity.holidayManager();
			finish();

			// This still runs after finish(), which only schedules closing; the flag is non-null
			// because onCreate set it.
			if (backupManagerAvailable) {
				Log.d("Fretter", "Backup Manager available, using it now.");
				WrapBackupManager wrapBackupManager = new WrapBackupManager(context);
				wrapBackupManager.dataChanged();
			}
		}
	}

	/**
	 * Each time the screen comes to the foreground, a screen view named after this class is sent
	 * through the application's default analytics tracker.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Get tracker.
		Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
		// Set screen name.
		t.setScreenName(getClass().getSimpleName());

		// Send a screen view.
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

}
