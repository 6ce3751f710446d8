package com.pack.myshiftwork.Widget;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pack.myshiftwork.Activities.AddNote;
import com.pack.myshiftwork.Activities.MyShiftWork;
import com.pack.myshiftwork.Activities.SOSMainMenuActivity;
import com.pack.myshiftwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.ads.AppPreferences;
import database.DateDao;
import database.HolidayDao;
import database.NoteDao;
import database.PatternDao;
import database.PaydayDao;
import database.SettingsDao;
import model.DayEntry;
import model.Event;
import model.Group;
import model.Label;
import model.Note;
import model.Settings2;
import model.Shift;
import server.AppServer;

import static com.pack.myshiftwork.AppTests.app;
import static com.pack.myshiftwork.AppTests.date;
import static com.pack.myshiftwork.AppTests.idle;
import static com.pack.myshiftwork.AppTests.texts;
import static com.pack.myshiftwork.Widget.WidgetSupport.place;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home widgets placed and tapped as a launcher does, and the note notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WidgetSupport.Host.class, WidgetSupport.DeviceData.class})
public class WidgetsTest {

    private final Application app = app();
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // the currency icon that the app's start reads from the settings row (0 in these tests); another test class may have left another
        MyShiftWork.paydaySymbol = 0;
    }

    /**
     * Placed with no pattern chosen, the 4x1 widget opens the app's calendar picker; the chosen pattern's
     * shift of the day shows on its picked colour (a busy day's first shift), the arrows step the day, and a tap
     * opens the main calendar.
     */
    @Test
    public void fourByOneShowsTheDayOfTheChosenPattern() throws Exception {
        AppServer.shared();
        int home = pattern("Home"), work = pattern("Work");
        Calendar day = Calendar.getInstance();
        shift(home, day, "Day", "9:00", "17:00", "D");
        shift(work, day, "Early", "7:00", "15:00", "E");
        day.add(Calendar.DAY_OF_MONTH, 1);
        shift(work, day, "Late", "15:00", "23:00", "L");
        shift(work, day, "Night", "23:00", "7:00", "N");
        shift(work, day, "Extra", "9:00", "12:00", "X");

        int id = place(WidgetProvider4_1.class);
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(MyShiftWork.class.getName(), picker.getComponent().getClassName());
        AppPreferences.getInstance(app).setGeneralAccepted(true);
        Robolectric.buildActivity(MyShiftWork.class, picker).setup();
        List<ListView> calendars = new ArrayList<>();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            calendars.addAll(find(shown.getWindow().getDecorView(), ListView.class));
        }
        calendars.get(0).performItemClick(null, 1, 1);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the app restarting after the choice
        }

        assertEquals("Early  (7:00 AM - 3:00 PM)", text(id, R.id.word_text));
        assertEquals(0xFF3366CC, ((ColorDrawable) widgets.getViewFor(id).findViewById(R.id.bg).getBackground()).getColor());
        click(id, R.id.next);
        assertEquals("Late  (3:00 PM - 11:00 PM)", text(id, R.id.word_text));
        assertEquals(new SimpleDateFormat("EEEE MMMM dd").format(day.getTime()), text(id, R.id.titleDate));
        click(id, R.id.previous);
        assertEquals("Early  (7:00 AM - 3:00 PM)", text(id, R.id.word_text));
        click(id, R.id.word_text);
        assertEquals(MyShiftWork.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The 4x4 widget draws the chosen pattern's month with its shifts, notes, paydays and holidays; the arrows change the month. */
    @Test
    public void fourByFourDrawsTheMonth() throws Exception {
        SettingsDao settings = new SettingsDao(app);
        settings.openDatabase();
        settings.insertSettings(new Settings2("", 1, 1, 1, 1, 1, "", 1, 0, 0, 0, "ASC"));
        settings.close();
        int work = pattern("Work");
        shift(work, dayOfMonth(3), "Early", "7:00", "15:00", "E");
        NoteDao notes = new NoteDao(app);
        notes.open();
        notes.insertNote(new Note(date(dayOfMonth(3)), "Bring keys", work, 0, "", "", new Label(1, "General"), "", ""));
        notes.close();
        PaydayDao paydays = new PaydayDao(app);
        paydays.open();
        paydays.insertPayday(new DayEntry(date(dayOfMonth(5)), work));
        paydays.close();
        Calendar yearly = dayOfMonth(20);
        yearly.add(Calendar.YEAR, -3);
        HolidayDao holidays = new HolidayDao(app);
        holidays.open();
        holidays.insertHoliday(new Event("Fair", 0, date(dayOfMonth(8)), 1, 0));
        holidays.insertHoliday(new Event("Founders day", 0, date(yearly), 1, 1));
        holidays.close();
        app.getSharedPreferences("MyPrefs", 0).edit().putInt("PrefsPattern4x4", work).commit();

        int id = place(WidgetProvider4_4.class);
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(dayOfMonth(1).getTime()), text(id, R.id.titleDate));
        assertTrue(((ImageView) widgets.getViewFor(id).findViewById(R.id.screen)).getDrawable() instanceof BitmapDrawable);
        assertEquals(Arrays.asList(R.drawable.ic_launcher, R.drawable.notes_new), icons(dayOfMonth(3)));
        assertTrue(texts(cell(dayOfMonth(3))).contains("E"));
        assertEquals(Arrays.asList(R.drawable.payday_new), icons(dayOfMonth(5)));
        assertEquals(Arrays.asList(R.drawable.holiday_new), icons(dayOfMonth(8)));
        assertEquals(Arrays.asList(R.drawable.holiday_new), icons(dayOfMonth(20)));
        assertEquals(Arrays.asList(), icons(dayOfMonth(21)));

        click(id, R.id.next);
        Calendar next = dayOfMonth(1);
        next.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(next.getTime()), text(id, R.id.titleDate));
        click(id, R.id.previous);
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(dayOfMonth(1).getTime()), text(id, R.id.titleDate));
    }

    /** Placed before the app has saved any settings, the 4x4 widget marks no day as a payday. */
    @Test
    public void fourByFourMarksNoPaydayBeforeAnySettings() throws Exception {
        app.getSharedPreferences("MyPrefs", 0).edit().putInt("PrefsPattern4x4", pattern("Work")).commit();
        place(WidgetProvider4_4.class);
        assertEquals(Arrays.asList(), icons(dayOfMonth(21)));
    }

    /** A weekly payday that began before the spring clock change still falls every seventh day after it. */
    @Test
    public void fourByFourMarksAWeeklyPaydayAfterTheClockChange() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // a zone in summer time on the 15th of this month, whichever month the test runs in
            for (String id : new String[] {"Europe/London", "Australia/Sydney"}) {
                if (TimeZone.getTimeZone(id).inDaylightTime(dayOfMonth(15).getTime())) {
                    TimeZone.setDefault(TimeZone.getTimeZone(id));
                }
            }
            Calendar payday = dayOfMonth(15);
            payday.set(Calendar.HOUR_OF_DAY, 12);
            Calendar start = (Calendar) payday.clone();
            while (TimeZone.getDefault().inDaylightTime(start.getTime())) {
                start.add(Calendar.DAY_OF_MONTH, -7);
            }
            SettingsDao settings = new SettingsDao(app);
            settings.openDatabase();
            // the start date as the settings screen's date picker stores it, with its 0-based month
            settings.insertSettings(new Settings2("", 1, 1, 1, 1, 2, start.get(Calendar.YEAR) + "-" + start.get(Calendar.MONTH)
                    + "-" + start.get(Calendar.DAY_OF_MONTH), 1, 0, 0, 0, "ASC"));
            settings.close();
            app.getSharedPreferences("MyPrefs", 0).edit().putInt("PrefsPattern4x4", pattern("Work")).commit();

            place(WidgetProvider4_4.class);
            assertEquals(Arrays.asList(R.drawable.payday_new), icons(payday));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** When one of two placed widgets of a size is removed, the other keeps the chosen pattern's day or month and its arrows. */
    @Test
    public void removingOneOfTwoWidgetsLeavesTheOtherWorking() throws Exception {
        int work = pattern("Work");
        Calendar day = Calendar.getInstance();
        shift(work, day, "Early", "7:00", "15:00", "E");
        day.add(Calendar.DAY_OF_MONTH, 1);
        shift(work, day, "Late", "15:00", "23:00", "L");
        app.getSharedPreferences("MyPrefs", 0).edit().putInt("PrefsPattern4x1", work).putInt("PrefsPattern4x4", work).commit();
        int dayWidget = place(WidgetProvider4_1.class), monthWidget = place(WidgetProvider4_4.class);
        remove(place(WidgetProvider4_1.class), WidgetProvider4_1.class);
        remove(place(WidgetProvider4_4.class), WidgetProvider4_4.class);
        // the launcher builds the day widget again from what it was last sent, as when the phone turns
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(dayWidget);

        assertEquals("Early  (7:00 AM - 3:00 PM)", text(dayWidget, R.id.word_text));
        click(dayWidget, R.id.next);
        assertEquals("Late  (3:00 PM - 11:00 PM)", text(dayWidget, R.id.word_text));
        click(monthWidget, R.id.next);
        Calendar next = dayOfMonth(1);
        next.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("MMMM yyyy").format(next.getTime()), text(monthWidget, R.id.titleDate));
    }

    @Test
    public void sosWidgetOpensTheSosScreen() throws Exception {
        click(place(SOSWidget.class), R.id.sosBtn);
        assertEquals(SOSMainMenuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A note alarm reaching the receiver, and the note service, each post a notification that opens AddNote;
     * the service then stops, so that its next start creates it and posts again.
     */
    @Test
    public void noteAlarmAndServicePostNotificationsThatOpenAddNote() throws Exception {
        PendingIntent.getBroadcast(app, 0, new Intent(app, NotifyBroadcastReceiver.class), PendingIntent.FLAG_IMMUTABLE).send();
        idle();
        NotifyService service = Robolectric.buildService(NotifyService.class).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            notification.contentIntent.send();
            idle();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(AddNote.class.getName(), opened.getComponent().getClassName());
            assertTrue(opened.getBooleanExtra("fromNotification", false));
        }
    }

    /** The note alarm's notification goes on a channel that the app has made, which Android 8 and later require to show it. */
    @Test
    public void noteAlarmNotificationIsPostedOnAChannel() throws Exception {
        PendingIntent.getBroadcast(app, 0, new Intent(app, NotifyBroadcastReceiver.class), PendingIntent.FLAG_IMMUTABLE).send();
        idle();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(posted.getChannelId() != null && manager.getNotificationChannel(posted.getChannelId()) != null);
    }

    /** The launcher removing a placed widget: its provider hears that the widget was deleted. */
    private void remove(int widget, Class<? extends AppWidgetProvider> provider) {
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED, null, app, provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widget}));
        idle();
    }

    private int pattern(String name) {
        PatternDao patterns = new PatternDao(app);
        patterns.open();
        int id = (int) patterns.insertPattern(new Group(name));
        patterns.close();
        return id;
    }

    private void shift(int pattern, Calendar day, String name, String start, String end, String code) {
        DateDao dates = new DateDao(app);
        dates.open();
        dates.insert(new Shift(date(day), 1, "", pattern, start, end, 8, 0, 0, "", 0, code, "ic_launcher", "#3366CC", name, 0));
        dates.close();
    }

    private static Calendar dayOfMonth(int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        return c;
    }

    private String text(int widget, int view) {
        return ((TextView) widgets.getViewFor(widget).findViewById(view)).getText().toString();
    }

    private void click(int widget, int view) {
        widgets.getViewFor(widget).findViewById(view).performClick();
        idle();
    }

    /** The images drawn in a day's cell of the month the 4x4 widget last drew. */
    private static List<Integer> icons(Calendar day) throws Exception {
        List<Integer> icons = new ArrayList<>();
        for (ImageView image : find(cell(day), ImageView.class)) {
            if (image.getDrawable() != null) {
                icons.add(shadowOf(image.getDrawable()).getCreatedFromResId());
            }
        }
        return icons;
    }

    private static View cell(Calendar day) throws Exception {
        Field drawn = WidgetProvider4_4.class.getDeclaredField("calendarTable");
        drawn.setAccessible(true);
        View cell = ((TableLayout) drawn.get(null)).findViewWithTag(date(day));
        assertTrue("no cell for " + date(day), cell != null);
        return cell;
    }

    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
