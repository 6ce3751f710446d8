/*
 * Provides the screen for defining an event on a chosen day: name, character, icon and background
 * picked from list dialogs, start and end times, category, trade name, hours gained or lost,
 * comments, reminder and text colour. Time picks flow from the pickers into the displayed 12- or
 * 24-hour fields and then into 24-hour fields that setHours and create read to work out a length
 * in decimal hours. Saving inserts a ShiftDate row, removes matching calendar-provider events,
 * inserts one event per stored calendar id with an optional 10-minute reminder, and records each
 * link through CalEventBDD. Views, databases and the context sit in static fields set in onCreate,
 * because create and the calendar helpers are static and reach them there. After saving, the
 * screen finishes, asks the shift manager and main views to redraw and signals the backup service.
 */
package com.pack.myshiftwork;

import app.util2.AdListenerAdapter;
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.SQLClasses.CalEventBDD;
import com.pack.myshiftwork.SQLClasses.SettingsBDD;
import com.pack.myshiftwork.SQLClasses.ShiftCatBDD;
import com.pack.myshiftwork.SQLClasses.ShiftDateBDD;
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
import java.util.TimeZone;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Most fields are static so that the static create and calendar methods can use the views,
 * databases and context captured by the latest onCreate; a newer instance replaces them for every
 * caller.
 */
@TargetApi(Build.VERSION_CODES.FROYO) public class CreateEvent extends Activity{
	/**
	 * 1 while the all-day box is ticked, else 0; written as the all-day flag of every calendar
	 * event that syncCal or syncCalOnly inserts.
	 */
	public static int intAllDay=0;
	public static SettingsBDD settingsBdd;
	/**
	 * Calendar ids parsed from the CalendarIds preference with split on commas; with nothing
	 * stored it holds one empty string, which the insert loop in create skips.
	 */
	public static String[] listCalendarIds;
	/**
	 * Name of the private preferences file that onCreate reads the comma-joined calendar ids from.
	 */
	public static final String PREFS_NAME = "MyPrefs";
	public static CalEventBDD eventBdd;
	/**
	 * Sync setting from the settings row, defaulting to 1 when no row exists.
	 */
	public static int settingsSync;
	public String keyPrefs;
	public SharedPreferences pref;
    /**
     * Raw comma-joined calendar id text as read from preferences; listCalendarIds is its split
     * form.
     */
    public static String strCalendarIds="";
    /**
     * API level captured when the class loads; only the pre-API-11 branches consult it, to choose
     * between the older and newer calendar authorities.
     */
    private static int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	
    private static Uri CONTENT_URI					=null;
    private static String ACCOUNT_NAME				=null;
    private static String CALENDAR_DISPLAY_NAME		=null;
    private static String NAME						=null;
    private static String CALENDAR_COLOR			=null;
    private static String DTSTART					=null;
    private static String DTEND						=null;
    private static String TITLE						=null;
    private static String DESCRIPTION				=null;
    private static String CALENDAR_ID				=null;
    private static String ALL_DAY				=null;
    private static String EVENT_ID				=null;
    private static String MINUTES				=null;
    private static String METHOD				=null;
    
    
	/**
	 * Calendar and events URIs chosen by the pre-API-11 branches; only eventsLink is parsed for
	 * the insert.
	 */
	private static String contentLink=null;
	private static String eventsLink=null;
	/**
	 * Resolver stored in onCreate for the pre-API-11 branches; the API 14 branches fetch their own
	 * from context.
	 */
	private static ContentResolver cr=null;
        
	private AlertDialog alertDialog;
	private static ListView lv0;
	private ListView lv1;
	private ListView lv2;
	private static EditText mTypeName;
	private static EditText mCharacter;
	private static EditText editTradeName;
	private Button mShow;
    
    private ImageView mIcon;
    /**
     * Drawable id of the chosen icon; create refuses to save while both this and mSelectBg are
     * square_empty.
     */
    private static int mSelectIcon=0;
    /**
     * Resource name of the chosen icon, which is the value actually stored in the ShiftDate row.
     */
    private static String strSelectIcon="";
    /**
     * Background id and name are kept as a pair like the icon ones; square_empty counts as no
     * background.
     */
    private static int mSelectBg=0;
    private static String strSelectBg="";
    private Button mCancel;
    private Button mCreate;
    private Button buttonGain;
    private Button buttonListTradeName;
    /**
     * Value of the edit extra, -1 when the intent has none; any other value makes saving or going
     * back refresh ShiftManager.
     */
    private static int idedit=0;
    /**
     * This activity, kept static so the static methods can build toasts, read resources, reach the
     * content resolver and finish the screen.
     */
    private static Context context;
    private View layout;
    private LayoutInflater inflater;
    private SimpleAdapter sadapter;
    private SimpleAdapter sadapter2;
    private ImageView mBg;
    private ArrayList<HashMap<String, String>> listBg;
    private ArrayList<HashMap<String, String>> listIcon;
    private ArrayList<HashMap<String, String>> listStar;
    private ArrayList<HashMap<String, String>> listDiamond;
    private ArrayList<HashMap<String, String>> listCircle;
    private ArrayList<HashMap<String, String>> listMoon;
    private ArrayList<HashMap<String, String>> listSun;
    private ArrayList<HashMap<String, String>> listSpade;
    private ArrayList<HashMap<String, String>> listHeart;
    private ArrayList<HashMap<String, String>> listEx;
    private ArrayList<HashMap<String, String>> listTriangle;
    private ArrayList<HashMap<String, String>> listCrown;
    private static EditText editText;
    /**
     * 0 or 1, following the reminder checkbox; saved in the ShiftDate row.
     */
    private static int reminder=0;
    /**
     * Signed hours: positive for gained, negative for lost, 0 for none; set by enterHours,
     * overwritten by setHours whenever a time is picked, and saved as the row's gain.
     */
    private static double gain=0;
    static ShiftTypeBDD shifttypeBdd;
    static ShiftDateBDD shiftdateBdd;
    static ShiftCatBDD catBdd;
    
