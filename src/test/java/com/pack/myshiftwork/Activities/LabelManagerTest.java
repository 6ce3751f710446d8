/*
 * Drives the label manager screen, opened from settings after a first start, and checks both the
 * on-screen list and the labels stored through NoteDao. The add dialog is read from Robolectric's
 * latest shown dialog. One dialog serves two tries: a refused default name, then an accepted new
 * one.
 */
package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.pack.myshiftwork.R;

import database.NoteDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LabelManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Lists the labels and adds one; a default label's name is refused. */
    @Test
    public void labelIsAddedAndADefaultNameRefused() throws Exception {
        // Needed first, because the seeding it does gives the list its starting count and makes
        // "Work" a default name to refuse.
        firstStart();

        LabelManager screen = fromSettings(R.id.labelManPref, LabelManager.class);
        ListView list = screen.findViewById(R.id.labelRecv);
        // the five default labels that the first start seeds
        assertEquals(5, list.getAdapter().getCount());

        // createLabel opens the add dialog, which ShadowDialog.getLatestDialog then returns as the
        // most recently shown dialog.
        screen.findViewById(R.id.createLabel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.labelEdt);
        name.setText("Work");
        dialog.findViewById(R.id.labelAddL).performClick();
        assertEquals("Choose different name of label, other than default", ShadowToast.getTextOfLatestToast());
        // The second attempt reuses the same dialog's field and add button, so the refusal above
        // must leave that dialog usable.
        name.setText("Night shifts");
        dialog.findViewById(R.id.labelAddL).performClick();

        // Six entries after the accepted add, so the adapter reflects the new row without
        // reopening the screen.
        assertEquals(6, list.getAdapter().getCount());
        NoteDao dao = new NoteDao(app);
        dao.open();
        // get(5) is the sixth label, after the five defaults, so this check depends on
        // getAllLabels returning rows in insertion order.
        assertEquals("Night shifts", dao.getAllLabels().get(5).getName());
        dao.close();
    }
}
