/*
 * Builds one Option per row of LANGUAGES, in the same order, and marks as enabled the row whose
 * code equals the stored one. Tapping a row logs the change, stores its code under the "language"
 * key of the "LanguagePrefs" preferences, and starts SplashScreen in a fresh task.
 */
package com.pack.myshiftwork.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.ui.adapters.LanguageAdapter;
import app.util2.AppUtils;
import app.util2.LanguagePrefs;
import com.pack.myshiftwork.R;

import java.util.ArrayList;
import java.util.List;

import model.Option;

/**
 * Lists the languages that the settings screen names and stores the chosen code where
 * LanguagePrefs reads it, then restarts the app so that every screen follows it.
 */
public class LanguageActivity extends BaseAppCompatActivity {
    // codes and names as PreferencesActivity shows them
    static final String[][] LANGUAGES = {
            {"en", "English"}, {"nl-rNL", "Dutch"}, {"ru-rRU", "Russian"}, {"zh-rHK", "Chinese Hongkong"},
            {"zh-rSG", "Chinese Singapore"}, {"zh-rTW", "Chinese Traditional"}, {"da", "Danish"},
            {"de", "Germany"}, {"es", "Spanish"}, {"fr", "French"}, {"it", "Italian"}, {"iw", "Hebrew"},
            {"ja", "Japan"}, {"no", "Norwegian"}, {"pt", "Portuguese"}, {"zh", "China Simplified"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // getLanguageCode defaults to "en", so English is marked on first start. A stored code
        // that is not in LANGUAGES leaves every row unmarked.
        String current = LanguagePrefs.getLanguageCode(this);
        final List<Option> options = new ArrayList<>();
        for (String[] language : LANGUAGES) {
            Option option = new Option();
            // The value holds the code that gets stored, and the key holds the name shown; the
            // count carries a drawable resource id.
            option.setValue(language[0]);
            option.setKey(language[1]);
            option.setCount(R.drawable.circle_gray);
            option.setEnabled(language[0].equals(current));
            options.add(option);
        }
        ListView listView = findViewById(R.id.listview);
        listView.setAdapter(new LanguageAdapter(this, options));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Options has the same order as LANGUAGES, so position picks the matching code.
                String code = options.get(position).getValue();
                AppUtils.logFirebaseEvent(LanguageActivity.this, "LanguageChanged", code, code);
                // apply() updates the in-memory preferences at once, so SplashScreen reads the new
                // code through LanguagePrefs even before the disk write ends.
                getSharedPreferences("LanguagePrefs", MODE_PRIVATE).edit().putString("language", code).apply();
                Intent intent = new Intent(LanguageActivity.this, SplashScreen.class);
                // CLEAR_TASK removes every activity in the task, so no screen built with the old
                // locale survives; each one is created again from SplashScreen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
