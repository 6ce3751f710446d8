/*
 * Lists the trade entries for one trade name in the current year as cards, each headed by its
 * category name, with no filters or total. onCreate takes tradeName from the launching Intent for
 * the title and the query, loads the date and time format settings into static fields, creates the
 * DAOs and calls refreshTrades once. refreshTrades queries DateDao, looks up each entry's category
 * through CategoryDao and rebuilds every view inside lineMain. formatTime turns stored start and
 * end times into the 12- or 24-hour form the settings select.
 */
package com.pack.myshiftwork.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import model.Settings2;
import model.StatsEntry;
import model.Shift;

import database.SettingsDao;
import database.CategoryDao;
import database.DateDao;
import database.TypeDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util2.AppUtils;

public class StatsTradeSummary extends BaseAppCompatActivity {
    /**
     * Static, so shared by all instances and rewritten on each onCreate; timeFormat 1 means
     * 12-hour display and dateFormat 1 means month-first dates.
     */
    public static SettingsDao dbHelper;
    public static CategoryDao categoryDao;
    public static int timeFormat, dateFormat;
    private static boolean use24Hour;
    private LinearLayout[] cardLayouts;
    private TextView[] notesViews;
    private LinearLayout[] notesLayouts, dayLayouts, timeLayouts;
    private TextView[] dayViews, timeViews;
    private View[] dividers;
    private Double totalHours;
    private TypeDao typeDao;
    private DateDao shiftDao;
    private String dateText;
    /**
     * Filled one lookup per card while the views are built, not in the loop that copies the query
     * result.
     */
    private StatsEntry[] categories;
    private List<Shift> shifts;
    private Shift[] shiftArray;
    private LinearLayout mainLayout, contentLayout;
    private ScrollView scrollView;
    /**
     * Trade name from the launching Intent, used both in the title and as the query filter.
     */
    private String tradeName;
    /**
     * Year of the device clock at instance creation; it is the only year queried, since this
     * screen has no year picker.
     */
    int currentYear = Integer.valueOf(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
    private SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("dd MMMM, yyyy");
    private SimpleDateFormat monthDayYearFormat = new SimpleDateFormat("MMMM dd, yyyy");
    /**
     * Number of entries from the latest query; it sizes every per-card array, and 0 selects the
     * empty message.
     */
    private int count = 0;
    private LinearLayout[] tradeLayouts;
    private TextView[] tradeViews;

    /**
     * Same conversion as in StatsSummaries. "12:30 AM" becomes "0:30" in 24-hour mode, and "0:15"
     * becomes "12:15 AM" in 12-hour mode.
     */
    public static String formatTime(String timeString, boolean twentyFourHour) {
        // timeString is "h:mm", optionally followed by " AM" or " PM"
        String[] times = AppUtils.splitString(timeString, " ");
        String[] nums = AppUtils.splitString(times[0], ":");
        int hours = Integer.parseInt(nums[0]);
        int mins = Integer.parseInt(nums[1]);
        String amOrPm = "AM";
        // 24-hour branch: a "PM" or any other non-AM suffix adds 12 unless the hour is already 12,
        // so "3:20 PM" gives "15:20".
        if (twentyFourHour) {
            if (times.length > 1) {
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
                // A bare "18:05" becomes "6:05 PM", and hours 1 to 11 stay AM unchanged.
                if (hours > 11) {
                    amOrPm = "PM";
                    if (hours != 12) hours -= 12;
                } else if (hours == 0) {
                    hours = 12;
                }
            } else {
                // An existing suffix is kept as written and the hour is not adjusted.
                amOrPm = times[1];
            }
            return hours + ":" + twoDigits(mins) + " " + amOrPm;
        }
    }

    /**
     * Pads minutes below 10 with a leading zero, so 7 becomes "07".
     */
    private static String twoDigits(int num) {
        if (num >= 10) {
            return String.valueOf(num);
        } else {
            return "0" + String.valueOf(num);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.statstradesummary);
        Intent intent = getIntent();
        tradeName = intent.getStringExtra("tradeName");
        setTitle(getResources().getString(R.string.trade_summary) + " - " + tradeName);
        dbHelper = new SettingsDao(this);
        dbHelper.openDatabase();
        // Settings row 1 is read and the database closed straight after; a missing row falls back
        // to format 1 for both settings.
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
        typeDao = new TypeDao(this);
        shiftDao = new DateDao(this);
        // All DAOs must exist before refreshTrades runs, since it opens shiftDao and, for each
        // card, categoryDao.
        categoryDao = new CategoryDao(this);
        refreshTrades();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the list for tradeName in currentYear under MyShiftWork.selectedPosition. The query
     * runs twice, each time between open and close. The first result sets count, which sizes
     * shiftArray and categories, and the second fills shiftArray. lineMain is then cleared and
     * gets either a centered empty message or a ScrollView with one card and divider per entry.
     */
    public void refreshTrades() {
        count = 0;
        totalHours = 0.0d;
        shiftDao.open();
        shifts = shiftDao.getTradeEntriesByMonthAndTrade(MyShiftWork.selectedPosition, currentYear, tradeName);
        shiftDao.close();
        // count was just reset to 0, so this always adopts the size of the first result.
        if (count == 0) {
            count += shifts.size();
        }
        shiftArray = new Shift[count];
        // categories runs parallel to shiftArray: categories[i] holds the category of shiftArray[i].
        categories = new StatsEntry[count];
        shiftDao.open();
        shifts = shiftDao.getTradeEntriesByMonthAndTrade(MyShiftWork.selectedPosition, currentYear, tradeName);
        shiftDao.close();
        int i = 0;
        for (Shift s : shifts) {
            shiftArray[i] = s;
            i++;
        }
        mainLayout = findViewById(R.id.lineMain);
        // Clearing first means a repeated call replaces the list instead of appending to it.
        mainLayout.removeAllViews();
        if (count == 0) {
            // empty, add a textview
            TextView blank = new TextView(this);
            blank.setText(getResources().getString(R.string.empty));
            blank.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            blank.setGravity(Gravity.CENTER);
            blank.setPadding(6, 0, 6, 6);
            mainLayout.addView(blank);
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
            tradeLayouts = new LinearLayout[count];
            tradeViews = new TextView[count];
            dividers = new View[count];
            for (int loop = 0; loop < count; loop++) {
                Shift shiftIt = shiftArray[loop];
                // Date parts come as year, month counted from 1, and day; Calendar months start at
                // 0, so one is subtracted.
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
                // DateFormat accepts the Long of epoch milliseconds as a time.
                SimpleDateFormat simpleDateFormat = dateFormatSetting == 1 ? this.monthDayYearFormat : this.dayMonthYearFormat;
                dateText = simpleDateFormat.format(Long.valueOf(calendar.getTime().getTime()));

                cardLayouts[loop] = new LinearLayout(this);
                cardLayouts[loop].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                cardLayouts[loop].setOrientation(LinearLayout.VERTICAL);

                cardLayouts[loop].setPadding(10, 20, 10, 20);

                // Trades..
                categoryDao.open();
                categories[loop] = categoryDao.getCategory(shiftIt.getPosition());
                categoryDao.close();
                tradeLayouts[loop] = new LinearLayout(this);
                tradeLayouts[loop].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tradeLayouts[loop].setOrientation(LinearLayout.HORIZONTAL);
                tradeViews[loop] = new TextView(this);
                tradeViews[loop].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tradeViews[loop].setText(categories[loop].getName());
                tradeViews[loop].setGravity(Gravity.RIGHT);
                tradeLayouts[loop].addView(tradeViews[loop]);
                cardLayouts[loop].addView(tradeLayouts[loop]);

                // Day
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
                // The time row reads start to end with the overtime hours in brackets; in 12-hour
                // mode, "10:00 PM" to "6:00 AM" with 8.0 hours keeps both suffixes and shows 10:00
                // PM to 6:00 AM (8.0h).
                timeViews[loop].setText(getResources().getString(R.string.time) + ": " + formatTime(shiftIt.getStartTime(), use24Hour) + " "
                        + getResources().getString(R.string.to) + " " + formatTime(shiftIt.getEndTime(), use24Hour) + " " + "(" + shiftIt.getOvertimeHours() + "h)");
                timeLayouts[loop].addView(timeViews[loop]);
                cardLayouts[loop].addView(timeLayouts[loop]);

                notesLayouts[loop] = new LinearLayout(this);
                notesLayouts[loop].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                notesLayouts[loop].setOrientation(LinearLayout.HORIZONTAL);
                notesViews[loop] = new TextView(this);
                notesViews[loop].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // Comments go in as returned, after the notes label.
                notesViews[loop].setText(getResources().getString(R.string.notes) + ": " + shiftIt.getComments());

                notesLayouts[loop].addView(notesViews[loop]);
                cardLayouts[loop].addView(notesLayouts[loop]);

                // add the full layout to the contentLayout
                contentLayout.addView(cardLayouts[loop]);

                // add a divider
                dividers[loop] = new View(this);
                // A one-pixel gray rule follows every card, the last one included.
                dividers[loop].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                dividers[loop].setBackgroundColor(Color.GRAY);
                contentLayout.addView(dividers[loop]);
            }
            // The filled content goes into the scroll view, which is then placed in lineMain.
            scrollView.addView(contentLayout);
            // add the whole shebang into the mainLayout
            this.mainLayout.addView(scrollView);
        }
    }
}
