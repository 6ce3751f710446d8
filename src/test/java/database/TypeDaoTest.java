/*
 * Inserts a shift type and replaces it through update with edited values. It then checks the type
 * through getById and in the semicolon-separated row that listByPattern(2) returns.
 */
package database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import model.Pattern2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TypeDaoTest {

    @Test
    public void updatedTypeIsReadBackAndListedForItsPattern() {
        Context context = RuntimeEnvironment.getApplication();
        TypeDao dao = new TypeDao(context);
        dao.open();
        long id = dao.insert(new Pattern2("Early", "E", 0, -1, "6:00 AM", "2:00 PM", 8.0, 2, 1, 0.5,
                "star_blue", "#112233", -1));
        // CreateShiftType edits the type: new name, times, category and colours
        Pattern2 edited = new Pattern2("Day", "D", 0, -1, "8:00 AM", "4:00 PM", 8.0, 2, 5, 1.0,
                "sun", "#445566", -16777216);
        // update reports one changed row for the id that insert returned.
        assertEquals(1, dao.update(id, edited));

        Pattern2 type = dao.getById(id);
        String row = dao.listByPattern(2).get(0);
        dao.close();

        // Some getters differ from the edited meaning. getHours gives the tenth argument, 1.0,
        // rather than 8.0; getComments gives the icon and getSubtitle the colour.
        assertEquals("Day;D;8:00 AM;4:00 PM;5;1.0;sun;#445566;-16777216", type.getName() + ";"
                + type.getDescription() + ";" + type.getStartTime() + ";" + type.getEndTime() + ";"
                + type.getCategoryId() + ";" + type.getHours() + ";" + type.getComments() + ";"
                + type.getSubtitle() + ";" + type.getSortOrder());
        // MyShiftWork's type list reads the category at field 9 and the background at field 12
        String[] fields = row.split(";");
        // With an id of 3, the row would begin 3;Day and carry 5 at index 9, so the field order
        // must not shift.
        assertEquals(id + ";Day;5;#445566", fields[0] + ";" + fields[1] + ";" + fields[9] + ";" + fields[12]);
    }
}
