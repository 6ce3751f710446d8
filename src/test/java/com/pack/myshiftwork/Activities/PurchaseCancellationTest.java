package com.pack.myshiftwork.Activities;

import android.app.Activity;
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
import app.dialog.PurchaseCancelledDialog;
import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseCancellationTest {

    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static InAppPurchaseFeedbackActivity openFeedbackForm() {
        Activity host = Robolectric.buildActivity(BaseAppCompatActivity.class).setup().get();
        new PurchaseCancelledDialog(host).showCancelDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.purchase_now_tv).performClick();
        ReadDetailInPurchaseCancellationActivity details = follow(host, ReadDetailInPurchaseCancellationActivity.class);
        ((CheckBox) details.findViewById(R.id.checkedDone)).setChecked(true);
        details.findViewById(R.id.submitBtn).performClick();
        return follow(details, InAppPurchaseFeedbackActivity.class);
    }

    @Test
    public void noticeLeadsToFeedbackThatTheServerAccepts() throws Exception {
        AppServer.shared();
        final InAppPurchaseFeedbackActivity form = openFeedbackForm();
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
        Activity host = Robolectric.buildActivity(BaseAppCompatActivity.class).setup().get();
        host.startActivity(new Intent(host, ReadDetailInPurchaseCancellationActivity.class));
        ReadDetailInPurchaseCancellationActivity details = follow(host, ReadDetailInPurchaseCancellationActivity.class);
        details.findViewById(R.id.submitBtn).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
        assertEquals("Please read and accept terms and condition", ShadowToast.getTextOfLatestToast());

        InAppPurchaseFeedbackActivity form = openFeedbackForm();
        ((EditText) form.findViewById(R.id.t1Edt)).setText("Sam");
        form.findViewById(R.id.addBtn).performClick();
        assertEquals("Email address can not be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertFalse(AppPreferences.isInAppCancellationAccepted());
    }
}
