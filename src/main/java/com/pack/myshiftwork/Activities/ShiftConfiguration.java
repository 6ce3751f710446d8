/*
 * Collects the settings for a new shift type on one screen and stores it through TypeDao as a
 * Pattern2 record. onCreate reads the time-format setting and the category list, wires every
 * widget, and builds tile rows for text colours, backgrounds and icons. Taps on these tiles and on
 * the colour and time pickers write into shared fields such as bgMode, bgDrawableRes,
 * iconDrawableRes, textColor, startHourOfDay and gainHours, and refresh a preview. Each time
 * change runs updateHoursGained and then updateTimeLabels, which fills the static startMillis and
 * endMillis from the date in the intent. saveShift validates the name and the chosen look,
 * recomputes the worked hours, inserts the record, may request a backup, then finishes and asks
 * MyShiftWork to reload shifts.
 */
package com.pack.myshiftwork.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import model.Settings2;
import model.Shift;
import model.ListItem;
import model.Pattern2;

import database.CalEventDao;
import database.CategoryDao;
import database.DateDao;
import database.SettingsDao;
import database.TypeDao;

import app.ads.AppPreferences;
import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.ViewUtils;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Screen for creating a shift type: name, character, icon, background, text colour, times and gained hours.
 */
public class ShiftConfiguration extends BaseAppCompatActivity implements View.OnClickListener {

	public CalEventDao dataHelper;
	TypeDao typeDao;
	ImageView bgNextImage, bgPrevImage, iconNextImage, iconPrevImage,
			textNextImage, textPrevNextImage,bgColorImage, textColorImage;
	EditText nameEdit, charEdit, tradeNameEdit, commentsEdit;
	/**
	 * Feed the MONTH and YEAR fields of the calendars in updateHoursGained and saveShift. Only the
	 * difference between the two calendars is read there, so these act as a shared base date.
	 */
	int month, year;
	LinearLayout advanceTab, bgContainer,advanceLayout,iconLayout,bottomBarLayout,categoryLayout;
	private LinearLayout tradeNameLayout;
	Button createButton, listTradeNameButton,cancelButton, gainButton;
	Context context;
	private String shiftDate;
	private long shiftId;
	private ListView tradeNameList;
	CategoryDao categoryRepo;
	DateDao dateDao;
	private List<Shift> tradeEntries;
	SettingsDao dbManager;
	CheckBox allDayCheck, alarmReminderCheck;
	ImageView prevImage;
	TextView previewText, lengthText, commentLengthText, switchText;
	private TextView endTimeText;
	private boolean colorPickerOpen;
	FrameLayout prevBackgroundFrame;
	SwitchCompat switchIcons;
	/**
	 * 0 means the background is the drawable in bgDrawableRes and bgName. 1 means the custom
	 * colour from the picker, held in customBgHex and customBgColor. setBgDrawable sets 0 and the
	 * colour picker's OK sets 1. The save check and saveShift both branch on this value.
	 */
	private int bgMode = 0;
	/**
	 * Signed hours: negative means hours lost, positive means gained, 0 means none. showGainDialog
	 * sets it from typed input. updateHoursGained overwrites it with the computed span and keeps a
	 * negative sign if the value was negative before.
	 */
	private double gainHours;
	LinearLayout textColorLayout, basicTab, basicLayout;
	RelativeLayout headerLayout;
	View basicView, advanceView,dividerView;
	/**
	 * Hour and minute as shown on the labels. In 12-hour mode the listeners put 0–12 into
	 * startHour and endHour and keep AM/PM in startAmPm and endAmPm. In 24-hour mode these hold
	 * 0–23.
	 */
	private int startMinute, startHour, endMinute, endHour;
	private int savedCategoryId;
	private String iconName;
	/**
	 * Hour of day (0–23) and minute used by the Calendar math and to seed the time pickers.
	 * updateTimeLabels rebuilds them from the label fields above.
	 */
	private int startHourOfDay, endHourOfDay, startMinuteValue, endMinuteValue;
	/**
	 * 0 for AM, 1 for PM. updateTimeLabels reads them in 12-hour mode to rebuild the 0–23 hour.
	 */
	private int startAmPm, endAmPm;
	/**
	 * Read from settings row 1 in onCreate. 2 selects H:mm labels and 24-hour pickers; any other
	 * value selects the AM/PM form.
	 */
	private int timeFormat;
	private boolean is24Hour;
	/**
	 * Start and end of the shift on the intent's date. setTimeRange or setAllDayRange rewrites
	 * them after every label update. Because they are static, they hold whatever the most recent
	 * instance set.
	 */
	public static long startMillis;
	public static long endMillis;
	/**
	 * The list that fillBgPopup turns into tiles. selectIconCategory points it at one of the
	 * per-shape lists below, paired index by index with iconNames.
	 */
	private ArrayList<HashMap<String, String>> currentIconList;


	/**
	 * Hex digits of a colour confirmed in a picker, without the alpha byte and without '#'. When
	 * bgMode is 1, saveShift stores customBgHex with a '#' prefix.
	 */
	private String customTextHex, customBgHex;
	/**
	 * Span last computed by updateHoursGained. updateTimeRange uses it to choose between the exact
	 * times and the whole day.
	 */
	private double computedHours;
	private TextView startTimeText;
	private ContentResolver contentResolver;
	private String[] tradeNameLabels;
	/**
	 * Copied from MyShiftWork.selectedPosition in onCreate and stored with the new type.
	 */
	private int patternId;
	private int viewMode;
	/**
	 * Filled together in onCreate from the same category rows, so index i of both arrays describes
	 * one category. saveShift maps the spinner position through categoryIds.
	 */
	private String[] categoryLabels;
	private int[] categoryIds;
	List<String> colorList;
	private int sdkVersion = Build.VERSION.SDK_INT;

	CardView backgroundCard, hoursCard, textColorCard, shiftTimeCard,
			commentsCard, categoryCard, iconCard, characterCard;

	private int textColor;

	private Spinner categorySpinner;
	/**
	 * Name and resource id of the chosen background drawable. Both start as square_empty, which
	 * the save check treats as no background.
	 */
	private String bgName;
	private int bgDrawableRes;
	/**
	 * Static Calendars holding the last range built by setAllDayRange or setTimeRange, alongside
	 * startMillis and endMillis.
	 */
	private static Calendar startCalendar;
	private static Calendar endCalendar;
	private AlertDialog.Builder errorDialogBuilder;
	private ArrayList<HashMap<String, String>> basicIconList;
	private ArrayList<HashMap<String, String>> defaultIconList;
	private ArrayList<HashMap<String, String>> circleIconList;
	private ArrayList<HashMap<String, String>> moonIconList;
	private ArrayList<HashMap<String, String>> sunIconList;
	private ArrayList<HashMap<String, String>> bgIconList;
	private ArrayList<HashMap<String, String>> spadeIconList;
	private ArrayList<HashMap<String, String>> heartIconList;
	private ArrayList<HashMap<String, String>> exIconList;
	private ArrayList<HashMap<String, String>> triangleIconList;
	private ArrayList<HashMap<String, String>> crownIconList;
	/**
	 * Drawable names that match currentIconList by position. The popup tile at index j saves
	 * iconNames[j] through setIconDrawable.
	 */
	private String[] iconNames;

	/**
	 * One tile per shape family, shown by addBasicIcons. The tile index picks the family, so this
	 * order must match the cases of selectIconCategory: 0 star, 1 diamond, 2 circle, 3 moon, 4
	 * sun, 5 crown, 6 heart, 7 spade, 8 triangle, 9 ex.
	 */
	private int[] bgIconRes = new int[] { R.drawable.star_clean,
			R.drawable.diamond_clean, R.drawable.circle_clean,
			R.drawable.moon_clean, R.drawable.sun_clean, R.drawable.crown_clean,
			R.drawable.heart_clean, R.drawable.spade_clean,
			R.drawable.triangle_clean, R.drawable.ex_clean, };

	/**
	 * Parallel to bgDrawables by index. addBackgroundSwatches tags each tile with the name here,
	 * and setBgDrawable resolves that name back to a drawable. The two arrays must keep the same
	 * order and length (11 entries).
	 */
	private String[] bgNames = { "bg_blue", "bg_darkgreen", "bg_gray", "bg_green",
			"bg_orange", "bg_pink", "bg_red", "bg_turquoise", "bg_violet",
			"bg_yellow", "square_empty" };

	private int[] bgDrawables = { R.drawable.bg_blue, R.drawable.bg_darkgreen,
			R.drawable.bg_gray, R.drawable.bg_green, R.drawable.bg_orange,
			R.drawable.bg_pink, R.drawable.bg_red, R.drawable.bg_turquoise,
			R.drawable.bg_violet, R.drawable.bg_yellow, R.drawable.square_empty };

	/**
	 * Each per-shape drawable array has ten colours plus square_empty. buildIconLists turns it
	 * into a popup list, and selectIconCategory pairs that list with the name array of the same
	 * shape. Entry j of both must therefore describe the same drawable.
	 */
	private int[] sunDrawables = { R.drawable.sun_darkblue, R.drawable.sun_darkgreen,
			R.drawable.sun_gray, R.drawable.sun_green, R.drawable.sun_orange,
			R.drawable.sun_pink, R.drawable.sun_red, R.drawable.sun_turquoise,
			R.drawable.sun_violet, R.drawable.sun_yellow, R.drawable.square_empty };

	private int[] starDrawables = { R.drawable.star_blue, R.drawable.star_darkgreen,
			R.drawable.star_gray, R.drawable.star_green, R.drawable.star_orange,
			R.drawable.star_pink, R.drawable.star_red, R.drawable.star_turquoise,
			R.drawable.star_violet, R.drawable.star_yellow,
			R.drawable.square_empty };

