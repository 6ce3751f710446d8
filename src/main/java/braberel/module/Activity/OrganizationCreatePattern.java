/*
 * Lets the user name and save a new group pattern in the Firebase Realtime Database. onCreate
 * wires the buttons and attaches a listener to the user's node under Patterns, which fills the
 * patterns list and the patternsByKey map. The create button does nothing until that first
 * snapshot has set patterns. savePattern escapes the name, stamps the date and time, writes a
 * GroupPattern and a matching PatternUser record, requests a backup and finishes. While the static
 * OrganizationCalendar.hasPattern is false, the back key, back button and cancel button all refuse
 * to close.
 */
package braberel.module.Activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pack.myshiftwork.Activities.BaseAppCompatActivity;
import com.pack.myshiftwork.R;
import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.ViewUtils;

import app.shift.core.model.GroupPattern;
import app.shift.core.model.PatternUser;
import app.ads.LoginPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.FROYO)
public class OrganizationCreatePattern extends BaseAppCompatActivity {
	TextView titleView;
	private FirebaseDatabase database;
	DatabaseReference databaseRef;
	private Button createButton;
	private Button cancelButton;
	private EditText nameInput;
	TextView lengthText;



	/**
	 * Filled only by the Patterns listener, keyed by each child's database key, and rebuilt from
	 * scratch on every snapshot.
	 */
	HashMap<String, HashMap> patternsByKey;
	/**
	 * Stays null until the first snapshot arrives; the create button treats null as not ready and
	 * returns.
	 */
	List<Object> patterns;

	int day;
	int month;
	int  year;
	int hour;
	int minute;
	String userEmail;

	/**
	 * Static so the anonymous listeners can reach it; onDestroy clears it only while it still
	 * points at this instance, leaving a newer instance's value untouched.
	 */
	private static Context appContext;
	private AlertDialog.Builder dialogBuilder;
	private ValueEventListener patternsListener;



	/**
	 * Called only from the create button, after the blank-name, limit and double-tap checks. It
	 * writes two records whose keys share the suffix encodedEmail-ID.
	 */
	private void savePattern() {
		// Replace semicolons in the pattern name with a placeholder
		String nameInputString = nameInput.getText().toString();

		// Example: a;b is stored as a~semicolon~b, while a name without a semicolon passes through
		// unchanged.
		if (nameInputString.contains(";")){
			String safeString = "";
			for (int i = 0; i < (nameInputString).length(); i++) {
				char karakter = (nameInputString).charAt(i);
				if (karakter == 59) {
					// 59 == ;
					safeString = safeString + "~semicolon~";
				} else {
					// if not, just append the char
					safeString = safeString + karakter;
				}
			}
			nameInputString = safeString;
		}
		dialogBuilder = new AlertDialog.Builder(appContext);
		dialogBuilder.setTitle(getResources().getString(R.string.error)).setCancelable(true)
				.setPositiveButton("OK", null);
		if (nameInputString.equals("")) {
			AppUtils.showToast(getResources().getString(R.string.pattern_name_cant_empty) + "", appContext);

		} else {
			String message = getResources().getString(R.string.pattern_created);

			// The fields are parsed to ints, so leading zeros drop: day 05 and month 03 give 5/3/
			// followed by the year.
			day = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
			month = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
			year = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
			String today = day + "/" + month + "/" + year;

			Log.d("Time and date", today);
			// The hh pattern is the 12-hour clock field, and the minutes also lose their leading
			// zero, so 15:05 is stored as 3:5.
			hour = Integer.parseInt(new SimpleDateFormat("hh").format(new Date(System.currentTimeMillis())));
			minute = Integer.parseInt(new SimpleDateFormat("mm").format(new Date(System.currentTimeMillis())));

			String currentTime = hour +":" +minute;

			Log.d("Time ", currentTime);
			LoginPreferences currentUser = LoginPreferences.getInstance(this);
			// The pre-increment advances the shared counter on OrganizationCalendar before it is
			// used: if it holds 7, this pattern gets ID 8 and the counter stays at 8.
			GroupPattern pattern = new GroupPattern(null, nameInputString, today, currentTime, (AppUtils.encodeKey(currentUser.getEmailId())), ++OrganizationCalendar.maxPatternId);

			pattern.setFlags(null, true, true, false, true);

			// When the user has no pattern yet, the new one is also cached locally as Gson JSON in
			// LoginPreferences.
			if(OrganizationCalendar.hasPattern == false) {
				String pattern_string = new Gson().toJson(pattern);
				LoginPreferences.getInstance(OrganizationCreatePattern.this.appContext).setPatternModel(pattern_string);
			}


			// Stored at Patterns/encodedEmail/encodedEmail-ID. This is the node the onCreate
			// listener watches, so the patterns list refreshes after this write.
			databaseRef.child("Patterns").child(AppUtils.encodeKey(currentUser.getEmailId()))
					.child(AppUtils.encodeKey(currentUser.getEmailId()) + "-" + pattern.patternID)
					.setValue(pattern);


			PatternUser patternUser = new PatternUser(AppUtils.encodeKey(currentUser.getEmailId()), pattern.patternID, true, false, pattern.patternName, today, currentTime, true);

			// Links the creator to the pattern; the key email-ID is repeated as both the parent
			// and the child node.
			databaseRef.child("PatternUsers").child(patternUser.email + "-" + patternUser.patternID).child(patternUser.email + "-" + patternUser.patternID).setValue(patternUser);


			AppUtils.showToast(message + "", appContext);
			// The setValue calls are only issued, not awaited, before the backup request and
			// finish run.
			new BackupHelper(appContext).requestBackup();
			finish();
		}
	}


