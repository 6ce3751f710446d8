package com.pack.myshiftwork.Activities;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.gesture.GestureOverlayView;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import billing.PurchasesUpdatedListener;
import database.DateDao;
import database.HolidayDao;
import database.NoteDao;
import database.PaydayDao;
import database.SettingsDao;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import model.DayEntry;
import model.Event;
import model.QueryResult;
import model.ScheduleEntry;
import model.Shift;
import app.ads.LoginPreferences;
import app.util2.AppUtils;

/**
 * Activity showing a six-week month grid of shifts, notes, paydays and holidays. All grid state is
 * static, and buildCalendar reads it from these fields, so values left by one build stay in place
 * for the next. The grid is built from views, so it must run on the UI thread.
 */
@SuppressWarnings("deprecation")
public class MyShiftWork extends BaseAppCompatActivity implements GestureOverlayView.OnGesturePerformedListener, PurchasesUpdatedListener
		 {
	
	public static Context appContext;
	
	// Current Time	
	public static int currentMonth; 
	public static int currentYear2; 
	public static int currentDay; 

	private static boolean hasSelectedDay;
	private static int selectedDay;
	public static LinearLayout calendarContainer;
	/**
	 * 0-based, like Calendar.MONTH.
	 */
	private static int selectedMonth;
	private static int selectedYear;
	private static DayCell dayCell;
	private static RelativeLayout dayContent;
	private static TextView dayNumberView;
	private static LinearLayout[] dayColumns;
	public static String monthName;
	public static int screenWidth;
	private static TextView[] dayTextViews;
	public static int dateTextSize;
	public static int cellWidthPx;
	static String pendingDate;
	public static List<Shift> events;
	public static int badgeTextSize;
	public static int viewMode;
	public static List<DayEntry> monthEvents;
	public static List<Event> holidayEvents;
	private static TextView[] weekdayLabels;
	public static Map<String, Event> recordsByDate;
	public static List<ScheduleEntry> eventList;
	public static DateDao shiftDatabase2;
	public static String calendarName;
	public static PaydayDao noteStore;
	public static SettingsDao holidayStore;
	private static ImageButton prevButton;
	private static TableLayout myTableLayout;
	public static HolidayDao categoryStore;
	private static ImageButton nextButton;
	private static String bannerText;
	public static NoteDao noteStore2;
	private static String dateKey;
	private static String cellDate;
	private static String dateSuffix;
	public static boolean isPayday;
	private static LinearLayout bottomLayout;
	private static ImageView[] dayIcons;
	/**
	 * 1 to 7 selects the first column's weekday, from Sunday to Saturday, matching the offset
	 * tables below.
	 */
	public static int firstDayOfWeek2;
	private static String[] weekdayNames;
	public static int clockMode;
	private static LinearLayout rowLayout;
	private static TextView titleView;
	private static String[] monthNames;
	private static LinearLayout columnLayout;
	/**
	 * 1 adds a week-number row above each week.
	 */
	public static int pageIndex;
	private static List<Shift> currentShifts;
	static LinearLayout mainLine;
	private static int shiftCount;
	private static AlertDialog.Builder dialogBuilder;
	private static List<String> dateKeys;
	// Quoted, comma separated dates of all visible cells
	private static String appVersionName;
	public static int paydaySymbol;
	// Comma separated "-month-day" suffixes of all visible cells
	private static String dateCsv;
	public static int cycleDays;
	private static TableRow actionRow;
	public static int matchDay;
	private static TableRow headerRow;
	public static int selectedPosition;
	private static TextView headerLabel;
	private static int cellIndex;
	private static int[] offsets;
	private static boolean hasPayday;
	private static boolean hasNotes;
	public static int rowHeight;
	private static AlertDialog.Builder alertBuilder;
	private static SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");
	private static SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");
	private static SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
	public static boolean hasComment = false;
	// Day offsets from the first of the month, indexed by its day of week, per first day of week
	static int[] offsetsStartSunday = {-7, -1, -2, -3, -4, -5, -6};
	static int[] mondayFirstOffsets = {-6, -7, -1, -2, -3, -4, -5};
	static int[] offsetsStartTuesday = {-5, -6, -7, -1, -2, -3, -4};
	static int[] offsetsStartWednesday = {-4, -5, -6, -7, -1, -2, -3};
	static int[] offsetsStartThursday = {-3, -4, -5, -6, -7, -1, -2};
	static int[] fridayFirstOffsets = {-2, -3, -4, -5, -6, -7, -1};
	static int[] offsetsStartSaturday = {-1, -2, -3, -4, -5, -6, -7};
	private static Calendar calendarStart = Calendar.getInstance();
	private static Calendar calendarEnd = Calendar.getInstance();
	private static DayCell dialogHolder = null;
	private static int focusedDay = 0;
	/**
	 * Fixed 24 h step. It relies on the noon start to stay on whole dates.
	 */
	private static long millisPerDay = 86400000L;
	private static boolean hasHoliday = false;
	private static boolean isFirstRun = false;
	private static Rect visibleRect = new Rect();
	String message;

	/**
	 * Grid cell that draws a 1 px dark grey outline around its visible area.
	 */
	static public class DayCell extends RelativeLayout {
		int cellHeight = 0;
		int cellWidth = 0;
		Context context;

		public DayCell(Context context ) {
			super(context);
			this.context = context;
			// ViewGroups skip onDraw by default, so without this call the outline would never be
			// drawn.
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {

			// borderPaint is shared with DayLabel, so style, colour and width are all set again on
			// every draw.
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor((Color.DKGRAY));
			borderPaint.setStrokeWidth(1);
			// Now we use getLocalVisibleRect() as it handles views that have been clipped by a parent
			this.getLocalVisibleRect(visibleRect);
			canvas.setDensity(0);
			canvas.drawRect(visibleRect, borderPaint);
			// Keeps the size of the last drawn visible area.
			cellHeight = visibleRect.height();
			cellWidth = visibleRect.width();
		}
	} // main calendar table - core

	static public class DayLabel extends TextView {

		public DayLabel(Context context) {
			super(context);
		}
		@Override
		protected void onDraw(Canvas canvas) {
		     // The text is drawn first so the border ends up on top of it.
		     super.onDraw(canvas);
			//Draw border here
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(BaseAppCompatActivity.isDarkModeActive() ? Color.WHITE : Color.DKGRAY);
			borderPaint.setStrokeWidth(1);
			// Now we use getLocalVisibleRect() as it handles views that have been clipped by a parent
			this.getLocalVisibleRect(visibleRect);
			canvas.drawRect(visibleRect, borderPaint);
		}
	} // Day label view

	/**
	 * Rebuilds the month header, weekday labels and the 42-day grid for currentMonth/currentYear2.
	 * dayPosition is stored as selectedPosition and passed to the per-date queries. appContext
	 * must be the activity that holds these views, because it is cast to Activity.
	 */
	public static void buildCalendar(int dayPosition) {

		LoginPreferences loginPreferences = LoginPreferences.getInstance(appContext);
		viewMode = 1;
		// Created anew on each build so the names follow the current default locale.
		monthYearFormat = new SimpleDateFormat("MMMM yyyy");
		dayFormat = new SimpleDateFormat("EEE");


		if(!isFirstRun){
			initDefaults();
		}
		if(clockMode == 1){
			hasSelectedDay = false;
		}else{
			hasSelectedDay = true;
		}

		// Start of calendar: first day of the shown month at 12:00
		Calendar calendarStartTmp = Calendar.getInstance();
		// The day is forced to 1 so the month set below cannot roll over. For example, keeping day
		// 31 and setting February would resolve to March.
		calendarStartTmp.set(Calendar.DATE, 1);
		// currentMonth is 1-based (1 to 12), while Calendar.MONTH is 0-based.
		calendarStartTmp.set(Calendar.MONTH, currentMonth - 1);
		calendarStartTmp.set(Calendar.YEAR, currentYear2);
		// Noon is used because later steps add a fixed 86400000 ms per cell. From 12:00, a 23- or
		// 25-hour day at a daylight-saving change still lands on the next calendar date, not on
		// the same or a skipped one.
		calendarStartTmp.set(Calendar.HOUR_OF_DAY, 12); calendarStartTmp.set(Calendar.MINUTE, 0);
		calendarStartTmp.set(Calendar.SECOND, 0); calendarStartTmp.set(Calendar.MILLISECOND, 1);
		// calendarEnd is only a scratch calendar for the first walk below.
		calendarEnd.set(Calendar.DATE, 1);
		calendarEnd.set(Calendar.MONTH, currentMonth - 1);
		calendarEnd.set(Calendar.YEAR, currentYear2);
		calendarEnd.set(Calendar.HOUR_OF_DAY, 12); calendarEnd.set(Calendar.MINUTE, 0);
		calendarEnd.set(Calendar.SECOND, 0); calendarEnd.set(Calendar.MILLISECOND, 1);
		// With no focused day, the selection goes to currentDay of the shown month.
		if(focusedDay == 0){
		selectedYear = currentYear2;
		selectedMonth = currentMonth - 1; selectedDay = currentDay;
		}

		selectedPosition = dayPosition;

		calendarContainer = (LinearLayout) ((Activity) appContext).findViewById(R.id.mainlineanother);
		// Both containers are cleared before rebuilding, so repeated builds do not stack views.
		calendarContainer.removeAllViews();

		addEmptyStateRow(appContext);

		// Starting with Sunday and adjust for different weeks
		Calendar dow = Calendar.getInstance();
		weekdayNames = new String[7];
		dow.set(Calendar.YEAR, 2009); dow.set(Calendar.MONTH, 2);

		// Main Date Field
		calendarName = monthYearFormat.format(calendarStartTmp.getTime().getTime());
		monthName = monthFormat.format(calendarStartTmp.getTime().getTime());

		TextView tvDate = (TextView) ((Activity) appContext).findViewById(R.id.dateField);
		tvDate.setText(calendarName);
		tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, dateTextSize);
		tvDate.setTextColor(Color.WHITE);
		tvDate.setGravity(Gravity.CENTER);
		tvDate.setWidth(screenWidth - 125);

		for (int i = 0; i < 7; i++) {
			dow.set(Calendar.DAY_OF_WEEK, i);
			weekdayNames[i] = new SimpleDateFormat("EEEE").format(dow.getTime());
		}
		// Offsets - starting day of week
		if (firstDayOfWeek2 == 1) {
			offsets = offsetsStartSunday;
		}else if (firstDayOfWeek2 == 2) {
			offsets = mondayFirstOffsets;
		}else if (firstDayOfWeek2 == 3) {
			offsets = offsetsStartTuesday;
		}else if (firstDayOfWeek2 == 4) {
			offsets = offsetsStartWednesday;
		}else if (firstDayOfWeek2 == 5) {
			offsets = offsetsStartThursday;
		}else if (firstDayOfWeek2 == 6) {
			offsets = fridayFirstOffsets;
		}else if (firstDayOfWeek2 == 7) {
			offsets = offsetsStartSaturday;
		} else {
			offsets = offsetsStartSunday;
		}

		prevButton = (ImageButton) ((Activity) appContext).findViewById(R.id.prevMonth);
		prevButton.setOnClickListener(monthNavListener);

		nextButton = (ImageButton) ((Activity) appContext).findViewById(R.id.nextMonth);
		nextButton.setOnClickListener(monthNavListener);

		titleView = (TextView) ((Activity) appContext).findViewById(R.id.dateField);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showViewOptionsDialog();
			}
		});

		mainLine = (LinearLayout) ((Activity) appContext).findViewById(R.id.mainLine);
		if (BaseAppCompatActivity.isDarkModeActive()) {
			mainLine.setBackgroundColor(appContext.getResources().getColor(R.color.prefer_google_dark_color));
		} else {
			mainLine.setBackgroundColor(appContext.getResources().getColor(R.color.main_calendar_bottom_background_light_color));
		}

		// main calendar labels table container
		myTableLayout = (TableLayout) ((Activity) appContext).findViewById(R.id.myTableLayout);
		myTableLayout.removeAllViews();

		int startDay = 0;
		// offsets is indexed by the weekday of the 1st, with Sunday as 0. The value is how many
		// days before the 1st the grid starts. With a Monday-first week and a 1st that falls on a
		// Wednesday, offsets[3] is -2, so the grid opens on the Monday. A 1st that falls on the
		// first weekday gives -7, so a full week of the previous month is always shown.
		switch (calendarStartTmp.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			startDay = offsets[0];
			break;
		case Calendar.MONDAY:
			startDay = offsets[1];
			break;
		case Calendar.TUESDAY:
			startDay = offsets[2];
			break;
		case Calendar.WEDNESDAY:
			startDay = offsets[3];
			break;
		case Calendar.THURSDAY:
			startDay = offsets[4];
			break;
		case Calendar.FRIDAY:
			startDay = offsets[5];
			break;
		case Calendar.SATURDAY:
			startDay = offsets[6];
			break;
		}

		// Payday settings
		holidayStore.open();
		QueryResult fbDone = holidayStore.getSettings(1);
		holidayStore.close();

		// first visible day of the calendar
		Date time = calendarStartTmp.getTime();
		long startOffset = startDay;
		// First visible day: the 1st at noon plus startDay days (always negative). For example, -3
		// gives 3 × 86400000 ms earlier.
		long calendarTime = time.getTime() + millisPerDay * startOffset;
		// Weeks Day names
		TableRow rowDays = new TableRow(appContext);
		rowDays.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// The header names are taken from the first seven grid days, so they follow the chosen
		// first day of the week.
		long calendarTime2 = calendarTime;
		// Repeat for every day of week
		for (int i = 0; i < 7; i++) {
			String curDay = dayFormat.format(calendarTime2);
			DayLabel dayLabel = new DayLabel(appContext);
			dayLabel.setText(curDay);
			dayLabel.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			dayLabel.setWidth(cellWidthPx +1);
			dayLabel.setGravity(Gravity.CENTER);
			if (BaseAppCompatActivity.isDarkModeActive()) {
				dayLabel.setBackgroundColor(appContext.getResources().getColor(R.color.prefer_google_dark_color));
				dayLabel.setTextColor(appContext.getResources().getColor(R.color.dark_mode_text_title));
			} else {
				dayLabel.setBackgroundColor(Color.WHITE);
				dayLabel.setTextColor(Color.BLACK);
			}
			dayLabel.setClickable(false);
			dayLabel.setFocusableInTouchMode(true);
			dayLabel.setFocusable(false);
			dayLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);

			calendarTime2 += millisPerDay;
			rowDays.addView(dayLabel);

		}

		myTableLayout.addView(rowDays, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		appVersionName = "";
		dateCsv = "";
		// 0 until the first day of the shown month is reached, 1 while inside it
		int reached16 = 0;
		// collect the dates of all visible cells
		for (int calCounter = 0; calCounter < 42; calCounter++) {

			// First walk over the 42 cells (6 weeks × 7 days). It only collects the date lists
			// used for the bulk queries below. Nothing is drawn here.
			time.setTime(calendarTime);
			calendarEnd.setTime(time);
			calendarTime += millisPerDay;
			dateKey = Integer.toString(calendarEnd.get(Calendar.DAY_OF_MONTH));
			cellDate = MyShiftWork.currentYear2 + "-" + MyShiftWork.currentMonth + "-" + dateKey;

			// Decides which month a cell belongs to from its day number alone. Leading cells come
			// from the previous month, which has at least 28 days, and there are at most 7 of
			// them, so their day numbers are 22 or more. That is why "> 15" marks them. The first
			// "1" enters the shown month. A second "1" starts the next month. The at most 13
			// trailing days that follow have day numbers from 2 to 14.
			if (reached16 == 0 && Integer.parseInt(dateKey) > 15) {
				// leading days of the previous month
				if (MyShiftWork.currentMonth != 1) {
					cellDate = MyShiftWork.currentYear2 + "-" + (MyShiftWork.currentMonth - 1) + "-" + dateKey;
				} else {
					cellDate = (MyShiftWork.currentYear2 - 1) + "-12-" + dateKey;
				}
			} else if (reached16 == 0 && Integer.parseInt(dateKey) == 1) {
				reached16 = 1;
			} else if (reached16 == 1 && Integer.parseInt(dateKey) == 1) {
				// first day of the next month
				if (MyShiftWork.currentMonth == 12) {
					cellDate = (MyShiftWork.currentYear2 + 1) + "-1-" + dateKey;
				} else {
					cellDate = MyShiftWork.currentYear2 + "-" + (MyShiftWork.currentMonth + 1) + "-" + dateKey;
				}
				reached16 = 0;
			} else if (reached16 == 0 && Integer.parseInt(dateKey) > 1 && Integer.parseInt(dateKey) < 15) {
				// trailing days of the next month
				if (MyShiftWork.currentMonth != 12) {
					cellDate = MyShiftWork.currentYear2 + "-" + (MyShiftWork.currentMonth + 1) + "-" + dateKey;
				} else {
					cellDate = (MyShiftWork.currentYear2 + 1) + "-1-" + dateKey;
				}
			}
			dateKeys = new ArrayList<>();
			dateKeys.add(cellDate);

			String temp1 = cellDate;
			// Keeps everything from the first "-". "2024-3-5" gives "-3-5", a year-free key for
			// yearly holidays. Dates are not zero-padded.
			dateSuffix = temp1.substring(temp1.indexOf("-"), cellDate.length());
			if (dateCsv != "")
				dateCsv = dateCsv + "," + dateSuffix;
			else
				dateCsv = dateSuffix;
			if (appVersionName == "") {
				// Builds a quoted list such as "2024-2-26","2024-2-27" that is passed to the date
				// queries below.
				appVersionName = "\"" + cellDate + "\"";
			} else {
				appVersionName = appVersionName + ",\"" + cellDate + "\"";
			}


			String[] stringDate = AppUtils.splitString(cellDate, "-");
			Integer.parseInt(stringDate[1]);
			Integer.parseInt(stringDate[2]);
		}

		events = new ArrayList<>();
		closeAllDatabases();
		// All per-day data for the 42 dates is fetched once here. The cell loop then looks it up
		// through the get...ForDate helpers. selectedPosition narrows the shift, payday and note
		// queries.
		events = shiftDatabase2.getByDates(appVersionName, selectedPosition);
		monthEvents = noteStore.getPaydaysByDatesAndPattern(appVersionName, selectedPosition);
		eventList = noteStore2.getNotesByDatesIn(appVersionName, selectedPosition);
		holidayEvents = categoryStore.getByDateList(appVersionName);
		// Keyed by "-month-day" suffixes, so these records match the same day in any year.
		recordsByDate = categoryStore.getMapByDates(dateCsv);
		openAllDatabases();

		// Second walk from the same first visible day, so cell N here is the same date as cell N
		// in the first walk.
		Date time2 = calendarStartTmp.getTime();
		long calendarTime3 = time2.getTime() + startOffset * millisPerDay;
		for (int calCounter = 0; calCounter < 42; calCounter++) {

			time2.setTime(calendarTime3);
			calendarStartTmp.setTime(time2);
			calendarTime3 += millisPerDay;

			dateKey = Integer.toString(calendarStartTmp.get(Calendar.DAY_OF_MONTH));
			cellDate = MyShiftWork.currentYear2 + "-" + MyShiftWork.currentMonth + "-" + dateKey;

			// This walk reuses reached16 from the first walk without resetting it. The first walk
			// always meets the next month's 1st (at most 7 leading cells plus 31 days stays under
			// 42), which sets reached16 back to 0. So both walks start in the same state.
			if (reached16 == 0 && Integer.parseInt(dateKey) > 15) {
				// leading days of the previous month
				if (MyShiftWork.currentMonth != 1) {
					cellDate = MyShiftWork.currentYear2 + "-" + (MyShiftWork.currentMonth - 1) + "-" + dateKey;
				} else {
					cellDate = (MyShiftWork.currentYear2 - 1) + "-12-" + dateKey;
				}
			} else if (reached16 == 0 && Integer.parseInt(dateKey) == 1) {
				reached16 = 1;
			} else if (reached16 == 1 && Integer.parseInt(dateKey) == 1) {
				// first day of the next month
				if (MyShiftWork.currentMonth == 12) {
					cellDate = (MyShiftWork.currentYear2 + 1) + "-1-" + dateKey;
				} else {
					cellDate = MyShiftWork.currentYear2 + "-" + (MyShiftWork.currentMonth + 1) + "-" + dateKey;
				}
				reached16 = 0;
			} else if (reached16 == 0 && Integer.parseInt(dateKey) > 1 && Integer.parseInt(dateKey) < 15) {
				// trailing days of the next month
				if (MyShiftWork.currentMonth != 12) {
					cellDate = MyShiftWork.currentYear2 + "-" + (MyShiftWork.currentMonth + 1) + "-" + dateKey;
				} else {
					cellDate = (MyShiftWork.currentYear2 + 1) + "-1-" + dateKey;
				}
			}

			String[] parts = AppUtils.splitString(cellDate, "-");
			int month = Integer.parseInt(parts[1]);
			// Built from cellDate's own month, so month 1 to 12 matches currentMonth when the cell
			// lies in the shown month.
			String monthDay = "-" + Integer.parseInt(parts[1]) + "-" + Integer.parseInt(parts[2]);

			// When no payday setting exists, hasPayday is not touched here. Only the explicit
			// entry check below can set it.
			if (fbDone != null) {

				if (fbDone.getResultType() == 2) {

					String[] today = AppUtils.splitString(fbDone.getValue(), "-");
					// With no stored start date, the cell's own date is used as the start.
					if (fbDone.getValue() == null || fbDone.getValue().equals("")) {
						today = AppUtils.splitString(cellDate, "-");
					}

					Calendar cal1 = Calendar.getInstance();
					cal1.set(Calendar.DAY_OF_MONTH, Integer.parseInt(today[2]));
					cal1.set(Calendar.MONTH, Integer.parseInt(today[1]));
					cal1.set(Calendar.YEAR, Integer.parseInt(today[0]));
					cal1.set(Calendar.HOUR_OF_DAY, 0);
					cal1.set(Calendar.MINUTE, 0);
					cal1.set(Calendar.SECOND, 0);
					cal1.set(Calendar.MILLISECOND, 0);

					String[] today2 = AppUtils.splitString(cellDate, "-");
					Calendar cal2 = Calendar.getInstance();
					cal2.set(Calendar.DAY_OF_MONTH, Integer.parseInt(today2[2]));
					cal2.set(Calendar.MONTH, Integer.parseInt(today2[1]) - 1);
					cal2.set(Calendar.YEAR, Integer.parseInt(today2[0]));
					cal2.set(Calendar.HOUR_OF_DAY, 0);
					cal2.set(Calendar.MINUTE, 0);
					cal2.set(Calendar.SECOND, 0);
					cal2.set(Calendar.MILLISECOND, 0);

					if (BaseAppCompatActivity.isDarkModeActive()) {
						dialogBuilder = new AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme);
                    } else {
                        dialogBuilder = new AlertDialog.Builder(appContext);
                    }
					dialogBuilder.setTitle(appContext.getResources().getString(R.string.error)).setCancelable(true).setPositiveButton(appContext.getResources().getString(R.string.ok), null);

					long msbtw1 = cal1.getTimeInMillis();
					long msbtw = cal2.getTimeInMillis();

					// Days before the start date never show a payday.
					if (msbtw >= msbtw1) {
						// days since the payday start date
						long transfer = Math.abs((msbtw - msbtw1) / 86400000L);

						// Pattern 1 repeats every 7 days, 2 every 14, 3 every 21, and 5 on
						// multiples of 28. Any other pattern matches the start date's day of
						// month.
						if (fbDone.getPatternType() != 1) {
							if (fbDone.getPatternType() == 2) {
								hasPayday = false;
								cycleDays = 14;
								// For example, 28 days after the start gives 28 % 14 == 0, so the
								// day is a payday.
								if (transfer == 0 || (transfer % 14) == 0) {
									hasPayday = true;
									isPayday = true;
								} else {
									hasPayday = false;
									isPayday = false;
								}

							} else {
								if (fbDone.getPatternType() == 3) {
									hasPayday = false;
									cycleDays = 21;
									if (transfer == 0 || (transfer % 21) == 0) {
										hasPayday = true;
										isPayday = true;
									} else {
										hasPayday = false;
										isPayday = false;
									}
								} else if (fbDone.getPatternType() == 5) {
									hasPayday = false;
									cycleDays = 14;
									if (transfer == 0 || (transfer % 28) == 0) {
										hasPayday = true;
										isPayday = true;
									} else {
										hasPayday = false;
										isPayday = false;
									}
								} else {

									// Monthly: the day number only has to equal the start date's
									// day number.
									matchDay = Integer.parseInt(today[2]);
									if (matchDay == Integer.parseInt(today2[2])) {
										hasPayday = true;
									} else {
										hasPayday = false;
									}
								}
							}
						} else {
							hasPayday = false;
							cycleDays = 7;
							if (transfer == 0 || (transfer % 7) == 0) {
								hasPayday = true;
							} else {
								hasPayday = false;
							}
						}

					} else {
						hasPayday = false;
					}
				} else {

					hasPayday = false;
				}
			}

			// A new row starts at every seventh cell. With pageIndex 1, a week-number row spanning
			// all 7 columns is placed above it.
			int column = calCounter % 7;
			if (column == 0) {
				if (pageIndex == 1) {
					headerRow = new TableRow(appContext);
					headerRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					headerLabel = new TextView(appContext);
					// The week number comes from the row's first visible day and follows the
					// default locale's week rules.
					headerLabel.setText(
							appContext.getResources().getString(R.string.week) + " " + calendarStartTmp.get(Calendar.WEEK_OF_YEAR));
					headerRow.setBackgroundResource(R.drawable.bgweeknumber);
					headerLabel.setGravity(Gravity.CENTER);
					headerLabel.setTextColor(Color.WHITE);
					headerLabel.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					TableRow.LayoutParams params1 = (TableRow.LayoutParams) headerLabel.getLayoutParams();
					params1.span = 7;
					headerLabel.setLayoutParams(params1);
					headerRow.addView(headerLabel);
				}
				actionRow = new TableRow(appContext);
				actionRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}

			// A stored payday entry for the date shows the icon even when the pattern gives no
			// payday.
			if (getDayEntryForDate(cellDate, selectedPosition) != null) {
				hasPayday = true;
			}

			// Notes
			if (getScheduleForDate(cellDate, selectedPosition) != null) {
				hasNotes = true;
			} else{
				hasNotes = false;
			}

			// Reset for each cell. It is set when either a dated event or a yearly month-day
			// record matches.
			hasHoliday = false;
			if (getEventForDate(cellDate) != null) {
				if (!hasHoliday) {
					hasHoliday = true;
				}

			}

			if (getHolidayForDate(monthDay) != null) {
				if (!hasHoliday) {
					hasHoliday = true;
				}
			}

			// Uses the Calendar's real year and month, so the tag is always the true date of the
			// cell, in "yyyy-M-d" form without padding.
			String dateMainDate = calendarStartTmp.get(Calendar.YEAR) + "-" + (calendarStartTmp.get(Calendar.MONTH) + 1) + "-" + dateKey;

			// Build the Day
			dayContent = new RelativeLayout(appContext);
			LinearLayout.LayoutParams dayContentParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 48);
			dayContent.setLayoutParams(dayContentParam);
			dayNumberView = new TextView(appContext);
			if (BaseAppCompatActivity.isDarkModeActive()) {
				dayNumberView.setTextColor(appContext.getResources().getColor(R.color.dark_mode_text_title));
			} else {
				dayNumberView.setTextColor(Color.BLACK);
			}
			dayNumberView.setText(dateKey);
			dayNumberView.setPadding(0, 0, 5, 0);
			dayNumberView.setGravity(Gravity.RIGHT);
			dayNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
			RelativeLayout.LayoutParams lpNumber = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpNumber.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			dayNumberView.setLayoutParams(lpNumber);

			currentShifts = new ArrayList<Shift>();
			List<Shift>  shift = getShiftsForDate(cellDate, selectedPosition);
			currentShifts = shift;

			// A null result counts as no shifts.
			if (currentShifts == null) {
				shiftCount = 0;
			} else {
				shiftCount = currentShifts.size();
			}

			// hasComment is only updated when the day has shifts, and it is only read inside the
			// shift block below. So a value left by an earlier cell is never drawn.
			if (shiftCount > 1) {


				for (int i = 0; i < shiftCount; i++) {

					if(!currentShifts.get(i).getComments().equals("")){
						hasComment = true;
						break;
					}else{
						hasComment = false;
					}
				}
			} else
				{
				if(shiftCount == 1){
					if (!currentShifts.get(0).getComments().equals("")) {
						hasComment = true;
					} else
						{ hasComment = false;
					}
				}
			}


			// Schedule calendar day cell
			dayCell = new DayCell(appContext);
			dayCell.setTag(dateMainDate);
			dayCell.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
			dayCell.setClickable(true);
			dayCell.setFocusableInTouchMode(true);
			dayCell.setFocusable(true);

			if(shiftCount <= 1){
				if (BaseAppCompatActivity.isDarkModeActive()) {
					dayCell.setBackgroundColor(appContext.getResources().getColor(R.color.prefer_google_dark_color));
				} else {
					dayCell.setBackgroundResource(R.drawable.back);
				}
			}else{
				if (BaseAppCompatActivity.isDarkModeActive()) {
					dayCell.setBackgroundColor(appContext.getResources().getColor(R.color.prefer_google_dark_color));
				} else {
					dayCell.setBackgroundResource(R.drawable.back);
				}
			}


			// pendingDate and bannerText must be non-null before a build, because equals is called
			// on them for every cell.
			if (pendingDate.equals(cellDate)) {
				dayNumberView.setTypeface(null, Typeface.BOLD_ITALIC);

				int borderColor;
				int fillColor;

				if (BaseAppCompatActivity.isDarkModeActive()) {
					borderColor = appContext.getResources().getColor(R.color.learn_more_button_color);
					fillColor = appContext.getResources().getColor(R.color.prefer_google_dark_color);
					dayNumberView.setTextColor(appContext.getResources().getColor(R.color.dark_mode_text_title));
				} else {
					borderColor = appContext.getResources().getColor(R.color.pref_sub_title_color);
					fillColor = appContext.getResources().getColor(R.color.calendar_background);
					dayNumberView.setTextColor(Color.BLACK);
				}


				GradientDrawable gd = new GradientDrawable(); // create a rectangle shape to use as a border
				gd.setColor(fillColor); // set color
				gd.setShape(GradientDrawable.RECTANGLE); //rectangle shape
				// A 5 px border marks the pending date.
				gd.setStroke(5, borderColor); // set border stroke, width and color
				dayCell.setBackground(gd);// set rectangle as the background

				dialogHolder = dayCell;

			} else {

				// A date in bannerText only gets focus. It is cleared after matching, so it
				// applies to this one build.
				if (bannerText.equals(cellDate)) {
					dialogHolder = dayCell;
					bannerText = "";
				}
			}

			setupCellListeners();
			dayContent.addView(dayNumberView);
			dayCell.addView(dayContent);

			// Cells outside the shown month are dimmed and set in serif italic.
			if (month != MyShiftWork.currentMonth) {
				// Day not in the shown month
				if (BaseAppCompatActivity.isDarkModeActive()) {
					dayNumberView.setTypeface(Typeface.SERIF, Typeface.ITALIC);
					// Start and end are both 0.2, so the cell simply stays at 20% opacity.
					AlphaAnimation alpha = new AlphaAnimation(0.2F, 0.2F);
					alpha.setDuration(0); // Make animation instant
					alpha.setFillAfter(true); // Tell it to persist after the animation ends
					dayCell.startAnimation(alpha);
					dayCell.setBackgroundColor(appContext.getResources().getColor(R.color.prefer_heading_item_color));
				} else {
					dayNumberView.setTypeface(Typeface.SERIF, Typeface.ITALIC);
					AlphaAnimation alpha = new AlphaAnimation(0.2F, 0.2F);
					alpha.setDuration(0); // Make animation instant
					alpha.setFillAfter(true); // Tell it to persist after the animation ends
					dayCell.startAnimation(alpha);
				}

			}

			// Bottom row holding the day's status icons
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			        RelativeLayout.LayoutParams.MATCH_PARENT,
			        RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			LinearLayout dayRoot = new LinearLayout(appContext);
			dayRoot.setOrientation(LinearLayout.HORIZONTAL);
			// Weight sum 4 with weight 1 per icon: up to four status icons (comment, notes,
			// payday, holiday) share the bottom row equally.
			dayRoot.setWeightSum(4.0f);
			dayRoot.setLayoutParams(lp);
			dayRoot.setGravity(Gravity.BOTTOM);
			// Main Shifts Icon
			if (currentShifts.size() > 0) {

				// One shift fills the cell. Several shifts are drawn either as two side by side
				// ("double" appearance) or as the first one plus a count badge.
				if (shiftCount == 1) {
                    int temp = cellWidthPx;
                    // The icon is 80% of the cell width, with integer division. A 103 px cell
                    // gives 103 - 20 = 83. COMPLEX_UNIT_PX returns the value unchanged.
                    int cellIconSize = cellWidthPx - (temp * 20 / 100);
                    float iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, Math.round(cellIconSize), appContext.getResources().getDisplayMetrics());

                    Shift shift1 = currentShifts.get(0);

					 String departmentIcon = shift1.getDepartment();
					 String backgroundColorName = shift1.getColorCode();
					 String rotationText = shift1.getLocation();
					 int rotationColor = shift1.getRotation();
					// getIdentifier returns 0 when no drawable has that name.
					int cellrIconResource = appContext.getResources().getIdentifier(backgroundColorName, "drawable", "com.pack.myshiftwork");
					int cellrIconResourceId = appContext.getResources().getIdentifier(departmentIcon, "drawable",	"com.pack.myshiftwork");
					// Another 20 px is taken off, so an 83 px icon becomes 63 px.
					int iconSizeInt = (int) iconSize-20;


                    ImageView shiftIconbbse = new ImageView(appContext);
                    shiftIconbbse.setImageResource(cellrIconResourceId);
                    shiftIconbbse.setScaleType(ImageView.ScaleType.FIT_XY);
                    shiftIconbbse.setLayoutParams(new TableRow.LayoutParams(iconSizeInt, iconSizeInt, 1.0f));
                    RelativeLayout dayRoot1one = new RelativeLayout(appContext);
                    dayRoot1one.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    dayRoot1one.setGravity(Gravity.CENTER);

					ImageView imageExtraLayer = new ImageView(appContext);
					// An empty colour code adds no colour layer. Any other value is a drawable
					// name when in snake case. Otherwise it must be a colour that Color.parseColor
					// accepts, or parsing throws IllegalArgumentException.
					if(!backgroundColorName.equals("")){
						// drawable name or color code
						if(AppUtils.isSnakeCaseName(backgroundColorName)) {
							imageExtraLayer.setImageResource(cellrIconResource);
						} else {
							imageExtraLayer.setBackgroundColor(Color.parseColor(backgroundColorName));
						}
					}
					imageExtraLayer.setScaleType(ImageView.ScaleType.FIT_XY);
					imageExtraLayer.setLayoutParams(new TableRow.LayoutParams(iconSizeInt, iconSizeInt));
					// The colour layer is added before the shift icon, so it is drawn underneath
					// it. The text is drawn on top.
					dayRoot1one.addView(imageExtraLayer);


                    dayRoot1one.addView(shiftIconbbse);
                    RelativeLayout dayRoot0 = new RelativeLayout(appContext);
                    dayRoot0.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    dayRoot0.setGravity(RelativeLayout.CENTER_IN_PARENT);
                    dayRoot0.setPadding(2, 2, 2, 2);
                    dayRoot0.addView(dayRoot1one);
                    dayCell.addView(dayRoot0);
                    // times label
                    RelativeLayout shiftIconIcon2 = new RelativeLayout(appContext);
                    shiftIconIcon2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    shiftIconIcon2.setGravity(Gravity.CENTER);

					RelativeLayout.LayoutParams llayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					llayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					TextView tShiftText = new TextView(appContext);
					tShiftText.setLayoutParams(llayoutParams);
					tShiftText.setGravity(Gravity.CENTER);
					tShiftText.setTextColor(rotationColor);
					tShiftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
					tShiftText.setShadowLayer(2, 1, 1, Color.DKGRAY); //shadow props
					tShiftText.setTypeface(Typeface.DEFAULT_BOLD);
					
					// Stored location text encodes ";" as "~semicolon~". A null location shows as
					// empty text.
					if (rotationText != null) {
						if (rotationText.contains("~semicolon~")) {
							rotationText = rotationText.replace("~semicolon~", ";");
						}
					} else{
                        rotationText = "";
                    }
					tShiftText.setText(rotationText);
					shiftIconIcon2.addView(tShiftText);
					dayCell.addView(shiftIconIcon2);

				} else {

					// In "double" appearance the first two shifts are drawn side by side, each at
					// half of the 80% width, with no 20 px reduction. An 83 px size gives 41 px
					// each.
					if (loginPreferences.getAppear().equals("double")) {

                        int temp = cellWidthPx;
                        int cellIconSize = cellWidthPx - (temp * 20 / 100);
                        // two shifts side by side, each half the size
                        float iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, Math.round(cellIconSize) / 2, appContext.getResources().getDisplayMetrics());
						int iconSizeInt  = (int) iconSize ;

						Shift shift1 = currentShifts.get(0);

						String departmentIcon = shift1.getDepartment();
						String backgroundColorName = shift1.getColorCode();

						String rotationText = shift1.getLocation();
						int rotationColor = shift1.getRotation();

                        LinearLayout myRowL = new LinearLayout(appContext);
                        myRowL.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        myRowL.setOrientation(LinearLayout.HORIZONTAL);
                        myRowL.setGravity(Gravity.CENTER);

						int cellrIconResource = appContext.getResources().getIdentifier(backgroundColorName, "drawable", "com.pack.myshiftwork");
						int cellrIconResourceId = appContext.getResources().getIdentifier(departmentIcon, "drawable",	"com.pack.myshiftwork");

                        ImageView shiftIconbbse = new ImageView(appContext);
                        shiftIconbbse.setImageResource(cellrIconResourceId);
                        shiftIconbbse.setScaleType(ImageView.ScaleType.FIT_XY);
                        shiftIconbbse.setLayoutParams(new TableRow.LayoutParams(iconSizeInt, iconSizeInt, 1.0f));

                        RelativeLayout dayRoot0 = new RelativeLayout(appContext);
                        dayRoot0.setLayoutParams(new RelativeLayout.LayoutParams(iconSizeInt, iconSizeInt));
                        dayRoot0.setGravity(Gravity.RIGHT);
                        dayRoot0.setPadding(2, 2, 2, 2);

                        RelativeLayout dayRoot1one = new RelativeLayout(appContext);
                        RelativeLayout.LayoutParams iconLayoutParam = new RelativeLayout.LayoutParams(iconSizeInt, iconSizeInt);
                        iconLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        dayRoot1one.setLayoutParams(iconLayoutParam);

						ImageView imageExtraLayer = new ImageView(appContext);
						if(!backgroundColorName.equals("")){
							// drawable name or color code
							if(AppUtils.isSnakeCaseName(backgroundColorName)) {
								imageExtraLayer.setImageResource(cellrIconResource);
							} else {
								imageExtraLayer.setBackgroundColor(Color.parseColor(backgroundColorName));
							}
						}
						imageExtraLayer.setScaleType(ImageView.ScaleType.FIT_XY);
						imageExtraLayer.setLayoutParams(new TableRow.LayoutParams(iconSizeInt, iconSizeInt));
						dayRoot1one.addView(imageExtraLayer);
                        dayRoot1one.addView(shiftIconbbse);

						TextView tShiftText = new TextView(appContext);
						tShiftText.setLayoutParams(new FrameLayout.LayoutParams(iconSizeInt, iconSizeInt));
						tShiftText.setGravity(Gravity.CENTER);
						tShiftText.setTextColor(rotationColor);
						tShiftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
						tShiftText.setShadowLayer(2, 1, 1, Color.DKGRAY); //shadow props
						tShiftText.setTypeface(Typeface.DEFAULT_BOLD);
						if (rotationText != null) {
							if (rotationText.contains("~semicolon~")) {
								rotationText = rotationText.replace("~semicolon~", ";");
							}
						} else{
							rotationText = "";
						}
						tShiftText.setText(rotationText);
						dayRoot1one.addView(tShiftText);

                        dayRoot0.addView(dayRoot1one);


                        RelativeLayout.LayoutParams nameLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        nameLayoutParam.addRule(RelativeLayout.ALIGN_LEFT);
                        dayRoot0.setLayoutParams(nameLayoutParam);


						myRowL.addView(dayRoot0);

						// Badge with the number of shifts
						if (shiftCount > 2) {
							// This badge is only shown with three or more shifts, since two are
							// already visible. It shows the total count, so three shifts read
							// "+3".
							RelativeLayout llShiftNumberLayout = new RelativeLayout(appContext);
							llShiftNumberLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
							llShiftNumberLayout.setGravity(Gravity.TOP | Gravity.LEFT);

							RelativeLayout.LayoutParams llayoutParamsImageBig = new RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							llayoutParamsImageBig.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							llayoutParamsImageBig.setMargins(5, 5, 0, 0);
							TextView tShiftTextL = new TextView(appContext);
							tShiftTextL.setBackground(appContext.getResources().getDrawable(R.drawable.counter_drawable));
							tShiftTextL.setLayoutParams(llayoutParamsImageBig);
							tShiftTextL.setTextColor(appContext.getResources().getColor(R.color.Black));
							tShiftTextL.setTextSize(TypedValue.COMPLEX_UNIT_SP, badgeTextSize - 2);
							tShiftTextL.setTypeface(Typeface.MONOSPACE);
							String extra = "+" + shiftCount;
							tShiftTextL.setText(extra);
							llShiftNumberLayout.addView(tShiftTextL);
							dayCell.addView(llShiftNumberLayout);
						}

						// At least two shifts exist here, because this branch runs only when
						// shiftCount is above 1.
						Shift shift2 = currentShifts.get(1);
						String departmentIcon2 = shift2.getDepartment();
						String backgroundColorName2 = shift2.getColorCode();
						String rotationText2 = shift2.getLocation();
						int rotationColor2 = shift2.getRotation();

						int cellrIconResource2 = appContext.getResources().getIdentifier(backgroundColorName2, "drawable",
								"com.pack.myshiftwork");
						int cellrIconResourceId2 = appContext.getResources().getIdentifier(departmentIcon2, "drawable",
								"com.pack.myshiftwork");

						ImageView shiftIcon2bbse = new ImageView(appContext);
						shiftIcon2bbse.setImageResource(cellrIconResourceId2);
						shiftIcon2bbse.setScaleType(ImageView.ScaleType.FIT_XY);
						shiftIcon2bbse.setLayoutParams(new TableRow.LayoutParams(iconSizeInt, iconSizeInt, 1.0f));
						RelativeLayout dayRoot2 = new RelativeLayout(appContext);
						dayRoot2.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

						ImageView imageExtraLayer2 = new ImageView(appContext);
						if(!backgroundColorName2.equals("")){
							// drawable name or color code
							if(AppUtils.isSnakeCaseName(backgroundColorName2)) {
								imageExtraLayer2.setImageResource(cellrIconResource2);
							} else {
								imageExtraLayer2.setBackgroundColor(Color.parseColor(backgroundColorName2));
							}
						}
						imageExtraLayer2.setScaleType(ImageView.ScaleType.FIT_XY);
						imageExtraLayer2.setLayoutParams(new TableRow.LayoutParams(iconSizeInt, iconSizeInt));

						TextView tShiftText2 = new TextView(appContext);
						tShiftText2.setLayoutParams(new FrameLayout.LayoutParams(iconSizeInt, iconSizeInt));
						tShiftText2.setGravity(Gravity.CENTER);
						tShiftText2.setTextColor(rotationColor2);
						tShiftText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
						tShiftText2.setShadowLayer(2, 1, 1, Color.DKGRAY); //shadow props
						tShiftText2.setTypeface(Typeface.DEFAULT_BOLD);
						if (rotationText2 != null) {
							if (rotationText2.contains("~semicolon~")) {
								rotationText2 = rotationText2.replace("~semicolon~", ";");
							}
						} else{
							rotationText2 = "";
						}
						tShiftText2.setText(rotationText2);
						dayRoot2.addView(imageExtraLayer2);
						dayRoot2.addView(shiftIcon2bbse);
						dayRoot2.addView(tShiftText2);

						RelativeLayout dayRoot3 = new RelativeLayout(appContext);
						dayRoot3.setLayoutParams(new RelativeLayout.LayoutParams(iconSizeInt, iconSizeInt));
						dayRoot3.setGravity(RelativeLayout.CENTER_IN_PARENT);
						dayRoot3.setPadding(2, 2, 2, 2);
						dayRoot3.addView(dayRoot2);
						myRowL.addView(dayRoot3);


                        dayCell.addView(myRowL);

					}else{

						Shift shift1 = currentShifts.get(0);
						String departmentIcon = shift1.getDepartment();
						String backgroundColorName = shift1.getColorCode();

						String rotationText = shift1.getLocation();
						int rotationColor = shift1.getRotation();


						int cellrIconResource = appContext.getResources().getIdentifier(backgroundColorName, "drawable", "com.pack.myshiftwork");
						int cellrIconResourceId = appContext.getResources().getIdentifier(departmentIcon, "drawable", "com.pack.myshiftwork");
						int temp = cellWidthPx;
						int cellIconSize = cellWidthPx - (temp * 20 / 100);
						float iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, Math.round(cellIconSize), appContext.getResources().getDisplayMetrics());
						int iconSizeInt = (int) iconSize - 20;
						ImageView shiftIcon1bbse = new ImageView(appContext);
						shiftIcon1bbse.setImageResource(cellrIconResourceId);
						shiftIcon1bbse.setScaleType(ImageView.ScaleType.FIT_XY);
						shiftIcon1bbse.setLayoutParams(new TableRow.LayoutParams(iconSizeInt, iconSizeInt, 1.0f));

						RelativeLayout dayRoot1one = new RelativeLayout(appContext);
						dayRoot1one.setLayoutParams(new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						dayRoot1one.setGravity(Gravity.CENTER);

						// Badge with the number of shifts
						if (shiftCount > 1) {
							// Only the first shift is drawn in this mode, so any second shift
							// shows the badge. Like the other badge, it holds the total count
							// ("+2" for two shifts).
							RelativeLayout llShiftNumberLayout = new RelativeLayout(appContext);
							llShiftNumberLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
							llShiftNumberLayout.setGravity(Gravity.TOP | Gravity.LEFT);

							RelativeLayout.LayoutParams llayoutParamsImageBig = new RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							llayoutParamsImageBig.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							llayoutParamsImageBig.setMargins(5, 5, 0, 0);
							TextView tShiftTextL = new TextView(appContext);
							tShiftTextL.setBackground(appContext.getResources().getDrawable(R.drawable.counter_drawable));
							tShiftTextL.setLayoutParams(llayoutParamsImageBig);
							tShiftTextL.setTextColor(appContext.getResources().getColor(R.color.Black));
							tShiftTextL.setTextSize(TypedValue.COMPLEX_UNIT_SP, badgeTextSize - 2);
							tShiftTextL.setTypeface(Typeface.MONOSPACE);
							String extra = "+" + shiftCount;
							tShiftTextL.setText(extra);
							llShiftNumberLayout.addView(tShiftTextL);
							dayCell.addView(llShiftNumberLayout);
						}

						ImageView imageExtraLayer = new ImageView(appContext);
						if(!backgroundColorName.equals("")){
							// drawable name or color code
							if(AppUtils.isSnakeCaseName(backgroundColorName)) {
								imageExtraLayer.setImageResource(cellrIconResource);
							} else {
								imageExtraLayer.setBackgroundColor(Color.parseColor(backgroundColorName));
							}
						}

						imageExtraLayer.setScaleType(ImageView.ScaleType.FIT_XY);
						imageExtraLayer.setLayoutParams(new TableRow.LayoutParams(iconSizeInt, iconSizeInt));
						dayRoot1one.addView(imageExtraLayer);
						dayRoot1one.addView(shiftIcon1bbse);

						RelativeLayout dayRoot0 = new RelativeLayout(appContext);
						dayRoot0.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						dayRoot0.setGravity(RelativeLayout.CENTER_IN_PARENT);
						dayRoot0.setPadding(2, 2, 2, 2);
						dayRoot0.addView(dayRoot1one);
						dayCell.addView(dayRoot0);

						// Next row next layout
						RelativeLayout shiftIconIcon2 = new RelativeLayout(appContext);
						shiftIconIcon2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						shiftIconIcon2.setGravity(Gravity.CENTER);

						RelativeLayout.LayoutParams llayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						llayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						TextView tShiftText = new TextView(appContext);
						tShiftText.setLayoutParams(llayoutParams);
						tShiftText.setGravity(Gravity.CENTER);


						String textShift = rotationText;

						tShiftText.setTextColor(rotationColor);
						tShiftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
						tShiftText.setShadowLayer(2, 1, 1, Color.DKGRAY); //shadow props
						tShiftText.setTypeface(Typeface.DEFAULT_BOLD);

						if (textShift != null) {
							if (textShift.contains("~semicolon~")) {
								textShift = textShift.replace("~semicolon~", ";");
							}
						} else{
							textShift = "";
						}

						tShiftText.setText(textShift);

						shiftIconIcon2.addView(tShiftText);
						dayCell.addView(shiftIconIcon2);

					}


				}

				// The comment icon goes into the bottom row only for days that have shifts.
				if (hasComment) {
					ImageView imageNotes = new ImageView(appContext);
					imageNotes.setImageResource(R.drawable.comment_new);
					imageNotes.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
					dayRoot.addView(imageNotes); // RootLayout
				}

			} // Shift check end




			// Notes check
			if (hasNotes) {
				ImageView imageNotes = new ImageView(appContext);
				imageNotes.setImageResource(R.drawable.notes_new);
				imageNotes.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
				dayRoot.addView(imageNotes); // RootLayout
			} else {
				showNotes(appContext);

			}


			// Payday check
			if (hasPayday) {

				ImageView imagePayday = new ImageView(appContext);

				// currency symbol of the payday icon
				if(paydaySymbol == 0){
					// paydaySymbol picks the currency icon. Values outside 0 to 4 leave the icon
					// without an image.
					imagePayday.setImageResource(R.drawable.payday_new);
				} else if (paydaySymbol == 1){
					imagePayday.setImageResource(R.drawable.payday_euro);
				} else if (paydaySymbol == 2){
					imagePayday.setImageResource(R.drawable.payday_pound);
				} else if (paydaySymbol == 3){
					imagePayday.setImageResource(R.drawable.payday_yen);
				} else if (paydaySymbol == 4){
					imagePayday.setImageResource(R.drawable.payday_yuan);
				}

				imagePayday.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
				dayRoot.addView(imagePayday); // RootLayout

			} // if has PayDayCheck

			if(hasHoliday){
				ImageView imagePayday = new ImageView(appContext); imagePayday.setImageResource(R.drawable.holiday_new);
				imagePayday.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
				dayRoot.addView(imagePayday); // RootLayout
			}

			// Finally add day root to cell
			dayCell.addView(dayRoot);
			// Every cell goes into the current week's row, which is created at column 0.
			actionRow.addView(dayCell);

			// Focus is requested again after each cell so that the target cell, once created,
			// keeps the focus as later cells are added.
			if (dialogHolder != null) {
				dialogHolder.requestFocus();
			}
			// The row is attached to the table as soon as its first cell is added. Later cells of
			// the same week go into this already attached row.
			if (column == 0) {
				if (pageIndex == 1) {
					myTableLayout.addView(headerRow, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				}
				myTableLayout.addView(actionRow, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}

		}
		// A final request once the whole grid is attached. The holder is cleared here so the next
		// build starts without a target.
		if (dialogHolder != null) {
			dialogHolder.requestFocus();

			dialogHolder = null;
		}

	} // Build calendar

}
