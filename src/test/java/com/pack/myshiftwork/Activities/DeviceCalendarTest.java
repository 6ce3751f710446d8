/*
 * Drives a subscriber's live-sync screens under Robolectric. The tests store shifts, create device
 * calendars, and then either copy the shifts into the chosen calendars through
 * CalendarSyncActivity or remove events through DeleteGoogleCalendarEvent. Every test enters
 * through openSync. openSync starts the main screen before it sets the subscription flag and opens
 * the settings hub, so the sync entry is reached as a subscriber. Results are read back in two
 * places: as columns of the stored calendar events through events(...), and as link rows in the
 * app's own table through CalEventDao, keyed by the id that SettingsScreens.shift returns.
 */
package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.CalendarContract;
import android.widget.ListView;

import com.pack.myshiftwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import app.ads.AppPreferences;
import app.util2.CalendarHelper;
import database.CalEventDao;
import database.DateDao;
import model.Shift;

@RunWith(RobolectricTestRunner.class)
public class DeviceCalendarTest {

    /**
     * The Robolectric application, shared by the DAOs, the preference lookups and the content
     * resolver in every test of this class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The live-sync screen of a subscriber, opened from the settings hub. */
    private DataSynchronizationActivity openSync() throws Exception {
        MyShiftWork main = SettingsScreens.start();
        // The flag is written after the main screen exists and before the hub is opened, so the
        // sync entry is reached with the subscription already on.
        AppPreferences.getInstance(app).setSubscribed(true);
        openSettings(main).findViewById(R.id.syncSettingPrefScreen).performClick();
        return next(DataSynchronizationActivity.class);
    }

    @Test
    public void aChosenCalendarGetsThePatternsShiftsLinkedInCalevents() throws Exception {
        DataSynchronizationActivity sync = openSync();
        // The returned id is the key that getEventsByShiftDate takes further down, so each shift's
        // links can be counted.
        long early = SettingsScreens.shift("2024-3-5", "Early");
        long late = SettingsScreens.shift("2024-3-6", "Late");
        // Two device calendars are created, and both rows are ticked below, so every shift is
        // expected once in each calendar.
        long work = deviceCalendar();
        long home = deviceCalendar();
        sync.findViewById(R.id.SettingsSyncScreen).performClick();
        CalendarSyncActivity copy = next(CalendarSyncActivity.class);
        ListView calendars = copy.findViewById(R.id.listView);
        calendars.getAdapter().getView(0, null, calendars).findViewById(R.id.checkBox).performClick();
        calendars.getAdapter().getView(1, null, calendars).findViewById(R.id.checkBox).performClick();
        copy.findViewById(R.id.synchronizeNowLL).performClick();
        // Confirms the dialog raised by the sync button. awaitFinish then holds the test until the
        // copy screen has finished, so the provider is read only after the copy is done.
        answer(DialogInterface.BUTTON_POSITIVE);
        SettingsScreens.awaitFinish(copy);

        // each chosen calendar gets each shift once
        assertEquals(Arrays.asList("Early|" + work, "Early|" + home, "Late|" + work, "Late|" + home), events("title", "calendar_id"));
        // Two shifts in two calendars give four events. Each shift should have one link row per
        // calendar, hence the count of 2 for each.
        CalEventDao links = new CalEventDao(app);
        links.open();
        assertEquals(2, links.getEventsByShiftDate(early).size());
        assertEquals(2, links.getEventsByShiftDate(late).size());
        links.close();
    }

    @Test
    public void aShiftFromMidnightIsCopiedAtMidnightAndTheCopyEnds() throws Exception {
        DataSynchronizationActivity sync = openSync();
        DateDao dates = new DateDao(app);
        dates.open();
        // The Night shift starts at 12:30 AM. That time must become 00:30 of the same day, not
        // 12:30 in the afternoon.
        dates.insert(new Shift("2024-3-5", 1, "", 1, "12:30 AM", "8:30 AM", 8, 0, 0, "", 1, "", "", "", "Night", 0));
        dates.close();
        deviceCalendar();
        sync.findViewById(R.id.SettingsSyncScreen).performClick();
        CalendarSyncActivity copy = next(CalendarSyncActivity.class);
        ListView calendars = copy.findViewById(R.id.listView);
        calendars.getAdapter().getView(0, null, calendars).findViewById(R.id.checkBox).performClick();
        copy.findViewById(R.id.synchronizeNowLL).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        SettingsScreens.awaitFinish(copy);

        // GregorianCalendar months are zero-based, so month 2 with hour 0 and minute 30 is the
        // expected start in the default time zone. The single event's dtstart is compared as its
        // millisecond string.
        assertEquals(Collections.singletonList("" + new GregorianCalendar(2024, 2, 5, 0, 30).getTimeInMillis()), events("dtstart"));
        // a later visit shows the copy as not running
        CalendarHelper.init(app);
        // A true result here would mean the finished copy had left its running state set.
        assertFalse(CalendarHelper.isSyncRunning());
    }

    @Test
    public void eventsLyingInARangeAreDeleted() throws Exception {
        DataSynchronizationActivity sync = openSync();
        long calendar = deviceCalendar();
        // Four events, on days 3 to 6 and each from 14:00 to 22:00 in the default time zone, are
        // inserted straight into the provider rather than through the app.
        for (int day = 3; day <= 6; day++) {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendar);
            event.put(CalendarContract.Events.TITLE, "Day " + day);
            event.put(CalendarContract.Events.DTSTART, new GregorianCalendar(2024, 2, day, 14, 0).getTimeInMillis());
            event.put(CalendarContract.Events.DTEND, new GregorianCalendar(2024, 2, day, 22, 0).getTimeInMillis());
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        }
        sync.findViewById(R.id.deleteEventGoogleCalendar).performClick();
        DeleteGoogleCalendarEvent delete = next(DeleteGoogleCalendarEvent.class);
        // The range runs from day 4 to day 6 of zero-based month 2. The events of days 4, 5 and 6
        // lie inside it, so only the day 3 event should survive.
        pickDate(delete.findViewById(R.id.pickStartDate), 2024, 2, 4);
        pickDate(delete.findViewById(R.id.pickEndDate), 2024, 2, 6);
        delete.findViewById(R.id.buttonDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        SettingsScreens.awaitFinish(delete);
        // an event counts when it lies wholly within the first to the last day
        assertEquals(Arrays.asList("Day 3"), events("title"));

        // The delete screen finished after the first delete, so it is opened again to try the
        // delete-all path.
        sync.findViewById(R.id.deleteEventGoogleCalendar).performClick();
        delete = next(DeleteGoogleCalendarEvent.class);
        delete.findViewById(R.id.buttonDeleteAll).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        SettingsScreens.awaitFinish(delete);
        // Delete-all removes the one remaining event, leaving no titles at all.
        assertEquals(Collections.emptyList(), events("title"));
    }
}
