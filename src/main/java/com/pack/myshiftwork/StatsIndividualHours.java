/*
 * Shows the earned, used and total values from the launching Intent, each plus a starting amount
 * in hours typed by the user. The start amount sits in a public static seeded from
 * StatsIndividualDays.start times 24, so this screen and the days screen share one balance;
 * onResume logs a screen view to analytics.
 */
package com.pack.myshiftwork;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StatsIndividualHours extends Activity {
	/**
	 * Locale.US symbols give a dot decimal separator, so 7.5 prints as 7.50.
	 */
	private DecimalFormat df=new DecimalFormat("0.00",new DecimalFormatSymbols(Locale.US));
	private EditText editEarned;
	private EditText editUsed;
	private EditText editTotal;
	private Double earned;
	private Double used;
	private Double total;
	
	private EditText startWith;
	
	public static Double start;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statsindividualhours);
		
		Intent intent = getIntent();
		// The watcher reads the Intent again rather than these fields, since it overwrites these
		// fields with the sums.
		earned = intent.getDoubleExtra("earned", 0);
		used = intent.getDoubleExtra("used", 0);
		total = intent.getDoubleExtra("total", 0);
		
		start = StatsIndividualDays.start; // continue using same value
		
		startWith=(EditText)findViewById(R.id.editStart);
		
		startWith.addTextChangedListener(new TextWatcher() {

	        // Empty text, or text that does not parse as a double, counts as 0.0.
	        public void afterTextChanged(Editable s) {
	        	if (!s.toString().equals("")) { 
	        		try {
	        			start = Double.valueOf(s.toString());
	        		} catch (NumberFormatException e) {
	        			start = 0.0;
	        		}
	        	} else {
	        		start = 0.0;
	        	}
	        	// Each sum starts from the Intent value, so repeated edits replace the offset
	        	// instead of adding to it.
	        	earned = getIntent().getDoubleExtra("earned", 0) + start;
	        	used = getIntent().getDoubleExtra("used", 0) + start;
	        	total = getIntent().getDoubleExtra("total", 0) + start;
	        	editEarned.setText(df.format(earned));
	    		editUsed.setText(df.format(used));
	    		editTotal.setText(df.format(total));
	        }
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        }

	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        }
	    });
		
		// Looked up after the watcher is attached but before the start field is filled below, the
		// first point where the watcher can fire.
		editEarned=(EditText)findViewById(R.id.editEarned);
		editUsed=(EditText)findViewById(R.id.editUsed);
		editTotal=(EditText)findViewById(R.id.editTotal);
		
		editEarned.setText(df.format(earned));
		editUsed.setText(df.format(used));
		editTotal.setText(df.format(total));
		if (start != null){
			// Setting the text fires the watcher, so 2 days shows as 48.0 and each field is raised
			// by 48.
			Double startHours = start*24;
			startWith.setText(startHours.toString());
		} else {
			start = 0.0;
		}
	}
	
    @Override
    public void onBackPressed() {
    	start = start;
        finish();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker(); 
		mTracker.setScreenName(this.getClass().getSimpleName());	
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
