/*
 * Lists calendar accounts, with a checkbox on each row that toggles the CalendarItem's default
 * flag. getView binds the title, the checkbox state and a Gmail icon from the item, and stores the
 * position in the checkbox tag. The one click listener, set when the row is inflated, reads that
 * tag back to find the item, updates it and reports it to the OnCheckListener given through
 * setCheckListener. A listener must be set before the first checkbox tap, since the click handler
 * calls it directly.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.schedule.model.CalendarItem;
import app.util2.AppUtils;

import com.pack.myshiftwork.R;

import java.util.List;

public class CalendarAccountAdapter extends ArrayAdapter<CalendarItem> {
    public interface OnCheckListener {
        void onItemChecked(int index, CalendarItem item);
    }

    Context context;
    List<CalendarItem> items;
    OnCheckListener checkListener;

    public CalendarAccountAdapter(Context context, int resource, List<CalendarItem> items) {
        super(context, resource, items);
        this.items = items;
        this.context = context;
    }

    public void setCheckListener(OnCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarRowHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.single_row_text_checkbox, parent, false);
            holder = new CalendarRowHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.textView);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.calendarIcon = (ImageView) convertView.findViewById(R.id.googleCalendarImv);
            convertView.setTag(holder);
            // Installed once per inflated row. It reads the position from the tag at click time,
            // so it still finds the right item after the row is recycled for another one.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    int index = (int) cb.getTag();
                    // The item is updated before the listener is called, so the listener sees the
                    // new value.
                    items.get(index).setSetDefault(cb.isChecked());
                    checkListener.onItemChecked(index, items.get(index));
                }
            });
        } else {
            holder = (CalendarRowHolder) convertView.getTag();
        }

        CalendarItem item = items.get(position);

        // Any display name that contains "gmail.com" shows the Google icon. Other rows hide it
        // with INVISIBLE, which keeps its space, so the text stays aligned. An analytics event is
        // logged on every bind, with one event name for each case.
        if (item.getDisplayName().contains("gmail.com")) {
            holder.calendarIcon.setVisibility(View.VISIBLE);

            AppUtils.logFirebaseEvent(context, "GoogleCalendarGmailChecked", 
                "GoogleCalendarGmailChecked", "GoogleCalendarGmailChecked");
        } else {
            AppUtils.logFirebaseEvent(context, "GoogleCalendarGmailUnChecked", 
                "GoogleCalendarGmailUnChecked", "GoogleCalendarGmailUnChecked");

            holder.calendarIcon.setVisibility(View.INVISIBLE);
        }

        holder.titleView.setText(item.getDisplayName());
        holder.checkBox.setChecked(item.isSetDefault());
        // Set on every bind so the click listener finds the position this row shows now.
        holder.checkBox.setTag(position);

        return convertView;
    }

    private class CalendarRowHolder {
        TextView titleView;
        ImageView calendarIcon;
        CheckBox checkBox;
    }
}
