/*
 * Builds a two-tab statistics screen for one shift category. onCreate loads the category's shift
 * dates under the pattern in use. It adds non-negative gains to earned and negative gains to used,
 * and divides hours by 24 to get days. It passes both sets to child activities through two intents
 * that use the same extra keys. Each intent becomes a tab whose label view is inflated from
 * tabs_bg.
 */
package com.pack.myshiftwork;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.SQLClasses.ShiftDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftTypeBDD;

import java.util.List;

@SuppressWarnings("deprecation")
public class StatsIndividual extends ActivityGroup {
	private TabHost mTabHost;
	/**
	 * Hour totals: used sums the negative gains, so it is zero or negative, and total is the net
	 * balance.
	 */
	private Double used;
	private Double total;
	private Double earned;
	private Double usedDays;
	private Double totalDays;
	private Double earnedDays;
	private List<String> listShiftTypeCat;
	private ShiftTypeBDD shifttypeBdd;
	private ShiftDateBDD shiftdateBdd;
	private List<ShiftDate> listShiftDate;
	Intent intentHours;
	Intent intentDays;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statsindividual);

		// Reset before the loop, which adds to earned and used.
		used = 0.00;
		total = 0.00;
		earned = 0.00;
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);

		Intent i = getIntent();
		String statName = i.getStringExtra("nameStats");
		int catStat = i.getIntExtra("catStat", 1);
		this.setTitle(statName + " "
				+ getResources().getString(R.string.statistics));
		mTabHost.setup(this.getLocalActivityManager());

		// load all shift dates of the category
		shifttypeBdd = new ShiftTypeBDD(this);
		shiftdateBdd = new ShiftDateBDD(this);
		shiftdateBdd.open();
		// Only shifts of this category under MyShiftWork.patternInUse are counted.
		listShiftDate = shiftdateBdd.getAllShiftWithCat(catStat,
				MyShiftWork.patternInUse);
		shiftdateBdd.close();
		
		for (ShiftDate sdate : listShiftDate) {
			// A gain of exactly 0 goes to earned and leaves both sums unchanged.
			if (sdate.getGain() >= 0.0) {
				earned += sdate.getGain();
			} else {
				used += sdate.getGain();
			}
		}
		
		// days
		earnedDays = earned/24.0;
		usedDays = used/24.0;
		total = earned + used;
		totalDays = earnedDays + usedDays;
		
		// hours
		intentHours = new Intent().setClass(this, StatsIndividualHours.class);
		// Both intents use the same keys, catStat, earned, used and total, one carrying hours and
		// the other days.
		intentHours.putExtra("catStat", catStat);
		intentHours.putExtra("earned", earned);
		intentHours.putExtra("used", used);
		intentHours.putExtra("total", total);
		
		// days
		intentDays = new Intent().setClass(this, StatsIndividualDays.class);
		intentDays.putExtra("catStat", catStat);
		intentDays.putExtra("earned", earnedDays);
		intentDays.putExtra("used", usedDays);
		intentDays.putExtra("total", totalDays);
		
		// Tab for hours
		setupTab(intentHours, getResources().getString(R.string.times_in_hours));
		// Set after the first tab is added and before the second.
		mTabHost.getTabWidget().setDividerDrawable(
				android.R.drawable.divider_horizontal_dark);

		// Tab for days
		setupTab(intentDays, getResources().getString(R.string.times_in_days));
	}

	/**
	 * The tag string is both the tab's id and the text of its custom indicator.
	 */
	private void setupTab(Intent intent, String tag) {
		View tabview = createTabView(mTabHost.getContext(), tag);
		TabHost.TabSpec setContent = mTabHost.newTabSpec(tag)
				.setIndicator(tabview).setContent(intent);
		mTabHost.addTab(setContent);
	}

	/**
	 * Inflates tabs_bg and puts the text in its tabsText view.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context)
				.inflate(R.layout.tabs_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}
    
    // splits strString into the parts separated by strDelimiter
    public static String[] split (String strString, String strDelimiter) {
	    int iOccurrences = 0;
	    int iIndexOfInnerString = 0;
	    int iIndexOfDelimiter = 0;
	    int iCounter = 0;
	        
	    if (strString == null) {
	        throw new IllegalArgumentException("Input string cannot be null.");
	    }
	    if (strDelimiter.length() <= 0 || strDelimiter == null) {
	        throw new IllegalArgumentException("Delimeter cannot be null or empty.");
	    }
	        
	    // With the leading delimiter dropped and a trailing one added, each piece ends at a
	    // delimiter; 'x-y' gives x and y.
	    if (strString.startsWith(strDelimiter)) {
	        strString = strString.substring(strDelimiter.length());
	    }
	        
	    if (!strString.endsWith(strDelimiter)) {
	        strString += strDelimiter;
	    }

	    while ((iIndexOfDelimiter= strString.indexOf(strDelimiter,iIndexOfInnerString )) != -1) {
	        iOccurrences += 1;  
	        iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
	    }
	        
	    String[] strArray = new String[iOccurrences];
	    iIndexOfInnerString = 0;
	    iIndexOfDelimiter = 0;
	                                
	    while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
	        strArray[iCounter] = strString.substring(iIndexOfInnerString, iIndexOfDelimiter);                          
	        iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
	        iCounter += 1;
	    }

	    return strArray;
	}
    
    /**
     * Reports a screen view under this class's simple name each time the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        // Get tracker.
        Tracker tracker = ((AnalyticsApplication) this.getApplication()).getDefaultTracker();

        // Set screen name.
        tracker.setScreenName(this.getClass().getSimpleName());

        // Send a screen view.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
