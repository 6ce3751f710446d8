/*
 * Renders a six-week shift calendar for a home-screen widget as a bitmap and pushes it to the
 * widget through RemoteViews. Broadcasts arrive in onReceive, which first sets text and cell sizes
 * from the display height. It then handles lifecycle actions and moves the shown month with
 * pressPrev or pressNext. When a pattern is stored in shared preferences, it runs createcalendar
 * to build an off-screen TableLayout, renderWidget and screenwidget to draw, scale and save it as
 * a PNG in the cache folder, and loads that file back into the widget image. The shown month, the
 * last PNG path and the RemoteViews live in static fields, because each broadcast reaches a new
 * receiver object, and the size constants go into static fields of MyShiftWork that createcalendar
 * and screenwidget read.
 */
package com.pack.myshiftwork;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pack.myshiftwork.SQLClasses.HolidayBDD;
import com.pack.myshiftwork.SQLClasses.NoteBDD;
import com.pack.myshiftwork.SQLClasses.PayDayBDD;
import com.pack.myshiftwork.SQLClasses.SettingsBDD;
import com.pack.myshiftwork.SQLClasses.ShiftDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftPatternBDD;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WidgetProvider4_4 extends AppWidgetProvider
{

	/**
	 * Name of the shared preferences file; the pattern chosen for this widget size is stored in it
	 * under the key PrefsPattern4x4, where a stored 0 means no pattern has been chosen yet.
	 */
	public static final String PREFS_NAME = "MyPrefs";

	private static RelativeLayout llo;
	private static RelativeLayout linedate1;
	private static RelativeLayout linedate2;
	private static TextView txtShiftDate;
	private static ImageView imgShiftDateHoliday;
	private static boolean settingsTime24H;
	public static int settingsStartOfWeek;
	/**
	 * Points at one of StartWeek1 to StartWeek7, chosen in createcalendar from the start-of-week
	 * setting, and indexed by the DAY_OF_WEEK of the month's 1st minus one.
	 */
	private static int[] StartWeek;
	private static int mYear, mMonth, mDay;
	public static HolidayBDD holidayBdd;
	private static boolean boolnote;
	private static boolean boolholiday;
	private static boolean boolPayDay;
	private static boolean boolBiWeek;
	private static boolean _twoshifts;
	private static PayDayBDD paydayBdd;
	private static ShiftDateBDD shiftdateBdd;
	public static NoteBDD noteBdd;
	private static ShiftPatternBDD shiftpatternBdd;
	public static SettingsBDD settingsBdd;
	private static String todayStrDate;
	private static String selectStrDate;
	private static int patternInUse;
	private static ArrayList<String> allDates;
	private static List<ShiftDate> _shifts;
	private static List<ShiftDate> allShiftDateMonth;
	private static String[] arrTDate;
	private static String[] daysofWeekNames;
	private static Calendar _cl;
	private static Calendar _cl4;
	private static int _todayDay;
	private static int _todayMonth;
	private static int _todayYear;
	public static int settingsTimeFormat;
	public static int settingsDateFormat;
	private static String currentStrDate;
	private static int posStartOfWeek;
	private static String tempDateString;
	private static String _currentMonthString;
	/**
	 * _currentYear and _currentMonth hold the month the widget shows, with the month counted from
	 * 1; a month of 0, the static default, tells createcalendar to load today's month instead.
	 */
	private static int _currentYear;
	private static int _currentMonth;
	private static TableLayout tl;
	private static int numshiftsdate = 0;
	private static TableRow tr;
	/**
	 * Absolute path of the last PNG written by renderWidget; callers delete it before a new render
	 * and test it with isFile to tell whether the write succeeded.
	 */
	private static String filename;
	/**
	 * Custom broadcast actions sent by the previous and next buttons; onReceive compares the
	 * incoming action against these two strings to decide which way to move.
	 */
	public static String PAGE_NEXT = "Next";
	public static String PAGE_PREV = "Previous";
	private static String _currentMonthStr;
	private static String[] arrPDate;
	private static int dayRotaPay;
	private static int diffRotaPay;
	/**
	 * Shared between onUpdate and onReceive, which each replace it with a fresh RemoteViews before
	 * setting the click handlers, the title and the image.
	 */
	private static RemoteViews remoteViews;
	private static RemoteViews updateViews;
	/**
	 * Display size in pixels, refreshed from the WindowManager in onReceive, createcalendar and
	 * screenwidget; height picks the size tier for text and cells, and width gives the column
	 * width and the bitmap width.
	 */
	private static int width;
	private static int height;
	/**
	 * One seventh of the display width, the width of a calendar column; a width of 720 gives 102.
	 */
	private static int widthCol;
	/**
	 * Height in pixels of the drawn table, set at the end of createcalendar to six cell heights
	 * plus 40; screenwidget uses it as the bitmap height.
	 */
	private static int tableheight;
	private static String strNewYearDay;
	private static String strMartinLutherDay;
	private static String strAustraliaDay;
	private static String strValentineDay;
	private static String strPresidentsDay;
	private static String strWomenDay;
	private static String strStPatrickDay;
	private static String strEasterDay;
	private static String strGoodFridayDay;
	private static String strEarthDay;
	private static String strMotherDay;
	private static String strVictoriaDay;
	private static String strMemorialDay;
	private static String strFatherDay;
	private static String strStJohnDay;
	private static String strCanadaDay;
	private static String strIndependenceDay;
	private static String strLaborDay;
	private static String strHalloweenDay;
	private static String strVeteransDay;
	private static String strThanksgivingDay;
	private static String strChristmasDay;
	private static File cacheDir;
	private static String strAllDates;
	private static Context context;
	private static MyShiftWork.WidgetDateTextView b;
	
	/**
	 * Today's date as yyyy-MM-dd and today's day of month, captured once when the class loads;
	 * _currentDay is overwritten each time the shown month is reset to today.
	 */
	static String currentdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
	static int _currentDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
	private static final SimpleDateFormat strMonth = new SimpleDateFormat("MMMM");
	// Short name of week day eg: Sun, Sat
	
	private static final SimpleDateFormat sdfWeekDay = new SimpleDateFormat("EEE");
	/**
	 * Formats the title and the month string: the full month name followed by the four-digit year.
	 */
	private static SimpleDateFormat sdfMonth = new SimpleDateFormat("MMMM yyyy");
	private static Calendar m_cl = Calendar.getInstance();
	
	/**
	 * Offsets in days from the 1st of the month back to the first grid cell, indexed by the 1st's
	 * DAY_OF_WEEK minus one. StartWeek1 gives grids that begin on Sunday, StartWeek2 on Monday,
	 * and each later table one weekday later. No entry is 0, so the grid always opens with one to
	 * seven days of the previous month. Example: with StartWeek1 and the 1st on a Wednesday
	 * (DAY_OF_WEEK 4), the offset is -3 and the grid starts on the Sunday before.
	 */
	static int[]	StartWeek1 = { -7, -1, -2, -3, -4, -5, -6 };
	static int[]	StartWeek2 = { -6, -7, -1, -2, -3, -4, -5 };
	static int[]	StartWeek3 = { -5, -6, -7, -1, -2, -3, -4 };
	static int[]	StartWeek4 = { -4, -5, -6, -7, -1, -2, -3 };
	static int[]	StartWeek5 = { -3, -4, -5, -6, -7, -1, -2 };
	static int[]	StartWeek6 = { -2, -3, -4, -5, -6, -7, -1 };
	static int[]	StartWeek7 = { -1, -2, -3, -4, -5, -6, -7 };
	
	/**
	 * Milliseconds in 24 hours, 86,400,000; every date step here adds or subtracts multiples of it
	 * on epoch time rather than using calendar arithmetic.
	 */
	private static long ONEDAY = 1000 * 60 * 60 * 24;
	public String keyPrefs;
	public SharedPreferences pref;
	/**
	 * Split from currentdate during class loading, which works only because currentdate is
	 * declared above it; Java runs static initialisers in text order. A yyyy-MM-dd string yields
	 * three parts: year, month and day.
	 */
	private static String[] arrDate = split(currentdate, "-");
	/**
	 * Pattern read from preferences for this widget, with a stored 0 replaced by 1 before use.
	 */
	public static int intPrefPattern = 0;
	public static int counter = 0;
	
	/**
	 * Renders the current month into the widgets in appWidgetIds: it sets the size tier, deletes
	 * the previous PNG, rebuilds the three click handlers, renders the stored pattern and updates
	 * exactly those ids. The size tiers read the static height before createcalendar measures the
	 * display again, so while height is still 0 the smallest tier is used.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Log.d("widgtet", "4*4");
		
		
		 // Size tiers keyed on display height in pixels. Each sets text and bitmap offsets and
		 // text size in MyShiftWork, the cell height dateheight, and the size the rendered bitmap
		 // is scaled to. Example: a height of 900 falls in the tier above 800 up to 1024, giving
		 // text size 28, cells 100 pixels high and an output bitmap 720 wide by 800 high. The
		 // tiers in onReceive match these except for the dp used for dateheight in the two tallest
		 // tiers and the output size of the tallest.
		 if (height < 480) {
				
				MyShiftWork.drawTextFloatXOne=20; 
				MyShiftWork.drawTextFloatYOne=36;
				 MyShiftWork.drawTextFloatXTwo=17;
				 MyShiftWork.drawTextFloatYTwo=36;
				 MyShiftWork.drawTextFloatXThree=12;
				 MyShiftWork.drawTextFloatYThree=36;
				 MyShiftWork.drawBitmapLeft=8;
				 MyShiftWork.drawBitmapTop=18;
				 MyShiftWork.textSize = 12;
				 MyShiftWork.dateheight = 50;
				 MyShiftWork.intWidgetHeight = 400;
				 MyShiftWork.intWidgetWidth = 320;
			}else  if (height < 800) {
				
				MyShiftWork.drawTextFloatXOne=24; 
				MyShiftWork.drawTextFloatYOne=40;
				 MyShiftWork.drawTextFloatXTwo=20;
				 MyShiftWork.drawTextFloatYTwo=40;
				 MyShiftWork.drawTextFloatXThree=14;
				 MyShiftWork.drawTextFloatYThree=40;
				 MyShiftWork.drawBitmapLeft=8;
				 MyShiftWork.drawBitmapTop=18;
				 MyShiftWork.textSize = 14;
				 MyShiftWork.dateheight = 80;
				 MyShiftWork.intWidgetHeight = 400;
				 MyShiftWork.intWidgetWidth = 320;
			}else  if (height == 800){
				
				MyShiftWork.drawTextFloatXOne=28; 
				MyShiftWork.drawTextFloatYOne=56;
				 MyShiftWork.drawTextFloatXTwo=24;
				 MyShiftWork.drawTextFloatYTwo=56;
				 MyShiftWork.drawTextFloatXThree=18;
				 MyShiftWork.drawTextFloatYThree=56;
				 MyShiftWork.drawBitmapLeft=8;
				 MyShiftWork.drawBitmapTop=26;
				 MyShiftWork.textSize = 20;
				 MyShiftWork.dateheight = 80;	
				 MyShiftWork.intWidgetHeight = 800;
				 MyShiftWork.intWidgetWidth = 720;
			}else if (height>800 && height<=1024){
				
				MyShiftWork.drawTextFloatXOne=28; 
				MyShiftWork.drawTextFloatYOne=66;
				 MyShiftWork.drawTextFloatXTwo=24;
				 MyShiftWork.drawTextFloatYTwo=66;
				 MyShiftWork.drawTextFloatXThree=18;
				 MyShiftWork.drawTextFloatYThree=66;
				 MyShiftWork.drawBitmapLeft=8;
				 MyShiftWork.drawBitmapTop=32;
				 MyShiftWork.textSize = 28;
				 MyShiftWork.dateheight = 100;
				 MyShiftWork.intWidgetHeight = 800;
				 MyShiftWork.intWidgetWidth = 720;
			}else  if (height>1024 && height<1920){
				
				MyShiftWork.drawTextFloatXOne=28; 
				 MyShiftWork.drawTextFloatYOne=70;
				 MyShiftWork.drawTextFloatXTwo=20;
				 MyShiftWork.drawTextFloatYTwo=70;
				 MyShiftWork.drawTextFloatXThree=10;
				 MyShiftWork.drawTextFloatYThree=70;
				 MyShiftWork.drawBitmapLeft=8;
				 MyShiftWork.drawBitmapTop=32;
				 MyShiftWork.textSize = 32;
				 // Converts 60 dp with the screen density; at 320 dpi that is 60 * 320 / 160 = 120
				 // pixels per cell.
				 MyShiftWork.dateheight = (int) convertDpToPixel(60,context);
				 MyShiftWork.intWidgetHeight = 1200;
				 MyShiftWork.intWidgetWidth = 1120;
				}else  if (height>=1920){
				
				 MyShiftWork.drawTextFloatXOne=53; 
				 MyShiftWork.drawTextFloatYOne=131;
				 MyShiftWork.drawTextFloatXTwo=38;
				 MyShiftWork.drawTextFloatYTwo=131;
				 MyShiftWork.drawTextFloatXThree=19;
				 MyShiftWork.drawTextFloatYThree=131;
				 MyShiftWork.drawBitmapLeft=15;
				 MyShiftWork.drawBitmapTop=60;
				 MyShiftWork.textSize = 60;
				 MyShiftWork.dateheight = (int) convertDpToPixel(70,context);
				 MyShiftWork.intWidgetHeight = 1200;
				 MyShiftWork.intWidgetWidth = 1120;
			}
		
		// Removes the PNG from the previous render so the isFile check below reflects only the
		// file written during this call.
		if(filename != null){
			File temp = new File(filename);
			temp.delete();
		}
		
			// A fresh RemoteViews replaces the shared one, so views set during an earlier
			// broadcast do not carry over.
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4_4);

			// Both broadcasts use request code 0, but their actions differ, so the system keeps
			// them as two separate PendingIntents and each button delivers its own action to this
			// provider.
			Intent prev = new Intent(context, WidgetProvider4_4.class);
			prev.setAction(PAGE_PREV);
			PendingIntent actionPrevPendingIntent =  PendingIntent.getBroadcast(context,0,prev, 0);
			remoteViews.setOnClickPendingIntent(R.id.previous,actionPrevPendingIntent);
				

			Intent next = new Intent(context, WidgetProvider4_4.class);
			next.setAction(PAGE_NEXT);
		PendingIntent actionNextPendingIntent =  PendingIntent.getBroadcast(context,0,next, 0);
		remoteViews.setOnClickPendingIntent(R.id.next,actionNextPendingIntent);
		
			// Tapping the calendar image opens the MyShiftWork activity.
			Intent v = new Intent(context, MyShiftWork.class);  
		    PendingIntent actionActPendingIntent =  PendingIntent.getActivity(context,0,v, Intent.FLAG_ACTIVITY_NEW_TASK);
		    remoteViews.setOnClickPendingIntent(R.id.screen,actionActPendingIntent);

      keyPrefs = "PrefsPattern4x4";
      pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
       intPrefPattern = pref.getInt(keyPrefs, 0);

      // A stored 0 means no pattern has been chosen; pattern 1 is used instead so the calendar
      // still renders.
      if(0==intPrefPattern)
    	  intPrefPattern=1;


		// createcalendar filters every database query on the static patternInUse, so it must be
		// set before that call.
		patternInUse = intPrefPattern;
	
		
		
		// Builds the table for _currentMonth and _currentYear and draws it to a PNG; renderWidget
		// also sets filename, which the isFile check below depends on.
		Uri uri = renderWidget(context,createcalendar(context));
			
	  	// The title shows the month held in MyShiftWork._clWidget4x4, formatted as month name and
	  	// year.
	  	selectStrDate = sdfMonth.format(MyShiftWork._clWidget4x4.getTime().getTime());
	  	remoteViews.setTextViewText(R.id.titleDate,selectStrDate);	
	  	

		// A missing file means the PNG was not written, so the widget shows an error text in place
		// of the image.
		File temp2 = new File(filename);
		if(temp2.isFile() == false){
			
			remoteViews.setTextViewText(R.id.titleLoading,"Error Loading... SD Card required!");	
			
		}else{
			Bitmap bitmap = null;
			try {
				// Loads the saved PNG back through the content resolver; if that throws, bitmap
				// stays null and the image view is given null.
				bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    remoteViews.setImageViewBitmap(R.id.screen, bitmap);	
		}
		
		// Applies the views to exactly the widget ids passed in.
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	    
	}

	
	/**
	 * Handles every broadcast for this provider. It measures the display and sets the size tier,
	 * then acts on the action: deleted or disabled clears the stored pattern and stops; enabled
	 * empties the app folder and resets the shown month to today; update keeps the shown month,
	 * creating it only if missing; PAGE_NEXT and PAGE_PREV move it by one month; anything else
	 * goes to the base class. Every branch reattaches the three click handlers, and all but the
	 * first fall through to the shared render step at the end.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		 remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4_4);
   	     ComponentName thisWidget = new ComponentName(context,WidgetProvider4_4.class);
	     AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	     appWidgetManager.getAppWidgetIds(thisWidget);
		
		   
	     // Measures the physical display in pixels; widthCol is one seventh of the width, so 720
	     // gives columns 102 pixels wide.
	     DisplayMetrics dm = new DisplayMetrics();
	      WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
			height = dm.heightPixels;
			WidgetProvider4_4.widthCol = WidgetProvider4_4.width / 7;
			
			
			
		
		 // Same height tiers as in onUpdate; createcalendar reads MyShiftWork.textSize and
		 // dateheight, so these must be set before it runs at the end of this method.
		 if (height < 480) {
				
				MyShiftWork.drawTextFloatXOne=20; 
				MyShiftWork.drawTextFloatYOne=36;
				 MyShiftWork.drawTextFloatXTwo=17;
				 MyShiftWork.drawTextFloatYTwo=36;
				 MyShiftWork.drawTextFloatXThree=12;
				 MyShiftWork.drawTextFloatYThree=36;
				 MyShiftWork.drawBitmapLeft=8;
				 MyShiftWork.drawBitmapTop=18;
				 MyShiftWork.textSize = 12;
				 MyShiftWork.dateheight = 50;
				 MyShiftWork.intWidgetHeight = 400;
				 MyShiftWork.intWidgetWidth = 320;
			}else  if (height < 800) {
				
				MyShiftWork.drawTextFloatXOne=24; 
				MyShiftWork.drawTextFloatYOne=40;
				 MyShiftWork.drawTextFloatXTwo=20;
				 MyShiftWork.drawTextFloatYTwo=40;
				 MyShiftWork.drawTextFloatXThree=14;
				 MyShiftWork.drawTextFloatYThree=40;
				 MyShiftWork.drawBitmapLeft=8;
				 MyShiftWork.drawBitmapTop=18;
				 MyShiftWork.textSize = 14;
				 MyShiftWork.dateheight = 80;
				 MyShiftWork.intWidgetHeight = 400;
				 MyShiftWork.intWidgetWidth = 320;
			}else  if (height == 800){
				
				MyShiftWork.drawTextFloatXOne=28; 
				MyShiftWork.drawTextFloatYOne=56;
				 MyShiftWork.drawTextFloatXTwo=24;
				 MyShiftWork.drawTextFloatYTwo=56;
				 MyShiftWork.drawTextFloatXThree=18;
				 MyShiftWork.drawTextFloatYThree=56;
				 MyShiftWork.drawBitmapLeft=8;
				 MyShiftWork.drawBitmapTop=26;
				 MyShiftWork.textSize = 20;
				 MyShiftWork.dateheight = 80;	
				 MyShiftWork.intWidgetHeight = 800;
				 MyShiftWork.intWidgetWidth = 720;
			}else if (height>800 && height<=1024){
				
				MyShiftWork.drawTextFloatXOne=28; 
				MyShiftWork.drawTextFloatYOne=66;
				 MyShiftWork.drawTextFloatXTwo=24;
				 MyShiftWork.drawTextFloatYTwo=66;
				 MyShiftWork.drawTextFloatXThree=18;
				 MyShiftWork.drawTextFloatYThree=66;
				 MyShiftWork.drawBitmapLeft=8;
				 MyShiftWork.drawBitmapTop=32;
				 MyShiftWork.textSize = 28;
				 MyShiftWork.dateheight = 100;
				 MyShiftWork.intWidgetHeight = 800;
				 MyShiftWork.intWidgetWidth = 720;
			}else  if (height>1024 && height<1920){
				
				MyShiftWork.drawTextFloatXOne=28; 
				 MyShiftWork.drawTextFloatYOne=70;
				 MyShiftWork.drawTextFloatXTwo=20;
				 MyShiftWork.drawTextFloatYTwo=70;
				 MyShiftWork.drawTextFloatXThree=10;
				 MyShiftWork.drawTextFloatYThree=70;
				 MyShiftWork.drawBitmapLeft=8;
				 MyShiftWork.drawBitmapTop=32;
				 MyShiftWork.textSize = 32;
				 // 64 dp at 480 dpi is 64 * 480 / 160 = 192 pixels per cell.
				 MyShiftWork.dateheight = (int) convertDpToPixel(64,context);
				 MyShiftWork.intWidgetHeight = 1200;
				 MyShiftWork.intWidgetWidth = 1120;
				}else  if (height>=1920){
				
				 MyShiftWork.drawTextFloatXOne=53; 
				 MyShiftWork.drawTextFloatYOne=131;
				 MyShiftWork.drawTextFloatXTwo=38;
				 MyShiftWork.drawTextFloatYTwo=131;
				 MyShiftWork.drawTextFloatXThree=19;
				 MyShiftWork.drawTextFloatYThree=131;
				 MyShiftWork.drawBitmapLeft=15;
				 MyShiftWork.drawBitmapTop=60;
				 MyShiftWork.textSize = 60;
				 MyShiftWork.dateheight = (int) convertDpToPixel(64,context);
				 // In this tier the output bitmap is 2100 wide by 2250 high, larger than in the
				 // matching tier of onUpdate.
				 MyShiftWork.intWidgetHeight = 2250;
				 MyShiftWork.intWidgetWidth = 2100;
			}
		
	    // Removing a widget or its last instance writes 0 back as the pattern, so a later render
	    // finds no pattern and opens the activity to choose one; the early return skips rendering.
	    if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DELETED) || intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {

	    	 keyPrefs = "PrefsPattern4x4";
	 	     pref = context.getSharedPreferences(PREFS_NAME,
	     				Context.MODE_PRIVATE);
	     		SharedPreferences.Editor editor = pref.edit();
	    	 editor.putInt(keyPrefs, 0);
	    	 editor.commit();
	    	
	    	
	        return;
	    }else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)){
	    	
	    	// With external storage mounted, the app folder there is emptied; otherwise the app
	    	// cache folder is picked. renderWidget later sets cacheDir to the app cache folder
	    	// either way.
	    	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	        		cacheDir = new File(Environment.getExternalStorageDirectory(),"com.pack.myshiftwork");
	        		//temp app directory
	        		if(cacheDir.isDirectory()){
	        			String[] children = cacheDir.list();
	        			// list can return null when the folder cannot be read; the loop condition
	        			// tests that before reading its length.
	        			for (int i = 0; children != null && i < children.length; i++) {
	        			    new File(cacheDir,children[i]).delete();
	        			}
	        		}
	    	} else
	        		cacheDir = context.getCacheDir();
	        	
	    	
	    	  // Resets the shown month to today; the fields are parsed from formatted strings, and
	    	  // the 1-based month is turned back into Calendar's 0-based form when passed to set.
	    	  MyShiftWork._clWidget4x4 = Calendar.getInstance();
			  _currentDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
			  _currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
			  _currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
			  MyShiftWork._clWidget4x4.set(_currentYear, _currentMonth-1,_currentDay);
			  
				 Intent prev = new Intent(context, this.getClass());
				  prev.setAction(PAGE_PREV);
				  PendingIntent actionPrevPendingIntent =  PendingIntent.getBroadcast(context,0,prev, 0);
				  remoteViews.setOnClickPendingIntent(R.id.previous,actionPrevPendingIntent);
				  
				  
				  Intent next = new Intent(context, this.getClass());
				  next.setAction(PAGE_NEXT);
				  PendingIntent actionNextPendingIntent =  PendingIntent.getBroadcast(context,0,next, 0);
				  remoteViews.setOnClickPendingIntent(R.id.next,actionNextPendingIntent);

				  
				  Intent v = new Intent(context, MyShiftWork.class);  
				  PendingIntent actionActPendingIntent =  PendingIntent.getActivity(context,0,v, Intent.FLAG_ACTIVITY_NEW_TASK);
				  remoteViews.setOnClickPendingIntent(R.id.screen,actionActPendingIntent);
	    	
	    }  else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) { 
	        
	    		  // An update keeps the month the user paged to, creating a calendar for today
	    		  // only when none exists yet.
	    		  if(MyShiftWork._clWidget4x4 == null){
	    			  MyShiftWork._clWidget4x4 = Calendar.getInstance();
	    			  _currentDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
	    			  _currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
	    			  _currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
	    			  MyShiftWork._clWidget4x4.set(_currentYear, _currentMonth-1,_currentDay);
	    		  }

	    		 Intent prev = new Intent(context, this.getClass());
				  prev.setAction(PAGE_PREV);
				  PendingIntent actionPrevPendingIntent =  PendingIntent.getBroadcast(context,0,prev, 0);
				  remoteViews.setOnClickPendingIntent(R.id.previous,actionPrevPendingIntent);
				  

				  Intent next = new Intent(context, this.getClass());
				  next.setAction(PAGE_NEXT);
				  PendingIntent actionNextPendingIntent =  PendingIntent.getBroadcast(context,0,next, 0);
				  remoteViews.setOnClickPendingIntent(R.id.next,actionNextPendingIntent);

				  Intent v = new Intent(context, MyShiftWork.class);  
				  PendingIntent actionActPendingIntent =  PendingIntent.getActivity(context,0,v, Intent.FLAG_ACTIVITY_NEW_TASK);
				  remoteViews.setOnClickPendingIntent(R.id.screen,actionActPendingIntent);
	    			  
	    		  

	   } else if (intent.getAction().equals(PAGE_NEXT)) {
		   
		  // pressNext advances _currentMonth and _currentYear before the shared render step below
		  // draws that month.
		  pressNext();
			 Intent prev = new Intent(context, this.getClass());
			  prev.setAction(PAGE_PREV);
			  PendingIntent actionPrevPendingIntent =  PendingIntent.getBroadcast(context,0,prev, 0);
			  remoteViews.setOnClickPendingIntent(R.id.previous,actionPrevPendingIntent);
			  

			  Intent next = new Intent(context, this.getClass());
			  next.setAction(PAGE_NEXT);
			  PendingIntent actionNextPendingIntent =  PendingIntent.getBroadcast(context,0,next, 0);
			  remoteViews.setOnClickPendingIntent(R.id.next,actionNextPendingIntent);

			  Intent v = new Intent(context, MyShiftWork.class);  
			  PendingIntent actionActPendingIntent =  PendingIntent.getActivity(context,0,v, Intent.FLAG_ACTIVITY_NEW_TASK);
			  remoteViews.setOnClickPendingIntent(R.id.screen,actionActPendingIntent);
	 } else if (intent.getAction().equals(PAGE_PREV)) {
		  // pressPrev moves _currentMonth and _currentYear back one month before the shared render
		  // step.
		  pressPrev();
			 Intent prev = new Intent(context, this.getClass());
			  prev.setAction(PAGE_PREV);
			  PendingIntent actionPrevPendingIntent =  PendingIntent.getBroadcast(context,0,prev, 0);
			  remoteViews.setOnClickPendingIntent(R.id.previous,actionPrevPendingIntent);
			  

			  Intent next = new Intent(context, this.getClass());
			  next.setAction(PAGE_NEXT);
			  PendingIntent actionNextPendingIntent =  PendingIntent.getBroadcast(context,0,next, 0);
			  remoteViews.setOnClickPendingIntent(R.id.next,actionNextPendingIntent);

			  Intent v = new Intent(context, MyShiftWork.class);  
			  PendingIntent actionActPendingIntent =  PendingIntent.getActivity(context,0,v, Intent.FLAG_ACTIVITY_NEW_TASK);
			  remoteViews.setOnClickPendingIntent(R.id.screen,actionActPendingIntent);
	 }else {
		 // Other actions go to AppWidgetProvider, which dispatches them to its own callbacks; this
		 // is the only branch that calls super.onReceive, so update broadcasts are handled by this
		 // method's own code rather than through onUpdate.
		 super.onReceive(context, intent);
		 
		 Intent prev = new Intent(context, this.getClass());
		  prev.setAction(PAGE_PREV);
		  PendingIntent actionPrevPendingIntent =  PendingIntent.getBroadcast(context,0,prev, 0);
		  remoteViews.setOnClickPendingIntent(R.id.previous,actionPrevPendingIntent);
		  

		  Intent next = new Intent(context, this.getClass());
		  next.setAction(PAGE_NEXT);
		  PendingIntent actionNextPendingIntent =  PendingIntent.getBroadcast(context,0,next, 0);
		  remoteViews.setOnClickPendingIntent(R.id.next,actionNextPendingIntent);

		  Intent v = new Intent(context, MyShiftWork.class);  
		  PendingIntent actionActPendingIntent =  PendingIntent.getActivity(context,0,v, Intent.FLAG_ACTIVITY_NEW_TASK);
		  remoteViews.setOnClickPendingIntent(R.id.screen,actionActPendingIntent);
			
    }
    
	// Shared render step for every action except deleted and disabled, which returned earlier.
	keyPrefs = "PrefsPattern4x4";
    pref = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
    
    
    

	intPrefPattern = pref.getInt(keyPrefs, 0);
	
	if(0==intPrefPattern)intPrefPattern=1;
	
	
	
	// Used only when no pattern is stored: it opens MyShiftWork with widgetPattern set to true and
	// widgetId 2.
	intent = new Intent(context, MyShiftWork.class);
	intent.putExtra("widgetPattern","true");
	intent.putExtra("widgetId", 2);
	
		
          
		
		try{
			
			// Tests the raw stored value rather than intPrefPattern, which was already turned from
			// 0 into 1; a stored 0 launches the activity instead of rendering. Request code 1 with
			// FLAG_UPDATE_CURRENT replaces the extras of any earlier PendingIntent for the same
			// intent.
			if(pref.getInt(keyPrefs, 0) == 0){
		
				   PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT).send();
						 	
			}else{
				// patternInUse is the pattern every database query in createcalendar filters on,
				// so it is set before that call.
				patternInUse = intPrefPattern;
				
				// Builds the table into the static tl, which renderWidget draws below.
				createcalendar(context);
				
				// Deletes the previous PNG after the table is built and before the new one is
				// written.
				if(filename != null){
					File temp = new File(filename);
					temp.delete();
				}
				
				Log.i("myShiftWork","FILENAME1:"+filename);
				
				// renderWidget writes the PNG and sets filename to its path; uri points at that
				// same file.
				Uri uri = renderWidget(context,tl);
				Log.i("myShiftWork","URI TOSTRING:"+uri.toString());
		    	selectStrDate = sdfMonth.format(MyShiftWork._clWidget4x4.getTime().getTime());
				remoteViews.setTextViewText(R.id.titleDate,selectStrDate);	
				
				Log.i("myShiftWork","FILENAME2:"+filename);
					
				File temp2 = new File(filename);
				if(temp2.isFile() == false){
					remoteViews.setTextViewText(R.id.titleLoading,"Error Loading... SD Card required!");	
				}else{
					
					Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
					// A 1 by 1 bitmap is set first; if loading the PNG throws, the view keeps this
					// placeholder and the error is only logged.
					Bitmap bmpnull = Bitmap.createBitmap(1,1, conf); // this creates a MUTABLE bitmap
					try{
						remoteViews.setImageViewBitmap(R.id.screen, bmpnull);	
						
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
					    remoteViews.setImageViewBitmap(R.id.screen, bitmap);	
					}catch(Exception e){
						Log.e("myShiftWork",e.getMessage());
					}
					
					
				}
						
				// Updating by ComponentName sends the same views to every instance of this
				// provider, not to a single id.
				ComponentName cn = new ComponentName(context, WidgetProvider4_4.class);
				AppWidgetManager.getInstance(context).updateAppWidget(cn, remoteViews);
			}
					
			} catch (Exception e) {
				// Any failure in rendering or in sending the activity intent, including
				// PendingIntent.CanceledException, is only printed; no update is sent, so the
				// widget keeps its previous views.
				e.printStackTrace();
			}
	
		

	}
	

	/**
	 * Moves the shown month back by one. It pins MyShiftWork._clWidget4x4 to day 1 of
	 * _currentMonth in _currentYear, steps back three days, which always lands among the last days
	 * of the month before, and reads month and year back. Example: month 1 of year Y lands on the
	 * 29th of December of Y-1, so _currentMonth becomes 12 and _currentYear Y-1. A 24-hour step
	 * may be off by an hour across a daylight-saving change, and three days leave room for that.
	 */
	public void pressPrev(){
		
		if(filename != null){
			File temp = new File(filename);
			temp.delete();
		}
		
		if(MyShiftWork._clWidget4x4 == null){
			  
			  MyShiftWork._clWidget4x4 = Calendar.getInstance();
			  _currentDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
			  _currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
			  _currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
			 
		  }
		  
		  									 
		  
		    // All three fields are set before getTime computes the date, so the result is the 1st
		    // of that month at the calendar's current time of day.
		    MyShiftWork._clWidget4x4.set(Calendar.DAY_OF_MONTH, 1);
		 
		    MyShiftWork._clWidget4x4.set(Calendar.MONTH, _currentMonth -1);
		    MyShiftWork._clWidget4x4.set(Calendar.YEAR, _currentYear);

		  
		    Date date = MyShiftWork._clWidget4x4.getTime();
		    // -3 * ONEDAY is -259,200,000 milliseconds.
		    date.setTime(date.getTime() + -3 * ONEDAY);
		    MyShiftWork._clWidget4x4.setTime(date);
		
			  _currentMonth = MyShiftWork._clWidget4x4.get(Calendar.MONTH)+1;
			  _currentYear = MyShiftWork._clWidget4x4.get(Calendar.YEAR);
		    
	}
	
	/**
	 * Moves the shown month forward by one in the same way as pressPrev, but adds 33 days to the
	 * 1st, which lands on day 3 to 6 of the next month whatever its length: from the 1st of a
	 * 31-day month it reaches the 3rd, from the 1st of a 28-day month the 6th. Example: month 12
	 * of year Y becomes month 1 of year Y+1.
	 */
	public void pressNext(){
		
		if(filename != null){
			File temp = new File(filename);
			temp.delete();
		}
		
		if(MyShiftWork._clWidget4x4 == null){
			  
			  MyShiftWork._clWidget4x4 = Calendar.getInstance();
			  _currentDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
			  _currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
			  _currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
			 
		  }
		  
		  									 
		  
		    MyShiftWork._clWidget4x4.set(Calendar.DAY_OF_MONTH, 1);
		 
		    MyShiftWork._clWidget4x4.set(Calendar.MONTH, _currentMonth -1);
		    MyShiftWork._clWidget4x4.set(Calendar.YEAR, _currentYear);

		    Date date = MyShiftWork._clWidget4x4.getTime();
		    date.setTime(date.getTime() + 33 * ONEDAY);
		    MyShiftWork._clWidget4x4.setTime(date);
		    
			  _currentMonth = MyShiftWork._clWidget4x4.get(Calendar.MONTH)+1;
			  _currentYear = MyShiftWork._clWidget4x4.get(Calendar.YEAR);
		    
	}

	/**
	 * Builds the off-screen TableLayout for _currentMonth and _currentYear: a header row of
	 * weekday names and six rows of seven cells covering 42 consecutive days. It loads settings
	 * from the database helpers, walks the 42 days once to build a quoted date list for a batch
	 * shift query, then walks them again to decide each cell's pay-day, note, holiday and comment
	 * markers and its shift icons. The table is kept in the static tl and returned, and
	 * tableheight is set for screenwidget; MyShiftWork.textSize and dateheight must be set before
	 * the call.
	 */
	public static TableLayout createcalendar(Context context) {
		
		DisplayMetrics dm = new DisplayMetrics();
		      WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(dm);
				WidgetProvider4_4.width = dm.widthPixels;
				WidgetProvider4_4.height = dm.heightPixels;
				widthCol = width / 7;
		// tableheight is reset here and set again only after the cell loop.
		tableheight = 0; 
		int simpleheight = 0;
		int plusheight = 0;
		shiftdateBdd = new ShiftDateBDD(context);
		paydayBdd = new PayDayBDD(context);
		shiftpatternBdd = new ShiftPatternBDD(context);
		noteBdd = new NoteBDD(context);
		holidayBdd = new HolidayBDD(context);
		

		shiftpatternBdd.open();

		shiftpatternBdd.getPatternWithId(patternInUse);

		shiftpatternBdd.close();

		settingsBdd = new SettingsBDD(context);
		settingsBdd.open();

		// Settings row 1 supplies the start of week and the pay-day rules; when it is missing the
		// week uses StartWeek1 and no pay day is computed.
		Settings asettings = settingsBdd.getSettingsWithId(1);

		settingsBdd.close();

		if (asettings == null)
			settingsStartOfWeek = 1;
		else
			settingsStartOfWeek = asettings.getStartOfWeek();

		_todayDay = Integer
		.parseInt(new SimpleDateFormat("dd")
				.format(new Date(System
						.currentTimeMillis())));
		_todayMonth = Integer
		.parseInt(new SimpleDateFormat("MM")
				.format(new Date(System
						.currentTimeMillis())));
		_todayYear = Integer
		.parseInt(new SimpleDateFormat("yyyy")
				.format(new Date(System
						.currentTimeMillis())));

		// Today as an unpadded year-month-day string, the same shape as currentStrDate below, so
		// the equals test that highlights today can match; a zero-padded form would never match.
		todayStrDate = _todayYear + "-" + _todayMonth
		+ "-" + _todayDay;
		// A month of 0 is the static default and means no month has been chosen yet, so today's
		// month and year are used.
		if(_currentMonth==0){
			_currentDay = Integer
			.parseInt(new SimpleDateFormat("dd")
					.format(new Date(System
							.currentTimeMillis())));
			_currentMonth = Integer
			.parseInt(new SimpleDateFormat("MM")
					.format(new Date(System
							.currentTimeMillis())));
			_currentYear = Integer
			.parseInt(new SimpleDateFormat("yyyy")
					.format(new Date(System
							.currentTimeMillis())));
		}

		// This local Calendar shadows the static _cl, which stays untouched. It is set to the 1st
		// of the shown month at 12:00:00.001; fields 11 to 14 are Calendar's HOUR_OF_DAY, MINUTE,
		// SECOND and MILLISECOND. Starting at midday keeps later 24-hour steps on the intended
		// date even when a daylight-saving change shifts the clock by an hour.
		Calendar _cl = Calendar.getInstance();
		 _cl.set(Calendar.DAY_OF_MONTH, 1);
		 _cl.set(Calendar.MONTH, _currentMonth -1);
		 _cl.set(Calendar.YEAR, _currentYear);
         _cl.set(11, 12);
         _cl.set(12, 0);
         _cl.set(13, 0);
         _cl.set(14, 1);

		 // _cl4 walks the 42 days in the first pass, so that pass leaves the local _cl free for
		 // the second pass.
		 _cl4 = Calendar.getInstance();
		 _cl4.set(Calendar.DAY_OF_MONTH, 1);
		 _cl4.set(Calendar.MONTH, _currentMonth -1);
		 _cl4.set(Calendar.YEAR, _currentYear);
		 _cl4.set(11, 12);
		_cl4.set(12, 0);
		_cl4.set(13, 0);
		_cl4.set(14, 1);
		boolean boolComment = false;
		Calendar _clname = Calendar.getInstance();

		daysofWeekNames = new String[7];
		_clname.set(Calendar.YEAR, 2009);
		_clname.set(Calendar.MONTH, Calendar.MARCH);

		_currentMonthString = sdfMonth.format(_cl
				.getTime().getTime());
		_currentMonthStr = strMonth.format(_cl.getTime()
				.getTime());
		for (int xz = 0; xz < 7; xz++) {
			_clname.set(_clname.DAY_OF_WEEK, xz);
			daysofWeekNames[xz] = new SimpleDateFormat(
			"EEEE").format(_clname.getTime());

		}

		// Picks the offset table from the start-of-week setting 1 to 7; any other value falls back
		// to StartWeek1.
		if (settingsStartOfWeek == 1) {
			StartWeek = StartWeek1;
		} else if (settingsStartOfWeek == 2) {
			StartWeek = StartWeek2;
		} else if (settingsStartOfWeek == 3) {
			StartWeek = StartWeek3;
		} else if (settingsStartOfWeek == 4) {
			StartWeek = StartWeek4;
		} else if (settingsStartOfWeek == 5) {
			StartWeek = StartWeek5;
		} else if (settingsStartOfWeek == 6) {
			StartWeek = StartWeek6;
		} else if (settingsStartOfWeek == 7) {
			StartWeek = StartWeek7;
		} else {
			StartWeek = StartWeek1;
		}		
		 tl = new TableLayout(context);
		
		tl.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			long dayTime;
		long workDateTime;
		Date workDate;
		int startAt = 0;
		boolean reachMonth = false;
		String tagdate;


		 workDate = _cl.getTime();
		 int changeDay = _cl.get(_cl.DAY_OF_WEEK);
		
		


		// The 1st's DAY_OF_WEEK, 1 for Sunday to 7 for Saturday, selects the offset. Example: a
		// Friday (6) with StartWeek2 gives -4, moving the start back to the Monday before.
		switch (changeDay) {
		case 1: {startAt = StartWeek[0];break;}
		case 2: {startAt = StartWeek[1];break;}
		case 3: {startAt = StartWeek[2];break;}
		case 4: {startAt = StartWeek[3];break;}
		case 5: {startAt = StartWeek[4];break;}
		case 6: {startAt = StartWeek[5];break;}
		case 7: {startAt = StartWeek[6];break;}
		}

		 // Epoch time of the first grid cell, midday on a day one to seven days before the 1st.
		 workDateTime = workDate.getTime()
		+ (long) (ONEDAY * startAt);

		/*
		 * Header row with the week day names
		 */
		


		dayTime = workDate.getTime()
		+ (long) (ONEDAY * startAt);
		// Header row of seven weekday abbreviations starting from the first grid day, so the
		// header follows the chosen start of week; dayTime is a long, which DateFormat.format
		// accepts as milliseconds.
		TableRow tro = new TableRow(context);
		TextView tv;
		tro.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT ));
		
		
		for (int i = 0; i < 7; i++) {

			String weekDay = sdfWeekDay.format(dayTime);

			 tv = new TextView(context);
			
			tv.setText(weekDay);
			TableRow.LayoutParams tvparams = new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			tvparams.setMargins(1, 1, 1, 1);
			
			tv.setLayoutParams(tvparams);

			tv.setWidth(widthCol+1);
			
			tv.setGravity(Gravity.CENTER);			
			tv.setBackgroundColor(Color.WHITE);
			tv.setTextColor(Color.BLACK);
			tv.setClickable(false);
			tv.setFocusableInTouchMode(true);
			tv.setFocusable(false);
			// Uses the pixel text size from the current size tier.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyShiftWork.textSize);
			dayTime = dayTime + ONEDAY;

			tro.addView(tv);
		}


		// Monthly Date Loop
		strAllDates = "";
		// First pass: computes each cell's date string only to build strAllDates, a
		// comma-separated list of double-quoted dates such as "Y-3-1","Y-3-2", which feeds the
		// batch shift query.
		for (int i = 0; i < 42; i++) {

			workDate.setTime(workDateTime);
			_cl4.setTime(workDate); // Assign to Calendar
			workDateTime = workDateTime + ONEDAY;

			tempDateString = Integer.toString(_cl4.get(Calendar.DAY_OF_MONTH));

				currentStrDate = _currentYear + "-"
				+ (_currentMonth) + "-"
				+ tempDateString;
				// reachMonth assigns each cell to a month. Before the first day 1, days above 15
				// belong to the previous month, with January wrapping to December of the year
				// before; day 1 switches reachMonth on for the shown month; a second day 1
				// switches it off and starts the next month, and days 2 to 14 with it off also go
				// to the next month, with December wrapping to January. Trailing days run only
				// from 1 to 13, because 42 cells minus 1 to 7 leading days minus 28 to 31 month
				// days leaves 4 to 13.
				if (reachMonth == false
				&& Integer.parseInt(tempDateString) > 15) {
					
					if (_currentMonth == 1) {
						currentStrDate = (_currentYear - 1) + "-"
						+ (12) + "-"
						+ tempDateString;
					} else {
						currentStrDate = _currentYear + "-"
						+ (_currentMonth - 1) + "-"
						+ tempDateString;
					}

				} else if (reachMonth == false
						&& Integer.parseInt(tempDateString) == 1) {
					reachMonth = true;
				} else if (reachMonth == true
						&& Integer.parseInt(tempDateString) == 1) {
					reachMonth = false;

					if (_currentMonth == 12) {
						currentStrDate = (_currentYear + 1) + "-" + (1) + "-"
								+ tempDateString;
					} else {
						currentStrDate = _currentYear + "-"
						+ (_currentMonth + 1) + "-" + tempDateString;
					}

				} else if (reachMonth == false
						&& Integer.parseInt(tempDateString) > 1
						&& Integer.parseInt(tempDateString) < 15) {
					if (_currentMonth == 12) {
						currentStrDate = (_currentYear + 1) + "-" + (1) + "-"
								+ tempDateString;
					} else {
						currentStrDate = _currentYear + "-"
						+ (_currentMonth + 1) + "-" + tempDateString;
					}
				}


				allDates = new ArrayList<String>();

				allDates.add(currentStrDate);

				// The first entry gets no leading comma; strAllDates starts as the literal "",
				// which this reference comparison matches.
				if(strAllDates==""){
					
					strAllDates = "\"" + currentStrDate +"\"";
				}else{
					strAllDates = strAllDates + ",\"" + currentStrDate +"\"";}
				

		}
		
		allShiftDateMonth = new ArrayList<ShiftDate>();

		shiftdateBdd.open();
		
		// One query for all 42 dates of the current pattern; its result is stored in
		// MyShiftWork.allShiftDateMonth.
		MyShiftWork.allShiftDateMonth = shiftdateBdd.getAllShiftWithDates(
				strAllDates, patternInUse);
		
		shiftdateBdd.close();
		
		
		 // Rewinds to the first grid day for the second pass. reachMonth is false again here,
		 // because the first pass always meets a second day 1 and switches it off, so both passes
		 // assign months the same way.
		 workDate = _cl.getTime();
			 workDateTime = workDate.getTime()
			+ (long) (ONEDAY * startAt);
		
		// The header row goes in first, above the six week rows.
		tl.addView(tro, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		// Second pass: for each of the 42 cells it computes the same date string, works out the
		// pay-day, note, holiday and shift data, builds a RelativeLayout cell and adds it to the
		// current week row.
		for (int i = 0; i < 42; i++) {

			workDate.setTime(workDateTime);
			_cl.setTime(workDate); // Assign to Calendar
			workDateTime = workDateTime + ONEDAY;

			tempDateString = Integer.toString(_cl.get(Calendar.DAY_OF_MONTH));

				currentStrDate = _currentYear + "-"
				+ (_currentMonth) + "-"
				+ tempDateString;

				if (reachMonth == false
				&& Integer.parseInt(tempDateString) > 15) {
					
					if (_currentMonth == 1) {
						currentStrDate = (_currentYear - 1) + "-"
						+ (12) + "-"
						+ tempDateString;
					} else {
						currentStrDate = _currentYear + "-"
						+ (_currentMonth - 1) + "-"
						+ tempDateString;
					}

				} else if (reachMonth == false
						&& Integer.parseInt(tempDateString) == 1) {
					reachMonth = true;
				} else if (reachMonth == true
						&& Integer.parseInt(tempDateString) == 1) {
					reachMonth = false;

					if (_currentMonth == 12) {
						currentStrDate = (_currentYear + 1) + "-" + (1) + "-"
								+ tempDateString;
					} else {
						currentStrDate = _currentYear + "-"
						+ (_currentMonth + 1) + "-" + tempDateString;
					}

				} else if (reachMonth == false
						&& Integer.parseInt(tempDateString) > 1
						&& Integer.parseInt(tempDateString) < 15) {
					if (_currentMonth == 12) {
						currentStrDate = (_currentYear + 1) + "-" + (1) + "-"
								+ tempDateString;
					} else {
						currentStrDate = _currentYear + "-"
						+ (_currentMonth + 1) + "-" + tempDateString;
					}
				}

			
				
				
			// Computed pay days apply only when settings exist and getSetPayDay is 2; otherwise
			// boolPayDay starts false, and only a stored PayDay row below can set it.
			if (asettings != null)
				if (asettings.getSetPayDay() == 2) {
					
					String[] arrTDate;
					// The start date comes from the pay-day setting, split into year, month and
					// day parts; when that setting is empty the cell's own date is used as the
					// start.
					if (asettings.getPayDay() == null || asettings.getPayDay().equals(""))
						arrTDate = split(currentStrDate, "-");
					else
						arrTDate = split(asettings.getPayDay(), "-");
					
					Calendar cStart = Calendar.getInstance();
					  
					cStart.set(Calendar.DAY_OF_MONTH,  Integer
							.parseInt(arrTDate[2]));
					cStart.set(Calendar.MONTH, Integer
							.parseInt(arrTDate[1]));
					cStart.set(Calendar.YEAR, Integer
							.parseInt(arrTDate[0]));
					

					cStart.set(11, 12);
				       cStart.set(12, 0);
				       cStart.set(13, 0);
				       cStart.set(14, 1);
					
					
					
					cStart.get(Calendar.DAY_OF_WEEK);

					
					
					// The cell's own date parts; the monthly rule compares its day, arrPDate[2],
					// with the start's day.
					String[] arrPDate = split(currentStrDate, "-");
					
					
					
					Calendar cEnd = Calendar.getInstance();
					  
					cEnd.set(Calendar.DAY_OF_MONTH,  Integer
							.parseInt(arrPDate[2]));
					cEnd.set(Calendar.MONTH, Integer
							.parseInt(arrPDate[1]) - 1);
					cEnd.set(Calendar.YEAR, Integer
							.parseInt(arrPDate[0]));
					

					cEnd.set(11, 12);
				       cEnd.set(12, 0);
				       cEnd.set(13, 0);
				       cEnd.set(14, 1);
					
				       
					 cEnd.get(Calendar.DAY_OF_WEEK);
			
						
					 long date1 = cStart.getTimeInMillis();
				     long date2 = cEnd.getTimeInMillis();
				     // Cells before the start date are never pay days.
				     if (date2 < date1) {
				            boolPayDay = false;
				        } else {
				           // Both calendars sit at 12:00:00.001, so the difference rounds to
				           // whole days, even across a daylight-saving change. A start on the 3rd
				           // and a cell on the 17th of the same
				           // month give 14, which is a pay day under both the weekly and the
				           // fortnightly rule.
				           long days = Math.round((date2 - date1) / (double) (1000 * 60 * 60 * 24));

				            // Period 1 flags the start day and every seventh day after it: 0, 7,
				            // 14 and so on days from the start.
				            if(asettings.getPayDayPeriod() == 1){
				            	boolPayDay = false;	
				            	diffRotaPay = 7;
				            	
				            	if(days == 0){
				            		
				            		boolPayDay = true;
				            		
				            	}else{
				            		if(days % 7 == 0){
				            			boolPayDay = true;
				            		}else{
				            			boolPayDay = false;
				            		}
				            		
				            		
				            	}
				           
				            
				            }else if(asettings.getPayDayPeriod() == 2){
				            	// Period 2 flags every fourteenth day, so a cell 21 days after the
				            	// start is not a pay day while one 28 days after is.
				            	boolPayDay = false;
				            	diffRotaPay = 14;
				            	
				            	if(days == 0){
				            		
				            		boolPayDay = true;
				            		boolBiWeek = true;
				            		
				            	}else{
				            		if(days % 14 == 0){
				            			boolPayDay = true;
				            			boolBiWeek = true;
				            		}else{
				            			boolPayDay = false;
				            			boolBiWeek = false;
				            		}
				            	
				            		
				            	}
				            }else{
				            
					            // Any other period is monthly: a cell is a pay day when its day of
					            // month equals the start's, so a start on the 15th flags the 15th
					            // of every later month, and a start on the 31st flags nothing in
					            // shorter months.
					            dayRotaPay = Integer
								.parseInt(arrTDate[2]);
					            
					            if(dayRotaPay == Integer
										.parseInt(arrPDate[2])){
					            	boolPayDay = true;
					            }else{
					            	boolPayDay = false;
					            }
				            
				            
				            
				            }
						
							
						
				        }
					
				} else
					boolPayDay = false;
			else
				boolPayDay = false;
			
			paydayBdd.open();

			// A stored PayDay row for this date and pattern marks a pay day whatever the computed
			// rule said; no row leaves the computed result.
			PayDay payDay = paydayBdd.getPayDayWithDate(currentStrDate,
					patternInUse);

			paydayBdd.close();

			if (payDay != null)
				boolPayDay =true;
							
			
			noteBdd.open();

			// boolnote is reset for every cell and is true only when a note exists for this date
			// and pattern.
			Note noteDay = noteBdd.getNoteWithDate(currentStrDate,
					patternInUse);

			noteBdd.close();
			if (noteDay != null)
				boolnote = true;
			else
				boolnote = false;
			
			holidayBdd.open();
			
			  // boolholiday is reset for every cell, then set by the fixed list of named days or
			  // by a holiday stored for the date.
			  boolholiday = false;
			  
			  // Named days are built for _currentYear in the same unpadded year-month-day form as
			  // currentStrDate, so plain string equality finds them; they depend only on the year,
			  // so every cell computes the same set.
			  strNewYearDay = String.valueOf(_currentYear) + "-" + 1 + "-" + 1;
			  
			  Calendar MartinLutherDay = MyShiftWork.MartinLutherKingObserved(_currentYear);
			  strMartinLutherDay =  String.valueOf(MartinLutherDay.get(Calendar.YEAR))+"-"+  String.valueOf(MartinLutherDay.get(Calendar.MONTH)+1) + "-" +  String.valueOf(MartinLutherDay.get(Calendar.DAY_OF_MONTH));
			  Calendar AustraliaDay = MyShiftWork.AustraliaDayObserved(_currentYear);
			  strAustraliaDay =  String.valueOf(AustraliaDay.get(Calendar.YEAR))+"-"+  String.valueOf(AustraliaDay.get(Calendar.MONTH)+1) + "-" + String.valueOf(AustraliaDay.get(Calendar.DAY_OF_MONTH));
			  Calendar ValentineDay = MyShiftWork.ValentineDayObserved(_currentYear);
			  strValentineDay =  String.valueOf(ValentineDay.get(Calendar.YEAR))+"-"+  String.valueOf(ValentineDay.get(Calendar.MONTH)+1) + "-" + String.valueOf(ValentineDay.get(Calendar.DAY_OF_MONTH));
			  Calendar PresidentsDay = MyShiftWork.PresidentsDayObserved(_currentYear);
			  strPresidentsDay =  String.valueOf(PresidentsDay.get(Calendar.YEAR))+"-"+  String.valueOf(PresidentsDay.get(Calendar.MONTH)+1) + "-" + String.valueOf(PresidentsDay.get(Calendar.DAY_OF_MONTH));
			  Calendar WomenDay = MyShiftWork.WomenDayObserved(_currentYear);
			  strWomenDay =  String.valueOf(WomenDay.get(Calendar.YEAR))+"-"+  String.valueOf(WomenDay.get(Calendar.MONTH)+1) + "-" + String.valueOf(WomenDay.get(Calendar.DAY_OF_MONTH));
			  Calendar StPatrickDay = MyShiftWork.StPatrickDay(_currentYear);
			  strStPatrickDay =  String.valueOf(StPatrickDay.get(Calendar.YEAR))+"-"+  String.valueOf(StPatrickDay.get(Calendar.MONTH)+1) + "-" + String.valueOf(StPatrickDay.get(Calendar.DAY_OF_MONTH));
			  Easter myEaster = new Easter(_currentYear);
			  Calendar GoodFriday = MyShiftWork.GoodFridayObserved(_currentYear);
			  // Easter's month and day are used as returned; the Calendar months elsewhere get 1
			  // added because Calendar counts months from 0.
			  strEasterDay =  String.valueOf(_currentYear)+"-"+  String.valueOf(myEaster.getEasterSundayMonth()) + "-" + String.valueOf(myEaster.getEasterSundayDay());
			  strGoodFridayDay =  String.valueOf(_currentYear)+"-"+  String.valueOf(GoodFriday.get(Calendar.MONTH)+1) + "-" + String.valueOf(GoodFriday.get(Calendar.DAY_OF_MONTH));
			  Calendar EarthDay = MyShiftWork.EarthDayObserved(_currentYear);
			  strEarthDay =  String.valueOf(EarthDay.get(Calendar.YEAR))+"-"+  String.valueOf(EarthDay.get(Calendar.MONTH)+1) + "-" + String.valueOf(EarthDay.get(Calendar.DAY_OF_MONTH));
			  Calendar MotherDay = MyShiftWork.MotherDayObserved(_currentYear);
			  strMotherDay =  String.valueOf(MotherDay.get(Calendar.YEAR))+"-"+  String.valueOf(MotherDay.get(Calendar.MONTH)+1) + "-" + String.valueOf(MotherDay.get(Calendar.DAY_OF_MONTH));
			  Calendar VictoriaDay = MyShiftWork.VictoriaDayObserved(_currentYear);
			  strVictoriaDay =  String.valueOf(VictoriaDay.get(Calendar.YEAR))+"-"+  String.valueOf(VictoriaDay.get(Calendar.MONTH)+1) + "-" + String.valueOf(VictoriaDay.get(Calendar.DAY_OF_MONTH));
			  Calendar MemorialDay = MyShiftWork.MemorialDayObserved(_currentYear);
			  strMemorialDay =  String.valueOf(MemorialDay.get(Calendar.YEAR))+"-"+  String.valueOf(MemorialDay.get(Calendar.MONTH)+1) + "-" + String.valueOf(MemorialDay.get(Calendar.DAY_OF_MONTH));
			  Calendar FatherDay = MyShiftWork.FatherDayObserved(_currentYear);
			  strFatherDay =  String.valueOf(FatherDay.get(Calendar.YEAR))+"-"+  String.valueOf(FatherDay.get(Calendar.MONTH)+1) + "-" + String.valueOf(FatherDay.get(Calendar.DAY_OF_MONTH));
			  Calendar StJohnDay= MyShiftWork.StJohnDayObserved(_currentYear);
			  strStJohnDay =  String.valueOf(StJohnDay.get(Calendar.YEAR))+"-"+  String.valueOf(StJohnDay.get(Calendar.MONTH)+1) + "-" + String.valueOf(StJohnDay.get(Calendar.DAY_OF_MONTH));
			  Calendar CanadaDay = MyShiftWork.CanadaDayObserved(_currentYear);
			  strCanadaDay =  String.valueOf(CanadaDay.get(Calendar.YEAR))+"-"+  String.valueOf(CanadaDay.get(Calendar.MONTH)+1) + "-" + String.valueOf(CanadaDay.get(Calendar.DAY_OF_MONTH));
			  Calendar IndependenceDay = MyShiftWork.IndependenceDay(_currentYear);
			  strIndependenceDay =  String.valueOf(IndependenceDay.get(Calendar.YEAR))+"-"+  String.valueOf(IndependenceDay.get(Calendar.MONTH)+1) + "-" + String.valueOf(IndependenceDay.get(Calendar.DAY_OF_MONTH));
			  Calendar LaborDay = MyShiftWork.LaborDayObserved(_currentYear);
			  strLaborDay =  String.valueOf(LaborDay.get(Calendar.YEAR))+"-"+  String.valueOf(LaborDay.get(Calendar.MONTH)+1) + "-" + String.valueOf(LaborDay.get(Calendar.DAY_OF_MONTH));
			  Calendar HalloweenDay = MyShiftWork.HalloweenDay(_currentYear);
			  strHalloweenDay =  String.valueOf(HalloweenDay.get(Calendar.YEAR))+"-"+  String.valueOf(HalloweenDay.get(Calendar.MONTH)+1) + "-" + String.valueOf(HalloweenDay.get(Calendar.DAY_OF_MONTH));
			  Calendar VeteransDay = MyShiftWork.VeteransDayObserved(_currentYear);
			  strVeteransDay =  String.valueOf(VeteransDay.get(Calendar.YEAR))+"-"+  String.valueOf(VeteransDay.get(Calendar.MONTH)+1) + "-" + String.valueOf(VeteransDay.get(Calendar.DAY_OF_MONTH));
			  Calendar ThanksgivingDay = MyShiftWork.ThanksgivingObserved(_currentYear);
			  strThanksgivingDay =  String.valueOf(ThanksgivingDay.get(Calendar.YEAR))+"-"+  String.valueOf(ThanksgivingDay.get(Calendar.MONTH)+1) + "-" + String.valueOf(ThanksgivingDay.get(Calendar.DAY_OF_MONTH));
			  Calendar ChristmasDay = MyShiftWork.ChristmasDay(_currentYear);
			  strChristmasDay =  String.valueOf(ChristmasDay.get(Calendar.YEAR))+"-"+  String.valueOf(ChristmasDay.get(Calendar.MONTH)+1) + "-" + String.valueOf(ChristmasDay.get(Calendar.DAY_OF_MONTH));
			  
			  // The first matching named day decides: its Holiday row, looked up by a fixed id
			  // from 1 to 21, flags the cell only when getShow() is 1, so a hidden or missing row
			  // leaves it unflagged. A Good Friday match does nothing here and ends the chain.
			  // Example: a cell equal to strCanadaDay reads holiday 15.
			  if(currentStrDate.equals(strNewYearDay)){
   				Holiday holidayobj = holidayBdd.getHolidayWithId(1);
   				if(holidayobj != null){if(holidayobj.getShow() == 1){boolholiday = true;}}
   			}else if(currentStrDate.equals(strMartinLutherDay)){
   				Holiday holidayobj = holidayBdd.getHolidayWithId(2);
   				if(holidayobj != null){if(holidayobj.getShow() == 1){boolholiday = true;}}
   			}else if(currentStrDate.equals(strAustraliaDay)){
   				Holiday holidayobj = holidayBdd.getHolidayWithId(3);
   				if(holidayobj != null){if(holidayobj.getShow() == 1){boolholiday = true;}}
   			}else if(currentStrDate.equals(strValentineDay)){
   				Holiday holidayobj = holidayBdd.getHolidayWithId(4);
   				if(holidayobj != null){if(holidayobj.getShow() == 1){boolholiday = true;}}
   			}else if(currentStrDate.equals(strPresidentsDay)){
   				Holiday holidayobj = holidayBdd.getHolidayWithId(5);
   				if(holidayobj != null){if(holidayobj.getShow() == 1){boolholiday = true;}}
   			}else if(currentStrDate.equals(strWomenDay)){
   				Holiday holidayobj = holidayBdd.getHolidayWithId(6);
   				if(holidayobj != null){if(holidayobj.getShow() == 1){boolholiday = true;}}
   			}else if(currentStrDate.equals(strStPatrickDay)){
   				Holiday holidayobj = holidayBdd.getHolidayWithId(7);
   				if(holidayobj != null){if(holidayobj.getShow() == 1){boolholiday = true;}}
   			}else if(currentStrDate.equals(strEasterDay)){
   				Holiday holidayobj = holidayBdd.getHolidayWithId(8);
   				if(holidayobj != null){if(holidayobj.getShow() == 1){boolholiday = true;}}
   			}else if(currentStrDate.equals(strGoodFridayDay)){}else if(currentStrDate.equals(strEarthDay)){
   				Holiday holidayobj = holidayBdd.getHolidayWithId(9);
   				if(holidayobj != null){if(holidayobj.getShow() == 1){boolholiday = true;}}
   			}else if(currentStrDate.equals(strMotherDay)){
   				Holiday holidayobj = holidayBdd.getHolidayWithId(10);
   				if(holidayobj != null){if(holidayobj.getShow() == 1){boolholiday = true;}}
   			}else if(currentStrDate.equals(strVictoriaDay)){
   				Holiday holidayobj = holidayBdd.getHolidayWithId(11);
   				if(holidayobj != null){if(holidayobj.getShow() == 1){boolholiday = true;}}
   			}else if(currentStrDate.equals(strMemorialDay)){
   				Holiday holidayobj = holidayBdd.getHolidayWithId(12);
   				if(holidayobj != null){if(holidayobj.getShow() == 1){boolholiday = true;}}
   			}else if(currentStrDate.equals(strFatherDay)){
   				Holiday holidayobj = holidayBdd.getHolidayWithId(13);
   				if(holidayobj != null){if(holidayobj.getShow() == 1){boolholiday = true;}}
   			}else if(currentStrDate.equals(strStJohnDay)){
   				Holiday holidayobj = holidayBdd.getHolidayWithId(14);
   				if(holidayobj != null){if(holidayobj.getShow() == 1){boolholiday = true;}}
   			}else if(currentStrDate.equals(strCanadaDay)){
   				Holiday holidayobj = holidayBdd.getHolidayWithId(15);
   				if(holidayobj != null){if(holidayobj.getShow() == 1){boolholiday = true;}}
   			}else if(currentStrDate.equals(strIndependenceDay)){
   				Holiday holidayobj = holidayBdd.getHolidayWithId(16);
   				if(holidayobj != null){if(holidayobj.getShow() == 1){boolholiday = true;}}
   			}else if(currentStrDate.equals(strLaborDay)){
   				Holiday holidayobj = holidayBdd.getHolidayWithId(17);
   				if(holidayobj != null){if(holidayobj.getShow() == 1){boolholiday = true;}}
   			}else if(currentStrDate.equals(strHalloweenDay)){
   				Holiday holidayobj = holidayBdd.getHolidayWithId(18);
   				if(holidayobj != null){if(holidayobj.getShow() == 1){boolholiday = true;}}
   			}else if(currentStrDate.equals(strVeteransDay)){
   				Holiday holidayobj = holidayBdd.getHolidayWithId(19);
   				if(holidayobj != null){if(holidayobj.getShow() == 1){boolholiday = true;}}
   			}else if(currentStrDate.equals(strThanksgivingDay)){
   				Holiday holidayobj = holidayBdd.getHolidayWithId(20);
   				if(holidayobj != null){if(holidayobj.getShow() == 1){boolholiday = true;}}
   			}else if(currentStrDate.equals(strChristmasDay)){
   				Holiday holidayobj = holidayBdd.getHolidayWithId(21);
   				if(holidayobj != null){if(holidayobj.getShow() == 1){boolholiday = true;}}
   			}
			  
			
			// A holiday stored for this exact date flags the cell even when no named-day rule did.
			Holiday holidayDay2 = holidayBdd.getHolidayWithDate(currentStrDate);

			
			
			if(holidayDay2 != null){
				if(boolholiday == false){boolholiday = true;}
			}
			
			holidayBdd.close();
				
				
				
			// Cells 0, 7, 14 and so on start a new week row; the row is attached to the table at
			// the end of this same iteration, and the next six cells are added to that same
			// TableRow object.
			if (i % 7 == 0) {
				tr = new TableRow(context);
			tr.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			}

			
			
		_cl.get(Calendar.DAY_OF_WEEK);
		
		ShiftDate sdate = null;
		 	ShiftDate sdate2 = null;
			ShiftDate sdate3 = null;
			ShiftDate sdate4 = null;
			


				
				shiftdateBdd.open();
				// Shifts for this date and pattern come from MyShiftWork.getAllShiftWithADate, and
				// a null list counts as zero. One to four shifts are laid out; any other count is
				// handled like zero below.
				_shifts = MyShiftWork.getAllShiftWithADate(currentStrDate,patternInUse);
				if (_shifts == null)
					numshiftsdate = 0;
				else
					numshiftsdate = _shifts.size();

				shiftdateBdd.close();
				// boolComment lives outside the loop, so each branch sets it afresh for this cell:
				// true when any shift has non-empty comments, and the last test clears it when all
				// are empty, so a flag from an earlier cell does not carry over.
				if (numshiftsdate == 4){
					sdate = new ShiftDate();
					sdate2 = new ShiftDate();
					sdate3 = new ShiftDate();
					sdate4 = new ShiftDate();
				
					sdate = _shifts.get(0);
					sdate2 = _shifts.get(1);
					sdate3 = _shifts.get(2);
					sdate4 = _shifts.get(3);
					
					if(sdate.getComments().equals("") == false)boolComment=true;
					if(sdate2.getComments().equals("") == false)boolComment=true;
					if(sdate3.getComments().equals("") == false)boolComment=true;
					if(sdate4.getComments().equals("") == false)boolComment=true;
					
					if(sdate2.getComments().equals("") == true && sdate.getComments().equals("") == true && sdate3.getComments().equals("") == true && sdate4.getComments().equals("") == true)boolComment=false;
					
					
				}else if (numshiftsdate == 3){
					sdate = new ShiftDate();
					sdate2 = new ShiftDate();
					sdate3 = new ShiftDate();
				
					sdate = _shifts.get(0);
					sdate2 = _shifts.get(1);
					sdate3 = _shifts.get(2);
					
					if(sdate.getComments().equals("") == false)boolComment=true;
					if(sdate2.getComments().equals("") == false)boolComment=true;
					if(sdate3.getComments().equals("") == false)boolComment=true;
					
					if(sdate2.getComments().equals("") == true && sdate.getComments().equals("") == true && sdate3.getComments().equals("") == true)boolComment=false;
					
				}else if (numshiftsdate == 2){
					sdate = new ShiftDate();
					sdate2 = new ShiftDate();
				
					sdate = _shifts.get(0);
					sdate2 = _shifts.get(1);
					
					if(sdate.getComments().equals("") == false)boolComment=true;
					if(sdate2.getComments().equals("") == false)boolComment=true;
					
					if(sdate2.getComments().equals("") == true && sdate.getComments().equals("") == true)boolComment=false;
					
				}else if (numshiftsdate == 1) {
					sdate = new ShiftDate();

					shiftdateBdd.open();
					sdate = _shifts.get(0);

					shiftdateBdd.close();
					if(sdate.getComments().equals("") == false)boolComment=true;
					else boolComment=false;
							
				} else{
					sdate = null;
				boolComment=false;}
			
			
					if (sdate != null) {
					sdate.getIconName();
					sdate.getBgName();
					sdate.getCharId();
				}
			// The first shift's icon, background, character and colour drive the single-shift cell
			// and the first frame of a multi-shift cell; -1 is opaque white as an ARGB int.
			String strPic = "", strBg = "", strCharacter = "";
			int sTextColor = -1;
			if (sdate != null) {
				strPic = sdate.getIconName();
				strBg = sdate.getBgName();
				strCharacter = sdate.getCharId();
				sTextColor = sdate.getCharColor();
			}
			
			// An icon named square_empty counts as no icon.
			if ("square_empty".equals(strPic))
				strPic = "";

			/*
			 * Top part Bg Image
			 */
			 tagdate = _cl.get(Calendar.YEAR) + "-"
			+ (_cl.get(Calendar.MONTH)+1) + "-"
			+ tempDateString;

			// The tag uses the cell's real year and month from _cl, so leading and trailing cells
			// carry their own month rather than the shown one.
			llo = new RelativeLayout(context);
			llo.setTag(tagdate);
						
			

			// linedate1 is the cell's top strip, with the holiday icon on the left and the day
			// number on the right.
			linedate1 = new RelativeLayout(context);
			linedate1.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,48));
			
			imgShiftDateHoliday = new ImageView(context);
			imgShiftDateHoliday.setBackgroundResource(R.drawable.holiday);
			imgShiftDateHoliday.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,3));
			imgShiftDateHoliday.setPadding(0,1, 0, 0);
			RelativeLayout.LayoutParams lpimg = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			lpimg.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			imgShiftDateHoliday.setLayoutParams(lpimg);

			
			txtShiftDate = new TextView(context);

			txtShiftDate.setTextColor(Color.BLACK);

			txtShiftDate.setText(tempDateString);
			
			txtShiftDate.setPadding( 1, 1,5, 1);
			
			txtShiftDate.setGravity(Gravity.RIGHT);
			RelativeLayout.LayoutParams lptxt = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,	LayoutParams.WRAP_CONTENT);

			lptxt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			txtShiftDate.setLayoutParams(lptxt);


			// Today's cell gets a bold italic day number on a yellow background with a shadow.
			if (todayStrDate.equals(currentStrDate)) {
				
				txtShiftDate.setTypeface(null, Typeface.BOLD_ITALIC);
				
				txtShiftDate.setBackgroundColor(Color.parseColor("#ffff00"));
				txtShiftDate.setTextColor(Color.BLACK);
				txtShiftDate.setShadowLayer(2, 1, 1, Color.DKGRAY);
				
				
			} 


			// Every cell is the tier's dateheight tall; simpleheight copies it to size the table
			// after the loop.
			TableRow.LayoutParams lip = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,MyShiftWork.dateheight);
			
			
				lip.setMargins(1, 1, 1, 1);
			
		
			llo.setLayoutParams(lip);
			
				simpleheight = MyShiftWork.dateheight;
		
			// Only a cell with at most one shift uses the shift's own background; an empty name,
			// square_empty or several shifts use R.drawable.back. The name is resolved to a
			// resource id at run time, and an unknown name gives id 0, which leaves the cell
			// without a background.
			if(numshiftsdate <= 1){
			if (strBg.equals("") || strBg.equals("square_empty")) {

				llo.setBackgroundResource(R.drawable.back);
			} else {
				int resId = context.getResources().getIdentifier(strBg, "drawable",
						"com.pack.myshiftwork");
				llo.setBackgroundResource(resId);
			}
			}else{
				
				llo.setBackgroundResource(R.drawable.back);
				
			}
			
			// The holiday icon is added before the day number so both share the strip, icon on the
			// left and number on the right.
			if (boolholiday == true) {
				
				linedate1.addView(imgShiftDateHoliday);

			}			 
			
			linedate1.addView(txtShiftDate);


			llo.addView(linedate1); 
			
			
				
			// A single shift shows one centred icon with its character drawn over it. The icon
			// side is the column width less 20 percent in integer arithmetic: widthCol 102 gives
			// 102 * 20 / 100 = 20, so 82 pixels. applyDimension with COMPLEX_UNIT_PX returns the
			// value unchanged.
			if(numshiftsdate == 1){
			
				RelativeLayout frametype = new RelativeLayout(context);
	    		frametype.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				
	    		ImageView ivImg = new ImageView(context);
	    		TextView tvChar = new TextView(context);
	    		
	    		String mtypeicon = strPic;
	    		String mtypebg = strBg;
	    		String mChar = strCharacter;
	    		
	    		
	    		context.getResources().getIdentifier(mtypebg, "drawable",
						"com.pack.myshiftwork");
				
				int imgId = context.getResources().getIdentifier(mtypeicon, "drawable",
						"com.pack.myshiftwork");
				
				int widthIcon = Math.round(widthCol - (widthCol*20/100));
				
				int hwt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, widthIcon, context.getResources().getDisplayMetrics());
				
				ivImg.setImageResource(imgId);
	    		ivImg.setScaleType(ImageView.ScaleType.FIT_XY);
	    		ivImg.setLayoutParams(new TableRow.LayoutParams(hwt, hwt,1));
	    		
	    		RelativeLayout frametypeTvChar = new RelativeLayout(context);
	    		
	    		RelativeLayout.LayoutParams lpTvChar = new RelativeLayout.LayoutParams(hwt, hwt);
				
	    		
	    		
	    		frametypeTvChar.setGravity(Gravity.CENTER);
	    		
	    		frametypeTvChar.setLayoutParams(lpTvChar);
	    		
	    		
	    		
	    		tvChar.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				tvChar.setGravity(Gravity.CENTER);
				
				
				tvChar.setTextColor(sTextColor);
				
				// The character is 14 sp here, larger than the 10 used when a cell holds several
				// shifts.
				tvChar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tvChar.setShadowLayer(2, 1, 1, Color.DKGRAY);
				tvChar.setTypeface(Typeface.DEFAULT_BOLD);
				
				if (mChar != null)
	    			tvChar.setText(mChar);
	    		else
	    			tvChar.setText("");
	    		
	    		
				frametypeTvChar.addView(tvChar);
				
				 frametype.addView(ivImg);
				 
				 frametype.addView(frametypeTvChar);

				
				// linedate2 fills the cell and centres the frame that holds the icon and
				// character.
				linedate2 = new RelativeLayout(context);
			
				linedate2.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				
				linedate2.setGravity(Gravity.CENTER);
				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				
				frametype.setLayoutParams(lp);
				
				linedate2.addView(frametype);
				
				llo.addView(linedate2);
				
				}else{
	    			
	    			// Several shifts share the cell: each frame is half the single-icon side, 41
	    			// pixels for a 102-pixel column, so two fit side by side and four form a
	    			// two-by-two grid. With zero shifts or more than four, hwt stays 0 and none of
	    			// the frames is attached, so only an empty linedate2 is added.
	    			int hwt=0;
	    			
	    			int widthIcon = Math.round(widthCol - (widthCol*20/100));
	    			
	    			
	    			if(numshiftsdate == 2){
	    				
	    				hwt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, ((widthIcon)/2), context.getResources().getDisplayMetrics());
	    				
	    			}else if(numshiftsdate == 3){
	    				
	    				hwt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, ((widthIcon)/2), context.getResources().getDisplayMetrics());
	    				
	    			}else if(numshiftsdate == 4){
	    				
	    				hwt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, ((widthIcon)/2), context.getResources().getDisplayMetrics());
	    				
	    			}
	    			
	    			
	    			/*
	    			 * First shift of day
	    			 */
	    			RelativeLayout frametype1 = new RelativeLayout(context);
	    			frametype1.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    				
		    		ImageView ivImg1 = new ImageView(context);
		    		TextView tvChar1 = new TextView(context);
		    		
		    		String mtypeicon1 = strPic;
		    		String mtypebg1 = strBg;
		    		String mChar1 = strCharacter;
		    		
		    		
		    		
		    		// Each frame stacks the shift's background, then its icon, then its character,
		    		// so the character draws on top.
		    		int bgId1 = context.getResources().getIdentifier(mtypebg1, "drawable",
							"com.pack.myshiftwork");
					
					int imgId1 = context.getResources().getIdentifier(mtypeicon1, "drawable",
							"com.pack.myshiftwork");
					
					
					ivImg1.setImageResource(imgId1);
					ivImg1.setScaleType(ImageView.ScaleType.FIT_XY);
					ivImg1.setLayoutParams(new TableRow.LayoutParams(hwt, hwt,1));
					tvChar1.setLayoutParams(new FrameLayout.LayoutParams(hwt, hwt));
					tvChar1.setGravity(Gravity.CENTER);
					

					tvChar1.setTextColor(sTextColor);
					
					tvChar1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					tvChar1.setShadowLayer(2, 1, 1, Color.DKGRAY);
					tvChar1.setTypeface(Typeface.DEFAULT_BOLD);
					
					if (mChar1 != null)
						tvChar1.setText(mChar1);
		    		else
		    			tvChar1.setText("");
		    		
		    		
					ImageView ivBg1 = new ImageView(context);
					ivBg1.setImageResource(bgId1);
					ivBg1.setScaleType(ImageView.ScaleType.FIT_XY);
					ivBg1.setLayoutParams(new TableRow.LayoutParams(hwt, hwt));
					
					 frametype1.addView(ivBg1);
					 
		    		 // Ids 1 to 4 let the RelativeLayout rules below place frames RIGHT_OF or
		    		 // BELOW another frame; the rules refer to these exact numbers.
		    		 frametype1.setId(1);
		    		 frametype1.addView(ivImg1);
					 frametype1.addView(tvChar1);
	    			/*
	    			 * Second shift of day
	    			 */
	    			
	    			
	    			RelativeLayout frametype2 = null;
	    			// sdate2 to sdate4 are set only when the day has that many shifts, so these
	    			// null checks decide which frames exist.
	    			if (sdate2 != null) {
	    				
		    			
		    			frametype2 = new RelativeLayout(context);
		    			frametype2.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    				
			    		ImageView ivImg2 = new ImageView(context);
			    		TextView tvChar2 = new TextView(context);
			    		
			    		String mtypeicon2 = sdate2.getIconName();
			    		String mtypebg2 = sdate2.getBgName();
			    		
			    		
			    		int sTextColor2 = sdate2.getCharColor();
			    		
			    		int bgId2 = context.getResources().getIdentifier(mtypebg2, "drawable",
								"com.pack.myshiftwork");
						
						int imgId2 = context.getResources().getIdentifier(mtypeicon2, "drawable",
								"com.pack.myshiftwork");
						
						ivImg2.setImageResource(imgId2);
						ivImg2.setScaleType(ImageView.ScaleType.FIT_XY);
						ivImg2.setLayoutParams(new TableRow.LayoutParams(hwt, hwt,1));
						tvChar2.setLayoutParams(new FrameLayout.LayoutParams(hwt, hwt));
						tvChar2.setGravity(Gravity.CENTER);
						

						tvChar2.setTextColor(sTextColor2);
						
						tvChar2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
						tvChar2.setShadowLayer(2, 1, 1, Color.DKGRAY);
						tvChar2.setTypeface(Typeface.DEFAULT_BOLD);
						
						if (sdate2.getCharId() != null)
							tvChar2.setText(sdate2.getCharId());
			    		else
			    			tvChar2.setText("");
						
						ImageView ivBg2 = new ImageView(context);

			    		
						ivBg2.setImageResource(bgId2);

						ivBg2.setScaleType(ImageView.ScaleType.FIT_XY);

						ivBg2.setLayoutParams(new TableRow.LayoutParams(hwt, hwt));
						frametype2.addView(ivBg2);
						
						
						frametype2.setId(2);
						frametype2.addView(ivImg2);
						frametype2.addView(tvChar2);
						
						
		    			
	    			}
	    		 
	    			/*
	    			 * Third shift of day
	    			 */
	    			 RelativeLayout frametype3 = null;
		    			if (sdate3 != null) {
		    				
			    			
			    			frametype3 = new RelativeLayout(context);
			    			frametype3.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		    				
				    		ImageView ivImg3 = new ImageView(context);
				    		TextView tvChar3 = new TextView(context);
				    		
				    		String mtypeicon3 = sdate3.getIconName();
				    		String mtypebg3 = sdate3.getBgName();
				    		
				    		
				    		int sTextColor3 = sdate3.getCharColor();
				    		
				    		int bgId3 = context.getResources().getIdentifier(mtypebg3, "drawable",
									"com.pack.myshiftwork");
							
							int imgId3 = context.getResources().getIdentifier(mtypeicon3, "drawable",
									"com.pack.myshiftwork");
							
							ivImg3.setImageResource(imgId3);
							ivImg3.setScaleType(ImageView.ScaleType.FIT_XY);
							ivImg3.setLayoutParams(new TableRow.LayoutParams(hwt, hwt,1));
							tvChar3.setLayoutParams(new FrameLayout.LayoutParams(hwt, hwt));
							tvChar3.setGravity(Gravity.CENTER);
							

							tvChar3.setTextColor(sTextColor3);
							
							// The third and fourth characters are sized in dip while the first two
							// use sp; both are 10.
							tvChar3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
							tvChar3.setShadowLayer(2, 1, 1, Color.DKGRAY);
							tvChar3.setTypeface(Typeface.DEFAULT_BOLD);
							
							if (sdate3.getCharId() != null)
								tvChar3.setText(sdate3.getCharId());
				    		else
				    			tvChar3.setText("");
													
							ImageView ivBg3 = new ImageView(context);

				    		
							ivBg3.setImageResource(bgId3);

							ivBg3.setScaleType(ImageView.ScaleType.FIT_XY);

							ivBg3.setLayoutParams(new TableRow.LayoutParams(hwt, hwt));
							frametype3.addView(ivBg3);
							
							
							frametype3.setId(3);
							frametype3.addView(ivImg3);
							frametype3.addView(tvChar3);
							
			    			
		    			}
	    			/*
	    			 * Fourth shift of day
	    			 */
	    			 RelativeLayout frametype4 = null;
	    			

		    			
			    		
		    			if (sdate4 != null) {
		    				
			    			frametype4 = new RelativeLayout(context);
			    			frametype4.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		    				
				    		ImageView ivImg4 = new ImageView(context);
				    		TextView tvChar4 = new TextView(context);
				    		
				    		String mtypeicon4 = sdate4.getIconName();
				    		String mtypebg4 = sdate4.getBgName();
				    		
				    		
				    		int sTextColor4 = sdate4.getCharColor();
				    		
				    		int bgId4 = context.getResources().getIdentifier(mtypebg4, "drawable",
									"com.pack.myshiftwork");
							
							int imgId4 = context.getResources().getIdentifier(mtypeicon4, "drawable",
									"com.pack.myshiftwork");
							
							ivImg4.setImageResource(imgId4);
							ivImg4.setScaleType(ImageView.ScaleType.FIT_XY);
							ivImg4.setLayoutParams(new TableRow.LayoutParams(hwt, hwt,1));
							tvChar4.setLayoutParams(new FrameLayout.LayoutParams(hwt, hwt));
							tvChar4.setGravity(Gravity.CENTER);
							

							tvChar4.setTextColor(sTextColor4);
							
							tvChar4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
							tvChar4.setShadowLayer(2, 1, 1, Color.DKGRAY);
							tvChar4.setTypeface(Typeface.DEFAULT_BOLD);
							
							if (sdate4.getCharId() != null)
								tvChar4.setText(sdate4.getCharId());
				    		else
				    			tvChar4.setText("");
														
							ImageView ivBg4 = new ImageView(context);

				    		
							ivBg4.setImageResource(bgId4);

							ivBg4.setScaleType(ImageView.ScaleType.FIT_XY);

							ivBg4.setLayoutParams(new TableRow.LayoutParams(hwt, hwt));
							frametype4.addView(ivBg4);

							
							frametype4.setId(4);
							frametype4.addView(ivImg4);
							frametype4.addView(tvChar4);
							
			    			
		    			}
	    			/*
	    			 * All of shifts add RelativeLayout
	    			 */
	    			linedate2 = new RelativeLayout(context);
	    			// linedate2 fills the cell below the top strip and holds the shift frames,
	    			// centred with two pixels of padding.
	    			linedate2.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	    			linedate2.setPadding(2, 2, 2, 2);
	    			linedate2.setGravity(Gravity.CENTER);
	    			
	    			// two shifts in one day
					if(numshiftsdate==2){
					
						// Two shifts: frame 1 first, then frame 2 placed RIGHT_OF id 1.
						RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				    	
						lp1.addRule(RelativeLayout.ALIGN_LEFT);
				    	
				    	frametype1.setLayoutParams(lp1);
				    	
				    	
				    	RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				    	
				    	lp2.addRule(RelativeLayout.RIGHT_OF,1);
				    	
				    	
				    	frametype2.setLayoutParams(lp2);
				    	
						linedate2.addView(frametype1);
						linedate2.addView(frametype2);
					}
					// three shifts in one day
					if(numshiftsdate==3){
						
						
						// Three shifts: frames 1 and 2 in the top corners, frame 3 BELOW frame 1
						// on the left.
						RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				    	lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				    	lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				    	frametype1.setLayoutParams(lp1);
				    	
				    	
				    	RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				    	lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				    	lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				    	frametype2.setLayoutParams(lp2);
				    	
				    	RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				    	lp3.addRule(RelativeLayout.BELOW,1);
				    	lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				    	frametype3.setLayoutParams(lp3);
						linedate2.addView(frametype1);
						linedate2.addView(frametype2);
						linedate2.addView(frametype3);
					}
					// four shifts in one day
					if(numshiftsdate==4){
						
						// Four shifts form a two-by-two grid, with frame 3 under frame 1 and frame
						// 4 under frame 2 on the right.
						RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				    	lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				    	lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				    	frametype1.setLayoutParams(lp1);
				    	
				    	
				    	RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				    	lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				    	lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				    	frametype2.setLayoutParams(lp2);
				    	
				    	RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				    	lp3.addRule(RelativeLayout.BELOW,1);
				    	
				    	frametype3.setLayoutParams(lp3);
				    	
				    	
				    	RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				    	lp4.addRule(RelativeLayout.BELOW,2);
				    	lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				    	frametype4.setLayoutParams(lp4);
						
						linedate2.addView(frametype1);
						linedate2.addView(frametype2);
						linedate2.addView(frametype3);
						linedate2.addView(frametype4);
					}
					
					llo.addView(linedate2);

					
				}
	    		
			
			// Pay-day icon in the bottom-right corner, chosen by
			// MyShiftWork.settingsCurrencySymbol 0 to 4; any other value leaves the ImageView
			// without an image.
			if (boolPayDay == true) {
				
				
				ImageView imgpayday = new ImageView(context);
				if(MyShiftWork.settingsCurrencySymbol == 0)
					imgpayday.setImageResource(R.drawable.payday);
				else if(MyShiftWork.settingsCurrencySymbol == 1)
					imgpayday.setImageResource(R.drawable.payday_euro);
				else if(MyShiftWork.settingsCurrencySymbol == 2)
					imgpayday.setImageResource(R.drawable.payday_pound);
				else if(MyShiftWork.settingsCurrencySymbol == 3)
					imgpayday.setImageResource(R.drawable.payday_yen);
				else if(MyShiftWork.settingsCurrencySymbol == 4)
					imgpayday.setImageResource(R.drawable.payday_yuan);
					
				RelativeLayout.LayoutParams lppayday = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				lppayday.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lppayday.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				imgpayday.setLayoutParams(lppayday);
				
				llo.addView(imgpayday);
				
			}

			// Note icon at the bottom centre and comment icon at the bottom left, so the three
			// markers sit apart.
			if (boolnote == true) {
				ImageView imgnote = new ImageView(context);
				imgnote.setImageResource(R.drawable.displaynote);
				RelativeLayout.LayoutParams lpnote = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				lpnote.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lpnote.addRule(RelativeLayout.CENTER_HORIZONTAL);
				imgnote.setLayoutParams(lpnote);
				
				llo.addView(imgnote);
			}
			if (boolComment == true) {
				ImageView imgnote = new ImageView(context);
				imgnote.setImageResource(R.drawable.eyecomments);
				RelativeLayout.LayoutParams lpnote = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				lpnote.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lpnote.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				imgnote.setLayoutParams(lpnote);
				
				llo.addView(imgnote);
				
			}
			
			// The finished cell goes into the current week row.
			tr.addView(llo);

			
			
			// Attaching the row with its first cell is enough: the row object is already in the
			// table, so the week's later cells show up in it. plusheight counts the rows added.
			if(i % 7 == 0){
				++plusheight;
				tl.addView(tr, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));

			}
			
		

		}
		
		// Six week rows of dateheight plus 40 pixels; dateheight 80 gives 520.
		tableheight = (simpleheight*6)+40;
		
		return tl;
	}

	 public static Uri renderWidget(final Context context,TableLayout tl) {

         Uri uri = null;
         Bitmap bitmap = screenwidget(context,tl);

         if (bitmap != null) {
                 
                 String bitmapCacheFileName = null;
                 if(bitmap!=null){


                         if (bitmapCacheFileName!=null ){
                                 //delete previous file
                                 File previousFile = new File(bitmapCacheFileName);
                                 previousFile.delete();
                         }


                         // The app cache folder replaces whatever onReceive chose for cacheDir.
                         cacheDir = context.getCacheDir();
                         
                         if(MyShiftWork._clWidget4x4 == null){
                        	 MyShiftWork._clWidget4x4 = Calendar.getInstance();
                			  _currentDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
                			  _currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
                			  _currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
                		  }
                         
                         // Clears the whole cache folder, not just the old PNG, before writing the
                         // new one.
                         if(cacheDir.isDirectory()){
                     		String[] children = cacheDir.list();
                     		for (int i = 0; i < children.length; i++) {
                     		    new File(cacheDir,children[i]).delete();
                     		}
                     	}
                         
                         
                         
                         //temp app directory
                         bitmapCacheFileName =cacheDir + "/myShiftworkWidget.png";
                         // A leftover file of the same name is deleted, then createNewFile makes
                         // an empty one for the stream to fill.
                         File temp = new File(bitmapCacheFileName);
                                 Log.i("myshiftwork", "temp exists : "+bitmapCacheFileName+" --> "+temp.exists());
                                 if(temp.exists()){
                                 	temp.delete();
                                 }
                                
                                 
                                 // Set before the write so callers always find the path of the
                                 // latest attempt.
                                 filename = bitmapCacheFileName;
                                 
                                 try {
                                        temp.createNewFile();
                                
                                        FileOutputStream ostream;
                                        ostream = new FileOutputStream(temp);
                                        // The quality value 100 has no effect for PNG, which is
                                        // lossless.
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                                        ostream.close();
                            } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                            } catch (IOException e) {
                                    e.printStackTrace();
                            }
                                Log.i("myshiftwork", "temp exists (and now) : "+bitmapCacheFileName+" --> "+temp.exists());
                                
                                
                                uri = Uri.parse("file://" +temp.getAbsolutePath());
                                
                 }
             
         }

         return uri;
	 }//end of renderWidget()
     

		/**
		 * Renders the table off screen: it measures the display again, measures and lays out the
		 * table at the display width plus 24 by tableheight, draws it on an ARGB_8888 canvas and
		 * scales the result to MyShiftWork.intWidgetWidth by intWidgetHeight. Example: a
		 * 480-pixel-wide display with dateheight 80 draws 504 by 520, which the tier for a height
		 * of exactly 800 scales to 720 by 800. Returns null when context or table is null;
		 * tableheight must already be set by createcalendar.
		 */
		public static Bitmap screenwidget(Context context,TableLayout tl){
			
			DisplayMetrics dm = new DisplayMetrics();
		      WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(dm);
				WidgetProvider4_4.width = dm.widthPixels;
				WidgetProvider4_4.height = dm.heightPixels;
				
				 TableLayout viewToBeConverted = tl;
			viewToBeConverted.getWidth();
			Bitmap bmp = null;
			if(context!=null){
				if(viewToBeConverted!=null){
					

					// Raw pixel counts carry zero mode bits, so measure treats them as UNSPECIFIED
					// MeasureSpecs with those sizes; layout then fixes the bounds to the same box.
					viewToBeConverted.measure(width+24, tableheight);
					  
					  viewToBeConverted.layout(0, 0,width+24, tableheight);
					
					
					Bitmap bitmap = Bitmap.createBitmap(width+24, tableheight, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					viewToBeConverted.draw(canvas);
					
					  // Height goes before width, matching getResizedBitmap's parameter order.
					  bmp = getResizedBitmap(bitmap, MyShiftWork.intWidgetHeight, MyShiftWork.intWidgetWidth);
					
				}else{
					bmp = null;	
				}
					
			}else{
				bmp = null;	
				}

			return bmp;

		}
	
	/**
	 * Scales bm along each axis independently to newWidth by newHeight with a Matrix and
	 * filtering, so the aspect ratio is not kept; note that the height parameter comes first.
	 * Example: 504 by 520 to 720 by 800 uses factors of about 1.43 across and 1.54 down.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
		matrix, true);
		return resizedBitmap;
		} 

	/**
	 * Splits strString on every occurrence of strDelimiter, keeping empty fields. One leading
	 * delimiter is dropped and a trailing one added if missing, so every field then ends in a
	 * delimiter and the two loops count and copy them. Examples: "12-3-5" gives 12, 3 and 5;
	 * "a--b" gives a, an empty string and b; "" gives one empty string. A null string or an empty
	 * delimiter throws IllegalArgumentException.
	 */
	public static String[] split(String strString, String strDelimiter) {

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

		// First pass only counts the fields to size the array.
		while ((iIndexOfDelimiter = strString.indexOf(strDelimiter,
		iIndexOfInnerString)) != -1) {
		iOccurrences += 1;
		iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
		}

		String[] strArray = new String[iOccurrences];

		iIndexOfInnerString = 0;
		iIndexOfDelimiter = 0;

		// Second pass copies the text between each pair of delimiters into the array in order.
		while ((iIndexOfDelimiter = strString.indexOf(strDelimiter,
		iIndexOfInnerString)) != -1) {
		strArray[iCounter] = strString.substring(iIndexOfInnerString,
		iIndexOfDelimiter);
		iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
		iCounter += 1;
		}

		return strArray;

		}
	/**
	 * Converts dp to pixels as dp times densityDpi over 160; 70 dp at 480 dpi gives 210 pixels.
	 */
	public float convertDpToPixel(float dp,Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}

	// Cell layout that paints its visible area and, when flagged, the comments icon
	static class RelativeLayoutOutlined extends RelativeLayout {
		/**
		 * _comments turns the icon on; _height and _width record the visible size from the last
		 * draw.
		 */
		boolean _comments = false;
		int _height = 0;
		int _width = 0;
		private Rect rect = new Rect();
		private Paint paint = new Paint();
		/**
		 * Field initialisers run after the super constructor, so getResources already works here;
		 * each instance decodes its own copy of the icon.
		 */
		private Bitmap eyecomments = BitmapFactory.decodeResource(getResources(), R.drawable.eyecomments);
		Context _context;

		public RelativeLayoutOutlined(Context context) {
			super(context);
		}

		public RelativeLayoutOutlined(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		/**
		 * Only this constructor sets _comments and _context; the other two leave the icon off.
		 */
		public RelativeLayoutOutlined(Context context, boolean boolComment) {
			super(context);
			_comments = boolComment;
			_context = context;
		}

		/**
		 * Fills the visible part of the view with a default Paint, which is opaque black, then
		 * draws the icon 5 pixels from the left and 30 pixels above the bottom when _comments is
		 * set, so in a 100-pixel-high cell its top sits at y 70. setDensity(0) means no density,
		 * so the icon is drawn at its own pixel size without scaling.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			getLocalVisibleRect(rect);
			canvas.setDensity(0);
			paint.setAntiAlias(true);
			canvas.drawRect(rect, paint);
			_height = rect.height();
			_width = rect.width();
			if (_comments) {
				canvas.drawBitmap(eyecomments, 5.0F, _height - 30, paint);
			}
		}
	}
}
