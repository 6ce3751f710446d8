/*
 * Runs the help screen: onCreate fills a ten-entry list of title and description pairs, shows it
 * in a ListView, and a click listener picks an action by row position. A row can open an external
 * view intent, start another activity, build a six-page introduction slider, load WebViewActivity
 * with a data URI, or show the version history dialog. The static activityContext field is shared
 * state: onCreate sets it, and the static dialog methods read it. So showVersionHistory works only
 * after an onCreate has run. The order in which rows are added must match the position numbers
 * tested in the click listener.
 */
package com.pack.myshiftwork.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pack.myshiftwork.R;
import com.pack.myshiftwork.Slider.SliderActivity;

import app.schedule.model.StringPair;

import java.util.ArrayList;
import java.util.List;

import app.util2.AppUtils;

import app.ui.adapters.StandardTextAdapter;

import slider.SliderItem;

public class Help extends BaseAppCompatActivity{
	/**
	 * Bound in onCreate after setContentView, since findViewById only finds views once the help
	 * layout is set.
	 */
	ListView listView;
	/**
	 * Rebuilt on each tap of the introduction row and sent whole to SliderActivity as an intent
	 * extra.
	 */
	ArrayList<SliderItem> sliderItems;
	/**
	 * Filled once per onCreate; each entry's index is the position the click listener checks.
	 */
	List<StringPair> menuItems = new ArrayList<>();
	StandardTextAdapter adapter;
	/**
	 * Static so the static dialog code can reach a Context without an instance. It holds the most
	 * recently created Help activity and is null before the first onCreate, so
	 * showVersionHistoryDialog would throw a NullPointerException if called earlier.
	 */
	static Context activityContext;

	/**
	 * Package-level entry point that only delegates to the private dialog builder; the position-5
	 * branch of the list listener calls it.
	 */
	static void showVersionHistory() {
		showVersionHistoryDialog();
	}
	
