/*
 * Robolectric tests that drive the SOS settings menu row by row and follow each tap into the
 * screen it starts. Results are checked on screen, in the stored preferences and in what the
 * server returns. Setup signs in through SosSupport and opens the menu. tapRow then clicks a row
 * and returns the Intent the menu started, and the test builds the next activity from that Intent.
 * The rows used here are 1 for reports, 2 for templates, 3 for how-to and 4 for the icon setting.
 */
package com.pack.myshiftwork.Activities;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pack.myshiftwork.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ads.AppPreferences;
import app.ads.LoginPreferences;
import model.Notification;

import static com.pack.myshiftwork.AppTests.next;
import static com.pack.myshiftwork.AppTests.open;
import static com.pack.myshiftwork.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SOS settings menu and the screens its rows open: templates, reports, how-to, icon setting. */
@RunWith(RobolectricTestRunner.class)
public class SOSConfigureActivityTest {

    private Application app;
    private SOSConfigureActivity menu;

    @Before
    public void openMenu() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SosSupport.signIn(app);
        menu = open(SOSConfigureActivity.class);
    }

    /**
     * Clicks the item view at that adapter position and returns the Intent the click started, so
     * the target screen gets the menu's own extras. The menu must already be laid out for the
     * holder at that position to exist. Robolectric returns null here when the click started
     * nothing.
     */
    private Intent tapRow(int position) {
        ((RecyclerView) menu.findViewById(R.id.sosLvwConfigure)).findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void templateAddedIsListedMadeDefaultAndDeleted() throws Exception {
        ActivityController<SOSTemplateActivity> list = Robolectric.buildActivity(SOSTemplateActivity.class, tapRow(2)).setup();
        // The empty-list layout shows once the first load finds no templates, so the list starts
        // empty.
        waitFor(() -> list.get().findViewById(R.id.ifNumberNotFoundLayout).isShown());
        list.get().findViewById(R.id.createNotes).performClick();
        // The list is paused here and resumed only after the editor finishes, as when a user
        // returns to it, so its resume step can show the new template.
        list.pause();
        SOSInputActivity input = next(SOSInputActivity.class);
        ((EditText) input.findViewById(R.id.t1Edt)).setText("Help");
        ((EditText) input.findViewById(R.id.t2Edt)).setText("Car broke down + 5% battery & no fuel");
        // The message mixes '+', '%' and '&', which URL and form encoding treat specially. The
        // assertion after the reload checks that the message comes back unchanged.
        input.findViewById(R.id.addBtn).performClick();
        waitFor(input::isFinishing);

        list.resume();
        RecyclerView rows = list.get().findViewById(R.id.listview);
        waitFor(() -> rows.getChildCount() == 1);
        // With one template listed, it is also stored as the default, as JSON that Gson reads back
        // as a Notification.
        assertEquals("Car broke down + 5% battery & no fuel", new Gson().fromJson(LoginPreferences.getInstance(app).getSosTemplate(),
                Notification.class).getMessage());
        rows.getChildAt(0).findViewById(R.id.deleteImv).performClick();
        waitFor(() -> list.get().findViewById(R.id.ifNumberNotFoundLayout).isShown());
        // Deleting the only template empties the server's list and clears the stored default.
        assertEquals(0, SosSupport.ask(app, "sos", "gettemplate").getJSONArray("data").length());
        assertEquals("", LoginPreferences.getInstance(app).getSosTemplate());
    }

    @Test
    public void reportsListTheAlertsTheServerHolds() throws Exception {
        SosSupport.ask(app, "sos", "savetemplate", "id", "0", "title", "Help", "message", "Car broke down");
        // The saved template's Id is read back so the alert below can refer to it as templateid.
        String templateId = SosSupport.ask(app, "sos", "gettemplate").getJSONArray("data").getJSONObject(0).getString("Id");
        SosSupport.ask(app, "sos", "savealerts", "id", "0", "templateid", templateId, "configid", "0",
                "location", "51.5,-0.125", "datetime", "03/04/2024 10:20:30");
        SOSReportActivity reports = Robolectric.buildActivity(SOSReportActivity.class, tapRow(1)).setup().get();
        RecyclerView rows = reports.findViewById(R.id.listview);
        waitFor(() -> rows.getChildCount() == 1);
        // The report row shows the message of the template the alert refers to.
        assertEquals("Car broke down", ((TextView) rows.getChildAt(0).findViewById(R.id.messageStr)).getText().toString());
    }

    @Test
    public void howToPageOpensAndIconSettingHidesTheIcon() throws Exception {
        SOSInstructionActivity howTo = Robolectric.buildActivity(SOSInstructionActivity.class, tapRow(3)).setup().get();
        assertEquals(app.getString(R.string.how_to_use), ((TextView) howTo.findViewById(R.id.headerTv)).getText().toString());
        SOSSetting setting = Robolectric.buildActivity(SOSSetting.class, tapRow(4)).setup().get();
        Switch icon = setting.findViewById(R.id.iconSwitch);
        // The switch starts on while the icon is shown, and one click turns the stored preference
        // off.
        assertTrue(icon.isChecked());
        icon.performClick();
        assertFalse(AppPreferences.getInstance(app).isSosIconShown());
    }
}
