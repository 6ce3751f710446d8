package com.pack.myshiftwork.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared setup of the cloud backup and live sync tests: accounts on the server replacement, asking it, waiting. */
final class CloudTests {

    private static final AtomicInteger users = new AtomicInteger();

    private CloudTests() {
    }

    /** Registers a new account on the server replacement (as an earlier sign-up did) and returns its e-mail. */
    static String newAccount(String password) throws Exception {
        AppServer.shared();
        String email = "user" + users.incrementAndGet() + "_" + System.nanoTime() + "@example.com";
        ask("account.ashx?sign_up", "email_address", email, "password", password);
        return email;
    }

    /** Posts a form to the server replacement as another client would, and returns its answer. */
    static JSONObject ask(String request, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.shared().getBaseUrl() + "api/" + request).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds (the app's requests run on worker threads). */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** Waits until the app asks the host to start a service of this class, and returns the intent. */
    static Intent startedService(Class<?> service) throws Exception {
        return serviceRequest(service, true);
    }

    /** Waits until the app asks the host to stop (start, if start) a service of this class; skips other requests. */
    static Intent serviceRequest(Class<?> service, boolean start) throws Exception {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent next = start ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                    : shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
            if (next != null && service.getName().equals(next.getComponent().getClassName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for a shown dialog that holds the given view (a layout the app inflates into it), and returns it. */
    static Dialog dialogWith(int viewId) throws Exception {
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(viewId) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a shown dialog of the given type other than the one given, and returns it. */
    static <T extends Dialog> T dialogAfter(Dialog before, Class<T> type) throws Exception {
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && type.isInstance(d) && d.isShowing();
        });
        return type.cast(ShadowDialog.getLatestDialog());
    }
}
