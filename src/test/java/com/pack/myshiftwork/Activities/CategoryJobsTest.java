package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.pack.myshiftwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import database.CategoryDao;
import database.DateDao;
import model.StatsEntry;

/**
 * Robolectric tests for category management in the settings. Categories are created, renamed and
 * deleted through CreateCategory and EditCategory, and CategoryDao is read directly to check the
 * stored rows, each a ';'-joined string whose first field is the id. The first test also files a
 * day's event under the new category with device calendar sync on, and deleting the category must
 * remove both the day records and the calendar event. The other tests check that an unused
 * category is deleted after one confirmation, with the backup service told, and that saving
 * built-in categories leaves their rows unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {

    private static List<String> categories() {
        // A new DAO is opened and closed on each call, so each read sees what the screens have
        // written.
        CategoryDao dao = new CategoryDao(app());
        dao.open();
        List<String> all = dao.getAllCategories();
        dao.close();
        return all;
    }

    /** The settings' category list, and a tap on one of its rows. */
    private static EditCategory openCategory(int position) {
        ManageEventssActivity list = fromSettings(R.id.ManageCategoriesPrefScreen, ManageEventssActivity.class);
        ListView rows = list.findViewById(R.id.listview);
        // The row position is passed as both the position and the id.
        rows.performItemClick(null, position, position);
        return next(EditCategory.class);
    }

    @Test
    public void categoryIsCreatedRenamedAndDeletedWithItsShiftsAndTheirEvents() throws Exception {
        MyShiftWork main = firstStart();
        calendarSyncOn();
        // New categories are appended after the built-in ones, so this count is also the index of
        // the new row.
        int builtIn = categories().size();
        ManageEventssActivity list = fromSettings(R.id.ManageCategoriesPrefScreen, ManageEventssActivity.class);
        click(list.findViewById(R.id.create_event));
        CreateCategory create = next(CreateCategory.class);
        click(create.findViewById(R.id.buttonSave));
        // A save with an empty name is refused with a toast.
        assertEquals(app().getString(R.string.name_cant_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.txtName)).setText("Night;shift");
        ((RadioButton) create.findViewById(R.id.idStats1)).setChecked(true);
        click(create.findViewById(R.id.buttonSave));
        assertEquals(app().getString(R.string.category_added), ShadowToast.getTextOfLatestToast());
        // The id is the first ';' field, which works because the name's own semicolon is stored
        // escaped.
        String id = categories().get(builtIn).split(";")[0];
        // Expected row: the id, the name with "~semicolon~" for its semicolon, then the values 1
        // and 2.
        assertEquals(id + ";Night~semicolon~shift;1;2", categories().get(builtIn));
        ListView rows = fromSettings(R.id.ManageCategoriesPrefScreen, ManageEventssActivity.class).findViewById(R.id.listview);
        // The list shows the name unescaped.
        assertEquals("Night;shift", texts(rows.getAdapter().getView(builtIn, null, rows)).get(0));
        // Rows 9 and 12 show built-in categories under their translated names.
        assertEquals(app().getString(R.string.trade_workin_me), texts(rows.getAdapter().getView(9, null, rows)).get(0));
        assertEquals(app().getString(R.string.debit), texts(rows.getAdapter().getView(12, null, rows)).get(0));

        EditCategory edit = openCategory(builtIn);
        assertEquals("Night;shift", ((EditText) edit.findViewById(R.id.txtName)).getText().toString());
        ((EditText) edit.findViewById(R.id.txtName)).setText("Nights");
        click(edit.findViewById(R.id.buttonSave));
        assertEquals(id + ";Nights;1;2", categories().get(builtIn));

        // an event of a day filed under the category, copied to the device calendar
        click(dayDialog(main, day(0, 5)).findViewById(R.id.lineaddevent));
        CreateEvent event = next(CreateEvent.class);
        ((EditText) event.findViewById(R.id.txtName)).setText("Night out");
        ((Spinner) event.findViewById(R.id.catSpinner)).setSelection(builtIn);
        click(event.findViewById(R.id.buttonCreate));
        awaitToast(app().getString(R.string.event_created));
        DateDao dates = new DateDao(app());
        dates.open();
        // The day's record keeps the category id as its position.
        assertEquals(Integer.parseInt(id), dates.getLast().getPosition());
        dates.close();
        // With calendar sync on, exactly one event was copied to the device calendar.
        assertEquals(1, events("title").size());

        edit = openCategory(builtIn);
        click(edit.findViewById(R.id.buttonDelete));
        // A category that shifts use needs two confirmations; the unused one in the next test
        // needs one.
        answer(DialogInterface.BUTTON_POSITIVE);
        // "all shifts in this category will be deleted"
        answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(app().getString(R.string.category_deleted), ShadowToast.getTextOfLatestToast());
        // The category count is back to the built-in number.
        assertEquals(builtIn, categories().size());
        dates.open();
        assertEquals(Collections.emptyList(), dates.listAll());
        dates.close();
        // Deleting the category also removed the copied calendar event.
        assertEquals(Collections.emptyList(), events("title"));
    }

    /** A category that no shift uses goes at once, and Android's backup service is told the data changed. */
    @Test
    public void unusedCategoryIsDeletedAndBackedUp() throws Exception {
        firstStart();
        int builtIn = categories().size();
        CategoryDao dao = new CategoryDao(app());
        dao.open();
        dao.insertCategory(new StatsEntry("Spare", 1, 2));
        dao.close();
        // The count is read before deleting, so the test checks for exactly one more change
        // notice.
        int backups = shadowOf(new BackupManager(app())).getDataChangedCount();
        click(openCategory(builtIn).findViewById(R.id.buttonDelete));
        answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(app().getString(R.string.category_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(builtIn, categories().size());
        assertEquals(backups + 1, shadowOf(new BackupManager(app())).getDataChangedCount());
    }

    /** A category that none of the four statistics buttons fits is saved with its own type, whatever was saved before. */
    @Test
    public void categoryOutsideTheFourStatisticsKeepsItsType() throws Exception {
        firstStart();
        String before = categories().get(0);
        // Row 1 is saved first and row 0 afterwards; row 0 must still match the row read before
        // either save.
        click(openCategory(1).findViewById(R.id.buttonSave));
        click(openCategory(0).findViewById(R.id.buttonSave));
        assertEquals(before, categories().get(0));
    }
}