    /**
     * Ten shape thumbnails for the left list of the icon dialog; their order must match the cases
     * in selectClean, which map position 0 to the star set through position 9 to the ex set.
     */
    private int[] iconsClean={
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
     * Background choices, index-aligned with listBgString: pressBg shows these and resolves the
     * tapped position through the name array, so both must keep the same order and the same eleven
     * entries.
     */
    private int[] bgs={
			R.drawable.square_empty,
			R.drawable.bg_blue,
			R.drawable.bg_darkgreen,
			R.drawable.bg_gray,
			R.drawable.bg_green,
			R.drawable.bg_orange,
			R.drawable.bg_pink,
			R.drawable.bg_red,
			R.drawable.bg_turquoise,
			R.drawable.bg_violet, 
			R.drawable.bg_yellow};
    
    /**
     * Each shape has eleven entries with square_empty first, aligned by index with its matching
     * name array so that a tapped row in the colour list picks the right name.
     */
    private int[] iconsSun={
			R.drawable.square_empty,
			R.drawable.sun_darkblue,
			R.drawable.sun_darkgreen,
			R.drawable.sun_gray,
			R.drawable.sun_green,
			R.drawable.sun_orange,
			R.drawable.sun_pink,
			R.drawable.sun_red,
			R.drawable.sun_turquoise,
			R.drawable.sun_violet,
			R.drawable.sun_yellow};
	
    private int[] iconsStar={
			R.drawable.square_empty,
			R.drawable.star_blue,
			R.drawable.star_darkgreen,
			R.drawable.star_gray,
			R.drawable.star_green,
			R.drawable.star_orange,
			R.drawable.star_pink,
			R.drawable.star_red,
			R.drawable.star_turquoise,
			R.drawable.star_violet,
			R.drawable.star_yellow};
	
    private int[] iconsDiamond={
    		R.drawable.square_empty,
			R.drawable.diamond_blue,
			R.drawable.diamond_darkgreen,
			R.drawable.diamond_gray,
			R.drawable.diamond_green,
			R.drawable.diamond_orange,
			R.drawable.diamond_pink,
			R.drawable.diamond_red,
			R.drawable.diamond_turquoise,
			R.drawable.diamond_violet,
			R.drawable.diamond_yellow};
    
    private int[] iconsCircle={
    		R.drawable.square_empty,
			R.drawable.circle_blue,
			R.drawable.circle_darkgreen,
			R.drawable.circle_gray,
			R.drawable.circle_green,
			R.drawable.circle_orange,
			R.drawable.circle_pink,
			R.drawable.circle_red,
			R.drawable.circle_turquoise,
			R.drawable.circle_violet,
			R.drawable.circle_yellow};
	
    private int[] iconsMoon={
    		R.drawable.square_empty,
			R.drawable.moon_blue,
			R.drawable.moon_darkgreen,
			R.drawable.moon_gray,
			R.drawable.moon_green,
			R.drawable.moon_orange,
			R.drawable.moon_pink,
			R.drawable.moon_red,
			R.drawable.moon_turquoise,
			R.drawable.moon_violet,
			R.drawable.moon_yellow};
	
    
    private int[] iconsCrown={
    		R.drawable.square_empty,
			R.drawable.crown_blue,
			R.drawable.crown_darkgreen,
			R.drawable.crown_gray,
			R.drawable.crown_green,
			R.drawable.crown_orange,
			R.drawable.crown_pink,
			R.drawable.crown_red,
			R.drawable.crown_turquoise,
			R.drawable.crown_violet,
			R.drawable.crown_yellow};
	
    private int[] iconsEx={
    		R.drawable.square_empty,
			R.drawable.ex_blue,
			R.drawable.ex_darkgreen,
			R.drawable.ex_gray,
			R.drawable.ex_green,
			R.drawable.ex_orange,
			R.drawable.ex_pink,
			R.drawable.ex_red,
			R.drawable.ex_turquoise,
			R.drawable.ex_violet,
			R.drawable.ex_yellow};
    
    private int[] iconsHeart={
    		R.drawable.square_empty,
			R.drawable.heart_blue,
			R.drawable.heart_darkgreen,
			R.drawable.heart_gray,
			R.drawable.heart_green,
			R.drawable.heart_orange,
			R.drawable.heart_pink,
			R.drawable.heart_red,
			R.drawable.heart_turquoise,
			R.drawable.heart_violet,
			R.drawable.heart_yellow};
    
    private int[] iconsSpade={
    		R.drawable.square_empty,
			R.drawable.spade_blue,
			R.drawable.spade_darkgreen,
			R.drawable.spade_gray,
			R.drawable.spade_green,
			R.drawable.spade_orange,
			R.drawable.spade_pink,
			R.drawable.spade_red,
			R.drawable.spade_turquoise,
			R.drawable.spade_violet,
			R.drawable.spade_yellow};
    
    private int[] iconsTriangle={
    		R.drawable.square_empty,
			R.drawable.triangle_blue,
			R.drawable.triangle_darkgreen,
			R.drawable.triangle_gray,
			R.drawable.triangle_green,
			R.drawable.triangle_orange,
			R.drawable.triangle_pink,
			R.drawable.triangle_red,
			R.drawable.triangle_turquoise,
			R.drawable.triangle_violet,
			R.drawable.triangle_yellow};
	
    
    
    
	private int[] icons={
			R.drawable.square_empty,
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
			R.drawable.diamond_blue,
			R.drawable.diamond_darkgreen,
			R.drawable.diamond_gray,
			R.drawable.diamond_green,
			R.drawable.diamond_orange,
			R.drawable.diamond_pink,
			R.drawable.diamond_red,
			R.drawable.diamond_turquoise,
			R.drawable.diamond_violet,
			R.drawable.diamond_violet,
			R.drawable.diamond_yellow,
			R.drawable.diamond_yellow,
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
			R.drawable.triangle_blue,
			R.drawable.triangle_darkgreen,
			R.drawable.triangle_gray,
			R.drawable.triangle_green,
			R.drawable.triangle_orange,
			R.drawable.triangle_pink,
			R.drawable.triangle_red,
			R.drawable.triangle_turquoise,
			R.drawable.triangle_violet,
			R.drawable.triangle_yellow};
	
    /**
     * Name array for the colour list currently shown; selectClean swaps it together with listIcon
     * so that row positions stay aligned.
     */
    private String[] listIconString;
    

    private String[] listBgString={
			"square_empty",
			"bg_blue",
			"bg_darkgreen",
			"bg_gray",
			"bg_green",
			"bg_orange",
			"bg_pink",
			"bg_red",
			"bg_turquoise",
			"bg_violet", 
			"bg_yellow"};
    
    private String[] iconsSunString={
			"square_empty",
			"sun_darkblue",
			"sun_darkgreen",
			"sun_gray",
			"sun_green",
			"sun_orange",
			"sun_pink",
			"sun_red",
			"sun_turquoise",
			"sun_violet",
			"sun_yellow"};
    
    private String[] iconsStarString={
			"square_empty",
			"star_blue",
			"star_darkgreen",
			"star_gray",
			"star_green",
			"star_orange",
			"star_pink",
			"star_red",
			"star_turquoise",
			"star_violet",
			"star_yellow"};
    
    private String[] iconsDiamondString={
    		"square_empty",
			"diamond_blue",
			"diamond_darkgreen",
			"diamond_gray",
			"diamond_green",
			"diamond_orange",
			"diamond_pink",
			"diamond_red",
			"diamond_turquoise",
			"diamond_violet",
			"diamond_yellow"};
	
    private String[] iconsCircleString={
    		"square_empty",
			"circle_blue",
			"circle_darkgreen",
			"circle_gray",
			"circle_green",
			"circle_orange",
			"circle_pink",
			"circle_red",
			"circle_turquoise",
			"circle_violet",
			"circle_yellow"};
	
    private String[] iconsMoonString={
    		"square_empty",
			"moon_blue",
			"moon_darkgreen",
			"moon_gray",
			"moon_green",
			"moon_orange",
			"moon_pink",
			"moon_red",
			"moon_turquoise",
			"moon_violet",
			"moon_yellow"};
    
    private String[] iconsCrownString={
    		"square_empty",
			"crown_blue",
			"crown_darkgreen",
			"crown_gray",
			"crown_green",
			"crown_orange",
			"crown_pink",
			"crown_red",
			"crown_turquoise",
			"crown_violet",
			"crown_yellow"};
    
    private String[] iconsHeartString={
    		"square_empty",
			"heart_blue",
			"heart_darkgreen",
			"heart_gray",
			"heart_green",
			"heart_orange",
			"heart_pink",
			"heart_red",
			"heart_turquoise",
			"heart_violet",
			"heart_yellow"};
	
    private String[] iconsExString={
    		"square_empty",
			"ex_blue",
			"ex_darkgreen",
			"ex_gray",
			"ex_green",
			"ex_orange",
			"ex_pink",
			"ex_red",
			"ex_turquoise",
			"ex_violet",
			"ex_yellow"};
    
    private String[] iconsSpadeString={
    		"square_empty",
			"spade_blue",
			"spade_darkgreen",
			"spade_gray",
			"spade_green",
			"spade_orange",
			"spade_pink",
			"spade_red",
			"spade_turquoise",
			"spade_violet",
			"spade_yellow"};
    
    private String[] iconsTriangleString={
    		"square_empty",
			"triangle_blue",
			"triangle_darkgreen",
			"triangle_gray",
			"triangle_green",
			"triangle_orange",
			"triangle_pink",
			"triangle_red",
			"triangle_turquoise",
			"triangle_violet",
			"triangle_yellow"};
	

	/**
	 * Views showing the start and end times; create saves their text as shown, so stored times
	 * follow the display format.
	 */
	private static TextView mStartTime;
    private static TextView mEndTime;
    private Button mPickStartTime;
    private Button mPickEndTime;

    private CheckBox chkAllDay;

    /**
     * Hour as shown to the user: 0 to 23 in 24-hour mode, otherwise 0 to 12 paired with mStartAMPM
     * (0 for AM, 1 for PM); the end fields follow the same rule.
     */
    private int mStartHour;
    private int mStartMinute;
    private int mStartAMPM;
    private int mEndHour;
    private int mEndMinute;
    private int mEndAMPM;

    /**
     * Selected day at noon; create replaces its time of day with the chosen start and uses it as
     * the calendar event start and as the start-time key for older-API deletions.
     */
    private static Calendar _cl;
    /**
     * End of the calendar event, on the same day as _cl unless create moves it one day forward for
     * an end earlier than the start.
     */
    private static Calendar _clEnd;
    /**
     * 24-hour copies of the chosen times, filled by updateTimeDisplay and the time listeners and
     * read by setHours and create.
     */
    private static int _startHour;
    private static int _startMinute;
    private static int _endHour;
    private static int _endMinute;
    /**
     * Today's day, month and year from the system clock; they only seed the scratch calendars used
     * to measure lengths.
     */
    private static int _currentDay;
    static int _currentMonth;
    static int _currentYear;

    /**
     * True while an icon or background dialog is open, so a second touch-down does not open
     * another; cleared on a pick or on cancel.
     */
    private boolean onOpen;
    private String calName;
    private boolean settingsTime24H;
    
    /**
     * Title date patterns: sdfMonth1 with the month first for date setting 1, sdfMonth2 with the
     * day first otherwise.
     */
    private SimpleDateFormat sdfMonth2=new SimpleDateFormat ("dd MMMM, yyyy");
	private SimpleDateFormat sdfMonth1=new SimpleDateFormat ("MMMM dd, yyyy");
	private int settingsDateFormat;
	private int settingsTimeFormat;
	/**
	 * Intent value in year-month-day order separated by dashes, with the month counted from 1;
	 * stored unchanged as the ShiftDate date.
	 */
	private static String selecteddate;
	private static String selectStrDate;
	private String[] arrCats;
	private static Spinner spinCat;
	private LinearLayout lineTradeName;
	/**
	 * Category ids aligned with the spinner labels in arrCats; create indexes it with the selected
	 * spinner position.
	 */
	private static int[] arrCatIds;
	private static CheckBox chkReminder;
	private ProgressDialog loadingdialog;
	private boolean fromShiftManager=false;
	/**
	 * Two decimals with US symbols, so the decimal separator is a dot whatever the device locale.
	 */
	private DecimalFormat df= new DecimalFormat("0.00",new DecimalFormatSymbols(Locale.US));

	/**
	 * Pattern id copied from MyShiftWork in onCreate; saved in the row and passed to the main view
	 * refresh.
	 */
	private static int patternInUse;
	
	private int textSizeTitleH1;
	private int textSizeTitleH2;
	private int textSizeTitleH3;
	private int textSizeNormal;
	private View mViewTextColor;
	private LinearLayout selectColor;
	/**
	 * Text colour saved with the event, white until the colour picker returns another.
	 */
	private static int textcolor;
	
	private static int width;
	private static int height;
	
	private static AlertDialog.Builder builder;
	private static String[] arrShifts;
	private List<ShiftDate> listShiftDate;
	/**
	 * Null until the first onCreate in the process checks it; afterwards create uses it to decide
	 * whether to request a backup.
	 */
	private static Boolean backupManagerAvailable = null;
	private ProgressDialog progressDialog;
	InterstitialAd mInterstitial;
    
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.createevent);
  	    
        View back_btn=findViewById(R.id.back_btn);
		
