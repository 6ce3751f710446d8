package app.util2;

import android.content.Context;

import com.pack.myshiftwork.InAppSharedPreferences;

import com.google.android.gms.ads.AdListener;

import app.ads.AppPreferences;

/**
 * An AdListener that resets the stored ad counter whenever onAdOpened() is
 * called.
 */
public class AdListenerAdapter extends AdListener {
    private Context mContext;

    /**
     * Creates a new AdListenerAdapter.
     *
     * @param context The context of the Activity in which the ad
     *     is displayed.
     */
    public AdListenerAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    	switch (errorCode) {
			case com.google.android.gms.ads.AdRequest.ERROR_CODE_INTERNAL_ERROR:
				//Something happened internally; for instance, an invalid response was received from the ad server.
				break;
			case com.google.android.gms.ads.AdRequest.ERROR_CODE_INVALID_REQUEST:
				//The ad request was invalid; for instance, the ad unit ID was incorrect.
				break;
			case com.google.android.gms.ads.AdRequest.ERROR_CODE_NETWORK_ERROR:
				//The ad request was unsuccessful due to network connectivity.
				break;
			case com.google.android.gms.ads.AdRequest.ERROR_CODE_NO_FILL:
				//The ad request was successful, but no ad was returned due to lack of ad inventory.
				break;
			default:
				break;
		}
    }

    @Override
    public void onAdOpened() {
    	AppPreferences appPreferences = AppPreferences.getInstance(mContext);
		appPreferences.setCount(0);
    }

	@Override
	public void onAdClosed() {
	}

	@Override
	public void onAdLeftApplication() {
	}
}
