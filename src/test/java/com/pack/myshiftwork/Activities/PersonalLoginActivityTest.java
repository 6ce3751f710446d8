/*
 * Drives PersonalLoginActivity against the in-process AppServer: sign-up, sign-in with a wrong and
 * then the right password, a duplicate sign-up, skip, and the Google and Facebook buttons. Each
 * test reads the outcome from the latest toast, the next started activity and the LoginPreferences
 * and SyncPreferences singletons. A nonzero account id is the sign that a session was stored.
 * Static helpers from AppTests and AccountTests open the screen, type and poll, and signInCode
 * asks the server directly, so a test can prove what was kept without going through the screen.
 */
package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static com.pack.myshiftwork.Activities.AccountTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pack.myshiftwork.R;

import app.ads.LoginPreferences;
import app.ads.SyncPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalLoginActivityTest {

    /**
     * Runs before every test so the shared server instance exists before any screen sends it a
     * request.
     */
    @Before
    public void server() throws Exception {
        AppServer.shared();
    }

    @Test
    public void signUpKeepsTheAccountAndOpensTheCalendar() throws Exception {
        // signUp returns the screen it registered through, so the toast and next intent below come
        // from that same activity.
        PersonalLoginActivity login = signUp("Ann", "ann@mail.test", "secret1");

        assertEquals(login.getString(R.string.signup_sucess), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals("com.pack.myshiftwork.Activities.MyShiftWork", next.getComponent().getClassName());
        LoginPreferences prefs = LoginPreferences.getInstance(login);
        assertEquals("ann@mail.test", prefs.getEmailId());
        assertEquals("secret1", prefs.getPassword());
        // Login type 1 marks an e-mail account; the Google and Facebook test expects 0 when no
        // login succeeded.
        assertEquals(1, prefs.getLoginType());
        assertNotEquals(0, SyncPreferences.getInstance(login).getAccountId());
        // Checks the server side: the stored address and password sign in with code "000".
        assertEquals("000", signInCode("ann@mail.test", "secret1"));
    }

    @Test
    public void signInRefusesAWrongPasswordAndTakesTheRightOne() throws Exception {
        signUp("Bea", "bea@mail.test", "secret2");
        // Clearing the account id leaves the user signed out while the address stays registered on
        // the server.
        SyncPreferences.getInstance(app()).saveAccountId(0);
        // As the settings screen opens it for a signed-out user
        PersonalLoginActivity login = openLogin(intent(PersonalLoginActivity.class).putExtra("isPreferencesActivityKey", true));
        acceptTerms(login);
        type(login, R.id.txtEmailAddress, "bea@mail.test");
        type(login, R.id.txtPassword, "wrong1");
        // The same lySignUp button submits the form while the screen is in sign-in mode.
        login.findViewById(R.id.lySignUp).performClick();
        // The server reply arrives asynchronously, so the test polls until the failure toast
        // appears instead of asserting at once.
        waitFor(() -> login.getString(R.string.signin_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused sign-in must leave no account id stored.
        assertEquals(0, SyncPreferences.getInstance(login).getAccountId());

        type(login, R.id.txtPassword, "secret2");
        login.findViewById(R.id.lySignUp).performClick();
        waitFor(login::isFinishing);
        // Opened with isPreferencesActivityKey, a successful sign-in returns to
        // PreferencesActivity, not to MyShiftWork as after sign-up.
        assertEquals(PreferencesActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertNotEquals(0, SyncPreferences.getInstance(login).getAccountId());
        assertEquals("secret2", LoginPreferences.getInstance(login).getPassword());
    }

    @Test
    public void signUpWithARegisteredAddressIsRefused() throws Exception {
        signUp("Ida", "ida@mail.test", "secret3");
        SyncPreferences.getInstance(app()).saveAccountId(0);
        PersonalLoginActivity login = openLogin(intent(PersonalLoginActivity.class));
        acceptTerms(login);
        // lblNewMember switches the form to sign-up, which brings in the name and confirm-password
        // fields typed below.
        login.findViewById(R.id.lblNewMember).performClick();
        type(login, R.id.txtUserName, "Other");
        type(login, R.id.txtEmailAddress, "ida@mail.test");
        type(login, R.id.txtPassword, "other33");
        type(login, R.id.txtConfirmPassword, "other33");
        login.findViewById(R.id.lySignUp).performClick();
        waitFor(() -> login.getString(R.string.user_already_exits).equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(login.isFinishing());
        assertEquals(0, SyncPreferences.getInstance(login).getAccountId());
        // The refused sign-up leaves the first account's password intact on the server.
        assertEquals("000", signInCode("ida@mail.test", "secret3"));
    }

    @Test
    public void skipOpensTheCalendarWithoutAnAccount() throws Exception {
        PersonalLoginActivity login = openLogin(intent(PersonalLoginActivity.class));
        // Skip shows the terms dialog; acceptShownTerms accepts the dialog that is showing.
        login.findViewById(R.id.lySkip).performClick();
        acceptShownTerms();

        assertTrue(login.isFinishing());
        assertEquals("com.pack.myshiftwork.Activities.MyShiftWork", shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(LoginPreferences.getInstance(login).isSkip());
        assertEquals(0, SyncPreferences.getInstance(login).getAccountId());
    }

    @Test
    public void googleAndFacebookSignInFailHereAndTheScreenStays() throws Exception {
        PersonalLoginActivity login = openLogin(intent(PersonalLoginActivity.class));
        acceptTerms(login);

        login.findViewById(R.id.sign_in_button).performClick();
        Intent google = shadowOf(login).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", google.getAction());
        // Returning RESULT_CANCELED with no data is how the Google flow fails here.
        shadowOf(login).receiveResult(google, Activity.RESULT_CANCELED, null);
        login.findViewById(R.id.btnfb).performClick();
        // idle drains the main looper so any work queued by the Facebook click has run before the
        // checks.
        idle();

        assertFalse(login.isFinishing());
        // Null means neither button started another activity after the Google intent was consumed
        // above.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, LoginPreferences.getInstance(login).getLoginType());
        assertEquals(0, SyncPreferences.getInstance(login).getAccountId());
    }
}
