/*
 * Builds a two-tab screen for one category. It sums the overtime hours of the category's shifts
 * dated up to now and converts that sum to days. It then starts two child activities, one for
 * hours and one for days, each given the category and the used and total amounts as intent extras.
 * The shift list comes from DateDao, opened and closed around the single query, and the tabs host
 * activities through this group's LocalActivityManager.
 */
package com.pack.myshiftwork.Activities;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import model.Shift;

import database.DateDao;
import database.TypeDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util2.AppUtils;

public class StatsEarnLoseToday extends ActivityGroup {
    private TabHost tabHost;
    private Double usedHours;
    private Double usedDays;
    private Double totalHours;
    private Double totalDays;
    private List<Shift> entries;
    private TypeDao typeDao;
    private DateDao dateDao;
    Intent hoursIntent;
    Intent daysIntent;

    String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));

    /**
     * Inflates the tab label layout and sets its text; the result is each tab's indicator.
     */
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }

    private void addTab(Intent intent, String tabString) {
        View tabView = createTabView(tabHost.getContext(), tabString);
        // The label also serves as the tab's tag.
        TabHost.TabSpec tab = tabHost.newTabSpec(tabString).setIndicator(tabView).setContent(intent);
        tabHost.addTab(tab);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statsearnlosetoday);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        Intent intent = getIntent();
        int catStat = intent.getIntExtra("catStat", 1);
        // Setup with the local activity manager must run before addTab, since each tab's content
        // is an activity intent.
        tabHost.setup(this.getLocalActivityManager());
        usedHours = 0.0;
        typeDao = new TypeDao(this);
        dateDao = new DateDao(this);
        dateDao.open();

        // Shifts are filtered by category and by the pattern position currently selected in
        // MyShiftWork.
        this.entries = dateDao.getByPatternAndCategory(catStat, MyShiftWork.selectedPosition);
        dateDao.close();
        // thisDate keeps the current time of day, so a shift dated today compares as not after now
        // and is counted, while future-dated shifts are skipped.
        Calendar thisDate = Calendar.getInstance();
        if (!this.entries.isEmpty()) {
            for (Shift entry : entries) {
                String[] arrayString = AppUtils.splitString(entry.getDate(), "-");
                // Dates are year-month-day strings; the month is shifted to Calendar's 0-based
                // form.
                thisDate.set(Integer.valueOf(arrayString[0]), Integer.valueOf(arrayString[1]) - 1, Integer.valueOf(arrayString[2]));
                if (thisDate.getTimeInMillis() <= System.currentTimeMillis())
                    usedHours += entry.getOvertimeHours();
            }
        }

        // Example: 36 overtime hours give 1.5 days. Totals start equal to the used amounts.
        usedDays = usedHours / 24;
        totalHours = usedHours;
        totalDays = usedDays;
        hoursIntent = new Intent().setClass(this, StatsEarnLoseTodayHours.class);
        hoursIntent.putExtra("catStat", catStat);
        hoursIntent.putExtra("used", usedHours);
        hoursIntent.putExtra("total", totalHours);
        daysIntent = new Intent().setClass(this, StatsEarnLoseTodayDays.class);
        daysIntent.putExtra("catStat", catStat);
        daysIntent.putExtra("used", usedDays);
        daysIntent.putExtra("total", totalDays);
        addTab(hoursIntent, getResources().getString(R.string.times_in_hours));
        tabHost.getTabWidget().setDividerDrawable(android.R.drawable.divider_horizontal_dark);
        addTab(daysIntent, getResources().getString(R.string.times_in_days));
    }

    protected void onResume() {
        super.onResume();
    }
}
