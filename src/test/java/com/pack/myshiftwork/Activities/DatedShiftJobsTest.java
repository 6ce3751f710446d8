/*
 * Tests that create, edit and duplicate dated shifts from the main calendar, checking the shifts
 * stored in the database and their copies in the device calendar provider. Each test starts the
 * app fresh, turns calendar sync on, and then works through the day dialog, the event form and the
 * duplicate form. Times are set through the time picker that each field opens, in the 12-hour
 * format the first start leaves. Stored shifts, calendar events, reminders and shift-to-event
 * links are then read back and compared as joined strings.
 */
package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pack.myshiftwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import database.CalEventDao;
import database.DateDao;
import database.TypeDao;
import model.Shift;

/**
 * Expected values are joined with "|" and compared in one assertion, so a failure shows every
 * field at once.
 */
@RunWith(RobolectricTestRunner.class)
public class DatedShiftJobsTest {

    /** Picks a time of day in the time dialog that the view opens. */
    private static void pickTime(View opener, int hourOfDay, int minute) {
        click(opener);
        // The field's click shows the picker, so the latest dialog is taken to be that picker.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hourOfDay, minute);
        click(picker.getButton(TimePickerDialog.BUTTON_POSITIVE));
    }

    @Test
    public void eventOfADayIsCopiedToTheCalendarWithAReminderAndEditedThere() throws Exception {
        // Sync is turned on before the day dialog opens, so the created event is also written to
        // the calendar.
        MyShiftWork main = firstStart();
        calendarSyncOn();
        String day = day(0, 5);
        Dialog dialog = dayDialog(main, day);
        click(dialog.findViewById(R.id.lineaddevent));
        CreateEvent create = next(CreateEvent.class);
        click(create.findViewById(R.id.buttonCreate));
        // Saving with an empty name is refused with a toast, and the form stays open for the next
        // step.
        assertEquals(app().getString(R.string.event_name_cant_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.txtName)).setText("Dentist; 2nd");
        ((CheckBox) create.findViewById(R.id.alarmreminder)).setChecked(true);
        // 12-hour times, as the first start leaves them: 7:00 PM to 11:30 PM
        pickTime(create.findViewById(R.id.txtStartTime), 19, 0);
        // 19:00 to 23:30 gives a duration of 270 minutes, the last field of the expected string
        // below.
        pickTime(create.findViewById(R.id.txtEndTime), 23, 30);
        click(create.findViewById(R.id.buttonCreate));
        awaitToast(app().getString(R.string.event_created));

        DateDao dates = new DateDao(app());
        dates.open();
        Shift shift = dates.getLast();
        dates.close();
        TypeDao types = new TypeDao(app());
        types.open();
        String typeName = types.getById(shift.getShiftType()).getName();
        types.close();
        // The semicolon is stored as "~semicolon~", as the assertion shows; the calendar copy
        // below keeps the name as written. The new type carries the same stored name, and the
        // shift sits on pattern 1.
        assertEquals(day + "|Dentist~semicolon~ 2nd|1|Dentist~semicolon~ 2nd", shift.getDate() + "|"
                + shift.getName() + "|" + shift.getPatternId() + "|" + typeName);
        // the main calendar, redrawn, holds it for the day's cell
        assertEquals("Dentist~semicolon~ 2nd", MyShiftWork.getShiftsByDate(day, 1).get(0).getName());
        // Event rows come back as the requested columns joined with "|": title, then start and end
        // in milliseconds.
        String event = events("title", "dtstart", "dtend").get(0);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(Long.parseLong(event.split("\\|")[1]));
        assertEquals("Dentist; 2nd|5|19:0|270", event.split("\\|")[0] + "|" + start.get(Calendar.DAY_OF_MONTH)
                + "|" + start.get(Calendar.HOUR_OF_DAY) + ":" + start.get(Calendar.MINUTE) + "|"
                + (Long.parseLong(event.split("\\|")[2]) - start.getTimeInMillis()) / 60000);
        try (Cursor reminders = app().getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                new String[]{CalendarContract.Reminders.MINUTES}, null, null, null)) {
            // Ticking the alarm box writes exactly one reminder row.
            assertEquals(1, reminders.getCount());
        }
        CalEventDao links = new CalEventDao(app());
        links.open();
        // The link table ties the shift's row id to its calendar event, which the edit below
        // relies on to find that event.
        assertEquals(1, links.getEventsByShiftDate(shift.getRowId()).size());
        links.close();

