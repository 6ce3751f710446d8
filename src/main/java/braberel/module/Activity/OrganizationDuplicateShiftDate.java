/*
 * Copies an existing shift of an organization group onto a date the user picks, lets the user edit
 * its look, times and gain, and writes the copy to Firebase. On start it reads the group from
 * LoginPreferences and keeps two value listeners on that group's PatternEventType and
 * PatternEventDate nodes, which track the highest ids and the shifts on each date. It also fills
 * the form from the CalendarEvent whose eventDateId came in the "idShift" extra. Picker results
 * flow through updateDateDisplay, updateTimeDisplay and recalcHours into dateStr, the shown times,
 * the calendars and the length. The update button runs createEvent, which writes a type entry,
 * then a date entry once that write succeeds, while a save task refreshes MyShiftWork and closes
 * the screen.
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
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.pack.myshiftwork.Activities.BaseAppCompatActivity;
import com.pack.myshiftwork.Activities.MyShiftWork;
import com.pack.myshiftwork.R;
import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.ViewUtils;

import database.SettingsDao;
import app.shift.core.model.CalendarEvent;
import app.shift.core.model.EventType;
import model.ListItem;
import app.shift.core.model.GroupPattern;
import model.Settings2;
import app.ads.AppPreferences;
import app.ads.LoginPreferences;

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

import yuku.ambilwarna.AmbilWarnaDialog;

@TargetApi(8)
public class OrganizationDuplicateShiftDate extends BaseAppCompatActivity implements View.OnClickListener {
	
	private FirebaseDatabase database;
	DatabaseReference databaseRef;
	/**
	 * Kept as fields so onDestroy can detach each listener from the same reference it was added
	 * to.
	 */
	DatabaseReference eventTypeRef,eventDateRef;
	ValueEventListener eventTypeListener,eventDateListener;
	/**
	 * Highest eventDateID and eventTypeID seen by the two listeners. createEvent adds one to each
	 * to get the ids of the new entries, so a write made before the first callback numbers its
	 * entries from 1.
	 */
	long eventDateIdCounter,eventTypeIdCounter;
	HashMap<String, HashMap> eventTypeMap;
	/**
	 * Raw map of every PatternEventDate entry of the group, replaced on each listener callback.
	 * checkSlotAvailability counts the entries whose "date" equals the chosen date. It is null
	 * until the first callback arrives.
	 */
	List<Object> eventDateList;
	Calendar displayCalendar;
	public String calendarIds="";
	/**
	 * checkSlotAvailability puts one of these two texts in the slot label, and the update button
	 * compares the label with slotUnavailableText to decide whether to save, so the two texts must
	 * differ.
	 */
	String slotUnavailableText="Slot not available";
	String slotAvailableText="Slot available";
	CardView characterCard,iconCard,textColorCard,categoryCard,hoursCard,commentsCard,shiftTimeCard,backgroundCard,duplicateCard;
	private ImageView bgColorPicker;
	LinearLayout bottomBarLayout;
	RelativeLayout  headerLayout;
	LinearLayout textBoxLayout,characterBoxLayout;
	private  ImageView textColorPicker;
	private  int textColor;
	private TextView startTimeTv,endTimeTv;
	TextView selectedDateTv;
	SwitchCompat iconSwitch;
	TextView switchLabel;
	LinearLayout iconLayout,textColorLayout;
	/**
	 * Today's month (1-based) and year, read in initViews. recalcHours and createEvent pin both
	 * length calendars to this month, so only the clock times change the result.
	 */
	int currentMonth,currentYear;
	LinearLayout dateSelectorLayout;
	LinearLayout horizontalContainer;
	ImageView iconBgNextImv,iconBgPrevImv;
	LinearLayout previewBorderLayout, categoryLayout;
	FrameLayout prevBgFrame;
	private EditText nameEt,charEt,commentEt;
	public SharedPreferences prefs;
	private Button gainBtn,cancelBtn,listNameBtn,createBtn;
	/**
	 * The shift being copied, looked up in OrganizationCalendar.eventList by the idShift extra.
	 * When it is null the form keeps its defaults: blue star, empty background, zero times.
	 */
	CalendarEvent sourceEvent;
	/**
	 * dateStr is the year, the 1-based month and the day, unpadded and joined by '-'. It is the
	 * form in which date entries are compared in checkSlotAvailability and saved by createEvent.
	 */
	private String dateStr, eventTitle;
	String [] dateParts;
	ImageView duplicateImv;
	
	private int titleTextSize,textSize;
	
	/**
	 * Picked day, 0-based month and year. The date picker opens on these values, and
	 * updateDateDisplay rebuilds dateStr from them.
	 */
	private int day, month, year;
	int iconSizePx;
	private static final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
	/**
	 * Static, so it is shared by every instance of this screen. setTimedRange and
	 * resetFullDayTimes replace it with a new calendar each time the times change.
	 */
	private static Calendar startCalendar;
	private Calendar endCalendar, dateCalendar;
	private CheckBox allDayCb, alarmCb;
	private ImageView prevIconImv;
	TextView prevTextView;
	private String[] currentNames;
	/**
	 * Per-shape lists of maps whose "img" value is a drawable id held as text. currentList and
	 * currentNames point at the list and name array of the shape the icon popup shows.
	 */
	private ArrayList<HashMap<String, String>> currentList, starList, diamondList, circleList, moonList, sunList, bgList, triangleList, spadeList, heartList, exList, crownList;
	private Context context;
	/**
	 * Drawable ids of the chosen icon and background. When both equal square_empty, createEvent
	 * refuses to save.
	 */
	private int iconResId,bgResId;
	/**
	 * hours is the shift length, where 0 means all day. gainHours is the signed value shown on the
	 * gain button, where a negative value means hours lost. baseGain is the length loaded from the
	 * source event.
	 */
	private double hours,gainHours,baseGain;
	/**
	 * These hold the hour as loaded or picked: 0-23 after a stored 12-hour time is parsed in
	 * initViews, or 1-12 together with the AM/PM flags (0 AM, 1 PM) after a 12-hour picker choice.
	 * updateTimeDisplay accepts both forms.
	 */
	private int startHour12, startMin, startAmPm, endHour12, endMin, endAmPm;
	/**
	 * Hour and minute in 24-hour form. The pickers set them directly, and updateTimeDisplay
	 * derives them; the calendars and the length are built from these fields.
	 */
	private int startHour24, startMinute, endHour24, endMinute;
	/**
	 * bgName is the drawable name used when bgType is 0. customBgHex is the color text used when
	 * bgType is 1, and it may or may not start with '#'.
	 */
	private String formattedDate, iconName,bgName,customBgHex;
	private int customBgColor;
	public SettingsDao dbHelper;
	private boolean is24Hour;
	InterstitialAd interstitialAd;

	/**
	 * 0 means a drawable background given by bgResId and bgName; 1 means a custom color given by
	 * customBgHex.
	 */
	private int bgType=0;
	/**
	 * Null until onCreate probes BackupHelper, then TRUE or FALSE. SaveResultTask unboxes it.
	 */
	private Boolean backupAvailable = null;
	/**
	 * elapsedRealtime of the last update press that was accepted, used by the one-second guard on
	 * the button.
	 */
	long lastClickTime=0;
	private SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("dd MMMM, yyyy");
	private SimpleDateFormat monthDayYearFormat = new SimpleDateFormat("MMMM dd, yyyy");
	/**
	 * True unless the stored date format is 1. updateDateDisplay uses it to choose day-first or
	 * month-first text.
	 */
	private boolean dayFirst;
	/**
	 * Read from Settings2. A dateFormatStyle of 1 means month first. A timeFormat of 1 gives
	 * 12-hour pickers, while 2 makes updateTimeDisplay write 24-hour text.
	 */
	private int dateFormatStyle;
	private int timeFormat, alarmFlag;
	/**
	 * eventDateId of the shift to copy, taken from the idShift extra, or -1 when the extra is
	 * absent.
	 */
	private long shiftIdExtra;
	/**
	 * Read from MyShiftWork.selectedPosition and handed back when SaveResultTask rebuilds the main
	 * view.
	 */
	private int selectedPatternId;
	TextView slotStatusTv;
	private Spinner categorySpinner;
	TextView titleLengthTv,commentLengthTv;
	List<String> colorHexList;
	LinearLayout basicButton,advanceButton;
	LinearLayout basicLayout,advanceLayout;
	View basicView,advanceView;
	
	/**
	 * Base shapes, in the order that showCategoryLists maps positions to them: star at 0 through
	 * ex at 9. A tile's index in this array picks which color list the popup opens.
	 */
	private int[] iconIds = new int[] { R.drawable.star_clean, R.drawable.diamond_clean, R.drawable.circle_clean, R.drawable.moon_clean,
			R.drawable.sun_clean, R.drawable.crown_clean, R.drawable.heart_clean,
			R.drawable.spade_clean, R.drawable.triangle_clean, R.drawable.ex_clean };
	
	/**
	 * Each drawable array here has eleven entries ending with square_empty, in the same order as
	 * the name array of the same shape. The popup and the background row pair ids with names by
	 * index, so reordering one array means reordering its partner.
	 */
	private int[] bgIds = new int[] { R.drawable.bg_blue, R.drawable.bg_darkgreen, R.drawable.bg_gray,
			R.drawable.bg_green, R.drawable.bg_orange,R.drawable.bg_pink,R.drawable.bg_red,
			R.drawable.bg_turquoise, R.drawable.bg_violet,  R.drawable.bg_yellow,R.drawable.square_empty };
	
	
	private int[] sunIds = new int[] { R.drawable.sun_darkblue, R.drawable.sun_darkgreen, R.drawable.sun_gray, R.drawable.sun_green,
			R.drawable.sun_orange, R.drawable.sun_pink, R.drawable.sun_red,R.drawable.sun_turquoise,
			R.drawable.sun_violet,R.drawable.sun_yellow,R.drawable.square_empty };

	
	private int[] starIds = new int[] { R.drawable.star_blue, R.drawable.star_darkgreen, R.drawable.star_gray, R.drawable.star_green,
			R.drawable.star_orange,R.drawable.star_pink, R.drawable.star_red, R.drawable.star_turquoise,
			R.drawable.star_violet,R.drawable.star_yellow,R.drawable.square_empty };
	
	
	private int[] diamondIds = new int[] { R.drawable.diamond_blue, R.drawable.diamond_darkgreen, R.drawable.diamond_gray,
			R.drawable.diamond_green, R.drawable.diamond_orange,R.drawable.diamond_pink, R.drawable.diamond_red,
			R.drawable.diamond_turquoise, R.drawable.diamond_violet, R.drawable.diamond_yellow,R.drawable.square_empty};
	
	private int[] circleIds = new int[] { R.drawable.circle_blue, R.drawable.circle_darkgreen,
			R.drawable.circle_gray, R.drawable.circle_green, R.drawable.circle_orange,R.drawable.circle_pink,
			R.drawable.circle_red, R.drawable.circle_turquoise, R.drawable.circle_violet,
			R.drawable.circle_yellow,R.drawable.square_empty };

	
	private int[] moonIds = new int[] { R.drawable.moon_blue, R.drawable.moon_darkgreen, R.drawable.moon_gray, R.drawable.moon_green,
			R.drawable.moon_orange, R.drawable.moon_pink, R.drawable.moon_red,
			R.drawable.moon_turquoise, R.drawable.moon_violet, R.drawable.moon_yellow,R.drawable.square_empty };
	
	
	private int[] crownIds = new int[] { R.drawable.crown_blue, R.drawable.crown_darkgreen, R.drawable.crown_gray,
			R.drawable.crown_green, R.drawable.crown_orange,R.drawable.crown_pink, R.drawable.crown_red,
			R.drawable.crown_turquoise, R.drawable.crown_violet,R.drawable.crown_yellow,R.drawable.square_empty };
	
	private int[] 	exDrawables = new int[] { R.drawable.ex_blue,R.drawable.ex_darkgreen, R.drawable.ex_gray,
			R.drawable.ex_green, R.drawable.ex_orange,R.drawable.ex_pink, R.drawable.ex_red,
			R.drawable.ex_turquoise,  R.drawable.ex_violet,R.drawable.ex_yellow,R.drawable.square_empty };
	
	private int[] 	heartDrawables = new int[] { R.drawable.heart_blue,R.drawable.heart_darkgreen,R.drawable.heart_gray,
			R.drawable.heart_green,R.drawable.heart_orange,R.drawable.heart_pink,R.drawable.heart_red,
			R.drawable.heart_turquoise, R.drawable.heart_violet,R.drawable.heart_yellow,R.drawable.square_empty };
	
	
	private int[] 	spadeIds = new int[] { R.drawable.spade_blue,R.drawable.spade_darkgreen, R.drawable.spade_gray,
			R.drawable.spade_green, R.drawable.spade_orange,R.drawable.spade_pink, R.drawable.spade_red,
			R.drawable.spade_turquoise, R.drawable.spade_violet, R.drawable.spade_yellow,R.drawable.square_empty };
	
	
	private int[] 	triangleIds = new int[] { R.drawable.triangle_blue,R.drawable.triangle_darkgreen, R.drawable.triangle_gray,
			R.drawable.triangle_green,R.drawable.triangle_orange, R.drawable.triangle_pink,R.drawable.triangle_red,
			R.drawable.triangle_turquoise, R.drawable.triangle_violet, R.drawable.triangle_yellow,R.drawable.square_empty };
	
	/**
	 * Drawable names saved with the event, index-aligned with the id arrays above. setIconByName
	 * and setBackgroundByName resolve them back to ids through getIdentifier.
	 */
	private String[] sunNames = new String[] { "sun_darkblue","sun_darkgreen", "sun_gray", "sun_green",
			"sun_orange","sun_pink", "sun_red", "sun_turquoise",
			"sun_violet", "sun_yellow","square_empty" };
	
	
	private String[] starNames = new String[] { "star_blue","star_darkgreen", "star_gray", "star_green",
			"star_orange","star_pink", "star_red", "star_turquoise", 
			"star_violet","star_yellow","square_empty" };
	
	private String[] diamondNames = new String[] { "diamond_blue","diamond_darkgreen", "diamond_gray", "diamond_green",
			"diamond_orange", "diamond_pink","diamond_red", "diamond_turquoise",
			"diamond_violet","diamond_yellow", "square_empty"};
	
	private String[] circleNames = new String[] { "circle_blue","circle_darkgreen", "circle_gray", "circle_green",
			"circle_orange","circle_pink", "circle_red","circle_turquoise",
			"circle_violet","circle_yellow","square_empty" };
	
	
	private String[] moonNames = new String[] { "moon_blue","moon_darkgreen", "moon_gray", "moon_green",
			"moon_orange", "moon_pink","moon_red", "moon_turquoise","moon_violet",
			"moon_yellow", "square_empty"};
	
	
	private String[] crownNames = new String[] { "crown_blue","crown_darkgreen", "crown_gray", "crown_green",
			"crown_orange", "crown_pink","crown_red", "crown_turquoise",
			"crown_violet","crown_yellow","square_empty" };
	
	private String[] heartNames = new String[] { "heart_blue","heart_darkgreen", "heart_gray", "heart_green",
			"heart_orange", "heart_pink","heart_red", "heart_turquoise",
			"heart_violet","heart_yellow", "square_empty" };
	
	private String[] exNames = new String[] { "ex_blue","ex_darkgreen","ex_gray", "ex_green",
			"ex_orange", "ex_pink","ex_red", "ex_turquoise",
			"ex_violet","ex_yellow", "square_empty" };
	
	private String[] spadeNames = new String[] { "spade_blue","spade_darkgreen","spade_gray", "spade_green",
			"spade_orange", "spade_pink","spade_red", "spade_turquoise",
			"spade_violet", "spade_yellow","square_empty" };
	
	private String[] triangleNames = new String[] { "triangle_blue","triangle_darkgreen", "triangle_gray",
			"triangle_green", "triangle_orange","triangle_pink", "triangle_red",
			 "triangle_turquoise", "triangle_violet", "triangle_yellow","square_empty" };
	
	private String[] bgNames = new String[] { "bg_blue","bg_darkgreen", "bg_gray", "bg_green",
			"bg_orange", "bg_pink","bg_red", "bg_turquoise",
			 "bg_violet","bg_yellow","square_empty"};
	
	/**
	 * Two decimals with a '.' separator whatever the device locale. Used for the gain dialog's
	 * prefilled text and the gain button.
	 */
	private DecimalFormat decimalFormatField = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
	/**
	 * Blocks a second background color dialog while one is open. Both dialog buttons clear it.
	 */
	private boolean colorPickerOpen;
	private AlertDialog.Builder alertBuilder;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which the platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_shift_configuration);
		
		context=this;
		
		database=FirebaseDatabase.getInstance();
		databaseRef=database.getReference();
		// The organization and group come from the group JSON saved in LoginPreferences. Both
		// Firebase nodes below, and the writes in createEvent, use the key made of the encoded
		// organization name, a '-' and the groupId.
		GroupPattern currentPattern=new Gson().fromJson(LoginPreferences.getInstance(context).getPatternModel(), GroupPattern.class);
		// This listener stays registered until onDestroy. It fires with the current data and again
		// on every change, keeping eventTypeIdCounter at the highest eventTypeID seen so createEvent
		// can add one for a new id.
		eventTypeRef=databaseRef.child("PatternEventType").child(AppUtils.encodeKey(currentPattern.patternCreatedByPerson)+"-"+currentPattern.patternID);
		eventTypeListener=eventTypeRef.addValueEventListener(new ValueEventListener() {
			@Override
			public void onCancelled(DatabaseError error) {
			}

			@Override
			public void onDataChange(DataSnapshot snapshot) {
				// The map is rebuilt from scratch on every callback, so entries deleted in the
				// database drop out.
				eventTypeMap=new HashMap<>();
				Iterator<DataSnapshot> iterator=snapshot.getChildren().iterator();
				if(iterator.hasNext()){
					while(iterator.hasNext()){
						DataSnapshot child=iterator.next();
						String key=child.getKey();
						HashMap map=(HashMap)child.getValue();
						eventTypeMap.put(key, map);
						// Realtime Database returns whole numbers as Long. The counter only ever
						// rises while entries exist, so it ends at the highest eventTypeID
						// present.
						if(eventTypeIdCounter<(Long)map.get("eventTypeID")){
							eventTypeIdCounter=(Long)map.get("eventTypeID");
						}
					}
				}else{
					// An empty node restarts numbering, so the next new type entry gets id 1.
					eventTypeIdCounter=0L;
				}
			}
		});
		// Uses the same group key as the type node. This listener also drives the slot label.
		eventDateRef=databaseRef.child("PatternEventDate").child(AppUtils.encodeKey(currentPattern.patternCreatedByPerson)+"-"+currentPattern.patternID);
		eventDateListener=eventDateRef.addValueEventListener(new ValueEventListener() {
			@Override
			public void onCancelled(DatabaseError error) {
			}

			@Override
			public void onDataChange(DataSnapshot snapshot) {
				// Both collections are replaced on every callback, so the slot check always sees
				// the latest set of date entries.
				eventTypeMap=new HashMap<>();
				eventDateList=new ArrayList<>();
				Iterator<DataSnapshot> iterator=snapshot.getChildren().iterator();
				if(iterator.hasNext()){
					while(iterator.hasNext()){
						DataSnapshot child=iterator.next();
						String key=child.getKey();
						HashMap map=(HashMap)child.getValue();
						eventTypeMap.put(key, map);
						if(eventDateIdCounter<(Long)map.get("eventDateID")){
							eventDateIdCounter=(Long)map.get("eventDateID");
						}
						// Each entry is kept as the raw map from the snapshot; only its "date"
						// value is read later.
						eventDateList.add(map);
					}
				}else{
					// With no date entries, the next copy gets eventDateID 1.
					eventDateIdCounter=0L;
				}
				// Re-checks the currently chosen date whenever the group's dates change, so the
				// label follows edits made from other devices while this screen is open.
				checkSlotAvailability(dateStr);
			}
		});
		
		duplicateImv=(ImageView)findViewById(R.id.duplicateImv);
		bgColorPicker=(ImageView)findViewById(R.id.selectBgColor);
		horizontalContainer=(LinearLayout)findViewById(R.id.containerHorizontal);
		textColorLayout=(LinearLayout)findViewById(R.id.textColorL);
		iconLayout=(LinearLayout)findViewById(R.id.iconL);
		iconSwitch=(SwitchCompat)findViewById(R.id.switchIcons);
		// Basic shape tiles are shown first, which matches the checked state set here.
		iconSwitch.setChecked(true);
		
		iconSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Swaps the icon row between shape tiles and the fixed picture icons. Each
				// populate method clears the row before adding its own tiles.
				if(isChecked){
					switchLabel.setText("Basic");
					populateBasicIcons();
				}else{
					switchLabel.setText("Pro");
					populateProIcons();
				}
			}
		});
		
		iconBgNextImv=(ImageView)findViewById(R.id.iconBgNextImv);
		iconBgPrevImv=(ImageView)findViewById(R.id.iconBgPrevImv);
		previewBorderLayout=(LinearLayout)findViewById(R.id.previewBorderLayout);
		switchLabel=(TextView)findViewById(R.id.switchTv);
		switchLabel.setText("Basic");
		
		slotStatusTv=(TextView)findViewById(R.id.checkSlotTv);
		basicButton=(LinearLayout)findViewById(R.id.basicL);
		basicButton.setOnClickListener(this);
		basicLayout=(LinearLayout)findViewById(R.id.basicLayout);
		basicView=findViewById(R.id.basicView);
		advanceView=findViewById(R.id.advanceView);
		
		advanceButton=(LinearLayout)findViewById(R.id.advanceL);
		advanceButton.setOnClickListener(this);
		advanceLayout=(LinearLayout)findViewById(R.id.advanceLayout);
		iconBgNextImv=(ImageView)findViewById(R.id.iconBgNextImv);
		iconBgPrevImv=(ImageView)findViewById(R.id.iconBgPrevImv);
		previewBorderLayout=(LinearLayout)findViewById(R.id.previewBorderLayout);
		headerLayout=(RelativeLayout)findViewById(R.id.headerLayout);
		bottomBarLayout=(LinearLayout)findViewById(R.id.bottomBarButtonL);

		ImageView iconPrevImv=(ImageView)findViewById(R.id.iconPrevImv);
		ImageView iconNextImv=(ImageView)findViewById(R.id.iconNextImv);
		ImageView iconTextNextImv=(ImageView)findViewById(R.id.iconTextNextImv);
		ImageView iconTextPrevImv=(ImageView)findViewById(R.id.iconTextPrevNextImv);
		backgroundCard=(CardView)findViewById(R.id.backgroundCardVw);
		textColorCard=(CardView)findViewById(R.id.textColorCardVw);
		shiftTimeCard=(CardView)findViewById(R.id.shiftTimeCardVw);
		commentsCard=(CardView)findViewById(R.id.commentsCardVw);
		hoursCard=(CardView)findViewById(R.id.hoursCardVw);
		categoryCard=(CardView)findViewById(R.id.categoryCardVw);
		textColorCard=(CardView)findViewById(R.id.textColorCardVw);
		iconCard=(CardView)findViewById(R.id.iconCardVw);
		characterCard=(CardView)findViewById(R.id.characterCardVw);
		duplicateCard=(CardView)findViewById(R.id.duplicateCardVw);
		// This screen always shows the duplicate card.
		duplicateCard.setVisibility(View.VISIBLE);
		textBoxLayout=(LinearLayout)findViewById(R.id.textBoxLayout);
		characterBoxLayout=(LinearLayout)findViewById(R.id.characterBoxLayout);
		
		categoryLayout=(LinearLayout)findViewById(R.id.categoryLayout);
		categoryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row forwards its click to the category spinner.
				categorySpinner.performClick();
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewUtils.setRipple(findViewById(R.id.back_btn),getResources().getColor(R.color.White),100,100);
		bgColorPicker=(ImageView)findViewById(R.id.selectBgColor);
		horizontalContainer=(LinearLayout)findViewById(R.id.containerHorizontal);
		
		// Defaults used until initViews loads the source event: the blue star icon in drawable
		// background mode.
		iconResId=R.drawable.star_blue;
		iconName="star_blue";
		bgType=0;
		currentList=starList;
		currentNames=starNames;
		context=this;
		
		// If BackupHelper.checkAvailable throws anything at all, backup counts as unavailable for
		// the rest of this screen's life.
		if (backupAvailable == null) {
			try {
				BackupHelper.checkAvailable();
				backupAvailable = Boolean.TRUE;
			} catch (Throwable t) {
				backupAvailable = Boolean.FALSE;
			}
		}
		// Counts this visit and may load and show an interstitial ad; see maybeShowAd.
		maybeShowAd();
		
		Intent intent = getIntent();
		getContentResolver();
		// The date is expected as year, month and day separated by '-'. An empty string falls back
		// to today in initViews.
		dateStr = intent.getStringExtra("date");
		shiftIdExtra = intent.getLongExtra("idShift", -1L);
		// -1 is opaque white as an ARGB int. The source event's color replaces it when one is
		// loaded.
		textColor = -1;
		
		// initViews reads dateStr and shiftIdExtra, which are set above. It also assigns
		// categorySpinner, which the theme block below uses, so it must run first.
		initViews();
		
		AppUtils.logFirebaseEvent(this,"DuplicateShiftDateEnter", "DuplicateShiftDateEnter", "DuplicateShiftDateEnter");
		
		// COMPLEX_UNIT_PX returns its input unchanged, so this is the dp40 dimension in pixels,
		// truncated to an int. The populate calls below size every tile with it and must come
		// after this line.
		iconSizePx=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp40), context.getResources().getDisplayMetrics());
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp20), context.getResources().getDisplayMetrics());
		
		populateColorPalette();
		populateBasicIcons();
		populateBgOptions();
		
		// Runs after every view is found and filled. The two branches differ only in colors and
		// backgrounds.
		if(BaseAppCompatActivity.isDarkModeActive()){
			iconBgNextImv.setColorFilter(ContextCompat.getColor(context, R.color.White));
			iconBgPrevImv.setColorFilter(ContextCompat.getColor(context, R.color.White));
			duplicateImv.setColorFilter(ContextCompat.getColor(context, R.color.White));
			previewBorderLayout.setBackgroundResource(R.drawable.rounded_border_white_background);
			categorySpinner.setPopupBackgroundResource(R.drawable.round_edges_share_black);
			bottomBarLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_color));
			headerLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_color));
			
			basicLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
			advanceLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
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
			
		}else{
			iconBgNextImv.setColorFilter(ContextCompat.getColor(context, R.color.Black));
			iconBgPrevImv.setColorFilter(ContextCompat.getColor(context, R.color.Black));
			duplicateImv.setColorFilter(ContextCompat.getColor(context, R.color.pref_sub_title_color));
			previewBorderLayout.setBackgroundResource(R.drawable.rounded_border_white_background);
			categorySpinner.setPopupBackgroundResource(R.drawable.round_edges_share_white);
			textBoxLayout.setBackgroundColor(getResources().getColor(R.color.White));
			characterBoxLayout.setBackgroundColor(getResources().getColor(R.color.White));
			bottomBarLayout.setBackgroundColor(getResources().getColor(R.color.shift_header));
			basicLayout.setBackgroundColor(getResources().getColor(R.color.White));
			advanceLayout.setBackgroundColor(getResources().getColor(R.color.White));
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
	
	private void initViews() {
		textColorLayout=(LinearLayout)findViewById(R.id.textColorL);
		iconLayout=(LinearLayout)findViewById(R.id.iconL);
		iconSwitch=(SwitchCompat)findViewById(R.id.switchIcons);
		iconSwitch.setChecked(true);
		
		iconSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					switchLabel.setText("Basic");
					populateBasicIcons();
				}else{
					switchLabel.setText("Pro");
					populateProIcons();
				}
			}
		});
		
		iconBgNextImv=(ImageView)findViewById(R.id.iconBgNextImv);
		iconBgPrevImv=(ImageView)findViewById(R.id.iconBgPrevImv);
		previewBorderLayout=(LinearLayout)findViewById(R.id.previewBorderLayout);
		switchLabel=(TextView)findViewById(R.id.switchTv);
		switchLabel.setText("Basic");
		
		basicButton=(LinearLayout)findViewById(R.id.basicL);
		basicButton.setOnClickListener(this);
		basicLayout=(LinearLayout)findViewById(R.id.basicLayout);
		basicView=findViewById(R.id.basicView);
		advanceView=findViewById(R.id.advanceView);
		
		advanceButton=(LinearLayout)findViewById(R.id.advanceL);
		advanceButton.setOnClickListener(this);
		advanceLayout=(LinearLayout)findViewById(R.id.advanceLayout);
		iconBgNextImv=(ImageView)findViewById(R.id.iconBgNextImv);
		iconBgPrevImv=(ImageView)findViewById(R.id.iconBgPrevImv);
		previewBorderLayout=(LinearLayout)findViewById(R.id.previewBorderLayout);
		headerLayout=(RelativeLayout)findViewById(R.id.headerLayout);
		bottomBarLayout=(LinearLayout)findViewById(R.id.bottomBarButtonL);

		ImageView iconPrevImv=(ImageView)findViewById(R.id.iconPrevImv);
		ImageView iconNextImv=(ImageView)findViewById(R.id.iconNextImv);
		ImageView iconTextNextImv=(ImageView)findViewById(R.id.iconTextNextImv);
		ImageView iconTextPrevImv=(ImageView)findViewById(R.id.iconTextPrevNextImv);
		backgroundCard=(CardView)findViewById(R.id.backgroundCardVw);
		textColorCard=(CardView)findViewById(R.id.textColorCardVw);
		shiftTimeCard=(CardView)findViewById(R.id.shiftTimeCardVw);
		commentsCard=(CardView)findViewById(R.id.commentsCardVw);
		hoursCard=(CardView)findViewById(R.id.hoursCardVw);
		categoryCard=(CardView)findViewById(R.id.categoryCardVw);
		textColorCard=(CardView)findViewById(R.id.textColorCardVw);
		iconCard=(CardView)findViewById(R.id.iconCardVw);
		characterCard=(CardView)findViewById(R.id.characterCardVw);
		duplicateCard=(CardView)findViewById(R.id.duplicateCardVw);
		duplicateCard.setVisibility(View.VISIBLE);
		textBoxLayout=(LinearLayout)findViewById(R.id.textBoxLayout);
		characterBoxLayout=(LinearLayout)findViewById(R.id.characterBoxLayout);
		
		new ProgressDialog(OrganizationDuplicateShiftDate.this);
		
		dbHelper = new SettingsDao(context);
		getContentResolver();
		DisplayMetrics dm = new DisplayMetrics();
		OrganizationDuplicateShiftDate.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The settings row with id 1 is read once, and the database is closed right away.
		dbHelper.openDatabase();
		Settings2 settings = dbHelper.getSettings(1);
		dbHelper.close();
		
		// Without stored settings, both formats default to 1: month-first dates and 12-hour times.
		if (settings == null) {
			dateFormatStyle = 1;
			timeFormat = 1;
		} else {
			dateFormatStyle = settings.getDateFormat();
			timeFormat = settings.getTimeFormat();
		}
		if (dateFormatStyle == 1) {
			dayFirst = false;
		} else {
			dayFirst = true;
		}
		
		// Needs shiftIdExtra from onCreate, and OrganizationCalendar.eventList already filled
		// before this screen opens.
		sourceEvent=findEventById(shiftIdExtra);
		prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		calendarIds=prefs.getString("CalendarIds", "");
		AppUtils.splitString(calendarIds, ",");
		
		// The background starts empty unless the source event supplies one.
		bgResId=R.drawable.square_empty;
		bgName="square_empty";
		
		prevIconImv=(ImageView)findViewById(R.id.prevImv);
		prevTextView=(TextView)findViewById(R.id.prevTextvw);
		prevBgFrame=(FrameLayout)findViewById(R.id.prevBackgroundClr);
		
		// Opens the background color dialog on touch down. Returning false lets the touch go on to
		// the view's normal handling.
		bgColorPicker.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_DOWN){
							// Repeated down events while the dialog is open do not stack another
							// dialog.
							if(!colorPickerOpen){
								colorPickerOpen=true;
								openColorPicker(customBgColor);
							}
						}
						return false;
					}
				});
		
		// Builds the per-shape lists that the icon popup reads.
		buildIconLists();

		selectedDateTv = (TextView) findViewById(R.id.selectedDateTv);
		
		startTimeTv = (TextView) findViewById(R.id.txtStartTime);
		startTimeTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppUtils.logFirebaseEvent(OrganizationDuplicateShiftDate.this,"DuplicateShiftDatestarttime", "DuplicateShiftDatestarttime", "DuplicateShiftDatestarttime");
				showStartTimePicker();
			}
		});
		endTimeTv = (TextView) findViewById(R.id.txtEndTime);
		endTimeTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showEndTimePicker();
			}
		});
		
		
		cancelBtn = (Button) findViewById(R.id.buttonCancel);
		ViewUtils.setRipple(cancelBtn,getResources().getColor(R.color.pref_sub_title_color));
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		createBtn = (Button) findViewById(R.id.buttonCreate);
		
		createBtn.setText(getResources().getString(R.string.update));
		ViewUtils.setRipple(createBtn,getResources().getColor(R.color.pref_sub_title_color));
		createBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppUtils.logFirebaseEvent(OrganizationDuplicateShiftDate.this,"DuplicateShiftDateUpdated", "DuplicateShiftDateUpdated", "DuplicateShiftDateUpdated");
				// The label text stands for the slot state, so a date shown as full blocks the
				// copy with a toast.
				if(slotStatusTv.getText().toString().equals(slotUnavailableText)){
					AppUtils.showToast("Please select different date to duplicate shift",OrganizationDuplicateShiftDate.this.context);
				}else{
					// Presses within one second of the last accepted press are ignored, so a
					// double tap writes only one copy.
					if(SystemClock.elapsedRealtime() - lastClickTime < 1000){
						return;
					}
					lastClickTime=SystemClock.elapsedRealtime();
					createEvent();
				}
			}
		});

		gainBtn = (Button) findViewById(R.id.buttonGain);
		gainBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showGainDialog();
			}
		});

		Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
		
		// 1-based month. recalcHours and createEvent subtract one for Calendar.MONTH.
		currentMonth= Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
		currentYear= Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
		EditText txtTradeName = (EditText) findViewById(R.id.txtTradeName);

		dateSelectorLayout = (LinearLayout) findViewById(R.id.dateSelectorL);
		ViewUtils.setRipple(dateSelectorLayout,getResources().getColor(R.color.pref_sub_title_color),100,100);
		dateSelectorLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dialog id 4 is the date picker in onCreateDialog.
				showDialog(4);
			}
		});

		listNameBtn = (Button) findViewById(R.id.buttonListTradeName);

		listNameBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		alarmCb = (CheckBox) findViewById(R.id.alarmreminder);

		allDayCb = (CheckBox) findViewById(R.id.allday);

		nameEt = (EditText) findViewById(R.id.txtName);
		charEt = (EditText) findViewById(R.id.txtChar);
		charEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// The preview mirrors the character text as it is typed.
				prevTextView.setText(charEt.getText().toString());
			}
		});

		// Any stored format other than 1 gives 24-hour pickers.
		if (timeFormat == 1) {
			is24Hour = false;
		} else {
			is24Hour = true;
		}

		commentEt = (EditText) findViewById(R.id.txtComments);
		nameEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Shows the title length as a count out of 25.
				titleLengthTv.setText(nameEt.getText().toString().length() + "/25");
			}
		});
		
		// Assigned before the source event's title is set below, because the title watcher writes
		// to this view as soon as the text changes.
		titleLengthTv=(TextView)findViewById(R.id.tvLength);
		commentLengthTv=(TextView)findViewById(R.id.tvCommentLength);
		
		commentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the comment length as a count out of 1000.
				commentLengthTv.setText(commentEt.getText().length() + "/1000");
			}
		});
		
		

		if (sourceEvent != null) {
			findViewById(R.id.eventsLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.titleDateLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.lineTradeName).setVisibility(View.VISIBLE);
			
			// Stored text uses ~semicolon~ in place of ';', which createEvent writes. It is turned
			// back into ';' here for editing.
			if(sourceEvent.getTitle().contains("~semicolon~")){
				eventTitle=sourceEvent.getTitle().replace("~semicolon~", ";");
			}else{
				eventTitle=sourceEvent.getTitle();
			}

			nameEt.setText(eventTitle);
			
			if(sourceEvent.getCharacter().contains("~semicolon~")){
				String characterText=sourceEvent.getCharacter().replace("~semicolon~", ";");
				charEt.setText(characterText);
				prevTextView.setText(characterText);
			}else{
				charEt.setText(sourceEvent.getCharacter());
				prevTextView.setText(sourceEvent.getCharacter());
			}
			// The character color is stored as a long and cast back to an ARGB int.
			prevTextView.setTextColor((int) sourceEvent.getCharColor());
			
			// getIdentifier returns 0 when no drawable has that name.
			int resId = context.getResources().getIdentifier(sourceEvent.getIconName(), "drawable", "com.pack.myshiftwork");
			prevIconImv.setImageResource(resId);
			
			iconResId=resId;
			iconName=sourceEvent.getIconName();
			
			try{
				// A name in drawable-name form loads a drawable. Anything else is parsed as a
				// color such as "#336699" and kept as customBgHex with its '#'. A failure in
				// either path is only logged, and the preview keeps its default.
				if(AppUtils.isSnakeCaseName(sourceEvent.getBgName())){
					int id = context.getResources().getIdentifier(sourceEvent.getBgName(), "drawable", "com.pack.myshiftwork");
					prevBgFrame.setBackgroundResource(id);
					bgResId=id;
					bgType=0;
					bgName=sourceEvent.getBgName();
				}else{
					prevBgFrame.setBackgroundColor(Color.parseColor(sourceEvent.getBgName()));
					bgType=1;
					customBgHex=sourceEvent.getBgName();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			// The stored time strings are shown as they are until a picker or the all-day box
			// rewrites them.
			startTimeTv.setText(sourceEvent.getStartingTime());
			endTimeTv.setText(sourceEvent.getEndingTime());
			hours = sourceEvent.getLength();
			
			if(sourceEvent.getComments().contains("~semicolon~")){
				commentEt.setText(sourceEvent.getComments().replace("~semicolon~", ";"));
			}else{
				commentEt.setText(sourceEvent.getComments());
			}
			
			textColor = (int) sourceEvent.getCharColor();
			// The loaded length becomes the gain value. A negative one is shown as lost, so -2.0
			// shows "2.0" followed by the lost text.
			baseGain = hours;
			gainHours = baseGain;

			if (gainHours < 0) {
				gainBtn.setText(String.valueOf(baseGain * -1) + " "+ context.getResources().getString(R.string.lost));
			}else {
				gainBtn.setText(String.valueOf(baseGain) + " "+ context.getResources().getString(R.string.gained));
			}

			alarmCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					alarmFlag = isChecked ? 1 : 0;
				}
			});

			// A zero length marks an all-day shift: the box is ticked, and both time fields are
			// greyed out and disabled.
			if (hours == 0) {
				allDayCb.setChecked(true);
				startTimeTv.setTextColor(getResources().getColor(R.color.LightGrey));
				startTimeTv.setEnabled(false);
				endTimeTv.setTextColor(getResources().getColor(R.color.LightGrey));
				endTimeTv.setEnabled(false);
			}
			// Text such as "9:30 PM" splits into "9:30" and "PM", then into hour and minute, and
			// an empty part counts as 0. PM adds 12 except at 12, and AM turns 12 into 0, so "9:30
			// PM" gives 21 and "12:15 AM" gives 0. Text without a suffix keeps its hour.
			String[] start = AppUtils.splitString(sourceEvent.getStartingTime()," ");
			String[] shift_st = AppUtils.splitString(start[0],":");
			if (!shift_st[0].equals("")) {
				startHour12 = Integer.parseInt(shift_st[0]);
			} else {
				startHour12 = 0;
			}
			if (!shift_st[1].equals("")) {
				startMin = Integer.parseInt(shift_st[1]);
			} else {
				startMin = 0;
			}
			if (start.length > 1) {
				if (start[1].equals("AM")) {
					startAmPm = 0;
					if (startHour12 == 12) {
						startHour12 = 0;
					}
				} else {
					if (startHour12 != 12) {
						startHour12 += 12;
					}
					startAmPm = 1;
				}
			}

			// The end time is parsed by the same rules as the start time.
			String[] end = AppUtils.splitString(sourceEvent.getEndingTime()," ");
			String[] shift_end = AppUtils.splitString(end[0] ,":");
			if (!shift_end[0].equals("")) {
				endHour12 = Integer.parseInt(shift_end[0]);
			} else {
				endHour12 = 0;
			}
			if (!shift_end[1].equals("")) {
				endMin = Integer.parseInt(shift_end[1]);
			} else {
				endMin = 0;
			}
			if (end.length > 1) {
				if (end[1].equals("AM")) {
					endAmPm = 0;
					if (endHour12 == 12) {
						endHour12 = 0;
					}
				} else {
					if (endHour12 != 12) {
						endHour12 += 12;
					}
					endAmPm = 1;
				}
			}
		}
		// Seeds the 24-hour fields from the loaded values. updateTimeDisplay below recomputes
		// them.
		startHour24=startHour12;
		endHour24=endHour12;
		startMinute=startMin;
		endMinute=endMin;
		
		// Without a date, today is used in the same unpadded year-month-day form.
		if (dateStr.equals("")) {
			int todayYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
			int todayMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
			int todayDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
			dateStr = todayYear + "-"+todayMonth+"-" + todayDay;
		}
		// The parts are the year, the 1-based month and the day.
		dateParts = AppUtils.splitString(dateStr ,"-");
		
		// Set to noon on the chosen date. createEvent later moves it to the start time.
		dateCalendar = Calendar.getInstance();
		dateCalendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(dateParts[2]));
		dateCalendar.set(Calendar.MONTH,Integer.parseInt(dateParts[1]) - 1);
		dateCalendar.set(Calendar.YEAR,Integer.parseInt(dateParts[0]));
		dateCalendar.set(Calendar.HOUR_OF_DAY, 12);
		dateCalendar.set(Calendar.MINUTE, 0);
		dateCalendar.set(Calendar.SECOND, 0);
		dateCalendar.set(Calendar.MILLISECOND, 0);
		// Start and end of the shift on the chosen date. refreshDuration rebuilds both whenever
		// the times change.
		startCalendar = Calendar.getInstance();
		startCalendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(dateParts[2]));
		startCalendar.set(Calendar.MONTH,Integer.parseInt(dateParts[1]) - 1);
		startCalendar.set(Calendar.YEAR,Integer.parseInt(dateParts[0]));
		startCalendar.set(Calendar.HOUR_OF_DAY, startHour24);
		startCalendar.set(Calendar.MINUTE, startMinute);
		startCalendar.set(Calendar.SECOND, 00);
		startCalendar.set(Calendar.MILLISECOND, 00);
		startCalendar.getTimeInMillis();

		endCalendar = Calendar.getInstance();
		endCalendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(dateParts[2]));
		endCalendar.set(Calendar.MONTH,Integer.parseInt(dateParts[1]) - 1);
		endCalendar.set(Calendar.YEAR,Integer.parseInt(dateParts[0]));
		endCalendar.set(Calendar.HOUR_OF_DAY, endHour24);
		endCalendar.set(Calendar.MINUTE, endMinute);
		endCalendar.set(Calendar.SECOND, 0);
		endCalendar.set(Calendar.MILLISECOND, 0);
		endCalendar.getTimeInMillis();
		// The same Settings2 date format chooses month-first or day-first text here.
		SimpleDateFormat format = (dateFormatStyle == 1) ? monthDayYearFormat
				: dayMonthYearFormat;
		formattedDate = format.format(startCalendar.getTime().getTime());

		day = Integer.parseInt(dateParts[2]);
		year = Integer.parseInt(dateParts[0]);
		// Calendar months are 0-based, so the stored month is one less than the month in dateStr.
		month = Integer.parseInt(dateParts[1]) - 1;
		selectedDateTv.setText(formattedDate);

		((TextView) findViewById(R.id.titleDate)).setVisibility(View.GONE);
		selectedPatternId = MyShiftWork.selectedPosition;

		allDayCb = (CheckBox) findViewById(R.id.allday);
		// Ticking all day zeroes the times and the length and greys out the time fields. Unticking
		// only re-enables the fields; the zeroed times stay until new ones are picked.
		allDayCb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (allDayCb.isChecked()) {
					startTimeTv.setTextColor(getResources()
							.getColor(R.color.LightGrey));
					startTimeTv.setEnabled(false);
					endTimeTv.setTextColor(getResources().getColor(
							R.color.LightGrey));
					endTimeTv.setEnabled(false);
					startHour12 = 0;
					startMin = 0;
					hours = 0;
					endHour12 = 0;
					endMin = 0;
					// hours is 0 at this point, so refreshDuration inside this call takes the
					// full-day range.
					updateTimeDisplay();
				} else {
					startTimeTv.setTextColor(getResources().getColor(R.color.Black));
					startTimeTv.setEnabled(true);
					endTimeTv.setEnabled(true);
					endTimeTv.setTextColor(getResources().getColor(R.color.Black));
				}
			}
		});

		// Order matters here. updateTimeDisplay derives the 24-hour fields and the calendars from
		// dateStr, and then updateDateDisplay sets the date text and checks the slot.
		updateTimeDisplay();
		updateDateDisplay();
		
		LinearLayout line = (LinearLayout) findViewById(R.id.lineTradeName);
		
		categorySpinner=(Spinner)findViewById(R.id.catSpinner);
		// The category spinner is found but hidden on this screen.
		categorySpinner.setVisibility(View.GONE);

		TextView title = (TextView) findViewById(R.id.titleScreen);
		TextView charTv = (TextView) findViewById(R.id.lblChar);
		TextView lblStartTime = (TextView) findViewById(R.id.lblStartTime);
		TextView lblEndTime = (TextView) findViewById(R.id.lblEndTime);
		TextView lblCategory = (TextView) findViewById(R.id.lblCategory);

		titleTextSize = 18;
		textSize = 14;
		
		// TextView.setWidth takes pixels, so these widths do not scale with screen density.
		charTv.setWidth(140);
		lblStartTime.setWidth(180);
		lblEndTime.setWidth(180);
		startTimeTv.setWidth(140);
		endTimeTv.setWidth(140);

		title.setText("Duplicate shift");

		title.setTextSize(titleTextSize);
		charTv.setTextSize(textSize);
		lblStartTime.setTextSize(textSize);
		lblEndTime.setTextSize(textSize);
		startTimeTv.setTextSize(textSize);
		endTimeTv.setTextSize(textSize);
		lblCategory.setTextSize(textSize);
		
		textColorPicker=(ImageView)findViewById(R.id.selectTextColor);
		textColorPicker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// Opens the free color dialog, seeded with the current text color.
					openTextColorPicker(textColor);
			}
		});
	}
	
	
	
	/**
	 * Counts the group's date entries whose "date" text equals the given date, so both sides must
	 * use the same unpadded year-month-day form. Before the first listener callback the list is
	 * null, the count is 0 and the slot shows as available.
	 */
	private void checkSlotAvailability(String date) {
		slotStatusTv.setText("Checking shift slot");
		slotStatusTv.setBackgroundColor(getResources().getColor(R.color.LightGray));
		int matchedEventCount=0;
		if(eventDateList!=null){
			for(int i=0;i<eventDateList.size();i++){
				HashMap hashMap=(HashMap)eventDateList.get(i);
				if(hashMap.get("date").equals(date)){
					matchedEventCount++;
				}
			}
		}
		// four shifts on one date mean the slot is taken
		if(matchedEventCount==4){
			slotStatusTv.setText(slotUnavailableText);
			slotStatusTv.setBackgroundColor(getResources().getColor(R.color.Red_light));
		}else{
			slotStatusTv.setText(slotAvailableText);
			slotStatusTv.setBackgroundColor(getResources().getColor(R.color.Green));
		}
	}
	
	/**
	 * Pads single digits for minute display: 5 gives "05", and 12 stays "12".
	 */
	private String twoDigits(int n) {
		return (n >= 10) ? String.valueOf(n) : "0" + String.valueOf(n);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 0 and 1 open the start and end time pickers, and id 4 opens the date picker; any
		// other id returns null. Activity.showDialog builds each dialog once through this method
		// and reuses it for later calls with the same id.
		switch (id) {
		case 0:
			return new TimePickerDialog(this, startTimeListener,
					startHour12, startMin, is24Hour);
		case 1:
			return new TimePickerDialog(this, endTimeListener,
					endHour12, endMin, is24Hour);
		case 4:
			return new DatePickerDialog(this, dateSetListener, year, month, day);
		}
		return null;
	}

	/**
	 * Start picker result. In 24-hour mode the hour is kept as given. In 12-hour mode it becomes a
	 * 12-hour value with startAmPm, so 15 gives 3 PM, 12 gives 12 PM and 9 gives 9 AM. The 24-hour
	 * fields take the raw hour.
	 */
	private TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if (is24Hour) {
				if (hourOfDay == 24) {
					startHour12 = 0;
				} else {
					startHour12 = hourOfDay;
				}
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
			startMin = minute;
			startHour24 = hourOfDay;
			startMinute = minute;
			// recalcHours must run before updateTimeDisplay, because refreshDuration inside
			// updateTimeDisplay chooses the range by the new hours value.
			recalcHours();
			updateTimeDisplay();
		}
	};

	/**
	 * End picker result, converted by the same rules as the start picker and written to the end
	 * fields.
	 */
	private TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker tp, int hourOfDay, int minute) {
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

			endMin = minute;
			endHour24 = hourOfDay;
			endMinute = minute;
			recalcHours();
			updateTimeDisplay();
		}
	};

	private void showEndTimePicker() {
		// Clamps the stored values into picker range before the dialog opens: hours outside 0-23
		// and minutes outside 0-59 become 0.
		if (startHour12 > 23 || startHour12 < 0) {
			startHour12 = 0;
		}
		if (startMin > 59 || startMin < 0) {
			startMin = 0;
		}
		if (endHour12 > 23 || endHour12 < 0) {
			endHour12 = 0;
		}
		if (endMin > 59 || endMin < 0) {
			endMin = 0;
		}
		showDialog(1);
	}

	private void showStartTimePicker() {
		// Same clamping as before the end picker, applied to both start and end fields.
		if (startHour12 > 23 || startHour12 < 0) {
			startHour12 = 0;
		}
		if (startMin > 59 || startMin < 0) {
			startMin = 0;
		}
		if (endHour12 > 23 || endHour12 < 0) {
			endHour12 = 0;
		}
		if (endMin > 59 || endMin < 0) {
			endMin = 0;
		}
		showDialog(0);
	}

	/**
	 * monthOfYear is 0-based. updateDateDisplay rebuilds dateStr, the date that createEvent saves on,
	 * and re-checks the slot.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int years, int monthOfYear,
				int dayOfMonth) {
			day = dayOfMonth;
			month = monthOfYear;
			year = years;
			updateDateDisplay();
		}
	};

/**
 * Fills the icon row with one tile per base shape in iconIds. Tapping a tile opens the color popup
 * for that shape, and the tile's index is the position that showCategoryLists expects.
 */
