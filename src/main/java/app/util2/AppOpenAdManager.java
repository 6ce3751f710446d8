package app.util2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.pack.myshiftwork.Activities.SplashScreen;

import java.util.Date;

/**
 * Loads and shows app open ads.
 */
public class AppOpenAdManager {

    private static final String LOG_TAG = "AppOpenAdManager";

    /**
     * Holds at most one loaded ad; null means no ad is ready, which is all that isAdAvailable()
     * tests.
     */
    private AppOpenAd appOpenAd = null;
    private boolean isLoadingAd = false;
    /**
     * True from just before the ad is shown until it is dismissed or fails to show; it blocks a
     * second show in between.
     */
    private boolean isShowingAd = false;

    /**
     * Time at which the current app open ad was loaded.
     */
    private long loadTime = 0;

    /**
     * Only presence is checked; loadTime is not consulted, so an ad of any age counts as
     * available.
     */
    private boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /**
     * Request an ad.
     */
    public void loadAd(Context context) {
        // Do not load ad if there is an unused ad or one is already loading.
        if (isLoadingAd || isAdAvailable()) {
            return;
        }

        // Set before the request so that a second loadAd call made before either callback fires
        // returns early and does not start another load.
        isLoadingAd = true;
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                context,
                AppUtils.appOpenAdUnitId,
                request,
                1,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        Log.d(LOG_TAG, "Ad was loaded.");
                        appOpenAd = ad;
                        isLoadingAd = false;
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.
                        Log.d(LOG_TAG, loadAdError.getMessage());
                        // appOpenAd stays null after a failure, so the next loadAd call requests
                        // again.
                        isLoadingAd = false;
                    }
                });
    }

    public interface OnAdCompleteListener {
        void onAdComplete();
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable(final Activity activity) {
        // The activity is cast to SplashScreen when the ad flow completes, so any other activity
        // type throws ClassCastException.
        showAdIfAvailable(
                activity,
                new OnAdCompleteListener() {
                    @Override
                    public void onAdComplete() {
                        ((SplashScreen)activity).setupBilling();
                    }
                });
    }

    public void showAdIfAvailable(final Activity activity,
                                  final OnAdCompleteListener onAdComplete) {
        // If the app open ad is already showing, do not show the ad again.
        if (isShowingAd) {
            Log.d(LOG_TAG, "The app open ad is already showing.");
            return;
        }

        // If the app open ad is not available yet, invoke the callback then load the ad.
        if (!isAdAvailable()) {
            Log.d(LOG_TAG, "The app open ad is not ready yet.");
            // The listener runs before the load starts, so the caller continues without waiting
            // for an ad.
            onAdComplete.onAdComplete();
            loadAd(activity);
            return;
        }

        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Set the reference to null so isAdAvailable() returns false.
                        Log.d(LOG_TAG, "Ad dismissed fullscreen content.");
                        appOpenAd = null;
                        isShowingAd = false;

                        // The ad and flag are cleared before the listener runs, so a
                        // showAdIfAvailable call made from the listener sees no ad and no show in
                        // progress.
                        onAdComplete.onAdComplete();
                        loadAd(activity);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Set the reference to null so isAdAvailable() returns false.
                        Log.d(LOG_TAG, adError.getMessage());
                        appOpenAd = null;
                        isShowingAd = false;

                        onAdComplete.onAdComplete();
                        loadAd(activity);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d(LOG_TAG, "Ad showed fullscreen content.");
                    }
                });
        // Set before show(activity) so a nested call during the show returns early; it is reset only
        // in the dismiss and failure callbacks.
        isShowingAd = true;
        appOpenAd.show(activity);
    }
}
