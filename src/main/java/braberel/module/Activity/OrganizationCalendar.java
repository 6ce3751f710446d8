/*
 * Shows a month grid for one shared group pattern, stored in the Firebase Realtime Database, and
 * lets the pattern's creator place, edit, remove and duplicate events on its days. onCreate fills
 * the static screen, date and database state that the static helpers read, and loading begins once
 * the options menu is prepared: Patterns, Invites and ContactList listeners under the user's
 * encoded e-mail lead to loadPatterns, which chooses the current pattern and attaches its event,
 * event type and member listeners. Each data change rebuilds the static lists and calls
 * renderCalendar, which draws 42 day cells keyed "year-month-day" with their events. Touching a
 * cell lists its events below the grid, and a long press opens a day dialog whose buttons write
 * back to the database. Navigation by buttons, swipes or the date picker changes currentMonth and
 * currentYear and redraws through MonthLoadTask.
 */
package braberel.module.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.pack.myshiftwork.Activities.BaseAppCompatActivity;
import com.pack.myshiftwork.R;
import app.util2.AppUtils;
import app.util2.ViewUtils;

import app.dialog.MultiChoiceDialog;
import app.shift.core.model.CalendarEvent;
import app.shift.core.model.EnrollmentRecord;
import app.shift.core.model.EventType;
import app.shift.core.model.GroupPattern;
import app.shift.core.model.PatternContact;
import app.shift.core.model.PatternInvite;
import app.shift.core.model.PatternUser;
import app.ads.LoginPreferences;
import database.SettingsDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the month calendar of the selected organization pattern.
 */
public class OrganizationCalendar extends BaseAppCompatActivity implements GestureOverlayView.OnGesturePerformedListener, ValueEventListener {
    /**
     * Holds the part of the last grid key from its first dash on, such as "-3-15"; renderCalendar
     * rewrites it for each of the 42 grid days, so after a render it belongs to the last cell.
     */
    static String dateSuffix;
    /**
     * Key of the date chosen in the date picker, in the same unpadded "year-month-day" form as the
     * cell keys; renderCalendar focuses the cell whose key equals it and then empties it, so a
     * pick is applied once. onCreate sets it to "" before any render, which the equals call in
     * renderCalendar needs.
     */
    static String pendingDateKey;
    /**
     * Id of the pattern on screen; loadPatterns copies it from the matching pattern and
     * renderCalendar stores whatever id it is called with. The invite dialog compares member
     * records against it.
     */
    public static long selectedPatternId;
    private static ListView patternListView;
    /**
     * Pattern the calendar shows, rebuilt from the Gson JSON kept in LoginPreferences. Its
     * patternCreatedByPerson holds the creator's encoded key, and the edit paths compare it with
     * AppUtils.encodeKey(currentUserId) to decide whether the user may change the pattern.
     */
    private static GroupPattern currentPattern;
    /**
     * True for a 24-hour clock; renderCalendar derives it from timeFormat on each render, and
     * formatTime receives it for the time ranges in the panel, the dialogs and the event type
     * rows.
     */
    private static boolean use24Hour;
    /**
     * Plain e-mail of the signed-in user from LoginPreferences; database paths use
     * AppUtils.encodeKey of it, while loadCalendarData compares the decoded creator field with it
     * unencoded.
     */
    static String currentUserId;
    private static Calendar pickedCalendar;
    private static String[] weekdayNames;
    /**
     * Formatted "MMMM yyyy" title of the shown month; renderCalendar and MonthLoadTask both write
     * it and put it into dateField.
     */
    public static String monthTitle;
    public static ListView eventListView;
    /**
     * Base text size in sp, set to 12 in onCreate; panels and dialogs size their text relative to
     * it, e.g. titles at baseTextSize + 2 = 14 sp and count badges at baseTextSize - 2 = 10 sp.
     */
    static int baseTextSize;
    public static EditText searchEdit;
    static int dateTextSize;
    static LinearLayout searchLayout;
    /**
     * Screen width in pixels from the default display; cellWidth is a seventh of it and the title
     * field gets it minus 125 pixels.
     */
    static int screenWidth;
    private static EventAdapter eventAdapter;
    static int screenHeight;
    /**
     * Width of one day column in pixels, screenWidth / 7 with integer division; the event icons
     * inside cells are scaled from it.
     */
    static int cellWidth;
    private static ImageButton prevMonthButton;
    private static ImageButton nextMonthButton;
    static TextView dateField;
    static RelativeLayout mainLayout;
    /**
     * Offset table in use, picked in renderCalendar from weekStart and indexed by the weekday of
     * the month's 1st, Sunday at 0.
     */
    private static int[] weekOffsets;
    /**
     * First weekday of the grid, 1 for Sunday up to 7 for Saturday, in the order of the offset
     * tables; any other value falls back to the Sunday table.
     */
    public static int weekStart;
    public static Context context;
    /**
     * Clock setting read by renderCalendar: 1 selects the 12-hour format, every other value the
     * 24-hour format.
     */
    public static int timeFormat;
    static SettingsDao settingsDao;
    /**
     * Order of day titles: 1 gives month name, day, then year; any other value gives day, month
     * name, then year.
     */
    public static int dateOrder;
    static TableLayout calendarTable;
    private static AlertDialog.Builder dialogBuilder;
    static List<GroupPattern> patternList;
    private static AlertDialog dayDialog;
    /**
     * When 1, renderCalendar puts a full-width row with the week-of-year number of the row's first
     * cell above each of the six grid rows.
     */
    static int showWeekNumbers;
    /**
     * Key of the day whose dialog or panel was opened last; the add, duplicate and pick-type paths
     * send it on as the target date.
     */
    private static String selectedDateKey;
    static TableRow weekRow;
    /**
     * Shared id slot: the dialogs store an event type id in it, and the remove button overwrites
     * it with the event date id of the chosen event just before the delete confirmation reads it.
     */
    private static long selectedShiftId;
    static TableRow currentRow;
    private static String selectedDateText;
    static TextView weekNumberView;
    public static String dayTitle;
    static TextView dayNumberView;
    static RelativeLayout dayContainer;
    /**
     * Set while a day dialog is open so a second long press does not stack another dialog on top;
     * each dialog's cancel listener and the catch blocks clear it.
     */
    private static boolean dialogShowing;
    private static AlertDialog listDialog;
    /**
     * Day, zero-based month and year of the last picked or touched date; the month follows
     * Calendar, so March is 2 here while currentMonth holds 3.
     */
    private static int pickedDay;
    private static int pickedMonth;
    private static int pickedYear;
    /**
     * Every event placed on a date of the current pattern, rebuilt from each PatternEventDate
     * snapshot; it is null until the first snapshot, which eventsForDate treats as no events.
     */
    public static List<CalendarEvent> eventList;
    static LinearLayout patternLayout;
    /**
     * Events of the day last drawn or shown; renderCalendar overwrites it for each cell, and the
     * dialog buttons read it by index when clicked, so a render between opening a dialog and
     * clicking a button changes what they read.
     */
    public static List<CalendarEvent> dayEvents;
    static LinearLayout addLineLayout;
    /**
     * Event types of the current pattern from the PatternEventType snapshot; buildEventAdapter
     * turns them into the rows the user picks from, and addPatternToDate copies one into a new
     * dated event.
     */
    public static List<EventType> eventTypeList;
    static LinearLayout addShiftLayout;
    public static List<EventType> dayEventTypes;
    /**
     * Displayed year and one-based month (1 to 12); navigation, the date picker and the invite
     * callbacks change them, and renderCalendar draws whatever they hold.
     */
    public static int currentYear;
    public static int currentMonth;
    /**
     * Cell to focus when rendering finishes, either today's cell or the picked date's cell; it is
     * cleared after the final focus request.
     */
    static DayCellLayout selectedDayCell;
    public static int todayDay;
    /**
     * Cell currently being built in renderCalendar and, after a long press, the pressed cell;
     * attachCellListeners binds its handlers to whatever this holds, so it must run right after a
     * new cell is stored here.
     */
    static DayCellLayout focusedDayCell;
    static List<String> dayKeys;
    /**
     * Cell height in pixels, the screen height divided by 9.5 and truncated, e.g. 2280 / 9.5 =
     * 240.
     */
    static int cellHeight;
    public static int selectionIndex;
    /**
     * Layout with id mainlineanother that receives day details; showDayEvents and renderCalendar
     * point it at the activity's panel, while showDayDialog points it at the one inside the
     * dialog.
     */
    static LinearLayout eventsContainer;
    /**
     * Number of events in dayEvents when it was last filled; cell drawing uses it to choose the
     * single or multi-event layout and for the "+N" badge text.
     */
    private static int dayEventCount;
    /**
     * Background of the cell that gained focus, restored when it loses focus; one slot serves all
     * cells because only one cell holds focus at a time.
     */
    private static Drawable savedBackground;
    /**
     * Comma-separated list of the 42 grid day keys, each wrapped in double quotes; rebuilt by the
     * first loop of renderCalendar.
     */
    static String dateListJson;
    /**
     * Today's key in the unpadded form set in onCreate, so day 9 of month 3 ends in "-3-9" rather
     * than "-03-09"; cell keys use the same form, so plain equals finds today's cell.
     */
    static String todayKey;
    /**
     * Comma-separated list of each grid day's dateSuffix, with no comma before the first entry.
     */
    static String dateCsv;
    /**
     * Root reference of the Firebase Realtime Database; every read and write in this activity
     * starts from its children.
     */
    static DatabaseReference dbRef;
    /**
     * Day-of-month text of the grid cell being processed by renderCalendar.
     */
    static String dayOfMonthText;
    /**
     * Event key of the grid cell being processed, corrected to the previous or next month for days
     * outside the displayed month.
     */
    static String currentDateKey;
    /**
     * Formats follow the default locale; renderCalendar creates the first two afresh on each
     * render.
     */
    private static SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEE");
    private static SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
    private static String selectedPatternName = null;
    private static int selectedDay = 0;
    /**
     * One day in milliseconds; the grid steps by this fixed amount, which is why the calendars are
     * set to noon: an hour gained or lost at a daylight saving change then still lands on the
     * intended date.
     */
    private static long millisPerDay = 86400000L;
    /**
     * Calendar used by month navigation and by MonthLoadTask for the title; navigation moves it to
     * the 1st of the shown month before stepping.
     */
    public static Calendar displayCalendar = Calendar.getInstance();
    /**
     * Calendar reused by the first grid loop to read day numbers; kept at noon of the 1st like
     * firstDayCalendar.
     */
    private static Calendar gridCalendar = Calendar.getInstance();
    /**
     * Offset tables, one per week start: the index is the weekday of the month's 1st (Sunday 0 to
     * Saturday 6) and the value is how many days before the 1st the grid opens. No value is 0, so
     * the first row holds 1 to 7 days of the previous month. Example: with a Monday start and a
     * 1st on Wednesday, offsetsFromMonday[3] is -2 and the grid opens on the Monday two days
     * before.
     */
    static int[] offsetsFromSunday = {-7, -1, -2, -3, -4, -5, -6};
    static int[] offsetsFromMonday = {-6, -7, -1, -2, -3, -4, -5};
    static int[] offsetsFromTuesday = {-5, -6, -7, -1, -2, -3, -4};
    static int[] offsetsFromWednesday = {-4, -5, -6, -7, -1, -2, -3};
    static int[] offsetsFromThursday = {-3, -4, -5, -6, -7, -1, -2};
    static int[] offsetsFromFriday = {-2, -3, -4, -5, -6, -7, -1};
    static int[] offsetsFromSaturday = {-1, -2, -3, -4, -5, -6, -7};
    /**
     * Rectangle and paint shared by every DayTextView and DayCellLayout draw; each onDraw sets
     * style, colour, width and rectangle before use, so no draw depends on an earlier one.
     */
    private static Rect clipRect = new Rect();
    private static Paint borderPaint = new Paint();
    /**
     * Rows for EventAdapter, one LinkedHashMap per event type with keys id, titre, description,
     * charid, img, bg and bgorcolor in that insertion order; addPatternToDate parses a row's
     * toString and relies on id coming first.
     */
    public static ArrayList<LinkedHashMap<String, String>> eventRows = new ArrayList<>();
    /**
     * Highest ids seen in the Patterns, PatternEventType and PatternEventDate snapshots; the type
     * and date maxima drop back to 0 when their node is empty. addPatternToDate adds 1 to
     * maxEventDateId to get the child key of a new event, e.g. 41 becomes 42.
     */
    public static long maxPatternId = 0L;
    public static long maxEventTypeId = 0L;
    public static long maxEventDateId = 0L;
    /**
     * Whether the user created or subscribes to at least one pattern; when it is false after a
     * Patterns read, the pattern creation screen opens.
     */
    static boolean hasPattern = false;