	private int[] diamondDrawables = { R.drawable.diamond_blue, R.drawable.diamond_darkgreen,
			R.drawable.diamond_gray, R.drawable.diamond_green,
			R.drawable.diamond_orange, R.drawable.diamond_pink,
			R.drawable.diamond_red, R.drawable.diamond_turquoise,
			R.drawable.diamond_violet, R.drawable.diamond_yellow,
			R.drawable.square_empty };

	private int[] circleDrawables = { R.drawable.circle_blue, R.drawable.circle_darkgreen,
			R.drawable.circle_gray, R.drawable.circle_green,
			R.drawable.circle_orange, R.drawable.circle_pink,
			R.drawable.circle_red, R.drawable.circle_turquoise,
			R.drawable.circle_violet, R.drawable.circle_yellow,
			R.drawable.square_empty };

	private int[] moonDrawables = { R.drawable.moon_blue, R.drawable.moon_darkgreen,
			R.drawable.moon_gray, R.drawable.moon_green, R.drawable.moon_orange, R.drawable.moon_pink,
			R.drawable.moon_red, R.drawable.moon_turquoise, R.drawable.moon_violet,
			R.drawable.moon_yellow, R.drawable.square_empty };

	private int[] crownDrawables = { R.drawable.crown_blue, R.drawable.crown_darkgreen,
			R.drawable.crown_gray, R.drawable.crown_green, R.drawable.crown_orange,
			R.drawable.crown_pink, R.drawable.crown_red,
			R.drawable.crown_turquoise, R.drawable.crown_violet,
			R.drawable.crown_yellow, R.drawable.square_empty };

	private int[] exDrawables = { R.drawable.ex_blue, R.drawable.ex_darkgreen,
			R.drawable.ex_gray, R.drawable.ex_green, R.drawable.ex_orange,
			R.drawable.ex_pink, R.drawable.ex_red, R.drawable.ex_turquoise,
			R.drawable.ex_violet, R.drawable.ex_yellow, R.drawable.square_empty };

	private int[] heartDrawables = { R.drawable.heart_blue, R.drawable.heart_darkgreen,
			R.drawable.heart_gray, R.drawable.heart_green, R.drawable.heart_orange,
			R.drawable.heart_pink, R.drawable.heart_red, R.drawable.heart_turquoise,
			R.drawable.heart_violet, R.drawable.heart_yellow,
			R.drawable.square_empty };

	private int[] spadeDrawables = { R.drawable.spade_blue, R.drawable.spade_darkgreen,
			R.drawable.spade_gray, R.drawable.spade_green, R.drawable.spade_orange,
			R.drawable.spade_pink, R.drawable.spade_red,
			R.drawable.spade_turquoise, R.drawable.spade_violet,
			R.drawable.spade_yellow, R.drawable.square_empty };

	private int[] triangleDrawables = { R.drawable.triangle_blue, R.drawable.triangle_darkgreen,
			R.drawable.triangle_gray, R.drawable.triangle_green,
			R.drawable.triangle_orange, R.drawable.triangle_pink,
			R.drawable.triangle_red, R.drawable.triangle_turquoise,
			R.drawable.triangle_violet, R.drawable.triangle_yellow,
			R.drawable.square_empty };

	private int[] allIconDrawables = { R.drawable.star_blue,

			R.drawable.star_darkgreen, R.drawable.star_gray,
			R.drawable.star_green, R.drawable.star_orange, R.drawable.star_pink,
			R.drawable.star_red, R.drawable.star_turquoise,
			R.drawable.star_violet, R.drawable.star_yellow,

			R.drawable.diamond_blue, R.drawable.diamond_darkgreen,
			R.drawable.diamond_gray, R.drawable.diamond_green,
			R.drawable.diamond_orange, R.drawable.diamond_pink,
			R.drawable.diamond_red, R.drawable.diamond_turquoise,
			R.drawable.diamond_violet, R.drawable.diamond_violet,
			R.drawable.diamond_yellow, R.drawable.diamond_yellow,

			R.drawable.circle_blue, R.drawable.circle_darkgreen,
			R.drawable.circle_gray, R.drawable.circle_green,
			R.drawable.circle_orange, R.drawable.circle_pink,
			R.drawable.circle_red, R.drawable.circle_turquoise,
			R.drawable.circle_violet, R.drawable.circle_yellow,

			R.drawable.moon_blue, R.drawable.moon_darkgreen,
			R.drawable.moon_gray, R.drawable.moon_green, R.drawable.moon_orange,
			R.drawable.moon_pink, R.drawable.moon_red,
			R.drawable.moon_turquoise, R.drawable.moon_violet,
			R.drawable.moon_yellow,

			R.drawable.sun_darkblue, R.drawable.sun_darkgreen, R.drawable.sun_gray,
			R.drawable.sun_green, R.drawable.sun_orange, R.drawable.sun_pink,
			R.drawable.sun_red, R.drawable.sun_turquoise, R.drawable.sun_violet,
			R.drawable.sun_yellow,

			R.drawable.crown_blue, R.drawable.crown_darkgreen,
			R.drawable.crown_gray, R.drawable.crown_green, R.drawable.crown_orange,
			R.drawable.crown_pink, R.drawable.crown_red,
			R.drawable.crown_turquoise, R.drawable.crown_violet,
			R.drawable.crown_yellow,

			R.drawable.ex_blue, R.drawable.ex_darkgreen, R.drawable.ex_gray,
			R.drawable.ex_green, R.drawable.ex_orange, R.drawable.ex_pink,
			R.drawable.ex_red, R.drawable.ex_turquoise, R.drawable.ex_violet,
			R.drawable.ex_yellow,

			R.drawable.heart_blue, R.drawable.heart_darkgreen,
			R.drawable.heart_gray, R.drawable.heart_green, R.drawable.heart_orange,
			R.drawable.heart_pink, R.drawable.heart_red,
			R.drawable.heart_turquoise, R.drawable.heart_violet,
			R.drawable.heart_yellow,

			R.drawable.spade_blue, R.drawable.spade_darkgreen,
			R.drawable.spade_gray, R.drawable.spade_green, R.drawable.spade_orange,
			R.drawable.spade_pink, R.drawable.spade_red,
			R.drawable.spade_turquoise, R.drawable.spade_violet,
			R.drawable.spade_yellow,

			R.drawable.triangle_blue, R.drawable.triangle_darkgreen,
			R.drawable.triangle_gray, R.drawable.triangle_green,
			R.drawable.triangle_orange, R.drawable.triangle_pink,
			R.drawable.triangle_red, R.drawable.triangle_turquoise,
			R.drawable.triangle_violet, R.drawable.triangle_yellow,
			R.drawable.square_empty };

	/**
	 * These names are resolved by setIconDrawable through getIdentifier, so each must be an
	 * existing drawable name in the app package. The position pairing with the drawable arrays
	 * above applies to every shape.
	 */
	private String[] sunNames = { "sun_darkblue", "sun_darkgreen", "sun_gray",
			"sun_green", "sun_orange", "sun_pink", "sun_red", "sun_turquoise",
			"sun_violet", "sun_yellow", "square_empty" };

	private String[] starNames = { "star_blue", "star_darkgreen", "star_gray",
			"star_green", "star_orange", "star_pink", "star_red",
			"star_turquoise", "star_violet", "star_yellow", "square_empty" };

	private String[] diamondNames = { "diamond_blue", "diamond_darkgreen", "diamond_gray",
			"diamond_green", "diamond_orange", "diamond_pink", "diamond_red",
			"diamond_turquoise", "diamond_violet", "diamond_yellow",
			"square_empty" };

	private String[] circleNames = { "circle_blue", "circle_darkgreen", "circle_gray",
			"circle_green", "circle_orange", "circle_pink", "circle_red",
			"circle_turquoise", "circle_violet", "circle_yellow",
			"square_empty" };

	private String[] moonNames = { "moon_blue", "moon_darkgreen", "moon_gray",
			"moon_green", "moon_orange", "moon_pink", "moon_red",
			"moon_turquoise", "moon_violet", "moon_yellow", "square_empty" };

	private String[] crownNames = { "crown_blue", "crown_darkgreen", "crown_gray",
			"crown_green", "crown_orange", "crown_pink", "crown_red",
			"crown_turquoise", "crown_violet", "crown_yellow", "square_empty" };

	private String[] heartNames = { "heart_blue", "heart_darkgreen", "heart_gray",
			"heart_green", "heart_orange", "heart_pink", "heart_red",
			"heart_turquoise", "heart_violet", "heart_yellow", "square_empty" };

	private String[] exNames = { "ex_blue", "ex_darkgreen", "ex_gray",
			"ex_green", "ex_orange", "ex_pink", "ex_red",
			"ex_turquoise", "ex_violet", "ex_yellow", "square_empty" };

	private String[] spadeNames = { "spade_blue", "spade_darkgreen", "spade_gray",
			"spade_green", "spade_orange", "spade_pink", "spade_red",
			"spade_turquoise", "spade_violet", "spade_yellow", "square_empty" };



	private String[] triangleNames = { "triangle_blue", "triangle_darkgreen", "triangle_gray",
			"triangle_green", "triangle_orange", "triangle_pink", "triangle_red",
			"triangle_turquoise", "triangle_violet", "triangle_yellow", "square_empty" };

    /**
     * Always uses '.' as the separator and two decimals, so 7.5 becomes "7.50". parseHours reads
     * either '.' or ',' back.
     */
    private DecimalFormat hoursFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    private AlertDialog tradeNameDialog;

