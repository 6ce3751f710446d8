/*
 * Walks ForgetPasswordActivity through its three steps against the shared AppServer: email, token,
 * then new password. Every step goes through the single lyNext button, whose effect follows
 * whichever panel is visible. A wrong token keeps the screen on the token step. The real token is
 * read from the server with resetToken. After the change, sign-in result codes show that the old
 * password is refused and the new one accepted, and a last tap on lyNext leads back to the login
 * screen.
 */
package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static com.pack.myshiftwork.Activities.AccountTests.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @Test
    public void passwordIsResetInThreeStepsWithTheMailedCode() throws Exception {
        AppServer.shared();
        signUp("Cid", "cid@mail.test", "oldpass1");
        PersonalLoginActivity login = openLogin(intent(PersonalLoginActivity.class));
        login.findViewById(R.id.lyForgetPassword).performClick();
        ForgetPasswordActivity reset = next(ForgetPasswordActivity.class);
        TextView heading = reset.findViewById(R.id.lblheading);

        type(reset, R.id.txtEmailAddress, "cid@mail.test");
        reset.findViewById(R.id.lyNext).performClick();
        // The server call does not finish within the click, so the test polls until the token
        // panel becomes visible.
        waitFor(() -> reset.findViewById(R.id.lyTokenConfirmation).getVisibility() == View.VISIBLE);

        type(reset, R.id.txtToken, "not-the-code");
        reset.findViewById(R.id.lyNext).performClick();
        // After the wrong token, the toast must show invalid_token and the heading must still read
        // enter_token.
        waitFor(() -> reset.getString(R.string.invalid_token).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(reset.getString(R.string.enter_token), heading.getText().toString());

        type(reset, R.id.txtToken, AppServer.shared().resetToken("cid@mail.test"));
        reset.findViewById(R.id.lyNext).performClick();
        waitFor(() -> reset.findViewById(R.id.lyResetPassword).getVisibility() == View.VISIBLE);
        type(reset, R.id.txtPassword, "newpass2");
        type(reset, R.id.txtConfirmPassword, "newpass2");
        reset.findViewById(R.id.lyNext).performClick();
        // The heading turning to password_change_success is the signal that the new password was
        // stored.
        waitFor(() -> reset.getString(R.string.password_change_success).equals(heading.getText().toString()));

        // The old password now yields code 002 and the new one 000, so the server holds the
        // changed password.
        assertEquals("002", signInCode("cid@mail.test", "oldpass1"));
        assertEquals("000", signInCode("cid@mail.test", "newpass2"));
        reset.findViewById(R.id.lyNext).performClick();
        assertEquals(PersonalLoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
    }
}
