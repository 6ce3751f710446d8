/*
 * Lists the shift patterns the signed-in user holds in the Firebase Realtime Database and lets
 * them pick one for the calendar, leave or delete a pattern, view its members, invite users by
 * email, and answer invitations sent to them. onCreate attaches live listeners to the user's
 * Patterns, ContactList and Invites nodes, and each callback rebuilds its lists; the Patterns
 * callback also redraws the rows through populatePatternList. Tapping a row sets selectedPattern,
 * starts watching that pattern's PatternUsers node and opens an action dialog whose listeners lead
 * to savePattern, deletePattern, loadPatternUsers or showInviteUserDialog. All dialogs share the
 * dialog and dialogBuilder fields, so handlers dismiss whichever dialog was created last. The
 * activity is itself a ValueEventListener, used for one-shot reads of the Users node while an
 * invite email is typed.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.shift.core.model.EnrollmentRecord;
import app.shift.core.model.GroupPattern;
import app.shift.core.model.PatternContact;
import app.shift.core.model.PatternInvite;
import app.shift.core.model.PatternUser;
import app.ads.LoginPreferences;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.pack.myshiftwork.Activities.BaseAppCompatActivity;
import com.pack.myshiftwork.R;
import app.util2.AppUtils;
import app.util2.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class will manage the patterns for organization
 * 1) Invite users
 * 2) Load individual patterns
 * 3) Create patterns
 * 4) Unsubscribe patterns
 * 5) Delete patterns
 * 6) set default (for Calendar load)
 */

public class OrganizationManagerPatterns extends BaseAppCompatActivity implements ValueEventListener {
	/**
	 * Numeric ID of the pattern shown on the calendar. onCreate fills it from the stored pattern
	 * model, and it is replaced when the user picks a default, unsubscribes or deletes. It holds
	 * the long patternID cast to int.
	 */
	public static int patternId;
	/**
	 * Text form of selectedPattern.patternID, set when a row is tapped. The action listeners parse
	 * it back with Integer.parseInt, so it must hold a base-10 number before any of them runs.
	 */
	private static String patternIdText;
	/**
	 * Pattern marked as in use. Each row compares its creator and ID against it, and removing this
	 * pattern moves the mark to the first entry of patterns.
	 */
	private static GroupPattern currentPattern;

	/**
	 * Filled from the clock in the accept, reject and enrollment callbacks. The parts are parsed
	 * to int, so a formatted day of "05" becomes 5 and the joined date reads 5/month/year with no
	 * padding.
	 */
	public static int currentYear, currentMonth, currentDay;
	/**
	 * Row views rebuilt by populatePatternList, one slot per pattern in list order, so index i in
	 * every array belongs to patterns.get(i).
	 */
	private static LinearLayout[] patternRows;
	private static LinearLayout[] patternRowFrames;
	private static LinearLayout[] patternNameColumns;
	private static LinearLayout[] patternDetailRows;

	/**
	 * Sizes in sp for the pattern name and for the detail line; populatePatternList resets them on
	 * each call.
	 */
	private static int nameTextSize;
	private static int detailTextSize;
	private static TextView[] patternNameViews;
	private static TextView[] inUseViews;
	private static TextView[] roleViews;
	private static View[] patternDividers;
	/**
	 * Frame of the last tapped row. The selector dialog's cancel listener puts its normal border
	 * back after the highlight set on tap.
	 */
	private static LinearLayout selectedRowLayout;
	/**
	 * Option rows of the pattern selector dialog, looked up again each time showPatternSelector
	 * inflates it. Each click listener paints its own row orange before acting.
	 */
	private static LinearLayout defaultPatternLine;
	/**
	 * Cleared by the cancel listener of every dialog built here.
	 */
	public static boolean dialogOpen;
	/**
	 * Shared by all dialogs, each showing method overwrites these, and every handler dismisses the
	 * dialog held at that moment.
	 */
	private static AlertDialog.Builder dialogBuilder;
	private static AlertDialog dialog;
	private static LinearLayout deletePatternLine;
	private static LinearLayout unsubscribePatternLine;
	private static LinearLayout addMemberPatternLine;
	private static LinearLayout subscriberPatternLine;
	/**
	 * Patterns shown as rows, rebuilt on each Patterns update from entries whose status is true
	 * and whose isSubscribed or isDelete is true.
	 */
	List<GroupPattern> patterns;
	/**
	 * Active members (status true) of selectedPattern from the one-shot read in loadPatternUsers;
	 * showExistingUsers lists their emails.
	 */
	List<PatternUser> existingUsers;
	/**
	 * Contacts with status true, kept current by the ContactList listener and offered as shortcuts
	 * in the invite dialog.
	 */
	List<PatternContact> contacts;
	/**
	 * Invites addressed to the current user that are neither accepted nor rejected; their count
	 * decides whether the invite button shows.
	 */
	List<PatternInvite> pendingInvites;
	/**
	 * Invite the accept/reject dialog acts on. showInviteList sets it, and the reject and
	 * enrollment callbacks clear it.
	 */
	PatternInvite pendingInvite;
	/**
	 * Filled from the Users snapshot in onDataChange, only up to the first key matching the typed
	 * email.
	 */
	List<Object> userList;
	/**
	 * Raw member maps of the pattern watched by loadPatternUsersFor, keyed by the member key.
	 */
	List<Object> patternUserMaps;
	HashMap<String, HashMap> userMap;
	HashMap<String, HashMap> patternUserMap;
	DatabaseReference databaseRef;
	LinearLayout patternContainer;
	Context context;
	/**
	 * Every member record of the watched pattern, active or not. The send button checks it to tell
	 * new invitees from earlier ones.
	 */
	List<PatternUser> existingPatternUsers;
	int hour, minute;
	EditText emailEdit;
	GroupPattern selectedPattern;
	/**
	 * userExists is written by the Users read in onDataChange and read by validateInviteEmail.
	 */
	boolean userExists = false, stopLoop = false;
	/**
	 * Set when a Patterns update finds a listed pattern. If it is still false after an update, the
	 * create screen is opened.
	 */
	boolean hasPatterns = false;
	FrameLayout inviteFrame;
	TextView inviteTextView;
	TextView titleView;
	FrameLayout addPatternLine;
	/**
	 * References and listeners are kept in fields so onDestroy can detach exactly the listeners it
	 * added.
	 */
	private FirebaseDatabase firebaseDatabase;
	private DatabaseReference patternsRef, contactsRef, invitesRef, patternUsersRef;
	private ValueEventListener patternsListener, contactsListener, invitesListener, patternUsersListener;
	/**
	 * Raw child maps keyed by their database key, rebuilt on each update of the matching node.
	 */
	HashMap<String, HashMap> patternsByKey,
			patternUsersByKey, invitesByKey;

	/**
	 * patternUserKeys holds every child of the user's Patterns node, including entries filtered
	 * out of the list; its size is the limit the add button checks.
	 */
	List<Object> patternUserKeys, patternUserMapList, inviteMaps;
	/**
	 * Member keys of a deleted pattern, collected in deletePattern to remove the pattern from each
	 * member's list.
	 */
	List<Object> memberKeys = new ArrayList<>();

