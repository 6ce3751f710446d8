/*
 * Writes one holiday per day of a range on the UI thread, using state stored in the CreateHoliday
 * activity. Each pass reads iterCalendar's date into a year-month-day string, moves iterCalendar
 * forward 24 hours, builds an Event and inserts it. After the loop it shows a toast and runs
 * SaveHolidayTask to refresh and close.
 */
package com.pack.myshiftwork.Activities;

import android.util.Log;

import model.Event;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.util2.AppUtils;

class RangeDayRunnable implements Runnable {
    final HolidayRangeRunnable holidayRangeRunnable;

    RangeDayRunnable(HolidayRangeRunnable outerInstance) {
        this.holidayRangeRunnable = outerInstance;
    }

    @Override
    public void run() {


        // Inclusive bound: a dayCount of 2 writes three days, for i = 0, 1 and 2.
        for (int i = 0; i <= holidayRangeRunnable.dayCount; i++) {

            holidayRangeRunnable.activity.createdCount = holidayRangeRunnable.activity.cycleIndex + 1;

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
            holidayRangeRunnable.activity.iterDay = Integer.parseInt(dateFormat.format(holidayRangeRunnable.activity.iterCalendar.getTime()));

            SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
            holidayRangeRunnable.activity.iterMonth = Integer.parseInt(monthFormat.format(holidayRangeRunnable.activity.iterCalendar.getTime()));

            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
            holidayRangeRunnable.activity.iterYear = Integer.parseInt(yearFormat.format(holidayRangeRunnable.activity.iterCalendar.getTime()));


            // Same unpadded format as the single path, with the month already one-based from "MM",
            // so the 5th of March ends in "-3-5".
            holidayRangeRunnable.activity.currentDateString = holidayRangeRunnable.activity.iterYear + "-" + holidayRangeRunnable.activity.iterMonth + "-" + holidayRangeRunnable.activity.iterDay;
            Log.d("date", "date" + holidayRangeRunnable.activity.currentDateString);

            Date date = holidayRangeRunnable.activity.iterCalendar.getTime();

            holidayRangeRunnable.activity.iterCalendar.setTime(new Date(date.getTime() + (1000 * 60 * 60 * 24)));

            // cycleIndex wraps to 0 once cycleIndex + 1 reaches cycleLength; currentDayNumber is
            // then one more than the new index.
            if (holidayRangeRunnable.activity.cycleIndex + 1 >= holidayRangeRunnable.activity.cycleLength) {
                holidayRangeRunnable.activity.cycleIndex = 0;
            } else {
                holidayRangeRunnable.activity.cycleIndex++;
            }
            holidayRangeRunnable.activity.lastDateString = holidayRangeRunnable.activity.currentDateString;
            holidayRangeRunnable.activity.currentDayNumber = holidayRangeRunnable.activity.cycleIndex + 1;

            // The loop index becomes the Event's second argument, so the first day of the range
            // gets 0.
            CreateHoliday.holiday = new Event(holidayRangeRunnable.name, i, holidayRangeRunnable.activity.lastDateString, holidayRangeRunnable.holidayType, holidayRangeRunnable.recurring);

            CreateHoliday.holidayDatabase.open();
            CreateHoliday.holidayDatabase.insertHoliday(CreateHoliday.holiday);
            CreateHoliday.holidayDatabase.close();


        }

        AppUtils.showToast("Multiple holidays created successfully", CreateHoliday.context);
        holidayRangeRunnable.activity.new SaveHolidayTask().execute();
    }
}
