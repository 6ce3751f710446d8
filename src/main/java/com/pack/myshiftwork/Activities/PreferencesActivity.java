/*
 * Runs the settings menu screen and ties each row to another screen, a confirmation dialog, or a
 * local or cloud data action. onCreate first binds the views in initViews, then creates the static
 * DAOs and category entries in initPreferences, then attaches click handlers through the setup
 * methods. For users without a subscription it also loads and shows an interstitial ad. Many
 * fields are public or package-level statics, and the static helpers deleteCalendarEvents,
 * initCategoryPreferences and getCategoryName read appContext, so appContext must point at a live
 * activity before they run. Permission requests made here return through
 * onRequestPermissionsResult, which picks the step to resume by request code.
 */
package com.pack.myshiftwork.Activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ads.AdBanner;

import api.ApiClient;
import api.ApiService;

import app.backup.CloudAccount;
import app.backup.CloudBackupRestore;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.JsonElement;
import com.pack.myshiftwork.DownloadUploadService.DataUploadService;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.Slider.MoreProductsActivitySlider;
import com.pack.myshiftwork.Sync.ServiceRunningReceiverService;

import database.CalEventDao;
import database.CategoryDao;
import database.DateDao;
import database.HolidayDao;
import database.LiveSyncSettingsDao;
import database.NoteDao;
import database.PatternDao;
import database.PaydayDao;
import database.RotaDateDao;
import database.RotationDao;
import database.SettingsDao;
import database.TypeDao;

import app.dialog.TermsAcceptanceDialog;
import app.dialog.EmailPermissionDialog;
import app.dialog.HelpDialog;
import app.dialog.LogoutDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.Group;
import model.Pattern2;
import model.Period;
import model.Shift;
import model.SyncConfig;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AppPreferences;
import app.ads.LoginPreferences;
import app.ads.SyncPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.CalendarHelper;
import app.util2.DatabaseBackup;
import app.util2.DatabaseRestore;
import app.util2.LanguagePrefs;
import app.util2.ViewUtils;

/**
 * Implements PurchasesUpdatedListener only to log billing updates; all subscription state on this
 * screen is read from and written to AppPreferences instead.
 */
