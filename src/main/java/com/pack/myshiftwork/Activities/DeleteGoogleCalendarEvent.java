/*
 * Screen for removing events from the device calendar provider, either every row or only events
 * lying wholly inside a chosen date range. onCreate first asks for calendar read and write
 * permission; initViews, which wires the pickers and buttons and sets default dates, runs only
 * when permission is already held or is granted in onRequestPermissionsResult, and otherwise a
 * notice view replaces the main layout. The pickers write the int date fields, which
 * DeleteClickListener reads when Delete is tapped. Each deletion runs on a new thread that then
 * messages handler with code 0 after deleting all or 1 after a range, and finishes the activity.
 */
package com.pack.myshiftwork.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pack.myshiftwork.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util2.AppUtils;
import app.util2.ViewUtils;

public class DeleteGoogleCalendarEvent extends BaseAppCompatActivity{
	Button pickStartButton;
	Button pickEndButton;
    Button deleteAllButton;
	Button cancelButton;
	Button deleteButton;

	TextView startDateText; 
	TextView endDateText;
	/**
	 * Scratch calendar used by initViews to derive today and tomorrow; afterwards it is left one
	 * day ahead.
	 */
	Calendar today;
    private String startLabel;
    private String endLabel;
    private Calendar endCalendar;
    /**
     * Request code passed with the calendar permission request.
     */
    int permissionRequestCode = 123;

    int selectedPosition;
    /**
     * Selected dates as Calendar fields; the month is zero-based like Calendar.MONTH and
     * DatePicker, so March is 2. onCreateDialog and DeleteClickListener read these.
     */
    int startDay;
    int startMonth;
    int startYear;
    int endDay;
    int endMonth;
    int endYear;
    /**
     * When true, labels put the day number before the month name; when false, the month name comes
     * first.
     */
    private boolean dayFirst;
    private Calendar startCalendar;
	/**
	 * Full month name in the default locale, used to build the label text.
	 */
	private static final SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat("MMMM");
	/**
	 * Shared with DeleteClickListener for the dates shown in its confirmation message.
	 */
	static final SimpleDateFormat FULL_DATE_FORMAT = new SimpleDateFormat("MMMM dd, yyyy");
	/**
	 * Assigned by a Yes button just before its worker thread starts; handler dismisses it, so it
	 * must exist before any message arrives.
	 */
	ProgressDialog progressDialog;
    /**
     * Assigned at the start of initViews; until then, dialogs and toasts that use it cannot be
     * built.
     */
    Context context;
    
