/*
 * Shows a fixed six-page intro carousel built on the AppIntro library, each page giving a title,
 * description, image and background color taken from app resources. getLayoutId supplies a custom
 * screen layout, onCreate builds the pages in display order, and both the Done and Skip callbacks
 * close the activity so the user returns to the screen that launched it.
 */
package com.pack.myshiftwork.Slider;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;
import com.pack.myshiftwork.R;

public class MoreProductsActivitySlider extends AppIntro {

    @Override
    protected int getLayoutId() {
        return R.layout.intro_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must run before addSlide, because the base class builds the pager and adapter that the
        // slides are added to.
        super.onCreate(savedInstanceState);


        // Slides appear in the order addSlide is called; every page uses the same five setters, so
        // a new page follows this pattern and is inserted at the position it should appear.
        SliderPage sliderPage1 = new SliderPage();

        sliderPage1.setTitle(getResources().getString(R.string.ezy_hcms));
        sliderPage1.setDescription(getResources().getString(R.string.ezy_hcms_description));
        sliderPage1.setImageDrawable(R.drawable.ezy_hcms);
        // The title font is passed by name and loaded by the library.
        sliderPage1.setTitleTypeface("sf_ui_text_regular");
        // getColor without a theme argument resolves the plain resource color; pages one to three
        // share one background, pages four and five another, and the last page a third.
        sliderPage1.setBgColor(getResources().getColor(R.color.fancy_color_two));
        addSlide(AppIntroFragment.newInstance(sliderPage1));


        SliderPage sliderPage2 = new SliderPage();

        sliderPage2.setTitle(getResources().getString(R.string.ezy_service));
        sliderPage2.setDescription(getResources().getString(R.string.ezy_service_description));
        sliderPage2.setImageDrawable(R.drawable.ezy_service_logo);
        sliderPage2.setTitleTypeface("sf_ui_text_regular");
        sliderPage2.setBgColor(getResources().getColor(R.color.fancy_color_two));
        addSlide(AppIntroFragment.newInstance(sliderPage2));


        SliderPage sliderPage3 = new SliderPage();

        sliderPage3.setTitle(getResources().getString(R.string.ezy_safety));
        sliderPage3.setDescription(getResources().getString(R.string.ezy_safety_description));
        sliderPage3.setImageDrawable(R.drawable.ezy_safety_logo);
        sliderPage3.setTitleTypeface("sf_ui_text_regular");
        sliderPage3.setBgColor(getResources().getColor(R.color.fancy_color_two));
        addSlide(AppIntroFragment.newInstance(sliderPage3));

        SliderPage sliderPage4 = new SliderPage();

        sliderPage4.setTitle(getResources().getString(R.string.eye_trainer));
        sliderPage4.setDescription(getResources().getString(R.string.eye_trainer_desc));
        sliderPage4.setImageDrawable(R.drawable.eye_trainer_logo);
        sliderPage4.setTitleTypeface("sf_ui_text_regular");
        sliderPage4.setBgColor(getResources().getColor(R.color.fancy_color_five));
        addSlide(AppIntroFragment.newInstance(sliderPage4));

        SliderPage sliderPage5 = new SliderPage();

        sliderPage5.setTitle(getResources().getString(R.string.ezy_finance));
        sliderPage5.setDescription(getResources().getString(R.string.ezy_finance_description));
        sliderPage5.setImageDrawable(R.drawable.ezy_finance_logo);
        sliderPage5.setTitleTypeface("sf_ui_text_regular");
        sliderPage5.setBgColor(getResources().getColor(R.color.fancy_color_five));
        addSlide(AppIntroFragment.newInstance(sliderPage5));

        SliderPage sliderPage6 = new SliderPage();

        sliderPage6.setTitle(getResources().getString(R.string.msw_title));
        sliderPage6.setDescription(getResources().getString(R.string.msw_description));
        sliderPage6.setImageDrawable(R.drawable.myshiftwork_logo_on);
        sliderPage6.setTitleTypeface("sf_ui_text_regular");
        sliderPage6.setBgColor(getResources().getColor(R.color.fancy_color_seven));
        addSlide(AppIntroFragment.newInstance(sliderPage6));


    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        // The base handling runs first, then finish closes the screen. Nothing here records that
        // the intro was seen, so launching it again shows every page again.
        super.onDonePressed(currentFragment);

        finish();
    }

    @Override
    protected void onResume() {
        // Adds no behavior beyond the base class.
        super.onResume();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Skip closes the activity exactly as Done does.
        finish();
    }
}
