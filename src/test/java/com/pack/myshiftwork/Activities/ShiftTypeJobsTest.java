/*
 * Robolectric tests of the shift manager and its type editor, CreateShiftType. They check how
 * creating, editing, deleting and duplicating a type spreads to dated shifts and to events in the
 * device calendar. Each test starts from firstStart and seeds types with addType or TypeDao. Dated
 * shifts with calendar events come from shiftWithEvent and linkEvent, which tie a DateDao shift to
 * a CalendarContract event through a CalEventDao Period. Results are read back through types(),
 * DateDao, events() and the toasts. The paywall test checks the SubscriptionDialog and the visit
 * count.
 */
package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pack.myshiftwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import app.ads.AppPreferences;
import app.dialog.SubscriptionDialog;
import database.CalEventDao;
import database.DateDao;
import database.TypeDao;
import model.Pattern2;
import model.Period;
import model.Shift;

@RunWith(RobolectricTestRunner.class)
public class ShiftTypeJobsTest {

    @Before
    public void setUp() throws Exception {
        firstStart();
    }

    /** A shift of the type on a day, as the main calendar adds it, copied to the device calendar. */
    private static long shiftWithEvent(int type) {
        DateDao dates = new DateDao(app());
        dates.open();
        // The shift copies the name and times of the types the tests add. It sits on day(0, 5),
        // the day the later assertions read as the 5th of the current month.
        long shift = dates.insert(new Shift(day(0, 5), type, "", 1, "6:00 AM", "2:00 PM", 8.0, 0.0, 0,
                "", 1, "E", "ic_launcher", "#3366CC", "Early", -1));
        dates.close();
        // Every shift made here gets an event in calendar 1.
        linkEvent(shift, 1);
        return shift;
    }

