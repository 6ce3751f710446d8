/*
 * Lets the user pick a start and end date, then builds a plain-text list of the stored shifts for
 * each day in that range and hands it to an email app through a chooser. onCreate reads the
 * settings, wires the date pickers and buttons, and seeds the range with today and tomorrow; the
 * picker callbacks write six date fields, and updateTimeDisplay rebuilds the cStart and cEnd
 * calendars from them. Apply checks the order of the dates and passes a day count to sendEmail.
 * sendEmail queries the shifts day by day on a worker thread, orders them, and appends them to
 * contentToSend through fillContent, fillContent2 or fillContent3. When the text is done, the
 * handler closes the screen on the main thread and starts the email chooser with the body, the
 * subject and the default address from the settings.
 */
package com.pack.myshiftwork;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.SQLClasses.SettingsBDD;
import com.pack.myshiftwork.SQLClasses.ShiftDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftRotationBDD;
import com.pack.myshiftwork.SQLClasses.ShiftRotationDateBDD;
import com.pack.myshiftwork.SQLClasses.ShiftTypeBDD;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ExportTxt extends  AppCompatActivity {
	public ShiftType stype;
	public static ShiftTypeBDD shifttypeBdd;
	public static SettingsBDD settingsBdd;
	ShiftDateBDD shiftdateBdd;
	ShiftRotationDateBDD shiftrotationdateBdd;
	ShiftRotationBDD shiftrotationBdd;
	/**
	 * Static, so every instance shares it; sendEmail overwrites it with each day's query result
	 * before reading it.
	 */
	private static List<ShiftDate> _shifts;
	private List<String> rotations;
	/**
	 * Number of shifts found for the day currently being written.
	 */
	private int numshiftsdate;
	private TextView mStartDate;
	private TextView mEndDate;
	private EditText mHowDays;

	/**
	 * Ids passed to showDialog by the two pick buttons and matched in onCreateDialog.
	 */
	static final int START_DATE_DIALOG_ID = 0;
	static final int END_DATE_DIALOG_ID = 1;
	/**
	 * The selected dates are held as separate fields, with months zero-based as in Calendar, so
	 * January is 0. onCreate and the picker callbacks set them; Apply, updateTimeDisplay and the
	 * worker thread read them.
	 */
	private int mStartYear;
	private int mStartMonth;
	private int mStartDay;
	private int mEndYear;
	private int mEndMonth;
	private int mEndDay;
	/**
	 * Email body, built up on the worker thread by sendEmail and the fillContent methods and read
	 * by the handler once the build finishes.
	 */
	private String contentToSend;
	private String emailTitle;
	/**
	 * Default address read from the settings and used as the only recipient.
	 */
	private String settingsEmail;

	private Button mPickStartDate;
	private Button mPickEndDate;

	private Button mCancel;
	private Button mApply;
	private static final SimpleDateFormat sdfWeekDay = new SimpleDateFormat("EEE");
	private ProgressDialog progressDialog;
	private static final SimpleDateFormat sdfMonth = new SimpleDateFormat("MMMM yyyy");
	private static final SimpleDateFormat strMonth = new SimpleDateFormat("MMMM");
	private static Context context;
	private static int width;
	private int height;

	private static int textSizeTitleH1;
	private static int textSizeTitleH2;
	private static int textSizeTitleH3;
	private static int textSizeNormal;

	private ProgressDialog dialog;
	private Calendar c;
    /**
     * Rebuilt by updateTimeDisplay each time a date changes. sendEmail formats these for the body
     * heading and the subject, so they must stay in step with the six date fields.
     */
    private Calendar cStart;
    private Calendar cEnd;
	private AlertDialog alertDialog;
	private AlertDialog.Builder builder;
	/**
	 * Pattern id copied in onCreate and passed to every shift query, so only shifts of that
	 * pattern are exported.
	 */
	private int patternInUse;
	private ShiftRotation srotation;
	private int intSettingsDate;
	/**
	 * True puts the day before the month in the displayed dates.
	 */
	private boolean settingsDayMonthYear;

    private String strStartDate;
    private String strEndDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//no android title bar
        setContentView(R.layout.exporttxt);

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

     	// Kept in a static field; the database helpers and the string lookups on the worker thread
     	// all use it.
     	context = this;
    	settingsBdd = new SettingsBDD(context);
    	shifttypeBdd = new ShiftTypeBDD(context);
    	shiftdateBdd = new ShiftDateBDD(context);


    	DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;

        // The settings come from row 1, with the database opened only around the read.
        settingsBdd.open();
	    Settings settings = settingsBdd.getSettingsWithId(1);
	    settingsBdd.close();

	    intSettingsDate = settings.getDateFormat();

	    // A date format value of 1 selects month-first display; any other value selects day-first.
	    if (intSettingsDate == 1) {
	    	settingsDayMonthYear = false;
	    } else {
	    	settingsDayMonthYear = true;
	    }

    	settingsEmail = settings.getDefaultEmail();

        mStartDate = (TextView) findViewById(R.id.txtStartDate);
        mPickStartDate = (Button) findViewById(R.id.pickStartDate);
        patternInUse = MyShiftWork.patternInUse;
        // add a click listener to the button
        mPickStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(START_DATE_DIALOG_ID);
            }
        });

        mEndDate = (TextView) findViewById(R.id.txtEndDate);
        mPickEndDate = (Button) findViewById(R.id.pickEndDate);
        mPickEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(END_DATE_DIALOG_ID);
            }
        });

        mCancel = (Button)findViewById(R.id.buttonCancel);
        mCancel .setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Calls displayRotations before closing, unlike the back button, which only
            	// finishes.
            	RotationManager.displayRotations();
                finish();
            }
        });

        mApply = (Button)findViewById(R.id.buttonApply);
        mApply.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Both dates are set to 12:00:00.001 local time, as in updateTimeDisplay, so their
            	// difference is close to a whole number of days.
            	Calendar cStart = Calendar.getInstance();
            	cStart.set(Calendar.DAY_OF_MONTH,mStartDay);
            	cStart.set(Calendar.MONTH, mStartMonth);
            	cStart.set(Calendar.YEAR, mStartYear);
            	cStart.set(Calendar.HOUR_OF_DAY, 12);
            	cStart.set(Calendar.MINUTE, 0);
            	cStart.set(Calendar.SECOND, 0);
            	cStart.set(Calendar.MILLISECOND, 1);

            	Calendar cEnd = Calendar.getInstance();
            	cEnd.set(Calendar.DAY_OF_MONTH,mEndDay);
            	cEnd.set(Calendar.MONTH, mEndMonth);
            	cEnd.set(Calendar.YEAR, mEndYear);
            	cEnd.set(Calendar.HOUR_OF_DAY, 12);
            	cEnd.set(Calendar.MINUTE, 0);
            	cEnd.set(Calendar.SECOND, 0);
            	cEnd.set(Calendar.MILLISECOND, 1);

            	builder = new AlertDialog.Builder(context);
				/* Build Dialog */
				builder.setTitle("Error!")
				    .setCancelable(true)
				    .setPositiveButton("OK", null)
				    .setIcon(android.R.drawable.ic_dialog_alert);


			    // A start later than the end only shows a toast. Equal dates pass the check with a
			    // count of 0, so sendEmail writes only the heading and the footer.
			    if(cStart.getTimeInMillis() > cEnd.getTimeInMillis()) {
			    	CharSequence text = "Error with dates!";
			    	int duration = Toast.LENGTH_SHORT;

			    	Toast toast = Toast.makeText(context, text, duration);
			    	toast.show();
			    } else {
			    	// Example: dates three calendar days apart give 259200000 ms, which divides to
			    	// exactly 3. Across a spring daylight saving change the gap is an hour short,
			    	// 2.958 days, and rounding gives 3 again.
			    	long difference = cEnd.getTimeInMillis()-cStart.getTimeInMillis();
				    Log.d("difference", "--" + difference);
				    // round so a daylight saving shift does not drop a day
				    long days = Math.round(difference/(1000.0 * 60 * 60 * 24));

				    Log.d("days", "--" + days);
				   sendEmail(days);

			    }

            }
		});

        // The initial range runs from today to tomorrow. add on DATE rolls over month and year
        // ends, so the last day of a month is followed by the first of the next.
        c = Calendar.getInstance();
		mStartDay = c.get(Calendar.DAY_OF_MONTH);
		mStartMonth = c.get(Calendar.MONTH);
		mStartYear = c.get(Calendar.YEAR);

		c.add(Calendar.DATE,1);

		mEndDay = c.get(Calendar.DAY_OF_MONTH);
		mEndMonth = c.get(Calendar.MONTH);
		mEndYear = c.get(Calendar.YEAR);

		// Must run after mStartDate and mEndDate are looked up, since it writes into them.
		updateTimeDisplay();

		// Screens up to 480 pixels tall get the larger sizes (20/18/16/14) and taller screens the
		// smaller ones (18/16/14/12); the first two branches assign the same values. setTextSize
		// with one argument takes scaled pixels.
		if (height <= 320) {
			textSizeTitleH1 = 20;
	        textSizeTitleH2 = 18;
	        textSizeTitleH3 = 16;
	        textSizeNormal = 14;
		} else if (height <= 480) {
			textSizeTitleH1 = 20;
	        textSizeTitleH2 = 18;
	        textSizeTitleH3 = 16;
	        textSizeNormal = 14;
		} else {
			textSizeTitleH1 = 18;
			textSizeTitleH2 = 16;
			textSizeTitleH3 = 14;
			textSizeNormal = 12;
		}

    	TextView txtStartDate = (TextView)findViewById(R.id.txtStartDate);
    	txtStartDate.setTextSize(textSizeTitleH2);

		TextView lblStartDate = (TextView)findViewById(R.id.lblStartDate);
		lblStartDate.setTextSize(textSizeTitleH2);

		TextView pickStartDate = (TextView)findViewById(R.id.pickStartDate);
		pickStartDate.setTextSize(textSizeNormal);

		TextView lblEndDate = (TextView)findViewById(R.id.lblEndDate);
		lblEndDate.setTextSize(textSizeTitleH2);

		TextView txtEndDate = (TextView)findViewById(R.id.txtEndDate);
		txtEndDate.setTextSize(textSizeTitleH2);

		TextView pickEndDate = (TextView)findViewById(R.id.pickEndDate);
		pickEndDate.setTextSize(textSizeNormal);

    }


