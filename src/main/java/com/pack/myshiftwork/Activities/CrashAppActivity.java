/*
 * Crash screen shown by CustomActivityOnCrash. Its single button restarts the app when the crash
 * configuration allows a restart and names an activity to restart into; otherwise the button
 * closes the app.
 */
package com.pack.myshiftwork.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pack.myshiftwork.R;

import app.util2.AppUtils;
import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;
import app.util2.ViewUtils;

public class CrashAppActivity extends BaseAppCompatActivity {

    LinearLayout syncLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_application);

        AppUtils.logFirebaseEvent(this,"CrashAppEnter","CrashAppEnter","CrashAppEnter");
        syncLayout = findViewById(R.id.syncNowButtonLayout);

        // The crash configuration travels in the intent that launched this screen.
        final CaocConfig crashInfo = CustomActivityOnCrash.getConfigFromIntent(getIntent());

        // Restart is offered only when both conditions hold; otherwise the same button closes the
        // app instead.
        if (crashInfo.isShowRestartButton() && crashInfo.getRestartActivityClass() != null) {
            syncLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomActivityOnCrash.restartApplication(CrashAppActivity.this, crashInfo);
                }
            });
        } else {
            syncLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomActivityOnCrash.closeApplication(CrashAppActivity.this, crashInfo);
                }
            });
        }

        ViewUtils.setRipple(syncLayout, getResources().getColor(R.color.White), 100, 10);

    }
}
