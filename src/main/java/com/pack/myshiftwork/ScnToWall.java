/*
 * Lets the user pick a month for MyShiftWork to show and then capture it. The month button builds
 * a dialog listing eleven months around the stored month. Picking one goes through pressMonth,
 * which updates MyShiftWork's static month and year, redraws its month view and refreshes the
 * label. The apply button runs MyShiftWork.capture on a background thread behind a progress dialog
 * and reports back through the handler; cancel just finishes.
 */
package com.pack.myshiftwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ScnToWall extends Activity {
    private Button mPickMonth;
    private Button mCancel;
    private Button mSave;
    private TextView mTxtMonth;
    private String strTxtMonth;
    private ListView lv1;
    private Context context;
    private static final SimpleDateFormat strMonth = new SimpleDateFormat("MMMM"); 
	private static final SimpleDateFormat sdfMonth = new SimpleDateFormat("MMMM yyyy"); 
	private TextView txtvPlus[];
	private Calendar _cl2, cMonth;
	/**
	 * Picker labels formatted with sdfMonth, so pressMonth can split them back into a month name
	 * and a year.
	 */
	private String[] months;
	/**
	 * Read once at construction; pressMonth writes MyShiftWork's copies but not these, so the
	 * picker stays anchored on the month the screen opened with.
	 */
	private int _currentYear = MyShiftWork._currentYear;
    private int _currentMonth = MyShiftWork._currentMonth;
	private static AlertDialog.Builder builder;
    private static AlertDialog alertDialog;
    private ProgressDialog dialog;
    private int patternInUse;
    
    @Override public void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	
	    setContentView(R.layout.scntowall);
	    
	    context = this;
	    
	    mTxtMonth = (TextView) findViewById(R.id.txtMonth);
	    mPickMonth = (Button) findViewById(R.id.pickMonth);
	    
	    patternInUse = MyShiftWork.patternInUse;
	    
	    _cl2 = Calendar.getInstance();
	    
	    mPickMonth.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
        		txtvPlus = new TextView[11];
        		months = new String[11];
        		
        		// Starts five below the stored 1-based month and steps forward, wrapping across
        		// years. Example: stored month 3 starts at -2. The first pass gives -1, which is
        		// not positive, so the year drops and the month becomes 11. Later passes give 12,
        		// then wrap to 1 of the stored year and end at 9. The list runs from four months
        		// before to six after the stored month.
        		int cCurrentMonth = _currentMonth, cCurrentYear = _currentYear;
				cCurrentMonth = cCurrentMonth-5; 
				for(int _month=0; _month<11; _month++){
					if (cCurrentMonth+1 <= 0){
						cCurrentYear = cCurrentYear-1;
						cCurrentMonth = cCurrentMonth+13;
					}
					else if (cCurrentMonth+1 > 12) {
						cCurrentYear = cCurrentYear+1;
						cCurrentMonth = 1;
					}
					else {
						cCurrentMonth = cCurrentMonth+1;
					}
					
					// Day 1 is set before the month so a long current day such as the 31st cannot
					// push the picked month forward.
					_cl2.set(Calendar.DAY_OF_MONTH, 1);
					// Calendar.MONTH is 0-based, hence the -1.
					_cl2.set(Calendar.MONTH, cCurrentMonth-1);
					_cl2.set(Calendar.YEAR, cCurrentYear);
					months[_month] = sdfMonth.format(_cl2.getTime());
				}
				
				lv1 = new ListView(context);
				lv1.setAdapter(new ArrayAdapter<String>(context,
			            android.R.layout.simple_list_item_1, months));
				lv1.setLayoutParams(new TableRow.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        		
        		lv1.setOnItemClickListener(new OnItemClickListener() {
        			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        				Object o = lv1.getItemAtPosition(position);
        				// The item text is an sdfMonth label, which pressMonth parses.
        				pressMonth(o.toString());
        				alertDialog.dismiss();
        			}
        		});
        		
        		builder = new AlertDialog.Builder(context);
        		
        		builder.setView(lv1);
        			
        		alertDialog = builder.create();
        		alertDialog.show();
			}
       	 });
	    
	    mCancel = (Button) findViewById(R.id.buttonCancel);
	    mCancel.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
				finish();
        	}
    	});
	    
	    mSave = (Button) findViewById(R.id.buttonApply);
	    mSave.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
				dialog = new ProgressDialog(context);
				dialog.setCancelable(true);
				dialog.setMessage("Loading...");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				//open the dialog
				dialog.show();
				
	    		// capture runs off the UI thread, and its outcome reaches the UI only through
	    		// handler messages.
	    		new Thread(new Runnable() {
					public void run() {
						try {
							MyShiftWork.capture();
							handler.sendEmptyMessage(0);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
						dialog.dismiss();
					}
	    		}).start();

        	}
    	});
	    
	    // Display the current date
        c = Calendar.getInstance();
        // Day 1 first so a shorter stored month cannot roll into the next one.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, _currentMonth-1);
        c.set(Calendar.YEAR, _currentYear);
		// mMonth holds Calendar's 0-based month.
		mMonth = c.get(Calendar.MONTH);
        mYear = c.get(Calendar.YEAR);
        
        // Display the current date
        updateTimeDisplay();
    }
    
    private int mYear;
    private int mMonth;
    private Calendar c;
    static final int MONTH_DIALOG_ID = 0;
    
    // UPDATE MONTH DISPLAY
    private void updateTimeDisplay() {
    	mTxtMonth.setText(new StringBuilder().append(sdfMonth.format(c.getTime())));
    	strTxtMonth = sdfMonth.format(c.getTime());
    }
    
    /**
     * Turns an sdfMonth label back into a month. It formats each of the twelve months with the
     * same MMMM pattern in the default locale and compares the result with the first word. On a
     * match it takes the year from the second word; if no name matches, c keeps its previous month
     * and year. MyShiftWork stores a 1-based month, hence the +1, and it is redrawn before the
     * local label updates.
     */
    public void pressMonth(String _stringdate){
		cMonth = Calendar.getInstance();
		String[] tab = _stringdate.split(" ");
		
		// This year only has to be valid for formatting month names; the chosen year comes from
		// tab[1].
		cMonth.set(Calendar.YEAR, _currentYear);
		cMonth.set(Calendar.DAY_OF_MONTH, 1);		
		for (int i=0; i<12; i++){	
			cMonth.set(Calendar.MONTH, i);
			if( new SimpleDateFormat("MMMM").format(cMonth.getTime()).equals(tab[0]) ){			
				c.set(Calendar.MONTH, i);
				c.set(Calendar.YEAR, Integer.parseInt(tab[1]));
			}	
		}
		
		MyShiftWork._currentMonth = c.get(Calendar.MONTH) + 1;
		MyShiftWork._currentYear = c.get(Calendar.YEAR);
		MyShiftWork.displayMonth(patternInUse, true);
		updateTimeDisplay();
	}
    
    private Handler handler = new Handler(){
		public void handleMessage(Message msg){
	        // Message 0 is sent after a successful capture, message 1 after a failed one.
	        if(msg.what == 0){
	        	finish();
	        } else if(msg.what == 1){
	        	Toast.makeText(context, "Capture failed", Toast.LENGTH_LONG).show();
	        }            
	    }
    };
    
	/**
	 * Same screen-view report as RotationManager, sent on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// Get tracker.
        Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        // Set screen name.
        t.setScreenName(getClass().getSimpleName());
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
