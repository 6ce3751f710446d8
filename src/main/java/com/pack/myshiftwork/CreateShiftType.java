/*
 * Lets the user define a shift type and saves it through ShiftTypeBDD. The user picks a name, a
 * short character, an icon and a background from picker dialogs, a text color, a start and end
 * time, a category and a signed number of hours. Times are kept in two forms: the on-screen hour,
 * minute and AM/PM fields, and the static 24-hour fields that updateTimeDisplay derives from them
 * and that setHours and create read. Most widgets and choices are static so that the static
 * create() can reach them, which means onCreate must have run on the current instance before
 * create is called. Choosing an icon takes two steps: a shape list picks which group list and name
 * array are live, and a click in the group list resolves the drawable by its name. On save the
 * screen notifies the backup helper, refreshes the shift manager when opened with an edit extra,
 * finishes, and refreshes MyShiftWork's type list.
 */
package com.pack.myshiftwork;

import app.util2.AdListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.SQLClasses.SettingsBDD;
import com.pack.myshiftwork.SQLClasses.ShiftCatBDD;
import com.pack.myshiftwork.SQLClasses.ShiftTypeBDD;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class CreateShiftType extends Activity {
	/**
	 * Tri-state flag shared by all instances: null until the first onCreate probes
	 * WrapBackupManager, then true or false for the rest of the process; create() unboxes it, so
	 * it must be set before a save.
	 */
	private static Boolean backupManagerAvailable = null;
	private ListView lv1;
	private ListView lv2;
	private ImageView mIcon;
	private ImageView mBg;
	private Button mCancel;
	private Button mCreate;
	private Button mPickStartTime;
	private Button mPickEndTime;
	private Button mShow;
	/**
	 * Static so the static create() can read the shown times; each onCreate rebinds these to the
	 * newest instance's views.
	 */
	private static TextView mStartTime;
	private static TextView mEndTime;
	private static EditText mTypeName;
	private static EditText mCharacter;
	private int _currentDay;
	static int _currentMonth;
	static int _currentYear;
	/**
	 * 24-hour start and end values (0 to 23) derived by updateTimeDisplay from the on-screen
	 * fields; create() and setHours build the shift length from them.
	 */
	private static int _startHour;
	private static int _startMinute;
	private static int _endHour;
	private static int _endMinute;
	private int settingsTimeFormat;
	public static SettingsBDD settingsBdd;
	private int textSizeTitleH1;
	private int textSizeTitleH2;
	private int textSizeTitleH3;
	private static int textSizeNormal;
	private View layout;
	private int type;
	private SimpleAdapter sadapter;
	private SimpleAdapter sadapter2;
	private LayoutInflater inflater;
	private static Context context;
	private AlertDialog alertDialog;

	private ProgressDialog loadingdialog;
	private static AlertDialog.Builder builder;

	// User input of the gain
	private static double gain;

	// this is the current shift work pattern
	private static int patternInUse;
	private AlertDialog errorDialog;
	private static int width;
	private static int height;

	/**
	 * Opened and closed around the single insert in create(), not held open between calls.
	 */
	static ShiftTypeBDD shifttypeBdd;
	/**
	 * Value of the "edit" extra, -1 when absent; any other value makes create() and onBackPressed
	 * refresh ShiftManager's list before leaving.
	 */
	private static int idedit = 0;
	/**
	 * Drawable id of the chosen icon; create() checks it together with the background id and
	 * rejects a save while both are still square_empty.
	 */
	private static int mSelectIcon;
	private static String strSelectIcon;
	private static int mSelectBg;
	private static String strSelectBg;
	/**
	 * Stops repeated touches from opening a second picker dialog; set before a picker opens,
	 * cleared when an item is chosen or the dialog is cancelled.
	 */
	private boolean onOpen;
	private Button buttonGain;
	private ProgressDialog progressDialog;
	private CheckBox chkAllDay;
	private static Spinner spinCat;
	/**
	 * Parallel arrays filled in onCreate: index i holds the shown title and the database id of the
	 * same category, and the spinner position indexes both.
	 */
	private String arrCats[];
	private static int arrCatIds[];
	static ShiftCatBDD catBdd;
	/**
	 * Ten shape headers for the icon dialog's first list; their order (star, diamond, circle,
	 * moon, sun, crown, heart, spade, triangle, ex) must match the case numbers in selectClean.
	 */
	private int[] iconsClean = { R.drawable.star_clean,
			R.drawable.diamond_clean, R.drawable.circle_clean,
			R.drawable.moon_clean, R.drawable.sun_clean, R.drawable.crown_clean, R.drawable.heart_clean, R.drawable.spade_clean, R.drawable.triangle_clean, R.drawable.ex_clean };
	/**
	 * Background drawables in the same order as listBgString, so a list position picks the
	 * matching name.
	 */
	private int[] bgs = { R.drawable.square_empty, R.drawable.bg_blue,
			R.drawable.bg_darkgreen, R.drawable.bg_gray,
			R.drawable.bg_green, R.drawable.bg_orange,
			R.drawable.bg_pink, R.drawable.bg_red, R.drawable.bg_turquoise,
			R.drawable.bg_violet, R.drawable.bg_yellow };	
	/**
	 * Each group array has eleven entries, square_empty first, and lines up by index with the name
	 * array of the same shape below.
	 */
	private int[] iconsSun = { R.drawable.square_empty,
			R.drawable.sun_darkblue, R.drawable.sun_darkgreen,
			R.drawable.sun_gray, R.drawable.sun_green, R.drawable.sun_orange,
			R.drawable.sun_pink, R.drawable.sun_red, R.drawable.sun_turquoise,
			R.drawable.sun_violet, R.drawable.sun_yellow };
	private int[] iconsStar = { R.drawable.square_empty,
			R.drawable.star_blue, R.drawable.star_darkgreen,
			R.drawable.star_gray, R.drawable.star_green, R.drawable.star_orange,
			R.drawable.star_pink, R.drawable.star_red,
			R.drawable.star_turquoise, R.drawable.star_violet,
			R.drawable.star_yellow };
	private int[] iconsDiamond = { R.drawable.square_empty,
			R.drawable.diamond_blue, R.drawable.diamond_darkgreen,
			R.drawable.diamond_gray, R.drawable.diamond_green,
			R.drawable.diamond_orange, R.drawable.diamond_pink,
			R.drawable.diamond_red, R.drawable.diamond_turquoise,
			R.drawable.diamond_violet, R.drawable.diamond_yellow };
	private int[] iconsCircle = { R.drawable.square_empty,
		R.drawable.circle_blue, R.drawable.circle_darkgreen,
		R.drawable.circle_gray, R.drawable.circle_green,
		R.drawable.circle_orange, R.drawable.circle_pink,
		R.drawable.circle_red, R.drawable.circle_turquoise,
		R.drawable.circle_violet, R.drawable.circle_yellow };
	private int[] iconsMoon = { R.drawable.square_empty,
		R.drawable.moon_blue, R.drawable.moon_darkgreen,
		R.drawable.moon_gray, R.drawable.moon_green,
		R.drawable.moon_orange, R.drawable.moon_pink,
		R.drawable.moon_red, R.drawable.moon_turquoise,
		R.drawable.moon_violet, R.drawable.moon_yellow };  
	private int[] iconsCrown = { R.drawable.square_empty,
			R.drawable.crown_blue, R.drawable.crown_darkgreen,
			R.drawable.crown_gray, R.drawable.crown_green,
			R.drawable.crown_orange, R.drawable.crown_pink,
			R.drawable.crown_red, R.drawable.crown_turquoise,
			R.drawable.crown_violet, R.drawable.crown_yellow };
	private int[] iconsEx = { R.drawable.square_empty,
			R.drawable.ex_blue, R.drawable.ex_darkgreen,
			R.drawable.ex_gray, R.drawable.ex_green,
			R.drawable.ex_orange, R.drawable.ex_pink,
			R.drawable.ex_red, R.drawable.ex_turquoise,
			R.drawable.ex_violet, R.drawable.ex_yellow };
	private int[] iconsHeart = { R.drawable.square_empty,
			R.drawable.heart_blue, R.drawable.heart_darkgreen,
			R.drawable.heart_gray, R.drawable.heart_green,
			R.drawable.heart_orange, R.drawable.heart_pink,
			R.drawable.heart_red, R.drawable.heart_turquoise,
			R.drawable.heart_violet, R.drawable.heart_yellow };
	private int[] iconsSpade = { R.drawable.square_empty,
			R.drawable.spade_blue, R.drawable.spade_darkgreen,
			R.drawable.spade_gray, R.drawable.spade_green,
			R.drawable.spade_orange, R.drawable.spade_pink,
			R.drawable.spade_red, R.drawable.spade_turquoise,
			R.drawable.spade_violet, R.drawable.spade_yellow };
	private int[] iconsTriangle = { R.drawable.square_empty,
			R.drawable.triangle_blue, R.drawable.triangle_darkgreen,
			R.drawable.triangle_gray, R.drawable.triangle_green,
			R.drawable.triangle_orange, R.drawable.triangle_pink,
			R.drawable.triangle_red, R.drawable.triangle_turquoise,
			R.drawable.triangle_violet, R.drawable.triangle_yellow };
	private int[] icons = { R.drawable.square_empty, R.drawable.star_blue,
			R.drawable.star_darkgreen, R.drawable.star_gray,
			R.drawable.star_green, R.drawable.star_orange,
			R.drawable.star_pink, R.drawable.star_red,
			R.drawable.star_turquoise, R.drawable.star_violet,
			R.drawable.star_yellow, R.drawable.diamond_blue,
			R.drawable.diamond_darkgreen, R.drawable.diamond_gray,
			R.drawable.diamond_green, R.drawable.diamond_orange,
			R.drawable.diamond_pink, R.drawable.diamond_red,
			R.drawable.diamond_turquoise, R.drawable.diamond_violet,
			R.drawable.diamond_violet, R.drawable.diamond_yellow,
			R.drawable.diamond_yellow,
			R.drawable.circle_blue, R.drawable.circle_darkgreen,
			R.drawable.circle_gray, R.drawable.circle_green,
			R.drawable.circle_orange, R.drawable.circle_pink,
			R.drawable.circle_red, R.drawable.circle_turquoise,
			R.drawable.circle_violet, R.drawable.circle_yellow,
			R.drawable.moon_blue, R.drawable.moon_darkgreen,
			R.drawable.moon_gray, R.drawable.moon_green,
			R.drawable.moon_orange, R.drawable.moon_pink,
			R.drawable.moon_red, R.drawable.moon_turquoise,
			R.drawable.moon_violet, R.drawable.moon_yellow,
			R.drawable.sun_darkblue, R.drawable.sun_darkgreen,
			R.drawable.sun_gray, R.drawable.sun_green, R.drawable.sun_orange,
			R.drawable.sun_pink, R.drawable.sun_red, R.drawable.sun_turquoise,
			R.drawable.sun_violet, R.drawable.sun_yellow,
			R.drawable.crown_blue, R.drawable.crown_darkgreen,
			R.drawable.crown_gray, R.drawable.crown_green,
			R.drawable.crown_orange, R.drawable.crown_pink,
			R.drawable.crown_red, R.drawable.crown_turquoise,
			R.drawable.crown_violet, R.drawable.crown_yellow,
			R.drawable.ex_blue, R.drawable.ex_darkgreen,
			R.drawable.ex_gray, R.drawable.ex_green, R.drawable.ex_orange,
			R.drawable.ex_pink, R.drawable.ex_red, R.drawable.ex_turquoise,
			R.drawable.ex_violet, R.drawable.ex_yellow,
			R.drawable.heart_blue, R.drawable.heart_darkgreen,
			R.drawable.heart_gray, R.drawable.heart_green,
			R.drawable.heart_orange, R.drawable.heart_pink,
			R.drawable.heart_red, R.drawable.heart_turquoise,
			R.drawable.heart_violet, R.drawable.heart_yellow,
			R.drawable.spade_blue, R.drawable.spade_darkgreen,
			R.drawable.spade_gray, R.drawable.spade_green,
			R.drawable.spade_orange, R.drawable.spade_pink,
			R.drawable.spade_red, R.drawable.spade_turquoise,
			R.drawable.spade_violet, R.drawable.spade_yellow,
			R.drawable.triangle_blue, R.drawable.triangle_darkgreen,
			R.drawable.triangle_gray, R.drawable.triangle_green,
			R.drawable.triangle_orange, R.drawable.triangle_pink,
			R.drawable.triangle_red, R.drawable.triangle_turquoise,
			R.drawable.triangle_violet, R.drawable.triangle_yellow	
	};
	/**
	 * Adapter rows for the picker lists: each row is a map with one "img" key holding a drawable
	 * id as text, which SimpleAdapter binds to the ImageView imgClean. listIcon is the group
	 * currently shown in the icon dialog.
	 */
	private ArrayList<HashMap<String, String>> listIcon;
	private ArrayList<HashMap<String, String>> listStar;
	private ArrayList<HashMap<String, String>> listDiamond;
	private ArrayList<HashMap<String, String>> listCircle;
	private ArrayList<HashMap<String, String>> listMoon;
	private ArrayList<HashMap<String, String>> listSun;
	private ArrayList<HashMap<String, String>> listCrown;
	private ArrayList<HashMap<String, String>> listHeart;
	private ArrayList<HashMap<String, String>> listSpade;
	private ArrayList<HashMap<String, String>> listTriangle;
	private ArrayList<HashMap<String, String>> listEx;
	private ArrayList<HashMap<String, String>> listBg;
	/**
	 * Drawable names by position; selectBgStr and selectIconStr turn a name back into an id with
	 * getIdentifier, and the name is also saved with the shift type.
	 */
	private String[] listBgString = { "square_empty",  "bg_blue",
			"bg_darkgreen", "bg_gray",
			"bg_green", "bg_orange",
			"bg_pink", "bg_red", "bg_turquoise",
			"bg_violet", "bg_yellow" };
	private String[] iconsSunString = { "square_empty",
			"sun_darkblue", "sun_darkgreen",
			"sun_gray", "sun_green", "sun_orange",
			"sun_pink", "sun_red", "sun_turquoise",
			"sun_violet", "sun_yellow" };
	private String[] iconsStarString = { "square_empty",
			"star_blue", "star_darkgreen",
			"star_gray", "star_green", "star_orange",
			"star_pink", "star_red",
			"star_turquoise", "star_violet",
			"star_yellow" };
	private String[] iconsDiamondString = { "square_empty",
			"diamond_blue", "diamond_darkgreen",
			"diamond_gray", "diamond_green",
			"diamond_orange", "diamond_pink",
			"diamond_red", "diamond_turquoise",
			"diamond_violet", "diamond_yellow" };
	private String[] iconsCircleString = { "square_empty",
		"circle_blue", "circle_darkgreen",
		"circle_gray", "circle_green",
		"circle_orange", "circle_pink",
		"circle_red", "circle_turquoise",
		"circle_violet", "circle_yellow" };
	private String[] iconsMoonString = { "square_empty",
		"moon_blue", "moon_darkgreen",
		"moon_gray", "moon_green",
		"moon_orange", "moon_pink",
		"moon_red", "moon_turquoise",
		"moon_violet", "moon_yellow" };
	private String[] iconsCrownString = { "square_empty",
			"crown_blue", "crown_darkgreen",
			"crown_gray", "crown_green",
			"crown_orange", "crown_pink",
			"crown_red", "crown_turquoise",
			"crown_violet", "crown_yellow" };
	private String[] iconsHeartString = { "square_empty",
			"heart_blue", "heart_darkgreen",
			"heart_gray", "heart_green",
			"heart_orange", "heart_pink",
			"heart_red", "heart_turquoise",
			"heart_violet", "heart_yellow" };
	private String[] iconsExString = { "square_empty",
			"ex_blue", "ex_darkgreen",
			"ex_gray", "ex_green",
			"ex_orange", "ex_pink",
			"ex_red", "ex_turquoise",
			"ex_violet", "ex_yellow" };
	private String[] iconsSpadeString = { "square_empty",
			"spade_blue", "spade_darkgreen",
			"spade_gray", "spade_green",
			"spade_orange", "spade_pink",
			"spade_red", "spade_turquoise",
			"spade_violet", "spade_yellow" };
	private String[] iconsTriangleString = { "square_empty",
			"triangle_blue", "triangle_darkgreen",
			"triangle_gray", "triangle_green",
			"triangle_orange", "triangle_pink",
			"triangle_red", "triangle_turquoise",
			"triangle_violet", "triangle_yellow" };
	/**
	 * Name array for the group currently in listIcon; selectClean swaps the two together so that a
	 * row position maps to the right name.
	 */
	private String[] listIconString;
	/**
	 * Hours and minutes as shown on screen: 0 to 23 in 24-hour mode, otherwise the 12-hour clock
	 * value paired with mStartAMPM and mEndAMPM (0 for AM, 1 for PM).
	 */
	private int mStartHour;
	private int mStartMinute;
	private int mEndHour;
	private int mEndMinute;
	private int mStartAMPM;
	private int mEndAMPM;
	private boolean settingsTime24H;
	/**
	 * Static text color for the shift type, white until the color picker's OK replaces it;
	 * create() stores it.
	 */
	private static int textcolor;
	private View mViewTextColor;
	private LinearLayout selectColor;
	private boolean fromShiftManager = false;
	/**
	 * Two decimals with US symbols, so the decimal mark is always a point and text written back
	 * into the hours box parses with Double.parseDouble in any locale.
	 */
	private DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

	// Shows the dialog prepared by the background thread
	private Handler handler = new Handler() {
		// Runs on the main thread, where the Handler was created, so a dialog set up in the shared
		// builder is created and shown on the UI thread; message 0 is the only one handled.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				alertDialog = builder.create();
				alertDialog.show();
			}
		}
	};
	
	/**
	 * Builds the screen in this order: load settings and the time format, wire the icon and
	 * background pickers, build every icon group list, set default times from the clock, fill the
	 * category spinner and apply fixed text sizes. The statics it sets (context, databases,
	 * idedit, gain) are what the static create() reads later.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.createshifttype);
		mIcon = (ImageView) findViewById(R.id.IconImg);
		mSelectIcon = R.drawable.star_blue;
		strSelectIcon="star_blue";
		listIcon=listStar;
		listIconString=iconsStarString;
		// Set before the databases and listeners below use it; it always refers to the newest
		// instance of this screen.
		context = this;
		/*
		 * Detect whether the backup manager is available, so that no error appears if it is not.
		 */
		if (backupManagerAvailable == null) {
			try {
				WrapBackupManager.checkAvailable();
				backupManagerAvailable = true;
			}catch (Throwable t) {
				backupManagerAvailable = false;
			}
		}
		
		// AdMob INTERSTITIALS
		InAppSharedPreferences inAppSharedPreferences = InAppSharedPreferences.getInstance(this);
		// Paid users and offline devices skip both the count and the ad; otherwise the stored open
		// count goes up by one each time this screen is created.
		if (!inAppSharedPreferences.getIsApplicationPaid() && isNetworkOnline(this)){
			int count = inAppSharedPreferences.getCount();
			++count;
			inAppSharedPreferences.SetCount(count);
			// This method never lowers count, so from the fourth creation on every creation loads
			// an interstitial, which is shown only once the listener reports it loaded.
			if (count >= 4){
				// Insert Admob Interstitial.
				mInterstitial = new InterstitialAd(this);
				mInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				mInterstitial.setAdListener(new AdListenerAdapter(this) {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
						if (mInterstitial.isLoaded())
							mInterstitial.show();
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						super.onAdFailedToLoad(errorCode);
					}
				});
				// Begin loading your interstitial.
				mInterstitial.loadAd(new AdRequest.Builder().build());
			}
		}

		Intent myIntent = getIntent();
		// -1 when the launching intent carries no "edit" extra.
		idedit = myIntent.getIntExtra("edit", -1);
		progressDialog = new ProgressDialog(this);
		settingsBdd=new SettingsBDD(CreateShiftType.context);
		shifttypeBdd = new ShiftTypeBDD(context);
		// Read the width and height of the device screen.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		// Reads settings row 1 only for its time format; 2 selects the 24-hour display and 1 the
		// 12-hour one.
		settingsBdd.open();
		Settings settings=settingsBdd.getSettingsWithId(1);
		settingsBdd.close();
		settingsTimeFormat = settings.getTimeFormat();
		// The listener returns false so the touch is not consumed; the picker opens on
		// ACTION_DOWN, and onOpen stops a second dialog from stacking on top.
		mIcon.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (onOpen == false) {
						onOpen = true;
						pressIcon(context);
					}
				}
				return false;
			}
		});
		
		// The default background is the empty square, so a new type starts with the star_blue icon
		// and no background.
		mSelectBg = R.drawable.square_empty;
		strSelectBg = "square_empty";
		mBg = (ImageView) findViewById(R.id.BGImg);
		mBg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (onOpen == false) {
						onOpen = true;
						pressBg(context);
					}
				}
				return false;
			}
		});
		
		// listIcon gets its own copy of the star rows so the icon dialog has a group to show
		// before any shape is chosen; listIconString was set to the star names above to match.
		listIcon = new ArrayList<HashMap<String,String>>();
		for (int iicon : iconsStar) {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listIcon.add(map);
		}
		
		listStar = new ArrayList<HashMap<String,String>>();
		for (int iicon : iconsStar) {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listStar.add(map);
		}
		
		listDiamond = new ArrayList<HashMap<String,String>>();
		for (int iicon : iconsDiamond) {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listDiamond.add(map);
		}
		listCircle = new ArrayList<HashMap<String,String>>();
		for (int iicon : iconsCircle) {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listCircle.add(map);
		}
		listMoon = new ArrayList<HashMap<String,String>>();
		for (int iicon : iconsMoon) {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listMoon.add(map);
		}
		listSun = new ArrayList<HashMap<String,String>>();
		for (int iicon : iconsSun) {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listSun.add(map);
		}
		listSpade = new ArrayList<HashMap<String,String>>();
		for (int iicon : iconsSpade) {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listSpade.add(map);
		}
		listHeart = new ArrayList<HashMap<String,String>>();
		for (int iicon : iconsHeart) {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listHeart.add(map);
		}
		listEx = new ArrayList<HashMap<String,String>>();
		for (int iicon : iconsEx) {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listEx.add(map);
		}
		listTriangle = new ArrayList<HashMap<String,String>>();
		for (int iicon : iconsTriangle) {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listTriangle.add(map);
		}
		listCrown = new ArrayList<HashMap<String,String>>();
		for (int iicon : iconsCrown) {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listCrown.add(map);
		}
		listBg = new ArrayList<HashMap<String,String>>();
		for (int iicon : bgs) {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listBg.add(map);
		}
		textcolor = Color.WHITE;
		mStartTime = (TextView) findViewById(R.id.txtStartTime);
		mPickStartTime = (Button) findViewById(R.id.pickStartTime);
		mPickStartTime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Resets any out-of-range field to 0 before the picker opens; at 23:xx in 24-hour
				// mode the default end hour is 24, which becomes 0 here.
				if (mStartHour > 23 || mStartHour < 0){
					mStartHour = 0;
				}
				if (mStartMinute > 59 || mStartMinute < 0){
					mStartMinute = 0;
				}
				if (mEndHour > 23 || mEndHour < 0){
					mEndHour = 0;
				}
				if (mEndMinute > 59 || mEndMinute < 0){
					mEndMinute = 0;
				}
				// showDialog routes to onCreateDialog; the Activity caches a managed dialog per id
				// after its first creation, so later openings keep the picker's own last value
				// rather than rereading these fields.
				showDialog(START_TIME_DIALOG_ID);
			}
		});
		mEndTime = (TextView) findViewById(R.id.txtEndTime);
		mPickEndTime = (Button) findViewById(R.id.pickEndTime);
		mPickEndTime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mStartHour > 23 || mStartHour < 0){
					mStartHour = 0;
				}
				if (mStartMinute > 59 || mStartMinute < 0){
					mStartMinute = 0;
				}
				if (mEndHour > 23 || mEndHour < 0){
					mEndHour = 0;
				}
				if (mEndMinute > 59 || mEndMinute < 0){
					mEndMinute = 0;
				}
				showDialog(END_TIME_DIALOG_ID);
			}
		});
		mCancel = (Button) findViewById(R.id.buttonCancel);
		mCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mCreate = (Button) findViewById(R.id.buttonCreate);
		mCreate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				create();
			}
		});
		buttonGain = (Button)findViewById(R.id.buttonGain);
		gain = 0;
		buttonGain.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				enterHours();
			}
		});
		// Today's day, month and year as integers; create() and setHours anchor both calendars in
		// this month and year.
		_currentDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
		_currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
		_currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));

		mTypeName = (EditText) findViewById(R.id.txtName);
		mCharacter = (EditText) findViewById(R.id.txtChar);
		
		// Format 1 gives a 12-hour picker; any other value gives a 24-hour picker.
		if (settingsTimeFormat == 1){
			settingsTime24H = false;
		}else {
			settingsTime24H = true;
		}
		
		Calendar calendar = Calendar.getInstance();
		// The default shift runs from the current hour to one hour later, minutes zeroed. In
		// 24-hour mode the end can be 24 at 23:xx, which the pick buttons later reset to 0.
		if (settingsTimeFormat == 2){
			mStartHour = calendar.get(Calendar.HOUR_OF_DAY);
			mStartMinute = 0;
			mEndHour = calendar.get(Calendar.HOUR_OF_DAY) + 1;
			mEndMinute = 0;
			mStartAMPM = calendar.get(Calendar.AM_PM);
			mEndAMPM = calendar.get(Calendar.AM_PM);
		}else{
			// Calendar.HOUR runs 0 to 11, so the end is 1 to 12; when it reaches 12 the end's
			// AM/PM flips, e.g. 11:40 AM gives 11:00 AM to 12:00 PM.
			mStartHour = calendar.get(Calendar.HOUR);
			mStartMinute = 0;
			mEndHour = calendar.get(Calendar.HOUR) + 1;
			mEndMinute = 0;
			mStartAMPM = calendar.get(Calendar.AM_PM);
			mEndAMPM = (mEndHour == 12) ? 1 - calendar.get(Calendar.AM_PM) : calendar.get(Calendar.AM_PM);
		}
		// The shift type is tied to the pattern in use when this screen opened, not when it saves.
		patternInUse = MyShiftWork.patternInUse;
		chkAllDay = (CheckBox) findViewById(R.id.allday);
	
		chkAllDay.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// Checking the box zeroes both times and disables the pickers, which create()
				// turns into a length of 0; setHours is not called, so gain keeps whatever it
				// held. Unchecking re-enables the pickers but leaves the zeroed times.
				if (chkAllDay.isChecked()) {
					mPickStartTime.setEnabled(false);
					mPickEndTime.setEnabled(false);
					mStartHour = 0;
					mStartMinute = 0;
					mEndHour = 0;
					mEndMinute = 0;
					updateTimeDisplay();
				}else{
					mPickStartTime.setEnabled(true);
					mPickEndTime.setEnabled(true);
				}
			}
		});
		
		// Update time on the screen.
		updateTimeDisplay();
		// Each row from selectAll is text of the form "id;title", split on ";" below.
		catBdd = new ShiftCatBDD(context);
		catBdd.open();
		List<String> catTypes = catBdd.selectAll();
		catBdd.close();
		arrCats = new String[catTypes.size()];
		arrCatIds = new int[catTypes.size()];
		int iCount = 0;
		for (String cattype : catTypes) {
			String[] arrCat = split(cattype, ";");
			String CategoryTitle = GetCategoryTitle(Integer.parseInt(arrCat[0]));
			// Ids 1 to 14 get a localized title from GetCategoryTitle; for other ids it returns ""
			// and the stored title (second field) is shown instead. E.g. "5;x" shows the overtime
			// string, while "20;Night" shows "Night".
			if ((CategoryTitle != null) && (!CategoryTitle.equals(""))){
				arrCats[iCount] = CategoryTitle;
			}else{
				arrCats[iCount] = arrCat[1];
			}
			arrCatIds[iCount] = Integer.parseInt(arrCat[0]);
			iCount ++;
		}
	    // The spinner shows arrCats in order, so in create() its selected position indexes
	    // arrCatIds.
	    spinCat = (Spinner) findViewById(R.id.catSpinner);
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
	            android.R.layout.simple_spinner_item,arrCats);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinCat.setAdapter(adapter);
		
		TextView titlescreen = (TextView) findViewById(R.id.titleScreen);
		TextView typeName = (TextView) findViewById(R.id.txtvTypeName);
		TextView txtchar = (TextView) findViewById(R.id.lblChar);
		LinearLayout layout = (LinearLayout) findViewById(R.id.colIcon);
		TextView txtStartingT = (TextView) findViewById(R.id.lblStartTime);
		TextView txtEndingT=(TextView)findViewById(R.id.lblEndTime);
		TextView lblCategory=(TextView)findViewById(R.id.lblCategory);
		// Fixed sizes and widths, not scaled by the width and height read above.
		textSizeTitleH1 = 18;
		textSizeTitleH2 = 16;
		textSizeTitleH3 = 14;
		textSizeNormal = 12;
		typeName.setWidth(140);
		txtchar.setWidth(140);
		txtStartingT.setWidth(180);
		txtEndingT.setWidth(180);
		mStartTime.setWidth(140);
		mEndTime.setWidth(140);
		titlescreen.setTextSize(textSizeTitleH1);
		typeName.setTextSize(textSizeTitleH3);
		txtchar.setTextSize(textSizeTitleH3);
		txtStartingT.setTextSize(textSizeTitleH3);
		txtEndingT.setTextSize(textSizeTitleH3);
		mStartTime.setTextSize(textSizeTitleH3);
		mEndTime.setTextSize(textSizeTitleH3);
		lblCategory.setTextSize(textSizeTitleH3);
		
		mViewTextColor = (View) findViewById(R.id.view_text_color);
		mViewTextColor.setBackgroundColor(textcolor);
		
		selectColor = (LinearLayout) findViewById(R.id.line_select_color);
		
		// Opens the picker seeded with the current textcolor.
		OnClickListener clickListener = new OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	colorpicker(textcolor);
	        }
	    };
	    
		selectColor.setOnClickListener(clickListener);
		
	}
	
	/**
	 * Shows an AmbilWarna color dialog; OK updates the swatch and the static textcolor that
	 * create() saves, while cancel leaves both unchanged.
	 */
	public void colorpicker(int _textcolor) {
	    // Create an instance of the dialog and show it
	    AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, _textcolor, new OnAmbilWarnaListener() {
	            @Override
	            public void onOk(AmbilWarnaDialog dialog, int color) {
	                // color is the color selected by the user.
	            	mViewTextColor.setBackgroundColor(color);
	            	textcolor = color;
	            }
	                
	            @Override
	            public void onCancel(AmbilWarnaDialog dialog) {
	                // cancel was selected by the user
	            }
	    });
	
	    dialog.show();
	}
	
	// this method controls the back key.
	// on the screen.
	public void onBackPressed() {
		// A screen opened with an edit extra refreshes ShiftManager's type list before closing, as
		// create() does after a save.
		if (idedit != -1){
			ShiftManager.displayTypes();
		}
		finish();
	}
	
	// When the user chooses the mIcon, mBg, mStartTime, 
	// mEndTime and selects create this method calculates 
	// the times and creates the shift type or it shows 
	// a relevant error message.
	@TargetApi(Build.VERSION_CODES.FROYO)
	public static void create() {
		// Static, so every value comes from static fields set by the latest onCreate and
		// updateTimeDisplay. It reads the four texts, validates them, computes the length, inserts
		// the type and closes the screen. A failed check shows a toast and keeps the screen open;
		// the character may be empty.
		String strType = mTypeName.getText().toString();
		String strChar = mCharacter.getText().toString();
		String strStartTime = mStartTime.getText().toString();
		String strEndTime = mEndTime.getText().toString();
		builder = new AlertDialog.Builder(context);
		builder.setTitle(
				context.getResources().getString(R.string.error))
				.setCancelable(true).setPositiveButton("OK", null)
				.setIcon(android.R.drawable.ic_dialog_alert);
		
		if(strType.equals("")){
			CharSequence text = context.getResources().getString(R.string.type_name_cant_empty);
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}else if (mSelectIcon == R.drawable.square_empty && mSelectBg == R.drawable.square_empty) {
			CharSequence text = context.getResources().getString(R.string.choose_icon_background);
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		}else{
			// Calculate the total hours between the
			// two times.
			Calendar cStart = Calendar.getInstance();
			// Both calendars start from now and get month, year, time and day set explicitly, so
			// only the hour and minute difference and the choice of day 1 or 2 shape diff.
			Calendar cEnd = Calendar.getInstance();

			// Calendar months are 0-based, hence the minus one.
			cStart.set(Calendar.MONTH, _currentMonth - 1);
			cStart.set(Calendar.YEAR, _currentYear);
			cStart.set(Calendar.HOUR_OF_DAY, _startHour);
			cStart.set(Calendar.MINUTE, _startMinute);
			cStart.set(Calendar.SECOND, 0);
			// Both sides get the same millisecond, so it cancels out of diff.
			cStart.set(Calendar.MILLISECOND, 1);

			cEnd.set(Calendar.MONTH, _currentMonth - 1);
			cEnd.set(Calendar.YEAR, _currentYear);
			cEnd.set(Calendar.HOUR_OF_DAY, _endHour);
			cEnd.set(Calendar.MINUTE, _endMinute);
			cEnd.set(Calendar.SECOND, 0);
			cEnd.set(Calendar.MILLISECOND, 1);

			// Hours are compared, then minutes within the same hour. 22:00 to 06:00 puts the end
			// on day 2 and gives 8.0. 10:30 to 10:15 also puts the end on day 2 and gives 23.75.
			// Equal times, as set by the all-day box, give 0.
			if (_startHour > _endHour || (_startHour == _endHour && _startMinute > _endMinute)){
				// add one extra day
				cStart.set(Calendar.DAY_OF_MONTH, 1);
				// The end moves to the next day whenever it falls earlier than the start in
				// 24-hour terms.
				cEnd.set(Calendar.DAY_OF_MONTH, 2);
			}else{
				cStart.set(Calendar.DAY_OF_MONTH, 1);
				cEnd.set(Calendar.DAY_OF_MONTH, 1);
			}

			long date1 = cStart.getTimeInMillis();
			long date2 = cEnd.getTimeInMillis();
			// diff is in milliseconds; for 22:00 to 06:30 it is 8.5 hours, or 30,600,000.
			long diff = date2 - date1;

			//Get hours
			long hours = diff / (1000 * 60 * 60); 
			//Get minutes
			double minutes = diff / (1000 * 60); 
			// translates the left minutes into decimal hours
			minutes = (minutes - (hours * 60)) * 0.01 / 0.6;
			// hours is the whole-hour part, found by integer division. minutes takes all minutes
			// (also integer division, then widened) minus those whole hours, and scaling by
			// 0.01/0.6 divides the rest by 60. For 22:00 to 06:30: hours 8, minutes 510 - 480 =
			// 30, 30 * 0.01 / 0.6 = 0.5, length 8.5.
			double length = hours + minutes;
			
			int category;
			// Assumes the spinner has a selection; its position indexes arrCatIds, which runs
			// parallel to the titles shown.
			category = arrCatIds[spinCat.getSelectedItemPosition()];
	
			// At this point we now have all of the shift type information
			// and we can create the shift type.
			ShiftType type = new ShiftType(strType,strChar, mSelectIcon, 
					mSelectBg, strStartTime, strEndTime, length, patternInUse, category, gain,strSelectIcon,strSelectBg, textcolor);
			
			
			Log.d("strType",""+strType);
			Log.d("strChar",""+strChar);
			Log.d("strStartTime",""+strStartTime);
			Log.d("strEndTime",""+strEndTime);
			System.out.println(type.toString());
			Log.d("id","---.............."+type.getId());
			// The database is opened and closed just for this insert.
			shifttypeBdd.open();
			shifttypeBdd.insertShiftType(type);
			shifttypeBdd.close();
			CharSequence text = context.getResources().getString(R.string.type_created);
			int duration = Toast.LENGTH_SHORT;
			// Tells the backup helper the data changed, but only when onCreate found it available.
			if (backupManagerAvailable) {
				Log.d("Fretter", "Backup Manager available, using it now.");
				WrapBackupManager bm = new WrapBackupManager(context);
                bm.dataChanged();
			}
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
	
			// after the user creates a shift type then
			// we now return to the shift manager page
			// where the new shift type will be viewable.
			// Get us out of this screen.
			if (idedit != -1){
				ShiftManager.displayTypes();
			}
			((Activity) context).finish();
			// Runs after this screen is finished through the static context, so MyShiftWork
			// reloads its types and the new one appears there.
			MyShiftWork.setListTypes();
		}
	}

	// This is for selecting the mIcon
	private void pressIcon() {
		progressDialog.setMessage(context.getResources().getString(R.string.loading_wait));
		progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				try {
				inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
				layout = inflater.inflate(R.layout.icondialog, (ViewGroup) findViewById(R.id.layout_root));
				
				ArrayList<HashMap<String,String>> listItem = new ArrayList<HashMap<String, String>>();
				for (int icon : iconsClean) {
					HashMap<String,String> map = new HashMap<String, String>();
					map.put("img", String.valueOf(icon));
					listItem.add(map);
				}
				
				sadapter = new SimpleAdapter(context, listItem,
						R.layout.listclean, new String[] { "img" },
						new int[] { R.id.imgClean });
				lv1 = (ListView) layout.findViewById(R.id.listclean);
				lv1.setAdapter(sadapter);
				lv1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				lv1.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3)
					{
						selectClean(position);
					}
				});
				lv1.setSelection(0);
			
				sadapter2 = new SimpleAdapter(context, listIcon,
						R.layout.listclean, new String[] { "img" },
						new int[] { R.id.imgClean });
				lv2 = (ListView) layout.findViewById(R.id.listicon);
				lv2.setAdapter(sadapter2);
				lv2.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				lv2.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Object o = lv2.getItemAtPosition(position);
						String strIV = (String) o.toString();
						selectIcon(strIV);
						onOpen = false;
						if (alertDialog.isShowing()){
							alertDialog.dismiss();
						}
					}
				});
				builder = new AlertDialog.Builder(context);
				builder.setView(layout);
				/*on cancel*/
				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						onOpen = false;
					}
				});
				}
				catch (Exception e) {
					e.printStackTrace();
					}
				handler.sendEmptyMessage(0);
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		}).start();
	}

	// updates the text labels for the user to see
	// their changes they have made.
	private void updateTimeDisplay() {
		// Writes both labels, then recomputes the static 24-hour fields from the shown values. In
		// 24-hour mode they are copied as they are, e.g. hour 7 and minute 5 show "7:05".
		if (settingsTimeFormat == 2){
			mStartTime.setText(
					new StringBuilder()
						.append(mStartHour).append(":")
						.append(pad(mStartMinute)));
			
			mEndTime.setText(
					new StringBuilder()
						.append(mEndHour).append(":")
						.append(pad(mEndMinute)));
			_startHour = mStartHour;
			_startMinute = mStartMinute;
			_endHour = mEndHour;
			_endMinute = mEndMinute; 
		}else{
			// 0 in the AM/PM fields means AM; any other value means PM.
			String StartAMPM, EndAMPM;
			if (mStartAMPM == 0){
				StartAMPM = "AM";
			}else {
				StartAMPM = "PM";
			}
			if (mEndAMPM == 0){
				EndAMPM = "AM";
			}else {
				EndAMPM = "PM";
			}
			mStartTime.setText(
					new StringBuilder()
						.append(mStartHour).append(":")
						.append(pad(mStartMinute))
						.append(" " + StartAMPM));
			mEndTime.setText(
					new StringBuilder()
						.append(mEndHour).append(":")
						.append(pad(mEndMinute))
						.append(" " + EndAMPM));
			
			// Converts a 12-hour value to 24-hour: 12 AM gives 0, 12 PM stays 12, and other PM
			// hours add 12. E.g. 3:15 PM gives hour 15 and minute 15, and 12:30 AM gives hour 0
			// and minute 30.
			if (mStartAMPM == 0){
				if (mStartHour == 12){
					_startHour = 0;
				}else{
					_startHour = mStartHour;
				}
			}else{
				if (mStartHour == 12){
					_startHour = 12;
				}else{
					_startHour = mStartHour + 12;
				}
			}
			if (mEndAMPM == 0){
				if (mEndHour == 12){
					_endHour = 0;
				}else{
					_endHour = mEndHour;
				}
			}else{
				if (mEndHour == 12){
					_endHour = 12;
				}else{
					_endHour = mEndHour + 12;
				}
			}
			_startMinute = mStartMinute;
			_endMinute = mEndMinute; 
		}
	}

	// This method will ensure that a value shows
	// 2 digits instead of just 1 digit (ex. 08)
	private static String pad(int c) {
		// Left-pads with one zero below 10, e.g. 5 gives "05" and 42 gives "42".
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	// These are open methods for the following controls: it is the time
	// selector for the dialog.
	// Once the user selects the time and presses the button on the
	// dialog it is executed here.
	static final int START_TIME_DIALOG_ID = 0;
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	static final int END_TIME_DIALOG_ID = 1;

	/**
	 * Receives the picker's hour (0 to 23) and stores its display form, then writes the raw
	 * 24-hour value into the statics. It then recomputes the length through setHours, redraws, and
	 * derives the statics again.
	 */
	private TimePickerDialog.OnTimeSetListener mStartTimeSetListener = 
			new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if (settingsTime24H == true){
				if (hourOfDay == 24){
					mStartHour = 0;
				}else{
					mStartHour = hourOfDay;
				}
			}else{
				if (hourOfDay == 24){
					mStartHour = 12;
					mStartAMPM = 0;
				}
				// In 12-hour mode the branches split the hour: above 12, subtract 12 and mark PM;
				// exactly 12 stays 12 PM; below 12 stays as it is and is AM. E.g. 21 gives 9 PM
				// and 0 gives 0 AM.
				if (hourOfDay > 12){
					mStartHour = hourOfDay - 12;
					mStartAMPM = 1;
				}
				if (hourOfDay == 12){
					mStartHour = 12;
					mStartAMPM = 1;
				}
				if (hourOfDay < 12){
					mStartHour = hourOfDay;
					mStartAMPM = 0;
				}
			}
			mStartMinute = minute;
			// Set before setHours so the length uses the hour just picked; the other side comes
			// from the last updateTimeDisplay.
			_startHour = hourOfDay;
			_startMinute = minute;
			// setHours overwrites gain with the new length, so picking a time replaces any value
			// typed through enterHours.
			setHours();
			updateTimeDisplay();
		}
	};

	/**
	 * Mirrors the start listener for the end time, with the same hour split and the same order of
	 * setHours then updateTimeDisplay.
	 */
	private TimePickerDialog.OnTimeSetListener mEndTimeSetListener = 
			new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {	
			if (settingsTime24H == true){
				if (hourOfDay == 24){
					mEndHour = 0;
				}else{
					mEndHour = hourOfDay;
				}
			}else{
				if (hourOfDay == 24){
					mEndHour = 12;
					mEndAMPM = 0;
				}
				if (hourOfDay > 12){
					mEndHour = hourOfDay - 12;
					mEndAMPM = 1;
				}
				if (hourOfDay == 12){
					mEndHour = 12;
					mEndAMPM = 1;
				}
				if (hourOfDay < 12){
					mEndHour = hourOfDay;
					mEndAMPM = 0;
				}
			}
			mEndMinute = minute;
			_endHour = hourOfDay;
			_endMinute = minute;
			setHours();
			updateTimeDisplay();
		}
	};

	// Associates the correct dialog creator
	@Override
	protected Dialog onCreateDialog(int id) {
		// Each picker opens on the currently shown hour and minute, in the mode set from settings.
		switch (id) {
		case START_TIME_DIALOG_ID:
			return new TimePickerDialog(this, mStartTimeSetListener, 
					mStartHour, mStartMinute, settingsTime24H);
		case END_TIME_DIALOG_ID:
			return new TimePickerDialog(this, mEndTimeSetListener, 
					mEndHour, mEndMinute, settingsTime24H);
		}
		// Unknown ids produce no dialog.
		return null;
	}

	// Creates and lays out the picture selector dialog
	public void pressBg(Context context) {
		// Builds the background picker on the main thread as one list of the bgs drawables;
		// choosing a row sets the background by the name at the same position and closes the
		// dialog.
		inflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.bgdialog,
				(ViewGroup) findViewById(R.id.layout_root));
		ArrayList<HashMap<String,String>> listItem = new ArrayList<HashMap<String, String>>();
		for (int bg : bgs) {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(bg));
			listItem.add(map);
		}
		sadapter = new SimpleAdapter(this, listItem,
				R.layout.listclean, new String[] { "img" },
				new int[] { R.id.imgClean });
		lv1 = (ListView) layout.findViewById(R.id.listbg);
		lv1.setAdapter(sadapter);
		lv1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		lv1.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Object o = lv1.getItemAtPosition(position);
				String strIV = (String) o.toString();
				onOpen = false;
				// The position, not the row text, picks the name, so listBgString must stay in
				// step with bgs.
				selectBgStr(listBgString[position]);
				if (alertDialog.isShowing()){
					alertDialog.dismiss();
				}
			}
		});
		lv1.setSelection(0);
		builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		/*on cancel*/
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				onOpen = false;
			}
		});
		// alertDialog is shared with the icon picker; a click listener dismisses whichever dialog
		// was shown last.
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Builds the two-list icon picker: the first list shows the shape headers and the second shows
	 * the icons of the current group. Choosing a header swaps the second list through selectClean
	 * without closing; choosing an icon saves it and closes the dialog.
	 */
	public void pressIcon(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.icondialog,
				(ViewGroup) findViewById(R.id.layout_root));
		
		// The header rows are rebuilt from iconsClean each time the dialog opens.
		ArrayList<HashMap<String,String>> listItem = new ArrayList<HashMap<String, String>>();
		for (int icon : iconsClean) {
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(icon));
			listItem.add(map);
		}
		
		sadapter = new SimpleAdapter(context, listItem,
				R.layout.listclean, new String[] { "img" },
				new int[] { R.id.imgClean });
		lv1 = (ListView) layout.findViewById(R.id.listclean);
		lv1.setAdapter(sadapter);
		lv1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		lv1.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3)
			{
				selectClean(position);
			}
		});
		lv1.setSelection(0);
			// listIcon is the group chosen last, so reopening the dialog shows that group.
			sadapter2 = new SimpleAdapter(context, listIcon,
					R.layout.listclean, new String[] { "img" },
					new int[] { R.id.imgClean });	
	
		lv2 = (ListView) layout.findViewById(R.id.listicon);
			lv2.setAdapter(sadapter2);
		lv2.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		lv2.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Object o = lv2.getItemAtPosition(position);
				String strIV = (String) o.toString();
				// The position selects the name from listIconString, which selectClean keeps in
				// step with listIcon.
				selectIconStr(listIconString[position]);
				onOpen = false;
				if (alertDialog.isShowing()){
					alertDialog.dismiss();
				}
			}
		});
		builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		/*on cancel*/
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				onOpen = false;
			}
		});
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Opens a number box in a three-button dialog; only Gain and Lost change gain and the button
	 * label, while cancel leaves both.
	 */
	public void enterHours() {
		// The input box always shows the magnitude; the button chooses the sign. Gain stores the
		// positive value, Lost stores the negative value, and empty or zero input stores 0 and
		// shows "none". gain is static; onCreate resets it to 0 each time this screen opens.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final EditText input = new EditText(this);
		// Number input with decimals and no sign flag, so the keypad offers digits and a point.
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL );
		if (gain < 0) {
			input.setText((String.valueOf(df.format(gain * -1))));
		} else if (gain == 0) {
			input.setText("");
		} else {
			input.setText((String.valueOf(df.format(gain))));
		}
		builder.setTitle(
				context.getResources().getString(R.string.enter_hours)
						+ ":")
				.setCancelable(false)
				.setPositiveButton(
						context.getResources().getString(R.string.gain),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Empty text and a lone "." are caught before parsing, since
								// Double.parseDouble throws on both.
								if (input.getText().toString().equals("") || input.getText().toString().equals(".") || (Double
										.parseDouble(input.getText().toString()) == 0)) {
									buttonGain
											.setText(context.getResources()
													.getString(R.string.none));
									gain = 0;
								} else {
									// A negative number is turned positive here, e.g. "-2" stores
									// 2 and the label reads "2.00 gained".
									if (Double.parseDouble(input.getText()
											.toString()) < 0){
										gain = Double.parseDouble(input
												.getText().toString()) * -1;
									}else{
										gain = Double.parseDouble(input.getText().toString());
									}
									buttonGain
											.setText(df.format(gain)
													+ " "
													+ context.getResources()
															.getString(
																	R.string.gained));
								}
							}
						})
				.setNeutralButton(
						context.getResources().getString(R.string.lost),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (input.getText().toString().equals("") || input.getText().toString().equals(".") || (Double
										.parseDouble(input.getText().toString()) == 0)) {
									buttonGain
											.setText(context.getResources()
													.getString(R.string.none));
									gain = 0;
								} else {
									// The Lost label repeats the typed text as it is, e.g. "1.5"
									// shows "1.5 lost" and stores -1.5, while Gain formats the
									// label with two decimals.
									buttonGain.setText(input.getText().toString()
											+ " "
											+ context.getResources().getString(
													R.string.lost));
									if (Double.parseDouble(input.getText()
											.toString()) == 0) {
										gain = Double.parseDouble(input.getText()
												.toString());
									} else {
										gain = Double.parseDouble(input.getText()
												.toString()) * -1;
									}
								}
							}
						})
				.setNegativeButton(
						context.getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		// The input box is attached to the built dialog rather than to the builder.
		AlertDialog alert = builder.create();
		alert.setView(input);
		alert.show();
	}

	/**
	 * Recomputes the shift length from the static 24-hour fields the same way create() does, shows
	 * it on the gain button, and stores it in gain with the sign of the previous gain. E.g. 22:00
	 * to 06:00 with gain -1 gives -8.0 "lost"; with gain 0 or above it gives 8.0 "gained".
	 */
	public void setHours() {
		Calendar cStart = Calendar.getInstance();
		Calendar cEnd = Calendar.getInstance();

		cStart.set(Calendar.MONTH, _currentMonth - 1);
		cStart.set(Calendar.YEAR, _currentYear);
		cStart.set(Calendar.HOUR_OF_DAY, _startHour);
		cStart.set(Calendar.MINUTE, _startMinute);
		cStart.set(Calendar.SECOND, 0);
		cStart.set(Calendar.MILLISECOND, 1);

		cEnd.set(Calendar.MONTH, _currentMonth - 1);
		cEnd.set(Calendar.YEAR, _currentYear);
		cEnd.set(Calendar.HOUR_OF_DAY, _endHour);
		cEnd.set(Calendar.MINUTE, _endMinute);
		cEnd.set(Calendar.SECOND, 0);
		cEnd.set(Calendar.MILLISECOND, 1);

		if (_startHour > _endHour || (_startHour == _endHour && _startMinute > _endMinute)){
			// add one extra day
			cStart.set(Calendar.DAY_OF_MONTH, 1);
			cEnd.set(Calendar.DAY_OF_MONTH, 2);
		}else{
			cStart.set(Calendar.DAY_OF_MONTH, 1);
			cEnd.set(Calendar.DAY_OF_MONTH, 1);
		}

		long date1 = cStart.getTimeInMillis();
		long date2 = cEnd.getTimeInMillis();
		long diff = date2 - date1;

		//Get hours
		long hours = diff / (1000 * 60 * 60); 
		//Get minutes
		double minutes = diff / (1000 * 60); 
		// translates the left minutes into decimal hours
		minutes = (minutes - (hours * 60)) * 0.01 / 0.6;
		double length = hours + minutes;
		// The sign of the old gain decides the sign of the new one; a gain of 0 keeps the length's
		// own sign.
		if (gain < 0) {
			length = length * -1;
			// The label uses String.valueOf, so it shows e.g. "-8.0" rather than the two-decimal
			// format of enterHours.
			buttonGain.setText(String.valueOf(length) + " "
					+ context.getResources().getString(R.string.lost));
		} else if (gain == 0) {
			if (length < 0) {
				buttonGain.setText(String.valueOf(length) + " "
						+ context.getResources().getString(R.string.lost));
			} else {
				buttonGain.setText(String.valueOf(length) + " "
						+ context.getResources().getString(R.string.gained));
			}
		} else {
			buttonGain.setText(String.valueOf(length) + " "
					+ context.getResources().getString(R.string.gained));
		}
		// gain ends as the signed length, which create() saves.
		gain = length;
	}

	/**
	 * Swaps the live group to the shape header at the given position (0 to 9, in the order of
	 * iconsClean) and rebinds the second list of the open dialog. Any other position keeps the
	 * current group but still rebinds.
	 */
	public void selectClean(int position) {
		
		switch (position) {
		case 0:
			listIcon = listStar;
			listIconString = iconsStarString;
			break;
		case 1:
			listIcon = listDiamond;
			listIconString = iconsDiamondString;
			break;
		case 2:
			listIcon = listCircle;
			listIconString = iconsCircleString;
			break;
		case 3:
			listIcon = listMoon;
			listIconString = iconsMoonString;
			break;
		case 4:
			listIcon = listSun;
			listIconString = iconsSunString;
			break;
		case 5:
			listIcon = listCrown;
			listIconString = iconsCrownString;
			break;
		case 6:
			listIcon = listHeart;
			listIconString = iconsHeartString;
			break;
		case 7:
			listIcon = listSpade;
			listIconString = iconsSpadeString;
			break;
		case 8:
			listIcon = listTriangle;
			listIconString = iconsTriangleString;
			break;
		case 9:
			listIcon = listEx;
			listIconString = iconsExString;
			break;

		default:
			break;
		
		}
		
		// Rebuilds the adapter around the chosen group and reattaches the row listener, so a click
		// reads the matching name array.
		sadapter2 = new SimpleAdapter(this, listIcon, R.layout.listclean,
				new String[] { "img" }, new int[] { R.id.imgClean });
		// set listview adapter
		lv2 = (ListView) layout.findViewById(R.id.listicon);
		// Needs layout from the last pressIcon call, since the list is looked up there.
		lv2.setAdapter(sadapter2);
		lv2.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// listview click listener
		lv2.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Object o = lv2.getItemAtPosition(position);
				String strIV = (String) o.toString();
				selectIconStr(listIconString[position]);
				onOpen = false;
				if (alertDialog.isShowing()){
					alertDialog.dismiss();
				}
			}
		});
	}

	public void selectIcon(String iv) {
		String[] arrIV = split(iv, "=");
		String[] arrIV2 = split(arrIV[1], "}");
		mIcon.setImageResource(Integer.parseInt(arrIV2[0]));
		mSelectIcon = Integer.parseInt(arrIV2[0]);
	}
	/**
	 * Resolves the drawable name to an id inside this app's package, shows it, and stores both the
	 * id and the name for create().
	 */
	public void selectIconStr(String hash) {
		// getIdentifier returns 0 for a name that matches no drawable.
		int resId = context.getResources().
				getIdentifier(hash, "drawable", "com.pack.myshiftwork");
		mIcon.setImageResource(resId);
		mSelectIcon = resId;
		strSelectIcon = hash;
	}
	
	public void selectBg(String iv) {
		String[] arrIV = split(iv, "=");
		String[] arrIV2 = split(arrIV[1], "}");
		mBg.setImageResource(Integer.parseInt(arrIV2[0]));
		mSelectBg = Integer.parseInt(arrIV2[0]);
	}
	/**
	 * Works like selectIconStr, but for the background image and its stored id and name.
	 */
	public void selectBgStr(String hash) {
		int resId = context.getResources().
				getIdentifier(hash, "drawable", "com.pack.myshiftwork");
		mBg.setImageResource(resId);
		mSelectBg = resId;
		strSelectBg = hash;
	}
	
	/**
	 * Splits on a literal delimiter and keeps empty fields between delimiters. One leading
	 * delimiter is dropped and a trailing one is added if missing; a first pass counts the pieces
	 * and a second copies them. E.g. "3;Overtime" becomes "3;Overtime;" and gives
	 * {"3","Overtime"}; "a;;b" gives {"a","","b"}; ";;a" gives {"","a"}; "" gives {""}.
	 */
	public static String[] split(String strString, String strDelimiter) {
		String[] strArray;
		int iOccurrences = 0;
		int iIndexOfInnerString = 0;
		int iIndexOfDelimiter = 0;
		int iCounter = 0;

		// A null input string throws IllegalArgumentException.
		if (strString == null) {
			throw new IllegalArgumentException("Input string cannot be null.");
		}
		if (strDelimiter.length() <= 0 || strDelimiter == null) {
			throw new IllegalArgumentException("Delimeter cannot be null or empty.");
		}
		if (strString.startsWith(strDelimiter)) {
			strString = strString.substring(strDelimiter.length());
		}
		if (!strString.endsWith(strDelimiter)) {
			strString += strDelimiter;
		}
		// Counting pass; each match moves past the whole delimiter, so a multi-character delimiter
		// is never matched inside itself.
		while ((iIndexOfDelimiter = strString.indexOf(strDelimiter,
				iIndexOfInnerString)) != -1) {
			iOccurrences += 1;
			iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
		}
		strArray = new String[iOccurrences];
		iIndexOfInnerString = 0;
		iIndexOfDelimiter = 0;
		// Copying pass over the same string, so the array sized by the counting pass is filled
		// exactly.
		while ((iIndexOfDelimiter = strString.indexOf(strDelimiter,
				iIndexOfInnerString)) != -1) {
			strArray[iCounter] = strString.substring(iIndexOfInnerString,
					iIndexOfDelimiter);
			iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
			iCounter +=1;
		}
		return strArray;
	}
	
	/************************ Begin Admob Code ***************************/
	InterstitialAd mInterstitial;
	/**
	 * Returns true when the mobile network (type 0, ConnectivityManager.TYPE_MOBILE) or Wi-Fi
	 * (type 1, TYPE_WIFI) reports CONNECTED; any exception, such as a missing permission, gives
	 * false.
	 */
	public boolean isNetworkOnline(Context con) {
		boolean status=false;
		try{
			ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getNetworkInfo(0);
			if (netInfo != null && netInfo.getState() ==
					NetworkInfo.State.CONNECTED) {
				status= true;
			}else {
				netInfo = cm.getNetworkInfo(1);
				if(netInfo!=null && netInfo.getState()==
						NetworkInfo.State.CONNECTED) {
					status= true;
				}
			}
		}catch(Exception e){
			e.printStackTrace();  
			return false;
		}
		return status;
	}
	/************************ End Admob Code ***************************/

	public static String GetCategoryTitle(int idCat){
		String strwas;
		// Maps the built-in category ids 1 to 14 to localized titles; 9 and 10 share a string, as
		// do 12 and 13. Any other id gives "", which onCreate treats as "use the stored title".
		switch(idCat){
			case 1: strwas=context.getResources().getString(R.string._default);break;
			case 2: strwas=context.getResources().getString(R.string.flsa);break;
			case 3: strwas=context.getResources().getString(R.string.holiday_time);break;
			case 4: strwas=context.getResources().getString(R.string.kelly_day);break;
			case 5: strwas=context.getResources().getString(R.string.overtime);break;
			case 6: strwas=context.getResources().getString(R.string.sick_leave);break;
			case 7: strwas=context.getResources().getString(R.string.personal_leave);break;
			case 8: strwas=context.getResources().getString(R.string.long_service_leave);break;
			case 9: strwas=context.getResources().getString(R.string.trade_working_them);break;
			case 10: strwas=context.getResources().getString(R.string.trade_working_them);break;
			case 11: strwas=context.getResources().getString(R.string.vacation);break;
			case 12: strwas=context.getResources().getString(R.string.training);break;
			case 13: strwas=context.getResources().getString(R.string.training);break;
			case 14: strwas=context.getResources().getString(R.string.comp_time);break;
			default: strwas="";break;
		}
		return strwas;
	}
	
	@Override
    protected void onResume() {
        // Each time the screen comes to the foreground, a screen view named by the class's simple
        // name, "CreateShiftType", is sent through the app's default Analytics tracker.
        super.onResume();
        
        // The Application object must be an AnalyticsApplication, or this cast throws.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(this.getClass().getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
