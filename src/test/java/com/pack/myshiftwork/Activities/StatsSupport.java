package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.click;
import static com.pack.myshiftwork.AppTests.clickRow;
import static com.pack.myshiftwork.AppTests.dayDialog;
import static com.pack.myshiftwork.AppTests.find;
import static com.pack.myshiftwork.AppTests.menu;
import static com.pack.myshiftwork.AppTests.next;
import static com.pack.myshiftwork.AppTests.start;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import database.CategoryDao;

/** Steps of the statistics and help tests: dated events stored from the main calendar, its statistics picker. */
final class StatsSupport {

    private StatsSupport() {
    }

    /**
     * A day's event as a user adds it: long press on the day's cell, "add event", then the form with
     * its category (the default categories' ids follow their list order), hours gained or lost and
     * trade name.
     */
    static void event(MyShiftWork main, String date, String name, int categoryId, String hours, boolean lost,
                      String trade) {
        click(dayDialog(main, date).findViewById(R.id.lineaddevent));
        CreateEvent form = next(CreateEvent.class);
        ((EditText) form.findViewById(R.id.txtName)).setText(name);
        ((Spinner) form.findViewById(R.id.catSpinner)).setSelection(categoryId - 1);
        click(form.findViewById(R.id.buttonGain));
        AlertDialog gain = ShadowAlertDialog.getLatestAlertDialog();
        find(gain.getWindow().getDecorView(), null, EditText.class).setText(hours);
        click(gain.getButton(lost ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_POSITIVE));
        ((EditText) form.findViewById(R.id.txtTradeName)).setText(trade);
        click(form.findViewById(R.id.buttonCreate));
    }

    /** The statistics picker of the main calendar's menu, the category tapped, its screen started. */
    static <T extends Activity> T stats(MyShiftWork main, int categoryId, Class<T> screen) {
        menu(main, R.id.stats);
        CategoryDao categories = new CategoryDao(main);
        categories.open();
        List<String> all = categories.getAllCategories();
        categories.close();
        int position = 0;
        while (!all.get(position).startsWith(categoryId + ";")) {
            position++;
        }
        clickRow(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null, ListView.class), position);
        return next(screen);
    }

    /**
     * The content of a tab of a statistics tab host. Robolectric's TabHost keeps the tabs without starting
     * their intent content, so it is started here from the intent the host put in the tab, as its group's
     * child (the dialogs of the tab contents open on their parent).
     */
    static Activity tab(ActivityGroup group, int titleId) throws ClassNotFoundException {
        TabHost host = group.findViewById(android.R.id.tabhost);
        Intent intent = shadowOf(shadowOf(host).getSpecByTag(group.getString(titleId))).getContentAsIntent();
        Activity content = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        shadowOf(content).setParent(group);
        return content;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
