package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.app;
import static com.pack.myshiftwork.AppTests.idle;
import static com.pack.myshiftwork.AppTests.post;
import static com.pack.myshiftwork.AppTests.start;
import static com.pack.myshiftwork.AppTests.type;
import static com.pack.myshiftwork.AppTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.widget.CheckBox;

import com.pack.myshiftwork.R;

import org.robolectric.shadows.ShadowDialog;

/** Shared by the account tests: the app's own login screen and sign-up, the server's answer to a sign-in. */
final class AccountTests {

    private AccountTests() {
    }

    static String signInCode(String email, String password) throws Exception {
        return post("api/account.ashx?sign_in", "email_address", email, "password", password).getString("ErrorCode");
    }

    /** The login screen as the splash screen opens it for a fresh user. */
    static PersonalLoginActivity openLogin(Intent intent) {
        // An installed app always has its signing certificate, which the screen logs a digest of
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .signatures = new Signature[]{new Signature("3082")};
        return start(PersonalLoginActivity.class, intent);
    }

    static Intent intent(Class<?> screen) {
        return new Intent(app(), screen);
    }

    /** Accepts the terms through the login screen's consent row and dialog. */
    static void acceptTerms(PersonalLoginActivity login) {
        login.findViewById(R.id.showConsentRl).performClick();
        acceptShownTerms();
    }

    /** Ticks and submits the terms dialog on screen. */
    static void acceptShownTerms() {
        Dialog terms = ShadowDialog.getLatestDialog();
        ((CheckBox) terms.findViewById(R.id.checkedDone)).setChecked(true);
        terms.findViewById(R.id.submitBtn).performClick();
        idle();
    }

    /** Signs up on the login screen, as a new member, and waits until the app has the account. */
    static PersonalLoginActivity signUp(String name, String email, String password) throws Exception {
        PersonalLoginActivity login = openLogin(intent(PersonalLoginActivity.class));
        acceptTerms(login);
        login.findViewById(R.id.lblNewMember).performClick();
        type(login, R.id.txtUserName, name);
        type(login, R.id.txtEmailAddress, email);
        type(login, R.id.txtPassword, password);
        type(login, R.id.txtConfirmPassword, password);
        login.findViewById(R.id.lySignUp).performClick();
        waitFor(login::isFinishing);
        return login;
    }
}
