/*
 * Caches each flag in a static field: init() reads them once from preferences and checks calendar
 * permissions, the getters return the cached values, and each setter updates its field and then
 * writes it through to preferences. Before init() runs, every getter returns false, because the
 * boolean fields start false and calendarIds starts as "". Setters called before init() change
 * only memory, because save skips a null prefs.
 */
package app.util2;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * State of the copy of shifts into the device calendars, kept in the "MyPrefs" preferences beside
 * the chosen calendar ids ("CalendarIds"): whether the copy is on, whether events are also written
 * to the Google calendars, and whether a copy is running. init() loads it.
 */
public class CalendarHelper {

    private static SharedPreferences prefs;
    private static boolean syncEnabled;
    private static boolean googleSyncEnabled;
    private static boolean syncRunning;
    private static boolean permission;
    /**
     * There is no setter, so this changes only when init() runs again.
     */
    private static String calendarIds = "";

    public static void init(Context context) {
        prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        syncEnabled = prefs.getBoolean("CalendarSyncEnabled", false);
        googleSyncEnabled = prefs.getBoolean("CalendarGoogleSyncEnabled", false);
        syncRunning = prefs.getBoolean("CalendarSyncRunning", false);
        calendarIds = prefs.getString("CalendarIds", "");
        // Both read and write must be granted. The result is computed once, so a permission
        // granted or revoked later is seen only after init() runs again.
        permission = context.checkCallingOrSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isSyncEnabled() {
        return syncEnabled;
    }

    public static void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
        save("CalendarSyncEnabled", enabled);
    }

    public static boolean isGoogleSyncEnabled() {
        return googleSyncEnabled;
    }

    public static void setGoogleSyncEnabled(boolean enabled) {
        googleSyncEnabled = enabled;
        save("CalendarGoogleSyncEnabled", enabled);
    }

    public static boolean isSyncRunning() {
        return syncRunning;
    }

    public static void setSyncRunning(boolean running) {
        syncRunning = running;
        // Persisted, so a true left here by a copy that never finished still reads true after the
        // process restarts, until something sets it false.
        save("CalendarSyncRunning", running);
    }

    public static boolean hasSelectedCalendars() {
        // Ids are comma-separated; dropping the commas means "" or ",," count as no selection,
        // while "12" or ",12" count as selected.
        return !calendarIds.replace(",", "").isEmpty();
    }

    public static boolean hasPermission() {
        return permission;
    }

    private static void save(String key, boolean value) {
        if (prefs != null) {
            // apply() writes in the background; the static field already holds the new value, so
            // getters see it at once.
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}
