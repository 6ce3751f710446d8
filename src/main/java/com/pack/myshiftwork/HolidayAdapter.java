/*
 * Adapts a list of holiday strings to rows with alternating white and light-grey backgrounds. Each
 * string holds a numeric id and a name separated by ";". getView asks SetHolidayTitle for a
 * localized title for the id and shows the stored name only when the id has no built-in title.
 */
package com.pack.myshiftwork;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pack.myshiftwork.Utils.Methods;

import java.util.List;

public class HolidayAdapter extends ArrayAdapter<String> {

	List<String> name;
	TextView tvText;
	Context mContext;
	String[] arrHoliday;
	String holidayTitle;

	public HolidayAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
		// Kept alongside the superclass copy; getView reads each row's text from this list by
		// position.
		name = objects;
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String item = getItem(position);

		// A recycled row is reused as-is and only a missing one is inflated; every row's
		// background and text are reset below because recycled views keep their old values.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.single_row_text, parent, false);
		}
		tvText = (TextView) convertView.findViewById(R.id.textView);

		// Even positions get white and odd positions #F2F2F2, giving striped rows; for example
		// rows 0 and 2 are white and row 1 is grey.
		if(position%2 == 0) 
			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		else 
			convertView.setBackgroundColor(Color.parseColor("#F2F2F2"));

		tvText.setText(name.get(position));
		
		arrHoliday = Methods.split(name.get(position), ";");
		// The first field must be an integer or parseInt throws NumberFormatException. For example
		// "8;Easter" shows the easter_day string, while "40;Company outing" gets "" back and shows
		// "Company outing" from arrHoliday[1].
		holidayTitle = SetHolidayTitle(Integer.parseInt(arrHoliday[0]));
		if(holidayTitle!=null && !holidayTitle.equals("")) 
			tvText.setText(holidayTitle);
		else 
			tvText.setText(arrHoliday[1]);
		
		return convertView;
	}
	
	/**
	 * Maps ids 1 through 21 to built-in holiday string resources; any other id, including zero or
	 * negatives, returns the empty string, which getView treats as no title.
	 */
	public String SetHolidayTitle(int Id) {
		String strwas = "";
		if (Id == 1) { strwas = mContext.getResources().getString(R.string.new_year_day); }
		else if (Id == 2) { strwas = mContext.getResources().getString(R.string.martin_luther_day); }
		else if (Id == 3) { strwas = mContext.getResources().getString(R.string.australia_day); }
		else if (Id == 4) { strwas = mContext.getResources().getString(R.string.valentine_day); }
		else if (Id == 5) { strwas = mContext.getResources().getString(R.string.presidents_day); }
		else if (Id == 6) { strwas = mContext.getResources().getString(R.string.women_day); }
		else if (Id == 7) { strwas = mContext.getResources().getString(R.string.stpatrick_day); }
		else if (Id == 8) { strwas = mContext.getResources().getString(R.string.easter_day); }
		else if (Id == 9) { strwas = mContext.getResources().getString(R.string.earth_day); }
		else if (Id == 10) { strwas = mContext.getResources().getString(R.string.mother_day); }
		else if (Id == 11) { strwas = mContext.getResources().getString(R.string.victoria_day); }
		else if (Id == 12) { strwas = mContext.getResources().getString(R.string.memorial_day); }
		else if (Id == 13) { strwas = mContext.getResources().getString(R.string.father_day); }
		else if (Id == 14) { strwas = mContext.getResources().getString(R.string.stjohn_day); }
		else if (Id == 15) { strwas = mContext.getResources().getString(R.string.canada_day); }
		else if (Id == 16) { strwas = mContext.getResources().getString(R.string.independence_day); } 
		else if (Id == 17) { strwas = mContext.getResources().getString(R.string.labor_day); }
		else if (Id == 18) { strwas = mContext.getResources().getString(R.string.halloween); }
		else if (Id == 19) { strwas = mContext.getResources().getString(R.string.veterans_day); }
		else if (Id == 20) { strwas = mContext.getResources().getString(R.string.thanksgiving_day); }
		else if (Id == 21) { strwas = mContext.getResources().getString(R.string.christmas_day); }
		return strwas;
	}
}
