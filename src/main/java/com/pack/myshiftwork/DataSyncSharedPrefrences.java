/*
 * Stores the sync token, account id and backup id in one private preferences file, behind a single
 * shared instance. getInstance must run before any getter or setter, since it is the only place
 * the static preferences handle is set, and each call rebinds that handle from the given context.
 * Each setter writes one key with a synchronous commit, so the value is on disk when it returns.
 */
package com.pack.myshiftwork;

import android.content.Context;
import android.content.SharedPreferences;

public class DataSyncSharedPrefrences {

    private static DataSyncSharedPrefrences instance;

    private static String _fileName="DataSyncSharedPrefrences";
 
    private static String _Token = "Token";
    private static String _AccountId = "AccountId";
    private static String _BackupId = "BackupId";

    /**
     * Static and reassigned on every getInstance call, so all callers share whichever context
     * bound it last.
     */
    static SharedPreferences sharedPreferences;

    private DataSyncSharedPrefrences() {
    }

    public static DataSyncSharedPrefrences getInstance(Context context){

        if (instance == null) {
            instance = new DataSyncSharedPrefrences();
        }
        sharedPreferences = context.getSharedPreferences(_fileName, Context.MODE_PRIVATE);
        return instance;

    }

    public void SetToken(String Token) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(_Token, Token);
        prefsEditor.commit();
    }

    public String getToken(){
        return sharedPreferences.getString(_Token,"");
    }

    public void SetAccountId(int AccountId) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt(_AccountId, AccountId);
        prefsEditor.commit();
    }

    public int getAccountId(){
        return sharedPreferences.getInt(_AccountId,0);
    }

    public void SetBackupId(String BackupId) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(_BackupId, BackupId);
        prefsEditor.commit();
    }

    public String getBackupId(){
        return sharedPreferences.getString(_BackupId,"");
    }

}
