package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.app;
import static com.pack.myshiftwork.AppTests.clickRow;
import static com.pack.myshiftwork.AppTests.idle;
import static com.pack.myshiftwork.AppTests.startToCalendar;
import static com.pack.myshiftwork.AppTests.waitFor;

import android.app.Activity;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import database.DateDao;
import database.SettingsDao;
import model.Settings2;
import model.Shift;

/** Steps of the settings tests: a returning user's start, the settings' choice dialogs, shifts of pattern 1. */
final class SettingsScreens {

    private SettingsScreens() {
    }

    /**
     * The app started from its launcher, up to the main calendar, for a returning user who skipped
     * the login: settings row 1 is there (week from Sunday, 12-hour times, month-first dates).
     */
    static MyShiftWork start() throws Exception {
        SettingsDao settings = new SettingsDao(app());
        settings.openDatabase();
        settings.insertSettings(new Settings2("me@mail.example", 1, 1, 1, 1, 1, "", 1, 0, 0, 0, ""));
        settings.close();
        return startToCalendar();
    }

    /**
     * Waits until the screen finishes, and a little longer for what its worker threads still post
     * after it (closing their progress dialogs).
     */
    static void awaitFinish(Activity screen) throws Exception {
        waitFor(screen::isFinishing);
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(10);
        }
    }

    /** Taps a row of the choice dialog on screen. */
    static void choose(int row) {
        clickRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), row);
    }

    /** A dated shift of pattern 1, "name" from 9:00 AM to 5:00 PM; returns its row id. */
    static long shift(String date, String name) {
        DateDao dates = new DateDao(app());
        dates.open();
        long id = dates.insert(new Shift(date, 1, "", 1, "9:00 AM", "5:00 PM", 8, 0, 0, "", 1, "", "", "", name, 0));
        dates.close();
        return id;
    }

    /** The dates of pattern 1's shifts. */
    static List<String> shiftDates() {
        DateDao dates = new DateDao(app());
        dates.open();
        List<String> list = new ArrayList<>();
        for (Shift shift : dates.getByPatternId(1)) {
            list.add(shift.getDate());
        }
        dates.close();
        return list;
    }
}
