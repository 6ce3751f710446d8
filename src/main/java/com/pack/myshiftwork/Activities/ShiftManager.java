/*
 * Lists the shift types of the rotation pattern currently selected in MyShiftWork, and lets the
 * user create, update, duplicate or delete them. onCreate stores the activity in the static
 * appContext, reads the time-format setting and the pattern and view mode, and then calls
 * refreshShiftTypeList. refreshShiftTypeList rebuilds every row from the ';'-separated strings
 * that TypeDao returns. Tapping a row opens showRotationDialog. The delete icon runs
 * showDeleteTypeDialog and then confirmDeleteType, which removes database rows and calendar
 * events. It then posts to refreshHandler, whose ShiftRefreshTask redraws both this list and
 * MyShiftWork's calendar. Nearly all state is static, so the static methods only work after
 * onCreate has set appContext, which must be an Activity.
 */
package com.pack.myshiftwork.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import app.ads.AppPreferences;

import app.util2.AdListenerAdapter;
import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.CalendarHelper;
import app.util2.ViewUtils;

import database.CalEventDao;
import database.DateDao;
import database.RotaDateDao;
import database.SettingsDao;
import database.TypeDao;

import model.Period;
import model.Settings2;
import model.Shift;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that manages shift types; its static members are reached from its own dialogs and from
 * ShiftRefreshTask, so they outlive any single click handler.
 */
public class ShiftManager extends BaseAppCompatActivity {
    /**
     * DAOs are recreated on every refreshShiftTypeList call; the add listener and the delete
     * dialogs use whichever instances that call left behind.
     */
    public static TypeDao shiftTypeDb;
    public static DateDao shiftDb;
    public static RotaDateDao rotaDateDao;
    /**
     * Set to the activity in onCreate; every static method builds views, dialogs and DAOs from it
     * and casts it to Activity when inflating.
     */
    public static Context appContext;
    /**
     * Raw ';'-separated type records for the current pattern, in the order given by the
     * shift-order setting.
     */
    public static List<String> shiftTypes;
    public static SettingsDao settingsDao;
    /**
     * Copied from MyShiftWork.selectedPosition; it filters which types are listed and counted, and
     * it is passed back to MyShiftWork when the calendar is redrawn.
     */
    private static int patternInUse;
    /**
     * Copied from MyShiftWork.viewMode; the value 1 makes the refresh task call buildCalendar, and
     * any other value calls showMonth.
     */
    private static int viewMode;
    /**
     * Held statically so the yes and no handlers in confirmDeleteType can dismiss the dialog that
     * contains them.
     */
    static AlertDialog deleteDialog;
    /**
     * True unless the settings time format equals 1, which selects the 12-hour form in formatTime.
     */
    private static boolean use24Hour;
    private static int largeTextSize;
    private static int mediumTextSize;
    private static int regularTextSize;
    private static int smallTextSize;
    private static int screenHeight;

    // Shift options dialog
    private static AlertDialog.Builder rotationDialogBuilder;
    /**
     * Only the most recently opened rotation dialog is held here, and its row click handlers
     * cancel it through this field.
     */
    private static AlertDialog rotationDialog;
    static LinearLayout lineApplyRotation;
    static LinearLayout lineEditRotation;
    static LinearLayout lineContinueRotation;

    /**
     * Uses three states: null means the backup service has not been probed yet, so the check in
     * onCreate runs once per process.
     */
    private static Boolean backupManagerAvailable;
    private static LinearLayout managerZone;
    private static FrameLayout addButtonLayout;
    private static AppPreferences proStatus;

    // Views - UI
    private static LinearLayout[] rowLayouts;
    private static LinearLayout[] deleteButtonLayouts;
    private static FrameLayout[] itemBackgroundFrames;
    private static ImageView[] typeIconViews;
    private static ImageView[] shiftIconViews;
    private static TextView[] nameViews;
    private static LinearLayout[] timeLayouts;
    private static TextView[] titleViews;
    private static TextView[] timeViews;
    private static ImageView[] deleteIconViews;
    private static LinearLayout[] itemLayouts;
    private static View[] dividerViews;

