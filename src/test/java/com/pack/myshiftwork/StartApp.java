/*
 * Launches the app from the manifest's launcher intent, then follows the activities it starts,
 * building each from the intent that started it, for at most five hops. The reached activity's
 * visible texts are printed by collectTexts, and its decor view is drawn into a PNG under
 * target/screenshots. The shared AppServer is fetched first and its base URL printed, and the
 * package's signature is set before any activity is built.
 */
package com.pack.myshiftwork;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: launches the app under Robolectric from the manifest's launcher intent with
 * the real Application, follows the screens it routes to, prints the one it reaches with its texts
 * and saves a screenshot. The app's server replacement (stubs/server) runs on this machine meanwhile.
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Server replacement: " + AppServer.shared().getBaseUrl());
        // As on a device, the installed app has its signing certificate (the login screen logs its digest).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("3082")};
        // Resolves the MAIN/LAUNCHER activity; a package with none gives null, and the next
        // statement fails.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() drives the activity through create, start, resume and visible, as a launch on a
        // device does.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println("Started: " + activity.getClass().getName());
        for (int hop = 0; hop < 5; hop++) {
            Intent next = null;
            // Each hop waits at most 100 rounds of idling plus 50 ms sleeps, about five seconds,
            // so background work has time to post its activity start.
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null) {
                    Thread.sleep(50);
                }
            }
            // No start within the wait, or an intent without a component, ends routing, and the
            // current activity is the screen reached.
            if (next == null || next.getComponent() == null) {
                break;
            }
            // The new activity gets the started intent itself, so extras set by the routing screen
            // reach it.
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("Routed to: " + activity.getClass().getName());
        }
        // One more idle, so layout work posted by the last activity is done before its views are
        // read and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen reached: " + activity.getClass().getName());
        System.out.println("Texts shown:" + texts);
        // Sized from the laid-out decor view; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Walks the tree depth first; a view that is not VISIBLE is skipped with its whole subtree, so
     * a visible child of a gone parent is not listed. Empty texts are left out, and each other
     * text gets its own line indented by two spaces.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
