package com.pack.myshiftwork;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Before each test, as a fresh install has: the app's database helpers and preference stores are
 * process-wide singletons, which would otherwise keep the previous test's databases and preferences;
 * FileProvider keeps the roots of the files directories of the test that first used it.
 */
public class ResetAppState implements TestEnvironmentLifecyclePlugin {

    private static final String[] SINGLETONS = {
            "app.ads.AppPreferences", "app.ads.LoginPreferences", "app.ads.SyncPreferences",
            "database.CalEventsDbHelper", "database.CategoryDbHelper", "database.DateDbHelper",
            "database.DeletedDbHelper", "database.HolidaysDbHelper", "database.LiveSyncDatabaseHelper",
            "database.NotesDatabaseHelper", "database.PatternDbHelper", "database.PaydayDatabaseHelper",
            "database.RotaDateDbHelper", "database.RotationDbHelper", "database.SettingsDatabaseHelper",
            "database.TypeDbHelper"};

    @Override
    public void onSetupApplicationState() {
        for (String name : SINGLETONS) {
            try {
                Field instance = Class.forName(name, true, Thread.currentThread().getContextClassLoader())
                        .getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
        try {
            Field roots = Class.forName("androidx.core.content.FileProvider", true,
                    Thread.currentThread().getContextClassLoader()).getDeclaredField("sCache");
            roots.setAccessible(true);
            roots.set(null, new HashMap<>());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
