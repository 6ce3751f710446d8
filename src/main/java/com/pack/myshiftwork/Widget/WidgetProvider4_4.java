/*
 * Draws a month of shifts, notes, paydays and holidays as a home screen widget image.
 * buildCalendar lays out an off-screen TableLayout with a weekday header and 42 day cells.
 * saveWidgetImage renders that table to a scaled PNG in the app cache directory, and onReceive or
 * onUpdate loads the file into RemoteViews and pushes it to the widget instances. The shown month
 * lives in the static displayMonth and displayYear, which showNextMonth and showPreviousMonth move
 * when the previous and next buttons broadcast ACTION_PREVIOUS or ACTION_NEXT back to this
 * provider. All working state is static and shared, so buildCalendar must run before
 * saveWidgetImage, which needs calendarHeight from it, and one build must finish before the next
 * starts. The pattern drawn comes from the PrefsPattern4x4 preference; when that preference holds
 * nothing, onReceive launches MyShiftWork so a pattern can be chosen, and it draws nothing.
 */
package com.pack.myshiftwork.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pack.myshiftwork.R;
import com.pack.myshiftwork.Activities.MyShiftWork;

import app.ads.LoginPreferences;
import app.util2.AppUtils;

import database.DateDao;
import database.HolidayDao;
import database.NoteDao;
import database.PatternDao;
import database.PaydayDao;
import database.SettingsDao;

import model.Event;
import model.DayEntry;
import model.Note;
import model.Settings2;
import model.Shift;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Provider bound to the widget_layout_4_4 layout. Instances hold only prefKey and prefs; every
 * other field is static and survives between broadcasts in the same process.
 */
public class WidgetProvider4_4 extends AppWidgetProvider {

