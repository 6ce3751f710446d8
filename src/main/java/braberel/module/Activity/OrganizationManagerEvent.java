/*
 * Lists the event types stored for the current group pattern in the Firebase Realtime Database,
 * and lets the pattern's creator delete, edit or duplicate them, or add a new one. onCreate
 * restores the pattern from JSON kept in LoginPreferences and attaches a value listener to that
 * pattern's PatternEventType node. Each callback rebuilds eventsByKey, eventMaps and eventTypes,
 * then calls showShiftList, which redraws every row. Row clicks reach the static confirmDelete and
 * showRotationDialog, which read the static appContext, dbRef and groupPattern, so onCreate must
 * have run first. onDestroy removes the listener.
 */
package braberel.module.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pack.myshiftwork.Activities.BaseAppCompatActivity;
import com.pack.myshiftwork.R;
import app.util2.AppUtils;

import com.google.gson.Gson;
import database.SettingsDao;
import app.shift.core.model.EventType;
import app.shift.core.model.GroupPattern;
import app.ads.LoginPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class OrganizationManagerEvent extends BaseAppCompatActivity{




	LinearLayout listContainer;

	private FrameLayout addLayout;
	/**
	 * These row view arrays are static and shared by every instance of the screen; showShiftList
	 * replaces all of them on each rebuild, and the row click handlers index itemLayouts by the
	 * row position captured when the row was built.
	 */
	private static LinearLayout[] renderShifts;
	private static LinearLayout[] itemLayouts;
	private static FrameLayout[] backgroundFrames;
	private static ImageView[] iconViews;
	private static ImageView[] deleteIcons;
	private static LinearLayout[] deleteLayouts;
	private static TextView[] titleViews;
	private static LinearLayout[] detailLayouts;
	private static TextView[] titleTexts;
	private static TextView[] timeTexts;
	private static View[] dividers;
	private static boolean use24Hour;
	/**
	 * Reset to 12 at the start of each showShiftList and applied in sp to both the title and the
	 * time text of every row.
	 */
	private static int textSize;
	/**
	 * Both are replaced on every showRotationDialog call; the option handlers cancel whichever
	 * dialog was created last.
	 */
	private static AlertDialog.Builder dialogBuilder;
	private static android.app.AlertDialog rotationDialog;

	
	TextView  titleView;
	private static FirebaseDatabase firebaseDb;
	static DatabaseReference dbRef;
	private DatabaseReference eventTypeRef;
	private ValueEventListener eventTypeListener;
	


	/**
	 * Holds the activity itself, set in onCreate; the static methods use it as a Context and
	 * showRotationDialog also casts it to Activity.
	 */
	public static Context appContext;
	/**
	 * Keyed by each child key of the pattern's node, with that child's raw value map; rebuilt from
	 * scratch on every data change.
	 */
	HashMap<String, HashMap> eventsByKey;
	List<Object> eventMaps;
	List<EventType> eventTypes;
	/**
	 * Null when no pattern JSON is stored, since Gson returns null for null input; then no
	 * listener is attached and showShiftList is never called.
	 */
	static GroupPattern groupPattern;
	String currentUserEmail;
	static LinearLayout applyRotationLine;
	static LinearLayout editRotationLine;
	static LinearLayout continueRotationLine;
	@Override
	protected void  onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.organization_shiftmanager);
		// Must be assigned before the LoginPreferences calls below, which take appContext.
		appContext= this;
		titleView=(TextView)findViewById(R.id.titleScreen);
        titleView.setText("Event Manager");
        View backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                OrganizationManagerEvent.this.finish();
            }
        });
        listContainer = (LinearLayout) findViewById(R.id.managerzone);
		addLayout = (FrameLayout)findViewById(R.id.lineAdd);
		addLayout.setOnClickListener(addClickListener);
		firebaseDb = FirebaseDatabase.getInstance();
		dbRef = firebaseDb.getReference();
		// Compared, after encodeKey, with the pattern's creator key in each row's click handlers
		// to decide whether the user is the group admin.
		currentUserEmail = LoginPreferences.getInstance(appContext).getEmailId();
		Gson gson = new Gson();
		String groupPatternJson = LoginPreferences.getInstance(appContext).getPatternModel();
		groupPattern = gson.fromJson(groupPatternJson, GroupPattern.class);

		if (groupPattern!=null) {
			// The node name joins the encoded creator key, a hyphen and the pattern ID; with a
			// creator key "abc" and patternID 7 it reads PatternEventType/abc-7, the same path
			// confirmDelete deletes from.
			eventTypeRef = dbRef.child("PatternEventType").child(AppUtils.encodeKey(groupPattern.patternCreatedByPerson) + "-" + groupPattern.patternID);
			// A value listener fires once with the current data and again on every change, so
			// deletions from confirmDelete and edits saved on other screens redraw this list
			// without a manual refresh.
			eventTypeListener = eventTypeRef.addValueEventListener(new ValueEventListener() {
				@Override
				public void onDataChange(DataSnapshot dataSnapshot) {
					// New collections on each callback keep children removed from the database
					// from lingering in the list.
					eventsByKey = new HashMap<>();
					eventMaps = new ArrayList<>();
					eventTypes = new ArrayList<>();
					Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
					// showShiftList also runs for an empty snapshot, so the empty-state message
					// replaces any rows shown before.
					if (iterator.hasNext()) {
						while (iterator.hasNext()) {
							DataSnapshot snapshot = iterator.next();

							String key = snapshot.getKey();
							// Each child is read as a raw map and its fields are cast to the types
							// the database returns: whole numbers as Long, text as String and
							// flags as Boolean.
							HashMap ev = (HashMap) snapshot.getValue();
							eventsByKey.put(key, ev);
							eventMaps.add(ev);
							EventType eventType = new EventType((Long) ev.get("eventTypeID"), (String) ev.get("date"), null, (Long) ev.get("patternID"),
									(Long) ev.get("iconid"), (Long) ev.get("bgid"), (String) ev.get("title"), (String) ev.get("charcter"),
									(String) ev.get("iconname"), (String) ev.get("bgname"), (Long) ev.get("charcolor"),
									(String) ev.get("startingTime"), (String) ev.get("endingTime"), (Long) ev.get("length"), (String) ev.get("comments"), (Boolean) ev.get(("status")));

							eventTypes.add(eventType);
						}
					}
					showShiftList();
				}
				@Override
				public void onCancelled(DatabaseError databaseError) {
				}
			});

		}


	}

	@Override
	protected void onDestroy() {
		// Both stay null when groupPattern was null, because the listener is only attached in that
		// branch.
		if (eventTypeRef != null && eventTypeListener != null) {
			// Without this the listener would keep firing after the activity is gone and redraw
			// its detached views.
			eventTypeRef.removeEventListener(eventTypeListener);
		}
		super.onDestroy();
	}

	/**
	 * Rebuilds every row from eventTypes. The parallel static arrays are reallocated to
	 * eventTypes.size(), so index n in each array belongs to the same row.
	 */
	public void showShiftList() {
		textSize = 12;

		SettingsDao settingsDao = new SettingsDao(appContext);
		settingsDao.openDatabase();
		settingsDao.getSettings(1);

		settingsDao.close();

		// Old rows are cleared first; otherwise every data change would append a second copy of
		// the list.
		listContainer.removeAllViews();
		// eventTypes is only assigned by the listener right before it calls this method, so it is
		// non-null here.
		if (!eventTypes.isEmpty()) {
			int numShifts = eventTypes.size();
			renderShifts = new LinearLayout[numShifts];
			deleteLayouts = new LinearLayout[numShifts];
			backgroundFrames = new FrameLayout[numShifts];
			iconViews = new ImageView[numShifts];
			titleViews = new TextView[numShifts];
			detailLayouts = new LinearLayout[numShifts];
			titleTexts = new TextView[numShifts];
			timeTexts = new TextView[numShifts];
			deleteIcons = new ImageView[numShifts];
			itemLayouts = new LinearLayout[numShifts];
			dividers = new View[numShifts];
			// fill in values, iterate through number of shifts

			final int[] i={0};
			for (final EventType eventType : eventTypes) {
				// Captured by this row's delete handler so it deletes this row's record.
				final long eventTypeId = eventType.getEventTypeId(); //shift type ID

				// Each row is itemLayouts holding the delete button on the left and renderShifts
				// on the right, followed by a divider 5 pixels high.
				itemLayouts[i[0]] = new LinearLayout(appContext);
				itemLayouts [i[0]].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				itemLayouts [i[0]].setOrientation(LinearLayout.HORIZONTAL);
				// create delete button
				deleteLayouts[i[0]]=new LinearLayout(appContext);
				deleteLayouts[i[0]].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT));
				deleteLayouts[i[0]].setGravity(Gravity.CENTER_VERTICAL);
				deleteLayouts[i[0]].setOrientation(LinearLayout.VERTICAL);
				deleteIcons[i[0]]=new ImageView(appContext);
				deleteIcons[i[0]].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				deleteIcons[i[0]].setImageResource(R.drawable.delete_data_shifts);
				deleteLayouts[i[0]].addView(deleteIcons[i[0]]);
				deleteLayouts[i[0]].setOnClickListener(new View.OnClickListener(){
					public void onClick(View view){
						// only the group admin may delete
						if(AppUtils.encodeKey(currentUserEmail).equals(groupPattern.patternCreatedByPerson)) {
							confirmDelete(eventTypeId);
						}else{
							AppUtils.showToast("You are not admin of this group",appContext);
						}
					}
				});

				renderShifts[i[0]] = new LinearLayout(appContext);
				renderShifts[i[0]]
						.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				renderShifts[i[0]].setOrientation(LinearLayout.HORIZONTAL);
				renderShifts[i[0]].setPadding(0, 0, 5, 0);

				// The dismiss listener in showRotationDialog restores exactly these two drawables
				// after the highlight set on click.
				if(BaseAppCompatActivity.isDarkModeActive()) {
					itemLayouts[i[0]].setBackgroundResource(R.drawable.linear_border_dark_mode);
				}else{
					itemLayouts[i[0]].setBackgroundResource(R.drawable.linear_border_light_mode);
				}
				backgroundFrames[i[0]] = new FrameLayout(appContext);
				backgroundFrames[i[0]].setLayoutParams(
						new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));


				long bgId = eventType.getBgId(); // retrieve background resource ID or color
				try {

					// A bgId of -1 means bgName holds a color string for Color.parseColor, such as
					// "#FF0000"; otherwise bgName is a drawable name looked up by getIdentifier.
					// An unparseable color throws and is caught here, leaving the frame without a
					// background.
					if (bgId == -1) {
						// set background color
						backgroundFrames[i[0]].setBackgroundColor(Color.parseColor(eventType.getBgName()));
					} else {
						// set background drawable

						Log.d("bg id","0not ");
						int resId = appContext.getResources().getIdentifier(eventType.getBgName(), "drawable", "com.pack.myshiftwork");
						backgroundFrames[i[0]].setBackgroundResource(resId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				iconViews[i[0]] = new ImageView(appContext);
				iconViews[i[0]].setLayoutParams(
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
				// String.valueOf turns a null icon name into "null"; getIdentifier returns 0 when
				// no drawable matches, and the image view then shows nothing.
				int idIcon = appContext.getResources().getIdentifier(String.valueOf(eventType.getIconName()), "drawable", "com.pack.myshiftwork");
				iconViews[i[0]].setImageResource(idIcon);

				titleViews[i[0]] = new TextView(appContext);
				titleViews[i[0]].setLayoutParams(
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
				// Text is stored with "~semicolon~" in place of ';' and turned back for display,
				// so "A~semicolon~B" shows as "A;B".
				if (eventType.character.contains("~semicolon~")) {
					titleViews[i[0]].setText(eventType.character.replace("~semicolon~", ";"));
				} else {
					titleViews[i[0]].setText(eventType.character);
				}
				titleViews[i[0]].setGravity(Gravity.CENTER);
				// The stored long is narrowed to an ARGB int, so 4294901760 (0xFFFF0000) becomes
				// -65536, opaque red.
				titleViews[i[0]].setTextColor((int) eventType.getCharColor());
				titleViews[i[0]].setShadowLayer(2, 1, 1, Color.DKGRAY);

				// The icon is added before the character so the text draws on top of it inside the
				// frame.
				backgroundFrames[i[0]].addView(iconViews[i[0]]);
				backgroundFrames[i[0]].addView(titleViews[i[0]]);
				renderShifts[i[0]].addView(backgroundFrames[i[0]]);

				detailLayouts[i[0]] = new LinearLayout(appContext);
				detailLayouts[i[0]].setOrientation(LinearLayout.VERTICAL);
				detailLayouts[i[0]].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1f));
				detailLayouts[i[0]].setGravity(Gravity.CENTER_VERTICAL);
				detailLayouts[i[0]].setPadding(10, 0, 0, 0);

				// add texts
				titleTexts[i[0]] = new TextView(appContext);
				titleTexts[i[0]].setLayoutParams(
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

				titleTexts[i[0]].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				titleTexts[i[0]].setTypeface(Typeface.DEFAULT_BOLD);
				if (eventType.title.contains("~semicolon~")) {
					titleTexts[i[0]].setText(eventType.title.replace("~semicolon~", ";"));
				} else {
					titleTexts[i[0]].setText(eventType.title);
				}

				String time;
				// A length of 0 marks an all-day event; otherwise, in 12-hour mode, start "9:00",
				// end "17:00" and length 8 render as "9:00 AM", the to string, "5:00 PM (8h)".
				if (eventType.getLength() == 0) {
					time = appContext.getResources().getString(R.string.all_day);
				} else {
					time = formatTime(String.valueOf(eventType.getStartingTime()), use24Hour) + " " + appContext.getResources().getString(R.string.to) + " " +
							formatTime(String.valueOf(eventType.getEndingTime()), use24Hour) + " (" + String.valueOf(eventType.getLength()) + "h)";
				}

				timeTexts[i[0]] = new TextView(appContext);
				timeTexts[i[0]].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				timeTexts[i[0]].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				timeTexts[i[0]].setText(time);

				detailLayouts[i[0]].addView(titleTexts[i[0]]);
				detailLayouts[i[0]].addView(timeTexts[i[0]]);

				renderShifts[i[0]].addView(detailLayouts[i[0]]);

				// Fixed for this row so the click highlights and passes this row even after the
				// counter has moved on.
				final int position = i[0];

				renderShifts[i[0]].setOnClickListener(new View.OnClickListener(){
					public void onClick(View view){
						// On success the row is highlighted until the dialog closes, since the
						// dialog's dismiss listener restores the normal border.
						if(AppUtils.encodeKey(currentUserEmail).equals(groupPattern.patternCreatedByPerson)) {
							if(BaseAppCompatActivity.isDarkModeActive()) {
								itemLayouts[position].setBackgroundResource(R.drawable.linear_border_over_dark);
							}else{
								itemLayouts[position].setBackgroundResource(R.drawable.linear_border_over_light);
							}
							showRotationDialog(eventType, itemLayouts[position]);
						}else{
							AppUtils.showToast("You are not admin of this group",appContext);
						}
					}
				});
				itemLayouts[i[0]].addView(deleteLayouts[i[0]]);
				itemLayouts[i[0]].addView(renderShifts[i[0]]);

				dividers[i[0]] = new View(appContext);
				dividers[i[0]].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5));
				listContainer.addView(itemLayouts[i[0]]);
				listContainer.addView(dividers[i[0]]);
				i[0]++;
			}
		} else {

			// With no event types, a single centered no_shift_type message fills the container
			// instead of rows.
			LinearLayout linearLayout = new LinearLayout(appContext);
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			TextView textView = new TextView(appContext);
			textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 0, 0, 10);
			textView.setText(appContext.getResources().getString(R.string.no_shift_type));
			linearLayout.addView(textView);
			listContainer.addView(linearLayout);
		}

	}


	// converts "h:mm" or "h:mm AM/PM" into the 24-hour or 12-hour form
	public static String formatTime(String time, boolean use24Hour) {
		if (time.isEmpty()) {
			return "";
		}

		// Expects "h:mm" with an optional suffix after a space; input without a colon fails when
		// timeParts[1] is read.
		String[] timeAndSuffix = AppUtils.splitString(time, " ");
		String[] timeParts = AppUtils.splitString(timeAndSuffix[0], ":");
		int hour = Integer.parseInt(timeParts[0]);
		int min = Integer.parseInt(timeParts[1]);

		if (use24Hour) {
			// check the AM/PM suffix
			if (timeAndSuffix.length > 1) {
				if (timeAndSuffix[1].equals("AM")) {
					if (hour == 12) {
						hour = 0;
					}
				} else {
					if (hour == 12) {
						hour = 12;
					} else {
						hour += 12;
					}
				}
			}

			return hour + ":" + padTwoDigits(min);
		} else {
			String ampm = "AM";
			// Converts 24-hour input: "0:45" becomes "12:45 AM", "12:00" becomes "12:00 PM",
			// "23:10" becomes "11:10 PM"; input that already has a suffix keeps its hour and
			// suffix, so "7:05 PM" stays "7:05 PM".
			if (timeAndSuffix.length == 1) {
				if (hour >= 12) { // 0 - 11 AM , 12 - 23 PM
					if (hour == 12) {
						hour = 12;
					} else {
						hour -= 12;
					}

					ampm = "PM";
				} else if (hour == 0) {
					hour = 12;
				}
			} else {
				ampm = timeAndSuffix[1];
			}

			return hour + ":" + padTwoDigits(min) + " " + ampm;
		}
	}


	/**
	 * Pads minutes below 10 with a leading zero: 5 gives "05" and 30 stays "30".
	 */
	private static String padTwoDigits(int num) {
		return (num >= 10) ? String.valueOf(num) : "0" + String.valueOf(num);
	}

	/**
	 * Asks for confirmation, then removes the record; the value listener in onCreate sees the
	 * removal and redraws the list.
	 */
	private static void confirmDelete(final long eventTypeId) {
		AlertDialog.Builder builder;
		if(BaseAppCompatActivity.isDarkModeActive()) {
			builder =
					new AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme);
		}else{
			builder =
					new AlertDialog.Builder(appContext);
		}
		// Not cancelable, so back presses and outside taps leave it open until Yes or No is
		// chosen.
		builder.setMessage(
				appContext.getResources().getString(R.string.are_you_sure_delete_shift)).setTitle(
				appContext.getResources().getString(R.string.alert)).setCancelable(false)

				.setPositiveButton(appContext.getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The child key is eventTypeId, so this targets the right record only
								// where records are keyed by their eventTypeID.
								dbRef.child("PatternEventType").child(AppUtils.encodeKey(groupPattern.patternCreatedByPerson) + "-" + groupPattern.patternID)
										.child(String.valueOf(eventTypeId))
										.removeValue();
								AppUtils.logFirebaseEvent(appContext,"MyShiftWorkDeleteShiftfour","MyShiftWorkDeleteShiftfour","MyShiftWorkDeleteShiftfour");
								AppUtils.showToast("Deleted successfully!",appContext);
							}
						}).setNegativeButton(appContext.getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		android.app.AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Reuses the selectrotation layout as an Update or Duplicate menu for one row by relabeling
	 * its first two options and hiding the third; itemLayout is the row to restore when the dialog
	 * closes.
	 */
	public static void showRotationDialog(final EventType eventType, final LinearLayout itemLayout) {

		LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.selectrotation, (ViewGroup) ((Activity) appContext).findViewById(R.id.layout_root));
		LinearLayout dialogLayout = (LinearLayout) view.findViewById(R.id.layout_root);
		if(BaseAppCompatActivity.isDarkModeActive()){
			dialogLayout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.round_edges_share_black));
		}else {
			dialogLayout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.round_edges_share_white));
		}

		final Button todayBtn = (Button) view.findViewById(R.id.todayBtn);
		TextView updateShiftLabel = (TextView) view.findViewById(R.id.textApplyRotation);
		updateShiftLabel.setText("Update Shift");
		TextView duplicateShiftLabel = (TextView) view.findViewById(R.id.textDelete);
		duplicateShiftLabel.setText("Duplicate Shift");
		applyRotationLine = (LinearLayout) view.findViewById(R.id.lineApplyRotation);
		editRotationLine = (LinearLayout) view.findViewById(R.id.lineEditRotation);
		continueRotationLine = (LinearLayout) view.findViewById(R.id.lineContinueRotation);
		continueRotationLine.setVisibility(View.GONE);
		// builder
		dialogBuilder = new AlertDialog.Builder(appContext);

		todayBtn.setText("Update Shift");
		dialogBuilder.setView(view);
		rotationDialog = dialogBuilder.create();
		// cancel() also dismisses, so the row border is restored whether the user picks an option
		// or closes the dialog.
		rotationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(BaseAppCompatActivity.isDarkModeActive()) {
					itemLayout.setBackgroundResource(R.drawable.linear_border_dark_mode);
				}else{
					itemLayout.setBackgroundResource(R.drawable.linear_border_light_mode);
				}
			}
		});
		// A transparent window lets the rounded background drawable set above show its corners.
		rotationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		rotationDialog.show();

		applyRotationLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The edit screen receives the whole EventType serialized with Gson under
				// "eventTypeModel".
				Intent editIntent = new Intent(appContext, OrganizationEditEventType.class);
				editIntent.putExtra("eventTypeModel", new Gson().toJson(eventType));
				appContext.startActivity(editIntent);
				rotationDialog.cancel();
			}
		});

		editRotationLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the ID is passed under "idShift", with an empty "date".
				Intent duplicateIntent = new Intent(appContext, OrganizationDuplicateShiftDate.class);
				duplicateIntent.putExtra("date", "");
				duplicateIntent.putExtra("idShift", eventType.getEventTypeId());
				appContext.startActivity(duplicateIntent);
				rotationDialog.cancel();
			}
		});


	}
	View.OnClickListener addClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// groupPattern is checked for null first because this button is active even when no
			// pattern is stored; here the plain email is compared with the decoded creator key,
			// while the row handlers compare the encoded email with the stored key.
			if(groupPattern != null && LoginPreferences.getInstance(appContext).getEmailId().equals(AppUtils.decodeKey(groupPattern.patternCreatedByPerson))) {
				// The Intent is built with the static OrganizationCalendar.context but started
				// through this activity's appContext.
				Intent intent = new Intent(OrganizationCalendar.context, OrganizationCreateEvent.class);
				intent.putExtra("date", "");
				intent.putExtra("idShift", "-1");


				OrganizationManagerEvent.appContext.startActivity(intent);
			}else{
				AppUtils.showToast("You are not admin of this group",appContext);
			}

		}
	};
}
