/*
 * Lets the user edit, favourite or delete one stored note for a given day, and reuse the text of
 * favourite notes. onCreate reads the day and note id from the launching intent, loads the date
 * and time format settings, builds the header date, then loads the note; when no note is found the
 * activity closes at once and nothing else is wired. Otherwise it wires the save and clear buttons
 * and adds one row per favourite note of the current pattern. Save and delete write through
 * NoteBDD, ask MyShiftWork to redraw its month or list view according to viewMode, finish, and
 * then notify the backup manager when it is available.
 */
package com.pack.myshiftwork;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
import java.util.Date;
import java.util.List;

@TargetApi(Build.VERSION_CODES.FROYO)
public class EditNote extends Activity
{
	/**
	 * Static and rebuilt in each onCreate; every use below opens it just before a call and closes
	 * it right after.
	 */
	public static NoteBDD noteBdd;
	private String strDate;
	private long idNote;
	private int viewMode;
	private int textSizeTitleH1;
	private int textSizeTitleH2;
	private int textSizeTitleH3;
	private int textSizeNormal;
	/**
	 * Day-first pattern, used when settingsDateFormat is anything other than 1.
	 */
	private SimpleDateFormat sdfMonth2 = new SimpleDateFormat("dd MMMM, yyyy");
	/**
	 * Month-first pattern, used when settingsDateFormat is 1, which is also the default when no
	 * settings row exists.
	 */
	private SimpleDateFormat sdfMonth1 = new SimpleDateFormat("MMMM dd, yyyy");
	private Button mSave;	
	private Button mClear;
	private EditText editText;
	public static Note snote;
	private static Context context;		
	private int patternInUse;
	private CheckBox chkSaveFavorites;		
	public static int settingsDateFormat;
	private LinearLayout lineListFavorites;	
	private LinearLayout[] mainLineNotes;
	private static ImageView[] iconDel;
	private TextView[] textNotes;
	private static LinearLayout[] lineDel;
	private static LinearLayout[] lineText;
	private View[] separators;	
	private List<Note> listFavorites;
	public static SettingsBDD settingsBdd;
	public static int settingsTimeFormat;
	private static int width;
	private static int height;
	private static String selectStrDate;		
	/**
	 * Mirrors the favourites checkbox as 0 or 1 and is written into the Note built by save().
	 */
	private int favorite=0;
	private boolean settingsTime24H;	
	/**
	 * Null until the first probe in onCreate, then cached for the whole process and shared by
	 * every instance; the unboxing in save, pressDelete and delete relies on onCreate having set
	 * it.
	 */
	private static Boolean backupManagerAvailable = null;
	private AlertDialog alertDialog; 
	private AlertDialog.Builder builder;
	
    @TargetApi(Build.VERSION_CODES.FROYO)
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		// Window features must be requested before setContentView, so this order cannot be
		// swapped.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.editnote);		
		// Contexte qui servira dans pleins d'endroits dans l'application
		context = this;
		
    	// Try to load Backup Manager if we have
    	if (backupManagerAvailable == null) {
    		// Catching Throwable rather than Exception means linkage errors raised by the probe
    		// also mark the backup manager as unavailable instead of crashing the activity.
    		try {
    			WrapBackupManager.checkAvailable();
    			backupManagerAvailable = true;
    		} catch (Throwable e) {
    			backupManagerAvailable = false;
    		}
    	}    	
		
		Intent myIntent = getIntent();
		strDate = myIntent.getStringExtra("date");
		// -1 is used when the extra is absent; the lookup further down then decides whether the
		// activity stays open.
		idNote = myIntent.getLongExtra("idNote", -1);
		
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    width = dm.widthPixels;
	    height = dm.heightPixels; 
		
		noteBdd = new NoteBDD(this);
	    
		settingsBdd = new SettingsBDD(this);
		settingsBdd.open();
		// Settings live in the row with id 1; a missing row falls back to format 1 for both date
		// and time.
		Settings settings = settingsBdd.getSettingsWithId(1);
		settingsBdd.close();
		
		if (settings == null) 
		{
			settingsDateFormat = 1;
			settingsTimeFormat = 1;
		}
		else
		{
			settingsDateFormat = settings.getDateFormat();
			settingsTimeFormat = settings.getTimeFormat();
		}
		
