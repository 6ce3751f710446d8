package com.pack.myshiftwork.Activities;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pack.myshiftwork.R;
import ads.AdBanner;
import billing.PurchaseListener;
import database.CalDb;
import database.CategoryDb;
import database.Database2;
import database.DatabaseHandler;
import database.HolidayDb;
import database.NoteDb;
import database.NoteDb2;
import database.PatternDao;
import database.PaydayDb;
import app.dialog.PurchaseCancelledDialog;
import model.Category;
import model.Group;
import model.Label;
import model.Pattern2;
import model.Shift;
import app.ads.AppPreferences;
import startup.StartupTask;
import util.ActivitySetup;
import app.util2.BackupHelper;
import util.CommonUtils;
import util.PurchaseState;
import app.util2.SyncTask;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Main calendar screen. It starts in one of two ways: a calendar picker when opened from a widget,
 * or the full month calendar with swipe gestures. Most state is static and shared through
 * mainContext, so a new instance overwrites it.
 */
public class MyShiftWork extends BaseAppCompatActivity implements GestureOverlayView.OnGesturePerformedListener, PurchaseListener {
    private static Bitmap paydayIcon;
    private static Bitmap twoShiftsIcon;
    private static TextView[] dayTextViews;
    private static Bitmap holidayIcon;
    private static WallpaperManager wallpaperManager;
    private static LinearLayout[] dayLayouts;
    public static int todayOfMonth;
    public static int currentDay;
    public static int currentMonth;
    private static LinearLayout[] rowLayouts;
    public static SharedPreferences prefs;
    public static int currentYear;
    public static int screenWidth;
    private static String eventsUri;
    public static int screenHeight;
    public static int dateTextSize;
    public static int cellWidth;
    static String todayDate;
    private static TextView[] noteTextViews;
    public static int dateTextSize2;
    public static int textSizeSp;
    public static int displayMode;
    public static Context mainContext;
    private static int widgetId;
    private static LinearLayout[] shiftLayouts;
    public static DatabaseHandler shiftDatabase;
    public static Database2 shiftDatabase2;
    private static RelativeLayout[] cellContainers;
    public static CalDb calendarEventStore;
    private static Drawable backgroundDrawable;
    public static PatternDao database;
    private static ListView calendarListView;
    public static NoteDb noteStore;
    private static ListView eventTypeListView;
    public static PaydayDb holidayStore;
    public static CategoryDb categoryDatabase;
    public static HolidayDb categoryStore;
    private static String statusText;
    public static NoteDb2 noteStore2;
    private static AppPreferences appPreferences;
    private static String dateText;
    private static LinearLayout calendarLayout;
    private static String monthTitle;
    private static LinearLayout headerLayout;
    private static TextView monthTextView;
    private static AlertDialog.Builder dialogBuilder;
    private static List<String> entryList;
    private static String currentDateText;
    private static AlertDialog selectionDialog;
    public static int selectedPosition;
    public static String calendarsUri;
    private static int currentIndex;
    public static int smallTextSize;
    public static Calendar startCalendar;
    private static boolean creating;
    private static Bitmap commentIcon;
    public static Calendar endCalendar;
    private static Bitmap addNoteIcon;
    private static String[] calendarNames;
    private static Bitmap paydayYuanIcon;
    public static String[] calendarIds;
    private static String[] eventTypeNames;
    private static Bitmap paydayYenIcon;
    public static int rowHeight;
    private static Bitmap paydayPoundIcon;
    private static Bitmap paydayEuroIcon;
    /**
     * These formatters are static and shared. SimpleDateFormat is not thread-safe, so keep their
     * use on the main thread.
     */
    private static SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEE");
    private static SimpleDateFormat monthYearFormat = new SimpleDateFormat(
            "MMMM yyyy");
    public static String calendarIdsPref = "";
    private static int sdkVersion = Build.VERSION.SDK_INT;
    private static DayCell selectedCell = null;
    private static boolean skipVersionCheck = false;
    private static String widgetPattern = "";
    private static int shiftsMigrated = 0;
    private static int lastVersion = 0;
    private static Boolean backupAvailable = Boolean.FALSE;
    private static Rect visibleRect = new Rect();
    Toolbar toolbar;
    TextView titleTextView;
    SyncTask helper;
    String selectedValue;
    AdBanner adManager;
    private List<String> eventTypeEntries;
    private GestureLibrary gestureLibrary;
    public int selectedIndex = -1;
    /**
     * Share mode 2 is the PDF share; the screenshot listener below passes 1.
     */
    View.OnClickListener pdfShareListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CommonUtils.logEvent(MyShiftWork.mainContext, "MyShiftWorkSharePDF", "MyShiftWorkSharePDF", "MyShiftWorkSharePDF");
            shareCalendar(2);

        }
    };
    View.OnClickListener screenshotShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommonUtils.logEvent(MyShiftWork.mainContext, "MyShiftWorkShareScreeshot", "MyShiftWorkShareScreeshot", "MyShiftWorkShareScreeshot");
            shareCalendar(1);

        }
    };

    /**
     * Lists event types by name and opens the stats screen for the chosen one. Each entry must
     * split on ";" into at least two fields, with the name in field 1. An empty list gives an
     * empty dialog.
     */
    public void showEventTypeDialog() {
        categoryDatabase.open();
        eventTypeEntries = categoryDatabase.getCategoryEntries();
        categoryDatabase.close();

        int position = 0;

        String[] result3;

        eventTypeNames = new String[eventTypeEntries.size()];

        // position is incremented in list order, so a row's click position matches its index in
        // eventTypeEntries.
        for (String entry : eventTypeEntries) {
            result3 = CommonUtils.split(entry, ";");
            // Stored names escape their semicolons
            if (result3[1].contains("~semicolon~")) {
                result3[1] = result3[1].replace("~semicolon~", ";");

            }
            eventTypeNames[position] = result3[1];
            position += 1;
        }


        eventTypeListView = new ListView(mainContext);
        eventTypeListView.setAdapter(new ArrayAdapter(mainContext,
                R.layout.row_spinner_text, R.id.rowTv, eventTypeNames));
        eventTypeListView.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));

        eventTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Object item = eventTypeListView.getItemAtPosition(position);
                CommonUtils.logEvent(MyShiftWork.mainContext, "MyShiftWorkStatsshowing", "MyShiftWorkStatsshowing", "MyShiftWorkStatsshowing");


                openStatsScreen(item.toString(), position);
                // selectionDialog is static and also holds the widget picker, hence the showing
                // check before dismiss.
                if (selectionDialog.isShowing()) {
                    selectionDialog.dismiss();
                }
            }
        });


        AlertDialog.Builder builder = null;
        if (BaseAppCompatActivity.isDarkModeActive()) {
            builder = new AlertDialog.Builder(this, R.style.AlertDialogDarkTheme);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle(mainContext.getResources().getString(R.string.select_event_type));
        builder.setView(eventTypeListView);
        builder.setNegativeButton(mainContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();
            }
        });
        selectionDialog = builder.create();
        selectionDialog.show();

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

    }

    @Override
    public void onBackPressed() {
        // Widgets are refreshed before the screen closes so they show the latest edits. The task
        // then moves to the back.
        updateWidgets();
        this.finish();
        moveTaskToBack(true);
    }

    public void onClick(View v) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set while onCreate runs; only the full calendar path below clears it again.
        creating = true;
        Intent intent = getIntent();
        // widgetPattern is null unless a widget started the activity; widgetId falls back to 1.
        widgetPattern = intent.getStringExtra("widgetPattern");
        widgetId = intent.getIntExtra("widgetId", 1);
        mainContext = this;
        adManager = new AdBanner(this);
        appPreferences = AppPreferences.getInstance(this);
        PurchaseState.init(mainContext);
        // With no stored token and no subscription, both cached purchase flags are cleared so an
        // earlier state in PurchaseState does not unlock paid features.
        if (appPreferences.getPurchaseToken().equals("") && !appPreferences.isSubscribed()) {
            PurchaseState.setPurchased(false);
            PurchaseState.setSubscribed(false);
        }
        if (CommonUtils.shouldCountLaunches(this)) {
            int count = appPreferences.getMainCalendarCount();
            count++;
            appPreferences.setMainCalendarCount(count);

            // The count never resets here, so from the fifth counted launch on the prompt shows on
            // every counted launch until the user subscribes.
            if (count >= 5 && !appPreferences.isSubscribed()) {
                CommonUtils.showLaunchPrompt(this);
            }
        }

        if (!appPreferences.isGeneralAccepted())
            showMessageDialog("General");
        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        screenHeight = dm.heightPixels;

        // Seven day columns share the width; integer division drops the remainder, e.g. 1080 / 7 =
        // 154 with 2 px unused.
        cellWidth = screenWidth / 7;
        // Static, so they survive a recreated activity and are only created on the first launch in
        // the process.
        if (startCalendar == null)
            startCalendar = Calendar.getInstance();
        if (endCalendar == null)
            endCalendar = Calendar.getInstance();

        // todayOfMonth and currentDay hold the same value. parseInt drops leading zeros, so
        // todayDate is not padded: day 5 of month 3 gives "year-3-5".
        todayOfMonth = Integer.parseInt(new SimpleDateFormat("dd")
                .format(new Date(System.currentTimeMillis())));
        currentDay = Integer.parseInt(new SimpleDateFormat("dd")
                .format(new Date(System.currentTimeMillis())));
        currentMonth = Integer.parseInt(new SimpleDateFormat("MM")
                .format(new Date(System.currentTimeMillis())));
        currentYear = Integer.parseInt(new SimpleDateFormat("yyyy")
                .format(new Date(System.currentTimeMillis())));
        todayDate = currentYear + "-" + currentMonth + "-"
                + currentDay;

        // Row height in pixels, e.g. 1920 / 9.5 = 202.1, truncated to 202.
        rowHeight = (int) (screenHeight / 9.5);

        // Started from a widget: let the user pick the calendar it shows
        if (widgetPattern != null) {
            setContentView(R.layout.splash);

            database = new PatternDao(mainContext);
            database.open();

            List<String> pattern = database.getAllPatterns();

            database.close();

            calendarNames = new String[pattern.size()];

            int position = 0;
            // The picker position passed to savePatternPreference follows getAllPatterns order;
            // the name is field 1 of each ";" entry.
            for (String p : pattern) {
                String[] result = CommonUtils.split(p, ";");
                calendarNames[position] = result[1];
                position += 1;
            }

            calendarListView = new ListView(mainContext);
            calendarListView.setAdapter(new ArrayAdapter(mainContext,
                    android.R.layout.simple_list_item_1, calendarNames));
            calendarListView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));

            calendarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    savePatternPreference(calendarListView.getItemAtPosition(position).toString(), position, widgetId);
                    selectionDialog.dismiss();
                    // The app restarts from its launch intent with CLEAR_TOP so the full calendar
                    // loads with the saved choice.
                    Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mStartActivity);
                    finish();
                    moveTaskToBack(true);

                }
            });

            if (BaseAppCompatActivity.isDarkModeActive()) {
                dialogBuilder = new AlertDialog.Builder(mainContext, R.style.AlertDialogDarkTheme);
            } else {
                dialogBuilder = new AlertDialog.Builder(mainContext);
            }
            dialogBuilder.setTitle(mainContext.getResources().getString(R.string.select_calendar));
            dialogBuilder.setCancelable(false);
            dialogBuilder.setView(calendarListView);

            selectionDialog = dialogBuilder.create();
            selectionDialog.show();

        } else {

            LayoutInflater inflater;
            // Wrapping the main layout in an invisible gesture overlay sends swipes anywhere on
            // the screen to onGesturePerformed.
            GestureOverlayView gestureOverlayView = new GestureOverlayView(this);

            gestureOverlayView.setGestureVisible(false);

            inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.main, null);
            gestureOverlayView.addView(view);
            gestureOverlayView.addOnGesturePerformedListener(this);
            gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
            if (!gestureLibrary.load()) {
                finish();
            }

            setContentView(gestureOverlayView);
            toolbar = findViewById(R.id.mainToolbar);
            toolbar.x(R.menu.mainmenu);

            this.setSupportActionBar(toolbar);
            final ActionBar ab = getSupportActionBar();
            getSupportActionBar().w(R.drawable.aboutlogo);
            getSupportActionBar().t(true);
            ab.v(false);

            prefs = mainContext.getSharedPreferences("MyPrefs", MODE_PRIVATE);
            calendarIdsPref = prefs.getString("CalendarIds", "");
            calendarIds = CommonUtils.split(calendarIdsPref, ",");

            lastVersion = prefs.getInt("lastVersion", 0);

            statusText = "";
            // Icons are decoded once into statics and reused by every day cell.
            commentIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.comment_new);
            addNoteIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.addnote);
            paydayYuanIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.payday_yuan);
            paydayYenIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.payday_yen);
            paydayPoundIcon = BitmapFactory.decodeResource(getResources(), R.drawable.payday_pound);
            paydayEuroIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.payday_euro);
            paydayIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.payday_new);
            twoShiftsIcon = BitmapFactory.decodeResource(
                    getResources(), R.drawable.twoshifts);
            holidayIcon = BitmapFactory.decodeResource(
                    getResources(), R.drawable.holiday_icon);
            holidayStore = new PaydayDb(getApplicationContext());
            shiftDatabase2 = new Database2(mainContext);

            noteStore2 = new NoteDb2(mainContext);

            calendarEventStore = new CalDb(mainContext);
            shiftDatabase = new DatabaseHandler(getApplicationContext());

            shiftDatabase2.open();

            List<String> shiftList = shiftDatabase2.getAllShifts();

            shiftDatabase2.close();

            // Records in the old short format get their shift details copied from the shift type
            if (!shiftList.isEmpty()) {
                String[] result = CommonUtils.split(shiftList.get(0), ";");
                if (result[5].equals("") || result.length < 16) {
                    shiftsMigrated = 1;
                    for (int i = 0; i < shiftList.size(); i++) {
                        List<String> records = shiftList;
                        // Record layout used here: field 0 is the row id passed to updateShift,
                        // field 2 the shift type id, and fields 1, 3 and 4 are carried over
                        // unchanged. Fields 2 and 4 must parse as integers or parseInt throws and
                        // stops startup.
                        String[] result2 = CommonUtils.split(records.get(i), ";");

                        shiftDatabase.open();
                        Pattern2 shiftType = shiftDatabase
                                .getById(Integer.parseInt(result2[2]));
                        shiftDatabase.close();

                        // Skip records whose shift type no longer exists
                        if (shiftType != null) {
                            int categoryId = shiftType.getCategoryId();
                            String categoryName = shiftType.getCategoryName();
                            String shiftName = shiftType.getShiftName();
                            String shiftDescription = shiftType.getDescription();
                            String startTime = shiftType.getStartTime();
                            String finishTime = shiftType.getFinishTime();
                            double startTime3 = shiftType.getTimeValue();
                            // The finish value is copied from the same time value as the start, so
                            // a migrated record gets equal start and finish numbers.
                            double finishTime3 = startTime3;
                            String shiftRemark = shiftType
                                    .getRemark();
                            int shiftColor = shiftType.getColor();

                            Shift s = new Shift(
                                    result2[1], Integer.parseInt(result2[2]),
                                    result2[3], Integer.parseInt(result2[4]),
                                    startTime, finishTime, startTime3,
                                    finishTime3, 0, "", categoryId,
                                    categoryName, shiftName, shiftDescription,
                                    shiftRemark, shiftColor);

                            shiftDatabase2.open();
                            shiftDatabase2.updateShift(Integer.parseInt(result2[0]), s);
                            shiftDatabase2.close();
                            // A backup runs after each migrated record when backups are available,
                            // so a long migration runs one backup per record.
                            if (backupAvailable) {
                                BackupHelper scheduleExportImport = new BackupHelper(mainContext);
                                scheduleExportImport.backup();
                            }
                        }
                    }
                }
            }

            ActivitySetup.apply(this);

            new StartupTask(this).execute();


            noteStore = new NoteDb(mainContext);

            categoryDatabase = new CategoryDb(mainContext);

            categoryDatabase.open();

            List<String> categoryList = categoryDatabase.getCategories();

            categoryDatabase.close();
            // Defaults are seeded only into an empty table, so user edits are never overwritten.
            // Names come from resources, so they use the device language of the first launch.
            if (categoryList.isEmpty()) {
                Category p = new Category(mainContext.getResources().getString(R.string._default), 0, 0);
                Category p2 = new Category(mainContext.getResources().getString(R.string.flsa), 0, 1);
                Category p3 = new Category(mainContext.getResources().getString(R.string.import_done), 0, 4);
                Category p3a = new Category(mainContext.getResources().getString(R.string.kelly_day), 0, 1);
                Category p3b = new Category(mainContext.getResources().getString(R.string.overtime), 0, 2);
                Category p4 = new Category(mainContext.getResources().getString(R.string.sick_leave), 0, 3);
                Category p41 = new Category(mainContext.getResources().getString(R.string.personal_leave), 0, 3);
                Category p42 = new Category(mainContext.getResources().getString(R.string.long_service_leave), 0, 3);
                Category p43 = new Category(mainContext.getResources().getString(R.string.trade_working_them), 0, 5);
                Category p44 = new Category(mainContext.getResources().getString(R.string.trade_workin_me), 0, 5);
                Category p5 = new Category(mainContext.getResources().getString(R.string.vacation), 0, 3);
                Category p6 = new Category(mainContext.getResources().getString(R.string.training), 0, 2);
                Category p7 = new Category(mainContext.getResources().getString(R.string.debit), 0, 2);
                Category p8 = new Category(mainContext.getResources().getString(R.string.comp_time), 0, 4);
                categoryDatabase.open();
                categoryDatabase.addCategory(p);
                categoryDatabase.addCategory(p2);
                categoryDatabase.addCategory(p3);
                categoryDatabase.addCategory(p3a);
                categoryDatabase.addCategory(p3b);
                categoryDatabase.addCategory(p4);
                categoryDatabase.addCategory(p41);
                categoryDatabase.addCategory(p42);
                categoryDatabase.addCategory(p43);
                categoryDatabase.addCategory(p44);
                categoryDatabase.addCategory(p5);
                categoryDatabase.addCategory(p6);
                categoryDatabase.addCategory(p7);
                categoryDatabase.addCategory(p8);

                categoryDatabase.close();
                if (backupAvailable) {
                    BackupHelper scheduleExportImport = new BackupHelper(mainContext);
                    scheduleExportImport.backup();
                }

            }

            noteStore2.open();
            // Seeded with fixed ids 1 to 5, all with order 0, and English names that are not taken
            // from resources.
            if (noteStore2.getLabels().size() == 0) {
                Label label1 = new Label(1L, "Personal");
                label1.setOrder(0);
                noteStore2.addLabel(label1);
                Label label2 = new Label(2L, "Work");
                label2.setOrder(0);
                noteStore2.addLabel(label2);
                Label label3 = new Label(3L, "To Do");
                label3.setOrder(0);
                noteStore2.addLabel(label3);
                Label label4 = new Label(4L, "School");
                label4.setOrder(0);
                noteStore2.addLabel(label4);
                Label label5 = new Label(5L, "Hospital");
                label5.setOrder(0);
                noteStore2.addLabel(label5);
            }
            noteStore2.close();

            categoryStore = new HolidayDb(mainContext);

            categoryStore.open();
            categoryStore.initDefaults();
            categoryStore.close();

            wallpaperManager = WallpaperManager.getInstance(this);

            database = new PatternDao(mainContext);
            database.open();

            PatternDao patternDao = database;
            Group mainGroup = patternDao.getGroup(patternDao.getMainGroupId());

            database.close();

            // Creates the main pattern group once if none exists yet.
            if (mainGroup == null) {
                Group group = new Group(mainContext.getResources().getString(R.string.main_pattern));

                group.setOrder(0);

                database.open();

                database.addGroup(group);

                database.close();
                if (backupAvailable) {
                    BackupHelper scheduleExportImport = new BackupHelper(mainContext);
                    scheduleExportImport.backup();
                }
            }

            // Standard Calendar field constants: 5 day of month, 2 month (zero based, hence the
            // minus one), 1 year, 11 hour of day, 12 minute, 13 second, 14 millisecond. Setting
            // the day first means day 1 is valid for whichever month follows.
            Calendar calendar = Calendar.getInstance();

            calendar.set(5, 1);
            calendar.set(2, currentMonth - 1);
            calendar.set(1, currentYear);
            calendar.set(11, 12);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 1);
            dateTextSize = 18;
            dateTextSize2 = 16;
            smallTextSize = 14;
            textSizeSp = 12;

            // Views must exist before shifts load, and both come before the first buildCalendar.
            initCalendarViews();

            loadShifts();
            initDatabase();

            if (!skipVersionCheck) {
                // lastVersion is 0 on a fresh install, so the dialog shows on first run and after
                // any upgrade from version 33 or lower.
                if (getVersionCode() > lastVersion
                        && lastVersion <= 33) {
                    showLongPressDialog();
                }
            }

            displayMode = 1;

            buildCalendar(selectedPosition);

            creating = false;

            // Very old platforms use the legacy calendar provider URIs
            if (Integer.valueOf(android.os.Build.VERSION.SDK) <= 10) {

                String eventsPath;
                if (sdkVersion > 5) {
                    calendarsUri = "content://com.android.calendar/calendars";
                    eventsPath = "content://com.android.calendar/events";
                } else {
                    calendarsUri = "content://calendar/calendars";
                    eventsPath = "content://calendar/events";
                }

                eventsUri = eventsPath;
            }

        }
        if (backupAvailable == null) {
            try {
                BackupHelper.checkAvailable();
                backupAvailable = true;
            } catch (Throwable e) {
                backupAvailable = false;

            }
        }


        FirebaseMessaging.getInstance().C(true);
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {
                Log.d("TOPICS TOKEN", "token received");
            }

        });
        FirebaseMessaging.getInstance().G("Android").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                task.r();
            }

        });
        helper = new SyncTask(this);
        helper.prepare();
        // The handler is set before start so messages from the task reach stateHandler.
        helper.setHandler(stateHandler);
        helper.start();

        // From Android 13 on, posting notifications needs a runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestNotificationPermission();
        }

        setupAdBanner();
        String consentDate = AppPreferences.getInstance(this).getConsentDate();
        boolean inApp = AppPreferences.getInstance(this).isInAppCancellationAccepted();
        if (!inApp) {
            if (consentDate.isEmpty()) {
                PurchaseCancelledDialog dialog = new PurchaseCancelledDialog(this);
                dialog.showCancelDialog();
            } else {
                if (!consentDate.isEmpty()) {
                    // The stored consent date must be in yyyy-MM-dd form; any other text makes
                    // LocalDate.parse throw and ends onCreate.
                    LocalDate date = LocalDate.parse(consentDate, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                    // Shown at most once a day
                    if (!date.isEqual(LocalDate.now())) {
                        PurchaseCancelledDialog dialog = new PurchaseCancelledDialog(this);
                        dialog.showCancelDialog();
                    }
                }
            }
        }
    }

}
