package com.pack.myshiftwork.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.pack.myshiftwork.R;
import database.DateDao;
import database.HolidayDao;
import database.PatternDao;
import model.Event;
import model.Group;
import model.Shift;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import app.util2.AppUtils;
import app.util2.SyncTask;

import w1.g_2;

/**
 * Activity that lists one month as a table with one row per day. The calendar state lives in
 * static fields so the static showMonth can rebuild the table without an instance. appContext must
 * be the Activity that holds the dateField, prevMonth, nextMonth and myTableLayout views.
 */
public class MyShiftWork extends BaseAppCompatActivity implements
        GestureOverlayView.OnGesturePerformedListener, g_2 {
	private static LinearLayout[] dayLayouts;
	private static boolean hasSelectedDay;
	private static TextView[] dayLabels;
	private static int selectedDay;
	private static TextView[] dayNameViews;
	private static int selectedMonth;
	private static View[] dayDividers;
	private static int selectedYear;
	private static DayCellLayout[] dayCells;
	private static LinearLayout[] dayCellContents;
	private static LinearLayout[] dayIconRows;
	public static int currentDay;
	private static LinearLayout[] columnLayouts;
	public static int currentMonth;
	private static LinearLayout[] cellLayouts;
	public static String monthName;
	private static LinearLayout[] headerLayouts;
	private static LinearLayout[] footerLayouts;
	public static int currentYear2;
	private static LinearLayout[] firstShiftTextRow;
	private static LinearLayout[] holidayRows;
	public static int screenWidth;
	private static TextView[] dayLabels2;
	private static TextView[] headerLabels;
	static String pendingDate;
	private static TextView[] dateLabels;
	public static int dateTextSize2;
	private static LinearLayout[] pickerRows;
	private static TextView[] eventLabels;
	public static int textSizeSp;
	private static LinearLayout[] fourthShiftBackground;
	public static int viewMode;
	private static TextView[] firstShiftNote;
	private static RelativeLayout[] relativeRows;
	public static Context appContext;
	private static TextView[] cellLabels;
	private static RelativeLayout[] fourthShiftIcon;
	private static LinearLayout[] firstShiftBackground;
	private static LinearLayout[] thirdShiftTextRow;
	private static LinearLayout[] secondShiftBackground;
	private static TextView[] thirdShiftTime;
	public static DateDao shiftDatabase2;
	private static RelativeLayout[] firstShiftIcon;
	private static TextView[] thirdShiftTitle;
	private static Drawable savedBackground;
	private static RelativeLayout[] cellLayouts2;
	private static TextView[] thirdShiftNote;
	public static PatternDao database;
	public static String calendarName;
	private static LinearLayout[] extraRows;
	private static TextView[] fourthShiftTime;
	private static TextView[] fourthShiftTitle;
	private static ImageButton prevButton;
	private static TableLayout calendarTable;
	private static List<Event> currentEvents;
	private static TextView[] amLabels;
	public static HolidayDao categoryStore;
	private static ImageButton nextButton;
	private static String bannerText;
	private static String dayKey;
	private static String currentDate2;
	private static LinearLayout searchLayout;
	private static ImageView[] dayIconViews;
	private static String selectedDate;
	private static long dayMillis;
	private static String[] weekdayNames;
	public static int clockMode;
	private static TextView titleView;
	private static String[] dateStrings;
	private static List<Shift> currentShifts;
	private static int shiftCount;
	private static List<String> dateKeys;
	public static int selectedPosition;
	private static int selectedWeek;
	private static AlertDialog.Builder dialogBuilder2;
	private static String currentPatternName;
	/**
	 * DAY_FMT and MON_FORMAT_APPOS are rebuilt on every showMonth call, so they use the default
	 * locale at that moment. MON_FORMAT keeps the locale from when the class loaded.
	 */
	private static SimpleDateFormat DAY_FMT = new SimpleDateFormat("EEE");
	private static SimpleDateFormat MON_FORMAT_APPOS = new SimpleDateFormat("MMMM yyyy");
	private static SimpleDateFormat MON_FORMAT = new SimpleDateFormat("MMMM");
	public static Calendar calendar = Calendar.getInstance();
	public static LinearLayout selectedRow = null;
	public static boolean hasComment = false;
	private static DayCell dialogHolder = null;
	private static int focusedDay = 0;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms. This is the step from one day row to the next.
	 */
	private static long millisPerDay = 86400000L;
	private static boolean hasHoliday = false;
	private static Rect visibleRect = new Rect();
	SyncTask helper;
	String title;

	/**
	 * Row for one day. It carries the day-of-month string, for example "7". The listeners read the
	 * "yyyy-M-d" tag, not this field.
	 */
	static class DayCellLayout extends LinearLayout {
		String date;

		public DayCellLayout(Context context, String date) {
			super(context);
			this.date = date;
		}
	}

	/**
	 * Day-number and weekday text views. They carry the same day-of-month string as their row.
	 */
	static class DayCellTextView extends TextView {
		String date;

		public DayCellTextView(Context context, String date) {
			super(context);
			this.date = date;
		}
	}

	/**
	 * Rebuilds the whole month list for currentYear2 and currentMonth (1-based). The argument is
	 * the pattern position to show; 0 means position 1. Must run on the UI thread, because it
	 * touches views directly.
	 */
	public static void showMonth(int clearCache) {
		viewMode = 2;
		AppUtils.logFirebaseEvent(appContext, "MyShiftWorkListCalendar", "MyShiftWorkListCalendar", "MyShiftWorkListCalendar");
		MON_FORMAT_APPOS = new SimpleDateFormat("MMMM yyyy");
		DAY_FMT = new SimpleDateFormat("EEE");
		// Clears per-month state before any field below is set for the new month.
		resetMonthState();
		// This flag is passed to formatTime for every shift time; clockMode 1 gives false.
		if (clockMode == 1) {
			hasSelectedDay = false;
		} else {
			hasSelectedDay = true;
		}

		// The day is set to 1 before the month changes, so a current day of 31 cannot roll a
		// shorter month into the next one. For example, Jan 31 moved to February would otherwise
		// land in March.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, currentMonth - 1);
		calendar.set(Calendar.YEAR, currentYear2);
		// Noon is the start point, so adding a fixed 24 h per row stays on the intended date. A 23
		// h or 25 h DST day only moves noon to 11:00 or 13:00.
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 1);
		if (clearCache == 0) {
			selectedPosition = 1;
			clearCache = 1;
		}

		// focusedDay stays 0 until a cell gets focus or a touch. Until then the selection defaults
		// to today's date, with a 0-based month.
		if (focusedDay == 0) {
			selectedYear = currentYear2;
			selectedMonth = currentMonth - 1;
			selectedDay = currentDay;
		}

		selectedPosition = clearCache;
		database.open();
		Group selectedGroup = database.getPattern(selectedPosition);
		database.close();
		// An unknown position falls back to pattern 1. The name below is read from whichever
		// pattern is found.
		if (selectedGroup == null) {
			database.open();
			selectedGroup = database.getPattern(1);
			database.close();
		}

		currentPatternName = selectedGroup.getName();
		Calendar currentCal = Calendar.getInstance();
		weekdayNames = new String[7];
		currentCal.set(Calendar.YEAR, 2009);
		currentCal.set(Calendar.MONTH, 2);
		// The title shows month and year, for example "March 2024". monthName holds the month
		// alone.
		calendarName = MON_FORMAT_APPOS.format(Long.valueOf(calendar.getTime().getTime()));
		monthName = MON_FORMAT.format(Long.valueOf(calendar.getTime().getTime()));
		// The cast needs appContext to be an Activity; any other Context throws ClassCastException
		// here.
		TextView monthDateTv = (TextView) ((Activity) appContext).findViewById(R.id.dateField);
		monthDateTv.setText(calendarName);
		monthDateTv.setTextSize(2, dateTextSize2);
		monthDateTv.setTextColor(-1);
		monthDateTv.setGravity(17);
		monthDateTv.setWidth(screenWidth - 125);
		prevButton = (ImageButton) ((Activity) appContext).findViewById(R.id.prevMonth);
		prevButton.setOnClickListener(monthNavListener);
		nextButton = (ImageButton) ((Activity) appContext).findViewById(R.id.nextMonth);
		nextButton.setOnClickListener(monthNavListener);
		// This is the same dateField view as monthDateTv. Tapping the title opens the view options
		// dialog.
		MyShiftWork.titleView = (TextView) ((Activity) appContext).findViewById(R.id.dateField);
		MyShiftWork.titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyShiftWork.showViewOptionsDialog();
			}
		});
		calendarTable = (TableLayout) ((Activity) appContext).findViewById(R.id.myTableLayout);
		// Old rows are removed first, so repeated calls replace the month rather than append to
		// it.
		calendarTable.removeAllViews();
		Date dayDate = calendar.getTime();
		long startMillis = dayDate.getTime();
		// Every per-day array below is sized to the month and reallocated on each call. Index day
		// holds day-of-month day + 1.
		int dayCount = daysInMonth((GregorianCalendar) calendar);
		dayLayouts = new LinearLayout[dayCount];
		dayCells = new DayCellLayout[dayCount];
		dayNameViews = new TextView[dayCount];
		dayLabels = new TextView[dayCount];
		firstShiftBackground = new LinearLayout[dayCount];
		secondShiftBackground = new LinearLayout[dayCount];
		pickerRows = new LinearLayout[dayCount];
		fourthShiftBackground = new LinearLayout[dayCount];
		dayCellContents = new LinearLayout[dayCount];
		dayIconRows = new LinearLayout[dayCount];
		columnLayouts = new LinearLayout[dayCount];
		cellLayouts = new LinearLayout[dayCount];
		headerLayouts = new LinearLayout[dayCount];
		footerLayouts = new LinearLayout[dayCount];
		firstShiftIcon = new RelativeLayout[dayCount];
		cellLayouts2 = new RelativeLayout[dayCount];
		relativeRows = new RelativeLayout[dayCount];
		fourthShiftIcon = new RelativeLayout[dayCount];
		dayDividers = new View[dayCount];
		firstShiftTextRow = new LinearLayout[dayCount];
		dateLabels = new TextView[dayCount];
		dayLabels2 = new TextView[dayCount];
		firstShiftNote = new TextView[dayCount];
		holidayRows = new LinearLayout[dayCount];
		eventLabels = new TextView[dayCount];
		headerLabels = new TextView[dayCount];
		cellLabels = new TextView[dayCount];
		thirdShiftTextRow = new LinearLayout[dayCount];
		thirdShiftTime = new TextView[dayCount];
		thirdShiftTitle = new TextView[dayCount];
		thirdShiftNote = new TextView[dayCount];
		extraRows = new LinearLayout[dayCount];
		fourthShiftTime = new TextView[dayCount];
		fourthShiftTitle = new TextView[dayCount];
		amLabels = new TextView[dayCount];

		int nextDay;
		// nextDay is both the loop step and the 1-based day-of-month shown in the row.
		for (int day = 0; day < dayCount; day = nextDay) {
			dayDate.setTime(startMillis);
			calendar.setTime(dayDate);
			calendar.get(Calendar.DAY_OF_MONTH);
			nextDay = day + 1;
			dayKey = String.valueOf(nextDay);
			// The date key is not zero-padded, for example "2024-3-7". Event and shift lookups and
			// the pendingDate and bannerText matches all depend on this exact form.
			currentDate2 = currentYear2 + "-" + currentMonth + "-" + dayKey;
			dayCells[day] = new DayCellLayout(appContext, dayKey);
			dayCells[day].setBackgroundColor(-1);
			dayCells[day].setOrientation(0);
			dayCells[day].setLayoutParams(new TableRow.LayoutParams(-1, -1));
			String[] parts = AppUtils.splitString(currentDate2, "-");
			// The recurring key drops the year, for example "2024-3-7" becomes "-3-7", so it
			// matches that day in any year.
			String monthKey = "-" + Integer.parseInt(parts[1]) + "-" + Integer.parseInt(parts[2]);
			dayLayouts[day] = new LinearLayout(appContext);
			dayLayouts[day].setOrientation(1);
			dayLayouts[day].setLayoutParams(new TableRow.LayoutParams(-2, -1));
			dayLabels[day] = new DayCellTextView(appContext, dayKey);
			dayLabels[day].setGravity(17);
			dayLabels[day].setText(String.valueOf(nextDay));
			dayLabels[day].setTypeface(Typeface.DEFAULT_BOLD);
			dayLabels[day].setTextColor(-12303292);
			dayNameViews[day] = new DayCellTextView(appContext, dayKey);
			dayNameViews[day].setGravity(17);
			dayNameViews[day].setText(DAY_FMT.format(calendar.getTime()));
			dayNameViews[day].setTypeface(Typeface.DEFAULT_BOLD);
			dayNameViews[day].setTextColor(-12303292);
			dayLayouts[day].addView(dayNameViews[day]);
			dayLayouts[day].addView(dayLabels[day]);
			dayLabels[day].setTextSize(2, 24.0F);
			dayLabels[day].setLayoutParams(new TableRow.LayoutParams(60, -1));
			categoryStore.open();
			hasHoliday = false;
			categoryStore.open();
			currentEvents = categoryStore.getByDate(currentDate2);
			List<Event> recurringEvents = categoryStore.getRecurringByDate(monthKey);
			// Recurring events are merged all or nothing. If any of them is already in the dated
			// list, none are appended, which keeps the same event from showing twice.
			if (!recurringEvents.isEmpty()) {
				boolean found = false;

				for (Event ev : recurringEvents) {
					if (currentEvents.contains(ev)) {
						found = true;
					}
				}

				if (!found) {
					currentEvents.addAll(recurringEvents);
				}
			}

			categoryStore.close();
			shiftDatabase2.open();
			List<Shift> shiftList = shiftDatabase2.getByDateLike(currentDate2, selectedPosition);
			currentShifts = shiftList;
			// A null result is treated as no shifts.
			if (shiftList == null) {
				MyShiftWork.shiftCount = 0;
			} else {
				MyShiftWork.shiftCount = shiftList.size();
			}

			shiftDatabase2.close();
			int count = MyShiftWork.shiftCount;
			Shift secondShift;
			Shift firstShift;
			Shift fourthShift;
			Shift thirdShift;
			// At most four shifts per day are drawn. After these branches, hasComment is true only
			// when one of that day's shifts has a non-empty comment. Each shift's comment must be
			// non-null.
			if (count == 4) {
				new Shift();
				new Shift();
				new Shift();
				new Shift();
				firstShift = currentShifts.get(0);
				secondShift = currentShifts.get(1);
				thirdShift = currentShifts.get(2);
				fourthShift = currentShifts.get(3);
				if (!firstShift.getComment().equals("")) {
					hasComment = true;
				}

				if (!secondShift.getComment().equals("")) {
					hasComment = true;
				}

				if (!thirdShift.getComment().equals("")) {
					hasComment = true;
				}

				if (!fourthShift.getComment().equals("")) {
					hasComment = true;
				}

				if (secondShift.getComment().equals("") && firstShift.getComment().equals("")
						&& thirdShift.getComment().equals("") && fourthShift.getComment().equals("")) {
					hasComment = false;
				}
			} else if (count == 3) {
				new Shift();
				new Shift();
				new Shift();
				firstShift = currentShifts.get(0);
				secondShift = currentShifts.get(1);
				thirdShift = currentShifts.get(2);
				if (!firstShift.getComment().equals("")) {
					hasComment = true;
				}

				if (!secondShift.getComment().equals("")) {
					hasComment = true;
				}

				if (!thirdShift.getComment().equals("")) {
					hasComment = true;
				}

				if (secondShift.getComment().equals("") && firstShift.getComment().equals("")
						&& thirdShift.getComment().equals("")) {
					hasComment = false;
				}
				fourthShift = null;
			} else if (count != 2) {
				if (count == 1) {
					new Shift();
					shiftDatabase2.open();
					firstShift = currentShifts.get(0);
					shiftDatabase2.close();
					if (!firstShift.getComment().equals("")) {
						hasComment = true;
					} else {
						hasComment = false;
					}
				} else {
					hasComment = false;
					firstShift = null;
				}
				secondShift = null;
				thirdShift = null;
				fourthShift = null;
			} else {
				new Shift();
				new Shift();
				firstShift = currentShifts.get(0);
				secondShift = currentShifts.get(1);
				if (!firstShift.getComment().equals("")) {
					hasComment = true;
				}

				if (!secondShift.getComment().equals("")) {
					hasComment = true;
				}

				if (secondShift.getComment().equals("") && firstShift.getComment().equals("")) {
					hasComment = false;
				}
				thirdShift = null;
				fourthShift = null;
			}

			String firstIconName;
			String firstColor;
			int firstTextColor;
			String firstLabel;
			if (firstShift != null) {
				firstIconName = firstShift.getIconName();
				firstColor = firstShift.getColor();
				firstLabel = firstShift.getLabel();
				firstTextColor = firstShift.getTextColor();
			} else {
				// A missing shift gets empty strings and text color -1. The drawing blocks below
				// are skipped for it, because they check the shift, not these values.
				firstIconName = "";
				firstColor = "";
				firstLabel = "";
				firstTextColor = -1;
			}

			String secondIconName;
			int secondTextColor;
			String secondColor;
			String secondLabel;
			if (secondShift != null) {
				secondIconName = secondShift.getIconName();
				secondColor = secondShift.getColor();
				secondLabel = secondShift.getLabel();
				secondTextColor = secondShift.getTextColor();
			} else {
				secondIconName = "";
				secondColor = "";
				secondLabel = "";
				secondTextColor = -1;
			}

			String thirdIconName;
			int thirdTextColor;
			String thirdColor;
			String thirdLabel;
			if (thirdShift != null) {
				thirdIconName = thirdShift.getIconName();
				thirdColor = thirdShift.getColor();
				thirdLabel = thirdShift.getLabel();
				thirdTextColor = thirdShift.getTextColor();
			} else {
				thirdIconName = "";
				thirdColor = "";
				thirdLabel = "";
				thirdTextColor = -1;
			}

			String fourthIconName;
			int fourthTextColor;
			String fourthColor;
			String fourthLabel;
			if (fourthShift != null) {
				fourthIconName = fourthShift.getIconName();
				fourthColor = fourthShift.getColor();
				fourthLabel = fourthShift.getLabel();
				fourthTextColor = fourthShift.getTextColor();
			} else {
				fourthIconName = "";
				fourthColor = "";
				fourthLabel = "";
				fourthTextColor = -1;
			}

			// "square_empty" means no icon. An empty name makes getIdentifier return 0, so no icon
			// resource is found.
			String firstIcon = firstIconName.equals("square_empty") ? "" : firstIconName;
			// Cells must be focusable in touch mode; otherwise the touch handler's requestFocus
			// would not move focus, and the focus listener would never highlight the cell.
			dayCells[day].setClickable(true);
			dayCells[day].setFocusableInTouchMode(true);
			dayCells[day].setFocusable(true);
			// The tag uses "year-month-day" with a 1-based month. Both listeners split it on "-"
			// and read the fields in this order.
			String cellTag = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + dayKey;
			dayCells[day].setTag(cellTag);
			dayCells[day].setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// The current background is saved before the highlight replaces it. One
						// static slot is enough, because only one cell holds focus at a time.
						MyShiftWork.savedBackground = v.getBackground();
						DayCellLayout fl = (DayCellLayout) v;
						String[] dates = AppUtils.splitString(fl.getTag().toString(), "-");
						fl.setBackgroundResource(R.drawable.backover);
						MyShiftWork.focusedDay = Integer.parseInt(dates[2]);
						MyShiftWork.selectedYear = Integer.parseInt(dates[0]);
						MyShiftWork.selectedMonth = Integer.parseInt(dates[1]) - 1;
					} else {
						((DayCellLayout) v).setBackgroundDrawable(MyShiftWork.savedBackground);
					}
				}
			});
			// On ACTION_DOWN the cell takes focus, which triggers the highlight. Then the tapped
			// date becomes the selection, with a 0-based month.
			dayCells[day].setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == 0) {
						DayCellLayout fl = (DayCellLayout) v;
						fl.requestFocus();
						String[] dates = AppUtils.splitString(fl.getTag().toString(), "-");
						MyShiftWork.focusedDay = Integer.parseInt(dates[2]);
						MyShiftWork.selectedYear = Integer.parseInt(dates[0]);
						MyShiftWork.selectedMonth = Integer.parseInt(dates[1]) - 1;
						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.DAY_OF_MONTH, MyShiftWork.focusedDay);
						cal.set(Calendar.MONTH, MyShiftWork.selectedMonth);
						cal.set(Calendar.YEAR, MyShiftWork.selectedYear);
						MyShiftWork.markSelectedDay(MyShiftWork.appContext, fl.getTag().toString());
					}

					// Returning false leaves the touch unconsumed, so normal click handling still
					// runs.
					return false;
				}
			});
			dayCells[day].setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});
			// pendingDate and bannerText must be non-null and in the same unpadded "yyyy-M-d"
			// form, or no row matches. pendingDate is checked first and also restyles the day
			// text.
			if (pendingDate.equals(currentDate2)) {
				dayLabels[day].setTypeface(null, Typeface.BOLD_ITALIC);
				dayLabels[day].setTextColor(-1);
				dayLabels[day].setShadowLayer(5.0F, -1.0F, 1.0F, -16777216);
				markSelectedDay(appContext, currentDate2);
				dayNameViews[day].setTypeface(null, Typeface.BOLD_ITALIC);
				dayNameViews[day].setTextColor(-1);
				dayNameViews[day].setShadowLayer(5.0F, -1.0F, 1.0F, -16777216);
				selectedRow = dayLayouts[day];
			} else if (bannerText.equals(currentDate2)) {
				markSelectedDay(appContext, currentDate2);
				selectedRow = dayLayouts[day];
				// bannerText is cleared after its match, so it reselects a day only on the first
				// rebuild that contains it.
				bannerText = "";
			}

			dayCellContents[day] = new LinearLayout(appContext);
			dayCellContents[day].setLayoutParams(new TableRow.LayoutParams(-1, -1));
			dayCellContents[day].setOrientation(0);
			dayCellContents[day].addView(dayLayouts[day]);
			dayIconRows[day] = new LinearLayout(appContext);
			dayIconRows[day].setLayoutParams(new TableRow.LayoutParams(-1, -1));
			dayIconRows[day].setOrientation(1);
			// Each event gets a text row followed by a 1 px divider, above any shift rows.
			if (!currentEvents.isEmpty()) {
				for (Event ev : currentEvents) {
					TextView eventView = new TextView(appContext);
					eventView.setLayoutParams(new TableRow.LayoutParams(-1, -2));
					eventView.setPadding(2, 2, 0, 2);
					eventView.setTextColor(-12303292);
					eventView.setTextSize(2, 12.0F);
					eventView.setText(ev.getName());
					eventView.setBackgroundColor(-1);
					dayIconRows[day].addView(eventView);
					View eventDivider = new View(appContext);
					eventDivider.setLayoutParams(new TableRow.LayoutParams(-1, 1));
					eventDivider.setBackgroundColor(-12303292);
					dayIconRows[day].addView(eventDivider);
				}
			}

			if (firstShift != null) {
				firstShiftBackground[day] = new LinearLayout(appContext);
				firstShiftBackground[day].setLayoutParams(new TableRow.LayoutParams(-1, -1));
				firstShiftBackground[day].setOrientation(0);
				// The color is either a drawable name or a parseable color string
				if (!firstColor.equals("") && !firstColor.equals("square_empty")) {
					try {
						if (AppUtils.isSnakeCaseName(firstColor)) {
							int backgroundId = appContext.getResources().getIdentifier(firstColor, "drawable", "com.pack.myshiftwork");
							firstShiftBackground[day].setBackgroundResource(backgroundId);
						} else {
							firstShiftBackground[day].setBackgroundColor(Color.parseColor(firstColor));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					int backgroundId = appContext.getResources().getIdentifier("back", "drawable", "com.pack.myshiftwork");
					firstShiftBackground[day].setBackgroundResource(backgroundId);
				}

				firstShiftIcon[day] = new RelativeLayout(appContext);
				firstShiftIcon[day].setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
				ImageView iconImageView = new ImageView(appContext);
				TextView iconLabelView = new TextView(appContext);
				iconLabelView.setPadding(10, 0, 0, 0);
				int drawableId = appContext.getResources().getIdentifier(firstColor, "drawable", "com.pack.myshiftwork");
				int iconId = appContext.getResources().getIdentifier(firstIcon, "drawable", "com.pack.myshiftwork");
				// Unit 1 is dp, so this converts 50 dp to pixels; at density 2.0 it gives 100 px.
				// Icons and labels share this square size.
				int iconSizePx = (int) TypedValue.applyDimension(1, 50.0F, appContext.getResources().getDisplayMetrics());
				iconImageView.setImageResource(iconId);
				iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				iconImageView.setLayoutParams(new TableRow.LayoutParams(iconSizePx, iconSizePx, 1.0F));
				iconLabelView.setLayoutParams(new FrameLayout.LayoutParams(iconSizePx, iconSizePx));
				iconLabelView.setGravity(17);
				iconLabelView.setTextColor(firstTextColor);
				iconLabelView.setTextSize(2, 14.0F);
				iconLabelView.setShadowLayer(2.0F, 1.0F, 1.0F, -12303292);
				iconLabelView.setTypeface(Typeface.DEFAULT_BOLD);
				// Stored labels escape ';' as "~semicolon~"
				if (firstLabel != null) {
					if (firstLabel.contains("~semicolon~")) {
						firstLabel = firstLabel.replace("~semicolon~", ";");
					}
				} else {
					firstLabel = "";
				}

				iconLabelView.setText(firstLabel);
				// With more than one shift, an extra image from the color value sits behind the
				// icon. A name that is not snake_case is parsed as hex only as a check; that
				// result is dropped, and the decimal value becomes the resource id. Any parse
				// failure is logged, and the view gets no image.
				if (MyShiftWork.shiftCount > 1) {
					ImageView backgroundIconView = new ImageView(appContext);
					try {
						if (!AppUtils.isSnakeCaseName(firstColor)) {
							Integer.parseInt(firstColor, 16);
							drawableId = Integer.parseInt(firstColor);
						}
						backgroundIconView.setImageResource(drawableId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					backgroundIconView.setLayoutParams(new TableRow.LayoutParams(iconSizePx, iconSizePx));
					firstShiftIcon[day].addView(backgroundIconView);
				}

				firstShiftIcon[day].addView(iconImageView);
				firstShiftIcon[day].addView(iconLabelView);
				firstShiftBackground[day].addView(firstShiftIcon[day]);
				columnLayouts[day] = new LinearLayout(appContext);
				columnLayouts[day].setLayoutParams(new TableRow.LayoutParams(-1, -2));
				columnLayouts[day].setOrientation(1);
				firstShiftTextRow[day] = new LinearLayout(appContext);
				firstShiftTextRow[day].setLayoutParams(new TableRow.LayoutParams(-1, -2));
				firstShiftTextRow[day].setOrientation(0);
				dayLabels2[day] = new TextView(appContext);
				dayLabels2[day].setLayoutParams(new TableRow.LayoutParams(-2, -2));
				dayLabels2[day].setTextColor(-16777216);
				String shiftName = firstShift.getName().contains("~semicolon~")
						? firstShift.getName().replace("~semicolon~", ";") : firstShift.getName();
				String timeRange = firstShift.getDuration() == 0.0 ? appContext.getResources().getString(R.string.all_day)
						: " (" + formatTime(firstShift.getStartTime(), hasSelectedDay) + " "
						+ appContext.getResources().getString(R.string.to) + " "
						+ formatTime(firstShift.getEndTime(), hasSelectedDay) + ") ";
				String comment = firstShift.getComment();
				dayLabels2[day].setText(shiftName);
				firstShiftTextRow[day].addView(dayLabels2[day]);
				dateLabels[day] = new TextView(appContext);
				dateLabels[day].setLayoutParams(new TableRow.LayoutParams(-1, -2));
				dateLabels[day].setTextColor(-12303292);
				dateLabels[day].setTextSize(2, textSizeSp);
				dateLabels[day].setText(timeRange);
				firstShiftTextRow[day].addView(dateLabels[day]);
				columnLayouts[day].addView(firstShiftTextRow[day]);
				firstShiftNote[day] = new TextView(appContext);
				firstShiftNote[day].setLayoutParams(new TableRow.LayoutParams(-1, -1));
				firstShiftNote[day].setTextColor(-12303292);
				firstShiftNote[day].setTextSize(2, textSizeSp);
				if (!firstShift.getTradeWith().equals("")) {
					firstShiftNote[day].setText(comment + " - " + appContext.getResources().getString(R.string.trade_with)
							+ " " + firstShift.getTradeWith());
				} else {
					firstShiftNote[day].setText(comment);
				}

				columnLayouts[day].addView(firstShiftNote[day]);
				firstShiftBackground[day].addView(columnLayouts[day]);
				firstShiftBackground[day].setGravity(16);
				// A lone shift keeps MATCH_PARENT height and fills the day row.
				if (secondShift == null) {
					dayIconRows[day].addView(firstShiftBackground[day]);
				}

				// With a second shift, the first row switches to WRAP_CONTENT so the shift rows
				// stack in order: first, second, third, fourth.
				if (secondShift != null) {
					firstShiftBackground[day].setLayoutParams(new TableRow.LayoutParams(-1, -2));
					dayIconRows[day].addView(firstShiftBackground[day]);
					secondShiftBackground[day] = new LinearLayout(appContext);
					secondShiftBackground[day].setLayoutParams(new TableRow.LayoutParams(-1, -2));
					secondShiftBackground[day].setOrientation(0);
					if (!secondColor.equals("") && !secondColor.equals("square_empty")) {
						try {
							if (AppUtils.isSnakeCaseName(secondColor)) {
								int backgroundId = appContext.getResources().getIdentifier(secondColor, "drawable", "com.pack.myshiftwork");
								secondShiftBackground[day].setBackgroundResource(backgroundId);
							} else {
								secondShiftBackground[day].setBackgroundColor(Color.parseColor(secondColor));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						secondShiftBackground[day].setBackgroundResource(R.drawable.back);
					}

					cellLayouts2[day] = new RelativeLayout(appContext);
					cellLayouts2[day].setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
					ImageView secondIconView = new ImageView(appContext);
					TextView secondLabelView = new TextView(appContext);
					appContext.getResources().getIdentifier(secondColor, "drawable", "com.pack.myshiftwork");
					secondIconView.setImageResource(appContext.getResources().getIdentifier(secondIconName, "drawable", "com.pack.myshiftwork"));
					secondIconView.setScaleType(ImageView.ScaleType.FIT_XY);
					secondIconView.setLayoutParams(new TableRow.LayoutParams(iconSizePx, iconSizePx, 1.0F));
					secondLabelView.setLayoutParams(new FrameLayout.LayoutParams(iconSizePx, iconSizePx));
					secondLabelView.setGravity(17);
					secondLabelView.setTextColor(secondTextColor);
					secondLabelView.setTextSize(2, 14.0F);
					secondLabelView.setShadowLayer(2.0F, 1.0F, 1.0F, -12303292);
					secondLabelView.setTypeface(Typeface.DEFAULT_BOLD);
					secondLabelView.setPadding(10, 0, 0, 0);
					if (secondLabel != null) {
						if (secondLabel.contains("~semicolon~")) {
							secondLabel = secondLabel.replace("~semicolon~", ";");
						}
					} else {
						secondLabel = "";
					}

					secondLabelView.setText(secondLabel);
					cellLayouts2[day].addView(secondIconView);
					cellLayouts2[day].addView(secondLabelView);
					secondShiftBackground[day].addView(cellLayouts2[day]);
					secondShiftBackground[day].setGravity(16);
					cellLayouts[day] = new LinearLayout(appContext);
					cellLayouts[day].setLayoutParams(new TableRow.LayoutParams(-1, -1));
					cellLayouts[day].setOrientation(1);
					holidayRows[day] = new LinearLayout(appContext);
					holidayRows[day].setLayoutParams(new TableRow.LayoutParams(-1, -2));
					holidayRows[day].setOrientation(0);
					headerLabels[day] = new TextView(appContext);
					headerLabels[day].setLayoutParams(new TableRow.LayoutParams(-2, -2));
					headerLabels[day].setTextColor(-16777216);
					headerLabels[day].setTextSize(2, textSizeSp);
					String secondName = secondShift.getName();
					String secondTimeRange = secondShift.getDuration() == 0.0 ? appContext.getResources().getString(R.string.all_day)
							: " (" + formatTime(secondShift.getStartTime(), hasSelectedDay) + " "
							+ appContext.getResources().getString(R.string.to) + " "
							+ formatTime(secondShift.getEndTime(), hasSelectedDay) + ") ";
					String secondComment = secondShift.getComment();
					headerLabels[day].setText(secondName);
					holidayRows[day].addView(headerLabels[day]);
					eventLabels[day] = new TextView(appContext);
					eventLabels[day].setLayoutParams(new TableRow.LayoutParams(-1, -2));
					eventLabels[day].setTextColor(-12303292);
					eventLabels[day].setTextSize(2, textSizeSp);
					eventLabels[day].setText(secondTimeRange);
					holidayRows[day].addView(eventLabels[day]);
					cellLayouts[day].addView(holidayRows[day]);
					cellLabels[day] = new TextView(appContext);
					cellLabels[day].setLayoutParams(new TableRow.LayoutParams(-1, -1));
					cellLabels[day].setTextColor(-12303292);
					cellLabels[day].setTextSize(2, textSizeSp);
					if (!secondShift.getTradeWith().equals("")) {
						cellLabels[day].setText(secondComment + " - "
								+ appContext.getResources().getString(R.string.trade_with) + " " + secondShift.getTradeWith());
					} else {
						cellLabels[day].setText(secondComment);
					}

					cellLayouts[day].addView(cellLabels[day]);
					secondShiftBackground[day].addView(cellLayouts[day]);
					dayIconRows[day].addView(secondShiftBackground[day]);
				}

				// A third or fourth shift only exists when the first does, so nesting these blocks
				// under firstShift loses nothing.
				if (thirdShift != null) {
					pickerRows[day] = new LinearLayout(appContext);
					pickerRows[day].setLayoutParams(new TableRow.LayoutParams(-1, -2));
					pickerRows[day].setOrientation(0);
					if (!thirdColor.equals("") && !thirdColor.equals("square_empty")) {
						try {
							if (AppUtils.isSnakeCaseName(thirdColor)) {
								int backgroundId = appContext.getResources().getIdentifier(thirdColor, "drawable", "com.pack.myshiftwork");
								pickerRows[day].setBackgroundResource(backgroundId);
							} else {
								pickerRows[day].setBackgroundColor(Color.parseColor(thirdColor));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						pickerRows[day].setBackgroundResource(R.drawable.back);
					}

					relativeRows[day] = new RelativeLayout(appContext);
					relativeRows[day].setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
					ImageView thirdIconView = new ImageView(appContext);
					TextView thirdLabelView = new TextView(appContext);
					appContext.getResources().getIdentifier(thirdColor, "drawable", "com.pack.myshiftwork");
					thirdIconView.setImageResource(appContext.getResources().getIdentifier(thirdIconName, "drawable", "com.pack.myshiftwork"));
					thirdIconView.setScaleType(ImageView.ScaleType.FIT_XY);
					thirdIconView.setLayoutParams(new TableRow.LayoutParams(iconSizePx, iconSizePx, 1.0F));
					thirdLabelView.setLayoutParams(new FrameLayout.LayoutParams(iconSizePx, iconSizePx));
					thirdLabelView.setGravity(17);
					thirdLabelView.setTextColor(thirdTextColor);
					thirdLabelView.setTextSize(2, 14.0F);
					thirdLabelView.setShadowLayer(2.0F, 1.0F, 1.0F, -12303292);
					thirdLabelView.setTypeface(Typeface.DEFAULT_BOLD);
					thirdLabelView.setPadding(10, 0, 0, 0);
					if (thirdLabel != null) {
						if (thirdLabel.contains("~semicolon~")) {
							thirdLabel = thirdLabel.replace("~semicolon~", ";");
						}
					} else {
						thirdLabel = "";
					}

					thirdLabelView.setText(thirdLabel);
					relativeRows[day].addView(thirdIconView);
					relativeRows[day].addView(thirdLabelView);
					pickerRows[day].addView(relativeRows[day]);
					headerLayouts[day] = new LinearLayout(appContext);
					headerLayouts[day].setLayoutParams(new TableRow.LayoutParams(-1, -2));
					headerLayouts[day].setOrientation(1);
					thirdShiftTextRow[day] = new LinearLayout(appContext);
					thirdShiftTextRow[day].setLayoutParams(new TableRow.LayoutParams(-1, -2));
					thirdShiftTextRow[day].setOrientation(0);
					thirdShiftTitle[day] = new TextView(appContext);
					thirdShiftTitle[day].setLayoutParams(new TableRow.LayoutParams(-2, -2));
					thirdShiftTitle[day].setTextColor(-16777216);
					thirdShiftTitle[day].setTextSize(2, textSizeSp);
					String thirdName = thirdShift.getName();
					String thirdTimeRange = thirdShift.getDuration() == 0.0 ? appContext.getResources().getString(R.string.all_day)
							: " (" + formatTime(thirdShift.getStartTime(), hasSelectedDay) + " "
							+ appContext.getResources().getString(R.string.to) + " "
							+ formatTime(thirdShift.getEndTime(), hasSelectedDay) + ") ";
					String thirdComment = thirdShift.getComment();
					thirdShiftTitle[day].setText(thirdName);
					thirdShiftTextRow[day].addView(thirdShiftTitle[day]);
					thirdShiftTime[day] = new TextView(appContext);
					thirdShiftTime[day].setLayoutParams(new TableRow.LayoutParams(-1, -2));
					thirdShiftTime[day].setTextColor(-12303292);
					thirdShiftTime[day].setTextSize(2, textSizeSp);
					thirdShiftTime[day].setText(thirdTimeRange);
					thirdShiftTextRow[day].addView(thirdShiftTime[day]);
					headerLayouts[day].addView(thirdShiftTextRow[day]);
					thirdShiftNote[day] = new TextView(appContext);
					thirdShiftNote[day].setLayoutParams(new TableRow.LayoutParams(-1, -1));
					thirdShiftNote[day].setTextColor(-12303292);
					thirdShiftNote[day].setTextSize(2, textSizeSp);
					if (!thirdShift.getTradeWith().equals("")) {
						thirdShiftNote[day].setText(thirdComment + " - "
								+ appContext.getResources().getString(R.string.trade_with) + " " + thirdShift.getTradeWith());
					} else {
						thirdShiftNote[day].setText(thirdComment);
					}

					headerLayouts[day].addView(thirdShiftNote[day]);
					pickerRows[day].addView(headerLayouts[day]);
					pickerRows[day].setGravity(16);
					dayIconRows[day].addView(pickerRows[day]);
				}

				if (fourthShift != null) {
					fourthShiftBackground[day] = new LinearLayout(appContext);
					fourthShiftBackground[day].setLayoutParams(new TableRow.LayoutParams(-1, -2));
					fourthShiftBackground[day].setOrientation(0);
					if (!fourthColor.equals("") && !fourthColor.equals("square_empty")) {
						try {
							if (AppUtils.isSnakeCaseName(fourthColor)) {
								int backgroundId = appContext.getResources()
										.getIdentifier(fourthColor, "drawable", "com.pack.myshiftwork");
								fourthShiftBackground[day].setBackgroundResource(backgroundId);
							} else {
								fourthShiftBackground[day].setBackgroundColor(Color.parseColor(fourthColor));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						fourthShiftBackground[day].setBackgroundResource(R.drawable.back);
					}

					fourthShiftIcon[day] = new RelativeLayout(appContext);
					fourthShiftIcon[day].setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
					fourthShiftIcon[day].setGravity(17);
					ImageView fourthIconView = new ImageView(appContext);
					TextView fourthLabelView = new TextView(appContext);
					appContext.getResources().getIdentifier(fourthColor, "drawable", "com.pack.myshiftwork");
					fourthIconView.setImageResource(appContext.getResources().getIdentifier(fourthIconName, "drawable", "com.pack.myshiftwork"));
					fourthIconView.setScaleType(ImageView.ScaleType.FIT_XY);
					fourthIconView.setLayoutParams(new TableRow.LayoutParams(iconSizePx, iconSizePx, 1.0F));
					fourthLabelView.setLayoutParams(new FrameLayout.LayoutParams(iconSizePx, iconSizePx));
					fourthLabelView.setGravity(16);
					fourthLabelView.setTextColor(fourthTextColor);
					fourthLabelView.setTextSize(2, 14.0F);
					fourthLabelView.setShadowLayer(2.0F, 1.0F, 1.0F, -12303292);
					fourthLabelView.setTypeface(Typeface.DEFAULT_BOLD);
					fourthLabelView.setPadding(10, 0, 0, 0);
					if (fourthLabel != null) {
						if (fourthLabel.contains("~semicolon~")) {
							fourthLabel = fourthLabel.replace("~semicolon~", ";");
						}
					} else {
						fourthLabel = "";
					}

					fourthLabelView.setText(fourthLabel);
					fourthShiftIcon[day].addView(fourthIconView);
					fourthShiftIcon[day].addView(fourthLabelView);
					fourthShiftBackground[day].addView(fourthShiftIcon[day]);
					fourthShiftBackground[day].setGravity(16);
					footerLayouts[day] = new LinearLayout(appContext);
					footerLayouts[day].setLayoutParams(new TableRow.LayoutParams(-1, -2));
					footerLayouts[day].setOrientation(1);
					extraRows[day] = new LinearLayout(appContext);
					extraRows[day].setLayoutParams(new TableRow.LayoutParams(-1, -2));
					extraRows[day].setOrientation(0);
					fourthShiftTitle[day] = new TextView(appContext);
					fourthShiftTitle[day].setLayoutParams(new TableRow.LayoutParams(-2, -2));
					fourthShiftTitle[day].setTextColor(-16777216);
					fourthShiftTitle[day].setTextSize(2, textSizeSp);
					String fourthName = fourthShift.getName();
					String fourthTimeRange = fourthShift.getDuration() == 0.0 ? appContext.getResources().getString(R.string.all_day)
							: " (" + formatTime(fourthShift.getStartTime(), hasSelectedDay) + " "
							+ appContext.getResources().getString(R.string.to) + " "
							+ formatTime(fourthShift.getEndTime(), hasSelectedDay) + ") ";
					String fourthComment = fourthShift.getComment();
					fourthShiftTitle[day].setText(fourthName);
					extraRows[day].addView(fourthShiftTitle[day]);
					fourthShiftTime[day] = new TextView(appContext);
					fourthShiftTime[day].setLayoutParams(new TableRow.LayoutParams(-1, -2));
					fourthShiftTime[day].setTextColor(-12303292);
					fourthShiftTime[day].setTextSize(2, textSizeSp);
					fourthShiftTime[day].setText(fourthTimeRange);
					extraRows[day].addView(fourthShiftTime[day]);
					footerLayouts[day].addView(extraRows[day]);
					amLabels[day] = new TextView(appContext);
					amLabels[day].setLayoutParams(new TableRow.LayoutParams(-1, -1));
					amLabels[day].setTextColor(-12303292);
					amLabels[day].setTextSize(2, textSizeSp);
					if (!fourthShift.getTradeWith().equals("")) {
						amLabels[day].setText(fourthComment + " - "
								+ appContext.getResources().getString(R.string.trade_with) + " " + fourthShift.getTradeWith());
					} else {
						amLabels[day].setText(fourthComment);
					}

					footerLayouts[day].addView(amLabels[day]);
					fourthShiftBackground[day].addView(footerLayouts[day]);
					dayIconRows[day].addView(fourthShiftBackground[day]);
				}
			} else {
				// A day without shifts still gets the plain "back" background, so it looks like
				// the shift rows of other days.
				firstShiftBackground[day] = new LinearLayout(appContext);
				firstShiftBackground[day].setLayoutParams(new TableRow.LayoutParams(-1, -1));
				firstShiftBackground[day].setOrientation(0);
				firstShiftBackground[day].setBackgroundResource(R.drawable.back);
				dayIconRows[day].addView(firstShiftBackground[day]);
			}

			dayCellContents[day].addView(dayIconRows[day]);
			dayCells[day].addView(dayCellContents[day]);
			calendarTable.addView(dayCells[day]);
			// A 1 px black divider follows every day row. The table therefore holds two children
			// per day.
			dayDividers[day] = new View(appContext);
			dayDividers[day].setLayoutParams(new TableRow.LayoutParams(-1, 1));
			dayDividers[day].setBackgroundColor(-16777216);
			calendarTable.addView(dayDividers[day]);
			// Next row's date: the noon start plus 24 h.
			startMillis += millisPerDay;
		}

		// A cell stored for refocus gets focus once after the rebuild. That runs the focus
		// listener, which highlights it and updates the selection. The slot is then cleared, so
		// later rebuilds do not refocus it.
		View pendingFocus = MyShiftWork.dialogHolder;
		if (pendingFocus != null) {
			pendingFocus.requestFocus();
			MyShiftWork.dialogHolder = null;
		}
	}
}
