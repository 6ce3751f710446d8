/*
 * Builds a help screen that lists seven topic titles with short descriptions, and opens a
 * slide-by-slide tutorial for whichever topic the user taps. onCreate fills the pairs list from
 * string resources and hands it to a StandardTextAdapter on the ListView. A click listener then
 * maps the tapped row's position to a fixed set of SliderItem slides. It puts them in an ArrayList
 * and starts SliderActivity with that list as an extra. Rows and tutorials are linked only by
 * index, so the order of the pairs entries and the position branches must stay in step.
 */
package com.pack.myshiftwork.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pack.myshiftwork.R;
import com.pack.myshiftwork.Slider.SliderActivity;

import app.schedule.model.StringPair;

import java.util.ArrayList;
import java.util.List;

import slider.SliderItem;
import app.util2.AppUtils;

import app.ui.adapters.StandardTextAdapter;

/**
 * Activity that holds the topic list. Its state lives in instance fields that onCreate fills and
 * the click listener reads or replaces.
 */
public class HelpnTutorial extends BaseAppCompatActivity {

    /**
     * Adapter built over pairs in onCreate. It is kept as a field but not used again after it is
     * attached to listView.
     */
    StandardTextAdapter adapter;
    ListView listView;
    /**
     * Topic rows in display order. Index 0 to 6 here is the position the click listener receives,
     * so adding, removing or reordering an entry means changing the matching branch below.
     */
    List<StringPair> pairs = new ArrayList<>();
    /**
     * Slides for the tutorial being opened. Each click assigns a fresh ArrayList, so a list
     * already passed to an earlier Intent is never appended to by a later click.
     */
    ArrayList<SliderItem> sliderItems;


