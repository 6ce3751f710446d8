/*
 * Lets the user turn the SOS icon setting on or off through one switch backed by AppPreferences.
 * onCreate inflates the layout, sets the header title and back button, and chooses dark or light
 * colors for the container and back icon. It then seeds the switch from the stored setting before
 * attaching the listener that writes changes back.
 */
package com.pack.myshiftwork.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.pack.myshiftwork.R;

import app.ads.AppPreferences;
import app.ui.binding.SosIconSettingBinding;

public final class SOSSetting extends BaseAppCompatActivity {
    private SosIconSettingBinding binding;

    /**
     * Closes this screen; the header back image delegates here.
     */
    private static final void finishOnClick(SOSSetting activity, View view) {
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = SosIconSettingBinding.inflate(this.getLayoutInflater());
        LinearLayout root = this.binding.getRoot();
        this.setContentView(root);
        this.binding.header.headerText.setText(this.getResources().getString(R.string.sos_setting));
        this.binding.header.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SOSSetting.finishOnClick(SOSSetting.this, view);
            }
        });
        if (BaseAppCompatActivity.isDarkModeActive()) {
            this.binding.container.setBackgroundColor(ContextCompat.getColor(this, R.color.prefer_google_dark_header_color));
            this.binding.header.backImage.setColorFilter(ContextCompat.getColor(this, R.color.Grey));
        } else {
            this.binding.container.setBackgroundColor(ContextCompat.getColor(this, R.color.White));
            this.binding.header.backImage.setColorFilter(ContextCompat.getColor(this, R.color.dark_mode_text_title));
        }

        // The state is set before the listener is attached, so this initial setChecked does not
        // write the preference back.
        this.binding.iconSwitch.setChecked(AppPreferences.getInstance(this).isSosIconShown());
        this.binding.iconSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Each toggle is stored immediately; there is no separate save step.
                AppPreferences.getInstance(SOSSetting.this).setSosIconHeader(isChecked);
            }
        });
    }
}
