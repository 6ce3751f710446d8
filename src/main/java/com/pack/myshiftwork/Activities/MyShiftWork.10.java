package com.pack.myshiftwork.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.pack.myshiftwork.R;

import database.DateDao;
import database.HolidayDao;
import database.PositionDao;
import database.SettingsDao;
import model.DayEntry;
import model.Event;
import model.ScheduleEntry;
import model.Settings2;
import model.Shift;
import app.util2.AppUtils;
import app.util2.BackupHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import w1.g_2;

/**
 * Screen state is kept in static fields, so the static helpers below share it and it outlives a
 * single activity instance.
 */
public class MyShiftWork extends BaseAppCompatActivity implements GestureOverlayView.OnGesturePerformedListener, g_2
{
	private static boolean is24HourFormat;
	public static LinearLayout calendarContainer;
	private static RadioButton radioSunday;
	private static RadioButton radioMonday;
	private static LinearLayout[] rowLayouts;
	private static RadioButton dateDayRadio;
	private static RadioButton dateMonthRadio;
	private static Settings2 themeSettings;
	private static int selectedColor;
	private static int pageCount;
	public static List<Shift> events;
	public static int textSizeSp;
	public static int viewMode;
	public static List<DayEntry> monthEvents;
	public static Context appContext;
	public static List<Event> dayRecords;
	public static String displayDate;
	public static Map<String, Event> recordsByDate;
	public static List<ScheduleEntry> eventList;
	private static LinearLayout[] columnLayouts;
	public static DateDao shiftDatabase2;
	private static LinearLayout viewContainer;
	public static PositionDao database;
	public static SettingsDao holidayStore;
	private static String currentDate;
	private static List<Event> currentEvents;
	public static HolidayDao categoryStore;
	private static View[] divArray;
	private static String cachedText;
	private static String pendingText;
	private static LinearLayout[] outerArray;
	public static String emailAddress;
	private static LinearLayout footerLayout;
	private static ImageView[] iconsArray;
	public static int firstDayOfWeek;
	private static String selectedDate;
	private static ImageView[] statusIcons;
	public static String selectedTime;
	private static long savedTime;
	private static TextView[] summaryLabels;
	public static int firstDayOfWeek2;
	private static String[] weekdayNames;
	public static int clockMode;
	private static LinearLayout headerLayout;
	private static TextView headerLabel;
	private static String[] monthNames;
	public static int colorIndex;
	private static LinearLayout addEventLayout;
	public static int pageIndex;
	private static List<Shift> dayShifts;
	public static int bannerHeight;
	private static int shiftCount;
	private static AlertDialog.Builder builder4;
	private static Calendar cursorCalendar;
	public static String backupKey;
	private static List<String> availableDates;
	public static int lastAction;
	private static String dayKey;
	public static int paydaySymbol;
	private static String selectedDay;
	private static TableRow headerRow;
	private static TableRow actionRow;
	public static int selectedPosition;
	private static TextView titleView;
	private static int currentIndex;
	private static int[] dayValues;
	private static String dayLabel;
	private static String[] dayLabels;
	/**
	 * Full month name in the default locale, shared by every showDate call.
	 */
	private static SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
	private static int sdkVersion = Build.VERSION.SDK_INT;
	private static boolean isFirstRun = false;
	private static int pendingDialogCode = 0;
	private static Boolean backupAvailable = Boolean.FALSE;
	private static Rect hitRect = new Rect();
	private static int permissionRequestCode = 124;

