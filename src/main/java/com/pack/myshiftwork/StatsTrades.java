/*
 * Lists each trade group of the current year with its total hours and opens StatsTradeSummary for
 * the row that is tapped. onCreate loads the date and time settings from settings row 1 the same
 * way StatsTradeSummary does, creates the shift date helper and calls fillTrades. fillTrades
 * fetches the groups, then for each one runs a second query by trade name, sums the gains and
 * builds a bold row with the name on the left and the colored total on the right. Tapping a row
 * passes its trade name to pressName, which starts StatsTradeSummary with it as the "tradeName"
 * extra.
 */
package com.pack.myshiftwork;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.pack.myshiftwork.SQLClasses.ShiftDateBDD;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StatsTrades extends Activity {
	
	public static SettingsBDD settingsBdd;
	public static int settingsDateFormat;
	private static boolean settingsTime24H;
	public static int settingsTimeFormat;
	private SimpleDateFormat sdfMonth2 = new SimpleDateFormat("dd MMMM, yyyy");
	private SimpleDateFormat sdfMonth1 = new SimpleDateFormat("MMMM dd, yyyy");
	private String selectStrDate;
	/**
	 * Read from the "catStat" extra, with 1 as the default when the caller sent none.
	 */
	private int catStat;
	
	private LinearLayout lineMain;
	private LinearLayout lineScroll;
	private List<ShiftDate> listShiftDate;
	/**
	 * Rows for a single trade name, reloaded for each group in fillTrades to compute that group's
	 * total.
	 */
	private List<ShiftDate> listShiftDateTN;
	private ShiftDate[] shiftDateTotal;
	private ShiftDateBDD shiftdateBdd;
	/**
	 * Running sum of gains for the row being built; reset to 0.0 at the start of each row.
	 */
	private Double totalD;
	private int numLines = 0;
	private ScrollView scrollMain;
	private LinearLayout[] lineContent;
	private LinearLayout[] lineTradeName;
	private TextView[] txtTotal;
	private TextView[] txtTradeName;
	private View[] separator;
	/**
	 * Year of the system clock when the activity object is created; both the group query and the
	 * per-name queries are limited to it.
	 */
	int currentyear = Integer.valueOf( new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statstrade);
		
		Intent i = getIntent();
		i.getStringExtra("nameStats");
		catStat = i.getIntExtra("catStat", 1);
		setTitle(getResources().getString(R.string.trade_statistics));
		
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
        
        shiftdateBdd = new ShiftDateBDD(this);
        
        fillTrades();
        
		
	}
	
	public void fillTrades(){
		numLines = 0;
		totalD = 0.0;
		
		//count number of lines we need
		shiftdateBdd.open();
	    listShiftDate = shiftdateBdd.getAllShiftTradeGroup(MyShiftWork.patternInUse, currentyear);
		shiftdateBdd.close();
		// numLines was reset at the start, so this branch always runs and numLines equals the
		// group count.
		if(numLines == 0){
			numLines += listShiftDate.size();
		}		
		
		// Sized from the first query; the fill loop relies on the second query returning no more
		// groups than this.
		shiftDateTotal = new ShiftDate[numLines];

		int xz = 0;
		shiftdateBdd.open();
        listShiftDate = shiftdateBdd.getAllShiftTradeGroup(MyShiftWork.patternInUse, currentyear);
        shiftdateBdd.close();
        for(ShiftDate sdate : listShiftDate){
        	shiftDateTotal[xz] = sdate;
        	xz++;
        }
        
        lineMain = (LinearLayout)findViewById(R.id.lineMain);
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
	        txtTotal = new TextView[numLines];
	        txtTradeName = new TextView[numLines];
	        lineTradeName = new LinearLayout[numLines];
	    	separator = new View[numLines];
	        
	        
	        //now make all layouts and fill them
	        for(int x = 0; x < numLines; x++){
	        	// Must be reset for each row, or every total would also include the gains of all
	        	// earlier groups.
	        	totalD = 0.0;
	        	
	        	//sum the hours of all shifts with this trade name
	        	shiftdateBdd.open();
	    	    // One extra query per group, each opening and closing the helper; three groups
	    	    // cost five queries in all, counting the two group fetches.
	    	    listShiftDateTN = shiftdateBdd.getAllShiftTradeName(MyShiftWork.patternInUse, currentyear, shiftDateTotal[x].getTradeName());
	    	    shiftdateBdd.close();
	    	    for(ShiftDate sdate : listShiftDateTN){
	    	    	totalD = totalD + sdate.getGain();
	    	    }
	        	
	        	
	        	lineContent[x] = new LinearLayout(this);
	        	lineContent[x].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	        	lineContent[x].setOrientation(LinearLayout.VERTICAL);
	            
	            
	            lineTradeName[x] = new LinearLayout(this);
	        	lineTradeName[x].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		        lineTradeName[x].setOrientation(LinearLayout.HORIZONTAL);
		        txtTradeName[x] = new TextView(this);
		        // A weight of 1 on both the name and the total splits the row width evenly between
		        // them.
		        txtTradeName[x].setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		        txtTradeName[x].setText(shiftDateTotal[x].getTradeName());
		        txtTradeName[x].setTypeface(Typeface.DEFAULT_BOLD);
		        txtTradeName[x].setPadding(10, 20, 10, 20);
		        txtTotal[x] = new TextView(this);
		        txtTotal[x].setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
		        // Double.toString prints at least one decimal place, so a sum of 7.5 shows "7.5"
		        // and a sum of 8 shows "8.0", followed by the hours string.
		        txtTotal[x].setText(totalD.toString() + " " + getResources().getString(R.string.hours));
		        // Only a negative sum is shown in red; zero and positive totals are green.
		        if(totalD < 0){
		        	txtTotal[x].setTextColor(Color.RED);
		        }else{
		        	txtTotal[x].setTextColor(Color.GREEN);
		        }
		        txtTotal[x].setGravity(Gravity.RIGHT);
		        txtTotal[x].setPadding(10, 20, 10, 20);
		        txtTotal[x].setTypeface(Typeface.DEFAULT_BOLD);
		        
		        // Copied to a final local so that the click listener captures this row's shift
		        // rather than reading the array later.
		        final ShiftDate tshiftdate = shiftDateTotal[x];
		        
		        lineTradeName[x].addView(txtTradeName[x]);
		        lineTradeName[x].addView(txtTotal[x]);
	        	
	        	lineContent[x].addView(lineTradeName[x]);

	        	// The whole row container is the click target, not just its text views.
	        	lineContent[x].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pressName(tshiftdate.getTradeName());
					}
				});
		        
		        lineScroll.addView(lineContent[x]);
		        
		        // separator
	            separator[x] = new View(this);
	            separator[x].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 1));
	            separator[x].setBackgroundColor(Color.GRAY);
	            lineScroll.addView(separator[x]);
	        }
	        
	        scrollMain.addView(lineScroll);
	        lineMain.addView(scrollMain);
        }
	}
	
	/**
	 * Hands over only the name; StatsTradeSummary reads it back under the same "tradeName" key and
	 * runs its own query for that name's shifts.
	 */
	public void pressName(String tradeName){
		Intent r = new Intent(this, StatsTradeSummary.class);
		r.putExtra("tradeName", tradeName);
		startActivity(r);
	}
	
    /**
     * The same two-pass literal split as StatsTradeSummary.split: it drops one leading delimiter,
     * appends a trailing one if missing, counts the delimiters and then cuts the pieces, so "x y"
     * split on a space gives ["x", "y"].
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
         // An empty delimiter is rejected because indexOf with it would keep matching at the same
         // index and the loops would never advance.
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
     * Sends a screen view hit, named by the simple class name, on each resume; the cast requires
     * the application class to be AnalyticsApplication.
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
