package com.pack.myshiftwork.Activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pack.myshiftwork.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.AppServer;

/** Shared by the account tests: the server replacement on this machine, and the app's own sign-up. */
final class AccountTests {

    static AppServer server;

    private AccountTests() {
    }

    /** The run's server replacement, with the app's base URLs pointed at it before the app reads them. */
    static AppServer startServer() throws Exception {
        server = AppServer.shared();
        return server;
    }

    /** Runs the main looper until the condition holds: the app's answers come from AsyncTasks, threads and OkHttp. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("the app did not get there in time");
    }

    /** A form POST to the replacement, the way the app asks it; the JSON answer. */
    static JSONObject post(String path, String... namesAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static String signInCode(String email, String password) throws Exception {
        return post("api/account.ashx?sign_in", "email_address", email, "password", password).getString("ErrorCode");
    }

    /** The login screen as the splash screen opens it for a fresh user. */
    static PersonalLoginActivity openLogin(Intent intent) {
        // An installed app always has its signing certificate, which the screen logs a digest of
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName())
                .signatures = new Signature[]{new Signature("3082")};
        return Robolectric.buildActivity(PersonalLoginActivity.class, intent).setup().get();
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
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
        shadowOf(Looper.getMainLooper()).idle();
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

    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
