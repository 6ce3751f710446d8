/*
 * Shows a static how-to-use screen: it sets the header title, picks the container background and
 * back-arrow tint for dark or light mode, and lets the back arrow close the screen.
 */
package com.pack.myshiftwork.Activities;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pack.myshiftwork.R;
import app.ui.binding.SosInstructionBinding;

public final class SOSInstructionActivity extends BaseAppCompatActivity {

    private SosInstructionBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SosInstructionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.header.headerText.setText(getResources().getString(R.string.how_to_use));
        binding.header.backImage.setOnClickListener(view -> onBackClick(SOSInstructionActivity.this, view));
        // The theme is checked once in onCreate; dark mode uses the dark header color with a grey
        // arrow, light mode white with the title text color.
        if (BaseAppCompatActivity.isDarkModeActive()) {
            binding.container.setBackgroundColor(ContextCompat.getColor(this, R.color.prefer_google_dark_header_color));
            binding.header.backImage.setColorFilter(ContextCompat.getColor(this, R.color.Grey));
        } else {
            binding.container.setBackgroundColor(ContextCompat.getColor(this, R.color.White));
            binding.header.backImage.setColorFilter(ContextCompat.getColor(this, R.color.dark_mode_text_title));
        }
    }

    /**
     * Finishes without setting a result, so the caller receives nothing back.
     */
    private static final void onBackClick(SOSInstructionActivity activity, View it) {
        activity.finish();
    }
}
