package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScnToWallTest {

    /** Nothing in the app starts the month picker; it is opened over the running main calendar. */
    @Test
    public void aPickedMonthIsShownByTheMainCalendar() throws Exception {
        SettingsScreens.start();
        MyShiftWork.currentMonth = 3;
        MyShiftWork.currentYear2 = 2024;
        ScnToWall picker = open(ScnToWall.class);
        picker.findViewById(R.id.pickMonth).performClick();
        ListView months = picker.listView;
        // eleven months, from four before the shown one: November 2023 .. September 2024
        assertEquals("November 2023", months.getItemAtPosition(0));
        months.performItemClick(null, 10, 10);

        assertEquals(9, MyShiftWork.currentMonth);
        assertEquals(2024, MyShiftWork.currentYear2);
        assertEquals("September 2024", MyShiftWork.calendarName);
        assertEquals("September 2024", ((TextView) picker.findViewById(R.id.txtMonth)).getText().toString());
    }
}
