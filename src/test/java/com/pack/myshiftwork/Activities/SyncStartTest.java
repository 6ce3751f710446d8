/*
 * Adds a writable device calendar named Work and opens the calendar-copy start screen, which lists
 * it first. Checking that calendar's box must store its id in the CalendarIds preference that the
 * copy reads.
 */
package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.app;
import static com.pack.myshiftwork.AppTests.deviceCalendar;
import static com.pack.myshiftwork.AppTests.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncStartTest {

    @Test
    public void checkingADeviceCalendarStoresItsIdForTheCopy() {
        long id = deviceCalendar();

        SyncStart screen = open(SyncStart.class);
        // The calendar's checkbox uses the calendar id as its view id, so the test finds it by
        // that id.
        assertEquals("Work", screen.titleViews[0].getText().toString());
        ((CheckBox) screen.findViewById((int) id)).setChecked(true);

        // the readers split the list on "," and skip empty entries
        String stored = app().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("CalendarIds", "");
        // Checking for the id within the split list accepts a trailing comma and other stored ids,
        // as in the "id," form that calendarSyncOn writes.
        assertTrue(Arrays.asList(stored.split(",")).contains(String.valueOf(id)));
    }
}
