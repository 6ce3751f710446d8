/*
 * Drives a 4x1 home-screen widget that shows one day's shift for a chosen pattern and lets the
 * user step the shown day backward or forward. The rendering paths (onUpdate, most branches of
 * onReceive, and the nested UpdateService's buildUpdate) share one order of steps. Each puts a
 * fresh RemoteViews into the static remoteViews field, syncs mDay/mMonth/mYear from the shared
 * MyShiftWork._clWidget calendar, and calls updateTime to fill the views from the settings and
 * shift stores. It then attaches click intents and pushes the views. onUpdate and onReceive
 * re-read the pattern number from shared preferences first, while buildUpdate uses whatever
 * intPrefPattern last held. Next and Previous taps come back to this class as broadcasts whose
 * action moves the shared calendar by one day.
 */
package com.pack.myshiftwork;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.pack.myshiftwork.SQLClasses.SettingsBDD;
import com.pack.myshiftwork.SQLClasses.ShiftDateBDD;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 4x1 pattern widget provider
 * 
 */
public 	class 	WidgetProvider4_1 extends AppWidgetProvider {

	
	/**
	 * Static so the nested UpdateService can assign it; updateTime opens and closes it around its
	 * single read, so it must be constructed before updateTime runs.
	 */
	public static SettingsBDD 		settingsBdd;
	/**
	 * Shift store read by updateTime; like settingsBdd it must be assigned before any updateTime
	 * call, since updateTime uses it directly.
	 */
	private static ShiftDateBDD 		shiftdateBdd;

	
	/**
	 * Views under construction, shared by every path: each caller replaces it with a fresh layout,
	 * updateTime writes the shift text and images into it, and the caller then adds click intents
	 * and pushes it. Because it is static, updateAppWidget pushes whatever was built last.
	 */
	private static RemoteViews 	remoteViews;
	private static Context 		context;
	
	public 		SharedPreferences 			pref;
	public 	String 										keyPrefs;
	/**
	 * Pattern number used as the lookup key for shifts; a stored 0 means none chosen and is turned
	 * into 1 before rendering.
	 */
	public 	static int intPrefPattern 	= 0;
	
	/**
	 * Heading text for the shown day, formatted by updateTime with sdfMonth1 or sdfMonth2.
	 */
	private static String 					selectStrDate;
	/**
	 * Copy of the shown day taken from MyShiftWork._clWidget; after syncing from the calendar
	 * mMonth is 0-based, although the null-calendar branches briefly hold a 1-based month parsed
	 * from "MM".
	 */
	private static int mDay, mYear, mMonth;
	static private 	List<ShiftDate>	_shifts;
	private static int 	numshiftsdate;

	private			Calendar	_cl;
	/**
	 * Today as zero-padded year-month-day text, fixed when this receiver instance is created; the
	 * enable branch splits it on '-' to reset the calendar.
	 */
	String 				currentdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
	int 				_currentDay	= Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
	private static boolean _twoshifts;
	/**
	 * Actions of the Previous/Next broadcasts this class sends to itself; onReceive compares the
	 * incoming action against these exact strings.
	 */
	public static String PAGE_NEXT 	= "Next";
	public static String PAGE_PREV 	= "Previous";
	
	// The name of the shared preferences file
	public static final 	String PREFS_NAME = "MyPrefs";
	ComponentName kWidget = null;
	public 	static int settingsTimeFormat;
	public 	static int settingsDateFormat;

	
	/**
	 * Heading formats: sdfMonth1 (day number last) is used when the date-format setting is 1,
	 * sdfMonth2 (day number before month) otherwise.
	 */
	private static SimpleDateFormat sdfMonth2 = new SimpleDateFormat("EEEE dd MMMM");
	private static SimpleDateFormat sdfMonth1 = new SimpleDateFormat("EEEE MMMM dd");
	private static MyShiftWork.RelativeLayoutOutlined relativeLayout;
	private static int patternInUse;
	/**
	 * True for 24-hour display; updateTime sets it false only when the time-format setting is 1.
	 */
	private static boolean settingsTime24H;
	private static int width;
	private static int height;
	
	/**
	 * onUpdate
	 *
	 * @param context Context
	 * @param appWidgetManager AppWidgetManager
	 * @param appWidgetIds int[]
	 *
	 * @return void
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
			
		// A fresh view tree is needed before updateTime, which writes into this static field
		// rather than taking views as a parameter.
		WidgetProvider4_1.remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4_1);
		
       	// Both stores are created here, not opened; updateTime opens and closes each around its
       	// own queries.
       	settingsBdd	 	 	= new SettingsBDD(context);
		shiftdateBdd		= new ShiftDateBDD(context);
		
		/** Check the Pattern in use **/
		keyPrefs = "PrefsPattern4x1";
		pref = context.getSharedPreferences(PREFS_NAME, 0);
		// A missing key also yields 0, so a never-configured widget falls back to pattern 1 below.
		intPrefPattern = pref.getInt(keyPrefs, 0);
    	
