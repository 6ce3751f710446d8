package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.Activities.RotaSupport.app;
import static com.pack.myshiftwork.Activities.RotaSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util2.CalendarHelper;

/** Steps shared by the shift type, dated shift and category tests (the start is RotaSupport's). */
final class TypesTestSupport {

    private TypesTestSupport() {
    }

    /** A day of the month the main calendar shows, as the code writes dates: "2024-3-5". */
    static String day(int day) {
        Calendar today = Calendar.getInstance();
        return today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + day;
    }

    /** A writable device calendar chosen for the copy of shifts, with the copy switched on. */
    static void calendarSyncOn() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700);
        Uri uri = app().getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        // as the calendar-copy screen leaves it when a calendar is chosen
        app().getSharedPreferences("MyPrefs", 0).edit().putString("CalendarIds", uri.getLastPathSegment() + ",").commit();
        CalendarHelper.init(app());
        CalendarHelper.setSyncEnabled(true);
    }

    /** "title|start|end" of each event in the device calendar, start and end in epoch ms. */
    static List<String> events() {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = app().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{"title", "dtstart", "dtend"}, null, null, "_id")) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + "|" + cursor.getLong(1) + "|" + cursor.getLong(2));
            }
        }
        return rows;
    }

    /** The main calendar's dialog for a day, opened by a long press on its cell. */
    static AlertDialog dayDialog(MyShiftWork main, String date) {
        View cell = shown(main.getWindow().getDecorView(), date);
        cell.performLongClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the entry of a dialog that carries this text. */
    static void tap(AlertDialog dialog, String text) {
        RotaSupport.click((View) shown(dialog.getWindow().getDecorView(), text).getParent());
    }

    private static View shown(View root, String key) {
        View found = find(root, key);
        if (found == null) {
            throw new AssertionError("nothing shows " + key);
        }
        return found;
    }

    private static View find(View view, String key) {
        if (key.equals(view.getTag()) && view instanceof MyShiftWork.DayCell
                || view instanceof TextView && key.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the UI thread until a toast with this text shows (saves post back from a worker). */
    static void awaitToast(String text) throws InterruptedException {
        RotaSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
