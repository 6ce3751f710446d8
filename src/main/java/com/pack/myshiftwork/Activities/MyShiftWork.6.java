package com.pack.myshiftwork.Activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.Widget.WidgetProvider4_1;
import com.pack.myshiftwork.Widget.WidgetProvider4_4;
import model.Pattern2;
import model.Period;
import model.Shift;

import database.CalEventDao;
import database.DateDao;
import database.HolidayDao;
import database.NoteDao;
import database.PatternDao;
import database.PaydayDao;
import database.TypeDao;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.ViewUtils;

import w1.g_2;

/**
 * Static helpers cast appContext to Activity, so it must hold the running activity, not the
 * application context, before any of them runs.
 */
public class MyShiftWork extends BaseAppCompatActivity implements GestureOverlayView.OnGesturePerformedListener, g_2 {

	/** The Context of our main activity */
	public static Context appContext;

	public static TypeDao shiftDatabase;
	public static PatternDao database;

	public static List<Pattern2> shifts;

	private static int sdkVersion = Build.VERSION.SDK_INT;

	private static String calendarUri;

	public static DateDao shiftDatabase2;
	public static NoteDao noteStore2;
	public static CalEventDao calendarEventStore;

	public static HolidayDao categoryStore;
	public static PaydayDao noteStore;

	private static String dayKey;
	private static String accountName;
	public static Calendar cursorCalendar;
	public static int currentMonth;
	public static int currentYear2;

	/** Passed to the time formatter when building shift time labels */
	private static boolean use24HourTime;
	private static int selectedDay;
	private static int selectedMonth;
	private static int selectedYear;
	private static int currentRowId;

	/** Start of week chosen in the first run dialog */
	private static int startOfWeek;
	private static int savedPosition;

	public static int pageCount;

	private static ImageButton prevButton;
	private static ImageButton nextButton;
	public static int textSizeSp;
	private static TextView titleView;
	private static LinearLayout searchLayout;
	private static LinearLayout addEventLayout;

	/** Radio buttons of the first run dialog */
	private static RadioButton time24hRadio;
	private static RadioButton timeAmPmRadio;
	private static RadioButton dateDayRadio;
	private static RadioButton dateMonthRadio;

	/** Used to hold our shift pattern dropdown selection */
	public static int selectedPosition;

	/** Views of the shift list drawn for the screenshot */
	public static LinearLayout[] monthRows;
	private static FrameLayout[] dayFrames;
	private static LinearLayout[] cellLayouts;
	private static ImageView[] dayImages;
	private static ImageView[] dayImageViews;
	private static ImageView[] extraImageViews;
	private static TextView[] dayTextViews;
	private static LinearLayout[] rotationRows;
	private static LinearLayout[] eventRowsView;
	private static TextView[] noteLabels;
	private static TextView[] otherLabels;

	private static Drawable savedBackground;
	private static LinearLayout[] secondShiftBackground;
	private static RelativeLayout[] firstShiftIcon;

	private static TableRow headerRow;
	private static RelativeLayout[] cellLayouts2;
	public static LinearLayout calendarContainer;
	public static String[] calendarIds;
	private static String[] itemLabels;

	public static SharedPreferences prefs;
	private static String appVersionName;

	private static AlertDialog.Builder dialogBuilder;

	String title;

	private static Calendar calendarStart = Calendar.getInstance();
	private static Calendar calendarEnd = Calendar.getInstance();

	public static String calendarName;

	private static DayCell dialogHolder = null;
	private static int focusedDay = 0;
	private static Boolean backupAvailable = Boolean.FALSE;

	private static Rect visibleRect = new Rect();
	private static String bannerText;
	private static long selectedShiftId;
	private static String selectedDate;

