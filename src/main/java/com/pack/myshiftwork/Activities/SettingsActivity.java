/*
 * Settings screen for the shift calendar, where each preference row opens a choice dialog, an
 * email dialog, an account chooser, a checkbox toggle or a date picker. Most picks write a whole
 * Settings2 row with id 1, built from the static PreferencesActivity fields with one value
 * swapped. They then call refreshCalendar, which reloads that row through loadSettings so the
 * static fields match the database, rebuilds the calendar in MyShiftWork and may request a backup.
 * onCreate must bind views before loadSettings fills them and before listeners attach. The
 * shift-appearance choice is kept in LoginPreferences rather than in the settings row.
 */
package com.pack.myshiftwork.Activities;

import android.accounts.AccountManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import model.Settings2;

import database.SettingsDao;
import database.PatternDao;

import app.ads.AppPreferences;
import app.ads.LoginPreferences;
import app.dialog.EmailInputDialog;
import app.dialog.MultiChoiceDialog;
import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Keeps view references, dialog preselection arrays and the pay-day date parts for this screen,
 * while the setting values themselves live in static PreferencesActivity fields shared with the
 * rest of the app.
 */
public class SettingsActivity extends BaseAppCompatActivity {
    /**
     * Pattern id handed to MyShiftWork when the calendar is rebuilt; refreshCalendar copies it
     * from PreferencesActivity.settingsPattern right after reloading.
     */
    int patternId;
    /**
     * Copied from MyShiftWork.viewMode once in onCreate; 1 makes refreshCalendar call
     * buildCalendar, and any other value makes it call showMonth.
     */
    int viewMode;
    /**
     * Default pattern as stored in the settings row, which can differ from settingsPattern because
     * that one is read from PatternDao.getSelectedPos.
     */
    public int currentPattern;
    CheckBox weekNumbersBox;
    CheckBox payDayBox;
    private Calendar calendar;
    /**
     * Pay-day start date parts; the month is zero-based, as in Calendar.MONTH and DatePicker, and
     * is saved that way, so picking day 5 in the first month of year Y saves "Y-0-5".
     */
    private int pickedDay;
    private int pickedMonth;
    private int pickedYear;
    private Calendar pickedDate;
    /**
     * Pay-day text last built by applyPayDayDate, in the same word order as shown in
     * payDayStartView.
     */
    public String displayDate;
    /**
     * Set to the live instance in onCreate and used by listeners, BackupHelper and resource
     * lookups; onDestroy clears it only if it still points at this instance.
     */
    public static Context context;
    TextView emailView, purchaseAccountView, shiftViewText;
    LinearLayout emailLayout, weekStartLayout, timeFormatLayout, dateFormatLayout, patternsLayout,
            shiftOrganizerLayout, purchaseEmailLayout, payDayStartLayout, payPeriodLayout, currencyLayout, shiftViewLayout;
    TextView payDayStartView, payPeriodView, currencyView;
    /**
     * Preselection arrays for MultiChoiceDialog, rebuilt on each click so at most one entry is
     * true.
     */
    boolean[] weekStartChoices, timeFormatChoices, dateFormatChoices, patternChoices, orderChoices, shiftViewChoices,payPeriodChoices,currencyChoices;
    EmailInputDialog emailDialog;
    PatternDao patternDao;
    /**
     * Pattern entries as "id;name" strings, reloaded by loadSettings; the pattern dialog sizes its
     * arrays from this list.
     */
    List<String> patternList;

    /**
     * DAO the handlers use to update row 1; loadSettings instead reads through the shared
     * PreferencesActivity.settingsDao.
     */
    SettingsDao settingsDao;

    /**
     * Refresh the view
     */
    private void refreshCalendar() {
        // Reload first, so the static PreferencesActivity fields read below and by later handlers
        // match what was just written to the database.
        loadSettings();
        patternId = PreferencesActivity.settingsPattern;
        Log.d("confirm", "method " + patternId);

        // viewMode was captured in onCreate, so a change to MyShiftWork.viewMode made while this
        // screen is open is not seen here.
        if (viewMode == 1) {
            MyShiftWork.buildCalendar(patternId);
        } else {
            MyShiftWork.showMonth(patternId);
        }
        MyShiftWork.loadShifts();

        // Backup settings using backup manager
        if (PreferencesActivity.hasBackupManager) {
            Log.d("Fretter", "Backup Manager available, using it now.");
            // Uses the static context, so this must run while the activity is alive and context is
            // still set.
            BackupHelper backupHelper = new BackupHelper(context);
            backupHelper.requestBackup();
        }
    }

