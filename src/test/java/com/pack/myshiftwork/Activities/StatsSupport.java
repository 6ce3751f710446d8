package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.Activities.RotaSupport.click;
import static com.pack.myshiftwork.Activities.RotaSupport.idle;
import static com.pack.myshiftwork.Activities.RotaSupport.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import database.CategoryDao;

/** Steps of the statistics and help tests: dated events stored from the main calendar, its menus. */
final class StatsSupport {

    private StatsSupport() {
    }

    /** A day of the month that the main calendar shows, months ahead of today's, as the app writes dates. */
    static String day(int monthsAhead, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, monthsAhead);
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + day;
    }

    /**
     * A day's event as a user adds it: long press on the day's cell, "add event", then the form with
     * its category (the default categories' ids follow their list order), hours gained or lost and
     * trade name.
     */
    static void event(MyShiftWork main, String date, String name, int categoryId, String hours, boolean lost,
                      String trade) {
        find(main.getWindow().getDecorView(), date, MyShiftWork.DayCell.class).performLongClick();
        idle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lineaddevent));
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

    /** Taps an entry of the main calendar's overflow menu. */
    static void menu(MyShiftWork main, int itemId) {
        click(main.findViewById(R.id.menuImv));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), null, ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                row(list, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + itemId);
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
        row(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null, ListView.class), position);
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
        Activity content = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(content).setParent(group);
        return content;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        idle();
    }

    static void row(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Texts of the TextViews under a view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first view of a type under root, with this tag when one is given. */
    static <T extends View> T find(View root, Object tag, Class<T> type) {
        if (type.isInstance(root) && (tag == null || tag.equals(root.getTag()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), tag, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
