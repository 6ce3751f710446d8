package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Collections;

import model.DayEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaydayDaoTest {

    /** The calendar's payday toggle: set when absent, cleared when present; synced removals are logged. */
    @Test
    public void paydayTogglesAndSyncedRemovalIsRecorded() {
        Context context = RuntimeEnvironment.getApplication();
        PaydayDao dao = new PaydayDao(context);
        dao.open();
        assertNull(dao.getPaydayByDateAndPattern("2024-3-8", 1));
        dao.insertPayday(new DayEntry("2024-3-8", 1));
        DayEntry existing = dao.getPaydayByDateAndPattern("2024-3-8", 1);
        assertNotNull(existing);
        assertNull(dao.getPaydayByDateAndPattern("2024-3-8", 2));

        // the uploader marks it synced; clearing it afterwards must be sent as a deletion
        dao.markPaydaysSynced(dao.getPaydayStringsByFlag(0));
        dao.deletePaydayById(existing.getRowId(), true);
        assertNull(dao.getPaydayByDateAndPattern("2024-3-8", 1));

        // a payday never synced leaves no deletion behind
        long unsynced = dao.insertPayday(new DayEntry("2024-3-9", 1));
        dao.deletePaydayById(unsynced, true);

        assertEquals(Collections.singletonList(existing.getRowId() + ";TABLE_PAYDAYS"), dao.listDeleted());
        dao.close();
    }
}
