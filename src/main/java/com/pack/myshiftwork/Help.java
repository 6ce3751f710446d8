/*
 * Shows a help menu of four entries and opens the content for the one tapped: an online tutorial
 * page, an online support page, an in-app slide show of introduction pages, or the image tutorial
 * activity. The menu rows are built in onCreate from string resources and shown through
 * StandardAdapter. The click listener maps each row position to its action, so row order and the
 * index checks have to change together. Each time the screen resumes, it reports a screen view to
 * the analytics tracker.
 */
package com.pack.myshiftwork;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

public class Help extends Activity {
    List<StandardObject> objectList;
    StandardAdapter adapter;
    ListView listView;
    /**
     * Slides for the introduction entry, rebuilt on each tap of that row.
     */
    ArrayList<SliderObject> sliderObjects;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar; window features have to be requested before setContentView, which
        // is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help);
        objectList = new ArrayList<>();

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Rows are added in positions 0 to 3, and onItemClick relies on this order; for example,
        // position 2 is the introduction row.
        objectList.add(new StandardObject(getResources().getString(R.string.video_tutorials), getResources().getString(R.string.video_tutorials_desc)));
        objectList.add(new StandardObject(getResources().getString(R.string.FAQ), getResources().getString(R.string.FAQ_desc)));
        objectList.add(new StandardObject(getResources().getString(R.string.introduction), getResources().getString(R.string.introduction_desc)));
        objectList.add(new StandardObject(getResources().getString(R.string.image_tutorials), getResources().getString(R.string.image_tutorials_desc)));

        adapter = new StandardAdapter(this, android.R.layout.activity_list_item, objectList);
        listView = ((ListView) findViewById(R.id.listView));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows 0 and 1 hand a web address to whichever app handles ACTION_VIEW, so the
                // user leaves this app.
                if (i == 0) {
                    Uri uri = Uri.parse("http://www.rota.example/tutorial");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } else if (i == 1) {
                    Uri uri = Uri.parse("http://rota.example/support");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));

                } else if (i == 2) {
                    // Six slides, each with a title, text, image and white background, added in
                    // this order.
                    sliderObjects = new ArrayList<>();
                    sliderObjects.add(new SliderObject(getResources().getString(R.string.introduction),
                            getResources().getString(R.string.introduction_tut_1), R.drawable.introduction1______, Color.parseColor("#ffffff")));
                    sliderObjects.add(new SliderObject(getResources().getString(R.string.shifts),
                            getResources().getString(R.string.introduction_tut_2), R.drawable.introduction2, Color.parseColor("#ffffff")));
                    sliderObjects.add(new SliderObject(getResources().getString(R.string.patterns),
                            getResources().getString(R.string.introduction_tut_3), R.drawable.introduction3, Color.parseColor("#ffffff")));
                    sliderObjects.add(new SliderObject(getResources().getString(R.string.rotation),
                            getResources().getString(R.string.introduction_tut_4), R.drawable.introduction4, Color.parseColor("#ffffff")));
                    sliderObjects.add(new SliderObject(getResources().getString(R.string.backup_and_restore),
                            getResources().getString(R.string.introduction_tut_5), R.drawable.introduction5, Color.parseColor("#ffffff")));
                    sliderObjects.add(new SliderObject(getResources().getString(R.string.synchronization),
                            getResources().getString(R.string.introduction_tut_6), R.drawable.introduction6, Color.parseColor("#ffffff")));
                    // The ArrayList goes in as a Serializable extra under the key sliderObjects,
                    // the name the receiving activity has to look it up by.
                    startActivity(new Intent(Help.this, SliderActivity.class).putExtra("sliderObjects", sliderObjects));
                } else if (i == 3)
                    startActivity(new Intent(Help.this, HelpnTutorial.class));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // GoogleTracker...
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // The cast requires the app's Application class to be AnalyticsApplication. The screen
        // name sent is the simple class name, Help, and a hit goes out on every resume, not only
        // the first.
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
