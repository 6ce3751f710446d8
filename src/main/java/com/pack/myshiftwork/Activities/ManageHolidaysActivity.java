/*
 * Lists stored holidays in a searchable two-column grid and imports holidays from the device
 * calendar provider into the local holiday table. onCreate wires the search box and the back,
 * create and sync buttons, and loads the list from HolidayDao. It then checks calendar permissions
 * and hides the main container until they are granted. The sync button leads through two
 * confirmation dialogs to importHolidays, which either clears the table first or merges into it,
 * rebuilding the list as it goes. The list view, adapter, DAO and one context are static fields,
 * so refreshHolidayList and the dialogs use whatever the latest onCreate stored.
 */
package com.pack.myshiftwork.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pack.myshiftwork.R;

import app.ui.adapters.HolidayAdapter;
import database.HolidayDao;
import model.CalendarEvent;
import model.Event;
import app.ads.AppPreferences;
import app.util2.AdListenerAdapter;
import app.util2.AppUtils;
import app.util2.ViewUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ManageHolidaysActivity extends BaseAppCompatActivity {
    /**
     * Static, so these references are shared by every instance and read by refreshHolidayList and
     * the search watcher without an instance.
     */
    static RecyclerView holidayList;
    public static List<String> holidayNames;
    static EditText searchEdit;
    LinearLayout editTextLayout;
    public static HolidayAdapter holidayAdapter;
    static HolidayDao holidayDb;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 124;
    Context currentContext;
    /**
     * Static context used by refreshHolidayList and showDeleteDialog, including from dialog
     * callbacks; set in onCreate.
     */
    static Context activityContext;
    LinearLayout permissionLayout;
    /**
     * From Android M on, collects every ungranted calendar permission; when any are missing it
     * hides the main container, shows the calendar notice and requests them, and
     * onRequestPermissionsResult restores the views. When both are already granted nothing changes
     * here. Below M, permissions are granted at install, so the main container is shown directly.
     */
    private void updatePermissionViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> listPermissionsNeeded = new ArrayList<>();
            List<String> list = new ArrayList<>();
            // checkPermission appends the permission to list whenever it is not granted, and
            // returns false only when no rationale would be shown.
            if (!checkPermission(list, Manifest.permission.READ_CALENDAR))
                listPermissionsNeeded.add("Read Calendar");
            if (!checkPermission(list, Manifest.permission.WRITE_CALENDAR))
                listPermissionsNeeded.add("Write Calendar");
            // The request depends on list, the ungranted permissions; with or without a rationale
            // the same hide-and-request sequence runs.
            if (list.size() > 0) {
                if (listPermissionsNeeded.size() > 0) {
                    findViewById(R.id.main_container).setVisibility(View.GONE);
                    findViewById(R.id.googleCalendarTv).setVisibility(View.VISIBLE);
                    requestPermissions(
                            list.toArray(new String[list.size()]),
                            permissionRequestCode);
                } else {
                    findViewById(R.id.main_container).setVisibility(View.GONE);
                    findViewById(R.id.googleCalendarTv).setVisibility(View.VISIBLE);
                    requestPermissions(
                            list.toArray(new String[list.size()]),
                            permissionRequestCode);
                    return;
                }
            }
        } else {
            findViewById(R.id.googleCalendarTv).setVisibility(View.GONE);
            findViewById(R.id.main_container).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Returns true when the permission is granted or a rationale should be shown, and false only
     * when it is ungranted with no rationale (first request or "don't ask again"). Example:
     * READ_CALENDAR granted gives true with lstPermissions unchanged.
     */
    private boolean checkPermission(List<String> lstPermissions, String permission) {
        if ((checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)) {
            lstPermissions.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }
    /**
     * Column indexes 0 to 11 follow the order of EVENT_PROJECTION2 in importHolidays, so changing
     * that projection means changing these reads. allDay and visible become true only for the
     * value 1. The cursor is closed here, so callers must not reuse it.
     */
    private List<CalendarEvent> readCalendarEvents(Cursor cursor) {
        List<CalendarEvent> listOfEventsInCalendar = new ArrayList<CalendarEvent>();

        while (cursor.moveToNext()) {
            Long _id = cursor.getLong(0);
            String name = cursor.getString(1);
            String locationEvent = cursor.getString(2);
            int eventStatus = cursor.getInt(3);
            Long dtstart = cursor.getLong(4);
            Long dtend = cursor.getLong(5);
            String duration = cursor.getString(6);
            int allDay = cursor.getInt(7);
            int availability = cursor.getInt(8);
            String rrule = cursor.getString(9);
            int displayColor = cursor.getInt(10);
            int visible = cursor.getInt(11);

            CalendarEvent e = new CalendarEvent(String.valueOf(_id), name, locationEvent,
                    duration, rrule, eventStatus, availability,
                    dtstart, dtend, displayColor,
                    allDay == 1, visible == 1);

            listOfEventsInCalendar.add(e);
        }
        cursor.close();

        return listOfEventsInCalendar;
    }
    /**
     * Scans every device calendar; events from calendars whose display name contains a holiday
     * word are copied into HolidayDao as one-day holidays, skipping any already stored with the
     * same name and date. With isDeleteNeeded the table is cleared once before the first non-empty
     * holiday calendar is imported. Any failure is caught at the end and reported with a toast.
     */
    public void importHolidays(Context context,boolean isDeleteNeeded) throws ParseException {

        try {
            ContentResolver cr = context.getContentResolver();
            Uri calendars = Uri.parse("content://com.android.calendar/calendars");
            Cursor managedCursor = cr.query(calendars, null, null, null, null);
            if (managedCursor != null) {
                managedCursor.close();
            }

            // Copies the column-name constants of CalendarContract.Calendars into static
            // PreferencesActivity fields by reflection; a missing field throws and lands in the
            // catch.
            Class<?> calendarContract = Class.forName("android.provider.CalendarContract$Calendars");
            Field CONTENT_URI = calendarContract.getField ("CONTENT_URI");
            PreferencesActivity.calendarUri = (Uri) CONTENT_URI.get(calendarContract);
            Field ACCOUNT_NAME = calendarContract.getField("ACCOUNT_NAME");
            PreferencesActivity.accountNameColumn = (String)ACCOUNT_NAME.get(calendarContract);
            Field CALENDAR_DISPLAY_NAME = calendarContract.getField("CALENDAR_DISPLAY_NAME");
            PreferencesActivity.displayNameColumn = (String)CALENDAR_DISPLAY_NAME.get(calendarContract);
            Field NAME = calendarContract.getField("NAME");
            PreferencesActivity.nameColumn = (String)NAME.get(calendarContract);
            Field  CALENDAR_COLOR= calendarContract.getField("CALENDAR_COLOR");
            PreferencesActivity.colorColumn = (String)CALENDAR_COLOR.get(calendarContract);

            // Same reflective copy for CalendarContract.Events column names.
            Class eventsContract = Class.forName ("android.provider.CalendarContract$Events");
            java.lang.reflect.Field DTSTART = eventsContract.getField ("DTSTART");
            java.lang.reflect.Field DTEND= eventsContract.getField ("DTEND");
            java.lang.reflect.Field TITLE = eventsContract.getField ("TITLE");
            java.lang.reflect.Field DESCRIPTION = eventsContract.getField ("DESCRIPTION");
            java.lang.reflect.Field CALENDAR_ID = eventsContract.getField ("CALENDAR_ID");
            PreferencesActivity.dtStartColumn=(String) DTSTART.get(eventsContract);
            PreferencesActivity.dtEndColumn = (String) DTEND.get(eventsContract);
            PreferencesActivity.titleColumn = (String) TITLE.get(eventsContract);
            PreferencesActivity.descriptionColumn = (String) DESCRIPTION.get(eventsContract);
            PreferencesActivity.calendarIdColumn=(String) CALENDAR_ID.get(eventsContract);


            Uri uri = CalendarContract.Calendars.CONTENT_URI;

            ContentResolver contentResolver = context.getContentResolver();


            final String[] EVENT_PROJECTION = new String[] {
                    CalendarContract.Calendars._ID,
                    CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                    CalendarContract.Calendars.NAME,
                    CalendarContract.Calendars.CALENDAR_COLOR,
                    CalendarContract.Calendars.VISIBLE,
                    CalendarContract.Calendars.SYNC_EVENTS,
                    CalendarContract.Calendars.ACCOUNT_NAME,
                    CalendarContract.Calendars.ACCOUNT_TYPE
            };


            String selection = null;
            String[] selectionArgs = null;


            final ContentResolver content = getContentResolver();

            // Queries all calendars with no filter; column 0 is the calendar id and column 1 the
            // display name used for matching.
            Cursor calendarCursor = content.query(CalendarContract.Calendars.CONTENT_URI,
                    EVENT_PROJECTION, selection, selectionArgs, null);


            String calName;

            if (calendarCursor != null) {
                try {
                // Set only by the holiday branch, so that branch clears the table at most once per
                // import.
                boolean isDeleted = false;
                while (calendarCursor.moveToNext()) {

                    calName = calendarCursor.getString(1);


                    int id = calendarCursor.getInt(0);


                    // Case-sensitive substring match against four string resources; a null display
                    // name throws here and ends the whole import in the catch.
                    if(calName.contains(context.getResources().getString(R.string.holidays)) ||
                            calName.contains(context.getResources().getString(R.string.holiday)) ||
                            calName.contains(context.getResources().getString(R.string.Holiday)) ||
                            calName.contains(context.getResources().getString(R.string.Holidays)) ){

                        final String[] EVENT_PROJECTION2 = new String[]	{
                                CalendarContract.Events._ID,
                                CalendarContract.Events.TITLE,
                                CalendarContract.Events.EVENT_LOCATION,
                                CalendarContract.Events.STATUS,
                                CalendarContract.Events.DTSTART,
                                CalendarContract.Events.DTEND,
                                CalendarContract.Events.DURATION,
                                CalendarContract.Events.ALL_DAY,
                                CalendarContract.Events.AVAILABILITY,
                                CalendarContract.Events.RRULE,
                                CalendarContract.Events.DISPLAY_COLOR,
                                CalendarContract.Events.VISIBLE,
                        };
                        // The calendar id is bound through a placeholder, so only this calendar's
                        // events are read.
                        String selectionStr = "(" + CalendarContract.Events.CALENDAR_ID + "=?)";

                        String[]	argArray	=	{String
                                .valueOf(id)};
                        Log.d("Holiday  selected","country  available " +argArray);



                        List<CalendarEvent>	eventList	=	readCalendarEvents(contentResolver.query(CalendarContract.Events.CONTENT_URI,
                                EVENT_PROJECTION2,	selectionStr,	argArray,	null));

                        // Clearing waits for a holiday calendar that actually has events, so an
                        // empty holiday calendar leaves stored holidays in place.
                        if(eventList.size()>0&&isDeleteNeeded&&!isDeleted){
                            HolidayDao holidayDao=new HolidayDao(context);
                            holidayDao.open();
                            holidayDao.clear();
                            holidayDao.close();
                            isDeleted=true;
                        }

                        refreshHolidayList();

                        // A fresh DAO handle is opened for the inserts and closed in the finally
                        // block even if an insert throws.
                        HolidayDao holidayDao=new HolidayDao(context);
                        holidayDao.open();

                        try {
                        for(int a=0;a<eventList.size();a++){

                            CalendarEvent	e	=	eventList.get(a);
                            Event holiday=new Event();
                            holiday.setName(e.getName());
                            // Every imported event is stored as a non-recurring, one-day holiday
                            // of type 0.
                            holiday.setRecurring(0);
                            holiday.setDuration(1);
                            holiday.setType(0);

                            // The event date is formatted and split into parts, and
                            // Integer.parseInt drops leading zeros. Example: "2024-03-07" is
                            // stored as "2024-3-7", the same form used in the duplicate lookup
                            // below.
                            String eventDate = DateFormat.format("yyyy-MM-dd", e.getDate()).toString();
                            String[] arr = AppUtils.splitString(eventDate, "-");

                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.DAY_OF_MONTH,Integer.parseInt(arr[2]));
                            calendar.set(Calendar.MONTH,Integer.parseInt(arr[1])-1);
                            calendar.set(Calendar.YEAR,Integer.parseInt(arr[0]));
                            calendar.set(Calendar.HOUR_OF_DAY,12);
                            calendar.set(Calendar.MINUTE,0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 1);
                            int day=Integer.parseInt(arr[2]);
                            int month=Integer.parseInt(arr[1]);
                            int year=Integer.parseInt(arr[0]);

                            holiday.setDate(year+"-"+month+"-"+day);
                            // Lookup by name and date keeps a merge sync from inserting the same
                            // holiday twice.
                            List<Event> existing=holidayDao.getByNameAndDate(holiday.getName(),holiday.getDate());
                            if(existing.size()==0){
                                holidayDao.insertHoliday(holiday);

                            }

                        }
                        } finally {
                        holidayDao.close();
                        }



                    } else {
                        Log.d("Holiday not selected", "country  not available ");
                        // clear stored holidays if requested and no holiday calendar has cleared them yet
                        if (!isDeleted && isDeleteNeeded) {
                            Log.d("Holiday not selected",
                                    "country  not available bad me chala jiski waja s delete kara");
                            HolidayDao holidayDao = new HolidayDao(context);
                            holidayDao.open();
                            holidayDao.clear();
                            holidayDao.close();
                        }
                    }

                    // The grid is rebuilt after every calendar row, so the screen tracks progress
                    // across calendars.
                    refreshHolidayList();
                }
                } finally {
                    // The calendar cursor is closed even when the loop throws.
                    calendarCursor.close();
                }
            }
        }
        catch (Throwable k)
        {
            // Any Throwable ends the import here with a log and toast; holidays already inserted
            // or cleared before the failure stay as they are.
            Log.e("PickDemo","Exception when determining CONTENT_URI",k);
            AppUtils.showToast(context.getResources().getString(R.string.error_with_google_sync), context);
        }



    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentContext = this;
        activityContext = this;
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_manage_holdays);
        editTextLayout = findViewById(R.id.editTextLayout);
        // The search box border follows the dark mode setting.
        if(isDarkModeActive()){
            editTextLayout.setBackgroundResource(R.drawable.round_edges_border_dark_grey);
        }
        else{
            editTextLayout.setBackgroundResource(R.drawable.round_edges_border_light_grey);
        }
        AppUtils.logFirebaseEvent(this, "HolidayManagerEnter", "HolidayManagerEnter", "HolidayManagerEnter");
        permissionLayout = findViewById(R.id.permissionTv);
        searchEdit = findViewById(R.id.searchHolidayEdt);
        searchEdit.setVisibility(View.VISIBLE);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                AppUtils.logFirebaseEvent(ManageHolidaysActivity.this, "HolidayManagerSearch", "HolidayManagerSearch", "HolidayManagerSearch");
                // The query is lowercased with the default locale before filtering the current
                // static adapter, which refreshHolidayList replaces on each rebuild.
                holidayAdapter.filterHolidays(searchEdit.getText().toString().toLowerCase(Locale.getDefault()));
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewUtils.setRipple(findViewById(R.id.back_btn),getResources().getColor(R.color.White),100,100);

        holidayList = (RecyclerView) findViewById(R.id.holidayRcw);
        // holidayDb and holidayList must be assigned before refreshHolidayList, which opens the
        // DAO and sets the adapter on the list.
        holidayDb = new HolidayDao(currentContext);
        // The banner is added only for non-subscribers and only if the network is available at
        // creation time; otherwise the AdView is never attached.
        if (!AppPreferences.getInstance(this).isSubscribed()) {
            LinearLayout adLayout = findViewById(R.id.rootViewGroup);
            AdView	adView	=	new AdView(this);
            adView.setAdUnitId(AppUtils.bannerAdUnitId);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new AdListenerAdapter(this));
            if (AppUtils.isNetworkAvailable(this)) {
                adLayout.addView(adView);
                adView.loadAd(new AdRequest.Builder().build());
            }
        }
        refreshHolidayList();


        // Runs after the list is loaded, so the grid is already filled while it may be hidden for
        // the permission request.
        updatePermissionViews();


        findViewById(R.id.create_holiday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(ManageHolidaysActivity.this, "HolidayManagerCreateHoliday", "HolidayManagerCreateHoliday", "HolidayManagerCreateHoliday");
                Intent intent = new Intent(currentContext, CreateHoliday.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.sync_calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(ManageHolidaysActivity.this, "HolidayManagerSync", "HolidayManagerSync", "HolidayManagerSync");
                // Sync runs through showSyncDialog, then showDeleteDialog, then importHolidays.
                showSyncDialog();
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        // Iterates the granted results and stops at the first denied calendar permission, so
        // isGranted reflects the last calendar permission checked. Example: READ granted and WRITE
        // denied gives false; both granted gives true.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            boolean isGranted = false;
            boolean isPermanentlyDenined = false;
            // An empty result array, as when the request is interrupted, leaves the views and
            // state unchanged.
            if (grantResults.length > 0) {
                // stop at the first denied calendar permission
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.WRITE_CALENDAR)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            isGranted = true;
                        } else {
                            isGranted = false;
                            if (!shouldShowRequestPermissionRationale(permissions[i])) {
                                isPermanentlyDenined = true;
                            }
                            break;
                        }
                    }
                    if (permissions[i].equals(Manifest.permission.READ_CALENDAR)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            isGranted = true;
                        } else {
                            isGranted = false;
                            if (!shouldShowRequestPermissionRationale(permissions[i])) {
                                isPermanentlyDenined = true;
                            }
                            break;
                        }
                    }
                }
                if (isGranted) {
                    findViewById(R.id.googleCalendarTv).setVisibility(View.GONE);
                    findViewById(R.id.main_container).setVisibility(View.VISIBLE);
                } else {
                    AppUtils.showToast(getResources().getString(R.string.error_with_google_sync).toString(),this);
                }
                // A denial with no rationale means "don't ask again", so the app's system settings
                // page is opened instead.
                if (isPermanentlyDenined) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                    return;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on resume shows holidays added in CreateHoliday or imported meanwhile.
        refreshHolidayList();
    }
    /**
     * Confirms whether to clear stored holidays before importing: yes calls importHolidays with
     * clearing, no merges without clearing. The import runs synchronously in the click handler
     * before the dialog is dismissed, and everything is built on the static activityContext.
     */
    public void showDeleteDialog() {
        // get layout from xml
        LayoutInflater li = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = li.inflate(R.layout.newfeaturesdialog, (ViewGroup) ((Activity) activityContext).findViewById(R.id.layout_root));

        TextView txt = (TextView) dialogView.findViewById(R.id.text);
        txt.setText(activityContext.getResources().getString(R.string.delete_holiday_confirmation));
        AlertDialog.Builder builder ;

        if(BaseAppCompatActivity.isDarkModeActive()){
            builder = new AlertDialog.Builder(activityContext,R.style.AlertDialogDarkTheme);
        }else{
            builder = new AlertDialog.Builder(activityContext);
        }
        builder.setTitle(activityContext.getResources().getString(R.string.delete_holidays));
        // Not cancelable, so the user must pick one of the two import modes or leave through a
        // button.
        builder.setCancelable(false);
        builder.setNegativeButton(activityContext.getResources()
                        .getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        try {
                            importHolidays(activityContext,false);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();

                    }
                });

        builder.setPositiveButton(activityContext.getResources()
                        .getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        try {
                            importHolidays(activityContext,true);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
        builder.setView(dialogView);
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * First sync confirmation: yes chains into showDeleteDialog, no only dismisses.
     */
    public void showSyncDialog() {
        // get layout from xml
        LayoutInflater li = (LayoutInflater) currentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = li.inflate(R.layout.newfeaturesdialog, (ViewGroup) ((Activity)	currentContext).findViewById(R.id.layout_root));

        TextView txt = (TextView) dialogView.findViewById(R.id.text);
        txt.setText(currentContext.getResources().getString(R.string.are_you_sure_you_want_sync_now));
        AlertDialog.Builder builder ;

        if(BaseAppCompatActivity.isDarkModeActive()){
            builder = new AlertDialog.Builder(currentContext,R.style.AlertDialogDarkTheme);
        }else{
            builder = new AlertDialog.Builder(currentContext);
        }
        builder.setTitle(currentContext.getResources().getString(R.string.sync_with_google_calendar_));
        builder.setCancelable(false);
        builder.setNegativeButton(currentContext.getResources()
                        .getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {

                        dialog.dismiss();

                    }
                });

        builder.setPositiveButton(currentContext.getResources()
                        .getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        showDeleteDialog();
                        dialog.dismiss();
                    }
                });
        builder.setView(dialogView);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens the DAO, reads all holiday names and builds a new two-column adapter on each call. It
     * replaces the static holidayAdapter, so the search watcher always filters the newest one.
     * Requires holidayDb and holidayList from onCreate.
     */
    public void refreshHolidayList() {
        // load holiday names from the database
        holidayDb.open();
        holidayNames = holidayDb.getAllHolidayStrings();
        holidayDb.close();
        // set layout manager
        GridLayoutManager manager = new GridLayoutManager(activityContext, 2);
        holidayList.setLayoutManager(manager);
        // create and set the adapter
        holidayAdapter = new HolidayAdapter(activityContext, holidayNames, isDarkModeActive());
        holidayList.setAdapter(holidayAdapter);

    }
}
