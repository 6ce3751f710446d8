/*
 * Stores five notes straight through NoteDao, then opens NotesManager and presses its create
 * button; with five notes already stored, that press shows a SubscriptionDialog. The dialog's
 * purchase link starts SubscriptionActivity, and the test launches it from that exact intent to
 * check which plan sections stay hidden.
 */
package com.pack.myshiftwork.Activities;

import android.content.Context;
import android.content.Intent;

import com.pack.myshiftwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.SubscriptionDialog;
import database.NoteDao;
import model.Label;
import model.Note;

import static com.pack.myshiftwork.AppTests.open;
import static com.pack.myshiftwork.AppTests.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaywallTest {

    @Test
    public void aFreeUsersFifthNoteOpensThePaywallAndItsSubscriptionScreen() {
        Context context = RuntimeEnvironment.getApplication();
        NoteDao notes = new NoteDao(context);
        notes.open();
        // The rows are written and the DAO closed before NotesManager is created, with dates
        // 2024-3-1 through 2024-3-5.
        for (int day = 1; day <= 5; day++) {
            notes.insertNote(new Note("2024-3-" + day, "Note " + day, 1, 0, "-1", "-16777216",
                    new Label(1, "General"), "serif", "14"));
        }
        notes.close();

        NotesManager manager = open(NotesManager.class);
        manager.findViewById(R.id.createNotes).performClick();

        // getLatestDialog returns the most recent dialog Robolectric recorded, so this checks that
        // the create press itself raised the paywall.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.purchase_now_tv).performClick();
        Intent next = shadowOf(manager).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        // Starting from the captured intent keeps any extras the paywall put on it.
        SubscriptionActivity plans = start(SubscriptionActivity.class, next);
        // isShown is false when the view or any ancestor is not visible, so hiding at either level
        // passes.
        assertFalse(plans.findViewById(R.id.headerMonthCompleteTv).isShown());
        assertFalse(plans.findViewById(R.id.lifeTimeSubscriptionLayout).isShown());
    }
}
