/*
 * Android screen that edits one shift category, chosen by the numeric string extra "idCat".
 * onCreate loads the category through CategoryDao, shows its name and stats type, and sets the
 * static fields that the static deleteCategory and deleteCategoryEvents rely on, so it must run
 * before either of them. Saving writes the name and stats type back to the database. Deleting a
 * category that has shifts first asks for confirmation, then removes each shift and its calendar
 * events, then the category. After that it requests a backup when one is available and redraws the
 * MyShiftWork view.
 */
package com.pack.myshiftwork.Activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import model.StatsEntry;
import model.Shift;
import model.Period;

import database.CalEventDao;
import database.CategoryDao;
import database.DateDao;

import java.util.Calendar;
import java.util.List;

import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.ViewUtils;

public class EditCategory extends BaseAppCompatActivity {

	/**
	 * Comma-separated calendar ids read from the "CalendarIds" preference in onCreate, with an
	 * empty string as the default.
	 */
	public static String calendarIdsText = "";

	public static String calendarUri;
	/**
	 * Split from calendarIdsText in onCreate; deleteCategoryEvents makes one deletion pass per
	 * entry.
	 */
	public static String[] calendarIds;
	private static int statsType;
	private static StatsEntry category;
	private static EditText nameText;
	private static RadioButton statsRadio0;
	private static RadioButton statsRadio1;
	private static RadioButton statsRadio2;
	private static RadioButton statsRadio3;
	private static CategoryDao categoryStore;
	private static DateDao shiftStore;
	/**
	 * Parsed from the intent in onCreate; ids 1 to 14 select the built-in label shown in wasLabel.
	 */
	private static int categoryId;
	/**
	 * Stays null until the first onCreate tests BackupHelper. Because it is static, that test runs
	 * once per process and later screens reuse the result.
	 */
	private static Boolean backupAvailable;
	/**
	 * Set to this activity in onCreate; the static methods use it for resources, dialogs and the
	 * content resolver, and cast it to Activity to finish the screen.
	 */
	private static Context context;
	public static SharedPreferences preferences;
	private static int sdkVersion = Build.VERSION.SDK_INT;
	public static CalEventDao calendarEventStore;
	/**
	 * Assigned only when the API level is 10 or lower, which is also the only branch of
	 * deleteCategoryEvents that reads it.
	 */
	private static String calendarEventsUri;
	private TextView titleLabel;
	private LinearLayout deleteLine;
	private LinearLayout wasLine;
	private TextView wasLabel;
	private TextView lengthLabel;
	private LinearLayout statisticsLine;
	private Button saveButton;
	private Button cancelButton;
	private Button deleteButton;

