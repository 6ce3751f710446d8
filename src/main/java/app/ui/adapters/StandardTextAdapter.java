/*
 * Backs a list with two-line rows, showing each StringPair's first value as the title and its
 * second as the description.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.schedule.model.StringPair;

import com.pack.myshiftwork.R;

import java.util.List;

public class StandardTextAdapter extends ArrayAdapter<StringPair> {

    List<StringPair> items;
    Context context;
    TextView titleView,descView;

    public StandardTextAdapter(Context c, int resourceId, List<StringPair> items) {
        super(c, resourceId, items);
        this.items = items;
        context = c;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled convertView is reused and only a null one is inflated. The text views are
        // looked up again on every call, so the titleView and descView fields hold only the views
        // of the last row bound.
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.standard_row_text, parent, false);
        }
        titleView = v.findViewById(R.id.textViewTitle);
        descView = v.findViewById(R.id.textViewDesc);
        titleView.setText(items.get(position).getFirst());
        descView.setText(items.get(position).getSecond());
        return v;
    }

}
