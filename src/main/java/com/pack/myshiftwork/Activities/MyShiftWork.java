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

import model.Holiday;
import model.Note;
import model.Pattern2;
import model.ScheduleEntry;
import model.Settings2;
import model.Shift;

import database.CommentDao;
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

import w1.g_2;

/**
 * Almost all state here is static, so it is shared by every instance and lives as long as the
 * process. The static listeners read these fields when they fire, not when they are created, so
 * they act on the latest selection.
 */
public class MyShiftWork extends BaseAppCompatActivity implements GestureOverlayView.OnGesturePerformedListener, g_2 {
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
            borderPaint.setColor(-12303292);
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
    public static LinearLayout addShiftTypeLayout;
    private static View[] dayDividers;
    private static int backgroundColor;
    private static DayCell selectedDayCell;
    public static List<Pattern2> shifts;
    private static DayCellLayout[] dayCells;
    private static WallpaperManager wallpaperManager;
    private static RelativeLayout calendarRoot;
    public static LinearLayout[] calendarRowLayouts;
    private static LinearLayout[] firstShiftBackground;
    private static TextView monthTitleView;
    public static int displayWidth;
    private static LinearLayout[] secondShiftBackground;
    private static RadioButton radioMonday;
    private static FrameLayout[] dayFrames;
    public static int displayHeight;
    private static LinearLayout[] thirdShiftBackground;
    private static RadioButton radioSunday;
    private static ImageView[] dayImages;
    public static int firstDayOfWeek;
    private static LinearLayout[] fourthShiftBackground;
    private static RadioButton dateDayRadio;
    private static ImageView[] dayIconViews;
    public static String languageCode;
    private static LinearLayout[] firstShiftTextRow;
    private static RadioButton dateMonthRadio;
    private static TextView[] dayLabels;
    public static SharedPreferences preferences;
    private static LinearLayout[] secondShiftTextRow;
    private static Settings2 themeSettings;
    private static int dayCellHeight;
    public static int currentYear;
    private static LinearLayout[] thirdShiftTextRow;
    private static int textSizeSp;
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
    public static int displayMode;
    static String currentDate;
    private static TextView[] thirdShiftTitle;
    public static int listPosition;
    private static LinearLayout[] columnLayouts;
    public static List<Shift> dayShifts;
    private static TextView[] fourthShiftTitle;
    public static int scrollPosition;
    private static LinearLayout[] cellLayouts;
    public static int pendingAction;
    public static List<Note> notes;
    private static TextView[] firstShiftTime;
    private static RelativeLayout[] firstShiftIcon;
    public static Context appContext;
    public static List<Holiday> holidays;
    private static TextView[] secondShiftTime;
    private static int selectedWeekday;
    private static RelativeLayout[] secondShiftIcon;
    public static String themeName;
    public static Map<String, Holiday> holidaysByDate;
    private static LinearLayout[] noteRows;
    private static LinearLayout notesContainer;
    private static LinearLayout[] eventRows;
    public static TypeDao typeDao;
    public static List<ScheduleEntry> scheduleEntries;
    private static LinearLayout[] paydayRows;
    private static LinearLayout payDayLayout;
    private static TextView[] thirdShiftTime;
    public static DateDao shiftDatabase2;
    private static RelativeLayout[] thirdShiftIcon;
    private static LinearLayout dayContent;
    private static TextView[] fourthShiftTime;
    public static HolidayDao holidayDao;
    private static Drawable cellBackground;
    private static RelativeLayout[] fourthShiftIcon;
    private static LinearLayout viewContainer;
    private static TextView[] eventLabels;
    public static PatternDao patternDao;
    public static String exportFileName;
    private static ListView dayListView;
    private static LinearLayout searchLayout;
    private static LinearLayout[] footerLayouts;
    public static RotationDao rotationDao;
    private static ListView eventListView;
    private static LinearLayout addNoteLayout;
    private static TextView[] noteLabels;
    public static SettingsDao settingsDao;
    private static String dateCsv;
    private static List<ScheduleEntry> monthScheduleEntries;
    private static TextView[] monthLabels;
    public static PaydayDao paydayDao;
    private static ImageButton prevButton;
    private static TableLayout calendarTable;
    private static List<Holiday> monthHolidays;
    private static TextView[] otherLabels;
    public static CommentDao commentDao;
    private static ImageButton nextButton;
    private static View[] noteDividers;
    private static String bannerText;
    public static NoteDao noteStore2;
    private static String selectedDate2;
    private static ListView searchListView;
    private static LinearLayout[] searchRows;
    private static AppPreferences appSettings;
    public static boolean dataChanged;
    private static String dayLabel;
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
    private static LinearLayout addItemLayout;
    private static TextView headerLabel;
    private static String[] dayNames;
    public static int endDay;
    private static LinearLayout deleteLayout;
    private static List<Shift> selectedDayShifts;
    public static int daysInMonth;
    private static List<Shift> monthShifts;
    static LinearLayout calendarContainer;
    public static int firstWeekday;
    private static int currentIndex;
    private static AlertDialog.Builder dialogBuilder;
    private static Calendar focusCalendar;
    public static String selectedShiftName;
    private static List<String> shiftTypeNames;
    private static AlertDialog.Builder confirmDialogBuilder;
    public static int rowCount;
    private static String calendarIdsPref;
    private static AlertDialog shareDialog;
    private static LinearLayout shareLayout;
    public static int columnCount;
    private static String appVersionName;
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
    private static int focusedDay;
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
    public static String[] monthNames;
    private static String[] shortMonthNames;
    private static boolean hasComment;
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
            addItemLayout.setBackgroundColor(Color.rgb(197, 211, 217));
            AppUtils.logFirebaseEvent(appContext, "MyShiftWorkEventCreate", "MyShiftWorkEventCreate", "MyShiftWorkEventCreate");
            actionDialog.cancel();
            // The database is opened before the limit check and closed at the end on every branch.
            shiftDatabase2.open();
            Intent intent;
            // Non-subscribers can open the editor only while they have 3 or fewer entries. At 4 or
            // more, initServices is called instead. Subscribers always reach CreateEvent.
            if (!AppPreferences.getInstance(appContext).isSubscribed()) {
                if (shiftDatabase2.getAll().size() > 3) {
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
            shiftDatabase2.close();
        }
    };