private void populateBasicIcons(){
	LinearLayout.LayoutParams params;
	FrameLayout.LayoutParams iconParams;
	CardView iconCard;
	int padding=5;
	FrameLayout iconFrame;
	// Clears the previous tiles first, because the icon switch calls this again.
	iconLayout.removeAllViews();
	for(int i=0;i<iconIds.length;i++){
		//create container
		iconCard=new CardView(this);
		// Each tile is a square of iconSizePx with 5-pixel margins.
		params=new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
		iconParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		iconParams.gravity=Gravity.CENTER;
		iconFrame=new FrameLayout(this);
		iconFrame.setLayoutParams(params);
		
		params.gravity=Gravity.CENTER;
		params.setMargins(padding, padding, padding,padding);
		
		iconCard.setLayoutParams(iconParams);
		iconCard.setCardElevation(getResources().getDimension(R.dimen.dp6));
		iconCard.setRadius(getResources().getDimension(R.dimen.dp3));
		
		final ImageView iconImv=new ImageView(this);
		iconImv.setLayoutParams(iconParams);
		iconImv.setBackgroundResource(iconIds[i]);
		
		final int index=i;
	
		iconCard.addView(iconImv);
		iconFrame.addView(iconCard);
		iconImv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppUtils.logFirebaseEvent(OrganizationDuplicateShiftDate.this,"ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
				showIconPopup(iconImv,index);
			}
		});
		iconLayout.addView(iconFrame);
	}
}