		// Time format 1 means a 12-hour clock; any other value is treated as 24-hour.
		if (settingsTimeFormat == 1)
		{
			settingsTime24H = false;
		}
		else
		{
			settingsTime24H = true;
		}
		
		String[] arrDate;
	    // Without a date extra, today is formatted as yyyy-MM-dd so that the same split below can
	    // parse it.
	    if (strDate == null)
	    {
	    	int duration = Toast.LENGTH_SHORT;
			Toast.makeText(context, "Error with date. Today selected." , duration).show();
			
	    	String sdf = "yyyy-MM-dd";		
			SimpleDateFormat sdfDate = new SimpleDateFormat(sdf);
			strDate = sdfDate.format(new Date(System.currentTimeMillis()));
			arrDate = split(strDate,"-");
	    }
	    else
	    {
	    	arrDate = split(strDate,"-");
	    }
	    
		// arrDate holds year, month and day in that order; the month is decremented because
		// Calendar months count from 0.
		Calendar _cl = Calendar.getInstance();
		_cl.set(Calendar.DAY_OF_MONTH,Integer.parseInt(arrDate[2]));
		_cl.set(Calendar.MONTH,Integer.parseInt(arrDate[1])-1);
		_cl.set(Calendar.YEAR,Integer.parseInt(arrDate[0]));
		
		// The time of day is pinned to noon with zeroed smaller fields; only day, month and year
		// reach the header, since both formatters print nothing else.
		_cl.set(Calendar.HOUR_OF_DAY,12);
		_cl.set(Calendar.MINUTE,00);
		_cl.set(Calendar.SECOND,00);
		_cl.set(Calendar.MILLISECOND,00);
		
		if (settingsDateFormat == 1)
		{
			// getTime().getTime() passes epoch milliseconds as a Long, which DateFormat.format
			// accepts as a Number.
			selectStrDate = sdfMonth1.format(_cl.getTime().getTime());
		}
		else
		{
			selectStrDate = sdfMonth2.format(_cl.getTime().getTime());
		}
		
		// The pattern currently shown in MyShiftWork filters the favourites list and is stored
		// with the note on save.
		patternInUse = MyShiftWork.patternInUse;
		
		final TextView dateView = (TextView) findViewById(R.id.sDate);
		editText = (EditText) findViewById(R.id.txtComments);
		dateView.setText(selectStrDate);
		
		noteBdd.open();
		snote = noteBdd.getNoteWithId(idNote);
		noteBdd.close();
		
