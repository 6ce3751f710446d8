/*
 * Tests pattern management: creating, renaming, making a pattern the default, deleting it,
 * importing shift types and rotations from another pattern, and the paywall for free users. Each
 * test starts from firstStart, which the assertions show leaves one pattern, "1;Main pattern".
 * Screens are reached from settings and driven with click and answer. Results are read back
 * through the DAOs, each opened and closed around its use. The active pattern is also checked in
 * the static fields MyShiftWork.selectedPosition and PatternManager.activePatternId, so the
 * database and that in-memory state must agree.
 */
package com.pack.myshiftwork.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.pack.myshiftwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import app.ads.AppPreferences;
import app.dialog.SubscriptionDialog;
import database.DateDao;
import database.PatternDao;
import database.RotaDateDao;
import database.RotationDao;
import database.TypeDao;
import model.Rotation;
import model.RotationDay;
import model.Shift;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PatternsTest {

    @Before
    public void setUp() throws Exception {
        firstStart();
    }

    /**
     * Reads every pattern as an "id;name" string, closing the DAO before returning.
     */
    private static List<String> patterns() {
        PatternDao dao = new PatternDao(app());
        dao.open();
        List<String> all = dao.getAllPatterns();
        dao.close();
        return all;
    }

    @Test
    public void patternIsCreatedRenamedMadeDefaultAndDeleted() {
        PatternManager manager = fromSettings(R.id.patternManPref, PatternManager.class);
        click(manager.findViewById(R.id.lineAdd));
        CreatePattern create = next(CreatePattern.class);
        ((EditText) create.findViewById(R.id.txtName)).setText("Nights;B");
        click(create.findViewById(R.id.buttonCreate));
        assertTrue(create.isFinishing());
        assertEquals(Arrays.asList("1;Main pattern", "2;Nights~semicolon~B"), patterns());

        // Row 1 is the second pattern, the one just created.
        click(rowMenu(manager, 1).findViewById(R.id.lineEditPattern));
        EditPattern edit = next(EditPattern.class);
        assertEquals("Nights;B", ((EditText) edit.findViewById(R.id.txtName)).getText().toString());
        ((EditText) edit.findViewById(R.id.txtName)).setText("Late");
        click(edit.findViewById(R.id.buttonUpdate));
        assertEquals("2;Late", patterns().get(1));

        click(rowMenu(manager, 1).findViewById(R.id.lineDefaultPattern));
        PatternDao dao = new PatternDao(app());
        dao.open();
        assertEquals(2, dao.getSelectedPos());
        dao.close();
        // The default is kept both in the database and in the static selectedPosition.
        assertEquals(2, MyShiftWork.selectedPosition);

        DateDao dates = new DateDao(app());
        dates.open();
        dates.insert(new Shift("2024-3-5", 1, "", 2, "6:00", "14:00", 8, 0, 0, "", 1, "L", "", "", "Late", 0));
        dates.close();
        // The row's first child starts the delete, and the positive button confirms it.
        click(row(manager, 1).getChildAt(0));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("1;Main pattern"), patterns());
        dates.open();
        assertNull(dates.findByDateAndPattern("2024-3-5", 2));
        dates.close();
        // the last pattern left is the default again, also for the next start
        assertEquals(1, PatternManager.activePatternId);
        dao.open();
        assertEquals(1, dao.getSelectedPos());
        dao.close();
    }

    @Test
    public void deletingTheActivePatternRevertsToTheFirst() {
        PatternDao dao = new PatternDao(app());
        dao.open();
        dao.insertPattern(new model.Group("Team B"));
        dao.insertPattern(new model.Group("Team C"));
        dao.close();
        PatternManager manager = fromSettings(R.id.patternManPref, PatternManager.class);
        // Team B is made active before it is deleted, so the delete has to move the active pattern
        // elsewhere.
        click(rowMenu(manager, 1).findViewById(R.id.lineDefaultPattern));
        click(row(manager, 1).getChildAt(0));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("1;Main pattern", "3;Team C"), patterns());
        // The fallback goes to pattern 1, not to the next remaining pattern, 3.
        assertEquals(1, PatternManager.activePatternId);
        dao.open();
        assertEquals(1, dao.getSelectedPos());
        dao.close();
    }

    @Test
    public void importOpensWithNoOtherPattern() {
        PatternManager manager = fromSettings(R.id.patternManPref, PatternManager.class);
        click(rowMenu(manager, 0).findViewById(R.id.lineImportPattern));
        // The import screen stays open even when row 0 is the only pattern there is.
        assertFalse(next(ImportFromPattern.class).isFinishing());
    }

    @Test
    public void emptyPatternNameIsRefused() {
        // Started directly with the edit extra instead of from the manager.
        CreatePattern create = start(CreatePattern.class, new Intent(app(), CreatePattern.class).putExtra("edit", 1));
        click(create.findViewById(R.id.buttonCreate));
        assertEquals("The pattern name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        // A refused name leaves the pattern count at the single pattern from firstStart.
        assertEquals(1, patterns().size());
    }

    @Test
    public void typesAndRotationsAreImportedFromAnotherPattern() throws Exception {
        // addType returns the new type's id, so the rotation day below can point at Early.
        int early = addType(1, "Early", "6:00", "14:00", 8);
        addType(1, "Late", "14:00", "22:00", 8);
        RotationDao rotations = new RotationDao(app());
        rotations.open();
        // insert returns a long row id. The cast is needed because RotationDay takes an int.
        int rota = (int) rotations.insert(new Rotation("Two", 2, 1, "", 0));
        rotations.close();
        RotaDateDao days = new RotaDateDao(app());
        days.open();
        days.insert(new RotationDay(rota, 1, early, 1));
        days.close();
        PatternDao dao = new PatternDao(app());
        dao.open();
        dao.insertPattern(new model.Group("Team B"));
        dao.close();

        PatternManager manager = fromSettings(R.id.patternManPref, PatternManager.class);
        // Row 1 is Team B (id 2), so the copies must end up in pattern 2.
        click(rowMenu(manager, 1).findViewById(R.id.lineImportPattern));
        ImportFromPattern importer = next(ImportFromPattern.class);
        ((RadioButton) importer.findViewById(R.id.both)).setChecked(true);
        click(importer.findViewById(R.id.buttonImport));
        answer(DialogInterface.BUTTON_POSITIVE);
        // The copy has finished once the importer closes.
        waitFor(importer::isFinishing);

        TypeDao types = new TypeDao(app());
        types.open();
        // Both types were copied into pattern 2.
        assertEquals(2, types.findByPattern(2).size());
        rotations.open();
        List<String> copied = rotations.getAllByPatternId(2);
        rotations.close();
        assertEquals(1, copied.size());
        // Each rotation string starts with its id, before the first ';'.
        int copy = Integer.parseInt(copied.get(0).split(";")[0]);
        days.open();
        RotationDay day = days.getByRotationAndDay(copy, 1);
        days.close();
        // the copied day points at the copy of Early
        assertEquals(2, types.getById(day.getShiftType()).getPatternId());
        assertEquals("Early", types.getById(day.getShiftType()).getName());
        types.close();
        // The copied day itself also belongs to pattern 2.
        assertEquals(2, day.getPatternId());
    }

    @Test
    public void freeUserGetsThePaywallPastTheLimits() {
        PatternDao dao = new PatternDao(app());
        dao.open();
        // With Team B the free user already has two patterns, enough to hit the paywall on the
        // next add.
        dao.insertPattern(new model.Group("Team B"));
        dao.close();
        PatternManager manager = fromSettings(R.id.patternManPref, PatternManager.class);
        click(manager.findViewById(R.id.lineAdd));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog);
        // No activity was started: the paywall appears in place of CreatePattern.
        assertNull(shadowOf(app()).getNextStartedActivity());

        RotationDao rotations = new RotationDao(app());
        rotations.open();
        rotations.insert(new Rotation("A", 2, 1, "", 0));
        rotations.insert(new Rotation("B", 2, 1, "", 0));
        rotations.close();
        RotationManager rotationManager = fromSettings(R.id.rotaManPref, RotationManager.class);
        // Clearing the dialog record makes getLatestDialog show only what the rotation click
        // opens, not the earlier pattern paywall.
        ShadowDialog.reset();
        click(rotationManager.findViewById(R.id.lineAdd));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscriptionDialog);
        assertNull(shadowOf(app()).getNextStartedActivity());

        // a subscriber passes
        AppPreferences.getInstance(app()).setSubscribed(true);
        // The same manager is used again once the subscribed flag is set.
        click(manager.findViewById(R.id.lineAdd));
        // next expects CreatePattern to open this time.
        next(CreatePattern.class);
    }
}