/**
 * Pro icons are picked by name, so each ListItem name must be a drawable name that setIconByName
 * can resolve.
 */
private void populateProIcons(){
	// Builds the fixed list of picture icons anew on each call.
	final List<ListItem> icons=new ArrayList<>();
	addCategories(icons);
	iconLayout.removeAllViews();
	
	int padding=5;
	
	for(int i=0;i<icons.size();i++){
		//create container
		final CardView iconCard=new CardView(this);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
		
		params.gravity=Gravity.CENTER;
		params.setMargins(padding, padding, padding,padding);
		
		iconCard.setLayoutParams(params);
		iconCard.setCardElevation(getResources().getDimension(R.dimen.dp6));
		iconCard.setRadius(getResources().getDimension(R.dimen.dp3));
		
		ImageView iconImv=new ImageView(this);
		FrameLayout.LayoutParams iconLayoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		iconImv.setLayoutParams(iconLayoutParams);
		// The ListItem position holds the drawable id, and its value holds the drawable name that
		// a tap passes to setIconByName.
		iconImv.setBackgroundResource(icons.get(i).getPosition());
		
		final int index=i;
		iconCard.addView(iconImv);
		iconImv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppUtils.logFirebaseEvent(OrganizationDuplicateShiftDate.this,"ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
				setIconByName(icons.get(index).getValue());
			}
		});
		iconLayout.addView(iconCard);
	}
	
	
}

