package com.pack.myshiftwork.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.Sync.ServiceRunningReceiverService;

import app.dialog.TermsAcceptanceDialog;
import app.dialog.WhatsNewDialog;
import app.ads.AppPreferences;
import app.ads.LoginPreferences;
import app.ads.SyncPreferences;
import database.NoteDao;
import database.LiveSyncSettingsDao;
import java.util.List;

import model.ScheduleEntry;
import model.SyncConfig;

import app.util2.AppUtils;
import app.util2.AdListenerAdapter;

import ads.AdBanner;

import v4.AdRequest;
import v4.AdSize;
import v4.AdView;
import v4.AdViewBase;

import w1.PurchasesUpdatedListener;

public class MyShiftWork extends BaseAppCompatActivity implements GestureOverlayView.OnGesturePerformedListener, PurchasesUpdatedListener {
	public static SharedPreferences prefs;
	public static int requestCode;
	public static Context appContext;
	private static LinearLayout notesContainer;
	private static String currentDate;
	private static List<ScheduleEntry> holidayEvents;
	private static View[] noteDividers;
	public static NoteDao noteStore2;
	private static LinearLayout[] columnRows;
	LinearLayout changePatternLayout;
	AdBanner adManager;
	View.OnClickListener pdfShareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppUtils.logFirebaseEvent(appContext, "MyShiftWorkSharePDF", "MyShiftWorkSharePDF", "MyShiftWorkSharePDF");
			MyShiftWork.this.onExportChoice(2);
		}
	};
	private static AppPreferences appSettings;
	private static LinearLayout searchLayout;
	private static ImageView[] dayIconViews;
	private static AlertDialog.Builder dialogBuilder;
	private static String selectedDate;
	private static TextView[] monthLabels;
	private static LinearLayout addEventLayout;
	private static String appVersionName;
	public static int selectedPosition;
	private static TextView headerLabel;
	private static String[] dayNames;
	private static String[] monthNames;
	private static String dayLabel;
	private static int[] colors;

	private static int currentIndex;
	private static DayCell dialogHolder = null;
	String title;

	/**
	 * Pads to two digits for date strings, e.g. 7 gives "07" and 12 stays "12".
	 */
	private static String twoDigits(int n) {
		return (n >= 10) ? String.valueOf(n) : "0" + String.valueOf(n);
	}

	/**
	 * Bottom-anchored notice dialog whose closing records the current version code under
	 * "lastVersion" in "MyPrefs".
	 */
	private static void showLongPressDialog() {
		try {
			final Dialog dialog = new Dialog(appContext, R.style.CustomDialog);
			dialog.setContentView(R.layout.longpressdialog);
			Window window = dialog.getWindow();
			final WindowManager.LayoutParams lp = window.getAttributes();
			Button okBtn = (Button) dialog.findViewById(R.id.cmdOk);
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing here also fires the dismiss listener below, so the version is
					// written by both paths.
					dialog.dismiss();
					prefs = appContext
							.getSharedPreferences("MyPrefs",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("lastVersion", getAppVersionCode());
					editor.commit();
				}
			});
			lp.gravity = Gravity.BOTTOM;
			window.setAttributes(lp);
			// The dialog is cancelable, so this listener is what records the version when it is
			// closed by back or an outside tap instead of the OK button.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					prefs = appContext
							.getSharedPreferences("MyPrefs",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("lastVersion", getAppVersionCode());
					editor.commit();
					// The what's-new dialog follows only while LoginPreferences.isShow() is false.
					if (!LoginPreferences.getInstance(appContext).isShow())
						new WhatsNewDialog(appContext).showWhatsNew();
				}
			});
			dialog.setTitle(null);
			dialog.setCancelable(true);
			dialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Rebuilds the notes list for currentDate in the activity's own layout; the context must be an
	 * Activity because of the cast.
	 */
	private static void showNotes(Context context) {
		notesContainer = (LinearLayout) ((Activity) context).findViewById(R.id.linenotes);
		notesContainer.removeAllViews();
		// The store stays open for the whole loop and is closed only after every row is built.
		noteStore2.open();
		holidayEvents = noteStore2.getNotesByDateLike(currentDate, selectedPosition);
		if (holidayEvents.isEmpty()) {
			notesContainer.setVisibility(View.GONE);
		} else {
			int eventCount = holidayEvents.size();

			// The arrays are sized per call to the number of notes, so an index is valid only
			// until the next rebuild.
			columnRows = new LinearLayout[eventCount];
			monthLabels = new TextView[eventCount];
			dayIconViews = new ImageView[eventCount];

			int i = 0;
			for (final ScheduleEntry event : holidayEvents) {
				notesContainer.setVisibility(View.VISIBLE);
				columnRows[i] = new LinearLayout(context);
				columnRows[i].setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT));
				columnRows[i].setOrientation(LinearLayout.VERTICAL);

				LinearLayout innerRow = new LinearLayout(context);

				monthLabels[i] = new TextView(context);
				monthLabels[i].setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT));

				// Semicolons are stored as ~semicolon~ in the note text
				if (event.getNotes().contains("~semicolon~")) {
					String noteText = event.getNotes().replace("~semicolon~", ";");
					monthLabels[i].setText(noteText);
				} else {
					monthLabels[i].setText(event.getNotes());
				}
				monthLabels[i].setPadding(10, 5, 0, 5);

				// The end time field carries the text colour as a decimal int string; null or "0"
				// keeps the default colour, and any other non-numeric text throws
				// NumberFormatException.
				if (event.getEndTime()!=null && !event.getEndTime().equals("0"))
					monthLabels[i].setTextColor(Integer.parseInt(event.getEndTime()));

				// The title field is an asset path for a custom font; null, empty or "0" keeps the
				// default typeface.
				if (event.getTitle()!=null && !event.getTitle().equals("") && !event.getTitle().equals("0"))
					monthLabels[i].setTypeface(Typeface.createFromAsset(
							context.getAssets(), event.getTitle()));

				// The summary field is the text size as a float string, with "0" meaning unset.
				if (event.getSummary()!=null && !event.getSummary().equals("0"))
					monthLabels[i].setTextSize(Float.parseFloat(event.getSummary()));

				dayIconViews[i] = new ImageView(context);
				dayIconViews[i].setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.WRAP_CONTENT));

				dayIconViews[i].setImageResource(R.drawable.addnote);
				dayIconViews[i].setPadding(10, 5, 0, 5);

				innerRow.addView(dayIconViews[i]);

				innerRow.addView(monthLabels[i]);

				// The note is captured per iteration so each row opens its own row id for editing.
				columnRows[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AppUtils.logFirebaseEvent(context, "MyShiftWorkEditNote", "MyShiftWorkEditNote", "MyShiftWorkEditNote");
						openAddNote(event.getRowId());
					}

				});

				columnRows[i].addView(innerRow);

				// The category line is added only when the category has a name and a non-zero id.
				if (event.getCategory().getName()!=null && event.getCategory().getId()!=0) {
					LinearLayout innerHorizRow = new LinearLayout(context);
					LinearLayout.LayoutParams row = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					row.setMargins(15, 20, 15, 20);
					innerHorizRow.setLayoutParams(row);
					innerHorizRow.setOrientation(LinearLayout.HORIZONTAL);

					ImageView eventImg = new ImageView(context);
					eventImg.setImageResource(R.drawable.label);
					eventImg.setLayoutParams(new TableRow.LayoutParams(30, 30));

					int tintColor = isDarkModeActive() ? R.color.White : R.color.pref_sub_title_color;
					eventImg.setColorFilter(ContextCompat.getColor(context, tintColor));
					innerHorizRow.addView(eventImg);

					TextView eventLabel = new TextView(context);
					eventLabel.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					eventLabel.setText(""+ event.getCategory().getName());
					eventLabel.setPadding(20, 0, 0, 0);

					innerHorizRow.addView(eventLabel);
					columnRows[i].addView(innerHorizRow);
				}


				FrameLayout rowFrame = new FrameLayout(context);
				rowFrame.addView(columnRows[i]);

				// The start time field carries the background colour. It goes on the outer frame
				// so the linedialog drawable set on the inner row is still drawn over it.
				if (event.getStartTime() != null && !event.getStartTime().equals("0")) {
					rowFrame.setBackgroundColor(Integer.parseInt(event.getStartTime()));
				} else if (!isDarkModeActive()) {
					rowFrame.setBackgroundColor(Color.WHITE);
				} else {
					int panelColor = context.getResources().getColor(R.color.prefer_google_dark_header_color);
					rowFrame.setBackgroundColor(panelColor);
				}

				columnRows[i].setBackgroundResource(R.drawable.linedialog);

				notesContainer.addView(rowFrame);
				i++;
			}
		}
		noteStore2.close();
	}
	/**
	 * Builds the same notes list for selectedDate inside a given panel view, with a divider after
	 * each note.
	 */
	private static void loadNotesIntoView(Context context, View eventsPanel) {
		notesContainer = (LinearLayout) eventsPanel.findViewById(R.id.linenotes);

		noteStore2.open();
		holidayEvents = noteStore2.getNotesByDateLike(selectedDate, selectedPosition);
		// The store is closed straight after the query because the rows need only the returned
		// list.
		noteStore2.close();
		if (holidayEvents.isEmpty()) {
			notesContainer.setVisibility(View.GONE);
		} else {
			int eventCount = holidayEvents.size();
			noteDividers = new View[eventCount];
			columnRows = new LinearLayout[eventCount];
			monthLabels = new TextView[eventCount];
			int i = 0;
			for (final ScheduleEntry event : holidayEvents) {
				columnRows[i] = new LinearLayout(context);
				columnRows[i].setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT));
				columnRows[i].setOrientation(LinearLayout.VERTICAL);

				monthLabels[i] = new TextView(context);
				monthLabels[i].setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT));
				monthLabels[i].setPadding(10, 5, 0, 5);

				LinearLayout innerRow = new LinearLayout(context);

				monthLabels[i] = new TextView(context);
				monthLabels[i].setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT));

				// Semicolons are stored as ~semicolon~ in the note text
				if (event.getNotes().contains("~semicolon~")) {
					String noteText = event.getNotes().replace("~semicolon~", ";");
					monthLabels[i].setText(noteText);
				} else {
					monthLabels[i].setText(event.getNotes());
				}

				if (event.getEndTime()!=null && !event.getEndTime().equals("0"))
					monthLabels[i].setTextColor(Integer.parseInt(event.getEndTime()));

				if (event.getTitle()!=null && !event.getTitle().equals("") && !event.getTitle().equals("0"))
					monthLabels[i].setTypeface(Typeface.createFromAsset(
							context.getAssets(), event.getTitle()));

				if (event.getSummary()!=null && !event.getSummary().equals("0"))
					monthLabels[i].setTextSize(Float.parseFloat(event.getSummary()));

				dayIconViews[i] = new ImageView(context);
				dayIconViews[i].setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.WRAP_CONTENT,
						TableRow.LayoutParams.WRAP_CONTENT));

				dayIconViews[i].setImageResource(R.drawable.addnote);
				dayIconViews[i].setPadding(10, 5, 0, 5);

				innerRow.addView(dayIconViews[i]);
				innerRow.addView(monthLabels[i]);
				// The background drawable is set before the colour, because a stored background
				// colour applied further down replaces this drawable.
				columnRows[i].setBackgroundResource(R.drawable.linedialog);

				columnRows[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AppUtils.logFirebaseEvent(context, "MyShiftWorkEditNote", "MyShiftWorkEditNote", "MyShiftWorkEditNote");
						openAddNote(event.getRowId());
					}

				});

				columnRows[i].addView(innerRow);

				if (event.getCategory().getName()!=null && event.getCategory().getId()!=0) {
					LinearLayout innerHorizRow = new LinearLayout(context);
					LinearLayout.LayoutParams row = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					row.setMargins(15, 20, 15, 20);
					innerHorizRow.setLayoutParams(row);
					innerHorizRow.setOrientation(LinearLayout.HORIZONTAL);

					ImageView eventImg = new ImageView(context);
					eventImg.setImageResource(R.drawable.label);
					eventImg.setLayoutParams(new TableRow.LayoutParams(30, 30));
					// Unlike the activity list, this label icon uses one fixed tint regardless of
					// dark mode.
					eventImg.setColorFilter(ContextCompat.getColor(context, R.color.pref_sub_title_color));
					innerHorizRow.addView(eventImg);

					TextView eventLabel = new TextView(context);
					eventLabel.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					eventLabel.setText(""+ event.getCategory().getName());
					eventLabel.setPadding(20, 0, 0, 0);

					innerHorizRow.addView(eventLabel);
					columnRows[i].addView(innerHorizRow);
				}

				if (event.getStartTime() != null && !event.getStartTime().equals("0"))
					columnRows[i].setBackgroundColor(Integer.parseInt(event.getStartTime()));

				notesContainer.addView(columnRows[i]);
				// A 2px divider follows every note, including the last one.
				noteDividers[i] = new View(context);
				noteDividers[i].setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT, 2));
				noteDividers[i].setBackgroundColor(Color.parseColor("#33B5E5"));

				notesContainer.addView(noteDividers[i]);
				i++;
			}
		}
	}

	/**
	 * Clears stored preferences and sync settings, keeping a few login choices,
	 * then restarts this activity.
	 */
	private void resetAppData() {
		// Every kept value is read before the clear below, because the clear wipes them from the
		// same store.
		LoginPreferences loginPrefs = LoginPreferences.getInstance(appContext);
		boolean rememberPwd = loginPrefs.isAccess();
		int themePref = loginPrefs.getPref();
		loginPrefs.isShow();
		boolean skipLogin = loginPrefs.isSkip();
		boolean useDarkTheme = loginPrefs.getTheme();
		String highlightPref = loginPrefs.getAppear();

		// Clears all login preferences, then resets sync timing, acceptance flags and the last
		// sync time to their empty state.
		LoginPreferences.prefs.edit().clear().commit();
		appSettings.setSyncServiceTime(0L);
		AppPreferences.setBackupAccepted(false);
		AppPreferences.setSyncAccepted(false);
		appSettings.setLastTimeSync("");
		appSettings.setGeneralAccepted(false);

		// Restores the read values so skip-login, theme, access, pref and appearance choices
		// outlive the reset.
		loginPrefs.setSkip(skipLogin);
		loginPrefs.setTheme(useDarkTheme);
		loginPrefs.setAccess(rememberPwd);
		loginPrefs.setPref(themePref);
		loginPrefs.setAppear(highlightPref);
		loginPrefs.setPatternModel("");
		// Account id 0 and an empty token leave sync with no signed-in account.
		SyncPreferences.getInstance(MyShiftWork.this).saveAccountId(0);
		SyncPreferences.getInstance(MyShiftWork.this).saveToken("");

		LiveSyncSettingsDao liveDao = new LiveSyncSettingsDao(MyShiftWork.this);
		liveDao.openDatabase();
		// Live sync settings row 1 is set back to "0", "0".
		liveDao.updateLiveSyncSettings(1, new SyncConfig("0", "0"));
		liveDao.close();

		Intent intent = getIntent();
		// The sync service is stopped before the relaunch so it does not keep running with the
		// cleared account.
		if (isServiceRunning(ServiceRunningReceiverService.class))
			stopService(new Intent(MyShiftWork.this, ServiceRunningReceiverService.class));
		// Relaunches with this activity's own intent and finishes the current instance, so the
		// screen reloads from the reset state.
		startActivity(intent);
		finish();
	}

	private void showMessageDialog(String message) {
		// Not cancelable, so the dialog can be closed only through its own controls; the
		// transparent window lets the dialog's layout define its shape.
		Dialog dialog = new TermsAcceptanceDialog(isDarkModeActive(), this, message);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
	}

	private void openSubscription() {
		Intent intent = new Intent(this, SubscriptionActivity.class);
		startActivity(intent);
	}

	private void setupAdBanner() {
		// Subscribers never get a banner.
		if (!AppPreferences.getInstance(MyShiftWork.this).isSubscribed()) {
			LinearLayout rootLayout = findViewById(R.id.rootViewGroup);
			AdViewBase bannerAd = new AdView(MyShiftWork.this);
			bannerAd.setAdUnitId(AppUtils.bannerAdUnitId);
			bannerAd.setAdSize(AdSize.BANNER);
			bannerAd.setAdListener(new AdListenerAdapter(this));

			// The banner is added to the layout and loaded only when a network is available;
			// otherwise it is never attached.
			if (AppUtils.isNetworkAvailable(this)) {
				rootLayout.addView(bannerAd);
				AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
				bannerAd.loadAd(adRequest);
			}
		}
	}

}
