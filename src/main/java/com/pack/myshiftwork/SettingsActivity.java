/*
 * Shows and edits the single settings record (id 1) kept by SettingsBDD, and mirrors its values in
 * static fields on PreferencesActivity. onCreate finds the views, then getPrefs loads the record
 * into those statics, or inserts a default record when none exists, and each row is set up from
 * the statics. Each row's listener builds a complete Settings object from the statics with one
 * field replaced and writes it back with updateSettings(1, ...). It then calls confirm(), which
 * reloads the statics, redraws the MyShiftWork calendar for the current view mode and notifies the
 * backup wrapper when one is available.
 */
package com.pack.myshiftwork;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pack.myshiftwork.Dialogs.CheckBoxListDialog;
import com.pack.myshiftwork.Dialogs.EditTextDialog;
import com.pack.myshiftwork.SQLClasses.SettingsBDD;
import com.pack.myshiftwork.SQLClasses.ShiftPatternBDD;
import com.pack.myshiftwork.Utils.Methods;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SettingsActivity extends Activity{

	LinearLayout EmailEditTextPref;
	LinearLayout listPatternsLayout;
	LinearLayout listTimeFormat;
	LinearLayout listDateFormat;
	LinearLayout listStartOfWeek;

	/**
	 * Checked-state arrays handed to CheckBoxListDialog; each is rebuilt whenever its dialog
	 * opens, with only the entry for the current value set to true.
	 */
	boolean[] StartOfWeek;
	boolean[] DefaultPattern;
	boolean[] TimeFormat;
	boolean[] DateFormat;

	/**
	 * Pattern entries read by getPrefs, each an "id;name" string: after splitting on ";" index 0
	 * is the numeric pattern id and index 1 is the display name.
	 */
	List<String> listPatterns;

	private Calendar cStart;
	private Calendar currentCalendar;

	/**
	 * Pay-day start date parts. The month is 0-based, as Calendar and DatePickerDialog use it, and
	 * is stored that way in "year-month-day" form with no padding, so day 5 of the third month of
	 * year Y is saved as "Y-2-5".
	 */
	private int mStartDay;
	private int mStartYear;
	private int mStartMonth;

	TextView EmailEditTextPrefEditText;
	/**
	 * Text form of the start date built by updateTimeDisplay, with the day first or the month
	 * first depending on settingsDateFormat.
	 */
	public String strStartDate;
	/**
	 * Pattern id copied from settingsPattern in confirm and passed to the MyShiftWork display
	 * methods.
	 */
	int patternInUse;
	/**
	 * Copied once in onCreate from MyShiftWork.viewMode; confirm redraws the month grid when it is
	 * 1 and the list view otherwise.
	 */
	int viewMode;

	EditTextDialog editTextDialog;

	LinearLayout listPeriod;
	TextView listPeriodSummary;
	LinearLayout mStartDate;
	TextView mStartDateText;
	CheckBox mSetPayDay;
	CheckBox mShowWeekNumbers;
	LinearLayout listCurrency;
	TextView listCurrencyText;
	boolean[] listPeriodBool;
	boolean[] listCurrencyBool;

	/**
	 * Default-pattern value read from the settings record in getPrefs, or 1 when the default
	 * record is inserted.
	 */
	public int posPattern;

	SettingsBDD settingsBdd;
	ShiftPatternBDD shiftPatternBDD;

	/**
	 * Static handle to the running activity, used by listeners and getPrefs to reach resources and
	 * by the backup wrapper; onDestroy clears it only when it still points at this instance, so a
	 * newer instance keeps its own value.
	 */
	public static Context mContext;
	

	/**
	 * Returns the name of the account chosen by getAccount, or null when the device has no such
	 * account; getPrefs uses it as the default email for a new settings record.
	 */
	static String getEmail(Context context) {
		AccountManager accountManager = AccountManager.get(context); 
		Account account = getAccount(accountManager);

		if (account == null) {
			return null;
		} else {
			return account.name;
		}
	}
	/**
	 * Takes the first account of the Google account type in the order AccountManager returns them,
	 * or null when the array is empty.
	 */
	private static Account getAccount(AccountManager accountManager) {
		Account[] accounts = accountManager.getAccountsByType("com.google");
		Account account;
		if (accounts.length > 0) {
			account = accounts[0];
		} else {
			account = null;
		}
		return account;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// mContext is set before the database helpers are built and before getPrefs, which reads
		// resources through it.
		mContext = this;
		shiftPatternBDD=new ShiftPatternBDD(mContext);
		viewMode = MyShiftWork.viewMode;
		settingsBdd=new SettingsBDD(SettingsActivity.this);


		View backbtn = findViewById(R.id.back_btn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Order matters: setUpWidgets must run before getPrefs, which writes the email text view,
		// and setUpLayouts before setUpListeners, which attach to those layouts. getPrefs also has
		// to fill the PreferencesActivity statics before the checks below read them.
		setUpWidgets();
		setUpLayouts();
		setUpListeners();
		getPrefs();
		//Setting the checkbox to show week numbers
		mShowWeekNumbers=(CheckBox)findViewById(R.id.mShowWeekNumbers);

		// Show-week-numbers is stored as 0 or 1; any value other than 0 ticks the box.
		if (PreferencesActivity.settingsShowWeekNumbers==0) {
			mShowWeekNumbers.setChecked(false); 	
		} else {		
			mShowWeekNumbers.setChecked(true);
		}
		//Setting the checkbox to enable the changing of default dates with a start date
		mSetPayDay=(CheckBox)findViewById(R.id.chkPayDayPrefCheckbox);
		listPeriod=(LinearLayout)findViewById(R.id.periodPayDay);
		listPeriodSummary=(TextView)findViewById(R.id.listPeriodSummary);
		mStartDate=(LinearLayout)findViewById(R.id.startingPayDayDate);
		// Set-pay-day uses 1 for off and 2 (as the toggle writes it) for on; the start-date and
		// period rows are enabled only when it is on.
		if (PreferencesActivity.settingsSetPayDay==1) {
			mStartDate.setEnabled(false);
			listPeriod.setEnabled(false);
			mSetPayDay.setChecked(false); 	
		} else {		
			mStartDate.setEnabled(true);
			listPeriod.setEnabled(true);
			mSetPayDay.setChecked(true);

		}
		// Period codes 1 to 5 follow the order weekly, biweekly, triweekly, monthly, four-weekly;
		// any other value leaves the summary text as the layout defines it.
		if (PreferencesActivity.settingsPayDayPeriod==1) {
			listPeriodSummary.setText(mContext.getResources().getString(R.string.weekly)); 	
		} else if (PreferencesActivity.settingsPayDayPeriod==2) {		
			listPeriodSummary.setText(mContext.getResources().getString(R.string.biweekly));
		} else if (PreferencesActivity.settingsPayDayPeriod==3) {		
			listPeriodSummary.setText(mContext.getResources().getString(R.string.triweekly));
		} else if (PreferencesActivity.settingsPayDayPeriod==4) {		
			listPeriodSummary.setText(mContext.getResources().getString(R.string.monthly));
		} else if (PreferencesActivity.settingsPayDayPeriod==5) {		
			listPeriodSummary.setText(mContext.getResources().getString(R.string.fourweekly));
		}
		listCurrency=(LinearLayout)findViewById(R.id.currencyPayDay);
		listCurrencyText=(TextView)findViewById(R.id.currencyPayDayText);

		// Currency codes 0 to 4 match the positions of the same names in the currency dialog.
		if (PreferencesActivity.settingsCurrencySymbol==0) {
			listCurrencyText.setText("Dollar"); 	
		} else if (PreferencesActivity.settingsCurrencySymbol==1) {		
			listCurrencyText.setText("Euro");
		} else if (PreferencesActivity.settingsCurrencySymbol==2) {		
			listCurrencyText.setText("Pound");
		} else if (PreferencesActivity.settingsCurrencySymbol==3) {		
			listCurrencyText.setText("Yen");
		} else if (PreferencesActivity.settingsCurrencySymbol==4) {		
			listCurrencyText.setText("Yuan");
		}

		// Found after getPrefs; updateTimeDisplay writes to it, but is only reached from the date
		// picker, so the view is set by then.
		mStartDateText=(TextView)findViewById(R.id.startingPayDayDateText);
		// Needs mShowWeekNumbers, mSetPayDay, listPeriod, listCurrency and mStartDate, all looked
		// up above.
		setUpListenersMore();
		setUpEffects();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mContext == this) {
			mContext = null;
		}
	}

	/**
	 * Adds the same ripple colour to every settings row, including the two checkbox rows found
	 * here by id.
	 */
	private void setUpEffects() {
		//Ripple effects on the preference rows
		Methods.setRippleEffectOnView(EmailEditTextPref,getResources().getColor(R.color.pref_sub_title_color));
		Methods.setRippleEffectOnView(listStartOfWeek,getResources().getColor(R.color.pref_sub_title_color));
		Methods.setRippleEffectOnView(listTimeFormat,getResources().getColor(R.color.pref_sub_title_color));
		Methods.setRippleEffectOnView(listDateFormat,getResources().getColor(R.color.pref_sub_title_color));
		Methods.setRippleEffectOnView(listPatternsLayout,getResources().getColor(R.color.pref_sub_title_color));
		Methods.setRippleEffectOnView(findViewById(R.id.chkWeekNumbersPref),getResources().getColor(R.color.pref_sub_title_color));
		Methods.setRippleEffectOnView(findViewById(R.id.chkPayDayPref),getResources().getColor(R.color.pref_sub_title_color));
		Methods.setRippleEffectOnView(mStartDate,getResources().getColor(R.color.pref_sub_title_color));
		Methods.setRippleEffectOnView(listPeriod,getResources().getColor(R.color.pref_sub_title_color));
		Methods.setRippleEffectOnView(listCurrency,getResources().getColor(R.color.pref_sub_title_color));
	}


	/**
	 * Wires the week-number, pay-day, period, currency and start-date rows; each save writes the
	 * whole record from the statics with one field changed.
	 */
	private void setUpListenersMore() {	
		mShowWeekNumbers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes 1 when the box ends up checked and 0 otherwise; the backup notice sent
				// here is sent again by confirm().
				int setShowWeekNumbers=0;
				if (mShowWeekNumbers.isChecked()) {
					setShowWeekNumbers=1;} 
				Settings nsettings=new Settings(PreferencesActivity.settingsEmail, PreferencesActivity.settingsStartOfWeek, PreferencesActivity.settingsTimeFormat,
						PreferencesActivity.settingsDateFormat, PreferencesActivity.settingsPattern, PreferencesActivity.settingsSetPayDay, 
						PreferencesActivity.settingsPayDay,PreferencesActivity.settingsPayDayPeriod,
						PreferencesActivity.settingsSync, PreferencesActivity.settingsCurrencySymbol,
						setShowWeekNumbers);
				settingsBdd.open();
				settingsBdd.updateSettings(1, nsettings);
				settingsBdd.close();

				if (PreferencesActivity.backupManagerAvailable) {
					Log.d("Fretter", "Backup Manager available, using it now.");
					WrapBackupManager wrapBackupManager = new WrapBackupManager(mContext);
					wrapBackupManager.dataChanged();
				}

				confirm();
			}
		});
		mSetPayDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A checked box saves 2 and enables the dependent rows; an unchecked box saves 1
				// and disables them, matching how onCreate reads the value.
				int setPayDay=1;
				if (mSetPayDay.isChecked()) {
					mStartDate.setEnabled(true);
					listPeriod.setEnabled(true);
					setPayDay=2;} else {
						mStartDate.setEnabled(false);
						listPeriod.setEnabled(false);
						setPayDay=1;
					}
				Settings nsettings=new Settings(PreferencesActivity.settingsEmail, PreferencesActivity.settingsStartOfWeek, PreferencesActivity.settingsTimeFormat,
						PreferencesActivity.settingsDateFormat, PreferencesActivity.settingsPattern, setPayDay, 
						PreferencesActivity.settingsPayDay,PreferencesActivity.settingsPayDayPeriod,
						PreferencesActivity.settingsSync, PreferencesActivity.settingsCurrencySymbol,
						PreferencesActivity.settingsShowWeekNumbers);
				settingsBdd.open();
				settingsBdd.updateSettings(1, nsettings);
				settingsBdd.close();

				if (PreferencesActivity.backupManagerAvailable) {
					Log.d("Fretter", "Backup Manager available, using it now.");
					WrapBackupManager wrapBackupManager = new WrapBackupManager(mContext);
					wrapBackupManager.dataChanged();
				}

				confirm();
			}
		});		

		listPeriod.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] periodpay = {	mContext.getResources().getString(R.string.weekly),
						mContext.getResources().getString(R.string.biweekly),
						mContext.getResources().getString(R.string.triweekly),
						mContext.getResources().getString(R.string.monthly),
						mContext.getResources().getString(R.string.fourweekly)};
				// The period is stored 1-based, so the index to mark is the code minus one:
				// monthly (4) marks index 3. A stored value outside 1 to 5 would throw
				// ArrayIndexOutOfBoundsException here.
				listPeriodBool = new boolean[5];
				listPeriodBool[PreferencesActivity.settingsPayDayPeriod-1]=true;

				CheckBoxListDialog.CreateDialog(R.string.start_of_week,SettingsActivity.this, periodpay, listPeriodBool, new CheckBoxListDialog.DialogCallBack() {

					@Override
					public void getPosition(int position) {
						// Turns the dialog's 0-based position back into the 1-based period code,
						// so picking the first entry saves 1 (weekly).
						int _postPeriod=position+1;

						Settings nsettings=new Settings(PreferencesActivity.settingsEmail, PreferencesActivity.settingsStartOfWeek, PreferencesActivity.settingsTimeFormat,
								PreferencesActivity.settingsDateFormat, PreferencesActivity.settingsPattern, PreferencesActivity.settingsSetPayDay, 
								PreferencesActivity.settingsPayDay,_postPeriod,
								PreferencesActivity.settingsSync, PreferencesActivity.settingsCurrencySymbol,
								PreferencesActivity.settingsShowWeekNumbers);
						settingsBdd.open();
						settingsBdd.updateSettings(1, nsettings);
						settingsBdd.close();

						// The summary is updated from the chosen code straight away; confirm then
						// reloads the statics from the saved record.
						if (_postPeriod==1) {
							listPeriodSummary.setText(mContext.getResources().getString(R.string.weekly)); 
						} else if (_postPeriod==2) {		
							listPeriodSummary.setText(mContext.getResources().getString(R.string.biweekly));
						}else if (_postPeriod==3) {		
							listPeriodSummary.setText(mContext.getResources().getString(R.string.triweekly));
						} else if (_postPeriod==4) {		
							listPeriodSummary.setText(mContext.getResources().getString(R.string.monthly));
						} else if (_postPeriod==5) {		
							listPeriodSummary.setText(mContext.getResources().getString(R.string.fourweekly));
						}
						confirm();
					}
				});
			}
		});

		listCurrency.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] currencies = {	"Dollar", "Euro","Pound","Yen","Yuan"};
				listCurrencyBool = new boolean[5];
				// The currency code is stored 0-based and used directly as the index, so Pound (2)
				// marks index 2.
				listCurrencyBool[PreferencesActivity.settingsCurrencySymbol]=true;

				CheckBoxListDialog.CreateDialog(R.string.start_of_week,SettingsActivity.this, currencies, listCurrencyBool, new CheckBoxListDialog.DialogCallBack() {

					@Override
					public void getPosition(int position) {
						// The position is saved unchanged as the currency code, with the same 0 to
						// 4 order as the names array.
						int _postCurrency=position;

						Settings nsettings=new Settings(PreferencesActivity.settingsEmail, PreferencesActivity.settingsStartOfWeek, PreferencesActivity.settingsTimeFormat,
								PreferencesActivity.settingsDateFormat, PreferencesActivity.settingsPattern, PreferencesActivity.settingsSetPayDay, 
								PreferencesActivity.settingsPayDay,PreferencesActivity.settingsPayDayPeriod,
								PreferencesActivity.settingsSync, _postCurrency,
								PreferencesActivity.settingsShowWeekNumbers);
						settingsBdd.open();
						settingsBdd.updateSettings(1, nsettings);
						settingsBdd.close();

						if (_postCurrency==0) {
							listCurrencyText.setText("Dollar"); 
						} else if (_postCurrency==1) {		
							listCurrencyText.setText("Euro");
						} else if (_postCurrency==2) {
							listCurrencyText.setText("Pound");
						} else if (_postCurrency==3) {
							listCurrencyText.setText("Yen");
						} else if (_postCurrency==4) {
							listCurrencyText.setText("Yuan");
						}
						confirm();
					}
				});
			}
		});

		mStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Activity.showDialog builds the dialog through onCreateDialog the first time and
				// reuses that instance on later calls for the same id.
				showDialog(START_DATE_DIALOG_ID);
			}
		});
	}

	private void setUpWidgets() {	
		EmailEditTextPrefEditText = (TextView) findViewById(R.id.EmailEditTextPrefEditText);
	}

	private void setUpListeners() {
		// One EditTextDialog instance serves every click on the email row; each dialog opens
		// pre-filled with the current email.
		editTextDialog =  new EditTextDialog();
		EmailEditTextPref.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editTextDialog.createExampleDialog(SettingsActivity.this, PreferencesActivity.settingsEmail,new EditTextDialog.EditTextCallBacks() {

					@Override
					public void getText(String text) {
						// The entered text is saved as given, with no format check.
						String strEmail=text;

						Settings nsettings=new Settings(strEmail, PreferencesActivity.settingsStartOfWeek, PreferencesActivity.settingsTimeFormat,
								PreferencesActivity.settingsDateFormat, PreferencesActivity.settingsPattern, PreferencesActivity.settingsSetPayDay, PreferencesActivity.settingsPayDay,
								PreferencesActivity.settingsPayDayPeriod,PreferencesActivity.settingsSync, PreferencesActivity.settingsCurrencySymbol,
								PreferencesActivity.settingsShowWeekNumbers);
						// Makes sure MyShiftWork has a context before confirm() calls its display
						// methods.
						if (MyShiftWork.context==null){MyShiftWork.context=mContext;}
						settingsBdd.open();
						settingsBdd.updateSettings(1, nsettings);
						settingsBdd.close();

						confirm();

					}
				});
			}
		});


		listStartOfWeek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Start of week is stored 1 to 7, with 1 matching the first name built below
				// (Sunday), so the index to mark is the stored value minus one.
				StartOfWeek = new boolean[7];
				StartOfWeek[PreferencesActivity.settingsStartOfWeek-1]=true;
				Log.d("start of weeok", "sfas====" + PreferencesActivity.settingsStartOfWeek);
				Log.d("PreferencesActivity.settingsPattern", "PreferencesActivity.settingsPattern====" + PreferencesActivity.settingsPattern);				

				// March 1, 2009 is a Sunday, so days 1 to 7 give the week names starting on Sunday
				Calendar dayNamesCalendar = Calendar.getInstance();
				String[] daysofWeekNames = new String[7];
				String[] daysofWeekNamesValues = new String[7];
				dayNamesCalendar.set(Calendar.YEAR, 2009);
				dayNamesCalendar.set(Calendar.MONTH, 2);
				for (int i = 0; i < 7; i++) {
					dayNamesCalendar.set(Calendar.DATE, i + 1);
					daysofWeekNames[i] = new SimpleDateFormat("EEEE").format(dayNamesCalendar.getTime());
					daysofWeekNamesValues[i]=String.valueOf(i); 		
				}
				CheckBoxListDialog.CreateDialog(R.string.start_of_week,SettingsActivity.this, daysofWeekNames, StartOfWeek, new CheckBoxListDialog.DialogCallBack() {

					@Override
					public void getPosition(int position) {
						// Turns the 0-based position into the stored 1-based day, so picking the
						// second name (Monday) saves 2.
						int _posStartOfWeek=position+1;
						Log.d("_pos start of week", "aaa" + position);
						Log.d("_pos start of week", "aaa" + _posStartOfWeek);
						Log.d("_pos start of week", "PreferencesActivity.settingsPattern" + PreferencesActivity.settingsPattern);

						Settings nsettings=new Settings(PreferencesActivity.settingsEmail, _posStartOfWeek, PreferencesActivity.settingsTimeFormat,
								PreferencesActivity.settingsDateFormat, PreferencesActivity.settingsPattern, PreferencesActivity.settingsSetPayDay, 
								PreferencesActivity.settingsPayDay,PreferencesActivity.settingsPayDayPeriod,
								PreferencesActivity.settingsSync, PreferencesActivity.settingsCurrencySymbol,
								PreferencesActivity.settingsShowWeekNumbers);
						settingsBdd.open();
						settingsBdd.updateSettings(1, nsettings);
						settingsBdd.close();
						confirm();	
					}
				});								

			}
		});
		listTimeFormat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Time format 1 is AM/PM and 2 is 24H; the stored value minus one is the index to
				// mark.
				TimeFormat = new boolean[2];
				TimeFormat[PreferencesActivity.settingsTimeFormat-1]=true;

				String[] timeformat = {	"AM/PM",
						"24H"};
				CheckBoxListDialog.CreateDialog(R.string.time_format,SettingsActivity.this, timeformat, TimeFormat, new CheckBoxListDialog.DialogCallBack() {

					@Override
					public void getPosition(int position) {

						int _posTimeFormat=position+1;
						Log.d("time format", "PreferencesActivity.settingsPattern" + PreferencesActivity.settingsPattern);

						Settings nsettings=new Settings(PreferencesActivity.settingsEmail, PreferencesActivity.settingsStartOfWeek, _posTimeFormat,
								PreferencesActivity.settingsDateFormat, PreferencesActivity.settingsPattern, PreferencesActivity.settingsSetPayDay, 
								PreferencesActivity.settingsPayDay,PreferencesActivity.settingsPayDayPeriod,
								PreferencesActivity.settingsSync, PreferencesActivity.settingsCurrencySymbol,
								PreferencesActivity.settingsShowWeekNumbers);
						settingsBdd.open();
						settingsBdd.updateSettings(1, nsettings);
						settingsBdd.close();
						confirm();	

					}
				});
			}
		});
		listDateFormat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Date format 1 is month-day-year and 2 is day-month-year; updateTimeDisplay puts
				// the day first only for 2.
				DateFormat = new boolean[2];
				DateFormat[PreferencesActivity.settingsDateFormat-1]=true;

				String[] dateformat = {	mContext.getResources().getString(R.string.month_day_year),
						mContext.getResources().getString(R.string.day_month_year)};
				CheckBoxListDialog.CreateDialog(R.string.date_format,SettingsActivity.this, dateformat, DateFormat, new CheckBoxListDialog.DialogCallBack() {

					@Override
					public void getPosition(int position) {

						int _posDateFormat=position+1;
						Settings nsettings=new Settings(PreferencesActivity.settingsEmail, PreferencesActivity.settingsStartOfWeek, PreferencesActivity.settingsTimeFormat,
								_posDateFormat, PreferencesActivity.settingsPattern, PreferencesActivity.settingsSetPayDay, 
								PreferencesActivity.settingsPayDay,PreferencesActivity.settingsPayDayPeriod,
								PreferencesActivity.settingsSync, PreferencesActivity.settingsCurrencySymbol,
								PreferencesActivity.settingsShowWeekNumbers);
						settingsBdd.open();
						settingsBdd.updateSettings(1, nsettings);
						settingsBdd.close();
						confirm();	

					}
				});

			}
		});

		listPatternsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three arrays are sized from listPatterns as loaded by the most recent
				// getPrefs, so the dialog shows exactly those entries.
				DefaultPattern = new boolean[listPatterns.size()];
				final String[] _pattern = new String[listPatterns.size()];
				final String[] _patternValues = new String[listPatterns.size()];

				int index = 0;
				int defaultIndex = -1;

				shiftPatternBDD = new ShiftPatternBDD(SettingsActivity.this);
				shiftPatternBDD.open();
				for (String s: listPatterns) {
					String[] arrType = Methods.split(s, ";");
					_pattern[index] = arrType[1];
					_patternValues[index] = arrType[0];

					Log.d("aartype", "1----" + arrType[1]);
					Log.d("aartype", "0----" + arrType[0]);
					Log.d("aartype", "MyShiftWork.patternInUse----" + PreferencesActivity.settingsPattern);

					// defaultIndex records the list position whose id equals the current
					// settingsPattern; it stays -1 when no entry matches.
					if (Integer.parseInt(arrType[0])==PreferencesActivity.settingsPattern){
						defaultIndex=index;
						Log.d("find", "done " + defaultIndex);
					}
					index ++;
					Log.d("default00", "index " + defaultIndex);
				}
				shiftPatternBDD.close();
				Log.d("list pattern", "size---" + listPatterns.size());
				Log.d("list pattern", "shiftPatternBDD.getSelectedPatternId()---" + shiftPatternBDD.getSelectedPatternId());

				Log.d("aartype", "1----preference" + PreferencesActivity.settingsPattern);

				// When nothing matches and the stored id is larger than the list size, only the
				// in-memory static is reset to 1; nothing is written to the database here.
				if (defaultIndex==-1 && PreferencesActivity.settingsPattern>listPatterns.size()) {PreferencesActivity.settingsPattern=1;}


				// With no match, every box is left unticked.
				if (defaultIndex!=-1){DefaultPattern[defaultIndex]=true;}

				CheckBoxListDialog.CreateDialog(R.string.default_pattern,SettingsActivity.this, _pattern, DefaultPattern, new CheckBoxListDialog.DialogCallBack() {

					@Override
					public void getPosition(int position) {

						// The pattern id, not the list position, is saved: with entries "3;Night"
						// and "7;Day", picking position 1 saves 7.
						int _posPattern =Integer.valueOf(_patternValues[position]);
						Log.d("default", "position" + position);
						Log.d("default", "position" + _pattern[position]);
						Log.d("default", "position" + _patternValues[position]);

						Settings nsettings=new Settings(PreferencesActivity.settingsEmail, PreferencesActivity.settingsStartOfWeek, PreferencesActivity.settingsTimeFormat,
								PreferencesActivity.settingsDateFormat, _posPattern, PreferencesActivity.settingsSetPayDay, 
								PreferencesActivity.settingsPayDay,PreferencesActivity.settingsPayDayPeriod,
								PreferencesActivity.settingsSync, PreferencesActivity.settingsCurrencySymbol,
								PreferencesActivity.settingsShowWeekNumbers);

						// The choice goes to two places: the selected id in ShiftPatternBDD, which
						// getPrefs reads back into settingsPattern, and the default-pattern field
						// of the settings record, which getPrefs reads into posPattern.
						shiftPatternBDD.open();
						shiftPatternBDD.setSelectedPatternId(Integer.valueOf(_patternValues[position]));
						shiftPatternBDD.close();	
						settingsBdd.open();
						settingsBdd.updateSettings(1, nsettings);
						settingsBdd.close();
						confirm();

					}
				});

			}
		});
	}

	private void setUpLayouts() {
		EmailEditTextPref = (LinearLayout) findViewById(R.id.EmailEditTextPref);
		listStartOfWeek = (LinearLayout) findViewById(R.id.listStartOfWeek);
		listTimeFormat = (LinearLayout) findViewById(R.id.listTimeFormat);
		listDateFormat = (LinearLayout) findViewById(R.id.listDateFormat);
		listPatternsLayout = (LinearLayout) findViewById(R.id.listPatterns);
	}
	/**
	 * Reloads everything first, so settingsPattern and the other statics match the record just
	 * written, then redraws with that pattern.
	 */
	private void confirm(){
		getPrefs();
		patternInUse = PreferencesActivity.settingsPattern;
		Log.d("confirm", "method " + patternInUse);

		// Both MyShiftWork methods are static; the grid view is called with false as its second
		// argument.
		if (viewMode == 1) {
			MyShiftWork.displayMonth(patternInUse,false);
		}else{
			MyShiftWork.displayListMonth(patternInUse);
		}

		MyShiftWork.setListTypes();

		if (PreferencesActivity.backupManagerAvailable) {
			Log.d("Fretter", "Backup Manager available, using it now.");
			WrapBackupManager wrapBackupManager = new WrapBackupManager(mContext);
			wrapBackupManager.dataChanged();
		}
	}


	/**
	 * Loads the pattern list and settings record 1 into listPatterns and the PreferencesActivity
	 * statics, inserting a default record when none exists, then shows the email.
	 */
	private void getPrefs() {		
		currentCalendar=Calendar.getInstance();

		PreferencesActivity.shiftpatternBdd.open();
		listPatterns=PreferencesActivity.shiftpatternBdd.selectAll();
		PreferencesActivity.shiftpatternBdd.close();

		Settings _settings;
		PreferencesActivity.settingsBdd.open();
		_settings=PreferencesActivity.settingsBdd.getSettingsWithId(1);
		PreferencesActivity.settingsBdd.close();
		// A null result means there is no record with id 1, as on first run, so defaults are
		// inserted: pattern, start of week, time format, date format, set-pay-day, period and sync
		// are 1, while currency and week numbers are 0.
		if (_settings==null){
			mStartDay = currentCalendar.get(Calendar.DATE);	
			// Calendar months are 0-based and this one stays 0-based, as the date picker expects,
			// so 5 March gives 2.
			mStartMonth = currentCalendar.get(Calendar.MONTH);	
			if (mStartMonth==12){mStartMonth=0;}
			mStartYear = currentCalendar.get(Calendar.YEAR);
			String possibleEmail = SettingsActivity.getEmail(mContext);
			// The record is stored with an empty pay-day string, while the static below gets
			// today's date built from the fields just read.
			Settings nsettings=new Settings(possibleEmail, 1, 1,
					1,1, 1
					, "", 1,
					1, 0,
					0);
			PreferencesActivity.settingsBdd.open();
			PreferencesActivity.settingsBdd.insertSettings(nsettings);
			PreferencesActivity.settingsBdd.close();

			if (PreferencesActivity.backupManagerAvailable) {
				Log.d("Fretter", "Backup Manager available, using it now.");
				WrapBackupManager wrapBackupManager = new WrapBackupManager(mContext);
				wrapBackupManager.dataChanged();
			}

			PreferencesActivity.settingsEmail=possibleEmail;
			PreferencesActivity.settingsPattern=1;
			PreferencesActivity.settingsStartOfWeek=1;
			PreferencesActivity.settingsTimeFormat=1;
			PreferencesActivity.settingsDateFormat=1;
			PreferencesActivity.settingsShowWeekNumbers=0;
			PreferencesActivity.settingsSetPayDay=1;
			// Built from the 0-based month, in the same form the date picker later saves.
			PreferencesActivity.settingsPayDay=mStartYear + "-" + mStartMonth + "-" + mStartDay;
			PreferencesActivity.settingsPayDayPeriod=1;
			PreferencesActivity.settingsSync=1;
			PreferencesActivity.settingsCurrencySymbol=0;
			patternInUse=1;
			posPattern=1;

		} else {
			PreferencesActivity.settingsEmail=_settings.getDefaultEmail();
			Log.d("getpref ", "setting default pattern" + _settings.getDefaultPattern());

			// Here settingsPattern comes from the selected id kept by ShiftPatternBDD, not from
			// the record's default-pattern field, which goes to posPattern instead.
			shiftPatternBDD=new ShiftPatternBDD(getApplicationContext());  
			shiftPatternBDD.open();   
			Log.d("getpref ", "setting default pattern getSelectedPatternId" + shiftPatternBDD.getSelectedPatternId());
			PreferencesActivity.settingsPattern=shiftPatternBDD.getSelectedPatternId();
			shiftPatternBDD.close();

			PreferencesActivity.settingsStartOfWeek=_settings.getStartOfWeek();
			PreferencesActivity.settingsTimeFormat=_settings.getTimeFormat();
			PreferencesActivity.settingsDateFormat=_settings.getDateFormat();
			PreferencesActivity.settingsShowWeekNumbers=_settings.getShowWeekNumbers();
			PreferencesActivity.settingsSetPayDay=_settings.getSetPayDay();
			PreferencesActivity.settingsSync=_settings.getSync();
			PreferencesActivity.settingsPayDay=_settings.getPayDay();

			posPattern=_settings.getDefaultPattern();
			// The stored date splits into year, month and day at indices 0, 1 and 2; an empty
			// string skips the parsing and falls back to today's date.
			String[] arrDate=Methods.split(PreferencesActivity.settingsPayDay, "-");
			if (!PreferencesActivity.settingsPayDay.equals("")){
				mStartDay = Integer.parseInt(arrDate[2]);	  
				mStartMonth = Integer.parseInt(arrDate[1]);	  
				mStartYear = Integer.parseInt(arrDate[0]);	   
			} else {
				mStartYear = currentCalendar.get(Calendar.YEAR);		
				mStartMonth = currentCalendar.get(Calendar.MONTH);			 
				mStartDay = currentCalendar.get(Calendar.DATE);	
			}

			PreferencesActivity.settingsPayDayPeriod=_settings.getPayDayPeriod();
			PreferencesActivity.settingsCurrencySymbol=_settings.getCurrencySymbol();

		}

		// This view is found by setUpWidgets, which onCreate runs before the first getPrefs call.
		EmailEditTextPrefEditText.setText(PreferencesActivity.settingsEmail);

		Calendar dayNamesCalendar = Calendar.getInstance();
		String[] daysofWeekNames = new String[7];
		String[] daysofWeekNamesValues = new String[7];
		dayNamesCalendar.set(Calendar.YEAR, 2009);
		dayNamesCalendar.set(Calendar.MONTH, 2);
		for (int i = 0; i < 7; i++) {
			dayNamesCalendar.set(Calendar.DATE, i + 1);
			daysofWeekNames[i] = new SimpleDateFormat("EEEE").format(dayNamesCalendar.getTime());
			daysofWeekNamesValues[i]=String.valueOf(i); 		
		}


		String[] timeformat = {	"AM/PM",
				"24H"};
		String[] timeformatValues = {	"1",
				"2"};

		String[] dateformat = {	mContext.getResources().getString(R.string.month_day_year),
				mContext.getResources().getString(R.string.day_month_year)};
		String[] dateformatValues = {	"1",
				"2"};

		// Splits each "id;name" entry the same way as the pattern dialog, into local arrays.
		final String[] _pattern = new String[listPatterns.size()];
		final String[] _patternValues = new String[listPatterns.size()];
		int index = 0;

		for (String s: listPatterns) {
			String[] arrType = Methods.split(s, ";");
			_pattern[index] = arrType[1];
			_patternValues[index] = arrType[0];
			if (Integer.parseInt(arrType[0])==PreferencesActivity.settingsPattern){
			}
			index ++;
		}
		String[] periodpay = {	mContext.getResources().getString(R.string.weekly),
				mContext.getResources().getString(R.string.biweekly),
				mContext.getResources().getString(R.string.triweekly),
				mContext.getResources().getString(R.string.monthly),
				mContext.getResources().getString(R.string.fourweekly)};
		String[] periodpayValues = {	"1",
				"2",
				"3",
				"4",
				"5"};

		String[] currencies = {	"Dollar", "Euro","Pound","Yen","Yuan"};
		String[] currenciesValues = {	"0", "1","2","3","4"};

	}

	/**
	 * Id passed to showDialog by the start-date row and matched in onCreateDialog.
	 */
	static final int START_DATE_DIALOG_ID = 0;
	/**
	 * Saves the picked date into the fields. updateTimeDisplay then refreshes the label and writes
	 * the record, and the record is written once more with the same date before confirm() redraws.
	 */
	private DatePickerDialog.OnDateSetListener mStartDateSetListener =
			new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
			mStartDay = dayOfMonth;
			mStartMonth = monthOfYear;
			mStartYear = year;

			updateTimeDisplay();

			// monthOfYear from DatePicker is already 0-based and is stored unchanged.
			String t_time = mStartYear + "-" + mStartMonth + "-" + mStartDay;	
			Settings nsettings=new Settings(PreferencesActivity.settingsEmail, PreferencesActivity.settingsStartOfWeek, PreferencesActivity.settingsTimeFormat,
					PreferencesActivity.settingsDateFormat, PreferencesActivity.settingsPattern, PreferencesActivity.settingsSetPayDay, 
					t_time,PreferencesActivity.settingsPayDayPeriod,
					PreferencesActivity.settingsSync, PreferencesActivity.settingsCurrencySymbol,
					PreferencesActivity.settingsShowWeekNumbers);
			settingsBdd.open();
			settingsBdd.updateSettings(1, nsettings);
			settingsBdd.close();
			confirm();	


		}
	};
	@Override
	protected Dialog onCreateDialog(int id) {
		// Wraps an out-of-range month before the picker is built: 12 becomes 0 and any negative
		// value becomes 11.
		if (mStartMonth>=12)mStartMonth=0;
		if (mStartMonth<=-1)mStartMonth=11;
		switch (id) {
		case START_DATE_DIALOG_ID:
			return new DatePickerDialog(this,
					mStartDateSetListener,
					mStartYear, mStartMonth, mStartDay);

		}
		// Ids other than START_DATE_DIALOG_ID get no dialog.
		return null;
	}

	/**
	 * Builds a Calendar from the date fields so PreferencesActivity.strMonth can format the month,
	 * then sets both the label and strStartDate and saves the date.
	 */
	@SuppressLint("SimpleDateFormat") private void updateTimeDisplay() {
		cStart=Calendar.getInstance();
		cStart.set(Calendar.DATE, mStartDay);
		cStart.set(Calendar.MONTH, mStartMonth);
		cStart.set(Calendar.YEAR, mStartYear);
		// The time is fixed at 12:00:00.001, so only the date fields change from one call to the
		// next.
		cStart.set(Calendar.HOUR_OF_DAY, 12); 
		cStart.set(Calendar.MINUTE, 0);
		cStart.set(Calendar.SECOND, 0); 
		cStart.set(Calendar.MILLISECOND, 1); 

		// Format 2 gives the day first, such as "5 March, Y"; any other value gives "March 5, Y".
		if (PreferencesActivity.settingsDateFormat ==2) {
			mStartDateText.setText(new StringBuilder().append(mStartDay).append(" ").append(PreferencesActivity.strMonth.format(cStart.getTime())).append(", ").append(mStartYear));
			strStartDate =  mStartDay + " " + PreferencesActivity.strMonth.format(cStart.getTime()) + ", " + mStartYear;
		} else { 
			mStartDateText.setText(new StringBuilder().append(PreferencesActivity.strMonth.format(cStart.getTime())).append(" ").append(mStartDay).append(", ").append(mStartYear));
			strStartDate =  PreferencesActivity.strMonth.format(cStart.getTime()) + " " + mStartDay + ", " + mStartYear;
		}

		// The same unpadded, 0-based-month form that getPrefs splits on "-".
		String thedate = mStartYear + "-" + mStartMonth + "-" + mStartDay;	
		Settings nsettings=new Settings(PreferencesActivity.settingsEmail, PreferencesActivity.settingsStartOfWeek, PreferencesActivity.settingsTimeFormat,
				PreferencesActivity.settingsDateFormat, PreferencesActivity.settingsPattern, PreferencesActivity.settingsSetPayDay, 
				thedate,PreferencesActivity.settingsPayDayPeriod,
				PreferencesActivity.settingsSync, PreferencesActivity.settingsCurrencySymbol,
				PreferencesActivity.settingsShowWeekNumbers);
		settingsBdd.open();
		settingsBdd.updateSettings(1, nsettings);
		settingsBdd.close();

		if (PreferencesActivity.backupManagerAvailable) {
			Log.d("Fretter", "Backup Manager available, using it now.");
			WrapBackupManager wrapBackupManager = new WrapBackupManager(mContext);
			wrapBackupManager.dataChanged();
		}
	}

}