    /**
     * Reads the pattern list and settings row 1 into the static PreferencesActivity fields,
     * creating a default row on first run, then fills the email and shift-appearance texts. Each
     * DAO is opened and closed around its own call, so no connection stays open between handlers.
     */
    private void loadSettings() {
        calendar = Calendar.getInstance();

        // Refreshed on every load, so the pattern dialog opened later lists the current patterns.
        PreferencesActivity.patternDao.open();
        patternList = PreferencesActivity.patternDao.getAllPatterns();
        PreferencesActivity.patternDao.close();

        // Get settings from database
        PreferencesActivity.settingsDao.openDatabase();
        Settings2 settings = PreferencesActivity.settingsDao.getSettings(1);
        PreferencesActivity.settingsDao.close();

        // A null row means no settings were saved yet: a default row is inserted using today's
        // date parts, the account name from AppUtils and the current settingsShiftOrder, and the
        // static fields are set to matching values.
        if (settings == null) {
            pickedDay = calendar.get(Calendar.DAY_OF_MONTH);
            pickedMonth = calendar.get(Calendar.MONTH);
            pickedYear = calendar.get(Calendar.YEAR);

            String email = AppUtils.getGoogleAccountName(context);
            // Argument order, as in every Settings2 call here: email, start of week, time format,
            // date format, pattern, pay-day flag, pay-day date, pay period, sync, currency, week
            // numbers, shift order. The row stores an empty pay-day date while the static field
            // below gets today's, and the next load falls back to today through the empty-date
            // branch.
            Settings2 defaultSettings = new Settings2(email, 1, 1, 1, 1, 1, "", 1, 1, 0, 0,
                    PreferencesActivity.settingsShiftOrder);

            PreferencesActivity.settingsDao.openDatabase();
            PreferencesActivity.settingsDao.insertSettings(defaultSettings);
            PreferencesActivity.settingsDao.close();

            // Backup settings using backup manager
            if (PreferencesActivity.hasBackupManager) {
                Log.d("Fretter", "Backup Manager available, using it now.");
                BackupHelper backupHelper = new BackupHelper(context);
                backupHelper.requestBackup();
            }

            PreferencesActivity.settingsEmail = email;
            PreferencesActivity.settingsPattern = 1;
            PreferencesActivity.settingsStartOfWeek = 1;
            PreferencesActivity.settingsTimeFormat = 1;
            PreferencesActivity.settingsDateFormat = 1;
            PreferencesActivity.settingsWeekNumbers = 0;
            PreferencesActivity.settingsPayDay = 1;
            // Month is zero-based from Calendar.MONTH, which matches what the date picker and the
            // parsing branch below expect.
            PreferencesActivity.settingsPayDayDate = pickedYear + "-" + pickedMonth + "-" + pickedDay;

            PreferencesActivity.settingsPayPeriod = 1;
            PreferencesActivity.settingsSync = 1;
            PreferencesActivity.settingsCurrency = 0;

            // Both pattern values point at pattern 1, matching the default row just inserted.
            patternId = 1;
            currentPattern = 1;
        } else {

            PreferencesActivity.settingsEmail = settings.getDefaultEmail();
            Log.d("getpref ", "setting default pattern" + settings.getDefaultPattern());
            // The active pattern comes from PatternDao.getSelectedPos rather than from the
            // settings row; currentPattern keeps the row's own value.
            patternDao = new PatternDao(getApplicationContext());
            patternDao.open();
            Log.d("getpref ", "setting default pattern getSelectedPatternId" + patternDao.getSelectedPos());
            PreferencesActivity.settingsPattern = patternDao.getSelectedPos();
            PreferencesActivity.settingsShiftOrder = settings.getShiftOrder();
            patternDao.close();
            PreferencesActivity.settingsStartOfWeek = settings.getStartOfWeek();
            PreferencesActivity.settingsTimeFormat = settings.getTimeFormat();
            PreferencesActivity.settingsDateFormat = settings.getDateFormat();
            PreferencesActivity.settingsWeekNumbers = settings.getShowWeekNumbers();
            PreferencesActivity.settingsPayDay = settings.getPayDayEnabled();
            PreferencesActivity.settingsSync = settings.getSync();
            PreferencesActivity.settingsPayDayDate = settings.getPayDay();
            currentPattern = settings.getDefaultPattern();
            // The stored form is year-month-day with a zero-based month, so parts[0] is the year,
            // parts[1] the month index and parts[2] the day; for example "Y-11-3" restores month
            // index 11 and day 3.
            String[] parts = AppUtils.splitString(PreferencesActivity.settingsPayDayDate, "-");

            // An empty stored date, as written by the default row, falls back to today's date
            // parts.
            if (!PreferencesActivity.settingsPayDayDate.equals("")) {
                pickedDay = Integer.parseInt(parts[2]);
                pickedMonth = Integer.parseInt(parts[1]);
                pickedYear = Integer.parseInt(parts[0]);
            } else {
                pickedYear = calendar.get(Calendar.YEAR);
                pickedMonth = calendar.get(Calendar.MONTH);
                pickedDay = calendar.get(Calendar.DAY_OF_MONTH);
            }
            PreferencesActivity.settingsPayPeriod = settings.getPayDayPeriod();
            PreferencesActivity.settingsCurrency = settings.getCurrencySymbol();
        }


        // Set preference user interface elements with values
        if (LoginPreferences.getInstance(this).getAppear().equals("double")) {
            shiftViewText.setText(getResources().getString(R.string.selected) + "" + getResources().getString(R.string.shift_double_in_day));
        } else {
            shiftViewText.setText(getResources().getString(R.string.selected) + "" + getResources().getString(R.string.shift_single_in_day));
        }
        emailView.setText(PreferencesActivity.settingsEmail);
        Calendar cal = Calendar.getInstance();
        String[] weekdays = new String[7];
        String[] weekdaysNums = new String[7];

        // Get weekday names
        cal.set(Calendar.YEAR, 2009);
        cal.set(Calendar.MONTH, Calendar.MARCH);

        // The first day of the fixed month set above is a Sunday, so day i + 1 yields weekday
        // index i from Sunday to Saturday in the default locale, and i + 1 equals the matching
        // Calendar day constant.
        for (int i = 0; i < 7; i++) {
            cal.set(Calendar.DAY_OF_MONTH, i + 1);
            weekdays[i] = new SimpleDateFormat("EEEE").format(cal.getTime());
            weekdaysNums[i] = String.valueOf(i);
        }

        final String[] PATTERNS = new String[patternList.size()];
        final String[] PATTERNSNUM = new String[patternList.size()];

        int i = 0;
        // Each entry must be "id;name" with a numeric id; otherwise the index or the parse below
        // throws.
        for (String pt : patternList) {
            String[] iParts = AppUtils.splitString(pt, ";");
            PATTERNS[i] = iParts[1];
            PATTERNSNUM[i] = iParts[0];

            Integer.parseInt(iParts[0]);

            i++;
        }

        context.getResources().getString(R.string.weekly);
        context.getResources().getString(R.string.biweekly);
        context.getResources().getString(R.string.triweekly);
        context.getResources().getString(R.string.monthly);
        context.getResources().getString(R.string.fourweekly);
    }

