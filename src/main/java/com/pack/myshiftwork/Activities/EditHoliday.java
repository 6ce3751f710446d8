/*
 * Lets the user edit or delete one stored holiday event, whose id arrives as the string extra
 * "idHoliday". onCreate loads the Event through HolidayDao, fills the name field, date label,
 * display radio buttons and recurring box, and wires the buttons. The date picker writes into the
 * day, month and year fields, which saveHoliday turns into the stored date. The DAO, the loaded
 * holiday, several views and the calendar mode are held in static fields so the static
 * deleteHoliday can reach them, so onCreate must run before it. After a save or delete, a backup
 * is requested when available and the main calendar is rebuilt in its current mode.
 */
package com.pack.myshiftwork.Activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import model.Event;
import model.Settings2;

import database.SettingsDao;
import database.HolidayDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.ViewUtils;

public class EditHoliday extends BaseAppCompatActivity {
	/**
	 * Static so the static deleteHoliday can use it; each onCreate assigns a new one, and it is
	 * opened and closed around every call.
	 */
	private static HolidayDao holidayDao;
	public static SettingsDao settingsDao;
	private static Context appContext;
	private int holidayId;
	/**
	 * The holiday loaded in onCreate; saveHoliday changes it in place and writes it back by its
	 * row id, and deleteHoliday deletes by that same row id.
	 */
	private static Event holiday;
	private TextView titleLabel;
	private LinearLayout dateLine;
	private LinearLayout holidayLine;
	private Button saveButton;
	private Button cancelButton;
	private Button deleteButton;
    TextView lengthLabel;
	private String dateText;
    private LinearLayout singleDateLayout;
    private LinearLayout multipleDateLayout;
	private static EditText nameEdit;
	private static CheckBox recurringBox;
	private static RadioButton radioFirst, radioSecond;
	/**
	 * recurringFlag is 1 or 0 from the check box; showType is 1 or 2 from the checked radio button
	 * and is stored as the event's duration, keeping its last value if neither button is checked.
	 */
	private static int recurringFlag, showType;
	/**
	 * Today as yyyy-MM-dd, used only as the fallback when the stored date cannot be split into
	 * three parts.
	 */
	private String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new java.sql.Date((new java.util.Date()).getTime()));
	/**
	 * The selected date; month is zero-based as in Calendar and DatePicker, so March is 2, and
	 * saveHoliday adds one when building the stored string.
	 */
	private int day, month, year;
	Spinner categorySpinner;
	private LinearLayout categoryLayout;
	/**
	 * Copied from MyShiftWork.viewMode in onCreate; it picks which MyShiftWork method rebuilds the
	 * calendar after a change.
	 */
	private static int mode;
	private static int patternId;
	private int dateSettingValue;
	/**
	 * True unless the date format setting is 1; it chooses between labels like '5 March, 2010' and
	 * 'March 5, 2010'.
	 */
	private boolean dayFirst;
	private Calendar calendar;
    private TextView dateView;
	private static final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");
	private static final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
	/**
	 * Receives the picker's result and redraws the label; the stored holiday changes only when
	 * Save is pressed.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener(){
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			day = dayOfMonth;
			month = monthOfYear;
			// The parameter shadows the field, so the outer instance is named explicitly.
			EditHoliday.this.year = year;
			updateDateLabel();
		}
	};
/*
 * Whether the backup helper is available.
 */
	private static Boolean backupAvailable = null;

	/**
	 * Relies on holidayDao, holiday, appContext and backupAvailable having been set by onCreate.
	 * Mode 1 rebuilds the calendar, mode 2 shows the month, and any other mode refreshes nothing;
	 * the caller finishes the activity.
	 */
	public static void deleteHoliday() {
		holidayDao.open();
		holidayDao.deleteById(holiday.getRowId(), true);
		holidayDao.close();

		if (backupAvailable) {
			Log.d("Fretter", "Backup Manager available, using it now.");
			BackupHelper sBackupHelper = new BackupHelper(appContext);
			sBackupHelper.requestBackup();
		}
		AppUtils.showToast(appContext.getResources().getString(R.string.holiday_deleted).toString(), appContext);
		if (mode == 1)MyShiftWork.buildCalendar(patternId);
			else if (mode == 2)MyShiftWork.showMonth(patternId);
	}
	
	/**
	 * Update the text displaying the currently selected date such as 'March 5, 2010'
	 */
	private void updateDateLabel() {
		// Only the month name is read from this calendar; day and year are printed from the
		// fields. Example: day 5, month 2, year 2010 gives '5 March, 2010' when dayFirst, else
		// 'March 5, 2010', with the month name in the default locale.
		calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 1);
        if (dayFirst) {
            dateView.setText(day + " " + monthFormat.format(calendar.getTime()) + ", " + year);
            dateText = day + " " + monthFormat.format(calendar.getTime()) + ", " + year;
        }
        else {
            dateView.setText(monthFormat.format(calendar.getTime()) + " " + day + ", " + year);
            dateText = monthFormat.format(calendar.getTime()) + " " + day + ", " + year;
        }

	}

	/**
	 * Save the edited holiday.
	 */
	public void saveHoliday() {
		// Read values from fields.
		String name = nameEdit.getText().toString();

		/*
		 * Semicolons in the name are stored escaped.
		 */
		if (name.contains(";"))name = name.replace(";", "~semicolon~");
		if (radioFirst.isChecked()) showType = 1;
		else if (radioSecond.isChecked())showType = 2;
		recurringFlag = recurringBox.isChecked() ? 1 : 0;
		// Check whether there is some text.
		if (name.equals("")) {
			// An empty name leaves the holiday unsaved and the screen open; a name of only spaces
			// is not empty and is saved.
			AppUtils.showToast(appContext.getResources().getString(R.string.name_cant_empty).toString(), appContext);
		} else {
			holiday.setName(name);
			// Built without zero padding: year 2010, month index 2, day 5 gives '2010-3-5'.
			// onCreate reads it back by splitting on '-' and parsing each part.
			String date = year + "-" + (month + 1) + "-" + day;
			holiday.setRecurring(recurringFlag);
			holiday.setDate(date);
			holiday.setDuration(showType);
			holidayDao.open();
			holidayDao.updateHoliday(holiday.getRowId(), holiday);
			holidayDao.close();
			CharSequence message = appContext.getResources().getString(R.string.holiday_updated);

			// Requested after the database is closed, so the backup sees the updated row.
			if (backupAvailable) {
				Log.d("Fretter", "Backup Manager available, using it now.");
				BackupHelper sBackupHelper = new BackupHelper(appContext);
				sBackupHelper.requestBackup();
			}
			AppUtils.showToast(message.toString(), appContext);
			// The progress indicator stays up until RefreshTask's onPostExecute dismisses it and
			// closes the screen.
			AppUtils.showProgress(this);
			// The worker thread only posts back to the UI thread, where the task is started, since
			// AsyncTask.execute must be called from the UI thread.
			new Thread(new Runnable() {
				public void run() {
					EditHoliday.this.runOnUiThread(new Runnable() {
						public void run() {
							new RefreshTask().execute();
						}
					});
				}
			}).start();
		}
	}

	/**
	 * The background step returns at once, so all the refresh work runs in onPostExecute on the UI
	 * thread. Here any mode other than 1 falls to showMonth, unlike deleteHoliday.
	 */
	class RefreshTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... unused) {

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			if (mode == 1)MyShiftWork.buildCalendar(patternId);
				else MyShiftWork.showMonth(patternId);
			AppUtils.dismissProgress();
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editholiday);
		AppUtils.logFirebaseEvent(this, "EditHolidayEnter", "EditHolidayEnter", "EditHolidayEnter");
		Intent i = getIntent();
		String holidayIdText = i.getStringExtra("idHoliday");
		// Integer.parseInt throws NumberFormatException if the extra is missing or not a number.
		holidayId = Integer.parseInt(holidayIdText);
		// A static application context, used by deleteHoliday and the DAOs.
		appContext = getApplicationContext();
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditHoliday.this.finish();

            }
        });
        ViewUtils.setRipple(findViewById(R.id.back_btn), getResources().getColor(R.color.White), 100, 100);
		// Check whether the backup helper can be used.
		if (backupAvailable == null)
		try {
			BackupHelper.checkAvailable();
			backupAvailable = true;
		} catch (Throwable exc) {
			backupAvailable = false;
		}
				recurringFlag = 0;
				holidayDao = new HolidayDao(appContext);
				titleLabel = (TextView) findViewById(R.id.labelTitle);
				titleLabel.setText(appContext.getResources().getString(R.string.edit_an_holiday));
				holidayDao.open();
				// Null if no row has this id; the field filling at the end of onCreate is then
				// skipped.
				holiday = holidayDao.getById(holidayId);
				holidayDao.close();

				dateLine = (LinearLayout) findViewById(R.id.lineDate);
				holidayLine = (LinearLayout) findViewById(R.id.lineHoliday);
				nameEdit = (EditText) findViewById(R.id.txtName);
                lengthLabel = (TextView) findViewById(R.id.tvLength);
                nameEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {}

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Shows the current length against 50 characters, for example '12/50'; it
                        // does not cut longer text itself.
                        lengthLabel.setText(nameEdit.getText().toString().length() + "/50");
                    }
                });
				
                categoryLayout = (LinearLayout) findViewById(R.id.selectDateCategoryLayout);
                // The category row starts hidden, and the multiple-date layout with it.
                categoryLayout.setVisibility(View.GONE);
                singleDateLayout = (LinearLayout)findViewById(R.id.lineDate);
                multipleDateLayout = (LinearLayout) findViewById(R.id.multipleDate);
                multipleDateLayout.setVisibility(View.GONE);
                
                categorySpinner  = (Spinner) findViewById(R.id.selectDateCategory);
                String[] categories = new String[]{"Single day", "Mutiple day"};
                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(EditHoliday.this,R.layout.row_spinner_text,R.id.rowTv, categories);

                categorySpinner.setAdapter(spinnerAdapter);
                categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 ('Single day') shows the single-date row; any other position
                        // swaps to the multiple-date row.
                        if (position == 0) {
                            multipleDateLayout.setVisibility(View.GONE);
                            singleDateLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            multipleDateLayout.setVisibility(View.VISIBLE);
                            singleDateLayout.setVisibility(View.GONE);
                        }
                        
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                
				radioFirst = (RadioButton) findViewById(R.id.showHoliday0);
				radioSecond = (RadioButton) findViewById(R.id.showHoliday1);
				recurringBox = (CheckBox) findViewById(R.id.recurring);
				dateView = (TextView) findViewById(R.id.txtDate);
	            dateView.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	// A managed dialog: onCreateDialog builds it the first time and later
	                	// calls reuse it, so the picker keeps the last chosen date.
	                	showDialog(DIALOG_DATE_ID);
	                }
	            });
				mode = MyShiftWork.viewMode;
				patternId = MyShiftWork.selectedPosition;
				settingsDao = new SettingsDao(appContext);
				settingsDao.openDatabase();
				Settings2 settings = settingsDao.getSettings(1);
				settingsDao.close();
		        // Date format from settings.
		        dateSettingValue = settings.getDateFormat();
		        // Check if we're using a day-first date format.
		        if (dateSettingValue == 1) dayFirst = false; else dayFirst = true;
		        // Holds the raw stored date only until the display label replaces it; saving uses
		        // day, month and year, not this text.
		        dateText = holiday != null ? holiday.getDate() : null;

				saveButton = (Button) findViewById(R.id.buttonSave);
				saveButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AppUtils.logFirebaseEvent(EditHoliday.this, "EditHolidayUpdated", "EditHolidayUpdated", "EditHolidayUpdated");
						saveHoliday();
					}
				});

				cancelButton = (Button) findViewById(R.id.buttonCancel);
				cancelButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

				deleteButton = (Button) findViewById(R.id.buttonDelete);
				deleteButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						AlertDialog.Builder builder = new AlertDialog.Builder(EditHoliday.this);
						// setCancelable(false) keeps the dialog open until Yes or No is tapped.
						builder.setMessage(appContext.getResources().getString(R.string.are_you_sure_delete)).setCancelable(false)
								.setPositiveButton(appContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {

										// Deletes and refreshes before finish closes this screen.
										deleteHoliday();
										AppUtils.logFirebaseEvent(EditHoliday.this, "EditHolidayDeleted", "EditHolidayDeleted", "EditHolidayDeleted");
										finish();
									}
								}).setNegativeButton(appContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();
					}
				});

				/*
				 * Set the fields with their values.
				 */
				if (holiday != null) {
					// A stored value like '2010-3-5' splits into three parts; an empty, missing or
					// malformed date falls back to today's date instead.
					final String[] storedParts = AppUtils.splitString(holiday.getDate(),"-");
					String[] dateParts = null;
					if (holiday.getDate() != null && !holiday.getDate().equals("") && storedParts.length == 3) {
						dateParts = storedParts;
					} else {
						dateParts = AppUtils.splitString(todayDate ,"-");
					}
					calendar = Calendar.getInstance();
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[2]));
                    calendar.set(Calendar.MONTH, Integer.parseInt(dateParts[1]) - 1);
                    calendar.set(Calendar.YEAR, Integer.parseInt(dateParts[0]));
                    calendar.set(Calendar.HOUR_OF_DAY, 12);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 1);
					// The month is turned into the zero-based index that Calendar and the picker
					// use.
					day = Integer.parseInt(dateParts[2]);
					month = Integer.parseInt(dateParts[1]) - 1;
					year = Integer.parseInt(dateParts[0]);
                    if (dayFirst) {
                        dateView.setText(day + " " + monthFormat.format(calendar.getTime()) + ", " + year);
                        dateText = day + " " + monthFormat.format(calendar.getTime()) + ", " + year;
                    }
                    else {
                        dateView.setText(monthFormat.format(calendar.getTime()) + " " + day + ", " + year);
                        dateText = monthFormat.format(calendar.getTime()) + " " + day + ", " + year;
                    }

                    dateView.setText(dateText);
					// Reverses the escaping done in saveHoliday, so 'A~semicolon~B' is shown as
					// 'A;B'.
					if (holiday.getName().contains("~semicolon~")) {
						nameEdit.setText(holiday.getName().replace("~semicolon~", ";"));
					} else {
						nameEdit.setText(holiday.getName());
					}
					// A duration other than 1 or 2 leaves both radio buttons as the layout sets
					// them.
					if (holiday.getDuration() == 1) radioFirst.setChecked(true); else if (holiday.getDuration() == 2) radioSecond.setChecked(true);
					if (holiday.getRecurring() == 1) recurringBox.setChecked(true);
				}
	}
	/**
	 * Passed to showDialog and matched in onCreateDialog.
	 */
	static final int DIALOG_DATE_ID = 0;
	
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DIALOG_DATE_ID:
            // The initial date comes from the day, month and year fields filled in onCreate.
            return new DatePickerDialog(this, dateSetListener, year, month, day);
        }
        return null;
    }
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Drop the static views only if they still belong to this instance.
		if (nameEdit != null && nameEdit == findViewById(R.id.txtName)) {
			// A newer instance may already have replaced these static views, and clearing them
			// then would break its save.
			nameEdit = null;
			recurringBox = null;
			radioFirst = null;
			radioSecond = null;
		}
		super.onDestroy();
	}
}
