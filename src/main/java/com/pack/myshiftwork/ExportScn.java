/*
 * Lets the user pick a month from a list of 21 months around the current one and email a picture
 * for it. Picking a month moves the shared month and year in MyShiftWork and rebuilds its
 * calendar. Send then fills emailIntent on a background thread with the settings email, a subject
 * naming the chosen month, and the value of MyShiftWork.captureScreenshot() as the attachment. A
 * Handler message brings control back to the main thread to open an email chooser. cStart is the
 * shared state: it holds the chosen month that is both shown on screen and used in the subject.
 */
package com.pack.myshiftwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.Activities.MyShiftWork;
import com.pack.myshiftwork.Utils.AnalyticsApplication;

import database.SettingsDao;
import model.Settings2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ExportScn extends Activity {

	private TextView mTxtStartMonth;
	private Button mPickStartMonth;
	private Button mCancel;
	private Button mSend;

	private String[] months;
	private TextView[] txtvPlus;

	static final int START_MONTH_DIALOG_ID = 0;
	static final int END_MONTH_DIALOG_ID = 0;

	/**
	 * One intent is reused for every Send press; putExtra with the same keys overwrites the
	 * earlier values.
	 */
	private final Intent emailIntent = new Intent(Intent.ACTION_SEND);
	private Context context;
	private String settingsEmail;

	/**
	 * These starting values from MyShiftWork are replaced in onCreate by the month and year of the
	 * system clock.
	 */
	private int _currentYear = MyShiftWork.currentYear2;
	private int _currentMonth = MyShiftWork.currentMonth;

	private Calendar cStartMonth;
	private Calendar c;
	/**
	 * Written both by the month-list builder and by pressStartMonth; updateTimeDisplay reads it.
	 */
	private Calendar cStart;
	private Calendar cEnd;
	private Calendar _cl2;

	private int mStartYear;
	private int mEndYear;
	private int mStartMonth;
	private int mEndMonth;
	private String strTxtStartMonth;

	private static final SimpleDateFormat strMonth = new SimpleDateFormat(
			"MMMM");
	private static final SimpleDateFormat sdfMonth = new SimpleDateFormat(
			"MMMM yyyy");

	private static AlertDialog alertDialog;
	private static AlertDialog.Builder builder;

	public static SettingsDao settingsBdd;

	private int viewMode;
	private int patternInUse;

	private static int width;
	private static int height;

	private static int textSizeTitleH1;
	private static int textSizeTitleH2;
	private static int textSizeTitleH3;
	private static int textSizeNormal;

	private ProgressDialog dialog;

	private ListView lv1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exportscn);
		context = this;

		mTxtStartMonth = (TextView) findViewById(R.id.txtStartMonth);
		mPickStartMonth = (Button) findViewById(R.id.pickStartMonth);

		patternInUse = MyShiftWork.selectedPosition;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;

		// get current date
		_cl2 = Calendar.getInstance();
		cStart = Calendar.getInstance();
		cEnd = Calendar.getInstance();

		// Read User Preferences

		settingsBdd = new SettingsDao(context);
		settingsBdd.openDatabase();
		// Reads the settings row with id 1 and closes the database; only the default email is
		// kept.
		Settings2 settings = settingsBdd.getSettings(1);

		settingsBdd.close();
		this.settingsEmail = settings.getDefaultEmail();

		viewMode = MyShiftWork.viewMode;

		// Formats the current time as "MM" and "yyyy" and parses the results, giving a 1-based
		// month and a four-digit year.
		String s = new SimpleDateFormat("MM").format(new Date(System
				.currentTimeMillis()));
		_currentMonth = Integer.parseInt(s);
		s = new SimpleDateFormat("yyyy").format(new Date(System
				.currentTimeMillis()));
		_currentYear = Integer.parseInt(s);

		mPickStartMonth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// List the 21 months from 9 months before to 11 months after the current one
				txtvPlus = new TextView[21];
				months = new String[21];
				// Starts ten months back so the first increment lands nine months back. Example
				// for March (3): cntMonth is -7, so the first pass wraps to 6 in the previous year
				// (June). The passes continue through December, wrap to January, and end on
				// February of the next year.
				int cntMonth = _currentMonth - 10;
				int monthYear = _currentYear;
				for (int i = 0; i < 21; i++) {

					// The first branch can only fire on the first pass, when the start falls
					// before January. The second branch rolls December over to January and adds a
					// year.
					if ((cntMonth + 1) <= 0) {
						cntMonth = cntMonth + 13;
						monthYear = monthYear - 1;
					} else if ((cntMonth + 1) > 12) {
						cntMonth = 1;
						monthYear = monthYear + 1;
					} else
						cntMonth = cntMonth + 1;

					// The day is set to 1 before the month so that a current day such as 31 can't
					// spill into the following month.
					cStart.set(Calendar.DAY_OF_MONTH, 1);
					cStart.set(Calendar.MONTH, cntMonth - 1);
					cStart.set(Calendar.YEAR, monthYear);

					months[i] = sdfMonth.format(cStart.getTime());

				}

				lv1 = new ListView(context);
				lv1.setAdapter(new ArrayAdapter(context,
						android.R.layout.simple_list_item_1, months));
				lv1.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT));

				lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						// The item is its "MMMM yyyy" label, which pressStartMonth splits back
						// into month and year.
						Object o = lv1.getItemAtPosition(arg2);
						pressStartMonth(o.toString());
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
			public void onClick(View v) {

				finish();
			}
		});

		mSend = (Button) findViewById(R.id.buttonSend);
		mSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog = new ProgressDialog(context);
				dialog.setCancelable(true);
				dialog.setMessage(context.getResources().getString(
						R.string.loading));
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.show();

				// Building the intent runs off the main thread, and the spinner stays up while it
				// does.
				Thread bgThread = new Thread(new Runnable() {

					public void run() {
						try {
							emailIntent.setType("image/jpg");

							String[] toEmail = { settingsEmail };
							emailIntent.putExtra(Intent.EXTRA_EMAIL, toEmail);
							emailIntent.putExtra(Intent.EXTRA_SUBJECT,
									"myShiftWork" + " | " + strTxtStartMonth);
							emailIntent.putExtra(Intent.EXTRA_STREAM,
									MyShiftWork.captureScreenshot());

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Sent even if building the intent threw, so the chooser still opens, with
						// whatever extras were set.
						handler.sendEmptyMessage(0);
						dialog.dismiss();
					}
				});
				bgThread.start();

			}
		});

		// c is set to the current month; mStartMonth is stored 1-based, so Calendar's 0-based
		// month gets 1 added.
		c = Calendar.getInstance();
		c.set(Calendar.MONTH, _currentMonth - 1);
		c.set(Calendar.YEAR, _currentYear);

		mStartMonth = c.get(Calendar.MONTH) + 1;
		mStartYear = c.get(Calendar.YEAR);

		// cStart still holds the current time here, so the label first shows the current month.
		updateTimeDisplay();

		// Heights up to 480 use the larger sizes. A height of 800, for example, gives H2 = 16 and
		// normal = 12.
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

		TextView lblStartMonth = (TextView) findViewById(R.id.lblStartMonth);
		lblStartMonth.setTextSize(textSizeTitleH2);
		TextView txtStartMonth = (TextView) findViewById(R.id.txtStartMonth);
		txtStartMonth.setTextSize(textSizeTitleH2);
		TextView pickStartMonth = (TextView) findViewById(R.id.pickStartMonth);
		pickStartMonth.setTextSize(textSizeNormal);

	}

	/**
	 * Puts the chosen month, as "MMMM yyyy", on screen and stores the same text for the email
	 * subject.
	 */
	private void updateTimeDisplay() {

		mTxtStartMonth.setText(new StringBuilder().append(
				sdfMonth.format(cStart.getTime())));

		strTxtStartMonth = sdfMonth.format(cStart.getTime());
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can start the chooser.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				startActivity(Intent.createChooser(emailIntent, context
						.getResources().getString(R.string.select_email_application)));
			}
		}
	};

	/**
	 * Turns a "MMMM yyyy" label back into a month by formatting each of the twelve months in the
	 * default locale and comparing names. It then moves cStart, this screen's fields and
	 * MyShiftWork's shared month and year to the result.
	 */
	public void pressStartMonth(String date) {
		cStartMonth = Calendar.getInstance();

		String[] tab = date.split(" ");

		cStartMonth.set(Calendar.YEAR, _currentYear);
		cStartMonth.set(Calendar.DAY_OF_MONTH, 1);

		// Only a matching name changes cStart. On a match, the year comes from the label's second
		// word and not from _currentYear.
		for (int i = 0; i < 12; i++) {
			cStartMonth.set(Calendar.MONTH, i);
			String month = new SimpleDateFormat("MMMM").format(cStartMonth
					.getTime());
			if (month.equals(tab[0])) {
				cStart.set(Calendar.MONTH, i);
				cStart.set(Calendar.YEAR, Integer.parseInt(tab[1]));
			}
		}

		// If no name matched, cStart keeps the month it held before, which is the last month the
		// list builder wrote.
		mStartMonth = cStart.get(Calendar.MONTH) + 1;
		mStartYear = cStart.get(Calendar.YEAR);

		_currentMonth = cStart.get(Calendar.MONTH) + 1;
		_currentYear = cStart.get(Calendar.YEAR);

		MyShiftWork.currentMonth = cStart.get(Calendar.MONTH) + 1;
		MyShiftWork.currentYear2 = cStart.get(Calendar.YEAR);

		// Regenerate current month in MyShiftWork
		runOnUiThread(new Runnable() {
			public void run() {
				MyShiftWork.buildCalendar(patternInUse);
			}
		});

		updateTimeDisplay();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reports a screen view named after this class to the application's analytics tracker each
		// time the screen resumes.
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();

		// Set screen name.
		mTracker.setScreenName(this.getClass().getSimpleName());

		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}
}
