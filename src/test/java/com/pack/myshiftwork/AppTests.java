package com.pack.myshiftwork;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.dhaval2404.imagepicker.ImagePickerActivity;
import com.pack.myshiftwork.Activities.DuplicateShiftDate;
import com.pack.myshiftwork.Activities.MyShiftWork;
import com.pack.myshiftwork.Activities.PreferencesActivity;
import com.pack.myshiftwork.Activities.ShiftManager;
import com.pack.myshiftwork.Activities.SplashScreen;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import app.ads.AppPreferences;
import app.ads.LoginPreferences;
import app.util2.CalendarHelper;
import database.DateDao;
import database.TypeDao;
import model.Pattern2;
import model.Shift;
import server.AppServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps that the tests of several parts share: waiting, the start from the launcher, screens, taps, the server replacement. */
public final class AppTests {

    private AppTests() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock 25 ms further each round, until the condition holds (what the app's
     * worker threads, AsyncTasks, OkHttp calls and coroutines post back); fails after 200 rounds.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** Waits until a toast with this text is the latest shown. */
    public static void awaitToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * From the launcher through the splash screen to the main calendar, for a user who skipped the sign-in
     * and accepted the terms before. A day menu that an earlier test left open would block the next long press.
     */
    public static MyShiftWork startToCalendar() throws Exception {
        AppServer.shared();
        LoginPreferences.getInstance(app()).setSkip(true);
        AppPreferences.getInstance(app()).setGeneralAccepted(true);
        Field dayMenuOpen = MyShiftWork.class.getDeclaredField("dialogOpen");
        dayMenuOpen.setAccessible(true);
        dayMenuOpen.set(null, false);
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // what earlier screens started
        }
        start(SplashScreen.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return next(MyShiftWork.class);
    }

