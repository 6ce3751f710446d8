/*
 * Shows the about screen with a build version label and a hidden tap counter on the clock image.
 * Pressing back reloads the default pattern id from settings into a shared static field, then
 * opens the preferences screen and finishes this one.
 */
package com.pack.myshiftwork.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import model.Settings2;

import database.SettingsDao;

import app.util2.AppUtils;

public class AboutUsActivity extends BaseAppCompatActivity {

    TextView versionText;
    ImageView clockImage;

    /**
     * Counts taps on the clock image since the last toast and is reset to zero when the toast
     * shows.
     */
    int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);

        versionText = (TextView) findViewById(R.id.tvVersion);
        clockImage = (ImageView) findViewById(R.id.ivClock);
        clockImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starting from 0, taps one to eight raise the count to 8, and the ninth tap shows
                // the toast and resets it, so the toast appears on every ninth tap.
                if (clickCount >= 8){
                    AppUtils.showToast("https://www.planner.example/",AboutUsActivity.this);
                    clickCount = 0;
                } else {
                    clickCount++;
                }
            }
        });

        versionText.setText(getResources().getString(R.string.build_version) + " 7.9");
        AppUtils.logFirebaseEvent(AboutUsActivity.this, "AboutUsActivity", "userenter", "aboutus");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Retrieve the default pattern set by the user
            SettingsDao database = new SettingsDao(AboutUsActivity.this);
            database.openDatabase();
            // The settings are read from row 1, between opening and closing the database.
            Settings2 sett = database.getSettings(1);
            database.close();

            // Falls back to pattern 1 when no settings row exists.
            if (sett == null) {
                MyShiftWork.defaultPatternId = 1;
            } else { // Established default Pattern
                MyShiftWork.defaultPatternId = sett.getDefaultPattern();
            }
            Intent intent = new Intent(AboutUsActivity.this, PreferencesActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume(); // Always call the superclass method first
    }
}