    /**
     * Applies one ripple color to the preference rows and the two checkbox containers; call it
     * only after onCreate has bound all of these views, including the pay-day and currency rows
     * bound late.
     */
    private void setupRipples() {
        ViewUtils.setRipple(purchaseEmailLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(emailLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(weekStartLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(timeFormatLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(dateFormatLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(patternsLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(shiftOrganizerLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(shiftViewLayout, getResources().getColor(R.color.pref_sub_title_color));
        // These two containers are looked up by id here, unlike the other rows held in fields.
        ViewUtils.setRipple(findViewById(R.id.chkWeekNumbersPref), getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(findViewById(R.id.chkPayDayPref), getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(payDayStartLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(payPeriodLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(currencyLayout, getResources().getColor(R.color.pref_sub_title_color));
    }

    /**
     * Connect widget to variables
     */
    private void bindLayouts() {
        emailLayout = (LinearLayout) findViewById(R.id.EmailEditTextPref);
        weekStartLayout = (LinearLayout) findViewById(R.id.listStartOfWeek);
        timeFormatLayout = (LinearLayout) findViewById(R.id.listTimeFormat);
        dateFormatLayout = (LinearLayout) findViewById(R.id.listDateFormat);
        patternsLayout = (LinearLayout) findViewById(R.id.listPatterns);
        shiftOrganizerLayout = (LinearLayout) findViewById(R.id.listShiftOrganizer);

        shiftViewLayout = (LinearLayout) findViewById(R.id.shiftViewCalendar);
        purchaseEmailLayout = (LinearLayout) findViewById(R.id.purchaseEmailPrefLayout);
    }

    /**
     * Add action listeners
     */
    private void setupListeners() {
        // The handlers below share one flow: record an analytics event, preselect the current
        // value, show a dialog, and on a pick write row 1 with one field replaced before calling
        // refreshCalendar. The shift-view handler instead writes only LoginPreferences. One
        // EmailInputDialog instance is reused for every email click.
        emailDialog = new EmailInputDialog();
        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(SettingsActivity.this, "SettingActivityDefaultEmail"
                        , "SettingActivityDefaultEmail", "SettingActivityDefaultEmail");
                // The dialog is seeded with the current email and returns the new value through
                // the callback; nothing is saved until onEmailEntered runs.
                emailDialog.showEmailDialog(BaseAppCompatActivity.isDarkModeActive(), SettingsActivity.this, PreferencesActivity.settingsEmail, new EmailInputDialog.EmailCallback() {
                    @Override
                    public void onEmailEntered(String email) {
                        // Built from the static fields so that only the email changes;
                        // refreshCalendar then reloads those fields so the next handler starts
                        // from the saved row.
                        Settings2 settings = new Settings2(email, PreferencesActivity.settingsStartOfWeek, PreferencesActivity.settingsTimeFormat,
                                PreferencesActivity.settingsDateFormat, PreferencesActivity.settingsPattern, PreferencesActivity.settingsPayDay, PreferencesActivity.settingsPayDayDate,
                                PreferencesActivity.settingsPayPeriod, PreferencesActivity.settingsSync, PreferencesActivity.settingsCurrency, PreferencesActivity.settingsWeekNumbers,
                                PreferencesActivity.settingsShiftOrder);
                        // Gives MyShiftWork a context before refreshCalendar calls into it, if it
                        // has none yet.
                        if (MyShiftWork.appContext == null) {
                            MyShiftWork.appContext = context;
                        }
                        settingsDao.openDatabase();
                        settingsDao.updateSettings(1, settings);
                        settingsDao.close();

                        refreshCalendar();
                    }
                });
            }
        });

        weekStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(SettingsActivity.this, "SettingActivitylistStartOfWeek", "SettingActivitylistStartOfWeek", "SettingActivitylistStartOfWeek");
                try {
                    // One slot per weekday name built below; the stored start of week is a
                    // Calendar day constant where 1 is Sunday, so a stored 2 marks slot 1.
                    weekStartChoices = new boolean[7];
                    int pickedDay = PreferencesActivity.settingsStartOfWeek;
                    // Values outside 1 to 7 leave every slot false, so nothing is preselected and
                    // no index error occurs.
                    if (pickedDay >= 1 && pickedDay <= 7) {
                        weekStartChoices[pickedDay - 1] = true; // Calendar.SUNDAY is 1, the choice index starts at 0
                    }

                    // Get weekday names

                    Calendar cal = Calendar.getInstance();
                    String[] weekdays = new String[7];
                    String[] weekdaysNums = new String[7];

                    cal.set(Calendar.YEAR, 2009);
                    cal.set(Calendar.MONTH, Calendar.MARCH);

                    for (int i = 0; i < 7; i++) {
                        cal.set(Calendar.DAY_OF_MONTH, i + 1);
                        weekdays[i] = new SimpleDateFormat("EEEE").format(cal.getTime());
                        weekdaysNums[i] = String.valueOf(i);
                    }
                    MultiChoiceDialog.showMultiChoiceDialog(BaseAppCompatActivity.isDarkModeActive(), R.string.start_of_week, SettingsActivity.this, weekdays, weekStartChoices, new MultiChoiceDialog.ChoiceListener() {
                        @Override
                        public void onItemChosen(int pos) {
                            // Converts the zero-based position back to a Calendar day constant, so
                            // position 0 saves 1 (Sunday) and position 6 saves 7.
                            int selectedDay = pos + 1;
                            Log.d("_pos start of week", "aaa" + pos);
                            Log.d("_pos start of week", "aaa" + selectedDay);
                            Log.d("_pos start of week", "PreferencesActivity.settingsPattern" + PreferencesActivity.settingsPattern);
                            Settings2 settings = new Settings2(PreferencesActivity.settingsEmail, selectedDay, PreferencesActivity.settingsTimeFormat, PreferencesActivity.settingsDateFormat,
                                    PreferencesActivity.settingsPattern, PreferencesActivity.settingsPayDay, PreferencesActivity.settingsPayDayDate, PreferencesActivity.settingsPayPeriod,
                                    PreferencesActivity.settingsSync, PreferencesActivity.settingsCurrency, PreferencesActivity.settingsWeekNumbers, PreferencesActivity.settingsShiftOrder);
                            settingsDao.openDatabase();
                            settingsDao.updateSettings(1, settings);
                            settingsDao.close();

                            refreshCalendar();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        timeFormatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(SettingsActivity.this, "SettingActivityTimeFormat", "SettingActivityTimeFormat", "SettingActivityTimeFormat");
                // The stored time format must be 1 or 2, because value - 1 is used as the index
                // with no range check.
                timeFormatChoices = new boolean[2];
                int pickedDay = PreferencesActivity.settingsTimeFormat;
                timeFormatChoices[pickedDay - 1] = true;
                MultiChoiceDialog.showMultiChoiceDialog(BaseAppCompatActivity.isDarkModeActive(), R.string.time_format, SettingsActivity.this, new String[]{"", ""}, timeFormatChoices, new MultiChoiceDialog.ChoiceListener() {
                    @Override
                    public void onItemChosen(int i) {
                        Log.d("time format", "PreferencesActivity.settingsPattern" + PreferencesActivity.settingsPattern);
                        // Position i is saved as i + 1, so the first option saves 1 and the second
                        // saves 2.
                        Settings2 settings = new Settings2(PreferencesActivity.settingsEmail, PreferencesActivity.settingsStartOfWeek, i + 1,
                                PreferencesActivity.settingsDateFormat, PreferencesActivity.settingsPattern, PreferencesActivity.settingsPayDay,
                                PreferencesActivity.settingsPayDayDate, PreferencesActivity.settingsPayPeriod, PreferencesActivity.settingsSync, PreferencesActivity.settingsCurrency, PreferencesActivity.settingsWeekNumbers, PreferencesActivity.settingsShiftOrder);

                        settingsDao.openDatabase();
                        settingsDao.updateSettings(1, settings);
                        settingsDao.close();

                        refreshCalendar();
                    }
                });
            }
        });
        dateFormatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(SettingsActivity.this, "SettingActivityDateFormat", "SettingActivityDateFormat", "SettingActivityDateFormat");
                // Date format 1 is month-day-year and 2 is day-month-year, matching the option
                // order below and the check in applyPayDayDate.
                dateFormatChoices = new boolean[2];
                int pickedDay = PreferencesActivity.settingsDateFormat;
                dateFormatChoices[pickedDay - 1] = true;

                String[] options = new String[]{context.getResources().getString(R.string.month_day_year),
                        context.getResources().getString(R.string.day_month_year)};

                MultiChoiceDialog.showMultiChoiceDialog(BaseAppCompatActivity.isDarkModeActive(), R.string.date_format, SettingsActivity.this, options, dateFormatChoices, new MultiChoiceDialog.ChoiceListener() {
                    @Override
                    public void onItemChosen(int i) {
                        Settings2 settings = new Settings2(PreferencesActivity.settingsEmail, PreferencesActivity.settingsStartOfWeek,
                                PreferencesActivity.settingsTimeFormat, i + 1, PreferencesActivity.settingsPattern, PreferencesActivity.settingsPayDay,
                                PreferencesActivity.settingsPayDayDate, PreferencesActivity.settingsPayPeriod, PreferencesActivity.settingsSync, PreferencesActivity.settingsCurrency, PreferencesActivity.settingsWeekNumbers, PreferencesActivity.settingsShiftOrder);

                        settingsDao.openDatabase();
                        settingsDao.updateSettings(1, settings);
                        settingsDao.close();

                        refreshCalendar();
                    }
                });
            }
        });
        patternsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(SettingsActivity.this, "SettingActivitydefaultpattern", "SettingActivitydefaultpattern", "SettingActivitydefaultpattern");
                // All three arrays share patternList's index, so position i maps the shown name to
                // its id in PATTERNS_NUM.
                patternChoices = new boolean[patternList.size()];
                final String[] PATTERNS = new String[patternList.size()];
                final String[] PATTERNS_NUM = new String[patternList.size()];

                patternDao = new PatternDao(SettingsActivity.this);
                patternDao.open();
                int i = 0, idx = -1;
                for (String pt : patternList) {
                    String[] iParts = AppUtils.splitString(pt, ";");
                    // A literal ';' in a pattern name appears as "~semicolon~" in the list entry
                    // and is shown as ';' in this dialog.
                    if (iParts[1].contains("~semicolon~")) {
                        Log.d("semicolon", "contain" + iParts[1]);
                        PATTERNS[i] = iParts[1].replace("~semicolon~", ";");
                    } else {
                        Log.d("semicolon", "not contain" + iParts[1]);
                        PATTERNS[i] = iParts[1];
                    }
                    PATTERNS_NUM[i] = iParts[0];


                    Log.d("aartype", "1----" + iParts[1]);
                    Log.d("aartype", "0----" + iParts[0]);
                    Log.d("aartype", "MyShiftWork.patternInUse----" + PreferencesActivity.settingsPattern);
                    // idx ends as the last position whose id equals the active pattern, or -1 if
                    // none matches.
                    if (Integer.parseInt(iParts[0]) == PreferencesActivity.settingsPattern) {
                        Log.d("find", "done " + i);
                        idx = i;
                    }
                    i++;
                    Log.d("default00", "index " + idx);

                }
                patternDao.close();

                Log.d("list pattern", "size---" + patternList.size());

                Log.d("list pattern", "shiftPatternBDD.getSelectedPatternId()---" + patternDao.getSelectedPos());
                Log.d("aartype", "1----preference" + PreferencesActivity.settingsPattern);

                // When nothing matches and the active id exceeds the list size, the active pattern
                // is reset to 1; for example, with 3 patterns and id 5 it becomes 1, though this
                // dialog still preselects nothing.
                if (idx == -1 && PreferencesActivity.settingsPattern > patternList.size()) {
                    PreferencesActivity.settingsPattern = 1;
                }
                if (idx != -1) {
                    patternChoices[idx] = true;
                }

                MultiChoiceDialog.showMultiChoiceDialog(BaseAppCompatActivity.isDarkModeActive(), R.string.default_pattern, SettingsActivity.this, PATTERNS, patternChoices, new MultiChoiceDialog.ChoiceListener() {
                    @Override
                    public void onItemChosen(int i) {
                        // The value saved is the pattern's id from PATTERNS_NUM, not its list
                        // position.
                        int pattern = Integer.valueOf(PATTERNS_NUM[i]);

                        Log.d("default", "position" + i);
                        Log.d("default", "position" + PATTERNS[i]);
                        Log.d("default", "position" + PATTERNS_NUM[i]);
                        Settings2 settings = new Settings2(PreferencesActivity.settingsEmail, PreferencesActivity.settingsStartOfWeek, PreferencesActivity.settingsTimeFormat, PreferencesActivity.settingsDateFormat,
                                pattern, PreferencesActivity.settingsPayDay, PreferencesActivity.settingsPayDayDate, PreferencesActivity.settingsPayPeriod, PreferencesActivity.settingsSync, PreferencesActivity.settingsCurrency, PreferencesActivity.settingsWeekNumbers,
                                PreferencesActivity.settingsShiftOrder);
                        // Both stores are updated: PatternDao's selected position feeds
                        // settingsPattern on the next load, while the settings row holds the
                        // default pattern that loadSettings reads into currentPattern.
                        patternDao.open();
                        patternDao.saveSelectedPos(Integer.valueOf(PATTERNS_NUM[i]));
                        patternDao.close();
                        settingsDao.openDatabase();
                        settingsDao.updateSettings(1, settings);
                        settingsDao.close();

                        refreshCalendar();
                    }
                });
            }
        });

        shiftViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(SettingsActivity.this, "SettingActivityShiftView", "SettingActivityShiftView", "SettingActivityShiftView");
                final LoginPreferences loginPrefs = LoginPreferences.getInstance(SettingsActivity.this);
                shiftViewChoices = new boolean[2];
                // Only "double" preselects the second option; any other stored value preselects
                // the first.
                if (loginPrefs.getAppear().equals("double")) {
                    shiftViewChoices[0] = false;
                    shiftViewChoices[1] = true;
                } else {
                    shiftViewChoices[0] = true;
                    shiftViewChoices[1] = false;
                }

                String[] options = new String[]{getResources().getString(R.string.shift_single_in_day),
                        getResources().getString(R.string.shift_double_in_day)};

                MultiChoiceDialog.showMultiChoiceDialog(BaseAppCompatActivity.isDarkModeActive(), R.string.shift_appearance_on_calendar, SettingsActivity.this, options, shiftViewChoices, new MultiChoiceDialog.ChoiceListener() {
                    @Override
                    public void onItemChosen(int position) {
                        // The choice goes to LoginPreferences only; the refresh redraws the
                        // calendar and resets the label that loadSettings builds from this value.
                        if (position == 0) {
                            loginPrefs.setAppear("single");
                        } else {
                            loginPrefs.setAppear("double");
                        }

                        refreshCalendar();
                    }
                });
            }
        });

        shiftOrganizerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(SettingsActivity.this, "SettingActivityShiftOrganizer", "SettingActivityShiftOrganizer", "SettingActivityShiftOrganizer");
                orderChoices = new boolean[2];

                // An empty order string preselects the first option; any other value, such as
                // "DESC", preselects the second.
                if (PreferencesActivity.settingsShiftOrder.equals("")) {
                    orderChoices[0] = true;
                    orderChoices[1] = false;
                } else {
                    orderChoices[0] = false;
                    orderChoices[1] = true;
                }

                String[] options = new String[]{context.getResources().getString(R.string.shift_ordering_ascending),
                        context.getResources().getString(R.string.shift_ordering_descending)};

                MultiChoiceDialog.showMultiChoiceDialog(BaseAppCompatActivity.isDarkModeActive(), R.string.shift_ordering, SettingsActivity.this, options, orderChoices, new MultiChoiceDialog.ChoiceListener() {
                    @Override
                    public void onItemChosen(int position) {
                        String order;

                        // Position 0 saves an empty order string and position 1 saves "DESC".
                        if (position == 0) {
                            order = "";
                        } else {
                            order = "DESC";
                        }
                        Settings2 settings = new Settings2(PreferencesActivity.settingsEmail, PreferencesActivity.settingsStartOfWeek, PreferencesActivity.settingsTimeFormat,
                                PreferencesActivity.settingsDateFormat, PreferencesActivity.settingsPattern, PreferencesActivity.settingsPayDay, PreferencesActivity.settingsPayDayDate,
                                PreferencesActivity.settingsPayPeriod, PreferencesActivity.settingsSync, PreferencesActivity.settingsCurrency, PreferencesActivity.settingsWeekNumbers, order);
                        settingsDao.openDatabase();
                        settingsDao.updateSettings(1, settings);
                        settingsDao.close();

                        refreshCalendar();
                    }
                });
            }
        });
    }

    private void setupMoreListeners() {
        // Wires the checkboxes, the purchase account row and the pay-day and currency rows;
        // onCreate calls this only after those views are bound.
        weekNumbersBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(SettingsActivity.this, "SettingActivityweeknumber", "SettingActivityweeknumber", "SettingActivityweeknumber");
                // Read after the click, so the box's new state is saved: 1 when checked, 0 when
                // not.
                int show = weekNumbersBox.isChecked() ? 1 : 0;
                Settings2 settings = new Settings2(PreferencesActivity.settingsEmail, PreferencesActivity.settingsStartOfWeek, PreferencesActivity.settingsTimeFormat,
                        PreferencesActivity.settingsDateFormat, PreferencesActivity.settingsPattern, PreferencesActivity.settingsPayDay, PreferencesActivity.settingsPayDayDate,
                        PreferencesActivity.settingsPayPeriod, PreferencesActivity.settingsSync, PreferencesActivity.settingsCurrency, show,
                        PreferencesActivity.settingsShiftOrder);
                settingsDao.openDatabase();
                settingsDao.updateSettings(1, settings);
                settingsDao.close();

                // Backup settings using backup manager
                if (PreferencesActivity.hasBackupManager) {
                    Log.d("Fretter", "Backup Manager available, using it now.");
                    BackupHelper backupHelper = new BackupHelper(context);
                    backupHelper.requestBackup();
                }
                refreshCalendar();
            }
        });
        purchaseEmailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Android account chooser limited to the "com.google" account type; the
                // result returns with request code 1.
                Intent intent = AccountManager.newChooseAccountIntent(
                        null,
                        null,
                        new String[]{"com.google"},
                        false,
                        null,
                        null,
                        null,
                        null);

                startActivityForResult(intent, 1);
            }
        });

        payDayBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(SettingsActivity.this, "SettingActivityshowpayday", "SettingActivityshowpayday", "SettingActivityshowpayday");
                int showpayday;

                // Pay day uses 2 for shown and 1 for hidden, not 1 and 0 as week numbers do; both
                // pay-day rows are enabled or disabled here, before the save, to follow the box.
                if (payDayBox.isChecked()) {
                    showpayday = 2;
                    payDayStartLayout.setEnabled(true);
                    payPeriodLayout.setEnabled(true);
                } else {
                    showpayday = 1;
                    payDayStartLayout.setEnabled(false);
                    payPeriodLayout.setEnabled(false);
                }
                Settings2 settings = new Settings2(PreferencesActivity.settingsEmail, PreferencesActivity.settingsStartOfWeek,
                        PreferencesActivity.settingsTimeFormat, PreferencesActivity.settingsDateFormat, PreferencesActivity.settingsPattern,
                        showpayday, PreferencesActivity.settingsPayDayDate, PreferencesActivity.settingsPayPeriod, PreferencesActivity.settingsSync,
                        PreferencesActivity.settingsCurrency, PreferencesActivity.settingsWeekNumbers,
                        PreferencesActivity.settingsShiftOrder);
                settingsDao.openDatabase();
                settingsDao.updateSettings(1, settings);
                settingsDao.close();

                // Backup settings using backup manager
                if (PreferencesActivity.hasBackupManager) {
                    Log.d("Fretter", "Backup Manager available, using it now.");
                    BackupHelper backupHelper = new BackupHelper(context);
                    backupHelper.requestBackup();
                }

                refreshCalendar();
            }
        });

        payPeriodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(SettingsActivity.this, "SettingActivitypayperiod", "SettingActivitypayperiod", "SettingActivitypayperiod");

                // Labels are in stored-value order: value v sits at position v - 1, so weekly is 1
                // and four-weekly is 5.
                String[] payPeriodsArry = new String[]{context.getResources().getString(R.string.weekly),
                        context.getResources().getString(R.string.biweekly),
                        context.getResources().getString(R.string.triweekly),
                        context.getResources().getString(R.string.monthly),
                        context.getResources().getString(R.string.fourweekly)};
                payPeriodChoices = new boolean[5];
                int payPeriod = PreferencesActivity.settingsPayPeriod;
                // settingsPayPeriod must be between 1 and 5, since value - 1 indexes the five
                // slots.
                payPeriodChoices[payPeriod - 1] = true;

                MultiChoiceDialog.showMultiChoiceDialog(BaseAppCompatActivity.isDarkModeActive(), R.string.start_of_week, SettingsActivity.this, payPeriodsArry, payPeriodChoices, new MultiChoiceDialog.ChoiceListener() {
                    @Override
                    public void onItemChosen(int position) {
                        // The position is saved as position + 1; the summary below is set directly
                        // because refreshCalendar does not update payPeriodView.
                        Settings2 settings = new Settings2(PreferencesActivity.settingsEmail, PreferencesActivity.settingsStartOfWeek,
                                PreferencesActivity.settingsTimeFormat, PreferencesActivity.settingsDateFormat, PreferencesActivity.settingsPattern,
                                PreferencesActivity.settingsPayDay, PreferencesActivity.settingsPayDayDate, position + 1, PreferencesActivity.settingsSync,
                                PreferencesActivity.settingsCurrency, PreferencesActivity.settingsWeekNumbers,
                                PreferencesActivity.settingsShiftOrder);
                        settingsDao.openDatabase();
                        settingsDao.updateSettings(1, settings);
                        settingsDao.close();

                        // Update view
                        if (position + 1 == 1) {
                            payPeriodView.setText(context.getResources().getString(R.string.weekly));

                        } else if (position + 1 == 2) {
                            payPeriodView.setText(context.getResources().getString(R.string.biweekly));
                        } else if (position + 1 == 3) {
                            payPeriodView.setText(context.getResources().getString(R.string.triweekly));
                        } else if (position + 1 == 4) {
                            payPeriodView.setText(context.getResources().getString(R.string.monthly));
                        } else if (position + 1 == 5) {
                            payPeriodView.setText(context.getResources().getString(R.string.fourweekly));
                        }

                        // Update calendar
                        refreshCalendar();
                    }
                });
            }
        });
        currencyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(SettingsActivity.this, "SettingActivitypaycurrency", "SettingActivitypaycurrency", "SettingActivitypaycurrency");

                String[] currencyarry = new String[]{"Dollar", "Euro", "Pound", "", "Yuan"};
                currencyChoices = new boolean[5];
                // Unlike pay period, the currency value is the zero-based position itself, from 0
                // to 4, and must stay in that range to index the five slots.
                int currency = PreferencesActivity.settingsCurrency;
                currencyChoices[currency] = true;
                MultiChoiceDialog.showMultiChoiceDialog(BaseAppCompatActivity.isDarkModeActive(), R.string.pay_currency, SettingsActivity.this, currencyarry, currencyChoices, new MultiChoiceDialog.ChoiceListener() {
                    @Override
                    public void onItemChosen(int position) {
                        // The picked position is saved unchanged as the currency value.
                        Settings2 settings = new Settings2(PreferencesActivity.settingsEmail, PreferencesActivity.settingsStartOfWeek,
                                PreferencesActivity.settingsTimeFormat, PreferencesActivity.settingsDateFormat, PreferencesActivity.settingsPattern,
                                PreferencesActivity.settingsPayDay, PreferencesActivity.settingsPayDayDate, PreferencesActivity.settingsPayPeriod, PreferencesActivity.settingsSync,
                                position, PreferencesActivity.settingsWeekNumbers,
                                PreferencesActivity.settingsShiftOrder);
                        settingsDao.openDatabase();
                        settingsDao.updateSettings(1, settings);
                        settingsDao.close();

                        // Update view
                        if (position == 0) {
                            currencyView.setText("");
                        } else if (position == 1) {
                            currencyView.setText("");
                        } else if (position == 2) {
                            currencyView.setText("");
                        } else if (position == 3) {
                            currencyView.setText("");
                        } else if (position == 4) {
                            currencyView.setText("");
                        }

                        // Update calendar
                        refreshCalendar();
                    }
                });
            }
        });


        payDayStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(SettingsActivity.this, "SettingActivitystartpayday", "SettingActivitystartpayday", "SettingActivitystartpayday");
                // Id 0 routes to onCreateDialog; Android calls that only the first time this id is
                // shown for the activity and reuses the dialog afterwards.
                showDialog(0);
            }
        });

    }

    /**
     * Binds the text views loadSettings writes to, so it must run before loadSettings in onCreate.
     */
    private void bindTextViews() {
        emailView = (TextView) findViewById(R.id.EmailEditTextPrefEditText);
        purchaseAccountView = (TextView) findViewById(R.id.purchaseEmailPref);
        shiftViewText = (TextView) findViewById(R.id.showingShiftViewOption);
    }

    /**
     * Shows the picked pay-day date in the chosen date format and saves it to row 1 as
     * year-month-day with a zero-based month, then may request a backup. It does not call
     * refreshCalendar; onDateSet does that after its own save.
     */
    private void applyPayDayDate() {
        pickedDate = Calendar.getInstance();
        pickedDate.set(Calendar.DAY_OF_MONTH, pickedDay);
        pickedDate.set(Calendar.MONTH, pickedMonth);
        pickedDate.set(Calendar.YEAR, pickedYear);


        // Time of day is pinned to 12:00:00.001, so only the picked date, not the current time, is
        // carried by this Calendar.
        pickedDate.set(Calendar.HOUR_OF_DAY, 12);
        pickedDate.set(Calendar.MINUTE, 0);
        pickedDate.set(Calendar.SECOND, 0);
        pickedDate.set(Calendar.MILLISECOND, 1);

        // Format 2 puts the day first, e.g. "5 <month>, Y"; any other value puts the month first,
        // e.g. "<month> 5, Y".
        if (PreferencesActivity.settingsDateFormat == 2) {
            payDayStartView.setText(pickedDay + " " + PreferencesActivity.monthNameFormat.format(pickedDate.getTime()) + ", " + pickedYear);
            displayDate = pickedDay + " " + PreferencesActivity.monthNameFormat.format(pickedDate.getTime()) + ", " + pickedYear;
        } else {
            payDayStartView.setText(PreferencesActivity.monthNameFormat.format(pickedDate.getTime()) + " " + pickedDay + ", " + pickedYear);
            displayDate = PreferencesActivity.monthNameFormat.format(pickedDate.getTime()) + " " + pickedDay + ", " + pickedYear;
        }
        // Same string form that loadSettings splits on "-" to restore the picker's parts.
        final String date = pickedYear + "-" + pickedMonth + "-" + pickedDay;
        Settings2 settings = new Settings2(PreferencesActivity.settingsEmail, PreferencesActivity.settingsStartOfWeek,
                PreferencesActivity.settingsTimeFormat, PreferencesActivity.settingsDateFormat, PreferencesActivity.settingsPattern,
                PreferencesActivity.settingsPayDay, date, PreferencesActivity.settingsPayPeriod, PreferencesActivity.settingsSync,
                PreferencesActivity.settingsCurrency, PreferencesActivity.settingsWeekNumbers,
                PreferencesActivity.settingsShiftOrder);
        settingsDao.openDatabase();
        settingsDao.updateSettings(1, settings);
        settingsDao.close();

        // Backup settings using backup manager
        if (PreferencesActivity.hasBackupManager) {
            Log.d("Fretter", "Backup Manager available, using it now.");
            BackupHelper backupHelper = new BackupHelper(context);
            backupHelper.requestBackup();
        }
    }

    /**
     * Order matters here: views are bound before setupListeners and loadSettings use them, and the
     * checkbox and summary states are set only after loadSettings has filled the static fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Set before anything that reads the static context, such as loadSettings and
        // BackupHelper.
        context = this;
        patternDao = new PatternDao(context);

        viewMode = MyShiftWork.viewMode;
        settingsDao = new SettingsDao(this);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bindTextViews();
        bindLayouts();
        setupListeners();
        loadSettings();

        AppPreferences preferences = AppPreferences.getInstance(this);
        // The purchase account line is filled only when AppPreferences holds a non-empty email id.
        if(!preferences.getEmailId().equals("")){
            purchaseAccountView.setText("Purchase Account : " + preferences.getEmailId());
        }

        weekNumbersBox = (CheckBox) findViewById(R.id.mShowWeekNumbers);
        // A stored 0 unchecks the week-number box; any other value checks it.
        if (PreferencesActivity.settingsWeekNumbers == 0) {
            weekNumbersBox.setChecked(false);
        } else {
            weekNumbersBox.setChecked(true);
        }
        payDayBox = (CheckBox) findViewById(R.id.chkPayDayPrefCheckbox);
        payPeriodLayout = (LinearLayout) findViewById(R.id.periodPayDay);
        payPeriodView = (TextView) findViewById(R.id.listPeriodSummary);
        payDayStartLayout = (LinearLayout) findViewById(R.id.startingPayDayDate);
        // Both pay-day rows get a background drawable chosen by whether dark mode is active; the
        // enabled state set below is applied to these rows.
        if (BaseAppCompatActivity.isDarkModeActive()) {
            payDayStartLayout.setBackgroundResource(R.drawable.calendar_disable_dark_mode);
            payPeriodLayout.setBackgroundResource(R.drawable.calendar_disable_dark_mode);
        } else {
            payDayStartLayout.setBackgroundResource(R.drawable.calendar_disable_light_mode);
            payPeriodLayout.setBackgroundResource(R.drawable.calendar_disable_light_mode);
        }
        // A stored 1 means hidden, so both rows are disabled and the box is unchecked; any other
        // value, normally 2, enables them.
        if (PreferencesActivity.settingsPayDay == 1) {
            payDayStartLayout.setEnabled(false);
            payPeriodLayout.setEnabled(false);
            payDayBox.setChecked(false);
        } else {
            payDayStartLayout.setEnabled(true);
            payPeriodLayout.setEnabled(true);
            payDayBox.setChecked(true);
        }

        // Values outside 1 to 5 leave the summary text as the layout set it.
        if (PreferencesActivity.settingsPayPeriod == 1) {
            payPeriodView.setText(context.getResources().getString(R.string.weekly));
        } else if (PreferencesActivity.settingsPayPeriod == 2) {
            payPeriodView.setText(context.getResources().getString(R.string.biweekly));
        } else if (PreferencesActivity.settingsPayPeriod == 3) {
            payPeriodView.setText(context.getResources().getString(R.string.triweekly));
        } else if (PreferencesActivity.settingsPayPeriod == 4) {
            payPeriodView.setText(context.getResources().getString(R.string.monthly));
        } else if (PreferencesActivity.settingsPayPeriod == 5) {
            payPeriodView.setText(context.getResources().getString(R.string.fourweekly));
        }
        currencyLayout = (LinearLayout) findViewById(R.id.currencyPayDay);
        currencyView = (TextView) findViewById(R.id.currencyPayDayText);
        // Currency values outside 0 to 4 leave the text as the layout set it.
        if (PreferencesActivity.settingsCurrency == 0) {
            currencyView.setText("");
        } else if (PreferencesActivity.settingsCurrency == 1) {
            currencyView.setText("");
        } else if (PreferencesActivity.settingsCurrency == 2) {
            currencyView.setText("");
        } else if (PreferencesActivity.settingsCurrency == 3) {
            currencyView.setText("");
        } else if (PreferencesActivity.settingsCurrency == 4) {
            currencyView.setText("");
        }

        // Bound only now; applyPayDayDate writes to it later, once the date picker returns.
        payDayStartView = (TextView) findViewById(R.id.startingPayDayDateText);
        // Listeners and ripples come last, since they need the checkbox, pay-day and currency
        // views bound above.
        setupMoreListeners();
        setupRipples();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static context, so it is cleared only if
        // it still refers to this one.
        if (context == this) {
            context = null;
        }
    }

    /**
     * Wraps an out-of-range month before building the picker: 12 or more becomes 0, and -1 or less
     * becomes 11, so a month parsed from the stored string still gives DatePicker a valid month.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (pickedMonth >= 12) {
            pickedMonth = 0;
        }
        if (pickedMonth <= -1) {
            pickedMonth = 11;
        }
        switch (id) {
            // Only id 0 is handled; any other id gets null.
            case 0:
                return new DatePickerDialog(this, dateSetListener, pickedYear,
                        pickedMonth, pickedDay);
            default:
                return null;
        }

    }

    /**
     * Stores the picked parts, shows and saves them through applyPayDayDate, writes row 1 again
     * with the same date string, then refreshes so the static fields reload from that row.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(final DatePicker datepicker, int byear, int bmonth, int bday) {
            // DatePicker months are zero-based, the same form the stored string uses, so no
            // conversion is needed.
            pickedDay = bday;
            pickedMonth = bmonth;
            pickedYear = byear;
            applyPayDayDate();

            final String date = pickedYear + "-" + pickedMonth + "-" + pickedDay;
            Settings2 settings = new Settings2(PreferencesActivity.settingsEmail, PreferencesActivity.settingsStartOfWeek,
                    PreferencesActivity.settingsTimeFormat, PreferencesActivity.settingsDateFormat, PreferencesActivity.settingsPattern,
                    PreferencesActivity.settingsPayDay, date, PreferencesActivity.settingsPayPeriod, PreferencesActivity.settingsSync,
                    PreferencesActivity.settingsCurrency, PreferencesActivity.settingsWeekNumbers,
                    PreferencesActivity.settingsShiftOrder);
            settingsDao.openDatabase();
            settingsDao.updateSettings(1, settings);
            settingsDao.close();
            refreshCalendar();
        }
    };

}
