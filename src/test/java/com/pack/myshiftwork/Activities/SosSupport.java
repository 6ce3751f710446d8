package com.pack.myshiftwork.Activities;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import app.ads.LoginPreferences;
import app.ads.SyncPreferences;
import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared setup of the SOS and community tests: an account on the server replacement, its answers, waiting. */
final class SosSupport {

    private static int accounts;

    private SosSupport() {
    }

    /** Signs a new user up on the server replacement and stores the session as a sign-in does. */
    static void signIn(Context context) throws Exception {
        AppServer.shared();
        String email = "sos" + (++accounts) + "-" + System.nanoTime() + "@mail.example";
        JSONObject answer = ask("account", "sign_up", "email_address", email, "password", "pw", "UserName", "Sam");
        SyncPreferences.getInstance(context).saveAccountId(answer.getInt("AccountId"));
        SyncPreferences.getInstance(context).saveToken(answer.getString("Token"));
        LoginPreferences.getInstance(context).setUsername("Sam");
        LoginPreferences.getInstance(context).setEmailId(email);
    }

    /** Posts a form to api/SERVICE.ashx?ACTION on the server replacement, as the signed-in account. */
    static JSONObject ask(Context context, String service, String action, String... fields) throws Exception {
        String[] all = new String[fields.length + 4];
        all[0] = "account_id";
        all[1] = String.valueOf(SyncPreferences.getInstance(context).getAccountId());
        all[2] = "token";
        all[3] = SyncPreferences.getInstance(context).getToken();
        System.arraycopy(fields, 0, all, 4, fields.length);
        return ask(service, action, all);
    }

    private static JSONObject ask(String service, String action, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.shared().getBaseUrl() + "api/" + service
                + ".ashx?" + action).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Runs the main looper, its clock 25 ms further each round, until the condition holds (server
     * answers arrive from OkHttp's threads, the location from a coroutine).
     */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
