package com.pack.myshiftwork.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pack.myshiftwork.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ads.AppPreferences;
import com.android.billingclient.api.Billing;
import server.AppServer;
import app.ads.LoginPreferences;
import database.CategoryDao;
import database.DateDao;
import database.NoteDao;
import database.PatternDao;
import database.PaydayDao;
import database.TypeDao;
import model.Group;
import model.Label;
import model.Note;
import model.Pattern2;
import model.Shift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the main calendar screen, each from the screen's own views. */
@RunWith(RobolectricTestRunner.class)
public class MyShiftWorkTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The store helpers are process-wide singletons: drop them so each test starts on its own files. */
    @Before
    @After
    public void freshStores() throws Exception {
        System.setProperty(AppServer.PROPERTY, AppServer.shared().getBaseUrl());
        Billing.ownNothing();
        for (String helper : new String[]{"CalEventsDbHelper", "CategoryDbHelper", "DateDbHelper", "DeletedDbHelper",
                "HolidaysDbHelper", "LiveSyncDatabaseHelper", "NotesDatabaseHelper", "PatternDbHelper",
                "PaydayDatabaseHelper", "RotaDateDbHelper", "RotationDbHelper", "SettingsDatabaseHelper", "TypeDbHelper"}) {
            Field instance = Class.forName("database." + helper).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static MyShiftWork start(Intent intent) {
        MyShiftWork activity = Robolectric.buildActivity(MyShiftWork.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** From the launcher: a user who skipped the sign-in screen goes from the splash to the calendar. */
    private MyShiftWork start() throws InterruptedException {
        LoginPreferences.getInstance(app).setSkip(true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashScreen.class, launch).setup();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(MyShiftWork.class.getName()));
        return start(next[0]);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static String title(MyShiftWork activity) {
        return ((TextView) activity.findViewById(R.id.dateField)).getText().toString();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void hold(View view) {
        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addShiftType(String name, String label) {
        TypeDao types = new TypeDao(app);
        types.open();
        types.insert(new Pattern2(name, label, 0, -1, "08:00", "16:00", 8, 1, 1, 0, "square_empty", "#FF0000", -16777216));
        types.close();
    }

    /** Opens the overflow popup from the toolbar's menu button and taps the entry with that id. */
    private static void overflow(MyShiftWork activity, int itemId) {
        tap(activity.findViewById(R.id.menuImv));
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), ListView.class);
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((android.view.MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                clickRow(list, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + itemId);
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void monthGridThenNextMonthThenList() throws Exception {
        MyShiftWork activity = start();
        TableLayout table = activity.findViewById(R.id.myTableLayout);
        assertEquals(7, table.getChildCount());
        SimpleDateFormat monthYear = new SimpleDateFormat("MMMM yyyy");
        Calendar month = Calendar.getInstance();
        assertEquals(monthYear.format(month.getTime()), title(activity));

        tap(activity.findViewById(R.id.nextMonth));
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, 1);
        String next = monthYear.format(month.getTime());
        waitFor(() -> next.equals(title(activity)));
        assertEquals(next, title(activity));

        tap(activity.findViewById(R.id.dateField));
        Dialog options = ShadowDialog.getLatestDialog();
        tap(options.findViewById(R.id.switchListview));
        assertEquals(2, MyShiftWork.viewMode);
        assertEquals(2 * month.getActualMaximum(Calendar.DAY_OF_MONTH), table.getChildCount());
    }

    @Test
    public void dayDialogAddsShiftAndTogglesPayday() throws Exception {
        addShiftType("Day shift", "DS");
        MyShiftWork activity = start();
        TableLayout table = activity.findViewById(R.id.myTableLayout);
        String today = MyShiftWork.pendingDate;
        hold(table.findViewWithTag(today));
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        clickRow(types, 0);

        DateDao dates = new DateDao(app);
        dates.open();
        List<Shift> stored = dates.getByDateLike(today, 1);
        dates.close();
        assertEquals(1, stored.size());
        assertEquals("Day shift", stored.get(0).getName());
        assertTrue(shows(table.findViewWithTag(today), "DS"));

        hold(table.findViewWithTag(today));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.linepayday));
        PaydayDao paydays = new PaydayDao(app);
        paydays.open();
        assertNotNull(paydays.getPaydayByDateAndPattern(today, 1));
        paydays.close();

        nextStarted();
        hold(table.findViewWithTag(today));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lineaddevent));
        Intent event = nextStarted();
        assertEquals(CreateEvent.class.getName(), event.getComponent().getClassName());
        assertEquals(today, event.getStringExtra("date"));
        assertEquals("-1", event.getStringExtra("idShift"));
    }

    /** The second toggle deletes the stored payday by its row id. */
    @Test
    public void paydayToggledTwiceIsCleared() throws Exception {
        MyShiftWork activity = start();
        TableLayout table = activity.findViewById(R.id.myTableLayout);
        String today = MyShiftWork.pendingDate;
        for (int i = 0; i < 2; i++) {
            hold(table.findViewWithTag(today));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.linepayday));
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
        long night = patterns.insertPattern(new Group("Night crew"));
        patterns.close();
        MyShiftWork activity = start();
        nextStarted();
        tap(activity.findViewById(R.id.changePatternLayout));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog chooser = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        clickRow(chooser.getListView(), 1);

        patterns.open();
        assertEquals(night, patterns.getSelectedPos());
        patterns.close();
        Intent restart = nextStarted();
        assertEquals(SplashScreen.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void overflowMenuOpensSearch() throws Exception {
        MyShiftWork activity = start();
        nextStarted();
        overflow(activity, R.id.search);
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareSendsTextExportAndScreenshotMail() throws Exception {
        Billing.own("msw_monthly");
        AppPreferences.getInstance(app).setSubscribed(true);
        MyShiftWork activity = start();
        nextStarted();
        overflow(activity, R.id.share);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lineShareTextList));
        Intent export = nextStarted();
        assertEquals(ExportTxt.class.getName(), export.getComponent().getClassName());
        assertEquals("TEXT", export.getStringExtra("PDFTEXT"));

        overflow(activity, R.id.share);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lineShareScreenShot));
        Intent chooser = nextStarted();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void statsPickerOpensTheScreenOfTheCategoryType() throws Exception {
        MyShiftWork activity = start();
        nextStarted();
        overflow(activity, R.id.stats);
        CategoryDao categories = new CategoryDao(app);
        categories.open();
        List<String> all = categories.getAllCategories();
        categories.close();
        int position = 0;
        while (!all.get(position).split(";")[3].equals("2")) {
            position++;
        }
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        clickRow(list, position);
        Intent stats = nextStarted();
        assertEquals(StatsSummaries.class.getName(), stats.getComponent().getClassName());
        assertEquals(Integer.valueOf(all.get(position).split(";")[0]), stats.getExtras().get("catStat"));
    }

    @Test
    public void tappedDayShowsItsNotes() throws Exception {
        MyShiftWork activity = start();
        Calendar c = Calendar.getInstance();
        String date = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + (c.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        NoteDao notes = new NoteDao(app);
        notes.open();
        notes.insertNote(new Note(date, "Bring the keys", 1, 0, "0", "0", new Label(1L, "Personal"), "0", "0"));
        notes.close();
        View cell = ((TableLayout) activity.findViewById(R.id.myTableLayout)).findViewWithTag(date);
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(shows(activity.findViewById(R.id.linenotes), "Bring the keys"));
    }

    @Test
    public void signOutClearsTheAccountAndReloads() throws Exception {
        LoginPreferences.getInstance(app).setUsername("Sam");
        MyShiftWork activity = start();
        nextStarted();
        overflow(activity, R.id.signin);
        assertEquals("", LoginPreferences.getInstance(app).getUsername());
        assertEquals(MyShiftWork.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void newerStoreVersionOffersTheUpdate() throws Exception {
        HttpServer store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/store/apps/details", exchange -> {
            byte[] page = "<html><body><div><span>Current Version</span><span>99.0</span></div></body></html>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        store.start();
        System.setProperty("myshiftwork.server", "http://127.0.0.1:" + store.getAddress().getPort() + "/");
        try {
            start();

            waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.update_string)));
            assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.update_string)));
        } finally {
            store.stop(0);
            System.setProperty(AppServer.PROPERTY, AppServer.shared().getBaseUrl());
        }
    }

    @Test
    public void failedStorePageFetchChangesNothing() throws Exception {
        int[] asked = new int[1];
        HttpServer store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/store/apps/details", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            asked[0]++;
        });
        store.start();
        System.setProperty("myshiftwork.server", "http://127.0.0.1:" + store.getAddress().getPort() + "/");
        try {
            start();
            waitFor(() -> asked[0] > 0);
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(asked[0] > 0);
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                assertFalse(shows(shown.getWindow().getDecorView(), app.getString(R.string.update_string)));
            }
            assertEquals("", android.preference.PreferenceManager.getDefaultSharedPreferences(app).getString("updateAvailable", ""));
        } finally {
            store.stop(0);
            System.setProperty(AppServer.PROPERTY, AppServer.shared().getBaseUrl());
        }
    }

    @Test
    public void widgetPickerSavesTheChosenPattern() throws Exception {
        PatternDao patterns = new PatternDao(app);
        patterns.open();
        patterns.insertPattern(new Group("Main"));
        long night = patterns.insertPattern(new Group("Night crew"));
        patterns.close();
        Intent fromWidget = new Intent(app, MyShiftWork.class).putExtra("widgetPattern", "1").putExtra("widgetId", 1);
        start(fromWidget);
        ListView list = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            ListView found = find(shown.getWindow().getDecorView(), ListView.class);
            list = found != null ? found : list;
        }
        clickRow(list, 1);
        assertEquals(night, app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt("PrefsPattern4x1", 0));
        assertNotNull(nextStarted());
    }

    @Test
    public void firstRunSeedsDefaultsAndFreeUserHitsTheShiftTypeLimit() throws Exception {
        for (int i = 0; i < 4; i++) {
            addShiftType("Type " + i, "T" + i);
        }
        MyShiftWork activity = start();
        CategoryDao categories = new CategoryDao(app);
        categories.open();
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
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.rootViewGroup)).getChildCount());

        nextStarted();
        hold(((TableLayout) activity.findViewById(R.id.myTableLayout)).findViewWithTag(MyShiftWork.pendingDate));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lineanother));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
        assertTrue(ShadowDialog.getLatestDialog() instanceof app.dialog.SubscriptionDialog);
    }
}
