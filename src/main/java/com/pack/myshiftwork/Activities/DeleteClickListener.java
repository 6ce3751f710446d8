/*
 * Handles the Delete button. On each click it reads the date fields that the activity's pickers
 * keep up to date and turns them into whole-day bounds. If the range is reversed, it warns with a
 * toast; otherwise it shows a warning dialog that names both dates. The dialog's Yes button gets a
 * ConfirmDeleteListener holding these bounds, which starts the background deletion, and No gets a
 * CancelClickListener.
 */
package com.pack.myshiftwork.Activities;

import android.app.AlertDialog;
import android.view.View;

import com.pack.myshiftwork.R;

import java.util.Calendar;

import app.util2.AppUtils;

class DeleteClickListener implements View.OnClickListener {
	/**
	 * The activity whose startDay, startMonth, startYear, endDay, endMonth and endYear fields and
	 * context are read at each click.
	 */
	final DeleteGoogleCalendarEvent activity;
	
	DeleteClickListener(DeleteGoogleCalendarEvent activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
        // The start bound is the beginning of the start day and the end bound is the last
        // millisecond of the end day, so equal start and end dates cover that whole day.
        Calendar startCalendar = Calendar.getInstance();
	    startCalendar.set(Calendar.DAY_OF_MONTH, activity.startDay);
	    startCalendar.set(Calendar.MONTH, activity.startMonth);
	    startCalendar.set(Calendar.YEAR, activity.startYear);
	    startCalendar.set(Calendar.HOUR_OF_DAY, 0);
	    startCalendar.set(Calendar.MINUTE, 0);
	    startCalendar.set(Calendar.SECOND, 0);
	    startCalendar.set(Calendar.MILLISECOND, 0);
	    
	    Calendar endCalendar = Calendar.getInstance();
	    endCalendar.set(Calendar.DAY_OF_MONTH, activity.endDay);
	    endCalendar.set(Calendar.MONTH, activity.endMonth);
	    endCalendar.set(Calendar.YEAR, activity.endYear);
	    endCalendar.set(Calendar.HOUR_OF_DAY, 23);
	    endCalendar.set(Calendar.MINUTE, 59);
	    endCalendar.set(Calendar.SECOND, 59);
	    endCalendar.set(Calendar.MILLISECOND, 999);
	    
	    // These strings are used only in the dialog text; the bounds themselves go to the listener
	    // as Calendar objects.
	    String startText = DeleteGoogleCalendarEvent.FULL_DATE_FORMAT.format(startCalendar.getTime());
	    String endText = DeleteGoogleCalendarEvent.FULL_DATE_FORMAT.format(endCalendar.getTime());
	    
	    // A start day after the end day is rejected. For example, start on the 10th and end on the
	    // 9th gives 10th 00:00 later than 9th 23:59:59.999, so only a toast appears and no dialog
	    // or deletion follows.
	    if(startCalendar.getTimeInMillis() > endCalendar.getTimeInMillis()){
	    	AppUtils.showToast(activity.context.getResources().getString(R.string.error_with_dates).toString(), activity.context);
	    }else{
	    
		    AlertDialog.Builder alertDialogBuilder;
        	// The dark theme is chosen at dialog build time, so a dialog already open keeps its
        	// theme.
        	if(BaseAppCompatActivity.isDarkModeActive()){
        		alertDialogBuilder = new AlertDialog.Builder(activity.context, R.style.AlertDialogDarkTheme);
        	}else {
        		alertDialogBuilder = new AlertDialog.Builder(activity.context);
        	}
        	// set dialog message
        	alertDialogBuilder.setMessage(activity.getResources().getString(R.string.delete_alert_google_sync) + " " +
        			activity.context.getResources().getString(R.string.from) + " " + startText + " " + activity.context.getResources().getString(R.string.to) + " " + endText)
        	    .setTitle(activity.getResources().getString(R.string.warning))
        	    .setCancelable(false)
        	    .setPositiveButton(activity.context.getResources().getString(R.string.yes),new ConfirmDeleteListener(this, startCalendar, endCalendar))
        	  .setNegativeButton(activity.context.getResources().getString(R.string.no), new CancelClickListener(this));
 
        		// create alert dialog
        		android.app.AlertDialog alertDialog = alertDialogBuilder.create();
 
        		// show it
        		alertDialog.show();	
	    }
	}
}
