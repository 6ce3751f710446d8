/*
 * Collects a holiday name, a display option from two radio buttons, a recurring flag and either
 * one date or a start and end date, then writes one holiday row per day into the holiday database.
 * onCreate wires the views, loads the date-order setting and sets every date to today. The date
 * views open pickers whose listeners store the chosen day, month and year and redraw the matching
 * label. The save button runs saveSingleHoliday or saveRangeHoliday depending on the spinner
 * choice. The range path hands off to HolidayRangeRunnable and RangeDayRunnable, which read and
 * write this activity's iteration fields and the static holiday, holidayDatabase and context. Both
 * paths end in SaveHolidayTask, which refreshes the calling MyShiftWork view and closes the
 * screen.
 */
package com.pack.myshiftwork.Activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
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

import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.ViewUtils;

import database.HolidayDao;
import database.SettingsDao;

import model.Event;
import model.Settings2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen for creating a holiday on a single day or over a range of days; the entries are stored in the holiday database.
 */
public class CreateHoliday extends BaseAppCompatActivity
{


    private Button saveButton;
    private Button cancelButton;
    /**
     * Set to this activity in onCreate; RangeDayRunnable reads it statically for its closing
     * toast, and BackupHelper is built from it.
     */
    static Context context;
    private static EditText nameInput;
    private static RadioButton showHolidayRadioOne, showHolidayRadioTwo;
    private static CheckBox recurringCheckBox;
    /**
     * showHolidayType becomes 1 or 2 from whichever radio button is checked when a save runs;
     * recurringFlag is 1 when the recurring box is ticked, else 0. Both are static and are
     * overwritten on each save.
     */
    private static int showHolidayType, recurringFlag;
    /**
     * Picker values for the single, start and end dates. Months are zero-based as Calendar and
     * DatePicker use them, so January is 0.
     */
    private int singleDay;
    private int startDay;
    private int endDay;
    private int singleMonth;
    private int startMonth;
    private int endMonth;
    private int singleYear;
    private int startYear;
    private int endYear;
    private String singleDateText, startDateText, endDateText, singleDateString;
    private Calendar displayCalendar;
    /**
     * The three "MMMM" formatters render only the full month name in the default locale; the label
     * builders add the day and year around it.
     */
    private static final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");
    private static final SimpleDateFormat singleMonthFormat = new SimpleDateFormat("MMMM");
    private static final SimpleDateFormat startMonthFormat = new SimpleDateFormat("MMMM");
    private static final SimpleDateFormat endMonthFormat = new SimpleDateFormat("MMMM");
    private String todayString =
            new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
    private int dateFormatType;
    /**
     * False only when the stored date format setting is 1. In that case labels read month first,
     * so day 7 of March shows "March 7, " and then the year. Any other setting shows "7 March, "
     * and then the year.
     */
    private boolean dayFirstFormat;
    public static SettingsDao settingsDao;
    /**
     * Null until the first onCreate probes BackupHelper.checkAvailable(). Because it is static,
     * the result is kept for later instances of this screen.
     */
    private static Boolean backupManagerAvailable = null;
    TextView lengthLabel;
    /**
     * Set by the spinner listener: true for the first entry, false for the second. The save button
     * uses it to choose which save method runs.
     */
    boolean singleMode;
    Spinner categorySpinner;
    /**
     * Noon-pinned ends of a range, built by saveRangeHoliday; createRangeHolidays then reads
     * startCalendar's date.
     */
    private Calendar startCalendar,endCalendar;
    /**
     * Copied in onCreate from MyShiftWork.viewMode and selectedPosition; SaveHolidayTask uses them
     * to refresh the matching view.
     */
    int returnMode, patternId;
    /**
     * Iteration state for a range save. createRangeHolidays seeds it and RangeDayRunnable advances
     * it directly, which is why these fields are package-private.
     */
    Calendar iterCalendar;
    int iterYear, iterMonth, iterDay;
    int currentDayNumber, cycleIndex, cycleLength, createdCount;
    String lastDateString, currentDateString = "";
    /**
     * Static so RangeDayRunnable can reuse them. holiday holds the last Event built, and
     * holidayDatabase is created in onCreate and opened and closed around each insert.
     */
    static Event holiday;
    static HolidayDao holidayDatabase;
    private TextView titleLabel;
    private LinearLayout deleteLayout;
    private LinearLayout singleDateLayout,multipleDateLayout,categoryLayout,categorySpinnerLayout;
    private TextView singleDateView;
    private TextView startDateView;
    private TextView endDateView;

