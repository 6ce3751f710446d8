/*
 * Tests the share exports of ExportTxt: a range of shifts sent as a text email, and a PDF written
 * to the app's external files folder and then shared. Each test starts the main screen, marks the
 * user as a subscriber and stores shifts. It then opens the share menu, picks a line in its
 * dialog, picks start and end dates and applies. The PDF tests install the OpenPdf shadow so that
 * PdfDocument can create pages and write under Robolectric.
 */
package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import com.pack.myshiftwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import app.ads.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class ExportTxtTest {

    /**
     * Sharing the calendar is for subscribers: the main menu's share, then text; the range includes its
     * end day.
     */
    @Test
    public void aRangeOfShiftsIsSentAsATextEmail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyShiftWork main = SettingsScreens.start();
        AppPreferences.getInstance(app).setSubscribed(true);
        // Shifts fall on days 5, 7 and 12, and the range is days 4 to 7. Early and Late lie inside
        // it, with Late on the end day itself; Night lies after it.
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

        // The started intent carries the send intent in its EXTRA_INTENT extra. The recipient list
        // and the body are read from that inner intent.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Arrays.asList("me@mail.example"), Arrays.asList(send.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        // Each shift line is expected as a number, a dot, the shift name and dashes. The body is
        // passed as the assert message so a failure prints it.
        assertTrue(body, body.contains("1.Early---") && body.contains("1.Late---") && !body.contains("Night"));
    }

    /**
     * A PdfDocument with a document behind it (Robolectric's natives answer 0, read as closed) and a plain canvas
     * for each page; each write of the document puts one "%PDF" header in the file.
     */
    @Implements(PdfDocument.class)
    public static class OpenPdf {
        @Implementation
        protected long nativeCreateDocument() {
            // A non-zero handle keeps the document from being read as closed.
            return 1;
        }

        @Implementation
        protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
            // Each page takes the native handle of a fresh Canvas, so drawing on the page has a
            // real canvas behind it.
            return new Canvas().getNativeCanvasWrapper();
        }

        @Implementation
        protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
            // Writes a fixed marker and ignores the chunk, so the file's content counts the
            // writes: one marker per write of the document.
            out.write("%PDF".getBytes());
        }
    }

    /** A PDF of more than 25 shifts, two pages, is one document in its file. */
    @Test
    @Config(shadows = OpenPdf.class)
    public void aTwoPagePdfIsWrittenOnce() throws Exception {
        MyShiftWork main = SettingsScreens.start();
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setSubscribed(true);
        // Twenty-six daily shifts, one more than 25, so the export spans two pages.
        for (int day = 1; day <= 26; day++) {
            SettingsScreens.shift("2024-3-" + day, "Early");
        }
        menu(main, R.id.share);
        ShadowDialog.getLatestDialog().findViewById(R.id.lineSharePdf).performClick();
        ExportTxt export = next(ExportTxt.class);
        pickDate(export.findViewById(R.id.pickStartDate), 2024, 2, 1);
        pickDate(export.findViewById(R.id.pickEndDate), 2024, 2, 26);
        click(export.findViewById(R.id.buttonApply));

        // The path is built from the external files dir, a folder named after the package, the
        // static calendarName and a fixed file name.
        File pdf = new File(export.getExternalFilesDir(null) + "/com.pack.myshiftwork/" + MyShiftWork.calendarName
                + "myshiftwork.pdf");
        // Exactly one marker means the two-page document was written once; a second write would
        // leave the marker twice.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath())));
    }

    /** Each PDF export from the screen shares its own file, in one chooser. */
    @Test
    @Config(shadows = OpenPdf.class)
    public void eachPdfExportSharesItsFileInOneChooser() throws Exception {
        MyShiftWork main = SettingsScreens.start();
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setSubscribed(true);
        SettingsScreens.shift("2024-12-5", "Early");
        SettingsScreens.shift("2025-1-7", "Late");
        menu(main, R.id.share);
        ShadowDialog.getLatestDialog().findViewById(R.id.lineSharePdf).performClick();
        ExportTxt export = next(ExportTxt.class);
        // Two months, zero-based month 11 of one year and month 0 of the next, are each exported
        // from the same screen without reopening it.
        for (int[] month : new int[][]{{2024, 11}, {2025, 0}}) {
            pickDate(export.findViewById(R.id.pickStartDate), month[0], month[1], 1);
            pickDate(export.findViewById(R.id.pickEndDate), month[0], month[1], 28);
            click(export.findViewById(R.id.buttonApply));
            // Every apply must start its own send intent, whose stream URI ends with the PDF file
            // name.
            Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("myshiftwork.pdf"));
        }
    }
}
