/*
 * Drives the main calendar screen through its own views, dialogs and menus. It covers month paging
 * by buttons, swipes and the date dialog, and the day dialog that stores shifts, paydays and
 * notes. It also covers the overflow routes, the store version check and the free-user limits that
 * bring up the subscription dialog. Rows are set up through the DAOs before startToCalendar, and
 * results are read back through the DAOs, the table's date-tagged cells and the intents the screen
 * started. A hook run before and after each test points the app at the shared AppServer and clears
 * any purchase.
 */
package com.pack.myshiftwork.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pack.myshiftwork.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.ads.AppPreferences;
import com.android.billingclient.api.Billing;
import server.AppServer;
import app.ads.LoginPreferences;
import database.CategoryDao;
import database.DateDao;
import database.NoteDao;
import database.PatternDao;
import database.PaydayDao;
import database.SettingsDao;
import database.TypeDao;
import model.Group;
import model.Label;
import model.Note;
import model.Pattern2;
import model.Shift;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The jobs of the main calendar screen, each from the screen's own views. */
@RunWith(RobolectricTestRunner.class)
public class MyShiftWorkTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Each test on the server replacement and with no purchase held. */
    @Before
    @After
    public void serverAndNoPurchase() throws Exception {
        // Running before and after each test also resets the property after a test that sets its
        // own server URL.
        System.setProperty(AppServer.PROPERTY, AppServer.shared().getBaseUrl());
        // Billing.ownNothing drops purchases, so a test that owns "msw_monthly" does not carry it
        // into the next one.
        Billing.ownNothing();
    }

    private static String title(MyShiftWork activity) {
        return ((TextView) activity.findViewById(R.id.dateField)).getText().toString();
    }

    private void addShiftType(String name, String label) {
        addShiftType(name, label, 1);
    }

    /**
     * Inserts a shift type through TypeDao before the screen starts; only name, label and category
     * vary, and the two-argument overload uses category 1.
     */
    private void addShiftType(String name, String label, int category) {
        TypeDao types = new TypeDao(app);
        types.open();
        types.insert(new Pattern2(name, label, 0, -1, "08:00", "16:00", 8, 1, category, 0, "square_empty", "#FF0000", -16777216));
        types.close();
    }

    /**
     * Compares the dialog's identity with the one that was latest before the action, so an older
     * SubscriptionDialog that is still latest does not count.
     */
    private static boolean paywallShownAfter(Dialog before) {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != before && latest instanceof app.dialog.SubscriptionDialog;
    }

    @Test
    public void monthGridThenNextMonthThenList() throws Exception {
        MyShiftWork activity = startToCalendar();
        TableLayout table = activity.findViewById(R.id.myTableLayout);
        // The month grid's table holds 7 child rows.
        assertEquals(7, table.getChildCount());
        SimpleDateFormat monthYear = new SimpleDateFormat("MMMM yyyy");
        Calendar month = Calendar.getInstance();
        assertEquals(monthYear.format(month.getTime()), title(activity));

        click(activity.findViewById(R.id.nextMonth));
        // Setting day 1 before adding a month makes the expected header independent of today's day
        // of the month.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, 1);
        String next = monthYear.format(month.getTime());
        waitFor(() -> next.equals(title(activity)));
        assertEquals(next, title(activity));

        click(activity.findViewById(R.id.dateField));
        Dialog options = ShadowDialog.getLatestDialog();
        click(options.findViewById(R.id.switchListview));
        // viewMode 2 is the list view; `month` now holds the next month, the one on screen, and
        // the table holds two children per day, e.g. 2 × 30 = 60 for a 30-day month.
        assertEquals(2, MyShiftWork.viewMode);
        assertEquals(2 * month.getActualMaximum(Calendar.DAY_OF_MONTH), table.getChildCount());
    }

    /** A finger drawn across the screen, left to right or right to left, through the gesture overlay. */
    private static void swipe(MyShiftWork activity, float fromX, float toX) {
        // Events go to the first child of the content view, the gesture overlay, rather than to a
        // day cell.
        View overlay = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        long start = android.os.SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        // Twelve move events, 16 ms apart, step x evenly from fromX to toX while y drifts 4 px
        // each step; the up event at 208 ms = 13 × 16 ends at y 448 = 400 + 12 × 4.
        for (int i = 1; i <= 12; i++) {
            overlay.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 16, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 12, 400 + i * 4, 0));
        }
        overlay.dispatchTouchEvent(MotionEvent.obtain(start, start + 208, MotionEvent.ACTION_UP, toX, 448, 0));
    }

    @Test
    public void swipesTurnTheMonth() throws Exception {
        MyShiftWork activity = startToCalendar();
        SimpleDateFormat monthYear = new SimpleDateFormat("MMMM yyyy");
        Calendar month = Calendar.getInstance();
        String now = monthYear.format(month.getTime());
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, 1);
        String next = monthYear.format(month.getTime());
        // A left-to-right drag (50 to 300) turns to the next month, and the reverse drag brings
        // back the current one.
        swipe(activity, 50, 300);
        waitFor(() -> next.equals(title(activity)));

        swipe(activity, 300, 50);
        waitFor(() -> now.equals(title(activity)));
    }

    @Test
    public void dayDialogAddsShiftAndTogglesPayday() throws Exception {
        addShiftType("Day shift", "DS");
        MyShiftWork activity = startToCalendar();
        TableLayout table = activity.findViewById(R.id.myTableLayout);
        // pendingDate holds the date key the screen starts on, the same key that tags that day's
        // cell in the table.
        String today = MyShiftWork.pendingDate;
        ListView types = dayDialog(activity, today).findViewById(R.id.listview);
        // Row 0 of the day dialog's list is the single shift type inserted above, and clicking it
        // stores that shift for the day.
        clickRow(types, 0);

        DateDao dates = new DateDao(app);
        dates.open();
        List<Shift> stored = dates.getByDateLike(today, 1);
        dates.close();
        assertEquals(1, stored.size());
        assertEquals("Day shift", stored.get(0).getName());
        // The day cell is found by its date tag and must show the type's label "DS".
        assertTrue(shows(table.findViewWithTag(today), "DS"));

        click(dayDialog(activity, today).findViewById(R.id.linepayday));
        PaydayDao paydays = new PaydayDao(app);
        paydays.open();
        assertNotNull(paydays.getPaydayByDateAndPattern(today, 1));
        paydays.close();

        click(dayDialog(activity, today).findViewById(R.id.lineaddevent));
        Intent event = started(CreateEvent.class);
        assertEquals(today, event.getStringExtra("date"));
        assertEquals("-1", event.getStringExtra("idShift"));
    }

    /** A shift put on a trailing day of the next year is copied to the device calendar in that year. */
    @Test
    public void shiftOnANextYearDayIsCopiedToTheCalendarInThatYear() throws Exception {
        addShiftType("Day shift", "DS");
        MyShiftWork activity = startToCalendar();
        calendarSyncOn();
        click(activity.findViewById(R.id.dateField));
        // Jumping to 1 December 2030 shows a grid whose trailing cells reach into January 2031, so
        // the test waits for the "2031-1-2" cell.
        pickDate(ShadowDialog.getLatestDialog().findViewById(R.id.jumpToTv), 2030, Calendar.DECEMBER, 1);
        waitFor(() -> activity.findViewById(R.id.myTableLayout).findViewWithTag("2031-1-2") != null);
        clickRow(dayDialog(activity, "2031-1-2").findViewById(R.id.listview), 0);

        Calendar start = Calendar.getInstance();
        // dtstart is epoch milliseconds; the copied event must be in 2031, the tapped cell's year,
        // not 2030, the year of the month on screen.
        start.setTimeInMillis(Long.parseLong(events("dtstart").get(0)));
        assertEquals(2031, start.get(Calendar.YEAR));
    }

    /** The second toggle deletes the stored payday by its row id. */
    @Test
    public void paydayToggledTwiceIsCleared() throws Exception {
        MyShiftWork activity = startToCalendar();
        String today = MyShiftWork.pendingDate;
        // The first toggle stores a payday for pattern 1 and the second removes it, leaving none.
        for (int i = 0; i < 2; i++) {
            click(dayDialog(activity, today).findViewById(R.id.linepayday));
        }
        PaydayDao paydays = new PaydayDao(app);
        paydays.open();
        assertNull(paydays.getPaydayByDateAndPattern(today, 1));
        paydays.close();
    }

    @Test
    public void switchPatternSavesItAndRestartsThroughSplash() throws Exception {
        PatternDao patterns = new PatternDao(app);
        patterns.open();
        patterns.insertPattern(new Group("Main"));
        // The id of the second group is kept, because chooser row 1 must select it, with "Main" in
        // row 0.
        long night = patterns.insertPattern(new Group("Night crew"));
        patterns.close();
        MyShiftWork activity = startToCalendar();
        click(activity.findViewById(R.id.changePatternLayout));
        android.app.AlertDialog chooser = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        clickRow(chooser.getListView(), 1);

        patterns.open();
        assertEquals(night, patterns.getSelectedPos());
        patterns.close();
        Intent restart = started(SplashScreen.class);
        // The restart intent must carry FLAG_ACTIVITY_CLEAR_TASK; a bit test is used because other
        // flags may be set too.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void overflowMenuOpensSearch() throws Exception {
        MyShiftWork activity = startToCalendar();
        menu(activity, R.id.search);
        started(SearchActivity.class);
    }

    @Test
    public void shareSendsTextExportAndScreenshotMail() throws Exception {
        // Sharing is a paid feature here, so a purchase is owned and the subscribed flag set
        // before the screen starts.
        Billing.own("msw_monthly");
        AppPreferences.getInstance(app).setSubscribed(true);
        MyShiftWork activity = startToCalendar();
        menu(activity, R.id.share);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lineShareTextList));
        Intent export = started(ExportTxt.class);
        // The PDFTEXT extra chooses ExportTxt's format: "TEXT" here, "PDF" in the subscriber test.
        assertEquals("TEXT", export.getStringExtra("PDFTEXT"));

        menu(activity, R.id.share);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lineShareScreenShot));
        Intent chooser = started();
        // The screenshot share goes through a chooser; the wrapped SEND intent is its
        // EXTRA_INTENT, with the attachment in EXTRA_STREAM.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void tappedDayShowsItsNotes() throws Exception {
        MyShiftWork activity = startToCalendar();
        // day(0, n) gives day n of this month: day 1, or day 2 when today is the 1st, so the
        // tapped cell is not today's.
        String date = day(0, Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        NoteDao notes = new NoteDao(app);
        notes.open();
        notes.insertNote(new Note(date, "Bring the keys", 1, 0, "0", "0", new Label(1L, "Personal"), "0", "0"));
        notes.close();
        View cell = ((TableLayout) activity.findViewById(R.id.myTableLayout)).findViewWithTag(date);
        // A single ACTION_DOWN on the cell is enough for the screen to show that day's notes in
        // linenotes.
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(shows(activity.findViewById(R.id.linenotes), "Bring the keys"));
    }

    @Test
    public void signOutClearsTheAccountAndReloads() throws Exception {
        LoginPreferences.getInstance(app).setUsername("Sam");
        MyShiftWork activity = startToCalendar();
        menu(activity, R.id.signin);
        // The sign-in menu item signs out a stored user: the name becomes empty and MyShiftWork is
        // started again.
        assertEquals("", LoginPreferences.getInstance(app).getUsername());
        started(MyShiftWork.class);
    }

    /** The store's listing page (the server's) offers the update for a newer published version, none for the installed one. */
    @Test
    public void newerStoreVersionOffersTheUpdate() throws Exception {
        // The server's listed version equals the installed versionName, so no update may be
        // offered; the finally block sets it back to null so later tests see no listed version.
        AppServer.shared().setStoreVersion(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        try {
            MyShiftWork installed = startToCalendar();
            // versionName is set on the activity by the check, so it must be non-null before the
            // check's end is awaited.
            waitFor(() -> installed.versionName != null);
            // the check runs on AsyncTask's serial executor: once this has run there, the check has ended
            CountDownLatch checked = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(checked::countDown);
            checked.await();
            // idle runs the main thread's queued work, so any dialog posted by the check is shown
            // before the dialogs are inspected.
            idle();
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                assertFalse(shows(shown.getWindow().getDecorView(), app.getString(R.string.update_string)));
            }

            // "99.0" is newer than the installed version, so a fresh start must show the update
            // text in a dialog.
            AppServer.shared().setStoreVersion("99.0");
            startToCalendar();
            waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.update_string)));
        } finally {
            AppServer.shared().setStoreVersion(null);
        }
    }

    @Test
    public void failedStorePageFetchChangesNothing() throws Exception {
        // A one-element array lets the handler, which runs on the server's thread, count requests,
        // since a lambda can only read locals that are effectively final.
        int[] asked = new int[1];
        // Port 0 lets the system choose a free port, read back below for the server URL.
        HttpServer store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/store/apps/details", exchange -> {
            // Status 500 with length -1 sends an error with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            asked[0]++;
        });
        store.start();
        System.setProperty("myshiftwork.server", "http://127.0.0.1:" + store.getAddress().getPort() + "/");
        try {
            startToCalendar();
            waitFor(() -> asked[0] > 0);
            // Fifty rounds of idling 10 ms apart give the failed answer time to be handled before
            // the checks.
            for (int i = 0; i < 50; i++) {
                idle();
                Thread.sleep(10);
            }
            assertTrue(asked[0] > 0);
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                assertFalse(shows(shown.getWindow().getDecorView(), app.getString(R.string.update_string)));
            }
            // The "updateAvailable" preference stays empty after a failed fetch, as it is before
            // any check.
            assertEquals("", android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("updateAvailable", ""));
        } finally {
            store.stop(0);
        }
    }

    @Test
    public void firstRunSeedsDefaultsAndFreeUserHitsTheShiftTypeLimit() throws Exception {
        // With four shift types already stored, the free user's request below for another type
        // gets the paywall instead of the type editor.
        for (int i = 0; i < 4; i++) {
            addShiftType("Type " + i, "T" + i);
        }
        MyShiftWork activity = firstStart();
        // the first start's settings dialog, confirmed as it opens: 12-hour times, month-first dates
        SettingsDao settings = new SettingsDao(app);
        settings.openDatabase();
        // Time format and date format are joined into one string, and both are 1 after the
        // first-start dialog.
        assertEquals("1|1", settings.getSettings(1).getTimeFormat() + "|" + settings.getSettings(1).getDateFormat());
        settings.close();
        CategoryDao categories = new CategoryDao(app);
        categories.open();
        // The first start seeds 14 categories, 5 labels and pattern 1, each counted through its
        // DAO.
        assertEquals(14, categories.getAllCategories().size());
        categories.close();
        NoteDao notes = new NoteDao(app);
        notes.open();
        assertEquals(5, notes.getAllLabels().size());
        notes.close();
        PatternDao patterns = new PatternDao(app);
        patterns.open();
        assertNotNull(patterns.getPattern(1));
        patterns.close();
        // rootViewGroup holds a single child after the first start.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.rootViewGroup)).getChildCount());

        click(dayDialog(activity, MyShiftWork.pendingDate).findViewById(R.id.lineanother));
        // started() returns null, so no activity was launched for the extra type.
        assertNull(started());
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.dialog.SubscriptionDialog);
    }

    @Test
    public void previousMonthTodayPickedDateAndYearView() throws Exception {
        MyShiftWork activity = startToCalendar();
        SimpleDateFormat monthYear = new SimpleDateFormat("MMMM yyyy");
        Calendar month = Calendar.getInstance();
        String now = monthYear.format(month.getTime());
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -1);
        String previous = monthYear.format(month.getTime());
        click(activity.findViewById(R.id.prevMonth));
        waitFor(() -> previous.equals(title(activity)));
        assertEquals(previous, title(activity));

        click(activity.findViewById(R.id.dateField));
        // currentMonthTv in the date dialog jumps back to the present month.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.currentMonthTv));
        waitFor(() -> now.equals(title(activity)));
        assertEquals(now, title(activity));

        click(activity.findViewById(R.id.dateField));
        pickDate(ShadowDialog.getLatestDialog().findViewById(R.id.jumpToTv), 2030, Calendar.MAY, 17);
        month.set(2030, Calendar.MAY, 17);
        String picked = monthYear.format(month.getTime());
        waitFor(() -> picked.equals(title(activity)));
        assertEquals(picked, title(activity));
        // Day cells are tagged "year-month-day" without zero padding, e.g. "2030-5-17".
        assertNotNull(((TableLayout) activity.findViewById(R.id.myTableLayout)).findViewWithTag("2030-5-17"));

        click(activity.findViewById(R.id.dateField));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.switchYearview));
        started(SingleYear.class);
    }

    @Test
    public void dayDialogOpensTheEditorsAndRemovesAShift() throws Exception {
        addShiftType("Day shift", "DS");
        MyShiftWork activity = startToCalendar();
        String today = MyShiftWork.pendingDate;
        click(dayDialog(activity, today).findViewById(R.id.lineanother));
        Intent type = started(CreateShiftType.class);
        assertEquals("-1", type.getStringExtra("idType"));
        click(dayDialog(activity, today).findViewById(R.id.lineaddrotation));
        started(RotationManager.class);
        click(dayDialog(activity, today).findViewById(R.id.lineaddholiday));
        started(ManageHolidaysActivity.class);
        click(dayDialog(activity, today).findViewById(R.id.lineaddnote));
        Intent note = started(AddNote.class);
        assertEquals(today, note.getStringExtra("date"));
        assertEquals(-1, note.getIntExtra("idNote", 0));

        TableLayout table = activity.findViewById(R.id.myTableLayout);
        String mid = day(0, 15);
        // The first click stores the shift on the 15th; reopening that day gives the dialog with a
        // "Remove" entry for it.
        clickRow(dayDialog(activity, mid).findViewById(R.id.listview), 0);
        Dialog menu = dayDialog(activity, mid);
        // the month redrawn while the menu is open, as a save from CreateEvent does
        MyShiftWork.buildCalendar(1);
        tap(menu, "Remove");
        // Remove asks for confirmation; after the positive answer the stored row is gone and the
        // cell no longer shows "DS".
        answer(android.content.DialogInterface.BUTTON_POSITIVE);
        DateDao dates = new DateDao(app);
        dates.open();
        assertTrue(dates.getByDateLike(mid, 1).isEmpty());
        dates.close();
        assertFalse(shows(table.findViewWithTag(mid), "DS"));
    }

    /** Category 10 is the second trade category ("trade: working for me"). */
    @Test
    public void tradeShiftAsksForTheTradeName() throws Exception {
        addShiftType("Swap", "SW", 10);
        MyShiftWork activity = startToCalendar();
        String today = MyShiftWork.pendingDate;
        clickRow(dayDialog(activity, today).findViewById(R.id.listview), 0);
        android.app.AlertDialog trade = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) trade.findViewById(R.id.txtTradeName)).setText("Alex");
        // Confirming the trade dialog stores the typed name as the shift's trade name.
        click(trade.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        DateDao dates = new DateDao(app);
        dates.open();
        assertEquals("Alex", dates.getByDateLike(today, 1).get(0).getTradeName());
        dates.close();
    }

    @Test
    public void overflowRoutesOfAFreeUser() throws Exception {
        // With the SOS header option off, the free user's screen hides sosImv.
        AppPreferences.getInstance(app).setSosIconHeader(false);
        MyShiftWork activity = startToCalendar();
        assertEquals(View.GONE, activity.findViewById(R.id.sosImv).getVisibility());
        menu(activity, R.id.signin);
        started(PersonalLoginActivity.class);
        menu(activity, R.id.upgrade);
        started(SubscriptionActivity.class);
        menu(activity, R.id.preferences);
        Intent preferences = started(PreferencesActivity.class);
        // The preferences screen is started with patternInUse 1, the pattern in use.
        assertEquals(1, preferences.getIntExtra("patternInUse", 0));
        menu(activity, R.id.shareApp);
        Intent shareApp = started();
        assertEquals(Intent.ACTION_SEND, shareApp.getAction());
        // The share-app text must contain the store listing link with the app's package id.
        assertTrue(shareApp.getStringExtra(Intent.EXTRA_TEXT).contains("store/apps/details?id=com.pack.myshiftwork"));
        menu(activity, R.id.faq);
        started(FAQsActivity.class);
        menu(activity, R.id.helpntutorial);
        started(HelpnTutorial.class);

        // Share and SOS are paid items: for each, nothing is started and a new SubscriptionDialog
        // appears.
        for (int paid : new int[]{R.id.share, R.id.sosFeature}) {
            Dialog before = ShadowDialog.getLatestDialog();
            menu(activity, paid);
            assertNull(started());
            assertTrue(paywallShownAfter(before));
        }
    }

    @Test
    public void subscriberSharesPdfAndOpensSos() throws Exception {
        Billing.own("msw_monthly");
        AppPreferences.getInstance(app).setSubscribed(true);
        MyShiftWork activity = startToCalendar();
        menu(activity, R.id.share);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lineSharePdf));
        Intent export = started(ExportTxt.class);
        assertEquals("PDF", export.getStringExtra("PDFTEXT"));

        menu(activity, R.id.sosFeature);
        started(SOSMainMenuActivity.class);
        // For a subscriber the header SOS icon is visible and opens the same SOS screen as the
        // menu item.
        View sos = activity.findViewById(R.id.sosImv);
        assertEquals(View.VISIBLE, sos.getVisibility());
        click(sos);
        started(SOSMainMenuActivity.class);
    }

    /** A free user with 4 dated shifts gets the paywall for a fifth event; with 5 notes, for a sixth note. */
    @Test
    public void freeUserPastTheEventAndNoteLimitsGetsThePaywall() throws Exception {
        DateDao dates = new DateDao(app);
        NoteDao notes = new NoteDao(app);
        dates.open();
        notes.open();
        // i runs 1 to 5: shifts go on 2001-1-1 to 2001-1-4 (i < 5) and notes on 2001-1-1 to
        // 2001-1-5, so both counts sit at the free limits before the screen starts.
        for (int i = 1; i <= 5; i++) {
            if (i < 5) {
                dates.insert(new Shift("2001-1-" + i, 1, "", 1, "08:00", "16:00", 8, 0, 0, "", 1, "", "", "", "Day", 0));
            }
            notes.insertNote(new Note("2001-1-" + i, "Note " + i, 1, 0, "0", "0", new Label(1L, "Personal"), "0", "0"));
        }
        dates.close();
        notes.close();
        MyShiftWork activity = startToCalendar();
        for (int row : new int[]{R.id.lineaddevent, R.id.lineaddnote}) {
            Dialog before = ShadowDialog.getLatestDialog();
            // Each add row is tried from today's day dialog; neither starts an editor, and each
            // brings up a new SubscriptionDialog.
            click(dayDialog(activity, MyShiftWork.pendingDate).findViewById(row));
            assertNull(started());
            assertTrue(paywallShownAfter(before));
        }
    }
}