    /**
     * Starts the range counters at zero; as instance fields they start fresh for each activity
     * instance.
     */
    public  CreateHoliday(){

        createdCount =0;
        cycleIndex =0;

    }

    /**
     * Stores the date picked in the single-day dialog (month zero-based) and redraws its label.
     */
    private DatePickerDialog.OnDateSetListener singleDateListener = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            singleDay = dayOfMonth;
            singleMonth = monthOfYear;
            singleYear = year;
            updateSingleDateText();
        }
    };
    /**
     * Stores the picked start date and redraws the start label.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            startDay = dayOfMonth;
            startMonth = monthOfYear;
            startYear = year;
            updateStartDateText();
        }
    };
    /**
     * Stores the picked end date and redraws the end label.
     */
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            endDay = dayOfMonth;
            endMonth = monthOfYear;
            endYear = year;
            updateEndDateText();
        }
    };

    /**
     * Validates the form and turns the chosen start and end into a whole-day count for
     * createRangeHolidays. Semicolons in the name become ~semicolon~. An empty name only shows a
     * toast. A start after the end shows an error and writes nothing.
     */
    private void saveRangeHoliday()
    {
        String holidayName = nameInput.getText().toString();
        if (holidayName.contains(";"))
        {
            holidayName = holidayName.replace(";", "~semicolon~");
        }
        // If neither radio button is checked, showHolidayType keeps whatever value it held before.
        if (showHolidayRadioOne.isChecked())
        {
            showHolidayType = 1;
        } else if (showHolidayRadioTwo.isChecked())
        {
            showHolidayType = 2;
        }
        recurringFlag = recurringCheckBox.isChecked() ? 1 : 0; //recurring

        // This check runs after the replacement, but a name is empty after replacing only if it
        // was empty before.
        if (holidayName.equals(""))
        {
            AppUtils.showToast(getResources().getString(R.string.name_cant_empty),CreateHoliday.context);
        } else
        {
            startCalendar = Calendar.getInstance();
            startCalendar.set(Calendar.DATE, startDay);
            startCalendar.set(Calendar.MONTH, startMonth);
            startCalendar.set(Calendar.YEAR, startYear);

            // Both ends are pinned to 12:00:00.001, so their millisecond difference is close to a
            // whole number of days whatever the current clock time is.
            startCalendar.set(Calendar.HOUR_OF_DAY, 12);
            startCalendar.set(Calendar.MINUTE, 0);
            startCalendar.set(Calendar.SECOND, 0);
            startCalendar.set(Calendar.MILLISECOND, 1);

            endCalendar = Calendar.getInstance();
            endCalendar.set(Calendar.DATE, endDay);
            endCalendar.set(Calendar.MONTH, endMonth);
            endCalendar.set(Calendar.YEAR, endYear);
            endCalendar.set(Calendar.HOUR_OF_DAY, 12);
            endCalendar.set(Calendar.MINUTE, 0);
            endCalendar.set(Calendar.SECOND, 0);
            endCalendar.set(Calendar.MILLISECOND, 1);

            long starTime = startCalendar.getTimeInMillis();
            long endTime = endCalendar.getTimeInMillis();

            // Equal dates pass this check and give a count of 0, which still writes one holiday
            // because the loop in RangeDayRunnable is inclusive.
            if (starTime > endTime)
            {
                AppUtils.showToast (context.getResources().getString(R.string.error_with_dates), this);
            } else
            {
                // Rounding absorbs a one-hour daylight-saving shift: a 23-hour span divides to
                // 0.958 and rounds to 1. For the 1st to the 3rd of a month the span is 48 hours,
                // so day is 2 and three holidays are written.
                long day = Math.round((endTime - starTime) / (double) (24 * 1000 * 60 * 60));
                Log.d("days", "day" + day);
                createRangeHolidays(holidayName, 0, recurringFlag, showHolidayType, day);
            }
        }
    }

    /**
     * Seeds iterCalendar with startCalendar's date, shows the progress dialog and starts
     * HolidayRangeRunnable on a new thread; eventId is not read here. iterCalendar keeps the
     * current time of day from Calendar.getInstance, because only its date fields are replaced.
     */
    private void createRangeHolidays(final String name, int eventId, final int recurring, final int holidayType, final long dayCount)
    {
        iterCalendar = Calendar.getInstance();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
        // Day, month and year are produced by formatting startCalendar as text and parsing the
        // result back to numbers.
        iterDay = Integer.parseInt(dateFormat.format(startCalendar.getTime()));

        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
        iterMonth = Integer.parseInt(monthFormat.format(startCalendar.getTime()));

        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        iterYear = Integer.parseInt(yearFormat.format(startCalendar.getTime()));
        iterCalendar.set(Calendar.YEAR, iterYear);
        // "MM" gives 1 to 12 while Calendar.MONTH is zero-based, so a parsed 3 for March is set as
        // 2.
        iterCalendar.set(Calendar.MONTH, iterMonth - 1);
        iterCalendar.set(Calendar.DAY_OF_MONTH, iterDay);


        //showing loading dialog box
        AppUtils.showProgress(this);
        // The runnable only posts the insert loop back to the UI thread, so the database writes
        // themselves run on the main thread.
        new Thread(new HolidayRangeRunnable(this,dayCount,name,holidayType,recurring)).start();

    }




    /**
     * Rebuilds the end label and endDateText from endDay, endMonth and endYear. displayCalendar is
     * used only so endMonthFormat can render the month name; its noon time has no effect on the
     * text.
     */
    private void updateEndDateText() {
        displayCalendar = Calendar.getInstance();
        displayCalendar.set(Calendar.DATE, endDay);
        displayCalendar.set(Calendar.MONTH, endMonth);
        displayCalendar.set(Calendar.YEAR, endYear);
        displayCalendar.set(Calendar.HOUR_OF_DAY, 12);
        displayCalendar.set(Calendar.MINUTE, 0);
        displayCalendar.set(Calendar.SECOND, 0);
        displayCalendar.set(Calendar.MILLISECOND, 1);
        if (dayFirstFormat) {
            endDateView.setText(new StringBuilder().append(endDay).append(" ")
                    .append(endMonthFormat.format(displayCalendar.getTime())).append(", ").append(endYear));
            endDateText = new StringBuilder().append(endDay).append(" ")
                    .append(endMonthFormat.format(displayCalendar.getTime())).append(", ").append(endYear).toString();
        } else {
            endDateView.setText(new StringBuilder().append(endMonthFormat.format(displayCalendar.getTime())).append(" ")
                    .append(endDay).append(", ").append(endYear));
            endDateText = new StringBuilder().append(endMonthFormat.format(displayCalendar.getTime())).append(" ")
                    .append(endDay).append(", ").append(endYear).toString();
        }
    }

    /**
     * Same as updateEndDateText, but for the start fields, startDateView and startDateText.
     */
    private void updateStartDateText() {
        displayCalendar = Calendar.getInstance();
        displayCalendar.set(Calendar.DATE, startDay);
        displayCalendar.set(Calendar.MONTH, startMonth);
        displayCalendar.set(Calendar.YEAR, startYear);
        displayCalendar.set(Calendar.HOUR_OF_DAY, 12);
        displayCalendar.set(Calendar.MINUTE, 0);
        displayCalendar.set(Calendar.SECOND, 0);
        displayCalendar.set(Calendar.MILLISECOND, 1);
        if (dayFirstFormat) {
            startDateView.setText(new StringBuilder().append(startDay).append(" ")
                    .append(startMonthFormat.format(displayCalendar.getTime())).append(", ").append(startYear));
            startDateText = new StringBuilder().append(startDay).append(" ")
                    .append(startMonthFormat.format(displayCalendar.getTime())).append(", ").append(startYear).toString();
        } else {
            startDateView.setText(new StringBuilder().append(startMonthFormat.format(displayCalendar.getTime())).append(" ")
                    .append(startDay).append(", ").append(startYear));
            startDateText = new StringBuilder().append(startMonthFormat.format(displayCalendar.getTime())).append(" ")
                    .append(startDay).append(", ").append(startYear).toString();
        }
    }

    /**
     * Same as updateEndDateText, but for the single-day fields, singleDateView and singleDateText.
     */
    private void updateSingleDateText() {
        displayCalendar = Calendar.getInstance();
        displayCalendar.set(Calendar.DATE, singleDay);
        displayCalendar.set(Calendar.MONTH, singleMonth);
        displayCalendar.set(Calendar.YEAR, singleYear);
        displayCalendar.set(Calendar.HOUR_OF_DAY, 12);
        displayCalendar.set(Calendar.MINUTE, 0);
        displayCalendar.set(Calendar.SECOND, 0);
        displayCalendar.set(Calendar.MILLISECOND, 1);
        if (dayFirstFormat) {
            singleDateView.setText(new StringBuilder().append(singleDay).append(" ")
                    .append(singleMonthFormat.format(displayCalendar.getTime())).append(", ").append(singleYear));
            singleDateText = new StringBuilder().append(singleDay).append(" ")
                    .append(singleMonthFormat.format(displayCalendar.getTime())).append(", ").append(singleYear).toString();
        } else {
            singleDateView.setText(new StringBuilder().append(singleMonthFormat.format(displayCalendar.getTime())).append(" ")
                    .append(singleDay).append(", ").append(singleYear));
            singleDateText = new StringBuilder().append(singleMonthFormat.format(displayCalendar.getTime())).append(" ")
                    .append(singleDay).append(", ").append(singleYear).toString();
        }
    }


    /**
     * Validates the form and inserts one Event for the picked date at once. It then shows progress
     * and runs SaveHolidayTask, which refreshes the caller and finishes. Name and option handling
     * match saveRangeHoliday: semicolons are replaced and an empty name only shows a toast.
     */
    public void saveSingleHoliday() {

        String holidayName;

        holidayName = nameInput.getText().toString();

        if (holidayName.contains(";")) {
            holidayName = holidayName.replace(";","~semicolon~");
        }

        if (showHolidayRadioOne.isChecked()) {
            showHolidayType = 1;
        } else if (showHolidayRadioTwo.isChecked()) {
            showHolidayType = 2;
        }

        recurringFlag = recurringCheckBox.isChecked() ? 1 : 0; //recurring
        if (holidayName.equals("")) {

            AppUtils.showToast(getResources().getString(R.string.name_cant_empty),CreateHoliday.context);
        } else {

            // Year-month-day with a one-based month and no zero padding: singleMonth 2 and
            // singleDay 5 give the year followed by "-3-5".
            singleDateString = singleYear + "-" + (singleMonth + 1) + "-" + singleDay;

            // The second argument is 0 here; the range path passes the loop index instead.
            holiday = new Event(holidayName, 0, singleDateString, showHolidayType, recurringFlag);


            Log.d("single date", "sf" + singleDateString);
            //save the holiday to the holiday database
            holidayDatabase.open();
            holidayDatabase.insertHoliday(holiday);
            holidayDatabase.close();

            AppUtils.showToast (getResources().getString(R.string.holiday_added), context);


            // onCreate sets backupManagerAvailable before any save can run, so it is non-null
            // here.
            if (backupManagerAvailable) {
                Log.d("Fretter", "Backup Manager available, using it now.");
                new BackupHelper(context).requestBackup();
            }

            //showing progress bar dialog
            AppUtils.showProgress(this);

            // The worker thread only posts SaveHolidayTask back to the UI thread, where
            // AsyncTask.execute has to be called.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    CreateHoliday.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new SaveHolidayTask().execute();

                        }
                    });


                }
            });
            thread.start();
        }


    }


    /**
     * Builds the screen: loads the layout, records where to return, probes the backup service once
     * and reads the date-order setting. It then wires the spinner, name counter, radio buttons,
     * pickers and buttons, and shows today in all three date labels.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.editholiday);
        AppUtils.logFirebaseEvent(CreateHoliday.this, "CreateHolidayEnter", "CreateHolidayEnter", "CreateHolidayEnter");
        returnMode = MyShiftWork.viewMode;
        patternId = MyShiftWork.selectedPosition;

        singleDateLayout = (LinearLayout) findViewById(R.id.lineDate);
        multipleDateLayout = (LinearLayout) findViewById(R.id.multipleDate);
        categoryLayout = (LinearLayout)findViewById(R.id.selectDateCategoryLayout);
        categorySpinnerLayout = (LinearLayout) findViewById(R.id.selectDateCategorySpinnerLayout);
        categoryLayout.setVisibility(View.VISIBLE);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewUtils.setRipple(findViewById(R.id.back_btn), getResources().getColor(R.color.White),100,100);

        context = this;

        // The probe runs once per process while the static flag is null. Any Throwable from
        // checkAvailable marks backup as unavailable instead of crashing the screen.
        if(backupManagerAvailable == null){
            try {
                BackupHelper.checkAvailable();
                backupManagerAvailable = true;
            } catch (Throwable t) {
                backupManagerAvailable = false;
            }
        }

        recurringFlag = 0;

        settingsDao = new SettingsDao(context);
        settingsDao.openDatabase();
        // Settings row 1 is read and the database is closed straight away; only its date format is
        // used.
        Settings2 settingsData = settingsDao.getSettings(1);
        settingsDao.close();
        dateFormatType = settingsData.getDateFormat();
        if (dateFormatType == 1)
        {
            dayFirstFormat = false;
        } else
        {
            dayFirstFormat = true;
        }

        holidayDatabase = new HolidayDao(context);

        showHolidayType = 0;

        titleLabel = (TextView)findViewById(R.id.labelTitle);
        titleLabel.setText(context.getResources().getString(R.string.create_an_holiday));


        categorySpinner =(Spinner)findViewById(R.id.selectDateCategory);
        // Tapping anywhere on the wrapper layout opens the spinner's dropdown.
        categorySpinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                categorySpinner.performClick();
            }
        });
        // Position 0 is single day and position 1 is multiple days; the listener below treats any
        // non-zero position as range mode.
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.row_spinner_text,R.id.rowTv, new String[]{"Single day","Mutiple day"});
        categorySpinner.setAdapter(adapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long foo) {

                // Only the date section for the chosen mode stays visible, and singleMode tells
                // the save button which path to run.
                if (pos == 0) {
                    AppUtils.logFirebaseEvent(CreateHoliday.this, "CreateHolidaySingleSelection","CreateHolidaySingleSelection", "CreateHolidaySingleSelection");
                    multipleDateLayout.setVisibility(View.GONE);
                    singleDateLayout.setVisibility(View.VISIBLE);
                    singleMode = true;
                }else{
                    AppUtils.logFirebaseEvent(CreateHoliday.this, "CreateHolidayMultipleSelection","CreateHolidayMultipleSelection", "CreateHolidayMultipleSelection");
                    multipleDateLayout.setVisibility(View.VISIBLE);
                    singleDateLayout.setVisibility(View.GONE);
                    singleMode = false;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        deleteLayout = (LinearLayout) findViewById(R.id.lineDelete);
        // The delete row is hidden because this screen only creates holidays.
        deleteLayout.setVisibility(View.GONE);

        nameInput = (EditText) findViewById(R.id.txtName);
        lengthLabel = (TextView) findViewById(R.id.tvLength);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the current name length against 50, for example "12/50"; this listener
                // only updates the label.
                lengthLabel.setText(nameInput.getText().toString().length()+"/50");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        showHolidayRadioOne = (RadioButton) findViewById(R.id.showHoliday0);
        // Radio one starts checked, so a save sets showHolidayType to 1 unless the user picks the
        // other option.
        showHolidayRadioOne.setChecked(true);
        showHolidayRadioTwo = (RadioButton) findViewById(R.id.showHoliday1);

        recurringCheckBox = (CheckBox) findViewById(R.id.recurring);

        singleDateView = (TextView) findViewById(R.id.txtDate);
        startDateView = (TextView) findViewById(R.id.txtStartDate);
        endDateView = (TextView) findViewById(R.id.txtEndDate);

        saveButton = (Button) findViewById(R.id.buttonSave);

        saveButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (singleMode) {
                    AppUtils.logFirebaseEvent(CreateHoliday.this, "CreateHolidaySingleCreated","CreateHolidaySingleCreated", "CreateHolidaySingleCreated");
                    saveSingleHoliday();
                } else {
                    AppUtils.logFirebaseEvent(CreateHoliday.this, "CreateHolidayMultipleCreated","CreateHolidayMultipleCreated", "CreateHolidayMultipleCreated");
                    saveRangeHoliday();
                }
            }
        });

        cancelButton = (Button) findViewById(R.id.buttonCancel);

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });



        // Dialog ids 0, 1 and 2 match the cases in onCreateDialog for the single, start and end
        // pickers.
        singleDateView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                showDialog(0);
            }
        });
        startDateView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                showDialog(1);
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                showDialog(2);
            }
        });

        // All three dates start at today, with months as zero-based Calendar values.
        displayCalendar = Calendar.getInstance();
        singleDay = displayCalendar.get(Calendar.DAY_OF_MONTH);
        singleYear = displayCalendar.get(Calendar.YEAR);
        singleMonth = displayCalendar.get(Calendar.MONTH);
        startDay = displayCalendar.get(Calendar.DAY_OF_MONTH);
        startMonth = displayCalendar.get(Calendar.MONTH);
        startYear = displayCalendar.get(Calendar.YEAR);
        endDay = displayCalendar.get(Calendar.DAY_OF_MONTH);
        endMonth = displayCalendar.get(Calendar.MONTH);
        endYear = displayCalendar.get(Calendar.YEAR);

        // The initial labels use the same layouts as the update methods. Only singleDateText is
        // set here; startDateText and endDateText are filled when a picker changes them.
        if (dayFirstFormat) {
            singleDateView.setText(new StringBuilder().append(singleDay).append(" ")
                    .append(singleMonthFormat.format(displayCalendar.getTime())).append(", ").append(singleYear));
            startDateView.setText(new StringBuilder().append(startDay).append(" ")
                    .append(startMonthFormat.format(displayCalendar.getTime())).append(", ").append(startYear));
            endDateView.setText(new StringBuilder().append(endDay).append(" ")
                    .append(startMonthFormat.format(displayCalendar.getTime())).append(", ").append(endYear));
            singleDateText = new StringBuilder().append(singleDay).append(" ")
                    .append(singleMonthFormat.format(displayCalendar.getTime())).append(", ").append(singleYear).toString();
        } else {
            singleDateView.setText(new StringBuilder().append(singleMonthFormat.format(displayCalendar.getTime())).append(" ")
                    .append(singleDay).append(", ").append(singleYear));
            startDateView.setText(new StringBuilder().append(singleMonthFormat.format(displayCalendar.getTime())).append(" ")
                    .append(startDay).append(", ").append(startYear));
            endDateView.setText(new StringBuilder().append(singleMonthFormat.format(displayCalendar.getTime())).append(" ")
                    .append(endDay).append(", ").append(endYear));
            singleDateText = new StringBuilder().append(singleMonthFormat.format(displayCalendar.getTime())).append(" ")
                    .append(singleDay).append(", ").append(singleYear).toString();
        }
        // The dropdown background follows the dark-mode flag from BaseAppCompatActivity.
        if (BaseAppCompatActivity.isDarkModeActive()) {
            categorySpinner.setPopupBackgroundResource(R.drawable.round_edges_share_black);
        } else {
            categorySpinner.setPopupBackgroundResource(R.drawable.round_edges_share_white);
        }
    }

    /**
     * Builds the picker for a showDialog id, preset to the stored day, month and year; unknown ids
     * return null. Activity.showDialog calls this once per id and reuses the dialog afterwards.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case 0:
                return new DatePickerDialog(this, singleDateListener, singleYear, singleMonth, singleDay);
            case 1:
                return new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
            case 2:
                return new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
        }
        return null;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Does no background work. onPostExecute runs on the UI thread after the inserts and refreshes
     * the calling MyShiftWork view by returnMode: 1 rebuilds the calendar, 2 redraws the month,
     * and any other value refreshes nothing. It then requests a backup when available, dismisses
     * the progress dialog and finishes the activity.
     */
    class SaveHolidayTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            if (returnMode == 1) {
                MyShiftWork.buildCalendar(patternId);
            } else if (returnMode == 2) {
                MyShiftWork.showMonth(patternId);
            }
            finish();
            if (backupManagerAvailable) {
                Log.d("Fretter", "Backup Manager available, using it now.");
                new BackupHelper(context).requestBackup();
            }
            AppUtils.dismissProgress();
            finish();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

}
