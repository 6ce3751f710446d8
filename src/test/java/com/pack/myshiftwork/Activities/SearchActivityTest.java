/*
 * One Robolectric test of SearchActivity. It seeds notes, holidays, dated shifts and shift types
 * through their DAOs, then opens the search from its settings entry. The word is typed and run
 * with the Done action. The result count is read from the RecyclerView's adapter, a kind is picked
 * in the filter dialog, and the holiday row's tap is checked through the EditHoliday intent it
 * starts.
 */
package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.pack.myshiftwork.R;

import database.DateDao;
import database.HolidayDao;
import database.NoteDao;
import database.TypeDao;
import model.Event;
import model.Label;
import model.Note;
import model.Pattern2;
import model.Shift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** One word finds a note, a holiday, a dated shift and a shift type; the filter keeps the holiday, which opens. */
    @Test
    public void wordIsFoundInEveryKindFilteredAndOpened() throws Exception {
        firstStart();
        NoteDao notes = new NoteDao(app);
        notes.open();
        // Only this first note contains the word, so the second note stays out of the results.
        notes.insertNote(new Note("2024-3-5", "Gym with Ann", 1, 0, "0", "0", new Label(0, ""), "", "16"));
        notes.insertNote(new Note("2024-3-6", "Dentist", 1, 0, "0", "0", new Label(0, ""), "", "16"));
        notes.close();
        HolidayDao holidays = new HolidayDao(app);
        holidays.open();
        // The holiday's row id is kept to compare with the extra the opened screen receives.
        long holiday = holidays.insertHoliday(new Event("Gym closed", 0, "2024-4-1", 1, 0));
        holidays.close();
        DateDao dates = new DateDao(app);
        dates.open();
        // The shift's name, "Gym shift", is the dated-shift match among the four results.
        dates.insert(new Shift("2024-3-7", 3, "", 1, "6:00 AM", "2:00 PM", 8.0, 0, 0, "", 1, "G", "star_blue",
                "#112233", "Gym shift", -1));
        dates.close();
        TypeDao types = new TypeDao(app);
        types.open();
        types.insert(new Pattern2("Gym class", "C", 0, -1, "6:00 PM", "7:00 PM", 1.0, 1, 1, 0, "star_blue", "#112233", -1));
        // This type differs from the one above only in the argument after the hours, 2 instead of
        // 1. It is the one match on the word that the count below leaves out: four of the six
        // seeded rows are found.
        types.insert(new Pattern2("Gym elsewhere", "C", 0, -1, "6:00 PM", "7:00 PM", 1.0, 2, 1, 0, "star_blue", "#112233", -1));
        types.close();

        SearchActivity screen = fromSettings(R.id.searchManPref, SearchActivity.class);
        EditText word = screen.findViewById(R.id.searchEdt);
        // Lower-case "gym" still finds entries written "Gym", so the match ignores case.
        word.setText("gym");
        // The Done action on the field runs the search.
        word.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RecyclerView results = screen.findViewById(R.id.searchRcv);
        assertEquals(4, results.getAdapter().getItemCount());

        screen.findViewById(R.id.filterLayout).performClick();
        ListView kinds = ShadowDialog.getLatestDialog().findViewById(R.id.labelListView);
        // Row 2 of the filter dialog leaves one result.
        shadowOf(kinds).performItemClick(2);
        assertEquals(1, results.getAdapter().getItemCount());

        // Measuring and laying out the list makes it create view holders. Without that,
        // findViewHolderForAdapterPosition returns null.
        results.measure(0, 0);
        results.layout(0, 0, 1000, 2000);
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.searchHolidayLayout).performClick();
        Intent open = started(EditHoliday.class);
        // The id arrives as a String extra, so the long is turned into a String with "" + for the
        // comparison.
        assertEquals("" + holiday, open.getStringExtra("idHoliday"));
    }
}
