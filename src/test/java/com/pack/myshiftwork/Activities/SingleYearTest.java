/*
 * Stores holidays, a payday, notes and a dated shift for the year and shift pattern that the main
 * calendar selects. It then opens the year view through the date field's dialog and checks the
 * year's counts, its month grid and its shift list. Some rows fall in neighbouring years or
 * another pattern, so the expected counts show which rows the year view leaves out.
 */
package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import database.DateDao;
import database.HolidayDao;
import database.NoteDao;
import database.PaydayDao;
import model.DayEntry;
import model.Event;
import model.Label;
import model.Note;
import model.Shift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SingleYearTest {

    /**
     * The DAOs below write to the same application database that the screens read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The month title's view choice opens the year view, which counts the year's holidays, paydays and
     * the pattern's notes (not those of the neighbouring years' days that the grids show), and draws
     * twelve months and the year's shifts.
     */
    @Test
    public void yearShowsItsCountsAndTwelveMonths() throws Exception {
        // The year and pattern are static fields of the main calendar, read after the first start,
        // so the stored rows match what the year view will show.
        MyShiftWork main = firstStart();
        int year = MyShiftWork.selectedYear;
        int pattern = MyShiftWork.selectedPosition;
        HolidayDao holidays = new HolidayDao(app);
        holidays.open();
        // Two holidays fall in the year and one in the next year, so the expected holiday count is
        // 2.
        holidays.insertHoliday(new Event("New Year", 0, year + "-1-1", 1, 1));
        holidays.insertHoliday(new Event("Bank holiday", 0, year + "-5-6", 1, 0));
        holidays.insertHoliday(new Event("Later", 0, (year + 1) + "-6-2", 1, 0));
        holidays.close();
        PaydayDao paydays = new PaydayDao(app);
        paydays.open();
        // The one payday is stored for the selected pattern, so the expected payday count is 1.
        paydays.insertPayday(new DayEntry(year + "-3-8", pattern));
        paydays.close();
        NoteDao notes = new NoteDao(app);
        notes.open();
        // Two notes fall in the year on the selected pattern. The note on another pattern and the
        // two on the days just outside the year, 31 December before it and 1 January after it,
        // must not count, so the expected note count is 2.
        notes.insertNote(new Note(year + "-3-5", "Dentist", pattern, 0, "0", "0", new Label(0, ""), "", "16"));
        notes.insertNote(new Note(year + "-8-5", "Exam", pattern, 0, "0", "0", new Label(0, ""), "", "16"));
        notes.insertNote(new Note(year + "-8-5", "Other pattern", pattern + 1, 0, "0", "0", new Label(0, ""), "", "16"));
        notes.insertNote(new Note((year - 1) + "-12-31", "Last year", pattern, 0, "0", "0", new Label(0, ""), "", "16"));
        notes.insertNote(new Note((year + 1) + "-1-1", "Next year", pattern, 0, "0", "0", new Label(0, ""), "", "16"));
        notes.close();
        DateDao dates = new DateDao(app);
        dates.open();
        // The only dated shift falls on 7 March of the year, which gives the shift list one entry.
        dates.insert(new Shift(year + "-3-7", 3, "", pattern, "6:00 AM", "2:00 PM", 8.0, 0, 0, "", 1, "E",
                "star_blue", "#112233", "Early", -1));
        dates.close();

        // Tapping the date field opens a dialog, and its year-view switch asks for the SingleYear
        // screen.
        main.findViewById(R.id.dateField).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.switchYearview).performClick();
        SingleYear screen = next(SingleYear.class);
        // The month rows are added only after the looper runs, so the assertions wait until
        // mainLayout has at least one child.
        waitFor(() -> ((LinearLayout) screen.findViewById(R.id.mainLayout)).getChildCount() > 0);

        assertEquals("Holiday in " + year + " is 2", ((TextView) screen.findViewById(R.id.holidayTv)).getText().toString());
        assertEquals("Payday in " + year + " is 1", ((TextView) screen.findViewById(R.id.paydayTv)).getText().toString());
        assertEquals("Notes in " + year + " is 2", ((TextView) screen.findViewById(R.id.notesTv)).getText().toString());
        // six rows of two months, and the year's one shift with its divider
        assertEquals(6, ((LinearLayout) screen.findViewById(R.id.mainLayout)).getChildCount());
        // A month name taken from the middle of the year shows that the grid holds more than the
        // opening month.
        assertTrue(shows(screen.findViewById(R.id.mainLayout), "February"));
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.shiftLayout)).getChildCount());
    }
}
