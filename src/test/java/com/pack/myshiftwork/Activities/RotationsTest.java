/*
 * Exercises rotations of shift pattern 1. The tests create and fill a rotation day by day, edit
 * it, drop days whose shift type was deleted, apply it over a date range, continue it from its
 * saved position and refuse bad input. Each test seeds the database through small helpers that
 * open a DAO, make one call and close it, then drives the screens with clicks and the shift-type
 * picker. Results are read back from RotationDao, RotaDateDao, DateDao, the main calendar's cache
 * and the Android calendar provider. A rotation stores lastDate and lastNumDay, the cycle day that
 * comes after lastDate; Apply and Continue update both, and Continue starts from them.
 */
package com.pack.myshiftwork.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pack.myshiftwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import database.CalEventDao;
import database.DateDao;
import database.RotaDateDao;
import database.RotationDao;
import database.TypeDao;
import model.Rotation;
import model.RotationDay;
import model.Shift;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RotationsTest {

    /**
     * Ids of the three shift types made in setUp. The picker lists them in this order, so
     * positions 0, 1 and 2 pick Early, Late and Off.
     */
    private int early, late, off;
    /** The month on show in the main calendar. */
    private final Calendar today = Calendar.getInstance();
    /**
     * Read once when the test instance is built, so every picked date falls in the month on show.
     */
    private final int year = today.get(Calendar.YEAR), month = today.get(Calendar.MONTH);

    @Before
    public void setUp() throws Exception {
        firstStart();
        early = addType(1, "Early", "6:00", "14:00", 8);
        late = addType(1, "Late", "14:00", "22:00", 8);
        // Off runs 0:00 to 0:00 with zero hours, yet it is still applied and gets a calendar event
        // like the others.
        off = addType(1, "Off", "0:00", "0:00", 0);
    }

    /** A rotation of the main pattern with a shift type on some of its days; returns its id. */
    private static int rotation(String name, int days, String lastDate, int lastNumDay, int... types) {
        RotationDao rotations = new RotationDao(app());
        rotations.open();
        // The pattern is fixed at 1; lastDate and lastNumDay preset the saved cycle position that
        // Continue reads.
        int id = (int) rotations.insert(new Rotation(name, days, 1, lastDate, lastNumDay));
        rotations.close();
        RotaDateDao dates = new RotaDateDao(app());
        dates.open();
        // Only days given a type get a row, so rotation("Earlies", 3, "", 0, early, late) leaves
        // day 3 with none.
        for (int d = 0; d < types.length; d++) {
            dates.insert(new RotationDay(id, d + 1, types[d], 1));
        }
        dates.close();
        return id;
    }

    private static Rotation storedRotation(int id) {
        RotationDao rotations = new RotationDao(app());
        rotations.open();
        Rotation found = rotations.getById(id);
        rotations.close();
        return found;
    }

    private static RotationDay rotationDay(int rotation, int day) {
        RotaDateDao dates = new RotaDateDao(app());
        dates.open();
        RotationDay found = dates.getByRotationAndDay(rotation, day);
        dates.close();
        return found;
    }

    /** The type on a date of the main pattern, or -1. */
    private static int shiftOn(String date) {
        DateDao dao = new DateDao(app());
        dao.open();
        Shift shift = dao.findByDateAndPattern(date, 1);
        dao.close();
        return shift == null ? -1 : shift.getShiftType();
    }

    /** Picks item `position` in the shift-type picker that is showing, or clears the day. */
    private static void pick(int position) {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // A negative position presses the picker's clear line. Otherwise the list item is clicked
        // and idle lets the click's queued work run.
        if (position < 0) {
            click(picker.findViewById(R.id.lineclear));
        } else {
            ListView list = picker.findViewById(R.id.listview);
            list.performItemClick(null, position, position);
            idle();
        }
    }

    @Test
    public void rotationIsCreatedAndFilledOneTypePerDay() {
        // fromSettings opens the hub row rotaManPref and returns the RotationManager it started.
        RotationManager manager = fromSettings(R.id.rotaManPref, RotationManager.class);
        click(manager.findViewById(R.id.lineAdd));
        CreateRotation create = next(CreateRotation.class);
        ((EditText) create.findViewById(R.id.txtName)).setText("Earlies");
        ((EditText) create.findViewById(R.id.txtDays)).setText("3");
        click(create.findViewById(R.id.buttonCreate));
        FillRotation fill = next(FillRotation.class);

        ViewGroup zone = fill.findViewById(R.id.fillzone);
        for (int d = 0; d < 3; d++) {
            // Each day row's second child is its cell, and the first view inside that cell takes
            // the click that opens the picker.
            click(((ViewGroup) ((ViewGroup) zone.getChildAt(d)).getChildAt(1)).getChildAt(0));
            // pick(d) gives day 1 Early, day 2 Late and day 3 Off before day 3 is redone below.
            pick(d);
        }
        // day 3 cleared, then picked again through its emptied cell
        LinearLayout third = (LinearLayout) ((ViewGroup) zone.getChildAt(2)).getChildAt(1);
        click(third);
        pick(-1);
        click(third);
        pick(0);
        click(fill.findViewById(R.id.buttonCreate));

        RotationDao rotations = new RotationDao(app());
        rotations.open();
        List<String> all = rotations.getAllByPatternId(1);
        rotations.close();
        assertEquals(1, all.size());
        // Each stored rotation comes back as a semicolon-separated string: id, name, then day
        // count.
        String[] fields = all.get(0).split(";");
        assertEquals("Earlies", fields[1]);
        assertEquals("3", fields[2]);
        int id = Integer.parseInt(fields[0]);
        assertEquals(early, rotationDay(id, 1).getShiftType());
        assertEquals(late, rotationDay(id, 2).getShiftType());
        assertEquals(early, rotationDay(id, 3).getShiftType());
        // The manager list holds two views per rotation, so halving its children gives the
        // rotation count.
        assertEquals(1, ((ViewGroup) manager.findViewById(R.id.managerzone)).getChildCount() / 2);
    }

    @Test
    public void rotationNameAndDaysAreEdited() {
        // Three days but only two types: days 1 and 2 hold Early and Late, and day 3 starts empty.
        int id = rotation("Earlies", 3, "", 0, early, late);
        RotationManager manager = fromSettings(R.id.rotaManPref, RotationManager.class);
        click(rowMenu(manager, 0).findViewById(R.id.lineEditRotation));
        EditRotation edit = next(EditRotation.class);
        ((EditText) edit.findViewById(R.id.txtName)).setText("Mixed");
        ViewGroup zone = edit.findViewById(R.id.fillzone);
        // Day 2's cell itself is clicked and cleared, so its row should be gone after the update.
        click(((ViewGroup) zone.getChildAt(1)).getChildAt(1));
        pick(-1);
        click(((ViewGroup) ((ViewGroup) zone.getChildAt(2)).getChildAt(1)).getChildAt(0));
        // Position 2 is Off, which day 3 takes.
        pick(2);
        click(edit.findViewById(R.id.buttonUpdate));

        assertEquals("Mixed", storedRotation(id).getName());
        assertEquals(early, rotationDay(id, 1).getShiftType());
        // A cleared day has no stored row at all, so the lookup returns null.
        assertNull(rotationDay(id, 2));
        assertEquals(off, rotationDay(id, 3).getShiftType());
    }

    @Test
    public void rotationWithADeletedShiftTypeIsUpdated() {
        int gone = addType(1, "Gone", "6:00", "14:00", 8);
        // Day 2 points at a type that is deleted next, before the edit screen opens.
        int id = rotation("Earlies", 2, "", 0, early, gone);
        TypeDao types = new TypeDao(app());
        types.open();
        types.deleteTypeById(gone, false);
        types.close();
        RotationManager manager = fromSettings(R.id.rotaManPref, RotationManager.class);
        click(rowMenu(manager, 0).findViewById(R.id.lineEditRotation));
        EditRotation edit = next(EditRotation.class);
        // Saving without changes drops the day whose type no longer exists and keeps day 1.
        click(edit.findViewById(R.id.buttonUpdate));

        assertEquals(early, rotationDay(id, 1).getShiftType());
        assertNull(rotationDay(id, 2));
    }

    /** Applies the manager's first rotation from day {@code from} to day {@code to} of this month and waits for it. */
    private void applyFirstRotation(int from, int to) throws Exception {
        RotationManager manager = fromSettings(R.id.rotaManPref, RotationManager.class);
        click(rowMenu(manager, 0).findViewById(R.id.lineApplyRotation));
        ApplyRotation apply = next(ApplyRotation.class);
        // Start and end are days of the month held in year and month.
        pickDate(apply.findViewById(R.id.pickStartDate), year, month, from);
        pickDate(apply.findViewById(R.id.pickEndDate), year, month, to);
        click(apply.findViewById(R.id.buttonApply));
        waitFor(apply::isFinishing);
    }

    @Test
    public void rotationIsAppliedOverAWeekAndMirroredToTheCalendar() throws Exception {
        // A three-day cycle of Early, Late and Off with no saved position.
        int id = rotation("Cycle", 3, "", 0, early, late, off);
        // Turns on mirroring to the Android calendar so that applying also writes events.
        calendarSyncOn();

        // The end day is exclusive: 4 to 11 fills the seven days from the 4th to the 10th.
        applyFirstRotation(4, 11);

        // Cycle days 1, 2, 3, 1, 2, 3, 1 fall on the 4th through the 10th.
        int[] expected = {early, late, off, early, late, off, early};
        for (int d = 0; d < 7; d++) {
            assertEquals(day(0, 4 + d), expected[d], shiftOn(day(0, 4 + d)));
            // the main calendar, redrawn for the pattern, holds them for its day cells
            assertEquals(expected[d], MyShiftWork.getShiftsByDate(day(0, 4 + d), 1).get(0).getShiftType());
        }
        assertEquals(-1, shiftOn(day(0, 11)));
        Rotation progress = storedRotation(id);
        assertEquals(day(0, 10), progress.getLastDate());
        // The 10th was cycle day 1, so the saved next day is 2.
        assertEquals(2, progress.getLastNumDay());

        try (Cursor events = app().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.ALL_DAY}, null, null, "dtstart")) {
            // There is one event per applied day, Off included; ordered by dtstart, position 2 is
            // the 6th, which holds Off.
            assertEquals(7, events.getCount());
            events.moveToPosition(2);
            assertEquals("Off", events.getString(0));
        }
        CalEventDao links = new CalEventDao(app());
        links.open();
        // Each event has a matching link row in CalEventDao.
        assertEquals(7, links.getAllEventStrings().size());
        links.close();
    }

    @Test
    public void midnightAndAllDayTypesAreApplied() throws Exception {
        // These are 12-hour times, and "12:00 AM" must be read as midnight.
        int night = addType(1, "Night", "12:00 AM", "8:00 AM", 8);
        // Leave uses a bare 0 for both times and still produces an event.
        int leave = addType(1, "Leave", "0", "0", 0);
        rotation("Mixed", 3, "", 0, night, leave, early);
        calendarSyncOn();
        // Fills the 4th, 5th and 6th with Night, Leave and Early.
        applyFirstRotation(4, 7);

        assertEquals(early, shiftOn(day(0, 6)));
        // Local midnight at the start of the 4th, the day Night falls on.
        long midnight = new GregorianCalendar(year, month, 4).getTimeInMillis();
        List<String> events = events(CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART);
        // There are three events, one per day, and Night's comes first.
        assertEquals(3, events.size());
        // a shift from 12 AM starts at midnight, not at noon
        assertEquals("Night|" + midnight, events.get(0));
    }

    @Test
    public void rotationContinuesFromItsStoredCyclePosition() throws Exception {
        // A four-day cycle with only three typed days, saved as having reached the 10th with day 2
        // next.
        int id = rotation("Cycle", 4, day(0, 10), 2, early, late, off);
        RotationManager manager = fromSettings(R.id.rotaManPref, RotationManager.class);
        click(rowMenu(manager, 0).findViewById(R.id.lineContinueRotation));
        ContinueRotation next = next(ContinueRotation.class);
        pickDate(next.findViewById(R.id.pickEndDate), year, month, 14);
        click(next.findViewById(R.id.buttonApply));
        waitFor(next::isFinishing);

        // The 10th itself is not rewritten, because Continue starts on the day after lastDate.
        assertEquals(-1, shiftOn(day(0, 10)));
        assertEquals(late, shiftOn(day(0, 11)));
        assertEquals(off, shiftOn(day(0, 12)));
        // Cycle day 4 has no type, so the 13th stays empty, and the 14th is the exclusive end.
        assertEquals(-1, shiftOn(day(0, 13)));
        assertEquals(-1, shiftOn(day(0, 14)));
        assertEquals(late, MyShiftWork.getShiftsByDate(day(0, 11), 1).get(0).getShiftType());
        // where it stopped, on the cycle's empty 4th day: the next Continue starts the 14th on day 1
        Rotation progress = storedRotation(id);
        assertEquals(day(0, 13), progress.getLastDate());
        assertEquals(1, progress.getLastNumDay());
    }

    @Test
    public void aShiftTimeThatCannotBeReadStopsTheRotationWithAnError() throws Exception {
        // "6h" cannot be read as a time, so day 2 of this two-day cycle fails on the 5th.
        int unreadable = addType(1, "Unreadable", "6h", "14:00", 8);
        int id = rotation("Cycle", 2, "", 0, early, unreadable);
        // Started directly with the rotation id as a string extra, without going through the
        // manager.
        ApplyRotation apply = start(ApplyRotation.class,
                new Intent(app(), ApplyRotation.class).putExtra("rotaId", String.valueOf(id)).putExtra("edit", 1));
        pickDate(apply.findViewById(R.id.pickStartDate), year, month, 4);
        pickDate(apply.findViewById(R.id.pickEndDate), year, month, 8);
        click(apply.findViewById(R.id.buttonApply));

        // awaitToast waits for the generic error toast from the failed apply.
        awaitToast(app().getString(R.string.error));
        assertFalse(apply.isFinishing());
        // no progress is stored past the day that failed
        assertEquals(0, storedRotation(id).getLastNumDay());
    }

    @Test
    public void badRotationInputIsRefused() {
        CreateRotation create = start(CreateRotation.class, new Intent(app(), CreateRotation.class).putExtra("edit", 1));
        // Both fields are empty, and the name check comes first.
        click(create.findViewById(R.id.buttonCreate));
        assertEquals("The rotation name cannot be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.txtName)).setText("Earlies");
        click(create.findViewById(R.id.buttonCreate));
        assertEquals("The number of days cannot be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.txtDays)).setText("99999999999");
        click(create.findViewById(R.id.buttonCreate));
        assertFalse(create.isFinishing());

        int id = rotation("Cycle", 3, "", 0, early, late, off);
        ApplyRotation apply = start(ApplyRotation.class,
                new Intent(app(), ApplyRotation.class).putExtra("rotaId", String.valueOf(id)).putExtra("edit", 1));
        pickDate(apply.findViewById(R.id.pickStartDate), year, month, 9);
        // The end date comes before the start date.
        pickDate(apply.findViewById(R.id.pickEndDate), year, month, 4);
        click(apply.findViewById(R.id.buttonApply));
        assertEquals("The end date must be after the start date", ShadowToast.getTextOfLatestToast());
        // Neither end of the reversed range got a shift.
        assertEquals(-1, shiftOn(day(0, 4)));
        assertEquals(-1, shiftOn(day(0, 9)));
        RotationDao rotations = new RotationDao(app());
        rotations.open();
        // Only the rotation inserted by the helper exists, so none of the refused CreateRotation
        // attempts stored one.
        assertEquals(1, rotations.getAllByPatternId(1).size());
        rotations.close();
    }
}