	/**
	 * Deletes the category. If shifts use it, asks for confirmation first and
	 * then deletes those shifts together with their calendar events.
	 */
	public static void deleteCategory() {
		// The shifts are fetched first because their count decides between deleting at once and
		// asking the user.
		shiftStore.open();
		final List<Shift> shifts = shiftStore.getByCategory(categoryId);
		shiftStore.close();
		// With no shifts in the category, the row is deleted without a dialog and the screen
		// closes.
		if (shifts.isEmpty()) {
			categoryStore.open();
			categoryStore.deleteCategory(category.getRowId(), true);
			categoryStore.close();
			AppUtils.showToast(context.getResources()
					.getString(R.string.category_deleted)
					.toString(), context);
			if (backupAvailable) {
				Log.d("Fretter", "Backup Manager available, using it now.");
				BackupHelper backup = new BackupHelper(context);
				backup.requestBackup();
			}
			((Activity) context).finish();
		} else {
			// The dialog is not cancelable, so the user must press OK or Cancel; only OK changes
			// any data.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(
						context.getResources()
								.getString(
										R.string.caution_all_shifts_category))
					.setCancelable(false)
					.setPositiveButton(
									context.getResources()
											.getString(R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// Each shift and its calendar events are removed
											// before the category row is deleted.
											for (Shift shift : shifts) {
												deleteCategoryEvents(shift
														.getRowId());
											}
											categoryStore.open();
											categoryStore.deleteCategory(
																category.getRowId(),
																true);
											categoryStore.close();
											AppUtils.showToast(context
													.getResources()
													.getString(
															R.string.category_deleted)
													.toString(),
																	context);
											if (backupAvailable) {
												Log.d("Fretter", "Backup Manager available, using it now.");
												BackupHelper backup = new BackupHelper(
																context);
												backup.requestBackup();
											}
											// View mode 1 rebuilds the calendar and mode 2 redraws
											// the month, both at MyShiftWork.selectedPosition; any
											// other mode is left as it is.
											if (MyShiftWork.viewMode == 1) {
												MyShiftWork.buildCalendar(MyShiftWork.selectedPosition);
											} else if (MyShiftWork.viewMode == 2) {
												MyShiftWork.showMonth(MyShiftWork.selectedPosition);
											}
											((Activity) context).finish();
										}
									})
					.setNegativeButton(
								context.getResources().getString(
										R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Cancel only closes the dialog; the category, its shifts
										// and the screen stay as they were.
										dialog.cancel();
									}
								});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Deletes a shift and its events in the selected calendars.
	 *
	 * @param shiftId
	 *            id of shift to delete
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void deleteCategoryEvents(long shiftId) {
		shiftStore.open();
		ContentResolver cr;
		// The shift is read before it is deleted, because its date, start time and name are needed
		// to find its calendar events.
		Shift shift = shiftStore.getById(shiftId);
		shiftStore.close();
		if (shift == null)
			return;
		// The date is split on "-" with the year at index 0, the month at index 1 and the day at
		// index 2.
		String[] dateParts = AppUtils.splitString(shift.getDate(), "-");
		int day = Integer.parseInt(dateParts[2]);
		int month = Integer.parseInt(dateParts[1]);
		int year = Integer.parseInt(dateParts[0]);
		// The start time is "h:mm" with an optional suffix after a space. For example, "7:30 PM"
		// gives timeArr ["7:30", "PM"], so the hour is 7 and the minute is 30.
		String[] timeArr = AppUtils.splitString(shift.getStartTime(), " ");
		String[] hourMinute = AppUtils.splitString(timeArr[0], ":");
		int hour = 0;
		int minute = 0;
		final int mYear = year;
		final int mDay = day;
		// Calendar months start at zero, so month 3 from the string becomes 2.
		final int mMonth = month - 1;
		// An empty hour or minute part leaves that value at 0.
		if (!hourMinute[0].equals(""))
			hour = Integer.parseInt(hourMinute[0]);
		
		if (!hourMinute[1].equals(""))
			minute = Integer.parseInt(hourMinute[1]);
		
		// Any suffix other than AM adds 12 unless the hour is already 12, so "7:30 PM" becomes 19
		// and "12:15 PM" stays 12. "12:05 AM" becomes 0 at the next check. A time with no suffix
		// keeps its hour as written.
		int hHours = hour;
		if (timeArr.length > 1)
			if (!timeArr[1].equals("AM")) // PM and NN
				if (hHours != 12) // NN stay the same. PM add 12
					hHours += 12;
		if (timeArr.length > 1 && timeArr[1].equals("AM") && hHours == 12)
			hHours = 0;
			
		final int mHour = hHours;
		final int mMinute = minute;

		// The calendar starts at the current time, but every field down to the millisecond is then
		// set, so dtStart depends only on the shift's date and start time.
		Calendar beginTime = Calendar.getInstance();
		beginTime.set(Calendar.MONTH, mMonth);
		beginTime.set(Calendar.YEAR, mYear);
		beginTime.set(Calendar.HOUR_OF_DAY, mHour);
		beginTime.set(Calendar.MINUTE, mMinute);
		beginTime.set(Calendar.DAY_OF_MONTH, mDay);
		beginTime.set(Calendar.SECOND, 0);
		beginTime.set(Calendar.MILLISECOND, 0);
		String title = shift.getName();
		String dtStart = Long.toString(beginTime.getTimeInMillis());

		long eventId;
		shiftStore.open();
		// A failure to delete the shift row is only logged, and the calendar events are still
		// processed afterwards.
		try {
			shiftStore.deleteById(shiftId,
										true);
			if (backupAvailable) {
				Log.d("Fretter", "Backup Manager available, using it now.");
				BackupHelper backup = new BackupHelper(
									context);
				backup.requestBackup();
			}
            
		} catch (Exception ex) {
			Log.i(ex.getMessage(), "on the next line");
		}
		shiftStore.close();
		// The branch for API 14 and later does not use calendarIds[i]; on every pass it deletes
		// the events stored for the shift.
		for (int i = 0; i < calendarIds.length; i++) {
			// now delete events from the calendars
			try {
				// The SDK string is parsed as a number. For API levels 11 to 13 neither branch
				// below runs, so no calendar events are deleted.
				int APIVersion = Integer.valueOf(Build.VERSION.SDK);
				if (APIVersion <= 10) {
					// Do this code if running SDK 10 OR OLDER
					// pre SDK 14
					cr = context.getContentResolver();
					Uri EVENTS_URI = Uri.parse(calendarEventsUri);

					// Events are matched by calendar id, title and the exact start time in
					// milliseconds computed above.
					String selection = "calendar_id=? and title=? and dtstart=? ";
					String[] selectionArgs = new String[] { calendarIds[i],
															title, dtStart };
					cr.delete(	EVENTS_URI, selection,
								selectionArgs);
				}
				if (APIVersion >= 14) { // 4.0+
					// Calendar API changes for SDK 4.x
					calendarEventStore.open();
					try {
					List<Period> events = calendarEventStore
							.getEventsByShiftDate(shift.getRowId());
						
					for (int t = 0; t < events.size(); t++) {
						// The event id is taken from each Period's getEndTime value and appended
						// to Events.CONTENT_URI.
						eventId = events.get(t).getEndTime();
						context.getContentResolver().delete(ContentUris.withAppendedId(
											CalendarContract.Events.CONTENT_URI,
										eventId), null, null);
					}	
					} finally {
					// The store is closed in a finally block, so it is closed even when a delete
					// throws.
					calendarEventStore.close();
					}
				}			
			} catch (Exception ex) {
				// A failure for one calendar is logged and the loop moves on to the next id.
				Log.i(ex.getMessage(), "on the next line");
			}
		}

	}

	/**
	 * Verifies entered edits then saves the category
	 */
	public void saveCategory() {
		String name = nameText.getText()
				.toString();
		String eventDetail = "";
		// Radio buttons 0 to 3 map to stats types 1 to 4. If none is checked, statsType keeps the
		// category's own stats type.
		statsType = category.getStatsType();
		if (statsRadio0.isChecked()) {
			statsType = 1;
			eventDetail = "EditCategoryStat1";
			// Each chosen stats type also logs a Firebase event named after that type.
			AppUtils.logFirebaseEvent(EditCategory.this,
													eventDetail,																	eventDetail,
																eventDetail);
		} else if (statsRadio1.isChecked()) {
			statsType = 2;
			eventDetail = "EditCategoryStat2";
			AppUtils.logFirebaseEvent(EditCategory.this,
													eventDetail,																	eventDetail,
																eventDetail);
		} else if (statsRadio2.isChecked()) {
			statsType = 3;
			eventDetail = "EditCategoryStat3";
			AppUtils.logFirebaseEvent(EditCategory.this,
													eventDetail,																	eventDetail,
																eventDetail);
		} else if (statsRadio3.isChecked()) {
			statsType = 4;
			eventDetail = "EditCategoryStat4";
			AppUtils.logFirebaseEvent(EditCategory.this,
													eventDetail,																	eventDetail,
																eventDetail);
		}

		// An empty name shows a toast, saves nothing and keeps the screen open; a name of only
		// spaces counts as not empty.
		if (name.equals("")) {
			AppUtils.showToast(context.getResources()
					.getString(R.string.name_cant_empty)
					.toString(), context);
		} else {
			// we must replace any semicolons in the name with "~semicolon~"

			if (name.contains(";")) {
				// onCreate turns the token back into ";" when showing the name, so "A;B" is stored
				// as "A~semicolon~B" and shown again as "A;B".
				name = name.replace(";", "~semicolon~");
			}
			
			category.setName(name);
				category.setId(0);
			category.setStatsType(statsType);
								categoryStore.open();
				// The row to update is chosen by getRowId(), and setId(0) above does not change
				// that argument.
				categoryStore.updateCategory(category.getRowId(), category);
				categoryStore.close();			
				String text = context.getResources()
						.getString(R.string.category_updated);			
			if (backupAvailable) {
				Log.d("Fretter", "Backup Manager available, using it now.");
				BackupHelper backup = new BackupHelper(
							context);
				backup.requestBackup();
			}
				
			AppUtils.showToast(text, context);
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.editcategory);
		// Get the category ID from the intent
		Intent mIntent = getIntent();
		String idCat = mIntent.getStringExtra("idCat");
		// idCat must be a decimal string; a missing or non-numeric extra makes parseInt throw and
		// stops the screen from opening.
		categoryId = Integer.parseInt(idCat);
		// context is set before any dialog or DAO uses it, and the static methods read it later.
		context = this;
		AppUtils.logFirebaseEvent(this,"EditCategoryEnter","EditCategoryEnter","EditCategoryEnter");
		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		ViewUtils.setRipple(findViewById(R.id.back_btn),
						getResources().getColor(R.color.White), 100,
					100);
		// checkAvailable is run inside a try; any Throwable, including a class-loading error,
		// marks backups as unavailable.
		if (backupAvailable == null) {
			// the backup helper is usable only if this call succeeds
			try {
				BackupHelper.checkAvailable();
				backupAvailable = true;
			} catch (Throwable th) {
				backupAvailable = false;
			}
		}
		preferences = context.getSharedPreferences("MyPrefs",
				context.MODE_PRIVATE);

		calendarIdsText = preferences.getString(
				"CalendarIds", "");

		// split the stored calendar IDs
		calendarIds = AppUtils.splitString(calendarIdsText,
				",");
		int APIVersion = Integer.valueOf(Build.VERSION.SDK);
		// Only API 10 and lower need the provider URIs. SDK levels above 5 use the
		// com.android.calendar authority, and older ones use the calendar authority.
		if (APIVersion <= 10) {

			// do this next code if running SDK 10 OR OLDER
			if (sdkVersion > 5) {
				calendarUri = "content://com.android.calendar/calendars";
		
				calendarEventsUri = "content://com.android.calendar/events";
			} else {
				calendarUri = "content://calendar/calendars";
			
				calendarEventsUri = "content://calendar/events";
			}
		}
		// New DAOs replace the static ones each time onCreate runs, all bound to this activity.
		calendarEventStore = new CalEventDao(context);
		categoryStore = new CategoryDao(context);
		shiftStore = new DateDao(context);
		titleLabel = (TextView) findViewById(R.id.labelTitle);
		titleLabel.setText(context.getResources()
				.getString(R.string.edit_category));
		categoryStore.open();
		// category can be null. The UI setup near the end is guarded against that, but saving
		// still reads category.
		category = categoryStore.getCategory(categoryId);
		categoryStore.close();
		wasLine = (LinearLayout) findViewById(R.id.lineWas);
		wasLabel = (TextView) findViewById(R.id.labelWas);
		statisticsLine = (LinearLayout) findViewById(R.id.lineStatistics);
		nameText = (EditText) findViewById(R.id.txtName);
		lengthLabel = (TextView) findViewById(R.id.tvLength);
		// The counter shows the length out of 50, so typing "Night" shows "5/50". It also updates
		// when onCreate sets the loaded name, because setText fires this watcher.
		nameText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				lengthLabel.setText(	nameText.getText()
										.toString()
										.length()
												+ "/50");

			}
		});

		statsRadio0 = (RadioButton) findViewById(R.id.idStats0);
		statsRadio1 = (RadioButton) findViewById(R.id.idStats1);
		statsRadio2 = (RadioButton) findViewById(R.id.idStats2);
		statsRadio3 = (RadioButton) findViewById(R.id.idStats3);
		saveButton = (Button) findViewById(R.id.buttonSave);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppUtils.logFirebaseEvent(EditCategory.this,"EditCategoryCreated","EditCategoryCreated","EditCategoryCreated");
				// The Firebase event is logged before saveCategory runs its checks, so it is
				// logged even when the name is empty.
				saveCategory();
			}
		});
		cancelButton = (Button) findViewById(R.id.buttonCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		deleteButton = (Button) findViewById(R.id.buttonDelete);
		// The first dialog asks whether to delete at all; deleteCategory may then show a second
		// warning when shifts use the category.
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(
							context.getResources()
									.getString(R.string.are_you_sure_delete))
						.setCancelable(false)
						.setPositiveButton(
								context.getResources()
										.getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									public void onClick(
								DialogInterface dialog, int id) {
										AppUtils.logFirebaseEvent(EditCategory.this,"EditCategoryDeleted","EditCategoryDeleted","EditCategoryDeleted");
										deleteCategory();
										// The dialog is cancelled after deleteCategory returns; by
										// then the category may already be deleted and the screen
										// finishing.
										dialog.cancel();
									}
								})
						.setNegativeButton(
								context.getResources()
										.getString(R.string.no),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		// determine if the category was created by the user or is a
		// built-in one, then check what statsType was used
		if (category != null) {
			// Only type 0 categories get a wasLabel text and may have their statistics line
			// hidden; any other type hides wasLine instead.
			if (category.getType() == 0) {
				// the default category cannot be deleted, so hide the line
				// that the delete button is in
				if (categoryId == 1) {
					// Only category id 1 loses its delete line; the other type 0 categories keep
					// the delete button.
					deleteLine = (LinearLayout) findViewById(R.id.lineDelete);
					deleteLine.setVisibility(View.GONE);
				}
				// we also need to set the label for which category was
				// edited
				
					switch (categoryId) {
					case 1:
						wasLabel.setText(getResources()
													.getString(R.string._default));
					break;
					case 2:
						wasLabel.setText(getResources()
													.getString(R.string.flsa));
					break;
					case 3:
						wasLabel.setText(getResources()
											.getString(R.string.holiday_time));
					break;
					case 4:
						wasLabel.setText(getResources()
											.getString(R.string.kelly_day));
					break;
					case 5:
						wasLabel.setText(getResources()
												.getString(R.string.overtime));
					break;
					case 6:
						wasLabel.setText(getResources()
											.getString(R.string.sick_leave));
					break;
					case 7:
						wasLabel.setText(getResources()
													.getString(R.string.personal_leave));
					break;
					
					case 8:
						wasLabel.setText(getResources()
											.getString(R.string.long_service_leave));
					break;
					case 9:
					case 10:
						wasLabel.setText(getResources()
											.getString(R.string.trade_working_them));
					break;
					case 11:
						wasLabel.setText(getResources()
												.getString(R.string.vacation));	
					break;
					
					case 12:
					case 13:
						wasLabel.setText(getResources()
												.getString(R.string.training));
					break;
					case 14:
						wasLabel.setText(getResources()
								.getString(R.string.comp_time));
				break;
					default:
						wasLabel.setText("");
					break;
				}					
				
				// Stats types 0 and 5 hide the radio buttons. None of them is checked, so saving
				// keeps the stored type.
				if (category.getStatsType() == 0
						|| category.getStatsType() == 5) {
					statisticsLine.setVisibility(View.GONE);
				}
			} else {
				// category was user created so hide the line that
				// indicates which built-in category is edited
				wasLine.setVisibility(View.GONE);
			}
			// This reverses the encoding done in saveCategory, so the user always edits the real
			// semicolons.
			if (category.getName().contains("~semicolon~")) {
				// semicolons are stored as "~semicolon~",
				// but when displaying the name we replace it with
				// semicolon
				nameText.setText(category.getName()
						.replace("~semicolon~", ";"));
			} else {
				nameText.setText(category.getName());
			}
			// Types 1 to 4 check the matching button. Any other type leaves none checked, and then
			// saving keeps the category's own statsType.
			if (category.getStatsType() == 1) {
				statsRadio0.setChecked(true);
			} else if (category.getStatsType() == 2) {
				statsRadio1.setChecked(true);
			} else if (category.getStatsType() == 3) {
				statsRadio2.setChecked(true);
			} else if (category.getStatsType() == 4) {
				statsRadio3.setChecked(true);
			}
		}
	}

	protected void onResume() {
		// Nothing is reloaded here, so changes made elsewhere while this screen is paused are not
		// shown until it is recreated.
		super.onResume();
		
	}

}
