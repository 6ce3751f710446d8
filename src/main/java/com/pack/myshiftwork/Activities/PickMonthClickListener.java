/*
 * Replaces the activity's calendarCells and labels arrays with new arrays of eleven entries, fills
 * labels with formatted months, and shows them in a new ListView inside a new dialog kept in
 * ScnToWall's static fields. savedMonth is 1-based, because month - 1 is passed to Calendar.MONTH.
 */
package com.pack.myshiftwork.Activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Calendar;

/**
 * ScnToWall's month button: lists eleven months, from four before the shown month to six after,
 * and hands the tapped one to onMonthPicked.
 */
class PickMonthClickListener implements View.OnClickListener {
    final ScnToWall activity;

    PickMonthClickListener(ScnToWall activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Allocated empty; this listener leaves every entry null.
        activity.calendarCells = new TextView[11];
        activity.labels = new String[11];
        Calendar calendar = Calendar.getInstance();
        // Starts one below the first month shown, because each pass first advances month. For
        // savedMonth 2, month is -3; the first pass finds -2 ≤ 0, goes back a year and sets month
        // to 10, so the list runs October to December, then January through August of savedYear.
        int month = activity.savedMonth - 5;
        int year = activity.savedYear;
        for (int i = 0; i < 11; i++) {
            // Adding 13 turns a month m with m + 1 ≤ 0 into m + 1 + 12, which is the same month
            // counted in the previous year.
            if (month + 1 <= 0) {
                year = year - 1;
                month = month + 13;
            } else if (month + 1 > 12) {
                year = year + 1;
                month = 1;
            } else {
                month = month + 1;
            }
            // day 1 first, so that a 31st cannot roll into the next month
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.YEAR, year);
            activity.labels[i] = ScnToWall.monthYearFormat.format(calendar.getTime());
        }
        activity.listView = new ListView(activity.context);
        activity.listView.setAdapter(new ArrayAdapter<String>(activity.context, android.R.layout.simple_list_item_1, activity.labels));
        activity.listView.setLayoutParams(new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        activity.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // onMonthPicked receives the formatted label text, not the month and year numbers,
                // so it has to read them back through monthYearFormat.
                activity.onMonthPicked(activity.listView.getItemAtPosition(position).toString());
                // Dismisses through the static field, which holds the dialog created just below; a
                // second click replaces it with a new one.
                ScnToWall.dialog.dismiss();
            }
        });
        ScnToWall.dialogBuilder = new AlertDialog.Builder(activity.context);
        ScnToWall.dialogBuilder.setView(activity.listView);
        ScnToWall.dialog = ScnToWall.dialogBuilder.create();
        ScnToWall.dialog.show();
    }
}
