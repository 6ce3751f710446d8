// Stand-in for AppIntro's AppIntro screen (see AppIntroBase).
package com.github.paolorotolo.appintro;

public abstract class AppIntro extends AppIntroBase {

    @Override
    protected int getLayoutId() {
        return getResources().getIdentifier("intro_layout", "layout", getPackageName());
    }
}
