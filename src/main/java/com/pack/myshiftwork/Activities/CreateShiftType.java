/*
 * Lets the user create a new shift type or edit a stored one: a name, a short character label,
 * start and end times, a category, gained or lost hours, a text colour, an icon and a background,
 * with a preview that follows each choice. onCreate picks the create or edit setup from the idType
 * extra, then builds the colour, icon and background pickers, which all write into shared fields
 * such as iconName, bgName, bgSource, customHex and textColor. Each time is kept twice, once for
 * display and once as a 24-hour value, and the save paths turn the 24-hour pair into a length in
 * hours. Creating inserts a row and closes. Editing updates the row, can then rewrite the type's
 * dated shifts and their calendar events, and refreshes the main screen through ShiftUpdateTask.
 */
package com.pack.myshiftwork.Activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.pack.myshiftwork.R;

import model.ListItem;
import model.Period;
import model.Pattern2;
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

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Both init methods register this activity as the click listener of the Basic and Advanced tab
 * rows, so onClick at the end of the class only has to tell those two view ids apart.
 */
public class CreateShiftType extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView previewText;
    private Button cancelButton;
    private Button createButton;
    ImageView textPrevNextImage;
    private Button gainButton;
    FrameLayout prevBgLayout;
    /**
     * The type being edited. initEditViews replaces this empty instance with the row
     * TypeDao.getById returns for the idType extra. A null result skips the whole fill-in block
     * and leaves the form on its current-time defaults.
     */
    Pattern2 editShift = new Pattern2();
    private CheckBox allDayBox;
    private ImageView prevImage;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Start hour in display form: 0 to 23 when timeFormat is 2, otherwise a 12-hour value read
     * together with startAmPm. startHour24 holds the 0 to 23 form that the length and calendar
     * code read; the end fields follow the same scheme.
     */
    private int startHour;
    private int startHour24;
    private int startMinute;
    private int startMinute24;
    private int endHour;
    private int endHour24;
    private int endMinute;
    private int endMinute24;
    /**
     * 0 for AM and 1 for PM. Only the 12-hour branch of updateTimeLabels reads these, to pick the
     * suffix and to rebuild the 24-hour hours.
     */
    private int startAmPm;
    private int endAmPm;
    private EditText nameField;
    private EditText charField;
    private Spinner categorySpinner;
    TextView lengthLabel;
    public SharedPreferences prefs;
    RelativeLayout headerLayout;
    private int day;
    int month, year;
    public String[] calendarIds;
    LinearLayout bottomBar;
    ImageView iconPrevImage, iconNextImage,textNextImage;
    LinearLayout basicLayout,advanceLayout,previewBorder,basicLayoutButton,advanceButton,textColorLayout;
    View basicView,advanceView;
    TextView switchLabel;
    SwitchCompat iconSwitch;
    CardView textColorCard,commentsCard,iconCard,characterCard,duplicateCard;
    CardView backgroundCard,shiftTimeCard,categoryCard,hoursCard;
    LinearLayout textBoxLayout,characterBoxLayout,categoryLayout;
    LinearLayout iconLayout;
    ImageView bgNextImage,bgPrevImage;
    private ArrayList<HashMap<String, String>> starImageList;
    private ArrayList<HashMap<String, String>> diamondImageList;
    private ArrayList<HashMap<String, String>> circleImageList;
    private ArrayList<HashMap<String, String>> moonImageList;
    private ArrayList<HashMap<String, String>> sunImageList;
    private ArrayList<HashMap<String, String>> spadeImageList;
    private ArrayList<HashMap<String, String>> heartImageList;
    private ArrayList<HashMap<String, String>> exImageList;
    private ArrayList<HashMap<String, String>> triangleImageList;
    private ArrayList<HashMap<String, String>> crownImageList;
    private ArrayList<HashMap<String, String>> bgImageList;
    private ArrayList<HashMap<String, String>> currentImageList;
    /**
     * Takes the picker's hourOfDay and keeps it in both forms. In 12-hour mode 13 becomes 1 with
     * PM, 12 stays 12 with PM, 0 stays 0 with AM and 9 stays 9 with AM. The 24-hour fields take
     * the raw value unchanged.
     */
    private TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (is24Hour) {
                if (hourOfDay == 24) {
                    startHour = 0;
                } else {
                    startHour = hourOfDay;
                }
            } else {
                if (hourOfDay == 24) {
                    startHour = 12;
                    startAmPm = 0;
                }
                if (hourOfDay > 12) {
                    startHour = hourOfDay - 12;
                    startAmPm = 1;
                }
                if (hourOfDay == 12) {
                    startHour = 12;
                    startAmPm = 1;
                }
                if (hourOfDay < 12) {
                    startHour = hourOfDay;
                    startAmPm = 0;
                }
            }
            startMinute = minute;
            startHour24 = hourOfDay;
            startMinute24 = minute;
            // The gain is recalculated before the labels. updateGainLabel reads startHour24 as it
            // was just stored, then updateTimeLabels redraws the text and derives the 24-hour
            // fields again from the display form.
            updateGainLabel();
            updateTimeLabels();
        }
    };
    /**
     * Applies the same conversion as startTimeListener to the end fields. An end time earlier than
     * the start is kept as it is; the length code treats it as an overnight span.
     */
    private TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (is24Hour) {
                if (hourOfDay == 24) {
                    endHour = 0;
                } else {
                    endHour = hourOfDay;
                }
            } else {
                if (hourOfDay == 24) {
                    endHour = 12;
                    endAmPm = 0;
                }
                if (hourOfDay > 12) {
                    endHour = hourOfDay - 12;
                    endAmPm = 1;
                }
                if (hourOfDay == 12) {
                    endHour = 12;
                    endAmPm = 1;
                }
                if (hourOfDay < 12) {
                    endHour = hourOfDay;
                    endAmPm = 0;
                }
            }
            endMinute = minute;
            endHour24 = hourOfDay;
            endMinute24 = minute;
            updateGainLabel();
            updateTimeLabels();
        }
    };
    /**
     * The mode passed to TimePickerDialog. Both init methods set it to false only when the saved
     * timeFormat is 1, and to true for any other value.
     */
    private boolean is24Hour;
    private String charText;
    /**
     * saveShiftType copies these from the time labels, and askAssociateShifts writes them
     * unchanged into every associated shift, so that dialog has to come after a save.
     */
    private String startText;
    private String endText;
    /**
     * Set only in initEditViews. insertCalendarEvent uses it to insert or update rows in the
     * calendar provider.
     */
    private ContentResolver resolver;
    private int iconResId;
    private String shiftName;
    private String iconName;
    /**
     * Copied from MyShiftWork.selectedPosition. It is stored with the type, used to look up the
     * type's dated shifts, and passed to the main-screen refresh.
     */
    private int patternId;
    private String calendarUri;
    private String eventsUri;
    /**
     * Signed extra hours for the type: positive when gained, negative when lost, 0 for none. The
     * gain dialog sets it from typed input, updateGainLabel overwrites it with the shift length,
     * and both save paths store it.
     */
    private double gainAmount;
    /**
     * The gain read from the edited type. It is used once, to seed gainAmount and the gain button
     * text.
     */
    private double gainRaw;
    TypeDao typeStore;
    /**
     * Hex form of a custom background. The colour picker stores six digits without '#', while
     * initEditViews copies the subtitle of a custom-colour type as stored, which is why
     * saveShiftType checks for '#' before adding one.
     */
    private String customHex;
    /**
     * Set on the first ACTION_DOWN on the background picker icon and cleared by the dialog's OK or
     * Cancel, so repeated touches do not stack several picker dialogs.
     */
    private boolean pickerOpen;
    DateDao shiftStore;
    CalEventDao calendarStore;
    /**
     * ARGB colour of the preview text. It is saved in the Pattern2 slot that initEditViews reads
     * back with getSortOrder.
     */
    private int textColor;
    private ImageView textColorPicker;
    List<String> colorHexes;
    private int categoryCode;
    private int editId;
    /**
     * Copied from MyShiftWork.viewMode in initEditViews. ShiftUpdateTask calls buildCalendar when
     * it is 1 and showMonth otherwise.
     */
    private int userType;

    private AlertDialog.Builder alertBuilder;

    /**
     * The last custom background colour, white at start. It seeds the colour picker, so reopening
     * the picker starts from the previous choice.
     */
    private int customColor;
    /**
     * The stored length of the edited type. A value of 0 makes initEditViews tick the all-day box
     * and grey out both time labels.
     */
    private double shiftLength;
    public String calendarIdsText = "";
    /**
     * Drawable id of the chosen background: square_empty by default, or -1 when an edited type
     * carries a custom colour. Saving is refused when both this and iconResId are square_empty.
     */
    private int bgResId;
    private String bgName;
    /**
     * 0 while the background comes from the swatch list (bgResId and bgName), 1 after the custom
     * colour picker confirms (customHex). Both save paths choose the Pattern2 background arguments
     * from this flag.
     */
    private int bgSource;
    /**
     * Two decimals with US symbols, so the pre-filled gain text uses '.' whatever the device
     * locale and parses back with Double.parseDouble; 2.5 is shown as "2.50".
     */
    private static final String NUMBER_FORMAT_DISPLAY_HOURS = "0.00";
    private DecimalFormat hoursFormat = new DecimalFormat(NUMBER_FORMAT_DISPLAY_HOURS,
            new DecimalFormatSymbols(Locale.US));
    private String[] currentIconNames;
    private String[] categoryNames;
    /**
     * Parallel to categoryNames. Spinner position i shows the name in categoryNames[i] and maps to
     * the database id in categoryIds[i], which is what gets saved.
     */
    private int[] categoryIds;
    private int largeTextSize;
    private int mediumTextSize;
    private int smallTextSize;
    private int tinyTextSize;
    private int screenWidth;
    private Context context;
    int iconSizePx;
    public SettingsDao settingsDao;
    private int timeFormat;
    String idTypeText;
    /**
     * Row id of the edited type. saveShiftType updates that row and uses the same id to find the
     * type's shifts.
     */
    private int shiftTypeId;
    CategoryDao categoryDao;
    private int editedCategoryId;
    private int sdkVersion = Build.VERSION.SDK_INT;
    private int screenHeight;
    /**
     * The edited type's dated shifts in the current pattern, filled by saveShiftType. A non-empty
     * list triggers askAssociateShifts, which rewrites each one.
     */
    private List<Shift> shifts;
    private String shiftNotes;
    private double totalHours;
    /**
     * Has three states: null until the first check, then true or false depending on whether
     * BackupHelper.checkAvailable returns or throws. A save requests a backup only when it is
     * true.
     */
    private Boolean backupAvailable = null;
    InterstitialAd interstitialAd;

    /**
     * Plain shape previews, in the order star, diamond, circle, moon, sun, crown, heart, spade,
     * triangle, ex. The position of a tapped shape goes to selectIconSet, whose cases 0 to 9
     * follow the same order, so the two must change together.
     */
    private int[] cleanIconResIds = new int[] {R.drawable.star_clean, R.drawable.diamond_clean, R.drawable.circle_clean,
            R.drawable.moon_clean, R.drawable.sun_clean, R.drawable.crown_clean, R.drawable.heart_clean,
            R.drawable.spade_clean, R.drawable.triangle_clean, R.drawable.ex_clean};
    /**
     * Background swatches, aligned by index with bgNames. The last entry is square_empty, which
     * the save checks count as no background.
     */
    private int[] bgResIds = new int[] {R.drawable.bg_blue, R.drawable.bg_darkgreen, R.drawable.bg_gray,
            R.drawable.bg_green, R.drawable.bg_orange, R.drawable.bg_pink, R.drawable.bg_red,
            R.drawable.bg_turquoise, R.drawable.bg_violet, R.drawable.bg_yellow, R.drawable.square_empty};
    /**
     * Each shape has a drawable array and a name array of 11 entries in the same colour order,
     * ending with square_empty. buildImageLists turns the drawables into popup images, and a tap
     * at index j saves the name at index j, so each pair must stay aligned.
     */
    private int[] sunResIds = new int[] {R.drawable.sun_darkblue, R.drawable.sun_darkgreen, R.drawable.sun_gray,
            R.drawable.sun_green, R.drawable.sun_orange, R.drawable.sun_pink, R.drawable.sun_red,
            R.drawable.sun_turquoise, R.drawable.sun_violet, R.drawable.sun_yellow, R.drawable.square_empty};
    private int[] starResIds = new int[] {R.drawable.star_blue, R.drawable.star_darkgreen, R.drawable.star_gray,
            R.drawable.star_green, R.drawable.star_orange, R.drawable.star_pink, R.drawable.star_red,
            R.drawable.star_turquoise, R.drawable.star_violet, R.drawable.star_yellow, R.drawable.square_empty};
    private int[] diamondResIds = new int[] {R.drawable.diamond_blue, R.drawable.diamond_darkgreen,
            R.drawable.diamond_gray, R.drawable.diamond_green, R.drawable.diamond_orange, R.drawable.diamond_pink,
            R.drawable.diamond_red, R.drawable.diamond_turquoise, R.drawable.diamond_violet, R.drawable.diamond_yellow,
            R.drawable.square_empty};
    private int[] circleResIds = new int[] {R.drawable.circle_blue, R.drawable.circle_darkgreen, R.drawable.circle_gray,
            R.drawable.circle_green, R.drawable.circle_orange, R.drawable.circle_pink, R.drawable.circle_red,
            R.drawable.circle_turquoise, R.drawable.circle_violet, R.drawable.circle_yellow, R.drawable.square_empty};
    private int[] moonResIds = new int[] {R.drawable.moon_blue, R.drawable.moon_darkgreen, R.drawable.moon_gray,
            R.drawable.moon_green, R.drawable.moon_orange, R.drawable.moon_pink, R.drawable.moon_red,
            R.drawable.moon_turquoise, R.drawable.moon_violet, R.drawable.moon_yellow, R.drawable.square_empty};
    private int[] crownResIds = new int[] {R.drawable.crown_blue, R.drawable.crown_darkgreen, R.drawable.crown_gray,
            R.drawable.crown_green, R.drawable.crown_orange, R.drawable.crown_pink, R.drawable.crown_red,
            R.drawable.crown_turquoise, R.drawable.crown_violet, R.drawable.crown_yellow, R.drawable.square_empty};
    private int[] exResIds = new int[] {R.drawable.ex_blue, R.drawable.ex_darkgreen, R.drawable.ex_gray,
            R.drawable.ex_green, R.drawable.ex_orange, R.drawable.ex_pink, R.drawable.ex_red, R.drawable.ex_turquoise,
            R.drawable.ex_violet, R.drawable.ex_yellow, R.drawable.square_empty};
    private int[] heartResIds = new int[] {R.drawable.heart_blue, R.drawable.heart_darkgreen, R.drawable.heart_gray,
            R.drawable.heart_green, R.drawable.heart_orange, R.drawable.heart_pink, R.drawable.heart_red,
            R.drawable.heart_turquoise, R.drawable.heart_violet, R.drawable.heart_yellow, R.drawable.square_empty};
    private int[] spadeResIds = new int[] {R.drawable.spade_blue, R.drawable.spade_darkgreen, R.drawable.spade_gray,
            R.drawable.spade_green, R.drawable.spade_orange, R.drawable.spade_pink, R.drawable.spade_red,
            R.drawable.spade_turquoise, R.drawable.spade_violet, R.drawable.spade_yellow, R.drawable.square_empty};
    private int[] triangleResIds = new int[] {R.drawable.triangle_blue, R.drawable.triangle_darkgreen,
            R.drawable.triangle_gray, R.drawable.triangle_green, R.drawable.triangle_orange, R.drawable.triangle_pink,
            R.drawable.triangle_red, R.drawable.triangle_turquoise, R.drawable.triangle_violet,
            R.drawable.triangle_yellow, R.drawable.square_empty};

    /**
     * These names are resolved back to drawables with getIdentifier and saved as iconName, so each
     * must match a drawable resource name exactly.
     */
    private String[] sunNames = new String[] {"sun_darkblue", "sun_darkgreen", "sun_gray", "sun_green", "sun_orange",
            "sun_pink", "sun_red", "sun_turquoise", "sun_violet", "sun_yellow", "square_empty"};
    private String[] starNames = new String[] {"star_blue", "star_darkgreen", "star_gray", "star_green", "star_orange",
            "star_pink", "star_red", "star_turquoise", "star_violet", "star_yellow", "square_empty"};
    private String[] diamondNames = new String[] {"diamond_blue", "diamond_darkgreen", "diamond_gray", "diamond_green",
            "diamond_orange", "diamond_pink", "diamond_red", "diamond_turquoise", "diamond_violet", "diamond_yellow",
            "square_empty"};
    private String[] circleNames = new String[] {"circle_blue", "circle_darkgreen", "circle_gray", "circle_green",
            "circle_orange", "circle_pink", "circle_red", "circle_turquoise", "circle_violet", "circle_yellow",
            "square_empty"};
    private String[] moonNames = new String[] {"moon_blue", "moon_darkgreen", "moon_gray", "moon_green", "moon_orange",
            "moon_pink", "moon_red", "moon_turquoise", "moon_violet", "moon_yellow", "square_empty"};
    private String[] crownNames = new String[] {"crown_blue", "crown_darkgreen", "crown_gray", "crown_green",
            "crown_orange", "crown_pink", "crown_red", "crown_turquoise", "crown_violet", "crown_yellow",
            "square_empty"};
    private String[] heartNames = new String[] {"heart_blue", "heart_darkgreen", "heart_gray", "heart_green",
            "heart_orange", "heart_pink", "heart_red", "heart_turquoise", "heart_violet", "heart_yellow",
            "square_empty"};
    private String[] exNames = new String[] {"ex_blue", "ex_darkgreen", "ex_gray", "ex_green", "ex_orange", "ex_pink",
            "ex_red", "ex_turquoise", "ex_violet", "ex_yellow", "square_empty"};
    private String[] spadeNames = new String[] {"spade_blue", "spade_darkgreen", "spade_gray", "spade_green",
            "spade_orange", "spade_pink", "spade_red", "spade_turquoise", "spade_violet", "spade_yellow",
            "square_empty"};
    private String[] triangleNames = new String[] {"triangle_blue", "triangle_darkgreen", "triangle_gray",
            "triangle_green", "triangle_orange", "triangle_pink", "triangle_red", "triangle_turquoise",
            "triangle_violet", "triangle_yellow", "square_empty"};
    private String[] bgNames = new String[] {"bg_blue", "bg_darkgreen", "bg_gray", "bg_green", "bg_orange", "bg_pink",
            "bg_red", "bg_turquoise", "bg_violet", "bg_yellow", "square_empty"};
    final int editMode = 1;
    final int newMode = 0;

    /**
     * Builds the screen in a fixed order: first the window feature and the layout, then the create
     * or edit setup, then the option rows, then the light or dark colours. The later steps depend
     * on context, iconSizePx and views that the earlier steps set up.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, so this call stays above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_shift_configuration);
        // The "idType" extra selects the mode. "-1" opens an empty form for a new type; any other
        // value is parsed in initEditViews as the row id of the type to edit.
        idTypeText = getIntent().getStringExtra("idType");

        if (idTypeText.equals("-1")) {
            // Records an analytics event for entering the create screen; the edit branch logs its
            // own event name.
            AppUtils.logFirebaseEvent(this, "CreateShifttypeenter", "CreateShifttypeenter",
                    "CreateShifttypeenter");
            initCreateViews();
        } else {
            AppUtils.logFirebaseEvent(this, "EditShifttypeenter", "EditShifttypeenter", "EditShifttypeenter");
            initEditViews();
        }
        // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so this is the dp40
        // dimension in pixels. It needs context, which either init method sets. It must also come
        // before the three option builders below, because they size every card with it.
        iconSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.dp40), context.getResources().getDisplayMetrics());

        // The option rows are built after initialisation because they add to textColorLayout,
        // iconLayout and horizontalContainer, which the init methods look up.
        addTextColors();
        addIconOptions();
        addBackgroundOptions();
        // -1 is the int form of opaque white, the same as Color.WHITE, so a new type starts with
        // white preview text.
        if (idTypeText.equals("-1")) textColor = -1;

        // Holds a colour resource id, not a colour. It starts as white for light mode, is replaced
        // by the dark header colour in dark mode, and is resolved once for each card below.
        int color = R.color.White;
        if (BaseAppCompatActivity.isDarkModeActive()) {
            // Dark mode tints the background arrows white and uses the dark popup, bar and header
            // colours; the else branch sets the light-mode counterparts.
            bgNextImage.setColorFilter(ContextCompat.getColor(context, R.color.White));
            bgPrevImage.setColorFilter(ContextCompat.getColor(context, R.color.White));
            previewBorder.setBackgroundResource(R.drawable.rounded_border_white_background);
            categorySpinner.setPopupBackgroundResource(R.drawable.round_edges_share_black);
            bottomBar.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_color));
            headerLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_color));
            color = R.color.prefer_google_dark_header_color;
            basicLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            advanceLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            textBoxLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            characterBoxLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));

        } else {
            bgNextImage.setColorFilter(ContextCompat.getColor(context, R.color.Black));
            bgPrevImage.setColorFilter(ContextCompat.getColor(context, R.color.Black));
            previewBorder.setBackgroundResource(R.drawable.rounded_border_white_background);
            categorySpinner.setPopupBackgroundResource(R.drawable.round_edges_share_white);
            textBoxLayout.setBackgroundColor(getResources().getColor(R.color.White));
            characterBoxLayout.setBackgroundColor(getResources().getColor(R.color.White));
            bottomBar.setBackgroundColor(getResources().getColor(R.color.shift_header));
            basicLayout.setBackgroundColor(getResources().getColor(R.color.White));
            advanceLayout.setBackgroundColor(getResources().getColor(R.color.White));
            headerLayout.setBackgroundColor(getResources().getColor(R.color.shift_header));
        }
        // The cards are painted after either branch, so all nine share the colour chosen above.
        backgroundCard.setCardBackgroundColor(getResources().getColor(color));
        textColorCard.setCardBackgroundColor(getResources().getColor(color));
        commentsCard.setCardBackgroundColor(getResources().getColor(color));
        iconCard.setCardBackgroundColor(getResources().getColor(color));
        characterCard.setCardBackgroundColor(getResources().getColor(color));
        duplicateCard.setCardBackgroundColor(getResources().getColor(color));
        shiftTimeCard.setCardBackgroundColor(getResources().getColor(color));
        categoryCard.setCardBackgroundColor(getResources().getColor(color));
        hoursCard.setCardBackgroundColor(getResources().getColor(color));
    }

    /**
     * Fills textColorLayout with one square swatch for each of the 24 fixed colours in colorHexes.
     * A tap turns that swatch's hex into an int with parseHexColor and applies it to the preview
     * text; the saved value is whatever textColor holds at save time.
     */
    private void addTextColors() {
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
            CardView card=new CardView(this);

            // Each card is iconSizePx square with 5-pixel margins. The icon, background and popup
            // builders repeat the same layout.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(iconSizePx,iconSizePx);
            params.gravity= Gravity.CENTER;
            params.setMargins(5,5,5,5);
            card.setLayoutParams(params);
            card.setCardElevation(getResources().getDimension(R.dimen.dp6));
            card.setRadius(getResources().getDimension(R.dimen.dp3));

            ImageView imageView=new ImageView(this);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            imageView.setBackgroundColor(Color.parseColor(colorHexes.get(i)));
            card.addView(imageView);

            // The anonymous listener needs a final copy of the loop index to know which colour it
            // belongs to.
            final int index=i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logFirebaseEvent(CreateShiftType.this, "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
                    textColor = parseHexColor(colorHexes.get(index));
                    previewText.setTextColor(textColor);
                }
            });
            textColorLayout.addView(card);

        }
    }

    /**
     * Reads the string as base 16, left to right, after upper-casing. Each character adds its
     * position in the digit string to sixteen times the running value, so "1F" gives 1 * 16 + 15 =
     * 31 and "FF" gives 255.
     */
    public static int parseHexColor(String hex) {
        String s = hex.toUpperCase();
        final String digits = "0123456789ABCDEF";
        int val = 0;

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int d = digits.indexOf(c);
            val = 16 * val + d;
        }
        return val;
    }

    /**
     * Adds one swatch per bgResIds entry to horizontalContainer and tags it with the bgNames entry
     * at the same index. A tap passes that tag to selectBackground, which resolves the name to a
     * drawable id and sets bgSource back to 0.
     */
    private void addBackgroundOptions() {
        for (int i = 0; i < bgResIds.length; i++) {
            CardView card=new CardView(this);

            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(iconSizePx,iconSizePx);
            params.gravity= Gravity.CENTER;
            params.setMargins(5,5,5,5);
            card.setLayoutParams(params);
            card.setCardElevation(getResources().getDimension(R.dimen.dp6));
            card.setRadius(getResources().getDimension(R.dimen.dp3));

            ImageView imageView=new ImageView(this);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            imageView.setBackgroundResource(bgResIds[i]);
            // The tag carries the drawable name because the name, not the id, is what gets stored
            // and later resolved when the type is edited.
            imageView.setTag(bgNames[i]);
            card.addView(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logFirebaseEvent(CreateShiftType.this, "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");

                    selectBackground(String.valueOf(v.getTag()));
                }
            });
            horizontalContainer.addView(card);
        }
    }

    // one card per icon shape; tapping it opens the colour variants of that shape
    private void addIconOptions() {
        // The Basic/Pro switch calls this method and addCategoryIcons in turn, so the row is
        // cleared first; otherwise a second set would be appended.
        iconLayout.removeAllViews();
        for (int i = 0; i < cleanIconResIds.length; i++) {
            final CardView card=new CardView(this);

            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(iconSizePx,iconSizePx);
            params.gravity= Gravity.CENTER;
            params.setMargins(5,5,5,5);
            card.setLayoutParams(params);
            card.setCardElevation(getResources().getDimension(R.dimen.dp6));
            card.setRadius(getResources().getDimension(R.dimen.dp3));

            ImageView imageView=new ImageView(this);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            imageView.setBackgroundResource(cleanIconResIds[i]);
            card.addView(imageView);

            final int index=i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logFirebaseEvent(CreateShiftType.this, "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
                    // The card anchors the popup, and the index chooses which shape's colour
                    // variants it lists.
                    showBackgroundPopup(card, index);
                }
            });
            iconLayout.addView(card);
        }
    }

    /**
     * Wires the form for a new type. It finds the views, attaches listeners, loads timeFormat from
     * settings and the category list, and seeds the defaults: a blue star icon, no background,
     * white text and times starting at the current hour. It sets the context field early, and
     * onCreate and most handlers use it afterwards. The shift and calendar DAOs, the resolver and
     * the calendar ids are left unset, since the create path does not rewrite shifts.
     */
    private void initCreateViews() {
        bgPicker = (ImageView) findViewById(R.id.selectBgColor);
        horizontalContainer = (LinearLayout) findViewById(R.id.containerHorizontal);

        textColorLayout = (LinearLayout) findViewById(R.id.textColorL);
        iconLayout = (LinearLayout) findViewById(R.id.iconL);
        iconSwitch = (SwitchCompat) findViewById(R.id.switchIcons);
        // The switch starts checked, matching the Basic shape row that onCreate builds. Unchecking
        // it swaps in the Pro picture set from addCategoryIcons; checking it again rebuilds the
        // shapes.
        iconSwitch.setChecked(true);
        iconSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    switchLabel.setText("Basic");
                    addIconOptions();

                }
                else
                {
                    switchLabel.setText("Pro");
                    addCategoryIcons();

                }
            }

        });

        bgNextImage = (ImageView) findViewById(R.id.iconBgNextImv);
        bgPrevImage = (ImageView) findViewById(R.id.iconBgPrevImv);
        previewBorder = (LinearLayout) findViewById(R.id.previewBorderLayout);

        switchLabel= (TextView) findViewById(R.id.switchTv);
        switchLabel.setText("Basic");
        basicLayoutButton = (LinearLayout) findViewById(R.id.basicL);
        basicLayoutButton.setOnClickListener(this);
        basicLayout = (LinearLayout) findViewById(R.id.basicLayout);
        basicView= findViewById(R.id.basicView);
        advanceView = findViewById(R.id.advanceView);

        advanceButton= (LinearLayout) findViewById(R.id.advanceL);
        advanceButton.setOnClickListener(this);
        advanceLayout = (LinearLayout) findViewById(R.id.advanceLayout);
        bgNextImage = (ImageView) findViewById(R.id.iconBgNextImv);
        bgPrevImage = (ImageView) findViewById(R.id.iconBgPrevImv);
        previewBorder = (LinearLayout) findViewById(R.id.previewBorderLayout);
        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        bottomBar = (LinearLayout) findViewById(R.id.bottomBarButtonL);
        iconPrevImage = (ImageView) findViewById(R.id.iconPrevImv);
        iconNextImage = (ImageView) findViewById(R.id.iconNextImv);
        textNextImage = (ImageView) findViewById(R.id.iconTextNextImv);
        textPrevNextImage = (ImageView) findViewById(R.id.iconTextPrevNextImv);

        backgroundCard= (CardView) findViewById(R.id.backgroundCardVw);
        textColorCard= (CardView) findViewById(R.id.textColorCardVw);
        shiftTimeCard= (CardView) findViewById(R.id.shiftTimeCardVw);
        commentsCard= (CardView) findViewById(R.id.commentsCardVw);
        hoursCard= (CardView) findViewById(R.id.hoursCardVw);
        categoryCard= (CardView) findViewById(R.id.categoryCardVw);
        textColorCard= (CardView) findViewById(R.id.textColorCardVw);
        iconCard= (CardView) findViewById(R.id.iconCardVw);
        characterCard= (CardView) findViewById(R.id.characterCardVw);
        duplicateCard= (CardView) findViewById(R.id.duplicateCardVw);
        // The duplicate card is hidden in both create and edit modes.
        duplicateCard.setVisibility(View.GONE);
        textBoxLayout= (LinearLayout) findViewById(R.id.textBoxLayout);
        characterBoxLayout= (LinearLayout) findViewById(R.id.characterBoxLayout);
        categoryLayout= (LinearLayout) findViewById(R.id.categoryLayout);
        // Tapping anywhere on the category row opens the spinner's dropdown.
        categoryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                categorySpinner.performClick();
            }
        });

        // Sections of the shared layout that this screen does not show are hidden.
        findViewById(R.id.titleDateLayout).setVisibility(View.GONE);
        findViewById(R.id.eventsLayout).setVisibility(View.GONE);
        findViewById(R.id.lineTradeName).setVisibility(View.GONE);

        findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewUtils.setRipple(findViewById(R.id.back_btn),
                getResources().getColor(R.color.White), 100, 100);

        // Defaults for a new type: the blue star icon, with the star variants as the current icon
        // set.
        iconResId = R.drawable.star_blue;
        iconName = "star_blue";
        currentImageList = starImageList;
        currentIconNames = starNames;

        context = this;
        // The backup check runs once per activity instance. Any Throwable, errors as well as
        // exceptions, marks backup as unavailable instead of ending the setup.
        if (backupAvailable == null) {
            try {
                BackupHelper.checkAvailable();
                backupAvailable = true;
            } catch (Throwable t) {
                backupAvailable = false;
            }
        }

        // Ad loading starts early in setup. The callback in loadAds shows a loaded interstitial at
        // once.
        loadAds();

        Intent intent = getIntent();
        editId = intent.getIntExtra("edit", -1);

        settingsDao = new SettingsDao(context);

        typeStore = new TypeDao(context);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Settings row 1 supplies timeFormat. Here 2 selects 24-hour labels in updateTimeLabels,
        // and 1 selects the 12-hour picker.
        settingsDao.openDatabase();
        Settings2 settings = settingsDao.getSettings(1);
        settingsDao.close();
        timeFormat = settings.getTimeFormat();

        // Opens the custom colour dialog on ACTION_DOWN only, guarded by pickerOpen. Returning
        // false leaves the touch unconsumed, so the view's other touch handling still runs.
        bgPicker.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (!pickerOpen) {
                        pickerOpen = true;
                        openCustomColorPicker(customColor);
                    }
                }
                return false;
            }
        });

        // No background by default. Together with the star icon, this still passes the save check
        // that rejects an empty icon and an empty background together.
        bgResId = R.drawable.square_empty;
        bgName = "square_empty";
        bgSource = 0;

        prevImage = (ImageView) findViewById(R.id.prevImv);
        previewText = (TextView) findViewById(R.id.prevTextvw);
        prevBgLayout = (FrameLayout) findViewById(R.id.prevBackgroundClr);

        // Builds the per-shape image lists that the icon popup reads.
        buildImageLists();

        // customColor starts white for the background picker.
        textColor = Color.WHITE;
        customColor = Color.WHITE;
        startTimeView = (TextView) findViewById(R.id.txtStartTime);
        ViewUtils.setRipple(startTimeView, getResources().getColor(R.color.pref_sub_title_color));
        startTimeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartTimePicker();
            }
        });

        endTimeView = (TextView) findViewById(R.id.txtEndTime);
        ViewUtils.setRipple(endTimeView, getResources().getColor(R.color.pref_sub_title_color));
        endTimeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records an analytics event before opening the end time picker.
                AppUtils.logFirebaseEvent(CreateShiftType.this, "Shifttypeendtime", "Shifttypeendtime",
                        "Shifttypeendtime");
                showEndTimePicker();
            }
        });

        cancelButton = (Button) findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(CreateShiftType.this, "CreateShifttypecancel", "CreateShifttypecancel",
                        "CreateShifttypecancel");
                finish();
            }
        });

        createButton = (Button) findViewById(R.id.buttonCreate);
        createButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(CreateShiftType.this, "CreateShifttypecreated", "CreateShifttypecreated",
                        "CreateShifttypecreated");
                // Runs the create path: validation, length calculation, insert, then closing the
                // screen.
                createShiftType();
            }
        });

        gainButton = (Button) findViewById(R.id.buttonGain);
        gainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(CreateShiftType.this, "CreateShifttypeenterhour", "CreateShifttypeenterhour",
                        "CreateShifttypeenterhour");
                showGainDialog();
            }
        });

        // Only today's month and year are used later, to anchor the Calendars that measure the
        // shift length; the day is computed as well.
        SimpleDateFormat day_df = new SimpleDateFormat("dd");
        SimpleDateFormat month_df = new SimpleDateFormat("MM");
        SimpleDateFormat year_df = new SimpleDateFormat("yyyy");
        Date day_date = new Date(System.currentTimeMillis());
        day = Integer.parseInt(day_df.format(day_date));
        month = Integer.parseInt(month_df.format(day_date));
        year = Integer.parseInt(year_df.format(day_date));

        nameField = (EditText) findViewById(R.id.txtName);
        charField = (EditText) findViewById(R.id.txtChar);
        // Every change to the character field is copied into the preview text.
        charField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                previewText.setText(charField.getText().toString());
            }
        });
        // Shows the name length out of 25. lengthLabel is looked up just after this, which is
        // enough because the watcher only fires on later edits.
        nameField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int currentLength = nameField.getText().length();
                lengthLabel.setText(currentLength + "/25");
            }
        });

        lengthLabel = (TextView) findViewById(R.id.tvLength);

        // timeFormat 1 gives a 12-hour picker; any other value gives a 24-hour one.
        if (timeFormat == 1) {
            is24Hour = false;
        } else {
            is24Hour = true;
        }

        Calendar cal = Calendar.getInstance();
        // Starts at the current hour with minute 0, and ends one hour later. In 24-hour mode at
        // 23:40 the end hour becomes 24, which showEndTimePicker resets to 0 before opening the
        // dialog. In 12-hour mode HOUR gives 0 to 11, so 11 PM gives a start of 11 and an end of
        // 12.
        int startHourSetting = cal.get(timeFormat == 2 ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
        startHour = startHourSetting;
        startMinute = 0;
        endHour = startHourSetting + 1;
        endMinute = 0;
        startAmPm = cal.get(Calendar.AM_PM);
        endAmPm = cal.get(Calendar.AM_PM);

        // The pattern selected on the main screen becomes the pattern of the new type.
        patternId = MyShiftWork.selectedPosition;

        // Ticking all-day zeroes both times and sets both to AM, so start and end match and every
        // length calculation gives 0. Unticking only re-enables the labels; the zeroed times stay
        // until the user picks new ones.
        allDayBox = (CheckBox) findViewById(R.id.allday);
        allDayBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allDayBox.isChecked()) {
                    startTimeView.setEnabled(false);
                    startTimeView.setTextColor(getResources().getColor(R.color.LightGrey));

                    endTimeView.setEnabled(false);
                    endTimeView.setTextColor(getResources().getColor(R.color.LightGrey));

                    startHour = 0;
                    startMinute = 0;

                    endHour = 0;
                    endMinute = 0;
                    startAmPm = 0;
                    endAmPm = 0;

                    updateTimeLabels();
                }
                else {
                    startTimeView.setTextColor(getResources().getColor(R.color.Black));
                    endTimeView.setTextColor(getResources().getColor(R.color.Black));
                    startTimeView.setEnabled(true);
                    endTimeView.setEnabled(true);
                }
            }
        });

        // Draws the default times and derives the 24-hour fields from them before any picker has
        // been used.
        updateTimeLabels();

        // categories
        categoryDao = new CategoryDao(context);
        categoryDao.open();
        List<String> categoryList = categoryDao.getAllCategories();
        categoryDao.close();

        categoryNames = new String[categoryList.size()];
        categoryIds = new int[categoryList.size()];
        int i = 0;
        for (String cat : categoryList) {
            // Each category comes back as one string with the id and the name separated by ';'. A
            // ';' inside a name is stored as ~semicolon~ and turned back here for display.
            String[] attrs = AppUtils.splitString(cat, ";");
            // Ids 1 to 14 get a localized built-in name. Any other id returns an empty string, and
            // the stored name is used instead.
            String localizedName = getCategoryName(Integer.parseInt(attrs[0].toString()));
            // set it if it's a default value or custom if it's custom
            if (localizedName == null || localizedName.equals("")) {
                if (attrs[1].contains("~semicolon~")) {
                    attrs[1] = attrs[1].replace("~semicolon~", ";");
                    categoryNames[i] = attrs[1];
                }
                else
                    categoryNames[i] = attrs[1];
            } else {
                categoryNames[i] = localizedName;
            }
            // keep the category id
            categoryIds[i] = Integer.parseInt(attrs[0]);
            i++;
        }

        categorySpinner = (Spinner) findViewById(R.id.catSpinner);

        // The adapter shows categoryNames in order, so spinner positions line up with categoryIds.
        ArrayAdapter<String> typeSpinnerArrayAdapter = new ArrayAdapter<String>(this,
                R.layout.row_spinner_text, R.id.rowTv, categoryNames);
        categorySpinner.setAdapter(typeSpinnerArrayAdapter);

        TextView titleScreen = (TextView) findViewById(R.id.titleScreen);
        TextView lblChar = (TextView) findViewById(R.id.lblChar);
        TextView lblStart = (TextView) findViewById(R.id.lblStartTime);
        TextView lblEnd = (TextView) findViewById(R.id.lblEndTime);
        TextView lblCat = (TextView) findViewById(R.id.lblCategory);

        // text sizes
        largeTextSize = 18;
        mediumTextSize = 16;
        smallTextSize = 14;
        tinyTextSize = 12;

        lblChar.setWidth(140);
        lblStart.setWidth(180);
        lblEnd.setWidth(180);
        startTimeView.setWidth(140);
        endTimeView.setWidth(140);

        titleScreen.setText(getResources().getString(R.string.create_new_shift_type));
        titleScreen.setTextSize(largeTextSize);
        lblChar.setTextSize(smallTextSize);
        lblStart.setTextSize(smallTextSize);
        lblEnd.setTextSize(smallTextSize);
        startTimeView.setTextSize(smallTextSize);
        endTimeView.setTextSize(smallTextSize);
        lblCat.setTextSize(smallTextSize);

        textColorPicker= (ImageView) findViewById(R.id.selectTextColor);
        // The text colour dialog opens with the current textColor as its starting value.
        View.OnClickListener mOnClickListener3 = new View.OnClickListener() {
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(CreateShiftType.this, "CreateShifttypetextcolor", "CreateShifttypetextcolor",
                        "CreateShifttypetextcolor");
                pickTextColor(textColor);
            }
        };
        textColorPicker.setOnClickListener(mOnClickListener3);

    }

    /**
     * Wires the same form for editing. It loads the type whose row id is the idType extra and
     * fills the name, characters, preview, colours, times, gain, length and category from it. It
     * also prepares what only the edit save needs: the shift and calendar DAOs, the content
     * resolver and the CalendarIds preference. context is set first because later steps resolve
     * resources through it.
     */
    private void initEditViews() {
        context = this;
        textColorLayout = (LinearLayout) findViewById(R.id.textColorL);
        iconLayout = (LinearLayout) findViewById(R.id.iconL);
        iconSwitch = (SwitchCompat) findViewById(R.id.switchIcons);
        iconSwitch.setChecked(true);
        iconSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    switchLabel.setText("Basic");
                    addIconOptions();

                }
                else
                {
                    switchLabel.setText("Pro");
                    addCategoryIcons();

                }
            }

        });

        bgNextImage = (ImageView) findViewById(R.id.iconBgNextImv);
        bgPrevImage = (ImageView) findViewById(R.id.iconBgPrevImv);
        previewBorder = (LinearLayout) findViewById(R.id.previewBorderLayout);

        switchLabel= (TextView) findViewById(R.id.switchTv);
        switchLabel.setText("Basic");
        basicLayoutButton = (LinearLayout) findViewById(R.id.basicL);
        basicLayoutButton.setOnClickListener(this);
        basicLayout = (LinearLayout) findViewById(R.id.basicLayout);
        basicView= findViewById(R.id.basicView);
        advanceView = findViewById(R.id.advanceView);

        advanceButton= (LinearLayout) findViewById(R.id.advanceL);
        advanceButton.setOnClickListener(this);
        advanceLayout = (LinearLayout) findViewById(R.id.advanceLayout);
        bgNextImage = (ImageView) findViewById(R.id.iconBgNextImv);
        bgPrevImage = (ImageView) findViewById(R.id.iconBgPrevImv);
        previewBorder = (LinearLayout) findViewById(R.id.previewBorderLayout);
        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        bottomBar = (LinearLayout) findViewById(R.id.bottomBarButtonL);
        iconPrevImage = (ImageView) findViewById(R.id.iconPrevImv);
        iconNextImage = (ImageView) findViewById(R.id.iconNextImv);
        textNextImage = (ImageView) findViewById(R.id.iconTextNextImv);
        textPrevNextImage = (ImageView) findViewById(R.id.iconTextPrevNextImv);

        backgroundCard= (CardView) findViewById(R.id.backgroundCardVw);
        textColorCard= (CardView) findViewById(R.id.textColorCardVw);
        shiftTimeCard= (CardView) findViewById(R.id.shiftTimeCardVw);
        commentsCard= (CardView) findViewById(R.id.commentsCardVw);
        hoursCard= (CardView) findViewById(R.id.hoursCardVw);
        categoryCard= (CardView) findViewById(R.id.categoryCardVw);
        textColorCard= (CardView) findViewById(R.id.textColorCardVw);
        iconCard= (CardView) findViewById(R.id.iconCardVw);
        characterCard= (CardView) findViewById(R.id.characterCardVw);
        duplicateCard= (CardView) findViewById(R.id.duplicateCardVw);
        duplicateCard.setVisibility(View.GONE);
        textBoxLayout= (LinearLayout) findViewById(R.id.textBoxLayout);
        characterBoxLayout= (LinearLayout) findViewById(R.id.characterBoxLayout);
        categoryLayout= (LinearLayout) findViewById(R.id.categoryLayout);
        categoryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                categorySpinner.performClick();
            }
        });

        findViewById(R.id.titleDateLayout).setVisibility(View.GONE);
        findViewById(R.id.eventsLayout).setVisibility(View.GONE);
        findViewById(R.id.lineTradeName).setVisibility(View.GONE);

        findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewUtils.setRipple(findViewById(R.id.back_btn),
                getResources().getColor(R.color.White), 100, 100);



        if (backupAvailable == null) {
            try {
                BackupHelper.checkAvailable();
                backupAvailable = true;
            } catch (Throwable t) {
                backupAvailable = false;
            }
        }

        // The edit path also creates the shift and calendar-event DAOs and takes the content
        // resolver; saveShiftType, askAssociateShifts and insertCalendarEvent use them.
        typeStore = new TypeDao(this);
        shiftStore = new DateDao(this);
        calendarStore = new CalEventDao(this);
        resolver = getContentResolver();

        // CalendarIds is a comma-separated list of calendar ids kept in the MyPrefs preferences.
        // askAssociateShifts skips empty entries when it syncs events.
        prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        calendarIdsText = prefs.getString("CalendarIds", "");
        calendarIds = AppUtils.splitString(calendarIdsText, ",");

        loadAds();


        bgPicker = (ImageView) findViewById(R.id.selectBgColor);
        horizontalContainer = (LinearLayout) findViewById(R.id.containerHorizontal);

        // idType is read again here; onCreate has already read it into the same field.
        idTypeText = getIntent().getStringExtra("idType");

        // fetch the existing local shift type to display details
        typeStore.open();
        // Loads the edited type by the row id in idType; the DAO is closed straight after the
        // read.
        editShift = typeStore.getById(Integer.parseInt(idTypeText));
        typeStore.close();

        iconResId = R.drawable.star_blue;
        iconName = "star_blue";
        bgSource = 0;

        prevImage = (ImageView) findViewById(R.id.prevImv);
        previewText = (TextView) findViewById(R.id.prevTextvw);
        prevBgLayout = (FrameLayout) findViewById(R.id.prevBackgroundClr);

        currentImageList = starImageList;
        currentIconNames = starNames;

        settingsDao = new SettingsDao(context);
        settingsDao.openDatabase();
        Settings2 settings = settingsDao.getSettings(1);
        settingsDao.close();
        timeFormat = settings.getTimeFormat();
        patternId = MyShiftWork.selectedPosition;
        // Records which main view is active, so ShiftUpdateTask can refresh the matching one.
        userType = MyShiftWork.viewMode;

        is24Hour = false;
        bgResId = R.drawable.square_empty;
        bgName = "square_empty";
        bgPicker.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!pickerOpen) {
                        pickerOpen = true;
                        openCustomColorPicker(customColor);
                    }
                }
                return false;
            }
        });

        buildImageLists();

        startTimeView = (TextView) findViewById(R.id.txtStartTime);
        startTimeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(CreateShiftType.this, "Shifttypestarttime", "Shifttypestarttime",
                        "Shifttypestarttime");
                showStartTimePicker();
            }
        });

        endTimeView = (TextView) findViewById(R.id.txtEndTime);
        endTimeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndTimePicker();
            }
        });

        gainButton = (Button) findViewById(R.id.buttonGain);
        gainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(CreateShiftType.this, "Shifttypegainorlossenter",
                        "Shifttypegainorlossenter", "Shifttypegainorlossenter");
                showGainDialog();
            }
        });

        SimpleDateFormat day_df = new SimpleDateFormat("dd");
        SimpleDateFormat month_df = new SimpleDateFormat("MM");
        SimpleDateFormat year_df = new SimpleDateFormat("yyyy");
        Date day_date = new Date(System.currentTimeMillis());
        day = Integer.parseInt(day_df.format(day_date));
        month = Integer.parseInt(month_df.format(day_date));
        year = Integer.parseInt(year_df.format(day_date));

        cancelButton = (Button) findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        createButton = (Button) findViewById(R.id.buttonCreate);
        createButton.setText(getResources().getString(R.string.update));
        createButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the main button updates the existing row instead of inserting a new
                // one.
                saveShiftType();
            }
        });

        nameField = (EditText) findViewById(R.id.txtName);
        charField = (EditText) findViewById(R.id.txtChar);
        charField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                previewText.setText(charField.getText().toString());
            }
        });
        nameField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int currentLength = nameField.getText().length();
                lengthLabel.setText(currentLength + "/25");
            }
        });

        lengthLabel = (TextView) findViewById(R.id.tvLength);

        if (timeFormat == 1) {
            is24Hour = false;
        } else {
            is24Hour = true;
        }

        Calendar cal = Calendar.getInstance();

        allDayBox = (CheckBox) findViewById(R.id.allday);
        allDayBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allDayBox.isChecked()) {
                    startTimeView.setEnabled(false);
                    startTimeView.setTextColor(getResources().getColor(R.color.LightGrey));

                    endTimeView.setEnabled(false);
                    endTimeView.setTextColor(getResources().getColor(R.color.LightGrey));

                    startHour = 0;
                    startMinute = 0;

                    endHour = 0;
                    // Unlike the create form, the all-day box here also sets shiftLength to 0.
                    shiftLength = 0.0;
                    endMinute = 0;
                    startAmPm = 0;
                    endAmPm = 0;

                    updateTimeLabels();
                }
                else {
                    startTimeView.setTextColor(getResources().getColor(R.color.Black));
                    endTimeView.setTextColor(getResources().getColor(R.color.Black));
                    startTimeView.setEnabled(true);
                    endTimeView.setEnabled(true);
                }
            }
        });

        // Current-time defaults, kept only when no type was loaded. The block below overwrites
        // them from the stored start and end texts.
        int startHourSetting = cal.get(is24Hour ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
        startHour = startHourSetting;
        startMinute = cal.get(Calendar.MINUTE);
        endHour = startHourSetting + 1;
        endMinute = cal.get(Calendar.MINUTE);
        startAmPm = cal.get(Calendar.AM_PM);
        endAmPm = cal.get(Calendar.AM_PM);

        // update the name and character fields
        if (editShift != null) {

            // The row id that saveShiftType later updates and uses to find the type's shifts.
            shiftTypeId = editShift.getRowId();

            // The name is stored with ';' escaped as ~semicolon~, so the escape is undone before
            // the name is shown.
            if (editShift.getName().contains("~semicolon~"))
                shiftNotes = editShift.getName().replace("~semicolon~", ";");
            else
                shiftNotes = editShift.getName();

            nameField.setText(shiftNotes);

            if (editShift.getDescription().contains("~semicolon~"))
                charField.setText(editShift.getDescription().replace("~semicolon~", ";"));
            else
                charField.setText(editShift.getDescription());

            if (editShift.getDescription().contains("~semicolon~"))
                previewText.setText(editShift.getDescription().replace("~semicolon~", ";"));
            else
                previewText.setText(editShift.getDescription());

            // The text colour comes from getSortOrder, the same slot the save paths fill with
            // textColor.
            previewText.setTextColor(editShift.getSortOrder());

            // The icon drawable is resolved from the name stored in getComments and written back
            // into editShift before the preview uses it. iconName keeps that name for the next
            // save.
            editShift.setIconId(context.getResources().getIdentifier(editShift.getComments(), "drawable", "com.pack.myshiftwork"));
            prevImage.setImageResource(editShift.getIconId());
            iconResId = editShift.getIconId();
            iconName = editShift.getComments();

            // A bgId of 0 means no id was stored, so the subtitle is resolved as a drawable name
            // instead.
            if (editShift.getBgId() == 0)
                editShift.setBgId(context.getResources().getIdentifier(editShift.getSubtitle(), "drawable", "com.pack.myshiftwork"));
            try{
                // -1 marks a custom colour whose hex sits in the subtitle; otherwise the subtitle
                // is looked up again as a drawable name. Any exception, such as a subtitle
                // Color.parseColor rejects, is printed and leaves the preview background as it
                // was.
                if (editShift.getBgId() == -1) {
                    prevBgLayout.setBackgroundColor(Color.parseColor(editShift.getSubtitle()));
                    customHex = editShift.getSubtitle();
                } else {

                    int dr = context.getResources().getIdentifier(editShift.getSubtitle(), "drawable", "com.pack.myshiftwork");
                    prevBgLayout.setBackgroundResource(dr);
                }
            } catch (Exception exp){
                exp.printStackTrace();
            }

            // Keeping the stored id and name means that a save with bgSource still 0 writes the
            // same background back, including a custom colour as -1 with its hex subtitle.
            bgResId = editShift.getBgId();
            bgName = editShift.getSubtitle();

            // The stored texts are shown first; updateTimeLabels later redraws them from the
            // parsed values.
            startTimeView.setText(editShift.getStartTime());
            endTimeView.setText(editShift.getEndTime());
            shiftLength = editShift.getLength();
            gainRaw = editShift.getHours();

            editedCategoryId = editShift.getCategoryId();

            textColor = editShift.getSortOrder();

            gainAmount = gainRaw;
            // A negative gain is shown as positive hours with the lost label: -1.5 reads as "1.5
            // lost", and 2.0 reads as "2.0 gained".
            if (gainAmount < 0) {
                gainButton.setText(String.valueOf(gainRaw * -1.0) + " "
                        + context.getResources().getString(R.string.lost));
            } else {
                gainButton.setText(String.valueOf(gainRaw) + " " + context.getResources().getString(R.string.gained));
            }

            // A stored length of 0 reopens the type as all-day, with both time labels disabled and
            // greyed.
            if (shiftLength == 0){
                allDayBox.setChecked(true);
                startTimeView.setEnabled(false);
                startTimeView.setTextColor(getResources().getColor(R.color.LightGrey));

                endTimeView.setEnabled(false);
                endTimeView.setTextColor(getResources().getColor(R.color.LightGrey));
            }

            // parse the start time
            String[] startTimes = AppUtils.splitString(editShift.getStartTime(), " ");
            // Turns the stored label back into numbers. "9:05 PM" gives hour 21 and minute 5 with
            // PM; "12:30 PM" keeps 12; "12:30 AM" keeps 12 with AM, which updateTimeLabels maps to
            // 0; a 24-hour text such as "21:05" has no suffix and keeps 21.
            String[] startClock = AppUtils.splitString(startTimes[0], ":");
            startHour = Integer.parseInt(startClock[0]);
            startMinute = Integer.parseInt(startClock[1]);

            if (startTimes.length > 1) {
                if (startTimes[1].equals("AM")) {
                    startAmPm = 0;
                } else {
                    // PM
                    if (startHour != 12) {
                        startHour = startHour + 12;
                    }
                    startAmPm = 1;
                }
            }

            // parse the end time
            String[] endTimes = AppUtils.splitString(editShift.getEndTime(), " ");
            // The end time follows the same parsing rules as the start time.
            String[] endClock = AppUtils.splitString(endTimes[0], ":");
            endHour = Integer.parseInt(endClock[0]);
            endMinute = Integer.parseInt(endClock[1]);

            if (endTimes.length > 1) {
                if (endTimes[1].equals("AM")) {
                    endAmPm = 0;
                } else {
                    // PM
                    if (endHour != 12) {
                        endHour = endHour + 12;
                    }
                    endAmPm = 1;
                }
            }

        }

        // The parsed values are copied into the 24-hour fields first. In 12-hour mode,
        // updateTimeLabels then folds hours above 12 back into display form and derives the
        // 24-hour values again from the AM/PM flags.
        startHour24 = startHour;
        endHour24 = endHour;
        startMinute24 = startMinute;
        endMinute24 = endMinute;
        updateTimeLabels();

        // categories
        categoryDao = new CategoryDao(context);
        categoryDao.open();
        List<String> categoryList = categoryDao.getAllCategories();
        categoryDao.close();

        categoryNames = new String[categoryList.size()];
        categoryIds = new int[categoryList.size()];
        int i = 0;
        // The spinner stays on position 0 when no category id matches editedCategoryId, which holds
        // the edited type's category id.
        int categorySelectedPosition = 0;
        for (String cat : categoryList) {
            String[] attrs = AppUtils.splitString(cat, ";");
            String localizedName = getCategoryName(Integer.parseInt(attrs[0].toString()));
            // set it if it's a default value or custom if it's custom
            if (localizedName == null || localizedName.equals("")) {
                if (attrs[1].contains("~semicolon~")) {
                    attrs[1] = attrs[1].replace("~semicolon~", ";");
                    categoryNames[i] = attrs[1];
                }
                else
                    categoryNames[i] = attrs[1];
            } else {
                categoryNames[i] = localizedName;
            }
            // set the position if we found it for editing
            if (editedCategoryId == Integer.parseInt(attrs[0].toString()))
                categorySelectedPosition = i;
            // keep the category id
            categoryIds[i] = Integer.parseInt(attrs[0]);
            i++;
        }

        categorySpinner = (Spinner) findViewById(R.id.catSpinner);

        ArrayAdapter<String> typeSpinnerArrayAdapter = new ArrayAdapter<String>(this,
                R.layout.row_spinner_text, R.id.rowTv, categoryNames);
        categorySpinner.setAdapter(typeSpinnerArrayAdapter);
        // Selects the stored category, or position 0 when it was not found.
        categorySpinner.setSelection(categorySelectedPosition);

        TextView titleScreen = (TextView) findViewById(R.id.titleScreen);
        TextView lblChar = (TextView) findViewById(R.id.lblChar);
        TextView lblStart = (TextView) findViewById(R.id.lblStartTime);
        TextView lblEnd = (TextView) findViewById(R.id.lblEndTime);
        TextView lblCat = (TextView) findViewById(R.id.lblCategory);

        // text sizes
        largeTextSize = 18;
        mediumTextSize = 16;
        smallTextSize = 14;
        tinyTextSize = 12;

        lblChar.setWidth(140);
        lblStart.setWidth(180);
        lblEnd.setWidth(180);
        startTimeView.setWidth(140);
        endTimeView.setWidth(140);

        // The edit title replaces the create title used by the other setup path.
        titleScreen.setText(getResources().getString(R.string.edit_shift_type));
        titleScreen.setTextSize(largeTextSize);
        lblChar.setTextSize(smallTextSize);
        lblStart.setTextSize(smallTextSize);
        lblEnd.setTextSize(smallTextSize);
        startTimeView.setTextSize(smallTextSize);
        endTimeView.setTextSize(smallTextSize);
        lblCat.setTextSize(smallTextSize);

        textColorPicker= (ImageView) findViewById(R.id.selectTextColor);
        View.OnClickListener mOnClickListener3 = new View.OnClickListener() {
            public void onClick(View v) {
                pickTextColor(textColor);
            }
        };
        textColorPicker.setOnClickListener(mOnClickListener3);

    }

    /**
     * Pads values below 10 with a leading zero: 5 becomes "05", and 30 stays "30".
     */
    private String twoDigits(int n) {
        return (n >= 10) ? String.valueOf(n) : "0" + String.valueOf(n);
    }

    /**
     * Resets any of the four time values that lies outside the picker's range to 0, then opens the
     * end picker, id 1 in onCreateDialog. The create defaults can leave endHour at 24, for example
     * at 23:40 in 24-hour mode.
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
        showDialog(1);
    }

    /**
     * Applies the same range resets to all four values and opens the start picker, id 0 in
     * onCreateDialog.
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
        showDialog(0);
    }

    /**
     * Replaces the icon row with the Pro pictures from addCategories. Each card shows the item's
     * drawable, and a tap saves that item's name through setIconImage directly, without a popup.
     */
    private void addCategoryIcons() {
        List<ListItem> listImageList =new ArrayList<>();
        addCategories(listImageList);

        iconLayout.removeAllViews();
        for (int i = 0; i < listImageList.size(); i++) {
            CardView card=new CardView(this);

            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(iconSizePx,iconSizePx);
        params.gravity= Gravity.CENTER;
        params.setMargins(5,5,5,5);
                    card.setLayoutParams(params);
                    card.setCardElevation(getResources().getDimension(R.dimen.dp6));
                    card.setRadius(getResources().getDimension(R.dimen.dp3));

                ImageView imageView=new ImageView(this);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                // For these items, position carries the drawable id and value carries the drawable
                // name.
                imageView.setBackgroundResource(listImageList.get(i).getPosition());
                card.addView(imageView);

            final int index=i;

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logFirebaseEvent(CreateShiftType.this, "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
                    setIconImage(listImageList.get(index).getValue());
                }
            });

            iconLayout.addView(card);
        }
    }

    /**
     * Shows the colour picker seeded with color; the touch listeners pass customColor. OK records
     * the colour in customColor and customHex, switches bgSource to custom and repaints the
     * preview. OK and Cancel both clear pickerOpen, so the touch listener can open the picker
     * again.
     */
    private void openCustomColorPicker(int color) {

        AmbilWarnaDialog colorPickerDialog =
                new AmbilWarnaDialog(CreateShiftType.this, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {

                        AppUtils.logFirebaseEvent(CreateShiftType.this, "Shifttypecustombackground",
                                "Shifttypecustombackground", "Shifttypecustombackground");
                        // toHexString of an opaque colour has eight digits with the alpha first,
                        // and dropping two leaves the RGB part: 0xFF3366CC becomes "ff3366cc" and
                        // then "3366cc".
                        String customHex = Integer.toHexString(color);
                        customHex = customHex.substring(2, customHex.length());
                        CreateShiftType.this.customHex = customHex;
                        pickerOpen = false;
                        customColor = color;
                        // Switches the save paths to the custom branch, which stores -1 as the
                        // background id and the hex as its name. selectBackground sets it back to
                        // 0.
                        bgSource = 1;

                        prevBgLayout.setBackgroundColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                        pickerOpen = false;
                    }
                });
        colorPickerDialog.show();
    }

    LinearLayout horizontalContainer;
    private ImageView bgPicker;

    /**
     * Opens a popup over the screen that lists the colour variants of the tapped shape. It
     * inflates the row layout, shows the window centred with the card's position as an offset, and
     * then fills the popup's own iconL row, a different view from the iconLayout field.
     */
    private void showBackgroundPopup(CardView card, int index) {
        Log.d("xx", "xx: "+card.getX());
        Log.d("xx", "yy: "+card.getY());

        LayoutInflater layoutInflater =
                (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.row_custom_background_list,null);
        LinearLayout iconLayout = (LinearLayout) popupView.findViewById(R.id.iconL);

        // Focusable, so the popup takes input focus while it is open.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.showAtLocation(card, Gravity.CENTER,(int)card.getX(),(int)card.getY());

        populateShiftBackgrounds(iconLayout, index, popupWindow);
    }

    /**
     * Switches currentImageList and currentIconNames to shape i, then adds one card per variant. A
     * tap at index j saves currentIconNames[j] through setIconImage and dismisses the popup.
     */
    private void populateShiftBackgrounds(LinearLayout iconLayout, final int i, final PopupWindow popupWindow) {
        selectIconSet(i);
        iconLayout.removeAllViews();

        for (int j = 0; j < currentImageList.size(); j++) {
            CardView card=new CardView(this);

            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(iconSizePx,iconSizePx);
            params.gravity= Gravity.CENTER;
            params.setMargins(5,5,5,5);
            card.setLayoutParams(params);
            card.setCardElevation(getResources().getDimension(R.dimen.dp6));
            card.setRadius(getResources().getDimension(R.dimen.dp3));

            ImageView imageView=new ImageView(this);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // The lists store drawable ids as strings under "img", so each one is parsed back to
            // an int.
            imageView.setBackgroundResource(Integer.parseInt(currentImageList.get(j).get("img")));
            card.addView(imageView);

            final int index=j;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logFirebaseEvent(CreateShiftType.this, "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
                    setIconImage(currentIconNames[index]);
                    popupWindow.dismiss();
                }
            });

            iconLayout.addView(card);
        }
    }

    /**
     * Indexes 0 to 9 follow the order of cleanIconResIds. Any other index matches no case and
     * leaves the previous set in place.
     */
    private void selectIconSet(int index) {
        switch (index) {
            case 0:
                currentImageList = starImageList;
                currentIconNames = starNames;
                break;
            case 1:
                currentImageList = diamondImageList;
                currentIconNames = diamondNames;
                break;
            case 2:
                currentImageList = circleImageList;
                currentIconNames = circleNames;
                break;
            case 3:
                currentImageList = moonImageList;
                currentIconNames = moonNames;
                break;
            case 4:
                currentImageList = sunImageList;
                currentIconNames = sunNames;
                break;
            case 5:
                currentImageList = crownImageList;
                currentIconNames = crownNames;
                break;
            case 6:
                currentImageList = heartImageList;
                currentIconNames = heartNames;
                break;
            case 7:
                currentImageList = spadeImageList;
                currentIconNames = spadeNames;
                break;
            case 8:
                currentImageList = triangleImageList;
                currentIconNames = triangleNames;
                break;
            case 9:
                currentImageList = exImageList;
                currentIconNames = exNames;
                break;
        }

    }

    /**
     * The update path for edit mode. It reads and escapes the form, validates it, computes the
     * length, builds a Pattern2 whose background arguments depend on bgSource, and overwrites the
     * row. It then loads the type's shifts in the current pattern, and either asks about updating
     * them or refreshes and closes at once. The fields it sets are read later by
     * askAssociateShifts.
     */
    private void saveShiftType(){

        // ';' is stored as ~semicolon~, the same escape the category strings use, which
        // initEditViews undoes on load.
        shiftName = nameField.getText().toString().replace(";", "~semicolon~");
        charText = charField.getText().toString().replace(";", "~semicolon~");
        startText = startTimeView.getText().toString();
        endText = endTimeView.getText().toString();

        alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(context.getResources().getString(R.string.error));
        alertBuilder.setCancelable(true).setPositiveButton(context.getResources().getString(R.string.ok),
                null);

        // Validation: an empty name is refused, and so are an icon and a background that are both
        // square_empty. Either case shows a toast and saves nothing.
        if (shiftName.equals("")) {
            AppUtils.showToast(context.getResources().getString(R.string.type_name_cant_empty)
                    .toString(), context);

        } else if (iconResId == R.drawable.square_empty && bgResId == R.drawable.square_empty) {
            AppUtils.showToast(context.getResources().getString(R.string.choose_icon_background), context);
        } else {

            Calendar startCal = Calendar.getInstance();
            Calendar endCal = Calendar.getInstance();

            // Calendar months are zero-based, so the month from the "MM" format is lowered by one.
            startCal.set(Calendar.MONTH, month - 1);
            startCal.set(Calendar.YEAR, year);
            startCal.set(Calendar.HOUR_OF_DAY, startHour24);
            startCal.set(Calendar.MINUTE, startMinute24);
            startCal.set(Calendar.SECOND, 0);
            // Both ends get the same millisecond, so it cancels out of the difference.
            startCal.set(Calendar.MILLISECOND, 1);

            endCal.set(Calendar.MONTH, month - 1);
            endCal.set(Calendar.YEAR, year);
            endCal.set(Calendar.HOUR_OF_DAY, endHour24);
            endCal.set(Calendar.MINUTE, endMinute24);
            endCal.set(Calendar.SECOND, 0);
            endCal.set(Calendar.MILLISECOND, 1);

            // Start is pinned to day 1 of the current month. End moves to day 2 only when it is
            // earlier, so an overnight span such as 22:00 to 06:00 gives +8h instead of -16h, and
            // 09:45 to 09:15 gives 23.5. Equal times give 0, which is what the all-day box produces.
            startCal.set(Calendar.DATE, 1);

            if(startHour24 > endHour24 || (startHour24 == endHour24 && startMinute24 > endMinute24))
            {
                endCal.set(Calendar.DATE, 2);
            }
            else
            {
                endCal.set(Calendar.DATE, 1);
            }



            long dtStartInMillis = startCal.getTimeInMillis();
            long dtEndInMillis = endCal.getTimeInMillis();
            long duration = dtEndInMillis - dtStartInMillis;

            // get the total hours
            long wholeHours = duration / 3600000L;
            // Whole hours plus the leftover minutes divided by 60. For 22:00 to 06:30 the duration
            // is 30,600,000 ms, so wholeHours is 8 and the minutes are 510; the leftover is 510 -
            // 480 = 30, and 30 * 0.01 / 0.6 = 0.5, giving 8.5.
            totalHours = wholeHours + ((double) (duration / 60000L) - 60L * wholeHours) * 0.01 / 0.6;
            Log.d("lenght","time:---------------------->>>>>>"+totalHours);


            // The spinner position indexes the parallel id array built in initEditViews.
            categoryCode = categoryIds[categorySpinner.getSelectedItemPosition()];


            Pattern2 editShiftType;
            // bgSource 0 stores bgResId and bgName as they are, which also carries an unchanged
            // custom colour through as -1 with its hex.
            if (bgSource == 0) {
                // default values, user selecting from list
                editShiftType = new Pattern2(shiftName, charText, iconResId, bgResId, startText,
                        endText, totalHours, patternId, categoryCode, gainAmount, iconName, bgName,
                        textColor);

            } else {
                // custom color, user selecting from color picker
                if (customHex.contains("#")) {
                    // The picker gives customHex without '#', while an edited custom colour keeps
                    // its stored form. The check adds '#' only when it is missing, so
                    // Color.parseColor can read the subtitle on the next edit.
                    editShiftType = new Pattern2(shiftName, charText, iconResId, -1, startText,
                            endText, totalHours, patternId, categoryCode, gainAmount, iconName,
                            customHex, textColor);
                } else {
                    editShiftType = new Pattern2(shiftName, charText, iconResId, -1, startText,
                            endText, totalHours, patternId, categoryCode, gainAmount, iconName,
                            "#" + customHex, textColor);
                }
            }

            typeStore.open();
            // The update is keyed by shiftTypeId, the row id read from the edited type in
            // initEditViews.
            typeStore.update(shiftTypeId, editShiftType);
            typeStore.close();

            shiftStore.open();
            // The dated shifts that use this type within the current pattern. They decide whether
            // the associate-shifts question is asked.
            shifts = shiftStore.getByPatternAndShiftType(shiftTypeId, patternId);
            shiftStore.close();

            // Requests a backup after the row change, when the earlier check found BackupHelper
            // usable.
            if (backupAvailable) {
                Log.d("Fretter", "Backup Manager available, using it now.");
                new BackupHelper(context).requestBackup();
            }

            // With no shifts to rewrite, the progress indicator is shown and the refresh runs at
            // once.
            if (!shifts.isEmpty()) {
                askAssociateShifts();
            } else {
                AppUtils.showProgress(CreateShiftType.this);
                // The worker thread only posts the task back to the UI thread, which is where
                // AsyncTask.execute has to be called.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new ShiftUpdateTask().execute();
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * Redraws both time labels from the display fields and refreshes the 24-hour fields that the
     * length and calendar code read. timeFormat 2 shows H:mm; any other value shows h:mm with AM
     * or PM.
     */
    private void updateTimeLabels() {
        // In 24-hour mode the display hours are already 0 to 23, so they are copied straight
        // across.
        if (timeFormat == 2) {
            startTimeView.setText(new StringBuilder().append(startHour).append(":")
                    .append(twoDigits(startMinute)));
            endTimeView
                    .setText(new StringBuilder().append(endHour).append(":").append(twoDigits(endMinute)));

            startHour24=startHour;
            startMinute24=startMinute;
            endHour24=endHour;

        } else {
            String startzm;
            String endzm;
            // An edited type's PM times arrive as 24-hour hours (initEditViews adds 12); they are
            // folded back to the 12-hour form the label and the derivation below expect.
            if (startHour > 12)
                startHour -= 12;
            if (endHour > 12)
                endHour -= 12;
            if (startAmPm == 0)
                startzm = "AM";
            else
                startzm = "PM";

            if (endAmPm == 0)
                endzm = "AM";
            else
                endzm = "PM";
            startTimeView.setText(new StringBuilder().append(startHour).append(":")
                    .append(twoDigits(startMinute)).append(" " + startzm));
            endTimeView.setText(new StringBuilder().append(endHour).append(":").append(twoDigits(endMinute))
                    .append(" " + endzm));

            // update the 24 versions
            startHour24 = startAmPm == 0 ? startHour == 12 ? 0 : startHour : startHour == 12 ? 12
                    : startHour + 12;
            // AM with 12 becomes 0 and PM with 12 stays 12. Other PM hours gain 12, so 7 PM gives
            // 19, and 7 AM stays 7.
            endHour24 = endAmPm == 0 ? endHour == 12 ? 0 : endHour : endHour == 12 ? 12 : endHour + 12;
            startMinute24 = startMinute;
        }
        // Set after the branch, so both formats update the end minutes.
        endMinute24 = endMinute;
    }

    /**
     * Wraps each shape's drawable ids in one-entry maps keyed "img", the form
     * populateShiftBackgrounds reads. It has to run before an icon popup opens; both init methods
     * call it before onCreate builds the option rows.
     */
    private void buildImageLists() {

        // currentImageList gets its own star list, so the popup has data before any shape is
        // chosen.
        currentImageList = new ArrayList<HashMap<String, String>>();
        for (int i : starResIds) {
            HashMap<String, String> image = new HashMap<String, String>();
            image.put("img", String.valueOf(i));
            currentImageList.add(image);
        }

        starImageList = new ArrayList<HashMap<String, String>>();
        for (int i : starResIds) {
            HashMap<String, String> image = new HashMap<String, String>();
            image.put("img", String.valueOf(i));
            starImageList.add(image);
        }

        diamondImageList = new ArrayList<HashMap<String, String>>();
        for (int i : diamondResIds) {
            HashMap<String, String> image = new HashMap<String, String>();
            image.put("img", String.valueOf(i));
            diamondImageList.add(image);
        }

        circleImageList = new ArrayList<HashMap<String, String>>();
        for (int i : circleResIds) {
            HashMap<String, String> image = new HashMap<String, String>();
            image.put("img", String.valueOf(i));
            circleImageList.add(image);
        }

        moonImageList = new ArrayList<HashMap<String, String>>();
        for (int i : moonResIds) {
            HashMap<String, String> image = new HashMap<String, String>();
            image.put("img", String.valueOf(i));
            moonImageList.add(image);
        }

        sunImageList = new ArrayList<HashMap<String, String>>();
        for (int i : sunResIds) {
            HashMap<String, String> image = new HashMap<String, String>();
            image.put("img", String.valueOf(i));
            sunImageList.add(image);
        }

        spadeImageList = new ArrayList<HashMap<String, String>>();
        for (int i : spadeResIds) {
            HashMap<String, String> image = new HashMap<String, String>();
            image.put("img", String.valueOf(i));
            spadeImageList.add(image);
        }

        heartImageList = new ArrayList<HashMap<String, String>>();
        for (int i : heartResIds) {
            HashMap<String, String> image = new HashMap<String, String>();
            image.put("img", String.valueOf(i));
            heartImageList.add(image);
        }

        exImageList = new ArrayList<HashMap<String, String>>();
        for (int i : exResIds) {
            HashMap<String, String> image = new HashMap<String, String>();
            image.put("img", String.valueOf(i));
            exImageList.add(image);
        }

        triangleImageList = new ArrayList<HashMap<String, String>>();
        for (int i : triangleResIds) {
            HashMap<String, String> image = new HashMap<String, String>();
            image.put("img", String.valueOf(i));
            triangleImageList.add(image);
        }

        crownImageList = new ArrayList<HashMap<String, String>>();
        for (int i : crownResIds) {
            HashMap<String, String> image = new HashMap<String, String>();
            image.put("img", String.valueOf(i));
            crownImageList.add(image);
        }

        // The background ids are wrapped the same way into bgImageList.
        bgImageList = new ArrayList<HashMap<String, String>>();
        for (int i : bgResIds) {
            HashMap<String, String> image = new HashMap<String, String>();
            image.put("img", String.valueOf(i));
            bgImageList.add(image);
        }
    }

    /**
     * Skips ads for subscribers and when no network is available. Otherwise it raises a counter
     * kept in AppPreferences, initialises the ads SDK and requests an interstitial. The load
     * callback shows the ad at once, and showing it resets the counter to 0.
     */
    private void loadAds() {
        AppPreferences mAppPreference = AppPreferences.getInstance(CreateShiftType.this);
        if (!mAppPreference.isSubscribed()) {
            if (AppUtils.isNetworkAvailable(CreateShiftType.this)) {
                int count = mAppPreference.getCount();
                count++;
                mAppPreference.setCount(count);
                // The counter is raised before this test, so any stored count of 0 or more passes
                // it.
                if (count >= 1) {
                    MobileAds.initialize(CreateShiftType.this, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                        }
                    });

                    AdRequest adRequest = new AdRequest.Builder().build();
                    // AppUtils supplies the interstitial ad unit id. The load starts right after
                    // initialisation is requested, without waiting for its callback.
                    InterstitialAd.load(CreateShiftType.this,AppUtils.interstitialAdUnitId,
                            adRequest, new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(InterstitialAd mInterstitialAd) {
                                    super.onAdLoaded(mInterstitialAd);
                                    interstitialAd = mInterstitialAd;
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
                                                // The reference is cleared after dismissal or a
                                                // failed show, so a used ad object is not kept.
                                                interstitialAd = null;
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                // Called when fullscreen content failed to show.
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
                                                AppPreferences mAppPreference = AppPreferences.getInstance(
                                                        CreateShiftType.this);
                                                // A shown ad resets the visit counter to 0.
                                                mAppPreference.setCount(0);
                                            }
                                        });
                                        // The ad is shown as soon as it loads, so it can appear
                                        // over the form while the user is filling it in.
                                        interstitialAd.show(CreateShiftType.this);
                                    } else {
                                        Log.d("AD", "not ready");
                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    super.onAdFailedToLoad(loadAdError);
                                    // A failed load leaves no ad reference, and nothing is shown.
                                    interstitialAd = null;
                                }
                            });

                }
            }
        }
    }

    /**
     * Opens the colour picker seeded with color. OK stores the chosen colour in textColor and
     * repaints the preview text; Cancel leaves both unchanged.
     */
    public void pickTextColor(int color) {
        AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(CreateShiftType.this, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {

                String customHex = Integer.toHexString(color);
                customHex = customHex.substring(2, customHex.length());

                textColor = color;

                previewText.setTextColor(textColor);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

        });
        colorPickerDialog.show();
    }

    /**
     * The create path. It validates the form with the same rules as saveShiftType and computes the
     * length the same way. It then escapes ';' in the name and the characters, inserts a new
     * Pattern2, requests a backup, closes the screen and asks the main screen to reload its
     * shifts.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public void createShiftType() {
        // UI variables
        String name = nameField.getText().toString();
        String chars = charField.getText().toString();
        String st = startTimeView.getText().toString();
        String et = endTimeView.getText().toString();

        alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(context.getResources().getString(R.string.error));
        alertBuilder.setCancelable(true).setPositiveButton("OK", null);

        if (name.equals("")) {
            AppUtils.showToast(context.getResources().getString(R.string.type_name_cant_empty)
                    .toString(), context);

        } else if (iconResId == R.drawable.square_empty && bgResId == R.drawable.square_empty) {
            AppUtils.showToast(context.getResources().getString(R.string.choose_icon_background), context);
        } else {

            Calendar startCal = Calendar.getInstance();
            Calendar endCal = Calendar.getInstance();

            startCal.set(Calendar.MONTH, month - 1);
            startCal.set(Calendar.YEAR, year);
            startCal.set(Calendar.HOUR_OF_DAY, startHour24);
            startCal.set(Calendar.MINUTE, startMinute24);
            startCal.set(Calendar.SECOND, 0);
            startCal.set(Calendar.MILLISECOND, 1);

            endCal.set(Calendar.MONTH, month - 1);
            endCal.set(Calendar.YEAR, year);
            endCal.set(Calendar.HOUR_OF_DAY, endHour24);
            endCal.set(Calendar.MINUTE, endMinute24);
            endCal.set(Calendar.SECOND, 0);
            endCal.set(Calendar.MILLISECOND, 1);

            startCal.set(Calendar.DATE, 1);

            if(startHour24 > endHour24 || (startHour24 == endHour24 && startMinute24 > endMinute24))
            {
                endCal.set(Calendar.DATE, 2);
            }
            else
            {
                endCal.set(Calendar.DATE, 1);
            }



            long dtStartInMillis = startCal.getTimeInMillis();
            long dtEndInMillis = endCal.getTimeInMillis();
            long duration = dtEndInMillis - dtStartInMillis;

            // get the total hours
            long wholeHours = duration / 3600000L;
            double totalHours = wholeHours + ((double) (duration / 60000L) - 60L * wholeHours) * 0.01 / 0.6;
            int categoryIndex = categorySpinner.getSelectedItemPosition();
            Pattern2 editShiftType;
            int categoryId = categoryIds[categoryIndex];
            // Escaping is applied after validation, so a name made only of ';' still passes the
            // empty check and is stored as ~semicolon~.
            if (name.contains(";")) {
                name = name.replace(";", "~semicolon~");
            }
            if (chars.contains(";")) {
                chars = chars.replace(";", "~semicolon~");
            }
            // bgSource 0 saves the list background. Otherwise the id is -1 and the name is '#'
            // followed by the picker's hex digits.
            if (bgSource == 0)
                editShiftType = new Pattern2(name, chars, iconResId, bgResId, st, et,
                        totalHours, patternId, categoryId, gainAmount, iconName, "" + bgName, textColor);
            else
                editShiftType = new Pattern2(name, chars, iconResId, -1, st, et,
                        totalHours, patternId, categoryId, gainAmount, iconName, "#" + customHex, textColor);

            // The DAO is opened only for the insert and closed straight after.
            typeStore.open();
            typeStore.insert(editShiftType);
            typeStore.close();
            if (backupAvailable) {
                Log.d("Fretter", "Backup Manager available, using it now.");
                new BackupHelper(context).requestBackup();
            }

            AppUtils.showToast(context.getResources().getString(R.string.type_created), context);
            // finish only schedules the closing, so the static reload of the main screen's shifts
            // still runs from here.
            CreateShiftType.this.finish();
            MyShiftWork.loadShifts();

        }
    }

    /**
     * Asks for an hour amount and whether it was gained or lost. Gain stores it as positive, Lost
     * as negative, and Cancel keeps the previous gainAmount.
     */
    public void showGainDialog() {
        AlertDialog.Builder builder;
        if (BaseAppCompatActivity.isDarkModeActive()) {
            builder = new AlertDialog.Builder(CreateShiftType.this, R.style.AlertDialogDarkTheme);
        } else {
            builder = new AlertDialog.Builder(CreateShiftType.this);
        }
        final EditText input = new EditText(this);
        // A decimal numeric keyboard without the signed flag.
        input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        String text;
        // Pre-fills the absolute value with two decimals, -2.5 as "2.50", and leaves the box empty
        // when there is no gain.
        if (gainAmount < 0) {
            text = String.valueOf(hoursFormat.format(gainAmount * -1));
        } else if (gainAmount != 0) {
            text = String.valueOf(hoursFormat.format(gainAmount));
        } else {
            text = "";
        }
        input.setText(text);
        builder.setTitle(context.getResources().getString(R.string.enter_hours) + ":").setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.gain), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // Empty input, a lone "." or any value equal to 0 clears the gain to 0 and
                        // shows the none label. The "." check runs before parsing, which would
                        // reject it.
                        if (input.getText().toString().equals("") || input.getText().toString().equals(".")
                                || Double.parseDouble(input.getText().toString()) == 0) {
                            gainButton.setText(context.getResources().getString(R.string.none));
                            gainAmount = 0.00;
                        } else {
                            double gain = Double.parseDouble(input.getText().toString());
                            // The Gain button keeps the amount positive: typing 1.5 stores 1.5 and
                            // shows "1.50 gained".
                            gainAmount = (gain < 0 ? (Double.parseDouble(input.getText().toString())) * -1
                                    : Double.parseDouble(input.getText().toString()));
                            gainButton.setText(hoursFormat.format(gainAmount) + " "
                                    + context.getResources().getString(R.string.gained));
                        }
                    }
                }).setNeutralButton(context.getResources().getString(R.string.lost), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (input.getText().toString().equals("") || input.getText().toString().equals(".")
                        || Double.parseDouble(input.getText().toString()) == 0) {
                    gainButton.setText(context.getResources().getString(R.string.none));
                    gainAmount = 0;
                } else {
                    // The Lost button labels the amount with the text as typed and stores it
                    // negated: "1.5" shows "1.5 lost" and stores -1.5.
                    gainButton.setText(input.getText().toString() + " "
                            + context.getResources().getString(R.string.lost));
                    double num = Double.parseDouble(input.getText().toString());
                    gainAmount = (num != 0 ? (Double.parseDouble(input.getText().toString())) * -1
                            : Double.parseDouble(input.getText().toString()));
                }

            }
        }).setNegativeButton(context.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // The input view is attached to the created dialog before the dialog is shown.
        final AlertDialog alert = builder.create();
        alert.setView(input);
        alert.show();
    }

    /**
     * Asks whether the edited type's changes should be copied into its existing shifts. Yes
     * rewrites each shift on a worker thread, syncs its calendar events and requests backups; No
     * only refreshes. It reads startText, endText, totalHours, categoryCode, charText, iconName,
     * bgName, customHex and shiftName as saveShiftType left them, so it must only be called from
     * there.
     */
    public void askAssociateShifts() {
        AlertDialog.Builder builder;
        if (BaseAppCompatActivity.isDarkModeActive()) {
            builder = new AlertDialog.Builder(CreateShiftType.this, R.style.AlertDialogDarkTheme);
        } else {
            builder = new AlertDialog.Builder(CreateShiftType.this);
        }
        builder.setMessage(context.getResources().getString(R.string.do_you_want_shifts_associated_type))
                .setTitle(context.getResources().getString(R.string.alert)).setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        AppUtils.showProgress(CreateShiftType.this);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // Each shift keeps its own date, shift type, comments, pattern id,
                                    // break minutes and trade name. The type-derived values are
                                    // replaced: times, length, gain, category, characters, icon,
                                    // background, type name and text colour.
                                    for (Shift shift : shifts) {
                                        // The row id is read before the update, so the new Shift
                                        // is written to the same row and its calendar events can
                                        // be matched by that id.
                                        long shiftRowId = shift.getRowId();
                                        Shift updatedShift;
                                        // The background is chosen as in saveShiftType: the list
                                        // name when bgSource is 0, otherwise customHex with a '#'
                                        // added when it is missing.
                                        if (bgSource == 0) {
                                            updatedShift = new Shift(shift.getDate(), shift.getShiftType(),
                                                    shift.getComments(), shift.getPatternId(), startText, endText,
                                                    totalHours, gainAmount, shift.getBreakMinutes(), shift.getTradeName(),
                                                    categoryCode, charText, iconName, bgName, shiftName, textColor);
                                        } else {
                                            if (customHex.contains("#")) {
                                                updatedShift = new Shift(
                                                        shift.getDate(), shift.getShiftType(), shift.getComments(),
                                                        shift.getPatternId(), startText, endText, totalHours, gainAmount,
                                                        shift.getBreakMinutes(), shift.getTradeName(),
                                                        categoryCode, charText, iconName, customHex, shiftName, textColor);
                                            } else {
                                                updatedShift = new Shift(
                                                        shift.getDate(), shift.getShiftType(), shift.getComments(),
                                                        shift.getPatternId(), startText, endText, totalHours, gainAmount,
                                                        shift.getBreakMinutes(), shift.getTradeName(),
                                                        categoryCode, charText, iconName, "#" + customHex, shiftName, textColor);
                                            }
                                        }

                                        Log.d("lenght","time:---------------------->>>>>>dialog walen"+totalHours);
                                        // The DAO is opened and closed around each single update.
                                        shiftStore.open();
                                        shiftStore.update(shiftRowId, updatedShift);
                                        shiftStore.close();

                                        Calendar startCal = Calendar.getInstance();
                                        Calendar endCal = Calendar.getInstance();

                                        // The shift date is split on '-' into year, month and day,
                                        // and the type's 24-hour times are applied to that date.
                                        // The month is lowered by one for Calendar's zero-based
                                        // months.
                                        String[] temp = AppUtils.splitString(shift.getDate(), "-");
                                        startCal.set(Calendar.DATE, Integer.parseInt(temp[2]));
                                        startCal.set(Calendar.MONTH, Integer.parseInt(temp[1]) - 1);
                                        startCal.set(Calendar.YEAR, Integer.parseInt(temp[0]));
                                        startCal.set(Calendar.HOUR_OF_DAY, startHour24);
                                        startCal.set(Calendar.MINUTE, startMinute24);
                                        startCal.set(Calendar.SECOND, 0);

                                        endCal.set(Calendar.DATE, Integer.parseInt(temp[2]));
                                        endCal.set(Calendar.MONTH, Integer.parseInt(temp[1]) - 1);
                                        endCal.set(Calendar.YEAR, Integer.parseInt(temp[0]));
                                        endCal.set(Calendar.HOUR_OF_DAY, endHour24);
                                        endCal.set(Calendar.MINUTE, endMinute24);
                                        endCal.set(Calendar.SECOND, 0);
                                        endCal.set(Calendar.MILLISECOND, 0);
                                        // An end earlier than the start moves to the following
                                        // day, so a 22:00 to 06:00 shift ends the next morning.
                                        // Calendar.add rolls over month and year ends.
                                        if (startHour24 > endHour24 || (startHour24 == endHour24 && startMinute24 > endMinute24))
                                            endCal.add(Calendar.DATE, 1);

                                        // Events are synced only when sync is enabled and at least
                                        // one calendar id is stored. Empty ids from the
                                        // comma-separated preference are skipped, and k is passed
                                        // so that insertCalendarEvent reads calendarIds[k].
                                        CalendarHelper.init(context);
                                        if (CalendarHelper.isSyncEnabled() && calendarIds.length != 0) {
                                            for (int k = 0; k < calendarIds.length; k++) {
                                                if(!calendarIds[k].equals("")){
                                                    insertCalendarEvent(k, startCal, endCal, shiftName, shiftRowId);
                                                }
                                            }
                                        }

                                        // A backup is requested after each rewritten shift, not
                                        // once at the end.
                                        if (backupAvailable) {
                                            Log.d("Fretter", "Backup Manager available, using it now.");
                                            new BackupHelper(context).requestBackup();
                                        }

                                    }
                                } catch (Exception e) {
                                    // Any exception ends the loop here and is logged; ShiftUpdateTask
                                    // still runs below so the screen refreshes and closes.
                                    e.printStackTrace();
                                }
                                // Any exception above stops the loop but still reaches here. The
                                // refresh is posted to the UI thread because the AsyncTask and its
                                // view updates have to start there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new ShiftUpdateTask().execute();
                                    }
                                });
                            }
                        }).start();

                    }
                }).setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    // Declining leaves the shifts untouched and only runs the same refresh and
                    // close.
                    public void onClick(DialogInterface dialog, int id) {

                        AppUtils.showProgress(CreateShiftType.this);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new ShiftUpdateTask().execute();
                                    }
                                });
                            }
                        }).start();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Resolves the swatch's drawable name to an id and stores both. It sets bgSource to 0, so
     * saves use this list background instead of any earlier custom colour.
     */
    public void selectBackground(String names){
        bgResId = context.getResources().getIdentifier(names, "drawable", "com.pack.myshiftwork");

        bgName=names;
        bgSource=0;

        prevBgLayout.setBackgroundResource(bgResId);
    }

    /**
     * Resolves a drawable name from the shape popup or the Pro list to its id, keeps both for
     * saving and updates the preview icon. A name with no matching drawable resolves to 0.
     */
    public void setIconImage(String names){
        iconResId = context.getResources().getIdentifier(names, "drawable", "com.pack.myshiftwork");
        iconName = names;
        prevImage.setImageResource(iconResId);
    }

    // shows the length of the chosen times on the gain button and keeps it as the gain value
    public void updateGainLabel() {
        // Measures the chosen times the same way as the save paths: the start falls on day 1 of
        // the current month, and the end on day 1, or on day 2 when it is earlier. 22:00 to 06:30
        // gives 8.5.
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        startCal.set(Calendar.MONTH, month - 1);
        startCal.set(Calendar.YEAR, year);
        startCal.set(Calendar.HOUR_OF_DAY, startHour24);
        startCal.set(Calendar.MINUTE, startMinute24);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 1);

        endCal.set(Calendar.MONTH, month - 1);
        endCal.set(Calendar.YEAR, year);
        endCal.set(Calendar.HOUR_OF_DAY, endHour24);
        endCal.set(Calendar.MINUTE, endMinute24);
        endCal.set(Calendar.SECOND, 0);
        endCal.set(Calendar.MILLISECOND, 1);

        startCal.set(Calendar.DATE, 1);

        if(startHour24 > endHour24 || (startHour24 == endHour24 && startMinute24 > endMinute24))
        {
            endCal.set(Calendar.DATE, 2);
        }
        else
        {
            endCal.set(Calendar.DATE, 1);
        }

        long dtStartInMillis = startCal.getTimeInMillis();
        long dtEndInMillis = endCal.getTimeInMillis();
        long duration = dtEndInMillis - dtStartInMillis;

        long wholeHours = duration / 3600000L;
        double hours = wholeHours + ((double) (duration / 60000L) - 60L * wholeHours) * 0.01 / 0.6;

        // The sign of the current gain is kept: with a negative gain the length is negated and
        // labelled lost; otherwise it is labelled gained. String.valueOf prints the raw double, so
        // 8.5 appears as "8.5" or "-8.5".
        if (gainAmount < 0) {
            hours *= -1.0;
            gainButton.setText(String.valueOf(hours) + " " + context.getResources().getString(R.string.lost));
        } else if (gainAmount == 0 && hours < 0) {
            gainButton.setText(String.valueOf(hours) + " " + context.getResources().getString(R.string.lost));
        } else {
            gainButton.setText(String.valueOf(hours) + " " + context.getResources().getString(R.string.gained));
        }
        // The computed length, carrying that sign, replaces whatever gain was typed before.
        gainAmount = hours;
    }

    /**
     * Does no background work: doInBackground returns null at once. The task only serves to run
     * onPostExecute on the UI thread, and its callers start it from runOnUiThread.
     */
    class ShiftUpdateTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            MyShiftWork.loadShifts();
            // userType 1 rebuilds the calendar for the pattern; any other value redraws the month
            // view.
            if (userType == 1) {
                MyShiftWork.buildCalendar(patternId);
            } else {
                MyShiftWork.showMonth(patternId);

            }

            // Reports the update, clears the progress indicator shown by the save path or the
            // dialog, and closes the screen.
            AppUtils.showToast(context.getResources().getString(R.string.type_updated)
                    .toString(), context);
            AppUtils.dismissProgress();
            CreateShiftType.this.finish();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    /**
     * Creates the dialogs for the showDialog calls: id 0 is the start picker and id 1 the end
     * picker. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                // In 24-hour label mode the display hour is already 0 to 23. Otherwise the 24-hour
                // field is passed, because TimePickerDialog expects an hour of the day.
                return new TimePickerDialog(this, startTimeListener, timeFormat == 2 ? startHour : startHour24, startMinute, is24Hour);
            case 1:

                return new TimePickerDialog(this, endTimeListener, timeFormat == 2 ? endHour : endHour24, endMinute, is24Hour);
        }
        return null;
    }

    /**
     * Maps ids 1 to 14 to their localized built-in names. Any other id leaves the empty string,
     * which the category loops treat as a custom category and replace with the stored name.
     */
    public String getCategoryName(int categoryId) {
        // localized names for the built-in categories
        String localized = "";
        switch (categoryId) {
            case 1:
                localized = context.getResources().getString(R.string._default);
                break;
            case 2:
                localized = context.getResources().getString(R.string.flsa);
                break;
            case 3:
                localized = context.getResources().getString(R.string.holiday_time);
                break;
            case 4:
                localized = context.getResources().getString(R.string.kelly_day);
                break;
            case 5:
                localized = context.getResources().getString(R.string.overtime);
                break;
            case 6:
                localized = context.getResources().getString(R.string.sick_leave);
                break;
            case 7:
                localized = context.getResources().getString(R.string.personal_leave);
                break;
            case 8:
                localized = context.getResources().getString(R.string.long_service_leave);
                break;
            case 9:
                localized = context.getResources().getString(R.string.trade_working_them);
                break;
            case 10:
                localized = context.getResources().getString(R.string.trade_workin_me);
                break;
            case 11:
                localized = context.getResources().getString(R.string.vacation);
                break;
            case 12:
                localized = context.getResources().getString(R.string.training);
                break;
            case 13:
                localized = context.getResources().getString(R.string.debit);
                break;
            case 14:
                localized = context.getResources().getString(R.string.comp_time);
                break;
        }

        return localized;

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Appends the 20 Pro pictures in a fixed order. position holds the drawable id shown on the
     * card, and value holds the drawable name that setIconImage resolves and saves as iconName;
     * the label is only set.
     */
    private void addCategories(List<ListItem> imageList){
        ListItem item =new ListItem();
        item.setPosition(R.drawable.aviation);
        item.setValue("aviation");
        item.setLabel("Aviation job");
        imageList.add(item);

        ListItem item1 =new ListItem();
        item1.setPosition(R.drawable.nurse);
        item1.setValue("nurse");
        item1.setLabel("Nurse job");
        imageList.add(item1);

        ListItem item2 =new ListItem();
        item2.setPosition(R.drawable.birthday);
        item2.setValue("birthday");
        item2.setLabel("Birthday");
        imageList.add(item2);

        ListItem item3 =new ListItem();
        item3.setPosition(R.drawable.valentine_date);
        item3.setValue("valentine_date");
        item3.setLabel("Going for date");
        imageList.add(item3);

        ListItem item4 =new ListItem();
        item4.setPosition(R.drawable.cinema);
        item4.setValue("cinema");
        item4.setLabel("Cinema");
        imageList.add(item4);


        ListItem item5 =new ListItem();
        item5.setPosition(R.drawable.construction);
        item5.setValue("construction");
        item5.setLabel("Construction");
        imageList.add(item5);

        ListItem item6 =new ListItem();
        item6.setPosition(R.drawable.court);
        item6.setValue("court");
        item6.setLabel("Court");
        imageList.add(item6);

        ListItem item7 =new ListItem();
        item7.setPosition(R.drawable.dentist);
        item7.setValue("dentist");
        item7.setLabel("Dentist");
        imageList.add(item7);

        ListItem item8 =new ListItem();
        item8.setPosition(R.drawable.doctor);
        item8.setValue("doctor");
        item8.setLabel("Doctor");
        imageList.add(item8);

        ListItem item9 =new ListItem();
        item9.setPosition(R.drawable.education);
        item9.setValue("education");
        item9.setLabel("Education");
        imageList.add(item9);

        ListItem item10 =new ListItem();
        item10.setPosition(R.drawable.football);
        item10.setValue("football");
        item10.setLabel("Football");
        imageList.add(item10);

        ListItem item11 =new ListItem();
        item11.setPosition(R.drawable.gym);
        item11.setValue("gym");
        item11.setLabel("Gym");
        imageList.add(item11);

        ListItem item12 =new ListItem();
        item12.setPosition(R.drawable.medical);
        item12.setValue("medical");
        item12.setLabel("Medical");
        imageList.add(item12);


        ListItem item13 =new ListItem();
        item13.setPosition(R.drawable.shopping);
        item13.setValue("shopping");
        item13.setLabel("Shopping");
        imageList.add(item13);

        ListItem item14 =new ListItem();
        item14.setPosition(R.drawable.syringe);
        item14.setValue("syringe");
        item14.setLabel("Syringe");
        imageList.add(item14);

        ListItem item15 =new ListItem();
        item15.setPosition(R.drawable.travel);
        item15.setValue("travel");
        item15.setLabel("Travel");
        imageList.add(item15);

        ListItem item16 =new ListItem();
        item16.setPosition(R.drawable.waiter);
        item16.setValue("waiter");
        item16.setLabel("Waiter");
        imageList.add(item16);

        ListItem item17 =new ListItem();
        item17.setPosition(R.drawable.police);
        item17.setValue("police");
        item17.setLabel("Police");
        imageList.add(item17);

        ListItem item18 =new ListItem();
        item18.setPosition(R.drawable.bank);
        item18.setValue("bank");
        item18.setLabel("Bank");
        imageList.add(item18);

        ListItem item19 =new ListItem();
        item19.setPosition(R.drawable.office);
        item19.setValue("office");
        item19.setLabel("Office job");
        imageList.add(item19);
    }

    /**
     * Syncs one calendar, calendarIds[k], for one shift. On API 10 and below it inserts a new
     * event through the raw calendar content URIs. On later versions it walks the stored Period
     * rows, and for each one whose start time equals the shift row id it updates the provider
     * event whose id is that Period's end time.
     */
    @TargetApi(14)
    public Uri insertCalendarEvent(int k, Calendar startCal, Calendar endCal, String name, long id) {
        Uri UrlResult = null;
        // Reads the API level from the string SDK field; the sdkVersion field holds the same level
        // from SDK_INT.
        int currentapiVersion = new Integer(android.os.Build.VERSION.SDK).intValue();
        ContentValues values = new ContentValues();
        Date dateTemp1 = startCal.getTime();
        Date dateTemp2 = endCal.getTime();
        boolean allDayValue;
        // The event is all-day when both ends fall on hour 0 in local time, which is what the
        // all-day box's 0:00 to 0:00 produces. Any other hour gives a timed event.
        if (dateTemp1.getHours() == 0 && dateTemp2.getHours() == 0) {
            allDayValue = true;
        } else {
            allDayValue = false;
        }
        int allDay = allDayValue ? 1 : 0;
        // Only on API 10 and below. An sdkVersion above 5 picks the com.android.calendar
        // authority, otherwise the older calendar authority, and a new event row is inserted.
        if (currentapiVersion <= 10) {
            if (sdkVersion > 5) {
                calendarUri = "content://com.android.calendar/calendars";
                eventsUri = "content://com.android.calendar/events";
            } else {
                calendarUri = "content://calendar/calendars";
                eventsUri = "content://calendar/events";
            }
            // insert
            values.put("calendar_id", calendarIds[k]);
            if(name.contains("~semicolon~") )
                values.put("title", name.replace("~semicolon~", ";"));
            else
                values.put("title", name);
            values.put("allDay", allDay);
            values.put("dtstart", startCal.getTimeInMillis());
            values.put("dtend", endCal.getTimeInMillis());

            if(name.contains("~semicolon~") )
                values.put("description", name.replace("~semicolon~", ";"));
            else
                values.put("description", name);
            values.put("visibility", 0);
            values.put("hasAlarm", 1);
            Uri eventsUri2 = Uri.parse(eventsUri);
            // The returned Uri is the method's result; the update branch leaves it null.
            UrlResult = resolver.insert(eventsUri2, values);

        } else {
            // Loads every stored Period, with the DAO opened around the static getAllEvents call.
            calendarStore.open();
            List<Period> calendarList = CalEventDao.getAllEvents();
            calendarStore.close();
            for (int j = 0; j < calendarList.size(); j++) {
                // Each Period with this id is updated when its event lies in calendar k.
                if (calendarList.get(j).getStartTime() == id) {

                    // The Period's end time holds the id of the provider event to update, and its
                    // start time holds the shift row id matched above.
                    long rowId = calendarList.get(j).getEndTime();

                    values.put("dtstart", startCal.getTimeInMillis());
                    values.put("dtend", endCal.getTimeInMillis());

                    if(name.contains("~semicolon~") )
                        values.put("title", name.replace("~semicolon~", ";"));
                    else
                        values.put("title", name);

                    if(name.contains("~semicolon~") )
                        values.put("description", name.replace("~semicolon~", ";"));
                    else
                        values.put("description", name);
                    values.put("allDay", allDay);
                    values.put("calendar_id", calendarIds[k]);
                    // The local time zone id is sent along with the new start and end.
                    values.put("eventTimezone", TimeZone.getDefault().getID());
                    // The selection matches both the event id and calendar k, so an event with
                    // that id in another calendar is left alone. The returned count is only
                    // logged.
                    Integer updateRow = resolver.update(CalendarContract.Events.CONTENT_URI, values, "_id = ? AND calendar_id = ?",
                            new String[]{String.valueOf(rowId), calendarIds[k]});

                    Log.d("updateed row", " asf " + updateRow);

                    // A backup is requested after each matching event update.
                    if (backupAvailable) {
                        Log.d("Fretter", "Backup Manager available, using it now.");
                        new BackupHelper(context).requestBackup();
                    }
                }
            }
        }

        return UrlResult;
    }

    /**
     * Back closes the screen without saving.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Basic shows the basic panel and its underline view and hides the advanced panel with GONE;
     * Advanced does the reverse. Any other view id does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.basicL) {
            basicView.setVisibility(View.VISIBLE);
            advanceView.setVisibility(View.INVISIBLE);
            basicLayout.setVisibility(View.VISIBLE);
            advanceLayout.setVisibility(View.GONE);
        } else if (id == R.id.advanceL) {
            basicView.setVisibility(View.INVISIBLE);
            advanceView.setVisibility(View.VISIBLE);
            advanceLayout.setVisibility(View.VISIBLE);
            basicLayout.setVisibility(View.GONE);
        }
    }
}
