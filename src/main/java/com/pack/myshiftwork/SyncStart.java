/*
 * Shows each writable device calendar as a row with a name and a checkbox, and keeps the ids of
 * the ticked calendars in the "CalendarIds" preference as a comma-separated string. onCreate
 * queries the calendar provider in one of two ways: through raw content URIs on SDK 10 and below,
 * or through CalendarContract read by reflection above that. It then builds one row per cursor
 * row. Each checkbox's listener rewrites the stored id string on every change, so the preference,
 * not the in-memory arrays, holds the current selection. split turns the stored string into ids
 * for the initial ticks and for each update.
 */
package com.pack.myshiftwork;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SyncStart extends Activity {

	private String calName;
	public static final String PREFS_NAME = "MyPrefs";

	public SharedPreferences pref;
	public String keyPrefs;
	private Context context;
	/**
	 * Set only on the SDK 10 and below path, where contentLink is the calendars URI that gets
	 * queried.
	 */
	private static String eventsLink;
	private static String contentLink;
	private static int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	/**
	 * After onCreate this holds the id of the last calendar row read, or null when no cursor was
	 * obtained; being static, it is shared by all instances.
	 */
	private static String calId;
	private CheckBox[] chkCalendar;
	public RelativeLayout[] lineCheckBox;
	public TextView[] textCheckBox;
	private LinearLayout lineCalendars;
	public String[] listCalendarIds;
	/**
	 * Static copy of the stored id string, refreshed from preferences in onCreate and again on
	 * every checkbox change.
	 */
	public static String strCalendarIds = "";
	// for contracts
	static final String CALENDAR_CONTRACT = "android.provider.CalendarContract";
	// Projection array. Creating indices for this array instead of doing dynamic lookups improves performance.
    private static final int PROJECTION_ID_INDEX = 0;
    private static final int PROJECTION_ACCOUNT_NAME_INDEX = 1;
    /**
     * Index 2 matches CALENDAR_DISPLAY_NAME, the third column of the projection built for SDK
     * above 10; the older projection is read by column name instead.
     */
    private static final int PROJECTION_DISPLAY_NAME_INDEX = 2;
    // This the uri for all calendars on android phone
    private static Uri CONTENT_URI = null;
	/**
	 * These column names, like CONTENT_URI, are filled by reflection in onCreate and stay null on
	 * the SDK 10 and below path or when reflection fails.
	 */
	private static String ACCOUNT_NAME = null;
	private static String CALENDAR_DISPLAY_NAME = null;
	private static String NAME = null;
	private static String CALENDAR_COLOR = null;
	private static String DTSTART = null;
	private static String DTEND = null;
	private static String TITLE = null;
	private static String DESCRIPTION = null;
	private static String CALENDAR_ID = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syncstart);
		this.context = this;

		setTitle(context.getResources().getString(R.string.select_calendar));
		Cursor managedCursor = null;

		// The legacy string SDK value picks the query path: 10 or less takes the raw content URI
		// path, anything higher takes the reflection path.
		int sdk = new Integer(android.os.Build.VERSION.SDK).intValue();
		lineCalendars = (LinearLayout) findViewById(R.id.lineCalendars);
		if (sdk <= 10)
		{
			// Above API 5 the provider is reached through the com.android.calendar authority; at 5
			// and below the older calendar authority is used.
			if (currentapiVersion > 5) {
				contentLink = "content://com.android.calendar/calendars";
				eventsLink = "content://com.android.calendar/events";
			} else {
				contentLink = "content://calendar/calendars";
				eventsLink = "content://calendar/events";
			}

			// Keeps only calendars whose access level is owner, editor, contributor or root, so
			// read-only calendars get no row; the four placeholders match the four arguments in
			// order.
			String selection = "(" + "calendar_access_level" + " =  ? OR "
					+ "calendar_access_level" + " =  ? OR "
					+ "calendar_access_level" + " =  ? OR "
					+ "calendar_access_level" + " =  ?)";

			String[] selectionArgs = new String[] {
					Integer.toString(CalendarContract.Calendars.CAL_ACCESS_OWNER),
					Integer.toString(CalendarContract.Calendars.CAL_ACCESS_EDITOR),
					Integer.toString(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR),
					Integer.toString(CalendarContract.Calendars.CAL_ACCESS_ROOT)};

			
			String[] projection = new String[] { "_id", "displayName", "selected"};

			Uri calendars = Uri.parse(contentLink);
			// managedQuery ties the cursor to the activity's lifecycle, which is why only the
			// other path closes its cursor after the loop.
			managedCursor = managedQuery(calendars, projection, selection, selectionArgs, null);
		}
		else
		{
			// Any failure here, such as a missing class or field, is caught and logged below,
			// leaving managedCursor null so no rows are shown and calId becomes null.
			try {
				// Use CalendarContract.Calendars.CONTENT_URI if it's available.
				Class<?> clazzCalendars = Class.forName(CALENDAR_CONTRACT + "$Calendars");
				CONTENT_URI = (Uri) clazzCalendars.getField("CONTENT_URI").get(clazzCalendars);
				ACCOUNT_NAME = (String) clazzCalendars.getField("ACCOUNT_NAME").get(clazzCalendars);
				CALENDAR_DISPLAY_NAME = (String) clazzCalendars.getField("CALENDAR_DISPLAY_NAME").get(clazzCalendars);
				NAME = (String) clazzCalendars.getField("NAME").get(clazzCalendars);
				CALENDAR_COLOR = (String) clazzCalendars.getField("CALENDAR_COLOR").get(clazzCalendars);
				
				Class<?> clazzEvents = Class.forName(CALENDAR_CONTRACT + "$Events");
				DTSTART = (String) clazzEvents.getField("DTSTART").get(clazzEvents);
				DTEND = (String) clazzEvents.getField("DTEND").get(clazzEvents);
				TITLE = (String) clazzEvents.getField("TITLE").get(clazzEvents);
				DESCRIPTION = (String) clazzEvents.getField("DESCRIPTION").get(clazzEvents);
				CALENDAR_ID = (String) clazzEvents.getField("CALENDAR_ID").get(clazzEvents);
				
			    Uri uri = SyncStart.CONTENT_URI;
			    ContentResolver cr = this.getContentResolver();

			    // Construct the query with the desired fields.
			    String[] projection = new String[] {
			        CalendarContract.Calendars._ID,
			        SyncStart.ACCOUNT_NAME,
			        SyncStart.CALENDAR_DISPLAY_NAME};

			    
			    // Create a cursor with visible calendars
			    String selection = "(" + "calendar_access_level" + " =  ? OR "
				+ "calendar_access_level" + " =  ? OR "
				+ "calendar_access_level" + " =  ? OR "
				+ "calendar_access_level" + " =  ?)";
	   	    
				String[] selectionArgs = new String[] {
						Integer.toString(CalendarContract.Calendars.CAL_ACCESS_OWNER),
						Integer.toString(CalendarContract.Calendars.CAL_ACCESS_EDITOR),
						Integer.toString(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR),
						Integer.toString(CalendarContract.Calendars.CAL_ACCESS_ROOT)};

				// Submit the query and get a Cursor object back. 
			    managedCursor = cr.query(uri, projection, selection, selectionArgs, null);
			} catch (Throwable t) {
				Log.e("PickDemo", "Exception when determining CONTENT_URI", t);
			}
		}
		// Setting global variables for saving
		keyPrefs = "CalendarIds";
		pref = context.getSharedPreferences(PREFS_NAME, 0); // 0 - for private mode
		strCalendarIds = pref.getString(keyPrefs, "");

		// An empty stored string splits to one empty element, which matches no calendar id, so no
		// box starts ticked.
		listCalendarIds = split(strCalendarIds, ",");

		if (managedCursor != null) {
			
			int i = 0;
			// The arrays are sized by the row count before iterating, and i indexes them in step
			// with moveToNext.
			chkCalendar = new CheckBox[managedCursor.getCount()];
			lineCheckBox = new RelativeLayout[managedCursor.getCount()];
			textCheckBox = new TextView[managedCursor.getCount()];
			while (managedCursor.moveToNext()) {
				String displayName;
				if (sdk <= 10)
				{
					int nameColumn = managedCursor.getColumnIndex("displayName");
					displayName = managedCursor.getString(nameColumn);
				}
				else
				{
					displayName = managedCursor.getString(PROJECTION_DISPLAY_NAME_INDEX);
				}
				
				// The id is read by column name on both paths, since both projections include
				// "_id"; m_id is final so each row's listener captures its own calendar id.
				int idColumn = managedCursor.getColumnIndex("_id");
				final String m_id = managedCursor.getString(idColumn);
				chkCalendar[i] = new CheckBox(context);
				lineCheckBox[i] = new RelativeLayout(context);
				textCheckBox[i] = new TextView(context);
				lineCheckBox[i].setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				lineCheckBox[i].setPadding(20, 20, 10, 20);
				
				textCheckBox[i].setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
				textCheckBox[i].setGravity(Gravity.LEFT);
				textCheckBox[i].setText(displayName);
				textCheckBox[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
				// A box starts ticked when its calendar id appears anywhere in the stored list.
				boolean setDefault = false;
				for (String strid : listCalendarIds) {
					if (strid.equals(String.valueOf(m_id)) && !setDefault) {
						setDefault = true;
					}
				}
				chkCalendar[i].setChecked(setDefault);
				// The calendar id becomes the checkbox's view id, so it must parse as an int or
				// parseInt throws.
				chkCalendar[i].setId(Integer.parseInt(m_id));
				chkCalendar[i].setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean onCheck) {
						// The listener rereads the preference instead of using the list from
						// onCreate, because other boxes may have rewritten it since.
						strCalendarIds = pref.getString(keyPrefs, "");// Saved ids
						listCalendarIds = split(strCalendarIds, ",");// Split ids to array

						int size = listCalendarIds.length;
						int j = 0;
						String newCalendarIds = "";
						// When ticked, the first stored id is kept as is, later copies of this id
						// are dropped, and this id is appended; for example, stored "3,5" and
						// ticking 7 gives "3,5,7".
						if (onCheck == true) {
							if (size == 0) {
								newCalendarIds = String.valueOf(m_id);
							} else {
								for (String strid : listCalendarIds) {
									if (j == 0) {
										newCalendarIds = strid;
									} else {
										if (!strid.equals(String.valueOf(m_id))) {
											newCalendarIds = newCalendarIds + ","+ strid;
										}
									}
									j++;
								}
								newCalendarIds = newCalendarIds + "," + String.valueOf(m_id);
							}
						} else {
							// When unticked, every stored id except this one is kept and
							// comma-joined, with j counting the kept ids; for example, "3,5,7" and
							// unticking 5 gives "3,7".
							for (String strid : listCalendarIds) {
								if (!strid.equals(String.valueOf(m_id))) {
									if (j == 0) {
										newCalendarIds = strid;
									} else {
										newCalendarIds = newCalendarIds + ","+ strid;
									}
									j++;
								}
							}
						}
						SharedPreferences.Editor editor = pref.edit();
						editor.putString(keyPrefs, newCalendarIds);
						// commit writes synchronously, so the next change, which reads the
						// preference back, sees this value.
						editor.commit();
					}
				});
				chkCalendar[i].setGravity(Gravity.RIGHT);
				// The name is pinned to the row's left edge and the checkbox to its right edge;
				// these RelativeLayout params replace the TableRow params set on the text view
				// earlier.
				RelativeLayout.LayoutParams paramsTextCheckBox = 
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsTextCheckBox.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				textCheckBox[i].setLayoutParams(paramsTextCheckBox);
						
				RelativeLayout.LayoutParams paramsCheckBox = 
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramsCheckBox.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				chkCalendar[i].setLayoutParams(paramsCheckBox);
						

				lineCheckBox[i].addView(textCheckBox[i]);
				lineCheckBox[i].addView(chkCalendar[i]);
				lineCalendars.addView(lineCheckBox[i]);
				calId = managedCursor.getString(idColumn);
				i++;
			}//end while
			// Only the cursor from ContentResolver.query is closed here; the managedQuery cursor
			// is left to the activity.
			if (sdk > 10) {
				managedCursor.close();
			}
		}
		else
			calId = null;

	}
	
	
	/**
	 * Closes the screen; nothing is saved here, since each checkbox change has already been
	 * committed.
	 */
	public void done(View view) {
		finish();
	}

	/**
	 * Splits on a literal delimiter in two passes: first count the delimiters, then cut the pieces
	 * between them. One leading delimiter is dropped and a trailing one is added if absent, so
	 * "3,5" becomes "3,5," and yields ["3","5"], ",7" yields ["7"], and "" becomes "," and yields
	 * [""]. Empty pieces between adjacent delimiters are kept. A null string throws
	 * IllegalArgumentException.
	 */
	public static String[] split(String strString, String strDelimiter) {
		String[] strArray;
		int iOccurrences = 0;
		int iIndexOfInnerString = 0;
		int iIndexOfDelimiter = 0;
		int iCounter = 0;

		if (strString == null) {
			throw new IllegalArgumentException("Input string cannot be null.");
		}
		if (strDelimiter.length() <= 0 || strDelimiter == null) {
			throw new IllegalArgumentException(
					"Delimeter cannot be null or empty.");
		}

		if (strString.startsWith(strDelimiter)) {
			strString = strString.substring(strDelimiter.length());
		}

		if (!strString.endsWith(strDelimiter)) {
			strString += strDelimiter;
		}

		// The first pass only counts, so the array can be sized exactly before the second pass
		// fills it.
		while ((iIndexOfDelimiter = strString.indexOf(strDelimiter,
				iIndexOfInnerString)) != -1) {
			iOccurrences += 1;
			iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
		}

		strArray = new String[iOccurrences];

		// Both indexes are reset so the second pass scans from the start again.
		iIndexOfInnerString = 0;
		iIndexOfDelimiter = 0;

		while ((iIndexOfDelimiter = strString.indexOf(strDelimiter,
				iIndexOfInnerString)) != -1) {
			strArray[iCounter] = strString.substring(iIndexOfInnerString,
					iIndexOfDelimiter);
			iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
			iCounter += 1;
		}

		return strArray;
	}

    @Override
    protected void onResume() {
        super.onResume();

        // register screen view tracking events
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // Sends one screen view hit per resume, named by the activity's simple class name; the
        // cast requires the application object to be an AnalyticsApplication.
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
