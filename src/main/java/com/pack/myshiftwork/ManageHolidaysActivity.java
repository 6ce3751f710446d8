/*
 * Shows the stored holidays in a list, where the user can open one to edit it, create a new one,
 * or import holidays from the device calendars. onCreate must run first. It stores the activity in
 * the static mContext and builds the HolidayBDD, and then holidayManager loads every row and binds
 * the list, because every static method depends on those fields. The sync button opens two dialogs
 * in turn: the first confirms the sync, and the second asks whether to wipe stored holidays first.
 * Either answer to the second dialog calls syncCalendarHolidays, which copies events from
 * holiday-named calendars into the database and refreshes the list.
 */
package com.pack.myshiftwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pack.myshiftwork.SQLClasses.HolidayBDD;
import com.pack.myshiftwork.Utils.Methods;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

import me.everything.providers.android.calendar.CalendarProvider;
import me.everything.providers.android.calendar.Event;

public class ManageHolidaysActivity extends AppCompatActivity {

	/**
	 * Shared database helper, opened and closed around each use in holidayManager rather than held
	 * open.
	 */
	static HolidayBDD holidayBdd;
	static ListView listview;
	static private Preference ManageHolidaysPrefScreen;
	static Context mContext;
	/**
	 * Rows returned by selectAll, each a ';'-separated string whose first field is the holiday id;
	 * it is static so the item click listener indexes the same list the adapter shows.
	 */
	private static List<String> listHoliday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be set before holidayManager or either dialog runs, since those static methods use
		// it to inflate layouts, read resources and start activities.
		mContext = this;
		setContentView(R.layout.activity_manage_holdays);

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listview = ((ListView) findViewById(R.id.listview));
		holidayBdd = new HolidayBDD(mContext);
		// Fills the list as soon as the database helper exists.
		holidayManager();

