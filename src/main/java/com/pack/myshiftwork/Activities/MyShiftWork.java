package com.pack.myshiftwork.Activities;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import model.Note;
import model.Pattern2;
import model.Settings2;
import model.Shift;
import database.DateDao;
import database.HolidayDao;
import database.NoteDao;
import database.PatternDao;
import database.PaydayDao;
import database.RotationDao;
import database.SettingsDao;
import database.TypeDao;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.ads.AppPreferences;
import app.util2.AppUtils;
import app.util2.BackupHelper;
import app.util2.CalendarHelper;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.gesture.GestureLibrary;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import ads.AdBanner;
import model.DayEntry;
import app.util2.SyncTask;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.Adapter;
import com.pack.myshiftwork.R;
import database.CalEventDao;
import database.CategoryDao;
import model.Period;
import model.StatsEntry;
import java.util.TimeZone;
import android.app.Dialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.PopupMenu;
import app.ads.LoginPreferences;
import va.SessionPrefs;
import app.util2.ViewUtils;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.view.Gravity;
import android.widget.Spinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import com.pack.myshiftwork.Widget.WidgetProvider4_1;
import com.pack.myshiftwork.Widget.WidgetProvider4_4;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.GregorianCalendar;
import model.Event;
import model.Group;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup.LayoutParams;
import android.Manifest;
import android.app.ActivityManager;
import android.content.pm.PackageInfo;
import android.view.Window;
import android.view.WindowManager;
import com.pack.myshiftwork.Sync.ServiceRunningReceiverService;
import app.dialog.TermsAcceptanceDialog;
import app.dialog.WhatsNewDialog;
import app.ads.SyncPreferences;
import database.LiveSyncSettingsDao;
import model.SyncConfig;
import app.util2.AdListenerAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import android.content.res.Configuration;
import android.gesture.GestureLibraries;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import androidx.appcompat.app.ActionBar;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import app.dialog.PurchaseCancelledDialog;
import model.Label;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import android.gesture.Gesture;
import android.gesture.Prediction;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Filter;
import app.dialog.MultiChoiceDialog;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Almost all state here is static, so it is shared by every instance and lives as long as the
 * process. The static listeners read these fields when they fire, not when they are created, so
 * they act on the latest selection.
 */
public class MyShiftWork extends BaseAppCompatActivity implements GestureOverlayView.OnGesturePerformedListener, PurchasesUpdatedListener {
    Toolbar toolbar;
    String title;

