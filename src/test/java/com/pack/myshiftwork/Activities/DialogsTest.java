/*
 * Checks three dialog flows under Robolectric: the terms and trial dialogs of the sync screen, the
 * email-permission dialog and email validation in settings, and the what's-new dialog that follows
 * the first-start notice. Each dialog is reached through ShadowDialog.getLatestDialog, so every
 * assertion depends on the click just before it having shown that dialog. The first two tests call
 * AppServer.shared() before any screen opens.
 */
package com.pack.myshiftwork.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pack.myshiftwork.R;
import com.pack.myshiftwork.Slider.SliderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.ads.AppPreferences;
import app.ads.LoginPreferences;
import app.dialog.WhatsNewDialog;
import server.AppServer;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void syncScreenTermsNeedTheTickAndTheTrialOpensItsSlides() throws Exception {
        AppServer.shared();
        DataSynchronizationActivity sync = open(DataSynchronizationActivity.class);

        sync.findViewById(R.id.showConsentRl).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        // Submitting without the tick must leave the dialog open and show the toast that is
        // checked next.
        terms.findViewById(R.id.submitBtn).performClick();
        assertTrue(terms.isShowing());
        assertEquals("Please read and accept terms and condition", ShadowToast.getTextOfLatestToast());
        ((CheckBox) terms.findViewById(R.id.checkedDone)).setChecked(true);
        // With the box ticked, the same button closes the dialog and records the acceptance, which
        // the static AppPreferences getter reads back.
        terms.findViewById(R.id.submitBtn).performClick();
        assertFalse(terms.isShowing());
        assertTrue(AppPreferences.isSyncAccepted());

        // The trial dialog's learn-more link must start SliderActivity, carrying six slide objects
        // in its sliderObjects extra.
        sync.findViewById(R.id.trialScreen).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.learnMoreTv).performClick();
        Intent slides = shadowOf(sync).getNextStartedActivity();
        assertEquals(SliderActivity.class.getName(), slides.getComponent().getClassName());
        assertEquals(6, ((List<?>) slides.getSerializableExtra("sliderObjects")).size());
    }

    @Test
    public void emailPermissionIsStoredAndAnInvalidEmailIsRefused() throws Exception {
        AppServer.shared();
        Context context = RuntimeEnvironment.getApplication();
        PreferencesActivity hub = open(PreferencesActivity.class);
        hub.findViewById(R.id.changePermissionL).performClick();
        // The OK button of the permission dialog sets the access flag in LoginPreferences.
        ShadowDialog.getLatestDialog().findViewById(R.id.okTv).performClick();
        assertTrue(LoginPreferences.getInstance(context).isAccess());

        SettingsActivity settings = open(SettingsActivity.class);
        settings.findViewById(R.id.EmailEditTextPref).performClick();
        // The email preference shows an AlertDialog whose shadow view is the EditText. An address
        // with nothing after the @ is typed to get a refusal.
        AlertDialog email = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(email).getView()).setText("sam@");
        email.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A refused address keeps the dialog open and shows the email_validation string as a
        // toast.
        assertTrue(email.isShowing());
        assertEquals(context.getString(R.string.email_validation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whatsNewFollowsTheFirstStartNoticeAndLinksToTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getInstance comes first, then the static setter. The cancellation flag is set true
        // before the first start runs.
        AppPreferences.getInstance(app);
        AppPreferences.setInAppCancellationAccepted(true);
        // The first start's settings, then its notice; closing the notice brings what's new.
        Activity calendar = firstStart();
        // The shown dialogs are copied before the loop, because a click can show a new dialog
        // while the loop is running. Any dialog still showing that has a cmdOk button is closed
        // through that button.
        for (Dialog shown : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (shown.isShowing() && shown.findViewById(R.id.cmdOk) != null) {
                click(shown.findViewById(R.id.cmdOk));
            }
        }

        // Once those are closed, the latest dialog must be the WhatsNewDialog, and the isShow flag
        // in LoginPreferences must be true.
        Dialog whatsNew = ShadowDialog.getLatestDialog();
        assertTrue(whatsNew instanceof WhatsNewDialog);
        assertTrue(LoginPreferences.getInstance(app).isShow());
        whatsNew.findViewById(R.id.rateBtn).performClick();
        // Other activities may be started around the rate click. Started intents are skipped until
        // the first ACTION_VIEW one, which must carry the store page of the app's package.
        Intent store = shadowOf(calendar).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(store.getAction())) {
            store = shadowOf(calendar).getNextStartedActivity();
        }
        assertEquals("https://play.google.com/store/apps/details?id=com.pack.myshiftwork", store.getDataString());
    }
}
