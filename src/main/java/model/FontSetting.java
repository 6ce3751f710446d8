/*
 * Pairs an Android Typeface with a font name. The fields are package-private, so other classes in
 * model can read and write them directly.
 */
package model;

import android.graphics.Typeface;

public class FontSetting {
    Typeface typeface;
    String fontName;

    public Typeface getTypeface() {
        return typeface;
    }

    public String getFontName() {
        return fontName;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }
}
