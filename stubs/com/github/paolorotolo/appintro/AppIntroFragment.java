// Stand-in for AppIntro's slide fragment: a title, an image and a description on a background colour.
package com.github.paolorotolo.appintro;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.model.SliderPage;

/**
 * The library inflates a slide layout; here the views are built in code instead, as a centred
 * vertical column of the title (22sp), the image and the description on the background colour.
 */
public class AppIntroFragment extends Fragment {

    public static AppIntroFragment newInstance(SliderPage page) {
        return create(page.getTitle(), page.getTitleTypeface(), page.getDescription(), null,
                page.getImageDrawable(), page.getBgColor(), 0xFFFFFFFF, 0xFFFFFFFF, new AppIntroFragment());
    }

    public static AppIntroFragment newInstance(CharSequence title, CharSequence description, int imageDrawable,
                                               int bgColor) {
        return create(title, null, description, null, imageDrawable, bgColor, 0xFFFFFFFF, 0xFFFFFFFF,
                new AppIntroFragment());
    }

    static <T extends AppIntroFragment> T create(CharSequence title, String titleTypeface, CharSequence description,
                                                 String descTypeface, int imageDrawable, int bgColor,
                                                 int titleColor, int descColor, T fragment) {
        Bundle args = new Bundle();
        args.putCharSequence("title", title);
        args.putString("title_typeface", titleTypeface);
        args.putCharSequence("desc", description);
        args.putString("desc_typeface", descTypeface);
        args.putInt("drawable", imageDrawable);
        args.putInt("bg_color", bgColor);
        args.putInt("title_color", titleColor);
        args.putInt("desc_color", descColor);
        fragment.setArguments(args);
        return fragment;
    }

    /** The typeface of an asset font, or the default one where the asset can't be read. */
    static Typeface typeface(Context context, String asset) {
        try {
            return asset == null ? Typeface.DEFAULT : Typeface.createFromAsset(context.getAssets(), asset);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Context context = requireContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(args.getInt("bg_color"));
        TextView title = new TextView(context);
        title.setText(args.getCharSequence("title"));
        title.setTextSize(22);
        title.setTextColor(args.getInt("title_color"));
        title.setTypeface(typeface(context, args.getString("title_typeface")));
        ImageView image = new ImageView(context);
        image.setImageResource(args.getInt("drawable"));
        TextView description = new TextView(context);
        description.setText(args.getCharSequence("desc"));
        description.setTextColor(args.getInt("desc_color"));
        description.setTypeface(typeface(context, args.getString("desc_typeface")));
        layout.addView(title);
        layout.addView(image);
        layout.addView(description);
        return layout;
    }
}