	public static void showDate(Context context2, String string) {

		String[] currentDate2Array = AppUtils.splitString(string, "-");
		currentDate = string;
		selectedDate = string;
		Calendar calendar = Calendar.getInstance();
		// Calendar field 1 is YEAR, 2 is MONTH and 5 is DAY_OF_MONTH. MONTH is zero-based, so a
		// month part of "03" becomes index 2. The input must split on "-" into year, month and
		// day; fewer parts throw.
		calendar.set(1, Integer.parseInt(currentDate2Array[0]));
		calendar.set(2, Integer.parseInt(currentDate2Array[1]) - 1);
		calendar.set(5, Integer.parseInt(currentDate2Array[2]));
		// Month and day without the year, so the month part "03" and day part "07" give "-03-07".
		String currentHolidayMaskString = "-" + currentDate2Array[1] + "-" + currentDate2Array[2];
		String aMonth = monthFormat.format(Long.valueOf(calendar.getTime().getTime()));
		String year = String.valueOf(calendar.get(1));
		String dayText;
		// colorIndex 1, which saveSettings sets from dateMonthRadio, puts the month name before
		// the date string; any other value puts it after. The year always follows a comma.
		if (colorIndex == 1) {
			dayText = aMonth + " " +  string;
		} else {
			dayText = string + " " +  aMonth;
		}
		displayDate = dayText + ", " + year;
		// Must run after currentDate is assigned, because loadHolidays reads that static field for
		// its exact-date lookup. The mask passed here covers the yearly repeats.
		loadHolidays(context2, currentHolidayMaskString);

		shiftDatabase2.open();

		// Shifts are filtered by the selected position as well as the date. The connection is held
		// open only for this query.
		dayShifts = shiftDatabase2.getByDateLike(currentDate, selectedPosition);
		shiftDatabase2.close();
		shiftCount = dayShifts.size();
		calendarContainer = (LinearLayout) ((Activity) context2).findViewById(R.id.mainlineanother);
		// The container is looked up again and emptied on every call, so switching days never
		// stacks rows from the previous day.
		calendarContainer.removeAllViews();

		calendarContainer.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

		if (shiftCount != 0) {
			for (int count = 0; count < shiftCount; count++) {
				Shift shiftNow = dayShifts.get(count);

				LinearLayout contentLayout = new LinearLayout(context2);
				contentLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				contentLayout.setOrientation(LinearLayout.VERTICAL);
				FrameLayout rowLayout = new FrameLayout(context2);
				rowLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
				ImageView colorImage = new ImageView(context2);
				ImageView foregroundImage = new ImageView(context2);
				TextView textLabel = new TextView(context2);


				String pictureStr = shiftNow.getDepartment();
				String colorStr = shiftNow.getColorCode();
				int txtColor = shiftNow.getRotation();
				int colorInt = context2.getResources().getIdentifier(colorStr, "drawable", "com.pack.myshiftwork");
				int imageId = context2.getResources().getIdentifier(pictureStr, "drawable", "com.pack.myshiftwork");
				// 50 dp converted to pixels for the current density, e.g. 100 px at density 2.0.
				// The tile, the icon and the label all share this square.
				int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, context2.getResources().getDisplayMetrics());
				try {
					// colorStr holds either a drawable name, shown as an image, or a colour string
					// for Color.parseColor. An unparsable colour throws IllegalArgumentException,
					// which is caught, so the tile is left unpainted.
					if (AppUtils.isSnakeCaseName(colorStr)) {
						colorImage.setImageResource(colorInt);
					} else {
						colorImage.setBackgroundColor(Color.parseColor(colorStr)); }
				} catch (Exception e) {
					e.printStackTrace();
				}

				colorImage.setScaleType(ImageView.ScaleType.FIT_XY);
				colorImage.setLayoutParams(new TableRow.LayoutParams(iconSize, iconSize));
				foregroundImage.setImageResource(imageId);
				foregroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
				foregroundImage.setLayoutParams(new TableRow.LayoutParams(iconSize, iconSize));

				textLabel.setLayoutParams(new FrameLayout.LayoutParams(iconSize, iconSize));
				textLabel.setGravity(Gravity.CENTER);
				textLabel.setTextColor(txtColor);
				textLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				textLabel.setShadowLayer(2, 1, 1, Color.DKGRAY);
				textLabel.setTypeface(Typeface.DEFAULT_BOLD);
				String labelText = "";
				if (shiftNow.getLocation() != null) {
					// "~semicolon~" is the stored form of ";" and is turned back only for display.
					// The same swap is applied to names, comments and holiday names.
					if (shiftNow.getLocation().contains("~semicolon~")) {
						labelText = shiftNow.getLocation().replace("~semicolon~", ";");
					} else {
						labelText = shiftNow.getLocation();
					}
				}
				textLabel.setText(labelText);
				// FrameLayout draws children in the order they are added: colour tile at the back,
				// shift icon over it, label text on top.
				rowLayout.addView(colorImage);
				rowLayout.addView(foregroundImage);
				rowLayout.addView(textLabel);
				textLabel.setText(labelText);
				textLabel.setTextColor(shiftNow.getRotation());

				LinearLayout innerLayout = new LinearLayout(context2);
				innerLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
				innerLayout.setWeightSum(1.0f);
				innerLayout.setOrientation(LinearLayout.HORIZONTAL);
				innerLayout.addView(rowLayout);

				LinearLayout titleContainer = new LinearLayout(context2);
				titleContainer.setOrientation(LinearLayout.VERTICAL);
				titleContainer.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				titleContainer.setGravity(Gravity.CENTER_HORIZONTAL);
				titleContainer.setPadding(20, 0, 0, 0);
				titleContainer.setWeightSum(1.0f);

				LinearLayout titleLayout = new LinearLayout(context2);
				titleLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.FILL_PARENT));
				titleLayout.setOrientation(LinearLayout.HORIZONTAL);

