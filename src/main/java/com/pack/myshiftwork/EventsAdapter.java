/*
 * Shows a list of strings as alternating grey and white rows. Each entry is read as a category id
 * and a text separated by ";". The id is turned into a label by GetCategoryTitle; when the id has
 * no label, the text part is shown with "~semicolon~" turned back into ";".
 */
package com.pack.myshiftwork;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.util2.AppUtils;

import java.util.List;

public class EventsAdapter extends ArrayAdapter<String> {
	/**
	 * The same list given to the superclass; getView reads each row from it by position.
	 */
	List<String> name;
	TextView tvText;
	Context mContext;
	String[] arrCategory;
	String categoryTitle;

	public EventsAdapter(Context context, int textViewResourceId,
			List<String> objects) {
		super(context, textViewResourceId, objects);

		name = objects;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String item = getItem(position);

		// A recycled row is reused as it is and a new one is inflated only when none is offered.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.single_row_text, parent, false);
		}

		// The background is set on every call because a recycled row keeps the colour of its last
		// position; even positions are grey and odd ones are white.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#F2F2F2"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}

		tvText = (TextView) convertView.findViewById(R.id.textView);
		// The raw string is shown first and then replaced below by either the label or the text
		// part.
		tvText.setText(name.get(position));

		Log.d("event adapater", "___" + name.get(position));

        // Field 0 must parse as an integer, and field 1 is needed whenever that id has no label.
        // Example: if the split yields ["3","x"], id 3 shows the holiday label; if it yields
        // ["20","a~semicolon~b"], id 20 maps to "", so the row shows "a;b".
        arrCategory = AppUtils.splitString(name.get(position), ";");
        
		categoryTitle = GetCategoryTitle(Integer.parseInt(arrCategory[0]));
		if (categoryTitle == null || categoryTitle.equals("")) {
			tvText.setText(arrCategory[1].replace("~semicolon~", ";"));
		} else {
			tvText.setText(categoryTitle);
		}

		return convertView;
	}

	/**
	 * Maps category ids 1 to 14 to labels. Any other id gives "".
	 */
	public String GetCategoryTitle(int idCat) {
		String title = "";
		switch (idCat) {
		case (1):
			title = mContext.getResources().getString(R.string._default);
			break;
		case (2):
			title = mContext.getResources().getString(R.string.flsa);
			break;
		case (3):
			title = mContext.getResources().getString(R.string.holiday_time);
			break;
		case (4):
			title = mContext.getResources().getString(R.string.kelly_day);
			break;
		case (5):
			title = mContext.getResources().getString(R.string.overtime);
			break;
		case (6):
			title = mContext.getResources().getString(R.string.sick_leave);
			break;
		case (7):
			title = mContext.getResources().getString(R.string.personal_leave);
			break;
		case (8):
			title = mContext.getResources().getString(
					R.string.long_service_leave);
			break;
		case (9):
			title = mContext.getResources().getString(
					R.string.trade_working_them);
			break;
		case (10):
			title = mContext.getResources().getString(
					R.string.trade_workin_me);
			break;
		case (11):
			title = mContext.getResources().getString(R.string.vacation);
			break;
		case (12):
			title = mContext.getResources().getString(R.string.training);
			break;
		case (13):
			title = mContext.getResources().getString(R.string.debit);
			break;
		case (14):
			title = mContext.getResources().getString(R.string.comp_time);
			break;
		default:
			title = "";
		}
		return title;
	}

}
