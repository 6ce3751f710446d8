package com.pack.myshiftwork.Activities;

import android.app.ActionBar;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import model.Shift;

import database.DateDao;
import database.TypeDao;

import java.util.List;
import java.util.Objects;

/**
 * Tab host for one category's statistics. It sums the overtime of the current pattern's shifts and
 * passes hour and day totals to the two tabs as intent extras.
 */
public class StatsIndividual extends ActivityGroup {

    Intent hoursIntent;
    Intent daysIntent;
    private List<Shift> entries;
    private Double usedHours;
    private Double totalHours;
    private Double earnedHours;
    private Double earnedDays;
    private Double usedDays;
    private Double combinedTotal;
    private DateDao dateDao;
    private TabHost tabHost;
    private TypeDao typeDao;

    private static View createTabView(Context context, String text){
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }

    private void addTab(Intent intent, String title){
        View tabview = createTabView(tabHost.getContext(), title);
        TabHost.TabSpec spec = tabHost.newTabSpec(title).setIndicator(tabview).setContent(intent);
        tabHost.addTab(spec);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.statsindividual);
        usedHours = 0.0;
        totalHours = 0.0;
        earnedHours = 0.0;

        //Get TabHost from resources/layout
        tabHost = (TabHost) findViewById(android.R.id.tabhost);

        //Get data from intent
        Intent myIntent = getIntent();
        String nameStats = myIntent.getStringExtra("nameStats");
        int category = myIntent.getIntExtra("catStat", 1);

        //Showing Home button in action bar
        Objects.requireNonNull(getActionBar()).setDisplayHomeAsUpEnabled(true);
        //Show the home button as activated
        Objects.requireNonNull(getActionBar()).setDisplayShowHomeEnabled(true);
        //Putting static text in the title
        setTitle(nameStats + " " + getResources().getString(R.string.statistics));

        //Setup tabHost
        tabHost.setup(this.getLocalActivityManager());

        //Get instance of Helper class
        typeDao = new TypeDao(this);

        //Get data from the database using the helper
        dateDao = new DateDao(this);
        dateDao.open();
        entries = dateDao.getByPatternAndCategory(category, MyShiftWork.selectedPosition);
        dateDao.close();

        // Zero or positive overtime counts as earned and negative as used, so usedHours stays
        // negative and the total is a plain sum. For example, +3, +2 and -1.5 give earned 5, used
        // -1.5 and total 3.5; an empty list leaves all three at 0.
        for(Shift entry : entries) {
            if (entry.getOvertimeHours() >= 0){
                earnedHours = earnedHours + entry.getOvertimeHours();
            }else{
                usedHours = usedHours + entry.getOvertimeHours();
            }
        }

        // Days are hours divided by 24; for example, 36 hours gives 1.5 days.
        earnedDays = earnedHours / 24;
        usedDays = usedHours / 24;

        totalHours = earnedHours + usedHours;
        combinedTotal = earnedDays + usedDays;

        //Create intent to launch an Activity for the tab (to be reused)
        hoursIntent = new Intent().setClass(this, StatsIndividualHours.class);
        //Put extras for intent
        hoursIntent.putExtra("catStat", category);
        hoursIntent.putExtra("earned", earnedHours);
        hoursIntent.putExtra("used", usedHours);
        hoursIntent.putExtra("total", totalHours);

        //Create intent to launch an Activity for the tab (to be reused)
        daysIntent = new Intent().setClass(this, StatsIndividualDays.class);
        //Put extras for intent
        daysIntent.putExtra("catStat", category);
        daysIntent.putExtra("earned", earnedDays);
        daysIntent.putExtra("used", usedDays);
        daysIntent.putExtra("total", combinedTotal);

        //Initialize a TabSpec for each tab and add it to the TabHost
        addTab(hoursIntent, getResources().getString(R.string.times_in_hours));

        //Set the divider between tabs
        tabHost.getTabWidget().setDividerDrawable(android.R.drawable.divider_horizontal_dark);

        addTab(daysIntent, getResources().getString(R.string.times_in_days));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
