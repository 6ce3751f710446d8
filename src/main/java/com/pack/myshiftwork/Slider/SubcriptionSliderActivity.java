/*
 * Shows a caller-supplied carousel on the AppIntro2 base with its own layout, reading the same
 * "sliderObjects" list extra as SliderActivity. Each SliderItem becomes a plain AppIntroFragment
 * with title, description, image and background color, keeping the library's default fonts and
 * text colors. Done and Skip close the activity.
 */
package com.pack.myshiftwork.Slider;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.pack.myshiftwork.R;

import slider.SliderItem;

import java.util.ArrayList;

public class SubcriptionSliderActivity extends AppIntro2 {

    ArrayList<SliderItem> sliders;

    @Override
    protected int getLayoutId() {
        return R.layout.intro_layout2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        selectedIndicatorColor = getResources().getColor(R.color.selectedIndicatorColor);
        unselectedIndicatorColor = getResources().getColor(R.color.unselectedIndicatorColor);

        // A missing extra leaves sliders null, and the size() call below then throws.
        sliders = (ArrayList<SliderItem>) getIntent().getSerializableExtra("sliderObjects");
        for(int i = 0 ; i < sliders.size(); i++) {

            addSlide(AppIntroFragment.newInstance(
                    sliders.get(i).getTitle(),
                    sliders.get(i).getDescription(),
                    sliders.get(i).getImageDrawable(),
                    sliders.get(i).getBgColor()));
        }

    }


    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);

        finish();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        finish();
    }

}
