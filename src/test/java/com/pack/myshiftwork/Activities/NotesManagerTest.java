/*
 * Checks NotesManager, opened from settings after firstStart, against notes written straight into
 * the database through NoteDao. The first test covers several steps: the list showing only the
 * active pattern's notes, filtering by label through the label dialog, switching from grid to list
 * and storing that choice, and opening or creating a note in AddNote. The second deletes a note
 * with two quick taps and checks that searching does not bring it back. Each DAO is closed after
 * its inserts, before the screen reads the rows.
 */
package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pack.myshiftwork.R;

import app.ads.LoginPreferences;
import database.NoteDao;
import java.util.List;

import model.Label;
import model.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotesManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Lists the pattern's notes, filters by label, switches from the grid to the list, opens a note and starts a new one. */
    @Test
    public void notesAreListedFilteredOpenedAndAdded() throws Exception {
        firstStart();
        NoteDao dao = new NoteDao(app);
        dao.open();
        // the default labels that the first start seeds
        List<Label> labels = dao.getAllLabels();
        int workAt = 0;
        // Scans for the seeded Work label. If it is missing, get throws IndexOutOfBoundsException
        // and the test fails here.
        while (!labels.get(workAt).getName().equals("Work")) {
            workAt++;
        }
        long work = labels.get(workAt).getRowId();
        // as AddNote saves them: date, text, pattern, favourite, colours, label, font, size
        dao.insertNote(new Note("2024-3-5", "Payslip", 1, 0, "0", "0", new Label(work, "Work"), "", "16"));
        // Label(0, "") gives a note with no label.
        dao.insertNote(new Note("2024-3-6", "Exam", 1, 1, "0", "0", new Label(0, ""), "", "16"));
        dao.insertNote(new Note("2024-3-7", "Rota meeting", 1, 0, "0", "0", new Label(work, "Work"), "", "16"));
        dao.insertNote(new Note("2024-3-7", "Other pattern", 2, 0, "0", "0", new Label(0, ""), "", "16"));
        dao.close();

        NotesManager screen = fromSettings(R.id.notesManPref, NotesManager.class);
        RecyclerView list = screen.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);

        screen.findViewById(R.id.noteByLabelLayout).performClick();
        ListView labelList = ShadowDialog.getLatestDialog().findViewById(R.id.labelListView);
        // position 0 is "All Notes", then the labels in table order
        shadowOf(labelList).performItemClick(workAt + 1);
        // Only the two Work notes, Payslip and Rota meeting, remain.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(" ( Work )", ((android.widget.TextView) screen.findViewById(R.id.labelName)).getText().toString());

        screen.findViewById(R.id.showNotesGridOrListLayout).performClick();
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        // The list choice is saved in LoginPreferences, not only applied to the RecyclerView.
        assertTrue(LoginPreferences.getInstance(app).getNoteView());

        // Without a measure and layout pass the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = started(AddNote.class);
        // The first row is expected to be Payslip, dated 2024-3-5, the earlier of the two Work
        // notes.
        assertEquals("2024-3-5", open.getStringExtra("date"));

        screen.findViewById(R.id.createNotes).performClick();
        Intent add = started(AddNote.class);
        // An idNote of "-1" opens AddNote for a new note rather than an existing one.
        assertEquals("-1", add.getStringExtra("idNote"));
    }

    /** A note deleted with a quick double tap on its icon stays out of the list when the list is searched. */
    @Test
    public void deletedNoteStaysOutOfTheSearch() throws Exception {
        firstStart();
        NoteDao dao = new NoteDao(app);
        dao.open();
        dao.insertNote(new Note("2024-3-5", "Payslip", 1, 0, "0", "0", new Label(0, ""), "", "16"));
        dao.insertNote(new Note("2024-3-6", "Exam", 1, 0, "0", "0", new Label(0, ""), "", "16"));
        dao.close();

        NotesManager screen = fromSettings(R.id.notesManPref, NotesManager.class);
        RecyclerView list = screen.findViewById(R.id.listview);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        String deleted = ((TextView) row.findViewById(R.id.notesText)).getText().toString();
        // Both clicks go to the same row view, so the second tap arrives while that row is still
        // bound to the deleted note.
        row.findViewById(R.id.notesDeleteImv).performClick();
        row.findViewById(R.id.notesDeleteImv).performClick();  // before the list is laid out again
        // A count of 1 rather than 0 shows that the second tap did not delete the other note.
        assertEquals(1, list.getAdapter().getItemCount());

        // Searching for the deleted note's text must find nothing, so the search works on data
        // that no longer holds it.
        type(screen, R.id.searchNotesEdt, deleted);
        assertEquals(0, list.getAdapter().getItemCount());
        type(screen, R.id.searchNotesEdt, "");
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
