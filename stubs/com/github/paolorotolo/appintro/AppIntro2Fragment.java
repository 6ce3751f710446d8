// Stand-in for AppIntro's AppIntro2Fragment: a slide with given fonts and text colours.
package com.github.paolorotolo.appintro;

public class AppIntro2Fragment extends AppIntroFragment {

    public static AppIntro2Fragment newInstance(CharSequence title, String titleTypeface, CharSequence description,
                                                String descTypeface, int imageDrawable, int bgColor,
                                                int titleColor, int descColor) {
        return create(title, titleTypeface, description, descTypeface, imageDrawable, bgColor, titleColor,
                descColor, new AppIntro2Fragment());
    }
}
