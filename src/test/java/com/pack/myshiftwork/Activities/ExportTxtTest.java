package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.pack.myshiftwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.ads.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class ExportTxtTest {

    /**
     * Sharing the calendar is for subscribers: the main menu's share, then text; the range includes its
     * end day (the PDF can't be made here: Robolectric's PdfDocument has no native document behind it).
     */
    @Test
    public void aRangeOfShiftsIsSentAsATextEmail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyShiftWork main = SettingsScreens.start();
        AppPreferences.getInstance(app).setSubscribed(true);
        SettingsScreens.shift("2024-3-5", "Early");
        SettingsScreens.shift("2024-3-7", "Late");
        SettingsScreens.shift("2024-3-12", "Night");
        menu(main, R.id.share);
        ShadowDialog.getLatestDialog().findViewById(R.id.lineShareTextList).performClick();
        ExportTxt export = next(ExportTxt.class);
        pickDate(export.findViewById(R.id.pickStartDate), 2024, 2, 4);
        pickDate(export.findViewById(R.id.pickEndDate), 2024, 2, 7);
        export.findViewById(R.id.buttonApply).performClick();
        SettingsScreens.awaitFinish(export);

        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Arrays.asList("me@mail.example"), Arrays.asList(send.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("1.Early---") && body.contains("1.Late---") && !body.contains("Night"));
    }
}
