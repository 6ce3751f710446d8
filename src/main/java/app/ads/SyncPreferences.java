/*
 * Keeps sync-related values, a token, an account id, a backup id and a delete-all flag, in a
 * private SharedPreferences file. getInstance creates the singleton once and rebinds the static
 * prefs handle from the caller's Context each time, so it must be called before any accessor. Each
 * save or set call commits one key synchronously. Getters return "", 0 or false when a key is
 * absent.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class SyncPreferences {
	
	
	private static SyncPreferences instance = null;
	static SharedPreferences prefs;
	private static String prefsFileName = "DataSyncSharedPrefrences";
	private static String tokenKey = "Token";
	private static String accountIdKey = "AccountId";
	private static String backupIdKey = "BackupId";
	private static String deleteAllCheckKey = "deleteAllCheck";
	
	private SyncPreferences(){
		
	}
	
	public static SyncPreferences getInstance(Context context){
			if(instance == null){
				instance = new SyncPreferences();
			}
			prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
			
		return instance;
	}
	
	public void saveAccountId(int value){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putInt(accountIdKey, value).commit();
	}
	
	public void saveBackupId(String value){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(backupIdKey, value).commit();
	}
	
	public void saveToken(String value){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(tokenKey, value).commit();
	}

	/**
	 * 0 is both the default and a storable value, so on its own it does not prove an id was saved.
	 */
	public int getAccountId(){
		return prefs.getInt(accountIdKey, 0);
	}
	
	public String getBackupId(){
		return prefs.getString(backupIdKey, "");
	}
	
	public boolean isDeleteAllChecked(){
		return prefs.getBoolean(deleteAllCheckKey, false);
	}
	
	public String getToken(){
		return prefs.getString(tokenKey, "");
	}
	
	public void setDeleteAllCheck(boolean state){
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(deleteAllCheckKey, state).commit();
	}

}
