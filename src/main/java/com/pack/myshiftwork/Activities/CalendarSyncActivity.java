/*
 * Lets the user choose which writable device calendars receive shift events, then copies the
 * shifts of the selected pattern into those calendars as events. onCreate binds the views, reads
 * provider column names and sync state through loadCalendarSettings, and fills the checklist
 * through loadCalendarList. Checking or unchecking a row rewrites the comma-separated id list
 * stored under "CalendarIds" in the "MyPrefs" preferences. After the user confirms,
 * startSyncInBackground reloads that list and runs syncEventsToCalendar on a worker thread, which
 * reports back to handler with message 0 or 1. If reading calendars fails, calendar permissions
 * are requested, and a grant reloads the list in onRequestPermissionsResult.
 */
package com.pack.myshiftwork.Activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import app.schedule.model.CalendarItem;

import app.ui.adapters.CalendarAccountAdapter;

import app.util2.AppUtils;
import app.util2.CalendarHelper;
import app.util2.ViewUtils;
import app.util2.AdListenerAdapter;

import app.ads.AppPreferences;

import database.CalEventDao;
import database.DateDao;

import model.Period;
import model.Shift;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

/**
 * Sync state is split between static fields, which every instance shares (provider URI, reflected
 * column names, the last parsed times), and per-screen instance fields. The reflected column-name
 * fields stay null until loadCalendarSettings gets past the matching reflection step.
 */
public class CalendarSyncActivity extends BaseAppCompatActivity  {

    /**
     * Raw provider URIs, used only on API 10 and below. sdkVersion picks the com.android.calendar
     * authority above API 5 and the legacy calendar authority otherwise.
     */
    private String calendarsUriString;
    private String eventsUriString;
    /**
     * Holds the _id of the last row read by the most recent calendar query, or null when that
     * query produced no cursor. It is overwritten on every row, so it does not track the user's
     * checked calendars.
     */
    public static String selectedCalendarId;
    /**
     * Rebuilt for each inserted event in syncEventsToCalendar; they hold the start and end of the
     * event inserted last.
     */
    private static Calendar startCalendar;
    private static Calendar endCalendar;

    /**
     * 24-hour copies of the parsed shift times, taken from the *Parsed fields just before the
     * Calendar objects are built.
     */
    private static int startHour;
    private static int startMinute;

    private static int endHour;
    private static int endMinute;

    /**
     * Epoch milliseconds of the start of the event inserted last.
     */
    public static long startMillis;
    private static ContentResolver contentResolver;
    public static int sdkVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * Filled by reflection with CalendarContract.Calendars.CONTENT_URI; stays null when reflection
     * fails or on API 10 and below.
     */
    public static Uri calendarUri = null;
    /**
     * Column names read by reflection from CalendarContract.Calendars and stored for use
     * elsewhere.
     */
    public static String accountNameColumn = null;
    public static String displayNameColumn = null;
    public static String nameColumn = null;
    public static String colorColumn = null;

    /**
     * Event column names read by reflection from CalendarContract.Events.
     */
    public static String dtStartColumn = null;
    public static String dtEndColumn = null;
    public static String titleColumn = null;
    public static String descriptionColumn = null;
    public static String calendarIdColumn = null;
    /**
     * Raw comma-separated list of chosen calendar ids, read from prefs under "CalendarIds", for
     * example "3,7".
     */
    public static String savedCalendarIds = "";
    public SharedPreferences prefs;
    /**
     * Set true when a sync thread starts and false when handler receives its result.
     */
    public boolean syncRunning;
    private int startHourParsed;
    private int startMinuteParsed;
    private int endHourParsed;
    public long endMillis;
    /**
     * 1 after a PM suffix, 0 after an AM suffix; a 24-hour time without a suffix leaves the
     * previous value in place.
     */
    public int startIsPm;
    public int endIsPm;
    private int endMinuteParsed;
    /**
     * Preference key for the selected calendar ids.
     */
    public String prefsKey;
    /**
     * The ids from savedCalendarIds after splitting on commas. syncEventsToCalendar walks this
     * array and skips empty entries.
     */
    public String[] calendarIds;
    TextView syncStateView;
    TextView syncButtonText1;
    TextView syncButtonText2;
    Context context;
    LinearLayout syncButton;
    ListView calendarListView;
    Context activityContext;
    CalendarAccountAdapter calendarAdapter;
    ImageView syncImageView;
    /**
     * Shift pattern whose days are synced, copied from MyShiftWork.selectedPosition in
     * loadCalendarSettings.
     */
    int patternId;
    private CheckBoxPreference[] checkBoxes;
    /**
     * Counts calendar rows whose id is in the saved list. It is only ever incremented, so repeated
     * loads keep adding to it.
     */
    int matchedCalendarCount = 0;
    /**
     * Must match the code checked in onRequestPermissionsResult, or results are ignored.
     */
    private final int permissionRequestCode = 124;
    /**
     * Backing list for calendarAdapter. loadCalendarList appends to it, and the adapter shows
     * whatever it holds.
     */
    List<CalendarItem> calendarItems = new ArrayList<>();

