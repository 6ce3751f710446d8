/*
 * Edits one event type of a shared shift pattern. It decodes the event passed as JSON in the
 * launch intent, fills the form (name, character, icon, background, text colour, start and end
 * time, comments) and writes the changed fields back under the pattern's node in the Firebase
 * Realtime Database. onCreate looks up views and starts a value listener on that same node, then
 * calls loadEventData, which reads the display formats from SettingsDao, parses the event and
 * wires the form; the colour, shape and background rows are built after it. Start and end times
 * live in parallel 12-hour and 24-hour fields that the picker listeners, updateTimeLabels and
 * recalculateGain keep in step, and refreshTimeRange turns them into the static range calendars.
 * saveEvent validates the form, merges the new EventType into the database and hands off to
 * SaveEventTask, which refreshes the calendar and closes the screen.
 */
package braberel.module.Activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.pack.myshiftwork.Activities.BaseAppCompatActivity;
import com.pack.myshiftwork.R;
import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.ViewUtils;

import app.shift.core.model.EventType;
import app.shift.core.model.GroupPattern;
import model.ListItem;
import model.Settings2;
import app.ads.AppPreferences;
import app.ads.LoginPreferences;
import database.SettingsDao;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import yuku.ambilwarna.AmbilWarnaDialog;

