/*
 * Lists the device's calendars and lets the user tick which ones to sync, keeping the ticked
 * calendar ids as a comma-separated string under CalendarIds in the MyPrefs preferences. onCreate
 * sets mContext before setUpPreviousCalendarLogic, which needs it to load preferences and fills
 * syncObjects from a calendar provider query. Only after that is the adapter built over the list.
 * Each checkbox change rereads the stored string, rebuilds it with the calendar added or removed,
 * and commits it. It then enables PreferencesActivity.SettingsSyncNow only while the string is
 * non-empty.
 */
package com.pack.myshiftwork;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.pack.myshiftwork.Entities.CalendarSyncObject;
import com.pack.myshiftwork.Utils.Methods;
import com.pack.myshiftwork.adapters.CalendarSyncAdapter;

import java.util.ArrayList;
import java.util.List;

public class CalendarSyncActivity extends Activity {

	private String calId;
	private String contentLink;
	private String eventsLink;

	public String keyPrefs;
	public SharedPreferences pref;
	/**
	 * Static, so the last value read is shared by every instance of the activity.
	 */
	public static String strCalendarIds = "";
	public String[] listCalendarIds;

	ListView listView;
	CalendarSyncAdapter adapter;
	List<CalendarSyncObject> syncObjects = new ArrayList<CalendarSyncObject>();
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_sync);

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CalendarSyncActivity.this.finish();
			}
		});
		// Must be set before setUpPreviousCalendarLogic, which reads preferences through it.
		mContext = this;
		setUpPreviousCalendarLogic();

		listView = (ListView) findViewById(R.id.listView);
		// The adapter wraps syncObjects after it was filled, so the list shows the rows loaded
		// above.
		adapter = new CalendarSyncAdapter(this ,android.R.layout.activity_list_item ,syncObjects );
		listView.setAdapter(adapter);

		// Callback from CalendarSyncAdapter so checkbox changes are handled in the activity
		adapter.setCheckBoxListener(new CalendarSyncAdapter.CheckBoxListener() {
			@Override
			public void onCheckClicked(int position, CalendarSyncObject syncObject) {
				// Rereads the preference instead of using the ids loaded at startup, so earlier
				// toggles in this session are included.
				strCalendarIds = pref.getString(keyPrefs, "");
				listCalendarIds = Methods.split(strCalendarIds, ",");
				String newCalendarIds= "";
				int size = listCalendarIds.length;
				// Adding: the first stored id is kept, later copies of this calendar's id are
				// dropped, and the id is appended once at the end. For stored "3,7" with calendar
				// 7 checked: "3", then 7 skipped, then ",7", giving "3,7".
				if(syncObject.isSetDefault()){
					if(size == 0){
						newCalendarIds = String.valueOf(syncObject.getM_id());
					}
					else {
						int i = 0;
						for (String strid:listCalendarIds
						) {
							if(i == 0){
								newCalendarIds = strid ;
							}
							else{
								if(!strid.equals(String.valueOf(syncObject.getM_id())))
									newCalendarIds =  newCalendarIds + "," + strid;
							}
							i++;
						}
						newCalendarIds =  newCalendarIds + "," + syncObject.getM_id();
					}
				}
				else{
					// Removing: every id other than this calendar's is copied, and i counts only
					// copied ids, so the first kept id gets no leading comma. For "3,7,9" with 7
					// unchecked the result is "3,9"; unchecking the only stored id gives an empty
					// string.
					int i = 0;
					for (String strid:listCalendarIds){
						if(!strid.equals(String.valueOf(syncObject.getM_id()))){

							if(i == 0){
								newCalendarIds = strid;
							}
							else{
								newCalendarIds = newCalendarIds + "," + strid;
							}
							i++;
						}
					}
				}
				SharedPreferences.Editor editor = pref.edit();
				editor.putString(keyPrefs, newCalendarIds );
				// commit writes synchronously, so the next toggle's read sees this value.
				editor.commit();
				// An empty string means no calendar is selected, which disables the sync-now
				// control.
				int newsize = newCalendarIds.length();
				if(newsize != 0){
					PreferencesActivity.SettingsSyncNow.setEnabled(true);
				}
				else{
					PreferencesActivity.SettingsSyncNow.setEnabled(false);
				}
			}
		});
	}

	private void setUpPreviousCalendarLogic(){
		keyPrefs = "CalendarIds";
		pref = mContext.getSharedPreferences("MyPrefs", mContext.MODE_PRIVATE);
		strCalendarIds = pref.getString(keyPrefs, "");
		listCalendarIds = Methods.split(strCalendarIds, ",");
		Cursor cursor = null;
		String[] mProjection;
		// Build.VERSION.SDK is the API level as a string, parsed here.
		int sdk = Integer.valueOf(Build.VERSION.SDK);

		// On API 10 and below the calendar provider is queried by URI string, with the authority
		// chosen by PreferencesActivity.currentapiVersion.
		if(sdk <= 10){
			if(PreferencesActivity.currentapiVersion > 5){
				contentLink = "content://com.android.calendar/calendars";
				eventsLink = "content://com.android.calendar/events";
			}
			else{
				contentLink = "content://calendar/calendars";
				eventsLink = "content://calendar/events";
			}
			mProjection = new String[] {"_id", "displayName", "selected"};
			final Uri calendars = Uri.parse(contentLink);
			// managedQuery ties the cursor's lifecycle to this activity.
			cursor = managedQuery(calendars, mProjection, null, null, null);
		}
		else{
			// Run query
			Cursor cur = null;
			ContentResolver cr = null;
			Uri uri = null;
			// Reflection reads CalendarContract's URI and column names into static fields of
			// PreferencesActivity. Any Throwable, from a missing class to a failed query, lands in
			// the catch.
			try {
				// CalendarContract is looked up by reflection
				Class<?> clazzCalendars = Class.forName("android.provider.CalendarContract$Calendars");
				PreferencesActivity.CONTENT_URI = (Uri) clazzCalendars.getField("CONTENT_URI").get( clazzCalendars );
				PreferencesActivity.ACCOUNT_NAME =(String) clazzCalendars.getField("ACCOUNT_NAME").get( clazzCalendars );
				PreferencesActivity.CALENDAR_DISPLAY_NAME = (String) clazzCalendars.getField("CALENDAR_DISPLAY_NAME").get( clazzCalendars );
				PreferencesActivity.NAME = (String) clazzCalendars.getField("NAME").get( clazzCalendars );
				PreferencesActivity.CALENDAR_COLOR = (String) clazzCalendars.getField("CALENDAR_COLOR").get( clazzCalendars );

				Class<?> clazzEvents = Class.forName("android.provider.CalendarContract$Events");
				PreferencesActivity.DTSTART = (String) clazzEvents.getField("DTSTART").get( clazzEvents );
				PreferencesActivity.DTEND = (String) clazzEvents.getField("DTEND").get( clazzEvents );
				PreferencesActivity.TITLE = (String) clazzEvents.getField("TITLE").get( clazzEvents );
				PreferencesActivity.DESCRIPTION = (String) clazzEvents.getField("DESCRIPTION").get( clazzEvents );
				PreferencesActivity.CALENDAR_ID = (String) clazzEvents.getField("CALENDAR_ID").get( clazzEvents );

				uri = PreferencesActivity.CONTENT_URI;
				cr = getContentResolver();
				mProjection = new String[] {
						"_id",
						PreferencesActivity.ACCOUNT_NAME,
						PreferencesActivity.CALENDAR_DISPLAY_NAME
				};

				// only calendars the user may write to (owner, editor, contributor, root)
				String selection =
						"(calendar_access_level =  ? OR calendar_access_level =  ? OR calendar_access_level =  ? OR calendar_access_level =  ?)";
				String[] selectionArgs = new String[] {
						Integer.toString(700),
						Integer.toString(600),
						Integer.toString(500),
						Integer.toString(800)
				};


				cur = cr.query(uri, mProjection, selection, selectionArgs, null);
				// The explanatory text view is hidden only when the whole lookup and query
				// succeeded.
				findViewById(R.id.googleCalendarTv).setVisibility(View.GONE);
			}
			catch (Throwable t) {
				// On failure cur stays null, so no rows are loaded below and this text view is
				// shown instead.
				findViewById(R.id.googleCalendarTv).setVisibility(View.VISIBLE);
				Log.e("PickDemo", "Exception when determining CONTENT_URI", t);
			}
			cursor = cur;
		}

		keyPrefs = "CalendarIds";
		pref = mContext.getSharedPreferences("MyPrefs", mContext.MODE_PRIVATE);
		strCalendarIds = pref.getString(keyPrefs, "");
		listCalendarIds = Methods.split(strCalendarIds, ",");

		if(cursor != null) {
			while (cursor.moveToNext()) {
				CalendarSyncObject syncObject = new CalendarSyncObject();
				String displayName;
				// The old provider's column is found by name; the newer projection puts
				// CALENDAR_DISPLAY_NAME third, at index 2.
				if(sdk <= 10){
					// Get the field values
					final int nameColumn = cursor.getColumnIndex("displayName");
					displayName = cursor.getString(nameColumn);
				}
				else{
					displayName = cursor.getString(2);
				}
				final int idColumn = cursor.getColumnIndex("_id");
				String m_id = cursor.getString(idColumn);
				// A calendar starts checked when its id matches any stored id.
				boolean setDefault = false;
				for (String strid:listCalendarIds
				) {
					if( strid.equals(String.valueOf(m_id))){
						if(setDefault == false)
							setDefault = true;
					}
				}
				syncObject.setDisplayName(displayName);
				syncObject.setSetDefault(setDefault);
				syncObject.setM_id(m_id);

				syncObjects.add(syncObject);
			}
			// A managedQuery cursor is closed by the activity; the resolver cursor is closed here.
			if(sdk > 10)
				cursor.close();
		} else {
			// With no cursor, no rows are added and the list stays empty.
			calId = null;
		}
	}	

}
