/*
 * Loads one shift category by the id passed as the string extra "idCat", fills a form with its
 * name and statistics type, and lets the user save or delete it. Save writes the edited name and
 * stats type back through ShiftCatBDD. Delete first looks for shifts in the category across all
 * patterns; if there are any, after a second confirmation each shift is removed from the local
 * database and from the device calendars before the category itself is removed. Almost all state
 * lives in static fields set in onCreate, so the static delete and deleteFromCalendar methods
 * depend on onCreate having run first and on context pointing at the current activity. After each
 * change the backup wrapper is notified when available and ManageEventssActivity.catManager is
 * called.
 */
package com.pack.myshiftwork;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.SQLClasses.CalEventBDD;
import com.pack.myshiftwork.SQLClasses.ShiftCatBDD;
import com.pack.myshiftwork.SQLClasses.ShiftDateBDD;

import java.util.Calendar;
import java.util.List;

public class EditCategory extends AppCompatActivity {

    private TextView labelTitle;
    private LinearLayout lineWas;
    private LinearLayout lineStats;
    private Button buttonSave;
    private Button buttonCancel;
    private Button buttonDelete;
    private TextView labelWas;
    private LinearLayout lineDelete;

    /**
     * Static reference to the running activity, set in onCreate; the static methods use it for
     * resources, dialogs, the content resolver, and to finish the activity through a cast to
     * Activity.
     */
    private static Context context;

    /**
     * Assigned only when the SDK level is GINGERBREAD_MR1 or lower, and read only under the same
     * check in deleteFromCalendar.
     */
    private static String eventsLink;
    public static String contentLink;
    public static final String PREFS_NAME = "MyPrefs";
    /**
     * Stays null until the first onCreate probes WrapBackupManager; because it is static the probe
     * runs once per process, and later checks unbox it directly.
     */
    private static Boolean backupManagerAvailable = null;
    public static CalEventBDD eventBdd;

    /**
     * Comma-separated calendar ids read from the "CalendarIds" preference; listCalendarIds holds
     * the split result that deleteFromCalendar iterates over.
     */
    public static String strCalendarIds = "";

    public static String[] listCalendarIds;
    public static SharedPreferences pref;

    //Initialize our Database stuff
    private static ShiftCatBDD shiftCatBdd;
    private static ShiftCat shiftcat;

    /**
     * Category id taken from the launching intent; it also selects the built-in label and whether
     * deletion is offered.
     */
    private static int idCat;

    private static EditText txtName;
    private static RadioButton idStats0,idStats1,idStats2,idStats3;
    /**
     * Static, so if no radio button is checked save reuses the previous value, which starts at 0.
     */
    private static int selectedStatsType;

    private static List<ShiftDate> allShifts;
    //Initialize our Database stuff
    private static ShiftDateBDD shiftdateBdd;
    private static ShiftDate shiftdate;