	/** Perform alert dialog on first run */
	private static void showFirstSettingsDialog() {

		Spinner spinStartOfWeek;

		accountName = AppUtils.getGoogleAccountName(appContext);

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf;
		String[] daysArray = new String[7];
		calendar.set(Calendar.YEAR, 2009);
		calendar.set(Calendar.MONTH, Calendar.MARCH);
		// 1 March 2009 fell on a Sunday, so days 1 to 7 give localized names in Sunday-to-Saturday
		// order.
		for (int i = 0; i < 7; i++){
			calendar.set(Calendar.DAY_OF_MONTH, i + 1);
			sdf = new SimpleDateFormat("EEEE");
			daysArray[i] = sdf.format(calendar.getTime());
		}

		dialogBuilder = BaseAppCompatActivity.isDarkModeActive() ? new AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme) : new AlertDialog.Builder(appContext);
		LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.firstsettings, (ViewGroup) ((Activity) appContext).findViewById(R.id.layout_root));

		time24hRadio = layout.findViewById(R.id.time_24h);
		timeAmPmRadio = layout.findViewById(R.id.time_ampm);
		dateDayRadio = layout.findViewById(R.id.date_day);
		dateMonthRadio = layout.findViewById(R.id.date_month);

		String[] month = { daysArray[0],daysArray[1],daysArray[2],daysArray[3],daysArray[4],daysArray[5],daysArray[6]};

		spinStartOfWeek = layout.findViewById(R.id.spinStartOfWeek);
		spinStartOfWeek.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is Sunday, so adding 1 matches Calendar.SUNDAY (1) through
				// Calendar.SATURDAY (7).
				startOfWeek = position + 1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ArrayAdapter<String> adapter = new ArrayAdapter<>(appContext, android.R.layout.simple_spinner_dropdown_item, month);
		spinStartOfWeek.setAdapter(adapter);
		dialogBuilder.setView(layout);
		final AlertDialog dialog = dialogBuilder.create();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		View counter = layout.findViewById(R.id.okTV);
		ViewUtils.applyTint(counter, appContext.getResources().getColor(R.color.pref_sub_title_color));
		counter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				resetDisplay();
				prefs = appContext.getSharedPreferences("MyPrefs", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("lastVersion", appVersionCode());
				editor.commit(); // Save changes now
				showLongPressDialog();
			}
		});
		dialog.show();
	}

	/** Adds the permission to the list when not granted; false if no rationale should be shown */
	private static boolean addPermissionIfMissing(List<String> out, String permission) {
		boolean isGranted = true;
		if (ContextCompat.checkSelfPermission(appContext, permission) != PackageManager.PERMISSION_GRANTED) {
			out.add(permission);
			// Returns false only when the permission is missing and no rationale should be shown.
			// A granted permission returns true and is not added.
			if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) appContext, permission)) {
				isGranted = false;
			}
		}
		return isGranted;
	}

	private static void updateWidgets() { // Force refresh home screen widget
		AppWidgetManager mgr = AppWidgetManager.getInstance(appContext);
		ComponentName ncomp = new ComponentName(appContext, WidgetProvider4_1.class);
		int[] ids = mgr.getAppWidgetIds(ncomp);
		// getAppWidgetIds is empty when no widget of this provider is placed, so the update is
		// skipped.
		if (ids.length > 0) {
			WidgetProvider4_1 c4_1 = new WidgetProvider4_1();
			c4_1.onUpdate(appContext, mgr, ids);
		}
		ncomp = new ComponentName(appContext, WidgetProvider4_4.class);
		ids = mgr.getAppWidgetIds(ncomp);
		if (ids.length > 0) {
			WidgetProvider4_4 c4_4 = new WidgetProvider4_4();
			c4_4.onUpdate(appContext, mgr, ids);
		}
	}

	/** Request notification permission */
	private void requestNotificationPermission() {
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 110);
		}
	}

	/**
	 * Rebuilds the cursor from the selected day, month and year. currentMonth, currentYear2,
	 * focusedDay and selectedDate are set before DateHeaderTask starts.
	 */
	private static void startBackgroundTask() {
		cursorCalendar = Calendar.getInstance();
		cursorCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
		cursorCalendar.set(Calendar.MONTH, selectedMonth);
		cursorCalendar.set(Calendar.YEAR, selectedYear);
		cursorCalendar.set(Calendar.HOUR_OF_DAY, 12);
		cursorCalendar.set(Calendar.MINUTE, 0);
		cursorCalendar.set(Calendar.SECOND, 0);
		cursorCalendar.set(Calendar.MILLISECOND, 1);

		// Calendar.MONTH is 0-based, so selectedMonth 0 gives currentMonth 1.
		currentMonth = cursorCalendar.get(Calendar.MONTH) + 1;
		currentYear2 = cursorCalendar.get(Calendar.YEAR);
		focusedDay = selectedDay;

		// Parts are not zero-padded: month index 2 and day 5 give "<year>-3-5".
		selectedDate = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay;
		new DateHeaderTask().execute("");
	}

	/** Get screenshot of calendar */
	public static Uri captureScreenshot() {
		String path1 = appContext.getExternalFilesDir(null) + "/com.pack.myshiftwork";
		File dir1 = new File(path1);
		if (!dir1.exists())
			dir1.mkdir();

		Bitmap bitmap;

		// Build a temporary list of the pattern's shifts to capture
		calendarContainer = ((Activity) appContext).findViewById(R.id.mainlineanother);
		calendarContainer.removeAllViews();

		shiftDatabase = new TypeDao(appContext);
		shiftDatabase.open();

		// The dropdown selection is used directly as the pattern key.
		shifts = shiftDatabase.findByPattern(selectedPosition);
		shiftDatabase.close();
		monthRows = new LinearLayout[shifts.size()];
		dayFrames = new FrameLayout[shifts.size()];
		dayImages = new ImageView[shifts.size()];
		dayImageViews = new ImageView[shifts.size()];
		dayTextViews = new TextView[shifts.size()];
		rotationRows = new LinearLayout[shifts.size()];
		eventRowsView = new LinearLayout[shifts.size()];
		noteLabels = new TextView[shifts.size()];
		otherLabels = new TextView[shifts.size()];
		rotationRows = new LinearLayout[shifts.size()];
		int loopNumber = 0;
		for (Pattern2 shift : shifts) {

			monthRows[loopNumber] = new LinearLayout(appContext);
			monthRows[loopNumber].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

			dayFrames[loopNumber] = new FrameLayout(appContext);
			dayFrames[loopNumber].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

			dayImages[loopNumber] = new ImageView(appContext);
			dayImageViews[loopNumber] = new ImageView(appContext);
			dayTextViews[loopNumber] = new TextView(appContext);
			eventRowsView[loopNumber] = new LinearLayout(appContext);
			noteLabels[loopNumber] = new TextView(appContext);
			otherLabels[loopNumber] = new TextView(appContext);
			rotationRows[loopNumber] = new LinearLayout(appContext);

			currentRowId = shift.getRowId();
			String first_shift_icon = shift.getComments();

			String first_shift_background = shift.getSubtitle();
			int colour = shift.getSortOrder();

			int pixels;
			// getIdentifier returns 0 when no drawable has that name.
			int drawableResourceID = appContext.getResources().getIdentifier(first_shift_background, "drawable", "com.pack.myshiftwork");
			int drawableResourceID2 = appContext.getResources().getIdentifier(first_shift_icon, "drawable", "com.pack.myshiftwork");
			// 50 dp in pixels, for example 100 px at a density of 2.0.
			pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, appContext.getResources().getDisplayMetrics());
			try {
				// The background field holds either a drawable name or a colour string. If
				// parseColor rejects the string, the exception is caught and the row has no
				// background.
				if (AppUtils.isSnakeCaseName(first_shift_background))
					dayImages[loopNumber].setImageResource(drawableResourceID);
				else
					dayImages[loopNumber].setBackgroundColor(Color.parseColor(first_shift_background));
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			dayImages[loopNumber].setScaleType(ImageView.ScaleType.FIT_XY);
			dayImages[loopNumber].setLayoutParams(new TableRow.LayoutParams(pixels, pixels));

			dayImageViews[loopNumber].setImageResource(drawableResourceID2);
			dayImageViews[loopNumber].setScaleType(ImageView.ScaleType.FIT_XY);
			dayImageViews[loopNumber].setLayoutParams(new TableRow.LayoutParams(pixels, pixels));

			dayTextViews[loopNumber].setLayoutParams(new FrameLayout.LayoutParams(pixels, pixels));
			dayTextViews[loopNumber].setGravity(Gravity.CENTER);
			dayTextViews[loopNumber].setTextColor(colour);
			dayTextViews[loopNumber].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			dayTextViews[loopNumber].setShadowLayer(2, 1, 1, Color.DKGRAY);
			dayTextViews[loopNumber].setTypeface(Typeface.DEFAULT_BOLD);

			String overlay = "";
			if (shift.getDescription() != null) {
				// Stored text encodes ';' as "~semicolon~". It is turned back into ';' before
				// display.
				if (shift.getDescription().contains("~semicolon~")) {
					overlay = shift.getDescription().replace("~semicolon~", ";");
				} else
					overlay = shift.getDescription();
			}
			dayTextViews[loopNumber].setText(overlay);

			// building layouts
			dayFrames[loopNumber].addView(dayImages[loopNumber]);
			dayFrames[loopNumber].addView(dayImageViews[loopNumber]);
			dayFrames[loopNumber].addView(dayTextViews[loopNumber]);

			monthRows[loopNumber].addView(dayFrames[loopNumber]);

			rotationRows[loopNumber].setOrientation(LinearLayout.VERTICAL);
			rotationRows[loopNumber].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
			rotationRows[loopNumber].setGravity(Gravity.CENTER_HORIZONTAL);
			rotationRows[loopNumber].setPadding(20, 0, 0, 0);
			rotationRows[loopNumber].setWeightSum(1f);

			eventRowsView[loopNumber].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
					TableRow.LayoutParams.MATCH_PARENT));
			eventRowsView[loopNumber].setOrientation(LinearLayout.HORIZONTAL);

			noteLabels[loopNumber].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
			noteLabels[loopNumber].setTextSize(TypedValue.COMPLEX_UNIT_SP, 2 + textSizeSp);
			noteLabels[loopNumber].setTypeface(Typeface.DEFAULT_BOLD);
			noteLabels[loopNumber].setTextColor(Color.BLACK);
			// This size and the typeface call below override the earlier ones, so the label ends
			// at 20 dp bold.
			noteLabels[loopNumber].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			noteLabels[loopNumber].setShadowLayer(2, 1, 1, Color.WHITE);
			noteLabels[loopNumber].setTypeface(null, Typeface.BOLD);

			otherLabels[loopNumber].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
			otherLabels[loopNumber].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);

			if (shift.getName().contains("~semicolon~")) {
				noteLabels[loopNumber].setText(shift.getName().replace("~semicolon~", ";"));
			} else
				noteLabels[loopNumber].setText(shift.getName());
			String timeText;
			// A length of 0 shows the all-day label instead of a time range.
			if (shift.getLength() == 0) {
				timeText = appContext.getResources().getString(R.string.all_day);
			} else {
				timeText = " ("
						+ formatTime(shift.getStartTime(), use24HourTime)
						+ " " + appContext.getResources().getString(R.string.to) + " "
						+ formatTime(shift.getEndTime(), use24HourTime)
						+ ") ";
			}

			eventRowsView[loopNumber].addView(noteLabels[loopNumber]);
			otherLabels[loopNumber].setText(timeText);
			rotationRows[loopNumber].addView(eventRowsView[loopNumber]);
			rotationRows[loopNumber].addView(otherLabels[loopNumber]);
			monthRows[loopNumber].setPadding(0, 10, 0, 5);
			monthRows[loopNumber].addView(rotationRows[loopNumber]);

			calendarContainer.addView(monthRows[loopNumber]);
			loopNumber++;
		}

		// Generate screenshot using remnants of calendar first
		View rootView = ((Activity) appContext).findViewById(R.id.mainLine);//LinearLayout
		// UNSPECIFIED lets the layout take its full content height, so rows below the visible area
		// are included in the bitmap.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		rootView.measure(widthSpec, heightSpec);
		rootView.layout(0, 0, rootView.getWidth(), rootView.getMeasuredHeight());
		// createBitmap throws when the view has zero width or height, for example before it has
		// been laid out.
		bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
		rootView.setDrawingCacheEnabled(true);
		rootView.buildDrawingCache();

		Canvas canvas = new Canvas(bitmap);
		rootView.draw(canvas);

		// Location of saved screen image file
		String path = dir1.getAbsolutePath() + "/screenshot" + currentMonth + currentYear2 + ".png";

		addEmptyStateRow(appContext);
		// Clean up temporary calendar layout
		calendarContainer.removeAllViews();
		File file = new File(path);
		OutputStream fout;
		try {
			fout = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
			fout.close();
		} catch (FileNotFoundException ex) {
			if (ex.getClass().getSimpleName().contains("FileNotFoundException")) {
				return null;
			}
			ex.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The authority must match a FileProvider declared for the app, and the file must lie
		// under one of its configured paths, or getUriForFile throws.
		return FileProvider.getUriForFile(appContext, "com.pack.myshiftwork.provider", file);
	}

	/** Close all our databases */
	public static void closeAllDatabases() {
		// calendarEventStore and shiftDatabase are opened and closed where they are used, not
		// here.
		noteStore.close();
		noteStore2.close();
		categoryStore.close();
		shiftDatabase2.close();
		database.close();
	}

	/** Open all our databases */
	public static void openAllDatabases() {
		noteStore.open();
		noteStore2.open();
		categoryStore.open();
		shiftDatabase2.open();
		database.open();
	}

	/** For calendar creation */
	public static int daysInMonth(GregorianCalendar cal) {
		// The array is created on each call, so the leap-day increment never accumulates across
		// calls.
		final int[] daysPerMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		// A leap year gives 29 for February.
		daysPerMonth[1] += cal.isLeapYear(cal.get(GregorianCalendar.YEAR)) ? 1 : 0;
		// The index is the 0-based Calendar.MONTH.
		return daysPerMonth[cal.get(GregorianCalendar.MONTH)];
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void deleteShiftEvents(long rowId) {
		int s24;
		shiftDatabase2.open();
		Shift lastDate = shiftDatabase2.findById(rowId);
		shiftDatabase2.close();
		if (lastDate != null) {
			// Dates are stored as year-month-day, so the third part is the day. A non-numeric day
			// throws here, outside any catch.
			int day = Integer.parseInt(AppUtils.splitString(lastDate.getDate(), "-")[2]);
			String[] s = AppUtils.splitString(lastDate.getStartTime(), " ");
			String[] times = AppUtils.splitString(s[0], ":");
			int hour = 0;
			int minute = 0;
			if (!times[0].equals("")) {
				hour = Integer.parseInt(times[0]);
			}
			if (!times[1].equals("")) {
				minute = Integer.parseInt(times[1]);
			}
			if (s.length > 1) {
				// Any suffix other than "AM" counts as PM: "3:15 PM" gives hour 15, "9:00 AM"
				// gives 9. A time with no suffix is taken as 24-hour.
				if (!s[1].equals("AM") && hour != 12) {// check for 12pm
					s24 = hour + 12;
				} else
					s24 = hour;
			} else
				s24 = hour;
			// Only the day comes from the stored date. Month and year come from the month on
			// display, so the computed start matches only shifts in that month.
			int monthVar = currentMonth;
			int yearVar = currentYear2;

			Calendar cal2 = Calendar.getInstance();
			cal2.set(Calendar.MONTH, monthVar - 1);
			cal2.set(Calendar.YEAR, yearVar);
			cal2.set(Calendar.HOUR_OF_DAY, s24);
			cal2.set(Calendar.MINUTE, minute);
			cal2.set(Calendar.DAY_OF_MONTH, day);

			cal2.set(Calendar.SECOND, 0);
			cal2.set(Calendar.MILLISECOND, 0);

			String eventTitle = lastDate.getName();
			// Seconds and milliseconds are zeroed so this string can equal the stored dtstart
			// exactly.
			String eventStart = Long.toString(cal2.getTimeInMillis());

			shiftDatabase2.open();
			try {
				// The stored shift is removed before the calendar events. A failure here is logged
				// and the calendar cleanup still runs.
				shiftDatabase2.deleteById(rowId, true);
				if (backupAvailable) {
					Log.d("Fretter", "Backup Manager available, using it now.");
					BackupHelper helper = new BackupHelper(appContext);
					helper.runBackup();
				}
			} catch (Exception ex) {
				Log.i(ex.getMessage(), "on the next line");
			}
			shiftDatabase2.close();

			// Each calendar is handled in its own try, so one failure does not stop the rest.
			for (int i = 0; i < calendarIds.length; i++) {
				try {
					int sdkVer = Integer.valueOf(Build.VERSION.SDK);
					// Versions 11 to 13 take neither branch, so no events are deleted there.
					if (sdkVer <= 10) {

						appContext.getContentResolver().delete(Uri.parse(calendarUri), "calendar_id=? and title=? and dtstart=? ",
								new String[]{calendarIds[i], eventTitle, eventStart});
					}
					if (sdkVer >= 14) {
						long eventID;
						calendarEventStore.open();
						List<Period> via = calendarEventStore.findByDateId(rowId);
						for (int j = 0; j < via.size(); j++) {
							// The calendar event id is kept in the Period's end-time field.
							eventID = via.get(j).getEndTime();
							ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);

							Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
							appContext.getContentResolver().delete(deleteUri, null, null);
							// deletes the event

						}
						calendarEventStore.close();
					}
				} catch (Exception ex) {
					Log.i(ex.getMessage(), "on the next line");
				}
			}
		}
	}
}