    final int basicIndexValue = 0;
	final int advanceIndexValue = 1;
	private int basicIndex = 0;
	LinearLayout textBoxLayout, characterBoxLayout,previewBorderLayout;
    /**
     * Edge length in pixels of every tile. onCreate sets it from the dp40 dimension before any
     * tile row is built.
     */
    int iconSizePx;

	/**
	 * Resource id of the chosen icon. It stays 0 until a tile calls setIconDrawable, and it also
	 * becomes 0 when getIdentifier finds no drawable of that name.
	 */
	private int iconDrawableRes;
	/**
	 * Last colour confirmed in the background picker. It starts at 0 and seeds the picker each
	 * time it opens.
	 */
	private int customBgColor;

	/**
	 * Builds a range on the intent's date from hour 0 to 23:59; updateTimeRange uses it when
	 * computedHours is 0. shiftDate is split on '-' into year, month and day, and the month is
	 * shifted to Calendar's 0-based form, so a month part of 3 becomes MONTH 2. The start minute
	 * still comes from startMinuteValue.
	 */
	private void setAllDayRange() {
		String values[] = AppUtils.splitString(shiftDate, "-");
		// The chained assignment makes startCalendar and beginTime the same object, so the static
		// field ends up with every value set below.
		Calendar beginTime = startCalendar = Calendar.getInstance();
		beginTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(values[2]));
		beginTime.set(Calendar.MONTH, Integer.parseInt(values[1]) - 1);
		beginTime.set(Calendar.YEAR, Integer.parseInt(values[0]));
		beginTime.set(Calendar.HOUR_OF_DAY, 0);
		beginTime.set(Calendar.MINUTE, startMinuteValue);
		beginTime.set(Calendar.SECOND, 0);
		beginTime.set(Calendar.MILLISECOND, 0);
		startMillis = beginTime.getTimeInMillis();
		Calendar endTime = endCalendar = Calendar.getInstance();
		endTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(values[2]));
		endTime.set(Calendar.MONTH, Integer.parseInt(values[1]) - 1);
		endTime.set(Calendar.YEAR, Integer.parseInt(values[0]));
		endTime.set(Calendar.HOUR_OF_DAY, 23);
		endTime.set(Calendar.MINUTE, 59);
		endTime.set(Calendar.SECOND, 0);
		endTime.set(Calendar.MILLISECOND, 0);
		endMillis = endTime.getTimeInMillis();
	}

	/**
	 * Builds the range from startHourOfDay:startMinuteValue to endHourOfDay:endMinuteValue on the
	 * intent's date. Both ends use the same day, unlike updateHoursGained, so an end earlier than
	 * the start is not moved to the next day and endMillis then comes before startMillis.
	 */
	private void setTimeRange() {
		String values[] = AppUtils.splitString(shiftDate, "-");
		Calendar beginTime = startCalendar = Calendar.getInstance();
		beginTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(values[2]));
		beginTime.set(Calendar.MONTH, Integer.parseInt(values[1]) - 1);
		beginTime.set(Calendar.YEAR, Integer.parseInt(values[0]));
		beginTime.set(Calendar.HOUR_OF_DAY, startHourOfDay);
		beginTime.set(Calendar.MINUTE, startMinuteValue);
		beginTime.set(Calendar.SECOND, 0);
		beginTime.set(Calendar.MILLISECOND, 0);
		startMillis = beginTime.getTimeInMillis();
		Calendar endTime = endCalendar = Calendar.getInstance();
		endTime.set(Calendar.DAY_OF_MONTH, Integer.parseInt(values[2]));
		endTime.set(Calendar.MONTH, Integer.parseInt(values[1]) - 1);
		endTime.set(Calendar.YEAR, Integer.parseInt(values[0]));
		endTime.set(Calendar.HOUR_OF_DAY, endHourOfDay);
		endTime.set(Calendar.MINUTE, endMinuteValue);
		endTime.set(Calendar.SECOND, 0);
		endTime.set(Calendar.MILLISECOND, 0);
		endMillis = endTime.getTimeInMillis();
	}

	/**
	 * Converts the picker's 0–23 hour into the label form. In 12-hour mode, 15 becomes 3 with
	 * startAmPm 1, 12 stays 12 with PM, and 0 stays 0 with AM. In 24-hour mode the hour is kept as
	 * given.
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
			startHourOfDay = hourOfDay;
			startMinuteValue = minute;
			// This runs before updateTimeLabels. Here startHourOfDay still holds the picker's
			// 0–23 hour. updateTimeLabels then rebuilds it from startHour and startAmPm, which
			// gives the same 0–23 hour.
			updateHoursGained();
			updateTimeLabels();
		}
	};
	/**
	 * Same conversion as startTimeListener, for the end fields. For example, 23 gives endHour 11
	 * with endAmPm 1, which updateTimeLabels turns back into 11 % 12 + 12 = 23.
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
			endHourOfDay = hourOfDay;
			endMinuteValue = minute;
			// This runs before updateTimeLabels, as in the start listener.
			// endHourOfDay is rebuilt as a 0–23 hour once the labels are updated.
			updateHoursGained();
			updateTimeLabels();
		}
	};

	/**
	 * Fills textColorLayout with 24 square colour tiles. A tap reads colorList at the tile's own
	 * index, converts it with parseHexColor and sets both textColor and the preview text colour.
	 * For example, "#FE2712" becomes 0xFFFE2712.
	 */
	private void addColorSwatches() {
		colorList = new ArrayList<>();
		colorList.add("#FE2712");
		colorList.add("#fd440e");
		colorList.add("#FC600A");
		colorList.add("#fc7c06");
		colorList.add("#FB9902");
		colorList.add("#fcb20e");
		colorList.add("#FCCC1A");
		colorList.add("#fde225");
		colorList.add("#FEFE33");
		colorList.add("#dcec33");
		colorList.add("#B2D732");
		colorList.add("#90c532");
		colorList.add("#66B032");
		colorList.add("#4d9665");
		colorList.add("#347C98");
		colorList.add("#1b62cb");
		colorList.add("#0247FE");
		colorList.add("#2336ea");
		colorList.add("#4424D6");
		colorList.add("#6512c2");
		colorList.add("#8601AF");
		colorList.add("#a40a88");
		colorList.add("#C21460");
		colorList.add("#cc0000");

		for (int i = 0; i < colorList.size(); i++) {
			CardView cv = new CardView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					iconSizePx, iconSizePx);
			params.gravity = Gravity.CENTER;
			// Margins are raw pixels, 5 on each side, not dp; every tile row in this class uses
			// the same values.
			params.setMargins(5, 5, 5, 5);
			cv.setLayoutParams(params);
			cv.setCardElevation(getResources().getDimension(R.dimen.dp6));
			float radius = getResources().getDimension(R.dimen.dp3);
			cv.setRadius(radius);
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setBackgroundColor(Color.parseColor(colorList.get(i)));
			cv.addView(iv);

			// Copied into a final local so the listener made in this iteration keeps its own
			// position rather than the loop's last value.
			final int index = i;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.logFirebaseEvent(ShiftConfiguration.this,
                            "ShiftConfigurationnormalbackground",
                            "ShiftConfigurationnormalbackground",
                            "ShiftConfigurationnormalbackground"
                    );
                    textColor = parseHexColor(colorList.get(index));
                    previewText.setTextColor(textColor);
                }
			});
			textColorLayout.addView(cv);
		}
    }

    /**
     * Parses a hex colour string digit by digit. A leading '#' counts as -1,
     * so "#RRGGBB" yields the opaque value 0xFFRRGGBB.
     */
    public static int parseHexColor(String hexColor) {
        String digits = "0123456789ABCDEF";

        // Upper-casing lets lower-case input such as "#fd440e" match the digit table.
        hexColor = hexColor.toUpperCase();
        int val = 0;
        for (int i = 0; i < hexColor.length(); i++) {
            char c = hexColor.charAt(i);
            int d = digits.indexOf(c);
            // Each step shifts one hex digit in. Starting from the -1 of '#', six more digits give
            // -0x1000000 + 0xRRGGBB, whose two's-complement bits are 0xFFRRGGBB.
            val = 16 * val + d;
        }
        return val;
    }

	private void updateTimeLabels() {
		// timeFormat 2 shows H:mm with no AM/PM, and any other value shows the AM/PM form. In both
		// branches the Calendar fields are then taken from the label values, as 0–23 hours.
		if (timeFormat == 2) {
			startTimeText.setText(startHour + ":" + padTwoDigits(startMinute));
			endTimeText.setText(endHour + ":" + padTwoDigits(endMinute));
			startHourOfDay = startHour;
			startMinuteValue = startMinute;
			endHourOfDay = endHour;
			endMinuteValue = endMinute;
		} else {
			String startAMPM = "AM";
			String endAMPM = "AM";
			int correctStartHour = startHour;
			int correctEndHour = endHour;
			if (startAmPm == 0) {
				startAMPM = "AM";
			} else {
				startAMPM = "PM";
			}
			if (endAmPm == 0) {
				endAMPM = "AM";
			} else {
				endAMPM = "PM";
			}
			// Reduces any hour above 12 for display, so a 0–23 value such as 15 reaching this form
			// would still show as 3.
			if (startHour > 12) {
				correctStartHour = startHour - 12;
			}
			if (endHour > 12) {
				correctEndHour = endHour - 12;
			}
			startTimeText.setText(correctStartHour + ":"
					+ padTwoDigits(startMinute) + " " + startAMPM);
			endTimeText.setText(correctEndHour + ":"
					+ padTwoDigits(endMinute) + " " + endAMPM);
			startMinuteValue = startMinute;
			endMinuteValue = endMinute;
			// Rebuilds the 0–23 hour. For example, 0 AM gives 0, 12 PM gives 12 % 12 + 12 = 12,
			// and 7 PM gives 19.
			startHourOfDay = startHour % 12 + 12 * startAmPm;
			endHourOfDay = endHour % 12 + 12 * endAmPm;
		}
		// Must follow the field updates above, so the range is built from the new hour and minute.
		updateTimeRange();
	}

    /**
     * A non-zero span uses the exact times. A span of 0 falls back to the whole day, as happens
     * when start and end are equal or before any time has been picked.
     */
    private void updateTimeRange() {
        if (computedHours != 0.0) {
            setTimeRange();
        } else {
            setAllDayRange();
        }
    }

    /**
     * Left-pads values below 10 with a zero, so 5 gives "05" and 30 stays "30".
     */
    private String padTwoDigits(int number) {
		return (number < 10 ? "0" + String.valueOf(number) : String
				.valueOf(number));
	}

	/**
	 * Appends the 20 job and activity icons shown in Pro mode. Each item carries the drawable id
	 * in its position field, which draws the tile. Its value field holds the drawable name, which
	 * setIconDrawable resolves again by name. addProIcons does not read the label.
	 */
	private void addJobTypes(List<ListItem> imageItems) {
		ListItem imageItem = new ListItem();
		imageItem.setPosition(R.drawable.aviation);
		imageItem.setValue("aviation");
		imageItem.setLabel("Aviation job");
		imageItems.add(imageItem);

		imageItem = new ListItem();
		imageItem.setPosition(R.drawable.nurse);
		imageItem.setValue("nurse");
		imageItem.setLabel("Nurse job");
		imageItems.add(imageItem);

		imageItem = new ListItem();
		imageItem.setPosition(R.drawable.birthday);
		imageItem.setValue("birthday");
		imageItem.setLabel("Birthday");
		imageItems.add(imageItem);

		imageItem = new ListItem();
		imageItem.setPosition(R.drawable.valentine_date);
		imageItem.setValue("valentine_date");
		imageItem.setLabel("Going for date");
		imageItems.add(imageItem);

		imageItem = new ListItem();
		imageItem.setPosition(R.drawable.cinema);
		imageItem.setValue("cinema");
		imageItem.setLabel("Cinema");
		imageItems.add(imageItem);

		imageItem = new ListItem();
		imageItem.setPosition(R.drawable.construction);
		imageItem.setValue("construction");
		imageItem.setLabel("Construction");
		imageItems.add(imageItem);

		imageItem = new ListItem();
		imageItem.setPosition(R.drawable.court);
		imageItem.setValue("court");
		imageItem.setLabel("Court");
		imageItems.add(imageItem);

		imageItem = new ListItem();
		imageItem.setPosition(R.drawable.dentist);
		imageItem.setValue("dentist");
		imageItem.setLabel("Dentist");
		imageItems.add(imageItem);

		imageItem = new ListItem();
		imageItem.setPosition(R.drawable.doctor);
		imageItem.setValue("doctor");
		imageItem.setLabel("Doctor");
		imageItems.add(imageItem);

		imageItem = new ListItem();
		imageItem.setPosition(R.drawable.education);
		imageItem.setValue("education");
		imageItem.setLabel("Education");
		imageItems.add(imageItem);

		imageItem = new ListItem();
		imageItem.setPosition(R.drawable.football);
		imageItem.setValue("football");
		imageItem.setLabel("Football");
		imageItems.add(imageItem);

		imageItem = new ListItem();
		imageItem.setPosition(R.drawable.gym);
		imageItem.setValue("gym");
		imageItem.setLabel("Gym");
		imageItems.add(imageItem);

		imageItem = new ListItem();
		imageItem.setPosition(R.drawable.medical);
		imageItem.setValue("medical");
		imageItem.setLabel("Medical");
		imageItems.add(imageItem);

		imageItem = new ListItem();
		imageItem.setPosition(R.drawable.shopping);
		imageItem.setValue("shopping");
		imageItem.setLabel("Shopping");
		imageItems.add(imageItem);

		imageItem = new ListItem();
		imageItem.setPosition(R.drawable.syringe);
		imageItem.setValue("syringe");
		imageItem.setLabel("Syringe");
		imageItems.add(imageItem);

		imageItem = new ListItem();
		imageItem.setPosition(R.drawable.travel);
		imageItem.setValue("travel");
		imageItem.setLabel("Travel");
		imageItems.add(imageItem);

		imageItem = new ListItem();
		imageItem.setPosition(R.drawable.waiter);
		imageItem.setValue("waiter");
		imageItem.setLabel("Waiter");
		imageItems.add(imageItem);

		imageItem = new ListItem();
		imageItem.setPosition(R.drawable.police);
		imageItem.setValue("police");
		imageItem.setLabel("Police");
		imageItems.add(imageItem);

		imageItem = new ListItem();
		imageItem.setPosition(R.drawable.bank);
		imageItem.setValue("bank");
		imageItem.setLabel("Bank");
		imageItems.add(imageItem);

		imageItem = new ListItem();
		imageItem.setPosition(R.drawable.office);
		imageItem.setValue("office");
		imageItem.setLabel("Office job");
		imageItems.add(imageItem);

	}

	/**
	 * Points currentIconList and iconNames at one shape family, chosen by the tile index from
	 * bgIconRes. Each pair has 11 entries in the same colour order. An index outside 0–9 leaves
	 * the previous selection in place.
	 */
	private void selectIconCategory(int i) {
		switch (i) {
			case 0: {
				currentIconList = basicIconList;
				iconNames = starNames;
				break;
			}
			case 1: {
				currentIconList = defaultIconList;
				iconNames = diamondNames;
				break;
			}

			case 2: {
				currentIconList = circleIconList;
				iconNames = circleNames;
				break;
			}
			case 3: {
				currentIconList = moonIconList;
				iconNames = moonNames;
				break;
			}
			case 4: {
				currentIconList = sunIconList;
				iconNames = sunNames;
				break;
			}
			case 5: {
				currentIconList = crownIconList;
				iconNames = crownNames;
				break;
			}
			case 6: {
				currentIconList = heartIconList;
				iconNames = heartNames;
				break;
			}
			case 7: {
				currentIconList = spadeIconList;
				iconNames = spadeNames;
				break;
			}
			case 8: {
				currentIconList = triangleIconList;
				iconNames = triangleNames;
				break;
			}
			case 9: {
				currentIconList = exIconList;
				iconNames = exNames;
				break;
			}
		}
	}

	/**
	 * Adds one tile per entry of bgDrawables, tagged with the matching bgNames entry. A tap passes
	 * that name to setBgDrawable, which also sets bgMode back to 0. The last tile, square_empty,
	 * counts as no background in the save check.
	 */
	private void addBackgroundSwatches() {
		for (int i = 0; i < bgDrawables.length; i++) {
			CardView cv = new CardView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					iconSizePx, iconSizePx);
			params.gravity = Gravity.CENTER;
			params.setMargins(5, 5, 5, 5);
			cv.setLayoutParams(params);
			cv.setCardElevation(getResources().getDimension(R.dimen.dp6));
			float radius = getResources().getDimension(R.dimen.dp3);
			cv.setRadius(radius);
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setBackgroundResource(bgDrawables[i]);
			iv.setTag(bgNames[i]);
			cv.addView(iv);

			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.logFirebaseEvent(ShiftConfiguration.this,
							"ShiftConfigurationnormalbackground",
							"ShiftConfigurationnormalbackground",
							"ShiftConfigurationnormalbackground"
					);
					setBgDrawable(String.valueOf(v.getTag()));
				}
			});
			bgContainer.addView(cv);
		}
	}

	/**
	 * Clears iconLayout first, because the Basic/Pro switch rebuilds the same row. Each of the ten
	 * family tiles opens a popup of that family's colours and passes its index on as the family
	 * index.
	 */
	private void addBasicIcons() {
		iconLayout.removeAllViews();
		for (int i = 0; i < bgIconRes.length; i++) {
			final CardView cv = new CardView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					iconSizePx, iconSizePx);
			params.gravity = Gravity.CENTER;
			params.setMargins(5, 5, 5, 5);
			cv.setLayoutParams(params);
			cv.setCardElevation(getResources().getDimension(R.dimen.dp6));
			float radius = getResources().getDimension(R.dimen.dp3);
			cv.setRadius(radius);
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setBackgroundResource(bgIconRes[i]);
			cv.addView(iv);

			final int index = i;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.logFirebaseEvent(ShiftConfiguration.this,
							"ShiftConfigurationnormalbackground",
							"ShiftConfigurationnormalbackground",
							"ShiftConfigurationnormalbackground"
					);
					// The card is passed, not the image, so the popup is placed from the card's
					// position.
					showIconPopup(cv, index);
				}
			});
			iconLayout.addView(cv);
		}
	}

	/**
	 * Handles the two tabs registered with this listener in onCreate. Each tab shows its own
	 * indicator view and content layout and hides the other pair. Other view ids do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.advanceL: {
				basicView.setVisibility(View.GONE);
				advanceView.setVisibility(View.VISIBLE);
				basicLayout.setVisibility(View.GONE);
				advanceLayout.setVisibility(View.VISIBLE);
				break;
			}
			case R.id.basicL: {
				basicView.setVisibility(View.VISIBLE);
				advanceView.setVisibility(View.GONE);
				basicLayout.setVisibility(View.VISIBLE);
				advanceLayout.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Clamps the stored start and end hours and minutes into 0–23 and 0–59, then opens dialog id
	 * 0. Activity caches dialogs opened through showDialog by id. onCreateDialog therefore runs
	 * only the first time, and later openings reuse that dialog.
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
	 * Same clamping as showStartTimePicker, then opens dialog id 1, which onCreateDialog builds
	 * around endTimeListener.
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
     * Builds one list per shape family. Each entry is a map whose "img" key holds the drawable id
     * as a decimal string, which fillBgPopup parses back with Integer.parseInt. currentIconList
     * gets its own star list, so it is not null before selectIconCategory runs. selectIconCategory
     * reads these lists, so this must run before a family tile can be tapped.
     */
    private void buildIconLists() {
		currentIconList = new ArrayList<HashMap<String, String>>();
		for (int r : starDrawables) {
			final HashMap<String, String> iconPath = new HashMap<String, String>();
			iconPath.put("img", String.valueOf(r));
			currentIconList.add(iconPath);
		}

		basicIconList = new ArrayList<HashMap<String, String>>();
		for (int r : starDrawables) {
			final HashMap<String, String> iconPath = new HashMap<String, String>();
			iconPath.put("img", String.valueOf(r));
			basicIconList.add(iconPath);
		}

		defaultIconList = new ArrayList<HashMap<String, String>>();
		for (int r : diamondDrawables) {
			final HashMap<String, String> iconPath = new HashMap<String, String>();
			iconPath.put("img", String.valueOf(r));
			defaultIconList.add(iconPath);
		}

		circleIconList = new ArrayList<HashMap<String, String>>();
		for (int r : circleDrawables) {
			final HashMap<String, String> iconPath = new HashMap<String, String>();
			iconPath.put("img", String.valueOf(r));
			circleIconList.add(iconPath);
		}

		moonIconList = new ArrayList<HashMap<String, String>>();
		for (int r : moonDrawables) {
			final HashMap<String, String> iconPath = new HashMap<String, String>();
			iconPath.put("img", String.valueOf(r));
			moonIconList.add(iconPath);
		}

		sunIconList = new ArrayList<HashMap<String, String>>();
		for (int r : sunDrawables) {
			final HashMap<String, String> iconPath = new HashMap<String, String>();
			iconPath.put("img", String.valueOf(r));
			sunIconList.add(iconPath);
		}

		spadeIconList = new ArrayList<HashMap<String, String>>();
		for (int r : spadeDrawables) {
			final HashMap<String, String> iconPath = new HashMap<String, String>();
			iconPath.put("img", String.valueOf(r));
			spadeIconList.add(iconPath);
		}

		heartIconList = new ArrayList<HashMap<String, String>>();
		for (int r : heartDrawables) {
			final HashMap<String, String> iconPath = new HashMap<String, String>();
			iconPath.put("img", String.valueOf(r));
			heartIconList.add(iconPath);
		}

		exIconList = new ArrayList<HashMap<String, String>>();
		for (int r : exDrawables) {
			final HashMap<String, String> iconPath = new HashMap<String, String>();
			iconPath.put("img", String.valueOf(r));
			exIconList.add(iconPath);
		}

		triangleIconList = new ArrayList<HashMap<String, String>>();
		for (int r : triangleDrawables) {
			final HashMap<String, String> iconPath = new HashMap<String, String>();
			iconPath.put("img", String.valueOf(r));
			triangleIconList.add(iconPath);
		}

		crownIconList = new ArrayList<HashMap<String, String>>();
		for (int r : crownDrawables) {
			final HashMap<String, String> iconPath = new HashMap<String, String>();
			iconPath.put("img", String.valueOf(r));
			crownIconList.add(iconPath);
		}

		bgIconList = new ArrayList<HashMap<String, String>>();
		for (int r : bgDrawables) {
			final HashMap<String, String> iconPath = new HashMap<String, String>();
			iconPath.put("img", String.valueOf(r));
			bgIconList.add(iconPath);
		}

	}

	/**
	 * Replaces the icon row with the job tiles from addJobTypes. Unlike the other rows, the image
	 * inside each card is WRAP_CONTENT. A tap sets the icon directly by the item's value name,
	 * with no popup.
	 */
	private void addProIcons() {
		List<ListItem> imageItems = new ArrayList<ListItem>();
		addJobTypes(imageItems);
		iconLayout.removeAllViews();
		for (int i = 0; i < imageItems.size(); i++) {
			CardView cv = new CardView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					iconSizePx, iconSizePx);
			params.gravity = Gravity.CENTER;
			params.setMargins(5, 5, 5, 5);
			cv.setLayoutParams(params);
			cv.setCardElevation(getResources().getDimension(R.dimen.dp6));
			float radius = getResources().getDimension(R.dimen.dp3);
			cv.setRadius(radius);
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			iv.setBackgroundResource(imageItems.get(i).getPosition());
			cv.addView(iv);

			final int index = i;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.logFirebaseEvent(ShiftConfiguration.this,
                            "ShiftConfigurationnormalbackground",
                            "ShiftConfigurationnormalbackground",
                            "ShiftConfigurationnormalbackground"
                    );
                    setIconDrawable(imageItems.get(index).getValue());
                }
			});
			iconLayout.addView(cv);
		}
	}

	/**
	 * Selects the family first, because the loop and the tile listeners read the currentIconList
	 * and iconNames fields. The listener reads iconNames when it is tapped, not when it is built,
	 * and the popup is dismissed right after the pick.
	 */
	private void fillBgPopup(LinearLayout layout, int i,
			final PopupWindow popupWindow) {
		selectIconCategory(i);
		layout.removeAllViews();

		for (int j = 0; j < currentIconList.size(); j++) {
			CardView cv = new CardView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					iconSizePx, iconSizePx);
			params.gravity = Gravity.CENTER;
			params.setMargins(5, 5, 5, 5);
			cv.setLayoutParams(params);
			cv.setCardElevation(getResources().getDimension(R.dimen.dp6));
			float radius = getResources().getDimension(R.dimen.dp3);
			cv.setRadius(radius);
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setBackgroundResource(Integer.parseInt(currentIconList.get(j).get(
					"img")));
			cv.addView(iv);

			final int index = j;
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.logFirebaseEvent(ShiftConfiguration.this,
                            "ShiftConfigurationnormalbackground",
                            "ShiftConfigurationnormalbackground",
                            "ShiftConfigurationnormalbackground"
                    );
                    setIconDrawable(iconNames[index]);
					popupWindow.dismiss();
				}
			});
			layout.addView(cv);
		}

	}

	/**
	 * Shows the popup before its row is filled; the tiles added afterwards appear in the shown
	 * layout. With Gravity.CENTER, showAtLocation treats x and y as offsets from the window
	 * centre, here taken from the card's position in its parent. The two Log calls only record
	 * that position.
	 */
	private void showIconPopup(CardView v, int index) {
		Log.d("xx", "xx: " + v.getX());
        Log.d("xx", "yy: " + v.getY());
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.row_custom_background_list, null);
        LinearLayout popupIconLayout = (LinearLayout) layout.findViewById(R.id.iconL);

		// true makes the popup focusable.
		final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.showAtLocation(v, Gravity.CENTER, (int) v.getX(),
				(int) v.getY());
		fillBgPopup(popupIconLayout, index, popup);
	}

    /**
     * Runs only for users without a subscription who have a network connection. The visit count is
     * incremented and saved before the check. From any stored count of 0 or more the new count is
     * at least 1, so the load starts on every such visit. The interstitial is shown as soon as
     * onAdLoaded arrives, and showing it resets the count to 0.
     */
    private void loadAd() {
        AppPreferences store = AppPreferences.getInstance(this);
        if (!store.isSubscribed() && AppUtils.isNetworkAvailable(this)) {
            int currentCount = store.getCount();
            currentCount++;
            store.setCount(currentCount);
            if (currentCount >= 1) {
                // The initialization callback does nothing, and InterstitialAd.load is requested
                // right after without waiting for it.
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(this,
                        AppUtils.interstitialAdUnitId, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                // The field is cleared here and in the show callbacks, so it only
                                // holds an ad that can still be shown.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                super.onAdLoaded(ad);
                                interstitialAd = ad;
                                if (ad != null) {
                                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdClicked() {
                                            Log.d("AD", "Ad was clicked.");
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            Log.d("AD", "Ad dismissed fullscreen content.");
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
                                            AppPreferences.getInstance(ShiftConfiguration.this).setCount(0);
                                        }
                                    });
                                    interstitialAd.show(ShiftConfiguration.this);
                                } else {
                                    Log.d("AD", "not ready");
                                }

                            }

                        }
                );
            }
        }
    }

    /**
     * Set in onAdLoaded; cleared when loading fails, when the ad is dismissed, or when showing
     * fails.
     */
    InterstitialAd interstitialAd;

    /**
     * Null until onCreate probes BackupHelper.checkAvailable. Any Throwable from the probe records
     * FALSE. saveShift unboxes this value, which relies on onCreate having set it.
     */
    private Boolean backupAvailable = null;

	/**
	 * Builds the whole screen, with order mattering in a few places. Settings are read before the
	 * first updateTimeLabels so the label form is known. Categories are loaded before the spinner
	 * adapter is made, and buildIconLists runs before any family tile can open a popup. Watchers
	 * that write to views assigned later in this method, such as lengthText and commentLengthText,
	 * only fire on edits after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle icicle)

	{
		super.onCreate(icicle);
		setContentView(R.layout.activity_new_shift_configuration);
		this.context = this;
		loadAd();
        // applyDimension with COMPLEX_UNIT_PX returns its input unchanged. The result is the dp40
        // dimension already converted to pixels by getDimension, truncated to int.
        iconSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp40), context.getResources().getDisplayMetrics());
		basicView = findViewById(R.id.basicView);
		basicView.setVisibility(View.VISIBLE);
		advanceView = findViewById(R.id.advanceView);
		advanceView.setVisibility(View.GONE);
		alarmReminderCheck = (CheckBox) findViewById(R.id.alarmreminder);
		dividerView = (View) findViewById(R.id.View01);
		dividerView.setBackgroundColor(getResources().getColor(R.color.White));
		allDayCheck = (CheckBox) findViewById(R.id.allday);

		headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
		bottomBarLayout = (LinearLayout) findViewById(R.id.bottomBarButtonL);


		// Starting on square_empty means the save check rejects the form until an icon, a
		// background drawable or a custom colour is chosen.
		bgDrawableRes = R.drawable.square_empty;
		bgName = "square_empty";
		prevImage = (ImageView) findViewById(R.id.prevImv);
		previewText = (TextView) findViewById(R.id.prevTextvw);
		prevBackgroundFrame = (FrameLayout) findViewById(R.id.prevBackgroundClr);
		bgColorImage = (ImageView) findViewById(R.id.selectBgColor);
		// Opens the background colour picker on finger-down. colorPickerOpen stops repeated
		// touches from stacking pickers, and the picker's OK and Cancel callbacks clear it.
		// Returning false leaves the touch unconsumed.
		bgColorImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!colorPickerOpen) {
                        colorPickerOpen = true;
                        showCustomBgColorPicker(customBgColor);
                    }
                }
                return false;
            }
        });


		nameEdit = (EditText) findViewById(R.id.txtName);

		// Updates the name counter as "n/25". The counter is text only; this watcher does not cap
		// the length.
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				lengthText.setText(nameEdit.getText().toString().length()
						+ "/25");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

        // Leaves the screen without saving anything.
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewUtils.setRipple(findViewById(R.id.back_btn), getResources().getColor(R.color.White), 100, 100);
        textColorImage = (ImageView) findViewById(R.id.selectTextColor);
		// The picker opens on the current textColor, which starts as white.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTextColorPicker(textColor);
			}

		};

		textColorImage.setOnClickListener(listener);

		charEdit = (EditText) findViewById(R.id.txtChar);

		// Mirrors the character field into the preview on every change.
		charEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				previewText.setText(charEdit.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		commentsEdit = (EditText) findViewById(R.id.txtComments);
		lengthText = (TextView) findViewById(R.id.tvLength);
		// Shows the comment length against 1000 as text; this watcher does not enforce the limit.
		commentsEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				commentLengthText.setText(commentsEdit.getText().length()
						+ "/1000");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		startTimeText = (TextView) findViewById(R.id.txtStartTime);
		startTimeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.logFirebaseEvent(ShiftConfiguration.this,
						"CreateEventstarttime", "CreateEventstarttime",
						"CreateEventstarttime"
				);

				showStartTimePicker();
			}

		});

		endTimeText = (TextView) findViewById(R.id.txtEndTime);
		endTimeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showEndTimePicker();
			}

		});

		cancelButton = (Button) findViewById(R.id.buttonCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		// Static state read from MyShiftWork: the selected pattern, which is stored with the new
		// type, and the view mode.
		patternId = MyShiftWork.selectedPosition;
		viewMode = MyShiftWork.viewMode;


		Intent intent = getIntent();
		contentResolver = getContentResolver();

		// setAllDayRange and setTimeRange split this on '-' and parse three integers, so it must
		// have year, month and day in that order.
		shiftDate = intent.getStringExtra("date");

		// -1 when the intent carries no id, which puts the screen in create mode below.
		shiftId = intent.getLongExtra("idShift", -1L);

		dbManager = new SettingsDao(context);
		typeDao = new TypeDao(context);

		// Settings row 1 holds the time format; the database is opened only around this single
		// read.
		dbManager.openDatabase();
		Settings2 settingsItem = dbManager.getSettings(1);
		dbManager.close();

		timeFormat = settingsItem.getTimeFormat();
		// Also sets the 24-hour flag for both TimePickerDialogs.
		is24Hour = timeFormat == 2;

		dateDao = new DateDao(this);
		dataHelper = new CalEventDao(this);

		if (backupAvailable == null) {

			try {
				BackupHelper.checkAvailable();
				backupAvailable = Boolean.TRUE;
			} catch (Throwable t) {
				backupAvailable = Boolean.FALSE;
			}
		}

		// First label update. With every time field still 0 and computedHours 0, this shows 0:00
		// or 0:00 AM and sets the whole-day range.
		updateTimeLabels();

		categoryRepo = new CategoryDao(context);
		categoryRepo.open();
		// Each row arrives as "id;label", and the label may hold "~semicolon~" in place of ';'.
		List<String> categories = categoryRepo.getAllCategories();
		categoryRepo.close();

		categoryLabels = new String[categories.size()];
		categoryIds = new int[categories.size()];

		int rowPos = 0;
		int row = 0;
        for (String category : categories) {
            // For a row "3;Night~semicolon~Late" this gives id 3 and the label "Night;Late".
            String[] values = AppUtils.splitString(category, ";");
            if (values[1].contains("~semicolon~")) {
                String updated = values[1].replace("~semicolon~", ";");
                categoryLabels[rowPos] = updated;
            } else {
                categoryLabels[rowPos] = values[1];
            }
            categoryIds[rowPos] = Integer.parseInt(values[0]);
            // savedCategoryId is compared against each id. With no match, the spinner starts at
            // row 0.
            if (savedCategoryId == Integer.parseInt(values[0]))
                row = rowPos;
            rowPos++;
        }

		tradeNameLayout = (LinearLayout) findViewById(R.id.lineTradeName);
		categorySpinner = (Spinner) findViewById(R.id.catSpinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, categoryLabels);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categorySpinner.setAdapter(adapter);
		// Row 0 unless the loop above matched savedCategoryId.
		categorySpinner.setSelection(row);

		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
				arg0.getItemAtPosition(position);
				// Shows the trade-name row by spinner position, not by category id, so this
				// depends on the order that getAllCategories returns.
				if (position == 8 || position == 9) {
					tradeNameLayout.setVisibility(View.VISIBLE);
				} else {
					tradeNameLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		categoryLayout = (LinearLayout) findViewById(R.id.categoryLayout);
		categoryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lets a tap anywhere on the category row open the spinner.
				categorySpinner.performClick();
			}
		});

		commentLengthText = (TextView) findViewById(R.id.tvCommentLength);


		commentLengthText.setTextColor(getResources().getColor(R.color.White));
		textColorLayout = (LinearLayout) findViewById(R.id.textColorL);
		iconLayout = (LinearLayout) findViewById(R.id.iconL);
		switchIcons = (SwitchCompat) findViewById(R.id.switchIcons);
		// Checked before the listener is attached, so this call does not fire it; addBasicIcons
		// builds the basic row further down.
		switchIcons.setChecked(true);
		switchIcons.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					switchText.setText("Basic");
					addBasicIcons();
				} else {
					switchText.setText("Pro");
					addProIcons();
				}
			}
		});
		switchText = (TextView) findViewById(R.id.switchTv);
		switchText.setText("Basic");
		basicTab = (LinearLayout) findViewById(R.id.basicL);
		basicTab.setOnClickListener(this);
		basicLayout = (LinearLayout) findViewById(R.id.basicLayout);
		advanceTab = (LinearLayout) findViewById(R.id.advanceL);
		advanceTab.setOnClickListener(this);
		advanceLayout = (LinearLayout) findViewById(R.id.advanceLayout);
		createButton = (Button) findViewById(R.id.buttonCreate);
		gainButton = (Button) findViewById(R.id.buttonGain);
		tradeNameEdit = (EditText) findViewById(R.id.txtTradeName);
		listTradeNameButton = (Button) findViewById(R.id.buttonListTradeName);
		bgColorImage = (ImageView) findViewById(R.id.selectBgColor);
		bgContainer = (LinearLayout) findViewById(R.id.containerHorizontal);
		bgNextImage = (ImageView) findViewById(R.id.iconBgNextImv);
		bgPrevImage = (ImageView) findViewById(R.id.iconBgPrevImv);
		iconPrevImage = (ImageView) findViewById(R.id.iconPrevImv);
		iconNextImage = (ImageView) findViewById(R.id.iconNextImv);
		textNextImage = (ImageView) findViewById(R.id.iconTextNextImv);
		textPrevNextImage = (ImageView) findViewById(R.id.iconTextPrevNextImv);
		previewBorderLayout = (LinearLayout) findViewById(R.id.previewBorderLayout);
		backgroundCard = (CardView) findViewById(R.id.backgroundCardVw);
		textColorCard = (CardView) findViewById(R.id.textColorCardVw);
		shiftTimeCard = (CardView) findViewById(R.id.shiftTimeCardVw);
		commentsCard = (CardView) findViewById(R.id.commentsCardVw);
		hoursCard = (CardView) findViewById(R.id.hoursCardVw);
		categoryCard = (CardView) findViewById(R.id.categoryCardVw);
		textColorCard = (CardView) findViewById(R.id.textColorCardVw);
		iconCard = (CardView) findViewById(R.id.iconCardVw);
		characterCard = (CardView) findViewById(R.id.characterCardVw);
		textBoxLayout = (LinearLayout) findViewById(R.id.textBoxLayout);
		characterBoxLayout = (LinearLayout) findViewById(R.id.characterBoxLayout);

		// -1 means create mode. Any other id labels the button Update and shows the comments card.
		if (shiftId == -1L) {
			createButton.setText(getResources().getString(R.string.create));
			commentsCard.setVisibility(View.GONE);
		} else {
			createButton.setText(getResources().getString(R.string.update));
			commentsCard.setVisibility(View.VISIBLE);
		}
		createButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtils.logFirebaseEvent(ShiftConfiguration.this,
						"ShiftConfigurationUpdated",
						"ShiftConfigurationUpdated",
						"ShiftConfigurationUpdated"
				);
				// Only create mode saves; when an id is present the button only logs the event.
				if (shiftId == -1L) {
					saveShift();
				}
			}

		});

		gainButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showGainDialog();
			}

		});

		listTradeNameButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTradeNameDialog();
			}

		});

		bgDrawableRes = R.drawable.square_empty;
		bgName = "square_empty";
		// Tile rows are built after iconSizePx and the row layouts are assigned, because every
		// tile uses both.
		addColorSwatches();
		buildIconLists();
		addBasicIcons();
		addBackgroundSwatches();
		// Default preview text colour, and the value stored if no text colour is picked.
		textColor = Color.WHITE;

		// Applies dark or light colours to the bars and cards; both branches give the preview the
		// same border.
		if (BaseAppCompatActivity.isDarkModeActive()) {
			textBoxLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
			characterBoxLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
			bottomBarLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_color));
			basicLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
			advanceLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
			headerLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_color));
			bgNextImage.setColorFilter(ContextCompat.getColor(context, R.color.White));
			bgPrevImage.setColorFilter(ContextCompat.getColor(context, R.color.White));
			previewBorderLayout.setBackgroundResource(R.drawable.rounded_border_white_background);
			categorySpinner.setPopupBackgroundResource(R.drawable.round_edges_share_black);
			backgroundCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
			textColorCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
			commentsCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
			iconCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
			characterCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
			shiftTimeCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
			categoryCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
			hoursCard.setCardBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
		} else {
			textBoxLayout.setBackgroundColor(getResources().getColor(R.color.White));
			characterBoxLayout.setBackgroundColor(getResources().getColor(R.color.White));
			bottomBarLayout.setBackgroundColor(getResources().getColor(R.color.shift_header));
			basicLayout.setBackgroundColor(getResources().getColor(R.color.White));
			advanceLayout.setBackgroundColor(getResources().getColor(R.color.White));
			headerLayout.setBackgroundColor(getResources().getColor(R.color.shift_header));
			bgNextImage.setColorFilter(ContextCompat.getColor(context, R.color.Black));
			bgPrevImage.setColorFilter(ContextCompat.getColor(context, R.color.Black));
			previewBorderLayout.setBackgroundResource(R.drawable.rounded_border_white_background);
			categorySpinner.setPopupBackgroundResource(R.drawable.round_edges_share_white);
			backgroundCard.setCardBackgroundColor(getResources().getColor(R.color.White));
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
	 * Opens a colour picker seeded with paramInt. OK switches to custom-colour mode, paints the
	 * preview frame and keeps the hex digits after the first two in customBgHex. For an opaque
	 * colour such as 0xFF3366CC, this turns "ff3366cc" into "3366cc". Picking a background tile
	 * later returns bgMode to 0.
	 */
	private void showCustomBgColorPicker(int paramInt) {
		AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(this,
				paramInt, new AmbilWarnaDialog.OnAmbilWarnaListener() {
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
                AppUtils.logFirebaseEvent(ShiftConfiguration.this,
                        "ShiftConfigurationcustombackground",
                        "ShiftConfigurationcustombackground",
                        "ShiftConfigurationcustombackground"
                );
                colorPickerOpen = false;
                String colString = Integer.toHexString(color);
				customBgHex = colString.substring(2, colString.length());
                customBgColor = color;
                bgMode = 1;
                prevBackgroundFrame.setBackgroundColor(color);
			}

			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
				colorPickerOpen = false;
			}
		}
		);
		colorPickerDialog.show();
	}

	/**
	 * Computes the span between the start and end fields, shows it on the gain button, and stores
	 * it in both computedHours and gainHours. The current sign of gainHours picks the wording:
	 * negative makes the new value negative and labels it lost, otherwise it is labelled gained.
	 * For example, 09:00 to 09:00 gives start == end, so diff and computedHours are 0 and
	 * updateTimeRange uses the whole day.
	 */
	public void updateHoursGained() {
		long hrs = 0;
		long mins = 0;
		double timeWorked = 0;
		Calendar beginTime = Calendar.getInstance();
		Calendar endTime = Calendar.getInstance();
		// Only the difference of the two Calendars is used, so month and year serve only as a
		// common base; the day is set further down.
		beginTime.set(Calendar.MONTH, month - 1);
		beginTime.set(Calendar.YEAR, year);
		beginTime.set(Calendar.HOUR_OF_DAY, startHourOfDay);
		beginTime.set(Calendar.MINUTE, startMinuteValue);
		beginTime.set(Calendar.SECOND, 0);
		// Both ends use millisecond 1, so it cancels out in the difference.
		beginTime.set(Calendar.MILLISECOND, 1);
		endTime.set(Calendar.MONTH, month - 1);
		endTime.set(Calendar.YEAR, year);
		endTime.set(Calendar.HOUR_OF_DAY, endHourOfDay);
		endTime.set(Calendar.MINUTE, endMinuteValue);
		endTime.set(Calendar.SECOND, 0);
		endTime.set(Calendar.MILLISECOND, 1);
		int start = startHourOfDay * 60 + startMinuteValue;
		int end = endHourOfDay * 60 + endMinuteValue;
		beginTime.set(Calendar.DAY_OF_MONTH, 1);
		// a shift ending at an earlier time than it starts runs into the next day
		if (start > end)
			endTime.set(Calendar.DAY_OF_MONTH, 2);
		else
			endTime.set(Calendar.DAY_OF_MONTH, 1);
		long startTime = beginTime.getTimeInMillis(); // Date in milliseconds
		long endTimeMill = endTime.getTimeInMillis(); // Date in milliseconds
		long diff = endTimeMill - startTime;
		// whole hours plus the remaining minutes as a fraction of an hour
		hrs = diff / (1000 * 60 * 60);
		mins = (diff / (1000 * 60));
		mins = mins - (60 * hrs);
		// mins * 0.01 / 0.6 equals mins / 60, which turns the leftover minutes into a fraction of
		// an hour. Example: 22:00 to 06:30 puts the end on day 2, so diff is 8.5 h, hrs = 8, mins
		// = 510 − 480 = 30, and the result is 8 + 0.5 = 8.5. With equal hours and an earlier end
		// minute, such as 09:30 to 09:15, the end also moves to day 2, giving 23.75.
		timeWorked = hrs + (double) mins * 0.01 / 0.6;
		if (gainHours < 0) {
			timeWorked *= -1;
			// Shows the raw double, for example "8.5" followed by the lost or gained string,
			// without the two-decimal format used by the gain dialog.
			gainButton.setText(timeWorked + " "
					+ getResources().getString(R.string.lost));
		} else if (gainHours == 0) {
			if (timeWorked < 0) {
				gainButton.setText(timeWorked + " "
						+ getResources().getString(R.string.lost));
			} else {
				gainButton.setText(timeWorked + " "
						+ getResources().getString(R.string.gained));
			}
		} else {
			gainButton.setText(timeWorked + " "
					+ getResources().getString(R.string.gained));
		}
		// Storing the span in gainHours as well means the next showGainDialog pre-fills it to two
		// decimals.
		computedHours = timeWorked;
		gainHours = timeWorked;
	}

	/**
	 * Loads the trade names recorded for the selected pattern and lists them in a new ListView
	 * each time. Tapping a name copies it into the trade-name field and closes the dialog.
	 * tradeNameDialog is assigned before show, so it is set by the time a tap arrives. Labels
	 * follow the order that getTradeEntries returns.
	 */
	public void showTradeNameDialog() {
		dateDao.open();
		tradeEntries = dateDao.getTradeEntries(MyShiftWork.selectedPosition);
		dateDao.close();

		tradeNameLabels = new String[tradeEntries.size()];
		int row = 0;

        for (Shift tradeEntry : tradeEntries) {
            tradeNameLabels[row] = tradeEntry.getTradeName();
            row++;
        }

        tradeNameList = new ListView(context);
        ArrayAdapter<String> langAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, tradeNameLabels);
        tradeNameList.setAdapter(langAdapter);
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        tradeNameList.setLayoutParams(params);

        tradeNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				Object o = tradeNameList.getItemAtPosition(arg2);
                tradeNameEdit.setText(o.toString());
                if (tradeNameDialog.isShowing())
                    tradeNameDialog.dismiss();
            }
        });
        AlertDialog.Builder builder;
        if (BaseAppCompatActivity.isDarkModeActive()) {
            builder = new AlertDialog.Builder(
                    context,
                    R.style.AlertDialogDarkTheme
            );
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setTitle(getResources().getString(R.string.select_tradename));
		builder.setView(tradeNameList);
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		tradeNameDialog = builder.create();
		tradeNameDialog.show();
	}

	/**
	 * Builds the pickers for showDialog ids 0 and 1, seeded with the current 0–23 hour, the minute
	 * and the 24-hour flag. Any other id gets null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 0:
				return new TimePickerDialog(this, startTimeListener, startHourOfDay,
						startMinute, is24Hour);
			case 1:
				return new TimePickerDialog(this, endTimeListener, endHourOfDay,
						endMinute, is24Hour);

		}
		return null;
	}

	@Override
	protected void onResume()

	{
		super.onResume();
	}

	/**
	 * OK sets textColor and the preview text colour, and keeps the hex digits in customTextHex the
	 * same way as the background picker. Cancel changes nothing. saveShift stores textColor, not
	 * customTextHex.
	 */
	public void showTextColorPicker(int i) {
		AmbilWarnaDialog colorPickerDialog = new AmbilWarnaDialog(this,
				i, new AmbilWarnaDialog.OnAmbilWarnaListener() {
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				String colString = Integer.toHexString(color);
				customTextHex = colString.substring(2, colString.length());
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
	 * Reads the form and validates it. On success it inserts one Pattern2 through TypeDao,
	 * requests a backup when available, shows a toast, finishes, and reloads the shift list in
	 * MyShiftWork. Start and end times are stored as the label text, such as "9:05 PM", and the
	 * hours as the span updateHoursGained also computes.
	 */
	public void saveShift() {
		String shiftName = nameEdit.getText().toString();
		String character = charEdit.getText().toString();
		String shiftStartTime = startTimeText.getText().toString();
		String shiftEndTime = endTimeText.getText().toString();

		errorDialogBuilder = new AlertDialog.Builder(
				context);
		errorDialogBuilder.setTitle(
				context.getResources().getString(
						R.string.error)).setCancelable(true)
				.setPositiveButton("OK", null);
		// The checks run in order, and a failure only shows a toast and keeps the screen open. The
		// icon/background check rejects when the background is square_empty with no custom colour
		// and the icon is square_empty or still 0, as iconDrawableRes stays 0 until an icon is picked.
		if (shiftName.equals("")) {
			AppUtils.showToast(
					context.getResources().getString(
							R.string.type_name_cant_empty).toString(),
					context);
        } else if ((iconDrawableRes == 0 || iconDrawableRes == R.drawable.square_empty)
				&& bgDrawableRes == R.drawable.square_empty && bgMode == 0) {

			AppUtils.showToast(
					context.getResources().getString(
							R.string.choose_icon_background).toString(),
					context);
        } else {
			Calendar beginTime = Calendar.getInstance();
			Calendar endTime = Calendar.getInstance();
			beginTime.set(Calendar.MONTH, month - 1);
			beginTime.set(Calendar.YEAR, year);
			beginTime.set(Calendar.HOUR_OF_DAY, startHourOfDay);
			beginTime.set(Calendar.MINUTE, startMinuteValue);
			beginTime.set(Calendar.SECOND, 0);
			beginTime.set(Calendar.MILLISECOND, 1);
			endTime.set(Calendar.MONTH, month - 1);
			endTime.set(Calendar.YEAR, year);
			endTime.set(Calendar.HOUR_OF_DAY, endHourOfDay);
			endTime.set(Calendar.MINUTE, endMinuteValue);
			endTime.set(Calendar.SECOND, 0);
			endTime.set(Calendar.MILLISECOND, 1);
			int start = startHourOfDay * 60 + startMinuteValue;
			int end = endHourOfDay * 60 + endMinuteValue;
			beginTime.set(Calendar.DAY_OF_MONTH, 1);
			if (start > end)
				endTime.set(Calendar.DAY_OF_MONTH, 2);
			else
				endTime.set(Calendar.DAY_OF_MONTH, 1);
			long startTime = beginTime.getTimeInMillis(); // Date in milliseconds
			long endTimeMill = endTime.getTimeInMillis(); // Date in milliseconds
			long diff = endTimeMill - startTime;
			long hrs = diff / (1000 * 60 * 60);
			long mins = (diff / (1000 * 60));
			mins = mins - (60 * hrs);
			// Same formula as updateHoursGained. For example, 08:15 to 17:00 gives start 495 and
			// end 1020 on one day, so hrs = 8, mins = 45 and the result is 8.75. The gain or loss
			// is stored separately as gainHours.
			double timeWorked = hrs + (double) mins * 0.01 / 0.6;

			// categoryIds is parallel to the spinner entries, so the position maps straight to the
			// stored id.
			int categoryId = categoryIds[categorySpinner
					.getSelectedItemPosition()];
			// Replaces ';' with "~semicolon~", the marker that onCreate turns back into ';' for
			// category labels. A name "A;B" is stored as "A~semicolon~B".
			String escapedName = shiftName.contains(";") ? shiftName.replace(";",
					"~semicolon~") : shiftName;

			String escapedCharacter = character.contains(";") ? character.replace(";",
					"~semicolon~") : character;
			Pattern2 shiftType = null;

			// Drawable mode stores the background id and name. Custom mode stores -1 as the id and
			// the hex string, prefixed with '#' if it has none, so "3366cc" becomes "#3366cc".
			if (bgMode == 0) {
				shiftType = new Pattern2(escapedName, escapedCharacter, iconDrawableRes,
						bgDrawableRes, shiftStartTime, shiftEndTime, timeWorked,
						patternId, categoryId, gainHours, iconName, ""
						+ bgName, textColor);
            } else {
                if (customBgHex.contains("#")) {
                    shiftType = new Pattern2(escapedName, escapedCharacter, iconDrawableRes, -1,
                            shiftStartTime, shiftEndTime, timeWorked, patternId,
                            categoryId, gainHours, iconName, customBgHex,
                            textColor);
                } else {
                    shiftType = new Pattern2(escapedName, escapedCharacter, iconDrawableRes, -1,
                            shiftStartTime, shiftEndTime, timeWorked, patternId,
                            categoryId, gainHours, iconName, "#"
                            + customBgHex, textColor);
                }
            }
            typeDao.open();
			typeDao.insert(shiftType);
			typeDao.close();

			// The backup is requested only when the probe in onCreate succeeded.
			if (backupAvailable) {
				Log.d("Fretter", "Backup Manager available, using it now.");
				BackupHelper bh = new BackupHelper(context);
				bh.requestBackup();
			}

			AppUtils.showToast(
					context.getResources().getString(R.string.type_created)
							.toString(), context);

			// finish only schedules the close, so the static reload below still runs.
			finish();
			MyShiftWork.loadShifts();
        }

	}

	/**
	 * Accepts either decimal separator, so "7,5" and "7.5" both give 7.5. Text that does not parse
	 * gives 0, which the gain dialog treats like empty input.
	 */
	private double parseHours(String text) {
		try {
			return Double.parseDouble(text.replace(',', '.'));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Asks for a number of hours and records it as gained or lost. The field is pre-filled with
	 * the absolute value of gainHours to two decimals, or left empty when it is 0. Empty or zero
	 * input resets to none (gainHours 0) under either button. Gain stores the absolute value, Lost
	 * stores the negated value, and Cancel keeps gainHours as it was.
	 */
	public void showGainDialog() {
		AlertDialog.Builder alert;
        if (BaseAppCompatActivity.isDarkModeActive()) {
            alert = new AlertDialog.Builder(
                    context,
                    R.style.AlertDialogDarkTheme
            );
        } else {
            alert = new AlertDialog.Builder(context);
        }
        final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		String number = "";

		if (gainHours < 0) {
			number = String.valueOf(hoursFormat.format(gainHours * -1));
		} else if (gainHours == 0) {
			number = "";
        } else {
            number = String.valueOf(hoursFormat.format(gainHours));
        }
        input.setText(number);

		alert.setTitle(getResources().getString(R.string.enter_hours) + ":")
				.setCancelable(false)
				.setPositiveButton(
						getResources().getString(R.string.gain),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (input.getText().toString().equals("")
										|| parseHours(input.getText().toString()) == 0) {
									gainButton
											.setText(getResources().getString(R.string.none));
									gainHours = 0;
								} else {
									double number = 
											parseHours(input.getText().toString());
									// Keeps the absolute value, so "-3" entered under Gain records
									// 3 hours gained.
									if (number < 0) {
										number *= -1;
									}
									gainHours = number;
									gainButton.setText(hoursFormat.format(number)
											+ " "
											+ getResources().getString(
											R.string.gained));
								}
							}
						})
				.setNeutralButton(
						getResources().getString(R.string.lost),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (input.getText().toString().equals("")
										|| parseHours(input.getText().toString()) == 0) {
									gainButton
											.setText(getResources().getString(R.string.none));
									gainHours = 0;
								} else {
									// Shows the typed text as entered, unlike Gain, which formats
									// it to two decimals.
									gainButton.setText(input.getText().toString()
											+ " "
											+ getResources().getString(
											R.string.lost));
									double number = parseHours(input
											.getText().toString());
									if (number != 0) {
										number *= -1;
									}
									gainHours = number;
								}
							}
						})
				.setNegativeButton(getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});

		AlertDialog dialog = alert.create();
		// The input is attached to the built dialog before show. Because setCancelable(false) is
		// set, only the three buttons close it.
		dialog.setView(input);
		dialog.show();
	}

	/**
	 * Resolves the name to a drawable id in the app package; an unknown name gives 0. Choosing a
	 * drawable switches back to drawable mode, so a custom colour picked earlier is no longer
	 * saved, although customBgHex keeps its value.
	 */
	public void setBgDrawable(String iconName) {
		int resourceId = context.getResources().getIdentifier(iconName,
				"drawable", "com.pack.myshiftwork");
		bgDrawableRes = resourceId;
		bgMode = 0;
		bgName = iconName;
		prevBackgroundFrame.setBackgroundResource(resourceId);
	}

	/**
	 * Same name lookup, for the icon; both the family popups and the Pro tiles end here. The name
	 * is kept in iconName and saved with the type. An unknown name leaves iconDrawableRes 0, which
	 * the save check treats as no icon.
	 */
	public void setIconDrawable(String iconName) {
		int resourceId = context.getResources().getIdentifier(iconName,
				"drawable", "com.pack.myshiftwork");
		iconDrawableRes = resourceId;
		this.iconName = iconName;
		prevImage.setImageResource(resourceId);
	}

}
