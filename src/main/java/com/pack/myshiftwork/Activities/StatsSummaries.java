/*
 * Shows a scrollable list of shifts for one category, filtered by a year and a month chosen in two
 * spinners, with the sum of their overtime hours underneath. onCreate reads the category and title
 * from the launching Intent, loads the date and time format settings into static fields, fills
 * both spinners and calls refreshStats once. Each later spinner selection stores the choice and
 * calls refreshStats again. refreshStats queries DateDao, rebuilds every card view from scratch
 * inside lineMain and writes the total into txtTotal, while formatTime turns stored start and end
 * times into the 12- or 24-hour form the settings ask for.
 */
package com.pack.myshiftwork.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import model.Settings2;
import model.Shift;

import database.SettingsDao;
import database.DateDao;
import database.TypeDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util2.AppUtils;

public class StatsSummaries extends BaseAppCompatActivity {
    /**
     * Four-digit year of the device clock, parsed to an int when the instance is created; it
     * becomes the last entry of the year spinner.
     */
    int currentYear = Integer.valueOf(new SimpleDateFormat ("yyyy").format(new Date(System.currentTimeMillis())));
    private Spinner monthSpinner, yearSpinner;
    private String[] months, years;
    /**
     * selectedMonth is the raw month spinner position (0 for the all-months entry, 1 to 12 for the
     * months in order) and selectedYear is the parsed year text; both go straight into the shift
     * query.
     */
    private int selectedMonth, selectedYear;
    /**
     * Static, so these values are shared by every instance and are overwritten each time onCreate
     * runs; dateFormat 1 picks month-first dates and timeFormat 1 means 12-hour display.
     */
    public static SettingsDao dbHelper;
    public static int dateFormat,timeFormat;
    private static boolean use24Hour;
    private LinearLayout mainLayout, contentLayout;
    private ScrollView scrollView;
    /**
     * These view arrays hold one element per shift and are reallocated, sized to count, on every
     * non-empty refresh.
     */
    private LinearLayout [] cardLayouts;
    // notes views
    private TextView [] notesViews;
    private LinearLayout [] notesLayouts;
    private TextView[] dayViews, timeViews;
    private LinearLayout [] dayLayouts, timeLayouts;
    private View[] dividers;
    private TextView totalView;
    /**
     * Sum of getOvertimeHours over the shifts of the latest query; reset to zero at the start of
     * each refresh.
     */
    private Double totalHours;
    private TypeDao typeDao;
    private DateDao shiftDao;
    private int categoryStat;
    private List<Shift> shifts;
    private Shift[] shiftArray;
    private String dateText;
    private SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("dd MMMM, yyyy");
    private SimpleDateFormat monthDayYearFormat = new SimpleDateFormat("MMMM dd, yyyy");
    /**
     * Number of shifts found by the latest query; it sizes shiftArray and every per-card view
     * array, and 0 selects the empty message.
     */
    private int count = 0;

