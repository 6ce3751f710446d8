/*
 * Totals the overtime hours of every shift stored for the chosen category and the pattern selected
 * in MyShiftWork, converts the sum to days, and shows the results in an hours tab and a days tab.
 * Both child activities receive the category plus "used" and "total" extras as doubles, and total
 * always equals used here. The database is opened only for the single query and closed before the
 * totals are computed.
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
import java.util.Date;
import java.util.List;

public class StatsEarnLoseAll extends ActivityGroup {

    private TabHost tabHost;
    Intent hoursIntent;
    Intent daysIntent;
    private DateDao dateDao;
    private List<Shift> entries;
    private TypeDao dataHelper;
    private Double usedHours;
    private Double totalHours;
    private Double usedDays;
    private Double totalDays;
    String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System
            .currentTimeMillis()));

    private static View createTabIndicator(Context context, String title) {
        View tab = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = tab.findViewById(R.id.tabsText);
        tv.setText(title);
        return tab;
    }

    private void addTab(Intent intentContent, String title) {
        View tabHeader = createTabIndicator(tabHost.getContext(), title);
        TabHost.TabSpec spec = tabHost.newTabSpec(title).setIndicator(tabHeader)
                .setContent(intentContent);
        tabHost.addTab(spec);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statsearnloseall);
        tabHost = findViewById(android.R.id.tabhost);
        Intent data = getIntent();
        // Defaults to category 1 when the launching intent omits it.
        int category = data.getIntExtra("catStat", 1);

        tabHost.setup(getLocalActivityManager());

        // Starts at 0, so an empty result yields zero hours and zero days.
        usedHours = 0.0;

        dataHelper = new TypeDao(this);

        dateDao = new DateDao(this);
        dateDao.open();

        entries = dateDao.getByPatternAndCategory(category,
                MyShiftWork.selectedPosition);
        // Closed straight after the single query; the loop below works on the returned list.
        dateDao.close();

        for (Shift row : entries) {

            usedHours = usedHours + row.getOvertimeHours();

        }

        // Days are hours over 24, e.g. 36 overtime hours give 1.5 days.
        usedDays = usedHours / 24;

        // Totals are set equal to the used values, so each tab gets the same number for used and
        // total.
        totalHours = usedHours;
        totalDays = usedDays;

        hoursIntent = new Intent().setClass(this,
                StatsEarnLoseAllHours.class);
        hoursIntent.putExtra("catStat", category);
        // Put as Double extras, so receivers must read "used" and "total" as doubles.
        hoursIntent.putExtra("used", usedHours);
        hoursIntent.putExtra("total", totalHours);

        daysIntent = new Intent().setClass(this,
                StatsEarnLoseAllDays.class);
        daysIntent.putExtra("catStat", category);
        daysIntent.putExtra("used", usedDays);
        daysIntent.putExtra("total", totalDays);

        addTab(hoursIntent, getResources().getString(R.string.times_in_hours));
        tabHost.getTabWidget().setDividerDrawable(
                android.R.drawable.divider_horizontal_dark);
        addTab(daysIntent, getResources().getString(R.string.times_in_days));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
