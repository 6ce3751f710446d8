/*
 * Screen that lets the user start or stop a background live-sync service, choose its period, sign
 * in or sign up to a cloud account, and reach calendar-sync features, with ads for users who are
 * not subscribed. onCreate sets context, then initViews wires the click handlers and calls
 * updateLoginRestriction and refreshSyncState to paint the current state, and then loadAds runs.
 * onResume registers a receiver that refreshes the last-sync and trial text, and onPause
 * unregisters it. Taps on the sync-now or period rows pass through subscription and login checks
 * into showCloudLoginDialog, showAccountDialog or showSyncConfirmDialog. The last of these starts
 * or stops ServiceRunningReceiverService, writes the period to preferences or the settings
 * database, and sets the static syncCancelFlag to 0 on start and 1 on stop.
 */
package com.pack.myshiftwork.Activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ads.AppPreferences;
import app.ads.LoginPreferences;
import app.backup.CloudAccount;
import app.dialog.GoogleTrialDialog;
import app.dialog.SyncPeriodDialog;
import app.dialog.TermsAcceptanceDialog;
import app.dialog.TrialDialog;
import app.util2.AdListenerAdapter;
import app.util2.AppUtils;
import app.util2.SyncTask;
import app.util2.ViewUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.Sync.ServiceRunningReceiverService;

import database.LiveSyncSettingsDao;

