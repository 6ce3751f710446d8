/*
 * Tests NoteDao's labels and notes. A note saved with a label is found within pattern 2 both by a
 * quoted date list and by its label, with the label's id and name restored, while a label without
 * notes finds nothing. The second test seeds six labels and expects deleteUnusedLabels to remove
 * none of them.
 */
package database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.List;

import model.Label;
import model.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteDaoTest {

    @Test
    public void noteKeepsItsLabelAndIsFoundByDateAndByLabel() {
        Context context = RuntimeEnvironment.getApplication();
        NoteDao dao = new NoteDao(context);
        dao.open();
        long labelId = dao.insertLabel(new Label("Work"));
        long otherId = dao.insertLabel(new Label("School"));
        // as AddNote saves it: date, text, pattern, favourite, colours, label, font, size
        dao.insertNote(new Note("2024-3-5", "Dentist", 2, 1, "-256", "-16777216",
                new Label(labelId, "Work"), "serif", "14"));

        List<Note> byDate = dao.getNotesByDatesIn("\"2024-3-5\",\"2024-3-6\"", 2);
        List<Note> byLabel = dao.getNotesByLabel(new Label(labelId, "Work"), 2);
        // School has no notes, so this query must come back empty.
        List<Note> byOther = dao.getNotesByLabel(new Label(otherId, "School"), 2);
        dao.close();

        assertEquals(1, byDate.size());
        Note note = byDate.get(0);
        // The getters differ from the saved meaning. The favourite value 1 comes back through
        // getShiftId, the two colours through getStartTime and getEndTime, and font and size
        // through getTitle and getSummary.
        assertEquals("Dentist;1;-256;-16777216;serif;14", note.getNotes() + ";" + note.getShiftId() + ";"
                + note.getStartTime() + ";" + note.getEndTime() + ";" + note.getTitle() + ";" + note.getSummary());
        // The label is rebuilt from storage with the id that insertLabel returned.
        assertEquals(labelId, note.getCategory().getRowId());
        assertEquals("Work", note.getCategory().getName());
        assertEquals(1, byLabel.size());
        assertEquals(0, byOther.size());
    }

    @Test
    public void labelMadeHereIsKeptByTheCleanupOfSyncedLabels() {
        NoteDao dao = new NoteDao(RuntimeEnvironment.getApplication());
        dao.open();
        // the five default labels that the first start seeds (ids 1 to 5), then the user's own
        for (String name : new String[]{"Personal", "Work", "To Do", "School", "Hospital", "Night shifts"}) {
            dao.insertLabel(new Label(name));
        }
        // never sent, so it is neither removed nor recorded as deleted
        assertEquals(0, dao.deleteUnusedLabels());
        dao.close();
    }
}