    /** An "Early" event in the given device calendar, linked to the shift. */
    private static void linkEvent(long shift, long calendar) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendar);
        event.put(CalendarContract.Events.TITLE, "Early");
        // DTSTART and EVENT_TIMEZONE are fields the calendar provider requires for an insert. The
        // edit test finds this start of 1 rewritten to the shift's day and start time.
        event.put(CalendarContract.Events.DTSTART, 1L);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        Uri uri = app().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        CalEventDao links = new CalEventDao(app());
        links.open();
        // The last path segment of the returned URI is the new event's id, stored with the shift
        // id as a Period link.
        links.insertEvent(new Period(shift, Long.parseLong(uri.getLastPathSegment())));
        links.close();
    }

    private static List<Pattern2> types() {
        TypeDao types = new TypeDao(app());
        types.open();
        // The types findByPattern(1) returns. The tests read the first of them.
        List<Pattern2> all = types.findByPattern(1);
        types.close();
        return all;
    }

    @Test
    public void typeIsCreatedWithAPickedBackgroundAfterAnEmptyNameIsRefused() {
        ShiftManager manager = fromSettings(R.id.shiftManPref, ShiftManager.class);
        click(manager.findViewById(R.id.lineAdd));
        CreateShiftType create = next(CreateShiftType.class);

        // Create with the name still empty is refused with a toast.
        click(create.findViewById(R.id.buttonCreate));
        assertEquals(app().getString(R.string.type_name_cant_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.txtName)).setText("Early");
        // ambilwarna's colour picker opens on a touch; OK takes the colour it shows (white)
        create.findViewById(R.id.selectBgColor).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // OK on the colour dialog takes the colour it shows.
        answer(DialogInterface.BUTTON_POSITIVE);
        click(create.findViewById(R.id.buttonCreate));

        assertEquals(app().getString(R.string.type_created), ShadowToast.getTextOfLatestToast());
        Pattern2 created = types().get(0);
        // Expected values: name Early, background id -1, colour #ffffff held in the subtitle
        // field, and pattern 1.
        assertEquals("Early|-1|#ffffff|1", created.getName() + "|" + created.getBgId() + "|"
                + created.getSubtitle() + "|" + created.getPatternId());
    }

    @Test
    public void editedTypeRenamesItsShiftsAndTheirCalendarEvents() throws Exception {
        calendarSyncOn();
        int type = addType(1, "Early", "6:00 AM", "2:00 PM", 8);
        long shift = shiftWithEvent(type);

        click(rowMenu(fromSettings(R.id.shiftManPref, ShiftManager.class), 0).findViewById(R.id.lineApplyRotation));
        // The ';' in the new name checks the escaping asserted below.
        CreateShiftType edit = next(CreateShiftType.class);
        ((EditText) edit.findViewById(R.id.txtName)).setText("Late;2");
        click(edit.findViewById(R.id.buttonCreate));
        // "should the shifts of this type take the change?"
        answer(DialogInterface.BUTTON_POSITIVE);
        // Waits for the success toast that ends the update.
        awaitToast(app().getString(R.string.type_updated));

        // stored with ';' escaped, as a new type is, so the manager opens again and shows it plain
        assertEquals("Late~semicolon~2", types().get(0).getName());
        assertTrue(shows(row(fromSettings(R.id.shiftManPref, ShiftManager.class), 0), "Late;2"));
        DateDao dates = new DateDao(app());
        dates.open();
        Shift updated = dates.getById(shift);
        dates.close();
        // The shift takes the new stored name and keeps its type, its times and its 8.0 hours.
        assertEquals("Late~semicolon~2|" + type + "|6:00 AM|2:00 PM|8.0", updated.getName() + "|" + updated.getShiftType()
                + "|" + updated.getStartTime() + "|" + updated.getEndTime() + "|" + updated.getRegularHours());
        // events() returns each row's fields joined by '|'. The event title uses the plain name,
        // and its start comes from the shift: the 5th at 6:00.
        String[] event = events("title", "dtstart", "dtend").get(0).split("\\|");
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(Long.parseLong(event[1]));
        assertEquals("Late;2|5|6", event[0] + "|" + start.get(Calendar.DAY_OF_MONTH) + "|" + start.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void editedTypeKeepsEachEventOfItsShiftInItsOwnCalendar() throws Exception {
        long work = calendarSyncOn();
        long home = deviceCalendar();
        // Both calendars go into the CalendarIds entry of MyPrefs, separated by a comma.
        app().getSharedPreferences("MyPrefs", 0).edit().putString("CalendarIds", work + "," + home).commit();
        long shift = shiftWithEvent(addType(1, "Early", "6:00 AM", "2:00 PM", 8));
        // The shift now has two events: one in calendar 1 from shiftWithEvent and one in the home
        // calendar.
        linkEvent(shift, home);

        click(rowMenu(fromSettings(R.id.shiftManPref, ShiftManager.class), 0).findViewById(R.id.lineApplyRotation));
        CreateShiftType edit = next(CreateShiftType.class);
        ((EditText) edit.findViewById(R.id.txtName)).setText("Late");
        click(edit.findViewById(R.id.buttonCreate));
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitToast(app().getString(R.string.type_updated));

        // Both events are renamed, and each keeps its own calendar_id.
        assertEquals(Arrays.asList("Late|" + work, "Late|" + home), events("title", "calendar_id"));
    }

    @Test
    public void editedTypeKeepsItsTextColour() throws Exception {
        TypeDao types = new TypeDao(app());
        types.open();
        // The last constructor argument, Color.BLACK, is read back through getSortOrder after the
        // save.
        types.insert(new Pattern2("Early", "E", 0, -1, "6:00 AM", "2:00 PM", 8, 1, 1, 0, "ic_launcher", "#3366CC", Color.BLACK));
        types.close();

        click(rowMenu(fromSettings(R.id.shiftManPref, ShiftManager.class), 0).findViewById(R.id.lineApplyRotation));
        // Saves the editor without changing anything.
        click(next(CreateShiftType.class).findViewById(R.id.buttonCreate));
        awaitToast(app().getString(R.string.type_updated));
        assertEquals(Color.BLACK, types().get(0).getSortOrder());
    }

    @Test
    public void deletedTypeTakesItsShiftsAndCalendarEvents() throws Exception {
        calendarSyncOn();
        int type = addType(1, "Early", "6:00 AM", "2:00 PM", 8);
        int kept = addType(1, "Late", "2:00 PM", "10:00 PM", 8);
        shiftWithEvent(type);

        ShiftManager manager = fromSettings(R.id.shiftManPref, ShiftManager.class);
        // Tapping the row's first child starts the delete, and the first answer confirms it.
        click(row(manager, 0).getChildAt(0));
        answer(DialogInterface.BUTTON_POSITIVE);
        // "delete the shifts of this type too?"
        answer(DialogInterface.BUTTON_POSITIVE);
        awaitToast(app().getString(R.string.type_deleted));

        assertEquals(1, types().size());
        // Only the other type remains.
        assertEquals(kept, types().get(0).getRowId());
        DateDao dates = new DateDao(app());
        dates.open();
        assertEquals(Collections.emptyList(), dates.listAll());
        dates.close();
        assertEquals(Collections.emptyList(), events("title"));
        // The manager shows two children for each type, so halving the count gives one listed
        // type.
        assertEquals(1, ((ViewGroup) manager.findViewById(R.id.managerzone)).getChildCount() / 2);
    }

    @Test
    public void typeDuplicatedOntoAPickedDayBecomesADatedShiftInTheCalendars() throws Exception {
        calendarSyncOn();
        int type = addType(1, "Early", "6:00 AM", "2:00 PM", 8);
        DuplicateShiftDate duplicate = duplicateFirstTypeOnDay5();
        // The dated copy on the 5th is saved with the editor's create button.
        click(duplicate.findViewById(R.id.buttonCreate));
        awaitToast("Duplicate successfully!");

        Shift shift = lastDatedShift();
        assertEquals(day(0, 5) + "|Early|6:00 AM|2:00 PM|1", shift.getDate() + "|" + shift.getName()
                + "|" + shift.getStartTime() + "|" + shift.getEndTime() + "|" + shift.getPatternId());
        // the copy is a type of its own, and the main calendar, redrawn, shows it on that day
        assertNotEquals(type, shift.getShiftType());
        assertEquals(shift.getShiftType(), MyShiftWork.getShiftsByDate(day(0, 5), 1).get(0).getShiftType());
        // The expected event starts on the 5th of the current month at 6:00:00.000 local time and
        // ends 8 × 3,600,000 = 28,800,000 ms later, matching the type's 8 hours.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 5);
        day.set(Calendar.HOUR_OF_DAY, 6);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        assertEquals(Arrays.asList("Early|" + day.getTimeInMillis() + "|" + (day.getTimeInMillis() + 8 * 3600000L)),
                events("title", "dtstart", "dtend"));
    }

    @Test
    public void freeUserWithFourTypesGetsThePaywallInsteadOfTheEditor() {
        for (int i = 0; i < 4; i++) {
            // Four types of pattern 1 for a free user.
            addType(1, "T" + i, "6:00 AM", "2:00 PM", 8);
        }
        ShiftManager manager = fromSettings(R.id.shiftManPref, ShiftManager.class);
        click(manager.findViewById(R.id.lineAdd));
        // The add tap starts nothing and shows the SubscriptionDialog instead.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog);

        // a subscriber gets the editor, and no visit counts towards an interstitial there
        AppPreferences.getInstance(app()).setSubscribed(true);
        AppPreferences.getInstance(app()).setCount(0);
        click(manager.findViewById(R.id.lineAdd));
        next(CreateShiftType.class);
        // The count is still 0 after the editor opens.
        assertEquals(0, AppPreferences.getInstance(app()).getCount());
    }
}