@TargetApi(Build.VERSION_CODES.FROYO)
public class OrganizationEditEventType extends BaseAppCompatActivity implements
    View.OnClickListener {

  /**
   * Static, so every instance shares it; it formats only the full month name used by
   * updateDateLabel. A SimpleDateFormat built without a locale uses the device default locale, so
   * month names follow the device language.
   */
  private static final SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMMM");
  /**
   * Static range of the event's day, rebuilt by setAllDayRange or setTimedRange each time
   * refreshTimeRange runs. loadEventData reads the start to show the title date, so
   * updateTimeLabels must have run before that read.
   */
  private static Calendar rangeStartCalendar;
  private static Calendar rangeEndCalendar;
  /**
   * Used for the title date when the settings ask for day-first order (any date format other than
   * 1); monthDayYearFormat below is used for format 1.
   */
  private final SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("dd MMMM, yyyy");
  private final SimpleDateFormat monthDayYearFormat = new SimpleDateFormat("MMMM dd, yyyy");
  /**
   * Base shapes shown in the basic shape row. The order matters: index i here is the set number
   * passed to selectIconSet, so star is 0, diamond 1, circle 2, moon 3, sun 4, crown 5, heart 6,
   * spade 7, triangle 8 and ex 9.
   */
  private final int[] shapeResIds = new int[]{
      R.drawable.star_clean,
      R.drawable.diamond_clean,
      R.drawable.circle_clean,
      R.drawable.moon_clean,
      R.drawable.sun_clean,
      R.drawable.crown_clean,
      R.drawable.heart_clean,
      R.drawable.spade_clean,
      R.drawable.triangle_clean,
      R.drawable.ex_clean
  };
  /**
   * Eleven plain backgrounds, ten colours plus square_empty last. It runs in step with bgNames, so
   * index i in both arrays must name the same drawable.
   */
  private final int[] backgroundResIds = new int[]{
      R.drawable.bg_blue,
      R.drawable.bg_darkgreen,
      R.drawable.bg_gray,
      R.drawable.bg_green,
      R.drawable.bg_orange,
      R.drawable.bg_pink,
      R.drawable.bg_red,
      R.drawable.bg_turquoise,
      R.drawable.bg_violet,
      R.drawable.bg_yellow,
      R.drawable.square_empty
  };
  /**
   * Each coloured-variant array below holds ten colours and a trailing square_empty in the same
   * colour order, and pairs by index with the name array of the same shape. initIconSetLists turns
   * them into the lists the shape popup shows.
   */
  private final int[] sunResIds = new int[]{
      R.drawable.sun_darkblue,
      R.drawable.sun_darkgreen,
      R.drawable.sun_gray,
      R.drawable.sun_green,
      R.drawable.sun_orange,
      R.drawable.sun_pink,
      R.drawable.sun_red,
      R.drawable.sun_turquoise,
      R.drawable.sun_violet,
      R.drawable.sun_yellow,
      R.drawable.square_empty
  };
  private final int[] starResIds = new int[]{
      R.drawable.star_blue,
      R.drawable.star_darkgreen,
      R.drawable.star_gray,
      R.drawable.star_green,
      R.drawable.star_orange,
      R.drawable.star_pink,
      R.drawable.star_red,
      R.drawable.star_turquoise,
      R.drawable.star_violet,
      R.drawable.star_yellow,
      R.drawable.square_empty
  };
  private final int[] diamondResIds = new int[]{
      R.drawable.diamond_blue,
      R.drawable.diamond_darkgreen,
      R.drawable.diamond_gray,
      R.drawable.diamond_green,
      R.drawable.diamond_orange,
      R.drawable.diamond_pink,
      R.drawable.diamond_red,
      R.drawable.diamond_turquoise,
      R.drawable.diamond_violet,
      R.drawable.diamond_yellow,
      R.drawable.square_empty
  };
  private final int[] circleResIds = new int[]{
      R.drawable.circle_blue,
      R.drawable.circle_darkgreen,
      R.drawable.circle_gray,
      R.drawable.circle_green,
      R.drawable.circle_orange,
      R.drawable.circle_pink,
      R.drawable.circle_red,
      R.drawable.circle_turquoise,
      R.drawable.circle_violet,
      R.drawable.circle_yellow,
      R.drawable.square_empty
  };
  private final int[] moonResIds = new int[]{
      R.drawable.moon_blue,
      R.drawable.moon_darkgreen,
      R.drawable.moon_gray,
      R.drawable.moon_green,
      R.drawable.moon_orange,
      R.drawable.moon_pink,
      R.drawable.moon_red,
      R.drawable.moon_turquoise,
      R.drawable.moon_violet,
      R.drawable.moon_yellow,
      R.drawable.square_empty
  };
  private final int[] crownResIds = new int[]{
      R.drawable.crown_blue,
      R.drawable.crown_darkgreen,
      R.drawable.crown_gray,
      R.drawable.crown_green,
      R.drawable.crown_orange,
      R.drawable.crown_pink,
      R.drawable.crown_red,
      R.drawable.crown_turquoise,
      R.drawable.crown_violet,
      R.drawable.crown_yellow,
      R.drawable.square_empty
  };
  private final int[] exResIds = new int[]{
      R.drawable.ex_blue,
      R.drawable.ex_darkgreen,
      R.drawable.ex_gray,
      R.drawable.ex_green,
      R.drawable.ex_orange,
      R.drawable.ex_pink,
      R.drawable.ex_red,
      R.drawable.ex_turquoise,
      R.drawable.ex_violet,
      R.drawable.ex_yellow,
      R.drawable.square_empty
  };
  private final int[] heartResIds = new int[]{
      R.drawable.heart_blue,
      R.drawable.heart_darkgreen,
      R.drawable.heart_gray,
      R.drawable.heart_green,
      R.drawable.heart_orange,
      R.drawable.heart_pink,
      R.drawable.heart_red,
      R.drawable.heart_turquoise,
      R.drawable.heart_violet,
      R.drawable.heart_yellow,
      R.drawable.square_empty
  };
  private final int[] spadeResIds = new int[]{
      R.drawable.spade_blue,
      R.drawable.spade_darkgreen,
      R.drawable.spade_gray,
      R.drawable.spade_green,
      R.drawable.spade_orange,
      R.drawable.spade_pink,
      R.drawable.spade_red,
      R.drawable.spade_turquoise,
      R.drawable.spade_violet,
      R.drawable.spade_yellow,
      R.drawable.square_empty
  };
  private final int[] triangleResIds = new int[]{
      R.drawable.triangle_blue,
      R.drawable.triangle_darkgreen,
      R.drawable.triangle_gray,
      R.drawable.triangle_green,
      R.drawable.triangle_orange,
      R.drawable.triangle_pink,
      R.drawable.triangle_red,
      R.drawable.triangle_turquoise,
      R.drawable.triangle_violet,
      R.drawable.triangle_yellow,
      R.drawable.square_empty
  };
  /**
   * Name arrays parallel to the resource-id arrays above: populatePopupBackgrounds draws the
   * drawable at index i of the current list and, on a tap, passes the name at the same index to
   * setIconByName, which resolves it back to an id and keeps it as iconName.
   */
  private final String[] sunNames = new String[]{
      "sun_darkblue",
      "sun_darkgreen",
      "sun_gray",
      "sun_green",
      "sun_orange",
      "sun_pink",
      "sun_red",
      "sun_turquoise",
      "sun_violet",
      "sun_yellow",
      "square_empty"
  };
  private final String[] starNames = new String[]{
      "star_blue",
      "star_darkgreen",
      "star_gray",
      "star_green",
      "star_orange",
      "star_pink",
      "star_red",
      "star_turquoise",
      "star_violet",
      "star_yellow",
      "square_empty"
  };
  private final String[] diamondNames = new String[]{
      "diamond_blue",
      "diamond_darkgreen",
      "diamond_gray",
      "diamond_green",
      "diamond_orange",
      "diamond_pink",
      "diamond_red",
      "diamond_turquoise",
      "diamond_violet",
      "diamond_yellow",
      "square_empty"
  };
  private final String[] circleNames = new String[]{
      "circle_blue",
      "circle_darkgreen",
      "circle_gray",
      "circle_green",
      "circle_orange",
      "circle_pink",
      "circle_red",
      "circle_turquoise",
      "circle_violet",
      "circle_yellow",
      "square_empty"
  };
  private final String[] moonNames = new String[]{
      "moon_blue",
      "moon_darkgreen",
      "moon_gray",
      "moon_green",
      "moon_orange",
      "moon_pink",
      "moon_red",
      "moon_turquoise",
      "moon_violet",
      "moon_yellow",
      "square_empty"
  };
  private final String[] crownNames = new String[]{
      "crown_blue",
      "crown_darkgreen",
      "crown_gray",
      "crown_green",
      "crown_orange",
      "crown_pink",
      "crown_red",
      "crown_turquoise",
      "crown_violet",
      "crown_yellow",
      "square_empty"
  };
  private final String[] heartNames = new String[]{
      "heart_blue",
      "heart_darkgreen",
      "heart_gray",
      "heart_green",
      "heart_orange",
      "heart_pink",
      "heart_red",
      "heart_turquoise",
      "heart_violet",
      "heart_yellow",
      "square_empty"
  };
  private final String[] exNames = new String[]{
      "ex_blue",
      "ex_darkgreen",
      "ex_gray",
      "ex_green",
      "ex_orange",
      "ex_pink",
      "ex_red",
      "ex_turquoise",
      "ex_violet",
      "ex_yellow",
      "square_empty"
  };
  private final String[] spadeNames = new String[]{
      "spade_blue",
      "spade_darkgreen",
      "spade_gray",
      "spade_green",
      "spade_orange",
      "spade_pink",
      "spade_red",
      "spade_turquoise",
      "spade_violet",
      "spade_yellow",
      "square_empty"
  };
  private final String[] triangleNames = new String[]{
      "triangle_blue",
      "triangle_darkgreen",
      "triangle_gray",
      "triangle_green",
      "triangle_orange",
      "triangle_pink",
      "triangle_red",
      "triangle_turquoise",
      "triangle_violet",
      "triangle_yellow",
      "square_empty"
  };
  /**
   * Paired with backgroundResIds by index; populateBackgroundChoices stores each name as its
   * swatch's view tag and passes it to setBackgroundByName on a tap.
   */
  private final String[] bgNames = new String[]{
      "bg_blue",
      "bg_darkgreen",
      "bg_gray",
      "bg_green",
      "bg_orange",
      "bg_pink",
      "bg_red",
      "bg_turquoise",
      "bg_violet",
      "bg_yellow",
      "square_empty"
  };
  public SharedPreferences preferences;
  InterstitialAd interstitialAd;
  /**
   * Event being edited, decoded from the intent's eventTypeModel JSON in onCreate. saveEvent
   * reuses its id, so the database write lands on that entry instead of a new one.
   */
  EventType eventType;
  /**
   * The twenty-four swatch colours of the text colour row, kept so a tap can look its colour up by
   * position.
   */
  List<String> colorHexes;
  public String calendarIds = "";
  /**
   * Current month (1 to 12) and year, read in loadEventData. recalculateGain and saveEvent use
   * them only to place start and end on day 1 or 2 of this month when measuring a length.
   */
  int currentYear, currentMonth;
  Calendar selectedCalendar;
  TextView checkSlotText, selectDateText, titleDateText, selectedDateText, previewText,
      lengthText, switchLabel, commentLengthText;
  RelativeLayout headerLayout;
  private ImageView bgColorImage, textColorImage;
  ImageView iconNextImage, iconPrevImage;
  LinearLayout iconLayout, backgroundContainer, textColorLayout, previewBorderLayout,
      dateSelectorLayout, bottomBarLayout, categoryLayout, basicLayout, advanceLayout, basicTab,
      advanceTab, textBoxLayout, characterBoxLayout;
  CardView backgroundCard, dateCard, textColorCard, commentsCard, iconCard, duplicateCard,
      characterCard, shiftTimeCard, hoursCard, categoryCard;
  View basicView, advanceView;
  FrameLayout previewBackground;
  private Context context;
  public SettingsDao dbHelper;
  DatabaseReference databaseRef;
  private DatabaseReference patternEventsRef;
  private ValueEventListener patternEventListener;
  private FirebaseDatabase firebaseDatabase;
  /**
   * Rebuilt by the database listener in onCreate, keyed by child key; patternEventList holds the
   * same maps in iteration order and is what updateSlotStatus counts.
   */
  HashMap<String, HashMap> patternEventMap;
  List<Object> patternEventList;
  /**
   * Largest eventTypeID seen by the listener; it only grows while children exist and drops to 0
   * when the node is empty.
   */
  long maxEventTypeId;
  /**
   * Pixel edge of every swatch card, set in onCreate before any row is built.
   */
  int iconSizePx;
  SwitchCompat iconSwitch;
  /**
   * 0 means the background is the drawable named by backgroundName; 1 means a custom colour held
   * in customBgName. saveEvent picks which name to store by this flag.
   */
  private int backgroundMode = 0;
  /**
   * Elapsed time since boot of the last accepted tap on the update button, for the one-second
   * double-tap guard.
   */
  long lastClickTime = 0;
  private AlertDialog.Builder alertBuilder;
  private Button gainButton, createButton, cancelButton, tradeNameListButton;
  private TextView startTimeText, endTimeText;
  /**
   * Event length in decimal hours. 0 marks an all-day event and makes refreshTimeRange choose
   * setAllDayRange.
   */
  private double hours;
  /**
   * Event date as year, month and day joined by dashes with no zero padding, so month 3 and day 5
   * end in "-3-5". loadEventData, both range setters and updateSlotStatus split or compare exactly
   * this form.
   */
  private String dateString;
  private String displayDate;
  private CheckBox allDayCheck;
  private EditText nameEdit, characterEdit, commentsEdit;
  /**
   * Hours shown on the gain button: positive means gained, negative lost, 0 none. recalculateGain
   * overwrites it with the measured span but keeps a negative sign.
   */
  private double gainHours;
  private long patternId;
  private ImageView iconPreviewImage;
  private Spinner categorySpinner;
  private Calendar startCalendar;
  private Calendar endCalendar;
  private ArrayList<HashMap<String, String>> starIconList, diamondIconList, circleIconList,
      triangleIconList, spadeIconList, moonIconList,
      sunIconList, heartIconList, exIconList, crownIconList;
  private ArrayList<HashMap<String, String>> currentIconList;

  private ArrayList<HashMap<String, String>> backgroundList;

  /**
   * In 24-hour mode these hold the hour 0 to 23. In 12-hour mode the picker listeners store 1 to
   * 12 plus an AM/PM flag, while loadEventData stores the already converted 0 to 23 hour;
   * updateTimeLabels copes with both.
   */
  private int startHour12;
  private int endHour12;
  private int startMinute;
  private int endMinute;
  /**
   * 0 for AM, 1 for PM; read only when timeFormat is not 2.
   */
  private int startAmPm;
  private int endAmPm;
  /**
   * Hours and minutes in 0 to 23 form, which recalculateGain, saveEvent and setTimedRange measure
   * with.
   */
  private int startHour24;
  private int endHour24;
  private int startMinute24;
  private int endMinute24;
  /**
   * Colour of the preview character, saved with the event as charcolor.
   */
  private int textColor;
  private String title;
  /**
   * Resource id of the chosen icon; saveEvent refuses to save while both this and backgroundResId
   * equal square_empty.
   */
  private int iconResId;
  private int backgroundResId;
  private String iconName;
  private String customBgName;
  /**
   * Colour last accepted in the custom background dialog, and the colour the dialog opens on next
   * time.
   */
  private int customBgColor;
  private String backgroundName;
  /**
   * Names paired with currentIconList by index; selectIconSet switches both together.
   */
  private String[] iconNames;
  /**
   * Settings values: time format 1 means 12-hour, any other 24-hour; date format 1 means month
   * first, any other day first. Both default to 1 when no settings row exists.
   */
  private int timeFormat;
  private int dateFormatStyle;
  private boolean dayFirst;
  private boolean is24Hour;
  private int selectedDay, selectedMonth, selectedYear;
  /**
   * Set when the background colour dialog opens and cleared by its OK and cancel callbacks, so
   * repeated touches don't stack dialogs.
   */
  private boolean colorPickerOpen;
  /**
   * Always two decimals with a dot separator whatever the device locale, so 1.5 becomes "1.50".
   */
  private DecimalFormat gainFormat = new DecimalFormat("0.00",
      new DecimalFormatSymbols(Locale.US));
  /**
   * Start-time picker callback. It stores the hour in the form the display mode expects and the
   * raw hour in startHour24, then recalculates the length before refreshing the labels, because
   * recalculateGain reads startHour24 and updateTimeLabels then rederives it and rebuilds the
   * range.
   */
  private TimePickerDialog.OnTimeSetListener startTimeListener =
      new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker tp, int hourOfDay,
            int minute) {
          if (is24Hour) {
            // An hour of 24 is folded to 0; otherwise 24-hour mode keeps the hour as given and
            // leaves the AM/PM flag alone.
            if (hourOfDay == 24) {
              startHour12 = 0;
            } else {
              startHour12 = hourOfDay;
            }
          } else {

            // 12-hour mode: noon stays 12 with PM, later hours lose 12 and get PM, earlier ones
            // keep their value with AM, so 15 becomes 3 PM and 0 stays 0 AM. The checks are
            // separate ifs, and for an hour of 0 to 23 exactly one of the last three applies.
            if (hourOfDay == 24) {
              startHour12 = 12;
              startAmPm = 0;
            }

            if (hourOfDay > 12) {
              startHour12 = hourOfDay - 12;
              startAmPm = 1;
            }

            if (hourOfDay == 12) {
              startHour12 = 12;
              startAmPm = 1;
            }

            if (hourOfDay < 12) {
              startHour12 = hourOfDay;
              startAmPm = 0;
            }
          }

          startMinute = minute;
          // The raw picker hour is kept for the length calculation that follows, before
          // updateTimeLabels recomputes the field.
          startHour24 = hourOfDay;
          startMinute24 = minute;
          recalculateGain();
          updateTimeLabels();

        }
      };
  /**
   * Same conversion as startTimeListener, applied to the end fields.
   */
  private TimePickerDialog.OnTimeSetListener endTimeListener =
      new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker tp, int hourOfDay,
            int minute) {

          if (is24Hour) {
            if (hourOfDay == 24) {
              endHour12 = 0;
            } else {
              endHour12 = hourOfDay;
            }
          } else {

            if (hourOfDay == 24) {
              endHour12 = 12;
              endAmPm = 0;
            }

            if (hourOfDay > 12) {
              endHour12 = hourOfDay - 12;
              endAmPm = 1;
            }

            if (hourOfDay == 12) {
              endHour12 = 12;
              endAmPm = 1;
            }

            if (hourOfDay < 12) {
              endHour12 = hourOfDay;
              endAmPm = 0;
            }
          }

          endMinute = minute;
          endHour24 = hourOfDay;
          endMinute24 = minute;
          recalculateGain();
          updateTimeLabels();
        }
      };
  /**
   * The picker reports a 0-based month, stored as is in selectedMonth; updateDateLabel adds 1 when
   * it writes dateString.
   */
  private DatePickerDialog.OnDateSetListener dateListener =
      new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2,
            int arg3) {
          selectedDay = arg3;
          selectedMonth = arg2;
          selectedYear = arg1;
          updateDateLabel();
        }
      };
  /**
   * Texts of the slot indicator; updateSlotStatus picks one by the count of events on the chosen
   * date.
   */
  String noSlotText = "Slot not available", slotAvailableText = "Slot available";

  /**
   * Takes each character's position in the digit string and accumulates in base 16, ignoring case:
   * "1f" gives 1 × 16 + 15 = 31. Eight digits fill the int, and values whose top digit is 8 or
   * more come out negative, as ARGB colours do.
   */
  public static int hexToInt(String hex) {
    String digits = "0123456789ABCDEF";
    hex = hex.toUpperCase();
    int val = 0;
    for (int i = 0; i < hex.length(); i++) {
      int d = digits.indexOf(hex.charAt(i));
      val = 16 * val + d;
    }
    return val;
  }

  /**
   * Second stage of setup, called from onCreate once the views it touches (bgColorImage,
   * titleDateText and others) are looked up and eventType and dateString are set. It loads display
   * formats, places start and end calendars at noon of dateString's day, wires the form's
   * listeners, fills the form from eventType when present, converts its stored times to 24-hour
   * fields and shows the title date.
   */
  private void loadEventData() {

    new ProgressDialog(this);
    dbHelper = new SettingsDao(context);

    getContentResolver();

    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);

    // Settings row 1 supplies the display formats; the database is closed right after the read.
    dbHelper.openDatabase();
    Settings2 model = dbHelper.getSettings(1);
    dbHelper.close();

    if (model == null) {
      dateFormatStyle = 1;
      timeFormat = 1;
    } else {
      dateFormatStyle = model.getDateFormat();
      timeFormat = model.getTimeFormat();
    }

    if (dateFormatStyle == 1) {
      dayFirst = false;
    } else {
      dayFirst = true;
    }

    // Without a date, today is used. Each part goes through Integer.parseInt, so any zero padding
    // disappears and the string matches the form updateDateLabel writes.
    if (dateString.equals("")) {
      int month, year, day;
      SimpleDateFormat simpleMonth = new SimpleDateFormat("MM");
      month = Integer.parseInt(simpleMonth.format(new Date(System.currentTimeMillis())));
      SimpleDateFormat simpleYear = new SimpleDateFormat("yyyy");
      year = Integer.parseInt(simpleYear.format(new Date(System.currentTimeMillis())));
      SimpleDateFormat simpleDay = new SimpleDateFormat("dd");
      day = Integer.parseInt(simpleDay.format(new Date(System.currentTimeMillis())));
      dateString = year + "-" + month + "-" + day;
    }
    // temp holds year, month and day; the month is 1-based here and becomes 0-based for Calendar.
    String[] temp;
    temp = AppUtils.splitString(dateString, "-");
    // Both calendars sit at noon of the event's day; saveEvent later sets their hour and minute
    // and moves endCalendar a day ahead for overnight events.
    startCalendar = Calendar.getInstance();
    startCalendar.set(Calendar.DATE, Integer.parseInt(temp[2]));
    startCalendar.set(Calendar.MONTH, Integer.parseInt(temp[1]) - 1);
    startCalendar.set(Calendar.YEAR, Integer.parseInt(temp[0]));
    startCalendar.set(Calendar.HOUR_OF_DAY, 12);
    startCalendar.set(Calendar.MINUTE, 0);
    startCalendar.set(Calendar.SECOND, 0);
    startCalendar.set(Calendar.MILLISECOND, 0);
    endCalendar = Calendar.getInstance();
    endCalendar.set(Calendar.DATE, Integer.parseInt(temp[2]));
    endCalendar.set(Calendar.MONTH, Integer.parseInt(temp[1]) - 1);
    endCalendar.set(Calendar.YEAR, Integer.parseInt(temp[0]));
    endCalendar.set(Calendar.HOUR_OF_DAY, 12);
    endCalendar.set(Calendar.MINUTE, 0);
    endCalendar.set(Calendar.SECOND, 0);
    endCalendar.set(Calendar.MILLISECOND, 0);

    // Seeds the date picker: the dialog built for id 4 in onCreateDialog opens on this day.
    selectedDay = Integer.parseInt(temp[2]);
    selectedYear = Integer.parseInt(temp[0]);
    selectedMonth = Integer.parseInt(temp[1]) - 1;

    preferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    calendarIds = preferences.getString("CalendarIds", "");
    AppUtils.splitString(calendarIds, ",");

    // Defaults until a stored background is read further down: no background drawable.
    backgroundResId = R.drawable.square_empty;
    backgroundName = "square_empty";

    iconPreviewImage = findViewById(R.id.prevImv);
    previewText = findViewById(R.id.prevTextvw);
    previewBackground = findViewById(R.id.prevBackgroundClr);

    // The background colour dialog opens on finger down; the flag keeps a second touch from
    // opening another one. Returning false lets the touch carry on to other handlers.
    bgColorImage.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          if (!colorPickerOpen) {
            colorPickerOpen = true;
            openBackgroundColorPicker(customBgColor);
          }
        }
        return false;
      }
    });

    // The tab row routes to onClick, which swaps the basic and advanced sections.
    switchLabel = findViewById(R.id.switchTv);
    switchLabel.setText("Basic");
    basicTab = findViewById(R.id.basicL);
    basicTab.setOnClickListener(this);
    basicLayout = findViewById(R.id.basicLayout);

    basicView = findViewById(R.id.basicView);
    advanceView = findViewById(R.id.advanceView);

    advanceTab = findViewById(R.id.advanceL);
    advanceTab.setOnClickListener(this);
    advanceLayout = findViewById(R.id.advanceLayout);

    // Builds the per-shape lists that selectIconSet and the popup rely on; it also replaces
    // currentIconList with a fresh star list.
    initIconSetLists();
    startTimeText = findViewById(R.id.txtStartTime);
    // Start time opens picker 0 through showStartTimePicker, which first clamps the time fields
    // into valid ranges.
    startTimeText.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        AppUtils.logFirebaseEvent(OrganizationEditEventType.this,
            "CreateEventstarttime", "CreateEventstarttime", "CreateEventstarttime");
        showStartTimePicker();

      }
    });
    endTimeText = findViewById(R.id.txtEndTime);

    endTimeText.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        showEndTimePicker();

      }
    });

    cancelButton = findViewById(R.id.buttonCancel);
    ViewUtils.setRipple(cancelButton, getResources().getColor(R.color.pref_sub_title_color));
    cancelButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // The create button is relabelled for updating an existing event.
    createButton = findViewById(R.id.buttonCreate);
    createButton.setText(getResources().getString(R.string.update));
    ViewUtils.setRipple(createButton, getResources().getColor(R.color.pref_sub_title_color));

    // Taps within 1000 ms of the last accepted one are ignored, so a second tap 400 ms after the
    // first cannot start a second save. Elapsed time since boot is used, so changes to the wall
    // clock don't affect the guard.
    createButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1000) {
          return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        saveEvent();
      }
    });

    {
      textColorLayout = findViewById(R.id.textColorL);
      iconLayout = findViewById(R.id.iconL);
      iconSwitch = findViewById(R.id.switchIcons);
      // Checked before the listener is attached, so this first setChecked fires no callback.
      // Checked shows the shape row; unchecked shows the fixed picture list.
      iconSwitch.setChecked(true);
      iconSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
          if (isChecked) {
            switchLabel.setText("Basic");
            populateShapeChoices();
          } else {
            switchLabel.setText("Pro");
            populateIconChoices();
          }
        }
      });
    }

    switchLabel = findViewById(R.id.switchTv);
    switchLabel.setText("Basic");
    basicTab = findViewById(R.id.basicL);
    basicTab.setOnClickListener(this);
    advanceLayout = findViewById(R.id.advanceLayout);

    gainButton = findViewById(R.id.buttonGain);
    gainButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        showGainDialog();
      }
    });

    SimpleDateFormat simpleDay = new SimpleDateFormat("dd");
    int day = Integer.parseInt(simpleDay.format(new Date(System.currentTimeMillis())));
    SimpleDateFormat simpleMonth = new SimpleDateFormat("MM");
    currentMonth = Integer.parseInt(simpleMonth.format(new Date(System.currentTimeMillis())));
    SimpleDateFormat simpleYear = new SimpleDateFormat("yyyy");
    currentYear = Integer.parseInt(simpleYear.format(new Date(System.currentTimeMillis())));

    EditText tradeNameEdit = findViewById(R.id.txtTradeName);

    tradeNameListButton = findViewById(R.id.buttonListTradeName);

    tradeNameListButton.setVisibility(View.GONE);

    CheckBox alarmreminder = findViewById(R.id.alarmreminder);

    allDayCheck = findViewById(R.id.allday);

    nameEdit = findViewById(R.id.txtName);
    characterEdit = findViewById(R.id.txtChar);
    characterEdit.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
          int count) {
        // Mirrors the character field into the preview as it is typed.
        previewText.setText(characterEdit.getText().toString());
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    // Time format 1 selects 12-hour pickers and labels; any other value selects 24-hour.
    if (timeFormat == 1) {
      is24Hour = false;
    } else {
      is24Hour = true;
    }

    commentsEdit = findViewById(R.id.txtComments);
    nameEdit.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
          int count) {

        // Shows the name length against 25. lengthText is looked up just below this listener but
        // before any setText on nameEdit, so it is assigned by the time the listener first runs.
        lengthText.setText((nameEdit.getText().toString()).length() + "/25");
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    lengthText = findViewById(R.id.tvLength);

    commentLengthText = findViewById(R.id.tvCommentLength);
    commentsEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before,
          int count) {
        // Comment length counter out of 1000.
        commentLengthText.setText(commentsEdit.getText().length() + "/1000");
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    // Runs before the event is read: it fills the time labels from the still-default fields and,
    // through refreshTimeRange, creates rangeStartCalendar, which the title date needs further
    // down.
    updateTimeLabels();

    if (eventType != null) {

      // saveEvent stores semicolons as ~semicolon~; reading reverses that for the name, the
      // character and the comments.
      if (eventType.getTitle().contains("~semicolon~")) {
        title = eventType.getTitle().replace("~semicolon~", ";");
      } else {
        title = eventType.getTitle();
      }

      nameEdit.setText(title);

      if (eventType.getCharacter().contains("~semicolon~")) {
        String character = eventType.getCharacter().replace("~semicolon~", ";");
        characterEdit.setText(character);
        previewText.setText(character);

      } else {

        characterEdit.setText(eventType.getCharacter());

        previewText.setText(eventType.getCharacter());
      }
      // Colours are stored as long; the cast keeps the low 32 bits, which is the ARGB int.
      previewText.setTextColor((int) eventType.getCharColor());
      // The icon is looked up by its stored name rather than its stored id; getIdentifier returns
      // 0 when no drawable has that name.
      int iconResId = context.getResources().getIdentifier(
          eventType.getIconName(), "drawable", "com.pack.myshiftwork");
      iconPreviewImage.setImageResource(iconResId);

      this.iconResId = iconResId;
      iconName = eventType.getIconName();


      // A snake_case name is a drawable; anything else is taken as a colour string such as
      // "#3366cc". Color.parseColor throws on a malformed string, which the catch logs, leaving
      // the preview background as it was.
      try {
        if (AppUtils.isSnakeCaseName(eventType.getBgName())) {
          // The stored drawable background is resolved into the field, which saveEvent compares
          // against square_empty.
          backgroundResId = context.getResources().getIdentifier(
              eventType.getBgName(), "drawable", "com.pack.myshiftwork");
          previewBackground.setBackgroundResource(backgroundResId);
          backgroundMode = 0;
          backgroundName = eventType.getBgName();
        } else {
          // customBgColor is not set from the stored colour, so the colour dialog still opens on
          // its previous value.
          previewBackground.setBackgroundColor(Color.parseColor(eventType.getBgName()));
          backgroundMode = 1;
          customBgName = eventType.getBgName();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      // The stored labels replace the ones updateTimeLabels wrote above.
      startTimeText.setText(eventType.getStartingTime());
      endTimeText.setText(eventType.getEndingTime());
      hours = eventType.getLength();
      if (eventType.getComments().contains("~semicolon~")) {
        commentsEdit.setText(eventType.getComments().replace("~semicolon~", ";"));
      } else {
        commentsEdit.setText(eventType.getComments());
      }

      // Keeps the loaded colour as the starting value for the text colour dialog.
      textColor = (int) eventType.getCharColor();

      // A stored length of 0 means all day: the box is ticked and both time fields are greyed out
      // and disabled.
      if (hours == 0) {
        allDayCheck.setChecked(true);
        startTimeText.setTextColor(getResources().getColor(
            R.color.LightGrey));
        startTimeText.setEnabled(false);
        endTimeText.setTextColor(getResources().getColor(R.color.LightGrey));
        endTimeText.setEnabled(false);
      }

      String[] startTime;
      String[] endTime;

      // Splits "h:mm" or "h:mm AM" into time and suffix, then the time into hour and minute; an
      // empty part counts as 0.
      startTime = AppUtils.splitString(eventType.getStartingTime(), " ");
      temp = AppUtils.splitString(startTime[0], ":");

      if (!temp[0].equals("")) {
        startHour12 = Integer.parseInt(temp[0]);
      } else {
        startHour12 = 0;
      }
      if (!temp[1].equals("")) {
        startMinute = Integer.parseInt(temp[1]);
      } else {
        startMinute = 0;
      }
      // A stored 12-hour time such as "3:30 PM" becomes hour 15, minute 30 and flag 1. 12 PM stays
      // 12, and "12:00 AM" becomes hour 0 with flag 0. A time without a suffix is taken as already
      // 24-hour.
      if (startTime.length > 1) {
        if (startTime[1].equals("AM")) {
          if (startHour12 == 12) {
            startHour12 = 0;
          }
          startAmPm = 0;
        } else {
          if (startHour12 != 12) {
            startHour12 += 12;
          }
          startAmPm = 1;
        }
      }

      // Same parsing for the end time: "12:15 AM" gives hour 0 and "11:45 PM" gives 23.
      endTime = AppUtils.splitString(eventType.getEndingTime(), " ");
      temp = AppUtils.splitString(endTime[0], ":");

      if (!temp[0].equals("")) {
        endHour12 = Integer.parseInt(temp[0]);
      } else {
        endHour12 = 0;
      }
      if (!temp[1].equals("")) {
        endMinute = Integer.parseInt(temp[1]);
      } else {
        endMinute = 0;
      }
      if (endTime.length > 1) {
        if (endTime[1].equals("AM")) {
          if (endHour12 == 12) {
            endHour12 = 0;
          }
          endAmPm = 0;
        } else {
          if (endHour12 != 12) {
            endHour12 += 12;
          }
          endAmPm = 1;
        }
      }

    }


    // For a loaded event startHour12 and endHour12 now hold 0 to 23 hours despite their names;
    // with no event they hold the default zeros. These copies let recalculateGain and saveEvent
    // measure the stored times until new ones are picked.
    startHour24 = startHour12;
    endHour24 = endHour12;
    startMinute24 = startMinute;
    endMinute24 = endMinute;

    // The title date follows the date format setting and uses the start calendar that
    // refreshTimeRange built.
    if (dateFormatStyle == 1) {
      displayDate = monthDayYearFormat.format((rangeStartCalendar.getTime()).getTime());
    } else {
      displayDate = dayMonthYearFormat.format((rangeStartCalendar.getTime()).getTime());
    }

    titleDateText.setText(displayDate);
    // The pattern id comes from the calendar screen's static selection; saveEvent writes it into
    // the model and SaveEventTask re-renders that pattern.
    patternId = OrganizationCalendar.selectedPatternId;

    allDayCheck = findViewById(R.id.allday);

    // Ticking all day zeroes both times and the length, then updateTimeLabels shows 0:00 and
    // rebuilds the all-day range. Unticking only re-enables the fields; hours stays 0 until a
    // picked time runs recalculateGain.
    allDayCheck.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (allDayCheck.isChecked()) {
          startTimeText.setTextColor(getResources().getColor(
              R.color.LightGrey));
          startTimeText.setEnabled(false);
          endTimeText.setTextColor(getResources()
              .getColor(R.color.LightGrey));
          endTimeText.setEnabled(false);
          startHour12 = 0;
          startMinute = 0;
          hours = 0;
          endHour12 = 0;
          endMinute = 0;
          updateTimeLabels();
        } else {
          startTimeText.setTextColor(getResources().getColor(
              R.color.Black));
          startTimeText.setEnabled(true);
          endTimeText.setEnabled(true);
          endTimeText.setTextColor(getResources().getColor(
              R.color.Black));

        }
      }
    });

    LinearLayout tradeNameLine = findViewById(R.id.lineTradeName);
    categorySpinner = findViewById(R.id.catSpinner);
    categorySpinner.setVisibility(View.GONE);

    TextView titleScreen = findViewById(R.id.titleScreen);

    TextView lblCharText = findViewById(R.id.lblChar);
    TextView lblStartTime = findViewById(R.id.lblStartTime);
    TextView lblEndTime = findViewById(R.id.lblEndTime);
    TextView lblCategory = findViewById(R.id.lblCategory);

    // Text sizes are in scaled pixels, setTextSize's default unit, while setWidth below takes raw
    // pixels.
    titleTextSize = 18;
    labelTextSize = 14;

    lblCharText.setWidth(140);
    lblStartTime.setWidth(180);
    lblEndTime.setWidth(180);
    startTimeText.setWidth(140);
    endTimeText.setWidth(140);

    titleScreen.setText(getResources().getString(R.string.edit_an_event));
    titleScreen.setTextSize(titleTextSize);
    lblCharText.setTextSize(labelTextSize);
    lblStartTime.setTextSize(labelTextSize);
    lblEndTime.setTextSize(labelTextSize);
    startTimeText.setTextSize(labelTextSize);
    endTimeText.setTextSize(labelTextSize);
    lblCategory.setTextSize(labelTextSize);

    textColorImage = findViewById(R.id.selectTextColor);
    textColorImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The text colour dialog opens on the current textColor.
        openTextColorPicker(textColor);
      }
    });

  }

  private int titleTextSize, labelTextSize;

  /**
   * Counts the pattern's stored events whose date string equals the given one exactly, so both
   * sides must use the unpadded year-month-day form. The count runs synchronously on cached
   * listener data, so the checking text is replaced within the same call.
   */
  private void updateSlotStatus(String date) {
    checkSlotText.setText("Checking shift slot");
    checkSlotText.setBackgroundColor(getResources().getColor(R.color.LightGray));

    int count = 0;
    if (patternEventList != null) {
      for (int i = 0; i < patternEventList.size(); i++) {
        HashMap data = (HashMap) patternEventList.get(i);
        if (data.get("date").equals(date)) {
          count++;
        }
      }
    }

    // A date counts as full when four or more stored events share it. Before the listener in
    // onCreate has delivered data, patternEventList is null and the slot shows as available.
    if (count >= 4) {
      checkSlotText.setText(noSlotText);
      checkSlotText.setBackgroundColor(getResources().getColor(R.color.Red_light));
    } else {
      checkSlotText.setText(slotAvailableText);
      checkSlotText.setBackgroundColor(getResources().getColor(R.color.Green));
    }
  }

  /**
   * Left-pads to two digits: 7 gives "07" and 12 stays "12".
   */
  private String padTwoDigits(int n) {
    return (n >= 10) ? String.valueOf(n) : "0" + String.valueOf(n);
  }

  /**
   * Clamps all four time fields into hour 0 to 23 and minute 0 to 59, then shows dialog 1.
   * Activity.showDialog builds a dialog through onCreateDialog only the first time an id is shown
   * and reuses it afterwards, so these values seed the picker on its first opening.
   */
  private void showEndTimePicker() {

    if (startHour12 > 23 || startHour12 < 0) {
      startHour12 = 0;
    }

    if (startMinute > 59 || startMinute < 0) {
      startMinute = 0;
    }

    if (endHour12 > 23 || endHour12 < 0) {
      endHour12 = 0;
    }

    if (endMinute > 59 || endMinute < 0) {
      endMinute = 0;
    }

    showDialog(1);
  }

  /**
   * Same clamping as showEndTimePicker, then dialog 0, the start-time picker.
   */
  private void showStartTimePicker() {

    if (startHour12 > 23 || startHour12 < 0) {
      startHour12 = 0;
    }

    if (startMinute > 59 || startMinute < 0) {
      startMinute = 0;
    }

    if (endHour12 > 23 || endHour12 < 0) {
      endHour12 = 0;
    }

    if (endMinute > 59 || endMinute < 0) {
      endMinute = 0;
    }

    showDialog(0);
  }

  /**
   * Pro mode: replaces the icon row with the twenty fixed pictures from buildIconList. Each card
   * shows the item's drawable, and a tap makes the item's drawable name the icon.
   */
  private void populateIconChoices() {
    final List<ListItem> items = new ArrayList<ListItem>();
    buildIconList(items);
    iconLayout.removeAllViews();
    for (int i = 0; i < items.size(); i++) {
      CardView card = new CardView(this);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
      params.gravity = Gravity.CENTER;
      params.setMargins(5, 5, 5, 5);
      card.setLayoutParams(params);
      card.setCardElevation(getResources().getDimension(R.dimen.dp6));
      card.setRadius(getResources().getDimension(R.dimen.dp3));

      ImageView imageView = new ImageView(this);
      imageView.setLayoutParams(new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.WRAP_CONTENT,
          FrameLayout.LayoutParams.WRAP_CONTENT));

      // The item's drawable id is carried in its position field.
      imageView.setBackgroundResource(items.get(i).getPosition());
      card.addView(imageView);
      final int position = i;
      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {


          AppUtils.logFirebaseEvent(
              OrganizationEditEventType.this, "ShiftConfigurationnormalbackground",
              "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");

          setIconByName(items.get(position).getValue());
        }
      });
      iconLayout.addView(card);
    }
  }

  /**
   * The custom background dialog opens on initColor. OK switches to custom-colour mode and
   * recolours the preview; both OK and cancel clear colorPickerOpen so the next touch can reopen
   * it.
   */
  private void openBackgroundColorPicker(int initColor) {
    AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, initColor,
        new AmbilWarnaDialog.OnAmbilWarnaListener() {
          @Override
          public void onOk(AmbilWarnaDialog dialog, int color) {

            AppUtils.logFirebaseEvent(
                OrganizationEditEventType.this,
                "CreateEventcustombackground", "CreateEventcustombackground",
                "CreateEventcustombackground");
            colorPickerOpen = false;
            // Integer.toHexString of an opaque colour gives eight digits, alpha first, so dropping
            // two characters leaves the rgb part: 0xFF3366CC gives "ff3366cc" and then "3366cc".
            // saveEvent adds the '#' before storing.
            String userChosenColor = Integer.toHexString(color);
            userChosenColor = userChosenColor.substring(2, userChosenColor.length());
            customBgName = userChosenColor;
            customBgColor = color;
            backgroundMode = 1;
            previewBackground.setBackgroundColor(color);
          }

          @Override
          public void onCancel(AmbilWarnaDialog dialog) {
            colorPickerOpen = false;
          }
        });
    dialog.show();
  }

  /**
   * All-day range on dateString's day: start at hour 0 with minute startMinute24, which the
   * all-day box sets to 0, and end at 23:59. rangeStartCalendar is static, so the most recent call
   * wins.
   */
  private void setAllDayRange() {
    String[] temp = AppUtils.splitString(dateString, "-");
    rangeStartCalendar = Calendar.getInstance();
    rangeStartCalendar.set(Calendar.DATE, Integer.parseInt(temp[2]));
    rangeStartCalendar.set(Calendar.MONTH, Integer.parseInt(temp[1]) - 1);
    rangeStartCalendar.set(Calendar.YEAR, Integer.parseInt(temp[0]));
    rangeStartCalendar.set(Calendar.HOUR_OF_DAY, 0);
    rangeStartCalendar.set(Calendar.MINUTE, startMinute24);
    rangeStartCalendar.set(Calendar.SECOND, 0);
    rangeStartCalendar.set(Calendar.MILLISECOND, 0);
    long start = rangeStartCalendar.getTimeInMillis();

    rangeEndCalendar = Calendar.getInstance();
    rangeEndCalendar.set(Calendar.DATE, Integer.parseInt(temp[2]));
    rangeEndCalendar.set(Calendar.MONTH, Integer.parseInt(temp[1]) - 1);
    rangeEndCalendar.set(Calendar.YEAR, Integer.parseInt(temp[0]));
    rangeEndCalendar.set(Calendar.HOUR_OF_DAY, 23);
    rangeEndCalendar.set(Calendar.MINUTE, 59);
    rangeEndCalendar.set(Calendar.SECOND, 0);
    rangeEndCalendar.set(Calendar.MILLISECOND, 0);
    long end = rangeEndCalendar.getTimeInMillis();
  }

  /**
   * Timed range on dateString's day from the 24-hour start and end fields. Both ends stay on that
   * one date, so for an overnight event such as 22:00 to 06:00 the end lies before the start here;
   * saveEvent applies the next-day shift separately on endCalendar.
   */
  private void setTimedRange() {
    String[] temp = AppUtils.splitString(dateString, "-");
    rangeStartCalendar = Calendar.getInstance();
    rangeStartCalendar.set(Calendar.DATE, Integer.parseInt(temp[2]));
    rangeStartCalendar.set(Calendar.MONTH, Integer.parseInt(temp[1]) - 1);
    rangeStartCalendar.set(Calendar.YEAR, Integer.parseInt(temp[0]));
    rangeStartCalendar.set(Calendar.HOUR_OF_DAY, startHour24);
    rangeStartCalendar.set(Calendar.MINUTE, startMinute24);
    rangeStartCalendar.set(Calendar.SECOND, 0);
    long start = rangeStartCalendar.getTimeInMillis();

    rangeEndCalendar = Calendar.getInstance();
    rangeEndCalendar.set(Calendar.DATE, Integer.parseInt(temp[2]));
    rangeEndCalendar.set(Calendar.MONTH, Integer.parseInt(temp[1]) - 1);
    rangeEndCalendar.set(Calendar.YEAR, Integer.parseInt(temp[0]));
    rangeEndCalendar.set(Calendar.HOUR_OF_DAY, endHour24);
    rangeEndCalendar.set(Calendar.MINUTE, endMinute24);
    rangeEndCalendar.set(Calendar.SECOND, 0);
    rangeEndCalendar.set(Calendar.MILLISECOND, 0);
    long end = rangeEndCalendar.getTimeInMillis();
  }

  /**
   * Opens a focusable popup with the coloured variants of one shape. It is positioned from the
   * screen centre, offset by the card's position within its row, and populatePopupBackgrounds
   * fills it and dismisses it once a variant is chosen.
   */
  private void showIconBackgroundPopup(CardView parent, int position) {

    Log.d("xx", "xx: " + parent.getX());
    Log.d("xx", "yy: " + parent.getY());

    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    View popupView = layoutInflater.inflate(R.layout.row_custom_background_list, null);
    LinearLayout iconLayout = popupView.findViewById(R.id.iconL);
    PopupWindow popupWindow =
        new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            true);

    popupWindow.showAtLocation(parent, Gravity.CENTER, (int) parent.getX(),
        (int) parent.getY());
    populatePopupBackgrounds(iconLayout, position, popupWindow);
  }

  /**
   * Builds the text colour row, one card per hex string filled with that colour. The row is
   * appended to without clearing, and onCreate calls this once. A tap sets textColor from the
   * swatch's hex value through hexToInt and recolours the preview.
   */
  private void populateColorChoices() {

    colorHexes = new ArrayList<>();
    colorHexes.add("#FE2712"); //vivid red
    colorHexes.add("#fd440e"); //red orange
    colorHexes.add("#FC600A"); //dark orange
    colorHexes.add("#fc7c06"); //chillfyer orange
    colorHexes.add("#FB9902");//vivid orange
    colorHexes.add("#fcb20e"); //butterscotch
    colorHexes.add("#FCCC1A"); //sunshine yellow
    colorHexes.add("#fde225"); //sunshine
    colorHexes.add("#FEFE33"); //vivid yellow
    colorHexes.add("#dcec33"); //yellow green
    colorHexes.add("#B2D732"); //olive green
    colorHexes.add("#90c532"); //olive green
    colorHexes.add("#66B032"); //mantis
    colorHexes.add("#4d9665"); //seafoam
    colorHexes.add("#347C98"); //breeze
    colorHexes.add("#1b62cb"); //sea
    colorHexes.add("#0247FE"); //blue
    colorHexes.add("#2336ea"); //blue violet
    colorHexes.add("#4424D6"); //whale Purple
colorHexes.add("#6512c2"); //whale Purple
    colorHexes.add("#8601AF"); //violet
    colorHexes.add("#a40a88"); //plum (purple)
    colorHexes.add("#C21460"); //ruby (purple)
    colorHexes.add("#cc0000"); //razzmatazz

    for (int counter = 0; counter < colorHexes.size(); counter++) {
      CardView card = new CardView(this);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
      params.gravity = Gravity.CENTER;
      params.setMargins(5, 5, 5, 5);
      card.setLayoutParams(params);
      card.setCardElevation(getResources().getDimension(R.dimen.dp6));
      card.setRadius(getResources().getDimension(R.dimen.dp3));
      ImageView imageView = new ImageView(this);
      imageView.setLayoutParams(new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.MATCH_PARENT));

      // Color.parseColor reads these "#RRGGBB" strings directly for the swatch fill.
      imageView.setBackgroundColor(Color.parseColor(colorHexes.get(counter)));
      card.addView(imageView);
      final int position = counter;
      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AppUtils.logFirebaseEvent(
              OrganizationEditEventType.this,
              "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground",
              "ShiftConfigurationnormalbackground");
          int colorCode = hexToInt(colorHexes.get(position));
          textColor = colorCode;
          previewText.setTextColor(textColor);
        }
      });
      textColorLayout.addView(card);
    }
  }

  /**
   * Runs after the date picker. It writes the chosen day with the full month name, day first or
   * month first per settings, then rebuilds dateString with the picker's 0-based month made
   * 1-based: month index 2 and day 5 give "<year>-3-5". The slot indicator is refreshed for the
   * new date.
   */
  private void updateDateLabel() {
    selectedCalendar = Calendar.getInstance();
    selectedCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
    selectedCalendar.set(Calendar.MONTH, selectedMonth);
    selectedCalendar.set(Calendar.YEAR, selectedYear);
    selectedCalendar.set(Calendar.HOUR_OF_DAY, 12);
    selectedCalendar.set(Calendar.MINUTE, 0);
    selectedCalendar.set(Calendar.SECOND, 0);
    selectedCalendar.set(Calendar.MILLISECOND, 1);
    if (dayFirst) {
      selectedDateText.setText(selectedDay + " " + monthNameFormat.format(selectedCalendar.getTime())
          + ", " + selectedYear);
    } else {
      selectedDateText.setText(monthNameFormat.format(selectedCalendar.getTime()) + " " + selectedDay
          + ", " + selectedYear);
    }

    dateString = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay;

    updateSlotStatus(dateString);

  }


  /**
   * Writes the time labels, rederives the 24-hour fields, then rebuilds the range. In 24-hour
   * display (timeFormat 2) the hour fields already hold 0 to 23 and are copied across. Otherwise a
   * label shows the hour minus 12 when it is above 12, and the 24-hour field adds 12 to PM hours 1
   * to 11.
   */
  private void updateTimeLabels() {
    String startAmPmDisplay, endAmPmDisplay;
    if (timeFormat == 2) {
      startTimeText.setText(startHour12 + ":" + padTwoDigits(startMinute));
      endTimeText.setText(endHour12 + ":" + padTwoDigits(endMinute));
      startHour24 = startHour12;
      startMinute24 = startMinute;
      endHour24 = endHour12;
      endMinute24 = endMinute;

    } else {

      if (startAmPm == 0) {
        startAmPmDisplay = "AM";
      } else {
        startAmPmDisplay = "PM";
      }

      if (endAmPm == 0) {
        endAmPmDisplay = "AM";
      } else {
        endAmPmDisplay = "PM";
      }

      // These locals shadow the fields with the same names, which are assigned through this
      // further down. A picked 3:30 PM gives startHour12 3, flag 1, label "3:30 PM" and field 15;
      // a loaded 3:30 PM gives startHour12 15, label hour 3 and field 15 unchanged.
      int sHour24, startHour24, endHour24;
      startHour24 = startHour12;
      endHour24 = endHour12;
      if (startHour24 > 12) {
        sHour24 = startHour24 - 12;
      } else {
        sHour24 = startHour24;
      }

      if (endHour24 > 12) {
        endHour24 = endHour24 - 12;
      }

      startTimeText.setText(sHour24 + ":" + padTwoDigits(startMinute) + " "
          + startAmPmDisplay);
      endTimeText.setText(endHour24 + ":" + padTwoDigits(endMinute) + " "
          + endAmPmDisplay);
      startMinute24 = startMinute;
      endMinute24 = endMinute;
      this.startHour24 = (startAmPm == 1 && startHour12 > 0 && startHour12 < 12)
          ? startHour12 + 12 : startHour12;
      this.endHour24 = (endAmPm == 1 && endHour12 > 0 && endHour12 < 12)
          ? endHour12 + 12 : endHour12;
    }

    // Must come after the 24-hour fields are set, since setTimedRange reads them.
    refreshTimeRange();
  }

  /**
   * theme is the index of the tapped shape, 0 to 9. selectIconSet switches currentIconList and
   * iconNames together, so the drawable drawn at index i and the name chosen at index i match.
   * Each list has eleven entries, the last being square_empty.
   */
  private void populatePopupBackgrounds(LinearLayout iconLayout, int theme, final PopupWindow popupWindow) {
    selectIconSet(theme);
    iconLayout.removeAllViews();
    for (int i = 0; i < currentIconList.size(); i++) {

      CardView card = new CardView(this);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
      params.gravity = Gravity.CENTER;
      params.setMargins(5, 5, 5, 5);
      card.setLayoutParams(params);
      card.setCardElevation(getResources().getDimension(R.dimen.dp6));
      card.setRadius(getResources().getDimension(R.dimen.dp3));
      ImageView imageView = new ImageView(this);
      imageView.setLayoutParams(new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.MATCH_PARENT));

      // Entries keep the drawable id as a decimal string under "img", as built by
      // initIconSetLists.
      imageView.setBackgroundResource(Integer.parseInt(currentIconList.get(i).get("img")));
      card.addView(imageView);
      final int position = i;
      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AppUtils.logFirebaseEvent(
              OrganizationEditEventType.this,
              "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground",
              "ShiftConfigurationnormalbackground");
          setIconByName(iconNames[position]);
          popupWindow.dismiss();
        }
      });
      iconLayout.addView(card);
    }
  }

  /**
   * Appends the twenty pro icons. Each item's position holds the drawable id shown on its card,
   * its value the drawable name setIconByName resolves, and its label a caption.
   */
  private void buildIconList(List<ListItem> list) {

    ListItem iconItem = new ListItem();
    iconItem.setPosition(R.drawable.aviation);
    iconItem.setValue("aviation");
    iconItem.setLabel("Aviation job");
    list.add(iconItem);

    ListItem iconItem2 = new ListItem();
    iconItem2.setPosition(R.drawable.nurse);
    iconItem2.setValue("nurse");
    iconItem2.setLabel("Nurse job");
    list.add(iconItem2);

    ListItem iconItem3 = new ListItem();
    iconItem3.setPosition(R.drawable.birthday);
    iconItem3.setValue("birthday");
    iconItem3.setLabel("Birthday");
    list.add(iconItem3);

    ListItem iconItem4 = new ListItem();
    iconItem4.setPosition(R.drawable.valentine_date);
    iconItem4.setValue("valentine_date");
    iconItem4.setLabel("Going for date");
    list.add(iconItem4);

    ListItem iconItem5 = new ListItem();
    iconItem5.setPosition(R.drawable.cinema);
    iconItem5.setValue("cinema");
    iconItem5.setLabel("Cinema");
    list.add(iconItem5);

    ListItem iconItem6 = new ListItem();
    iconItem6.setPosition(R.drawable.construction);
    iconItem6.setValue("construction");
    iconItem6.setLabel("Construction");
    list.add(iconItem6);

    ListItem iconItem7 = new ListItem();
    iconItem7.setPosition(R.drawable.court);
    iconItem7.setValue("court");
    iconItem7.setLabel("Court");
    list.add(iconItem7);

    ListItem iconItem8 = new ListItem();
    iconItem8.setPosition(R.drawable.dentist);
    iconItem8.setValue("dentist");
    iconItem8.setLabel("Dentist");
    list.add(iconItem8);

    ListItem iconItem9 = new ListItem();
    iconItem9.setPosition(R.drawable.doctor);
    iconItem9.setValue("doctor");
    iconItem9.setLabel("Doctor");
    list.add(iconItem9);

    ListItem iconItem10 = new ListItem();
    iconItem10.setPosition(R.drawable.education);
    iconItem10.setValue("education");
    iconItem10.setLabel("Education");
    list.add(iconItem10);

    ListItem iconItem11 = new ListItem();
    iconItem11.setPosition(R.drawable.football);
    iconItem11.setValue("football");
    iconItem11.setLabel("Football");
    list.add(iconItem11);

    ListItem iconItem12 = new ListItem();
    iconItem12.setPosition(R.drawable.gym);
    iconItem12.setValue("gym");
    iconItem12.setLabel("Gym");
    list.add(iconItem12);

    ListItem iconItem13 = new ListItem();
    iconItem13.setPosition(R.drawable.medical);
    iconItem13.setValue("medical");
    iconItem13.setLabel("Medical");
    list.add(iconItem13);

    ListItem iconItem14 = new ListItem();
    iconItem14.setPosition(R.drawable.shopping);
    iconItem14.setValue("shopping");
    iconItem14.setLabel("Shopping");
    list.add(iconItem14);

    ListItem iconItem15 = new ListItem();
    iconItem15.setPosition(R.drawable.syringe);
    iconItem15.setValue("syringe");
    iconItem15.setLabel("Syringe");
    list.add(iconItem15);

    ListItem iconItem16 = new ListItem();
    iconItem16.setPosition(R.drawable.travel);
    iconItem16.setValue("travel");
    iconItem16.setLabel("Travel");
    list.add(iconItem16);

    ListItem iconItem17 = new ListItem();
    iconItem17.setPosition(R.drawable.waiter);
    iconItem17.setValue("waiter");
    iconItem17.setLabel("Waiter");
    list.add(iconItem17);

    ListItem iconItem18 = new ListItem();
    iconItem18.setPosition(R.drawable.police);
    iconItem18.setValue("police");
    iconItem18.setLabel("Police");
    list.add(iconItem18);

    ListItem iconItem19 = new ListItem();
    iconItem19.setPosition(R.drawable.bank);
    iconItem19.setValue("bank");
    iconItem19.setLabel("Bank");
    list.add(iconItem19);

    ListItem iconItem20 = new ListItem();
    iconItem20.setPosition(R.drawable.office);
    iconItem20.setValue("office");
    iconItem20.setLabel("Office job");
    list.add(iconItem20);

  }

  /**
   * Maps a shape index to its coloured-variant list and names in the order of shapeResIds. Values
   * outside 0 to 9 leave both fields as they were.
   */
  private void selectIconSet(int setNumber) {
    switch (setNumber) {
      case 0:
        currentIconList = starIconList;
        iconNames = starNames;
        break;
      case 1:
        currentIconList = diamondIconList;
        iconNames = diamondNames;
        break;
      case 2:
        currentIconList = circleIconList;
        iconNames = circleNames;
        break;
      case 3:
        currentIconList = moonIconList;
        iconNames = moonNames;
        break;
      case 4:
        currentIconList = sunIconList;
        iconNames = sunNames;
        break;
      case 5:
        currentIconList = crownIconList;
        iconNames = crownNames;
        break;
      case 6:
        currentIconList = heartIconList;
        iconNames = heartNames;
        break;
      case 7:
        currentIconList = spadeIconList;
        iconNames = spadeNames;
        break;
      case 8:
        currentIconList = triangleIconList;
        iconNames = triangleNames;
        break;
      case 9:
        currentIconList = exIconList;
        iconNames = exNames;
        break;
    }
  }

  /**
   * Wraps each drawable id as a one-entry map under "img" holding the id as a decimal string,
   * which populatePopupBackgrounds parses back. It must run before any popup opens; loadEventData
   * calls it during setup.
   */
  private void initIconSetLists() {

    {
      currentIconList = new ArrayList<HashMap<String, String>>();
      for (int drawable : starResIds) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("img", String.valueOf(drawable));
        currentIconList.add(item);
      }
    }

    {
      starIconList = new ArrayList<HashMap<String, String>>();
      for (int drawable : starResIds) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("img", String.valueOf(drawable));
        starIconList.add(item);
      }
    }

    {
      diamondIconList = new ArrayList<HashMap<String, String>>();
      for (int drawable : diamondResIds) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("img", String.valueOf(drawable));
        diamondIconList.add(item);
      }
    }

    {
      circleIconList = new ArrayList<HashMap<String, String>>();
      for (int drawable : circleResIds) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("img", String.valueOf(drawable));
        circleIconList.add(item);
      }
    }

    {
      moonIconList = new ArrayList<HashMap<String, String>>();
      for (int drawable : moonResIds) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("img", String.valueOf(drawable));
        moonIconList.add(item);
      }
    }

    {
      sunIconList = new ArrayList<HashMap<String, String>>();
      for (int drawable : sunResIds) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("img", String.valueOf(drawable));
        sunIconList.add(item);
      }
    }

    {
      spadeIconList = new ArrayList<HashMap<String, String>>();
      for (int drawable : spadeResIds) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("img", String.valueOf(drawable));
        spadeIconList.add(item);
      }
    }

    {
      heartIconList = new ArrayList<HashMap<String, String>>();
      for (int drawable : heartResIds) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("img", String.valueOf(drawable));
        heartIconList.add(item);
      }
    }

    {
      exIconList = new ArrayList<HashMap<String, String>>();
      for (int drawable : exResIds) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("img", String.valueOf(drawable));
        exIconList.add(item);
      }
    }

    {
      triangleIconList = new ArrayList<HashMap<String, String>>();
      for (int drawable : triangleResIds) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("img", String.valueOf(drawable));
        triangleIconList.add(item);
      }
    }

    {
      crownIconList = new ArrayList<HashMap<String, String>>();
      for (int drawable : crownResIds) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("img", String.valueOf(drawable));
        crownIconList.add(item);
      }
    }

    {
      backgroundList = new ArrayList<HashMap<String, String>>();
      for (int drawable : backgroundResIds) {
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("img", String.valueOf(drawable));
        backgroundList.add(item);
      }
    }
  }

  /**
   * Builds the background row from backgroundResIds. Each swatch's tag carries the matching
   * bgNames entry, so a tap passes the name to setBackgroundByName without a captured index.
   */
  private void populateBackgroundChoices() {
    for (int i = 0; i < backgroundResIds.length; i++) {
      CardView card = new CardView(this);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
      params.gravity = Gravity.CENTER;
      params.setMargins(5, 5, 5, 5);
      card.setLayoutParams(params);
      card.setCardElevation(getResources().getDimension(R.dimen.dp6));
      card.setRadius(getResources().getDimension(R.dimen.dp3));
      ImageView imageView = new ImageView(this);
      imageView.setLayoutParams(new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.MATCH_PARENT));

      imageView.setBackgroundResource(backgroundResIds[i]);
      imageView.setTag(bgNames[i]);
      card.addView(imageView);
      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AppUtils.logFirebaseEvent(
              OrganizationEditEventType.this,
              "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground",
              "ShiftConfigurationnormalbackground");
          setBackgroundByName(String.valueOf(v.getTag()));
        }
      });
      backgroundContainer.addView(card);
    }
  }

  /**
   * Skips subscribers and devices with no network. Otherwise it raises the stored counter and
   * loads an ad only once the count reaches 4: counts 1 to 3 return early, and 4 and every later
   * call load one, as nothing here resets the counter. A loaded ad is shown at once.
   */
  private void showInterstitialAd() {

    AppPreferences counter = AppPreferences.getInstance(this);
    if (counter.isSubscribed() || !AppUtils.isNetworkAvailable(this)) {
      return;
    }

    int dc = counter.getCount();
    dc++;
    // The counter is saved before the threshold test, so every call counts even when no ad
    // follows.
    counter.setCount(dc);
    if (dc < 4) {
      return;
    }

    MobileAds.initialize(this, new OnInitializationCompleteListener() {
      @Override
      public void onInitializationComplete(InitializationStatus
          initializationStatus) {
      }
    });

    InterstitialAd.load(this,
        "ca-app-pub-0000000000000000/0000000000",
        new AdRequest.Builder().build(),
        new InterstitialAdLoadCallback() {
          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            interstitialAd = null;
          }

          @Override
          public void onAdLoaded(InterstitialAd interstitialAdd) {
            super.onAdLoaded(interstitialAdd);
            interstitialAd = interstitialAdd;
            if (interstitialAd != null) {
              interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdClicked() {
                  Log.d("AD", "Ad was clicked.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                  Log.d("AD", "Ad dismissed fullscreen content.");
                  // The reference is dropped once the ad is dismissed or fails to show.
                  interstitialAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                  Log.e("AD", "Ad failed to show fullscreen content.");
                  interstitialAd = null;
                }

                @Override
                public void onAdImpression() {
                  Log.d("AD", "Ad recorded an impression.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                  Log.d("AD", "Ad showed fullscreen content.");
                }
              });
              // Shown as soon as it loads, after the callbacks above are attached.
              interstitialAd.show(OrganizationEditEventType.this);
            } else {
              Log.d("AD", "not ready");
            }
          }
        });
  }

  /**
   * Basic mode: one card per base shape. A tap opens the popup of that shape's coloured variants,
   * passing the shape's index, which selectIconSet maps to the matching list.
   */
  private void populateShapeChoices() {
    iconLayout.removeAllViews();
    for (int i = 0; i < shapeResIds.length; i++) {
      CardView card = new CardView(this);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
      params.gravity = Gravity.CENTER;
      params.setMargins(5, 5, 5, 5);
      card.setLayoutParams(params);
      card.setCardElevation(getResources().getDimension(R.dimen.dp6));
      card.setRadius(getResources().getDimension(R.dimen.dp3));


      ImageView imageView = new ImageView(this);
      imageView.setLayoutParams(new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.MATCH_PARENT));

      imageView.setBackgroundResource(shapeResIds[i]);
      card.addView(imageView);
      final int position = i;
      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AppUtils.logFirebaseEvent(
              OrganizationEditEventType.this, "ShiftConfigurationnormalbackground",
              "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
          showIconBackgroundPopup(card, position);
        }
      });

      iconLayout.addView(card);
    }
  }

  /**
   * A length of 0 means all day; any other value, including a negative lost length, builds a timed
   * range.
   */
  private void refreshTimeRange() {
    if (hours != 0) {
      setTimedRange();
    } else {
      setAllDayRange();
    }
  }

  /**
   * Changes only the preview text colour; cancelling keeps the current one.
   */
  public void openTextColorPicker(int initColor) {
    AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, initColor,
        new AmbilWarnaDialog.OnAmbilWarnaListener() {
          @Override
          public void onOk(AmbilWarnaDialog dialog, int color) {
            textColor = color;
            previewText.setTextColor(textColor);
          }

          @Override
          public void onCancel(AmbilWarnaDialog dialog) {
            // Not implemented.
          }
        });
    dialog.show();
  }

  /**
   * Asks for an amount of hours and lets the chosen button set its sign: Gain stores it positive,
   * Lost negative, Cancel changes nothing. The field opens with the current magnitude to two
   * decimals, or empty when it is 0.
   */
  public void showGainDialog() {
    AlertDialog.Builder builder;
    if (BaseAppCompatActivity.isDarkModeActive()) {
      builder = new AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
    } else {
      builder = new AlertDialog.Builder(context);
    }
    final EditText gainInput = new EditText(OrganizationEditEventType.this);
    gainInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    String gainHoursDisplay;
    if (gainHours < 0) {

      gainHoursDisplay = String.valueOf(gainFormat.format(
          gainHours * -1));
    } else if (gainHours == 0) {

      gainHoursDisplay = "";
    } else {

      gainHoursDisplay = String.valueOf(gainFormat.format(gainHours));
    }
    gainInput.setText(gainHoursDisplay);
    builder.setTitle(getResources().getString(R.string.enter_hours) + ":")
        .setCancelable(false)
        .setPositiveButton(getResources().getString(R.string.gain),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                // Empty input, a lone dot or a value equal to 0 resets the gain to none.
                if (gainInput.getText().toString().equals("") || gainInput.getText().toString().equals(".")
                    || Double.parseDouble(gainInput.getText().toString()) == 0) {
                  gainButton.setText(getResources().getString(R.string.none));
                  gainHours = 0;
                } else {

                  // Gained
                  if (Double.parseDouble(gainInput.getText().toString()) < 0) {
                    gainHours = Double.parseDouble(gainInput.getText().toString()) * -1;
                  } else {
                    gainHours = Double.parseDouble(gainInput.getText().toString());
                  }
                  // Typing 1.5 and pressing Gain stores 1.5 and shows "1.50" with the gained
                  // label.
                  gainButton.setText(gainFormat.format(gainHours) + " "
                      + getResources().getString(R.string.gained));
                }
              }
            })
        .setNeutralButton(getResources().getString(R.string.lost),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                if (gainInput.getText().toString().equals("") || gainInput.getText().toString().equals(".")
                    || Double.parseDouble(gainInput.getText().toString()) == 0) {
                  gainButton.setText(getResources().getString(R.string.none));
                  gainHours = 0;
                } else {
                  // The Lost label shows the text as typed, so 1.5 stays "1.5", while gainHours
                  // becomes -1.5.
                  gainButton.setText(gainInput.getText().toString() + " "
                      + getResources().getString(R.string.lost));

                  gainHours = Double.parseDouble(gainInput.getText().toString()) * -1;
                }
              }
            })
        .setNegativeButton(getResources().getString(R.string.cancel),
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
              }
            });
    AlertDialog alert = builder.create();
    // The input view is set on the built dialog before it is shown.
    alert.setView(gainInput);
    alert.show();

  }

  /**
   * Resolves the name to a drawable, makes it the preview background and switches back to drawable
   * mode, so saveEvent stores this name. An unknown name resolves to 0.
   */
  public void setBackgroundByName(String backgroundName) {
    int backgroundResId = context.getResources().getIdentifier(backgroundName, "drawable", "com.pack.myshiftwork");
    this.backgroundResId = backgroundResId;
    backgroundMode = 0;
    this.backgroundName = backgroundName;
    previewBackground.setBackgroundResource(backgroundResId);
  }

  /**
   * Keeps both the id and the name; saveEvent writes both, and loadEventData later resolves the
   * icon from the name.
   */
  public void setIconByName(String iconName) {
    int iconResId = context.getResources().getIdentifier(iconName, "drawable", "com.pack.myshiftwork");
    this.iconResId = iconResId;
    this.iconName = iconName;
    iconPreviewImage.setImageResource(iconResId);
  }

  /**
   * Measures the start-to-end span from the 24-hour fields and stores it as both hours and
   * gainHours. Both ends go on day 1 of the current month, or the end on day 2 when it is earlier,
   * so the span runs from 0 up to just under 24 hours. Equal start and end give 0, which
   * refreshTimeRange then treats as all day.
   */
  public void recalculateGain() {
    long start, end;
    double hoursResult = 0;
    long millis;

    Calendar startDate = Calendar.getInstance();
    Calendar endDate = Calendar.getInstance();

    startDate.set(Calendar.MONTH, currentMonth - 1);
    startDate.set(Calendar.YEAR, currentYear);
    startDate.set(Calendar.HOUR_OF_DAY, startHour24);
    startDate.set(Calendar.MINUTE, startMinute24);
    startDate.set(Calendar.SECOND, 0);
    startDate.set(Calendar.MILLISECOND, 1);

    endDate.set(Calendar.MONTH, currentMonth - 1);
    endDate.set(Calendar.YEAR, currentYear);
    endDate.set(Calendar.HOUR_OF_DAY, endHour24);
    endDate.set(Calendar.MINUTE, endMinute24);
    endDate.set(Calendar.SECOND, 0);
    endDate.set(Calendar.MILLISECOND, 1);

    // When the end time is earlier than the start, the end moves to the next day: 22:00 to 06:30
    // spans 8 h 30 min, and 9:45 to 9:15 spans 23 h 30 min.
    if (startHour24 > endHour24 || (startHour24 == endHour24 && startMinute24 > endMinute24)) {
      startDate.set(Calendar.DATE, 1);
      endDate.set(Calendar.DATE, 2);
    } else {
      startDate.set(Calendar.DATE, 1);
      endDate.set(Calendar.DATE, 1);
    }

    start = startDate.getTimeInMillis();
    end = endDate.getTimeInMillis();

    millis = end - start;
    long hour = millis / (1000 * 60 * 60);
    int min = (int) (millis / (1000 * 60) - 60 * hour);

    // Minutes become a fraction of an hour: min × 0.01 / 0.6 equals min / 60, so 30 minutes adds
    // 0.5 and 22:00 to 06:30 gives 8.5.
    double percent = (double) min * 0.01 / 0.6;

    hoursResult = hour + percent;

    // A previously lost amount keeps its sign, so the new span is negated and stays lost. The span
    // itself is never negative, so with no prior gain it shows as gained.
    if (gainHours < 0) {
      hoursResult = hoursResult * -1;
      gainButton.setText(String.valueOf(hoursResult) + " "
          + getResources().getString(R.string.lost));
    } else if (gainHours == 0) {
      if (hoursResult < 0) {
        gainButton.setText(String.valueOf(hoursResult) + " "
            + getResources().getString(R.string.lost));
      } else {
        gainButton.setText(String.valueOf(hoursResult) + " "
            + getResources().getString(R.string.gained));
      }
    } else {
      gainButton.setText(String.valueOf(hoursResult) + " "
          + getResources().getString(R.string.gained));
    }
    // Replaces any value typed into the gain dialog with the measured span.
    hours = hoursResult;
    gainHours = hoursResult;
  }

  /**
   * Validates the form, builds an EventType carrying the original id, and merges its fields into
   * the pattern's database node. The write is not awaited: SaveEventTask then refreshes the
   * calendar, shows the toast, requests a backup and closes the screen.
   */
  @TargetApi(Build.VERSION_CODES.FROYO)
  public void saveEvent() {
    AppUtils.logFirebaseEvent(this, "CreateEventCreated", "CreateEventCreated", "CreateEventCreated");

    String title = nameEdit.getText().toString();

    // Semicolons are stored as ~semicolon~, which loadEventData turns back into semicolons.
    if (title.contains(";")) {
      title = title.replace(";", "~semicolon~");
    }
    String character = characterEdit.getText().toString();
    if (character.contains(";")) {
      character = character.replace(";", "~semicolon~");
    }
    String startTimeString = startTimeText.getText().toString();
    String endTimeString = endTimeText.getText().toString();

    String comments = commentsEdit.getText().toString();

    if (comments.contains(";")) {
      comments = comments.replace(";", "~semicolon~");
    }

    alertBuilder = new AlertDialog.Builder(context);
    alertBuilder.setTitle("Error").setCancelable(true)
        .setPositiveButton("OK", null);

    // Nothing is saved while the name is empty or while icon and background ids both equal
    // square_empty. The second test reads backgroundResId, which keeps its drawable value in
    // custom-colour mode.
    if (title.equals("")) {
      AppUtils.showToast(context
          .getResources().getString(R.string.event_name_cant_empty).toString(),
          context);
    } else if (iconResId == R.drawable.square_empty
        && backgroundResId == R.drawable.square_empty) {
      AppUtils.showToast(context
          .getResources().getString(R.string.choose_icon_background).toString(),
          context);
    } else {

      Calendar startDate = Calendar.getInstance();
      Calendar endDate = Calendar.getInstance();

      startDate.set(Calendar.MONTH, currentMonth - 1);
      startDate.set(Calendar.YEAR, currentYear);
      startDate.set(Calendar.HOUR_OF_DAY, startHour24);
      startDate.set(Calendar.MINUTE, startMinute24);
      startDate.set(Calendar.SECOND, 0);
      startDate.set(Calendar.MILLISECOND, 1);

      // The shared start and end calendars get the chosen time on the event's day; only
      // endCalendar moves a day ahead for an overnight span.
      startCalendar.set(Calendar.HOUR_OF_DAY, startHour24);
      startCalendar.set(Calendar.MINUTE, startMinute24);
      startCalendar.set(Calendar.SECOND, 0);
      startCalendar.set(Calendar.MILLISECOND, 0);

      endDate.set(Calendar.MONTH, currentMonth - 1);
      endDate.set(Calendar.YEAR, currentYear);
      endDate.set(Calendar.HOUR_OF_DAY, endHour24);
      endDate.set(Calendar.MINUTE, endMinute24);
      endDate.set(Calendar.SECOND, 0);
      endDate.set(Calendar.MILLISECOND, 1);

      endCalendar.set(Calendar.HOUR_OF_DAY, endHour24);
      endCalendar.set(Calendar.MINUTE, endMinute24);
      endCalendar.set(Calendar.SECOND, 0);
      endCalendar.set(Calendar.MILLISECOND, 0);

      // Same overnight rule as recalculateGain.
      if (startHour24 > endHour24 || (startHour24 == endHour24 && startMinute24 > endMinute24)) {
        startDate.set(Calendar.DATE, 1);
        endDate.set(Calendar.DATE, 2);
        endCalendar.add(Calendar.DATE, 1);
      } else {
        startDate.set(Calendar.DATE, 1);
        endDate.set(Calendar.DATE, 1);
      }

      long start = startDate.getTimeInMillis();
      long end = endDate.getTimeInMillis();

      long millis = end - start;
      long hour = millis / (1000 * 60 * 60);
      int min = (int) (millis / (1000 * 60) - 60 * hour);

      double percent = (double) min * 0.01 / 0.6;
      // The stored length is this value cast to long, which drops the fraction, so 8.5 hours is
      // saved as 8.
      double result = hour + percent;
      Log.d("length", "zffsas:" + percent);
      Log.d("length", "zffsas:" + hour);
      Log.d("length", "zffsas:" + result);

      EventType model;

      // The stored background name depends on the mode: the drawable name in mode 0, otherwise the
      // custom colour with a '#' ensured, so "3366cc" is stored as "#3366cc" and a loaded
      // "#3366cc" stays unchanged.
      if (backgroundMode == 0) {
        model = new EventType(
            eventType.getEventTypeId(),
            dateString,
            null,
            patternId,
            iconResId,
            backgroundResId,
            title,
            character,
            iconName,
            backgroundName,
            textColor,
            startTimeString,
            endTimeString,
            (long) result,
            comments,
            true
        );
      } else {
        if (customBgName.contains("#")) {
          model = new EventType(
              eventType.getEventTypeId(),
              dateString,
              null,
              patternId,
              iconResId,
              backgroundResId,
              title,
              character,
              iconName,
              customBgName,
              textColor,
              startTimeString,
              endTimeString,
              (long) result,
              comments,
              true
          );
        } else {
          model = new EventType(
              eventType.getEventTypeId(),
              dateString,
              null,
              patternId,
              iconResId,
              backgroundResId,
              title,
              character,
              iconName,
              "#" + customBgName,
              textColor,
              startTimeString,
              endTimeString,
              (long) result,
              comments,
              true
          );
        }

      }
      // The current pattern is read from login preferences to build the same database path that
      // onCreate listens on.
      Gson gson = new Gson();
      String patternJson = LoginPreferences.getInstance(context).getPatternModel();

      GroupPattern currentPattern = gson.fromJson(patternJson, GroupPattern.class);

      // Keys are written exactly as spelled, "charcter" included; the listener in onCreate reads
      // "date" and "eventTypeID" from these same maps.
      Map<String, Object> eventFb = new HashMap<>();
      eventFb.put("bgid", model.getBgId());
      eventFb.put("bgname", model.getBgName());
      eventFb.put("charcolor", model.getCharColor());
      eventFb.put("charcter", model.getCharacter());
      eventFb.put("comments", model.getComments());
      eventFb.put("date", model.getDate());
      eventFb.put("endingTime", model.getEndingTime());
      eventFb.put("eventTypeID", model.getEventTypeId());
      eventFb.put("iconid", model.getIconId());
      eventFb.put("iconname", model.getIconName());
      eventFb.put("length", model.getLength());
      eventFb.put("patternID", model.getPatternId());
      eventFb.put("startingTime", model.getStartingTime());
      eventFb.put("status", model.getStatus());
      eventFb.put("title", model.getTitle());

      // updateChildren merges only these keys under PatternEventType/<encoded creator>-<pattern
      // id>/<event type id>, leaving other children of that entry in place. The write runs
      // asynchronously and its outcome is not checked.
      databaseRef.child("PatternEventType").child(AppUtils.encodeKey(currentPattern.patternCreatedByPerson) + "-" + currentPattern.patternID)
          .child(String.valueOf(model.getEventTypeId())).updateChildren(eventFb);

      // The task is started on the UI thread through runOnUiThread, the thread AsyncTask.execute
      // has to be called from.
      new Thread(new Runnable() {
        @Override
        public void run() {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              new SaveEventTask().execute(getResources().getString(R.string.event_updated));
            }
          });
        }
      }).start();
    }
  }


  /**
   * Tab switch: the chosen tab's marker view shows and the other's turns invisible, keeping its
   * space, while the two section layouts swap between visible and gone.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.basicL:
        basicView.setVisibility(View.VISIBLE);
        advanceView.setVisibility(View.INVISIBLE);
        basicLayout.setVisibility(View.VISIBLE);
        advanceLayout.setVisibility(View.GONE);
        break;

      case R.id.advanceL:
        basicView.setVisibility(View.INVISIBLE);
        advanceView.setVisibility(View.VISIBLE);
        basicLayout.setVisibility(View.GONE);
        advanceLayout.setVisibility(View.VISIBLE);
        break;
    }
  }

  /**
   * Sets the layout, starts listening to the pattern's events in the database, looks up the views
   * loadEventData needs, decodes the event from the intent and calls loadEventData. The colour,
   * shape and background rows come after it because they need iconSizePx and the lists it
   * prepares; theme colours are applied last.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_new_shift_configuration);
    context = this;

    firebaseDatabase = FirebaseDatabase.getInstance();
    databaseRef = firebaseDatabase.getReference();
    Gson gson = new Gson();
    String patternJson = LoginPreferences.getInstance(context).getPatternModel();

    // The logged-in pattern picks the node, PatternEventType/<encoded creator>-<pattern id>, the
    // same path saveEvent writes to.
    GroupPattern currentPattern = gson.fromJson(patternJson, GroupPattern.class);

    patternEventsRef = databaseRef.child("PatternEventType").child(AppUtils.encodeKey(currentPattern.patternCreatedByPerson) + "-" + currentPattern.patternID);
    // Each change delivers the whole node; the map and list are rebuilt from scratch every time
    // and maxEventTypeId rises to the largest eventTypeID seen. Whole numbers arrive as Long,
    // hence the casts.
    patternEventListener = patternEventsRef.addValueEventListener(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        patternEventMap = new HashMap<>();
        patternEventList = new ArrayList<>();
        // An empty node resets maxEventTypeId to 0 and leaves the list empty, so every date then
        // shows as available.
        if (dataSnapshot.getChildren().iterator().hasNext()) {
          for (DataSnapshot item : dataSnapshot.getChildren()) {
            String key = item.getKey();
            HashMap value = (HashMap) item.getValue();
            patternEventMap.put(key, value);
            if (maxEventTypeId < (Long) value.get("eventTypeID")) {
              maxEventTypeId = (Long) value.get("eventTypeID");
            }
            patternEventList.add(value);
          }
        } else {
          maxEventTypeId = 0;
        }
      }

      @Override
      public void onCancelled(DatabaseError databaseError) {

      }
    });


    iconNextImage = findViewById(R.id.iconBgNextImv);
    iconPrevImage = findViewById(R.id.iconBgPrevImv);
    previewBorderLayout = findViewById(R.id.previewBorderLayout);
    headerLayout = findViewById(R.id.headerLayout);
    bottomBarLayout = findViewById(R.id.bottomBarButtonL);

    ImageView iconPrevView = findViewById(R.id.iconPrevImv);
    ImageView iconNextView = findViewById(R.id.iconNextImv);

    ImageView textNextImage = findViewById(R.id.iconTextNextImv);
    ImageView textPreviousNextImage = findViewById(R.id.iconTextPrevNextImv);

    titleDateText = findViewById(R.id.titleDate);
    checkSlotText = findViewById(R.id.checkSlotTv);

    selectDateText = findViewById(R.id.selectDateTv);
    backgroundCard = findViewById(R.id.backgroundCardVw);
    duplicateCard = findViewById(R.id.duplicateCardVw);
    dateSelectorLayout = findViewById(R.id.dateSelectorL);

    ViewUtils.setRipple(dateSelectorLayout, getResources().getColor(R.color.pref_sub_title_color),
        100, 100);
    dateSelectorLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Opens the date picker, dialog 4 in onCreateDialog.
        showDialog(4);
      }
    });

    textColorCard = findViewById(R.id.textColorCardVw);
    shiftTimeCard = findViewById(R.id.shiftTimeCardVw);
    commentsCard = findViewById(R.id.commentsCardVw);
    hoursCard = findViewById(R.id.hoursCardVw);
    hoursCard.setVisibility(View.GONE);
    categoryCard = findViewById(R.id.categoryCardVw);
    categoryCard.setVisibility(View.GONE);
    selectedDateText = findViewById(R.id.selectedDateTv);
    textColorCard = findViewById(R.id.textColorCardVw);

    iconCard = findViewById(R.id.iconCardVw);
    characterCard = findViewById(R.id.characterCardVw);
    textBoxLayout = findViewById(R.id.textBoxLayout);
    characterBoxLayout = findViewById(R.id.characterBoxLayout);

    categoryLayout = findViewById(R.id.categoryLayout);
    // Tapping the category row opens the spinner's list; loadEventData hides the spinner itself.
    categoryLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        categorySpinner.performClick();
      }
    });

    findViewById(R.id.eventsLayout).setVisibility(View.VISIBLE);
    findViewById(R.id.titleDateLayout).setVisibility(View.VISIBLE);
    findViewById(R.id.lineTradeName).setVisibility(View.VISIBLE);

    findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    ViewUtils.setRipple(findViewById(R.id.back_btn), getResources().getColor(R.color.White), 100, 100);

    bgColorImage = findViewById(R.id.selectBgColor);
    backgroundContainer = findViewById(R.id.containerHorizontal);

    // Defaults before the event is read: the blue star icon in drawable-background mode.
    // loadEventData replaces them when the event has an icon.
    iconResId = R.drawable.star_blue;
    iconName = "star_blue";
    backgroundMode = 0;
    currentIconList = starIconList;
    iconNames = starNames;

    // Called on every entry, so the ad counter counts openings of this screen.
    showInterstitialAd();

    // applyDimension with pixel units returns its value unchanged, so this is the dp40 dimension
    // in pixels, truncated to int.
    iconSizePx = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
        (getResources().getDimension(R.dimen.dp40)),
        context.getResources().getDisplayMetrics()));

    Intent intent = getIntent();

    getContentResolver();

    // dateString is cleared just before the check below, so that check always shows the date
    // selector card and hides the title date; the event's own date is applied afterwards.
    dateString = "";
    String eventTypeModel = intent.getStringExtra("eventTypeModel");
    // Gson returns null for a missing extra; then the form keeps its defaults and dateString stays
    // empty, so loadEventData uses today.
    eventType = new Gson().fromJson(eventTypeModel, EventType.class);

    if (dateString.equals("")) {
      selectDateText.setText("Select date");
      duplicateCard.setVisibility(View.VISIBLE);
      titleDateText.setVisibility(View.GONE);
    } else {
      duplicateCard.setVisibility(View.GONE);
      titleDateText.setVisibility(View.VISIBLE);
    }

    if (eventType != null && eventType.getDate() != null && !eventType.getDate().equals("")) {
      dateString = eventType.getDate();
    }
    // Must follow the view lookups above and the setup of eventType and dateString.
    loadEventData();
    AppUtils.logFirebaseEvent(this,
        "EditEventEnter", "EditEventEnter",
        "EditEventEnter");

    populateColorChoices();
    populateShapeChoices();
    populateBackgroundChoices();

    // Dark and light theme colours; the preview border uses the same drawable in both.
    if (BaseAppCompatActivity.isDarkModeActive()) {
      iconNextImage.setColorFilter(ContextCompat.getColor(context,
          R.color.White));
      iconPrevImage.setColorFilter(ContextCompat.getColor(context,
          R.color.White));
      previewBorderLayout.setBackgroundResource(R.drawable.rounded_border_white_background);

      categorySpinner.setPopupBackgroundResource(R.drawable.round_edges_share_black);
      bottomBarLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_color));

      headerLayout.setBackgroundColor(getResources()
          .getColor(R.color.prefer_google_dark_color));
      basicLayout.setBackgroundColor(getResources()
          .getColor(R.color.prefer_google_dark_header_color));
      advanceLayout.setBackgroundColor(getResources()
          .getColor(R.color.prefer_google_dark_header_color));

      textBoxLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
      characterBoxLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
      backgroundCard.setCardBackgroundColor(getResources()
          .getColor(R.color.prefer_google_dark_header_color));
      duplicateCard.setCardBackgroundColor(getResources()
          .getColor(R.color.prefer_google_dark_header_color));
      textColorCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
      commentsCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
      iconCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
      characterCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
      shiftTimeCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
      categoryCard.setCardBackgroundColor(getResources()
          .getColor(R.color.prefer_google_dark_header_color));
      hoursCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));

    } else {
      iconNextImage.setColorFilter(ContextCompat.getColor(context,
          R.color.Black));
      iconPrevImage.setColorFilter(ContextCompat.getColor(context,
          R.color.Black));

      previewBorderLayout.setBackgroundResource(R.drawable.rounded_border_white_background);
      categorySpinner.setPopupBackgroundResource(R.drawable.round_edges_share_white);

      textBoxLayout.setBackgroundColor(getResources().getColor(R.color.White));
      characterBoxLayout.setBackgroundColor(getResources().getColor(R.color.White));
      bottomBarLayout.setBackgroundColor(getResources().getColor(R.color.shift_header));
      basicLayout.setBackgroundColor(getResources().getColor(R.color.White));
      advanceLayout.setBackgroundColor(getResources().getColor(R.color.White));
      headerLayout.setBackgroundColor(getResources().getColor(R.color.shift_header));
      backgroundCard.setCardBackgroundColor(getResources().getColor(R.color.White));
      duplicateCard.setCardBackgroundColor(getResources().getColor(R.color.White));
      textColorCard.setCardBackgroundColor(getResources().getColor(R.color.White));
      commentsCard.setCardBackgroundColor(getResources().getColor(R.color.White));
      iconCard.setCardBackgroundColor(getResources().getColor(R.color.White));
      characterCard.setCardBackgroundColor(getResources().getColor(R.color.White));
      shiftTimeCard.setCardBackgroundColor(getResources().getColor(R.color.White));
      categoryCard.setCardBackgroundColor(getResources()
          .getColor(R.color.White));
      hoursCard.setCardBackgroundColor(getResources()
          .getColor(R.color.White));
    }
  }

  /**
   * Builds the managed dialogs: 0 for start time, 1 for end time, 4 for the date. Each takes the
   * field values current at its first showing.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    switch (id) {
      case 0:
        return new TimePickerDialog(this, startTimeListener, startHour12,
            startMinute, is24Hour);
      case 1:
        return new TimePickerDialog(this, endTimeListener, endHour12,
            endMinute, is24Hour);
      case 4:
        return new DatePickerDialog(this, dateListener, selectedYear,
            selectedMonth, selectedDay);
    }
    return null;
  }

  @Override
  protected void onDestroy() {
    // Detaches the database listener so its callbacks stop writing to this screen's fields after
    // it is gone.
    patternEventsRef.removeEventListener(patternEventListener);
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();

  }

  /**
   * doInBackground only keeps the message. The real work is in onPostExecute, which runs on the UI
   * thread: it re-renders the calendar for patternId, shows the toast, notifies listeners and
   * closes this screen.
   */
  class SaveEventTask extends AsyncTask<String, Void, Void> {

    /**
     * Message passed to execute; set in the background step and read in onPostExecute on the UI
     * thread.
     */
    String savedMessage;

    @Override
    protected Void doInBackground(String... params) {
      savedMessage = params[0];
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);

      OrganizationCalendar.renderCalendar(patternId);
      AppUtils.showToast(savedMessage, context);
      // A backup is requested each time this task finishes, just before the screen closes.
      new BackupHelper(context).requestBackup();

      finish();
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

  }

}