    /**
     * Stores the picker's values as given, month zero-based, then applyPickedDate redraws that
     * month.
     */
    private static DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            pickedDay = day;
            pickedMonth = month;
            pickedYear = year;
            applyPickedDate();
        }
    };

    /**
     * Month buttons start from the 1st of the shown month and step 3 days back or 33 days forward.
     * Three days back from a 1st is always in the previous month; 33 days forward lands between
     * the 3rd (after a 31-day month) and the 6th (after a 28-day month) of the next month, so
     * month length does not matter.
     */
    static View.OnClickListener monthNavListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int dayOffset;
            ImageButton monthBtn = (ImageButton) view;

            // Navigation drops the selection; selectedDay 0 below also makes renderCalendar reset
            // the picked date to todayDay in the new month.
            selectionIndex = (-1);
            if (monthBtn == prevMonthButton) {
                dayOffset = -3;
            } else {
                dayOffset = 33;
            }

            // Moving displayCalendar to the 1st of the shown month gives the step a known start;
            // its time of day stays whatever it was, which the 3- and 33-day margins absorb.
            displayCalendar.set(Calendar.DATE, 1);
            displayCalendar.set(Calendar.MONTH, currentMonth - 1);
            displayCalendar.set(Calendar.YEAR, currentYear);
            Date navDate = displayCalendar.getTime();
            navDate.setTime(navDate.getTime() + (dayOffset * millisPerDay));
            displayCalendar.setTime(navDate);
            // Calendar months are zero-based, so 1 is added to keep currentMonth in 1 to 12.
            currentMonth = displayCalendar.get(Calendar.MONTH) + 1;
            currentYear = displayCalendar.get(Calendar.YEAR);
            selectedDay = 0;
            // The task does no background work; it shows "Loading..." first and redraws on the UI
            // thread in onPostExecute.
            MonthLoadTask loadTask = new MonthLoadTask();
            loadTask.execute();
        }
    };

    /**
     * Add-event row of the day dialog: only with a connection and only for the pattern's creator
     * does it open the create screen for selectedDateKey, passing the string "-1" as idShift where
     * the edit path passes a long event date id. Every branch then cancels dayDialog, the dialog
     * that holds this row.
     */
    static View.OnClickListener addEventListener = new View.OnClickListener() {// add event layout
        @Override
        public void onClick(View v) {
            if (AppUtils.isNetworkAvailable(context)) {
                if (AppUtils.encodeKey(currentUserId).equals(currentPattern.patternCreatedByPerson)) {

                    Intent intent = new Intent(context, OrganizationCreateEvent.class);
                    intent.putExtra("date", selectedDateKey);
                    intent.putExtra("idShift", "-1");
                    context.startActivity(intent);
                } else {
                    AppUtils.showToast("You are not admin of this group", context);

                }
            } else {
                AppUtils.showToast("Internet not available", context);

            }
            dayDialog.cancel();

        }


    };

    // opens the list of event types that can be put on the selected day
    static View.OnClickListener showEventsListener = new View.OnClickListener() {
        // Needs a connection, creator rights and at least one event type row; with all three it
        // replaces the day dialog by a new one on the select layout with the searchable type list,
        // otherwise a toast explains which condition failed.
        @Override
        public void onClick(View v) {
            if (AppUtils.isNetworkAvailable(context)) {
                if (AppUtils.encodeKey(currentUserId).equals(currentPattern.patternCreatedByPerson)) {
                    try {
                        if (eventAdapter != null && eventAdapter.getCount() > 0) {
                            // The tapped row is recoloured before the current dialog is dismissed.
                            patternLayout.setBackgroundColor(Color.rgb(197, 211, 217));
                            dayDialog.dismiss();
                            // Set before the new dialog is built so a long press in the meantime
                            // does not open another one.
                            dialogShowing = true;
                            LayoutInflater dialogInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View dialogLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                    .inflate(R.layout.selectdatedialog__organization_calendar, (ViewGroup) ((Activity) context).findViewById(R.id.layout_root));
                            LinearLayout dialoLayout = (LinearLayout) dialogLayout.findViewById(R.id.layout_root);
                            dialoLayout.setBackgroundDrawable(BaseAppCompatActivity.isDarkModeActive() ? context.getResources().getDrawable(R.drawable.round_edges_share_black) : context.getResources().getDrawable(R.drawable.round_edges_share_white));
                            eventListView = (ListView) dialogLayout.findViewById(R.id.listview);
                            searchEdit = (EditText) dialogLayout.findViewById(R.id.searchEdt);
                            searchLayout = (LinearLayout) dialogLayout.findViewById(R.id.searchEdtLayout);
                            // Each keystroke filters eventAdapter by title; EventAdapter then
                            // resizes the list in publishResults.
                            searchEdit.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                }

                                @Override
                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                    eventAdapter.getFilter().filter(charSequence);
                                }

                                @Override
                                public void afterTextChanged(Editable editable) {

                                }
                            });
                            if (BaseAppCompatActivity.isDarkModeActive()) {
                                searchEdit.setTextColor(context.getResources().getColor(R.color.dark_mode_text_title));
                                searchEdit.setHintTextColor(context.getResources().getColor(R.color.dark_mode_text_title));
                            } else {
                                searchEdit.setTextColor(context.getResources().getColor(R.color.Black));
                                searchEdit.setHintTextColor(context.getResources().getColor(R.color.pref_sub_title_color));
                            }
                            eventListView.setAdapter(eventAdapter);
                            // The clicked item is the LinkedHashMap row itself; its toString,
                            // which starts with the id entry, is what addPatternToDate parses.
                            eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    Object item = eventListView.getAdapter().getItem(i);
                                    AppUtils.logFirebaseEvent(context, "MyShiftWorkPresstype", "MyShiftWorkPresstype", "MyShiftWorkPresstype");
                                    if (eventAdapter.getCount() > 0) {
                                        AppUtils.logFirebaseEvent(context, "MyShiftWorkPresstype", "MyShiftWorkPresstype", "MyShiftWorkPresstype");
                                        addPatternToDate(item.toString(), selectedDateKey);
                                    }
                                    dialogShowing = false;
                                    // Only the dialog is dismissed here; dialogShowing was cleared
                                    // just above so long presses work again.
                                    if (dayDialog.isShowing()) {
                                        dayDialog.dismiss();
                                    }
                                }
                            });
                            // fitListHeight sets the ListView height to the sum of its rows so all
                            // types show inside the dialog without scrolling the list itself.
                            if (eventListView != null) {
                                if (eventListView.getAdapter() == null) {
                                    searchLayout.setVisibility(View.GONE);
                                } else {
                                    searchLayout.setVisibility(View.VISIBLE);
                                    fitListHeight(eventListView);
                                }
                            }
                            // Recomputes dayEventTypes for the selected date and overwrites
                            // dayEventCount with their number, replacing the event count stored
                            // when the dialog was opened.
                            dayEventTypes = eventTypesForDate(selectedDateKey);
                            dayEventCount = dayEventTypes.size();
                            addShiftLayout = (LinearLayout) dialogLayout.findViewById(R.id.addShiftLayout);
                            addShiftLayout.setVisibility(View.GONE);
                            patternLayout = (LinearLayout) dialogLayout.findViewById(R.id.patternlineanother);
                            addLineLayout = (LinearLayout) dialogLayout.findViewById(R.id.lineanother);
                            addLineLayout.setOnClickListener(addEventListener);
                            dialogBuilder = new AlertDialog.Builder(context);
                            ((Button) dialogLayout.findViewById(R.id.todayBtn)).setText("" + dayTitle);
                            dialogBuilder.setView(dialogLayout);
                            dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialogShowing = false;
                                }
                            });
                            // The window gets a transparent background so the rounded drawable set
                            // on the layout shows its corners.
                            dayDialog = dialogBuilder.create();
                            dayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dayDialog.show();
                            return;
                        }
                        AppUtils.showToast("No shift available", context);
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        dialogShowing = false;
                        return;
                    }
                }
                AppUtils.showToast("You are not admin of this group", context);
            } else {
                AppUtils.showToast("Internet not available", context);
            }
        }
    };

    //all child node of PatternEventDate / PatternEventType
    List<Object> eventDateRecords;
    /**
     * Active contacts of the user (status true) from the ContactList node, offered as quick picks
     * in the invite dialog.
     */
    List<PatternContact> contactList;

    //all child node of Patterns
    List<Object> patternRecords;

    //all child node of Users
    List<Object> userRecords;
    /**
     * Raw Invites records of the user, rebuilt on each snapshot and scanned for pending ones.
     */
    List<Object> inviteRecords;

    //all child node of PatternUsers
    List<Object> patternUserRecords;

    //all child node HashMap of Patterns
    HashMap<String, HashMap> patternMap;

    //all child node HashMap of Users
    HashMap<String, HashMap> userMap;

    //all child node HashMap of Invites
    HashMap<String, HashMap> inviteMap;

    //all child node HashMap of PatternUsers
    HashMap<String, HashMap> patternUserMap;
    /**
     * Badge that loadCalendarData shows while there are pending invites; tapping it opens them.
     */
    FrameLayout inviteBadgeLayout;
    /**
     * Display names of patternList in the same order, with the "~semicolon~" marker turned back
     * into ";"; the chooser lists these and maps a picked position back to patternList.
     */
    String[] patternNames;
    /**
     * Clock values set when an invite is answered, used only to build the join time text.
     */
    int hourNow;
    int minuteNow;

    //Invite list
    List<PatternInvite> pendingInvites;
    /**
     * Member records of the current pattern from PatternUsers; the invite dialog scans them to
     * tell new, pending and accepted members apart.
     */
    List<PatternUser> patternUserList;
    TextView inviteTextView;
    /**
     * Gesture set loaded from a raw resource in onCreate; if loading fails the activity finishes.
     */
    private GestureLibrary gestureLibrary;
    Toolbar toolbar;
    LinearLayout changePatternLayout;
    TextView changePatternText;
    AlertDialog.Builder alertBuilder;
    /**
     * Invite e-mail field; onDataChange compares the Users keys with the encoded form of its
     * current text.
     */
    EditText emailEdit;
    private FirebaseDatabase firebaseDb;

    //all child node HashMap of PatternEventDate / PatternEventType
    HashMap<String, HashMap> eventDateMap;
    /**
     * Whether the typed invite address is a key in Users; onDataChange sets it after each
     * asynchronous read, so validateInviteEmail sees the result of the last read that has
     * returned.
     */
    boolean userExists = false;
    boolean inviteScanCancelled = false;
    /**
     * Guard so loadCalendarData registers its listeners only once per activity instance.
     */
    boolean calendarDataLoaded = false;
    /**
     * Patterns listener kept so onRestart can pass the same object to a one-time read.
     */
    ValueEventListener patternsListener;
    /**
     * References and listeners of the current pattern, kept so attachFirebaseListeners can remove
     * them before watching the pattern again or another one.
     */
    DatabaseReference eventDateRef, eventTypeRef, patternUsersRef;
    ValueEventListener eventDateListener, eventTypeListener, patternUsersListener;
    /**
     * Invite being shown or answered; the invite scan leaves the last pending invite here, and the
     * dialog callbacks clear it when they finish.
     */
    PatternInvite selectedInvite = null;


    /**
     * Turns a picked event type row into a dated event: the row's toString is cut at the first
     * comma and then around "{" and "=" to reach the id, which must parse as an int. The matching
     * EventType's fields are copied into a CalendarEvent that gets maxEventDateId + 1 as id and
     * child key, plus the chosen date, and it is written under PatternEventDate at "<encoded
     * creator>-<patternID>". When no type has that id, nothing is written or redrawn.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void addPatternToDate(String patternSelected, String currentDate) {
        CalendarEvent calendarEvent = null;
        String[] temp = AppUtils.splitString(patternSelected, ",");
        String temp1 = AppUtils.splitString(temp[0], "{")[0];
        String temp2 = AppUtils.splitString(temp1, "=")[1];
        long id = Integer.parseInt(temp2);

        for (int i = 0; i < eventTypeList.size(); i++) {

            if (eventTypeList.get(i).getEventTypeId() == id) {
                calendarEvent = new CalendarEvent(maxEventDateId, eventTypeList.get(i).getEventTypeId(), eventTypeList.get(i).getDate(), eventTypeList.get(i).getSyncFlag(),
                        eventTypeList.get(i).getPatternId(), eventTypeList.get(i).getIconId(), eventTypeList.get(i).getBgId(), eventTypeList.get(i).getTitle(),
                        eventTypeList.get(i).getCharacter(), eventTypeList.get(i).getIconName(), eventTypeList.get(i).getBgName(), eventTypeList.get(i).getCharColor(),
                        eventTypeList.get(i).getStartingTime(), eventTypeList.get(i).getEndingTime(), eventTypeList.get(i).getLength(),
                        eventTypeList.get(i).getComments(), eventTypeList.get(i).getStatus());
                break;
            }
        }
        if (calendarEvent != null) {
            // The new id is kept in maxEventDateId, so a second addition before the snapshot
            // returns gets the next id instead of the same one.
            maxEventDateId = maxEventDateId + 1;
            calendarEvent.setEventDateId(maxEventDateId);
            calendarEvent.setDate(currentDate);

            dbRef.child("PatternEventDate").child(AppUtils.encodeKey(currentPattern.patternCreatedByPerson) + "-" + currentPattern.patternID).child((String.valueOf(calendarEvent.getEventDateId())))
                    .setValue(calendarEvent);
            //Render calendar
            renderCalendar(selectedPatternId);
        }
    }

    /**
     * Appends the empty-day block to eventsContainer: the "nothing" string in bold beside a 50dp
     * empty image; eventsContainer must already point at a layout, which renderCalendar and
     * showDayEvents ensure before calling it.
     */
    private static void addEmptyDayView(Context ctx) {
        LinearLayout table = new LinearLayout(ctx);
        table.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        table.setOrientation(LinearLayout.VERTICAL);
        LinearLayout shiftLayout;
        LinearLayout dialoLayoutLinearLayout = new LinearLayout(ctx);
        dialoLayoutLinearLayout.setOrientation(LinearLayout.VERTICAL);
        dialoLayoutLinearLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        dialoLayoutLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        dialoLayoutLinearLayout.setPadding(20, 0, 0, 0);
        dialoLayoutLinearLayout.setWeightSum(1);

        shiftLayout = new LinearLayout(ctx);
        shiftLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        shiftLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView title = new TextView(ctx);
        title.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

        title.setShadowLayer(2, 1, 1, Color.WHITE);
        title.setTypeface(null, Typeface.BOLD);
        title.setText(ctx.getResources().getString(R.string.nothing));

        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        shiftLayout.addView(title);
        dialoLayoutLinearLayout.addView(shiftLayout);
        TextView description = new TextView(ctx);
        description.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize);
        if (BaseAppCompatActivity.isDarkModeActive()) {
            title.setTextColor(ctx.getResources().getColor(R.color.dark_mode_text_title));
            description.setTextColor(ctx.getResources().getColor(R.color.dark_mode_text_description));
        } else {
            title.setTextColor(Color.GRAY);
            description.setTextColor(Color.DKGRAY);
        }

        description.setText("");

        dialoLayoutLinearLayout.addView(description);
        float textSize = 50;
        // 50dp converted to pixels for the current density, e.g. 150 px at a density of 3.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, ctx.getResources().getDisplayMetrics());

        ImageView bg = new ImageView(ctx);
        bg.setScaleType(ImageView.ScaleType.FIT_XY);
        bg.setLayoutParams(new TableRow.LayoutParams(size, size));
        ImageView pic = new ImageView(ctx);
        pic.setScaleType(ImageView.ScaleType.FIT_XY);
        pic.setLayoutParams(new TableRow.LayoutParams(size, size));
        TextView name = new TextView(ctx);
        name.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        name.setGravity(Gravity.CENTER);
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        name.setShadowLayer(2, 1, 1, Color.DKGRAY);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        name.setText("");
        FrameLayout frame = new FrameLayout(ctx);
        frame.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

        bg.setBackgroundColor(Color.TRANSPARENT);
        pic.setImageResource(R.drawable.empty);
        LinearLayout row = new LinearLayout(ctx);
        row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        row.setWeightSum(1);
        row.setOrientation(LinearLayout.HORIZONTAL);
        frame.addView(bg);
        frame.addView(pic);
        frame.addView(name);
        row.addView(frame);
        row.addView(dialoLayoutLinearLayout);
        table.addView(row);
        eventsContainer.addView(table);

    }

    /**
     * Rebuilds eventRows and eventAdapter from eventTypeList; with an empty list it does nothing,
     * so callers clear eventAdapter first when an old adapter must go. Titles and characters get
     * ";" back for the "~semicolon~" marker, and the time text is the all-day string for length 0
     * or a start-to-end range through formatTime. colors keeps each type's character colour at the
     * same index as its row.
     */
    public static void buildEventAdapter() {

        if (eventTypeList.size() != 0) {
            eventRows = new ArrayList<>();
            eventAdapter = null;
            int i = 0;
            int[] colors = new int[eventTypeList.size()];
            for (EventType et : eventTypeList) {
                String description = null;
                LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
                hashMap.put("id", String.valueOf(et.getEventTypeId()));
                String titleText = "";
                if (et.getTitle().contains("~semicolon~")) {
                    titleText = et.getTitle().replace("~semicolon~", ";");
                } else {
                    titleText = et.getTitle();
                }

                hashMap.put("titre", titleText);
                // An empty length text counts as 0 and yields the all-day text.
                if (String.valueOf(et.getLength()).equals("")) {
                    double length = 0d;
                    if (Double.parseDouble(length + "") == 0) {
                        description = context.getResources().getString(R.string.all_day);
                    } else {
                        description = formatTime(et.getStartingTime(), use24Hour)
                                + " " + context.getResources().getString(R.string.to) + " "
                                + formatTime(et.getEndingTime(), use24Hour);
                    }
                } else {
                    // Example: length 0 gives the all-day string; any other length with "9:00 AM"
                    // and "5:00 PM" gives "9:00", the R.string.to text and "17:00" in 24-hour
                    // mode.
                    if (Double.parseDouble(String.valueOf(et.getLength())) == 0) {
                        description = context.getResources().getString(R.string.all_day);
                    } else {
                        description = formatTime(et.getStartingTime(), use24Hour)
                                + " " + context.getResources().getString(R.string.to) + " "
                                + formatTime(et.getEndingTime(), use24Hour);
                    }
                }
                // Character colour as an int, kept at the row's index for EventAdapter to colour
                // the character text.
                colors[i] = Integer.parseInt(String.valueOf(et.getCharColor()));
                hashMap.put("description", description);
                String characterText = "";
                if (et.getCharacter().contains("~semicolon~")) {
                    characterText = et.getCharacter().replace("~semicolon~", ";");
                } else {
                    characterText = et.getCharacter();
                }


                hashMap.put("charid", characterText);
                // Drawable id looked up by the text of the icon id; getIdentifier gives 0 when no
                // drawable has that name.
                hashMap.put("img", String.valueOf(context.getResources().getIdentifier((String.valueOf(et.getIconId())), "drawable", "com.pack.myshiftwork")));

                // bgId -1 marks a colour background: bg then holds the colour text and bgorcolor
                // "0"; otherwise bg holds a drawable id found by name and bgorcolor "1".
                // EventAdapter.getView branches on this flag.
                if (et.getBgId() == -1) {
                    hashMap.put("bg", String.valueOf(et.getBgName()));
                    hashMap.put("bgorcolor", "0");
                } else {

                    hashMap.put("bg", String.valueOf(context.getResources().getIdentifier((String.valueOf(et.getBgName())), "drawable", "com.pack.myshiftwork")));
                    hashMap.put("bgorcolor", "1");

                }
                eventRows.add(hashMap);
                i++;
            }
            // The adapter is created only when rows exist, and it keeps colors so row colours
            // follow the same order as the rows.
            if (eventRows.size() != 0) {
                eventAdapter = new EventAdapter(context, eventRows, colors);
            }
        }


    }

    /**
     * Gives a ListView the full height of its rows so it can sit in a dialog without scrolling:
     * each row is measured with unspecified height and the dividers between rows are added.
     * Example: three rows of 60 px with a 2 px divider give 3 × 60 + 2 × 2 = 184 px. A list
     * without adapter is left as it is.
     */
    public static void fitListHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += item.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Builds patternList from the Patterns records, keeping those with status true and either
     * isSubscribed or isDelete true, then picks the current pattern and attaches its listeners.
     * Each kept record must hold name, date, time, creator and patternID. changePatternText must
     * already exist, so this runs only after the options menu was created.
     */
    private void loadPatterns() {
        AppUtils.dismissProgress();
        patternList = new ArrayList<>();
        for (int i = 0; i < patternRecords.size(); i++) {
            HashMap patternPlace = (HashMap) patternRecords.get(i);

            // Both clauses need status true; a record with status false is skipped whatever its
            // other flags are.
            if ((Boolean) patternPlace.get("status") && (Boolean) patternPlace.get("isSubscribed") ||
                    (Boolean) patternPlace.get("status") && (Boolean) patternPlace.get("isDelete")) {
                patternList.add(new GroupPattern(null,
                        patternPlace.get("patternName").toString(),
                        patternPlace.get("patternCreatedDate").toString(),
                        patternPlace.get("patternCreatedTime").toString(),
                        patternPlace.get("patternCreatedByPerson").toString(),
                        ((Long) patternPlace.get("patternID")).longValue()));
            }


        }
        int i = 0;
        patternNames = new String[patternList.size()];
        for (GroupPattern pattern : patternList) {
            if (pattern.patternName.contains("~semicolon~")) {
                patternNames[i] = pattern.patternName.replace("~semicolon~", ";");
            } else {
                patternNames[i] = pattern.patternName;
            }
            i++;
        }

        // The saved choice survives restarts; when nothing is saved, the first kept pattern is
        // saved and used, so a later start opens it again.
        currentPattern = new Gson().fromJson(LoginPreferences.getInstance(context).getPatternModel(), GroupPattern.class);
        if (currentPattern == null && patternList.size() != 0) {
            String patternJson = new Gson().toJson(patternList.get(0));
            LoginPreferences.getInstance(context).setPatternModel(patternJson);
            currentPattern = new Gson().fromJson(LoginPreferences.getInstance(context).getPatternModel(), GroupPattern.class);
        }
        // A match needs both id and creator, since ids are counted per creator; without a match
        // selectedPatternName keeps its earlier value.
        for (int j = 0; j < patternList.size(); j++) {
            if (patternList.get(j).patternID == currentPattern.patternID && patternList.get(j).patternCreatedByPerson.equals(currentPattern.patternCreatedByPerson)) {
                selectedPatternName = patternList.get(j).patternName;
                selectedPatternId = patternList.get(j).patternID;
            }
        }
        changePatternText.setText(selectedPatternName);
        // This runs on every Patterns change, so the pattern listeners are attached again each
        // time; attachFirebaseListeners removes the old ones first.
        attachFirebaseListeners();

    }

    /**
     * The picker opens on today's date, not on the displayed month, and reports back through
     * dateSetListener.
     */
    public static Dialog createDatePickerDialog() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Create and return a new instance of the DatePickerDialog
        return new DatePickerDialog(context, dateSetListener, year, month, day);
    }

    /**
     * Popup with profile, event manager, pattern manager and invite entries; each needs a
     * connection, and inviting also needs the user to be the current pattern's creator. Every
     * entry reports the click as handled.
     */
    private void showOverflowMenu(View anchor, Menu menuGroup) {
        PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
        popup.getMenuInflater().inflate(R.menu.organization_menu_free, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.myProfile:
                        if (AppUtils.isNetworkAvailable(context)) {
                            Intent profileIntent = new Intent(context, OrganizationProfile.class);
                            startActivity(profileIntent);
                        } else {
                            AppUtils.showToast("Internet not available", context);

                        }

                        return true;
                    case R.id.eventManager:
                        if (AppUtils.isNetworkAvailable(context)) {
                            Intent eventManagerIntent = new Intent(context, OrganizationManagerEvent.class);
                            startActivity(eventManagerIntent);
                        } else {
                            AppUtils.showToast("Internet not available", context);

                        }

                        return true;
                    case R.id.patternManager:
                        if (AppUtils.isNetworkAvailable(context)) {
                            Intent intentPatternManager = new Intent(context, OrganizationManagerPatterns.class);
                            startActivity(intentPatternManager);
                        } else {
                            AppUtils.showToast("Internet not available", context);

                        }


                        return true;
                    case R.id.inviteUser:
                        if (AppUtils.isNetworkAvailable(context)) {
                            if (currentPattern.patternCreatedByPerson.equals(AppUtils.encodeKey(currentUserId))) {
                                showInviteUserDialog();
                            } else {
                                AppUtils.showToast("you are not admin of this pattern", context);

                            }

                        } else {
                            AppUtils.showToast("Internet not available", context);

                        }

                        return true;
                    default:
                        return true;

                }
            }
        });
        popup.show();
    }


    private void attachFirebaseListeners() {
        // The listeners of the pattern shown before are removed, so each pattern is watched once.
        if (eventDateRef != null) {
            eventDateRef.removeEventListener(eventDateListener);
            eventTypeRef.removeEventListener(eventTypeListener);
            patternUsersRef.removeEventListener(patternUsersListener);
        }
        // Node keys for a pattern's data have the form "<encoded creator>-<patternID>", the same
        // form addPatternToDate and the delete path write to.
        if (currentPattern != null) {
            eventDateRef = dbRef.child("PatternEventDate").child(AppUtils.encodeKey(currentPattern.patternCreatedByPerson) + "-" + currentPattern.patternID);
            // Rebuilds eventList from every child on each change, tracks the highest eventDateID
            // and redraws the grid; every record must carry the fields read below, with ids,
            // length and colours as Long.
            eventDateListener = eventDateRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    eventDateMap = new HashMap<>();
                    eventDateRecords = new ArrayList<>();
                    eventList = new ArrayList<>();

                    Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                    if (iterator.hasNext()) {
                        while (iterator.hasNext()) {
                            DataSnapshot data = iterator.next();
                            String key = data.getKey();
                            HashMap eventDateValues = (HashMap) data.getValue();
                            eventDateMap.put(key, eventDateValues);
                            eventDateRecords.add(eventDateValues);

                            if (maxEventDateId < (Long) eventDateValues.get("eventDateID"))
                                maxEventDateId = (Long) eventDateValues.get("eventDateID");
                            CalendarEvent calendarEvent = new CalendarEvent(
                                    (Long) eventDateValues.get("eventDateID"),
                                    (Long) eventDateValues.get("eventTypeID"),
                                    (String) eventDateValues.get("date"),
                                    null,
                                    (Long) eventDateValues.get("patternID"),
                                    (Long) eventDateValues.get("iconid"),
                                    (Long) eventDateValues.get("bgid"),
                                    (String) eventDateValues.get("title"),
                                    (String) eventDateValues.get("charcter"),
                                    (String) eventDateValues.get("iconname"),
                                    (String) eventDateValues.get("bgname"),
                                    (Long) eventDateValues.get("charcolor"),
                                    (String) eventDateValues.get("startingTime"),
                                    (String) eventDateValues.get("endingTime"),
                                    (Long) eventDateValues.get("length"),
                                    (String) eventDateValues.get("comments"),
                                    (Boolean) eventDateValues.get("status")
                            );

                            eventList.add(calendarEvent);
                        }
                    } else {
                        // An empty node resets the maximum, so the first event placed afterwards
                        // gets id 1.
                        maxEventDateId = 0L;
                    }

                    renderCalendar(selectedPatternId);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


            // Rebuilds eventTypeList and the picker adapter on each change; it reuses eventDateMap
            // and eventDateRecords, so after it runs those fields hold type records.
            eventTypeRef = dbRef.child("PatternEventType").child(AppUtils.encodeKey(currentPattern.patternCreatedByPerson) + "-" + currentPattern.patternID);
            eventTypeListener = eventTypeRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    eventDateMap = new HashMap<>();
                    eventDateRecords = new ArrayList<>();
                    eventTypeList = new ArrayList<>();

                    Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                    if (iterator.hasNext()) {
                        while (iterator.hasNext()) {
                            DataSnapshot data = iterator.next();
                            String key = data.getKey();
                            HashMap eventTypeValues = (HashMap) data.getValue();
                            eventDateMap.put(key, eventTypeValues);
                            eventDateRecords.add(eventTypeValues);

                            if (maxEventTypeId < (Long) eventTypeValues.get("eventTypeID"))
                                maxEventTypeId = (Long) eventTypeValues.get("eventTypeID");
                            EventType eventType = new EventType((Long) eventTypeValues.get("eventTypeID"),
                                    (String) eventTypeValues.get("date"),
                                    null,
                                    (Long) eventTypeValues.get("patternID"),
                                    (Long) eventTypeValues.get("iconid"),
                                    (Long) eventTypeValues.get("bgid"),
                                    (String) eventTypeValues.get("title"),
                                    (String) eventTypeValues.get("charcter"),
                                    (String) eventTypeValues.get("iconname"),
                                    (String) eventTypeValues.get("bgname"),
                                    (Long) eventTypeValues.get("charcolor"),
                                    (String) eventTypeValues.get("startingTime"),
                                    (String) eventTypeValues.get("endingTime"),
                                    (Long) eventTypeValues.get("length"),
                                    (String) eventTypeValues.get("comments"),
                                    (Boolean) eventTypeValues.get("status")
                            );

                            eventTypeList.add(eventType);
                        }
                    } else {
                        maxEventTypeId = 0L;
                    }
                    // Clearing the adapter first means an emptied type list leaves no adapter at
                    // all rather than the previous one.
                    eventRows = new ArrayList<>();
                    eventAdapter = null;
                    buildEventAdapter();

                    renderCalendar(selectedPatternId);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read still redraws the grid from whatever lists are already
                    // loaded.
                    renderCalendar(selectedPatternId);
                }
            });


            // Member records are read under the creator text as stored in the pattern, without
            // passing it through encodeKey.
            patternUsersRef = dbRef.child("PatternUsers").child(currentPattern.patternCreatedByPerson + "-" + currentPattern.patternID);
            patternUsersListener = patternUsersRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    patternUserMap = new HashMap<>();
                    patternUserRecords = new ArrayList<>();
                    patternUserList = new ArrayList<>();

                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        String key = data.getKey();
                        HashMap mapPatternUser = (HashMap) data.getValue();
                        patternUserMap.put(key, mapPatternUser);
                        patternUserRecords.add(mapPatternUser);
                    }

                    // Records become PatternUser objects in snapshot order.
                    for (int i = 0; i < patternUserRecords.size(); i++) {
                        HashMap patternUserValues = (HashMap) patternUserRecords.get(i);
                        PatternUser patternUser = new PatternUser((String) patternUserValues.get("email"),
                                (Long) patternUserValues.get("patternID"),
                                (Boolean) patternUserValues.get("isAccept"),
                                (Boolean) patternUserValues.get("isReject"),
                                (String) patternUserValues.get("patternName"),
                                (String) patternUserValues.get("dataOfJoin"),
                                (String) patternUserValues.get("timeOfJoin"),
                                (Boolean) patternUserValues.get("status"));
                        patternUserList.add(patternUser);
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }


    }

    /**
     * Shows the accept/reject dialog for selectedInvite, which must be set before the call; the
     * dialog is kept in listDialog, which the callbacks dismiss.
     */
    private void showInviteDialog() {
        View dialogLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.organization_invite_accept_reject, (ViewGroup) ((Activity) context).findViewById(R.id.layout_root));
        LinearLayout dialoLayout = (LinearLayout) dialogLayout.findViewById(R.id.layout_root);
        dialoLayout.setBackgroundDrawable(BaseAppCompatActivity.isDarkModeActive() ? context.getResources().getDrawable(R.drawable.round_edges_share_black) : context.getResources().getDrawable(R.drawable.round_edges_share_white));
        inviteTextView = (TextView) dialogLayout.findViewById(R.id.invitesFromTv);
        inviteTextView.setText(AppUtils.decodeKey(selectedInvite.patternCreatedByPerson) + " invited you to add in \"" + selectedInvite.patternName + "\"");
        final Button acceptButton = (Button) dialogLayout.findViewById(R.id.acceptBtn);
        acceptButton.setText("Accept");
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acceptance is allowed only while the user has at most 4 pattern records: 4
                // records allow it, 5 show the limit toast.
                if (patternRecords.size() <= 4) {
                    if (selectedInvite != null) {
                        Map<String, Object> inviteUpdates = new HashMap<>();
                        inviteUpdates.put("isInvitationAccept", Boolean.TRUE);
                        inviteUpdates.put("isInvitationReject", Boolean.FALSE);
                        inviteUpdates.put("isUserHaveAppDownloaded", selectedInvite.isUserHaveAppDownloaded);
                        inviteUpdates.put("patternCreatedByPerson", selectedInvite.patternCreatedByPerson);
                        inviteUpdates.put("patternID", selectedInvite.patternID);
                        inviteUpdates.put("patternName", selectedInvite.patternName);
                        inviteUpdates.put("userEmail", selectedInvite.userEmail);

                        // Invites are stored under the invitee's encoded e-mail with key "<encoded
                        // creator>-<patternID>"; updateChildren rewrites only the listed fields.
                        selectedInvite.inviteKey = (AppUtils.encodeKey(selectedInvite.patternCreatedByPerson) + "-" + selectedInvite.patternID);
                        dbRef.child("Invites").child(AppUtils.encodeKey(selectedInvite.userEmail)).child(selectedInvite.inviteKey).updateChildren(inviteUpdates)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // enrollInPattern clears selectedInvite only inside its
                                        // own asynchronous callbacks, which run after this
                                        // callback returns, so the lines below can still read it.
                                        enrollInPattern();
                                        // These lines set the displayed day, month and year to
                                        // today without redrawing; the next render shows the
                                        // current month.
                                        todayDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
                                        currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
                                        currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
                                        // Unpadded "day/month/year" text, so the 5th of March
                                        // gives "5/3/" followed by the year.
                                        String date = todayDay + "/" + currentMonth + "/" + currentYear;
                                        Log.d("Time and date", date);

                                        // HH gives an hour from 0 to 23; parsed ints drop leading
                                        // zeros, so 09:05 is stored as "9:5".
                                        hourNow = Integer.parseInt(new SimpleDateFormat("HH").format(new Date(System.currentTimeMillis())));
                                        minuteNow = Integer.parseInt(new SimpleDateFormat("mm").format(new Date(System.currentTimeMillis())));
                                        String time = hourNow + ":" + minuteNow;

                                        // Membership record with accept true, reject false and
                                        // status true, stored in PatternUsers under the pattern
                                        // and keyed "<encoded invitee>-<patternID>".
                                        PatternUser patternUser = new PatternUser(selectedInvite.userEmail, Long.valueOf(selectedInvite.patternID), true, false, selectedInvite.patternName, date, time, true);
                                        dbRef.child("PatternUsers").child(AppUtils.encodeKey(selectedInvite.patternCreatedByPerson) + "-" + selectedInvite.patternID).child(AppUtils.encodeKey(selectedInvite.userEmail) + "-" + selectedInvite.patternID)
                                                .setValue(patternUser);
                                        PatternContact patternContact = new PatternContact(selectedInvite.userEmail, "abcdefghih", true);
                                        // The invitee is also added to the creator's ContactList,
                                        // which the creator's invite dialog offers later.
                                        dbRef.child("ContactList").child(AppUtils.encodeKey(selectedInvite.patternCreatedByPerson)).child(AppUtils.encodeKey(selectedInvite.userEmail)).setValue(patternContact);
                                    }
                                });
                    }
                } else {
                    AppUtils.showToast("You have reached your limit to accept pattern invite!", context);

                }

            }
        });
        // Rejecting keeps the stored accept flag and sets reject true; on success the membership
        // record is written with accept false, reject true and status false.
        Button rejectButton = (Button) dialogLayout.findViewById(R.id.rejectBtn);
        rejectButton.setText("Reject");
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedInvite != null) {
                    Map<String, Object> inviteUpdates = new HashMap<>();
                    inviteUpdates.put("isInvitationAccept", selectedInvite.isInvitationAccept);
                    inviteUpdates.put("isInvitationReject", Boolean.TRUE);
                    inviteUpdates.put("isUserHaveAppDownloaded", selectedInvite.isUserHaveAppDownloaded);
                    inviteUpdates.put("patternCreatedByPerson", selectedInvite.patternCreatedByPerson);
                    inviteUpdates.put("patternID", selectedInvite.patternID);
                    inviteUpdates.put("patternName", selectedInvite.patternName);
                    inviteUpdates.put("userEmail", selectedInvite.userEmail);

                    selectedInvite.inviteKey = (AppUtils.encodeKey(selectedInvite.patternCreatedByPerson) + "-" + selectedInvite.patternID);
                    dbRef.child("Invites").child(AppUtils.encodeKey(selectedInvite.userEmail)).child(selectedInvite.inviteKey).updateChildren(inviteUpdates)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    Toast.makeText(OrganizationCalendar.this, "Invitation rejected!!", Toast.LENGTH_LONG).show();

                                    todayDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
                                    currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
                                    currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
                                    String date = todayDay + "/" + currentMonth + "/" + currentYear;
                                    Log.d("Time and date", date);

                                    // hh gives the 12-hour hour from 1 to 12, unlike the HH of the
                                    // accept path, so an afternoon rejection records a time such
                                    // as "3:20".
                                    hourNow = Integer.parseInt(new SimpleDateFormat("hh").format(new Date(System.currentTimeMillis())));
                                    minuteNow = Integer.parseInt(new SimpleDateFormat("mm").format(new Date(System.currentTimeMillis())));
                                    String time = hourNow + ":" + minuteNow;
                                    PatternUser patternUser = new PatternUser(selectedInvite.userEmail, Long.valueOf(selectedInvite.patternID), false, true, selectedInvite.patternName, date, time, false);
                                    dbRef.child("PatternUsers").child(AppUtils.encodeKey(selectedInvite.patternCreatedByPerson) + "-" + selectedInvite.patternID).child(AppUtils.encodeKey(selectedInvite.userEmail) + "-" + selectedInvite.patternID)
                                            .setValue(patternUser);

                                    PatternContact patternContact = new PatternContact(selectedInvite.userEmail, "abc", true);
                                    dbRef.child("ContactList").child(AppUtils.encodeKey(selectedInvite.patternCreatedByPerson)).child(AppUtils.encodeKey(selectedInvite.userEmail)).setValue(patternContact);

                                    // Success and failure both close the dialog and clear
                                    // selectedInvite.
                                    listDialog.dismiss();
                                    selectedInvite = null;
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {

                            listDialog.dismiss();
                            selectedInvite = null;
                        }
                    });
                }
            }
        });

        alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setView(dialogLayout);
        alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogShowing = false;
            }
        });

        // listDialog is assigned before any button can be clicked, so the callbacks above dismiss
        // this dialog.
        listDialog = alertBuilder.create();
        listDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listDialog.show();

        ViewUtils.setRipple(acceptButton, getResources().getColor(R.color.LightGrey));
        ViewUtils.setRipple(rejectButton, getResources().getColor(R.color.LightGrey));
    }

    /**
     * Binds focus, touch and long-press handlers to focusedDayCell, the cell just built; each
     * handler reads the date from the cell's "year-month-day" tag and stores day, zero-based month
     * and year in selectedDay, pickedMonth and pickedYear.
     */
    private static void attachCellListeners() {
        focusedDayCell.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    // The background is saved before the highlight so losing focus can restore it;
                    // today's cell keeps its border instead of taking the highlight.
                    savedBackground = v.getBackground();
                    DayCellLayout cellLayout = (DayCellLayout) v;
                    String tagDate = cellLayout.getTag().toString();
                    String[] date = AppUtils.splitString(tagDate, "-");

                    if (!todayKey.equals(tagDate))
                        cellLayout.setBackgroundResource(R.drawable.backover);

                    selectedDay = Integer.parseInt(date[2]);
                    pickedYear = Integer.parseInt(date[0]);
                    pickedMonth = Integer.parseInt(date[1]) - 1;

                    // Cells of the displayed month stop here; cells of other months get the 0.2
                    // alpha again so they stay dimmed after the background change.
                    if (Integer.parseInt(date[1]) == currentMonth)
                        return;
                    AlphaAnimation alpha = new AlphaAnimation(0.2f, 0.2f);
                    alpha.setDuration(0);
                    alpha.setFillAfter(true);
                    cellLayout.startAnimation(alpha);
                } else {
                    DayCellLayout cellLayout = (DayCellLayout) v;

                    cellLayout.setBackgroundDrawable(savedBackground);
                    String tagDate = cellLayout.getTag().toString();
                    String[] date = AppUtils.splitString(tagDate, "-");
                    if (Integer.parseInt(date[1]) == currentMonth)
                        return;
                    AlphaAnimation alpha = new AlphaAnimation(0.2f, 0.2f);
                    alpha.setDuration(0);
                    alpha.setFillAfter(true);
                    cellLayout.startAnimation(alpha);
                }
            }
        });

        focusedDayCell.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Only the down action acts: the cell takes focus and its events fill the panel
                // below the grid. Returning false lets the long click still be detected.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    DayCellLayout cellLayout = (DayCellLayout) v;
                    cellLayout.requestFocus();
                    String tagDate = cellLayout.getTag().toString();
                    String[] date = AppUtils.splitString(tagDate, "-");
                    selectedDay = Integer.parseInt(date[2]);
                    pickedYear = Integer.parseInt(date[0]);
                    pickedMonth = Integer.parseInt(date[1]) - 1;

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.DAY_OF_MONTH, selectedDay);
                    calendar.set(Calendar.MONTH, pickedMonth);
                    calendar.set(Calendar.YEAR, pickedYear);

                    showDayEvents(context, cellLayout.getTag().toString());
                }
                return false;
            }
        });

        // A long press rebuilds the type adapter from the current eventTypeList and opens the day
        // dialog unless one is already showing.
        focusedDayCell.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                DayCellLayout cellLayout = (DayCellLayout) view;
                focusedDayCell = cellLayout;
                String tagDate = cellLayout.getTag().toString();
                String[] date = AppUtils.splitString(tagDate, "-");

                boolean isFocused = cellLayout.isFocused();
                selectedDay = Integer.parseInt(date[2]);
                pickedYear = Integer.parseInt(date[0]);
                pickedMonth = Integer.parseInt(date[1]) - 1;

                cellLayout.requestFocus();
                eventRows = new ArrayList<>();
                eventAdapter = null;
                buildEventAdapter();


                if (!dialogShowing)
                    showDayDialog(context, cellLayout.getTag().toString());

                return false;
            }
        });
    }

    /**
     * Applies a picked date: the displayed month and year become its own, selectedDay keeps the
     * day so renderCalendar does not reset the pick, and pendingDateKey gets the same unpadded
     * form as cell keys. Example: month index 2 and day 9 give currentMonth 3 and a key ending in
     * "-3-9".
     */
    private static void applyPickedDate() {
        pickedCalendar = Calendar.getInstance();
        pickedCalendar.set(Calendar.DAY_OF_MONTH, pickedDay);
        pickedCalendar.set(Calendar.MONTH, pickedMonth);
        pickedCalendar.set(Calendar.YEAR, pickedYear);
        // Noon plus one millisecond matches the time renderCalendar uses for its own calendars.
        pickedCalendar.set(Calendar.HOUR_OF_DAY, 12);
        pickedCalendar.set(Calendar.MINUTE, 0);
        pickedCalendar.set(Calendar.SECOND, 0);
        pickedCalendar.set(Calendar.MILLISECOND, 1);

        currentMonth = pickedCalendar.get(Calendar.MONTH) + 1;
        currentYear = pickedCalendar.get(Calendar.YEAR);
        selectedDay = pickedDay;
        pendingDateKey = pickedYear + "-" + (pickedMonth + 1) + "-" + pickedDay;
        MonthLoadTask loadTask = new MonthLoadTask();
        loadTask.execute("");
    }

    /**
     * Checks the address format first, then userExists from the last Users read; each failure
     * shows its own toast.
     */
    private boolean validateInviteEmail(String email) {

        if (!isValidEmail(email)) {
            AppUtils.showToast("Email not valid", context);

            return false;
        }
        if (!userExists) {
            AppUtils.showToast(email + " does not exist", context);

            return false;
        }
        return true;
    }

    /**
     * Runs once per activity instance: shows progress and registers listeners on the user's
     * Patterns, Invites and ContactList nodes, all under the encoded e-mail. The listeners stay
     * attached and fire again on every change.
     */
    private void loadCalendarData() {
        if (calendarDataLoaded) {
            return;
        }
        calendarDataLoaded = true;
        AppUtils.showProgress(context);
        // Every Patterns change ends the progress and either opens pattern creation or reruns
        // loadPatterns.
        patternsListener = dbRef.child("Patterns").child(AppUtils.encodeKey(currentUserId)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                patternRecords = new ArrayList<>();
                patternMap = new HashMap<>();
                Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                hasPattern = false;

                if (iterator.hasNext()) {
                    while (iterator.hasNext()) {
                        DataSnapshot data = iterator.next();
                        String key = data.getKey();
                        HashMap mapPattern = (HashMap) data.getValue();
                        patternMap.put(key, mapPattern);
                        // Running maximum of pattern ids; it only grows.
                        if (maxPatternId < (Long) mapPattern.get("patternID"))
                            maxPatternId = (Long) mapPattern.get("patternID");

                        patternRecords.add(mapPattern);
                    }
                    for (int i = 0; i < patternRecords.size(); i++) {
                        HashMap patternPlace = (HashMap) patternRecords.get(i);
                        // The creator field is stored encoded, so it is decoded before being
                        // compared with the plain e-mail; a subscribed pattern also counts.
                        String encodedEmail = AppUtils.decodeKey(patternPlace.get("patternCreatedByPerson").toString());
                        if (encodedEmail.equals(currentUserId) || (Boolean) patternPlace.get("isSubscribed")) {
                            hasPattern = true;
                        }

                    }
                } else {
                    hasPattern = false;
                }


                AppUtils.dismissProgress();
                // Without any own or subscribed pattern the pattern creation screen opens on top
                // of this activity.
                if (!hasPattern) {
                    startActivity(new Intent(OrganizationCalendar.this, OrganizationCreatePattern.class));
                } else {
                    loadPatterns();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Keeps pendingInvites in step with the user's Invites node and shows the badge while any
        // are pending.
        dbRef.child("Invites").child(AppUtils.encodeKey(currentUserId)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                inviteMap = new HashMap<>();
                inviteRecords = new ArrayList<>();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    String key = data.getKey();
                    HashMap inviteValues = (HashMap) data.getValue();
                    inviteMap.put(key, inviteValues);
                    inviteRecords.add(inviteValues);
                }
                // Pending means neither accepted nor rejected; selectedInvite is overwritten for
                // each, so the last pending invite stays in it.
                pendingInvites = new ArrayList<>();
                for (int i = 0; i < inviteRecords.size(); i++) {
                    if (inviteScanCancelled) {
                        break;
                    }

                    HashMap hashMap = (HashMap) inviteRecords.get(i);
                    if (!(Boolean) hashMap.get("isInvitationAccept") && !(Boolean) hashMap.get("isInvitationReject")) {
                        selectedInvite = new PatternInvite(null, hashMap.get("patternCreatedByPerson").toString(), hashMap.get("userEmail").toString(), (Boolean) hashMap.get("isUserHaveAppDownloaded"),
                                hashMap.get("patternID").toString(), hashMap.get("patternName").toString());
                        pendingInvites.add(selectedInvite);
                    }
                }
                // Exceptions while showing or hiding the badge are swallowed.
                try {
                    if (pendingInvites.size() != 0) {
                        inviteBadgeLayout.setVisibility(View.VISIBLE);

                    } else {
                        inviteBadgeLayout.setVisibility(View.GONE);

                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Keeps contactList in step with the user's ContactList node.
        dbRef.child("ContactList").child(AppUtils.encodeKey(currentUserId)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                contactList = new ArrayList<>();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    data.getKey();
                    HashMap contactValues = (HashMap) data.getValue();
                    // Only contacts with status true are kept.
                    if ((Boolean) contactValues.get("status")) {
                        PatternContact patternContact = new PatternContact(
                                (String) contactValues.get("email"),
                                (String) contactValues.get("name"),
                                (Boolean) contactValues.get("status")
                        );

                        contactList.add(patternContact);
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Writes the invite under the invitee's encoded e-mail with key "<encoded
     * creator>-<patternID>", replacing any earlier invite with that key, and closes listDialog.
     * The toast appears before the write completes.
     */
    private void sendInvite(PatternInvite patternInvite) {
        Toast.makeText(this, "Invitation sent successfully!!", Toast.LENGTH_LONG).show();
        String id = AppUtils.encodeKey(patternInvite.patternCreatedByPerson) + "-" + patternInvite.patternID;
        dbRef.child("Invites").child(AppUtils.encodeKey(patternInvite.userEmail)).child(id).setValue(patternInvite);
        listDialog.dismiss();
    }


    /**
     * Rebuilds the whole month grid for currentMonth and currentYear: a header of seven weekday
     * names, then 42 day cells, six weeks, starting at the offset for the 1st. Each cell gets a
     * key, the events stored under it, today's border, dimming outside the month and its handlers,
     * and the panel below the grid is reset to the empty-day block. It runs after navigation, the
     * date picker, pattern data changes and event changes.
     */
    public static void renderCalendar(long patternId) {

        LoginPreferences loginPrefs = LoginPreferences.getInstance(context);
        monthYearFormat = new SimpleDateFormat("MMMM yyyy");
        dayNameFormat = new SimpleDateFormat("EEE");
        selectedPatternId = patternId;
        // timeFormat 1 means a 12-hour clock.
        if (timeFormat == 1) {
            use24Hour = false;
        } else {
            use24Hour = true;
        }


        Calendar firstDayCalendar = Calendar.getInstance(); // gets a calendar using the
        // default time zone and locale.
        firstDayCalendar.set(Calendar.DAY_OF_MONTH, 1);
        firstDayCalendar.set(Calendar.MONTH, currentMonth - 1);
        firstDayCalendar.set(Calendar.YEAR, currentYear);
        // Noon keeps the day steps below on the right date across daylight saving changes, since
        // each step adds a fixed 24 hours.
        firstDayCalendar.set(Calendar.HOUR_OF_DAY, 12);
        firstDayCalendar.set(Calendar.MINUTE, 0);
        firstDayCalendar.set(Calendar.SECOND, 0);
        firstDayCalendar.set(Calendar.MILLISECOND, 1);

        gridCalendar.set(Calendar.DAY_OF_MONTH, 1);
        gridCalendar.set(Calendar.MONTH, currentMonth - 1);
        gridCalendar.set(Calendar.YEAR, currentYear);
        gridCalendar.set(Calendar.HOUR_OF_DAY, 12);
        gridCalendar.set(Calendar.MINUTE, 0);
        gridCalendar.set(Calendar.SECOND, 0);
        gridCalendar.set(Calendar.MILLISECOND, 1);

        // selectedDay 0 means nothing picked, so the picked date falls back to todayDay in the
        // displayed month.
        if (selectedDay == 0) {
            pickedYear = currentYear;
            pickedMonth = currentMonth - 1;
            pickedDay = todayDay;
        }
        // The panel under the grid is cleared to the empty-day block on every render, so the
        // events of a tapped day disappear after a redraw.
        eventsContainer = (LinearLayout) ((Activity) context).findViewById(R.id.mainlineanother);
        eventsContainer.removeAllViews();
        addEmptyDayView(context);
        Calendar firstCalendar = Calendar.getInstance();

        weekdayNames = new String[7];
        firstCalendar.set(Calendar.YEAR, 2009);
        firstCalendar.set(Calendar.MONTH, 2);

        monthTitle = monthYearFormat.format(firstDayCalendar.getTime().getTime());
        monthFormat.format(firstDayCalendar.getTime().getTime());
        TextView dateView = (TextView) ((Activity) context).findViewById(R.id.dateField);
        dateView.setText(monthTitle);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, dateTextSize);
        dateView.setTextColor(Color.WHITE);
        dateView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        dateView.setWidth(screenWidth - 125);
        for (int i = 0; i < 7; i++) {
            firstCalendar.set(Calendar.DAY_OF_WEEK, i);
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
            weekdayNames[i] = sdf.format(firstCalendar.getTime());
        }


        // weekStart selects which offset table the weekday of the 1st is looked up in.
        if (weekStart == 1) {
            weekOffsets = offsetsFromSunday;
        } else if (weekStart == 2) {
            weekOffsets = offsetsFromMonday;
        } else if (weekStart == 3) {
            weekOffsets = offsetsFromTuesday;
        } else if (weekStart == 4) {
            weekOffsets = offsetsFromWednesday;
        } else if (weekStart == 5) {
            weekOffsets = offsetsFromThursday;
        } else if (weekStart == 6) {
            weekOffsets = offsetsFromFriday;
        } else if (weekStart == 7) {
            weekOffsets = offsetsFromSaturday;
        } else {
            weekOffsets = offsetsFromSunday;
        }


        // Buttons and title get their handlers again on each render; setting a click listener
        // replaces the previous one.
        prevMonthButton = (ImageButton) ((Activity) context).findViewById(R.id.prevMonth);
        prevMonthButton.setOnClickListener(monthNavListener);
        nextMonthButton = (ImageButton) ((Activity) context).findViewById(R.id.nextMonth);
        nextMonthButton.setOnClickListener(monthNavListener);
        dateField = (TextView) ((Activity) context).findViewById(R.id.dateField);
        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((Activity) context).isFinishing()) {
                    createDatePickerDialog().show();
                }

            }
        });
        mainLayout = (RelativeLayout) ((Activity) context).findViewById(R.id.mainLine);
        if (BaseAppCompatActivity.isDarkModeActive()) {
            mainLayout.setBackgroundColor(context.getResources().getColor(R.color.prefer_google_dark_color));

        } else {

            mainLayout.setBackgroundColor(context.getResources().getColor(R.color.main_calendar_bottom_background_light_color));
        }

        calendarTable = (TableLayout) ((Activity) context).findViewById(R.id.myTableLayout);
        calendarTable.removeAllViews();
        int offset;


        // The weekday of the 1st picks the offset. Example: with a Sunday start and a 1st on
        // Friday, offsetsFromSunday[5] is -5 and the grid opens on the Sunday five days before.
        switch (firstDayCalendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                offset = weekOffsets[0];
                break;
            case Calendar.MONDAY:
                offset = weekOffsets[1];
                break;
            case Calendar.TUESDAY:
                offset = weekOffsets[2];
                break;
            case Calendar.WEDNESDAY:
                offset = weekOffsets[3];
                break;
            case Calendar.THURSDAY:
                offset = weekOffsets[4];
                break;
            case Calendar.FRIDAY:
                offset = weekOffsets[5];
                break;
            case Calendar.SATURDAY:
                offset = weekOffsets[6];
                break;
            default:
                offset = 0;
                break;
        }
        settingsDao.openDatabase();
        settingsDao.getSettings(1);
        settingsDao.close();
        Date date = firstDayCalendar.getTime();
        // Grid start in milliseconds: noon of the 1st plus the negative offset in days.
        long gridStartTime = date.getTime() + (millisPerDay * offset);
        long thisTime;
        // Print the day names.
        TableRow headerRow = new TableRow(context);
        headerRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        thisTime = gridStartTime;

        // Names come from the first seven grid days, so the header begins with the chosen week
        // start.
        for (int i = 0; i < 7; i++) {
            String dateCell = dayNameFormat.format(thisTime);


            DayTextView weekNameTextview = new DayTextView(context);

            weekNameTextview.setText(dateCell);

            weekNameTextview.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            weekNameTextview.setWidth(cellWidth + 1);
            weekNameTextview.setGravity(Gravity.CENTER);
            if (BaseAppCompatActivity.isDarkModeActive()) {
                weekNameTextview.setBackgroundColor(context.getResources().getColor(R.color.prefer_google_dark_color));

                weekNameTextview.setTextColor(context.getResources().getColor(R.color.dark_mode_text_title));
            } else {
                weekNameTextview.setBackgroundColor(Color.WHITE);

                weekNameTextview.setTextColor(Color.BLACK);

            }


            weekNameTextview.setClickable(false);
            weekNameTextview.setFocusableInTouchMode(true);
            weekNameTextview.setFocusable(false);
            weekNameTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);


            thisTime = thisTime + millisPerDay;

            headerRow.addView(weekNameTextview);

        }
        calendarTable.addView(headerRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        // First pass over the 42 days: builds each day's key and collects the dateCsv and
        // dateListJson lists from them.
        dateListJson = "";
        dateCsv = "";
        boolean nextMonthDay = false;
        long dayTime = gridStartTime;

        // How keys are corrected: the grid opens 1 to 7 days before the 1st, so leading days are
        // 22 or more, and at most 13 days of the next month fit, so they stay below 15. Before the
        // 1st, a day above 15 belongs to the previous month; the 1st sets nextMonthDay and keeps
        // the displayed month; the next 1st clears it and starts the next month, whose later days
        // fall under 15. Example: 26 to 28, then 1 to 31, then 1 to 8. January's leading days go
        // to December of the year before, December's trailing days to January of the next year.
        for (int dayCounter = 0; dayCounter < 42; dayCounter++) {
            date.setTime(dayTime);

            gridCalendar.setTime(date);

            dayTime += millisPerDay;
            dayOfMonthText = Integer.toString(gridCalendar.get(Calendar.DAY_OF_MONTH));
            currentDateKey = currentYear + "-" + (currentMonth) + "-" + dayOfMonthText;

            if (!nextMonthDay && Integer.parseInt(dayOfMonthText) > 15) {
                if (currentMonth == 1) {
                    currentDateKey = (currentYear - 1) + "-" + 12 + "-" + dayOfMonthText;
                } else {
                    currentDateKey = currentYear + "-" + (currentMonth - 1) + "-" + dayOfMonthText;
                }


            } else if (!nextMonthDay && Integer.parseInt(dayOfMonthText) == 1) {
                nextMonthDay = true;

            } else if (nextMonthDay && Integer.parseInt(dayOfMonthText) == 1) {
                if (currentMonth == 12) {
                    currentDateKey = (currentYear + 1) + "-" + 1 + "-" + dayOfMonthText;
                } else {
                    currentDateKey = currentYear + "-" + (currentMonth + 1) + "-" + dayOfMonthText;
                }
                nextMonthDay = false;
            } else if (!nextMonthDay && Integer.parseInt(dayOfMonthText) > 1 && Integer.parseInt(dayOfMonthText) < 15) {
                if (currentMonth == 12) {
                    currentDateKey = (currentYear + 1) + "-" + 1 + "-" + dayOfMonthText;
                } else {
                    currentDateKey = currentYear + "-" + (currentMonth + 1) + "-" + dayOfMonthText;
                }

            }

            dayKeys = new ArrayList<>();
            dayKeys.add(currentDateKey);

            // dateSuffix keeps the key from its first dash on, e.g. "-3-15".
            dateSuffix = currentDateKey.substring(currentDateKey.indexOf("-"), currentDateKey.length());

            // This compares with the empty literal assigned above, so only the first entry goes in
            // without a leading comma.
            dateCsv = ((dateCsv == "") ? dateSuffix : (dateCsv + "," + dateSuffix));
            dateListJson = dateListJson == "" ? "\"" + (currentDateKey) + "\"" : dateListJson + ",\"" +
                    (currentDateKey) + "\"";


            String[] items = AppUtils.splitString(currentDateKey, "-");
            String keySuffix = "-" + Integer.parseInt(items[1]) + "-" + Integer.parseInt(items[2]);
        }


        // Second pass over the same 42 days builds the cells; the first pass left nextMonthDay
        // false, because it always reaches the next month's 1st, which comes after at most 7 + 31
        // = 38 days.
        Date cellDate = firstDayCalendar.getTime();
        long cellTime = cellDate.getTime() + offset * millisPerDay;

        int lastMonth;
        for (int dayCounter = 0; dayCounter < 42; dayCounter++) {
            cellDate.setTime(cellTime);

            firstDayCalendar.setTime(cellDate);

            cellTime += millisPerDay;
            dayOfMonthText = Integer.toString(firstDayCalendar.get(Calendar.DAY_OF_MONTH));
            currentDateKey = currentYear + "-" + (currentMonth) + "-" + dayOfMonthText;


            if (!nextMonthDay && Integer.parseInt(dayOfMonthText) > 15) {
                if (currentMonth == 1) {
                    currentDateKey = (currentYear - 1) + "-" + 12 + "-" + dayOfMonthText;
                } else {
                    currentDateKey = currentYear + "-" + (currentMonth - 1) + "-" + dayOfMonthText;
                }


            } else if (!nextMonthDay && Integer.parseInt(dayOfMonthText) == 1) {
                nextMonthDay = true;

            } else if (nextMonthDay && Integer.parseInt(dayOfMonthText) == 1) {
                if (currentMonth == 12) {
                    currentDateKey = (currentYear + 1) + "-" + 1 + "-" + dayOfMonthText;
                } else {
                    currentDateKey = currentYear + "-" + (currentMonth + 1) + "-" + dayOfMonthText;
                }
                nextMonthDay = false;
            } else if (!nextMonthDay && Integer.parseInt(dayOfMonthText) > 1 && Integer.parseInt(dayOfMonthText) < 15) {
                if (currentMonth == 12) {
                    currentDateKey = (currentYear + 1) + "-" + 1 + "-" + dayOfMonthText;
                } else {
                    currentDateKey = currentYear + "-" + (currentMonth + 1) + "-" + dayOfMonthText;
                }

            }

            String[] items = AppUtils.splitString(currentDateKey, "-");
            // Month of the key; a cell whose key month differs from currentMonth is dimmed further
            // down.
            lastMonth = Integer.parseInt(items[1]);
            String keySuffix = "-" + Integer.parseInt(items[1]) + "-" + Integer.parseInt(items[2]);

            int weekColumn = dayCounter % 7;
            // Every seventh cell starts a new TableRow; with week numbers on, a full-width row
            // above it shows the week of year of that first cell.
            if (weekColumn == 0) {
                if (showWeekNumbers == 1) {
                    weekRow = new TableRow(context);
                    weekRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    weekNumberView = new TextView(context);
                    weekNumberView.setText(context.getResources().getString(R.string.week) + " " + firstDayCalendar.get(Calendar.WEEK_OF_YEAR));
                    weekRow.setBackgroundResource(R.drawable.bgweeknumber);
                    weekNumberView.setGravity(Gravity.CENTER);
                    weekNumberView.setTextColor(Color.WHITE);
                    weekNumberView.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                    TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) weekNumberView.getLayoutParams();
                    // A span of 7 lets the week label stretch over all seven columns.
                    layoutParams.span = 7;
                    weekNumberView.setLayoutParams(layoutParams);
                    weekRow.addView(weekNumberView);
                }

                currentRow = new TableRow(context);
                currentRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            }

            // The tag comes from the calendar's own year and month, while currentDateKey comes
            // from the flag logic; the handlers read the tag, and the event lookup and today match
            // use the key.
            String cellTag = firstDayCalendar.get(Calendar.YEAR) + "-" + (firstDayCalendar.get(Calendar.MONTH) + 1) + "-" + dayOfMonthText;
            dayContainer = new RelativeLayout(context);
            dayContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 48.0f));

            dayNumberView = new TextView(context);
            if (BaseAppCompatActivity.isDarkModeActive()) {
                dayNumberView.setTextColor(context.getResources().getColor(R.color.dark_mode_text_title));
            } else {
                dayNumberView.setTextColor(Color.BLACK);

            }
            dayNumberView.setText(dayOfMonthText);
            dayNumberView.setPadding(0, 0, 5, 0);
            dayNumberView.setGravity(Gravity.RIGHT);
            dayNumberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            dayNumberView.setLayoutParams(params);

            // Events stored under this cell's key.
            dayEvents = eventsForDate(currentDateKey);
            dayEventCount = dayEvents.size() == 0 ? 0 : dayEvents.size();
            for (int internalDayCounter = 0; internalDayCounter < dayEventCount && dayEvents.get(internalDayCounter).getComments().equals(""); internalDayCounter++) {
            }


            focusedDayCell = new DayCellLayout(context);
            focusedDayCell.setTag(cellTag);
            focusedDayCell.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                    cellHeight));
            focusedDayCell.setClickable(true);
            focusedDayCell.setFocusableInTouchMode(true);
            focusedDayCell.setFocusable(true);
            if (dayEventCount == 0) {

                if (BaseAppCompatActivity.isDarkModeActive()) {
                    focusedDayCell.setBackgroundColor(context.getResources().getColor(R.color.prefer_google_dark_color));

                } else {
                    focusedDayCell.setBackgroundResource(R.drawable.back);

                }

            } else {
                if (BaseAppCompatActivity.isDarkModeActive()) {
                    focusedDayCell.setBackgroundColor(context.getResources().getColor(R.color.prefer_google_dark_color));

                } else {
                    focusedDayCell.setBackgroundResource(R.drawable.back);
                }
            }

            // Today's cell gets a filled rectangle with a 5-pixel border and is chosen for focus;
            // otherwise a cell matching the picked date is chosen and pendingDateKey is emptied.
            if (todayKey.equals(currentDateKey)) {
                dayNumberView.setTypeface(null, Typeface.BOLD_ITALIC);
                int currentTextColor;
                int fillColor;

                if (BaseAppCompatActivity.isDarkModeActive()) {
                    currentTextColor = context.getResources().getColor(R.color.learn_more_button_color);
                    fillColor = context.getResources().getColor(R.color.prefer_google_dark_color);
                    dayNumberView.setTextColor(context.getResources().getColor(R.color.dark_mode_text_title));
                } else {
                    currentTextColor = context.getResources().getColor(R.color.pref_sub_title_color);
                    fillColor = context.getResources().getColor(R.color.calendar_background);
                    dayNumberView.setTextColor(Color.BLACK);

                }

                GradientDrawable backgroundDrawable = new GradientDrawable();
                backgroundDrawable.setColor(fillColor);
                backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
                backgroundDrawable.setStroke(5, currentTextColor);
                focusedDayCell.setBackground(backgroundDrawable);
                selectedDayCell = focusedDayCell;


            } else if (pendingDateKey.equals(currentDateKey)) {
                selectedDayCell = focusedDayCell;
                pendingDateKey = "";
            }

            // This must follow the assignment of focusedDayCell above, since the handlers are
            // bound to whatever that field holds.
            attachCellListeners();

            dayContainer.addView(dayNumberView);


            focusedDayCell.addView(dayContainer);
            // Cells outside the month get italic serif numbers and a zero-length AlphaAnimation
            // with fillAfter, which holds them at 0.2 opacity; in dark mode their background
            // changes too.
            if (lastMonth != currentMonth) {

                if (BaseAppCompatActivity.isDarkModeActive()) {
                    dayNumberView.setTypeface(Typeface.SERIF, Typeface.ITALIC);
                    AlphaAnimation alpha = new AlphaAnimation(0.2f, 0.2f);
                    alpha.setDuration(0);
                    alpha.setFillAfter(true);
                    focusedDayCell.startAnimation(alpha);
                    focusedDayCell.setBackgroundColor(context.getResources().getColor(R.color.prefer_heading_item_color));

                } else {
                    dayNumberView.setTypeface(Typeface.SERIF, Typeface.ITALIC);
                    AlphaAnimation alpha = new AlphaAnimation(0.2f, 0.2f);
                    alpha.setDuration(0);
                    alpha.setFillAfter(true);
                    focusedDayCell.startAnimation(alpha);
                }
            }


            RelativeLayout.LayoutParams paramsLinear = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramsLinear.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            LinearLayout shiftMainLayout = new LinearLayout(context);

            shiftMainLayout.setOrientation(LinearLayout.HORIZONTAL);
            shiftMainLayout.setWeightSum(4.0f);
            shiftMainLayout.setLayoutParams(paramsLinear);
            shiftMainLayout.setGravity(Gravity.BOTTOM);

            int eventSize = dayEvents.size();
            // With events, a cell shows one icon for a single event or a layout chosen by the
            // "appear" setting for several; cells without events show only the number.
            if (eventSize > 0) {

                if (dayEventCount == 1) {
                    // One event: the icon side is 80% of the cell width minus 20 pixels. Example:
                    // cellWidth 154 gives 154 - 154 × 20 / 100 = 154 - 30 = 124, then 104 px;
                    // applyDimension with pixel units returns the value unchanged.
                    float newSize = cellWidth - ((cellWidth * 20) / 100);
                    int sizeInPixel = Math.round(newSize);
                    sizeInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, sizeInPixel, context.getResources().getDisplayMetrics());
                    CalendarEvent calendarEvent = dayEvents.get(0);
                    String iconName = calendarEvent.getIconName();
                    String bgColor = calendarEvent.getBgName();
                    String txt = calendarEvent.getCharacter();
                    int charColor = (int) calendarEvent.getCharColor();
                    int bgRes = context.getResources().getIdentifier(bgColor, "drawable", "com.pack.myshiftwork");
                    int shiftDrawable = context.getResources().getIdentifier(iconName, "drawable", "com.pack.myshiftwork");
                    int width = sizeInPixel - 20;


                    ImageView img = new ImageView(context);
                    img.setImageResource(shiftDrawable);
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                    img.setLayoutParams(new TableRow.LayoutParams(width, width, 1.0f));

                    RelativeLayout frame = new RelativeLayout(context);
                    frame.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    frame.setGravity(Gravity.CENTER);
                    ImageView bg = new ImageView(context);

                    // An empty background name draws no background; a snake_case name is a
                    // drawable resource, anything else is parsed as a colour such as "#FF8800".
                    if (!bgColor.equals("")) {
                        if (AppUtils.isSnakeCaseName(bgColor)) {
                            bg.setImageResource(bgRes);
                        } else {
                            bg.setBackgroundColor(Color.parseColor(bgColor));
                        }

                    }


                    bg.setScaleType(ImageView.ScaleType.FIT_XY);

                    bg.setLayoutParams(new TableRow.LayoutParams(width, width));
                    frame.addView(bg);
                    frame.addView(img);

                    RelativeLayout relativeLayout = new RelativeLayout(context);
                    relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    relativeLayout.setGravity(RelativeLayout.CENTER_IN_PARENT);
                    relativeLayout.setPadding(2, 2, 2, 2);
                    relativeLayout.addView(frame);
                    focusedDayCell.addView(relativeLayout);


                    RelativeLayout relativeLayoutText = new RelativeLayout(context);
                    relativeLayoutText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    relativeLayoutText.setGravity(Gravity.CENTER);
                    RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    paramsText.addRule(RelativeLayout.CENTER_IN_PARENT);

                    TextView name = new TextView(context);
                    name.setLayoutParams(paramsText);
                    name.setGravity(Gravity.CENTER);
                    name.setTextColor(charColor);

                    name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    name.setShadowLayer(2, 1, 1, Color.DKGRAY);
                    name.setTypeface(Typeface.DEFAULT_BOLD);
                    // The "~semicolon~" marker in the stored text is shown as ";", and a null text
                    // shows nothing.
                    name.setText((txt != null) ? (txt.contains("~semicolon~")) ? txt.replace("~semicolon~", ";") : txt : "");
                    relativeLayoutText.addView(name);

                    focusedDayCell.addView(relativeLayoutText);
                } else {
                    // The "double" setting shows the first two events at half size side by side,
                    // with a "+N" badge for three or more; any other setting shows only the first
                    // event at full size with the badge for two or more. The badge shows the total
                    // count, e.g. "+3" for three events.
                    if (loginPrefs.getAppear().equals("double")) {

                        float newSize = cellWidth - ((cellWidth * 20) / 100);
                        // Half of the rounded 80% width, e.g. 124 / 2 = 62 px for a 154 px cell.
                        int sizeInPixel = Math.round(newSize) / 2;
                        sizeInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, sizeInPixel, context.getResources().getDisplayMetrics());


                        CalendarEvent calendarEvent = dayEvents.get(0);
                        String iconName, bgColor, txt;
                        int charColor, bgRes, shiftImg;
                        iconName = calendarEvent.getIconName();
                        bgColor = calendarEvent.getBgName();
                        txt = calendarEvent.getCharacter();
                        charColor = (int) calendarEvent.getCharColor();

                        LinearLayout starting = new LinearLayout(context);
                        starting.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        starting.setOrientation(LinearLayout.HORIZONTAL);
                        starting.setGravity(Gravity.CENTER);

                        bgRes = context.getResources().getIdentifier(bgColor, "drawable", "com.pack.myshiftwork");
                        shiftImg = context.getResources().getIdentifier(iconName, "drawable", "com.pack.myshiftwork");
                        int width = sizeInPixel;
                        ImageView pic = new ImageView(context);
                        pic.setImageResource(shiftImg);
                        pic.setScaleType(ImageView.ScaleType.FIT_XY);
                        pic.setLayoutParams(new TableRow.LayoutParams(width, width, 1.0f));
                        RelativeLayout frame = new RelativeLayout(context);
                        frame.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
                        frame.setGravity(Gravity.RIGHT);
                        frame.setPadding(2, 2, 2, 2);
                        RelativeLayout frame2 = new RelativeLayout(context);
                        RelativeLayout.LayoutParams paramsFrame = new RelativeLayout.LayoutParams(width, width);
                        paramsFrame.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        frame2.setLayoutParams(paramsFrame);
                        ImageView bg = new ImageView(context);

                        if (!bgColor.equals("")) {

                            if (AppUtils.isSnakeCaseName(bgColor)) {
                                bg.setImageResource(bgRes);
                            } else {
                                bg.setBackgroundColor(Color.parseColor(bgColor));
                            }

                        }

                        bg.setScaleType(ImageView.ScaleType.FIT_XY);

                        bg.setLayoutParams(new TableRow.LayoutParams(width, width));
                        frame2.addView(bg);
                        frame2.addView(pic);

                        TextView name = new TextView(context);
                        name.setLayoutParams(new FrameLayout.LayoutParams(width, width));
                        name.setGravity(Gravity.CENTER);
                        name.setTextColor(charColor);
                        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        name.setShadowLayer(2, 1, 1, Color.DKGRAY);
                        name.setTypeface(Typeface.DEFAULT_BOLD);
                        name.setText(((txt != null) ? (txt.contains("~semicolon~")) ? txt.replace("~semicolon~", ";") : txt : ""));

                        frame2.addView(name);
                        frame.addView(frame2);
                        RelativeLayout.LayoutParams paramsOuter = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        paramsOuter.addRule(RelativeLayout.ALIGN_LEFT);
                        frame.setLayoutParams(paramsOuter);
                        starting.addView(frame);
                        if (dayEventCount > 2) {
                            RelativeLayout frame3 = new RelativeLayout(context);
                            frame3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            frame3.setGravity(Gravity.TOP | Gravity.LEFT);

                            RelativeLayout.LayoutParams paramFrame3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            paramFrame3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            paramFrame3.setMargins(5, 5, 0, 0);

                            TextView countBadge = new TextView(context);
                            countBadge.setBackground(context.getResources().getDrawable(R.drawable.counter_drawable));
                            countBadge.setLayoutParams(paramFrame3);
                            countBadge.setTextColor(context.getResources().getColor(R.color.Black));
                            countBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize - 2);
                            countBadge.setTypeface(Typeface.MONOSPACE);
                            countBadge.setText("+" + dayEventCount);
                            frame3.addView(countBadge);


                            focusedDayCell.addView(frame3);
                        }


                        // A second event exists here, since this branch runs only when the day has
                        // two or more events.
                        CalendarEvent calendarEvent2 = dayEvents.get(1);
                        String iconName2, bgColor2, txt2;
                        int charColor2, bgRes2, shiftImg2;
                        iconName2 = calendarEvent2.getIconName();
                        bgColor2 = calendarEvent2.getBgName();
                        txt2 = calendarEvent2.getCharacter();
                        charColor2 = (int) calendarEvent2.getCharColor();
                        bgRes2 = context.getResources().getIdentifier(bgColor2, "drawable", "com.pack.myshiftwork");
                        shiftImg2 = context.getResources().getIdentifier(iconName2, "drawable", "com.pack.myshiftwork");
                        ImageView pic2 = new ImageView(context);
                        pic2.setImageResource(shiftImg2);
                        pic2.setScaleType(ImageView.ScaleType.FIT_XY);
                        pic2.setLayoutParams(new TableRow.LayoutParams(width, width, 1.0f));
                        RelativeLayout frame2Temp = new RelativeLayout(context);
                        frame2Temp.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        ImageView bg2 = new ImageView(context);
                        if (!bgColor2.equals("")) {

                            if (AppUtils.isSnakeCaseName(bgColor2)) {
                                bg2.setImageResource(bgRes2);
                            } else {
                                bg2.setBackgroundColor(Color.parseColor(bgColor2));
                            }

                        }
                        bg2.setScaleType(ImageView.ScaleType.FIT_XY);

                        bg2.setLayoutParams(new TableRow.LayoutParams(width, width));

                        TextView name2 = new TextView(context);
                        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width, width);
                        name2.setLayoutParams(params2);
                        name2.setGravity(Gravity.CENTER);
                        name2.setTextColor(charColor2);
                        name2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                        name2.setShadowLayer(2, 1, 1, Color.DKGRAY);
                        name2.setTypeface(Typeface.DEFAULT_BOLD);
                        name2.setText(((txt2 != null) ? (txt2.contains("~semicolon~")) ? txt2.replace("~semicolon~", ";") : txt2 : ""));

                        frame2Temp.addView(bg2);
                        frame2Temp.addView(pic2);
                        frame2Temp.addView(name2);

                        RelativeLayout frame22 = new RelativeLayout(context);
                        frame22.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
                        frame22.setGravity(RelativeLayout.CENTER_IN_PARENT);
                        frame22.setPadding(2, 2, 2, 2);
                        frame22.addView(frame2Temp);
                        starting.addView(frame22);
                        focusedDayCell.addView(starting);
                    } else {
                        CalendarEvent calendarEvent = dayEvents.get(0);
                        String iconName, bgColor, txt;
                        int charColor, bgRes, shiftImg;
                        iconName = calendarEvent.getIconName();
                        bgColor = calendarEvent.getBgName();
                        txt = calendarEvent.getCharacter();
                        charColor = (int) calendarEvent.getCharColor();
                        bgRes = context.getResources().getIdentifier(bgColor, "drawable", "com.pack.myshiftwork");
                        shiftImg = context.getResources().getIdentifier(iconName, "drawable", "com.pack.myshiftwork");


                        float newSize = cellWidth - ((cellWidth * 20) / 100);
                        int sizeInPixel = Math.round(newSize);
                        // Same size as the single-event layout: 80% of the cell width minus 20
                        // pixels.
                        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, sizeInPixel, context.getResources().getDisplayMetrics()) - 20;

                        ImageView img = new ImageView(context);
                        img.setImageResource(shiftImg);
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                        img.setLayoutParams(new TableRow.LayoutParams(width, width, 1.0f));

                        RelativeLayout frame = new RelativeLayout(context);
                        frame.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        frame.setGravity(Gravity.CENTER);
                        if (dayEventCount > 1) {
                            RelativeLayout relativeLayout = new RelativeLayout(context);
                            relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            relativeLayout.setGravity(Gravity.TOP | Gravity.LEFT);

                            RelativeLayout.LayoutParams paramsFrame = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            paramsFrame.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            paramsFrame.setMargins(5, 5, 0, 0);

                            TextView countBadge = new TextView(context);
                            countBadge.setBackground(context.getResources().getDrawable(R.drawable.counter_drawable));
                            countBadge.setLayoutParams(paramsFrame);
                            countBadge.setTextColor(context.getResources().getColor(R.color.Black));
                            countBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize - 2);
                            countBadge.setTypeface(Typeface.MONOSPACE);
                            countBadge.setText("+" + dayEventCount);
                            relativeLayout.addView(countBadge);


                            focusedDayCell.addView(relativeLayout);
                        }

                        ImageView bg = new ImageView(context);

                        if (!bgColor.equals("")) {
                            if (AppUtils.isSnakeCaseName(bgColor)) {
                                bg.setImageResource(bgRes);
                            } else {
                                bg.setBackgroundColor(Color.parseColor(bgColor));
                            }

                        }


                        bg.setScaleType(ImageView.ScaleType.FIT_XY);

                        bg.setLayoutParams(new TableRow.LayoutParams(width, width));
                        frame.addView(bg);
                        frame.addView(img);
                        RelativeLayout relativeLayout = new RelativeLayout(context);
                        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        relativeLayout.setGravity(RelativeLayout.CENTER_IN_PARENT);
                        relativeLayout.setPadding(2, 2, 2, 2);
                        relativeLayout.addView(frame);
                        focusedDayCell.addView(relativeLayout);


                        RelativeLayout relativeLayoutText = new RelativeLayout(context);
                        relativeLayoutText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        relativeLayoutText.setGravity(Gravity.CENTER);
                        RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        paramsText.addRule(RelativeLayout.CENTER_IN_PARENT);

                        TextView name = new TextView(context);
                        name.setLayoutParams(paramsText);
                        name.setGravity(Gravity.CENTER);
                        name.setTextColor(charColor);
                        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        name.setShadowLayer(2, 1, 1, Color.DKGRAY);
                        name.setTypeface(Typeface.DEFAULT_BOLD);
                        name.setText((txt != null) ? (txt.contains("~semicolon~")) ? txt.replace("~semicolon~", ";") : txt : "");
                        relativeLayoutText.addView(name);

                        focusedDayCell.addView(relativeLayoutText);
                    }


                }
            }


            focusedDayCell.addView(shiftMainLayout);

            currentRow.addView(focusedDayCell);

            // Focus is requested after each cell, so the chosen cell gets it back while later
            // cells are added.
            if (selectedDayCell != null) {
                selectedDayCell.requestFocus();
            }


            // A row enters the table when its first cell is added; the other six cells go into the
            // same row object afterwards.
            if (weekColumn == 0) {

                if (showWeekNumbers == 1) {
                    calendarTable.addView(weekRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                }


                calendarTable.addView(currentRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
        }

        // A last focus request on the chosen cell, then the slot is cleared so the next render
        // chooses again.
        if (selectedDayCell != null) {
            selectedDayCell.requestFocus();
            selectedDayCell = null;
        }
    }

    /**
     * Fills eventsContainer with one block per event of dayEvents, up to dayEventCount: a 35dp
     * icon, title, time range or all-day text, comments, and Edit, Remove and Duplicate buttons.
     * Each button cancels dayDialog and acts only for the pattern's creator. The buttons read
     * dayEvents by position at click time.
     */
    private static void renderDayEvents(final Context ctx) {
        int i = 0;
        while (i < dayEventCount) {
            final CalendarEvent calendarEvent = dayEvents.get(i);

            // 5, 25 and 10 sp converted to pixels for button padding, button height and comment
            // margins.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, ctx.getResources().getDisplayMetrics());
            int margins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, ctx.getResources().getDisplayMetrics());
            int marginsVertical = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, ctx.getResources().getDisplayMetrics());

            LinearLayout eventLayout = new LinearLayout(ctx);
            eventLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            eventLayout.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout frameFinal = new RelativeLayout(ctx);
            frameFinal.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

            ImageView bgImg = new ImageView(ctx);
            ImageView img = new ImageView(ctx);
            TextView name = new TextView(ctx);

            selectedShiftId = calendarEvent.getEventTypeId();

            String iconName, bgColor;
            iconName = calendarEvent.getIconName();
            bgColor = calendarEvent.getBgName();
            int charColor = (int) calendarEvent.getCharColor();
            final int position = i;
            int bg = ctx.getResources().getIdentifier(bgColor, "drawable", "com.pack.myshiftwork");

            int icon = ctx.getResources().getIdentifier(iconName, "drawable", "com.pack.myshiftwork");
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, ctx.getResources().getDisplayMetrics());

            // A background name that is neither a drawable name nor a parsable colour leaves the
            // icon without background; the error is logged.
            try {
                if (AppUtils.isSnakeCaseName(bgColor)) {
                    bgImg.setImageResource(bg);
                } else {
                    bgImg.setBackgroundColor(Color.parseColor(bgColor));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            bgImg.setScaleType(ImageView.ScaleType.FIT_XY);

            bgImg.setLayoutParams(new TableRow.LayoutParams(size, size));
            img.setImageResource(icon);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setLayoutParams(new TableRow.LayoutParams(size, size));
            name.setLayoutParams(new FrameLayout.LayoutParams(size, size));
            name.setGravity(Gravity.CENTER);
            name.setTextColor(charColor);
            name.setShadowLayer(2, 1, 1, Color.DKGRAY);

            name.setTypeface(Typeface.DEFAULT_BOLD);

            if (calendarEvent.getCharacter() != null) {
                name.setText(calendarEvent.getCharacter().contains("~semicolon~") ? calendarEvent.getCharacter().replace("~semicolon~", ";") : calendarEvent.getCharacter());
            } else {
                name.setText("");
            }


            frameFinal.addView(bgImg);
            frameFinal.addView(img);
            frameFinal.addView(name);


            LinearLayout firstHorLayout = new LinearLayout(ctx);
            firstHorLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            firstHorLayout.setOrientation(LinearLayout.HORIZONTAL);
            firstHorLayout.addView(frameFinal);


            LinearLayout dialoLayoutLinearLayout = new LinearLayout(ctx);
            dialoLayoutLinearLayout.setOrientation(LinearLayout.VERTICAL);
            dialoLayoutLinearLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            dialoLayoutLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            dialoLayoutLinearLayout.setPadding(10, 0, 0, 0);
            dialoLayoutLinearLayout.setWeightSum(1);

            LinearLayout shiftLayout = new LinearLayout(ctx);
            shiftLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
            shiftLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView title = new TextView(ctx);
            title.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize + 2);
            title.setTypeface(Typeface.DEFAULT_BOLD);

            TextView titleF = new TextView(ctx);
            titleF.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            titleF.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize);
            titleF.setTypeface(Typeface.DEFAULT_BOLD);
            titleF.setText(" - ");


            TextView titleL = new TextView(ctx);
            titleL.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            titleL.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize - 2);
            titleL.setTypeface(Typeface.DEFAULT_BOLD);

            TextView timeText = new TextView(ctx);
            timeText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize - 2);


            title.setText((calendarEvent.getTitle().contains("~semicolon~")) ? calendarEvent.getTitle().replace("~semicolon~", ";") : calendarEvent.getTitle());
            String start = "";
            // Length 0 marks an all-day event; otherwise the text reads " (start to end) " through
            // formatTime.
            if (calendarEvent.getLength() == 0.0) {
                start = (ctx.getResources().getString(R.string.all_day));
            } else {
                start = " (" + formatTime(calendarEvent.getStartingTime(), use24Hour) + " " + ctx.getResources().getString(R.string.to) + " " + formatTime(calendarEvent.getEndingTime(), use24Hour) + ") ";
            }
            shiftLayout.addView(title);
            shiftLayout.addView(titleF);
            shiftLayout.addView(titleL);

            timeText.setText(start);
            dialoLayoutLinearLayout.addView(shiftLayout);

            dialoLayoutLinearLayout.addView(timeText);
            firstHorLayout.addView(dialoLayoutLinearLayout);
            eventLayout.addView(firstHorLayout);

            LinearLayout secondHorLayout = new LinearLayout(ctx);
            secondHorLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams lparams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            lparams.setMargins(0, marginsVertical, 0, marginsVertical);
            secondHorLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            dialoLayoutLinearLayout.setWeightSum(1);
            secondHorLayout.setFocusable(true);
            secondHorLayout.setFocusableInTouchMode(true);
            final TextView commentsLabel = new TextView(ctx);
            commentsLabel.setLayoutParams(lparams);
            commentsLabel.setText(" " + ctx.getResources().getString(R.string.comments));
            commentsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize);
            secondHorLayout.addView(commentsLabel);

            LinearLayout thirdHorLayout = new LinearLayout(ctx);
            thirdHorLayout.setOrientation(LinearLayout.HORIZONTAL);
            thirdHorLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
            thirdHorLayout.setWeightSum(3);

            TextView commentsText = new TextView(ctx);
            commentsText.setLayoutParams(lparams);
            commentsText.setText(calendarEvent.getComments().contains("~semicolon~") ? calendarEvent.getComments().replace("~semicolon~", ";") : calendarEvent.getComments());
            commentsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize);
            secondHorLayout.addView(commentsText);

            eventLayout.addView(secondHorLayout);


            LinearLayout.LayoutParams layoutParams = new TableRow.LayoutParams(0, margins);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.weight = 1.0f;

            final LinearLayout finalLayout = new LinearLayout(ctx);
            finalLayout.setLayoutParams(layoutParams);
            finalLayout.setBackgroundResource(R.drawable.linedialog);
            finalLayout.setPadding(px, px, px, px);
            TextView tmEdit = new TextView(ctx);
            tmEdit.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            tmEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize);
            // Edit passes the event's own date and its event date id, as a long, under "idShift".
            finalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dayDialog.cancel();
                    Intent intent;
                    if (AppUtils.encodeKey(currentUserId).equals(currentPattern.patternCreatedByPerson)) {
                        AppUtils.logFirebaseEvent(ctx, "MyShiftWorkEditeventone", "MyShiftWorkEditeventone", "MyShiftWorkEditeventone");
                        intent = new Intent(context, OrganizationCreateEvent.class);
                        intent.putExtra("date", dayEvents.get(position).getDate());
                        intent.putExtra("idShift", dayEvents.get(position).getEventDateId());
                        ctx.startActivity(intent);

                    } else {
                        AppUtils.showToast("You are not admin of this group", ctx);

                    }


                }
            });
            tmEdit.setText(("Edit Event"));
            ImageView imgFinalEdit = new ImageView(ctx);
            imgFinalEdit.setPadding(0, 0, 5, 0);
            imgFinalEdit.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            imgFinalEdit.setImageResource(R.drawable.edit_new);

            finalLayout.addView(imgFinalEdit);

            finalLayout.addView(tmEdit);

            LinearLayout otherFinalLayout = new LinearLayout(ctx);
            otherFinalLayout.setBackgroundResource(R.drawable.linedialog);
            otherFinalLayout.setLayoutParams(layoutParams);
            otherFinalLayout.setPadding(px, px, px, px);

            TextView tmRemove = new TextView(ctx);
            tmRemove.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            tmRemove.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize);
            tmRemove.setText(("Remove"));
            ImageView imgFinalRemove = new ImageView(ctx);
            imgFinalRemove.setPadding(0, 0, 5, 0);
            imgFinalRemove.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            imgFinalRemove.setImageResource(R.drawable.delete);

            LinearLayout fifthLayout = new LinearLayout(ctx);
            fifthLayout.setBackgroundResource(R.drawable.linedialog);
            fifthLayout.setLayoutParams(layoutParams);
            fifthLayout.setPadding(px, px, px, px);

            TextView tmDuplicate = new TextView(ctx);
            tmDuplicate.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            tmDuplicate.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize);
            tmDuplicate.setText("Duplicate shift");
            ImageView imgDuplicate = new ImageView(ctx);
            imgDuplicate.setPadding(0, 0, 5, 0);
            imgDuplicate.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            imgDuplicate.setImageResource(R.drawable.duplicate);
            // Remove asks for confirmation, then deletes the PatternEventDate child keyed by the
            // event date id and redraws; the negative button only closes the confirmation.
            otherFinalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dayDialog.cancel();
                    if (AppUtils.encodeKey(currentUserId).equals(currentPattern.patternCreatedByPerson)) {

                        // From here selectedShiftId holds the event date id that the confirmation
                        // deletes.
                        selectedShiftId = dayEvents.get(position).getEventDateId();


                        AlertDialog.Builder builder;
                        if (BaseAppCompatActivity.isDarkModeActive()) {
                            builder = new AlertDialog.Builder(ctx, R.style.AlertDialogDarkTheme);
                        } else {
                            builder = new AlertDialog.Builder(ctx);

                        }

                        builder.setMessage(ctx.getResources().getString(R.string.are_you_sure_delete_shift))
                                .setTitle(ctx.getResources().getString(R.string.alert))
                                .setCancelable(false)
                                .setPositiveButton(ctx.getResources().getString(R.string.yes),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dbRef.child("PatternEventDate").child(AppUtils.encodeKey(currentPattern.patternCreatedByPerson) + "-" + currentPattern.patternID).
                                                        child(String.valueOf(selectedShiftId)).removeValue();
                                                AppUtils.logFirebaseEvent(ctx, "MyShiftWorkDeleteShiftfour", "MyShiftWorkDeleteShiftfour", "MyShiftWorkDeleteShiftfour");

                                                renderCalendar(selectedPatternId);
                                            }
                                        })
                                .setNegativeButton(ctx.getResources().getString(R.string.no),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        AppUtils.showToast("You are not admin of this group", ctx);

                    }

                }
            });
            otherFinalLayout.addView(imgFinalRemove);
            otherFinalLayout.addView(tmRemove);

            // Duplicate opens the duplicate screen with selectedDateKey and the event's date id.
            fifthLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dayDialog.cancel();
                    if (AppUtils.encodeKey(currentUserId).equals(currentPattern.patternCreatedByPerson)) {
                        AppUtils.logFirebaseEvent(ctx, "MyShiftWorkDuplicateShiftCreate", "MyShiftWorkDuplicateShiftCreate", "MyShiftWorkDuplicateShiftCreate");
                        Intent intent = new Intent(context, OrganizationDuplicateShiftDate.class);
                        intent.putExtra("date", selectedDateKey);
                        intent.putExtra("idShift", dayEvents.get(position).getEventDateId());
                        ctx.startActivity(intent);
                    } else {
                        AppUtils.showToast("You are not admin of this group", ctx);

                    }


                }
            });
            fifthLayout.addView(imgDuplicate);
            fifthLayout.addView(tmDuplicate);

            View divider = new View(ctx);
            divider.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 2));
            divider.setBackgroundColor(Color.parseColor("#33B5E5"));

            thirdHorLayout.addView(finalLayout);
            thirdHorLayout.addView(otherFinalLayout);
            thirdHorLayout.addView(fifthLayout);

            eventLayout.addView(thirdHorLayout);
            eventLayout.addView(divider);

            eventsContainer.addView(eventLayout);
            // Same as i + 1; the loop ends after dayEventCount blocks.
            i = position + 1;
        }
    }


    /**
     * Shows the events of a touched day in the panel below the grid: sets the selected keys and
     * dayTitle, then builds one block per event with a 50dp icon, title, time text and, when
     * present, comments, or the empty-day block for a day without events.
     */
    public static void showDayEvents(Context ctx, String todaysDate) {
        String[] date = AppUtils.splitString(todaysDate, "-");

        selectedDateText = todaysDate;
        selectedDateKey = todaysDate;
        Calendar weekCalendar = Calendar.getInstance();
        weekCalendar.set(Calendar.YEAR, Integer.parseInt(date[0]));
        weekCalendar.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
        weekCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[2]));
        String dateKeySuffix = "-" + date[1] + "-" + date[2];
        String monthDate = monthFormat.format(weekCalendar.getTime().getTime());
        int yearDate = weekCalendar.get(Calendar.YEAR);
        // dateOrder 1 puts the month name first, as in "March 9," then the year; otherwise "9
        // March," then the year.
        if (dateOrder == 1) {
            dayTitle = monthDate + " " + date[2] + ", " + yearDate;

        } else {
            dayTitle = date[2] + " " + monthDate + ", " + yearDate;


        }


        // Events are matched by exact key equality, so the tag must be in the same unpadded form
        // as the stored dates.
        dayEvents = eventsForDate(selectedDateText);

        dayEventCount = dayEvents.size();
        // Points eventsContainer back at the activity's panel, which showDayDialog may have
        // redirected into a dialog.
        eventsContainer = (LinearLayout) ((Activity) ctx).findViewById(R.id.mainlineanother);
        eventsContainer.removeAllViews();
        eventsContainer.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        if (dayEventCount != 0) {
            for (int i = 0; i < dayEventCount; i++) {

                CalendarEvent calendarEvent = dayEvents.get(i);
                LinearLayout shiftLayout = new LinearLayout(ctx);
                shiftLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                shiftLayout.setOrientation(LinearLayout.VERTICAL);

                FrameLayout frameFinal = new FrameLayout(ctx);
                frameFinal.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));


                ImageView bgImg = new ImageView(ctx);
                ImageView img = new ImageView(ctx);
                TextView name = new TextView(ctx);
                String iconName, bgColor;
                iconName = calendarEvent.getIconName();
                bgColor = calendarEvent.getBgName();
                int charColor = (int) calendarEvent.getCharColor();
                int bg = ctx.getResources().getIdentifier(bgColor, "drawable", "com.pack.myshiftwork");

                int icon = ctx.getResources().getIdentifier(iconName, "drawable", "com.pack.myshiftwork");
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, ctx.getResources().getDisplayMetrics());

                try {
                    if (AppUtils.isSnakeCaseName(bgColor)) {
                        bgImg.setImageResource(bg);
                    } else {
                        bgImg.setBackgroundColor(Color.parseColor(bgColor));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                bgImg.setScaleType(ImageView.ScaleType.FIT_XY);

                bgImg.setLayoutParams(new TableRow.LayoutParams(size, size));
                img.setImageResource(icon);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                img.setLayoutParams(new TableRow.LayoutParams(size, size));
                name.setLayoutParams(new FrameLayout.LayoutParams(size, size));
                name.setGravity(Gravity.CENTER);
                name.setTextColor(charColor);
                name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                name.setShadowLayer(2, 1, 1, Color.DKGRAY);
                name.setTypeface(Typeface.DEFAULT_BOLD);

                name.setText((calendarEvent.getCharacter() != null) ? (calendarEvent.getCharacter().contains("~semicolon~")) ? calendarEvent.getCharacter().replace("~semicolon~", ";") : calendarEvent.getCharacter() : "");

                frameFinal.addView(bgImg);
                frameFinal.addView(img);
                frameFinal.addView(name);

                LinearLayout firstHorLayout = new LinearLayout(ctx);
                firstHorLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                firstHorLayout.setWeightSum(1);
                firstHorLayout.setOrientation(LinearLayout.HORIZONTAL);
                firstHorLayout.addView(frameFinal);

                LinearLayout dialoLayoutLinearLayout = new LinearLayout(ctx);
                dialoLayoutLinearLayout.setOrientation(LinearLayout.VERTICAL);
                dialoLayoutLinearLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                dialoLayoutLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                dialoLayoutLinearLayout.setPadding(20, 0, 0, 0);
                dialoLayoutLinearLayout.setWeightSum(1);

                LinearLayout shiftEventTitle = new LinearLayout(ctx);
                shiftEventTitle.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                shiftEventTitle.setOrientation(LinearLayout.HORIZONTAL);
                TextView title = new TextView(ctx);
                title.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize + 2);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                if (BaseAppCompatActivity.isDarkModeActive()) {
                    title.setTextColor(ctx.getResources().getColor(R.color.dark_mode_text_title));
                } else {
                    title.setTextColor(Color.BLACK);

                }

                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                title.setShadowLayer(2, 1, 1, Color.WHITE);
                title.setTypeface(null, Typeface.BOLD);

                TextView shiftTime = new TextView(ctx);
                shiftTime.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                shiftTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize);


                title.setText((calendarEvent.getTitle().contains("~semicolon~")) ? calendarEvent.getTitle().replace("~semicolon~", ";") : calendarEvent.getTitle());
                String start = "";
                if (calendarEvent.getLength() == 0.0) {
                    start = (ctx.getResources().getString(R.string.all_day));
                } else {
                    start = " (" + formatTime(calendarEvent.getStartingTime(), use24Hour) + " " + ctx.getResources().getString(R.string.to) + " " + formatTime(calendarEvent.getEndingTime(), use24Hour) + ") ";
                }


                shiftEventTitle.addView(title);

                shiftTime.setTextColor(BaseAppCompatActivity.isDarkModeActive() ? ctx.getResources().getColor(R.color.dark_mode_text_description) : Color.DKGRAY);

                shiftTime.setText(start);

                dialoLayoutLinearLayout.addView(shiftEventTitle);
                dialoLayoutLinearLayout.addView(shiftTime);
                firstHorLayout.addView(dialoLayoutLinearLayout);
                shiftLayout.addView(firstHorLayout);


                // The comment section appears only for a non-empty comment.
                if (!calendarEvent.getComments().equals("")) {


                    LinearLayout secondHorLayout = new LinearLayout(ctx);
                    secondHorLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    secondHorLayout.setGravity(Gravity.CENTER_VERTICAL);


                    secondHorLayout.setBackgroundColor(BaseAppCompatActivity.isDarkModeActive() ? ctx.getResources().getColor(R.color.prefer_google_dark_color) : Color.parseColor("#ced6db"));

                    int pxSecond = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, ctx.getResources().getDisplayMetrics());
                    secondHorLayout.setPadding(pxSecond, pxSecond, 0, pxSecond);
                    secondHorLayout.setWeightSum(1);
                    secondHorLayout.setOrientation(LinearLayout.VERTICAL);

                    TextView commentsLabel = new TextView(ctx);
                    commentsLabel.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    commentsLabel.setText(ctx.getResources().getString(R.string._comments));
                    commentsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    secondHorLayout.addView(commentsLabel);

                    LinearLayout thirdHorLayout = new LinearLayout(ctx);
                    thirdHorLayout.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    thirdHorLayout.setGravity(Gravity.CENTER_VERTICAL);

                    thirdHorLayout.setPadding(pxSecond, pxSecond, 0, pxSecond);
                    thirdHorLayout.setWeightSum(1);
                    thirdHorLayout.setOrientation(LinearLayout.VERTICAL);
                    TextView commentsText = new TextView(ctx);
                    commentsText.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    commentsText.setText(calendarEvent.getComments().contains("~semicolon~") ? calendarEvent.getComments().replace("~semicolon~", ";") : calendarEvent.getComments());
                    commentsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);


                    thirdHorLayout.addView(commentsText);

                    shiftLayout.addView(secondHorLayout);
                    shiftLayout.addView(thirdHorLayout);

                }

                View divider = new View(ctx);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 10, 0, 10);
                divider.setLayoutParams(params);
                divider.setMinimumHeight(4);
                if (BaseAppCompatActivity.isDarkModeActive()) {
                    divider.setBackgroundColor(ctx.getResources().getColor(R.color.dark_mode_text_title));
                } else {
                    divider.setBackgroundColor(ctx.getResources().getColor(R.color.Grey));
                }

                divider.setPadding(0, 4, 0, 4);

                shiftLayout.addView(divider);

                eventsContainer.addView(shiftLayout);
            }


        } else {

            addEmptyDayView(ctx);
        }
    }

    // Converts "H:MM[ AM|PM]" to 24-hour "H:MM" or to 12-hour "H:MM AM|PM".
    public static String formatTime(String eventTime, boolean use24Hour) {
        // An empty time gives empty text.
        if (eventTime.isEmpty()) {
            return "";
        }
        int h = 0;
        int m = 0;
        String amPm = "";

        try {
            String[] timeValueCheck = AppUtils.splitString(eventTime, " ");
            String[] t = AppUtils.splitString(timeValueCheck[0], ":");
            h = Integer.parseInt(t[0]);
            m = Integer.parseInt(t[1]);
            // To 24-hour: "9:05 PM" gives "21:05", "12:30 AM" gives "0:30", "12:15 PM" stays
            // "12:15", and input without AM or PM such as "13:15" passes through as "13:15".
            if (use24Hour) {
                if (timeValueCheck.length > 1) {
                    amPm = timeValueCheck[1];
                    if (amPm.equals("AM")) {
                        // 12 AM is hour 0
                        if (h == 12) {
                            return "0:" + padTwoDigits(m);
                        }
                    } else {
                        // add 12 to PM hours except 12 PM
                        if (h != 12) h += 12;
                    }
                }
                return h + ":" + padTwoDigits(m);
            } else {
                // To 12-hour: input without a suffix is converted, so "0:10" gives "12:10 AM" and
                // "13:15" gives "1:15 PM"; input with a suffix keeps it, so "9:05 PM" stays "9:05
                // PM".
                if (timeValueCheck.length == 1) {
                    if (h < 12) {
                        if (h == 0) h = 12;
                        amPm = "AM";
                    } else {
                        if (h != 12) h -= 12;
                        amPm = "PM";
                    }
                } else {
                    amPm = timeValueCheck[1];
                }
            }
            return h + ":" + padTwoDigits(m) + " " + amPm;
        } catch (Exception exc) {
            exc.printStackTrace();

            return h + ":" + padTwoDigits(m) + " " + amPm;
        }
    }

    /**
     * Filters eventList by exact date text; without an eventList, before the first snapshot, the
     * result is an empty list.
     */
    public static List<CalendarEvent> eventsForDate(String dayId) {
        List<CalendarEvent> dayEvents = new ArrayList<CalendarEvent>();
        if (eventList == null) {
            return dayEvents;
        }
        for (CalendarEvent event : eventList) {
            if (event.getDate().equals(dayId)) {
                dayEvents.add(event);
            }
        }
        return dayEvents;
    }

    /**
     * Same filter over eventTypeList by each type's date field; eventTypeList must already be
     * loaded.
     */
    public static List<EventType> eventTypesForDate(String dayId) {
        List<EventType> typesOnDate = new ArrayList<EventType>();
        for (EventType eventType : eventTypeList) {
            if (eventType.getDate().equals(dayId)) {
                typesOnDate.add(eventType);
            }
        }
        return typesOnDate;
    }


    /**
     * Reloads the patterns, which also attaches the pattern listeners again, then shows a choice
     * dialog of patternNames with the current pattern checked; choosing one calls selectPattern,
     * which restarts the activity on it.
     */
    private void showPatternChooser() {

        loadPatterns();

        patternListView = new ListView(context);
        patternListView.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, patternNames));

        patternListView.setLayoutParams(new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        patternListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                patternListView.getItemAtPosition(i);

                selectPattern(i);
                if (listDialog.isShowing()) {
                    listDialog.dismiss();
                }
            }
        });
        alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setView(patternListView);
        listDialog = alertBuilder.create();
        // Marks the current pattern, found by id and creator, as checked; the first match ends the
        // scan.
        boolean[] mySelectedPattern = new boolean[patternList.size()];
        for (int i = 0; i < patternList.size(); i++) {
            if (patternList.get(i).patternID == currentPattern.patternID && patternList.get(i).patternCreatedByPerson.equals(currentPattern.patternCreatedByPerson)) {
                mySelectedPattern[i] = true;
                break;
            }


        }
        // The dialog is not shown while the activity is finishing.
        if (!((Activity) context).isFinishing()) {
            MultiChoiceDialog.showMultiChoiceDialog(BaseAppCompatActivity.isDarkModeActive(), R.string.default_pattern, context, patternNames,
                    mySelectedPattern, new MultiChoiceDialog.ChoiceListener() {
                        @Override
                        public void onItemChosen(int pos) {
                            patternListView.getItemAtPosition(pos);

                            selectPattern(pos);
                        }
                    });
        }

    }

    /**
     * Pads to two digits: 5 gives "05", 12 gives "12".
     */
    private static String padTwoDigits(int inVal) {
        if (inVal >= 10) {
            return String.valueOf(inVal);
        } else {
            return "0" + String.valueOf(inVal);
        }
    }

    /**
     * Writes an enrollment record under the invitee's encoded e-mail, keyed "<encoded
     * creator>-<patternID>". On success it also stores the pattern with today's date and time in
     * the invitee's Patterns node, where loadCalendarData's listener picks it up; success and
     * failure both clear selectedInvite and close listDialog.
     */
    private void enrollInPattern() {
        EnrollmentRecord enrollmentRecord = new EnrollmentRecord(null, selectedInvite.patternID, selectedInvite.userEmail, Boolean.TRUE, Boolean.FALSE);
        dbRef.child("PatternEnrollment").child(AppUtils.encodeKey(selectedInvite.userEmail)).child(AppUtils.encodeKey(selectedInvite.patternCreatedByPerson) + "-" + selectedInvite.patternID)
                .setValue(enrollmentRecord).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Toast.makeText(OrganizationCalendar.this, selectedInvite.userEmail + " enroll to pattern ", Toast.LENGTH_LONG).show();
                todayDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
                currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
                currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
                String date = todayDay + "/" + currentMonth + "/" + currentYear;
                Log.d("Time and date", date);

                hourNow = Integer.parseInt(new SimpleDateFormat("HH").format(new Date(System.currentTimeMillis())));
                minuteNow = Integer.parseInt(new SimpleDateFormat("mm").format(new Date(System.currentTimeMillis())));
                String time = hourNow + ":" + minuteNow;
                Log.d("Time ", time);

                LoginPreferences.getInstance(context);
                GroupPattern pattern = new GroupPattern(
                        null,
                        selectedInvite.patternName,
                        date,
                        time,
                        AppUtils.encodeKey(selectedInvite.patternCreatedByPerson),
                        Long.valueOf(selectedInvite.patternID)
                );
                pattern.setFlags(null, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE);
                dbRef.child("Patterns").child(AppUtils.encodeKey(selectedInvite.userEmail)).child(
                        String.valueOf(AppUtils.encodeKey(selectedInvite.patternCreatedByPerson) + "-" + pattern.patternID)
                ).setValue(pattern);
                selectedInvite = null;
                listDialog.dismiss();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(OrganizationCalendar.this, "Failed to enroll in pattern!!", Toast.LENGTH_LONG).show();
                selectedInvite = null;
                listDialog.dismiss();
            }
        });
    }

    /**
     * Opens the dialog for a long-pressed day. Without events it uses the date layout with the
     * searchable list of event types to place; with events it uses the select layout and lists
     * them through renderDayEvents. Both show the day title on todayBtn, and the dialog is kept in
     * dayDialog for the buttons that cancel it.
     */
    public static void showDayDialog(final Context ctx, String dateSelected) {
        try {
            // Marks a dialog as showing from the start; the catch block clears the flag if
            // building fails.
            dialogShowing = true;
            LayoutInflater dialogInflater;
            CalendarEvent calendarEvent = null;
            dialogInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            String[] date = AppUtils.splitString(dateSelected, "-");

            selectedDateText = dateSelected;
            Calendar weekCalendar;

            weekCalendar = Calendar.getInstance();
            weekCalendar.set(Calendar.YEAR, Integer.parseInt(date[0]));
            weekCalendar.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
            weekCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[2]));
            String monthDate = monthFormat.format(weekCalendar.getTime().getTime());
            int yearDate = weekCalendar.get(Calendar.YEAR);
            dayTitle = dateOrder == 1 ? monthDate + " " + date[2] + ", " + yearDate : date[2] + " " + monthDate + ", " + yearDate;
            dayEvents = eventsForDate(dateSelected);
            dayEventCount = dayEvents.size();
            if (dayEventCount > 0) {
                calendarEvent = dayEvents.get(0);
            }


            View dialogLayout;

            if (calendarEvent == null) {
                dialogLayout = dialogInflater.inflate(R.layout.datedialog_organization_calendar, (ViewGroup) ((Activity) ctx).findViewById(R.id.layout_root));
                patternLayout = (LinearLayout) dialogLayout.findViewById(R.id.patternlineanother);
                addShiftLayout = (LinearLayout) dialogLayout.findViewById(R.id.addShiftLayout);

                patternLayout.setOnClickListener(showEventsListener);
                addLineLayout = (LinearLayout) dialogLayout.findViewById(R.id.lineanother);
                addLineLayout.setOnClickListener(addEventListener);

                LinearLayout dialoLayout = (LinearLayout) dialogLayout.findViewById(R.id.layout_root);
                dialoLayout.setBackgroundDrawable(BaseAppCompatActivity.isDarkModeActive() ? ctx.getResources().getDrawable(R.drawable.round_edges_share_black) : ctx.getResources().getDrawable(R.drawable.round_edges_share_white));
                eventListView = (ListView) dialogLayout.findViewById(R.id.listview);
                searchEdit = (EditText) dialogLayout.findViewById(R.id.searchEdt);
                searchLayout = (LinearLayout) dialogLayout.findViewById(R.id.searchEdtLayout);
                searchEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        eventAdapter.getFilter().filter(charSequence);

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                if (BaseAppCompatActivity.isDarkModeActive()) {
                    searchEdit.setTextColor(ctx.getResources().getColor(R.color.dark_mode_text_title));
                    searchEdit.setHintTextColor(ctx.getResources().getColor(R.color.dark_mode_text_title));
                } else {
                    searchEdit.setTextColor(ctx.getResources().getColor(R.color.Black));
                    searchEdit.setHintTextColor(ctx.getResources().getColor(R.color.pref_sub_title_color));
                }

                selectedDateKey = dateSelected;
                eventListView.setAdapter(eventAdapter);
                eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Object item = eventListView.getAdapter().getItem(i);
                        AppUtils.logFirebaseEvent(ctx, "MyShiftWorkPresstype", "MyShiftWorkPresstype", "MyShiftWorkPresstype");

                        if (eventAdapter.getCount() > 0) {
                            AppUtils.logFirebaseEvent(ctx, "MyShiftWorkPresstype", "MyShiftWorkPresstype", "MyShiftWorkPresstype");
                            // Placing a type from this list also needs creator rights; other users
                            // get a toast.
                            if (AppUtils.encodeKey(currentUserId).equals(currentPattern.patternCreatedByPerson)) {
                                addPatternToDate(item.toString(), selectedDateKey);
                            } else {
                                AppUtils.showToast("You are not admin of this group", ctx);

                            }
                        }
                        dialogShowing = false;
                        if (dayDialog.isShowing()) {
                            dayDialog.dismiss();
                        }
                    }
                });


                if (eventListView != null) {
                    ListAdapter listadp = eventListView.getAdapter();
                    if (listadp != null) {
                        searchLayout.setVisibility(View.VISIBLE);
                        fitListHeight(eventListView);
                    } else {
                        searchLayout.setVisibility(View.GONE);
                    }

                }
            } else {
                selectedDateKey = dateSelected;
                selectedShiftId = calendarEvent.getEventTypeId();

                dialogLayout = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.selectdatedialog__organization_calendar, (ViewGroup) ((Activity) ctx).findViewById(R.id.layout_root));
                addShiftLayout = (LinearLayout) dialogLayout.findViewById(R.id.addShiftLayout);

                patternLayout = (LinearLayout) dialogLayout.findViewById(R.id.patternlineanother);
                patternLayout.setOnClickListener(showEventsListener);
                addLineLayout = (LinearLayout) dialogLayout.findViewById(R.id.lineanother);
                addLineLayout.setOnClickListener(addEventListener);
                LinearLayout dialoLayout = (LinearLayout) dialogLayout.findViewById(R.id.layout_root);
                dialoLayout.setBackgroundDrawable(BaseAppCompatActivity.isDarkModeActive() ? ctx.getResources().getDrawable(R.drawable.round_edges_share_black) : ctx.getResources().getDrawable(R.drawable.round_edges_share_white));

                // From here eventsContainer points into the dialog, so renderDayEvents fills the
                // dialog's list.
                eventsContainer = (LinearLayout) dialogLayout.findViewById(R.id.mainlineanother);

                if (dayEventCount != 0) {
                    renderDayEvents(ctx);
                } else {
                    eventsContainer.setVisibility(View.GONE);
                }
            }


            dialogBuilder = new AlertDialog.Builder(ctx);
            Button dayTitleText = (Button) dialogLayout.findViewById(R.id.todayBtn);
            dayTitleText.setText("" + dayTitle);
            dialogBuilder.setView(dialogLayout);
            dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {


                    dialogShowing = false;

                }
            });

            dayDialog = dialogBuilder.create();
            dayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dayDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
            dialogShowing = false;
        }
    }

    /**
     * Saves the chosen pattern as JSON in LoginPreferences, starts a new instance of this activity
     * and finishes the current one; the new instance's loadPatterns reads the saved choice.
     * context must be this activity, as the cast requires.
     */
    public static void selectPattern(int i) {
        GroupPattern newPattern = patternList.get(i);
        LoginPreferences.getInstance(context).setPatternModel(new Gson().toJson((newPattern)));
        Intent intent = new Intent(context, OrganizationCalendar.class);
        context.startActivity(intent);
        ((OrganizationCalendar) context).finish();

    }

    /**
     * Same step as the previous-month button, 3 days back from the 1st of the shown month; swipes
     * call it.
     */
    public void goPrevMonth() {

        int dayOffset;
        dayOffset = (-3);

        displayCalendar.set(Calendar.DATE, 1);
        displayCalendar.set(Calendar.MONTH, currentMonth - 1);
        displayCalendar.set(Calendar.YEAR, currentYear);
        Date navDate = displayCalendar.getTime();
        navDate.setTime(navDate.getTime() + (dayOffset * millisPerDay));
        displayCalendar.setTime(navDate);
        currentMonth = displayCalendar.get(Calendar.MONTH) + 1;
        currentYear = displayCalendar.get(Calendar.YEAR);
        selectedDay = 0;
        new MonthLoadTask().execute();


    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


        finish();
    }

    /**
     * Wraps the calendar layout in an invisible gesture overlay so swipes change the month, then
     * sets the shared static state the rest of the code reads: context, screen and cell sizes,
     * today's date and key, and the database root. context must be set here before any static
     * helper runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GestureOverlayView gestureOverlay = new GestureOverlayView(this);
        gestureOverlay.setGestureVisible(false);
        gestureOverlay.addView(getLayoutInflater().inflate(R.layout.main_organization_calendar, null));
        gestureOverlay.addOnGesturePerformedListener(this);
        gestureLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
        if (!gestureLibrary.load()) {
            finish();
        }
        setContentView(gestureOverlay);
        context = this;
        toolbar = (Toolbar) findViewById(R.id.mainToolbar);
        toolbar.inflateMenu(R.menu.mainmenu);
        setSupportActionBar(toolbar);
        inviteBadgeLayout = (FrameLayout) findViewById(R.id.frameTeamLogin);
        ViewUtils.setRipple(inviteBadgeLayout, getResources().getColor(R.color.LightGray));
        inviteBadgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pendingInvites.size() != 0) {
                    showPendingInvites();
                }
            }
        });
        ActionBar supportActionBar = getSupportActionBar();
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(false);
        settingsDao = new SettingsDao(context);
        dateTextSize = 18;
        baseTextSize = 12;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        cellWidth = screenWidth / 7;
        // Example: a 1080 × 2280 screen gives cellWidth 154 and cellHeight 240.
        cellHeight = (int) (screenHeight / 9.5);
        pendingDateKey = "";
        todayDay = Integer.parseInt(new SimpleDateFormat("dd").format(new Date(System.currentTimeMillis())));
        currentMonth = Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
        currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis())));
        // Unpadded key, so day 9 of month 3 ends in "-3-9", the form the cells use.
        todayKey = currentYear + "-" + currentMonth + "-" + todayDay;
        firebaseDb = FirebaseDatabase.getInstance();
        dbRef = firebaseDb.getReference();
        currentUserId = LoginPreferences.getInstance(context).getEmailId();
    }

    /**
     * Inflates the menu whose action view holds the overflow button and the pattern selector;
     * changePatternText is found here and loadPatterns writes to it, so loading begins in
     * onPrepareOptionsMenu, which Android calls after this method.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        final LinearLayout menuLayout = (LinearLayout) menu.findItem(R.id.menuLayout).getActionView();
        ((ImageView) menuLayout.findViewById(R.id.menuImv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.logFirebaseEvent(context, "MyShiftWorkShowingPopup", "MyShiftWorkShowingPopup", "MyShiftWorkShowingPopup");
                showOverflowMenu(menuLayout, menu);
            }
        });
        changePatternLayout = (LinearLayout) menuLayout.findViewById(R.id.changePatternLayout);
        changePatternText = (TextView) menuLayout.findViewById(R.id.changePatternTv);
        changePatternLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPatternChooser();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the first prediction counts, and only when its score exceeds 1.0: SwipeLeft goes to the
     * previous month, SwipeRight to the next.
     */
    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
        if (predictions.size() > 0) {
            Prediction prediction = predictions.get(0);
            if (prediction.score > 1.0) {
                if ("SwipeLeft".equals(prediction.name)) {
                    goPrevMonth();
                } else if ("SwipeRight".equals(prediction.name)) {
                    goNextMonth();
                }
            }
        }
    }

    /**
     * The toolbar's up button acts like back; other items go to the default handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Called each time the menu is prepared; the guard in loadCalendarData keeps its listeners
        // from being registered twice.
        loadCalendarData();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // calendarDataLoaded true means the listeners already exist, so only the one-time read
        // runs and loadCalendarData below returns at once.
        if (calendarDataLoaded) {
            // The listeners stay registered; the patterns are read once more for a pattern chosen meanwhile.
            dbRef.child("Patterns").child(AppUtils.encodeKey(currentUserId)).addListenerForSingleValueEvent(patternsListener);
        }
        loadCalendarData();
    }

    // checks whether the typed invite e-mail belongs to a registered user
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Only snapshots whose key is "Users" are handled; the Invites reads that the invite field
        // also starts arrive here and are ignored.
        if (dataSnapshot.getKey().equals("Users")) {
            userRecords = new ArrayList<>();
            userMap = new HashMap<>();
            Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
            if (iterator.hasNext()) {
                while (iterator.hasNext()) {
                    DataSnapshot data = iterator.next();
                    String key = data.getKey();
                    HashMap mapUser = (HashMap) data.getValue();
                    userMap.put(key, mapUser);
                    // A match sets userExists and ends the scan; each non-matching key sets it
                    // false, and an empty Users node leaves it false.
                    if (key.equals(AppUtils.encodeKey(emailEdit.getText().toString()))) {
                        userExists = true;
                        return;
                    }
                    userExists = false;
                    userRecords.add(mapUser);
                }
                return;
            }
            userExists = false;
        }
    }

    /**
     * With several pending invites a list dialog lets the user pick one; with exactly one it opens
     * directly. The list must not be empty, which the badge click checks.
     */
    public void showPendingInvites() {
        if (pendingInvites.size() > 1) {
            View dialogLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.organization_invite_list, (ViewGroup) ((Activity) context).findViewById(R.id.layout_root));
            LinearLayout dialoLayout = (LinearLayout) dialogLayout.findViewById(R.id.layout_root);
            dialoLayout.setBackgroundDrawable(BaseAppCompatActivity.isDarkModeActive() ? context.getResources().getDrawable(R.drawable.round_edges_share_black) : context.getResources().getDrawable(R.drawable.round_edges_share_white));
            ListView inviteListView = (ListView) dialogLayout.findViewById(R.id.organizationPatternInviteListvw);
            String[] inviteTexts = new String[pendingInvites.size()];
            for (int i = 0; i < pendingInvites.size(); i++) {
                inviteTexts[i] = AppUtils.decodeKey(pendingInvites.get(i).patternCreatedByPerson) + " invited you to add in \"" + pendingInvites.get(i).patternName
                        + "\"";
            }
            inviteListView.setAdapter(new ArrayAdapter(context, R.layout.organization_invite_user_row,
                    R.id.invitesFromTv, inviteTexts));
            inviteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    listDialog.dismiss();
                    selectedInvite = pendingInvites.get(i);
                    showInviteDialog();
                }
            });
            alertBuilder = new AlertDialog.Builder(context);
            alertBuilder.setView(dialogLayout);
            alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialogShowing = false;
                }
            });
            listDialog = alertBuilder.create();
            listDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            listDialog.show();
        } else {
            selectedInvite = pendingInvites.get(0);
            showInviteDialog();
        }
    }

    /**
     * Builds the invite dialog: typing in the e-mail field starts one-time reads of Users and
     * Invites with this activity as listener, contacts appear as quick picks, and Send checks the
     * address against the existing members. The dialog is kept in listDialog, which sendInvite
     * closes.
     */
    public void showInviteUserDialog() {
        View dialogLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.organization_invite_user, (ViewGroup) ((Activity) context).findViewById(R.id.layout_root));
        LinearLayout dialoLayout = (LinearLayout) dialogLayout.findViewById(R.id.layout_root);
        dialoLayout.setBackgroundDrawable(BaseAppCompatActivity.isDarkModeActive() ? context.getResources().getDrawable(R.drawable.round_edges_share_black) : context.getResources().getDrawable(R.drawable.round_edges_share_white));
        Button sendButton = (Button) dialogLayout.findViewById(R.id.sendBtn);
        sendButton.setText("Send");
        LinearLayout contactBorderLayout = (LinearLayout) dialogLayout.findViewById(R.id.contactLayout);
        TextView inviteText = (TextView) dialogLayout.findViewById(R.id.inviteTextTv);
        int color;
        if (BaseAppCompatActivity.isDarkModeActive()) {
            contactBorderLayout.setBackgroundResource(R.drawable.round_edges_border_dark_grey);
            color = context.getResources().getColor(R.color.prefer_google_dark_header_color);
        } else {
            contactBorderLayout.setBackgroundResource(R.drawable.rounded_border_light_mode);
            color = context.getResources().getColor(R.color.LightGrey);
        }
        inviteText.setBackgroundColor(color);
        emailEdit = (EditText) dialogLayout.findViewById(R.id.userEmailEdt);
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke starts new reads, so userExists follows the latest read to
                // return, which need not match the latest text.
                dbRef.child("Users").addListenerForSingleValueEvent(OrganizationCalendar.this);
                dbRef.child("Invites").addListenerForSingleValueEvent(OrganizationCalendar.this);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                dbRef.child("Users").addListenerForSingleValueEvent(OrganizationCalendar.this);
                dbRef.child("Invites").addListenerForSingleValueEvent(OrganizationCalendar.this);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailEdit.getText().toString();
                LoginPreferences loginPrefs = LoginPreferences.getInstance(context);
                // Send cases: the user's own address or an accepted member gives "User already
                // available"; no member record sends a new invite; a pending member gets its
                // invite flags written again with an "already invited" toast; a rejected member
                // gets no action.
                if (validateInviteEmail(email)) {
                    int i = 0;
                    PatternUser existingUser;
                    int found;
                    // Linear scan for a member record with the same encoded e-mail and the shown
                    // pattern id; it ends with found 1 and the record, or found 0 and null.
                    while (true) {
                        if (i >= patternUserList.size()) {
                            existingUser = null;
                            found = 0;
                            break;
                        }
                        if (AppUtils.encodeKey(email).equals(AppUtils.encodeKey(patternUserList.get(i).email))
                                && patternUserList.get(i).patternID == selectedPatternId) {
                            existingUser = patternUserList.get(i);
                            found = 1;
                            break;
                        }
                        i++;
                    }
                    if (!currentUserId.equals(email) && (existingUser == null || !existingUser.isAccept)) {
                        if (found == 0) {
                            PatternInvite patternInvite = new PatternInvite(null, loginPrefs.getEmailId(), email, true, String.valueOf(selectedPatternId),
                                    selectedPatternName);
                            sendInvite(patternInvite);
                            return;
                        }
                        if (!existingUser.isReject && !existingUser.isAccept) {
                            Map inviteUpdates = new HashMap<>();
                            Boolean no = Boolean.FALSE;
                            inviteUpdates.put("isInvitationAccept", no);
                            inviteUpdates.put("isInvitationReject", no);
                            inviteUpdates.put("isUserHaveAppDownloaded", Boolean.TRUE);
                            inviteUpdates.put("patternCreatedByPerson", currentUserId);
                            inviteUpdates.put("patternID", existingUser.patternID);
                            inviteUpdates.put("patternName", existingUser.patternName);
                            inviteUpdates.put("userEmail", existingUser.email);
                            // Rewrites the pending invite under the same key form sendInvite uses,
                            // with the current user as creator.
                            dbRef.child("Invites").child(AppUtils.encodeKey(existingUser.email))
                                    .child(AppUtils.encodeKey(currentUserId) + "-" + existingUser.patternID).updateChildren(inviteUpdates)
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            emailEdit.setText("");
                                            Toast.makeText(OrganizationCalendar.this, "User already invited to this pattern", Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    });
                        }
                        return;
                    }
                    Toast.makeText(OrganizationCalendar.this, "User already available in this pattern", Toast.LENGTH_LONG).show();
                    emailEdit.setText("");
                }
            }
        });
        // Contact e-mails are stored encoded and decoded for display; tapping one fills the e-mail
        // field.
        final String[] contactEmails = new String[contactList.size()];
        for (int i = 0; i < contactList.size(); i++) {
            contactEmails[i] = AppUtils.decodeKey(contactList.get(i).email);
        }
        LinearLayout contactLayout = (LinearLayout) dialogLayout.findViewById(R.id.contactLayout);
        if (contactList.size() == 0) {
            contactLayout.setVisibility(View.GONE);
        } else {
            contactLayout.setVisibility(View.VISIBLE);
            ListView contactListView = (ListView) dialogLayout.findViewById(R.id.contactLvw);
            contactListView.setAdapter(new ArrayAdapter(context, R.layout.row_spinner_text,
                    R.id.rowTv, contactEmails));
            fitListHeight(contactListView);
            contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    emailEdit.setText(contactEmails[i]);
                }
            });
        }
        alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setView(dialogLayout);
        alertBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogShowing = false;
            }
        });
        listDialog = alertBuilder.create();
        listDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listDialog.show();
        ViewUtils.setRipple(sendButton, getResources().getColor(R.color.LightGrey));
    }

    /**
     * Accepts word characters, dots and dashes before "@", then one or more labels each followed
     * by a dot, then at least two letters, ignoring case; an address whose host has no dotted
     * suffix of two or more letters fails.
     */
    public boolean isValidEmail(String email) {
        String regex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

        Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(email);
        return matcher.matches();
    }

    /**
     * Same step as the next-month button, 33 days forward from the 1st, which always lands in the
     * next month; swipes call it.
     */
    public void goNextMonth() {

        int dayOffset;
        dayOffset = 33;

        displayCalendar.set(Calendar.DATE, 1);
        displayCalendar.set(Calendar.MONTH, currentMonth - 1);
        displayCalendar.set(Calendar.YEAR, currentYear);
        Date navDate = displayCalendar.getTime();
        navDate.setTime(navDate.getTime() + (dayOffset * millisPerDay));
        displayCalendar.setTime(navDate);
        currentMonth = displayCalendar.get(Calendar.MONTH) + 1;
        currentYear = displayCalendar.get(Calendar.YEAR);
        selectedDay = 0;
        new MonthLoadTask().execute();


    }

    // Weekday header cell with a thin border.
    public static class DayTextView extends TextView {
        public DayTextView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Draws the text first, then a 1-pixel outline over the visible area, white in dark
            // mode and dark grey otherwise.
            super.onDraw(canvas);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(BaseAppCompatActivity.isDarkModeActive() ? Color.WHITE : Color.DKGRAY);
            borderPaint.setStrokeWidth(1);
            getLocalVisibleRect(clipRect);
            canvas.drawRect(clipRect, borderPaint);

        }
    }

    /**
     * Adapter for the searchable event type list: items is the list shown, allItems a separate
     * copy of the full list, and the filter swaps items for its result. The ArrayAdapter base gets
     * no data; counts and items come from the overrides.
     */
    static class EventAdapter extends ArrayAdapter {
        int[] colors;
        ArrayList<LinkedHashMap<String, String>> items;
        Context ctx;
        ArrayList<LinkedHashMap<String, String>> allItems;
        /**
         * Last filter result, which items also points to after filtering.
         */
        ArrayList<LinkedHashMap<String, String>> filteredItems;

        public EventAdapter(Context ctx, ArrayList<LinkedHashMap<String, String>> items,
                            int[] colors) {
            super(ctx, R.layout.listtypes);
            this.colors = colors;
            this.items = items;
            this.ctx = ctx;
            allItems = new ArrayList<LinkedHashMap<String, String>>();
            allItems.addAll(items);
            filteredItems = new ArrayList<>();

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // An empty constraint restores all rows; otherwise rows whose titre contains
                    // the text, compared in lower and in upper case, are kept. Example: "ni" keeps
                    // "Night" and "Evening".
                    FilterResults results = new FilterResults();
                    if (constraint == null || constraint.length() == 0) {
                        results.values = allItems;
                        results.count = allItems.size();
                    } else {
                        ArrayList<LinkedHashMap<String, String>> filterList = new ArrayList<>();
                        filterList.clear();
                        new LinkedHashMap<String, String>();
                        for (int i = 0; i < allItems.size(); i++) {
                            if (allItems.get(i).get("titre").toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                    allItems.get(i).get("titre").toUpperCase().contains(constraint.toString().toUpperCase())
                            ) {

                                filterList.add(allItems.get(i));

                            }
                        }
                        results.values = filterList;
                        results.count = filterList.size();
                    }
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread; the list is resized only when rows remain.
                    items = filteredItems = (ArrayList<LinkedHashMap<String, String>>) results.values;
                    notifyDataSetChanged();
                    if (filteredItems.size() > 0) {
                        fitListHeight(eventListView);
                    }

                }
            };
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * Reuses the given row view and its RowHolder, else inflates a new one, then fills title,
         * time, icon, id, character and background from the row map; the background is a drawable
         * id when bgorcolor is "1" and colour text otherwise. A bad value is logged and leaves the
         * row partly filled.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowHolder row;

            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(R.layout.listtypes, null);
                row = new RowHolder(convertView);
                convertView.setTag(row);
            } else {
                row = (RowHolder) convertView.getTag();
            }
            try {
                row.title.setText(items.get(position).get("titre"));
                row.description.setText(items.get(position).get("description"));
                row.img.setImageResource(Integer.parseInt(items.get(position).get("img")));
                row.id.setText(items.get(position).get("id"));
                row.charId.setText(items.get(position).get("charid"));
                row.category.setText(items.get(position).get("category"));
                // Colours are taken by position, wrapping with the modulo when there are more
                // positions than colours.
                row.charId.setTextColor(colors[position % colors.length]);
                if (items.get(position).get("bgorcolor").equals("1")) {
                    row.frame.setBackgroundResource(Integer.parseInt(items.get(position).get("bg")));

                } else {
                    row.frame.setBackgroundColor(Color.parseColor(items.get(position).get("bg")));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Caches the row's child views so reused rows skip the lookups.
         */
        class RowHolder {
            TextView title, description, id, category, charId;
            ImageView img;

            FrameLayout frame;

            RowHolder(View row) {
                title = (TextView) row.findViewById(R.id.titre);
                description = (TextView) row.findViewById(R.id.description);
                id = (TextView) row.findViewById(R.id.idType);
                category = (TextView) row.findViewById(R.id.category);
                charId = (TextView) row.findViewById(R.id.charid);
                ImageView bg = (ImageView) row.findViewById(R.id.bg);
                frame = (FrameLayout) row.findViewById(R.id.frameBg);
                img = (ImageView) row.findViewById(R.id.img);
            }
        }
    }

    /**
     * Redraw step for month changes: doInBackground does nothing, onPreExecute shows "Loading..."
     * in dateField, which an earlier render must have assigned, and onPostExecute writes the title
     * from displayCalendar and calls renderCalendar, which sets the title again from currentMonth
     * and currentYear.
     */
    static class MonthLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Calendar firstCalendar = Calendar.getInstance();


            firstCalendar.set(Calendar.YEAR, 2009);
            firstCalendar.set(Calendar.MONTH, 2);

            monthTitle = monthYearFormat.format(displayCalendar.getTime().getTime());
            dateField = (TextView) ((Activity) context).findViewById(R.id.dateField);
            dateField.setText(monthTitle);
            dateField.setTextSize(TypedValue.COMPLEX_UNIT_SP, dateTextSize);
            dateField.setTextColor(Color.WHITE);
            dateField.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            dateField.setWidth(screenWidth - 125);
            renderCalendar(selectedPatternId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dateField.setText("Loading...");
        }
    }

    // Calendar day cell with a thin border.
    public static class DayCellLayout extends RelativeLayout {
        /**
         * setWillNotDraw(false) is needed for onDraw to run on a layout.
         */
        public DayCellLayout(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Only the 1-pixel dark grey outline of the visible area is drawn; the child views
            // draw over it afterwards.
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.DKGRAY);
            borderPaint.setStrokeWidth(1);
            getLocalVisibleRect(clipRect);
            canvas.setDensity(Bitmap.DENSITY_NONE);
            canvas.drawRect(clipRect, borderPaint);
            clipRect.height();
            clipRect.width();

        }
    }


}
