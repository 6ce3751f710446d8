package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.app;
import static com.pack.myshiftwork.AppTests.post;
import static com.pack.myshiftwork.AppTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/** Shared setup of the cloud backup and live sync tests: accounts on the server replacement, services and dialogs waited for. */
final class CloudTests {

    private static final AtomicInteger users = new AtomicInteger();

    private CloudTests() {
    }

    /** Registers a new account on the server replacement (as an earlier sign-up did) and returns its e-mail. */
    static String newAccount(String password) throws Exception {
        String email = "user" + users.incrementAndGet() + "_" + System.nanoTime() + "@example.com";
        post("api/account.ashx?sign_up", "email_address", email, "password", password);
        return email;
    }

    /** Waits until the app asks the host to start a service of this class, and returns the intent. */
    static Intent startedService(Class<?> service) throws Exception {
        return serviceRequest(service, true);
    }

    /** Waits until the app asks the host to stop (start, if start) a service of this class; skips other requests. */
    static Intent serviceRequest(Class<?> service, boolean start) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = start ? shadowOf(app()).getNextStartedService() : shadowOf(app()).getNextStoppedService();
            if (next != null && service.getName().equals(next.getComponent().getClassName())) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for a shown dialog that holds the given view (a layout the app inflates into it), and returns it. */
    static Dialog dialogWith(int viewId) throws Exception {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(viewId) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a shown dialog of the given type other than the one given, and returns it. */
    static <T extends Dialog> T dialogAfter(Dialog before, Class<T> type) throws Exception {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && type.isInstance(d) && d.isShowing();
        });
        return type.cast(ShadowDialog.getLatestDialog());
    }
}