    /**
     * Splits on the space, then splits the first part on the colon, so hour and minute must parse
     * as integers or parseInt throws. In 24-hour mode a suffix is folded in: "1:05 PM" gives
     * "13:05", "12:30 AM" gives "0:30", and a time without a suffix keeps its hour. In 12-hour
     * mode an existing suffix is reused, while "13:45" becomes "1:45 PM". Hours are never
     * zero-padded; minutes always are.
     */
    public static String formatTime(String timeString, boolean twentyFourHour) {
        // timeString is "h:mm", optionally followed by " AM" or " PM"
        String[] times = AppUtils.splitString(timeString, " ");
        String[] nums = AppUtils.splitString(times[0], ":");
        int hours = Integer.parseInt(nums[0]);
        int mins = Integer.parseInt(nums[1]);
        String amOrPm = "AM";
        if (twentyFourHour) {
            if (times.length > 1) {
                // Any suffix other than exactly "AM" is handled as PM, so "12:10 PM" keeps hour 12
                // and "3:10 pm" becomes 15.
                if (times[1].equals("AM")) {
                    if (hours == 12) hours = 0;
                } else {
                    if (hours != 12) hours += 12;
                }
            }
            return hours + ":" + twoDigits(mins);
        } else {
            // without AM/PM, hours from 12 on are PM
            if (times.length == 1) {
                // "12:00" gives "12:00 PM". "0:15" gives "12:15 AM" because hour 0 is shown as
                // 12.
                if (hours > 11) {
                    amOrPm = "PM";
                    if (hours != 12) hours -= 12;
                } else if (hours == 0) {
                    hours = 12;
                }
            } else {
                // The stored suffix is copied verbatim and the hour is not adjusted; "07:00 PM"
                // comes out as "7:00 PM" only because parseInt drops the leading zero.
                amOrPm = times[1];
            }
            return hours + ":" + twoDigits(mins) + " " + amOrPm;
        }
    }
    /**
     * Pads a minute value to two characters: 5 gives "05", while 10 and above are returned
     * unchanged.
     */
    private static String twoDigits(int num) {
        if (num >= 10) {
            return String.valueOf(num);
        } else {
            return "0" + String.valueOf(num);
        }
    }
    @Override
    public void onCreate ( Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.statssummaries);
        Intent intent =  getIntent();
        String nameStats = intent.getStringExtra("nameStats");
        // Category to list, defaulting to 1 when the Intent carries no catStat extra.
        categoryStat = intent.getIntExtra("catStat", 1);
        setTitle(nameStats + " " + getResources().getString(R.string.statistics));
        // Settings row 1 is read and the database closed again straight away; when no row comes
        // back, both formats fall back to 1, meaning month-first dates and 12-hour times.
        dbHelper = new SettingsDao(this);
        totalHours = 0.0d;
        dbHelper.openDatabase();
        Settings2 settings = dbHelper.getSettings(1);
        dbHelper.close();
        if (settings == null) {
            dateFormat = 1;
            timeFormat = 1;
        } else {
            dateFormat = settings.getDateFormat();
            timeFormat = settings.getTimeFormat();
        }
        // 1 = 12hr
        use24Hour = (timeFormat != 1);
        yearSpinner = (Spinner) findViewById(R.id.yearSpinner);
        // Years run from 2000 through currentYear inclusive, so the array needs yearCount + 1
        // slots and index yearCount preselects the current year.
        int yearCount = currentYear - 2000;
        years = new String[yearCount + 1];
        for (int i = 0; i <= yearCount; i++) {
            years[i] = String.valueOf(i + 2000);
        }
        ArrayAdapter yearAdapter = new ArrayAdapter(this, R.layout.row_spinner_text, R.id.rowTv, years);
        // The popup background follows the app-wide dark mode flag from the base activity.
        if (BaseAppCompatActivity.isDarkModeActive()) {
            yearSpinner.setPopupBackgroundResource(R.drawable.round_edges_share_black);
        } else {
            yearSpinner.setPopupBackgroundResource(R.drawable.round_edges_share_white);
        }
        yearSpinner.setAdapter(yearAdapter);
        yearSpinner.setSelection(yearCount);
        monthSpinner = (Spinner) findViewById(R.id.monthSpinner);
        // Index 0 is the all-months entry, so each month's position equals its calendar number,
        // and that position is what selectedMonth passes to the query.
        months = new String[13];
        months[0] = getResources().getString(R.string.all_months);
        months[1] = getResources().getString(R.string.january);
        months[2] = getResources().getString(R.string.february);
        months[3] = getResources().getString(R.string.march);
        months[4] = getResources().getString(R.string.april);
        months[5] = getResources().getString(R.string.may);
        months[6] = getResources().getString(R.string.june);
        months[7] = getResources().getString(R.string.july);
        months[8] = getResources().getString(R.string.august);
        months[9] = getResources().getString(R.string.september);
        months[10] = getResources().getString(R.string.october);
        months[11] = getResources().getString(R.string.november);
        months[12] = getResources().getString(R.string.december);
        ArrayAdapter monthAdapter = new ArrayAdapter(this, R.layout.row_spinner_text, R.id.rowTv, months);
        if (BaseAppCompatActivity.isDarkModeActive()) {
            monthSpinner.setPopupBackgroundResource(R.drawable.round_edges_share_black);
        } else {
            monthSpinner.setPopupBackgroundResource(R.drawable.round_edges_share_white);
        }
        monthSpinner.setAdapter(monthAdapter);
        // The DAOs must exist before the first refreshStats call below, which opens shiftDao.
        typeDao = new TypeDao(this);
        shiftDao = new DateDao(this);
        //figure default date in spinner...
        selectedMonth = monthSpinner.getSelectedItemPosition();
        selectedYear = Integer.parseInt((String) yearSpinner.getSelectedItem());
        refreshStats();
        //set listeners
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                selectedMonth = pos;
                selectedYear = Integer.parseInt((String) yearSpinner.getSelectedItem());
                refreshStats();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                selectedMonth = monthSpinner.getSelectedItemPosition();
                selectedYear = Integer.parseInt((String) yearSpinner.getSelectedItem());
                refreshStats();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Rebuilds the whole list for the current category, year and month. The same query runs twice,
     * with the database opened and closed around each call. count is taken from the first result
     * and sizes shiftArray; the second result fills shiftArray while its overtime hours are summed
     * into totalHours. lineMain is then cleared and given either a centered empty message with the
     * zero-hours total, or a ScrollView of cards with the computed total.
     */
    public void refreshStats()
    {
        count = 0;
        totalHours = 0.0d;
        shiftDao.open();
        shifts = shiftDao.getByPatternCategoryDate(categoryStat, MyShiftWork.selectedPosition, selectedYear, selectedMonth);
        shiftDao.close();
        // count was reset to 0 above, so this always takes the size of the first result.
        if (count == 0) {
            count += shifts.size();
        }
        shiftArray = new Shift[count];
        shiftDao.open();
        shifts = shiftDao.getByPatternCategoryDate(categoryStat, MyShiftWork.selectedPosition, selectedYear, selectedMonth);
        shiftDao.close();
        int i = 0;
        for (Shift s : shifts) {
            shiftArray[i] = s;
            i++;
            totalHours += s.getOvertimeHours();
        }
        // get the handles for the views to fill in
        totalView = findViewById(R.id.txtTotal);
        mainLayout = findViewById(R.id.lineMain);
        // Clearing first keeps repeated refreshes from stacking the old list under the new one.
        mainLayout.removeAllViews();
        if (count == 0) {
            // empty, add a textview
            TextView blank = new TextView(this);
            blank.setText(getResources().getString(R.string.empty));
            blank.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            blank.setGravity(Gravity.CENTER);
            blank.setPadding(6, 0, 6, 6);
            mainLayout.addView(blank);
            totalView.setText(getResources().getString(R.string.total_0hrs));
        } else {
            // dynamically create the layouts
            scrollView = new ScrollView(this);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentLayout = new LinearLayout(this);
            contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            cardLayouts = new LinearLayout[count];
            notesViews = new TextView[count];
            notesLayouts = new LinearLayout[count];
            dayViews = new TextView[count];
            dayLayouts = new LinearLayout[count];
            timeLayouts = new LinearLayout[count];
            timeViews = new TextView[count];
            dividers = new View[count];
            for (int loop = 0; loop < count; loop++) {
                Shift shiftIt = shiftArray[loop];

                // The stored date splits on dashes into year, month and day; the month counts from
                // 1 and Calendar counts from 0, hence the minus one.
                String[] dateStrs = AppUtils.splitString(shiftIt.getDate(), "-");
                // shift date at noon
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DATE, Integer.parseInt(dateStrs[2]));
                calendar.set(Calendar.MONTH, Integer.parseInt(dateStrs[1])-1);
                calendar.set(Calendar.YEAR, Integer.parseInt(dateStrs[0]));
                calendar.set(Calendar.HOUR_OF_DAY,12);
                calendar.set(Calendar.MINUTE, 00);
                calendar.set(Calendar.SECOND, 00);
                calendar.set(Calendar.MILLISECOND, 000);
                int dateFormatSetting = dateFormat;
                // Format 1 prints the month name first, and any other value prints the day first;
                // format receives the epoch milliseconds as a number, which DateFormat accepts as
                // a time.
                SimpleDateFormat simpleDateFormat = dateFormatSetting == 1 ? this.monthDayYearFormat : this.dayMonthYearFormat;
                dateText = simpleDateFormat.format(calendar.getTime().getTime());

                // Each card is a vertical stack of three rows: the day, the time range with
                // overtime hours, and the notes.
                cardLayouts[loop] = new LinearLayout(this);
                cardLayouts[loop].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                cardLayouts[loop].setOrientation(LinearLayout.VERTICAL);
                cardLayouts[loop].setPadding(10, 20, 10, 20);
                //Layout for day...
                dayLayouts[loop] = new LinearLayout(this);
                dayLayouts[loop].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                dayLayouts[loop].setOrientation(LinearLayout.HORIZONTAL);

                dayViews[loop] = new TextView(this);
                dayViews[loop].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                dayViews[loop].setText(getResources().getString(R.string.day) + ": " + dateText);
                dayLayouts[loop].addView(dayViews[loop]);
                cardLayouts[loop].addView(dayLayouts[loop]);

                timeLayouts[loop] = new LinearLayout(this);
                timeLayouts[loop].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                timeLayouts[loop].setOrientation(LinearLayout.HORIZONTAL);
                timeViews[loop] = new TextView(this);
                timeViews[loop].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Reads as the time label, start, the to label, end and the overtime hours in
                // brackets; a shift from "9:00 AM" to "5:30 PM" with 8.5 hours shows 9:00 to 17:30
                // (8.5h) in 24-hour mode.
                timeViews[loop].setText(getResources().getString(R.string.time) + ": " + formatTime(shiftIt.getStartTime(), use24Hour) + " "
                        + getResources().getString(R.string.to) + " " + formatTime(shiftIt.getEndTime(), use24Hour) + " " + "(" + shiftIt.getOvertimeHours() + "h)");
                timeLayouts[loop].addView(timeViews[loop]);
                cardLayouts[loop].addView(timeLayouts[loop]);

                notesLayouts[loop] = new LinearLayout(this);
                notesLayouts[loop].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                notesLayouts[loop].setOrientation(LinearLayout.HORIZONTAL);
                notesViews[loop] = new TextView(this);
                notesViews[loop].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // Comments are concatenated as returned, so a null value would show as the word
                // null.
                notesViews[loop].setText(getResources().getString(R.string.notes) + ": " + shiftIt.getComments());

                notesLayouts[loop].addView(notesViews[loop]);
                cardLayouts[loop].addView(notesLayouts[loop]);

                // add the full layout to the contentLayout
                contentLayout.addView(cardLayouts[loop]);

                // add a divider
                dividers[loop] = new View(this);
                // A one-pixel gray line follows every card, including the last.
                dividers[loop].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                dividers[loop].setBackgroundColor(Color.GRAY);
                contentLayout.addView(dividers[loop]);
            }
            scrollView.addView(contentLayout);
            // add the whole shebang into the mainLayout
            this.mainLayout.addView(scrollView);
            // totalHours prints through Double's default text, so 7.5 plus 8.0 shows as 15.5, and
            // a whole sum keeps its .0.
            totalView.setText(getResources().getString(R.string.total) + ": " + totalHours + " " + getResources().getString(R.string.hrs));
        }
    }
}
