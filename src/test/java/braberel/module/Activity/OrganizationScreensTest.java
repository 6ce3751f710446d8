/*
 * Robolectric tests drive the organization screens through taps, dialogs and typed text, then
 * check what the shared database tree stores and what the screens show. Most tests start with
 * calendarOf, which signs a user in and makes a pattern, so that the static
 * OrganizationCalendar.selectedPatternId names the pattern that patternKey builds paths from.
 * stored reads values back by querying the tree and idling the main looper until its callback has
 * filled the list. listenersOf and outer use reflection on the database's registrations to check
 * that closed screens leave no listeners behind.
 */
package braberel.module.Activity;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pack.myshiftwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import app.ads.LoginPreferences;
import app.shift.core.model.PatternUser;
import app.util2.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class OrganizationScreensTest {

    @Test
    public void adminCreatesAPatternAndAnEventThatTheSharedTreeStoresAndTheScreensShow() throws Exception {
        calendarOf("lead@org.example", "Ward 7");
        Activity manager = addEventType("Ward round");

        // The event manager writes one child per event type under the pattern's key; the only
        // child's title must be the one typed.
        List<Object> stored = stored("PatternEventType/" + patternKey("lead@org.example"), "title");
        assertEquals(1, stored.size());
        assertEquals("Ward round", stored.get(0));
        // The new type must reach three places: the stored tree, the manager's visible list and
        // the calendar's static event list.
        assertTrue(shows(manager.findViewById(R.id.managerzone), "Ward round"));
        assertEquals("Ward round", OrganizationCalendar.eventList.get(0).getTitle());
    }

    @Test
    public void aLongPressOnAnEmptyDayOpensTheDayDialog() throws Exception {
        OrganizationCalendar calendar = calendarOf("rae@org.example", "Ward 3");
        // Offset 0 is the month on show; a day with no shift opens the day dialog, whose today
        // button carries the day number.
        Dialog day = longPress(calendar, day(0, 15));
        assertTrue(((Button) day.findViewById(R.id.todayBtn)).getText().toString().contains("15"));
        day.cancel();
        idle();
    }

    @Test
    public void aShiftDuplicatedOntoAPickedDateIsSavedOnThatDate() throws Exception {
        OrganizationCalendar calendar = calendarOf("sam@org.example", "Ward 4");
        addEventType("Night");
        // The first long press puts the first event type on the 10th; the second press then opens
        // the shift menu for that filled day.
        clickRow((ListView) longPress(calendar, day(0, 10)).findViewById(R.id.listview), 0);
        tap(longPress(calendar, day(0, 10)), "Duplicate shift");
        Activity duplicate = next(OrganizationDuplicateShiftDate.class);
        Calendar month = Calendar.getInstance();
        // Picks the 20th of the current month in the duplicate screen's date picker, the date that
        // day(0, 20) is compared with.
        pickDate(duplicate.findViewById(R.id.dateSelectorL), month.get(Calendar.YEAR), month.get(Calendar.MONTH), 20);
        click(duplicate.findViewById(R.id.buttonCreate));

        List<Object> dates = stored("PatternEventDate/" + patternKey("sam@org.example"), "date");
        // The duplicate is the newest child in key order, so the last stored date must be the
        // picked one.
        assertEquals(day(0, 20), dates.get(dates.size() - 1));
    }

    @Test
    public void anAcceptedInviteeReachesTheSharedCalendarIsNotInvitedAgainAndLosesADeletedPattern() throws Exception {
        // Makes the invitee a user the database knows before the lead sends the invite.
        FirebaseDatabase.getInstance().addUser("nina@ward.test");
        OrganizationCalendar lead = calendarOf("kim@ward.test", "Ward 9");
        menu(lead, R.id.inviteUser);
        invite("nina@ward.test");

        // Switching the stored email and clearing the pattern model makes the next screens act for
        // the invitee, who has no pattern of their own.
        LoginPreferences.getInstance(app()).setEmailId("nina@ward.test");
        LoginPreferences.getInstance(app()).setPatternModel("");
        OrganizationCalendar nina = open(OrganizationCalendar.class);
        // The calendar opens pattern creation for a user with no pattern; after the invite is
        // accepted, started() must return null, meaning no further screen was opened.
        started(OrganizationCreatePattern.class);
        click(nina.findViewById(R.id.frameTeamLogin));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.acceptBtn));
        assertEquals(null, started());
        // Accepting the invite switches the invitee's calendar to the shared pattern's name.
        assertEquals("Ward 9", ((TextView) nina.findViewById(R.id.changePatternTv)).getText().toString());
        // The lead's user list must hold an accepted entry whose decoded key is the invitee's
        // email.
        assertTrue(lead.patternUserList.stream().anyMatch(u -> u.isAccept && AppUtils.decodeKey(u.email).equals("nina@ward.test")));

        // Kim invites Nina again, from the calendar menu and from the pattern manager: she is already in.
        LoginPreferences.getInstance(app()).setEmailId("kim@ward.test");
        menu(open(OrganizationCalendar.class), R.id.inviteUser);
        assertEquals("User already available in this pattern", invite("nina@ward.test"));
        Activity manager = open(OrganizationManagerPatterns.class);
        // The row's first child opens the pattern dialog, whose add-member line opens the same
        // invite dialog as the calendar menu.
        click(row(manager, 0).getChildAt(0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lineAddMemberPattern));
        assertEquals("User already available in this pattern", invite("nina@ward.test"));

        // Kim makes a second pattern her default; Nina is still found in the shared one.
        click(manager.findViewById(R.id.lineAdd));
        Activity patternScreen = next(OrganizationCreatePattern.class);
        ((EditText) patternScreen.findViewById(R.id.txtName)).setText("Ward 10");
        // Advances the main looper two seconds so the new screen's delayed work has run before
        // Create is tapped; the same step comes before each Create below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(patternScreen.findViewById(R.id.buttonCreate));
        // The pattern row is reached from its name label, two parents up.
        click((View) withText(manager.getWindow().getDecorView(), "Ward 10").getParent().getParent());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lineDefaultPattern));
        click((View) withText(manager.getWindow().getDecorView(), "Ward 9").getParent().getParent());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lineAddMemberPattern));
        // Even with another pattern as the default, the invite check must still look in the
        // pattern the dialog was opened from.
        assertEquals("User already available in this pattern", invite("nina@ward.test"));

        // Kim deletes the shared one: Nina loses it too.
        click((View) withText(manager.getWindow().getDecorView(), "Ward 9").getParent().getParent());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lineDeletePattern));
        // Deleting the shared pattern empties the invitee's Patterns node and leaves the lead only
        // the second pattern.
        assertEquals(List.of(), stored("Patterns/nina@ward,test", "patternName"));
        assertEquals(List.of("Ward 10"), stored("Patterns/kim@ward,test", "patternName"));
    }

    @Test
    public void anEventFromNineToFivePmWithALonePointAsHoursIsSavedAsEightHours() throws Exception {
        calendarOf("lou@org.example", "Ward 5");
        click(open(OrganizationManagerEvent.class).findViewById(R.id.lineAdd));
        Activity eventScreen = next(OrganizationCreateEvent.class);
        ((EditText) eventScreen.findViewById(R.id.txtName)).setText("Day");
        // Whole hours 9 and 17 make an eight-hour span; the gain button then opens a dialog that
        // asks for hours.
        pickTime(eventScreen.findViewById(R.id.txtStartTime), 9);
        pickTime(eventScreen.findViewById(R.id.txtEndTime), 17);
        click(eventScreen.findViewById(R.id.buttonGain));
        AlertDialog hours = (AlertDialog) ShadowDialog.getLatestDialog();
        // A lone point is not a number of hours, and the test expects the stored length to be the
        // span instead: 17 - 9 = 8.
        find(hours.getWindow().getDecorView(), null, EditText.class).setText(".");
        click(hours.getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(eventScreen.findViewById(R.id.buttonCreate));

        assertEquals(List.of(8L), stored("PatternEventType/" + patternKey("lou@org.example"), "length"));
    }

    @Test
    public void anEventTypeUpdatedWithoutPickingADateKeepsItsDate() throws Exception {
        calendarOf("ada@org.example", "Ward 6");
        Activity manager = addEventType("Late");
        String path = "PatternEventType/" + patternKey("ada@org.example");
        // The path has exactly one child, key 1, the type just made, so this gives that type a
        // date in the next month.
        FirebaseDatabase.getInstance().getReference().child(path + "/1/date").setValue(day(1, 10));
        idle();
        // The row's second child opens the dialog whose apply-rotation line leads to the edit
        // screen.
        click(row(manager, 0).getChildAt(1));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lineApplyRotation));
        Activity edit = next(OrganizationEditEventType.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(edit.findViewById(R.id.buttonCreate));

        // Saving without touching the date must leave the single stored date unchanged.
        assertEquals(List.of(day(1, 10)), stored(path, "date"));
    }

    @Test
    public void aUserWithNoPatternWhoTapsAddInTheEventManagerIsToldSo() {
        LoginPreferences.getInstance(app()).setEmailId("val@org.example");
        LoginPreferences.getInstance(app()).setPatternModel("");
        click(open(OrganizationManagerEvent.class).findViewById(R.id.lineAdd));
        // With an empty pattern model the user administers no group, so Add in the event manager
        // shows only this toast.
        assertEquals("You are not admin of this group", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedPatternManagerLeavesNoListenerOnTheSharedTree() throws Exception {
        calendarOf("ivy@org.example", "Ward 8");
        // buildActivity lets the test drive the lifecycle itself, so destroy can run before the
        // listeners are counted.
        ActivityController<OrganizationManagerPatterns> manager = Robolectric.buildActivity(OrganizationManagerPatterns.class).setup();
        click(row(manager.get(), 0).getChildAt(0));
        // After destroy, no registration's listener, and no object that listener was made in, may
        // be this screen.
        manager.pause().stop().destroy();
        assertEquals(0, listenersOf(manager.get()));
    }

    @Test
    public void aPatternManagerClosedAfterADeleteLeavesNoListenerOnTheSharedTree() throws Exception {
        calendarOf("max@org.example", "Ward 13");
        ActivityController<OrganizationManagerPatterns> manager = Robolectric.buildActivity(OrganizationManagerPatterns.class).setup();
        // A second pattern is made first so that the first can be deleted; the listeners used by
        // the delete must also be gone after destroy.
        click(manager.get().findViewById(R.id.lineAdd));
        Activity patternScreen = next(OrganizationCreatePattern.class);
        ((EditText) patternScreen.findViewById(R.id.txtName)).setText("Ward 14");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(patternScreen.findViewById(R.id.buttonCreate));
        click((View) withText(manager.get().getWindow().getDecorView(), "Ward 13").getParent().getParent());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lineDeletePattern));
        manager.pause().stop().destroy();
        assertEquals(0, listenersOf(manager.get()));
    }

    @Test
    public void typingAnEmailToInviteAddsNoListenerOnTheSharedTree() throws Exception {
        calendarOf("eve@org.example", "Ward 12");
        Activity manager = open(OrganizationManagerPatterns.class);
        click(row(manager, 0).getChildAt(0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lineAddMemberPattern));
        // Counts before typing, since the open dialog may already hold listeners; typing must add
        // none.
        int before = listenersOf(manager);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.userEmailEdt)).setText("tom@org.example");
        // Idling runs any work the text change posts before the second count.
        idle();
        assertEquals(before, listenersOf(manager));
    }

    @Test
    public void theSubscribersDialogIsNotOpenedAgainByALaterChangeOfThePatternsUsers() throws Exception {
        calendarOf("joe@org.example", "Ward 11");
        Activity manager = open(OrganizationManagerPatterns.class);
        click(row(manager, 0).getChildAt(0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lineSubscriberPattern));
        idle();
        Dialog users = ShadowDialog.getLatestDialog();
        users.cancel();
        // Writing a new accepted user under the pattern's users fires whatever listeners built the
        // subscribers dialog.
        FirebaseDatabase.getInstance().getReference().child("PatternUsers/" + patternKey("joe@org.example") + "/ben@org,example-1")
                .setValue(new PatternUser("ben@org.example", OrganizationCalendar.selectedPatternId, true, false, "Ward 11", "1/1/2025", "9:0", true));
        idle();
        // The latest dialog is still the cancelled one, which shows that no new subscribers dialog
        // was opened.
        assertEquals(users, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anEventEditedToRunFromHalfPastEightToEightNextMorningIsNotStoredAsAllDay() throws Exception {
        OrganizationCalendar calendar = calendarOf("kai@org.example", "Ward 15");
        addEventType("Long day");
        // Places the first type on the 12th, then opens that shift's Edit Event screen.
        clickRow((ListView) longPress(calendar, day(0, 12)).findViewById(R.id.listview), 0);
        tap(longPress(calendar, day(0, 12)), "Edit Event");
        Activity edit = next(OrganizationCreateEvent.class);
        click(edit.findViewById(R.id.txtStartTime));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Set here directly because pickTime only sets whole hours.
        picker.updateTime(8, 30);
        click(picker.getButton(TimePickerDialog.BUTTON_POSITIVE));
        // An end of 8:00, earlier than the 8:30 start, is read as the next morning, a span of 23.5
        // hours.
        pickTime(edit.findViewById(R.id.txtEndTime), 8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(edit.findViewById(R.id.buttonCreate));
        List<Object> lengths = stored("PatternEventDate/" + patternKey("kai@org.example"), "length");
        // intValue drops the half hour, so a stored 23 or 23.5 passes while an all-day 24 fails.
        assertEquals(23, ((Number) lengths.get(lengths.size() - 1)).intValue());
    }

    /** Picks a whole hour (0-23) in the time dialog that the view opens. */
    private static void pickTime(View opener, int hour) {
        click(opener);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Minutes are always 0, so spans set this way are whole hours.
        picker.updateTime(hour, 0);
        click(picker.getButton(TimePickerDialog.BUTTON_POSITIVE));
    }

    /** Sends an invite from the invite dialog on screen; returns the toast that answers it. */
    private static String invite(String email) {
        // Works on whichever dialog opened last, so callers must open the invite dialog first.
        Dialog invite = ShadowDialog.getLatestDialog();
        ((EditText) invite.findViewById(R.id.userEmailEdt)).setText(email);
        // Idles after typing so any work tied to the text change has run before Send is tapped.
        idle();
        click(invite.findViewById(R.id.sendBtn));
        // Returns the latest toast, which is the send's answer only if Send showed one.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The organization calendar of a user who signs in and makes the first shared pattern there. */
    private static OrganizationCalendar calendarOf(String email, String pattern) {
        // The email is set before the calendar opens, so the calendar opens pattern creation for
        // this user, and next then picks up that screen.
        LoginPreferences.getInstance(app()).setEmailId(email);
        OrganizationCalendar calendar = open(OrganizationCalendar.class);
        Activity patternScreen = next(OrganizationCreatePattern.class);
        ((EditText) patternScreen.findViewById(R.id.txtName)).setText(pattern);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        patternScreen.findViewById(R.id.buttonCreate).performClick();
        // The idle after the tap lets the create screen finish its work before the check below.
        idle();
        // The create screen must be finishing, which leaves the calendar in front for the caller.
        assertTrue(patternScreen.isFinishing());
        return calendar;
    }

    /** An event type made in the event manager; returns the manager. */
    private static Activity addEventType(String title) throws Exception {
        Activity manager = open(OrganizationManagerEvent.class);
        manager.findViewById(R.id.lineAdd).performClick();
        Activity eventScreen = next(OrganizationCreateEvent.class);
        ((EditText) eventScreen.findViewById(R.id.txtName)).setText(title);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        eventScreen.findViewById(R.id.buttonCreate).performClick();
        // Returns only once the event screen is finishing, so callers read the tree after the
        // save.
        waitFor(eventScreen::isFinishing);
        return manager;
    }

    /** The listeners on the shared tree that the screen, or a listener object within it, holds. */
    private static int listenersOf(Activity screen) throws Exception {
        // The database keeps its listener registrations in a private list, read here by
        // reflection.
        Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
        registrations.setAccessible(true);
        int n = 0;
        for (Object registration : (List<?>) registrations.get(FirebaseDatabase.getInstance())) {
            Field listener = registration.getClass().getDeclaredField("listener");
            listener.setAccessible(true);
            // Walks from each listener to the object it was made in, and on outward; a listener
            // created inside the screen, directly or through nested classes, reaches the screen
            // and counts once.
            for (Object held = listener.get(registration); held != null; held = outer(held)) {
                n += held == screen ? 1 : 0;
            }
        }
        return n;
    }

    /** The object that an inner-class object was made in; null for others. */
    private static Object outer(Object inner) throws Exception {
        for (Field f : inner.getClass().getDeclaredFields()) {
            // An inner-class object holds its enclosing object in a field whose name starts with
            // this$; a top-level class such as an activity has no such field, so the walk ends
            // there.
            if (f.getName().startsWith("this$")) {
                f.setAccessible(true);
                return f.get(inner);
            }
        }
        return null;
    }

    /** The key of the pattern on show under the shared tree's pattern nodes. */
    private static String patternKey(String creator) {
        // Reads OrganizationCalendar.selectedPatternId, so it is only meaningful after calendarOf
        // has set the pattern on show.
        return AppUtils.encodeKey(creator) + "-" + OrganizationCalendar.selectedPatternId;
    }

    /** The calendar's dialog for a day, opened by a long press on its cell. */
    private static Dialog longPress(OrganizationCalendar calendar, String date) {
        // Finds the day cell by the date text and long-presses it; the idle lets the dialog open
        // before it is fetched.
        find(calendar.getWindow().getDecorView(), date, OrganizationCalendar.DayCellLayout.class).performLongClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** One field of each child under a path of the shared tree, in key order. */
    private static List<Object> stored(String path, final String field) {
        final List<Object> values = new ArrayList<>();
        // The callback runs through the main looper, so the list stays empty until the idle below.
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                // Each child is read as a map and only the named field is kept; a child without
                // that field adds null.
                for (DataSnapshot child : snapshot.getChildren()) values.add(((Map<?, ?>) child.getValue()).get(field));
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return values;
    }
}