    /**
     * Built while the activity is constructed, so it handles messages on that thread's looper;
     * workers post here because dismissing the dialog and showing toasts happen on it.
     */
    Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// Code 0 comes from the delete-all worker and code 1 from DeleteRangeRunnable; each
			// gets its own toast text.
			if(msg.what==0)
				AppUtils.showToast(context.getResources().getString(R.string.all_event_deleted_message).toString(), context);
			else
				AppUtils.showToast(context.getResources().getString(R.string.event_deleted_message).toString(), context);
		}
    	
    };

    /**
     * Returns true when the permission is held. Otherwise it adds the permission to the list and
     * returns whether a rationale should be shown, which is false for example on the first
     * request.
     */
    private boolean checkPermission(List<String> permissions, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED ) {
            permissions.add(permission);
            return shouldShowRequestPermissionRationale(permission);
        }
        return true;
    }

    private void requestCalendarPermissions() {
        // Before API 23, permissions are granted at install, so the views are set up directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<String>();

            final List<String> permissionsList = new ArrayList<String>();
            if (!checkPermission(permissionsList, Manifest.permission.READ_CALENDAR)){
                permissionsNeeded.add("Read Calendar");
            }
            if (!checkPermission(permissionsList, Manifest.permission.WRITE_CALENDAR)){
                permissionsNeeded.add("Write Calendar");
            }

            // If any permission is missing, request it and show the notice view instead of the
            // main layout; initViews then waits for onRequestPermissionsResult.
            if (permissionsList.size() > 0) {
                if (permissionsNeeded.size() > 0) {
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                            permissionRequestCode);
                } else {
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                            permissionRequestCode);
                }
                findViewById(R.id.googleCalendarTv).setVisibility(View.VISIBLE);
                findViewById(R.id.mainL).setVisibility(View.GONE);
                return;
            }
        }
        initViews();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_calendar_list);

        AppUtils.logFirebaseEvent(this,"DeleteGoogleEventEnter","DeleteGoogleEventEnter","DeleteGoogleEventEnter");

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ViewUtils.setRipple(findViewById(R.id.back_btn), getResources().getColor(R.color.White), 100, 100);

        // Either sets up the views now or defers that until the permission result arrives.
        requestCalendarPermissions();
	}

    /**
     * Must run before any button works, since it assigns context and attaches every listener. The
     * start date defaults to today and the end date to tomorrow.
     */
    private void initViews() {
        context = this;
        pickStartButton = (Button) findViewById(R.id.pickStartDate);
        selectedPosition = MyShiftWork.selectedPosition;
        pickStartButton.setOnClickListener(new View.OnClickListener() {
	
			
            @Override
            public void onClick(View v) {
                // showDialog builds each id's dialog through onCreateDialog only on first use and
                // reuses it afterwards; id 0 is the start picker.
                showDialog(0);
            }
            
        });
        startDateText = (TextView) findViewById(R.id.txtStartDate);
        endDateText = (TextView) findViewById(R.id.txtEndDate);
        pickEndButton = (Button) findViewById(R.id.pickEndDate);
        pickEndButton.setOnClickListener(new View.OnClickListener() {
        	
			
            @Override
            public void onClick(View v) {
                showDialog(1);
            }
        });

        deleteAllButton = (Button) findViewById(R.id.buttonDeleteAll);
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
            	// Confirms deleting every event row the provider returns, with no date range
            	// applied.
            	AlertDialog.Builder alertDialogBuilder;
            	if(isDarkModeActive()){
            		alertDialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
            	}else {
            		alertDialogBuilder = new AlertDialog.Builder(context);
            	}
            	// set dialog message
            	alertDialogBuilder.setMessage(getResources().getString(R.string.delete_alert_google_sync))
            	    .setTitle(context.getResources().getString(R.string.warning))
            	    .setCancelable(false)
            	    .setPositiveButton(context.getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
            	    public void onClick(DialogInterface dialog,int id) {
            	    	if(isDarkModeActive()){
            	    		progressDialog = new ProgressDialog(context, R.style.AlertDialogDarkTheme);
            	    	}else {
            	    		progressDialog = new ProgressDialog(context);
            	    	}
                		progressDialog.setTitle(context.getResources().getString(R.string.deleting_events));
                		progressDialog.setMessage(context.getResources().getString(R.string.deleting_event_dialog_message));
                		progressDialog.setCancelable(false);
                		progressDialog.show();
                		// Runs off the main thread, deletes everything, then sends code 0 so
                		// handler dismisses the progress dialog, and closes the screen.
                		Thread thread = new Thread(new Runnable() {
                			
                			@Override
                			public void run() {
								deleteAllEvents();
                				handler.sendEmptyMessage(0);
                				finish();
                			}
                		});
                		thread.start();
            	    }
            	  })
            	  .setNegativeButton(context.getResources().getString(R.string.no),new DialogInterface.OnClickListener() {
            	    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
            	    }
            	  });
     
            		// create alert dialog
            		android.app.AlertDialog alertDialog = alertDialogBuilder.create();
     
            		// show it
            		alertDialog.show();	
            }
        });
        
        cancelButton = (Button) findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
               RotationManager.loadRotations();
                finish();
            }
        });
        
        deleteButton = (Button) findViewById(R.id.buttonDelete);
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        
        // The start fields are taken before today moves forward, so the default end is tomorrow;
        // on a month's last day, the end rolls to the 1st of the next month.
        today = Calendar.getInstance();
        startDay = today.get(Calendar.DAY_OF_MONTH);
        startMonth = today.get(Calendar.MONTH);
        startYear = today.get(Calendar.YEAR);
        today.add(Calendar.DATE, 1);

        endDay = today.get(Calendar.DAY_OF_MONTH);
        endMonth = today.get(Calendar.MONTH);
        endYear = today.get(Calendar.YEAR);

        updateDateLabels();
    }

    /* Rebuild the start and end calendars from the selected dates and
     * show them in the date labels.
     */
    private void updateDateLabels() {
    	
	    // These calendars only supply the month name for the labels. The time of day set here
	    // never reaches a deletion, because DeleteClickListener builds its own bounds.
	    startCalendar = Calendar.getInstance();
	    startCalendar.set(Calendar.DAY_OF_MONTH, startDay);
	    startCalendar.set(Calendar.MONTH, startMonth);
	    startCalendar.set(Calendar.YEAR, startYear);
	    startCalendar.set(Calendar.HOUR_OF_DAY, 12);
	    startCalendar.set(Calendar.MINUTE, 0);
	    startCalendar.set(Calendar.SECOND, 0);
	    startCalendar.set(Calendar.MILLISECOND, 1);
	    
	    endCalendar = Calendar.getInstance();
	    endCalendar.set(Calendar.DAY_OF_MONTH, endDay);
	    endCalendar.set(Calendar.MONTH, endMonth);
	    endCalendar.set(Calendar.YEAR, endYear);
	    endCalendar.set(Calendar.HOUR_OF_DAY, 12);
	    endCalendar.set(Calendar.MINUTE, 0);
	    endCalendar.set(Calendar.SECOND, 0);
	    endCalendar.set(Calendar.MILLISECOND, 1);

	    // Both branches store the same text in the views and in startLabel and endLabel, differing
	    // only in the order of day and month.
	    if(dayFirst){
	        startDateText.setText(startDay + " " + MONTH_FORMAT.format(startCalendar.getTime()) + ", " + startYear);
	        endDateText.setText(endDay + " " + MONTH_FORMAT.format(endCalendar.getTime()) + ", " + endYear);
	        
	        startLabel = startDay + " " + MONTH_FORMAT.format(startCalendar.getTime()) + ", " + startYear;
	        endLabel = endDay + " " + MONTH_FORMAT.format(endCalendar.getTime()) + ", " + endYear;
	    }else{
	        startDateText.setText(MONTH_FORMAT.format(startCalendar.getTime()) + " " + startDay + ", " + startYear);
	        endDateText.setText(MONTH_FORMAT.format(endCalendar.getTime()) + " " + endDay + ", " + endYear);
	        startLabel = MONTH_FORMAT.format(startCalendar.getTime()) + " " + startDay + ", " + startYear;
	        endLabel = MONTH_FORMAT.format(endCalendar.getTime()) + " " + endDay + ", " + endYear;
	    }
    }

    /* 
     * Add a listener for when the user selects a date using the picker 
     * dialog.
     */
	private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		
	    @Override
	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	        // The picker's zero-based month is stored unchanged, which matches how the fields are
	        // read back elsewhere.
	        startDay = dayOfMonth;
	        startMonth = monthOfYear;
	        startYear = year;
	        updateDateLabels();
	
	
	    }
	};

	/*
	 * Add a listener for when the user selects a date using the picker 
	 * dialog.
	 */
	private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
	
		
		@Override
	    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	        // Updating an end field rebuilds both labels, since updateDateLabels always rewrites
	        // start and end together.
	        endDay = dayOfMonth;
	        endMonth = monthOfYear;
	        endYear = year;
	        updateDateLabels();
	
	
	    }
	};

    /*
     * Create the date picker for the start (0) or the end (1) date.
     */
    @Override
	protected Dialog onCreateDialog(int id) {
        // Called only the first time each id is shown, so the picker opens at the date held at
        // that moment. Later opens reuse the same dialog.
        switch (id) {
        case 0:
        	return new DatePickerDialog(this, startDateListener, startYear, startMonth, startDay);
        case 1:
        	return new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
        default:
            // Any id other than 0 or 1 gives no dialog.
            return null;
        }
    }

    /*
     * Remove the calendar events that start and end within the given range.
     */
	final void deleteEventsInRange(Calendar start, Calendar end) {
		// Scans every event row the provider returns, with no selection, and keeps ids of events
		// starting at or after start and ending at or before end. For example, with bounds 00:00
		// on day A to 23:59:59.999 on day B, an event ending exactly at 00:00 the day after B is
		// kept.
		ContentResolver contentResolver = getContentResolver();
        // Without read permission it returns without deleting, and the caller still sends its
        // completion message.
        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CALENDAR) !=  PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        Cursor cursor = contentResolver.query(Events.CONTENT_URI, new String[]{Events._ID,Events.TITLE, Events.RRULE, Events.DTSTART, Events.DTEND, Events.DESCRIPTION}, null, null, null);
        try {
        cursor.moveToFirst();
        List<String> idsToDelete = new ArrayList<String>();
        AppUtils.logFirebaseEvent(this,"DeleteGoogleEventRangeDeleting","DeleteGoogleEventRangeDeleting","DeleteGoogleEventRangeDeleting");
        for(int i = 0; i<cursor.getCount();i++){	
        	// Index 3 is DTSTART and 4 is DTEND, following the projection order; rows lacking
        	// either are skipped. Recurring events usually store DURATION instead of DTEND, so
        	// they fall out here.
        	if(cursor.getString(3)==null || cursor.getString(4)==null){
        		cursor.moveToNext();
        		continue;
        	}
        	// Both columns hold epoch milliseconds as text; they are trimmed and parsed before
        	// being compared with the bounds.
        	if(Long.valueOf(cursor.getString(3).trim())>=start.getTimeInMillis() 
        			&& Long.valueOf(cursor.getString(4).trim())<=end.getTimeInMillis()){
        		// Ids are gathered during the scan and deleted only afterwards, so the cursor is
        		// not walked while rows are being removed.
        		idsToDelete.add(cursor.getString(0));
        	}
        	cursor.moveToNext();
        }
        
        for(int i=0;i<idsToDelete.size();i++){
        	// One delete per id, with the id passed as a bound selection argument.
        	contentResolver.delete(Events.CONTENT_URI, " _id = ? ", new String[]{idsToDelete.get(i)});
        }	
        } finally {
            // The cursor is closed even if parsing or a delete throws.
            cursor.close();
        }
	}
	
	/**
	 * Deletes each row the query returns, one by one by id, with no date filter and no permission
	 * check of its own.
	 */
	private void deleteAllEvents(){
		ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(Events.CONTENT_URI, new String[]{Events._ID,Events.TITLE, Events.RRULE, Events.DTSTART, Events.DTEND, Events.DESCRIPTION}, null, null, null);
        try {
        cursor.moveToFirst();
        AppUtils.logFirebaseEvent(DeleteGoogleCalendarEvent.this,"DeleteGoogleEventAllDeleting","DeleteGoogleEventAllDeleting","DeleteGoogleEventAllDeleting");
        for(int i = 0; i<cursor.getCount();i++){
        		// The id is read before the cursor moves on, so each iteration deletes the row it
        		// just read.
        		String id = cursor.getString(0);
        		cursor.moveToNext();
        		contentResolver.delete(Events.CONTENT_URI, " _id = ? ", new String[]{id});
        }	
        } finally {
            cursor.close();
        }
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++){
            if (permissions[i].equals(Manifest.permission.READ_CALENDAR) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                findViewById(R.id.googleCalendarTv).setVisibility(View.GONE);
                findViewById(R.id.mainL).setVisibility(View.VISIBLE);
                initViews();
            }else if (permissions[i].equals(Manifest.permission.WRITE_CALENDAR) && grantResults[i] == PackageManager.PERMISSION_GRANTED){
                findViewById(R.id.googleCalendarTv).setVisibility(View.GONE);
                findViewById(R.id.mainL).setVisibility(View.VISIBLE);
                initViews();
            } else {
                findViewById(R.id.googleCalendarTv).setVisibility(View.VISIBLE);
                findViewById(R.id.mainL).setVisibility(View.GONE);
                break;
            }
        }

	}

}