	// shows the app version history
	private static void showVersionHistoryDialog() {
		// Gets the inflater from the shared context rather than from an instance, because this
		// method is static.
		LayoutInflater li = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast needs activityContext to be an Activity. If the current content has no
		// layout_root view, findViewById returns null, and inflate then returns the newly inflated
		// dialog layout instead of attaching it to a parent.
		View view = li.inflate(R.layout.newfeaturesdialog, (ViewGroup) ((Activity) activityContext).findViewById(R.id.layout_root));
		
		// The text view inside the inflated layout that receives the version history markup.
		TextView text = (TextView) view.findViewById(R.id.text);
		// Html.fromHtml turns this markup into styled text; &#8226; renders as a bullet, and
		// entries run newest version first, so a new release goes just after the two opening
		// paragraphs.
		text
				.setText(Html
						.fromHtml(
								// Changes
								"<h1>Please contact me before giving a bad review!</h1>" +
										"<p>We are still working on your ideas and suggestions for next updates.</p>" +
										"<br><u>6.7</u><br>" +
										"&#8226; Added Notes Manager.<br><br>" +
										"&#8226; Added New shift icons for different professions.<br><br>" +
										"&#8226; Whole App UI changed according to new Android Design <br><br>" +
										"&#8226; User can now add multiple holidays in a single click <br><br>" +
										"&#8226; More Faqs added to help our valuable users <br> <br>" +
										"&#8226; UI Improvements and bug fixes <br> <br>" +
										// changes
										"<u>6.5</u><br>" +
										"&#8226; Google Synchronization Feature is available to all of our paid users<br><br>" +
										// changes
										"<u>5.9</u><br>" +
										"&#8226; Introducting Google Synchronization Feature<br> " +
										"<br> - Unlimited shift sharing on your Google Account. " +
										"<br> - Any changes made in your MyShiftwork app calendar will automatically be updated on Google Calendar as well. " +
										"<br> - Our subscription feature is ideal for users who want to clear the clutter of Google Calendar. <br>" +
										"<br><br> - Note: This feature has been on a trial basis for 10 Days only and after 10 Days users have to subscribe to use this feature. <br><br>" +
										// changes
										"<u>5.6</u><br>" +
										"&#8226; An advance Google Calendar Sync options to keep you motivated. <br> " +
										"<br> User can Synchronize his bulk Shifts/Events Rotations from myShiftWork Calendar to Google Calendar.<br><br>" +
										"&#8226; New Look of Localization. <br><br>" +
										"Localization option is added in myShiftWork application General Settings so that user can only change the application language without changing the whole mobile/device language. <br> " +
										// changes
										"<br><u>5.5</u><br>" +
										"&#8226; Search Option Added in Restoring Backup.<br>" +
										"&#8226; Forget Password Fixes.<br>" +
										"&#8226; UI Updates. <br>" +
										"&#8226; Search Option Added in Holiday Manager. <br>" +
										"&#8226;Search Option Added in Events Manager. <br>" +
										// changes
										"<br><u>4.8</u><br>" +
										"&#8226; Privacy policy updated. <br>" +
										"<br><br><u>4.7</u><br>" +
										"&#8226; Bug fixes for lollipop users ( permissions related ). <br>" +
										"<br><br><u>4.5</u><br>" +
										"&#8226; Resolved advertisement issue on paid accounts. <br>" +
										"<br></p>" +
										"<br><u>4.4</u><br>" +
										"&#8226; Added User Data Security Check." +
										"<br>We have updated our Privacy Policy in order to make our user's data more secure. The updated Privacy Policy can be found here <a href=\"https://www.rosterplanner.example/privacy-policy\"target=\"_blank\">Privacy Policy</a>. We have taken some measures to enhance the security, privacy and confidentiality of our user's data." +
										"<br><br></p>" +
										"<br><u>4.2</u><br>" +
										"&#8226;Added new Feature Data Synchronization.<br>&#8226; Added delete option for paydays, notes and shift.<br>&#8226; Added option for shift ordering." +
										"<br></p>" +
										"<br><u>4.1</u><br>" +
										"&#8226;Added new option for Account Setting." +
										"<br><br></p>" +
										"<br><u>4.0.7</u><br>" +
										"&#8226;Major fixes of Samsung Galaxy s7 and s7 edge." +
										"<br><br></p>" +
										"<br><u>4.0.4</u><br>" +
										"&#8226;Major fixes of Samsung Galaxy s8 and s8+." +
										"<br><br></p>" +
										"<br><u>4.0.2</u><br>" +
										"&#8226;Backup and restore feature improved.<br>" +
										"<br><u>3.3.11</u><br>" +
										"&#8226;Forgot password feature added.<br>" +
										"&#8226;Alarm reminder in events bugs solved.<br>" +
										"<br><u>3.3.10</u><br>" +
										"&#8226;Mutiple language support for Google holiday sync bug solved.<br>" +
										"&#8226; FAQ's added.<br>" +
										"&#8226; Delete data bug solved.<br>" +
										"<br><u>3.3.9</u><br>" +
										"&#8226; Language support added for Simple Chinese , Traditional Chinese and Japanese language.<br>" +
										"<br><u>3.3.8</u><br>" +
										"&#8226; Google holiday sync feature added so you can now sync holidays from your google calendar.<br>" +
										"<br><u>3.3.7</u><br>" +
										"&#8226; Google sync issue fixed.<br>" +
										"<br><u>3.3.6</u><br>" +
										"&#8226; Multiple shifts UI bugs solved.<br>" +
										"&#8226; Widget update fixed.<br>" +
										"&#8226; Widget multiple shifts not showing fixed.<br>" +
										"<br><u>3.3.5</u><br>" +
										"&#8226; Inapp bug solved.<br>" +
										"&#8226; Easter holiday bug solved.<br>" +
										"<br><u>3.3.4</u><br>" +
										"&#8226; Application is now free to download with ads and limitations.<br>" +
										"<br><u>3.3.3</u><br>" +
										"&#8226; Add note bug solved.<br>" +
										"&#8226; More products feature added.<br>" +
										"<br>" +
										"<u>3.3.2</u><br>" +
										"&#8226; Single shift not displaying on focus fixed.<br>" +
										"&#8226; Focus of current day bug fixed.<br>" +
										"&#8226; Notification of uploading data is added.<br>" +
										"<br>" +
										"<u>3.3.1</u><br>" +
										"&#8226; One note not displaying issue fixed.<br>" +
										"&#8226; Holiday editing bug fixed.<br>" +
										"&#8226; Crash related to download data fixed.<br>" +
										"<br>" +
										"<u>3.3</u><br>" +
										"&#8226; Cloud synchronization feature added. Now you can backup your data to cloud and then restore on any android device with myshift work installed.<br>" +
										"&#8226; Data restore from SD card crash fixed.<br>" +
										"&#8226; Fixing empty notes in Add new note.<br>" +
										"&#8226; Google calendar crash fixed.<br>" +
										"&#8226; Lollipop bug application running slow fixed.<br>" +
										"&#8226; List view UI on adding more than two shifts in a day fixed.<br>" +
										"&#8226; Delete all data crash fixed.<br>" +
										"&#8226; Fixing errors with delete all data.<br>" +
										"&#8226; Editing holiday date changes the month on save fixed.<br>" +
										"&#8226; Holidays data backup and restore to SD card feature added.<br>"
										+ "<br><u>3.2.6</u><br>&#8226; Fixing errors with Fill/Edit Rotation and Android 5.0<br><br>"
										+ "<br><u>3.2.4</u><br>&#8226; Fixing error with Android 5.0<br>&#8226; Fixing empty notes in Edit Note<br>"
										+ "<br><u>3.2.2</u><br>&#8226; Fixing Widget<br>&#8226; Fixing duplicating screenshots<br>"
										+ "<br><u>3.2.0</u><br>&#8226; No Menu Button Interface<br>&#8226; Larger screens compatibility<br>"
										+ "<br><u>3.0.1</u><br>&#8226; Holidays<br>&#8226; Fix Pay Day Bi-Weekly<br>&#8226; Text Color<br>&#8226; Fix Google Calendar Sync<br>&#8226; Edit/Delete Categories<br>"
										+ "<br><u>2.2.7</u><br>&#8226; Fix ShiftManager<br>&#8226; Fix Apply Rotation<br>"
										+ "<br><u>2.2.6</u><br>&#8226; Fix Widget<br>&#8226; Fix Android 2.1 issues<br>&#8226; Fix Share Screenshot and TextList<br>"
										+ "<br><u>2.2.1</u><br>&#8226; Fix Large Screens issues<br>&#8226; Fix Google Sync for ICS and greater<br>&#8226; Automatic Backup with Google Cloud (Froyo and greater versions only)<br>&#8226; Backup & Restore from SD Card<br>"
										+ "<br><u>2.1.17</u><br>&#8226; Fix Honeycomb and tablets issues<br>"
										+ "<br><u>2.1.16</u><br>&#8226; Fix Statistics, PayDays Date issue<br>"
										+ "<br><u>2.1.13</u><br>&#8226; Fix Android 4.0 (ICS) compatibility<br>&#8226; Fix GoTo system crash<br>"
										+ "<br><u>2.1.12</u><br>&#8226; Multiple custom patterns<br>&#8226; Vacation stats<br>&#8226; Sick stats<br>&#8226; Comp Time and Holiday Time<br>&#8226; Trades/Swaps and Trade/Swap Stats<br>&#8226; Personal And Long Service Leave Stats<br>&#8226; Training Stats<br>&#8226; Overtime Stats<br>&#8226; Custom Event Stats<br>&#8226; Paydays<br>&#8226; Create Custom Events<br>"
										+ "&#8226; Create personalized NOTES for any date on the calendar<br>&#8226; New symbols and icons<br>&#8226; Switch month by swapping left or right<br>&#8226; Fixing bugs with lower resolution devices such HTC Wildfire<br>&#8226; 4x1 and 4x4 Home Screen Widgets (SD Card required)<br>&#8226; Export Calendars textlist fixed<br>&#8226; Export Calendars ScreenShots fixed (SD Card required)<br>&#8226; Import data from another pattern<br>&#8226; Minor bugs fixed<br>"
										+ "<p>Remember I can not reply to questions left on Google Play so please email your questions and concerns to support@rosterplanner.example<br>"
										+ "</p>"
										+ "<p><h2>Please remember to leave your rating!</h2></p>"));

		// Without LinkMovementMethod the anchor in the markup is drawn as a link but taps on it do
		// nothing; this makes the link open on touch.
		text.setMovementMethod(LinkMovementMethod.getInstance());
		// Starts as null and is assigned in exactly one of the two branches below, so it is never
		// null when used.
		AlertDialog.Builder builder = null;
		// The dialog theme follows the app's dark mode flag from BaseAppCompatActivity; the dark
		// branch passes the AlertDialogDarkTheme style, and the other branch uses the context's
		// default dialog theme.
		if (BaseAppCompatActivity.isDarkModeActive()) {
			builder = new AlertDialog.Builder(activityContext, R.style.AlertDialogDarkTheme);
		} else {
			builder = new AlertDialog.Builder(activityContext);
		}
		builder.setTitle(activityContext.getResources().getString(R.string.version_history_detail));
		// Turning off cancel means the back key and touches outside the dialog do not close it, so
		// the neutral OK button is the only way out.
		builder.setCancelable(false);
		// The neutral button's listener just dismisses the dialog; no result is returned to the
		// activity.
		builder.setNeutralButton(activityContext.getResources().getString(R.string.ok), 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// Places the inflated layout, with the styled text, in the dialog body under the title.
		builder.setView(view);
		// No reference to the dialog is kept after this method returns, so nothing else can
		// dismiss or update it.
		final AlertDialog dlg = builder.create();
		dlg.show();

	}

	/**
	 * Sets up the layout, records the static context, fills the menu rows and wires the back
	 * button and row clicks.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; once content is added the platform
		// throws an AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		// Assigned before the list listener is attached, so any row tap that opens the version
		// history dialog finds a non-null context.
		activityContext = this;

		// The back button closes this activity with finish(), returning to whichever screen
		// started it.
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    finish();
			}
		});

		// Logs one event on entering the screen through AppUtils, passing the same string for all
		// three values.
		AppUtils.logFirebaseEvent(Help.this, "HelpntutorialEnter", "HelpntutorialEnter", "HelpntutorialEnter");
		// Rows are added in a fixed order, which gives positions 0 to 9: video tutorials, FAQ,
		// introduction, image tutorials, security, version history, license, refund policy, terms
		// and privacy. Inserting or reordering a line here shifts every branch in the click
		// listener below.
		menuItems.add(new StringPair(getResources().getString(R.string.video_tutorials), getResources().getString(R.string.video_tutorials_desc)));
		menuItems.add(new StringPair(getResources().getString(R.string.FAQ), getResources().getString(R.string.FAQ_desc)));
		menuItems.add(new StringPair(getResources().getString(R.string.introduction), getResources().getString(R.string.introduction_desc)));
		menuItems.add(new StringPair(getResources().getString(R.string.image_tutorials), getResources().getString(R.string.image_tutorials_desc)));
		menuItems.add(new StringPair(getResources().getString(R.string.security), getResources().getString(R.string.security_detail)));
		menuItems.add(new StringPair(getResources().getString(R.string.version_history), getResources().getString(R.string.version_history_detail)));
		menuItems.add(new StringPair(getResources().getString(R.string.License_), getResources().getString(R.string.view_app_license)));
		menuItems.add(new StringPair(getResources().getString(R.string.refund_policy), getResources().getString(R.string.refund_policy_small)));
		menuItems.add(new StringPair(getResources().getString(R.string.terms_and_condition), getResources().getString(R.string.terms_and_condition_small)));
		menuItems.add(new StringPair(getResources().getString(R.string.privacy_policy), getResources().getString(R.string.privacy_policy_small)));

		// The adapter gets this activity, the platform's activity_list_item row layout, and the
		// menuItems list built above.
		adapter = new StandardTextAdapter(this, android.R.layout.activity_list_item, menuItems);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		// Picks an action by comparing position against 0 through 9 in turn. A position outside
		// that range matches no branch and does nothing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l,View v, int position, long id) {
				if (position == 0) {
					AppUtils.logFirebaseEvent(Help.this, "HelpntutorialVideotutorialGo", "HelpntutorialVideotutorialGo", "HelpntutorialVideotutorialGo");
					// ACTION_VIEW on a web URI lets the system pick a handling app. If none is
					// installed, startActivity throws ActivityNotFoundException, which this branch
					// does not catch.
					Uri uri = Uri.parse("https://www.youtube.com/channel/YOUR_CHANNEL_ID");
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} else if (position == 1) {
					AppUtils.logFirebaseEvent(Help.this, "Helpntutorialfaqs", "Helpntutorialfaqs", "Helpntutorialfaqs");
					// Opens the FAQ screen as a new activity on top of this one.
					startActivity(new Intent(Help.this, FAQsActivity.class));
				} else if (position == 2) {
					AppUtils.logFirebaseEvent(Help.this, "Helpntutorialintroduction", "Helpntutorialintroduction", "Helpntutorialintroduction");
					// A fresh list on each tap keeps repeated taps from piling up duplicate pages.
					// Six pages are added below, each with a title, a description string, a
					// drawable and a background color.
					sliderItems = new ArrayList<SliderItem>();
					sliderItems.add(new SliderItem(getResources().getString(R.string.introduction), getResources().getString(R.string.introduction_tut_1),
							R.drawable.logologin,
							android.graphics.Color.parseColor("#ffffff")));
					sliderItems.add(new SliderItem(getResources().getString(R.string.shifts), getResources().getString(R.string.introduction_tut_2),
							R.drawable.introduction2,
							android.graphics.Color.parseColor("#ffffff")));
					sliderItems.add(new SliderItem(getResources().getString(R.string.patterns), getResources().getString(R.string.introduction_tut_3),
							R.drawable.introduction3,
							android.graphics.Color.parseColor("#ffffff")));
					sliderItems.add(new SliderItem(getResources().getString(R.string.rotation), getResources().getString(R.string.introduction_tut_4),
							R.drawable.introduction4,
							android.graphics.Color.parseColor("#ffffff")));
					sliderItems.add(new SliderItem(getResources().getString(R.string.backup_and_restore), getResources().getString(R.string.introduction_tut_5),
							R.drawable.introduction5,
							android.graphics.Color.parseColor("#ffffff")));
					sliderItems.add(new SliderItem(getResources().getString(R.string.synchronization), getResources().getString(R.string.introduction_tut_6),
							R.drawable.introduction6,
							android.graphics.Color.parseColor("#ffffff")));
					// ArrayList is Serializable, so this uses the Serializable putExtra overload;
					// SliderActivity has to read the list back under the same "sliderObjects" key.
					startActivity(new Intent(Help.this, SliderActivity.class).putExtra("sliderObjects", sliderItems));
				} else if (position == 3) {
					AppUtils.logFirebaseEvent(Help.this, "Helpntutorialimageturotial", "Helpntutorialimageturotial", "Helpntutorialimageturotial");
					// Opens the image tutorial screen.
					startActivity(new Intent(Help.this, HelpnTutorial.class));
				} else if (position == 4) {			
					AppUtils.logFirebaseEvent(Help.this, "Helpntutorialsecurity", "Helpntutorialsecurity", "Helpntutorialsecurity");
					// Opens the data acceptance screen for the security row.
					startActivity(new Intent(Help.this, DataAcceptanceActivity.class));
				} else if (position == 5) {
					AppUtils.logFirebaseEvent(Help.this, "HelpntutorialLog", "HelpntutorialLog", "HelpntutorialLog");
					// A static call, so it depends on activityContext set in onCreate rather than
					// on Help.this.
					showVersionHistory();
				} else if (position == 6) {
					// Positions 6 to 9 each start WebViewActivity with a data URI built from an
					// HTML snippet. Only the author query value differs between the four branches
					// (license, refund, terms, privacy), and the analytics event is logged after
					// startActivity returns.
					Intent intent = new Intent(Help.this, WebViewActivity.class);
					intent.setData(Uri.parse("<html><a href=\"xcbxc-sdgs://sdgsdgsd?author=license\">Terms & Condition</a></html>"));
					startActivity(intent);
					AppUtils.logFirebaseEvent(Help.this, "HelpntutorialRefundpolicy", "HelpntutorialRefundpolicy", "HelpntutorialRefundpolicy");
				} else if (position == 7) {
					// Same pattern as position 6, with author=refund in the data URI.
					Intent intent = new Intent(Help.this, WebViewActivity.class);
					intent.setData(Uri.parse("<html><a href=\"xcbxc-sdgs://sdgsdgsd?author=refund\">Terms & Condition</a></html>"));
					startActivity(intent);
					AppUtils.logFirebaseEvent(Help.this, "HelpntutorialRefundpolicy", "HelpntutorialRefundpolicy", "HelpntutorialRefundpolicy");
				} else if (position == 8) {
					// Same pattern, with author=terms in the data URI.
					Intent intent = new Intent(Help.this, WebViewActivity.class);
					intent.setData(Uri.parse("<html><a href=\"xcbxc-sdgs://sdgsdgsd?author=terms\">Terms & Condition</a></html>"));
					startActivity(intent);
					AppUtils.logFirebaseEvent(Help.this, "HelpntutorialTermsncondition", "HelpntutorialTermsncondition", "HelpntutorialTermsncondition");
				} else if (position == 9) {
					// Same pattern, with author=privacy in the data URI; the anchor text differs
					// from the other three branches.
					Intent intent = new Intent(Help.this, WebViewActivity.class);
					intent.setData(Uri.parse("<html><a href=\"xcbxc-sdgs://sdgsdgsd?author=privacy\">sf</a></html>"));
					startActivity(intent);
					AppUtils.logFirebaseEvent(Help.this, "HelpntutorialPrivacypolicy", "HelpntutorialPrivacypolicy", "HelpntutorialPrivacypolicy");
				}
			}
		});
		
	}
	
	/**
	 * Only calls through to the superclass; this activity does not refresh the list or the static
	 * context on resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
 
	}
}
