package com.pack.myshiftwork.Activities;

import android.util.Log;

import model.Event;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.util2.AppUtils;

/**
 * The range insert loop. It writes one entry per day into the holiday database, using the
 * activity's fields as its cursor.
 */
class RangeDayRunnable implements Runnable {
    final HolidayRangeRunnable holidayRangeRunnable;

    RangeDayRunnable(HolidayRangeRunnable outerInstance) {
        this.holidayRangeRunnable = outerInstance;
    }

    @Override
    public void run() {


        for (int i = 0; i <= holidayRangeRunnable.dayCount; i++) {

            holidayRangeRunnable.holiday.createdCount = holidayRangeRunnable.holiday.cycleIndex + 1;

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
            holidayRangeRunnable.holiday.iterDay = Integer.parseInt(dateFormat.format(holidayRangeRunnable.holiday.iterCalendar.getTime()));

            SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
            holidayRangeRunnable.holiday.iterMonth = Integer.parseInt(monthFormat.format(holidayRangeRunnable.holiday.iterCalendar.getTime()));

            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
            holidayRangeRunnable.holiday.iterYear = Integer.parseInt(yearFormat.format(holidayRangeRunnable.holiday.iterCalendar.getTime()));


            // The date string uses the same unpadded year-month-day form as a single save. The
            // month from "MM" is already 1-based.
            holidayRangeRunnable.holiday.currentDateString = holidayRangeRunnable.holiday.iterYear + "-" + holidayRangeRunnable.holiday.iterMonth + "-" + holidayRangeRunnable.holiday.iterDay;
            Log.d("date", "date" + holidayRangeRunnable.holiday.currentDateString);

            Date date = holidayRangeRunnable.holiday.iterCalendar.getTime();

            // Steps exactly 24 hours. A daylight-saving shift moves the time of day but not the
            // date, as long as the time stays away from midnight.
            holidayRangeRunnable.holiday.iterCalendar.setTime(new Date(date.getTime() + (1000 * 60 * 60 * 24)));

            if (holidayRangeRunnable.holiday.cycleIndex + 1 >= holidayRangeRunnable.holiday.cycleLength) {
                holidayRangeRunnable.holiday.cycleIndex = 0;
            } else {
                holidayRangeRunnable.holiday.cycleIndex++;
            }
            holidayRangeRunnable.holiday.lastDateString = holidayRangeRunnable.holiday.currentDateString;
            holidayRangeRunnable.holiday.currentDayNumber = holidayRangeRunnable.holiday.cycleIndex + 1;

            // Each entry gets its 0-based position in the range as its id.
            CreateHoliday.holiday = new Event(holidayRangeRunnable.name, i, holidayRangeRunnable.holiday.lastDateString, holidayRangeRunnable.holidayType, holidayRangeRunnable.recurring);

            CreateHoliday.holidayDatabase.open();
            CreateHoliday.holidayDatabase.insertHoliday(CreateHoliday.holiday);
            CreateHoliday.holidayDatabase.close();


        }

        AppUtils.showToast("Multiple holidays created successfully", CreateHoliday.context);
        holidayRangeRunnable.holiday.new SaveHolidayTask().execute();
    }
}
