package com.pack.myshiftwork.Activities;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.pack.myshiftwork.R;
import database.CalEventDao;
import database.CategoryDao;
import database.DateDao;
import database.TypeDao;
import model.Period;
import model.Pattern2;
import model.Shift;
import model.StatsEntry;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;
import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.CalendarHelper;

import w1.g_2;

/**
 * Activity whose static members are shared by the static helpers. appContext and the DAOs must be
 * set before any of those helpers run.
 */
public class MyShiftWork extends BaseAppCompatActivity implements
    GestureOverlayView.OnGesturePerformedListener, g_2 {

  public static LinearLayout calendarContainer;
  public static TypeDao shiftDatabase;
  private static Boolean backupAvailable = false;
  public static SharedPreferences prefs;
  public static CategoryDao categoryDatabase;
  public static Context appContext;
  public static CalEventDao calendarEventStore;
  public static int currentYear2;
  public static int selectedPosition;
  private static String calendarUri;
  private static long selectedShiftId;
  private static Rect visibleRect = new Rect();
  private static TextView titleView;
  private static LinearLayout addEventLayout;
  private static LinearLayout[] dayIconRows;
  private static LinearLayout[] columnLayouts;
  private static LinearLayout[] footerLayouts;
  private static LinearLayout[] headerLayouts;
  private static LinearLayout[] cellLayouts;
  private static LinearLayout[] firstShiftTextRow;
  private static TextView[] firstShiftNote;
  private static String dayKey;
  private static boolean hasSelectedDay;
  private static int currentIndex;
  private static String currentDate2;
  private static ShiftListAdapter shiftAdapter;
  public static int displayMode;
  public static DateDao shiftDatabase2;
  public static int textSizeSp;
  public static String calendarIdsPref = "";
  public static String[] calendarIds;
  public static ArrayList<LinkedHashMap<String, String>> eventMaps = new ArrayList<LinkedHashMap<String, String>>();

  /** Stores a shift of the given type on the given day and copies it to the selected calendars. */
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public static void selectShiftType(String monthStr, String dayStr) {
    // The pattern id is the text after "=" in the part before the first "{" of the first
    // comma-separated field. For example, "id=7{x},y" gives 7.
    String[] monthParts = AppUtils.splitString(monthStr, ",");
    String[] pattern2Parts = AppUtils.splitString(monthParts[0], "{");
    String[] pattern2Fields = AppUtils.splitString(pattern2Parts[0], "=");
    int pattern2Id = Integer.parseInt(pattern2Fields[1]);
    // dayStr is read as year-month-day. Index 1 is the month and index 2 is the day; the year
    // comes from currentYear2, not from dayStr.
    String[] dayValues = AppUtils.splitString(dayStr, "-");
    shiftDatabase.open();
    Pattern2 selectedPattern = shiftDatabase.getById(pattern2Id);
    shiftDatabase.close();
    Shift newShift = new Shift(
        dayStr, pattern2Id, "", selectedPosition, selectedPattern.getStartTime(),
        selectedPattern.getEndTime(), selectedPattern.getLength(),
        selectedPattern.getHours(), 0, "", selectedPattern.getCategoryId(),
        selectedPattern.getDescription(), selectedPattern.getComments(),
        selectedPattern.getSubtitle(), selectedPattern.getName(),
        selectedPattern.getSortOrder());
    int dayOfMonth = Integer.parseInt(AppUtils.splitString(dayStr, "-")[2]);
    // Preferences are re-read on every call, so a change to the chosen calendars takes effect on
    // the next stored shift.
    prefs = appContext.getSharedPreferences("MyPrefs", 0);
    calendarIdsPref = prefs.getString("CalendarIds", "");
    calendarIds = AppUtils.splitString(calendarIdsPref, ",");
    shiftDatabase2.open();
    long insertedId = shiftDatabase2.insert(newShift);
    shiftDatabase2.close();
    // A backup is requested after the local insert and again after each linked calendar event is
    // recorded.
    if (backupAvailable) {
      Log.d("Fretter", "Backup Manager available, using it now.");
      BackupHelper backupHelper = new BackupHelper(appContext);
      backupHelper.requestBackup();
    }
    CalendarHelper.load(appContext);
    if (CalendarHelper.isSyncEnabled() && calendarIds.length != 0) {
      AppUtils.logFirebaseEvent(appContext, "MyShiftWorkShiftsyncgoogle", "MyShiftWorkShiftsyncgoogle", "MyShiftWorkShiftsyncgoogle");
      String[] startTimeParts = AppUtils.splitString(selectedPattern.getStartTime(), " ");
      String[] startHmParts = AppUtils.splitString(startTimeParts[0], ":");
      int startHour = Integer.parseInt(startHmParts[0]);
      int startMinute = Integer.parseInt(startHmParts[1]);
      // A time may carry an "AM"/"PM" suffix. Any suffix other than "AM" adds twelve hours unless
      // the hour is 12, so "9:30 PM" becomes 21:30 and "12:15 PM" stays 12:15. Without a suffix
      // the hour is read as 24-hour.
      if ((startTimeParts.length > 1) && (!startTimeParts[1].equals("AM"))) {
        if (startHour != 12) {
          startHour = startHour + 12;
        }
      }
      String[] endTimeParts = AppUtils.splitString(selectedPattern.getEndTime(), " ");
      String[] endHmParts = AppUtils.splitString(endTimeParts[0], ":");
      int endHour = Integer.parseInt(endHmParts[0]);
      int endMinute = Integer.parseInt(endHmParts[1]);
      if ((endTimeParts.length > 1) && (!endTimeParts[1].equals("AM"))) {
        if (endHour != 12) {
          endHour = endHour + 12;
        }
      }
      Calendar startCalendar = Calendar.getInstance();
      Calendar endCalendar = Calendar.getInstance();
      if (selectedPattern.getLength() != 0) {
        // The field numbers are Calendar constants: 2 MONTH, which is zero-based, so "03" becomes
        // 2; 1 YEAR; 11 HOUR_OF_DAY; 12 MINUTE; 13 SECOND; 14 MILLISECOND; 5 DAY_OF_MONTH. Every
        // field is overwritten, so the time getInstance starts from does not leak into the event.
        startCalendar.set(2, Integer.valueOf(dayValues[1]).intValue() - 1);
        startCalendar.set(1, currentYear2);
        startCalendar.set(11, startHour);
        startCalendar.set(12, startMinute);
        startCalendar.set(13, 0);
        startCalendar.set(14, 0);
        endCalendar.set(2, Integer.valueOf(dayValues[1]).intValue() - 1);
        endCalendar.set(1, currentYear2);
        endCalendar.set(11, endHour);
        endCalendar.set(12, endMinute);
        endCalendar.set(13, 0);
        endCalendar.set(14, 0);
        startCalendar.set(5, dayOfMonth);
        // A shift ending at an earlier hour than it starts runs into the next day
        if (startHour > endHour) {
          // The default Calendar is lenient, so a day past the month's end rolls over. For
          // example, 31 January plus one becomes 1 February.
          endCalendar.set(5, dayOfMonth + 1);
        } else {
          endCalendar.set(5, dayOfMonth);
        }
      } else {
        // A pattern length of zero is stored as a day-long event ending at 23:59 on the same day.
        startCalendar.set(2, Integer.valueOf(dayValues[1]).intValue() - 1);
        startCalendar.set(1, currentYear2);
        startCalendar.set(11, 0);
        startCalendar.set(12, startMinute);
        startCalendar.set(13, 0);
        startCalendar.set(14, 0);
        endCalendar.set(2, Integer.valueOf(dayValues[1]).intValue() - 1);
        endCalendar.set(1, currentYear2);
        endCalendar.set(11, 23);
        endCalendar.set(12, 59);
        endCalendar.set(13, 0);
        endCalendar.set(14, 0);
        startCalendar.set(5, dayOfMonth);
        endCalendar.set(5, dayOfMonth);
      }
      for (int i = 0; i < calendarIds.length; i++) {
        // Empty entries in the comma list, such as one after a trailing comma, are skipped.
        if (!calendarIds[i].equals("")) {
          if (calendarUri != null) {
            ContentValues eventValues = new ContentValues();
            eventValues.put("calendar_id", calendarIds[i]);
            // Stored text keeps ";" as "~semicolon~" because ";" separates the fields of a stored
            // row, as loadShifts splits them. The real character is restored only for display and
            // the calendar.
            eventValues.put("title", selectedPattern.getName().contains("~semicolon~") ? selectedPattern.getName().replace("~semicolon~", ";") : selectedPattern.getName());
            eventValues.put("description", selectedPattern.getName().contains("~semicolon~") ? selectedPattern.getName().replace("~semicolon~", ";") : selectedPattern.getName());
            eventValues.put("dtstart", startCalendar.getTimeInMillis());
            eventValues.put("dtend", endCalendar.getTimeInMillis());
            Uri eventUri = Uri.parse(calendarUri);
            appContext.getContentResolver().insert(eventUri, eventValues);
          }
          // CalendarContract exists only from API 14 on, so older systems reach only the
          // calendarUri insert above.
          if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ContentResolver cr = appContext.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("dtstart", startCalendar.getTimeInMillis());
            values.put("dtend", endCalendar.getTimeInMillis());
            String eventTitle;
            if (selectedPattern.getName().contains("~semicolon~")) {
              values.put("title", selectedPattern.getName().replace("~semicolon~", ";"));
              eventTitle = selectedPattern.getName().replace("~semicolon~", ";");
              values.put("description", eventTitle);
            } else {
              values.put("title", selectedPattern.getName());
              eventTitle = selectedPattern.getName();
              values.put("description", eventTitle);
            }
            values.put("calendar_id", calendarIds[i]);
            // The calendar provider rejects event inserts that have no time zone.
            values.put("eventTimezone", TimeZone.getDefault().getID());
            Uri eventInsertUri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            // insert returns the new event's URI, whose last segment is the event id. Pairing it
            // with the stored shift's row id records which calendar event belongs to which shift.
            String eventId = eventInsertUri.getLastPathSegment();
            Period period = new Period(insertedId, Long.parseLong(eventId));
            calendarEventStore.open();
            calendarEventStore.insert(period);
            calendarEventStore.close();
            if (backupAvailable) {
              Log.d("Fretter", "Backup Manager available, using it now.");
              BackupHelper backupHelper2 = new BackupHelper(appContext);
              backupHelper2.requestBackup();
            }
          }
        }
      }
    }
    // Only modes 1 and 2 redraw; any other mode leaves the view as it was.
    if (displayMode == 1) {
      buildCalendar(selectedPosition);
    } else if (displayMode == 2) {
      showMonth(selectedPosition);
    }
    // Only positions 8 and 9 open the trade-name dialog, and only after the view has been redrawn.
    if ((newShift.getPosition() == 8) || (newShift.getPosition() == 9)) {
      showTradeNameDialog(insertedId, newShift);
    }
  }

  /**
   * Only choice 1 sends the share e-mail; every other choice opens the export screen in PDF mode.
   */
  private void onExportChoice(int which) {
    if (which == 1) {
      sendShareEmail();
    } else {
      Intent exportIntent = new Intent(this, ExportTxt.class);
      exportIntent.putExtra("PDFTEXT", "PDF");
      startActivity(exportIntent);
    }
  }

  /**
   * Builds the placeholder row with the "nothing" text and the empty image, laid out like a shift
   * row, and appends it to calendarContainer.
   */
  private static void addEmptyStateRow(Context context) {
    TextView shiftTitle;
    TextView shiftSubtitle;
    ImageView shiftImage;
    ImageView emptyImage;
    TextView categoryText;
    FrameLayout imageFrame;
    LinearLayout row = new LinearLayout(context);
    android.widget.TableRow.LayoutParams rowParams = new android.widget.TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    row.setLayoutParams(rowParams);
    // Orientation 1 is vertical and 0 is horizontal. Gravity 1 centres horizontally, and gravity
    // 17 centres both ways.
    row.setOrientation(1);
    LinearLayout textColumn = new LinearLayout(context);
    textColumn.setOrientation(1);
    android.widget.TableRow.LayoutParams textParams = new android.widget.TableRow.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    textColumn.setLayoutParams(textParams);
    textColumn.setGravity(1);
    textColumn.setPadding(20, 0, 0, 0);
    textColumn.setWeightSum(1.0f);
    LinearLayout titleRow = new LinearLayout(context);
    android.view.ViewGroup.LayoutParams titleRowParams = new android.widget.TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    titleRow.setLayoutParams(titleRowParams);
    titleRow.setOrientation(0);
    shiftTitle = new TextView(context);
    android.view.ViewGroup.LayoutParams titleParams = new android.widget.TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    shiftTitle.setLayoutParams(titleParams);
    // Shadow colour -1 is opaque white. Style 1 is bold.
    shiftTitle.setShadowLayer(2, 1, 1, -1);
    Typeface shiftTitleTf = null;
    shiftTitle.setTypeface(shiftTitleTf, 1);
    shiftTitle.setText(context.getResources().getString(R.string.nothing));
    // Unit 1 is dp and unit 2 is sp, so the subtitle follows the user's text-size setting.
    shiftTitle.setTextSize(1, 20);
    titleRow.addView(shiftTitle);
    textColumn.addView(titleRow);
    shiftSubtitle = new TextView(context);
    android.view.ViewGroup.LayoutParams subtitleParams = new android.widget.TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    shiftSubtitle.setLayoutParams(subtitleParams);
    shiftSubtitle.setTextSize(2, textSizeSp);
    boolean dark = isDarkModeActive();
    if ((dark)) {
      shiftTitle.setTextColor(context.getResources().getColor(R.color.dark_mode_text_title));
      shiftSubtitle.setTextColor(context.getResources().getColor(R.color.dark_mode_text_description));
    } else {
      shiftTitle.setTextColor(Color.GRAY);
      shiftSubtitle.setTextColor(Color.DKGRAY);
    }
    shiftSubtitle.setText("");
    textColumn.addView(shiftSubtitle);
    // 50 dp is converted to pixels; at a density of 2.0 that is 100 px.
    int shiftImgSizePx = (int) TypedValue.applyDimension(1, 50, context.getResources().getDisplayMetrics());
    shiftImage = new ImageView(context);
    shiftImage.setScaleType(ImageView.ScaleType.FIT_XY);
    android.widget.TableRow.LayoutParams shiftImageParams = new android.widget.TableRow.LayoutParams(shiftImgSizePx, shiftImgSizePx);
    shiftImage.setLayoutParams(shiftImageParams);
    emptyImage = new ImageView(context);
    emptyImage.setScaleType(ImageView.ScaleType.FIT_XY);
    android.widget.TableRow.LayoutParams emptyImageParams = new android.widget.TableRow.LayoutParams(shiftImgSizePx, shiftImgSizePx);
    emptyImage.setLayoutParams(emptyImageParams);
    categoryText = new TextView(context);
    FrameLayout.LayoutParams categoryParams = new FrameLayout.LayoutParams(shiftImgSizePx, shiftImgSizePx);
    categoryText.setLayoutParams(categoryParams);
    categoryText.setGravity(17);
    categoryText.setTextSize(1, 20);
    categoryText.setShadowLayer(2, 1, 1, Color.DKGRAY);
    categoryText.setTypeface(Typeface.DEFAULT_BOLD);
    categoryText.setText("");
    imageFrame = new FrameLayout(context);
    android.view.ViewGroup.LayoutParams frameParams = new android.widget.TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    imageFrame.setLayoutParams(frameParams);
    shiftImage.setBackgroundColor(Color.TRANSPARENT);
    emptyImage.setImageResource(R.drawable.empty);
    LinearLayout contentRow = new LinearLayout(context);
    android.widget.TableRow.LayoutParams contentParams = new android.widget.TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    contentRow.setLayoutParams(contentParams);
    contentRow.setWeightSum(1.0f);
    contentRow.setOrientation(0);
    // A FrameLayout draws its children in the order they are added, so the category text sits over
    // the empty image, which sits over the shift image.
    imageFrame.addView(shiftImage);
    imageFrame.addView(emptyImage);
    imageFrame.addView(categoryText);
    contentRow.addView(imageFrame);
    contentRow.addView(textColumn);
    row.addView(contentRow);
    calendarContainer.addView(row);
  }

  public static void loadShifts() {
    if (shiftDatabase != null) {
      shiftDatabase.open();
      Cursor shiftsCursor = shiftDatabase.queryCursor(selectedPosition);
      shiftDatabase.close();
      categoryDatabase = new CategoryDao(appContext);
      eventMaps = new ArrayList<LinkedHashMap<String, String>>();
      if (shiftsCursor != null) {
        int shiftCount = 0;
        shiftDatabase.open();
        List<String> allShifts = shiftDatabase.getRows(selectedPosition);
        shiftDatabase.close();
        // The rows are read a second time if the first read is empty. If both reads are empty, the
        // adapter gets an empty list.
        if (allShifts.isEmpty()) {
          shiftDatabase.open();
          allShifts = shiftDatabase.getRows(selectedPosition);
          shiftDatabase.close();
        }
        int[] sortOrders = new int[allShifts.size()];
        for (String shiftData : allShifts) {
          // Row fields used: 0 id, 1 title, 2 charid, 4 background kind, 5 start, 6 end, 7 length,
          // 9 category id, 11 image name, 12 background, 13 sort order. A row with fewer than 14
          // fields throws.
          String[] shiftFields = AppUtils.splitString(shiftData, ";");
          LinkedHashMap<String, String> eventMap = new LinkedHashMap<String, String>();
          eventMap.put("id", shiftFields[0]);
          eventMap.put("titre", shiftFields[1].contains("~semicolon~") ? shiftFields[1].replace("~semicolon~", ";") : shiftFields[1]);
          String desc = "";
          if (!shiftFields[7].equals("")) {
            // A non-zero length shows "start to end"; zero shows the all-day text.
            if (Double.parseDouble(shiftFields[7]) != 0.0) {
              desc = formatTime(shiftFields[5], hasSelectedDay) + " " + appContext.getResources().getString(R.string.to) + " " + formatTime(shiftFields[6], hasSelectedDay);
            } else {
              desc = appContext.getResources().getString(R.string.all_day);
            }
          } else if (Double.parseDouble("0.0") != 0.0) {
            desc = formatTime(shiftFields[5], hasSelectedDay) + " " + appContext.getResources().getString(R.string.to) + " " + formatTime(shiftFields[6], hasSelectedDay);
          } else {
            desc = appContext.getResources().getString(R.string.all_day);
          }
          // sortOrders is filled in the same order as eventMaps, so the adapter can pair each sort
          // order with its row by index.
          sortOrders[shiftCount] = Integer.parseInt(shiftFields[13]);
          eventMap.put("description", desc);
          eventMap.put("charid", shiftFields[2].contains("~semicolon~") ? shiftFields[2].replace("~semicolon~", ";") : shiftFields[2]);
          // getIdentifier returns 0 when no drawable has that name, so a missing image is stored
          // as "0".
          eventMap.put("img", String.valueOf(appContext.getResources().getIdentifier(shiftFields[11], "drawable", "com.pack.myshiftwork")));
          String bgOrColorFlag = "0";
          // -1 means the background field holds a colour rather than a drawable name
          if (Integer.parseInt(shiftFields[4]) == (-1)) {
            eventMap.put("bg", shiftFields[12]);
            bgOrColorFlag = "0";
          } else {
            eventMap.put("bg", String.valueOf(appContext.getResources().getIdentifier(shiftFields[12], "drawable", "com.pack.myshiftwork")));
            bgOrColorFlag = "1";
          }
          // "0" marks bg as a colour, "1" as a drawable resource id.
          eventMap.put("bgorcolor", bgOrColorFlag);
          categoryDatabase.open();
          StatsEntry category = categoryDatabase.getById(Integer.parseInt(shiftFields[9]));
          categoryDatabase.close();
          if (category != null) {
            String categoryName = category.getName();
            if ((category.getName().contains("~semicolon~"))) {
              categoryName = category.getName().replace("~semicolon~", ";");
            }
            eventMap.put("category", categoryName);
          } else {
            // A category id with no stored category shows as an empty name.
            eventMap.put("category", "");
          }
          eventMaps.add((eventMap));
          shiftCount++;
        }
        shiftAdapter = new ShiftListAdapter(appContext, eventMaps, sortOrders);
      }
    }
  }

  /** Sets the list's height to the summed height of all its rows. */
  public static void fitListViewToContent(ListView list) {
    Adapter adapter = list.getAdapter();
    int totalHeight = 0;
    if (adapter == null) {
      return;
    }
    // Rows are measured with no height limit so each one reports its full natural height.
    int widthSpec = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.UNSPECIFIED);
    for (int i = 0; i < adapter.getCount(); i++) {
      // Passing null makes the adapter build a fresh row view, used here only for measuring.
      View itemView = adapter.getView(i, null, list);
      itemView.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
      totalHeight += itemView.getMeasuredHeight();
    }
    ViewGroup.LayoutParams params = list.getLayoutParams();
    // Dividers fall only between rows. For example, three rows of 100 px with 2 px dividers give
    // 304 px.
    params.height = totalHeight + (list.getDividerHeight() * (adapter.getCount() - 1));
    list.setLayoutParams(params);
    list.requestLayout();
  }
}