				TextView titleText = new TextView(context2);

				titleText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp +2);
				titleText.setTypeface(Typeface.DEFAULT_BOLD);
				if (isDarkModeActive()) {
					titleText.setTextColor(context2.getResources().getColor(R.color.dark_mode_text_title));
				} else { titleText.setTextColor(Color.BLACK);
				}

				titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				titleText.setShadowLayer(2, 1, 1, Color.WHITE);
				titleText.setTypeface(null, Typeface.BOLD);
				TextView descriptionText = new TextView(context2);
				descriptionText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.FILL_PARENT));
				descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
				titleText.setText(shiftNow.getName().contains("~semicolon~") ? shiftNow.getName().replace("~semicolon~", ";") : shiftNow.getName());
				// A shift with 0.0 regular hours shows as all day. Any other shift shows " (start
				// to end) " in the clock format chosen by is24HourFormat.
				descriptionText.setText(shiftNow.getRegularHours() == 0.0 ? context2.getResources().getString(R.string.all_day) : " (" +
										formatTime(shiftNow.getStartTime(), is24HourFormat) +" "+
										context2.getResources().getString(R.string.to) +" "+
										formatTime(shiftNow.getEndTime(), is24HourFormat) + ") ");
				titleLayout.addView(titleText);

				if (isDarkModeActive()) {
					descriptionText.setTextColor(context2.getResources().getColor(R.color.dark_mode_text_description));
				} else { descriptionText.setTextColor(Color.DKGRAY);
				}

				titleContainer.addView(titleLayout);
				titleContainer.addView(descriptionText);
				innerLayout.addView(titleContainer);
				contentLayout.addView(innerLayout);
				// The comments block is added only for a non-empty comment. Its label and its text
				// each get 10 sp of padding, converted to pixels.
				if (!shiftNow.getComments().equals("")) {
					LinearLayout layout3 = new LinearLayout(context2);
					layout3.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					layout3.setGravity(Gravity.CENTER_VERTICAL);

					if (isDarkModeActive()) {
						layout3.setBackgroundColor(context2.getResources().getColor(R.color.prefer_google_dark_color));
					} else {
						layout3.setBackgroundColor(Color.parseColor("#ced6db"));
					}

					int heightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.0f, context2.getResources().getDisplayMetrics());
					layout3.setPadding(heightPadding, heightPadding, 0, heightPadding);
					layout3.setWeightSum(1.0f);
					layout3.setOrientation(LinearLayout.VERTICAL);
					TextView label = new TextView(context2);
					label.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					label.setText(context2.getResources().getString(R.string._comments));
					label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					layout3.addView(label);
					LinearLayout innerLayout2 = new LinearLayout(context2);
					innerLayout2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					innerLayout2.setGravity(Gravity.CENTER_VERTICAL);
					innerLayout2.setPadding(heightPadding, heightPadding, 0, heightPadding);
					innerLayout2.setWeightSum(1.0f);
					innerLayout2.setOrientation(LinearLayout.VERTICAL);
					TextView commentText = new TextView(context2);
					commentText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					commentText.setText(shiftNow.getComments().contains("~semicolon~") ? shiftNow.getComments().replace("~semicolon~", ";") : shiftNow.getComments());
					commentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					innerLayout2.addView(commentText);
					contentLayout.addView(layout3);
					contentLayout.addView(innerLayout2);
				}
				View divider = new View(context2);
				ViewGroup.MarginLayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params1.setMargins(0, 10, 0, 10);
				divider.setLayoutParams(params1);
				divider.setMinimumHeight(4);
				if (isDarkModeActive()) {
					divider.setBackgroundColor(context2.getResources().getColor(R.color.dark_mode_text_title));
				} else { divider.setBackgroundColor(context2.getResources().getColor(R.color.Grey));
				}
				divider.setPadding(0,4,0,4);
				contentLayout.addView(divider);
				calendarContainer.addView(contentLayout);
			}
		} else {
			// With no shift for this date and position, a placeholder row is shown instead. Notes
			// are rendered below in both cases.
			addEmptyStateRow(context2);
		}
		showNotes(context2);
	}

	// Converts a stored time to 24-hour form (z == true) or to 12-hour form with an AM/PM suffix
	public static String formatTime(String str, boolean z) {
		// Empty input gives an empty string. Null is not handled and throws here.
		if (str.isEmpty()) {
			return "";
		}
		int i2 = 0;
		int i = 0;
		String str2 = "";
		try {
			String[] splitString = AppUtils.splitString(str, " ");
			String[] splitString2 = AppUtils.splitString(splitString[0], ":");
			i = Integer.parseInt(splitString2[0]);

			i2 = Integer.parseInt(splitString2[1]);
			if (z) {

				// Only input that carries a suffix is converted: "7:05 PM" gives 19, "12:30 AM"
				// gives 0 and "12:10 PM" keeps 12. Any suffix other than "AM" counts as PM.
				// Without a suffix the hour is kept as it is.
				if (splitString.length > 1) {
					str2 = splitString[1];
					if (str2.equals("AM")) {
						if (i == 12) {
							i = 0;
						}
					} else if (i != 12) {
						i += 12;
					}
				}
				return i + ":" + twoDigits(i2);

			} else if (splitString.length == 1) {
				if (i < 12) {
					str2 = "AM";
				} else {
					str2 = "PM";
					if (i != 12) {
						i -= 12;
					}
				}
			} else {
				str2 = splitString[1];
			}
			return i + ":" + twoDigits(i2) + " " + str2;

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when parsing failed. The result is built from whatever was parsed before
		// the failure, with hour and minute defaulting to 0 and the suffix to empty.
		return i + ":" + twoDigits(i2) + " " + str2;
	}

	/**
	 * Returns a new list of every shift whose date equals the argument exactly. The list is empty,
	 * never null, when none match.
	 */
	public static List<Shift> getShiftsByDate(String dateStr2, int tz2Offset) {
		String dateStr, dateStr3;
		dateStr3 = dateStr2;
		List<Shift> dayShifts = new ArrayList<Shift>();
		for (Shift shift : events) {
			dateStr = shift.getDate();
			if (dateStr.equals(dateStr3)) {
				dayShifts.add(shift);
			}
		}
		return dayShifts;
	}

	/**
	 * Scans the whole list without stopping, so on duplicate dates the last match wins. Returns
	 * null when no date matches.
	 */
	public static Event findHolidayByDate(String dateStr2) {
		String dateStr, dateStr3;
		dateStr3 = dateStr2;
		Event tmpRecord = null;
		for (Event item : dayRecords) {
			dateStr = item.getDate();
			if (dateStr.equals(dateStr3)) {
				tmpRecord = item;
			}
		}
		return tmpRecord;
	}

	public static ScheduleEntry findScheduleEntry(String dateStr2, int unused) {
		String dateStr, dateStr3;
		dateStr3 = dateStr2;
		ScheduleEntry entry = null;
		// Last match wins on duplicate dates; null when none matches.
		for (ScheduleEntry item : eventList) {
			dateStr = item.getDate();
			if (dateStr.equals(dateStr3)) {
				entry = item;
			}
		}
		return entry;
	}

	public static DayEntry findDayEntry(String dateStr2, int tz2Offset) {
		String dateStr, dateStr3;
		dateStr3 = dateStr2;
		DayEntry dayEntry = null;
		// Last match wins on duplicate dates; null when none matches.
		for (DayEntry item : monthEvents) {
			dateStr = item.getDate();
			if (dateStr.equals(dateStr3)) {
				dayEntry = item;
			}
		}
		return dayEntry;
	}

	/**
	 * Linear scan of the entries for an equal key. Returns the first hit, or null.
	 */
	public static Event findEventByKey(String keyStr) {
		for (Map.Entry<String, Event> entry : recordsByDate.entrySet()) {
			String key = entry.getKey();
			if (key.equals(keyStr)) {
				Event value = entry.getValue();
				return value;
			}
		}
		return null;
	}

	/**
	 * Settings live in row 1. A missing row means a first launch: defaults are applied and the
	 * first-settings dialog is shown.
	 */
	private static void initSettings() {

		holidayStore = new SettingsDao(appContext);
		holidayStore.openDatabase();
		Settings2 defaultSettings = holidayStore.getSettings(1);
		holidayStore.close();
		if (defaultSettings == null) {
			// If not set, use the default set
			isFirstRun = true;

			firstDayOfWeek = 1;
			firstDayOfWeek2 = 1;
			clockMode = 1;
			colorIndex = 1; bannerHeight = 1; selectedPosition = 1; pageIndex = 0;
			lastAction = 1; backupKey = ""; paydaySymbol = 0;

			showFirstSettingsDialog();
		} else {
			// Getter names and field names do not line up. For example, clockMode holds the time
			// format and colorIndex the date format, and every reader of these statics relies on
			// this mapping.
			emailAddress = defaultSettings.getDefaultEmail();
			firstDayOfWeek = defaultSettings.getDefaultPattern();
			firstDayOfWeek2 = defaultSettings.getStartOfWeek();
			clockMode = defaultSettings.getTimeFormat();

			colorIndex = defaultSettings.getDateFormat();
			bannerHeight = defaultSettings.getPayDayEnabled();
			// The selected position comes from the position table, not the settings row, so
			// database must be set up before this runs.
			selectedPosition = database.getSelectedPos();
			selectedTime = defaultSettings.getShiftOrder();
			lastAction = defaultSettings.getPayDayPeriod();
			backupKey = defaultSettings.getPayDay();
			paydaySymbol = defaultSettings.getCurrencySymbol();
			pageIndex = defaultSettings.getShowWeekNumbers();

		}
		holidayStore.close();
	}

	/**
	 * Returns 0 when the package cannot be found.
	 */
	public static int getVersionCode() {
		int versionCode = 0;
		try {
			PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	private static void loadHolidays(Context context2, String registerMask) {

		viewContainer = (LinearLayout) ((Activity) context2).findViewById(R.id.lineholidays);
		viewContainer.removeAllViews();

		categoryStore = new HolidayDao(context2);
		categoryStore.open();
		currentEvents = categoryStore.getByDate(currentDate);

		// Recurring holidays are looked up by the year-less "-MM-dd" mask built in showDate,
		// separately from the exact-date lookup above.
		List<Event> recurringEvents = categoryStore.getRecurringByDate(registerMask);
		if (!recurringEvents.isEmpty()) {

			// The merge is all-or-nothing. If even one recurring event is already in the list (by
			// equals), none of them is added, so a partial overlap adds nothing.
			boolean exists = false;
			for (Event recurringEvent : recurringEvents) {
				if (currentEvents.contains(recurringEvent)) {
					exists = true;
				}
			}
			if (exists == false) {
				currentEvents.addAll(recurringEvents);
			}

		}
		// The arrays are sized to the merged list. The container is made visible only when there
		// is at least one holiday; otherwise it is just left cleared.
		if (!currentEvents.isEmpty()) {

			divArray = new View[currentEvents.size()];
			outerArray  = new LinearLayout[currentEvents.size()];
			statusIcons = new ImageView[currentEvents.size()];
			summaryLabels = new TextView[currentEvents.size()];

			int holidayCount = 0;
			for (Event holiday : currentEvents) {
				viewContainer.setVisibility(View.VISIBLE);
				outerArray[holidayCount] = new LinearLayout(context2);
				outerArray[holidayCount].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

				summaryLabels[holidayCount] = new TextView(context2);
				summaryLabels[holidayCount].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				if (holiday.getName().contains("~semicolon~")) {
					summaryLabels[holidayCount].setText(holiday.getName().replace("~semicolon~", ";"));
				} else {
				summaryLabels[holidayCount].setText(holiday.getName()); }
				summaryLabels[holidayCount].setPadding(10, 15 , 0, 5);
				summaryLabels[holidayCount].setTypeface(Typeface.DEFAULT_BOLD);
				if (isDarkModeActive()) {
					summaryLabels[holidayCount].setTextColor(context2.getResources().getColor(R.color.dark_mode_text_title));
				} else { summaryLabels[holidayCount].setTextColor(Color.BLACK);
				}
				summaryLabels[holidayCount].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				summaryLabels[holidayCount].setShadowLayer(2, 1, 1, Color.WHITE);
				summaryLabels[holidayCount].setTypeface(null, Typeface.BOLD);

				statusIcons[holidayCount] = new ImageView(context2);
				statusIcons[holidayCount].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
				statusIcons[holidayCount].setImageResource(R.drawable.holiday_icon);
				statusIcons[holidayCount].setPadding(10, 5 , 0, 5);

				outerArray[holidayCount].addView(statusIcons[holidayCount]);
				outerArray[holidayCount].addView(summaryLabels[holidayCount]);

				outerArray[holidayCount].setBackgroundResource(R.drawable.linedialog);
				viewContainer.addView(outerArray[holidayCount]);
				holidayCount += 1;
				}
		}

		categoryStore.close();
	}

	private static void requestCalendarPermission() {
		// From API 23, calendar permissions must be granted at run time.
		if (Build.VERSION.SDK_INT >= 23) {
			// On Marshmallow+, the user must grant the permission while the app is running
			List<String> permissions = new ArrayList<String>();
			List<String> details = new ArrayList<String>();

			if (!addPermissionIfMissing(permissions, Manifest.permission.READ_CALENDAR)) {
				details.add("Read Calendar");
			}
			if (!addPermissionIfMissing(permissions, Manifest.permission.WRITE_CALENDAR)) {
				details.add("Write Calendar");
			}
			if (permissions.size() > 0) {
				if (details.size() > 0) {
					// The result arrives at the activity's permission callback with request code
					// 124. appContext must be an Activity for this cast to succeed.
					ActivityCompat.requestPermissions((Activity) appContext, permissions.toArray(new String[permissions.size()]), permissionRequestCode);
					return;
				} else {
					ActivityCompat.requestPermissions((Activity) appContext, permissions.toArray(new String[permissions.size()]), permissionRequestCode);
				}
			}
		}

	}

	private static void saveSettings() {

		// A null label is stored as an empty string.
		if (dayLabel == null) {
			dayLabel = "";
		}
		// Monday gives 1 and Sunday 2. If neither is checked, the previous value is kept. The
		// value is saved and also copied into clockMode below.
		if (radioMonday.isChecked()) {
			selectedColor = 1; }
		if (radioSunday.isChecked()) {
			selectedColor = 2; }

		// Month-first gives 1 and day-first 2. The value is copied into colorIndex, which showDate
		// uses to order month and date.
		if (dateMonthRadio.isChecked()) {
			pageCount = 1; }
		if (dateDayRadio.isChecked()) {
			pageCount = 2; }

		// Saved as a new settings row, with fixed defaults for the remaining fields and "ASC"
		// order.
		themeSettings = new Settings2(dayLabel, currentIndex, selectedColor, pageCount, 1, 1, "", 1, 0, 0, 0, "ASC");
		holidayStore.openDatabase();
		holidayStore.insertSettings(themeSettings);
		holidayStore.close();

		if (backupAvailable) {
			Log.d("Fretter", "Backup Manager available, using it now.");
			BackupHelper gsdBackupAssistant = new BackupHelper(appContext);
			gsdBackupAssistant.requestBackup();
		}

		// The statics are set to match what was just saved, so the redraw below uses them without
		// reading the database again.
		emailAddress = dayLabel;
		firstDayOfWeek = 1;
		firstDayOfWeek2 = currentIndex;
		clockMode = selectedColor;
		colorIndex = pageCount;
		bannerHeight = 1; selectedPosition = 1; lastAction = 1; backupKey = "";
		pageIndex = 0;

		// viewMode 1 rebuilds through buildCalendar and 2 through showMonth. Any other value
		// redraws nothing.
		if (viewMode == 1) {
			buildCalendar(1);
		} else if (viewMode == 2) {
			showMonth(1);
		}
	}

	/**
	 * Matches the fully qualified class name against the running services. Returns false when none
	 * match.
	 */
	private boolean isServiceRunning(Class<?> class1) {

		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (class1.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

}
