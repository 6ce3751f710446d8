package ads;

import android.app.Activity;

/**
 * Ad helper that a screen creates in onCreate with itself. The screens call nothing on it; their
 * banner and interstitial ads are loaded by the screens themselves.
 */
public class AdBanner {
    Activity activity;

    public AdBanner(Activity activity) {
        this.activity = activity;
    }
}