/**
 * Adds one tile per entry of bgIds to the background row. Each tile's tag carries the matching
 * bgNames entry, which a tap passes to setBackgroundByName. This row is not cleared first, and
 * onCreate fills it once.
 */
private void populateBgOptions(){
	LinearLayout.LayoutParams params;
	CardView iconCard;
	int padding=5;
	ImageView bgImage;
	for(int i=0;i<bgIds.length;i++){
		//create container
		iconCard=new CardView(this);
		params=new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
		
		params.gravity=Gravity.CENTER;
		params.setMargins(padding, padding, padding,padding);
		
		iconCard.setLayoutParams(params);
		iconCard.setCardElevation(getResources().getDimension(R.dimen.dp6));
		iconCard.setRadius(getResources().getDimension(R.dimen.dp3));
		
		bgImage=new ImageView(this);
		FrameLayout.LayoutParams iconLayoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		bgImage.setLayoutParams(iconLayoutParams);
		bgImage.setBackgroundResource(bgIds[i]);
		bgImage.setTag(bgNames[i]);
	
		iconCard.addView(bgImage);
		bgImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppUtils.logFirebaseEvent(OrganizationDuplicateShiftDate.this,"ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
				setBackgroundByName(String.valueOf(v.getTag()));
			}
		});
		horizontalContainer.addView(iconCard);
	}
}
	
	/**
	 * Turns each drawable id array into a list of maps that hold the id as text under "img";
	 * fillPopupIcons parses it back. currentList starts as its own list built from the star ids.
	 */
	private void buildIconLists() {

		currentList = new ArrayList<HashMap<String, String>>();
		for (int anIMG : starIds) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("img", String.valueOf(anIMG));
			currentList.add(hm);
		}

		starList = new ArrayList<HashMap<String, String>>();
		for (int aStarIMG : starIds) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("img", String.valueOf(aStarIMG));
			starList.add(hm);
		}

		diamondList = new ArrayList<HashMap<String, String>>();
		for (int aDiamondIMG : diamondIds) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("img", String.valueOf(aDiamondIMG));
			diamondList.add(hm);
		}

		circleList = new ArrayList<HashMap<String, String>>();
		for (int aCircleIMG : circleIds) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("img", String.valueOf(aCircleIMG));
			circleList.add(hm);
		}

		moonList = new ArrayList<HashMap<String, String>>();
		for (int aMoonIMG : moonIds) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("img", String.valueOf(aMoonIMG));
			moonList.add(hm);
		}

		sunList = new ArrayList<HashMap<String, String>>();
		for (int aSunIMG : sunIds) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("img", String.valueOf(aSunIMG));
			sunList.add(hm);
		}

		spadeList = new ArrayList<HashMap<String, String>>();
		for (int aSpadeIMG : spadeIds) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("img", String.valueOf(aSpadeIMG));
			spadeList.add(hm);
		}

		heartList = new ArrayList<HashMap<String, String>>();
		for (int aHeartIMG : heartDrawables) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("img", String.valueOf(aHeartIMG));
			heartList.add(hm);
		}
		
		exList = new ArrayList<HashMap<String, String>>();
		for (int aExIMG : exDrawables) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("img", String.valueOf(aExIMG));
			exList.add(hm);
		}

		triangleList = new ArrayList<HashMap<String, String>>();
		for (int aTriangleIMG : triangleIds) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("img", String.valueOf(aTriangleIMG));
			triangleList.add(hm);
		}
		
		crownList = new ArrayList<HashMap<String, String>>();
		for (int acrownIMG : crownIds) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("img", String.valueOf(acrownIMG));
			crownList.add(hm);
		}
		
		bgList = new ArrayList<HashMap<String, String>>();
		for (int aBgIMG : bgIds) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("img", String.valueOf(aBgIMG));
			bgList.add(hm);
		}

	}


	/**
	 * Reads the string as base 16, without regard to case: each character multiplies the total by
	 * 16 and adds its digit index. "1A" gives 26, and "FFFFFF" gives 16777215 with no alpha bits.
	 * A character not in the digit list adds -1, since indexOf returns -1.
	 */
	public static int parseHexColor(String color) {
		String cString = color.toUpperCase();// string color to upper case
		String hexLib = "0123456789ABCDEF";// list of hex digits
		int color_ = 0;
		for (int i = 0; i < cString.length(); i++) {
			color_ *= 16;
			color_ += hexLib.indexOf(cString.charAt(i));
		}
		return color_;
	}

	/**
	 * Shows the day, the month name in the default locale and the year, day first or month first.
	 * dateStr uses a 1-based month without padding and must match the "date" values the slot
	 * check compares.
	 */
	private void updateDateDisplay() {
		// A fresh calendar is built on every call. month is 0-based here.
		displayCalendar = Calendar.getInstance();
		displayCalendar.set(Calendar.DAY_OF_MONTH, day);
		displayCalendar.set(Calendar.MONTH, month);
		displayCalendar.set(Calendar.YEAR, year);
		displayCalendar.set(Calendar.HOUR_OF_DAY, 12);
		displayCalendar.set(Calendar.MINUTE, 0);
		displayCalendar.set(Calendar.SECOND, 0);
		displayCalendar.set(Calendar.MILLISECOND, 1);
		if (dayFirst) {
			selectedDateTv.setText(day+" "+monthFormat.format(displayCalendar.getTime())+", "+year);
		}else {
			selectedDateTv.setText(monthFormat.format(displayCalendar.getTime())+" "+day+", "+year);
		}
		
		// For example, year y, month 2 (March) and day 7 give "y-3-7".
		dateStr=year+"-"+(month+1)+"-"+day;
		
		checkSlotAvailability(dateStr);
	}

	/**
	 * Time format 2 shows 24-hour "H:mm". Any other value shows 12-hour text, taking 12 off hours
	 * above 12, so hour 15 with 5 minutes shows "3:05 PM". The 24-hour fields are then set from
	 * the displayed fields and the AM/PM flags.
	 */
	private void updateTimeDisplay() {
		// Only format 2 writes 24-hour text, and there the shown fields are already 24-hour
		// values.
		if(timeFormat==2){
			startTimeTv.setText(new StringBuilder().append(startHour12).append(":").append(twoDigits(startMin)));
			
			endTimeTv.setText(new StringBuilder().append(endHour12).append(":").append(twoDigits(endMin)));
			startHour24=startHour12;
			startMinute=startMin;
			endHour24=endHour12;
			endMinute=endMin;
		}else{
			String startAmPm = (this.startAmPm == 0) ? "AM" : "PM";
			String endAmPm = (this.endAmPm == 0) ? "AM" : "PM";

			int tempStartHour=startHour12;
			int tempEndHour=endHour12;
			
			// The hour field may hold 13-23 after a PM time is loaded, so 12 is taken off for
			// display only.
			if(startHour12>12){
				tempStartHour=tempStartHour-12;
			}
			if(endHour12>12){
				tempEndHour=tempEndHour-12;
			}
			
			startTimeTv.setText(new StringBuilder().append(tempStartHour).append(":").append(twoDigits(startMin)).append(" "+startAmPm));
			
			endTimeTv.setText(new StringBuilder().append(tempEndHour).append(":").append(twoDigits(endMin)).append(" "+endAmPm));
			// With PM and an hour from 1 to 11, 12 is added, so 3 with PM gives 15. Hours already
			// 0 or 12-23 are kept, so a loaded 21 stays 21.
			startHour24=(this.startAmPm==1 && startHour12>0 && startHour12<12) ? startHour12+12 : startHour12;
			startMinute=startMin;
			endHour24=(this.endAmPm==1 && endHour12>0 && endHour12<12) ? endHour12+12 : endHour12;
			endMinute=endMin;
		}
		// Rebuilds startCalendar and endCalendar from the new 24-hour fields.
		refreshDuration();
	}

	/**
	 * Built from dateStr, the date passed in or chosen in the picker. The start
	 * calendar's milliseconds are left as Calendar.getInstance set them.
	 */
	private void setTimedRange(){
		// The parts are the year, the 1-based month and the day.
		String[] et=AppUtils.splitString(dateStr ,"-");
		startCalendar = Calendar.getInstance();
		startCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(et[2]));
		startCalendar.set(Calendar.MONTH, Integer.parseInt(et[1])-1);
		startCalendar.set(Calendar.YEAR, Integer.parseInt(et[0]));
		startCalendar.set(Calendar.HOUR_OF_DAY, startHour24);
		startCalendar.set(Calendar.MINUTE, startMinute);
		startCalendar.set(Calendar.SECOND, 0);
		// Calling getTimeInMillis makes the calendar recompute its fields after the set calls.
		startCalendar.getTimeInMillis();
		
		endCalendar = Calendar.getInstance();
		endCalendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(et[2]));
		endCalendar.set(Calendar.MONTH,Integer.parseInt(et[1]) - 1);
		endCalendar.set(Calendar.YEAR,Integer.parseInt(et[0]));
		endCalendar.set(Calendar.HOUR_OF_DAY, endHour24);
		endCalendar.set(Calendar.MINUTE, endMinute);
		endCalendar.set(Calendar.SECOND, 0);
		endCalendar.set(Calendar.MILLISECOND, 0);
		endCalendar.getTimeInMillis();
	}
	
	/**
	 * Range for an all-day shift: from hour 0, with startMinute as the minute, to 23:59 on the
	 * chosen date.
	 */
	private void resetFullDayTimes(){
		String[] et=AppUtils.splitString(dateStr ,"-");
		startCalendar = Calendar.getInstance();
		startCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(et[2]));
		startCalendar.set(Calendar.MONTH, Integer.parseInt(et[1])-1);
		startCalendar.set(Calendar.YEAR, Integer.parseInt(et[0]));
		startCalendar.set(Calendar.HOUR_OF_DAY, 0);
		startCalendar.set(Calendar.MINUTE, startMinute);
		startCalendar.set(Calendar.SECOND, 0);
		startCalendar.set(Calendar.MILLISECOND, 0);
		startCalendar.getTimeInMillis();
		
		endCalendar = Calendar.getInstance();
		endCalendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(et[2]));
		endCalendar.set(Calendar.MONTH,Integer.parseInt(et[1]) - 1);
		endCalendar.set(Calendar.YEAR,Integer.parseInt(et[0]));
		endCalendar.set(Calendar.HOUR_OF_DAY, 23);
		endCalendar.set(Calendar.MINUTE, 59);
		endCalendar.set(Calendar.SECOND, 0);
		endCalendar.set(Calendar.MILLISECOND, 0);
		endCalendar.getTimeInMillis();
	}
	
	/**
	 * Shows a popup on the screen, offset by the tapped tile's position. It lists the color
	 * variants of shape pos.
	 */
	private void showIconPopup(ImageView iconImv,int pos){
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.row_custom_background_list, null);
		LinearLayout iconL=(LinearLayout)v.findViewById(R.id.iconL);
		final PopupWindow mPopupWindow = new PopupWindow(
				v, 					
		    ViewGroup.LayoutParams.WRAP_CONTENT, 
		    ViewGroup.LayoutParams.WRAP_CONTENT,
		    true
		);
		mPopupWindow.showAtLocation(iconImv, Gravity.CENTER, (int)iconImv.getX(), (int)iconImv.getY());
	
		// Filling the popup after showing it still updates it, because the row belongs to the
		// popup's view.
		fillPopupIcons(iconL,pos,mPopupWindow);
	}
	
	/**
	 * Builds the text color row from a fixed list of hex colors. A tap sets textColor and the
	 * preview, and createEvent saves that color.
	 */
	private void populateColorPalette(){
		LinearLayout.LayoutParams params;
		CardView iconCard;
		int padding=5;
		colorHexList=new ArrayList<>();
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
		
		for(int i=0;i<colorHexList.size();i++){
			//create container
			iconCard=new CardView(this);
			params=new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
			
			params.gravity=Gravity.CENTER;
			params.setMargins(padding, padding, padding,padding);
			
			iconCard.setLayoutParams(params);
			iconCard.setCardElevation(getResources().getDimension(R.dimen.dp6));
			iconCard.setRadius(getResources().getDimension(R.dimen.dp3));
			
			ImageView iconImv=new ImageView(this);
			FrameLayout.LayoutParams iconLayoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			iconImv.setLayoutParams(iconLayoutParams);
			iconImv.setBackgroundColor(Color.parseColor(colorHexList.get(i)));
		
			final int index=i;
		
			iconCard.addView(iconImv);
			iconImv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppUtils.logFirebaseEvent(OrganizationDuplicateShiftDate.this,"ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
					int color=parseHexColor(colorHexList.get(index));
					textColor=color;
					prevTextView.setTextColor(textColor);
				}
			});
			textColorLayout.addView(iconCard);
		}
	}
	
	/**
	 * Switches to drawable background mode and stores the name so createEvent saves it.
	 */
	public void setBackgroundByName(String name){
		int resId = context.getResources().getIdentifier(name, "drawable", "com.pack.myshiftwork");
		bgResId=resId;
		bgType=0;
		bgName=name;
		prevBgFrame.setBackgroundResource(bgResId);
	}
	
