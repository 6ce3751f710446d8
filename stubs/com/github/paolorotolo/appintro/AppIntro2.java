// Stand-in for AppIntro's AppIntro2 screen (see AppIntroBase).
package com.github.paolorotolo.appintro;

public abstract class AppIntro2 extends AppIntroBase {

    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier("intro_layout2", "layout", getPackageName());
    }
}
