// Stand-in for AppIntro's intro screen (the registry serves only AppIntro 4.1.0, which is built on the old
// support library, not AndroidX): shows the added slides one at a time with Skip, Next and Done buttons.
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The library uses a swipeable ViewPager with dot indicators. Here slides change only through
 * Next, which replaces the fragment in the view_pager container, so there is no way to move back a
 * slide. The indicator is "current / total" text drawn in selectedIndicatorColor, and
 * unselectedIndicatorColor is never applied.
 */
public abstract class AppIntroBase extends AppCompatActivity {

    protected int selectedIndicatorColor = 0xFFFFFFFF;
    protected int unselectedIndicatorColor = 0x88FFFFFF;

    private final List<Fragment> slides = new ArrayList<>();
    private int current = -1;
    private TextView skip, next, done, indicator;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        skip = findViewById(id("skip"));
        next = findViewById(id("next"));
        done = findViewById(id("done"));
        indicator = findViewById(id("indicator_container"));
        skip.setOnClickListener(v -> onSkipPressed(currentSlide()));
        next.setOnClickListener(v -> show(current + 1));
        done.setOnClickListener(v -> onDonePressed(currentSlide()));
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    private Fragment currentSlide() {
        return current >= 0 ? slides.get(current) : null;
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        if (current < 0) {
            show(0);
        } else {
            updateButtons();
        }
    }

    private void show(int index) {
        if (index >= slides.size()) {
            return;
        }
        current = index;
        getSupportFragmentManager().beginTransaction().replace(id("view_pager"), slides.get(index)).commitNow();
        updateButtons();
    }

    private void updateButtons() {
        boolean last = current == slides.size() - 1;
        next.setVisibility(last ? View.GONE : View.VISIBLE);
        done.setVisibility(last ? View.VISIBLE : View.GONE);
        indicator.setText((current + 1) + " / " + slides.size());
        indicator.setTextColor(selectedIndicatorColor);
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }

    public void setNextArrowColor(int color) {
        next.setTextColor(color);
    }

    public void setColorDoneText(int color) {
        done.setTextColor(color);
    }

    public void setColorSkipButton(int color) {
        skip.setTextColor(color);
    }

    public void setSkipText(CharSequence text) {
        skip.setText(text);
    }

    public void setDoneText(CharSequence text) {
        done.setText(text);
    }

    public void setDoneTextTypeface(String asset) {
        done.setTypeface(AppIntroFragment.typeface(this, asset));
    }

    public void setSkipTextTypeface(String asset) {
        skip.setTypeface(AppIntroFragment.typeface(this, asset));
    }
}
