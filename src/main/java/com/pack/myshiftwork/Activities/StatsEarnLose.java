/*
 * Shows statistics for one category as two tabs, each running a child activity inside this
 * activity group, labelled until_today and all_scheduled. The category from the "catStat" extra,
 * default 1, is forwarded to both children, and the "nameStats" extra prefixes the title. The tab
 * host is bound to the local activity manager before any tab is added.
 */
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

import java.util.Objects;

public class StatsEarnLose extends ActivityGroup {

    private TabHost tabHost;
    Intent todayIntent;
    Intent allIntent;

    /**
     * Inflates tabs_bg without a parent and writes the title into its text view; the result
     * becomes the tab's indicator.
     */
    private static View createTabIndicator(Context context, String title) {
        View tab = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = tab.findViewById(R.id.tabsText);
        tv.setText(title);
        return tab;
    }

    /**
     * The title also serves as the tab tag, so two tabs with the same title would share a tag.
     */
    private void addTab(Intent intentContent, String title) {
        View tabHeader = createTabIndicator(tabHost.getContext(), title);
        TabHost.TabSpec spec = tabHost.newTabSpec(title).setIndicator(tabHeader)
                .setContent(intentContent);
        tabHost.addTab(spec);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statsearnlose);
        tabHost = findViewById(android.R.id.tabhost);
        Intent data = getIntent();
        String name = data.getStringExtra("nameStats");
        int category = data.getIntExtra("catStat", 1);

        ActionBar actionBar = getActionBar();
        // requireNonNull throws if the theme provides no action bar; the up arrow lets
        // onOptionsItemSelected close the screen.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getActionBar()).setDisplayShowHomeEnabled(true);

        setTitle(name + " " + getResources().getString(R.string.statistics));

        // Must come before addTab, because tab contents here are activities started from intents
        // and need this activity manager.
        tabHost.setup(getLocalActivityManager());

        todayIntent = new Intent().setClass(
                this, StatsEarnLoseToday.class);
        todayIntent.putExtra("catStat", category);

        allIntent = new Intent().setClass(this,
                StatsEarnLoseAll.class);
        allIntent.putExtra("catStat", category);

        addTab(todayIntent, getResources().getString(R.string.until_today));
        tabHost.getTabWidget().setDividerDrawable(
                android.R.drawable.divider_horizontal_dark);
        addTab(allIntent, getResources().getString(R.string.all_scheduled));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // action bar home button closes this screen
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
