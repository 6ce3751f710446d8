/*
 * Hosts two tabs for one shift category: one showing hours and one showing the same figures in
 * days. It sums the gain of every shift in the category and pattern in use whose date is not after
 * now. It passes that sum to both tabs as the "used" and "total" extras, divided by 24 for the
 * days tab. Each tab is a separate activity started from an intent inside the tab host.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StatsEarnLoseToday extends ActivityGroup {
	private TabHost mTabHost;
	private List<ShiftDate> listShiftDate;
	private List<String> listShiftTypeCat;
	private ShiftTypeBDD shifttypeBdd;
	private ShiftDateBDD shiftdateBdd;
	private Double used, total, usedDays, totalDays;
	String currentdate = new SimpleDateFormat("yyyy-MM-dd")
			.format(new Date(System.currentTimeMillis()));
	Intent intentDays, intentHours;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.statsearnlosetoday);

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		Intent i = getIntent();
		int catStat = i.getIntExtra("catStat", 1);
		// A tab host whose tabs are intents needs this group's local activity manager before any
		// tab is added.
		mTabHost.setup(this.getLocalActivityManager());

		used = 0.0;
		shifttypeBdd = new ShiftTypeBDD(this);
		shiftdateBdd = new ShiftDateBDD(this);
		shiftdateBdd.open();
		// Fetches every shift of the category for the pattern currently in use.
		listShiftDate = shiftdateBdd.getAllShiftWithCat(catStat, MyShiftWork.patternInUse);
		shiftdateBdd.close();
		Calendar cl = Calendar.getInstance();
		if (!listShiftDate.isEmpty()) {
			for (ShiftDate sdate : listShiftDate) {
				String[] arrDate = split(
						sdate.getDate(), "-");
				// Only the date is set, so the time of day stays at the moment cl was created,
				// just before milis2. A shift dated today therefore counts as used.
				cl.set(Integer.valueOf(arrDate[0]),
						Integer.valueOf(arrDate[1]) - 1,
						Integer.valueOf(arrDate[2]));
				long milis1 = cl.getTimeInMillis();
				long milis2 = System.currentTimeMillis();
				if (milis1 <= milis2) {
					used = used + sdate.getGain();
				}
			}
		}
		// Converts hours to days at 24 per day, so 36 hours becomes 1.5.
		usedDays = used / 24;
		// Nothing is added to the used sum here, so each tab receives equal used and total values.
		total = used;
		totalDays = usedDays;
		intentHours = new Intent().setClass(this,
				StatsEarnLoseTodayHours.class);
		intentHours.putExtra("catStat", catStat);
		intentHours.putExtra("used", used);
		intentHours.putExtra("total", total);
		intentDays = new Intent().setClass(this, StatsEarnLoseTodayDays.class);
		intentDays.putExtra("catStat", catStat);
		intentDays.putExtra("used", usedDays);
		intentDays.putExtra("total", totalDays);
		// The hours tab is added first, so it is the one shown when the screen opens.
		setupTab(
				intentHours,
				getResources().getString(
						R.string.times_in_hours));
		mTabHost.getTabWidget().setDividerDrawable(
				android.R.drawable.divider_horizontal_dark);
		setupTab(
				intentDays,
				getResources().getString(
						R.string.times_in_days));

	}

	private void setupTab(final Intent intent, final String tag) {
		View tabview = createTabView(mTabHost.getContext(), tag);
		TabHost.TabSpec setContent = mTabHost.newTabSpec(tag)
				.setIndicator(tabview).setContent(intent);
		mTabHost.addTab(setContent);
	}

	/**
	 * Inflates the custom tab indicator layout and puts the tab title in its text view.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg,
				null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}

	/**
	 * Splits on a literal delimiter, keeping empty pieces. One leading delimiter is dropped, and a
	 * trailing one is added so the last piece is captured.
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

		while ((iIndexOfDelimiter = strString.indexOf(strDelimiter,
				iIndexOfInnerString)) != -1) {
			iOccurrences += 1;
			iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
		}

		strArray = new String[iOccurrences];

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
	/**
	 * Each time the screen resumes, a screen-view hit named after this class is sent to the
	 * application's analytics tracker.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName(getClass().getSimpleName());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}

}
