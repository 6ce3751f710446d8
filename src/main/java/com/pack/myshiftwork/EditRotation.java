/*
 * Lets the user edit an existing shift rotation, one row per day, and save it. onCreate loads the
 * rotation named by the "rotaId" intent extra and builds the shift type list through setListTypes.
 * It then adds a row for each day, showing either a "click here" placeholder or the stored shift
 * type's icon, name and hours. Tapping a row calls pressDay, which opens a dialog where the user
 * picks a type (pressType redraws the row) or clears the day. Each row keeps the chosen type id as
 * text in a hidden txtId view. The Update button compares those ids with the stored day rows and
 * updates, removes or inserts them. Static fields (context, alertDialog, sadapter, onOpen) are
 * shared between the instance code and the static dialog methods.
 */
package com.pack.myshiftwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.SQLClasses.SettingsBDD;
import com.pack.myshiftwork.SQLClasses.ShiftRotationBDD;
import com.pack.myshiftwork.SQLClasses.ShiftRotationDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftTypeBDD;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EditRotation extends AppCompatActivity {
	/**
	 * Holds the running activity so the static pressType and pressDay methods and their listeners
	 * can build views and dialogs; it is assigned first thing in onCreate.
	 */
	private static Context context;
	/**
	 * Comes from the "idedit" extra, -1 when absent; Cancel refreshes RotationManager only when it
	 * is not -1.
	 */
	private int idedit;
	private Button mCancel;
	private Button mUpdate;

	private static AlertDialog errorDialog;

	private static AlertDialog.Builder builder;
	private static AlertDialog alertDialog;

	/**
	 * Shift types for the current pattern, built once by setListTypes; every dialog that pressDay
	 * opens reuses this same adapter.
	 */
	private static SpecialAdapter sadapter;

	private static TextView selectedId;
	private LinearLayout selectedLine;
	private LinearLayout selectedJour;
	private TextView selectedTxt;

	/**
	 * The per-day arrays below all have numDays entries and use 0-based indexes, so index i is day
	 * i+1 in the database.
	 */
	private LinearLayout[] lineContainer;
	private TextView[] lblJour;

	private LinearLayout[] lineJour;

	private TextView[] txtJour;

	/**
	 * Hidden views, one per day, holding the chosen shift type id as text; an empty string means
	 * no shift, and the Update button reads only these to decide what to save.
	 */
	private TextView[] txtId;

	private TextView txtTitle;
	private static int textSizeTitleH1;
	private static int textSizeTitleH2;
	private static int textSizeTitleH3;
	private static int textSizeNormal;
	private static int idrotation;
	private static int height;
	private String strIdRotation;
	private int numDays;
	private int patternInUse;
	private int shiftId;
	private ShiftRotation srotation;
	private String strLastDate;
	private int intLastNumDay;
	private String strName;
	private ShiftRotationBDD shiftrotationBdd;
	private ShiftRotationDateBDD shiftrotationdateBdd;
    private SettingsBDD settingsBdd;
    private static boolean settingsTime24H;
	public static ShiftTypeBDD shifttypeBdd;
	private ShiftRotationDate[] rotationDate;
	private static int idtype;
	private static ShiftType stype;
	/**
	 * Three states: null until the first onCreate probe, then true or false; being static, the
	 * result is reused by later openings within the same process.
	 */
	private static Boolean backupManagerAvailable = null;
    private static ListView lv;
    private static LinearLayout lineclear;
    private static TextView textclear;
    /**
     * True while the type selection dialog is showing; every row listener checks it so a second
     * tap cannot stack another dialog on top.
     */
    private static boolean onOpen;

    //Views
    private FrameLayout [] _frametype;
	private ImageView [] _ivBg2;
	private ImageView [] _ivImg2;
	private TextView [] _tvChar2;
	private LinearLayout [] _linetype;
	private TextView [] _txtDescription;
	private TextView [] _txtTitle;

    private static int width;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editrotation);

		context = this;
		onOpen = false;
		
		// Catching Throwable means any failure, including a missing class, marks the backup
		// manager as unavailable instead of crashing.
		if(backupManagerAvailable == null) {
			try {
				WrapBackupManager.checkAvailable();
				backupManagerAvailable = true;
			} catch(Throwable t) {
				backupManagerAvailable = false;
			}
		}
		shiftrotationBdd = new ShiftRotationBDD(this);
		shiftrotationdateBdd = new ShiftRotationDateBDD(this);

		settingsBdd = new SettingsBDD(this);
		settingsBdd.open();
		// Reads settings row 1; a time format of 1 selects 12-hour display and any other value
		// selects 24-hour.
		Settings settings=settingsBdd.getSettingsWithId(1);
		settingsBdd.close();

		if (settings.getTimeFormat()==1)
		    settingsTime24H=false;
		else
		    settingsTime24H=true;
		
		txtTitle = (TextView) findViewById(R.id.txtName);

		final Intent myIntent = getIntent();
		strIdRotation = myIntent.getStringExtra("rotaId");
		this.idedit = myIntent.getIntExtra("idedit",-1);
		// The "rotaId" extra must be a decimal integer string, otherwise parseInt throws
		// NumberFormatException.
		idrotation = Integer.parseInt(strIdRotation);
		shiftrotationBdd.open();
		this.srotation = shiftrotationBdd.getRotationWithId(idrotation);
		shiftrotationBdd.close();
		// Last date and last day number are kept as loaded and written back unchanged by Update.
		this.strLastDate = this.srotation.getLastDate();
		this.intLastNumDay = this.srotation.getLastNumDay();

		final LinearLayout scrollzone = (LinearLayout) findViewById(R.id.fillzone);
		
		// The pattern id filters which shift types are listed, and it is also stored on newly
		// inserted days.
		patternInUse = MyShiftWork.patternInUse;

		// Must run before the rows are built: it creates shifttypeBdd, which row building opens
		// below, and sadapter, which pressDay shows.
		setListTypes();

		if (this.srotation != null) {
			txtTitle.setText(this.srotation.getName());
			// numDays sets the size of every per-day array allocated below.
			this.numDays = this.srotation.getDays();
		}

		mCancel = (Button) findViewById(R.id.buttonCancel);
		mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The rotation list is refreshed only in edit mode; either way the activity
            	// closes.
            	if (idedit != -1) {
					RotationManager.displayRotations();
				}
				finish();	
		}
		});
		mUpdate = (Button) findViewById(R.id.buttonUpdate);
		mUpdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				builder = new AlertDialog.Builder(context);
				builder.setTitle("Error").setCancelable(true).setPositiveButton("OK", null).setIcon(android.R.drawable.ic_dialog_alert);

				strName = txtTitle.getText().toString();
				// An empty name only shows a toast; nothing is saved and the screen stays open.
				if (strName.equals("")) {			    	
					CharSequence text = context.getResources().getString(R.string.rotation_name_cant_empty);
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();
				}
				else {										
					CharSequence text = context.getResources().getString(R.string.rotation_updated);
					int duration = Toast.LENGTH_SHORT;

					Toast toast = Toast.makeText(context, text, duration);
					toast.show();					

					// Rewrites the rotation header with the edited name and the current pattern,
					// keeping the day count and last date values.
					ShiftRotation inputRota = new ShiftRotation(strName, numDays,patternInUse, strLastDate, intLastNumDay);
					shiftrotationBdd.open();
					shiftrotationBdd.updateShiftRotation(idrotation,inputRota);
					shiftrotationBdd.close();

					// For each day, a stored row plus an id is updated while keeping the row's
					// pattern id, and a stored row with an empty id is removed. A missing row with
					// an id is inserted with patternInUse, and a missing row with an empty id is
					// left alone. Example: day 3 stored as type 7, then cleared, is deleted.
					for (int i = 0; i < numDays; i++) {

						shiftrotationdateBdd.open();
						// Day numbers in the database are 1-based, hence i+1.
						ShiftRotationDate rotaDate = shiftrotationdateBdd.getRotationDateWithRotaDay(idrotation, (i+1));
						shiftrotationdateBdd.close();
						
						if (rotaDate != null) {									
							String strIdType = txtId[i].getText().toString();
							if (!strIdType.equals("")) {
								shiftId = Integer.parseInt(strIdType);
								ShiftRotationDate input = new ShiftRotationDate(idrotation, (i+1), shiftId, rotaDate.getPatternId());

								shiftrotationdateBdd.open();
								rotaDate.setFlag(0);
								shiftrotationdateBdd.updateShiftRotationDate(rotaDate.getId(), input);
								shiftrotationdateBdd.close();
							}
							else {
								// Day was cleared: remove its rotation date
								shiftrotationdateBdd.open();
								shiftrotationdateBdd.removeShiftRotationDateWithID(rotaDate.getId(), true);
								shiftrotationdateBdd.close();
							}
						}
						else {
							String strIdType = txtId[i].getText().toString();		
							if (!strIdType.equals("")) {
								shiftId = Integer.parseInt(strIdType);
								ShiftRotationDate input = new ShiftRotationDate(idrotation, (i+1), shiftId, patternInUse);								
								shiftrotationdateBdd.open();
								shiftrotationdateBdd.insertShiftRotationDate(input);
								shiftrotationdateBdd.close();
							}
						}
					}
					RotationManager.displayRotations();
					finish();
					// The backup notification is sent only when the probe in onCreate succeeded.
					if (backupManagerAvailable) {
						Log.d("Fretter","Backup Manager available, using it now.");
						WrapBackupManager wrapBackupManager = new WrapBackupManager(context);
						wrapBackupManager.dataChanged();
					}
				}
			}});
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels; 

        textSizeTitleH1 = 18;
        textSizeTitleH2 = 16;
        textSizeTitleH3 = 14;
        textSizeNormal = 12;

		lineContainer = new LinearLayout[numDays];
		lblJour = new TextView[numDays];
		txtJour = new TextView[numDays];
		txtId = new TextView[numDays];
		lineJour = new LinearLayout[numDays];
		rotationDate = new ShiftRotationDate[numDays];

		_frametype = new FrameLayout[numDays];
		_ivBg2 = new ImageView[numDays];
		_ivImg2 = new ImageView[numDays];
		_tvChar2 = new TextView[numDays];
		_linetype = new LinearLayout[numDays];
		_txtTitle = new TextView[numDays];
		_txtDescription = new TextView[numDays];

		// Row height is 40dp in pixels; at 320 dpi that is 40 × 2 = 80 px.
		float heightf = convertDpToPixel(40,context);
		for (int i = 0 ; i < numDays ; i++) {
			// Each listener needs its own final copy of the loop index to know which day it
			// belongs to.
			final int z = i; // needed for selection in the click listeners

			lineContainer[i] = new LinearLayout(this);
			lineContainer[i].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(heightf)));
			lineContainer[i].setOrientation(LinearLayout.HORIZONTAL);
			lineContainer[i].setBackgroundColor(Color.WHITE);
			lineContainer[i].setPadding(0, 10, 0, 0);

			lblJour[i] = new TextView(this);
			lblJour[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			lblJour[i].setTextColor(Color.BLACK);
			lblJour[i].setPadding(8, 0, 8, 0);
			lblJour[i].setText(context.getResources().getString(R.string.day) + " " + (i+1) + ":");
			lblJour[i].setTypeface(Typeface.DEFAULT_BOLD);
			lblJour[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			// Fixed label width in pixels so the shift content of every row starts at the same x
			// position.
			lblJour[i].setWidth(140);
			lblJour[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);


			lineJour[i] = new LinearLayout(this);
			lineJour[i].setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			shiftrotationdateBdd.open();
			// One database lookup per day, using the 1-based day number.
			rotationDate[i] = shiftrotationdateBdd.getRotationDateWithRotaDay(idrotation, (i+1));
			shiftrotationdateBdd.close();

			// No stored row for this day: show a tappable placeholder and an empty hidden id.
			if (rotationDate[i] == null) {
				txtJour[i] = new TextView(this);
				txtJour[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				txtJour[i].setTextColor(Color.DKGRAY);
				txtJour[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,this.textSizeTitleH3);
				txtJour[i].setSingleLine(true);
				txtJour[i].setText(context.getResources().getString(R.string.click_here));
				txtJour[i].setGravity(Gravity.CENTER);

				lineJour[i].setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				lineJour[i].addView(txtJour[i]);
				// Only the placeholder text is clickable at first; once a type is picked or the
				// day is cleared, the listener is set on lineJour itself.
				txtJour[i].setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
			    		TextView m = (TextView) v;

			    		selectedLine = lineContainer[z];		    		
			    		selectedJour = lineJour[z];
			    		selectedId = txtId[z];

                        if (!onOpen) {
                            pressDay(context,selectedLine,selectedJour,selectedId , z);
                        }
                    }});

				txtId[i] = new TextView(this);
				txtId[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				txtId[i].setTextColor(Color.DKGRAY);
				txtId[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
				// The id starts empty, so saving without a pick inserts nothing for this day.
				txtId[i].setVisibility(View.INVISIBLE);
				txtId[i].setSingleLine(true);
				txtId[i].setGravity(Gravity.CENTER);


				lineContainer[i].addView(lblJour[i]);
				lineContainer[i].addView(lineJour[i]);
				lineContainer[i].addView(txtId[i]);
			}
			else {
				_frametype[i] = new FrameLayout(context);
				_frametype[i].setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				_ivBg2[i] = new ImageView(context);
				_ivImg2[i] = new ImageView(context);
				_tvChar2[i] = new TextView(context);

				// Relies on shifttypeBdd having been created by setListTypes earlier in onCreate.
				shifttypeBdd.open();
				stype = shifttypeBdd.getShiftWithId(rotationDate[i].getShiftType());
				shifttypeBdd.close();
				String mChar;
				if (stype != null) {
					// getIdentifier looks up the drawable by name in the app package and returns 0
					// when no such drawable exists.
					int resIcon = context.getResources().getIdentifier(this.stype.getIconName(), "drawable", "com.pack.myshiftwork");
					int resBg = context.getResources().getIdentifier(this.stype.getBgName(), "drawable", "com.pack.myshiftwork");
					// Icon box side of 34dp in pixels; on a 2.0 density screen that is 68 px.
					int hwt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, context.getResources().getDisplayMetrics());

					_ivBg2[i].setImageResource(resBg);
					_ivBg2[i].setScaleType(ImageView.ScaleType.FIT_XY);
					_ivBg2[i].setLayoutParams(new ViewGroup.LayoutParams(hwt, hwt));

					_ivImg2[i].setImageResource(resIcon);
					_ivImg2[i].setScaleType(ImageView.ScaleType.FIT_XY);
					_ivImg2[i].setLayoutParams(new ViewGroup.LayoutParams(hwt, hwt));

					_tvChar2[i].setLayoutParams(new LayoutParams(hwt, hwt));
					_tvChar2[i].setGravity(Gravity.CENTER);
					_tvChar2[i].setTextColor(stype.getCharColor());
					_tvChar2[i].setShadowLayer(2, 1, 1, Color.DKGRAY);
					_tvChar2[i].setTypeface(Typeface.DEFAULT_BOLD);
					if (stype.getCharId() != null) {
						mChar = stype.getCharId();
					}
					else {
						mChar = "";
					}
					_tvChar2[i].setText(mChar);

					// FrameLayout draws later children on top, so the background comes first, then
					// the icon, then the character letter.
					_frametype[i].addView(_ivBg2[i]);
					_frametype[i].addView(_ivImg2[i]);
					_frametype[i].addView(_tvChar2[i]);

					lineJour[i].addView(_frametype[i]);

					_linetype[i] = new LinearLayout(context);
					_linetype[i].setOrientation(LinearLayout.VERTICAL);
					_linetype[i].setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1.0f));
					_linetype[i].setGravity(Gravity.CENTER_VERTICAL);
					_linetype[i].setPadding(10, 0, 0, 0);

					_txtTitle[i] = new TextView(context);
					_txtTitle[i].setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					_txtTitle[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
					_txtTitle[i].setTypeface(Typeface.DEFAULT_BOLD);
					_txtTitle[i].setTextColor(Color.BLACK);

					_txtDescription[i] = new TextView(context);
					_txtDescription[i].setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					_txtDescription[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
					_txtDescription[i].setTextColor(Color.DKGRAY);

					_txtTitle[i].setText(stype.getName());
					// A length of 0 marks an all-day shift, shown without hours.
					if (stype.getLength() == 0) {
						_txtDescription[i].setText(context.getResources().getString(R.string.__all_day_));
					}
					else {
						_txtDescription[i].setText(formatTime(stype.getStartTime(),settingsTime24H) + " " + context.getResources().getString(R.string.to) + " " + formatTime(stype.getEndTime(),settingsTime24H));
					}

					txtId[i] = new TextView(this);
					txtId[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
					txtId[i].setTextColor(Color.DKGRAY);
					txtId[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
					txtId[i].setVisibility(View.INVISIBLE);
					txtId[i].setSingleLine(true);
					txtId[i].setGravity(Gravity.CENTER);
					// Preloading the stored id means Update rewrites the day unchanged unless the
					// user picks another type or clears it.
					txtId[i].setText(String.valueOf(stype.getId()));

					_linetype[i].addView(_txtTitle[i]);
					_linetype[i].addView(_txtDescription[i]);
					
					lineJour[i].addView(_linetype[i]);
					lineJour[i].setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
				    		LinearLayout m = (LinearLayout) v;

                            selectedLine = lineContainer[z];
				    		selectedJour = lineJour[z];
				    		selectedId = txtId[z];
                            if (!onOpen) {
                                pressDay(context, lineContainer[z], m, selectedId, z);
                            }
						}});

					lineContainer[i].addView(lblJour[i]);					
					lineContainer[i].addView(lineJour[i]);
					lineContainer[i].addView(txtId[i]);
				}
				else {
					// When the stored type no longer exists, the row stays empty and this id view
					// keeps empty text, so Update removes that day's stored row.
					txtId[i] = new TextView(this);
				}
			}
			// Rows are appended to the fill zone in day order.
			scrollzone.addView(lineContainer[i]);
		}

		TextView txtTitleScreen = (TextView) findViewById(R.id.titleScreen);
        txtTitleScreen.setTextSize(this.textSizeTitleH1);

	}

	@Override
	public void onBackPressed() {
		// Back always refreshes the rotation list, unlike Cancel, which checks idedit first.
		RotationManager.displayRotations();
		finish();
	}

	/**
	 * Called when a dialog item is clicked. strType is the item map's toString, such as "{id=5,
	 * titre=Night, ...}". Splitting on "," gives "{id=5"; splitting on "{" drops the leading brace
	 * and gives "id=5"; splitting on "=" gives ["id","5"], so idtype becomes 5. This only works
	 * because "id" is the first key put into each map.
	 */
	public static void pressType(String strType, LinearLayout line, LinearLayout lineJour, TextView txtId, int numday){
		alertDialog.dismiss();
		// Undoes the light blue highlight that pressDay applied to the row.
		line.setBackgroundColor(Color.WHITE);
		String[] arrType = split(strType, ",");
		String[] arrTypeId = split(arrType[0], "{");
		String[] arrTypeId2 = split(arrTypeId[0], "=");

		LinearLayout lineV = lineJour;		
		lineV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));		
		// Removes the placeholder or the previous type before the new shift view is built.
		lineV.removeAllViews();
		idtype = Integer.parseInt(arrTypeId2[1]);

		FrameLayout frametype = new FrameLayout(context);
		frametype.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		ImageView ivBg2 = new ImageView(context);
		ImageView ivImg2 = new ImageView(context);
		TextView tvChar2 = new TextView(context);

		shifttypeBdd.open();
		stype = shifttypeBdd.getShiftWithId(idtype);
		shifttypeBdd.close();

		String mChar;
		int resIcon = context.getResources().getIdentifier(stype.getIconName(), "drawable", "com.pack.myshiftwork");
		int resBg = context.getResources().getIdentifier(stype.getBgName(), "drawable", "com.pack.myshiftwork");
		int hwt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, context.getResources().getDisplayMetrics());
		ivBg2.setImageResource(resBg);
		ivBg2.setLayoutParams(new ViewGroup.LayoutParams(hwt, hwt));

		ivImg2.setImageResource(resIcon);
		ivImg2.setLayoutParams(new ViewGroup.LayoutParams(hwt, hwt));

		tvChar2.setLayoutParams(new LayoutParams(hwt, hwt));
		tvChar2.setGravity(Gravity.CENTER);
		tvChar2.setTextColor(stype.getCharColor());
		tvChar2.setShadowLayer(2, 1, 1, Color.DKGRAY);
		tvChar2.setTypeface(Typeface.DEFAULT_BOLD);
		if (stype.getCharId() != null) {
			mChar = stype.getCharId();
		}
		else {
			mChar = "";
		}
		tvChar2.setText(mChar);

		frametype.addView(ivBg2);
		frametype.addView(ivImg2);
		frametype.addView(tvChar2);
		lineV.addView(frametype);
		
        LinearLayout linetype = new LinearLayout(context);
        linetype.setOrientation(LinearLayout.VERTICAL);
        linetype.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1.0f));
        linetype.setGravity(Gravity.CENTER_VERTICAL);
        linetype.setPadding(10, 0, 0, 0);
        
        TextView txtTitle = new TextView(context);
        txtTitle.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
        txtTitle.setTextColor(Color.BLACK);
        
        TextView txtDescription = new TextView(context);
        txtDescription.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        txtDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        txtDescription.setTextColor(Color.DKGRAY);

        txtTitle.setText(stype.getName());
        String length;
        if (stype.getLength() == 0) {
    		length = context.getResources().getString(R.string.__all_day_);
    	}
    	else {
    		length = formatTime(stype.getStartTime(),settingsTime24H) + " " + context.getResources().getString(R.string.to) + " " + formatTime(stype.getEndTime(),settingsTime24H);
    	}
        txtDescription.setText(length);
        // Writing the id into the hidden view is what makes Update save this choice.
        txtId.setText(String.valueOf(stype.getId()));

        linetype.addView(txtTitle);
        linetype.addView(txtDescription);
        lineV.addView(linetype);
        // The row itself becomes clickable so the day can be changed again.
        lineV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                if (!onOpen) {
                    pressDay(context, line, lineJour, txtId, numday);
                }
			}
		});	
	}

	/**
	 * Highlights the row and inflates the dialog with a "clear day" entry and the shared type
	 * list. onOpen is set just before show, and clearing, picking an item or cancelling resets it.
	 */
	public static void pressDay(Context context, LinearLayout selectedLine, LinearLayout lineJour, TextView txtId, int numday){
        selectedLine.setBackgroundColor(Color.rgb(176, 227, 246));
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
	    View layout = inflater.inflate(R.layout.rotadialog, (ViewGroup) ((Activity)context).findViewById(R.id.layout_root));
	    lineclear = (LinearLayout) layout.findViewById(R.id.lineclear);
	    textclear = (TextView) layout.findViewById(R.id.text);
	    textclear.setText(context.getResources().getString(R.string.clear_day));
        // Clearing restores the placeholder and empties the hidden id, so Update deletes the
        // stored day or skips it if none exists.
        lineclear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				onOpen = false;
				selectedLine.setBackgroundColor(Color.WHITE);
				final TextView txtJ = new TextView(context);
				txtJ.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
				txtJ.setTextColor(Color.DKGRAY);
				txtJ.setSingleLine(true);
				txtJ.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTitleH3);
				txtJ.setText(context.getResources().getString(R.string.click_here));
				txtJ.setGravity(Gravity.CENTER);
				
				lineJour.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				lineJour.removeAllViews();
				lineJour.addView(txtJ);
				
				txtId.setText("");	
				
				// The listener sits on lineJour because the new placeholder text view gets none.
				lineJour.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
                        if (!onOpen) {
                            pressDay(context, selectedLine, lineJour, txtId, numday);
                        }
                    }});	
			}
		});

        lv = (ListView) layout.findViewById(R.id.listview);
		lv.setAdapter(sadapter);
		lv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
			{
				Object o = lv.getItemAtPosition(position);				
				String strType = o.toString();

				// pressType redraws the row and stores the id before onOpen is reset.
				pressType(strType, selectedLine, lineJour, txtId, numday);
                onOpen = false;
                alertDialog.dismiss();
			}
		});

		// With no shift types for this pattern, a message row is added under the list.
		if(sadapter.isEmpty())
		{
			LinearLayout lineempty = new LinearLayout(context);
			lineempty.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			lineempty.setOrientation(LinearLayout.HORIZONTAL);
			lineempty.setPadding(30, 10, 0, 10);
			lineempty.setFocusable(true); 
			lineempty.setFocusableInTouchMode(true);

			TextView textv = new TextView(context);
			textv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			textv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeNormal);
			textv.setTextColor(Color.WHITE);
			textv.setText(context.getResources().getString(R.string.no_shift_type));
			lineempty.addView(textv);
			LinearLayout linelayout = (LinearLayout) layout.findViewById(R.id.layout_root);
			linelayout.addView(lineempty);
		}
		builder = new AlertDialog.Builder(context);
		// The title shows the 1-based day number.
		builder.setTitle(context.getResources().getString(R.string.select_shift_day)+" "+(numday + 1)).setIcon(android.R.drawable.ic_dialog_info);
        // Cancelling with back or an outside tap must reset onOpen, or no row could open the
        // dialog again.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onOpen = false;
            }
        });
		builder.setView(layout);
		alertDialog = builder.create();		
		onOpen = true;
		alertDialog.show();
    }
	
	/**
	 * SimpleAdapter that also colors each row's charid text with colors[position % colors.length];
	 * setListTypes builds one color per type in list order, so each row gets its own type's color.
	 */
	static class SpecialAdapter extends SimpleAdapter 
	{
		int[] colors;
	     
		public SpecialAdapter(Context context, List<LinkedHashMap<String, String>> items, int resource, String[] from, int[] to, int[] _colors)
		{
			super(context, items, resource, from, to);
			colors = _colors;
		}	               

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = super.getView(position, convertView, parent);
			int colorPos = position % colors.length;
			TextView tv1 = ((TextView) view.findViewById(R.id.charid));
			tv1.setTextColor(colors[colorPos]);	             
			return view;
		}   
	}

	/**
	 * Builds sadapter from the types of the current pattern. Each type string is split on ";" into
	 * fields: 0 id, 1 title, 2 character, 5 start, 6 end, 7 length, 11 icon name, 12 background
	 * name and 13 character color as an int.
	 */
	public void setListTypes(){
		shifttypeBdd = new ShiftTypeBDD(this);
		shifttypeBdd.open();
		Cursor c = shifttypeBdd.getAllTypes(patternInUse);
		shifttypeBdd.close();																
		ArrayList<LinkedHashMap<String, String>> listItem = new ArrayList<LinkedHashMap<String, String>>();
				
		// The cursor only tests whether a result came back; it is closed right away and the rows
		// are read through selectAll.
		if (c != null) {
			c.close();
			shifttypeBdd.open();
			List<String> types = shifttypeBdd.selectAll(patternInUse);				
			shifttypeBdd.close();
			String strType = "";			    
			String strTypeTitre = "";
            String length;
			String strTypeCharId = "";
			String strTypeImage = "";
			String strTypeBg = "";

			if (types.isEmpty()) {
				shifttypeBdd.open();
				types = shifttypeBdd.selectAll(patternInUse);				
				shifttypeBdd.close();
			}											
			int i=0; 
			int[] colors = new int[types.size()];
			for (String type : types) {
				String[] arrType = split(type, ";");
	            LinkedHashMap<String, String> map;
	            strType = arrType[0];
	            strTypeTitre = arrType[1];
	            strTypeCharId = arrType[2];
	            // An empty length field is shown as all day; a length that parses to 0 also means
	            // all day, otherwise the start and end times are formatted.
	            if (!arrType[7].equals("")) {
	            	if (Double.parseDouble(arrType[7]) == 0) {
		    			length = context.getResources().getString(R.string.all_day);
		    		}
		    		else {
		    			length = formatTime(arrType[5],settingsTime24H) + " " + context.getResources().getString(R.string.to) + " " + formatTime(arrType[6],settingsTime24H);
		    		}
	            }
	            else {
	            	if (Double.parseDouble("0.0") == 0) {
		    			length = context.getResources().getString(R.string.all_day);
		    		}
		    		else {
		    			length = formatTime(arrType[5],settingsTime24H) + " " + context.getResources().getString(R.string.to) + " " + formatTime(arrType[6],settingsTime24H);
		    		}
	            }	            
	            // Drawable ids are stored as strings, because SimpleAdapter binds a numeric string
	            // in an ImageView as a resource id.
	            strTypeImage = String.valueOf(context.getResources().getIdentifier(arrType[11], "drawable", "com.pack.myshiftwork"));
	            strTypeBg = String.valueOf(context.getResources().getIdentifier(arrType[12], "drawable", "com.pack.myshiftwork"));	            
	            colors[i] = Integer.parseInt(arrType[13]);
	            
	            map = new LinkedHashMap<String, String>();
	            // "id" must stay the first key, since pressType reads the id from the start of the
	            // map's toString.
	            map.put("id", strType);
	            map.put("titre", strTypeTitre);
	            map.put("description", length);
	            map.put("charid", strTypeCharId);
	            map.put("img", strTypeImage);
	            map.put("bg", strTypeBg);
	            listItem.add(map);
	            i++;
			}
			sadapter = new SpecialAdapter(this, listItem, R.layout.listtypes,
            		new String[] {"img", "titre","description","charid","id","bg","textcolor"},
            		new int[] {R.id.img, R.id.titre, R.id.description, R.id.charid, R.id.idType, R.id.bg},
            		colors
            		);
		}
	}
	
	/**
	 * Splits on a literal delimiter, not a regex, and keeps empty fields. One leading delimiter is
	 * dropped and a trailing one is added if missing, then a first pass counts pieces and a second
	 * fills them. Example: "a;;b" becomes "a;;b;" and gives ["a","","b"]; "a;b;;" gives
	 * ["a","b",""]; "" gives [""].
	 */
	public static String[] split(String strString, String strDelimiter) {

		int iOCcurrences = 0;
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

		// The first pass only counts delimiters so the array can be sized exactly.
		while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
			iOCcurrences += 1;

			iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
		}


		String[] strArray = new String[iOCcurrences];
		iIndexOfInnerString = 0;

		while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
			strArray[iCounter] = strString.substring(iIndexOfInnerString, iIndexOfDelimiter);

			iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();

			iCounter += 1;
		}

		return strArray;

	}
	
	/**
	 * Accepts "H:MM" or "h:MM AM/PM", with the first space separating the suffix. In 24-hour mode
	 * "9:05 PM" gives "21:05" and "12:30 AM" gives "0:30"; the hour is never zero-padded. In
	 * 12-hour mode "0:15" gives "12:15 AM" and "13:45" gives "1:45 PM"; an existing suffix is kept
	 * as is.
	 */
	public static String formatTime(String time, boolean settingsTime24H){
        String strTime;
        String[] arrStart = split(time," ");
        String[] arrStart1 = split(arrStart[0],":");
        int timeHour = Integer.parseInt(arrStart1[0]);
        int timeMinute = Integer.parseInt(arrStart1[1]);
        if (settingsTime24H) {
            if (arrStart.length > 1){
                if(arrStart[1].equals("AM")){
                    if (timeHour == 12)
                        timeHour = 0;
                }else{
                    if (timeHour != 12)
                        timeHour = timeHour+12;
                }
            }
            strTime = timeHour + ":" + pad(timeMinute);
        }
        else {
            String strTimeAMPM;
            if (arrStart.length == 1){
                if(timeHour < 12) {
                    strTimeAMPM = "AM";
                    if (timeHour == 0)
                        timeHour = 12;
                }
                else if(timeHour == 12)
                    strTimeAMPM = "PM";
                else {
                    strTimeAMPM = "PM";
                    timeHour = timeHour-12;
                }
            }
            else
                strTimeAMPM = arrStart[1];
            strTime = timeHour + ":" + pad(timeMinute)+ " " + strTimeAMPM;
        }
		return strTime;
	}
	
	/**
	 * Pads to two digits, so 5 gives "05" and 30 stays "30".
	 */
	private static String pad(int c) {
	    return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}
	
	public float convertDpToPixel(float dp, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // Scales by densityDpi over the 160 dpi baseline; at 480 dpi, 40dp becomes 120 px.
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}

    @Override
	protected void onResume() {
	    super.onResume();
	    AnalyticsApplication application = (AnalyticsApplication) getApplication();
	    Tracker mTracker = application.getDefaultTracker();
	    // Every resume reports a screen view named after the class's simple name to the
	    // application's default tracker.
	    mTracker.setScreenName(this.getClass().getSimpleName());
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	 }
}
