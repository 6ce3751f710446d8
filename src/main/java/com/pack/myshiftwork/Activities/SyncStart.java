/*
 * Lists the device calendars whose access level matches one of four values, one row per calendar
 * with its name on the left and a checkbox on the right. The ticked calendar ids are kept in the
 * private preferences file "MyPrefs" under "CalendarIds" as a comma-separated string. onCreate
 * picks a query path by platform level, builds a row from each cursor row, and pre-ticks each
 * calendar whose id is in the stored string. Each checkbox listener rereads the stored string,
 * adds or drops its own id and commits at once, so done only has to close the screen.
 */
package com.pack.myshiftwork.Activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import app.util2.AppUtils;

public class SyncStart extends BaseAppCompatActivity {

	private Context context;
	private static int sdkVersion = Build.VERSION.SDK_INT;
	/**
	 * Comma-separated calendar ids as read from preferences; it is public and static, so it
	 * outlives this instance.
	 */
	public static String savedCalendarIds="";
	private LinearLayout linesContainer;
	public RelativeLayout rowLayouts[];
	private CheckBox checkBoxes[];
	public TextView titleViews[];
	/**
	 * The stored string split on commas; compared with each row's id to set that row's starting
	 * tick.
	 */
	public String selectedIds[];
	public SharedPreferences prefs;
	public String prefKey;
	/**
	 * Content URIs for the legacy calendar provider, set only on the path for level 10 and below.
	 */
	private static String eventsUrl; 
    private static String calendarsUrl;
	/**
	 * Filled by reflection on the path for levels above 10; if a class or field is missing, the
	 * catch leaves the cursor null and no rows are shown.
	 */
	private static Uri calendarContentUri=null; 
	private static String  accountNameColumn=null; 
	private static String  displayNameColumn=null; 
	private static String nameColumn=null; 
	private static String colorColumn=null; 
	private static String dtStartColumn=null; 
	private static String dtEndColumn=null; 
	private static String titleColumn =null; 
	private static String descriptionColumn=null; 
	private static String calendarIdColumn=null; 
	/**
	 * Id of the last calendar row added, or null when the query path produced no cursor.
	 */
	private static String lastCalendarId;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syncstart);
		context=this;
		setTitle(getResources().getString(R.string.select_calendar));
		// SDK_INT chooses between the two query paths below; it is parsed from the string form of
		// the platform level, while sdkVersion holds the level as an int.
		int SDK_INT = new Integer(android.os.Build.VERSION.SDK).intValue();

		linesContainer = (LinearLayout) findViewById(R.id.lineCalendars);
		Cursor cursor=null;
		if (SDK_INT <= 10){
			// Levels 6 to 10 use the com.android.calendar authority, and level 5 and below use the
			// older calendar authority; only calendarsUrl is queried here.
			if(sdkVersion > 5){
		    	calendarsUrl = "content://com.android.calendar/calendars";
		    	eventsUrl = "content://com.android.calendar/events";

			}else{
		    	calendarsUrl = "content://calendar/calendars";
		    	eventsUrl = "content://calendar/events";
			}
			// The four values bind, in order, to the four ? placeholders in selection, so both must
			// keep the same count.
			String access[] = {Integer.toString(700),Integer.toString(600),Integer.toString(500),Integer.toString(800)};	    	   

		    String selection = "(calendar_access_level =  ? OR calendar_access_level =  ? OR calendar_access_level =  ? OR calendar_access_level =  ?)";
		    String calID[] = {"_id", "displayName", "selected"};

		    // managedQuery ties the cursor's lifecycle to this activity, which is why only the
		    // other path closes its cursor after the loop.
		    cursor = managedQuery(Uri.parse(calendarsUrl), calID, selection,access , null);

		}else{
			  try {
				    Class<?> calendarContractCalendarsClass = Class.forName("android.provider.CalendarContract$Calendars");
				    //getting CONTENT_URI from Calendars
				    calendarContentUri = (Uri) calendarContractCalendarsClass.getField("CONTENT_URI").get(calendarContractCalendarsClass);

				    //getting ACCOUNT_NAME from Calendars
				    accountNameColumn = (String) calendarContractCalendarsClass.getField("ACCOUNT_NAME").get(calendarContractCalendarsClass);

				    //getting CALENDAR_DISPLAY_NAME from Calendars
				    displayNameColumn = (String) calendarContractCalendarsClass.getField("CALENDAR_DISPLAY_NAME").get(calendarContractCalendarsClass);

				    //getting NAME from Calendars
				    nameColumn = (String) calendarContractCalendarsClass.getField("NAME").get(calendarContractCalendarsClass);

				    //getting CALENDAR_COLOR from Calendars
				    colorColumn = (String) calendarContractCalendarsClass.getField("CALENDAR_COLOR").get(calendarContractCalendarsClass);


				    Class<?> calendarContractEvents = Class.forName("android.provider.CalendarContract$Events");
				    //getting DTSTART from Events
				    dtStartColumn = (String) calendarContractEvents.getField("DTSTART").get(calendarContractEvents);

				    //getting DTEND from Events
				    dtEndColumn = (String) calendarContractEvents.getField("DTEND").get(calendarContractEvents);

				    //getting TITLE from Events
				    titleColumn = (String) calendarContractEvents.getField("TITLE").get(calendarContractEvents);

				    //getting DESCRIPTION from Events
				    descriptionColumn = (String) calendarContractEvents.getField("DESCRIPTION").get(calendarContractEvents);

				    //getting CALENDAR_ID from Events
				    calendarIdColumn = (String) calendarContractEvents.getField("CALENDAR_ID").get(calendarContractEvents);

				    // Run query
				    ContentResolver cr = getContentResolver();

				    String selection = "(calendar_access_level =  ? OR calendar_access_level =  ? OR calendar_access_level =  ? OR calendar_access_level =  ?)";

				    String access[] = {Integer.toString(700),Integer.toString(600),Integer.toString(500),Integer.toString(800)};

				    // This projection puts the display name at index 2, which the row loop reads
				    // by position on this path.
				    cursor = cr.query(calendarContentUri, 
				           new String[] { BaseColumns._ID, accountNameColumn, displayNameColumn},
				           selection,
				           access,
				             null);
				} catch (Throwable t) {
				    // Any failure in the reflection or the query is logged and leaves cursor null,
				    // so the screen shows no rows and lastCalendarId becomes null.
				    Log.e("PickDemo", "Exception when determining CONTENT_URI", t);
				    cursor = null;
				}
		}
		prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		prefKey="CalendarIds";
		savedCalendarIds = prefs.getString(prefKey,"");		
		selectedIds = AppUtils.splitString(savedCalendarIds, ",");
		
		if (cursor != null) {
			// The three arrays are sized to the row count, and i indexes them in step with the
			// cursor position.
			checkBoxes = new CheckBox[cursor.getCount()];
			rowLayouts = new RelativeLayout[cursor.getCount()];
			titleViews = new TextView[cursor.getCount()];
			int i=0;
			while (cursor.moveToNext()){
				String calTitle="";
				// The legacy path looks the name up by column name; the newer path reads index 2
				// of its own projection.
				if (SDK_INT <= 10){
				       int nameCol = cursor.getColumnIndex("displayName");
				       calTitle = cursor.getString(nameCol);
				}else{
				       calTitle = cursor.getString(2);
				}
			   int idCol = cursor.getColumnIndex("_id");
			   String calendarsId = cursor.getString(idCol);
		
				checkBoxes[i] = new CheckBox(context);
				rowLayouts[i] = new RelativeLayout(context);
				titleViews[i] = new TextView(context);
				
				rowLayouts[i].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.FILL_PARENT));
				rowLayouts[i].setPadding(20,20,10,20);
				
				titleViews[i].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT));
				titleViews[i].setGravity(Gravity.LEFT);
				titleViews[i].setText(calTitle);
				titleViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
				boolean checked = false;
				// A row starts ticked if any stored id equals its calendar id; later matches leave
				// it ticked.
				for(String savedId : selectedIds){				
				if(savedId.equals(String.valueOf(calendarsId))){
			        if (!checked){
			        	checked = true;
			        }
				}
			}	checkBoxes[i].setChecked(checked);
				
				// The checkbox view id is the calendar id, so parseInt needs that id to be a
				// decimal int.
				checkBoxes[i].setId(Integer.parseInt(calendarsId));
				checkBoxes[i].setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// The list is rebuilt from preferences, not from the selectedIds loaded in
						// onCreate, so toggles on different rows see each other's changes. With 3
						// and 7 stored, checking 9 stores "3,7,9", and unchecking 7 instead keeps
						// every other id in order and stores "3".
						savedCalendarIds = prefs.getString(prefKey,"");	
						selectedIds = AppUtils.splitString(savedCalendarIds, ",");
						String concatenatedIds="";
						if(isChecked){

							// With nothing stored, the new id alone becomes the list, so no
							// leading comma is written.
							if(selectedIds.length == 0){
								concatenatedIds = String.valueOf(calendarsId);
							}else{
								for(String id:selectedIds){
									concatenatedIds = concatenatedIds.isEmpty() ? id : concatenatedIds + "," + id;
								}
								concatenatedIds = concatenatedIds + "," +String.valueOf(calendarsId);
							}
							
						}else{
							for(String id:selectedIds){
								if (!id.equals(String.valueOf(calendarsId))) concatenatedIds = concatenatedIds.isEmpty() ? id : concatenatedIds + "," + id;
							}
						}
						Editor editor = prefs.edit();
					    editor.putString(prefKey, concatenatedIds);
				    	// commit writes synchronously, so the new value is persisted before the
				    	// next toggle reads it.
				    	editor.commit();
				  	   						
					}
				});
				checkBoxes[i].setGravity(Gravity.RIGHT);
				
				
				// Creating the Layout Parameters
				RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(
				         RelativeLayout.LayoutParams.WRAP_CONTENT, 
				         RelativeLayout.LayoutParams.WRAP_CONTENT);
				
						// Aligning to the left of the RelativeLayout
				rel_btn.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				// These RelativeLayout params replace the TableRow params set above and pin the
				// title to the row's left edge, while the checkbox is pinned to the right.
				titleViews[i].setLayoutParams(rel_btn);
				
				 RelativeLayout.LayoutParams rel_btn2 = new RelativeLayout.LayoutParams(
				         RelativeLayout.LayoutParams.WRAP_CONTENT, 
				         RelativeLayout.LayoutParams.WRAP_CONTENT);

				  rel_btn2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

				 checkBoxes[i].setLayoutParams(rel_btn2);

				rowLayouts[i].addView(titleViews[i]);
				rowLayouts[i].addView(checkBoxes[i]);

				// Rows are appended to the container in cursor order.
				linesContainer.addView(rowLayouts[i]);
				lastCalendarId = cursor.getString(idCol);
				i++;
			}
			if (SDK_INT > 10) cursor.close();
		}else{
			lastCalendarId =null;
		}
		
	}
/**
 * Only closes the screen; every toggle has already been committed.
 */
public void done(View v){
	finish();
}

	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	

}
