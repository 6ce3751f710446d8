/*
 * Shows language choices as rows, each with a text label and a round flag image loaded by Glide.
 * The entry whose isEnabled flag is set gets a highlighted background and a check mark. Rows are
 * recycled through a view holder kept in each row's tag.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pack.myshiftwork.R;

import java.util.List;

import model.Option;

public class LanguageAdapter extends ArrayAdapter<Option> {

    Context context;
    List<Option> languages;

    public LanguageAdapter(Context context, List<Option> languages) {
        super(context, R.layout.row_language_dialog, languages);
        this.context = context;
        this.languages = languages;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LanguageViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.row_language_dialog, null);
            holder = new LanguageViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (LanguageViewHolder) convertView.getTag();
        }
        holder.flagText.setText(languages.get(position).getKey());

        // Highlight the selected language
        if (languages.get(position).isEnabled()) {
            // Both branches set the background and the check icon, because a recycled row may
            // still show an earlier item's selection. Background resource 0 removes the
            // background.
            holder.selectedBackground.setBackgroundResource(R.drawable.background_dialog);
            holder.checkImage.setVisibility(View.VISIBLE);

        } else {
            holder.selectedBackground.setBackgroundResource(0);
            holder.checkImage.setVisibility(View.GONE);
        }

        // The value from getCount is what Glide loads as the flag. It is cropped by
        // AppUtils.CircleTransform, and both the source and the transformed result are cached on
        // disk, so rows shown again avoid a reload.
        Glide.with(context).load(languages.get(position).getCount())
                .transform(new AppUtils.CircleTransform())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.flagImage);

        return convertView;

    }

    class LanguageViewHolder {
        ImageView flagImage, checkImage;
        TextView flagText;
        LinearLayout selectedBackground;

        /**
         * The four views are looked up once per inflated row and kept for every later bind of that
         * row.
         */
        LanguageViewHolder(View v) {
            flagImage = (ImageView) v.findViewById(R.id.flagImv);
            checkImage = (ImageView) v.findViewById(R.id.checkImv);
            flagText = (TextView) v.findViewById(R.id.flagText);
            selectedBackground = (LinearLayout) v.findViewById(R.id.backgroundSelected);
        }
    }
}
