/*
 * Follows the in-app purchase cancellation path from the main calendar. A notice dialog leads to a
 * details screen whose box must be ticked, and that leads to a feedback form posted to the
 * in-process AppServer. A successful post finishes the form, shows a success toast, sets
 * AppPreferences.isInAppCancellationAccepted and lands the text in the server's private feedback
 * list. The refusal test checks that the unticked-box and empty-email guards leave that flag
 * false.
 */
package com.pack.myshiftwork.Activities;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pack.myshiftwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import app.ads.AppPreferences;
import server.AppServer;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PurchaseCancellationTest {

    /** From the launcher: the main calendar shows the notice to a user who has not answered it yet. */
    private static ReadDetailInPurchaseCancellationActivity openNotice() throws Exception {
        startToCalendar();
        // Several dialogs may have been shown; only those still showing that carry purchase_now_tv
        // get clicked, and that click starts the details screen.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.purchase_now_tv) != null) {
                shown.findViewById(R.id.purchase_now_tv).performClick();
            }
        }
        return next(ReadDetailInPurchaseCancellationActivity.class);
    }

    private static InAppPurchaseFeedbackActivity accept(ReadDetailInPurchaseCancellationActivity details) {
        ((CheckBox) details.findViewById(R.id.checkedDone)).setChecked(true);
        details.findViewById(R.id.submitBtn).performClick();
        return next(InAppPurchaseFeedbackActivity.class);
    }

    @Test
    public void noticeLeadsToFeedbackThatTheServerAccepts() throws Exception {
        final InAppPurchaseFeedbackActivity form = accept(openNotice());
        ((EditText) form.findViewById(R.id.t1Edt)).setText("Sam");
        ((EditText) form.findViewById(R.id.t2Edt)).setText("sam@example.com");
        ((EditText) form.findViewById(R.id.t3Edt)).setText("Too expensive: +50% & more");
        form.findViewById(R.id.addBtn).performClick();

        // The post completes asynchronously, so the test waits for the form to close before
        // checking.
        waitFor(form::isFinishing);
        assertEquals(form.getString(R.string.feedback_generated_success), ShadowToast.getTextOfLatestToast());
        assertTrue(AppPreferences.isInAppCancellationAccepted());
        Field kept = AppServer.class.getDeclaredField("feedback");  // what the server stored
        kept.setAccessible(true);
        List<Map<String, String>> feedback = (List<Map<String, String>>) kept.get(AppServer.shared());
        // The newest entry is the last one in the list.
        assertEquals("Too expensive: +50% & more", feedback.get(feedback.size() - 1).get("feedback"));
    }

    @Test
    public void untickedNoticeAndEmptyEmailAreRefused() throws Exception {
        ReadDetailInPurchaseCancellationActivity details = openNotice();
        details.findViewById(R.id.submitBtn).performClick();
        // An unticked submit starts nothing and only shows a toast asking the user to accept.
        assertNull(started());
        assertEquals("Please read and accept terms and condition", ShadowToast.getTextOfLatestToast());

        InAppPurchaseFeedbackActivity form = accept(details);
        ((EditText) form.findViewById(R.id.t1Edt)).setText("Sam");
        // The name is filled and the e-mail left blank.
        form.findViewById(R.id.addBtn).performClick();
        assertEquals("Email address can not be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // A refused form must not record the cancellation as accepted.
        assertFalse(AppPreferences.isInAppCancellationAccepted());
    }
}
