/*
 * Shows cloud backups in a list, with apply and delete actions on each row, and filters them by
 * name. The constructor copies the given entries into allBackups. The Filter from getFilter
 * matches names against allBackups, and its publishResults swaps the result into backups,
 * refreshes the rows and stores the result in CloudBackupRestore.backupList. getCount, getItem and
 * getView all read backups, so they follow the latest filter. Taps on apply or delete call the
 * SelectionListener, which is the CloudBackupRestore passed in, with an action string and the
 * backup id.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.backup.CloudBackupRestore;
import app.schedule.model.BackupListResponse;
import model.SelectionListener;

import com.pack.myshiftwork.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Backup list with name search. backups is the list shown. allBackups is the full list copied
 * at construction, and every search runs against it.
 */
public class BackupListAdapter extends BaseAdapter implements Filterable {
    private Context context;
    List<BackupListResponse.BackupEntry> backups;
    List<BackupListResponse.BackupEntry> allBackups;
    LayoutInflater inflater;
    SelectionListener listener;
    int screenWidth;

    /**
     * backups keeps the caller's list itself, while allBackups is a separate ArrayList holding the
     * same entries. screenWidth is read once here, in pixels, from the default display and later
     * sets the width of each name label.
     */
    public BackupListAdapter(CloudBackupRestore cloudBackupRestore, Context context, List<BackupListResponse.BackupEntry> items) {
        this.context = context;
        backups = items;
        allBackups = new ArrayList<>();
        allBackups.addAll(backups);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = cloudBackupRestore;
        screenWidth = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        return backups.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty query hands back allBackups itself, not a copy, so after
                // publishing, backups and allBackups are the same list object.
                if (constraint == null || constraint.length() == 0) {
                    results.values = allBackups;
                    results.count = allBackups.size();
                } else {
                    ArrayList<BackupListResponse.BackupEntry> list = new ArrayList<>();
                    list.clear();

                    // Always filter from the complete list so a shorter query brings back removed entries
                    for (BackupListResponse.BackupEntry entry : allBackups) {
                        // The name and the query are compared after lowercasing both, or after
                        // uppercasing both, and either match keeps the entry. For example, the
                        // query "wo" keeps "Work backup" because "work backup" contains "wo".
                        if (entry.getBackupName().toLowerCase().contains(constraint.toString().toLowerCase()) || entry.getBackupName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            list.add(entry);
                        }
                    }
                    results.values = list;
                    results.count = list.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // Android runs this on the UI thread once performFiltering returns. The static
                // CloudBackupRestore.backupList is then pointed at the same filtered list, so code
                // there works with the entries that are shown.
                backups = (ArrayList) filterResults.values;
                notifyDataSetChanged();
                CloudBackupRestore.backupList = backups;
            }
        };
    }

    @Override
    public Object getItem(int position) {
        return backups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call, but on a recycled row it is replaced by the holder
        // stored in the row's tag.
        BackupViewHolder viewHolder = new BackupViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.backupitem, parent, false);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.ivBackUpItem);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.lblBackupName);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.lblBackupDatetime);
            viewHolder.applyButton = (LinearLayout) convertView.findViewById(R.id.applyBackup);
            viewHolder.deleteButton = (LinearLayout) convertView.findViewById(R.id.deleteBackup);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BackupViewHolder) convertView.getTag();
        }

        // Listeners are set on every bind, not only when the row is inflated, so a recycled row
        // reports the position it shows now. The entry is looked up in backups when the tap
        // happens.
        viewHolder.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelected("apply", backups.get(position).getBackupId());
            }
        });

        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelected("delete", backups.get(position).getBackupId());
            }
        });

        viewHolder.dateView.setText(backups.get(position).getBackupTime());
        viewHolder.nameView.setText(backups.get(position).getBackupName());
        // The name label is the display width in pixels minus 100.
        viewHolder.nameView.getLayoutParams().width = screenWidth - 100;

        // Only a device name exactly equal to "Android" gets the Android icon; any other value
        // gets the iOS icon.
        if (backups.get(position).getDeviceName().equals("Android")) {
            viewHolder.icon.setImageResource(R.drawable.restore_device_android_in_color);
        } else {
            viewHolder.icon.setImageResource(R.drawable.restore_device_ios_in_color);
        }

        viewHolder.nameView.setTag(position);

        return convertView;
    }

    /**
     * Holds a row's child views, found once when the row is inflated and kept as the row's tag.
     */
    static class BackupViewHolder {
        ImageView icon;
        TextView nameView;
        TextView dateView;
        LinearLayout applyButton;
        LinearLayout deleteButton;
    }
}
