package slider;

import java.io.Serializable;

/**
 * One slide of the help and tutorial screens: a title, a text, an image and a background colour.
 * Lists of slides travel to SliderActivity as a Serializable extra.
 */
public class SliderItem implements Serializable {

    private final String title;
    private final String description;
    private final int imageDrawable;
    private final int bgColor;

    public SliderItem(String title, String description, int imageDrawable, int bgColor) {
        this.title = title;
        this.description = description;
        this.imageDrawable = imageDrawable;
        this.bgColor = bgColor;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public int getBgColor() {
        return bgColor;
    }
}
