/*
 * A single Robolectric test follows one note through its whole life. From the first-start
 * calendar, today's day dialog opens AddNote, where saving an empty note is refused. The test then
 * sets the text, favourite, font and label, saves, and reads the note back through NoteDao. The
 * note is reopened from the day's note list, shared, edited and saved again, and that second save
 * must update the same row rather than add a new one.
 */
package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pack.myshiftwork.R;

import java.util.Calendar;
import java.util.List;

import database.NoteDao;
import model.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddNoteTest {

    /**
     * The current test's application, used for string lookups and to open NoteDao.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The day menu's "add note" opens AddNote (an empty note is refused); the saved note shows in the
     * day's menu, which opens it again to edit and share.
     */
    @Test
    public void noteIsAddedToADayShownThereEditedAndShared() throws Exception {
        MyShiftWork main = firstStart();
        dayDialog(main, date(Calendar.getInstance())).findViewById(R.id.lineaddnote).performClick();
        AddNote add = next(AddNote.class);
        add.findViewById(R.id.saveNoteImv).performClick();
        assertEquals(app.getString(R.string.notes_empty), ShadowToast.getTextOfLatestToast());
        // A refused save leaves the screen open, so the same AddNote can be filled in below.
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.txtComments)).setText("Dentist; bring card");
        add.findViewById(R.id.savetofavorites).performClick();
        // the font panel shows one tile a font of the app's font folder
        add.findViewById(R.id.fontChangeLayout).performClick();
        ViewGroup fonts = add.findViewById(R.id.selectedThingsLw);
        // The test expects three font tiles; a tap on the second tile's first child picks a font.
        assertEquals(3, fonts.getChildCount());
        ((ViewGroup) fonts.getChildAt(1)).getChildAt(0).performClick();
        // the label picker seeds the five default labels; Done applies the one shown first
        add.findViewById(R.id.tagChangeLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.doneLabel).performClick();
        add.findViewById(R.id.saveNoteImv).performClick();
        waitFor(add::isFinishing);

        NoteDao dao = new NoteDao(app);
        dao.open();
        // Notes are looked up by the pattern that MyShiftWork currently has selected.
        List<Note> notes = dao.getNotesByPattern(MyShiftWork.selectedPosition);
        dao.close();
        assertEquals(1, notes.size());
        Note note = notes.get(0);
        // The fields are joined with ';', and the note's own semicolon is stored as "~semicolon~",
        // so the joined string stays unambiguous. The test also expects the label "Personal" and
        // the chosen font path in the title.
        assertEquals("Dentist~semicolon~ bring card;1;Personal;font/DejaVuSansMono.ttf", note.getNotes() + ";"
                + note.getShiftId() + ";" + note.getCategory().getName() + ";" + note.getTitle());

        LinearLayout dayNotes = dayDialog(main, date(Calendar.getInstance())).findViewById(R.id.linenotes);
        dayNotes.getChildAt(0).performClick();
        AddNote edit = next(AddNote.class);
        EditText text = edit.findViewById(R.id.txtComments);
        // The editor shows the text with the real semicolon back in place.
        assertEquals("Dentist; bring card", text.getText().toString());
        text.setText("Dentist at ten");
        edit.findViewById(R.id.shareNoteText).performClick();
        // Sharing starts a chooser whose EXTRA_INTENT holds the ACTION_SEND intent; its text
        // begins with the edited but not yet saved text and a newline.
        Intent send = shadowOf(edit).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Dentist at ten\n"));
        edit.findViewById(R.id.saveNoteImv).performClick();
        waitFor(edit::isFinishing);

        dao.open();
        assertEquals("Dentist at ten", dao.getNote(note.getRowId()).getNotes());
        // There is still one note for the pattern, so the edit replaced the row instead of adding
        // one.
        assertEquals(1, dao.getNotesByPattern(MyShiftWork.selectedPosition).size());
        dao.close();
    }
}
