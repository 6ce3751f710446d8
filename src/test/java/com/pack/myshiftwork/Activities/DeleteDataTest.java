/*
 * Deletes ranges of shifts and all of a pattern's notes through the settings hub's delete screen.
 * Each test opens a chooser from the hub and picks its row, fills the database directly, then
 * picks dates and confirms the dialog. Shifts and calendar events that remain are read back in
 * date order. One test switches the default time zone and restores it afterwards.
 */
package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;

import database.CalEventDao;
import database.DateDao;
import database.NoteDao;
import model.Label;
import model.Note;
import model.Period;
import model.Shift;

@RunWith(RobolectricTestRunner.class)
public class DeleteDataTest {

    /**
     * Taken once per test instance; the DAOs and the content resolver below use it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the range delete of the given kind (row of the chooser) from the settings hub. */
    /** Picks days of March 2024 as the range and confirms its delete. */
    private static void deleteRange(DeleteData delete, int from, int to) {
        // Month 2 is March here, months being counted from 0.
        pickDate(delete.findViewById(R.id.pickStartDate), 2024, 2, from);
        pickDate(delete.findViewById(R.id.pickEndDate), 2024, 2, to);
        delete.findViewById(R.id.buttonDelete).performClick();
        // Confirms the dialog that the delete button opens; no delete happens without this step.
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * The chooser row decides what is deleted: these tests use 0 for shift ranges and 1 for notes.
     */
    private DeleteData openDelete(int kind) throws Exception {
        PreferencesActivity hub = openSettings(SettingsScreens.start());
        hub.findViewById(R.id.deleteDateShifts).performClick();
        ListView kinds = next(ListForSelectionDeleteData.class).findViewById(R.id.listview);
        kinds.performItemClick(null, kind, kind);
        return next(DeleteData.class);
    }

    @Test
    public void aWeekOfShiftsIsDeletedWithTheirCalendarEvents() throws Exception {
        DeleteData delete = openDelete(0);
        long calendar = calendarSyncOn();
        CalEventDao links = new CalEventDao(app);
        // Nine days, 3 to 11, each get a shift and a calendar event linked to it, so the range 4
        // to 10 leaves one of each at both ends.
        for (int day = 3; day <= 11; day++) {
            long shift = SettingsScreens.shift("2024-3-" + day, "Day " + day);
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendar);
            event.put(CalendarContract.Events.TITLE, "Day " + day);
            // Each event moves on by 86,400,000 ms, one day, for each step of day, and spans
            // 28,800,000 ms, eight hours.
            event.put(CalendarContract.Events.DTSTART, 1709629200000L + day * 86400000L);
            event.put(CalendarContract.Events.DTEND, 1709658000000L + day * 86400000L);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
            long eventId = Long.parseLong(app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event).getLastPathSegment());
            links.open();
            // The link from the shift's row to its event is what lets the delete find and remove
            // the event along with the shift.
            links.insertEvent(new Period(shift, eventId));
            links.close();
        }

        deleteRange(delete, 4, 10);
        SettingsScreens.awaitFinish(delete);

        // Only the days just outside the range remain, in shifts and in calendar events alike.
        assertEquals(Arrays.asList("2024-3-3", "2024-3-11"), SettingsScreens.shiftDates());
        assertEquals(Arrays.asList("Day 3", "Day 11"), events("title"));
    }

    /** A range over the spring clock change, its last day an all-day shift, with the copy to the calendar on. */
    @Test
    public void aRangeOverTheClockChangeIsDeletedToItsAllDayLastDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The zone is set before the screen reads any dates, and restored in finally so that other
        // tests keep the default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Dublin"));
        try {
            DeleteData delete = openDelete(0);
            calendarSyncOn();
            SettingsScreens.shift("2024-3-30", "Day");
            DateDao dates = new DateDao(app);
            dates.open();
            // Made with times of "0" and the name "All day", this shift takes the last day of the
            // range, the day the clocks go forward.
            dates.insert(new Shift("2024-3-31", 1, "", 1, "0", "0", 0, 0, 0, "", 1, "", "", "", "All day", 0));
            dates.close();

            deleteRange(delete, 30, 31);
            SettingsScreens.awaitFinish(delete);

            // Both days are gone, so the range reaches through its all-day last day despite the
            // hour lost to the clock change.
            assertEquals(Collections.emptyList(), SettingsScreens.shiftDates());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void anEndDateBeforeTheStartIsRefused() throws Exception {
        DeleteData delete = openDelete(0);
        SettingsScreens.shift("2024-3-5", "Early");
        // An end before the start is refused with a toast. The shift on day 5, inside 4 to 10
        // either way round, must still be there.
        deleteRange(delete, 10, 4);

        assertEquals(app.getString(R.string.error_with_dates), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("2024-3-5"), SettingsScreens.shiftDates());
    }

    @Test
    public void deleteAllTakesOnlyThePatternsNotes() throws Exception {
        DeleteData delete = openDelete(1);
        NoteDao notes = new NoteDao(app);
        notes.open();
        // The third argument gives the note's pattern: 1 for "Dentist" and 2 for "Gym", so a
        // delete that ignores the pattern would take both.
        notes.insertNote(new Note("2024-3-5", "Dentist", 1, 0, "-256", "-16777216", new Label(1, "Work"), "0", "14"));
        notes.insertNote(new Note("2024-3-6", "Gym", 2, 0, "-256", "-16777216", new Label(1, "Work"), "0", "14"));
        notes.close();
        delete.findViewById(R.id.buttonDeleteAll).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);

        notes.open();
        assertEquals(0, notes.getNotesByPattern(1).size());
        // Pattern 2 keeps its note, so "delete all" only covers the pattern in use.
        assertEquals("Gym", notes.getNotesByPattern(2).get(0).getNotes());
        notes.close();
    }
}
