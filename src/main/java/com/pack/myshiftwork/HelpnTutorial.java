/*
 * Shows a help screen listing five topics and, when one is tapped, builds the matching set of
 * tutorial slides and opens SliderActivity with them. onCreate fills objectList with title and
 * description pairs from string resources and hands it to StandardAdapter for the ListView. It
 * also wires a click listener whose row index selects which slide list to build. Each slide pairs
 * a heading, a body text, a drawable and a white background color, and the whole list travels in
 * the Intent under the key "sliderObjects". onResume reports a screen view to the analytics
 * tracker each time the screen comes to the front.
 */
package com.pack.myshiftwork;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.Entities.StandardObject;
import com.pack.myshiftwork.adapters.StandardAdapter;
import com.pack.myshiftwork.slider.SliderActivity;
import com.pack.myshiftwork.slider.SliderObject;

import java.util.ArrayList;
import java.util.List;

public class HelpnTutorial extends Activity {

	ListView listView;
	StandardAdapter adapter;
	/**
	 * Row data for the list; the order of the adds in onCreate fixes which index each topic gets,
	 * and the click handler relies on that order.
	 */
	List<StandardObject> objectList = new ArrayList<StandardObject>();
	/**
	 * Rebuilt from scratch on every tap, so slides from a previously opened topic never carry over
	 * into the next one.
	 */
	ArrayList<SliderObject> sliderObjects;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the framework rejects window feature requests
		// once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		
		// The back button only closes this activity, returning to whatever screen started it.
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		
		// Index 0 of five; positions 0 to 4 in the click handler below map to calendar, shift,
		// pattern, rotation and holiday help in this same order, so inserting or reordering an
		// entry here means reordering the branches too.
		objectList.add(new StandardObject(getResources().getString(R.string.calendar_help), getResources().getString(R.string.calendar_help_desc)));
		objectList.add(new StandardObject(getResources().getString(R.string.shift_manager), getResources().getString(R.string.shift_manager_desc)));
		objectList.add(new StandardObject(getResources().getString(R.string.pattern_manager), getResources().getString(R.string.pattern_manager_desc)));
		objectList.add(new StandardObject(getResources().getString(R.string.rotation_manager), getResources().getString(R.string.rotation_manager_desc)));
		objectList.add(new StandardObject(getResources().getString(R.string.holiday_manager), getResources().getString(R.string.holiday_manager_desc)));
		
		// The platform layout id is passed through to StandardAdapter together with objectList;
		// the adapter turns each StandardObject into a row.
		adapter = new StandardAdapter(this, android.R.layout.activity_list_item, objectList);
		
