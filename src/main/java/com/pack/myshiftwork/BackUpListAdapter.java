/*
 * Adapter that shows a list of backup entries, one inflated backupitem row per entry with its
 * time, name and a device icon. It keeps the very list passed in, so add, addAll and clear change
 * the caller's list and then tell the attached view to redraw. getView reuses recycled rows
 * through a ViewHolder stored in each row's tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.pack.myshiftwork;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class BackUpListAdapter extends BaseAdapter {
	List<BackupListEnt.Backup> data;
    private Context context;
    LayoutInflater inflater;
    
    public BackUpListAdapter(Context context, List<BackupListEnt.Backup> data) {
    	this.context = context;
    	this.data = data;
    	
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
    	return data.size();
    }

    @Override
    public Object getItem(int itemPosition) {
    	return data.get(itemPosition);
    }
    
    @Override
    public long getItemId(int position) {
    	// Every row reports id 0, so ids cannot tell entries apart.
    	return 0;
    }

    static class ViewHolder {
    	ImageView ivBackUpItem;
    	TextView lblBackupName;
    	TextView lblBackupDatetime;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	    // A fresh holder is built on each call, but for a recycled row it is replaced by the one
	    // saved in the row's tag.
	    ViewHolder holder = new ViewHolder();
        View rowView = convertView;
	    // check if view already exists
	    if (rowView == null) {
		     // load layout
		     rowView = inflater.inflate(R.layout.backupitem, parent, false);
		     // initialize holder object
		     holder.ivBackUpItem = (ImageView) rowView.findViewById(R.id.ivBackUpItem);
		     holder.lblBackupName = (TextView) rowView.findViewById(R.id.lblBackupName);
		     holder.lblBackupDatetime = (TextView) rowView.findViewById(R.id.lblBackupDatetime);
		     rowView.setTag(holder);
	    } else {
	         // retrieve filled holder object 
	    	holder = (ViewHolder) rowView.getTag();
	    }
	        
	    holder.lblBackupDatetime.setText(data.get(position).getBackupTime());
	    holder.lblBackupName.setText(data.get(position).getBackupName());
	    
	    // Only an exact, case-sensitive "Android" device name picks the Android icon; any other
	    // value shows the iOS icon.
	    if (data.get(position).getDeviceName().equals("Android")) {
	    
	    	holder.ivBackUpItem.setBackgroundResource(R.drawable.restore_device_android);
	    
	    } else {
	    
	    	holder.ivBackUpItem.setBackgroundResource(R.drawable.restore_device_ios);
	    
	    }
	    // Stores the row position on the name label so code holding only that view can map it back
	    // to its entry.
	    holder.lblBackupName.setTag(position);
	    return rowView;
    }
    
    // add an item into the array
    public void add(BackupListEnt.Backup bkup) {
            data.add(bkup);
            notifyDataSetChanged();
    }

    // add whole list of items into existing array
    public void addAll(List<BackupListEnt.Backup> itemList) {
            data.addAll(itemList);
            notifyDataSetChanged();
    }

    // clean the array and notify UI list
    public void clear() {
            // Empties the shared list itself, so the caller's list is emptied too.
            data.clear();
            notifyDataSetChanged();
    }
}
