package com.pack.myshiftwork.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pack.myshiftwork.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ads.LoginPreferences;
import database.DateDao;
import database.SettingsDao;
import model.Settings2;
import model.Shift;
import server.AppServer;

/** Shared steps of the settings tests: the start up to the settings hub, following started screens. */
final class SettingsScreens {

    private static final String[] SINGLETONS = {"database.CalEventsDbHelper", "database.CategoryDbHelper",
            "database.DateDbHelper", "database.HolidaysDbHelper", "database.LiveSyncDatabaseHelper",
            "database.NotesDatabaseHelper", "database.PatternDbHelper", "database.PaydayDatabaseHelper",
            "database.RotaDateDbHelper", "database.RotationDbHelper", "database.SettingsDatabaseHelper",
            "database.TypeDbHelper", "app.ads.AppPreferences", "app.ads.LoginPreferences", "app.ads.SyncPreferences"};

    private SettingsScreens() {
    }

    /**
     * The app started from its launcher, up to the main calendar, for a returning user who skipped
     * the login: settings row 1 is there (week from Sunday, 12-hour times, month-first dates). The
     * stores' singletons, which outlive a test, are dropped first.
     */
    static MyShiftWork start() throws Exception {
        for (String name : SINGLETONS) {
            Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        SettingsDao settings = new SettingsDao(app);
        settings.openDatabase();
        settings.insertSettings(new Settings2("me@mail.example", 1, 1, 1, 1, 1, "", 1, 0, 0, 0, ""));
        settings.close();
        System.setProperty("myshiftwork.server", AppServer.shared().getBaseUrl());
        LoginPreferences.getInstance(app).setSkip(true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashScreen.class, launch).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return follow(MyShiftWork.class);
    }

    /** The settings hub, opened from the main calendar's menu. */
    static PreferencesActivity openSettings(MyShiftWork main) {
        menu(main, R.id.preferences);
        return follow(PreferencesActivity.class);
    }

    /** Taps an entry of the main calendar's menu. */
    static void menu(MyShiftWork main, int item) {
        shadowOf(main).getOptionsMenu().findItem(R.id.menuLayout).getActionView().findViewById(R.id.menuImv).performClick();
        // an AppCompat popup: its entries stand in a list inside the popup window
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView rows = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((MenuItem) rows.getAdapter().getItem(i)).getItemId() == item) {
                rows.performItemClick(null, i, 0);
            }
        }
    }

    /** Starts the screen that the last click asked for, with the intent it built. */
    static <T extends Activity> T follow(Class<T> type) {
        Intent next = next();
        if (next == null || next.getComponent() == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The next screen that the app asked for, past the system's permission prompts. */
    static Intent next() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    /**
     * Runs the main looper until the screens' worker threads have posted what they do, and a
     * little longer for what those threads still post after it (closing their progress dialogs).
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Taps a row of the choice dialog on screen. */
    static void choose(int row) {
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a date through the date dialog that the button opens (month 1-12). */
    static void pickDate(Activity screen, int button, int year, int month, int day) {
        screen.findViewById(button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the alert dialog on screen. */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A writable device calendar, with the calendar permissions granted; returns its id. */
    static long deviceCalendar() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@mail.example");
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700);
        return Long.parseLong(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar).getLastPathSegment());
    }

    /** Titles of the device calendar's events, in the order they were added. */
    static List<String> events() {
        List<String> titles = new ArrayList<>();
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE}, null, null, CalendarContract.Events._ID);
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(0));
        }
        cursor.close();
        return titles;
    }

    /** A dated shift of pattern 1, "name" from 9:00 AM to 5:00 PM; returns its row id. */
    static long shift(String date, String name) {
        DateDao dates = new DateDao(RuntimeEnvironment.getApplication());
        dates.open();
        long id = dates.insert(new Shift(date, 1, "", 1, "9:00 AM", "5:00 PM", 8, 0, 0, "", 1, "", "", "", name, 0));
        dates.close();
        return id;
    }

    /** The dates of pattern 1's shifts. */
    static List<String> shiftDates() {
        DateDao dates = new DateDao(RuntimeEnvironment.getApplication());
        dates.open();
        List<String> list = new ArrayList<>();
        for (Shift shift : dates.getByPatternId(1)) {
            list.add(shift.getDate());
        }
        dates.close();
        return list;
    }
}
