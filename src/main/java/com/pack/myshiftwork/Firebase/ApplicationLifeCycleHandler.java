/*
 * Tracks which activity is in front and whether the app's UI has been hidden, using the activity
 * lifecycle and memory-trim callbacks once they are registered with the Application. Start and
 * resume store the activity in the static AnalyticsApplication.currentActivity. A trim at the
 * UI-hidden level clears that field and raises the static background flag, and the next resume
 * lowers the flag and logs the return to foreground. The other callbacks only log.
 */
package com.pack.myshiftwork.Firebase;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.pack.myshiftwork.Utils.AnalyticsApplication;

public class ApplicationLifeCycleHandler implements Application.ActivityLifecycleCallbacks,
        ComponentCallbacks2 {



    private static final String TAG = "AppLifeCycleShareTime";
    /**
     * Static, so every instance shares it; starting false means the first resume after launch logs
     * no foreground return.
     */
    private static boolean isInBackground = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d("AppLifeCycleShareTim", "onActivityCreated");

    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d("AppLifeCycleShareTim", "onActivityStarted");
        AnalyticsApplication.currentActivity = activity;

    }

    @Override
    public void onActivityResumed(Activity activity) {

        AnalyticsApplication.currentActivity = activity;
        // currentActivity was assigned just above, so getClass on it cannot hit null here; the
        // flag is cleared only after a UI-hidden trim has set it.
        Log.d("AppLifeCycleShareTim", "onActivityResumed : " + AnalyticsApplication.currentActivity.getClass().getName());        if (isInBackground) {
            Log.d("AppLifeCycleShareTime", "app went to foreground");
            isInBackground = false;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d("AppLifeCycleShareTim", "onActivityPaused : " + activity.getClass().getName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d("AppLifeCycleShareTim", "onActivityStopped : " + activity.getClass().getName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d("AppLifeCycleShareTim", "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        Log.d("AppLifeCycleShareTim", "onActivityDestroyed Parent : " + activity.getClass().getName());
        if (AnalyticsApplication.currentActivity == activity) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("AppLifeCycleShareTim", "onConfigurationChanged");
    }

    @Override
    public void onLowMemory() {
        Log.d("AppLifeCycleShareTim", "onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        Log.d("AppLifeCycleShareTim", "onTrimMemory");
        // Only TRIM_MEMORY_UI_HIDDEN, which Android sends when all of the app's UI is hidden,
        // counts as going to background; other levels are only logged.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            Log.d("AppLifeCycleShareTime", "app went to background");
            isInBackground = true;
            AnalyticsApplication.currentActivity = null;

        }
    }


}
