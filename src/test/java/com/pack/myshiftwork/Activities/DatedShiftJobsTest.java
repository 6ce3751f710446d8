package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pack.myshiftwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import database.CalEventDao;
import database.DateDao;
import database.TypeDao;
import model.Shift;

@RunWith(RobolectricTestRunner.class)
public class DatedShiftJobsTest {

    @Test
    public void eventOfADayIsCopiedToTheCalendarWithAReminderAndEditedThere() throws Exception {
        MyShiftWork main = firstStart();
        calendarSyncOn();
        String day = day(0, 5);
        Dialog dialog = dayDialog(main, day);
        click(dialog.findViewById(R.id.lineaddevent));
        CreateEvent create = next(CreateEvent.class);
        click(create.findViewById(R.id.buttonCreate));
        assertEquals(app().getString(R.string.event_name_cant_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.txtName)).setText("Dentist");
        ((CheckBox) create.findViewById(R.id.alarmreminder)).setChecked(true);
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
        assertEquals(day + "|Dentist|1|Dentist", shift.getDate() + "|" + shift.getName() + "|"
                + shift.getPatternId() + "|" + typeName);
        // the main calendar, redrawn, holds it for the day's cell
        assertEquals("Dentist", MyShiftWork.getShiftsByDate(day, 1).get(0).getName());
        String event = events("title", "dtstart", "dtend").get(0);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(Long.parseLong(event.split("\\|")[1]));
        assertEquals("Dentist|5", event.split("\\|")[0] + "|" + start.get(Calendar.DAY_OF_MONTH));
        try (Cursor reminders = app().getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                new String[]{CalendarContract.Reminders.MINUTES}, null, null, null)) {
            assertEquals(1, reminders.getCount());
        }
        CalEventDao links = new CalEventDao(app());
        links.open();
        assertEquals(1, links.getEventsByShiftDate(shift.getRowId()).size());
        links.close();

        // the day's dialog again, "Edit Event" on the shift's row
        tap(dayDialog(main, day), "Edit Event");
        CreateEvent edit = next(CreateEvent.class);
        assertEquals("Dentist", ((EditText) edit.findViewById(R.id.txtName)).getText().toString());
        ((EditText) edit.findViewById(R.id.txtName)).setText("Dentist 2");
        click(edit.findViewById(R.id.buttonCreate));
        awaitToast(app().getString(R.string.event_updated));

        dates.open();
        assertEquals("Dentist 2", dates.getById(shift.getRowId()).getName());
        dates.close();
        // the same calendar event now carries the new name, at the same minute
        String[] before = event.split("\\|");
        String[] after = events("title", "dtstart", "dtend").get(0).split("\\|");
        assertEquals(Arrays.asList("Dentist 2", Long.parseLong(before[1]) / 60000, before[2]),
                Arrays.asList(after[0], Long.parseLong(after[1]) / 60000, after[2]));
        assertEquals(1, events("title").size());
    }
}
