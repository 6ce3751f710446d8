/*
 * Shows four localized titles in a plain list. The tapped position indexes DATA_TYPES, so titles
 * and DATA_TYPES must stay the same length and order: the third row, for example, sends "paydays".
 */
package com.pack.myshiftwork.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pack.myshiftwork.R;

/**
 * Lets the user choose what to delete by date range, then opens DeleteData with that choice as
 * its "data" extra ("shiftdate", "notes", "paydays" or "holidays").
 */
public class ListForSelectionDeleteData extends BaseAppCompatActivity {
    /**
     * The order must match the titles built in onCreate, position by position.
     */
    static final String[] DATA_TYPES = {"shiftdate", "notes", "paydays", "holidays"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_for_selection_delete_data);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Titles come from string resources, so they follow the app's language while the extras
        // stay fixed.
        String[] titles = {getString(R.string.delete_shift_date), getString(R.string.delete_notes),
                getString(R.string.delete_paydays), getString(R.string.delete_holidays)};
        ListView listView = findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(ListForSelectionDeleteData.this, DeleteData.class);
                intent.putExtra("data", DATA_TYPES[position]);
                // This screen does not finish, so backing out of DeleteData returns here for
                // another choice.
                startActivity(intent);
            }
        });
    }
}
