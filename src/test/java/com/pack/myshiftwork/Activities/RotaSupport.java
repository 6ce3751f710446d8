package com.pack.myshiftwork.Activities;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.ads.AppPreferences;
import app.ads.LoginPreferences;
import database.TypeDao;
import model.Pattern2;
import server.AppServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the pattern and rotation tests. */
class RotaSupport {

    private static AppServer server;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The app started from its launcher intent by a user who passed the login screen before, up to
     * the main calendar, whose first start asks for the settings. The DAOs' helpers are process-wide
     * singletons that would keep the previous test's files, so they are dropped first.
     */
    static MyShiftWork firstStart() throws Exception {
        for (String helper : new String[]{"CalEventsDbHelper", "CategoryDbHelper", "DateDbHelper", "DeletedDbHelper",
                "HolidaysDbHelper", "LiveSyncDatabaseHelper", "NotesDatabaseHelper", "PatternDbHelper",
                "PaydayDatabaseHelper", "RotaDateDbHelper", "RotationDbHelper", "SettingsDatabaseHelper", "TypeDbHelper"}) {
            Field instance = Class.forName("database." + helper).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = AppServer.shared();
        LoginPreferences.getInstance(app()).setSkip(true);
        AppPreferences.getInstance(app()).setGeneralAccepted(true);
        start(SplashScreen.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        waitFor(() -> {
            Intent next = shadowOf(app()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MyShiftWork.class.getName());
        });
        MyShiftWork main = next(MyShiftWork.class);
        for (Dialog shown : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (shown.isShowing() && shown.findViewById(com.pack.myshiftwork.R.id.okTV) != null) {
                click(shown.findViewById(com.pack.myshiftwork.R.id.okTV));
            }
        }
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the permission requests of the first start
        }
        return main;
    }

    /** The settings screen as the main calendar's menu opens it, then its entry for a manager. */
    static <T extends Activity> T fromSettings(int entry, Class<T> manager) {
        PreferencesActivity settings = start(PreferencesActivity.class, new Intent(app(), PreferencesActivity.class)
                .putExtra("patternInUse", MyShiftWork.selectedPosition));
        click(settings.findViewById(entry));
        return next(manager);
    }

    /** A shift type of a pattern as the shift-type screen stores it; returns its row id. */
    static int addType(int pattern, String name, String start, String end, double length) {
        TypeDao types = new TypeDao(app());
        types.open();
        long id = types.insert(new Pattern2(name, name.substring(0, 1), 0, -1, start, end, length, pattern, 1, 0,
                "ic_launcher", "#3366CC", -1));
        types.close();
        return (int) id;
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The activity that the last click started, checked for its class, then started. */
    static <T extends Activity> T next(Class<T> screen) {
        idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertTrue("no " + screen.getSimpleName() + " started", intent != null
                && intent.getComponent().getClassName().equals(screen.getName()));
        return start(screen, intent);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screens' worker threads finish and their handlers run. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Row k of a manager list: the zone holds a row and a divider for each entry. */
    static ViewGroup row(Activity manager, int k) {
        return (ViewGroup) ((ViewGroup) manager.findViewById(com.pack.myshiftwork.R.id.managerzone)).getChildAt(2 * k);
    }

    static void click(View v) {
        v.performClick();
        idle();
    }
}