    /**
     * Sets up the window, the back button and the topic list, then registers the click handler.
     * Nothing is restored from savedInstanceState; the list is rebuilt from resources each time.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView: the platform throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help);


        // Closes this screen and returns to whichever activity started it.
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());

        // Each StringPair holds a title and its description text. The seven adds below give
        // exactly seven rows, so the listener only ever sees positions 0 to 6.
        pairs.add(new StringPair(getResources().getString(R.string.google_sync), getResources().getString(R.string.google_sync_detail)));

        pairs.add(new StringPair(getResources().getString(R.string.data_sync_help2), getResources().getString(R.string.data_sync_help1)));

        pairs.add(new StringPair(getResources().getString(R.string.calendar_help), getResources().getString(R.string.calendar_help_desc)));

        pairs.add(new StringPair(getResources().getString(R.string.shift_manager), getResources().getString(R.string.shift_manager_desc)));

        pairs.add(new StringPair(getResources().getString(R.string.pattern_manager), getResources().getString(R.string.pattern_manager_desc)));

        pairs.add(new StringPair(getResources().getString(R.string.rotation_manager), getResources().getString(R.string.rotation_manager_desc)));

        pairs.add(new StringPair(getResources().getString(R.string.holiday_manager), getResources().getString(R.string.holiday_manager_desc)));


        // The row layout is a platform one, android.R.layout.activity_list_item, not one from this
        // app's resources. How title and description are bound to it is up to StandardTextAdapter.
        adapter = new StandardTextAdapter(this, android.R.layout.activity_list_item, pairs);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // Anonymous listener. It refers to the activity as HelpnTutorial.this because a bare this
        // here would be the listener.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Chooses a tutorial by row position. Each branch does the same three steps: log an
            // analytics event, build a new slide list, start SliderActivity. A position outside 0
            // to 6 matches no branch and does nothing.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row 0 is the google_sync topic, the first pair added in onCreate.
                if (position == 0) {

                    // The same event string is passed for all three arguments of
                    // AppUtils.logFirebaseEvent. Each branch uses its own string, so events can be
                    // told apart by topic.
                    AppUtils.logFirebaseEvent(HelpnTutorial.this, "Helpntutorialgooglesync", "Helpntutorialgooglesync",
                            "Helpntutorialgooglesync");

                    sliderItems = new ArrayList<>();

                    // The first four slides share the google_sync_help_one_title heading and
                    // differ only in detail text and image. Color.parseColor("#ffffff") gives
                    // opaque white, 0xFFFFFFFF, the same value on every slide in this class.
                    sliderItems.add(new SliderItem(getResources().getString(R.string.google_sync_help_one_title), getResources().getString(R.string.google_sync_help_one_detail),
                            R.drawable.google_sync_one, Color.parseColor("#ffffff")));

                    sliderItems.add(new SliderItem(getResources().getString(R.string.google_sync_help_one_title), getResources().getString(R.string.google_sync_help_two_detail),
                            R.drawable.google_sync_two, Color.parseColor("#ffffff")));

                    sliderItems.add(new SliderItem(getResources().getString(R.string.google_sync_help_one_title), getResources().getString(R.string.google_sync_help_three_detail),
                            R.drawable.google_sync_three, Color.parseColor("#ffffff")));

                    sliderItems.add(new SliderItem(getResources().getString(R.string.google_sync_help_one_title), getResources().getString(R.string.google_sync_help_four_detail),
                            R.drawable.google_sync_four, Color.parseColor("#ffffff")));

                    // The last two slides switch to the google_delete_help_one_title heading.
                    // Their images are google_sync_five and then google_sync_seven.
                    sliderItems.add(new SliderItem(getResources().getString(R.string.google_delete_help_one_title), getResources().getString(R.string.google_delete_help_one_detail),
                            R.drawable.google_sync_five, Color.parseColor("#ffffff")));

                    sliderItems.add(new SliderItem(getResources().getString(R.string.google_delete_help_one_title), getResources().getString(R.string.google_delete_help_two_detail),
                            R.drawable.google_sync_seven, Color.parseColor("#ffffff")));


                    // ArrayList is Serializable, so this resolves to the Serializable overload of
                    // putExtra. The SliderItem objects inside must also serialize when the Intent
                    // is delivered. The key "sliderObjects" has to match the one SliderActivity
                    // reads.
                    HelpnTutorial.this.startActivity(new Intent(HelpnTutorial.this, SliderActivity.class).putExtra("sliderObjects", sliderItems));




                } else if (position == 1) {

                    // Row 1 matches the second pair, data_sync_help2 with data_sync_help1. It
                    // shows six slides.
                    AppUtils.logFirebaseEvent(HelpnTutorial.this, "Helpntutoriallivesync", "Helpntutoriallivesync",
                            "Helpntutoriallivesync");
                    sliderItems = new ArrayList<>();


                    // The first and fourth slides of this tutorial both use the
                    // how_to_use_subscription_one drawable, with different text.
                    sliderItems.add(new SliderItem(getResources().getString(R.string.start_data_sync_help1), getResources().getString(R.string.start_data_sync_help2),
                            R.drawable.how_to_use_subscription_one, Color.parseColor("#ffffff")));


                    // This slide's title comes from R.string.signin rather than from the
                    // start_data_sync strings used by the others.
                    sliderItems.add(new SliderItem(getResources().getString(R.string.signin), getResources().getString(R.string.start_data_sync_help3),
                            R.drawable.how_to_use_subscription_two, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.start_data_sync_help4), getResources().getString(R.string.start_data_sync_help5),
                            R.drawable.how_to_use_subscription_three, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.start_data_sync_help6), getResources().getString(R.string.start_data_sync_help7),
                            R.drawable.how_to_use_subscription_one, Color.parseColor("#ffffff")));


                    // A web address is joined to the translated detail text with a leading space.
                    // It is a literal here, not a string resource, so it is the same in every
                    // locale.
                    sliderItems.add(new SliderItem(getResources().getString(R.string.start_data_sync_help8), getResources().getString(R.string.start_data_sync_help9) + " https://web.rosterhelp.example/",
                            R.drawable.how_to_use_subscribe_five, Color.parseColor("#ffffff")));

                    sliderItems.add(new SliderItem(getResources().getString(R.string.start_data_sync_help10), getResources().getString(R.string.start_data_sync_help11),
                            R.drawable.how_to_use_subscribe_six, Color.parseColor("#ffffff")));

                    HelpnTutorial.this.startActivity(new Intent(HelpnTutorial.this, SliderActivity.class).putExtra("sliderObjects", sliderItems));


                } else if (position == 2) {

                    // Row 2 is the calendar_help topic. It shows six slides, calender_help1 to
                    // calender_help6, each with its own heading.
                    AppUtils.logFirebaseEvent(HelpnTutorial.this, "Helpntutorialbasic", "Helpntutorialbasic",
                            "Helpntutorialbasic");
                    sliderItems = new ArrayList<>();

                    // The first slide reuses R.string.calendar_help, the same title the list row
                    // shows.
                    sliderItems.add(new SliderItem(getResources().getString(R.string.calendar_help), getResources().getString(R.string.calendar_help_tut_1),
                            R.drawable.calender_help1, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.apply_shift), getResources().getString(R.string.calendar_help_tut_2),
                            R.drawable.calender_help2, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.set_as_pay_day), getResources().getString(R.string.calendar_help_tut_3),
                            R.drawable.calender_help3, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.add_notes), getResources().getString(R.string.calendar_help_tut_4),
                            R.drawable.calender_help4, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.add_an_event), getResources().getString(R.string.calendar_help_tut_5),
                            R.drawable.calender_help5, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.switch_pattern), getResources().getString(R.string.calendar_help_tut_6),
                            R.drawable.calender_help6, Color.parseColor("#ffffff")));


                    HelpnTutorial.this.startActivity(new Intent(HelpnTutorial.this, SliderActivity.class).putExtra("sliderObjects", sliderItems));


                } else if (position == 3) {

                    // Row 3 is shift_manager. It has five slides: three under shift_creation, then
                    // shift_options and apply_shift.
                    AppUtils.logFirebaseEvent(HelpnTutorial.this, "Helpntutorialshift", "Helpntutorialshift",
                            "Helpntutorialshift");
                    sliderItems = new ArrayList<>();

                    sliderItems.add(new SliderItem(getResources().getString(R.string.shift_creation), getResources().getString(R.string.shift_creation_tut_1),
                            R.drawable.create_shift1, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.shift_creation), getResources().getString(R.string.shift_creation_tut_2),
                            R.drawable.create_shift2, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.shift_creation), getResources().getString(R.string.shift_creation_tut_3),
                            R.drawable.create_shift3, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.shift_options), getResources().getString(R.string.shift_creation_tut_4),
                            R.drawable.create_shift4, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.apply_shift), getResources().getString(R.string.shift_creation_tut_5),
                            R.drawable.create_shift5, Color.parseColor("#ffffff")));

                    HelpnTutorial.this.startActivity(new Intent(HelpnTutorial.this, SliderActivity.class).putExtra("sliderObjects", sliderItems));


                } else if (position == 4) {

                    // Row 4 is pattern_manager. It has five slides; the fifth uses
                    // create_pattern7, not create_pattern5, as its image.
                    AppUtils.logFirebaseEvent(HelpnTutorial.this, "Helpntutorialpattern", "Helpntutorialpattern",
                            "Helpntutorialpattern");
                    sliderItems = new ArrayList<>();

                    sliderItems.add(new SliderItem(getResources().getString(R.string.pattern_creation), getResources().getString(R.string.pattern_creation_tut_1),
                            R.drawable.create_pattern1, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.pattern_creation), getResources().getString(R.string.pattern_creation_tut_2),
                            R.drawable.create_pattern2, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.pattern_creation), getResources().getString(R.string.pattern_creation_tut_3),
                            R.drawable.create_pattern3, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.pattern_options), getResources().getString(R.string.pattern_creation_tut_4),
                            R.drawable.create_pattern4, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.copying_patterns), getResources().getString(R.string.pattern_creation_tut_5),
                            R.drawable.create_pattern7, Color.parseColor("#ffffff")));

                    HelpnTutorial.this.startActivity(new Intent(HelpnTutorial.this, SliderActivity.class).putExtra("sliderObjects", sliderItems));


                } else if (position == 5) {

                    // Row 5 is rotation_manager, the longest tutorial at seven slides. Images skip
                    // from create_rotation4 to create_rotation7, then run through create_rotation8
                    // and create_rotation9.
                    AppUtils.logFirebaseEvent(HelpnTutorial.this, "Helpntutorialrotation", "Helpntutorialrotation",
                            "Helpntutorialrotation");
                    sliderItems = new ArrayList<>();

                    sliderItems.add(new SliderItem(getResources().getString(R.string.rotation_creation), getResources().getString(R.string.rotation_creation_tut_1),
                            R.drawable.create_rotation1, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.rotation_creation), getResources().getString(R.string.rotation_creation_tut_2),
                            R.drawable.create_rotation2, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.rotation_creation), getResources().getString(R.string.rotation_creation_tut_3),
                            R.drawable.create_rotation3, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.setting_rotation_days), getResources().getString(R.string.rotation_creation_tut_4),
                            R.drawable.create_rotation4, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.rotation_options), getResources().getString(R.string.rotation_creation_tut_5),
                            R.drawable.create_rotation7, Color.parseColor("#ffffff")));


                    // The last two slides share the apply_a_rotation heading and differ only in
                    // tutorial text and image.
                    sliderItems.add(new SliderItem(getResources().getString(R.string.apply_a_rotation), getResources().getString(R.string.rotation_creation_tut_6),
                            R.drawable.create_rotation8, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.apply_a_rotation), getResources().getString(R.string.rotation_creation_tut_7),
                            R.drawable.create_rotation9, Color.parseColor("#ffffff")));

                    HelpnTutorial.this.startActivity(new Intent(HelpnTutorial.this, SliderActivity.class).putExtra("sliderObjects", sliderItems));


                } else if (position == 6) {

                    // Row 6 is holiday_manager, the last pair added. It shows four slides.
                    AppUtils.logFirebaseEvent(HelpnTutorial.this, "Helpntutorialholiday", "Helpntutorialholiday",
                            "Helpntutorialholiday");
                    sliderItems = new ArrayList<>();

                    sliderItems.add(new SliderItem(getResources().getString(R.string.holiday_creation), getResources().getString(R.string.holiday_creation_tut_1),
                            R.drawable.manage_holidays1, Color.parseColor("#ffffff")));


                    // Only the second slide uses the holiday_creation_import heading. The other
                    // three use holiday_creation.
                    sliderItems.add(new SliderItem(getResources().getString(R.string.holiday_creation_import), getResources().getString(R.string.holiday_creation_tut_2),
                            R.drawable.manage_holidays2, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.holiday_creation), getResources().getString(R.string.holiday_creation_tut_3),
                            R.drawable.manage_holidays3, Color.parseColor("#ffffff")));


                    sliderItems.add(new SliderItem(getResources().getString(R.string.holiday_creation), getResources().getString(R.string.holiday_creation_tut_4),
                            R.drawable.manage_holidays4, Color.parseColor("#ffffff")));


                    // Like every other branch, this starts SliderActivity without finishing this
                    // screen, so closing the tutorial comes back to the topic list.
                    HelpnTutorial.this.startActivity(new Intent(HelpnTutorial.this, SliderActivity.class).putExtra("sliderObjects", sliderItems));

                }


            }

        });


    }

    /**
     * Adds nothing beyond the superclass call. The list is built only in onCreate, so returning
     * from a tutorial shows the same rows without reloading them.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }


}
