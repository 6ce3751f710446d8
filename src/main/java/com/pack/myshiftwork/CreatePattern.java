/*
 * Screen that takes a pattern name and stores it as a new shift pattern. onCreate probes the
 * backup manager once per process and wires the back, cancel and create buttons. create() rejects
 * an empty name with a toast; otherwise it inserts the pattern, signals the backup manager if
 * available, refreshes the pattern list through PatternManager and closes the screen.
 */
package com.pack.myshiftwork;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.SQLClasses.ShiftPatternBDD;

@TargetApi(8)
public class CreatePattern extends Activity {

	private static Context context;
	private Button mCancel, mCreate;
	private EditText mPatternName;
	/**
	 * The initializer builds a helper with this Activity before onCreate runs; onCreate and
	 * create() each replace it with a new one.
	 */
	ShiftPatternBDD shiftpatternBdd = new ShiftPatternBDD(this);
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	private AlertDialog errorDialog;

	/**
	 * Static, so the availability probe in onCreate runs only while this is still null, once per
	 * process.
	 */
	private static Boolean backupManagerAvailable = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.createpattern);

		context = this;

		View back = this.findViewById(R.id.back_btn);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		if (backupManagerAvailable == null) {
			try {
				WrapBackupManager.checkAvailable();
				backupManagerAvailable = true;
			} catch (Throwable t) {
				backupManagerAvailable = false;
			}
		}

		shiftpatternBdd = new ShiftPatternBDD(this);
		mPatternName = (EditText) findViewById(R.id.txtName);

		mCancel = (Button) findViewById(R.id.buttonCancel);
		mCancel.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});

		mCreate = (Button) findViewById(R.id.buttonCreate);
		mCreate.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						create();
					}
				});
	}

	private void create() {
		shiftpatternBdd = new ShiftPatternBDD(context);
		String strPattern = mPatternName.getText().toString();

		builder = new AlertDialog.Builder(context);
		builder.setTitle(getResources().getString(R.string.error)).setCancelable(true).setPositiveButton("OK", null).setIcon(android.R.drawable.ic_dialog_alert);

		// Only an exact empty string is rejected; the name is not trimmed.
		if(strPattern.equals("")) {
			CharSequence text = getResources().getString(R.string.pattern_name_cant_empty);
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		} else {
			ShiftPattern pattern = new ShiftPattern(strPattern);
			// The store is opened for this single insert and closed right after.
			shiftpatternBdd.open();
			shiftpatternBdd.insertShiftPattern(pattern);
			shiftpatternBdd.close();
			CharSequence text = getResources().getString(R.string.pattern_created);
			int duration = Toast.LENGTH_SHORT;

			// The backup request is made before the toast and before the screen closes.
			if (backupManagerAvailable) {
				Log.d("Fretter", "Backup Manager available, using it now.");
				WrapBackupManager wrapBackupManager = new WrapBackupManager(context);
				wrapBackupManager.dataChanged();
			}

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();

			// The pattern list is refreshed through a static call before this screen finishes.
			PatternManager.displayPatterns();
			finish();
		}
	}

	/**
	 * On every resume, a screen view named after this class goes to the application's default
	 * analytics tracker.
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
