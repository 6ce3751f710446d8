/*
 * Shows Label names as single lines of text. The same builder serves a spinner's closed view and
 * its dropdown rows, so both look alike, and views are recycled with a holder kept in each row's
 * tag.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import java.util.List;

import model.Label;

public class SpinnerTextAdapter extends ArrayAdapter {

    Context context;
    List<Label> items;

    public SpinnerTextAdapter(Context context, List<Label> items) {
        // The text view id is also passed to the superclass, which points its own rendering at
        // rowTv, though both view methods are overridden here.
        super(context, R.layout.row_spinner_text, R.id.rowTv, items);
        this.context = context;
        this.items = items;
    }

    private View buildView(int position, View convertView, ViewGroup parent) {
        final SpinnerViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.row_spinner_text, null);
            holder = new SpinnerViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (SpinnerViewHolder) convertView.getTag();
        }

        // Concatenating with an empty string shows a null name as the text "null" instead of
        // throwing.
        holder.rowText.setText(items.get(position).getName() + "");
        return convertView;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    class SpinnerViewHolder {

        TextView rowText;

        SpinnerViewHolder(View v) {
            rowText = (TextView) v.findViewById(R.id.rowTv);
        }
    }

}