    View.OnClickListener pdfShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.logFirebaseEvent(appContext, "MyShiftWorkSharePDF", "MyShiftWorkSharePDF", "MyShiftWorkSharePDF");
            // Choice 2 is the PDF export. screenshotShareListener passes 1 for the screenshot.
            MyShiftWork.this.onExportChoice(2);
        }
    };

    View.OnClickListener screenshotShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.logFirebaseEvent(appContext, "MyShiftWorkShareScreeshot", "MyShiftWorkShareScreeshot", "MyShiftWorkShareScreeshot");
            MyShiftWork.this.onExportChoice(1);
        }
    };

    public static class DayCell extends RelativeLayout {
        int cellHeight = 0;
        int cellWidth = 0;
        Context context;

        public DayCell(Context context) {
            super(context);
            this.context = context;
            // RelativeLayout is a ViewGroup, and a ViewGroup skips onDraw by default. Without this
            // line the border below is never drawn.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.DKGRAY);
            borderPaint.setStrokeWidth(1.0f);
            getLocalVisibleRect(visibleRect);
            // Density 0 turns off density scaling for bitmaps drawn into this canvas.
            canvas.setDensity(0);
            canvas.drawRect(visibleRect, borderPaint);
            // The cell size is known only after a draw pass. Both fields stay 0 until the first
            // onDraw.
            this.cellHeight = visibleRect.height();
            this.cellWidth = visibleRect.width();
        }
    }

    static class DayCellLayout extends LinearLayout {
        /**
         * The date this cell stands for, as given to the constructor.
         */
        String date;

        public DayCellLayout(Context context, String date) {
            super(context);
            this.date = date;
        }
    }

    public static int monthRowCount;
    private static LinearLayout[] weekRowLayouts;
    private static boolean hasHolidays;
    private static Bitmap holidayBitmap;
    private static TextView[] dayNumberViews;
    private static int dayTextColor;
    private static Bitmap noteBitmap;
    public static LinearLayout addShiftLayout;
    private static TextView[] shiftNameViews;
    private static int shiftTextColor;
    private static Bitmap eventBitmap;
    private static View[] dayDividers;
    private static int backgroundColor;
    private static DayCell selectedDayCell;
    public static List<Pattern2> shiftTypes;
    private static DayCellLayout[] dayCells;
    private static WallpaperManager wallpaperManager;
    private static RelativeLayout calendarRoot;
    public static LinearLayout[] calendarRowLayouts;
    private static LinearLayout[] firstShiftBackground;
    private static TextView monthTitleView;
    public static int displayWidth;
    private static LinearLayout[] secondShiftBackground;
    private static FrameLayout[] dayFrames;
    public static int displayHeight;
    private static LinearLayout[] thirdShiftBackground;
    private static ImageView[] dayImages;
    public static int defaultPatternId;
    private static LinearLayout[] fourthShiftBackground;
    private static RadioButton dateDayRadio;
    private static ImageView[] dayIconViews;
    public static String languageCode;
    private static LinearLayout[] firstShiftTextRow;
    private static RadioButton dateMonthRadio;
    private static TextView[] dayLabels;
    public static SharedPreferences preferences;
    private static LinearLayout[] secondShiftTextRow;
    private static Settings2 newSettings;
    private static int dayCellHeight;
    public static int currentYear;
    private static LinearLayout[] thirdShiftTextRow;
    private static LinearLayout[] dayIconRows;
    private static LinearLayout[] fourthShiftTextRow;
    private static int dayCellWidth;
    private static LinearLayout[] headerLayouts;
    public static int currentMonth;
    private static TextView[] firstShiftTitle;
    private static String dateSuffix;
    private static TextView[] headerLabels;
    public static int currentDay;
    private static TextView[] secondShiftTitle;
    public static int weekStartOffset;
    private static TextView[] summaryLabels;
    private static TextView[] thirdShiftTitle;
    public static int listPosition;
    private static LinearLayout[] columnLayouts;
    public static List<Shift> dayShifts;
    private static TextView[] fourthShiftTitle;
    public static int scrollPosition;
    private static LinearLayout[] cellLayouts;
    public static List<Note> notes;
    private static TextView[] firstShiftTime;
    private static RelativeLayout[] firstShiftIcon;
    public static Context appContext;
    public static List<Event> holidays;
    private static TextView[] secondShiftTime;
    private static int selectedWeekday;
    private static RelativeLayout[] secondShiftIcon;
    public static String themeName;
    public static Map<String, Event> holidaysByDate;
    private static LinearLayout[] noteRows;
    private static LinearLayout notesContainer;
    private static LinearLayout[] eventRows;
    public static List<Note> scheduleEntries;
    private static LinearLayout[] paydayRows;
    private static LinearLayout payDayLayout;
    private static TextView[] thirdShiftTime;
    public static DateDao dateStore;
    private static RelativeLayout[] thirdShiftIcon;
    private static TextView[] fourthShiftTime;
    public static HolidayDao holidayDao;
    private static Drawable cellBackground;
    private static RelativeLayout[] fourthShiftIcon;
    private static LinearLayout viewContainer;
    private static TextView[] eventLabels;
    public static PatternDao patternDao;
    public static String exportFileName;
    private static ListView patternListView;
    private static LinearLayout searchLayout;
    private static LinearLayout[] footerLayouts;
    public static RotationDao rotationDao;
    private static ListView eventListView;
    private static LinearLayout addNoteLayout;
    private static TextView[] noteLabels;
    public static SettingsDao settingsDao;
    private static String dateCsv;
    private static List<Note> monthScheduleEntries;
    private static TextView[] monthLabels;
    private static ImageButton prevButton;
    private static TableLayout calendarTable;
    private static List<Event> monthHolidays;
    private static TextView[] otherLabels;
    public static NoteDao commentDao;
    private static ImageButton nextButton;
    private static View[] noteDividers;
    private static String bannerText;
    public static NoteDao noteStore;
    private static String selectedDate2;
    private static ListView searchListView;
    private static LinearLayout[] searchRows;
    private static AppPreferences appSettings;
    public static boolean dataChanged;
    private static EditText searchEdit;
    private static LinearLayout[] pickerRows;
    public static String selectedMonthName;
    private static String currentPatternName;
    private static LinearLayout searchContainer;
    private static ImageView[] statusIcons;
    public static int totalDays;
    private static String selectedDate;
    private static ImageView[] dayImageViews;
    public static String startDateText;
    private static long selectedShiftId;
    public static TextView titleView;
    private static TextView[] dayTextViews;
    public static int monthOffset;
    private static String[] weekdayNames;
    private static ListView noteListView;
    private static TextView[] weekdayLabels;
    public static int startDay;
    private static TextView headerLabel;
    private static String[] patternItems;
    public static int endDay;
    private static LinearLayout deleteLayout;
    private static List<Shift> selectedDayShifts;
    public static int daysInMonth;
    private static List<Shift> monthShifts;
    public static int firstWeekday;
    private static AlertDialog.Builder dialogBuilder;
    private static Calendar focusCalendar;
    public static String selectedShiftName;
    private static List<String> shiftTypeNames;
    private static AlertDialog.Builder confirmDialogBuilder;
    public static int rowCount;
    private static AlertDialog shareDialog;
    private static LinearLayout shareLayout;
    public static int columnCount;
    private static String quotedDates;
    private static AlertDialog actionDialog;
    private static FrameLayout actionFrame;
    public static int weekNumber;
    private static TableRow headerRow;
    private static LinearLayout shareTextLayout;
    public static int selectedColumn;
    private static TableRow footerRow;
    public static int selectedPosition;
    private static TextView dayNumberView;
    private static Intent launchIntent;
    public static String selectedDayName;
    public static int weekOffset;
    public static Calendar rangeStart;
    private static int[] dateNumbers;
    private static boolean hasNotes;
    private static Bitmap logoBitmap;
    public static Calendar rangeEnd;
    private static String dayKey;
    private static ShiftListAdapter shiftListAdapter;
    private static Bitmap iconBitmap;
    private static String[] dayNamesShort;
    private static boolean hasPayday;
    private static Bitmap paydayBitmap;
    public static String[] statsScreenTypes;
    private static String[] shortMonthNames;
    private static Bitmap commentBitmap;
    public static int selectedYear;
    private static String[] shiftTypeIds;
    private static Bitmap rotationBitmap;
    public static int selectedMonth;
    private static AlertDialog.Builder dialogBuilder2;
    private static String lastShiftId;
    private static Bitmap cellBitmap;

    /**
     * Each SimpleDateFormat takes the default locale in effect when this class is first loaded.
     * "EEE" gives the short weekday name, "MMMM yyyy" the full month and year, and "MMMM" the
     * month alone.
     */
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");
    private static SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
    public static Calendar monthCalendar = Calendar.getInstance();
    public static LinearLayout activeLayout = null;
    /**
     * Starts empty rather than null, so it can be read before any filter is set.
     */
    public static String filterText = "";
    public static boolean refreshPending = false;
    /**
     * Both are fixed when the class loads, not when the activity is created, so they keep the time
     * of the first load for the life of the process.
     */
    static Date startupDate = new Date(System.currentTimeMillis());
    static Calendar startupCalendar = Calendar.getInstance();
    // Day offsets per weekday, one table for each possible first day of the week
    static int[] offsetsStartSunday = {-7, -1, -2, -3, -4, -5, -6};
    /**
     * Each table puts -7 at the index of its own first weekday and counts back from -1 after it,
     * so no entry is ever 0. Index 0 is Sunday, matching where the Sunday table puts its -7. For
     * example, in the Monday table the value at index 4 is -(4 - 1) = -3.
     */
    static int[] mondayFirstOffsets = {-6, -7, -1, -2, -3, -4, -5};
    static int[] offsetsStartTuesday = {-5, -6, -7, -1, -2, -3, -4};
    static int[] offsetsStartWednesday = {-4, -5, -6, -7, -1, -2, -3};
    static int[] offsetsStartThursday = {-3, -4, -5, -6, -7, -1, -2};
    static int[] fridayFirstOffsets = {-2, -3, -4, -5, -6, -7, -1};
    static int[] offsetsStartSaturday = {-1, -2, -3, -4, -5, -6, -7};
    private static int sdkVersion = Build.VERSION.SDK_INT;
    private static Calendar calendarStart = Calendar.getInstance();
    private static Calendar calendarEnd = Calendar.getInstance();
    private static DayCell dayCell = null;
    private static int selectedCellIndex = 0;
    /**
     * A single list shared by all instances. Entries stay until something clears it.
     */
    public static ArrayList<LinkedHashMap<String, String>> eventMaps = new ArrayList<>();
    private static Calendar dayCalendar = Calendar.getInstance();
    /**
     * One fixed 24-hour day: 24 * 60 * 60 * 1000 = 86,400,000 ms.
     */
    private static long millisPerDay = 86400000L;

    static View.OnClickListener eventCreateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tints the tapped row as press feedback. The same colour is used by the other create
            // and delete rows.
            addEventLayout.setBackgroundColor(Color.rgb(197, 211, 217));
            AppUtils.logFirebaseEvent(appContext, "MyShiftWorkEventCreate", "MyShiftWorkEventCreate", "MyShiftWorkEventCreate");
            actionDialog.cancel();
            // The database is opened before the limit check and closed at the end on every branch.
            dateStore.open();
            Intent intent;
            // Non-subscribers can open the editor only while they have 3 or fewer entries. At 4 or
            // more, initServices is called instead. Subscribers always reach CreateEvent.
            if (!AppPreferences.getInstance(appContext).isSubscribed()) {
                if (dateStore.listAll().size() > 3) {
                    AppUtils.initServices(appContext);
                } else {
                    intent = new Intent(appContext, CreateEvent.class);
                    intent.putExtra("date", selectedDate);
                    // "-1" as the shift id opens the editor for a new event rather than an
                    // existing one.
                    intent.putExtra("idShift", "-1");
                    appContext.startActivity(intent);
                }
            } else {
                intent = new Intent(appContext, CreateEvent.class);
                intent.putExtra("date", selectedDate);
                intent.putExtra("idShift", "-1");
                appContext.startActivity(intent);
            }
            dateStore.close();
        }
    };

    static View.OnClickListener rotationCreateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            addRotationLayout.setBackgroundColor(Color.rgb(197, 211, 217));
            AppUtils.logFirebaseEvent(appContext, "MyShiftWorkRotationCreate", "MyShiftWorkRotationCreate", "MyShiftWorkRotationCreate");
            // Rotations have no subscription limit here. The activity starts first, then the
            // dialog closes.
            Intent intent = new Intent(appContext, RotationManager.class);
            appContext.startActivity(intent);
            actionDialog.cancel();
        }
    };

    static View.OnClickListener holidayCreateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            addHolidayLayout.setBackgroundColor(Color.rgb(197, 211, 217));
            AppUtils.logFirebaseEvent(appContext, "MyShiftWorkHolidayCreate", "MyShiftWorkHolidayCreate", "MyShiftWorkHolidayCreate");
            // Holidays have no subscription limit either. Same order: start the activity, then
            // cancel the dialog.
            Intent intent = new Intent(appContext, ManageHolidaysActivity.class);
            appContext.startActivity(intent);
            actionDialog.cancel();
        }
    };

    static View.OnClickListener editEventListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.logFirebaseEvent(appContext, "MyShiftWorkEditeventone", "MyShiftWorkEditeventone", "MyShiftWorkEditeventone");
            Intent intent = new Intent(appContext, CreateEvent.class);
            intent.putExtra("date", selectedDate);
            // The existing shift id is passed here, so CreateEvent edits that shift instead of
            // creating one.
            intent.putExtra("idShift", selectedShiftId);
            appContext.startActivity(intent);
            actionDialog.cancel();
        }
    };

    static View.OnClickListener addNoteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            noteStore.open();
            actionDialog.cancel();
            // Non-subscribers with more than 4 notes get initServices instead of AddNote. The
            // dialog is already cancelled either way.
            if (noteStore.getAllNoteStrings().size() > 4 && !AppPreferences.getInstance(appContext).isSubscribed()) {
                AppUtils.initServices(appContext);
            } else {
                AppUtils.logFirebaseEvent(appContext, "MyShiftWorkAddNote", "MyShiftWorkAddNote", "MyShiftWorkAddNote");
                Intent intent = new Intent(appContext, AddNote.class);
                // An id of -1 asks AddNote for a new note.
                intent.putExtra("idNote", -1);
                intent.putExtra("date", selectedDate);
                appContext.startActivity(intent);
            }
            noteStore.close();
        }
    };

    private static boolean isFirstRun = false;
    private static boolean dialogOpen = false;
    private static String lastPattern = "";
    private static int showWeekNumbers = 0;
    private static int dateFormatChoice = 0;
    /**
     * Starts FALSE, so a backup is requested only after this flag is set to true.
     */
    private static Boolean backupAvailable = Boolean.FALSE;

    static View.OnClickListener shareTextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            shareTextLayout.setBackgroundColor(Color.rgb(243, 130, 39));
            AppUtils.logFirebaseEvent(appContext, "MyShiftworksharetext", "MyShiftworksharetext", "MyShiftworksharetext");
            Intent i = new Intent(appContext, ExportTxt.class);
            // The "PDFTEXT" extra set to "TEXT" selects plain-text export in ExportTxt.
            i.putExtra("PDFTEXT", "TEXT");
            appContext.startActivity(i);
            shareDialog.dismiss();
        }
    };

    private static Rect visibleRect = new Rect();
    private static Paint borderPaint = new Paint();

    static View.OnClickListener shiftTypeCreateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            addShiftButtonRow.setBackgroundColor(Color.rgb(197, 211, 217));
            AppUtils.logFirebaseEvent(appContext, "MyShiftWorkShifttypecreate", "MyShiftWorkShifttypecreate", "MyShiftWorkShifttypecreate");
            Intent intent;
            // For non-subscribers the limit counts type names for selectedPosition. More than 3
            // stops creation. The DAO is closed before branching, so neither path leaves it open.
            if (!appSettings.isSubscribed()) {
                typeStore.open();
                List<String> typeNames = typeStore.listByPattern(selectedPosition);
                typeStore.close();
                if (typeNames.size() > 3) {
                    AppUtils.initServices(appContext);
                } else {
                    intent = new Intent(appContext, CreateShiftType.class);
                    intent.putExtra("idType", "-1");
                    appContext.startActivity(intent);
                }
            } else {
                intent = new Intent(appContext, CreateShiftType.class);
                intent.putExtra("idType", "-1");
                appContext.startActivity(intent);
            }
            // Runs on every path, so the action dialog closes whether or not the editor opens.
            actionDialog.cancel();
        }
    };

    // Asks for confirmation, then deletes the selected shift and redraws the current view
    static View.OnTouchListener deleteShiftTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                deleteLayout.setBackgroundColor(Color.rgb(197, 211, 217));
                actionDialog.cancel();
                AlertDialog.Builder builder;
                if (BaseAppCompatActivity.isDarkModeActive()) {
                    // In dark mode the dark dialog style is used, so the confirmation matches the
                    // theme.
                    builder = new AlertDialog.Builder(appContext, com.pack.myshiftwork.R.style.AlertDialogDarkTheme);
                } else {
                    builder = new AlertDialog.Builder(appContext);
                }
                // Not cancelable, so back or an outside tap cannot dismiss it. The user must
                // answer yes or no.
                builder.setMessage(appContext.getResources().getString(com.pack.myshiftwork.R.string.are_you_sure_delete_shift)).setTitle(appContext.getResources().getString(com.pack.myshiftwork.R.string.alert)).setCancelable(false).setPositiveButton(appContext.getResources().getString(com.pack.myshiftwork.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Reloads the sync settings before reading them, so the branch below uses
                        // the current sync choice rather than values cached at an earlier load.
                        CalendarHelper.init(appContext);
                        BackupHelper backupHelper;
                        if (CalendarHelper.isSyncEnabled()) {
                            if (CalendarHelper.isGoogleSyncEnabled()) {
                                // With Google sync on, deletion goes only through
                                // deleteShiftEvents. The local deleteById and backup request below
                                // are not run on this path.
                                MyShiftWork.deleteShiftEvents(selectedShiftId);
                                AppUtils.logFirebaseEvent(appContext, "MyShiftWorkDeleteShiftfourfromgoogle", "MyShiftWorkDeleteShiftfourfromgoogle", "MyShiftWorkDeleteShiftfourfromgoogle");
                            } else {
                                AppUtils.logFirebaseEvent(appContext, "MyShiftWorkDeleteShiftfour", "MyShiftWorkDeleteShiftfour", "MyShiftWorkDeleteShiftfour");
                                dateStore.open();
                                dateStore.deleteById(selectedShiftId, true);
                                dateStore.close();
                                // A backup is requested only after a local delete, and only while
                                // backupAvailable is true.
                                if (backupAvailable) {
                                    Log.d("Fretter", "Backup Manager available, using it now.");
                                    backupHelper = new BackupHelper(appContext);
                                    backupHelper.requestBackup();
                                }
                            }
                        } else {
                            AppUtils.logFirebaseEvent(appContext, "MyShiftWorkDeleteShiftfour", "MyShiftWorkDeleteShiftfour", "MyShiftWorkDeleteShiftfour");
                            dateStore.open();
                            dateStore.deleteById(selectedShiftId, true);
                            dateStore.close();
                            if (backupAvailable) {
                                Log.d("Fretter", "Backup Manager available, using it now.");
                                backupHelper = new BackupHelper(appContext);
                                backupHelper.requestBackup();
                            }
                        }
                        // Redraws whichever view opened the dialog: 1 rebuilds the calendar and 2
                        // reshows the month. Any other value deletes the shift without a redraw.
                        int action = viewMode;
                        if (action == 1) {
                            MyShiftWork.buildCalendar(selectedPosition);
                        } else if (action == 2) {
                            MyShiftWork.showMonth(selectedPosition);
                        }
                    }
                }).setNegativeButton(appContext.getResources().getString(com.pack.myshiftwork.R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
            }
            return false;
        }
    };
    private static LinearLayout[] dayLayouts;
    private static TextView[] dayShiftViews;
    public static LinearLayout addShiftButtonRow;
    private static View[] dayIndicatorViews;
    private static LinearLayout[] dayEventLayouts;
    private static LinearLayout[] dayNoteLayouts;
    public static SharedPreferences prefs;
    private static LinearLayout[] dayPaydayLayouts;
    public static int currentYear2;
    public static int textSizeSp;
    public static int viewMode;
    private static LinearLayout paydayRow;
    public static DateDao dateDao;
    private static RelativeLayout[] dayCellLayouts;
    private static RelativeLayout[] dayBackgroundLayouts;
    private static LinearLayout addNoteRow;
    public static PatternDao patternStore;
    private static LinearLayout addRotationRow;
    private static LinearLayout addHolidayRow;
    private static String selectedShiftType;
    private static ListView shiftListView;
    private static String selectedShiftTime;
    private static LinearLayout deleteShiftRow;
    private static AlertDialog.Builder optionsDialogBuilder;
    private static TableRow weekdayHeaderRow;
    private static ShiftListAdapter shiftAdapter;
    private static AlertDialog.Builder alertBuilder;
    /**
     * A single Calendar shared by all month navigation; each move overwrites its day, month and
     * year.
     */
    public static Calendar calendar = Calendar.getInstance();
    private static int focusedDay = 0;

    static View.OnClickListener addShiftListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Highlights whatever row addShiftButtonRow last pointed to. The field is reassigned
            // to the dialog's row further down.
            addShiftButtonRow.setBackgroundColor(Color.rgb(197, 211, 217));
            actionDialog.cancel();
            AppUtils.logFirebaseEvent(appContext, "MyShiftWorkAddShift", "MyShiftWorkAddShift", "MyShiftWorkAddShift");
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
            selectedDate = currentDate;

            // This static field now points at the row inside this dialog, replacing the earlier
            // reference.
            addShiftButtonRow = (LinearLayout) dialogView.findViewById(com.pack.myshiftwork.R.id.lineanother);
            TextView addAnotherText = (TextView) dialogView.findViewById(com.pack.myshiftwork.R.id.textaddanother);
            addAnotherText.setText(appContext.getResources().getString(com.pack.myshiftwork.R.string.create_new_shift_type));
            addAnotherText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            ((ImageView) dialogView.findViewById(com.pack.myshiftwork.R.id.imageaddanother))
                    .setImageResource(com.pack.myshiftwork.R.drawable.add_new);
            addShiftButtonRow.setOnClickListener(shiftTypeCreateListener);

            addEventLayout = (LinearLayout) dialogView.findViewById(com.pack.myshiftwork.R.id.lineaddevent);
            TextView addEventText = (TextView) dialogView.findViewById(com.pack.myshiftwork.R.id.textaddevent);
            addEventText.setText(appContext.getResources().getString(com.pack.myshiftwork.R.string.add_an_event));
            addEventText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            ((ImageView) dialogView.findViewById(com.pack.myshiftwork.R.id.imageaddevent))
                    .setImageResource(com.pack.myshiftwork.R.drawable.event_mini);
            addEventLayout.setOnClickListener(eventCreateListener);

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
                    if (CalendarHelper.isGoogleSyncEnabled()) {
                        // Google sync needs both calendar permissions. If either is missing,
                        // permission is requested and nothing is added on this tap.
                        int writePermission = appContext.checkCallingOrSelfPermission("android.permission.WRITE_CALENDAR");
                        int readPermission = appContext.checkCallingOrSelfPermission("android.permission.READ_CALENDAR");
                        if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
                            requestCalendarPermission();
                        } else if (shiftAdapter.getCount() > 0) {
                            selectShiftType(item.toString(), selectedDate);
                            AppUtils.logFirebaseEvent(appContext, "MyShiftWorkPresstype", "MyShiftWorkPresstype",
                                    "MyShiftWorkPresstype");
                        }
                    } else if (shiftAdapter.getCount() > 0) {
                        selectShiftType(item.toString(), selectedDate);
                        AppUtils.logFirebaseEvent(appContext, "MyShiftWorkPresstype", "MyShiftWorkPresstype", "MyShiftWorkPresstype");
                    }
                    // dismiss() does not fire the OnCancelListener, so dialogOpen is cleared here
                    // as well. The dialog closes whether or not a shift was added.
                    dialogOpen = false;
                    if (actionDialog.isShowing()) {
                        actionDialog.dismiss();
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
            ((Button) dialogView.findViewById(com.pack.myshiftwork.R.id.todayBtn)).setText("" + displayDate);
            optionsDialogBuilder.setView(dialogView);
            optionsDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialogOpen = false;
                }
            });
            actionDialog = optionsDialogBuilder.create();
            // Transparent window background lets the rounded-edge drawable on the root layout show
            // its corners.
            actionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            actionDialog.show();
        }
    };

    /**
     * Toggles the payday for the tapped date and pattern: an existing entry is deleted, otherwise
     * one is added. A backup is requested only on add.
     */
    static View.OnClickListener setPaydayListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            payDayLayout.setBackgroundColor(Color.rgb(197, 211, 217));
            // Kept open across find and delete/add and closed once after, before the redraw.
            paydayStore.open();
            AppUtils.logFirebaseEvent(appContext, "MyShiftWorksetPayday", "MyShiftWorksetPayday", "MyShiftWorksetPayday");
            DayEntry existing = paydayStore.getPaydayByDateAndPattern(currentDate, selectedPosition);
            if (existing != null) {
                paydayStore.deletePaydayById(existing.getRowId(), true);
            } else {
                DayEntry payday = new DayEntry(currentDate, selectedPosition);
                paydayStore.insertPayday(payday);
                if (backupAvailable) {
                    Log.d("Fretter", "Backup Manager available, using it now.");
                    new BackupHelper(appContext).requestBackup();
                }
            }
            paydayStore.close();
            int mode = viewMode;
            if (mode == 1) {
                buildCalendar(selectedPosition);
            } else if (mode == 2) {
                showMonth(selectedPosition);
            }
            actionDialog.cancel();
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
            selectedDay = dayOfMonth;
            // DatePicker months are 0-based and are stored unchanged, unlike the 1-based
            // currentMonth.
            selectedMonth = month;
            selectedYear = year;
            startBackgroundTask();
        }
    };
    TextView toolbarTitle;
    LinearLayout mainLayout;
    SyncTask helper;
    String versionName;
    AdBanner adManager;
    private List<String> categoryStrings;
    private GestureLibrary gestureLibrary;
    public int selectedIndex = -1;
    /**
     * Captured once when the activity is created, in dd/MM/yyyy. It is not refreshed if the
     * activity outlives the day.
     */
    String todayDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis()));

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
    public static void selectShiftAndRestart(String patternName, int position) {
        patternStore.open();
        List<String> patternLines = patternStore.getAllPatterns();
        patternStore.close();

        patternItems = new String[patternLines.size()];
        int i = 0;

        for (String line : patternLines) {
            String[] parts = AppUtils.splitString(line, ";");
            patternItems[i] = parts[0];
            i++;
        }

        int patternId = Integer.parseInt(patternItems[position]);
        patternStore.saveSelectedPos(patternId);
        selectedPosition = patternId;

        Intent intent = new Intent(appContext, SplashScreen.class);
        // NEW_TASK | CLEAR_TASK empties the back stack, so the app restarts from SplashScreen with
        // the newly saved pattern.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(intent);
        ((MyShiftWork) appContext).finish();
    }

    /**
     * widgetType 1 writes PrefsPattern4x1; any other value writes PrefsPattern4x4. The id comes
     * from the first field of the pattern at position.
     */
    public static void savePatternPreference(String patternName, int position, int widgetType) {
        prefs = appContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        patternStore.open();
        List<String> patternLines = patternStore.getAllPatterns();
        patternStore.close();

        patternItems = new String[patternLines.size()];
        int index = 0;

        for (String line : patternLines) {
            String[] parts = AppUtils.splitString(line, ";");
            patternItems[index] = parts[0];
            index++;
        }

        String prefKey = widgetType == 1 ? "PrefsPattern4x1" : "PrefsPattern4x4";
        int patternId = Integer.parseInt(patternItems[position]);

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

  public static LinearLayout calendarContainer;
  public static TypeDao typeStore;
  public static CategoryDao categoryDatabase;
  public static CalEventDao calendarEventStore;
  private static String calendarUri;
  private static LinearLayout addEventLayout;
  private static TextView[] firstShiftNote;
  private static boolean hasSelectedDay;
  private static String currentDate2;
  public static String calendarIdsPref = "";
  public static String[] calendarIds;

  /** Stores a shift of the given type on the given day and copies it to the selected calendars. */
  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public static void selectShiftType(String shiftTypeItem, String dayStr) {
    // The shift type id is the text after "=" in the part before the first "{" of the first
    // comma-separated field. For example, "id=7{x},y" gives 7.
    String[] itemParts = AppUtils.splitString(shiftTypeItem, ",");
    String[] pattern2Parts = AppUtils.splitString(itemParts[0], "{");
    String[] pattern2Fields = AppUtils.splitString(pattern2Parts[0], "=");
    int pattern2Id = Integer.parseInt(pattern2Fields[1]);
    // dayStr is read as year-month-day. Index 0 is the year, index 1 the month and index 2 the
    // day.
    String[] dayValues = AppUtils.splitString(dayStr, "-");
    typeStore.open();
    Pattern2 shiftType = typeStore.getById(pattern2Id);
    typeStore.close();
    Shift newShift = new Shift(
        dayStr, pattern2Id, "", selectedPosition, shiftType.getStartTime(),
        shiftType.getEndTime(), shiftType.getLength(),
        shiftType.getHours(), 0, "", shiftType.getCategoryId(),
        shiftType.getDescription(), shiftType.getComments(),
        shiftType.getSubtitle(), shiftType.getName(),
        shiftType.getSortOrder());
    int dayOfMonth = Integer.parseInt(AppUtils.splitString(dayStr, "-")[2]);
    // Preferences are re-read on every call, so a change to the chosen calendars takes effect on
    // the next stored shift.
    prefs = appContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    calendarIdsPref = prefs.getString("CalendarIds", "");
    calendarIds = AppUtils.splitString(calendarIdsPref, ",");
    dateStore.open();
    long insertedId = dateStore.insert(newShift);
    dateStore.close();
    // A backup is requested after the local insert and again after each linked calendar event is
    // recorded.
    if (backupAvailable) {
      Log.d("Fretter", "Backup Manager available, using it now.");
      BackupHelper backupHelper = new BackupHelper(appContext);
      backupHelper.requestBackup();
    }
    CalendarHelper.init(appContext);
    if (CalendarHelper.isSyncEnabled() && calendarIds.length != 0) {
      AppUtils.logFirebaseEvent(appContext, "MyShiftWorkShiftsyncgoogle", "MyShiftWorkShiftsyncgoogle", "MyShiftWorkShiftsyncgoogle");
      String[] startTimeParts = AppUtils.splitString(shiftType.getStartTime(), " ");
      String[] startHmParts = AppUtils.splitString(startTimeParts[0], ":");
      int startHour = Integer.parseInt(startHmParts[0]);
      int startMinute = Integer.parseInt(startHmParts[1]);
      // A time may carry an "AM"/"PM" suffix. Any suffix other than "AM" adds twelve hours unless
      // the hour is 12, so "9:30 PM" becomes 21:30 and "12:15 PM" stays 12:15. Without a suffix
      // the hour is read as 24-hour.
      if ((startTimeParts.length > 1) && (!startTimeParts[1].equals("AM"))) {
        if (startHour != 12) {
          startHour = startHour + 12;
        }
      }
      String[] endTimeParts = AppUtils.splitString(shiftType.getEndTime(), " ");
      String[] endHmParts = AppUtils.splitString(endTimeParts[0], ":");
      int endHour = Integer.parseInt(endHmParts[0]);
      int endMinute = Integer.parseInt(endHmParts[1]);
      if ((endTimeParts.length > 1) && (!endTimeParts[1].equals("AM"))) {
        if (endHour != 12) {
          endHour = endHour + 12;
        }
      }
      Calendar startCalendar = Calendar.getInstance();
      Calendar endCalendar = Calendar.getInstance();
      if (shiftType.getLength() != 0) {
        // MONTH is zero-based, so "03" becomes 2. Every
        // field is overwritten, so the time getInstance starts from does not leak into the event.
        startCalendar.set(Calendar.MONTH, Integer.parseInt(dayValues[1]) - 1);
        startCalendar.set(Calendar.YEAR, Integer.parseInt(dayValues[0]));
        startCalendar.set(Calendar.HOUR_OF_DAY, startHour);
        startCalendar.set(Calendar.MINUTE, startMinute);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        endCalendar.set(Calendar.MONTH, Integer.parseInt(dayValues[1]) - 1);
        endCalendar.set(Calendar.YEAR, Integer.parseInt(dayValues[0]));
        endCalendar.set(Calendar.HOUR_OF_DAY, endHour);
        endCalendar.set(Calendar.MINUTE, endMinute);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);
        startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // A shift ending at an earlier time than it starts runs into the next day
        if (startHour > endHour || (startHour == endHour && startMinute > endMinute)) {
          // The default Calendar is lenient, so a day past the month's end rolls over. For
          // example, 31 January plus one becomes 1 February.
          endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth + 1);
        } else {
          endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        }
      } else {
        // A pattern length of zero is stored as a day-long event ending at 23:59 on the same day.
        startCalendar.set(Calendar.MONTH, Integer.parseInt(dayValues[1]) - 1);
        startCalendar.set(Calendar.YEAR, Integer.parseInt(dayValues[0]));
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, startMinute);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        endCalendar.set(Calendar.MONTH, Integer.parseInt(dayValues[1]) - 1);
        endCalendar.set(Calendar.YEAR, Integer.parseInt(dayValues[0]));
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);
        startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
      }
      for (int i = 0; i < calendarIds.length; i++) {
        // Empty entries in the comma list, such as one after a trailing comma, are skipped.
        if (!calendarIds[i].equals("")) {
          if (calendarUri != null) {
            ContentValues eventValues = new ContentValues();
            eventValues.put("calendar_id", calendarIds[i]);
            // Stored text keeps ";" as "~semicolon~" because ";" separates the fields of a stored
            // row, as loadShifts splits them. The real character is restored only for display and
            // the calendar.
            eventValues.put("title", shiftType.getName().contains("~semicolon~") ? shiftType.getName().replace("~semicolon~", ";") : shiftType.getName());
            eventValues.put("description", shiftType.getName().contains("~semicolon~") ? shiftType.getName().replace("~semicolon~", ";") : shiftType.getName());
            eventValues.put("dtstart", startCalendar.getTimeInMillis());
            eventValues.put("dtend", endCalendar.getTimeInMillis());
            Uri eventUri = Uri.parse(calendarUri);
            appContext.getContentResolver().insert(eventUri, eventValues);
          }
          // CalendarContract exists only from API 14 on, so older systems reach only the
          // calendarUri insert above.
          if (Integer.parseInt(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ContentResolver cr = appContext.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("dtstart", startCalendar.getTimeInMillis());
            values.put("dtend", endCalendar.getTimeInMillis());
            String eventTitle;
            if (shiftType.getName().contains("~semicolon~")) {
              values.put("title", shiftType.getName().replace("~semicolon~", ";"));
              eventTitle = shiftType.getName().replace("~semicolon~", ";");
              values.put("description", eventTitle);
            } else {
              values.put("title", shiftType.getName());
              eventTitle = shiftType.getName();
              values.put("description", eventTitle);
            }
            values.put("calendar_id", calendarIds[i]);
            // The calendar provider rejects event inserts that have no time zone.
            values.put("eventTimezone", TimeZone.getDefault().getID());
            Uri eventInsertUri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            // insert returns the new event's URI, whose last segment is the event id. Pairing it
            // with the stored shift's row id records which calendar event belongs to which shift.
            String eventId = eventInsertUri.getLastPathSegment();
            Period period = new Period(insertedId, Long.parseLong(eventId));
            calendarEventStore.open();
            calendarEventStore.insertEvent(period);
            calendarEventStore.close();
            if (backupAvailable) {
              Log.d("Fretter", "Backup Manager available, using it now.");
              BackupHelper backupHelper2 = new BackupHelper(appContext);
              backupHelper2.requestBackup();
            }
          }
        }
      }
    }
    // Only modes 1 and 2 redraw; any other mode leaves the view as it was.
    if (viewMode == 1) {
      buildCalendar(selectedPosition);
    } else if (viewMode == 2) {
      showMonth(selectedPosition);
    }
    // Only the trade categories (ids 9 and 10) open the trade-name dialog, after the redraw.
    if ((newShift.getPosition() == 9) || (newShift.getPosition() == 10)) {
      showTradeNameDialog(insertedId, newShift);
    }
  }

  /**
   * Only choice 1 sends the share e-mail; every other choice opens the export screen in PDF mode.
   */
  private void onExportChoice(int which) {
    if (which == 1) {
      sendShareEmail();
    } else {
      Intent exportIntent = new Intent(this, ExportTxt.class);
      exportIntent.putExtra("PDFTEXT", "PDF");
      startActivity(exportIntent);
    }
  }

  /**
   * Builds the placeholder row with the "nothing" text and the empty image, laid out like a shift
   * row, and appends it to calendarContainer.
   */
  private static void addEmptyStateRow(Context context) {
    TextView shiftTitle;
    TextView shiftSubtitle;
    ImageView shiftImage;
    ImageView emptyImage;
    TextView categoryText;
    FrameLayout imageFrame;
    LinearLayout row = new LinearLayout(context);
    android.widget.TableRow.LayoutParams rowParams = new android.widget.TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    row.setLayoutParams(rowParams);
    row.setOrientation(LinearLayout.VERTICAL);
    LinearLayout textColumn = new LinearLayout(context);
    textColumn.setOrientation(LinearLayout.VERTICAL);
    android.widget.TableRow.LayoutParams textParams = new android.widget.TableRow.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    textColumn.setLayoutParams(textParams);
    textColumn.setGravity(Gravity.CENTER_HORIZONTAL);
    textColumn.setPadding(20, 0, 0, 0);
    textColumn.setWeightSum(1.0f);
    LinearLayout titleRow = new LinearLayout(context);
    android.view.ViewGroup.LayoutParams titleRowParams = new android.widget.TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    titleRow.setLayoutParams(titleRowParams);
    titleRow.setOrientation(LinearLayout.HORIZONTAL);
    shiftTitle = new TextView(context);
    android.view.ViewGroup.LayoutParams titleParams = new android.widget.TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    shiftTitle.setLayoutParams(titleParams);
    shiftTitle.setShadowLayer(2, 1, 1, Color.WHITE);
    Typeface shiftTitleTf = null;
    shiftTitle.setTypeface(shiftTitleTf, Typeface.BOLD);
    shiftTitle.setText(context.getResources().getString(R.string.nothing));
    // The title is in dp and the subtitle in sp, so the subtitle follows the user's text-size setting.
    shiftTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    titleRow.addView(shiftTitle);
    textColumn.addView(titleRow);
    shiftSubtitle = new TextView(context);
    android.view.ViewGroup.LayoutParams subtitleParams = new android.widget.TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    shiftSubtitle.setLayoutParams(subtitleParams);
    shiftSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    boolean dark = isDarkModeActive();
    if ((dark)) {
      shiftTitle.setTextColor(context.getResources().getColor(R.color.dark_mode_text_title));
      shiftSubtitle.setTextColor(context.getResources().getColor(R.color.dark_mode_text_description));
    } else {
      shiftTitle.setTextColor(Color.GRAY);
      shiftSubtitle.setTextColor(Color.DKGRAY);
    }
    shiftSubtitle.setText("");
    textColumn.addView(shiftSubtitle);
    // 50 dp is converted to pixels; at a density of 2.0 that is 100 px.
    int shiftImgSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
    shiftImage = new ImageView(context);
    shiftImage.setScaleType(ImageView.ScaleType.FIT_XY);
    android.widget.TableRow.LayoutParams shiftImageParams = new android.widget.TableRow.LayoutParams(shiftImgSizePx, shiftImgSizePx);
    shiftImage.setLayoutParams(shiftImageParams);
    emptyImage = new ImageView(context);
    emptyImage.setScaleType(ImageView.ScaleType.FIT_XY);
    android.widget.TableRow.LayoutParams emptyImageParams = new android.widget.TableRow.LayoutParams(shiftImgSizePx, shiftImgSizePx);
    emptyImage.setLayoutParams(emptyImageParams);
    categoryText = new TextView(context);
    FrameLayout.LayoutParams categoryParams = new FrameLayout.LayoutParams(shiftImgSizePx, shiftImgSizePx);
    categoryText.setLayoutParams(categoryParams);
    categoryText.setGravity(Gravity.CENTER);
    categoryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    categoryText.setShadowLayer(2, 1, 1, Color.DKGRAY);
    categoryText.setTypeface(Typeface.DEFAULT_BOLD);
    categoryText.setText("");
    imageFrame = new FrameLayout(context);
    android.view.ViewGroup.LayoutParams frameParams = new android.widget.TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    imageFrame.setLayoutParams(frameParams);
    shiftImage.setBackgroundColor(Color.TRANSPARENT);
    emptyImage.setImageResource(R.drawable.empty);
    LinearLayout contentRow = new LinearLayout(context);
    android.widget.TableRow.LayoutParams contentParams = new android.widget.TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    contentRow.setLayoutParams(contentParams);
    contentRow.setWeightSum(1.0f);
    contentRow.setOrientation(LinearLayout.HORIZONTAL);
    // A FrameLayout draws its children in the order they are added, so the category text sits over
    // the empty image, which sits over the shift image.
    imageFrame.addView(shiftImage);
    imageFrame.addView(emptyImage);
    imageFrame.addView(categoryText);
    contentRow.addView(imageFrame);
    contentRow.addView(textColumn);
    row.addView(contentRow);
    calendarContainer.addView(row);
  }

  public static void loadShifts() {
    if (typeStore != null) {
      typeStore.open();
      Cursor shiftsCursor = typeStore.queryPattern(selectedPosition);
      typeStore.close();
      categoryDatabase = new CategoryDao(appContext);
      eventMaps = new ArrayList<LinkedHashMap<String, String>>();
      if (shiftsCursor != null) {
        shiftsCursor.close();
        int shiftCount = 0;
        typeStore.open();
        List<String> allShifts = typeStore.listByPattern(selectedPosition);
        typeStore.close();
        // The rows are read a second time if the first read is empty. If both reads are empty, the
        // adapter gets an empty list.
        if (allShifts.isEmpty()) {
          typeStore.open();
          allShifts = typeStore.listByPattern(selectedPosition);
          typeStore.close();
        }
        int[] sortOrders = new int[allShifts.size()];
        for (String shiftData : allShifts) {
          // Row fields used: 0 id, 1 title, 2 charid, 4 background kind, 5 start, 6 end, 7 length,
          // 9 category id, 11 image name, 12 background, 13 sort order. A row with fewer than 14
          // fields throws.
          String[] shiftFields = AppUtils.splitString(shiftData, ";");
          LinkedHashMap<String, String> eventMap = new LinkedHashMap<String, String>();
          eventMap.put("id", shiftFields[0]);
          eventMap.put("titre", shiftFields[1].contains("~semicolon~") ? shiftFields[1].replace("~semicolon~", ";") : shiftFields[1]);
          String desc = "";
          if (!shiftFields[7].equals("")) {
            // A non-zero length shows "start to end"; zero shows the all-day text.
            if (Double.parseDouble(shiftFields[7]) != 0.0) {
              desc = formatTime(shiftFields[5], hasSelectedDay) + " " + appContext.getResources().getString(R.string.to) + " " + formatTime(shiftFields[6], hasSelectedDay);
            } else {
              desc = appContext.getResources().getString(R.string.all_day);
            }
          } else if (Double.parseDouble("0.0") != 0.0) {
            desc = formatTime(shiftFields[5], hasSelectedDay) + " " + appContext.getResources().getString(R.string.to) + " " + formatTime(shiftFields[6], hasSelectedDay);
          } else {
            desc = appContext.getResources().getString(R.string.all_day);
          }
          // sortOrders is filled in the same order as eventMaps, so the adapter can pair each sort
          // order with its row by index.
          sortOrders[shiftCount] = Integer.parseInt(shiftFields[13]);
          eventMap.put("description", desc);
          eventMap.put("charid", shiftFields[2].contains("~semicolon~") ? shiftFields[2].replace("~semicolon~", ";") : shiftFields[2]);
          // getIdentifier returns 0 when no drawable has that name, so a missing image is stored
          // as "0".
          eventMap.put("img", String.valueOf(appContext.getResources().getIdentifier(shiftFields[11], "drawable", "com.pack.myshiftwork")));
          String bgOrColorFlag = "0";
          // -1 means the background field holds a colour rather than a drawable name
          if (Integer.parseInt(shiftFields[4]) == (-1)) {
            eventMap.put("bg", shiftFields[12]);
            bgOrColorFlag = "0";
          } else {
            eventMap.put("bg", String.valueOf(appContext.getResources().getIdentifier(shiftFields[12], "drawable", "com.pack.myshiftwork")));
            bgOrColorFlag = "1";
          }
          // "0" marks bg as a colour, "1" as a drawable resource id.
          eventMap.put("bgorcolor", bgOrColorFlag);
          categoryDatabase.open();
          StatsEntry category = categoryDatabase.getCategory(Integer.parseInt(shiftFields[9]));
          categoryDatabase.close();
          if (category != null) {
            String categoryName = category.getName();
            if ((category.getName().contains("~semicolon~"))) {
              categoryName = category.getName().replace("~semicolon~", ";");
            }
            eventMap.put("category", categoryName);
          } else {
            // A category id with no stored category shows as an empty name.
            eventMap.put("category", "");
          }
          eventMaps.add((eventMap));
          shiftCount++;
        }
        shiftAdapter = new ShiftListAdapter(appContext, eventMaps, sortOrders);
      }
    }
  }

  /** Sets the list's height to the summed height of all its rows. */
  public static void fitListViewToContent(ListView list) {
    Adapter adapter = list.getAdapter();
    int totalHeight = 0;
    if (adapter == null) {
      return;
    }
    // Rows are measured with no height limit so each one reports its full natural height.
    int widthSpec = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.UNSPECIFIED);
    for (int i = 0; i < adapter.getCount(); i++) {
      // Passing null makes the adapter build a fresh row view, used here only for measuring.
      View itemView = adapter.getView(i, null, list);
      itemView.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
      totalHeight += itemView.getMeasuredHeight();
    }
    ViewGroup.LayoutParams params = list.getLayoutParams();
    // Dividers fall only between rows. For example, three rows of 100 px with 2 px dividers give
    // 304 px.
    params.height = totalHeight + (list.getDividerHeight() * (adapter.getCount() - 1));
    list.setLayoutParams(params);
    list.requestLayout();
  }
    private static int pendingDialogCode = 0;
    /**
     * Selects the branch taken in chooseShift; currentShifts must hold at least this many entries
     * or get() throws.
     */
    private static int shiftCount;
    private static String[] tradeNames;

    private static List<Shift> currentShifts;
    private static LinearLayout[] holidayRows;

    // Picks the shift that runs past midnight, otherwise the one that starts earliest.
    private static Shift chooseShift(Shift currentShift) {
        // Only the hour of each time is compared; minutes are dropped, so 9:15 and 9:45 count as
        // equal.
        if (shiftCount == 4) {
            Shift shiftA = new Shift();
            Shift shiftB = new Shift();
            Shift shiftC = new Shift();
            Shift shiftD = new Shift();

            shiftA = currentShifts.get(0);
            String wakeA = shiftA.getStartTime();
            // Example: "9:30 PM" splits into "9:30" and "PM", then into "9" and "30", giving hour
            // 9 before the suffix is applied.
            String[] wakeAA = AppUtils.splitString(wakeA, " ");
            String[] wakeAA1 = AppUtils.splitString(wakeAA[0], ":");
            int wakeAS = 0;
            // An empty hour stays 0. The overnight test below treats an end hour of 0 as having no
            // end, so such a shift is never picked as overnight. A non-numeric hour makes parseInt
            // throw.
            if (!wakeAA1[0].equals("")) {
                wakeAS = Integer.parseInt(wakeAA1[0]);
            }

            // Any suffix other than "AM" is read as PM and adds 12, except for hour 12. "12 AM"
            // also stays 12, so it ranks as noon. With no suffix the value is taken as 24-hour.
            if (wakeAA.length > 1) {
                if (!wakeAA[1].equals("AM")) {
                    if (wakeAS != 12) {
                        wakeAS = wakeAS + 12;
                    }
                }
            }


            String sleepA = shiftA.getEndTime();
            String[] sleepAA = AppUtils.splitString(sleepA, " ");
            String[] sleepAA1 = AppUtils.splitString(sleepAA[0], ":");
            int sleepAS = 0;
            if (!sleepAA1[0].equals("")) {
                sleepAS = Integer.parseInt(sleepAA1[0]);
            }
            if (sleepAA.length > 1) {
                if (!sleepAA[1].equals("AM")) {
                    if (sleepAS != 12) {
                        sleepAS = sleepAS + 12;
                    }
                }
            }

            shiftB = currentShifts.get(1);
            String wakeB = shiftB.getStartTime();
            String[] wakeBA = AppUtils.splitString(wakeB, " ");
            String[] wakeBA1 = AppUtils.splitString(wakeBA[0], ":");
            int wakeBS = 0;
            if (!wakeBA1[0].equals("")) {
                wakeBS = Integer.parseInt(wakeBA1[0]);
            }
            if (wakeBA.length > 1) {
                if (!wakeBA[1].equals("AM")) {
                    if (wakeBS != 12) {
                        wakeBS = wakeBS + 12;
                    }
                }
            }
            String sleepB = shiftB.getEndTime();
            String[] sleepBA = AppUtils.splitString(sleepB, " ");
            String[] sleepBA1 = AppUtils.splitString(sleepBA[0], ":");
            int sleepBS = 0;
            if (!sleepBA1[0].equals("")) {
                sleepBS = Integer.parseInt(sleepBA1[0]);
            }
            if (sleepBA.length > 1) {
                if (!sleepBA[1].equals("AM")) {
                    if (sleepBS != 12) {
                        sleepBS = sleepBS + 12;
                    }
                }
            }

            shiftC = currentShifts.get(2);
            String wakeC = shiftC.getStartTime();
            String[] wakeCA = AppUtils.splitString(wakeC, " ");
            String[] wakeCA1 = AppUtils.splitString(wakeCA[0], ":");
            int wakeCS = 0;
            if (!wakeCA1[0].equals("")) {
                wakeCS = Integer.parseInt(wakeCA1[0]);
            }
            if (wakeCA.length > 1) {
                if (!wakeCA[1].equals("AM")) {
                    if (wakeCS != 12) {
                        wakeCS = wakeCS + 12;
                    }
                }
            }
            String sleepC = shiftC.getEndTime();
            String[] sleepCA = AppUtils.splitString(sleepC, " ");
            String[] sleepCA1 = AppUtils.splitString(sleepCA[0], ":");
            int sleepCS = 0;
            if (!sleepCA1[0].equals("")) {
                sleepCS = Integer.parseInt(sleepCA1[0]);
            }
            if (sleepCA.length > 1) {
                if (!sleepCA[1].equals("AM")) {
                    if (sleepCS != 12) {
                        sleepCS = sleepCS + 12;
                    }
                }
            }

            shiftD = currentShifts.get(3);
            String wakeD = shiftD.getStartTime();
            String[] wakeDA = AppUtils.splitString(wakeD, " ");
            String[] wakeDA1 = AppUtils.splitString(wakeDA[0], ":");
            int wakeDS = 0;
            if (!wakeDA1[0].equals("")) {
                wakeDS = Integer.parseInt(wakeDA1[0]);
            }
            if (wakeDA.length > 1) {
                if (!wakeDA[1].equals("AM")) {
                    if (wakeDS != 12) {
                        wakeDS = wakeDS + 12;
                    }
                }
            }
            String sleepD = shiftD.getEndTime();
            String[] sleepDA = AppUtils.splitString(sleepD, " ");
            String[] sleepDA1 = AppUtils.splitString(sleepDA[0], ":");
            int sleepDS = 0;
            if (!sleepDA1[0].equals("")) {
                sleepDS = Integer.parseInt(sleepDA1[0]);
            }
            if (sleepDA.length > 1) {
                if (!sleepDA[1].equals("AM")) {
                    if (sleepDS != 12) {
                        sleepDS = sleepDS + 12;
                    }
                }
            }

            // An end hour below the start hour means the shift crosses midnight. Example: 10 PM–6
            // AM gives start 22 and end 6. Later list entries are checked first, so if several
            // cross midnight, the last one wins.
            if ((sleepDS != 0) && (sleepDS < wakeDS)) {
                return shiftD;
            } else if ((sleepCS != 0) && (sleepCS < wakeCS)) {
                return shiftC;
            } else if ((sleepBS != 0) && (sleepBS < wakeBS)) {
                return shiftB;
            } else if ((sleepAS != 0) && (sleepAS < wakeAS)) {
                return shiftA;
            } else {
                // Uses <=, so a tie for the earliest start also goes to the later entry.
                if (wakeDS <= wakeCS && wakeDS <= wakeBS && wakeDS <= wakeAS) {
                    return shiftD;
                } else if (wakeCS <= wakeDS && wakeCS <= wakeBS && wakeCS <= wakeAS) {
                    return shiftC;
                } else if (wakeBS <= wakeCS && wakeBS <= wakeDS && wakeBS <= wakeAS) {
                    return shiftB;
                } else {
                    return shiftA;
                }
            }
        } else if (shiftCount == 3) {
            Shift shiftA = new Shift();
            Shift shiftB = new Shift();
            Shift shiftC = new Shift();

            shiftA = currentShifts.get(0);
            String wakeA = shiftA.getStartTime();
            String[] wakeAA = AppUtils.splitString(wakeA, " ");
            String[] wakeAA1 = AppUtils.splitString(wakeAA[0], ":");
            int wakeAS = 0;
            if (!wakeAA1[0].equals("")) {
                wakeAS = Integer.parseInt(wakeAA1[0]);
            }

            if (wakeAA.length > 1) {
                if (!wakeAA[1].equals("AM")) {
                    if (wakeAS != 12) {
                        wakeAS = wakeAS + 12;
                    }
                }
            }


            String sleepA = shiftA.getEndTime();
            String[] sleepAA = AppUtils.splitString(sleepA, " ");
            String[] sleepAA1 = AppUtils.splitString(sleepAA[0], ":");
            int sleepAS = 0;
            if (!sleepAA1[0].equals("")) {
                sleepAS = Integer.parseInt(sleepAA1[0]);
            }
            if (sleepAA.length > 1) {
                if (!sleepAA[1].equals("AM")) {
                    if (sleepAS != 12) {
                        sleepAS = sleepAS + 12;
                    }
                }
            }

            shiftB = currentShifts.get(1);
            String wakeB = shiftB.getStartTime();
            String[] wakeBA = AppUtils.splitString(wakeB, " ");
            String[] wakeBA1 = AppUtils.splitString(wakeBA[0], ":");
            int wakeBS = 0;
            if (!wakeBA1[0].equals("")) {
                wakeBS = Integer.parseInt(wakeBA1[0]);
            }
            if (wakeBA.length > 1) {
                if (!wakeBA[1].equals("AM")) {
                    if (wakeBS != 12) {
                        wakeBS = wakeBS + 12;
                    }
                }
            }
            String sleepB = shiftB.getEndTime();
            String[] sleepBA = AppUtils.splitString(sleepB, " ");
            String[] sleepBA1 = AppUtils.splitString(sleepBA[0], ":");
            int sleepBS = 0;
            if (!sleepBA1[0].equals("")) {
                sleepBS = Integer.parseInt(sleepBA1[0]);
            }
            if (sleepBA.length > 1) {
                if (!sleepBA[1].equals("AM")) {
                    if (sleepBS != 12) {
                        sleepBS = sleepBS + 12;
                    }
                }
            }

            shiftC = currentShifts.get(2);
            String wakeC = shiftC.getStartTime();
            String[] wakeCA = AppUtils.splitString(wakeC, " ");
            String[] wakeCA1 = AppUtils.splitString(wakeCA[0], ":");
            int wakeCS = 0;
            if (!wakeCA1[0].equals("")) {
                wakeCS = Integer.parseInt(wakeCA1[0]);
            }
            if (wakeCA.length > 1) {
                if (!wakeCA[1].equals("AM")) {
                    if (wakeCS != 12) {
                        wakeCS = wakeCS + 12;
                    }
                }
            }
            String sleepC = shiftC.getEndTime();
            String[] sleepCA = AppUtils.splitString(sleepC, " ");
            String[] sleepCA1 = AppUtils.splitString(sleepCA[0], ":");
            int sleepCS = 0;
            if (!sleepCA1[0].equals("")) {
                sleepCS = Integer.parseInt(sleepCA1[0]);
            }
            if (sleepCA.length > 1) {
                if (!sleepCA[1].equals("AM")) {
                    if (sleepCS != 12) {
                        sleepCS = sleepCS + 12;
                    }
                }
            }

            // Same rules as the four-shift case: the last overnight shift wins, and ties on the
            // earliest start favour the later entry.
            if ((sleepCS != 0) && (sleepCS < wakeCS)) {
                return shiftC;
            } else if ((sleepBS != 0) && (sleepBS < wakeBS)) {
                return shiftB;
            } else if ((sleepAS != 0) && (sleepAS < wakeAS)) {
                return shiftA;
            } else {
                if (wakeCS <= wakeBS && wakeCS <= wakeAS) {
                    return shiftC;
                } else if (wakeBS <= wakeCS && wakeBS <= wakeAS) {
                    return shiftB;
                } else {
                    return shiftA;
                }
            }
        } else if (shiftCount == 2) {
            Shift shiftA = new Shift();
            Shift shiftB = new Shift();
            shiftA = currentShifts.get(0);
            String wakeA = shiftA.getStartTime();
            String sleepA = shiftA.getEndTime();
            String[] wakeAA = AppUtils.splitString(wakeA, " ");
            String[] wakeAA1 = AppUtils.splitString(wakeAA[0], ":");
            String[] sleepAA = AppUtils.splitString(sleepA, " ");
            String[] sleepAA1 = AppUtils.splitString(sleepAA[0], ":");
            int wakeAS = 0;
            if (!wakeAA1[0].equals("")) {
                wakeAS = Integer.parseInt(wakeAA1[0]);
            }
            int sleepAS = 0;
            if (!sleepAA1[0].equals("")) {
                sleepAS = Integer.parseInt(sleepAA1[0]);
            }
            shiftB = currentShifts.get(1);
            String wakeB = shiftB.getStartTime();
            String sleepB = shiftB.getEndTime();
            String[] wakeBA = AppUtils.splitString(wakeB, " ");
            String[] wakeBA1 = AppUtils.splitString(wakeBA[0], ":");
            String[] sleepBA = AppUtils.splitString(sleepB, " ");
            String[] sleepBA1 = AppUtils.splitString(sleepBA[0], ":");
            int wakeBS = 0;
            if (!wakeBA1[0].equals("")) {
                wakeBS = Integer.parseInt(wakeBA1[0]);
            }
            int sleepBS = 0;
            if (!sleepBA1[0].equals("")) {
                sleepBS = Integer.parseInt(sleepBA1[0]);
            }
            // When the first start has no suffix, only the first shift is tested for crossing
            // midnight. If its start hour is above its end hour, it is returned without looking at
            // the second.
            if (wakeAA.length == 1) {
                if (wakeAS <= sleepAS) {
                    // Ties on start hour go to the first entry here, unlike the three- and
                    // four-shift branches.
                    if (wakeBS >= wakeAS) {
                        return shiftA;
                    } else {
                        return shiftB;
                    }
                } else {
                    return shiftA;
                }
            } else {
                // If the second start has no suffix, the first shift is returned. When the first
                // has a suffix, it is assumed to be at index 1.
                if (wakeBA.length <= 1) {
                    return shiftA;
                } else if (wakeBA[1].equals("AM") && wakeAA[1].equals("PM")) {
                    return shiftB;
                } else if (wakeAA[1].equals("AM") && wakeBA[1].equals("PM")) {
                    return shiftA;
                } else if ((wakeAA[1].equals("AM") && wakeBA[1].equals("AM")) || (wakeAA[1].equals("PM") && wakeBA[1].equals("PM"))) {
                    if (wakeBS >= wakeAS) {
                        return shiftA;
                    } else {
                        return shiftB;
                    }
                } else {
                    return shiftA;
                }
            }
        } else if (shiftCount == 1) {
            Shift myShift;
            myShift = new Shift();
            dateStore.open();
            myShift = dateStore.findByDateAndPattern(currentDate, selectedPosition);
            dateStore.close();
            return myShift;
        }
        // Reached for any other count, including 0, and the given shift is returned unchanged.
        return currentShift;
    }

	/**
	 * selectedMonth is zero-based, like Calendar.MONTH; it is taken from a cell tag's month minus
	 * one.
	 */
	private static int selectedDay;
	public static String currentDate;
	private static TextView[] cellLabels;
	private static TextView[] dayLabels2;
	static String pendingDate;
	private static TextView[] dateLabels;
	public static int patternType;
	private static TextView[] shiftLabels;
	private static Drawable savedBackground;
	private static RelativeLayout[] cellLayouts2;
	private static String focusedDate;
	private static String focusedEditText;
	private static List<Shift> trades;
	private static int dayCellsNo;
	private static String[] weekDayNames;
	String currentTag;

	public static void initDatabase() {
		dateStore = new DateDao(appContext);
	}

	/**
	 * Listeners attach to whatever dayCell holds now, so the caller must set dayCell before each
	 * call. For a tag whose month part is 3 and day part is 15, selectedMonth becomes 2 and
	 * focusedDay becomes 15.
	 */
	private static void setupCellListeners() {
		// a cell's tag holds its date as year-month-day
		dayCell.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// There is only one saved slot, which assumes a single focused cell at a time;
					// it is restored when focus is lost.
					savedBackground = v.getBackground();
					String[] tempDate = AppUtils.splitString(
							((DayCell) v).getTag().toString(), "-");
					// The highlight is skipped on today's cell.
					if(!pendingDate.equals(((DayCell) v).getTag().toString())) {
						((DayCell) v).setBackgroundResource(R.drawable.backover);
					}
					focusedDay = Integer.parseInt(tempDate[2]);
					selectedYear = Integer.parseInt(tempDate[0]);
					selectedMonth = Integer.parseInt(tempDate[1]) - 1;
					// Cells of the shown month keep full opacity. Cells from other months get a
					// zero-length animation held by fillAfter, which leaves them at 20% alpha.
					if (Integer.parseInt(tempDate[1]) == currentMonth) {
						return;
					}
					Animation animation = new AlphaAnimation(0.2f, 0.2f);
					animation.setDuration(0);
					animation.setFillAfter(true);
					((DayCell) v).startAnimation(animation);

				} else {
					((DayCell) v).setBackgroundDrawable(savedBackground);
					// Focus loss restores the background and reapplies the 20% dim to cells
					// outside the shown month.
					if (Integer
							.parseInt(AppUtils.splitString(
									((DayCell) v).getTag().toString(), "-")[1]) == currentMonth) {
						return;
					}
					Animation animation = new AlphaAnimation(0.2f, 0.2f);
					animation.setDuration(0);
					animation.setFillAfter(true);
					((DayCell) v).startAnimation(animation);
				}
			}

		});

		dayCell.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					DayCell temp = (DayCell) v;
					temp.requestFocus();
					String[] tempDate = AppUtils.splitString(
							((DayCell) v).getTag().toString(), "-");
					focusedDay = Integer.parseInt(tempDate[2]);
					selectedYear = Integer.parseInt(tempDate[0]);
					selectedMonth = Integer.parseInt(tempDate[1]) - 1;
					Calendar temp1 = Calendar.getInstance();
					temp1.set(Calendar.DATE, focusedDay);
					temp1.set(Calendar.MONTH, selectedMonth);
					temp1.set(Calendar.YEAR, selectedYear);
					showDate(appContext, ((DayCell) v).getTag().toString());
				}
				// Returning false leaves the touch unconsumed, so the long-click handler still
				// runs.
				return false;
			}
		});

		dayCell.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// A long press rebinds the static dayCell to the pressed cell.
				dayCell = ((DayCell) v);
				String[] tempDate = AppUtils.splitString(
						((DayCell) v).getTag().toString(), "-");

				boolean focus = ((DayCell) v).isFocused();

				focusedDay = Integer.parseInt(tempDate[2]);
				selectedYear = Integer.parseInt(tempDate[0]);
				selectedMonth = Integer.parseInt(tempDate[1]) - 1;
				((DayCell) v).requestFocus();
				// Shifts are loaded before the dialog opens. The dialogOpen check stops a second
				// date dialog from stacking on an open one.
				loadShifts();

				if(!dialogOpen) {
					showDateDialog(appContext, ((DayCell) v).getTag().toString());
				}

				return false;
			}
		});

	}

	/**
	 * Any exception is printed and the dialog is not shown. Every button runs its action and then
	 * dismisses the shared actionDialog.
	 */
	private static void showViewOptionsDialog() {
		try {

			dialogBuilder = isDarkModeActive()?
					new AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme):
					new AlertDialog.Builder(appContext);
			actionDialog = dialogBuilder.create();
			LayoutInflater li = LayoutInflater.from(appContext);
			View view = li.inflate(R.layout.dialog_select_calendar_view, null);

			LinearLayoutCompat shareBtnLayout = (LinearLayoutCompat) view.findViewById(R.id.layout_root);
			shareBtnLayout.setBackgroundDrawable(
					isDarkModeActive() ?
							appContext.getResources().getDrawable(R.drawable.round_edges_share_black) :
							appContext.getResources().getDrawable(R.drawable.round_edges_share_white)
			);

			TextView btnList = (TextView) view.findViewById(R.id.switchListview);
			ViewUtils.setRipple(btnList, appContext.getColor(R.color.pref_sub_title_color));
			btnList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Both the list view and the month view are built for the pattern in
					// selectedPosition.
					showMonth(selectedPosition);
					actionDialog.dismiss();
				}
			});
			TextView btnYear = (TextView) view.findViewById(R.id.switchYearview);
			ViewUtils.setRipple(btnYear, appContext.getColor(R.color.pref_sub_title_color));
			btnYear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					appContext.startActivity(new Intent(appContext, SingleYear.class));
					actionDialog.dismiss();
				}
			});
			TextView btnMonth = (TextView) view.findViewById(R.id.switchMonthview);
			ViewUtils.setRipple(btnMonth, appContext.getColor(R.color.pref_sub_title_color));
			btnMonth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					buildCalendar(selectedPosition);
					actionDialog.dismiss();
				}
			});
			TextView btnCurrentDateMonth = (TextView) view.findViewById(R.id.currentMonthTv);
			ViewUtils.setRipple(btnCurrentDateMonth, appContext.getColor(R.color.pref_sub_title_color));
			btnCurrentDateMonth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Resets the selection to today before reloading in the background.
					Calendar calendar = Calendar.getInstance();
					selectedDay = calendar.get(Calendar.DATE);
					selectedMonth = calendar.get(Calendar.MONTH);
					selectedYear = calendar.get(Calendar.YEAR);
					startBackgroundTask();

					actionDialog.dismiss();
				}
			});

			TextView btnGoToTextView = (TextView) view.findViewById(R.id.jumpToTv);
			ViewUtils.setRipple(btnGoToTextView, appContext.getColor(R.color.pref_sub_title_color));
			btnGoToTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Activity activity = (Activity) appContext;
					// Showing a dialog on a finishing activity throws, so the picker is opened
					// only while it is alive.
					if (!activity.isFinishing()) {
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkDateSelect", "MyShiftWorkDateSelect", "MyShiftWorkDateSelect");
						createDatePickerDialog().show();
					}
					actionDialog.dismiss();
				}
			});

			actionDialog.setView(view);
			// The transparent window lets the layout's rounded-edge background show through.
			actionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			actionDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Open DatePicker Dialog.
	 */
	public static Dialog createDatePickerDialog() {

		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);

		return new DatePickerDialog(appContext, dateSetListener, mYear, mMonth, mDay);
	}

	/**
	 * Free and subscribed users get different menu resources. Both must contain the signin item,
	 * because its title is set without a null check.
	 */
	private void showOverflowMenu(View view, final Menu menu) {
		PopupMenu popup = new PopupMenu(view.getContext(), view);
		popup.getMenuInflater().inflate(
				!appSettings.isSubscribed() ? R.menu.mainmenufree : R.menu.menu_menu,
				popup.getMenu());

		MenuItem menuItem = popup.getMenu().findItem(R.id.signin);

		LoginPreferences loginPreferences = LoginPreferences.getInstance(appContext);
		// An empty username and an empty email together mean nobody is logged in.
		if (loginPreferences.getUsername().equals("") && loginPreferences.getEmailId().equals("")) {
			AppUtils.logFirebaseEvent(appContext, "MyShiftWorkLogin", "MyShiftWorkLogin", "MyShiftWorkLogin");
			menuItem.setTitle(appContext.getResources().getString(R.string.login));
		} else {
			AppUtils.logFirebaseEvent(appContext, "MyShiftWorkLogout", "MyShiftWorkLogout", "MyShiftWorkLogout");
			menuItem.setTitle(appContext.getResources().getString(R.string.logout));
		}

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.search:
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkSearch", "MyShiftWorkSearch", "MyShiftWorkSearch");
						startActivity(new Intent(MyShiftWork.this, SearchActivity.class));
						return true;
					case R.id.share:
						// Share and SOS are for subscribers only; other users get initServices,
						// and the item counts as handled.
						if (!AppPreferences.getInstance(appContext).isSubscribed()) {
							AppUtils.initServices(appContext);
							return true;
						}
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkShareOption", "MyShiftWorkShareOption", "MyShiftWorkShareOption");
						showShareDialog();
						return true;
					case R.id.stats:
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkStats", "MyShiftWorkStats", "MyShiftWorkStats");
						showCategoryDialog();
						return true;
					case R.id.signin:
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkLogin", "MyShiftWorkLogin", "MyShiftWorkLogin");
						LoginPreferences loginPreferences = LoginPreferences.getInstance(appContext);
						// The same item toggles its action: logged out opens the login screen,
						// logged in resets app data.
						if (loginPreferences.getUsername().equals("") && loginPreferences.getEmailId().equals("")) {
							Intent intent = new Intent(MyShiftWork.this, PersonalLoginActivity.class);
							startActivity(intent);
						} else {
							resetAppData();
						}
						return true;
					case R.id.upgrade:
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkBuyActivity", "MyShiftWorkBuyActivity", "MyShiftWorkBuyActivity");
						openSubscription();
						return true;
					case R.id.sosFeature:
						if (!AppPreferences.getInstance(appContext).isSubscribed()) {
							AppUtils.initServices(appContext);
							return true;
						}
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkSOSFeature", "MyShiftWorkSOSFeature", "MyShiftWorkSOSFeature");
						startActivity(new Intent(MyShiftWork.this, SOSMainMenuActivity.class));
						return true;
					case R.id.preferences:
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkPreference", "MyShiftWorkPreference", "MyShiftWorkPreference");
						Intent intent = new Intent(MyShiftWork.this, PreferencesActivity.class);
						// The pattern in use is passed so preferences open on the same pattern.
						intent.putExtra("patternInUse", selectedPosition);
						startActivity(intent);
						return true;
					case R.id.shareApp:
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkShareApp", "MyShiftWorkShareApp", "MyShiftWorkShareApp");
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "myShiftWork is a simple, no-fuss shift work calendar to help schedule, plan & manage your shifts on your phone.\n\n" +
								"- With just a tap you can share your schedule with friends, family, and co-workers \u2013 whether they\u2019re using myShiftWork or not.\n" +
								"- Set up shift rotations and myShiftWork will automatically apply your shifts over any date range you choose ,great for repeating schedules (e.g. a 3-week schedule that repeats for 4 months).\n" +
								"- Add personalized notes to any of your shifts.\n" +
								"- All your shifts and rotations are automatically synchronized with Google Calendar. This allows you to view your data from anywhere, anytime with secure of your data.\n" +
								"- Backup & Restore your data from any device at any time.\n" +
								"- With Live Sync Feature you can share your shift with your shift partner. \n\n" +
								"https://play.google.com/store/apps/details?id=com.pack.myshiftwork");
						startActivity(sharingIntent);
						return true;
					case R.id.faq:
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkFAq", "MyShiftWorkFAq", "MyShiftWorkFAq");
						startActivity(new Intent(MyShiftWork.this, FAQsActivity.class));
						return true;
					case R.id.helpntutorial:
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkHelptutorial", "MyShiftWorkHelptutorial", "MyShiftWorkHelptutorial");
						startActivity(new Intent(MyShiftWork.this, HelpnTutorial.class));
						return true;
					// Unknown items are still reported as handled.
					default:
						return true;
				}
			}
		});

		popup.show();
	}

	/**
	 * A shift selection list dialog is presented.
	 *
	 * @param id
	 *            The database id of the tradename to be edited.
	 * @param shift
	 *            The shift trade whose name is to be set.
	 */
	public static void showTradeNameDialog(final long id, final Shift shift) {
		// The database is opened and closed around each access instead of being held open.
		dateStore.open();
		trades = dateStore.getTradeEntries(selectedPosition);
		dateStore.close();

		tradeNames = new String[trades.size()];
		int c = 0;
		for (Shift t : trades) {
			tradeNames[c] = t.getTradeName();
			c++;
		}

		LayoutInflater li = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.tradenamedialog,
				(ViewGroup) ((Activity) appContext).findViewById(R.id.layout_root));

		shiftListView = (ListView) view.findViewById(R.id.listview);
		final EditText t = (EditText) view.findViewById(R.id.txtTradeName);

		shiftListView.setAdapter(new ArrayAdapter(appContext, android.R.layout.simple_list_item_1,
				tradeNames));
		shiftListView.setLayoutParams(new TableRow.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		shiftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Object o = shiftListView.getItemAtPosition(position);
				t.setText(o.toString());
			}
		});

		AlertDialog.Builder builder = isDarkModeActive()?
				new AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme):
				new AlertDialog.Builder(appContext);
		builder.setTitle(appContext.getResources().getString(R.string.select_tradename));
		builder.setView(view);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						shift.setTradeName(t.getText().toString());
						dateStore.open();
						// The update takes an int, so the long id is narrowed.
						dateStore.update((int) id, shift);
						dateStore.close();
						AppUtils.logFirebaseEvent(appContext, "MyShiftWorkTradeSelect", "MyShiftWorkTradeSelect", "MyShiftWorkTradeSelect");
						if (backupAvailable) {
							Log.d("Fretter", "Backup Manager available, using it now.");
							BackupHelper backupHelper = new BackupHelper(appContext);
							backupHelper.requestBackup();
						}
						dialog.cancel();
					}
				}
		);

		// The new dialog replaces whatever shareDialog held before.
		MyShiftWork.shareDialog = builder.create();
		MyShiftWork.shareDialog.show();

	}

	public static HolidayDao holidayStore;
	public static PaydayDao paydayStore;
	private static String accountName;
	public static Calendar cursorCalendar;

	/** Passed to the time formatter when building shift time labels */
	private static int currentRowId;

	/** Start of week chosen in the first run dialog */
	private static int startOfWeek;
	private static int savedPosition;

	/** Radio buttons of the first run dialog */
	private static RadioButton time24hRadio;
	private static RadioButton timeAmPmRadio;

	/** Views of the shift list drawn for the screenshot */
	public static LinearLayout[] monthRows;
	private static ImageView[] extraImageViews;
	private static LinearLayout[] rotationRows;
	private static LinearLayout[] eventRowsView;
	private static String[] itemLabels;

	public static String calendarName;

	private static DayCell dialogHolder = null;

	/** Perform alert dialog on first run */
	private static void showFirstSettingsDialog() {

		Spinner spinStartOfWeek;

		accountName = AppUtils.getGoogleAccountName(appContext);

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf;
		String[] daysArray = new String[7];
		calendar.set(Calendar.YEAR, 2009);
		calendar.set(Calendar.MONTH, Calendar.MARCH);
		// 1 March 2009 fell on a Sunday, so days 1 to 7 give localized names in Sunday-to-Saturday
		// order.
		for (int i = 0; i < 7; i++){
			calendar.set(Calendar.DAY_OF_MONTH, i + 1);
			sdf = new SimpleDateFormat("EEEE");
			daysArray[i] = sdf.format(calendar.getTime());
		}

		dialogBuilder = BaseAppCompatActivity.isDarkModeActive() ? new AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme) : new AlertDialog.Builder(appContext);
		LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.firstsettings, (ViewGroup) ((Activity) appContext).findViewById(R.id.layout_root));

		time24hRadio = layout.findViewById(R.id.time_24h);
		timeAmPmRadio = layout.findViewById(R.id.time_ampm);
		dateDayRadio = layout.findViewById(R.id.date_day);
		dateMonthRadio = layout.findViewById(R.id.date_month);

		String[] month = { daysArray[0],daysArray[1],daysArray[2],daysArray[3],daysArray[4],daysArray[5],daysArray[6]};

		spinStartOfWeek = layout.findViewById(R.id.spinStartOfWeek);
		spinStartOfWeek.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is Sunday, so adding 1 matches Calendar.SUNDAY (1) through
				// Calendar.SATURDAY (7).
				startOfWeek = position + 1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		ArrayAdapter<String> adapter = new ArrayAdapter<>(appContext, android.R.layout.simple_spinner_dropdown_item, month);
		spinStartOfWeek.setAdapter(adapter);
		dialogBuilder.setView(layout);
		final AlertDialog dialog = dialogBuilder.create();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		View counter = layout.findViewById(R.id.okTV);
		ViewUtils.setRipple(counter, appContext.getResources().getColor(R.color.pref_sub_title_color));
		counter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				saveSettings();
				prefs = appContext.getSharedPreferences("MyPrefs", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("lastVersion", getVersionCode());
				editor.commit(); // Save changes now
				showLongPressDialog();
			}
		});
		dialog.show();
	}

	/** Adds the permission to the list when not granted; false if no rationale should be shown */
	private static boolean addPermissionIfMissing(List<String> out, String permission) {
		boolean isGranted = true;
		if (ContextCompat.checkSelfPermission(appContext, permission) != PackageManager.PERMISSION_GRANTED) {
			out.add(permission);
			// Returns false only when the permission is missing and no rationale should be shown.
			// A granted permission returns true and is not added.
			if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) appContext, permission)) {
				isGranted = false;
			}
		}
		return isGranted;
	}

	private static void updateWidgets() { // Force refresh home screen widget
		AppWidgetManager mgr = AppWidgetManager.getInstance(appContext);
		ComponentName ncomp = new ComponentName(appContext, WidgetProvider4_1.class);
		int[] ids = mgr.getAppWidgetIds(ncomp);
		// getAppWidgetIds is empty when no widget of this provider is placed, so the update is
		// skipped.
		if (ids.length > 0) {
			WidgetProvider4_1 c4_1 = new WidgetProvider4_1();
			c4_1.onUpdate(appContext, mgr, ids);
		}
		ncomp = new ComponentName(appContext, WidgetProvider4_4.class);
		ids = mgr.getAppWidgetIds(ncomp);
		if (ids.length > 0) {
			WidgetProvider4_4 c4_4 = new WidgetProvider4_4();
			c4_4.onUpdate(appContext, mgr, ids);
		}
	}

	/** Request notification permission */
	private void requestNotificationPermission() {
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 110);
		}
	}

	/**
	 * Rebuilds the cursor from the selected day, month and year. currentMonth, currentYear2,
	 * focusedDay and selectedDate are set before DateHeaderTask starts.
	 */
	private static void startBackgroundTask() {
		cursorCalendar = Calendar.getInstance();
		cursorCalendar.set(Calendar.DAY_OF_MONTH, selectedDay);
		cursorCalendar.set(Calendar.MONTH, selectedMonth);
		cursorCalendar.set(Calendar.YEAR, selectedYear);
		cursorCalendar.set(Calendar.HOUR_OF_DAY, 12);
		cursorCalendar.set(Calendar.MINUTE, 0);
		cursorCalendar.set(Calendar.SECOND, 0);
		cursorCalendar.set(Calendar.MILLISECOND, 1);

		// Calendar.MONTH is 0-based, so selectedMonth 0 gives currentMonth 1.
		currentMonth = cursorCalendar.get(Calendar.MONTH) + 1;
		currentYear2 = cursorCalendar.get(Calendar.YEAR);
		focusedDay = selectedDay;

		// Parts are not zero-padded: month index 2 and day 5 give "<year>-3-5".
		selectedDate = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay;
		new DateHeaderTask().execute("");
	}

	/** Get screenshot of calendar */
	public static Uri captureScreenshot() {
		String dirPath = appContext.getExternalFilesDir(null) + "/com.pack.myshiftwork";
		File dir = new File(dirPath);
		if (!dir.exists())
			dir.mkdir();

		Bitmap bitmap;

		// Build a temporary list of the pattern's shift types to capture
		calendarContainer = ((Activity) appContext).findViewById(R.id.mainlineanother);
		calendarContainer.removeAllViews();

		typeStore = new TypeDao(appContext);
		typeStore.open();

		// The dropdown selection is used directly as the pattern key.
		shiftTypes = typeStore.findByPattern(selectedPosition);
		typeStore.close();
		monthRows = new LinearLayout[shiftTypes.size()];
		dayFrames = new FrameLayout[shiftTypes.size()];
		dayImages = new ImageView[shiftTypes.size()];
		dayImageViews = new ImageView[shiftTypes.size()];
		dayTextViews = new TextView[shiftTypes.size()];
		rotationRows = new LinearLayout[shiftTypes.size()];
		eventRowsView = new LinearLayout[shiftTypes.size()];
		noteLabels = new TextView[shiftTypes.size()];
		otherLabels = new TextView[shiftTypes.size()];
		rotationRows = new LinearLayout[shiftTypes.size()];
		int loopNumber = 0;
		for (Pattern2 shiftType : shiftTypes) {

			monthRows[loopNumber] = new LinearLayout(appContext);
			monthRows[loopNumber].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

			dayFrames[loopNumber] = new FrameLayout(appContext);
			dayFrames[loopNumber].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

			dayImages[loopNumber] = new ImageView(appContext);
			dayImageViews[loopNumber] = new ImageView(appContext);
			dayTextViews[loopNumber] = new TextView(appContext);
			eventRowsView[loopNumber] = new LinearLayout(appContext);
			noteLabels[loopNumber] = new TextView(appContext);
			otherLabels[loopNumber] = new TextView(appContext);
			rotationRows[loopNumber] = new LinearLayout(appContext);

			currentRowId = shiftType.getRowId();
			String first_shift_icon = shiftType.getComments();

			String first_shift_background = shiftType.getSubtitle();
			int colour = shiftType.getSortOrder();

			int pixels;
			// getIdentifier returns 0 when no drawable has that name.
			int drawableResourceID = appContext.getResources().getIdentifier(first_shift_background, "drawable", "com.pack.myshiftwork");
			int drawableResourceID2 = appContext.getResources().getIdentifier(first_shift_icon, "drawable", "com.pack.myshiftwork");
			// 50 dp in pixels, for example 100 px at a density of 2.0.
			pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, appContext.getResources().getDisplayMetrics());
			try {
				// The background field holds either a drawable name or a colour string. If
				// parseColor rejects the string, the exception is caught and the row has no
				// background.
				if (AppUtils.isSnakeCaseName(first_shift_background))
					dayImages[loopNumber].setImageResource(drawableResourceID);
				else
					dayImages[loopNumber].setBackgroundColor(Color.parseColor(first_shift_background));
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			dayImages[loopNumber].setScaleType(ImageView.ScaleType.FIT_XY);
			dayImages[loopNumber].setLayoutParams(new TableRow.LayoutParams(pixels, pixels));

			dayImageViews[loopNumber].setImageResource(drawableResourceID2);
			dayImageViews[loopNumber].setScaleType(ImageView.ScaleType.FIT_XY);
			dayImageViews[loopNumber].setLayoutParams(new TableRow.LayoutParams(pixels, pixels));

			dayTextViews[loopNumber].setLayoutParams(new FrameLayout.LayoutParams(pixels, pixels));
			dayTextViews[loopNumber].setGravity(Gravity.CENTER);
			dayTextViews[loopNumber].setTextColor(colour);
			dayTextViews[loopNumber].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			dayTextViews[loopNumber].setShadowLayer(2, 1, 1, Color.DKGRAY);
			dayTextViews[loopNumber].setTypeface(Typeface.DEFAULT_BOLD);

			String overlay = "";
			if (shiftType.getDescription() != null) {
				// Stored text encodes ';' as "~semicolon~". It is turned back into ';' before
				// display.
				if (shiftType.getDescription().contains("~semicolon~")) {
					overlay = shiftType.getDescription().replace("~semicolon~", ";");
				} else
					overlay = shiftType.getDescription();
			}
			dayTextViews[loopNumber].setText(overlay);

			// building layouts
			dayFrames[loopNumber].addView(dayImages[loopNumber]);
			dayFrames[loopNumber].addView(dayImageViews[loopNumber]);
			dayFrames[loopNumber].addView(dayTextViews[loopNumber]);

			monthRows[loopNumber].addView(dayFrames[loopNumber]);

			rotationRows[loopNumber].setOrientation(LinearLayout.VERTICAL);
			rotationRows[loopNumber].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
			rotationRows[loopNumber].setGravity(Gravity.CENTER_HORIZONTAL);
			rotationRows[loopNumber].setPadding(20, 0, 0, 0);
			rotationRows[loopNumber].setWeightSum(1f);

			eventRowsView[loopNumber].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
					TableRow.LayoutParams.MATCH_PARENT));
			eventRowsView[loopNumber].setOrientation(LinearLayout.HORIZONTAL);

			noteLabels[loopNumber].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
			noteLabels[loopNumber].setTextSize(TypedValue.COMPLEX_UNIT_SP, 2 + textSizeSp);
			noteLabels[loopNumber].setTypeface(Typeface.DEFAULT_BOLD);
			noteLabels[loopNumber].setTextColor(Color.BLACK);
			// This size and the typeface call below override the earlier ones, so the label ends
			// at 20 dp bold.
			noteLabels[loopNumber].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			noteLabels[loopNumber].setShadowLayer(2, 1, 1, Color.WHITE);
			noteLabels[loopNumber].setTypeface(null, Typeface.BOLD);

			otherLabels[loopNumber].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
			otherLabels[loopNumber].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);

			if (shiftType.getName().contains("~semicolon~")) {
				noteLabels[loopNumber].setText(shiftType.getName().replace("~semicolon~", ";"));
			} else
				noteLabels[loopNumber].setText(shiftType.getName());
			String timeText;
			// A length of 0 shows the all-day label instead of a time range.
			if (shiftType.getLength() == 0) {
				timeText = appContext.getResources().getString(R.string.all_day);
			} else {
				timeText = " ("
						+ formatTime(shiftType.getStartTime(), hasSelectedDay)
						+ " " + appContext.getResources().getString(R.string.to) + " "
						+ formatTime(shiftType.getEndTime(), hasSelectedDay)
						+ ") ";
			}

			eventRowsView[loopNumber].addView(noteLabels[loopNumber]);
			otherLabels[loopNumber].setText(timeText);
			rotationRows[loopNumber].addView(eventRowsView[loopNumber]);
			rotationRows[loopNumber].addView(otherLabels[loopNumber]);
			monthRows[loopNumber].setPadding(0, 10, 0, 5);
			monthRows[loopNumber].addView(rotationRows[loopNumber]);

			calendarContainer.addView(monthRows[loopNumber]);
			loopNumber++;
		}

		// Generate screenshot using remnants of calendar first
		View rootView = ((Activity) appContext).findViewById(R.id.mainLine);//LinearLayout
		// UNSPECIFIED lets the layout take its full content height, so rows below the visible area
		// are included in the bitmap.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		rootView.measure(widthSpec, heightSpec);
		rootView.layout(0, 0, rootView.getWidth(), rootView.getMeasuredHeight());
		// createBitmap throws when the view has zero width or height, for example before it has
		// been laid out.
		bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
		rootView.setDrawingCacheEnabled(true);
		rootView.buildDrawingCache();

		Canvas canvas = new Canvas(bitmap);
		rootView.draw(canvas);

		// Location of saved screen image file
		String path = dir.getAbsolutePath() + "/screenshot" + currentMonth + currentYear2 + ".png";

		addEmptyStateRow(appContext);
		// Clean up temporary calendar layout
		calendarContainer.removeAllViews();
		File file = new File(path);
		OutputStream fout;
		try {
			fout = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
			fout.close();
		} catch (FileNotFoundException ex) {
			if (ex.getClass().getSimpleName().contains("FileNotFoundException")) {
				return null;
			}
			ex.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The authority must match a FileProvider declared for the app, and the file must lie
		// under one of its configured paths, or getUriForFile throws.
		return FileProvider.getUriForFile(appContext, "com.pack.myshiftwork.provider", file);
	}

	/** Close all our databases */
	public static void closeAllDatabases() {
		// calendarEventStore and typeStore are opened and closed where they are used, not
		// here.
		paydayStore.close();
		noteStore.close();
		holidayStore.close();
		dateStore.close();
		patternStore.close();
	}

	/** Open all our databases */
	public static void openAllDatabases() {
		paydayStore.open();
		noteStore.open();
		holidayStore.open();
		dateStore.open();
		patternStore.open();
	}

	/** For calendar creation */
	public static int daysInMonth(GregorianCalendar cal) {
		// The array is created on each call, so the leap-day increment never accumulates across
		// calls.
		final int[] daysPerMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		// A leap year gives 29 for February.
		daysPerMonth[1] += cal.isLeapYear(cal.get(GregorianCalendar.YEAR)) ? 1 : 0;
		// The index is the 0-based Calendar.MONTH.
		return daysPerMonth[cal.get(GregorianCalendar.MONTH)];
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static void deleteShiftEvents(long rowId) {
		int hourOfDay;
		dateStore.open();
		Shift shift = dateStore.getById(rowId);
		dateStore.close();
		if (shift != null) {
			// Dates are stored as year-month-day, so the third part is the day. A non-numeric day
			// throws here, outside any catch.
			int day = Integer.parseInt(AppUtils.splitString(shift.getDate(), "-")[2]);
			String[] s = AppUtils.splitString(shift.getStartTime(), " ");
			String[] times = AppUtils.splitString(s[0], ":");
			int hour = 0;
			int minute = 0;
			if (!times[0].equals("")) {
				hour = Integer.parseInt(times[0]);
			}
			if (!times[1].equals("")) {
				minute = Integer.parseInt(times[1]);
			}
			if (s.length > 1) {
				// Any suffix other than "AM" counts as PM: "3:15 PM" gives hour 15, "9:00 AM"
				// gives 9. A time with no suffix is taken as 24-hour.
				if (!s[1].equals("AM") && hour != 12) {// check for 12pm
					hourOfDay = hour + 12;
				} else
					hourOfDay = hour;
			} else
				hourOfDay = hour;
			// Only the day comes from the stored date. Month and year come from the month on
			// display, so the computed start matches only shifts in that month.
			int monthVar = currentMonth;
			int yearVar = currentYear2;

			Calendar cal2 = Calendar.getInstance();
			cal2.set(Calendar.MONTH, monthVar - 1);
			cal2.set(Calendar.YEAR, yearVar);
			cal2.set(Calendar.HOUR_OF_DAY, hourOfDay);
			cal2.set(Calendar.MINUTE, minute);
			cal2.set(Calendar.DAY_OF_MONTH, day);

			cal2.set(Calendar.SECOND, 0);
			cal2.set(Calendar.MILLISECOND, 0);

			String eventTitle = shift.getName();
			// Seconds and milliseconds are zeroed so this string can equal the stored dtstart
			// exactly.
			String eventStart = Long.toString(cal2.getTimeInMillis());

			dateStore.open();
			try {
				// The stored shift is removed before the calendar events. A failure here is logged
				// and the calendar cleanup still runs.
				dateStore.deleteById(rowId, true);
				if (backupAvailable) {
					Log.d("Fretter", "Backup Manager available, using it now.");
					BackupHelper helper = new BackupHelper(appContext);
					helper.requestBackup();
				}
			} catch (Exception ex) {
				Log.i(ex.getMessage(), "on the next line");
			}
			dateStore.close();

			// Each calendar is handled in its own try, so one failure does not stop the rest.
			for (int i = 0; i < calendarIds.length; i++) {
				try {
					int sdkVer = Integer.valueOf(Build.VERSION.SDK);
					// Versions 11 to 13 take neither branch, so no events are deleted there.
					if (sdkVer <= 10) {

						appContext.getContentResolver().delete(Uri.parse(calendarUri), "calendar_id=? and title=? and dtstart=? ",
								new String[]{calendarIds[i], eventTitle, eventStart});
					}
					if (sdkVer >= 14) {
						long eventID;
						calendarEventStore.open();
						List<Period> eventLinks = calendarEventStore.getEventsByShiftDate(rowId);
						for (int j = 0; j < eventLinks.size(); j++) {
							// The calendar event id is kept in the Period's end-time field.
							eventID = eventLinks.get(j).getEndTime();
							ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);

							Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
							appContext.getContentResolver().delete(deleteUri, null, null);
							// deletes the event

						}
						calendarEventStore.close();
					}
				} catch (Exception ex) {
					Log.i(ex.getMessage(), "on the next line");
				}
			}
		}
	}
	private static TextView[] dayNameViews;
	private static LinearLayout[] dayCellContents;
	public static String monthName;
	public static int screenWidth;
	public static int dateTextSize2;
	private static RelativeLayout[] relativeRows;
	private static TextView[] thirdShiftNote;
	private static LinearLayout[] extraRows;
	private static List<Event> dayHolidays;
	private static TextView[] amLabels;
	private static long dayMillis;
	public static int clockMode;
	private static String[] dateStrings;
	private static List<String> dateKeys;
	private static int selectedWeek;
	/**
	 * DAY_FMT and MON_FORMAT_APPOS are rebuilt on every showMonth call, so they use the default
	 * locale at that moment. MON_FORMAT keeps the locale from when the class loaded.
	 */
	private static SimpleDateFormat DAY_FMT = new SimpleDateFormat("EEE");
	private static SimpleDateFormat MON_FORMAT_APPOS = new SimpleDateFormat("MMMM yyyy");
	private static SimpleDateFormat MON_FORMAT = new SimpleDateFormat("MMMM");
	public static LinearLayout selectedRow = null;
	public static boolean hasComment = false;
	private static boolean hasHoliday = false;

	/**
	 * Day-number and weekday text views. They carry the same day-of-month string as their row.
	 */
	static class DayCellTextView extends TextView {
		String date;

		public DayCellTextView(Context context, String date) {
			super(context);
			this.date = date;
		}
	}

	/**
	 * Rebuilds the whole month list for currentYear2 and currentMonth (1-based). The argument is
	 * the pattern position to show; 0 means position 1. Must run on the UI thread, because it
	 * touches views directly.
	 */
	public static void showMonth(int patternPosition) {
		viewMode = 2;
		AppUtils.logFirebaseEvent(appContext, "MyShiftWorkListCalendar", "MyShiftWorkListCalendar", "MyShiftWorkListCalendar");
		MON_FORMAT_APPOS = new SimpleDateFormat("MMMM yyyy");
		DAY_FMT = new SimpleDateFormat("EEE");
		// Clears per-month state before any field below is set for the new month.
		initSettings();
		// This flag is passed to formatTime for every shift time; clockMode 1 gives false.
		if (clockMode == 1) {
			hasSelectedDay = false;
		} else {
			hasSelectedDay = true;
		}

		// The day is set to 1 before the month changes, so a current day of 31 cannot roll a
		// shorter month into the next one. For example, Jan 31 moved to February would otherwise
		// land in March.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, currentMonth - 1);
		calendar.set(Calendar.YEAR, currentYear2);
		// Noon is the start point, so adding a fixed 24 h per row stays on the intended date. A 23
		// h or 25 h DST day only moves noon to 11:00 or 13:00.
		calendar.set(Calendar.HOUR_OF_DAY, 12);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 1);
		if (patternPosition == 0) {
			selectedPosition = 1;
			patternPosition = 1;
		}

		// focusedDay stays 0 until a cell gets focus or a touch. Until then the selection defaults
		// to today's date, with a 0-based month.
		if (focusedDay == 0) {
			selectedYear = currentYear2;
			selectedMonth = currentMonth - 1;
			selectedDay = currentDay;
		}

		selectedPosition = patternPosition;
		patternStore.open();
		Group selectedGroup = patternStore.getPattern(selectedPosition);
		patternStore.close();
		// An unknown position falls back to pattern 1. The name below is read from whichever
		// pattern is found.
		if (selectedGroup == null) {
			patternStore.open();
			selectedGroup = patternStore.getPattern(1);
			patternStore.close();
		}

		currentPatternName = selectedGroup.getName();
		Calendar currentCal = Calendar.getInstance();
		weekdayNames = new String[7];
		currentCal.set(Calendar.YEAR, 2009);
		currentCal.set(Calendar.MONTH, 2);
		// The title shows month and year, for example "March 2024". monthName holds the month
		// alone.
		calendarName = MON_FORMAT_APPOS.format(Long.valueOf(calendar.getTime().getTime()));
		monthName = MON_FORMAT.format(Long.valueOf(calendar.getTime().getTime()));
		// The cast needs appContext to be an Activity; any other Context throws ClassCastException
		// here.
		TextView monthDateTv = (TextView) ((Activity) appContext).findViewById(R.id.dateField);
		monthDateTv.setText(calendarName);
		monthDateTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, dateTextSize2);
		monthDateTv.setTextColor(Color.WHITE);
		monthDateTv.setGravity(Gravity.CENTER);
		monthDateTv.setWidth(screenWidth - 125);
		prevButton = (ImageButton) ((Activity) appContext).findViewById(R.id.prevMonth);
		prevButton.setOnClickListener(monthNavListener);
		nextButton = (ImageButton) ((Activity) appContext).findViewById(R.id.nextMonth);
		nextButton.setOnClickListener(monthNavListener);
		// This is the same dateField view as monthDateTv. Tapping the title opens the view options
		// dialog.
		MyShiftWork.titleView = (TextView) ((Activity) appContext).findViewById(R.id.dateField);
		MyShiftWork.titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyShiftWork.showViewOptionsDialog();
			}
		});
		calendarTable = (TableLayout) ((Activity) appContext).findViewById(R.id.myTableLayout);
		// Old rows are removed first, so repeated calls replace the month rather than append to
		// it.
		calendarTable.removeAllViews();
		Date dayDate = calendar.getTime();
		long startMillis = dayDate.getTime();
		// Every per-day array below is sized to the month and reallocated on each call. Index day
		// holds day-of-month day + 1.
		int dayCount = daysInMonth((GregorianCalendar) calendar);
		dayLayouts = new LinearLayout[dayCount];
		dayCells = new DayCellLayout[dayCount];
		dayNameViews = new TextView[dayCount];
		dayLabels = new TextView[dayCount];
		firstShiftBackground = new LinearLayout[dayCount];
		secondShiftBackground = new LinearLayout[dayCount];
		pickerRows = new LinearLayout[dayCount];
		fourthShiftBackground = new LinearLayout[dayCount];
		dayCellContents = new LinearLayout[dayCount];
		dayIconRows = new LinearLayout[dayCount];
		columnLayouts = new LinearLayout[dayCount];
		cellLayouts = new LinearLayout[dayCount];
		headerLayouts = new LinearLayout[dayCount];
		footerLayouts = new LinearLayout[dayCount];
		firstShiftIcon = new RelativeLayout[dayCount];
		cellLayouts2 = new RelativeLayout[dayCount];
		relativeRows = new RelativeLayout[dayCount];
		fourthShiftIcon = new RelativeLayout[dayCount];
		dayDividers = new View[dayCount];
		firstShiftTextRow = new LinearLayout[dayCount];
		dateLabels = new TextView[dayCount];
		dayLabels2 = new TextView[dayCount];
		firstShiftNote = new TextView[dayCount];
		holidayRows = new LinearLayout[dayCount];
		eventLabels = new TextView[dayCount];
		headerLabels = new TextView[dayCount];
		cellLabels = new TextView[dayCount];
		thirdShiftTextRow = new LinearLayout[dayCount];
		thirdShiftTime = new TextView[dayCount];
		thirdShiftTitle = new TextView[dayCount];
		thirdShiftNote = new TextView[dayCount];
		extraRows = new LinearLayout[dayCount];
		fourthShiftTime = new TextView[dayCount];
		fourthShiftTitle = new TextView[dayCount];
		amLabels = new TextView[dayCount];

		int nextDay;
		// nextDay is both the loop step and the 1-based day-of-month shown in the row.
		for (int day = 0; day < dayCount; day = nextDay) {
			dayDate.setTime(startMillis);
			calendar.setTime(dayDate);
			calendar.get(Calendar.DAY_OF_MONTH);
			nextDay = day + 1;
			dayKey = String.valueOf(nextDay);
			// The date key is not zero-padded, for example "2024-3-7". Event and shift lookups and
			// the pendingDate and bannerText matches all depend on this exact form.
			currentDate2 = currentYear2 + "-" + currentMonth + "-" + dayKey;
			dayCells[day] = new DayCellLayout(appContext, dayKey);
			dayCells[day].setBackgroundColor(Color.WHITE);
			dayCells[day].setOrientation(LinearLayout.HORIZONTAL);
			dayCells[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
			String[] parts = AppUtils.splitString(currentDate2, "-");
			// The recurring key drops the year, for example "2024-3-7" becomes "-3-7", so it
			// matches that day in any year.
			String monthKey = "-" + Integer.parseInt(parts[1]) + "-" + Integer.parseInt(parts[2]);
			dayLayouts[day] = new LinearLayout(appContext);
			dayLayouts[day].setOrientation(LinearLayout.VERTICAL);
			dayLayouts[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
			dayLabels[day] = new DayCellTextView(appContext, dayKey);
			dayLabels[day].setGravity(Gravity.CENTER);
			dayLabels[day].setText(String.valueOf(nextDay));
			dayLabels[day].setTypeface(Typeface.DEFAULT_BOLD);
			dayLabels[day].setTextColor(Color.DKGRAY);
			dayNameViews[day] = new DayCellTextView(appContext, dayKey);
			dayNameViews[day].setGravity(Gravity.CENTER);
			dayNameViews[day].setText(DAY_FMT.format(calendar.getTime()));
			dayNameViews[day].setTypeface(Typeface.DEFAULT_BOLD);
			dayNameViews[day].setTextColor(Color.DKGRAY);
			dayLayouts[day].addView(dayNameViews[day]);
			dayLayouts[day].addView(dayLabels[day]);
			dayLabels[day].setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0F);
			dayLabels[day].setLayoutParams(new TableRow.LayoutParams(60, TableRow.LayoutParams.MATCH_PARENT));
			holidayStore.open();
			hasHoliday = false;
			holidayStore.open();
			dayHolidays = holidayStore.getByDate(currentDate2);
			List<Event> recurringHolidays = holidayStore.getRecurringByDate(monthKey);
			// Recurring events are merged all or nothing. If any of them is already in the dated
			// list, none are appended, which keeps the same event from showing twice.
			if (!recurringHolidays.isEmpty()) {
				boolean found = false;

				for (Event ev : recurringHolidays) {
					if (dayHolidays.contains(ev)) {
						found = true;
					}
				}

				if (!found) {
					dayHolidays.addAll(recurringHolidays);
				}
			}

			holidayStore.close();
			dateStore.open();
			List<Shift> shiftList = dateStore.getByDateLike(currentDate2, selectedPosition);
			currentShifts = shiftList;
			// A null result is treated as no shifts.
			if (shiftList == null) {
				MyShiftWork.shiftCount = 0;
			} else {
				MyShiftWork.shiftCount = shiftList.size();
			}

			dateStore.close();
			int count = MyShiftWork.shiftCount;
			Shift secondShift;
			Shift firstShift;
			Shift fourthShift;
			Shift thirdShift;
			// At most four shifts per day are drawn. After these branches, hasComment is true only
			// when one of that day's shifts has a non-empty comment. Each shift's comment must be
			// non-null.
			if (count == 4) {
				new Shift();
				new Shift();
				new Shift();
				new Shift();
				firstShift = currentShifts.get(0);
				secondShift = currentShifts.get(1);
				thirdShift = currentShifts.get(2);
				fourthShift = currentShifts.get(3);
				if (!firstShift.getComments().equals("")) {
					hasComment = true;
				}

				if (!secondShift.getComments().equals("")) {
					hasComment = true;
				}

				if (!thirdShift.getComments().equals("")) {
					hasComment = true;
				}

				if (!fourthShift.getComments().equals("")) {
					hasComment = true;
				}

				if (secondShift.getComments().equals("") && firstShift.getComments().equals("")
						&& thirdShift.getComments().equals("") && fourthShift.getComments().equals("")) {
					hasComment = false;
				}
			} else if (count == 3) {
				new Shift();
				new Shift();
				new Shift();
				firstShift = currentShifts.get(0);
				secondShift = currentShifts.get(1);
				thirdShift = currentShifts.get(2);
				if (!firstShift.getComments().equals("")) {
					hasComment = true;
				}

				if (!secondShift.getComments().equals("")) {
					hasComment = true;
				}

				if (!thirdShift.getComments().equals("")) {
					hasComment = true;
				}

				if (secondShift.getComments().equals("") && firstShift.getComments().equals("")
						&& thirdShift.getComments().equals("")) {
					hasComment = false;
				}
				fourthShift = null;
			} else if (count != 2) {
				if (count == 1) {
					new Shift();
					dateStore.open();
					firstShift = currentShifts.get(0);
					dateStore.close();
					if (!firstShift.getComments().equals("")) {
						hasComment = true;
					} else {
						hasComment = false;
					}
				} else {
					hasComment = false;
					firstShift = null;
				}
				secondShift = null;
				thirdShift = null;
				fourthShift = null;
			} else {
				new Shift();
				new Shift();
				firstShift = currentShifts.get(0);
				secondShift = currentShifts.get(1);
				if (!firstShift.getComments().equals("")) {
					hasComment = true;
				}

				if (!secondShift.getComments().equals("")) {
					hasComment = true;
				}

				if (secondShift.getComments().equals("") && firstShift.getComments().equals("")) {
					hasComment = false;
				}
				thirdShift = null;
				fourthShift = null;
			}

			String firstIconName;
			String firstColor;
			int firstTextColor;
			String firstLabel;
			if (firstShift != null) {
				firstIconName = firstShift.getDepartment();
				firstColor = firstShift.getColorCode();
				firstLabel = firstShift.getLocation();
				firstTextColor = firstShift.getRotation();
			} else {
				// A missing shift gets empty strings and text color -1. The drawing blocks below
				// are skipped for it, because they check the shift, not these values.
				firstIconName = "";
				firstColor = "";
				firstLabel = "";
				firstTextColor = -1;
			}

			String secondIconName;
			int secondTextColor;
			String secondColor;
			String secondLabel;
			if (secondShift != null) {
				secondIconName = secondShift.getDepartment();
				secondColor = secondShift.getColorCode();
				secondLabel = secondShift.getLocation();
				secondTextColor = secondShift.getRotation();
			} else {
				secondIconName = "";
				secondColor = "";
				secondLabel = "";
				secondTextColor = -1;
			}

			String thirdIconName;
			int thirdTextColor;
			String thirdColor;
			String thirdLabel;
			if (thirdShift != null) {
				thirdIconName = thirdShift.getDepartment();
				thirdColor = thirdShift.getColorCode();
				thirdLabel = thirdShift.getLocation();
				thirdTextColor = thirdShift.getRotation();
			} else {
				thirdIconName = "";
				thirdColor = "";
				thirdLabel = "";
				thirdTextColor = -1;
			}

			String fourthIconName;
			int fourthTextColor;
			String fourthColor;
			String fourthLabel;
			if (fourthShift != null) {
				fourthIconName = fourthShift.getDepartment();
				fourthColor = fourthShift.getColorCode();
				fourthLabel = fourthShift.getLocation();
				fourthTextColor = fourthShift.getRotation();
			} else {
				fourthIconName = "";
				fourthColor = "";
				fourthLabel = "";
				fourthTextColor = -1;
			}

			// "square_empty" means no icon. An empty name makes getIdentifier return 0, so no icon
			// resource is found.
			String firstIcon = firstIconName.equals("square_empty") ? "" : firstIconName;
			// Cells must be focusable in touch mode; otherwise the touch handler's requestFocus
			// would not move focus, and the focus listener would never highlight the cell.
			dayCells[day].setClickable(true);
			dayCells[day].setFocusableInTouchMode(true);
			dayCells[day].setFocusable(true);
			// The tag uses "year-month-day" with a 1-based month. Both listeners split it on "-"
			// and read the fields in this order.
			String cellTag = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + dayKey;
			dayCells[day].setTag(cellTag);
			dayCells[day].setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// The current background is saved before the highlight replaces it. One
						// static slot is enough, because only one cell holds focus at a time.
						MyShiftWork.savedBackground = v.getBackground();
						DayCellLayout fl = (DayCellLayout) v;
						String[] dates = AppUtils.splitString(fl.getTag().toString(), "-");
						fl.setBackgroundResource(R.drawable.backover);
						MyShiftWork.focusedDay = Integer.parseInt(dates[2]);
						MyShiftWork.selectedYear = Integer.parseInt(dates[0]);
						MyShiftWork.selectedMonth = Integer.parseInt(dates[1]) - 1;
					} else {
						((DayCellLayout) v).setBackgroundDrawable(MyShiftWork.savedBackground);
					}
				}
			});
			// On ACTION_DOWN the cell takes focus, which triggers the highlight. Then the tapped
			// date becomes the selection, with a 0-based month.
			dayCells[day].setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == 0) {
						DayCellLayout fl = (DayCellLayout) v;
						fl.requestFocus();
						String[] dates = AppUtils.splitString(fl.getTag().toString(), "-");
						MyShiftWork.focusedDay = Integer.parseInt(dates[2]);
						MyShiftWork.selectedYear = Integer.parseInt(dates[0]);
						MyShiftWork.selectedMonth = Integer.parseInt(dates[1]) - 1;
						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.DAY_OF_MONTH, MyShiftWork.focusedDay);
						cal.set(Calendar.MONTH, MyShiftWork.selectedMonth);
						cal.set(Calendar.YEAR, MyShiftWork.selectedYear);
						MyShiftWork.showDate(MyShiftWork.appContext, fl.getTag().toString());
					}

					// Returning false leaves the touch unconsumed, so normal click handling still
					// runs.
					return false;
				}
			});
			dayCells[day].setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});
			// pendingDate and bannerText must be non-null and in the same unpadded "yyyy-M-d"
			// form, or no row matches. pendingDate is checked first and also restyles the day
			// text.
			if (pendingDate.equals(currentDate2)) {
				dayLabels[day].setTypeface(null, Typeface.BOLD_ITALIC);
				dayLabels[day].setTextColor(Color.WHITE);
				dayLabels[day].setShadowLayer(5.0F, -1.0F, 1.0F, Color.BLACK);
				showDate(appContext, currentDate2);
				dayNameViews[day].setTypeface(null, Typeface.BOLD_ITALIC);
				dayNameViews[day].setTextColor(Color.WHITE);
				dayNameViews[day].setShadowLayer(5.0F, -1.0F, 1.0F, Color.BLACK);
				selectedRow = dayLayouts[day];
			} else if (bannerText.equals(currentDate2)) {
				showDate(appContext, currentDate2);
				selectedRow = dayLayouts[day];
				// bannerText is cleared after its match, so it reselects a day only on the first
				// rebuild that contains it.
				bannerText = "";
			}

			dayCellContents[day] = new LinearLayout(appContext);
			dayCellContents[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
			dayCellContents[day].setOrientation(LinearLayout.HORIZONTAL);
			dayCellContents[day].addView(dayLayouts[day]);
			dayIconRows[day] = new LinearLayout(appContext);
			dayIconRows[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
			dayIconRows[day].setOrientation(LinearLayout.VERTICAL);
			// Each event gets a text row followed by a 1 px divider, above any shift rows.
			if (!dayHolidays.isEmpty()) {
				for (Event ev : dayHolidays) {
					TextView eventView = new TextView(appContext);
					eventView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					eventView.setPadding(2, 2, 0, 2);
					eventView.setTextColor(Color.DKGRAY);
					eventView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
					eventView.setText(ev.getName());
					eventView.setBackgroundColor(Color.WHITE);
					dayIconRows[day].addView(eventView);
					View eventDivider = new View(appContext);
					eventDivider.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
					eventDivider.setBackgroundColor(Color.DKGRAY);
					dayIconRows[day].addView(eventDivider);
				}
			}

			if (firstShift != null) {
				firstShiftBackground[day] = new LinearLayout(appContext);
				firstShiftBackground[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
				firstShiftBackground[day].setOrientation(LinearLayout.HORIZONTAL);
				// The color is either a drawable name or a parseable color string
				if (!firstColor.equals("") && !firstColor.equals("square_empty")) {
					try {
						if (AppUtils.isSnakeCaseName(firstColor)) {
							int backgroundId = appContext.getResources().getIdentifier(firstColor, "drawable", "com.pack.myshiftwork");
							firstShiftBackground[day].setBackgroundResource(backgroundId);
						} else {
							firstShiftBackground[day].setBackgroundColor(Color.parseColor(firstColor));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					int backgroundId = appContext.getResources().getIdentifier("back", "drawable", "com.pack.myshiftwork");
					firstShiftBackground[day].setBackgroundResource(backgroundId);
				}

				firstShiftIcon[day] = new RelativeLayout(appContext);
				firstShiftIcon[day].setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				ImageView iconImageView = new ImageView(appContext);
				TextView iconLabelView = new TextView(appContext);
				iconLabelView.setPadding(10, 0, 0, 0);
				int drawableId = appContext.getResources().getIdentifier(firstColor, "drawable", "com.pack.myshiftwork");
				int iconId = appContext.getResources().getIdentifier(firstIcon, "drawable", "com.pack.myshiftwork");
				// This converts 50 dp to pixels; at density 2.0 it gives 100 px.
				// Icons and labels share this square size.
				int iconSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0F, appContext.getResources().getDisplayMetrics());
				iconImageView.setImageResource(iconId);
				iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				iconImageView.setLayoutParams(new TableRow.LayoutParams(iconSizePx, iconSizePx, 1.0F));
				iconLabelView.setLayoutParams(new FrameLayout.LayoutParams(iconSizePx, iconSizePx));
				iconLabelView.setGravity(Gravity.CENTER);
				iconLabelView.setTextColor(firstTextColor);
				iconLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
				iconLabelView.setShadowLayer(2.0F, 1.0F, 1.0F, Color.DKGRAY);
				iconLabelView.setTypeface(Typeface.DEFAULT_BOLD);
				// Stored labels escape ';' as "~semicolon~"
				if (firstLabel != null) {
					if (firstLabel.contains("~semicolon~")) {
						firstLabel = firstLabel.replace("~semicolon~", ";");
					}
				} else {
					firstLabel = "";
				}

				iconLabelView.setText(firstLabel);
				// With more than one shift, an extra image from the color value sits behind the
				// icon. A name that is not snake_case is parsed as hex only as a check; that
				// result is dropped, and the decimal value becomes the resource id. Any parse
				// failure is logged, and the view gets no image.
				if (MyShiftWork.shiftCount > 1) {
					ImageView backgroundIconView = new ImageView(appContext);
					try {
						if (!AppUtils.isSnakeCaseName(firstColor)) {
							Integer.parseInt(firstColor, 16);
							drawableId = Integer.parseInt(firstColor);
						}
						backgroundIconView.setImageResource(drawableId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					backgroundIconView.setLayoutParams(new TableRow.LayoutParams(iconSizePx, iconSizePx));
					firstShiftIcon[day].addView(backgroundIconView);
				}

				firstShiftIcon[day].addView(iconImageView);
				firstShiftIcon[day].addView(iconLabelView);
				firstShiftBackground[day].addView(firstShiftIcon[day]);
				columnLayouts[day] = new LinearLayout(appContext);
				columnLayouts[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				columnLayouts[day].setOrientation(LinearLayout.VERTICAL);
				firstShiftTextRow[day] = new LinearLayout(appContext);
				firstShiftTextRow[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				firstShiftTextRow[day].setOrientation(LinearLayout.HORIZONTAL);
				dayLabels2[day] = new TextView(appContext);
				dayLabels2[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
				dayLabels2[day].setTextColor(Color.BLACK);
				String shiftName = firstShift.getName().contains("~semicolon~")
						? firstShift.getName().replace("~semicolon~", ";") : firstShift.getName();
				String timeRange = firstShift.getRegularHours() == 0.0 ? appContext.getResources().getString(R.string.all_day)
						: " (" + formatTime(firstShift.getStartTime(), hasSelectedDay) + " "
						+ appContext.getResources().getString(R.string.to) + " "
						+ formatTime(firstShift.getEndTime(), hasSelectedDay) + ") ";
				String comment = firstShift.getComments();
				dayLabels2[day].setText(shiftName);
				firstShiftTextRow[day].addView(dayLabels2[day]);
				dateLabels[day] = new TextView(appContext);
				dateLabels[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				dateLabels[day].setTextColor(Color.DKGRAY);
				dateLabels[day].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
				dateLabels[day].setText(timeRange);
				firstShiftTextRow[day].addView(dateLabels[day]);
				columnLayouts[day].addView(firstShiftTextRow[day]);
				firstShiftNote[day] = new TextView(appContext);
				firstShiftNote[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
				firstShiftNote[day].setTextColor(Color.DKGRAY);
				firstShiftNote[day].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
				if (!firstShift.getTradeName().equals("")) {
					firstShiftNote[day].setText(comment + " - " + appContext.getResources().getString(R.string.trade_with)
							+ " " + firstShift.getTradeName());
				} else {
					firstShiftNote[day].setText(comment);
				}

				columnLayouts[day].addView(firstShiftNote[day]);
				firstShiftBackground[day].addView(columnLayouts[day]);
				firstShiftBackground[day].setGravity(Gravity.CENTER_VERTICAL);
				// A lone shift keeps MATCH_PARENT height and fills the day row.
				if (secondShift == null) {
					dayIconRows[day].addView(firstShiftBackground[day]);
				}

				// With a second shift, the first row switches to WRAP_CONTENT so the shift rows
				// stack in order: first, second, third, fourth.
				if (secondShift != null) {
					firstShiftBackground[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					dayIconRows[day].addView(firstShiftBackground[day]);
					secondShiftBackground[day] = new LinearLayout(appContext);
					secondShiftBackground[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					secondShiftBackground[day].setOrientation(LinearLayout.HORIZONTAL);
					if (!secondColor.equals("") && !secondColor.equals("square_empty")) {
						try {
							if (AppUtils.isSnakeCaseName(secondColor)) {
								int backgroundId = appContext.getResources().getIdentifier(secondColor, "drawable", "com.pack.myshiftwork");
								secondShiftBackground[day].setBackgroundResource(backgroundId);
							} else {
								secondShiftBackground[day].setBackgroundColor(Color.parseColor(secondColor));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						secondShiftBackground[day].setBackgroundResource(R.drawable.back);
					}

					cellLayouts2[day] = new RelativeLayout(appContext);
					cellLayouts2[day].setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
					ImageView secondIconView = new ImageView(appContext);
					TextView secondLabelView = new TextView(appContext);
					appContext.getResources().getIdentifier(secondColor, "drawable", "com.pack.myshiftwork");
					secondIconView.setImageResource(appContext.getResources().getIdentifier(secondIconName, "drawable", "com.pack.myshiftwork"));
					secondIconView.setScaleType(ImageView.ScaleType.FIT_XY);
					secondIconView.setLayoutParams(new TableRow.LayoutParams(iconSizePx, iconSizePx, 1.0F));
					secondLabelView.setLayoutParams(new FrameLayout.LayoutParams(iconSizePx, iconSizePx));
					secondLabelView.setGravity(Gravity.CENTER);
					secondLabelView.setTextColor(secondTextColor);
					secondLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
					secondLabelView.setShadowLayer(2.0F, 1.0F, 1.0F, Color.DKGRAY);
					secondLabelView.setTypeface(Typeface.DEFAULT_BOLD);
					secondLabelView.setPadding(10, 0, 0, 0);
					if (secondLabel != null) {
						if (secondLabel.contains("~semicolon~")) {
							secondLabel = secondLabel.replace("~semicolon~", ";");
						}
					} else {
						secondLabel = "";
					}

					secondLabelView.setText(secondLabel);
					cellLayouts2[day].addView(secondIconView);
					cellLayouts2[day].addView(secondLabelView);
					secondShiftBackground[day].addView(cellLayouts2[day]);
					secondShiftBackground[day].setGravity(Gravity.CENTER_VERTICAL);
					cellLayouts[day] = new LinearLayout(appContext);
					cellLayouts[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
					cellLayouts[day].setOrientation(LinearLayout.VERTICAL);
					holidayRows[day] = new LinearLayout(appContext);
					holidayRows[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					holidayRows[day].setOrientation(LinearLayout.HORIZONTAL);
					headerLabels[day] = new TextView(appContext);
					headerLabels[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
					headerLabels[day].setTextColor(Color.BLACK);
					headerLabels[day].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
					String secondName = secondShift.getName();
					String secondTimeRange = secondShift.getRegularHours() == 0.0 ? appContext.getResources().getString(R.string.all_day)
							: " (" + formatTime(secondShift.getStartTime(), hasSelectedDay) + " "
							+ appContext.getResources().getString(R.string.to) + " "
							+ formatTime(secondShift.getEndTime(), hasSelectedDay) + ") ";
					String secondComment = secondShift.getComments();
					headerLabels[day].setText(secondName);
					holidayRows[day].addView(headerLabels[day]);
					eventLabels[day] = new TextView(appContext);
					eventLabels[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					eventLabels[day].setTextColor(Color.DKGRAY);
					eventLabels[day].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
					eventLabels[day].setText(secondTimeRange);
					holidayRows[day].addView(eventLabels[day]);
					cellLayouts[day].addView(holidayRows[day]);
					cellLabels[day] = new TextView(appContext);
					cellLabels[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
					cellLabels[day].setTextColor(Color.DKGRAY);
					cellLabels[day].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
					if (!secondShift.getTradeName().equals("")) {
						cellLabels[day].setText(secondComment + " - "
								+ appContext.getResources().getString(R.string.trade_with) + " " + secondShift.getTradeName());
					} else {
						cellLabels[day].setText(secondComment);
					}

					cellLayouts[day].addView(cellLabels[day]);
					secondShiftBackground[day].addView(cellLayouts[day]);
					dayIconRows[day].addView(secondShiftBackground[day]);
				}

				// A third or fourth shift only exists when the first does, so nesting these blocks
				// under firstShift loses nothing.
				if (thirdShift != null) {
					pickerRows[day] = new LinearLayout(appContext);
					pickerRows[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					pickerRows[day].setOrientation(LinearLayout.HORIZONTAL);
					if (!thirdColor.equals("") && !thirdColor.equals("square_empty")) {
						try {
							if (AppUtils.isSnakeCaseName(thirdColor)) {
								int backgroundId = appContext.getResources().getIdentifier(thirdColor, "drawable", "com.pack.myshiftwork");
								pickerRows[day].setBackgroundResource(backgroundId);
							} else {
								pickerRows[day].setBackgroundColor(Color.parseColor(thirdColor));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						pickerRows[day].setBackgroundResource(R.drawable.back);
					}

					relativeRows[day] = new RelativeLayout(appContext);
					relativeRows[day].setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
					ImageView thirdIconView = new ImageView(appContext);
					TextView thirdLabelView = new TextView(appContext);
					appContext.getResources().getIdentifier(thirdColor, "drawable", "com.pack.myshiftwork");
					thirdIconView.setImageResource(appContext.getResources().getIdentifier(thirdIconName, "drawable", "com.pack.myshiftwork"));
					thirdIconView.setScaleType(ImageView.ScaleType.FIT_XY);
					thirdIconView.setLayoutParams(new TableRow.LayoutParams(iconSizePx, iconSizePx, 1.0F));
					thirdLabelView.setLayoutParams(new FrameLayout.LayoutParams(iconSizePx, iconSizePx));
					thirdLabelView.setGravity(Gravity.CENTER);
					thirdLabelView.setTextColor(thirdTextColor);
					thirdLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
					thirdLabelView.setShadowLayer(2.0F, 1.0F, 1.0F, Color.DKGRAY);
					thirdLabelView.setTypeface(Typeface.DEFAULT_BOLD);
					thirdLabelView.setPadding(10, 0, 0, 0);
					if (thirdLabel != null) {
						if (thirdLabel.contains("~semicolon~")) {
							thirdLabel = thirdLabel.replace("~semicolon~", ";");
						}
					} else {
						thirdLabel = "";
					}

					thirdLabelView.setText(thirdLabel);
					relativeRows[day].addView(thirdIconView);
					relativeRows[day].addView(thirdLabelView);
					pickerRows[day].addView(relativeRows[day]);
					headerLayouts[day] = new LinearLayout(appContext);
					headerLayouts[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					headerLayouts[day].setOrientation(LinearLayout.VERTICAL);
					thirdShiftTextRow[day] = new LinearLayout(appContext);
					thirdShiftTextRow[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					thirdShiftTextRow[day].setOrientation(LinearLayout.HORIZONTAL);
					thirdShiftTitle[day] = new TextView(appContext);
					thirdShiftTitle[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
					thirdShiftTitle[day].setTextColor(Color.BLACK);
					thirdShiftTitle[day].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
					String thirdName = thirdShift.getName();
					String thirdTimeRange = thirdShift.getRegularHours() == 0.0 ? appContext.getResources().getString(R.string.all_day)
							: " (" + formatTime(thirdShift.getStartTime(), hasSelectedDay) + " "
							+ appContext.getResources().getString(R.string.to) + " "
							+ formatTime(thirdShift.getEndTime(), hasSelectedDay) + ") ";
					String thirdComment = thirdShift.getComments();
					thirdShiftTitle[day].setText(thirdName);
					thirdShiftTextRow[day].addView(thirdShiftTitle[day]);
					thirdShiftTime[day] = new TextView(appContext);
					thirdShiftTime[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					thirdShiftTime[day].setTextColor(Color.DKGRAY);
					thirdShiftTime[day].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
					thirdShiftTime[day].setText(thirdTimeRange);
					thirdShiftTextRow[day].addView(thirdShiftTime[day]);
					headerLayouts[day].addView(thirdShiftTextRow[day]);
					thirdShiftNote[day] = new TextView(appContext);
					thirdShiftNote[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
					thirdShiftNote[day].setTextColor(Color.DKGRAY);
					thirdShiftNote[day].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
					if (!thirdShift.getTradeName().equals("")) {
						thirdShiftNote[day].setText(thirdComment + " - "
								+ appContext.getResources().getString(R.string.trade_with) + " " + thirdShift.getTradeName());
					} else {
						thirdShiftNote[day].setText(thirdComment);
					}

					headerLayouts[day].addView(thirdShiftNote[day]);
					pickerRows[day].addView(headerLayouts[day]);
					pickerRows[day].setGravity(Gravity.CENTER_VERTICAL);
					dayIconRows[day].addView(pickerRows[day]);
				}

				if (fourthShift != null) {
					fourthShiftBackground[day] = new LinearLayout(appContext);
					fourthShiftBackground[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					fourthShiftBackground[day].setOrientation(LinearLayout.HORIZONTAL);
					if (!fourthColor.equals("") && !fourthColor.equals("square_empty")) {
						try {
							if (AppUtils.isSnakeCaseName(fourthColor)) {
								int backgroundId = appContext.getResources()
										.getIdentifier(fourthColor, "drawable", "com.pack.myshiftwork");
								fourthShiftBackground[day].setBackgroundResource(backgroundId);
							} else {
								fourthShiftBackground[day].setBackgroundColor(Color.parseColor(fourthColor));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						fourthShiftBackground[day].setBackgroundResource(R.drawable.back);
					}

					fourthShiftIcon[day] = new RelativeLayout(appContext);
					fourthShiftIcon[day].setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
					fourthShiftIcon[day].setGravity(Gravity.CENTER);
					ImageView fourthIconView = new ImageView(appContext);
					TextView fourthLabelView = new TextView(appContext);
					appContext.getResources().getIdentifier(fourthColor, "drawable", "com.pack.myshiftwork");
					fourthIconView.setImageResource(appContext.getResources().getIdentifier(fourthIconName, "drawable", "com.pack.myshiftwork"));
					fourthIconView.setScaleType(ImageView.ScaleType.FIT_XY);
					fourthIconView.setLayoutParams(new TableRow.LayoutParams(iconSizePx, iconSizePx, 1.0F));
					fourthLabelView.setLayoutParams(new FrameLayout.LayoutParams(iconSizePx, iconSizePx));
					fourthLabelView.setGravity(Gravity.CENTER_VERTICAL);
					fourthLabelView.setTextColor(fourthTextColor);
					fourthLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
					fourthLabelView.setShadowLayer(2.0F, 1.0F, 1.0F, Color.DKGRAY);
					fourthLabelView.setTypeface(Typeface.DEFAULT_BOLD);
					fourthLabelView.setPadding(10, 0, 0, 0);
					if (fourthLabel != null) {
						if (fourthLabel.contains("~semicolon~")) {
							fourthLabel = fourthLabel.replace("~semicolon~", ";");
						}
					} else {
						fourthLabel = "";
					}

					fourthLabelView.setText(fourthLabel);
					fourthShiftIcon[day].addView(fourthIconView);
					fourthShiftIcon[day].addView(fourthLabelView);
					fourthShiftBackground[day].addView(fourthShiftIcon[day]);
					fourthShiftBackground[day].setGravity(Gravity.CENTER_VERTICAL);
					footerLayouts[day] = new LinearLayout(appContext);
					footerLayouts[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					footerLayouts[day].setOrientation(LinearLayout.VERTICAL);
					extraRows[day] = new LinearLayout(appContext);
					extraRows[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					extraRows[day].setOrientation(LinearLayout.HORIZONTAL);
					fourthShiftTitle[day] = new TextView(appContext);
					fourthShiftTitle[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
					fourthShiftTitle[day].setTextColor(Color.BLACK);
					fourthShiftTitle[day].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
					String fourthName = fourthShift.getName();
					String fourthTimeRange = fourthShift.getRegularHours() == 0.0 ? appContext.getResources().getString(R.string.all_day)
							: " (" + formatTime(fourthShift.getStartTime(), hasSelectedDay) + " "
							+ appContext.getResources().getString(R.string.to) + " "
							+ formatTime(fourthShift.getEndTime(), hasSelectedDay) + ") ";
					String fourthComment = fourthShift.getComments();
					fourthShiftTitle[day].setText(fourthName);
					extraRows[day].addView(fourthShiftTitle[day]);
					fourthShiftTime[day] = new TextView(appContext);
					fourthShiftTime[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					fourthShiftTime[day].setTextColor(Color.DKGRAY);
					fourthShiftTime[day].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
					fourthShiftTime[day].setText(fourthTimeRange);
					extraRows[day].addView(fourthShiftTime[day]);
					footerLayouts[day].addView(extraRows[day]);
					amLabels[day] = new TextView(appContext);
					amLabels[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
					amLabels[day].setTextColor(Color.DKGRAY);
					amLabels[day].setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
					if (!fourthShift.getTradeName().equals("")) {
						amLabels[day].setText(fourthComment + " - "
								+ appContext.getResources().getString(R.string.trade_with) + " " + fourthShift.getTradeName());
					} else {
						amLabels[day].setText(fourthComment);
					}

					footerLayouts[day].addView(amLabels[day]);
					fourthShiftBackground[day].addView(footerLayouts[day]);
					dayIconRows[day].addView(fourthShiftBackground[day]);
				}
			} else {
				// A day without shifts still gets the plain "back" background, so it looks like
				// the shift rows of other days.
				firstShiftBackground[day] = new LinearLayout(appContext);
				firstShiftBackground[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
				firstShiftBackground[day].setOrientation(LinearLayout.HORIZONTAL);
				firstShiftBackground[day].setBackgroundResource(R.drawable.back);
				dayIconRows[day].addView(firstShiftBackground[day]);
			}

			dayCellContents[day].addView(dayIconRows[day]);
			dayCells[day].addView(dayCellContents[day]);
			calendarTable.addView(dayCells[day]);
			// A 1 px black divider follows every day row. The table therefore holds two children
			// per day.
			dayDividers[day] = new View(appContext);
			dayDividers[day].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
			dayDividers[day].setBackgroundColor(Color.BLACK);
			calendarTable.addView(dayDividers[day]);
			// Next row's date: the noon start plus 24 h.
			startMillis += millisPerDay;
		}

		// A cell stored for refocus gets focus once after the rebuild. That runs the focus
		// listener, which highlights it and updates the selection. The slot is then cleared, so
		// later rebuilds do not refocus it.
		View pendingFocus = MyShiftWork.dialogHolder;
		if (pendingFocus != null) {
			pendingFocus.requestFocus();
			MyShiftWork.dialogHolder = null;
		}
	}
	private static RelativeLayout dayContent;
	private static LinearLayout[] dayColumns;
	public static int dateTextSize;
	public static int cellWidthPx;
	public static List<Shift> shownShifts;
	public static int badgeTextSize;
	public static List<DayEntry> paydayList;
	public static Map<String, Event> recurringHolidayMap;
	public static List<Note> noteMarkList;
	public static SettingsDao settingsStore;
	private static TableLayout myTableLayout;
	private static String dateKey;
	private static String cellDate;
	public static boolean isPayday;
	private static LinearLayout bottomLayout;
	private static ImageView[] dayIcons;
	/**
	 * 1 to 7 selects the first column's weekday, from Sunday to Saturday, matching the offset
	 * tables below.
	 */
	public static int firstDayOfWeek;
	private static LinearLayout rowLayout;
	private static LinearLayout columnLayout;
	static LinearLayout mainLine;
	public static int paydaySymbol;
	public static int cycleDays;
	private static TableRow actionRow;
	public static int matchDay;
	private static int cellIndex;
	private static int[] offsets;
	public static int rowHeight;
	String message; // main calendar table - core

	static public class DayLabel extends TextView {

		public DayLabel(Context context) {
			super(context);
		}
		@Override
		protected void onDraw(Canvas canvas) {
		     // The text is drawn first so the border ends up on top of it.
		     super.onDraw(canvas);
			//Draw border here
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(BaseAppCompatActivity.isDarkModeActive() ? Color.WHITE : Color.DKGRAY);
			borderPaint.setStrokeWidth(1);
			// Now we use getLocalVisibleRect() as it handles views that have been clipped by a parent
			this.getLocalVisibleRect(visibleRect);
			canvas.drawRect(visibleRect, borderPaint);
		}
	} // Day label view

	/**
	 * Rebuilds the month header, weekday labels and the 42-day grid for currentMonth/currentYear2.
	 * patternPosition is stored as selectedPosition and passed to the per-date queries. appContext
	 * must be the activity that holds these views, because it is cast to Activity.
	 */
	public static void buildCalendar(int patternPosition) {

		LoginPreferences loginPreferences = LoginPreferences.getInstance(appContext);
		viewMode = 1;
		// Created anew on each build so the names follow the current default locale.
		monthYearFormat = new SimpleDateFormat("MMMM yyyy");
		dayFormat = new SimpleDateFormat("EEE");


		if(!isFirstRun){
			initSettings();
		}
		if(clockMode == 1){
			hasSelectedDay = false;
		}else{
			hasSelectedDay = true;
		}

		// Start of calendar: first day of the shown month at 12:00
		Calendar calendarStartTmp = Calendar.getInstance();
		// The day is forced to 1 so the month set below cannot roll over. For example, keeping day
		// 31 and setting February would resolve to March.
		calendarStartTmp.set(Calendar.DATE, 1);
		// currentMonth is 1-based (1 to 12), while Calendar.MONTH is 0-based.
		calendarStartTmp.set(Calendar.MONTH, currentMonth - 1);
		calendarStartTmp.set(Calendar.YEAR, currentYear2);
		// Noon is used because later steps add a fixed 86400000 ms per cell. From 12:00, a 23- or
		// 25-hour day at a daylight-saving change still lands on the next calendar date, not on
		// the same or a skipped one.
		calendarStartTmp.set(Calendar.HOUR_OF_DAY, 12); calendarStartTmp.set(Calendar.MINUTE, 0);
		calendarStartTmp.set(Calendar.SECOND, 0); calendarStartTmp.set(Calendar.MILLISECOND, 1);
		// calendarEnd is only a scratch calendar for the first walk below.
		calendarEnd.set(Calendar.DATE, 1);
		calendarEnd.set(Calendar.MONTH, currentMonth - 1);
		calendarEnd.set(Calendar.YEAR, currentYear2);
		calendarEnd.set(Calendar.HOUR_OF_DAY, 12); calendarEnd.set(Calendar.MINUTE, 0);
		calendarEnd.set(Calendar.SECOND, 0); calendarEnd.set(Calendar.MILLISECOND, 1);
		// With no focused day, the selection goes to currentDay of the shown month.
		if(focusedDay == 0){
		selectedYear = currentYear2;
		selectedMonth = currentMonth - 1; selectedDay = currentDay;
		}

		selectedPosition = patternPosition;

		calendarContainer = (LinearLayout) ((Activity) appContext).findViewById(R.id.mainlineanother);
		// Both containers are cleared before rebuilding, so repeated builds do not stack views.
		calendarContainer.removeAllViews();

		addEmptyStateRow(appContext);

		// Starting with Sunday and adjust for different weeks
		Calendar dow = Calendar.getInstance();
		weekdayNames = new String[7];
		dow.set(Calendar.YEAR, 2009); dow.set(Calendar.MONTH, 2);

		// Main Date Field
		calendarName = monthYearFormat.format(calendarStartTmp.getTime().getTime());
		monthName = monthFormat.format(calendarStartTmp.getTime().getTime());

		TextView tvDate = (TextView) ((Activity) appContext).findViewById(R.id.dateField);
		tvDate.setText(calendarName);
		tvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, dateTextSize);
		tvDate.setTextColor(Color.WHITE);
		tvDate.setGravity(Gravity.CENTER);
		tvDate.setWidth(screenWidth - 125);

		for (int i = 0; i < 7; i++) {
			dow.set(Calendar.DAY_OF_WEEK, i);
			weekdayNames[i] = new SimpleDateFormat("EEEE").format(dow.getTime());
		}
		// Offsets - starting day of week
		if (firstDayOfWeek == 1) {
			offsets = offsetsStartSunday;
		}else if (firstDayOfWeek == 2) {
			offsets = mondayFirstOffsets;
		}else if (firstDayOfWeek == 3) {
			offsets = offsetsStartTuesday;
		}else if (firstDayOfWeek == 4) {
			offsets = offsetsStartWednesday;
		}else if (firstDayOfWeek == 5) {
			offsets = offsetsStartThursday;
		}else if (firstDayOfWeek == 6) {
			offsets = fridayFirstOffsets;
		}else if (firstDayOfWeek == 7) {
			offsets = offsetsStartSaturday;
		} else {
			offsets = offsetsStartSunday;
		}

		prevButton = (ImageButton) ((Activity) appContext).findViewById(R.id.prevMonth);
		prevButton.setOnClickListener(monthNavListener);

		nextButton = (ImageButton) ((Activity) appContext).findViewById(R.id.nextMonth);
		nextButton.setOnClickListener(monthNavListener);

		titleView = (TextView) ((Activity) appContext).findViewById(R.id.dateField);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showViewOptionsDialog();
			}
		});

		mainLine = (LinearLayout) ((Activity) appContext).findViewById(R.id.mainLine);
		if (BaseAppCompatActivity.isDarkModeActive()) {
			mainLine.setBackgroundColor(appContext.getResources().getColor(R.color.prefer_google_dark_color));
		} else {
			mainLine.setBackgroundColor(appContext.getResources().getColor(R.color.main_calendar_bottom_background_light_color));
		}

		// main calendar labels table container
		myTableLayout = (TableLayout) ((Activity) appContext).findViewById(R.id.myTableLayout);
		myTableLayout.removeAllViews();

		int startDay = 0;
		// offsets is indexed by the weekday of the 1st, with Sunday as 0. The value is how many
		// days before the 1st the grid starts. With a Monday-first week and a 1st that falls on a
		// Wednesday, offsets[3] is -2, so the grid opens on the Monday. A 1st that falls on the
		// first weekday gives -7, so a full week of the previous month is always shown.
		switch (calendarStartTmp.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			startDay = offsets[0];
			break;
		case Calendar.MONDAY:
			startDay = offsets[1];
			break;
		case Calendar.TUESDAY:
			startDay = offsets[2];
			break;
		case Calendar.WEDNESDAY:
			startDay = offsets[3];
			break;
		case Calendar.THURSDAY:
			startDay = offsets[4];
			break;
		case Calendar.FRIDAY:
			startDay = offsets[5];
			break;
		case Calendar.SATURDAY:
			startDay = offsets[6];
			break;
		}

		// Payday settings
		settingsStore.openDatabase();
		Settings2 settings = settingsStore.getSettings(1);
		settingsStore.close();

		// first visible day of the calendar
		Date time = calendarStartTmp.getTime();
		long startOffset = startDay;
		// First visible day: the 1st at noon plus startDay days (always negative). For example, -3
		// gives 3 × 86400000 ms earlier.
		long calendarTime = time.getTime() + millisPerDay * startOffset;
		// Weeks Day names
		TableRow rowDays = new TableRow(appContext);
		rowDays.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// The header names are taken from the first seven grid days, so they follow the chosen
		// first day of the week.
		long calendarTime2 = calendarTime;
		// Repeat for every day of week
		for (int i = 0; i < 7; i++) {
			String curDay = dayFormat.format(calendarTime2);
			DayLabel dayLabel = new DayLabel(appContext);
			dayLabel.setText(curDay);
			dayLabel.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			dayLabel.setWidth(cellWidthPx +1);
			dayLabel.setGravity(Gravity.CENTER);
			if (BaseAppCompatActivity.isDarkModeActive()) {
				dayLabel.setBackgroundColor(appContext.getResources().getColor(R.color.prefer_google_dark_color));
				dayLabel.setTextColor(appContext.getResources().getColor(R.color.dark_mode_text_title));
			} else {
				dayLabel.setBackgroundColor(Color.WHITE);
				dayLabel.setTextColor(Color.BLACK);
			}
			dayLabel.setClickable(false);
			dayLabel.setFocusableInTouchMode(true);
			dayLabel.setFocusable(false);
			dayLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);

			calendarTime2 += millisPerDay;
			rowDays.addView(dayLabel);

		}

		myTableLayout.addView(rowDays, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		quotedDates = "";
		dateCsv = "";
		// 0 until the first day of the shown month is reached, 1 while inside it
		int inShownMonth = 0;
		// collect the dates of all visible cells
		for (int calCounter = 0; calCounter < 42; calCounter++) {

			// First walk over the 42 cells (6 weeks × 7 days). It only collects the date lists
			// used for the bulk queries below. Nothing is drawn here.
			time.setTime(calendarTime);
			calendarEnd.setTime(time);
			calendarTime += millisPerDay;
			dateKey = Integer.toString(calendarEnd.get(Calendar.DAY_OF_MONTH));
			cellDate = MyShiftWork.currentYear2 + "-" + MyShiftWork.currentMonth + "-" + dateKey;

			// Decides which month a cell belongs to from its day number alone. Leading cells come
			// from the previous month, which has at least 28 days, and there are at most 7 of
			// them, so their day numbers are 22 or more. That is why "> 15" marks them. The first
			// "1" enters the shown month. A second "1" starts the next month. The at most 13
			// trailing days that follow have day numbers from 2 to 14.
			if (inShownMonth == 0 && Integer.parseInt(dateKey) > 15) {
				// leading days of the previous month
				if (MyShiftWork.currentMonth != 1) {
					cellDate = MyShiftWork.currentYear2 + "-" + (MyShiftWork.currentMonth - 1) + "-" + dateKey;
				} else {
					cellDate = (MyShiftWork.currentYear2 - 1) + "-12-" + dateKey;
				}
			} else if (inShownMonth == 0 && Integer.parseInt(dateKey) == 1) {
				inShownMonth = 1;
			} else if (inShownMonth == 1 && Integer.parseInt(dateKey) == 1) {
				// first day of the next month
				if (MyShiftWork.currentMonth == 12) {
					cellDate = (MyShiftWork.currentYear2 + 1) + "-1-" + dateKey;
				} else {
					cellDate = MyShiftWork.currentYear2 + "-" + (MyShiftWork.currentMonth + 1) + "-" + dateKey;
				}
				inShownMonth = 0;
			} else if (inShownMonth == 0 && Integer.parseInt(dateKey) > 1 && Integer.parseInt(dateKey) < 15) {
				// trailing days of the next month
				if (MyShiftWork.currentMonth != 12) {
					cellDate = MyShiftWork.currentYear2 + "-" + (MyShiftWork.currentMonth + 1) + "-" + dateKey;
				} else {
					cellDate = (MyShiftWork.currentYear2 + 1) + "-1-" + dateKey;
				}
			}
			dateKeys = new ArrayList<>();
			dateKeys.add(cellDate);

			// Keeps everything from the first "-". "2024-3-5" gives "-3-5", a year-free key for
			// yearly holidays. Dates are not zero-padded.
			dateSuffix = cellDate.substring(cellDate.indexOf("-"), cellDate.length());
			if (dateCsv != "")
				dateCsv = dateCsv + "," + dateSuffix;
			else
				dateCsv = dateSuffix;
			if (quotedDates == "") {
				// Builds a quoted list such as "2024-2-26","2024-2-27" that is passed to the date
				// queries below.
				quotedDates = "\"" + cellDate + "\"";
			} else {
				quotedDates = quotedDates + ",\"" + cellDate + "\"";
			}


			String[] stringDate = AppUtils.splitString(cellDate, "-");
			Integer.parseInt(stringDate[1]);
			Integer.parseInt(stringDate[2]);
		}

		shownShifts = new ArrayList<>();
		openAllDatabases();
		// All per-day data for the 42 dates is fetched once here. The cell loop then looks it up
		// through the find.../getShiftsByDate helpers. selectedPosition narrows the shift, payday and note
		// queries.
		shownShifts = dateStore.getByDates(quotedDates, selectedPosition);
		paydayList = paydayStore.getPaydaysByDatesAndPattern(quotedDates, selectedPosition);
		noteMarkList = noteStore.getNotesByDatesIn(quotedDates, selectedPosition);
		holidayMarkList = holidayStore.getByDateList(quotedDates);
		// Keyed by "-month-day" suffixes, so these records match the same day in any year.
		recurringHolidayMap = holidayStore.getMapByDates(dateCsv);
		closeAllDatabases();

		// Second walk from the same first visible day, so cell N here is the same date as cell N
		// in the first walk.
		Date time2 = calendarStartTmp.getTime();
		long calendarTime3 = time2.getTime() + startOffset * millisPerDay;
		for (int calCounter = 0; calCounter < 42; calCounter++) {

			time2.setTime(calendarTime3);
			calendarStartTmp.setTime(time2);
			calendarTime3 += millisPerDay;

			dateKey = Integer.toString(calendarStartTmp.get(Calendar.DAY_OF_MONTH));
			cellDate = MyShiftWork.currentYear2 + "-" + MyShiftWork.currentMonth + "-" + dateKey;

			// This walk reuses inShownMonth from the first walk without resetting it. The first walk
			// always meets the next month's 1st (at most 7 leading cells plus 31 days stays under
			// 42), which sets inShownMonth back to 0. So both walks start in the same state.
			if (inShownMonth == 0 && Integer.parseInt(dateKey) > 15) {
				// leading days of the previous month
				if (MyShiftWork.currentMonth != 1) {
					cellDate = MyShiftWork.currentYear2 + "-" + (MyShiftWork.currentMonth - 1) + "-" + dateKey;
				} else {
					cellDate = (MyShiftWork.currentYear2 - 1) + "-12-" + dateKey;
				}
			} else if (inShownMonth == 0 && Integer.parseInt(dateKey) == 1) {
				inShownMonth = 1;
			} else if (inShownMonth == 1 && Integer.parseInt(dateKey) == 1) {
				// first day of the next month
				if (MyShiftWork.currentMonth == 12) {
					cellDate = (MyShiftWork.currentYear2 + 1) + "-1-" + dateKey;
				} else {
					cellDate = MyShiftWork.currentYear2 + "-" + (MyShiftWork.currentMonth + 1) + "-" + dateKey;
				}
				inShownMonth = 0;
			} else if (inShownMonth == 0 && Integer.parseInt(dateKey) > 1 && Integer.parseInt(dateKey) < 15) {
				// trailing days of the next month
				if (MyShiftWork.currentMonth != 12) {
					cellDate = MyShiftWork.currentYear2 + "-" + (MyShiftWork.currentMonth + 1) + "-" + dateKey;
				} else {
					cellDate = (MyShiftWork.currentYear2 + 1) + "-1-" + dateKey;
				}
			}

			String[] parts = AppUtils.splitString(cellDate, "-");
			int month = Integer.parseInt(parts[1]);
			// Built from cellDate's own month, so month 1 to 12 matches currentMonth when the cell
			// lies in the shown month.
			String monthDay = "-" + Integer.parseInt(parts[1]) + "-" + Integer.parseInt(parts[2]);

			// When no payday setting exists, hasPayday is not touched here. Only the explicit
			// entry check below can set it.
			if (settings != null) {

				if (settings.getPayDayEnabled() == 2) {

					String[] startParts = AppUtils.splitString(settings.getPayDay(), "-");
					// With no stored start date, the cell's own date is used as the start.
					if (settings.getPayDay() == null || settings.getPayDay().equals("")) {
						startParts = AppUtils.splitString(cellDate, "-");
					}

					Calendar startCal = Calendar.getInstance();
					startCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(startParts[2]));
					// The stored start date keeps the date picker's 0-based month.
					startCal.set(Calendar.MONTH, Integer.parseInt(startParts[1]));
					startCal.set(Calendar.YEAR, Integer.parseInt(startParts[0]));
					startCal.set(Calendar.HOUR_OF_DAY, 0);
					startCal.set(Calendar.MINUTE, 0);
					startCal.set(Calendar.SECOND, 0);
					startCal.set(Calendar.MILLISECOND, 0);

					String[] cellParts = AppUtils.splitString(cellDate, "-");
					Calendar cellCal = Calendar.getInstance();
					cellCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(cellParts[2]));
					cellCal.set(Calendar.MONTH, Integer.parseInt(cellParts[1]) - 1);
					cellCal.set(Calendar.YEAR, Integer.parseInt(cellParts[0]));
					cellCal.set(Calendar.HOUR_OF_DAY, 0);
					cellCal.set(Calendar.MINUTE, 0);
					cellCal.set(Calendar.SECOND, 0);
					cellCal.set(Calendar.MILLISECOND, 0);

					if (BaseAppCompatActivity.isDarkModeActive()) {
						dialogBuilder = new AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme);
                    } else {
                        dialogBuilder = new AlertDialog.Builder(appContext);
                    }
					dialogBuilder.setTitle(appContext.getResources().getString(R.string.error)).setCancelable(true).setPositiveButton(appContext.getResources().getString(R.string.ok), null);

					long startMillis = startCal.getTimeInMillis();
					long cellMillis = cellCal.getTimeInMillis();

					// Days before the start date never show a payday.
					if (cellMillis >= startMillis) {
						// days since the payday start date
						long daysSinceStart = Math.abs(Math.round((cellMillis - startMillis) / 86400000.0));

						// Pattern 1 repeats every 7 days, 2 every 14, 3 every 21, and 5 on
						// multiples of 28. Any other pattern matches the start date's day of
						// month.
						if (settings.getPayDayPeriod() != 1) {
							if (settings.getPayDayPeriod() == 2) {
								hasPayday = false;
								cycleDays = 14;
								// For example, 28 days after the start gives 28 % 14 == 0, so the
								// day is a payday.
								if (daysSinceStart == 0 || (daysSinceStart % 14) == 0) {
									hasPayday = true;
									isPayday = true;
								} else {
									hasPayday = false;
									isPayday = false;
								}

							} else {
								if (settings.getPayDayPeriod() == 3) {
									hasPayday = false;
									cycleDays = 21;
									if (daysSinceStart == 0 || (daysSinceStart % 21) == 0) {
										hasPayday = true;
										isPayday = true;
									} else {
										hasPayday = false;
										isPayday = false;
									}
								} else if (settings.getPayDayPeriod() == 5) {
									hasPayday = false;
									cycleDays = 14;
									if (daysSinceStart == 0 || (daysSinceStart % 28) == 0) {
										hasPayday = true;
										isPayday = true;
									} else {
										hasPayday = false;
										isPayday = false;
									}
								} else {

									// Monthly: the day number only has to equal the start date's
									// day number.
									matchDay = Integer.parseInt(startParts[2]);
									if (matchDay == Integer.parseInt(cellParts[2])) {
										hasPayday = true;
									} else {
										hasPayday = false;
									}
								}
							}
						} else {
							hasPayday = false;
							cycleDays = 7;
							if (daysSinceStart == 0 || (daysSinceStart % 7) == 0) {
								hasPayday = true;
							} else {
								hasPayday = false;
							}
						}

					} else {
						hasPayday = false;
					}
				} else {

					hasPayday = false;
				}
			}

			// A new row starts at every seventh cell. With showWeekNumbers 1, a week-number row spanning
			// all 7 columns is placed above it.
			int column = calCounter % 7;
			if (column == 0) {
				if (showWeekNumbers == 1) {
					headerRow = new TableRow(appContext);
					headerRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					headerLabel = new TextView(appContext);
					// The week number comes from the row's first visible day and follows the
					// default locale's week rules.
					headerLabel.setText(
							appContext.getResources().getString(R.string.week) + " " + calendarStartTmp.get(Calendar.WEEK_OF_YEAR));
					headerRow.setBackgroundResource(R.drawable.bgweeknumber);
					headerLabel.setGravity(Gravity.CENTER);
					headerLabel.setTextColor(Color.WHITE);
					headerLabel.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					TableRow.LayoutParams params1 = (TableRow.LayoutParams) headerLabel.getLayoutParams();
					params1.span = 7;
					headerLabel.setLayoutParams(params1);
					headerRow.addView(headerLabel);
				}
				actionRow = new TableRow(appContext);
				actionRow.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}

			// A stored payday entry for the date shows the icon even when the pattern gives no
			// payday.
			if (findPaydayByDate(cellDate, selectedPosition) != null) {
				hasPayday = true;
			}

			// Notes
			if (findNoteByDate(cellDate, selectedPosition) != null) {
				hasNotes = true;
			} else{
				hasNotes = false;
			}

			// Reset for each cell. It is set when either a dated holiday or a yearly month-day
			// record matches.
			hasHoliday = false;
			if (findMarkedHolidayByDate(cellDate) != null) {
				if (!hasHoliday) {
					hasHoliday = true;
				}

			}

			if (findRecurringHolidayByDate(monthDay) != null) {
				if (!hasHoliday) {
					hasHoliday = true;
				}
			}

			// Uses the Calendar's real year and month, so the tag is always the true date of the
			// cell, in "yyyy-M-d" form without padding.
			String dateMainDate = calendarStartTmp.get(Calendar.YEAR) + "-" + (calendarStartTmp.get(Calendar.MONTH) + 1) + "-" + dateKey;

			// Build the Day
			dayContent = new RelativeLayout(appContext);
			LinearLayout.LayoutParams dayContentParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 48);
			dayContent.setLayoutParams(dayContentParam);
			dayNumberView = new TextView(appContext);
			if (BaseAppCompatActivity.isDarkModeActive()) {
				dayNumberView.setTextColor(appContext.getResources().getColor(R.color.dark_mode_text_title));
			} else {
				dayNumberView.setTextColor(Color.BLACK);
			}
			dayNumberView.setText(dateKey);
			dayNumberView.setPadding(0, 0, 5, 0);
			dayNumberView.setGravity(Gravity.RIGHT);
			dayNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
			RelativeLayout.LayoutParams lpNumber = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpNumber.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			dayNumberView.setLayoutParams(lpNumber);

			currentShifts = new ArrayList<Shift>();
			List<Shift>  shift = getShiftsByDate(cellDate, selectedPosition);
			currentShifts = shift;

			// A null result counts as no shifts.
			if (currentShifts == null) {
				shiftCount = 0;
			} else {
				shiftCount = currentShifts.size();
			}

			// hasComment is only updated when the day has shifts, and it is only read inside the
			// shift block below. So a value left by an earlier cell is never drawn.
			if (shiftCount > 1) {


				for (int i = 0; i < shiftCount; i++) {

					if(!currentShifts.get(i).getComments().equals("")){
						hasComment = true;
						break;
					}else{
						hasComment = false;
					}
				}
			} else
				{
				if(shiftCount == 1){
					if (!currentShifts.get(0).getComments().equals("")) {
						hasComment = true;
					} else
						{ hasComment = false;
					}
				}
			}


			// Schedule calendar day cell
			dayCell = new DayCell(appContext);
			dayCell.setTag(dateMainDate);
			dayCell.setLayoutParams(new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
			dayCell.setClickable(true);
			dayCell.setFocusableInTouchMode(true);
			dayCell.setFocusable(true);

			if(shiftCount <= 1){
				if (BaseAppCompatActivity.isDarkModeActive()) {
					dayCell.setBackgroundColor(appContext.getResources().getColor(R.color.prefer_google_dark_color));
				} else {
					dayCell.setBackgroundResource(R.drawable.back);
				}
			}else{
				if (BaseAppCompatActivity.isDarkModeActive()) {
					dayCell.setBackgroundColor(appContext.getResources().getColor(R.color.prefer_google_dark_color));
				} else {
					dayCell.setBackgroundResource(R.drawable.back);
				}
			}


			// pendingDate and bannerText must be non-null before a build, because equals is called
			// on them for every cell.
			if (pendingDate.equals(cellDate)) {
				dayNumberView.setTypeface(null, Typeface.BOLD_ITALIC);

				int borderColor;
				int fillColor;

				if (BaseAppCompatActivity.isDarkModeActive()) {
					borderColor = appContext.getResources().getColor(R.color.learn_more_button_color);
					fillColor = appContext.getResources().getColor(R.color.prefer_google_dark_color);
					dayNumberView.setTextColor(appContext.getResources().getColor(R.color.dark_mode_text_title));
				} else {
					borderColor = appContext.getResources().getColor(R.color.pref_sub_title_color);
					fillColor = appContext.getResources().getColor(R.color.calendar_background);
					dayNumberView.setTextColor(Color.BLACK);
				}


				GradientDrawable gd = new GradientDrawable(); // create a rectangle shape to use as a border
				gd.setColor(fillColor); // set color
				gd.setShape(GradientDrawable.RECTANGLE); //rectangle shape
				// A 5 px border marks the pending date.
				gd.setStroke(5, borderColor); // set border stroke, width and color
				dayCell.setBackground(gd);// set rectangle as the background

				dialogHolder = dayCell;

			} else {

				// A date in bannerText only gets focus. It is cleared after matching, so it
				// applies to this one build.
				if (bannerText.equals(cellDate)) {
					dialogHolder = dayCell;
					bannerText = "";
				}
			}

			setupCellListeners();
			dayContent.addView(dayNumberView);
			dayCell.addView(dayContent);

			// Cells outside the shown month are dimmed and set in serif italic.
			if (month != MyShiftWork.currentMonth) {
				// Day not in the shown month
				if (BaseAppCompatActivity.isDarkModeActive()) {
					dayNumberView.setTypeface(Typeface.SERIF, Typeface.ITALIC);
					// Start and end are both 0.2, so the cell simply stays at 20% opacity.
					AlphaAnimation alpha = new AlphaAnimation(0.2F, 0.2F);
					alpha.setDuration(0); // Make animation instant
					alpha.setFillAfter(true); // Tell it to persist after the animation ends
					dayCell.startAnimation(alpha);
					dayCell.setBackgroundColor(appContext.getResources().getColor(R.color.prefer_heading_item_color));
				} else {
					dayNumberView.setTypeface(Typeface.SERIF, Typeface.ITALIC);
					AlphaAnimation alpha = new AlphaAnimation(0.2F, 0.2F);
					alpha.setDuration(0); // Make animation instant
					alpha.setFillAfter(true); // Tell it to persist after the animation ends
					dayCell.startAnimation(alpha);
				}

			}

			// Bottom row holding the day's status icons
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
			        RelativeLayout.LayoutParams.MATCH_PARENT,
			        RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			LinearLayout dayRoot = new LinearLayout(appContext);
			dayRoot.setOrientation(LinearLayout.HORIZONTAL);
			// Weight sum 4 with weight 1 per icon: up to four status icons (comment, notes,
			// payday, holiday) share the bottom row equally.
			dayRoot.setWeightSum(4.0f);
			dayRoot.setLayoutParams(lp);
			dayRoot.setGravity(Gravity.BOTTOM);
			// Main Shifts Icon
			if (currentShifts.size() > 0) {

				// One shift fills the cell. Several shifts are drawn either as two side by side
				// ("double" appearance) or as the first one plus a count badge.
				if (shiftCount == 1) {
                    int temp = cellWidthPx;
                    // The icon is 80% of the cell width, with integer division. A 103 px cell
                    // gives 103 - 20 = 83. COMPLEX_UNIT_PX returns the value unchanged.
                    int cellIconSize = cellWidthPx - (temp * 20 / 100);
                    float iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, Math.round(cellIconSize), appContext.getResources().getDisplayMetrics());

                    Shift shift1 = currentShifts.get(0);

					 String departmentIcon = shift1.getDepartment();
					 String backgroundColorName = shift1.getColorCode();
					 String rotationText = shift1.getLocation();
					 int rotationColor = shift1.getRotation();
					// getIdentifier returns 0 when no drawable has that name.
					int cellrIconResource = appContext.getResources().getIdentifier(backgroundColorName, "drawable", "com.pack.myshiftwork");
					int cellrIconResourceId = appContext.getResources().getIdentifier(departmentIcon, "drawable",	"com.pack.myshiftwork");
					// Another 20 px is taken off, so an 83 px icon becomes 63 px.
					int iconSizeInt = (int) iconSize-20;


                    ImageView shiftIconbbse = new ImageView(appContext);
                    shiftIconbbse.setImageResource(cellrIconResourceId);
                    shiftIconbbse.setScaleType(ImageView.ScaleType.FIT_XY);
                    shiftIconbbse.setLayoutParams(new TableRow.LayoutParams(iconSizeInt, iconSizeInt, 1.0f));
                    RelativeLayout dayRoot1one = new RelativeLayout(appContext);
                    dayRoot1one.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    dayRoot1one.setGravity(Gravity.CENTER);

					ImageView imageExtraLayer = new ImageView(appContext);
					// An empty colour code adds no colour layer. Any other value is a drawable
					// name when in snake case. Otherwise it must be a colour that Color.parseColor
					// accepts, or parsing throws IllegalArgumentException.
					if(!backgroundColorName.equals("")){
						// drawable name or color code
						if(AppUtils.isSnakeCaseName(backgroundColorName)) {
							imageExtraLayer.setImageResource(cellrIconResource);
						} else {
							imageExtraLayer.setBackgroundColor(Color.parseColor(backgroundColorName));
						}
					}
					imageExtraLayer.setScaleType(ImageView.ScaleType.FIT_XY);
					imageExtraLayer.setLayoutParams(new TableRow.LayoutParams(iconSizeInt, iconSizeInt));
					// The colour layer is added before the shift icon, so it is drawn underneath
					// it. The text is drawn on top.
					dayRoot1one.addView(imageExtraLayer);


                    dayRoot1one.addView(shiftIconbbse);
                    RelativeLayout dayRoot0 = new RelativeLayout(appContext);
                    dayRoot0.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    dayRoot0.setGravity(RelativeLayout.CENTER_IN_PARENT);
                    dayRoot0.setPadding(2, 2, 2, 2);
                    dayRoot0.addView(dayRoot1one);
                    dayCell.addView(dayRoot0);
                    // times label
                    RelativeLayout shiftIconIcon2 = new RelativeLayout(appContext);
                    shiftIconIcon2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    shiftIconIcon2.setGravity(Gravity.CENTER);

					RelativeLayout.LayoutParams llayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					llayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
					TextView tShiftText = new TextView(appContext);
					tShiftText.setLayoutParams(llayoutParams);
					tShiftText.setGravity(Gravity.CENTER);
					tShiftText.setTextColor(rotationColor);
					tShiftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
					tShiftText.setShadowLayer(2, 1, 1, Color.DKGRAY); //shadow props
					tShiftText.setTypeface(Typeface.DEFAULT_BOLD);
					
					// Stored location text encodes ";" as "~semicolon~". A null location shows as
					// empty text.
					if (rotationText != null) {
						if (rotationText.contains("~semicolon~")) {
							rotationText = rotationText.replace("~semicolon~", ";");
						}
					} else{
                        rotationText = "";
                    }
					tShiftText.setText(rotationText);
					shiftIconIcon2.addView(tShiftText);
					dayCell.addView(shiftIconIcon2);

				} else {

					// In "double" appearance the first two shifts are drawn side by side, each at
					// half of the 80% width, with no 20 px reduction. An 83 px size gives 41 px
					// each.
					if (loginPreferences.getAppear().equals("double")) {

                        int temp = cellWidthPx;
                        int cellIconSize = cellWidthPx - (temp * 20 / 100);
                        // two shifts side by side, each half the size
                        float iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, Math.round(cellIconSize) / 2, appContext.getResources().getDisplayMetrics());
						int iconSizeInt  = (int) iconSize ;

						Shift shift1 = currentShifts.get(0);

						String departmentIcon = shift1.getDepartment();
						String backgroundColorName = shift1.getColorCode();

						String rotationText = shift1.getLocation();
						int rotationColor = shift1.getRotation();

                        LinearLayout myRowL = new LinearLayout(appContext);
                        myRowL.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        myRowL.setOrientation(LinearLayout.HORIZONTAL);
                        myRowL.setGravity(Gravity.CENTER);

						int cellrIconResource = appContext.getResources().getIdentifier(backgroundColorName, "drawable", "com.pack.myshiftwork");
						int cellrIconResourceId = appContext.getResources().getIdentifier(departmentIcon, "drawable",	"com.pack.myshiftwork");

                        ImageView shiftIconbbse = new ImageView(appContext);
                        shiftIconbbse.setImageResource(cellrIconResourceId);
                        shiftIconbbse.setScaleType(ImageView.ScaleType.FIT_XY);
                        shiftIconbbse.setLayoutParams(new TableRow.LayoutParams(iconSizeInt, iconSizeInt, 1.0f));

                        RelativeLayout dayRoot0 = new RelativeLayout(appContext);
                        dayRoot0.setLayoutParams(new RelativeLayout.LayoutParams(iconSizeInt, iconSizeInt));
                        dayRoot0.setGravity(Gravity.RIGHT);
                        dayRoot0.setPadding(2, 2, 2, 2);

                        RelativeLayout dayRoot1one = new RelativeLayout(appContext);
                        RelativeLayout.LayoutParams iconLayoutParam = new RelativeLayout.LayoutParams(iconSizeInt, iconSizeInt);
                        iconLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        dayRoot1one.setLayoutParams(iconLayoutParam);

						ImageView imageExtraLayer = new ImageView(appContext);
						if(!backgroundColorName.equals("")){
							// drawable name or color code
							if(AppUtils.isSnakeCaseName(backgroundColorName)) {
								imageExtraLayer.setImageResource(cellrIconResource);
							} else {
								imageExtraLayer.setBackgroundColor(Color.parseColor(backgroundColorName));
							}
						}
						imageExtraLayer.setScaleType(ImageView.ScaleType.FIT_XY);
						imageExtraLayer.setLayoutParams(new TableRow.LayoutParams(iconSizeInt, iconSizeInt));
						dayRoot1one.addView(imageExtraLayer);
                        dayRoot1one.addView(shiftIconbbse);

						TextView tShiftText = new TextView(appContext);
						tShiftText.setLayoutParams(new FrameLayout.LayoutParams(iconSizeInt, iconSizeInt));
						tShiftText.setGravity(Gravity.CENTER);
						tShiftText.setTextColor(rotationColor);
						tShiftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
						tShiftText.setShadowLayer(2, 1, 1, Color.DKGRAY); //shadow props
						tShiftText.setTypeface(Typeface.DEFAULT_BOLD);
						if (rotationText != null) {
							if (rotationText.contains("~semicolon~")) {
								rotationText = rotationText.replace("~semicolon~", ";");
							}
						} else{
							rotationText = "";
						}
						tShiftText.setText(rotationText);
						dayRoot1one.addView(tShiftText);

                        dayRoot0.addView(dayRoot1one);


                        RelativeLayout.LayoutParams nameLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        nameLayoutParam.addRule(RelativeLayout.ALIGN_LEFT);
                        dayRoot0.setLayoutParams(nameLayoutParam);


						myRowL.addView(dayRoot0);

						// Badge with the number of shifts
						if (shiftCount > 2) {
							// This badge is only shown with three or more shifts, since two are
							// already visible. It shows the total count, so three shifts read
							// "+3".
							RelativeLayout llShiftNumberLayout = new RelativeLayout(appContext);
							llShiftNumberLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
							llShiftNumberLayout.setGravity(Gravity.TOP | Gravity.LEFT);

							RelativeLayout.LayoutParams llayoutParamsImageBig = new RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							llayoutParamsImageBig.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							llayoutParamsImageBig.setMargins(5, 5, 0, 0);
							TextView tShiftTextL = new TextView(appContext);
							tShiftTextL.setBackground(appContext.getResources().getDrawable(R.drawable.counter_drawable));
							tShiftTextL.setLayoutParams(llayoutParamsImageBig);
							tShiftTextL.setTextColor(appContext.getResources().getColor(R.color.Black));
							tShiftTextL.setTextSize(TypedValue.COMPLEX_UNIT_SP, badgeTextSize - 2);
							tShiftTextL.setTypeface(Typeface.MONOSPACE);
							String extra = "+" + shiftCount;
							tShiftTextL.setText(extra);
							llShiftNumberLayout.addView(tShiftTextL);
							dayCell.addView(llShiftNumberLayout);
						}

						// At least two shifts exist here, because this branch runs only when
						// shiftCount is above 1.
						Shift shift2 = currentShifts.get(1);
						String departmentIcon2 = shift2.getDepartment();
						String backgroundColorName2 = shift2.getColorCode();
						String rotationText2 = shift2.getLocation();
						int rotationColor2 = shift2.getRotation();

						int cellrIconResource2 = appContext.getResources().getIdentifier(backgroundColorName2, "drawable",
								"com.pack.myshiftwork");
						int cellrIconResourceId2 = appContext.getResources().getIdentifier(departmentIcon2, "drawable",
								"com.pack.myshiftwork");

						ImageView shiftIcon2bbse = new ImageView(appContext);
						shiftIcon2bbse.setImageResource(cellrIconResourceId2);
						shiftIcon2bbse.setScaleType(ImageView.ScaleType.FIT_XY);
						shiftIcon2bbse.setLayoutParams(new TableRow.LayoutParams(iconSizeInt, iconSizeInt, 1.0f));
						RelativeLayout dayRoot2 = new RelativeLayout(appContext);
						dayRoot2.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

						ImageView imageExtraLayer2 = new ImageView(appContext);
						if(!backgroundColorName2.equals("")){
							// drawable name or color code
							if(AppUtils.isSnakeCaseName(backgroundColorName2)) {
								imageExtraLayer2.setImageResource(cellrIconResource2);
							} else {
								imageExtraLayer2.setBackgroundColor(Color.parseColor(backgroundColorName2));
							}
						}
						imageExtraLayer2.setScaleType(ImageView.ScaleType.FIT_XY);
						imageExtraLayer2.setLayoutParams(new TableRow.LayoutParams(iconSizeInt, iconSizeInt));

						TextView tShiftText2 = new TextView(appContext);
						tShiftText2.setLayoutParams(new FrameLayout.LayoutParams(iconSizeInt, iconSizeInt));
						tShiftText2.setGravity(Gravity.CENTER);
						tShiftText2.setTextColor(rotationColor2);
						tShiftText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
						tShiftText2.setShadowLayer(2, 1, 1, Color.DKGRAY); //shadow props
						tShiftText2.setTypeface(Typeface.DEFAULT_BOLD);
						if (rotationText2 != null) {
							if (rotationText2.contains("~semicolon~")) {
								rotationText2 = rotationText2.replace("~semicolon~", ";");
							}
						} else{
							rotationText2 = "";
						}
						tShiftText2.setText(rotationText2);
						dayRoot2.addView(imageExtraLayer2);
						dayRoot2.addView(shiftIcon2bbse);
						dayRoot2.addView(tShiftText2);

						RelativeLayout dayRoot3 = new RelativeLayout(appContext);
						dayRoot3.setLayoutParams(new RelativeLayout.LayoutParams(iconSizeInt, iconSizeInt));
						dayRoot3.setGravity(RelativeLayout.CENTER_IN_PARENT);
						dayRoot3.setPadding(2, 2, 2, 2);
						dayRoot3.addView(dayRoot2);
						myRowL.addView(dayRoot3);


                        dayCell.addView(myRowL);

					}else{

						Shift shift1 = currentShifts.get(0);
						String departmentIcon = shift1.getDepartment();
						String backgroundColorName = shift1.getColorCode();

						String rotationText = shift1.getLocation();
						int rotationColor = shift1.getRotation();


						int cellrIconResource = appContext.getResources().getIdentifier(backgroundColorName, "drawable", "com.pack.myshiftwork");
						int cellrIconResourceId = appContext.getResources().getIdentifier(departmentIcon, "drawable", "com.pack.myshiftwork");
						int temp = cellWidthPx;
						int cellIconSize = cellWidthPx - (temp * 20 / 100);
						float iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, Math.round(cellIconSize), appContext.getResources().getDisplayMetrics());
						int iconSizeInt = (int) iconSize - 20;
						ImageView shiftIcon1bbse = new ImageView(appContext);
						shiftIcon1bbse.setImageResource(cellrIconResourceId);
						shiftIcon1bbse.setScaleType(ImageView.ScaleType.FIT_XY);
						shiftIcon1bbse.setLayoutParams(new TableRow.LayoutParams(iconSizeInt, iconSizeInt, 1.0f));

						RelativeLayout dayRoot1one = new RelativeLayout(appContext);
						dayRoot1one.setLayoutParams(new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						dayRoot1one.setGravity(Gravity.CENTER);

						// Badge with the number of shifts
						if (shiftCount > 1) {
							// Only the first shift is drawn in this mode, so any second shift
							// shows the badge. Like the other badge, it holds the total count
							// ("+2" for two shifts).
							RelativeLayout llShiftNumberLayout = new RelativeLayout(appContext);
							llShiftNumberLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
							llShiftNumberLayout.setGravity(Gravity.TOP | Gravity.LEFT);

							RelativeLayout.LayoutParams llayoutParamsImageBig = new RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							llayoutParamsImageBig.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							llayoutParamsImageBig.setMargins(5, 5, 0, 0);
							TextView tShiftTextL = new TextView(appContext);
							tShiftTextL.setBackground(appContext.getResources().getDrawable(R.drawable.counter_drawable));
							tShiftTextL.setLayoutParams(llayoutParamsImageBig);
							tShiftTextL.setTextColor(appContext.getResources().getColor(R.color.Black));
							tShiftTextL.setTextSize(TypedValue.COMPLEX_UNIT_SP, badgeTextSize - 2);
							tShiftTextL.setTypeface(Typeface.MONOSPACE);
							String extra = "+" + shiftCount;
							tShiftTextL.setText(extra);
							llShiftNumberLayout.addView(tShiftTextL);
							dayCell.addView(llShiftNumberLayout);
						}

						ImageView imageExtraLayer = new ImageView(appContext);
						if(!backgroundColorName.equals("")){
							// drawable name or color code
							if(AppUtils.isSnakeCaseName(backgroundColorName)) {
								imageExtraLayer.setImageResource(cellrIconResource);
							} else {
								imageExtraLayer.setBackgroundColor(Color.parseColor(backgroundColorName));
							}
						}

						imageExtraLayer.setScaleType(ImageView.ScaleType.FIT_XY);
						imageExtraLayer.setLayoutParams(new TableRow.LayoutParams(iconSizeInt, iconSizeInt));
						dayRoot1one.addView(imageExtraLayer);
						dayRoot1one.addView(shiftIcon1bbse);

						RelativeLayout dayRoot0 = new RelativeLayout(appContext);
						dayRoot0.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						dayRoot0.setGravity(RelativeLayout.CENTER_IN_PARENT);
						dayRoot0.setPadding(2, 2, 2, 2);
						dayRoot0.addView(dayRoot1one);
						dayCell.addView(dayRoot0);

						// Next row next layout
						RelativeLayout shiftIconIcon2 = new RelativeLayout(appContext);
						shiftIconIcon2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						shiftIconIcon2.setGravity(Gravity.CENTER);

						RelativeLayout.LayoutParams llayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						llayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						TextView tShiftText = new TextView(appContext);
						tShiftText.setLayoutParams(llayoutParams);
						tShiftText.setGravity(Gravity.CENTER);


						String textShift = rotationText;

						tShiftText.setTextColor(rotationColor);
						tShiftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
						tShiftText.setShadowLayer(2, 1, 1, Color.DKGRAY); //shadow props
						tShiftText.setTypeface(Typeface.DEFAULT_BOLD);

						if (textShift != null) {
							if (textShift.contains("~semicolon~")) {
								textShift = textShift.replace("~semicolon~", ";");
							}
						} else{
							textShift = "";
						}

						tShiftText.setText(textShift);

						shiftIconIcon2.addView(tShiftText);
						dayCell.addView(shiftIconIcon2);

					}


				}

				// The comment icon goes into the bottom row only for days that have shifts.
				if (hasComment) {
					ImageView imageNotes = new ImageView(appContext);
					imageNotes.setImageResource(R.drawable.comment_new);
					imageNotes.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
					dayRoot.addView(imageNotes); // RootLayout
				}

			} // Shift check end




			// Notes check
			if (hasNotes) {
				ImageView imageNotes = new ImageView(appContext);
				imageNotes.setImageResource(R.drawable.notes_new);
				imageNotes.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
				dayRoot.addView(imageNotes); // RootLayout
			} else {
				showNotes(appContext);

			}


			// Payday check
			if (hasPayday) {

				ImageView imagePayday = new ImageView(appContext);

				// currency symbol of the payday icon
				if(paydaySymbol == 0){
					// paydaySymbol picks the currency icon. Values outside 0 to 4 leave the icon
					// without an image.
					imagePayday.setImageResource(R.drawable.payday_new);
				} else if (paydaySymbol == 1){
					imagePayday.setImageResource(R.drawable.payday_euro);
				} else if (paydaySymbol == 2){
					imagePayday.setImageResource(R.drawable.payday_pound);
				} else if (paydaySymbol == 3){
					imagePayday.setImageResource(R.drawable.payday_yen);
				} else if (paydaySymbol == 4){
					imagePayday.setImageResource(R.drawable.payday_yuan);
				}

				imagePayday.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
				dayRoot.addView(imagePayday); // RootLayout

			} // if has PayDayCheck

			if(hasHoliday){
				ImageView imagePayday = new ImageView(appContext); imagePayday.setImageResource(R.drawable.holiday_new);
				imagePayday.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
				dayRoot.addView(imagePayday); // RootLayout
			}

			// Finally add day root to cell
			dayCell.addView(dayRoot);
			// Every cell goes into the current week's row, which is created at column 0.
			actionRow.addView(dayCell);

			// Focus is requested again after each cell so that the target cell, once created,
			// keeps the focus as later cells are added.
			if (dialogHolder != null) {
				dialogHolder.requestFocus();
			}
			// The row is attached to the table as soon as its first cell is added. Later cells of
			// the same week go into this already attached row.
			if (column == 0) {
				if (showWeekNumbers == 1) {
					myTableLayout.addView(headerRow, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				}
				myTableLayout.addView(actionRow, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}

		}
		// A final request once the whole grid is attached. The holder is cleared here so the next
		// build starts without a target.
		if (dialogHolder != null) {
			dialogHolder.requestFocus();

			dialogHolder = null;
		}

	} // Build calendar
	private static int currentIndex = 0;
	LinearLayout changePatternLayout;

	/**
	 * Appends one block per shift to calendarContainer: icon stack, name, category and hours,
	 * comments, then Edit, Remove and Duplicate buttons. It reads shared static state:
	 * currentShifts, shiftCount, textSizeSp, hasSelectedDay and actionDialog. shiftCount must not
	 * exceed currentShifts.size(), or get(j) throws. A count of 0 adds nothing.
	 */
	private static void addShiftRows(Context context) {
	    
	    
	    for( int j = 0; j < shiftCount; j++){
	    	
	    	// The click listeners below act on this shift, even when a redraw replaces currentShifts.
	        final Shift shift = currentShifts.get(j);
	        
	        // SP units scale with the user's font-size setting as well as screen density, and the
	        // cast truncates. Example: density 2.0, font scale 1.0 gives pad5 = 10px, pad25 =
	        // 50px, pad10 = 20px.
	        int pad5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
	        		5, context.getResources().getDisplayMetrics());
	        int pad25 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
	        		25, context.getResources().getDisplayMetrics());
	        int pad10= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
	        		10, context.getResources().getDisplayMetrics());
	        
		    
		    // the row in the table
			LinearLayout shiftRow = new LinearLayout(context);
		    TableRow.LayoutParams params2 = new TableRow.LayoutParams(
		            LayoutParams.MATCH_PARENT,
		            LayoutParams.WRAP_CONTENT);
			
			shiftRow.setLayoutParams(params2);
			shiftRow.setOrientation(LinearLayout.VERTICAL);
		    
		
		    //Start building and formatting the contents that go in each row
			
		    //Relative Layout under each Row
			RelativeLayout firstShiftRow  =  new RelativeLayout(context);
			TableRow.LayoutParams par36 = new TableRow.LayoutParams(
		   				LayoutParams.WRAP_CONTENT,
		    			LayoutParams.WRAP_CONTENT);
			
		
			firstShiftRow.setLayoutParams(par36);
			
			//initialize image views and text view for relative layout
			ImageView imageViewBg = new ImageView(context);
		    ImageView imageViewButton = new ImageView(context);
		    TextView txtRefference = new TextView(context);

		        // This is overwritten on every pass, so after the loop it holds the last row's id.
		        // The Remove handler sets it again from its own shift before it deletes
		        // anything.
		        selectedShiftId = shift.getRowId();
		
		        String typeShiftDepartmentName = shift.getDepartment();
		        String typeShiftColorName = shift.getColorCode();
		        int typeFontColor = shift.getRotation();
		        // getIdentifier returns 0 when the package has no drawable of that name. These ids
		        // are only looked up here, not checked.
		        int resBackgroundId = context.getResources().getIdentifier(typeShiftColorName, "drawable", "com.pack.myshiftwork");
		        int resIconId = context.getResources().getIdentifier(typeShiftDepartmentName, "drawable", "com.pack.myshiftwork");
		        
		        // All three stacked views use this size so they line up exactly. Example: 35dp at
		        // density 2.0 is 70px.
		        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
		        		35f, context.getResources().getDisplayMetrics());
		        // The colour field holds either a snake_case drawable name or a colour string for
		        // Color.parseColor. parseColor throws on text it cannot read. The catch then
		        // leaves the background empty instead of stopping the whole list.
		        try{
		            // either a drawable name or a color code
		            if (AppUtils.isSnakeCaseName(typeShiftColorName)) {
		                imageViewBg.setImageResource(resBackgroundId);
		            }
		            else 
	                imageViewBg.setBackgroundColor(Color.parseColor(typeShiftColorName));
		        }
		        catch(Exception e){
		        	e.printStackTrace();
		        }

		    	imageViewBg.setScaleType(ImageView.ScaleType.FIT_XY);
		        // TableRow.LayoutParams is a LinearLayout.LayoutParams, so it fits this declared
		        // type. Only its width and height matter inside the RelativeLayout.
		        LayoutParams params22 = new TableRow.LayoutParams(width, width);
		    	imageViewBg.setLayoutParams(params22);
				
				imageViewButton.setImageResource(resIconId);
		        
				imageViewButton.setScaleType(ImageView.ScaleType.FIT_XY);
		        LayoutParams params23 = new TableRow.LayoutParams(width, width);
		    	imageViewButton.setLayoutParams(params23);
		        
		        txtRefference.setLayoutParams(new FrameLayout.LayoutParams(width, width));
		        txtRefference.setGravity(Gravity.CENTER);
		        
		        // The int from getRotation() is used directly as an ARGB text colour.
		        txtRefference.setTextColor(typeFontColor);
		        txtRefference.setShadowLayer(2, 1, 1, Color.DKGRAY);
		        txtRefference.setTypeface(Typeface.DEFAULT_BOLD);
		        
		        String categoryName = null;
		        
		        // Stored text uses "~semicolon~" in place of ";" and is turned back here for
		        // display. A null location shows as an empty label.
		        if (shift.getLocation() != null){
		        	categoryName = shift.getLocation();
		        	if(categoryName.contains("~semicolon~")){
		        		categoryName = categoryName.replace("~semicolon~", ";");
		        	}
		        }
		        else {
		        	categoryName = "";
		        }
		        txtRefference.setText(categoryName);
		 
		        // A RelativeLayout with no position rules stacks children at the top-left corner.
		        // Add order is therefore draw order: background first, then the icon over it, then
		        // the centred text on top.
		        firstShiftRow.addView(imageViewBg);
		        firstShiftRow.addView(imageViewButton);
		        firstShiftRow.addView(txtRefference);
		        

		        
		        //This is the horizontal LL that contains the firstShiftRow
		        //which is actually a relative layout with icons and stuff
		        final LinearLayout titleAlt = new LinearLayout(context);
				        
		        TableRow.LayoutParams par5 = new TableRow.LayoutParams(
			            LayoutParams.MATCH_PARENT,
			            LayoutParams.WRAP_CONTENT);
		        titleAlt.setLayoutParams(par5);
			    
			      titleAlt.setOrientation(LinearLayout.HORIZONTAL);
			      
// Now will build the part of each Row that contains the shift details
// it is its own little vertical LL
	
		        LinearLayout.LayoutParams par3 = new TableRow.LayoutParams(
		                LayoutParams.MATCH_PARENT,
		                LayoutParams.WRAP_CONTENT);
		            
		        final LinearLayout shiftDetailsLayout= new LinearLayout(context);
		        
			    shiftDetailsLayout.setOrientation(LinearLayout.VERTICAL);
	            shiftDetailsLayout.setLayoutParams(par3);
	            
			    shiftDetailsLayout.setWeightSum((float) 1);
	            shiftDetailsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	            
		        shiftDetailsLayout.setPadding(10, 0, 0, 0);
		        
		       
// Inside shiftDetailsLayout, going to add a Horizontal LL: titleDetails

		        LinearLayout titleDetails = new LinearLayout(context);
		        
		        par3 = new TableRow.LayoutParams(
		                LayoutParams.MATCH_PARENT,
		                LayoutParams.MATCH_PARENT);  
		        titleDetails.setLayoutParams(par3);
            
	            //Orientation set to horizontal
	            titleDetails.setOrientation(LinearLayout.HORIZONTAL);
		        
	            //{@link TextView} with the name of the Shift

	            final TextView textViewName2 = new TextView(context);
	            
	            par3 = new TableRow.LayoutParams(
		                LayoutParams.WRAP_CONTENT,
		               LayoutParams.WRAP_CONTENT);
		        textViewName2.setLayoutParams(par3);

	            textViewName2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp+2);
	            textViewName2.setTypeface(Typeface.DEFAULT_BOLD);
		        
	            //{@link TextView} with " - "
		        
	            final TextView textViewDash = new TextView(context);
	            
	            par3 = new TableRow.LayoutParams(
                		LayoutParams.WRAP_CONTENT,
		               LayoutParams.WRAP_CONTENT);
	            
	            textViewDash.setLayoutParams(par3);
	            textViewDash.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
	            textViewDash.setTypeface(Typeface.DEFAULT_BOLD);
	            textViewDash.setText(" - ");
		        
		        //{@link TextView} with name of Category (e.g. "Work", "Vacation" etc.)
		        final TextView textViewTitle2 = new TextView(context);
		        
		        par3 = new TableRow.LayoutParams(
		                LayoutParams.WRAP_CONTENT,
		               LayoutParams.WRAP_CONTENT);  
		        textViewTitle2.setLayoutParams(par3);
		        
		        textViewTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp - 2);
		        textViewTitle2.setTypeface(Typeface.DEFAULT_BOLD);
		        
		        // The category store is opened and closed once per row. With N shifts, that is N
		        // open/close pairs for one list.
		        categoryDatabase.open();
		        StatsEntry category = categoryDatabase.getCategory(shift.getPosition());
		        categoryDatabase.close();
		        
		        String categoryString = "";
		        // When no category matches shift.getPosition(), the error string is shown instead,
		        // so the row still renders.
		        if (category == null) {
		        	categoryString = context.getResources().getString(R.string.error_with_category);
		        } else {
		        	if (category.getName().contains("~semicolon~")) {
		        		categoryString = category.getName().replace("~semicolon~", ";");
		        	} else {
		        		categoryString = category.getName();
		        	}
		        }
		        
		        textViewTitle2.setText(categoryString);
		        
		        final TextView textViewHoras = new TextView(context);        
		        textViewHoras.setLayoutParams(new TableRow.LayoutParams(
		        		LayoutParams.MATCH_PARENT,
		        		LayoutParams.MATCH_PARENT
		        ));    
		        
		        textViewHoras.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp - 2);
		        
		        String textEventName = "";
		        if (shift.getName().contains("~semicolon~")) {
		            textEventName = shift.getName().replace("~semicolon~", ";");
		        } else {
		            textEventName = shift.getName();
		        }
		        
		        textViewName2.setText(textEventName);
		
		        String textHoras = "";
		        // Zero regular hours is treated as an all-day shift. Any other value shows a "
		        // (start to end) " range formatted by formatTime.
		        if (shift.getRegularHours() == 0) {
		        	textHoras = context.getResources().getString(R.string.all_day);
		        } else {
		            textHoras = new StringBuilder()
		            .append(" (")
		            .append(formatTime(shift.getStartTime(), hasSelectedDay)) //start time
		            .append(" ")
		            .append(context.getResources().getString(R.string.to))
		            .append(" ")
		            .append(formatTime(shift.getEndTime(), hasSelectedDay)) // end time
		            .append(") ")
		            .toString(); 
		        }
		        
		        
		        //Add these three {@link TextView}s to the Horizontal LL of titleDetails
		        titleDetails.addView(textViewName2);
		        titleDetails.addView(textViewDash);
		        titleDetails.addView(textViewTitle2);
		        
		        textViewHoras.setText(textHoras);
		
		        shiftDetailsLayout.addView(titleDetails);
		        shiftDetailsLayout.addView(textViewHoras);
		        titleAlt.addView(firstShiftRow);
		        titleAlt.addView(shiftDetailsLayout);
	                
		        //Adds the horizontal LL to the original LL that represent a row in the final table
		        shiftRow.addView(titleAlt);
	            
	            final LinearLayout commentsLayout = new LinearLayout(context);
	            
	            commentsLayout.setOrientation(LinearLayout.VERTICAL);
	            
	            // Both comment TextViews share this instance, so a margin set here applies to
	            // both. With pad10 at 20px, each gets 20px above and below.
	            ViewGroup.MarginLayoutParams marginParams = new TableRow.LayoutParams(
	                    LayoutParams.MATCH_PARENT,
	                    LayoutParams.WRAP_CONTENT);
	            
	            marginParams.setMargins(0, pad10, 0, pad10);
	            
	            par3 = new TableRow.LayoutParams(
		                LayoutParams.MATCH_PARENT,
		                LayoutParams.WRAP_CONTENT);  
		        commentsLayout.setLayoutParams(par3);
	            
	            // This Linear Layout is inside shiftRow
	            shiftRow.addView(commentsLayout);
	            
	            shiftDetailsLayout.setWeightSum((float) 1.0);
	            
	            // Lets the comments block take focus, including in touch mode.
	            commentsLayout.setFocusable(true);
	            commentsLayout.setFocusableInTouchMode(true);

                
	            
	            final TextView textViewCommentsText = new TextView(context);
	            
	            textViewCommentsText.setLayoutParams(marginParams);
	            
	            textViewCommentsText.setText(" " + context.getResources().getString(R.string.comments));
	            
	            textViewCommentsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);

	            commentsLayout.addView(textViewCommentsText);
	           

	            final LinearLayout buttonsLayout = new LinearLayout(context);
	            buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
	            
	            par3 = new TableRow.LayoutParams(
		                LayoutParams.MATCH_PARENT,
		                LayoutParams.MATCH_PARENT);  
		        buttonsLayout.setLayoutParams(par3);
	            
	            buttonsLayout.setWeightSum((float) 3);
	            
	            
	            final TextView textViewCommentsText2 = new TextView(context);
	            
	            textViewCommentsText2.setLayoutParams(marginParams);
	            
	            // With no trade name, the comments are shown with "~semicolon~" decoded. With a
	            // trade name, the raw comments are followed by "- ", the trade label and the name.
	            // getTradeName() is compared with equals, so it has to be non-null.
	            if (shift.getTradeName().equals("")) {
	                if (shift.getComments().contains("~semicolon~")) {
	                    textViewCommentsText2.setText(shift.getComments().replace("~semicolon~", ";"));
	                } else {
	                    textViewCommentsText2.setText(shift.getComments());
	                }
	            } else {
	                textViewCommentsText2.setText(shift.getComments() + "- " + context.getResources().getString(R.string.trade_with) + " " + shift.getTradeName());
	            }
	            
	            textViewCommentsText2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
	            
	            commentsLayout.addView(textViewCommentsText2);
	            
	            // Width 0 with weight 1, inside buttonsLayout's weightSum of 3, gives Edit, Remove
	            // and Duplicate a third of the row each. All three buttons share this one params
	            // object, so changing it changes all of them.
	            LinearLayout.LayoutParams commentBoxParams = new TableRow.LayoutParams(
	    	            0,
	    	            pad25);
            
	            commentBoxParams.gravity = Gravity.CENTER;
           
	            commentBoxParams.weight = 1;
	            
	            

	            LinearLayout linearLayoutEdit = new LinearLayout(context);
	            
	            linearLayoutEdit.setLayoutParams(commentBoxParams);
	            
	            linearLayoutEdit.setBackgroundResource(R.drawable.linedialog);
	            
	            linearLayoutEdit.setPadding(pad5, pad5, pad5, pad5);
	            
	            TextView textViewEditText = new TextView(context);
	            
	            par3 = new TableRow.LayoutParams(
            			LayoutParams.WRAP_CONTENT,
            			LayoutParams.WRAP_CONTENT);  
	            textViewEditText.setLayoutParams(par3);
	            
	            textViewEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
	            
	            // Opens CreateEvent for this shift's date and row id, then closes the action
	            // dialog. actionDialog must already be set when the user clicks.
	            linearLayoutEdit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
		                    AppUtils.logFirebaseEvent(context,"MyShiftWorkEditeventone","MyShiftWorkEditeventone","MyShiftWorkEditeventone");
		                    
		                    final Intent editEventIntent = new Intent(appContext, CreateEvent.class);
		                    editEventIntent.putExtra("date", shift.getDate());
		                    editEventIntent.putExtra("idShift", shift.getRowId());
		                    
		                    context.startActivity(editEventIntent);
		                    actionDialog.cancel();
						}
				});
	            
	            textViewEditText.setText("Edit Event");
	            
	            ImageView imageViewEdit = new ImageView (context);
	            
	            imageViewEdit.setPadding(0, 0, 5, 0);
	            
	            par3 = new TableRow.LayoutParams(
	            		LayoutParams.WRAP_CONTENT,
	            		LayoutParams.WRAP_CONTENT);  
	            imageViewEdit.setLayoutParams(par3);
	            
		        imageViewEdit.setImageResource(R.drawable.edit_new);

	            linearLayoutEdit.addView(imageViewEdit);
	            linearLayoutEdit.addView(textViewEditText);
	            
	            buttonsLayout.addView(linearLayoutEdit);

	            final LinearLayout linearLayoutRemove = new LinearLayout(context);
	            linearLayoutRemove.setBackgroundResource(R.drawable.linedialog);
	            
	           linearLayoutRemove.setLayoutParams(commentBoxParams);
	            
	            linearLayoutRemove.setPadding(pad5, pad5, pad5, pad5);
	            
	            TextView textViewRemoveText = new TextView(context);
	            
	            par3 = new TableRow.LayoutParams(
		                LayoutParams.WRAP_CONTENT,
		               LayoutParams.WRAP_CONTENT);  
	            textViewRemoveText.setLayoutParams(par3);
	            
	            textViewRemoveText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
	            
	            linearLayoutRemove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The action dialog is closed before the confirmation opens, so the two
						// never stack. Yes ends with a redraw rather than a return to the old
						// dialog.
						actionDialog.cancel();
                        selectedShiftId = shift.getRowId();

	                    AlertDialog.Builder builder;
	                    if (BaseAppCompatActivity.isDarkModeActive()) {
	                        builder = new AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
	                    } else {
	                        builder = new AlertDialog.Builder(context);
	                    }

	                    builder.setMessage(context.getResources().getString(R.string.are_you_sure_delete_shift))
	                            .setTitle(context.getResources().getString(R.string.alert))
	                            .setCancelable(false)
	                            .setPositiveButton(context.getResources().getString(R.string.yes),
	                                    new DialogInterface.OnClickListener() {
	                                        @Override
	                                        public void onClick(DialogInterface dialog, int id) {

                                                // Settings are reloaded on each confirm, so a sync
                                                // change made while the dialog was open takes
                                                // effect. With Google sync on, this branch only
                                                // calls deleteShiftEvents. Otherwise the row is
                                                // deleted from the local store, and a backup is
                                                // requested when backupAvailable is set.
                                                CalendarHelper.init(context);
                                                if (CalendarHelper.isSyncEnabled()) {
                                                	if (CalendarHelper.isGoogleSyncEnabled()) {
                                                		deleteShiftEvents(selectedShiftId);
                                                		AppUtils.logFirebaseEvent(context,"MyShiftWorkDeleteShiftfourfromgoogle","MyShiftWorkDeleteShiftfourfromgoogle","MyShiftWorkDeleteShiftfourfromgoogle");
                                                	} else {
                                                        AppUtils.logFirebaseEvent(context,"MyShiftWorkDeleteShiftfour","MyShiftWorkDeleteShiftfour","MyShiftWorkDeleteShiftfour");
                                                        // delete from data store
                                                        dateStore.open();
                                                        dateStore.deleteById(selectedShiftId, true);
                                                        dateStore.close();
                                                        
                                                        if (backupAvailable) {
                                                            Log.d("Fretter", "Backup Manager available, using it now.");
                                                            BackupHelper helper = new BackupHelper(context);
                                                                helper.requestBackup();
                                                            }   
                                                        }
                                               } else {
                                                    AppUtils.logFirebaseEvent(context,"MyShiftWorkDeleteShiftfour","MyShiftWorkDeleteShiftfour","MyShiftWorkDeleteShiftfour");
                                                    // delete from data store
                                                    dateStore.open();
                                                    dateStore.deleteById(selectedShiftId, true);
                                                    dateStore.close();
                                                    
                                                    if (backupAvailable) {
                                                        Log.d("Fretter", "Backup Manager available, using it now.");
                                                        BackupHelper helper = new BackupHelper(context);
                                                            helper.requestBackup();
                                                        }   
                                                    }

                                            // The view is redrawn only for viewMode 1 (day
                                            // calendar) or 2 (month). Any other mode leaves the
                                            // deleted shift on screen until the next refresh.
                                            if (viewMode == 1) {
                                            	buildCalendar(selectedPosition);
                                            } else if (viewMode == 2) {
                                            	showMonth(selectedPosition);
                                            }
	                                    }})
	                            .setNegativeButton(context.getResources().getString(R.string.no),
	                                    new DialogInterface.OnClickListener() {
	                                        @Override
	                                        public void onClick(DialogInterface dialog, int id) {
	                                            dialog.cancel();
	                                        }
	                                    });
	                    AlertDialog alert = builder.create();
	                    alert.show();
				}});
	            
	            
	            textViewRemoveText.setText("Remove");

	            ImageView imageViewRemove = new ImageView (context);
	            
	            imageViewRemove.setPadding(0, 0, 5, 0);
	            
	            par3 = new TableRow.LayoutParams(
	            		LayoutParams.WRAP_CONTENT,
	            		LayoutParams.WRAP_CONTENT);  
	            imageViewRemove.setLayoutParams(par3);
	            
	            imageViewRemove.setImageResource(R.drawable.delete);
	            
	            linearLayoutRemove.addView(imageViewRemove);
	            linearLayoutRemove.addView(textViewRemoveText);
	            
	            buttonsLayout.addView(linearLayoutRemove);

	            final LinearLayout linearLayoutDuplicate = new LinearLayout(context);

	          linearLayoutDuplicate.setBackgroundResource(R.drawable.linedialog);

	           linearLayoutDuplicate.setLayoutParams(commentBoxParams);

	            linearLayoutDuplicate.setPadding(pad5, pad5, pad5, pad5);

	            // A 2px-high separator, added after the buttons, that marks the end of this
	            // shift's block.
	            View viewLine3 = new View(context);
	            
	            par3 = new TableRow.LayoutParams(
	            		LayoutParams.MATCH_PARENT,
	            		2);
	            viewLine3.setLayoutParams(par3);

	            viewLine3.setBackgroundColor(Color.parseColor("#33B5E5"));

            

            TextView textViewDuplicateText = new TextView(context);
            
            par3 = new TableRow.LayoutParams(
            		LayoutParams.WRAP_CONTENT,
            		LayoutParams.WRAP_CONTENT);
            textViewDuplicateText.setLayoutParams(par3);

            textViewDuplicateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            
            
            textViewDuplicateText.setText("Duplicate shift");
            
            ImageView imageViewDuplicate = new ImageView (context);
            
            imageViewDuplicate.setPadding(0, 0, 5, 0);
            
            par3 = new TableRow.LayoutParams(
            		LayoutParams.WRAP_CONTENT,
            		LayoutParams.WRAP_CONTENT);
            imageViewDuplicate.setLayoutParams(par3);
            
            imageViewDuplicate.setImageResource(R.drawable.duplicate);
            
            linearLayoutDuplicate.addView(imageViewDuplicate);
            linearLayoutDuplicate.addView(textViewDuplicateText);

            linearLayoutDuplicate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    AppUtils.logFirebaseEvent(context,"MyShiftWorkDuplicateShiftCreate","MyShiftWorkDuplicateShiftCreate","MyShiftWorkDuplicateShiftCreate");
                    final Intent dialogDuplicatesDate = new Intent(appContext, DuplicateShiftDate.class);
                    // Duplicate passes the screen's selectedDate. Edit passes the shift's own
                    // getDate(). A duplicate therefore starts from the day being viewed.
                    dialogDuplicatesDate.putExtra("date", selectedDate);
                    dialogDuplicatesDate.putExtra("idShift", shift.getRowId());
                    context.startActivity(dialogDuplicatesDate);
                    actionDialog.cancel();
                }});

            buttonsLayout.addView(linearLayoutDuplicate);

	        shiftRow.addView(buttonsLayout);
	            shiftRow.addView(viewLine3);
	            	     
            //This is the last thing added to the ORIGINAL Layout, which represents a row
        	calendarContainer.addView(shiftRow); 	

    }
}
	private static LinearLayout[] rowLayouts;
	private static int timeFormatChoice;
	public static List<Event> holidayMarkList;
	public static String displayDate;
	private static View[] divArray;
	private static String cachedText;
	private static String pendingText;
	private static LinearLayout[] outerArray;
	public static String emailAddress;
	private static LinearLayout footerLayout;
	private static ImageView[] iconsArray;
	public static String shiftOrder;
	private static long savedTime;
	private static LinearLayout headerLayout;
	public static int dateFormat;
	public static int payDayEnabled;
	private static AlertDialog.Builder builder4;
	public static String payDayStart;
	private static List<String> availableDates;
	public static int payDayPeriod;
	private static int[] dayValues;
	private static Rect hitRect = new Rect();

	public static void showDate(Context context, String string) {

		String[] currentDate2Array = AppUtils.splitString(string, "-");
		currentDate = string;
		selectedDate = string;
		Calendar calendar = Calendar.getInstance();
		// MONTH is zero-based, so a
		// month part of "03" becomes index 2. The input must split on "-" into year, month and
		// day; fewer parts throw.
		calendar.set(Calendar.YEAR, Integer.parseInt(currentDate2Array[0]));
		calendar.set(Calendar.MONTH, Integer.parseInt(currentDate2Array[1]) - 1);
		calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(currentDate2Array[2]));
		// Month and day without the year, so the month part "03" and day part "07" give "-03-07".
		String currentHolidayMaskString = "-" + currentDate2Array[1] + "-" + currentDate2Array[2];
		String aMonth = monthFormat.format(Long.valueOf(calendar.getTime().getTime()));
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		String dayText;
		// dateFormat 1, which saveSettings sets from dateMonthRadio, puts the month name before
		// the date string; any other value puts it after. The year always follows a comma.
		if (dateFormat == 1) {
			dayText = aMonth + " " +  string;
		} else {
			dayText = string + " " +  aMonth;
		}
		displayDate = dayText + ", " + year;
		// Must run after currentDate is assigned, because loadHolidays reads that static field for
		// its exact-date lookup. The mask passed here covers the yearly repeats.
		loadHolidays(context, currentHolidayMaskString);

		dateStore.open();

		// Shifts are filtered by the selected position as well as the date. The connection is held
		// open only for this query.
		dayShifts = dateStore.getByDateLike(currentDate, selectedPosition);
		dateStore.close();
		shiftCount = dayShifts.size();
		calendarContainer = (LinearLayout) ((Activity) context).findViewById(R.id.mainlineanother);
		// The container is looked up again and emptied on every call, so switching days never
		// stacks rows from the previous day.
		calendarContainer.removeAllViews();

		calendarContainer.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

		if (shiftCount != 0) {
			for (int count = 0; count < shiftCount; count++) {
				Shift shiftNow = dayShifts.get(count);

				LinearLayout contentLayout = new LinearLayout(context);
				contentLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				contentLayout.setOrientation(LinearLayout.VERTICAL);
				FrameLayout rowLayout = new FrameLayout(context);
				rowLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
				ImageView colorImage = new ImageView(context);
				ImageView foregroundImage = new ImageView(context);
				TextView textLabel = new TextView(context);


				String pictureStr = shiftNow.getDepartment();
				String colorStr = shiftNow.getColorCode();
				int txtColor = shiftNow.getRotation();
				int colorInt = context.getResources().getIdentifier(colorStr, "drawable", "com.pack.myshiftwork");
				int imageId = context.getResources().getIdentifier(pictureStr, "drawable", "com.pack.myshiftwork");
				// 50 dp converted to pixels for the current density, e.g. 100 px at density 2.0.
				// The tile, the icon and the label all share this square.
				int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, context.getResources().getDisplayMetrics());
				try {
					// colorStr holds either a drawable name, shown as an image, or a colour string
					// for Color.parseColor. An unparsable colour throws IllegalArgumentException,
					// which is caught, so the tile is left unpainted.
					if (AppUtils.isSnakeCaseName(colorStr)) {
						colorImage.setImageResource(colorInt);
					} else {
						colorImage.setBackgroundColor(Color.parseColor(colorStr)); }
				} catch (Exception e) {
					e.printStackTrace();
				}

				colorImage.setScaleType(ImageView.ScaleType.FIT_XY);
				colorImage.setLayoutParams(new TableRow.LayoutParams(iconSize, iconSize));
				foregroundImage.setImageResource(imageId);
				foregroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
				foregroundImage.setLayoutParams(new TableRow.LayoutParams(iconSize, iconSize));

				textLabel.setLayoutParams(new FrameLayout.LayoutParams(iconSize, iconSize));
				textLabel.setGravity(Gravity.CENTER);
				textLabel.setTextColor(txtColor);
				textLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				textLabel.setShadowLayer(2, 1, 1, Color.DKGRAY);
				textLabel.setTypeface(Typeface.DEFAULT_BOLD);
				String labelText = "";
				if (shiftNow.getLocation() != null) {
					// "~semicolon~" is the stored form of ";" and is turned back only for display.
					// The same swap is applied to names, comments and holiday names.
					if (shiftNow.getLocation().contains("~semicolon~")) {
						labelText = shiftNow.getLocation().replace("~semicolon~", ";");
					} else {
						labelText = shiftNow.getLocation();
					}
				}
				textLabel.setText(labelText);
				// FrameLayout draws children in the order they are added: colour tile at the back,
				// shift icon over it, label text on top.
				rowLayout.addView(colorImage);
				rowLayout.addView(foregroundImage);
				rowLayout.addView(textLabel);
				textLabel.setText(labelText);
				textLabel.setTextColor(shiftNow.getRotation());

				LinearLayout innerLayout = new LinearLayout(context);
				innerLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
				innerLayout.setWeightSum(1.0f);
				innerLayout.setOrientation(LinearLayout.HORIZONTAL);
				innerLayout.addView(rowLayout);

				LinearLayout titleContainer = new LinearLayout(context);
				titleContainer.setOrientation(LinearLayout.VERTICAL);
				titleContainer.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				titleContainer.setGravity(Gravity.CENTER_HORIZONTAL);
				titleContainer.setPadding(20, 0, 0, 0);
				titleContainer.setWeightSum(1.0f);

				LinearLayout titleLayout = new LinearLayout(context);
				titleLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.FILL_PARENT));
				titleLayout.setOrientation(LinearLayout.HORIZONTAL);

				TextView titleText = new TextView(context);

				titleText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp +2);
				titleText.setTypeface(Typeface.DEFAULT_BOLD);
				if (isDarkModeActive()) {
					titleText.setTextColor(context.getResources().getColor(R.color.dark_mode_text_title));
				} else { titleText.setTextColor(Color.BLACK);
				}

				titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				titleText.setShadowLayer(2, 1, 1, Color.WHITE);
				titleText.setTypeface(null, Typeface.BOLD);
				TextView descriptionText = new TextView(context);
				descriptionText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.FILL_PARENT));
				descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
				titleText.setText(shiftNow.getName().contains("~semicolon~") ? shiftNow.getName().replace("~semicolon~", ";") : shiftNow.getName());
				// A shift with 0.0 regular hours shows as all day. Any other shift shows " (start
				// to end) " in the clock format chosen by hasSelectedDay.
				descriptionText.setText(shiftNow.getRegularHours() == 0.0 ? context.getResources().getString(R.string.all_day) : " (" +
										formatTime(shiftNow.getStartTime(), hasSelectedDay) +" "+
										context.getResources().getString(R.string.to) +" "+
										formatTime(shiftNow.getEndTime(), hasSelectedDay) + ") ");
				titleLayout.addView(titleText);

				if (isDarkModeActive()) {
					descriptionText.setTextColor(context.getResources().getColor(R.color.dark_mode_text_description));
				} else { descriptionText.setTextColor(Color.DKGRAY);
				}

				titleContainer.addView(titleLayout);
				titleContainer.addView(descriptionText);
				innerLayout.addView(titleContainer);
				contentLayout.addView(innerLayout);
				// The comments block is added only for a non-empty comment. Its label and its text
				// each get 10 sp of padding, converted to pixels.
				if (!shiftNow.getComments().equals("")) {
					LinearLayout layout3 = new LinearLayout(context);
					layout3.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					layout3.setGravity(Gravity.CENTER_VERTICAL);

					if (isDarkModeActive()) {
						layout3.setBackgroundColor(context.getResources().getColor(R.color.prefer_google_dark_color));
					} else {
						layout3.setBackgroundColor(Color.parseColor("#ced6db"));
					}

					int heightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.0f, context.getResources().getDisplayMetrics());
					layout3.setPadding(heightPadding, heightPadding, 0, heightPadding);
					layout3.setWeightSum(1.0f);
					layout3.setOrientation(LinearLayout.VERTICAL);
					TextView label = new TextView(context);
					label.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					label.setText(context.getResources().getString(R.string._comments));
					label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					layout3.addView(label);
					LinearLayout innerLayout2 = new LinearLayout(context);
					innerLayout2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					innerLayout2.setGravity(Gravity.CENTER_VERTICAL);
					innerLayout2.setPadding(heightPadding, heightPadding, 0, heightPadding);
					innerLayout2.setWeightSum(1.0f);
					innerLayout2.setOrientation(LinearLayout.VERTICAL);
					TextView commentText = new TextView(context);
					commentText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
					commentText.setText(shiftNow.getComments().contains("~semicolon~") ? shiftNow.getComments().replace("~semicolon~", ";") : shiftNow.getComments());
					commentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					innerLayout2.addView(commentText);
					contentLayout.addView(layout3);
					contentLayout.addView(innerLayout2);
				}
				View divider = new View(context);
				ViewGroup.MarginLayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params1.setMargins(0, 10, 0, 10);
				divider.setLayoutParams(params1);
				divider.setMinimumHeight(4);
				if (isDarkModeActive()) {
					divider.setBackgroundColor(context.getResources().getColor(R.color.dark_mode_text_title));
				} else { divider.setBackgroundColor(context.getResources().getColor(R.color.Grey));
				}
				divider.setPadding(0,4,0,4);
				contentLayout.addView(divider);
				calendarContainer.addView(contentLayout);
			}
		} else {
			// With no shift for this date and position, a placeholder row is shown instead. Notes
			// are rendered below in both cases.
			addEmptyStateRow(context);
		}
		showNotes(context);
	}

	// Converts a stored time to 24-hour form (use24Hour == true) or to 12-hour form with an AM/PM suffix
	public static String formatTime(String time, boolean use24Hour) {
		// Empty input gives an empty string. Null is not handled and throws here.
		if (time.isEmpty()) {
			return "";
		}
		int minute = 0;
		int hour = 0;
		String suffix = "";
		try {
			String[] timeParts = AppUtils.splitString(time, " ");
			String[] hourMinute = AppUtils.splitString(timeParts[0], ":");
			hour = Integer.parseInt(hourMinute[0]);

			minute = Integer.parseInt(hourMinute[1]);
			if (use24Hour) {

				// Only input that carries a suffix is converted: "7:05 PM" gives 19, "12:30 AM"
				// gives 0 and "12:10 PM" keeps 12. Any suffix other than "AM" counts as PM.
				// Without a suffix the hour is kept as it is.
				if (timeParts.length > 1) {
					suffix = timeParts[1];
					if (suffix.equals("AM")) {
						if (hour == 12) {
							hour = 0;
						}
					} else if (hour != 12) {
						hour += 12;
					}
				}
				return hour + ":" + twoDigits(minute);

			} else if (timeParts.length == 1) {
				if (hour < 12) {
					suffix = "AM";
				} else {
					suffix = "PM";
					if (hour != 12) {
						hour -= 12;
					}
				}
			} else {
				suffix = timeParts[1];
			}
			return hour + ":" + twoDigits(minute) + " " + suffix;

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when parsing failed. The result is built from whatever was parsed before
		// the failure, with hour and minute defaulting to 0 and the suffix to empty.
		return hour + ":" + twoDigits(minute) + " " + suffix;
	}

	/**
	 * Returns a new list of every shift whose date equals the argument exactly. The list is empty,
	 * never null, when none match.
	 */
	public static List<Shift> getShiftsByDate(String date, int pattern) {
		String dateStr;
		List<Shift> dayShifts = new ArrayList<Shift>();
		for (Shift shift : shownShifts) {
			dateStr = shift.getDate();
			if (dateStr.equals(date)) {
				dayShifts.add(shift);
			}
		}
		return dayShifts;
	}

	/**
	 * Scans the whole list without stopping, so on duplicate dates the last match wins. Returns
	 * null when no date matches.
	 */
	public static Event findMarkedHolidayByDate(String date) {
		String dateStr;
		Event tmpRecord = null;
		for (Event item : holidayMarkList) {
			dateStr = item.getDate();
			if (dateStr.equals(date)) {
				tmpRecord = item;
			}
		}
		return tmpRecord;
	}

	public static Note findNoteByDate(String date, int unused) {
		String dateStr;
		Note entry = null;
		// Last match wins on duplicate dates; null when none matches.
		for (Note item : noteMarkList) {
			dateStr = item.getDate();
			if (dateStr.equals(date)) {
				entry = item;
			}
		}
		return entry;
	}

	public static DayEntry findPaydayByDate(String date, int pattern) {
		String dateStr;
		DayEntry dayEntry = null;
		// Last match wins on duplicate dates; null when none matches.
		for (DayEntry item : paydayList) {
			dateStr = item.getDate();
			if (dateStr.equals(date)) {
				dayEntry = item;
			}
		}
		return dayEntry;
	}

	/**
	 * Linear scan of the entries for an equal key. Returns the first hit, or null.
	 */
	public static Event findRecurringHolidayByDate(String keyStr) {
		for (Map.Entry<String, Event> entry : recurringHolidayMap.entrySet()) {
			String key = entry.getKey();
			if (key.equals(keyStr)) {
				return entry.getValue();
			}
		}
		return null;
	}

	/**
	 * Settings live in row 1. A missing row means a first launch: defaults are applied and the
	 * first-settings dialog is shown.
	 */
	private static void initSettings() {

		settingsStore = new SettingsDao(appContext);
		settingsStore.openDatabase();
		Settings2 defaultSettings = settingsStore.getSettings(1);
		settingsStore.close();
		if (defaultSettings == null) {
			// If not set, use the default set
			isFirstRun = true;

			defaultPatternId = 1;
			firstDayOfWeek = 1;
			clockMode = 1;
			dateFormat = 1; payDayEnabled = 1; selectedPosition = 1; showWeekNumbers = 0;
			payDayPeriod = 1; payDayStart = ""; paydaySymbol = 0;

			showFirstSettingsDialog();
		} else {
			emailAddress = defaultSettings.getDefaultEmail();
			defaultPatternId = defaultSettings.getDefaultPattern();
			firstDayOfWeek = defaultSettings.getStartOfWeek();
			clockMode = defaultSettings.getTimeFormat();

			dateFormat = defaultSettings.getDateFormat();
			payDayEnabled = defaultSettings.getPayDayEnabled();
			// The selected position comes from the position table, not the settings row, so
			// database must be set up before this runs.
			selectedPosition = patternStore.getSelectedPos();
			shiftOrder = defaultSettings.getShiftOrder();
			payDayPeriod = defaultSettings.getPayDayPeriod();
			payDayStart = defaultSettings.getPayDay();
			paydaySymbol = defaultSettings.getCurrencySymbol();
			showWeekNumbers = defaultSettings.getShowWeekNumbers();

		}
		settingsStore.close();
	}

	/**
	 * Returns 0 when the package cannot be found.
	 */
	public static int getVersionCode() {
		int versionCode = 0;
		try {
			PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	private static void loadHolidays(Context context, String holidayMask) {

		viewContainer = (LinearLayout) ((Activity) context).findViewById(R.id.lineholidays);
		viewContainer.removeAllViews();

		holidayStore = new HolidayDao(context);
		holidayStore.open();
		dayHolidays = holidayStore.getByDate(currentDate);

		// Recurring holidays are looked up by the year-less "-MM-dd" mask built in showDate,
		// separately from the exact-date lookup above.
		List<Event> recurringHolidays = holidayStore.getRecurringByDate(holidayMask);
		if (!recurringHolidays.isEmpty()) {

			// The merge is all-or-nothing. If even one recurring event is already in the list (by
			// equals), none of them is added, so a partial overlap adds nothing.
			boolean exists = false;
			for (Event recurringHoliday : recurringHolidays) {
				if (dayHolidays.contains(recurringHoliday)) {
					exists = true;
				}
			}
			if (exists == false) {
				dayHolidays.addAll(recurringHolidays);
			}

		}
		// The arrays are sized to the merged list. The container is made visible only when there
		// is at least one holiday; otherwise it is just left cleared.
		if (!dayHolidays.isEmpty()) {

			divArray = new View[dayHolidays.size()];
			outerArray  = new LinearLayout[dayHolidays.size()];
			statusIcons = new ImageView[dayHolidays.size()];
			summaryLabels = new TextView[dayHolidays.size()];

			int holidayCount = 0;
			for (Event holiday : dayHolidays) {
				viewContainer.setVisibility(View.VISIBLE);
				outerArray[holidayCount] = new LinearLayout(context);
				outerArray[holidayCount].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

				summaryLabels[holidayCount] = new TextView(context);
				summaryLabels[holidayCount].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				if (holiday.getName().contains("~semicolon~")) {
					summaryLabels[holidayCount].setText(holiday.getName().replace("~semicolon~", ";"));
				} else {
				summaryLabels[holidayCount].setText(holiday.getName()); }
				summaryLabels[holidayCount].setPadding(10, 15 , 0, 5);
				summaryLabels[holidayCount].setTypeface(Typeface.DEFAULT_BOLD);
				if (isDarkModeActive()) {
					summaryLabels[holidayCount].setTextColor(context.getResources().getColor(R.color.dark_mode_text_title));
				} else { summaryLabels[holidayCount].setTextColor(Color.BLACK);
				}
				summaryLabels[holidayCount].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				summaryLabels[holidayCount].setShadowLayer(2, 1, 1, Color.WHITE);
				summaryLabels[holidayCount].setTypeface(null, Typeface.BOLD);

				statusIcons[holidayCount] = new ImageView(context);
				statusIcons[holidayCount].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
				statusIcons[holidayCount].setImageResource(R.drawable.holiday_icon);
				statusIcons[holidayCount].setPadding(10, 5 , 0, 5);

				outerArray[holidayCount].addView(statusIcons[holidayCount]);
				outerArray[holidayCount].addView(summaryLabels[holidayCount]);

				outerArray[holidayCount].setBackgroundResource(R.drawable.linedialog);
				viewContainer.addView(outerArray[holidayCount]);
				holidayCount += 1;
				}
		}

		holidayStore.close();
	}

	private static void requestCalendarPermission() {
		// From API 23, calendar permissions must be granted at run time.
		if (Build.VERSION.SDK_INT >= 23) {
			// On Marshmallow+, the user must grant the permission while the app is running
			List<String> permissions = new ArrayList<String>();
			List<String> details = new ArrayList<String>();

			if (!addPermissionIfMissing(permissions, Manifest.permission.READ_CALENDAR)) {
				details.add("Read Calendar");
			}
			if (!addPermissionIfMissing(permissions, Manifest.permission.WRITE_CALENDAR)) {
				details.add("Write Calendar");
			}
			if (permissions.size() > 0) {
				if (details.size() > 0) {
					// The result arrives at the activity's permission callback with request code
					// 124. appContext must be an Activity for this cast to succeed.
					ActivityCompat.requestPermissions((Activity) appContext, permissions.toArray(new String[permissions.size()]), permissionRequestCode);
					return;
				} else {
					ActivityCompat.requestPermissions((Activity) appContext, permissions.toArray(new String[permissions.size()]), permissionRequestCode);
				}
			}
		}

	}

	private static void saveSettings() {

		// A null account name is stored as an empty string.
		if (accountName == null) {
			accountName = "";
		}
		// The AM/PM choice gives 1 and 24-hour 2; the dialog opens with AM/PM checked. The value is
		// saved and also copied into clockMode below.
		if (timeAmPmRadio.isChecked()) {
			timeFormatChoice = 1; }
		if (time24hRadio.isChecked()) {
			timeFormatChoice = 2; }

		// Month-first gives 1 and day-first 2. The value is copied into dateFormat, which showDate
		// uses to order month and date.
		if (dateMonthRadio.isChecked()) {
			dateFormatChoice = 1; }
		if (dateDayRadio.isChecked()) {
			dateFormatChoice = 2; }

		// Saved as a new settings row, with fixed defaults for the remaining fields and "ASC"
		// order.
		newSettings = new Settings2(accountName, startOfWeek, timeFormatChoice, dateFormatChoice, 1, 1, "", 1, 0, 0, 0, "ASC");
		settingsStore.openDatabase();
		settingsStore.insertSettings(newSettings);
		settingsStore.close();

		if (backupAvailable) {
			Log.d("Fretter", "Backup Manager available, using it now.");
			BackupHelper gsdBackupAssistant = new BackupHelper(appContext);
			gsdBackupAssistant.requestBackup();
		}

		// The statics are set to match what was just saved, so the redraw below uses them without
		// reading the database again.
		emailAddress = accountName;
		defaultPatternId = 1;
		firstDayOfWeek = startOfWeek;
		clockMode = timeFormatChoice;
		dateFormat = dateFormatChoice;
		payDayEnabled = 1; selectedPosition = 1; payDayPeriod = 1; payDayStart = "";
		showWeekNumbers = 0;

		// viewMode 1 rebuilds through buildCalendar and 2 through showMonth. Any other value
		// redraws nothing.
		if (viewMode == 1) {
			buildCalendar(1);
		} else if (viewMode == 2) {
			showMonth(1);
		}
		// row 1 exists now: later redraws read the settings again
		isFirstRun = false;
	}

	/**
	 * Matches the fully qualified class name against the running services. Returns false when none
	 * match.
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
	public static int requestCode;
	private static List<Note> dayNotes;
	private static LinearLayout[] columnRows;
	private static int[] colors;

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
					editor.putInt("lastVersion", getVersionCode());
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
					editor.putInt("lastVersion", getVersionCode());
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
		noteStore.open();
		dayNotes = noteStore.getNotesByDateLike(currentDate, selectedPosition);
		if (dayNotes.isEmpty()) {
			notesContainer.setVisibility(View.GONE);
		} else {
			int eventCount = dayNotes.size();

			// The arrays are sized per call to the number of notes, so an index is valid only
			// until the next rebuild.
			columnRows = new LinearLayout[eventCount];
			monthLabels = new TextView[eventCount];
			dayIconViews = new ImageView[eventCount];

			int i = 0;
			for (final Note event : dayNotes) {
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
		noteStore.close();
	}
	/**
	 * Builds the same notes list for selectedDate inside a given panel view, with a divider after
	 * each note.
	 */
	private static void loadNotesIntoView(Context context, View eventsPanel) {
		notesContainer = (LinearLayout) eventsPanel.findViewById(R.id.linenotes);

		noteStore.open();
		dayNotes = noteStore.getNotesByDateLike(selectedDate, selectedPosition);
		// The store is closed straight after the query because the rows need only the returned
		// list.
		noteStore.close();
		if (dayNotes.isEmpty()) {
			notesContainer.setVisibility(View.GONE);
		} else {
			int eventCount = dayNotes.size();
			noteDividers = new View[eventCount];
			columnRows = new LinearLayout[eventCount];
			monthLabels = new TextView[eventCount];
			int i = 0;
			for (final Note event : dayNotes) {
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
			BaseAdView bannerAd = new AdView(MyShiftWork.this);
			bannerAd.setAdUnitId(AppUtils.bannerAdUnitId);
			bannerAd.setAdSize(AdSize.BANNER);
			bannerAd.setAdListener(new AdListenerAdapter(this));

			// The banner is added to the layout and loaded only when a network is available;
			// otherwise it is never attached.
			if (AppUtils.isNetworkAvailable(this)) {
				rootLayout.addView(bannerAd);
				AdRequest adRequest = new AdRequest.Builder().build();
				bannerAd.loadAd(adRequest);
			}
		}
	}
    private static String[] categoryIds;
    private static AlertDialog.Builder alertDialogBuilder;
    private static LinearLayout addRotationLayout;
    private static LinearLayout addHolidayLayout;
    private static LinearLayout shareRow;

    public static void showDateDialog(Context ctx, String date) {
        try {
            dialogOpen = true;

            // The date must be year-month-day joined by '-'. Fewer than three parts, or
            // non-numeric parts, throw. The catch at the end absorbs the exception and no dialog
            // is shown.
            final String[] dateParts = AppUtils.splitString(date, "-");

            currentDate = date;
            // Only year, month and day are overwritten. The time of day left from now does not
            // affect the month name.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.parseInt(dateParts[0]));
            // Calendar.MONTH is zero-based, so the text month is reduced by one. For example, the
            // month part "07" becomes 6. All three fields are set before any get, so a current day
            // of 31 cannot roll into the next month partway through.
            calendar.set(Calendar.MONTH, Integer.parseInt(dateParts[1]) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateParts[2]));

            // format(Object) accepts a Number as epoch milliseconds, so the long from
            // getTime().getTime() works like a Date. "MMMM" yields the full month name in the
            // default locale, fixed when the class loads.
            String monthName = monthFormat.format(calendar.getTime().getTime());
            int year = calendar.get(Calendar.YEAR);

            // dateFormat 1 gives "month dd, yyyy". Any other value gives "dd month, yyyy". The day
            // part is used as given, so "05" stays "05".
            if (dateFormat == 1) {
                displayDate = monthName + " " + dateParts[2] + ", " + year;
            } else {
                displayDate = dateParts[2] + " " + monthName + ", " + year;
            }

            dateStore.open();
            currentShifts = dateStore.getByDateLike(currentDate, selectedPosition);
            dateStore.close();
            // shiftCount drives the four-shift limit and whether shift rows are built.
            shiftCount = currentShifts.size();

            // The result picks the layout. Null uses datedialog with the searchable list of shift
            // types. Otherwise selectdatedialog lists the day's shifts.
            Shift dayShift = chooseShift(null);

            paydayStore.open();
            // The payday lookup depends on both the date and selectedPosition, so the same date
            // can differ between patterns.
            DayEntry payDayLabel = paydayStore.getPaydayByDateAndPattern(currentDate, selectedPosition);
            paydayStore.close();

            View dialogView;

            // --- Setup depending on shift presence ---
            if (dayShift == null) {
                // No shift scheduled for this day
                dialogView = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.datedialog, (ViewGroup) ((Activity) ctx).findViewById(R.id.layout_root));

                LinearLayout rootLayout = dialogView.findViewById(R.id.layout_root);
                Drawable background = BaseAppCompatActivity.isDarkModeActive()
                        ? ctx.getResources().getDrawable(R.drawable.round_edges_share_black)
                        : ctx.getResources().getDrawable(R.drawable.round_edges_share_white);
                rootLayout.setBackgroundDrawable(background);

                noteListView = dialogView.findViewById(R.id.listview);
                searchEdit = dialogView.findViewById(R.id.searchEdt);
                searchLayout = dialogView.findViewById(R.id.searchEdtLayout);

                searchEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Typing filters the shared shiftAdapter, which the list below also uses,
                        // so the visible rows follow the search text.
                        shiftAdapter.getFilter().filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                if (BaseAppCompatActivity.isDarkModeActive()) {
                    searchEdit.setTextColor(ctx.getResources().getColor(R.color.dark_mode_text_title));
                    searchEdit.setHintTextColor(ctx.getResources().getColor(R.color.dark_mode_text_title));
                } else {
                    searchEdit.setTextColor(ctx.getResources().getColor(R.color.Black));
                    searchEdit.setHintTextColor(ctx.getResources().getColor(R.color.pref_sub_title_color));
                }

                addShiftButtonRow = dialogView.findViewById(R.id.lineanother);
                selectedDate = date;

                TextView addShiftText = dialogView.findViewById(R.id.textaddanother);
                addShiftText.setText(ctx.getResources().getString(R.string.create_new_shift_type));
                addShiftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                ImageView addShiftIcon = dialogView.findViewById(R.id.imageaddanother);
                addShiftIcon.setImageResource(R.drawable.add_new);
                addShiftButtonRow.setOnClickListener(shiftTypeCreateListener);

                addEventLayout = dialogView.findViewById(R.id.lineaddevent);
                TextView addEventText = dialogView.findViewById(R.id.textaddevent);
                addEventText.setText(ctx.getResources().getString(R.string.add_an_event));
                addEventText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                ImageView addEventIcon = dialogView.findViewById(R.id.imageaddevent);
                addEventIcon.setImageResource(R.drawable.event_mini);
                addEventLayout.setOnClickListener(eventCreateListener);

                addRotationLayout = dialogView.findViewById(R.id.lineaddrotation);
                TextView addRotationText = dialogView.findViewById(R.id.textaddrotation);
                addRotationText.setText(ctx.getResources().getString(R.string.create_a_new_rotation));
                addRotationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                ImageView addRotationIcon = dialogView.findViewById(R.id.imageaddrotation);
                addRotationIcon.setImageResource(R.drawable.rotation);
                addRotationLayout.setOnClickListener(rotationCreateListener);

                addHolidayLayout = dialogView.findViewById(R.id.lineaddholiday);
                TextView addHolidayText = dialogView.findViewById(R.id.textaddholiday);
                addHolidayText.setText(ctx.getResources().getString(R.string.create_an_holiday));
                addHolidayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                ImageView addHolidayIcon = dialogView.findViewById(R.id.imageaddholiday);
                addHolidayIcon.setImageResource(R.drawable.vacation);
                addHolidayLayout.setOnClickListener(holidayCreateListener);

                noteListView.setAdapter(shiftAdapter);
                noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The item is read from the list's adapter at click time. After the search
                        // filter has run, position counts rows of the filtered list.
                        Object selectedShift = noteListView.getAdapter().getItem(position);
                        AppUtils.logFirebaseEvent(ctx, "MyShiftWorkPresstype", "MyShiftWorkPresstype", "MyShiftWorkPresstype");

                        CalendarHelper.init(ctx);
                        if (CalendarHelper.isSyncEnabled()) {
                            // With calendar sync on, both calendar permissions must equal 0
                            // (PackageManager.PERMISSION_GRANTED). If either is missing, this
                            // click only asks for permission and applies no shift type.
                            int writePermission = ctx.checkCallingOrSelfPermission("android.permission.WRITE_CALENDAR");
                            int readPermission = ctx.checkCallingOrSelfPermission("android.permission.READ_CALENDAR");
                            if (writePermission != 0 || readPermission != 0) {
                                requestCalendarPermission();
                            } else if (shiftAdapter.getCount() > 0) {
                                AppUtils.logFirebaseEvent(ctx, "MyShiftWorkPresstype", "MyShiftWorkPresstype", "MyShiftWorkPresstype");
                                selectShiftType(selectedShift.toString(), selectedDate);
                            }
                        } else if (shiftAdapter.getCount() > 0) {
                            AppUtils.logFirebaseEvent(ctx, "MyShiftWorkPresstype", "MyShiftWorkPresstype", "MyShiftWorkPresstype");
                            selectShiftType(selectedShift.toString(), selectedDate);
                        }

                        // The dialog closes after every item click, including when a permission
                        // request replaced the selection.
                        dialogOpen = false;
                        if (actionDialog.isShowing())
                            actionDialog.dismiss();
                    }
                });

                // The search box is hidden for an empty list. The list is resized to its content
                // only when it has rows.
                if (noteListView.getAdapter().getCount() == 0) {
                    searchLayout.setVisibility(View.GONE);
                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                    fitListViewToContent(noteListView);
                }

                TextView payDayText = dialogView.findViewById(R.id.textPayday);
                // The payday row acts as a toggle. An existing entry for this date and pattern
                // shows the clear label, and none shows the set label.
                payDayText.setText(payDayLabel != null
                        ? ctx.getResources().getString(R.string.clear_pay_day)
                        : ctx.getResources().getString(R.string.set_as_pay_day));
                payDayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);

                payDayLayout = dialogView.findViewById(R.id.linepayday);
                ImageView payDayIcon = dialogView.findViewById(R.id.imagePayDay);
                payDayIcon.setImageResource(R.drawable.setpayday);
                payDayLayout.setOnClickListener(setPaydayListener);

                loadNotesIntoView(ctx, dialogView);
                noteStore.close();
            } else {
                // selectedDate and selectedShiftId are static and are read later by the click
                // listeners and by openAddNote.
                selectedDate = date;
                selectedShiftId = dayShift.getRowId();

                dialogView = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.selectdatedialog, (ViewGroup) ((Activity) ctx).findViewById(R.id.layout_root));

                addShiftButtonRow = dialogView.findViewById(R.id.lineanother);
                TextView addShiftText = dialogView.findViewById(R.id.textaddanother);
                addShiftText.setText(ctx.getResources().getString(R.string.create_new_shift_type));
                addShiftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                ImageView addShiftIcon = dialogView.findViewById(R.id.imageaddanother);
                addShiftIcon.setImageResource(R.drawable.add_new);
                addShiftButtonRow.setOnClickListener(addShiftListener);

                addEventLayout = dialogView.findViewById(R.id.lineaddevent);
                TextView addEventText = dialogView.findViewById(R.id.textaddevent);
                addEventText.setText(ctx.getResources().getString(R.string.add_an_event));
                addEventText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                ImageView addEventIcon = dialogView.findViewById(R.id.imageaddevent);
                addEventIcon.setImageResource(R.drawable.event_mini);
                addEventLayout.setOnClickListener(eventCreateListener);

                // With four or more shifts already on this day, the rows for adding a shift or an
                // event are hidden.
                if (shiftCount < 4) {
                    addShiftButtonRow.setVisibility(View.VISIBLE);
                    addEventLayout.setVisibility(View.VISIBLE);
                } else {
                    addShiftButtonRow.setVisibility(View.GONE);
                    addEventLayout.setVisibility(View.GONE);
                }

                addRotationLayout = dialogView.findViewById(R.id.lineaddrotation);
                TextView addRotationText = dialogView.findViewById(R.id.textaddrotation);
                addRotationText.setText(ctx.getResources().getString(R.string.create_a_new_rotation));
                addRotationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                ImageView addRotationIcon = dialogView.findViewById(R.id.imageaddrotation);
                addRotationIcon.setImageResource(R.drawable.rotation);
                addRotationLayout.setOnClickListener(rotationCreateListener);

                addHolidayLayout = dialogView.findViewById(R.id.lineaddholiday);
                TextView addHolidayText = dialogView.findViewById(R.id.textaddholiday);
                addHolidayText.setText(ctx.getResources().getString(R.string.create_an_holiday));
                addHolidayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
                ImageView addHolidayIcon = dialogView.findViewById(R.id.imageaddholiday);
                addHolidayIcon.setImageResource(R.drawable.vacation);
                addHolidayLayout.setOnClickListener(holidayCreateListener);

                LinearLayout rootLayout = dialogView.findViewById(R.id.layout_root);
                Drawable background = BaseAppCompatActivity.isDarkModeActive()
                        ? ctx.getResources().getDrawable(R.drawable.round_edges_share_black)
                        : ctx.getResources().getDrawable(R.drawable.round_edges_share_white);
                rootLayout.setBackgroundDrawable(background);

                calendarContainer = dialogView.findViewById(R.id.mainlineanother);
                // Shift rows are built only when the day has shifts. Otherwise their container is
                // removed from the layout.
                if (shiftCount != 0) {
                    addShiftRows(ctx);
                } else {
                    calendarContainer.setVisibility(View.GONE);
                }

                TextView payDayText = dialogView.findViewById(R.id.textPayday);
                payDayText.setText(payDayLabel != null
                        ? ctx.getResources().getString(R.string.clear_pay_day)
                        : ctx.getResources().getString(R.string.set_as_pay_day));
                payDayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);

                payDayLayout = dialogView.findViewById(R.id.linepayday);
                ImageView payDayIcon = dialogView.findViewById(R.id.imagePayDay);
                payDayIcon.setImageResource(R.drawable.setpayday);
                payDayLayout.setOnClickListener(setPaydayListener);

                loadNotesIntoView(ctx, dialogView);
            }

            addNoteLayout = dialogView.findViewById(R.id.lineaddnote);
            addNoteLayout.setOnClickListener(addNoteListener);

            dialogBuilder2 = new AlertDialog.Builder(ctx);
            Button todayBtn = dialogView.findViewById(R.id.todayBtn);
            // Concatenating with "" turns displayDate into text even when it is null.
            todayBtn.setText("" + displayDate);
            dialogBuilder2.setView(dialogView);
            // Cancelling by back press or an outside tap resets dialogOpen here. The item click
            // resets it itself before dismissing.
            dialogBuilder2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialogOpen = false;
                }
            });

            // actionDialog is static and is replaced on every call. The item click above therefore
            // dismisses whichever dialog was opened last.
            actionDialog = dialogBuilder2.create();
            Window dialogWindow = actionDialog.getWindow();
            // A transparent window background lets the rounded drawable on layout_root show its
            // corners instead of a rectangular frame.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            actionDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This relies on appContext and on selectedDate from the last showDateDialog call. The id
     * travels as "idNote".
     */
    public static void openAddNote(long id) {
        Intent noteIntent = new Intent(appContext, AddNote.class);
        noteIntent.putExtra("date", selectedDate);
        noteIntent.putExtra("idNote", id);
        appContext.startActivity(noteIntent);
    }

    /** Share options dialog: screenshot, PDF or text list */
    public void showShareDialog() {
        View dialogView = ((LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.selectshare, (ViewGroup) ((Activity) appContext).findViewById(R.id.layout_root));

        LinearLayout rootLayout = dialogView.findViewById(R.id.layout_root);
        Drawable background = BaseAppCompatActivity.isDarkModeActive()
                ? appContext.getResources().getDrawable(R.drawable.round_edges_share_black)
                : appContext.getResources().getDrawable(R.drawable.round_edges_share_white);
        rootLayout.setBackgroundDrawable(background);

        shareRow = dialogView.findViewById(R.id.lineShareScreenShot);
        shareTextLayout = dialogView.findViewById(R.id.lineShareTextList);
        actionFrame = dialogView.findViewById(R.id.lineSharePdf);

        dialogBuilder = new AlertDialog.Builder(appContext);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogOpen = false;
            }
        });

        shareDialog = dialogBuilder.create();
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shareDialog.show();

        // Pressed colours are applied after show(), to views already inflated into the dialog.
        ViewUtils.setRipple(shareRow, getResources().getColor(R.color.LightGrey));
        ViewUtils.setRipple(actionFrame, getResources().getColor(R.color.LightGrey));
        ViewUtils.setRipple(shareTextLayout, getResources().getColor(R.color.LightGrey));

        shareRow.setOnClickListener(screenshotShareListener);
        actionFrame.setOnClickListener(pdfShareListener);
        shareTextLayout.setOnClickListener(shareTextListener);
    }

    /**
     * Each category string is split on ';'. Field 0 is the numeric category id and field 3 the
     * screen type. Strings with fewer than four fields, or an index outside the list, throw.
     */
    public void openStatsScreen(String statsName, int index) {
        categoryDatabase.open();
        categoryStrings = categoryDatabase.getAllCategories();
        categoryDatabase.close();

        // Both static arrays are rebuilt on every call, in the order the store returns the
        // categories.
        statsScreenTypes = new String[categoryStrings.size()];
        categoryIds = new String[categoryStrings.size()];
        int i = 0;
        for (String categoryString : categoryStrings) {
            String[] parts = AppUtils.splitString(categoryString, ";");
            statsScreenTypes[i] = parts[3];  // stats screen type
            categoryIds[i] = parts[0];   // stats category id
            i++;
        }

        String screenType = statsScreenTypes[index];
        String categoryId = categoryIds[index];

        Intent statsIntent;
        // Only types "2" to "5" open a screen. Any other type returns without starting anything.
        if (screenType.equals("2")) {
            statsIntent = new Intent(this, StatsSummaries.class);
        } else if (screenType.equals("3")) {
            statsIntent = new Intent(this, StatsEarnLose.class);
        } else if (screenType.equals("4")) {
            statsIntent = new Intent(this, StatsIndividual.class);
        } else if (screenType.equals("5")) {
            statsIntent = new Intent(this, StatsTrades.class);
        } else {
            return;
        }

        statsIntent.putExtra("nameStats", statsName);
        // Integer.valueOf throws NumberFormatException when field 0 is not a whole number.
        statsIntent.putExtra("catStat", Integer.valueOf(categoryId));
        startActivity(statsIntent);
    }

    /**
     * This shares the screenshot as an image attachment addressed to emailAddress. The subject is
     * "myShiftWork | " followed by calendarName.
     */
    void sendShareEmail() {
        launchIntent = new Intent(Intent.ACTION_SEND);
        launchIntent.setType("image/jpg");

        String[] receivers = {emailAddress};
        launchIntent.putExtra(Intent.EXTRA_EMAIL, receivers);
        launchIntent.putExtra(Intent.EXTRA_SUBJECT, "myShiftWork | " + calendarName);

        Uri imageUri = captureScreenshot();
        // Without a screenshot Uri nothing is started and the share dialog stays open.
        if (imageUri != null) {
            launchIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            AppUtils.logFirebaseEvent(appContext, "MyShiftWorkShareScreenShot", "MyShiftWorkShareScreenShot", "MyShiftWorkShareScreenShot");
            startActivity(Intent.createChooser(launchIntent, appContext.getResources().getString(R.string.share_via)));
            shareDialog.dismiss();
        }
    }
    private static Bitmap paydayIcon;
    private static Bitmap twoShiftsIcon;
    private static Bitmap holidayIcon;
    public static int todayOfMonth;
    public static int screenHeight;
    private static TextView[] noteTextViews;
    private static int widgetId;
    private static LinearLayout[] shiftLayouts;
    private static RelativeLayout[] cellContainers;
    private static Drawable backgroundDrawable;
    private static ListView widgetPatternListView;
    private static ListView categoryListView;
    private static String dateText;
    private static LinearLayout calendarLayout;
    private static String monthTitle;
    private static TextView monthTextView;
    private static List<String> entryList;
    private static String currentDateText;
    private static AlertDialog selectionDialog;
    public static String calendarsUri;
    public static Calendar startCalendar;
    private static boolean creating;
    private static Bitmap commentIcon;
    public static Calendar endCalendar;
    private static Bitmap addNoteIcon;
    private static String[] patternNames;
    private static Bitmap paydayYuanIcon;
    private static String[] categoryNames;
    private static Bitmap paydayYenIcon;
    private static Bitmap paydayPoundIcon;
    private static Bitmap paydayEuroIcon;
    /**
     * These formatters are static and shared. SimpleDateFormat is not thread-safe, so keep their
     * use on the main thread.
     */
    private static SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEE");
    private static DayCell selectedCell = null;
    private static boolean skipVersionCheck = false;
    private static String widgetPattern = "";
    private static int shiftsMigrated = 0;
    private static int lastVersion = 0;
    TextView titleTextView;
    String selectedValue;
    private List<String> categoryEntries;

    /**
     * Lists categories by name and opens the stats screen for the chosen one. Each entry must
     * split on ";" into at least two fields, with the name in field 1. An empty list gives an
     * empty dialog.
     */
    public void showCategoryDialog() {
        categoryDatabase.open();
        categoryEntries = categoryDatabase.getAllCategories();
        categoryDatabase.close();

        int position = 0;

        String[] parts;

        categoryNames = new String[categoryEntries.size()];

        // position is incremented in list order, so a row's click position matches its index in
        // categoryEntries.
        for (String entry : categoryEntries) {
            parts = AppUtils.splitString(entry, ";");
            // Stored names escape their semicolons
            if (parts[1].contains("~semicolon~")) {
                parts[1] = parts[1].replace("~semicolon~", ";");

            }
            categoryNames[position] = parts[1];
            position += 1;
        }


        categoryListView = new ListView(appContext);
        categoryListView.setAdapter(new ArrayAdapter(appContext,
                R.layout.row_spinner_text, R.id.rowTv, categoryNames));
        categoryListView.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));

        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Object item = categoryListView.getItemAtPosition(position);
                AppUtils.logFirebaseEvent(MyShiftWork.appContext, "MyShiftWorkStatsshowing", "MyShiftWorkStatsshowing", "MyShiftWorkStatsshowing");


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
        builder.setTitle(appContext.getResources().getString(R.string.select_event_type));
        builder.setView(categoryListView);
        builder.setNegativeButton(appContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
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
        appContext = this;
        adManager = new AdBanner(this);
        appSettings = AppPreferences.getInstance(this);
        // With no stored token and no subscription, both cached purchase flags are cleared so an
        // earlier purchase state in AppPreferences does not unlock paid features.
        if (appSettings.getSubscriptionId().equals("") && !appSettings.isSubscribed()) {
            appSettings.setRestorePurchase(false);
            appSettings.setRestoreSubscription(false);
        }
        if (AppUtils.isNetworkAvailable(this)) {
            int count = appSettings.getMainCalendarCount();
            count++;
            appSettings.setMainCalendarCount(count);

            // The count never resets here, so from the fifth counted launch on the prompt shows on
            // every counted launch until the user subscribes.
            if (count >= 5 && !appSettings.isSubscribed()) {
                AppUtils.initServices(this);
            }
        }

        if (!appSettings.isGeneralAccepted())
            showMessageDialog("General");
        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        screenHeight = dm.heightPixels;

        // Seven day columns share the width; integer division drops the remainder, e.g. 1080 / 7 =
        // 154 with 2 px unused.
        cellWidthPx = screenWidth / 7;
        // Static, so they survive a recreated activity and are only created on the first launch in
        // the process.
        if (startCalendar == null)
            startCalendar = Calendar.getInstance();
        if (endCalendar == null)
            endCalendar = Calendar.getInstance();

        // todayOfMonth and currentDay hold the same value. parseInt drops leading zeros, so
        // today's date (pendingDate, and currentDate whose notes showNotes lists) is not padded: day 5 of month 3 gives "year-3-5".
        todayOfMonth = Integer.parseInt(new SimpleDateFormat("dd")
                .format(new Date(System.currentTimeMillis())));
        currentDay = Integer.parseInt(new SimpleDateFormat("dd")
                .format(new Date(System.currentTimeMillis())));
        currentMonth = Integer.parseInt(new SimpleDateFormat("MM")
                .format(new Date(System.currentTimeMillis())));
        currentYear2 = Integer.parseInt(new SimpleDateFormat("yyyy")
                .format(new Date(System.currentTimeMillis())));
        currentDate = pendingDate = currentYear2 + "-" + currentMonth + "-"
                + currentDay;

        // Row height in pixels, e.g. 1920 / 9.5 = 202.1, truncated to 202.
        rowHeight = (int) (screenHeight / 9.5);

        // Started from a widget: let the user pick the pattern it shows
        if (widgetPattern != null) {
            setContentView(R.layout.splash);

            patternStore = new PatternDao(appContext);
            patternStore.open();

            List<String> pattern = patternStore.getAllPatterns();

            patternStore.close();

            patternNames = new String[pattern.size()];

            int position = 0;
            // The picker position passed to savePatternPreference follows getAllPatterns order;
            // the name is field 1 of each ";" entry.
            for (String p : pattern) {
                String[] result = AppUtils.splitString(p, ";");
                patternNames[position] = result[1];
                position += 1;
            }

            widgetPatternListView = new ListView(appContext);
            widgetPatternListView.setAdapter(new ArrayAdapter(appContext,
                    android.R.layout.simple_list_item_1, patternNames));
            widgetPatternListView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));

            widgetPatternListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    savePatternPreference(widgetPatternListView.getItemAtPosition(position).toString(), position, widgetId);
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
                dialogBuilder = new AlertDialog.Builder(appContext, R.style.AlertDialogDarkTheme);
            } else {
                dialogBuilder = new AlertDialog.Builder(appContext);
            }
            dialogBuilder.setTitle(appContext.getResources().getString(R.string.select_calendar));
            dialogBuilder.setCancelable(false);
            dialogBuilder.setView(widgetPatternListView);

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
            toolbar.inflateMenu(R.menu.mainmenu);

            this.setSupportActionBar(toolbar);
            final ActionBar ab = getSupportActionBar();
            getSupportActionBar().setLogo(R.drawable.aboutlogo);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
            ab.setDisplayShowTitleEnabled(false);

            prefs = appContext.getSharedPreferences("MyPrefs", MODE_PRIVATE);
            calendarIdsPref = prefs.getString("CalendarIds", "");
            calendarIds = AppUtils.splitString(calendarIdsPref, ",");

            lastVersion = prefs.getInt("lastVersion", 0);

            bannerText = "";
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
            settingsStore = new SettingsDao(getApplicationContext());
            dateStore = new DateDao(appContext);

            noteStore = new NoteDao(appContext);

            calendarEventStore = new CalEventDao(appContext);
            typeStore = new TypeDao(getApplicationContext());

            dateStore.open();

            List<String> shiftList = dateStore.listAll();

            dateStore.close();

            // Records in the old short format get their shift details copied from the shift type
            if (!shiftList.isEmpty()) {
                String[] result = AppUtils.splitString(shiftList.get(0), ";");
                if (result[5].equals("") || result.length < 16) {
                    shiftsMigrated = 1;
                    for (int i = 0; i < shiftList.size(); i++) {
                        // Record layout used here: field 0 is the row id passed to updateShift,
                        // field 2 the shift type id, and fields 1, 3 and 4 are carried over
                        // unchanged. Fields 2 and 4 must parse as integers or parseInt throws and
                        // stops startup.
                        String[] fields = AppUtils.splitString(shiftList.get(i), ";");

                        typeStore.open();
                        Pattern2 shiftType = typeStore
                                .getById(Integer.parseInt(fields[2]));
                        typeStore.close();

                        // Skip records whose shift type no longer exists
                        if (shiftType != null) {
                            int categoryId = shiftType.getCategoryId();
                            String categoryName = shiftType.getDescription();
                            String shiftName = shiftType.getComments();
                            String shiftDescription = shiftType.getSubtitle();
                            String startTime = shiftType.getStartTime();
                            String finishTime = shiftType.getEndTime();
                            double startTime3 = shiftType.getLength();
                            // The finish value is copied from the same time value as the start, so
                            // a migrated record gets equal start and finish numbers.
                            double finishTime3 = startTime3;
                            String shiftRemark = shiftType
                                    .getName();
                            int shiftColor = shiftType.getSortOrder();

                            Shift s = new Shift(
                                    fields[1], Integer.parseInt(fields[2]),
                                    fields[3], Integer.parseInt(fields[4]),
                                    startTime, finishTime, startTime3,
                                    finishTime3, 0, "", categoryId,
                                    categoryName, shiftName, shiftDescription,
                                    shiftRemark, shiftColor);

                            dateStore.open();
                            dateStore.update(Integer.parseInt(fields[0]), s);
                            dateStore.close();
                            // A backup runs after each migrated record when backups are available,
                            // so a long migration runs one backup per record.
                            if (backupAvailable) {
                                BackupHelper scheduleExportImport = new BackupHelper(appContext);
                                scheduleExportImport.requestBackup();
                            }
                        }
                    }
                }
            }

            AppUtils.setCurrentActivity(this);



            paydayStore = new PaydayDao(appContext);

            categoryDatabase = new CategoryDao(appContext);

            categoryDatabase.open();

            List<String> categoryList = categoryDatabase.getAllCategories();

            categoryDatabase.close();
            // Defaults are seeded only into an empty table, so user edits are never overwritten.
            // Names come from resources, so they use the device language of the first launch.
            if (categoryList.isEmpty()) {
                StatsEntry p = new StatsEntry(appContext.getResources().getString(R.string._default), 0, 0);
                StatsEntry p2 = new StatsEntry(appContext.getResources().getString(R.string.flsa), 0, 1);
                StatsEntry p3 = new StatsEntry(appContext.getResources().getString(R.string.import_done), 0, 4);
                StatsEntry p3a = new StatsEntry(appContext.getResources().getString(R.string.kelly_day), 0, 1);
                StatsEntry p3b = new StatsEntry(appContext.getResources().getString(R.string.overtime), 0, 2);
                StatsEntry p4 = new StatsEntry(appContext.getResources().getString(R.string.sick_leave), 0, 3);
                StatsEntry p41 = new StatsEntry(appContext.getResources().getString(R.string.personal_leave), 0, 3);
                StatsEntry p42 = new StatsEntry(appContext.getResources().getString(R.string.long_service_leave), 0, 3);
                StatsEntry p43 = new StatsEntry(appContext.getResources().getString(R.string.trade_working_them), 0, 5);
                StatsEntry p44 = new StatsEntry(appContext.getResources().getString(R.string.trade_workin_me), 0, 5);
                StatsEntry p5 = new StatsEntry(appContext.getResources().getString(R.string.vacation), 0, 3);
                StatsEntry p6 = new StatsEntry(appContext.getResources().getString(R.string.training), 0, 2);
                StatsEntry p7 = new StatsEntry(appContext.getResources().getString(R.string.debit), 0, 2);
                StatsEntry p8 = new StatsEntry(appContext.getResources().getString(R.string.comp_time), 0, 4);
                categoryDatabase.open();
                categoryDatabase.insertCategory(p);
                categoryDatabase.insertCategory(p2);
                categoryDatabase.insertCategory(p3);
                categoryDatabase.insertCategory(p3a);
                categoryDatabase.insertCategory(p3b);
                categoryDatabase.insertCategory(p4);
                categoryDatabase.insertCategory(p41);
                categoryDatabase.insertCategory(p42);
                categoryDatabase.insertCategory(p43);
                categoryDatabase.insertCategory(p44);
                categoryDatabase.insertCategory(p5);
                categoryDatabase.insertCategory(p6);
                categoryDatabase.insertCategory(p7);
                categoryDatabase.insertCategory(p8);

                categoryDatabase.close();
                if (backupAvailable) {
                    BackupHelper scheduleExportImport = new BackupHelper(appContext);
                    scheduleExportImport.requestBackup();
                }

            }

            noteStore.open();
            // Seeded with fixed ids 1 to 5, all with order 0, and English names that are not taken
            // from resources.
            if (noteStore.getAllLabels().size() == 0) {
                Label label1 = new Label(1L, "Personal");
                label1.setId(0);
                noteStore.insertLabel(label1);
                Label label2 = new Label(2L, "Work");
                label2.setId(0);
                noteStore.insertLabel(label2);
                Label label3 = new Label(3L, "To Do");
                label3.setId(0);
                noteStore.insertLabel(label3);
                Label label4 = new Label(4L, "School");
                label4.setId(0);
                noteStore.insertLabel(label4);
                Label label5 = new Label(5L, "Hospital");
                label5.setId(0);
                noteStore.insertLabel(label5);
            }
            noteStore.close();

            holidayStore = new HolidayDao(appContext);

            wallpaperManager = WallpaperManager.getInstance(this);

            patternStore = new PatternDao(appContext);
            patternStore.open();

            PatternDao patternDao = patternStore;
            Group mainGroup = patternDao.getPattern(1);

            patternStore.close();

            // Creates the main pattern group once if none exists yet.
            if (mainGroup == null) {
                Group group = new Group(appContext.getResources().getString(R.string.main_pattern));

                group.setId(0);

                patternStore.open();

                patternStore.insertPattern(group);

                patternStore.close();
                if (backupAvailable) {
                    BackupHelper scheduleExportImport = new BackupHelper(appContext);
                    scheduleExportImport.requestBackup();
                }
            }

            // MONTH is zero based, hence the minus one. Setting
            // the day first means day 1 is valid for whichever month follows.
            Calendar calendar = Calendar.getInstance();

            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, currentMonth - 1);
            calendar.set(Calendar.YEAR, currentYear2);
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 1);
            dateTextSize = 18;
            dateTextSize2 = 16;
            badgeTextSize = 14;
            textSizeSp = 12;

            // Settings (pattern, week start, time format) load before shifts, and both before the first buildCalendar.
            initSettings();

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

            viewMode = 1;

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

                calendarUri = eventsPath;
            }

        }
        if (!backupAvailable) {
            try {
                BackupHelper.checkAvailable();
                backupAvailable = true;
            } catch (Throwable e) {
                backupAvailable = false;

            }
        }


        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {
                Log.d("TOPICS TOKEN", "token received");
            }

        });
        FirebaseMessaging.getInstance().subscribeToTopic("Android").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                task.isSuccessful();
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
    public static TextView patternLabel;
    TextView loginStatusView;

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.mainmenu, menu);
        MenuItem item = menu.findItem(R.id.menuLayout);

        final LinearLayout actionView = (LinearLayout) item.getActionView();
        ImageView mainMenu = actionView.findViewById(R.id.menuImv);
        mainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logFirebaseEvent(appContext, "MyShiftWorkShowingPopup", "MyShiftWorkShowingPopup", "MyShiftWorkShowingPopup");
                showOverflowMenu(actionView, menu);
            }
        });

        ImageView sosImage = actionView.findViewById(R.id.sosImv);
        sosImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-subscribers get AppUtils.initServices instead of the SOS screen.
                if (!AppPreferences.getInstance(appContext).isSubscribed()) {
                    AppUtils.initServices(appContext);
                } else {
                    AppUtils.logFirebaseEvent(appContext, "MyShiftWorkShowingSOS", "MyShiftWorkShowingSOS", "MyShiftWorkShowingSOS");
                    startActivity(new Intent(MyShiftWork.this, SOSMainMenuActivity.class));
                }
            }
        });
        changePatternLayout = actionView.findViewById(R.id.changePatternLayout);
        patternLabel = actionView.findViewById(R.id.changePatternTv);
        sosImage.setVisibility(AppPreferences.getInstance(this).isSosIconShown() ? View.VISIBLE : View.GONE);

        // Falls back to pattern 1 when selectedPosition has no pattern. Pattern 1 is assumed to
        // exist, since group is used without a further null check.
        patternStore = new PatternDao(appContext);
        patternStore.open();
        Group group = patternStore.getPattern(selectedPosition);
        patternStore.close();
        if (group == null) {
            patternStore.open();
            group = patternStore.getPattern(1);
            patternStore.close();
        }
        currentPatternName = group.getName();
        patternStore.open();
        patternStore.getAllPatterns();
        patternStore.close();
        patternLabel.setText(currentPatternName);

        changePatternLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                patternStore.open();
                List<String> allItems = patternStore.getAllPatterns();
                patternStore.close();
                String[] allArray;
                // Each pattern record is ';'-separated and its second field is the display name,
                // so every record needs at least two fields. "~semicolon~" stands for a literal
                // ';' inside a name, so "3;Day~semicolon~Night" shows as "Day;Night".
                patternItems = new String[(allArray = allItems.toArray(new String[allItems.size()])).length];
                int index = 0;
                for (String line : allArray) {
                    String[] resultStrArr = AppUtils.splitString(line, ";");
                    if (resultStrArr[1].contains("~semicolon~")) {
                        patternItems[index] = resultStrArr[1].replace("~semicolon~", ";");
                    } else {
                        patternItems[index] = resultStrArr[1];
                    }

                    index++;
                }
                // The list view is never shown by the multi-choice dialog, but its adapter maps a
                // chosen index back to a name in onItemChosen. It must therefore be built before
                // the dialog opens.
                patternListView = new ListView(appContext);
                patternListView.setAdapter(new ArrayAdapter(appContext, android.R.layout.simple_list_item_1, patternItems));
                patternListView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                patternListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                        String s = patternListView.getItemAtPosition(pos).toString();
                        AppUtils.logFirebaseEvent(appContext, "MyShiftWorkPatternSelect", "MyShiftWorkPatternSelect", "MyShiftWorkPatternSelect");
                        selectShiftAndRestart(s, pos);
                        if (shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                    }
                });
                dialogBuilder = new AlertDialog.Builder(appContext);
                dialogBuilder.setView(patternListView);
                shareDialog = dialogBuilder.create();
                // Only the first case-insensitive match is checked. When no name matches, nothing
                // is pre-selected.
                boolean[] flags = new boolean[patternItems.length];
                // Pre-select the pattern currently shown
                for (int p = 0; p < patternItems.length; p++) {
                    if (patternItems[p].equalsIgnoreCase(currentPatternName)) {
                        flags[p] = true;
                        break;
                    }
                }
                // Showing a dialog on a finishing activity fails, so the dialog opens only while
                // this activity is alive.
                if (!((Activity) appContext).isFinishing()) {
                        MultiChoiceDialog.showMultiChoiceDialog(BaseAppCompatActivity.isDarkModeActive(), R.string.default_pattern,
                                appContext, patternItems, flags, new MultiChoiceDialog.ChoiceListener() {
                            @Override
                            public void onItemChosen(int which) {
                                String s = patternListView.getItemAtPosition(which).toString();
                                selectShiftAndRestart(s, which);
                            }
                        });
                }
            }
        });

        return super.onCreateOptionsMenu(menu);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running sync so it does not outlive the activity.
        if (helper != null && helper.isRunning()) helper.stop();
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
        if (predictions.size() > 0) {
            Prediction prediction = predictions.get(0);
            // Predictions scoring 1 or less are ignored. "SwipeLeft" goes back a month and
            // "SwipeRight" moves forward.
            if (prediction.score > 1) {
                if ("SwipeLeft".equals(prediction.name)) {

                    previousMonth();
                } else if ("SwipeRight".equals(prediction.name)) {
                    nextMonth();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 2 opens the PDF export, 1 sends the share email, and permissionRequestCode
        // (124) is the calendar permission. Any other code is ignored.
        switch (requestCode) {
            case 2:
                String toastMsg = null;

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i = new Intent(this, ExportTxt.class);
                    i.putExtra("PDFTEXT", "PDF");
                    startActivity(i);

                } else {
                    toastMsg = getResources().getString(R.string.permission_not_enabled);
                    AppUtils.showToast(toastMsg, appContext);
                }

                break;
            case 1:
                toastMsg = null;
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    sendShareEmail();
                else {
                    toastMsg = getResources().getString(R.string.permission_not_enabled);
                    AppUtils.showToast(toastMsg, appContext);
                }
                break;
            default:
                if (requestCode != permissionRequestCode) {
                    break;
                }
                toastMsg = null;

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    toastMsg = "Place your shifts now on calendar";

                } else {
                    // When the calendar permission is denied, both sync flags are switched off so
                    // calendar syncing stays disabled.
                    CalendarHelper.init(appContext);
                    CalendarHelper.setSyncEnabled(false);
                    CalendarHelper.setGoogleSyncEnabled(false);
                    toastMsg = getResources().getString(R.string.permission_not_enabled);
                }
                AppUtils.showToast(toastMsg, appContext);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding the menu runs onCreateOptionsMenu again, which reloads the pattern name from
        // the database when returning to this screen.
        invalidateOptionsMenu();
        if (loginStatusView != null) {
            loginStatusView.setText(SessionPrefs.isLoggedIn(MyShiftWork.this) ?
                    "Welcome : " + SessionPrefs.getUser(MyShiftWork.this).getFullName() + " on Team Account" :
                    "Login to MyShiftWork Team");
        }
        try {
            // viewMode 1 draws the full calendar and 2 a single month; any other value draws
            // nothing. Exceptions are caught so a drawing failure does not end the resume.
            if (viewMode == 1) buildCalendar(selectedPosition);
            else if (viewMode == 2) showMonth(selectedPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * items is the list currently shown and allItems is a copy of the original. Filtering always
     * searches allItems, so a filter can both narrow and widen the results.
     */
    static class ShiftListAdapter
            extends ArrayAdapter {
        int[] colors;
        Context context;
        ArrayList<LinkedHashMap<String, String>> items, allItems, filteredItems;

        public ShiftListAdapter(Context c, ArrayList<LinkedHashMap<String, String>> list, int[] colors) {
            super(c, R.layout.listtypes);
            this.colors = colors;
            this.items = list;
            this.context = c;
            this.allItems = new ArrayList();
            this.allItems.addAll(list);
            this.filteredItems = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {

                @Override
                protected Filter.FilterResults performFiltering(CharSequence constraint) {
                    Filter.FilterResults oReturn = new Filter.FilterResults();
                    // A null or empty constraint restores the full list.
                    if ((constraint != null) && (constraint.length() != 0)) {
                        ArrayList matches = new ArrayList();
                        matches.clear();
                        for (int i = 0; i < MyShiftWork.ShiftListAdapter.this.allItems.size(); i++) {
                            // Case-insensitive substring match on "titre". The else-if adds each
                            // item at most once.
                            if (((MyShiftWork.ShiftListAdapter.this.allItems.get(i)).get("titre")).toString().toLowerCase().contains(constraint.toString().toLowerCase())) {
                                matches.add(MyShiftWork.ShiftListAdapter.this.allItems.get(i));
                            } else if (((MyShiftWork.ShiftListAdapter.this.allItems.get(i)).get("titre")).toString().toUpperCase().contains(constraint.toString().toUpperCase())) {
                                matches.add(MyShiftWork.ShiftListAdapter.this.allItems.get(i));
                            }
                        }
                        oReturn.values = matches;
                        oReturn.count = matches.size();
                    } else {
                        oReturn.values = MyShiftWork.ShiftListAdapter.this.allItems;
                        oReturn.count = MyShiftWork.ShiftListAdapter.this.allItems.size();
                    }
                    return oReturn;
                }

                @Override
                protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                    // After publishing, items and filteredItems refer to the same result list, so
                    // getCount and getItem follow the filter.
                    MyShiftWork.ShiftListAdapter.this.filteredItems = MyShiftWork.ShiftListAdapter.this.items = (ArrayList) results.values;
                    MyShiftWork.ShiftListAdapter.this.notifyDataSetChanged();
                    // The note list is resized only when something matched; an empty result keeps
                    // the previous height.
                    if (MyShiftWork.ShiftListAdapter.this.filteredItems.size() > 0) {
                        MyShiftWork.fitListViewToContent(MyShiftWork.noteListView);
                    }
                }
            };
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public View getView(int position, View oView, ViewGroup parent) {
            ViewHolder holder = null;
            if (oView == null) {
                oView = LayoutInflater.from(this.context).inflate(R.layout.listtypes, null);
                holder = new ViewHolder(oView);
                oView.setTag(holder);
            } else {
                holder = (ViewHolder) oView.getTag();
            }
            try {
                holder.titleView.setText((this.items.get(position)).get("titre"));
                holder.descriptionView.setText((this.items.get(position)).get("description"));
                // "img" holds a resource id as a decimal string. When "bgorcolor" is "1", "bg" is
                // a drawable id; otherwise it is a color string for Color.parseColor, such as
                // "#FF0000". A parse failure stops filling the row, so a recycled view keeps its
                // older values.
                holder.imageView.setImageResource(Integer.parseInt((this.items.get(position)).get("img")));
                holder.idView.setText((this.items.get(position)).get("id"));
                holder.charIdView.setText((this.items.get(position)).get("charid"));
                holder.categoryView.setText((this.items.get(position)).get("category"));
                // Colors cycle by position: with 3 colors, row 4 uses colors[1].
                int colorIndex = position % this.colors.length;
                holder.charIdView.setTextColor(this.colors[colorIndex]);
                if (((this.items.get(position)).get("bgorcolor")).equals("1"))
                    holder.frameBg.setBackgroundResource(Integer.parseInt((this.items.get(position)).get("bg")));
                else {
                    holder.frameBg.setBackgroundColor(Color.parseColor(
                            (this.items.get(position)).get("bg")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return oView;
        }

        class ViewHolder {
            TextView categoryView, charIdView, descriptionView, idView;
            TextView titleView;
            FrameLayout frameBg;
            ImageView bgImage, imageView;

            ViewHolder(View row) {
                titleView = row.findViewById(R.id.titre);
                descriptionView = row.findViewById(R.id.description);
                idView = row.findViewById(R.id.idType);
                categoryView = row.findViewById(R.id.category);
                charIdView = row.findViewById(R.id.charid);
                bgImage = row.findViewById(R.id.bg);
                frameBg = (FrameLayout) row.findViewById(R.id.frameBg);
                imageView = row.findViewById(R.id.img);
            }
        }
    }

    /**
     * doInBackground does nothing, so all work runs on the UI thread in onPostExecute. titleView
     * must already be set before execute(), because onPreExecute writes "Loading..." into it.
     */
    static class DateHeaderTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, 2009);
            cal.set(Calendar.MONTH, 2);
            // Uses the shared static calendar in the default locale with "MMMM yyyy", giving a
            // full month name and a four-digit year.
            calendarName = monthYearFormat.format(calendar.getTime().getTime());
            titleView = ((Activity) appContext).findViewById(R.id.dateField);
            titleView.setText(calendarName);
            // The width is screen pixels minus 125.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, dateTextSize);
            titleView.setTextColor(Color.WHITE);
            titleView.setGravity(Gravity.CENTER);
            titleView.setWidth(screenWidth - 125);
            if (viewMode == 1)
                buildCalendar(selectedPosition);
            else if (viewMode == 2)
                showMonth(selectedPosition);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            titleView.setText("Loading...");
        }
    }

    /**
     * Reads the store listing page and takes the text of the last sibling of any element whose own
     * text contains "Current Version". Returns null when the request fails or no such element
     * exists.
     */
    class UpdateCheckTask extends AsyncTask<Void, String, String> {
        Context context;

        public UpdateCheckTask(Context c) {
            this.context = c;
        }

        @Override
        public String doInBackground(Void... params) {
            Document doc = null;
            String currentVersion = null;
            try {
                doc = Jsoup.connect(System.getProperty("myshiftwork.server", "https://play.google.com/") + "store/apps/details?id=" + getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("https://www.google.com")
                        .get();
                if (doc != null) {
                    for (Element element : doc.getElementsContainingOwnText("Current Version")) {
                        if (element.siblingElements() != null) {
                            for (Element sibling : element.siblingElements()) {
                                currentVersion = sibling.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return currentVersion;
        }

        @Override
        protected void onPostExecute(String currentVersion) {
            super.onPostExecute(currentVersion);
            // title must parse as a float, and both versions are compared as floats, so "3.5"
            // outranks "3.4". A null or empty scrape result never shows the dialog, and neither
            // does a finishing activity.
            if (currentVersion != null && !currentVersion.isEmpty() && Float.valueOf(versionName).floatValue() < Float.valueOf(currentVersion).floatValue() && !((Activity) this.context).isFinishing()) {
                // Builds today's key without zero padding, e.g. month 3 and day 7 end in "-3-7".
                // It must be built exactly as in the negative-button handler or the once-a-day
                // check never matches.
                String current = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis()))) + "-" + Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis()))) + "-" + Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
                String updateavailable = sp.getString("updateAvailable", "");
                // Offer the update at most once per day
                if (updateavailable.compareTo("" + current) != 0) {
                    showUpdateDialog();
                }
            }

        }

        public void showUpdateDialog() {
            android.app.AlertDialog.Builder dialog = null;
            if (BaseAppCompatActivity.isDarkModeActive()) {
                dialog = new android.app.AlertDialog.Builder(context, R.style.AlertDialogDarkTheme);
            } else {
                dialog = new android.app.AlertDialog.Builder(context);
            }
            dialog.setTitle(context.getResources().getString(R.string.update_available));
            dialog.setMessage("A new version of MyShiftWork Mobile App is now available." + context.getResources().getString(R.string.update_string));
            dialog.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                    context.startActivity(i);
                    dialog.cancel();
                }
            });
            dialog.setNegativeButton(context.getResources().getString(R.string.update_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    String current = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis()))) + "-" + Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis()))) + "-" + Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor spEdit = sp.edit();
                    // Only declining stores the key, so pressing Update does not suppress the next
                    // prompt. commit() writes synchronously before the handler returns.
                    spEdit.putString("updateAvailable", "" + current);
                    spEdit.commit();
                }
            });
            dialog.show();
        }
    }
}
