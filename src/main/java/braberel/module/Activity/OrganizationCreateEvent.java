/*
 * Builds one screen that creates or edits a calendar event for the current group and writes it to
 * Firebase Realtime Database. onCreate wires the views and starts two value listeners that keep
 * lastEventTypeId and lastEventDateId at the highest stored ids, then runs initCreateMode or
 * initEditMode depending on the "idShift" extra. The user picks a shape icon, a drawable or custom
 * background, a text color, times and comments. Time pickers feed recalcDuration and
 * updateTimeLabels, which keep the display fields, the 0–23 copies and the static start and end
 * calendars in step. saveNewEvent or updateEvent writes the result, then ShowMessageTask redraws
 * the calendar and closes the screen.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.google.android.gms.tasks.OnSuccessListener;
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

import database.SettingsDao;
import app.shift.core.model.CalendarEvent;
import app.shift.core.model.EventType;
import app.shift.core.model.GroupPattern;
import model.ListItem;
import model.Settings2;
import app.ads.AppPreferences;
import app.ads.LoginPreferences;

import yuku.ambilwarna.AmbilWarnaDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen for creating or editing one event of the current group. With no "idShift" extra it
 * creates a new event type and its dated occurrence. Otherwise it loads the matching event from
 * OrganizationCalendar.eventList and rewrites that occurrence. Records live under "PatternEventType"
 * and "PatternEventDate", keyed by the group's formatted name plus "-" plus its id.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class OrganizationCreateEvent extends BaseAppCompatActivity implements OnClickListener {

    /**
     * Month-name pattern used by updateDateLabel. It follows the default locale and, being static,
     * is shared by every instance of the screen.
     */
    private static final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
    /**
     * Static range for the chosen day, rebuilt by setTimeRange or setFullDayRange each time
     * updateTimeLabels runs. initEditMode reads startCalendar to format the title date, so
     * updateTimeLabels must run before that read.
     */
    private static Calendar startCalendar;
    private static Calendar endCalendar;
    public SharedPreferences prefs;
    public SettingsDao settingsDao;
    /**
     * The event being edited, found by findEventById from shiftId. It is null in create mode, and
     * also in edit mode when no event in the list matches.
     */
    CalendarEvent existingEvent;
    InterstitialAd interstitialAd;
    /**
     * Today's year, and with currentMonth today's month (1–12), not the chosen date's. The
     * duration code uses them only as a month in which to place both times.
     */
    int currentYear;
    /**
     * Pixel size of every swatch card, set in onCreate before any populate method builds a row.
     */
    int iconSize;
    private Spinner categorySpinner;
    private EditText nameEdit;
    private EditText charEdit;
    private FirebaseDatabase database;
    DatabaseReference databaseRef;
    SwitchCompat iconSwitch;
    /**
     * Chosen day as "year-month-day" with no zero padding, so a month of "03" appears as "3". It
     * is the stored event date, the base of both static calendars and the value updateSlotStatus
     * matches on; updateDateLabel rewrites it after the date picker.
     */
    private String shiftDate;
    CardView backgroundCard;
    CardView duplicateCard;

    TextView titleDateTv;
    private int textColor;
    ImageView bgNextImv;
    ImageView bgPrevImv;
    private ImageView selectBgColorImv;
    public String calendarIds = "";
    private String eventTitle;
    /**
     * Title date text, month-first or day-first depending on calendarType.
     */
    private String dateText;
    /**
     * 0–23 hour and minute copies of the start and end times. updateTimeLabels derives them from
     * the display fields, the time listeners set them straight from the picker, and setTimeRange
     * and the duration code read them.
     */
    private int startHour24;
    private int endHour24;
    private int startMinute24;
    private int endMinute24;
    /**
     * Drawable id of the chosen background, square_empty until one is picked. The save methods
     * compare it with iconResId to refuse an event with neither.
     */
    private int bgResId;
    private CheckBox allDayCheck;
    private CheckBox reminderCheck;
    /**
     * 1 while the reminder box is checked, otherwise 0.
     */
    private int reminderFlag;
    View basicView;
    View advanceView;
    TextView switchTv;
    CardView textColorCard;
    CardView iconCard;
    CardView characterCard;
    CardView shiftTimeCard;
    CardView commentsCard;
    CardView hoursCard;
    CardView categoryCard;
    LinearLayout basicL;
    LinearLayout basicLayout;
    LinearLayout advanceL;
    LinearLayout advanceLayout;
    LinearLayout textColorL;
    LinearLayout iconL;
    LinearLayout textBoxLayout;
    LinearLayout characterBoxLayout;
    /**
     * Drawable id of the chosen icon. onCreate starts it at star_blue; setIconDrawable and edit
     * mode resolve it from a drawable name.
     */
    private int iconResId;
    private String iconName;
    private String bgName;
    private ImageView previewIcon;
    TextView previewTv;
    FrameLayout previewBg;
    /**
     * 0 when the background is the drawable named by bgName, 1 when it is the custom color in
     * customBgHex and customBgColor. setBgDrawable sets 0, the color picker's OK sets 1, and both
     * save methods branch on it.
     */
    private int bgType = 0;
    /**
     * Ten shape thumbnails in the order star, diamond, circle, moon, sun, crown, heart, spade,
     * triangle, ex. populateShapeIcons passes each index to showIconPopup and selectIconSet maps
     * the same index to a color list, so the two orders must stay aligned.
     */
    private int[] shapeIconIds = {R.drawable.star_clean, R.drawable.diamond_clean, R.drawable.circle_clean,
            R.drawable.moon_clean, R.drawable.sun_clean,
            R.drawable.crown_clean, R.drawable.heart_clean, R.drawable.spade_clean,
            R.drawable.triangle_clean, R.drawable.ex_clean};
    private boolean is24HourFormat;
    long lastClickTime = 0L;
    private boolean dayFirst;
    TextView checkSlotTv;
    TextView selectDateTv;
    LinearLayout previewBorderLayout;

    LinearLayout dateSelectorL;
    LinearLayout categoryLayout;
    TextView selectedDateTv;
    LinearLayout bgContainer;
    private Button createButton;
    private Button listTradeNameButton;
    private Button cancelButton;
    private Button gainButton;
    private TextView startTimeTv;
    private TextView endTimeTv;
    TextView nameLengthTv;
    TextView commentLengthTv;
    private EditText commentEdit;
    private ImageView selectTextColorBtn;
    private int titleTextSize;
    private int subTextSize;
    List<String> colorHexList;
    /**
     * Eleven background drawables ending in square_empty, index-aligned with bgIconNames.
     * populateBgSwatches tags each swatch with the name at the same index.
     */
    private int[] bgIconIds = {R.drawable.bg_blue, R.drawable.bg_darkgreen, R.drawable.bg_gray,
            R.drawable.bg_green, R.drawable.bg_orange, R.drawable.bg_pink,
            R.drawable.bg_red, R.drawable.bg_turquoise, R.drawable.bg_violet,
            R.drawable.bg_yellow, R.drawable.square_empty};
    private ArrayList<HashMap<String, String>> bgIconList;
    /**
     * Every shape's color list has the same layout: ten colors then square_empty, eleven entries,
     * index-aligned with the matching name array. populateIconPopup shows the ids but passes the
     * name at the tapped index, so a reorder in one array must be mirrored in the other.
     */
    private int[] sunIconIds = {R.drawable.sun_darkblue, R.drawable.sun_darkgreen, R.drawable.sun_gray,
            R.drawable.sun_green, R.drawable.sun_orange, R.drawable.sun_pink,
            R.drawable.sun_red, R.drawable.sun_turquoise, R.drawable.sun_violet,
            R.drawable.sun_yellow, R.drawable.square_empty};
    private int[] starIconIds = {R.drawable.star_blue, R.drawable.star_darkgreen, R.drawable.star_gray,
            R.drawable.star_green, R.drawable.star_orange, R.drawable.star_pink,
            R.drawable.star_red, R.drawable.star_turquoise, R.drawable.star_violet,
            R.drawable.star_yellow, R.drawable.square_empty};
    private int[] diamondIconIds = {R.drawable.diamond_blue, R.drawable.diamond_darkgreen, R.drawable.diamond_gray,
            R.drawable.diamond_green, R.drawable.diamond_orange, R.drawable.diamond_pink,
            R.drawable.diamond_red, R.drawable.diamond_turquoise, R.drawable.diamond_violet,
            R.drawable.diamond_yellow, R.drawable.square_empty};
    private int[] circleIconIds = {R.drawable.circle_blue, R.drawable.circle_darkgreen, R.drawable.circle_gray,
            R.drawable.circle_green, R.drawable.circle_orange, R.drawable.circle_pink,
            R.drawable.circle_red, R.drawable.circle_turquoise, R.drawable.circle_violet,
            R.drawable.circle_yellow, R.drawable.square_empty};
    private int[] moonIconIds = {R.drawable.moon_blue, R.drawable.moon_darkgreen, R.drawable.moon_gray,
            R.drawable.moon_green, R.drawable.moon_orange, R.drawable.moon_pink,
            R.drawable.moon_red, R.drawable.moon_turquoise, R.drawable.moon_violet,
            R.drawable.moon_yellow, R.drawable.square_empty};

    private int[] crownIconIds = {R.drawable.crown_blue, R.drawable.crown_darkgreen, R.drawable.crown_gray,
            R.drawable.crown_green, R.drawable.crown_orange, R.drawable.crown_pink,
            R.drawable.crown_red, R.drawable.crown_turquoise, R.drawable.crown_violet,
            R.drawable.crown_yellow, R.drawable.square_empty};
    private int[] exIconIds = {R.drawable.ex_blue, R.drawable.ex_darkgreen, R.drawable.ex_gray,
            R.drawable.ex_green, R.drawable.ex_orange, R.drawable.ex_pink,
            R.drawable.ex_red, R.drawable.ex_turquoise, R.drawable.ex_violet,
            R.drawable.ex_yellow, R.drawable.square_empty};
    private int[] heartIconIds = {R.drawable.heart_blue, R.drawable.heart_darkgreen, R.drawable.heart_gray,
            R.drawable.heart_green, R.drawable.heart_orange, R.drawable.heart_pink,
            R.drawable.heart_red, R.drawable.heart_turquoise, R.drawable.heart_violet,
            R.drawable.heart_yellow, R.drawable.square_empty};
    private int[] spadeIconIds = {R.drawable.spade_blue, R.drawable.spade_darkgreen, R.drawable.spade_gray,
            R.drawable.spade_green, R.drawable.spade_orange, R.drawable.spade_pink,
            R.drawable.spade_red, R.drawable.spade_turquoise, R.drawable.spade_violet,
            R.drawable.spade_yellow, R.drawable.square_empty};
    private int[] triangleIconIds = {R.drawable.triangle_blue, R.drawable.triangle_darkgreen, R.drawable.triangle_gray,
            R.drawable.triangle_green, R.drawable.triangle_orange, R.drawable.triangle_pink,
            R.drawable.triangle_red, R.drawable.triangle_turquoise, R.drawable.triangle_violet,
            R.drawable.triangle_yellow, R.drawable.square_empty};
    /**
     * The list the icon popup draws, switched together with currentIconNames by selectIconSet.
     */
    private ArrayList<HashMap<String, String>> currentIconList;
    /**
     * Drawable names handed to setIconDrawable and saved as the event's icon name. Entry i must
     * name the drawable at entry i of the same shape's id array.
     */
    private String[] sunIconNames = {"sun_darkblue", "sun_darkgreen", "sun_gray", "sun_green",
            "sun_orange", "sun_pink", "sun_red", "sun_turquoise",
            "sun_violet", "sun_yellow", "square_empty"};
    private String[] starIconNames = {"star_blue", "star_darkgreen", "star_gray", "star_green",
            "star_orange", "star_pink", "star_red", "star_turquoise",
            "star_violet", "star_yellow", "square_empty"};
    private String[] diamondIconNames = {"diamond_blue", "diamond_darkgreen", "diamond_gray", "diamond_green",
            "diamond_orange", "diamond_pink", "diamond_red", "diamond_turquoise",
            "diamond_violet", "diamond_yellow", "square_empty"};
    private String[] circleIconNames = {"circle_blue", "circle_darkgreen", "circle_gray", "circle_green",
            "circle_orange", "circle_pink", "circle_red", "circle_turquoise",
            "circle_violet", "circle_yellow", "square_empty"};
    private String[] moonIconNames = {"moon_blue", "moon_darkgreen", "moon_gray", "moon_green",
            "moon_orange","moon_pink","moon_red",
            "moon_turquoise", "moon_violet", "moon_yellow", "square_empty"};
    private String[] crownIconNames = {"crown_blue", "crown_darkgreen", "crown_gray", "crown_green",
            "crown_orange","crown_pink","crown_red",
            "crown_turquoise", "crown_violet", "crown_yellow", "square_empty"};
    private String[] heartIconNames = {"heart_blue", "heart_darkgreen", "heart_gray", "heart_green",
            "heart_orange","heart_pink","heart_red",
            "heart_turquoise", "heart_violet", "heart_yellow", "square_empty"};
    private String[] exIconNames = {"ex_blue", "ex_darkgreen", "ex_gray", "ex_green",
            "ex_orange","ex_pink","ex_red",
            "ex_turquoise", "ex_violet", "ex_yellow", "square_empty"};
    private String[] spadeIconNames = {"spade_blue", "spade_darkgreen", "spade_gray", "spade_green",
            "spade_orange","spade_pink","spade_red",
            "spade_turquoise", "spade_violet", "spade_yellow", "square_empty"};
    private String[] triangleIconNames = {"triangle_blue", "triangle_darkgreen", "triangle_gray", "triangle_green",
            "triangle_orange","triangle_pink","triangle_red",
            "triangle_turquoise", "triangle_violet", "triangle_yellow", "square_empty"};
    private String[] bgIconNames = {"bg_blue", "bg_darkgreen", "bg_gray", "bg_green",
            "bg_orange","bg_pink","bg_red",
            "bg_turquoise", "bg_violet", "bg_yellow", "square_empty"};
    private String[] currentIconNames;
    /**
     * Start hour as held for display and the picker. It holds 0–23 in 24-hour mode and after edit
     * mode parses a stored time, and 0–12 with startAmPm after the 12-hour picker.
     * updateTimeLabels handles both by subtracting 12 from values above 12 for display. endHour
     * follows the same rules with endAmPm.
     */
    private int startHour12;
    private int endHour;
    private int startMinute;
    private int endMinute;
    /**
     * 0 for AM, 1 for PM. updateTimeLabels reads it for the suffix and passes it to to24Hour.
     */
    private int startAmPm;
    private int endAmPm;
    /**
     * Date-format setting: 1 selects shortDateFormat (month first), any other value longDateFormat
     * (day first). It defaults to 1 when no settings row exists.
     */
    private int calendarType;
    /**
     * Event length in hours, where 0 means all day. updateTimeRange picks the full-day range on 0
     * and the timed range otherwise. recalcDuration sets it after each time pick, and checking the
     * all-day box resets it to 0.
     */
    private double durationHours;
    /**
     * Signed hours from the gain dialog or from recalcDuration: positive means gained, negative
     * means lost, 0 means none.
     */
    private double gainValue;
    RelativeLayout headerLayout;
    LinearLayout bottomBar;
    private boolean colorPickerOpen;
    /**
     * eventDateId from the "idShift" extra, -1 in create mode. In edit mode it is both the lookup
     * key and the node id that updateEvent writes to.
     */
    private long shiftId;

    private ArrayList<HashMap<String, String>> sunIconList;
    private ArrayList<HashMap<String, String>> crownIconList;
    private ArrayList<HashMap<String, String>> heartIconList;
    private ArrayList<HashMap<String, String>> exIconList;
    private ArrayList<HashMap<String, String>> spadeIconList;
    private ArrayList<HashMap<String, String>> triangleIconList;
    private ArrayList<HashMap<String, String>> starIconList;
    private ArrayList<HashMap<String, String>> diamondIconList;
    private ArrayList<HashMap<String, String>> circleIconList;
    private ArrayList<HashMap<String, String>> moonIconList;
    /**
     * Time-format setting. 2 gives 24-hour labels and any other value 12-hour labels with AM or
     * PM, while only 1 gives a 12-hour picker. It defaults to 1.
     */
    private int clockMode;
    /**
     * Chosen date parts, with monthIndex counted from 0 as Calendar does. The init methods seed
     * them from shiftDate, the date picker replaces them, and updateDateLabel and the date dialog
     * read them.
     */
    private int currentYearValue;
    int currentMonth;
    /**
     * Group id taken from OrganizationCalendar.selectedPatternId, passed to renderCalendar after a
     * save.
     */
    private long patternId;
    private int monthIndex;
    private int dayOfMonth;
    /**
     * Records from the latest snapshot of either database listener, keyed by child key. Both
     * listeners rebuild this map and eventsList from scratch, so they hold whatever the listener
     * that fired last delivered.
     */
    HashMap<String, HashMap> eventsById;
    private DecimalFormat decimalFormat;
    private Context context;
    private ProgressDialog progressDialog;
    Calendar selectedDateCal;
    private AlertDialog.Builder alertBuilder;
    private SimpleDateFormat longDateFormat;
    private SimpleDateFormat shortDateFormat;
    String slotUnavailableMsg;
    List<Object> eventsList;
    String slotAvailableMsg;
    /**
     * Chosen day at noon, built by the init methods. The save methods move it to the start time,
     * and move dayEndCal to the end time plus one day for overnight events.
     */
    private Calendar dayStartCal;
    private Calendar dayEndCal;
    /**
     * Custom background as hex text: six digits without "#" right after the color picker, or the
     * stored text with "#" when loaded in edit mode. The save methods add "#" only when it is
     * missing.
     */
    private String customBgHex;
    private int customBgColor;
    /**
     * Highest eventDateID seen in the group's PatternEventDate records, kept up by a listener from
     * onCreate and reset to 0 when that node is empty. saveNewEvent raises it by one to form the
     * next id; lastEventTypeId does the same for PatternEventType.
     */
    long lastEventDateId;
    long lastEventTypeId;
    /**
     * References and listeners kept so onDestroy can detach them.
     */
    private DatabaseReference eventTypeRef;
    private ValueEventListener eventTypeListener;
    private DatabaseReference eventDateRef;
    private ValueEventListener eventDateListener;

    public OrganizationCreateEvent() {
        longDateFormat = new SimpleDateFormat("dd MMMM, yyyy");
        shortDateFormat = new SimpleDateFormat("MMMM dd, yyyy");
        // US symbols keep the decimal separator a dot on every device locale, so 2.5 hours always
        // shows as "2.50".
        decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        slotUnavailableMsg = "Slot not available";
        slotAvailableMsg = "Slot available";
    }

    /**
     * Rebuilds the icon row with one card per shape. It clears iconL first because the icon switch
     * calls it again each time Basic is chosen. Tapping a card opens showIconPopup with that
     * shape's index.
     */
    private void populateShapeIcons() {
        iconL.removeAllViews();
        for (int i = 0; i < shapeIconIds.length; i++) {
            final CardView card = new CardView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
            params.gravity = Gravity.CENTER;
            params.setMargins(5, 5, 5, 5);
            card.setLayoutParams(params);
            card.setCardElevation(getResources().getDimension(R.dimen.dp6));
            card.setRadius(getResources().getDimension(R.dimen.dp3));
            ImageView iconImageView = new ImageView(this);
            iconImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            iconImageView.setBackgroundResource(shapeIconIds[i]);
            card.addView(iconImageView);
            // A final copy of the index, so each click listener keeps its own value rather than
            // the loop variable.
            final int index = i;
            iconImageView.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    AppUtils.logFirebaseEvent(OrganizationCreateEvent.this, "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
                    showIconPopup(card, index);
                }
            });
            iconL.addView(card);
        }
    }

    private void updateTimeRange()
    {
        // Any nonzero length, including a negative one after a loss, builds the timed range;
        // exactly 0 builds the full-day range.
        if((durationHours != 0))
        {
            setTimeRange();
        }
        else
        {
            setFullDayRange();
        }
    }

    /**
     * Reads a hex string by finding each upper-cased character in the digit string and shifting
     * the result four bits left per character. For "1A": first 1, then 1 × 16 + 10 = 26.
     */
    public static int parseHexInt(String s) {
        String chars = "0123456789ABCDEF";
        int result = 0;
        s = s.toUpperCase();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int index = chars.indexOf(c);
            result = (result << 4) + index;
        }
        return result;
    }

    /**
     * Linear search of OrganizationCalendar.eventList by eventDateId. Returns the first match, or
     * null when the list has none.
     */
    private CalendarEvent findEventById(long eventDateId) {
        CalendarEvent cevent = null;
        // Scans the static list OrganizationCalendar holds, so edit mode relies on that list still
        // holding the event whose id came through the intent.
        for (int i = 0; i < OrganizationCalendar.eventList.size(); i++) {
            if ((OrganizationCalendar.eventList.get(i)).getEventDateId() == eventDateId) {
                cevent = OrganizationCalendar.eventList.get(i);
                break;
            }
        }
        return cevent;
    }

    /**
     * Prepares the form for a new event: reads the date and time settings, fixes the chosen day
     * from shiftDate, wires every input and button, and defaults the times. It uses titleDateTv
     * and selectBgColorImv, so onCreate must look those up before calling it.
     */
    private void initCreateMode() {

        progressDialog = new ProgressDialog(this);
        settingsDao = new SettingsDao(context);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        settingsDao.openDatabase();
        // Settings row 1 is read and the database closed straight away. A missing row falls back
        // to calendarType 1 and clockMode 1.
        Settings2 settings = settingsDao.getSettings(1);
        settingsDao.close();
        if (settings == null) {
            calendarType = 1;
            clockMode = 1;
        } else {
            calendarType = settings.getDateFormat();
            clockMode = settings.getTimeFormat();
        }
        // With no date given, today is used. Each part goes through Integer.parseInt, which drops
        // leading zeros, giving the same unpadded form updateDateLabel writes.
        if (shiftDate.equals("")) {
            shiftDate = (Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis()))) + "-")
                    + (Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis()))) + "-")
                    + Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
        }
        // dateParts holds year, month (1–12) and day in that order. The numeric fields below are
        // Calendar constants: 5 DATE, 2 MONTH, 1 YEAR, 11 HOUR_OF_DAY, 12 MINUTE, 13 SECOND, 14
        // MILLISECOND, so both calendars sit at noon of the chosen day.
        String[] dateParts = AppUtils.splitString(shiftDate, "-");
        dayStartCal = Calendar.getInstance();
        dayStartCal.set(5, Integer.parseInt(dateParts[2]));// date
        dayStartCal.set(2, Integer.parseInt(dateParts[1]) - 1);// month, counted from 0
        dayStartCal.set(1, Integer.parseInt(dateParts[0]));// year
        dayStartCal.set(11, 12);
        dayStartCal.set(12, 0);
        dayStartCal.set(13, 0);
        dayStartCal.set(14, 0);
        dayEndCal = Calendar.getInstance();
        dayEndCal.set(5, Integer.parseInt(dateParts[2]));// date
        dayEndCal.set(2, Integer.parseInt(dateParts[1]) - 1);// month, counted from 0
        dayEndCal.set(1, Integer.parseInt(dateParts[0]));// year
        dayEndCal.set(11, 12);
        dayEndCal.set(12, 0);
        dayEndCal.set(13, 0);
        dayEndCal.set(14, 0);

        // These seed the date picker dialog and updateDateLabel.
        dayOfMonth = Integer.parseInt(dateParts[2]);
        currentYearValue = Integer.parseInt(dateParts[0]);
        monthIndex = Integer.parseInt(dateParts[1]) - 1;
        prefs = context.getSharedPreferences("MyPrefs", 0);
        calendarIds = prefs.getString("CalendarIds", "");
        AppUtils.splitString(calendarIds, ",");

        SimpleDateFormat sdf = this.calendarType == 1 ? this.shortDateFormat : this.longDateFormat;
        this.dateText = sdf.format(Long.valueOf(this.dayStartCal.getTime().getTime()));

        this.titleDateTv.setText(this.dateText);

        // No background until the user picks one. With square_empty as both icon and background,
        // the save methods refuse the event.
        this.bgResId = R.drawable.square_empty;
        this.bgName = "square_empty";

        this.previewIcon = (ImageView) findViewById(R.id.prevImv);
        this.previewTv = (TextView) findViewById(R.id.prevTextvw);
        this.previewBg = (FrameLayout) findViewById(R.id.prevBackgroundClr);

        selectBgColorImv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // colorPickerOpen stops one touch sequence from opening
                // several pickers. onOk and onCancel clear it. Returning false leaves the touch for the
                // view's own handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!OrganizationCreateEvent.this.colorPickerOpen) {
                        OrganizationCreateEvent.this.colorPickerOpen = true;
                        showColorPicker(customBgColor);
                    }
                }
                return false;
            }
        });

        this.textColorL = (LinearLayout) findViewById(R.id.textColorL);

        // Checked shows the ten Basic shapes through populateShapeIcons; unchecked shows the
        // twenty Pro category icons through populateCategoryIcons. setChecked(true) runs before
        // the listener is attached, so it does not trigger a rebuild.
        this.iconSwitch = (SwitchCompat) findViewById(R.id.switchIcons);

        this.iconSwitch.setChecked(true);

        this.iconSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TextView textView = switchTv;
                if (isChecked) {
                    textView.setText("Basic");
                    populateShapeIcons();
                } else {
                    textView.setText("Pro");
                    populateCategoryIcons();
                }
            }
        });
        switchTv = (TextView) findViewById(R.id.switchTv);
        switchTv.setText("Basic");
        this.basicL = (LinearLayout) findViewById(R.id.basicL);
        this.basicL.setOnClickListener(this);
        this.basicLayout =(LinearLayout) findViewById(R.id.basicLayout);
        this.basicView = findViewById(R.id.basicView);
        this.advanceView = findViewById(R.id.advanceView);
        this.advanceL = (LinearLayout) findViewById(R.id.advanceL);
        this.advanceL.setOnClickListener(this);
        this.advanceLayout =(LinearLayout) findViewById(R.id.advanceLayout);
        // Must run before any shape popup opens, since selectIconSet hands out the lists built
        // here.
        this.buildIconLists();
        this.nameEdit = (EditText) findViewById(R.id.txtName);
        this.charEdit = (EditText) findViewById(R.id.txtChar);
        // Mirrors the typed character into the preview on each change.
        this.charEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                previewTv.setText(charEdit.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Shows the running length against 25. nameLengthTv is looked up a few lines later, which
        // works because the watcher only runs once the text changes.
        this.nameEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nameLengthTv.setText(nameEdit.getText().toString().length()+"/25");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.nameLengthTv = (TextView) findViewById(R.id.tvLength);
        this.commentLengthTv = (TextView) findViewById(R.id.tvCommentLength);
        this.commentEdit = (EditText) findViewById(R.id.txtComments);
        // Shows the running comment length against 1000, the same way as the name counter.
        this.commentEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                commentLengthTv.setText(commentEdit.getText().length()+"/1000");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Only clockMode 1 gives a 12-hour picker; every other value gives a 24-hour picker.
        if (clockMode == 1) {
            is24HourFormat = false;
        } else {
            is24HourFormat = true;
        }

        // default times: the current hour and one hour later
        Calendar currentCal = Calendar.getInstance();
        int currentHour;
        // In 24-hour mode the start is HOUR_OF_DAY (0–23); otherwise it is HOUR (0–11) with the
        // AM/PM flag set below. endHour is one more with the same AM/PM, so 23 in 24-hour mode
        // gives 24, which showEndTimePicker turns into 0 before the picker opens.
        if (clockMode == 2) {
            this.startHour12 = currentCal.get(Calendar.HOUR_OF_DAY);
            this.startMinute = 0;
            currentHour = currentCal.get(Calendar.HOUR_OF_DAY);
        } else {
            this.startHour12 = currentCal.get(Calendar.HOUR);
            this.startMinute = 0;
            currentHour = currentCal.get(Calendar.HOUR);
        }
        this.endHour = currentHour + 1;
        this.endMinute = 0;
        this.startAmPm = currentCal.get(Calendar.AM_PM);
        this.endAmPm = currentCal.get(Calendar.AM_PM);

        Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));

        // currentMonth and currentYear come from today, not from shiftDate. The duration code only
        // uses them as a month to place both times in.
        this.currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
        this.currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));

        EditText tradeName = (EditText) findViewById(R.id.txtTradeName);
        this.listTradeNameButton = (Button) findViewById(R.id.buttonListTradeName);
        this.listTradeNameButton.setVisibility(View.GONE);
        this.reminderCheck = (CheckBox) findViewById(R.id.alarmreminder);
        this.startTimeTv = (TextView) findViewById(R.id.txtStartTime);
        this.startTimeTv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showStartTimePicker();
            }
        });

        this.reminderCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    reminderFlag = 1;
                } else {
                    reminderFlag = 0;
                }
            }
        });
        this.endTimeTv = (TextView) findViewById(R.id.txtEndTime);
        this.endTimeTv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	AppUtils.logFirebaseEvent(OrganizationCreateEvent.this, "CreateEventendtime", "CreateEventendtime", "CreateEventendtime");
                OrganizationCreateEvent.this.showEndTimePicker();
            }
        });
        this.cancelButton = (Button) findViewById(R.id.buttonCancel);
        ViewUtils.setRipple(cancelButton, getResources().getColor(R.color.pref_sub_title_color));
        this.cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	AppUtils.logFirebaseEvent(OrganizationCreateEvent.this, "CreateEventCancel", "CreateEventCancel", "CreateEventCancel");
                OrganizationCreateEvent.this.finish();
            }
        });
        this.createButton = (Button) findViewById(R.id.buttonCreate);
        this.createButton.setText(getResources().getString(R.string.create));
        ViewUtils.setRipple(createButton, getResources().getColor(R.color.pref_sub_title_color));
        this.createButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - OrganizationCreateEvent.this.lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                saveNewEvent();
            }
        });

        this.gainButton = (Button) findViewById(R.id.buttonGain);
        this.gainButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showGainDialog();
            }
        });

        // Group id for redrawing the calendar after a save.
        this.patternId = OrganizationCalendar.selectedPatternId;
        this.allDayCheck = (CheckBox) findViewById(R.id.allday);
        // Checking all day greys out and disables both time fields, zeroes the times and
        // durationHours, and redraws the labels; with durationHours at 0, updateTimeLabels falls
        // through to setFullDayRange. Unchecking only re-enables the fields, and the zeroed times
        // stay until a picker changes them.
        this.allDayCheck.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (OrganizationCreateEvent.this.allDayCheck.isChecked()) {
                    OrganizationCreateEvent.this.startTimeTv.setTextColor(OrganizationCreateEvent.this.getResources().getColor(R.color.LightGrey));
                    OrganizationCreateEvent.this.startTimeTv.setEnabled(false);
                    OrganizationCreateEvent.this.endTimeTv.setTextColor(OrganizationCreateEvent.this.getResources().getColor(R.color.LightGrey));
                    OrganizationCreateEvent.this.endTimeTv.setEnabled(false);
                    OrganizationCreateEvent.this.startHour12 = 0;
                    OrganizationCreateEvent.this.startMinute = 0;
                    OrganizationCreateEvent.this.durationHours = 0;
                    OrganizationCreateEvent.this.endHour = 0;
                    OrganizationCreateEvent.this.endMinute = 0;
                    OrganizationCreateEvent.this.updateTimeLabels();
                } else {
                    OrganizationCreateEvent.this.startTimeTv.setTextColor(OrganizationCreateEvent.this.getResources().getColor(R.color.Black));
                    OrganizationCreateEvent.this.startTimeTv.setEnabled(true);
                    OrganizationCreateEvent.this.endTimeTv.setEnabled(true);
                    OrganizationCreateEvent.this.endTimeTv.setTextColor(OrganizationCreateEvent.this.getResources().getColor(R.color.Black));
                }
            }
        });
        // -1 is opaque white as an ARGB int. onCreate sets it again after this method returns.
        this.textColor = -1;
        // Draws the default labels and builds the first static range. durationHours is still 0
        // here, so that range is the full day.
        this.updateTimeLabels();
        LinearLayout tradeNameL = (LinearLayout) findViewById(R.id.lineTradeName);
        this.categorySpinner = (Spinner) findViewById(R.id.catSpinner);
        // The category spinner stays hidden. The click on categoryLayout set in onCreate still
        // forwards to it.
        this.categorySpinner.setVisibility(View.GONE);

        this.textColorL = (LinearLayout) findViewById(R.id.textColorL);
        this.iconL = (LinearLayout) findViewById(R.id.iconL);
        iconSwitch = (SwitchCompat) findViewById(R.id.switchIcons);

        iconSwitch.setChecked(true);
        iconSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TextView textView = switchTv;
                if (isChecked) {
                    textView.setText("Basic");
                    populateShapeIcons();
                } else {
                    textView.setText("Pro");
                    populateCategoryIcons();
                }
            }
        });

        TextView titleScreen = (TextView) findViewById(R.id.titleScreen);
        TextView lblChar = (TextView) findViewById(R.id.lblChar);
        TextView lblStartTime = (TextView) findViewById(R.id.lblStartTime);
        TextView lblEndTime = (TextView) findViewById(R.id.lblEndTime);
        TextView lblCategory = (TextView) findViewById(R.id.lblCategory);
        // Fixed text sizes: 18 for the title and 14 for labels and times. setWidth takes pixels.
        titleTextSize = 18;
        subTextSize = 14;
        lblChar.setWidth(140);
        lblStartTime.setWidth(180);
        lblEndTime.setWidth(180);
        startTimeTv.setWidth(140);
        endTimeTv.setWidth(140);

        titleScreen.setText(getResources().getString(R.string.add_an_event));
        titleScreen.setTextSize(titleTextSize);
        lblChar.setTextSize(subTextSize);
        lblStartTime.setTextSize(subTextSize);
        lblEndTime.setTextSize(subTextSize);
        startTimeTv.setTextSize(subTextSize);
        endTimeTv.setTextSize(subTextSize);
        lblCategory.setTextSize(subTextSize);
        // Opens the text-color picker at the current textColor.
        selectTextColorBtn = (ImageView) findViewById(R.id.selectTextColor);
        selectTextColorBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                int color = textColor;
                showTextColorPicker(color);
            }
        });
    }

    /**
     * Prepares the form for editing. It repeats create mode's settings and date setup, then copies
     * the stored event's text, colors, icon, background and times into the form and parses the
     * stored times back into hour, minute and AM/PM fields. The button here calls updateEvent
     * instead of saveNewEvent.
     */
    private void initEditMode() {
        progressDialog = new ProgressDialog(this);
        settingsDao = new SettingsDao(context);

        getContentResolver();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        settingsDao.openDatabase();
        Settings2 settings = settingsDao.getSettings(1);
        settingsDao.close();
        if (settings == null) {
            calendarType = 1;
            clockMode = 1;
        } else {
            calendarType = settings.getDateFormat();
            clockMode = settings.getTimeFormat();
        }
        // calendarType also sets dayFirst here, which updateDateLabel uses for the picked-date
        // text. initCreateMode does not set it, so there it keeps its default of false.
        if (calendarType == 1) {
            dayFirst = false;
        } else {
            dayFirst = true;
        }

        if (shiftDate.equals("")) {
            shiftDate = (Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis()))) + "-")
                    + (Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis()))) + "-")
                    + Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
        }
        String[] dateParts = AppUtils.splitString(shiftDate, "-");
        dayStartCal = Calendar.getInstance();
        dayStartCal.set(5, Integer.parseInt(dateParts[2]));// date
        dayStartCal.set(2, Integer.parseInt(dateParts[1]) - 1);// month, counted from 0
        dayStartCal.set(1, Integer.parseInt(dateParts[0]));// year
        dayStartCal.set(11, 12);
        dayStartCal.set(12, 0);
        dayStartCal.set(13, 0);
        dayStartCal.set(14, 0);
        dayEndCal = Calendar.getInstance();
        dayEndCal.set(5, Integer.parseInt(dateParts[2]));// date
        dayEndCal.set(2, Integer.parseInt(dateParts[1]) - 1);// month, counted from 0
        dayEndCal.set(1, Integer.parseInt(dateParts[0]));// year
        dayEndCal.set(11, 12);
        dayEndCal.set(12, 0);
        dayEndCal.set(13, 0);
        dayEndCal.set(14, 0);

        dayOfMonth = Integer.parseInt(dateParts[2]);
        currentYearValue = Integer.parseInt(dateParts[0]);
        monthIndex = Integer.parseInt(dateParts[1]) - 1;
        prefs = context.getSharedPreferences("MyPrefs", 0);
        calendarIds = prefs.getString("CalendarIds", "");
        AppUtils.splitString(calendarIds, ",");

        this.bgResId = R.drawable.square_empty;
        this.bgName = "square_empty";

        this.previewIcon = (ImageView) findViewById(R.id.prevImv);
        this.previewTv = (TextView) findViewById(R.id.prevTextvw);
        this.previewBg = (FrameLayout) findViewById(R.id.prevBackgroundClr);
        selectBgColorImv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!OrganizationCreateEvent.this.colorPickerOpen) {
                        OrganizationCreateEvent.this.colorPickerOpen = true;
                        showColorPicker(customBgColor);
                    }
                }
                return false;
            }
        });
        switchTv = (TextView) findViewById(R.id.switchTv);
        switchTv.setText("Basic");
        this.basicL = (LinearLayout) findViewById(R.id.basicL);
        this.basicL.setOnClickListener(this);
        this.basicLayout =(LinearLayout) findViewById(R.id.basicLayout);
        this.basicView = findViewById(R.id.basicView);
        this.advanceView = findViewById(R.id.advanceView);
        this.advanceL = (LinearLayout) findViewById(R.id.advanceL);
        this.advanceL.setOnClickListener(this);
        this.advanceLayout =(LinearLayout) findViewById(R.id.advanceLayout);
        this.buildIconLists();
        this.startTimeTv = (TextView) findViewById(R.id.txtStartTime);
        this.startTimeTv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	AppUtils.logFirebaseEvent(OrganizationCreateEvent.this, "CreateEventstarttime", "CreateEventstarttime", "CreateEventstarttime");
                OrganizationCreateEvent.this.showStartTimePicker();
            }
        });
        this.endTimeTv = (TextView) findViewById(R.id.txtEndTime);
        this.endTimeTv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                OrganizationCreateEvent.this.showEndTimePicker();
            }
        });
        this.cancelButton = (Button) findViewById(R.id.buttonCancel);
        ViewUtils.setRipple(cancelButton, getResources().getColor(R.color.pref_sub_title_color));
        this.cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                OrganizationCreateEvent.this.finish();
            }
        });
        // Same one-second tap guard as create mode, but the button is labelled update and calls
        // updateEvent.
        this.createButton = (Button) findViewById(R.id.buttonCreate);
        createButton.setText(getResources().getString(R.string.update));
        ViewUtils.setRipple(createButton, getResources().getColor(R.color.pref_sub_title_color));
        this.createButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - OrganizationCreateEvent.this.lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                OrganizationCreateEvent.this.updateEvent();
            }
        });

        this.textColorL = (LinearLayout) findViewById(R.id.textColorL);
        this.iconL = (LinearLayout) findViewById(R.id.iconL);

        iconSwitch = (SwitchCompat) findViewById(R.id.switchIcons);

        iconSwitch.setChecked(true);
        iconSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TextView textView = switchTv;
                if (isChecked) {
                    textView.setText("Basic");
                    populateShapeIcons();
                } else {
                    textView.setText("Pro");
                    populateCategoryIcons();
                }
            }
        });
        switchTv = (TextView) findViewById(R.id.switchTv);
        switchTv.setText("Basic");
        this.basicL = (LinearLayout) findViewById(R.id.basicL);
        this.basicL.setOnClickListener(this);
        this.advanceLayout = (LinearLayout) findViewById(R.id.advanceLayout);
        this.gainButton = (Button) findViewById(R.id.buttonGain);
        this.gainButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showGainDialog();
            }
        });
        Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
        this.currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
        this.currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));

        EditText tradeName = (EditText) findViewById(R.id.txtTradeName);
        this.listTradeNameButton = (Button) findViewById(R.id.buttonListTradeName);
        this.listTradeNameButton.setVisibility(View.GONE);
        this.reminderCheck = (CheckBox) findViewById(R.id.alarmreminder);
        this.allDayCheck = (CheckBox) findViewById(R.id.allday);
        this.nameEdit = (EditText) findViewById(R.id.txtName);
        this.charEdit = (EditText) findViewById(R.id.txtChar);
        this.charEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                previewTv.setText(charEdit.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        if (clockMode == 1) {
            is24HourFormat = false;
        } else {
            is24HourFormat = true;
        }
        this.commentEdit = (EditText) findViewById(R.id.txtComments);
        this.nameEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nameLengthTv.setText(nameEdit.getText().toString().length()+"/25");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        this.nameLengthTv = (TextView) findViewById(R.id.tvLength);
        this.commentLengthTv = (TextView) findViewById(R.id.tvCommentLength);

        this.commentEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                commentLengthTv.setText(commentEdit.getText().length()+"/1000");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // updateTimeLabels runs here, before the stored times are parsed, to build the static
        // range. durationHours is still 0, so setFullDayRange places startCalendar on shiftDate,
        // and the title date below reads it. The stored time text then replaces the labels this
        // call writes.
        this.existingEvent = findEventById(this.shiftId);
        this.updateTimeLabels();
        if (this.existingEvent != null) {
            // Semicolons are stored as "~semicolon~"; they are turned back into ";" for display,
            // the reverse of what the save methods do.
            if (this.existingEvent.getTitle().contains("~semicolon~")) {
                this.eventTitle = this.existingEvent.getTitle().replace("~semicolon~", ";");

            } else {
                this.eventTitle = this.existingEvent.getTitle();
            }
            this.nameEdit.setText(this.eventTitle);
            if (this.existingEvent.getCharacter().contains("~semicolon~")) {
                String charValue = this.existingEvent.getCharacter().replace("~semicolon~", ";");
                this.charEdit.setText(charValue);
                this.previewTv.setText(charValue);
            } else {
                this.charEdit.setText(this.existingEvent.getCharacter());
                this.previewTv.setText(this.existingEvent.getCharacter());
            }

            // The stored character color is used as an ARGB int for the preview and for textColor.
            this.previewTv.setTextColor((int) this.existingEvent.getCharColor());
            // getIdentifier looks the stored icon name up among the app's own drawables and
            // returns 0 when none has that name.
            this.iconResId = context.getResources().getIdentifier(this.existingEvent.getIconName(), "drawable", "com.pack.myshiftwork");
            this.previewIcon.setImageResource(this.iconResId);
            this.iconName = this.existingEvent.getIconName();
            try {
                // A stored bgName that AppUtils.isSnakeCaseName accepts is a drawable name. Any
                // other value goes to Color.parseColor as a color string such as "#3366cc". Any
                // exception leaves the square_empty defaults set above.
                if (AppUtils.isSnakeCaseName(this.existingEvent.getBgName())) {
                    int bgIdentifier = context.getResources().getIdentifier(this.existingEvent.getBgName(), "drawable", "com.pack.myshiftwork");
                    this.previewBg.setBackgroundResource(bgIdentifier);
                    this.bgType = 0;
                    this.bgName = this.existingEvent.getBgName();
                    this.bgResId = bgIdentifier;
                } else {
                    this.previewBg.setBackgroundColor(Color.parseColor(this.existingEvent.getBgName()));
                    this.bgType = 1;
                    this.customBgHex = this.existingEvent.getBgName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The stored time text is shown as is, and durationHours takes the stored length. A
            // length of 0 marks an all-day event and disables the time fields.
            this.startTimeTv.setText(this.existingEvent.getStartingTime());
            this.endTimeTv.setText(this.existingEvent.getEndingTime());
            this.durationHours = this.existingEvent.getLength();
            if (this.existingEvent.getComments().contains("~semicolon~")) {
                this.commentEdit.setText(this.existingEvent.getComments().replace("~semicolon~", ";"));
            } else {
                this.commentEdit.setText(this.existingEvent.getComments());
            }
            this.textColor = (int) this.existingEvent.getCharColor();

            if (this.durationHours == 0) {
                this.allDayCheck.setChecked(true);
                this.startTimeTv.setTextColor(getResources().getColor(R.color.LightGrey));
                this.startTimeTv.setEnabled(false);
                this.endTimeTv.setTextColor(getResources().getColor(R.color.LightGrey));
                this.endTimeTv.setEnabled(false);
            }
            // Stored times look like "3:30 PM" in 12-hour mode or "15:30" in 24-hour mode. For
            // "3:30 PM" this gives startHour12 = 15, startMinute = 30 and startAmPm = 1. 12 PM
            // stays 12, so from here startHour12 holds a 0–23 value.
            String[] startTime = AppUtils.splitString(this.existingEvent.getStartingTime(), " ");
            String[] actualTime = AppUtils.splitString(startTime[0], ":");
            if (!actualTime[0].equals("")) {
                this.startHour12 = Integer.parseInt(actualTime[0]);
            } else {
                this.startHour12 = 0;
            }
            if (!actualTime[1].equals("")) {
                this.startMinute = Integer.parseInt(actualTime[1]);
            } else {
                this.startMinute = 0;
            }
            // Only 12-hour text has a second part. 24-hour text skips this block, so its hour is
            // already 0–23 and the AM/PM flags keep their defaults.
            if (startTime.length > 1) {
                if (startTime[1].equals("AM")) {
                    if (this.startHour12 == 12) {
                        this.startHour12 = 0;
                    }
                    this.startAmPm = 0;
                } else {
                    if (this.startHour12 != 12) {
                        this.startHour12 += 12;
                    }
                    this.startAmPm = 1;
                }
            }
            // The end is parsed the same way, so "12:15 AM" gives endHour 0 and "12:15 PM" gives
            // 12.
            String[] endTime = AppUtils.splitString(this.existingEvent.getEndingTime(), " ");
            actualTime = AppUtils.splitString(endTime[0], ":");
            if (!actualTime[0].equals("")) {
                this.endHour = Integer.parseInt(actualTime[0]);
            } else {
                this.endHour = 0;
            }
            if (!actualTime[1].equals("")) {
                this.endMinute = Integer.parseInt(actualTime[1]);
            } else {
                this.endMinute = 0;
            }
            if (endTime.length > 1) {
                if (endTime[1].equals("AM")) {
                    if (this.endHour == 12) {
                        this.endHour = 0;
                    }
                    this.endAmPm = 0;
                } else {
                    if (this.endHour != 12) {
                        this.endHour += 12;
                    }
                    this.endAmPm = 1;
                }
            }
        }
        // Seeds the 0–23 copies from the parsed values, so saving without touching a picker keeps
        // the stored times.
        this.startHour24 = this.startHour12;
        this.endHour24 = this.endHour;
        this.startMinute24 = this.startMinute;
        this.endMinute24 = this.endMinute;

        SimpleDateFormat sdf = this.calendarType == 1 ? this.shortDateFormat : this.longDateFormat;
        // startCalendar was placed on shiftDate by the updateTimeLabels call above, so the title
        // shows the event's day.
        this.dateText = sdf.format(Long.valueOf(startCalendar.getTime().getTime()));

        this.titleDateTv.setText(this.dateText);
        this.patternId = OrganizationCalendar.selectedPatternId;
        this.allDayCheck = (CheckBox) findViewById(R.id.allday);
        // Same all-day handling as create mode, attached to the freshly looked-up check box.
        this.allDayCheck.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (OrganizationCreateEvent.this.allDayCheck.isChecked()) {
                    OrganizationCreateEvent.this.startTimeTv.setTextColor(OrganizationCreateEvent.this.getResources().getColor(R.color.LightGrey));
                    OrganizationCreateEvent.this.startTimeTv.setEnabled(false);
                    OrganizationCreateEvent.this.endTimeTv.setTextColor(OrganizationCreateEvent.this.getResources().getColor(R.color.LightGrey));
                    OrganizationCreateEvent.this.endTimeTv.setEnabled(false);
                    OrganizationCreateEvent.this.startHour12 = 0;
                    OrganizationCreateEvent.this.startMinute = 0;
                    OrganizationCreateEvent.this.durationHours = 0;
                    OrganizationCreateEvent.this.endHour = 0;
                    OrganizationCreateEvent.this.endMinute = 0;
                    OrganizationCreateEvent.this.updateTimeLabels();
                } else {
                    OrganizationCreateEvent.this.startTimeTv.setTextColor(OrganizationCreateEvent.this.getResources().getColor(R.color.Black));
                    OrganizationCreateEvent.this.startTimeTv.setEnabled(true);
                    OrganizationCreateEvent.this.endTimeTv.setEnabled(true);
                    OrganizationCreateEvent.this.endTimeTv.setTextColor(OrganizationCreateEvent.this.getResources().getColor(R.color.Black));
                }
            }
        });

        LinearLayout tradeNameL = (LinearLayout) findViewById(R.id.lineTradeName);
        this.categorySpinner =(Spinner) findViewById(R.id.catSpinner);
        this.categorySpinner.setVisibility(View.GONE);
        TextView titleScreen = (TextView) findViewById(R.id.titleScreen);
        TextView lblChar = (TextView) findViewById(R.id.lblChar);
        TextView lblStartTime = (TextView) findViewById(R.id.lblStartTime);
        TextView lblEndTime = (TextView) findViewById(R.id.lblEndTime);
        TextView lblCategory = (TextView) findViewById(R.id.lblCategory);
        titleTextSize = 18;
        subTextSize = 14;
        lblChar.setWidth(140);
        lblStartTime.setWidth(180);
        lblEndTime.setWidth(180);
        startTimeTv.setWidth(140);
        endTimeTv.setWidth(140);

        // Edit mode shows the edit title; everything else in this block matches create mode.
        titleScreen.setText(getResources().getString(R.string.edit_an_event));
        titleScreen.setTextSize(titleTextSize);
        lblChar.setTextSize(subTextSize);
        lblStartTime.setTextSize(subTextSize);
        lblEndTime.setTextSize(subTextSize);
        startTimeTv.setTextSize(subTextSize);
        endTimeTv.setTextSize(subTextSize);
        lblCategory.setTextSize(subTextSize);
        selectTextColorBtn = (ImageView) findViewById(R.id.selectTextColor);
        selectTextColorBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showTextColorPicker(textColor);
            }
        });
    }

    /**
     * Counts records from the latest listener snapshot whose "date" equals shiftDate. The slot
     * shows unavailable only when the count is exactly four. Every other count, including zero
     * when no snapshot has arrived and eventsList is still null, shows available.
     */
    private void updateSlotStatus(String shiftDate) {
        checkSlotTv.setText("Checking shift slot");
        checkSlotTv.setBackgroundColor(getResources().getColor(R.color.LightGray));
        int counter = 0;
        if (eventsList != null) {
            for (int i = 0; i < eventsList.size(); i++) {
                if (((HashMap) eventsList.get(i)).get("date").equals(shiftDate)) {
                    counter++;
                }
            }
        }
        if (counter == 4) {
            checkSlotTv.setText(slotUnavailableMsg);
            checkSlotTv.setBackgroundColor(getResources().getColor(R.color.Red_light));
        } else {
            checkSlotTv.setText(slotAvailableMsg);
            checkSlotTv.setBackgroundColor(getResources().getColor(R.color.Green));
        }
    }

    /**
     * Zero-pads values below ten: 5 gives "05", 12 gives "12".
     */
    private String padTwoDigits(int aValue) {
        if (aValue >= 10) {
            return String.valueOf(aValue);
        }
        return "0" + String.valueOf(aValue);
    }

    /**
     * Adds 12 only for PM hours 1–11, so 3 PM gives 15. Hour 12, hour 0 and values of 13 or more
     * come back unchanged, so an hour already parsed to 0–23 passes straight through.
     */
    private int to24Hour(int hour, int amPm) {
        if (amPm == 1 && hour > 0 && hour < 12) {
            return hour + 12;
        }
        return hour;
    }

    /**
     * Returns 0 for text Double.parseDouble rejects, so the gain dialog treats "abc" like an empty
     * entry.
     */
    private double parseHours(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Pulls hours outside 0–23 and minutes outside 0–59 back to 0, then opens dialog 1, the
     * end-time picker. An end hour of 24 from the create-mode default becomes 0 here.
     */
    private void showEndTimePicker() {
        if ((this.startHour12 > 23) || (this.startHour12 < 0)) {
            this.startHour12 = 0;
        }
        if ((this.startMinute > 59) || (this.startMinute < 0)) {
            this.startMinute = 0;
        }
        if ((this.endHour > 23) || (this.endHour < 0)) {
            this.endHour = 0;
        }
        if ((this.endMinute > 59) || (this.endMinute < 0)) {
            this.endMinute = 0;
        }
        showDialog(1);
    }

    /**
     * Same clamping as the end picker, then opens dialog 0 for the start time.
     */
    private void showStartTimePicker() {
        if ((this.startHour12 > 23) || (this.startHour12 < 0)) {
            this.startHour12 = 0;
        }
        if ((this.startMinute > 59) || (this.startMinute < 0)) {
            this.startMinute = 0;
        }
        if ((this.endHour > 23) || (this.endHour < 0)) {
            this.endHour = 0;
        }
        if ((this.endMinute > 59) || (this.endMinute < 0)) {
            this.endMinute = 0;
        }
        showDialog(0);
    }

    /**
     * Replaces the icon row with the twenty category icons from buildCategoryList. A tap passes
     * the item's drawable name to setIconDrawable, setting the icon directly with no color popup.
     */
    private void populateCategoryIcons() {
        final List<ListItem> iconItems = new ArrayList<>();
        buildCategoryList(iconItems);
        this.iconL.removeAllViews();
        for (int i = 0; i < iconItems.size(); i++) {
            final CardView clrSwatch = new CardView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
            params.gravity = Gravity.CENTER;
            params.setMargins(5, 5, 5, 5);
            clrSwatch.setLayoutParams(params);
            clrSwatch.setCardElevation(getResources().getDimension(R.dimen.dp6));
            clrSwatch.setRadius(getResources().getDimension(R.dimen.dp3));
            ImageView clrImageView = new ImageView(this);
            clrImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            clrImageView.setBackgroundResource(iconItems.get(i).getPosition());
            clrSwatch.addView(clrImageView);
            final int index = i;
            clrImageView.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    AppUtils.logFirebaseEvent(OrganizationCreateEvent.this, "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
                    setIconDrawable(iconItems.get(index).getValue());
                }
            });
            iconL.addView(clrSwatch);
        }
    }

    /**
     * Opens the AmbilWarna picker at the current custom color, which is 0 until one has been
     * chosen. onOk and onCancel both clear colorPickerOpen so the next touch can open a picker.
     */
    private void showColorPicker(final int color) {
        new AmbilWarnaDialog(this, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            public void onOk(AmbilWarnaDialog dialog, int color) {
            	AppUtils.logFirebaseEvent(OrganizationCreateEvent.this, "CreateEventcustombackground", "CreateEventcustombackground", "CreateEventcustombackground");
                OrganizationCreateEvent.this.colorPickerOpen = false;
                // drop the alpha byte of the ARGB hex string
                String hex = Integer.toHexString(color);
                // toHexString of an opaque color gives eight digits, so dropping the first two
                // keeps RRGGBB: 0xFF3366CC gives "ff3366cc", then "3366cc". The save methods add
                // the "#".
                customBgHex = hex.substring(2, hex.length());
                customBgColor = color;
                // bgResId and bgName stay as they were; bgType 1 tells the save methods to use
                // customBgHex instead.
                bgType = 1;
                previewBg.setBackgroundColor(color);
            }

            public void onCancel(AmbilWarnaDialog dialog) {
                OrganizationCreateEvent.this.colorPickerOpen = false;
            }
        }).show();
    }

    /**
     * Spans the chosen day from hour 0 to 23:59. The start minute comes from startMinute24, which
     * is 0 after the all-day box or before any time is picked.
     */
    private void setFullDayRange() {
        String[] dateParts = AppUtils.splitString(this.shiftDate , "-");
        startCalendar = Calendar.getInstance();
        startCalendar.set(5, Integer.parseInt(dateParts[2]));//date
        startCalendar.set(2, Integer.parseInt(dateParts[1]) - 1);//month, counted from 0
        startCalendar.set(1, Integer.parseInt(dateParts[0]));//year
        startCalendar.set(11, 0);
        startCalendar.set(12, startMinute24);
        startCalendar.set(13, 0);
        startCalendar.set(14, 0);

        // getTimeInMillis makes the calendar resolve the fields set above into a time.
        startCalendar.getTimeInMillis();
        endCalendar = Calendar.getInstance();
        endCalendar.set(5, Integer.parseInt(dateParts[2]));//date
        endCalendar.set(2, Integer.parseInt(dateParts[1]) - 1);//month, counted from 0
        endCalendar.set(1, Integer.parseInt(dateParts[0]));//year
        endCalendar.set(11, 23);
        endCalendar.set(12, 59);
        endCalendar.set(13, 0);
        endCalendar.set(14, 0);

        endCalendar.getTimeInMillis();
    }

    /**
     * Places start and end on shiftDate using the 0–23 copies. Both stay on the same day, so an
     * overnight end falls before the start in these calendars; only the save methods move
     * dayEndCal forward a day.
     */
    private void setTimeRange() {
        String[] dateParts = AppUtils.splitString(this.shiftDate, "-");
        startCalendar = Calendar.getInstance();
        startCalendar.set(5, Integer.parseInt(dateParts[2]));//date
        startCalendar.set(2, Integer.parseInt(dateParts[1]) - 1);//month, counted from 0
        startCalendar.set(1, Integer.parseInt(dateParts[0]));//year
        startCalendar.set(11, startHour24);
        startCalendar.set(12, startMinute24);
        startCalendar.set(13, 0);

        startCalendar.getTimeInMillis();
        endCalendar = Calendar.getInstance();
        endCalendar.set(5, Integer.parseInt(dateParts[2]));//date
        endCalendar.set(2, Integer.parseInt(dateParts[1]) - 1);//month, counted from 0

        endCalendar.set(1, Integer.parseInt(dateParts[0]));//year
        endCalendar.set(11, endHour24);

        endCalendar.set(12, endMinute24);
        endCalendar.set(13, 0);
        endCalendar.set(14, 0);

        endCalendar.getTimeInMillis();

    }

    /**
     * Inflates the color-variant row and shows it as a focusable PopupWindow, centered and then
     * offset by the card's position within its parent, and fills it for the given shape. The two
     * Log lines print that position.
     */
    private void showIconPopup(CardView card, int id) {
        Log.d("xx", "xx: "+card.getX());
        Log.d("xx", "yy: "+card.getY());
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.row_custom_background_list, null);
        final LinearLayout iconLL = (LinearLayout) popupView.findViewById(R.id.iconL);
        final PopupWindow popupWindow = new PopupWindow(
                popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(card, Gravity.CENTER, (int)card.getX(), (int)card.getY());
        populateIconPopup(iconLL, id, popupWindow);
    }

    /**
     * Adds twenty-four fixed text-color swatches to textColorL. It appends without clearing, so it
     * runs once, from onCreate. A tap converts the swatch's hex with parseHexInt into textColor
     * and recolors the preview text.
     */
    private void populateColorSwatches() {
        this.colorHexList = new ArrayList<>();
        colorHexList.add("#FE2712");
        colorHexList.add("#fd440e");
        colorHexList.add("#FC600A");
        colorHexList.add("#fc7c06");
        colorHexList.add("#FB9902");
        colorHexList.add("#fcb20e");
        colorHexList.add("#FCCC1A");
        colorHexList.add("#fde225");
        colorHexList.add("#FEFE33");
        colorHexList.add("#dcec33");
        colorHexList.add("#B2D732");
        colorHexList.add("#90c532");
        colorHexList.add("#66B032");
        colorHexList.add("#4d9665");
        colorHexList.add("#347C98");
        colorHexList.add("#1b62cb");
        colorHexList.add("#0247FE");
        colorHexList.add("#2336ea");
        colorHexList.add("#4424D6");
        colorHexList.add("#6512c2");
        colorHexList.add("#8601AF");
        colorHexList.add("#a40a88");
        colorHexList.add("#C21460");
        colorHexList.add("#cc0000");
        for (int i = 0; i < colorHexList.size(); i++) {
            final CardView clrSwatch = new CardView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
            params.gravity = Gravity.CENTER;
            params.setMargins(5, 5, 5, 5);
            clrSwatch.setLayoutParams(params);
            clrSwatch.setCardElevation(getResources().getDimension(R.dimen.dp6));
            clrSwatch.setRadius(getResources().getDimension(R.dimen.dp3));
            ImageView clrImageView = new ImageView(this);
            clrImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            clrImageView.setBackgroundColor(Color.parseColor(colorHexList.get(i)));
            clrSwatch.addView(clrImageView);
            final int index = i;
            clrImageView.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                	AppUtils.logFirebaseEvent(OrganizationCreateEvent.this, "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
                    int color = parseHexInt(colorHexList.get(index));
                    textColor = color;
                    previewTv.setTextColor(textColor);
                }
            });
            textColorL.addView(clrSwatch);
        }
    }

    /**
     * Called after the date picker. It rebuilds selectedDateCal at noon, shows the date day-first
     * or month-first per dayFirst, rewrites shiftDate in the unpadded form and rechecks the slot.
     * With day 5 and month index 2 in day-first mode, the text is "5 " plus the month name, a
     * comma and the year.
     */
    private void updateDateLabel() {
        this.selectedDateCal = Calendar.getInstance();
        this.selectedDateCal.set(Calendar.DATE, dayOfMonth);
        this.selectedDateCal.set(Calendar.MONTH, monthIndex);
        this.selectedDateCal.set(Calendar.YEAR, currentYearValue);
        this.selectedDateCal.set(Calendar.HOUR_OF_DAY, 12);
        this.selectedDateCal.set(Calendar.MINUTE, 0);
        this.selectedDateCal.set(Calendar.SECOND, 0);
        this.selectedDateCal.set(Calendar.MILLISECOND, 1);
        if (dayFirst) {
            this.selectedDateTv.setText((dayOfMonth + " ") + monthFormat.format(this.selectedDateCal.getTime()) + ", " + currentYearValue);
        } else {
            this.selectedDateTv.setText((monthFormat.format(this.selectedDateCal.getTime()) + " ") + dayOfMonth + ", " + currentYearValue);
        }
        // check the slot for the selected date
        this.shiftDate = currentYearValue + "-" + (monthIndex + 1) + "-" + dayOfMonth;
        updateSlotStatus(this.shiftDate);
    }

    // show time label according to clock mode & update details
    private void updateTimeLabels() {
        if (clockMode == 2) {
            // clockMode 2 shows 24-hour text such as "15:05". Every other mode shows 12-hour text
            // with AM or PM from startAmPm and endAmPm.
            startTimeTv.setText(startHour12 + ":" + padTwoDigits(startMinute));
            endTimeTv.setText(endHour + ":" + padTwoDigits(endMinute));
            startHour24 = startHour12;
            startMinute24 = startMinute;
            endHour24 = endHour;
            endMinute24 = endMinute;
        } else {
            String startAmPmString;
            String endAmPmString;

            if (startAmPm == 0) {
                startAmPmString = "AM";
            } else {
                startAmPmString = "PM";
            }
            if (endAmPm == 0) {
                endAmPmString = "AM";
            } else {
                endAmPmString = "PM";
            }
            // Hours above 12 lose 12 only for display: startHour12 15 with startAmPm 1 shows "3:05
            // PM", and to24Hour below gives startHour24 15. An hour of 0 with AM shows as "0:05
            // AM".
            int shownStartHour = startHour12;
            if (shownStartHour > 12) {
                shownStartHour -= 12;
            }
            int shownEndHour = endHour;
            if (shownEndHour > 12) {
                shownEndHour -= 12;
            }
            startTimeTv.setText(shownStartHour + ":" + padTwoDigits(startMinute) + " "
                    + startAmPmString);
            endTimeTv.setText(shownEndHour + ":" + padTwoDigits(endMinute) + " "
                    + endAmPmString);
            // These copies feed setTimeRange and the save methods. The hours are turned back into
            // 0-23 with the AM/PM flags.
            startMinute24 = startMinute;
            endMinute24 = endMinute;
            startHour24 = to24Hour(startHour12, startAmPm);
            endHour24 = to24Hour(endHour, endAmPm);
        }
        // The static calendars are rebuilt last from the new copies, so any time change also moves
        // startCalendar and endCalendar.
        updateTimeRange();
    }

    /**
     * Fills the popup with the eleven color variants of the given shape. selectIconSet runs first,
     * and an id outside 0–9 leaves the previous set in place. A tap sets the icon from the name at
     * the same index and closes the popup.
     */
    private void populateIconPopup(final LinearLayout layout, int id, final PopupWindow popup) {
        selectIconSet(id);
        layout.removeAllViews();
        for (int i = 0; i < this.currentIconList.size(); i++) {
            final CardView clrSwatch = new CardView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
            params.gravity = Gravity.CENTER;
            params.setMargins(5, 5, 5, 5);
            clrSwatch.setLayoutParams(params);
            clrSwatch.setCardElevation(getResources().getDimension(R.dimen.dp6));
            clrSwatch.setRadius(getResources().getDimension(R.dimen.dp3));
            ImageView clrImageView = new ImageView(this);
            clrImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The id was stored in the map as text and is parsed back to an int here.
            clrImageView.setBackgroundResource(Integer.parseInt(currentIconList.get(i).get("img")));
            clrSwatch.addView(clrImageView);
            final int index = i;
            clrImageView.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    AppUtils.logFirebaseEvent(OrganizationCreateEvent.this, "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
                    setIconDrawable(currentIconNames[index]);
                    popup.dismiss();
                }
            });
            layout.addView(clrSwatch);
        }
    }

    /**
     * Wraps each shape's drawable ids, and the background ids, as maps holding the id as text
     * under "img". currentIconList starts as its own star list until selectIconSet points it at a
     * per-shape list. Calling this again replaces every list.
     */
    private void buildIconLists() {
        this.currentIconList = new ArrayList<>();
        for (int resId : this.starIconIds) {
            HashMap<String, String> star = new HashMap<>();

            star.put("img", String.valueOf(resId));
            this.currentIconList.add(star);
        }
        this.starIconList = new ArrayList<>();
        for (int resId : this.starIconIds) {
            HashMap<String, String> starIcon = new HashMap<>();

            starIcon.put("img", String.valueOf(resId));
            this.starIconList.add(starIcon);
        }
        this.diamondIconList = new ArrayList<>();
        for (int resId : diamondIconIds) {
            HashMap<String, String> diamondIcon = new HashMap<>();

            diamondIcon.put("img", String.valueOf(resId));
            this.diamondIconList.add(diamondIcon);
        }
        this.circleIconList = new ArrayList<>();
        for (int resId : circleIconIds) {
            HashMap<String, String> circleIcon = new HashMap<>();

            circleIcon.put("img", String.valueOf(resId));
            this.circleIconList.add(circleIcon);
        }
        this.moonIconList = new ArrayList<>();
        for (int resId : moonIconIds) {
            HashMap<String, String> moonIcon = new HashMap<>();

            moonIcon.put("img", String.valueOf(resId));
            this.moonIconList.add(moonIcon);
        }
        this.sunIconList = new ArrayList<>();
        for (int resId : sunIconIds) {
            HashMap<String, String> sunIcon = new HashMap<>();

            sunIcon.put("img", String.valueOf(resId));
            this.sunIconList.add(sunIcon);
        }
        this.spadeIconList = new ArrayList<>();
        for (int resId : spadeIconIds) {
            HashMap<String, String> spadeIcon = new HashMap<>();

            spadeIcon.put("img", String.valueOf(resId));
            this.spadeIconList.add(spadeIcon);
        }
        this.heartIconList = new ArrayList<>();
        for (int resId : heartIconIds) {
            HashMap<String, String> heartIcon = new HashMap<>();

            heartIcon.put("img", String.valueOf(resId));
            this.heartIconList.add(heartIcon);
        }
        this.exIconList = new ArrayList<>();
        for (int resId : exIconIds) {
            HashMap<String, String> exIcon = new HashMap<>();

            exIcon.put("img", String.valueOf(resId));
            this.exIconList.add(exIcon);
        }
        this.triangleIconList = new ArrayList<>();
        for (int resId : triangleIconIds) {
            HashMap<String, String> triangleIcon = new HashMap<>();

            triangleIcon.put("img", String.valueOf(resId));
            this.triangleIconList.add(triangleIcon);
        }
        this.crownIconList = new ArrayList<>();
        for (int resId : crownIconIds) {
            HashMap<String, String> crownIcon = new HashMap<>();

            crownIcon.put("img", String.valueOf(resId));
            this.crownIconList.add(crownIcon);
        }

        this.bgIconList = new ArrayList<>();
        for (int resId : bgIconIds) {
            HashMap<String, String> bgIcon = new HashMap<>();

            bgIcon.put("img", String.valueOf(resId));
            this.bgIconList.add(bgIcon);
        }
    }

    /**
     * Appends twenty category icons. position holds the drawable id and value the drawable name.
     * The two must name the same drawable, since the card shows position and a tap stores value.
     */
    private void buildCategoryList(List<ListItem> list){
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
     * Shows a full-screen ad on entry, except for subscribers and when no network is available.
     * The AppPreferences counter rises by one on each call that passes those checks and is not
     * reset here. The first three such entries show nothing, and every later one loads an ad, for
     * example count 3 becomes 4 and loads.
     */
    private void maybeShowInterstitial() {
        AppPreferences prefs = AppPreferences.getInstance(this);

        if (prefs.isSubscribed()) {
            return;
        }

        if (!AppUtils.isNetworkAvailable(this)) {
            return;
        }

        // an interstitial is loaded from the fourth visit on
        int count = prefs.getCount() + 1;
        prefs.setCount(count);
        if (count >= 4) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            String adUnitId = "YOUR_AD_UNIT_ID";

            AdRequest adRequest = new AdRequest.Builder().build();
            // The ad is shown as soon as it loads. A failed load, a dismissal or a failure to show
            // clears interstitialAd.
            InterstitialAd.load(this, adUnitId, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd loadedAd) {
                            super.onAdLoaded(loadedAd);
                            interstitialAd = loadedAd;
                            if(interstitialAd != null){
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        // Called when a click is recorded for an ad.
                                        Log.d("AD", "Ad was clicked.");
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        Log.d("AD", "Ad dismissed fullscreen content.");
                                        interstitialAd = null;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.e("AD", "Ad failed to show fullscreen content.");
                                        interstitialAd = null;
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        // Called when an impression is recorded for an ad.
                                        Log.d("AD", "Ad recorded an impression.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d("AD", "Ad showed fullscreen content.");
                                    }
                                });
                                interstitialAd.show(OrganizationCreateEvent.this);
                            }else {
                                Log.d("AD", "not ready");
                            }
                        }
                    });
        }
    }

    /**
     * Maps a shape index from shapeIconIds to its id list and name array, always switching the two
     * together so populateIconPopup's index picks matching entries. Unknown ids reach the default
     * branch and change nothing.
     */
    private void selectIconSet(int i) {
        switch (i) {
            case 0:
                this.currentIconList = this.starIconList;
                this.currentIconNames = this.starIconNames;
                break;
            case 1:
                this.currentIconList = this.diamondIconList;
                this.currentIconNames = this.diamondIconNames;
                break;
            case 2:
                this.currentIconList = this.circleIconList;
                this.currentIconNames = this.circleIconNames;
                break;
            case 3:
                this.currentIconList = this.moonIconList;
                this.currentIconNames = this.moonIconNames;
                break;
            case 4:
                this.currentIconList = this.sunIconList;
                this.currentIconNames = this.sunIconNames;
                break;
            case 5:
                this.currentIconList = this.crownIconList;
                this.currentIconNames = this.crownIconNames;
                break;
            case 6:
                this.currentIconList = this.heartIconList;
                this.currentIconNames = this.heartIconNames;
                break;
            case 7:
                this.currentIconList = this.spadeIconList;
                this.currentIconNames = this.spadeIconNames;
                break;
            case 8:
                this.currentIconList = this.triangleIconList;
                this.currentIconNames = this.triangleIconNames;
                break;
            case 9:
                this.currentIconList = this.exIconList;
                this.currentIconNames = this.exIconNames;
                break;

            default:
                break;
        }
    }

    /**
     * Adds one swatch per background drawable to bgContainer, each tagged with its name. A tap
     * hands the tag to setBgDrawable. It appends without clearing and runs once from onCreate.
     */
    private void populateBgSwatches() {
        for (int i = 0; i < this.bgIconIds.length; i++) {
            final CardView clrSwatch = new CardView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
            params.gravity = Gravity.CENTER;
            params.setMargins(5, 5, 5, 5);
            clrSwatch.setLayoutParams(params);
            clrSwatch.setCardElevation(getResources().getDimension(R.dimen.dp6));
            clrSwatch.setRadius(getResources().getDimension(R.dimen.dp3));
            ImageView clrImageView = new ImageView(this);
            clrImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            clrImageView.setBackgroundResource(bgIconIds[i]);
            clrImageView.setTag(bgIconNames[i]);
            clrSwatch.addView(clrImageView);
            clrImageView.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                	AppUtils.logFirebaseEvent(OrganizationCreateEvent.this, "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
                    setBgDrawable(String.valueOf(view.getTag()));
                }
            });
            this.bgContainer.addView(clrSwatch);
        }
    }

    /**
     * Opens the AmbilWarna picker at the given color. OK stores the new ARGB int in textColor and
     * recolors the preview; cancel changes nothing.
     */
    public void showTextColorPicker(int color) {
        new AmbilWarnaDialog(this, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            public void onOk(AmbilWarnaDialog dialog, int color) {
                textColor = color;
                previewTv.setTextColor(textColor);
            }

            public void onCancel(AmbilWarnaDialog dialog) {
            }
        }).show();
    }

    /**
     * Validates the form and writes a new event. On success it builds an EventType with a fresh
     * type id and writes it under PatternEventType. Once that write succeeds it writes the
     * matching CalendarEvent with a fresh date id under PatternEventDate.
     */
    @TargetApi(8)
    public void saveNewEvent() {
    	AppUtils.logFirebaseEvent(OrganizationCreateEvent.this, "CreateEventCreated", "CreateEventCreated", "CreateEventCreated");
        String tradeName = this.nameEdit.getText().toString();
        // Semicolons in the name, character and comments become "~semicolon~" before saving;
        // initEditMode turns them back.
        if (tradeName.contains(";")) {
            tradeName = tradeName.replace(";", "~semicolon~");
        }
        String charValue1 = this.charEdit.getText().toString();
        if (charValue1.contains(";")) {
            charValue1 = charValue1.replace(";", "~semicolon~");
        }
        String startTimeString = this.startTimeTv.getText().toString();
        String endtimeString = this.endTimeTv.getText().toString();
        String commentValue = this.commentEdit.getText().toString();
        if (commentValue.contains(";")) {
            commentValue = commentValue.replace(";", "~semicolon~");
        }
        this.alertBuilder = new AlertDialog.Builder(this.context);
        this.alertBuilder.setTitle("Error").setCancelable(true).setPositiveButton("OK", null);
        if (tradeName.equals("")) {
            AppUtils.showToast(this.context.getResources().getString(R.string.event_name_cant_empty).toString(), this.context);
            return;
        } else if (this.iconResId == R.drawable.square_empty && this.bgResId == R.drawable.square_empty) {
            AppUtils.showToast(this.context.getResources().getString(R.string.choose_icon_background).toString(), this.context);
            return;
        } else {

            // Both calendars get the same month, year and 1 ms, so only the hours, minutes and the
            // day set below differ between them.
            Calendar calStart = Calendar.getInstance();
            Calendar calEnd = Calendar.getInstance();
            calStart.set(Calendar.MONTH, this.currentMonth - 1);
            calStart.set(Calendar.YEAR, this.currentYear);
            calStart.set(Calendar.HOUR_OF_DAY, this.startHour24);
            calStart.set(Calendar.MINUTE, this.startMinute24);
            calStart.set(Calendar.SECOND, 0);
            calStart.set(Calendar.MILLISECOND, 1);
            // dayStartCal and dayEndCal, still on the chosen day, take the chosen times here. The
            // overnight branch below moves dayEndCal one day forward.
            this.dayStartCal.set(Calendar.HOUR_OF_DAY, this.startHour24);
            this.dayStartCal.set(Calendar.MINUTE, this.startMinute24);
            this.dayStartCal.set(Calendar.SECOND, 0);
            this.dayStartCal.set(Calendar.MILLISECOND, 0);
            calEnd.set(Calendar.MONTH, this.currentMonth - 1);
            calEnd.set(Calendar.YEAR, this.currentYear);
            calEnd.set(Calendar.HOUR_OF_DAY, this.endHour24);
            calEnd.set(Calendar.MINUTE, this.endMinute24);
            calEnd.set(Calendar.SECOND, 0);
            calEnd.set(Calendar.MILLISECOND, 1);
            this.dayEndCal.set(Calendar.HOUR_OF_DAY, this.endHour24);
            this.dayEndCal.set(Calendar.MINUTE, this.endMinute24);
            this.dayEndCal.set(Calendar.SECOND, 0);
            this.dayEndCal.set(Calendar.MILLISECOND, 0);

            // an end before the start means the event runs into the next day
            calStart.set(Calendar.DAY_OF_MONTH, 1);
            // An end in the same hour but at earlier minutes also moves to day 2: 10:30 to 10:15
            // yields 23.75. Equal hours and minutes give 0.
            if (this.startHour24 > this.endHour24 || (this.startHour24 == this.endHour24 && this.startMinute24 > this.endMinute24)) {
                calEnd.set(Calendar.DAY_OF_MONTH, 2);
                this.dayEndCal.add(Calendar.DAY_OF_MONTH, 1);
            } else {
                calEnd.set(Calendar.DAY_OF_MONTH, 1);
            }

            // The difference splits into whole hours and a minute fraction. For 9:00 to 17:30: 510
            // minutes, diffHours 8, the remaining 30 × 0.01 = 0.3, and 0.3 / 0.6 = 0.5, giving
            // 8.5. For 22:00 to 6:00 the end is on day 2, giving 8.
            long diff = calEnd.getTimeInMillis() - calStart.getTimeInMillis();
            long diffHours = diff / 3600000L;
            double minuteFraction = ((double) (diff / 60000) - (((double) diffHours) * 60.0d)) * 0.01d;
            minuteFraction /= 0.6d;
            double actualHours = minuteFraction + ((double) diffHours);
            Log.d("length", "zffsas:" + minuteFraction);
            Log.d("length", "zffsas:" + diffHours);

            Log.d("length", "zffsas:" + actualHours);


            // The group comes from the pattern JSON in LoginPreferences. Its
            // patternCreatedByPerson, passed through AppUtils.encodeKey, plus "-" and patternID
            // form the node key under both roots.
            LoginPreferences loginPrefs = LoginPreferences.getInstance(context);
            Gson gson = new Gson();
            String patternJson = loginPrefs.getPatternModel();
            final GroupPattern currentPattern = gson.fromJson(patternJson, GroupPattern.class);

            EventType newType;

            // A drawable background stores bgResId and bgName. A custom color stores -1 as the
            // background id and the hex with "#" added when missing. The length is cast to long,
            // so 8.5 hours is stored as 8.
            if (this.bgType == 0) {
                // The type id is raised before use, so the new record takes the id one above the
                // highest the listener has seen.
                this.lastEventTypeId++;
                newType = new EventType(this.lastEventTypeId, shiftDate, null, currentPattern.patternID, iconResId, bgResId, tradeName, charValue1, iconName, bgName, textColor, startTimeString, endtimeString, (long) actualHours, commentValue, true);
            } else {
                if (this.customBgHex.contains("#")) {
                    this.lastEventTypeId++;
                    newType = new EventType(this.lastEventTypeId, shiftDate, null, currentPattern.patternID, iconResId, -1L, tradeName, charValue1, iconName, customBgHex, textColor, startTimeString, endtimeString, (long) actualHours, commentValue, true);
                } else {

                    this.lastEventTypeId++;
                    newType = new EventType(this.lastEventTypeId, shiftDate, null, currentPattern.patternID, iconResId, -1L, tradeName, charValue1, iconName, "#" + customBgHex, textColor, startTimeString, endtimeString, (long) actualHours, commentValue,true);
                }
            }
            // Final copies for the success callback, which runs after this method has returned.
            final long id = this.lastEventTypeId;
            final EventType savedType = newType;
            // once the event type is stored, store its dated occurrence
            this.databaseRef.child("PatternEventType").child(AppUtils.encodeKey(currentPattern.patternCreatedByPerson) + "-" + currentPattern.patternID).child(String.valueOf(id)).setValue(newType).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    // The date id is raised inside the callback. The date record copies every
                    // field of the saved type, with lastEventTypeId as read when the callback runs
                    // as its type id.
                    lastEventDateId++;
                    CalendarEvent eventNew = new CalendarEvent(lastEventDateId, lastEventTypeId, savedType.getDate(),savedType.getSyncFlag(),savedType.getPatternId(),savedType.getIconId(),savedType.getBgId(),savedType.title,savedType.getCharacter(),savedType.getIconName(),savedType.getBgName(),savedType.getCharColor(),
                            savedType.getStartingTime(),savedType.getEndingTime(),savedType.getLength(),savedType.getComments(), savedType.getStatus());
                    databaseRef.child("PatternEventDate").child(AppUtils.encodeKey(currentPattern.patternCreatedByPerson) + "-" + currentPattern.patternID).child(String.valueOf(eventNew.getEventDateId())).setValue(eventNew);
                }
            });

            // Hands the closing step to the UI thread without waiting for the writes above.
            // ShowMessageTask then redraws the calendar, shows the created message and closes the
            // screen.
            new Thread(new Runnable() {
                public void run() {
                    OrganizationCreateEvent.this.runOnUiThread(new Runnable() {
                        public void run() {
                            OrganizationCreateEvent.this.progressDialog.dismiss();
                            new ShowMessageTask().execute(new String[]{OrganizationCreateEvent.this.getResources().getString(R.string.event_created)});
                        }
                    });
                }
            }).start();
        }
    }


    /**
     * Asks for a number of hours with three buttons. The field shows the absolute value of
     * gainValue, or nothing when it is 0. Gain stores the entry as positive and labels it with two
     * decimals, and Lost stores it negated and labels it with the text as typed. Entering "2.5"
     * gives 2.5 and "2.50 gained", or -2.5 and "2.5 lost".
     */
    public void showGainDialog() {
        AlertDialog.Builder builder;
        if (BaseAppCompatActivity.isDarkModeActive()) {
            builder = new AlertDialog.Builder(this.context, R.style.AlertDialogDarkTheme);
        } else {
            builder = new AlertDialog.Builder(this.context);
        }

        final EditText input = new EditText(this);
        // Numeric keyboard with a decimal point.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        String prefill;

        if (this.gainValue < 0) {
            prefill = String.valueOf(this.decimalFormat.format(this.gainValue * -1));
        } else if (this.gainValue == 0) {
            prefill = "";
        } else {
            prefill = String.valueOf(this.decimalFormat.format(this.gainValue));
        }
        input.setText(prefill);
        builder.setTitle(((getResources().getString(R.string.enter_hours) + ":"))).setCancelable(false).setPositiveButton(getResources().getString(R.string.gain), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // An empty entry, text parseHours rejects, or a value of 0 sets gainValue to 0 and
                // the label to none, for either button.
                if (input.getText().toString().equals("") || parseHours(input.getText().toString()) == 0) {
                    OrganizationCreateEvent.this.gainButton.setText(OrganizationCreateEvent.this.getResources().getString(R.string.none));
                    OrganizationCreateEvent.this.gainValue = 0;
                } else {
                    // A negative entry is made positive, so Gain always stores a gain.
                    if (Double.parseDouble(input.getText().toString()) < 0) {
                        OrganizationCreateEvent.this.gainValue = Double.parseDouble(input.getText().toString()) * -1;
                    } else {
                        OrganizationCreateEvent.this.gainValue = Double.parseDouble(input.getText().toString());
                    }

                    OrganizationCreateEvent.this.gainButton.setText(OrganizationCreateEvent.this.decimalFormat.format(OrganizationCreateEvent.this.gainValue) + " " + OrganizationCreateEvent.this.getResources().getString(R.string.gained));
                }
            }
        }).setNeutralButton(getResources().getString(R.string.lost), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (input.getText().toString().equals("") || parseHours(input.getText().toString()) == 0) {
                    OrganizationCreateEvent.this.gainButton.setText(OrganizationCreateEvent.this.getResources().getString(R.string.none));
                    OrganizationCreateEvent.this.gainValue = 0;
                } else {
                    OrganizationCreateEvent.this.gainButton.setText(input.getText().toString() + " " + OrganizationCreateEvent.this.getResources().getString(R.string.lost));

                    OrganizationCreateEvent.this.gainValue = Double.parseDouble(input.getText().toString()) * -1;
                }
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();

        alert.setView(input);
        alert.show();
    }


    /**
     * Resolves the background by name among the app's drawables and sets bgType back to 0, so any
     * custom color is dropped, then repaints the preview.
     */
    public void setBgDrawable(String drawableName) {
        this.bgResId = context.getResources().getIdentifier(drawableName, "drawable", "com.pack.myshiftwork");
        this.bgType = 0;
        this.bgName = drawableName;
        this.previewBg.setBackgroundResource(this.bgResId);
    }

    /**
     * Resolves the icon by name. iconName is what gets saved, and iconResId is what the save
     * checks compare.
     */
    public void setIconDrawable(String drawableName) {
        this.iconResId = context.getResources().getIdentifier(drawableName, "drawable", "com.pack.myshiftwork");
        this.iconName = drawableName;
        this.previewIcon.setImageResource(this.iconResId);
    }

    /**
     * Computes the hours from start to end the same way the save methods do, treating an end
     * before the start as the next day. It then labels the gain button and sets durationHours and
     * gainValue to the result.
     */
    public void recalcDuration() {
        Calendar calStart = Calendar.getInstance();
        Calendar calEnd = Calendar.getInstance();
        calStart.set(Calendar.MONTH, currentMonth - 1);
        calStart.set(Calendar.YEAR, currentYear);
        calStart.set(Calendar.HOUR_OF_DAY, startHour24);
        calStart.set(Calendar.MINUTE, startMinute24);
        calStart.set(Calendar.SECOND, 0);
        calStart.set(Calendar.MILLISECOND, 1);
        calEnd.set(Calendar.MONTH, currentMonth - 1);
        calEnd.set(Calendar.YEAR, currentYear);
        calEnd.set(Calendar.HOUR_OF_DAY, endHour24);
        calEnd.set(Calendar.MINUTE, endMinute24);
        calEnd.set(Calendar.SECOND, 0);
        calEnd.set(Calendar.MILLISECOND, 1);

        calStart.set(Calendar.DAY_OF_MONTH, 1);
        if (startHour24 > endHour24 || (startHour24 == endHour24 && startMinute24 > endMinute24)) {
            calEnd.set(Calendar.DAY_OF_MONTH, 2);
        } else {
            calEnd.set(Calendar.DAY_OF_MONTH, 1);
        }

        long diff = calEnd.getTimeInMillis() - calStart.getTimeInMillis();
        long diffHours = diff / 3600000L;
        double actualHours = ((double) (diff / 60000) - (((double) diffHours) * 60.0d)) * 0.01d;
        actualHours /= 0.6d;
        actualHours += ((double) diffHours);

        // A previous loss keeps its sign: with gainValue negative, a 6-hour span becomes -6 and is
        // labelled lost.
        if (this.gainValue < 0) {
            actualHours = actualHours * -1;
            gainButton.setText(String.valueOf(actualHours) + " " + getResources().getString(R.string.lost));
        } else if (this.gainValue == 0) {
            if (actualHours < 0) {
                gainButton.setText(String.valueOf(actualHours) + " " + getResources().getString(R.string.lost));
            } else {
                gainButton.setText(String.valueOf(actualHours) + " " + getResources().getString(R.string.gained));
            }
        } else {
            gainButton.setText(String.valueOf(actualHours) + " " + getResources().getString(R.string.gained));
        }

        // Because gainValue takes the span, the next time pick applies the same sign rule.
        // durationHours is nonzero for any span except equal start and end, so updateTimeLabels
        // then builds the timed range.
        this.durationHours = actualHours;
        this.gainValue = actualHours;
    }

    /**
     * Writes the edited fields back to the existing occurrence. It repeats saveNewEvent's
     * escaping, checks and length calculation, then builds a CalendarEvent with shiftId and the
     * original type and pattern ids. The result is merged under PatternEventDate with the group
     * key and shiftId, and the PatternEventType record is left as it is.
     */
    @TargetApi(8)
    public void updateEvent() {
    	AppUtils.logFirebaseEvent(OrganizationCreateEvent.this, "CreateEventCreated", "CreateEventCreated", "CreateEventCreated");
        String tradeName = this.nameEdit.getText().toString();
        if (tradeName.contains(";")) {
            tradeName = tradeName.replace(";", "~semicolon~");
        }
        String charValue1 = this.charEdit.getText().toString();
        if (charValue1.contains(";")) {
            charValue1 = charValue1.replace(";", "~semicolon~");
        }
        String startTimeString = this.startTimeTv.getText().toString();
        String endtimeString = this.endTimeTv.getText().toString();
        String commentValue = this.commentEdit.getText().toString();
        if (commentValue.contains(";")) {
            commentValue = commentValue.replace(";", "~semicolon~");
        }
        this.alertBuilder = new AlertDialog.Builder(this.context);
        this.alertBuilder.setTitle("Error").setCancelable(true).setPositiveButton("OK", null);
        if (tradeName.equals("")) {
            AppUtils.showToast(this.context.getResources().getString(R.string.event_name_cant_empty).toString(), this.context);
            return;
        } else if (this.iconResId == R.drawable.square_empty && this.bgResId == R.drawable.square_empty) {
            AppUtils.showToast(this.context.getResources().getString(R.string.choose_icon_background).toString(), this.context);
            return;
        } else {
            Calendar calStart = Calendar.getInstance();
            Calendar calEnd = Calendar.getInstance();
            calStart.set(Calendar.MONTH, this.currentMonth - 1);
            calStart.set(Calendar.YEAR, this.currentYear);
            calStart.set(Calendar.HOUR_OF_DAY, this.startHour24);
            calStart.set(Calendar.MINUTE, this.startMinute24);
            calStart.set(Calendar.SECOND, 0);
            calStart.set(Calendar.MILLISECOND, 1);
            dayStartCal.set(Calendar.HOUR_OF_DAY, this.startHour24);
            dayStartCal.set(Calendar.MINUTE, this.startMinute24);
            dayStartCal.set(Calendar.SECOND, 0);
            dayStartCal.set(Calendar.MILLISECOND, 0);
            calEnd.set(Calendar.MONTH, this.currentMonth - 1);
            calEnd.set(Calendar.YEAR, this.currentYear);
            calEnd.set(Calendar.HOUR_OF_DAY, this.endHour24);
            calEnd.set(Calendar.MINUTE, this.endMinute24);
            calEnd.set(Calendar.SECOND, 0);
            calEnd.set(Calendar.MILLISECOND, 1);
            dayEndCal.set(Calendar.HOUR_OF_DAY, this.endHour24);
            dayEndCal.set(Calendar.MINUTE, this.endMinute24);
            dayEndCal.set(Calendar.SECOND, 0);
            dayEndCal.set(Calendar.MILLISECOND, 0);

            // an end before the start means the event runs into the next day
            calStart.set(Calendar.DAY_OF_MONTH, 1);
            if (this.startHour24 > this.endHour24 || (this.startHour24 == this.endHour24 && this.startMinute24 > this.endMinute24)) {
                calEnd.set(Calendar.DAY_OF_MONTH, 2);
                dayEndCal.add(Calendar.DAY_OF_MONTH, 1);
            } else {
                calEnd.set(Calendar.DAY_OF_MONTH, 1);
            }

            // Same split into hours and a minute fraction as in saveNewEvent, so 22:00 to 6:00
            // gives 8.
            long diff = calEnd.getTimeInMillis() - calStart.getTimeInMillis();
            long diffHours = diff / 3600000L;
            double minuteFraction = ((double) (diff / 60000) - (((double) diffHours) * 60.0d)) * 0.01d;
            minuteFraction /= 0.6d;
            double actualHours = minuteFraction + ((double) diffHours);

            Log.d("length", "zffsas:" + minuteFraction);
            Log.d("length", "zffsas:" + diffHours);
            Log.d("length", "zffsas:" + actualHours);
            CalendarEvent newEvent;
            // For custom colors the hex is stored with "#" as in saveNewEvent, and the background
            // id passed is the current bgResId.
            if (this.bgType == 0) {
                newEvent = new CalendarEvent(this.shiftId, this.existingEvent.getEventTypeId(), this.shiftDate, null, this.existingEvent.getPatternId(), this.iconResId, this.bgResId, tradeName, charValue1, this.iconName, this.bgName, this.textColor, startTimeString, endtimeString, (long) actualHours, commentValue, true);
            } else {
                if (this.customBgHex.contains("#")) {
                    newEvent = new CalendarEvent(this.shiftId, this.existingEvent.getEventTypeId(), this.shiftDate, null, this.existingEvent.getPatternId(), this.iconResId, this.bgResId, tradeName, charValue1, this.iconName, customBgHex, this.textColor, startTimeString, endtimeString, (long) actualHours, commentValue, true);
                } else {
                    newEvent = new CalendarEvent(this.shiftId, this.existingEvent.getEventTypeId(), this.shiftDate, null, this.existingEvent.getPatternId(), this.iconResId, this.bgResId, tradeName, charValue1, this.iconName, "#" + customBgHex, this.textColor, startTimeString, endtimeString, (long) actualHours, commentValue, true);
                }
            }
            LoginPreferences loginPrefs = LoginPreferences.getInstance(context);
            Gson gson = new Gson();
            String patternJson = loginPrefs.getPatternModel();
            GroupPattern currentPattern = gson.fromJson(patternJson, GroupPattern.class);
            // Keep these key spellings as they stand. updateChildren replaces only these keys and
            // leaves any other children of the node as they were.
            Map<String, Object> eventFb = new HashMap<>();
            eventFb.put("bgid", newEvent.getBgId());
            eventFb.put("bgname", newEvent.getBgName());
            eventFb.put("charcolor", newEvent.getCharColor());
            eventFb.put("charcter", newEvent.getCharacter());
            eventFb.put("comments", newEvent.getComments());
            eventFb.put("date", newEvent.getDate());
            eventFb.put("endingTime", newEvent.getEndingTime());
            eventFb.put("eventTypeID", newEvent.getEventTypeId());
            eventFb.put("eventDateID", newEvent.getEventDateId());
            eventFb.put("iconid", newEvent.getIconId());
            eventFb.put("iconname", newEvent.getIconName());
            eventFb.put("length", newEvent.getLength());
            eventFb.put("patternID", newEvent.getPatternId());
            eventFb.put("startingTime", newEvent.getStartingTime());
            eventFb.put("status", newEvent.getStatus());

            eventFb.put("title", newEvent.getTitle());
            this.databaseRef.child("PatternEventDate").child(AppUtils.encodeKey(currentPattern.patternCreatedByPerson)+"-"+currentPattern.patternID).child(String.valueOf(newEvent.getEventDateId())).updateChildren(eventFb);

            // Same UI-thread hand-off as saveNewEvent, with the updated message.
            new Thread(new Runnable() {
                public void run() {
                    OrganizationCreateEvent.this.runOnUiThread(new Runnable() {
                        public void run() {
                            new ShowMessageTask().execute(new String[]{OrganizationCreateEvent.this.getResources().getString(R.string.event_updated)});
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Handles the two tabs this activity registered itself for. Basic shows basicLayout and its
     * underline view; Advance shows advanceLayout and its own. Any other view id is ignored.
     */
    @Override
    public void onClick(View v) {
    	switch(v.getId()){
    		case R.id.basicL:
    			this.basicView.setVisibility(View.VISIBLE);
    			this.advanceView.setVisibility(View.INVISIBLE);
    			this.basicLayout.setVisibility(View.VISIBLE);
    			this.advanceLayout.setVisibility(View.GONE);
    		break;
    		case R.id.advanceL:
    			this.basicView.setVisibility(View.INVISIBLE);
    			this.advanceView.setVisibility(View.VISIBLE);
    			this.basicLayout.setVisibility(View.GONE);
    			this.advanceLayout.setVisibility(View.VISIBLE);
    		break;
    	}
    }

    /**
     * Sets up the screen in a fixed order. First come the Firebase references and both id
     * listeners, then the views the init methods use, the default star_blue icon and iconSize. The
     * intent extras then choose the mode, and only after that are the swatch rows filled and the
     * theme colors applied.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform only accepts window features before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_shift_configuration);
        this.context = this;
        this.database = FirebaseDatabase.getInstance();
        this.databaseRef = this.database.getReference();
        LoginPreferences loginPrefs = LoginPreferences.getInstance(this.context);
        Gson gson = new Gson();
        String patternJson = loginPrefs.getPatternModel();
        // The pattern JSON in LoginPreferences names the group whose nodes both listeners watch.
        GroupPattern currentPattern = gson.fromJson(patternJson, GroupPattern.class);
        // track the highest event type id
        this.eventTypeRef = this.databaseRef.child("PatternEventType").child(AppUtils.encodeKey(currentPattern.patternCreatedByPerson)+"-"+currentPattern.patternID);
        // Each snapshot of the group's event types rebuilds eventsById and eventsList and raises
        // lastEventTypeId to the largest eventTypeID found; an empty node sets it back to 0. Every
        // record's eventTypeID must be stored as a number, since it is cast to Long.
        this.eventTypeListener = this.eventTypeRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                OrganizationCreateEvent.this.eventsById = new HashMap<>();
                OrganizationCreateEvent.this.eventsList = new ArrayList<>();
                Iterator<DataSnapshot> it = snapshot.getChildren().iterator();
                if (it.hasNext()) {
                    while (it.hasNext()) {
                        DataSnapshot ds = it.next();
                        String id = ds.getKey();
                        HashMap<String, Object> event = (HashMap) ds.getValue();
                        OrganizationCreateEvent.this.eventsById.put(id, event);
                        if (OrganizationCreateEvent.this.lastEventTypeId < ((Long) event.get("eventTypeID")).longValue()) {
                            OrganizationCreateEvent.this.lastEventTypeId = ((Long) event.get("eventTypeID")).longValue();
                        }
                        OrganizationCreateEvent.this.eventsList.add(event);
                    }
                } else {
                    OrganizationCreateEvent.this.lastEventTypeId = 0L;
                }
            }

            @Override
            public void onCancelled(DatabaseError ds) {
            }
        });
        // track the highest event date id
        this.eventDateRef = this.databaseRef.child("PatternEventDate").child(AppUtils.encodeKey(currentPattern.patternCreatedByPerson)+"-"+currentPattern.patternID);
        // Same for event dates, using eventDateID. Both listeners write the same eventsById and
        // eventsList, which updateSlotStatus reads.
        this.eventDateListener = this.eventDateRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                OrganizationCreateEvent.this.eventsById = new HashMap<>();
                OrganizationCreateEvent.this.eventsList = new ArrayList<>();
                Iterator<DataSnapshot> it = snapshot.getChildren().iterator();
                if (it.hasNext()) {
                    while (it.hasNext()) {
                        DataSnapshot ds = it.next();
                        String id = ds.getKey();
                        HashMap<String, Object> event = (HashMap) ds.getValue();
                        OrganizationCreateEvent.this.eventsById.put(id, event);
                        if (OrganizationCreateEvent.this.lastEventDateId < ((Long) event.get("eventDateID")).longValue()) {
                            OrganizationCreateEvent.this.lastEventDateId = ((Long) event.get("eventDateID")).longValue();
                        }
                        OrganizationCreateEvent.this.eventsList.add(event);
                    }
                } else {
                    OrganizationCreateEvent.this.lastEventDateId = 0L;
                }
            }

            @Override
            public void onCancelled(DatabaseError ds) {
            }
        });
        this.bgNextImv = (ImageView) findViewById(R.id.iconBgNextImv);
        this.bgPrevImv = (ImageView) findViewById(R.id.iconBgPrevImv);

        this.previewBorderLayout = (LinearLayout) findViewById(R.id.previewBorderLayout);

        this.headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);

        this.bottomBar = (LinearLayout) findViewById(R.id.bottomBarButtonL);

        ImageView iconPrevNextImv = (ImageView) findViewById(R.id.iconPrevImv);
        ImageView iconNextNextImv = (ImageView) findViewById(R.id.iconNextImv);
        ImageView iconTextNextNextImv = (ImageView) findViewById(R.id.iconTextNextImv);
        ImageView iconTextPrevNextNextImv = (ImageView) findViewById(R.id.iconTextPrevNextImv);
        this.titleDateTv = (TextView) findViewById(R.id.titleDate);
        this.checkSlotTv = (TextView) findViewById(R.id.checkSlotTv);
        this.selectDateTv = (TextView) findViewById(R.id.selectDateTv);
        this.backgroundCard = (CardView) findViewById(R.id.backgroundCardVw);
        this.duplicateCard = (CardView) findViewById(R.id.duplicateCardVw);

        this.dateSelectorL = (LinearLayout) findViewById(R.id.dateSelectorL);
        ViewUtils.setRipple(dateSelectorL, getResources().getColor(R.color.pref_sub_title_color), 100, 100);
        this.dateSelectorL.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Dialog id 4 is the date picker in onCreateDialog.
                OrganizationCreateEvent.this.showDialog(4);
            }
        });

        this.textColorCard = (CardView) findViewById(R.id.textColorCardVw);
        this.shiftTimeCard = (CardView) findViewById(R.id.shiftTimeCardVw);
        this.commentsCard = (CardView) findViewById(R.id.commentsCardVw);
        this.hoursCard = (CardView) findViewById(R.id.hoursCardVw);
        this.hoursCard.setVisibility(View.GONE);
        this.categoryCard = (CardView) findViewById(R.id.categoryCardVw);
        this.categoryCard.setVisibility(View.GONE);

        this.selectedDateTv = (TextView) findViewById(R.id.selectedDateTv);
        this.textColorCard = (CardView) findViewById(R.id.textColorCardVw);
        this.iconCard = (CardView) findViewById(R.id.iconCardVw);
        this.characterCard = (CardView) findViewById(R.id.characterCardVw);
        this.textBoxLayout = (LinearLayout) findViewById(R.id.textBoxLayout);
        this.characterBoxLayout = (LinearLayout) findViewById(R.id.characterBoxLayout);
        this.categoryLayout =(LinearLayout) findViewById(R.id.categoryLayout);
        // Taps on the category row are forwarded to the hidden spinner.
        this.categoryLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	OrganizationCreateEvent.this.categorySpinner.performClick();
            }
        });
        findViewById(R.id.eventsLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.titleDateLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.lineTradeName).setVisibility(View.VISIBLE);
        findViewById(R.id.back_btn).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewUtils.setRipple(findViewById(R.id.back_btn), getResources().getColor(R.color.White), 100, 100);

        this.selectBgColorImv = (ImageView) findViewById(R.id.selectBgColor);
        this.bgContainer = (LinearLayout) findViewById(R.id.containerHorizontal);
        // Default icon before either init method runs; edit mode replaces it with the stored icon.
        this.iconResId = R.drawable.star_blue;
        this.iconName = "star_blue";
        this.bgType = 0;

        // buildIconLists, called from either init method, replaces currentIconList, and
        // selectIconSet sets both fields again before each popup.
        this.currentIconList = this.starIconList;
        this.currentIconNames = this.starIconNames;
        maybeShowInterstitial();
        // applyDimension with COMPLEX_UNIT_PX returns its value unchanged, so iconSize is the dp40
        // dimension, already in pixels, cast to int.
        this.iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp40), this.context.getResources().getDisplayMetrics());

        Intent myIntent = getIntent();
        getContentResolver();
        this.shiftDate = myIntent.getStringExtra("date");
        // An empty date shows the date selector card instead of the title date. An id of -1 means
        // no "idShift" extra was passed.
        this.shiftId = myIntent.getLongExtra("idShift", -1L);
        if (this.shiftDate.equals("")) {
            this.selectDateTv.setText("Select date");
            this.duplicateCard.setVisibility(View.VISIBLE);
            this.titleDateTv.setVisibility(View.GONE);
        } else {
            this.duplicateCard.setVisibility(View.GONE);
            this.titleDateTv.setVisibility(View.VISIBLE);
        }

        // The default -1 for "idShift" means create. Any other id is looked up as an eventDateId
        // in OrganizationCalendar.eventList.
        if (this.shiftId == -1) {
            initCreateMode();
            this.textColor = -1;
            AppUtils.logFirebaseEvent(OrganizationCreateEvent.this, "CreateEventEnter", "CreateEventEnter", "CreateEventEnter");
        } else {
            initEditMode();
            AppUtils.logFirebaseEvent(OrganizationCreateEvent.this, "EditEventEnter", "EditEventEnter", "EditEventEnter");
        }

        // These run after the mode setup, once textColorL, iconL and bgContainer are looked up and
        // iconSize is set. Each runs once per screen.
        populateColorSwatches();

        populateShapeIcons();

        populateBgSwatches();

        // Applies dark or light colors to the arrows, header, bottom bar, layouts and every card.
        if (BaseAppCompatActivity.isDarkModeActive()) {
            bgNextImv.setColorFilter(ContextCompat.getColor(context, R.color.White));
            bgPrevImv.setColorFilter(ContextCompat.getColor(context, R.color.White));
            previewBorderLayout.setBackgroundResource(R.drawable.rounded_border_white_background);
            categorySpinner.setPopupBackgroundResource(R.drawable.round_edges_share_black);
            bottomBar.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_color));
            headerLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_color));
            basicLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            advanceLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            textBoxLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            characterBoxLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            backgroundCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            duplicateCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            textColorCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            commentsCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            iconCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            characterCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            shiftTimeCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            categoryCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            hoursCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
        }
        else{
            bgNextImv.setColorFilter(ContextCompat.getColor(context, R.color.Black));
            bgPrevImv.setColorFilter(ContextCompat.getColor(context, R.color.Black));
            previewBorderLayout.setBackgroundResource(R.drawable.rounded_border_white_background);
            categorySpinner.setPopupBackgroundResource(R.drawable.round_edges_share_white);
            textBoxLayout.setBackgroundColor(getResources().getColor(R.color.White));
            characterBoxLayout.setBackgroundColor(getResources().getColor(R.color.White));
            bottomBar.setBackgroundColor(getResources().getColor(R.color.shift_header));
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
            categoryCard.setCardBackgroundColor(getResources().getColor(R.color.White));
            hoursCard.setCardBackgroundColor(getResources().getColor(R.color.White));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Detaches both listeners so snapshots stop reaching this activity once it is gone. The null
     * checks cover a destroy before onCreate attached them.
     */
    @Override
    protected void onDestroy() {
        if (this.eventTypeRef != null && this.eventTypeListener != null) {
            this.eventTypeRef.removeEventListener(this.eventTypeListener);
        }
        if (this.eventDateRef != null && this.eventDateListener != null) {
            this.eventDateRef.removeEventListener(this.eventDateListener);
        }
        super.onDestroy();
    }

    /**
     * Builds the dialogs for showDialog: 4 is the date, 0 the start time and 1 the end time.
     * Activity builds each id only once and then reuses that dialog, so these starting values
     * apply only to the first opening.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 4:
                return new DatePickerDialog(this, this.dateSetListener, this.currentYearValue, this.monthIndex, this.dayOfMonth);
            case 0:
                return new TimePickerDialog(this, this.startTimeListener, this.startHour12, this.startMinute, this.is24HourFormat);
            case 1:
                return new TimePickerDialog(this, this.endTimeListener, this.endHour, this.endMinute, this.is24HourFormat);
            default:
                return null;
        }
    }

    /**
     * Stores a start time from the picker. In 24-hour mode the hour is kept as is. In 12-hour mode
     * hours 0–11 become AM with the same number, 12 becomes 12 PM, and 13–23 lose 12 and become
     * PM, so 15 gives startHour12 3 with startAmPm 1. startHour24 always takes the raw picker
     * hour.
     */
    private TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hour, int minute) {
            if (OrganizationCreateEvent.this.is24HourFormat) {
                if (hour == 24) {
                    OrganizationCreateEvent.this.startHour12 = 0;
                } else {
                    OrganizationCreateEvent.this.startHour12 = hour;
                }
            } else {
                if (hour == 24) {
                    OrganizationCreateEvent.this.startHour12 = 12;
                    OrganizationCreateEvent.this.startAmPm = 0;// AM
                }
                if (hour > 12) {
                    OrganizationCreateEvent.this.startHour12 = hour - 12;
                    OrganizationCreateEvent.this.startAmPm = 1;// PM
                }
                if (hour == 12) {
                    OrganizationCreateEvent.this.startHour12 = 12;
                    OrganizationCreateEvent.this.startAmPm = 1;// PM
                }
                if (hour < 12) {
                    OrganizationCreateEvent.this.startHour12 = hour;
                    OrganizationCreateEvent.this.startAmPm = 0;// AM
                }
            }

            OrganizationCreateEvent.this.startMinute = minute;
            OrganizationCreateEvent.this.startHour24 = hour;
            OrganizationCreateEvent.this.startMinute24 = minute;
            // recalcDuration must run before updateTimeLabels. It reads startHour24 and endHour24
            // as this listener just stored them (0–23). It also sets durationHours, which
            // updateTimeLabels then uses to pick a timed range or the full-day range.
            // updateTimeLabels afterwards sets startHour24 and endHour24 again from startHour12
            // and endHour.
            OrganizationCreateEvent.this.recalcDuration();
            OrganizationCreateEvent.this.updateTimeLabels();
        }
    };
    /**
     * Mirrors the start listener for endHour, endAmPm and the end copies, then recomputes and
     * redraws in the same order.
     */
    private TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hour, int minute) {

            if (OrganizationCreateEvent.this.is24HourFormat) {
                if (hour == 24) {
                    OrganizationCreateEvent.this.endHour = 0;
                } else {
                    OrganizationCreateEvent.this.endHour = hour;
                }
            } else {
                if (hour == 24) {
                    OrganizationCreateEvent.this.endHour = 12;
                    OrganizationCreateEvent.this.endAmPm = 0;// AM
                }
                if (hour > 12) {
                    OrganizationCreateEvent.this.endHour = hour - 12;
                    OrganizationCreateEvent.this.endAmPm = 1;// PM
                }
                if (hour == 12) {
                    OrganizationCreateEvent.this.endHour = 12;
                    OrganizationCreateEvent.this.endAmPm = 1;// PM
                }
                if (hour < 12) {
                    OrganizationCreateEvent.this.endHour = hour;
                    OrganizationCreateEvent.this.endAmPm = 0;// AM
                }
            }
            OrganizationCreateEvent.this.endMinute = minute;
            OrganizationCreateEvent.this.endHour24 = hour;
            OrganizationCreateEvent.this.endMinute24 = minute;
            OrganizationCreateEvent.this.recalcDuration();
            OrganizationCreateEvent.this.updateTimeLabels();
        }
    };
    /**
     * Takes the picked date, with the month counted from 0, and hands off to updateDateLabel,
     * which rebuilds shiftDate and rechecks the slot.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,

          int dayOfMonth) {
            OrganizationCreateEvent.this.dayOfMonth = dayOfMonth;
            OrganizationCreateEvent.this.monthIndex = monthOfYear;
            OrganizationCreateEvent.this.currentYearValue = year;
            OrganizationCreateEvent.this.updateDateLabel();
        }
    };

    /**
     * Runs the after-save steps on the UI thread. doInBackground only keeps the message.
     * onPostExecute redraws the group calendar for patternId, shows the message, requests a backup
     * and closes this screen, so each execute ends the activity.
     */
    class ShowMessageTask extends AsyncTask<String, Void, Void> {
        String message;

        ShowMessageTask() {
        }

        @Override
        protected Void doInBackground(String... params) {
            this.message = params[0];
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            OrganizationCalendar.renderCalendar(patternId);
            AppUtils.showToast(this.message, OrganizationCreateEvent.this.context);
            new BackupHelper(context).requestBackup();
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