import model.SyncConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataSynchronizationActivity extends BaseAppCompatActivity {

	/**
	 * Shared by the sign-in and sign-up dialogs: whichever dialog was built last reassigns these
	 * fields, and validateInputs and SignInTask read the current ones.
	 */
	EditText userNameEdit, emailEdit, passwordEdit, confirmPasswordEdit;
	public static int syncRequestCode;
	/** Outcome of the last sync step (DataSyncHelper, SyncUploader): 0 = sent or nothing to send, 1 = failed. */
	public static int syncStatus;
	/** Read by the sync services between steps: 0 = go on, 1 = the user stopped live sync. */
	public static int syncCancelFlag;

	TextView syncInProgressTv, syncPeriodTv, lastSyncTv, syncStateTv, loginHintTv,
			dataSyncTv, trialTv, googleSyncFeatureTv, consentTv;
	ImageView syncInProgressImage, infoImage;
	SyncPeriodDialog periodPicker;
	LinearLayout deleteEventLayout, setPeriodLayout, settingsSyncScreen, dataSyncFeatureLayout;
	/**
	 * Static, so it refers to the row from the most recently created instance; initViews reassigns
	 * it each time.
	 */
	public static LinearLayout syncNowLayout;

	RelativeLayout consentLayout;
	SyncTask syncTask;

	/**
	 * Expects a message whose data carries a boolean "state". A missing key reads as false and
	 * shows the failure toast. syncTask must be non-null by the time a message arrives,
	 * because isRunning is called without a null check.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean state = msg.getData().getBoolean("state");
			if (syncTask.isRunning()) {
				syncTask.stop();
			}
			if (!state) {
				AppUtils.showToast(getResources().getString(R.string.synchronization_failed), DataSynchronizationActivity.this);
			}
		}
	};

	/**
	 * A new receiver is created in each onResume and unregistered in onPause, so it is registered
	 * only while the screen is resumed.
	 */
	BroadcastReceiver statusReceiver;
	/**
	 * Holds the loaded interstitial only between load and dismissal or a failed show; the
	 * callbacks set it back to null.
	 */
	InterstitialAd interstitialAd = null;

	/**
	 * Set to this in onCreate before initViews. Dialogs and colour lookups read it, and several
	 * helpers cast it to Activity.
	 */
	Context context;

	/**
	 * Offline, this shows the failure toast and does nothing else. Online, users who already
	 * accepted the sync terms go to the start/stop confirm dialog, and the others go to the terms
	 * dialog first.
	 */
	private void startSyncFlow() {
		if (AppUtils.isNetworkAvailable(DataSynchronizationActivity.this)) {

			// getInstance runs before the static isSyncAccepted read below; its return value is
			// not used.
			AppPreferences.getInstance(DataSynchronizationActivity.this);
			boolean isSyncAccepted = AppPreferences.isSyncAccepted();
			if (isSyncAccepted) {
				showSyncConfirmDialog();
			} else {
				showSyncDialog();
			}
		} else {
			AppUtils.showToast(getResources().getString(R.string.synchronization_failed), context);
		}
	}

	/**
	 * Scans the running services for a matching fully qualified class name and returns true on the
	 * first hit; an empty list gives false. Both the choice of confirm dialog and the painted sync
	 * state depend on this.
	 */
	private boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Users who are not subscribed and are online get a banner appended to rootViewGroup, plus an
	 * interstitial that is shown as soon as it loads. Subscribed or offline users get nothing
	 * added or loaded.
	 */
	private void loadAds() {
		AppPreferences preferences = AppPreferences.getInstance(this);
		if (!preferences.isSubscribed()) {
			LinearLayout viewGroup = (LinearLayout) findViewById(R.id.rootViewGroup);

			AdView adView = new AdView(this);
			adView.setAdUnitId(AppUtils.bannerAdUnitId);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdListener(new AdListenerAdapter(this));

			boolean isNetwork = AppUtils.isNetworkAvailable(this);
			if (isNetwork) {
				viewGroup.addView(adView);
				AdRequest adRequestBanner = new AdRequest.Builder().build();
				adView.loadAd(adRequestBanner);
				// Counts visits in preferences, and the counter is reset to 0 when an interstitial
				// is actually shown. Example: a stored 0 becomes 1 and passes the check below, so
				// an interstitial is requested.
				int counter = preferences.getCount();
				counter++;
				preferences.setCount(counter);
				if (counter >= 1) {
					// The completion listener is empty, and the load below does not wait for it.
					MobileAds.initialize(this, new OnInitializationCompleteListener() {
						@Override
						public void onInitializationComplete(InitializationStatus initializationStatuse) {
						}
					});


					AdRequest adRequest = new AdRequest.Builder().build();

					InterstitialAd.load(this, AppUtils.interstitialAdUnitId, adRequest,
							new InterstitialAdLoadCallback() {
								@Override
								public void onAdLoaded(InterstitialAd loadedAd) {
									// The interstitialAd reference will be null until
									// an ad is loaded.
									super.onAdLoaded(loadedAd);

									// The content callback is attached before show, so dismissal
									// and show failures are seen. show is called straight from the
									// load callback, so the ad appears as soon as it arrives.
									interstitialAd = loadedAd;
									if (interstitialAd != null) {

										interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
											@Override
											public void onAdClicked() {
												// Called when a click is recorded for an ad.
												Log.d("AD", "Ad was clicked.");
											}

											@Override
											public void onAdDismissedFullScreenContent() {
												// Called when ad is dismissed.
												Log.d("AD", "Ad dismissed fullscreen content.");
												interstitialAd = null;
											}

											@Override
											public void onAdFailedToShowFullScreenContent(AdError adError) {
												// Called when ad fails to show.
												Log.e("AD", "Ad failed to show fullscreen content.");
												interstitialAd = null;
											}

											@Override
											public void onAdImpression() {
												// Called when an impression is recorded for an ad.
												Log.d("AD", "Ad recorded an impression.");
											}

											@Override
											public void onAdShowedFullScreenContent() {
												// Called when ad is shown.

												Log.d("AD", "Ad showed fullscreen content.");
												// Resetting here ties the counter to ads that were
												// displayed, not to ads that were only loaded.
												AppPreferences preferences = AppPreferences.getInstance(DataSynchronizationActivity.this);
												preferences.setCount(0);
											}
										});

										interstitialAd.show(DataSynchronizationActivity.this);
									} else {
										Log.d("AD", "not ready");
									}
								}

								@Override
								public void onAdFailedToLoad(LoadAdError loadAdError) {
									super.onAdFailedToLoad(loadAdError);
									// On a load failure no interstitial is shown, and the banner
									// added above stays.
									interstitialAd = null;
								}
							});
				}


			}


		}
	}


	/**
	 * Builds one of two dialogs depending on whether ServiceRunningReceiverService is running: a
	 * stop prompt or a start prompt. Both use the same inflated layout, the same dark-mode theme
	 * choice, no cancel, and a No button that only dismisses. Only the title, the text and the Yes
	 * action differ, and these are joined at the end, where both branches must have set builder,
	 * positiveButton and further.
	 */
	private void showSyncConfirmDialog() {
		android.app.AlertDialog.Builder builder;
		View view = null;
		String positiveButton = null;
		DialogInterface.OnClickListener further;
		boolean isSyncServiceRunning = isServiceRunning(ServiceRunningReceiverService.class);

		if (isSyncServiceRunning) {
			// context is cast to Activity here, so it must be an Activity by this point.
			view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.newfeaturesdialog, (ViewGroup) ((Activity) context).findViewById(R.id.layout_root));

			TextView tv = (TextView) view.findViewById(R.id.text);

			tv.setText(getResources().getString(R.string.want_to_stop_sync));
			if (BaseAppCompatActivity.isDarkModeActive()) {
				builder = new android.app.AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
			} else {
				builder = new android.app.AlertDialog.Builder(context);
			}
			builder.setTitle(getResources().getString(R.string.sync_running_already));


			// Not cancelable, so a back press or an outside tap cannot close it; only No or Yes
			// can.
			builder.setCancelable(false);
			builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});


			positiveButton = getResources().getString(R.string.yes);
			further = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Stop path: stops the service and sets syncCancelFlag to 1, greys the label
					// and icon to the stopped look, disables sync-now, and writes a SyncConfig
					// built from "1" and "0" under id 1.
					Intent intent = new Intent(DataSynchronizationActivity.this, ServiceRunningReceiverService.class);
					stopService(intent);
					syncCancelFlag = 1;
					syncInProgressTv.setText(getResources().getString(R.string.sync_now));
					syncPeriodTv.setText(context.getResources().getString(R.string.set_sync_period));
					syncNowLayout.setEnabled(false);

					syncStateTv.setText("Sync State:Stop");
					syncInProgressImage.setImageResource(R.drawable.synchronized_now);
					syncInProgressImage.setColorFilter(
							ContextCompat.getColor(context, R.color.LightGrey),
							android.graphics.PorterDuff.Mode.MULTIPLY);

					// The database is opened, written and closed inside the click, so no
					// connection outlives the dialog.
					LiveSyncSettingsDao liveSyncDao = new LiveSyncSettingsDao(context);
					liveSyncDao.openDatabase();
					liveSyncDao.updateLiveSyncSettings(1, new SyncConfig("1", "0"));
					liveSyncDao.close();
					dialog.dismiss();
				}
			};
		} else {
			view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.newfeaturesdialog, (ViewGroup) ((Activity) context).findViewById(R.id.layout_root));

			TextView tv = (TextView) view.findViewById(R.id.text);

			tv.setText(getResources().getString(R.string.are_you_sure_you_want_sync_now));
			if (BaseAppCompatActivity.isDarkModeActive()) {
				builder = new android.app.AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
			} else {
				builder = new android.app.AlertDialog.Builder(context);
			}
			builder.setTitle(getResources().getString(R.string.cloud_sync));


			builder.setCancelable(false);
			builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});


			positiveButton = getResources().getString(R.string.yes);
			further = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Start path: reads the stored period code, converts it to milliseconds for
					// setSyncServiceTime, switches the views to the running look, clears the
					// cancel flag and starts the service.
					AppPreferences prefrence = AppPreferences.getInstance(DataSynchronizationActivity.this);
					LiveSyncSettingsDao liveSyncDao = new LiveSyncSettingsDao(DataSynchronizationActivity.this);
					liveSyncDao.openDatabase();
					SyncConfig config = liveSyncDao.getLiveSyncSettings();
					long timeinMiliSecond = 0;

					// "1" gives 1000*60*60*6 = 21,600,000, "2" gives 43,200,000 and "3" gives
					// 86,400,000. Any other code, including "0", leaves the value at 0. The
					// largest product fits in an int, so it does not overflow before it is widened
					// to long.
					if (config.getManualSync().equals("1")) {
						timeinMiliSecond = 1000 * 60 * 60 * 6;
					} else if (config.getManualSync().equals("2")) {
						timeinMiliSecond = 1000 * 60 * 60 * 12;
					} else if (config.getManualSync().equals("3")) {
						timeinMiliSecond = 1000 * 60 * 60 * 24;
					}
					syncStateTv.setText("Sync State:Running");
					syncInProgressTv.setText(getResources().getString(R.string.sync_in_progress));

					syncInProgressImage.setColorFilter(
							ContextCompat.getColor(context, R.color.pref_sub_title_color),
							android.graphics.PorterDuff.Mode.MULTIPLY);
					prefrence.setSyncServiceTime(timeinMiliSecond);
					liveSyncDao.close();
					// Cleared before startService, so a 1 left by an earlier stop is not seen by
					// the newly started service.
					syncCancelFlag = 0;
					Intent intent = new Intent(DataSynchronizationActivity.this, ServiceRunningReceiverService.class);
					startService(intent);
					AppUtils.logFirebaseEvent(context, "LiveSyncStarted", "LiveSyncStarted", "LiveSyncStarted");
					dialog.dismiss();
				}
			};
		}
		// Reached after either branch has assigned both positiveButton and further.
		builder.setPositiveButton(positiveButton, further);

		builder.setView(view);
		builder.create().show();
	}

	/**
	 * Checks the fields in a fixed order and keeps only the first failure: username (sign-up
	 * only), then email (empty or failing isValidEmail), then an empty password, then for sign-up
	 * an empty confirmation and finally a password mismatch. One toast names that first failure,
	 * and the result is true only when every check passes. It reads whichever EditTexts the
	 * last-built dialog assigned.
	 */
	final boolean validateInputs(boolean isSignup) {
		boolean valid = true;
		String msg = null;

		if (isSignup) {
			if (userNameEdit.getText().toString() == null || userNameEdit.getText().toString().equals("")) {
				msg = getResources().getString(R.string.username_validation);
				valid = false;
			}
		}
		// Each later check starts with valid, so once one check fails the rest are skipped. For
		// example, an empty username in sign-up keeps the username message even when the email is
		// also bad.
		if (valid && (emailEdit.getText().toString() == null || emailEdit.getText().toString().equals("") || !isValidEmail(emailEdit.getText().toString()))) {
			msg = getResources().getString(R.string.email_validation);
			valid = false;
		}

		// For sign-in (isSignup false), a non-empty password ends the checks; the confirmation
		// field is examined only for sign-up.
		if (valid && passwordEdit.getText().toString().equals("")) {
			msg = getResources().getString(R.string.password_empty);
			valid = false;
		} else if (valid && isSignup) {
			if (confirmPasswordEdit.getText().toString().equals("")) {
				msg = getResources().getString(R.string.confirm_password_empty);
				valid = false;
			} else if (!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
				msg = getResources().getString(R.string.mismatch_password);
				valid = false;
			}
		}

		if (!valid) {
			AppUtils.showToast(msg, DataSynchronizationActivity.this);
		}
		return valid;
	}


	/**
	 * Login types 2 and 3 show the hint, disable the period and sync-now rows, and toast a
	 * limitation message whose last line depends on which of the two types it is. Every other type
	 * hides the hint and enables both rows.
	 */
	private void updateLoginRestriction() {
		LoginPreferences preferences = LoginPreferences.getInstance(this);

		if (preferences.getLoginType() == 2 || preferences.getLoginType() == 3) {
			loginHintTv.setVisibility(View.VISIBLE);
			setPeriodLayout.setEnabled(false);
			syncNowLayout.setEnabled(false);

			String msg = "";
			if (preferences.getLoginType() == 2) {
				msg = context.getResources().getString(R.string.sync_limitation_for_fb_user) + "\n\nYou have login through Gmail";
			} else {
				msg = context.getResources().getString(R.string.sync_limitation_for_fb_user) + "\n\nYou have login through Facebook";
			}
			AppUtils.showToast(msg, context);
		} else {
			loginHintTv.setVisibility(View.GONE);
			setPeriodLayout.setEnabled(true);
			syncNowLayout.setEnabled(true);
		}
	}

	/**
	 * Maps the stored period code: "1", "2" and "3" show the 6, 12 or 24 hour label and enable
	 * sync-now; "0" or a missing row shows the set-period prompt and disables it; any other code
	 * leaves the views as they were. The service check runs last, so whether the service is
	 * running finally decides the state label, the in-progress text and whether sync-now is
	 * enabled.
	 */
	private void refreshSyncState() {

		LiveSyncSettingsDao liveSyncDao = new LiveSyncSettingsDao(DataSynchronizationActivity.this);
		liveSyncDao.openDatabase();
		SyncConfig syncStateListener = liveSyncDao.getLiveSyncSettings();
		// Closed right after the read; the rest of the method works only on the returned
		// SyncConfig.
		liveSyncDao.close();
		if (syncStateListener != null) {
			Log.d("on GetSyncState ", "GetSyncState listnenre " + syncStateListener.getManualSync());
			String periodItem = syncStateListener.getManualSync();
			if (periodItem.compareTo("1") == 0) {

				syncNowLayout.setEnabled(true);
				syncPeriodTv.setText(context.getResources().getString(R.string.sync_period) + " : " + context.getResources().getString(R.string.six_hour));
			} else if (periodItem.compareTo("2") == 0) {

				syncNowLayout.setEnabled(true);
				syncPeriodTv.setText(context.getResources().getString(R.string.sync_period) + " : " + context.getResources().getString(R.string.twelve_hour));
			} else if (periodItem.compareTo("3") == 0) {

				syncNowLayout.setEnabled(true);
				syncPeriodTv.setText(context.getResources().getString(R.string.sync_period) + " : " + context.getResources().getString(R.string.twenty_four_hour));
			} else if (periodItem.compareTo("0") == 0) {

				syncNowLayout.setEnabled(false);
				syncPeriodTv.setText(context.getResources().getString(R.string.set_sync_period));
				syncStateTv.setText("Sync State:Stop");
			}
		} else {
			syncStateTv.setText("Sync State:Stop");
			syncNowLayout.setEnabled(false);
			syncPeriodTv.setText(context.getResources().getString(R.string.set_sync_period));
		}

		// Overrides the period-based enabling above. For example, period "1" with no running
		// service ends with sync-now disabled and "Sync State:Stop".
		if (isServiceRunning(ServiceRunningReceiverService.class)) {
			syncStateTv.setText("Sync State:Running");
			syncInProgressTv.setText(getResources().getString(R.string.sync_in_progress));
			syncNowLayout.setEnabled(true);
			syncInProgressImage.setColorFilter(
					ContextCompat.getColor(context, R.color.pref_sub_title_color),
					android.graphics.PorterDuff.Mode.MULTIPLY);
		} else {
			syncStateTv.setText("Sync State:Stop");
			syncInProgressTv.setText(context.getResources().getString(R.string.sync_now));
			syncInProgressImage.setImageResource(R.drawable.synchronized_now);
			syncNowLayout.setEnabled(false);
		}
	}

	/**
	 * Looks up the views, attaches the click handlers, then paints the login restriction and sync
	 * state and applies dark or light colours. It must run after setContentView and after context
	 * is set.
	 */
	private void initViews() {
		dataSyncFeatureLayout = (LinearLayout) findViewById(R.id.dataSyncFeatureeLayout);
		consentTv = (TextView) findViewById(R.id.consentTv);
		infoImage = (ImageView) findViewById(R.id.imvinfo);
		consentLayout = (RelativeLayout) findViewById(R.id.showConsentRl);
		googleSyncFeatureTv = (TextView) findViewById(R.id.googleSyncFeatureTv);
		trialTv = (TextView) findViewById(R.id.trialTv);
		syncStateTv = (TextView) findViewById(R.id.syncStateTv);
		loginHintTv = (TextView) findViewById(R.id.loginwithFborGmail);
		lastSyncTv = (TextView) findViewById(R.id.lastSyncTv);
		syncInProgressTv = (TextView) findViewById(R.id.syncInProgressTv);
		syncInProgressImage = (ImageView) findViewById(R.id.syncInProgressImv);
		syncPeriodTv = (TextView) findViewById(R.id.syncPeriodTv);
		dataSyncTv = (TextView) findViewById(R.id.dataSyncTv);
		settingsSyncScreen = (LinearLayout) findViewById(R.id.SettingsSyncScreen);
		// Subscribers go to the calendar-sync screen and others to the subscription screen; the
		// delete-events row below follows the same rule.
		settingsSyncScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppPreferences preferences = AppPreferences.getInstance(DataSynchronizationActivity.this);
				if (preferences.isSubscribed()) {
					startActivity(new Intent(DataSynchronizationActivity.this, CalendarSyncActivity.class));
				} else {
					startActivity(new Intent(DataSynchronizationActivity.this, SubscriptionActivity.class));
				}
			}
		});

		deleteEventLayout = (LinearLayout) findViewById(R.id.deleteEventGoogleCalendar);
		deleteEventLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppPreferences preferences = AppPreferences.getInstance(DataSynchronizationActivity.this);
				if (preferences.isSubscribed()) {
					startActivity(new Intent(DataSynchronizationActivity.this, DeleteGoogleCalendarEvent.class));
				} else {
					startActivity(new Intent(DataSynchronizationActivity.this, SubscriptionActivity.class));
				}
			}
		});

		//Settings
		ViewUtils.setRipple(settingsSyncScreen, getResources().getColor(R.color.pref_sub_title_color));
		periodPicker = new SyncPeriodDialog(this);

		setPeriodLayout = (LinearLayout) findViewById(R.id.setDataSyncPeriodDataSyncScreen);
		ViewUtils.setRipple(setPeriodLayout, getResources().getColor(R.color.pref_sub_title_color));


		// Decision order for the period row: a user who is not subscribed triggers initServices; a
		// subscriber with no stored email gets the sign-in/sign-up chooser; with an email and the
		// service running, the stop prompt opens; otherwise the period picker opens.
		setPeriodLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppUtils.logFirebaseEvent(DataSynchronizationActivity.this, "DataSyncLiveSyncSetPeriod", "DataSyncLiveSyncSetPeriod", "DataSyncLiveSyncSetPeriod");
				AppPreferences preferences = AppPreferences.getInstance(DataSynchronizationActivity.this);
				if (!preferences.isSubscribed()) {
					AppUtils.initServices(context);
				} else {
					LoginPreferences loginPreferences = LoginPreferences.getInstance(DataSynchronizationActivity.this);
					if (loginPreferences.getEmailId() == null || loginPreferences.getEmailId().equals("")) {
						showAccountDialog(context);
					} else {
						if (isServiceRunning(ServiceRunningReceiverService.class)) {
							showSyncConfirmDialog();
						} else {
							showPeriodPicker();
							AppUtils.logFirebaseEvent(DataSynchronizationActivity.this, "DataSyncLiveSyncShowSyncPeriod", "DataSyncLiveSyncShowSyncPeriod", "DataSyncLiveSyncShowSyncPeriod");
						}
					}
				}


			}
		});
		lastSyncTv.setVisibility(View.VISIBLE);
		setPeriodLayout.setVisibility(View.VISIBLE);
		// Assigned here, before the listener and the refresh calls below use it.
		syncNowLayout = (LinearLayout) findViewById(R.id.SettingsSyncNowDataScreen);
		ViewUtils.setRipple(syncNowLayout, getResources().getColor(R.color.pref_sub_title_color));


		syncNowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				AppPreferences appPreferences = AppPreferences.getInstance(DataSynchronizationActivity.this);
				LoginPreferences loginPreferences = LoginPreferences.getInstance(DataSynchronizationActivity.this);
				// With no stored email the sign-in dialog opens; with one, the flow goes on to
				// startSyncFlow.
				if (loginPreferences.getEmailId().equals("") || loginPreferences.getEmailId() == null) {
					showCloudLoginDialog(DataSynchronizationActivity.this);
				} else {
					startSyncFlow();
				}


			}
		});
		View backBtn = findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		ViewUtils.setRipple(findViewById(R.id.back_btn), getResources().getColor(R.color.White), 100, 100);

		// updateLoginRestriction runs before refreshSyncState, so the enabled state that
		// refreshSyncState sets on syncNowLayout is the one that remains.
		updateLoginRestriction();
		refreshSyncState();

		if (BaseAppCompatActivity.isDarkModeActive()) {
			infoImage.setColorFilter(ContextCompat.getColor(context, R.color.dark_mode_text_title));
			consentLayout.setBackgroundResource(R.drawable.rounded_border_white_background);
			googleSyncFeatureTv.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
			dataSyncFeatureLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
		} else {
			infoImage.setColorFilter(ContextCompat.getColor(context, R.color.Grey));
			consentLayout.setBackgroundResource(R.drawable.rounded_border_dark_mode);
			googleSyncFeatureTv.setBackgroundColor(getResources().getColor(R.color.prefer_header));
			dataSyncFeatureLayout.setBackgroundColor(getResources().getColor(R.color.prefer_header));
		}
		// The consent row reopens the terms dialog at any time.
		consentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSyncDialog();

			}
		});
	}

	/**
	 * Shows the terms-acceptance dialog for the "Sync" flow with no title and no cancel, on a
	 * transparent window background so only the dialog's own layout is drawn.
	 */
	private void showSyncDialog() {
		final Dialog dialog = new TermsAcceptanceDialog(BaseAppCompatActivity.isDarkModeActive(), DataSynchronizationActivity.this, "Sync");
		// The window feature is requested before show, while Android still accepts it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
	}

	/**
	 * Hands syncPeriodTv to the static dialog helper; the OK callback does nothing here. Called
	 * after a successful sign-in and from the period row.
	 */
	final void showPeriodPicker() {
		SyncPeriodDialog.showSyncPeriodDialog(DataSynchronizationActivity.this, syncPeriodTv, new SyncPeriodDialog.PeriodDialogCallback() {
			@Override
			public void onOkClicked(SyncPeriodDialog what) {
			}
		});
	}

	/**
	 * Sign-in variant of the shared cloud dialog layout: the username, confirm-password and terms
	 * rows are hidden, and the fields are stored on the activity for validateInputs(false) and
	 * SignInTask.
	 */
	public void showCloudLoginDialog(final Context context) {
		View view = null;
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.dialogcloudlogin, (ViewGroup) ((Activity) context).findViewById(R.id.layout_root));

		{
			final AlertDialog.Builder builder;
			if (BaseAppCompatActivity.isDarkModeActive()) {
				builder = new AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
			} else {
				builder = new AlertDialog.Builder(context);
			}
			builder.setTitle(context.getResources().getString(R.string.cloud_signin));
			userNameEdit = view.findViewById(R.id.txtUser);
			userNameEdit.setVisibility(View.GONE);
			emailEdit = view.findViewById(R.id.txtEmail);
			passwordEdit = view.findViewById(R.id.txtPassword);
			confirmPasswordEdit = view.findViewById(R.id.txtConfirmPassword);

			LinearLayout acceptanceLayout = view.findViewById(R.id.acceptanceLayout);
			CheckBox acceptanceCheckbox = view.findViewById(R.id.acceptanceCheckbox);
			TextView acceptanceCheckboxTv = view.findViewById(R.id.acceptanceCheckboxTv);
			acceptanceLayout.setVisibility(View.GONE);

			confirmPasswordEdit.setVisibility(View.GONE);


			builder.setCancelable(true);
			// The listener is null here; CloudLoginShowListener puts the real handler on the
			// button once the dialog is shown.
			builder.setPositiveButton(context.getResources().getString(R.string.signin), null);


			builder.setView(view);

			final AlertDialog dialog = builder.create();

			// The listener is set before show so that it runs on this showing.
			dialog.setOnShowListener(new CloudLoginShowListener(this, dialog, context));


			dialog.show();


		}


	}

	/**
	 * Chooser shown when no account email is stored. Sign Up opens showSignUpDialog and Sign In
	 * opens showCloudLoginDialog; each opens the next dialog before dismissing this one.
	 */
	public void showAccountDialog(final Context context) {
		View view = null;
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.newfeaturesdialog, (ViewGroup) ((Activity) context).findViewById(R.id.layout_root));

		{
			TextView tv = (TextView) view.findViewById(R.id.text);
			tv.setText(context.getResources().getString(R.string.account_details));

			AlertDialog.Builder builder;
			if (BaseAppCompatActivity.isDarkModeActive()) {
				builder = new AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
			} else {
				builder = new AlertDialog.Builder(context);
			}
			builder.setTitle(context.getResources().getString(R.string.cloud_sync));

			builder.setCancelable(true);

			builder.setNegativeButton(context.getResources().getString(R.string.signUp), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showSignUpDialog(context);
					dialog.dismiss();
				}
			});


			builder.setPositiveButton(context.getResources().getString(R.string.signin), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showCloudLoginDialog(context);
					dialog.dismiss();
				}
			});

			builder.setView(view);


			builder.create().show();
		}
	}

	/**
	 * Sign-up variant with every field and the terms checkbox visible. Its button handler,
	 * attached on show, keeps the dialog open until validateInputs(true) passes, the box is ticked
	 * and the network is up. After that it dismisses the dialog whether or not signUp is called.
	 */
	public void showSignUpDialog(final Context context) {
		View view = null;
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.dialogcloudlogin, (ViewGroup) ((Activity) context).findViewById(R.id.layout_root));
		userNameEdit = view.findViewById(R.id.txtUser);
		emailEdit = view.findViewById(R.id.txtEmail);
		passwordEdit = view.findViewById(R.id.txtPassword);
		confirmPasswordEdit = view.findViewById(R.id.txtConfirmPassword);

		LinearLayout acceptanceLayout = view.findViewById(R.id.acceptanceLayout);
		CheckBox acceptanceCheckbox = view.findViewById(R.id.acceptanceCheckbox);
		TextView acceptanceCheckboxTv = view.findViewById(R.id.acceptanceCheckboxTv);
		// Html.fromHtml turns the markup into linked text, and LinkMovementMethod below makes
		// those links tappable.
		acceptanceCheckboxTv.setText(Html.fromHtml(
				"<html>I have read and accept <a href=\"http://www.rosterplanner.example/Terms_Conditions.aspx\""
						+ "target=\"_blank\">Terms & Condition </a>"
						+ " and "
						+ "<a href=\"https://www.rosterplanner.example/privacy-policy\""
						+ "target=\"_blank\">Privacy Policy</a></html>"));

		acceptanceCheckboxTv.setMovementMethod(LinkMovementMethod.getInstance());
		AlertDialog.Builder builder;
		if (BaseAppCompatActivity.isDarkModeActive()) {
			builder = new AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
		} else {
			builder = new AlertDialog.Builder(context);
		}
		builder.setTitle(context.getResources().getString(R.string.cloud_signup));
		builder.setCancelable(true);
		builder.setPositiveButton(context.getResources().getString(R.string.create_account), null);

		builder.setView(view);

		final AlertDialog dialog = builder.create();

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog2) {
				Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (validateInputs(true)) {
							if (acceptanceCheckbox.isChecked()) {
								if (AppUtils.isNetworkAvailable(DataSynchronizationActivity.this)) {
									CloudAccount cloudAccount = new CloudAccount();
									String price = "";
									LoginPreferences preference = LoginPreferences.getInstance(DataSynchronizationActivity.this);
									// price is filled only when the login preferences grant
									// access. An empty result skips signUp and shows the
									// permission toast instead.
									if (preference.isAccess()) {
										price = AppUtils.getGoogleAccountName(DataSynchronizationActivity.this);
									}
									if (!price.equals("")) {
										cloudAccount.signUp(userNameEdit.getText().toString(), price, emailEdit.getText().toString(), passwordEdit.getText().toString(), DataSynchronizationActivity.this, false, false);
									} else {
										AppUtils.showToast(getResources().getString(R.string.permission_not_enabled), context);
									}

									dialog.dismiss();
								} else {
									AppUtils.showToast(getResources().getString(R.string.synchronization_failed), context);


								}
							} else {
								AppUtils.showToast(getResources().getString(R.string.accept_term_condition), context);
							}


						}
					}
				});
			}
		});
		dialog.show();
	}

	public boolean isValidEmail(String email) {
		final String EMAIL_PATTERN = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

		Pattern pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.activity_data_synchronization);
		context = this;
		initViews();
		AppUtils.logFirebaseEvent(DataSynchronizationActivity.this, "DataSyncEnter", "DataSyncEnter", "DataSyncEnter");
		// Ads load after the views exist, because the banner is added to rootViewGroup.
		loadAds();


		findViewById(R.id.trialScreen).setOnClickListener(new View.OnClickListener() {

			@Override

			public void onClick(View v) {

				AppUtils.logFirebaseEvent(DataSynchronizationActivity.this, "DataSyncLiveSyncTrialDemo", "DataSyncLiveSyncTrialDemo", "DataSyncLiveSyncTrialDemo");
				final TrialDialog dialog = new TrialDialog(DataSynchronizationActivity.this);
				dialog.showTrialScreen();


			}

		});

		findViewById(R.id.googleTrialScreen).setOnClickListener(new View.OnClickListener() {

			@Override

			public void onClick(View v) {
				AppUtils.logFirebaseEvent(DataSynchronizationActivity.this, "DataSyncGoogleSyncTrialDemo", "DataSyncGoogleSyncTrialDemo", "DataSyncGoogleSyncTrialDemo");
				final GoogleTrialDialog dialog = new GoogleTrialDialog(DataSynchronizationActivity.this);
				dialog.showTrialDialog();
			}

		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// syncTask may be null, so it is checked before isRunning.
		if (syncTask != null && syncTask.isRunning()) {
			syncTask.stop();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; each resume creates a new receiver.
		unregisterReceiver(statusReceiver);
	}


	@Override
	protected void onResume() {
		super.onResume();
		final AppPreferences prefrence = AppPreferences.getInstance(this);

		// An empty last-sync value clears the label; otherwise the label shows the last-sync
		// prefix followed by the stored value.
		String text = prefrence.getLastTimeSync();
		if (text.equals("")) {
			lastSyncTv.setText("");
		} else {
			lastSyncTv.setText(getResources().getString(R.string.last_sync) + " : " + prefrence.getLastTimeSync());
		}
		final int remainingDays = prefrence.getTrialRemainingDays();
		// On resume the trial label shows without a day count; the receiver below adds the count.
		trialTv.setText(getResources().getString(R.string.trial_version));

		// The receiver listens for Intent.ACTION_MAIN broadcasts.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);


		statusReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String stringdata = intent.getStringExtra("some_msg");


				String text = prefrence.getLastTimeSync();

				if (text.equals("")) {
					lastSyncTv.setText("");
				} else {
					lastSyncTv.setText(getResources().getString(R.string.last_sync) + " : " + prefrence.getLastTimeSync());
				}

				final int remainingDays = prefrence.getTrialRemainingDays();
				// Zero days shows the plain label; otherwise the count is inserted. For example, 5
				// yields the trial text, then " ( 5 ", the day and remaining words, and " ) ".
				if (remainingDays == 0) {
					trialTv.setText(getResources().getString(R.string.trial_version));
				} else {
					trialTv.setText(getResources().getString(R.string.trial_version) + " ( " + prefrence.getTrialRemainingDays() +

							" " + getResources().getString(R.string.trial_version_day) + " " +
							getResources().getString(R.string.trial_version_remaining) + " ) ");
				}
			}
		};
		// Android 13 and later require an export flag for receivers registered at runtime;
		// RECEIVER_NOT_EXPORTED keeps other apps from sending to this one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(statusReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(statusReceiver, intentFilter);
		}
	}


}