    // Handler
    private static Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is acted on; confirmDeleteType sends it after every deletion path,
            // and the toast then shows the type_deleted string.
            if (msg.what == 0) {
                new ShiftRefreshTask().execute(new String[] {
                        appContext.getResources().getString(R.string.type_deleted) });
            }
        }
    };

    // Click listeners
    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Subscription status is re-read on each tap, so a purchase made elsewhere takes
            // effect without restarting the screen.
            proStatus = AppPreferences.getInstance(appContext);
            Intent createIntent;
            // Free users may create a type only while the current pattern has 3 or fewer types.
            // With 3 types the create screen opens; with 4 or more, AppUtils.initServices is
            // called instead.
            if (!proStatus.isSubscribed()) {
                shiftTypeDb.open();
                List<String> shiftTypesList = shiftTypeDb.listByPattern(patternInUse);
                shiftTypeDb.close();
                if (shiftTypesList.size() > 3) {
                    AppUtils.initServices(ShiftManager.this);
                } else {
                    createIntent = new Intent(appContext, CreateShiftType.class);
                    // An edit flag of 1 together with idType "-1" is the form passed when a new
                    // type is created rather than an existing one edited.
                    createIntent.putExtra("edit", 1);
                    createIntent.putExtra("idType", "-1");
                    appContext.startActivity(createIntent);
                }
            } else {
                createIntent = new Intent(appContext, CreateShiftType.class);
                createIntent.putExtra("edit", 1);
                createIntent.putExtra("idType", "-1");
                appContext.startActivity(createIntent);
            }
        }
    };

    /**
     * Zero-pads minutes for display: 5 gives "05", and 10 or more is returned unchanged, so 42
     * gives "42".
     */
    private static String padTwoDigits(int value) {
        return value >= 10 ? String.valueOf(value) : "0" + String.valueOf(value);
    }

    /**
     * Returns "" for an empty time. Any other input must start with "H:M", or parsing throws. When
     * twentyFourHour is true the output is 24-hour: "8:05 PM" gives "20:05", "12:30 AM" gives
     * "0:30", and "14:05" is returned as "14:05". When it is false the output carries a meridiem:
     * "14:05" gives "2:05 PM", "9:30" gives "9:30 AM", and "3:00 PM" keeps its own suffix.
     */
    public static String formatTime(String time, boolean twentyFourHour) {
        if (time.isEmpty()) {
            return "";
        }
        String[] timeParts = AppUtils.splitString(time, " ");
        String[] timeComponents = AppUtils.splitString(timeParts[0], ":");
        int hour = Integer.parseInt(timeComponents[0]);
        int minute = Integer.parseInt(timeComponents[1]);
        // The default suffix only matters on the 12-hour path when the input has no suffix and the
        // hour is below 12.
        String meridiem = "AM";

        if (twentyFourHour) {
            // Input without an AM/PM suffix is taken as already 24-hour, so its hour is left as it
            // is.
            if (timeParts.length > 1) {
                // Any suffix other than exactly "AM" is treated as PM.
                if (timeParts[1].equals("AM")) {
                    // 12 AM is midnight, so it maps to hour 0; other AM hours are unchanged.
                    hour = (hour == 12) ? 0 : hour;
                } else {
                    // PM adds 12 except for 12 PM, which is noon: 3 PM gives 15 and 12 PM stays
                    // 12.
                    hour = (hour == 12) ? hour : hour + 12;
                }
            }
            return hour + ":" + padTwoDigits(minute);
        } else {
            if (timeParts.length == 1) {
                // 12 stays 12 but takes PM, and 13 to 23 drop by 12, so "13:15" gives "1:15 PM".
                if (hour >= 12) {
                    meridiem = "PM";
                    hour = (hour == 12) ? hour : hour - 12;
                } else if (hour == 0) {
                    // Midnight written as "0:10" becomes "12:10 AM".
                    hour = 12;
                }
            } else {
                // A suffix already present is reused, and the hour is left untouched even if it is
                // above 12.
                meridiem = timeParts[1];
            }
            return hour + ":" + padTwoDigits(minute) + " " + meridiem;
        }
    }


    /**
     * Second confirmation step, reached from showDeleteTypeDialog. Both buttons delete the type,
     * its rota-date links and any synced calendar events; only "yes" also deletes the individual
     * shifts of that type.
     */
    public static void confirmDeleteType(final int typeId) {
        AlertDialog.Builder confirmationDialog;
        // The dark dialog theme follows the app's dark-mode state so the alert matches the rest of
        // the screen.
        if (isDarkModeActive()) {
            confirmationDialog = new AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme);
        } else {
            confirmationDialog = new AlertDialog.Builder(appContext);
        }
        confirmationDialog
                .setMessage(appContext.getResources().getString(R.string.do_you_delete_associated_shift))
                .setTitle(appContext.getResources().getString(R.string.alert))
                .setCancelable(false)
                .setPositiveButton(appContext.getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // A progress indicator is shown here and stays up until
                                // ShiftRefreshTask.onPostExecute dismisses it after the redraw.
                                AppUtils.showProgress(appContext);
                                shiftDb.open();
                                // Shifts are fetched before anything is deleted, because their row
                                // ids are needed to find the calendar events linked to them.
                                List<Shift> shiftData = new ArrayList<>();
                                shiftData = shiftDb.getByShiftType(typeId);
                                shiftDb.close();
                                CalendarHelper.init(appContext);
                                // Calendar events are removed only when sync is turned on and
                                // calendar permission is granted; otherwise just the app's own
                                // tables change.
                                if (CalendarHelper.isSyncEnabled() && CalendarHelper.hasPermission()) {
                                    CalEventDao calEventDb = new CalEventDao(appContext);
                                    calEventDb.open();
                                    Uri updateUri = null;
                                    for (int i = 0; i < shiftData.size(); i++) {
                                        // Each shift's row id yields the Period records stored for
                                        // its calendar events.
                                        List<Period> eventData = calEventDb.getEventsByShiftDate(shiftData.get(i).getRowId());
                                        for (int j = 0; j < eventData.size(); j++) {
                                            // The value held in the period's end-time field is
                                            // used as the event id appended to the calendar Events
                                            // URI.
                                            long eventId = eventData.get(j).getEndTime();
                                            ContentResolver cr = appContext
                                                    .getContentResolver();
                                            ContentValues values = new ContentValues();
                                            updateUri = ContentUris.withAppendedId(
                                                    CalendarContract.Events.CONTENT_URI, eventId);
                                            // Each event is deleted one at a time through the
                                            // system content resolver.
                                            appContext.getContentResolver().delete(
                                                    updateUri, null, null);
                                        }
                                    }
                                    calEventDb.close();
                                } // we are done with events and association delete

                                // perform type delete
                                shiftTypeDb.open();
                                // The type row goes first, then the shifts, then the rota-date
                                // links, each with its own DAO opened and closed around the call.
                                shiftTypeDb.deleteTypeById(typeId, true);
                                shiftTypeDb.close();
                                // Delete shifts of this type
                                shiftDb.open();
                                shiftDb.deleteByShiftType(typeId);
                                shiftDb.close();
                                rotaDateDao.open();
                                rotaDateDao.deleteByShiftType(typeId, true);
                                rotaDateDao.close();
                                // A backup is requested only when the probe in onCreate found the
                                // backup service; this keeps the stored copy in step with the
                                // deletion.
                                if (backupManagerAvailable) {
                                    Log.d("Fretter",
                                            "Backup Manager available, using it now.");
                                    BackupHelper backupHelper = new BackupHelper(appContext);
                                    backupHelper.requestBackup();
                                }
                                // The refresh runs through the handler rather than directly, and
                                // the dialog is dismissed right after the message is posted.
                                refreshHandler.sendEmptyMessage(0);
                                deleteDialog.dismiss();
                            }
                        })
                .setNegativeButton(appContext.getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // "No" path: calendar events of the type's shifts are still
                                // removed, but shiftDb.deleteByShiftType is not called, so the
                                // shift rows stay in the date table.
                                AppUtils.showProgress(appContext);
                                shiftDb.open();
                                List<Shift> shiftData = new ArrayList<>();
                                shiftData = shiftDb.getByShiftType(typeId);
                                shiftDb.close();
                                CalendarHelper.init(appContext);
                                if (CalendarHelper.isSyncEnabled() && CalendarHelper.hasPermission()) {
                                    CalEventDao calEventDb = new CalEventDao(appContext);
                                    calEventDb.open();
                                    Uri updateUri = null;
                                    for (int i = 0; i < shiftData.size(); i++) {
                                        List<Period> eventData = calEventDb.getEventsByShiftDate(shiftData.get(i).getRowId());
                                        for (int j = 0; j < eventData.size(); j++) {
                                            long eventId = eventData.get(j).getEndTime();
                                            ContentResolver cr = appContext
                                                    .getContentResolver();
                                            ContentValues values = new ContentValues();
                                            updateUri = ContentUris.withAppendedId(
                                                    CalendarContract.Events.CONTENT_URI, eventId);
                                            appContext.getContentResolver().delete(
                                                    updateUri, null, null);
                                        }
                                    }
                                    calEventDb.close();
                                } // we are done with events and association delete

                                // perform type delete
                                shiftTypeDb.open();
                                // Same type and rota-date deletion as the "yes" path, with no
                                // shift deletion in between.
                                shiftTypeDb.deleteTypeById(typeId, true);
                                shiftTypeDb.close();
                                rotaDateDao.open();
                                rotaDateDao.deleteByShiftType(typeId, true);
                                rotaDateDao.close();
                                if (backupManagerAvailable) {
                                    Log.d("Fretter",
                                            "Backup Manager available, using it now.");
                                    BackupHelper backupHelper = new BackupHelper(appContext);
                                    backupHelper.requestBackup();
                                }
                                // Triggers the same refresh and type_deleted toast as the "yes"
                                // path.
                                refreshHandler.sendEmptyMessage(0);
                                deleteDialog.dismiss();
                            }
                        });
        deleteDialog = confirmationDialog.create();
        deleteDialog.show();
    }

    /**
     * Runs no real background work: doInBackground only stores the toast text, and the UI refresh
     * happens in onPostExecute on the main thread.
     */
    static class ShiftRefreshTask extends AsyncTask<String, Void, Void> {
        String message;

        @Override
        protected Void doInBackground(String... strings) {
            // The first argument is the message to show once the redraw is finished.
            message = strings[0];
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The manager list is rebuilt first, then MyShiftWork reloads its shifts before its
            // calendar or month view is redrawn for the same pattern.
            ShiftManager.refreshShiftTypeList();
            MyShiftWork.loadShifts();
            if (viewMode == 1) {
                MyShiftWork.buildCalendar(patternInUse);
            } else {
                MyShiftWork.showMonth(patternInUse);
            }
            AppUtils.showToast(message, appContext);
            // Closes the progress indicator that confirmDeleteType opened.
            AppUtils.dismissProgress();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }


    /**
     * First confirmation step for the row delete icon. The id string comes from field 0 of the
     * type record, and a non-numeric value makes parseInt throw before any dialog appears.
     */
    public static void showDeleteTypeDialog(String shiftId) {
        final int typeId = Integer.parseInt(shiftId);
        AlertDialog.Builder confirmationDialog;
        if (isDarkModeActive()) {
            confirmationDialog = new AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme);
        } else {
            confirmationDialog = new AlertDialog.Builder(appContext);
        }
        confirmationDialog
                .setMessage(appContext.getResources().getString(R.string.are_you_sure_delete_shift_type))
                .setTitle(appContext.getResources().getString(R.string.alert))
                .setCancelable(false)
                .setPositiveButton(appContext.getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // "Yes" moves on to the second dialog, which asks whether shifts
                                // of this type should be deleted too.
                                confirmDeleteType(typeId);
                            }
                        })
                .setNegativeButton(appContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
        AlertDialog alertDialog = confirmationDialog.create();
        alertDialog.show();
    }
    /**
     * Opens the options dialog for one row, offering "Update Shift" and "Duplicate Shift".
     * rowLayout is the item that the row click has already highlighted, and the dismiss listener
     * restores its normal border.
     */
    public static void showRotationDialog(final long shiftTypeId, final LinearLayout rowLayout) {
        LayoutInflater dialogInflater = (LayoutInflater) appContext
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with the activity's layout_root as parent, which needs appContext
        // to be an Activity.
        final View dialogLayout = dialogInflater.inflate(R.layout.selectrotation,
                (ViewGroup) ((Activity) appContext).findViewById(R.id.layout_root));
        LinearLayout rootLayout = (LinearLayout) dialogLayout.findViewById(R.id.layout_root);
        if (isDarkModeActive()) {
            rootLayout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.round_edges_share_black));
        } else {
            rootLayout.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.round_edges_share_white));
        }

        Button todayButton = (Button) dialogLayout.findViewById(R.id.todayBtn);

        TextView updateShiftText = (TextView) dialogLayout.findViewById(R.id.textApplyRotation);
        // The shared selectrotation layout is relabelled here: the apply row becomes "Update
        // Shift" and the delete row becomes "Duplicate Shift".
        updateShiftText.setText("Update Shift");

        TextView duplicateShiftText = (TextView) dialogLayout.findViewById(R.id.textDelete);
        duplicateShiftText.setText("Duplicate Shift");

        lineApplyRotation = (LinearLayout) dialogLayout.findViewById(R.id.lineApplyRotation);
        lineEditRotation = (LinearLayout) dialogLayout.findViewById(R.id.lineEditRotation);
        lineContinueRotation = (LinearLayout) dialogLayout.findViewById(R.id.lineContinueRotation);
        // The continue-rotation option from the shared layout is hidden on this screen.
        lineContinueRotation.setVisibility(View.GONE);

        rotationDialogBuilder = new AlertDialog.Builder(appContext);
        todayButton.setText("Update Shift");
        rotationDialogBuilder.setView(dialogLayout);
        rotationDialog = rotationDialogBuilder.create();

        // Runs on cancel as well as dismiss, so the highlight is cleared whichever option the user
        // picks or if the user backs out.
        rotationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isDarkModeActive())
                    rowLayout.setBackgroundResource(R.drawable.linear_border_dark_mode);
                else
                    rowLayout.setBackgroundResource(R.drawable.linear_border_light_mode);
            }
        });

        // A transparent window background lets the rounded-corner drawable set on rootLayout show
        // as the dialog's shape.
        rotationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rotationDialog.show();

        // The listeners are attached after show and call rotationDialog.cancel through the static
        // field, so they close the dialog opened last.
        lineApplyRotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.logFirebaseEvent(appContext, "ShiftManagerUpdateShift", "ShiftManagerUpdateShift", "ShiftManagerUpdateShift");
                Intent intent = new Intent(appContext, CreateShiftType.class);
                // The id is passed as a string, and no "edit" extra is added, unlike the create
                // path, which sends edit=1 and "-1".
                intent.putExtra("idType", "" + shiftTypeId);
                appContext.startActivity(intent);
                rotationDialog.cancel();
            }
        });


        lineEditRotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.logFirebaseEvent(appContext, "ShiftManagerDuplicateShift", "ShiftManagerDuplicateShift", "ShiftManagerDuplicateShift");
                Intent intent = new Intent(appContext, DuplicateShiftDate.class);
                intent.putExtra("date", "");
                // The duplicate screen gets the type id as a long and an empty date string.
                intent.putExtra("idShift", shiftTypeId);
                appContext.startActivity(intent);
                rotationDialog.cancel();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // display
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shiftmanager);
        // Must come before any static helper runs, because refreshShiftTypeList and the dialogs
        // all build on appContext.
        appContext = this;
        if (backupManagerAvailable == null) {
            // A Throwable, not just an Exception, is caught, so a missing backup class or linkage
            // error also counts as unavailable.
            try {
                BackupHelper.checkAvailable();
                backupManagerAvailable = true;
            } catch (Throwable t) {
                backupManagerAvailable = false;
            }
        }
        AppUtils.logFirebaseEvent(this, "Shiftmanagerenter", "Shiftmanagerenter", "Shiftmanagerenter");
        // back button
        View backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewUtils.setRipple(
                findViewById(R.id.back_btn),
                getResources().getColor(R.color.White), 100, 100);
        proStatus = AppPreferences.getInstance(this);
        // The banner ad is added only for non-subscribers and only when a network is reachable at
        // creation time.
        if (!proStatus.isSubscribed()) {
            LinearLayout rootLayout = (LinearLayout) findViewById(R.id.rootViewGroup);
            AdView adView = new AdView(this);
            adView.setAdUnitId(AppUtils.bannerAdUnitId);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new AdListenerAdapter(this));
            boolean isAvailable = AppUtils.isNetworkAvailable(this);
            if (isAvailable) {
                rootLayout.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
        managerZone = (LinearLayout) findViewById(R.id.managerzone);
        addButtonLayout = (FrameLayout) findViewById(R.id.lineAdd);
        // The add button's listener enforces the free-tier limit on the number of types.
        addButtonLayout.setOnClickListener(addClickListener);

        // get screen metrics
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The screen height is saved statically.
        screenHeight = displayMetrics.heightPixels;

        settingsDao = new SettingsDao(appContext);
        settingsDao.openDatabase();
        Settings2 appSettings = settingsDao.getSettings(1);
        settingsDao.close();
        // Settings row 1 holds the time format; 1 selects 12-hour display, and any other value
        // gives 24-hour.
        use24Hour = !(appSettings.getTimeFormat() == 1);
        patternInUse = MyShiftWork.selectedPosition;
        viewMode = MyShiftWork.viewMode;
        Log.d("patternInUse", "" + patternInUse);
        Log.d("viewMode", "" + viewMode);
        // Needs managerZone, patternInUse and use24Hour, which are all set above, so it must stay
        // after them.
        refreshShiftTypeList();

        TextView headerText = (TextView) findViewById(R.id.titleScreen);

        // These sizes are also reassigned at the start of refreshShiftTypeList, so changing them
        // here alone does not alter the list rows.
        largeTextSize = 18;
        mediumTextSize = 16;
        regularTextSize = 14;
        smallTextSize = 12;

        headerText.setTextSize(largeTextSize);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only refresh once the list container has been set up in onCreate.
        if (managerZone != null) {
            // On first start the list is built in onCreate and again here;
            // managerZone.removeAllViews in the refresh prevents duplicate rows.
            refreshShiftTypeList();
        }
    }

    /**
     * Rebuilds the whole list from the database each call, replacing the static view arrays and
     * DAOs. managerZone and appContext must already be set, so this cannot run before onCreate.
     */
    public static void refreshShiftTypeList() {
        largeTextSize = 18;
        mediumTextSize = 16;
        regularTextSize = 14;
        smallTextSize = 12;

        // Fresh DAO instances are stored for later use by the add listener and the delete dialogs.
        shiftTypeDb = new TypeDao(appContext);
        shiftDb = new DateDao(appContext);
        rotaDateDao = new RotaDateDao(appContext);
        shiftTypeDb.open();
        // check settings
        SettingsDao settingsDb = new SettingsDao(appContext);
        settingsDb.openDatabase();
        // The shift-order setting decides how listByPatternSorted orders the types.
        Settings2 appSettings = settingsDb.getSettings(1);
        settingsDb.close();
        shiftTypes = shiftTypeDb.listByPatternSorted(
                patternInUse, appSettings.getShiftOrder());
        Log.d("types", "size::" + shiftTypes.size());
        Log.d("types", "patternInUse::" + patternInUse);
        shiftTypeDb.close();
        // Old rows are cleared first so repeated refreshes replace the list instead of appending
        // to it.
        managerZone.removeAllViews();

        if (!shiftTypes.isEmpty()) {
            // Each view array is sized to the current type count, and index i matches the i-th
            // type in shiftTypes.
            rowLayouts = new LinearLayout[shiftTypes.size()];
            deleteButtonLayouts = new LinearLayout[shiftTypes.size()];
            itemBackgroundFrames = new FrameLayout[shiftTypes.size()];
            typeIconViews = new ImageView[shiftTypes.size()];
            shiftIconViews = new ImageView[shiftTypes.size()];
            nameViews = new TextView[shiftTypes.size()];
            timeLayouts = new LinearLayout[shiftTypes.size()];
            titleViews = new TextView[shiftTypes.size()];
            timeViews = new TextView[shiftTypes.size()];
            deleteIconViews = new ImageView[shiftTypes.size()];
            itemLayouts = new LinearLayout[shiftTypes.size()];
            dividerViews = new View[shiftTypes.size()];

            Log.e("arrType", " - - - " + shiftTypes);

            // Fields used: 0 id, 1 title, 2 short name, 4 background kind (-1 = colour),
            // 5 start time, 6 end time, 7 hours, 11 icon, 12 background, 13 text colour
            int i = 0;
            for (String shiftType : shiftTypes) {
                // Fields are split on ';', which is why names store a literal semicolon as
                // "~semicolon~".
                String[] shiftDetails = AppUtils.splitString(shiftType, ";");
                final String typeId = shiftDetails[0];
                itemLayouts[i] = new LinearLayout(appContext);
                itemLayouts[i].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                itemLayouts[i].setOrientation(LinearLayout.HORIZONTAL);

                deleteButtonLayouts[i] = new LinearLayout(appContext);
                deleteButtonLayouts[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                deleteButtonLayouts[i].setGravity(Gravity.CENTER_VERTICAL);
                deleteButtonLayouts[i].setOrientation(LinearLayout.VERTICAL);

                deleteIconViews[i] = new ImageView(appContext);
                deleteIconViews[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                deleteIconViews[i].setImageResource(R.drawable.delete_data_shifts);

                deleteButtonLayouts[i].addView(deleteIconViews[i]);

                // Each listener captures its own typeId, so the delete dialog targets the row that
                // was tapped.
                deleteButtonLayouts[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeleteTypeDialog(typeId);
                    }
                });

                rowLayouts[i] = new LinearLayout(appContext);
                rowLayouts[i].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                rowLayouts[i].setOrientation(LinearLayout.HORIZONTAL);
                rowLayouts[i].setPadding(0, 0, 5, 0);
                // A copy of the loop counter is taken so the row listener keeps this row's index
                // after i moves on.
                int finalI = i;
                // Item border
                if (isDarkModeActive())
                    itemLayouts[i].setBackgroundResource(R.drawable.linear_border_dark_mode);
                else
                    itemLayouts[i].setBackgroundResource(R.drawable.linear_border_light_mode);

                itemBackgroundFrames[i] = new FrameLayout(appContext);
                itemBackgroundFrames[i].setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));

                // Field 4 picks the background kind: -1 means field 12 is a colour string, and any
                // other value means field 12 names a drawable.
                int bgColorType = Integer.parseInt(shiftDetails[4]);
                // A colour string that Color.parseColor rejects is caught and logged, leaving the
                // frame without a background instead of aborting the list.
                try {
                    if (bgColorType == -1) {
                        Log.d("color ocode", "fa" + shiftDetails[12]);
                        itemBackgroundFrames[i].setBackgroundColor(Color.parseColor(shiftDetails[12]));
                    } else {
                        Log.d("bg id", "0not ");
                        // getIdentifier looks the drawable up by name in the app package and
                        // returns 0 if no drawable has that name.
                        int bgResId = appContext.getResources().getIdentifier(shiftDetails[12],
                                "drawable", "com.pack.myshiftwork");
                        itemBackgroundFrames[i].setBackgroundResource(bgResId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // icon
                shiftIconViews[i] = new ImageView(appContext);
                shiftIconViews[i].setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1F));
                int iconResId = appContext.getResources().getIdentifier(shiftDetails[11],
                        "drawable", "com.pack.myshiftwork");
                shiftIconViews[i].setImageResource(iconResId);

                // name - short name
                nameViews[i] = new TextView(appContext);
                nameViews[i].setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1F));
                // Restores semicolons that were escaped so they would not break the ';' split.
                if (shiftDetails[2].contains("~semicolon~")) {
                    nameViews[i].setText(shiftDetails[2].replace("~semicolon~", ";"));
                } else {
                    nameViews[i].setText(shiftDetails[2]);
                }
                nameViews[i].setGravity(Gravity.CENTER);
                // Field 13 holds the text colour as a decimal colour int, not a "#RRGGBB" string.
                nameViews[i].setTextColor(Integer.parseInt(shiftDetails[13]));
                nameViews[i].setShadowLayer(2F, 1F, 1F, Color.DKGRAY);
                // The icon and the short name are stacked in the same frame, so the name is drawn
                // over the icon.
                itemBackgroundFrames[i].addView(shiftIconViews[i]);
                itemBackgroundFrames[i].addView(nameViews[i]);
                rowLayouts[i].addView(itemBackgroundFrames[i]);

                // time layout
                timeLayouts[i] = new LinearLayout(appContext);
                timeLayouts[i].setOrientation(LinearLayout.VERTICAL);
                timeLayouts[i].setLayoutParams(new LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1F));
                timeLayouts[i].setGravity(Gravity.CENTER_VERTICAL);
                timeLayouts[i].setPadding(10, 0, 0, 0);

                // name - title
                titleViews[i] = new TextView(appContext);
                titleViews[i].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
                titleViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                titleViews[i].setTypeface(Typeface.DEFAULT_BOLD);
                if (shiftDetails[1].contains("~semicolon~")) {
                    titleViews[i].setText(shiftDetails[1].replace("~semicolon~", ";"));
                } else {
                    titleViews[i].setText(shiftDetails[1]);
                }
                // time
                String startTime;
                String endTime;
                String hoursText = shiftDetails[7];
                // Hours are parsed as a double, and an unparseable value throws and stops the
                // rebuild.
                Double shiftHour = Double.parseDouble(hoursText);

                // Zero hours marks an all-day type, shown by label with no times.
                if (shiftHour == 0) {
                    startTime = appContext.getResources().getString(R.string.all_day);
                } else {
                    // With 12-hour display, start "8:00", end "16:30" and hours "8.5" give "8:00
                    // AM", the "to" string, "4:30 PM" and then "(8.5h)".
                    startTime = formatTime(shiftDetails[5], use24Hour);
                    endTime = formatTime(shiftDetails[6], use24Hour);
                    startTime = startTime + " " + appContext.getResources().getString(R.string.to) + " " + endTime + " (" + shiftDetails[7] + "h)";
                }
                timeViews[i] = new TextView(appContext);
                timeViews[i].setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
                timeViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
                timeViews[i].setText(startTime);
                timeLayouts[i].addView(titleViews[i]);
                timeLayouts[i].addView(timeViews[i]);
                rowLayouts[i].addView(timeLayouts[i]);

                // Tapping the row highlights the whole item border before opening the options
                // dialog; the dialog's dismiss listener puts the normal border back.
                rowLayouts[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isDarkModeActive())
                            itemLayouts[finalI].setBackgroundResource(R.drawable.linear_border_over_dark);
                        else
                            itemLayouts[finalI].setBackgroundResource(R.drawable.linear_border_over_light);
                        showRotationDialog(Long.valueOf(typeId), itemLayouts[finalI]);
                    }
                });

                // Item layout order is the delete icon on the left, then the row holding the
                // coloured frame and the text column.
                itemLayouts[i].addView(deleteButtonLayouts[i]);
                itemLayouts[i].addView(rowLayouts[i]);
                dividerViews[i] = new View(appContext);
                // A 5-pixel spacer follows each item to separate it from the next.
                dividerViews[i].setLayoutParams(new LayoutParams(
                        LayoutParams.MATCH_PARENT, 5));
                managerZone.addView(itemLayouts[i]);
                managerZone.addView(dividerViews[i]);
                i += 1;
            }

        } else {
            // With no types in the pattern, a single centred no_shift_type message takes the place
            // of the list.
            LinearLayout emptyLayout = new LinearLayout(appContext);
            emptyLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            emptyLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView lineText = new TextView(appContext);
            lineText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            lineText.setGravity(Gravity.CENTER);
            lineText.setPadding(0, 0, 0, 10);
            lineText.setText(appContext.getResources().getString(R.string.no_shift_type));
            emptyLayout.addView(lineText);
            managerZone.addView(emptyLayout);
        }
    }


}
