package ads;

import android.app.Activity;

/**
 * The ad manager that a screen makes with itself in onCreate (MyShiftWork, PreferencesActivity,
 * AccountSettingActivity, ExportTxt, AddCommunityPostActivity). The screens call nothing on it:
 * each one loads its own banner and interstitials.
 */
public class AdBanner {

    final Activity activity;

    public AdBanner(Activity activity) {
        this.activity = activity;
    }
}
