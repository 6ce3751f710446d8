/*
 * Tests the holiday manager and its editors against the HolidayDao table and the device calendar
 * provider. stored() reads the rows back as the ';'-separated strings that getAllHolidayStrings
 * returns, and part picks out name, date, show and recurring. Holidays are created through the day
 * menu and CreateHoliday, changed or deleted through a card in the manager's RecyclerView and
 * EditHoliday, and imported through the sync button after two confirmations. Calendar permissions
 * are granted before the manager opens, since the import reads the calendar provider. Dates in the
 * table carry no zero padding, while pickDate takes zero-based months.
 */
package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.pack.myshiftwork.R;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import database.HolidayDao;
import model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HolidaysTest {

    /**
     * The Robolectric application, used for permissions, the DAO and the content resolver
     * throughout.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The holiday manager, opened from the settings hub with the calendar permissions granted. */
    private ManageHolidaysActivity manager() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // fromSettings opens the settings hub entry and returns the holiday manager screen it
        // leads to.
        return fromSettings(R.id.ManageHolidaysPrefScreen, ManageHolidaysActivity.class);
    }

    /**
     * Opens and closes its own DAO on each call, so every read sees the rows the screens have
     * written since the last read.
     */
    private List<String> stored() {
        HolidayDao dao = new HolidayDao(app);
        dao.open();
        List<String> rows = dao.getAllHolidayStrings();
        dao.close();
        return rows;
    }

    /**
     * The day menu opens the holiday manager, whose create button opens CreateHoliday: one day, then a
     * range saved as one row a day.
     */
    @Test
    public void oneDayAndARangeAreCreated() throws Exception {
        MyShiftWork main = firstStart();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The day dialog for today. Its add-holiday line leads to the manager, not straight to an
        // editor.
        dayDialog(main, date(Calendar.getInstance())).findViewById(R.id.lineaddholiday).performClick();
        ManageHolidaysActivity manager = next(ManageHolidaysActivity.class);
        manager.findViewById(R.id.create_holiday).performClick();
        CreateHoliday single = next(CreateHoliday.class);
        ((EditText) single.findViewById(R.id.txtName)).setText("Founders; Day");
        pickDate(single.findViewById(R.id.txtDate), 2024, 2, 5);
        single.findViewById(R.id.buttonSave).performClick();
        waitFor(single::isFinishing);
        // substring(2) drops the id and its separator, which only holds while the id has one
        // digit. The semicolon in the name is stored escaped so it cannot split the row, followed
        // by type 0, the date, show 1 and recurring 0.
        assertEquals("Founders~semicolon~ Day;0;2024-3-5;1;0", stored().get(0).substring(2));

        manager.findViewById(R.id.create_holiday).performClick();
        CreateHoliday range = next(CreateHoliday.class);
        ((Spinner) range.findViewById(R.id.selectDateCategory)).setSelection(1);
        ((EditText) range.findViewById(R.id.txtName)).setText("Christmas");
        // Ticking both boxes gives rows with show 2 and recurring 1, as the asserts below expect.
        range.findViewById(R.id.showHoliday1).performClick();
        range.findViewById(R.id.recurring).performClick();
        // Month 11 is zero-based. Days 24 to 27 inclusive give four rows, which with the single
        // day makes five.
        pickDate(range.findViewById(R.id.txtStartDate), 2024, 11, 24);
        pickDate(range.findViewById(R.id.txtEndDate), 2024, 11, 27);
        range.findViewById(R.id.buttonSave).performClick();
        waitFor(range::isFinishing);

        List<String> rows = stored();
        assertEquals(5, rows.size());
        // Rows 1 and 4 hold the range's first and last days, so the range is stored in day order
        // after the single holiday.
        assertEquals("Christmas;2024-12-24;2;1", part(rows.get(1)));
        assertEquals("Christmas;2024-12-27;2;1", part(rows.get(4)));
        // onResume is called by hand so that the list reloads from the table and shows all five
        // rows.
        manager.onResume();
        assertEquals(5, ((RecyclerView) manager.findViewById(R.id.holidayRcw)).getAdapter().getItemCount());
    }

    /** name;date;show;recurring of a "_id;Name;Type;Date;Show;Recurring" row */
    private static String part(String row) {
        // Fields 1, 3, 4 and 5 are name, date, show and recurring. The id at 0 and the type at 2
        // are left out, so the asserts do not depend on ids.
        String[] f = row.split(";");
        return f[1] + ";" + f[3] + ";" + f[4] + ";" + f[5];
    }

    /** The manager lists and searches the holidays; a card opens EditHoliday, which saves and deletes. */
    @Test
    public void holidayIsFoundEditedAndDeleted() throws Exception {
        firstStart();
        HolidayDao dao = new HolidayDao(app);
        dao.open();
        // as CreateHoliday saves them: name, type, date, show, recurring
        dao.insertHoliday(new Event("New Year", 0, "2024-1-1", 1, 1));
        dao.insertHoliday(new Event("Bank holiday", 0, "2024-5-6", 1, 0));
        dao.close();

        ManageHolidaysActivity manager = manager();
        RecyclerView list = manager.findViewById(R.id.holidayRcw);
        assertEquals(2, list.getAdapter().getItemCount());
        ((EditText) manager.findViewById(R.id.searchHolidayEdt)).setText("bank");
        // The search ignores case: "bank" keeps Bank holiday and drops New Year.
        assertEquals(1, list.getAdapter().getItemCount());

        // The RecyclerView is measured and laid out by hand so that a view holder exists for
        // position 0 to be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The started intent is kept so the editor can be opened twice, once to save and once to
        // delete.
        Intent open = started(EditHoliday.class);
        EditHoliday edit = start(EditHoliday.class, open);
        EditText name = edit.findViewById(R.id.txtName);
        assertEquals("Bank holiday", name.getText().toString());
        // a save refused for the empty name with the box ticked, then the box cleared again
        edit.findViewById(R.id.recurring).performClick();
        name.setText("");
        edit.findViewById(R.id.buttonSave).performClick();
        // Clearing the box again means the stored row keeps recurring 0 after the second save.
        edit.findViewById(R.id.recurring).performClick();
        name.setText("May bank holiday");
        edit.findViewById(R.id.buttonSave).performClick();
        waitFor(edit::isFinishing);
        // The edited row stays second, after New Year, and keeps its date and show value.
        assertEquals("May bank holiday;2024-5-6;1;0", part(stored().get(1)));

        EditHoliday delete = start(EditHoliday.class, open);
        delete.findViewById(R.id.buttonDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming the delete finishes the editor straight away, leaving only New Year in the
        // table.
        assertTrue(delete.isFinishing());
        assertEquals(1, stored().size());
    }

    /** "Sync" reads the device calendars whose name holds "holiday"; answering yes clears the old holidays first. */
    @Test
    public void holidaysAreImportedFromTheDeviceHolidayCalendar() throws Exception {
        firstStart();
        HolidayDao dao = new HolidayDao(app);
        dao.open();
        dao.insertHoliday(new Event("Old", 0, "2023-1-1", 1, 0));
        dao.close();
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Holidays in Ireland");
        // 700 is CalendarContract's owner access level. The same values under another name then
        // make the Work calendar.
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700);
        Uri holidays = app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        Uri work = app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        addEvent(holidays, "St Patrick's Day", 2025, 2, 17);
        addEvent(work, "Team meeting", 2025, 2, 18);

        ManageHolidaysActivity manager = manager();
        manager.findViewById(R.id.sync_calendar).performClick();
        // Both positive answers are needed; the Old row being gone afterwards shows that the
        // clearing ran before the import.
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_POSITIVE);

        List<String> rows = stored();
        // Only the calendar whose name holds "holiday" is read. The meeting in Work is skipped and
        // Old has been cleared, which leaves one row with show 1 and recurring 0.
        assertEquals(1, rows.size());
        assertEquals("St Patrick's Day;2025-3-17;1;0", part(rows.get(0)));
        assertEquals(1, ((RecyclerView) manager.findViewById(R.id.holidayRcw)).getAdapter().getItemCount());
    }

    /** With the clearing answered yes, each of two holiday calendars keeps its holidays. */
    @Test
    public void twoHolidayCalendarsAreBothImported() throws Exception {
        firstStart();
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Holidays in Ireland");
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700);
        // The calendar id comes from the URI the insert returns, and addEvent reads it from that
        // URI's last segment.
        addEvent(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar), "St Patrick's Day", 2025, 2, 17);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Holidays in France");
        addEvent(app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar), "Bastille Day", 2025, 6, 14);

        manager().findViewById(R.id.sync_calendar).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        answer(DialogInterface.BUTTON_POSITIVE);

        // Two rows means the clearing did not wipe the first calendar's import while the second
        // calendar was read.
        assertEquals(2, stored().size());
    }

    /**
     * Inserts an event at 10:00 local time on the given zero-based month, in the calendar whose id
     * is the last path segment of the given URI.
     */
    private void addEvent(Uri calendar, String title, int year, int month, int day) {
        Calendar start = Calendar.getInstance();
        start.set(year, month, day, 10, 0, 0);
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, Long.parseLong(calendar.getLastPathSegment()));
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        app.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
    }
}
