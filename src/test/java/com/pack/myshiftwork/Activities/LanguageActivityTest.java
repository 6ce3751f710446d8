/*
 * Picks a language from the language list, then checks that the app restarts through the splash
 * screen. It also checks that a settings screen opened afterwards uses the chosen locale and shows
 * the language's name in its default-language line.
 */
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
public class LanguageActivityTest {

    @Test
    public void aChosenLanguageRestartsTheAppAndAppliesToTheScreens() throws Exception {
        MyShiftWork main = SettingsScreens.start();
        openSettings(main).findViewById(R.id.LanguagePref).performClick();
        LanguageActivity languages = next(LanguageActivity.class);
        ListView list = languages.findViewById(R.id.listview);
        // Reading the flag text at position 7 first confirms that the row clicked at the same
        // position below is the "Germany" entry.
        assertEquals("Germany", ((TextView) list.getAdapter().getView(7, null, list).findViewById(R.id.flagText)).getText().toString());
        list.performItemClick(null, 7, 7);
        // Choosing a language starts SplashScreen, the restart the test name describes.
        assertEquals(SplashScreen.class.getName(), started().getComponent().getClassName());

        PreferencesActivity hub = openSettings(main);
        // The settings screen opened after the choice carries the "de" locale as the first locale
        // of its configuration.
        assertEquals("de", hub.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(hub.getString(R.string.default_language) + " :  Germany ", ((TextView) hub.findViewById(R.id.defaultlanguage)).getText().toString());
    }
}
