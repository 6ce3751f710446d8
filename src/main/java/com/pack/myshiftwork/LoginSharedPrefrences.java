/*
 * Lazy singleton over the private preferences file "LoginSharedPrefrences", holding the login
 * type, email, password, user name, profile icon and a skip flag. Like InAppSharedPreferences,
 * each getInstance call rebinds the static SharedPreferences from the given context, so
 * getInstance must come before any other call. Each setter writes one key and commits
 * synchronously.
 */
package com.pack.myshiftwork;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginSharedPrefrences {
    private static LoginSharedPrefrences instance;
    static SharedPreferences sharedPreferences;

    private static String _fileName = "LoginSharedPrefrences";

    /**
     * Uses the same key name "EmailId" as InAppSharedPreferences, but in a different file, so the
     * two stored emails are separate values.
     */
    private static String _EmailId = "EmailId";
    private static String _Password = "Password";
    private static String _isSkip = "IsSkip";
    private static String _loginType="loginType";
    private static String _userName="Username";
    private static String _profileIcon="Icon";

    private LoginSharedPrefrences() {

    }

    public static LoginSharedPrefrences getInstance(Context context) {
        if (instance == null)
            instance = new LoginSharedPrefrences();

        // Reassigned on every call. Before the first call it is null, and every accessor would
        // throw.
        sharedPreferences = context.getSharedPreferences(_fileName,
                Context.MODE_PRIVATE);
        return instance;
    }

    public int get_loginType() {
        // Gives 0 when no login type has been stored.
        return sharedPreferences.getInt(_loginType, 0);
    }

    public void set_loginType(int loginType) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putInt(_loginType, loginType);
        prefsEditor.commit();
    }

    public String get_EmailId() {
        return sharedPreferences.getString(_EmailId, "");
    }

    public void set_EmailId(String EmailId) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(_EmailId, EmailId);
        prefsEditor.commit();
    }
    public String get_profileIcon() {
        return sharedPreferences.getString(_profileIcon, "");
    }
    /**
     * The value is stored under the key "Icon" as given, as a plain string.
     */
    public void set_profileIcon(String url) {
        SharedPreferences.Editor prefEditor = sharedPreferences.edit();
        prefEditor.putString(_profileIcon, url);
        prefEditor.commit();
    }
    public String get_userName() {
        return sharedPreferences.getString(_userName, "");
    }
    public void set_userName(String userName) {
        SharedPreferences.Editor prefEditor=sharedPreferences.edit();
        prefEditor.putString(_userName,userName);
        prefEditor.commit();
    }

    public String get_Password() {
        return sharedPreferences.getString(_Password, "");
    }

    public void set_Password(String Password) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putString(_Password, Password);
        prefsEditor.commit();
    }

    /**
     * Returns a boxed Boolean that falls back to false when the flag was never set, so callers
     * don't get null here.
     */
    public Boolean get_isSkip() {
        return sharedPreferences.getBoolean(_isSkip, false);

    }

    /**
     * Unboxing a null argument for putBoolean throws NullPointerException before anything is
     * written.
     */
    public void set_isSkip(Boolean isSkip) {
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        prefsEditor.putBoolean(_isSkip, isSkip);
        prefsEditor.commit();
    }
}
