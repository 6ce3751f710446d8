package com.pack.myshiftwork.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import ads.AdBanner;
import billing.PurchaseUpdateListener;
import database.DateDao;
import database.PatternDao;
import database.PaydayDao;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import model.DayEntry;
import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.CalendarHelper;
import app.util2.SyncTask;

/**
 * Screen state sits in static fields so the static listeners below can reach it. appContext is
 * cast to Activity and to MyShiftWork, so it must hold this activity's instance.
 */
public class MyShiftWork extends BaseAppCompatActivity implements GestureOverlayView.OnGesturePerformedListener, PurchaseUpdateListener {
    private static LinearLayout[] dayLayouts;
    private static TextView[] dayNumberViews;
    private static int pickedDay;
    private static TextView[] dayShiftViews;
    private static int pickedMonth;
    public static LinearLayout addShiftButtonRow;
    private static View[] dayIndicatorViews;
    private static int pickedYear;
    public static int currentYear;
    private static LinearLayout[] dayEventLayouts;
    private static LinearLayout[] dayNoteLayouts;
    public static int currentMonth;
    public static SharedPreferences prefs;
    private static LinearLayout[] dayPaydayLayouts;
    public static int currentYear2;
    public static int textSizeSp;
    public static int viewMode;
    public static Context appContext;
    public static String todayLabel;
    private static LinearLayout paydayRow;
    public static DateDao dateDao;
    private static RelativeLayout[] dayCellLayouts;
    private static RelativeLayout[] dayBackgroundLayouts;
    private static LinearLayout addNoteRow;
    public static PatternDao database;
    private static LinearLayout addRotationRow;
    public static PaydayDao paydayDao;
    private static LinearLayout addHolidayRow;
    private static String clickedDate;
    private static ImageButton prevButton;
    private static ImageButton nextButton;
    private static String selectedShiftType;
    private static ListView shiftListView;
    private static String selectedShiftTime;
    private static EditText searchEdit;
    private static LinearLayout searchLayout;
    private static String selectedDate;
    private static long selectedShiftId;
    private static LinearLayout addEventRow;
    private static TextView monthTitleView;
    private static String[] monthNames;
    private static LinearLayout deleteShiftRow;
    private static AlertDialog.Builder optionsDialogBuilder;
    private static AlertDialog optionsDialog;
    private static TableRow weekdayHeaderRow;
    public static int selectedPosition;
    private static boolean dialogOpen;
    private static ShiftListAdapter shiftAdapter;
    private static String[] dayNames;
    private static AlertDialog.Builder alertBuilder;
    /**
     * A single Calendar shared by all month navigation; each move overwrites its day, month and
     * year.
     */
    public static Calendar calendar = Calendar.getInstance();
    private static int focusedDay = 0;
    /**
     * 24 * 60 * 60 * 1000. Adding whole days in milliseconds ignores daylight-saving shifts; the
     * day margins used below absorb an hour either way.
     */
    private static long millisPerDay = 86400000L;
    private static String lastPattern = "";
    private static Boolean backupAvailable = Boolean.FALSE;

