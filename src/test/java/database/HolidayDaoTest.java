/*
 * Covers HolidayDao's date queries and its upgrade. The first test saves three holidays and reads
 * a three-date quoted list with getByDateList. It reads the recurring holidays with getMapByDates,
 * keyed by month-day suffixes. It then deletes the found row by id and checks that the list query
 * no longer returns it. The second test seeds a version 2 holidays.db and expects its row to
 * survive opening.
 */
package database;

import static com.pack.myshiftwork.AppTests.olderDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.List;
import java.util.Map;

import model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HolidayDaoTest {

    /** The month view and the range delete read holidays for a list of quoted dates. */
    @Test
    public void holidaysOfADateRangeAndRecurringOnes() {
        Context context = RuntimeEnvironment.getApplication();
        HolidayDao dao = new HolidayDao(context);
        dao.open();
        // as CreateHoliday saves them: name, type, date, show, recurring
        dao.insertHoliday(new Event("Fair", 0, "2024-3-5", 1, 0));
        dao.insertHoliday(new Event("Later", 0, "2024-3-20", 1, 0));
        // Its 2020 year matches no listed date, so only the recurring lookup, which is expected to
        // match regardless of year, can find it.
        dao.insertHoliday(new Event("Christmas", 0, "2020-12-25", 2, 1));

        List<Event> range = dao.getByDateList("\"2024-3-4\",\"2024-3-5\",\"2024-3-6\"");
        // The map is keyed by the given suffixes. Fair sits on -3-5 but is not recurring, so that
        // key maps to null.
        Map<String, Event> recurring = dao.getMapByDates("-3-5,-12-25");
        assertEquals(1, range.size());
        Event fair = range.get(0);
        // The fourth constructor value, show, comes back through getDuration.
        assertEquals("Fair;2024-3-5;0;1;0", fair.getName() + ";" + fair.getDate() + ";" + fair.getType() + ";"
                + fair.getDuration() + ";" + fair.getRecurring());
        assertNull(recurring.get("-3-5"));
        Event christmas = recurring.get("-12-25");
        assertEquals("Christmas;2020-12-25;2;1", christmas.getName() + ";" + christmas.getDate() + ";"
                + christmas.getDuration() + ";" + christmas.getRecurring());

        // DeleteData removes what the range holds
        dao.deleteById(fair.getRowId(), true);
        assertEquals(0, dao.getByDateList("\"2024-3-5\"").size());
        dao.close();
    }

    /** A version 2 holidays.db, which has Flag but not yet Recurring, keeps its holidays when the app opens it. */
    @Test
    public void holidaysOfAVersion2DatabaseAreKeptOnUpgrade() {
        Context context = RuntimeEnvironment.getApplication();
        olderDatabase("holidays.db", 2, "CREATE TABLE table_holidays (_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT NOT NULL, "
                        + "Type INTEGER NOT NULL, Date TEXT NOT NULL, Show INTEGER NOT NULL DEFAULT 1, Flag INTEGER NOT NULL DEFAULT 0);",
                "INSERT INTO table_holidays (Name, Type, Date, Show, Flag) VALUES ('Fair', 0, '2024-3-5', 1, 1)");

        HolidayDao dao = new HolidayDao(context);
        dao.open();
        List<Event> kept = dao.getByDateList("\"2024-3-5\"");
        dao.close();
        assertEquals(1, kept.size());
        // Recurring is expected to be 0 although the old row had Flag 1, so the old Flag value is
        // not read as Recurring.
        assertEquals("Fair;0", kept.get(0).getName() + ";" + kept.get(0).getRecurring());
    }
}
