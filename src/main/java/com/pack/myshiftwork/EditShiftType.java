/*
 * Edits one stored shift type. The screen loads the type whose id arrives as the "idType" intent
 * extra and fills the form with it. Pickers and dialogs then let the user change the name,
 * character, icon, background, times, gained or lost hours, category and text colour. Times are
 * held twice: in display fields (mStartHour, mStartAMPM and the like) shown as 12- or 24-hour
 * text, and as 24-hour values in _startHour/_endHour, from which setHours and create derive the
 * length in decimal hours. create validates the form and writes the type through ShiftTypeBDD.
 * When shift dates of that type exist in the pattern in use, it asks whether to rewrite them on a
 * worker thread that reports back through a Handler, and each saving exit finishes the screen and
 * asks ShiftManager and MyShiftWork to redraw.
 */
package com.pack.myshiftwork;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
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

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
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

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class EditShiftType extends Activity {
	
	/**
	 * Database helpers are opened just before each use and closed right after, in onCreate, create
	 * and the worker thread of openDialog.
	 */
	ShiftTypeBDD shifttypeBdd;
	ShiftDateBDD shiftdateBdd;
	/**
	 * Category store, read once in onCreate to fill the spinner; the static field is shared by all
	 * instances.
	 */
	static ShiftCatBDD catBdd;
	
	/**
	 * Public and static; onCreate creates it and reads the settings row whose time format picks
	 * 12- or 24-hour display.
	 */
	public static SettingsBDD settingsBdd;
	
	/**
	 * Set to the current activity in onCreate; the static GetCategoryTitle reads resources through
	 * it, so it must not run before onCreate has set it.
	 */
	private static Context context;
	
	/**
	 * Null until the first instance probes; the static field then keeps true or false for every
	 * later instance, so the probe runs only once.
	 */
	private static Boolean backupManagerAvailable = null;
	
	/**
	 * builder and alertDialog are reused by both picker dialogs; alertDialog holds whichever
	 * picker was opened last, and the list click handlers dismiss it.
	 */
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	private AlertDialog errorDialog;
	private ImageView mIcon;
	private ImageView mBg;
	private EditText mTypeName;
	private EditText mCharacter;
	private Button buttonGain;
	private ListView lv1;
	private ListView lv2;
	private SimpleAdapter sadapter;
	private SimpleAdapter sadapter2;
	private LayoutInflater inflater; 
    private View layout; 
    
    private Button mPickStartTime;
    private Button mPickEndTime;
    private TextView mStartTime;
    private TextView mEndTime;
    private Button mCreate;
    private Button mCancel;
    private Button mShow;
    private CheckBox chkAllDay;
	
    /**
     * Ids passed to showDialog and switched on in onCreateDialog.
     */
    static final int START_TIME_DIALOG_ID = 0;
    static final int END_TIME_DIALOG_ID = 1;
    
    /**
     * Display-side time fields. In 12-hour mode the picker listeners store a 12-hour value here,
     * with mStartAMPM/mEndAMPM holding Calendar.AM or Calendar.PM, while onCreate stores 24-hour
     * values parsed from the loaded type.
     */
    private int mStartHour;
    private int mStartMinute;
    private int mStartAMPM;
    private int mEndHour;
    private int mEndMinute;
    private int mEndAMPM;
    /**
     * Copied from MyShiftWork in onCreate; it selects which pattern's shift dates are fetched and
     * which month view is refreshed.
     */
    public static int patternInUse;
    
    /**
     * True while the icon or background picker is open, so further touches on either image do
     * nothing; an item pick or a cancel resets it.
     */
    private boolean onOpen;
    /**
     * Hours gained (positive), lost (negative) or none (zero); saved with the type and copied into
     * each rewritten shift date.
     */
    private double gain;
    /**
     * Shift length in decimal hours computed in create, e.g. 7.75 for 7 h 45 min; zero marks an
     * all-day shift.
     */
    private double length;
    /**
     * Id of the loaded record, used as the key of the update in create and of the shift date
     * lookup.
     */
    private int idType;
    
    /**
     * Category id chosen in the spinner at save time, looked up through arrCatIds.
     */
    private int category;
    private int mSelectIcon;
    private int mSelectBg;
    private String mTitle;
    private double mLength;
    private double mGain;
    /**
     * Category id of the loaded type, used to preselect the spinner.
     */
    private int mCat;
    
    private String strIdType;
    private String strType;
    private String strChar;
    private String strStartTime;
    private String strEndTime;
    /**
     * Drawable names of the chosen icon and background, passed to the saved type next to the ids;
     * onCreate turns the stored names back into ids with getIdentifier.
     */
    private String strSelectIcon;
    private String strSelectBg;
    
    /**
     * 24-hour start and end values as the time picker reports them; only the length calculation in
     * setHours and create reads them.
     */
    private int _startHour;
	private int _endHour;
	private int _startMinute;
	private int _endMinute;
	
	/**
	 * True for 24-hour display; derived from settingsTimeFormat, where only 1 means 12-hour.
	 */
	private boolean settingsTime24H;
	/**
	 * Record loaded in onCreate; the form copies from it only when it is not null, otherwise it
	 * keeps the current-time defaults.
	 */
	private ShiftType stype = new ShiftType();
	
	private ProgressDialog progressDialog;
	private ProgressDialog loadingdialog;
	
	private int settingsTimeFormat;
	
	/**
	 * Current month (1-12) and year, static and shared with other instances; they are the base
	 * date of the length calculation, which subtracts 1 from the month for Calendar.
	 */
	static int _currentMonth;
    private int _currentDay;
    static int _currentYear;
    
    private boolean loading;
    
    private ProgressDialog Adialog;
	
	private Spinner spinCat;
	
	private View mViewTextColor;
	/**
	 * Static text colour shared by instances: loaded from the type, changed by the colour picker
	 * and saved by create.
	 */
	private static int textcolor;
	private LinearLayout selectColor;
	
	//default values
    private int[] iconsClean={R.drawable.star_clean,R.drawable.diamond_clean,R.drawable.circle_clean,R.drawable.moon_clean,R.drawable.sun_clean,R.drawable.crown_clean,R.drawable.heart_clean,R.drawable.spade_clean,R.drawable.triangle_clean,R.drawable.ex_clean};
	
	/**
	 * Background drawables, index-aligned with listBgString: a click at position p in the
	 * background list selects listBgString[p] by name.
	 */
	int[] bgs={R.drawable.square_empty,R.drawable.bg_blue,R.drawable.bg_darkgreen,R.drawable.bg_gray,R.drawable.bg_green,R.drawable.bg_orange,R.drawable.bg_pink,R.drawable.bg_red,R.drawable.bg_turquoise,R.drawable.bg_violet,R.drawable.bg_yellow};
	/**
	 * Each colour family starts with square_empty and lists its colours in the same order as its
	 * *String array below, which supplies the name saved for a clicked position.
	 */
	int[] iconsSun={R.drawable.square_empty,R.drawable.sun_darkblue,R.drawable.sun_darkgreen,R.drawable.sun_gray,R.drawable.sun_green,R.drawable.sun_orange,R.drawable.sun_pink,R.drawable.sun_red,R.drawable.sun_turquoise,R.drawable.sun_violet,R.drawable.sun_yellow};
	int[] iconsStar={R.drawable.square_empty,R.drawable.star_blue,R.drawable.star_darkgreen,R.drawable.star_gray,R.drawable.star_green,R.drawable.star_orange,R.drawable.star_pink,R.drawable.star_red,R.drawable.star_turquoise,R.drawable.star_violet,R.drawable.star_yellow};
	int[] iconsDiamond={R.drawable.square_empty,R.drawable.diamond_blue,R.drawable.diamond_darkgreen,R.drawable.diamond_gray,R.drawable.diamond_green,R.drawable.diamond_orange,R.drawable.diamond_pink,R.drawable.diamond_red,R.drawable.diamond_turquoise,R.drawable.diamond_violet,R.drawable.diamond_yellow};
	int[] iconsCircle={R.drawable.square_empty,R.drawable.circle_blue,R.drawable.circle_darkgreen,R.drawable.circle_gray,R.drawable.circle_green,R.drawable.circle_orange,R.drawable.circle_pink,R.drawable.circle_red,R.drawable.circle_turquoise,R.drawable.circle_violet,R.drawable.circle_yellow};
	int[] iconsMoon={R.drawable.square_empty,R.drawable.moon_blue,R.drawable.moon_darkgreen,R.drawable.moon_gray,R.drawable.moon_green,R.drawable.moon_orange,R.drawable.moon_pink,R.drawable.moon_red,R.drawable.moon_turquoise,R.drawable.moon_violet,R.drawable.moon_yellow};
	int[] iconsCrown={R.drawable.square_empty,R.drawable.crown_blue,R.drawable.crown_darkgreen,R.drawable.crown_gray,R.drawable.crown_green,R.drawable.crown_orange,R.drawable.crown_pink,R.drawable.crown_red,R.drawable.crown_turquoise,R.drawable.crown_violet,R.drawable.crown_yellow};
	int[] iconsEx={R.drawable.square_empty,R.drawable.ex_blue,R.drawable.ex_darkgreen,R.drawable.ex_gray,R.drawable.ex_green,R.drawable.ex_orange,R.drawable.ex_pink,R.drawable.ex_red,R.drawable.ex_turquoise,R.drawable.ex_violet,R.drawable.ex_yellow};
	int[] iconsHeart={R.drawable.square_empty,R.drawable.heart_blue,R.drawable.heart_darkgreen,R.drawable.heart_gray,R.drawable.heart_green,R.drawable.heart_orange,R.drawable.heart_pink,R.drawable.heart_red,R.drawable.heart_turquoise,R.drawable.heart_violet,R.drawable.heart_yellow};
	int[] iconsSpade={R.drawable.square_empty,R.drawable.spade_blue,R.drawable.spade_darkgreen,R.drawable.spade_gray,R.drawable.spade_green,R.drawable.spade_orange,R.drawable.spade_pink,R.drawable.spade_red,R.drawable.spade_turquoise,R.drawable.spade_violet,R.drawable.spade_yellow};
	int[] iconsTriangle={R.drawable.square_empty,R.drawable.triangle_blue,R.drawable.triangle_darkgreen,R.drawable.triangle_gray,R.drawable.triangle_green,R.drawable.triangle_orange,R.drawable.triangle_pink,R.drawable.triangle_red,R.drawable.triangle_turquoise,R.drawable.triangle_violet,R.drawable.triangle_yellow};
	
	private int[] icons = new int[] { R.drawable.square_empty, R.drawable.star_blue,R.drawable.star_darkgreen,R.drawable.star_gray,R.drawable.star_green,R.drawable.star_orange,R.drawable.star_pink,R.drawable.star_red,R.drawable.star_turquoise,R.drawable.star_violet,R.drawable.star_yellow,
		R.drawable.diamond_blue, R.drawable.diamond_darkgreen, R.drawable.diamond_gray, R.drawable.diamond_green,R.drawable.diamond_orange,R.drawable.diamond_pink,R.drawable.diamond_red,R.drawable.diamond_turquoise,R.drawable.diamond_violet,R.drawable.diamond_violet,R.drawable.diamond_yellow,R.drawable.diamond_yellow,
		R.drawable.circle_blue,R.drawable.circle_darkgreen,R.drawable.circle_gray,R.drawable.circle_green,R.drawable.circle_orange,R.drawable.circle_pink,R.drawable.circle_red,R.drawable.circle_turquoise,R.drawable.circle_violet,R.drawable.circle_yellow,
	R.drawable.moon_blue,R.drawable.moon_darkgreen,R.drawable.moon_gray,R.drawable.moon_green,R.drawable.moon_orange,R.drawable.moon_pink,R.drawable.moon_red,R.drawable.moon_turquoise,R.drawable.moon_violet,R.drawable.moon_yellow,
	R.drawable.sun_darkblue,R.drawable.sun_darkgreen,R.drawable.sun_gray,R.drawable.sun_green,R.drawable.sun_orange,R.drawable.sun_pink,R.drawable.sun_red,R.drawable.sun_turquoise,R.drawable.sun_violet,R.drawable.sun_yellow,
	R.drawable.crown_blue,R.drawable.crown_darkgreen,R.drawable.crown_gray,R.drawable.crown_green,R.drawable.crown_orange,R.drawable.crown_pink,R.drawable.crown_red,R.drawable.crown_turquoise,R.drawable.crown_violet,R.drawable.crown_yellow,
	R.drawable.ex_blue,R.drawable.ex_darkgreen,R.drawable.ex_gray,R.drawable.ex_green,R.drawable.ex_orange,R.drawable.ex_pink,R.drawable.ex_red,R.drawable.ex_turquoise,R.drawable.ex_violet,R.drawable.ex_yellow,
	R.drawable.heart_blue,R.drawable.heart_darkgreen,R.drawable.heart_gray,R.drawable.heart_green,R.drawable.heart_orange,R.drawable.heart_pink,R.drawable.heart_red,R.drawable.heart_turquoise,R.drawable.heart_violet,R.drawable.heart_yellow,
	R.drawable.spade_blue,R.drawable.spade_darkgreen,R.drawable.spade_gray,R.drawable.spade_green,R.drawable.spade_orange,R.drawable.spade_pink,R.drawable.spade_red,R.drawable.spade_turquoise,R.drawable.spade_violet,R.drawable.spade_yellow,
	R.drawable.triangle_blue,R.drawable.triangle_darkgreen,R.drawable.triangle_gray,R.drawable.triangle_green,R.drawable.triangle_orange,R.drawable.triangle_pink,R.drawable.triangle_red,R.drawable.triangle_turquoise,R.drawable.triangle_violet,R.drawable.triangle_yellow};
	
	/**
	 * SimpleAdapter rows, one map per drawable, with key "img" holding the resource id as text;
	 * listIcon points at the family shown in the colour list of the icon picker.
	 */
	private ArrayList<HashMap<String,String>> listIcon;
	private ArrayList<HashMap<String,String>> listCircle;
	private ArrayList<HashMap<String,String>> listStar;
	private ArrayList<HashMap<String,String>> listDiamond;
	private ArrayList<HashMap<String,String>> listEx;
	private ArrayList<HashMap<String,String>> listSpade;
	private ArrayList<HashMap<String,String>> listHeart;
	private ArrayList<HashMap<String,String>> listTriangle;
	private ArrayList<HashMap<String,String>> listCrown;
	private ArrayList<HashMap<String,String>> listMoon;
	private ArrayList<HashMap<String,String>> listSun;
	private ArrayList<HashMap<String,String>> listBg;
	
	/**
	 * Drawable names, index-aligned with the matching int arrays above; the two orders must stay
	 * identical, or a click saves a different drawable than the one shown.
	 */
	private String[] listBgString={"square_empty","bg_blue","bg_darkgreen","bg_gray","bg_green","bg_orange","bg_pink","bg_red","bg_turquoise","bg_violet","bg_yellow"};
	private String[] iconsSunString={"square_empty","sun_darkblue","sun_darkgreen","sun_gray","sun_green","sun_orange","sun_pink","sun_red","sun_turquoise","sun_violet","sun_yellow"};
	private String[] iconsStarString={"square_empty","star_blue","star_darkgreen","star_gray","star_green","star_orange","star_pink","star_red","star_turquoise","star_violet","star_yellow"};
	private String[] iconsDiamondString={"square_empty","diamond_blue","diamond_darkgreen","diamond_gray","diamond_green","diamond_orange","diamond_pink","diamond_red","diamond_turquoise","diamond_violet","diamond_yellow"};
	private String[] iconsCircleString={"square_empty","circle_blue","circle_darkgreen","circle_gray","circle_green","circle_orange","circle_pink","circle_red","circle_turquoise","circle_violet","circle_yellow"};
	private String[] iconsMoonString={"square_empty","moon_blue","moon_darkgreen","moon_gray","moon_green","moon_orange","moon_pink","moon_red","moon_turquoise","moon_violet","moon_yellow"};
	private String[] iconsCrownString={"square_empty","crown_blue","crown_darkgreen","crown_gray","crown_green","crown_orange","crown_pink","crown_red","crown_turquoise","crown_violet","crown_yellow"};
	private String[] iconsHeartString={"square_empty","heart_blue","heart_darkgreen","heart_gray","heart_green","heart_orange","heart_pink","heart_red","heart_turquoise","heart_violet","heart_yellow"};
	private String[] iconsExString={"square_empty","ex_blue","ex_darkgreen","ex_gray","ex_green","ex_orange","ex_pink","ex_red","ex_turquoise","ex_violet","ex_yellow"};
	private String[] iconsSpadeString={"square_empty","spade_blue","spade_darkgreen","spade_gray","spade_green","spade_orange","spade_pink","spade_red","spade_turquoise","spade_violet","spade_yellow"};
	private String[] iconsTriangleString={"square_empty","triangle_blue","triangle_darkgreen","triangle_gray","triangle_green","triangle_orange","triangle_pink","triangle_red","triangle_turquoise","triangle_violet","triangle_yellow"};
	
	/**
	 * Name array of the family currently in listIcon; selectClean always swaps the two together.
	 */
	private String[] listIconString;
	
	/**
	 * Copied from MyShiftWork: 1 refreshes the month calendar after saving, and any other value
	 * refreshes the month list.
	 */
	private int viewMode;
	
	private int textSizeTitleH1,textSizeTitleH2,textSizeTitleH3,textSizeNormal;
	
	/**
	 * Parallel to arrCats: spinner position p shows arrCats[p] and saves category id arrCatIds[p].
	 */
	private int[] arrCatIds;
	
	private String[] arrCats;
	
	
	/**
	 * Two decimals with a dot separator whatever the device locale, e.g. 2.5 shows as 2.50.
	 */
	private DecimalFormat df=new DecimalFormat("0.00",new DecimalFormatSymbols(Locale.US)); 
	/**
	 * Shift dates of the edited type found after saving; the worker thread in openDialog reads
	 * this list.
	 */
	private List<ShiftDate> lshiftdate;
	
	private int type;
	
	/**
	 * Builds the form, wires every control, then fills it from the stored type. Order matters: the
	 * time fields get current-time defaults first, the stored times overwrite them, and the _
	 * fields and labels are set only after both, so they reflect the loaded type.
	 */
	@Override
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.FROYO)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView for the window feature to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editshifttype);
		
		context=this;
		
		// A Throwable of any kind from the probe, not only an Exception, counts as unavailable.
		if (backupManagerAvailable == null) {
			try {
				WrapBackupManager.checkAvailable();
				backupManagerAvailable = true;
			} catch (Throwable e) {
		  		backupManagerAvailable = false;
		  	}
	    }
		
		shifttypeBdd = new ShiftTypeBDD(this);
		shiftdateBdd = new ShiftDateBDD(this);
		
		mIcon = (ImageView) findViewById(R.id.IconImg);
		
		Intent myIntent = getIntent();
		// The id arrives as a decimal string; parseInt below throws if it is missing or not a
		// number.
		strIdType=myIntent.getStringExtra("idType");
		
		shifttypeBdd.open();
		
		// Reads the single type row to edit; the store is closed right after.
		stype=shifttypeBdd.getShiftWithId(Integer.parseInt(strIdType));
		
		shifttypeBdd.close();
		
		
		//default values
		mSelectIcon=R.drawable.star_blue;
		strSelectIcon="star_blue";
		progressDialog = new ProgressDialog(EditShiftType.this);
		
		 
		// Replaced a few lines below by a list of star rows.
		listIcon=listStar;
		listIconString=iconsStarString;
		
		settingsBdd = new SettingsBDD(context);
		settingsBdd.open();
		// Settings live in the row with id 1.
		Settings settings = settingsBdd.getSettingsWithId(1);
		settingsBdd.close();
		settingsTimeFormat=settings.getTimeFormat();
		patternInUse=MyShiftWork.patternInUse;
		viewMode=MyShiftWork.viewMode;
		
		// Returning false leaves the touch unconsumed. The picker opens only on ACTION_DOWN, and
		// onOpen blocks a second picker while one is shown.
		mIcon.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if(onOpen==false)
					{
							onOpen=true;
							
							pressIcon(context);
					}
				}
				return false;
			}
		}
		);

		settingsTime24H=false;
		
		mSelectBg=R.drawable.square_empty;
		strSelectBg="square_empty";
		mBg = (ImageView) findViewById(R.id.BGImg);
		// Same guard as the icon image; both pickers share the onOpen flag.
		mBg.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if(onOpen==false)
					{
							onOpen=true;
							
							pressBg(context);
					}
				}
				return false;
			}
		}
		);
		
		// listIcon starts as its own list of star rows, matching listIconString, which was set to
		// the star names above.
		listIcon=new ArrayList<HashMap<String, String>>();
		for(int iicon:iconsStar )
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listIcon.add(map);
		}
		
		listStar=new ArrayList<HashMap<String, String>>();
		for(int iicon:iconsStar )
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listStar.add(map);
		}
		
		listDiamond=new ArrayList<HashMap<String, String>>();
		for(int iicon:iconsDiamond )
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listDiamond.add(map);
		}
		
		listCircle=new ArrayList<HashMap<String, String>>();
		for(int iicon:iconsCircle )
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listCircle.add(map);
		}
		
		listMoon=new ArrayList<HashMap<String, String>>();
		for(int iicon:iconsMoon )
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listMoon.add(map);
		}
		
		listSun=new ArrayList<HashMap<String, String>>();
		for(int iicon:iconsSun )
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listSun.add(map);
		}
		
		listSpade=new ArrayList<HashMap<String, String>>();
		for(int iicon:iconsSpade )
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listSpade.add(map);
		}
		
		listHeart=new ArrayList<HashMap<String, String>>();
		for(int iicon:iconsHeart )
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listHeart.add(map);
		}
		
		listEx=new ArrayList<HashMap<String, String>>();
		for(int iicon:iconsEx )
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listEx.add(map);
		}
		
		listTriangle=new ArrayList<HashMap<String, String>>();
		for(int iicon:iconsTriangle )
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listTriangle.add(map);
		}
		
		listCrown=new ArrayList<HashMap<String, String>>();
		for(int iicon:iconsCrown )
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listCrown.add(map);
		}
		
		// Built here, but pressBg builds a fresh row list from bgs each time it opens.
		listBg=new ArrayList<HashMap<String, String>>();
		for(int iicon:bgs )
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(iicon));
			listBg.add(map);
		}

		mStartTime = (TextView) findViewById(R.id.txtStartTime);
		mPickStartTime = (Button) findViewById(R.id.pickStartTime);
		// Before either picker opens, hours outside 0-23 and minutes outside 0-59 are reset to
		// zero. For example, the 24-hour default end hour taken at 23:xx is current hour plus one,
		// 24, and becomes 0.
		mPickStartTime.setOnClickListener(new OnClickListener() {
		 @Override
		 public void onClick(View v) {
			 
			 if(mStartHour > 23 || mStartHour < 0) {
				 mStartHour = 0;
			 }
			 if(mStartMinute > 59 || mStartMinute < 0 ) {
				 mStartMinute = 0;
			 }
			 if(mEndHour > 23 || mEndHour < 0) {
				 mEndHour = 0;
			 }
			 if(mEndMinute > 59 || mEndMinute < 0) {
				 mEndMinute = 0;
			 }
		  showDialog(START_TIME_DIALOG_ID); 
		  }
		});
		
		mEndTime = (TextView) findViewById(R.id.txtEndTime);
		mPickEndTime = (Button) findViewById(R.id.pickEndTime);
		mPickEndTime.setOnClickListener(new OnClickListener() {
		 @Override
		 public void onClick(View v) {
			 
			 if(mStartHour > 23 || mStartHour < 0) {
				 mStartHour = 0;
			 }
			 if(mStartMinute > 59 || mStartMinute < 0 ) {
				 mStartMinute = 0;
			 }
			 if(mEndHour > 23 || mEndHour < 0) {
				 mEndHour = 0;
			 }
			 if(mEndMinute > 59 || mEndMinute < 0) {
				 mEndMinute = 0;
			 }
		 showDialog(END_TIME_DIALOG_ID);
		 }
		});
		
		// Opens the hour entry dialog; picking a time also rewrites the gain through setHours.
		buttonGain=(Button) findViewById(R.id.buttonGain);
		buttonGain.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				enterHours();
			}
		});
		
		// Day, month and year come from three formats of one instant, so they describe the same
		// date; the month comes out as 1-12.
		Date currentTime1 = new Date(System.currentTimeMillis());
		 _currentDay = Integer.parseInt(new SimpleDateFormat("dd").format(currentTime1));
		 _currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(currentTime1));
		 _currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(currentTime1));
		
		mCancel = (Button) findViewById(R.id.buttonCancel);
		// Cancel closes without saving and without refreshing other screens, unlike the back key.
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
		
		mTypeName=(EditText) findViewById(R.id.txtName);
		mCharacter=(EditText) findViewById(R.id.txtChar);
		

		// Only value 1 selects 12-hour display; every other value means 24-hour.
		if (settingsTimeFormat == 1) {
			settingsTime24H = false;
		} else {
			settingsTime24H = true;
		}
		

		final Calendar c = Calendar.getInstance();
		
		chkAllDay = (CheckBox) findViewById(R.id.allday);
		// Checking zeroes both time sets and disables the pickers, so the next computed length is
		// zero, the all-day marker. Unchecking only re-enables the pickers and keeps 00:00.
		chkAllDay.setOnClickListener(new OnClickListener() {  
			  public void onClick(View v) {  
				 
			   if (((CheckBox) v).isChecked()) {  
				    mPickStartTime.setEnabled(false); 
				    mPickEndTime.setEnabled(false); 
				    mStartHour=0;mStartMinute=0;mEndHour=0;mEndMinute=0;
				    _startHour=0;_startMinute=0;_endHour=0;_endMinute=0;
				    updateTimeDisplay();
			   } else {  
				   mPickStartTime.setEnabled(true); 
				   mPickEndTime.setEnabled(true); 
			   }  
			  }  
			 });  
		
		// Defaults from the current time, kept only when no type is loaded; in 12-hour mode
		// Calendar.HOUR gives 0-11.
		if (settingsTime24H) {
			mStartHour = c.get(Calendar.HOUR_OF_DAY);
			mStartMinute = c.get(Calendar.MINUTE);
			mEndHour = c.get(Calendar.HOUR_OF_DAY) + 1;
			mEndMinute = c.get(Calendar.MINUTE);
			mStartAMPM = c.get(Calendar.AM_PM);
			mEndAMPM = c.get(Calendar.AM_PM);
		} else {
			mStartHour = c.get(Calendar.HOUR);
			mStartMinute = c.get(Calendar.MINUTE);
			mEndHour = c.get(Calendar.HOUR) + 1;
			mEndMinute = c.get(Calendar.MINUTE);
			mStartAMPM = c.get(Calendar.AM_PM);
			mEndAMPM = c.get(Calendar.AM_PM);
		}
		
		if (stype != null) {
			 idType = stype.getId();
			 mTitle = stype.getName();
			 mTypeName.setText(mTitle);
			 mCharacter.setText(stype.getCharId());
			 // The icon id is always resolved again from the stored drawable name; getIdentifier
			 // yields 0 when no drawable has that name.
			 stype.setIconId(context.getResources().getIdentifier(stype.getIconName(), "drawable", "com.pack.myshiftwork"));
			 mIcon.setImageResource(stype.getIconId());
			 mSelectIcon=stype.getIconId();
			 strSelectIcon=stype.getIconName();
			 // The background id is resolved from its name only when the stored id is 0.
			 if(stype.getBgId()==0)
			 {
				 stype.setBgId(context.getResources().getIdentifier(stype.getBgName(), "drawable", "com.pack.myshiftwork"));
			 }
			 mBg.setImageResource(stype.getBgId());
			 mSelectBg=stype.getBgId();
			 strSelectBg=stype.getBgName();
			 // The labels first show the stored strings; updateTimeDisplay below rewrites them in
			 // the current format.
			 mStartTime.setText(stype.getStartTime());
			 mEndTime.setText(stype.getEndTime());
			 mLength=stype.getLength();
			 mGain=stype.getGain();
			 mCat=stype.getCategoryId();
			 textcolor=stype.getCharColor();
			 gain=mGain;
			 // A negative gain is shown without its sign and labelled lost, e.g. -2.5 shows as
			 // "2.5 lost".
			 if(mGain<0)
			 {
				 buttonGain.setText(String.valueOf(mGain*-1)+" "+context.getResources().getString(R.string.lost));
			 }
			 else
			 {
				 buttonGain.setText(String.valueOf(mGain)+" "+context.getResources().getString(R.string.gained));
			 }
			 // A zero length means an all-day shift, so the checkbox is ticked and both pickers
			 // are locked.
			 if(mLength==0)
			 {
				 //if length==0, case is "All Day" NoBreak
				 chkAllDay.setChecked(true);
				 mPickStartTime.setEnabled(false); 
			     mPickEndTime.setEnabled(false); 
			 }
			 
			 // Stored times are "H:mm" or "h:mm AM/PM". For "9:30 PM" the space split gives
			 // ["9:30", "PM"], the hour 9 becomes 21 and the flag becomes Calendar.PM, while a PM
			 // hour of 12 stays 12.
			 String[] arrStart = split(stype.getStartTime()," ");
			 
			 String[] arrStart1 = split(arrStart[0],":");
			 mStartHour=Integer.parseInt(arrStart1[0]);
			 mStartMinute=Integer.parseInt(arrStart1[1]);
			 if(arrStart.length>1)
			 {
				 String strStartAMPM=arrStart[1];
				 if(strStartAMPM.equals("AM")) mStartAMPM=Calendar.AM;
				 else
				 {
					 if(mStartHour!=12) mStartHour=mStartHour+12; 
					 mStartAMPM=Calendar.PM;
				 }
			 }
			 
			 // End time is parsed the same way as the start time.
			 String[] arrEnd = split(stype.getEndTime()," ");
			 String[] arrEnd1 = split(arrEnd[0],":");
			 mEndHour=Integer.parseInt(arrEnd1[0]);
			 mEndMinute=Integer.parseInt(arrEnd1[1]);
			 if(arrEnd.length>1)
			 {
			 String strEndAMPM=arrEnd[1];
			 if(strEndAMPM.equals("AM")) mEndAMPM=Calendar.AM;
			 else
			 {
				 if(mEndHour!=12) mEndHour=mEndHour+12; 
				 mEndAMPM=Calendar.PM;
			 }
			 }
			 
			 
		 }
		// From here both time sets agree, and the _ fields hold 24-hour values for the length
		// math.
		_startHour=mStartHour;
		_endHour=mEndHour;
		_startMinute=mStartMinute;
		_endMinute=mEndMinute;
		updateTimeDisplay();
		
	
		catBdd = new ShiftCatBDD(context);
		catBdd.open();
		// Each entry is "id;title". Ids 1-14 get a localised title from GetCategoryTitle, and any
		// other id keeps its stored title.
		List<String> catTypes = catBdd.selectAll();
		catBdd.close();
		arrCats=new String[catTypes.size()];
		arrCatIds=new int[catTypes.size()];
		int p=0;
		// Stays 0, the first category, when no entry matches the loaded type's category.
		int selection=0;
		for (String cattype : catTypes) {
			String[] arrCat = split(cattype, ";");
			String CategoryTitle=GetCategoryTitle(Integer.parseInt(arrCat[0]));
			if(CategoryTitle==null || CategoryTitle.equals(""))
			{
				arrCats[p]=arrCat[1];
			}
			else
			{
				arrCats[p]=CategoryTitle;
			}
			
			if(mCat==Integer.parseInt(arrCat[0]))
			{
				selection=p;
			}
			arrCatIds[p]=Integer.parseInt(arrCat[0]);
			p++;
		}
		spinCat=(Spinner)findViewById(R.id.catSpinner);
		ArrayAdapter<String> adapter =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,arrCats);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinCat.setAdapter(adapter);
		spinCat.setSelection(selection);
		
		TextView titlescreen = (TextView) findViewById(R.id.titleScreen);
		TextView typeName = (TextView) findViewById(R.id.txtvTypeName);
		TextView txtchar = (TextView) findViewById(R.id.lblChar);
		LinearLayout layout = (LinearLayout) findViewById(R.id.colIcon);
		TextView txtStartingT = (TextView) findViewById(R.id.lblStartTime);
		TextView txtEndingT = (TextView) findViewById(R.id.lblEndTime);
		TextView lblCategory = (TextView) findViewById(R.id.lblCategory);
		
		// setTextSize takes scaled pixels here, while setWidth takes plain pixels.
		textSizeTitleH1=18;
	    textSizeTitleH2=16;
	    textSizeTitleH3=14;
	    textSizeNormal=12;
	    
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
		
		selectColor= (LinearLayout)findViewById(R.id.line_select_color);
 
		 // The colour picker always opens on the current static textcolor.
		 OnClickListener clickListener = new View.OnClickListener() {
		        @Override 
				public void onClick(View v) {
		        	colorpicker(textcolor);
		        }
		 
		    };
		    selectColor.setOnClickListener(clickListener);
		}
		
		
	
	/**
	 * Opens the colour dialog on the given colour. OK updates the swatch and textcolor, which
	 * create then saves; cancel changes nothing.
	 */
	public void colorpicker(int _textcolor)
	{
		
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, _textcolor, new OnAmbilWarnaListener() {
		        @Override 
				public void onOk(AmbilWarnaDialog dialog, int color) {
		        	
		        	// color is the color selected by the user.
		        	mViewTextColor.setBackgroundColor(color);
		        	textcolor=color;
		        	
		        }
		                
		        @Override 
				public void onCancel(AmbilWarnaDialog dialog) {
		                // cancel was selected by the user
		        }
		});
		 
		dialog.show();
		
	}
	
	/**
	 * Validates and saves the form. A blank name, or an icon and a background both left as
	 * square_empty, only shows a toast and keeps the screen open. Otherwise it recomputes the
	 * length from the _ time fields, updates the type row, flags a backup change, and then either
	 * asks about linked shift dates or finishes directly.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	private void create() {
		
		strType=mTypeName.getText().toString();
		strChar=mCharacter.getText().toString();
		strStartTime=mStartTime.getText().toString();
		strEndTime=mEndTime.getText().toString();
		
		 
		 builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getResources().getString(R.string.error))
			 .setCancelable(true)
			 .setPositiveButton(context.getResources().getString(R.string.ok), null)
			.setIcon(android.R.drawable.ic_dialog_alert);
		
		 if(strType.equals(""))
		 {
			 CharSequence text = context.getResources().getString(R.string.type_name_cant_empty);
				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
		 }
		 else
		 {
		 if(mSelectIcon==R.drawable.square_empty && mSelectBg==R.drawable.square_empty)
		 {
		
			 CharSequence text = context.getResources().getString(R.string.choose_icon_background);
				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();
			}
			else 
			{
			
			 // Both calendars share year, month, second and millisecond, so only the day, hour and
			 // minute set below create the difference.
			 Calendar cStart = Calendar.getInstance();
			 Calendar cEnd = Calendar.getInstance();
			 	
				cStart.set(Calendar.MONTH,_currentMonth-1);
		    	cStart.set(Calendar.YEAR, _currentYear);
		        cStart.set(Calendar.HOUR_OF_DAY,_startHour);
		        cStart.set(Calendar.MINUTE, _startMinute);
		        cStart.set(Calendar.SECOND, 0);
		        cStart.set(Calendar.MILLISECOND, 1);
		        
		        cEnd.set(Calendar.MONTH,_currentMonth-1);
		    	cEnd.set(Calendar.YEAR, _currentYear);
		    	cEnd.set(Calendar.HOUR_OF_DAY,_endHour);
		    	cEnd.set(Calendar.MINUTE, _endMinute);
		    	cEnd.set(Calendar.SECOND, 0);
		    	cEnd.set(Calendar.MILLISECOND,1);
		        
		     // When the end is earlier than the start, the shift crosses midnight and the end is
		     // placed on day 2. Example: 22:30 to 06:15 gives 7 h 45 min, and 10:30 to 10:00
		     // gives 23.5.
		     if(_startHour>_endHour || (_startHour == _endHour && _startMinute > _endMinute)) 
		     { 
		    	 cStart.set(Calendar.DATE,1);
		    	 cEnd.set(Calendar.DATE,2);
		     }
		    else
		    {
		    	cStart.set(Calendar.DATE,1);
		    	cEnd.set(Calendar.DATE,1);
		    }
		       
		     long date1 = cStart.getTimeInMillis();
			 long date2 = cEnd.getTimeInMillis();
				 
				 // hours comes from whole-hour long division and minutes is the full minute count;
				 // the next line turns the leftover minutes into a fraction. For example, 465
				 // minutes gives 7 hours with 45 left over, and 45*0.01/0.6 = 0.75, so length is
				 // about 7.75.
				 long diff = date2 - date1;
				 long hours = (diff / (60 * 60 * 1000));
				 double minutes =(diff / (60 * 1000));
				 
				 minutes=((minutes-hours*60)*0.01)/0.6;
					
				 length=hours+minutes;
						 
			 // The spinner position maps to the category id through the parallel arrCatIds array.
			 category=arrCatIds[spinCat.getSelectedItemPosition()];
			 
			 // Icon and background are passed both as resource ids and as drawable names.
			 ShiftType type = new ShiftType(strType, strChar, mSelectIcon,mSelectBg, strStartTime, strEndTime,length ,patternInUse,category,gain,strSelectIcon,strSelectBg,textcolor);
		     
		    
		    shifttypeBdd.open();
			shifttypeBdd.updateShiftType(idType, type);
			shifttypeBdd.close();
	
			
			shiftdateBdd.open();
			// Only shift dates of this type in the pattern in use are fetched.
			lshiftdate=shiftdateBdd.getAllShiftWithType(idType, patternInUse);
			shiftdateBdd.close();
			
			// Tells the backup service that stored data changed, when onCreate found it available.
			if (backupManagerAvailable) {
		      	Log.d("Fretter", "Backup Manager available, using it now.");
		      	WrapBackupManager wbm = new WrapBackupManager(context);
		      	wbm.dataChanged();
			}
			
			
			// With linked shift dates, openDialog lets the user decide how to finish; otherwise
			// the screen closes now.
			if(!lshiftdate.isEmpty())
			{
				openDialog();
			}
			else
			{
			CharSequence text = context.getResources().getString(R.string.type_updated);
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
			// finish only schedules the close, so the refresh calls below still run in this
			// method.
			finish();
			ShiftManager.displayTypes();
			//update shift type list for menu drawer
    		MyShiftWork.setListTypes();
    		//update current month calendar/list
	    	if(viewMode==1) MyShiftWork.displayMonth(patternInUse,false);
	    	else MyShiftWork.displayListMonth(patternInUse);
			}
			
			}
			
			
			
		}
	}
	
	/**
	 * Asks, in a dialog that only its two buttons can close, whether shift dates of this type
	 * should take the new values. Yes rewrites them on a worker thread and lets the handler finish
	 * the screen; No finishes at once and leaves those dates as they were.
	 */
	public void openDialog()
	{
	
		AlertDialog.Builder builder = new AlertDialog.Builder(EditShiftType.this);
		 builder.setMessage(context.getResources().getString(R.string.do_you_want_shifts_associated_type))
				 .setTitle(context.getResources().getString(R.string.alert))
				 .setIcon(android.R.drawable.ic_dialog_alert)
		    
				 .setCancelable(false)
		       .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   
		        	   // Spinner dialog that cannot be cancelled, shown while the worker thread
		        	   // runs.
		        	   Adialog=new ApplyRotation.LoadingProgressDialog(context);
		        	   Adialog.setCancelable(false);
		        	   Adialog.setMessage(context.getResources().getString(R.string.loading_wait));
		        	   Adialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		        	   Adialog.show();
		        	   loading = true; 
		        	   new Thread(new Runnable() {
		   		        @Override public void run() {
		   		        	try{
		                		
		   		        		// Values read from each old date (getDate, getShiftType,
		   		        		// getComments, getPatternId, getReminder, getTradeName) are kept,
		   		        		// and the rest come from the saved form fields; the store is
		   		        		// opened and closed around each row.
		   		        		for (ShiftDate shidate : lshiftdate) {
		                        	long idShi=shidate.getId();
		                        	ShiftDate newShiftDate=new ShiftDate(shidate.getDate(),shidate.getShiftType(),shidate.getComments(),shidate.getPatternId(),strStartTime,strEndTime,length,gain,shidate.getReminder(),shidate.getTradeName(),category,strChar,strSelectIcon,strSelectBg,strType, textcolor);
		                        	shiftdateBdd.open();
		                    		shiftdateBdd.updateShiftDate(idShi, newShiftDate);
		                    		shiftdateBdd.close();
		                    		// A backup change is flagged once for each rewritten row.
		                    		if (backupManagerAvailable) {
		          		      	      Log.d("Fretter", "Backup Manager available, using it now.");
		          		      	      WrapBackupManager wbm = new WrapBackupManager(context);
		          		      	      wbm.dataChanged();
		                    		}
		                        }
		                			
		                	}
		                	catch(Exception e)
		                	{
		                		e.printStackTrace();
		                	}
		   		        	// The handler was built on the main thread with the activity, so
		   		        	// handleMessage runs there and can show the toast and finish.
		   		        	handler.sendEmptyMessage(0); 
		   					Adialog.dismiss();
		   		        } 
		   		    }).start();
		   				
		        	   
		           }
		       })
		       .setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
		           // No leaves existing shift dates unchanged and finishes the same way as the
		           // path with no linked dates.
		           public void onClick(DialogInterface dialog, int id) {
		        	   CharSequence text = context.getResources().getString(R.string.type_updated);
		   			int duration = Toast.LENGTH_SHORT;
		   			Toast toast = Toast.makeText(context, text, duration);
		   			toast.show();
		   					finish();
		   					ShiftManager.displayTypes();
		   					//update shift type list for menu drawer
		   		    		MyShiftWork.setListTypes();
		   		    		//update current month calendar/list
		   			    	if(viewMode==1) MyShiftWork.displayMonth(patternInUse,false);
		   			    	else MyShiftWork.displayListMonth(patternInUse);
		            
		           }
		       });
		 
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Back refreshes ShiftManager's type list and closes without saving; super is not called, so
	 * finish is what ends the screen.
	 */
	@Override
	public void onBackPressed() {
	//update shift type list to refresh any changes done
	ShiftManager.displayTypes();
	finish();
	}
	
	 /**
	  * Writes both time labels from the display fields. 24-hour mode pads both parts, e.g. 7:05
	  * shows as 07:05. 12-hour mode maps 13-23 to 1-11 and takes the AM/PM word from
	  * mStartAMPM/mEndAMPM (0 is Calendar.AM), not from the hour: 21 with PM shows as 9:05 PM, and
	  * 0 with AM shows as 0:00 AM.
	  */
	 private void updateTimeDisplay() {
		if(settingsTime24H){
		    mStartTime.setText(new StringBuilder().append(pad(mStartHour)).append(":").append(pad(mStartMinute)));
		    mEndTime.setText(new StringBuilder().append(pad(mEndHour)).append(":").append(pad(mEndMinute)));
		}
		else
		{
			String StartAMPM="";
			String EndAMPM="";
			int startH=0;
			int endH=0;
			if(mStartAMPM==0) StartAMPM="AM";
			else StartAMPM="PM";
			if(mEndAMPM==0) EndAMPM="AM";
			else EndAMPM="PM";
			
			if(mStartHour>12) startH=mStartHour-12;
			if(mStartHour==12) startH=12;
			if(mStartHour<12) startH=mStartHour;
			if(mEndHour>12) endH=mEndHour-12;
			if(mEndHour==12) endH=12;
			if(mEndHour<12) endH=mEndHour;
			
			mStartTime.setText(new StringBuilder().append(startH).append(":").append(pad(mStartMinute))
									.append(" "+StartAMPM));
			mEndTime.setText(new StringBuilder().append(endH).append(":").append(pad(mEndMinute))
					.append(" "+EndAMPM));
		}
		    
		 }

		 /**
		  * Left-pads single digits with a zero: 7 gives 07, and 12 stays 12.
		  */
		 private static String pad(int c) {
		  if (c >= 10)
		   return String.valueOf(c);
		  else
		   return "0" + String.valueOf(c);
		 }

	 // the callback received when the user "sets" the time in the dialog
	 private TimePickerDialog.OnTimeSetListener mStartTimeSetListener =
	   new TimePickerDialog.OnTimeSetListener() {
	    // hourOfDay arrives as 0-23. In 24-hour mode it is stored as is, with 24 mapped to 0. In
	    // 12-hour mode it becomes a display hour plus AM/PM, e.g. 15 gives 3 PM, 12 gives 12 PM
	    // and 0 gives 0 AM. The raw value always goes to _startHour, and setHours then recomputes
	    // the gain before the labels are redrawn.
	    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	     
	    	if(settingsTime24H){
	    		if (hourOfDay == 24) {
					mStartHour = 0;
				} else {
					mStartHour = hourOfDay;
				}	 
	    	}
	    	else
	    	{
	    		  if(hourOfDay==24) {mStartHour=12;mStartAMPM=Calendar.AM;}
		    	     if(hourOfDay>12) {mStartHour=hourOfDay-12;mStartAMPM=Calendar.PM;}
		    	     if(hourOfDay==12) {mStartHour=12;mStartAMPM=Calendar.PM;}
		    	     if(hourOfDay<12) {mStartHour=hourOfDay;mStartAMPM=Calendar.AM;}
	    	}
	    	
	    	mStartMinute = minute;
	     
	     _startHour=hourOfDay;
	     _startMinute=minute;
	     setHours();    
	     updateTimeDisplay();
	    }
	};
	private TimePickerDialog.OnTimeSetListener mEndTimeSetListener =
			   new TimePickerDialog.OnTimeSetListener() {
			    // Same conversion as the start listener, writing the end fields; here an hourOfDay
			    // of 24 gives 12 AM in 12-hour mode.
			    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			     
			    	if(settingsTime24H){
			    		if (hourOfDay == 24) {
							mEndHour = 0;
						} else {
							mEndHour = hourOfDay;
						}	 
			    	}
			    	else
			    	{
			    		  if(hourOfDay==24) {mEndHour=12;mEndAMPM=Calendar.AM;}
				    	     if(hourOfDay>12 && hourOfDay!=24) {mEndHour=hourOfDay-12;mEndAMPM=Calendar.PM;}
				    	     if(hourOfDay==12) {mEndHour=12;mEndAMPM=Calendar.PM;}
				    	     if(hourOfDay<12) {mEndHour=hourOfDay;mEndAMPM=Calendar.AM;}
			    	}
			    		
			     mEndMinute = minute;
			     
			     _endHour=hourOfDay;
			     _endMinute=minute;
			     setHours();  
			     updateTimeDisplay();
			    }
			};
		
	 /**
	  * Builds a time picker for the requested id, seeded with the display hour and minute and
	  * using the 12- or 24-hour style from the settings. When shown through showDialog, the
	  * activity builds each id's dialog once and shows that same instance later; any other id
	  * yields null.
	  */
	 @Override
	 protected Dialog onCreateDialog(int id) {
	  switch (id) {
	  case START_TIME_DIALOG_ID:
	   return new TimePickerDialog(this, mStartTimeSetListener, mStartHour,
	     mStartMinute, settingsTime24H);
	  case END_TIME_DIALOG_ID:
		   return new TimePickerDialog(this, mEndTimeSetListener, mEndHour,
		     mEndMinute,settingsTime24H);
	 }
	  return null;
	 }
	 
	 /**
	  * Shows the background list in a dialog. Picking row p selects listBgString[p] by name,
	  * clears onOpen and closes the dialog, while cancelling only clears onOpen.
	  */
	 public void pressBg(Context context){
			 
		 	inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE); 
	        layout = inflater.inflate(R.layout.bgdialog,(ViewGroup) findViewById(R.id.layout_root)); 
	        
	        ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
			for(int bg:bgs )
			{
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("img", String.valueOf(bg));
				listItem.add(map);
			}
			
			sadapter = new SimpleAdapter(this, listItem,
						R.layout.listclean, new String[] { "img"},
						new int[] {R.id.imgClean});
			
			lv1= (ListView) layout.findViewById(R.id.listbg);
			lv1.setAdapter(sadapter);
			// Set the width and height of the ListView
			lv1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			// The dialog is kept in alertDialog so that this row click can dismiss it.
			lv1.setOnItemClickListener(new OnItemClickListener() {
				@Override	
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					Object o = lv1.getItemAtPosition(position);
        			o.toString();
        			onOpen=false;
        			selectBgStr(listBgString[position]);
        			alertDialog.dismiss();
				}
			});	
			
			lv1.setSelection(0);
			
			builder = new AlertDialog.Builder(context);
			builder.setView(layout);
			
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
					onOpen=false;
					
				}
			});
			
			alertDialog = builder.create();
			alertDialog.show();	
			
			
		 	
	       }
	 
	    
        /**
         * Shows a two-list icon dialog: lv1 lists the shapes from iconsClean and lv2 lists the
         * colours of the family in listIcon. Tapping a shape swaps lv2 through selectClean without
         * closing; tapping a colour saves it by name and closes. listIcon is not reset here, so
         * the dialog reopens on the last chosen family.
         */
        public void pressIcon(Context context){
        
        inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE); 
        layout = inflater.inflate(R.layout.icondialog,(ViewGroup) findViewById(R.id.layout_root)); 
        
        ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		for(int icon:iconsClean )
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("img", String.valueOf(icon));
			listItem.add(map);
		}
		
		sadapter = new SimpleAdapter(context, listItem,
					R.layout.listclean, new String[] { "img"},
					new int[] {R.id.imgClean});
		
		lv1= (ListView) layout.findViewById(R.id.listclean);
		lv1.setAdapter(sadapter);
		// Set the width and height of the ListView
		lv1.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		// Shape taps only swap the colour list; the dialog stays open.
		lv1.setOnItemClickListener(new OnItemClickListener() {
		
			@Override	
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
       			selectClean(position);
			}
		});	
		
		lv1.setSelection(0);
		
		sadapter2 = new SimpleAdapter(context, listIcon,
				R.layout.listclean, new String[] { "img"},
				new int[] {R.id.imgClean});

		lv2= (ListView) layout.findViewById(R.id.listicon);
		lv2.setAdapter(sadapter2);
		// Set the width and height of the ListView
		lv2.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		// listIconString is read at click time, so it matches whichever family selectClean last
		// installed.
		lv2.setOnItemClickListener(new OnItemClickListener() {
		
			@Override	
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Object o = lv2.getItemAtPosition(position);
       			o.toString();
       			selectIconStr(listIconString[position]);
       			onOpen=false;
       			alertDialog.dismiss();
			}
		});	
		
		builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				onOpen=false;
				
			}
		});
		
		alertDialog = builder.create();
		alertDialog.show();	
		
		
		
	       }
	 
	
	 /**
	  * Asks for an hour count on a decimal keypad, prefilled with the gain's absolute value in two
	  * decimals, or empty when the gain is zero. The positive button stores the value as gained,
	  * the neutral one stores it as lost (negative), and cancel keeps the old gain.
	  */
	 public void enterHours(){
			
			// Get the defined values to update
			  AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    final EditText input = new EditText(this);
			    input.setInputType(EditorInfo.TYPE_NUMBER_FLAG_DECIMAL|EditorInfo.TYPE_CLASS_NUMBER);
			    if(gain<0)
			    {
			    	input.setText(String.valueOf(df.format(gain*-1)));
			    }
			    else if(gain==0)
			    {
			    	input.setText("");
			    }
			    else
			    {
			    	input.setText(String.valueOf(df.format(gain)));
			    }
			    
		       builder.setTitle(context.getResources().getString(R.string.enter_hours)+":" )
		       .setCancelable(false)
		       .setPositiveButton(context.getResources().getString(R.string.gain), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	// The empty and "." tests come before parseDouble in a short-circuit ||, so
		        	// those inputs never reach parsing; all three cases mean no gain.
		        	if(input.getText().toString().equals("") || input.getText().toString().equals(".") || Double.parseDouble(input.getText().toString())==0)
		        	{
		        		buttonGain.setText(context.getResources().getString(R.string.none));
		        		gain=0;
		        	}
		        	else if(Double.parseDouble(input.getText().toString())<0)
		        	{
		        		
		        		// A negative entry has its sign flipped and is still counted as gained.
		        		gain= (Double.parseDouble(input.getText().toString())*-1);
		        		buttonGain.setText(df.format(gain)+" "+context.getResources().getString(R.string.gained));
		        	}
		        	else
		        	{
		        		gain= Double.parseDouble(input.getText().toString());
		        		buttonGain.setText(df.format(gain)+" "+context.getResources().getString(R.string.gained));
		        	}
		        
		        		
		           }
		       })
		       .setNeutralButton(context.getResources().getString(R.string.lost), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	if(input.getText().toString().equals("") || input.getText().toString().equals(".") || Double.parseDouble(input.getText().toString())==0)
		        	{
		        		buttonGain.setText(context.getResources().getString(R.string.none));
		        		gain=0;
		        	}
		        	else
		        	{
		        		// The label shows the text as typed, while gain gets the sign flipped,
		        		// e.g. 3.5 becomes -3.5.
		        		buttonGain.setText(input.getText().toString()+" " +context.getResources().getString(R.string.lost));
		        		if(Double.parseDouble(input.getText().toString())==0)
		        		{
		        			gain=Double.parseDouble(input.getText().toString());
		        		}
		        		else
		        		{
		        		gain= Double.parseDouble(input.getText().toString())*-1;
		        		}
		        	}
		        		
		           }
		       })
		       .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		       
		AlertDialog alert = builder.create();
		// The input view is attached to the built dialog before it is shown.
		alert.setView(input);
		alert.show();
		
		
		
		}
		
		/**
		 * Recomputes the length from the _ time fields the same way as create, then writes it into
		 * gain and the gain button, keeping only the current sign. A lost gain becomes -length,
		 * and a zero or gained one becomes +length. For example, a gain of -3 with 08:00-16:30
		 * gives the label "8.5 lost" and a gain of -8.5, replacing any value typed in enterHours.
		 */
		public void setHours(){
			
			Calendar cStart = Calendar.getInstance();
			 Calendar cEnd = Calendar.getInstance();
				
				cStart.set(Calendar.MONTH,_currentMonth-1);
		    	cStart.set(Calendar.YEAR, _currentYear);
		        cStart.set(Calendar.HOUR_OF_DAY,_startHour);
		        cStart.set(Calendar.MINUTE, _startMinute);
		        cStart.set(Calendar.SECOND, 0);
		        cStart.set(Calendar.MILLISECOND, 1);
		        
		        cEnd.set(Calendar.MONTH,_currentMonth-1);
		    	cEnd.set(Calendar.YEAR, _currentYear);
		    	cEnd.set(Calendar.HOUR_OF_DAY,_endHour);
		    	cEnd.set(Calendar.MINUTE, _endMinute);
		    	cEnd.set(Calendar.SECOND, 0);
		    	cEnd.set(Calendar.MILLISECOND,1);
		        
		     // Midnight crossing is handled as in create: the end moves to the next day.
		     if(_startHour>_endHour || (_startHour == _endHour && _startMinute > _endMinute)) 
		     { 
		    	 cStart.set(Calendar.DATE,1);
		    	 cEnd.set(Calendar.DATE,2);
		     }
		    else
		    {
		    	cStart.set(Calendar.DATE,1);
		    	cEnd.set(Calendar.DATE,1);
		    }
		       
		     long date1 = cStart.getTimeInMillis();
			 long date2 = cEnd.getTimeInMillis();
				 
				 long diff = date2 - date1;
				 long hours = (diff / (60 * 60 * 1000));
				 double minutes =(diff / (60 * 1000));
				 
				 minutes=((minutes-hours*60)*0.01)/0.6;
					
				 // A local length; the field that create saves is not touched here.
				 double length=hours+minutes;
						 
			
			        	if(gain<0)
			       		{
			        		buttonGain.setText(String.valueOf(length)+" "+context.getResources().getString(R.string.lost));
			        		gain=-1*length;
			       		}
			        	else if(gain==0)
			        	{
			        		if(length<0)
			        		{
			        			buttonGain.setText(String.valueOf(length)+" "+context.getResources().getString(R.string.lost));
			        		}
			        		else
			        		{
			        			buttonGain.setText(String.valueOf(length)+" "+context.getResources().getString(R.string.gained));
			        		}
			        		gain=length;
			        	}
			        	else
			        	{
			        		buttonGain.setText(String.valueOf(length)+" "+context.getResources().getString(R.string.gained));
			        		gain= length;
			        	}
			
			
		}
		
		/**
		 * Points listIcon and listIconString at the colour family for shape index clean, whose
		 * order follows iconsClean: 0 star, 1 diamond, 2 circle, 3 moon, 4 sun, 5 crown, 6 heart,
		 * 7 spade, 8 triangle, 9 ex. Any other index keeps the current family. It then rebinds lv2
		 * in the layout inflated by pressIcon, so it must only run while that dialog exists.
		 */
		public void selectClean(int clean){
			
			switch(clean)
			{
			case 0:
				listIcon=listStar;
				listIconString=iconsStarString;
				break;
				
			case 1:
				listIcon=listDiamond;
				listIconString=iconsDiamondString;
				break;
				
			case 2:
				listIcon=listCircle;
				listIconString=iconsCircleString;
				break;
			case 3:
				listIcon=listMoon;
				listIconString=iconsMoonString;
				break;
				
			case 4:
				listIcon=listSun;
				listIconString=iconsSunString;
				break;
				
			case 5:
				listIcon=listCrown;
				listIconString=iconsCrownString;
				break;
				
			case 6:
				listIcon=listHeart;
				listIconString=iconsHeartString;
				break;
				
			case 7:
				listIcon=listSpade;
				listIconString=iconsSpadeString;
				break;
				
			case 8:
				listIcon=listTriangle;
				listIconString=iconsTriangleString;
				break;
				
			case 9:
				listIcon=listEx;
				listIconString=iconsExString;
				break;
			}
			
			sadapter2 = new SimpleAdapter(this, listIcon,
					R.layout.listclean, new String[] { "img"},
					new int[] {R.id.imgClean});

			lv2= (ListView) layout.findViewById(R.id.listicon);
			lv2.setAdapter(sadapter2);
			// Set the width and height of the ListView
			lv2.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			lv2.setOnItemClickListener(new OnItemClickListener() {
			
				@Override	
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					Object o = lv2.getItemAtPosition(position);
	       			o.toString();
	       			selectIconStr(listIconString[position]);
	       			onOpen=false;
	       			alertDialog.dismiss();
				}
			});	
		}
		
		/**
		 * Reads a resource id out of a row map's text form: "{img=123}" splits at "=" into "123}"
		 * and then at "}" into "123". It sets the icon image and mSelectIcon but leaves
		 * strSelectIcon unchanged.
		 */
		public void selectIcon(String iv){
			String[] arrIV = split(iv,"=");
			String[] arrIV2 = split(arrIV[1],"}");

			mIcon.setImageResource(Integer.parseInt(arrIV2[0]));
			
			mSelectIcon=Integer.parseInt(arrIV2[0]);
			
		
		}
		
		/**
		 * Resolves a drawable name to its id in this package, shows that drawable, and stores both
		 * the id and the name; the name is what the saved type carries for reloading.
		 */
		public void selectIconStr(String hash){
			
			int resId=context.getResources().getIdentifier(hash, "drawable", "com.pack.myshiftwork");

			mIcon.setImageResource(resId);
			
			mSelectIcon=resId;
			strSelectIcon=hash;
		
		}
		
		/**
		 * Same parsing as selectIcon, applied to the background; strSelectBg is left unchanged.
		 */
		public void selectBg(String iv){
			String[] arrIV = split(iv,"=");
			String[] arrIV2 = split(arrIV[1],"}");

			mBg.setImageResource(Integer.parseInt(arrIV2[0]));
			
			mSelectBg=Integer.parseInt(arrIV2[0]);
			
		
		}
		
		/**
		 * Background counterpart of selectIconStr, keeping mSelectBg and strSelectBg in step.
		 */
		public void selectBgStr(String hash){
			
			int resId=context.getResources().getIdentifier(hash, "drawable", "com.pack.myshiftwork");

			mBg.setImageResource(resId);
			
			mSelectBg=resId;
			strSelectBg=hash;
		
		}
		   
	    /**
	     * Splits on a literal delimiter and keeps empty pieces between adjacent delimiters. One
	     * leading delimiter is dropped and a trailing one is added if missing, so each piece ends
	     * at a delimiter: "9:30 PM" split on " " becomes "9:30 PM " and yields ["9:30", "PM"], and
	     * "a;;b" yields ["a", "", "b"]. A null string or an empty delimiter throws
	     * IllegalArgumentException.
	     */
	    public static String[] split(String strString, String strDelimiter)
		{
		    int iOccurrences = 0;
		    int iIndexOfInnerString = 0;
		    int iIndexOfDelimiter = 0;
		    int iCounter = 0;
		 
		    if (null == strString)
		    {
		        throw new IllegalArgumentException("Input string cannot be null.");
		    }
		 
		    if ((0 >= strDelimiter.length()) || (null == strDelimiter))
		    {
		        throw new IllegalArgumentException("Delimeter cannot be null or empty.");
		    }
		 
		    if (strString.startsWith(strDelimiter))
		    {
		        strString = strString.substring(strDelimiter.length());
		    }
		 
		    if (!strString.endsWith(strDelimiter))
		    {
		        strString += strDelimiter;
		    }
		 
		    // First pass counts delimiters, which equals the piece count because the string now
		    // ends with one; the second pass fills the array it sizes.
		    while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1)
		    {
		        iOccurrences += 1;
		        iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
		    }
		 
		    String[] strArray = new String[iOccurrences];
		 
		    iIndexOfInnerString = 0;
		    iIndexOfDelimiter = 0;
		 
		    while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1)
		    {
		        strArray[iCounter] = strString.substring(iIndexOfInnerString, iIndexOfDelimiter);
		        iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
		        iCounter += 1;
		    }
		 
		    return strArray;
		}    
    
	/**
	 * Maps built-in category ids 1-14 to localised titles through the static context; ids 9 and 10
	 * share one string, as do 12 and 13. Any other id returns an empty string, never null, so
	 * callers fall back to the stored title.
	 */
	public static String GetCategoryTitle(int idCat) {
		String strwas="";
		switch (idCat) {
		case 1:
			strwas=context.getResources().getString(R.string._default);
			break;
		case 2:
			strwas=context.getResources().getString(R.string.flsa);
			break;
		case 3:
			strwas=context.getResources().getString(R.string.holiday_time);
			break;
		case 4:
			strwas=context.getResources().getString(R.string.kelly_day);
			break;
		case 5:
			strwas=context.getResources().getString(R.string.overtime);
			break;
		case 6:
			strwas=context.getResources().getString(R.string.sick_leave);
			break;
		case 7:
			strwas=context.getResources().getString(R.string.personal_leave);
			break;
		case 8:
			strwas=context.getResources().getString(R.string.long_service_leave);
			break;
		case 9:
			strwas=context.getResources().getString(R.string.trade_working_them);
			break;
		case 10:
			strwas=context.getResources().getString(R.string.trade_working_them);
			break;
		case 11:
			strwas=context.getResources().getString(R.string.vacation);
			break;
		case 12:
			strwas=context.getResources().getString(R.string.training);
			break;
		case 13:
			strwas=context.getResources().getString(R.string.training);
			break;
		case 14:
			strwas=context.getResources().getString(R.string.comp_time);
			break;

		default:
			break;
		}
		return strwas;
	}
		
		
		/**
		 * Created on the main thread with the activity, so messages from the worker thread in
		 * openDialog are handled there. Message 0 shows the updated toast, finishes the screen and
		 * refreshes the other screens; other values are ignored.
		 */
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
	            if (msg.what == 0){ 
	            	CharSequence text = context.getResources().getString(R.string.type_updated);
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
					finish();
					ShiftManager.displayTypes();
					//update shift type list for menu drawer
		    		MyShiftWork.setListTypes();
		    		//update current month calendar/list
			    	if(viewMode==1) MyShiftWork.displayMonth(patternInUse,false);
			    	else MyShiftWork.displayListMonth(patternInUse);
	            } 
	            
	        };
		};
		
		/**
		 * Sends an analytics screen view named after this class each time the screen comes to the
		 * front; the application object must be an AnalyticsApplication for the cast to work.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			// [START screen_view_hit]
			AnalyticsApplication application = (AnalyticsApplication) getApplication();
			Tracker mTracker = application.getDefaultTracker();
			mTracker.setScreenName(getClass().getSimpleName());
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			// [END screen_view_hit]
		}
		
}
