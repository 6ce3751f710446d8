/*
 * Lets the user continue an existing shift rotation past its last generated date, writing one
 * stored shift per day and, where calendars are selected, a matching calendar event. onCreate
 * loads the rotation named by the "rotaId" extra and presets the start date to the day after its
 * last date, the end date one day later, and the day spinner to its stored next rotation day.
 * Apply turns the date range into a day count for createEvents, which walks the dates on a
 * background thread and calls addCalendarEvent for each selected calendar. When the thread ends it
 * signals messageHandler, which saves the new last date and next day, and FinishTask refreshes the
 * main screen and closes this one. The static fields (appContext, patternId, rotationMode,
 * calendarIds, lastEventId) are shared by the thread, the handler and the static task, so onCreate
 * must run before any of them.
 */
package com.pack.myshiftwork.Activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import model.Period;
import model.Pattern2;
import model.Rotation;
import model.RotationDay;
import model.Settings2;
import model.Shift;

import database.CalEventDao;
import database.DateDao;
import database.RotaDateDao;
import database.RotationDao;
import database.SettingsDao;
import database.TypeDao;

import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.CalendarHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ContinueRotation extends BaseAppCompatActivity {

    /**
     * Comma-separated calendar ids read from the "CalendarIds" preference each time createEvents
     * starts; calendarIds is its split form, and addCalendarEvent looks ids up by index in it.
     */
    public static String calendarIdsText = "";
    public static String[] calendarIds;
    /**
     * Row id returned by the last dateDao.insert; it is passed to addCalendarEvent so the new
     * calendar event can be linked to that stored shift.
     */
    public static long lastEventId;
    public static SettingsDao settingsDb;
    public static TypeDao shiftTypeDb;
    public static CalEventDao eventLinkDb;
    /**
     * Set to this activity in onCreate; it is static so that the static FinishTask can show its
     * toast and cast it back to Activity to finish the screen.
     */
    private static Context appContext;
    private static String calendarsUriString;
    private static String eventsUriString;
    /**
     * Copied from MyShiftWork.viewMode in onCreate; FinishTask rebuilds the calendar view for 1,
     * shows the month for 2, and refreshes neither for any other value.
     */
    private static int rotationMode;
    /**
     * Taken from MyShiftWork.selectedPosition in onCreate; every shift inserted by createEvents
     * gets this pattern id, and the four-shift limit is counted against it.
     */
    private static int patternId;
    /**
     * Sizes in sp assigned in onCreate (18, 16, 14 and 12); showShiftType uses them for the shift
     * name, the time line and the hidden id view.
     */
    private static int headerTextSize;
    private static int startTextSize;
    private static int endTextSize;
    private static int buttonTextSize;
    private static final SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEE");
    private static final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");
    /**
     * Gives the full month name used in the date labels; updateDateLabels builds the rest of the
     * text by hand.
     */
    private static final SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMMM");
    private static Uri eventsUri = null;
    private static String calendarsUriText = null;
    private static String eventsUriText = null;
    private static String lastStartText = null;
    private static String lastEndText = null;
    private static String lastNameText = null;
    private static String lastDaysText = null;
    private static String lastTimeText = null;
    private static String lastTitleText = null;
    private static String lastDescText = null;
    /**
     * Null until the first onCreate in this process probes BackupHelper; being static, the probe
     * result is kept for later visits to the screen.
     */
    private static Boolean backupManagerAvailable = null;
    /**
     * Shift type last loaded, either by showShiftType on the main thread or by the createEvents
     * thread; addCalendarEvent reads it for the event description.
     */
    public Pattern2 currentShift;
    public SharedPreferences prefs;
    RotationDao rotationDb;
    DateDao dateDao;
    RotaDateDao rotaDateDao;
    ArrayAdapter<Integer> dayAdapter;
    /**
     * Holds 1 to days, so spinner position p shows rotation day p + 1.
     */
    Integer[] dayNumbers;
    private Calendar rotationStartCal;
    private boolean generating;
    private TextView startDateView;
    private Button pickStartButton;
    /**
     * Start date parts as the date picker reports them, so the month is zero-based; the end fields
     * below follow the same rule.
     */
    private int startDay;
    private int startMonth;
    private int startYear;
    private TextView endDateView;
    private Button pickEndButton;
    private int endDay;
    private int endMonth;
    private int endYear;
    private String startText;
    private String endText;
    private int rotationType;
    private String rotaId;
    private Rotation rotation;
    private int rotationId;
    private boolean dayFirst;
    /**
     * Rebuilt by updateDateLabels every time a date changes; createEvents reads only the date of
     * startCal, not its time.
     */
    private Calendar startCal;
    private Calendar endCal;
    private int cycleLength;
    private Spinner dayNumberSpinner;
    /**
     * Rotation day rows indexed from 0, so index 0 is rotation day 1; an entry is null when that
     * day has no row, and showShiftType then shows nothing.
     */
    private RotationDay[] shiftsByDay;
    private LinearLayout shiftContainer;
    /**
     * Date text split on "-" as year, 1-based month, day; createEvents rewrites it without zero
     * padding, so a month of 3 and a day of 5 end in "-3-5".
     */
    private String rotationStartDate;
    /**
     * Rotation day, counted from 1, that the first generated date uses; it is set to the spinner
     * position plus one.
     */
    private int selectedDayIndex;
    /**
     * Rotation day to continue from on the next run, that is the day after the last one generated,
     * wrapped back to 1 after the last day of the cycle.
     */
    private int dayCount;
    private int screenHeight;
    private EditText nameEdit;
    private EditText daysEdit;
    private AlertDialog.Builder errorDialog;
    private Button cancelButton;
    private Button applyButton;
    /**
     * Taken from the "edit" extra, or -1 when the intent has none.
     */
    private int editId = 0;
    /**
     * Checked in addCalendarEvent on API 10 and lower to pick the newer or the older calendar
     * provider address.
     */
    private int sdkVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * Message 0 is sent once when generation ends, stores where the run stopped and builds the
     * "between start and end" text for the closing toast. Message 1 reports a failed run.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Keeps the rotation's name, length and pattern and replaces only its last date
                // and next day, so the next continuation starts right after this run.
                rotationDb.open();
                rotationDb.updateById(rotationId, new Rotation(rotation.getName(), rotation.getDays(), rotation.getPatternId(), rotationStartDate, dayCount));
                rotationDb.close();
                CharSequence message = getResources().getString(R.string.rotation_between)
                        + " " + startText + " " + getResources().getString(R.string.and)
                        + " " + endText;
                // The finished message travels through the task to onPostExecute, which shows it
                // and closes the screen.
                new FinishTask().execute(message.toString());
            } else if (msg.what == 1) {
                AppUtils.showToast(getResources().getString(R.string.error), appContext);
            }
        }
    };
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int yr, int m, int d) {
            // The picker's month is zero-based, which matches how startMonth is used everywhere
            // else.
            startDay = d;
            startMonth = m;
            startYear = yr;
            // Rebuilds startCal straight away so that createEvents uses the newly picked date.
            updateDateLabels();
        }
    };
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int yr, int m, int d) {
            endDay = d;
            endMonth = m;
            endYear = yr;
            updateDateLabels();
        }
    };

    /*
     * Rebuild the start and end calendars from the chosen dates and show them
     * in the order given by the date format setting.
     */
    private void updateDateLabels() {
        // Calendar.set only records fields and resolves them together when the time is read, so
        // setting the day before the month does not roll the date for a valid day. Noon plus one
        // millisecond is the same time the Apply handler uses, which keeps the gap between two
        // dates within an hour of a whole number of days.
        startCal = Calendar.getInstance();
        startCal.set(Calendar.DAY_OF_MONTH, startDay);
        startCal.set(Calendar.MONTH, startMonth);
        startCal.set(Calendar.YEAR, startYear);
        startCal.set(Calendar.HOUR_OF_DAY, 12);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 1);

        endCal = Calendar.getInstance();
        endCal.set(Calendar.DAY_OF_MONTH, endDay);
        endCal.set(Calendar.MONTH, endMonth);
        endCal.set(Calendar.YEAR, endYear);
        endCal.set(Calendar.HOUR_OF_DAY, 12);
        endCal.set(Calendar.MINUTE, 0);
        endCal.set(Calendar.SECOND, 0);
        endCal.set(Calendar.MILLISECOND, 1);
        // Date format setting 1 gives month name, day, comma, year; any other value gives day,
        // month name, comma, year.
        if (dayFirst == true) {
            startDateView.setText(startDay + " " + monthNameFormat.format(startCal.getTime()) + ", " + startYear);
            endDateView.setText(endDay + " " + monthNameFormat.format(endCal.getTime()) + ", " + endYear);
            // startText and endText are kept for the "between ... and ..." toast that
            // messageHandler builds after generation.
            startText = startDay + " " + monthNameFormat.format(startCal.getTime()) + ", " + startYear;
            endText = endDay + " " + monthNameFormat.format(endCal.getTime()) + ", " + endYear;
        } else {
            startDateView.setText(monthNameFormat.format(startCal.getTime()) + " " + startDay + ", " + startYear);
            endDateView.setText(monthNameFormat.format(endCal.getTime()) + " " + endDay + ", " + endYear);
            startText = monthNameFormat.format(startCal.getTime()) + " " + startDay + ", " + startYear;
            endText = monthNameFormat.format(endCal.getTime()) + " " + endDay + ", " + endYear;
        }
    }

    /*
     * Create the shifts of the rotation for the given number of days, starting at the
     * chosen start date, and add them to the selected calendars.
     */
    public void createEvents(final long numDays) {
        // The progress indicator is shown on the calling thread before the worker starts; both
        // exit paths of the worker dismiss it.
        AppUtils.showProgress(this);
        generating = true;
        prefs = appContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ContinueRotation.calendarIdsText = prefs.getString("CalendarIds", "");
        // Splitting can leave empty entries, and those are skipped when events are added.
        ContinueRotation.calendarIds = AppUtils.splitString(ContinueRotation.calendarIdsText, ",");
        Thread bgThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cycle length, used to wrap the rotation day back to 1.
                    int days = rotation.getDays();
                    int day = selectedDayIndex;
                    Calendar startCal2 = Calendar.getInstance();
                    String sqlDateString = "";
                    // Copies only the year, month and day of startCal into startCal2 through
                    // formatted text; startCal2 keeps the current time of day, which later steps
                    // ignore because each date is read back as dd, MM and yyyy text.
                    int cday = Integer.parseInt(new SimpleDateFormat("dd").format(startCal.getTime()));
                    int cmonth = Integer.parseInt(new SimpleDateFormat("MM").format(startCal.getTime()));
                    int cyear = Integer.parseInt(new SimpleDateFormat("yyyy").format(startCal.getTime()));
                    startCal2.set(Calendar.YEAR, cyear);
                    startCal2.set(Calendar.MONTH, cmonth - 1);
                    startCal2.set(Calendar.DAY_OF_MONTH, cday);
                    // One iteration per date, starting at the start date; for numDays 0 the loop
                    // never runs, rotationStartDate and dayCount keep their loaded values, and the
                    // rotation is saved unchanged.
                    for (int i = 0; i < numDays; i++) {
                        rotaDateDao.open();
                        // The rotation day row is fetched fresh for each date, opening and closing
                        // the table each time.
                        RotationDay rotationDay = rotaDateDao.getByRotationAndDay(rotationId, day);
                        rotaDateDao.close();
                        int d = Integer.parseInt(new SimpleDateFormat("dd").format(startCal2.getTime()));
                        int m = Integer.parseInt(new SimpleDateFormat("MM").format(startCal2.getTime()));
                        int y = Integer.parseInt(new SimpleDateFormat("yyyy").format(startCal2.getTime()));
                        // A rotation day with no row writes nothing for that date, but the date
                        // still advances and the rotation day still moves on.
                        if (rotationDay != null) {
                            sqlDateString = y + "-" + m + "-" + d;
                            int shiftTypeId = rotationDay.getShiftType();
                            shiftTypeDb.open();
                            currentShift = shiftTypeDb.getById(shiftTypeId);
                            dateDao.open();
                            // This uses the static pattern id (MyShiftWork.selectedPosition), not
                            // the local shiftTypeId declared just above, which is the shift type
                            // of this rotation day.
                            int exists = dateDao.countByDateAndPattern(sqlDateString, ContinueRotation.patternId);
                            dateDao.close();
                            shiftTypeDb.close();
                            // A date that already holds four or more shifts for the pattern, or
                            // whose shift type id has no row, gets neither a stored shift nor a
                            // calendar event.
                            if (exists < 4 && currentShift != null) {
                                Shift shift = new Shift(sqlDateString, shiftTypeId, "", ContinueRotation.patternId, currentShift.getStartTime(), currentShift.getEndTime(), currentShift.getLength(), currentShift.getHours(), 0, "", currentShift.getCategoryId(), currentShift.getDescription(), currentShift.getComments(), currentShift.getSubtitle(), currentShift.getName(), currentShift.getSortOrder());
                                dateDao.open();
                                // The row id is kept in a static field so that the
                                // addCalendarEvent calls below can link their events to this
                                // shift.
                                ContinueRotation.lastEventId = dateDao.insert(shift);
                                dateDao.close();
                                // Convert "h:mm AM/PM" times to 24-hour values
                                String[] startTimeArr = AppUtils.splitString(currentShift.getStartTime(), " ");
                                String startTimeSplit = startTimeArr[0];
                                String[] startTimeElements = AppUtils.splitString(startTimeSplit, ":");
                                int startHour = Integer.parseInt(startTimeElements[0]);
                                int startMin = startTimeElements.length > 1 ? Integer.parseInt(startTimeElements[1]) : 0;
                                // Any suffix other than "AM" counts as PM. For example "7:30 PM"
                                // gives 19:30, "12:15 AM" gives 0:15, "12:00 PM" stays 12:00, a
                                // time with no suffix such as "19:30" is taken as is, and "0" with
                                // no colon gives 0:00.
                                if (startTimeArr.length > 1)
                                    if ((startTimeArr[1].equals("AM") == false) && (startHour != 12))
                                        startHour = startHour + 12;
                                if (startTimeArr.length > 1 && startTimeArr[1].equals("AM") && startHour == 12)
                                    startHour = 0;
                                String[] endTimeArr = AppUtils.splitString(currentShift.getEndTime(), " ");
                                String endTimeSplit = endTimeArr[0];
                                String[] endTimeElements = AppUtils.splitString(endTimeSplit, ":");
                                int endHour = Integer.parseInt(endTimeElements[0]);
                                int endMin = endTimeElements.length > 1 ? Integer.parseInt(endTimeElements[1]) : 0;
                                if (endTimeArr.length > 1)
                                    if ((endTimeArr[1].equals("AM") == false) && (endHour != 12))
                                        endHour = endHour + 12;
                                if (endTimeArr.length > 1 && endTimeArr[1].equals("AM") && endHour == 12)
                                    endHour = 0;
                                Calendar startTime = Calendar.getInstance();
                                Calendar endTime = Calendar.getInstance();
                                // A nonzero length makes a timed event from the parsed times; a
                                // zero length makes an event covering the whole date.
                                if (currentShift.getLength() != 0) {
                                    // Month and year are set first and the day further down; since
                                    // Calendar resolves fields only when read, the order is
                                    // harmless.
                                    startTime.set(Calendar.MONTH, m - 1);
                                    startTime.set(Calendar.YEAR, y);
                                    startTime.set(Calendar.HOUR_OF_DAY, startHour);
                                    startTime.set(Calendar.MINUTE, startMin);
                                    startTime.set(Calendar.SECOND, 0);
                                    startTime.set(Calendar.MILLISECOND, 0);
                                    endTime.set(Calendar.MONTH, m - 1);
                                    endTime.set(Calendar.YEAR, y);
                                    endTime.set(Calendar.HOUR_OF_DAY, endHour);
                                    endTime.set(Calendar.MINUTE, endMin);
                                    endTime.set(Calendar.SECOND, 0);
                                    endTime.set(Calendar.MILLISECOND, 0);
                                    // A shift ending before it starts runs into the next day
                                    if (startHour > endHour || (startHour == endHour && startMin > endMin)) {
                                        startTime.set(Calendar.DAY_OF_MONTH, d);
                                        endTime.set(Calendar.DAY_OF_MONTH, d);
                                        // For example, a 22:00 to 06:00 shift ends at 06:00 on the
                                        // next date; adding to DAY_OF_YEAR also rolls over the end
                                        // of a month or a year. Equal start and end times take the
                                        // else branch and give an event of zero length.
                                        endTime.add(Calendar.DAY_OF_YEAR, 1);
                                    } else {
                                        startTime.set(Calendar.DAY_OF_MONTH, d);
                                        endTime.set(Calendar.DAY_OF_MONTH, d);
                                    }
                                } else {
                                    // Shift without length covers the whole day
                                    startTime.set(Calendar.MONTH, m - 1);
                                    startTime.set(Calendar.YEAR, y);
                                    startTime.set(Calendar.HOUR_OF_DAY, 0);
                                    startTime.set(Calendar.MINUTE, 0);
                                    startTime.set(Calendar.SECOND, 0);
                                    startTime.set(Calendar.MILLISECOND, 0);
                                    endTime.set(Calendar.MONTH, m - 1);
                                    endTime.set(Calendar.YEAR, y);
                                    // The whole-date event ends at 23:59 on the same date.
                                    endTime.set(Calendar.HOUR_OF_DAY, 23);
                                    endTime.set(Calendar.MINUTE, 59);
                                    endTime.set(Calendar.SECOND, 0);
                                    endTime.set(Calendar.MILLISECOND, 0);
                                    startTime.set(Calendar.DAY_OF_MONTH, d);
                                    endTime.set(Calendar.DAY_OF_MONTH, d);
                                }
                                // The calendar helper is set up again and asked about selected
                                // calendars for every shift written.
                                CalendarHelper.init(appContext);
                                boolean calendars = CalendarHelper.hasSelectedCalendars();
                                // If user has at least one calendar
                                if (calendars == true) {
                                    // The index j, not the id itself, is passed; addCalendarEvent
                                    // reads calendarIds[j].
                                    for (int j = 0; j < calendarIds.length; j++)
                                        if (calendarIds[j].equals("") == false)
                                            addCalendarEvent(j, startTime, endTime, currentShift, lastEventId);
                                }
                            }
                        }
                        // Advance start date by 1 day
                        startCal2.add(Calendar.DAY_OF_MONTH, 1);
                        int nextDay;
                        // Wraps the rotation day. For example, with days = 4 the sequence 3, 4
                        // continues with 1, 2.
                        if (day >= days) {
                            nextDay = 1;
                        } else {
                            nextDay = day + 1;
                        }
                        // After the loop, rotationStartDate holds the last date written over and
                        // dayCount the rotation day to continue from, as messageHandler stores them.
                        rotationStartDate = y + "-" + m + "-" + d;
                        dayCount = nextDay;
                        day = nextDay;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    messageHandler.sendEmptyMessage(1);
                    AppUtils.dismissProgress();
                    return;
                }
                // Message 0 is sent only after every date has been processed.
                messageHandler.sendEmptyMessage(0);
                AppUtils.dismissProgress();
            }
        });

        bgThread.start();
    }

    /**
     * Takes a spinner position counted from 0 and redraws the preview of that rotation day's shift
     * type: a square tile with background, icon and description, followed by the name and the time
     * range.
     */
    public void showShiftType(int position) {
        shiftContainer = (LinearLayout) findViewById(R.id.lineContainerShiftType);
        // Removes the previous preview so that only one shift type is ever shown.
        shiftContainer.removeAllViews();
        FrameLayout frm = new FrameLayout(appContext);
        frm.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ImageView bgImage = new ImageView(appContext);
        ImageView fgImage = new ImageView(appContext);
        TextView shiftImage = new TextView(appContext);
        if (shiftsByDay[position] != null) {
            shiftTypeDb.open();
            currentShift = shiftTypeDb.getById(shiftsByDay[position].getShiftType());
            shiftTypeDb.close();

            // The comments field holds the drawable name of the icon and the subtitle field holds
            // either a drawable name or a color string; getIdentifier returns 0 when no drawable
            // has that name.
            int resID = appContext.getResources().getIdentifier(currentShift.getComments(), "drawable", "com.pack.myshiftwork");
            int bgID = appContext.getResources().getIdentifier(currentShift.getSubtitle(), "drawable", "com.pack.myshiftwork");

            // The tile size is 34 dp converted to pixels for this screen's density.
            int imageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, appContext.getResources().getDisplayMetrics());
            // Color.parseColor throws on text it can't read; the catch leaves the tile without a
            // background and still builds the rest of the preview.
            try {
                // A background id of -1 means the background is a color value
                if (currentShift.getBgId() == -1) {

                    bgImage.setBackgroundColor(Color.parseColor(currentShift.getSubtitle()));
                } else {
                    bgImage.setImageResource(bgID);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            bgImage.setLayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
            fgImage.setImageResource(resID);

            fgImage.setLayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
            shiftImage.setLayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
            shiftImage.setGravity(Gravity.CENTER);
            shiftImage.setShadowLayer(2.0f, 1.0f, 1.0f, Color.DKGRAY);
            shiftImage.setTypeface(Typeface.DEFAULT_BOLD);
            shiftImage.setText(currentShift.getDescription() != null ? currentShift.getDescription() : "");

            // Views added later to a FrameLayout are drawn on top, so the icon covers the
            // background and the description text covers both.
            frm.addView(bgImage);
            frm.addView(fgImage);
            frm.addView(shiftImage);
            shiftContainer.addView(frm);

            LinearLayout textLayout = new LinearLayout(appContext);
            textLayout.setOrientation(LinearLayout.VERTICAL);
            // A weight of 1 lets the name and time column take the width left after the tile.
            textLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            textLayout.setGravity(Gravity.CENTER_VERTICAL);
            textLayout.setPadding(10, 0, 0, 0);

            TextView shiftName = new TextView(appContext);
            shiftName.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            shiftName.setTextSize(TypedValue.COMPLEX_UNIT_SP, startTextSize);
            shiftName.setTypeface(Typeface.DEFAULT_BOLD);
            TextView shiftTime = new TextView(appContext);
            shiftTime.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            shiftTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, endTextSize);
            shiftName.setText(currentShift.getName());
            // The time line reads start time, the localized "to", end time, using the shift type's
            // stored text without reformatting.
            shiftTime.setText(currentShift.getStartTime() + " " + appContext.getResources().getString(R.string.to) + " " + currentShift.getEndTime());
            TextView patternIdView = new TextView(this);
            patternIdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            patternIdView.setTextColor(Color.DKGRAY);
            patternIdView.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
            patternIdView.setVisibility(View.INVISIBLE);
            patternIdView.setSingleLine(true);
            patternIdView.setGravity(Gravity.CENTER);
            patternIdView.setText(String.valueOf(currentShift.getRowId()));

            textLayout.addView(shiftName);
            textLayout.addView(shiftTime);

            // The preview row ends up holding the tile followed by the text column.
            shiftContainer.addView(textLayout);
        } else {
            shiftContainer.removeAllViews();
        }
    }

    /*
     * Add a shift as an event to the calendar at the given index of the chosen calendar ids.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void addCalendarEvent(int id, Calendar startTime, Calendar endTime, Pattern2 shiftType, long shiftId) {
        int sdkVers;
        String SDK_INT = android.os.Build.VERSION.SDK;
        ContentValues event = new ContentValues();
        // The event is all-day only when the start and end times are both exactly the text "0"; in
        // every other case it uses the times computed by the caller.
        int allDay = ("0".equals(shiftType.getStartTime()) && "0".equals(shiftType.getEndTime())) ? 1 : 0;
        // The SDK level text is parsed into a number to choose the insert path.
        sdkVers = new Integer(SDK_INT);
        // API 10 and lower insert through a raw content address with plain column names and store
        // no link; API 11 to 13 match neither branch, so no event is written there.
        if (sdkVers <= 10) {
            // Above API 5 the com.android.calendar authority is used, and the older "calendar"
            // authority otherwise.
            if (sdkVersion > 5) {
                calendarsUriString = "content://com.android.calendar/calendars";
                eventsUriString = "content://com.android.calendar/events";
            } else {
                calendarsUriString = "content://calendar/calendars";
                eventsUriString = "content://calendar/events";
            }
            event.put("calendar_id", calendarIds[id]);
            event.put("title", shiftType.getName());
            event.put("description", shiftType.getName());
            event.put("dtstart", startTime.getTimeInMillis());
            event.put("dtend", endTime.getTimeInMillis());
            event.put("allDay", allDay);
            Uri uri = Uri.parse(eventsUriString);
            appContext.getContentResolver().insert(uri, event);
        } else if (sdkVers >= 14) {
            ContentResolver cr = appContext.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, startTime.getTimeInMillis());
            values.put(CalendarContract.Events.DTEND, endTime.getTimeInMillis());
            values.put(CalendarContract.Events.TITLE, shiftType.getName());
            // The description comes from the currentShift field, not the shiftType argument. In
            // createEvents both refer to the same object.
            values.put(CalendarContract.Events.DESCRIPTION, currentShift.getName());
            values.put(CalendarContract.Events.CALENDAR_ID, ContinueRotation.calendarIds[id]);
            values.put(CalendarContract.Events.ALL_DAY, allDay);
            // The device's default time zone id goes with the event, because the calendar provider
            // rejects event inserts without one.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            // The last segment of the returned address is the new event's id, which is parsed to a
            // long for the link row.
            String eventID = uri.getLastPathSegment();
            // Link the stored shift to the calendar event
            Period eventLink = new Period(shiftId, Long.parseLong(eventID));
            eventLinkDb.open();
            eventLinkDb.insertEvent(eventLink);
            eventLinkDb.close();
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.continuerotation);

        // Must be set first, because the DAOs below and the static task and handler all go through
        // appContext.
        appContext = this;

        this.generating = false;
        // Catching Throwable also covers errors thrown when the backup classes can't be loaded,
        // which then marks the backup as unavailable.
        if (backupManagerAvailable == null) {
            try {
                BackupHelper.checkAvailable();
                backupManagerAvailable = Boolean.TRUE;
            } catch (Throwable throwable) {
                backupManagerAvailable = Boolean.FALSE;
            }
        }
        AppUtils.logFirebaseEvent(ContinueRotation.this, "Continuerotationenter", "Continuerotationenter", "Continuerotationenter");

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;

        Intent intent = getIntent();
        // Defaults to -1 when the intent carries no "edit" extra.
        editId = intent.getIntExtra("edit", -1);
        // Must hold an integer id; it is parsed further down and is used to load the rotation.
        rotaId = intent.getStringExtra("rotaId");

        nameEdit = (EditText) findViewById(R.id.txtName);
        daysEdit = (EditText) findViewById(R.id.txtDays);
        settingsDb = new SettingsDao(appContext);
        shiftTypeDb = new TypeDao(appContext);
        rotaDateDao = new RotaDateDao(appContext);
        dateDao = new DateDao(appContext);
        eventLinkDb = new CalEventDao(appContext);
        settingsDb.openDatabase();
        Settings2 settings = null;
        // Settings are always read from row 1.
        settings = settingsDb.getSettings(1);
        settingsDb.close();
        // Settings read here: sync feeds cycleLength, and date format 1 means month-first labels.
        cycleLength = settings.getSync();
        rotationType = settings.getDateFormat();
        rotationMode = MyShiftWork.viewMode;
        if (rotationType == 1)
            dayFirst = false;
        else
            dayFirst = true;
        startDateView = (TextView) findViewById(R.id.txtStartDate);
        pickStartButton = (Button) findViewById(R.id.pickStartDate);
        rotationId = Integer.parseInt(rotaId);
        rotationDb = new RotationDao(appContext);
        rotationDb.open();
        rotation = rotationDb.getById(rotationId);
        rotationDb.close();
        // The rotation's length sets the size of the spinner's number array and of the per-day
        // shift array.
        int days = rotation.getDays();
        dayNumbers = new Integer[days];
        shiftsByDay = new RotationDay[days];

        rotationStartDate = rotation.getLastDate();
        dayCount = rotation.getLastNumDay();
        // The stored last date is parsed as year, month, day and the month is made zero-based to
        // match Calendar and the date picker.
        String[] dates = AppUtils.splitString(rotationStartDate, "-");
        int day = Integer.parseInt(dates[2]);
        int month = Integer.parseInt(dates[1]) - 1;
        int year = Integer.parseInt(dates[0]);
        patternId = MyShiftWork.selectedPosition;
        pickStartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // showDialog creates dialog 0 through onCreateDialog only the first time and
                // reuses that instance afterwards, so the picker isn't rebuilt from startDay,
                // startMonth and startYear again.
                showDialog(0);
            }

        });

        endDateView = (TextView) findViewById(R.id.txtEndDate);
        pickEndButton = (Button) findViewById(R.id.pickEndDate);

        pickEndButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(1);
            }

        });

        cancelButton = (Button) findViewById(R.id.buttonCancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(ContinueRotation.this, "Continuerotationcancel", "Continuerotationcancel", "Continuerotationcancel");
                // Reloads the rotation list before closing, so the previous screen reflects the
                // current data.
                RotationManager.loadRotations();
                finish();
            }

        });

        applyButton = (Button) findViewById(R.id.buttonApply);

        applyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(ContinueRotation.this, "Continuerotationapplied", "Continuerotationapplied", "Continuerotationapplied");
                // Builds local calendars the same way updateDateLabels does, noon plus one
                // millisecond, so that the subtraction below measures whole days.
                Calendar startCal = Calendar.getInstance();
                startCal.set(Calendar.DAY_OF_MONTH, startDay);
                startCal.set(Calendar.MONTH, startMonth);
                startCal.set(Calendar.YEAR, startYear);
                startCal.set(Calendar.HOUR_OF_DAY, 12);
                startCal.set(Calendar.MINUTE, 0);
                startCal.set(Calendar.SECOND, 0);
                startCal.set(Calendar.MILLISECOND, 1);
                Calendar endCal = Calendar.getInstance();
                endCal.set(Calendar.DAY_OF_MONTH, endDay);
                endCal.set(Calendar.MONTH, endMonth);
                endCal.set(Calendar.YEAR, endYear);
                endCal.set(Calendar.HOUR_OF_DAY, 12);
                endCal.set(Calendar.MINUTE, 0);
                endCal.set(Calendar.SECOND, 0);
                endCal.set(Calendar.MILLISECOND, 1);
                ContinueRotation.this.errorDialog = new AlertDialog.Builder(appContext);
                errorDialog.setTitle("Error!")
                        .setCancelable(true)
                        .setPositiveButton("OK", null);
                long startMilli = startCal.getTimeInMillis();
                long endMilli = endCal.getTimeInMillis();
                // A start after the end only shows a toast; nothing is generated and the screen
                // stays open.
                if (startMilli > endMilli) {
                    AppUtils.showToast(appContext.getResources().getString(R.string.error_with_dates), ContinueRotation.this);
                } else {
                    long diff = endMilli - startMilli;
                    // Both calendars sit at 12:00:00.001, so the difference is a whole number of
                    // days unless a clock change falls in between. The division is done in
                    // floating point, so Math.round rounds to the nearest whole day. For example, a
                    // start and end a week apart give 604,800,000 / 86,400,000 = 7. The range
                    // covers the start date up to the day before the end date. Equal dates give 0,
                    // and then no shift is written but the screen still finishes.
                    long days = Math.round((double) diff / (1000 * 60 * 60 * 24));
                    // createEvents returns at once while its worker thread runs; the screen closes
                    // later from FinishTask.
                    createEvents(days);
                    // The backup request is made right after the worker starts, not after it
                    // finishes; the flag is never null here because the probe above always sets
                    // it.
                    if (backupManagerAvailable) {
                        Log.d("Fretter", "Backup Manager available, using it now.");
                        new BackupHelper(appContext).requestBackup();
                    }
                }
            }
        });
        // Continue from the day after the rotation's last date, ending one day later
        rotationStartCal = Calendar.getInstance();
        // Only year, month and day are set, so the time of day stays at the current time. For
        // example, a last date of 31 January gives a start of 1 February and an end of 2 February.
        rotationStartCal.set(year, month, day);
        rotationStartCal.add(Calendar.DAY_OF_MONTH, 1);
        startDay = rotationStartCal.get(Calendar.DAY_OF_MONTH);
        startMonth = rotationStartCal.get(Calendar.MONTH);
        startYear = rotationStartCal.get(Calendar.YEAR);
        rotationStartCal.add(Calendar.DAY_OF_MONTH, 1);
        endDay = rotationStartCal.get(Calendar.DAY_OF_MONTH);
        endMonth = rotationStartCal.get(Calendar.MONTH);
        endYear = rotationStartCal.get(Calendar.YEAR);
        updateDateLabels();
        // These sizes are in sp and are also read later by showShiftType.
        startTextSize = 16;
        endTextSize = 14;
        headerTextSize = 18;
        buttonTextSize = 12;
        TextView startDateResult = (TextView) findViewById(R.id.txtStartDate);
        startDateResult.setTextSize(startTextSize);
        TextView startDateLabel = (TextView) findViewById(R.id.lblStartDate);
        startDateLabel.setTextSize(startTextSize);
        Button pickStart = (Button) findViewById(R.id.pickStartDate);
        pickStart.setTextSize(buttonTextSize);
        TextView endDateLabel = (TextView) findViewById(R.id.lblEndDate);
        endDateLabel.setTextSize(startTextSize);
        TextView endDateResult = (TextView) findViewById(R.id.txtEndDate);
        endDateResult.setTextSize(startTextSize);
        TextView endDatePick = (TextView) findViewById(R.id.pickEndDate);
        endDatePick.setTextSize(buttonTextSize);

        dayNumberSpinner = (Spinner) findViewById(R.id.spindaynumber);
        // Fills day numbers 1 to days and loads each day's rotation row; a day with no row stays
        // null.
        for (int count = 0; count < days; count++) {
            dayNumbers[count] = count + 1;
            rotaDateDao.open();
            shiftsByDay[count] = rotaDateDao.getByRotationAndDay(rotationId, dayNumbers[count]);
            rotaDateDao.close();
        }
        // Starts from the rotation's stored next day, which must lie between 1 and days because
        // position lastNumDay - 1 is used as an array index.
        selectedDayIndex = rotation.getLastNumDay();
        showShiftType(rotation.getLastNumDay() - 1);
        dayAdapter = new ArrayAdapter<Integer>(this, R.layout.row_spinner_text, R.id.rowTv, dayNumbers);
        dayNumberSpinner.setAdapter(dayAdapter);
        dayNumberSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent, View view, int position, long id) {
                        // The spinner position is 0-based, while selectedDayIndex counts rotation
                        // days from 1.
                        showShiftType(position);
                        selectedDayIndex = position + 1;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                });
        // Makes the spinner show the same day that was set as the starting point above.
        dayNumberSpinner.setSelection(rotation.getLastNumDay() - 1);
        // The popup background follows the app's dark mode setting.
        if (BaseAppCompatActivity.isDarkModeActive()) {
            dayNumberSpinner.setPopupBackgroundResource(R.drawable.round_edges_share_black);
        } else {
            dayNumberSpinner.setPopupBackgroundResource(R.drawable.round_edges_share_white);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Id 0 opens the start picker and id 1 the end picker, each seeded with its stored
        // zero-based month; any other id yields no dialog.
        switch (id) {
            case 0:
                return new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
            case 1:
                return new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
            default:
                return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Static, so it holds no reference to the activity; it reaches the screen only through the
     * static appContext, patternId and rotationMode. doInBackground only keeps the message, and
     * onPostExecute does the work on the main thread.
     */
    static class FinishTask extends AsyncTask<String, Void, Void> {
        String message;

        @Override
        protected Void doInBackground(String... params) {
            message = params[0];
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Refreshes the main screen for the current pattern, building the calendar view in
            // mode 1 or showing the month in mode 2, before this screen closes.
            if (rotationMode == 1)
                MyShiftWork.buildCalendar(patternId);
            else if (rotationMode == 2)
                MyShiftWork.showMonth(patternId);
            // Reloads the rotation list so that it shows the new last date and next day saved by
            // messageHandler.
            RotationManager.loadRotations();
            AppUtils.showToast(message, appContext);
            ((Activity) appContext).finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