	/**
	 * Builds the off-screen calendar for displayMonth, displayYear and patternNumber, which
	 * callers set first; a displayMonth of 0 means the current month. It fills the static lists
	 * that the find methods scan and sets calendarHeight for renderLayoutToBitmap. Dates travel as
	 * unpadded year-month-day strings such as 2024-3-5, so every date comparison in this class
	 * depends on that form.
	 */
	public static TableLayout buildCalendar(Context context) {

		// Read below only for getAppear, which picks the side-by-side layout for days with two or
		// more shifts.
		LoginPreferences loginPreferences = LoginPreferences.getInstance(context);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// A seventh of the full screen width, e.g. 1080 px gives 154 px; the shift icon sizes
		// below derive from it.
		columnWidth = screenWidth / 7;
		// Reset here and set again at the end of the build from the row height.
		calendarHeight = 0;

		//==============================OPEN DATABASES===================================================
		shiftStore = new DateDao(context);
		paydayDao = new PaydayDao(context);
		patternDao = new PatternDao(context);
		noteStore = new NoteDao(context);
		holidayStore = new HolidayDao(context);

		// patternDao is open only around this call; openStores opens it again for the bulk
		// queries.
		patternDao.open();
		patternDao.getPattern(patternNumber);
		patternDao.close();

		//===============TAKE SETTINGS FROM TABLE===============
		settingsDao = new SettingsDao(context);
		settingsDao.openDatabase();
		// Settings row 1 holds the week start and the payday options. A null row falls back to a
		// Sunday start and switches computed paydays off for every cell.
		Settings2 s = settingsDao.getSettings(ONE);
		settingsDao.close();

		if(s == null){
			weekStartCode = 1;
		}else {
			weekStartCode = s.getStartOfWeek();
		}

		String dow;

		// Today's date in the same unpadded form as the cell dates, e.g. 2024-3-5, so
		// todayString.equals(currentDate) can pick out today's cell.
		currentDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
		currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
		currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
		todayString = currentYear+"-"+currentMonth+"-"+currentDay;

		// displayMonth is 0 only until something sets it, so the first build shows the current
		// month and later builds keep the month chosen by the navigation methods.
		if (displayMonth == 0) {
			todayDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
			displayMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
			displayYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
		}

		// Calendar.MONTH counts from 0, hence displayMonth - 1. Noon is used so that adding whole
		// days as 86400000 ms never crosses a date boundary when daylight saving shifts the clock
		// by an hour.
		Calendar firstDayMonth = Calendar.getInstance();
		firstDayMonth.set(Calendar.DAY_OF_MONTH, 1);
		firstDayMonth.set(Calendar.MONTH, displayMonth - ONE);
		firstDayMonth.set(Calendar.YEAR, displayYear);
		firstDayMonth.set(Calendar.HOUR_OF_DAY, 12);
		firstDayMonth.set(Calendar.MINUTE, 0);
		firstDayMonth.set(Calendar.SECOND, 0);
		firstDayMonth.set(Calendar.MILLISECOND, 1);

		// Second copy of the same start date; the first 42-day pass steps this one, while
		// firstDayMonth is later reused as the cursor of the drawing pass.
		calendarCursor = Calendar.getInstance();
		calendarCursor.set(Calendar.DAY_OF_MONTH, 1);
		calendarCursor.set(Calendar.MONTH, displayMonth - ONE);
		calendarCursor.set(Calendar.YEAR, displayYear);
		calendarCursor.set(Calendar.HOUR_OF_DAY, 12);
		calendarCursor.set(Calendar.MINUTE, 0);
		calendarCursor.set(Calendar.SECOND, 0);
		calendarCursor.set(Calendar.MILLISECOND, 1);

		Calendar workCalendar = Calendar.getInstance();
		weekdayNames = new String[7];
		workCalendar.set(Calendar.YEAR, 2009);
		workCalendar.set(Calendar.MONTH, TWO);
		// Month title and month name are both formatted from the 1st of the shown month.
		monthTitle = monthYearFormat.format(firstDayMonth.getTimeInMillis());

		monthName = monthNameFormat.format(firstDayMonth.getTimeInMillis());
		for (int i = ZERO; i < 7; i++) {
			workCalendar.set(Calendar.DAY_OF_WEEK, i);
			weekdayNames[i] = new SimpleDateFormat("EEEE").format(workCalendar.getTime());
		}

		// weekStartCode 1 to 7 means Sunday to Saturday, matching Calendar.DAY_OF_WEEK; any other
		// value falls back to Sunday.
		if (weekStartCode == 1) {
			currentOffsets = offsetsStartSunday;
		} else if (weekStartCode == 2) {
			currentOffsets = offsetsStartMonday;
		} else if (weekStartCode == 3) {
			currentOffsets = offsetsStartTuesday;
		} else if (weekStartCode == 4) {
			currentOffsets = offsetsStartWednesday;
		} else if (weekStartCode == 5) {
			currentOffsets = offsetsStartThursday;
		} else if (weekStartCode == 6) {
			currentOffsets = offsetsStartFriday;
		} else if (weekStartCode == 7) {
			currentOffsets = offsetsStartSaturday;
		} else {
			currentOffsets = offsetsStartSunday;
		}

		calendarTable = new TableLayout(context);
		calendarTable.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		Date work = firstDayMonth.getTime();
		long startTime = work.getTime();

		int i = ZERO;

		// Picks how many days to step back from the 1st to reach the first grid cell. With a
		// Monday start and the 1st on a Wednesday, offsetsStartMonday[3] is -2, so the grid opens
		// on the Monday two days before.
		switch (firstDayMonth.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				i = currentOffsets[ZERO];
				break;
			case Calendar.MONDAY:
				i = currentOffsets[ONE];
				break;
			case Calendar.TUESDAY:
				i = currentOffsets[TWO];
				break;
			case Calendar.WEDNESDAY:
				i = currentOffsets[THREE];
				break;
			case Calendar.THURSDAY:
				i = currentOffsets[FOUR];
				break;
			case Calendar.FRIDAY:
				i = currentOffsets[FIVE];
				break;
			case Calendar.SATURDAY:
				i = currentOffsets[SIX];
				break;
		}

		// startTime is now noon of the first cell. Every offset lies between -1 and -7, so at
		// least one day of the previous month always opens the grid.
		startTime += i * millisPerDay;

		TableRow weekdayRow = new TableRow(context);
		weekdayRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		long calculate = startTime;
		// The header names are formatted from the first seven grid days, so they follow the chosen
		// week start without a separate mapping.
		for (int j = ZERO; j < 7; j++) {
			dow = weekdayFormat.format(calculate);
			TextView weekdayLabel = new TextView(context);
			weekdayLabel.setText(dow);
			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(ONE, ONE, ONE, ONE);
			weekdayLabel.setLayoutParams(layoutParams);
			weekdayLabel.setWidth(columnWidth + ONE);
			weekdayLabel.setGravity(Gravity.CENTER);

			weekdayLabel.setBackgroundColor(Color.WHITE);
			weekdayLabel.setTextColor(Color.BLACK);

			weekdayLabel.setClickable(false);
			weekdayLabel.setFocusableInTouchMode(true);
			weekdayLabel.setFocusable(false);

			weekdayLabel.setTypeface(Typeface.DEFAULT_BOLD);

			calculate += millisPerDay;
			weekdayRow.addView(weekdayLabel);

		}

		// The header row is the first child of the table, above the six week rows.
		calendarTable.addView(weekdayRow, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		//GET DATES
		long getTime = startTime;

		// monthDateList gathers the 42 shown dates as quoted, comma separated strings for the bulk
		// queries; yearDateList gathers the same dates without the year, e.g. -3-5, for the
		// recurring holiday query.
		monthDateList = "";
		yearDateList = "";
		String yearKey = "";
		// 0 while outside the shown month, 1 once its 1st has been passed. The grid starts at most
		// 7 days early and holds 42 cells, so the next month's 1st is always shown and trailing
		// days never pass 13; the state is therefore back at 0 when this pass ends and the drawing
		// pass can reuse it.
		int moveBackForwards = ZERO;

		// First pass: only works out each cell's date and builds the query lists; nothing is drawn
		// here.
		for (int childToFocus = ZERO; childToFocus < 42; childToFocus++) {
			work.setTime(getTime);
			calendarCursor.setTime(work);

			//ADVANCE ONE DAY
			getTime += millisPerDay;

			dayString = Integer.toString(calendarCursor.get(Calendar.DAY_OF_MONTH));
			currentDate = displayYear+"-"+displayMonth+"-"+dayString;

			// Leading cells before the 1st always carry day 22 or later, since the grid starts at
			// most 7 days early, so a day over 15 in state 0 belongs to the previous month;
			// January rolls back to December of the year before.
			if ((moveBackForwards == ZERO) && (Integer.parseInt(dayString) > 15)) {

				if (displayMonth != ONE) {
					currentDate = (displayYear)+"-"+(displayMonth-ONE)+"-"+dayString;
				} else { // IS JANUARY SO ADJUST YEAR BACKWARDS
					currentDate = (displayYear-ONE)+"-12-"+dayString;
				}
			} else if ((moveBackForwards == ZERO) && (Integer.parseInt(dayString) == ONE)) {

				// Reaching the shown month's 1st switches the state, so its days 2 to 31 keep the
				// default date built above.
				moveBackForwards = ONE;

			} else if ((moveBackForwards == ONE) && (Integer.parseInt(dayString) == ONE)) {

				// The next month's 1st: December rolls forward to January of the following year,
				// then the state returns to 0 for the trailing days.
				if (displayMonth == 12) { // IS DECEMBER SO ADJUST YEAR FORWARD
					currentDate = (displayYear+ONE)+"-"+ONE+"-"+dayString;
				} else {
					currentDate = (displayYear)+"-"+(displayMonth+ONE)+"-"+dayString;
				}

				moveBackForwards = ZERO;
			} else if ((moveBackForwards == ZERO) && (Integer.parseInt(dayString) > 1) && (Integer.parseInt(dayString) < 15)) {

				// Trailing days 2 to 13 of the next month. Day 15 never reaches these tests, since
				// leading days are at least 22 and trailing days at most 13.
				if (displayMonth != 12) {
					currentDate = (displayYear)+"-"+(displayMonth+ONE)+"-"+dayString;
				} else {
					currentDate = (displayYear+ONE)+"-"+ONE+"-"+dayString;
				}

			}

			// Rebuilt for each cell, so it only ever holds that cell's date.
			dateStrings = new ArrayList<String>();
			dateStrings.add(currentDate);

			String firstPart;
			// Cuts the year off at the first hyphen, e.g. 2024-3-5 gives -3-5, the key form used
			// for recurring holidays.
			firstPart = currentDate.substring(currentDate.indexOf("-"), currentDate.length());

			dateSuffix = firstPart;

			if (yearDateList != "") {
				// Comma separated without quotes, e.g. -2-26,-2-27.
				yearDateList += "," + dateSuffix;
			} else {
				yearDateList = firstPart;
			}

			// quoted, comma separated list of the shown dates
			if (monthDateList == "") {
				monthDateList = "\"" + currentDate + "\"";
			} else {
				monthDateList += ",\""+ currentDate + "\"";
			}

			String[] select = AppUtils.splitString(currentDate, "-");

			yearKey = "-"+Integer.parseInt(select[1])+"-"+Integer.parseInt(select[2]);
		}

		// hasComment carries over between cells; the comment scan resets it for every cell that
		// has shifts, and it is read only for such cells.
		boolean hasComment = false;
		cellShifts = new ArrayList<Shift>();

		// ===========FILL CALENDAR=====================
		openStores();
		MyShiftWork.shownShifts = shiftStore.getByDates(monthDateList, patternNumber);
		paydayList = paydayDao.getPaydaysByDatesAndPattern(monthDateList, patternNumber);
		noteMarkList = noteStore.getNotesByDatesIn(monthDateList, patternNumber);
		holidayMarkList = holidayStore.getByDateList(monthDateList);
		// Recurring holidays are keyed by month and day only, e.g. -12-25, so they match in any
		// year.
		recurringHolidayMap = holidayStore.getMapByDates(yearDateList);

		closeStores();

		// Restart at the same first cell for the drawing pass; i still holds the offset chosen
		// above.
		work = firstDayMonth.getTime();
		getTime = (work.getTime() + (i * millisPerDay));

		int maxHeight = 0;

		for (int childToFocus = ZERO; childToFocus < 42; childToFocus++) {
			work.setTime(getTime);
			firstDayMonth.setTime(work);
			getTime += millisPerDay;
			dayString = Integer.toString(firstDayMonth.get(Calendar.DAY_OF_MONTH));

			//=========LETS CHECK FORWARDS AND BACKWARDS FOR HAS A NUMBER OVER 15
			currentDate = displayYear+"-"+displayMonth+"-"+dayString;

			// The same previous, current and next month logic as the first pass, so both passes
			// give every cell the same date.
			if ((moveBackForwards == ZERO) && (Integer.parseInt(dayString) > 15)) {

				if (displayMonth != ONE) {
					currentDate  = (displayYear)+"-"+(displayMonth-ONE)+"-"+dayString;
				} else {// IS JANUARY SO ADJUST YEAR BACKWARDS
					currentDate  =(displayYear-ONE)+"-12-"+dayString;
				}
			} else if ((moveBackForwards == ZERO) && (Integer.parseInt(dayString) == ONE)) {

				moveBackForwards = ONE;
			} else if ((moveBackForwards == ONE) && (Integer.parseInt(dayString) == ONE)) {

				if (displayMonth == 12) {// IS DECEMBER SO ADJUST YEAR FORWARD
					currentDate = (displayYear+ONE)+"-"+ONE+"-"+dayString;
				} else {
					currentDate = (displayYear)+"-"+(displayMonth+ONE)+"-"+dayString;
				}

				moveBackForwards = ZERO;
			} else if ((moveBackForwards == ZERO) && (Integer.parseInt(dayString) > 1) && (Integer.parseInt(dayString) < 15)) {

				if (displayMonth != 12) {
					currentDate = (displayYear)+"-"+(displayMonth+ONE)+"-"+dayString;
				} else {// IS DECEMBER SO ADJUST YEAR FORWARD
					currentDate = (displayYear+ONE)+"-"+ONE+"-"+dayString;
				}

			}

			// browsingMonth is the cell's own month, compared with displayMonth below to dim cells
			// outside the shown month; yearKey is rebuilt for the recurring holiday lookup.
			String[] currentDateParts = AppUtils.splitString(currentDate, "-");
			int browsingMonth = Integer.parseInt(currentDateParts[1]);
			yearKey = "-" + browsingMonth + "-" + Integer.parseInt(currentDateParts[2]);

			//=====================PAYDAY=========================
			if (s != null) {

				// Computed paydays run only when payDayEnabled is 2; a saved payday found by
				// findPaydayByDate below still switches the marker on when this is off.
				if (s.getPayDayEnabled() == 2) {// if it is set to on

					// The stored pay start date is split into year, month and day parts; when none
					// is stored, the cell's own date is used as the start.
					String[] payDayParts = AppUtils.splitString(s.getPayDay(), "-");

					if ((s.getPayDay() == null) || (s.getPayDay().equals(""))) {
						payDayParts = AppUtils.splitString(currentDate, "-");
					}

					Calendar payDayStart = Calendar.getInstance();
					payDayStart.set(Calendar.DAY_OF_MONTH, Integer.parseInt(payDayParts[2]));
					payDayStart.set(Calendar.MONTH, Integer.parseInt(payDayParts[1]));
					payDayStart.set(Calendar.YEAR, Integer.parseInt(payDayParts[0]));
					payDayStart.set(Calendar.HOUR_OF_DAY, 12);
					payDayStart.set(Calendar.MINUTE, 0);
					payDayStart.set(Calendar.SECOND, 0);
					payDayStart.set(Calendar.MILLISECOND, 1);
					int payDayWeekday = payDayStart.get(Calendar.DAY_OF_WEEK);

					String[] countDay = AppUtils.splitString(currentDate, "-");
					Calendar currentDay = Calendar.getInstance();
					currentDay.set(Calendar.DAY_OF_MONTH, Integer.parseInt(countDay[2]));
					currentDay.set(Calendar.MONTH, Integer.parseInt(countDay[1]) - ONE);
					currentDay.set(Calendar.YEAR, Integer.parseInt(countDay[0]));
					currentDay.set(Calendar.HOUR_OF_DAY, 12);
					currentDay.set(Calendar.MINUTE, 0);
					currentDay.set(Calendar.SECOND, 0);
					currentDay.set(Calendar.MILLISECOND, 1);
					int currentWeekday = currentDay.get(Calendar.DAY_OF_WEEK);

					long answer = payDayStart.getTimeInMillis();
					long answerII = currentDay.getTimeInMillis();

					if (answerII < answer) { //before pattern started dont show nothing
						showPaydayMarker = false;
					} else {

						// Rounds the gap to the nearest whole day by adding half a day before
						// dividing, so a day made shorter or longer by a daylight-saving hour
						// still counts whole: 14 days less one hour gives 14.
						long ZERO_TIME_DIFF = answerII - answer;
						long diff = (ZERO_TIME_DIFF + millisPerDay / 2) / millisPerDay;

						// Weekly: every 7th day from the start is a payday, e.g. gaps of 0, 7 and
						// 14 show the marker and 10 does not.
						if (s.getPayDayPeriod() == 1) { //WEEK

							showPaydayMarker = false;
							cycleLength = 7;

							if ((diff == 0) || (diff % 7L == 0)) {
								showPaydayMarker = true;
							} else {
								showPaydayMarker = false;
							}

						} else if (s.getPayDayPeriod() == 2) { //FORTNIGHTLY

							showPaydayMarker = false;
							// Fortnightly: gaps divisible by 14; cycleFlag records this cell's
							// result.
							cycleLength = 14;

							if ((diff == 0) || (diff % 14L == 0)) {
								showPaydayMarker = true;
								cycleFlag = true;
							} else {
								showPaydayMarker = false;
								cycleFlag = false;
							}

						} else { //MONTHLY

							// Monthly: any cell whose day of month equals the start's day, e.g. a
							// start on the 15th marks the 15th of each later month.
							temp = Integer.parseInt(payDayParts[2]);
							int currentDay2 = Integer.parseInt(countDay[2]);

							if (temp == currentDay2) {
								showPaydayMarker = true;
							} else {
								showPaydayMarker = false;
							}

						}
					}

				} else {
					showPaydayMarker = false;
				}
			} else {
				// With no settings row at all, no cell gets the payday marker.
				showPaydayMarker = false;
			}

			//=====================PAYDAY END======================

			int currentPosition = childToFocus % 7;

			// Cells 0, 7, 14 and so on open a new row; six rows of seven hold the 42 cells.
			if (currentPosition == ZERO) {
				currentRow = new TableRow(context);
				currentRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}

			//SHOW PAYDAY ICON IF WE HAVE A PAYDAY SAVED FOR THAT PARTICULAR DAY
			if (findPaydayByDate(currentDate, patternNumber) != null) {
				// A saved payday switches the marker on even when the computed schedule says no.
				showPaydayMarker = true;
			}

			//ONLY SHOW NOTE ICON IF WE HAVE A NOTE SAVED FOR THAT PARTICULAR DAY
			if (findNoteByDate(currentDate, patternNumber) != null) {
				// The note marker depends only on a saved note for this exact date.
				showNoteMarker = true;
			} else {

				showNoteMarker = false;
			}

			// ONLY SHOW HOLIDAY ICON IF WE HAVE A HOLIDAY SAVED FOR THAT PARTICULAR DAY
			showHolidayMarker = false;

			// A holiday marked on this exact date and a recurring holiday on this month and day
			// set the same flag, so one holiday icon is drawn either way.
			if (findMarkedHolidayByDate(currentDate) != null) {

				if (showHolidayMarker == false) {
					showHolidayMarker = true;
				}
			}

			if (findRecurringHolidayByDate(yearKey) != null) {

				if (showHolidayMarker == false) {
					showHolidayMarker = true;
				}
			}

			// LETS PULL THE TODAYS SHIFTS
			int dayOfWeek = firstDayMonth.get(Calendar.DAY_OF_WEEK);

			// shiftStore is opened again just around this per-cell lookup, since closeStores
			// closed it after the bulk queries.
			shiftStore.open();

			shiftList = MyShiftWork.getShiftsByDate(currentDate, patternNumber);
			// A null result is treated as a day with no shifts.
			if (shiftList == null) {
				shiftCount = ZERO;
			} else {
				shiftCount = shiftList.size();
			}

			shiftStore.close();

			// Stops at the first shift with a non-empty comment; a day whose shifts all have empty
			// comments ends with hasComment false. getComments must not return null here.
			for (int cmp = ZERO; cmp < shiftCount; cmp++) {
				if (!shiftList.get(cmp).getComments().equals("")) {
					hasComment = true;
					break;
				} else {
					hasComment = false;
				}
			}

			// Each cell is a new DayCell, tagged with its actual calendar date in the same
			// unpadded form.
			dayCell = new DayCell(context);
			dayCell.setTag(firstDayMonth.get(Calendar.YEAR)+"-"+(firstDayMonth.get(Calendar.MONTH)+ONE)+"-"+dayString);
			relativeLayout = new RelativeLayout(context);
			relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 48));

			dayNumView = new TextView(context);
			dayNumView.setTextColor(Color.BLACK);
			dayNumView.setText(dayString);
			dayNumView.setPadding(ONE, ONE, FIVE, ONE);
			dayNumView.setGravity(Gravity.RIGHT);

			RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			dayNumView.setLayoutParams(contentParams);

			// Default cell background; today's cell swaps it for an outlined rectangle below.
			dayCell.setBackgroundResource(R.drawable.back);

			// Both strings are unpadded, so this matches only today's cell; when today lies
			// outside the grid, no cell matches.
			if (todayString.equals(currentDate)) {

				//TODAYS DAY (HIGHLIGHTED)
				dayNumView.setTypeface(null, Typeface.BOLD_ITALIC);
				int pref_sub_title_color = context.getResources().getColor(R.color.pref_sub_title_color);
				int color = context.getResources().getColor(R.color.calendar_background);
				GradientDrawable backgroundGradient = new GradientDrawable();
				backgroundGradient.setColor(color);
				backgroundGradient.setShape(GradientDrawable.RECTANGLE);
				// A 5 px outline in the subtitle colour around a fill of the calendar background
				// colour.
				backgroundGradient.setStroke(5, pref_sub_title_color);
				dayCell.setBackground(backgroundGradient);

				dayNumView.setTextColor(Color.BLACK);
				dayNumView.setShadowLayer(2.0f, 1.0f, 1.0f, Color.DKGRAY);

			}
			// Every cell takes MyShiftWork.rowHeight, set to screen height / 9.5 in onReceive and
			// onUpdate, so maxHeight ends as that same value, e.g. 200 px for a 1900 px screen.
			dayCell.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, MyShiftWork.rowHeight));
			maxHeight = MyShiftWork.rowHeight;

			relativeLayout.addView(dayNumView);
			dayCell.addView(relativeLayout);

			// Cells outside the shown month get an italic serif number and a zero-length alpha
			// animation that holds them at 20% opacity.
			if (browsingMonth != displayMonth) {
				dayNumView.setTypeface(Typeface.SERIF, Typeface.ITALIC);

				Animation animation = new AlphaAnimation(.2f, .2f);
				animation.setDuration(0);
				animation.setFillAfter(true);
				dayCell.startAnimation(animation);
			}

			// Icon strip along the bottom of the cell: the comment, note, payday and holiday icons
			// each take weight 1 of a weight sum of 4, so all four fit side by side.
			RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			LinearLayout iconlayout = new LinearLayout(context);
			iconlayout.setOrientation(LinearLayout.HORIZONTAL);
			iconlayout.setWeightSum(4);

			iconlayout.setLayoutParams(iconParams);
			iconlayout.setGravity(Gravity.BOTTOM);

			//----COLOR BACKGROUND BASED ON NUMBER OF SHIFTS---------
			if (shiftList.size() > 0) {

				// Here shiftCount equals shiftList.size() and is at least 1. There are three
				// layouts: one shift fills the cell; with the double appearance setting two shifts
				// sit side by side; otherwise the first shift fills the cell and a count badge is
				// added.
				int ICON_HEIGHT = 0;

				if (shiftCount == 1) {
					// 80% of the column width in integer maths, and 20 px are taken off below: a
					// 154 px column gives 154 - 30 = 124, then 104. COMPLEX_UNIT_PX leaves the
					// value unchanged.
					ICON_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, Math.round(columnWidth - ((columnWidth * 20) / 100)), context.getResources().getDisplayMetrics());

					Shift shift = shiftList.get(ZERO);

					// The shift fields drive the drawing: getDepartment names the icon drawable,
					// getColorCode is either a drawable name or a colour string, getLocation is
					// the text shown and getRotation is the text colour.
					String section = shift.getDepartment();
					String color = shift.getColorCode();
					String notes = shift.getLocation();
					int fontColor = shift.getRotation();

					// getIdentifier returns 0 when the package has no drawable of that name.
					int cellBackgroundId = context.getResources().
							getIdentifier(color, "drawable",
									"com.pack.myshiftwork");

					int cellImageSectionId = context.getResources().
							getIdentifier(section, "drawable",
									"com.pack.myshiftwork");
					ICON_HEIGHT = ICON_HEIGHT - 20;

					ImageView cellImage = new ImageView(context);
					cellImage.setImageResource(cellImageSectionId);
					cellImage.setScaleType(ImageView.ScaleType.FIT_XY);
					cellImage.setLayoutParams(new TableRow.LayoutParams(ICON_HEIGHT, ICON_HEIGHT, 1));

					RelativeLayout relativeLayout2 = new RelativeLayout(context);
					relativeLayout2.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					relativeLayout2.setGravity(Gravity.CENTER);

					ImageView cellBackground = new ImageView(context);

					// An empty colour code leaves the background blank. A snake-case name is taken
					// as a drawable; anything else goes to Color.parseColor, e.g. #FF8800, which
					// throws on text it cannot parse.
					if (!color.equals("")) {

						if (AppUtils.isSnakeCaseName(color)) {
							cellBackground.setImageResource(cellBackgroundId);
						} else {
							cellBackground.setBackgroundColor(Color.parseColor(color));
						}
					}

					cellBackground.setScaleType(ImageView.ScaleType.FIT_XY);
					cellBackground.setLayoutParams(new TableRow.LayoutParams(ICON_HEIGHT, ICON_HEIGHT));

					relativeLayout2.addView(cellBackground);
					// Added after the background, so the shift icon draws over the colour.
					relativeLayout2.addView(cellImage);

					RelativeLayout iconFrame = new RelativeLayout(context);
					iconFrame.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					iconFrame.setGravity(RelativeLayout.CENTER_IN_PARENT);
					iconFrame.setPadding(2, 2, 2, 2);
					iconFrame.addView(relativeLayout2);
					dayCell.addView(iconFrame);

					RelativeLayout relativeLayout3 = new RelativeLayout(context);
					relativeLayout3.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					relativeLayout3.setGravity(Gravity.CENTER);
					RelativeLayout.LayoutParams paymentStatus = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					paymentStatus.addRule(RelativeLayout.CENTER_IN_PARENT);
					TextView onDutyMarker = new TextView(context);
					onDutyMarker.setLayoutParams(paymentStatus);

					onDutyMarker.setGravity(Gravity.CENTER);
					onDutyMarker.setTextColor(fontColor);

					onDutyMarker.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					onDutyMarker.setShadowLayer(2.0f, 1.0f, 1.0f, Color.DKGRAY);
					onDutyMarker.setTypeface(Typeface.DEFAULT_BOLD);

					String shiftDetails = notes;
					if (shiftDetails != null) {

						// Stored text encodes semicolons as ~semicolon~, which are turned back
						// into semicolons for display; a null location shows as empty text.
						if (shiftDetails.contains("~semicolon~")) {

							shiftDetails = shiftDetails.replace("~semicolon~", ";");
						}
					} else {
						shiftDetails = "";
					}

					onDutyMarker.setText(shiftDetails);

					relativeLayout3.addView(onDutyMarker);

					dayCell.addView(relativeLayout3);

				} else if (loginPreferences.getAppear().equals("double")) { //TWO SHIFTS SIDE BY SIDE, COUNT IN CORNER IF MORE

					// Half the base size, without the 20 px cut: a 154 px column gives 124 / 2 =
					// 62 px per shift. This branch runs only with at least two shifts, so the
					// second shift read below exists.
					ICON_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, Math.round(columnWidth - ((columnWidth * 20) / 100)) / 2, context.getResources().getDisplayMetrics());

					Shift shift = shiftList.get(ZERO);

					String section = shift.getDepartment();
					String color = shift.getColorCode();
					String notes = shift.getLocation();
					int fontColor = shift.getRotation();

					LinearLayout leftRight = new LinearLayout(context);
					leftRight.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					leftRight.setOrientation(LinearLayout.HORIZONTAL);
					leftRight.setGravity(Gravity.CENTER);

					int cellBackgroundId = context.getResources().
							getIdentifier(color, "drawable",
									"com.pack.myshiftwork");

					int cellImageSectionId = context.getResources().
							getIdentifier(section, "drawable",
									"com.pack.myshiftwork");

					ImageView cellImage = new ImageView(context);
					cellImage.setImageResource(cellImageSectionId);
					cellImage.setScaleType(ImageView.ScaleType.FIT_XY);
					cellImage.setLayoutParams(new TableRow.LayoutParams(ICON_HEIGHT, ICON_HEIGHT, 1));

					RelativeLayout leftTab = new RelativeLayout(context);
					leftTab.setLayoutParams(new RelativeLayout.LayoutParams(ICON_HEIGHT, ICON_HEIGHT));
					leftTab.setGravity(Gravity.RIGHT);
					leftTab.setPadding(2, 2, 2, 2);

					RelativeLayout leftTabContent = new RelativeLayout(context);
					RelativeLayout.LayoutParams leftTabContentLayout = new RelativeLayout.LayoutParams(ICON_HEIGHT, ICON_HEIGHT);
					leftTabContentLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					leftTabContent.setLayoutParams(leftTabContentLayout);

					ImageView cellBackground = new ImageView(context);

					if (!color.equals("")) {

						if (AppUtils.isSnakeCaseName(color)) {
							cellBackground.setImageResource(cellBackgroundId);
						} else {
							cellBackground.setBackgroundColor(Color.parseColor(color));
						}
					}
					cellBackground.setScaleType(ImageView.ScaleType.FIT_XY);
					cellBackground.setLayoutParams(new TableRow.LayoutParams(ICON_HEIGHT, ICON_HEIGHT));

					TextView onDutyMarker = new TextView(context);
					onDutyMarker.setLayoutParams(new FrameLayout.LayoutParams(ICON_HEIGHT, ICON_HEIGHT));
					onDutyMarker.setGravity(Gravity.CENTER);
					onDutyMarker.setTextColor(fontColor);
					onDutyMarker.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					onDutyMarker.setShadowLayer(2.0f, 1.0f, 1.0f, Color.DKGRAY);
					onDutyMarker.setTypeface(Typeface.DEFAULT_BOLD);

					String shiftDetails = notes;
					if (shiftDetails != null) {

						if (shiftDetails.contains("~semicolon~")) {

							shiftDetails = shiftDetails.replace("~semicolon~", ";");
						}
					} else {
						shiftDetails = "";
					}

					onDutyMarker.setText(shiftDetails);

					leftTabContent.addView(cellBackground);
					// Background, icon and text are stacked in that order, so the text draws on
					// top.
					leftTabContent.addView(cellImage);
					leftTabContent.addView(onDutyMarker);

					leftTab.addView(leftTabContent);
					RelativeLayout.LayoutParams price = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					leftTab.setLayoutParams(price);
					price.addRule(RelativeLayout.ALIGN_LEFT);

					leftRight.addView(leftTab);

					// A badge is shown only when there are more shifts than the two drawn; it
					// gives the total, e.g. three shifts show +3.
					if (shiftCount > 2) {

						RelativeLayout relativeLayout3 = new RelativeLayout(context);
						relativeLayout3.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						relativeLayout3.setGravity(Gravity.TOP | Gravity.LEFT);

						RelativeLayout.LayoutParams paymentStatus = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

						paymentStatus.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

						paymentStatus.setMargins(5, 5, 0, 0);

						TextView shiftCountMarker = new TextView(context);
						shiftCountMarker.setBackground(context.getResources().getDrawable(R.drawable.counter_drawable));
						shiftCountMarker.setLayoutParams(paymentStatus);
						shiftCountMarker.setTextColor(context.getResources().getColor(R.color.Black));
						shiftCountMarker.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						shiftCountMarker.setTypeface(Typeface.MONOSPACE);

						shiftCountMarker.setText("+" + shiftCount);

						relativeLayout3.addView(shiftCountMarker);

						dayCell.addView(relativeLayout3);
					}

					// Second shift: the same locals are reused to build the right half.
					shift = shiftList.get(ONE);

					section = shift.getDepartment();
					color = shift.getColorCode();
					notes = shift.getLocation();
					fontColor = shift.getRotation();

					cellBackgroundId = context.getResources().
							getIdentifier(color, "drawable",
									"com.pack.myshiftwork");

					cellImageSectionId = context.getResources().
							getIdentifier(section, "drawable",
									"com.pack.myshiftwork");

					ImageView cellImage2 = new ImageView(context);
					cellImage2.setImageResource(cellImageSectionId);
					cellImage2.setScaleType(ImageView.ScaleType.FIT_XY);
					cellImage2.setLayoutParams(new TableRow.LayoutParams(ICON_HEIGHT, ICON_HEIGHT, 1));

					RelativeLayout rightTab = new RelativeLayout(context);
					rightTab.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

					ImageView cellBackground2 = new ImageView(context);

					if (!color.equals("")) {

						if (AppUtils.isSnakeCaseName(color)) {
							cellBackground2.setImageResource(cellBackgroundId);
						} else {
							cellBackground2.setBackgroundColor(Color.parseColor(color));
						}
					}
					cellBackground2.setScaleType(ImageView.ScaleType.FIT_XY);
					cellBackground2.setLayoutParams(new TableRow.LayoutParams(ICON_HEIGHT, ICON_HEIGHT));

					TextView onDutyMarker2 = new TextView(context);
					onDutyMarker2.setLayoutParams(new FrameLayout.LayoutParams(ICON_HEIGHT, ICON_HEIGHT));
					onDutyMarker2.setGravity(Gravity.CENTER);
					onDutyMarker2.setTextColor(fontColor);
					onDutyMarker2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					onDutyMarker2.setShadowLayer(2.0f, 1.0f, 1.0f, Color.DKGRAY);
					onDutyMarker2.setTypeface(Typeface.DEFAULT_BOLD);

					shiftDetails = notes;
					if (shiftDetails != null) {

						if (shiftDetails.contains("~semicolon~")) {

							shiftDetails = shiftDetails.replace("~semicolon~", ";");
						}
					} else {
						shiftDetails = "";
					}
					onDutyMarker2.setText(shiftDetails);

					rightTab.addView(cellBackground2);
					rightTab.addView(cellImage2);
					rightTab.addView(onDutyMarker2);

					RelativeLayout rightTabContent = new RelativeLayout(context);

					RelativeLayout.LayoutParams parantParams = new RelativeLayout.LayoutParams(ICON_HEIGHT, ICON_HEIGHT);

					rightTabContent.setLayoutParams(parantParams);
					rightTabContent.setGravity(RelativeLayout.CENTER_IN_PARENT);
					rightTabContent.setPadding(2, 2, 2, 2);
					rightTabContent.addView(rightTab);

					leftRight.addView(rightTabContent);
					// Both halves go into one horizontal row that fills the cell.
					dayCell.addView(leftRight);

				} else { //MORE THAN ONE SHIFT: FIRST SHIFT WITH COUNT IN CORNER

					// Same size rule as the single-shift layout: 80% of the column width, then 20
					// px less.
					ICON_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, Math.round(columnWidth - ((columnWidth * 20) / 100)), context.getResources().getDisplayMetrics());

					Shift shift = shiftList.get(ZERO);

					String section = shift.getDepartment();
					String color = shift.getColorCode();
					String notes = shift.getLocation();
					int fontColor = shift.getRotation();

					int cellBackgroundId = context.getResources().
							getIdentifier(color, "drawable",
									"com.pack.myshiftwork");

					int cellImageSectionId = context.getResources().
							getIdentifier(section, "drawable",
									"com.pack.myshiftwork");
					ICON_HEIGHT = ICON_HEIGHT - 20;

					ImageView cellImage = new ImageView(context);
					cellImage.setImageResource(cellImageSectionId);
					cellImage.setScaleType(ImageView.ScaleType.FIT_XY);
					cellImage.setLayoutParams(new TableRow.LayoutParams(ICON_HEIGHT, ICON_HEIGHT, 1));

					RelativeLayout relativeLayout2 = new RelativeLayout(context);
					relativeLayout2.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					relativeLayout2.setGravity(Gravity.CENTER);

					// This branch only sees two or more shifts, so the badge is drawn and shows
					// the total, e.g. +2.
					if (shiftCount > 1) {

						RelativeLayout counterLayout = new RelativeLayout(context);
						counterLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						counterLayout.setGravity(Gravity.TOP | Gravity.LEFT);

						RelativeLayout.LayoutParams counterParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

						counterParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

						counterParams.setMargins(5, 5, 0, 0);

						TextView shiftCountMarker = new TextView(context);
						shiftCountMarker.setBackground(context.getResources().getDrawable(R.drawable.counter_drawable));
						shiftCountMarker.setLayoutParams(counterParams);
						shiftCountMarker.setTextColor(context.getResources().getColor(R.color.Black));
						shiftCountMarker.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
						shiftCountMarker.setTypeface(Typeface.MONOSPACE);

						shiftCountMarker.setText("+" + shiftCount);

						counterLayout.addView(shiftCountMarker);

						dayCell.addView(counterLayout);
					}

					ImageView cellBackground = new ImageView(context);

					if (!color.equals("")) {

						if (AppUtils.isSnakeCaseName(color)) {
							cellBackground.setImageResource(cellBackgroundId);
						} else {
							cellBackground.setBackgroundColor(Color.parseColor(color));
						}
					}
					cellBackground.setScaleType(ImageView.ScaleType.FIT_XY);
					cellBackground.setLayoutParams(new TableRow.LayoutParams(ICON_HEIGHT, ICON_HEIGHT));

					relativeLayout2.addView(cellBackground);
					relativeLayout2.addView(cellImage);

					RelativeLayout iconFrame = new RelativeLayout(context);
					iconFrame.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					iconFrame.setGravity(RelativeLayout.CENTER_IN_PARENT);
					iconFrame.setPadding(2, 2, 2, 2);
					iconFrame.addView(relativeLayout2);
					dayCell.addView(iconFrame);

					RelativeLayout relativeLayout3 = new RelativeLayout(context);
					relativeLayout3.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					relativeLayout3.setGravity(Gravity.CENTER);
					RelativeLayout.LayoutParams paymentStatus = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					paymentStatus.addRule(RelativeLayout.CENTER_IN_PARENT);
					TextView onDutyMarker = new TextView(context);
					onDutyMarker.setLayoutParams(paymentStatus);

					onDutyMarker.setGravity(Gravity.CENTER);
					onDutyMarker.setTextColor(fontColor);

					onDutyMarker.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					onDutyMarker.setShadowLayer(2.0f, 1.0f, 1.0f, Color.DKGRAY);
					onDutyMarker.setTypeface(Typeface.DEFAULT_BOLD);

					String shiftDetails = notes;
					if (shiftDetails != null) {

						if (shiftDetails.contains("~semicolon~")) {

							shiftDetails = shiftDetails.replace("~semicolon~", ";");
						}
					} else {
						shiftDetails = "";
					}

					onDutyMarker.setText(shiftDetails);

					relativeLayout3.addView(onDutyMarker);

					dayCell.addView(relativeLayout3);

				}

				// The comment icon comes first in the strip, and only for days that have shifts.
				if (hasComment) {
					ImageView imageView = new ImageView(context);
					imageView.setImageResource(R.drawable.comment_new);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
					iconlayout.addView(imageView);
				}

			}

			if (showNoteMarker) {
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.notes_new);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
				iconlayout.addView(imageView);
			}

			if (showPaydayMarker) {
				ImageView imageView = new ImageView(context);

				int currencyFormatForPay;
				// MyShiftWork.paydaySymbol picks the currency icon, 0 to 4 mapping to the five
				// payday drawables; any other value adds an ImageView with no image that still
				// takes its slot in the strip.
				currencyFormatForPay = MyShiftWork.paydaySymbol;

				if (currencyFormatForPay == 0) {
					imageView.setImageResource(R.drawable.payday_new);
				} else if (currencyFormatForPay == 1) {
					imageView.setImageResource(R.drawable.payday_euro);
				} else if (currencyFormatForPay == 2) {
					imageView.setImageResource(R.drawable.payday_pound);
				} else if (currencyFormatForPay == 3) {
					imageView.setImageResource(R.drawable.payday_yen);
				} else if (currencyFormatForPay == 4) {
					imageView.setImageResource(R.drawable.payday_yuan);
				}

				imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
				iconlayout.addView(imageView);
			}

			if (showHolidayMarker) {
				ImageView imageView = new ImageView(context);

				imageView.setImageResource(R.drawable.holiday_new);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
				iconlayout.addView(imageView);
			}

			// The strip is added last, so it draws above the shift layers.
			dayCell.addView(iconlayout);

			currentRow.addView(dayCell);
			// A row joins the table as soon as its first cell is in; the other six cells go into
			// the same row object, held in currentRow, on later iterations.
			if (currentPosition == ZERO) {
				calendarTable.addView(currentRow, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}

		}

		// Six rows plus 40 px, e.g. a 200 px row height gives 1240; renderLayoutToBitmap uses this
		// as the bitmap height, so it depends on this build having run.
		calendarHeight = maxHeight * SIX + (FIVE * EIGHT);

		return calendarTable;
	}

	/**
	 * Closes the five stores opened by openStores, once the bulk queries of buildCalendar are
	 * done.
	 */
	private static void closeStores() {
		paydayDao.close();
		noteStore.close();
		holidayStore.close();
		shiftStore.close();
		patternDao.close();
	}

	/**
	 * Opens every store that the bulk queries in buildCalendar use; closeStores must follow once
	 * they finish.
	 */
	private static void openStores() {
		paydayDao.open();
		noteStore.open();
		holidayStore.open();
		shiftStore.open();
		patternDao.open();
	}

	/**
	 * Returns the last holiday whose date matches exactly, or null. The date must be in the same
	 * unpadded form as currentDate.
	 */
	public static Event findMarkedHolidayByDate(String date) {

		Event holiday = null;

		// holidayMarkList holds only what buildCalendar fetched for the 42 shown dates, so only
		// those dates can match; with duplicates the last one wins.
		for (Event entry : holidayMarkList) {

			if (entry.getDate().equals(date)) {

				holiday = entry;
			}
		}

		return holiday;
	}

	/**
	 * Returns the last note in noteMarkList whose date equals the given one exactly, or null; the
	 * list covers only the shown dates, and the date must be unpadded like the cell dates.
	 */
	public static Note findNoteByDate(String date, int pattern) {

		Note note = null;

		for (Note entry : noteMarkList) {

			if (entry.getDate().equals(date)) {

				note = entry;
			}
		}

		return note;
	}

	/**
	 * Returns the last saved payday in paydayList whose date equals the given one exactly, or
	 * null; the list covers only the shown dates fetched by buildCalendar.
	 */
	public static DayEntry findPaydayByDate(String date, int pattern) {

		DayEntry payday = null;

		for (DayEntry entry : paydayList) {

			if (entry.getDate().equals(date)) {

				payday = entry;
			}
		}

		return payday;
	}

	/**
	 * Looks up a recurring holiday by its month-day key, e.g. -12-25, and stops at the first
	 * match; returns null when there is none.
	 */
	public static Event findRecurringHolidayByDate(String date) {

		Event holiday = null;

		for (Map.Entry<String, Event> entry : recurringHolidayMap.entrySet()) {

			if (entry.getKey().equals(date)) {

				holiday = entry.getValue();

				break;
			}
		}

		return holiday;
	}
	/**
	 * Each array serves one week start and is indexed by the weekday of the 1st, Sunday at 0; it
	 * gives the days to step back to the first grid cell. A 1st that falls on the start day maps
	 * to -7, so a whole row of the previous month opens the grid.
	 */
	static int[] offsetsStartSunday = {-7, -1, -2, -3, -4, -5, -6};
	/**
	 * E.g. a Monday start with the 1st on a Sunday: index 0 gives -6, back to the Monday before.
	 */
	static int[] offsetsStartMonday = {-6, -7, -1, -2, -3, -4, -5};
	static int[] offsetsStartTuesday = {-5, -6, -7, -1, -2, -3, -4};
	static int[] offsetsStartWednesday = {-4, -5, -6, -7, -1, -2, -3};
	static int[] offsetsStartThursday = {-3, -4, -5, -6, -7, -1, -2};
	static int[] offsetsStartFriday = {-2, -3, -4, -5, -6, -7, -1};
	static int[] offsetsStartSaturday = {-1, -2, -3, -4, -5, -6, -7};

	//Scales a bitmap to the given height and width
	public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newHeight, int newWidth) {
		int width = bitmapToScale.getWidth();
		int height = bitmapToScale.getHeight();

		Matrix matrix = new Matrix();
		// Width and height are scaled on their own, so the aspect ratio can change: a 1104 x 1240
		// image scaled to 320 x 400 uses factors of about 0.29 and 0.32. Note the
		// height-then-width order of the parameters.
		matrix.postScale((float) newWidth / width, (float) newHeight / height);

		// With filter set to true, the scaled pixels are smoothed rather than picked from the
		// nearest source pixel.
		return Bitmap.createBitmap(bitmapToScale, 0, 0, width, height, matrix, true);
	}

	/**
	 * Decoded from comment_new in onReceive and onUpdate; DayCell draws it when its hasBitmap flag
	 * is set.
	 */
	private static Bitmap commentIcon;

	// saves widget image to disk
	public static Uri saveWidgetImage(Context context, TableLayout calendarTable) {
		Uri imageUri = null;
		Bitmap bitmapImage = renderLayoutToBitmap(context, calendarTable);
		if (bitmapImage != null) {
			cacheDirectory = context.getCacheDir();

			// Seeds the navigation calendar and the shown month from today the first time through.
			if (MyShiftWork.endCalendar == null) {
				MyShiftWork.endCalendar = Calendar.getInstance();
				todayDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
				displayMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
				displayYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
			}

			//delete all images from the cache
			if (cacheDirectory.isDirectory()) {
				String[] images = cacheDirectory.list();
				for (int i = 0; i < images.length; i++) {
					new File(cacheDirectory, images[i]).delete();
				}
			}
			String imagePathString = cacheDirectory + "/myShiftworkWidget.png";
			File imageFile = new File(imagePathString);
			if (imageFile.exists()) {
				imageFile.delete();
			}

			OutputStream fout = null;
			imagePath = imagePathString;
			try {
				imageFile.createNewFile();
				fout = new FileOutputStream(imageFile);
				// PNG is lossless, so the quality argument of 100 does not change the output.
				bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fout);
				fout.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The Uri points straight at the file path and is read back with
			// MediaStore.Images.Media.getBitmap by the callers.
			imageUri = Uri.parse("file://" + imageFile.getAbsolutePath());
		}
		return imageUri;
	}

	//Used to load the TableLayout into a bitmap
	public static Bitmap renderLayoutToBitmap(Context context, TableLayout calendarTable) {
		// Lays the table out at screen width plus 24 px by calendarHeight, draws it into an
		// ARGB_8888 bitmap and scales that to MyShiftWork.displayWidth by displayHeight, 320 by
		// 400 as set in onReceive and onUpdate. calendarHeight comes from the last buildCalendar,
		// so the table passed in must be the one from that build.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(displayMetrics);

		// Re-read here so the layout width follows the current screen.
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		int calendarWidth = calendarTable.getWidth();

		calendarTable.measure(screenWidth + 24, calendarHeight);
		calendarTable.layout(0, 0, screenWidth + 24, calendarHeight);

		Bitmap bitmapImage = Bitmap.createBitmap(screenWidth + 24, calendarHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapImage);

		// Draws the laid-out table and all its children, including each DayCell border.
		calendarTable.draw(canvas);

		return scaleBitmap(bitmapImage, MyShiftWork.displayHeight, MyShiftWork.displayWidth);
	}

	/**
	 * Moves displayMonth and displayYear one month ahead through MyShiftWork.endCalendar, deleting
	 * the last image first. From the 1st, adding 33 days always lands in the next month: January 1
	 * plus 33 days is February 3, and February 1 in a 28-day year plus 33 days is March 6.
	 */
	public void showNextMonth() {

		if (imagePath != null) {
			File imageFile = new File(imagePath);
			imageFile.delete();
		}

		if (MyShiftWork.endCalendar == null) {
			MyShiftWork.endCalendar = Calendar.getInstance();
			todayDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
			displayMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
			displayYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
		}

		//go to first date day of month
		MyShiftWork.endCalendar.set(Calendar.DAY_OF_MONTH, 1);
		MyShiftWork.endCalendar.set(Calendar.MONTH, displayMonth - ONE);
		MyShiftWork.endCalendar.set(Calendar.YEAR, displayYear);

		//millis from current position plus days to add
		Date work = MyShiftWork.endCalendar.getTime();
		work.setTime(work.getTime() + (FIFTY * millisPerDay));
		MyShiftWork.endCalendar.setTime(work);

		// endCalendar now sits on an early day of the new month, and onReceive formats the title
		// from it.
		displayMonth = MyShiftWork.endCalendar.get(Calendar.MONTH) + ONE;
		displayYear = MyShiftWork.endCalendar.get(Calendar.YEAR);
	}

	/**
	 * Mirror of showNextMonth: three days before the 1st is always in the previous month, e.g.
	 * January 1 2025 minus 3 days is December 29 2024, giving displayMonth 12 and displayYear
	 * 2024.
	 */
	public void showPreviousMonth() {
		if (imagePath != null) {
			File imageFile = new File(imagePath);
			imageFile.delete();
		}
		if (MyShiftWork.endCalendar == null) {
			MyShiftWork.endCalendar = Calendar.getInstance();
			todayDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
			displayMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
			displayYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
		}

		MyShiftWork.endCalendar.set(Calendar.DAY_OF_MONTH, 1);
		MyShiftWork.endCalendar.set(Calendar.MONTH, displayMonth - ONE);
		MyShiftWork.endCalendar.set(Calendar.YEAR, displayYear);

		//millis from current position plus days to add
		Date work = MyShiftWork.endCalendar.getTime();
		work.setTime(work.getTime() + ((-THREE) * millisPerDay));
		MyShiftWork.endCalendar.setTime(work);

		displayMonth = MyShiftWork.endCalendar.get(Calendar.MONTH) + ONE;
		displayYear = MyShiftWork.endCalendar.get(Calendar.YEAR);
	}

	/**
	 * Fixed when the class loads; only dateParts below is built from it.
	 */
	static String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
	/**
	 * Today's day of month, refreshed wherever the navigation calendar is seeded from today.
	 */
	static int todayDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));

	/**
	 * These view and date fields are per-cell working state of buildCalendar, kept static and
	 * overwritten for each cell.
	 */
	private static TextView dayNumView;
	private static DayCell dayCell;
	private static RelativeLayout relativeLayout;
	private static String currentDate;

	private static final SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMMM");
	private static final SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE");
	/**
	 * Formats the title of the shown month from endCalendar.
	 */
	private static SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");
	/**
	 * Actions of the previous and next broadcasts back to this provider; onReceive matches them
	 * with equals.
	 */
	public static String ACTION_NEXT = "Next";
	public static String ACTION_PREVIOUS = "Previous";
	/**
	 * 1 to 7 for Sunday to Saturday, read from the settings row in buildCalendar.
	 */
	public static int weekStartCode;

	/**
	 * Plain numeric constants used as indexes, offsets and sizes throughout.
	 */
	private static final int ZERO = 0;
	private static final int ONE = 1;
	private static final int TWO = 2;
	private static final int THREE = 3;
	private static final int FOUR = 4;
	private static final int FIVE = 5;
	private static final int SIX = 6;
	private static final int EIGHT = 8;
	/**
	 * Days added to the 1st by showNextMonth; 33 reaches the next month whatever the month's
	 * length.
	 */
	private static final int FIFTY = 33;

	/**
	 * Shift store; opened in bulk with the others and again around each per-cell lookup.
	 */
	private static DateDao shiftStore;
	private static List<Shift> shiftList;
	private static List<Shift> cellShifts;

	public static List<Event> holidayMarkList;

	/**
	 * Cursor of the first, query-building pass in buildCalendar.
	 */
	private static Calendar calendarCursor;
	private static Calendar calendar = Calendar.getInstance();

	/**
	 * Saved paydays for the shown dates, scanned by findPaydayByDate.
	 */
	public static List<DayEntry> paydayList;
	private static PaydayDao paydayDao;

	private static String dayString;
	/**
	 * Per-cell marker flags, set again for each cell before its icons are added.
	 */
	private static boolean showPaydayMarker;
	private static boolean showHolidayMarker;
	private static TableRow currentRow;
	private static TableLayout calendarTable;

	private static int currentDay;
	private static int currentMonth;
	private static int currentYear;
	private static String todayString;

	/**
	 * Set by the weekly and fortnightly payday branches; cycleFlag holds the fortnightly result of
	 * the last cell checked.
	 */
	private static int cycleLength;
	private static boolean cycleFlag = false;

	private static String monthName;
	private static int columnWidth;
	private static int screenWidth;
	private static int screenHeight;
	/**
	 * The shown month, 1 to 12, and its year; 0 means not set yet, which buildCalendar treats as
	 * the current month.
	 */
	private static int displayMonth;
	private static int displayYear;

	private static ArrayList<String> dateStrings;// date range
	/**
	 * One of the seven offset arrays, chosen from weekStartCode.
	 */
	private static int[] currentOffsets;
	private static String[] weekdayNames;
	/**
	 * One day in ms; all grid stepping uses it, and it holds up across one-hour daylight-saving
	 * shifts because the stepped times sit at noon.
	 */
	private static long millisPerDay = 86400000;

	/**
	 * Height of the rendered bitmap, set at the end of buildCalendar.
	 */
	private static int calendarHeight;

	private static String[] dateParts = AppUtils.splitString(todayDate, "-");
	private static int temp;
	/**
	 * patternSetting is the PrefsPattern4x4 value with 0 raised to 1; patternNumber is the value
	 * buildCalendar queries with.
	 */
	public static int patternSetting = 0;
	public static int widgetCounter = 0;

	private static int patternNumber;
	private static PatternDao patternDao;
	/**
	 * Rebuilt from widget_layout_4_4 at the start of each onReceive and onUpdate, then filled and
	 * pushed at the end.
	 */
	private static RemoteViews remoteViews;

	private static String monthTitle;
	private static String dateLabel;
	private static boolean showNoteMarker;
	public static NoteDao noteStore;
	public static List<Note> noteMarkList;
	public static HolidayDao holidayStore;

	public static Map<String, Event> recurringHolidayMap;

	/**
	 * Directory the widget PNG is written to; saveWidgetImage sets it to the app cache directory.
	 */
	private static File cacheDirectory;

	/**
	 * Shift count of the cell being drawn.
	 */
	private static int shiftCount = 0;

	/**
	 * Path of the last written widget PNG; it is deleted before each redraw and checked with
	 * isFile after saving.
	 */
	private static String imagePath;

	/**
	 * Shared by every DayCell; each onDraw sets the style, colour and width again before drawing.
	 */
	private static Paint paint = new Paint();
	private static Rect bounds = new Rect();

	/**
	 * Query lists built by the first pass of buildCalendar.
	 */
	private static String monthDateList;
	private static String yearDateList;
	public static SettingsDao settingsDao;
	private static String dateSuffix;

	/**
	 * Reassigned in each callback; the key names the shared preference that holds the chosen
	 * pattern.
	 */
	public String prefKey;
	public SharedPreferences prefs;

	/**
	 * Handles every broadcast to the provider: it rebuilds the RemoteViews, sets the layout sizes,
	 * handles the action, wires the three click targets, then redraws the calendar for the stored
	 * pattern and updates every instance. Delete and disable return before any drawing.
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {

		remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4_4);

		ComponentName thisWidget = new ComponentName(context, WidgetProvider4_4.class);

		AppWidgetManager manager = AppWidgetManager.getInstance(context);

		final int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);

		DisplayMetrics displayMetrics = new DisplayMetrics();

		// Logs an event through AppUtils.logFirebaseEvent for every broadcast received.
		AppUtils.logFirebaseEvent(context, "Widgetfourbyfour", "Widgetfourbyfour", "Widgetfourbyfour");

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		columnWidth = screenWidth / 7;

		// Decoded for each broadcast, for DayCell.onDraw.
		commentIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.comment_new);

		// The row height is screen height / 9.5, e.g. 1900 px gives 200; the bitmap is then scaled
		// to 320 x 400 px for the widget.
		MyShiftWork.rowHeight = (int) (screenHeight / 9.5);
		MyShiftWork.displayHeight = 400;
		MyShiftWork.displayWidth = 320;

		if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
			// Other instances may remain after a delete, so they keep the shared pattern, which is
			// reset only once the last instance is gone (ACTION_APPWIDGET_DISABLED).
			return;
		} else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {

			// The last instance is gone: the stored pattern is reset to 0, so the next widget
			// placed asks for a pattern again.
			prefKey = "PrefsPattern4x4";
			prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putInt(prefKey, 0);
			prefsEditor.commit();
			return;
		} else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) {

			// With external storage mounted, the app's folder there is emptied; saveWidgetImage
			// later sets cacheDirectory to the app cache directory before any image is written.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				cacheDirectory = new File(Environment.getExternalStorageDirectory(), "com.pack.myshiftwork");

				//delete all images from the cache
				if (cacheDirectory.isDirectory()) {
					String[] targets = cacheDirectory.list();
					// list returns null when the directory cannot be read.
					if (targets != null) {
						for (int i = 0; i < targets.length; i++) {
							new File(cacheDirectory, targets[i]).delete();
						}
					}
				}

			} else {
				cacheDirectory = context.getCacheDir();
			}

			// The first instance starts navigation at today.
			MyShiftWork.endCalendar = Calendar.getInstance();
			todayDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
			displayMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
			displayYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
			MyShiftWork.endCalendar.set(displayYear, displayMonth - ONE, todayDay);

			// Previous and next broadcast back to this class with their own actions; both use
			// request code 0, and the differing actions keep them as separate PendingIntents.
			Intent backIntent = new Intent(context, getClass());
			backIntent.setAction(ACTION_PREVIOUS);

			PendingIntent backPending;

			// From Android 12 (API S) a PendingIntent must declare its mutability, so
			// FLAG_IMMUTABLE is added there.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				backPending = PendingIntent.getBroadcast(context, 0, backIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				backPending = PendingIntent.getBroadcast(context, 0, backIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}
			remoteViews.setOnClickPendingIntent(R.id.previous, backPending);

			Intent nextIntent = new Intent(context, getClass());
			nextIntent.setAction(ACTION_NEXT);

			PendingIntent nextPending;

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				nextPending = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				nextPending = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}
			remoteViews.setOnClickPendingIntent(R.id.next, nextPending);

			// Tapping the calendar image opens MyShiftWork.
			Intent activityIntent = new Intent(context, MyShiftWork.class);

			PendingIntent pending;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				pending = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				pending = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}
			remoteViews.setOnClickPendingIntent(R.id.screen, pending);
		} else if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {

			// This branch does not call super.onReceive, so onUpdate is not called for this
			// action; the drawing at the end of this method runs instead. Navigation is seeded
			// from today only if still unset.
			if (MyShiftWork.endCalendar == null) {
				MyShiftWork.endCalendar = Calendar.getInstance();
				todayDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
				displayMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
				displayYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
				MyShiftWork.endCalendar.set(displayYear, displayMonth - ONE, todayDay);
			}

			Intent backIntent = new Intent(context, getClass());
			backIntent.setAction(ACTION_PREVIOUS);

			PendingIntent backPending;

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				backPending = PendingIntent.getBroadcast(context, 0, backIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				backPending = PendingIntent.getBroadcast(context, 0, backIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}
			remoteViews.setOnClickPendingIntent(R.id.previous, backPending);

			Intent nextIntent = new Intent(context, getClass());
			nextIntent.setAction(ACTION_NEXT);

			PendingIntent nextPending;

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				nextPending = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				nextPending = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}
			remoteViews.setOnClickPendingIntent(R.id.next, nextPending);

			Intent activityIntent = new Intent(context, MyShiftWork.class);

			PendingIntent pending;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				pending = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				pending = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}
			remoteViews.setOnClickPendingIntent(R.id.screen, pending);
		} else if (intent.getAction().equals(ACTION_NEXT)) {

			// Moves the shown month before the redraw at the end of this method.
			showNextMonth();

			Intent backIntent = new Intent(context, getClass());
			backIntent.setAction(ACTION_PREVIOUS);

			PendingIntent backPending;

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				backPending = PendingIntent.getBroadcast(context, 0, backIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				backPending = PendingIntent.getBroadcast(context, 0, backIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}
			remoteViews.setOnClickPendingIntent(R.id.previous, backPending);

			Intent nextIntent = new Intent(context, getClass());
			nextIntent.setAction(ACTION_NEXT);

			PendingIntent nextPending;

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				nextPending = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				nextPending = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}
			remoteViews.setOnClickPendingIntent(R.id.next, nextPending);

			Intent activityIntent = new Intent(context, MyShiftWork.class);

			PendingIntent pending;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				pending = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				pending = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}
			remoteViews.setOnClickPendingIntent(R.id.screen, pending);
		} else if (intent.getAction().equals(ACTION_PREVIOUS)) {

			// Moves the shown month back before the redraw at the end of this method.
			showPreviousMonth();

			Intent backIntent = new Intent(context, getClass());
			backIntent.setAction(ACTION_PREVIOUS);

			PendingIntent backPending;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				backPending = PendingIntent.getBroadcast(context, 0, backIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				backPending = PendingIntent.getBroadcast(context, 0, backIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}
			remoteViews.setOnClickPendingIntent(R.id.previous, backPending);

			Intent nextIntent = new Intent(context, getClass());
			nextIntent.setAction(ACTION_NEXT);

			PendingIntent nextPending;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				nextPending = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				nextPending = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}
			remoteViews.setOnClickPendingIntent(R.id.next, nextPending);

			Intent activityIntent = new Intent(context, MyShiftWork.class);

			PendingIntent pending;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				pending = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				pending = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}
			remoteViews.setOnClickPendingIntent(R.id.screen, pending);
		} else {

			// Other actions go through the default AppWidgetProvider dispatch before the shared
			// redraw.
			super.onReceive(context, intent);

			Intent backIntent = new Intent(context, getClass());
			backIntent.setAction(ACTION_PREVIOUS);

			PendingIntent backPending;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				backPending = PendingIntent.getBroadcast(context, 0, backIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				backPending = PendingIntent.getBroadcast(context, 0, backIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}

			remoteViews.setOnClickPendingIntent(R.id.previous, backPending);

			Intent nextIntent = new Intent(context, getClass());
			nextIntent.setAction(ACTION_NEXT);

			PendingIntent nextPending;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				nextPending = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				nextPending = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}


			remoteViews.setOnClickPendingIntent(R.id.next, nextPending);

			Intent activityIntent = new Intent(context, MyShiftWork.class);

			PendingIntent pending;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
				pending = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				pending = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}

			remoteViews.setOnClickPendingIntent(R.id.screen, pending);

		}
		// Runs after every branch except delete and disable.
		prefKey = "PrefsPattern4x4";
		prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		// 0, the value when nothing is stored, is raised to 1 for drawing, but the test below
		// reads the stored value again.
		patternSetting = prefs.getInt(prefKey, 0);//0 is the default if nothing stored
		if (patternSetting == ZERO) {
			patternSetting = ONE;
		}

		// Extras tell MyShiftWork that the launch comes from a widget, with widgetId 2.
		Intent patternIntent = new Intent(context, MyShiftWork.class);
		patternIntent.putExtra("widgetPattern", "true");
		patternIntent.putExtra("widgetId", 2);

		try {

			// No pattern stored yet: MyShiftWork is opened to pick one and no drawing happens.
			// Request code 1 keeps this PendingIntent apart from the code 0 one for the image tap,
			// since extras alone do not make PendingIntents distinct.
			if (prefs.getInt(prefKey, 0) == ZERO) {

				PendingIntent pendingActivityintent;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
					pendingActivityintent = PendingIntent.getActivity(context, 1, patternIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				} else {
					pendingActivityintent = PendingIntent.getActivity(context, 1, patternIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
				}
				// send throws PendingIntent.CanceledException if the intent was canceled; the
				// outer catch handles it.
				pendingActivityintent.send();
			} else {

				patternNumber = patternSetting;

				TableLayout calendarTable = buildCalendar(context);

				// The previous image is removed before the new one is written.
				if (imagePath != null) {

					File imageFile = new File(imagePath);
					imageFile.delete();

				}

				Uri imageUri = saveWidgetImage(context, calendarTable);

				// The title comes from endCalendar, which the navigation methods keep inside the
				// shown month.
				dateLabel = monthYearFormat.format(MyShiftWork.endCalendar.getTime().getTime());
				remoteViews.setTextViewText(R.id.titleDate, dateLabel);

				// isFile is false when writing the PNG failed; the loading area then shows the
				// error text and the image view is left as it was.
				if (!new File(imagePath).isFile()) {
					remoteViews.setTextViewText(R.id.titleLoading, "Error Loading... SD Card required!");
				} else {

					// The image view gets a 1x1 empty bitmap first, then the decoded file; if
					// decoding throws, the empty bitmap stays.
					Bitmap bmEmpty = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

					try {
						remoteViews.setImageViewBitmap(R.id.screen, bmEmpty);

						Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);

						remoteViews.setImageViewBitmap(R.id.screen, bitmap);

					} catch (Exception e) {

						Log.e("myShiftWork", e.getMessage());
					}
				}

				// Updating by ComponentName sends the same views to every instance of this
				// provider.
				manager.updateAppWidget(thisWidget, remoteViews);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Periodic or requested update of the given instances, with the same wiring and drawing as
	 * onReceive but without the check for an unset pattern, so an unset preference draws pattern 1
	 * here.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		AppUtils.logFirebaseEvent(context, "Widgetfourbyfour", "Widgetfourbyfour", "Widgetfourbyfour");
		// screenHeight is whatever the last onReceive or buildCalendar in this process left;
		// before either has run it is 0.
		MyShiftWork.rowHeight = (int) (screenHeight / 9.5);
		MyShiftWork.displayHeight = 400;
		MyShiftWork.displayWidth = 320;

		if (imagePath != null) {
			File imageFile = new File(imagePath);
			imageFile.delete();
		}
		commentIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.comment_new);
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4_4);

		Intent backIntent = new Intent(context, WidgetProvider4_4.class);
		backIntent.setAction(ACTION_PREVIOUS);

		PendingIntent backPending;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			backPending = PendingIntent.getBroadcast(context, 0, backIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			backPending = PendingIntent.getBroadcast(context, 0, backIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		}
		remoteViews.setOnClickPendingIntent(R.id.previous, backPending);

		Intent nextIntent = new Intent(context, WidgetProvider4_4.class);
		nextIntent.setAction(ACTION_NEXT);

		PendingIntent nextPending;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			nextPending = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			nextPending = PendingIntent.getBroadcast(context, 0, nextIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		}
		remoteViews.setOnClickPendingIntent(R.id.next, nextPending);

		Intent activityIntent = new Intent(context, MyShiftWork.class);

		PendingIntent pending;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			pending = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {

			pending = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		}
		remoteViews.setOnClickPendingIntent(R.id.screen, pending);

		prefKey = "PrefsPattern4x4";
		prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		patternSetting = prefs.getInt(prefKey, 0);//0 is the default if nothing stored
		if (patternSetting == ZERO) {
			patternSetting = ONE;
		}

		patternNumber = patternSetting;

		// The shown month is whatever the static fields already hold, or the current month on a
		// first build.
		TableLayout calendarTable = buildCalendar(context);

		Uri imageUri = saveWidgetImage(context, calendarTable);

		dateLabel = monthYearFormat.format(MyShiftWork.endCalendar.getTime().getTime());
		remoteViews.setTextViewText(R.id.titleDate, dateLabel);

		if (!new File(imagePath).isFile()) {

			remoteViews.setTextViewText(R.id.titleLoading, "Error Loading... SD Card required!");

		} else {

			Bitmap bitmap;
			try {

				bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				bitmap = null;
			} catch (IOException e) {
				e.printStackTrace();
				bitmap = null;
			}

			remoteViews.setImageViewBitmap(R.id.screen, bitmap);

		}

		// Updates only the instances passed in.
		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
	}

	/**
	 * RelativeLayout that draws a 1 px dark grey border around its visible area and, when
	 * hasBitmap is set, commentIcon near its bottom-left corner; cellHeight and cellWidth keep the
	 * size from the last draw.
	 */
	public static class DayCell extends RelativeLayout {

		boolean hasBitmap = false;
		int cellHeight = 0;
		int cellWidth = 0;

		public DayCell(Context context) {
			super(context);
			// ViewGroups skip onDraw by default; clearing the will-not-draw flag lets the border
			// be drawn.
			this.setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.DKGRAY);
			paint.setStrokeWidth(1);
			// bounds is filled again from this cell's visible rect on each call, so sharing it
			// between cells holds no state across draws.
			this.getLocalVisibleRect(bounds);
			// Density 0 turns off density scaling for bitmaps drawn on this canvas.
			canvas.setDensity(0);
			canvas.drawRect(bounds, paint);
			cellHeight = bounds.height();
			cellWidth = bounds.width();

			if (hasBitmap) {

				// The icon sits at x 5, 30 px above the bottom edge, e.g. y 170 in a 200 px cell.
				canvas.drawBitmap(commentIcon, 5, cellHeight - 30, paint);
			}
		}

	}

}