public class PreferencesActivity extends BaseAppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Set by initPreferences from the screen height: 22 when the height is above 320 and at most
     * 480 pixels, and 20 otherwise. smallTextSize follows the same rule two points lower.
     */
    private static int gridTextSize;
    /**
     * Holds one Preference per stored category, in the order categoryDao.getAllCategories returned
     * them. Each call to initCategoryPreferences replaces the whole array.
     */
    private static Preference[] categoryPreferences;
    private static Preference createCategoryPreference;
    /**
     * Each entry is an "id;name" string. initCategoryPreferences splits it on the semicolon,
     * parses the id as an int, and uses the name only when no built-in translation exists.
     */
    private static List<String> categoryNames;
    public static String defaultCategoryName;
    public static int firstLaunchFlag;
    public static String defaultShiftName;
    public static int defaultShiftId;
    public static int defaultPatternId;
    public static int defaultRotationId;
    public static int defaultLabelId;
    public static int dialogTheme;
    public static String defaultNoteText;
    public static int exportShow;
    /**
     * Set to 1 when the user confirms the delete-all dialog. In this class it is only ever
     * written, so any meaning it has depends on the classes that read it.
     */
    public static int deleteAllRequested;
    public static int yearsToShow;
    public static int weekStartDay;
    public static int monthsToShow;
    public static int weeksToShow;
    /**
     * The DAOs below are static so that the static deleteCalendarEvents and the instance method
     * resetAppData can share them. initPreferences creates them, and deleteCalendarEvents replaces
     * several with fresh instances while it runs.
     */
    static TypeDao typeDao;
    static DateDao dateDao;
    static RotationDao rotationDao;
    static RotaDateDao rotaDateDao;
    static PatternDao patternDao;
    static SettingsDao settingsDao;
    static CategoryDao categoryDao;
    static HolidayDao holidayDao;
    static CalEventDao calEventDao;
    /**
     * Set to this activity in both onCreate and initPreferences. Static code casts it to Activity
     * to start screens and inflate dialogs, so it must be set before any of that code runs.
     */
    static Context appContext;
    /**
     * Read only by the legacy branch of deleteCalendarEvents, which runs when the SDK level is 10
     * or lower.
     */
    private static String calendarEventsUri;
    // settings row 1 as SettingsActivity loads and edits it
    public static String settingsEmail;
    public static int settingsPattern;
    public static int settingsStartOfWeek;
    public static int settingsTimeFormat;
    public static int settingsDateFormat;
    public static int settingsWeekNumbers;
    public static int settingsPayDay;
    public static String settingsPayDayDate;
    public static int settingsPayPeriod;
    public static int settingsSync;
    public static int settingsCurrency;
    public static String settingsShiftOrder = "";
    // calendar provider names, filled in again by the calendar screens
    public static Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
    public static String accountNameColumn = CalendarContract.Calendars.ACCOUNT_NAME;
    public static String displayNameColumn = CalendarContract.Calendars.CALENDAR_DISPLAY_NAME;
    public static String nameColumn = CalendarContract.Calendars.NAME;
    public static String colorColumn = CalendarContract.Calendars.CALENDAR_COLOR;
    public static String dtStartColumn = CalendarContract.Events.DTSTART;
    public static String dtEndColumn = CalendarContract.Events.DTEND;
    public static String titleColumn = CalendarContract.Events.TITLE;
    public static String descriptionColumn = CalendarContract.Events.DESCRIPTION;
    public static String calendarIdColumn = CalendarContract.Events.CALENDAR_ID;
    static List<Shift> shiftList;
    private static int smallTextSize;
    /**
     * SimpleDateFormat is not thread-safe, so this shared static instance must not be used from
     * several threads at once.
     */
    public static final SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMMM");
    /**
     * Holds three states. null means not yet checked; true or false is the result of the first
     * BackupHelper.checkAvailable probe in initPreferences, which later instances reuse. Code that
     * unboxes it, such as setupAutoBackup and resetAppData, must run after initPreferences.
     */
    public static Boolean hasBackupManager = null;
    public static String emptyString = "";
    /**
     * Captured once when the class loads. deleteCalendarEvents declares a local Integer with the
     * same name, which hides this field inside that method.
     */
    public static int sdkVersion = Build.VERSION.SDK_INT;
    public static Uri imageUri = null;
    public static String prefEmail = null;
    public static String prefPassword = null;
    public static String prefToken = null;
    public static String prefUserId = null;
    public static String prefSubscriptionId = null;
    public static String prefBackupId = null;
    public static String prefIcon = null;
    public static String prefAppear = null;
    public static String prefConfig = null;

    ImageView sosImage;
    ImageView communityImage;
    ImageView languageImage;
    ImageView yearIcon;
    ImageView listOrGridIcon;
    ImageView removeAdsImage;
    ImageView restoreSubscriptionImage;
    ImageView emailPermissionImage;
    ImageView patternManagerImage;
    ImageView rotationManagerImage;
    ImageView shiftManagerImage;
    ImageView noteManagerImage;
    ImageView holidayManagerImage;
    ImageView eventManagerImage;
    ImageView settingImage;
    ImageView accountSettingImage;
    ImageView syncSettingImage;
    ImageView deleteDataImage;
    ImageView deleteAllDataImage;
    ImageView backupInternalImage;
    ImageView restoreInternalImage;
    ImageView backupCloudImage;
    ImageView labelManagerImage;
    ImageView restoreCloudImage;
    ImageView helpImage;
    ImageView searchImage;
    ImageView shareImage;
    ImageView aboutImage;
    ImageView moreProductImage;
    ImageView rateImage;
    ImageView facebookImage;
    ImageView twitterImage;
    ImageView emailImage;
    ImageView themeIcon;
    ImageView sosInfoImage;
    ImageView subscriptionInfoImage;
    ImageView backupInfoImage;
    TextView sosText;
    TextView sosDescriptionText;
    TextView communityText;
    TextView communityMessageText;
    TextView contactText;
    TextView aboutHelpText;
    TextView backupInternalText;
    TextView bulkActionText;
    TextView settingText;
    TextView managerText;
    TextView purchaseText;
    TextView viewTypeText;
    TextView selectLanguageText;
    TextView themeText;
    TextView searchText;
    TextView switchThemeText;
    TextView consentText;
    TextView consentLabel;
    TextView subscriptionConsentText;
    TextView backupConsentText;
    LinearLayout switchViewLayout;
    LinearLayout switchViewYearLayout;
    LinearLayout purchaseLayout;
    LinearLayout subscriptionLayout;
    LinearLayout sosContainerLayout;
    LinearLayout backupLayout;
    TextView switchViewText;
    TextView switchYearViewText;
    TextView defaultLanguageText;
    LinearLayout sosLayout;
    LinearLayout communityLayout;
    LinearLayout shiftManagerLayout;
    LinearLayout switchThemeLayout;
    LinearLayout searchLayout;
    LinearLayout notesManagerLayout;
    LinearLayout labelManagerLayout;
    LinearLayout patternManagerLayout;
    LinearLayout rotationManagerLayout;
    LinearLayout holidaysLayout;
    LinearLayout categoriesLayout;
    LinearLayout settingsLayout;
    LinearLayout backupSdCardLayout;
    LinearLayout restoreSdCardLayout;
    LinearLayout backupCloudLayout;
    LinearLayout restoreCloudLayout;
    LinearLayout syncSettingLayout;
    LinearLayout accountSettingsLayout;
    LinearLayout accountSettingLayout;
    TextView loginAsText;
    TextView accessEmailPermissionTv;
    RelativeLayout loginAsFrame;
    RelativeLayout subscriptionConsentLayout;
    RelativeLayout sosConsentLayout;
    RelativeLayout backupConsentLayout;
    LinearLayout deleteDateLayout;
    LinearLayout deleteAllLayout;
    LinearLayout helpLayout;
    LinearLayout shareLayout;
    LinearLayout aboutLayout;
    LinearLayout facebookLayout;
    LinearLayout twitterLayout;
    LinearLayout productLayout;
    LinearLayout changePermissionLayout;
    LinearLayout autoBackupLayout;
    LinearLayout manualAutoBackupLayout;
    LinearLayout contactLayout;
    LinearLayout rateLayout;
    /**
     * Holds only the most recently shown dialog; each new dialog overwrites the reference.
     * onDestroy dismisses whatever it holds so that no dialog window outlives the activity.
     */
    public Dialog currentDialog;
    /**
     * Copied from MyShiftWork.selectedPosition in onCreate and onBackPressed. It is passed as the
     * pattern id to deleteCalendarEvents and as the position to MyShiftWork.showMonth and
     * buildCalendar.
     */
    int selectedPosition;
    InterstitialAd interstitialAd;
    AppPreferences userPrefs;
    ImageView logoutButton;
    LinearLayout removeAdsLayout;
    LinearLayout restoreSubscriptionLayout;
    LinearLayout languageLayout;
    /**
     * Copied from MyShiftWork.viewMode in initPreferences. The value 1 selects the list-switch
     * label and the buildCalendar refresh after a restore; any other value selects the
     * calendar-switch label and showMonth.
     */
    private int viewMode;
    private int screenHeight;
    /**
     * Passed to each EmailPermissionDialog this screen creates. Nothing in this class changes it
     * after it is initialised.
     */
    boolean flagNotChecked = false;
    /**
     * Request code for the contacts and accounts permission request. onRequestPermissionsResult
     * matches it through the literal 125 branch, so the two values must change together.
     */
    private final int requestCodeBase = 125;
    boolean flagChecked = false;
    boolean flagShown = false;
    AdBanner adManager;
    /**
     * Shown as plain text when the sign-up dialog opens, then overwritten with an HTML version.
     * From the second sign-up dialog on, the first setText already receives the HTML string.
     */
    private String acceptanceText = "I have read and accept termscondition and privacypolicy";
    /**
     * These four fields are shared by the sign-in and sign-up dialogs. Each dialog reassigns them
     * when it inflates, so validateSignupForm always reads the fields of whichever dialog was
     * built last.
     */
    EditText usernameEdit;
    EditText passwordEdit;
    EditText confirmPasswordEdit;
    EditText emailEdit;

    private void openSubscriptionScreen() {
        Intent syncIntent = new Intent(PreferencesActivity.this, SubscriptionActivity.class);
        startActivity(syncIntent);
    }

    /**
     * Confirms a cloud restore. Nothing is shown while DataUploadService reports an upload in
     * progress; otherwise "yes" starts the cloud sign-in restore, or opens the sign-in dialog when
     * no account email is stored.
     */
    private void showCloudSyncDialog() {
        if (DataUploadService.uploading) {
            AppUtils.showToast(getResources().getString(R.string.Uploading_please_wait), appContext);
        } else {
            LayoutInflater li = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mainView = li.inflate(R.layout.newfeaturesdialog, (ViewGroup) ((Activity) appContext).findViewById(R.id.layout_root));
            TextView textView = (TextView) mainView.findViewById(R.id.text);
            textView.setText(appContext.getResources().getString(R.string.are_you_sure_you_want_sync_now));
            AlertDialog.Builder alertBuilder;
            if (isDarkModeActive()) {
                alertBuilder = new AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme);
            } else {
                alertBuilder = new AlertDialog.Builder(appContext);
            }
            alertBuilder.setTitle(appContext.getResources().getString(R.string.cloud_sync));
            // The dialog cannot be cancelled with back or an outside tap, so only the two buttons
            // close it.
            alertBuilder.setCancelable(false);

            alertBuilder.setNegativeButton(appContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            alertBuilder.setPositiveButton(appContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoginPreferences loginPrefs = LoginPreferences.getInstance(PreferencesActivity.this);
                    if (AppUtils.isNetworkAvailable(PreferencesActivity.this)) {

                        // Both null and empty emails fall through to the sign-in dialog. Its
                        // issync argument is true here, whereas the account details dialog opens
                        // it with false.
                        if (loginPrefs.getEmailId() != null && !loginPrefs.getEmailId().equals("")) {
                            // Keeps the display on while the sign-in and the restore that follows
                            // run. This screen does not clear the flag again.
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            // the receiver service must not run while a cloud restore is in progress
                            if (isServiceRunning(ServiceRunningReceiverService.class)) {
                                Intent serviceIntent = new Intent(PreferencesActivity.this, ServiceRunningReceiverService.class);
                                stopService(serviceIntent);
                            }
                            // Sets the same delete-all flag that resetAppData and
                            // deleteCalendarEvents set, before CloudBackupRestore.signIn starts
                            // with the stored email and password.
                            SyncPreferences.getInstance(appContext).setDeleteAllCheck(true);
                            new CloudBackupRestore().signIn(loginPrefs.getEmailId(), loginPrefs.getPassword(), PreferencesActivity.this);

                        } else {
                            showCloudLoginDialog(appContext, true);
                        }
                    } else {
                        AppUtils.showToast(getResources().getString(R.string.synchronization_failed), appContext);
                    }

                    // Runs after every branch, so the confirmation closes even when the restore is
                    // refused for lack of network.
                    dialog.dismiss();
                }
            });
            alertBuilder.setView(mainView);
            currentDialog = alertBuilder.create();
            currentDialog.show();
        }
    }

    /**
     * Wires the help, share, about, social, more products, contact and rate rows. Each handler
     * logs an analytics event before acting.
     */
    private void setupAboutListeners() {
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceHelp", "PreferenceHelp", "PreferenceHelp");
                Intent helpIntent = new Intent(PreferencesActivity.this, Help.class);
                startActivity(helpIntent);
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppUtils.logFirebaseEvent(appContext, "PreferenceShareApp", "PreferenceShareApp", "PreferenceShareApp");
                // Sends a plain-text share through the system chooser, so any app that accepts
                // ACTION_SEND text can receive the message.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT,
                        "Hey I m using MyShiftWork application.\n" +
                                "\n" +
                                "myShiftWork is a simple, no-fuss shift work calendar to help schedule, plan & manage your shifts on your phone.\n\n- " +
                                "With just a tap you can share your schedule with friends, family, and co-workers \u2013 whether they\u2019re using myShiftWork or not.\n- " +
                                "Set up shift rotations and myShiftWork will automatically apply your shifts over any date range you choose ,great for repeating schedules (e.g. a 3-week schedule that repeats for 4 months).\n- " +
                                "Add personalized notes to any of your shifts.\n- " +
                                "All your shifts and rotations are automatically synchronized with Google Calendar. This allows you to view your data from anywhere, anytime with secure of your data.\n- " +
                                "Backup & Restore your data from any device at any time.\n" +
                                "- With Live Sync Feature you can share your shift with your shift partner. \n" +
                                "\n" +
                                "https://play.google.com/store/apps/details?id=com.example.app");
                startActivity(Intent.createChooser(share, "Share using"));
            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceAbout", "PreferenceAbout", "PreferenceAbout");
                Intent aboutIntent = new Intent(PreferencesActivity.this, AboutUsActivity.class);
                startActivity(aboutIntent);
                // Only this row closes the preferences screen after opening its target, so
                // returning from the about screen does not come back here.
                finish();
            }
        });
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceFB", "PreferenceFB", "PreferenceFB");
                // buildFacebookIntent decides between the installed app's deep link and the plain
                // web page for this URL.
                startActivity(buildFacebookIntent(appContext.getPackageManager(), "https://m.facebook.com/pages/SamplePage/100000000000000"));
            }
        });
        twitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceTwitter", "PreferenceTwitter", "PreferenceTwitter");
                openTwitter();

            }
        });
        productLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceMoreProduct", "PreferenceMoreProduct", "PreferenceMoreProduct");
                Intent moreProductIntent = new Intent(PreferencesActivity.this, MoreProductsActivitySlider.class);
                startActivity(moreProductIntent);

            }
        });
        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceEmailUs", "PreferenceEmailUs", "PreferenceEmailUs");
                // The build label joins a resource string with a version literal. The subject then
                // appends the device facts, for example "Manufacturer:X | Android Version:14 |
                // Device Model:Y | SDK Version:34".
                String build = getResources().getString(R.string.build_version) + " 7.9";
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                String android = Build.VERSION.RELEASE;
                int sdk = Build.VERSION.SDK_INT;
                String subject = "Manufacturer:" + manufacturer + " | Android Version:" + android + " | Device Model:" + model + " | SDK Version:" + sdk;
                final Intent sendemail = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email-style
                // messages.
                sendemail.setType("message/rfc822");
                sendemail.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                sendemail.putExtra(Intent.EXTRA_SUBJECT, "myShiftWork | Contact us " + build + " | " + subject);
                startActivity(Intent.createChooser(sendemail, appContext.getResources().getString(R.string.select_email_application)));
            }
        });
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceRate", "PreferenceRate", "PreferenceRate");
                ViewUtils.rateApp(PreferencesActivity.this);
            }
        });
    }

    /**
     * Wires the two destructive rows: choosing dates to delete in another screen, and a confirmed
     * wipe of all local data.
     */
    private void setupDeleteListeners() {
        deleteDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferencedeleteDataList", "PreferencedeleteDataList", "PreferencedeleteDataList");
                Intent selectDateIntent = new Intent(PreferencesActivity.this, ListForSelectionDeleteData.class);
                startActivity(selectDateIntent);
            }
        });
        deleteAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferencedeleteAll", "PreferencedeleteAll", "PreferencedeleteAll");
                AlertDialog.Builder alertBuilder;
                if (isDarkModeActive()) {
                    alertBuilder = new AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme);
                } else {
                    alertBuilder = new AlertDialog.Builder(appContext);
                }
                alertBuilder.setMessage(appContext.getResources().getString(R.string.are_you_sure_delete_all_data)).setTitle(appContext.getResources().getString(R.string.alert))
                        .setCancelable(false).setPositiveButton(appContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The flag is set and the dialog cancelled before the wipe starts,
                                // so the dialog is already gone during the slow database work.
                                deleteAllRequested = 1;
                                dialog.cancel();

                                // CalendarHelper must be initialised with this activity before its
                                // sync checks are queried.
                                CalendarHelper.init(PreferencesActivity.this);
                                // Only when both sync and Google sync are enabled are the provider
                                // events removed first, through deleteCalendarEvents, which also
                                // clears the local tables. Every other case clears only the local
                                // tables, through resetAppData.
                                if (CalendarHelper.isSyncEnabled()) {
                                    if (CalendarHelper.isGoogleSyncEnabled()) {
                                        Log.d("delete from ", "calendar");
                                        deleteCalendarEvents(selectedPosition);
                                    } else {

                                        Log.d("delete from ", "sqlite" + " if button is not null");
                                        resetAppData();

                                    }
                                } else {
                                    Log.d("delete from ", "sqlite" + " if buttton is null");

                                    resetAppData();
                                }
                                // Relaunches the app from its launch intent so that every screen
                                // reloads from the emptied database, then closes this screen.
                                Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                appContext.startActivity(intent);
                                AppUtils.showToast(appContext.getResources().getString(R.string.all_data_deleted), appContext);
                                finish();
                            }
                        }).setNegativeButton(appContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                currentDialog = alertBuilder.create();
                currentDialog.show();
            }
        });
    }

    /**
     * Wires the four backup and restore rows. Device-storage actions pick the legacy or
     * scoped-storage path by SDK level, and cloud actions are gated by network, subscription and
     * consent.
     */
    private void setupBackupListeners() {
        backupSdCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceSDCardBackup", "PreferenceSDCardBackup", "PreferenceSDCardBackup");
                // Below Android 11 the legacy DatabaseRestore path is used, and it may need the
                // storage permissions. From Android 11 on, DatabaseBackup works through this
                // activity without that permission round trip.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    backupToSdCard();
                } else {
                    backupToSdCardScoped();
                }

            }
        });

        restoreSdCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceSDCardRestore", "PreferenceSDCardRestore", "PreferenceSDCardRestore");
                // Fills MyShiftWork.appContext with this activity when it is empty, before the
                // restore code runs.
                if (MyShiftWork.appContext == null)
                    MyShiftWork.appContext = appContext;
                AlertDialog.Builder alertBuilder;
                if (BaseAppCompatActivity.isDarkModeActive()) {
                    alertBuilder = new AlertDialog.Builder(PreferencesActivity.this, R.style.AlertDialogDarkTheme);
                } else {
                    alertBuilder = new AlertDialog.Builder(PreferencesActivity.this);
                }
                alertBuilder.setMessage(appContext.getResources().getString(R.string.restore_from_sd)).setTitle(appContext.getResources().getString(R.string.alert))
                        .setCancelable(false)
                        .setPositiveButton(appContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                    restoreFromSdCard();
                                } else {
                                    restoreFromSdCardScoped();
                                }

                            }
                        }).setNegativeButton(appContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });
                currentDialog = alertBuilder.create();
                currentDialog.show();
            }
        });

        backupCloudLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceBackupCloud", "PreferenceBackupCloud", "PreferenceBackupCloud");
                // Checks in a fixed order: network, then subscription, then backup consent. A
                // failed check shows, respectively, a toast, the cloud restriction dialog or the
                // consent dialog, and the sync confirmation opens only when all three pass.
                if (AppUtils.isNetworkAvailable(appContext)) {
                    if (!userPrefs.isSubscribed()) {
                        showCloudRestrictionDialog();

                    } else if (AppPreferences.isBackupAccepted()) {
                        // On Android 13 and later the notification permission must be granted
                        // first. A grant reaches showSyncConfirmDialog directly or through request
                        // code 110; a denial stops here silently.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            requestNotificationPermission(appContext);
                        } else {
                            showSyncConfirmDialog();
                        }

                    } else {
                        showConsentDialog("fromBackup");
                    }
                } else {
                    AppUtils.showToast(getResources().getString(R.string.synchronization_failed), appContext);
                }


            }
        });

        restoreCloudLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceRestoreCloud", "PreferenceRestoreCloud", "PreferenceRestoreCloud");
                // Cloud restore checks only the subscription here. The network and account checks
                // happen inside showCloudSyncDialog.
                if (!userPrefs.isSubscribed()) {
                    showCloudRestrictionDialog();
                } else {
                    showCloudSyncDialog();
                }
            }
        });
    }

    /**
     * Wires the email-permission, SOS and community rows and the manager screens. Apart from the
     * email-permission row, each either opens a screen or first routes the user through consent or
     * sign-in.
     */
    private void setupManagerListeners() {
        changePermissionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailPermissionDialog accessDialog = new EmailPermissionDialog(PreferencesActivity.this, flagNotChecked);
                // The callback runs after the user decides in the dialog. It reads the saved
                // access flag rather than a value passed in, and on access it goes on to the
                // runtime contacts and accounts permissions.
                currentDialog = accessDialog.showPermissionDialog(new EmailPermissionDialog.PermissionCallback() {
                    @Override
                    public void onDecision(EmailPermissionDialog dialog) {
                        if (LoginPreferences.getInstance(PreferencesActivity.this).isAccess()) {
                            AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferencePermissionEnable", "PreferencePermissionEnable", "PreferencePermissionEnable");
                            requestContactsPermissions();
                        } else {
                            // Uses a literal label, while onResume rebuilds the same label from
                            // string resources. The literal text stays only until the next resume.
                            accessEmailPermissionTv.setText("Access play store email: Disabled ");
                            AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferencePermissionDisable", "PreferencePermissionDisable", "PreferencePermissionDisable");
                        }
                    }
                });
            }
        });

        sosLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SOS requires consent first. With consent, a subscribed user opens the SOS menu
                // and anyone else goes through AppUtils.initServices.
                if (AppPreferences.getInstance(PreferencesActivity.this).isSosAccepted()) {
                    AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceSos", "PreferenceSos", "PreferenceSos");
                    if (!AppPreferences.getInstance(PreferencesActivity.this).isSubscribed()) {
                        AppUtils.initServices(PreferencesActivity.this);
                    } else {
                        Intent sosIntent = new Intent(PreferencesActivity.this, SOSMainMenuActivity.class);
                        startActivity(sosIntent);
                    }
                } else {
                    showConsentDialog("SOS");
                }

            }
        });
        communityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LoginPreferences loginPrefs = LoginPreferences.getInstance(PreferencesActivity.this);
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceCommunity", "PreferenceCommunity", "PreferenceCommunity");
                // Only when both the email and the username are empty does the user count as a
                // guest and get the account dialog instead of the community screen.
                if (loginPrefs.getEmailId().equals("") && loginPrefs.getUsername().equals("")) {
                    showAccountDetailsDialog(PreferencesActivity.this);
                } else {
                    Intent syncIntent = new Intent(PreferencesActivity.this, MyShiftworkCommunity.class);
                    startActivity(syncIntent);
                }
            }
        });
        shiftManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceShiftManager", "PreferenceShiftManager", "PreferenceShiftManager");
                Intent syncIntent = new Intent(PreferencesActivity.this, ShiftManager.class);
                startActivity(syncIntent);
            }
        });
        notesManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceNotesManager", "PreferenceNotesManager", "PreferenceNotesManager");
                Intent syncIntent = new Intent(PreferencesActivity.this, NotesManager.class);
                startActivity(syncIntent);
            }
        });
        labelManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceLabelManager", "PreferenceLabelManager", "PreferenceLabelManager");
                Intent syncIntent = new Intent(PreferencesActivity.this, LabelManager.class);
                startActivity(syncIntent);
            }
        });
        patternManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferencePatternManager", "PreferencePatternManager", "PreferencePatternManager");
                Intent syncIntent = new Intent(PreferencesActivity.this, PatternManager.class);
                startActivity(syncIntent);
            }
        });
        rotationManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceRotationManager", "PreferenceRotationManager", "PreferenceRotationManager");
                Intent syncIntent = new Intent(PreferencesActivity.this, RotationManager.class);
                startActivity(syncIntent);
            }
        });
        holidaysLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceHolidayManager", "PreferenceHolidayManager", "PreferenceHolidayManager");
                Intent syncIntent = new Intent(PreferencesActivity.this, ManageHolidaysActivity.class);
                startActivity(syncIntent);
            }
        });
        categoriesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceEventManager", "PreferenceEventManager", "PreferenceEventManager");
                Intent syncIntent = new Intent(PreferencesActivity.this, ManageEventssActivity.class);
                startActivity(syncIntent);
            }
        });
    }

    private void setupSearchListener() {
        ViewUtils.setRipple(searchLayout, getResources().getColor(R.color.pref_sub_title_color));
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.logFirebaseEvent(appContext, "PreferenceSearch", "PreferenceSearch", "PreferenceSearch");
                Intent searchIntent = new Intent(PreferencesActivity.this, SearchActivity.class);
                startActivity(searchIntent);
            }
        });
    }

    private void setupSettingsListener() {
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent syncIntent = new Intent(PreferencesActivity.this, SettingsActivity.class);
                startActivity(syncIntent);
            }
        });
    }

    private void setupAccountSettingListener() {
        // Account settings are shown when either an email or a username is stored. onResume
        // applies the same rule again on every return to the screen.
        LoginPreferences loginPrefs = LoginPreferences.getInstance(this);
        if (!loginPrefs.getEmailId().equals("") && loginPrefs.getEmailId() != null
                || !loginPrefs.getUsername().equals("") && loginPrefs.getUsername() != null) {
            accountSettingLayout.setVisibility(View.VISIBLE);
        } else {
            accountSettingLayout.setVisibility(View.GONE);
        }
        accountSettingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceAccountSetting", "PreferenceAccountSetting", "PreferenceAccountSetting");
                startActivity(new Intent(PreferencesActivity.this, AccountSettingActivity.class));
            }
        });
    }

    /**
     * Wires subscription restore, remove ads, language and sync settings. It also writes the
     * current language name into its label from the saved language code.
     */
    private void setupSubscriptionAndLanguage() {
        ViewUtils.setRipple(restoreSubscriptionLayout, getResources().getColor(R.color.pref_sub_title_color));
        restoreSubscriptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceActivity", "PreferenceActivityRestorepurchase", "PreferenceActivityrestoreuser");
                // A restore needs the subscription consent first; without it the consent dialog of
                // type "Subscription" opens instead.
                if (AppPreferences.getInstance(PreferencesActivity.this).isRestoreSubscription()) {
                    if (AppUtils.isNetworkAvailable(PreferencesActivity.this)) {
                        View dialogView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.get_google_email, null);
                        LinearLayout rootLayout = (LinearLayout) dialogView.findViewById(R.id.layout_root);
                        if (isDarkModeActive()) {
                            rootLayout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.round_edges_share_black));
                        } else {
                            rootLayout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.round_edges_share_white));
                        }
                        final EditText gmailEdit = (EditText) dialogView.findViewById(R.id.gmailEdt);
                        ((Button) dialogView.findViewById(R.id.restoreHeadingButton)).setText(appContext.getResources().getString(R.string.restore_subscription_purchase));
                        ((TextView) dialogView.findViewById(R.id.purchaseTv)).setText(appContext.getResources().getString(R.string.restore_subscription_purchase_dialog));
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(PreferencesActivity.this);
                        alertBuilder.setCancelable(false);
                        alertBuilder.setView(dialogView);
                        final AlertDialog restoreDialog = alertBuilder.create();
                        TextView yesButton = (TextView) dialogView.findViewById(R.id.yesBtn);
                        ViewUtils.setRipple(yesButton, appContext.getResources().getColor(R.color.pref_sub_title_color));
                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The typed text only has to be non-empty. The server query below
                                // sends the device account name from AppUtils, not the typed text.
                                if (!gmailEdit.getText().toString().equals("")) {
                                    restoreDialog.dismiss();
                                    // Without email access no request is sent and the permission
                                    // dialog opens instead, so an account name is looked up only
                                    // after access was granted.
                                    if (LoginPreferences.getInstance(PreferencesActivity.this).isAccess()) {
                                        ApiClient.getRetrofit().create(ApiService.class)
                                                .checkSubscription(AppUtils.getGoogleAccountName(PreferencesActivity.this))
                                                .enqueue(new Callback<JsonElement>() {
                                                    @Override
                                                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                                        try {
                                                            AppPreferences appPrefs = AppPreferences.getInstance(PreferencesActivity.this);
                                                            // The code treats ErrorCode "000" as success. It
                                                            // then stores the subscription id "default", marks
                                                            // the user subscribed and relaunches the app so that
                                                            // ad and feature gates are read again.
                                                            if (new JSONObject(response.body().toString()).getString("ErrorCode").equals("000")) {
                                                                appPrefs.setSubscriptionId("default");
                                                                appPrefs.setSubscribed(Boolean.TRUE);
                                                                AppUtils.showToast(getResources().getString(R.string.your_account_restore), appContext);
                                                                Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
                                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                appContext.startActivity(intent);
                                                                ((Activity) appContext).finish();
                                                            } else {
                                                                // Any other code clears the subscription id and the
                                                                // flag, so a failed lookup also revokes a
                                                                // subscription stored earlier.
                                                                appPrefs.setSubscriptionId("");
                                                                appPrefs.setSubscribed(Boolean.FALSE);
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    // A network failure leaves the stored subscription
                                                    // state exactly as it was.
                                                    @Override
                                                    public void onFailure(Call<JsonElement> call, Throwable t) {
                                                    }
                                                });
                                    } else {
                                        AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceActivityNotPermission", "PreferenceActivityRestorepurchasenotpermission", "PreferenceActivityRestorepurchasenotpermission");
                                        showEmailPermissionDialog();
                                    }
                                } else {
                                    AppUtils.showToast(getResources().getString(R.string.enter_email), appContext);
                                }
                            }
                        });
                        TextView noButton = (TextView) dialogView.findViewById(R.id.noBtn);
                        ViewUtils.setRipple(noButton, appContext.getResources().getColor(R.color.pref_sub_title_color));
                        noButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                restoreDialog.dismiss();
                            }
                        });
                        // Removes the default window background so that only the rounded drawable
                        // set on the root layout shows.
                        restoreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        currentDialog = restoreDialog;
                        restoreDialog.show();
                    } else {
                        AppUtils.showToast(getResources().getString(R.string.synchronization_failed), appContext);
                    }
                } else {
                    showConsentDialog("Subscription");
                }
            }
        });
        // Maps a saved language code to a display name. For example "ru-rRU" gives the label plus
        // " :  Russian ". A code not listed leaves the label as the layout set it.
        String languageCode = LanguagePrefs.getLanguageCode(this);
        String defaultLanguage = getResources().getString(R.string.default_language);
        switch (languageCode) {
            case "nl-rNL":
                defaultLanguageText.setText(defaultLanguage + " :  Dutch ");
                break;
            case "ru-rRU":
                defaultLanguageText.setText(defaultLanguage + " :  Russian ");
                break;
            case "zh-rHK":
                defaultLanguageText.setText(defaultLanguage + " :  Chinese Hongkong ");
                break;
            case "zh-rSG":
                defaultLanguageText.setText(defaultLanguage + " :  Chinese Singapore ");
                break;
            case "zh-rTW":
                defaultLanguageText.setText(defaultLanguage + " :  Chinese Traditional ");
                break;
            case "da":
                defaultLanguageText.setText(defaultLanguage + " :  Danish ");
                break;
            case "de":
                defaultLanguageText.setText(defaultLanguage + " :  Germany ");
                break;
            case "en":
                defaultLanguageText.setText(defaultLanguage + " :  English ");
                break;
            case "es":
                defaultLanguageText.setText(defaultLanguage + " :  Spanish ");
                break;
            case "fr":
                defaultLanguageText.setText(defaultLanguage + " :  French ");
                break;
            case "it":
                defaultLanguageText.setText(defaultLanguage + " :  Italian ");
                break;
            case "iw":
                defaultLanguageText.setText(defaultLanguage + " :  Hebrew ");
                break;
            case "ja":
                defaultLanguageText.setText(defaultLanguage + " :  Japan ");
                break;
            case "no":
                defaultLanguageText.setText(defaultLanguage + " :  Norwegian ");
                break;
            case "pt":
                defaultLanguageText.setText(defaultLanguage + " :  Portuguese ");
                break;
            case "zh":
                defaultLanguageText.setText(defaultLanguage + " :  China Simplified ");
                break;
            default:
                break;
        }
        ViewUtils.setRipple(removeAdsLayout, getResources().getColor(R.color.pref_sub_title_color));
        removeAdsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceSubscriptionscreen", "PreferenceSubscriptionscreen", "PreferenceSubscriptionscreen");
                startActivity(new Intent(PreferencesActivity.this, SubscriptionActivity.class));
            }
        });
        ViewUtils.setRipple(languageLayout, getResources().getColor(R.color.pref_sub_title_color));
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferencesActivityLanguage", "PreferencesActivityLanguage", "PreferencesActivityLanguage");
                startActivity(new Intent(PreferencesActivity.this, LanguageActivity.class));
            }
        });
        syncSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceSyncSetting", "PreferenceSyncSetting", "PreferenceSyncSetting");
                startActivity(new Intent(PreferencesActivity.this, DataSynchronizationActivity.class));
            }
        });
    }

    private void setupAutoBackup() {
        ViewUtils.setRipple(manualAutoBackupLayout, getResources().getColor(R.color.pref_sub_title_color));
        // Asks BackupHelper for a backup only when the probe in initPreferences succeeded.
        // onCreate runs initPreferences before this method, so the Boolean is set before it is
        // unboxed here.
        manualAutoBackupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasBackupManager) {
                    new BackupHelper(appContext).requestBackup();
                    AppUtils.showToast(getResources().getString(R.string.backup_requested), appContext);
                }
            }
        });
    }

    private void showConsentDialog(String type) {
        // The type string chooses the consent flow: "SOS", "Subscription" and "fromBackup" are the
        // values passed in this class. Acceptance itself is handled inside TermsAcceptanceDialog.
        Dialog dialog = new TermsAcceptanceDialog(isDarkModeActive(), this, type);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        currentDialog = dialog;
    }

    // adds a missing permission to the list; false when the user blocked the rationale
    private boolean check(List<String> permissions, String permission) {
        // A missing permission is added to the list whatever the return value is. The boolean only
        // feeds the message lists of the callers, which request the same permissions either way.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    private void requestNotificationPermission(Context context) {
        // If the permission is already granted the sync confirmation opens at once. Otherwise
        // request code 110 is used, and onRequestPermissionsResult opens the confirmation only on
        // a grant.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            showSyncConfirmDialog();
        } else {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 110);
        }
    }

    private void backupToSdCard() {
        // If the legacy backup fails, storage permissions are requested with isBackup true.
        // Request code 1233 then repeats this backup once the user grants them.
        if (DatabaseRestore.backupDatabases()) {
            AppUtils.showToast(appContext.getResources().getString(R.string.backup_completed), appContext);
            finish();
        } else {
            requestStoragePermissions(true);
        }
    }

    private void backupToSdCardScoped() {
        DatabaseBackup databaseBackup = new DatabaseBackup(this);
        // The scoped path has no failure branch, so a failed backup shows no toast and keeps the
        // screen open.
        if (databaseBackup.backupDatabases()) {
            AppUtils.showToast(appContext.getResources().getString(R.string.backup_completed), appContext);
            finish();
        }
    }

    private void showEmailPermissionDialog() {
        // Does the same as the permission row's handler, except that it does not change the access
        // label when access is refused.
        currentDialog = new EmailPermissionDialog(this, flagNotChecked).showPermissionDialog(new EmailPermissionDialog.PermissionCallback() {
            @Override
            public void onDecision(EmailPermissionDialog dialog) {
                if (LoginPreferences.getInstance(PreferencesActivity.this).isAccess()) {
                    AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferencePermissionEnable", "PreferencePermissionEnable", "PreferencePermissionEnable");
                    requestContactsPermissions();
                } else {
                    AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferencePermissionDisable", "PreferencePermissionDisable", "PreferencePermissionDisable");
                }
            }
        });
    }

    // function for populating the category preference entries
    public static void initCategoryPreferences() {
        // The first Preference opens CreateCategory. Its click handler casts appContext to
        // Activity, so it needs the live activity that initPreferences set.
        createCategoryPreference = new Preference(appContext);
        createCategoryPreference.setTitle(appContext.getResources().getString(R.string.create_event_category));
        createCategoryPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference myPref) {

                Intent syncIntent = new Intent(appContext, CreateCategory.class);
                ((Activity) appContext).startActivity(syncIntent);

                return true;
            }
        });

        // The DAO is opened only for the read and closed before the Preference objects are built,
        // so no connection stays open.
        categoryDao.open();
        categoryNames = categoryDao.getAllCategories();
        categoryDao.close();
        categoryPreferences = new Preference[categoryNames.size()];
        for (int i = 0; i < categoryNames.size(); i++) {
            String category = categoryNames.get(i);
            // get the category id and name
            final String[] parts = AppUtils.splitString(category, ";");
            // parts[0] is parsed with Integer.parseInt, so a non-numeric id would throw here and
            // stop the loop. parts[1] is the stored name used as the fallback title.
            categoryPreferences[i] = new Preference(appContext);

            // apply translation for in-built categories
            String categoryName = getCategoryName(Integer.parseInt(parts[0]));

            // For example "3;Custom" takes the translated built-in name for id 3, while "20;Gym"
            // gets "" from getCategoryName and falls back to "Gym".
            if (categoryName == null || categoryName.equals("")) {
                categoryPreferences[i].setTitle(parts[1]);
            } else {
                categoryPreferences[i].setTitle(categoryName);
            }
            categoryPreferences[i].setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference myPref) {
                    Intent syncIntent = new Intent(appContext, EditCategory.class);
                    // The id is sent as the raw string from the split, not as the parsed int, so
                    // EditCategory receives it as text under "idCat".
                    syncIntent.putExtra("idCat", parts[0]);
                    ((Activity) appContext).startActivity(syncIntent);
                    return true;
                }
            });

        }
    }

    // deletes the calendar events of every shift of the pattern, then resets all local data
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void deleteCalendarEvents(int patternId) {
        // Fresh DAOs replace the static ones. The patternId here is the selectedPosition passed by
        // the delete-all handler, and the shifts of that pattern are read in one short open-close
        // cycle.
        calEventDao = new CalEventDao(appContext);
        patternDao = new PatternDao(appContext);
        dateDao = new DateDao(appContext);
        dateDao.open();
        shiftList = dateDao.getByPatternId(patternId);
        dateDao.close();
        try {
            if (dateDao != null) {
                typeDao = new TypeDao(appContext);
                typeDao.open();

                // Each shift gets its own try block, so one shift with a bad date or time is
                // logged and skipped while the others still have their events removed.
                for (Shift s : shiftList) {
                    if (typeDao != null) {
                        Pattern2 type = null;
                        String startAmPm;
                        try {
                            type = typeDao.getById(s.getShiftType());
                            // The date is split on "-" into year, month and day. The month is
                            // 1-based, which is why month - 1 is passed to Calendar.MONTH below.
                            String[] sDay = AppUtils.splitString(s.getDate(), "-");
                            int day = Integer.parseInt(sDay[2]);
                            int month = Integer.parseInt(sDay[1]);
                            int year = Integer.parseInt(sDay[0]);
                            // The start time is "hh:mm" with an optional AM or PM suffix. "07:30
                            // PM" gives 19:30, while "12:15 PM" and "12:00 AM" keep hour 12,
                            // because the conversion skips hour 12 and any "AM" suffix.
                            String st = type.getStartTime();
                            String[] sStart = AppUtils.splitString(st, " ");
                            startAmPm = sStart[0];
                            String[] sStartTime = AppUtils.splitString(startAmPm, ":");
                            int startHr = Integer.parseInt(sStartTime[0]);
                            int startMin = Integer.parseInt(sStartTime[1]);
                            if (sStart.length > 1 && !sStart[1].equals("AM") && startHr != 12) {
                                startHr += 12;
                            }

                            // Seconds and milliseconds are zeroed, so the computed start matches
                            // provider rows stored to the whole minute.
                            Calendar cal = Calendar.getInstance();
                            cal.set(Calendar.MONTH, month - 1);
                            cal.set(Calendar.YEAR, year);
                            cal.set(Calendar.HOUR_OF_DAY, startHr);
                            cal.set(Calendar.MINUTE, startMin);
                            cal.set(Calendar.SECOND, 0);
                            cal.set(Calendar.MILLISECOND, 0);
                            cal.set(Calendar.DAY_OF_MONTH, day);

                            // Parses the legacy SDK string into a local value. Levels 11 to 13
                            // match neither branch below, so for them nothing is deleted from the
                            // provider.
                            Integer sdkVersion = new Integer(Build.VERSION.SDK);
                            // On SDK 10 and lower, events are matched by calendar id, title,
                            // description and start millis. The shift type's name is used for both
                            // title and description.
                            if (sdkVersion <= 10) {
                                @SuppressWarnings("deprecation")
                                Uri uri = Uri.parse(calendarEventsUri);
                                appContext.getContentResolver().delete(
                                        uri,
                                        "calendar_id=? and title=? and description=? and dtstart=? ",
                                        new String[]{CalendarSyncActivity.selectedCalendarId, type.getName(), type.getName(), Long.toString(cal.getTimeInMillis())});
                            }
                            // On SDK 14 and above, the provider rows are deleted one by one by
                            // event id. The ids come from the local table through the shift's row
                            // id and are read from each Period's end-time field.
                            if (sdkVersion >= 14) {
                                calEventDao.open();
                                List<Period> calEvents = calEventDao.getEventsByShiftDate(s.getRowId());
                                for (int i = 0; i < calEvents.size(); i++) {
                                    Period ce = calEvents.get(i);
                                    long eventID = ce.getEndTime();
                                    ContentResolver cr = appContext.getContentResolver();
                                    ContentValues values = new ContentValues();
                                    Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
                                    appContext.getContentResolver().delete(deleteUri, null, null);
                                }
                                calEventDao.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Once the provider loop ends, the local tables are wiped in the same sequence as
                // resetAppData, except that no backup request follows.
                typeDao.close();
                SyncPreferences.getInstance(appContext).setDeleteAllCheck(true);
                dateDao = new DateDao(appContext);
                dateDao.open();
                dateDao.clear();
                dateDao.close();
                typeDao = new TypeDao(appContext);
                typeDao.open();
                typeDao.clear();
                typeDao.close();
                rotaDateDao = new RotaDateDao(appContext);
                // Uses the static rotationDao that initPreferences created. This method does not
                // create a replacement for that one.
                rotationDao.open();
                rotationDao.clear();
                rotationDao.close();
                rotaDateDao = new RotaDateDao(appContext);
                rotaDateDao.open();
                rotaDateDao.clear();
                rotaDateDao.close();

                holidayDao = new HolidayDao(appContext);
                holidayDao.open();
                holidayDao.clear();
                holidayDao.close();

                // reset patterns
                patternDao = new PatternDao(appContext);
                patternDao.open();
                // The pattern with id 1 is written back under row id 0 before the table is
                // cleared, and selected position 1 is then saved.
                Group pattern = patternDao.getPattern(1);
                pattern.setRowId(0);
                patternDao.updatePattern(pattern.getRowId(), pattern);
                patternDao.clear();
                patternDao.saveSelectedPos(1);
                patternDao.close();

                PaydayDao paydayDao = new PaydayDao(appContext);
                paydayDao.open();
                paydayDao.clear();
                paydayDao.close();

                CalEventDao calEventDao = new CalEventDao(appContext);
                calEventDao.open();
                calEventDao.deleteAll();
                calEventDao.close();

                CategoryDao categoryDao = new CategoryDao(appContext);
                categoryDao.open();
                categoryDao.clear();
                categoryDao.close();

                NoteDao noteDao = new NoteDao(appContext);
                noteDao.open();
                noteDao.clear();
                // Notes are cleared, the default labels reset, and labels that are now unused
                // deleted, in that order.
                noteDao.resetDefaultLabels();
                noteDao.deleteUnusedLabels();
                noteDao.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // function for populate UI objects
    private void initViews() {

        // The back arrow only finishes the screen; unlike onBackPressed it does not refresh
        // selectedPosition first.
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceTopHelp", "PreferenceTopHelp", "PreferenceTopHelp");
                currentDialog = HelpDialog.showHelpDialog(PreferencesActivity.this, new HelpDialog.HelpListener() {
                    @Override
                    public void onOkClicked(HelpDialog dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Every view used by the setup methods is bound here. onCreate must therefore call
        // initViews before any setup method, or the handlers would be attached to null views.
        logoutButton = findViewById(R.id.logout_btn);
        listOrGridIcon = findViewById(R.id.listorGridIcon);
        yearIcon = findViewById(R.id.yearIcon);
        restoreSubscriptionLayout = findViewById(R.id.restoreSubscriptionPurchase);
        switchViewLayout = findViewById(R.id.switchViewPref);
        switchViewYearLayout = findViewById(R.id.switchViewYearPref);
        notesManagerLayout = findViewById(R.id.notesManPref);
        labelManagerLayout = findViewById(R.id.labelManPref);
        sosLayout = findViewById(R.id.sosPref);
        communityLayout = findViewById(R.id.communityPref);
        shiftManagerLayout = findViewById(R.id.shiftManPref);
        patternManagerLayout = findViewById(R.id.patternManPref);
        rotationManagerLayout = findViewById(R.id.rotaManPref);
        holidaysLayout = findViewById(R.id.ManageHolidaysPrefScreen);
        categoriesLayout = findViewById(R.id.ManageCategoriesPrefScreen);
        settingsLayout = findViewById(R.id.SettingsPrefScreen);

        backupSdCardLayout = findViewById(R.id.backupToSDCard);
        restoreSdCardLayout = findViewById(R.id.restoreFromSDCard);
        backupCloudLayout = findViewById(R.id.backupToCloud);
        restoreCloudLayout = findViewById(R.id.restoreFromCloud);
        changePermissionLayout = findViewById(R.id.changePermissionL);
        autoBackupLayout = findViewById(R.id.AutoBackup);
        manualAutoBackupLayout = findViewById(R.id.ManualCreateAutoBackup);
        syncSettingLayout = findViewById(R.id.syncSettingPrefScreen);

        accountSettingsLayout = findViewById(R.id.accountSettingsPrefScreen);
        accountSettingLayout = findViewById(R.id.accountSettingLayout);
        deleteDateLayout = findViewById(R.id.deleteDateShifts);
        deleteAllLayout = findViewById(R.id.deleteAllData);
        helpLayout = findViewById(R.id.helpPref);
        shareLayout = findViewById(R.id.sharePref);
        aboutLayout = findViewById(R.id.aboutPref);
        facebookLayout = findViewById(R.id.facebookPref);
        twitterLayout = findViewById(R.id.twitterPref);
        productLayout = findViewById(R.id.productPref);
        contactLayout = findViewById(R.id.contactPref);
        rateLayout = findViewById(R.id.rateUs);
        switchViewText = findViewById(R.id.switchViewPrefText);
        switchYearViewText = findViewById(R.id.switchYearViewPrefText);
        loginAsText = findViewById(R.id.login_as);
        accessEmailPermissionTv = findViewById(R.id.accessEmailPermissionTv);
        loginAsFrame = findViewById(R.id.login_as_frame);

        removeAdsLayout = findViewById(R.id.removeAdsLayout);
        languageLayout = findViewById(R.id.LanguagePref);
        defaultLanguageText = findViewById(R.id.defaultlanguage);
        searchLayout = findViewById(R.id.searchManPref);
        switchThemeLayout = findViewById(R.id.switchThemePref);
        switchThemeText = findViewById(R.id.switchThemePrefText);
        themeText = findViewById(R.id.themeTv);
        searchText = findViewById(R.id.searchTv);
        selectLanguageText = findViewById(R.id.selectLanguageTv);
        viewTypeText = findViewById(R.id.viewTypeTv);

        purchaseLayout = findViewById(R.id.purchaseLayout);
        sosContainerLayout = findViewById(R.id.sosLayout);
        purchaseText = findViewById(R.id.purchaseTv);
        subscriptionLayout = findViewById(R.id.subscriptionLayout);
        subscriptionConsentText = findViewById(R.id.consentSubscriptionTv);
        subscriptionInfoImage = findViewById(R.id.imvSubscriptioninfo);
        sosInfoImage = findViewById(R.id.imvinfoSOS);
        backupInfoImage = findViewById(R.id.imvBackupinfo);

        consentText = findViewById(R.id.consentTv);
        // Both fields are bound to the same consentTv view.
        consentLabel = findViewById(R.id.consentTv);
        backupConsentText = findViewById(R.id.consentBackupTv);

        backupLayout = findViewById(R.id.backupLayout);

        sosConsentLayout = findViewById(R.id.showConsentSOS);
        subscriptionConsentLayout = findViewById(R.id.showConsentSubscriptionRl);
        backupConsentLayout = findViewById(R.id.showConsentBackupRl);

        // The three info rows reopen the consent dialogs for SOS, subscription and backup, even
        // when consent was already given.
        sosConsentLayout.setOnClickListener(v -> {
            showConsentDialog("SOS");
        });

        subscriptionConsentLayout.setOnClickListener(v -> {
            showConsentDialog("Subscription");

        });
        backupConsentLayout.setOnClickListener(v -> {
            showConsentDialog("fromBackup");

        });

        managerText = findViewById(R.id.managerTv);
        settingText = findViewById(R.id.settingTv);
        bulkActionText = findViewById(R.id.bulkActionTv);
        backupInternalText = findViewById(R.id.backupinternalTv);
        aboutHelpText = findViewById(R.id.aboutHelpTv);
        contactText = findViewById(R.id.contactTv);
        communityText = findViewById(R.id.communityTv);
        communityMessageText = findViewById(R.id.messageCommunity);
        sosText = findViewById(R.id.sosTv);
        sosDescriptionText = findViewById(R.id.sosDescription);
        sosImage = findViewById(R.id.sosImv);
        communityImage = findViewById(R.id.communityImv);
        languageImage = findViewById(R.id.languageImv);
        emailPermissionImage = findViewById(R.id.emailPermissionImv);
        removeAdsImage = findViewById(R.id.removeAdsImv);
        restoreSubscriptionImage = findViewById(R.id.restoreSubscriptionPurchaseImv);
        patternManagerImage = findViewById(R.id.patternManagerImv);
        rotationManagerImage = findViewById(R.id.rotationManagerImv);
        shiftManagerImage = findViewById(R.id.shiftManagerImv);
        noteManagerImage = findViewById(R.id.noteManagerImv);
        holidayManagerImage = findViewById(R.id.holidayManagerImv);
        eventManagerImage = findViewById(R.id.eventManagerImv);
        settingImage = findViewById(R.id.settingImv);
        accountSettingImage = findViewById(R.id.accountSettingImv);
        syncSettingImage = findViewById(R.id.syncSettingImv);
        deleteDataImage = findViewById(R.id.deleteDataImv);
        deleteAllDataImage = findViewById(R.id.deleteAllDataImv);
        backupInternalImage = findViewById(R.id.backupInternalImv);
        restoreInternalImage = findViewById(R.id.restoreInternalImv);
        backupCloudImage = findViewById(R.id.backupCloudImv);
        restoreCloudImage = findViewById(R.id.restoreCloudImv);
        labelManagerImage = findViewById(R.id.labelManagerImv);
        helpImage = findViewById(R.id.helpImv);
        searchImage = findViewById(R.id.searchImv);
        shareImage = findViewById(R.id.shareImv);
        aboutImage = findViewById(R.id.aboutImv);
        moreProductImage = findViewById(R.id.moreProductImv);
        rateImage = findViewById(R.id.rateImv);
        facebookImage = findViewById(R.id.facebookImv);
        twitterImage = findViewById(R.id.twitterImv);
        emailImage = findViewById(R.id.emailImv);
        themeIcon = findViewById(R.id.themeIcon);

        // Tinting resolves colours through appContext, which onCreate sets before calling
        // initViews. Dark mode uses light icons and a label offering light mode; light mode does
        // the reverse.
        if (isDarkModeActive()) {
            switchThemeText.setText(getResources().getString(R.string.switch_theme) + " : " + getResources().getString(R.string.light_mode));
            listOrGridIcon.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            yearIcon.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            languageImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            sosImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            communityImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            themeIcon.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            emailPermissionImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            removeAdsImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            restoreSubscriptionImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            patternManagerImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            rotationManagerImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            shiftManagerImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            noteManagerImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            holidayManagerImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            eventManagerImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            settingImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            accountSettingImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            syncSettingImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            deleteDataImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            deleteAllDataImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            backupInternalImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            restoreInternalImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            backupCloudImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            restoreCloudImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            labelManagerImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            helpImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            searchImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            shareImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            aboutImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            moreProductImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            rateImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            facebookImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            twitterImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            emailImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));

            backupInfoImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            subscriptionInfoImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            sosInfoImage.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));
            themeIcon.setColorFilter(ContextCompat.getColor(appContext, R.color.dark_mode_text_title));

            themeText.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            searchText.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            selectLanguageText.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            viewTypeText.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            purchaseText.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            purchaseLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            sosContainerLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));

            backupLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            subscriptionLayout.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            managerText.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            settingText.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            bulkActionText.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            backupInternalText.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            aboutHelpText.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            contactText.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            communityText.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));
            sosText.setBackgroundColor(getResources().getColor(R.color.prefer_google_dark_header_color));

            themeIcon.setImageResource(R.drawable.light_mode);
            backupConsentLayout.setBackgroundResource(R.drawable.rounded_border_white_background);
            subscriptionConsentLayout.setBackgroundResource(R.drawable.rounded_border_white_background);
            sosConsentLayout.setBackgroundResource(R.drawable.rounded_border_white_background);


        } else {
            switchThemeText.setText(getResources().getString(R.string.switch_theme) + " : " + getResources().getString(R.string.dark_mode));
            listOrGridIcon.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            yearIcon.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            languageImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            communityImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            sosImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            themeIcon.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            emailPermissionImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            removeAdsImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            restoreSubscriptionImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            patternManagerImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            rotationManagerImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            shiftManagerImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            noteManagerImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            holidayManagerImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            eventManagerImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            settingImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            accountSettingImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            syncSettingImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            deleteDataImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            deleteAllDataImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            backupInternalImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            restoreInternalImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            backupCloudImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            restoreCloudImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            labelManagerImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            helpImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            searchImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            shareImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            aboutImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            moreProductImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            rateImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            facebookImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            twitterImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            emailImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            backupInfoImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            subscriptionInfoImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            sosInfoImage.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));
            themeIcon.setColorFilter(ContextCompat.getColor(appContext, R.color.Grey));

            themeIcon.setImageResource(R.drawable.dark_mode);
            themeText.setBackgroundColor(getResources().getColor(R.color.prefer_header));

            backupConsentLayout.setBackgroundResource(R.drawable.rounded_border_dark_mode);
            subscriptionConsentLayout.setBackgroundResource(R.drawable.rounded_border_dark_mode);
            sosConsentLayout.setBackgroundResource(R.drawable.rounded_border_dark_mode);

            searchText.setBackgroundColor(getResources().getColor(R.color.prefer_header));
            selectLanguageText.setBackgroundColor(getResources().getColor(R.color.prefer_header));
            viewTypeText.setBackgroundColor(getResources().getColor(R.color.prefer_header));
            purchaseText.setBackgroundColor(getResources().getColor(R.color.prefer_header));
            purchaseLayout.setBackgroundColor(getResources().getColor(R.color.prefer_header));
            sosContainerLayout.setBackgroundColor(getResources().getColor(R.color.prefer_header));
            backupLayout.setBackgroundColor(getResources().getColor(R.color.prefer_header));
            subscriptionLayout.setBackgroundColor(getResources().getColor(R.color.prefer_header));
            managerText.setBackgroundColor(getResources().getColor(R.color.prefer_header));
            settingText.setBackgroundColor(getResources().getColor(R.color.prefer_header));
            bulkActionText.setBackgroundColor(getResources().getColor(R.color.prefer_header));
            backupInternalText.setBackgroundColor(getResources().getColor(R.color.prefer_header));
            aboutHelpText.setBackgroundColor(getResources().getColor(R.color.prefer_header));
            contactText.setBackgroundColor(getResources().getColor(R.color.prefer_header));
            communityText.setBackgroundColor(getResources().getColor(R.color.prefer_header));
            sosText.setBackgroundColor(getResources().getColor(R.color.prefer_header));
        }

    }

    private boolean isServiceRunning(Class<?> serviceClass) {
        // Scans running services for a class-name match. Since Android 8 this list is limited to
        // the caller's own services, which is all this class asks about.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // function for initializing and populating class preferences
    private void initPreferences() {
        selectedPosition = MyShiftWork.selectedPosition;
        // the screen height decides the text sizes below
        DisplayMetrics dm = new DisplayMetrics();
        // The display height in pixels decides the text sizes set below.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        appContext = this;
        patternDao = new PatternDao(this);

        // check once whether the backup manager can be used
        if (hasBackupManager == null) {
            // Catches Throwable rather than Exception, so a missing backup class or method counts
            // as no backup manager instead of crashing the screen.
            try {
                BackupHelper.checkAvailable();
                hasBackupManager = true;
            } catch (Throwable t) {
                hasBackupManager = false;
            }
        }

        // initialize daos for later use
        typeDao = new TypeDao(appContext);
        dateDao = new DateDao(appContext);
        rotationDao = new RotationDao(appContext);
        rotaDateDao = new RotaDateDao(appContext);
        categoryDao = new CategoryDao(appContext);
        holidayDao = new HolidayDao(appContext);
        viewMode = MyShiftWork.viewMode;

        settingsDao = new SettingsDao(appContext);
        // These three display values are always reset to 1 when the screen opens.
        weekStartDay = 1;
        monthsToShow = 1;
        weeksToShow = 1;

        // A height of 400 pixels gives grid text 22 and small text 20, while 1920 or 320 pixels
        // give 20 and 18.
        if (screenHeight <= 320 || screenHeight > 480) {
            gridTextSize = 20;
            smallTextSize = 18;
        } else {
            gridTextSize = 22;
            smallTextSize = 20;
        }
        // Must follow the assignments of appContext and categoryDao above, since it reads both.
        initCategoryPreferences();
        LoginPreferences.getInstance(PreferencesActivity.this);

    }

    private void requestStoragePermissions(boolean isBackup) {
        String permissionName = Manifest.permission.READ_EXTERNAL_STORAGE;
        String permissionName2 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permission = new ArrayList<String>();
            List<String> permissionmsg = new ArrayList<String>();
            if (!check(permission, permissionName)) {
                permissionmsg.add("Read Storage");
            }
            if (!check(permission, permissionName2)) {
                permissionmsg.add("Write Storage");
            }

            // Nothing is requested when both permissions are already granted, so the failed backup
            // or restore ends without a retry.
            if (permission.size() <= 0)
                return;

            // The error toast appears before the permission prompt, telling the user why the
            // request follows.
            AppUtils.showToast(appContext.getResources().getString(R.string.error_with_backup), appContext);
            // Both branches make the same request. isBackup alone picks code 1233 to retry a
            // backup or 1234 to retry a restore.
            if (permissionmsg.size() > 0) {
                if (isBackup)
                    requestPermissions(permission.toArray(new String[permission.size()]), 1233);
                else
                    requestPermissions(permission.toArray(new String[permission.size()]), 1234);
            } else {
                if (isBackup)
                    requestPermissions(permission.toArray(new String[permission.size()]), 1233);
                else
                    requestPermissions(permission.toArray(new String[permission.size()]), 1234);
            }
        }
    }

    private void restoreFromSdCard() {
        // After a legacy restore the main calendar is refreshed in its current mode. The app is
        // then relaunched as a new task so that no screen keeps data from before the restore.
        if (DatabaseRestore.restoreDatabases()) {
            AppUtils.showToast(appContext.getResources().getString(R.string.restore_completed), appContext);
            // refresh the page after restore database.
            if (viewMode != 1) {
                MyShiftWork.showMonth(selectedPosition);
            } else {
                MyShiftWork.buildCalendar(selectedPosition);
            }
            Intent i = new Intent(this, MyShiftWork.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            requestStoragePermissions(false);
        }
    }

    private void showSyncConfirmDialog() {
        LayoutInflater li = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = li.inflate(R.layout.newfeaturesdialog, (ViewGroup) ((Activity) appContext).findViewById(R.id.layout_root));
        TextView textView = (TextView) mainView.findViewById(R.id.text);
        textView.setText(appContext.getResources().getString(R.string.are_you_sure_you_want_sync_now));
        AlertDialog.Builder alertBuilder;
        if (isDarkModeActive()) {
            alertBuilder = new AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme);
        } else {
            alertBuilder = new AlertDialog.Builder(appContext);
        }
        alertBuilder.setTitle(appContext.getResources().getString(R.string.cloud_sync));
        alertBuilder.setCancelable(false);
        alertBuilder.setNegativeButton(appContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertBuilder.setPositiveButton(appContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (AppUtils.isNetworkAvailable(PreferencesActivity.this)) {
                    LoginPreferences loginPrefs = LoginPreferences.getInstance(PreferencesActivity.this);
                    // A null email and an empty email both lead to the account details dialog.
                    // Only a stored email starts the cloud sign-in.
                    if (loginPrefs.getEmailId() != null) {
                        String email = loginPrefs.getEmailId();
                        String noAccount = "";
                        if (!email.equals("")) {
                            // The device account name is sent only when email access was granted;
                            // otherwise an empty string goes in its place. The two false flags are
                            // forwarded unchanged.
                            new CloudAccount().signInWithUserId(
                                    loginPrefs.isAccess() ? AppUtils.getGoogleAccountName(PreferencesActivity.this) : noAccount,
                                    loginPrefs.getEmailId(), loginPrefs.getPassword(), PreferencesActivity.this, false, false);
                        } else {
                            showAccountDetailsDialog(appContext);
                        }
                    } else {
                        showAccountDetailsDialog(appContext);
                    }
                } else {
                    AppUtils.showToast(getResources().getString(R.string.synchronization_failed), appContext);
                }
                dialog.dismiss();
            }
        });
        alertBuilder.setView(mainView);
        currentDialog = alertBuilder.create();
        currentDialog.show();
    }

    private void restoreFromSdCardScoped() {
        DatabaseBackup databaseBackup = new DatabaseBackup(this);
        if (databaseBackup.restoreDatabases()) {
            AppUtils.showToast(appContext.getResources().getString(R.string.restore_completed), appContext);
            if (viewMode != 1) {
                MyShiftWork.showMonth(selectedPosition);
            } else {
                MyShiftWork.buildCalendar(selectedPosition);
            }
            Intent i = new Intent(this, MyShiftWork.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }
    }

    private void fetchAccountAndSync() {
        // Fetches the profile for the stored sync account id and token. When the profile has no
        // main user linked, the user is signed in again by the stored login type, which ties the
        // device account to it.
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        SyncPreferences syncPrefs = SyncPreferences.getInstance(this);

        // the profile tells whether the account is already linked to a main user
        apiService.getProfile(syncPrefs.getAccountId(), syncPrefs.getToken()).
                enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        try {
                            // An empty body ends the callback quietly. A body without ErrorCode or
                            // MainUserId throws a JSONException, which is caught and printed
                            // below.
                            if (response.body() == null) {
                                return;
                            }
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            if (jsonObject.getString("ErrorCode").compareTo("000") == 0) {
                                if (jsonObject.getString("MainUserId") == null || jsonObject.getString("MainUserId").equals("")) {

                                    LoginPreferences loginPrefs = LoginPreferences.getInstance(PreferencesActivity.this);
                                    CloudAccount cloudAccount = new CloudAccount();
                                    // Login types 1, 2 and 3 choose the email, Facebook or Google
                                    // sign-in call. Each first checks that the device account name
                                    // is a valid address, and each shows a short type toast.
                                    if (loginPrefs.getLoginType() == 1) {
                                        AppUtils.showToast("msw", PreferencesActivity.this);
                                        if (isValidEmail(AppUtils.getGoogleAccountName(PreferencesActivity.this))) {
                                            cloudAccount.signInWithUserId(AppUtils.getGoogleAccountName(PreferencesActivity.this), loginPrefs.getEmailId(), loginPrefs.getPassword(), PreferencesActivity.this, false, false);
                                        }
                                    } else if (loginPrefs.getLoginType() == 2) {
                                        AppUtils.showToast("fb", PreferencesActivity.this);
                                        if (isValidEmail(AppUtils.getGoogleAccountName(PreferencesActivity.this))) {
                                            cloudAccount.signInWithFacebook(AppUtils.getGoogleAccountName(PreferencesActivity.this), loginPrefs.getEmailId(), PreferencesActivity.this, false, false);

                                        }
                                    } else if (loginPrefs.getLoginType() == 3) {
                                        AppUtils.showToast("google", PreferencesActivity.this);
                                        if (isValidEmail(AppUtils.getGoogleAccountName(PreferencesActivity.this))) {
                                            cloudAccount.signInWithGmail(AppUtils.getGoogleAccountName(PreferencesActivity.this), loginPrefs.getEmailId(), PreferencesActivity.this, false, false);

                                        }
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {


                    }
                });
    }

    private void setupThemeSwitch() {
        ViewUtils.setRipple(switchThemeLayout, getResources().getColor(R.color.pref_sub_title_color));
        // Flips the saved theme and restarts from the splash screen in a new task, so every
        // activity is created again with the new theme.
        switchThemeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.logFirebaseEvent(appContext, "PreferenceActivityThemeChange", "PreferenceActivityThemeChange", "PreferenceActivityThemeChange");
                String event;
                if (isDarkModeActive()) {
                    setDarkMode(false);
                    event = "PreferenceActivityLightMode";
                } else {
                    setDarkMode(true);
                    event = "PreferenceActivityDarkMode";
                }
                AppUtils.logFirebaseEvent(appContext, event, event, event);
                Intent intent = new Intent(appContext, SplashScreen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
        // This repeats the label text initViews already set, so it is correct even if the theme
        // changed between the two calls.
        if (isDarkModeActive()) {
            switchThemeText.setText(getResources().getString(R.string.switch_theme) + " : " + getResources().getString(R.string.light_mode));
        } else {
            switchThemeText.setText(getResources().getString(R.string.switch_theme) + " : " + getResources().getString(R.string.dark_mode));
        }
    }

    private void setupLogoutButton() {
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceLogout", "PreferenceLogout", "PreferenceLogout");
                // a rotation of 0 means a user is logged in, 180 means guest
                if (logoutButton.getRotation() == 0.0f) {
                    // The rotation set by onResume stands for the login state. This branch,
                    // rotation 0, is the signed-in case and asks for confirmation before logging
                    // out.
                    final LoginPreferences loginPrefs = LoginPreferences.getInstance(PreferencesActivity.this);
                    currentDialog = LogoutDialog.showLogoutDialog(PreferencesActivity.this, loginPrefs.getEmailId(), new LogoutDialog.LogoutListener() {
                        @Override
                        public void onLogoutCancelled(LogoutDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onLogoutConfirmed(LogoutDialog dialog) {
                            // These values are read before the preferences file is cleared and
                            // written back afterwards. Email access, theme, display and skip
                            // choices therefore survive a logout; account data and consents do
                            // not.
                            boolean access = loginPrefs.isAccess();
                            int pref = loginPrefs.getPref();
                            boolean show = loginPrefs.isShow();
                            boolean skip = loginPrefs.isSkip();
                            boolean theme = loginPrefs.getTheme();
                            String appear = loginPrefs.getAppear();
                            SyncPreferences.getInstance(PreferencesActivity.this).saveAccountId(0);
                            SyncPreferences.getInstance(PreferencesActivity.this).saveToken("");
                            LoginPreferences.prefs.edit().clear().commit();
                            userPrefs.setSyncServiceTime(0L);
                            AppPreferences.setBackupAccepted(false);
                            AppPreferences.setSyncAccepted(false);
                            userPrefs.setGeneralAccepted(false);
                            userPrefs.setLastTimeSync("");
                            loginPrefs.setSkip(skip);
                            loginPrefs.setSosConfig("");
                            loginPrefs.setSosTemplate("");
                            loginPrefs.setAccess(access);
                            loginPrefs.setTheme(theme);
                            loginPrefs.setPref(pref);
                            loginPrefs.setShow(show);
                            loginPrefs.setAppear(appear);
                            loginPrefs.setPatternModel("");
                            dialog.dismiss();

                            // Resets the live sync settings row 1 to "0" and "0", so a later user
                            // does not inherit the sharing setup.
                            LiveSyncSettingsDao liveSyncSettingsDao = new LiveSyncSettingsDao(PreferencesActivity.this);
                            liveSyncSettingsDao.openDatabase();
                            liveSyncSettingsDao.updateLiveSyncSettings(1, new SyncConfig("0", "0"));
                            liveSyncSettingsDao.close();

                            // Restarts this screen with its own intent after stopping the
                            // background receiver service. The new instance then shows the guest
                            // state.
                            Intent intent = getIntent();
                            Log.d("is user subsribe ", "then chcke");
                            if (isServiceRunning(ServiceRunningReceiverService.class)) {
                                Log.d("is user subsribe ", "stop the service now if running");
                                Intent serviceIntent = new Intent(PreferencesActivity.this, ServiceRunningReceiverService.class);
                                stopService(serviceIntent);
                            }
                            startActivity(intent);
                            finish();
                        }
                    });
                } else if (logoutButton.getRotation() == 180.0f) {
                    // The guest case, rotation 180, opens the login screen. The extra tells it the
                    // request came from preferences, and this screen closes.
                    Intent intent = new Intent(PreferencesActivity.this, PersonalLoginActivity.class);
                    intent.putExtra("isPreferencesActivityKey", true);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void resetAppData() {
        // Sets the delete-all sync flag first, so sync code that reads it sees the flag before any
        // table is empty.
        SyncPreferences.getInstance(this).setDeleteAllCheck(true);
        // The date, type, rotation and rota DAOs are the static ones from initPreferences and must
        // exist before this runs. The rest are created fresh below.
        dateDao.open();
        dateDao.clear();
        dateDao.close();
        typeDao.open();
        typeDao.clear();
        typeDao.close();
        rotationDao.open();
        rotationDao.clear();
        rotationDao.close();
        rotaDateDao.open();
        rotaDateDao.clear();
        rotaDateDao.close();

        holidayDao = new HolidayDao(appContext);
        holidayDao.open();
        holidayDao.clear();
        holidayDao.close();

        patternDao = new PatternDao(appContext);
        patternDao.open();
        Group pattern = patternDao.getPattern(1);
        pattern.setRowId(0);
        patternDao.updatePattern(pattern.getRowId(), pattern);
        patternDao.clear();
        patternDao.saveSelectedPos(1);
        patternDao.close();

        PaydayDao paydayDao = new PaydayDao(appContext);
        paydayDao.open();
        paydayDao.clear();
        paydayDao.close();

        CalEventDao calEventDao = new CalEventDao(appContext);
        calEventDao.open();
        calEventDao.deleteAll();
        calEventDao.close();

        CategoryDao categoryDao = new CategoryDao(appContext);
        categoryDao.open();
        categoryDao.clear();
        categoryDao.close();

        NoteDao noteDao = new NoteDao(appContext);
        noteDao.open();
        noteDao.clear();
        noteDao.resetDefaultLabels();
        noteDao.deleteUnusedLabels();
        noteDao.close();
        // When the probe in initPreferences found a backup manager, a backup is requested right
        // after the wipe, so the system copy is replaced with the empty data.
        if (hasBackupManager) {
            Log.d("BackupLog", "Backup Manager available, using it now.");
            new BackupHelper(appContext).requestBackup();
        }
    }

    private void setupViewSwitch() {
        // The label and icon describe the mode a click switches to, not the current one.
        if (viewMode == 1) {
            switchViewText.setText(appContext.getResources().getString(R.string.switch_list_view));
            listOrGridIcon.setImageResource(R.drawable.list_icon);
        } else {
            switchViewText.setText(appContext.getResources().getString(R.string.switch_calendar_view));
            listOrGridIcon.setImageResource(R.drawable.grid_icon);
        }
        switchViewYearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceActivity", "PreferenceSwitchtoyear", "PreferenceSwitchtoyear");
                // The year view opens through appContext, and this screen closes at the same time.
                appContext.startActivity(new Intent(appContext, SingleYear.class));
                finish();
            }
        });
        switchViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String event;
                // viewMode 1 calls showMonth and any other value calls buildCalendar, so each
                // click asks the main screen for the other mode and then closes preferences.
                if (viewMode == 1) {
                    MyShiftWork.showMonth(selectedPosition);
                    event = "PreferenceSwitchtolist";
                } else {
                    MyShiftWork.buildCalendar(selectedPosition);
                    event = "PreferenceSwitchtocalendar";
                }
                AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceActivity", event, event);
                finish();
            }
        });
    }

    public static String getCategoryName(int categoryId) {
        // Ids 1 to 14 map to translated built-in names; 9 and 10 share one string, and so do 12
        // and 13. Any other id returns "", which initCategoryPreferences treats as use the stored
        // name.
        switch (categoryId) {
            case 1:
                return appContext.getResources().getString(R.string._default);
            case 2:
                return appContext.getResources().getString(R.string.flsa);
            case 3:
                return appContext.getResources().getString(R.string.holiday_time);
            case 4:
                return appContext.getResources().getString(R.string.kelly_day);
            case 5:
                return appContext.getResources().getString(R.string.overtime);
            case 6:
                return appContext.getResources().getString(R.string.sick_leave);
            case 7:
                return appContext.getResources().getString(R.string.personal_leave);
            case 8:
                return appContext.getResources().getString(R.string.long_service_leave);
            case 9:
                return appContext.getResources().getString(R.string.trade_working_them);
            case 10:
                return appContext.getResources().getString(R.string.trade_working_them);
            case 11:
                return appContext.getResources().getString(R.string.vacation);
            case 12:
                return appContext.getResources().getString(R.string.training);
            case 13:
                return appContext.getResources().getString(R.string.training);
            case 14:
                return appContext.getResources().getString(R.string.comp_time);

        }
        return "";
    }

    final boolean validateSignupForm(boolean flag) {
        // When flag is true the sign-up rules apply (username, confirmation and matching
        // passwords); when false only the sign-in email and password are checked. The first
        // failing rule sets the message.
        boolean passFlag = true;
        String msg = "";
        if (flag && (usernameEdit.getText().toString() == null || usernameEdit.getText().toString().equals(""))) {
            msg = getResources().getString(R.string.username_validation);
            passFlag = false;
        } else if (emailEdit.getText().toString() == null || emailEdit.getText().toString().equals("") || !isValidEmail(emailEdit.getText().toString())) {
            msg = getResources().getString(R.string.email_validation);
            passFlag = false;
        } else if (passwordEdit.getText().toString() == null || passwordEdit.getText().toString().equals("")) {
            msg = getResources().getString(R.string.password_empty);
            passFlag = false;
        } else if (flag && (confirmPasswordEdit.getText().toString() == null || confirmPasswordEdit.getText().toString().equals(""))) {
            msg = getResources().getString(R.string.confirm_password_empty);

            passFlag = false;
        } else if (flag && (!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString()))) {
            msg = getResources().getString(R.string.mismatch_password);
            passFlag = false;
        }
        // Only one toast is shown, for the first rule that failed. For example a sign-in with a
        // valid email and an empty password reports only the empty password.
        if (!passFlag)
            AppUtils.showToast(msg, PreferencesActivity.this);
        return passFlag;
    }

    public void showCloudLoginDialog(Context context, final boolean issync) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = li.inflate(R.layout.dialogcloudlogin, (ViewGroup) ((Activity) context).findViewById(R.id.layout_root));
        usernameEdit = (EditText) mainView.findViewById(R.id.txtUser);
        // The shared layout is reduced to a sign-in form by hiding the username, confirmation and
        // terms views.
        usernameEdit.setVisibility(View.GONE);
        emailEdit = (EditText) mainView.findViewById(R.id.txtEmail);
        passwordEdit = (EditText) mainView.findViewById(R.id.txtPassword);
        confirmPasswordEdit = (EditText) mainView.findViewById(R.id.txtConfirmPassword);
        final LinearLayout acceptanceLayout = (LinearLayout) mainView.findViewById(R.id.acceptanceLayout);
        final CheckBox acceptanceBox = (CheckBox) mainView.findViewById(R.id.acceptanceCheckbox);
        final TextView acceptanceView = (TextView) mainView.findViewById(R.id.acceptanceCheckboxTv);

        acceptanceLayout.setVisibility(View.GONE);
        confirmPasswordEdit.setVisibility(View.GONE);
        AlertDialog.Builder alertBuilder;
        if (isDarkModeActive()) {
            alertBuilder = new AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
        } else {
            alertBuilder = new AlertDialog.Builder(context);
        }
        alertBuilder.setTitle(context.getResources().getString(R.string.cloud_signin));
        alertBuilder.setCancelable(true);
        // The positive button gets no listener here; SyncDialogListener installs the click
        // handling once the dialog is shown.
        alertBuilder.setPositiveButton(context.getResources().getString(R.string.signin), null);
        alertBuilder.setView(mainView);
        AlertDialog dialog = alertBuilder.create();
        currentDialog = dialog;
        // issync and the context go to SyncDialogListener, which decides what a successful sign-in
        // does next.
        dialog.setOnShowListener(new SyncDialogListener(this, dialog, issync, context));
        dialog.show();
    }

    /**
     * show account details
     *
     * @param context context
     */
    public void showAccountDetailsDialog(final Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = li.inflate(R.layout.newfeaturesdialog, (ViewGroup) ((Activity) context).findViewById(R.id.layout_root));
        TextView textView = (TextView) mainView.findViewById(R.id.text);
        textView.setText(context.getResources().getString(R.string.account_details));
        AlertDialog.Builder alertBuilder;
        if (isDarkModeActive()) {
            alertBuilder = new AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
        } else {
            alertBuilder = new AlertDialog.Builder(context);
        }
        alertBuilder.setTitle(context.getResources().getString(R.string.cloud_sync));
        alertBuilder.setCancelable(true);
        // The negative slot holds sign-up and the positive slot holds sign-in. Each opens its own
        // dialog and then dismisses this one.
        alertBuilder.setNegativeButton(context.getResources().getString(R.string.signUp), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                showSignUpDialog(context);
                dialog.dismiss();
            }
        });
        alertBuilder.setPositiveButton(context.getResources().getString(R.string.signin), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showCloudLoginDialog(context, false);
                dialog.dismiss();
            }
        });
        alertBuilder.setView(mainView);
        currentDialog = alertBuilder.create();
        currentDialog.show();

    }

    /**
     * Show sign up dialog
     *
     * @param context context
     */
    public void showSignUpDialog(final Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = li.inflate(R.layout.dialogcloudlogin, (ViewGroup) ((Activity) context).findViewById(R.id.layout_root));
        usernameEdit = (EditText) mainView.findViewById(R.id.txtUser);
        emailEdit = (EditText) mainView.findViewById(R.id.txtEmail);
        passwordEdit = (EditText) mainView.findViewById(R.id.txtPassword);
        confirmPasswordEdit = (EditText) mainView.findViewById(R.id.txtConfirmPassword);
        final LinearLayout acceptanceLayout = (LinearLayout) mainView.findViewById(R.id.acceptanceLayout);
        final CheckBox acceptanceBox = (CheckBox) mainView.findViewById(R.id.acceptanceCheckbox);
        final TextView acceptanceView = (TextView) mainView.findViewById(R.id.acceptanceCheckboxTv);
        acceptanceView.setText(acceptanceText);
        // The final text is the HTML version with two anchors on a custom scheme.
        // LinkMovementMethod makes those anchors tappable, so a tap is sent as that scheme to
        // whatever handles it.
        acceptanceText = "<html>I have read and accept <a href=\"sample-activity://privacypolicy?author=terms\">Terms & Condition</a> and <a href=\"sample-activity://privacypolicy?author=privacy\">Privacy Policy</a></html>";
        Linkify.addLinks(acceptanceView, Pattern.compile("termscondition"), "https://");
        Linkify.addLinks(acceptanceView, Pattern.compile("privacypolicy"), "sample-activity://");
        acceptanceView.setText(Html.fromHtml(acceptanceText));
        acceptanceView.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog.Builder alertBuilder;
        if (isDarkModeActive()) {
            alertBuilder = new AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
        } else {
            alertBuilder = new AlertDialog.Builder(context);
        }
        alertBuilder.setTitle(context.getResources().getString(R.string.cloud_signup));
        alertBuilder.setCancelable(true);
        alertBuilder.setPositiveButton(context.getResources().getString(R.string.create_account), null);
        alertBuilder.setView(mainView);
        final AlertDialog signUpDialog = alertBuilder.create();
        currentDialog = signUpDialog;
        signUpDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                // The positive button's handler is replaced after show, so a failed check keeps
                // the dialog open. Only a sign-up that was sent dismisses it.
                Button button = (signUpDialog).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Form validity, the terms checkbox and the network are checked in that
                        // order, and each failure gets its own toast.
                        if (validateSignupForm(true)) {
                            if (acceptanceBox.isChecked()) {
                                if (AppUtils.isNetworkAvailable(PreferencesActivity.this)) {
                                    CloudAccount cloudAccount = new CloudAccount();
                                    String email = "";
                                    LoginPreferences loginPrefs = LoginPreferences.getInstance(PreferencesActivity.this);
                                    // The device account name is sent only with email access
                                    // granted; otherwise an empty string is passed. The analytics
                                    // event records which case it was.
                                    if (loginPrefs.isAccess()) {
                                        email = AppUtils.getGoogleAccountName(PreferencesActivity.this);
                                        AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceLoginActivity", "PreferenceSignUpUserpermission", "PreferenceSignUpUserpermission");
                                    } else {
                                        AppUtils.logFirebaseEvent(PreferencesActivity.this, "PreferenceLoginActivity", "PreferenceSignUpUserNopermission", "PreferenceSignUpUserNopermission");
                                    }

                                    cloudAccount.signUp(usernameEdit.getText().toString(), email, emailEdit.getText().toString(), passwordEdit.getText().toString(), PreferencesActivity.this, false, false);
                                    signUpDialog.dismiss();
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
        signUpDialog.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context applies the saved language, so every string this activity
        // loads is translated.
        super.attachBaseContext(LanguagePrefs.wrapContext(newBase));
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only logs the purchase count, or null when the list is null; nothing is stored.
        Log.d("on purchase update", "list " + (purchases == null ? null : purchases.size()));
    }

    public boolean isValidEmail(String email) {
        // Accepts word characters, dots and hyphens before the @, then one or more labels each
        // followed by a dot, then at least two letters, ignoring case. A last label of one letter
        // or with digits fails.
        String regex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    public void onBackPressed() {
        // Refreshes selectedPosition, then closes without calling super.
        selectedPosition = MyShiftWork.selectedPosition;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up any view.
        setContentView(R.layout.preference_ads_layout);

        userPrefs = AppPreferences.getInstance(this);
        adManager = new AdBanner(this);
        // appContext is set before initViews because the theme tinting there resolves colours
        // through it. initPreferences assigns it again.
        selectedPosition = MyShiftWork.selectedPosition;
        appContext = this;
        initViews();
        initPreferences();

        LoginPreferences loginPrefs = LoginPreferences.getInstance(this);
        // A stored preference value of 0 is raised to 1 each time the screen opens.
        if (loginPrefs.getPref() == 0) {
            loginPrefs.setPref(1);
        }
        setupLogoutButton();
        setupThemeSwitch();
        setupViewSwitch();
        setupManagerListeners();
        setupSettingsListener();
        setupBackupListeners();
        setupDeleteListeners();
        setupAboutListeners();
        setupAccountSettingListener();
        setupSubscriptionAndLanguage();
        setupSearchListener();
        setupAutoBackup();
        ViewUtils.setRipple(sosLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(communityLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(shiftManagerLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(notesManagerLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(labelManagerLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(patternManagerLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(rotationManagerLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(holidaysLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(categoriesLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(settingsLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(backupSdCardLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(restoreSdCardLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(backupCloudLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(restoreCloudLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(syncSettingLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(accountSettingsLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(deleteAllLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(deleteDateLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(helpLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(shareLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(aboutLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(productLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(rateLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(facebookLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(twitterLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(contactLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(findViewById(R.id.back_btn), getResources().getColor(R.color.White), 100, 100);
        ViewUtils.setRipple(findViewById(R.id.help), getResources().getColor(R.color.White), 10, 10);
        ViewUtils.setRipple(switchViewLayout, getResources().getColor(R.color.pref_sub_title_color));
        ViewUtils.setRipple(switchViewYearLayout, getResources().getColor(R.color.pref_sub_title_color));
        // Unsubscribed users see the remove-ads row. Online, they also get an ad load; subscribed
        // users see no row and no ad.
        if (!userPrefs.isSubscribed()) {
            removeAdsLayout.setVisibility(View.VISIBLE);
            if (AppUtils.isNetworkAvailable(this)) {
                // The counter is incremented and saved before the test. It goes back to 0 only
                // when an ad actually shows full screen, so it counts the visits since then.
                int adCounter = userPrefs.getCount() + 1;
                userPrefs.setCount(adCounter);
                if (adCounter >= 1) {
                    // The SDK initialisation callback is empty, and the load below is issued at
                    // once without waiting for it.
                    MobileAds.initialize(this, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                        }
                    });
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(this, AppUtils.interstitialAdUnitId, adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // A failed load clears the field, so the screen simply stays without
                            // an ad.
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            super.onAdLoaded(ad);
                            // A loaded ad is shown at once. The full-screen callbacks clear the
                            // field again when the ad is dismissed or fails to show.
                            interstitialAd = ad;
                            if (ad != null) {
                                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                        Log.d("AD", "Ad was clicked.");
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        Log.d("AD", "Ad dismissed fullscreen content.");
                                        interstitialAd = null;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        Log.e("AD", "Ad failed to show fullscreen content.");
                                        interstitialAd = null;
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        Log.d("AD", "Ad recorded an impression.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.d("AD", "Ad showed fullscreen content.");
                                        AppPreferences.getInstance(PreferencesActivity.this).setCount(0);
                                    }
                                });
                                interstitialAd.show(PreferencesActivity.this);
                            } else {
                                Log.d("AD", "not ready");
                            }
                        }
                    });
                }
            }
        } else {
            removeAdsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing prevents a leaked-window error when the
        // activity goes away.
        if (currentDialog != null && currentDialog.isShowing())
            currentDialog.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request code resumes its own step. Code 110 comes from notifications, 125 from
        // contacts and accounts, 1234 from a restore and 1233 from a backup.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean flag = false;
        boolean show = false;
        if (requestCode == 110) {
            // Only a grant continues to the sync confirmation. A denial ends here silently.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showSyncConfirmDialog();
            }
        } else if (requestCode == 125) {

            // An empty result means the request was interrupted, so the access state is left as it
            // was.
            if (grantResults.length <= 0)
                return;

            // Checks the listed names in order. A grant sets flag true; the first denial sets it
            // false and stops the loop. For example READ_CONTACTS granted then GET_ACCOUNTS denied
            // ends false. show marks a denial the system no longer prompts for.
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (permission.equals(Manifest.permission.GET_ACCOUNTS)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                        if (!shouldShowRequestPermissionRationale(permissions[i]))
                            show = true;
                        break;
                    } else
                        flag = true;
                }

                if (permission.equals(Manifest.permission.READ_CONTACTS)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                        if (!shouldShowRequestPermissionRationale(permissions[i]))
                            show = true;
                        break;
                    } else
                        flag = true;
                }

                if (permission.equals(Manifest.permission.WRITE_CONTACTS)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                        if (!shouldShowRequestPermissionRationale(permissions[i]))
                            show = true;
                        break;
                    } else
                        flag = true;
                }
            }
            // On success, access is saved and the label updated. When an account email is stored,
            // the profile check in fetchAccountAndSync also runs.
            if (flag) {
                LoginPreferences loginPrefs = LoginPreferences.getInstance(this);
                loginPrefs.setAccess(true);
                accessEmailPermissionTv.setText("Access play store email: Enabled ");
                if (loginPrefs.getEmailId() != null && !loginPrefs.getEmailId().equals("")) {
                    fetchAccountAndSync();

                }

            } else {
                AppUtils.showToast(getResources().getString(R.string.permission_denied_message), this);
                LoginPreferences loginPrefs = LoginPreferences.getInstance(this);
                loginPrefs.setAccess(false);
                accessEmailPermissionTv.setText("Access play store email: Disabled ");
            }
            // When a denial can no longer be asked for again, the app's system settings page opens
            // so that the user can grant it by hand.
            if (show) {
                AppUtils.showToast(getResources().getString(R.string.permission_denied_message), this);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        } else if (requestCode == 1234) {
            if (grantResults.length <= 0)
                return;

            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                        if (!shouldShowRequestPermissionRationale(permissions[i]))
                            show = true;
                        break;
                    } else
                        flag = true;
                }

                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                        if (!shouldShowRequestPermissionRationale(permissions[i]))
                            show = true;
                        break;
                    } else
                        flag = true;
                }
            }

            // After the storage grant, the legacy restore is tried again, followed by the same
            // refresh and relaunch as restoreFromSdCard. A second failure ends silently, with no
            // new request.
            if (flag) {
                if (DatabaseRestore.restoreDatabases()) {
                    AppUtils.showToast(appContext.getResources().getString(R.string.restore_completed), appContext);
                    // refresh the page after restore database.
                    if (viewMode != 1) {
                        MyShiftWork.showMonth(selectedPosition);
                    } else {
                        MyShiftWork.buildCalendar(selectedPosition);
                    }
                    Intent i = new Intent(this, MyShiftWork.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();

                }
            }
            if (show) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        } else if (requestCode == 1233) {
            if (grantResults.length <= 0)
                return;

            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                        if (!shouldShowRequestPermissionRationale(permissions[i]))
                            show = true;
                        break;
                    } else
                        flag = true;
                }

                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                        if (!shouldShowRequestPermissionRationale(permissions[i]))
                            show = true;
                        break;
                    } else
                        flag = true;
                }
            }

            // After the storage grant, the legacy backup is tried again. On success the screen
            // closes, as backupToSdCard does.
            if (flag) {
                if (DatabaseRestore.backupDatabases()) {
                    AppUtils.showToast(appContext.getResources().getString(R.string.backup_completed), appContext);
                    finish();
                }
            }
            if (show) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visibility is recomputed here because a purchase on another screen can change the
        // subscription while this one is paused.
        if (!userPrefs.isSubscribed()) {
            removeAdsLayout.setVisibility(View.VISIBLE);
        } else {
            removeAdsLayout.setVisibility(View.GONE);
        }
        LoginPreferences loginPrefs = LoginPreferences.getInstance(this);
        if (loginPrefs.isAccess()) {
            accessEmailPermissionTv.setText(getResources().getText(R.string.email_permission_Detail) + getResources().getString(R.string.email_permission_enabled));
        } else {
            accessEmailPermissionTv.setText(getResources().getString(R.string.email_permission_Detail) + getResources().getString(R.string.email_permission_disabled));
        }
        // A user with neither an email nor a username counts as a guest. The logout button turned
        // to 180 degrees stands for that state, and its click handler reads the rotation back.
        if (loginPrefs.getEmailId().equals("") && loginPrefs.getUsername().equals("")) {
            accountSettingLayout.setVisibility(View.GONE);
            loginAsText.setText(getResources().getString(R.string.welcome_guest));
            if (logoutButton == null) {
                logoutButton = findViewById(R.id.logout_btn);
            }
            logoutButton.setRotation(180.0f);
        } else {
            accountSettingLayout.setVisibility(View.VISIBLE);
            if (loginPrefs.getUsername() != null && !loginPrefs.getUsername().equals("")) {
                loginAsText.setText(getResources().getString(R.string.logged_in) + " : " + loginPrefs.getUsername());
            } else {
                loginAsText.setText(getResources().getString(R.string.logged_in) + " : " + loginPrefs.getEmailId());
            }
            // A button left at 180 from an earlier guest state is turned back to 0, so the next
            // click offers logout.
            if (logoutButton.getRotation() == 180.0f) {
                logoutButton.setRotation(0.0f);
            }
        }
    }

    public Intent buildFacebookIntent(PackageManager pm, String url) {
        Uri uri = Uri.parse(url);
        try {
            // The app's deep link is used only when its package is installed and enabled. A
            // missing package throws NameNotFoundException, which is ignored, and the web URL is
            // used instead.
            if (pm.getApplicationInfo("com.facebook.katana", 0).enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public void openTwitter() {
        Intent intent;
        try {
            // The package lookup throws when the app is not installed. The catch then switches to
            // the web profile URL, so the intent always has a target.
            getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=sampleaccount"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/sampleaccount"));
        }
        startActivity(intent);
    }

    public void requestContactsPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permission = new ArrayList<String>();
            List<String> permissionmsg = new ArrayList<String>();
            LoginPreferences loginPrefs = LoginPreferences.getInstance(this);
            // Runtime permissions are requested only when email access is saved as on. With access
            // off, the list stays empty and the label is set to enabled.
            if (loginPrefs.isAccess()) {
                if (!check(permission, Manifest.permission.READ_CONTACTS))
                    permissionmsg.add("Read Contacts");

                if (!check(permission, Manifest.permission.WRITE_CONTACTS))
                    permissionmsg.add("Write Contacts");

                if (!check(permission, Manifest.permission.GET_ACCOUNTS))
                    permissionmsg.add("Get Accounts");
            }

            // The outcome of a request arrives in onRequestPermissionsResult under
            // requestCodeBase. Only when nothing is missing does the label change here.
            if (permission.size() > 0) {
                if (permissionmsg.size() > 0) {
                    requestPermissions(permission.toArray(new String[permission.size()]), requestCodeBase);
                    return;
                }
                requestPermissions(permission.toArray(new String[permission.size()]), requestCodeBase);
                return;
            }
            accessEmailPermissionTv.setText("Access play store email: Enabled ");
        }
    }

    public void showCloudRestrictionDialog() {
        LayoutInflater li = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainView = li.inflate(R.layout.newfeaturesdialog, (ViewGroup) ((Activity) appContext).findViewById(R.id.layout_root));
        TextView textView = (TextView) mainView.findViewById(R.id.text);
        textView.setText(getResources().getString(R.string.cloud_restriction_description));
        AlertDialog.Builder alertBuilder;
        if (isDarkModeActive()) {
            alertBuilder = new AlertDialog.Builder(this, R.style.AlertDialogDarkTheme);
        } else {
            alertBuilder = new AlertDialog.Builder(this);
        }
        alertBuilder.setTitle(appContext.getResources().getString(R.string.cloud_restriction_title));
        alertBuilder.setCancelable(false);

        alertBuilder.setNegativeButton(appContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        alertBuilder.setPositiveButton(appContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Rechecks the subscription when "yes" is pressed. A user who is already
                // subscribed gets the failure toast instead of the subscription screen.
                boolean b = AppPreferences.getInstance(appContext).isSubscribed();
                // open the subscription screen when the user is not subscribed yet
                if (!b) {
                    AppUtils.logFirebaseEvent(appContext, "PreferenceSubscriptionScreenEnter", "PreferenceSubscriptionScreenEnter", "PreferenceSubscriptionScreenEnter");
                    openSubscriptionScreen();

                } else {
                    AppUtils.showToast(getResources().getString(R.string.synchronization_failed), appContext);
                }
            }
        });
        alertBuilder.setView(mainView);
        currentDialog = alertBuilder.create();
        currentDialog.show();
    }
}