		// Pattern in use
		
		if(intPrefPattern == 0) {
			// Default Pattern
			intPrefPattern = 1;
		}
		
		// First render in this process: seed the shared calendar with today. The parsed month is
		// 1-based, hence mMonth-1 for Calendar.set; a "03" month becomes Calendar month 2.
		if  (MyShiftWork._clWidget == null) {
			// Init currentcalendar
	             MyShiftWork._clWidget = Calendar.getInstance();
		       WidgetProvider4_1.mDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
	           WidgetProvider4_1.mMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
	           WidgetProvider4_1.mYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));

	           MyShiftWork._clWidget.set(mYear, mMonth-1, mDay);
		}
		
        // Re-read from the calendar so the fields match what updateTime will show; from here
        // mMonth is 0-based.
        WidgetProvider4_1.mDay = MyShiftWork._clWidget.get(Calendar.DAY_OF_MONTH);
        WidgetProvider4_1.mMonth = MyShiftWork._clWidget.get(Calendar.MONTH);
        WidgetProvider4_1.mYear = MyShiftWork._clWidget.get(Calendar.YEAR);
		
		// Must run after the calendar exists and the stores are assigned, since it reads both.
		updateTime(context);

		// On click for previous button
  		Intent prev = new Intent(context, WidgetProvider4_1.class);
  		// onReceive branches on this action; the Previous and Next intents differ by action, which
  		// keeps their two PendingIntents distinct even though both use request code 0.
  		prev.setAction(PAGE_PREV);
  		// These extras carry the shown day, but onReceive steps the shared calendar instead of
  		// reading them.
  		prev.putExtra("mDay", mDay);
  		prev.putExtra("mMonth", mMonth);
  		prev.putExtra("mYear", mYear);
  		PendingIntent actionPrevPendingIntent = PendingIntent.getBroadcast(context, 0, prev, 0);
  		remoteViews.setOnClickPendingIntent(R.id.previous, actionPrevPendingIntent);
  		
  		// On click for next button
  		Intent next = new Intent(context, WidgetProvider4_1.class);
  		next.setAction(PAGE_NEXT);
  		next.putExtra("mDay", mDay);
  		next.putExtra("mMonth", mMonth);
  		next.putExtra("mYear", mYear);
  		PendingIntent actionNextPendingIntent = PendingIntent.getBroadcast(context, 0, next, 0);
  		remoteViews.setOnClickPendingIntent(R.id.next, actionNextPendingIntent);

  		Intent activityIntent = new Intent(context, MyShiftWork.class);
        // Tapping the date line, the heading or the shift text opens the main activity.
        PendingIntent actionActPendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
  		remoteViews.setOnClickPendingIntent(R.id.lineDateField, actionActPendingIntent);
  		remoteViews.setOnClickPendingIntent(R.id.titleDate, actionActPendingIntent);
  		remoteViews.setOnClickPendingIntent(R.id.word_text, actionActPendingIntent);
  		
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        
        // Pushes the same views to each id passed in.
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);

	}

	/**
	 * update App Widget
	 *
	 * @param context Context
	 * @param appWidgetManager AppWidgetManager
	 * @param appWidgetId int
	 *
	 * @return void
	 */
	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
								int appWidgetId) {

		// Sends the views most recently built by any path without rebuilding them, so it depends
		// on an earlier onUpdate, onReceive or buildUpdate having filled remoteViews.
		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	}  

	/**
	 * OnReceive events for the widget
	 *
	 * @param context Context
	 * @param intent Intent
	 *
	 * @return void
	 */
	@Override
    public void onReceive(Context context, Intent intent) {

 		// Rebuilt on every broadcast so this push starts from an empty set of view actions instead
 		// of adding to an earlier day's.
 		remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4_1);
		
		Log.d("widgtet", "4*1 on receive ");

		// Initialize the database
		settingsBdd 	 = new SettingsBDD(context);
		// Both stores are opened here and closed only in the delete/disable branch; updateTime
		// also opens and closes these same objects around its queries.
		settingsBdd.open();
		
		shiftdateBdd		 = new ShiftDateBDD(context);
		shiftdateBdd.open();

		// Check initialisation

		if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) {
			if  (MyShiftWork._clWidget == null) {
				// Init currentcalendar
				MyShiftWork._clWidget = Calendar.getInstance();
			}
			// currentdate is "yyyy-MM-dd", so parts 0, 1 and 2 are year, 1-based month and day;
			// the month is shifted to Calendar's 0-based scale.
			String[]  arrDate = split(currentdate,"-");
			MyShiftWork._clWidget.set(Calendar.DATE, Integer.parseInt(arrDate[2]));
			MyShiftWork._clWidget.set(Calendar.MONTH, Integer.parseInt(arrDate[1])-1);
			MyShiftWork._clWidget.set(Calendar.YEAR, Integer.parseInt(arrDate[0]));
			// Time-of-day fields are pinned to 12:00:00.000 so the calendar no longer carries the
			// time of an earlier getInstance call.
			MyShiftWork._clWidget.set(Calendar.HOUR_OF_DAY, 12);
			MyShiftWork._clWidget.set(Calendar.MINUTE, 0);
			MyShiftWork._clWidget.set(Calendar.SECOND, 0);
			MyShiftWork._clWidget.set(Calendar.MILLISECOND, 0);

			WidgetProvider4_1.mDay = MyShiftWork._clWidget.get(Calendar.DAY_OF_MONTH);
			WidgetProvider4_1.mMonth = MyShiftWork._clWidget.get(Calendar.MONTH);
			WidgetProvider4_1.mYear = MyShiftWork._clWidget.get(Calendar.YEAR);
			
			/** Check the Pattern in use **/
			keyPrefs = "PrefsPattern4x1";
			pref = context.getSharedPreferences(PREFS_NAME, 0);
			intPrefPattern = pref.getInt(keyPrefs, 0);
	    	
			// Pattern in use
			
			if(intPrefPattern == 0) {
				// Default Pattern
				intPrefPattern = 1;
			}
		
			//  Try to send a PendingIntent to MyShiftWork
			Intent widgetIntent = new Intent(context, MyShiftWork.class);
			// Extras tell the opened activity it was launched for the pattern widget, with widget
			// number 1.
			widgetIntent.putExtra("widgetPattern", "true");
			widgetIntent.putExtra("widgetId", 1);
			PendingIntent pi;
		    try {
		        // Reads the stored value again because intPrefPattern was already defaulted to 1;
		        // only a widget with no saved pattern sends the activity this request.
		        if(pref.getInt(keyPrefs, 0) == 0) {
		        	// 0 = no pattern chosen for this widget yet
		        	pi = PendingIntent.getActivity(context, 1, widgetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        	// send() fires the PendingIntent now, starting the activity; a cancelled
		        	// PendingIntent only prints a stack trace and rendering carries on.
		        	pi.send();
		        }
		    } catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}

			updateTime(context);

			// getClass() resolves to this provider, so the taps come back as broadcasts to
			// onReceive.
			Intent previous = new Intent(context, getClass());
			previous.putExtra("mDay", mDay);
			previous.putExtra("mMonth", mMonth);
			previous.putExtra("mYear", mYear);
			previous.setAction(PAGE_PREV);
			PendingIntent actionPreviousPendingIntent = PendingIntent.getBroadcast(context, 0, previous, 0);
			remoteViews.setOnClickPendingIntent(R.id.previous, actionPreviousPendingIntent);

			Intent next = new Intent(context, getClass());
			next.putExtra("mDay", mDay);
			next.putExtra("mMonth", mMonth);
			next.putExtra("mYear", mYear);
			next.setAction(PAGE_NEXT);
			PendingIntent actionNextPendingIntent = PendingIntent.getBroadcast(context, 0, next, 0);
			remoteViews.setOnClickPendingIntent(R.id.next, actionNextPendingIntent);

			Intent activityIntent = new Intent(context, MyShiftWork.class);
			PendingIntent actionActPendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.lineDateField, actionActPendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.titleDate, actionActPendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.word_text, actionActPendingIntent);

		} else if (intent.getAction().equals(PAGE_NEXT)) {

			// PAGE_NEXT: if the calendar is missing it restarts from now; the parsed day fields
			// set here are overwritten right after the step below.
			if  (MyShiftWork._clWidget == null) {
					MyShiftWork._clWidget = Calendar.getInstance();
					WidgetProvider4_1.mDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
					WidgetProvider4_1.mMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
					WidgetProvider4_1.mYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
				
			   }
			
			// Steps one day forward; Calendar.add rolls month and year too, so the last day of
			// December becomes January 1 of the next year.
			MyShiftWork._clWidget.add(Calendar.DATE, 1);
			
            WidgetProvider4_1.mDay = MyShiftWork._clWidget.get(Calendar.DAY_OF_MONTH);
            WidgetProvider4_1.mMonth = MyShiftWork._clWidget.get(Calendar.MONTH);
            WidgetProvider4_1.mYear = MyShiftWork._clWidget.get(Calendar.YEAR);
			

			/** Check the Pattern in use **/
			keyPrefs = "PrefsPattern4x1";
			pref = context.getSharedPreferences(PREFS_NAME, 0);
			intPrefPattern = pref.getInt(keyPrefs, 0);
	    	
			// Pattern in use
			
			if(intPrefPattern == 0) {
				// Default Pattern
				intPrefPattern = 1;
			}
		
			updateTime(context);
					
	  		// On click for previous button
	  		Intent prev = new Intent(context, getClass());
	  		prev.putExtra("mDay", mDay);
	  		prev.putExtra("mMonth", mMonth);
	  		prev.putExtra("mYear", mYear);
	  		prev.setAction(PAGE_PREV);
	  		PendingIntent actionPrevPendingIntent = PendingIntent.getBroadcast(context, 0, prev, 0);
	  		remoteViews.setOnClickPendingIntent(R.id.previous, actionPrevPendingIntent);
	  		
	  		// On click for next button
	  		Intent next = new Intent(context, getClass());
	  		next.putExtra("mDay", mDay);
	  		next.putExtra("mMonth", mMonth);
	  		next.putExtra("mYear", mYear);
	  		next.setAction(PAGE_NEXT);
	  		PendingIntent actionNextPendingIntent = PendingIntent.getBroadcast(context, 0, next, 0);
	  		remoteViews.setOnClickPendingIntent(R.id.next, actionNextPendingIntent);

	        Intent activityIntent = new Intent(context, MyShiftWork.class);
	        PendingIntent actionActPendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	  		remoteViews.setOnClickPendingIntent(R.id.lineDateField, actionActPendingIntent);
	  		remoteViews.setOnClickPendingIntent(R.id.titleDate, actionActPendingIntent);
	  		remoteViews.setOnClickPendingIntent(R.id.word_text, actionActPendingIntent);
	  		
		} else if (intent.getAction().equals(PAGE_PREV)) {
			
			if (MyShiftWork._clWidget == null) {

					MyShiftWork._clWidget = Calendar.getInstance();
					WidgetProvider4_1.mDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
					WidgetProvider4_1.mMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
					WidgetProvider4_1.mYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
			       
			  }
				
			
			// Rolls back across month and year boundaries, so March 1 becomes the last day of
			// February, 28 or 29 depending on the year.
			MyShiftWork._clWidget.add(Calendar.DATE, -1);
			
            WidgetProvider4_1.mDay = MyShiftWork._clWidget.get(Calendar.DAY_OF_MONTH);
            WidgetProvider4_1.mMonth = MyShiftWork._clWidget.get(Calendar.MONTH);
            WidgetProvider4_1.mYear = MyShiftWork._clWidget.get(Calendar.YEAR);

			/** Check the Pattern in use **/
			keyPrefs = "PrefsPattern4x1";
			pref = context.getSharedPreferences(PREFS_NAME, 0);
			intPrefPattern = pref.getInt(keyPrefs, 0);
	    	
			// Pattern in use
			
			if(intPrefPattern == 0) {
				// Default Pattern
				intPrefPattern = 1;
			}
		
			updateTime(context);
					
	  		// On click for previous button
	  		Intent prev = new Intent(context, getClass());
	  		prev.putExtra("mDay", mDay);
	  		prev.putExtra("mMonth", mMonth);
	  		prev.putExtra("mYear", mYear);
	  		prev.setAction(PAGE_PREV);
	  		PendingIntent actionPrevPendingIntent = PendingIntent.getBroadcast(context, 0, prev, 0);
	  		remoteViews.setOnClickPendingIntent(R.id.previous, actionPrevPendingIntent);
	  		
	  		// On click for next button
	  		Intent next = new Intent(context, getClass());
	  		next.putExtra("mDay", mDay);
	  		next.putExtra("mMonth", mMonth);
	  		next.putExtra("mYear", mYear);
	  		next.setAction(PAGE_NEXT);
	  		PendingIntent actionNextPendingIntent = PendingIntent.getBroadcast(context, 0, next, 0);
	  		remoteViews.setOnClickPendingIntent(R.id.next, actionNextPendingIntent);

	        Intent activityIntent = new Intent(context, MyShiftWork.class);
	        PendingIntent actionActPendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	  		remoteViews.setOnClickPendingIntent(R.id.lineDateField, actionActPendingIntent);
	  		remoteViews.setOnClickPendingIntent(R.id.titleDate, actionActPendingIntent);
	  		remoteViews.setOnClickPendingIntent(R.id.word_text, actionActPendingIntent);
	  		
		} else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {

			// ACTION_APPWIDGET_UPDATE is handled here without calling super.onReceive, so onUpdate
			// is not reached from this branch; the calendar keeps whatever day the user stepped
			// to, or starts at today if null.
			if  (MyShiftWork._clWidget == null) {
					// Init currentcalendar
			             MyShiftWork._clWidget = Calendar.getInstance();
			             WidgetProvider4_1.mDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
			             WidgetProvider4_1.mMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
			             WidgetProvider4_1.mYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
                         // Same 1-based to 0-based month conversion as in onUpdate.
                         MyShiftWork._clWidget.set(mYear, mMonth-1, mDay);
                         WidgetProvider4_1.mDay = MyShiftWork._clWidget.get(Calendar.DAY_OF_MONTH);
			             WidgetProvider4_1.mMonth = MyShiftWork._clWidget.get(Calendar.MONTH);
			             WidgetProvider4_1.mYear = MyShiftWork._clWidget.get(Calendar.YEAR);
			}
			else
			{
                WidgetProvider4_1.mDay = MyShiftWork._clWidget.get(Calendar.DAY_OF_MONTH);
		        WidgetProvider4_1.mMonth = MyShiftWork._clWidget.get(Calendar.MONTH);
	            WidgetProvider4_1.mYear = MyShiftWork._clWidget.get(Calendar.YEAR);
			}
			
			/** Check the Pattern in use **/
			keyPrefs = "PrefsPattern4x1";
			pref = context.getSharedPreferences(PREFS_NAME, 0);
			intPrefPattern = pref.getInt(keyPrefs, 0);
	    	
			// Pattern in use
			
			if(intPrefPattern == 0) {
				// Default Pattern
				intPrefPattern = 1;
			}
		
			updateTime(context);

	  		// On click for previous button
	  		Intent prev = new Intent(context, getClass());
	  		prev.putExtra("mDay", mDay);
	  		prev.putExtra("mMonth", mMonth);
	  		prev.putExtra("mYear", mYear);
	  		prev.setAction(PAGE_PREV);
	  		PendingIntent actionPrevPendingIntent = PendingIntent.getBroadcast(context, 0, prev, 0);
	  		remoteViews.setOnClickPendingIntent(R.id.previous, actionPrevPendingIntent);
	  		
	  		// On click for next button
	  		Intent next = new Intent(context, getClass());
	  		next.putExtra("mDay", mDay);
	  		next.putExtra("mMonth", mMonth);
	  		next.putExtra("mYear", mYear);
	  		next.setAction(PAGE_NEXT);
	  		PendingIntent actionNextPendingIntent = PendingIntent.getBroadcast(context, 0, next, 0);
	  		remoteViews.setOnClickPendingIntent(R.id.next, actionNextPendingIntent);

	        Intent activityIntent = new Intent(context, MyShiftWork.class);
	        PendingIntent actionActPendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	  		remoteViews.setOnClickPendingIntent(R.id.lineDateField, actionActPendingIntent);
	  		remoteViews.setOnClickPendingIntent(R.id.titleDate, actionActPendingIntent);
	  		remoteViews.setOnClickPendingIntent(R.id.word_text, actionActPendingIntent);
	  		

		} else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DELETED) ||
				(intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED))) {
			// Pattern widget is removed
			settingsBdd.close();
			// Closes the stores opened at the top of this method; both delete and disable take
			// this path.
			shiftdateBdd.close();
			// The pattern choice is cleared to 0 only when the last instance is removed, so the
			// next enable asks MyShiftWork for a pattern again.
			if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
			
			/** Check the Pattern in use **/
			keyPrefs = "PrefsPattern4x1";
			pref = context.getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(keyPrefs, 0);
			editor.commit();
			}
			// Returns before the push at the end, so nothing is sent to a widget being removed.
			return;
			
		} else {
			// Other actions go to AppWidgetProvider's own dispatch first, then the widget is still
			// redrawn for the current calendar day.
			super.onReceive(context, intent);
			
			if  (MyShiftWork._clWidget == null) {
				// Init currentcalendar
		             MyShiftWork._clWidget = Calendar.getInstance();
		             WidgetProvider4_1.mDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
		             WidgetProvider4_1.mMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
		             WidgetProvider4_1.mYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
                     MyShiftWork._clWidget.set(mYear, mMonth-1, mDay);
                     WidgetProvider4_1.mDay = MyShiftWork._clWidget.get(Calendar.DAY_OF_MONTH);
		             WidgetProvider4_1.mMonth = MyShiftWork._clWidget.get(Calendar.MONTH);
		             WidgetProvider4_1.mYear = MyShiftWork._clWidget.get(Calendar.YEAR);
		    }
			else
			{
	              WidgetProvider4_1.mDay = MyShiftWork._clWidget.get(Calendar.DAY_OF_MONTH);
		          WidgetProvider4_1.mMonth = MyShiftWork._clWidget.get(Calendar.MONTH);
	              WidgetProvider4_1.mYear = MyShiftWork._clWidget.get(Calendar.YEAR);
			}
			
			/** Check the Pattern in use **/
			keyPrefs = "PrefsPattern4x1";
			pref = context.getSharedPreferences(PREFS_NAME, 0);
			intPrefPattern = pref.getInt(keyPrefs, 0);
	    	
			// Pattern in use
			
			if(intPrefPattern == 0) {
				// Default Pattern
				intPrefPattern = 1;
			}
		
			updateTime(context);

	  		// On click for previous button
	  		Intent prev = new Intent(context, getClass());
	  		prev.putExtra("mDay", mDay);
	  		prev.putExtra("mMonth", mMonth);
	  		prev.putExtra("mYear", mYear);
	  		prev.setAction(PAGE_PREV);
	  		PendingIntent actionPrevPendingIntent = PendingIntent.getBroadcast(context, 0, prev, 0);
	  		remoteViews.setOnClickPendingIntent(R.id.previous, actionPrevPendingIntent);
	  		
	  		// On click for next button
	  		Intent next = new Intent(context, getClass());
	  		next.putExtra("mDay", mDay);
	  		next.putExtra("mMonth", mMonth);
	  		next.putExtra("mYear", mYear);
	  		next.setAction(PAGE_NEXT);
	  		PendingIntent actionNextPendingIntent = PendingIntent.getBroadcast(context, 0, next, 0);
	  		remoteViews.setOnClickPendingIntent(R.id.next, actionNextPendingIntent);

	        Intent activityIntent = new Intent(context, MyShiftWork.class);
	        PendingIntent actionActPendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	  		remoteViews.setOnClickPendingIntent(R.id.lineDateField, actionActPendingIntent);
	  		remoteViews.setOnClickPendingIntent(R.id.titleDate, actionActPendingIntent);
	  		remoteViews.setOnClickPendingIntent(R.id.word_text, actionActPendingIntent);
			
		}
		
		/** Update the widget **/
	    ComponentName widget = new ComponentName(context, WidgetProvider4_1.class);
		// Pushes to every instance of this provider through its ComponentName, so all 4x1 widgets
		// show the same day.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		appWidgetManager.updateAppWidget(widget, WidgetProvider4_1.remoteViews);		

	}

   /**
	 * Update the 4*1 widget
	 *
	 * @param context Context
	 *
	 * @return void
	 */
	public static void updateTime(Context context) {

  		// Drawable names and overlay letter picked below; the no-shift case keeps the background
  		// name and letter empty.
  		String	strPic			="";
  		String	strBg			="";
  		String strCharacter 	= "";

		settingsBdd.open();

		// Settings live in one row with id 1; if it is absent, both formats fall back to 1,
		// meaning 12-hour time and the heading with the day number last.
		Settings settings = settingsBdd.getSettingsWithId(1);

		settingsBdd.close();

		if (settings == null) {
			settingsDateFormat = 1;
			settingsTimeFormat = 1;
		} else {
			settingsDateFormat = settings.getDateFormat();
			settingsTimeFormat = settings.getTimeFormat();
		}
		
		if (settingsTimeFormat == 1) {
			settingsTime24H	= false;
		} else {
			settingsTime24H	= true;
		}

		ShiftDate sdate = new ShiftDate();
		
		int 		yr 		= MyShiftWork._clWidget.get(Calendar.YEAR);
	    int 		mn 		= MyShiftWork._clWidget.get(Calendar.MONTH) + 1;	// Calender month begins at 0
	    int 		dy 		= MyShiftWork._clWidget.get(Calendar.DAY_OF_MONTH);

        // getTime().getTime() passes epoch milliseconds, which SimpleDateFormat.format accepts as
        // a Number.
        if (settingsDateFormat == 1)
        	selectStrDate 	= sdfMonth1.format(MyShiftWork._clWidget.getTime().getTime());
        else
        	selectStrDate 	= sdfMonth2.format(MyShiftWork._clWidget.getTime().getTime());
        
        // The lookup key has no zero padding: month 3 and day 5 give a key ending in "-3-5".
        String		currentStrDate = yr+"-"+mn+"-"+dy;
        
        shiftdateBdd.open();
        // Returns every shift for that day under the current pattern; the count then decides which
        // record is shown.
        _shifts 		= shiftdateBdd.getAllShiftWithDate(currentStrDate, intPrefPattern);
        shiftdateBdd.close();
		numshiftsdate 	= _shifts.size();
		
		// Two shifts: the first in the list is shown and _twoshifts is set. One shift: it is
		// fetched again with getShiftWithDate. Zero, or more than two, falls into the no-shift
		// branch.
		if(numshiftsdate == 2) {
			sdate = _shifts.get(0);
			_twoshifts = true;
		} else if (numshiftsdate == 1) {
			shiftdateBdd.open();
	        sdate = shiftdateBdd.getShiftWithDate(currentStrDate, intPrefPattern);
	        shiftdateBdd.close();
			_twoshifts = false;
		} else {
			// No shift on this day
			sdate = null;
			_twoshifts = false;
		}
        
		if (sdate != null) {
	        strPic			= sdate.getIconName();
	        strBg			= sdate.getBgName();
	        strCharacter	= sdate.getCharId();
	        String strType = sdate.getName();
	        // Reads as the shift name, two spaces, then the time range; a shift X from "7:00 AM"
	        // to "3:30 PM" shown in 24-hour time reads "X  (7:00 - 15:30)".
	        remoteViews.setTextViewText(R.id.word_text, sdate.getName()+"  ("+formatTime( sdate.getStartTime(), settingsTime24H)+" - "+formatTime( sdate.getEndTime(), settingsTime24H)+")");
			
		} else {
			// No shift on this day
	        strPic			= "square_empty";
	        strBg			= "";
	        strCharacter	= "";
	        remoteViews.setTextViewText(R.id.word_text, context.getResources().getString(R.string.nothing));
		}

        // getIdentifier returns 0 when no drawable has that name, as with the empty background
        // name, and that 0 goes to setImageViewResource.
        final int resBg			= context.getResources().getIdentifier(strBg, "drawable", "com.pack.myshiftwork");
        final int resPic		= context.getResources().getIdentifier(strPic, "drawable", "com.pack.myshiftwork");
        remoteViews.setImageViewResource(R.id.bg, resBg);
    	remoteViews.setImageViewResource(R.id.img, resPic);
        remoteViews.setTextViewText(R.id.charid, strCharacter);

        // The heading is set last and does not depend on whether a shift was found.
        remoteViews.setTextViewText(R.id.titleDate, selectStrDate);

	}


   /**
 	 * Split
 	 *
 	 * @param strString
 	 * @param strDelimiter
 	 * 
 	 * @return String Array
 	 */
 	
 	public static String[] split(String strString, String strDelimiter) {

		String[] 		strArray;
		int 			iOccurrences 		= 0;
		int 			iIndexOfInnerString = 0;
		int 			iIndexOfDelimiter 	= 0;
		int 			iCounter 			= 0;
		
		// Two passes over a normalised copy: the first counts delimiters to size the array, the
		// second cuts out the pieces between them.
		if (strString == null){
			throw new IllegalArgumentException("Input string cannot be null.");
		}
        
		if (strDelimiter.length() <= 0 || strDelimiter == null){
            throw new IllegalArgumentException("Delimeter cannot be null or empty.");
        }
        
		// Only one leading delimiter is dropped; "--a" becomes "-a" and yields an empty first
		// piece.
		if (strString.startsWith(strDelimiter)){
            strString = strString.substring(strDelimiter.length());
        }
        
		// A trailing delimiter ends the last piece, so the delimiter count equals the piece count:
		// "a-b-c" becomes "a-b-c-", three delimiters, pieces a, b, c. An empty input becomes "-"
		// and returns one empty string.
		if (!strString.endsWith(strDelimiter)){
            strString += strDelimiter;
        }
        
		while((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1){
            iOccurrences += 1;
            // Skipping the whole delimiter lets multi-character delimiters work, and adjacent
            // delimiters give an empty piece: "a--b" gives a, empty, b.
            iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
        }
        
		strArray = new String[iOccurrences];
        // Reset so the second scan starts from the beginning and takes the same steps as the
        // count.
        iIndexOfInnerString = 0;
        iIndexOfDelimiter = 0;
        
        while((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1){
            strArray[iCounter] = strString.substring(iIndexOfInnerString, iIndexOfDelimiter);
            iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
            iCounter += 1;
        }
        
		return strArray;
	}


   /**
 	 * Format Time
 	 *
 	 * @param time string (12Hours)
 	 * @param settingsTime24H boolean
 	 * 
 	 * @return String
 	 */
    public static String formatTime(String time, boolean settingsTime24H) {
		String strTime;
		String strTimeAMPM;
		int 	timeHour = 0;
		int 	timeMinute = 0;

    	// Start time
    	String[] arrTime = split(time, " ");
		String[] arrHour = WidgetProvider4_1.split(arrTime[0], ":");

		// If either the hour or the minute part is empty, both stay 0.
		if (!arrHour[0].equals("") && !arrHour[1].equals("")) {
			timeHour 	= Integer.parseInt(arrHour[0]);
			timeMinute 	= Integer.parseInt(arrHour[1]);
		}
	
		if (settingsTime24H) {
			// 24H format
			if(arrTime.length > 1) {
				// Converting to 24-hour time: any suffix other than "AM" counts as PM. "12:30 AM"
				// becomes 0:30, "12:15 PM" stays 12:15, "7:05 PM" becomes 19:05; input with no
				// suffix keeps its hour.
				if(arrTime[1].equals("AM")) {
					// hh AM
					if(timeHour == 12) {
						// 12 AM = 00
						timeHour = 0;
					}
				} else {
					// hh PM
					if(timeHour == 12) {
						// 12 PM OK
					} else {
						timeHour+=12;
					}
				}
			}
			// Minutes are padded, hours are not: hour 9 and minute 5 give "9:05".
			strTime = timeHour + ":"+WidgetProvider4_1.pad(timeMinute);
		} else {
			// 12H hh:mm AM/PM
			if(arrTime.length == 1) {
				// 24H format
				if(timeHour < 12) {
					// AM
					strTimeAMPM = "AM";
					// Converting a 24-hour input to 12-hour time: hour 0 is shown as 12, so 0:15
					// becomes 12:15 AM.
					if(timeHour == 0) {
						timeHour = 12;
					}
				} else {
					// PM
					if(timeHour == 12) {
						strTimeAMPM = "PM";
					} else {
						strTimeAMPM = "PM";
						// 13:40 becomes 1:40 PM, while 12:00 stays 12:00 PM.
						timeHour-=12;
					}
				}
			} else {
				// 12H hh:mm AM/PM format
				strTimeAMPM = arrTime[1];
				
			}
			// A 12-hour input keeps its own suffix and only has its minutes re-padded: "9:5 AM"
			// gives "9:05 AM".
			strTime =timeHour + ":"+WidgetProvider4_1.pad(timeMinute) +" "+strTimeAMPM;	
		}

		return strTime;
    }


	/**
	 * pad
	 *
	 *
	 * @param c int
	 *
	 *
	 * @return String
	 */
	private static String pad(int c) {
		// Adds one leading zero below 10, so 7 gives "07" and 42 gives "42".
		if (c >= 10)
		   return String.valueOf(c);
		else
		   return "0" + String.valueOf(c);
	}

    
	   /**
     * Update Service
     *
     *
     */
    	public static class UpdateService extends Service {

    		
		   /**
		 	 * Push the built views to the widget
		 	 *
		 	 * @param intent Intent
		 	 * @param startId int
		 	 * 
		 	 * @return void
		 	 */
    		@Override
    		public void onStart(Intent intent, int startId) {

    			// Builds the views and pushes them to every instance of the provider at once
    			// through its ComponentName.
    			RemoteViews updateViews = buildUpdate(this);

    			ComponentName thisWidget =
    					new ComponentName(this, WidgetProvider4_1.class);

    			AppWidgetManager manager = AppWidgetManager.getInstance(this);
    			manager.updateAppWidget(thisWidget, updateViews);
    		}
			/**
			 * Build the widget views and their click events
			 *
			 * @param context Context
			 *
			 * @return RemoteViews
			 */
    		public RemoteViews buildUpdate(Context context) {

    			// Assigned to both the local and the static field because updateTime writes into
    			// the static one; the click handlers below then land on the same object that holds
    			// the shift content.
    			RemoteViews remoteViews = WidgetProvider4_1.remoteViews = new RemoteViews(context.getPackageName(),  R.layout.widget_layout_4_1);

    			// The stores are recreated here but intPrefPattern is not re-read, so updateTime
    			// uses whatever pattern it last held.
    			WidgetProvider4_1.settingsBdd	 	 	= new SettingsBDD(context);
    			WidgetProvider4_1.shiftdateBdd		= new ShiftDateBDD(context);

    			// Same today-seeding as onUpdate when the shared calendar does not exist yet.
    			if  (MyShiftWork._clWidget == null) {
    			     MyShiftWork._clWidget = Calendar.getInstance();
    			    WidgetProvider4_1.mDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
    			    WidgetProvider4_1.mMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
    			    WidgetProvider4_1.mYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
    	               MyShiftWork._clWidget.set(mYear, mMonth-1, mDay);
    			}

    	        WidgetProvider4_1.mDay = MyShiftWork._clWidget.get(Calendar.DAY_OF_MONTH);
    	        WidgetProvider4_1.mMonth = MyShiftWork._clWidget.get(Calendar.MONTH);
    	        WidgetProvider4_1.mYear = MyShiftWork._clWidget.get(Calendar.YEAR);


    	        WidgetProvider4_1.updateTime(context);

                // On click for previous button
    	  		Intent prev = new Intent(context, WidgetProvider4_1.class);  
    	  		prev.setAction(PAGE_PREV);
    	  		prev.putExtra("mDay", WidgetProvider4_1.mDay);
    	  		prev.putExtra("mMonth", WidgetProvider4_1.mMonth);
    	  		prev.putExtra("mYear", WidgetProvider4_1.mYear);
    	  		PendingIntent actionPrevPendingIntent = PendingIntent.getBroadcast(context, 0, prev, 0);
    	  		remoteViews.setOnClickPendingIntent(R.id.previous, actionPrevPendingIntent);
    	  		
    	  		// On click for next button
    	  		Intent next = new Intent(context, WidgetProvider4_1.class);
    	  		next.setAction(PAGE_NEXT);
    	  		next.putExtra("mDay", WidgetProvider4_1.mDay);
    	  		next.putExtra("mMonth", WidgetProvider4_1.mMonth);
    	  		next.putExtra("mYear", WidgetProvider4_1.mYear);
    	  		PendingIntent actionNextPendingIntent = PendingIntent.getBroadcast(context, 0, next, 0);
    	  		remoteViews.setOnClickPendingIntent(R.id.next, actionNextPendingIntent);

    	        Intent activityIntent = new Intent(context, MyShiftWork.class);
    	        PendingIntent actionActPendingIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	  		remoteViews.setOnClickPendingIntent(R.id.lineDateField, actionActPendingIntent);
    	  		remoteViews.setOnClickPendingIntent(R.id.titleDate, actionActPendingIntent);
    	  		remoteViews.setOnClickPendingIntent(R.id.word_text, actionActPendingIntent);

    			return remoteViews;
    		}

			@Override
			public IBinder onBind(Intent intent) {
				// Started, not bound: returning null refuses binding.
				return null;
			}

    	}
	
}