    /**
     * The main calendar on a new install, from the launcher: the first start's settings dialog is confirmed
     * (settings row 1 stored) and the permission requests of the first start are passed over.
     */
    public static MyShiftWork firstStart() throws Exception {
        MyShiftWork main = startToCalendar();
        for (Dialog shown : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (shown.isShowing() && shown.findViewById(R.id.okTV) != null) {
                click(shown.findViewById(R.id.okTV));
            }
        }
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the permission requests of the first start
        }
        return main;
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen started as the app starts it without extras. */
    public static <T extends Activity> T open(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    /** The next screen that the app asked for, past the system's permission prompts; null if none. */
    public static Intent started() {
        idle();
        Intent next;
        do {
            next = shadowOf(app()).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    /** The next screen that the app asked for, checked for its class. */
    public static Intent started(Class<? extends Activity> screen) {
        Intent next = started();
        assertTrue("expected " + screen.getSimpleName() + " to start, got " + next, next != null
                && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName()));
        return next;
    }

    /** The screen that the last step asked for, checked for its class, then started with that intent. */
    public static <T extends Activity> T next(Class<T> screen) {
        return start(screen, started(screen));
    }

    /** The settings hub as the main calendar's menu opens it. */
    public static PreferencesActivity preferences() {
        return start(PreferencesActivity.class, new Intent(app(), PreferencesActivity.class)
                .putExtra("patternInUse", MyShiftWork.selectedPosition));
    }

    /** The settings hub, then its entry for a screen. */
    public static <T extends Activity> T fromSettings(int entry, Class<T> screen) {
        click(preferences().findViewById(entry));
        return next(screen);
    }

    /** The settings hub, opened from the main calendar's menu. */
    public static PreferencesActivity openSettings(MyShiftWork main) {
        menu(main, R.id.preferences);
        return next(PreferencesActivity.class);
    }

    /** Taps an entry of a calendar's overflow menu (the main calendar's, the organization calendar's). */
    public static void menu(Activity main, int itemId) {
        click(main.findViewById(R.id.menuImv));
        ListView list = find(shadowOf(app()).getLatestPopupWindow().getContentView(), null, ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                clickRow(list, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + itemId);
    }

    /** The main calendar's dialog for a day, opened by a long press on its cell. */
    public static Dialog dayDialog(MyShiftWork main, String date) {
        View cell = find(main.getWindow().getDecorView(), date, MyShiftWork.DayCell.class);
        assertTrue("no cell for " + date, cell != null);
        cell.performLongClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The duplicate screen of the first shift type, opened from the shift-type manager, with day 5 of this month picked. */
    public static DuplicateShiftDate duplicateFirstTypeOnDay5() {
        click(rowMenu(fromSettings(R.id.shiftManPref, ShiftManager.class), 0).findViewById(R.id.lineEditRotation));
        DuplicateShiftDate duplicate = next(DuplicateShiftDate.class);
        Calendar day = Calendar.getInstance();
        pickDate(duplicate.findViewById(R.id.dateSelectorL), day.get(Calendar.YEAR), day.get(Calendar.MONTH), 5);
        return duplicate;
    }

    /** The dated shift stored last. */
    public static Shift lastDatedShift() {
        DateDao dates = new DateDao(app());
        dates.open();
        Shift shift = dates.getLast();
        dates.close();
        return shift;
    }

    /** Leaves a database file as an older version of the app did: its table and rows, at that version. */
    public static void olderDatabase(String name, int version, String... sql) {
        File file = app().getDatabasePath(name);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String line : sql) {
            old.execSQL(line);
        }
        old.setVersion(version);
        old.close();
    }

    /** Row k of a manager list: the zone holds a row and a divider for each entry. */
    public static ViewGroup row(Activity manager, int k) {
        return (ViewGroup) ((ViewGroup) manager.findViewById(R.id.managerzone)).getChildAt(2 * k);
    }

    /** The menu that a tap on row k of a manager list opens. */
    public static AlertDialog rowMenu(Activity manager, int k) {
        click(row(manager, k).getChildAt(1));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void click(View v) {
        v.performClick();
        idle();
    }

    public static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Taps the entry of a dialog that carries this text. */
    public static void tap(Dialog dialog, String text) {
        TextView label = withText(dialog.getWindow().getDecorView(), text);
        assertTrue("nothing shows " + text, label != null);
        click((View) label.getParent());
    }

    /** Presses a button of the dialog on screen. */
    public static void answer(int button) {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
    }

    /** Picks a date (month 0-11) in the date dialog that the view opens. */
    public static void pickDate(View opener, int year, int month, int day) {
        click(opener);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
    }

    /**
     * Picks a picture through the image dialog that the screen's view opens: its gallery entry, the picker
     * answering with a small JPEG file, which is returned.
     */
    public static File pickImage(Activity screen, int opener) throws Exception {
        click(screen.findViewById(opener));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.galleryTv));
        Intent picker = started(ImagePickerActivity.class);
        File jpeg = new File(screen.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        return jpeg;
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        idle();
    }

    /** The first view of a type under root, with this tag when one is given. */
    public static <T extends View> T find(View root, Object tag, Class<T> type) {
        if (type.isInstance(root) && (tag == null || tag.equals(root.getTag()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), tag, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first TextView under root that shows exactly this text. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Texts of the TextViews under a view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Whether a TextView under the view holds this text. */
    public static boolean shows(View view, String text) {
        return texts(view).stream().anyMatch(t -> t.contains(text));
    }

    /** A date as the app stores it: "yyyy-M-d", unpadded. */
    public static String date(Calendar day) {
        return day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
    }

    /** A day of the month that the main calendar shows, months ahead of today's, as the app stores dates. */
    public static String day(int monthsAhead, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, monthsAhead);
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + day;
    }

    /** A shift type of a pattern as the shift-type screen stores it; returns its row id. */
    public static int addType(int pattern, String name, String start, String end, double length) {
        TypeDao types = new TypeDao(app());
        types.open();
        long id = types.insert(new Pattern2(name, name.substring(0, 1), 0, -1, start, end, length, pattern, 1, 0,
                "ic_launcher", "#3366CC", -1));
        types.close();
        return (int) id;
    }

    /** A writable device calendar, with the calendar permissions granted; returns its id. */
    public static long deviceCalendar() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@mail.example");
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700);
        return Long.parseLong(app().getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar)
                .getLastPathSegment());
    }

    /** A device calendar chosen for the copy of shifts, as the calendar-copy screen leaves it, with the copy on. */
    public static long calendarSyncOn() {
        long id = deviceCalendar();
        app().getSharedPreferences("MyPrefs", 0).edit().putString("CalendarIds", id + ",").commit();
        CalendarHelper.init(app());
        CalendarHelper.setSyncEnabled(true);
        return id;
    }

    /** The given columns of each event in the device calendar, joined by "|", in the order they were added. */
    public static List<String> events(String... columns) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = app().getContentResolver().query(CalendarContract.Events.CONTENT_URI, columns,
                null, null, CalendarContract.Events._ID)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder(cursor.getString(0));
                for (int i = 1; i < columns.length; i++) {
                    row.append('|').append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** A form POST to the server replacement as the app sends it (path below its base URL); the JSON answer. */
    public static JSONObject post(String path, String... namesAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.shared().getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
