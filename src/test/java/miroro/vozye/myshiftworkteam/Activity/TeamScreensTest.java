/*
 * Drives the team app's screens under Robolectric against the shared AppServer, using AppTests
 * helpers to start activities, take the next one started, and wait for conditions or toasts. The
 * first test registers two ward7 members with one shift each and logs Ann in after a wrong
 * password. It then checks the main screen, a shift list holding only her shift, and that a later
 * splash skips login. The second test logs Cy in and opens search. It then points ApiClient at a
 * local server answering 503 and checks that each screen reports the failure and that the login's
 * progress dialog closes.
 */
package miroro.vozye.myshiftworkteam.Activity;

import static com.pack.myshiftwork.AppTests.app;
import static com.pack.myshiftwork.AppTests.awaitToast;
import static com.pack.myshiftwork.AppTests.next;
import static com.pack.myshiftwork.AppTests.open;
import static com.pack.myshiftwork.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.pack.myshiftwork.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;

import app.util2.AppUtils;
import server.AppServer;
import ua.ApiClient;
import va.SessionPrefs;

@RunWith(RobolectricTestRunner.class)
public class TeamScreensTest {

    /**
     * Network steps show the shared AppUtils progress dialog. The tests wait on this check so that
     * they assert only after the reply is handled and the dialog is dismissed.
     */
    private static boolean progressGone() {
        return !((Dialog) AppUtils.progressDialog).isShowing();
    }

    @Test
    public void memberLogsInAndSeesTheShiftsPublishedToThem() throws Exception {
        AppServer server = AppServer.shared();
        String ann = server.addTeamMember("ward7", "ann@team.example", "s3cret", "Ann Lee", "Nurse");
        String bob = server.addTeamMember("ward7", "bob@team.example", "other", "Bob Roe", "Porter");
        // The id returned by addTeamMember assigns each shift. Bob's Early shift lets the
        // single-row list prove that only Ann's shifts are shown.
        server.addTeamShift(Map.of("ShiftTypeName", "Night", "StartDate", "2024-03-05", "EndDate", "2024-03-06",
                "StartTime", "22:00", "EndTime", "06:00", "ShiftNotes", "Ward 7"), ann);
        server.addTeamShift(Map.of("ShiftTypeName", "Early", "StartDate", "2024-03-07", "EndDate", "2024-03-07",
                "StartTime", "06:00", "EndTime", "14:00"), bob);

        open(SplashActivity.class);
        // The splash starts its next activity asynchronously, so the test waits until one is
        // queued before taking it.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.emailEdt)).setText("ann@team.example");
        ((EditText) login.findViewById(R.id.passwordEdt)).setText("wrong");
        ((EditText) login.findViewById(R.id.companyEdt)).setText("ward7");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(TeamScreensTest::progressGone);
        // A wrong password must leave the login screen open with no saved session.
        assertTrue(!login.isFinishing() && !SessionPrefs.isLoggedIn(login));

        ((EditText) login.findViewById(R.id.passwordEdt)).setText("s3cret");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        assertTrue(SessionPrefs.isLoggedIn(login));
        assertEquals("Ann Lee", SessionPrefs.getUser(login).getFullName());

        MainTwo main = next(MainTwo.class);
        waitFor(TeamScreensTest::progressGone);
        assertEquals("Nurse", ((TextView) main.findViewById(R.id.designationTv)).getText().toString());
        assertEquals(7, ((TableLayout) main.findViewById(R.id.myTableLayout)).getChildCount());

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_shiftlist, 0);
        ShiftListActivity list = next(ShiftListActivity.class);
        RecyclerView rows = list.findViewById(R.id.shiftListRcv);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getItemCount());
        // Measuring and laying out at a fixed size makes the RecyclerView bind its first row;
        // without this, getChildAt(0) would be null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals("Night", ((TextView) rows.getChildAt(0).findViewById(R.id.shiftTypeTv)).getText().toString());

        // With the session still stored, starting the splash again must lead straight to MainTwo.
        open(SplashActivity.class);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        next(MainTwo.class);
    }

    /**
     * Fills the three fields and clicks login without waiting; callers wait on the outcome.
     */
    private static void logIn(LoginActivity login, String email, String password, String companyId) {
        ((EditText) login.findViewById(R.id.emailEdt)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEdt)).setText(password);
        ((EditText) login.findViewById(R.id.companyEdt)).setText(companyId);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void serverErrorsAreToldWithoutACrashOrAStuckProgress() throws Exception {
        String cy = AppServer.shared().addTeamMember("ward9", "cy@team.example", "pw", "Cy Fox", "Clerk");
        AppServer.shared().addTeamShift(Map.of("ShiftTypeName", "Late", "StartDate", "2024-03-08", "EndDate", "2024-03-08",
                "StartTime", "14:00", "EndTime", "22:00"), cy);
        open(SplashActivity.class);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        LoginActivity login = next(LoginActivity.class);
        logIn(login, "cy@team.example", "pw", "ward9");
        waitFor(login::isFinishing);
        NavigationView nav = next(MainTwo.class).findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_search, 0);
        Spinner shiftIds = next(SearchActivity.class).findViewById(R.id.shiftSpinner);
        // Waits until the spinner is filled from the working server before switching to the
        // failing one.
        waitFor(() -> shiftIds.getCount() == 3);

        // Port 0 lets the system pick a free port. Every path gets a 503 with no body, which is
        // what the length -1 means.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        String baseUrl = ApiClient.baseUrl;
        // The test clears the private static service field so that the next request is built for
        // the changed baseUrl.
        Field service = ApiClient.class.getDeclaredField("service");
        service.setAccessible(true);
        ApiClient.baseUrl = "http://127.0.0.1:" + down.getAddress().getPort() + "/";
        service.set(null, null);
        try {
            shiftIds.setSelection(2);
            // The search screen words the 503 as Service Unavailable, while the shift list,
            // further down, shows HTTP 503.
            awaitToast("Service Unavailable");
            nav.getMenu().performIdentifierAction(R.id.nav_shiftlist, 0);
            next(ShiftListActivity.class);
            awaitToast("HTTP 503");
            nav.getMenu().performIdentifierAction(R.id.nav_search, 0);
            next(SearchActivity.class);
            awaitToast("Service Unavailable");
            nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
            login = next(LoginActivity.class);
            logIn(login, "cy@team.example", "pw", "ward9");
            // Logging in against the failing server must show a toast and leave no session.
            awaitToast("Login failed");
            assertFalse(login.isFinishing() || SessionPrefs.isLoggedIn(login));
            // no server at all: the login's progress goes away with the failure
            down.stop(0);
            // The fields still hold the last values, so this click reaches a stopped server. Its
            // connection failure must still dismiss the progress dialog.
            login.findViewById(R.id.btnLogin).performClick();
            waitFor(TeamScreensTest::progressGone);
        } finally {
            // Restoring the URL and clearing the service again keeps later tests on the normal
            // server, even when an assert above fails.
            ApiClient.baseUrl = baseUrl;
            service.set(null, null);
            down.stop(0);
        }
    }
}