    /**
     * Captured once when the class loads.
     */
    private static int currentapiVersion = android.os.Build.VERSION.SDK_INT;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.editcategory);

        Intent intent = getIntent();
        // The extra arrives as a string; Integer.parseInt throws NumberFormatException if it is
        // missing or not a number, which stops the activity from starting.
        idCat = Integer.parseInt(intent.getStringExtra("idCat"));

        context = this;
        // A call to turn on backup is a call to prep for using the BackupManager and using the methods available there.
        if ( backupManagerAvailable == null ) {
            try {
                WrapBackupManager.checkAvailable();
                backupManagerAvailable = true;
            } catch ( Throwable t ) {
                backupManagerAvailable = false;
            }
        }

        // Mode 0 is MODE_PRIVATE, so the preferences file is readable only by this app.
        pref = context.getSharedPreferences(PREFS_NAME, 0);

        strCalendarIds = pref.getString("CalendarIds", "");
        // For example, "3,7" becomes ["3", "7"], one entry per calendar to clean up on delete.
        listCalendarIds = split(strCalendarIds, ",");

        // Build.VERSION.SDK is the level as a string; on API 10 or lower the calendar authority is
        // chosen by age: above ECLAIR the com.android.calendar provider, otherwise the older
        // calendar provider. On newer devices neither link is set and CalendarContract is used
        // instead.
        if(Integer.valueOf(android.os.Build.VERSION.SDK) <= Build.VERSION_CODES.GINGERBREAD_MR1){
            if(currentapiVersion > android.os.Build.VERSION_CODES.ECLAIR){
                contentLink = "content://com.android.calendar/calendars";
                eventsLink = "content://com.android.calendar/events";
            }
            else{
                contentLink = "content://calendar/calendars";
                eventsLink = "content://calendar/events";
            }
        }

        eventBdd = new CalEventBDD(context);

        shiftCatBdd = new ShiftCatBDD(context);
        shiftdateBdd = new ShiftDateBDD(context);

        labelTitle = (TextView) findViewById(R.id.labelTitle);
        labelTitle.setText(context.getResources().getString(R.string.edit_category));

        // Each database helper here is opened just for one query and closed right after; the same
        // open, call, close pattern is used throughout.
        shiftCatBdd.open();
        shiftcat = shiftCatBdd.getCatWithId(idCat);
        shiftCatBdd.close();

        lineWas = (LinearLayout)findViewById(R.id.lineWas);
        labelWas = (TextView) findViewById(R.id.labelWas);
        lineStats = (LinearLayout)findViewById(R.id.lineStatistics);

        txtName = (EditText)findViewById(R.id.txtName);

        idStats0 = (RadioButton)findViewById(R.id.idStats0);
        idStats1 = (RadioButton)findViewById(R.id.idStats1);
        idStats2 = (RadioButton)findViewById(R.id.idStats2);
        idStats3 = (RadioButton)findViewById(R.id.idStats3);

        buttonSave = (Button)findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                save();
            }
        });

        buttonCancel = (Button)findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        buttonDelete = (Button)findViewById(R.id.buttonDelete);
        buttonDelete.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // Confirmation before deleting; "yes" calls the static delete, which may show a
                // second dialog if the category still has shifts.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getResources().getString(R.string.are_you_sure_delete))
                        .setCancelable(false)
                        .setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                EditCategory.delete();
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // When no category matches idCat the form is left with its layout defaults.
        if(shiftcat != null){

            // Type 0 categories show a "was" line with a built-in name chosen by id; other types
            // hide that line.
            if(shiftcat.getType() == 0){
                String strwas = "";

                // Category 1 cannot be deleted from this screen, because its delete row is hidden.
                if(idCat == 1){
                    lineDelete = (LinearLayout)findViewById(R.id.lineDelete);
                    lineDelete.setVisibility(View.GONE);
                }

                // Ids 9 and 10 share one label, as do 12 and 13; ids outside 1 to 14 leave the
                // label empty.
                switch (idCat){
                    case 1:
                        strwas = context.getResources().getString(R.string._default);
                        break;
                    case 2:
                        strwas = context.getResources().getString(R.string.flsa);
                        break;
                    case 3:
                        strwas = context.getResources().getString(R.string.holiday_time);
                        break;
                    case 4:
                        strwas = context.getResources().getString(R.string.kelly_day);
                        break;
                    case 5:
                        strwas = context.getResources().getString(R.string.overtime);
                        break;
                    case 6:
                        strwas = context.getResources().getString(R.string.sick_leave);
                        break;
                    case 7:
                        strwas = context.getResources().getString(R.string.personal_leave);
                        break;
                    case 8:
                        strwas = context.getResources().getString(R.string.long_service_leave);
                        break;
                    case 9:
                        strwas = context.getResources().getString(R.string.trade_working_them);
                        break;
                    case 10:
                        strwas = context.getResources().getString(R.string.trade_working_them);
                        break;
                    case 11:
                        strwas = context.getResources().getString(R.string.vacation);
                        break;
                    case 12:
                        strwas = context.getResources().getString(R.string.training);
                        break;
                    case 13:
                        strwas = context.getResources().getString(R.string.training);
                        break;
                    case 14:
                        strwas = context.getResources().getString(R.string.comp_time);
                        break;
                }

                labelWas.setText(strwas);

                // For built-in categories, stats type 0 or 5 hides the statistics choice entirely.
                if(shiftcat.getStatsType() == 0 || shiftcat.getStatsType() == 5){
                    lineStats.setVisibility(View.GONE);
                }
            }
            else{
                lineWas.setVisibility(View.GONE);
            }

            txtName.setText(shiftcat.getName());
            // Stats types 1 to 4 map to idStats0 to idStats3; any other value leaves every button
            // unchecked.
            if(shiftcat.getStatsType() == 1){
                idStats0.setChecked(true);
            }
            else if(shiftcat.getStatsType() == 2){
                idStats1.setChecked(true);
            }
            else if(shiftcat.getStatsType() == 3){
                idStats2.setChecked(true);
            }
            else if(shiftcat.getStatsType() == 4){
                idStats3.setChecked(true);
            }
        }
    }

    /**
     * Static so the dialog listener can call it; it reads idCat, shiftcat, context and the
     * database helpers that onCreate stored in static fields.
     */
    public static void delete(){
        shiftdateBdd.open();
        // Shifts are looked up across every pattern, so the category is deleted straight away only
        // when no pattern uses it.
        final List<ShiftDate> allshifts = shiftdateBdd.getAllShiftWithCatAllPatterns(idCat);
        shiftdateBdd.close();
        if(allshifts.isEmpty()){
            shiftCatBdd.open();
            shiftCatBdd.removeShiftCatWithID(shiftcat.getId(), true);
            shiftCatBdd.close();

            CharSequence text = context.getResources().getString(R.string.category_deleted);
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
            ManageEventssActivity.catManager();
            if(backupManagerAvailable) {
                Log.d("Fretter", "Backup Manager available, using it now.");
                WrapBackupManager mBackupWrapper = new WrapBackupManager(context);
                mBackupWrapper.dataChanged();
            }
            ((Activity)context).finish();
        }
        else{
            // With shifts still assigned, the user is warned that they will all be removed;
            // nothing is deleted unless OK is pressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getResources().getString(R.string.caution_all_shifts_category))
                    .setCancelable(false)
                    .setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Shifts are removed one by one, each with its calendar events, before
                            // the category row, so no shift is left pointing at a deleted
                            // category.
                            for (ShiftDate sdate : allshifts) {
                                EditCategory.deleteFromCalendar(sdate.getId());
                            }
                            shiftCatBdd.open();
                            shiftCatBdd.removeShiftCatWithID(shiftcat.getId(), true);
                            shiftCatBdd.close();

                            CharSequence text = context.getResources().getString(R.string.category_deleted);
                            int duration = Toast.LENGTH_SHORT;
                            Toast toast = Toast.makeText(context, text, duration);
                            toast.show();
                            ManageEventssActivity.catManager();
                            if(backupManagerAvailable) {
                                Log.d("Fretter", "Backup Manager available, using it now.");
                                WrapBackupManager mBackupWrapper = new WrapBackupManager(context);
                                mBackupWrapper.dataChanged();
                            }

                            // The main screen is redrawn to match its current mode: 1 calls
                            // displayMonth, 2 calls displayListMonth, and any other value redraws
                            // nothing.
                            if(MyShiftWork.viewMode == 1) {
                                MyShiftWork.displayMonth(MyShiftWork.patternInUse,false);
                            }
                            else if (MyShiftWork.viewMode == 2){
                                MyShiftWork.displayListMonth(MyShiftWork.patternInUse);
                            }

                            ((Activity)context).finish();

                        }
                    })
                    .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Reads the form, rejects an empty name, and otherwise updates the category row in place by
     * its id.
     */
    public void save(){
        String strName = txtName.getText().toString();

        // Radio buttons map to stored stats types: idStats0 is 1, idStats1 is 2, idStats2 is 3,
        // idStats3 is 4.
        if(idStats0.isChecked()){
            selectedStatsType = 1;
        }
        else if(idStats1.isChecked()){
            selectedStatsType = 2;
        }
        else if(idStats2.isChecked()){
            selectedStatsType = 3;
        }
        else if(idStats3.isChecked()){
            selectedStatsType = 4;
        }

        // Only an exactly empty name is refused; the activity stays open so the user can correct
        // it, while a name of spaces passes.
        if(strName.equals("")){
            CharSequence text = context.getResources().getString(R.string.name_cant_empty);
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        }
        else{
            shiftcat.setName(strName);
            shiftcat.setStatsType(selectedStatsType);

            shiftCatBdd.open();
            shiftCatBdd.updateShiftCat(shiftcat.getId(),shiftcat);
            shiftCatBdd.close();

            CharSequence text = context.getResources().getString(R.string.category_updated);
            int duration = Toast.LENGTH_SHORT;
            // Backup is signalled only after the update has been written, so the backup sees the
            // new data.
            if ( backupManagerAvailable ) {
                Log.d("Fretter", "Backup Manager available, using it now.");
                WrapBackupManager mBackupWrapper = new WrapBackupManager(context);
                mBackupWrapper.dataChanged();
            }
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
            ManageEventssActivity.catManager();
            finish();
        }

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void deleteFromCalendar(long selectedShift){
        //OPEN DB
        shiftdateBdd.open();
        ShiftDate sdate = shiftdateBdd.getShiftWithId(selectedShift);
        shiftdateBdd.close();

        if(sdate!= null){
            // The stored date is split on "-" and read as year, month, day in that order.
            String[] arrDay =  split(sdate.getDate(), "-");
            int ndate = Integer.parseInt(arrDay[2]);
            int nmonth = Integer.parseInt(arrDay[1]);
            int nyear = Integer.parseInt(arrDay[0]);

            // The start time is "h:mm", optionally followed by a space and an AM or PM marker, so
            // arrStart holds one or two pieces.
            String[] arrStart = split(sdate.getStartTime(), " ");
            String[] arrStart1 = split(arrStart[0], ":");

            int _mStartHour = 0, _mStartMinute = 0;
            // An empty hour or minute field falls back to 0.
            if(!arrStart1[0].equals("")){
                _mStartHour = Integer.parseInt(arrStart1[0]);
            }

            if(!arrStart1[1].equals("")){
                _mStartMinute = Integer.parseInt(arrStart1[1]);
            }

            // convert 12-hour time to 24-hour
            if (arrStart.length > 1) {
                String strStartAMPM = arrStart[1];
                // Any marker other than "AM" is treated as afternoon; for example "7:30 PM" gives
                // hour 7, minute 30, then 19, while "12:30 PM" keeps hour 12.
                if(!strStartAMPM.equals("AM")){
                    if(_mStartHour != 12){
                        _mStartHour += 12;
                    }
                }
            }

            // Uses the default time zone; seconds and milliseconds are zeroed so the resulting
            // millis line up with a start time stored to the minute, and Calendar.MONTH is
            // zero-based, hence nmonth-1.
            Calendar _cStart = Calendar.getInstance();
            _cStart.set(Calendar.MONTH, nmonth-1);
            _cStart.set(Calendar.YEAR,nyear);
            _cStart.set(Calendar.HOUR_OF_DAY, _mStartHour);
            _cStart.set(Calendar.MINUTE, _mStartMinute);
            _cStart.set(Calendar.DAY_OF_MONTH, ndate);
            _cStart.set(Calendar.SECOND, 0);
            _cStart.set(Calendar.MILLISECOND, 0);

            // delete existing event(s) in the calendar
            String sname = sdate.getName();
            // Kept as a string because it is passed as a selection argument to match dtstart on
            // older calendar providers.
            String smillis = Long.toString(_cStart.getTimeInMillis());

            shiftdateBdd.open();

            //Delete event from DB
            try{
                // The row is removed before touching the calendars; any exception is logged and
                // swallowed so calendar cleanup still runs.
                shiftdateBdd.removeShiftDateWithID(selectedShift, true);
                if (backupManagerAvailable) {
                    Log.d("Fretter", "Backup Manager available, using it now.");
                    WrapBackupManager mBackupWrapper = new WrapBackupManager(context);
                    mBackupWrapper.dataChanged();
                }
            }catch(Exception e){
                Log.i(e.getMessage(), "on the next line");
            }

            shiftdateBdd.close();

            // One pass per stored calendar id; each pass has its own try so a failure in one pass
            // does not stop the rest.
            for(int i = 0;i < listCalendarIds.length;i++){

                //Delete event to calendar
                try{
                    if(Integer.valueOf(android.os.Build.VERSION.SDK) <= Build.VERSION_CODES.GINGERBREAD_MR1){
                        // On the older providers, deletes events in this calendar whose title
                        // equals the shift name and whose start equals the rebuilt millis.
                        context.getContentResolver().delete(Uri.parse(eventsLink), "calendar_id=? and title=? and dtstart=? ", new String[]{listCalendarIds[i], sname, smillis});
                    }
                    // API levels 11 to 13 match neither branch, so no calendar events are deleted
                    // on them.
                    if(Integer.valueOf(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){

                        eventBdd.open();
                        // Events are looked up by the shift id recorded in eventBdd and deleted by
                        // event id, so this branch does not use the current calendar id.
                        List<CalEvent> levent = eventBdd.getAllEventWithShiftDate(sdate.getId());
                        for (int k = 0; k < levent.size(); k++) {
                            CalEvent _event = levent.get(k);
                            long eventId = _event.getEventId();

                            // The event's provider URI is the Events content URI with the event id
                            // appended.
                            Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                            context.getContentResolver().delete(deleteUri, null, null);
                        }
                        eventBdd.close();

                    }

                }catch(Exception e){
                    Log.i(e.getMessage(), "on the next line");

                }
            }
        }
    }

    /**
     * Splits on a literal delimiter in two passes, first counting pieces and then filling an array
     * of exactly that size; interior empty pieces are kept, so "a,,b" gives ["a", "", "b"]. A null
     * string throws IllegalArgumentException, as does an empty delimiter.
     */
    public static String[] split(String strString, String strDelimiter) {
        int iOccurrences = 0;
        int iIndexOfInnerString = 0;
        int iIndexOfDelimiter = 0;
        int iCounter = 0;

        if (strString == null) {
            throw new IllegalArgumentException("Input string cannot be null.");
        }
        if (strDelimiter.length() <= 0 || strDelimiter == null) {
            throw new IllegalArgumentException("Delimeter cannot be null or empty.");
        }

        // Only one leading delimiter is dropped: ",,a" becomes ",a", then ",a," below, giving ["",
        // "a"].
        if (strString.startsWith(strDelimiter)) {
            strString = strString.substring(strDelimiter.length());
        }

        // Ending every input with a delimiter means each piece, including the last, is followed by
        // one, so both loops see every piece.
        if (!strString.endsWith(strDelimiter)) {
            strString += strDelimiter;
        }

        // Counting pass; each match advances past the whole delimiter so multi-character
        // delimiters are not counted twice.
        while ((iIndexOfDelimiter =
                strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
            iOccurrences += 1;
            iIndexOfInnerString = iIndexOfDelimiter +
                    strDelimiter.length();
        }

        String[] strArray = new String[iOccurrences];
        iIndexOfInnerString = 0;
        iIndexOfDelimiter = 0;

        // Filling pass with the same stepping, so iCounter never goes past the count found above.
        while ((iIndexOfDelimiter =
                strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1) {
            strArray[iCounter] =
                    strString.substring(iIndexOfInnerString, iIndexOfDelimiter);
            iIndexOfInnerString = iIndexOfDelimiter +
                    strDelimiter.length();
            iCounter += 1;
        }

        return strArray;
    }

    @Override
    protected void onResume() {
        // Each time the screen resumes, a screen view named after this class is sent through the
        // application's Google Analytics tracker.
        super.onResume();

        // Get tracker.
        Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        t.setScreenName(this.getClass().getSimpleName());
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
