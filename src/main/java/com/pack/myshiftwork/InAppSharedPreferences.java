/*
 * Lazy singleton over the private preferences file "InAppSharedPreferences", holding the paid
 * flag, two counters, an email, a sync interval and a last-sync string. Each getInstance call
 * rebinds the shared static SharedPreferences from the given context, so getInstance must run
 * before any getter or setter. Every setter writes one key and commits synchronously. The getters
 * fall back to false, 0, "" or "Date:Time" when a key has never been written.
 */
package com.pack.myshiftwork;

import android.content.Context;
import android.content.SharedPreferences;

public class InAppSharedPreferences {
    private static InAppSharedPreferences instance;
    static SharedPreferences sharedPreferences;

    private static String _fileName = "InAppSharedPreferences";
    private static String _IsApplicationPaid = "IsApplicationPaid";
    private static String _Count = "Count";
    private static String _MainCalenderCount = "MainCalenderCount";
    private static String _EmailId = "EmailId";
    private static String syncServiceInterval = "SyncService";
    /**
     * This key name is public, unlike the others, so code outside the class can use it directly
     * against the same file.
     */
    public static String lastTimeSyncService = "lastTimeSync";


    private InAppSharedPreferences() {

    }

    public static InAppSharedPreferences getInstance(Context context) {
        if (instance == null)
            instance = new InAppSharedPreferences();

        // Reassigned on every call, not only when the instance is first created. Until the first
        // call it is null, and any getter or setter would throw.
        sharedPreferences = context.getSharedPreferences(_fileName,
                Context.MODE_PRIVATE);
        return instance;
    }

    public void SetIsApplicationPaid(Boolean IsApplicationPaid) {

        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(_IsApplicationPaid, IsApplicationPaid);
        // commit() writes to disk before it returns and blocks the caller until then, so the value
        // is stored by the time this method ends.
        prefsEditor.commit();
    }

    public boolean getIsApplicationPaid() {
        return sharedPreferences.getBoolean(_IsApplicationPaid, false);

    }

    /**
     * Despite the parameter name, the value is stored as a string under the lastTimeSync key, not
     * the SyncService key.
     */
    public void SetLastTimeSync(String interval) {

        SharedPreferences.Editor preEditor = sharedPreferences.edit();
        preEditor.putString(lastTimeSyncService, interval);
        preEditor.commit();
    }

    public String getLastTimeSync() {
        // Gives "Date:Time" until SetLastTimeSync has been called at least once.
        return sharedPreferences.getString(lastTimeSyncService, "Date:Time");
    }

    public void SetSyncTimer(int interval) {

        SharedPreferences.Editor preEditor = sharedPreferences.edit();
        preEditor.putInt(syncServiceInterval, interval);
        preEditor.commit();
    }

    public int getSyncInterval() {
        // Gives 0 when no interval has been stored.
        return sharedPreferences.getInt(syncServiceInterval, 0);
    }

    public void SetCount(int Count) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt(_Count, Count);
        prefsEditor.commit();
    }

    public int getCount() {
        return sharedPreferences.getInt(_Count, 0);
    }

    public void SetMainCalenderCount(int MainCalenderCount) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt(_MainCalenderCount, MainCalenderCount);
        prefsEditor.commit();

    }

    public int getMainCalenderCount() {
        return sharedPreferences.getInt(_MainCalenderCount, 0);
    }

    public String get_EmailId() {
        return sharedPreferences.getString(_EmailId, "");
    }

    public void set_EmailId(String EmailId) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(_EmailId, EmailId);
        prefsEditor.commit();
    }

}