    static View.OnClickListener rotationCreateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            addItemLayout.setBackgroundColor(Color.rgb(197, 211, 217));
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
            addItemLayout.setBackgroundColor(Color.rgb(197, 211, 217));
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
            noteStore2.open();
            actionDialog.cancel();
            // Non-subscribers with more than 4 notes get initServices instead of AddNote. The
            // dialog is already cancelled either way.
            if (noteStore2.getAllNoteStrings().size() > 4 && !AppPreferences.getInstance(appContext).isSubscribed()) {
                AppUtils.initServices(appContext);
            } else {
                AppUtils.logFirebaseEvent(appContext, "MyShiftWorkAddNote", "MyShiftWorkAddNote", "MyShiftWorkAddNote");
                Intent intent = new Intent(appContext, AddNote.class);
                // An id of -1 asks AddNote for a new note.
                intent.putExtra("idNote", -1);
                intent.putExtra("date", selectedDate);
                appContext.startActivity(intent);
            }
            noteStore2.close();
        }
    };

    private static boolean isFirstRun = false;
    private static boolean dialogOpen = false;
    private static String lastPattern = "";
    private static int pageIndex = 0;
    private static int pageCount = 0;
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
            addShiftTypeLayout.setBackgroundColor(Color.rgb(197, 211, 217));
            AppUtils.logFirebaseEvent(appContext, "MyShiftWorkShifttypecreate", "MyShiftWorkShifttypecreate", "MyShiftWorkShifttypecreate");
            Intent intent;
            // For non-subscribers the limit counts type names for selectedPosition. More than 3
            // stops creation. The DAO is closed before branching, so neither path leaves it open.
            if (!appSettings.isSubscribed()) {
                typeDao.open();
                List<String> typeNames = typeDao.getTypeNames(selectedPosition);
                typeDao.close();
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
                        CalendarHelper.load(appContext);
                        BackupHelper backupHelper;
                        if (CalendarHelper.isSyncEnabled()) {
                            if (CalendarHelper.isGoogleSync()) {
                                // With Google sync on, deletion goes only through
                                // deleteShiftEvents. The local deleteById and backup request below
                                // are not run on this path.
                                MyShiftWork.deleteShiftEvents(selectedShiftId);
                                AppUtils.logFirebaseEvent(appContext, "MyShiftWorkDeleteShiftfourfromgoogle", "MyShiftWorkDeleteShiftfourfromgoogle", "MyShiftWorkDeleteShiftfourfromgoogle");
                            } else {
                                AppUtils.logFirebaseEvent(appContext, "MyShiftWorkDeleteShiftfour", "MyShiftWorkDeleteShiftfour", "MyShiftWorkDeleteShiftfour");
                                shiftDatabase2.open();
                                shiftDatabase2.deleteById(selectedShiftId, true);
                                shiftDatabase2.close();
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
                            shiftDatabase2.open();
                            shiftDatabase2.deleteById(selectedShiftId, true);
                            shiftDatabase2.close();
                            if (backupAvailable) {
                                Log.d("Fretter", "Backup Manager available, using it now.");
                                backupHelper = new BackupHelper(appContext);
                                backupHelper.requestBackup();
                            }
                        }
                        // Redraws whichever view opened the dialog: 1 rebuilds the calendar and 2
                        // reshows the month. Any other value deletes the shift without a redraw.
                        int action = pendingAction;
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
}