		findViewById(R.id.create_holiday).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, CreateHoliday.class);
				startActivity(i);
			}
		});

		findViewById(R.id.sync_calendar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HolidaySyncConfirmation();
			}
		});

	}

	public static void HolidaySyncConfirmation() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.newfeaturesdialog, (ViewGroup) ((Activity)mContext).findViewById(R.id.layout_root));
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(mContext.getResources().getString(R.string.are_you_sure_you_want_sync_now));
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getResources().getString(R.string.sync_with_google_calendar_));
		// Non-cancelable, so the dialog closes only through the yes or no button.
		builder.setCancelable(false);
		builder.setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});

		builder.setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				// Yes does not sync directly; it chains to the second dialog, which decides
				// whether existing holidays are cleared first.
				DeleteOldHolidaysConfirmation();
				dialog.dismiss();
			}
		});

		builder.setView(layout);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	public static void holidayManager(){
		holidayBdd.open();
		listHoliday = holidayBdd.selectAll();
		holidayBdd.close();
		// The adapter is rebuilt from a fresh selectAll on every call, so each refresh reflects
		// inserts and deletions made since the last one.
		HolidayAdapter arrayAdapter =	new HolidayAdapter(mContext, android.R.id.text1, listHoliday);
		listview.setAdapter(arrayAdapter); 
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int i, long id) {
				Intent intent = new Intent(mContext, EditHoliday.class);
				// Only the id travels to EditHoliday, taken as the first ';'-separated field of
				// the clicked row; for a row beginning "7;", the extra is "7".
				intent.putExtra("idHoliday", Methods.split(listHoliday.get(i), ";")[0]);
				((Activity) mContext).startActivity(intent);
			}
		});
	}

	public static void DeleteOldHolidaysConfirmation(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.newfeaturesdialog, (ViewGroup) ((Activity)mContext).findViewById(R.id.layout_root));
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(mContext.getResources().getString(R.string.delete_holiday_confirmation));
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getResources().getString(R.string.delete_holidays));
		builder.setCancelable(false);
		builder.setNegativeButton(mContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				try {
					// No still syncs but keeps stored holidays; duplicates are avoided later by
					// the name-and-date lookup before each insert.
					syncCalendarHolidays(mContext, false);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				dialog.dismiss();

			}
		});

		builder.setPositiveButton(mContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				try {
					// Yes passes true, so stored holidays are wiped once before the first
					// non-empty holiday calendar is imported.
					syncCalendarHolidays(mContext, true);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});

		builder.setView(layout);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	public static void syncCalendarHolidays(Context context, boolean isDeleteHolidays) throws ParseException{
		ContentResolver cr = context.getContentResolver();
		// Unprojected query of the calendars table, kept as the cursor if any reflective step
		// below throws.
		Cursor cur = cr.query(Uri.parse("content://com.android.calendar/calendars"), null, null, null, null);

		// Resolve the CalendarContract column names by reflection, then query with a projection
		try {
			// The resolved column names and URI are written into PreferencesActivity's static
			// fields, so other code reading them sees these values after a sync.
			Class<?> calendarsClass = Class.forName("android.provider.CalendarContract$Calendars");
			PreferencesActivity.CONTENT_URI = (Uri) calendarsClass.getField("CONTENT_URI").get(calendarsClass);
			PreferencesActivity.ACCOUNT_NAME = (String) calendarsClass.getField("ACCOUNT_NAME").get(calendarsClass);
			PreferencesActivity.CALENDAR_DISPLAY_NAME = (String) calendarsClass.getField("CALENDAR_DISPLAY_NAME").get(calendarsClass);
			PreferencesActivity.NAME = (String) calendarsClass.getField("NAME").get(calendarsClass);
			PreferencesActivity.CALENDAR_COLOR = (String) calendarsClass.getField("CALENDAR_COLOR").get(calendarsClass);

			Class<?> eventsClass = Class.forName("android.provider.CalendarContract$Events");
			PreferencesActivity.DTSTART = (String) eventsClass.getField("DTSTART").get(eventsClass);
			PreferencesActivity.DTEND = (String) eventsClass.getField("DTEND").get(eventsClass);
			PreferencesActivity.TITLE = (String) eventsClass.getField("TITLE").get(eventsClass);
			PreferencesActivity.DESCRIPTION = (String) eventsClass.getField("DESCRIPTION").get(eventsClass);
			PreferencesActivity.CALENDAR_ID = (String) eventsClass.getField("CALENDAR_ID").get(eventsClass);

			Uri uri = PreferencesActivity.CONTENT_URI;
			String[] projection = new String[] { "_id",
					PreferencesActivity.ACCOUNT_NAME,
					PreferencesActivity.CALENDAR_DISPLAY_NAME };
			Cursor projected = cr.query(uri, projection, null, null, null);
			// The original cursor is closed and replaced only after the projected query has
			// returned, so a failure anywhere above leaves the first cursor in use.
			if (cur != null) {
				cur.close();
			}
			cur = projected;
		} catch (Throwable t) {
			Log.e("PickDemo", "Exception when determining CONTENT_URI", t);
		}

		if(cur !=null){
			while (cur.moveToNext()) {
				// Index 2 is CALENDAR_DISPLAY_NAME only for the projected cursor, whose column
				// order is _id, account name, display name.
				String displayName = cur.getString(2);
				int calendarID = cur.getInt(cur
						.getColumnIndex("_id"));

				CalendarProvider calendarProvider = new CalendarProvider(context);

				// A calendar qualifies when its display name contains any of four holiday string
				// resources.
				if(displayName.contains(context.getResources().getString(R.string.holidays)) 
						|| displayName.contains(context.getResources().getString(R.string.holiday))
						|| displayName.contains(context.getResources().getString(R.string.Holiday)) 
						|| displayName.contains(context.getResources().getString(R.string.Holidays))){

					List<Event> calendars = calendarProvider.getEvents(calendarID).getList();

					// Stored holidays are deleted once, at the first calendar that has at least one
					// event, so an empty holiday calendar never clears the table.
					if(calendars.size()>0 && isDeleteHolidays){
						HolidayBDD holidayBDD = new HolidayBDD(context);
						holidayBDD.open();
						holidayBDD.deleteAll();
						holidayBDD.close();
						// Clearing the flag keeps later calendars from deleting the rows that
						// earlier calendars just inserted.
						isDeleteHolidays = false;
						
					}
					// Refreshes the list right after a possible deletion, before this calendar's
					// events are inserted.
					holidayManager();
					HolidayBDD holidayBdd = new HolidayBDD(context);
					holidayBdd.open();
					for (Event event : calendars) {

						Holiday holiday = new Holiday();
						holiday.setName(event.title);
						holiday.setRecurring(0);
						holiday.setShow(1);
						holiday.setType(0);
						// The event start is rendered as yyyy-MM-dd and split on '-', so element 0
						// is the year, 1 the month (1-based) and 2 the day.
						String strDate = DateFormat.format("yyyy-MM-dd", event.dTStart).toString();
						String arrTDate[] = Methods.split(strDate, "-");
						Calendar c = Calendar.getInstance();
						c.set(Calendar.DATE, Integer.parseInt(arrTDate[2]));
						c.set(Calendar.MONTH, Integer.parseInt(arrTDate[1])-1);
						c.set(Calendar.YEAR, Integer.parseInt(arrTDate[0]));
						c.set(Calendar.HOUR_OF_DAY,12);
						c.set(Calendar.MINUTE,0);
						c.set(Calendar.SECOND,0);
						c.set(Calendar.MILLISECOND,1);

						int mDay;
						int mMonth;
						int mYear;

						// parseInt drops leading zeros: a month of 03 and a day of 07 become 3 and
						// 7.
						mDay = Integer.parseInt(arrTDate[2]);
						mMonth = Integer.parseInt(arrTDate[1]);
						mYear = Integer.parseInt(arrTDate[0]);

						// Dates are therefore stored as year-month-day without padding, and the
						// duplicate lookup below compares against that same unpadded form.
						String sDate = mYear+"-"+mMonth+"-"+mDay;
						holiday.setDate(sDate);
						// Inserts only when no stored holiday has the same name and date, so
						// repeated syncs do not duplicate events.
						if(holidayBdd.getHolidayExitsInDB(holiday.getName(), holiday.getDate()).size() == 0){
							holidayBdd.insertHoliday(holiday);
						}
					}
					holidayBdd.close();
				}
				// Runs after every calendar row, whether or not it matched, so the list ends up
				// showing all rows inserted during the sync.
				holidayManager();
			}
			// Closed only after the loop, once all calendars have been scanned.
			cur.close();
		}

	}

	/**
	 * Maps ids 1 through 21 to localized holiday names read through the static mContext; any other
	 * id returns an empty string.
	 */
	public String SetHolidayTitle(int Id){
		String strwas = "";
		if(Id == 1){
			strwas = mContext.getResources().getString(R.string.new_year_day);	
		} else if(Id == 2){
			strwas = mContext.getResources().getString(R.string.martin_luther_day);	
		} else if(Id == 3){
			strwas = mContext.getResources().getString(R.string.australia_day);	
		} else if(Id == 4){
			strwas = mContext.getResources().getString(R.string.valentine_day);	
		} else if(Id == 5){
			strwas = mContext.getResources().getString(R.string.presidents_day);	
		} else if(Id == 6){
			strwas = mContext.getResources().getString(R.string.women_day);	
		} else if(Id == 7){
			strwas = mContext.getResources().getString(R.string.stpatrick_day);	
		} else if(Id == 8){
			strwas = mContext.getResources().getString(R.string.easter_day);	
		} else if(Id == 9){
			strwas = mContext.getResources().getString(R.string.earth_day);	
		} else if(Id == 10){
			strwas = mContext.getResources().getString(R.string.mother_day);	
		} else if(Id == 11){
			strwas = mContext.getResources().getString(R.string.victoria_day);	
		} else if(Id == 12){
			strwas = mContext.getResources().getString(R.string.memorial_day);	
		} else if(Id == 13){
			strwas = mContext.getResources().getString(R.string.father_day);	
		} else if(Id == 14){
			strwas = mContext.getResources().getString(R.string.stjohn_day);	
		} else if(Id == 15){
			strwas = mContext.getResources().getString(R.string.canada_day);	
		} else if(Id == 16){
			strwas = mContext.getResources().getString(R.string.independence_day);	
		} else if(Id == 17){
			strwas = mContext.getResources().getString(R.string.labor_day);	
		} else if(Id == 18){
			strwas = mContext.getResources().getString(R.string.halloween);	
		} else if(Id == 19){
			strwas = mContext.getResources().getString(R.string.veterans_day);	
		} else if(Id == 20){
			strwas = mContext.getResources().getString(R.string.thanksgiving_day);	
		} else if(Id == 21){
			strwas = mContext.getResources().getString(R.string.christmas_day);	
		} 

		return strwas;
	}


}
