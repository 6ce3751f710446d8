package app.util2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.view.View;

/**
 * Touch feedback for views, and the store page of the app.
 */
public class ViewUtils {

    /**
     * A ripple of the given colour over the view's own background.
     */
    public static void setRipple(View view, int color) {
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(color), view.getBackground(), null));
    }

    /**
     * A ripple of the given colour over a rounded shape of that colour, with the given corner
     * radius, spreading at most the given radius.
     */
    public static void setRipple(View view, int color, int cornerRadius, int rippleRadius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(cornerRadius);
        RippleDrawable ripple = new RippleDrawable(ColorStateList.valueOf(color), shape, null);
        ripple.setRadius(rippleRadius);
        view.setBackground(ripple);
    }

    /**
     * Opens the app's page in the store.
     */
    public static void rateApp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
    }
}
