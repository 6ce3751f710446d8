/*
 * Shows a running total for one category: hours already used, plus an amount carried over, plus an
 * amount earned for each completed period since a chosen start date. The start date, carried-over
 * amount, period kind and per-period amount are read from and written to the "MyPrefs" shared
 * preferences, under keys suffixed with the category number. Used and total arrive as intent
 * extras. Each input change (date picker, text fields, period list) updates fields and then calls
 * recalculate, which rewrites the total field. updateLabels copies the period name and start date
 * onto buttons of this screen and of two sibling screens through their static fields.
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

public class StatsEarnLoseAllHours extends BaseActivity {
    /**
     * Handles the date chosen in the picker: it updates the shared year, month and day fields,
     * rebuilds selectedDate at noon, relabels the start button, persists the date and
     * recalculates. The fields must be set before recalculate, which reads year, monthOfYear and
     * dayOfMonth.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int p_year, int p_month, int p_day) {
            dayOfMonth = p_day;
            monthOfYear = p_month;
            year = p_year;
            selectedDate = Calendar.getInstance();
            selectedDate.set(Calendar.DATE, dayOfMonth);
            selectedDate.set(Calendar.MONTH, monthOfYear);
            selectedDate.set(Calendar.YEAR, year);
            selectedDate.set(Calendar.HOUR_OF_DAY, 12);
            selectedDate.set(Calendar.MINUTE, 0);
            selectedDate.set(Calendar.SECOND, 0);
            selectedDate.set(Calendar.MILLISECOND, 0);

            // A date format setting of 1 picks month-first text; any other value picks day-first.
            SimpleDateFormat formatter = dateFormatType == 1 ? StatsEarnLoseAllHours.this.monthFormat : StatsEarnLoseAllHours.this.dayFormat;
            startDateText = formatter.format(selectedDate.getTime().getTime());
            startEarningButton.setText(startDateText);
            SharedPreferences.Editor editor = preferences.edit();
            // Stored as year-month-day with an unpadded 1-based month, the form onCreate splits
            // back; picking day 5 of March gives monthOfYear 2, so month 3 and day 5 are stored.
            editor.putString(dateStartKey, year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            editor.commit();
            StatsEarnLoseAllHours.this.recalculate();
            // updateLabels copies startDateText onto the buttons, so the text must be computed
            // before this call.
            StatsEarnLoseAllHours.this.updateLabels();
        }
    };
    public String carriedOverKey;
    public EditText carriedOverEdit;
    public String dateStartKey;
    String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
    public SimpleDateFormat dayFormat = new SimpleDateFormat("dd MMMM, yyyy");
    public SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM dd, yyyy");
    public String storedDate = "";
    public int catStat;
    public Dialog periodDialog;
    public String periodIdKey;
    public ListView periodList;
    public String earningPerPeriodKey;
    public SharedPreferences preferences;
    public Double carriedOver;
    public Double earningPerPeriod;
    public Double total;
    /**
     * These static views and date parts outlive the instance that set them; updateLabels writes
     * same-named static fields of two sibling screens in the same way.
     */
    public static Button startEarningButton;
    public static EditText usedEdit;
    public static EditText totalEdit;
    /**
     * 0 weekly, 1 biweekly, 2 monthly, 3 annually; this is the same order as the list in
     * showPeriodDialog, so a list position is stored directly as the id.
     */
    public int periodId;
    public static Calendar selectedDate = Calendar.getInstance();
    public static int year;
    public static int monthOfYear;
    public static int dayOfMonth;
    public static Button earningPeriodButton;
    public static int dateFormatType;
    public static int timeFormat;

    public static EditText earningPeriodEdit;
    public String periodName;
    /**
     * Set in onCreate; updateLabels touches this screen's buttons only when it is non-null.
     */
    public static Context activeContext;
    public static Double used;
    public static boolean is24Hour;
    public String startDateText;
    /**
     * Two decimals with US symbols, so the text always uses a dot as separator, which
     * Double.valueOf in the watchers can parse back.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    public static SettingsDao settingsDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statsearnloseallhours);
        Intent intent = getIntent();
        // Used and total come from the launching intent; used is never written to preferences, so
        // edits to it last only for this screen.
        catStat = intent.getIntExtra("catStat", 1);
        used = intent.getDoubleExtra("used", 0.0);
        total = intent.getDoubleExtra("total", 0.0);
        // Keys carry the category, e.g. catStat 2 gives DATE_START2, CARRIED_OVER2, PERIOD_ID_2
        // and EARNING_PER_PERIOD_2, so each category keeps separate settings.
        dateStartKey = "DATE_START" + catStat;
        carriedOverKey = "CARRIED_OVER" + catStat;
        periodIdKey = "PERIOD_ID_" + catStat;
        earningPerPeriodKey = "EARNING_PER_PERIOD_" + catStat;
        preferences = getSharedPreferences("MyPrefs", 0);
        activeContext = this;
        storedDate = preferences.getString(dateStartKey, storedDate);
        // Amounts are stored as floats and widened back to Double here; missing keys give 0, and a
        // missing period id gives 0 (weekly).
        carriedOver = Double.valueOf(preferences.getFloat(carriedOverKey, 0));
        earningPerPeriod = Double.valueOf(preferences.getFloat(earningPerPeriodKey, 0));
        periodId = preferences.getInt(periodIdKey, 0);
        // No stored date makes today the default start; otherwise the year-month-day string
        // written by onDateSet is split and its month turned back into Calendar's 0-based form.
        if (storedDate.equals("")) {
            Calendar cal = Calendar.getInstance();
            year = cal.get(Calendar.YEAR);
            monthOfYear = cal.get(Calendar.MONTH);
            dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        } else {
            String[] dateparts = AppUtils.splitString(storedDate, "-");
            dayOfMonth = Integer.valueOf(dateparts[2]);
            monthOfYear = Integer.valueOf(dateparts[1]) - 1;
            year = Integer.valueOf(dateparts[0]);
        }

        settingsDao = new SettingsDao(this);
        settingsDao.openDatabase();
        Settings2 settings = settingsDao.getSettings(1);
        settingsDao.close();
        // If there is no settings row with id 1, the month-first date format and the 12-hour clock are
        // used.
        if (settings == null) {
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

        startEarningButton = (Button) findViewById(R.id.buttonStartEarning);
        startEarningButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Id 0 is the date picker built in onCreateDialog.
                showDialog(0);
            }
        });
        usedEdit = (EditText) findViewById(R.id.editUsed);
        totalEdit = (EditText) findViewById(R.id.editTotal);
        usedEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // An empty field counts as 0; text that does not parse, such as "-" or ".", keeps
                // the previous value and skips recalculation.
                if (!s.toString().equals(""))
                    try {
                        used = Double.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                else
                    used = 0.0;
                StatsEarnLoseAllHours.this.recalculate();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        carriedOverEdit = (EditText) findViewById(R.id.editCarried);
        carriedOverEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals(""))
                    try {
                        carriedOver = Double.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                else
                    carriedOver = 0.0;
                StatsEarnLoseAllHours.this.recalculate();
                // Persisted after recalculating, as a float under the category key, and then
                // labels are refreshed on this and sibling screens.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putFloat(carriedOverKey, carriedOver.floatValue());
                editor.commit();
                StatsEarnLoseAllHours.this.updateLabels();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        earningPeriodEdit = (EditText) findViewById(R.id.editEarningPeriod);
        earningPeriodEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals(""))
                    try {
                        earningPerPeriod = Double.valueOf(s.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                else
                    earningPerPeriod = 0.0;
                StatsEarnLoseAllHours.this.recalculate();
                SharedPreferences.Editor editor = preferences.edit();
                // Saved as a float so onCreate can reload it with getFloat.
                editor.putFloat(earningPerPeriodKey, earningPerPeriod.floatValue());
                editor.commit();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        earningPeriodButton = (Button) findViewById(R.id.buttonEarningPeriod);
        earningPeriodButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                StatsEarnLoseAllHours.this.showPeriodDialog();
            }
        });
        // Rebuilds the start date from the loaded parts at noon so the button shows that day.
        selectedDate = Calendar.getInstance();
        selectedDate.set(Calendar.DATE, dayOfMonth);
        selectedDate.set(Calendar.MONTH, monthOfYear);
        selectedDate.set(Calendar.YEAR, year);

        selectedDate.set(Calendar.HOUR_OF_DAY, 12);
        selectedDate.set(Calendar.MINUTE, 0);
        selectedDate.set(Calendar.SECOND, 0);
        selectedDate.set(Calendar.MILLISECOND, 1);
        SimpleDateFormat formatter = dateFormatType == 1 ? StatsEarnLoseAllHours.this.monthFormat : StatsEarnLoseAllHours.this.dayFormat;
        startDateText = formatter.format(selectedDate.getTime().getTime());
        startEarningButton.setText(startDateText);

        DecimalFormat formatter2 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

        // Setting this text fires the carried-over watcher, which recalculates, saves the value
        // rounded to two decimals and calls updateLabels; that is why startDateText is set above
        // first.
        carriedOverEdit.setText(formatter2.format(carriedOver));
        // An id outside 0..3 leaves periodName null here.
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

        earningPeriodEdit.setText(formatter2.format(earningPerPeriod));
        usedEdit.setText(formatter2.format(used));
        // Final recalculation once every amount has been loaded.
        recalculate();
    }

    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                // The picker opens on the shared year, month and day and is attached to the parent
                // activity, so this screen must run embedded in one.
                return new DatePickerDialog(getParent(), dateSetListener, year, monthOfYear, dayOfMonth);
        }
        return null;
    }

    protected void onResume() {
        super.onResume();
    }

    public void showPeriodDialog() {
        // All dialog parts use getParent() as context, which requires this activity to run
        // embedded in a parent activity.
        periodDialog = new Dialog(getParent());
        AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
        periodList = new ListView(getParent());
        builder.setTitle(getResources().getString(R.string.select_earning_period));
        // The order must match the period ids 0..3 used by recalculate and updateLabels, since
        // setPeriod stores the clicked position as the id.
        String[] array = {getResources().getString(R.string.weekly), getResources().getString(R.string.biweekly), getResources().getString(R.string.monthly), getResources().getString(R.string.annually)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, array);
        periodList.setAdapter(adapter);
        periodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object o = periodList.getItemAtPosition(position);
                StatsEarnLoseAllHours.this.setPeriod(o.toString(), position);
                periodDialog.dismiss();
            }
        });
        builder.setView(periodList);
        periodDialog = builder.create();
        periodDialog.show();
    }

    public void recalculate() {
        // Converts the days elapsed since the start date into completed periods times the
        // per-period amount, then adds the used and carried-over amounts.
        Calendar myDate = Calendar.getInstance();
        // set(y, m, d) keeps the current time of day, so the difference from now is whole days,
        // apart from daylight-saving shifts, which rounding takes out.
        myDate.set(year, monthOfYear, dayOfMonth);
        long myStart = myDate.getTimeInMillis();
        long now = System.currentTimeMillis();
        long elapsed = Math.round((now - myStart) / 86400000.0);
        long period;

        // Only completed periods count (integer division)
        Double earnSinceStart = 0.0;
        switch (periodId) {
            case 0:
                period = 7;
                // Example: 20 days elapsed, weekly, 8.0 per period: 20 / 7 = 2 periods, so 16.0 is
                // earned.
                earnSinceStart = (elapsed / period) * earningPerPeriod;
                break;
            case 1:
                period = 14;
                earnSinceStart = (elapsed / period) * earningPerPeriod;
                break;
            case 2:
                // Months are counted as 30 days.
                period = 30;
                earnSinceStart = (elapsed / period) * earningPerPeriod;
                break;
            case 3:
                period = 365;
                // The annual case credits one full period for the first 365 days, even at day 0;
                // after that only completed years count, e.g. 400 days gives 400 / 365 = 1 period.
                if (elapsed <= period) {
                    earnSinceStart = earningPerPeriod;
                } else {
                    earnSinceStart = (elapsed / period) * earningPerPeriod;
                }
                break;
        }
        // Example: used 10.0, carried 2.5 and earned 16.0 give 28.5, shown as 28.50. An id outside
        // 0..3 adds nothing earned.
        total = used + carriedOver + earnSinceStart;
        totalEdit.setText(decimalFormat.format(total));
    }

    /**
     * Called from the period list with the clicked label and its position; the position becomes
     * the period id, which is persisted before the total is redone and the labels are spread.
     */
    public void setPeriod(String p_period, int p_position) {
        periodName = p_period;
        earningPeriodButton.setText(p_period);
        periodId = p_position;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(periodIdKey, periodId);
        editor.commit();
        recalculate();
        StatsEarnLoseAllHours.this.updateLabels();
    }

    public void updateLabels() {
        // The name is rebuilt from periodId rather than taken from setPeriod's label, so every
        // screen shows the same resource string.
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

        // Pushes the period name and start date onto sibling screens only when their activeContext
        // is set, through their static buttons; in StatsEarnLoseAllDays the date button is
        // dateButton.
        if (StatsEarnLoseTodayDays.activeContext != null) {
            StatsEarnLoseTodayDays.startEarningButton.setText(startDateText);
            StatsEarnLoseTodayDays.earningPeriodButton.setText(periodName);
        }

        if (StatsEarnLoseAllDays.activeContext != null) {
            StatsEarnLoseAllDays.earningPeriodButton.setText(periodName);
            StatsEarnLoseAllDays.dateButton.setText(startDateText);
        }

        if (activeContext != null) {
            earningPeriodButton.setText(periodName);
            startEarningButton.setText(startDateText);
        }
    }
}
