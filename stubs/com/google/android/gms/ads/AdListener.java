// Stand-in for Google Mobile Ads' AdListener (banner and old interstitial events), with the old
// int-code failure callback beside the LoadAdError one.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    /** Old form; the stand-in calls it just before onAdFailedToLoad(LoadAdError), as the 19.x SDK did. */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
