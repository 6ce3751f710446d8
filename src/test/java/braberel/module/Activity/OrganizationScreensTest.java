package braberel.module.Activity;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pack.myshiftwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ads.LoginPreferences;

@RunWith(RobolectricTestRunner.class)
public class OrganizationScreensTest {

    @Test
    public void adminCreatesAPatternAndAnEventThatTheSharedTreeStoresAndTheScreensShow() throws Exception {
        LoginPreferences.getInstance(RuntimeEnvironment.getApplication()).setEmailId("lead@org.example");
        open(OrganizationCalendar.class);
        Activity patternScreen = next(OrganizationCreatePattern.class);
        ((EditText) patternScreen.findViewById(R.id.txtName)).setText("Ward 7");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        patternScreen.findViewById(R.id.buttonCreate).performClick();
        idle();
        assertTrue(patternScreen.isFinishing());

        Activity manager = open(OrganizationManagerEvent.class);
        manager.findViewById(R.id.lineAdd).performClick();
        Activity eventScreen = next(OrganizationCreateEvent.class);
        ((EditText) eventScreen.findViewById(R.id.txtName)).setText("Ward round");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        eventScreen.findViewById(R.id.buttonCreate).performClick();
        waitFor(eventScreen::isFinishing);

        final List<Map<?, ?>> stored = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference().child("PatternEventType/lead@org,example-1")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    public void onDataChange(DataSnapshot snapshot) {
                        for (DataSnapshot child : snapshot.getChildren()) stored.add((Map<?, ?>) child.getValue());
                    }

                    public void onCancelled(DatabaseError error) {
                    }
                });
        idle();
        assertEquals(1, stored.size());
        assertEquals("Ward round", stored.get(0).get("title"));
        assertTrue(shows(manager.findViewById(R.id.managerzone), "Ward round"));
        assertEquals("Ward round", OrganizationCalendar.eventList.get(0).getTitle());
    }
}