/**
 * Sets the icon by drawable name. The name is saved with the event, and the id is used for the
 * preview and the empty-icon check.
 */
public void setIconByName(String name){
	int resId = context.getResources().getIdentifier(name, "drawable", "com.pack.myshiftwork");
	iconResId=resId;
	iconName=name;
	prevIconImv.setImageResource(iconResId);
}
	//filling popup icons according to category
	private void fillPopupIcons(LinearLayout iconL,int pos,final PopupWindow mPopupWindow){
		// Points currentList and currentNames at the shape's lists first. A pos outside 0-9 leaves
		// the previous pair in place.
		showCategoryLists(pos);
		LinearLayout.LayoutParams params;
		CardView iconCard;
		int padding=5;
		iconL.removeAllViews();
		for(int i=0;i<currentList.size();i++){
			//create container
			iconCard=new CardView(this);
			params=new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
			
			params.gravity=Gravity.CENTER;
			params.setMargins(padding, padding, padding,padding);
			
			iconCard.setLayoutParams(params);
			iconCard.setCardElevation(getResources().getDimension(R.dimen.dp6));
			iconCard.setRadius(getResources().getDimension(R.dimen.dp3));
			
			ImageView iconImv=new ImageView(this);
			FrameLayout.LayoutParams iconLayoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			iconImv.setLayoutParams(iconLayoutParams);
			iconImv.setBackgroundResource(Integer.parseInt((currentList.get(i).get("img"))));
		
			final int j=i;
		
			iconCard.addView(iconImv);
			iconImv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppUtils.logFirebaseEvent(OrganizationDuplicateShiftDate.this,"ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground", "ShiftConfigurationnormalbackground");
					// Index j picks the name at the same place as the drawable, so the id and name
					// arrays must stay aligned.
					setIconByName(currentNames[j]);
					mPopupWindow.dismiss();
				}
			});
			iconL.addView(iconCard);
		}
	}
	/**
	 * Maps a base shape index to its color list and name array, in the order of iconIds.
	 */
	private void showCategoryLists(int pos){
		switch (pos) {
		case 0:
			currentList=starList;
			currentNames=starNames;
			break;
		case 1:
			currentList=diamondList;
			currentNames=diamondNames;
			break;
		case 2:
			currentList=circleList;
			currentNames=circleNames;
			break;
		case 3:
			currentList=moonList;
			currentNames=moonNames;
			break;
		case 4:
			currentList=sunList;
			currentNames=sunNames;
			break;
		case 5:
			currentList=crownList;
			currentNames=crownNames;
			break;
		case 6:
			currentList=heartList;
			currentNames=heartNames;
			break;
		case 7:
			currentList=spadeList;
			currentNames=spadeNames;
			break;
		case 8:
			currentList=triangleList;
			currentNames=triangleNames;
			break;
		case 9:
			currentList=exList;
			currentNames=exNames;
			break;
		default:
			break;
		}
	}
	
	/**
	 * A non-zero length uses the picked times; a zero length uses the whole day.
	 */
	private void refreshDuration(){
		if (hours != 0.0) {
			setTimedRange();
		}else{
			resetFullDayTimes();
		}
	}
	
	/**
	 * Appends twenty fixed entries. Each position is a drawable id and each value is the drawable
	 * name that setIconByName resolves; populateProIcons does not read the label.
	 */
	private void addCategories(List<ListItem> icons){
		ListItem item;
		item= new ListItem();
		item.setPosition(R.drawable.aviation);
		item.setValue("aviation");
		item.setLabel("Aviation job");
		icons.add(item);
		
		
		item= new ListItem();
		item.setPosition(R.drawable.nurse);
		item.setValue("nurse");
		item.setLabel("Nurse job");
		icons.add(item);
		
		
		item= new ListItem();
		item.setPosition(R.drawable.birthday);
		item.setValue("birthday");
		item.setLabel("Birthday");
		icons.add(item);
		
		item= new ListItem();
		item.setPosition(R.drawable.valentine_date);
		item.setValue("valentine_date");
		item.setLabel("Going for date");
		icons.add(item);
		
		item= new ListItem();
		item.setPosition(R.drawable.cinema);
		item.setValue("cinema");
		item.setLabel("Cinema");
		icons.add(item);
		
		item= new ListItem();
		item.setPosition(R.drawable.construction);
		item.setValue("construction");
		item.setLabel("Construction");
		icons.add(item);
		
		item= new ListItem();
		item.setPosition(R.drawable.court);
		item.setValue("court");
		item.setLabel("Court");
		icons.add(item);
		
		item= new ListItem();
		item.setPosition(R.drawable.dentist);
		item.setValue("dentist");
		item.setLabel("Dentist");
		icons.add(item);
		
		item= new ListItem();
		item.setPosition(R.drawable.doctor);
		item.setValue("doctor");
		item.setLabel("Doctor");
		icons.add(item);
		
		item= new ListItem();
		item.setPosition(R.drawable.education);
		item.setValue("education");
		item.setLabel("Education");
		icons.add(item);
		
		item= new ListItem();
		item.setPosition(R.drawable.football);
		item.setValue("football");
		item.setLabel("Football");
		icons.add(item);
		
		item= new ListItem();
		item.setPosition(R.drawable.gym);
		item.setValue("gym");
		item.setLabel("Gym");
		icons.add(item);
		
		item= new ListItem();
		item.setPosition(R.drawable.medical);
		item.setValue("medical");
		item.setLabel("Medical");
		icons.add(item);
		
		item= new ListItem();
		item.setPosition(R.drawable.shopping);
		item.setValue("shopping");
		item.setLabel("Shopping");
		icons.add(item);
		
		item= new ListItem();
		item.setPosition(R.drawable.syringe);
		item.setValue("syringe");
		item.setLabel("Syringe");
		icons.add(item);
		
		item= new ListItem();
		item.setPosition(R.drawable.travel);
		item.setValue("travel");
		item.setLabel("Travel");
		icons.add(item);
		
		item= new ListItem();
		item.setPosition(R.drawable.waiter);
		item.setValue("waiter");
		item.setLabel("Waiter");
		icons.add(item);
		
		item= new ListItem();
		item.setPosition(R.drawable.police);
		item.setValue("police");
		item.setLabel("Police");
		icons.add(item);
		
		item= new ListItem();
		item.setPosition(R.drawable.bank);
		item.setValue("bank");
		item.setLabel("Bank");
		icons.add(item);
		
		item= new ListItem();
		item.setPosition(R.drawable.office);
		item.setValue("office");
		item.setLabel("Office job");
		icons.add(item);
	}
