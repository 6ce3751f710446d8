package com.pack.myshiftwork.Activities;

import static com.pack.myshiftwork.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pack.myshiftwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;
import cat.ereza.customactivityoncrash.provider.CaocInitProvider;

/**
 * An uncaught crash while the app is in front goes to the crash screen, whose button restarts the app or,
 * where no restart is offered, closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cat.ereza.customactivityoncrash", shadows = CrashAppActivityTest.ProcessEnd.class)
public class CrashAppActivityTest {

    /** The library ends the process after its screen starts or its buttons act: here that is recorded. */
    @Implements(CustomActivityOnCrash.class)
    public static class ProcessEnd {
        static int ends;

        @Implementation
        protected static void killCurrentProcess() {
            ends++;
        }
    }

    @Test
    public void uncaughtCrashShowsTheCrashScreenWhoseButtonsRestartOrClose() throws Exception {
        // the library's start-up provider, which a device creates as the app's process starts
        Thread.UncaughtExceptionHandler runtime = Thread.getDefaultUncaughtExceptionHandler();
        Robolectric.setupContentProvider(CaocInitProvider.class, app().getPackageName() + ".customactivityoncrashinitprovider");
        try {
            crashThenRestartOrClose();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(runtime);
        }
    }

    private static void crashThenRestartOrClose() throws Exception {
        // the app started from its launcher (this test's own sandbox does not share the server replacement)
        start(SplashScreen.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        ProcessEnd.ends = 0;
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        worker.join();
        Intent crash = shadowOf(app()).getNextStartedActivity();
        assertEquals(CrashAppActivity.class.getName(), crash.getComponent().getClassName());
        assertTrue(CustomActivityOnCrash.getStackTraceFromIntent(crash).contains("boom"));
        assertEquals(1, ProcessEnd.ends);

        CrashAppActivity screen = start(CrashAppActivity.class, crash);
        assertEquals(Arrays.asList("Restart the app"), texts(screen.findViewById(R.id.syncNowButtonLayout)));
        click(screen.findViewById(R.id.syncNowButtonLayout));
        assertEquals(SplashScreen.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals(2, ProcessEnd.ends);

        CaocConfig noRestart = CustomActivityOnCrash.getConfigFromIntent(crash);
        noRestart.setShowRestartButton(false);
        screen = start(CrashAppActivity.class, new Intent(crash).putExtra("cat.ereza.customactivityoncrash.EXTRA_CONFIG", noRestart));
        click(screen.findViewById(R.id.syncNowButtonLayout));
        assertTrue(screen.isFinishing());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
        assertEquals(3, ProcessEnd.ends);
    }
}
