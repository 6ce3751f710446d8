/*
 * Shows every shift of the current year that carries one trade name, passed in as the "tradeName"
 * intent extra, as a scrolling list of cards. onCreate loads the date and time display settings
 * from settings row 1, creates the database helpers and then calls fillSummary. fillSummary
 * queries the shifts and builds one vertical card per shift, holding its category name, formatted
 * day, start and end time with gain, and notes, then puts the cards in a ScrollView inside
 * lineMain. formatTime converts a stored time string to the chosen 12 or 24 hour style with the
 * help of split and pad. onResume reports the screen to Google Analytics.
 */
package com.pack.myshiftwork;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.SQLClasses.SettingsBDD;
import com.pack.myshiftwork.SQLClasses.ShiftCatBDD;
import com.pack.myshiftwork.SQLClasses.ShiftDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftTypeBDD;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StatsTradeSummary extends Activity {
	
	/**
	 * Static, so this and the settings fields below are shared by every instance of the activity
	 * and are reassigned on each onCreate.
	 */
	public static SettingsBDD settingsBdd;
	/**
	 * A value of 1 selects sdfMonth1, which puts the month first; any other value selects
	 * sdfMonth2, which puts the day first.
	 */
	public static int settingsDateFormat;
	private static boolean settingsTime24H;
	/**
	 * A value of 1 means 12 hour display and any other value means 24 hour; onCreate copies this
	 * into settingsTime24H.
	 */
	public static int settingsTimeFormat;
	/**
	 * Both formatters use the device default locale, so the spelled-out month names follow it.
	 */
	private SimpleDateFormat sdfMonth2 = new SimpleDateFormat("dd MMMM, yyyy");
	private SimpleDateFormat sdfMonth1 = new SimpleDateFormat("MMMM dd, yyyy");
	private String selectStrDate;
	
	private LinearLayout lineMain;
	private LinearLayout lineScroll;
	private List<ShiftDate> listShiftDate;
	private List<String> listShiftTypeCat;
	/**
	 * Filled from listShiftDate in fillSummary; its length equals numLines and the card loop reads
	 * it by index.
	 */
	private ShiftDate[] shiftDateTotal;
	private ShiftTypeBDD shifttypeBdd;
	private ShiftDateBDD shiftdateBdd;
	/**
	 * Parallel to shiftDateTotal: shiftcat[x] holds the category of shiftDateTotal[x] and is
	 * looked up inside the card loop.
	 */
	private ShiftCat [] shiftcat;
	public static ShiftCatBDD shiftcatBdd;
	private Double totalD;
	private int numLines = 0;
	private ScrollView scrollMain;
	private LinearLayout[] lineContent;
	private TextView[] txtDay;
	private TextView[] txtTotal;
	private TextView[] txtTitle;
	private TextView[] txtTime;
	private TextView[] txtComments;
	private LinearLayout[] lineDay;
	private LinearLayout[] lineTime;
	private LinearLayout[] lineComments;
	private LinearLayout[] lineTitle;
	private View[] separator;
	private String statName;
	private String tradeName;
	/**
	 * Year of the system clock when the activity object is created; the shift query is limited to
	 * this year, so the list does not move to a new year until the activity is rebuilt.
	 */
	int currentyear = Integer.valueOf( new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statstradesummary);
		
		// Same key that StatsTrades.pressName writes; statName both titles the screen and filters
		// the shift query.
		statName = getIntent().getStringExtra("tradeName");
		setTitle(getResources().getString(R.string.trade_summary) + " - " + statName);
		
		settingsBdd = new SettingsBDD(this);
        settingsBdd.open();
        Settings settings = settingsBdd.getSettingsWithId(1);
        settingsBdd.close();
        // With no settings row 1, both formats fall back to 1, which gives month-first dates and
        // 12 hour times.
        if(settings == null){
            settingsDateFormat = 1;
            settingsTimeFormat = 1;
        }else{
            settingsDateFormat = settings.getDateFormat();
            settingsTimeFormat = settings.getTimeFormat();
        }
        if(settingsTimeFormat == 1){
        	settingsTime24H = false;
        }else{
        	settingsTime24H = true;
        }
        
        
        
        shifttypeBdd = new ShiftTypeBDD(this);
		shiftdateBdd = new ShiftDateBDD(this);
		shiftcatBdd = new ShiftCatBDD(this);
		
		// The helpers must exist before fillSummary runs, because it opens and closes each one
		// around every query.
		fillSummary();
	}
	
	public void fillSummary(){
		// Reset so that a repeated call starts from an empty count and total.
		numLines = 0;
		totalD = 0.0;
		
		//count number of lines we need
		shiftdateBdd.open();
		listShiftDate= shiftdateBdd.getAllShiftTradeName(MyShiftWork.patternInUse, currentyear, statName);
		shiftdateBdd.close();
		
		// numLines was just reset to 0, so this branch always runs and takes the row count of the
		// first query.
		if(numLines == 0){
			numLines += listShiftDate.size();
		}				
		// Both arrays are sized from the first query; the fill loop below relies on the second
		// query returning no more rows than that, since xz indexes straight into shiftDateTotal.
		shiftDateTotal = new ShiftDate[numLines];
		shiftcat = new ShiftCat[numLines];
		

		int xz = 0;
		shiftdateBdd.open();
        listShiftDate = shiftdateBdd.getAllShiftTradeName(MyShiftWork.patternInUse, currentyear, statName);
        shiftdateBdd.close();
        for(ShiftDate sdate : listShiftDate){
        	shiftDateTotal[xz] = sdate;
        	xz++;
        }
        
        
        lineMain = (LinearLayout)findViewById(R.id.lineMain);
        // Clearing first lets fillSummary rebuild the screen without stacking the new views on top
        // of old ones.
        lineMain.removeAllViews();
        
        
        if(numLines == 0){
        	//if there is no content, tell the user
        	TextView txtViewEmpty = new TextView(this);
        	txtViewEmpty.setText(getResources().getString(R.string.empty));
    		txtViewEmpty.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    		txtViewEmpty.setGravity(Gravity.CENTER);
    		txtViewEmpty.setPadding(6, 0, 6, 6);
	    	lineMain.addView(txtViewEmpty);
        }else{
        	scrollMain = new ScrollView(this);
        	scrollMain.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        	lineScroll = new LinearLayout(this);
        	lineScroll.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        	lineScroll.setOrientation(LinearLayout.VERTICAL);
        	
	        
	        //one set of views per line
	        lineContent = new LinearLayout[numLines];
	        txtComments = new TextView[numLines];
	        lineComments = new LinearLayout[numLines];
	        txtDay = new TextView[numLines];
	        lineDay = new LinearLayout[numLines];
	        lineTime = new LinearLayout[numLines];
	        txtTime = new TextView[numLines];
	        lineTitle = new LinearLayout[numLines];
	        txtTitle = new TextView[numLines];
	    	separator = new View[numLines];
	        
	        
	        //now make all layouts and fill them
	        for(int x = 0; x < numLines; x++){
	        	final ShiftDate tdate = shiftDateTotal[x];
	        	
	        	
	        	// The stored date is split on "-" into year, month and day; Calendar months count
	        	// from zero, so a month field of 05 is set as 4, which Calendar reads as May.
	        	String[] arrDate = split(tdate.getDate(), "-");
	        	Calendar _cl = Calendar.getInstance();
	        	_cl.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arrDate[2]));
				_cl.set(Calendar.MONTH, Integer.parseInt(arrDate[1]) - 1);
				_cl.set(Calendar.YEAR, Integer.parseInt(arrDate[0]));
				// The time of day is fixed at noon with zeroed minutes, seconds and milliseconds,
				// so only the date part differs between cards.
				_cl.set(Calendar.HOUR_OF_DAY, 12);
				_cl.set(Calendar.MINUTE, 0);
				_cl.set(Calendar.SECOND, 0);
				_cl.set(Calendar.MILLISECOND, 0);
	            if(settingsDateFormat == 1){
	            	selectStrDate = sdfMonth1.format(_cl.getTime().getTime());
	            }else{
	            	selectStrDate = sdfMonth2.format(_cl.getTime().getTime());
	            }
	            
	            
	        	lineContent[x] = new LinearLayout(this);
	        	lineContent[x].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	        	lineContent[x].setOrientation(LinearLayout.VERTICAL);
	        	lineContent[x].setPadding(10, 20, 10, 20);

	            //title (shift category name)
	            shiftcatBdd.open();
	            // One category lookup per card, by the shift's category id; the result becomes the
	            // right-aligned title.
	            shiftcat[x] = shiftcatBdd.getCatWithId(tdate.getCategoryId());
	            shiftcatBdd.close();
	            
	            lineTitle[x] = new LinearLayout(this);
	        	lineTitle[x].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		        lineTitle[x].setOrientation(LinearLayout.HORIZONTAL);
		        txtTitle[x] = new TextView(this);
		        txtTitle[x].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		        txtTitle[x].setText(shiftcat[x].getName());
		        txtTitle[x].setGravity(Gravity.RIGHT);
		        lineTitle[x].addView(txtTitle[x]);
	            lineContent[x].addView(lineTitle[x]);
	            
	            
	            //linear layout (day)
	            lineDay[x] = new LinearLayout(this);
	        	lineDay[x].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		        lineDay[x].setOrientation(LinearLayout.HORIZONTAL);
		        txtDay[x] = new TextView(this);
		        txtDay[x].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		        txtDay[x].setText(getResources().getString(R.string.day) + ": " + selectStrDate);
		        lineDay[x].addView(txtDay[x]);
	            lineContent[x].addView(lineDay[x]);

	            //linear layout (time)
	            lineTime[x] = new LinearLayout(this);
	        	lineTime[x].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		        lineTime[x].setOrientation(LinearLayout.HORIZONTAL);
		        txtTime[x] = new TextView(this);
		        txtTime[x].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		        // Start and end both go through formatTime with the same 24h flag, giving for
		        // example "9:00 AM" and "5:00 PM" in 12 hour mode, and the shift's gain follows in
		        // parentheses with an "h" suffix.
		        txtTime[x].setText(getResources().getString(R.string.time) + ": " + formatTime(tdate.getStartTime(), settingsTime24H) + " " + getResources().getString(R.string.to) + " " + formatTime(tdate.getEndTime(), settingsTime24H) + " (" + tdate.getGain() + "h)");
	            lineTime[x].addView(txtTime[x]);
	            lineContent[x].addView(lineTime[x]);
	            
	            //linear layout (comments)
	            lineComments[x] = new LinearLayout(this);
	        	lineComments[x].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		        lineComments[x].setOrientation(LinearLayout.HORIZONTAL);
		        txtComments[x] = new TextView(this);
		        txtComments[x].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		        txtComments[x].setText(getResources().getString(R.string.notes) + ": " + tdate.getComments());
		        lineComments[x].addView(txtComments[x]);
	            lineContent[x].addView(lineComments[x]);
	            
		        // Each card is added to lineScroll before its one-pixel gray separator, so every
		        // card, the last one included, is followed by a line.
		        lineScroll.addView(lineContent[x]);
		        
		        // separator
	            separator[x] = new View(this);
	            separator[x].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
	            separator[x].setBackgroundColor(Color.GRAY);
	            lineScroll.addView(separator[x]);
	        }
	        
	        
	        // A ScrollView takes a single direct child, so all cards sit inside the one vertical
	        // lineScroll.
	        scrollMain.addView(lineScroll);
	        lineMain.addView(scrollMain);
        }
	}
	
	//format the time to 12 or 24h
	public static String formatTime(String time, boolean settingsTime24H){
        // Expects "H:MM", optionally followed by a space and an AM/PM marker; the result shows the
        // hour without padding and the minutes padded to two digits.
        String strTimeAMPM = "AM";
		String hour;
		
		int timeHour;
		int timeMinute;

        // Splitting "7:30 PM" on a space gives ["7:30", "PM"], and splitting "7:30" on a colon
        // gives ["7", "30"]; a value with no marker leaves arrStart with length 1.
        String[] arrStart = split(time, " ");
        String[] arrStart1 = split(arrStart[0], ":");

        timeHour = Integer.parseInt(arrStart1[0]);
        timeMinute = Integer.parseInt(arrStart1[1]);

        // In 24 hour mode, "7:30 PM" becomes 19:30, "12:15 AM" becomes 0:15 and "12:40 PM" stays
        // 12:40; any marker other than "AM" is handled as PM, and a time with no marker passes
        // through unchanged.
        if(settingsTime24H){
        	//convert to 24h if the pattern time is 12h

        	if(arrStart.length > 1){
	            if(arrStart[1].equals("AM")){
	            	if(timeHour == 12){
	            		timeHour = 0;
	            	}
	            }else{
	            	if(timeHour != 12){
	            		timeHour += 12;
	            	}
	            }
	        }	        
        }else{
        	// In 12 hour mode, "18:05" becomes 6:05 PM, "12:00" becomes 12:00 PM and "0:20"
        	// becomes 12:20 AM; a time that already has a marker keeps its hour and that marker.
        	if(arrStart.length == 1){
				//the pattern time is 24h, so convert it to 12h
				//but first find out if it's PM or not
				if(timeHour >= 12){
					strTimeAMPM = "PM";
					if(timeHour != 12){
						timeHour -= 12;
					}
				}else if(timeHour == 0){
					timeHour = 12;
				}
	        }else{
	        	strTimeAMPM = arrStart[1];
	        }
        	
        }
		
		// Only the minutes are padded, so hours print without a leading zero, as in 0:15 or 9:05.
		hour = timeHour + ":" + pad(timeMinute);
       
        if(!settingsTime24H){
        	hour = hour + " " + strTimeAMPM;
        }
		
		return hour;
	}
	
	// in case the value has only 1 digit, we add a 0 before in order to have HH:05 for example
	private static String pad(int c){
		// Adds a leading zero to values below 10, so 5 gives "05" while 12 gives "12".
		if (c >= 10)
		   return String.valueOf(c);
		else
		   return "0" + String.valueOf(c);
	}
	
    /**
     * Splits on a literal delimiter, not a regex, in two passes: the first counts delimiters to
     * size the array and the second cuts the pieces. One leading delimiter is dropped and a
     * trailing one is added if missing, so "a--b" gives ["a", "", "b"], "-a" and "a-" both give
     * ["a"], and an empty string gives a single empty element.
     */
    public static String [] split(String strString, String strDelimiter)
    {
         String [] strArray;
         int iOccurrences = 0;
         int iIndexOfInnerString = 0;
         int iIndexOfDelimiter = 0;
         int iCounter = 0;
       
         if(strString==null)
         {
                throw new IllegalArgumentException("Input string cannot be null.");
         }
         // An empty delimiter is rejected here because indexOf with it would match at the same
         // index every time and the loops below would never advance.
         if(strDelimiter.length()<=0||strDelimiter==null)
         {
                throw new IllegalArgumentException("Delimeter cannot be null or empty.");
         }
       
         if(strString.startsWith(strDelimiter))
         {
                strString = strString.substring(strDelimiter.length());
         }
       
         if(!strString.endsWith(strDelimiter))
         {
                strString += strDelimiter;
         }
       
         while((iIndexOfDelimiter= strString.indexOf(strDelimiter,iIndexOfInnerString ))!=-1)
         {
                iOccurrences += 1;
                iIndexOfInnerString = iIndexOfDelimiter +
                                            strDelimiter.length();
         }
       
         // Sized from the first pass; the second pass visits the same delimiter positions, so
         // iCounter never goes past iOccurrences.
         strArray = new String[iOccurrences];
         iIndexOfInnerString = 0;
         iIndexOfDelimiter = 0;
       
         while((iIndexOfDelimiter= strString.indexOf(strDelimiter,iIndexOfInnerString ))!=-1)
         {
                strArray[iCounter] = strString.substring(iIndexOfInnerString,iIndexOfDelimiter);
                iIndexOfInnerString = iIndexOfDelimiter +
                                            strDelimiter.length();
                iCounter += 1;
         }
       
         return strArray;
   }
    /**
     * Sends a screen view hit, named by the simple class name, through the application's default
     * tracker on each resume; the cast requires the application class to be AnalyticsApplication.
     */
    @Override
	protected void onResume() {
		super.onResume();
		
		// send screen name for Google Analytics
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName(this.getClass().getSimpleName());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
