// Stand-in for AppIntro's SliderPage: the content of one slide.
package com.github.paolorotolo.appintro.model;

/**
 * Fields left unset keep Java defaults: null text and typeface, a zero drawable and a transparent
 * (0) background.
 */
public class SliderPage {

    CharSequence title, description;
    String titleTypeface;
    int imageDrawable, bgColor;

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setDescription(CharSequence description) {
        this.description = description;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    public void setTitleTypeface(String titleTypeface) {
        this.titleTypeface = titleTypeface;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getDescription() {
        return description;
    }

    public String getTitleTypeface() {
        return titleTypeface;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public int getBgColor() {
        return bgColor;
    }
}
