/*
 * Lists categories inside a bottom sheet as tappable titles. Tapping one closes the sheet and
 * passes that category's id, as a string, to the supplied selection listener. Rows are recycled
 * through a view holder kept in each row's tag.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pack.myshiftwork.R;

import java.util.List;

import app.listeners.CategorySelectionListener;
import model.Category;

public class FilterCategoryAdapter extends ArrayAdapter<Category> {

    Context context;
    List<Category> categories;
    CategorySelectionListener filterListener;
    BottomSheetDialog bottomSheet;

    public FilterCategoryAdapter(Context context, CategorySelectionListener filterListener,
                                 BottomSheetDialog bottomSheet, List<Category> categories) {
        super(context, R.layout.row_filter_category, categories);
        this.context = context;
        this.categories = categories;
        this.filterListener = filterListener;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FilterViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.row_filter_category, null);
            holder = new FilterViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (FilterViewHolder) convertView.getTag();
        }
        holder.titleText.setText(categories.get(position).getName());
        // A new listener is attached on every bind, so a recycled row reports the position it
        // shows now rather than the one it was first built for.
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the callback runs. The id becomes text by
                // concatenation with an empty string, so an id of 7 arrives as "7".
                bottomSheet.dismiss();
                filterListener.onCategorySelected(categories.get(position).getId() + "");

            }
        });

        return convertView;

    }

    class FilterViewHolder {
        TextView titleText;

        FilterViewHolder(View v) {
            titleText = (TextView) v.findViewById(R.id.titleTv);
        }
    }

}
