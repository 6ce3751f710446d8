/*
 * One Robolectric test that opens SettingsActivity from the preferences hub and picks a week start
 * and a currency in their choice dialogs. Both values are read back from settings row 1 through
 * SettingsDao and from MyShiftWork's static fields.
 */
package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pack.myshiftwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import database.SettingsDao;
import model.Settings2;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void weekStartAndCurrencyAreSavedInRowOneAndUsedByTheCalendar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesActivity hub = openSettings(SettingsScreens.start());
        hub.findViewById(R.id.SettingsPrefScreen).performClick();
        SettingsActivity settings = next(SettingsActivity.class);
        settings.findViewById(R.id.listStartOfWeek).performClick();
        // Choice row 1 in the week dialog is stored as start of week 2.
        SettingsScreens.choose(1);
        settings.findViewById(R.id.currencyPayDay).performClick();
        // Choice row 2 in the currency dialog is stored as currency symbol 2.
        SettingsScreens.choose(2);

        SettingsDao dao = new SettingsDao(app);
        dao.openDatabase();
        Settings2 row = dao.getSettings(1);
        dao.close();
        assertEquals(2, row.getStartOfWeek());
        assertEquals(2, row.getCurrencySymbol());
        // The same values reach the calendar's static fields with no restart.
        assertEquals(2, MyShiftWork.firstDayOfWeek);
        assertEquals(2, MyShiftWork.paydaySymbol);
    }
}