/**
 * Opens the background color dialog. On OK the color becomes the custom background, and on cancel
 * nothing changes except the open flag.
 */
private void openColorPicker(int color){
	AmbilWarnaDialog d=new AmbilWarnaDialog(this,color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
		
		@Override
		public void onOk(AmbilWarnaDialog dialog, int color) {
			AppUtils.logFirebaseEvent(OrganizationDuplicateShiftDate.this,"DuplicateShiftDatecustombackground", "DuplicateShiftDatecustombackground", "DuplicateShiftDatecustombackground");
			colorPickerOpen=false;
			String hex=Integer.toHexString(color);
			// toHexString of an opaque ARGB color has eight digits, and dropping the first two
			// removes alpha, so 0xFF336699 gives "336699". createEvent adds the '#' when saving.
			hex=hex.substring(2, hex.length());
			customBgHex=hex;
			customBgColor=color;
			bgType=1;
			prevBgFrame.setBackgroundColor(color);
		}
		
		@Override
		public void onCancel(AmbilWarnaDialog dialog) {
			colorPickerOpen=false;
		}
	});
	d.show();
}	
/**
 * Sets only the text color and the preview. Cancel keeps the current color.
 */
public void openTextColorPicker(int color){
	AmbilWarnaDialog d=new AmbilWarnaDialog(this,color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
		
		@Override
		public void onOk(AmbilWarnaDialog dialog, int color) {
			textColor=color;
			prevTextView.setTextColor(textColor);
		}
		
		@Override
		public void onCancel(AmbilWarnaDialog dialog) {
			
		}
	});
	d.show();
}