    /**
     * Acts only on ACTION_UP, so one touch asks once. Returning false leaves the event unconsumed
     * for other handlers on the view.
     */
    static View.OnTouchListener deleteShiftTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                deleteShiftRow.setBackgroundColor(Color.rgb(197, 211, 217));
                // Closes the options dialog before the confirmation opens, so the two never show
                // together.
                optionsDialog.cancel();
                AlertDialog.Builder builder;
                if (BaseAppCompatActivity.isDarkModeActive()) {
                    builder = new AlertDialog.Builder(appContext, com.pack.myshiftwork.R.style.AlertDialogDarkTheme);
                } else {
                    builder = new AlertDialog.Builder(appContext);
                }
                // Not cancelable: the user must answer yes or no. Only yes deletes.
                builder.setMessage(appContext.getResources()
                        .getString(com.pack.myshiftwork.R.string.are_you_sure_delete_shift))
                        .setTitle(appContext.getResources().getString(com.pack.myshiftwork.R.string.alert))
                        .setCancelable(false)
                        .setPositiveButton(appContext.getResources().getString(com.pack.myshiftwork.R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // init must run before the sync queries below.
                                        CalendarHelper.init(appContext);
                                        BackupHelper backupHelper;
                                        if (CalendarHelper.isSyncConfigured()) {
                                            // With Google sync, deletion goes through
                                            // deleteShiftEvents and not through dateDao here.
                                            // Every other case deletes locally and may request a
                                            // backup.
                                            if (CalendarHelper.isGoogleSync()) {
                                                deleteShiftEvents(selectedShiftId);
                                                AppUtils.logEvent(appContext, "MyShiftWorkDeleteShiftthreegoogle",
                                                        "MyShiftWorkDeleteShiftthreegoogle", "MyShiftWorkDeleteShiftthreegoogle");
                                            } else {
                                                AppUtils.logEvent(appContext, "MyShiftWorkDeleteShiftThree", "MyShiftWorkDeleteShiftThree",
                                                        "MyShiftWorkDeleteShiftThree");
                                                dateDao.open();
                                                dateDao.deleteShift(selectedShiftId, true);
                                                dateDao.close();
                                                if (backupAvailable) {
                                                    Log.d("Fretter", "Backup Manager available, using it now.");
                                                    backupHelper = new BackupHelper(appContext);
                                                    backupHelper.requestBackup();
                                                }
                                            }
                                        } else {
                                            AppUtils.logEvent(appContext, "MyShiftWorkDeleteShiftthree", "MyShiftWorkDeleteShiftthree",
                                                    "MyShiftWorkDeleteShiftthree");
                                            dateDao.open();
                                            dateDao.deleteShift(selectedShiftId, true);
                                            dateDao.close();
                                            if (backupAvailable) {
                                                Log.d("Fretter", "Backup Manager available, using it now.");
                                                backupHelper = new BackupHelper(appContext);
                                                backupHelper.requestBackup();
                                            }
                                        }
                                        // Only view modes 1 and 2 redraw. Any other value leaves
                                        // the screen stale until the next refresh.
                                        int mode = viewMode;
                                        if (mode == 1) {
                                            showMonth(selectedPosition);
                                        } else if (mode == 2) {
                                            showAlternateMonth(selectedPosition);
                                        }
                                    }
                                })
                        .setNegativeButton(appContext.getResources().getString(com.pack.myshiftwork.R.string.no),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                builder.create().show();
            }
            return false;
        }
    };

    static View.OnClickListener addShiftListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Highlights whatever row addShiftButtonRow last pointed to. The field is reassigned
            // to the dialog's row further down.
            addShiftButtonRow.setBackgroundColor(Color.rgb(197, 211, 217));
            optionsDialog.cancel();
            AppUtils.logEvent(appContext, "MyShiftWorkAddShift", "MyShiftWorkAddShift", "MyShiftWorkAddShift");
            View dialogView = ((LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(com.pack.myshiftwork.R.layout.datedialog,
                            (ViewGroup) ((Activity) appContext).findViewById(com.pack.myshiftwork.R.id.layout_root));
            View rootLayout = (LinearLayout) dialogView.findViewById(com.pack.myshiftwork.R.id.layout_root);
            Resources resources = appContext.getResources();
            if (BaseAppCompatActivity.isDarkModeActive()) {
                rootLayout.setBackgroundDrawable(resources.getDrawable(com.pack.myshiftwork.R.drawable.round_edges_share_black));
            } else {
                rootLayout.setBackgroundDrawable(resources.getDrawable(com.pack.myshiftwork.R.drawable.round_edges_share_white));
            }
            shiftListView = (ListView) dialogView.findViewById(com.pack.myshiftwork.R.id.listview);
            searchEdit = (EditText) dialogView.findViewById(com.pack.myshiftwork.R.id.searchEdt);
            searchLayout = (LinearLayout) dialogView.findViewById(com.pack.myshiftwork.R.id.searchEdtLayout);
            // Every keystroke re-filters the shared adapter. The list and the item lookup below
            // both see the filtered items.
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    shiftAdapter.getFilter().filter(text);
                }
            });
            if (BaseAppCompatActivity.isDarkModeActive()) {
                searchEdit.setTextColor(appContext.getResources().getColor(com.pack.myshiftwork.R.color.dark_mode_text_title));
                searchEdit.setHintTextColor(appContext.getResources().getColor(com.pack.myshiftwork.R.color.dark_mode_text_title));
            } else {
                searchEdit.setTextColor(appContext.getResources().getColor(com.pack.myshiftwork.R.color.Black));
                searchEdit.setHintTextColor(appContext.getResources().getColor(com.pack.myshiftwork.R.color.pref_sub_title_color));
            }
            // Snapshot of the tapped date. A later tap on another day does not change the date a
            // shift is added to from this dialog.
            selectedDate = clickedDate;

            // This static field now points at the row inside this dialog, replacing the earlier
            // reference.
            addShiftButtonRow = (LinearLayout) dialogView.findViewById(com.pack.myshiftwork.R.id.lineanother);
            TextView addAnotherText = (TextView) dialogView.findViewById(com.pack.myshiftwork.R.id.textaddanother);
            addAnotherText.setText(appContext.getResources().getString(com.pack.myshiftwork.R.string.create_new_shift_type));
            addAnotherText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            ((ImageView) dialogView.findViewById(com.pack.myshiftwork.R.id.imageaddanother))
                    .setImageResource(com.pack.myshiftwork.R.drawable.add_new);
            addShiftButtonRow.setOnClickListener(createShiftTypeListener);

            addEventRow = (LinearLayout) dialogView.findViewById(com.pack.myshiftwork.R.id.lineaddevent);
            TextView addEventText = (TextView) dialogView.findViewById(com.pack.myshiftwork.R.id.textaddevent);
            addEventText.setText(appContext.getResources().getString(com.pack.myshiftwork.R.string.add_an_event));
            addEventText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            ((ImageView) dialogView.findViewById(com.pack.myshiftwork.R.id.imageaddevent))
                    .setImageResource(com.pack.myshiftwork.R.drawable.event_mini);
            addEventRow.setOnClickListener(addEventListener);

            // The rotation, holiday, payday and note rows share this layout but are hidden in the
            // add-shift dialog.
            addRotationRow = (LinearLayout) dialogView.findViewById(com.pack.myshiftwork.R.id.lineaddrotation);
            addRotationRow.setVisibility(View.GONE);
            addHolidayRow = (LinearLayout) dialogView.findViewById(com.pack.myshiftwork.R.id.lineaddholiday);
            addHolidayRow.setVisibility(View.GONE);
            paydayRow = (LinearLayout) dialogView.findViewById(com.pack.myshiftwork.R.id.linepayday);
            paydayRow.setVisibility(View.GONE);
            addNoteRow = (LinearLayout) dialogView.findViewById(com.pack.myshiftwork.R.id.lineaddnote);
            addNoteRow.setVisibility(View.GONE);

            shiftListView.setAdapter(shiftAdapter);
            shiftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    // Read before the count check. A shift is only added when the adapter holds at
                    // least one item.
                    Object item = shiftListView.getAdapter().getItem(position);
                    CalendarHelper.init(appContext);
                    if (CalendarHelper.isGoogleSync()) {
                        // Google sync needs both calendar permissions. If either is missing,
                        // permission is requested and nothing is added on this tap.
                        int writePermission = appContext.checkCallingOrSelfPermission("android.permission.WRITE_CALENDAR");
                        int readPermission = appContext.checkCallingOrSelfPermission("android.permission.READ_CALENDAR");
                        if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
                            requestCalendarPermission();
                        } else if (shiftAdapter.getCount() > 0) {
                            addShiftToDate(item.toString(), selectedDate);
                            AppUtils.logEvent(appContext, "MyShiftWorkPresstype", "MyShiftWorkPresstype",
                                    "MyShiftWorkPresstype");
                        }
                    } else if (shiftAdapter.getCount() > 0) {
                        addShiftToDate(item.toString(), selectedDate);
                        AppUtils.logEvent(appContext, "MyShiftWorkPresstype", "MyShiftWorkPresstype", "MyShiftWorkPresstype");
                    }
                    // dismiss() does not fire the OnCancelListener, so dialogOpen is cleared here
                    // as well. The dialog closes whether or not a shift was added.
                    dialogOpen = false;
                    if (optionsDialog.isShowing()) {
                        optionsDialog.dismiss();
                    }
                }
            });
            // With no shift types the search box is pointless and is hidden. Otherwise the list is
            // resized to its content.
            if (shiftListView.getAdapter().getCount() == 0) {
                searchLayout.setVisibility(View.GONE);
            } else {
                searchLayout.setVisibility(View.VISIBLE);
                fitListViewToContent(shiftListView);
            }
            optionsDialogBuilder = new AlertDialog.Builder(appContext);
            ((Button) dialogView.findViewById(com.pack.myshiftwork.R.id.todayBtn)).setText("" + todayLabel);
            optionsDialogBuilder.setView(dialogView);
            optionsDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialogOpen = false;
                }
            });
            optionsDialog = optionsDialogBuilder.create();
            // Transparent window background lets the rounded-edge drawable on the root layout show
            // its corners.
            optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            optionsDialog.show();
        }
    };

    /**
     * Toggles the payday for the tapped date and pattern: an existing entry is deleted, otherwise
     * one is added. A backup is requested only on add.
     */
    static View.OnClickListener setPaydayListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            paydayRow.setBackgroundColor(Color.rgb(197, 211, 217));
            // Kept open across find and delete/add and closed once after, before the redraw.
            paydayDao.open();
            AppUtils.logEvent(appContext, "MyShiftWorksetPayday", "MyShiftWorksetPayday", "MyShiftWorksetPayday");
            DayEntry existing = paydayDao.findPayday(clickedDate, selectedPosition);
            if (existing != null) {
                paydayDao.deletePayday(existing.getId(), true);
            } else {
                DayEntry payday = new DayEntry(clickedDate, selectedPosition);
                paydayDao.addPayday(payday);
                if (backupAvailable) {
                    Log.d("Fretter", "Backup Manager available, using it now.");
                    new BackupHelper(appContext).requestBackup();
                }
            }
            paydayDao.close();
            int mode = viewMode;
            if (mode == 1) {
                showMonth(selectedPosition);
            } else if (mode == 2) {
                showAlternateMonth(selectedPosition);
            }
            optionsDialog.cancel();
        }
    };

    static View.OnClickListener monthNavListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            currentYear = -1;
            // From the 1st of the month, -3 days lands in the previous month and +33 in the next
            int dayOffset = view == prevButton ? -3 : 33;
            // The day goes to 1 first, so a month shorter than the current day cannot roll into
            // the following month.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // currentMonth is 1-based (1..12); Calendar.MONTH is 0-based.
            calendar.set(Calendar.MONTH, currentMonth - 1);
            calendar.set(Calendar.YEAR, currentYear2);
            Date date = calendar.getTime();
            date.setTime(date.getTime() + dayOffset * millisPerDay);
            calendar.setTime(date);
            // Back to 1-based.
            currentMonth = calendar.get(Calendar.MONTH) + 1;
            currentYear2 = calendar.get(Calendar.YEAR);
            // Resets the focused day, so the new month opens without a carried-over day selection.
            focusedDay = 0;
            new DateHeaderTask().execute();
        }
    };

    private static int permissionRequestCode = 124;

    private static DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
            pickedDay = dayOfMonth;
            // DatePicker months are 0-based and are stored unchanged, unlike the 1-based
            // currentMonth.
            pickedMonth = month;
            pickedYear = year;
            onDatePicked();
        }
    };

    Toolbar toolbar;
    TextView toolbarTitle;
    LinearLayout mainLayout;
    SyncTask helper;
    String versionName;
    AdBanner adManager;
    private List<String> shiftNames;
    private GestureLibrary gestureLibrary;
    public int selectedIndex = -1;
    /**
     * Captured once when the activity is created, in dd/MM/yyyy. It is not refreshed if the
     * activity outlives the day.
     */
    String todayDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis()));

    View.OnClickListener sharePdfListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.logEvent(appContext, "MyShiftWorkSharePDF", "MyShiftWorkSharePDF", "MyShiftWorkSharePDF");
            MyShiftWork.this.shareCalendar(2);
        }
    };

    View.OnClickListener shareScreenshotListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.logEvent(appContext, "MyShiftWorkShareScreeshot", "MyShiftWorkShareScreeshot",
                    "MyShiftWorkShareScreeshot");
            MyShiftWork.this.shareCalendar(1);
        }
    };

    Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            boolean state = message.getData().getBoolean("state");
            // The sync helper is stopped whether the reported state is true or false.
            MyShiftWork.this.helper.stop();
            if (state) {
                try {
                    try {
                        MyShiftWork activity = MyShiftWork.this;
                        activity.versionName = activity.getPackageManager()
                                .getPackageInfo(MyShiftWork.this.getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    new UpdateCheckTask(appContext).execute(new Void[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Same steps as monthNavListener with +33 days: 1st of the current month plus 33 days always
     * falls in the next month.
     */
    public static void nextMonth() {
        currentYear = -1;
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, currentMonth - 1);
        calendar.set(Calendar.YEAR, currentYear2);
        Date date = calendar.getTime();

        date.setTime(date.getTime() + millisPerDay * 33);
        calendar.setTime(date);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentYear2 = calendar.get(Calendar.YEAR);
        focusedDay = 0;
        new DateHeaderTask().execute();
    }

    /**
     * position indexes the patterns in getAllPatterns order. The first ';' field of that line must
     * parse as an int pattern id. A non-numeric field throws NumberFormatException; an
     * out-of-range position throws ArrayIndexOutOfBoundsException.
     */
    public static void selectShiftAndRestart(String shiftType, int position) {
        database.open();
        List<String> patternLines = database.getAllPatterns();
        database.close();

        dayNames = new String[patternLines.size()];
        int i = 0;

        for (String line : patternLines) {
            String[] parts = AppUtils.splitString(line, ";");
            dayNames[i] = parts[0];
            i++;
        }

        int patternId = Integer.parseInt(dayNames[position]);
        database.saveSelectedPos(patternId);
        selectedPosition = patternId;

        Intent intent = new Intent(appContext, SplashScreen.class);
        // NEW_TASK | CLEAR_TASK empties the back stack, so the app restarts from SplashScreen with
        // the newly saved pattern.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(intent);
        ((MyShiftWork) appContext).finish();
    }

    /**
     * patternType 1 writes PrefsPattern4x1; any other value writes PrefsPattern4x4. The id comes
     * from the first field of the pattern at position.
     */
    public static void savePatternPreference(String shiftType, int position, int patternType) {
        prefs = appContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        database.open();
        List<String> patternLines = database.getAllPatterns();
        database.close();

        dayNames = new String[patternLines.size()];
        int index = 0;

        for (String line : patternLines) {
            String[] parts = AppUtils.splitString(line, ";");
            dayNames[index] = parts[0];
            index++;
        }

        String prefKey = patternType == 1 ? "PrefsPattern4x1" : "PrefsPattern4x4";
        int patternId = Integer.parseInt(dayNames[position]);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(prefKey, patternId);
        // commit() writes synchronously, so the preference is stored before the widgets are
        // updated.
        editor.commit();

        updateWidgets();
        lastPattern = null;
    }

    /**
     * Same steps as monthNavListener with -3 days: 1st of the current month minus 3 days always
     * falls in the previous month.
     */
    public static void previousMonth() {
        currentYear = -1;
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, currentMonth - 1);
        calendar.set(Calendar.YEAR, currentYear2);
        Date date = calendar.getTime();

        date.setTime(date.getTime() + millisPerDay * -3);
        calendar.setTime(date);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentYear2 = calendar.get(Calendar.YEAR);
        focusedDay = 0;
        new DateHeaderTask().execute();
    }
}