		listView = (ListView)findViewById(R.id.listView);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Position is the tapped row's index in objectList; a position with no branch
				// would do nothing, but the list holds exactly five entries, matching the five
				// branches.
				if(position==0) {
					sliderObjects = new ArrayList<SliderObject>();
					// Calendar tutorial: six slides, each a title, a body text, a screenshot
					// drawable and a white (#ffffff) background; the list order is the order
					// handed to SliderActivity.
					sliderObjects.add(new SliderObject(getResources().getString(R.string.calendar_help), getResources().getString(R.string.calendar_help_tut_1), 
							R.drawable.calender_help1, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.apply_shift), getResources().getString(R.string.calendar_help_tut_2), 
							R.drawable.calender_help2, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.set_as_pay_day), getResources().getString(R.string.calendar_help_tut_3), 
							R.drawable.calender_help3, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.add_notes), getResources().getString(R.string.calendar_help_tut_4), 
							R.drawable.calender_help4, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.add_an_event), getResources().getString(R.string.calendar_help_tut_5), 
							R.drawable.calender_help5, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.switch_pattern), getResources().getString(R.string.calendar_help_tut_6), 
							R.drawable.calender_help6, Color.parseColor("#ffffff")));
					
					// An ArrayList resolves to the Serializable overload of putExtra, so the list
					// is serialized into the Intent; the receiving activity has to read it back
					// under the same "sliderObjects" key.
					startActivity(new Intent(HelpnTutorial.this, SliderActivity.class).putExtra("sliderObjects", sliderObjects));
				}
				else if(position==1) {
					sliderObjects = new ArrayList<SliderObject>();
					// Shift tutorial: five slides; the first three share the shift_creation title
					// and differ only in text and screenshot.
					sliderObjects.add(new SliderObject(getResources().getString(R.string.shift_creation), getResources().getString(R.string.shift_creation_tut_1), 
							R.drawable.create_shift1, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.shift_creation), getResources().getString(R.string.shift_creation_tut_2), 
							R.drawable.create_shift2, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.shift_creation), getResources().getString(R.string.shift_creation_tut_3), 
							R.drawable.create_shift3, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.shift_options), getResources().getString(R.string.shift_creation_tut_4), 
							R.drawable.create_shift4, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.apply_shift), getResources().getString(R.string.shift_creation_tut_5), 
							R.drawable.create_shift5, Color.parseColor("#ffffff")));
					
					startActivity(new Intent(HelpnTutorial.this, SliderActivity.class).putExtra("sliderObjects", sliderObjects));
				}
				else if(position==2) {
					sliderObjects = new ArrayList<SliderObject>();
					// Pattern tutorial: five slides, the last one covering copying patterns.
					sliderObjects.add(new SliderObject(getResources().getString(R.string.pattern_creation), getResources().getString(R.string.pattern_creation_tut_1), 
							R.drawable.create_pattern1, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.pattern_creation), getResources().getString(R.string.pattern_creation_tut_2), 
							R.drawable.create_pattern2, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.pattern_creation), getResources().getString(R.string.pattern_creation_tut_3), 
							R.drawable.create_pattern3, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.pattern_options), getResources().getString(R.string.pattern_creation_tut_4), 
							R.drawable.create_pattern4, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.copying_patterns), getResources().getString(R.string.pattern_creation_tut_5), 
							R.drawable.create_pattern7, Color.parseColor("#ffffff")));
					
					startActivity(new Intent(HelpnTutorial.this, SliderActivity.class).putExtra("sliderObjects", sliderObjects));
				}
				else if(position==3) {
					sliderObjects = new ArrayList<SliderObject>();
					// Rotation tutorial is the longest at seven slides; the last two share the
					// apply_a_rotation title.
					sliderObjects.add(new SliderObject(getResources().getString(R.string.rotation_creation), getResources().getString(R.string.rotation_creation_tut_1), 
							R.drawable.create_rotation1, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.rotation_creation), getResources().getString(R.string.rotation_creation_tut_2), 
							R.drawable.create_rotation2, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.rotation_creation), getResources().getString(R.string.rotation_creation_tut_3), 
							R.drawable.create_rotation3, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.setting_rotation_days), getResources().getString(R.string.rotation_creation_tut_4), 
							R.drawable.create_rotation4, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.rotation_options), getResources().getString(R.string.rotation_creation_tut_5), 
							R.drawable.create_rotation7, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.apply_a_rotation), getResources().getString(R.string.rotation_creation_tut_6), 
							R.drawable.create_rotation8, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.apply_a_rotation), getResources().getString(R.string.rotation_creation_tut_7), 
							R.drawable.create_rotation9, Color.parseColor("#ffffff")));
					
					startActivity(new Intent(HelpnTutorial.this, SliderActivity.class).putExtra("sliderObjects", sliderObjects));
				}
				else if(position==4) {
					sliderObjects = new ArrayList<SliderObject>();
					// Holiday tutorial: four slides, the second titled for importing holidays.
					sliderObjects.add(new SliderObject(getResources().getString(R.string.holiday_creation), getResources().getString(R.string.holiday_creation_tut_1), 
							R.drawable.manage_holidays1, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.holiday_creation_import), getResources().getString(R.string.holiday_creation_tut_2), 
							R.drawable.manage_holidays2, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.holiday_creation), getResources().getString(R.string.holiday_creation_tut_3), 
							R.drawable.manage_holidays3, Color.parseColor("#ffffff")));
					sliderObjects.add(new SliderObject(getResources().getString(R.string.holiday_creation), getResources().getString(R.string.holiday_creation_tut_4), 
							R.drawable.manage_holidays4, Color.parseColor("#ffffff")));
					
					startActivity(new Intent(HelpnTutorial.this, SliderActivity.class).putExtra("sliderObjects", sliderObjects));
				}
				
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		//Send screen tracking
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		// The cast requires the app's Application object to be an AnalyticsApplication; any other
		// application class makes it throw ClassCastException.
		Tracker mTracker = application.getDefaultTracker();
		// getSimpleName yields "HelpnTutorial", so reports are grouped under the class name and
		// renaming the class changes the reported screen name.
		mTracker.setScreenName(this.getClass().getSimpleName());
		// Sent in onResume rather than onCreate, so returning from a tutorial slider counts as
		// another view of this screen.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

}