/**
 * Shows a cancelable spinner and builds the email on a new thread, so the database reads do not
 * run on the main thread. days is the number of dates written, starting at the start date: dates
 * two days apart give days 2, which covers the start date and the day after it.
 */
public void sendEmail(final long days) {
    dialog = new ProgressDialog(ExportTxt.this);
    dialog.setCancelable(true);
    dialog.setMessage("Loading...");
    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    dialog.show();
    new Thread(new Runnable() {
            public void run() {
            	try {
	            		long _days = days;

	            		// _clx walks the range one day at a time. Only its year, month and day are
	            		// read below, so its time of day does not matter.
	            		Calendar _clx = Calendar.getInstance();
	            		_clx.set(Calendar.YEAR, mStartYear);
	            		_clx.set(Calendar.MONTH, mStartMonth);
	            		_clx.set(Calendar.DAY_OF_MONTH, mStartDay);

	            		int tday, tmonth, tyear;
	            		String thedate;

	            		// The heading uses the cStart and cEnd fields from updateTimeDisplay, not
	            		// the calendars built in Apply, each formatted as short month name,
	            		// unpadded day and four-digit year.
	            		contentToSend = "myShiftWork | " + context.getResources().getString(R.string.from)+ " " + new SimpleDateFormat("MMM").format(cStart.getTime()) + " " +
							     new SimpleDateFormat("d").format(cStart.getTime()) + ", " +
							     new SimpleDateFormat("yyyy").format(cStart.getTime()) + " " +
							     context.getResources().getString(R.string.to) + " "  + new SimpleDateFormat("MMM").format(cEnd.getTime()) + " " +
							     new SimpleDateFormat("d").format(cEnd.getTime()) + ", " +
							     new SimpleDateFormat("yyyy").format(cEnd.getTime()) + " \n\n";



						 for (int i = 0; i < _days; i++) {
						 	 // Formatting with dd and MM and then parsing to int drops leading
						 	 // zeros, so the key has no padding: the 5th of March becomes
						 	 // year-3-5. The query below is given dates in this form.
						 	 tday = Integer.parseInt(new SimpleDateFormat("dd").format(_clx.getTime()));
				    	     tmonth = Integer.parseInt(new SimpleDateFormat("MM").format(_clx.getTime()));
				    	     tyear = Integer.parseInt(new SimpleDateFormat("yyyy").format(_clx.getTime()));

				    	     thedate = tyear + "-"+ tmonth + "-" +tday;

	    	     			Log.d("thedate", "thedate--"+ thedate);

	    	     			ShiftDate sdate = new ShiftDate();
	    	     			ShiftDate sdate2 = new ShiftDate();
	    	     			ShiftDate sdate3 = new ShiftDate();
	    	     			ShiftDate sdate4 = new ShiftDate();
	    	     			ShiftType stype = new ShiftType();
	    	     			ShiftType stype2 = new ShiftType();

				        	// The database is opened and closed around each single day's query.
				        	shiftdateBdd.open();
				        	Log.d("thedate", "-----"+ thedate);

				        	_shifts = shiftdateBdd.getAllShiftWithDate(thedate,patternInUse);
				            shiftdateBdd.close();

							Log.d("thedate", "-----size is ----"+ _shifts.size());

	    	     			// Days with no shifts add nothing to the body.
	    	     			if (_shifts.size() != 0) {
	    	     				numshiftsdate = _shifts.size();

	    	     				// Two shifts are ordered before writing: sdate is written first
	    	     				// and sdate2 second.
	    	     				if (numshiftsdate == 2) {

	    	     					sdate3=null;
	    	     					Log.d("numshiftsdate", "----"+ numshiftsdate);

	    	     					int starthour1, endhour1, starthour2, endhour2;
	    	     					//categorize morning v/s night
	    	     					sdate = _shifts.get(0);
	    	     					// The start time is split on a space and then on a colon to
	    	     					// get the hour: "9:30 PM" gives ["9:30", "PM"], then ["9",
	    	     					// "30"], so the hour is 9; "21:00" gives a single piece and
	    	     					// the hour 21.
	    	     					String start1 = sdate.getStartTime();
	    	     					String [] arrStart1 = split(start1, " ");
	    	     					String [] arrSHour1 = split(arrStart1[0], ":");

	    	     					String end1 = sdate.getEndTime();
	    	     					String [] arrEnd1 = split(end1, " ");
	    	     					String [] arrEHour1 = split(arrEnd1[0], ":");

	    	     					starthour1 = Integer.parseInt(arrSHour1[0]);
	    	     					endhour1 = Integer.parseInt(arrEHour1[0]);

	    	     					sdate2 = _shifts.get(1);
	    	     					String start2 = sdate2.getStartTime();
	    	     					String [] arrStart2= split(start2, " ");
	    	     					String [] arrSHour2 = split(arrStart2[0], ":");

	    	     					String end2 = sdate2.getEndTime();
	    	     					String [] arrEnd2 = split(end2, " ");
	    	     					String [] arrEHour2 = split(arrEnd2[0], ":");



	    	     					starthour2 = Integer.parseInt(arrSHour2[0]);
	    	     					endhour2 = Integer.parseInt(arrEHour2[0]);

	    	     					Log.d("start hour 1", "--" + starthour1);
	    	     					Log.d("start hour 2", "--" + starthour2);
	    	     					Log.d("end hour 1", "--" + endhour1);
	    	     					Log.d("end hour 2", "--" + endhour2);

	    	     					// A first start time with no space-separated suffix is treated
	    	     					// as 24-hour for both shifts. A shift whose start hour is
	    	     					// above its end hour goes first, as 22 to 6 goes before 8 to
	    	     					// 16. If neither shift does that, the lower start hour goes
	    	     					// first.
	    	     					if (arrStart1.length == 1) {
	    	     						if (starthour1 > endhour1) {
	    	     							//first is a night shift
	    	     							sdate = _shifts.get(0);
	    	     							sdate2 = _shifts.get(1);
	    	     						} else if (starthour2 > endhour2) {
	    	     							//second shift is night shift
	    	     							sdate = _shifts.get(1);
	    	     							sdate2 = _shifts.get(0);
	    	     						} else {
		    	     						if (starthour2 < starthour1) {
		    	     							sdate = _shifts.get(1);
		    	     							sdate2 = _shifts.get(0);
		    	     						} else {
		    	     							sdate = _shifts.get(0);
		    	     							sdate2 = _shifts.get(1);
			    	     					}

	    	     						}
	    	     					} else {

		    	     					Log.d("arrStart 2","--" + arrStart2);
		    	     					Log.d("arrStart 1","--" + arrStart1);
		    	     					Log.d("arrStart 2[1]","--" + arrStart2[1].equals("AM"));
		    	     					Log.d("arrStart 1[1]","--" + arrStart1[1].equals("PM"));

		    	     					// With AM/PM suffixes, an AM start goes before a PM start.
		    	     					// When both share a suffix the lower hour goes first, so 9
		    	     					// AM comes before 11 AM. Any other suffix keeps the query
		    	     					// order set above.
		    	     					if ((arrStart2[1].equals("AM")) && (arrStart1[1].equals("PM"))) {
		    	     							sdate = _shifts.get(1);
		    	     							sdate2 = _shifts.get(0);
		    	     					} else if ((arrStart1[1].equals("AM")) && (arrStart2[1].equals("PM"))) {
		    	     							sdate = _shifts.get(0);
		    	     							sdate2 = _shifts.get(1);
		    	     					} else if (((arrStart1[1].equals("AM")) && (arrStart2[1].equals("AM"))) ||
		    	     							((arrStart1[1].equals("PM")) && (arrStart2[1].equals("PM")))) {

		    	     						if (starthour2 < starthour1) {
		    	     							sdate = _shifts.get(1);
		    	     							sdate2 = _shifts.get(0);
		    	     						} else {
		    	     							sdate = _shifts.get(0);
		    	     							sdate2 = _shifts.get(1);
		    	     						}
		    	     					}


		    	     				}

	    	     				} else if (numshiftsdate == 1) {
	    	     					// The null slots mark that there is no second or third line
	    	     					// for this day.
	    	     					sdate = _shifts.get(0);
	    	     					sdate2 = null;
	    	     					sdate3 = null;
	    	     				} else {
	    	     					// Three or more shifts are written in stored order; the text has room for three.
	    	     					sdate = _shifts.get(0);
	    	     					sdate2 = _shifts.get(1);
	    	     					sdate3 = _shifts.get(2);
	    	     				}

	    	     				if (numshiftsdate == 0) {
	    	     					sdate = null;
	    	     				}

						        String display_text = "";
						        String display_text2 = "";
						        String display_text3 = "";


			    	     		// The nulls set above make exactly one of the three blocks below
			    	     		// run for a day with shifts: one shift, two shifts, or three or
			    	     		// more.
			    	     		if ((sdate != null) && (sdate2 == null)) {
			    	     			Log.d("sdate", "sdate2");
			    	     			// Equal start and end times are written as an all-day shift.
			    	     			// Otherwise the line reads name (start to end), using the
			    	     			// localized word for "to".
			    	     			if (!sdate.getStartTime().equals(sdate.getEndTime())) {
			    	     				display_text = sdate.getName() + " (" + sdate.getStartTime() + " " + context.getResources().getString(R.string.to) + " " + sdate.getEndTime() + ")";
			    	     			} else {
		    	     					display_text = sdate.getName() + " " + context.getResources().getString(R.string.all_day);
			    	     			}

			    	     			fillContent(sdate.getDate(),display_text);
			    	     		}

			    	     		if ((sdate2 != null) && (sdate3 == null)) {
			    	     			Log.d("sdate2", "sdate3");
			    	     			if (!sdate.getStartTime().equals(sdate.getEndTime())) {
			    	     				display_text = sdate.getName() + " (" + sdate.getStartTime() + " " + context.getResources().getString(R.string.to) + " " + sdate.getEndTime() + ")";
			    	     			} else {
		    	     					display_text = sdate.getName() + " " + context.getResources().getString(R.string.all_day);
			    	     			}

			    	     			if (!sdate2.getStartTime().equals(sdate2.getEndTime())) {
			    	     				display_text2 = sdate2.getName() + " (" + sdate2.getStartTime()+ " " + context.getResources().getString(R.string.to) + " " +sdate2.getEndTime() + ")";
			    	     			} else {
			    	     				display_text2 = sdate2.getName() + " " + context.getResources().getString(R.string.all_day);

			    	     			}

			    	     			// The heading date is taken from the second shift; both shifts
			    	     			// came from the same date query.
			    	     			fillContent2(sdate2.getDate(),display_text, display_text2);

			    	     		}

			    	     		if (sdate3 != null) {
			    	     			Log.d("sdate3333", "sdate333333333333333");
			    	     			Log.d("sdate", "name"+sdate.getName());
			    	     			Log.d("sdate2", "name"+sdate2.getName());
			    	     			Log.d("sdate3", "name"+sdate3.getName());
			    	     			if (!sdate.getStartTime().equals(sdate.getEndTime())) {
			    	     				display_text = sdate.getName() + " (" + sdate.getStartTime() + " " + context.getResources().getString(R.string.to) + " " + sdate.getEndTime() + ")";
			    	     			} else {
			    	     				display_text = sdate.getName() + " " + context.getResources().getString(R.string.all_day);
			    	     			}

			    	     			if (!sdate2.getStartTime().equals(sdate2.getEndTime())) {
			    	     				display_text2 = sdate2.getName() + " (" + sdate2.getStartTime()+ " " + context.getResources().getString(R.string.to) + " "+sdate2.getEndTime() + ")";
			    	     			} else {
			    	     				display_text2 = sdate2.getName() + " " + context.getResources().getString(R.string.all_day);
			    	     			}

			    	     			if (!sdate3.getStartTime().equals(sdate3.getEndTime())) {
			    	     				display_text3 = sdate3.getName() + " (" + sdate3.getStartTime()+ " " + context.getResources().getString(R.string.to) + " " + sdate3.getEndTime() + ")";
			    	     			} else {
			    	     				display_text3 = sdate3.getName() + " " + context.getResources().getString(R.string.all_day);
			    	     			}

			    	     			// The heading date is taken from the third shift; all three
			    	     			// came from the same date query.
			    	     			fillContent3(sdate3.getDate(), display_text, display_text2, display_text3);

			    	     		}
	    	     			 }

			    	     // Moves to the next day; add rolls over month and year ends.
			    	     _clx.add(Calendar.DATE,1);
					}

					// The footer is added once, after the last day.
					contentToSend += "\n"+"myShiftWork " + '\ufffd' + "2012 Example Corp.";



					// The subject repeats the heading's date range without the trailing blank
					// lines.
					emailTitle = "myShiftWork | " + context.getResources().getString(R.string.from)+ " " + new SimpleDateFormat("MMM").format(cStart.getTime()) + " " +
						     new SimpleDateFormat("d").format(cStart.getTime()) + ", " +
						     new SimpleDateFormat("yyyy").format(cStart.getTime()) + " " +
						     context.getResources().getString(R.string.to)+ " " + new SimpleDateFormat("MMM").format(cEnd.getTime()) + " " +
						     new SimpleDateFormat("d").format(cEnd.getTime()) + ", " +
						     new SimpleDateFormat("yyyy").format(cEnd.getTime());



				} catch (Exception e) {
					// Any exception from the queries or the hour parsing ends the day loop here.
					// The steps below still run, so the chooser opens with the text built so far.
					e.printStackTrace();
				}



            	// Sent only after the body and subject are written, so the handler reads finished
            	// text.
            	handler.sendEmptyMessage(0);
            	dialog.dismiss();
            }
    }).start();
}