        // the day's dialog again, "Edit Event" on the shift's row
        tap(dayDialog(main, day), "Edit Event");
        // The edit form shows the name with the semicolon restored, not in its stored form.
        CreateEvent edit = next(CreateEvent.class);
        assertEquals("Dentist; 2nd", ((EditText) edit.findViewById(R.id.txtName)).getText().toString());
        ((EditText) edit.findViewById(R.id.txtName)).setText("Dentist 2");
        click(edit.findViewById(R.id.buttonCreate));
        awaitToast(app().getString(R.string.event_updated));

        dates.open();
        // it keeps its reminder
        assertEquals("Dentist 2|1", dates.getById(shift.getRowId()).getName() + "|"
                + dates.getById(shift.getRowId()).getBreakMinutes());
        dates.close();
        // the same calendar event now carries the new name, at the same minute
        String[] before = event.split("\\|");
        String[] after = events("title", "dtstart", "dtend").get(0).split("\\|");
        // Starts are compared to the minute, by dividing by 60000, while ends are compared as
        // exact strings; one event in total shows the edit updated the old event instead of adding
        // another.
        assertEquals(Arrays.asList("Dentist 2", Long.parseLong(before[1]) / 60000, before[2]),
                Arrays.asList(after[0], Long.parseLong(after[1]) / 60000, after[2]));
        assertEquals(1, events("title").size());
    }

    @Test
    public void editedEventKeepsEachCopyInItsOwnCalendar() throws Exception {
        MyShiftWork main = firstStart();
        long work = calendarSyncOn();
        long home = deviceCalendar();
        // Two calendars are listed under the "CalendarIds" key of the "MyPrefs" preferences, so
        // each created event is copied into both of them.
        app().getSharedPreferences("MyPrefs", 0).edit().putString("CalendarIds", work + "," + home).commit();
        String day = day(0, 5);
        click(dayDialog(main, day).findViewById(R.id.lineaddevent));
        CreateEvent create = next(CreateEvent.class);
        ((EditText) create.findViewById(R.id.txtName)).setText("Dentist");
        click(create.findViewById(R.id.buttonCreate));
        awaitToast(app().getString(R.string.event_created));

        tap(dayDialog(main, day), "Edit Event");
        click(next(CreateEvent.class).findViewById(R.id.buttonCreate));
        awaitToast(app().getString(R.string.event_updated));
        // The expected list holds one calendar id per calendar, so the edit leaves exactly one
        // copy in each and never merges or moves them.
        assertEquals(Arrays.asList("" + work, "" + home), events("calendar_id"));
    }

    /** A type duplicated onto a day with night times picked (12-hour): the copy ends the next morning. */
    @Test
    public void typeDuplicatedWithPickedNightTimesEndsTheNextMorning() throws Exception {
        firstStart();
        calendarSyncOn();
        addType(1, "Early", "6:00 AM", "2:00 PM", 8);
        DuplicateShiftDate duplicate = duplicateFirstTypeOnDay5();
        // Picking 22:00 as the start and 06:00 as the end makes the end fall before the start
        // within the day, so the copy has to run into the next morning.
        pickTime(duplicate.findViewById(R.id.txtStartTime), 22, 0);
        pickTime(duplicate.findViewById(R.id.txtEndTime), 6, 0);
        click(duplicate.findViewById(R.id.buttonCreate));
        awaitToast("Duplicate successfully!");

        Shift shift = lastDatedShift();
        // The times are kept in 12-hour text, and the eight regular hours come from the span
        // across midnight.
        assertEquals("10:00 PM|6:00 AM|8.0", shift.getStartTime() + "|" + shift.getEndTime() + "|" + shift.getRegularHours());
        String[] event = events("dtstart", "dtend").get(0).split("\\|");
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(Long.parseLong(event[0]));
        // The event starts on day 5 at hour 22 and lasts 480 minutes, eight hours into day 6.
        assertEquals("5|22|480", start.get(Calendar.DAY_OF_MONTH) + "|" + start.get(Calendar.HOUR_OF_DAY) + "|"
                + (Long.parseLong(event[1]) - start.getTimeInMillis()) / 60000);
    }
}
