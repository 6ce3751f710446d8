/*
 * Application class that prepares process-wide services before any screen runs. attachBaseContext
 * attaches a context localized to English and installs multidex. onCreate then starts the ads and
 * Facebook SDKs, registers one lifecycle handler, creates the app-open ad manager and installs the
 * crash screen. goToNextScreen depends on that manager, so it works only after onCreate has run.
 */
package com.pack.myshiftwork.Utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.Activities.CrashAppActivity;
import com.pack.myshiftwork.R;

import app.util2.AppOpenAdManager;
import app.util2.LanguagePrefs;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import cat.ereza.customactivityoncrash.config.CaocConfig;
import com.pack.myshiftwork.Firebase.ApplicationLifeCycleHandler;

public class AnalyticsApplication extends MultiDexApplication{

    public static Activity currentActivity = null;
    AppOpenAdManager navigator;
    public void goToNextScreen(Activity a) {
        Log.e("go to next scnree","interface 1");
        // Delegates to the manager created in onCreate; the field is null until then.
        navigator.showAdIfAvailable(a);
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LanguagePrefs.setLocale(base,"en"));

        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this);
        FacebookSdk.setClientToken(getString(R.string.facebook_client_token));
        FacebookSdk.sdkInitialize(getApplicationContext());
        // One object is registered for both activity lifecycle and component callbacks, so both
        // kinds of event reach the same handler.
        ApplicationLifeCycleHandler adsLifecycleLogic = new ApplicationLifeCycleHandler();
        registerActivityLifecycleCallbacks(adsLifecycleLogic);
        registerComponentCallbacks(adsLifecycleLogic);
        navigator = new AppOpenAdManager();
        // Uncaught crashes are sent to CrashAppActivity; a second crash within 200 ms of the last
        // is not sent to that screen again.
        CaocConfig.Builder.create()
                .backgroundMode(0)
                .enabled(true)
                .minTimeBetweenCrashesMs(200)
                .errorActivity(CrashAppActivity.class)
                .apply();

    }

    private Tracker tracker;

    /**
     * The Google Analytics tracker that screens send their screen views to, made on first use.
     */
    synchronized public Tracker getDefaultTracker() {
        // The method is synchronized so concurrent first calls still create a single tracker.
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return tracker;
    }
}
