package com.pack.myshiftwork.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.billingclient.api.Billing;
import com.pack.myshiftwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseCancellationTest {

    /** The next screen started, past the permission requests of the calendar's first start; null if none. */
    private static Intent nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = nextScreen(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** From the launcher: the main calendar shows the notice to a user who has not answered it yet. */
    private static ReadDetailInPurchaseCancellationActivity openNotice() throws Exception {
        Activity calendar = Billing.startToCalendar();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.purchase_now_tv) != null) {
                shown.findViewById(R.id.purchase_now_tv).performClick();
            }
        }
        return follow(calendar, ReadDetailInPurchaseCancellationActivity.class);
    }

    private static InAppPurchaseFeedbackActivity accept(ReadDetailInPurchaseCancellationActivity details) {
        ((CheckBox) details.findViewById(R.id.checkedDone)).setChecked(true);
        details.findViewById(R.id.submitBtn).performClick();
        return follow(details, InAppPurchaseFeedbackActivity.class);
    }

    @Test
    public void noticeLeadsToFeedbackThatTheServerAccepts() throws Exception {
        final InAppPurchaseFeedbackActivity form = accept(openNotice());
        ((EditText) form.findViewById(R.id.t1Edt)).setText("Sam");
        ((EditText) form.findViewById(R.id.t2Edt)).setText("sam@example.com");
        ((EditText) form.findViewById(R.id.t3Edt)).setText("Too expensive for me");
        form.findViewById(R.id.addBtn).performClick();

        Billing.idleUntil(form::isFinishing);
        assertEquals(form.getString(R.string.feedback_generated_success), ShadowToast.getTextOfLatestToast());
        assertTrue(AppPreferences.isInAppCancellationAccepted());
    }

    @Test
    public void untickedNoticeAndEmptyEmailAreRefused() throws Exception {
        ReadDetailInPurchaseCancellationActivity details = openNotice();
        details.findViewById(R.id.submitBtn).performClick();
        assertNull(nextScreen(details));
        assertEquals("Please read and accept terms and condition", ShadowToast.getTextOfLatestToast());

        InAppPurchaseFeedbackActivity form = accept(details);
        ((EditText) form.findViewById(R.id.t1Edt)).setText("Sam");
        form.findViewById(R.id.addBtn).performClick();
        assertEquals("Email address can not be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertFalse(AppPreferences.isInAppCancellationAccepted());
    }
}