		back_btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}
		});
  	    
        // Starts with the blue star chosen and the star set as the colour list; listIcon is
        // rebuilt from iconsStar further down.
        mIcon=(ImageView)findViewById(R.id.IconImg);
        mSelectIcon=R.drawable.star_blue;
        strSelectIcon="star_blue";
        listIcon=listStar;
        listIconString=iconsStarString;
        context=this;
        
        
        
        // Checked once per process: any Throwable from checkAvailable, including a linkage error,
        // marks the backup service as unavailable.
        if (backupManagerAvailable == null) {
	        try {
				WrapBackupManager.checkAvailable();
				backupManagerAvailable = true;
			} catch (Throwable t) {
				backupManagerAvailable = false;
			}
        }
        
        // interstitial ad for the free version, from the fourth visit on
        final InAppSharedPreferences inAppSharedPreferences=InAppSharedPreferences.getInstance(this);
		
			// The visit counter only advances for unpaid, online sessions; counts 1 to 3 load
			// nothing, and from 4 on every such visit requests an interstitial.
			if(!inAppSharedPreferences.getIsApplicationPaid() && isNetworkOnline(this)) {
			        int counter=inAppSharedPreferences.getCount();
			        counter++;
			        inAppSharedPreferences.SetCount(counter);
			        
			     
			        if(counter>=4) {
			        	mInterstitial = new InterstitialAd(this);
			            mInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

			         
			            AdListener adListener = new AdListenerAdapter(this) {
			                @Override
			                public void onAdLoaded() {
			                    super.onAdLoaded();
			                    // Shown from the load callback so the ad appears only once it has
			                    // actually arrived.
			                    if (mInterstitial.isLoaded()) {
			                        mInterstitial.show();
			                    }
			                }

			                @Override
			                public void onAdFailedToLoad(int errorCode) {
			                    super.onAdFailedToLoad(errorCode);
			                   
			                }
			            };

			       
			            mInterstitial.setAdListener(adListener);
			            mInterstitial.loadAd(new AdRequest.Builder().build());
			        
			        }
			}
        
        // get intent
       	Intent myIntent = getIntent();
       	// -1 is the default when no edit extra was passed.
       	idedit=myIntent.getIntExtra("edit", -1);
		cr=getContentResolver();
       	selecteddate=myIntent.getStringExtra("selecteddate");
       	progressDialog = new ProgressDialog(this);
       
       	// bdd
		eventBdd=new CalEventBDD(context);
		settingsBdd=new SettingsBDD(context);
		shifttypeBdd=new ShiftTypeBDD(context);
		shiftdateBdd=new ShiftDateBDD(context);
		
		// sizes
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width=dm.widthPixels;
		height=dm.heightPixels;

		// theme
		setTheme(R.style.Theme_Chainfire);
		
		// Settings live in row id 1; the database is opened only for this read.
		settingsBdd.open();
		Settings settings=settingsBdd.getSettingsWithId(1);
		settingsBdd.close();
		
		// check for empty settings and set it default
		if(settings==null)
		{
			settingsDateFormat=1;
			settingsTimeFormat=1;
			settingsSync=1;
		}
		else
		{
			settingsDateFormat=settings.getDateFormat();
			settingsTimeFormat=settings.getTimeFormat();
			settingsSync=settings.getSync();
		}
		
		// selected date
		String[] arrDate = split(selecteddate, "-");

		// Both calendars start at 12:00:00.000 on the selected day; create later replaces only
		// their time of day.
		_cl = Calendar.getInstance();
		_cl.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arrDate[2])); 
		_cl.set(Calendar.MONTH, Integer.parseInt(arrDate[1])-1); 
		_cl.set(Calendar.YEAR, Integer.parseInt(arrDate[0])); 
		_cl.set(Calendar.HOUR_OF_DAY, 12); 
		_cl.set(Calendar.MINUTE, 0); 
		_cl.set(Calendar.SECOND, 0); 
		_cl.set(Calendar.MILLISECOND, 0); 
				
		_clEnd = Calendar.getInstance();
		_clEnd.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arrDate[2])); 
		_clEnd.set(Calendar.MONTH, Integer.parseInt(arrDate[1])-1); 
		_clEnd.set(Calendar.YEAR, Integer.parseInt(arrDate[0])); 
		_clEnd.set(Calendar.HOUR_OF_DAY, 12); 
		_clEnd.set(Calendar.MINUTE, 0); 
		_clEnd.set(Calendar.SECOND, 0); 
		_clEnd.set(Calendar.MILLISECOND, 0); 
		
		// get all calendars from the preferences
		pref = context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		String keyPrefs="CalendarIds";
		strCalendarIds = pref.getString(keyPrefs, "");
		listCalendarIds=split(strCalendarIds,",");
		
		// display date str
		if(settingsDateFormat==1)
			selectStrDate=sdfMonth1.format(_cl.getTime().getTime());
		else
			selectStrDate=sdfMonth2.format(_cl.getTime().getTime());
			
		TextView txtTitleDate = (TextView) findViewById(R.id.titleDate);
		txtTitleDate.setText(selectStrDate);
		
		// set icon button touch
        mIcon.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
                
                // Acts only on touch-down and only when no dialog is already open; returning false
                // leaves the event to the view's own handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN && !onOpen) {
                    onOpen = true;
                    pressIcon(context);
                }
                return false;
            }

        });

        
        
		// No background chosen by default.
		mSelectBg=R.drawable.square_empty;
        strSelectBg="square_empty";
		
        // set bg button touch
        mBg=(ImageView)findViewById(R.id.BGImg);
        mBg.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
                
                if (event.getAction() == MotionEvent.ACTION_DOWN && !onOpen) {
                    onOpen = true;
                    pressBg(context);
                }
                return false;
            }
        });
        
        /***********************************************    LIST ICON  *******************************************************/
        listIcon=new ArrayList<HashMap<String,String>>();
        for(int icon : iconsStar) {
         	HashMap<String, String> map = new HashMap<String, String>();
         	
         	map.put("img",String.valueOf(icon));
        	listIcon.add(map);
        }
        
        listStar=new ArrayList<HashMap<String,String>>();
        for(int icon : iconsStar) {
         	HashMap<String, String> map = new HashMap<String, String>();
         	
         	map.put("img",String.valueOf(icon));
        	listStar.add(map);
        }
        
        listDiamond=new ArrayList<HashMap<String,String>>();
        for(int icon : iconsDiamond) {
         	HashMap<String, String> map = new HashMap<String, String>();
         	
         	map.put("img",String.valueOf(icon));
        	listDiamond.add(map);
        }
        
        listCircle=new ArrayList<HashMap<String,String>>();
        for(int icon : iconsCircle) {
         	HashMap<String, String> map = new HashMap<String, String>();
         	
         	map.put("img",String.valueOf(icon));
        	listCircle.add(map);
        }
        
        listMoon=new ArrayList<HashMap<String,String>>();
        for(int icon : iconsMoon) {
         	HashMap<String, String> map = new HashMap<String, String>();
         	
         	map.put("img",String.valueOf(icon));
        	listMoon.add(map);
        }
        
        listSun=new ArrayList<HashMap<String,String>>();
        for(int icon : iconsSun) {
         	HashMap<String, String> map = new HashMap<String, String>();
         	
         	map.put("img",String.valueOf(icon));
        	listSun.add(map);
        }
        
        listSpade=new ArrayList<HashMap<String,String>>();
        for(int icon : iconsSpade) {
         	HashMap<String, String> map = new HashMap<String, String>();
         	
         	map.put("img",String.valueOf(icon));
        	listSpade.add(map);
        }
        
        listHeart=new ArrayList<HashMap<String,String>>();
        for(int icon : iconsHeart) {
         	HashMap<String, String> map = new HashMap<String, String>();
         	
         	map.put("img",String.valueOf(icon));
        	listHeart.add(map);
        }
        
        listEx=new ArrayList<HashMap<String,String>>();
        for(int icon : iconsEx) {
         	HashMap<String, String> map = new HashMap<String, String>();
         	
         	map.put("img",String.valueOf(icon));
        	listEx.add(map);
        }
        
        listTriangle=new ArrayList<HashMap<String,String>>();
        for(int icon : iconsTriangle) {
         	HashMap<String, String> map = new HashMap<String, String>();
         	
         	map.put("img",String.valueOf(icon));
        	listTriangle.add(map);
        }
        
        listCrown=new ArrayList<HashMap<String,String>>();
        for(int icon : iconsCrown) {
         	HashMap<String, String> map = new HashMap<String, String>();
         	
         	map.put("img",String.valueOf(icon));
        	listCrown.add(map);
        }
        /************************************************  LIST BG ***********************************************************/
        listBg=new ArrayList<HashMap<String,String>>();
        for(int bg : bgs) {
         	HashMap<String, String> map = new HashMap<String, String>();
         	
         	map.put("img",String.valueOf(bg));
        	listBg.add(map);
        }
        
        // comments
		editText = (EditText) findViewById(R.id.txtComments);
	    
	    
	    chkReminder=(CheckBox)findViewById(R.id.alarmreminder);
	    
	    // starting time
		mStartTime = (TextView) findViewById(R.id.txtStartTime);
        mPickStartTime = (Button) findViewById(R.id.pickStartTime);

        mPickStartTime.setOnClickListener(new View.OnClickListener() 
        {
                public void onClick(View v) 
                {
                	// Out-of-range values fall back to 0 before the picker opens; showDialog
                	// builds each picker once through onCreateDialog and reuses it, so these
                	// fields seed only the first opening.
                	if(mStartHour>23||mStartHour<0)
                		mStartHour=0;
    				if(mStartMinute>59||mStartMinute<0)
    					mStartMinute=0;
    				if(mEndHour>23||mEndHour<0)
                		mEndHour=0;
    				if(mEndMinute>59||mEndMinute<0)
    					mEndMinute=0;
                	showDialog(START_TIME_DIALOG_ID);
                }
        });
        
        // Keeps reminder in step with the box; create also checks the box itself before adding
        // calendar reminders.
        chkReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				if (isChecked) { 
					reminder=1;
				} else { 
					reminder=0;
				}
			}
        });

        // ending time
        mEndTime = (TextView) findViewById(R.id.txtEndTime);
        mPickEndTime = (Button) findViewById(R.id.pickEndTime);

        mPickEndTime.setOnClickListener(new View.OnClickListener() 
        {
                public void onClick(View v) 
                {
                	if(mStartHour>23||mStartHour<0)
                		mStartHour=0;
    				if(mStartMinute>59||mStartMinute<0)
    					mStartMinute=0;
    				if(mEndHour>23||mEndHour<0)
                		mEndHour=0;
    				if(mEndMinute>59||mEndMinute<0)
    					mEndMinute=0;
                	showDialog(END_TIME_DIALOG_ID);
                }
        });
        
		// cancel
		mCancel = (Button) findViewById(R.id.buttonCancel);
		mCancel.setOnClickListener(new View.OnClickListener() 
        {
                public void onClick(View v) 
                {
                	finish();
                }
        });
        
		// create
		mCreate = (Button) findViewById(R.id.buttonCreate);
        mCreate.setOnClickListener(new View.OnClickListener() 
        {
                public void onClick(View v) 
                {
                	// create is static and reads the form through the static view fields set in
                	// this method.
                	create();
                }
        });

        // enter hours
        buttonGain= (Button) findViewById(R.id.buttonGain);
		buttonGain.setOnClickListener(new View.OnClickListener() 
        {
                public void onClick(View v) 
                {
                	enterHours();
                }
        });
        
		// Day, month and year of today parsed from formatted text; used only to place the scratch
		// calendars of the length calculations.
		_currentDay=Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
		_currentMonth=Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
		_currentYear=Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
		
        editTradeName = (EditText) findViewById(R.id.txtTradeName);
        buttonListTradeName=(Button)findViewById(R.id.buttonListTradeName);
		buttonListTradeName.setOnClickListener(new View.OnClickListener() 
        {
                public void onClick(View v) 
                {
                	showDialogTradeName();
                }
        });
        
		mTypeName = (EditText) findViewById(R.id.txtName); 
	    mCharacter = (EditText) findViewById(R.id.txtChar); 

	    // Time setting 1 means 12-hour pickers and display; any other value means 24-hour.
	    if(settingsTimeFormat==1) // AM PM
	   	{
	   		settingsTime24H=false;
	   	}
	   	else // 24 HOURS
	   	{
	   		settingsTime24H=true;
	   	}
	    
        final Calendar c = Calendar.getInstance();
        
        // 24 hours mode
        if(settingsTimeFormat==2)
        {
        	// Defaults run from the current hour to one hour later, both on the hour; for example
        	// at 14:20 in 24-hour mode the form shows 14:00 to 15:00.
        	mStartHour = c.get(Calendar.HOUR_OF_DAY);
            mStartMinute = 0;
            
            mEndHour = c.get(Calendar.HOUR_OF_DAY)+1;
            mEndMinute = 0;
            
            mStartAMPM=c.get(Calendar.AM_PM); 
            mEndAMPM=c.get(Calendar.AM_PM); 
        }
        else
        {
        	// In 12-hour mode Calendar.HOUR gives 0 to 11, so the end hour is 1 to 12; for example
        	// at 3:40 PM the form shows 3:00 PM to 4:00 PM.
        	mStartHour = c.get(Calendar.HOUR);
            mStartMinute = 0;
            
            mEndHour = c.get(Calendar.HOUR)+1;
            mEndMinute = 0;
            
            mStartAMPM=c.get(Calendar.AM_PM); 
            mEndAMPM=c.get(Calendar.AM_PM); 
        }
        
        // Snapshot of the pattern in use; the trade-name dialog reads MyShiftWork.patternInUse
        // again when it opens.
        patternInUse=MyShiftWork.patternInUse;
        // An end hour of 12 from an 11 o'clock start falls in the other half of the day.
        if(settingsTimeFormat!=2 && mEndHour==12)
        	mEndAMPM=1-mStartAMPM;
        
        // all day event checkbox
	    chkAllDay = (CheckBox) findViewById(R.id.allday);
	    
 
        chkAllDay.setOnClickListener(new OnClickListener() 
        {
                public void onClick(View v) 
                {
                    
                   // Ticking zeroes both times to 0:00 (AM in 12-hour mode) and locks the pickers;
                   // unticking unlocks them but keeps the zeroed times. With both at 0:00, create
                   // sees equal times, stays on one day and computes a length of 0.
                   if(chkAllDay.isChecked())
                   {
                	   mPickStartTime.setEnabled(false);
                	   mPickEndTime.setEnabled(false);
                	   mStartHour=0;
                	   mStartAMPM=0;
                	   mEndAMPM=0;
                       mStartMinute=0;
                       mEndHour=0;
                       mEndMinute=0;
                       
                       updateTimeDisplay();
                	   
                	   intAllDay=1;
                   }
                   else
                   {
                	   
                	   mPickStartTime.setEnabled(true);
                	   mPickEndTime.setEnabled(true);
                	   intAllDay=0;
                   }
                }
        });

        // White is the starting colour; the swatch is painted with it at the end of onCreate.
        textcolor=Color.WHITE;
        
        // update the time on text display
        updateTimeDisplay();
        
		catBdd=new ShiftCatBDD(context);
		
		// get all cats
		catBdd.open();
		// Each category arrives as id;name text, so split on semicolons gives the id first and the
		// label second, for example 3;Label becomes id 3 and label Label.
		List<String> catTypes=catBdd.selectAll();
		catBdd.close();
		
		arrCats=new String[catTypes.size()];
		// Both arrays are sized from the same list, so spinner position p always finds its id in
		// arrCatIds[p].
		arrCatIds=new int[catTypes.size()];
		int p=0;
		for(String cattype : catTypes)
		{
			String[] arrCat = split(cattype, ";");
			arrCats[p]=arrCat[1];
			arrCatIds[p]=Integer.parseInt(arrCat[0]);
			p++;
		}	
				
		lineTradeName=(LinearLayout)findViewById(R.id.lineTradeName);
		
		spinCat= (Spinner)findViewById(R.id.catSpinner);		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				  android.R.layout.simple_spinner_item, arrCats);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinCat.setAdapter(adapter);
		spinCat.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				Object item = parent.getItemAtPosition(pos);
				
				 // Positions 8 and 9 show the trade-name row; create keeps a trade name only for
				 // category ids 9 and 10, which match these positions when ids run from 1 in list
				 // order.
				 if (pos == 8 || pos == 9) {
					 lineTradeName.setVisibility(View.VISIBLE);
					} else {
						lineTradeName.setVisibility(View.GONE);
					}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		// text sizes
		
		TextView typeName = (TextView) findViewById(R.id.txtvTypeName); 
		TextView txtchar = (TextView) findViewById(R.id.lblChar); 
		LinearLayout layout=(LinearLayout)findViewById(R.id.colIcon);
		TextView txtStartingT=(TextView)findViewById(R.id.lblStartTime);
		TextView txtEndingT=(TextView)findViewById(R.id.lblEndTime);
		TextView lblCategory=(TextView)findViewById(R.id.lblCategory);
		
		// These sizes go to setTextSize in scaled pixels, while the widths given to setWidth are
		// raw pixels.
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
		
		typeName.setTextSize(textSizeTitleH3);
		txtchar.setTextSize(textSizeTitleH3);
		txtStartingT.setTextSize(textSizeTitleH3);
		txtEndingT.setTextSize(textSizeTitleH3);
		mStartTime.setTextSize(textSizeTitleH3);
		mEndTime.setTextSize(textSizeTitleH3);
		lblCategory.setTextSize(textSizeTitleH3);
		mViewTextColor=(View) findViewById(R.id.view_text_color);
	
		selectColor=(LinearLayout)findViewById(R.id.line_select_color);
					
			selectColor.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Opens the picker on the current colour so it starts from the last choice.
					colorpicker(textcolor);
				}});
					
			mViewTextColor.setBackgroundColor(textcolor);
    }
	
	/**
	 * OK paints the swatch and stores the colour for saving; cancel changes nothing.
	 */
	public void colorpicker(int _textcolor)
	{
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(CreateEvent.this, _textcolor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
				
			}
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				mViewTextColor.setBackgroundColor(color);
				textcolor=color;
			}
		});
		 
		dialog.show();
	}
	
	/**
	 * Validates, then saves and syncs; an empty name, or neither icon nor background chosen, only
	 * shows a toast and keeps the screen open. Otherwise it works out the length, writes the
	 * ShiftDate row, clears and re-creates calendar events for each stored calendar id, closes the
	 * screen, refreshes the callers and signals the backup service.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO) public static void create()
	{
		
		// Start and end are saved as their displayed text, such as 9:00 AM in 12-hour mode.
		String strType=mTypeName.getText().toString();
		String strChar=mCharacter.getText().toString();
		String strStartTime=mStartTime.getText().toString();
		String strEndTime=mEndTime.getText().toString();
		String strComments=editText.getText().toString();
		
		String tradename=editTradeName.getText().toString();
		
		builder = new AlertDialog.Builder(context);
		builder.setTitle("Error")
		       .setCancelable(true)
		       .setPositiveButton("OK", null)
		       .setIcon(android.R.drawable.ic_dialog_alert);
		
		if(strType.equals(""))
		{
			CharSequence text = context.getResources().getString(R.string.event_name_cant_empty);
	    	int duration = Toast.LENGTH_SHORT;

	    	Toast toast = Toast.makeText(context, text, duration);
	    	toast.show();
		}
		else
		{
			// square_empty stands for nothing chosen; at least one of icon and background must be
			// something else.
			if(mSelectIcon==R.drawable.square_empty&&mSelectBg==R.drawable.square_empty)
			{
				CharSequence text = context.getResources().getString(R.string.choose_icon_background);
		    	int duration = Toast.LENGTH_SHORT;

		    	Toast toast = Toast.makeText(context, text, duration);
		    	toast.show();
			}
			else
			{
				// cStart and cEnd are scratch calendars used only to measure the length; _cl and
				// _clEnd carry the real event times to the calendar provider.
				Calendar cStart = Calendar.getInstance();
		        Calendar cEnd = Calendar.getInstance();
		        
		        cStart.set(Calendar.MONTH, _currentMonth-1);
				cStart.set(Calendar.YEAR, _currentYear);
				cStart.set(Calendar.HOUR_OF_DAY, _startHour);
				cStart.set(Calendar.MINUTE, _startMinute);
				cStart.set(Calendar.SECOND, 0); 
				cStart.set(Calendar.MILLISECOND, 1); 
				
				_cl.set(Calendar.HOUR_OF_DAY, _startHour);
				_cl.set(Calendar.MINUTE, _startMinute);
				_cl.set(Calendar.SECOND, 0); 
				_cl.set(Calendar.MILLISECOND, 0); 
				
				cEnd.set(Calendar.MONTH, _currentMonth-1);
				cEnd.set(Calendar.YEAR, _currentYear);
				cEnd.set(Calendar.HOUR_OF_DAY, _endHour);
				cEnd.set(Calendar.MINUTE, _endMinute);
				cEnd.set(Calendar.SECOND, 0); 
				cEnd.set(Calendar.MILLISECOND, 1); 
				
				_clEnd.set(Calendar.HOUR_OF_DAY, _endHour);
				_clEnd.set(Calendar.MINUTE, _endMinute);
				_clEnd.set(Calendar.SECOND, 0); 
				_clEnd.set(Calendar.MILLISECOND, 0);
				
				// get hours
				if(_startHour>_endHour || (_startHour == _endHour && _startMinute > _endMinute))
				{
					cStart.set(Calendar.DAY_OF_MONTH, 1);
					cEnd.set(Calendar.DAY_OF_MONTH, 2);
					_clEnd.add(Calendar.DATE, 1);
				}				
				else
				{
					cStart.set(Calendar.DAY_OF_MONTH, 1);
					cEnd.set(Calendar.DAY_OF_MONTH, 1);
				}
				
				// Both scratch calendars carry 1 ms, so the extra millisecond cancels in the
				// difference.
				long date1 = cStart.getTimeInMillis();
				long date2 = cEnd.getTimeInMillis();
			
				long diff = date2 - date1;
	
				// The length is hours plus minutes as a decimal fraction: 9:00 to 17:30 gives 510
				// minutes, hours 8, leftover 30, 0.01*30/0.60 = 0.5, so 8.5.
				long hours = diff / (60 * 60 * 1000); 
				double minutes=(diff / (60 * 1000)); 
				minutes-=hours*60;
				minutes=(0.01)*minutes/0.60;
				double length=hours+minutes;
				
				// categories
				int category=arrCatIds[spinCat.getSelectedItemPosition()];

				if(category!=9&&category!=10) // only trade categories keep a trade name
					tradename="";
				
				// save to sqlite
				ShiftDate shdate = new ShiftDate(
						selecteddate, // date
						0,
						strComments, // comments
						patternInUse, // pattern id
						strStartTime, // start time
						strEndTime, // end time
						length,
						gain,
						reminder,
						tradename,
						category,
						strChar,
						strSelectIcon, // icon
						strSelectBg,// bg
						strType,// name
						textcolor);
				
				Log.d("shit date ", " event "+selecteddate);
				// The database stays open through the calendar sync below and is closed after it.
				shiftdateBdd.open();
				shiftdateBdd.insertShiftDate(shdate);
 
				CharSequence text = context.getResources().getString(R.string.event_created);
                int duration = Toast.LENGTH_SHORT;
				
				// The row returned here supplies the id under which calendar events are linked in
				// CalEventBDD.
				ShiftDate testingShift = shiftdateBdd.getLastLocationId();
				
				Log.d("shit date ", " las insertd shift date id"+testingShift);
		    	Toast toast = Toast.makeText(context, text, duration);
		    	toast.show();
				
				// split never returns an empty array, so this branch always runs; with no ids
				// stored the delete loop runs once and the insert loop skips the empty entry.
				if(listCalendarIds.length!=0)
				{
					Log.d("listCalendarIds", " listCalendarIds                   -----------");
					Calendar sdate = Calendar.getInstance();
					
					// first delete the old one
					for (int i=0;i<listCalendarIds.length;i++)
					{
						Log.d("sdate", "deleted shift date name and id"+shdate.getName()+" id--"+shdate.getId());
			        	Log.d("listCalendarIds", " listCalendarIds                   DELETE CALL-----------");
			        	deleteSyncCal(i,shdate.getName(),Long.toString(_cl.getTimeInMillis()), testingShift.getId());
					}

					// add the calendar event too
					for (int i=0;i<listCalendarIds.length;i++)
					{
						// Empty ids left by the split are skipped here.
						if(!listCalendarIds[i].equals(""))
						{
							Log.d("listCalendarIds", " dusre alooooppppp-----------"+i);
							Log.d("listCalendarIds", " dusre alooooppppp-----------"+_cl);
							Log.d("listCalendarIds", " dusre alooooppppp-----------"+_clEnd);
							Log.d("listCalendarIds", " dusre alooooppppp-----------"+strType);
							Log.d("listCalendarIds", " dusre alooooppppp-----------"+testingShift.getId());
							// syncCalOnly returns the inserted event's URI, which the reminder
							// insert needs for the event id.
							Uri event=syncCalOnly(i,_cl,_clEnd,strType, testingShift.getId());
							
							// Reminders follow the checkbox state at save time and are set 10
							// minutes before the start.
							if(chkReminder.isChecked())
							{
								reminder=1;
								syncCalReminder(event);
							}
						}
					}
				}
				
				shiftdateBdd.close();

				// refresh the view
				if(idedit!=-1)
					ShiftManager.displayTypes();
				
				((Activity)context).finish();
				
				// viewMode 1 redraws through displayMonth and 2 through displayListMonth; any
				// other value skips the redraw.
				if(MyShiftWork.viewMode==1)
				{
					MyShiftWork.displayMonth(patternInUse, false);
				}
				else if(MyShiftWork.viewMode==2)
					MyShiftWork.displayListMonth(patternInUse);
				
				// backup
			    if(backupManagerAvailable ) {
			    	Log.d("Fretter", "Backup Manager available, using it now.");
			    	WrapBackupManager newwrap = new WrapBackupManager(context);
			    	newwrap.dataChanged();
			        
			    }
			}
		}
		
	}
	
	/**
	 * Left-pads minutes to two digits: 5 becomes 05, while 10 to 59 are unchanged.
	 */
	private static String pad(int c) {
	    if (c >= 10)
	        return String.valueOf(c);
	    else
	        return "0" + String.valueOf(c);
	}
	
	/**
	 * Probes the older calendar authority first, then the newer one, and returns the base of
	 * whichever answers a query; exceptions from a missing provider are swallowed. If neither
	 * answers it falls back to the newer base. The result ends in a slash so callers can append
	 * events or reminders.
	 */
	private static String getCalendarUriBase(Activity act) {

		String calendarUriBase = "content://com.android.calendar/";
		Uri calendars = Uri.parse("content://calendar/calendars");
		Cursor managedCursor = null;
		try {
			managedCursor = act.managedQuery(calendars, null, null, null, null);
		} catch (Exception e) {
		}
		if (managedCursor != null) {
			calendarUriBase = "content://calendar/";
		} else {
			calendars = Uri.parse("content://com.android.calendar/calendars");
			try {
				managedCursor = act.managedQuery(calendars, null, null, null, null);
			} catch (Exception e) {
			}
			if (managedCursor != null) {
				calendarUriBase = "content://com.android.calendar/";
			}
		}

		return calendarUriBase;
	}
	
	
	
	/**
	 * Inserts one event into calendar z. Before API 11 it writes raw column names and always adds
	 * a 10-minute reminder; from API 14 it uses CalendarContract columns, links the new event id
	 * to shiftdateId through CalEventBDD and requests a backup, with no reminder. Levels 11 to 13
	 * match neither branch and insert nothing.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) public static void syncCal(int z,Calendar _cStart, Calendar _cEnd,String strType,long shiftdateId)
	{
	
		// Build.VERSION.SDK is the API level as text, parsed to an int here.
		int sdk = new Integer(Build.VERSION.SDK).intValue();
    	ContentValues cv = new ContentValues();
    	
    	if(sdk<=10)// old
		{			
    		
		    // API levels above 5 use the com.android.calendar authority, earlier ones the bare
		    // calendar authority.
		    if(currentapiVersion>5)
			{
			    contentLink="content://com.android.calendar/calendars";
			    eventsLink="content://com.android.calendar/events";
			}
			else
			{
			    contentLink="content://calendar/calendars";
			    eventsLink="content://calendar/events";
			}
		    
		    ContentValues values = new ContentValues();
		    values.put("calendar_id", listCalendarIds[z]);
		  
		    values.put("title", strType);
		    values.put("allDay", intAllDay);
		    values.put("dtstart", _cStart.getTimeInMillis());
		    values.put("dtend", _cEnd.getTimeInMillis());
		    values.put("description", strType);
		    values.put("visibility", 0);
		    values.put("hasAlarm", 1);
		    
		    
		    Uri eventsUri = Uri.parse(eventsLink);
		    Uri url = cr.insert(eventsUri, values);
		    
    		// CONTENT_URI for reminders table (sdk <=10)
    		Uri REMINDERS_URI = Uri.parse(getCalendarUriBase((Activity)context) + "reminders");
			
			// Add reminder	
			ContentValues values1 = new ContentValues();
			// The inserted event URI ends with the new event id, which the reminder row
			// references; the reminder uses method 1 and 10 minutes.
			values1.put("event_id", Long.parseLong(url.getLastPathSegment()));
			values1.put("method", 1);
			values1.put("minutes", 10);
			cr.insert(REMINDERS_URI, values1);
		}
    	else if(sdk>=14)
    	{
    		ContentResolver cr = context.getContentResolver();
        	ContentValues values = new ContentValues();
        	values.put(CalendarContract.Events.DTSTART, _cStart.getTimeInMillis());
            values.put(CalendarContract.Events.DTEND, _cEnd.getTimeInMillis());
            values.put(CalendarContract.Events.TITLE, strType);
            values.put(CalendarContract.Events.DESCRIPTION, strType);
            values.put(CalendarContract.Events.ALL_DAY, intAllDay);
            values.put(CalendarContract.Events.CALENDAR_ID,listCalendarIds[z]);
        	// Inserting an event through CalendarContract needs an event time zone, so the device
        	// default is supplied.
        	values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        	Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
        	String eventID=uri.getLastPathSegment();
        	
            // Links the shift row to the new provider event id so deleteSyncCal can find the event
            // later.
            CalEvent _event = new CalEvent(
            		shiftdateId, // shiftdate id
                    Long.parseLong(eventID));
            
            // insert event also to calevent
            eventBdd.open();
        	eventBdd.insertEvent(_event);
        	eventBdd.close();
        
        	// Tells the backup service that app data changed.
        	new BackupManager(context).dataChanged();
    	}
	
	}
	
	/**
	 * Adds a reminder 10 minutes before the event whose URI is passed. The API 14 branch skips a
	 * null URI, while the older branch reads the id from the URI directly; levels 11 to 13 add
	 * nothing.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH ) public static void syncCalReminder(Uri event)
	{
		int sdk = new Integer(Build.VERSION.SDK).intValue();
		ContentValues values = new ContentValues();
		if(sdk<=10)// old
		{	
			// CONTENT_URI for reminders table (sdk <=10)
    		Uri REMINDERS_URI = Uri.parse(getCalendarUriBase((Activity)context) + "reminders");
			
			// Add reminder	
			values = new ContentValues();
			values.put("event_id", Long.parseLong(event.getLastPathSegment()));
			values.put("method", 1);
			values.put("minutes", 10);
			cr.insert(REMINDERS_URI, values);
		}
		else if(sdk>=14)
		{
			if(event!=null)
			{
    			ContentResolver cr = context.getContentResolver();
    			// The event id is the last path segment of the insert URI.
    			values.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(event.getLastPathSegment())); 
    			values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
    			values.put(CalendarContract.Reminders.MINUTES, 10);

    			// insert reminder
    			cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
			}
    	}
	}
	
	/**
	 * Inserts one event into calendar z and returns the provider's URI for it, or null when no
	 * branch runs (API 11 to 13). Only the API 14 branch links the event to shiftdateId through
	 * CalEventBDD and requests a backup; reminders are left to syncCalReminder.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH ) public static Uri syncCalOnly(int z,Calendar _cStart, Calendar _cEnd,String strType,long shiftdateId)
	{
		Uri url=null;
		int sdk = new Integer(Build.VERSION.SDK).intValue();
    	ContentValues cv = new ContentValues();
    			
    	if(sdk<=10)// old
		{	
			
			if(currentapiVersion>5)
			{
			    contentLink="content://com.android.calendar/calendars";
			    eventsLink="content://com.android.calendar/events";
			}
			else
			{
			    contentLink="content://calendar/calendars";
			    eventsLink="content://calendar/events";
			}
			
			ContentValues values = new ContentValues();
			
			values.put("calendar_id", listCalendarIds[z]);
		   
		    values.put("title", strType);
		    values.put("allDay", intAllDay);
		    values.put("dtstart", _cStart.getTimeInMillis());
		    values.put("dtend", _cEnd.getTimeInMillis());
		    values.put("description", strType);
		    values.put("visibility", 0);
		    values.put("hasAlarm", 1);
		    
		    Uri eventsUri = Uri.parse(eventsLink);
		    url = cr.insert(eventsUri, values);
		}
    	else if(sdk>=14)
    	{
    		ContentResolver cr = context.getContentResolver();
    		ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, _cStart.getTimeInMillis());
            values.put(CalendarContract.Events.DTEND, _cEnd.getTimeInMillis());
            values.put(CalendarContract.Events.TITLE, strType);
            values.put(CalendarContract.Events.DESCRIPTION, strType);
            values.put(CalendarContract.Events.CALENDAR_ID,listCalendarIds[z]);
            values.put(CalendarContract.Events.ALL_DAY, intAllDay);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        	Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
        	url=uri;
        	
    		String eventID=uri.getLastPathSegment();
        	
    		Log.d("eventID", "new---"+eventID);
    		Log.d("shiFtdATEid", "new---"+shiftdateId);

        	CalEvent _event = new CalEvent(
        		shiftdateId, // shiftdate id
                Long.parseLong(eventID));
        
            // insert event also to calevent
            eventBdd.open();
            eventBdd.insertEvent(_event);
            eventBdd.close();

            new BackupManager(context).dataChanged();
    	}
		
		return url;
	}
	
	// for 1 event
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH ) public static void deleteSyncCal(int z,String sname,String smillis,long shiftDateId)
	{

		int sdk = new Integer(Build.VERSION.SDK).intValue();
    	ContentValues cv = new ContentValues();
    			
    	if(sdk<=10)// old
    	{
    		// CONTENT_URI for events table (sdk <=10)
            Uri EVENTS_URI = Uri.parse(getCalendarUriBase((Activity)context) + "events");
            
            String where = "calendar_id=? and title=? and dtstart=? ";
            String selectionArgs[] = {
            		listCalendarIds[z], 
            		sname,
            		smillis};
		    
        	cr.delete(EVENTS_URI, where, selectionArgs);
    	}
    	else
    	{
    		ContentResolver cr = context.getContentResolver();
        	ContentValues values = new ContentValues();
            
            // delete every calendar event stored for this shift date
            eventBdd.open();
        	List<CalEvent> listEvent=eventBdd.getAllEventWithShiftDate(shiftDateId);
        	
        	for(int i=0;i<listEvent.size();i++)
        	{
        		CalEvent _event=listEvent.get(i);
        		// Each linked CalEvent's getId is appended to Events.CONTENT_URI as the provider
        		// event id; the link rows themselves stay in CalEventBDD.
        		long eventId=_event.getId();
        		Uri deleteUri = null;
        	    deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        	    int rows = cr.delete(deleteUri, null, null);
        	}
        	eventBdd.close();
    	}
		
	}
	
	
	/* Method to split a string */
	public static String[] split(String strString, String strDelimiter) 
	{
		int iOccurrences = 0;
		int iIndexOfInnerString = 0;
		int iIndexOfDelimiter = 0;
		int iCounter = 0;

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

		// The first pass only counts, so the array can be sized exactly before the second pass
		// fills it.
		while ((iIndexOfDelimiter= strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) 
		{
			iOccurrences += 1;
			iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
		}

		String[] strArray = new String[iOccurrences];
		iIndexOfInnerString = 0;
		iIndexOfDelimiter = 0;

		while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) 
		{
			strArray[iCounter] = strString.substring(iIndexOfInnerString,iIndexOfDelimiter);
			iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
			iCounter += 1;
		}

		return strArray;
	}
	
	/**
	 * Back refreshes ShiftManager when the screen was opened for editing, then closes without
	 * saving.
	 */
	@Override
	public void onBackPressed() {
	    if(idedit!=-1)
	    {
	    	ShiftManager.displayTypes();
	    }
	    
	    finish();
	}
	

	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int START_TIME_DIALOG_ID = 0;
    private static final int END_TIME_DIALOG_ID = 1;

    // updates the time we display in the TextView
    private void updateTimeDisplay() 
    {
    	if(settingsTimeFormat==2)
	   	{
	   		mStartTime.setText(new StringBuilder().append(mStartHour).append(":")
	            .append(pad(mStartMinute)));
	        mEndTime.setText(new StringBuilder().append(mEndHour).append(":")
	            .append(pad(mEndMinute)));
	        
	        _startHour=mStartHour;
			_startMinute=mStartMinute;
			_endHour=mEndHour;
			_endMinute=mEndMinute;
	       
	   	}
	   	else // 12
	   	{
	   		String StartAMPM="AM";
	   		String EndAMPM="AM";

	   		if(mStartAMPM==0) // AM
	   		{
	   			StartAMPM="AM";
	   		}
	   		else
	   		{
	   			StartAMPM="PM";
	   		}
	   		
	   		if(mEndAMPM==0) // AM
	   		{
	   			EndAMPM="AM";
	   		}
	   		else
	   		{
	   			EndAMPM="PM";
	   		}
	   		
	   		mStartTime.setText(new StringBuilder().append(mStartHour).append(":")
		            .append(pad(mStartMinute))
		            .append(" "+StartAMPM));
	        mEndTime.setText(new StringBuilder().append(mEndHour).append(":")
		            .append(pad(mEndMinute))
		            .append(" "+EndAMPM));
	        
			if(mStartAMPM==0) // AM
	   		{
				if(mStartHour==12) _startHour = 0;
				else _startHour = mStartHour;
	   		}
	        else // PM
	        {
	        	if(mStartHour==12) _startHour = 12;
				else _startHour = mStartHour+12;
	        }
	        
	        if(mEndAMPM==0) // AM
	   		{
	        	if(mEndHour==12) _endHour = 0;
				else _endHour = mEndHour;
	   		}
	        else // PM
	        {
	        	if(mEndHour==12) _endHour = 12;
				else _endHour = mEndHour+12;
	        }
	        
			_startMinute=mStartMinute;
			_endMinute=mEndMinute;
	   	}
    }

	// the callback received when the user "sets" the time in the dialog
    private TimePickerDialog.OnTimeSetListener mStartTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() 
    {
            // Converts the picker's 0 to 23 hour into the shown form: 13 becomes 1 PM, 12 becomes
            // 12 PM and 0 stays 0 AM. _startHour is taken from the picker first so setHours
            // measures with the new start, then updateTimeDisplay derives it again from the shown
            // values.
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
            {
            	if(settingsTime24H)
    		   	{
            		if(hourOfDay==24)
    		   		{
    		   			mStartHour=0;
    		   		}
    		   		else
    		   		{
    		   			mStartHour=hourOfDay;
    		   		}
    		   	}
    		   	else // 12 hours
    		   	{
    		   		if(hourOfDay==24)
    		   		{
    		   			mStartHour=12;
    		   			mStartAMPM=0;
    		   		}
    		   		if(hourOfDay>12)
    		   		{
    		   			mStartHour=hourOfDay-12;
    		   			mStartAMPM=1;
    		   		}
    		   		if(hourOfDay==12)
    		   		{
    		   			mStartHour=12;
    		   			mStartAMPM=1;
    		   		}
    		   		if(hourOfDay<12)
    		   		{
    		   			mStartHour=hourOfDay;
    		   			mStartAMPM=0;
    		   		}
    		   		
    		   	}
    		   	
    		   	mStartMinute=minute;
    		   	_startHour=hourOfDay;
    			_startMinute=minute;
                    
    			setHours();
                updateTimeDisplay();
            }
    };
    
    // the callback received when the user "sets" the time in the dialog
    private TimePickerDialog.OnTimeSetListener mEndTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() 
        {
                // Same conversion as the start listener, applied to the end fields; setHours still
                // sees the start value left by the last display update.
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
                {
                	
                	if(settingsTime24H)
        		   	{
                		if(hourOfDay==24)
        		   		{
        		   			mEndHour=0;
        		   		}
        		   		else
        		   		{
        		   			mEndHour=hourOfDay;
        		   		}
        		   	}
        		   	else // 12 hours
        		   	{
        		   		if(hourOfDay==24)
        		   		{
        		   			mEndHour=12;
        		   			mEndAMPM=0;
        		   		}
        		   		if(hourOfDay>12)
        		   		{
        		   			mEndHour=hourOfDay-12;
        		   			mEndAMPM=1;
        		   		}
        		   		if(hourOfDay==12)
        		   		{
        		   			mEndHour=12;
        		   			mEndAMPM=1;
        		   		}
        		   		if(hourOfDay<12)
        		   		{
        		   			mEndHour=hourOfDay;
        		   			mEndAMPM=0;
        		   		}
        		   	}
        		   	
                    mEndMinute=minute;
                    _endHour=hourOfDay;
        			_endMinute=minute;
        			
        			setHours();
        			updateTimeDisplay();
                }
        };
        
    /**
     * In 12-hour mode the picker needs a 0 to 23 hour: hour%12 + 12*AMPM maps 12 AM to 0, 12 PM to
     * 12 and 7 PM to 19. Unknown ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) 
    {
        switch (id) 
        {
            case START_TIME_DIALOG_ID:
                return new TimePickerDialog(this,
                        mStartTimeSetListener, settingsTime24H ? mStartHour : mStartHour%12+12*mStartAMPM, mStartMinute,settingsTime24H);
            case END_TIME_DIALOG_ID:
                return new TimePickerDialog(this,
                        mEndTimeSetListener, settingsTime24H ? mEndHour : mEndHour%12+12*mEndAMPM, mEndMinute,settingsTime24H);
        }
        return null;
    }
    
    /**
     * Opens a list of backgrounds; a tap resolves the position through listBgString to a drawable
     * name, applies it, clears onOpen and dismisses. Cancelling also clears onOpen, since dismiss
     * in the tap handler does not run the cancel listener.
     */
    public void pressBg(Context context)
    {
    	 inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
         // layout is kept in a field; for the icon dialog, selectClean looks up the colour list
         // inside it.
         layout = inflater.inflate(R.layout.bgdialog,(ViewGroup) findViewById(R.id.layout_root));
         
         ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
        
         for(int bg : bgs) {
         	HashMap<String, String> map = new HashMap<String, String>();
         	
         	map.put("img",String.valueOf(bg));
        	listItem.add(map);
         }

         sadapter = new SimpleAdapter(this,listItem, R.layout.listclean,new String[] {"img"}, new int[] {R.id.imgClean});
         
         lv1 = (ListView) layout.findViewById(R.id.listbg);
         lv1.setAdapter(sadapter);
         lv1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
         lv1.setOnItemClickListener(new OnItemClickListener(){
 			
 			public void onItemClick(AdapterView<?> myAdapter, View myView,
 					int myItemInt, long mylng) {
 				
 				Object selectedFromList =(lv1.getItemAtPosition(myItemInt));
 				
 				onOpen = false;
 				
 				selectBgStr(listBgString[myItemInt]);
 				
 				if(alertDialog.isShowing())
 					alertDialog.dismiss();
 			}
 		});
         lv1.setSelection(0);
         
         builder = new AlertDialog.Builder(context);
         builder.setView(layout);
         builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
             public void onCancel(DialogInterface dialog) {
                 onOpen = false;
             }
		 });
		 // alertDialog points at the latest dialog opened, which the tap handlers dismiss.
		 alertDialog = builder.create();
		 alertDialog.show();
    }
    /**
     * Opens a two-list dialog: the left list holds the ten shapes and the right list the colours
     * of the current shape. Picking a shape swaps the right list through selectClean; picking a
     * colour applies that name, clears onOpen and closes the dialog.
     */
    public void pressIcon(Context context)
    {
    	 inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
         layout = inflater.inflate(R.layout.icondialog,(ViewGroup) findViewById(R.id.layout_root));
         
         ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
         
         for(int icon : iconsClean) {
          	HashMap<String, String> map = new HashMap<String, String>();
          	
          	map.put("img",String.valueOf(icon));
         	listItem.add(map);
         }
 		
         sadapter = new SimpleAdapter(context,listItem, R.layout.listclean,new String[] {"img"}, new int[] {R.id.imgClean});
         
         lv1 = (ListView) layout.findViewById(R.id.listclean);
         lv1.setAdapter(sadapter);
         lv1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
         
         lv1.setOnItemClickListener(new OnItemClickListener(){
 			
 			public void onItemClick(AdapterView<?> myAdapter, View myView,
 					int myItemInt, long mylng) 
 			{
 				
 				selectClean(myItemInt);
 				
 			}
 		});
         lv1.setSelection(0);
         
         // The right list starts with whichever shape set was chosen last, kept in listIcon across
         // openings.
         sadapter2 = new SimpleAdapter(context,listIcon, R.layout.listclean,new String[] {"img"}, new int[] {R.id.imgClean});

         lv2 = (ListView) layout.findViewById(R.id.listicon);
         lv2.setAdapter(sadapter2);
         lv2.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
         lv2.setOnItemClickListener(new OnItemClickListener(){
 			
 			public void onItemClick(AdapterView<?> myAdapter, View myView,
 					int myItemInt, long mylng) {
 				
 				Object selectedFromList =(lv2.getItemAtPosition(myItemInt));
 				
 				selectIconStr(listIconString[myItemInt]);
 				onOpen = false;
 				
 				if(alertDialog.isShowing())
 					alertDialog.dismiss();
 			}
 		});
         builder = new AlertDialog.Builder(context);
         builder.setView(layout);
         builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

             public void onCancel(DialogInterface dialog) {
                 onOpen = false;
             }
        
		 });
		 alertDialog = builder.create();
		 alertDialog.show();

    }
    
    /**
     * Asks for a number of hours and stores it with a sign: Gain keeps it positive, Lost makes it
     * negative, Cancel leaves gain unchanged. The box starts with the absolute value in two
     * decimals, or empty when gain is 0. Blank input, a lone dot or zero set gain to 0 and the
     * label to none; for example 1.5 with Lost gives gain -1.5 and the label 1.5 lost.
     */
    public void enterHours()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        if(gain<0)
        	input.setText(String.valueOf(df.format(gain*-1)));
        else if(gain==0)
        	input.setText("");
        else
        	input.setText(String.valueOf(df.format(gain)));
        
        builder.setTitle(getResources().getString(R.string.enter_hours)+":")
       .setCancelable(false)
       .setPositiveButton(getResources().getString(R.string.gain), new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
               
        	   // Removing dots first means a lone dot counts as empty instead of reaching
        	   // parseDouble.
        	   if(input.getText().toString().replace(".", "").equals("") || Double.parseDouble(input.getText().toString())==0)
        	   {
        		   buttonGain.setText(getResources().getString(R.string.none));
        		   gain=0;
        	   }
        	   else
        	   {
        		   // A negative entry on Gain is stored as its absolute value.
        		   if(Double.parseDouble(input.getText().toString())<0)
            	   {
        			   gain = Double.parseDouble(input.getText().toString())*-1;
            	   }
            	   else
            	   {
            		    gain = Double.parseDouble(input.getText().toString());
            		    
            	   } 
        		   buttonGain.setText(df.format(gain)+" "+getResources().getString(R.string.gained));
        	   }
        	   
           }
       })
       .setNeutralButton(getResources().getString(R.string.lost), new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
        	   // check for 0
        	   if(input.getText().toString().replace(".", "").equals("") || Double.parseDouble(input.getText().toString())==0)
        	   {
        		   buttonGain.setText(getResources().getString(R.string.none));
        		   gain=0;
        	   }
        	   else
        	   {
        		   buttonGain.setText(input.getText().toString()+" "+getResources().getString(R.string.lost));
            	   
            	   if(Double.parseDouble(input.getText().toString())==0)
            	   {
            		   gain = Double.parseDouble(input.getText().toString());
            	   }
            	   else
            	   {
            		   gain = Double.parseDouble(input.getText().toString())*-1;
            	   }
        	   }

           }
       })
       .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
           }
       });
        AlertDialog alert = builder.create();
        // The input box is set on the built dialog; setCancelable(false) means only the three
        // buttons close it.
        alert.setView(input);
        alert.show();
    }
    
    /**
     * Measures the time between the 24-hour start and end fields the same way create does and
     * shows it on the gain button. A previous negative gain keeps the result negative and labelled
     * lost; otherwise it reads gained. Either way gain is overwritten with the result, so picking
     * a time replaces any hours typed in enterHours. The value is printed at full double
     * precision, so 20 minutes show as a long fraction of 0.333.
     */
    public void setHours()
    {
    	Calendar cStart = Calendar.getInstance();
        Calendar cEnd = Calendar.getInstance();
        
        cStart.set(Calendar.MONTH, _currentMonth-1);
		cStart.set(Calendar.YEAR, _currentYear);
		cStart.set(Calendar.HOUR_OF_DAY, _startHour);
		cStart.set(Calendar.MINUTE, _startMinute);
		cStart.set(Calendar.SECOND, 0); 
		cStart.set(Calendar.MILLISECOND, 1); 
				
		cEnd.set(Calendar.MONTH, _currentMonth-1);
		cEnd.set(Calendar.YEAR, _currentYear);
		cEnd.set(Calendar.HOUR_OF_DAY, _endHour);
		cEnd.set(Calendar.MINUTE, _endMinute);
		cEnd.set(Calendar.SECOND, 0); 
		cEnd.set(Calendar.MILLISECOND, 1); 
		
		// get hours
		if(_startHour>_endHour || (_startHour == _endHour && _startMinute > _endMinute))
		{
			cStart.set(Calendar.DAY_OF_MONTH, 1);
			cEnd.set(Calendar.DAY_OF_MONTH, 2);
		}				
		else
		{
			cStart.set(Calendar.DAY_OF_MONTH, 1);
			cEnd.set(Calendar.DAY_OF_MONTH, 1);
		}
		
		long date1 = cStart.getTimeInMillis();
		long date2 = cEnd.getTimeInMillis();
	
		long diff = date2 - date1;
	
		long hours = diff / (60 * 60 * 1000); 
		double minutes=(diff / (60 * 1000)); 
		minutes-=hours*60;
		minutes=(0.01)*minutes/0.60;
		double length=hours+minutes;
		
		// set hours to button
		if(gain<0)
		{
			length*=-1;
			buttonGain.setText(String.valueOf(length)+" "+getResources().getString(R.string.lost));
		}
		else if(gain==0)
		{
			if(length<0)
			{
				buttonGain.setText(String.valueOf(length)+" "+getResources().getString(R.string.lost));
			}
			else
			{
				buttonGain.setText(String.valueOf(length)+" "+getResources().getString(R.string.gained));
			}
			
		}
		else
		{
			buttonGain.setText(String.valueOf(length)+" "+getResources().getString(R.string.gained));
		}
		
		gain=length;
    }
    
    /**
     * Points the colour list at the set for the tapped shape, in iconsClean order, and rebuilds
     * its adapter and tap handler inside the current dialog layout; positions outside 0 to 9 keep
     * the current set. It must run while the icon dialog's layout is the one held in layout.
     */
    public void selectClean(int position) 
    {
		switch(position) 
		{
			case 0: listIcon=listStar;
			listIconString=iconsStarString;
			  break;
			case 1: listIcon=listDiamond;
			listIconString=iconsDiamondString;
			  break;
			case 2: listIcon=listCircle;
			listIconString=iconsCircleString;
			  break;
			case 3: listIcon=listMoon;
			listIconString=iconsMoonString;
			  break;
			case 4: listIcon=listSun;
			listIconString=iconsSunString;
			  break;
			case 5: listIcon=listCrown;
			listIconString=iconsCrownString;
			  break;
			case 6: listIcon=listHeart;
			listIconString=iconsHeartString;
			  break;
			case 7: listIcon=listSpade;
			listIconString=iconsSpadeString;
			  break;
			case 8: listIcon=listTriangle;
			listIconString=iconsTriangleString;
			  break;
			case 9: listIcon=listEx;
			listIconString=iconsExString;
			  break;
			default: break;
		}
			 
		sadapter2 = new SimpleAdapter(this,listIcon, R.layout.listclean,new String[] {"img"}, new int[] {R.id.imgClean});
		lv2 = (ListView) layout.findViewById(R.id.listicon);
		lv2.setAdapter(sadapter2);
		lv2.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		lv2.setOnItemClickListener(new OnItemClickListener(){
			
			public void onItemClick(AdapterView<?> myAdapter, View myView,
					int myItemInt, long mylng) {
				
				Object selectedFromList =(lv2.getItemAtPosition(myItemInt));
				selectIconStr(listIconString[myItemInt]);
				onOpen = false;
		
				if(alertDialog.isShowing())
					alertDialog.dismiss();
			}
	 	});
    }
    
    /**
     * Reads a drawable id out of a row map's text form: {img=123} splits on = into {img and 123},
     * then on } into 123, which becomes the image and the selected id.
     */
    public void selectIcon(String iv)
    {
    	
    	String[] arrIV = split(iv, "=");
    	
    	String[] arrIV2 = split(arrIV[1], "}");
    	
    	mIcon.setImageResource(Integer.parseInt(arrIV2[0]));
    	mSelectIcon=Integer.parseInt(arrIV2[0]);

    }
    
    /**
     * Turns a drawable name into its resource id in this package; getIdentifier returns 0 for an
     * unknown name. Both the id, used for display and the empty check in create, and the name,
     * which is saved, are updated.
     */
    public void selectIconStr(String hash)
    {
    	int resId=context.getResources().getIdentifier(hash, "drawable", "com.pack.myshiftwork");; 
    	mIcon.setImageResource(resId);
    	mSelectIcon=resId;
    	strSelectIcon=hash;
    }
    
    /**
     * Same text parsing as selectIcon, applied to the background image and id.
     */
    public void selectBg(String iv)
    {
    	
    	String[] arrIV = split(iv, "=");
    	
    	String[] arrIV2 = split(arrIV[1], "}");
    	
    	mBg.setImageResource(Integer.parseInt(arrIV2[0]));
    	mSelectBg=Integer.parseInt(arrIV2[0]);

    }
    
    // from str
    public void selectBgStr(String hash)
    {
    	int resId=context.getResources().getIdentifier(hash, "drawable", "com.pack.myshiftwork");; 
    	mBg.setImageResource(resId);
    	mSelectBg=resId;
    	strSelectBg=hash;
    }
    
	/**
	 * Lists trade names from the shift dates of the pattern in use, as grouped by
	 * getAllShiftTradeGroup; a tap copies the name into the trade-name box and closes the dialog.
	 */
	public void showDialogTradeName()
	{
		shiftdateBdd.open();
		listShiftDate=shiftdateBdd.getAllShiftTradeGroup(MyShiftWork.patternInUse);
		shiftdateBdd.close();
		
		arrShifts=new String[listShiftDate.size()];
		int p=0;
		for(ShiftDate trade : listShiftDate)
		{
			arrShifts[p]=trade.getTradeName();
			p++;
		}
		lv0 = new ListView(context);
		lv0.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,arrShifts));
		lv0.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		lv0.setOnItemClickListener(new OnItemClickListener(){
			
			public void onItemClick(AdapterView<?> myAdapter, View myView,int myItemInt, long mylng) 
			{
				Object selectedFromList =(lv0.getItemAtPosition(myItemInt));

				editTradeName.setText(selectedFromList.toString());
				
				if(alertDialog.isShowing())
					alertDialog.dismiss();
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select_tradename));
		builder.setView(lv0);

		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() 
		{
		    public void onClick(DialogInterface dialog, int id) 
		    {		    	
		        dialog.cancel();
		    }
		});
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	
	/* Function  to check if Network is available */
   public boolean isNetworkOnline(Context con) {
       boolean status=false;
       try{
           ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
           NetworkInfo netInfo = cm.getNetworkInfo(0);
           if (netInfo != null && netInfo.getState()==NetworkInfo.State.CONNECTED) {
               status= true;
           }else {
               netInfo = cm.getNetworkInfo(1);
               if(netInfo!=null && netInfo.getState()==NetworkInfo.State.CONNECTED)
                   status= true;
           }
       }catch(Exception e){
           e.printStackTrace();  
           return false;
       }
       return status;

   }
   
   /**
    * Sends a screen view named after this class on every resume; the application object must be an
    * AnalyticsApplication for the cast to succeed.
    */
   @Override
	protected void onResume() {
		super.onResume();

		AnalyticsApplication application = (AnalyticsApplication)getApplication();
		Tracker mTracker = application.getDefaultTracker();
	    mTracker.setScreenName(getClass().getSimpleName());
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
   
}
