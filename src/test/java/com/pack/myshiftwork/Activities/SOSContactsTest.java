/*
 * Robolectric tests for the SOS contact list and its editor, SOSInputActivity, checked against the
 * answers SosSupport.ask returns. Contacts are either added through the menu or saved straight to
 * the server. They are then edited, made the default, deleted, or refused. Each test checks the
 * "getconfig" data, the rows on screen and the default contact LoginPreferences keeps as JSON that
 * Gson reads as a Recipient. The list is paused while the editor runs and resumed after the editor
 * finishes, so its reload shows the change. Every editor here is filled through fill, which first
 * waits for the relationship choices.
 */
package com.pack.myshiftwork.Activities;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pack.myshiftwork.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.ads.LoginPreferences;
import app.ads.SyncPreferences;
import model.Recipient;

import static com.pack.myshiftwork.AppTests.open;
import static com.pack.myshiftwork.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SOSContactsTest {

    private Application app;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SosSupport.signIn(app);
    }

    @Test
    public void contactAddedFromTheMenuIsListedAndBecomesTheDefault() throws Exception {
        SOSConfigureActivity menu = open(SOSConfigureActivity.class);
        ((RecyclerView) menu.findViewById(R.id.sosLvwConfigure)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 of the menu opens the contact list, and the Intent it started builds the list
        // screen.
        ActivityController<SOSViewRegisterActivity> list = Robolectric.buildActivity(SOSViewRegisterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // The empty-list layout shows when the first load finds no contacts.
        waitFor(() -> list.get().findViewById(R.id.ifNumberNotFoundLayout).isShown());

        list.get().findViewById(R.id.createNotes).performClick();
        list.pause();
        // Relationship row 2 is saved under the name "Family", as the last assertion checks.
        SOSInputActivity input = fill(shadowOf(app).getNextStartedActivity(), "+15550101", "kim+sos@mail.example", 2);
        input.findViewById(R.id.addBtn).performClick();
        waitFor(input::isFinishing);
        list.resume();
        // The default is stored only after the list reloads, so the test waits for it before
        // reading it.
        waitFor(() -> !LoginPreferences.getInstance(app).getSosConfig().isEmpty());

        Recipient chosen = new Gson().fromJson(LoginPreferences.getInstance(app).getSosConfig(), Recipient.class);
        assertEquals("+15550101", chosen.getReceiversPhone());
        assertEquals("kim+sos@mail.example", chosen.getReceiversEmail());
        assertEquals("Family", chosen.getName());
    }

    @Test
    public void contactIsEditedChosenAsDefaultAndDeleted() throws Exception {
        // Both saves pass id "0" and the list then shows two rows, so each call adds a contact:
        // first phone 111, then 222.
        SosSupport.ask(app, "sos", "saveconfig", "id", "0", "email", "a@mail.example", "relationship_id", "1", "phonenumber", "111");
        SosSupport.ask(app, "sos", "saveconfig", "id", "0", "email", "b@mail.example", "relationship_id", "3", "phonenumber", "222");
        ActivityController<SOSViewRegisterActivity> list = Robolectric.buildActivity(SOSViewRegisterActivity.class,
                new Intent(app, SOSViewRegisterActivity.class)).setup();
        RecyclerView rows = list.get().findViewById(R.id.listview);
        waitFor(() -> rows.getChildCount() == 2);

        // Only the phone of the first contact is retyped, to 333. Its email and relationship keep
        // the values the editor loaded.
        rows.getChildAt(0).findViewById(R.id.editImv).performClick();
        list.pause();
        SOSInputActivity input = fill(shadowOf(app).getNextStartedActivity(), "333", null, -1);
        input.findViewById(R.id.addBtn).performClick();
        waitFor(input::isFinishing);
        // The first contact now reads 333. Later only one contact is left after a single delete,
        // which shows the edit replaced the contact rather than adding a third.
        assertEquals("333", SosSupport.ask(app, "sos", "getconfig").getJSONArray("data").getJSONObject(0).getString("ReceiversPhone"));

        list.resume();
        waitFor(() -> "333".equals(((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.phoneStr)).getText().toString()));
        // Tapping the second row, phone 222, makes it the default. One looper round lets the tap's
        // handler store it before it is read.
        rows.getChildAt(1).performClick();
        waitFor(() -> true);
        assertEquals("222", new Gson().fromJson(LoginPreferences.getInstance(app).getSosConfig(), Recipient.class).getReceiversPhone());
        // Deletes the contact that is now the default.
        rows.getChildAt(1).findViewById(R.id.deleteImv).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        JSONArray left = SosSupport.ask(app, "sos", "getconfig").getJSONArray("data");
        assertEquals(1, left.length());
        assertEquals("333", left.getJSONObject(0).getString("ReceiversPhone"));
        // the deleted default is forgotten; the one contact left becomes the default on the reload
        assertEquals("333", new Gson().fromJson(LoginPreferences.getInstance(app).getSosConfig(), Recipient.class).getReceiversPhone());
    }

    @Test
    public void defaultContactStaysWhenTheServerRefusesItsDelete() throws Exception {
        SosSupport.ask(app, "sos", "saveconfig", "id", "0", "email", "a@mail.example", "relationship_id", "1", "phonenumber", "111");
        ActivityController<SOSViewRegisterActivity> list = Robolectric.buildActivity(SOSViewRegisterActivity.class,
                new Intent(app, SOSViewRegisterActivity.class)).setup();
        RecyclerView rows = list.get().findViewById(R.id.listview);
        waitFor(() -> rows.getChildCount() == 1);
        // Loading a list of one contact has already stored that contact as the default. Its JSON
        // is kept to compare after the failed delete.
        String chosen = LoginPreferences.getInstance(app).getSosConfig();
        assertFalse(chosen.isEmpty());
        // the session ran out: the server answers the delete with an error
        SyncPreferences.getInstance(app).saveToken("expired");
        rows.getChildAt(0).findViewById(R.id.deleteImv).performClick();
        // Waiting for the error toast means the failed response has been handled before the
        // default is checked.
        waitFor(() -> app.getString(R.string.error_delete_config).equals(ShadowToast.getTextOfLatestToast()));
        // The stored default is left exactly as it was.
        assertEquals(chosen, LoginPreferences.getInstance(app).getSosConfig());
    }

    @Test
    public void contactWithoutPhoneIsRefused() throws Exception {
        // With IsTemplate false, the shared editor opens for a contact rather than a template.
        SOSInputActivity input = fill(new Intent(app, SOSInputActivity.class).putExtra("IsTemplate", false)
                .putExtra("Data", ""), "", "kim@mail.example", 2);
        input.findViewById(R.id.addBtn).performClick();
        assertEquals(app.getString(R.string.empty_phone_number), ShadowToast.getTextOfLatestToast());
        // The editor stays open, and the server still holds no contacts.
        assertFalse(input.isFinishing());
        assertEquals(0, SosSupport.ask(app, "sos", "getconfig").getJSONArray("data").length());
    }

    /** Opens the contact editor, waits for its relationship list and types into it (null/-1: leave as is). */
    private SOSInputActivity fill(Intent intent, String phone, String email, int relation) throws Exception {
        SOSInputActivity input = Robolectric.buildActivity(SOSInputActivity.class, intent).setup().get();
        Spinner relations = input.findViewById(R.id.categorySpinner);
        // A selection can only be set once the relationship list has loaded more than one entry.
        waitFor(() -> relations.getAdapter() != null && relations.getAdapter().getCount() > 1);
        ((EditText) input.findViewById(R.id.t1Edt)).setText(phone);
        if (email != null) {
            ((EditText) input.findViewById(R.id.t2Edt)).setText(email);
        }
        if (relation >= 0) {
            relations.setSelection(relation);
        }
        // Spinner delivers its selection callback on a later round, so one looper round lets it
        // apply before the caller taps Add.
        waitFor(() -> true);
        return input;
    }
}
