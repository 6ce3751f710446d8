package app.ui.resource;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

public class TypedArrayUtils {
    /**
     * Resolves through AppCompatResources first. Falls back to the TypedArray when the attribute is
     * absent, holds an inline value instead of a reference (id 0), or the loader returns null.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray a, int id) {
        if (a.hasValue(id)) {
            int colorId = a.getResourceId(id, 0);
            if (colorId != 0) {
                ColorStateList colorStateList = AppCompatResources.getColorStateList(context, colorId);
                if (colorStateList != null) return colorStateList;
            }
        }
        return a.getColorStateList(id);
    }

    /**
     * Same lookup order as getColorStateList, applied to drawables.
     */
    public static Drawable getDrawable(Context context, TypedArray a, int id) {
        if (a.hasValue(id)) {
            int drawableId = a.getResourceId(id, 0);
            if (drawableId != 0) {
                Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
                if (drawable != null) return drawable;
            }
        }
        return a.getDrawable(id);
    }
}
