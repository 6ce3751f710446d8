package miroro.vozye.myshiftworkteam.Activity;

import static com.pack.myshiftwork.AppTests.app;
import static com.pack.myshiftwork.AppTests.next;
import static com.pack.myshiftwork.AppTests.open;
import static com.pack.myshiftwork.AppTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.pack.myshiftwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import app.util2.AppUtils;
import server.AppServer;
import va.SessionPrefs;

@RunWith(RobolectricTestRunner.class)
public class TeamScreensTest {

    private static boolean progressGone() {
        return !((Dialog) AppUtils.progressDialog).isShowing();
    }

    @Test
    public void memberLogsInAndSeesTheShiftsPublishedToThem() throws Exception {
        AppServer server = AppServer.shared();
        String ann = server.addTeamMember("ward7", "ann@team.example", "s3cret", "Ann Lee", "Nurse");
        String bob = server.addTeamMember("ward7", "bob@team.example", "other", "Bob Roe", "Porter");
        server.addTeamShift(Map.of("ShiftTypeName", "Night", "StartDate", "2024-03-05", "EndDate", "2024-03-06",
                "StartTime", "22:00", "EndTime", "06:00", "ShiftNotes", "Ward 7"), ann);
        server.addTeamShift(Map.of("ShiftTypeName", "Early", "StartDate", "2024-03-07", "EndDate", "2024-03-07",
                "StartTime", "06:00", "EndTime", "14:00"), bob);

        open(SplashActivity.class);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.emailEdt)).setText("ann@team.example");
        ((EditText) login.findViewById(R.id.passwordEdt)).setText("wrong");
        ((EditText) login.findViewById(R.id.companyEdt)).setText("ward7");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(TeamScreensTest::progressGone);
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
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals("Night", ((TextView) rows.getChildAt(0).findViewById(R.id.shiftTypeTv)).getText().toString());

        open(SplashActivity.class);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        next(MainTwo.class);
    }
}
