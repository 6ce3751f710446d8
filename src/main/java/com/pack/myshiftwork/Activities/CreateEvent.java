/*
 * Form that creates or, when the intent's "idShift" extra is not -1, edits one event on the date
 * given by the "date" extra. Two TimePickerDialogs set the times. Icon grids, a background grid or
 * color picker, a text color palette and a category spinner feed a live preview. Saving escapes
 * ';', derives a length in hours, writes a Pattern2 row through TypeDao and a Shift row through
 * DateDao, and, when sync is on, mirrors the event into the device calendars stored under
 * "CalendarIds". updateTimeLabels keeps the 12-suffixed and 24 hour fields in step, and
 * SaveEventTask refreshes MyShiftWork and finishes the screen.
 */
package com.pack.myshiftwork.Activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import com.google.android.gms.ads.MobileAds;
import com.pack.myshiftwork.R;

import model.ListItem;
import model.Pattern2;
import model.Period;
import model.Settings2;
import model.Shift;

import database.CalEventDao;
import database.CategoryDao;
import database.DateDao;
import database.SettingsDao;
import database.TypeDao;

import app.ads.AppPreferences;

import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.CalendarHelper;
import app.util2.ViewUtils;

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

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The activity is also the click listener for the Basic and Advance tabs; onClick switches which
 * of the two panels is shown.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class CreateEvent extends BaseAppCompatActivity
        implements View.OnClickListener {

    /**
     * Millisecond bounds of the current event window, written by computeTimeRange and
     * computeTimesFromHours. Because they are public static, they hold whatever the last instance
     * to run either method computed.
     */
    public static long startTimeMillis;
    public static long endTimeMillis;
    /**
     * Static calendars behind the event window. They are set by initEditShiftForm and rebuilt by
     * every updateHoursLabel call. saveEditedEvent hands them to updateCalendarEvent, so they
     * carry the window built last.
     */
    private static Calendar startCalendar;
    private static Calendar endCalendar;

    final int zeroValue = 0;
    final int oneValue = 1;
    private String stringOfColors = null;
    private String extraIcon = null;
    private String shiftIcon = null;
    private String shiftTitle = null;
    private String shiftLocation = null;
    private String shiftStart = null;
    private String shiftEnd = null;
    private String shiftComments = null;
    private String shiftTradeName = null;
    private String shiftColor = null;
    private String shiftBackground = null;
    private String shiftCategory = null;
    private String shiftHoursText = null;
    /**
     * Category id of the edited shift, read from its getPosition value. It picks the matching
     * spinner row when the edit form fills the category list.
     */
    private int rowTyp;
    public int userSettingsId;
    /**
     * Comma-separated calendar ids from the "MyPrefs" preferences, and their split form. Each
     * index is a provider calendar the event is mirrored into. Empty entries are skipped when
     * inserting.
     */
    public String calendarIdsText = "";
    public String[] calendarIds;
    public SharedPreferences prefs;
    /**
     * Today's day, 1-based month and year, parsed from SimpleDateFormat text. The hour-length math
     * builds its scratch calendars in this month, not in the event's month.
     */
    private int dayOfMonth;
    int month;
    int year;
    private Context context;
    private ListView tradeListView;
    private AlertDialog tradeListDialog;
    private AlertDialog.Builder errorDialogBuilder;
    /**
     * Event date from the "date" extra in year-month-day form with a 1-based month. Every calendar
     * built in this class splits it on '-' and subtracts one from the month.
     */
    private String dateString;
    private String dateLabel;
    /**
     * Settings time format. The value 2 gives 24-hour labels and clock reads, and the value 1
     * gives 12-hour pickers. When the settings row is missing, the default is 1.
     */
    private int timeFormat;
    /**
     * Custom background color. The hex string holds six digits without '#' when it comes from the
     * picker, or the stored value with '#' in edit mode. The int is the picker's start color.
     */
    private String customBgHex;
    private int customBgColor;
    LinearLayout textColorLayout;
    LinearLayout iconLayout;
    /**
     * Drawable name of the chosen icon. It is stored in the type and shift rows and later resolved
     * back to a resource id by name.
     */
    private String iconName;
    /**
     * Overtime hours read from the edited row. They seed hoursGained and the gain button label
     * when the edit form loads.
     */
    private double extraHours;
    private int backgroundType = 0; // 0: shape_bg, 1: custom color_bg
    /**
     * Settings date-format value. 1 selects the month-first title label, and any other value
     * selects the day-first one.
     */
    private int weekStart;
    TextView previewText;
    LinearLayout advanceLayout;
    View basicView;
    View advanceView;
    LinearLayout basicTab;
    LinearLayout basicLayout;
    /**
     * Resource id of the chosen background drawable. It starts at square_empty, and if the icon is
     * also square_empty the save is refused.
     */
    private int backgroundIconResId;
    /**
     * True while the background color picker is open. The touch listener checks it so that a
     * second press during the same open cannot start another dialog.
     */
    private boolean colorPickerOpen;
    LinearLayout advanceTab;
    CategoryDao categoryRepo;
    /**
     * Side length in pixels of every grid card. onCreate computes it from the dp40 dimension
     * before any grid is built.
     */
    int iconSize;
    // sdk version
    private int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Resource id of the chosen icon. It is checked against square_empty during validation and
     * saved with the type row.
     */
    private int iconResId;
    private String backgroundIconName;
    private Uri imageUri = null;
    /**
     * Index of the pattern selected on the main screen. It is stored with each row and passed to
     * the MyShiftWork redraw after saving.
     */
    private int patternId;
    private CheckBox allDayCheck;
    /**
     * Mirrors alarmCheck: 1 when the box is checked, 0 otherwise. It is passed into the saved
     * Shift.
     */
    private int alarmFlag = 0;
    /**
     * Current length in hours. 0 means untimed, so updateHoursLabel builds the 0:00 to 23:59
     * window instead of a timed one. recalculateHours, the all-day box and the edit form write it.
     */
    private double hours;
    /**
     * Null until onCreate probes BackupHelper, then true if the probe did not throw. The save and
     * update paths unbox it, so it must be set before any save runs.
     */
    private Boolean backupAvailable = null;

    /**
     * Database helpers created by either init method. Each use in this class opens the helper just
     * before the call and closes it right after.
     */
    public CalEventDao calendarRepo;
    public SettingsDao configRepo;
    TypeDao typeDao;
    DateDao shiftRepo;
    private ProgressDialog progressDialog;
    /**
     * Screen size in pixels, read from the default display when the form is set up.
     */
    private int screenWidth;
    private int screenHeight;
    private Calendar startDate;
    private Calendar endDate;
    private ImageView previewImage;
    private FrameLayout previewBg;
    private ImageView selectBgColorButton;
    SwitchCompat iconSwitch;
    TextView switchLabel;
    private EditText commentsEdit;
    private CheckBox alarmCheck;
    private TextView startTimeView;
    private TextView endTimeView;
    private Button cancelButton;
    private Button createButton;
    private Button gainButton;
    private EditText tradeNameEdit;
    private Button tradeNameButton;
    private EditText nameEdit;
    private EditText charEdit;
    TextView lengthView;
    TextView commentLengthView;
    private boolean use24HourFormat;
    /**
     * Picker and label fields. With timeFormat 2 the hour fields hold 0-23. In 12-hour mode they
     * hold 0-12 from the pickers, or 13-23 after an edit-form parse, and the AM/PM field (0 AM, 1
     * PM) picks the half of the day.
     */
    private int startHour12;
    private int startMinute2;
    private int startAmPm;
    private int endHour12;
    private int endMinute2;
    private int endAmPm;
    /**
     * 24-hour values used for lengths and calendar times. updateTimeLabels derives them again from
     * the picker fields after every change, and the time listeners seed them first.
     */
    private int startHour24;
    private int startMinute;
    private int endHour24;
    private int endMinute;
    /**
     * Event start and end computed by the edit form from the parsed stored times. startMillis
     * becomes the old start passed to the legacy calendar delete on update.
     */
    public long startMillis;
    public long endMillis;
    /**
     * Signed extra hours: a positive value shows as gained and a negative one as lost. Choosing a
     * time in recalculateHours overwrites it with the computed length.
     */
    private double hoursGained;
    /**
     * Parallel arrays: spinner row n shows categoryNames[n] and saves categoryIds[n]. Both are
     * filled in DAO order by the init methods.
     */
    private String[] categoryNames;
    private int[] categoryIds;
    private LinearLayout tradeNameLayout;
    private Spinner categorySpinner;
    private int titleTextSize;
    private int headerTextSize;
    private int bodyTextSize;
    private int populateIconsInPopup;
    private ImageView textColorPicker;
    /**
     * ARGB color of the preview text and the saved rows. It is white for new events and the stored
     * getRotation value when editing.
     */
    private int textColor;
    /**
     * Resolver for the legacy calendar branches and updateCalendarEvent. onCreate sets it before
     * either init method runs.
     */
    private ContentResolver contentResolver;
    /**
     * Row id from the "idShift" extra. -1 selects the create form, and any other value loads that
     * row for editing.
     */
    private long editedShiftId;
    /**
     * Shift row loaded for editing. When it is null the edit form keeps its defaults, and
     * saveEditedEvent writes nothing.
     */
    Shift editedShift;
    private String editName;
    /**
     * Loaded interstitial. It is cleared when loading fails, when the ad fails to show, or when
     * the ad is dismissed.
     */
    InterstitialAd interstitialAd;
    /**
     * Palette behind the text color cards. Card i uses the hex string at index i.
     */
    List<String> colorHexList;
    private List<Shift> shiftList;
    private String[] tradeNames;
    /**
     * Legacy provider URIs. The calendar insert and update methods choose them from the platform
     * level before building content values.
     */
    private String calendarUri;
    private String eventsUri;

    /**
     * Builds the create form. It reads the settings with fallbacks, anchors startDate and endDate
     * at noon on the event date, wires every control, draws the first labels and fills the
     * category spinner. onCreate must set context and selectBgColorButton before calling it.
     */
    private void initNewShiftForm() {
        progressDialog = new ProgressDialog(this);

        calendarRepo = new CalEventDao(context);
        configRepo = new SettingsDao(context);
        typeDao = new TypeDao(context);
        shiftRepo = new DateDao(context);


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;


        // The settings row with id 1 is read once, and the DAO is closed right after.
        configRepo.openDatabase();
        Settings2 configSettings = configRepo.getSettings(1);
        configRepo.close();

        // settings row may be missing
        if (configSettings == null) {
            weekStart = 1;
            timeFormat = 1;
            userSettingsId = 1;
        } else {
            weekStart = configSettings.getDateFormat();
            timeFormat = configSettings.getTimeFormat();
            userSettingsId = configSettings.getSync();
        }

        // dateParts holds year, 1-based month and day, which is why the month is shifted down by
        // one for Calendar.
        String[] dateParts = AppUtils.splitString(dateString, "-");

        // Both dates sit at 12:00 until saveNewEvent writes the chosen hours into them and, for an
        // overnight event, moves endDate on by a day. The calendar rows use these two dates.
        startDate = Calendar.getInstance();
        startDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[2]));
        startDate.set(Calendar.MONTH, Integer.parseInt(dateParts[1]) - 1);
        startDate.set(Calendar.YEAR, Integer.parseInt(dateParts[0]));
        startDate.set(Calendar.HOUR_OF_DAY, 12);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);

        endDate = Calendar.getInstance();
        endDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[2]));
        endDate.set(Calendar.MONTH, Integer.parseInt(dateParts[1]) - 1);
        endDate.set(Calendar.YEAR, Integer.parseInt(dateParts[0]));
        endDate.set(Calendar.HOUR_OF_DAY, 12);
        endDate.set(Calendar.MINUTE, 0);
        endDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.MILLISECOND, 0);


        // Ids of the device calendars to mirror into. The save path tests the array length and
        // skips empty entries.
        prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        calendarIdsText = prefs.getString("CalendarIds", "");
        calendarIds = AppUtils.splitString(calendarIdsText, ",");
        // A weekStart of 1 formats the title as "MMMM dd, yyyy", and any other value as "dd MMMM,
        // yyyy".
        if (weekStart == 1) {
            dateLabel = monthFormat.format(startDate.getTime().getTime());
        } else {
            dateLabel = dayFormat.format(startDate.getTime().getTime());
        }
        TextView titleDate = (TextView) findViewById(R.id.titleDate);
        titleDate.setText(dateLabel);
        // The background starts as the empty square. The preview background is left as the layout
        // drew it until a grid card or the picker sets one.
        backgroundIconResId = R.drawable.square_empty;
        backgroundIconName = "square_empty";

        previewImage = (ImageView) findViewById(R.id.prevImv);

        previewText = (TextView) findViewById(R.id.prevTextvw);

        previewBg = (FrameLayout) findViewById(R.id.prevBackgroundClr);
        textColorLayout = (LinearLayout) findViewById(R.id.textColorL);

        // Returning false lets the view's normal touch handling continue. Only the first
        // ACTION_DOWN opens a picker until onOk or onCancel clears colorPickerOpen.
        selectBgColorButton
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(final View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN && !colorPickerOpen) {
                            colorPickerOpen = true; // Prevent double-click.
                            openColorPicker(customBgColor);
                        }
                        return false;
                    }
                });


        iconSwitch = (SwitchCompat) findViewById(R.id.switchIcons);
        iconSwitch.setChecked(true);
        // Basic shows the shape families and Pro shows the picture icons. Both populate methods
        // clear iconLayout before adding cards, so switching back and forth does not stack rows.
        iconSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            switchLabel.setText("Basic");
                            populateShapeIcons();
                        } else {
                            switchLabel.setText("Pro");
                            populateIconOptions();
                        }
                    }
                });
        switchLabel = (TextView) findViewById(R.id.switchTv);
        switchLabel.setText("Basic");

        // Both tabs route to onClick, which shows the tapped panel and hides the other.
        basicTab = (LinearLayout) findViewById(R.id.basicL);
        basicTab.setOnClickListener(this);
        basicLayout = (LinearLayout) findViewById(R.id.basicLayout);
        basicView = (View) findViewById(R.id.basicView);
        advanceView = (View) findViewById(R.id.advanceView);
        advanceTab = (LinearLayout) findViewById(R.id.advanceL);
        advanceTab.setOnClickListener(this);
        advanceLayout = (LinearLayout) findViewById(R.id.advanceLayout);
        // Builds the per-family icon lists. This must happen before any grid or popup reads them.
        buildImageLists();

        commentsEdit = (EditText) findViewById(R.id.txtComments);


        alarmCheck = (CheckBox) findViewById(R.id.alarmreminder);
        startTimeView = (TextView) findViewById(R.id.txtStartTime);
        startTimeView
                .setOnClickListener(new View.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    public void onClick(View v) {
                        showStartTimePicker();
                    }
                });

        // Keeps alarmFlag in step with the reminder box. The save paths read both the box and the
        // flag.
        alarmCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    alarmFlag = 1;
                } else {
                    alarmFlag = 0;
                }
            }
        });
        endTimeView = (TextView) findViewById(R.id.txtEndTime);
        endTimeView
                .setOnClickListener(new View.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    public void onClick(View v) {
                        AppUtils.logFirebaseEvent(CreateEvent.this, "CreateEventendtime", "CreateEventendtime", "CreateEventendtime");
                        showEndTimePicker();
                    }
                });


        cancelButton = (Button) findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(CreateEvent.this, "CreateEventCancel", "CreateEventCancel", "CreateEventCancel");
                finish();
            }


        });

        // Create runs saveNewEvent, which validates the form, stores the rows and may mirror the
        // event into calendars.
        createButton = (Button) findViewById(R.id.buttonCreate);
        createButton.setText(getResources().getString(R.string.create));
        createButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(CreateEvent.this, "CreateEventCreated", "CreateEventCreated", "CreateEventCreated");
                saveNewEvent();
            }
        });
        // Opens the hours dialog, which sets hoursGained and the button's label.
        gainButton = (Button) findViewById(R.id.buttonGain);
        gainButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showGainDialog();

            }
        });

        // Today's day, month and year are formatted as text in three patterns and parsed back to
        // ints. They feed the scratch calendars of the length math.
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        Date resultdate = new Date(System.currentTimeMillis());
        dayOfMonth = Integer.parseInt(sdf.format(resultdate));

        sdf = new SimpleDateFormat("MM");
        month = Integer.parseInt(sdf.format(resultdate));

        sdf = new SimpleDateFormat("yyyy");
        year = Integer.parseInt(sdf.format(resultdate));

        tradeNameEdit = (EditText) findViewById(R.id.txtTradeName);
        tradeNameButton = (Button) findViewById(R.id.buttonListTradeName);
        tradeNameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTradeNameList();
            }
        });


        nameEdit = (EditText) findViewById(R.id.txtName);
        charEdit = (EditText) findViewById(R.id.txtChar);
        // Copies the character field into the preview text on every change.
        charEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                previewText.setText(charEdit.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Writes a counter such as "7/25" for the name. lengthView is looked up a few steps later
        // and is only read once text changes.
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lengthView.setText(nameEdit.getText().toString().length() + "/25");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        lengthView = (TextView) findViewById(R.id.tvLength);
        commentLengthView = (TextView) findViewById(R.id.tvCommentLength);
        // Writes a counter such as "120/1000" for the comments, using the same late-read pattern
        // as the name counter.
        commentsEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                commentLengthView.setText(commentsEdit.getText().length() + "/1000");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Only timeFormat 1 gives 12-hour pickers; any other value turns on 24-hour mode.
        if (timeFormat == 1)
            use24HourFormat = false;
        else use24HourFormat = true;


        // Initial times come from the clock. timeFormat 2 takes HOUR_OF_DAY (0-23) and any other
        // value takes HOUR (0-11), with minute 0, and the end is one hour later. At 23:40 with
        // format 2, endHour12 becomes 24, and the picker methods reset it to 0 before showing.
        final Calendar c = Calendar.getInstance();

        if (timeFormat == 2)
            startHour12 = c.get(Calendar.HOUR_OF_DAY);
        else
            startHour12 = c.get(Calendar.HOUR);
        startMinute2 = 0;


        if (timeFormat == 2)
            endHour12 = c.get(Calendar.HOUR_OF_DAY) + 1;
        else
            endHour12 = c.get(Calendar.HOUR) + 1;
        endMinute2 = 0;

        startAmPm = c.get(Calendar.AM_PM);
        endAmPm = c.get(Calendar.AM_PM);

        // The event belongs to the pattern selected on the main screen.
        patternId = MyShiftWork.selectedPosition;


        // Checking all-day zeroes every time field and hours and greys both selectors. The labels
        // then show 0:00 (with AM in 12-hour mode), and with hours 0 the untimed window is built.
        // Unchecking only re-enables the selectors, and the zeroed times stay until a picker sets
        // new ones.
        allDayCheck = (CheckBox) findViewById(R.id.allday);
        allDayCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allDayCheck.isChecked()) {
                    // Set times and disable selectors
                    startTimeView.setTextColor(getResources().getColor(R.color.LightGrey));
                    startTimeView.setEnabled(false);
                    endTimeView.setTextColor(getResources().getColor(R.color.LightGrey));
                    endTimeView.setEnabled(false);
                    startHour12 = 0;
                    startMinute2 = 0;
                    hours = 0;
                    endHour12 = 0;
                    endMinute2 = 0;
                    updateTimeLabels();
                } else {
                    // enable time selectors
                    startTimeView.setTextColor(getResources().getColor(R.color.Black));
                    startTimeView.setEnabled(true);
                    endTimeView.setEnabled(true);
                    endTimeView.setTextColor(getResources().getColor(R.color.Black));
                }
            }
        });

        // White text for new events. onCreate sets white again after the init call.
        textColor = Color.WHITE;
        // Draws the first labels and builds the first window from the clock-based times. hours is
        // still 0 here, so that window is the untimed one.
        updateTimeLabels();


        // Reads every category as an "id;name" string. The DAO is closed before the strings are
        // parsed.
        categoryRepo = new CategoryDao(context);
        categoryRepo.open();
        List<String> customCategories = categoryRepo.getAllCategories();
        categoryRepo.close();
        categoryNames = new String[customCategories.size()];
        categoryIds = new int[customCategories.size()];
        int n = 0;
        // Each category string is "id;name". Semicolons inside the name are stored as ~semicolon~
        // and restored here. Array index n ties the spinner row to its id in categoryIds.
        for (String category : customCategories) {
            String[] categoryArray = AppUtils.splitString(category, ";");
            if (categoryArray[1].contains("~semicolon~")) {
                categoryArray[1] = categoryArray[1].replace("~semicolon~", ";");
                categoryNames[n] = categoryArray[1];
            } else {
                categoryNames[n] = categoryArray[1];
            }


            categoryIds[n] = Integer.parseInt(categoryArray[0]);
            n++;
        }
        // tradeName editText (tradeNameLayout) visibility handler
        tradeNameLayout = (LinearLayout) findViewById(R.id.lineTradeName);


        // Spinner rows follow the DAO order stored in categoryNames.
        categorySpinner = (Spinner) findViewById(R.id.catSpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categoryNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.getItemAtPosition(position);
                // positions 8 and 9 show the trade name field
                if (position == 8 || position == 9) {
                    tradeNameLayout
                            .setVisibility(android.widget.LinearLayout.VISIBLE);
                } else {
                    tradeNameLayout
                            .setVisibility(android.widget.LinearLayout.GONE);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        TextView title = (TextView) findViewById(R.id.titleScreen);
        TextView char_txt = (TextView) findViewById(R.id.lblChar);
        TextView start_time_txt = (TextView) findViewById(R.id.lblStartTime);
        TextView end_time_txt = (TextView) findViewById(R.id.lblEndTime);
        TextView category_txt = (TextView) findViewById(R.id.lblCategory);

        // Fixed text sizes in sp and label widths in pixels for the title, header labels and time
        // labels.
        titleTextSize = 18;
        headerTextSize = 16;
        bodyTextSize = 14;
        populateIconsInPopup = 12;
        /*
         * set header width
         */
        char_txt.setWidth(140);
        start_time_txt.setWidth(180);
        end_time_txt.setWidth(180);
        startTimeView.setWidth(140);
        endTimeView.setWidth(140);

        textColorLayout = (LinearLayout) findViewById(R.id.textColorL);
        iconLayout = (LinearLayout) findViewById(R.id.iconL);

        iconSwitch = (SwitchCompat) findViewById(R.id.switchIcons);
        iconSwitch.setChecked(true);
        iconSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            switchLabel.setText("Basic");
                            populateShapeIcons();
                        } else {
                            switchLabel.setText("Pro");
                            populateIconOptions();
                        }
                    }
                });

        title.setText(getResources().getString(R.string.add_an_event));
        title.setTextSize(titleTextSize);
        char_txt.setTextSize(bodyTextSize);
        start_time_txt.setTextSize(bodyTextSize);
        end_time_txt.setTextSize(bodyTextSize);
        startTimeView.setTextSize(bodyTextSize);
        endTimeView.setTextSize(bodyTextSize);
        category_txt.setTextSize(bodyTextSize);

        // Tapping the text color swatch opens the full picker, starting at the current text color.
        textColorPicker = (ImageView) findViewById(R.id.selectTextColor);
        View.OnClickListener selectTextColorListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTextColorPicker(textColor);
            }
        };
        textColorPicker.setOnClickListener(selectTextColorListener);

    }

    /**
     * Builds the edit form for the shift with row id editedShiftId, filling every field from that
     * row.
     */
    private void initEditShiftForm() {

        progressDialog = new ProgressDialog(this);

        calendarRepo = new CalEventDao(context);
        configRepo = new SettingsDao(context);
        typeDao = new TypeDao(context);
        shiftRepo = new DateDao(context);

        // The edit form needs the resolver before any calendar work. onCreate already set it, and
        // this refreshes the same reference.
        contentResolver = getContentResolver();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Settings fallback as in the create form. Only the date and time formats are taken here.
        configRepo.openDatabase();
        Settings2 configSettings = configRepo.getSettings(1);
        configRepo.close();

        // settings row may be missing
        if (configSettings == null) {
            weekStart = 1;
            timeFormat = 1;
        } else {
            weekStart = configSettings.getDateFormat();
            timeFormat = configSettings.getTimeFormat();
        }

        // Loads the shift being edited. A missing row leaves editedShift null, and the restore
        // block further down is skipped.
        shiftRepo.open();
        editedShift = shiftRepo.getById(editedShiftId);
        shiftRepo.close();

        prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        calendarIdsText = prefs.getString("CalendarIds", "");
        calendarIds = AppUtils.splitString(calendarIdsText, ",");
        backgroundIconResId = R.drawable.square_empty;
        backgroundIconName = "square_empty";

        previewImage = (ImageView) findViewById(R.id.prevImv);
        previewText = (TextView) findViewById(R.id.prevTextvw);
        previewBg = (FrameLayout) findViewById(R.id.prevBackgroundClr);

        // As in the create form, the ACTION_DOWN test plus colorPickerOpen lets one press open
        // only one picker.
        selectBgColorButton
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(final View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN && !colorPickerOpen) {
                            colorPickerOpen = true; // Prevent double-click.
                            openColorPicker(customBgColor);
                        }
                        return false;
                    }
                });
        switchLabel = (TextView) findViewById(R.id.switchTv);
        switchLabel.setText("Basic");

        basicTab = (LinearLayout) findViewById(R.id.basicL);
        basicTab.setOnClickListener(this);
        basicLayout = (LinearLayout) findViewById(R.id.basicLayout);
        basicView = (View) findViewById(R.id.basicView);
        advanceView = (View) findViewById(R.id.advanceView);
        advanceTab = (LinearLayout) findViewById(R.id.advanceL);
        advanceTab.setOnClickListener(this);
        advanceLayout = (LinearLayout) findViewById(R.id.advanceLayout);

        // Icon lists must exist before the grids and popups are built after this method returns.
        buildImageLists();

        startTimeView = (TextView) findViewById(R.id.txtStartTime);
        startTimeView
                .setOnClickListener(new View.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    public void onClick(View v) {
                        AppUtils.logFirebaseEvent(CreateEvent.this, "CreateEventstarttime", "CreateEventstarttime", "CreateEventstarttime");
                        showStartTimePicker();
                    }
                });

        endTimeView = (TextView) findViewById(R.id.txtEndTime);
        endTimeView
                .setOnClickListener(new View.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    public void onClick(View v) {
                        showEndTimePicker();
                    }
                });


        cancelButton = (Button) findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }


        });

        // The same button is labelled Update and routes to saveEditedEvent.
        createButton = (Button) findViewById(R.id.buttonCreate);
        createButton.setText(getResources().getString(R.string.update));

        createButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(CreateEvent.this, "CreateEventUpdated", "CreateEventUpdated", "CreateEventUpdated");
                saveEditedEvent();
            }
        });


        textColorLayout = (LinearLayout) findViewById(R.id.textColorL);
        iconLayout = (LinearLayout) findViewById(R.id.iconL);

        iconSwitch = (SwitchCompat) findViewById(R.id.switchIcons);
        iconSwitch.setChecked(true);
        iconSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            switchLabel.setText("Basic");
                            populateShapeIcons();
                        } else {
                            switchLabel.setText("Pro");
                            populateIconOptions();
                        }
                    }
                });

        switchLabel = (TextView) findViewById(R.id.switchTv);
        switchLabel.setText("Basic");

        basicTab = (LinearLayout) findViewById(R.id.basicL);
        basicTab.setOnClickListener(this);

        advanceLayout = (LinearLayout) findViewById(R.id.advanceLayout);

        gainButton = (Button) findViewById(R.id.buttonGain);
        gainButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showGainDialog();

            }
        });

        // Today's date fields feed the length math exactly as in the create form.
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        Date resultdate = new Date(System.currentTimeMillis());
        dayOfMonth = Integer.parseInt(sdf.format(resultdate));

        sdf = new SimpleDateFormat("MM");
        month = Integer.parseInt(sdf.format(resultdate));

        sdf = new SimpleDateFormat("yyyy");
        year = Integer.parseInt(sdf.format(resultdate));

        tradeNameEdit = (EditText) findViewById(R.id.txtTradeName);
        tradeNameButton = (Button) findViewById(R.id.buttonListTradeName);
        tradeNameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showTradeNameList();
            }
        });


        alarmCheck = (CheckBox) findViewById(R.id.alarmreminder);
        allDayCheck = (CheckBox) findViewById(R.id.allday);

        nameEdit = (EditText) findViewById(R.id.txtName);
        charEdit = (EditText) findViewById(R.id.txtChar);
        charEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                previewText.setText(charEdit.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        if (timeFormat == 1)
            use24HourFormat = false;
        else
            use24HourFormat = true;

        commentsEdit = (EditText) findViewById(R.id.txtComments);
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lengthView.setText(nameEdit.getText().toString().length() + "/25");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        lengthView = (TextView) findViewById(R.id.tvLength);
        commentLengthView = (TextView) findViewById(R.id.tvCommentLength);
        commentsEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                commentLengthView.setText(commentsEdit.getText().length() + "/1000");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Restores each field from the stored row, turning ~semicolon~ escapes back into ';' for
        // display.
        if (editedShift != null) {
            if (editedShift.getName().contains("~semicolon~")) {
                editName = editedShift.getName().replace("~semicolon~", ";");
            } else editName = editedShift.getName();

            nameEdit.setText(editName);

            if (editedShift.getLocation().contains("~semicolon~")) {
                String temp = editedShift.getLocation().replace("~semicolon~", ";");
                charEdit.setText(temp);
                previewText.setText(temp);
            } else {
                charEdit.setText(editedShift.getLocation());
                previewText.setText(editedShift.getLocation());
            }

            // The row's getRotation value carries the text color, and getDepartment carries the
            // icon's drawable name, which getIdentifier resolves in this package.
            previewText.setTextColor(editedShift.getRotation());
            int identifier = context.getResources()
                    .getIdentifier(
                            editedShift.getDepartment(),
                            "drawable",
                            "com.pack.myshiftwork");
            previewImage.setImageResource(identifier);
            iconResId = identifier;
            iconName = editedShift.getDepartment();

            // getColorCode holds either a snake-case drawable name, which sets a background
            // resource and type 0, or a color string such as "#3366cc" for Color.parseColor, which
            // sets type 1. A parse failure is printed and leaves the preview background unchanged.
            try {
                if (AppUtils.isSnakeCaseName(editedShift.getColorCode())) {
                    int bgResId = context.getResources()
                            .getIdentifier(
                                    editedShift.getColorCode(),
                                    "drawable",
                                    "com.pack.myshiftwork");
                    previewBg.setBackgroundResource(bgResId);
                    backgroundType = 0;
                    backgroundIconName = editedShift.getColorCode();
                } else {
                    previewBg.setBackgroundColor(Color.parseColor(editedShift.getColorCode()));
                    backgroundType = 1;
                    customBgHex = editedShift.getColorCode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The stored time strings go straight to the labels and are parsed into hour and
            // minute fields below.
            startTimeView.setText(editedShift.getStartTime());
            endTimeView.setText(editedShift.getEndTime());
            // hours is the stored length, extraHours the stored overtime, and rowTyp the stored
            // category id.
            hours = editedShift.getRegularHours();
            extraHours = editedShift.getOvertimeHours();
            rowTyp = editedShift.getPosition();
            if (editedShift.getComments().contains("~semicolon~"))
                commentsEdit.setText(editedShift.getComments().replace("~semicolon~", ";"));
            else
                commentsEdit.setText(editedShift.getComments());
            if (editedShift.getTradeName().contains("~semicolon~"))
                tradeNameEdit.setText(editedShift.getTradeName().replace("~semicolon~", ";"));
            else
                tradeNameEdit.setText(editedShift.getTradeName());

            textColor = editedShift.getRotation();

            // Gain label. A stored -1.5 shows as "1.5" with the lost text, and a positive value
            // shows with the gained text.
            hoursGained = extraHours;
            if (hoursGained < 0) {
                gainButton.setText(String.valueOf(extraHours * -1) + " " + context.getResources().getString(R.string.lost));
            } else {
                gainButton.setText(String.valueOf(extraHours) + " " + context.getResources().getString(R.string.gained));
            }

            // The listener is attached after setChecked, so restoring the box fires nothing, which
            // is why alarmFlag is set by hand.
            if (editedShift.getBreakMinutes() == 1) {
                alarmCheck.setChecked(true);
                alarmFlag = 1;
            } else
                alarmCheck.setChecked(false);

            alarmCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        alarmFlag = 1;
                    } else {
                        alarmFlag = 0;
                    }
                }
            });


            // A stored length of exactly 0 marks an all-day event. setChecked does not fire the
            // click listener, so the selectors are greyed out directly.
            if (hours == 0.0) {
                allDayCheck.setChecked(true);
                // Set times and disable selectors
                startTimeView.setTextColor(getResources().getColor(R.color.LightGrey));
                startTimeView.setEnabled(false);
                endTimeView.setTextColor(getResources().getColor(R.color.LightGrey));
                endTimeView.setEnabled(false);
            }
            // Times are stored as "h:mm" with an optional " AM" or " PM". "7:30 PM" gives
            // startHour12 19 and startAmPm 1. "12:15 AM" keeps 12 with AM, which updateTimeLabels
            // turns into hour 0. Empty hour or minute pieces read as 0, and without a suffix the
            // AM/PM field keeps its default 0.
            String start = editedShift.getStartTime();
            String[] parts = AppUtils.splitString(start, " ");
            String part1 = parts[0];
            String[] time = AppUtils.splitString(part1, ":");
            if (!time[0].equals(""))
                startHour12 = Integer.parseInt(time[0]);
            else
                startHour12 = 0;

            if (!time[1].equals(""))
                startMinute2 = Integer.parseInt(time[1]);
            else startMinute2 = 0;

            if (parts.length > 1) {
                String part2 = parts[1]; // start am
                if (part2.equals("AM")) {
                    startAmPm = 0;
                } else {
                    if (startHour12 != 12)
                        startHour12 = startHour12 + 12;
                    startAmPm = 1;
                }
            }

            // The end time is parsed the same way. "11:00 PM" gives endHour12 23, and "12:00 PM"
            // stays 12 with PM.
            String end = editedShift.getEndTime();
            String[] endParts = AppUtils.splitString(end, " ");
            String endPart1 = endParts[0];
            String[] endTime = AppUtils.splitString(endPart1, ":");
            if (!endTime[0].equals(""))
                endHour12 = Integer.parseInt(endTime[0]);
            else endHour12 = 0;
            if (!endTime[1].equals(""))
                endMinute2 = Integer.parseInt(endTime[1]);
            else endMinute2 = 0;
            if (endParts.length > 1) {
                String part2 = endParts[1]; // end am
                if (part2.equals("AM")) {
                    endAmPm = 0;
                } else {
                    if (endHour12 != 12)
                        endHour12 = endHour12 + 12;

                    endAmPm = 1;
                }
            }


        }
        // Seeds the 24-hour fields from the parse, so the start and end millis below use the
        // stored times.
        startHour24 = startHour12;
        endHour24 = endHour12;
        startMinute = startMinute2;
        endMinute = endMinute2;

        String[] dateParts = AppUtils.splitString(dateString, "-");


        startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[2]));
        startCalendar.set(Calendar.MONTH, Integer.parseInt(dateParts[1]) - 1);
        startCalendar.set(Calendar.YEAR, Integer.parseInt(dateParts[0]));

        startCalendar.set(Calendar.HOUR_OF_DAY, startHour24);
        startCalendar.set(Calendar.MINUTE, startMinute);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        // startMillis keeps the original start for the legacy calendar delete on update.
        startMillis = startCalendar.getTimeInMillis();

        endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[2]));
        endCalendar.set(Calendar.MONTH, Integer.parseInt(dateParts[1]) - 1);
        endCalendar.set(Calendar.YEAR, Integer.parseInt(dateParts[0]));
        endCalendar.set(Calendar.HOUR_OF_DAY, endHour24);
        endCalendar.set(Calendar.MINUTE, endMinute);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);
        endMillis = endCalendar.getTimeInMillis();

        if (weekStart == 1) {
            dateLabel = monthFormat.format(startCalendar.getTime().getTime());
        } else {
            dateLabel = dayFormat.format(startCalendar.getTime().getTime());
        }
        TextView titleDate = (TextView) findViewById(R.id.titleDate);
        titleDate.setText(dateLabel);


        patternId = MyShiftWork.selectedPosition;

        allDayCheck = (CheckBox) findViewById(R.id.allday);
        allDayCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (allDayCheck.isChecked()) {
                    // Set times and disable selectors
                    startTimeView.setTextColor(getResources().getColor(R.color.LightGrey));
                    startTimeView.setEnabled(false);
                    endTimeView.setTextColor(getResources().getColor(R.color.LightGrey));
                    endTimeView.setEnabled(false);
                    startHour12 = 0;
                    startMinute2 = 0;
                    hours = 0;
                    endHour12 = 0;
                    endMinute2 = 0;
                    updateTimeLabels();
                } else {
                    // enable time selectors
                    startTimeView.setTextColor(getResources().getColor(R.color.Black));
                    startTimeView.setEnabled(true);
                    endTimeView.setEnabled(true);
                    endTimeView.setTextColor(getResources().getColor(R.color.Black));
                }
            }
        });

        // Rebuilds the labels and the event window from the restored fields. With hours 0 the
        // untimed window is chosen.
        updateTimeLabels();

        categoryRepo = new CategoryDao(context);
        categoryRepo.open();
        List<String> customCategories = categoryRepo.getAllCategories();
        categoryRepo.close();
        categoryNames = new String[customCategories.size()];
        categoryIds = new int[customCategories.size()];
        int n = 0;
        // selectedCategory is the spinner row whose id equals the stored category. It stays 0 when
        // none matches.
        int selectedCategory = 0;
        for (String category : customCategories) {
            String[] categoryArray = AppUtils.splitString(category, ";");
            if (categoryArray[1].contains("~semicolon~")) {
                categoryArray[1] = categoryArray[1].replace("~semicolon~", ";");
                categoryNames[n] = categoryArray[1];
            } else {
                categoryNames[n] = categoryArray[1];
            }
            categoryIds[n] = Integer.parseInt(categoryArray[0]);

            if (rowTyp == Integer.parseInt(categoryArray[0]))
                selectedCategory = n;
            n++;
        }

        // tradeName editText (tradeNameLayout) visibility handler
        tradeNameLayout
                = (LinearLayout) findViewById(R.id.lineTradeName);

        categorySpinner = (Spinner) findViewById(R.id.catSpinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categoryNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);
        // Preselects the row found above so the stored category shows on open.
        categorySpinner.setSelection(selectedCategory);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.getItemAtPosition(position);
                if (position == 8 || position == 9) {
                    tradeNameLayout
                            .setVisibility(android.widget.LinearLayout.VISIBLE);
                } else {
                    tradeNameLayout
                            .setVisibility(android.widget.LinearLayout.GONE);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        TextView title = (TextView) findViewById(R.id.titleScreen);
        TextView char_txt = (TextView) findViewById(R.id.lblChar);
        TextView start_time_txt = (TextView) findViewById(R.id.lblStartTime);
        TextView end_time_txt = (TextView) findViewById(R.id.lblEndTime);
        TextView category_txt = (TextView) findViewById(R.id.lblCategory);

        titleTextSize = 18;
        headerTextSize = 16;
        bodyTextSize = 14;
        populateIconsInPopup = 12;
        /*
         * set header width
         */
        char_txt.setWidth(140);
        start_time_txt.setWidth(180);
        end_time_txt.setWidth(180);
        startTimeView.setWidth(140);
        endTimeView.setWidth(140);

        title.setText(getResources().getString(R.string.edit_an_event));
        title.setTextSize(titleTextSize);
        char_txt.setTextSize(bodyTextSize);
        start_time_txt.setTextSize(bodyTextSize);
        end_time_txt.setTextSize(bodyTextSize);
        startTimeView.setTextSize(bodyTextSize);
        endTimeView.setTextSize(bodyTextSize);
        category_txt.setTextSize(bodyTextSize);

        textColorPicker = (ImageView) findViewById(R.id.selectTextColor);
        View.OnClickListener selectTextColorListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTextColorPicker(textColor);
            }
        };
        textColorPicker.setOnClickListener(selectTextColorListener);
    }

    /**
     * Zero-pads a value to two digits: 5 becomes "05", and 30 stays "30".
     */
    private String padTwoDigits(int v) {
        return (v >= 10) ? String.valueOf(v) : "0" + String.valueOf(v);
    }

    /**
     * Clamps all four picker fields into 0-23 and 0-59 before opening dialog id 1, because
     * onCreateDialog passes them straight to TimePickerDialog. Activity.showDialog builds a dialog
     * only on the first call for an id and reuses it afterwards.
     */
    private void showEndTimePicker() {
        if (startHour12 > 23 || startHour12 < 0) {
            startHour12 = 0;
        }
        if (startMinute2 > 59 || startMinute2 < 0) {
            startMinute2 = 0;
        }
        if (endHour12 > 23 || endHour12 < 0) {
            endHour12 = 0;
        }
        if (endMinute2 > 59 || endMinute2 < 0) {
            endMinute2 = 0;
        }
        showDialog(1);
    }

    /**
     * Same clamping as the end picker, then opens dialog id 0 for the start time.
     */
    private void showStartTimePicker() {
        if (startHour12 > 23 || startHour12 < 0) {
            startHour12 = 0;
        }
        if (startMinute2 > 59 || startMinute2 < 0) {
            startMinute2 = 0;
        }
        if (endHour12 > 23 || endHour12 < 0) {
            endHour12 = 0;
        }
        if (endMinute2 > 59 || endMinute2 < 0) {
            endMinute2 = 0;
        }
        showDialog(0);
    }

    /**
     * Replaces the icon row with one card per picture icon from addDefaultCategories. Each card
     * shows the item's drawable id from its position field, and a tap passes the item's value, a
     * drawable name, to setShapeIcon.
     */
    private void populateIconOptions() {
        final List<ListItem> iconItems = new ArrayList<>();

        addDefaultCategories(iconItems);

        iconLayout.removeAllViews();
        for (int i = 0; i < iconItems.size(); i++) {
            final int position = i;
            final CardView card = new CardView(this);
            // Cards are iconSize pixels square with 5 px margins, elevation dp6 and corner radius
            // dp3. Every grid builder here repeats this card recipe.
            LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(iconSize, iconSize);
            lparam.gravity = Gravity.CENTER;
            lparam.setMargins(5, 5, 5, 5);
            card.setLayoutParams(lparam);
            card.setCardElevation(getResources().getDimension(R.dimen.dp6));
            card.setRadius(getResources().getDimension(R.dimen.dp3));
            ImageView tv = new ImageView(this);
            // WRAP_CONTENT keeps the picture drawable at its own size inside the card, while the
            // shape grids stretch their images with MATCH_PARENT.
            FrameLayout.LayoutParams lparam2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lparam2);
            tv.setBackgroundResource(iconItems.get(i).getPosition());

            card.addView(tv);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logFirebaseEvent(CreateEvent.this, "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground",
                            "ShiftConfigurationnormalbackground");
                    setShapeIcon(iconItems.get(position).getValue());
                }
            });
            iconLayout.addView(card);
        }
    }

    /**
     * Opens the AmbilWarna picker at defaultColor. OK stores the color as type 1:
     * Integer.toHexString(0xFF3366CC) is "ff3366cc", and dropping the first two characters keeps
     * "3366cc", which saving prefixes with '#'. OK and Cancel both clear colorPickerOpen so the
     * next press can open a picker.
     */
    private void openColorPicker(int defaultColor) {
        AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(this, defaultColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                AppUtils.logFirebaseEvent(CreateEvent.this, "CreateEventcustombackground", "CreateEventcustombackground", "CreateEventcustombackground");
                colorPickerOpen = false;
                String temp = Integer.toHexString(color);
                String backgroundHex = temp.substring(2, temp.length());

                customBgHex = backgroundHex;
                customBgColor = color;
                backgroundType = 1; //color

                previewBg.setBackgroundColor(color);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                colorPickerOpen = false;
            }
        });

        colorPicker.show();
    }

    /**
     * Untimed window on the event date: the start is at hour 0 with the minute from startMinute,
     * and the end is 23:59. updateHoursLabel chooses it whenever hours is 0.
     */
    private void computeTimeRange() {
        String[] dateParts = AppUtils.splitString(dateString, "-");

        startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[2]));
        startCalendar.set(Calendar.MONTH, Integer.parseInt(dateParts[1]) - 1);
        startCalendar.set(Calendar.YEAR, Integer.parseInt(dateParts[0]));

        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, startMinute);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        startTimeMillis = startCalendar.getTimeInMillis();

        endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[2]));
        endCalendar.set(Calendar.MONTH, Integer.parseInt(dateParts[1]) - 1);
        endCalendar.set(Calendar.YEAR, Integer.parseInt(dateParts[0]));
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);
        endTimeMillis = endCalendar.getTimeInMillis();

    }

    /**
     * Timed window on the date from dateString using the 24-hour fields. When the end time is
     * earlier than the start, the end moves to the next day.
     */
    private void computeTimesFromHours() {
        String[] dateParts = AppUtils.splitString(dateString, "-");

        startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[2]));
        startCalendar.set(Calendar.MONTH, Integer.parseInt(dateParts[1]) - 1);
        startCalendar.set(Calendar.YEAR, Integer.parseInt(dateParts[0]));

        startCalendar.set(Calendar.HOUR_OF_DAY, startHour24);
        startCalendar.set(Calendar.MINUTE, startMinute);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        startTimeMillis = startCalendar.getTimeInMillis();

        endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[2]));
        endCalendar.set(Calendar.MONTH, Integer.parseInt(dateParts[1]) - 1);
        endCalendar.set(Calendar.YEAR, Integer.parseInt(dateParts[0]));
        endCalendar.set(Calendar.HOUR_OF_DAY, endHour24);
        endCalendar.set(Calendar.MINUTE, endMinute);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);
        // 22:00 to 06:00 starts at 22:00 on the date and ends at 06:00 the next day. 09:00 to
        // 09:00 stays on one day with zero length.
        if (startHour24 > endHour24 || (startHour24 == endHour24 && startMinute > endMinute))
            endCalendar.add(Calendar.DATE, 1);
        endTimeMillis = endCalendar.getTimeInMillis();

    }

    /**
     * Shows the colored variants of one shape family in a focusable PopupWindow. With
     * Gravity.CENTER the card's x and y act as offsets from the window centre, not as absolute
     * positions. position is the card's index in cleanIconRes and picks the family.
     */
    private void showIconPopup(final CardView card, int position) {
        Log.d("xx", "xx: " + card.getX());
        Log.d("xx", "yy: " + card.getY());

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View viewPopup = layoutInflater.inflate(R.layout.row_custom_background_list, null);
        LinearLayout iconLayout = (LinearLayout) viewPopup.findViewById(R.id.iconL);
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        final PopupWindow popupWindow = new PopupWindow(viewPopup, width, height, true);
        popupWindow.showAtLocation(card, Gravity.CENTER, (int) card.getX(), (int) card.getY());
        // The popup is filled after it is shown. A tap in it sets the icon and dismisses the
        // popup.
        populateIconGrid(iconLayout, position, popupWindow);
    }


    /**
     * Adds one card per palette color to textColorLayout. A tap sets textColor through parseHex
     * and recolors the preview. This method does not clear the layout first, so a second call
     * would add a second set of cards.
     */
    private void populateTextColors() {
        colorHexList = new ArrayList<>();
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
            final int position = i;
            final CardView card = new CardView(this);
            LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(iconSize, iconSize);
            lparam.gravity = Gravity.CENTER;
            lparam.setMargins(5, 5, 5, 5);
            card.setLayoutParams(lparam);
            card.setCardElevation(getResources().getDimension(R.dimen.dp6));
            card.setRadius(getResources().getDimension(R.dimen.dp3));
            ImageView tv = new ImageView(this);
            FrameLayout.LayoutParams lparam2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(lparam2);
            tv.setBackgroundColor(Color.parseColor(colorHexList.get(i)));
            card.addView(tv);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logFirebaseEvent(CreateEvent.this, "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
                    // The palette strings keep their '#'. parseHex turns that into an opaque alpha
                    // byte.
                    textColor = parseHex(colorHexList.get(position));
                    previewText.setTextColor(textColor);

                }
            });

            textColorLayout.addView(card);
        }
    }

    /**
     * Writes both time labels from the picker fields and derives the 24-hour fields, then rebuilds
     * the event window. With timeFormat 2 the hour is copied as is, giving labels like "9:05".
     * Otherwise an hour above 12 shows minus 12, with the AM/PM field as the suffix.
     */
    private void updateTimeLabels() {
        if (timeFormat == 2) {
            startTimeView.setText(new StringBuilder().append(startHour12).append(":")
                    .append(padTwoDigits(startMinute2)));
            endTimeView.setText(new StringBuilder().append(endHour12).append(":")
                    .append(padTwoDigits(endMinute2)));
            startHour24 = startHour12;
            startMinute = startMinute2;
            endHour24 = endHour12;
            endMinute = endMinute2;
        } else {
            String am_pm = "AM";
            if (startAmPm == 0)
                am_pm = "AM";
            else
                am_pm = "PM";

            String end_am_pm = "AM";
            if (endAmPm == 0)
                end_am_pm = "AM";
            else
                end_am_pm = "PM";

            // Label hours: 19 shows as 7, 12 stays 12, and 0 shows as 0.
            int startHourLabel = startHour12 > 12 ? startHour12 - 12 : startHour12;
            int endHourLabel = endHour12 > 12 ? endHour12 - 12 : endHour12;

            startTimeView.setText(new StringBuilder().append(startHourLabel).append(":")
                    .append(padTwoDigits(startMinute2)).append(" " + am_pm));

            endTimeView.setText(new StringBuilder().append(endHourLabel).append(":")
                    .append(padTwoDigits(endMinute2)).append(" " + end_am_pm));
            startMinute = startMinute2;
            endMinute = endMinute2;
            // The 24-hour fields follow the AM/PM choice (7 PM -> 19, 12 AM -> 0); all-day keeps 0:00.
            startHour24 = allDayCheck.isChecked() ? 0 : startAmPm == 0 ? startHourLabel % 12 : startHourLabel % 12 + 12;
            endHour24 = allDayCheck.isChecked() ? 0 : endAmPm == 0 ? endHourLabel % 12 : endHourLabel % 12 + 12;
        }

        // Must run after the 24-hour fields are set, because the window is built from them.
        updateHoursLabel();

    }

    /**
     * Swaps in the chosen family through selectImageSet, then adds one card per entry, using the
     * "img" value as the drawable id. activeIconItems and iconNames must stay index-aligned,
     * because a tap at index i saves iconNames[i].
     */
    private void populateIconGrid(LinearLayout layout, int position, final PopupWindow popup) {
        selectImageSet(position);
        layout.removeAllViews();

        for (int i = 0; i < activeIconItems.size(); i++) {
            final int position1 = i;
            final CardView card = new CardView(this);
            LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(iconSize, iconSize);
            lparam.gravity = Gravity.CENTER;
            lparam.setMargins(5, 5, 5, 5);
            card.setLayoutParams(lparam);
            card.setCardElevation(getResources().getDimension(R.dimen.dp6));
            card.setRadius(getResources().getDimension(R.dimen.dp3));
            ImageView tv = new ImageView(this);
            FrameLayout.LayoutParams lparam2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(lparam2);

            // The id was stored as a string in buildImageLists and is parsed back to an int here.
            tv.setBackgroundResource(Integer.parseInt(activeIconItems.get(i).get("img")));
            card.addView(tv);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logFirebaseEvent(CreateEvent.this, "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
                    // The name at this index must be the name of the drawable on this card, or the
                    // saved icon will differ from the one shown.
                    setShapeIcon(iconNames[position1]);
                    popup.dismiss();
                }
            });

            layout.addView(card);
        }
    }

    /**
     * Wraps each family's drawable ids as one-key maps under "img", stored as strings.
     * activeIconItems starts as its own copy of the star list. Each family list keeps the order of
     * its id array, which must match its names array.
     */
    private void buildImageLists() {
        // image lists for the icon popups
        activeIconItems = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map;
        for (int item : starIconRes) {
            map = new HashMap<String, String>();
            map.put("img", String.valueOf(item));
            activeIconItems.add(map);
        }

        starItems = new ArrayList<HashMap<String, String>>();

        for (int item : starIconRes) {
            map = new HashMap<String, String>();
            map.put("img", String.valueOf(item));
            starItems.add(map);
        }

        diamondItems = new ArrayList<HashMap<String, String>>();
        for (int item : diamondIconRes) {
            map = new HashMap<String, String>();
            map.put("img", String.valueOf(item));
            diamondItems.add(map);
        }

        circleItems = new ArrayList<HashMap<String, String>>();
        for (int item : circleIconRes) {
            map = new HashMap<String, String>();
            map.put("img", String.valueOf(item));
            circleItems.add(map);
        }

        moonItems = new ArrayList<HashMap<String, String>>();
        for (int item : moonIconRes) {
            map = new HashMap<String, String>();
            map.put("img", String.valueOf(item));
            moonItems.add(map);
        }
        sunItems = new ArrayList<HashMap<String, String>>();
        for (int item : sunIconRes) {
            map = new HashMap<String, String>();
            map.put("img", String.valueOf(item));
            sunItems.add(map);
        }

        spadeItems = new ArrayList<HashMap<String, String>>();
        for (int item : spadeIconRes) {
            map = new HashMap<String, String>();
            map.put("img", String.valueOf(item));
            spadeItems.add(map);
        }

        heartItems = new ArrayList<HashMap<String, String>>();
        for (int item : heartIconRes) {
            map = new HashMap<String, String>();
            map.put("img", String.valueOf(item));
            heartItems.add(map);
        }

        exItems = new ArrayList<HashMap<String, String>>();
        for (int item : exIconRes) {
            map = new HashMap<String, String>();
            map.put("img", String.valueOf(item));
            exItems.add(map);
        }

        triangleItems = new ArrayList<HashMap<String, String>>();
        for (int item : triangleIconRes) {
            map = new HashMap<String, String>();
            map.put("img", String.valueOf(item));
            triangleItems.add(map);
        }

        crownItems = new ArrayList<HashMap<String, String>>();
        for (int item : crownIconRes) {
            map = new HashMap<String, String>();
            map.put("img", String.valueOf(item));
            crownItems.add(map);
        }

        bgItems = new ArrayList<HashMap<String, String>>();
        for (int item : bgColorRes) {
            map = new HashMap<String, String>();
            map.put("img", String.valueOf(item));
            bgItems.add(map);
        }

    }

    /**
     * Fills the picture-icon list. Each ListItem carries a drawable id in its position field and
     * the drawable's resource name as its value. The value must match that resource name, because
     * setShapeIcon looks the icon up by name.
     */
    private void addDefaultCategories(List<ListItem> iconItems) {
        ListItem icon = new ListItem();
        icon.setPosition(R.drawable.aviation);
        icon.setValue("aviation");
        icon.setLabel("Aviation job");
        iconItems.add(icon);

        ListItem icon1 = new ListItem();
        icon1.setPosition(R.drawable.nurse);
        icon1.setValue("nurse");
        icon1.setLabel("Nurse job");
        iconItems.add(icon1);

        ListItem icon2 = new ListItem();
        icon2.setPosition(R.drawable.birthday);
        icon2.setValue("birthday");
        icon2.setLabel("Birthday");
        iconItems.add(icon2);

        ListItem icon3 = new ListItem();
        icon3.setPosition(R.drawable.valentine_date);
        icon3.setValue("valentine_date");
        icon3.setLabel("Going for date");
        iconItems.add(icon3);

        ListItem icon4 = new ListItem();
        icon4.setPosition(R.drawable.cinema);
        icon4.setValue("cinema");
        icon4.setLabel("Cinema");
        iconItems.add(icon4);

        ListItem icon5 = new ListItem();
        icon5.setPosition(R.drawable.construction);
        icon5.setValue("construction");
        icon5.setLabel("Construction");
        iconItems.add(icon5);

        ListItem icon6 = new ListItem();
        icon6.setPosition(R.drawable.court);
        icon6.setValue("court");
        icon6.setLabel("Court");
        iconItems.add(icon6);

        ListItem icon7 = new ListItem();
        icon7.setPosition(R.drawable.dentist);
        icon7.setValue("dentist");
        icon7.setLabel("Dentist");
        iconItems.add(icon7);

        ListItem icon8 = new ListItem();
        icon8.setPosition(R.drawable.doctor);
        icon8.setValue("doctor");
        icon8.setLabel("Doctor");
        iconItems.add(icon8);

        ListItem icon9 = new ListItem();
        icon9.setPosition(R.drawable.education);
        icon9.setValue("education");
        icon9.setLabel("Education");
        iconItems.add(icon9);

        ListItem icon10 = new ListItem();
        icon10.setPosition(R.drawable.football);
        icon10.setValue("football");
        icon10.setLabel("Football");
        iconItems.add(icon10);


        ListItem icon11 = new ListItem();
        icon11.setPosition(R.drawable.gym);
        icon11.setValue("gym");
        icon11.setLabel("Gym");
        iconItems.add(icon11);

        ListItem icon12 = new ListItem();
        icon12.setPosition(R.drawable.medical);
        icon12.setValue("medical");
        icon12.setLabel("Medical");
        iconItems.add(icon12);

        ListItem icon13 = new ListItem();
        icon13.setPosition(R.drawable.shopping);
        icon13.setValue("shopping");
        icon13.setLabel("Shopping");
        iconItems.add(icon13);

        ListItem icon14 = new ListItem();
        icon14.setPosition(R.drawable.syringe);
        icon14.setValue("syringe");
        icon14.setLabel("Syringe");
        iconItems.add(icon14);

        ListItem icon15 = new ListItem();
        icon15.setPosition(R.drawable.travel);
        icon15.setValue("travel");
        icon15.setLabel("Travel");
        iconItems.add(icon15);

        ListItem icon16 = new ListItem();
        icon16.setPosition(R.drawable.waiter);
        icon16.setValue("waiter");
        icon16.setLabel("Waiter");
        iconItems.add(icon16);

        ListItem t1 = new ListItem();
        t1.setPosition(R.drawable.police);
        t1.setValue("police");
        t1.setLabel("Police");
        iconItems.add(t1);

        ListItem icon17 = new ListItem();
        icon17.setPosition(R.drawable.bank);
        icon17.setValue("bank");
        icon17.setLabel("Bank");
        iconItems.add(icon17);


        ListItem t2 = new ListItem();
        t2.setPosition(R.drawable.office);
        t2.setValue("office");
        t2.setLabel("Office job");
        iconItems.add(t2);
    }

    /**
     * For non-subscribers with a network, bumps the stored counter, initializes Mobile Ads and
     * loads an interstitial that is shown as soon as it arrives. A failed load, a failed show or a
     * dismissal drops the reference.
     */
    private void loadAds() {
        AppPreferences appbuildPrefs = AppPreferences.getInstance(this);
        if (!appbuildPrefs.isSubscribed()) {
            if (AppUtils.isNetworkAvailable(this)) {
                int show = appbuildPrefs.getCount();
                show++;
                appbuildPrefs.setCount(show);
                // The count was just incremented, so this test passes whenever the stored count
                // was 0 or more.
                if (show >= 1) {
                    MobileAds.initialize(this, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                        }
                    });

                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(this, AppUtils.interstitialAdUnitId, adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    super.onAdFailedToLoad(loadAdError);
                                    interstitialAd = null;
                                }

                                @Override
                                public void onAdLoaded(InterstitialAd interstitial) {
                                    super.onAdLoaded(interstitial);
                                    interstitialAd = interstitial;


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
                                                // Showing the ad resets the counter that loadAds
                                                // increments.
                                                AppPreferences preferences = AppPreferences.getInstance(CreateEvent.this);
                                                preferences.setCount(0);
                                            }
                                        });

                                        interstitialAd.show(CreateEvent.this);
                                    } else {
                                        Log.d("AD", "not ready");
                                    }
                                }
                            }
                    );
                }
            }
        }

    }

    /**
     * Maps a shape index to its icon list and names. The case order matches cleanIconRes: 0 star,
     * 1 diamond, 2 circle, 3 moon, 4 sun, 5 crown, 6 heart, 7 spade, 8 triangle, 9 ex. Any other
     * index keeps the previous set.
     */
    private void selectImageSet(int position) {
        switch (position) {
            case 0:
                activeIconItems = starItems;
                iconNames = starNames;
                break;
            case 1:
                activeIconItems = diamondItems;
                iconNames = diamondNames;
                break;
            case 2:
                activeIconItems = circleItems;
                iconNames = circleNames;
                break;
            case 3:
                activeIconItems = moonItems;
                iconNames = moonNames;
                break;
            case 4:
                activeIconItems = sunItems;
                iconNames = sunNames;
                break;
            case 5:
                activeIconItems = crownItems;
                iconNames = crownNames;
                break;
            case 6:
                activeIconItems = heartItems;
                iconNames = heartNames;
                break;
            case 7:
                activeIconItems = spadeItems;
                iconNames = spadeNames;
                break;
            case 8:
                activeIconItems = triangleItems;
                iconNames = triangleNames;
                break;
            case 9:
                activeIconItems = exItems;
                iconNames = exNames;
                break;
            default:
                break;
        }
    }

    /**
     * Adds one card per background drawable to bgContainer. Each image carries its drawable name
     * as its tag, so bgColorRes and bgNames must stay index-aligned. As with the text palette, the
     * container is not cleared first.
     */
    private void populateBackgroundGrid() {
        // populate background grid
        for (int i = 0; i < bgColorRes.length; i++) {
            CardView card = new CardView(this);
            LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(iconSize, iconSize);
            lparam.gravity = Gravity.CENTER;
            lparam.setMargins(5, 5, 5, 5);
            card.setLayoutParams(lparam);
            card.setCardElevation(getResources().getDimension(R.dimen.dp6));
            card.setRadius(getResources().getDimension(R.dimen.dp3));
            ImageView tv = new ImageView(this);
            FrameLayout.LayoutParams lparam2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(lparam2);
            tv.setBackgroundResource(bgColorRes[i]);
            tv.setTag(bgNames[i]);
            card.addView(tv);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logFirebaseEvent(CreateEvent.this, "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
                    // The tag holds the drawable name, which setBackgroundIcon resolves back to a
                    // resource id.
                    setBackgroundIcon(String.valueOf(v.getTag()));
                }
            });
            bgContainer.addView(card);
        }
    }

    /**
     * Basic-mode row: one outline card per shape family from cleanIconRes. A tap opens that
     * family's color popup instead of choosing an icon, and the card index becomes the family
     * index.
     */
    private void populateShapeIcons() {
        iconLayout.removeAllViews();
        for (int i = 0; i < cleanIconRes.length; i++) {
            final int position = i;
            final CardView card = new CardView(this);
            LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(iconSize, iconSize);
            lparam.gravity = Gravity.CENTER;
            lparam.setMargins(5, 5, 5, 5);
            card.setLayoutParams(lparam);
            card.setCardElevation(getResources().getDimension(R.dimen.dp6));
            card.setRadius(getResources().getDimension(R.dimen.dp3));
            ImageView tv = new ImageView(this);
            FrameLayout.LayoutParams lparam2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(lparam2);
            tv.setBackgroundResource(cleanIconRes[position]);

            card.addView(tv);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logFirebaseEvent(CreateEvent.this, "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
                    showIconPopup(card, position);
                }
            });
            iconLayout.addView(card);
        }
    }

    /**
     * Chooses the event window. A nonzero length, gained or lost, gives the timed window from the
     * 24-hour fields, and a zero length gives the untimed day window.
     */
    private void updateHoursLabel() {
        if (hours != 0.0) {
            computeTimesFromHours();
        } else {
            computeTimeRange();
        }
    }

    /**
     * Reads base 16 by looking each upper-cased character up in "0123456789ABCDEF" and
     * accumulating number * 16 + digit, so "FF" gives 255. A '#' is not in the table and counts as
     * -1. For '#' plus six digits, that -1 is scaled by 16^6 to -0x1000000, which as an int is
     * 0xFF000000, so "#FE2712" yields the opaque color 0xFFFE2712.
     */
    public static int parseHex(String input) {

        String tmp = input.toUpperCase();
        int number = 0;
        String toCompare = "0123456789ABCDEF";

        for (int i = 0; i < tmp.length(); i++) {
            int value = toCompare.indexOf(tmp.charAt(i));
            number = number * 16 + value;
        }
        return number;
    }

    /**
     * Opens the AmbilWarna picker at the current text color. OK replaces textColor and recolors
     * the preview, and Cancel changes nothing.
     */
    public void openTextColorPicker(int defaultColor) {
        AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(this, defaultColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                textColor = color;
                previewText.setTextColor(textColor);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });

        colorPicker.show();
    }

    /**
     * Validates and stores a new event. ';' in the name, character text, comments and trade name
     * is stored as "~semicolon~", the escape the edit form reverses when reading. It inserts a
     * Pattern2 row, reads its id back, stores a Shift built from that row, mirrors it into
     * calendars when sync is on, and passes the success message to SaveEventTask.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void saveNewEvent() {
        AppUtils.logFirebaseEvent(this, "CreateEventCreated", "CreateEventCreated", "CreateEventCreated");
        String name = nameEdit.getText().toString();

        if (name.contains(";"))
            name = name.replace(";", "~semicolon~");

        String location = charEdit.getText().toString();
        if (location.contains(";"))
            location = location.replace(";", "~semicolon~");

        String timeStart = startTimeView.getText().toString();
        String timeEnd = endTimeView.getText().toString();
        String cmnts = commentsEdit.getText().toString();
        if (cmnts.contains(";"))
            cmnts = cmnts.replace(";", "~semicolon~");
        String tradeName = tradeNameEdit.getText().toString();
        if (tradeName.contains(";"))
            tradeName = tradeName.replace(";", "~semicolon~");


        errorDialogBuilder = new AlertDialog.Builder(context);
        errorDialogBuilder.setTitle("Error")
                .setCancelable(true)
                .setPositiveButton("OK", null);

        // An empty name, or an icon and background both left at square_empty, stops the save with
        // a toast, and nothing is written.
        if (name.equals("")) {
            AppUtils.showToast(context.getResources()
                    .getString(R.string.event_name_cant_empty), context);
        } else if (iconResId == R.drawable.square_empty &&
                backgroundIconResId == R.drawable.square_empty) {
            AppUtils.showToast(context.getResources()
                    .getString(R.string.choose_icon_background), context);
        } else {


            // Scratch calendars on day 1 or 2 of today's month, used only to measure the length.
            // startDate and endDate get the same times and are what the calendar rows use.
            Calendar beginTime = Calendar.getInstance();
            Calendar endTime = Calendar.getInstance();

            beginTime.set(Calendar.MONTH, month - 1);
            beginTime.set(Calendar.YEAR, year);
            beginTime.set(Calendar.HOUR_OF_DAY, startHour24);
            beginTime.set(Calendar.MINUTE, startMinute);
            beginTime.set(Calendar.SECOND, 0);
            // Both scratch calendars carry 1 ms, which cancels out in the difference.
            beginTime.set(Calendar.MILLISECOND, 1);
            startDate.set(Calendar.HOUR_OF_DAY, startHour24);
            startDate.set(Calendar.MINUTE, startMinute);
            startDate.set(Calendar.SECOND, 0);
            startDate.set(Calendar.MILLISECOND, 0);

            endTime.set(Calendar.MONTH, month - 1);
            endTime.set(Calendar.YEAR, year);
            endTime.set(Calendar.HOUR_OF_DAY, endHour24);
            endTime.set(Calendar.MINUTE, endMinute);
            endTime.set(Calendar.SECOND, 0);
            endTime.set(Calendar.MILLISECOND, 1);

            endDate.set(Calendar.HOUR_OF_DAY, endHour24);
            endDate.set(Calendar.MINUTE, endMinute);
            endDate.set(Calendar.SECOND, 0);
            endDate.set(Calendar.MILLISECOND, 0);

            // An end earlier than the start is the overnight case. For 22:00 to 06:00 the end moves
            // to day 2, giving 8.0, and the calendar end date moves to the next day; 10:30 to 10:15
            // gives 23.75.
            if (startHour24 > endHour24 || (startHour24 == endHour24 && startMinute > endMinute)) {
                beginTime.set(Calendar.DAY_OF_MONTH, 1);
                endTime.set(Calendar.DAY_OF_MONTH, 2);
                endDate.add(Calendar.DATE, 1);
            } else {
                beginTime.set(Calendar.DAY_OF_MONTH, 1);
                endTime.set(Calendar.DAY_OF_MONTH, 1);
            }

            long startMillis = beginTime.getTimeInMillis();
            long endMillis = endTime.getTimeInMillis();

            // hr is whole hours and min is total minutes. min - hr*60 is the leftover minutes, and
            // * 0.01 / 0.6 turns them into a fraction of an hour: 9:00 to 17:30 gives hr 8, min
            // 510, leftover 30 and 8.5.
            long hr = (endMillis - startMillis) / (60 * 60 * 1000);
            long min = (endMillis - startMillis) / (60 * 1000);
            double hrs = (double) (min - hr * 60) * 0.01 / 0.6;

            double datelength = hr + hrs;
            Log.d("length", "zffsas:" + hrs);
            Log.d("length", "zffsas:" + hr);
            Log.d("length", "zffsas:" + datelength);
            // The selected row indexes categoryIds. The trade name is kept only for category ids 9
            // and 10, while the field itself is shown for spinner rows 8 and 9.
            int position = categorySpinner.getSelectedItemPosition();
            int categoryId = categoryIds[position];

            String storedTradeName = "";
            if (categoryId == 9 || categoryId == 10)
                storedTradeName = tradeName;

            typeDao.open();

            Pattern2 shiftType;
            // Type 0 stores the background drawable's id and name. Type 1 stores -1 as the
            // drawable id and the custom color with a single leading '#', so "3366cc" and
            // "#3366cc" both become "#3366cc".
            if (backgroundType == 0)
                shiftType = new Pattern2(name, location, iconResId, backgroundIconResId,
                        timeStart, timeEnd, datelength, patternId,
                        categoryId, hoursGained, iconName, backgroundIconName, textColor);
            else {
                if (customBgHex.contains("#"))
                    shiftType = new Pattern2(name, location, iconResId, -1,
                            timeStart, timeEnd, datelength, patternId, categoryId, hoursGained,
                            iconName, customBgHex, textColor);
                else
                    shiftType = new Pattern2(name, location, iconResId, -1,
                            timeStart, timeEnd, datelength, patternId, categoryId, hoursGained,
                            iconName, "#" + customBgHex, textColor);
            }

            typeDao.insert(shiftType);


            typeDao.close();

            // The new type's row id comes from lastType right after the insert, and the row is
            // then read back by id. The Shift copies its times, length, hours and display fields
            // from that stored row rather than from the form.
            typeDao.open();
            Pattern2 lastAddedShiftType = typeDao.lastType();
            typeDao.close();

            int typeId = lastAddedShiftType.getRowId();


            typeDao.open();
            Pattern2 insertedType = typeDao.getById(typeId);
            typeDao.close();

            // The progress indicator shown here is dismissed in SaveEventTask.onPostExecute.
            AppUtils.showProgress(this);
            Shift shift = new Shift(dateString, typeId, cmnts, patternId,
                    insertedType.getStartTime(),
                    insertedType.getEndTime(),
                    insertedType.getLength(),
                    insertedType.getHours(),
                    alarmFlag,
                    storedTradeName,
                    insertedType.getCategoryId(), insertedType.getDescription(), insertedType.getComments(), insertedType.getSubtitle(), insertedType.getName(), insertedType.getSortOrder());

            Log.d("shit date ", " event " + dateString);
            // shiftRepo stays open through calendar mirroring and is closed afterwards. getLast
            // supplies the new shift's row id, which links calendar rows to this shift.
            shiftRepo.open();
            shiftRepo.insert(shift);
            Shift shiftDate = shiftRepo.getLast();
            Log.d("shit date ", " las insertd shift date id" + shiftDate);

            // Mirroring runs only with a non-empty id array and sync enabled in CalendarHelper.
            // Provider rows already tied to this shift are deleted first. Then one event is
            // inserted per non-empty calendar id, and each gets a 10-minute reminder when the
            // alarm box is checked.
            if (calendarIds.length != 0) {
                Log.d("listCalendarIds", " listCalendarIds                   -----------");
                Calendar.getInstance();
                CalendarHelper.init(context);

                if (CalendarHelper.isSyncEnabled()) {
                    for (int n = 0; n < calendarIds.length; n++) {
                        // The title is the escaped name from the new Shift and the start is
                        // startDate in millis. Only the legacy delete path matches on these two
                        // values.
                        deleteCalendarEvents(n, shift.getName(),
                                Long.toString(startDate.getTimeInMillis()), shiftDate.getRowId());
                    }
                    for (int i = 0; i < calendarIds.length; i++) {
                        if (!calendarIds[i].equals("")) {
                            Uri eventUri = insertCalendarEvent(i, startDate, endDate,
                                    name, shiftDate.getRowId());

                            if (alarmCheck.isChecked()) {
                                alarmFlag = 1;
                                insertReminder(eventUri);
                            }
                        }
                    }

                }
            }

            shiftRepo.close();

            // The worker thread only posts back to the UI thread, where SaveEventTask runs and
            // eventually finishes this activity.
            new Thread(new Runnable() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            SaveEventTask task = new SaveEventTask();
                            task.execute(new String[]{context.getResources().getString(R.string.event_created)});

                        }
                    });

                }
            }).start();
        }
    }

    /**
     * Removes calendar-provider events for a shift. Up to API 10, it deletes rows in
     * calendarIds[index] whose title and start match, under the authority from
     * getCalendarProviderUri. Above that it goes by shiftId alone and deletes every event id
     * mapped to it in CalEventDao by its provider URI.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void deleteCalendarEvents(int index, String eventTitle2, String start2, long shiftId) {
        String myCalendarUri = "";
        // Build.VERSION.SDK is the platform level as a string, and parsing it gives the same
        // number as SDK_INT.
        int sdkVersion = new Integer(android.os.Build.VERSION.SDK).intValue();
        ContentValues eventsValues = new ContentValues();
        if (sdkVersion <= 10) {
            myCalendarUri = getCalendarProviderUri((Activity) context) + "events";
            Uri updateUri;
            updateUri = Uri.parse(myCalendarUri);
            contentResolver.delete(updateUri, "calendar_id=?" +
                            " and title=? and dtstart=? ",
                    new String[]{calendarIds[index], eventTitle2, start2});

        } else {

            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();
            calendarRepo.open();
            // Each Period read here holds the provider event id in its end-time field.
            List<Period> events = calendarRepo.getEventsByShiftDate(shiftId);
            for (int i = 0; i < events.size(); i++) {
                long eventId = events.get(i).getEndTime();
                Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                cr.delete(eventUri, null, null);
            }
            calendarRepo.close();

        }
    }

    /**
     * Asks for extra hours with a decimal keyboard, prefilled with the absolute current value in
     * "0.00" US format: -1.5 shows as "1.50", and 0 as empty. Gain stores the value as positive
     * and Lost as negative. Empty, "." or zero input resets hoursGained to 0 and labels the button
     * none, and Cancel changes nothing.
     */
    public void showGainDialog() {
        final AlertDialog.Builder alert;
        if (isDarkModeActive())
            alert = new AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
        else
            alert = new AlertDialog.Builder(context);

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        String prevHours;
        if (hoursGained < 0)
            prevHours = String.valueOf(hoursFormat.format(hoursGained * -1));
        else if (hoursGained == 0)
            prevHours = "";
        else
            prevHours = String.valueOf(hoursFormat.format(hoursGained));

        input.setText(prevHours);
        alert.setTitle(getResources().getString(R.string.enter_hours) + ":")
                .setCancelable(false).setPositiveButton(getResources().getString(R.string.gain),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Empty text and "." are tested before parseDouble, so the parse only sees
                        // other input.
                        if (input.getText().toString().equals("") || input.getText().toString().equals(".") ||
                                Double.parseDouble(input.getText().toString()) == 0) {
                            gainButton.setText(getResources().getString(R.string.none));
                            hoursGained = 0;
                        } else {
                            double temp = Double.parseDouble(input.getText().toString());

                            if (temp < 0)
                                hoursGained = Double.parseDouble(input.getText().toString()) * -1;
                            else
                                hoursGained = Double.parseDouble(input.getText().toString());
                            // The gained label uses the formatted value, such as "2.00", while the
                            // lost label repeats the typed text.
                            gainButton.setText(hoursFormat.format(hoursGained) + " "
                                    + getResources().getString(R.string.gained));

                        }
                    }
                }).setNeutralButton(getResources().getString(R.string.lost), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                if (input.getText().toString().equals("") || input.getText().toString().equals(".") ||
                        Double.parseDouble(input.getText().toString()) == 0) {
                    gainButton.setText(getResources().getString(R.string.none));
                    hoursGained = 0;
                } else {
                    gainButton.setText(input.getText().toString() + " " + getResources().getString(R.string.lost));
                    double temp = Double.parseDouble(input.getText().toString());
                    hoursGained = Double.parseDouble(input.getText().toString());
                    if (temp != 0) {
                        hoursGained = hoursGained * -1;
                    }
                }
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.setView(input);
        alertDialog.show();
    }

    /**
     * Resolves a background drawable by name in this package, marks the background as type 0 and
     * paints the preview. getIdentifier gives 0 for an unknown name, and setBackgroundResource(0)
     * clears the preview background.
     */
    public void setBackgroundIcon(String name) {
        backgroundIconResId = context.getResources()
                .getIdentifier(
                        name,
                        "drawable",
                        "com.pack.myshiftwork");
        backgroundType = 0; // 0 = drawable to 1 = custom color
        backgroundIconName = name;
        previewBg.setBackgroundResource(backgroundIconResId);
    }

    /**
     * Resolves the icon drawable by name and shows it. iconResId and iconName are what saving
     * stores and validates.
     */
    public void setShapeIcon(String name) {
        iconResId = context.getResources()
                .getIdentifier(
                        name,
                        "drawable",
                        "com.pack.myshiftwork");
        iconName = name;
        previewImage.setImageResource(iconResId);
    }

    /**
     * Called by both time listeners before the labels update. It measures start to end with the
     * same scratch calendars as saving: an end before the start moves to day 2, and equal times
     * give 0. It then sets hours and hoursGained to the result, negated when hoursGained was
     * negative, and writes the result on the gain button.
     */
    public void recalculateHours() {

        Calendar beginTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();

        beginTime.set(Calendar.MONTH, month - 1);
        beginTime.set(Calendar.YEAR, year);
        beginTime.set(Calendar.HOUR_OF_DAY, startHour24);
        beginTime.set(Calendar.MINUTE, startMinute);
        beginTime.set(Calendar.SECOND, 0);
        beginTime.set(Calendar.MILLISECOND, 1);

        endTime.set(Calendar.MONTH, month - 1);
        endTime.set(Calendar.YEAR, year);
        endTime.set(Calendar.HOUR_OF_DAY, endHour24);
        endTime.set(Calendar.MINUTE, endMinute);
        endTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.MILLISECOND, 1);

        beginTime.set(Calendar.DAY_OF_MONTH, 1);
        if (startHour24 > endHour24 || (startHour24 == endHour24 && startMinute > endMinute)) {
            endTime.set(Calendar.DAY_OF_MONTH, 2);
        } else {
            endTime.set(Calendar.DAY_OF_MONTH, 1);
        }

        long startTime = beginTime.getTimeInMillis();
        long endTime1 = endTime.getTimeInMillis();

        long hr = (endTime1 - startTime) / (60 * 60 * 1000);
        long min = (endTime1 - startTime) / (60 * 1000);
        // The length here is never negative: 8:15 to 16:45 gives hr 8, min 510, leftover 30 and
        // 8.5.
        double datelength = hr + (double) (min - 60 * hr) * 0.01 / 0.6;

        if (hoursGained < 0) {
            datelength *= -1;
            gainButton.setText(String.valueOf(datelength) + " " + getResources().getString(R.string.lost));
        } else if (hoursGained == 0) {
            if (datelength < 0)
                gainButton.setText(String.valueOf(datelength) + " " + getResources().getString(R.string.lost));
            else
                gainButton.setText(String.valueOf(datelength) + " " + getResources().getString(R.string.gained));
        } else
            gainButton.setText(String.valueOf(datelength) + " " + getResources().getString(R.string.gained));

        // A length of 0 from equal times makes the next updateHoursLabel build the untimed window,
        // and any other value the timed one.
        hours = datelength;
        hoursGained = datelength;
    }

    /**
     * Lists trade names from DateDao.getTradeEntries for the selected pattern in a dialog. Tapping
     * one copies it into the trade name field and closes the dialog. tradeListDialog is assigned
     * before show, so the item listener can reach it.
     */
    public void showTradeNameList() {

        shiftRepo.open();
        shiftList = shiftRepo.getTradeEntries(MyShiftWork.selectedPosition);
        shiftRepo.close();


        tradeNames = new String[shiftList.size()];
        int i = 0;

        for (Shift s : shiftList) {
            tradeNames[i] = s.getTradeName();
            i++;
        }

        ArrayAdapter<String> adapter;
        // A fresh ListView is built on each call, so the list reflects the current trade entries.
        tradeListView = new ListView(context);
        adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_list_item_1, tradeNames);
        tradeListView.setAdapter(adapter);
        tradeListView.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

        tradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's text is copied unchanged.
                Object o = tradeListView.getItemAtPosition(position);
                tradeNameEdit.setText(o.toString());
                if (tradeListDialog.isShowing()) {
                    tradeListDialog.dismiss();
                }
            }
        });

        final AlertDialog.Builder alert;
        if (BaseAppCompatActivity.isDarkModeActive())
            alert = new AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
        else
            alert = new AlertDialog.Builder(context);

        alert.setTitle(getResources().getString(R.string.select_tradename));
        alert.setView(tradeListView);
        alert.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

        tradeListDialog = alert.create();

        tradeListDialog.show();

    }

    /**
     * Creates one provider event in calendarIds[index] with the un-escaped title as both title and
     * description. Up to API 10 it inserts through the legacy events URI and returns that URI.
     * From API 14 it inserts through CalendarContract, records the shift-to-event pair in
     * CalEventDao and notifies BackupManager. Levels 11 to 13 return null.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public Uri insertCalendarEvent(int index, Calendar beginCalendar, Calendar endCalendar, String eventTitle, long shiftId) {
        eventTitle = eventTitle.replace("~semicolon~", ";");
        String myEventsStringUri = "events";
        int sdkVersion = new Integer(android.os.Build.VERSION.SDK).intValue();
        ContentValues eventsValues = new ContentValues();

        Date sd = beginCalendar.getTime();
        Date ed = endCalendar.getTime();
        int allDayEvent = 0;
        // Date.getHours reads local time. After the all-day box zeroes the times, startDate and
        // endDate both sit at 0:00, so the event is flagged all-day.
        if (sd.getHours() == 0 && ed.getHours() == 0)
            allDayEvent = 1;

        if (sdkVersion <= 10) {
            // this.sdkVersion is the field and the other sdkVersion is the local; both hold the
            // platform level. Above 5, the com.android.calendar authority is used.
            if (this.sdkVersion > 5) {
                calendarUri = "content://com.android.calendar/calendars";
                eventsUri = "content://com.android.calendar/" + myEventsStringUri;
            } else {
                calendarUri = "content://calendar/calendars";
                eventsUri = "content://calendar/" + myEventsStringUri;
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarIds[index]);
            values.put(CalendarContract.Events.TITLE, eventTitle);
            values.put(CalendarContract.Events.ALL_DAY, allDayEvent);
            values.put(CalendarContract.Events.DTSTART, beginCalendar.getTimeInMillis());
            values.put(CalendarContract.Events.DTEND, endCalendar.getTimeInMillis());
            values.put(CalendarContract.Events.DESCRIPTION, eventTitle);
            values.put("visibility", 0);
            values.put(CalendarContract.Events.HAS_ALARM, 1);
            Uri eventUri = Uri.parse(eventsUri);
            Uri uri = contentResolver.insert(eventUri, values);

            return uri;


        } else if (sdkVersion >= 14) {
            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, beginCalendar.getTimeInMillis());
            values.put(CalendarContract.Events.DTEND, endCalendar.getTimeInMillis());
            values.put(CalendarContract.Events.TITLE, eventTitle);
            values.put(CalendarContract.Events.DESCRIPTION, eventTitle);
            values.put(CalendarContract.Events.CALENDAR_ID, calendarIds[index]);
            values.put(CalendarContract.Events.ALL_DAY, allDayEvent);
            // The event timezone is the device default, matching the local calendars the millis
            // came from.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

            // The provider returns the event URI, and its last segment is the new event id stored
            // alongside shiftId.
            long calEventId = Long.parseLong(uri.getLastPathSegment());
            Period calendarEntry = new Period(shiftId, calEventId);
            calendarRepo.open();
            calendarRepo.insertEvent(calendarEntry);
            calendarRepo.close();
            // Tells the backup service that app data changed so that a backup can be scheduled.
            BackupManager backupManager = new BackupManager(context);
            backupManager.dataChanged();
            return uri;
        }
        return null;
    }

    /**
     * Adds a 10-minute reminder with method 1, which is CalendarContract.Reminders.METHOD_ALERT,
     * to the event in uri. The legacy branch up to API 10 parses uri directly, so uri must be
     * non-null there. From API 14 a null uri, such as the one returned for levels 11 to 13, is
     * skipped.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void insertReminder(Uri uri) {

        int sdkVersion = new Integer(android.os.Build.VERSION.SDK).intValue();
        ContentValues values = new ContentValues();
        Integer oneReminder = 10;
        Integer method = 1;
        if (sdkVersion <= 10) {

            String reminderuriString = "reminders";
            String myCalendarUri = "";


            myCalendarUri = getCalendarProviderUri(((Activity) context)) + reminderuriString;


            Uri updateUri;
            updateUri = Uri.parse(myCalendarUri);
            ContentValues uriValues = new ContentValues();
            uriValues.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
            uriValues.put(CalendarContract.Reminders.METHOD, method);
            uriValues.put(CalendarContract.Reminders.MINUTES, oneReminder);

            contentResolver.insert(updateUri, uriValues);

        } else if (sdkVersion >= 14) {

            if (uri != null) {
                ContentResolver cr = context.getContentResolver();
                values.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
                values.put(CalendarContract.Reminders.METHOD, method);
                values.put(CalendarContract.Reminders.MINUTES, oneReminder);
                cr.insert(CalendarContract.Reminders.CONTENT_URI, values);

            }
        }
    }

    /**
     * The newer branch rewrites the provider event mapped to shiftId that lies in the calendar at
     * index with the new times and title, and returns its URI. Stored ~semicolon~ escapes are
     * turned back into ';' for the provider.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public Uri updateCalendarEvent(int index, Calendar beginCalendar, Calendar endCalendar, String eventTitle, long shiftId) {
        String myEventsStringUri = "events";
        int sdkVersion = new Integer(android.os.Build.VERSION.SDK).intValue();
        ContentValues eventsValues = new ContentValues();
        Uri updatedUri = null;


        Date sd = beginCalendar.getTime();
        Date ed = endCalendar.getTime();
        int allDayEvent = 0;
        if (sd.getHours() == 0 && ed.getHours() == 0)
            allDayEvent = 1;

        // The legacy branch inserts a fresh event rather than updating one, and returns the new
        // row's URI.
        if (sdkVersion <= 10) {
            if (this.sdkVersion > 5) {
                calendarUri = "content://com.android.calendar/calendars";
                eventsUri = "content://com.android.calendar/" + myEventsStringUri;
            } else {
                calendarUri = "content://calendar/calendars";
                eventsUri = "content://calendar/" + myEventsStringUri;
            }

            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarIds[index]);
            if (eventTitle.contains("~semicolon~"))
                values.put(CalendarContract.Events.TITLE, eventTitle.replace("~semicolon~", ";"));

            else
                values.put(CalendarContract.Events.TITLE, eventTitle);
            values.put(CalendarContract.Events.ALL_DAY, allDayEvent);
            values.put(CalendarContract.Events.DTSTART, beginCalendar.getTimeInMillis());
            values.put(CalendarContract.Events.DTEND, endCalendar.getTimeInMillis());
            if (eventTitle.contains("~semicolon~"))
                values.put(CalendarContract.Events.DESCRIPTION, eventTitle.replace("~semicolon~", ";"));

            else
                values.put(CalendarContract.Events.DESCRIPTION, eventTitle);
            values.put("visibility", 0);
            values.put(CalendarContract.Events.HAS_ALARM, 1);

            Uri eventUri = Uri.parse(eventsUri);
            Uri uri = contentResolver.insert(eventUri, values);
            return uri;


        } else {
            calendarRepo.open();
            // Every stored pair is scanned. getStartTime holds the shift id and getEndTime the
            // provider event id.
            List<Period> calEvents = CalEventDao.getAllEvents();
            calendarRepo.close();

            for (int i = 0; i < calEvents.size(); i++) {
                if (calEvents.get(i).getStartTime() == shiftId) {
                    long oldCalendarEvent = calEvents.get(i).getEndTime();

                    ContentValues values = new ContentValues();
                    values.put(CalendarContract.Events.DTSTART, beginCalendar.getTimeInMillis());
                    values.put(CalendarContract.Events.DTEND, endCalendar.getTimeInMillis());
                    if (eventTitle.contains("~semicolon~"))
                        values.put(CalendarContract.Events.TITLE, eventTitle.replace("~semicolon~", ";"));

                    else
                        values.put(CalendarContract.Events.TITLE, eventTitle);

                    if (eventTitle.contains("~semicolon~"))
                        values.put(CalendarContract.Events.DESCRIPTION, eventTitle.replace("~semicolon~", ";"));

                    else
                        values.put(CalendarContract.Events.DESCRIPTION, eventTitle);
                    values.put(CalendarContract.Events.ALL_DAY, allDayEvent);
                    values.put(CalendarContract.Events.CALENDAR_ID, calendarIds[index]);
                    values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                    Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, oldCalendarEvent);


                    // The update is limited to that event id within calendarIds[index], so a pair
                    // whose event lives in another calendar changes no rows in this call.
                    int rows = contentResolver.update(CalendarContract.Events.CONTENT_URI, values,
                            CalendarContract.Events._ID + "=? AND " + CalendarContract.Events.CALENDAR_ID + "=?",
                            new String[]{String.valueOf(oldCalendarEvent), calendarIds[index]});
                    Log.d("updateed row", " asf " + rows);
                    // With several matching pairs, the URI of the last one updated is returned;
                    // with none, the result is null.
                    if (rows > 0)
                        updatedUri = uri;

                    // A backup is requested for each matching pair, whether or not rows changed.
                    if (backupAvailable) {
                        Log.d("Fretter", "Backup Manager available, using it now.");
                        final BackupHelper backupHelper = new BackupHelper(context);
                        backupHelper.requestBackup();
                    }

                }
            }
        }
        return updatedUri;
    }

    /**
     * Applies the same validation and escaping as saveNewEvent. It then rewrites the edited Shift
     * row and its Pattern2 type row in place, requests a backup, resyncs calendars and passes the
     * update message to SaveEventTask. When editedShift is null, nothing is written and no message
     * appears.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void saveEditedEvent() {

        AppUtils.logFirebaseEvent(this, "EditEventUpdated", "EditEventUpdated", "EditEventUpdated");
        String name = nameEdit.getText().toString();

        if (name.contains(";"))
            name = name.replace(";", "~semicolon~");

        String location = charEdit.getText().toString();

        if (location.contains(";"))
            location = location.replace(";", "~semicolon~");

        String timeStart = startTimeView.getText().toString();
        String timeEnd = endTimeView.getText().toString();
        String cmnts = commentsEdit.getText().toString();
        if (cmnts.contains(";"))
            cmnts = cmnts.replace(";", "~semicolon~");
        String tradeName = tradeNameEdit.getText().toString();
        if (tradeName.contains(";"))
            tradeName = tradeName.replace(";", "~semicolon~");


        errorDialogBuilder = new AlertDialog.Builder(context);
        errorDialogBuilder.setTitle("Error")
                .setCancelable(true)
                .setPositiveButton("OK", null);

        if (name.equals("")) {
            AppUtils.showToast(context.getResources()
                    .getString(R.string.event_name_cant_empty), context);
        } else if (iconResId == R.drawable.square_empty &&
                backgroundIconResId == R.drawable.square_empty) {
            AppUtils.showToast(context.getResources()
                    .getString(R.string.choose_icon_background), context);
        } else {

            Calendar beginTime = Calendar.getInstance();
            Calendar endTime = Calendar.getInstance();

            beginTime.set(Calendar.MONTH, month - 1);
            beginTime.set(Calendar.YEAR, year);
            beginTime.set(Calendar.HOUR_OF_DAY, startHour24);
            beginTime.set(Calendar.MINUTE, startMinute);
            beginTime.set(Calendar.SECOND, 0);
            beginTime.set(Calendar.MILLISECOND, 1);

            endTime.set(Calendar.MONTH, month - 1);
            endTime.set(Calendar.YEAR, year);
            endTime.set(Calendar.HOUR_OF_DAY, endHour24);
            endTime.set(Calendar.MINUTE, endMinute);
            endTime.set(Calendar.SECOND, 0);
            endTime.set(Calendar.MILLISECOND, 1);

            beginTime.set(Calendar.DAY_OF_MONTH, 1);
            if (startHour24 > endHour24 || (startHour24 == endHour24 && startMinute > endMinute)) {
                endTime.set(Calendar.DAY_OF_MONTH, 2);
            } else {
                endTime.set(Calendar.DAY_OF_MONTH, 1);
            }

            long startTime2 = beginTime.getTimeInMillis();
            long endTime2 = endTime.getTimeInMillis();


            long hr = (endTime2 - startTime2) / (60 * 60 * 1000);
            long min = (endTime2 - startTime2) / (60 * 1000);
            // Same length rule as for a new event. The end lands on day 2 only when the end time
            // is earlier than the start.
            double datelength = hr + (double) (min - hr * 60) * 0.01 / 0.6;

            int position = categorySpinner.getSelectedItemPosition();
            int categoryId = categoryIds[position];

            String storedTradeName = "";
            if (categoryId == 9 || categoryId == 10)
                storedTradeName = tradeName;


            Pattern2 shiftType;
            String oldName;
            String oldStartTime;
            if (editedShift != null) {
                oldName = editedShift.getName();
                // The original start in millis from the edit form, used to find legacy calendar
                // rows.
                oldStartTime = Long.toString(startMillis);
                Shift shiftDate;
                if (backgroundType == 0) {
                    shiftDate = new Shift(dateString, (int) editedShiftId, cmnts, patternId,
                            timeStart, timeEnd, datelength, hoursGained, alarmFlag, storedTradeName,
                            categoryId, location, iconName, backgroundIconName, name, textColor);

                } else {
                    if (customBgHex.contains("#"))
                        shiftDate = new Shift(dateString, (int) editedShiftId, cmnts, patternId,
                                timeStart, timeEnd, datelength, hoursGained, alarmFlag, storedTradeName,
                                categoryId, location, iconName, customBgHex, name, textColor);
                    else
                        shiftDate = new Shift(dateString, (int) editedShiftId, cmnts, patternId,
                                timeStart, timeEnd, datelength, hoursGained, alarmFlag, storedTradeName,
                                categoryId, location, iconName, "#" + customBgHex, name, textColor);
                }


                shiftRepo.open();
                // The edited row keeps its type link: the old shift type id is copied in before
                // the update, and the same id selects the Pattern2 row rewritten below.
                shiftDate.setShiftType(editedShift.getShiftType());
                shiftRepo.update(editedShiftId, shiftDate);
                shiftDate.setRowId((int) editedShiftId);
                shiftRepo.close();

                if (backgroundType == 0)
                    shiftType = new Pattern2(name, location, iconResId, backgroundIconResId,
                            timeStart, timeEnd, datelength, patternId, categoryId, hoursGained,
                            iconName, backgroundIconName, textColor);
                else {
                    if (customBgHex.contains("#"))
                        shiftType = new Pattern2(name, location, iconResId, -1,
                                timeStart, timeEnd, datelength, patternId, categoryId, hoursGained,
                                iconName, customBgHex, textColor);
                    else
                        shiftType = new Pattern2(name, location, iconResId, -1,
                                timeStart, timeEnd, datelength, patternId, categoryId, hoursGained,
                                iconName,
                                "#" + customBgHex, textColor);
                }

                // editedShift.getShiftType() is the id of the type row replaced here with the new
                // display fields, using the same background rule as the shift.
                typeDao.open();
                typeDao.update(editedShift.getShiftType(), shiftType);
                typeDao.close();

                if (backupAvailable) {
                    Log.d("Fretter", "Backup Manager available, using it now.");
                    final BackupHelper backupHelper = new BackupHelper(context);
                    backupHelper.requestBackup();
                }

                CalendarHelper.init(context);
                if (CalendarHelper.isSyncEnabled()) {
                    if (calendarIds.length != 0) {
                        // From API 14 updateCalendarEvent rewrites the linked events in place, so
                        // they are deleted first only on the legacy path, where it inserts anew.
                        for (int n = 0; sdkVersion <= 10 && n < calendarIds.length; n++) {
                            deleteCalendarEvents(n, oldName, oldStartTime, editedShift.getRowId());
                        }

                        for (int i = 0; i < calendarIds.length; i++) {
                            if (!calendarIds[i].equals("")) {
                                // updateCalendarEvent receives startCalendar and endCalendar, the
                                // window last built by updateHoursLabel, not startDate and endDate
                                // as in the create path.
                                Uri oldUri2 = updateCalendarEvent(i, startCalendar, endCalendar, name, shiftDate.getRowId());
                                // A reminder is added only when the box is checked now and the
                                // stored flag was not 1, so an event that already had the flag
                                // gets no second reminder.
                                if (alarmCheck.isChecked()) {
                                    alarmFlag = 1;
                                    if (editedShift.getBreakMinutes() != 1)
                                        insertReminder(oldUri2);
                                }
                            }
                        }
                    }
                }

                AppUtils.showProgress(this);
                new Thread(new Runnable() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SaveEventTask task = new SaveEventTask();
                                task.execute(new String[]{context.getResources().getString(R.string.event_updated)});

                            }
                        });
                    }
                }).start();
            }

        }
    }

    /**
     * Tab switch: the tapped tab's underline and panel become visible, the other underline turns
     * invisible, and its panel is removed from the layout.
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
     * Views looked up in onCreate and recolored there for dark or light mode.
     */
    ImageView iconBgNextImage;
    ImageView iconBgPrevImage;
    LinearLayout previewBorderLayout;
    RelativeLayout headerLayout;
    LinearLayout bottomBar;
    ImageView iconPrevArrow;
    ImageView iconNextArrow;
    ImageView textNextButton;
    ImageView textPrevNextButton;
    CardView backgroundCard;
    CardView duplicateCard;
    CardView textColorCard;
    CardView shiftTimeCard;
    CardView commentsCard;
    CardView hoursCard;
    CardView categoryCard;
    CardView iconCard;
    CardView characterCard;
    LinearLayout textBoxLayout;
    LinearLayout characterBoxLayout;
    LinearLayout categoryLayout;

    /**
     * Builds the screen in a fixed order: view lookups, then the fields the init methods rely on
     * (selectBgColorButton, bgContainer, default icon, context), the backup probe, ads and
     * iconSize. Next comes the create or edit form, and finally the three grids, which need
     * iconSize and the layouts the init methods find.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_shift_configuration);
        iconBgNextImage = findViewById(R.id.iconBgNextImv);
        iconBgPrevImage = findViewById(R.id.iconBgPrevImv);
        previewBorderLayout = findViewById(R.id.previewBorderLayout);
        headerLayout = findViewById(R.id.headerLayout);
        bottomBar = findViewById(R.id.bottomBarButtonL);
        iconPrevArrow = findViewById(R.id.iconPrevImv);
        iconNextArrow = findViewById(R.id.iconNextImv);
        textNextButton = findViewById(R.id.iconTextNextImv);
        textPrevNextButton = findViewById(R.id.iconTextPrevNextImv);
        backgroundCard = findViewById(R.id.backgroundCardVw);
        duplicateCard = findViewById(R.id.duplicateCardVw);
        duplicateCard.setVisibility(View.GONE);
        textColorCard = findViewById(R.id.textColorCardVw);
        shiftTimeCard = findViewById(R.id.shiftTimeCardVw);
        commentsCard = findViewById(R.id.commentsCardVw);
        hoursCard = findViewById(R.id.hoursCardVw);
        categoryCard = findViewById(R.id.categoryCardVw);
        textColorCard = findViewById(R.id.textColorCardVw);
        iconCard = findViewById(R.id.iconCardVw);
        characterCard = findViewById(R.id.characterCardVw);
        textBoxLayout = findViewById(R.id.textBoxLayout);
        characterBoxLayout = findViewById(R.id.characterBoxLayout);
        categoryLayout = findViewById(R.id.categoryLayout);
        // Tapping anywhere on the category row opens the spinner's list.
        categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categorySpinner.performClick();
            }
        });
        // These sections start visible. The spinner's selection listener later shows or hides the
        // trade name row by position.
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

        selectBgColorButton = (ImageView) findViewById(R.id.selectBgColor);
        // horizontal layout holding the background images
        bgContainer = (LinearLayout) findViewById(R.id.containerHorizontal);
        // The default icon is the blue star, so a new event passes the empty-icon check even if
        // only the name is filled in.
        iconResId = R.drawable.star_blue;
        iconName = "star_blue";
        backgroundType = 0;
        // starItems is still null here. buildImageLists, run from either init method, replaces
        // activeIconItems with a built list.
        activeIconItems = starItems;
        iconNames = starNames;

        // context must be set before the init methods, which build DAOs, dialogs and resources
        // with it.
        context = this;

        /*
         * Backup available?
         * */
        if (backupAvailable == null) {
            // Any Throwable from the probe, including a missing class, means backup support is
            // treated as absent.
            try {
                BackupHelper.checkAvailable();
                backupAvailable = true;
            } catch (Throwable e) {
                backupAvailable = false;
            }
        }

        loadAds();

        // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so iconSize is the
        // dp40 dimension in pixels, truncated to an int.
        iconSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.dp40),
                context.getResources().getDisplayMetrics());


        Intent intent = getIntent();

        contentResolver = getContentResolver();
        // dateString must be present in year-month-day form, because both init methods parse it
        // straight away.
        dateString = intent.getStringExtra("date");
        editedShiftId = intent.getLongExtra("idShift", -1);

        String eventName = "";
        if (editedShiftId == -1) {
            initNewShiftForm();
            eventName = "CreateEventEnter";
        } else {
            initEditShiftForm();
            eventName = "EditEventEnter";
        }
        AppUtils.logFirebaseEvent(this, eventName, eventName, eventName);
        // The grids are filled after the init methods, which look up textColorLayout and
        // iconLayout.
        populateTextColors();
        populateShapeIcons();
        populateBackgroundGrid();

        // Only new events reset to white; edit mode keeps the color restored from the row.
        if (editedShiftId == -1)
            textColor = Color.WHITE;

        // Dark mode tints the arrows white and uses the dark palette for bars, panels and cards;
        // light mode uses white panels and the header color.
        if (BaseAppCompatActivity.isDarkModeActive()) {
            iconBgNextImage.setColorFilter(ContextCompat.getColor(context, R.color.White));
            iconBgPrevImage.setColorFilter(ContextCompat.getColor(context, R.color.White));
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
        } else {
            iconBgNextImage.setColorFilter(ContextCompat.getColor(context, R.color.Black));
            iconBgPrevImage.setColorFilter(ContextCompat.getColor(context, R.color.Black));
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

    /**
     * Builds the time pickers for showDialog ids 0 and 1 from the current picker fields and
     * 24-hour flag. Any other id gives null. Results arrive through startTimeListener and
     * endTimeListener.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                TimePickerDialog startTimePicker =
                        new TimePickerDialog(this, startTimeListener, startHour12,
                                startMinute2, use24HourFormat);

                return startTimePicker;

            case 1:

                TimePickerDialog endTimePicker =
                        new TimePickerDialog(this, endTimeListener, endHour12,
                                endMinute2, use24HourFormat);

                return endTimePicker;

            default:
        }
        return null;
    }

    /**
     * Title date formats, chosen by weekStart. Both use the default locale for month names.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd MMMM, yyyy");
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM dd, yyyy");

    /**
     * Outline icon of each shape family. The index here is the family index that selectImageSet
     * maps, so the two orders must match.
     */
    private int[] cleanIconRes = {
            R.drawable.star_clean,
            R.drawable.diamond_clean,
            R.drawable.circle_clean,
            R.drawable.moon_clean,
            R.drawable.sun_clean,
            R.drawable.crown_clean,
            R.drawable.heart_clean,
            R.drawable.spade_clean,
            R.drawable.triangle_clean,
            R.drawable.ex_clean,
    };

    /**
     * Background drawables, index-aligned with bgNames; the last entry is the empty square.
     */
    private int[] bgColorRes = {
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
     * Color variants of one family, index-aligned with that family's names array. Each family
     * array ends with the empty square.
     */
    private int[] sunIconRes = {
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
    private int[] starIconRes = {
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
    private int[] diamondIconRes = {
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
    private int[] circleIconRes = {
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
    private int[] moonIconRes = {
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
    private int[] crownIconRes = {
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
    private int[] exIconRes = {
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

    private int[] heartIconRes = {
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
    private int[] spadeIconRes = {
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
    private int[] triangleIconRes = {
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
     * Drawable names matching the id arrays entry for entry. The chosen name is stored and later
     * resolved with getIdentifier.
     */
    private String[] sunNames = {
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
    private String[] starNames = {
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

    private String[] diamondNames = {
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
    private String[] circleNames = {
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
    private String[] moonNames = {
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
    private String[] crownNames = {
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
    private String[] heartNames = {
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
    private String[] exNames = {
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
    private String[] spadeNames = {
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
    private String[] triangleNames = {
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
     * Names set as tags on the background cards and passed to setBackgroundIcon when a card is
     * tapped.
     */
    private String[] bgNames = {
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
    private boolean layoutReady = false;

    private String getCalendarProviderUri(Activity activity) {
        Uri calendars = Uri.parse("content://calendar/calendars");
        Cursor managedCursor = null;
        try {
            managedCursor = activity.managedQuery(calendars, null, null, null, null);
        } catch (Exception e) {
        }
        if (managedCursor != null) {
            return "content://calendar/";
        }

        calendars = Uri.parse("content://com.android.calendar/calendars");
        try {
            activity.managedQuery(calendars, null, null, null, null);
        } catch (Exception e) {
        }

        return "content://com.android.calendar/";
    }

    /**
     * Two decimals with '.' from the US symbols, so 1.5 formats as "1.50" whatever the device
     * locale.
     */
    private DecimalFormat hoursFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    /**
     * Carries the toast message through an AsyncTask, whose doInBackground only stores it.
     * onPostExecute runs on the UI thread: it reloads MyShiftWork's shifts, redraws its calendar
     * (viewMode 1) or month (viewMode 2) for patternId, requests a backup when available, shows
     * the message, dismisses the progress indicator and finishes.
     */
    class SaveEventTask extends AsyncTask<String, Void, Void> {

        String taskMessage;

        @Override
        protected Void doInBackground(String... params) {
            this.taskMessage = params[0];

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            MyShiftWork.loadShifts();
            int displayMode = MyShiftWork.viewMode;
            if (displayMode == 1)
                MyShiftWork.buildCalendar(patternId);
            else if (displayMode == 2)
                MyShiftWork.showMonth(patternId);

            if (backupAvailable) {
                Log.d("Fretter", "Backup Manager available, using it now.");
                final BackupHelper backupHelper = new BackupHelper(context);
                backupHelper.requestBackup();
            }
            AppUtils.showToast(this.taskMessage, context);
            AppUtils.dismissProgress();
            finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Maps the picked hour into the picker fields. In 12-hour mode 15 gives 3 PM, 12 gives 12 PM
     * and 0 gives 0 AM, while a 24-hour picker keeps the hour. startHour24 takes the raw hour, so
     * recalculateHours measures the new length before updateTimeLabels redraws and derives the
     * 24-hour fields again.
     */
    private TimePickerDialog.OnTimeSetListener startTimeListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minute) {
                    if (use24HourFormat) {
                        if (hourOfDay == 24)
                            startHour12 = 0;
                        else
                            startHour12 = hourOfDay;
                    } else {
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
                    startMinute2 = minute;
                    startHour24 = hourOfDay;
                    startMinute = minute;

                    recalculateHours();
                    updateTimeLabels();
                }
            };

    /**
     * Same mapping for the end fields. recalculateHours then measures the new end against the
     * current start, moving it to the next day when it is earlier.
     */
    private TimePickerDialog.OnTimeSetListener endTimeListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minute) {

                    if (use24HourFormat) {
                        if (hourOfDay == 24)
                            endHour12 = 0;
                        else
                            endHour12 = hourOfDay;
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
                    endMinute2 = minute;
                    endHour24 = hourOfDay;
                    endMinute = minute;

                    recalculateHours();
                    updateTimeLabels();
                }
            };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Names for the family currently in activeIconItems; selectImageSet sets both together.
     */
    private String iconNames[];
    /**
     * One list per shape family, built by buildImageLists. Each entry is a map with the drawable
     * id under "img".
     */
    private ArrayList<HashMap<String, String>> starItems;
    private ArrayList<HashMap<String, String>> diamondItems;
    private ArrayList<HashMap<String, String>> circleItems;
    private ArrayList<HashMap<String, String>> moonItems;
    private ArrayList<HashMap<String, String>> sunItems;
    private ArrayList<HashMap<String, String>> activeIconItems;
    private ArrayList<HashMap<String, String>> crownItems;
    private ArrayList<HashMap<String, String>> spadeItems;
    private ArrayList<HashMap<String, String>> heartItems;
    private ArrayList<HashMap<String, String>> exItems;
    private ArrayList<HashMap<String, String>> bgItems;
    private ArrayList<HashMap<String, String>> triangleItems;
    /**
     * Horizontal row that populateBackgroundGrid fills. onCreate looks it up before the init
     * methods run.
     */
    LinearLayout bgContainer;
}
