/*
 * Stores app-wide flags and counters, such as subscription state, acceptance choices, sync times
 * and counts, as key/value pairs in one private SharedPreferences file. getInstance binds the
 * shared static prefs handle to that file through the caller's Context and returns a lazily
 * created singleton. Every getter and setter, static or instance, then goes through that same
 * handle. Each setter opens an editor, writes one key and commits it synchronously, and each
 * getter falls back to a fixed default when its key is absent. Because prefs starts null,
 * getInstance has to run at least once before any other method, including the static ones, or they
 * throw NullPointerException.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AppPreferences {

	/**
	 * Created on the first getInstance call and returned by every later one; it carries no fields
	 * of its own, so all state lives in prefs.
	 */
	private static AppPreferences instance = null;
	/**
	 * Package-visible shared handle, null until the first getInstance call and replaced on each
	 * call after that.
	 */
	static SharedPreferences prefs;
	/**
	 * Keys are only unique within this file, so EmailId here does not collide with the same key
	 * name in LoginPreferences' file.
	 */
	private static String prefsFileName = "InAppSharedPreferences";
	private static String subscribedKey = "IsApplicationSubcribed";
	private static String subscriptionIdKey = "SubscriptionId";
	private static String countKey = "Count";
	private static String mainCalendarCountKey = "MainCalenderCount";
	private static String emailIdKey = "EmailId";
	private static String syncServiceKey = "SyncService";
	private static String trialRemainingDaysKey = "TrialRemainingDays";
	private static String generalAcceptanceKey = "acceptanceGeneral";
	private static String sosAcceptanceKey = "acceptanceSOS";
	private static String deleteAccountAcceptanceKey = "acceptanceToDeleteAccount";
	private static String backupAcceptanceKey = "acceptanceBackup";
	private static String syncAcceptanceKey = "acceptanceSync";
	private static String inAppCancellationAcceptanceKey = "acceptanceInAppCancellation";
	
	private static String restorePurchaseKey = "Restorepurchase";
	private static String restoreSubscriptionKey = "Restoresubscription";
	/**
	 * The consent date is stored as a free-form String; no format is checked on write or read.
	 */
	private static String consentDateKey = "showUserConsentForInAppPurchaseDate";
	private static String sosIconHeaderKey = "sosIconHeader";
	/**
	 * Private so that instances come only from getInstance.
	 */
	private AppPreferences(){
		
	}
	
	
	
	/**
	 * return consent date
	 */
	public static String getConsentDate(){
		// Returns "" when no date was ever stored, so callers can test isEmpty to detect that
		// case.
		return prefs.getString(consentDateKey, "");
	}
	public static void setBackupAccepted(boolean state){
		SharedPreferences.Editor editor = prefs.edit();
	    // commit writes to disk before returning and reports success as a boolean, which is
	    // ignored here; each setter below follows the same pattern.
	    editor.putBoolean(backupAcceptanceKey, state).commit();
	}
	
	public static void setSyncAccepted(boolean state){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(syncAcceptanceKey, state).commit();
	}
	
	public static void setInAppCancellationAccepted(boolean state){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(inAppCancellationAcceptanceKey, state).commit();
	}
	
	public static void setConsentDate(String date){
		// The value is logged at error level before it is written.
		Log.e("setShowUserConsentForInAppPurchaseDate", "date "+date);
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(consentDateKey, date).commit();
	}
	
	public static boolean isBackupAccepted(){
		return prefs.getBoolean(backupAcceptanceKey, false);
	}
	
	public static boolean isSyncAccepted(){
		return prefs.getBoolean(syncAcceptanceKey, false);
	}
	
	public static boolean isInAppCancellationAccepted(){
		return prefs.getBoolean(inAppCancellationAcceptanceKey, false);
	}

	public static AppPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AppPreferences();
		}
		// Runs on every call, not only the first, so the handle always comes from the latest
		// Context passed in; MODE_PRIVATE keeps the file to this app.
		prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);

		return instance;
	}
	
	public boolean isSosIconShown(){
		// Defaults to true, unlike the other flags here, so the icon counts as shown until
		// setSosIconHeader(false) stores otherwise.
		return prefs.getBoolean(sosIconHeaderKey, true);

	}
	public String getSubscriptionId(){
		return prefs.getString(subscriptionIdKey, "");

	}
	
	/**
	 * Read as a primitive long and returned boxed; 0 means nothing was stored.
	 */
	public Long getSyncServiceTime(){
		return prefs.getLong(syncServiceKey, 0);

	}
	
	public String getEmailId(){
		return prefs.getString(emailIdKey, "");

	}
	
	public int getTrialRemainingDays(){
		return prefs.getInt(trialRemainingDaysKey, 0);
	}
	
	public void setDeleteAccountAccepted(boolean state){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(deleteAccountAcceptanceKey, state).commit();
	}
	
	public void setGeneralAccepted(boolean state){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(generalAcceptanceKey, state).commit();
	}
	
	public void setRestorePurchase(boolean state){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(restorePurchaseKey, state).commit();
	}
	
	public void setRestoreSubscription(boolean state){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(restoreSubscriptionKey, state).commit();
	}
	
	public void setSosAccepted(boolean state){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(sosAcceptanceKey, state).commit();
	}
	
	public void setCount(int count){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putInt(countKey, count).commit();
	}
	
	public void setSubscribed(Boolean subcribed){
		Log.e("value is writing ", "_"+subcribed);
		SharedPreferences.Editor editor = prefs.edit();
	    // subcribed is a Boolean, so passing null throws NullPointerException when it is unboxed
	    // for putBoolean, and nothing is written.
	    editor.putBoolean(subscribedKey, subcribed).commit();
	}
	
	/**
	 * Public, unlike the other key names, so code outside this class can address the same entry.
	 */
	public static String lastTimeSyncKey = "lastTimeSync";
	  
	public void setLastTimeSync(String lastSync) {
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(lastTimeSyncKey, lastSync).commit();
	}
	 
	public void setMainCalendarCount(int mainCount){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putInt(mainCalendarCountKey, mainCount).commit();
	}
	
	public void setSosIconHeader(boolean state){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(sosIconHeaderKey, state).commit();
	}
	
	public void setSubscriptionId(String subscriptionId){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(subscriptionIdKey, subscriptionId).commit();
	}
	
	public void setSyncServiceTime(long syncServiceTime){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putLong(syncServiceKey, syncServiceTime).commit();
	}

	public boolean isDeleteAccountAccepted(){
		return prefs.getBoolean(deleteAccountAcceptanceKey, false);
	}
	
	public boolean isGeneralAccepted(){
		return prefs.getBoolean(generalAcceptanceKey, false);
	}
	
	public boolean isRestorePurchase(){
		return prefs.getBoolean(restorePurchaseKey, false);
	}
	
	public boolean isRestoreSubscription(){
		return prefs.getBoolean(restoreSubscriptionKey, false);
	}
	
	public boolean isSosAccepted(){
		return prefs.getBoolean(sosAcceptanceKey, false);
	}
	
	public int getCount(){
		return prefs.getInt(countKey, 0);
	}

	public boolean isSubscribed(){
		return prefs.getBoolean(subscribedKey, false);
	}
	
	public String getLastTimeSync() {
	    // Returns the literal placeholder "Date:Time" rather than "" when no sync time was stored,
	    // so callers cannot use isEmpty to detect the unset case.
	    return prefs.getString(lastTimeSyncKey, "Date:Time");
	}
	
	public int getMainCalendarCount(){
		// Returns 0 when unset, which is indistinguishable from a stored 0.
		return prefs.getInt(mainCalendarCountKey, 0);
	}
}
