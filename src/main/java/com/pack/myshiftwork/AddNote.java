/*
 * Screen for writing a note attached to one day of the current shift pattern, and for reusing or
 * un-starring that pattern's favorite notes. onCreate reads the day from the "date" extra, formats
 * it per the stored date setting, loads the favorites for MyShiftWork.patternInUse and builds one
 * tappable row per favorite. Tapping a row copies its text into the edit field; tapping its red
 * icon rewrites that note with favorite 0 and closes the screen. Save inserts a new note with the
 * checkbox's favorite flag, asks MyShiftWork to redraw its month or list view, closes the screen,
 * then signals the backup service when the earlier probe found it available.
 */
package com.pack.myshiftwork;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.SQLClasses.NoteBDD;
import com.pack.myshiftwork.SQLClasses.SettingsBDD;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AddNote extends Activity {

	/**
	 * Static, so it holds the date text of the most recently created instance; set in onCreate
	 * using whichever pattern the date setting selects.
	 */
	private static String selectStrDate;
	/**
	 * Day-first pattern, used when settingsDateFormat is anything other than 1, giving text like
	 * "07 March, 2015" with month names from the default locale.
	 */
	private SimpleDateFormat sdfMonth2 = new SimpleDateFormat("dd MMMM, yyyy");
	/**
	 * Month-first pattern, used only when settingsDateFormat is 1, giving text like "March 07,
	 * 2015".
	 */
	private SimpleDateFormat sdfMonth1 = new SimpleDateFormat("MMMM dd, yyyy");
	private static int width;
	private static int height;
    
	// Selected pattern
	private int patternInUse;

	private Context context;
	private int viewMode;
	
	// Buttons and their values
	private Button mSave;
	private Button mClear;

	/**
	 * Parallel arrays sized to the favorites count; index y holds the views built for the y-th
	 * favorite, and they stay null when there are no favorites.
	 */
	private TextView textNotes[];
	private LinearLayout mainLineNotes[];
	
	private LinearLayout lineDel[];
	private LinearLayout lineText[];
	// Create image views which will display custom icons in each row
	private ImageView iconDel[];
	private CheckBox chkSaveFavorites;
	/**
	 * Favorite flag stored with a saved note: 1 while the checkbox is ticked, 0 otherwise, kept in
	 * sync by the checkbox listener.
	 */
	private int favorite = 0;
	// List of favorites to select from
	private View separators[];
	private List<Note> listFavorites;
	
	private LinearLayout lineListFavorites;
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
    private boolean settingsTime24H;
    public static int settingsDateFormat;
    public static int settingsTimeFormat;
	
	private int textSizeTitleH1;
	private int textSizeTitleH2;
	private int textSizeTitleH3;
	@SuppressWarnings("unused")
	private int textSizeNormal;
	/**
	 * Raw date extra, split only for display and stored unchanged in each saved note.
	 */
	private String strDate;
	private EditText editText;
	
	// Backup Manager for backing up data
	public static BackupManager bmgr;

	//Database for notes
	public static NoteBDD noteBdd;
	public static SettingsBDD settingsBdd;
	/**
	 * Tri-state: null until the first onCreate in this process probes for the backup API, then
	 * fixed at true or false for every later instance.
	 */
	private static Boolean backupManagerAvailable = null;

	@SuppressLint("SimpleDateFormat") @Override

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addnote);
		
		context = this;
		  
		Intent intent = this.getIntent();
		
		strDate = intent.getStringExtra("date");
	    
		// The probe runs only once per process; any Throwable thrown by it marks backup as
		// unavailable instead of crashing the screen.
		if (backupManagerAvailable == null) {
		      try {
		        WrapBackupManager.checkAvailable();
		        backupManagerAvailable = true;
		      } catch (Throwable t) {
		        backupManagerAvailable = false;
		      }
		    }
	    
		/*
		 * The following code gets the width and height of the display
		 */
		DisplayMetrics dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels; 
		height = dm.heightPixels;
		   
		noteBdd = new NoteBDD(getApplicationContext());
		settingsBdd = new SettingsBDD(getApplicationContext());
		
		// Open the settings database and get the parameters
		settingsBdd.open();
		Settings settingsInfo;
		
		// Get settings:
		settingsInfo = settingsBdd.getSettingsWithId(1);
		settingsBdd.close();
		
		// If no entry, use the default formats
		if (settingsInfo == null) {
			settingsDateFormat = 1;
			settingsTimeFormat = 1;
		} else {
			// Otherwise read parameter
			settingsDateFormat = settingsInfo.getDateFormat();
			settingsTimeFormat = settingsInfo.getTimeFormat();
		}

		// Time format 1 means 12-hour display; any other value selects 24-hour.
		if (settingsTimeFormat == 1) {
			settingsTime24H = false;
		} else {
			settingsTime24H = true;
		}

		// The date extra is expected as year-month-day, so "2015-03-07" splits into ["2015", "03",
		// "07"] and parts 0, 1 and 2 map to year, month and day.
		String[] strDateSplit = split(strDate, "-");
		
		Calendar c = Calendar.getInstance();
		   
		c.set(Calendar.DAY_OF_MONTH,Integer.parseInt(strDateSplit[2]));
		// Calendar months are zero-based, so "03" becomes 2, which is March.
		c.set(Calendar.MONTH, Integer.parseInt(strDateSplit[1]) - 1);
		c.set(Calendar.YEAR, Integer.parseInt(strDateSplit[0]));
		// The time is set to 12, 0, and 0 to ensure no confusion with date (hour of change could be confused with date change)
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		  
		if (settingsDateFormat == 1) {
			selectStrDate = sdfMonth1.format(c.getTime().getTime());
		} else {
			selectStrDate = sdfMonth2.format(c.getTime().getTime());
		}

		// Pattern and view mode are copied from MyShiftWork's static fields at creation, so later
		// changes there do not affect this screen.
		patternInUse = MyShiftWork.patternInUse;

		editText = (EditText)findViewById(R.id.txtComments);
		TextView sDate = (TextView)findViewById(R.id.sDate);
		sDate.setText(selectStrDate);
		    
		viewMode = MyShiftWork.viewMode;

		// Adding the save button and the functionality behind the button
		mSave = (Button)findViewById(R.id.buttonSave);
	    mSave.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	        	
	        	// Empty text is rejected with a toast and nothing is written to the database.
	        	if (editText.getText().length() > 0) {
	        		save();
	        	} else {
	        		CharSequence text = getResources().getString(R.string.notes_empty);
		            int duration = Toast.LENGTH_SHORT;
		            Toast toast = Toast.makeText(context, text, duration);
		            toast.show();
	        	}
	        }
	    });

	    // Adding the clear button and the functionality behind the button
	    mClear = (Button)findViewById(R.id.buttonClear);
	    mClear.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	        	// Clears only the edit field; the favorite checkbox and the database stay
	        	// unchanged.
	        	editText.setText("");
	        }
	    });

	    textSizeTitleH1 = 18;
	    textSizeTitleH2 = 16;
	    textSizeTitleH3 = 14;
	    textSizeNormal = 12;
		    
	    chkSaveFavorites = (CheckBox)findViewById(R.id.savetofavorites);
	    chkSaveFavorites.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {	
	    		// The flag is read only when Save is pressed, so the checkbox state at that moment
	    		// decides whether the new note becomes a favorite.
	    		if (chkSaveFavorites.isChecked()) {
	    			favorite = 1;
	    		} else {
	    			favorite = 0;
	    		}
	    	}
		});

		TextView txtTitleScreen = (TextView)findViewById(R.id.titleScreen);
		txtTitleScreen.setTextSize(textSizeTitleH1);
		    
		sDate.setTextSize(textSizeTitleH2);
		    
		mSave.setTextSize(textSizeTitleH3);
			
		mClear.setTextSize(textSizeTitleH3);
		
		// The following code gets all favorite notes of the pattern and displays them in the layout.
		lineListFavorites = (LinearLayout)findViewById(R.id.listfavorites);

		noteBdd.open();
		// Favorites are read once per onCreate, so the rows show the database as it was when the
		// screen opened.
		listFavorites = noteBdd.getAllFavorites(patternInUse);
		noteBdd.close();
		   
		// With no favorites the whole favorites block is hidden and no rows are built.
		if (listFavorites.isEmpty()) {
			lineListFavorites.setVisibility(LinearLayout.GONE);
		
		} else {
			int x = listFavorites.size();   
			        
			separators = new View [x];
			mainLineNotes = new LinearLayout [x];
			textNotes = new TextView [x];
			lineDel = new LinearLayout [x];
			lineText = new LinearLayout [x];
			iconDel = new ImageView [x];

			int y = 0;
			
			// Each pass builds a horizontal row made of a delete-icon column and a text column,
			// appends it with a 2-pixel gray separator, and advances y once to index the parallel
			// arrays.
			for (final Note note : listFavorites ) {   	
			    // Create a linear layout in the scroll view
			    mainLineNotes[y] = new LinearLayout(context);
				mainLineNotes[y].setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT));
				mainLineNotes[y].setOrientation(LinearLayout.HORIZONTAL);
			    
				// Add in this line the icon to delete the note and the text
				// Create a linear layout in the scroll view
				lineDel[y] = new LinearLayout(context);
				lineDel[y].setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.MATCH_PARENT));
				lineDel[y].setGravity(Gravity.CENTER_VERTICAL);
				lineDel[y].setOrientation(LinearLayout.VERTICAL);
		    
		 		// Create image views which will display custom icons in each row
		 		iconDel[y] = new ImageView(context);
		      	iconDel[y].setLayoutParams(new TableRow.LayoutParams(
		      		LayoutParams.WRAP_CONTENT, 
		      		LayoutParams.WRAP_CONTENT));
		      	iconDel[y].setImageResource(R.drawable.deleteboxred);
				// Add the image view to the layout
				lineDel[y].addView(iconDel[y]);
				// The listener sits on the icon's column rather than the icon, so that whole left
				// strip of the row triggers pressDelete for the note captured by this iteration.
				lineDel[y].setOnClickListener(new View.OnClickListener() {  
					public void onClick(View v) {
				    	pressDelete(note);
				    }       
				});
				lineDel[y].setWeightSum(1);
				mainLineNotes[y].addView(lineDel[y]);

				lineText[y] = new LinearLayout(context);
				lineText[y].setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.MATCH_PARENT));
				
				// Adding each note within the layout
			    textNotes[y] = new TextView(context);
			    textNotes[y].setLayoutParams(new TableRow.LayoutParams(
			    LayoutParams.MATCH_PARENT, 
			    LayoutParams.WRAP_CONTENT));
			    textNotes[y].setText(note.getNote());
				textNotes[y].setPadding(10, 5, 0, 5);
			    textNotes[y].setTextColor(Color.BLACK);
			    // Add the individual text line to the layout
			    lineText[y].addView(textNotes[y]);
				lineText[y].setWeightSum(1);
				mainLineNotes[y].addView(lineText[y]);
			    // Tapping a favorite copies its text into the note field
				mainLineNotes[y].setOnClickListener(new View.OnClickListener() {  
					public void onClick(View v) {
				        LinearLayout lineText = (LinearLayout) v;
				        // Replaces any text already typed; the favorite itself is not changed or
				        // duplicated until Save inserts a new note.
				        editText.setText(note.getNote());
				    }       
				});
				lineListFavorites.addView(mainLineNotes[y]);
			    
				// Add a separator line
				separators[y] = new View(context);
				separators[y].setLayoutParams(new TableRow.LayoutParams(
				LayoutParams.MATCH_PARENT, 2 ));
				separators[y].setBackgroundColor(Color.GRAY);      
			    lineListFavorites.addView(separators[y]);    
			    y++;
			}	    
		}
	}
	
	/**
	 * Splits on a literal delimiter, not a regex. One leading delimiter is dropped and a trailing
	 * one added when missing, so every piece ends at a delimiter; the first loop counts pieces to
	 * size the array and the second copies them. Consecutive delimiters give empty pieces and an
	 * empty input gives one empty piece. Example: "-a--b" becomes "a--b-", which holds three
	 * delimiters, giving ["a", "", "b"].
	 */
	public static String[] split(String strString, String strDelimiter) {
	    String[] strArray;
	    int iOccurrences = 0;
	    int iIndexOfInnerString = 0;
	    int iIndexOfDelimiter = 0;
	    int iCounter = 0;

	    if (strString == null) {
	        throw new IllegalArgumentException("Input string cannot be null.");
	    }
	    if (strDelimiter == null || strDelimiter.length() <= 0) {
	        throw new IllegalArgumentException("Delimeter cannot be null or empty.");
	    }

	    if (strString.startsWith(strDelimiter)) {
	        strString = strString.substring(strDelimiter.length());
	    }

	    if (!strString.endsWith(strDelimiter)) {
	        strString += strDelimiter;
	    }

	    while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
	        iOccurrences += 1;
	        iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
	    }

	    strArray = new String[iOccurrences];
	    iIndexOfInnerString = 0;
	    iIndexOfDelimiter = 0;

	    while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
	        strArray[iCounter] = strString.substring(iIndexOfInnerString, iIndexOfDelimiter);
	        iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
	        iCounter++;
	    }

	    return strArray;
	}
	
	// Function executed when delete pushed;
	private void pressDelete(Note note) {

		CharSequence text = getResources().getString(R.string.notes_deleted);
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
		// Remove the note from the favorites
		Note newNote = new Note(note.getDate(), note.getNote(), note.getPatternId(), 0);

		noteBdd.open();
		// Update the note with the new information.
		noteBdd.updateNote(note.getId(), newNote);
		noteBdd.close();
		   
		finish();
	}
	  
	// Function executed when save pushed;
    @TargetApi(Build.VERSION_CODES.FROYO)
	private void save() {
    	CharSequence text = getResources().getString(R.string.notes_added);
	    int duration = Toast.LENGTH_SHORT;
	    Toast toast = Toast.makeText(context, text, duration);
	    toast.show();
	    
	    String strType = editText.getText().toString();
	    
	    Note note = new Note(strDate, strType, patternInUse, favorite);
	    noteBdd.open();
	    noteBdd.insertNote(note);
	    noteBdd.close();

	    if (viewMode == 1) {
			MyShiftWork.displayMonth(patternInUse, false);
		} else if (viewMode == 2) {
			MyShiftWork.displayListMonth(patternInUse);
		}

	    finish();
		
		// Unboxes the flag that onCreate always sets before Save can be pressed.
		if (backupManagerAvailable) {
				Log.d("Fretter", "Backup Manager available, using it now.");
			    WrapBackupManager bmgr = new WrapBackupManager(context);
				bmgr.dataChanged();
			}
		
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		// Get tracker.
    	AnalyticsApplication application = (AnalyticsApplication) getApplication();
    	Tracker mTracker = application.getDefaultTracker();
    	// Set screen name.
    	mTracker.setScreenName(getClass().getSimpleName());
    	// Send a screen view.
    	mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
	
}
