/*
 * Screen that creates a shift rotation for the pattern currently in use and then opens
 * FillRotation to edit it. onCreate probes the backup manager, reads the "edit" extra and wires
 * the buttons. create() validates the name and day count, inserts the rotation, reloads the
 * pattern's rotations and takes the id from the last row returned. It then starts FillRotation
 * with that id and finishes. split() pulls the first ';'-separated field out of each row string.
 * onDestroy clears the static context and widget references only when they still belong to the
 * instance being destroyed.
 */
package com.pack.myshiftwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.SQLClasses.ShiftRotationBDD;

import java.util.List;

public class CreateRotation extends AppCompatActivity {

	private int height;
	/**
	 * Set to -1 when the launching intent has no "edit" extra; any other value makes cancel and
	 * back refresh the rotation list before closing.
	 */
	private int idedit = 0;

	static ShiftRotationBDD shiftrotationBdd;

	private static Context context;
	private Button mCancel, mCreate;
	private static EditText mRotationName, mHowDays;
	private static AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	private AlertDialog errorDialog;
	private static List<String> rotations;

	private static String mLastRotation;

	private static int textSizeTitleH1;
	private static int textSizeTitleH2;
	private static int textSizeTitleH3;
	private static int textSizeNormal;

	/**
	 * patternInUse is copied from MyShiftWork.patternInUse in onCreate, and every new rotation is
	 * filed under it.
	 */
	private static int width, patternInUse;
	private static Boolean backupManagerAvailable = null;
	private ProgressDialog progressDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.createrotation);

		context = this;

		if (backupManagerAvailable == null) {
			try {
				WrapBackupManager.checkAvailable();
				backupManagerAvailable = true;
			} catch (Throwable t) {
				backupManagerAvailable = false;
			}
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;

		// -1 is the default when the extra is absent.
		idedit = getIntent().getIntExtra("edit", -1);

		mRotationName = (EditText) findViewById(R.id.txtName);
		mHowDays = (EditText) findViewById(R.id.txtDays);
		shiftrotationBdd = new ShiftRotationBDD(context);
		patternInUse = MyShiftWork.patternInUse;

		mCancel = (Button) findViewById(R.id.buttonCancel);
		mCancel.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if(idedit != -1) {
							RotationManager.displayRotations();
						}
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

		textSizeTitleH1 = 18;
		textSizeTitleH2 = 16;
		textSizeTitleH3 = 14;
		textSizeNormal = 12;

		TextView txtTitleScreen = (TextView) findViewById(R.id.titleScreen);
		txtTitleScreen.setTextSize(textSizeTitleH1);
	}

	@Override
	public void onBackPressed()
	{
		// The same refresh rule as the cancel button: the rotation list is redrawn only when an
		// "edit" extra was passed.
		if(idedit != -1) {
			RotationManager.displayRotations();
		}
		finish();
	}

	/**
	 * Static, so it works through the static context and widget fields set by the latest onCreate.
	 */
	private static void create() {
		String strName = mRotationName.getText().toString();
		String strDays = mHowDays.getText().toString();

		builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.error)).setCancelable(true).setPositiveButton("OK", null).setIcon(android.R.drawable.ic_dialog_alert);

		// The name is checked first, so an empty name and empty days together show only the name
		// message.
		if (strName.equals("")) {
			CharSequence text = context.getResources().getString(R.string.rotation_name_cant_empty);
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		} else if (strDays.equals("")) {
			CharSequence text = context.getResources().getString(R.string.days_cant_empty);
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		} else {
			// Only empty day text is checked above. Text that is not an int is reported here and
			// no rotation is created.
			int days;
			try {
				days = Integer.parseInt(strDays);
			} catch (NumberFormatException e) {
				builder.setMessage(strDays).show();
				return;
			}
			ShiftRotation rotation = new ShiftRotation(strName, days, patternInUse, "", 0);
			shiftrotationBdd.open();
			shiftrotationBdd.insertShiftRotation(rotation);
			// The rotations are re-read after the insert so that the new row's id can be found.
			rotations = shiftrotationBdd.selectAll(patternInUse);
			shiftrotationBdd.close();

			// Each pass overwrites mLastRotation, so it ends as the first field of the last row
			// returned; this relies on selectAll listing the new row last. With an empty list it
			// keeps its previous value.
			for (String rotation1 : rotations) {
				String[] arrType = split(rotation1, ";");
				mLastRotation = arrType[0];
			}

			/*
			 * For edit last rotation created 
			 */
			Intent fr = new Intent(context, FillRotation.class);
			fr.putExtra("rotaId", mLastRotation);
			fr.putExtra("edit", 1);
			// FillRotation receives the id as a String and an "edit" flag of 1.
			context.startActivity(fr);
			((Activity) context).finish();

			// Runs after finish(), which only schedules closing, so the type list is still
			// refreshed.
			MyShiftWork.setListTypes();

			if (backupManagerAvailable) {
				Log.d("Fretter", "Backup Manager available, using it now.");
				WrapBackupManager wrapBackupManager = new WrapBackupManager(context);
				wrapBackupManager.dataChanged();
			}
		}
	}

	/**
	 * Split the string
	 */
	public static String[] split(String strString, String strDelimiter) {
		// The delimiter is literal text, not a regex. One leading delimiter is dropped, and a
		// trailing one is added if missing, so every field ends at a delimiter. With ";", the text
		// "a;;b" becomes "a;;b;", giving "a", "" and "b". ";a;b;" becomes "a;b;", giving "a" and
		// "b". Empty input becomes ";" and yields one empty string.
		String[] strArray;
		int iOccurrences = 0;
		int iIndexOfInnerString = 0;
		int iIndexOfDelimiter = 0;
		int iCounter = 0;

		if (strString == null) {
			throw new IllegalArgumentException("Input string cannot be null.");
		} else if (strDelimiter.length() <= 0 || strDelimiter == null){
			throw new IllegalArgumentException("Delimeter cannot be null or empty.");
		}else {
			if (strString.startsWith(strDelimiter)) {
				strString = strString.substring(strDelimiter.length());
			}
			if(!strString.endsWith(strDelimiter)) {
				strString += strDelimiter;
			}
			// The first pass only counts delimiters, which sizes the array exactly.
			while((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
				++iOccurrences;
				iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
			}
			strArray = new String[iOccurrences];
			iIndexOfInnerString = 0;
			iIndexOfDelimiter = 0;
			// The second pass walks the same positions and copies the text between delimiters.
			while((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
				strArray[iCounter] = strString.substring(iIndexOfInnerString, iIndexOfDelimiter);
				iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
				iCounter = iCounter + 1;
			}
			return strArray;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// References are cleared only when they point at this instance, so those of a newer
		// instance are kept.
		if (context == this) {
			context = null;
			mRotationName = null;
			mHowDays = null;
			builder = null;
		}
	}

	/**
	 * On every resume, a screen view named after this class is sent through the application's
	 * default analytics tracker.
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
