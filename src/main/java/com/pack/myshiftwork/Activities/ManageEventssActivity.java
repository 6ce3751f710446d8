/*
 * Shows every category from PreferencesActivity.categoryDao in a list and reloads it each time the
 * screen resumes, so entries added or changed on other screens appear on return. The create button
 * opens CreateCategory, and tapping a row opens EditCategory with that row's id. The context, list
 * view and loaded list are static so that catManager can be called without an instance, but only
 * after onCreate has filled them.
 */
package com.pack.myshiftwork.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.util2.AppUtils;
import com.pack.myshiftwork.EventsAdapter;
import com.pack.myshiftwork.R;

import database.HolidayDao;

import java.util.List;

public class ManageEventssActivity extends BaseAppCompatActivity {
    private static Preference ManageHolidaysPrefScreen;
    static Context mContext;
    static HolidayDao holidayBdd;
    static ListView listview;
    public static List<String> categoryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_manage_events);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listview = (ListView) findViewById(R.id.listview);

        findViewById(R.id.create_event).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, CreateCategory.class);
                startActivity(i);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate is what picks up categories created or edited in
        // CreateCategory or EditCategory once the user comes back.
        catManager();
    }

    /**
     * Needs onCreate to have set mContext and listview, and PreferencesActivity.categoryDao to exist.
     * Reloads all categories and rebinds both the adapter and the click listener.
     */
    public static void catManager() {
        PreferencesActivity.categoryDao.open();
        categoryList = PreferencesActivity.categoryDao.getAllCategories();
        // The DAO is closed straight after the read because getAllCategories hands back the whole
        // list, and nothing else here needs the connection.
        PreferencesActivity.categoryDao.close();
        // création de l'adapter
        final EventsAdapter arrayAdapter = new EventsAdapter(mContext,
                android.R.id.text1, categoryList);
        listview.setAdapter(arrayAdapter);

        // The listener reads the static categoryList when a row is tapped, so it always indexes
        // the list from the latest reload, matching the adapter set just above.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, EditCategory.class);
                // Element 0 of the entry split on ';' goes to EditCategory as the String extra
                // "idCat".
                intent.putExtra("idCat", AppUtils.splitString(categoryList.get(i), ";")[0]);
                mContext.startActivity(intent);
            }
        });
    }
}