/**
 * Created as a field initializer while the Activity is built on the main thread, so the
 * no-argument Handler binds to the main looper and handleMessage runs there.
 */
private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // The screen is closed before the chooser is started, so leaving the email app returns
            // to the screen below this one.
            finish();

            Intent email = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 MIME type makes the chooser offer apps that handle email.
            email.setType("message/rfc822");
            // EXTRA_EMAIL expects an array of addresses, here holding just the settings address.
            String[] toEmail = {settingsEmail};
            email.putExtra(Intent.EXTRA_EMAIL,toEmail);
            email.putExtra(Intent.EXTRA_TEXT,contentToSend);
            email.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
            startActivity(Intent.createChooser(email, context.getResources().getString(R.string.select_email_application)));


        }
    }
};



/**
 * Appends the block for a day with one shift. The date is split on hyphens into year, month and
 * day, and the month number picks a localized month name; a number outside 1 to 12 leaves the name
 * empty. For year-3-5 the heading reads "--- March 5 year ---", followed by the shift line and a
 * blank line.
 */
public void fillContent(String date, String text) {
      String[] arrString2 = null;
      String month;

      arrString2 = split(date,"-");

      month = "";
      // parseInt reads padded and unpadded months alike: "03" and "3" both give 3.
      int sw = Integer.parseInt(arrString2[1]);

      switch(sw) {
      case 1:
    	  month = context.getResources().getString(R.string.january);
    	  break;
      case 2:
    	  month = context.getResources().getString(R.string.february);
    	  break;
      case 3:
    	  month = context.getResources().getString(R.string.march);
    	  break;
      case 4:
    	  month = context.getResources().getString(R.string.april);
    	  break;
      case 5:
    	  month = context.getResources().getString(R.string.may);
    	  break;
      case 6:
    	  month = context.getResources().getString(R.string.june);
    	  break;
      case 7:
    	  month = context.getResources().getString(R.string.july);
    	  break;
      case 8:
    	  month = context.getResources().getString(R.string.august);
    	  break;
      case 9:
    	  month = context.getResources().getString(R.string.september);
    	  break;
      case 10:
    	  month = context.getResources().getString(R.string.october);
    	  break;
      case 11:
    	  month = context.getResources().getString(R.string.november);
    	  break;
      case 12:
    	  month = context.getResources().getString(R.string.december);
    	  break;
      }




	  // The day part is printed exactly as stored, so any zero padding in the stored date appears
	  // in the heading.
	  contentToSend = contentToSend + "--- " + month+" "+ arrString2[2] + " " + arrString2[0] + " --- \n"+ text+" \n\n";
  }

  /**
   * Same heading as fillContent, followed by two shift lines in the order chosen in sendEmail.
   */
  public void fillContent2(String date, String text, String text2) {
      String[] arrString2 = null;
      String month;

      arrString2 = split(date,"-");

      month = "";
      int sw = Integer.parseInt(arrString2[1]);

      switch(sw) {
      case 1:
    	  month = context.getResources().getString(R.string.january);
    	  break;
      case 2:
    	  month = context.getResources().getString(R.string.february);
    	  break;
      case 3:
    	  month = context.getResources().getString(R.string.march);
    	  break;
      case 4:
    	  month = context.getResources().getString(R.string.april);
    	  break;
      case 5:
    	  month = context.getResources().getString(R.string.may);
    	  break;
      case 6:
    	  month = context.getResources().getString(R.string.june);
    	  break;
      case 7:
    	  month = context.getResources().getString(R.string.july);
    	  break;
      case 8:
    	  month = context.getResources().getString(R.string.august);
    	  break;
      case 9:
    	  month = context.getResources().getString(R.string.september);
    	  break;
      case 10:
    	  month = context.getResources().getString(R.string.october);
    	  break;
      case 11:
    	  month = context.getResources().getString(R.string.november);
    	  break;
      case 12:
    	  month = context.getResources().getString(R.string.december);
    	  break;
      }




	  contentToSend = contentToSend + "--- " + month+" "+ arrString2[2] + " " + arrString2[0] + " --- \n"+ text +" \n" + text2 + "\n\n";
  }


  /**
   * Same heading as fillContent, followed by three shift lines in stored order.
   */
  public void fillContent3(String date, String text, String text2, String text3) {
      String[] arrString2 = null;
      String month;

      arrString2 = split(date,"-");

      month = "";
      int sw = Integer.parseInt(arrString2[1]);

      switch(sw) {
      case 1:
    	  month = context.getResources().getString(R.string.january);
    	  break;
      case 2:
    	  month = context.getResources().getString(R.string.february);
    	  break;
      case 3:
    	  month = context.getResources().getString(R.string.march);
    	  break;
      case 4:
    	  month = context.getResources().getString(R.string.april);
    	  break;
      case 5:
    	  month = context.getResources().getString(R.string.may);
    	  break;
      case 6:
    	  month = context.getResources().getString(R.string.june);
    	  break;
      case 7:
    	  month = context.getResources().getString(R.string.july);
    	  break;
      case 8:
    	  month = context.getResources().getString(R.string.august);
    	  break;
      case 9:
    	  month = context.getResources().getString(R.string.september);
    	  break;
      case 10:
    	  month = context.getResources().getString(R.string.october);
    	  break;
      case 11:
    	  month = context.getResources().getString(R.string.november);
    	  break;
      case 12:
    	  month = context.getResources().getString(R.string.december);
    	  break;
      }

	 contentToSend = contentToSend + "--- " +month+" "+ arrString2[2] + " " + arrString2[0] + " --- \n"+ text+" \n" + text2 + "\n" + text3 + "\n\n";
  }


  /**
   * Splits on a literal delimiter without using regular expressions. One leading delimiter is
   * dropped and one trailing delimiter is added; a first pass counts the delimiters to size the
   * array, and a second pass copies the pieces between them. "9:30 PM" split on a space becomes
   * "9:30 PM " and gives ["9:30", "PM"]. Two delimiters in a row give an empty piece, so "a  b"
   * gives ["a", "", "b"].
   */
  public static String[] split(String strString, String strDelimiter)
  {
      int iOccurrences = 0;
      int iIndexOfInnerString = 0;
      int iIndexOfDelimiter = 0;
      int iCounter = 0;

      if (strString == null) {
        throw new IllegalArgumentException("Input string cannot be null.");
      }

      if (strDelimiter.length() <= 0 || strDelimiter == null) { // delimeter is empty
        throw new IllegalArgumentException("Delimeter cannot be null or empty.");
      }

      // Only one leading delimiter is removed; a second one would produce an empty first piece.
      if (strString.startsWith(strDelimiter)) { // if string starts with delimeter then remove
        strString = strString.substring(strDelimiter.length()); // remove leading delimeter
      }

      if (!strString.endsWith(strDelimiter)) { // if string does not end with the delimeter
        strString += strDelimiter; // add delimater to end
      }

      // count number of occurrences of the delimeter in the string
      // this count can then be used later for the size of the return array
      while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
          // advance the counter so it is now greater than the first occurrence
          iOccurrences += 1;

          // advance the inner counter so it is now greater than the current delimeter position
          iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
      }

      // create new array to store values in
      String strArray[] = new String[iOccurrences];

      // set inner counter back to 0 so it can be reused
      iIndexOfInnerString = 0;

      // create array of strings
      while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {

            strArray[iCounter] = strString.substring(iIndexOfInnerString, iIndexOfDelimiter);
            iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
            iCounter += 1;
      }

      return strArray;

  }


    /**
     * Rebuilds cStart and cEnd at noon from the six date fields, shows them in the two text views,
     * and keeps matching strings. Day-first settings show "5 March, year" and month-first settings
     * show "March 5, year". strMonth gives the full month name in the default locale.
     */
    private void updateTimeDisplay() {
    	cStart = Calendar.getInstance();
    	cStart.set(Calendar.DAY_OF_MONTH,mStartDay);
    	cStart.set(Calendar.MONTH, mStartMonth);
    	cStart.set(Calendar.YEAR, mStartYear);
    	cStart.set(Calendar.HOUR_OF_DAY, 12);
    	cStart.set(Calendar.MINUTE, 0);
    	cStart.set(Calendar.SECOND, 0);
    	cStart.set(Calendar.MILLISECOND, 1);

    	cEnd = Calendar.getInstance();
    	cEnd.set(Calendar.DAY_OF_MONTH,mEndDay);
    	cEnd.set(Calendar.MONTH, mEndMonth);
    	cEnd.set(Calendar.YEAR, mEndYear);
    	cEnd.set(Calendar.HOUR_OF_DAY, 12);
    	cEnd.set(Calendar.MINUTE, 0);
    	cEnd.set(Calendar.SECOND, 0);
    	cEnd.set(Calendar.MILLISECOND, 1);

        if (settingsDayMonthYear) {
            mStartDate.setText(new StringBuilder()
            		   .append(mStartDay).append(" ").append(strMonth.format(cStart.getTime())).append(", ")
                    .append(mStartYear));

            mEndDate.setText(new StringBuilder()
            		   .append(mEndDay).append(" ").append(strMonth.format(cEnd.getTime())).append(", ")
                    .append(mEndYear));

            strStartDate = mStartDay + " " + strMonth.format(cStart.getTime()) + ", " + mStartYear;
            strEndDate = mEndDay + " " + strMonth.format(cEnd.getTime()) + ", " + mEndYear;

        } else {

            mStartDate.setText(new StringBuilder()
            		.append(strMonth.format(cStart.getTime())).append(" ").append(mStartDay).append(", ")
                    .append(mStartYear));

            mEndDate.setText(new StringBuilder()
            		.append(strMonth.format(cEnd.getTime())).append(" ").append(mEndDay).append(", ")
                    .append(mEndYear));

            strStartDate = strMonth.format(cStart.getTime()) + " " + mStartDay + ", " + mStartYear;
            strEndDate = strMonth.format(cEnd.getTime()) + " " + mEndDay + ", " + mEndYear;

        }
    }



    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener mStartDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                // monthOfYear is zero-based like Calendar, so it is stored as is.
                // updateTimeDisplay then brings cStart in line with the new date.
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mStartDay = dayOfMonth;
                    mStartMonth = monthOfYear;
                    mStartYear = year;
                    updateTimeDisplay();
                }
            };

	// the callback received when the user "sets" the date in the dialog
	    private DatePickerDialog.OnDateSetListener mEndDateSetListener =
	            new DatePickerDialog.OnDateSetListener() {

	              public void onDateSet(DatePicker view, int year,
	                                      int monthOfYear, int dayOfMonth) {
	                    // Same as the start callback, for the end date and cEnd.
	                    mEndDay = dayOfMonth;
	                    mEndMonth = monthOfYear;
	                    mEndYear = year;
	                    updateTimeDisplay();
                }
            };




    /**
     * Called through showDialog by the two pick buttons, and opens the picker on the date held
     * when the dialog is created. The Activity keeps each dialog after its first creation, so
     * later opens reuse the same picker. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	Dialog dialog = null;

        switch (id) {
        case START_DATE_DIALOG_ID:
            dialog = new DatePickerDialog(this,
                    mStartDateSetListener,
                    mStartYear, mStartMonth, mStartDay);
            break;
        case END_DATE_DIALOG_ID:
            dialog = new DatePickerDialog(this,
            		mEndDateSetListener,
                    mEndYear, mEndMonth, mEndDay);
            break;
        }

        return dialog;
    }



    /**
     * Sends a screen view named after this class each time the screen resumes, so coming back to
     * it counts again.
     */
    @Override
    protected void onResume() {
    	super.onResume();

    	Tracker mTracker;

    	// Get tracker.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

	    	// Set screen name.
	    	mTracker.setScreenName(this.getClass().getSimpleName());

	    	// Send a screen view.
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }//onresume



}
