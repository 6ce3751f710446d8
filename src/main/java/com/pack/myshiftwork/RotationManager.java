/*
 * Lists the shift rotations stored for the pattern in use and lets the user create, apply,
 * continue, edit or delete them. onCreate wires the screen, may add a banner ad, probes backup
 * support once per process, then calls displayRotations, which reads rotations from
 * ShiftRotationBDD and builds one row per entry. Tapping a row records the selection in static
 * fields and opens the pressRota dialog, whose option listeners start other activities with that
 * id. The delete box goes through pressDelete, which removes the rotation and its dates and
 * rebuilds the list. All state is static and shared through context, so the static methods need
 * onCreate to have run first.
 */
package com.pack.myshiftwork;

import app.util2.AdListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.SQLClasses.ShiftRotationBDD;
import com.pack.myshiftwork.SQLClasses.ShiftRotationDateBDD;

import java.util.List;

public class RotationManager extends AppCompatActivity {
	/**
	 * Recreated on each displayRotations call; pressRota and pressDelete open and close these same
	 * instances.
	 */
	public static ShiftRotationBDD rotationBdd;
	public static ShiftRotationDateBDD rotationDateBdd;
	/**
	 * Raw rows from selectAll, each split on ';' with field 0 as the id, field 1 as the title and
	 * field 2 as the value shown between the on and days strings.
	 */
	public static List<String> rotations;
	private static boolean onOpen;
	/**
	 * The current activity, used by every static method for views, resources and starting
	 * activities; only the instance that set it clears it in onDestroy.
	 */
	private static Context context;
	private static String selectedRota;
	private static LinearLayout lineManager, mainLine[], lineDel[], linedesc[];
	private static LinearLayout oneLine[];
	private static View aview[];
	private static FrameLayout lineAdd;
	private static ImageView imgV[], iconDel[], bgV[];
	private static FrameLayout _frame[];
	private static TextView txtV[], txtTitle[], txtDesc[];
	private static AlertDialog.Builder builder;
	private static AlertDialog alertDialog;
	private static LinearLayout lineapplyrota, lineeditrota, linecontinuerota;
	private static int patternInUse, viewMode, width, height, textSizeTitleH1, textSizeTitleH2, textSizeTitleH3, textSizeNormal;
	// Is backup manager available in the Android running?
    private static Boolean backupManagerAvailable = null;
	/**
	 * Row last tapped; the dialog's cancel path restores its normal border.
	 */
	private static LinearLayout selectedLayout; 

