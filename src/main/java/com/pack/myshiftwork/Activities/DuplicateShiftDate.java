/*
 * Builds a form from one stored shift and saves it again as a new shift on a picked day. onCreate
 * reads the "date" and "idShift" extras and calls initViews, which loads the source from DateDao
 * or TypeDao, fills every field and sets up the first date and time range. The time pickers, the
 * all-day box, the date picker and the hours dialog all write shared fields: startHour and endHour
 * with their AM/PM flags, the saved 0–23 copies, hoursValue, hours and dateArg. After each change,
 * updateTimeDisplay and updateShiftTimes rebuild the event range from those fields. The create
 * button calls saveDuplicateShift unless the slot label reads "Slot not available"; that method
 * writes the rows, may replace device calendar events, and leaves the refresh and finish to
 * DuplicateResultTask.
 */
package com.pack.myshiftwork.Activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.backup.BackupManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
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
import com.pack.myshiftwork.R;

import app.ads.AppPreferences;

import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.CalendarHelper;
import app.util2.ViewUtils;

import database.CalEventDao;
import database.CategoryDao;
import database.DateDao;
import database.SettingsDao;
import database.TypeDao;

import model.ListItem;
import model.Pattern2;
import model.Period;
import model.Settings2;
import model.Shift;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Copies an existing shift onto a chosen date. The source is either a shift type (TypeDao) or a dated
 * shift (DateDao). Saving inserts a new Pattern2 and a Shift row that references it, and can
 * mirror the shift into the device calendars listed in the "CalendarIds" preference.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class DuplicateShiftDate extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Ids handed to showDialog and matched in onCreateDialog. The date picker uses the literal id
     * 4, so any new dialog needs an id other than 0, 1 and 4.
     */
    private static final int SETSTARTTIME = 0;
    private static final int SETENDTIME = 1;

    /**
     * Start of the current event range in epoch milliseconds, written by computeAllDayRange and
     * computeTimedRange on each time or date change. Being static, it is shared by every instance
     * of this activity in the process.
     */
    public static long startTimeMillis;
    /**
     * End of the same range, set by the same two methods; after computeTimedRange it falls on the
     * day after dateArg's day when the end time is earlier than the start time.
     */
    public static long endTimeMillis;
    /**
     * Static like the two fields above. initViews, computeAllDayRange and computeTimedRange each
     * assign a fresh Calendar rather than changing the old one in place, so a reference kept
     * elsewhere does not follow later edits.
     */
    private static Calendar startCalendar;
    /**
     * Full month name in the default locale, used by updateDateDisplay to build the date label
     * piece by piece; it is only called from UI callbacks here.
     */
    private static final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");

    /**
     * Each DAO is opened around its use and closed again within the same method; none is left open
     * between user actions.
     */
    CategoryDao categoryDao;
    public SettingsDao settingsDao;
    public CalEventDao eventsDao;
    TypeDao typeDao;
    DateDao shiftDao;

    /**
     * Set to this activity in onCreate before initViews runs. Every DAO, dialog and resource
     * lookup in initViews goes through it, so it must be set first.
     */
    private Context context;
    /**
     * Used by the legacy calendar paths in deleteCalendarEvents, insertCalendarEvent and
     * insertReminder; the newer paths fetch a resolver from context each time.
     */
    private ContentResolver contentResolver;
    /**
     * Backed by the "MyPrefs" file; here only its comma-separated "CalendarIds" entry is read.
     */
    public SharedPreferences prefs;
    /**
     * Set in onAdLoaded and set back to null when loading fails, when the ad is dismissed or when
     * it fails to show.
     */
    InterstitialAd interstitialAd;

    /**
     * Label text formatted in initViews for the opening day, shown until updateDateDisplay writes
     * its own version.
     */
    private String dateLabel;
    /**
     * Key of the chosen day as "yyyy-M-d" without zero padding, rebuilt by updateDateDisplay from
     * year, month + 1 and day; for example month index 2 and day 7 end in "-3-7". It is both the
     * slot-check key and the date saved on the new Shift.
     */
    private String dateString;
    /**
     * Begins as the "date" extra. initViews swaps an empty value for today and dateListener
     * rewrites it on each pick. computeAllDayRange and computeTimedRange split it on "-" and parse
     * three numeric parts, year first.
     */
    private String dateArg;
    /**
     * The three parts of dateArg as split in initViews; they are not refreshed when dateArg
     * changes later.
     */
    String[] dateParts;
    /**
     * Row id from the "idShift" extra, or -1 when the extra is missing; it is looked up as a dated
     * shift or as a shift type depending on dateArg.
     */
    long shiftId;

    private TextView selectedDateView;
    /**
     * Its text doubles as state: the create button compares it with slotNotAvailableText before
     * saving, so the label and the guard must use the same string.
     */
    private TextView slotStatusView;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Shows the shift name length as "n/25" on each change of the name field.
     */
    TextView lengthView;
    /**
     * Shows the comment length as "n/1000" on each change of the comment field.
     */
    TextView commentLengthView;
    /**
     * Preview of the shift characters, drawn in textColor over the chosen background.
     */
    TextView previewText;
    /**
     * Reads "Basic" while the shape tiles are shown and "Pro" while the job icons are shown.
     */
    TextView switchLabel;

    /**
     * End of the event range. saveDuplicateShift hands it to insertCalendarEvent as the event end,
     * so it must be recomputed after every time or date change, which updateShiftTimes does.
     */
    private Calendar endCalendar;
    /**
     * Scratch calendar used only to read the month name of the chosen day.
     */
    Calendar displayCalendar;
    /**
     * The chosen day, first at noon. saveDuplicateShift moves it to the saved start time and uses
     * it both as the event start and as the dtstart value matched when deleting older events.
     */
    private Calendar startCalendarEvent;

    /**
     * Chosen day, 0-based month and year, as DatePickerDialog reports and expects them; dateString
     * and dateArg add 1 to the month.
     */
    private int day;
    private int month;
    private int year;
    /**
     * today, currentMonth and currentYear are read from the clock once in initViews. currentMonth
     * is 1-based from the "MM" pattern, hence the -1 wherever it goes into a Calendar.
     */
    private int today;
    int currentMonth;
    int currentYear;

    /**
     * Category id of the source record. It only preselects the spinner; the category that gets
     * saved is read from the spinner.
     */
    private int categoryId;
    /**
     * Copied from MyShiftWork.selectedPosition in initViews; stored on both new rows and passed to
     * the main screen's redraw.
     */
    private int groupId;
    /**
     * From settings: 1 makes is24HourFormat false and any other value true, while
     * updateTimeDisplay writes 24-hour text only for the value 2. Defaults to 1 when no settings
     * row exists.
     */
    private int timeFormatType;
    /**
     * From settings: 1 gives month-first labels, anything else day-first; defaults to 1 when no
     * settings row exists.
     */
    private int dateFormatType;
    private boolean useDayFirst;
    private boolean is24HourFormat;
    /**
     * Starting colour for the background picker and the last colour picked there; it is 0 until
     * the first pick.
     */
    private int bgColorArgb;
    /**
     * Text sizes in scaled pixels, assigned in initViews and passed to setTextSize.
     */
    private int titleTextSize;
    private int labelTextSize;
    private int smallTextSize;
    private int mediumTextSize;
    private int textColor;
    /**
     * Side of each generated tile in pixels, computed in onCreate after initViews and before the
     * tile rows are built.
     */
    int iconSizePx;
    int smallIconSizePx;
    private int screenWidth;
    private int screenHeight;

    /**
     * Hour and minute as the pickers and labels use them. After a picker the hour is 0–12 with
     * startAmPm (0 AM, 1 PM) in 12-hour mode, or 0–23 in 24-hour mode; after initViews parses a
     * source time it is 0–23 in both modes.
     */
    private int startHour;
    private int startMinute;
    private int startAmPm;
    /**
     * End-time counterparts of the three start fields, kept by the same rules.
     */
    private int endHour;
    private int endMinute;
    private int endAmPm;
    /**
     * All calendar and length arithmetic reads these. updateTimeDisplay sets them from startHour
     * and endHour as 0–23 hours.
     */
    private int startHourSaved;
    private int startMinuteSaved;
    private int endHourSaved;
    private int endMinuteSaved;
    /**
     * Start and end of the source times on the opening day, set once in initViews; endMillis gets
     * no next-day roll.
     */
    public long endMillis;
    public long startMillis;

    /**
     * Shift length in hours; 0 means all-day, which is how updateShiftTimes chooses between the
     * two ranges. updateHours replaces it with the picked length and the all-day box sets it to 0.
     */
    private double hoursValue;
    /**
     * Signed extra hours read from the source record; negative means lost.
     */
    private double gainedHours;
    /**
     * Signed extra hours written to the new shift type: positive gained, negative lost, 0 none.
     * showHoursDialog sets it from the typed value, and updateHours replaces it with the computed
     * length, negative only when it was negative before.
     */
    private double hours;

    /**
     * Resource id and drawable name of the chosen icon; both are passed to the new shift type, and
     * the id is also checked against square_empty before saving.
     */
    private int selectedIconRes;
    private String selectedIconName;
    /**
     * Drawable background chosen by a tile or taken from the source; used while backgroundType is
     * 0.
     */
    private int selectedBgRes;
    private String selectedBgName;
    /**
     * Colour background as hex text, used while backgroundType is 1. From the picker it is six
     * digits without "#"; from a source record it is the stored string, which may already start
     * with "#".
     */
    private String customBgHex;
    /**
     * 0 selects the drawable background fields, 1 the custom colour; every path in this class that
     * sets a background also sets this.
     */
    private int backgroundType = 0;
    /**
     * 1 while the reminder box is checked, otherwise 0. It is written into the new Shift
     * row.
     */
    private int reminderFlag = 0;
    /**
     * Set on the first touch of the background button and cleared in the picker's onOk; while it
     * is set, further touches do not open a picker.
     */
    private boolean bgColorPickerOpen;

    private AlertDialog.Builder alertBuilder;
    /**
     * Kept in a field so an item click in the trade-name list can close it.
     */
    private AlertDialog tradeNameDialog;
    private ProgressDialog progressDialog;

    private EditText tradeNameEdit;
    private EditText shiftNameEdit;
    private EditText charEdit;
    private EditText commentsEdit;
    private CheckBox alarmCheckBox;
    /**
     * Looked up twice in initViews; both lookups return the same view.
     */
    private CheckBox allDayCheckBox;
    LinearLayout dateSelectorLayout;
    /**
     * Spinner over categoryNames; its selected position indexes categoryIds when saving.
     */
    private Spinner categorySpinner;
    /**
     * Trade-name row, shown by the spinner listener only for positions 8 and 9.
     */
    private LinearLayout tradeNameRow;
    private ListView tradeNameList;
    private Button createButton;
    private Button cancelButton;
    private Button hoursButton;
    private Button tradeNameListButton;
    private ImageView textColorPicker;
    private ImageView bgColorButton;
    private ImageView previewIcon;

    /**
     * Trade names from the group's shifts, in the order getTradeEntries returns them.
     */
    private String[] tradeNames;
    /**
     * Parallel arrays filled from the "id;name" category entries, in spinner order.
     */
    private String[] categoryNames;
    private int[] categoryIds;
    /**
     * The "CalendarIds" preference split on ","; saveDuplicateShift tests its length and skips
     * empty entries.
     */
    public String[] calendarIds;
    private List<Shift> shiftList;
    /**
     * The fixed text colours, indexed by the tile that was tapped.
     */
    List<String> colorHexes;

    /**
     * Shift type loaded as the source; stays null when a dated shift was found.
     */
    Pattern2 sourceShiftType;
    /**
     * Dated shift loaded as the source; it is filled only when dateArg is not empty and the id
     * exists in DateDao.
     */
    Shift sourceShift;
    /**
     * Source name with "~semicolon~" turned back into ";".
     */
    private String shiftTitle;

    /**
     * Provider uris chosen by insertCalendarEvent's legacy branch from sdkInt.
     */
    private String calendarsUri;
    private String eventsUri;

    RelativeLayout headerLayout;
    ImageView iconBgPrevImv;
    ImageView iconBgNextImv;
    LinearLayout bottomBar;
    LinearLayout previewBorder;
    LinearLayout categoryLayout;
    ImageView iconPrevImv;
    ImageView iconNextImv;
    ImageView iconTextPrevNextImv;
    ImageView iconTextNextImv;
    ImageView duplicateImv;
    CardView duplicateCard;
    CardView characterCard;
    CardView iconCard;
    CardView backgroundCard;
    CardView textColorCard;
    CardView categoryCard;
    CardView shiftTimeCard;
    CardView hoursCard;
    CardView commentsCard;
    View basicView;
    View advanceView;
    LinearLayout basicTab;
    LinearLayout basicLayout;
    LinearLayout advanceTab;
    LinearLayout advanceContent;
    LinearLayout textColorContainer;
    LinearLayout iconContainer;
    LinearLayout textBoxLayout;
    LinearLayout characterBoxLayout;
    SwitchCompat iconsSwitch;
    LinearLayout containerHorizontal;
    FrameLayout previewBackground;

    final int modeOff = 0;
    final int modeOn = 1;
    /**
     * Raw "CalendarIds" preference value before splitting.
     */
    public String calendarIdsText = "";
    /**
     * Compared with 5 in insertCalendarEvent to pick the legacy calendar authority.
     */
    private int sdkInt = Build.VERSION.SDK_INT;
    /**
     * Compared by value with slotStatusView's text by the create button, so renaming this string
     * changes both the label and the guard together.
     */
    String slotNotAvailableText = "Slot not available";
    String slotAvailableText = "Slot available";
    private Uri sourceUri = null;
    private String tempTextA = null;
    private String tempTextB = null;
    private String tempTextC = null;
    private String tempTextD = null;
    private String tempTextE = null;
    private String tempTextF = null;
    private String tempTextG = null;
    private String tempTextH = null;
    private String tempTextI = null;
    private String tempTextJ = null;
    private String tempTextK = null;
    private String tempTextL = null;
    private String tempTextM = null;
    /**
     * Null until onCreate runs BackupHelper.checkAvailable once; any Throwable, errors included,
     * sets it false, otherwise true. DuplicateResultTask unboxes it.
     */
    private Boolean hasBackupManager = null;
    /**
     * Day-first and month-first patterns for the label built in initViews; later labels come from
     * updateDateDisplay.
     */
    private SimpleDateFormat dayFirstFormat = new SimpleDateFormat("dd MMMM, yyyy");
    private SimpleDateFormat monthFirstFormat = new SimpleDateFormat("MMMM dd, yyyy");
    private boolean isPro = false;
    /**
     * Locale.US symbols keep '.' as the decimal mark, so the text can be read back by
     * Double.parseDouble; for example 1.5 is shown as "1.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    /**
     * populateBackgroundIcons draws one tile per entry and hands its position to showIconPopup and
     * then to setIconListByIndex, so reordering this array changes which coloured set each tile
     * opens.
     */
    private int[] shapeIconData = new int[]{
            R.drawable.star_clean,
            R.drawable.diamond_clean,
            R.drawable.circle_clean,
            R.drawable.moon_clean,
            R.drawable.sun_clean,
            R.drawable.crown_clean,
            R.drawable.heart_clean,
            R.drawable.spade_clean,
            R.drawable.triangle_clean,
            R.drawable.ex_clean};

    /**
     * Same length and order as bgIconNames: each tile is drawn from the id here and tagged with
     * the name at the same index, and setCustomBackground resolves the tag, so a mismatch would
     * draw one background and store another.
     */
    private int[] bgDrawableIds = new int[]{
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
            R.drawable.square_empty};

    /**
     * Coloured variants for shape index 4. Each coloured set has eleven entries ending in
     * square_empty and matches its name array index for index, which populateIconPopup relies on
     * when mapping a tapped tile to a stored name.
     */
    private int[] sunIconData = new int[]{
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
            R.drawable.square_empty};

    /**
     * Coloured variants for shape index 0.
     */
    private int[] starIconData = new int[]{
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
            R.drawable.square_empty};

    /**
     * Coloured variants for shape index 1.
     */
    private int[] diamondIconData = new int[]{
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
            R.drawable.square_empty};

    /**
     * Coloured variants for shape index 2.
     */
    private int[] circleIconData = new int[]{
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
            R.drawable.square_empty};

    /**
     * Coloured variants for shape index 3.
     */
    private int[] moonIconData = new int[]{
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
            R.drawable.square_empty};

    /**
     * Coloured variants for shape index 5.
     */
    private int[] crownIconData = new int[]{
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
            R.drawable.square_empty};

    /**
     * Coloured variants for shape index 9.
     */
    private int[] exIconData = new int[]{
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
            R.drawable.square_empty};

    /**
     * Coloured variants for shape index 6.
     */
    private int[] heartIconData = new int[]{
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
            R.drawable.square_empty};

    /**
     * Coloured variants for shape index 7.
     */
    private int[] spadeIconData = new int[]{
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
            R.drawable.square_empty};

    /**
     * Coloured variants for shape index 8.
     */
    private int[] triangleIconData = new int[]{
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
            R.drawable.square_empty};

    /**
     * The first entry, sun_darkblue, pairs with the first entry of sunIconData.
     */
    private String[] sunIconNames = new String[]{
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
            "square_empty"};

    /**
     * Names matching starIconData entry for entry; setIcon resolves them back to drawables by
     * name, so each must equal a drawable resource name.
     */
    private String[] starIconNames = new String[]{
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
            "square_empty"};

    private String[] diamondIconNames = new String[]{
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
            "square_empty"};

    private String[] circleIconNames = new String[]{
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
            "square_empty"};

    private String[] moonIconNames = new String[]{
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
            "square_empty"};

    private String[] crownIconNames = new String[]{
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
            "square_empty"};

    private String[] heartIconNames = new String[]{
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
            "square_empty"};

    private String[] exIconNames = new String[]{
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
            "square_empty"};

    private String[] spadeIconNames = new String[]{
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
            "square_empty"};

    private String[] triangleIconNames = new String[]{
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
            "square_empty"};

    /**
     * Tags for the background tiles, read back by setCustomBackground.
     */
    private String[] bgIconNames = new String[]{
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
            "square_empty"};

    /**
     * Name list for the shape set currently shown in the popup; switched together with
     * currentIconData by setIconListByIndex.
     */
    private String[] currentIconNames;
    /**
     * Drawable ids as decimal strings under the key "img" for the set currently shown.
     */
    private ArrayList<HashMap<String, String>> currentIconData;
    /**
     * Built by buildIconMaps: one map per drawable in the matching *IconData array, in the same
     * order.
     */
    private ArrayList<HashMap<String, String>> starIconMaps;
    private ArrayList<HashMap<String, String>> diamondIconMaps;
    private ArrayList<HashMap<String, String>> circleIconMaps;
    private ArrayList<HashMap<String, String>> moonIconMaps;
    private ArrayList<HashMap<String, String>> sunIconMaps;
    private ArrayList<HashMap<String, String>> bgResData;
    private ArrayList<HashMap<String, String>> triangleIconMaps;
    private ArrayList<HashMap<String, String>> spadeIconMaps;
    private ArrayList<HashMap<String, String>> heartIconMaps;
    private ArrayList<HashMap<String, String>> exIconMaps;
    private ArrayList<HashMap<String, String>> crownIconMaps;

    /**
     * Turns the picker's 0–23 hour into the displayed hour and AM/PM flag, then refreshes the
     * length and the labels.
     */
    private TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hour, int min) {
            // In 24-hour mode the hour is kept as is; 24 is folded to 0.
            if (is24HourFormat) {
                if (hour == 24) {
                    startHour = 0;
                } else {
                    startHour = hour;
                }
            } else {
                // The 12-hour checks are separate ifs; for hours 0–23 only one of the last three
                // applies. For example 15 gives 3 with startAmPm 1, 12 gives 12 PM, and 0 stays 0
                // with AM.
                if (hour == 24) {
                    startHour = 12;
                    startAmPm = 0;
                }
                if (hour > 12) {
                    startHour = hour - 12;
                    startAmPm = 1;
                }
                if (hour == 12) {
                    startHour = 12;
                    startAmPm = 1;
                }
                if (hour < 12) {
                    startHour = hour;
                    startAmPm = 0;
                }
            }
            startMinute = min;
            startHourSaved = hour;
            startMinuteSaved = min;

            // updateHours reads the saved 0–23 values. It must run before updateTimeDisplay, which
            // sets the saved fields from startHour and endHour.
            updateHours();
            updateTimeDisplay();
        }
    };

    /**
     * Same conversion as startTimeListener, applied to the end fields; the two listeners must be
     * changed together.
     */
    private TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hour, int min) {
            if (is24HourFormat) {
                if (hour == 24) {
                    endHour = 0;
                } else {
                    endHour = hour;
                }
            } else {
                if (hour == 24) {
                    endHour = 12;
                    endAmPm = 0;
                }
                if (hour > 12) {
                    endHour = hour - 12;
                    endAmPm = 1;
                }
                if (hour == 12) {
                    endHour = 12;
                    endAmPm = 1;
                }
                if (hour < 12) {
                    endHour = hour;
                    endAmPm = 0;
                }
            }
            endMinute = min;
            endHourSaved = hour;
            endMinuteSaved = min;
            updateHours();
            updateTimeDisplay();
        }
    };

    /**
     * Applies a picked day: updates day, month and year, rebuilds dateArg and moves the event
     * start to that day.
     */
    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
            day = dayOfMonth;
            month = monthOfYear;
            year = selectedYear;
            // The calendar event follows the chosen day, as the new shift does.
            dateArg = selectedYear + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            startCalendarEvent.set(selectedYear, monthOfYear, dayOfMonth);
            // Recomputes both range ends on the new day while keeping the current times.
            updateShiftTimes();

            // Rewrites the label and dateString and reruns the slot check, which can block or
            // allow saving for the new day.
            updateDateDisplay();
        }
    };

    /**
     * index is the position of the tapped tile in shapeIconData: star, diamond, circle, moon, sun,
     * crown, heart, spade, triangle, ex. Each case pairs a drawable list with the name list of the
     * same shape, in the same order, because populateIconPopup looks up the tapped position in
     * currentIconNames. Any other index keeps the previous pair.
     */
    private void setIconListByIndex(int index) {
        switch (index) {
            case 0: {
                currentIconData = starIconMaps;
                currentIconNames = starIconNames;
                break;
            }
            case 1: {
                currentIconData = diamondIconMaps;
                currentIconNames = diamondIconNames;
                break;
            }
            case 2: {
                currentIconData = circleIconMaps;
                currentIconNames = circleIconNames;
                break;
            }
            case 3: {
                currentIconData = moonIconMaps;
                currentIconNames = moonIconNames;
                break;
            }
            case 4: {
                currentIconData = sunIconMaps;
                currentIconNames = sunIconNames;
                break;
            }
            case 5: {
                currentIconData = crownIconMaps;
                currentIconNames = crownIconNames;
                break;
            }
            case 6: {
                currentIconData = heartIconMaps;
                currentIconNames = heartIconNames;
                break;
            }
            case 7: {
                currentIconData = spadeIconMaps;
                currentIconNames = spadeIconNames;
                break;
            }
            case 8: {
                currentIconData = triangleIconMaps;
                currentIconNames = triangleIconNames;
                break;
            }
            case 9: {
                currentIconData = exIconMaps;
                currentIconNames = exIconNames;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Adds one tile per background drawable to containerHorizontal, tagged with its name; a tap
     * stores that background. The container is not cleared first, and the only call is from
     * onCreate.
     */
    private void populateBackgroundColors() {
        for (int i = 0; i < bgDrawableIds.length; i++) {
            CardView cardViewClr = new CardView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
            params.gravity = Gravity.CENTER;
            params.setMargins(5, 5, 5, 5);
            cardViewClr.setLayoutParams(params);
            // Elevation and corner radius come from dimension resources and are the same for every
            // generated tile row.
            cardViewClr.setCardElevation(getResources().getDimension(R.dimen.dp6));
            cardViewClr.setRadius(getResources().getDimension(R.dimen.dp3));

            ImageView iconImv = new ImageView(this);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            iconImv.setLayoutParams(params2);
            iconImv.setBackgroundResource(bgDrawableIds[i]);
            iconImv.setTag(bgIconNames[i]);
            cardViewClr.addView(iconImv);
            iconImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logFirebaseEvent(DuplicateShiftDate.this, "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
                    setCustomBackground(String.valueOf(v.getTag()));
                }
            });
            containerHorizontal.addView(cardViewClr);
        }
    }

    /**
     * Rebuilds iconContainer with the ten shape tiles, clearing whatever was there; called from
     * onCreate and when the switch is turned back on. A tap opens the coloured variants of that
     * shape.
     */
    private void populateBackgroundIcons() {
        iconContainer.removeAllViews();
        for (int i = 0; i < shapeIconData.length; i++) {
            CardView cardViewClr = new CardView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params2.gravity = Gravity.CENTER;
            // Each tile is a fixed-size FrameLayout holding a CardView that fills it. The gravity
            // and margins below change the same params object already set on the frame, so they
            // still take effect.
            FrameLayout linearLayout = new FrameLayout(this);
            linearLayout.setLayoutParams(params);
            params.gravity = Gravity.CENTER;
            params.setMargins(5, 5, 5, 5);
            cardViewClr.setLayoutParams(params2);
            cardViewClr.setCardElevation(getResources().getDimension(R.dimen.dp6));
            cardViewClr.setRadius(getResources().getDimension(R.dimen.dp3));

            ImageView iconImv = new ImageView(this);
            iconImv.setLayoutParams(params2);
            iconImv.setBackgroundResource(shapeIconData[i]);
            cardViewClr.addView(iconImv);
            linearLayout.addView(cardViewClr);
            // Captured per tile so the click opens the popup for that shape's index.
            final int finalI = i;
            iconImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logFirebaseEvent(DuplicateShiftDate.this, "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
                    showIconPopup(iconImv, finalI);
                }
            });
            iconContainer.addView(linearLayout);
        }
    }

    /**
     * Chooses the range by hoursValue: non-zero gives the timed range, 0 the all-day one. Anything
     * that changes hoursValue, such as updateHours or the all-day box, must run before it.
     */
    private void updateShiftTimes() {
        if (this.hoursValue != 0.0d) {
            computeTimedRange();
        } else {
            computeAllDayRange();
        }
    }

    private String getCalendarUri(Activity act) {
        Uri calendarsUri = Uri.parse("content://calendar/calendars");
        Cursor cursor = null;
        try {
            cursor = act.managedQuery(calendarsUri, null, null, null, null);
        } catch (Exception e) {
        }
        String baseUri;
        if (cursor != null) {
            baseUri = "content://calendar/";
        } else {
            Uri newCalendarsUri = Uri.parse("content://com.android.calendar/calendars");
            try {
                act.managedQuery(newCalendarsUri, null, null, null, null);
            } catch (Exception e) {
            }
            baseUri = "content://com.android.calendar/";
        }
        return baseUri;
    }

    // Converts a hex string such as "#FE2712" into an int; unknown characters count as -1.
    public static int parseHexColor(String hex) {
        String upperCase = hex.toUpperCase();
        int value = 0;
        for (int pos = 0; pos < upperCase.length(); pos++) {
            // Trace for "#FE2712": the '#' gives -1, and the six digits then shift it left four
            // bits each, so the result is -16777216 + 0xFE2712 = -121070, the int 0xFFFE2712, an
            // opaque colour. Without the '#' the alpha byte would be 0.
            value = (value * 16) + "0123456789ABCDEF".indexOf(upperCase.charAt(pos));
        }
        return value;
    }

    /**
     * Second half of setup, run from onCreate after context, bgColorButton, dateArg and shiftId
     * are set, since it reads all four. It loads settings and the source record, fills every
     * field, parses the source times into startHour and endHour, and builds the calendars on the
     * chosen day. It then writes the time and date labels, which also recompute the range and
     * check the slot, and fills the category spinner.
     */
    private void initViews() {
        slotStatusView = findViewById(R.id.checkSlotTv);
        textColorContainer = findViewById(R.id.textColorL);
        iconContainer = findViewById(R.id.iconL);
        // Repeats the switch lookup and listener from onCreate; setting a listener again replaces
        // the previous one, here with the same behaviour.
        iconsSwitch = findViewById(R.id.switchIcons);
        iconsSwitch.setChecked(true);
        iconsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchLabel.setText("Basic");
                    populateBackgroundIcons();
                } else {
                    switchLabel.setText("Pro");
                    populateJobIcons();
                }
            }
        });
        iconBgNextImv = findViewById(R.id.iconBgNextImv);
        iconBgPrevImv = findViewById(R.id.iconBgPrevImv);
        previewBorder = findViewById(R.id.previewBorderLayout);
        switchLabel = findViewById(R.id.switchTv);
        switchLabel.setText("Basic");
        basicTab = findViewById(R.id.basicL);
        basicTab.setOnClickListener(this);
        basicLayout = findViewById(R.id.basicLayout);
        basicView = findViewById(R.id.basicView);
        advanceView = findViewById(R.id.advanceView);
        advanceTab = findViewById(R.id.advanceL);
        advanceTab.setOnClickListener(this);
        advanceContent = findViewById(R.id.advanceLayout);
        iconBgNextImv = findViewById(R.id.iconBgNextImv);
        iconBgPrevImv = findViewById(R.id.iconBgPrevImv);
        previewBorder = findViewById(R.id.previewBorderLayout);
        headerLayout = findViewById(R.id.headerLayout);
        bottomBar = findViewById(R.id.bottomBarButtonL);

        iconPrevImv = findViewById(R.id.iconPrevImv);
        iconNextImv = findViewById(R.id.iconNextImv);
        iconTextNextImv = findViewById(R.id.iconTextNextImv);
        iconTextPrevNextImv = findViewById(R.id.iconTextPrevNextImv);
        backgroundCard = findViewById(R.id.backgroundCardVw);
        textColorCard = findViewById(R.id.textColorCardVw);
        shiftTimeCard = findViewById(R.id.shiftTimeCardVw);
        commentsCard = findViewById(R.id.commentsCardVw);
        hoursCard = findViewById(R.id.hoursCardVw);
        categoryCard = findViewById(R.id.categoryCardVw);
        textColorCard = findViewById(R.id.textColorCardVw);
        iconCard = findViewById(R.id.iconCardVw);
        characterCard = findViewById(R.id.characterCardVw);
        duplicateCard = findViewById(R.id.duplicateCardVw);

        duplicateCard.setVisibility(View.VISIBLE);
        textBoxLayout = findViewById(R.id.textBoxLayout);
        characterBoxLayout = findViewById(R.id.characterBoxLayout);

        progressDialog = new ProgressDialog(this);
        // DAOs are built with context, which onCreate set before this call.
        eventsDao = new CalEventDao(context);
        settingsDao = new SettingsDao(context);

        typeDao = new TypeDao(context);
        shiftDao = new DateDao(context);
        contentResolver = getContentResolver();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Settings row 1 supplies the date and time formats; missing settings default both to 1,
        // meaning month-first dates and 12-hour times.
        settingsDao.openDatabase();
        Settings2 settings = settingsDao.getSettings(1);
        settingsDao.close();

        if (settings == null) {
            dateFormatType = 1;
            timeFormatType = 1;
        } else {
            dateFormatType = settings.getDateFormat();
            timeFormatType = settings.getTimeFormat();
        }

        if (dateFormatType == 1) {
            useDayFirst = false;
        } else {
            useDayFirst = true;
        }
        // An empty "date" extra means the source is a shift type (TypeDao); any other value means a
        // dated shift (DateDao). The extra must be present, because a null dateArg fails here.
        if (dateArg.equals("")) {
            typeDao.open();
            sourceShiftType = typeDao.getById(shiftId);
            typeDao.close();
        } else {
            shiftDao.open();
            sourceShift = shiftDao.getById(shiftId);
            shiftDao.close();
        }
        // Calendar ids for mirroring the new shift are read once here; saveDuplicateShift uses the
        // split array.
        prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        calendarIdsText = prefs.getString("CalendarIds", "");
        calendarIds = AppUtils.splitString(calendarIdsText, ",");

        // Defaults in case the source has no drawable background; the source block below
        // overwrites them when it finds one.
        selectedBgRes = R.drawable.square_empty;
        selectedBgName = "square_empty";
        previewIcon = findViewById(R.id.prevImv);
        previewText = findViewById(R.id.prevTextvw);
        previewBackground = findViewById(R.id.prevBackgroundClr);

        // Opens the background colour picker on the first press only; returning false leaves the
        // touch to the view's other handlers.
        bgColorButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && !bgColorPickerOpen) {
                    bgColorPickerOpen = true;
                    openBackgroundColorPicker(bgColorArgb);
                }
                return false;
            }
        });
        // The per-shape lists must exist before any shape popup opens.
        buildIconMaps();
        selectedDateView = findViewById(R.id.selectedDateTv);
        startTimeView = findViewById(R.id.txtStartTime);
        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(DuplicateShiftDate.this, "DuplicateShiftDatestarttime", "DuplicateShiftDatestarttime", "DuplicateShiftDatestarttime");
                showStartTimePicker();
            }
        });
        endTimeView = findViewById(R.id.txtEndTime);
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndTimePicker();
            }
        });

        cancelButton = findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        createButton = findViewById(R.id.buttonCreate);
        // The create button is relabelled with the update string.
        createButton.setText(getResources().getString(R.string.update));
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(DuplicateShiftDate.this, "DuplicateShiftDateUpdated", "DuplicateShiftDateUpdated", "DuplicateShiftDateUpdated");
                // Reads the slot label, which updateDateDisplay refreshed for the chosen day,
                // rather than querying the database again.
                if (slotStatusView.getText().toString().equals(slotNotAvailableText)) {
                    AppUtils.showToast("Please select different date to duplicate shift", context);
                } else {
                    saveDuplicateShift();
                }
            }
        });

        hoursButton = findViewById(R.id.buttonGain);
        hoursButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHoursDialog();
            }
        });

        // Today's day, month and year as numbers; currentMonth and currentYear anchor the length
        // arithmetic in updateHours and saveDuplicateShift.
        today = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
        currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
        currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));

        tradeNameEdit = findViewById(R.id.txtTradeName);
        dateSelectorLayout = findViewById(R.id.dateSelectorL);
        ViewUtils.setRipple(dateSelectorLayout, getResources().getColor(R.color.pref_sub_title_color), 100, 100);

        dateSelectorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 4 is the date picker id in onCreateDialog. showDialog builds the dialog on its
                // first call and reuses it afterwards, so its starting date comes from day, month
                // and year at that first call.
                showDialog(4);
            }
        });

        tradeNameListButton = findViewById(R.id.buttonListTradeName);
        tradeNameListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTradeNameList();
            }
        });

        alarmCheckBox = findViewById(R.id.alarmreminder);
        allDayCheckBox = findViewById(R.id.allday);

        shiftNameEdit = findViewById(R.id.txtName);
        charEdit = findViewById(R.id.txtChar);
        // Mirrors the character field into the preview on each change, including the setText calls
        // made while loading the source.
        charEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                previewText.setText(charEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 1 means 12-hour pickers; any other value gives 24-hour pickers.
        if (timeFormatType == 1) {
            is24HourFormat = false;
        } else {
            is24HourFormat = true;
        }
        commentsEdit = findViewById(R.id.txtComments);

        // The name counter. lengthView is found below, before the first setText on this field, so
        // the watcher has a view to write to.
        shiftNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lengthView.setText(shiftNameEdit.getText().toString().length() + "/25");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        lengthView = findViewById(R.id.tvLength);
        commentLengthView = findViewById(R.id.tvCommentLength);
        commentsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                commentLengthView.setText(commentsEdit.getText().length() + "/1000");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A dated shift was found: show the date, events and trade-name rows and copy its fields
        // into the form.
        if (sourceShift != null) {
            findViewById(R.id.eventsLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.titleDateLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.lineTradeName).setVisibility(View.VISIBLE);
            // Stored text encodes ';' as "~semicolon~", the encoding saveDuplicateShift applies on
            // the way back; the form shows the plain character.
            shiftTitle = sourceShift.getName();
            if (sourceShift.getName().contains("~semicolon~")) {
                shiftTitle = sourceShift.getName().replace("~semicolon~", ";");
            }
            shiftNameEdit.setText(shiftTitle);
            if (sourceShift.getLocation().contains("~semicolon~")) {
                charEdit.setText(sourceShift.getLocation().replace("~semicolon~", ";"));
                previewText.setText(sourceShift.getLocation().replace("~semicolon~", ";"));
            } else {
                charEdit.setText(sourceShift.getLocation());
                previewText.setText(sourceShift.getLocation());
            }

            // For a dated shift the text colour comes from getRotation(), the icon name from
            // getDepartment() and the background from getColorCode().
            previewText.setTextColor(sourceShift.getRotation());
            // getIdentifier returns 0 when no drawable has that name, and selectedIconRes then
            // holds 0.
            int bgRes = context.getResources().getIdentifier(sourceShift.getDepartment(), "drawable", "com.pack.myshiftwork");
            previewIcon.setImageResource(bgRes);
            selectedIconRes = bgRes;
            selectedIconName = sourceShift.getDepartment();
            try {
                // A snake_case name is loaded as a background drawable and anything else goes to
                // Color.parseColor; a string neither accepts throws, is caught, and leaves the
                // square_empty defaults in place.
                boolean isDrawableName = AppUtils.isSnakeCaseName(sourceShift.getColorCode());
                if (isDrawableName) {
                    int res = context.getResources().getIdentifier(sourceShift.getColorCode(), "drawable", "com.pack.myshiftwork");
                    previewBackground.setBackgroundResource(res);
                    backgroundType = 0;
                    selectedBgRes = res;
                    selectedBgName = sourceShift.getColorCode();
                } else {
                    int mColor = Color.parseColor(sourceShift.getColorCode());
                    previewBackground.setBackgroundColor(mColor);
                    backgroundType = 1;
                    customBgHex = sourceShift.getColorCode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The stored time strings show only until updateTimeDisplay rewrites both in the
            // current format.
            startTimeView.setText(sourceShift.getStartTime());
            endTimeView.setText(sourceShift.getEndTime());
            // A length of 0 marks an all-day source; the extra hours keep their sign.
            hoursValue = sourceShift.getRegularHours();
            gainedHours = sourceShift.getOvertimeHours();
            categoryId = sourceShift.getPosition();
            if (sourceShift.getComments().contains("~semicolon~")) {
                commentsEdit.setText(sourceShift.getComments().replace("~semicolon~", ";"));
            } else {
                commentsEdit.setText(sourceShift.getComments());
            }
            if (sourceShift.getTradeName().contains("~semicolon~")) {
                tradeNameEdit.setText(sourceShift.getTradeName().replace("~semicolon~", ";"));
            } else {
                tradeNameEdit.setText(sourceShift.getTradeName());
            }

            textColor = sourceShift.getRotation();

            // The button shows the absolute value with a lost or gained label; for example -1.5
            // reads "1.5" followed by the lost string.
            hours = gainedHours;
            if (hours < 0) {
                hoursButton.setText(String.valueOf(gainedHours * -1)
                        + " " + context.getResources().getString(R.string.lost));
            } else {
                hoursButton.setText(String.valueOf(gainedHours)
                        + " " + context.getResources().getString(R.string.gained));
            }
            // getBreakMinutes() == 1 marks a reminder. The box is set before the listener is
            // attached, so reminderFlag is set here to match it.
            if (sourceShift.getBreakMinutes() == 1) {
                alarmCheckBox.setChecked(true);
                reminderFlag = 1;
            } else {
                alarmCheckBox.setChecked(false);
            }
            alarmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        reminderFlag = 1;
                    } else {
                        reminderFlag = 0;
                    }
                }
            });
            // A zero-length source is shown as all-day with both time fields greyed out and
            // disabled.
            if (hoursValue == 0) {
                allDayCheckBox.setChecked(true);
                startTimeView.setTextColor(getResources().getColor(R.color.LightGrey));
                startTimeView.setEnabled(false);
                endTimeView.setTextColor(getResources().getColor(R.color.LightGrey));
                endTimeView.setEnabled(false);
            }

            // Parses "h:mm" or "h:mm AM"/"h:mm PM": split on the space, then on ':', with an empty
            // part read as 0. Anything after the space other than "AM" counts as PM, and PM adds
            // 12 except to 12, so "7:30 PM" gives startHour 19 and startMinute 30.
            String fromStartAmPm[] = AppUtils.splitString(sourceShift.getStartTime(), " ");
            String fromStartTimes[] = AppUtils.splitString(fromStartAmPm[0], ":");

            if (!fromStartTimes[0].equals("")) {
                startHour = Integer.parseInt(fromStartTimes[0]);
            } else {
                startHour = 0;
            }
            if (!fromStartTimes[1].equals("")) {
                startMinute = Integer.parseInt(fromStartTimes[1]);
            } else {
                startMinute = 0;
            }
            // With "12:15 AM" the hour stays 12 with startAmPm 0, and updateTimeDisplay later
            // turns that into saved hour 0.
            int temp_start = startHour;
            if (fromStartAmPm.length > 1) {
                if (fromStartAmPm[1].equals("AM")) {
                    startAmPm = 0;
                } else {
                    if (temp_start != 12) {
                        startHour = temp_start + 12;
                    }
                    startAmPm = 1;
                }
            }
            // Same parsing for the end time; for example "12:00 PM" stays 12 with endAmPm 1, and
            // "11:00 PM" gives 23.
            String fromEndAmPm[] = AppUtils.splitString(sourceShift.getEndTime(), " ");
            String fromEndTimes[] = AppUtils.splitString(fromEndAmPm[0], ":");
            if (!fromEndTimes[0].equals("")) {
                endHour = Integer.parseInt(fromEndTimes[0]);
            } else {
                endHour = 0;
            }
            if (!fromEndTimes[1].equals("")) {
                endMinute = Integer.parseInt(fromEndTimes[1]);
            } else {
                endMinute = 0;
            }
            int temp_end = endHour;
            if (fromEndAmPm.length > 1) {
                if (!fromEndAmPm[1].equals("AM")) {
                    if (temp_end != 12) {
                        endHour = temp_end + 12;
                    }
                    endAmPm = 1;
                } else {
                    endAmPm = 0;
                }
            }
        } else {
            // Also reached when a date was given but no dated shift has this id; the same id is
            // then looked up as a shift type.
            typeDao.open();
            sourceShiftType = typeDao.getById(shiftId);
            typeDao.close();
            if (sourceShiftType != null) {
                // A shift type has no date or events, so those rows are hidden.
                findViewById(R.id.eventsLayout).setVisibility(View.GONE);
                findViewById(R.id.titleDateLayout).setVisibility(View.GONE);
                findViewById(R.id.lineTradeName).setVisibility(View.GONE);
                shiftTitle = sourceShiftType.getName();
                if (sourceShiftType.getName().contains("~semicolon~")) {
                    shiftTitle = sourceShiftType.getName().replace("~semicolon~", ";");
                }
                shiftNameEdit.setText(shiftTitle);
                if (sourceShiftType.getDescription().contains("~semicolon~")) {
                    charEdit.setText(sourceShiftType.getDescription().replace("~semicolon~", ";"));
                    previewText.setText(sourceShiftType.getDescription().replace("~semicolon~", ";"));
                } else {
                    charEdit.setText(sourceShiftType.getDescription());
                    previewText.setText(sourceShiftType.getDescription());
                }

                // For a shift type, getSortOrder() holds the text colour, getIconName() the icon and
                // getSubtitle() the background.
                previewText.setTextColor(sourceShiftType.getSortOrder());
                // For a shift type the icon name is read from getComments().
                int bgRes = context.getResources().getIdentifier(sourceShiftType.getComments(), "drawable", "com.pack.myshiftwork");
                previewIcon.setImageResource(bgRes);
                selectedIconRes = bgRes;
                selectedIconName = sourceShiftType.getComments();
                try {
                    boolean isDrawableName = AppUtils.isSnakeCaseName(sourceShiftType.getSubtitle());
                    if (isDrawableName) {
                        int res = context.getResources().getIdentifier(sourceShiftType.getSubtitle(), "drawable", "com.pack.myshiftwork");
                        previewBackground.setBackgroundResource(res);
                        backgroundType = 0;
                        selectedBgRes = res;
                        selectedBgName = sourceShiftType.getSubtitle();
                    } else {
                        int mColor = Color.parseColor(sourceShiftType.getSubtitle());
                        previewBackground.setBackgroundColor(mColor);
                        backgroundType = 1;
                        customBgHex = sourceShiftType.getSubtitle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startTimeView.setText(sourceShiftType.getStartTime());
                endTimeView.setText(sourceShiftType.getEndTime());
                // getLength() is the shift length and getHours() the signed extra hours.
                hoursValue = sourceShiftType.getLength();
                gainedHours = sourceShiftType.getHours();
                categoryId = sourceShiftType.getCategoryId();
                textColor = sourceShiftType.getSortOrder();

                hours = gainedHours;
                if (hours < 0) {
                    hoursButton.setText(String.valueOf(gainedHours * -1)
                            + " " + context.getResources().getString(R.string.lost));
                } else {
                    hoursButton.setText(String.valueOf(gainedHours)
                            + " " + context.getResources().getString(R.string.gained));
                }
                // Only dated shifts carry a reminder flag, so the box is hidden when copying a
                // shift type.
                alarmCheckBox.setVisibility(View.GONE);
                if (hoursValue == 0) {
                    allDayCheckBox.setChecked(true);
                    startTimeView.setTextColor(getResources().getColor(R.color.LightGrey));
                    startTimeView.setEnabled(false);
                    endTimeView.setTextColor(getResources().getColor(R.color.LightGrey));
                    endTimeView.setEnabled(false);
                }

                // Same time parsing as for a dated shift, applied to the shift type's strings.
                String fromStartAmPm[] = AppUtils.splitString(sourceShiftType.getStartTime(), " ");
                String fromStartTimes[] = AppUtils.splitString(fromStartAmPm[0], ":");

                if (!fromStartTimes[0].equals("")) {
                    startHour = Integer.parseInt(fromStartTimes[0]);
                } else {
                    startHour = 0;
                }
                if (!fromStartTimes[1].equals("")) {
                    startMinute = Integer.parseInt(fromStartTimes[1]);
                } else {
                    startMinute = 0;
                }
                int temp_start = startHour;
                if (fromStartAmPm.length > 1) {
                    if (fromStartAmPm[1].equals("AM")) {
                        startAmPm = 0;
                    } else {
                        if (temp_start != 12) {
                            startHour = temp_start + 12;
                        }
                        startAmPm = 1;
                    }
                }
                String fromEndAmPm[] = AppUtils.splitString(sourceShiftType.getEndTime(), " ");
                String fromEndTimes[] = AppUtils.splitString(fromEndAmPm[0], ":");
                if (!fromEndTimes[0].equals("")) {
                    endHour = Integer.parseInt(fromEndTimes[0]);
                } else {
                    endHour = 0;
                }
                if (!fromEndTimes[1].equals("")) {
                    endMinute = Integer.parseInt(fromEndTimes[1]);
                } else {
                    endMinute = 0;
                }
                int temp_end = endHour;
                if (fromEndAmPm.length > 1) {
                    if (!fromEndAmPm[1].equals("AM")) {
                        if (temp_end != 12) {
                            endHour = temp_end + 12;
                        }
                        endAmPm = 1;
                    } else {
                        endAmPm = 0;
                    }
                }
            }
        }
        // Seeds the saved 0–23 fields from the parsed hours; with no source record all four stay
        // 0.
        startHourSaved = startHour;
        endHourSaved = endHour;
        startMinuteSaved = startMinute;
        endMinuteSaved = endMinute;

        // A shift type has no date, so its copy starts on today, written as "yyyy-M-d" without
        // leading zeros because each part goes through parseInt.
        if (dateArg.equals("")) {
            SimpleDateFormat yFormat = new SimpleDateFormat("yyyy");
            SimpleDateFormat monthNumberFormat = new SimpleDateFormat("MM");
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
            dateArg = Integer.parseInt(yFormat.format(new Date(System.currentTimeMillis()))) + "-" + Integer.parseInt(monthNumberFormat.format(new Date(System.currentTimeMillis()))) + "-" + Integer.parseInt(dayFormat.format(new Date(System.currentTimeMillis())));
        }

        // All three calendars below take their day from these parts; the month part is 1-based,
        // hence the -1.
        dateParts = AppUtils.splitString(dateArg, "-");
        // Each Calendar starts from the current instant, so seconds and milliseconds are cleared
        // to get a repeatable time.
        startCalendarEvent = Calendar.getInstance();
        startCalendarEvent.set(Calendar.DATE, Integer.parseInt(dateParts[2]));
        startCalendarEvent.set(Calendar.MONTH, Integer.parseInt(dateParts[1]) - 1);
        startCalendarEvent.set(Calendar.YEAR, Integer.parseInt(dateParts[0]));
        // Noon on the chosen day; saveDuplicateShift sets the real start time later.
        startCalendarEvent.set(Calendar.HOUR_OF_DAY, 12);
        startCalendarEvent.set(Calendar.MINUTE, 0);
        startCalendarEvent.set(Calendar.SECOND, 0);
        startCalendarEvent.set(Calendar.MILLISECOND, 0);

        startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.DATE, Integer.parseInt(dateParts[2]));
        startCalendar.set(Calendar.MONTH, Integer.parseInt(dateParts[1]) - 1);
        startCalendar.set(Calendar.YEAR, Integer.parseInt(dateParts[0]));
        startCalendar.set(Calendar.HOUR_OF_DAY, startHourSaved);
        startCalendar.set(Calendar.MINUTE, startMinuteSaved);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        startMillis = startCalendar.getTimeInMillis();

        // No next-day roll here; updateTimeDisplay below runs updateShiftTimes, which recomputes
        // both ends with the roll applied.
        endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.DATE, Integer.parseInt(dateParts[2]));
        endCalendar.set(Calendar.MONTH, Integer.parseInt(dateParts[1]) - 1);
        endCalendar.set(Calendar.YEAR, Integer.parseInt(dateParts[0]));
        endCalendar.set(Calendar.HOUR_OF_DAY, endHourSaved);
        endCalendar.set(Calendar.MINUTE, endMinuteSaved);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);
        endMillis = endCalendar.getTimeInMillis();

        SimpleDateFormat shiftDateFormat;
        if (dateFormatType == 1) {
            shiftDateFormat = monthFirstFormat;
        } else {
            shiftDateFormat = dayFirstFormat;
        }
        // format receives the epoch milliseconds as a Long, which SimpleDateFormat accepts as a
        // Number.
        dateLabel = shiftDateFormat.format(startCalendar.getTime().getTime());

        day = Integer.parseInt(dateParts[2]);
        year = Integer.parseInt(dateParts[0]);
        month = Integer.parseInt(dateParts[1]) - 1;

        selectedDateView.setText(dateLabel);
        ((TextView) findViewById(R.id.titleDate)).setVisibility(View.GONE);

        // The group shown on the main screen; both new rows are stored in it.
        groupId = MyShiftWork.selectedPosition;

        // Same view as the earlier lookup; the click listener below is the only one it gets.
        allDayCheckBox = findViewById(R.id.allday);
        allDayCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking zeroes both times and the length, so updateShiftTimes takes the all-day
                // range. Unchecking only re-enables the fields and leaves the zeroed times for the
                // user to set.
                if (allDayCheckBox.isChecked()) {
                    startTimeView.setTextColor(getResources().getColor(R.color.LightGrey));
                    startTimeView.setEnabled(false);
                    endTimeView.setTextColor(getResources().getColor(R.color.LightGrey));
                    endTimeView.setEnabled(false);
                    startHour = 0;
                    startMinute = 0;
                    startAmPm = 0;
                    hoursValue = 0.0;
                    endHour = 0;
                    endMinute = 0;
                    endAmPm = 0;
                    updateTimeDisplay();
                } else {
                    startTimeView.setTextColor(getResources().getColor(R.color.Black));
                    startTimeView.setEnabled(true);
                    endTimeView.setEnabled(true);
                    endTimeView.setTextColor(getResources().getColor(R.color.Black));
                }
            }
        });
        // Must follow the parsing above because it reads startHour, startAmPm and the end fields;
        // it also sets the saved fields and recomputes the range.
        updateTimeDisplay();
        // Writes the date label and runs the first slot check for the opening day.
        updateDateDisplay();

        // Categories arrive as "id;name" strings with ';' inside names encoded as "~semicolon~".
        categoryDao = new CategoryDao(context);
        categoryDao.open();
        List<String> categoryList = categoryDao.getAllCategories();
        categoryDao.close();

        categoryNames = new String[categoryList.size()];
        categoryIds = new int[categoryList.size()];

        // Stays 0 when no id matches, so the spinner then starts at its first item.
        int categoryPos = 0;
        int i = 0;
        for (String categoryItem : categoryList) {
            String[] tmp = AppUtils.splitString(categoryItem, ";");

            if (tmp[1].contains("~semicolon~")) {
                categoryNames[i] = tmp[1].replace("~semicolon~", ";");
            } else {
                categoryNames[i] = tmp[1];
            }
            categoryIds[i] = Integer.parseInt(tmp[0]);
            // For example with entries "2;Day" and "5;Night" and a source categoryId of 5,
            // categoryPos ends as 1.
            if (categoryId == Integer.parseInt(tmp[0])) {
                categoryPos = i;
            }
            i++;
        }

        tradeNameRow = findViewById(R.id.lineTradeName);
        categorySpinner = findViewById(R.id.catSpinner);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categoryNames);
        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(dataAdapter);
        categorySpinner.setSelection(categoryPos);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                parent.getItemAtPosition(pos);
                // Decides by spinner position, while saveDuplicateShift keeps the trade name by
                // category id (9 or 10).
                if (pos == 8 ||
                        pos == 9) {
                    tradeNameRow.setVisibility(View.VISIBLE);
                } else {
                    tradeNameRow.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        TextView titleScreen = findViewById(R.id.titleScreen);
        TextView lblChar = findViewById(R.id.lblChar);
        TextView lblStartTime = findViewById(R.id.lblStartTime);
        TextView lblEndTime = findViewById(R.id.lblEndTime);
        TextView lblCategory = findViewById(R.id.lblCategory);

        // Fixed text sizes in scaled pixels for the title and labels.
        titleTextSize = 18;
        labelTextSize = 16;
        smallTextSize = 14;
        mediumTextSize = 12;

        // Widths in pixels, the unit TextView.setWidth takes.
        lblChar.setWidth(140);

        lblStartTime.setWidth(180);
        lblEndTime.setWidth(180);
        startTimeView.setWidth(140);
        endTimeView.setWidth(140);

        titleScreen.setText("Duplicate shift");
        titleScreen.setTextSize(titleTextSize);
        lblChar.setTextSize(smallTextSize);
        lblStartTime.setTextSize(smallTextSize);
        lblEndTime.setTextSize(smallTextSize);
        startTimeView.setTextSize(smallTextSize);
        endTimeView.setTextSize(smallTextSize);
        lblCategory.setTextSize(smallTextSize);

        // Opens the text colour picker starting from the current textColor.
        textColorPicker = findViewById(R.id.selectTextColor);
        textColorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View val) {
                openTextColorPicker(textColor);
            }
        });
    }

    /**
     * Counts the group's dated shifts that getByDateLike returns for date and marks the day full
     * at exactly four. The label it writes is what the create button tests, so this must run
     * whenever the chosen day changes.
     */
    private void checkSlotAvailability(String date) {
        slotStatusView.setText("Checking shift slot");
        slotStatusView.setBackgroundColor(getResources().getColor(R.color.LightGray));
        shiftDao.open();
        int shiftCount = shiftDao.getByDateLike(date, MyShiftWork.selectedPosition).size();
        if (shiftCount == 4) {
            slotStatusView.setText(slotNotAvailableText);
            slotStatusView.setBackgroundColor(getResources().getColor(R.color.Red_light));
        } else {
            slotStatusView.setText(slotAvailableText);
            slotStatusView.setBackgroundColor(getResources().getColor(R.color.Green));
        }
        shiftDao.close();
    }

    /**
     * Zero-pads values below 10; for example 5 gives "05" and 30 stays "30".
     */
    private String twoDigits(int n) {
        return (n >= 10) ? String.valueOf(n) : "0" + String.valueOf(n);
    }

    /**
     * Resets any hour outside 0–23 or minute outside 0–59 to 0 before showing the end picker.
     * onCreateDialog reads these values only the first time the dialog is built.
     */
    private void showEndTimePicker() {
        if (startHour > 23 || startHour < 0) {
            startHour = 0;
        }
        if (startMinute > 59 || startMinute < 0) {
            startMinute = 0;
        }
        if (endHour > 23 || endHour < 0) {
            endHour = 0;
        }
        if (endMinute > 59 || endMinute < 0) {
            endMinute = 0;
        }
        showDialog(SETENDTIME);
    }

    /**
     * Same resets before showing the start picker, so both pickers see the same cleaned values.
     */
    private void showStartTimePicker() {
        if (startHour > 23 || startHour < 0) {
            startHour = 0;
        }
        if (startMinute > 59 || startMinute < 0) {
            startMinute = 0;
        }
        if (endHour > 23 || endHour < 0) {
            endHour = 0;
        }
        if (endMinute > 59 || endMinute < 0) {
            endMinute = 0;
        }
        showDialog(SETSTARTTIME);
    }

    /**
     * Replaces the shape tiles with one tile per job icon from buildJobIconList; a tap stores that
     * icon's name straight away, with no colour popup.
     */
    private void populateJobIcons() {
        List<ListItem> bgItems = new ArrayList<>();
        buildJobIconList(bgItems);
        iconContainer.removeAllViews();
        for (int i = 0; i < bgItems.size(); i++) {
            CardView cardViewClr = new CardView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
            params.gravity = Gravity.CENTER;
            params.setMargins(5, 5, 5, 5);
            cardViewClr.setLayoutParams(params);
            cardViewClr.setCardElevation(getResources().getDimension(R.dimen.dp6));
            cardViewClr.setRadius(getResources().getDimension(R.dimen.dp3));

            ImageView iconImv = new ImageView(this);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            iconImv.setLayoutParams(params2);
            iconImv.setBackgroundResource(bgItems.get(i).getPosition());
            cardViewClr.addView(iconImv);
            final int finalI = i;
            iconImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logFirebaseEvent(DuplicateShiftDate.this, "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
                    setIcon(bgItems.get(finalI).getValue());
                }
            });
            iconContainer.addView(cardViewClr);
        }
    }

    /**
     * Opens the colour picker for the background; on OK the choice becomes a colour background in
     * the preview and for saving.
     */
    private void openBackgroundColorPicker(int startColor) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, startColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                AppUtils.logFirebaseEvent(DuplicateShiftDate.this, "DuplicateShiftDatecustombackground", "DuplicateShiftDatecustombackground", "DuplicateShiftDatecustombackground");
                bgColorPickerOpen = false;
                // Integer.toHexString of an opaque colour has eight digits, so dropping the first
                // two removes the alpha: 0xFF3366CC gives "ff3366cc" and customBgHex "3366cc".
                String hexColor = Integer.toHexString(color);
                customBgHex = hexColor.substring(2, hexColor.length());
                bgColorArgb = color;
                backgroundType = 1;
                previewBackground.setBackgroundColor(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });
        dialog.show();
    }

    /**
     * Used when the length is 0: start at 00:startMinuteSaved and end at 23:59:00 on dateArg's
     * day. dateArg is the date the screen opened with, or the one picked since.
     */
    private void computeAllDayRange() {
        String dateSplit[] = AppUtils.splitString(dateArg, "-");
        startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.DATE, Integer.parseInt(dateSplit[2]));
        startCalendar.set(Calendar.MONTH, Integer.parseInt(dateSplit[1]) - 1);
        startCalendar.set(Calendar.YEAR, Integer.parseInt(dateSplit[0]));
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        // startMinuteSaved is 0 after the all-day box is checked, so the range then runs from
        // 00:00 to 23:59.
        startCalendar.set(Calendar.MINUTE, startMinuteSaved);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        startTimeMillis = startCalendar.getTimeInMillis();
        endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.DATE, Integer.parseInt(dateSplit[2]));
        endCalendar.set(Calendar.MONTH, Integer.parseInt(dateSplit[1]) - 1);
        endCalendar.set(Calendar.YEAR, Integer.parseInt(dateSplit[0]));
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);
        endTimeMillis = endCalendar.getTimeInMillis();
    }

    /**
     * Both ends start from dateArg's day. As in updateHours, an end hour earlier than the start
     * hour is moved to the next day.
     */
    private void computeTimedRange() {
        String dateSplit[] = AppUtils.splitString(dateArg, "-");
        startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.DATE, Integer.parseInt(dateSplit[2]));
        startCalendar.set(Calendar.MONTH, Integer.parseInt(dateSplit[1]) - 1);
        startCalendar.set(Calendar.YEAR, Integer.parseInt(dateSplit[0]));
        startCalendar.set(Calendar.HOUR_OF_DAY, startHourSaved);
        startCalendar.set(Calendar.MINUTE, startMinuteSaved);
        startCalendar.set(Calendar.SECOND, 0);
        startTimeMillis = startCalendar.getTimeInMillis();
        endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.DATE, Integer.parseInt(dateSplit[2]));
        endCalendar.set(Calendar.MONTH, Integer.parseInt(dateSplit[1]) - 1);
        endCalendar.set(Calendar.YEAR, Integer.parseInt(dateSplit[0]));
        endCalendar.set(Calendar.HOUR_OF_DAY, endHourSaved);
        endCalendar.set(Calendar.MINUTE, endMinuteSaved);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);
        // For example 22:00 to 06:00 moves the end to 06:00 on the next day, 8 hours later; equal
        // times keep both ends on the same instant.
        if (endHourSaved < startHourSaved || (endHourSaved == startHourSaved && endMinuteSaved < startMinuteSaved)) {
            endCalendar.add(Calendar.DATE, 1);
        }
        endTimeMillis = endCalendar.getTimeInMillis();
    }

    /**
     * Shows the coloured variants of one shape in a focusable popup, then fills its list for that
     * shape id; the popup is closed when a variant is tapped.
     */
    private void showIconPopup(final ImageView image, final int id) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.row_custom_background_list,
                null);

        LinearLayout layoutItemsLinearLayout = layout.findViewById(R.id.iconL);

        final PopupWindow pw = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // With Gravity.CENTER the x and y are offsets from the window centre, here the tile's
        // position inside its parent.
        pw.showAtLocation(image, Gravity.CENTER, (int) image.getX(), (int) image.getY());

        populateIconPopup(layoutItemsLinearLayout, id, pw);
    }

    /**
     * Adds one tile per fixed colour to textColorContainer without clearing it first; onCreate
     * calls it once. A tap sets textColor and recolours the preview.
     */
    private void populateTextColors() {
        colorHexes = new ArrayList<>();

        colorHexes.add("#FE2712");
        colorHexes.add("#fd440e");
        colorHexes.add("#FC600A");
        colorHexes.add("#fc7c06");
        colorHexes.add("#FB9902");
        colorHexes.add("#fcb20e");
        colorHexes.add("#FCCC1A");
        colorHexes.add("#fde225");
        colorHexes.add("#FEFE33");
        colorHexes.add("#dcec33");
        colorHexes.add("#B2D732");
        colorHexes.add("#90c532");

        colorHexes.add("#66B032");
        colorHexes.add("#4d9665");
        colorHexes.add("#347C98");
        colorHexes.add("#1b62cb");
        colorHexes.add("#0247FE");
        colorHexes.add("#2336ea");
        colorHexes.add("#4424D6");
        colorHexes.add("#6512c2");
        colorHexes.add("#8601AF");
        colorHexes.add("#a40a88");
        colorHexes.add("#C21460");
        colorHexes.add("#cc0000");

        for (int i = 0; i < colorHexes.size(); i++) {
            CardView cardViewClr = new CardView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
            params.gravity = Gravity.CENTER;
            params.setMargins(5, 5, 5, 5);
            cardViewClr.setLayoutParams(params);
            cardViewClr.setCardElevation(getResources().getDimension(R.dimen.dp6));
            cardViewClr.setRadius(getResources().getDimension(R.dimen.dp3));

            ImageView iconImv = new ImageView(this);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            iconImv.setLayoutParams(params2);

            iconImv.setBackgroundColor(Color.parseColor(colorHexes.get(i)));

            cardViewClr.addView(iconImv);
            final int finalI = i;
            iconImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logFirebaseEvent(DuplicateShiftDate.this, "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
                    // parseHexColor turns the '#' into an opaque alpha byte, so for these
                    // six-digit strings it gives the same int as Color.parseColor.
                    textColor = parseHexColor(colorHexes.get(finalI));
                    previewText.setTextColor(textColor);
                }
            });
            textColorContainer.addView(cardViewClr);
        }
    }

    /**
     * Rebuilds the label from day, month and year, sets dateString, and checks the slot for that
     * day.
     */
    private void updateDateDisplay() {
        displayCalendar = Calendar.getInstance();
        displayCalendar.set(Calendar.DATE, day);
        displayCalendar.set(Calendar.MONTH, month);
        displayCalendar.set(Calendar.YEAR, year);
        displayCalendar.set(Calendar.HOUR_OF_DAY, 12);
        displayCalendar.set(Calendar.MINUTE, 0);
        displayCalendar.set(Calendar.SECOND, 0);
        // The calendar is only used to read the name of the chosen month.
        displayCalendar.set(Calendar.MILLISECOND, 1);

        // Day-first reads "7 <month>, <year>" and month-first "<month> 7, <year>", with the day
        // unpadded.
        if (useDayFirst) {
            selectedDateView.setText(day + " " + monthFormat.format(displayCalendar.getTime()) + ", " + year);
        } else {
            selectedDateView.setText(monthFormat.format(displayCalendar.getTime()) + " " + day + ", " + year);
        }
        dateString = year + "-" + (month + 1) + "-" + day;

        checkSlotAvailability(dateString);
    }

    /**
     * Writes both time labels in the current format, sets the four saved 0–23 fields from the
     * display fields, then recomputes the range.
     */
    private void updateTimeDisplay() {
        // 24-hour text only for format 2, with unpadded hours, for example "7:05".
        if (timeFormatType == 2) {
            startTimeView.setText(new StringBuilder()
                    .append(startHour).append(":")
                    .append(twoDigits(startMinute)));
            endTimeView.setText(new StringBuilder()
                    .append(endHour).append(":")
                    .append(twoDigits(endMinute)));
            startHourSaved = startHour;
            startMinuteSaved = startMinute;
            endHourSaved = endHour;
            endMinuteSaved = endMinute;
        } else {
            // 12-hour path: the flags pick the suffix.
            String startAmPmStr = (startAmPm == 0) ? "AM" : "PM";
            String endAmPmStr = (endAmPm == 0) ? "AM" : "PM";

            int sh = startHour;
            int eh = endHour;

            // Hours above 12 come from initViews' parsing, which stores PM times as 13–23; the
            // pickers already give 0–12.
            if (startHour > 12)
                sh = startHour - 12;

            if (endHour > 12)
                eh = endHour - 12;

            startTimeView.setText(new StringBuilder()
                    .append(sh).append(":")
                    .append(twoDigits(startMinute)).append(" " + startAmPmStr));
            endTimeView.setText(new StringBuilder()
                    .append(eh).append(":")
                    .append(twoDigits(endMinute)).append(" " + endAmPmStr));
            startMinuteSaved = startMinute;
            endMinuteSaved = endMinute;
            // PM adds 12 below noon and 12 AM becomes 0: 7 PM gives 19, 19 with PM stays 19, 12 AM
            // gives 0 and 12 PM stays 12.
            startHourSaved = (startAmPm == 1 && startHour < 12) ? startHour + 12 : (startAmPm == 0 && startHour == 12) ? 0 : startHour;
            endHourSaved = (endAmPm == 1 && endHour < 12) ? endHour + 12 : (endAmPm == 0 && endHour == 12) ? 0 : endHour;
        }

        // Recomputes the calendar range from the saved values just set.
        updateShiftTimes();
    }

    /**
     * Wraps every drawable id as a decimal string under "img", one list per shape plus the
     * backgrounds; populateIconPopup parses it back with Integer.parseInt.
     */
    private void buildIconMaps() {
        // Star list used as the current set until a shape is chosen.
        currentIconData = new ArrayList<>();
        for (int i : starIconData) {
            HashMap<String, String> map = new HashMap<>();
            map.put("img", String.valueOf(i));
            currentIconData.add(map);
        }

        starIconMaps = new ArrayList<>();
        for (int i : starIconData) {
            HashMap<String, String> map = new HashMap<>();
            map.put("img", String.valueOf(i));
            starIconMaps.add(map);
        }

        diamondIconMaps = new ArrayList<>();
        for (int i : diamondIconData) {
            HashMap<String, String> map = new HashMap<>();
            map.put("img", String.valueOf(i));
            diamondIconMaps.add(map);
        }

        circleIconMaps = new ArrayList<>();
        for (int i : circleIconData) {
            HashMap<String, String> map = new HashMap<>();
            map.put("img", String.valueOf(i));
            circleIconMaps.add(map);
        }

        moonIconMaps = new ArrayList<>();
        for (int i : moonIconData) {
            HashMap<String, String> map = new HashMap<>();
            map.put("img", String.valueOf(i));
            moonIconMaps.add(map);
        }

        sunIconMaps = new ArrayList<>();
        for (int i : sunIconData) {
            HashMap<String, String> map = new HashMap<>();
            map.put("img", String.valueOf(i));
            sunIconMaps.add(map);
        }

        spadeIconMaps = new ArrayList<>();
        for (int i : spadeIconData) {
            HashMap<String, String> map = new HashMap<>();
            map.put("img", String.valueOf(i));
            spadeIconMaps.add(map);
        }

        heartIconMaps = new ArrayList<>();
        for (int i : heartIconData) {
            HashMap<String, String> map = new HashMap<>();
            map.put("img", String.valueOf(i));
            heartIconMaps.add(map);
        }

        exIconMaps = new ArrayList<>();
        for (int i : exIconData) {
            HashMap<String, String> map = new HashMap<>();
            map.put("img", String.valueOf(i));
            exIconMaps.add(map);
        }

        triangleIconMaps = new ArrayList<>();
        for (int i : triangleIconData) {
            HashMap<String, String> map = new HashMap<>();
            map.put("img", String.valueOf(i));
            triangleIconMaps.add(map);
        }

        crownIconMaps = new ArrayList<>();
        for (int i : crownIconData) {
            HashMap<String, String> map = new HashMap<>();
            map.put("img", String.valueOf(i));
            crownIconMaps.add(map);
        }

        bgResData = new ArrayList<>();
        for (int i : bgDrawableIds) {
            HashMap<String, String> map = new HashMap<>();
            map.put("img", String.valueOf(i));
            bgResData.add(map);
        }
    }

    /**
     * Loads and shows a full-screen ad on entry unless the user is subscribed or offline. The
     * stored count goes up on each call and is reset to 0 when an ad is shown; with the threshold
     * of 1, any non-negative stored count triggers a load.
     */
    private void loadInterstitialAd() {
        AppPreferences appPreferences = AppPreferences.getInstance(this);
        boolean isPremium = appPreferences.isSubscribed();
        if (isPremium) {
            // Subscribers never see the interstitial ad
            return;
        }
        if (!AppUtils.isNetworkAvailable(DuplicateShiftDate.this)) {
            return;
        }
        int count = appPreferences.getCount();
        count++;
        appPreferences.setCount(count);
        int triggerCount = 1;
        if (count >= triggerCount) {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous; the ad is shown from onAdLoaded, whenever loading ends.
            InterstitialAd.load(this, AppUtils.interstitialAdUnitId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    interstitialAd = null;
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    super.onAdLoaded(ad);
                    interstitialAd = ad;

                    if (interstitialAd != null) {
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
                                AppPreferences.getInstance(DuplicateShiftDate.this).setCount(0);
                            }
                        });
                        interstitialAd.show(DuplicateShiftDate.this);
                    } else {
                        Log.d("AD", "not ready");
                    }
                }
            });
        }
    }

    /**
     * Switches to the set for iconIndex, clears the popup list and adds one tile per drawable. A
     * tap stores the name at the same index and closes the popup, so each drawable list and its
     * name list must have the same length.
     */
    private void populateIconPopup(
            LinearLayout linearLayout, final int iconIndex, final PopupWindow dialog) {

        setIconListByIndex(iconIndex);
        linearLayout.removeAllViews();

        for (int i = 0; i < currentIconData.size(); i++) {
            CardView cardViewClr = new CardView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
            params.gravity = Gravity.CENTER;
            params.setMargins(5, 5, 5, 5);
            cardViewClr.setLayoutParams(params);
            cardViewClr.setCardElevation(getResources().getDimension(R.dimen.dp6));
            cardViewClr.setRadius(getResources().getDimension(R.dimen.dp3));

            ImageView iconImv = new ImageView(this);

            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            iconImv.setLayoutParams(params2);
            // The id was stored as a decimal string by buildIconMaps.
            iconImv.setBackgroundResource(Integer.parseInt(currentIconData.get(i).get("img")));

            cardViewClr.addView(iconImv);
            final int finalI = i;
            iconImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logFirebaseEvent(DuplicateShiftDate.this, "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
                    setIcon(currentIconNames[finalI]);
                    dialog.dismiss();
                }
            });

            linearLayout.addView(cardViewClr);
        }
    }

    /**
     * Fills items with the job icons: position holds the drawable id for the tile, and value the
     * drawable name that setIcon resolves again, so value must equal the resource name.
     * populateJobIcons reads position and value but not the label.
     */
    private void buildJobIconList(List<ListItem> items) {
        ListItem listItem;
        listItem = new ListItem();
        listItem.setPosition(R.drawable.aviation);
        listItem.setValue("aviation");
        listItem.setLabel("Aviation job");
        items.add(listItem);

        listItem = new ListItem();
        listItem.setPosition(R.drawable.nurse);
        listItem.setValue("nurse");
        listItem.setLabel("Nurse job");
        items.add(listItem);

        listItem = new ListItem();
        listItem.setPosition(R.drawable.birthday);
        listItem.setValue("birthday");
        listItem.setLabel("Birthday");
        items.add(listItem);

        listItem = new ListItem();
        listItem.setPosition(R.drawable.valentine_date);
        listItem.setValue("valentine_date");
        listItem.setLabel("Going for date");
        items.add(listItem);

        listItem = new ListItem();
        listItem.setPosition(R.drawable.cinema);
        listItem.setValue("cinema");
        listItem.setLabel("Cinema");
        items.add(listItem);

        listItem = new ListItem();
        listItem.setPosition(R.drawable.construction);
        listItem.setValue("construction");
        listItem.setLabel("Construction");
        items.add(listItem);

        listItem = new ListItem();
        listItem.setPosition(R.drawable.court);
        listItem.setValue("court");
        listItem.setLabel("Court");
        items.add(listItem);

        listItem = new ListItem();
        listItem.setPosition(R.drawable.dentist);
        listItem.setValue("dentist");
        listItem.setLabel("Dentist");
        items.add(listItem);

        listItem = new ListItem();
        listItem.setPosition(R.drawable.doctor);
        listItem.setValue("doctor");
        listItem.setLabel("Doctor");
        items.add(listItem);

        listItem = new ListItem();
        listItem.setPosition(R.drawable.education);
        listItem.setValue("education");
        listItem.setLabel("Education");
        items.add(listItem);

        listItem = new ListItem();
        listItem.setPosition(R.drawable.football);
        listItem.setValue("football");
        listItem.setLabel("Football");
        items.add(listItem);

        listItem = new ListItem();
        listItem.setPosition(R.drawable.gym);
        listItem.setValue("gym");
        listItem.setLabel("Gym");
        items.add(listItem);

        listItem = new ListItem();
        listItem.setPosition(R.drawable.medical);
        listItem.setValue("medical");
        listItem.setLabel("Medical");
        items.add(listItem);

        listItem = new ListItem();
        listItem.setPosition(R.drawable.shopping);
        listItem.setValue("shopping");
        listItem.setLabel("Shopping");
        items.add(listItem);

        listItem = new ListItem();
        listItem.setPosition(R.drawable.syringe);
        listItem.setValue("syringe");
        listItem.setLabel("Syringe");
        items.add(listItem);

        listItem = new ListItem();
        listItem.setPosition(R.drawable.travel);
        listItem.setValue("travel");
        listItem.setLabel("Travel");
        items.add(listItem);

        listItem = new ListItem();
        listItem.setPosition(R.drawable.waiter);
        listItem.setValue("waiter");
        listItem.setLabel("Waiter");
        items.add(listItem);

        listItem = new ListItem();
        listItem.setPosition(R.drawable.police);
        listItem.setValue("police");
        listItem.setLabel("Police");
        items.add(listItem);

        listItem = new ListItem();
        listItem.setPosition(R.drawable.bank);
        listItem.setValue("bank");
        listItem.setLabel("Bank");
        items.add(listItem);

        listItem = new ListItem();
        listItem.setPosition(R.drawable.office);
        listItem.setValue("office");
        listItem.setLabel("Office job");
        items.add(listItem);
    }

    /**
     * Starts the picker from startColor; on OK the chosen int becomes textColor and recolours the
     * preview.
     */
    public void openTextColorPicker(int startColor) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, startColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                textColor = color;
                previewText.setTextColor(textColor);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });
        dialog.show();
    }

    /**
     * Removes this shift's events from the device calendars. On API 10 and below it deletes by
     * calendar id, title and start time through the legacy provider. On 11 and above it ignores
     * the first three arguments and deletes each event id recorded in CalEventDao for rowId, read
     * from Period.getEndTime().
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void deleteCalendarEvents(int index, String eventName, String eventStartTime, long rowId) {
        // Build.VERSION.SDK is the API level as a string; new Integer parses it.
        int sdkVersion = new Integer(Build.VERSION.SDK);
        if (sdkVersion <= 10) {
            String eventUriString = getCalendarUri((Activity) context) + "events";
            Uri eventUri = Uri.parse(eventUriString);
            String where = "calendar_id=?"
                    + " and "
                    + "title" + "=?" + " and " + "dtstart=? ";
            // calendarIds[index] must exist; saveDuplicateShift only passes indexes within the
            // array.
            contentResolver.delete(eventUri, where, new String[]{calendarIds[index], eventName, eventStartTime});
        } else {
            ContentResolver crToUse = context.getContentResolver();
            eventsDao.open();

            List<Period> eventsList = eventsDao.getEventsByShiftDate(rowId);
            for (int i = 0; i < eventsList.size(); i++) {
                long id = eventsList.get(i).getEndTime();
                Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
                crToUse.delete(deleteUri, null, null);
            }
            eventsDao.close();
        }
    }

    /**
     * Asks for extra hours: Gain stores the typed value as positive, Lost as negative, and an
     * empty, "." or zero entry clears to none. The field is prefilled with the absolute value to
     * two decimals, or left empty when hours is 0.
     */
    public void showHoursDialog() {
        AlertDialog.Builder builder;

        if (BaseAppCompatActivity.isDarkModeActive()) {
            builder = new AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
        } else {
            builder = new AlertDialog.Builder(context);
        }

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        String oldValue = "";
        if (hours < 0) {
            oldValue = String.valueOf(decimalFormat.format(hours * -1));
        } else if (hours == 0) {
            oldValue = "";
        } else {
            oldValue = String.valueOf(decimalFormat.format(hours));
        }
        input.setText(oldValue);
        builder.setTitle(getResources().getString(R.string.enter_hours) + ":")
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.gain),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // For example "2.5" with Gain stores 2.5 and shows "2.50" with the
                                // gained string.
                                if ((input.getText().toString().equals("")) || (input.getText().toString().equals("."))
                                        || (Double.parseDouble(input.getText().toString()) == 0)) {
                                    hoursButton.setText(getResources().getString(R.string.none));

                                    hours = 0.00;
                                } else {
                                    if (Double.parseDouble(input.getText().toString()) < 0) {
                                        hours = Double.parseDouble(input.getText().toString()) * -1;
                                    } else {
                                        hours = Double.parseDouble(input.getText().toString());
                                    }
                                    hoursButton.setText(String.valueOf(decimalFormat.format(hours))
                                            + " " + getResources().getString(R.string.gained));
                                }
                            }
                        })
                .setNeutralButton(getResources().getString(R.string.lost),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if ((input.getText().toString().equals("")) || (input.getText().toString().equals("."))
                                        || (Double.parseDouble(input.getText().toString()) == 0)) {
                                    hoursButton.setText(getResources().getString(R.string.none));
                                    hours = 0.00;
                                } else {
                                    // For example "2.5" with Lost stores -2.5 and shows the typed
                                    // text with the lost string.
                                    hoursButton.setText(input.getText().toString() + " " + getResources().getString(R.string.lost));

                                    if (Double.parseDouble(input.getText().toString()) == 0) {
                                        hours = Double.parseDouble(input.getText().toString());
                                    } else {
                                        hours = Double.parseDouble(input.getText().toString()) * -1;
                                    }
                                }
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog dialog = builder.create();
        // The field is attached to the built dialog before show, so it appears as the dialog's
        // content.
        dialog.setView(input);
        dialog.show();
    }

    /**
     * Applies a background drawable by name: resolves it to an id (0 when unknown), switches to
     * drawable mode and updates the preview.
     */
    public void setCustomBackground(String res) {
        int bgRes = context.getResources().getIdentifier(res, "drawable",
                "com.pack.myshiftwork");

        selectedBgRes = bgRes;
        backgroundType = 0;
        selectedBgName = res;

        previewBackground.setBackgroundResource(bgRes);
    }

    /**
     * Stores an icon by drawable name and its resolved id (0 when unknown) and shows it in the
     * preview.
     */
    public void setIcon(String res) {
        int bgRes = context.getResources().getIdentifier(res, "drawable",
                "com.pack.myshiftwork");
        selectedIconRes = bgRes;
        selectedIconName = res;
        previewIcon.setImageResource(bgRes);
    }

    /**
     * Computes the shift length from the saved 0–23 start and end fields, writes it to the button,
     * and stores it as both hoursValue and hours. Both calendars sit on today's month and year,
     * with the end on day 2 when it crosses midnight.
     */
    public void updateHours() {
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        startCal.set(Calendar.MONTH, currentMonth - 1);
        startCal.set(Calendar.YEAR, currentYear);
        startCal.set(Calendar.HOUR_OF_DAY, startHourSaved);
        startCal.set(Calendar.MINUTE, startMinuteSaved);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 1);

        endCal.set(Calendar.MONTH, currentMonth - 1);
        endCal.set(Calendar.YEAR, currentYear);
        endCal.set(Calendar.HOUR_OF_DAY, endHourSaved);
        endCal.set(Calendar.MINUTE, endMinuteSaved);
        endCal.set(Calendar.SECOND, 0);
        endCal.set(Calendar.MILLISECOND, 1);

        // Both calendars sit on day 1 or 2 of the current month, so the month's length never
        // matters.
        startCal.set(Calendar.DATE, 1);
        // A shift ending at an earlier time than it starts runs into the next day
        if (startHourSaved > endHourSaved || (startHourSaved == endHourSaved && startMinuteSaved > endMinuteSaved)) {
            endCal.set(Calendar.DATE, 2);
        } else {
            endCal.set(Calendar.DATE, 1);
        }
        long startTime = startCal.getTimeInMillis();
        long endTime = endCal.getTimeInMillis();

        // For example 22:30 to 06:15: the end moves to day 2, diff is 7 h 45 min, so diffHours is
        // 7, diffMinutes 45 and tempHours 7 + 0.75 = 7.75. Equal start and end give 0, so
        // updateShiftTimes then takes the all-day range.
        long diff = endTime - startTime;
        long diffHours = diff / (60 * 60 * 1000);
        long diffMinutes = (diff / (60 * 1000)) - (diffHours * 60);
        // m * 0.01 / 0.6 is m / 60; the result is shown unrounded, so 20 minutes appears as about
        // 0.3333 with all its digits.
        double tempHours = diffHours + (double) diffMinutes * 0.01 / 0.6;

        double tempCount;

        // A negative previous value keeps the new figure negative (lost); otherwise it is positive
        // (gained).
        if (hours < 0) {
            tempCount = tempHours * -1;
            hoursButton.setText(
                    String.valueOf(tempCount)
                            + " " + getResources().getString(R.string.lost));
        } else if (hours == 0) {
            tempCount = tempHours;
            if (tempCount < 0) {
                hoursButton.setText(
                        String.valueOf(tempCount)
                                + " " + getResources().getString(R.string.lost));
            } else {
                hoursButton.setText(
                        String.valueOf(tempCount)
                                + " " + getResources().getString(R.string.gained));
            }
        } else {
            tempCount = tempHours;
            hoursButton.setText(
                    String.valueOf(tempCount)
                            + " " + getResources().getString(R.string.gained));
        }
        // Both fields take the length, so a time change replaces any figure typed in
        // showHoursDialog.
        hoursValue = tempCount;
        hours = tempCount;
    }

    /**
     * Lists trade names from the group's shifts and copies the tapped one into the trade-name
     * field, closing the dialog.
     */
    public void showTradeNameList() {
        shiftDao.open();
        shiftList = shiftDao.getTradeEntries(MyShiftWork.selectedPosition);
        shiftDao.close();
        tradeNames = new String[shiftList.size()];
        int i = 0;
        for (Shift shiftEntry : shiftList) {
            tradeNames[i] = shiftEntry.getTradeName();
            i++;
        }
        tradeNameList = new ListView(context);
        ArrayAdapter<String> ad = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, tradeNames);
        tradeNameList.setAdapter(ad);
        tradeNameList.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        tradeNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // tradeNameDialog is assigned below before show, so it is set by the time an item
                // can be tapped.
                tradeNameEdit.setText(tradeNameList.getItemAtPosition(pos).toString());
                if (tradeNameDialog.isShowing()) {
                    tradeNameDialog.dismiss();
                }
            }
        });

        AlertDialog.Builder builder;

        if (BaseAppCompatActivity.isDarkModeActive()) {
            builder = new AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
        } else {
            builder = new AlertDialog.Builder(context);
        }

        builder.setTitle(getResources().getString(R.string.select_tradename));
        builder.setView(tradeNameList);

        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        tradeNameDialog = builder.create();
        tradeNameDialog.show();
    }

    /**
     * Writes one event to device calendar calendarIds[index] and returns its uri. On API 14 and
     * above it also records the event id against rowId in CalEventDao and notifies the backup
     * service; API 11 to 13 match neither branch and get null.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public Uri insertCalendarEvent(int index, Calendar mStartCal, Calendar mEndCal, String name, long rowId) {
        int sdkVersion = new Integer(Build.VERSION.SDK);
        Uri result = null;

        boolean allday = false;
        Date startDate = mStartCal.getTime();
        Date endDate = mEndCal.getTime();
        // allday is true only when both start and end fall at hour 0 in local time.
        if ((startDate.getHours() == 0) && (endDate.getHours() == 0)) {
            allday = true;
        }

        if (sdkVersion <= 10) {
            if (sdkInt > 5) {
                calendarsUri = "content://com.android.calendar/calendars";
                eventsUri = "content://com.android.calendar/events";
            } else {
                calendarsUri = "content://calendar/calendars";
                eventsUri = "content://calendar/events";
            }

            ContentValues event = new ContentValues();
            event.put("calendar_id", calendarIds[index]);
            event.put("title", name);
            event.put("allDay", (allday ? 1 : 0));
            event.put("dtstart", mStartCal.getTimeInMillis());
            event.put("dtend", mEndCal.getTimeInMillis());
            event.put("description", name);
            event.put("visibility", 0);
            event.put("hasAlarm", 1);
            Uri url = Uri.parse(eventsUri);

            result = contentResolver.insert(url, event);
        } else if (sdkVersion >= 14) {
            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, mStartCal.getTimeInMillis());
            values.put(CalendarContract.Events.DTEND, mEndCal.getTimeInMillis());
            values.put(CalendarContract.Events.TITLE, name);
            values.put(CalendarContract.Events.DESCRIPTION, name);
            values.put(CalendarContract.Events.CALENDAR_ID, calendarIds[index]);
            values.put(CalendarContract.Events.ALL_DAY, (allday ? 1 : 0));
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

            // The event id is the uri's last path segment; storing it under rowId lets
            // deleteCalendarEvents find it later.
            if (uri != null) {
                String eventID = uri.getLastPathSegment();
                Period calendarInfo = new Period(rowId, Long.parseLong(eventID));
                eventsDao.open();
                eventsDao.insertEvent(calendarInfo);
                eventsDao.close();
            }
            // Runs after every insert on this branch, whether or not a uri came back.
            BackupManager backupManager = new BackupManager(context);
            backupManager.dataChanged();
            result = uri;
        }

        return result;
    }

    /**
     * Adds a 10-minute alert reminder to the event behind eventUri. On API 14 and above a null uri
     * is skipped; API 11 to 13 add nothing.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void insertReminder(Uri eventUri) {
        int sdkVersion = new Integer(Build.VERSION.SDK);
        ContentValues values = new ContentValues();

        if (sdkVersion <= 10) {
            String reminderUriString = getCalendarUri((Activity) context) + "reminders";
            Uri reminderUri = Uri.parse(reminderUriString);
            ContentValues reminders = new ContentValues();
            reminders.put(CalendarContract.Reminders.EVENT_ID,
                    Long.parseLong(eventUri.getLastPathSegment()));
            reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            reminders.put(CalendarContract.Reminders.MINUTES, 10);

            contentResolver.insert(reminderUri, reminders);
        } else if (sdkVersion >= 14) {
            if (eventUri != null) {
                ContentResolver cr = context.getContentResolver();
                values.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                values.put(CalendarContract.Reminders.MINUTES, 10);
                cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
            }
        }
    }

    /**
     * Save handler: validates the form, writes a new shift type and a dated shift that points at
     * it, mirrors the shift into configured device calendars when permitted, then starts
     * DuplicateResultTask, which refreshes the main screen and finishes.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void saveDuplicateShift() {
        AppUtils.logFirebaseEvent(this, "EditEventUpdated", "EditEventUpdated", "EditEventUpdated");
        // Free-text fields are encoded back to the stored form, with ';' becoming "~semicolon~".
        String title = shiftNameEdit.getText().toString();
        if (title.contains(";")) {
            title = title.replace(";", "~semicolon~");
        }

        String character = charEdit.getText().toString();
        if (character.contains(";")) {
            character = character.replace(";", "~semicolon~");
        }
        // Times are saved as the label text, so their format follows timeFormatType, for example
        // "7:30 PM" or "19:30".
        String startTime = startTimeView.getText().toString();
        String endTime = endTimeView.getText().toString();

        String description = commentsEdit.getText().toString();
        if (description.contains(";")) {
            description = description.replace(";", "~semicolon~");
        }
        String tradeName = tradeNameEdit.getText().toString();
        if (tradeName.contains(";")) {
            tradeName = tradeName.replace(";", "~semicolon~");
        }
        // Background resource id stored when a custom colour is used instead of a drawable
        int customColorBgRes = -1;

        alertBuilder = new AlertDialog.Builder(context);

        alertBuilder.setTitle("Error").setCancelable(true)
                .setPositiveButton("OK", null);

        // A name is required; a square_empty icon on a square_empty drawable background is also
        // refused, while a colour background passes.
        if (title.equals("")) {
            AppUtils.showToast(context.getResources().getString(R.string.event_name_cant_empty).toString(), context);
            return;
        } else if ((selectedIconRes == R.drawable.square_empty) && (selectedBgRes == R.drawable.square_empty) && (backgroundType == 0)) {
            AppUtils.showToast(context.getResources().getString(R.string.choose_icon_background).toString(), context);
            return;
        }
        // Recomputes the length from the saved fields with the same arithmetic as updateHours, so
        // the stored length matches the saved times: 09:00 to 17:30 gives 8.5, and an all-day form
        // at 0:00 to 0:00 gives 0.
        Calendar mStartTime = Calendar.getInstance();
        Calendar mEndTime = Calendar.getInstance();
        mStartTime.set(Calendar.MONTH, currentMonth - 1);
        mStartTime.set(Calendar.YEAR, currentYear);
        mStartTime.set(Calendar.HOUR_OF_DAY, startHourSaved);
        mStartTime.set(Calendar.MINUTE, startMinuteSaved);
        mStartTime.set(Calendar.SECOND, 0);
        mStartTime.set(Calendar.MILLISECOND, 1);
        // startCalendarEvent keeps the chosen day and takes the start time here; endCalendar from
        // the last updateShiftTimes is the event end.
        startCalendarEvent.set(Calendar.HOUR_OF_DAY, startHourSaved);
        startCalendarEvent.set(Calendar.MINUTE, startMinuteSaved);
        startCalendarEvent.set(Calendar.SECOND, 0);
        startCalendarEvent.set(Calendar.MILLISECOND, 0);
        mEndTime.set(Calendar.MONTH, currentMonth - 1);
        mEndTime.set(Calendar.YEAR, currentYear);
        mEndTime.set(Calendar.HOUR_OF_DAY, endHourSaved);
        mEndTime.set(Calendar.MINUTE, endMinuteSaved);
        mEndTime.set(Calendar.SECOND, 0);
        mEndTime.set(Calendar.MILLISECOND, 1);
        mStartTime.set(Calendar.DATE, 1);
        if (startHourSaved > endHourSaved || (startHourSaved == endHourSaved && startMinuteSaved > endMinuteSaved)) {
            mEndTime.set(Calendar.DATE, 2);
        } else {
            mEndTime.set(Calendar.DATE, 1);
        }

        long startInstant = mStartTime.getTimeInMillis();
        long endInstant = mEndTime.getTimeInMillis();

        long diff = endInstant - startInstant;
        long diffHours = diff / (60 * 60 * 1000);
        long diffMinutes = (diff / (60 * 1000)) - (diffHours * 60);
        double tempHours = diffHours + (double) diffMinutes * 0.01 / 0.6;

        // The spinner position indexes categoryIds; the trade name is kept only for category ids 9
        // and 10.
        int categoryPosition = categorySpinner.getSelectedItemPosition();
        int categoryIdNew = categoryIds[categoryPosition];

        String tradeNameNew = "";
        switch (categoryIdNew) {
            case 9:
            case 10: {
                tradeNameNew = tradeName;
                break;
            }
            default:
                tradeNameNew = "";
                break;
        }
        // The shift type holds the visual fields and times; the dated shift below copies them from
        // the stored row.
        typeDao.open();
        Pattern2 shiftType;
        int i;
        // Drawable mode stores selectedBgRes and selectedBgName; colour mode stores -1 and the hex
        // with one leading '#', so "3366cc" becomes "#3366cc".
        if (backgroundType == 0) {
            shiftType = new Pattern2(title, character, selectedIconRes, selectedBgRes, startTime, endTime, tempHours, groupId, categoryIdNew, hours, selectedIconName, selectedBgName, textColor);
        } else {
            if (customBgHex.contains("#")) {
                shiftType = new Pattern2(title, character, selectedIconRes, customColorBgRes, startTime, endTime, tempHours, groupId, categoryIdNew, hours, selectedIconName, customBgHex, textColor);
            } else {
                shiftType = new Pattern2(title, character, selectedIconRes, customColorBgRes, startTime, endTime, tempHours, groupId, categoryIdNew, hours, selectedIconName, "#" + customBgHex, textColor);
            }
        }
        typeDao.insert(shiftType);
        typeDao.close();

        // The new type's id comes from lastType(), taken as the row just inserted, and the row is
        // read again by that id, so the dated shift copies the fields as stored.
        typeDao.open();
        Pattern2 lastShiftType = typeDao.lastType();
        typeDao.close();
        int rowID = lastShiftType.getRowId();
        typeDao.open();
        lastShiftType = typeDao.getById(rowID);
        typeDao.close();
        // reminderFlag reflects the reminder box at this moment.
        Shift shiftDate = new Shift(dateString, rowID, description, groupId, lastShiftType.getStartTime(), lastShiftType.getEndTime(), lastShiftType.getLength(), lastShiftType.getHours(), reminderFlag, tradeNameNew, lastShiftType.getCategoryId(), lastShiftType.getDescription(), lastShiftType.getComments(), lastShiftType.getSubtitle(), lastShiftType.getName(), lastShiftType.getSortOrder());
        Log.d("shit date ", " event " + dateString);
        shiftDao.open();
        shiftDao.insert(shiftDate);
        // getLast() is taken as the row just inserted; its id keys the calendar event records.
        Shift shift = shiftDao.getLast();
        Log.d("shit date ", " las insertd shift date id" + shift);
        // Calendar mirroring runs only with at least one configured id and calendar permission;
        // without them the shift is still saved.
        if (calendarIds.length != 0) {
            Log.d("listCalendarIds", " listCalendarIds                   -----------");

            Calendar.getInstance();
            CalendarHelper.init(context);
            boolean havePermission = CalendarHelper.hasPermission();
            if (havePermission) {
                // All deletions run before any insertion, one pass per configured calendar index.
                for (i = 0; i < calendarIds.length; i++) {
                    deleteCalendarEvents(i, shiftDate.getName(), Long.toString(startCalendarEvent.getTimeInMillis()), shift.getRowId());
                }
                for (i = 0; i < calendarIds.length; i++) {
                    // Empty ids from the split are skipped.
                    if (!calendarIds[i].equals("")) {
                        Uri myUri = insertCalendarEvent(i, startCalendarEvent, endCalendar, title, shift.getRowId());
                        // A reminder is added per event when the box is checked; the row above
                        // already holds reminderFlag, so setting it here does not change what was
                        // saved.
                        if (alarmCheckBox.isChecked()) {
                            reminderFlag = 1;
                            insertReminder(myUri);
                        }
                    }
                }
            }
        }
        shiftDao.close();

        // The progress indicator stays until DuplicateResultTask's onPostExecute dismisses it; the
        // thread only posts back to the UI thread, which starts the task.
        AppUtils.showProgress(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new DuplicateResultTask().execute("Duplicate successfully!");
                    }
                });
            }
        }).start();
    }

    /**
     * Tab handler: advanceL shows the advanced panel and its underline, basicL the basic ones;
     * other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.advanceL) {
            if (id == R.id.basicL) {
                basicView.setVisibility(View.VISIBLE);
                advanceView.setVisibility(View.INVISIBLE);
                basicLayout.setVisibility(View.VISIBLE);
                advanceContent.setVisibility(View.GONE);
            }
        } else {
            basicView.setVisibility(View.INVISIBLE);
            advanceView.setVisibility(View.VISIBLE);
            basicLayout.setVisibility(View.GONE);
            advanceContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the screen in a fixed order: layout and view lookups, icon defaults, context, the
     * backup probe, the ad, the intent extras, then initViews, which needs all of them, and
     * finally the tile rows and theme colours.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_new_shift_configuration);

        // bgColorButton must be found here because initViews attaches its touch listener.
        duplicateImv = findViewById(R.id.duplicateImv);
        bgColorButton = findViewById(R.id.selectBgColor);
        containerHorizontal = findViewById(R.id.containerHorizontal);
        textColorContainer = findViewById(R.id.textColorL);
        iconContainer = findViewById(R.id.iconL);

        iconsSwitch = findViewById(R.id.switchIcons);
        iconsSwitch.setChecked(true);
        iconsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchLabel.setText("Basic");
                    populateBackgroundIcons();
                } else {
                    switchLabel.setText("Pro");
                    populateJobIcons();
                }
            }
        });
        iconBgNextImv = findViewById(R.id.iconBgNextImv);
        iconBgPrevImv = findViewById(R.id.iconBgPrevImv);
        previewBorder = findViewById(R.id.previewBorderLayout);
        switchLabel = findViewById(R.id.switchTv);
        switchLabel.setText("Basic");
        basicTab = findViewById(R.id.basicL);
        basicTab.setOnClickListener(this);
        basicLayout = findViewById(R.id.basicLayout);
        basicView = findViewById(R.id.basicView);
        advanceView = findViewById(R.id.advanceView);
        advanceTab = findViewById(R.id.advanceL);
        advanceTab.setOnClickListener(this);
        advanceContent = findViewById(R.id.advanceLayout);
        iconBgNextImv = findViewById(R.id.iconBgNextImv);
        iconBgPrevImv = findViewById(R.id.iconBgPrevImv);
        previewBorder = findViewById(R.id.previewBorderLayout);
        headerLayout = findViewById(R.id.headerLayout);
        bottomBar = findViewById(R.id.bottomBarButtonL);

        iconPrevImv = findViewById(R.id.iconPrevImv);
        iconNextImv = findViewById(R.id.iconNextImv);
        iconTextNextImv = findViewById(R.id.iconTextNextImv);
        iconTextPrevNextImv = findViewById(R.id.iconTextPrevNextImv);
        backgroundCard = findViewById(R.id.backgroundCardVw);
        textColorCard = findViewById(R.id.textColorCardVw);
        shiftTimeCard = findViewById(R.id.shiftTimeCardVw);
        commentsCard = findViewById(R.id.commentsCardVw);
        hoursCard = findViewById(R.id.hoursCardVw);
        categoryCard = findViewById(R.id.categoryCardVw);
        textColorCard = findViewById(R.id.textColorCardVw);
        iconCard = findViewById(R.id.iconCardVw);
        characterCard = findViewById(R.id.characterCardVw);
        duplicateCard = findViewById(R.id.duplicateCardVw);

        duplicateCard.setVisibility(View.VISIBLE);
        textBoxLayout = findViewById(R.id.textBoxLayout);
        characterBoxLayout = findViewById(R.id.characterBoxLayout);
        categoryLayout = findViewById(R.id.categoryLayout);
        // Tapping the category row opens the spinner.
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categorySpinner.performClick();
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewUtils.setRipple(findViewById(R.id.back_btn), getResources().getColor(R.color.White), 100, 100);
        bgColorButton = findViewById(R.id.selectBgColor);
        containerHorizontal = findViewById(R.id.containerHorizontal);

        // Defaults for the form; initViews overwrites them from the source record when one exists.
        selectedIconRes = R.drawable.star_blue;
        selectedIconName = "star_blue";
        backgroundType = 0;
        currentIconData = starIconMaps;
        currentIconNames = starIconNames;

        context = DuplicateShiftDate.this;
        // Probes backup support once; DuplicateResultTask uses the result.
        if (hasBackupManager == null) {
            try {
                BackupHelper.checkAvailable();
                hasBackupManager = true;
            } catch (Throwable t) {
                hasBackupManager = false;
            }
        }
        // Starts the ad load before the form is built.
        loadInterstitialAd();
        Intent myIntent = getIntent();
        contentResolver = getContentResolver();
        // "date" is either empty, to copy a shift type, or "yyyy-M-d", to copy a dated shift.
        // "idShift" defaults to -1.
        this.dateArg = myIntent.getStringExtra("date");
        shiftId = myIntent.getLongExtra("idShift", -1);

        // Needs context, dateArg and shiftId, all set above.
        initViews();

        AppUtils.logFirebaseEvent(this, "DuplicateShiftDateEnter", "DuplicateShiftDateEnter", "DuplicateShiftDateEnter");

        // COMPLEX_UNIT_PX returns its input unchanged, so this is R.dimen.dp40 in pixels as
        // getDimension gives it.
        iconSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.dp40),
                context.getResources().getDisplayMetrics());

        smallIconSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.dp20),
                context.getResources().getDisplayMetrics());
        // The tile builders need iconSizePx, so they must stay after it.
        populateTextColors();
        populateBackgroundIcons();
        populateBackgroundColors();
        // With no source record the preview text defaults to white.
        if ((sourceShift == null) && (sourceShiftType == null)) {
            textColor = Color.WHITE;
        }

        // Dark mode swaps the tints and the panel and card backgrounds; the preview border
        // drawable is the same in both modes.
        if (BaseAppCompatActivity.isDarkModeActive()) {
            iconBgNextImv.setColorFilter(ContextCompat.getColor(context, R.color.White));
            iconBgPrevImv.setColorFilter(ContextCompat.getColor(context, R.color.White));
            duplicateImv.setColorFilter(ContextCompat.getColor(context, R.color.White));
            previewBorder.setBackgroundResource(R.drawable.rounded_border_white_background);
            categorySpinner.setPopupBackgroundResource(R.drawable.round_edges_share_black);
            bottomBar.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_color));
            headerLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_color));
            basicLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            advanceContent.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));

            textBoxLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            characterBoxLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            backgroundCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            textColorCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            commentsCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            iconCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            characterCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            duplicateCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            shiftTimeCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            categoryCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            hoursCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
        } else {
            iconBgNextImv.setColorFilter(ContextCompat.getColor(context, R.color.Black));
            iconBgPrevImv.setColorFilter(ContextCompat.getColor(context, R.color.Black));
            duplicateImv.setColorFilter(ContextCompat.getColor(context, R.color.pref_sub_title_color));

            previewBorder.setBackgroundResource(R.drawable.rounded_border_white_background);
            categorySpinner.setPopupBackgroundResource(R.drawable.round_edges_share_white);
            textBoxLayout.setBackgroundColor(getResources().getColor(R.color.White));
            characterBoxLayout.setBackgroundColor(getResources().getColor(R.color.White));
            bottomBar.setBackgroundColor(getResources().getColor(R.color.shift_header));
            basicLayout.setBackgroundColor(getResources().getColor(R.color.White));
            advanceContent.setBackgroundColor(getResources().getColor(R.color.White));
            headerLayout.setBackgroundColor(getResources().getColor(R.color.shift_header));
            backgroundCard.setCardBackgroundColor(getResources().getColor(R.color.White));
            textColorCard.setCardBackgroundColor(getResources().getColor(R.color.White));
            commentsCard.setCardBackgroundColor(getResources().getColor(R.color.White));
            iconCard.setCardBackgroundColor(getResources().getColor(R.color.White));
            characterCard.setCardBackgroundColor(getResources().getColor(R.color.White));
            duplicateCard.setCardBackgroundColor(getResources().getColor(R.color.White));
            shiftTimeCard.setCardBackgroundColor(getResources().getColor(R.color.White));
            categoryCard.setCardBackgroundColor(getResources().getColor(R.color.White));
            hoursCard.setCardBackgroundColor(getResources().getColor(R.color.White));
        }
    }

    /**
     * Builds dialogs for showDialog: the start and end time pickers and, for id 4, the date
     * picker. showDialog calls this once per id and reuses the dialog, so the starting values come
     * from that first call. Other ids give null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case SETSTARTTIME:
                return new TimePickerDialog(this,
                        startTimeListener, startHour, startMinute,
                        is24HourFormat);

            case SETENDTIME:
                return new TimePickerDialog(this,
                        endTimeListener, endHour, endMinute,
                        is24HourFormat);

            case 4:
                return new DatePickerDialog(this,
                        dateListener, year, month, day);
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Finishes a save on the UI thread: doInBackground only keeps the message, and onPostExecute
     * reloads MyShiftWork's shifts, redraws its calendar (viewMode 1) or month (viewMode 2) for
     * groupId, requests a backup when available, shows the message, dismisses the progress and
     * finishes.
     */
    class DuplicateResultTask extends AsyncTask<String, Void, Void> {

        String message;

        @Override
        protected Void doInBackground(String... values) {
            message = values[0];
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            MyShiftWork.loadShifts();
            if (MyShiftWork.viewMode == 1) {
                MyShiftWork.buildCalendar(groupId);
            } else if (MyShiftWork.viewMode == 2) {
                MyShiftWork.showMonth(groupId);
            }
            // Unboxes the Boolean that onCreate set.
            if (hasBackupManager) {
                Log.d("Fretter", "Backup Manager available, using it now.");
                new BackupHelper(context).requestBackup();
            }

            AppUtils.showToast(message, context);
            AppUtils.dismissProgress();
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
