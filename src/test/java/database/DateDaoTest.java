/*
 * Checks DateDao against a Robolectric application context. The first test stores two shifts on
 * one date, in patterns 2 and 3. It expects the single-day lookup and the quoted-list month lookup
 * to return only the pattern 2 row, with all its fields. After reopening, a date without a row
 * must give null. The second test builds a version 4 dates.db through olderDatabase before the DAO
 * opens it, so the lookup must succeed on an upgraded schema.
 */
package database;

import static com.pack.myshiftwork.AppTests.olderDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.List;

import model.Shift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateDaoTest {

    @Test
    public void shiftStoredForDateIsReadBackByDateAndPattern() {
        Context context = RuntimeEnvironment.getApplication();
        DateDao dao = new DateDao(context);
        dao.open();
        // as MyShiftWork stores a shift of type 7 in pattern 2, and one of another pattern that day
        long id = dao.insert(new Shift("2024-3-5", 7, "cover", 2, "6:00 AM", "2:00 PM", 8.0, 1.5, 30,
                "Ann", 4, "E", "star_blue", "#112233", "Early", -65536));
        // This shift has the same date but is in pattern 3, so it must be filtered out. The month
        // size of 1 and the matching row id both check this.
        dao.insert(new Shift("2024-3-5", 9, "", 3, "1:00 PM", "9:00 PM", 8.0, 0, 0, "", 1, "L", "moon", "bg", "Late", 0));

        Shift day = dao.findByDateAndPattern("2024-3-5", 2);
        // the month view asks for a list of quoted dates
        List<Shift> month = dao.getByDates("\"2024-3-4\",\"2024-3-5\"", 2);
        dao.close();

        assertEquals(1, month.size());
        for (Shift s : new Shift[]{day, month.get(0)}) {
            assertEquals(id, s.getRowId());
            assertEquals(7, s.getShiftType());
            assertEquals(2, s.getPatternId());
            // Joining thirteen getters into one string pins each column's mapping. The values 8.0
            // and 1.5 show that the hours stay doubles, and -65536 is the last constructor
            // argument read back as rotation.
            assertEquals("cover;6:00 AM;2:00 PM;8.0;1.5;30;Ann;4;E;star_blue;#112233;Early;-65536",
                    s.getComments() + ";" + s.getStartTime() + ";" + s.getEndTime() + ";" + s.getRegularHours()
                            + ";" + s.getOvertimeHours() + ";" + s.getBreakMinutes() + ";" + s.getTradeName()
                            + ";" + s.getPosition() + ";" + s.getLocation() + ";" + s.getDepartment()
                            + ";" + s.getColorCode() + ";" + s.getName() + ";" + s.getRotation());
        }
        dao.open();
        // A date with no row in pattern 2 yields null, not an empty Shift.
        assertNull(dao.findByDateAndPattern("2024-3-6", 2));
        dao.close();
    }

    /** A version 4 dates.db, before CharColor, flag and Has_never_sync, is upgraded and its shift read by the calendar's lookup. */
    @Test
    public void shiftOfAVersion4DatabaseIsReadAfterUpgrade() {
        Context context = RuntimeEnvironment.getApplication();
        olderDatabase("dates.db", 4, "CREATE TABLE table_dates (_id INTEGER PRIMARY KEY AUTOINCREMENT, Date TEXT NOT NULL, "
                        + "ShiftType INTEGER NOT NULL, Comments TEXT NULL, PatternId INTEGER NULL, StartTime TEXT NOT NULL, "
                        + "EndTime TEXT NOT NULL, Length DOUBLE NOT NULL, Gain DOUBLE NOT NULL, Reminder INTEGER NOT NULL, "
                        + "TradeName TEXT NULL, CategoryId INTEGER NOT NULL, CharId TEXT NULL, IconName TEXT NOT NULL, "
                        + "BgName TEXT NULL, Name TEXT NOT NULL);",
                "INSERT INTO table_dates (Date, ShiftType, Comments, PatternId, StartTime, EndTime, Length, Gain, "
                        + "Reminder, TradeName, CategoryId, CharId, IconName, BgName, Name) VALUES ('2024-3-5', 7, '', 2, "
                        + "'6:00 AM', '2:00 PM', 8, 0, 0, '', 4, 'E', 'star_blue', '#112233', 'Early')");

        DateDao dao = new DateDao(context);
        dao.open();
        Shift day = dao.findByDateAndPattern("2024-3-5", 2);
        dao.close();
        // The version 4 row had no rotation column, so after the upgrade getRotation is expected
        // to report -1.
        assertEquals("Early;7;-1", day.getName() + ";" + day.getShiftType() + ";" + day.getRotation());
    }
}