	@Override public void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.rotationmanager);
		
    	context = this;
    	
    	final View button = findViewById(R.id.back_btn);
    	button.setOnClickListener(new OnClickListener() {
    		public void onClick(View view) {
    			finish();
    		}
    	});	

		lineManager = (LinearLayout)findViewById(R.id.managerzone);
		lineAdd = (FrameLayout)findViewById(R.id.lineAdd);
		lineAdd.setOnClickListener(lcreatenewrotation);
		DisplayMetrics dm = new DisplayMetrics();
		
		InAppSharedPreferences inAppSharedPreferences = InAppSharedPreferences.getInstance(this);
		// The banner is added only for unpaid installs and only when a mobile or Wi-Fi connection
		// is up at creation time; otherwise no ad view is attached.
		if(!inAppSharedPreferences.getIsApplicationPaid()){
			//Bottom banner
			LinearLayout rootLayout = (LinearLayout)findViewById(R.id.rootViewGroup);
			AdView adView = new AdView(this);
		    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		    adView.setAdSize(AdSize.SMART_BANNER);
		    adView.setAdListener(new AdListenerAdapter(this));
		    //Verify if internet connection is available
		    if(isNetworkOnline(this)){
		    	rootLayout.addView(adView);
		    	AdRequest adRequest = new AdRequest.Builder().build();
		    	adView.loadAd(adRequest);	
		    }
		}	
		
		// Check if Backup Manager is available, and stores result in a static variable for future use.
        if (backupManagerAvailable == null)
        {
            // Catches Throwable rather than Exception so a missing class or method also marks
            // backup as unavailable, not only a thrown exception; the result sits in a static, so
            // the probe runs once per process.
            try
            {
                WrapBackupManager.checkAvailable();
                backupManagerAvailable = true;
            }
            catch (Throwable t)
            {
                backupManagerAvailable = false;
            }
        }
		
		getWindowManager().getDefaultDisplay().getMetrics(dm);
    	height = dm.heightPixels;

    	// Must be read before displayRotations, which filters rotations by this pattern.
    	patternInUse = MyShiftWork.patternInUse;
    	viewMode = MyShiftWork.viewMode;
    	
    	displayRotations();
    	
    	TextView txtTitleScreen = (TextView)findViewById(R.id.titleScreen);
		// textSizeTitleH1 is only assigned inside displayRotations, so sizing the title after that
		// call gives 18 rather than the field's initial 0 on first launch.
		txtTitleScreen.setTextSize(textSizeTitleH1);
	}
	
	/**
	 * Rebuilds the whole list from the database: it clears lineManager and reloads rotations for
	 * patternInUse. For each row it builds a delete box plus a bordered title and description
	 * block, followed by a spacer; with no rows it shows the no_rotation text instead. It is
	 * static so pressDelete can refresh the screen after a removal. Any exception during the build
	 * is ignored, which leaves whatever rows were already added.
	 */
	public static void displayRotations(){
	    try{
	    	LayoutParams params;
	    	DisplayMetrics dm = new DisplayMetrics();
	    	((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	    	height = dm.heightPixels;
	    	
	    	textSizeTitleH1 = 18; textSizeTitleH2 = 16; textSizeTitleH3 = 14; textSizeNormal = 12;
	    	
	    	RotationManager.rotationBdd =  new ShiftRotationBDD(context.getApplicationContext());
	    	RotationManager.rotationDateBdd =  new ShiftRotationDateBDD(context.getApplicationContext());
	    	
	    	rotationBdd.open(); rotations = rotationBdd.selectAll(patternInUse); rotationBdd.close();
	    	
	    	// Cleared first so repeated calls, such as after a delete, replace the rows instead of
	    	// appending duplicates.
	    	lineManager.removeAllViews();
	    	
	    	if(!rotations.isEmpty()){
	    		int count = rotations.size();
	    			    			
	    		// Arrays are reallocated to the current row count so index z lines up with the
	    		// z-th rotation.
	    		mainLine = new LinearLayout[count];
	    		lineDel = new LinearLayout[count];
	    		linedesc = new LinearLayout[count];
	    		txtTitle = new TextView[count];
	    		txtDesc = new TextView[count];
	    		iconDel = new ImageView[count];
	    		oneLine = new LinearLayout[count];
	    		aview = new View[count];
	    		
			    int i=0;
			    for (String rotation : rotations){
			    	// Final copy of the index for the click listeners, since i keeps changing.
			    	final int z = i;
			    	// Example: "7;Nights;4" gives id "7", title "Nights" and a description built
			    	// from the on string, 4 and the days string.
			    	String[] arrType = split(rotation, ";");
				    	final String idRotation = arrType[0];
				    	
				    	oneLine[z] = new LinearLayout(context);
						oneLine[z].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
						oneLine[z].setOrientation(LinearLayout.HORIZONTAL);
			    	
						lineDel[z] = new LinearLayout(context);
						lineDel[z].setLayoutParams( new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.FILL_PARENT));
						lineDel[z].setGravity(Gravity.CENTER_VERTICAL);
						lineDel[z].setOrientation(LinearLayout.VERTICAL);
				    	
				    	iconDel[z] = new ImageView(context);
				    	iconDel[z].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				    	iconDel[z].setImageResource(R.drawable.deleteboxred);
				    	
				    	lineDel[z].addView(iconDel[z]);
			
				    	// The delete box only asks for confirmation; the row is removed in
				    	// pressDelete's Yes handler.
				    	lineDel[z].setOnClickListener(new OnClickListener() {
				            @Override
				            public void onClick(View v) {
				            		pressDelete(idRotation);
				            }
						});	
			
				    	mainLine[z] = new LinearLayout(context);
				    	mainLine[z].setLayoutParams( new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				    	mainLine[z].setOrientation(LinearLayout.HORIZONTAL);
		    			mainLine[z].setPadding(0,0,5,0);
		    			mainLine[z].setBackgroundResource(R.drawable.linear_border);
		    			
		    			linedesc[z] = new LinearLayout(context);
			    		linedesc[z].setOrientation(LinearLayout.VERTICAL);
			    		params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			    		linedesc[z].setLayoutParams(params);
			    		linedesc[z].setGravity(Gravity.CENTER_VERTICAL);
			    		linedesc[z].setPadding(10,0,0,0);
			    		linedesc[z].setWeightSum(1F);
			    		
			    		txtTitle[z] = new TextView(context);
			    		txtTitle[z].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
			    		txtTitle[z].setTextSize(TypedValue.COMPLEX_UNIT_SP,textSizeNormal);
			    		txtTitle[z].setTypeface(Typeface.DEFAULT_BOLD);
			    		txtTitle[z].setText(arrType[1]);
			    		txtTitle[z].setTextColor(Color.BLACK);
			    		
			    		txtDesc[z] = new TextView(context);
			    		txtDesc[z].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
			    		txtDesc[z].setTextSize(TypedValue.COMPLEX_UNIT_SP,textSizeNormal);
			    		txtDesc[z].setText(context.getResources().getString(R.string.on)+" "+arrType[2] + " "+context.getResources().getString(R.string.days));
			    		txtDesc[z].setTextColor(Color.DKGRAY);
			    		
			    		linedesc[z].addView(txtTitle[z]);
			    		linedesc[z].addView(txtDesc[z]);
			    		
			    		mainLine[z].addView(linedesc[z]);
			    		
			    		// Highlight and selection must be set before pressRota, because its option
			    		// listeners read selectedRota and restore selectedLayout.
			    		mainLine[z].setOnClickListener(new OnClickListener() {
			    			@Override
				            public void onClick(View v) {
			    				selectedLayout = mainLine[z];
		    					mainLine[z].setBackgroundResource(R.drawable.linear_border_over);
		    	    			selectedRota = idRotation;
		    	    			pressRota(idRotation);
				            }
						});
	
			    		oneLine[z].addView(lineDel[z]);
			    		oneLine[z].addView(mainLine[z]);
			    		
					    aview[z] = new View(context);
						// Fixed 5-pixel spacer between rows.
						aview[z].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,5));
					    		    
					    lineManager.addView(oneLine[z]);
					    lineManager.addView(aview[z]);
			    	
			    		i++;
			    		
				}
		    }
		    else{
		    	LinearLayout mainLine = new LinearLayout(context);
		    	mainLine.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		    	mainLine.setOrientation(LinearLayout.HORIZONTAL);
		    	TextView txtV = new TextView(context);
		    	txtV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		    	txtV.setGravity(Gravity.CENTER_HORIZONTAL);
		    	txtV.setPadding(0, 0, 0, 10);
		    	txtV.setText(context.getResources().getString(R.string.no_rotation));
		    	mainLine.addView(txtV);
		    	
		    	lineManager.addView(mainLine);
		    }
	    }
	    catch(Exception e){}
	}
	
	/**
	 * Shows the apply, edit and continue dialog for one rotation. It reloads that rotation by
	 * numeric id to decide whether the continue option is offered. When getLastDate is empty or
	 * "-1", that option and its separator view1 are hidden. The option listeners are attached
	 * after show and act on the static selectedRota set by the row click.
	 */
	public static  void pressRota(String strIdRotation){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.selectrotation,(ViewGroup) ((Activity) context).findViewById(R.id.layout_root));
		lineapplyrota = (LinearLayout)layout.findViewById(R.id.lineApplyRotation);
		lineeditrota = (LinearLayout)layout.findViewById(R.id.lineEditRotation);
		linecontinuerota = (LinearLayout)layout.findViewById(R.id.lineContinueRotation);
		View view1 = (View)layout.findViewById(R.id.view1);
		
		builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.apply_edit_rotation))
			   .setIcon(android.R.drawable.ic_dialog_info);
		
		builder.setView(layout);
		
		// Back press or a tap outside cancels the dialog and restores the row border; this also
		// runs when an option listener calls alertDialog.cancel.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    @Override
		    public void onCancel(DialogInterface arg0) {
		    	onOpen = false;
		    	selectedLayout.setBackgroundResource(R.drawable.linear_border);
		    }
		});
		alertDialog = builder.create();
		alertDialog.show();
		
		rotationBdd.open();
		// Integer.parseInt throws on a non-numeric id; ids come from field 0 of the selectAll
		// rows.
		ShiftRotation trotation = rotationBdd.getRotationWithId(Integer.parseInt(strIdRotation));
		rotationBdd.close();
		
		if(trotation.getLastDate().equals("") || trotation.getLastDate().equals("-1")){
			linecontinuerota.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
		}
		else{
			linecontinuerota.setVisibility(View.VISIBLE);
			view1.setVisibility(View.VISIBLE);
		}
		
		lineapplyrota.setOnClickListener(lapplyrotation);
		lineeditrota.setOnClickListener(leditrotation);
		linecontinuerota.setOnClickListener(lcontinuerotation);
	}
	
	/**
	 * Starts CreateRotation with edit=1 and needs no selected row.
	 */
	static OnClickListener lcreatenewrotation = new OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(context,CreateRotation.class);
			i.putExtra("edit", 1);
       		context.startActivity(i);
		}
	};
	
	/**
	 * Starts ApplyRotation with the selected id as the String extra rotaId, then cancels the
	 * dialog.
	 */
	static OnClickListener lapplyrotation = new OnClickListener() {
		public void onClick(View v) {
	    	lineapplyrota.setBackgroundResource(R.drawable.linear_border);
			Intent i = new Intent(context,ApplyRotation.class);
			i.putExtra("rotaId", selectedRota);
			i.putExtra("edit", 1);
       		context.startActivity(i);
       		
       		alertDialog.cancel();
       		selectedLayout.setBackgroundResource(R.drawable.linear_border);
		}
	};
	
	/**
	 * Same flow as lapplyrotation, but it targets ContinueRotation and sets continue=1 instead of
	 * edit.
	 */
	static OnClickListener lcontinuerotation = new OnClickListener() {
		public void onClick(View v) {
	    	linecontinuerota.setBackgroundResource(R.drawable.linear_border);
			Intent i = new Intent(context,ContinueRotation.class);
			i.putExtra("rotaId", selectedRota);
			i.putExtra("continue", 1);
       		context.startActivity(i);
       		
       		alertDialog.cancel();
       		selectedLayout.setBackgroundResource(R.drawable.linear_border);
		}
	};

	/**
	 * Does not reset selectedLayout itself; alertDialog.cancel triggers the OnCancelListener from
	 * pressRota, which restores the border.
	 */
	static OnClickListener leditrotation = new OnClickListener() {
		public void onClick(View v) {
	    	lineeditrota.setBackgroundResource(R.drawable.linear_border);
			Intent i = new Intent(context,EditRotation.class);
			i.putExtra("rotaId", selectedRota);
			i.putExtra("edit", 1);
       		context.startActivity(i);
       		
       		alertDialog.cancel();
		}
	};
	
	/**
	 * Asks for confirmation in a non-cancelable dialog, so only Yes or No closes it. On Yes it
	 * removes the rotation and then the date rows tied to that rotation id. It then shows a toast
	 * and rebuilds the list through displayRotations. When the startup probe found backup support,
	 * it also reports the data change to the backup manager.
	 */
	public static void pressDelete(String strIdRotation){
		// Parsed before the dialog is built, so a bad id fails at once rather than inside the Yes
		// handler.
		final int selectedrotation = Integer.parseInt(strIdRotation);

		AlertDialog.Builder builderDel = new AlertDialog.Builder(context);
		builderDel.setMessage(context.getResources().getString(R.string.are_you_sure_delete_rotation))
			   .setTitle(context.getResources().getString(R.string.alert))
			   .setIcon(android.R.drawable.ic_dialog_alert)
			   .setCancelable(false)
			   .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                    rotationBdd.open();
		    				rotationBdd.removeShiftRotationWithID(selectedrotation, true);
		    				rotationBdd.close();
		    				
		    				rotationDateBdd.open();
		    				rotationDateBdd.removeShiftRotationDateWithRotationID(selectedrotation);
		    				rotationDateBdd.close();
		    				
		        			CharSequence text = context.getResources().getString(R.string.rotation_deleted);
		        			int duration = Toast.LENGTH_SHORT;
		
		        			Toast toast = Toast.makeText(context, text, duration);
		        		    toast.show();
		        			
		        			displayRotations();
		        			
		        			// Set by onCreate before displayRotations creates any delete box, so
		        			// it is not null by the time this handler runs.
		        			if(backupManagerAvailable)
		        			{
		        				Log.d("Fretter", "Backup Manager available, using it now.");
		        				WrapBackupManager wrapBackupManager = new WrapBackupManager(context);
		        				wrapBackupManager.dataChanged();
		        			}
		           }
		       })
		       .setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builderDel.create();
		alert.show();
	}
	
	/**
	 * Splits on a literal delimiter, not a regex, and keeps empty fields between adjacent
	 * delimiters. One leading delimiter is dropped and a trailing one is appended when missing. A
	 * first pass then counts delimiters to size the array and a second pass copies the pieces.
	 * Examples: "a;;b" becomes "a;;b;" and gives [a, , b]; ";a;b" becomes "a;b;" and gives [a, b];
	 * an empty string becomes ";" and gives one empty element.
	 */
	public static String[] split(final String strString, final String strDelimiter) {

	    if (strString == null){
	        throw new IllegalArgumentException("Input string cannot be null.");
	    }
	    if ((strDelimiter.length() <= 0) || (strDelimiter == null)){
	        throw new IllegalArgumentException("Delimeter cannot be null or empty.");
	    }

	    String workingString;
	    if (strString.startsWith(strDelimiter))
	        workingString = strString.substring(strDelimiter.length());
	    else
	        workingString = strString;

	    if (!workingString.endsWith(strDelimiter))
	        workingString += strDelimiter;

	    int iOccurrences = 0;
	    int iIndexOfInnerString = 0;
	    int iIndexOfDelimiter = 0;
	    int iCounter = 0;

	    // Counting pass; each hit moves the search past the whole delimiter, so overlapping
	    // matches are skipped in both passes alike.
	    while ((iIndexOfDelimiter = workingString.indexOf(strDelimiter, iIndexOfInnerString)) != -1){
	        iOccurrences += 1;
	        iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
	    }

	    String[] strArray = new String[iOccurrences];
	    iIndexOfInnerString = 0;

	    while ((iIndexOfDelimiter = workingString.indexOf(strDelimiter, iIndexOfInnerString)) != -1){
	        strArray[iCounter] = workingString.substring(iIndexOfInnerString, iIndexOfDelimiter);
	        iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
	        iCounter += 1;
	    }

	    return strArray;

	}
	
	/**
	 * Checks network type 0 and then type 1 (ConnectivityManager's TYPE_MOBILE and TYPE_WIFI) for
	 * a CONNECTED state; any exception is printed and yields false.
	 */
	public boolean isNetworkOnline(Context con) {
        boolean status = false;
        try {
                ConnectivityManager cm = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getNetworkInfo(0);
	            if (netInfo != null && netInfo.getState()== NetworkInfo.State.CONNECTED) {
	                status = true;
                }
                else {
                    netInfo = cm.getNetworkInfo(1);
                    if(netInfo!=null && netInfo.getState()== NetworkInfo.State.CONNECTED)
                        status = true;                          
                }
            } 
	        catch (Exception e) {
	            e.printStackTrace();
	        }		  
        return status;
    }
	
	@Override
	protected void onResume() {
		// Reports a screen view named after this class on every resume, so returning from the
		// launched activities counts again.
		super.onResume();
		
		// Get tracker.
        Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        // Set screen name.
        t.setScreenName(getClass().getSimpleName());
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the instance that owns the static fields clears them, so a newer RotationManager
		// that already replaced context keeps its views. Clearing drops the static references to
		// this activity's views so they can be collected.
		if (context == this) {
			context = null;
			lineManager = null; mainLine = null; lineDel = null; linedesc = null;
			oneLine = null; aview = null; lineAdd = null;
			imgV = null; iconDel = null; bgV = null; _frame = null;
			txtV = null; txtTitle = null; txtDesc = null;
			builder = null; alertDialog = null;
			lineapplyrota = null; lineeditrota = null; linecontinuerota = null;
			selectedLayout = null;
		}
	}
}