/**
 * Linear scan of the shared event list. It returns the first event whose eventDateId matches, or
 * null when none does, for example with the default -1.
 */
private CalendarEvent findEventById(long eventId) {
	CalendarEvent event = null;
	for (int i = 0; i < OrganizationCalendar.eventList.size(); i++) {
		if (OrganizationCalendar.eventList.get(i).getEventDateId() == eventId) {
			event = OrganizationCalendar.eventList.get(i);
			break;
		}
	}
	return event;
}
	
	//Calculates the shift length in hours and shows it on the gain button
	public void recalcHours() {

		// Both calendars are pinned to day 1 of the current month, so only the clock times count.
		// When the end time is earlier than the start, the end moves to day 2 and the shift is
		// treated as overnight.
		Calendar calendar_start = Calendar.getInstance();
		Calendar calendar_end = Calendar.getInstance();
		calendar_start.set(Calendar.MONTH, currentMonth-1);
		calendar_start.set(Calendar.YEAR, currentYear);
		calendar_start.set(Calendar.HOUR_OF_DAY, startHour24);
		calendar_start.set(Calendar.MINUTE, startMinute);
		calendar_start.set(Calendar.SECOND, 0);
		calendar_start.set(Calendar.MILLISECOND, 1);
		calendar_end.set(Calendar.MONTH, currentMonth-1);
		calendar_end.set(Calendar.YEAR, currentYear);
		calendar_end.set(Calendar.HOUR_OF_DAY, endHour24);
		calendar_end.set(Calendar.MINUTE, endMinute);
		calendar_end.set(Calendar.SECOND, 0);
		calendar_end.set(Calendar.MILLISECOND, 1);
		calendar_start.set(Calendar.DAY_OF_MONTH, 1);
		if (startHour24 > endHour24 || (startHour24 == endHour24 && startMinute > endMinute)) {
			calendar_end.set(Calendar.DAY_OF_MONTH, 2);
		} else {
			calendar_end.set(Calendar.DAY_OF_MONTH, 1);
		}

		long startMillis = calendar_start.getTimeInMillis();
		long endMillis = calendar_end.getTimeInMillis();

		long miliseconds = endMillis-startMillis;
		// For example, 09:00 to 17:30 is 30600000 ms: 8 whole hours and 510 minutes, leaving 30
		// minutes, and 30*0.01/0.6 = 0.5 gives 8.5. 22:00 to 06:00 crosses to day 2 and gives 8.0.
		long wholeHours = miliseconds/3600000L;
		// whole hours plus the remaining minutes as a fraction of an hour
		double hours = wholeHours + ((double) (miliseconds/60000L) - 60L*wholeHours) * 0.01 / 0.6;

		// The sign follows the current gain value. If hours were marked as lost, the new length is
		// shown negative and as lost; a zero or positive gain shows it as gained.
		if (gainHours < 0) {
			hours *= -1;
			gainBtn.setText(String.valueOf(hours) + " "+ context.getResources().getString(R.string.lost));
		}else if(gainHours==0){
			if(hours<0){
				gainBtn.setText(String.valueOf(hours) + " "+ context.getResources().getString(R.string.lost));
			}else{
				gainBtn.setText(String.valueOf(hours) + " "+ context.getResources().getString(R.string.gained));
			}
		}else {
			gainBtn.setText(String.valueOf(hours) + " "+ context.getResources().getString(R.string.gained));
		}
		// Both the length and the gain value take the signed result, so a lost shift stays
		// negative on the next time change.
		this.hours = hours;
		gainHours=hours;
	}

	/**
	 * Lets the user set the gain value by hand. Only gainHours and the button text change; the
	 * saved length still comes from the picked times.
	 */
	public void showGainDialog() {
		
		AlertDialog.Builder gainBuilder;
		
		if(BaseAppCompatActivity.isDarkModeActive()){
			 gainBuilder = new AlertDialog.Builder(context,R.style.AlertDialogDarkTheme);
		}else{
			 gainBuilder = new AlertDialog.Builder(context);
		}
		final EditText hoursEt = new EditText(this);
		hoursEt.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		String gainStr="";
		
		// Prefilled with the absolute gain value, so -2.5 shows "2.50". Zero leaves the box empty.
		if(gainHours<0){
			gainStr=decimalFormatField.format(gainHours*-1)+"";
		}else if(gainHours==0){
			gainStr="";
		}else{
			gainStr=decimalFormatField.format(gainHours)+"";
		}
		
		hoursEt.setText(gainStr);
		gainBuilder
				.setTitle(
						this.getResources().getString(
								R.string.enter_hours)
								+ ":")
				.setCancelable(false)
				.setPositiveButton(
						this.getResources().getString(R.string.gain),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
										int id) {
								// Gain button: empty text, a lone '.' or zero sets no gain.
								// Otherwise the absolute value is stored as positive and shown
								// with two decimals.
								if ((hoursEt.getText().toString()).equals("") || (hoursEt.getText().toString()).equals(".") ||
										Double.parseDouble(hoursEt.getText().toString()) == 0) {
									gainBtn.setText(OrganizationDuplicateShiftDate.this.getResources().getString(R.string.none));
									gainHours = 0;
								} else {
									if(Double.parseDouble(hoursEt.getText().toString())<0){
										gainHours=Double.parseDouble(hoursEt.getText().toString()) * -1;
									}else{
										gainHours=Double.parseDouble(hoursEt.getText().toString());
									}
									gainBtn.setText(decimalFormatField.format(gainHours)+" "+OrganizationDuplicateShiftDate.this.getResources().getString(R.string.gained));
								}
							}
						})
				.setNeutralButton(
						this.getResources().getString(R.string.lost),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
										int id) {
								// Lost button: the same empty cases set no gain. Otherwise the
								// typed value is stored negated, so typing 3 gives -3, and the
								// button shows the text as typed.
								if ((hoursEt.getText().toString())
										.equals("") || (hoursEt.getText().toString()).equals(".")
										|| Double.parseDouble(hoursEt
												.getText().toString()) == 0) {
									gainBtn.setText(OrganizationDuplicateShiftDate.this
											.getResources().getString(
													R.string.none));
									gainHours = 0;

								} else {
									gainBtn.setText(hoursEt.getText()
											.toString()
											+ " "
											+ OrganizationDuplicateShiftDate.this
													.getResources()
													.getString(R.string.lost));
									gainHours = Double.parseDouble(hoursEt
											.getText().toString());

									double checkZero = Double
											.parseDouble(hoursEt.getText()
													.toString());
									if (checkZero != 0) {
										gainHours = (Double.parseDouble(hoursEt
												.getText().toString()) * -1);
									} else {
										gainHours = Double.parseDouble(hoursEt
												.getText().toString());
									}
								}
							}
						})
				.setNegativeButton(
						this.getResources()
								.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
										int id) {											
								dialog.cancel();
							}
						});
		
		
		AlertDialog alertDialog = gainBuilder.create();
		// setView on the built dialog makes the number field its content.
		alertDialog.setView(hoursEt);
		alertDialog.show();
		
		
	}
	
	/**
	 * Runs on a new thread only to post SaveResultTask back to the UI thread; AsyncTask.execute
	 * must be called from the UI thread.
	 */
	private Runnable saveTask = new Runnable() {
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					new SaveResultTask().execute(getResources()
							.getString(R.string.event_created));
				}
			});
		}
	};
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	public void createEvent(){
		AppUtils.logFirebaseEvent(this,"CreateEventCreated", "CreateEventCreated", "CreateEventCreated");
		String title = nameEt.getText().toString();
		
		// ';' in the text fields is stored as ~semicolon~, the same token that initViews turns
		// back.
		if(title.contains(";")){
			title=title.replace(";", "~semicolon~");
		}
		
		
		String character = charEt.getText().toString();
		String eventCharacter="";
		if(character.contains(";")){
			eventCharacter=character.replace(";", "~semicolon~");
		}else{
			eventCharacter=character;
		}
		// Times are saved as the displayed text, so their form follows the time format setting.
		String startTimeString = startTimeTv.getText().toString();
		String endTimeString = endTimeTv.getText().toString();
		String comment = commentEt.getText().toString();
		
		if(comment.contains(";")){
			comment=comment.replace(";", "~semicolon~");
		}
		
		
		alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle("Error");
		alertBuilder.setCancelable(true);
		alertBuilder.setPositiveButton("OK", null);
		// A title is required, and the icon and the background cannot both be square_empty.
		if (title.equals("")) {
			AppUtils.showToast(context.getResources()
					.getString(R.string.event_name_cant_empty).toString(), context);
		} else if(iconResId==R.drawable.square_empty && bgResId==R.drawable.square_empty){
			AppUtils.showToast(context.getResources()
					.getString(R.string.choose_icon_background).toString(), context);
		}else {

			// The length is worked out as in recalcHours, with both calendars pinned to day 1 of
			// the current month.
			Calendar calendar_start = Calendar.getInstance();
			Calendar calendar_end = Calendar.getInstance();
			calendar_start.set(Calendar.MONTH, currentMonth-1);
			calendar_start.set(Calendar.YEAR, currentYear);
			calendar_start.set(Calendar.HOUR_OF_DAY, startHour24);
			calendar_start.set(Calendar.MINUTE, startMinute);
			calendar_start.set(Calendar.SECOND, 0);
			calendar_start.set(Calendar.MILLISECOND, 1);
			
			// dateCalendar moves to the start time on the chosen date.
			dateCalendar.set(Calendar.HOUR_OF_DAY, startHour24);
			dateCalendar.set(Calendar.MINUTE, startMinute);
			dateCalendar.set(Calendar.SECOND, 00);
			dateCalendar.set(Calendar.MILLISECOND, 0);
			
			calendar_end.set(Calendar.MONTH, currentMonth-1);
			calendar_end.set(Calendar.YEAR, currentYear);
			calendar_end.set(Calendar.HOUR_OF_DAY, endHour24);
			calendar_end.set(Calendar.MINUTE, endMinute);
			calendar_end.set(Calendar.SECOND, 0);
			calendar_end.set(Calendar.MILLISECOND, 1);

			// endCalendar keeps its date and takes the end time. An overnight shift moves it one
			// day on below.
			endCalendar.set(Calendar.HOUR_OF_DAY, endHour24);
			endCalendar.set(Calendar.MINUTE, endMinute);
			endCalendar.set(Calendar.SECOND, 0);
			endCalendar.set(Calendar.MILLISECOND, 0);
			
			
			calendar_start.set(Calendar.DAY_OF_MONTH, 1);
			// An end time earlier than the start marks an overnight shift: the end moves to
			// the next day in both the length calculation and endCalendar.
			if (startHour24 > endHour24 || (startHour24 == endHour24 && startMinute > endMinute)) {
				calendar_end.set(Calendar.DAY_OF_MONTH, 2);
				endCalendar.add(Calendar.DATE, 1);
			} else {
				calendar_end.set(Calendar.DAY_OF_MONTH, 1);
			}

			long startMillis = calendar_start.getTimeInMillis();
			long endMillis = calendar_end.getTimeInMillis();

			long miliseconds = endMillis-startMillis;
			long wholeHours = miliseconds/3600000L;
			double minutesFraction = ((double) (miliseconds/60000L) - 60L*wholeHours) * 0.01 / 0.6;
			double hours = wholeHours + minutesFraction;
			
			Log.d("length","zffsas:"+minutesFraction);
			Log.d("length","zffsas:"+wholeHours);
			Log.d("length","zffsas:"+hours);
			
			
			// The group is read again from LoginPreferences. Its key must match the listeners' key
			// for the id counters to fit this node.
			final GroupPattern currentPattern=new Gson().fromJson(LoginPreferences.getInstance(context).getPatternModel(), GroupPattern.class);
			EventType eventType;
			
			// Drawable background: bgResId and bgName are saved. Custom color: the background id
			// is -1 and the color text is saved, with a '#' added when missing, so "336699" is
			// saved as "#336699".
			if(bgType==0){
				// The new type id is one above the highest eventTypeID the type listener has seen.
				eventTypeIdCounter+=1;
				eventType=new EventType(eventTypeIdCounter,dateStr,null, currentPattern.patternID,iconResId,bgResId, title,eventCharacter,iconName,bgName,textColor,
						startTimeString,endTimeString,(long) hours,comment,true);
			}else{
				if(customBgHex.contains("#")){
					eventTypeIdCounter+=1;
					eventType=new EventType(eventTypeIdCounter,dateStr,null, currentPattern.patternID,iconResId,-1L, title,eventCharacter,iconName,customBgHex,textColor,
							startTimeString,endTimeString,(long) hours,comment,true);
				}else{
					eventTypeIdCounter+=1;
					eventType=new EventType(eventTypeIdCounter,dateStr,null, currentPattern.patternID,iconResId,-1L, title,eventCharacter,iconName,"#"+customBgHex,textColor,
							startTimeString,endTimeString,(long) hours,comment,true);
				}
			}
			final EventType savedType=eventType;
			
			// The PatternEventDate entry is written only after the type entry succeeds. It takes
			// the next eventDateID and links to the type id just written.
			databaseRef.child("PatternEventType").child(AppUtils.encodeKey(currentPattern.patternCreatedByPerson)+"-"+currentPattern.patternID).child(String.valueOf(savedType.eventTypeId))
			.setValue(savedType).addOnSuccessListener(new OnSuccessListener<Void>() {
				@Override
				public void onSuccess(Void aVoid) {
					eventDateIdCounter+=1;
					// The date entry copies every field of the type entry and adds its own
					// eventDateID, with the type id as the link between the two.
					CalendarEvent dateEvent=new CalendarEvent(eventDateIdCounter,savedType.eventTypeId,savedType.getDate(),savedType.getSyncFlag(),savedType.getPatternId(),
							savedType.getIconId(),savedType.getBgId(),savedType.getTitle(),savedType.getCharacter(),savedType.getIconName(),savedType.getBgName(),savedType.getCharColor(),savedType.getStartingTime(),savedType.getEndingTime(),savedType.getLength(),savedType.getComments(),savedType.getStatus());
					databaseRef.child("PatternEventDate").child(AppUtils.encodeKey(currentPattern.patternCreatedByPerson)+"-"+currentPattern.patternID).child(String.valueOf(dateEvent.eventDateId)).setValue(dateEvent);
				}
			});
			
			
			// Started right after the type write is queued. It does not wait for either write to
			// finish, and it closes this screen when it is done.
			Thread t = new Thread(saveTask);
			t.start();
			
		}
	}
	
	
	/**
	 * Carries the success text to the UI thread. doInBackground only stores it, and onPostExecute
	 * refreshes the main screen and closes this one.
	 */
	class SaveResultTask extends AsyncTask<String, Void, Void> {
		String result;

		@Override
		protected Void doInBackground(String... params) {
			result = params[0];
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			// viewMode 1 rebuilds the calendar and viewMode 2 the month view; any other mode only
			// reloads the shifts.
			MyShiftWork.loadShifts();
			if (MyShiftWork.viewMode == 1) {
				MyShiftWork.buildCalendar(OrganizationDuplicateShiftDate.this.selectedPatternId);
			}else if(MyShiftWork.viewMode==2){
				MyShiftWork.showMonth(OrganizationDuplicateShiftDate.this.selectedPatternId);
			}
			// Unboxes the flag that onCreate set.
			if (backupAvailable) {
				Log.d("Fretter","Backup Manager available, using it now.");
				new BackupHelper(OrganizationDuplicateShiftDate.this.context).requestBackup();
			}
			AppUtils.showToast(result, OrganizationDuplicateShiftDate.this.context);
			OrganizationDuplicateShiftDate.this.finish();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches both listeners so no further callbacks reach this finished screen.
		eventTypeRef.removeEventListener(eventTypeListener);
		eventDateRef.removeEventListener(eventDateListener);
	}

	@Override
	public void onClick(View v) {
		// Tab switch. The chosen tab's underline becomes visible and its panel is shown. The other
		// underline is hidden but keeps its space, and the other panel is removed from the layout.
		int id = v.getId();
		if (id == R.id.basicL) {
			basicView.setVisibility(View.VISIBLE);
			advanceView.setVisibility(View.INVISIBLE);
			
			basicLayout.setVisibility(View.VISIBLE);
			advanceLayout.setVisibility(View.GONE);
		} else if (id == R.id.advanceL) {
			basicView.setVisibility(View.INVISIBLE);
			advanceView.setVisibility(View.VISIBLE);
			
			basicLayout.setVisibility(View.GONE);
			advanceLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private  void maybeShowAd() {
		// Counts visits by users who are not subscribed while the network is up. This method only
		// increments the stored count, so from the fourth such visit on every one loads an
		// interstitial and shows it as soon as it loads.
		AppPreferences adCounter = AppPreferences.getInstance(this);
		if (!adCounter.isSubscribed() && AppUtils.isNetworkAvailable(this)) {
			int count = adCounter.getCount() + 1;
			adCounter.setCount(count);
			if (count >= 4) {
				// The initialization callback is empty, and the load below does not wait for it.
				MobileAds.initialize(this, new OnInitializationCompleteListener() {
					@Override
					public void onInitializationComplete(InitializationStatus status) {
					}
				});
				
			    InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000",new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
							@Override
							public void onAdFailedToLoad(LoadAdError adError) {
								super.onAdFailedToLoad(adError);
								// A failed load leaves no ad, and nothing retries it.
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
											Log.d("AD", "Ad was clicked.");
										}

										@Override
										public void onAdDismissedFullScreenContent() {
											// Called when ad is dismissed.
											Log.d("AD", "Ad dismissed fullscreen content.");
											// The reference is cleared once the ad is dismissed,
											// so the same ad object is not kept.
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
									interstitialAd.show(OrganizationDuplicateShiftDate.this);
								} else {
									Log.d("AD", "not ready");
								}
							}
						});
			}
		}
	}
}
