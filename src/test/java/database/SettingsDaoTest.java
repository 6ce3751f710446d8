/*
 * Inserts one settings row through SettingsDao, edits two fields on the copy read back, and saves
 * it under id 1. It then reads the row again to check all twelve fields. This DAO opens with
 * openDatabase rather than open.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import model.Settings2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsDaoTest {

    @Test
    public void settingsRowOneIsWrittenAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        SettingsDao dao = new SettingsDao(context);
        dao.openDatabase();
        // A fresh database has no row 1, so the lookup gives null.
        assertNull(dao.getSettings(1));
        // email, week start, time format, date format, pattern, payday on, payday, period, sync,
        // currency, week numbers, shift order
        dao.insertSettings(new Settings2("a@b.example", 2, 1, 3, 4, 1, "2024-3-1", 2, 0, 5, 1, "ASC"));
        Settings2 read = dao.getSettings(1);
        read.setTimeFormat(2);
        read.setPayDay("2024-3-15");
        dao.updateSettings(1, read);
        Settings2 s = dao.getSettings(1);
        dao.close();

        // Only the time format (1 to 2) and the pay day changed, so the other ten values must
        // survive the update unchanged.
        assertEquals("a@b.example;2;2;3;4;1;2024-3-15;2;0;5;1;ASC", s.getDefaultEmail() + ";" + s.getStartOfWeek()
                + ";" + s.getTimeFormat() + ";" + s.getDateFormat() + ";" + s.getDefaultPattern() + ";"
                + s.getPayDayEnabled() + ";" + s.getPayDay() + ";" + s.getPayDayPeriod() + ";" + s.getSync()
                + ";" + s.getCurrencySymbol() + ";" + s.getShowWeekNumbers() + ";" + s.getShiftOrder());
    }
}
