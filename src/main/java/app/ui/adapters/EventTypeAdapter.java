/*
 * Lists event categories stored as strings whose fields are joined by ";", shows them as rows with
 * alternating background colors, and narrows the list by name. allItems is a copy made at
 * construction. filterItems clears items, the very list the ArrayAdapter shows, refills it from
 * allItems, refreshes the rows and stores the list in ManageEventssActivity.categoryList. getView
 * shows a built-in label when the first field is a known type id, otherwise the second field,
 * turning "~semicolon~" back into ";".
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.util2.AppUtils;
import com.pack.myshiftwork.Activities.ManageEventssActivity;
import com.pack.myshiftwork.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EventTypeAdapter extends ArrayAdapter<String> {
    List<String> items;
    Context context;
    TextView textView;
    String typeName;
    List<String> allItems;
    CharSequence filterText;
    boolean coloredRows;
    String[] parts;

    /**
     * items is the caller's list and also the list the ArrayAdapter shows, so filterItems changes
     * the list the caller holds. allItems is a separate copy and is the source for every filter.
     */
    public EventTypeAdapter(Context context, int resource, List<String> items, boolean coloredRows) {
        super(context, resource, items);
        this.items = items;
        this.allItems = new ArrayList<>();

        for (int i = 0; i < this.items.size(); i++) {
            allItems.add(this.items.get(i));
        }

        this.coloredRows = coloredRows;
        this.context = context;
    }

    /**
     * Maps ids 1 to 14 to localized names of built-in types. Any other id returns an empty string,
     * which getView treats as a custom type, showing the stored name instead.
     */
    public String getTypeLabel(int typeId) {
        switch (typeId) {
            case 1:
                return context.getResources().getString(R.string._default);
            case 2:
                return context.getResources().getString(R.string.flsa);
            case 3:
                return context.getResources().getString(R.string.holiday_time);
            case 4:
                return context.getResources().getString(R.string.kelly_day);
            case 5:
                return context.getResources().getString(R.string.overtime);
            case 6:
                return context.getResources().getString(R.string.sick_leave);
            case 7:
                return context.getResources().getString(R.string.personal_leave);
            case 8:
                return context.getResources().getString(R.string.long_service_leave);
            case 9:
                return context.getResources().getString(R.string.trade_working_them);
            case 10:
                return context.getResources().getString(R.string.trade_workin_me);
            case 11:
                return context.getResources().getString(R.string.vacation);
            case 12:
                return context.getResources().getString(R.string.training);
            case 13:
                return context.getResources().getString(R.string.debit);
            case 14:
                return context.getResources().getString(R.string.comp_time);
        }
        return "";
    }

    /**
     * searchStr must not be null. The query is lowercased with the default locale, and each
     * entry's second field is lowercased the same way before the contains test.
     */
    public void filterItems(String searchStr) {
        filterText = searchStr.toLowerCase(Locale.getDefault());
        System.out.println("Char text " + filterText);
        System.out.println("Char text before " + items.size());
        System.out.println("Char text before " + allItems.size());
        // Clearing first and refilling from allItems lets a shorter query bring back entries that
        // a longer one dropped.
        items.clear();
        System.out.println("Char text after " + items.size());
        System.out.println("Char text after " + allItems.size());

        if (filterText.length() == 0) {
            System.out.print("fi size if null string " + allItems.size());
            items.addAll(allItems);
        } else {
            System.out.print("fi size if string " + allItems.size());
            System.out.println("Char text " + filterText + " else");

            for (int i = 0; i < allItems.size(); i++) {
                System.out.println("Char text " + filterText + " else loping ");
                String[] parts = AppUtils.splitString(allItems.get(i), ";");

                // The match uses the stored second field, not the localized label that getView may
                // show for built-in ids. Each entry must split into at least four fields, and a
                // match is added back rebuilt from its first four fields. For example,
                // "5;Overtime;a;b" matches the query "time".
                if (parts[1].toLowerCase(Locale.getDefault()).contains(filterText)) {
                    System.out.println("Char text " + filterText + " else done ");
                    items.add(parts[0] + ";" + parts[1] + ";" + parts[2] + ";" + parts[3]);
                }
            }
        }

        // ManageEventssActivity.categoryList is pointed at the filtered list so that code indexes
        // the same entries as the rows.
        notifyDataSetChanged();
        ManageEventssActivity.categoryList = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);

        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.single_row_text, parent, false);

        int bgColor;

        // Rows alternate by position, and even positions take the first color of the pair.
        // coloredRows picks the dark pair from resources; otherwise rows are light grey and white.
        if (coloredRows) {
            if (position % 2 == 0)
                bgColor = context.getResources().getColor(R.color.prefer_google_dark_color);
            else
                bgColor = context.getResources().getColor(R.color.prefer_google_dark_header_color);
        } else {
            if (position % 2 == 0)
                bgColor = Color.parseColor("#F2F2F2");
            else
                bgColor = Color.parseColor("#FFFFFF");
        }

        convertView.setBackgroundColor(bgColor);
        textView = (TextView) convertView.findViewById(R.id.textView);

        if (items.get(position).contains("~semicolon~")) {
            String title = items.get(position).replace("~semicolon~", ";");
            textView.setText(title);
        } else {
            textView.setText(items.get(position));
        }

        Log.d("event adapater", "___" + items.get(position));

        // The first field must parse as an int, or parseInt throws. For example, "5;Overtime;a;b"
        // shows the localized overtime label, while "20;Night;a;b" has no built-in label, so
        // "Night" is shown.
        parts = AppUtils.splitString(items.get(position), ";");
        typeName = getTypeLabel(Integer.parseInt(parts[0]));

        // A non-empty label means a built-in type. The empty string falls back to the stored
        // second field, with "~semicolon~" turned back into ";".
        if (typeName != null && !typeName.equals("")) {
            if (typeName.contains("~semicolon~")) {
                String title = typeName.replace("~semicolon~", ";");
                textView.setText(title);
            } else {
                textView.setText(typeName);
            }
        } else {
            if (parts[1].contains("~semicolon~")) {
                String title = parts[1].replace("~semicolon~", ";");
                textView.setText(title);
            } else {
                textView.setText(parts[1]);
            }
        }

        return convertView;
    }
}
