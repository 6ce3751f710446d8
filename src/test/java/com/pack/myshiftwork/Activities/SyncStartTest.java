package com.pack.myshiftwork.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;
import android.widget.CheckBox;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncStartTest {

    @Test
    public void checkingADeviceCalendarStoresItsIdForTheCopy() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Work");
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@mail.example");
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700);
        long id = Long.parseLong(context.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar).getLastPathSegment());

        SyncStart screen = Robolectric.buildActivity(SyncStart.class).setup().get();
        assertEquals("Work", screen.titleViews[0].getText().toString());
        ((CheckBox) screen.findViewById((int) id)).setChecked(true);

        // the readers split the list on "," and skip empty entries
        String stored = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("CalendarIds", "");
        assertTrue(Arrays.asList(stored.split(",")).contains(String.valueOf(id)));
    }
}