    /**
     * Adds the permission to permissionList when it is not granted. Returns false only when it is
     * missing and no rationale should be shown, which is the case before the first request and
     * after a permanent denial. A granted permission, or one needing a rationale, returns true.
     */
    private boolean addPermissionIfMissing(List<String> permissionList, String permissionName) {
        if (checkSelfPermission(permissionName) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permissionName);
            if (!shouldShowRequestPermissionRationale(permissionName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the calendar provider URI prefix used on this device
     */
    private static String getCalendarProviderPrefix(Activity activity)
    {
        // Tries the legacy calendar authority first. A null cursor, from either an exception or a
        // null result, means that authority is missing.
        Uri calendarUri = Uri.parse("content://calendar/calendars");
        Cursor managedCursor = null;
        try {
            // managedQuery ties the cursor to the activity lifecycle, so it is not closed here.
            // Exceptions are swallowed so that a missing provider leads to the fallback below.
            managedCursor = activity.managedQuery(calendarUri, null, null, null, null);
        } catch (Exception ignored) {
        }
        String prefix;
        if (managedCursor != null) {
            prefix = "content://calendar/";
        } else {
            // The fallback query only probes; its result does not change the prefix returned.
            calendarUri = Uri.parse("content://com.android.calendar/calendars");
            try {
                managedCursor = activity.managedQuery(calendarUri, null, null, null, null);
            } catch (Exception ignored) {
            }
            prefix = "content://com.android.calendar/";
        }

        // The prefix ends with a slash, so appending "reminders" gives a full table URI such as
        // the com.android.calendar reminders table.
        return prefix;
    }

    /**
     * Load Google Calendar Settings
     */
    private void loadCalendarSettings() {
        Cursor managedCursor;
        // patternId must be set here before any sync, because syncEventsToCalendar reads it.
        patternId = MyShiftWork.selectedPosition;

        // Build.VERSION.SDK is the API level as a string. API 10 and below use raw URIs and the
        // legacy "displayName" and "selected" columns.
        if (Integer.valueOf(android.os.Build.VERSION.SDK) <= 10) {
            if (sdkVersion > 5) {
                calendarsUriString = "content://com.android.calendar/calendars";
                eventsUriString = "content://com.android.calendar/events";
            } else {
                calendarsUriString = "content://calendar/calendars";
                eventsUriString = "content://calendar/events";
            }
            String[] projection = {"_id", "displayName", "selected"};
            // The managed cursor stays open here; the close below applies only to the newer
            // branch.
            managedCursor = managedQuery(Uri.parse(calendarsUriString), projection, null, null, null);
        } else {
            managedCursor = null;

            try {
                // Reads the CalendarContract constants by name. If any step throws, the Throwable
                // handler runs, the cursor stays null, and later static column names stay unset.
                Class<?> calendarClass = Class.forName("android.provider.CalendarContract$Calendars");
                // Get Uri
                Field f = calendarClass.getField("CONTENT_URI");
                Object fieldObject = f.get(calendarClass);
                Uri calendarUri= (Uri) fieldObject;
                // save Uri to global variable
                CalendarSyncActivity.calendarUri = calendarUri;

                // Get the account name variable
                Field f2 = calendarClass.getField("ACCOUNT_NAME");
                fieldObject = f2.get(calendarClass);
                String accountName= (String) fieldObject;
                // save account name to global variable
                CalendarSyncActivity.accountNameColumn = accountName;

                // display name variable
                Field f3 = calendarClass.getField("CALENDAR_DISPLAY_NAME");
                fieldObject = f3.get(calendarClass);
                String displayName= (String) fieldObject;
                // store to global variable
                CalendarSyncActivity.displayNameColumn = displayName;

                // build an array of local variables
                String[] CALENDAR_COLUMNS = new String[]{
                        "_id",
                        accountName,
                        displayName
                };

                // field name
                Field nameField = calendarClass.getField("NAME");
                fieldObject = nameField.get(calendarClass);
                String name = (String) fieldObject;
                CalendarSyncActivity.nameColumn = name;

                // calendar color
                Field colorField = calendarClass.getField("CALENDAR_COLOR");
                fieldObject = colorField.get(calendarClass);
                String color = (String) fieldObject;
                CalendarSyncActivity.colorColumn = color;

                // events class for the variables
                Class<?> eventsClass = Class.forName("android.provider.CalendarContract$Events");

                // start date
                Field dtStartField = eventsClass.getField("DTSTART");
                fieldObject = dtStartField.get(eventsClass);
                String dtStart = (String) fieldObject;
                CalendarSyncActivity.dtStartColumn = dtStart;

                // end date
                Field dtEndField = eventsClass.getField("DTEND");
                fieldObject = dtEndField.get(eventsClass);
                String dtEnd = (String) fieldObject;
                CalendarSyncActivity.dtEndColumn = dtEnd;

                // title
                Field titleField = eventsClass.getField("TITLE");
                fieldObject = titleField.get(eventsClass);
                String title = (String) fieldObject;
                CalendarSyncActivity.titleColumn = title;

                // description
                Field descriptionField = eventsClass.getField("DESCRIPTION");
                fieldObject = descriptionField.get(eventsClass);
                String description = (String) fieldObject;
                CalendarSyncActivity.descriptionColumn = description;

                // get calendar id
                Field calendarIdField = eventsClass.getField("CALENDAR_ID");
                fieldObject = calendarIdField.get(eventsClass);
                String calendarId = (String) fieldObject;
                CalendarSyncActivity.calendarIdColumn = calendarId;

                // Same URI just stored from CONTENT_URI; the projection is _id, account name and
                // display name, in that order.
                Uri calendars = CalendarSyncActivity.calendarUri;

                // The selection below keeps calendars whose access level is owner, editor,
                // contributor or root, so read-only calendars never reach the list.
                ContentResolver resolver = getContentResolver();

                // query the writable calendars
                managedCursor = resolver.query(calendars, new String[]{CALENDAR_COLUMNS[0], CALENDAR_COLUMNS[1], CALENDAR_COLUMNS[2]},
                        "(" + "calendar_access_level =  ? OR " + "calendar_access_level =  ? OR " + "calendar_access_level =  ? OR " + "calendar_access_level =  ?" + ")",
                        new String[]{Integer.toString(Calendars.CAL_ACCESS_OWNER), Integer.toString(Calendars.CAL_ACCESS_EDITOR), Integer.toString(Calendars.CAL_ACCESS_CONTRIBUTOR), Integer.toString(Calendars.CAL_ACCESS_ROOT)}, null);
            } catch (Throwable t) {
                // This also catches a SecurityException from a missing calendar permission; with a
                // null cursor, selectedCalendarId becomes null below.
                Log.e("PickDemo", "Exception when determining CONTENT_URI", t);
            }
        }


        // activityContext must already be set; onCreate assigns it before calling this method.
        prefs = activityContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        prefsKey = "CalendarIds";
        savedCalendarIds = prefs.getString(prefsKey, "");
        // Example: a stored "3,7" gives {"3","7"}.
        calendarIds = AppUtils.splitString(savedCalendarIds, ",");

        if(managedCursor != null)
        {

            // Sized to the number of rows; no entries are filled in this method.
            checkBoxes = new CheckBoxPreference[managedCursor.getCount()];
            while (managedCursor.moveToNext()) {
                int col = managedCursor.getColumnIndex("_id");

                String curCalendarId = managedCursor.getString(col);
                boolean isSelected = false;
                // The isSelected guard makes a row count at most once, even if its id appears
                // twice in the saved list.
                for (String calendarId : calendarIds) {
                    if (calendarId.equals(String.valueOf(curCalendarId))) {
                        if (!isSelected) {
                            matchedCalendarCount++;
                            isSelected = true;
                        }
                    }
                }

                // Overwritten for every row, so after the loop it holds the last row's id.
                selectedCalendarId = managedCursor.getString(col);

            }
            // Only the resolver.query cursor of the newer branch is closed. The older branch's
            // managedQuery cursor is left to the activity.
            if (Integer.valueOf(android.os.Build.VERSION.SDK) > 10) {
                managedCursor.close();
            }
        }
        else
        {
            selectedCalendarId = null;
        }
        // CalendarHelper is initialised with this activity before its static state calls. The sync
        // button is enabled only while it reports selected calendars, and the label then shows
        // running or not started from its stored flag.
        CalendarHelper.init(CalendarSyncActivity.this);
        if(CalendarHelper.hasSelectedCalendars())
        {
            CalendarHelper.setSyncEnabled(true);
            syncButton.setEnabled(true);
            if(CalendarHelper.isSyncRunning())
                syncStateView.setText(getResources().getString(R.string.sync_state) + "" + getResources().getString(R.string.sync_state_running));
            else
                syncStateView.setText(getResources().getString(R.string.sync_state) + "" + getResources().getString(R.string.sync_state_not_started));
        }
        else
        {
            CalendarHelper.setSyncEnabled(false);
            syncButton.setEnabled(false);
        }
    }

    /**
     * Runtime permissions exist only from API 23 (M); below that, nothing is requested.
     */
    private void requestCalendarPermissions() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<String>();
            final List<String> permissionsList = new ArrayList<String>();
            // READ and WRITE are checked separately, so the request may contain one or both; a
            // missing permission is added to permissionsList whatever the return value.
            if (!addPermissionIfMissing(permissionsList, Manifest.permission.READ_CALENDAR))
                permissionsNeeded.add("Read Calendar");
            if (!addPermissionIfMissing(permissionsList, Manifest.permission.WRITE_CALENDAR))
                permissionsNeeded.add("Write Calendar");
            // Both branches send the same array with permissionRequestCode. permissionsNeeded only
            // holds readable names and decides which branch runs.
            if (permissionsList.size() > 0) {
                if (permissionsNeeded.size() > 0) {
                    // Need Rationale
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                            permissionRequestCode);
                    return;
                }
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        permissionRequestCode);
                return;
            }
        }
    }


    /**
     * Store the saved calendar Ids
     */
    private void toggleCalendarSelection(CalendarItem calenderItem)
    {
        // Rereads the stored list instead of using the in-memory array, so it builds on the latest
        // committed state.
        savedCalendarIds = prefs.getString(prefsKey, "");
        calendarIds = AppUtils.splitString(savedCalendarIds, ",");

        int calenderIdsSize = calendarIds.length;

        String calenderIdsString = "";
        // A checked item is appended. Stored "3,7" plus item 9 gives "3,7,9". An empty split array
        // plus item 5 gives "5".
        if (calenderItem.isSetDefault()) {
            if (calenderIdsSize == 0)
                calenderIdsString = "" + calenderItem.getM_id() + "";
            else {
                for (String idStr : calendarIds) {
                    calenderIdsString = calenderIdsString.isEmpty() ? idStr : calenderIdsString + "," + idStr;
                }
                calenderIdsString += ("," + calenderItem.getM_id() + "");
            }
        } else {
            // An unchecked item is dropped by exact string match. Stored "3,7,9" minus item 7
            // gives "3,9". Ids that are not matched keep their order.
            for (String idStr : calendarIds) {
                if (!idStr.equals(String.valueOf(calenderItem.getM_id())))
                    calenderIdsString = calenderIdsString.isEmpty() ? idStr : calenderIdsString + "," + idStr;
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(prefsKey, calenderIdsString);
        // commit writes synchronously, so a sync started right after reads the new list from
        // prefs.
        editor.commit();

        // The length of the joined string decides the state: zero characters means no calendar is
        // selected.
        int calenderIdsLength = calenderIdsString.length();

        Log.d("calendar size", "ta " + calenderIdsLength);

        CalendarHelper.init(CalendarSyncActivity.this);
        // With nothing selected, sync is disabled and its running flag is cleared, so the label
        // and button agree.
        if (calenderIdsLength == 0) {
            AppUtils.logFirebaseEvent(this, "ListCalendarSyncitemnotselected", "ListCalendarSyncitemnotselected", "ListCalendarSyncitemnotselected");
            syncButton.setEnabled(false);
            CalendarHelper.setSyncEnabled(false);
            CalendarHelper.setSyncRunning(false);
            syncStateView.setText(getResources().getString(R.string.sync_state) +  getResources().getString(R.string.sync_state_not_started));
        }
        else
        {
            syncButton.setEnabled(true);
            CalendarHelper.setSyncEnabled(true);
            AppUtils.logFirebaseEvent(this, "ListCalendarSyncitemselected", "ListCalendarSyncitemselected", "ListCalendarSyncitemselected");
        }
    }

    /**
     * AdView for Banner ads
     */
    private void loadAdBanner() {
        // No banner for subscribed users
        if(!AppPreferences.getInstance(this).isSubscribed()) {
            // The banner is added as the last child of the layout's rootViewGroup.
            LinearLayout actLayout = findViewById(R.id.rootViewGroup);

            BaseAdView adView = new AdView(this);
            adView.setAdUnitId(AppUtils.bannerAdUnitId);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new AdListenerAdapter(this));

            // Without a network, the AdView is built but never attached or loaded.
            if (AppUtils.isNetworkAvailable(this)) {
                actLayout.addView(adView);
                adView.loadAd(new AdRequest.Builder().build());
            }
        }
    }
    // Closes the screen once the background sync has finished
    private Handler handler = new Handler() {

        // The Handler was created by a field initializer while the activity was being built, so it
        // is bound to the main thread's Looper, and these UI calls run on the main thread even
        // though the worker thread sends the message.
        @Override
        public void handleMessage(Message msg) {
            // startSyncInBackground sends message 0 when the sync thread ends normally and
            // message 1 when the sync failed.
            CalendarHelper.init(CalendarSyncActivity.this);
            // Flags are cleared before branching, so both outcomes leave sync marked as not
            // running.
            CalendarHelper.setSyncRunning(false);
            syncRunning = false;
            if (msg.what == 0) {
                AppUtils.showToast(getResources().getString(R.string.synchronization_successfully_completed), activityContext);
                // On success, the screen closes.
                finish();
            } else {
                AppUtils.showToast(getResources().getString(R.string.error_with_google_sync), activityContext);
                // On failure, the screen stays open and the label returns to not started, so the
                // user can try again.
                syncStateView.setText(getResources().getString(R.string.sync_state) + getResources().getString(R.string.sync_state_not_started));
            }
        }
    };
    /**
     * Builds one CalendarItem per writable calendar, marked selected when its id is in the saved
     * list, and appends it to calendarItems for the adapter.
     */
    private void loadCalendarList()
    {
        Cursor managedCursor;
        // context must be set before this call; onCreate assigns it before calling this method.
        prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        prefsKey = "CalendarIds";
        savedCalendarIds = prefs.getString(prefsKey, "");
        calendarIds = AppUtils.splitString(savedCalendarIds, ",");
        // for API level 10 and below
        if (Integer.valueOf(android.os.Build.VERSION.SDK) <= 10) {
            // Uses PreferencesActivity.sdkVersion rather than this class's field to choose the
            // legacy authority.
            if (PreferencesActivity.sdkVersion > 5) {
                calendarsUriString = "content://com.android.calendar/calendars";
                eventsUriString = "content://com.android.calendar/events";
            } else {
                calendarsUriString = "content://calendar/calendars";
                eventsUriString = "content://calendar/events";
            }
            String[] projection = {"_id", "displayName", "selected"};
            managedCursor = managedQuery(Uri.parse(calendarsUriString), projection, null, null, null);
        }
        else
        {
            managedCursor = null;
            try {

                // Same reflection chain as loadCalendarSettings, but the URI and column names go
                // into PreferencesActivity's static fields instead of this class's.
                Class<?> calendarClass = Class.forName("android.provider.CalendarContract$Calendars");
                // Get Uri
                Field f = calendarClass.getField("CONTENT_URI");
                Object fieldObject = f.get(calendarClass);
                Uri calendarUri = (Uri)fieldObject;
                // save Uri to global variable
                PreferencesActivity.calendarUri = calendarUri;

                // Get the account name variable
                Field f2 = calendarClass.getField("ACCOUNT_NAME");
                fieldObject = f2.get(calendarClass);
                String accountName = (String)fieldObject;
                // save account name to global variable
                PreferencesActivity.accountNameColumn = accountName;

                // display name variable
                Field f3 = calendarClass.getField("CALENDAR_DISPLAY_NAME");
                fieldObject = f3.get(calendarClass);
                String displayName = (String)fieldObject;
                // store to global variable
                PreferencesActivity.displayNameColumn = displayName;

                // build an array of local variables
                String[] CALENDAR_COLUMNS = new String[] {
                        "_id",
                        accountName,
                        displayName
                };

                // field name
                Field nameField = calendarClass.getField("NAME");
                fieldObject = nameField.get(calendarClass);
                String name = (String)fieldObject;
                PreferencesActivity.nameColumn = name;

                // calendar color
                Field colorField = calendarClass.getField("CALENDAR_COLOR");
                fieldObject = colorField.get(calendarClass);
                String color = (String)fieldObject;
                PreferencesActivity.colorColumn = color;

                // events class for the variables
                Class<?> eventsClass = Class.forName("android.provider.CalendarContract$Events");

                // start date
                Field dtStartField = eventsClass.getField("DTSTART");
                fieldObject = dtStartField.get(eventsClass);
                String dtStart = (String)fieldObject;
                PreferencesActivity.dtStartColumn = dtStart;

                // end date
                Field dtEndField = eventsClass.getField("DTEND");
                fieldObject = dtEndField.get(eventsClass);
                String dtEnd = (String)fieldObject;
                PreferencesActivity.dtEndColumn = dtEnd;

                // title
                Field titleField = eventsClass.getField("TITLE");
                fieldObject = titleField.get(eventsClass);
                String title = (String)fieldObject;
                PreferencesActivity.titleColumn = title;

                // description
                Field descriptionField = eventsClass.getField("DESCRIPTION");
                fieldObject = descriptionField.get(eventsClass);
                String description = (String)fieldObject;
                PreferencesActivity.descriptionColumn = description;

                // get calendar id
                Field calendarIdField = eventsClass.getField("CALENDAR_ID");
                fieldObject = calendarIdField.get(eventsClass);
                String calendarId = (String)fieldObject;
                PreferencesActivity.calendarIdColumn = calendarId;

                Uri calendars = PreferencesActivity.calendarUri;

                // The query keeps only calendars the user can write to, by access level; success
                // hides the googleCalendarTv message.
                ContentResolver resolver = getContentResolver();

                // query the writable calendars
                managedCursor = resolver.query(calendars, new String[]{CALENDAR_COLUMNS[0], CALENDAR_COLUMNS[1], CALENDAR_COLUMNS[2]},"("+ "calendar_access_level =  ? OR " +"calendar_access_level =  ? OR " +"calendar_access_level =  ? OR " +"calendar_access_level =  ?"+")", new String[]{Integer.toString(Calendars.CAL_ACCESS_OWNER), Integer.toString(Calendars.CAL_ACCESS_EDITOR), Integer.toString(Calendars.CAL_ACCESS_CONTRIBUTOR), Integer.toString(Calendars.CAL_ACCESS_ROOT)}, null);
                //hide text view
                findViewById(R.id.googleCalendarTv).setVisibility(View.GONE);
            } catch(Throwable t) {
                //show text view
                findViewById(R.id.googleCalendarTv).setVisibility(View.VISIBLE);
                // On failure, the googleCalendarTv message is shown, an error toast appears, and
                // permissions are requested. If they are granted, onRequestPermissionsResult calls
                // this method again.
                AppUtils.showToast(activityContext.getResources().getString(R.string.error_with_google_sync), activityContext);
                requestCalendarPermissions();

                Log.e("PickDemo", "Exception when determining CONTENT_URI", t);
            }
        }
        // Reread after the query so the selection flags reflect the stored list.
        prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        prefsKey = "CalendarIds";
        savedCalendarIds = prefs.getString(prefsKey, "");
        calendarIds = AppUtils.splitString(savedCalendarIds, ",");
        if(managedCursor != null) {
            while (managedCursor.moveToNext()) {
                boolean isSelected = false;
                CalendarItem calenderItem = new CalendarItem();


                String name;
                // On API 10 and below, the name comes from the legacy "displayName" column.
                // Otherwise, index 2 is the display-name column, the third entry of the
                // projection.
                if (Integer.valueOf(android.os.Build.VERSION.SDK) <= 10) {
                    int colName = managedCursor.getColumnIndex("displayName");
                    name = managedCursor.getString(colName);
                }

                else
                {
                    name = managedCursor.getString(2);

                }

                int col = managedCursor.getColumnIndex("_id");

                String calendarId = managedCursor.getString(col);


                // An item is selected when its _id exactly matches one stored id. For example, the
                // stored list "3,7" marks rows 3 and 7.
                for (String id : calendarIds) {
                    if (id.equals(String.valueOf(calendarId))) {
                        if (!isSelected) { isSelected = true; }
                    }
                }
                calenderItem.setDisplayName(name);
                calenderItem.setSetDefault(isSelected);
                calenderItem.setM_id(calendarId);
                // This method never clears calendarItems, so a second call adds new entries after
                // the existing ones.
                calendarItems.add(calenderItem);


                selectedCalendarId = managedCursor.getString(col);

            }
            // As in loadCalendarSettings, only the cursor from resolver.query is closed here.
            if (Integer.valueOf(android.os.Build.VERSION.SDK) > 10) {
                managedCursor.close();
            }
        }
        else
        {
            selectedCalendarId = null;
        }
    }

    /**
     * Runs on the worker thread from startSyncInBackground and reads calendarIds and patternId set
     * before it. For each shift day and each non-empty calendar id, it either inserts a new event,
     * or checks the stored event mappings and drops those whose event is gone. Any Exception
     * propagates to the worker's catch, which reports failure.
     */
    @TargetApi(14)
    private void syncEventsToCalendar()
    {
        int calendarIndex;
        // Set when a stored mapping is removed; it triggers the "press again" toast at the end.
        boolean deletionOccurred = false;

        // Shift rows are loaded once and held in memory; the DAO closes before the loop starts.
        DateDao dateDao = new DateDao(activityContext);
        dateDao.open();

        // patternId is set in loadCalendarSettings from MyShiftWork.selectedPosition, so that method must have
        // run before a sync.
        List<Shift> regularShiftDaysList = dateDao.getByPatternId(patternId);


        dateDao.close();

        // With no shifts for the pattern, nothing is inserted and the "no entry" toast is shown.
        if (!regularShiftDaysList.isEmpty()) {
            int intAllDay = 0;
            for (Shift prevRegularShiftModel : regularShiftDaysList) {
                // Each chosen calendar gets its own event for the shift row. Empty ids are skipped.
                for (calendarIndex = 0; calendarIndex < calendarIds.length; calendarIndex++) {
                    // Empty ids, such as those left by splitting an empty or badly joined list,
                    // are skipped.
                    if (!calendarIds[calendarIndex].equals("")) {

                        // Events already synced for this shift day
                        CalEventDao calEventDao = new CalEventDao(activityContext);
                        // Opened for the lookup and closed right after. The insert and delete
                        // paths below reopen it around each call.
                        calEventDao.open();
                        // If the list is empty, this shift day has never been mapped to an event
                        // of this calendar. If it is not empty, the stored events are checked for
                        // deletion instead of being inserted again.
                        List<Period> archivedList = calEventDao.getEventsByShiftDate(prevRegularShiftModel.getRowId());

                        calEventDao.close();
                        // events that another calendar holds don't count for this one
                        for (Period link : new ArrayList<Period>(archivedList)) {
                            // The list is iterated through a copy so entries can be removed from
                            // the original safely. getEndTime is read as the calendar event id.
                            // For example, if shift row 12 maps to event 41 in calendar 3, event
                            // 41 is dropped while processing calendar 7, the list becomes empty,
                            // and calendar 7 gets its own event. An event that no longer exists
                            // stays in the list and reaches the deletion check below.
                            Cursor held = getContentResolver().query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events.CALENDAR_ID}, CalendarContract.Events._ID + " = ? ", new String[]{Long.toString(link.getEndTime())}, null);
                            if (held.moveToFirst() && !held.getString(0).equals(calendarIds[calendarIndex])) {
                                archivedList.remove(link);
                            }
                            held.close();
                        }
                        // No Period exists for this date, create a new one
                        if (archivedList.isEmpty()) {
                            // Times are "h:mm" with an optional " AM"/" PM" suffix, or 24-hour
                            // "HH:mm" with no suffix. For example, "9:30 PM" gives 21:30. "12:15
                            // PM" stays 12:15. An AM time keeps its hour as parsed, except that
                            // "12:15 AM" gives 0:15. An empty hour or minute part becomes 0.
                            String startTime = prevRegularShiftModel.getStartTime();
                            // The first space-separated part holds the clock time and the optional
                            // second part the suffix; the clock part is then split on ":".
                            String[] parsedStartTime = AppUtils.splitString(startTime, " ");
                            String[] startsTime = AppUtils.splitString(parsedStartTime[0], ":");
                            if (!startsTime[0].equals("")) {
                                startHourParsed = Integer.parseInt(startsTime[0]);
                            } else {
                                startHourParsed = 0;
                            }
                            if (!startsTime[1].equals("")) {
                                startMinuteParsed = Integer.parseInt(startsTime[1]);
                            } else {
                                startMinuteParsed = 0;
                            }
                            // Any suffix other than exactly "AM" is handled as PM. With no suffix,
                            // the hour is kept as a 24-hour value.
                            if (parsedStartTime.length > 1) {
                                if (parsedStartTime[1].equals("AM")) {
                                    if (startHourParsed == 12) {
                                        startHourParsed = 0;
                                    }
                                    startIsPm = 0;
                                } else {
                                    if (startHourParsed != 12) {
                                        startHourParsed += 12;
                                    }
                                    startIsPm = 1;
                                }
                            }


                            String endTime = prevRegularShiftModel.getEndTime();
                            // The end time follows the same parsing and AM/PM rules as the start
                            // time.
                            String[] parsedEndTime = AppUtils.splitString(endTime, " ");
                            //set end time
                            String[] endsTime = AppUtils.splitString(parsedEndTime[0], ":");
                            if (!endsTime[0].equals("")) {
                                endHourParsed = Integer.parseInt(endsTime[0]);
                            } else {
                                endHourParsed = 0;
                            }
                            if (!endsTime[1].equals("")) {
                                endMinuteParsed = Integer.parseInt(endsTime[1]);
                            } else {
                                endMinuteParsed = 0;
                            }
                            if (parsedEndTime.length > 1) {
                                if (parsedEndTime[1].equals("AM")) {
                                    if (endHourParsed == 12) {
                                        endHourParsed = 0;
                                    }
                                    endIsPm = 0;
                                } else {
                                    if (endHourParsed != 12) {
                                        endHourParsed += 12;
                                    }
                                    endIsPm = 1;
                                }
                            }

                            // The static copies below feed the Calendar objects and remain after
                            // the loop.
                            startHour = startHourParsed;
                            endHour = endHourParsed;
                            startMinute = startMinuteParsed;
                            endMinute = endMinuteParsed;
                            // event insertion
                            String[] dateParts = AppUtils.splitString(prevRegularShiftModel.getDate(), "-");


                            // The Calendar uses the device's default time zone. The month part is
                            // reduced by 1 because Calendar months start at 0, so a month part of
                            // 3 becomes index 2 (March).
                            startCalendar = Calendar.getInstance();
                            startCalendar.set(Calendar.DATE, Integer.parseInt(dateParts[2]));
                            startCalendar.set(Calendar.MONTH, Integer.parseInt(dateParts[1]) - 1);
                            startCalendar.set(Calendar.YEAR, Integer.parseInt(dateParts[0]));
                            startCalendar.set(Calendar.HOUR_OF_DAY, startHour);

                            startCalendar.set(Calendar.MINUTE, startMinute);
                            startCalendar.set(Calendar.SECOND, 0);                   //start calendar
                            startCalendar.set(Calendar.MILLISECOND, 0);
                            startMillis = startCalendar.getTimeInMillis();

                            endCalendar = Calendar.getInstance();
                            endCalendar.set(Calendar.DATE, Integer.parseInt(dateParts[2]));
                            endCalendar.set(Calendar.MONTH, Integer.parseInt(dateParts[1]) - 1);
                            endCalendar.set(Calendar.YEAR, Integer.parseInt(dateParts[0]));
                            endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
                            endCalendar.set(Calendar.MINUTE, endMinute);
                            endCalendar.set(Calendar.SECOND, 0);                       //end calendar
                            endCalendar.set(Calendar.MILLISECOND, 0);
                            // shift ends on the next day
                            if (endHour < startHour || (endHour == startHour && endMinute < startMinute))
                                endCalendar.add(Calendar.DAY_OF_YEAR, 1);
                            // Example: a 22:00 start and a 06:00 end on the same date gives 6 <
                            // 22, so the end moves to the next day and the event lasts 8 hours.
                            // Equal start and end times add no day and give a zero-length event.
                            endMillis = endCalendar.getTimeInMillis();

                            // API level as a number. Levels 11 to 13 match neither branch below,
                            // so no event is inserted on them.
                            Integer v = new Integer(android.os.Build.VERSION.SDK);
                            ContentResolver cr;
                            ContentValues values = new ContentValues();
                            //add event for older version of calendar app
                            if (v <= 10) {
                                if (sdkVersion > 5) {
                                    calendarsUriString = "content://com.android.calendar/calendars";
                                    eventsUriString = "content://com.android.calendar/events";
                                } else {
                                    calendarsUriString = "content://calendar/calendars";
                                    eventsUriString = "content://calendar/events";
                                }

                                // On the legacy provider, a shift with zero regular hours is
                                // written as an all-day event.
                                if (prevRegularShiftModel.getRegularHours() == 0) {
                                    intAllDay = 1;
                                } else {
                                    intAllDay = 0;
                                }

                                values.put("calendar_id", calendarIds[calendarIndex]);
                                values.put("title", prevRegularShiftModel.getName());

                                // set the all day status
                                values.put("allDay", intAllDay);

                                // set the start and end time fields
                                values.put("dtstart", startCalendar.getTimeInMillis());
                                values.put("dtend", endCalendar.getTimeInMillis());
                                values.put("description", prevRegularShiftModel.getName());
                                values.put("visibility", 0);
                                values.put("hasAlarm", 1);

                                // insert the value
                                Uri eventsUri = Uri.parse(eventsUriString);
                                contentResolver = activityContext.getContentResolver();
                                // The returned URI ends with the new event's id, which is used by
                                // the reminder below.
                                Uri evURIResult = contentResolver.insert(eventsUri, values);

                                // Add the reminder
                                Uri remindersUri = Uri.parse(CalendarSyncActivity.getCalendarProviderPrefix((Activity) activityContext) + "reminders");

                                // Create ContentValues variable for the reminder
                                values = new ContentValues();

                                // attach the reminder to the event
                                values.put("event_id", Long.parseLong(evURIResult.getLastPathSegment()));
                                // Method 1 is the alert reminder; it fires 10 minutes before the
                                // event start.
                                values.put("method", 1);
                                values.put("minutes", 10);

                                // No Period mapping is stored on this branch, so the archived list
                                // for this shift stays empty on such devices.
                                contentResolver.insert(remindersUri, values);
                            } else if (v >= 14) {

                                // The CalendarContract provider requires EVENT_TIMEZONE on insert,
                                // which is set below from the device's default zone.
                                cr = activityContext.getContentResolver();

                                //create a new entry.
                                values = new ContentValues();

                                values.put(CalendarContract.Events.DTSTART, startCalendar.getTimeInMillis());

                                values.put(CalendarContract.Events.DTEND, endCalendar.getTimeInMillis());

                                values.put(CalendarContract.Events.TITLE, prevRegularShiftModel.getName());

                                values.put(CalendarContract.Events.DESCRIPTION, prevRegularShiftModel.getName());

                                // On this branch, intAllDay keeps its initial 0, because the
                                // legacy branch that changes it does not run on the same device.
                                values.put(CalendarContract.Events.ALL_DAY, intAllDay);
                                // Get the calendar id for this event.
                                values.put(CalendarContract.Events.CALENDAR_ID, calendarIds[calendarIndex]);

                                // set the timezone
                                values.put(CalendarContract.Events.EVENT_TIMEZONE, java.util.TimeZone.getDefault().getID());
                                // The last path segment of the returned URI is the new event id,
                                // which is stored as the second value of the Period.
                                Uri event = cr.insert(CalendarContract.Events.CONTENT_URI, values);
                                String eventID = event.getLastPathSegment();

                                // Map the shift day to the created calendar event
                                Period period = new Period(prevRegularShiftModel.getRowId(), Long.parseLong(eventID));
                                // open the Dao
                                calEventDao.open();
                                // insert the values
                                calEventDao.insertEvent(period);
                                // close the dao
                                calEventDao.close();

                                // Tells the backup service that app data changed, so the new
                                // mapping can be included in a later backup.
                                BackupManager backupManager = new BackupManager(activityContext);
                                backupManager.dataChanged();
                            }
                        }
                        // If archived events exist, check the calendar to see if they still exist.
                        else {
                            // if the archived event is gone or deleted, remove the archive
                            for (Period period : archivedList) {
                                // The stored mapping's event id; the query reads the DELETED flag
                                // at projection index 4.
                                long currentlySavedEventId = period.getEndTime();
                                Cursor cursor = getContentResolver().
                                        query(CalendarContract.Events.CONTENT_URI,
                                                new String[]{CalendarContract.Events._ID, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND, CalendarContract.Events.RRULE, CalendarContract.Events.DELETED, CalendarContract.Events.TITLE},
                                                CalendarContract.Events._ID + " = ? ",
                                                new String[]{Long.toString(currentlySavedEventId)}, null);

                                //If deleted, act accordingly
                                if (!cursor.moveToFirst() || (cursor.getString(4)).equals("1")) {
                                    // If the event no longer exists or is flagged deleted, its
                                    // mapping is removed. The next sync then finds the list empty
                                    // and inserts a new event.
                                    calEventDao.open();
                                    calEventDao.deleteEvent(period.getRowId());
                                    calEventDao.close();
                                    deletionOccurred = true;
                                }
                                // The cursor is closed on every path after the check.
                                cursor.close();
                            }
                        }
                    }
                }
            }
        } else{
            AppUtils.showToast(getResources().getString(R.string.no_entry_found), activityContext);
        }
        if (deletionOccurred) {
            // Removed mappings are only recreated on a later pass, so the user is asked to sync
            // again.
            AppUtils.showToast(getResources().getString(R.string.please_press_again), activityContext);
        }
    }


    /**
     * Runs the calendar sync on a background thread
     */
    private void startSyncInBackground() {
        // The progress indicator is dismissed by the worker thread after it sends its result.
        AppUtils.showProgress(CalendarSyncActivity.this);
        syncRunning = true;
        prefs = activityContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The id list is read fresh from prefs, so checkbox changes made since the screen loaded
        // are used.
        savedCalendarIds = prefs.getString("CalendarIds", "");
        calendarIds = AppUtils.splitString(savedCalendarIds, ",");

        new Thread(new Runnable() {
            @Override
            public void run() {
                // 0 reports success and 1 reports a caught Exception, matching the codes handled
                // in handler.
                int result = 0;
                try {
                    syncEventsToCalendar();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                    result = 1;
                }
                // The message is queued on the main thread, so finishing or relabelling happens
                // there.
                handler.sendEmptyMessage(result);
                AppUtils.dismissProgress();
            }
        }).start();
    }
    /**
     * Set Google Calendar sync settings
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: views and activityContext come before loadCalendarSettings, which
        // enables the button and sets the label, and context comes before loadCalendarList.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_sync);

        // loadCalendarSettings and the dialog code use activityContext, so it must be assigned
        // first.
        this.activityContext = CalendarSyncActivity.this;

        syncButton = findViewById(R.id.synchronizeNowLL);

        syncStateView = findViewById(R.id.syncState);
        syncButtonText1 = findViewById(R.id.buttonSynctv1);
        syncButtonText2 = findViewById(R.id.buttonSynctv2);
        syncImageView = findViewById(R.id.syncImv);
        // This needs syncButton and syncStateView from the lines above, because it enables the
        // button and sets the label.
        loadCalendarSettings();

        AppUtils.logFirebaseEvent(this, "ListCalendarSyncEnter", "ListCalendarSyncEnter", "ListCalendarSyncEnter");

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewUtils.setRipple(syncButton, getResources().getColor(R.color.pref_sub_title_color));

        // loadCalendarList reads prefs through context, so this assignment must come before that
        // call.
        context = this;

        // The button uses its disabled-looking background in both themes; only the text and icon
        // colours follow the theme.
        if(BaseAppCompatActivity.isDarkModeActive()){
            syncButton.setBackgroundResource(R.drawable.calendar_disable_dark_mode_sync_button);
            syncStateView.setTextColor(activityContext.getResources().getColor(R.color.dark_mode_text_title));
            syncButtonText1.setTextColor(activityContext.getResources().getColor(R.color.dark_mode_text_title));
            syncButtonText2.setTextColor(activityContext.getResources().getColor(R.color.dark_mode_text_title));
            syncImageView.setColorFilter(androidx.core.content.ContextCompat.getColor(activityContext, R.color.dark_mode_text_title));
        }
        else{
            syncButton.setBackgroundResource(R.drawable.calendar_disable_light_mode);
            syncStateView.setTextColor(activityContext.getResources().getColor(R.color.pref_sub_title_color));
            syncButtonText1.setTextColor(activityContext.getResources().getColor(R.color.pref_sub_title_color));
            syncButtonText2.setTextColor(activityContext.getResources().getColor(R.color.pref_sub_title_color));
            syncImageView.setColorFilter(androidx.core.content.ContextCompat.getColor(activityContext, R.color.pref_sub_title_color));
        }

        // Tapping sync first asks for confirmation; the sync itself starts only from the positive
        // button.
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LayoutInflater inflater = (LayoutInflater) activityContext.getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflates the dialog body from the shared newfeaturesdialog layout and replaces
                // its text with the sync question.
                View layout = inflater.inflate(R.layout.newfeaturesdialog, (ViewGroup) ((Activity) activityContext).findViewById(R.id.layout_root));
                TextView text = (TextView) layout.findViewById(R.id.text);
                text.setText(activityContext.getResources().getString(R.string.are_you_sure_you_want_sync_now));

                AlertDialog.Builder alertDialogBuilder;
                if(isDarkModeActive()){
                    alertDialogBuilder = new AlertDialog.Builder(activityContext, R.style.AlertDialogDarkTheme);
                }
                else{
                    alertDialogBuilder = new AlertDialog.Builder(activityContext);
                }
                alertDialogBuilder.setTitle(activityContext.getResources().getString(R.string.sync_with_google_calendar_));
                // A non-cancelable dialog forces an explicit yes or no.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setNegativeButton(activityContext.getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.setPositiveButton(activityContext.getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Marks sync as running and enabled before the thread starts, so
                                // the label shows running at once; the handler clears the flag
                                // when the worker ends.
                                CalendarHelper.init(CalendarSyncActivity.this);
                                CalendarHelper.setSyncRunning(true);
                                CalendarHelper.setSyncEnabled(true);
                                syncStateView.setText(getResources().getString(R.string.sync_state) + getResources().getString(R.string.sync_state_running));

                                startSyncInBackground();
                                AppUtils.logFirebaseEvent(CalendarSyncActivity.this, "GoogleCalendarSyncNowdone", "GoogleCalendarSyncNowdone", "GoogleCalendarSyncNowdone");
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.setView(layout);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
        });

        // The list is filled before the adapter is created, so the first layout already shows the
        // calendars.
        loadCalendarList();

        calendarListView = findViewById(R.id.listView);
        // The adapter receives the same calendarItems list, so a reload that appends to it shows
        // up after notifyDataSetChanged.
        calendarAdapter = new CalendarAccountAdapter(this, android.R.layout.activity_list_item,calendarItems);
        calendarListView.setAdapter(calendarAdapter);
        // Each checkbox change rewrites the stored id list and updates the button and sync flags
        // through toggleCalendarSelection.
        calendarAdapter.setCheckListener(new CalendarAccountAdapter.OnCheckListener() {
            @Override
            public void onItemChecked(int position, CalendarItem item) {
                //update calendar list
                AppUtils.logFirebaseEvent(CalendarSyncActivity.this, "ListCalendarSyncitemselected", "ListCalendarSyncitemselected", "ListCalendarSyncitemselected");
                toggleCalendarSelection(item);
            }
        });

        // The label reflects the stored running flag, which can still read running if the user
        // reopens the screen during a sync.
        CalendarHelper.init(this);
        if(CalendarHelper.isSyncRunning())
            syncStateView.setText(getResources().getString(R.string.sync_state) + "" + getResources().getString(R.string.sync_state_running));
        else
            syncStateView.setText(getResources().getString(R.string.sync_state) + "" + getResources().getString(R.string.sync_state_not_started));


        // The banner is added last, after the other content of the root layout.
        loadAdBanner();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored. An empty grantResults array means the
        // request was interrupted without an answer.
        if (requestCode != permissionRequestCode || grantResults.length <= 0) {
            return;
        }

        boolean openSettings = false;
        boolean permissionGranted = false;
        boolean permissionDenied = false;
        // Only READ_CALENDAR and WRITE_CALENDAR are examined. The first denial stops the loop, and
        // a grant seen before it does not count once a denial is found.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.WRITE_CALENDAR)
                    || permissions[i].equals(Manifest.permission.READ_CALENDAR)) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // A permanently denied permission can only be granted from the app settings
                    openSettings = !shouldShowRequestPermissionRationale(permissions[i]);
                    // After a denial without a rationale, the permission is treated as permanently
                    // denied and the app settings are opened below.
                    permissionDenied = true;
                    break;
                }
                permissionGranted = true;
            }
        }

        // When all calendar permissions seen are granted, the error message is hidden and the list
        // is reloaded. The new rows are appended to calendarItems and the adapter is refreshed.
        if (permissionGranted && !permissionDenied) {
            // Reload the calendar list now that access was granted
            findViewById(R.id.googleCalendarTv).setVisibility(View.GONE);
            loadCalendarList();
            calendarAdapter.notifyDataSetChanged();
        }

        if (openSettings) {
            // Opens this app's details page in system settings, where a permanently denied
            // permission can still be granted.
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName())));
        }
    }

}
