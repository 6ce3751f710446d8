/*
 * Shows a running hour balance for one statistics category. The balance is the used amount passed
 * in by intent, plus a carried-over amount, plus an earning amount credited once for each whole
 * period elapsed since a chosen start date. The start date, carried-over amount, earning amount
 * and period choice are kept in the "MyPrefs" shared preferences under keys suffixed with the
 * category, so each category keeps its own values. onCreate loads these values and fills the
 * views. After that, each edit, date pick or period pick runs recalculateTotal, which rewrites the
 * total field. Date picks, period picks and carried-over edits also call refreshLinkedScreens,
 * which copies the date text and period label onto the buttons of sibling statistics screens whose
 * activeContext is set.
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

public class StatsEarnLoseTodayHours extends BaseActivity {
    public Double earningPerPeriod, carriedOver, totalHours;
    /**
     * Static and seeded from the "used" intent extra. Edits to usedEdit replace it, but it is
     * never written to preferences.
     */
    public static Double usedAmount;
    public EditText carriedEdit;
    public static EditText earningPeriodEdit;
    /**
     * Valid values are 0 to 3, meaning weekly, biweekly, monthly and annually. These must match
     * the order of the list in showPeriodDialog, because the clicked list position is stored here
     * directly.
     */
    public int periodIndex; // Represents selected period, weekly, etc. Weekly as default
    public Dialog dialog;
    public ListView periodList;
    public static Button dateButton;
    public static Button periodButton;
    public static int year;
    /**
     * Zero-based Calendar month (0 is January). It is converted to one-based only when saved to
     * preferences.
     */
    public static int month;
    public static int dayOfMonth;
    public static Calendar calendar = Calendar.getInstance();
    public String dateText;
    public static EditText usedEdit;
    public static EditText totalEdit;
    public static SettingsDao settingsDao;
    public static int dateFormatStyle;
    public static int timeFormat;
    public int category;
    public String dateStartKey;
    public String carriedOverKey;
    public String earningPerPeriodKey;
    public String periodLabel;
    public String periodIdKey;
    public SharedPreferences prefs;
    public String storedDate;
    public static Context context;
    String today = new SimpleDateFormat("yyyy-MM-dd").
            format(new Date(System.currentTimeMillis()));
    /**
     * dateFormatStyle 1 selects altDateFormat (month first), and any other style selects this
     * day-first format.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat ("dd MMMM, yyyy");
    public SimpleDateFormat altDateFormat = new SimpleDateFormat ("MMMM dd, yyyy");

    public static boolean is24Hour;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.statsearnlosetodayhours);

        // Getting Intent to get values
        Intent myIntent = getIntent();
        // Defaults to category 1 when the extra is missing. The value suffixes every preference
        // key below.
        category = myIntent.getIntExtra("catStat", 1);
        usedAmount = myIntent.getDoubleExtra("used", 0);
        totalHours = myIntent.getDoubleExtra("total", 0);
        storedDate = "";

        dateStartKey = "DATE_START" + category;
        carriedOverKey = "CARRIED_OVER" + category;
        periodIdKey = "PERIOD_ID_" + category;
        earningPerPeriodKey = "EARNING_PER_PERIOD_" + category;

        prefs = this.getSharedPreferences("MyPrefs", MODE_PRIVATE);
        context = this;
        // The empty-string default means no start date has been saved, so the branch below falls
        // back to today.
        storedDate = prefs.getString(dateStartKey, storedDate);
        carriedOver = (double)prefs.getFloat(carriedOverKey, 0);
        earningPerPeriod = (double)prefs.getFloat(earningPerPeriodKey, 0);
        periodIndex = prefs.getInt(periodIdKey, 0);
        if (storedDate.equals("")){
            Calendar cal = Calendar.getInstance();
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        }else {
            // The saved date has the form year-month-day, with a one-based month and no zero
            // padding, as onDateSet writes it. The month is therefore reduced by 1: a saved month
            // of 3 becomes Calendar month 2.
            String[] chunks = AppUtils.splitString(storedDate, "-");
            dayOfMonth = Integer.valueOf(chunks[2]);
            month = Integer.valueOf(chunks[1])-1;
            year = Integer.valueOf(chunks[0]);
        }

        settingsDao = new SettingsDao(this);
        settingsDao.openDatabase();
        Settings2 settings = settingsDao.getSettings(1);
        settingsDao.close();
        // With no settings row, the screen uses date style 1 (month first) and time format 1.
        if (settings == null) {
            dateFormatStyle = 1;
            timeFormat = 1;
        }else{
            dateFormatStyle = settings.getDateFormat();
            timeFormat = settings.getTimeFormat();
        }
        // Only timeFormat 1 gives a 12-hour clock. Every other value counts as 24-hour.
        if (timeFormat == 1){
            is24Hour = false;
        }else{
            is24Hour = true;
        }

        // Capture button clicks
        dateButton = (Button) findViewById(R.id.buttonStartEarning);
        dateButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Goes through onCreateDialog with id 0, the only id that builds a picker.
                        showDialog(0);
                    }
                }
        );

        usedEdit = (EditText)findViewById(R.id.editUsed);
        totalEdit = (EditText)findViewById(R.id.editTotal);
        usedEdit.addTextChangedListener(
                new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                    public void onTextChanged(CharSequence s, int start, int before, int count) { }
                    // An empty field counts as zero. Text that is not a number, such as a lone
                    // "-", keeps the previous value and skips the recalculation.
                    public void afterTextChanged(Editable s) {
                        if (!s.toString().equals("")){
                            try {
                                usedAmount = Double.valueOf(s.toString());
                            } catch (NumberFormatException e) {
                                return;
                            }
                        }else{
                            usedAmount = 0.0;
                        }
                        recalculateTotal();
                    }
                }
        );

        carriedEdit = (EditText)findViewById(R.id.editCarried);
        carriedEdit.addTextChangedListener(
                new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                    public void onTextChanged(CharSequence s, int start, int before, int count) { }
                    // An empty field counts as zero. Each readable edit is saved at once and pushed to the
                    // sibling screens.
                    public void afterTextChanged(Editable s) {
                        if (!s.toString().equals("")){
                            try {
                                carriedOver = Double.valueOf(s.toString());
                            } catch (NumberFormatException e) {
                                // Text that is not a number keeps the previous carried-over value,
                                // and the save and the refresh are both skipped.
                                return;
                            }
                        }else{
                            carriedOver = 0.0;
                        }
                        recalculateTotal();
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putFloat(carriedOverKey, carriedOver.floatValue());
                        editor.commit();
                        refreshLinkedScreens();
                    }
                }
        );

        earningPeriodEdit = (EditText)findViewById(R.id.editEarningPeriod);
        earningPeriodEdit.addTextChangedListener(
                new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                    public void onTextChanged(CharSequence s, int start, int before, int count) { }
                    // An empty field counts as zero. Saved on every readable edit but, unlike the
                    // carried-over amount, not pushed to sibling screens.
                    public void afterTextChanged(Editable s) {
                        if (!s.toString().equals("")){
                            try {
                                earningPerPeriod = Double.valueOf(s.toString());
                            } catch (NumberFormatException e) {
                                // Text that is not a number keeps the previous earning amount, and
                                // the save is skipped.
                                return;
                            }
                        }else{
                            earningPerPeriod = 0.0;
                        }
                        recalculateTotal();
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putFloat(earningPerPeriodKey, earningPerPeriod.floatValue());
                        editor.commit();
                    }
                }
        );
        // Capture button clicks period button
        periodButton = (Button) findViewById(R.id.buttonEarningPeriod);
        periodButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        showPeriodDialog(); // Show a dialog.
                    }
                }
        );

        // Build the start date at noon
        calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Setting the fields one by one on a fresh Calendar keeps today's values for any field not
        // set here.
        calendar.set(Calendar.MILLISECOND, 1);

        SimpleDateFormat format;
        if (dateFormatStyle == 1){
            format = altDateFormat;
        }else{
            format = dateFormat;
        }
        dateText = format.format(calendar.getTime().getTime());

        dateButton.setText(dateText);
        // Locale.US forces "." as the decimal separator, so the text written here can be parsed
        // back by Double.valueOf in the watchers whatever the device locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.00", new
                DecimalFormatSymbols(Locale.US));
        // This setText fires the carried-over watcher, which saves the value back, recalculates
        // and calls refreshLinkedScreens. That is why dateText and totalEdit must already be set
        // up at this point.
        carriedEdit.setText(decimalFormat.format(carriedOver));

        // There is no default branch: an index outside 0 to 3 leaves periodLabel unset and the
        // button text empty.
        switch(periodIndex){
            case 0: periodLabel = this.getResources().getString(R.string.weekly); break;
            case 1: periodLabel = this.getResources().getString(R.string.biweekly); break;
            case 2: periodLabel = this.getResources().getString(R.string.monthly); break;
            case 3: periodLabel = this.getResources().getString(R.string.annually); break;
        }
        periodButton.setText(periodLabel);
        earningPeriodEdit.setText(decimalFormat.format(earningPerPeriod));

        usedEdit.setText(decimalFormat.format(usedAmount));

        recalculateTotal();
    }

    /**
     * Only id 0 yields a dialog; any other id returns null. The picker opens on today's date, not
     * on the saved start date, and uses the parent activity as its context.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Calendar cal = Calendar.getInstance();
        int yearFragment = cal.get(Calendar.YEAR);
        int monthFragment = cal.get(Calendar.MONTH);
        int dayOfMonthFragment = cal.get(Calendar.DAY_OF_MONTH);
        Dialog date_picker = null;
        switch (id) {
            case 0:
                date_picker = new DatePickerDialog(this.getParent(), dateSetListener(),
                        yearFragment, monthFragment, dayOfMonthFragment);
                break;
        }
        return date_picker;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private DatePickerDialog.OnDateSetListener dateSetListener(){
        return new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int yearFrag, int monthFrag, int dayOfMonthFrag) {
                // Updates the shared start-date fields so that the recalculateTotal call below
                // measures from the new date.
                dayOfMonth = dayOfMonthFrag;
                month = monthFrag;
                year = yearFrag;
                SimpleDateFormat format;
                calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.HOUR_OF_DAY, 12);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                if (dateFormatStyle == 1){
                    format = altDateFormat;
                }else{
                    format = dateFormat;
                }
                dateText = format.format(calendar.getTime().getTime());

                dateButton.setText(dateText);
                SharedPreferences.Editor editor;
                editor = prefs.edit();
                // Converts the month back to one-based before saving, which matches the parsing in
                // onCreate.
                editor.putString(dateStartKey, year+"-"+(month+1)+"-"+dayOfMonth);
                editor.commit();
                recalculateTotal();
                refreshLinkedScreens();
            }
        };
    }

    public void showPeriodDialog() {    // List of earning periods to choose from
        dialog = new Dialog(this.getParent());
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
        periodList = new ListView(this.getParent());
        builder.setTitle(getResources().getString(R.string.select_earning_period));
        // Positions 0 to 3 must stay in the same order as the periodIndex switches, since
        // selectPeriod stores the clicked position as the index.
        String[] periods = {getResources().getString(R.string.weekly),
                getResources().getString(R.string.biweekly),
                getResources().getString(R.string.monthly),
                getResources().getString(R.string.annually)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                android.R.id.text1, periods);
        periodList.setAdapter(adapter);
        periodList.setOnItemClickListener(
                new ListView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parentGroup, View view, int position, long id) {
                        Object listItem = periodList.getItemAtPosition(position);
                        selectPeriod(listItem.toString(), position);
                        // By the time of a click, the dialog field holds the dialog created by the
                        // builder, so that dialog is the one closed.
                        dialog.dismiss();
                    }
                }
        );
        builder.setView(periodList);
        dialog = builder.create();
        dialog.show();
    }

    public void recalculateTotal(){
        Calendar cal = Calendar.getInstance();
        // Sets only the date and keeps the current time of day. The difference from now is
        // therefore close to a whole number of days.
        cal.set(year, month, dayOfMonth);
        long startTime = cal.getTimeInMillis();
        long currentTime = System.currentTimeMillis();
        // Days are rounded (a daylight-saving hour loses none) and only whole periods count;
        // 86400000 ms is one day. For example, 20 days on weekly gives 2 periods, which adds 16
        // at 8 per period.
        long days = Math.round((currentTime - startTime)/86400000.0);
        long baseDays;
        Double nonCarriedOver = 0.0;

        // Weekly, biweekly and monthly periods are fixed spans of 7, 14 and 30 days. Integer
        // division drops partial periods. A start date in the future gives a negative count, for
        // example -20/7 = -2.
        if (periodIndex == 0){
            baseDays = days/7;
            nonCarriedOver = baseDays * earningPerPeriod;
        }
        if (periodIndex == 1){
            baseDays = days/14;
            nonCarriedOver = baseDays * earningPerPeriod;
        }
        if (periodIndex == 2){
            baseDays = days/30;
            nonCarriedOver = baseDays * earningPerPeriod;
        }
        if (periodIndex == 3){
            baseDays = days/365;
            // An annual period credits one full amount for any span up to 365 days, including a
            // start of today or a future date. After that it counts whole years: 400 days gives 1
            // and 800 days gives 2.
            if (days <= 365){
                nonCarriedOver = earningPerPeriod; // The rest
            }else{
                nonCarriedOver = baseDays * earningPerPeriod; // The rest
            }
        }
        // For example, used 4, carried 10 and 2 weekly periods at 8 give 4 + 10 + 16 = 30, shown
        // as "30.00".
        totalHours = usedAmount + carriedOver + nonCarriedOver;
        DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        totalEdit.setText(decimalFormat.format(totalHours));
    }

    public void selectPeriod(String period, int index) { // Stores the chosen earning period
        periodLabel = period;
        periodButton.setText(period);
        periodIndex = index;

        SharedPreferences.Editor editor;
        editor = prefs.edit();
        // Only the index is saved. onCreate and refreshLinkedScreens rebuild the label from it.
        editor.putInt(periodIdKey, index);
        editor.commit();
        recalculateTotal();
        refreshLinkedScreens();
    }

    /**
     * Rebuilds periodLabel from periodIndex so sibling screens get the localized text for the
     * current choice, then pushes it together with dateText.
     */
    public void refreshLinkedScreens(){
        switch(periodIndex) {
            case 0: periodLabel = this.getResources().getString(R.string.weekly); break;
            case 1: periodLabel = this.getResources().getString(R.string.biweekly); break;
            case 2: periodLabel = this.getResources().getString(R.string.monthly); break;
            case 3: periodLabel = this.getResources().getString(R.string.annually); break;
        }
        // A sibling screen's static buttons are touched only when its activeContext is non-null.
        if (StatsEarnLoseTodayDays.activeContext != null){
            StatsEarnLoseTodayDays.startEarningButton.setText(dateText);
            StatsEarnLoseTodayDays.earningPeriodButton.setText(periodLabel);
        }
        if (StatsEarnLoseAllDays.activeContext != null){
            StatsEarnLoseAllDays.earningPeriodButton.setText(periodLabel);
            StatsEarnLoseAllDays.dateButton.setText(dateText);
        }
        if (StatsEarnLoseAllHours.activeContext != null){
            StatsEarnLoseAllHours.earningPeriodButton.setText(periodLabel);
            StatsEarnLoseAllHours.startEarningButton.setText(dateText);
        }
    }
}
