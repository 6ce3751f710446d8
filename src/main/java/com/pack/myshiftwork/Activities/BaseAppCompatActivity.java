/*
 * AppCompat base for screens: it wraps the base context through LanguagePrefs, forces portrait and
 * picks a dark or light theme from LoginPreferences on create. The dark flag is static, so every
 * subclass and isDarkModeActive see the last value read.
 */
package com.pack.myshiftwork.Activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pack.myshiftwork.R;

import app.ads.LoginPreferences;
import app.util2.LanguagePrefs;

public class BaseAppCompatActivity extends AppCompatActivity {

    static boolean darkMode;

    public static boolean isDarkModeActive() {
        return darkMode;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LanguagePrefs.wrapContext(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        darkMode = LoginPreferences.getInstance(this).getTheme();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTheme(darkMode ? R.style.AppCompatWithOutDarkModeActionBar : R.style.AppCompatWithOutLightModeActionBar);
    }
    public boolean isDarkModeSetting() {
        return darkMode;
    }

    /**
     * Saves the choice, then rereads it so the static flag matches what was stored; the theme
     * follows on the next onCreate.
     */
    public void setDarkMode(boolean isDarkMode) {
        LoginPreferences.getInstance(this).setTheme(isDarkMode);
        darkMode = LoginPreferences.getInstance(this).getTheme();
    }
}