	/**
	 * Makes selectedPattern the in-use pattern. It stores the pattern as JSON in LoginPreferences,
	 * which the next onCreate restores, tells OrganizationCalendar to redraw, and redraws the rows
	 * so the in-use label moves. Calling cancel as well as dismiss runs the cancel listener set in
	 * showPatternSelector, which restores the row border and clears dialogOpen.
	 */
	View.OnClickListener defaultPatternClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			defaultPatternLine.setBackgroundColor(Color.rgb(243, 130, 39));
			patternId = Integer.parseInt(patternIdText);
			OrganizationCalendar.selectedPatternId = patternId;
			currentPattern = selectedPattern;
			LoginPreferences.getInstance(context).setPatternModel(new Gson().toJson(selectedPattern));
			OrganizationCalendar.renderCalendar(patternId);
			populatePatternList();
			dialog.dismiss();
			dialog.cancel();
		}
	};
	/**
	 * Unsubscribes from the tapped pattern. The calendar's selected ID is set first, then
	 * savePattern writes the pattern back with status false.
	 */
	View.OnClickListener unsubscribePatternClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			unsubscribePatternLine.setBackgroundColor(Color.rgb(243, 130, 39));
			patternId = Integer.parseInt(patternIdText);
			OrganizationCalendar.selectedPatternId = patternId;
			dialog.dismiss();
			dialog.cancel();
			savePattern();
		}
	};
	/**
	 * Deletes the tapped pattern. This option is only visible to the pattern's creator when they
	 * own more than one listed pattern, as showPatternSelector decides.
	 */
	View.OnClickListener deletePatternClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			deletePatternLine.setBackgroundColor(Color.rgb(243, 130, 39));
			patternId = Integer.parseInt(patternIdText);
			OrganizationCalendar.selectedPatternId = patternId;
			dialog.dismiss();
			dialog.cancel();
			deletePattern();
		} };

	/**
	 * Shows the tapped pattern's active members through a fresh one-shot read, independent of the
	 * live member listener.
	 */
	View.OnClickListener subscriberPatternClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			subscriberPatternLine.setBackgroundColor(Color.rgb(243, 130, 39));
			dialog.dismiss();
			dialog.cancel();
			loadPatternUsers();
		} };
	/**
	 * Opens the invite dialog for selectedPattern. Only the creator sees this option.
	 */
	View.OnClickListener addMemberPatternClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			addMemberPatternLine.setBackgroundColor(Color.rgb(243, 130, 39));
			dialog.dismiss();
			dialog.cancel();
			showInviteUserDialog();
		} };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The listeners below need the views, so the layout is set before any lookup.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patternmanager);
		//Initializing Firebase Database
		firebaseDatabase = FirebaseDatabase.getInstance();
		// Kept as the activity itself; the inflaters and populatePatternList cast it back to
		// Activity.
		context = OrganizationManagerPatterns.this;
		databaseRef = firebaseDatabase.getReference();
		patternContainer = findViewById(R.id.managerzone);
		inviteFrame = findViewById(R.id.frameTeamLogin);
		ViewUtils.setRipple(inviteFrame, getResources().getColor(R.color.LightGray));
		inviteFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The list exists only after the Invites listener has delivered once, and the
				// button shows only while invites are pending.
				if (pendingInvites.size() != 0) {
					showInviteList();
				}
			} });
		titleView = findViewById(R.id.titleScreen);
		titleView.setText("Group patterns");
		addPatternLine = findViewById(R.id.lineAdd);
		addPatternLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// patternUserKeys counts every entry under the user's Patterns node, unsubscribed
				// ones included. With four or fewer entries the create screen opens; with five the
				// toast is shown.
				if (patternUserKeys.size() <= 4) {
					startActivity(new Intent(OrganizationManagerPatterns.this, OrganizationCreatePattern.class));
				} else {
					AppUtils.showToast("You have reached your limit to create more pattern!", context);
				}
			} });
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			} });
		// Restores the last chosen pattern from the JSON stored in LoginPreferences. The
		// defaultPatternClick, deletePattern and savePattern handlers write that JSON.
		currentPattern = new Gson().fromJson(LoginPreferences.getInstance(context).getPatternModel(), GroupPattern.class);
		patternId = (int) currentPattern.patternID;
		// Live view of Patterns/<encoded user id>. Every change rebuilds patterns and redraws the
		// rows.
		patternsRef = databaseRef.child("Patterns").child(AppUtils.encodeKey(OrganizationCalendar.currentUserId));
		patternsListener = patternsRef.addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				String patternUserkey;
				// New collections on every callback, so entries removed from the database do not
				// stay in the lists.
				patternUserKeys = new ArrayList<Object>();
				patterns = new ArrayList<GroupPattern>();
				patternsByKey = new HashMap<String, HashMap>();
				// CHECK IF PATTERN ARE THERE
				if (snapshot.hasChildren()) {
					for (DataSnapshot patternSnapShot : snapshot.getChildren()) {
						patternUserkey = patternSnapShot.getKey();
						HashMap patternKeyMap = (HashMap) patternSnapShot.getValue();
						patternsByKey.put(patternUserkey, patternKeyMap);
						patternUserKeys.add(patternKeyMap);
					}

					for (int j = 0; j < patternUserKeys.size(); j++) {
						HashMap uKey = (HashMap) patternUserKeys.get(j);

						// && binds tighter than ||, so an entry is listed when status is true and
						// either isSubscribed or isDelete is true. All three flags are unboxed, so
						// each must be present in the entry.
						if ((Boolean) uKey.get("status") && (Boolean) uKey.get("isSubscribed") || (Boolean) uKey.get("status") && (Boolean) uKey.get("isDelete")) {

							// Keeps only the display fields; patternID arrives as a Long from the
							// snapshot.
							patterns.add(new GroupPattern(null, uKey.get("patternName").toString(),
									uKey.get("patternCreatedDate").toString(),
									uKey.get("patternCreatedTime").toString(),
									uKey.get("patternCreatedByPerson").toString(),
									(long) ((Long) uKey.get("patternID"))));
							hasPatterns = true;
						}
					}
					// DISPLAY LIST OF PATTERN IF PATTERN EXISTS
					populatePatternList();
				} else {
					hasPatterns = false;
				}

				// IF PATTERN DOESN'T EXIST, ADD A ONE
				if (!hasPatterns) {
					// Sends the user to the create screen whenever an update leaves no listed
					// pattern.
					startActivity(new Intent(OrganizationManagerPatterns.this,
							OrganizationCreatePattern.class));
				}

			} @Override
			public void onCancelled(DatabaseError databaseError) {
			} });
		// Live view of ContactList/<encoded user id>, used by the invite dialog's contact list.
		contactsRef = databaseRef.child("ContactList").child(AppUtils.encodeKey(OrganizationCalendar.currentUserId));
		contactsListener = contactsRef
				.addValueEventListener(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot snapshot) {
						String contactkey;
						contacts = new ArrayList<PatternContact>();
						// CHECK IF CONTACTS ARE THERE

						if (snapshot.hasChildren()) {
							for (DataSnapshot contactSnapShot : snapshot.getChildren()) {
								contactkey = contactSnapShot.getKey();
								HashMap contactMap = (HashMap) contactSnapShot.getValue();
								// Only contacts with status true are offered; a contact without
								// status fails the unboxing.
								if ((Boolean) contactMap.get("status")) {
									PatternContact contact = new PatternContact((String) contactMap.get("email"),
											(String) contactMap.get("name"), (Boolean) contactMap.get("status"));
									contacts.add(contact);
								}
							}
						}
					} @Override
					public void onCancelled(DatabaseError databaseError) {
					} });

		// Live view of Invites/<encoded user id>, the invites sent to this user.
		invitesRef = databaseRef.child("Invites").child(AppUtils.encodeKey(OrganizationCalendar.currentUserId));
		invitesListener = invitesRef.addValueEventListener(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				String inviteKey;
				// The snapshot key is the node being listened to, so this test passes for every
				// callback from this listener.
				if (snapshot.getKey().equals(AppUtils.encodeKey(OrganizationCalendar.currentUserId))) {
					invitesByKey = new HashMap<String, HashMap>();
					inviteMaps = new ArrayList<Object>();
					for (DataSnapshot inviteSnapShot : snapshot.getChildren()) {
						inviteKey = inviteSnapShot.getKey();
						HashMap invite = (HashMap) inviteSnapShot.getValue();
						invitesByKey.put(inviteKey, invite);
						inviteMaps.add(invite);
					}
					// An invite counts as pending only while both isInvitationAccept and
					// isInvitationReject are false.
					pendingInvites = new ArrayList<PatternInvite>();
					for (int m = 0; m < inviteMaps.size(); m++) {
						if (stopLoop) {
							break;
						}
						HashMap pInvite = (HashMap) inviteMaps.get(m);

						if (!(boolean) pInvite.get("isInvitationAccept") && !(boolean) pInvite.get("isInvitationReject")) {
							pendingInvite = new PatternInvite(null, pInvite.get("patternCreatedByPerson").toString(),
									pInvite.get("userEmail").toString(),
									(Boolean) pInvite.get("isUserHaveAppDownloaded"), pInvite.get("patternID").toString(),
									pInvite.get("patternName").toString());
							pendingInvites.add(pendingInvite);
						}
					}
					// The visibility change sits in a try block, so any exception thrown there is
					// swallowed and the invite lists built above are kept.
					try {
						// SHOW THE INVITE BUTTON ONLY WHILE INVITES ARE PENDING
						if (pendingInvites.size() != 0) {
							inviteFrame.setVisibility(View.VISIBLE);
						} else {
							inviteFrame.setVisibility(View.GONE);
						}
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onCancelled(DatabaseError databaseError) {
			}
		});
		// Starts watching the in-use pattern's members, so the send check has data even before a
		// row is tapped.
		loadPatternUsersFor(currentPattern);
	}

	@Override
	protected void onDestroy() {
		// Detaches each live listener added in onCreate. The member listener may never have been
		// added when the stored pattern was null.
		patternsRef.removeEventListener(patternsListener);
		contactsRef.removeEventListener(contactsListener);
		invitesRef.removeEventListener(invitesListener);
		if (patternUsersRef != null) {
			patternUsersRef.removeEventListener(patternUsersListener);
		}
		// super.onDestroy runs only after the listeners are removed.
		super.onDestroy();
	}

	// Removes the selected pattern from the user's patterns
	private void deletePattern() {
		// Kept in a final local because the success callback may point selectedPattern at another
		// pattern before the member cleanup reads the deleted one.
		final GroupPattern deletedPattern = selectedPattern;
		// Entry keys are "<creator>-<patternID>", so creator x with ID 7 removes
		// Patterns/<user>/x-7.
		databaseRef.child("Patterns").child(AppUtils.encodeKey(OrganizationCalendar.currentUserId))
				.child(selectedPattern.patternCreatedByPerson+"-"+selectedPattern.patternID).removeValue()
				.addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void unused) {
				// When the deleted pattern was the in-use one, the first listed pattern becomes
				// current. Its ID is saved, the calendar redraws, and currentPattern is reloaded
				// from the stored JSON.
				if (selectedPattern.patternID == currentPattern.patternID && selectedPattern.patternCreatedByPerson.equals(currentPattern.patternCreatedByPerson)) {
					selectedPattern = patterns.get(0);
					patternIdText = String.valueOf(selectedPattern.patternID);
					patternId = Integer.parseInt(patternIdText);
					LoginPreferences.getInstance(context).setPatternModel(new Gson().toJson(selectedPattern));
					OrganizationCalendar.renderCalendar(patternId);
					currentPattern = new Gson().fromJson(LoginPreferences.getInstance(context).getPatternModel(), GroupPattern.class);
				}
				// Redraws from the current patterns list, and then removes the pattern from every
				// member's own list.
				populatePatternList();
				databaseRef.child("PatternUsers")
						.child(deletedPattern.patternCreatedByPerson+"-"+deletedPattern.patternID)
						.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onCancelled(DatabaseError databaseError) {
					}

					@Override
					public void onDataChange(DataSnapshot snapshot) {
						// Collects each member key of the deleted pattern from a single read of
						// PatternUsers/<creator>-<id>.
						memberKeys = new ArrayList<>();
						HashMap memberMap = new HashMap<>();
						Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();
						if (iterator.hasNext()) {
							while (iterator.hasNext()) {
								DataSnapshot memberSnapShot = iterator.next();
								String memberKey = memberSnapShot.getKey();
								memberMap.put(memberKey, (HashMap) memberSnapShot.getValue());
								memberKeys.add(memberKey);
							}
							if (memberKeys.size() != 0) {
								for (int k = 0; k < memberKeys.size(); k++) {
									// Member keys are written as "<encoded email>-<patternID>", so
									// "a-7" splits into the member node "a" and the ID "7".
									String[] keyParts = AppUtils.splitString((String) memberKeys.get(k), "-");
									// Removes Patterns/<member>/<creator>-<id> for each member;
									// nothing is done when a removal succeeds or fails.
									databaseRef.child("Patterns").child(keyParts[0])
											.child(deletedPattern.patternCreatedByPerson+"-"+keyParts[1]).removeValue()
											.addOnSuccessListener(new OnSuccessListener<Void>() {
										@Override
										public void onSuccess(Void unused) {
										}
									});
								}
							}
						}
					}
				});
			}
		});
	}

	//reload users in pattern
	private void loadPatternUsers() {
		// One-shot read of the selected pattern's members. An empty node opens no dialog at all.
		databaseRef
				.child("PatternUsers")
				.child(selectedPattern.patternCreatedByPerson+"-"+selectedPattern.patternID)
				.addListenerForSingleValueEvent(new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot snapshot) {
						String patternKey;
						patternUserMapList = new ArrayList<>();
						existingUsers = new ArrayList<>();
						patternUsersByKey = new HashMap<String, HashMap>();
						// CHECK IF PATTERN ARE THERE
						if (snapshot.hasChildren()) {
							for (DataSnapshot patternSnapShot : snapshot.getChildren()) {
								patternKey = patternSnapShot.getKey();
								HashMap patternMap = (HashMap) patternSnapShot.getValue();
								patternUsersByKey.put(patternKey, patternMap);
								patternUserMapList.add(patternMap);
							}
							for (int k = 0; k < patternUserMapList.size(); k++) {
								HashMap patternMap = (HashMap) patternUserMapList.get(k);

								// Only members with status true are listed; rejected members were
								// stored with status false.
								if ((Boolean) patternMap.get("status")) {
									PatternUser patternUser = new PatternUser(
											patternMap.get("email").toString(),
											(Long) patternMap.get("patternID"),
											(boolean) patternMap.get("isAccept"),
											(boolean) patternMap.get("isAccept"),
											patternMap.get("patternName").toString(),
											patternMap.get("dataOfJoin").toString(),
											patternMap.get("timeOfJoin").toString(),
											(boolean) patternMap.get("status"));
									existingUsers.add(patternUser);
								}
							}
							// The dialog opens only after the read, so the list is already
							// complete when shown.
							showExistingUsers();
						}
					}
					@Override
					public void onCancelled(DatabaseError databaseError) {
					}
				});
	}

	/**
	 * Sizes a ListView to show all rows so it does not scroll inside a dialog. It sums each
	 * measured row height and adds a divider between rows. For example, three rows of 40px with
	 * 2px dividers give 120 + 2 * 2 = 124. A list with no adapter is left unchanged.
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// UNSPECIFIED lets each row report its natural size instead of being clipped to the list's
		// current width.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Each row is built fresh from the adapter only to be measured; these views are not
			// attached to the list.
			view = listAdapter.getView(i, null, listView);
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Moves the live member listener to another pattern. The old listener is removed first, so at
	 * most one PatternUsers node is watched at a time and existingPatternUsers always describes
	 * the last pattern passed in.
	 */
	private void loadPatternUsersFor(final GroupPattern pattern) {
		// The users of the pattern shown before are no longer watched, so each click watches one pattern.
		if (patternUsersRef != null) {
			patternUsersRef.removeEventListener(patternUsersListener);
		}
		if(pattern != null) {
		// Path is PatternUsers/<creator>-<patternID>, the same node the accept and reject handlers
		// write under.
		patternUsersRef = databaseRef.child("PatternUsers").child(pattern.patternCreatedByPerson+"-"+pattern.patternID);
		patternUsersListener = patternUsersRef
				.addValueEventListener(new ValueEventListener() {

					@Override
					public void onDataChange(DataSnapshot snapshot) {
						String usersPath;
						// Rebuilt on every change, so existingPatternUsers mirrors the node
						// exactly, including inactive records.
						patternUserMap = new HashMap<String, HashMap>();
						patternUserMaps = new ArrayList<>();
						existingPatternUsers = new ArrayList<>();
						for (DataSnapshot patternUserSnapShot : snapshot.getChildren()) {
							usersPath = patternUserSnapShot.getKey();
							HashMap patternUserMap = (HashMap) patternUserSnapShot.getValue();
							OrganizationManagerPatterns.this.patternUserMap
									.put(usersPath, patternUserMap);
							patternUserMaps.add(patternUserMap);
						}
						for (int m = 0; m < patternUserMaps.size(); m++) {
							HashMap uKey = (HashMap) patternUserMaps.get(m);
							PatternUser patternUser = new PatternUser((String) uKey.get("email"),
									(Long) uKey.get("patternID"),
									(Boolean) uKey.get("isAccept"),
									(Boolean) uKey.get("isReject"),
									(String) uKey.get("patternName"),
									(String) uKey.get("dataOfJoin"),
									(String) uKey.get("timeOfJoin"),
									(Boolean) uKey.get("status"));
							existingPatternUsers.add(patternUser);
						}
					} @Override
					public void onCancelled(DatabaseError databaseError) {
					} });
		}
	}

	/**
	 * Shows one invite with Accept and Reject. pendingInvite must be set before the call because
	 * the message text reads it before any null check.
	 */
	private void showInviteDialog() {
		LinearLayout layout;
		Button accept, reject;

		LayoutInflater inflaterPopUp = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating against the activity's layout_root gives the dialog view parent layout params.
		View dialogView = inflaterPopUp.inflate(
				R.layout.organization_invite_accept_reject,
				(ViewGroup) ((Activity) context)
						.findViewById(R.id.layout_root));
		layout = (LinearLayout) dialogView.findViewById(R.id.layout_root);
		if (BaseAppCompatActivity.isDarkModeActive()) {
			layout.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.round_edges_share_black));
		} else {
			layout.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.round_edges_share_white));
		}

		inviteTextView = (TextView) dialogView
				.findViewById(R.id.invitesFromTv);
		// The creator is stored as an encoded key, so it is decoded for display.
		inviteTextView.setText(AppUtils.decodeKey(pendingInvite.patternCreatedByPerson) + " invited you to add in "
				+ "\""+pendingInvite.patternName+"\"");
		accept = (Button) dialogView.findViewById(R.id.acceptBtn);
		accept.setText("Accept");
		accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pendingInvite != null) {
					// The full invite record is rewritten with accept set, which drops this invite
					// out of the pending list on the next Invites update.
					Map<String, Object> pendingInviteMap = new HashMap<String, Object>();
					pendingInviteMap.put("isInvitationAccept", true);
					pendingInviteMap.put("isInvitationReject", false);
					pendingInviteMap.put("isUserHaveAppDownloaded", pendingInvite.isUserHaveAppDownloaded);
					pendingInviteMap.put("patternCreatedByPerson", pendingInvite.patternCreatedByPerson);
					pendingInviteMap.put("patternID", pendingInvite.patternID);
					pendingInviteMap.put("patternName", pendingInvite.patternName);
					pendingInviteMap.put("userEmail", pendingInvite.userEmail);

					// Same key shape sendInvite uses, "<encoded creator>-<patternID>", so the
					// update hits the record sendInvite wrote.
					pendingInvite.inviteKey = AppUtils.encodeKey(pendingInvite.patternCreatedByPerson)+"-"+pendingInvite.patternID;
					databaseRef.child("Invites").child(AppUtils.encodeKey(pendingInvite.userEmail)).child(pendingInvite.inviteKey)
					.updateChildren(pendingInviteMap).addOnSuccessListener(new OnSuccessListener<Void>() {
								@Override
								public void onSuccess(Void unused) {
									// enrollInPattern clears pendingInvite only in its own write
									// callback, which runs after this one returns, so the reads
									// below still see the invite.
									enrollInPattern();

									currentDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
									currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
									currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));

									String currentDate =currentDay+"/"+currentMonth+"/"+currentYear;
									Log.d("Time and date", currentDate);

									// HH gives the 24-hour value. Minutes lose their padding, so
									// 14:09 is stored as "14:9".
									hour = Integer.parseInt(new SimpleDateFormat("HH").format(new Date(System.currentTimeMillis())));
									minute = Integer.parseInt(new SimpleDateFormat("mm").format(new Date(System.currentTimeMillis())));
									String currentTime = hour+":"+minute;
									// STEP 1. ADD USER TO THE SPECIFIC PATTERN IN THE USERS LIST
									PatternUser patternUser = new PatternUser(pendingInvite.userEmail,
											Long.valueOf(pendingInvite.patternID), true, false,
											pendingInvite.patternName,
											currentDate,
											currentTime,
											true);

									databaseRef.child("PatternUsers").child(AppUtils.encodeKey(pendingInvite.patternCreatedByPerson)+"-"+pendingInvite.patternID)
											.child(AppUtils.encodeKey(pendingInvite.userEmail)+"-"+pendingInvite.patternID).setValue(patternUser);
									// Records the invitee in the creator's contacts, so they
									// appear as a shortcut the next time the creator invites
									// someone.
									PatternContact patternContact = new PatternContact(pendingInvite.userEmail,
											"abcdefghih", true);
									databaseRef.child("ContactList").child(AppUtils.encodeKey(pendingInvite.patternCreatedByPerson)).child(AppUtils.encodeKey(pendingInvite.userEmail))
											.setValue(patternContact);
								} });
				}
			} });
		reject = (Button) dialogView.findViewById(R.id.rejectBtn);
		reject.setText("Reject");
		reject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (pendingInvite != null) {
					Map<String, Object> pendingInviteMap = new HashMap<String, Object>();
					// The accept flag is kept as it was and only reject is set, which also removes
					// the invite from the pending list.
					pendingInviteMap.put("isInvitationAccept", pendingInvite.isInvitationAccept);
					pendingInviteMap.put("isInvitationReject", true);
					pendingInviteMap.put("isUserHaveAppDownloaded", pendingInvite.isUserHaveAppDownloaded);
					pendingInviteMap.put("patternCreatedByPerson", pendingInvite.patternCreatedByPerson);
					pendingInviteMap.put("patternID", pendingInvite.patternID);
					pendingInviteMap.put("patternName", pendingInvite.patternName);
					pendingInviteMap.put("userEmail", pendingInvite.userEmail);

					pendingInvite.inviteKey	= AppUtils.encodeKey(pendingInvite.patternCreatedByPerson)+"-"+pendingInvite.patternID;
					databaseRef.child("Invites").child(AppUtils.encodeKey(pendingInvite.userEmail)).child(pendingInvite.inviteKey)
							.updateChildren(pendingInviteMap)
							.addOnSuccessListener(new OnSuccessListener<Void>() {
						@Override
						public void onSuccess(Void unused) {
							Toast.makeText(OrganizationManagerPatterns.this,
									"Invitation rejected!!", Toast.LENGTH_LONG)
									.show();

							currentDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
							currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
							currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));

							String currentDate =currentDay+"/"+currentMonth+"/"+currentYear;
							Log.d("Time and date", currentDate);

							// hh gives the 12-hour clock value, 1 to 12.
							hour = Integer.parseInt(new SimpleDateFormat("hh").format(new Date(System.currentTimeMillis())));
							minute = Integer.parseInt(new SimpleDateFormat("mm").format(new Date(System.currentTimeMillis())));
							String currentTime = hour+":"+minute;
							// STEP 2. STORE THE USER AS REJECTED FOR THE SPECIFIC PATTERN
							PatternUser patternUser = new PatternUser(pendingInvite.userEmail, Long.valueOf(pendingInvite.patternID),
									false, true, pendingInvite.patternName,
									currentDate,
									currentTime,
									false);
							databaseRef.child("PatternUsers").child(AppUtils.encodeKey(pendingInvite.patternCreatedByPerson)+"-"+pendingInvite.patternID)
									.child(AppUtils.encodeKey(pendingInvite.userEmail)+"-"+pendingInvite.patternID)
									.setValue(patternUser);
							PatternContact patternContact = new PatternContact(pendingInvite.userEmail, "abc", true);
							databaseRef.child("ContactList").child(AppUtils.encodeKey(pendingInvite.patternCreatedByPerson)).child(AppUtils.encodeKey(pendingInvite.userEmail))
									.setValue(patternContact);

							// Dismisses the dialog and clears the invite on success and on failure
							// alike, so a retry starts from the invite list.
							dialog.dismiss();
							pendingInvite = null;
						} })
							.addOnFailureListener(new OnFailureListener() {
								@Override
								public void onFailure(Exception e) {
									dialog.dismiss();
									pendingInvite = null;
								} });
				}
			} });
		dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setView(dialogView);
		dialogBuilder
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						dialogOpen = false;
					}
				});
		dialog = dialogBuilder.create();
		// A transparent window lets the rounded background drawable show as the dialog's shape.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		// Ripples are added after show, once the buttons belong to the displayed dialog.
		ViewUtils.setRipple(accept, getResources().getColor(R.color.LightGrey));
		ViewUtils.setRipple(reject, getResources().getColor(R.color.LightGrey));
	}

	/**
	 * Unsubscribes from selectedPattern by rewriting its entry with status, isSubscribed and
	 * isDelete all false. The Patterns filter then drops the entry from the list. The other fields
	 * are copied from selectedPattern, so the record keeps its identity.
	 */
	private void savePattern() {
		Map<String, Object> parentMap = new HashMap<>();
		parentMap.put("isDelete", false);
		parentMap.put("isSubscribed", false);
		parentMap.put("ownFirstPattern", selectedPattern.ownFirstPattern);
		parentMap.put("patternCreatedByPerson", selectedPattern.patternCreatedByPerson);
		parentMap.put("patternCreatedDate", selectedPattern.patternCreatedDate);
		parentMap.put("patternCreatedTime", selectedPattern.patternCreatedTime);
		parentMap.put("patternID", selectedPattern.patternID);
		parentMap.put("patternName", selectedPattern.patternName);
		parentMap.put("status", false);

		databaseRef.child("Patterns").child(AppUtils.encodeKey(OrganizationCalendar.currentUserId))
		.child(selectedPattern.patternCreatedByPerson+"-"+selectedPattern.patternID).updateChildren(parentMap)
		.addOnSuccessListener(new OnSuccessListener<Void>() {
			@Override
			public void onSuccess(Void unused) {
				// As in deletePattern, leaving the in-use pattern moves the in-use mark to the
				// first listed pattern, and the calendar is redrawn for it.
				if (selectedPattern.patternID == currentPattern.patternID && selectedPattern.patternCreatedByPerson.equals(currentPattern.patternCreatedByPerson)) {
					selectedPattern = patterns.get(0);
					patternIdText = String.valueOf(selectedPattern.patternID);
					patternId = Integer.parseInt(patternIdText);
					LoginPreferences.getInstance(context).setPatternModel(new Gson().toJson(selectedPattern));
					OrganizationCalendar.renderCalendar(patternId);
				}
				populatePatternList();
			} });
	}

	/**
	 * Rejects text that fails isValidEmail, then rejects emails with no matching user. userExists
	 * comes from the Users read started by the text watcher, so it reflects the last read that has
	 * arrived.
	 */
	private boolean validateInviteEmail(String email) {
		boolean isValid = true;
		if (!isValidEmail(email)) {
			AppUtils.showToast("Email not valid", context);
			return false;
		}

		if (!userExists) {
			AppUtils.showToast(email + " does not exist", context);
			return false;
		}
		return isValid;
	}

	/**
	 * The toast is shown when the write is issued, not when it is confirmed. The invite goes to
	 * Invites/<encoded invitee>/<encoded creator>-<patternID>.
	 */
	private void sendInvite(PatternInvite invite) {
		Toast.makeText(OrganizationManagerPatterns.this, "Invitation sent successfully!!", Toast.LENGTH_LONG).show();
		String key = AppUtils.encodeKey(invite.patternCreatedByPerson)+"-"+invite.patternID;
		databaseRef.child("Invites").child(AppUtils.encodeKey(invite.userEmail)).child(key).setValue(invite);
		dialog.dismiss();
	}

	// Enroll the invited user in the pattern
	private void enrollInPattern() {
		// Runs after an accept. It writes the enrollment record under
		// PatternEnrollment/<invitee>/<creator>-<id>. Only when that succeeds is the pattern added
		// to the invitee's own Patterns list.
		final EnrollmentRecord enrollment = new EnrollmentRecord(
				null, pendingInvite.patternID,
				pendingInvite.userEmail, true, false);
		databaseRef.child("PatternEnrollment").child(AppUtils.encodeKey(pendingInvite.userEmail)).child(AppUtils.encodeKey(pendingInvite.patternCreatedByPerson)
		+"-"+pendingInvite.patternID).setValue(enrollment).addOnSuccessListener(new OnSuccessListener<Void>() {
							@Override
							public void onSuccess(Void unused) {
								Toast.makeText(OrganizationManagerPatterns.this,
										pendingInvite.userEmail + " enroll to pattern ",
										Toast.LENGTH_LONG).show();
								// The date and time recorded are the moment the enrollment write
								// succeeded, and they are stored as the pattern's creation fields.
								currentDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
								currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
								currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));

								String currentDate =currentDay+"/"+currentMonth+"/"+currentYear;
								Log.d("Time and date", currentDate);

								hour = Integer.parseInt(new SimpleDateFormat("HH").format(new Date(System.currentTimeMillis())));
								minute = Integer.parseInt(new SimpleDateFormat("mm").format(new Date(System.currentTimeMillis())));
								String currentTime = hour+":"+minute;

								Log.d("Time ",currentTime);
								// STEP 3. ADD THE PATTERN TO THE PATTERNS OF THE INVITED USER
								LoginPreferences.getInstance(context);

								GroupPattern invitedPattern = new GroupPattern(null, pendingInvite.patternName,
										currentDate,
										currentTime,
										AppUtils.encodeKey(pendingInvite.patternCreatedByPerson),
										Long.valueOf(pendingInvite.patternID));
								invitedPattern.setFlags(null, true, true, false, false);
								// Uses the same "<encoded creator>-<id>" entry key the Patterns
								// listener and deletePattern rely on.
								databaseRef.child("Patterns").child(AppUtils.encodeKey(pendingInvite.userEmail))
										.child(String.valueOf(AppUtils.encodeKey(pendingInvite.patternCreatedByPerson) + "-" + invitedPattern.patternID)).setValue(invitedPattern);

								// Cleared only after every read above, so the next accept needs a
								// fresh selection.
								pendingInvite = null;
								dialog.dismiss();
							}
						})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						// On failure no pattern is added, and the invite stays marked accepted by
						// the earlier write.
						Toast.makeText(OrganizationManagerPatterns.this,
								"Failed to enroll in pattern!!",
								Toast.LENGTH_LONG).show();
						pendingInvite = null;
						dialog.dismiss();
					} });
	}

	/**
	 * Rebuilds the row list from patterns. Each row has the pattern name in bold, then an "in use"
	 * label and an Admin label beneath it, and tapping it opens showPatternSelector. patterns must
	 * already be filled by the Patterns listener.
	 */
	public void populatePatternList() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		Activity mActivity = (Activity) context;
		mActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);

		nameTextSize = 16;
		detailTextSize = 12;
		// Old rows are cleared first, so repeated calls from listeners and handlers never stack
		// duplicate rows.
		patternContainer.removeAllViews();
		if (!patterns.isEmpty()) {
			patternRows = new LinearLayout[patterns.size()];
			LinearLayout patternColumn[] = new LinearLayout[patterns.size()];
			TextView patternLabels[] = new TextView[patterns.size()];
			patternNameColumns = new LinearLayout[patterns.size()];
			patternDetailRows = new LinearLayout[patterns.size()];
			patternNameViews = new TextView[patterns.size()];
			inUseViews = new TextView[patterns.size()];
			roleViews = new TextView[patterns.size()];
			ImageView arrows[] = new ImageView[patterns.size()];
			patternRowFrames = new LinearLayout[patterns.size()];
			patternDividers = new View[patterns.size()];
			int i = 0;
			for (final GroupPattern pattern : patterns) {
				patternRowFrames[i] = new LinearLayout(context);
				patternRowFrames[i].setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				patternRowFrames[i].setOrientation(LinearLayout.HORIZONTAL);

				patternRows[i] = new LinearLayout(context);
				patternRows[i].setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				patternRows[i].setOrientation(LinearLayout.HORIZONTAL);
				patternRows[i].setPadding(0, 0, 5, 0);

				if (isDarkModeActive()) {
					patternRowFrames[i]
							.setBackgroundResource(R.drawable.linear_border_dark_mode);
				} else {
					patternRowFrames[i]
							.setBackgroundResource(R.drawable.linear_border_light_mode);
				}

				patternNameColumns[i] = new LinearLayout(context);
				patternNameColumns[i].setOrientation(LinearLayout.VERTICAL);
				patternNameColumns[i].setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				patternNameColumns[i].setGravity(Gravity.CENTER_VERTICAL);
				patternNameColumns[i].setPadding(10, 0, 0, 0);
				patternNameColumns[i].setWeightSum(1);

				patternNameViews[i] = new TextView(context);
				patternNameViews[i].setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				patternNameViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,
						nameTextSize);
				patternNameViews[i].setTypeface(Typeface.DEFAULT_BOLD);
				// Names store ";" as the token "~semicolon~", so the token is put back for
				// display.
				if (pattern.patternName.contains("~semicolon~")) {
					patternNameViews[i].setText(pattern.patternName.replace("~semicolon~", ";"));
				} else {
					patternNameViews[i].setText(pattern.patternName);
				}

				patternDetailRows[i] = new LinearLayout(context);
				patternDetailRows[i].setOrientation(LinearLayout.HORIZONTAL);
				patternDetailRows[i].setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				patternDetailRows[i].setPadding(10, 0, 0, 0);

				inUseViews[i] = new TextView(context);
				inUseViews[i].setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f));
				inUseViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP,
						detailTextSize);

				// A row is in use when its creator and ID both equal currentPattern's.
				if (pattern.patternCreatedByPerson.equals(currentPattern.patternCreatedByPerson) && pattern.patternID == currentPattern.patternID) {
					inUseViews[i]
							.setText(context.getResources().getString(R.string.pattern_in_use));
				} else {
					inUseViews[i].setText("");
				}

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				roleViews[i] = new TextView(context);
				params.weight = 1.0f;
				params.gravity = Gravity.CENTER_HORIZONTAL;
				roleViews[i].setLayoutParams(params);
				roleViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, detailTextSize);
				// Admin appears when the stored creator key equals the current user's encoded ID;
				// other rows leave this label empty.
				if (pattern.patternCreatedByPerson.equals(AppUtils.encodeKey(OrganizationCalendar.currentUserId))) {
					roleViews[i].setText("Admin");
				}

				patternDetailRows[i].addView(inUseViews[i]);
				patternDetailRows[i].addView(roleViews[i]);
				patternNameColumns[i].addView(patternNameViews[i]);
				patternNameColumns[i].addView(patternDetailRows[i]);
				patternRows[i].addView(patternNameColumns[i]);
				// Copy of the loop index that the row's click listener can capture.
				final int rowIndex = i;
				patternRows[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Remembers the frame so the selector dialog's cancel can restore its
						// border.
						selectedRowLayout = patternRowFrames[rowIndex];
						if (isDarkModeActive()) {
							patternRowFrames[rowIndex]
									.setBackgroundResource(R.drawable.linear_border_over_dark);
						} else {
							patternRowFrames[rowIndex]
									.setBackgroundResource(R.drawable.linear_border_over_light);
						}
						selectedPattern = pattern;
						patternIdText = String.valueOf(selectedPattern.patternID);
						showPatternSelector(selectedPattern);
					}
				});
				patternRowFrames[i].addView(patternRows[i]);
				// A 5px-high blank view separates consecutive rows.
				patternDividers[i] = new View(this);
				patternDividers[i].setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 5));
				patternContainer.addView(patternRowFrames[i]);
				patternContainer.addView(patternDividers[i]);

				i++;
			}

		}
		// The progress indicator is dismissed even when there are no rows to draw.
		AppUtils.dismissProgress();
	}

	/**
	 * With two or more pending invites, a list dialog lets the user choose one. With exactly one,
	 * its accept/reject dialog opens directly.
	 */
	public void showInviteList() {
		LinearLayout layout;
		ListView inviteList;

		if (pendingInvites.size() > 1) {
			LayoutInflater inflaterPopUp = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dialogView = inflaterPopUp.inflate(
					R.layout.organization_invite_list,
					(ViewGroup) ((Activity) context)
							.findViewById(R.id.layout_root));
			layout = (LinearLayout) dialogView.findViewById(R.id.layout_root);
			if (BaseAppCompatActivity.isDarkModeActive()) {
				layout.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.round_edges_share_black));
			} else {
				layout.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.round_edges_share_white));
			}

			inviteList = (ListView) dialogView
					.findViewById(R.id.organizationPatternInviteListvw);
			// Each line names the decoded creator and the pattern, in the same wording as the
			// single-invite dialog.
			String inviteArray[] = new String[pendingInvites.size()];
			for (int i = 0; i < pendingInvites.size(); i++) {
				inviteArray[i] = AppUtils.decodeKey(pendingInvites.get(i).patternCreatedByPerson)
						+ " invited you to add in " + "\""+pendingInvites.get(i).patternName+"\"";
			}
			ArrayAdapter adapter = new ArrayAdapter<String>(context,
					R.layout.organization_invite_user_row, R.id.invitesFromTv,
					inviteArray);
			inviteList.setAdapter(adapter);
			inviteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3) {
					// The list dialog is dismissed before showInviteDialog replaces the shared
					// dialog field.
					dialog.dismiss();
					pendingInvite = pendingInvites.get(position);
					showInviteDialog();
				}
			});
			dialogBuilder = new AlertDialog.Builder(context);
			dialogBuilder.setView(dialogView);
			dialogBuilder
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							dialogOpen = false;
						}
					});
			dialog = dialogBuilder.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();
		} else {
			pendingInvite = pendingInvites.get(0);
			showInviteDialog();
		}
	}

	/**
	 * Builds the invite dialog for selectedPattern: an email field checked against Users as it
	 * changes, a Send button that sends a new invite or resets an old one, and a list of contacts
	 * that fills in the email when tapped.
	 */
	public void showInviteUserDialog() {
		int white, black;
		LinearLayout layout;
		TextView inviteText;
		Button sendMail;
		ListView contactListView;
		LinearLayout contactsLayout;

		LayoutInflater inflaterPopUp = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflaterPopUp.inflate(
				R.layout.organization_invite_user,
				(ViewGroup) ((Activity) context)
						.findViewById(R.id.layout_root));
		layout = (LinearLayout) dialogView.findViewById(R.id.layout_root);
		inviteText = (TextView) dialogView.findViewById(R.id.inviteTextTv);

		if (isDarkModeActive()) {
			layout.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.round_edges_share_black));
			black = context.getResources().getColor(
					R.color.prefer_google_dark_header_color);
			inviteText.setBackgroundColor(black);
		} else {
			layout.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.round_edges_share_white));
			white = context.getResources().getColor(R.color.LightGrey);
			inviteText.setBackgroundColor(white);
		}

		sendMail = (Button) dialogView.findViewById(R.id.sendBtn);
		sendMail.setText("Send");
		emailEdit = (EditText) dialogView.findViewById(R.id.userEmailEdt);

		// Each edit starts one-shot reads of Users and Invites with the activity as listener.
		// onDataChange acts only on the Users snapshot, which keeps userExists in step with the
		// typed text.
		emailEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				databaseRef.child("Users").
						addListenerForSingleValueEvent(OrganizationManagerPatterns.this);
				databaseRef.child("Invites").
						addListenerForSingleValueEvent(OrganizationManagerPatterns.this);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
				databaseRef.child("Users").
						addListenerForSingleValueEvent(OrganizationManagerPatterns.this);
				databaseRef.child("Invites").
						addListenerForSingleValueEvent(OrganizationManagerPatterns.this);
			}
		});
		sendMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String email = emailEdit.getText().toString();
				LoginPreferences loginPrefs = LoginPreferences.getInstance(context);
				PatternUser patternUser = null;
				boolean isUserExists = false;
				if (validateInviteEmail(email)) {
					// Looks for the typed email among the watched pattern's members, comparing
					// encoded forms and the pattern ID.
					for (int m = 0; m < existingPatternUsers.size(); m++) {
						if ((AppUtils.encodeKey(email).equals(AppUtils.encodeKey(existingPatternUsers.get(m).email)))
								&& (existingPatternUsers.get(m).patternID == selectedPattern.patternID)) {
							patternUser = existingPatternUsers.get(m);
							isUserExists = true;
							break;
						}
					}
					// Inviting is allowed only for someone other than the current user who has no
					// member record or whose record is inactive.
					if ((!OrganizationCalendar.currentUserId.equals(email))
							&& (patternUser == null || !patternUser.status)) {
						if (!isUserExists) {
							// A first invite carries the sender's stored email as creator and the
							// selected pattern's ID and name.
							PatternInvite pendingInvite = new PatternInvite(
									null, loginPrefs.getEmailId(), email, true,
									String.valueOf(selectedPattern.patternID),
									selectedPattern.patternName);
							sendInvite(pendingInvite);
						} else {
							// A previous invitee who neither accepted nor has active status gets
							// the existing invite record reset to unanswered, so it becomes
							// pending for them again.
							if (!patternUser.isAccept && !patternUser.status) {
								Map<String, Object> pendingInviteMap = new HashMap<String, Object>();
								pendingInviteMap.put("isInvitationAccept", false);
								pendingInviteMap.put("isInvitationReject", false);
								pendingInviteMap.put("isUserHaveAppDownloaded", true);
								pendingInviteMap.put("patternCreatedByPerson", OrganizationCalendar.currentUserId);
								pendingInviteMap.put("patternID", patternUser.patternID);
								pendingInviteMap.put("patternName", patternUser.patternName);
								pendingInviteMap.put("userEmail", patternUser.email);

								databaseRef.child("Invites").child(AppUtils.encodeKey(patternUser.email))
										.child(AppUtils.encodeKey(OrganizationCalendar.currentUserId) + "-"+patternUser.patternID)
										.updateChildren(pendingInviteMap)
								.addOnSuccessListener(new OnSuccessListener<Void>() {
									@Override
									public void onSuccess(Void unused) {
										emailEdit.setText("");
										Toast.makeText(OrganizationManagerPatterns.this,
												"User already invited to this pattern",
												Toast.LENGTH_LONG).show();
									} });
							}
						}
					} else {
						// Reached for the current user's own email or for an active member; the
						// field is cleared.
						Toast.makeText(OrganizationManagerPatterns.this,
								"User already available in this pattern",
								Toast.LENGTH_LONG).show();
						emailEdit.setText("");
					}
				}
			} });

		// Contact emails are stored encoded and are decoded for display and for filling the field.
		final String contactArray[] = new String[contacts.size()];
		for (int i = 0; i < contacts.size(); i++) {
			contactArray[i] = AppUtils.decodeKey(contacts.get(i).email);
		}
		contactsLayout = (LinearLayout) dialogView.findViewById(R.id.contactLayout);
		// The contact section is hidden when there are no active contacts.
		if (contacts.size() == 0) {
			contactsLayout.setVisibility(View.GONE);
		} else {
			contactsLayout.setVisibility(View.VISIBLE);
			// Contact list

			contactListView = (ListView) dialogView.findViewById(R.id.contactLvw);
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					this, R.layout.row_spinner_text, R.id.rowTv, contactArray);
			contactListView.setAdapter(spinnerArrayAdapter);
			// Sizes the list to all contacts so the dialog does not hold a second scroll area.
			setListViewHeight(contactListView);
			contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3) {
					// Filling the field fires the text watcher, which starts the Users check for
					// the chosen contact.
					emailEdit.setText(contactArray[position]);
				}
			});
		}

		dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setView(dialogView);
		dialogBuilder
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						dialogOpen = false;
					}
				});
		dialog = dialogBuilder.create();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		ViewUtils.setRipple(sendMail, getResources().getColor(R.color.LightGrey));
	}

	public boolean isValidEmail(String email) {
		String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Opens the action dialog for a tapped pattern. It first moves the member listener to that
	 * pattern, so the invite check uses the right members.
	 */
	public void showPatternSelector(GroupPattern pattern) {
		int i;
		LinearLayout layout;

		loadPatternUsersFor(pattern);
		LayoutInflater inflaterPopUp = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflaterPopUp.inflate(
				R.layout.organization_selectpattern,
				(ViewGroup) ((Activity) context)
						.findViewById(R.id.layout_root));
		layout = (LinearLayout) dialogView.findViewById(R.id.layout_root);
		if (BaseAppCompatActivity.isDarkModeActive()) {
			layout.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.round_edges_share_black));
		} else {
			layout.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.round_edges_share_white));
		}

		defaultPatternLine = (LinearLayout) dialogView
				.findViewById(R.id.lineDefaultPattern);
		unsubscribePatternLine = (LinearLayout) dialogView
				.findViewById(R.id.lineUnsubscribePattern);
		addMemberPatternLine = (LinearLayout) dialogView
				.findViewById(R.id.lineAddMemberPattern);
		subscriberPatternLine = (LinearLayout) dialogView
				.findViewById(R.id.lineSubscriberPattern);
		deletePatternLine = (LinearLayout) dialogView
				.findViewById(R.id.lineDeletePattern);
		// The stored creator key is decoded before comparing with the raw user ID. Owners get
		// add-member and maybe delete; others get unsubscribe.
		if(OrganizationCalendar.currentUserId.equals(AppUtils.decodeKey(pattern.patternCreatedByPerson))) {
			unsubscribePatternLine.setVisibility(View.GONE);

			// Counts listed patterns this user created. Delete shows only when the count is above
			// one, so an owner with two sees it and an owner with one does not.
			int count=0;
			for(i=0; i<patterns.size(); i++) {
				if(OrganizationCalendar.currentUserId.equals(AppUtils.decodeKey(patterns.get(i).patternCreatedByPerson))) {
					count++;
				}
			}
			if(count>1) {
				deletePatternLine.setVisibility(View.VISIBLE);
			}
			else {
				deletePatternLine.setVisibility(View.GONE);
			}
			addMemberPatternLine.setVisibility(View.VISIBLE);
		}
		else {
			unsubscribePatternLine.setVisibility(View.VISIBLE);
			addMemberPatternLine.setVisibility(View.GONE);
			deletePatternLine.setVisibility(View.GONE);
		}

		dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setView(dialogView);
		dialogBuilder
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						dialogOpen = false;

						if (BaseAppCompatActivity.isDarkModeActive()) {
							selectedRowLayout
									.setBackgroundResource(R.drawable.linear_border_dark_mode);
						} else {
							selectedRowLayout
									.setBackgroundResource(R.drawable.linear_border_light_mode);
						}
					}
				});
		dialog = dialogBuilder.create();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		// The shared click listeners are attached each time the dialog is rebuilt, because each
		// call inflates new option rows.
		defaultPatternLine.setOnClickListener(defaultPatternClick);
		unsubscribePatternLine.setOnClickListener(unsubscribePatternClick);
		deletePatternLine.setOnClickListener(deletePatternClick);
		subscriberPatternLine.setOnClickListener(subscriberPatternClick);
		addMemberPatternLine.setOnClickListener(addMemberPatternClick);
	}

	/**
	 * Shows the emails of the active members collected by loadPatternUsers. Tapping an email does
	 * nothing.
	 */
	public void showExistingUsers () {
		LinearLayout layout;

		LayoutInflater inflaterPopUp = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflaterPopUp.inflate(
				R.layout.organization_show_existing_user_of_pattern,
				(ViewGroup) ((Activity) context)
						.findViewById(R.id.layout_root));
		layout = (LinearLayout) dialogView.findViewById(R.id.layout_root);
		if (BaseAppCompatActivity.isDarkModeActive()) {
			layout.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.round_edges_share_black));
		} else {
			layout.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.round_edges_share_white));
		}

		final String userEmails[] = new String[existingUsers.size()];
		for (int i = 0; i < existingUsers.size(); i++) {
			userEmails[i] = existingUsers.get(i).email;
		}
		ListView userListView = (ListView) dialogView.findViewById(R.id.userLvw);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, R.layout.row_spinner_text, R.id.rowTv,
				userEmails);
		userListView.setAdapter(spinnerArrayAdapter);
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
			                        int position, long arg3) {
			}
		});

		dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setView(dialogView);
		dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				dialogOpen = false;
			} });
		dialog = dialogBuilder.create();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
	}

	@Override
	public void onCancelled(DatabaseError databaseError) {
	}

	/**
	 * Handles the one-shot reads started by the invite email watcher. The Invites read falls
	 * through, because only a snapshot keyed "Users" is examined.
	 */
	@Override
	public void onDataChange(DataSnapshot snapshot) {
			if (snapshot.getKey().equals("Users")) {
				String userKey;
				userList = new ArrayList<Object>();
				userMap = new HashMap<String, HashMap>();
				// CHECK IF USERS ARE THERE
				if (snapshot.hasChildren()) {
					for (DataSnapshot userSnapShot : snapshot.getChildren()) {
						userKey = userSnapShot.getKey();
						HashMap uKey = (HashMap) userSnapShot.getValue();
						userMap.put(userKey, uKey);
						// Stops at the first user key equal to the encoded typed email, leaving
						// userExists true. Each earlier key sets it false, so it ends true only
						// when a match is found.
						if (userKey.equals(AppUtils.encodeKey(emailEdit.getText().toString()))) {
							userExists = true;
							break;
						} else {
							userExists = false;
							userList.add(uKey);
						}
					}
				} else {
					// With no users at all, no email can exist.
					userExists = false;
				}
			}
	}
}
