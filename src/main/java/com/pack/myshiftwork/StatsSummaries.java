/*
 * Lists every shift of one category in the pattern in use for a chosen year and month, with its
 * date, time span, hour gain and comments, and shows the summed hours. onCreate loads the date and
 * time format settings, fills the year and month spinners and calls fillSummary. Both spinner
 * listeners call fillSummary again with the current pair of selections. fillSummary queries
 * ShiftDateBDD, copies the rows into an array and rebuilds the scrolling list inside lineMain from
 * scratch each time. formatTime and split are public static helpers that turn stored time and date
 * strings into display text.
 */
package com.pack.myshiftwork;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.SQLClasses.SettingsBDD;
import com.pack.myshiftwork.SQLClasses.ShiftDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftTypeBDD;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StatsSummaries extends Activity {
	private LinearLayout lineMain;
	private ShiftTypeBDD shifttypeBdd;
	/**
	 * Category id from the Intent, 1 when absent, that filters every query.
	 */
	private int catStat;
	
	private List<String> listShiftTypeCat;
	
	private List<ShiftDate> listShiftDate;
	private ShiftDate[] shiftDateTotal;
	private ShiftDateBDD shiftdateBdd;
	
	private TextView txtTotal;
	
	private Double totalD;
	
	private String selectStrDate;
    /**
     * Both formats use the device default locale for month names; sdfMonth1 serves date format
     * setting 1, sdfMonth2 every other value.
     */
    private SimpleDateFormat sdfMonth2 = new SimpleDateFormat("dd MMMM, yyyy");
    private SimpleDateFormat sdfMonth1 = new SimpleDateFormat("MMMM dd, yyyy");
    
    private int numLines = 0;
    
    /**
     * Per-row view arrays, newly allocated with numLines entries on each non-empty fillSummary.
     */
    private LinearLayout[] lineContent;
	private TextView[] txtComments;
	private LinearLayout[] lineComments;
	private TextView[] txtDay;
	private LinearLayout[] lineDay;
	private TextView[] txtTime;
	private LinearLayout[] lineTime;
	private View[] separator;

    
	/**
	 * Public static fields shared across instances; the two formats are set from settings row 1 on
	 * each onCreate.
	 */
	public static SettingsBDD settingsBdd;	
	public static int settingsDateFormat;
	public static int settingsTimeFormat;
	/**
	 * True for any time format setting other than 1.
	 */
	private static boolean settingsTime24H;
	
	/**
	 * Current year from the system clock, the upper end of the year spinner.
	 */
	int currentyear = Integer.valueOf(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
	private Spinner spinMonth;
	private Spinner spinYear;
	private int selectedMonth;
	private int selectedYear;
	
	private LinearLayout lineScroll;
	private String[] arrMonths;
	private String[] arrYears;
	
	private ScrollView scrollMain;
	
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statssummaries);
		
		Intent intent = getIntent();
		
		String statName = intent.getStringExtra("nameStats");
		
		catStat = intent.getIntExtra("catStat", 1);
		
		setTitle(statName + " " + getResources().getString(R.string.statistics));
		
		settingsBdd = new SettingsBDD(StatsSummaries.this);
		
		totalD = 0.0;
		
		 settingsBdd.open();
	     // Only the settings row with id 1 is read; the database is closed right after.
	     Settings settings = settingsBdd.getSettingsWithId(1);
	     settingsBdd.close();

	     // With no settings row both formats fall back to 1, which means month-first dates and
	     // 12-hour AM/PM times.
	     if (settings == null) {
	     	settingsDateFormat = 1;
	     	settingsTimeFormat = 1;
	     } else {
	     	settingsDateFormat = settings.getDateFormat();
	     	settingsTimeFormat = settings.getTimeFormat();
	     }
	     
	     if (settingsTimeFormat == 1) {
	    	settingsTime24H = false;
	     } else {
	    	 settingsTime24H = true;
	     }
		
		
		spinYear = (Spinner)findViewById(R.id.yearSpinner);
		// Index b holds year 2000+b, so the array runs from 2000 to the current year and index nb
		// selects the current year.
		int nb = currentyear-2000;
		arrYears = new String[nb+1];
		for (int b=0;b<=nb;b++){
			arrYears[b] = String.valueOf(b+2000);
		}

	    // Creating adapter for choosing year
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, arrYears);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinYear.setAdapter(adapter);
	    spinYear.setSelection(nb);
		
		spinMonth = (Spinner)findViewById(R.id.monthSpinner);
		
		// Position 0 is the all-months entry and 1 to 12 match calendar months; the position is
		// passed unchanged to the query as the month.
		arrMonths = new String[13];
		arrMonths[0] = getResources().getString(R.string.all_months);
		arrMonths[1] = getResources().getString(R.string.january);
		arrMonths[2] = getResources().getString(R.string.february);
		arrMonths[3] = getResources().getString(R.string.march);
		arrMonths[4] = getResources().getString(R.string.april);
		arrMonths[5] = getResources().getString(R.string.may);
		arrMonths[6] = getResources().getString(R.string.june);
		arrMonths[7] = getResources().getString(R.string.july);
		arrMonths[8] = getResources().getString(R.string.august);
		arrMonths[9] = getResources().getString(R.string.september);
		arrMonths[10] = getResources().getString(R.string.october);
		arrMonths[11] = getResources().getString(R.string.november);
		arrMonths[12] = getResources().getString(R.string.december);
		

	    // Creating adapter for choosing month
	    ArrayAdapter<String> adMonth = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, arrMonths);
	    adMonth.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinMonth.setAdapter(adMonth);
		
		shifttypeBdd = new ShiftTypeBDD(this);
		shiftdateBdd = new ShiftDateBDD(this);

		// Initial selection is read straight from the spinners so the first fill matches what is
		// shown.
		selectedMonth = spinMonth.getSelectedItemPosition();
		selectedYear = Integer.parseInt((String)spinYear.getSelectedItem());

		fillSummary();

        // Both listeners reread month and year from the spinners, so a change to either refills
        // with the current pair.
        spinMonth.setOnItemSelectedListener(new OnItemSelectedListener() {

         public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        	 selectedMonth = position;
        	 selectedYear = Integer.parseInt((String)spinYear.getSelectedItem());

     		fillSummary();
         }

         public void onNothingSelected(AdapterView<?> parentView) {
             
         }

     });
        
        spinYear.setOnItemSelectedListener(new OnItemSelectedListener() {

           public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        	 selectedMonth = spinMonth.getSelectedItemPosition();
         	 selectedYear = Integer.parseInt((String)spinYear.getSelectedItem());
         	 
         	fillSummary();
           }

           public void onNothingSelected(AdapterView<?> parentView) {
               
           }

       });

	}

	
	/**
	 * Recomputes the list and total for catStat, the pattern in use, selectedYear and
	 * selectedMonth; numLines and totalD are reset first so a new selection never adds to the last
	 * one.
	 */
	public void fillSummary(){
		numLines = 0;
		totalD = 0.0;

		shiftdateBdd.open();
		listShiftDate = shiftdateBdd.getAllShiftWithCatAndDate(catStat, MyShiftWork.patternInUse, selectedYear, selectedMonth);
		shiftdateBdd.close();
		
		// numLines becomes the row count, and every per-row array below is sized by it.
		if (numLines == 0) {
			numLines += listShiftDate.size();
		} 
		

		// Rows are copied into a fixed array while totalD sums each row's gain, so gains 8.0 and
		// 4.5 give 12.5.
		shiftDateTotal = new ShiftDate[numLines];
		int xz = 0;
		shiftdateBdd.open();
		listShiftDate = shiftdateBdd.getAllShiftWithCatAndDate(catStat, MyShiftWork.patternInUse, selectedYear, selectedMonth);
		shiftdateBdd.close();
		for (ShiftDate sdate : listShiftDate) {
			shiftDateTotal[xz] = sdate;
			xz += 1;

			totalD = totalD + sdate.getGain();
		}

		txtTotal = (TextView)findViewById(R.id.txtTotal);
		lineMain = (LinearLayout)findViewById(R.id.lineMain);
		// Clearing first stops rows from an earlier selection from staying on screen.
		lineMain.removeAllViews();
		
		// With no rows, a centred empty message replaces the list and the total uses the fixed
		// zero-hours text.
		if (numLines == 0) {

			TextView txtViewEmpty = new TextView(StatsSummaries.this);
			txtViewEmpty.setText(getResources().getString(R.string.empty));
			txtViewEmpty.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
			txtViewEmpty.setGravity(Gravity.CENTER);
			txtViewEmpty.setPadding(6, 0, 6, 6);
			lineMain.addView(txtViewEmpty);
			
			txtTotal.setText(getResources().getString(R.string.total_0hrs));
		} else {
			scrollMain = new ScrollView(StatsSummaries.this);
        	scrollMain.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT)); 
        	
        	lineScroll = new LinearLayout(StatsSummaries.this);
        	lineScroll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        	lineScroll.setOrientation(LinearLayout.VERTICAL);

        	lineContent = new LinearLayout[numLines];
    		txtComments = new TextView[numLines];
    		lineComments = new LinearLayout[numLines];
    		txtDay = new TextView[numLines];
    		lineDay = new LinearLayout[numLines];
    		txtTime = new TextView[numLines];
    		lineTime = new LinearLayout[numLines];
    		separator = new View[numLines];
    		
    		for (int x = 0; x < numLines; x++) {
    			ShiftDate tdate = shiftDateTotal[x];
    			
    			// Stored dates split on '-' as year, month, day; Calendar months count from 0,
    			// hence the minus one.
    			String[] arrDate = split(tdate.getDate(), "-");
    			Calendar _cl = Calendar.getInstance();		
    			
    	    	_cl.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arrDate[2]));
    	    	_cl.set(Calendar.MONTH, Integer.parseInt(arrDate[1]) - 1);
    	    	_cl.set(Calendar.YEAR, Integer.parseInt(arrDate[0]));
    	    	// Time fields are fixed so only the date reaches the formatter.
    	    	_cl.set(Calendar.HOUR_OF_DAY, 12);
    	    	_cl.set(Calendar.MINUTE, 0);
    	    	_cl.set(Calendar.SECOND, 0);
    	    	_cl.set(Calendar.MILLISECOND, 0);
    	    	
    	    	// Setting 1 puts the month name first, any other value puts the day first.
    	    	if (settingsDateFormat == 1 ){
    	    		selectStrDate = sdfMonth1.format(_cl.getTime().getTime());
    	    	} else {
    	    		selectStrDate = sdfMonth2.format(_cl.getTime().getTime());
    	    	}
    	    	
    			lineContent[x] = new LinearLayout(StatsSummaries.this);
    			lineContent[x].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
    			lineContent[x].setOrientation(LinearLayout.VERTICAL);
    			
    			
    			lineContent[x].setPadding(10, 20, 10, 20);
    			
    			
    			lineDay[x] = new LinearLayout(StatsSummaries.this);
    			lineDay[x].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
    			lineDay[x].setOrientation(LinearLayout.HORIZONTAL);
    			txtDay[x] = new TextView(StatsSummaries.this);
    			txtDay[x].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
    			txtDay[x].setText(getResources().getString(R.string.day) + ": " + selectStrDate);
    			lineDay[x].addView(txtDay[x]);
    			lineContent[x].addView(lineDay[x]);
    			
    			lineTime[x] = new LinearLayout(StatsSummaries.this);
    			lineTime[x].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
    			lineTime[x].setOrientation(LinearLayout.HORIZONTAL);
    			txtTime[x] = new TextView(StatsSummaries.this);
    			txtTime[x].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
    			// Start and end go through formatTime, followed by the raw gain in hours, e.g.
    			// 22:00 to 6:00 (8.0h) in 24-hour mode.
    			txtTime[x].setText(getResources().getString(R.string.time) + ": " + formatTime(tdate.getStartTime(), settingsTime24H) + " " 
    			+ getResources().getString(R.string.to) + " " + formatTime(tdate.getEndTime(), settingsTime24H) + " ("+tdate.getGain()+"h)");
    			lineTime[x].addView(txtTime[x]);
    			lineContent[x].addView(lineTime[x]);
    			
    			lineComments[x] = new LinearLayout(StatsSummaries.this);
    			lineComments[x].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
    			lineComments[x].setOrientation(LinearLayout.HORIZONTAL);
    			txtComments[x] = new TextView(StatsSummaries.this);
    			txtComments[x].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
    			txtComments[x].setText(getResources().getString(R.string.total_0hrs) + ": " + tdate.getComments());
    			lineComments[x].addView(txtComments[x]);
    			lineContent[x].addView(lineComments[x]);
    			
    			

    			lineScroll.addView(lineContent[x]);
    			
    			// A one-pixel grey line follows each row, the last one included.
    			separator[x] = new View(StatsSummaries.this);
            	separator[x].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            	separator[x].setBackgroundColor(Color.GRAY);
            	lineScroll.addView(separator[x]);
    			
    		}
    		
    		scrollMain.addView(lineScroll);
    		lineMain.addView(scrollMain);
			
			// The total is shown unformatted, as Double.toString prints it, e.g. 12.5.
			txtTotal.setText(getResources().getString(R.string.total) + ": " + totalD + " " + getResources().getString(R.string.hrs));
			
		}
		

	}
	
	/**
	 * Accepts 'H:mm' or 'h:mm AM/PM' text, reading the part before the first space and the word
	 * after it. In 24-hour mode '3:15 PM' gives 15:15 and '12:30 AM' gives 0:30; in 12-hour mode a
	 * bare '13:05' gives 1:05 PM and '0:20' gives 12:20 AM. Minutes are padded, hours never are.
	 */
	public static String formatTime(String time, boolean settingsTime24H){

		String[] arrStart = split(time," "); 
		String[] arrStart1 = split(arrStart[0],":");
		int timeHour = Integer.parseInt(arrStart1[0]);
		int timeMinute = Integer.parseInt(arrStart1[1]);
		String strTimeAMPM;
		String strTimeFinal; 
		
		if (settingsTime24H == true) {
			if (arrStart.length > 1) {
				// Any suffix other than AM counts as PM: 12 PM stays 12, 3 PM becomes 15.
				if (arrStart[1].equals("AM")) {
					if (timeHour == 12) {
						timeHour = 0;
					}
				} else {
					if (timeHour != 12) {
						timeHour = timeHour + 12;
					}
				}
			}
			strTimeFinal = timeHour+":"+pad(timeMinute);
		} else {
			// Bare 24-hour input: 0 becomes 12 AM, 12 stays 12 PM, and 13 to 23 lose 12.
			if (arrStart.length == 1) {
				if (timeHour < 12) {
					strTimeAMPM = "AM";
					if (timeHour == 0) {
						timeHour = 12;
					}
				} else {
					if (timeHour == 12) {
						strTimeAMPM = "PM";
					} else 
						{strTimeAMPM = "PM";
						 timeHour = timeHour - 12;
					}
				}
			} else {
				// An existing AM/PM suffix is kept as given, with the hour unchanged.
				strTimeAMPM = arrStart[1];
			}
					
			strTimeFinal = timeHour + ":" + pad(timeMinute) + " " + strTimeAMPM;
		} 
				
		return strTimeFinal;
			
	}
	/**
	 * Left-pads minutes to two digits, so 5 gives 05 and 30 stays 30.
	 */
	private static String pad(int c) {
	    if (c >= 10)
	       return String.valueOf(c);
	    else
	       return "0" + String.valueOf(c);
	 }
	
	/**
	 * Splits on every occurrence of a literal delimiter, not a regex. A single leading delimiter
	 * is dropped and one is appended if absent, so 'a-b-c' with '-' becomes 'a-b-c-', counts three
	 * delimiters and gives [a, b, c]. Adjacent delimiters yield empty strings, so 'a--b' gives [a,
	 * , b], and an empty input gives one empty string. A null input throws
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
        if (strDelimiter.length() <= 0 || strDelimiter == null) {
            throw new IllegalArgumentException("Delimeter cannot be null or empty.");
        }
 
        if (strString.startsWith(strDelimiter)) {
            strString = strString.substring(strDelimiter.length());
        }
 
        if (!strString.endsWith(strDelimiter)) {
            strString += strDelimiter;
        }
        // First pass only counts delimiters to size the array; the second pass fills it in the
        // same order.
        while ((iIndexOfDelimiter
                = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
            iOccurrences += 1;
            iIndexOfInnerString
                    = iIndexOfDelimiter + strDelimiter.length();
        }
        String[] strArray = new String[iOccurrences];
        iIndexOfInnerString = 0;
        iIndexOfDelimiter = 0;
 
        while ((iIndexOfDelimiter
                = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
            strArray[iCounter]
                    = strString.substring(iIndexOfInnerString, iIndexOfDelimiter);
            iIndexOfInnerString
                    = iIndexOfDelimiter + strDelimiter.length();
            iCounter++;
        }
        return strArray;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume sends a screen view named after this class to the application's default
		// tracker.
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker(); 
		mTracker.setScreenName(this.getClass().getSimpleName());	
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