		// From here on, everything depends on the note having been found; the else branch closes
		// the activity.
		if (snote != null)
		{							
			editText.setText(snote.getNote());
		
			// 1 refreshes the month grid and 2 refreshes the month list after save or delete; any
			// other value triggers no refresh.
			viewMode = MyShiftWork.viewMode;
			
			mSave = (Button) findViewById(R.id.buttonSave);
			mSave.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					save();
				}
			});
			
			mClear = (Button) findViewById(R.id.buttonClear);
			mClear.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					delete();
				}
			});		
			
			// These sizes are in scaled pixels, the default unit of TextView.setTextSize(float).
			textSizeTitleH1 = 18;
			textSizeTitleH2 = 16;
			textSizeTitleH3 = 14;
			textSizeNormal = 12;
			
			TextView txtTitleScreen = (TextView) findViewById(R.id.titleScreen);
			txtTitleScreen.setTextSize(textSizeTitleH1);
			
			dateView.setTextSize(textSizeTitleH2);
			mSave.setTextSize(textSizeTitleH3);
			mClear.setTextSize(textSizeTitleH3);
			
			this.chkSaveFavorites = (CheckBox) findViewById(R.id.savetofavorites);
			// Any non-zero stored value shows as checked and is normalised to 1 in favorite.
			if (snote.getFavorite() == 0) {
				this.chkSaveFavorites.setChecked(false);
			} else {
				this.chkSaveFavorites.setChecked(true);
				favorite = 1;
			}
			this.chkSaveFavorites.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					if (chkSaveFavorites.isChecked()) {
						favorite = 1;
					} else {
						favorite = 0;
					}
				}
			});
			
			lineListFavorites = (LinearLayout) findViewById(R.id.listfavorites);
			noteBdd.open();
			listFavorites = noteBdd.getAllFavorites(patternInUse);
			noteBdd.close();
			
			// With no favourites, the whole section is hidden and the arrays stay null;
			// pressDelete can only be reached from a row, so it never sees them null.
			if (listFavorites.isEmpty()) {
				lineListFavorites.setVisibility(View.GONE);			
			} else {
				// Define how many favorites we have
				int x= listFavorites.size();
				// Initialise arrays with correct size
				separators = new View[x];
				// Each array is sized to the list and filled in list order, so index y is also the
				// note's position in listFavorites, which pressDelete relies on.
				mainLineNotes = new LinearLayout[x];
				textNotes = new TextView[x];
				lineDel = new LinearLayout[x];
				lineText = new LinearLayout[x];
				iconDel = new ImageView[x];
				
				// Let's loop all notes
				int y=0;
				// note is final so that the click listeners below capture the favourite they
				// belong to.
				for (final Note note : listFavorites)
				{								
					// The one line which will have all elements
					mainLineNotes[y] = new LinearLayout(context);
					mainLineNotes[y].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));									
					mainLineNotes[y].setOrientation(LinearLayout.HORIZONTAL);
					
					// Left line with trash box
					lineDel[y] = new LinearLayout(context);
					lineDel[y].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
					lineDel[y].setGravity(Gravity.CENTER_VERTICAL);
					lineDel[y].setOrientation(LinearLayout.VERTICAL);
					iconDel[y] = new ImageView(context);
					iconDel[y].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
					iconDel[y].setImageResource(R.drawable.deleteboxred);
					lineDel[y].addView(iconDel[y]);
					// The red box only clears the favourite flag through pressDelete; the note
					// itself is kept.
					lineDel[y].setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							pressDelete(note);
						}
					});
					lineDel[y].setWeightSum(1);
					mainLineNotes[y].addView(lineDel[y]);
					
					// Right line with text
					lineText[y] = new LinearLayout(context);
					lineText[y].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
					textNotes[y] = new TextView(context);
					textNotes[y].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					textNotes[y].setText(note.getNote());
					textNotes[y].setPadding(10, 5, 0, 5);
					textNotes[y].setTextColor(Color.BLACK);
					lineText[y].addView(textNotes[y]);
					lineText[y].setWeightSum(1);
					mainLineNotes[y].addView(lineText[y]);
					
					// Tapping a favourite row replaces the editor text with that favourite's text;
					// nothing is stored until save is pressed.
					mainLineNotes[y].setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							LinearLayout sline = (LinearLayout) v;
							editText.setText(note.getNote());						
						}
					});
					
					lineListFavorites.addView(mainLineNotes[y]);
					// Add Horizontal separator
					separators[y] = new View(context);
					separators[y].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 2));
					separators[y].setBackgroundColor(Color.GRAY);
					lineListFavorites.addView(separators[y]);
					y++;
				}
			}	
		}
		else
		{
			// No note for idNote, so the activity closes without wiring any button.
			this.finish();
		}
	}
    
    /**
     * Splits on a delimiter while keeping empty fields. One leading delimiter is dropped and a
     * trailing one is added if absent; a first pass counts delimiters to size the array and a
     * second pass copies the text between them. Example: "10-20-30" becomes "10-20-30-", which has
     * three delimiters, giving ["10","20","30"]; "a--b" gives ["a","","b"]. A null string throws
     * IllegalArgumentException.
     */
    public static String[] split(String strString, String strDelimiter) {
		
	    int iOccurrences = 0;
	    int iIndexOfInnerString = 0;
	    int iIndexOfDelimiter = 0;
	    int iCounter = 0;
	 
	    if (strString == null) {
	        throw new IllegalArgumentException("Input string cannot be null.");
	    } 
	    else if (strDelimiter.length() <= 0 || strDelimiter == null) {
	        throw new IllegalArgumentException("Delimeter cannot be null or empty.");
	    }

	    // Only one leading delimiter is removed, so "--a" still yields an empty first field.
	    if(strString.startsWith(strDelimiter)){
	        strString = strString.substring(strDelimiter.length());
	    }

	    if(!strString.endsWith(strDelimiter)){
	        strString += strDelimiter;
	    }

	    // Each pass resumes just after the last match, so delimiters longer than one character are
	    // never counted twice.
	    while((iIndexOfDelimiter = strString.indexOf(strDelimiter,iIndexOfInnerString)) != -1) {
	        iOccurrences += 1;
	        iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
	    }

	    String[] strArray = new String[iOccurrences];

	    iIndexOfInnerString = 0;
	    iIndexOfDelimiter = 0;

	    while((iIndexOfDelimiter = strString.indexOf(strDelimiter,iIndexOfInnerString)) != -1) {

	        strArray[iCounter] = strString.substring(iIndexOfInnerString, iIndexOfDelimiter);

	        iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
	        iCounter += 1;
	    }

	    return strArray;
	}
    
    /**
     * Overwrites the row idNote with the edited text, the current favourite flag, the original day
     * and the current pattern, then refreshes the calling view and closes.
     */
    private void save() 
    {
    	CharSequence text = context.getResources().getString(R.string.notes_updated);
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    	
		String strType = editText.getText().toString();									
		// A new Note is built rather than changing snote, so only these four values are passed to
		// updateNote.
		Note note = new Note(strDate, strType,patternInUse,favorite);
		
		noteBdd.open();
		noteBdd.updateNote(idNote, note);
		noteBdd.close();							
		
		if (viewMode == 1)
		{
			MyShiftWork.displayMonth(patternInUse, false);
		}
		else if (viewMode == 2)
		{
			MyShiftWork.displayListMonth(patternInUse);
		}

		// finish() only schedules the close, so the backup notification below still runs.
		finish();
    	
        // Tell the Google backup manager that data changed
    	if (backupManagerAvailable) {
    		Log.d("Fretter","Backup Manager available, using it now.");
    		WrapBackupManager wrapBackupManager = new WrapBackupManager(context);
    		wrapBackupManager.dataChanged();
    	}
    	
    }
    
    /**
     * Clears the favourite flag of one listed note and hides its row, leaving the note's date,
     * text and pattern as they were.
     */
    private void pressDelete(Note note) 
    {
		CharSequence text = context.getResources().getString(R.string.notes_deleted);
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();

        Note note2 = new Note(note.getDate(), note.getNote(),note.getPatternId(),0);

		noteBdd.open();
		noteBdd.updateNote(note.getId(), note2);
		noteBdd.close();							
		
		// The position in listFavorites is also the index into mainLineNotes and separators; a
		// negative result leaves the list unchanged.
		int i = listFavorites.indexOf(note);
		if (i >= 0) {
			mainLineNotes[i].setVisibility(View.GONE);
			separators[i].setVisibility(View.GONE);
		}
		
        // Tell the Google backup manager that data changed
    	if (backupManagerAvailable) {
    		Log.d("Fretter","Backup Manager available, using it now.");
    		WrapBackupManager wrapBackupManager = new WrapBackupManager(context);
    		wrapBackupManager.dataChanged();
    	}

    }
    
    /**
     * Removes the note being edited through NoteBDD, then refreshes the calling view the same way
     * save does and closes.
     */
    private void delete() 
    {
		CharSequence text = context.getResources().getString(R.string.notes_deleted);
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();

		noteBdd.open();
		noteBdd.removeNoteWithID(idNote,true);
		noteBdd.close();							
		
		if (viewMode == 1)
		{
			MyShiftWork.displayMonth(patternInUse, false);
		}
		else if (viewMode == 2)
		{
			MyShiftWork.displayListMonth(patternInUse);
		}

		finish();
		
        // Tell the Google backup manager that data changed
    	if (backupManagerAvailable) {
    		Log.d("Fretter","Backup Manager available, using it now.");
    		WrapBackupManager wrapBackupManager = new WrapBackupManager(context);
    		wrapBackupManager.dataChanged();
    	}

    }
    
    /**
     * Sends an analytics screen view named after this class every time the activity comes to the
     * front.
     */
    @Override
	protected void onResume()
	{
		super.onResume();
		
		// Get tracker.
		Tracker t = ((AnalyticsApplication) this.getApplication()).getDefaultTracker();

		t.setScreenName(this.getClass().getSimpleName());

		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

}
