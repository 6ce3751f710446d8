package com.pack.myshiftwork.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.pack.myshiftwork.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/** Shared steps of the notes, labels, holidays, search and year-view tests: the app's own way to each screen. */
final class NotesScreens {

    private static final String[] SINGLETONS = {"database.CalEventsDbHelper", "database.CategoryDbHelper",
            "database.DateDbHelper", "database.HolidaysDbHelper", "database.LiveSyncDatabaseHelper",
            "database.NotesDatabaseHelper", "database.PatternDbHelper", "database.PaydayDatabaseHelper",
            "database.RotaDateDbHelper", "database.RotationDbHelper", "database.SettingsDatabaseHelper",
            "app.ads.AppPreferences", "app.ads.LoginPreferences", "app.ads.SyncPreferences"};

    private NotesScreens() {
    }

    /**
     * The main calendar as the splash opens it, on a new install: the first-run settings dialog is
     * confirmed, which stores settings row 1. What Robolectric keeps from an earlier test in static
     * fields (the databases' and preferences' singletons, an open day menu) is dropped first, as a new
     * process would start without it.
     */
    static MyShiftWork mainCalendar() throws Exception {
        AppServer.shared();
        for (String name : SINGLETONS) {
            Field instance = Class.forName(name).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // an earlier test may have left the day menu open, which blocks the next long press
        Field dayMenuOpen = MyShiftWork.class.getDeclaredField("dialogOpen");
        dayMenuOpen.setAccessible(true);
        dayMenuOpen.set(null, false);
        MyShiftWork main = Robolectric.buildActivity(MyShiftWork.class,
                new Intent(RuntimeEnvironment.getApplication(), MyShiftWork.class)).setup().get();
        idle();
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            View ok = dialog.findViewById(R.id.okTV);
            if (dialog.isShowing() && ok != null) {
                ok.performClick();
            }
        }
        idle();
        return main;
    }

    /** The settings hub, opened as the main calendar's menu entry opens it. */
    static PreferencesActivity preferences(MyShiftWork main) {
        return Robolectric.buildActivity(PreferencesActivity.class, new Intent(main, PreferencesActivity.class)
                .putExtra("patternInUse", MyShiftWork.selectedPosition)).setup().get();
    }

    /** The day menu of today's cell, which a long press on the cell opens. */
    static Dialog dayMenu(MyShiftWork main) {
        Calendar today = Calendar.getInstance();
        main.getWindow().getDecorView().findViewWithTag(today.get(Calendar.YEAR) + "-"
                + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH)).performLongClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The app's next start of a screen (the permission requests that the screens make are passed over). */
    static Intent started(Class<? extends Activity> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent.getComponent() == null);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** That screen, built as Android builds it from the intent. */
    static <T extends Activity> T next(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** Presses a dialog's button; the dialog hands the click on through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the screens' worker threads and tasks have posted what they do. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }
}