	@Override
	public void onBackPressed() {
		// Same gate as the back and cancel buttons, so no exit closes the screen before a pattern
		// exists.
		if (OrganizationCalendar.hasPattern == false) {
			AppUtils.showToast("Can't go back, you must create a pattern to proceed!", appContext);
		} else {
			finish();
		}
	}

	/**
	 * Time of the last accepted create tap in elapsedRealtime milliseconds; that clock counts from
	 * boot and is unaffected by wall-clock changes.
	 */
	long lastClickTime = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.organization_createpattern);
		appContext = OrganizationCreatePattern.this;

		database = FirebaseDatabase.getInstance();
		databaseRef = database.getReference();


		lengthText = (TextView) findViewById(R.id.tvLength);

		View backBtn = findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (OrganizationCalendar.hasPattern == false) {
					AppUtils.showToast("Can't go back, you must create a pattern to proceed!", appContext);
				} else {
					finish();
				}
			}
		});


		titleView = (TextView) findViewById(R.id.titleScreen);
		titleView.setText("Create new group pattern");
		nameInput = (EditText) findViewById(R.id.txtName);
		nameInput.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				// Shows the current length against 25; for example, a seven-character name shows
				// 7/25.
				lengthText.setText(nameInput.getText().length() + "/25");
			}
		});





		cancelButton = findViewById(R.id.buttonCancel);
		ViewUtils.setRipple(cancelButton, getResources().getColor(R.color.pref_sub_title_color));
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (OrganizationCalendar.hasPattern == false) {
					AppUtils.showToast("Can't go back, you must create a pattern to proceed!", appContext);
				} else {
					finish();
				}
			}
		});

		createButton = findViewById(R.id.buttonCreate);
		ViewUtils.setRipple(createButton, getResources().getColor(R.color.pref_sub_title_color));
		createButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.logFirebaseEvent(OrganizationCreatePattern.this, "CreatePattern", "patterncreation", "patterncreation");
				if (patterns == null) {
					return;
				}
				// Counts stored patterns: with 0 to 4, creation proceeds; with 5 or more, the
				// limit toast shows instead.
				if(patterns.size() <= 4) {
					AppUtils.hideKeyboard(appContext);
					if (nameInput.getText().toString().trim().length() > 0) {
						// Ignore repeated taps within one second
						if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
							return;
						}
						// The stamp is set only after a tap passes, so a second tap 400 ms later
						// returns early, while one 1200 ms later saves again.
						lastClickTime = SystemClock.elapsedRealtime();

						savePattern();
					} else {
						AppUtils.showToast("Please enter pattern name", appContext);
					}
				} else {
					AppUtils.showToast("You have reached your limit to create more pattern!", appContext);
				}
			}
		});






		userEmail = LoginPreferences.getInstance(OrganizationCreatePattern.this.appContext).getEmailId();
		// addValueEventListener calls onDataChange once with the current data and again after
		// every change under the node.
		patternsListener = new ValueEventListener() {
			@Override
			public void onCancelled(DatabaseError databaseError) {

			}

			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {

				// New collections are made for each snapshot, so deleted patterns disappear
				// instead of lingering from earlier snapshots.
				patterns = new ArrayList<Object>();
				patternsByKey = new HashMap<String, HashMap>();
				Iterator<DataSnapshot> children = dataSnapshot.getChildren().iterator();
				if(children.hasNext()){
					while(children.hasNext()){
						DataSnapshot thisPattern = children.next();
						String patternKey = thisPattern.getKey();
						// The cast assumes each child holds an object, which Firebase returns as a
						// map, rather than a single value.
						HashMap pattern = (HashMap) thisPattern.getValue();
						patternsByKey.put(patternKey, pattern);
						patterns.add(pattern);
					}

				}



			}
		};
		// This path must match the one rebuilt in onDestroy from the same userEmail, or the
		// listener would not be removed.
		databaseRef.child("Patterns").child(AppUtils.encodeKey(userEmail)).addValueEventListener(patternsListener);

	}


	@Override
	protected void onDestroy() {
		// Null if onCreate never reached the listener setup.
		if (patternsListener != null) {
			databaseRef.child("Patterns").child(AppUtils.encodeKey(userEmail)).removeEventListener(patternsListener);
		}
		if (appContext == this) {
			appContext = null;
		}
		super.onDestroy();
	}


	@Override
	protected void onResume() {

		super.onResume();
	}


}
