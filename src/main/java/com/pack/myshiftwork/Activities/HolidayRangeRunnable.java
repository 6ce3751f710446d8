/*
 * Runs on the worker thread started by createRangeHolidays and carries the range parameters. It
 * posts RangeDayRunnable, which writes each day, to the UI thread and then calls
 * AppUtils.dismissProgress from the worker thread.
 */
package com.pack.myshiftwork.Activities;

import app.util2.AppUtils;

class HolidayRangeRunnable implements Runnable {
    final CreateHoliday activity;
    final long dayCount;
    final String name;
    final int holidayType;
    final int recurring;

    HolidayRangeRunnable(final CreateHoliday activity, final long dayCount, final String name, final int holidayType, final int recurring) {

        this.activity = activity;
        this.dayCount = dayCount;
        this.name = name;
        this.holidayType = holidayType;
        this.recurring = recurring;
    }

    @Override
    public void run() {

        activity.runOnUiThread(new RangeDayRunnable(this));
        AppUtils.dismissProgress();


    }
}
