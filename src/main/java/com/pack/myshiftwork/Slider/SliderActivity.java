/*
 * Shows an intro carousel whose pages are supplied by the caller instead of fixed resources. The
 * launching Intent must carry a serializable ArrayList of SliderItem under the key
 * "sliderObjects". onCreate styles the navigation buttons and indicator colors, then adds one
 * AppIntro2Fragment per item in list order. Done and Skip both just finish the activity.
 */
package com.pack.myshiftwork.Slider;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntro2Fragment;
import com.pack.myshiftwork.R;

import slider.SliderItem;

import java.util.ArrayList;

public class SliderActivity extends AppIntro {

    ArrayList<SliderItem> sliders;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setNextArrowColor(getApplicationContext().getResources().getColor(R.color.pref_sub_title_color));

        setColorDoneText(getApplicationContext().getResources().getColor(R.color.pref_sub_title_color));
        setDoneTextTypeface("sf_ui_text_regular.otf");
        setSkipTextTypeface("sf_ui_text_regular.otf");

        setColorSkipButton(getApplicationContext().getResources().getColor(R.color.pref_sub_title_color));

        setSkipText("Skip");
        setDoneText("Done");

        // These assign fields inherited from AppIntro directly instead of through setters, before
        // any slide exists.
        selectedIndicatorColor = getResources().getColor(R.color.selectedIndicatorColor);
        unselectedIndicatorColor = getResources().getColor(R.color.unselectedIndicatorColor);


        // The extra is required: without it sliders is null and sliders.size() throws a
        // NullPointerException, while an empty list yields a carousel with no pages.
        sliders = (ArrayList<SliderItem>) getIntent().getSerializableExtra("sliderObjects");
        for(int i = 0 ; i < sliders.size(); i++) {
            // Title and description use the same font file, and the last two arguments, title and
            // description text colors, are the same resource.
            addSlide(AppIntro2Fragment.newInstance(
                    sliders.get(i).getTitle(),
                    "sf_ui_text_regular.otf",
                    sliders.get(i).getDescription(),
                    "sf_ui_text_regular.otf",
                    sliders.get(i).getImageDrawable(),
                    sliders.get(i).getBgColor(),
                    getResources().getColor(R.color.pref_sub_title_color),
                    getResources().getColor(R.color.pref_sub_title_color)));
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
