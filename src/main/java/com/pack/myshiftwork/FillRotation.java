/*
 * Lets the user pick a shift type for each day of one rotation, then saves those picks. onCreate
 * loads the rotation named by the "rotaId" extra and builds one row per day. Tapping a row calls
 * pressDay, which opens a dialog listing the shift types held in the static adapter that
 * setListTypes builds. Choosing a type calls pressType, which draws it in the row and writes its
 * id into a hidden view. The create button reads those hidden ids and inserts one
 * ShiftRotationDate per filled day. Static fields carry the context, adapter, dialog and onOpen
 * flag between the instance and the static handlers, and setListTypes must run before any pressDay
 * call.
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

public class FillRotation extends AppCompatActivity{

	/**
	 * Built by setListTypes and reused by every dialog that pressDay opens; it stays null if the
	 * type cursor was null, so pressDay depends on it having been set.
	 */
	private static SpecialAdapter sadapter;
	/**
	 * alertDialog always holds the dialog last created by pressDay; pressType, the clear row and
	 * the list click all dismiss it through this field.
	 */
	private static AlertDialog alertDialog, alertDialog2;
	private static AlertDialog.Builder builder, builder2;
	/**
	 * Parallel arrays indexed by day number minus one and sized to numDays in onCreate; txtId[i]
	 * holds the chosen type id as text, or is empty, and is the only thing the create button
	 * reads.
	 */
	private TextView[] txtJour, txtId, lblJour ;
	private TextView txtTitle;
	private LinearLayout[] lineContainer,lineJour;
	private LinearLayout selectedJour, selectedLine;   
	private Button mCancel, mCreate;
	private static Context context;
	/**
	 * numDays stays 0 when no rotation is found for the id, so no rows are built and create
	 * inserts nothing.
	 */
	private int numDays,shiftId,patternInUse, idrotation, idedit;
	private String strIdRotation;
	public static ShiftTypeBDD shifttypeBdd;
	private static String mChar;
	private static LinearLayout lineclear;
	private static TextView textclear, selectedId;
	private static ListView lv;
	private static int idtype, width, height, textSizeNormal, textSizeTitleH1, textSizeTitleH2, textSizeTitleH3;
	/**
	 * onOpen is true while a day dialog is showing; every tap handler checks it so a second dialog
	 * is not stacked on the first. settingsTime24H is static so the static formatting paths can
	 * read it.
	 */
	private static boolean onOpen = false,settingsTime24H;
	private static ShiftType stype;
	private SettingsBDD settingsBdd;
	/**
	 * Null until the first onCreate in the process, then caches whether
	 * WrapBackupManager.checkAvailable threw, so the probe runs once per process.
	 */
	private static Boolean backupManagerAvailable = null;
	private ShiftRotationBDD shiftrotationBdd;
	private ShiftRotationDateBDD shiftrotationdateBdd;
	private ShiftRotation srotation;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.fillrotation);
		context = this;	
		
		if( backupManagerAvailable == null) {
            try {
                WrapBackupManager.checkAvailable();
                backupManagerAvailable = true;
            } catch(Throwable t) {
                backupManagerAvailable = false;
            }
        }
		shiftrotationBdd = new ShiftRotationBDD(this);		
		shiftrotationdateBdd = new ShiftRotationDateBDD(this);
		shifttypeBdd = new ShiftTypeBDD(this);
		settingsBdd = new SettingsBDD(this);
		settingsBdd.open();
		// The settings row with id 1 is read once; a time format of 1 selects 12-hour display and
		// any other value selects 24-hour.
		Settings settings = settingsBdd.getSettingsWithId(1);
		settingsBdd.close();            
		if(settings.getTimeFormat()==1){
			settingsTime24H = false;
		}
		else{
			settingsTime24H = true;
		}
		
		// variable du titre
		txtTitle=(TextView)findViewById(R.id.txtName);
	
		Intent myIntent = getIntent();
		strIdRotation = myIntent.getStringExtra("rotaId");
		idedit = myIntent.getIntExtra("edit", -1);
		// The id arrives as a string extra; a missing or non-numeric value makes parseInt throw
		// NumberFormatException.
		idrotation = Integer.parseInt(strIdRotation);
		
		// Récupération de la rotation
		shiftrotationBdd.open();							
	    srotation = shiftrotationBdd.getRotationWithId(idrotation);        	       
	    shiftrotationBdd.close();
		LinearLayout scrollzone = (LinearLayout) findViewById(R.id.fillzone);
		// patternInUse filters which shift types setListTypes loads and tags every row the create
		// button inserts.
		patternInUse = MyShiftWork.patternInUse;

		// Runs before the day rows exist so the adapter is ready before any row can be tapped.
		setListTypes();
		        
		if(srotation != null){
			txtTitle.setText(srotation.getName());
			numDays = srotation.getDays();
		}
		

		lineContainer = new LinearLayout[numDays];
		lblJour = new TextView[numDays];
		txtJour = new TextView[numDays];
		txtId = new TextView[numDays];
		
		lineJour = new LinearLayout[numDays];

		mCancel = (Button)findViewById(R.id.buttonCancel);
		mCancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
                // idedit is -1 when no "edit" extra was passed; only when one was passed is the
                // rotation list refreshed on cancel.
                if(idedit != -1){
                    // Affiche la liste des rotations
                    RotationManager.displayRotations();
                }
				finish();
			}
		});
		
		mCreate = (Button)findViewById(R.id.buttonCreate);
		mCreate.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){				
				CharSequence text = context.getResources().getString(R.string.rotation_created);
				int duration = Toast.LENGTH_SHORT;
				Toast toast = Toast.makeText(context, text, duration);
				toast.show();

                // Stored day numbers are 1-based (i + 1), and days whose hidden id is empty are
                // skipped. For example, with 3 days and day 2 cleared, only days 1 and 3 are
                // inserted.
                for(int i = 0; i<numDays; i++){
                    String strIdType = txtId[i].getText().toString();

                    if(!strIdType.equals("")) {
                        shiftId = Integer.parseInt(strIdType);

                        ShiftRotationDate input = new ShiftRotationDate(idrotation, i + 1, shiftId, patternInUse);

                        // The table is opened and closed around each single insert, so no
                        // connection stays open between days.
                        shiftrotationdateBdd.open();
                        shiftrotationdateBdd.insertShiftRotationDate(input);
                        shiftrotationdateBdd.close();
                    }
                }

				// On ferme le formulaire
				finish();

				// Backup data
                if(backupManagerAvailable) {
                    Log.d("Fretter","Backup Manager available, using it now.");
                    WrapBackupManager wrapBackupManager = new WrapBackupManager(context);
                    wrapBackupManager.dataChanged();
                }

                // Affiche la liste des rotations
                RotationManager.displayRotations();
			}
		});
		
		DisplayMetrics dm = new DisplayMetrics();
	    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
	    height = dm.heightPixels;
		
	    textSizeTitleH1 = 18;
		textSizeTitleH2 = 16;
		textSizeTitleH3 = 14;
		textSizeNormal = 12;
		
		// Row height is 40 dp converted to pixels; at 320 dpi that is 40 × 2 = 80 px, rounded for
		// the layout params.
		float heightf = convertDpToPixel(40, context);
	    
		for(int i = 0; i<numDays; i++){
			// A final copy of the index so each row's click listener refers to its own day.
			final int z = i;

			lineContainer[i] =  new LinearLayout(this);
			lineContainer[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(heightf)));
			lineContainer[i].setOrientation(LinearLayout.HORIZONTAL);
			lineContainer[i].setBackgroundColor(Color.WHITE);
			lineContainer[i].setPadding(0, 10, 0, 0);
			
			lblJour[i] = new TextView(this);
			lblJour[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			lblJour[i].setTextColor(Color.BLACK);
			lblJour[i].setPadding(8, 0, 8, 0);
			lblJour[i].setText(context.getResources().getString(R.string.day)+" "+(i+1)+":");
			lblJour[i].setTypeface(Typeface.DEFAULT_BOLD);
			lblJour[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTitleH3);
			// setWidth takes pixels, so the label width does not scale with screen density.
			lblJour[i].setWidth(140);
			lblJour[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

			lineJour[i] = new LinearLayout(this);
			lineJour[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			txtJour[i] = new TextView(this);
			txtJour[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			txtJour[i].setTextColor(Color.DKGRAY);
			txtJour[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTitleH3);
			txtJour[i].setSingleLine(true);
			txtJour[i].setText(context.getResources().getString(R.string.click_here));
			txtJour[i].setGravity(Gravity.CENTER);
			lineJour[i].addView(txtJour[i]);
			// Stores this row's views in the instance selection fields, then opens the picker only
			// when no dialog is already open.
			txtJour[i].setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					TextView view = (TextView) v;
					selectedLine = lineContainer[z];
					selectedJour = lineJour[z];
					selectedId = txtId[z];
					
					if(!onOpen){
						pressDay(context, selectedLine, selectedJour, selectedId, z);
					}
				}
			});
			
			// Holds the chosen type id as text. It is INVISIBLE, not GONE, so it keeps its place
			// in the row but shows nothing.
			txtId[i] = new TextView(this);
			txtId[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			txtId[i].setTextColor(Color.DKGRAY);
			txtId[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeNormal);
			txtId[i].setVisibility(View.INVISIBLE);
			txtId[i].setSingleLine(true);
			txtId[i].setGravity(Gravity.CENTER);
			
			lineContainer[i].addView(lblJour[i]);
			lineContainer[i].addView(lineJour[i]);
			lineContainer[i].addView(txtId[i]);
			scrollzone.addView(lineContainer[i]);
		}
		
		// Taille du texte des titres
		TextView txtTitleScreen = (TextView) findViewById(R.id.titleScreen);
		// The single-argument setTextSize is in sp, matching the sp sizes used for the rows.
		txtTitleScreen.setTextSize(textSizeTitleH1);
		TextView lblRotaName = (TextView) findViewById(R.id.lblRotaName);
		lblRotaName.setTextSize(textSizeTitleH1);
	}
	
	
		
	/**
	 * Receives the toString of the LinkedHashMap picked in the list and reads the id from it. For
	 * {id=5, titre=Night, ...}, splitting on "," gives "{id=5". Splitting that on "{" strips the
	 * leading brace, giving "id=5", and splitting on "=" gives "5". This works only because "id"
	 * is the first key put into each map, and LinkedHashMap keeps insertion order.
	 */
	public static void pressType(String strType, 
								 LinearLayout line, 
								 LinearLayout lineJour,
								 final TextView txtId,
								 int numday) {
		textSizeTitleH1 = 18;
		textSizeTitleH2 = 16;
		textSizeTitleH3 = 14;
		textSizeNormal = 12;
		
		// The list click handler dismisses the dialog again after this call returns.
		alertDialog.dismiss();
		line.setBackgroundColor(Color.WHITE);
		String arrType[] = split(strType, ",");
		String arrTypeId[] = split(arrType[0], "{");
		String arrTypeId2[] = split(arrTypeId[0], "=");
		
		final LinearLayout lineV = lineJour;		
		
		LinearLayout.LayoutParams lineParamsV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		lineV.setLayoutParams(lineParamsV);
		// Clears the "click here" prompt or a previously chosen type before the row is rebuilt.
		lineV.removeAllViews();
		
		idtype = Integer.parseInt(arrTypeId2[1]);
	
		FrameLayout frametype = new FrameLayout(context);
		FrameLayout.LayoutParams frametypeParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		frametype.setLayoutParams(frametypeParam);
			
		ImageView ivBg2 = new ImageView(context);
		ImageView ivImg2 = new ImageView(context);
		TextView tvChar2 = new TextView(context);
		
		
		// The full ShiftType is reloaded from the database by id; the rest of the map's text is
		// not used here.
		shifttypeBdd.open();							
		stype = shifttypeBdd.getShiftWithId(idtype);        	       
	    shifttypeBdd.close();
	    
	    // getIdentifier looks up drawables by the stored name and returns 0 if no drawable has
	    // that name.
	    int resIcon = context.getResources().getIdentifier(stype.getIconName(),"drawable", "com.pack.myshiftwork");
	    int resBg = context.getResources().getIdentifier(stype.getBgName(),"drawable","com.pack.myshiftwork");
	    
	    // 34 dp in pixels (68 px at density 2.0). The same size is used for all three stacked
	    // views so the background, icon and letter line up.
	    int hwt = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, context.getResources().getDisplayMetrics());
	    
	    ivBg2.setImageResource(resBg);
	    ivBg2.setLayoutParams(new ViewGroup.LayoutParams(hwt,hwt));
	    
	    ivImg2.setImageResource(resIcon);
	    ivImg2.setLayoutParams(new ViewGroup.LayoutParams(hwt,hwt));
	    
	    tvChar2.setLayoutParams(new ViewGroup.LayoutParams(hwt,hwt));
	    tvChar2.setGravity(Gravity.CENTER);
	    tvChar2.setTextColor(stype.getCharColor());
	    tvChar2.setShadowLayer(2, 1, 1, Color.DKGRAY);
	    tvChar2.setTypeface(Typeface.DEFAULT_BOLD);
	    
	    if(stype.getCharId() != null){
	    	mChar = stype.getCharId();	    	
	    }
	    else{
	    	mChar = "";
	    }
	    tvChar2.setText(mChar);
	    
	    // FrameLayout draws later children on top, so the letter sits over the icon and the icon
	    // over the background.
	    frametype.addView(ivBg2);
	    frametype.addView(ivImg2);
	    frametype.addView(tvChar2);
	    lineV.addView(frametype);
		
		LinearLayout linetype = new LinearLayout(context);
		linetype.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams linetypeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 1.0);
		linetype.setLayoutParams(linetypeParams);
		linetype.setGravity(Gravity.CENTER_VERTICAL);
		linetype.setPadding(10, 0, 0, 0);
		
		TextView txtTitle = new TextView(context);
				
		txtTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeNormal);
		txtTitle.setTypeface(Typeface.DEFAULT_BOLD);
		txtTitle.setTextColor(Color.BLACK);
		         
		TextView txtDescription = new TextView(context);
		
		txtDescription.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		txtDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeNormal);
		txtDescription.setTextColor(Color.DKGRAY);
		
		txtTitle.setText(stype.getName());
		String length;
		// A length of zero means the shift is shown as all day instead of a start-to-end range.
		if(stype.getLength() == 0.00){
			length = context.getResources().getString(R.string.all_day);
		}
		else{
			length = formatTime(stype.getStartTime(), settingsTime24H) + " " + context.getResources().getString(R.string.to) + " " + formatTime(stype.getEndTime(), settingsTime24H) ;
		}
		
		txtDescription.setText(length);
		// This hidden text is the only value the create button reads for this day.
		txtId.setText(String.valueOf(stype.getId()));		
		
		linetype.addView(txtTitle);
		linetype.addView(txtDescription);
		lineV.addView(linetype);
		
		// The row's contents were replaced, so the listener goes on lineV; tapping a filled day
		// reopens the picker for the same row.
		lineV.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				if(!onOpen){
					pressDay(context, line, lineV, txtId, numday);
				}
			}
		});
	}
		
	/**
	 * Highlights the row, inflates the picker layout, and wires three outcomes: clear, pick a
	 * type, or cancel. Each of them resets onOpen, and onOpen is set to true just before the
	 * dialog is shown.
	 */
	public static void pressDay(Context context, LinearLayout selectedLine, LinearLayout lineJour, TextView txtId, int numday) {	
				
		selectedLine.setBackgroundColor(Color.rgb(176, 227, 246));
				
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);		
				
		View layout = inflater.inflate(R.layout.rotadialog,(ViewGroup) ((Activity) context).findViewById(R.id.layout_root));
		lineclear = (LinearLayout) layout.findViewById(R.id.lineclear);
		textclear = (TextView) layout.findViewById(R.id.text);
		textclear.setText(context.getResources().getString(R.string.clear_day));
		
		// Clearing puts back the "click here" prompt and empties the hidden id, so create will
		// skip this day. It also re-attaches the tap listener to the row.
		lineclear.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				alertDialog.dismiss();
				selectedLine.setBackgroundColor(Color.WHITE);
				onOpen = false;
				TextView txtJ = new TextView(context);
				LinearLayout.LayoutParams lineParamsV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				
				lineJour.setLayoutParams(lineParamsV);
				txtJ.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
				txtJ.setTextColor(Color.DKGRAY);
				txtJ.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeTitleH3);
				txtJ.setSingleLine(true);
				txtJ.setText(context.getResources().getString(R.string.click_here));				
				txtJ.setGravity(Gravity.CENTER);
				
				lineJour.removeAllViews();
				lineJour.addView(txtJ);
				txtId.setText("");
				lineJour.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v){
						if(!onOpen){
							pressDay(context, selectedLine, lineJour, txtId, numday);
						}
					}
				});
			}
		});
		
		lv = (ListView) layout.findViewById(R.id.listview);
		// The same adapter instance is placed in every new dialog's list.
		lv.setAdapter(sadapter);
				
		lv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		lv.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {				
				
				// The item is the LinkedHashMap built in setListTypes; its toString is what
				// pressType parses.
				Object o = lv.getItemAtPosition(position);
				
				pressType(o.toString(), selectedLine, lineJour, txtId, numday);
				onOpen = false;
				alertDialog.dismiss();
			}
		});
		
		// With no shift types, a message line is appended inside the dialog under the empty list.
		if(sadapter.isEmpty()){
			LinearLayout lineempty = new LinearLayout(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lineempty.setLayoutParams(params);
			lineempty.setOrientation(LinearLayout.HORIZONTAL);
			lineempty.setPadding(30, 10, 0, 10);
			lineempty.setFocusable(true);
			lineempty.setFocusableInTouchMode(true);
			
			TextView textv = new TextView(context);
			textv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeNormal);
			textv.setTextColor(Color.WHITE);
			textv.setText(context.getResources().getString(R.string.no_shift_type));
			
			lineempty.addView(textv);
			LinearLayout linelayout = (LinearLayout) layout.findViewById(R.id.layout_root);
			linelayout.addView(lineempty);
		}
		
		builder = new AlertDialog.Builder(context);
		
		// numday is 0-based, so the title shows the 1-based day.
		builder.setTitle(context.getResources().getString(R.string.select_shift_day)+" "+(numday+1))
		  .setIcon(android.R.drawable.ic_dialog_info);
		
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    public void onCancel(DialogInterface dialog) {
		    	onOpen = false;
		    }
		});
				
		builder.setView(layout);
		
		alertDialog = builder.create();
		// Set before show so taps that arrive while the dialog is up are ignored.
		onOpen = true;

		alertDialog.show();			
	}
	
	/**
	 * The cursor from getAllTypes is used only as a null test and is then closed. The rows come
	 * from selectAll, each a ";"-separated record read by field position: 0 id, 1 name, 2 letter,
	 * 5 start, 6 end, 7 length, 11 icon, 12 background, 13 letter colour.
	 */
	public void setListTypes(){
		
		shifttypeBdd = new ShiftTypeBDD(context);
		shifttypeBdd.open();	

		Cursor c = shifttypeBdd.getAllTypes(patternInUse);
		shifttypeBdd.close();			
		
			
		ArrayList<LinkedHashMap<String,String>> listItem = new ArrayList<LinkedHashMap<String,String>>();

		// When the cursor is null the adapter is not rebuilt and keeps its previous value.
		if (c!=null){				
			shifttypeBdd.open();
			List<String> types = shifttypeBdd.selectAll(patternInUse);
			c.close();
			shifttypeBdd.close();
			
			// If the first read is empty, the list is read once more before use.
			if(types.isEmpty()){
				shifttypeBdd.open();
				types = shifttypeBdd.selectAll(patternInUse);
				shifttypeBdd.close();
			}
			
			// colors runs parallel to listItem, one entry per type, and SpecialAdapter indexes it
			// by row position.
			int[] colors = new int[types.size()];			
			int i=0;
			
			for(String type : types) {
				String length;

				
				String[] arrType = split(type,";");
				LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();
				
				map.put("id", arrType[0]);
				map.put("titre", arrType[1]);

				// Durée du shift
				if(!arrType[7].equals("")){
					if(Double.parseDouble(arrType[7]) == 0.00){
						length = context.getResources().getString(R.string.all_day);
					}
					else{
						length = formatTime(arrType[5], settingsTime24H) + " " + context.getResources().getString(R.string.to) + " " + formatTime(arrType[6], settingsTime24H) ;
					}
				}
				else{
					if(Double.parseDouble("0.00") == 0.00){
						length = context.getResources().getString(R.string.all_day);
					}
					else{
						length = formatTime(arrType[5], settingsTime24H) + " " + context.getResources().getString(R.string.to) + " " + formatTime(arrType[6], settingsTime24H) ;
					}												
				}
				// The colour is stored as a decimal int; a non-numeric field throws here.
				colors[i] = Integer.parseInt(arrType[13]);
				
				map.put("description",length);
				map.put("charid", arrType[2]);				
				// Drawable ids are stored as strings; SimpleAdapter parses a numeric string bound
				// to an ImageView as a resource id.
				map.put("img",String.valueOf(context.getResources().getIdentifier(arrType[11],"drawable", "com.pack.myshiftwork")));				
				map.put("bg",String.valueOf(context.getResources().getIdentifier(arrType[12],"drawable", "com.pack.myshiftwork")));
				listItem.add(map);
				i++;
			}		
		 
			sadapter = new SpecialAdapter(context, listItem, R.layout.listtypes,
											new String[] { "img", "titre", "description", "charid", "id", "bg", "textcolor"}, 
											new int[] { R.id.img, R.id.titre, R.id.description, R.id.charid, R.id.idType, R.id.bg}, colors);			
		}
	}
	
	/**
	 * Splits on a literal delimiter, not a regex. One leading delimiter is dropped, a trailing one
	 * is added if missing, then the pieces are counted to size the array and copied in a second
	 * pass. For example, "a;;b" becomes ["a","","b"], ";a" becomes ["a"], "a;b;" becomes
	 * ["a","b"], and "" becomes [""].
	 */
	public static String[] split(String strString, String strDelimiter)
	{
	    int iOccurrences = 0;
	    int iIndexOfInnerString = 0;
	    int iIndexOfDelimiter = 0;
	    int iCounter = 0;

	    if (strString == null)
	    {
	        throw new IllegalArgumentException("Input string cannot be null.");
	    }
	    if (strDelimiter.length() <= 0 || strDelimiter == null)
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

	    // First pass: counts the delimiters to size the array; the second loop below then copies
	    // the pieces.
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
	 * Adds one step to SimpleAdapter: each row's letter text takes its colour from colors, and
	 * position modulo the array length wraps if there are more rows than colours.
	 */
	static class SpecialAdapter extends SimpleAdapter
	{

	  int[] colors;
	  
	  public SpecialAdapter(Context context, List<LinkedHashMap<String, String>> items, int resource, String[] from, int[] to, int[] _colors)
	  {
	    super(context, items, resource, from, to);
	    this.colors = _colors;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent)
	  {
	    View view = super.getView(position, convertView, parent);
	    int colorPos = position % colors.length;
	    TextView tv1 = (TextView) view.findViewById(R.id.charid);
	    tv1.setTextColor(colors[colorPos]);
	  
	    return view;
	  }
	}
	
	/**
	 * Accepts "H:MM" or "H:MM AM/PM". In 24-hour mode, "9:05 PM" gives "21:05" and "12:30 AM"
	 * gives "0:30". In 12-hour mode, "13:45" gives "1:45 PM", "0:15" gives "0:15 AM", and an
	 * existing suffix is kept. Hours are never padded; minutes always have two digits.
	 */
	public static String formatTime(String time, boolean settingsTime24H){
		String[] arrStart = split(time," ");
		String[] arrStart1 = split(arrStart[0],":");
		int timeHour = Integer.parseInt(arrStart1[0]);
		int timeMinute = Integer.parseInt(arrStart1[1]);
		String timeAMPM;
		String strTimeAMPM, strTimeHour, strTimeMinute, strTime, strAMPM;    
		if(settingsTime24H){
			// A suffix other than "AM" is treated as PM; with no suffix the hour is already
			// 24-hour and is left as is.
			if(arrStart.length > 1){
				if(arrStart[1].equals("AM")){
					if(timeHour == 12){
						timeHour = 0;
					}
				}
				else{
					if(timeHour != 12){
						timeHour = timeHour + 12;
					}                                
				}
			}
			strTimeHour = String.valueOf(timeHour);
			strTimeMinute = pad(timeMinute);
			strTime = strTimeHour+":"+strTimeMinute;
		}
		else{                					
			if(arrStart.length==1){
				if(timeHour < 12){
					timeAMPM = "AM";    							
				}
				else if(timeHour == 12){
					timeAMPM = "PM";
				}
				else{
					timeAMPM = "PM";
					timeHour = timeHour-12;      								
				}
			}
			else{
				timeAMPM = arrStart[1];
			}        							
			strTimeHour = String.valueOf(timeHour);
			strTimeMinute = pad(timeMinute);
			strTimeAMPM = timeAMPM;
			strAMPM = " " + strTimeAMPM;
			strTime = strTimeHour+":"+strTimeMinute+strAMPM;
		}
		return strTime;
	}
		
	/**
	 * Pads only single-digit values, so 5 becomes "05" and 12 stays "12".
	 */
	private static String pad(int c) {
	       if (c >= 10)
	           return String.valueOf(c);
	       else
	           return "0" + String.valueOf(c);
	}
	
	/**
	 * Scales dp by densityDpi over the 160 dpi baseline; 40 dp at 480 dpi gives 120 px.
	 */
	public float convertDpToPixel(float dp, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the statics only if this instance still owns the shared context. If a newer
		// instance's onCreate has already replaced it, that instance's state is left untouched.
		// Resetting onOpen lets the next instance open a dialog.
		if (context == this) {
			context = null;
			sadapter = null;
			alertDialog = null;
			alertDialog2 = null;
			builder = null;
			builder2 = null;
			lineclear = null;
			textclear = null;
			selectedId = null;
			lv = null;
			onOpen = false;
		}
	}

	@Override
	protected void onResume() {
		// Each resume sends a screen-view hit named after the simple class name to the
		// application's default analytics tracker.
		super.onResume();

	    // Get tracker.
	    Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();

	    // Set screen name.
	    t.setScreenName(getClass().getSimpleName());

	    // Send a screen view.
	    t.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
