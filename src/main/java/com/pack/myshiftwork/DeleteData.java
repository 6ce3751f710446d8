/*
 * Lets the user delete the current pattern's shift dates, either for a chosen start-to-end range
 * or all of them, together with the calendar events linked to them. The two date pickers write the
 * mStart and mEnd day, month and year fields, and updateTimeDisplay rebuilds the cStart and cEnd
 * fields from them and shows the labels. Delete confirms and then calls deleteData, which builds a
 * quoted list of dates, loads the matching shifts and, on a worker thread, removes each shift's
 * events through syncCal before deleting its row. The worker reports through handler, which runs
 * on the main thread. Delete All either goes through deleteFromCalendar when calendar sync is
 * enabled and a calendar id is set, or deletes the rows directly, then redraws the main screen and
 * closes. Many fields are static and shared by the static method, the worker thread and the
 * handler, among them context, the database helpers, listCalendarIds and strAllDates.
 */
package com.pack.myshiftwork;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.SQLClasses.CalEventBDD;
import com.pack.myshiftwork.SQLClasses.SettingsBDD;
import com.pack.myshiftwork.SQLClasses.ShiftDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftTypeBDD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DeleteData extends AppCompatActivity {

    private Button mPickStartDate;
    private Button mPickEndDate;

    private TextView mStartDate;
    private TextView mEndDate;

    private Button mCancel;
    private Button mDelete;
    private Button mDeleteAll;

    private int mStartYear;
    private int mStartMonth;
    private int mStartDay;

    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;

    private AlertDialog alertDialog;

    /**
     * Copied from MyShiftWork.patternInUse in onCreate; every query and delete on this screen is
     * limited to this pattern.
     */
    private int patternInUse;

    /**
     * Filled by the worker in deleteData and reset to empty before each run; it holds quoted
     * year-month-day strings joined by commas, for example "\"<year>-3-5\",\"<year>-3-6\"".
     */
    private static String strAllDates;
    public static final String PREFS_NAME = "MyPrefs";
    public String keyPrefs;
    /**
     * Static and set to the activity in onCreate. The static deleteFromCalendar, the worker thread
     * and the handler all read it, so onCreate must have run before any of them.
     */
    private static Context context;
    static final int START_DATE_DIALOG_ID = 0;
    static final int END_DATE_DIALOG_ID = 1;
    private static String tempDateString;
    /**
     * Read only in syncCal, to choose the old calendar provider authority on API levels up to 10.
     */
    private int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    public static SettingsBDD settingsBdd;
    private static ShiftDateBDD shiftdateBdd;
    private static List<ShiftDate> listDates;
    public static CalEventBDD eventBdd;
    private static ShiftTypeBDD shifttypeBdd;
    /**
     * The stored date format setting: 1 gives month-first labels and any other value gives
     * day-first labels.
     */
    private int intSettingsDate;
    private boolean settingsDayMonthYear;
    private int settingsSync;
    private static String currentStrDate;
    private String strStartDate;
    private String strEndDate;
    /**
     * Copied from MyShiftWork.viewMode. After a delete, 1 redraws the month view. The Delete All
     * path redraws the list for any other value, while the handler does so only for 2.
     */
    private int viewMode;
    private int height;
    private AlertDialog.Builder builder;
    /**
     * Rebuilt by updateTimeDisplay at 12:00:00.001 of the picked start date; deleteData reads this
     * field, not the local of the same name in the Delete click handler.
     */
    private Calendar cStart;
    private Calendar cEnd;
    private int increment;
    private AlertDialog errorDialog;
    private Calendar c;
    private static final SimpleDateFormat sdfWeekDay = new SimpleDateFormat(
            "EEE");
    private static final SimpleDateFormat sdfMonth = new SimpleDateFormat(
            "MMMM yyyy");

    private static final SimpleDateFormat strDate = new SimpleDateFormat(
            "MMMM dd, yyyy");
    private static final SimpleDateFormat strMonth = new SimpleDateFormat("MMMM");

    /**
     * Milliseconds in 24 hours: 24 × 60 × 60 × 1000 = 86400000. It is used both to count the days
     * in the range and to step from one day to the next.
     */
    private static long ONEDAY = 86400000;
    private String calName;
    private boolean loading;
    private ProgressDialog progressDialog;
    /**
     * Spinner shown while the deletion thread runs; the thread dismisses it after sending either
     * message.
     */
    private ProgressDialog dialog;

    public SharedPreferences pref;
    private static int _cYear;
    private static int _cMonth;
    private static int _cDate;
    private static Uri CONTENT_URI = null;
    private static String ACCOUNT_NAME = null;
    private static String CALENDAR_DISPLAY_NAME = null;
    private static String NAME = null;
    private static String CALENDAR_COLOR = null;
    private static String DTSTART = null;
    private static String DTEND = null;
    private static String TITLE = null;
    private static String DESCRIPTION = null;
    private static String CALENDAR_ID = null;
    private static String contentLink;
    private static String eventsLink;
    /**
     * Parsed from the comma-separated "CalendarIds" preference at the start of each range delete;
     * syncCal runs once per non-empty entry.
     */
    public static String[] listCalendarIds;
    public static String strCalendarIds = "";
    /**
     * Null until the first onCreate probes WrapBackupManager. Because the field is static, the
     * probe runs once per process and later screens reuse the result.
     */
    private static Boolean backupManagerAvailable = null;

    private String[] allDates;
    private List<ShiftDate> allShiftDateMonth;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView adds content, so
        // this call has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.deletedata);

        View back = (View) findViewById(R.id.back_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeleteData.this.finish();
            }
        });

        // Assigned before the database helpers are built, because each of them receives this
        // context.
        context = this;
        loading = false;

        if (backupManagerAvailable == null) {

            try {
                // Any Throwable from the probe, including linkage errors, marks the backup manager
                // as unavailable, so the later dataChanged calls are skipped.
                WrapBackupManager.checkAvailable();
                backupManagerAvailable = true;

            } catch (Throwable t) {
                backupManagerAvailable = false;
            }

        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        height = displaymetrics.heightPixels;

        getIntent();

        settingsBdd = new SettingsBDD(context);
        shiftdateBdd = new ShiftDateBDD(context);
        eventBdd = new CalEventBDD(context);
        shifttypeBdd = new ShiftTypeBDD(context);

        settingsBdd.open();
        // The settings row with id 1 is read once here. Every database access in this file opens
        // the helper, makes one call and closes it again.
        Settings settings = settingsBdd.getSettingsWithId(1);
        settingsBdd.close();

        intSettingsDate = settings.getDateFormat();

        viewMode = MyShiftWork.viewMode;

        // A value of 1 selects month-first labels in updateTimeDisplay, and any other value
        // selects day-first labels.
        if (intSettingsDate == 1) {
            settingsDayMonthYear = false;
        } else {
            settingsDayMonthYear = true;
        }

        mStartDate = (TextView) findViewById(R.id.txtStartDate);
        mPickStartDate = (Button) findViewById(R.id.pickStartDate);
        patternInUse = MyShiftWork.patternInUse;

        mPickStartDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // showDialog routes to onCreateDialog, which builds the picker preset to the
                // current start fields.
                showDialog(START_DATE_DIALOG_ID);
            }
        });

        mEndDate = (TextView) findViewById(R.id.txtEndDate);
        mPickEndDate = (Button) findViewById(R.id.pickEndDate);

        mPickEndDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(END_DATE_DIALOG_ID);
            }
        });

        // Delete All asks for confirmation first. Nothing is removed if the user answers no,
        // because that button only cancels the dialog.
        mDeleteAll = (Button) findViewById(R.id.buttonDeleteAll);
        mDeleteAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getResources().getString(R.string.are_you_sure_delete_date))
                        .setTitle(context.getResources().getString(R.string.alert))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setPositiveButton(context.getResources().getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // With sync enabled and a calendar chosen,
                                        // deleteFromCalendar removes the linked events and then
                                        // the rows. Otherwise only the rows of the pattern are
                                        // deleted, and only this branch notifies the backup
                                        // manager.
                                        if (PreferencesActivity.SettingsSyncNow.isEnabled() && PreferencesActivity.calId != null) {
                                            deleteFromCalendar(patternInUse);
                                        } else {
                                            shiftdateBdd.open();
                                            shiftdateBdd.deleteAllWithPattern(patternInUse);
                                            shiftdateBdd.close();

                                            if (backupManagerAvailable) {
                                                Log.d("Fretter", "Backup Manager available, using it now.");
                                                WrapBackupManager wrapBackupManager = new WrapBackupManager(context);
                                                wrapBackupManager.dataChanged();
                                            }



                                        }
                                        // Both branches redraw the main screen before the toast
                                        // and finish, so the deleted shifts disappear from it at
                                        // once.
                                        if (viewMode == 1) {

                                            MyShiftWork.displayMonth(patternInUse, false);
                                        } else {
                                            MyShiftWork.displayListMonth(patternInUse);
                                        }
                                        CharSequence text = context.getResources().getString(R.string.all_date_deleted);
                                        int duration = Toast.LENGTH_SHORT;
                                        Toast toast = Toast.makeText(context, text, duration);
                                        toast.show();
                                        finish();
                                    }
                                })
                        .setNegativeButton(context.getResources().getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            }

        });

        mCancel = (Button) findViewById(R.id.buttonCancel);
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel deletes nothing; it asks RotationManager to redisplay the rotations and
                // then closes the screen.
                RotationManager.displayRotations();
                finish();

            }

        });

        mDelete = (Button) findViewById(R.id.buttonDelete);
        mDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // These locals hide the cStart and cEnd fields and are built the same way from the
                // picker values. They are used only to format the dates in the confirmation
                // message, while deleteData works from the fields.
                Calendar cStart = Calendar.getInstance();

                cStart.set(Calendar.DATE, mStartDay);
                cStart.set(Calendar.MONTH, mStartMonth);
                cStart.set(Calendar.YEAR, mStartYear);
                cStart.set(Calendar.HOUR_OF_DAY, 12);
                cStart.set(Calendar.MINUTE, 0);
                cStart.set(Calendar.SECOND, 0);
                cStart.set(Calendar.MILLISECOND, 1);

                Calendar cEnd = Calendar.getInstance();
                cEnd.set(Calendar.DATE, mEndDay);
                cEnd.set(Calendar.MONTH, mEndMonth);
                cEnd.set(Calendar.YEAR, mEndYear);
                cEnd.set(Calendar.HOUR_OF_DAY, 12);
                cEnd.set(Calendar.MINUTE, 0);
                cEnd.set(Calendar.SECOND, 0);
                cEnd.set(Calendar.MILLISECOND, 1);

                String strStartDate = strDate.format(cStart.getTime());
                String strEndDate = strDate.format(cEnd.getTime());

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getResources().getString(R.string.are_you_sure_delete_date) + " " +
                        context.getResources().getString(R.string.from) + " " +
                        strStartDate + " " +
                        context.getResources().getString(R.string.to) + " " + strEndDate)
                        .setTitle(context.getResources().getString(R.string.alert))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setCancelable(false)
                        .setPositiveButton(context.getResources().getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The range delete starts only after the user answers yes;
                                        // the dates it uses are the ones current when the button
                                        // was pressed.
                                        deleteData(patternInUse);
                                    }
                                })
                        .setNegativeButton(context.getResources().getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();


            }

        });

        // The default range runs from today to tomorrow. Calendar.add rolls the month and the
        // year, so on the last day of a month the end date becomes the 1st of the next month.
        c = Calendar.getInstance();
        mStartDay = c.get(Calendar.DAY_OF_MONTH);
        mStartMonth = c.get(Calendar.MONTH);
        mStartYear = c.get(Calendar.YEAR);
        c.add(Calendar.DATE, 1);
        mEndDay = c.get(Calendar.DAY_OF_MONTH);
        mEndMonth = c.get(Calendar.MONTH);
        mEndYear = c.get(Calendar.YEAR);

        // This call creates the cStart and cEnd fields, which deleteData dereferences, so it must
        // run before the Delete button can act.
        updateTimeDisplay();

    }


    // Delete the shift dates of the selected range on a background thread
    public void deleteData(final int patternInUse) {

        // The error dialog is prepared before the work starts; the handler shows it when the
        // worker sends message 1.
        builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.error))
                .setCancelable(true)
                .setPositiveButton("OK", null)
                .setIcon(android.R.drawable.ic_dialog_alert);

        long date1 = cStart.getTimeInMillis();

        long date2 = cEnd.getTimeInMillis();

        // A start date after the end date only shows a toast. No spinner is shown and nothing is
        // deleted, while equal dates are allowed.
        if (date1 > date2) {

            CharSequence text = context.getResources().getString(R.string.error_with_dates);
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();

            } else {

               // The difference is rounded to the nearest whole day, so an hour lost or gained to
               // a clock change still counts. Start at
               // noon on the 1st and end at noon on the 3rd gives 172800000 / 86400000 = 2, and
               // the loop below then walks three dates. Equal dates give 0 and still process one
               // day.
               final long days = Math.round((date2 - date1) / (double) ONEDAY);
                // Cleared so that dates gathered by an earlier run on this screen are not sent
                // again.
                strAllDates = "";

                dialog = new LoadingProgressDialog(this);
                dialog.setCancelable(true);
                dialog.setMessage(getResources().getString(R.string.loading_please_wait));
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.show();
                loading = true;

                // An empty preference gives split("", ",") = [""], a single empty entry that the
                // check before each syncCal call skips, so only the rows are deleted.
                pref = context.getSharedPreferences(PREFS_NAME, 0);
                String keyPrefs = "CalendarIds";
                strCalendarIds = pref.getString(keyPrefs, "");
                listCalendarIds = split(strCalendarIds, ",");

                // The date walk, the queries and the deletes run off the main thread. Results
                // return through the handler, which was created on the main thread.
                new Thread(new Runnable() {
                    public void run() {
                        try {

                            // Stepping is done by adding ONEDAY milliseconds to a noon start. A
                            // clock change moves the time only to 11:00 or 13:00, so each step
                            // still lands on the next calendar date.
                            final Calendar loopCal = Calendar.getInstance();
                            loopCal.setTime(cStart.getTime());

                            long theTime = cStart.getTimeInMillis();


                            for (int i = 0; i <= days; i++) {

                                _cYear = loopCal.get(Calendar.YEAR);
                                _cMonth = loopCal.get(Calendar.MONTH);
                                _cDate = loopCal.get(Calendar.DATE);

                                // Calendar months are 0-based, hence the +1. There is no zero
                                // padding, so the fifth of March becomes "<year>-3-5" in the list
                                // passed to getAllShiftWithDates.
                                currentStrDate = _cYear + "-" + (_cMonth + 1) + "-" + _cDate;

                                // The first date is written without a leading comma and each later
                                // one with one, so three days give "\"a\",\"b\",\"c\"".
                                if (strAllDates == "") {
                                    strAllDates = "\"" + currentStrDate + "\"";
                                } else {
                                    strAllDates = strAllDates + ",\"" + currentStrDate + "\"";
                                }

                                theTime = theTime + ONEDAY;
                                loopCal.setTimeInMillis(theTime);

                            }

                            allShiftDateMonth = new ArrayList<>();


                            shiftdateBdd.open();
                            // The quoted list and the pattern select the rows to delete. A range
                            // with no stored shifts yields no rows, and the worker goes straight
                            // to message 0.
                            allShiftDateMonth = shiftdateBdd.getAllShiftWithDates(strAllDates, patternInUse);
                            shiftdateBdd.close();

                            for (ShiftDate _shiftdate : allShiftDateMonth) {

                                // The stored date is split into year, month and day. The month is
                                // 1-based here, so 1 is subtracted before it goes into a Calendar.
                                String[] arrDate = split(_shiftdate.getDate(), "-");
                                int _day = Integer.parseInt(arrDate[2]);
                                int _month = Integer.parseInt(arrDate[1]);
                                int _year = Integer.parseInt(arrDate[0]);
                                int _mStartHour;
                                int _mStartMinute;
                                int _mEndHour;
                                int _mEndMinute;

                                final long shid = _shiftdate.getId();

                                // The start time is "h:mm" with an optional " AM" or " PM". Any
                                // suffix other than AM adds 12 unless the hour is 12, so "7:30 PM"
                                // becomes 19:30 and "12:15 PM" stays 12:15.
                                String[] arrStart = split(_shiftdate.getStartTime(), " ");
                                String[] arrStart1 = split(arrStart[0], ":");
                                _mStartHour = Integer.parseInt(arrStart1[0]);
                                _mStartMinute = Integer.parseInt(arrStart1[1]);

                                if (arrStart.length > 1) {
                                    String strStartAMPM = arrStart[1];

                                    if (!strStartAMPM.equals("AM") && _mStartHour != 12) {
                                        _mStartHour = _mStartHour + 12;
                                    }
                                }

                                // The end time is parsed the same way, so "6:00 AM" gives 6:00 and
                                // "11:45 PM" gives 23:45.
                                String[] arrEnd = split(_shiftdate.getEndTime(), " ");
                                String[] arrEnd1 = split(arrEnd[0], ":");
                                _mEndHour = Integer.parseInt(arrEnd1[0]);
                                _mEndMinute = Integer.parseInt(arrEnd1[1]);

                                if (arrEnd.length > 1) {
                                    String strEndAMPM = arrEnd[1];

                                    if (!strEndAMPM.equals("AM") && _mEndHour != 12) {
                                        _mEndHour = _mEndHour + 12;
                                    }
                                }

                                // Both calendars start at the current time, and every field that
                                // matters is then overwritten with the shift's date and time.
                                Calendar _cStart = Calendar.getInstance();
                                Calendar _cEnd = Calendar.getInstance();

                                // A non-zero length means a timed shift, and its event times come
                                // from the parsed start and end.
                                if (_shiftdate.getLength() != 0) {
                                    _cStart.set(Calendar.MONTH, _month - 1);
                                    _cStart.set(Calendar.YEAR, _year);
                                    _cStart.set(Calendar.HOUR_OF_DAY, _mStartHour);
                                    _cStart.set(Calendar.MINUTE, _mStartMinute);
                                    _cStart.set(Calendar.SECOND, 0);
                                    _cStart.set(Calendar.MILLISECOND, 0);

                                    _cEnd.set(Calendar.MONTH, _month - 1);
                                    _cEnd.set(Calendar.YEAR, _year);
                                    _cEnd.set(Calendar.HOUR_OF_DAY, _mEndHour);
                                    _cEnd.set(Calendar.MINUTE, _mEndMinute);
                                    _cEnd.set(Calendar.SECOND, 0);
                                    _cEnd.set(Calendar.MILLISECOND, 0);

                                    // An end earlier than the start means the shift crosses
                                    // midnight, so a 22:00 to 06:00 shift on day d ends at 06:00
                                    // on day d + 1. Adding to DAY_OF_YEAR rolls over into the next
                                    // month or year.
                                    if (_mStartHour > _mEndHour || (_mStartHour == _mEndHour && _mStartMinute > _mEndMinute)) {

                                        _cStart.set(Calendar.DATE, _day);
                                        _cEnd.set(Calendar.DATE, _day);
                                        _cEnd.add(Calendar.DAY_OF_YEAR, 1);

                                    } else {
                                        _cStart.set(Calendar.DATE, _day);
                                        _cEnd.set(Calendar.DATE, _day);

                                    }
                                } else {

                                    // A zero-length shift is treated as covering the day, from
                                    // hour 0 up to 23:59 of the same date.
                                    _cStart.set(Calendar.MONTH, _month - 1);
                                    _cStart.set(Calendar.YEAR, _year);
                                    _cStart.set(Calendar.HOUR_OF_DAY, 0);
                                    _cStart.set(Calendar.MINUTE, _mStartMinute);
                                    _cStart.set(Calendar.SECOND, 0);
                                    _cStart.set(Calendar.MILLISECOND, 0);
                                    _cEnd.set(Calendar.MONTH, _month - 1);
                                    _cEnd.set(Calendar.YEAR, _year);
                                    _cEnd.set(Calendar.HOUR_OF_DAY, 23);
                                    _cEnd.set(Calendar.MINUTE, 59);
                                    _cEnd.set(Calendar.SECOND, 0);
                                    _cEnd.set(Calendar.MILLISECOND, 0);

                                    _cStart.set(Calendar.DATE, _day);
                                    _cEnd.set(Calendar.DATE, _day);
                                }

                                // syncCal is called once for each non-empty stored calendar id,
                                // with that id's index.
                                for (int z = 0; z < listCalendarIds.length; z++) {
                                    if (!listCalendarIds[z].equals("")) {
                                            syncCal(z, _cStart, _cEnd, _shiftdate, shid);
                                    }
                                }

                                shiftdateBdd.open();
                                // The row is removed only after its calendar events have been
                                // handled, one shift at a time. Rows already deleted stay deleted
                                // if a later shift fails.
                                shiftdateBdd.removeShiftDateWithID(_shiftdate.getId(), true);
                                shiftdateBdd.close();

                            }

                        } catch (Exception e) {
                            // Any failure in parsing, querying or deleting stops the loop. Message
                            // 1 makes the handler show the error dialog, and the spinner is
                            // dismissed before the thread returns.
                            e.printStackTrace();
                            handler.sendEmptyMessage(1);
                            dialog.dismiss();
                            return;
                        }
                        // Sent only when the loop completes, so the screen reports completion and
                        // closes.
                        handler.sendEmptyMessage(0);
                        dialog.dismiss();
                    }
                }).start();

        }
    }

    //Delete all data from calendar if sync is activated
    @SuppressLint("NewApi")
    public static void deleteFromCalendar(final int patternInUse) {

        // This static method depends on context, shifttypeBdd and eventBdd, which onCreate sets,
        // and it replaces the static shiftdateBdd with a new helper.
        shiftdateBdd = new ShiftDateBDD(context);
        shiftdateBdd.open();
        listDates = shiftdateBdd.getAllShiftWithPattern(patternInUse);
        shiftdateBdd.close();

        try {

            if (shiftdateBdd != null) {

                // For each shift date of the pattern, the event start is rebuilt from its
                // ShiftType's start time, not from the times stored on the shift date.
                for (ShiftDate _date : listDates) {

                    shifttypeBdd.open();
                    ShiftType stype = shifttypeBdd.getShiftWithId(_date.getShiftType());
                    shifttypeBdd.close();

                    // The stored date "year-month-day" is split on "-", and the 1-based month gets
                    // 1 subtracted below.
                    String[] arrDay = split(_date.getDate(), "-");
                    int ndate = Integer.parseInt(arrDay[2]);
                    int nmonth = Integer.parseInt(arrDay[1]);
                    int nyear = Integer.parseInt(arrDay[0]);

                    int _mStartHour;
                    int _mStartMinute;
                    // Same 12-hour handling as in deleteData: "9:00 PM" gives hour 21, and a
                    // missing suffix keeps the hour as written.
                    String[] arrStart = split(stype.getStartTime(), " ");
                    String[] arrStart1 = split(arrStart[0], ":");
                    _mStartHour = Integer.parseInt(arrStart1[0]);
                    _mStartMinute = Integer.parseInt(arrStart1[1]);

                    if (arrStart.length > 1) {
                        String strStartAMPM = arrStart[1];

                        if (!strStartAMPM.equals("AM") && _mStartHour != 12) {
                            _mStartHour = _mStartHour + 12;
                        }

                    }

                    Calendar _cStart = Calendar.getInstance();

                    _cStart.set(Calendar.MONTH, nmonth - 1);
                    _cStart.set(Calendar.YEAR, nyear);
                    _cStart.set(Calendar.HOUR_OF_DAY, _mStartHour);
                    _cStart.set(Calendar.MINUTE, _mStartMinute);
                    _cStart.set(Calendar.SECOND, 0);
                    _cStart.set(Calendar.MILLISECOND, 0);

                    _cStart.set(Calendar.DATE, ndate);

                    // Build.VERSION.SDK is the API level as a string and is parsed to an int here.
                    int sdk = new Integer(android.os.Build.VERSION.SDK).intValue();

                    // On API 10 and below, events are deleted by matching calendar id, title,
                    // description and start milliseconds against the shift type. API 6 and above
                    // use the com.android.calendar authority, and older levels use the calendar
                    // one.
                    if (sdk <= 10) {

                        if (eventsLink == null) {
                            eventsLink = sdk > 5 ? "content://com.android.calendar/events" : "content://calendar/events";
                        }
                        context.getContentResolver().delete(Uri.parse(eventsLink),
                                "calendar_id=? and title=? and description=? and dtstart=? ",
                                new String[]{PreferencesActivity.calId, stype.getName(), stype.getName(), Long.toString(_cStart.getTimeInMillis())});

                    }

                    eventBdd.open();
                    // On API 14 and above, the event ids recorded in eventBdd for this shift date
                    // are deleted one by one through CalendarContract. Levels 11 to 13 match
                    // neither branch and delete no events.
                    if (sdk >= 14) {

                        List<CalEvent> levent = eventBdd.getAllEventWithShiftDate(_date.getId());
                        for (int k = 0; k < levent.size(); k++) {

                            CalEvent _event = levent.get(k);
                            long eventId = _event.getEventId();

                            ContentResolver cr = context.getContentResolver();
                            ContentValues values = new ContentValues();
                            Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                            int rows = context.getContentResolver().delete(deleteUri, null, null);

                        }

                    }
                    eventBdd.close();
                }


                shiftdateBdd.open();
                // The rows are deleted only after every shift has been handled. An exception in
                // the loop jumps to the catch, which deletes them there.
                shiftdateBdd.deleteAllWithPattern(patternInUse);
                shiftdateBdd.close();



            }
        } catch (Exception e) {
            e.printStackTrace();
            shiftdateBdd.open();
            shiftdateBdd.deleteAllWithPattern(patternInUse);
            shiftdateBdd.close();
        }

    }

    //Remove the calendar events linked to a shift date
    @TargetApi(14)
    public void syncCal(int z, Calendar _cStart, Calendar _cEnd, ShiftDate _sdate, long shiftdateId) {

        Uri uri;
        // Parses the API level the same way as deleteFromCalendar to choose between the two
        // deletion methods.
        int sdk = new Integer(android.os.Build.VERSION.SDK).intValue();

        ContentValues event = new ContentValues();

        int intAllDay = 0;
        if (_sdate.getStartTime() == "0" && _sdate.getEndTime() == "0") {
            intAllDay = 1;
        }

        // On API 10 and below, the events link is chosen from currentapiVersion. Events are
        // deleted where calendar_id equals PreferencesActivity.calId and the title, description
        // and start match this shift's name and start time.
        if (sdk <= 10) {

            if (currentapiVersion > 5) {
                contentLink = "content://com.android.calendar/calendars";
                eventsLink = "content://com.android.calendar/events";
            } else {
                contentLink = "content://calendar/calendars";
                eventsLink = "content://calendar/events";
            }

            event.put("calendar_id", listCalendarIds[z]);
            event.put("title", _sdate.getName());
            event.put("description", _sdate.getName());
            event.put("dtstart", _cStart.getTimeInMillis());
            event.put("dtend", _cEnd.getTimeInMillis());
            event.put("allDay", intAllDay);

            uri = Uri.parse(eventsLink);

            context.getContentResolver().delete(Uri.parse(eventsLink),
                    "calendar_id=? and title=? and description=? and dtstart=? ",
                    new String[]{PreferencesActivity.calId, _sdate.getName(), _sdate.getName(), Long.toString(_cStart.getTimeInMillis())});


        } else if (sdk >= 14) {

            // On API 14 and above, every event id stored in eventBdd for this shift date is
            // deleted through CalendarContract, and the result count is not checked.
            eventBdd.open();
            List<CalEvent> levent = eventBdd.getAllEventWithShiftDate(_sdate.getId());
            for (int k = 0; k < levent.size(); k++) {

                CalEvent _event = levent.get(k);
                long eventId = _event.getEventId();

                ContentResolver cr = context.getContentResolver();
                ContentValues values = new ContentValues();
                Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                int rows = context.getContentResolver().delete(deleteUri, null, null);

            }
            eventBdd.close();

        }


    }

    /**
     * Rebuilds cStart and cEnd from the six picker fields at 12:00:00.001 and writes both labels.
     * strStartDate and strEndDate mirror the label text.
     */
    private void updateTimeDisplay() {

        cStart = Calendar.getInstance();
        cStart.set(Calendar.DATE, mStartDay);
        cStart.set(Calendar.MONTH, mStartMonth);
        cStart.set(Calendar.YEAR, mStartYear);
        // Noon leaves twelve hours of margin on either side, so the day count and the one-day
        // steps in deleteData stay on the intended dates across clock changes.
        cStart.set(Calendar.HOUR_OF_DAY, 12);
        cStart.set(Calendar.MINUTE, 0);
        cStart.set(Calendar.SECOND, 0);
        cStart.set(Calendar.MILLISECOND, 1);

        cEnd = Calendar.getInstance();
        cEnd.set(Calendar.DATE, mEndDay);
        cEnd.set(Calendar.MONTH, mEndMonth);
        cEnd.set(Calendar.YEAR, mEndYear);
        cEnd.set(Calendar.HOUR_OF_DAY, 12);
        cEnd.set(Calendar.MINUTE, 0);
        cEnd.set(Calendar.SECOND, 0);
        cEnd.set(Calendar.MILLISECOND, 1);

        // Day-first labels read "<day> <month name>, <year>". The else branch gives "<month name>
        // <day>, <year>".
        if (settingsDayMonthYear) {
            mStartDate.setText(
                    new StringBuilder()
                            .append(mStartDay).append(" ")
                            .append(strMonth.format(cStart.getTime())).append(", ")
                            .append(mStartYear)
            );

            mEndDate.setText(
                    new StringBuilder()
                            .append(mEndDay).append(" ")
                            .append(strMonth.format(cEnd.getTime())).append(", ")
                            .append(mEndYear)
            );
            strStartDate = mStartDay + " " + strMonth.format(cStart.getTime()) + ", " + mStartYear;
            strEndDate = mEndDay + " " + strMonth.format(cEnd.getTime()) + ", " + mEndYear;
        } else {
            mStartDate.setText(
                    new StringBuilder()
                            .append(strMonth.format(cStart.getTime())).append(" ")
                            .append(mStartDay).append(", ")
                            .append(mStartYear)
            );

            mEndDate.setText(
                    new StringBuilder()
                            .append(strMonth.format(cEnd.getTime())).append(" ")
                            .append(mEndDay).append(", ")
                            .append(mEndYear)
            );
            strStartDate = strMonth.format(cStart.getTime()) + " " + mStartDay + ", " + mStartYear;
            strEndDate = strMonth.format(cEnd.getTime()) + " " + mEndDay + ", " + mEndYear;
        }

    }


    private DatePickerDialog.OnDateSetListener mStartDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // The DatePicker month is 0-based like Calendar.MONTH, so it is stored
                    // unchanged and used directly by updateTimeDisplay.
                    mStartDay = dayOfMonth;
                    mStartMonth = monthOfYear;
                    mStartYear = year;
                    updateTimeDisplay();
                }

            };

    private DatePickerDialog.OnDateSetListener mEndDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // Same as the start listener, for the end date; the order of the two dates is
                    // only checked later, in deleteData.
                    mEndDay = dayOfMonth;
                    mEndMonth = monthOfYear;
                    mEndYear = year;
                    updateTimeDisplay();
                }

            };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Android calls this only the first time each id is shown and then reuses that dialog. The
        // preset date applies to the first opening, and later openings keep the dialog's own last
        // value.
        switch (id) {
            case START_DATE_DIALOG_ID:
                return new DatePickerDialog(this, mStartDateSetListener, mStartYear,
                        mStartMonth, mStartDay);
            case END_DATE_DIALOG_ID:
                return new DatePickerDialog(this, mEndDateSetListener, mEndYear,
                        mEndMonth, mEndDay);
        }
        // Any other id gets no dialog.
        return null;
    }

    //Shows the result and closes the screen once the deletion thread is done
    private Handler handler = new Handler() {

        // The handler is built in a field initializer while the activity is constructed on the
        // main thread, so these messages run where views and toasts may be used.
        public void handleMessage(Message msg) {
            // Message 0 means every matching shift was processed: it shows the toast, redraws the
            // view for viewMode 1 or 2, notifies the backup manager when it is available, and
            // closes the screen.
            if (msg.what == 0) {

                CharSequence text = context.getResources().getString(R.string.all_date_deleted);
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();

                if (viewMode == 1) {

                    MyShiftWork.displayMonth(patternInUse, false);
                } else if (viewMode == 2) {
                    MyShiftWork.displayListMonth(patternInUse);
                }

                    if (backupManagerAvailable) {
                        Log.d("Fretter", "Backup Manager available, using it now.");
                        WrapBackupManager wrapBackupManager = new WrapBackupManager(context);
                        wrapBackupManager.dataChanged();

                    }

                finish();
            } else if (msg.what == 1) {
                // Message 1 shows the error dialog that deleteData prepared; the screen stays open
                // so the user can try again.
                builder.create().show();
            }
        }
    };

    /**
     * Splits on a literal delimiter, not a regex, and keeps empty pieces between delimiters. For
     * example, "12:30" with ":" gives ["12","30"], "a,,b" with "," gives ["a","","b"], and "a,"
     * gives ["a"].
     */
    public static String[] split(String strString, String strDelimiter) {
        int iOccurrences = 0;
        int iIndexOfInnerString = 0;
        int iIndexOfDelimiter = 0;
        int iCounter = 0;

        // A null input string throws IllegalArgumentException instead of returning an empty array.
        if (strString == null) {
            throw new IllegalArgumentException("Input string cannot be null.");
        }

        if (strDelimiter.length() <= 0 || strDelimiter == null) {
            throw new IllegalArgumentException(
                    "Delimeter cannot be null or empty.");
        }

        // Only one leading delimiter is dropped, so ",a" gives ["a"] while ",,a" gives ["","a"].
        if (strString.startsWith(strDelimiter)) {
            strString = strString.substring(strDelimiter.length());
        }

        // A trailing delimiter is added if missing, so every piece, including the last, ends at a
        // delimiter. An empty input then becomes "," and yields [""].
        if (!strString.endsWith(strDelimiter)) {
            strString += strDelimiter;
        }

        // The first pass only counts delimiters to size the array; each one ends exactly one
        // piece.
        while ((iIndexOfDelimiter = strString.indexOf(strDelimiter,
                iIndexOfInnerString)) != -1) {
            iOccurrences += 1;
            iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
        }

        String[] strArray = new String[iOccurrences];
        iIndexOfInnerString = 0;

        // The second pass copies the text between each pair of delimiters in order, and the count
        // from the first pass guarantees the array is filled exactly.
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
     * A spinner dialog whose back press does nothing, so the user cannot close it while a deletion
     * is running.
     */
    static class LoadingProgressDialog extends ProgressDialog {

        public LoadingProgressDialog(Context context, int theme) {
            super(context, theme);
        }

        public LoadingProgressDialog(Context context) {
            super(context);
        }

        /**
         * Both branches return without calling super, so the dialog stays open whether or not it
         * is showing.
         */
        @Override
        public void onBackPressed() {
            // DO NOTHING
            if (isShowing()) {
                return;
            } else {
                return;
            }
        }

        // Every key is reported as handled; back presses end in the empty onBackPressed
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // The default key handling still runs, and the key is then reported as consumed.
            super.onKeyDown(keyCode, event);
            return true;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The cast requires the application class to be AnalyticsApplication; any other class
        // would throw ClassCastException here.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // Each resume sends one screen view hit named after the simple class name, "DeleteData".
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
