/*
 * Shows a month calendar screen with a navigation drawer for a signed-in user. init wires the
 * toolbar, drawer and account header, starts the shift-list request and calls renderCalendar,
 * which rebuilds a weekday header row and a six-week, 42-cell table of DayCellLayout cells from
 * the shared month and year fields. Month changes from the arrows, gestures or the date picker all
 * rewrite month and year and run CalendarLoadTask, whose onPostExecute sets the title and renders
 * again. Each cell carries its real date as an unpadded Y-M-D tag, and its focus, touch and
 * long-click listeners parse that tag into selectedDay, pickedYear and pickedMonth. Many fields
 * are static, so the title view, the chosen offsets table and the saved cell background are shared
 * across instances.
 */
package miroro.vozye.myshiftworkteam.Activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.pack.myshiftwork.Activities.BaseAppCompatActivity;
import com.pack.myshiftwork.Activities.MyShiftWork;
import com.pack.myshiftwork.R;
import app.ads.LoginPreferences;
import app.util2.AppUtils;
import database.SettingsDao;

import ua.ApiClient;
import va.SessionPrefs;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements three listener interfaces so the activity itself receives drawer item picks, clicks
 * on the views registered in init, and recognized gestures.
 */
public class MainTwo extends BaseAppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, GestureOverlayView.OnGesturePerformedListener {


    private Context context;
    TextView emailText, designationText;
    /**
     * month is 1-based (January is 1) and year is the full year; together they name the month
     * renderCalendar draws, and every navigation path rewrites both before rendering again.
     */
    public int month, year;
    /**
     * 0 means no day is chosen; month navigation resets it to 0, so the next renderCalendar resets
     * the picked fields to the shown month and startDay.
     */
    private int selectedDay = 0;
    /**
     * pickedMonth is 0-based like Calendar.MONTH, unlike month; code that parses a cell tag
     * subtracts 1 from the tag's month to fill it.
     */
    private int pickedDay, pickedMonth, pickedYear;
    /**
     * Unpadded Y-M-D with a 1-based month, compared with each cell's computed date in
     * renderCalendar; it is cleared once matched, so it marks at most one cell per render.
     */
    private String selectedDate;
    GridView weekGrid;
    private Calendar currentCalendar;
    private ImageView prevMonthView;
    private ImageView nextMonthView;
    private TextView monthLabel;
    private GestureLibrary gestureLibrary;

    /**
     * Layout sizes read by renderCalendar: cellWidth + 1 is the header label width, cellHeight the
     * day cell height, and screenWidth - 125 the title width; as static ints they stay 0 until
     * assigned.
     */
    public static int cellHeight;
    public static int screenWidth;
    public static int cellWidth;
    public static int titleFirst;
    public static int gridWidth;
    /**
     * Chooses the offsets table in renderCalendar by Calendar.SUNDAY (1) through Calendar.SATURDAY
     * (7); any other value, including the default 0, falls back to the Sunday table.
     */
    public static int firstDayOfWeek;
    /**
     * Day used for pickedDay when renderCalendar runs with no selected day.
     */
    public static int startDay;
    /**
     * Today as unpadded Y-M-D, built in init and compared with cell dates and tags to give today's
     * cell its own look.
     */
    static String todayDate;
    String selectedTag;
    TableRow currentRow;
    /**
     * One shared slot: a cell's background is stored here when it gains focus and put back when it
     * loses focus, so it only ever holds the most recently focused cell's drawable.
     */
    private static Drawable savedBackground;
    static LinearLayout mainLayout;
    LinearLayout anotherLineLayout;

    int textSize = 18;
    private static ImageButton prevButton, nextButton;
    private static TextView dayText;
    private static RelativeLayout dayLayout;

    /**
     * Cell that gets focus at the end of renderCalendar: today's cell, or the cell whose date
     * matches selectedDate; renderCalendar sets it back to null when done.
     */
    DayCellLayout selectedCell;
    /**
     * The cell being built in renderCalendar's second loop; setupCellListeners attaches to
     * whatever this holds at the time of the call.
     */
    DayCellLayout dayCell;

    /**
     * One of the seven tables below, chosen by firstDayOfWeek; indexed by the weekday of the 1st,
     * Sunday at index 0.
     */
    private static int[] dayOffsets;
    private static String[] dayNames;

    /**
     * Reused by renderCalendar's first 42-cell pass to read each cell's day of month.
     */
    private static Calendar gridCalendar = Calendar.getInstance();

    private static String dayNumber, dateSuffix;
    private static String cellDate;
    /**
     * Rebuilt on each render: dateList joins each cell's date without its year, quotedDates joins
     * each full date in double quotes, both comma-separated.
     */
    private static String quotedDates, dateList;
    public static SettingsDao settingsDao;

    /**
     * visibleRect and strokePaint are shared by every DayCellLayout, each onDraw call refilling
     * them before drawing.
     */
    private static Rect visibleRect = new Rect();

    private static Paint strokePaint = new Paint();

    /**
     * Patterns use the default locale, so weekday and month names follow the device language.
     */
    private static SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE");
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy");
    private static SimpleDateFormat monthNameFormat = new SimpleDateFormat("MMMM");

    private static TableLayout calendarTable;
    private static TextView dateTitleView;
    private static List<String> dateKeys;
    DateFormat m_ISO8601Local = new DateFormat();
    Map<String, SimpleDateFormat> formatCache = new HashMap<String, SimpleDateFormat>();


    // Needed offsets so DAY_OF_WEEK constants can be mapped to Sunday first (Calendar.SUNDAY)
    static int[] dayOffsetsSun = new int[]{-7, -1, -2, -3, -4, -5, -6};
    // The rest are in relative chronological order
    static int[] dayOffsetsMon = new int[]{-6, -7, -1, -2, -3, -4, -5};
    /**
     * Worked example: with Sunday-first and the 1st on a Wednesday, the switch in renderCalendar
     * takes index 3, giving -3, so the grid starts on the Sunday three days earlier; a 1st on
     * Sunday gives -7, a full leading week. With Monday-first, a 1st on Sunday takes -6, starting
     * on the Monday before.
     */
    static int[] dayOffsetsTue = new int[]{-5, -6, -7, -1, -2, -3, -4};
    static int[] dayOffsetsWed = new int[]{-4, -5, -6, -7, -1, -2, -3};
    static int[] dayOffsetsThu = new int[]{-3, -4, -5, -6, -7, -1, -2};
    static int[] dayOffsetsFri = new int[]{-2, -3, -4, -5, -6, -7, -1};
    static int[] dayOffsetsSat = new int[]{-1, -2, -3, -4, -5, -6, -7};

    public static String monthTitle;
    /**
     * 86,400,000 ms; the trailing L makes the product a long, so dayOffset * millisPerDay and the
     * timestamp sums are done in long arithmetic.
     */
    private static long millisPerDay = 1000 * 60 * 60 * 24L;
    /**
     * Shared by nextMonth, previousMonth and navClickListener; only the date fields are set, so
     * its time of day stays from its creation, and CalendarLoadTask reads it for the title.
     */
    public static Calendar navCalendar = Calendar.getInstance();
    /**
     * DatePicker reports a 0-based month, so pickedMonth stays 0-based here; onDatePicked converts
     * it to the 1-based month field.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDayOfMonth) {
            pickedDay = selectedDayOfMonth;
            pickedMonth = selectedMonth;
            pickedYear = selectedYear;
            onDatePicked();
        }
    };
    public static int navDirection;


    /**
     * Starts the given activity on top of this one without finishing it.
     */
    private void openActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * Fills the drawer header's email and designation views from the stored user; both views must
     * already be found by init.
     */
    private void refreshAccountInfo() {
        emailText.setText(SessionPrefs.getUser(this).getEmail());
        designationText.setText(SessionPrefs.getUser(this).getDesignation());
    }


    /**
     * Must run after dayCell is set to a freshly built cell, because every listener is attached to
     * whatever dayCell holds; renderCalendar calls it once per cell, so each cell gets its own
     * three listeners.
     */
    private void setupCellListeners() {
        // focus listener: when cell becomes focused, show overlay
        dayCell.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                AlphaAnimation alpha;


                // Gaining focus saves the current background, highlights the cell and records its
                // date; losing focus restores the saved background.
                if (hasFocus) {
                    savedBackground = v.getBackground();
                    DayCellLayout selectedDay = (DayCellLayout) v;
                    String tag;
                    tag = selectedDay.getTag().toString();


                    // The tag is year-month-day with a 1-based month, so a tag for the 7th of
                    // March splits into [year, 3, 7].
                    String[] selectedDateTag = AppUtils.splitString(tag, "-");


                    // todayDate and the tag share the unpadded format, so today's cell keeps its
                    // bordered drawable instead of the focus highlight.
                    if (!todayDate.equals(tag)) {
                        selectedDay.setBackgroundResource(R.drawable.backover);
                    }
                    MainTwo.this.selectedDay = Integer.parseInt(selectedDateTag[2]);
                    pickedYear = Integer.parseInt(selectedDateTag[0]);
                    pickedMonth = Integer.parseInt(selectedDateTag[1]) - 1;
                    // Cells in the shown month return here with no fade; cells from a neighbouring
                    // month get the 0.2 alpha applied again so they stay faded after the focus
                    // change.
                    if (Integer.parseInt(selectedDateTag[1]) == month) {
                        return;
                    }
                    alpha = new AlphaAnimation(0.2f, 0.2f);
                } else {
                    DayCellLayout unselectedDay = (DayCellLayout) v;
                    // Puts back whatever background was saved at the last focus gain, which
                    // belongs to the most recently focused cell.
                    unselectedDay.setBackgroundDrawable(savedBackground);
                    String tag;
                    tag = unselectedDay.getTag().toString();
                    String[] selectedDateTag = AppUtils.splitString(tag, "-");
                    if (Integer.parseInt(selectedDateTag[1]) == month) {
                        return;
                    }
                    alpha = new AlphaAnimation(0.2f, 0.2f);
                }
                alpha.setDuration(0); // Make animation instant
                alpha.setFillAfter(true); // Tell it to persist after the animation ends
                v.startAnimation(alpha);
            }
        });


        dayCell.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {


                // Only the initial press is handled; moves and releases fall through untouched.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // get selected cell tag as Y-M-D

                    DayCellLayout selectedDay = (DayCellLayout) v;
                    // requestFocus first runs the focus listener above, which saves the background
                    // and highlights the cell before the tag is parsed here.
                    selectedDay.requestFocus();
                    String tag;
                    tag = selectedDay.getTag().toString();


                    String[] selectedDateTag = AppUtils.splitString(tag, "-");
                    selectedDay = null;
                    MainTwo.this.selectedDay = Integer.parseInt(selectedDateTag[2]);
                    pickedYear = Integer.parseInt(selectedDateTag[0]);
                    pickedMonth = Integer.parseInt(selectedDateTag[1]) - 1;



                    Calendar c = Calendar.getInstance();
                    c.set(GregorianCalendar.DAY_OF_MONTH, MainTwo.this.selectedDay);
                    c.set(GregorianCalendar.MONTH, pickedMonth);
                    c.set(GregorianCalendar.YEAR, pickedYear);

                    // Passes the cell's real Y-M-D tag, the same string parsed above.
                    showDayInfo(context, v.getTag().toString());
                }
                // Returning false leaves the touch unconsumed, so the view's own click and
                // long-click handling still runs.
                return false;
            }
        });

        dayCell.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                // get selected cell tag as Y-M-D
                dayCell = (DayCellLayout) v;
                DayCellLayout selectedDay = (DayCellLayout) v;
                String tag;
                tag = selectedDay.getTag().toString();
                String[] selectedDateTag = AppUtils.splitString(tag, "-");
                boolean focusedNow = selectedDay.isFocused();
                selectedDay = null;
                MainTwo.this.selectedDay = Integer.parseInt(selectedDateTag[2]);
                pickedYear = Integer.parseInt(selectedDateTag[0]);
                pickedMonth = Integer.parseInt(selectedDateTag[1]) - 1;
                // Focus is requested after the picked fields are set, so the focus listener parses
                // the same tag again.
                v.requestFocus();
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
    }

    /**
     * Applies a date chosen in the picker: builds the calendar at noon of that day, makes it the
     * shown month and selected date, then redraws through CalendarLoadTask.
     */
    private void onDatePicked() {
        pickedDate = Calendar.getInstance();
        pickedDate.set(GregorianCalendar.DATE, pickedDay);
        pickedDate.set(GregorianCalendar.MONTH, pickedMonth);
        pickedDate.set(GregorianCalendar.YEAR, pickedYear);
        pickedDate.set(GregorianCalendar.HOUR_OF_DAY, 12);
        pickedDate.set(GregorianCalendar.MINUTE, 0);
        pickedDate.set(GregorianCalendar.SECOND, 0);
        pickedDate.set(GregorianCalendar.MILLISECOND, 1);
        // Read back from the calendar so month is 1-based; a picker month of 2 gives month 3.
        month = pickedDate.get(GregorianCalendar.MONTH) + 1;
        year = pickedDate.get(GregorianCalendar.YEAR);
        selectedDay = pickedDay;
        // Same unpadded form as renderCalendar's cell dates, so picking the 7th of the 3rd month
        // gives "year-3-7", and that cell receives focus after the redraw.
        selectedDate = "" + pickedYear + "-" + (pickedMonth + 1) + "-" + pickedDay;
        CalendarLoadTask calendarLoad = new CalendarLoadTask();
        calendarLoad.execute("");
    }

    /**
     * Order matters: the toolbar and drawer are wired first, month, year and todayDate are set
     * before renderCalendar reads them, and the progress indicator is shown before loadShifts can
     * dismiss it.
     */
    private void init() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("ShiftWork Team");
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        View header = navigationView.getHeaderView(0);
        emailText = (TextView) header.findViewById(R.id.emailTv);
        designationText = (TextView) header.findViewById(R.id.designationTv);

        currentCalendar = Calendar.getInstance(Locale.getDefault());
        // The shown month and year (1-based month), and today and the picked date in renderCalendar's
        // unpadded Y-M-D form.
        month = currentCalendar.get(Calendar.MONTH) + 1;
        year = currentCalendar.get(Calendar.YEAR);
        // With today being the 7th of the 3rd month this gives "year-3-7", with no zero padding.
        todayDate = year + "-" + month + "-" + currentCalendar.get(Calendar.DAY_OF_MONTH);
        selectedDate = "";

        monthLabel = (TextView) findViewById(R.id.currentMonth);
        // Stays up until loadShifts' callback dismisses it on success or failure.
        AppUtils.showProgress(this);

        prevMonthView = (ImageView) findViewById(R.id.prevMonth);
        // renderCalendar later calls setOnClickListener on the same view ids, which replaces this
        // listener with navClickListener.
        prevMonthView.setOnClickListener(this);

        nextMonthView = (ImageView) findViewById(R.id.nextMonth);
        nextMonthView.setOnClickListener(this);

        GridView calendarGrid = (GridView) findViewById(R.id.calendar);
        weekGrid = (GridView) findViewById(R.id.weekGrid);
        // Header labels come from WeekdayAdapter in fixed Sunday-first order.
        weekGrid.setAdapter(new WeekdayAdapter(this));

        // The request is asynchronous; renderCalendar runs right away without waiting for it.
        loadShifts(month, year);
        renderCalendar();

        refreshAccountInfo();
    }

    /**
     * Enqueues the shift-list request with the stored user id and token; on Android, Retrofit
     * delivers the callbacks on the main thread, so they can touch the UI directly.
     */
    private void loadShifts(int month, int year) {

        ApiClient.getService().getShiftList(SessionPrefs.getUser(this).getUserId(), SessionPrefs.getUser(this).getToken()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // A success response closes the progress indicator shown by init; any
                    // exception here is only printed.
                    AppUtils.dismissProgress();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                AppUtils.dismissProgress();
                // Failure closes the progress indicator and shows the throwable's text as a toast.
                AppUtils.showToast(t.toString(), MainTwo.this);
            }
        });

    }

    /**
     * Opens the matching screen for most items; logout clears the stored session, marks the user
     * as logged out and returns to login.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_shiftlist) {
            openActivity(ShiftListActivity.class);
        } else if (id == R.id.nav_inbox) {
            openActivity(InboxActivity.class);
        } else if (id == R.id.nav_search) {
            openActivity(SearchActivity.class);
        } else if (id == R.id.nav_about) {

        } else if (id == R.id.nav_logout) {
            // Logout session and go back to Login screen
            SessionPrefs.clearSession(this);
            SessionPrefs.setLoggedIn(this, false);
            AppUtils.showToast("Logout success", this);
            Intent goToLoginActivity = new Intent(this, LoginActivity.class);
            // CLEAR_TOP plus finish removes this activity, so Back from the login screen does not
            // return to the calendar.
            goToLoginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(goToLoginActivity);
            finish();
        }

        // The drawer closes for every item, and returning true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Back first closes an open drawer; only a closed drawer lets Back leave the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each check compares the clicked view with a stored reference, so only the arrow views from
     * init or the month label react.
     */
    @Override
    public void onClick(View view) {
        if (view == prevMonthView) {
            previousMonth();
        }
        if (view == nextMonthView) {
            nextMonth();
        }
        if (view == monthLabel) {
            createDatePicker().show();
        }
    }

    /**
     * context must be set before init, because renderCalendar and the cell listeners use it to
     * find views and build cells.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_main);
        this.context = this;
        init();
    }

    @Override
    public void onDestroy() {
        Log.d("MyCalendarActivity", "Destroying View ...");
        super.onDestroy();
    }

    /**
     * Only the top prediction counts, and only with a score above 1.0; a left swipe goes to the
     * previous month, a right swipe to the next, and any other name is ignored.
     */
    @Override
    public void onGesturePerformed(GestureOverlayView gestureOverlayView, Gesture gesture) {
        ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
        // We want at least one prediction
        if (predictions.size() > 0) {
            Prediction prediction = predictions.get(0);
            // We want at least some confidence in the result
            if (prediction.score > 1.0) {
                if ("SwipeLeft".equals(prediction.name)) {
                    previousMonth();
                } else if ("SwipeRight".equals(prediction.name)) {
                    nextMonth();
                }
            }
        }
    }

    /**
     * Supplies the seven weekday labels for weekGrid, always starting at Sunday whatever
     * firstDayOfWeek holds.
     */
    public class WeekdayAdapter extends BaseAdapter {
        private final Context ctx;
        private final List<String> items = new ArrayList<String>();
        private Button cellButton;

        public WeekdayAdapter(Context ctx) {
            this.ctx = ctx;
            items.add("Sun");
            items.add("Mon");
            items.add("Tue");
            items.add("Wed");
            items.add("Thu");
            items.add("Fri");
            items.add("Sat");
        }

        public String getItem(int position) {
            return items.get(position);
        }

        public int getCount() {
            return items.size();
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given and inflates the cell layout only when it is null; the
         * label text and black color are set on every call.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.screen_team_gridcell_week, parent, false);
            }
            cellButton = (Button) v.findViewById(R.id.calendar_day_gridcell);
            cellButton.setTextColor(getResources().getColor(R.color.Black));
            cellButton.setText(items.get(position));
            return v;
        }
    }
    /**
     * Arrow handler installed by renderCalendar: moves month and year one month back or forward
     * with the same offset trick as previousMonth and nextMonth, clears the selected day and
     * redraws.
     */
    View.OnClickListener navClickListener = new View.OnClickListener() {


        public void onClick(View view) {

            navDirection = -1;

            // day offset for next/previous month
            int dayOffset;
            // assume forward, but check if prevButton was clicked
            if ((ImageButton) view == prevButton) {
                // From the 1st, -3 days always lands in the previous month and +33 days always in
                // the next, since months have 28 to 31 days.
                dayOffset = -3;
            } else {
                dayOffset = 33;
            }
            // find the day for given offset from the 1st
            navCalendar.set(GregorianCalendar.DATE, 1);
            navCalendar.set(GregorianCalendar.MONTH, month - 1);
            navCalendar.set(GregorianCalendar.YEAR, year);
            Date navDate = navCalendar.getTime();
            navDate.setTime(navDate.getTime() + (dayOffset * millisPerDay));
            navCalendar.setTime(navDate);

            month = navCalendar.get(GregorianCalendar.MONTH) + 1;
            year = navCalendar.get(GregorianCalendar.YEAR);
            // Clearing the selected day makes renderCalendar reset the picked fields for the new
            // month.
            selectedDay = 0;
            CalendarLoadTask calendarLoad = new CalendarLoadTask();
            calendarLoad.execute();

        }
    };

    /**
     * Does no background work: onPreExecute shows "Loading..." and onPostExecute redraws on the UI
     * thread. dateTitleView must already be set by an earlier renderCalendar, since onPreExecute
     * writes to it.
     */
    class CalendarLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // update UI stuff here since this is called on UI thread
            // update the month title, then redraw the calendar
            super.onPostExecute(result);
            Calendar g = Calendar.getInstance();
            g.set(GregorianCalendar.YEAR, 2009);
            g.set(GregorianCalendar.MONTH, 2);
            // The title is first taken from navCalendar; renderCalendar then writes the title
            // again from month and year, so the final text follows month and year even after the
            // date picker, which does not move navCalendar.
            monthTitle = monthFormat.format(navCalendar.getTime().getTime());
            dateTitleView = (TextView) ((Activity) context).findViewById(R.id.dateField);
            dateTitleView.setText(monthTitle);
            dateTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            dateTitleView.setTextColor(Color.WHITE);
            dateTitleView.setGravity(Gravity.CENTER);
            dateTitleView.setWidth(screenWidth - 125);
            renderCalendar();
        }

        @Override
        protected void onPreExecute() {
            // this is called just before the background process starts
            // usually you display some kind of message that lets the user know something is happening
            super.onPreExecute();
            dateTitleView.setText("Loading...");
        }
    }


    /**
     * The dialog opens at today's date rather than the shown month; its result goes to
     * dateSetListener and then onDatePicked.
     */
    public Dialog createDatePicker() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // create a new DatePickerDialog with values you want to show
        return new DatePickerDialog(MainTwo.this.context, dateSetListener, year, month, day);
    }

    /**
     * Day cell that draws a 1-pixel dark gray border around its visible area on top of its
     * background.
     */
    public static class DayCellLayout extends RelativeLayout {
        public DayCellLayout(Context context) {
            super(context);
            // A RelativeLayout skips onDraw by default; clearing the flag makes the border draw.
            setWillNotDraw(false);
        }

        protected void onDraw(Canvas canvas) {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(Color.DKGRAY);
            strokePaint.setStrokeWidth(1);
            // The local visible rectangle is used, so a partly clipped cell draws its border along
            // the clipped edge.
            getLocalVisibleRect(visibleRect);
            canvas.setDensity(Bitmap.DENSITY_NONE);
            canvas.drawRect(visibleRect, strokePaint);
            int height = visibleRect.height();
            int width = visibleRect.width();
        }
    }
    private static Calendar pickedDate;

    /**
     * Rebuilds the whole month view for month and year: title, arrow and title listeners, a
     * weekday header row, then six rows of seven cells. Two 42-day passes walk the same dates from
     * the grid's first day; the first builds the date lists, the second builds the cells. Cells
     * from neighbouring months are faded, and today's or the selected cell gets focus.
     */
    public void renderCalendar() {
        LoginPreferences.getInstance(context);
        monthFormat = new SimpleDateFormat("MMMM yyyy");
        weekdayFormat = new SimpleDateFormat("EEE");

        int gridWidthValue = MainTwo.gridWidth;

        // main is the 1st of the shown month; month - 1 turns the 1-based field into Calendar's
        // 0-based month.
        Calendar main = Calendar.getInstance();
        main.set(GregorianCalendar.DATE, 1);
        main.set(GregorianCalendar.MONTH, month - 1); // Need to deduct 1 because calendar month starts from 0 (January)
        main.set(GregorianCalendar.YEAR, year);
        // Noon keeps each one-day step in milliseconds inside the intended date even across a 23-
        // or 25-hour day.
        main.set(GregorianCalendar.HOUR_OF_DAY, 12);
        main.set(GregorianCalendar.MINUTE, 0);
        main.set(GregorianCalendar.SECOND, 0);
        main.set(GregorianCalendar.MILLISECOND, 1);

        gridCalendar.set(GregorianCalendar.DATE, 1);
        gridCalendar.set(GregorianCalendar.MONTH, month - 1); // Need to deduct 1 because calendar month starts from 0 (January)
        gridCalendar.set(GregorianCalendar.YEAR, year);
        gridCalendar.set(GregorianCalendar.HOUR_OF_DAY, 12);
        gridCalendar.set(GregorianCalendar.MINUTE, 0);
        gridCalendar.set(GregorianCalendar.SECOND, 0);
        gridCalendar.set(GregorianCalendar.MILLISECOND, 1);

        // With no selected day, the picked fields point at startDay in the shown month.
        if (selectedDay == 0) {
            pickedYear = year;
            pickedMonth = month - 1;
            pickedDay = MainTwo.startDay;
        }


        anotherLineLayout = (LinearLayout) ((Activity) context).findViewById(R.id.mainlineanother);
        // Cleared first so each render starts from an empty layout.
        anotherLineLayout.removeAllViews();

        Calendar weekdayCalendar = Calendar.getInstance();
        dayNames = new String[7];

        weekdayCalendar.set(GregorianCalendar.YEAR, 2009);
        weekdayCalendar.set(GregorianCalendar.MONTH, 2);
        // Formats as full month name and year, for example "March" plus the year, in the device
        // language.
        monthTitle = monthFormat.format(main.getTime().getTime());
        String monthName = monthNameFormat.format(main.getTime().getTime());
        dateTitleView = (TextView) ((Activity) context).findViewById(R.id.dateField);
        dateTitleView.setText(monthTitle);
        dateTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        dateTitleView.setTextColor(Color.WHITE);
        dateTitleView.setGravity(Gravity.CENTER);
        dateTitleView.setWidth(screenWidth - 125);

        for (int i = 0; i < 7; i++) {
            weekdayCalendar.set(GregorianCalendar.DAY_OF_WEEK, (i));
            dayNames[i] = new SimpleDateFormat("EEEE").format(weekdayCalendar.getTime());
        }

        // firstDayOfWeek picks how far back the grid starts before the 1st; see the worked example
        // at the offsets tables.
        if (firstDayOfWeek == 1) {
            dayOffsets = dayOffsetsSun;
        } else if (firstDayOfWeek == 2) {
            dayOffsets = dayOffsetsMon;
        } else if (firstDayOfWeek == 3) {
            dayOffsets = dayOffsetsTue;
        } else if (firstDayOfWeek == 4) {
            dayOffsets = dayOffsetsWed;
        } else if (firstDayOfWeek == 5) {
            dayOffsets = dayOffsetsThu;
        } else if (firstDayOfWeek == 6) {
            dayOffsets = dayOffsetsFri;
        } else if (firstDayOfWeek == 7) {
            dayOffsets = dayOffsetsSat;
        } else {
            // use default start day
            dayOffsets = dayOffsetsSun;
        }

        // update prev and next months
        prevButton = (ImageButton) ((Activity) context).findViewById(R.id.prevMonth);
        // setOnClickListener replaces the activity's own listener set in init, so after the first
        // render the arrows go through navClickListener.
        prevButton.setOnClickListener(navClickListener);

        nextButton = (ImageButton) ((Activity) context).findViewById(R.id.nextMonth);
        nextButton.setOnClickListener(navClickListener);

        dateTitleView = (TextView) ((Activity) context).findViewById(R.id.dateField);
        // Tapping the title opens the date picker unless the activity is finishing, and logs an
        // analytics event first.
        dateTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // if context is closing, don't show date picker dialog
                if (!((Activity) context).isFinishing()) {
                    AppUtils.logFirebaseEvent(context, "MyShiftWorkDateSelect", "MyShiftWorkDateSelect", "MyShiftWorkDateSelect");
                    createDatePicker().show();
                }
            }
        });


        mainLayout = (LinearLayout) ((Activity) context).findViewById(R.id.mainLine);
        if(BaseAppCompatActivity.isDarkModeActive())
            mainLayout.setBackgroundColor(context.getResources().getColor(R.color.prefer_google_dark_color));
        else mainLayout.setBackgroundColor(context.getResources().getColor(R.color.main_calendar_bottom_background_light_color));


        calendarTable = (TableLayout) ((Activity) context).findViewById(R.id.myTableLayout);
        // All rows are removed so the header and six week rows are rebuilt from scratch on each
        // render.
        calendarTable.removeAllViews();
        int offset = 0;
        // Maps the weekday of the 1st to the offset for the chosen week start; Sunday is index 0
        // up to Saturday at index 6.
        int currentDay = main.get(GregorianCalendar.DAY_OF_WEEK);
        switch (currentDay) {
            case Calendar.SUNDAY:
                offset = dayOffsets[0];
                break;
            case Calendar.MONDAY:
                offset = dayOffsets[1];
                break;
            case Calendar.TUESDAY:
                offset = dayOffsets[2];
                break;
            case Calendar.WEDNESDAY:
                offset = dayOffsets[3];
                break;
            case Calendar.THURSDAY:
                offset = dayOffsets[4];
                break;
            case Calendar.FRIDAY:
                offset = dayOffsets[5];
                break;
            case Calendar.SATURDAY:
                offset = dayOffsets[6];
                break;
        }
        // The database is opened before reading setting 1 and closed right after.
        settingsDao = new SettingsDao(context);

        settingsDao.openDatabase();

        settingsDao.getSettings(1);
        settingsDao.close();

        TableRow daysRow;
        String day;
        Date navDate;
        long nowInMillis, rowTime;

        int monthTemp = 0;

        navDate = main.getTime();
        // The grid's first day: the 1st shifted back by offset days, always 1 to 7 days before the
        // 1st.
        nowInMillis = navDate.getTime() + (offset * millisPerDay);
        rowTime = nowInMillis;

        daysRow = new TableRow(context);
        daysRow.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT));

        // Header labels are formatted from the grid's first seven dates, so they follow the chosen
        // week start; with Sunday-first they read Sun to Sat.
        for (int j = 0; j < 7; j++) {

            day = weekdayFormat.format(rowTime);
            MyShiftWork.DayLabel dayCell = new MyShiftWork.DayLabel(context);
            dayCell.setText(day);
            dayCell.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.FILL_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT));
            dayCell.setWidth(MainTwo.cellWidth + 1);
            dayCell.setGravity(Gravity.CENTER);
            if(BaseAppCompatActivity.isDarkModeActive()) {
                dayCell.setBackgroundColor(context.getResources().getColor(R.color.prefer_google_dark_color));
                dayCell.setTextColor(context.getResources().getColor(R.color.dark_mode_text_title));
            }else {
                dayCell.setBackgroundColor(Color.WHITE);
                dayCell.setTextColor(Color.BLACK);
            }
            dayCell.setClickable(false);
            dayCell.setFocusableInTouchMode(true);
            dayCell.setFocusable(false);
            dayCell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rowTime += millisPerDay;
            daysRow.addView(dayCell);
        }

        calendarTable.addView(daysRow,
                new TableLayout.LayoutParams(
                        LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT));

        // Reset before the first pass so the lists hold only this render's 42 dates.
        quotedDates = "";
        dateList = "";


        // First pass over 42 days, six full weeks, enough for any month with 1 to 7 leading days.
        for (int i = 0; i < 42; i++) {
            navDate.setTime(nowInMillis);

            gridCalendar.setTime(navDate);


            nowInMillis += millisPerDay;


            dayNumber = Integer.toString(gridCalendar.get(GregorianCalendar.DATE));

            cellDate = year + "-" + (month) + "-" + (dayNumber);
            // monthTemp tracks whether the walk is inside the shown month. Example: previous month
            // of 30 days, 1st on a Friday, Sunday-first: cells 26 to 30 are above 15 with
            // monthTemp 0 and get the previous month; day 1 sets monthTemp to 1 and keeps the
            // shown month; the next day 1 gets the next month and resets monthTemp; trailing days
            // 2 to 6 are below 15 and get the next month. January and December roll the year.
            if (monthTemp == 0 && Integer.parseInt(dayNumber) > 15) {
                if (month == 1)
                    cellDate = (year - 1) + "-12-" + (dayNumber);
                else
                    cellDate = year + "-" + (month - 1) + "-" + (dayNumber);

            } else if (monthTemp == 0 && Integer.parseInt(dayNumber) == 1) {
                monthTemp = 1;
            } else if (monthTemp == 1 && Integer.parseInt(dayNumber) == 1) {
                if (month == 12) {
                    cellDate = (year + 1) + "-1-" + (dayNumber);
                } else {
                    cellDate = (year) + "-" + (month + 1) + "-" + (dayNumber);
                }
                monthTemp = 0;
            } else if (monthTemp == 0 && Integer.parseInt(dayNumber) > 1 && Integer.parseInt(dayNumber) < 15) {
                if (month == 12)
                    cellDate = (year + 1) + "-1-" + (dayNumber);
                else
                    cellDate = year + "-" + (month + 1) + "-" + (dayNumber);
            }

            dateKeys = new ArrayList<String>();
            dateKeys.add(cellDate);

            // Keeps the date from its first dash, so "year-3-7" gives "-3-7".
            dateSuffix = cellDate.substring(cellDate.indexOf("-"), cellDate.length());
            // The first entry has no leading comma; later ones are appended after a comma.
            dateList = (dateList == "") ? dateSuffix : dateList + "," + dateSuffix;
            quotedDates = (quotedDates == "") ? quotedDates + "\"" + cellDate + "\"" : quotedDates + "," + "\"" + cellDate + "\"";

            String[] tempCurrentDate = AppUtils.splitString(cellDate, "-");

            String monthDayTag = "-" + Integer.parseInt(tempCurrentDate[1]) + "-" + Integer.parseInt(tempCurrentDate[2]);

        }
        // Second pass over the same 42 dates, restarting from the grid's first day.
        ArrayList<String> weekOrder = new ArrayList<String>();
        navDate = main.getTime();
        nowInMillis = navDate.getTime() + (offset * millisPerDay);
        for (int i = 0; i < 42; i++) {

            navDate.setTime(nowInMillis);
            main.setTime(navDate);

            nowInMillis += millisPerDay;

            dayNumber = Integer.toString(main.get(GregorianCalendar.DATE));
            cellDate = year + "-" + (month) + "-" + (dayNumber);
            // Reuses monthTemp without resetting it; the first pass always ends at 0, because at
            // least 4 trailing days follow the next month's 1st and that 1st resets it.
            if (monthTemp == 0 && Integer.parseInt(dayNumber) > 15) {
                if (month == 1)
                    cellDate = (year - 1) + "-12-" + (dayNumber);
                else
                    cellDate = year + "-" + (month - 1) + "-" + (dayNumber);

            } else if (monthTemp == 0 && Integer.parseInt(dayNumber) == 1) {
                monthTemp = 1;
            } else if (monthTemp == 1 && Integer.parseInt(dayNumber) == 1) {
                if (month == 12) {
                    cellDate = (year + 1) + "-1-" + (dayNumber);
                } else {
                    cellDate = (year) + "-" + (month + 1) + "-" + (dayNumber);
                }
                monthTemp = 0;
            } else if (monthTemp == 0 && Integer.parseInt(dayNumber) > 1 && Integer.parseInt(dayNumber) < 15) {
                if (month == 12)
                    cellDate = (year + 1) + "-1-" + (dayNumber);
                else
                    cellDate = year + "-" + (month + 1) + "-" + (dayNumber);
            }
            String[] currentDefaultDate = AppUtils.splitString(cellDate, "-");
            // 1-based month of this cell's computed date, compared with month to fade
            // neighbouring-month cells.
            int cellMonth = Integer.parseInt(currentDefaultDate[1]);

            String mainTag = "-" + Integer.parseInt(currentDefaultDate[1]) + "-" + Integer.parseInt(currentDefaultDate[2]);
            // The tag is built from main's own calendar fields, so it is the cell's real date;
            // listeners parse this string.
            String cellTag = main.get(GregorianCalendar.YEAR) + "-" + (main.get(GregorianCalendar.MONTH) + 1) + "-" + dayNumber;

            dayLayout = new RelativeLayout(context);
            // Wraps the day number; the third argument is a layout weight of 48.
            dayLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 48));

            dayText = new TextView(context);
            if(BaseAppCompatActivity.isDarkModeActive())
                dayText.setTextColor(context.getResources().getColor(R.color.dark_mode_text_title));
            else dayText.setTextColor(Color.BLACK);
            dayText.setText(dayNumber);
            dayText.setPadding(0, 0, 5, 0);
            dayText.setGravity(Gravity.RIGHT);
            dayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            dayText.setLayoutParams(lp);

            // The new cell must be in dayCell before setupCellListeners runs below.
            dayCell = new DayCellLayout(context);

            dayCell.setTag(cellTag);
            dayCell.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.FILL_PARENT,
                    cellHeight));
            dayCell.setClickable(true);
            dayCell.setFocusableInTouchMode(true);
            dayCell.setFocusable(true);
            // Today's cell gets bold italic text and a rectangle with a 5-pixel border in colors
            // chosen for dark or light mode, and becomes the cell to focus.
            if (todayDate.equals(cellDate)) {
                dayText.setTypeface(null, Typeface.BOLD_ITALIC);

                GradientDrawable gd = new GradientDrawable();
                int strokeColor;
                int backColor;
                if(BaseAppCompatActivity.isDarkModeActive()) {
                    strokeColor = context.getResources().getColor(R.color.learn_more_button_color);
                    backColor = context.getResources().getColor(R.color.prefer_google_dark_color);
                    dayText.setTextColor(context.getResources().getColor(R.color.dark_mode_text_title));
                }else {
                    strokeColor = context.getResources().getColor(R.color.pref_sub_title_color);
                    backColor = context.getResources().getColor(R.color.calendar_background);
                    dayText.setTextColor(Color.BLACK);
                }
                gd.setColor(backColor);
                gd.setShape(GradientDrawable.RECTANGLE);
                gd.setStroke(5,strokeColor);
                dayCell.setBackground(gd);
                selectedCell = dayCell;

            } else {
                // Otherwise, a cell matching the picked date becomes the cell to focus, and
                // clearing selectedDate stops any later cell from matching.
                if (selectedDate.equals(cellDate)) {
                    selectedCell = dayCell;
                    selectedDate = "";
                }
            }

            setupCellListeners();

            dayLayout.addView(dayText);
            dayCell.addView(dayLayout);

            // cellMonth is the 1-based month of this cell's date. Cells outside the shown month get an
            // instant, persistent 0.2 fade.
            if (cellMonth != month) {
                if(BaseAppCompatActivity.isDarkModeActive()) {
                    dayText.setTypeface(Typeface.SERIF, Typeface.ITALIC);
                    AlphaAnimation alpha = new AlphaAnimation(0.2f, 0.2f);
                    alpha.setDuration(0); // Make animation instant
                    alpha.setFillAfter(true); // Tell it to persist after the animation ends
                    dayCell.startAnimation(alpha);

                    dayCell.setBackgroundColor(context.getResources().getColor(R.color.prefer_heading_item_color));
                }else {
                    dayText.setTypeface(Typeface.SERIF, Typeface.ITALIC);
                    AlphaAnimation alpha = new AlphaAnimation(0.2f, 0.2f);
                    alpha.setDuration(0); // Make animation instant
                    alpha.setFillAfter(true); // Tell it to persist after the animation ends
                    dayCell.startAnimation(alpha);
                }
            }

            {
                // An empty horizontal strip with weight sum 4, pinned to the cell's bottom.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                LinearLayout lLayout = new LinearLayout(context);
                lLayout.setOrientation(LinearLayout.HORIZONTAL);
                lLayout.setWeightSum(4);
                lLayout.setLayoutParams(params);

                lLayout.setGravity(Gravity.BOTTOM);
                dayCell.addView(lLayout);
            }

            // Each week starts a new row of the table.
            if (i % 7 == 0) {
                currentRow = new TableRow(context);
                currentRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                calendarTable.addView(currentRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
            // i % 7 == 0 already created the row, so each row receives exactly seven cells.
            currentRow.addView(dayCell);
            // Focus moves to the chosen cell after every added cell as well as once more after the
            // loop.
            if (selectedCell != null) {
                selectedCell.requestFocus();
            }
        }
        // After the last request, selectedCell is cleared so the next render starts without a
        // chosen cell.
        if (selectedCell != null) {
            selectedCell.requestFocus();
            selectedCell = null;
        }
    }

    /**
     * Parses a Y-M-D tag into a calendar and builds a readable date string; the tag is also kept
     * in selectedTag.
     */
    public void showDayInfo(final Context mContext, String selectedDate) {

        String tag;

        selectedTag = selectedDate;
        String[] tempCurrentDate = AppUtils.splitString(selectedDate, "-");

        Calendar calendar = Calendar.getInstance();
        calendar.set(GregorianCalendar.YEAR, Integer.parseInt(tempCurrentDate[0]));
        calendar.set(GregorianCalendar.MONTH, Integer.parseInt(tempCurrentDate[1]) - 1);
        calendar.set(GregorianCalendar.DATE, Integer.parseInt(tempCurrentDate[2]));
        // Keeps the month and day text exactly as split from the tag, with a leading dash, so
        // "year-3-7" gives "-3-7".
        tag = "-" + tempCurrentDate[1] + "-" + tempCurrentDate[2];
        String monthName = monthNameFormat.format(calendar.getTime().getTime());
        int year = calendar.get(GregorianCalendar.YEAR);
        String builtDate = null;
        // titleFirst == 1 puts the month name before the tag text; any other value puts it after.
        if (titleFirst == 1) {
            builtDate = monthName + " " + selectedDate;
        } else {
            builtDate = selectedDate + " " + monthName;
        }
        builtDate = builtDate + ", " + year;
    }

    /**
     * Moves to the month after the shown one: 33 days past the 1st always lands in the next month,
     * then month and year are read back and the view redraws.
     */
    public void nextMonth() {
        // day offset for next month
        int dayOffset;
            // From a 31-day month this lands on the next month's 3rd, from a 28-day month on the
            // 6th; from December of year Y it lands on January of Y + 1.
            dayOffset = 33;
        // find the day for given offset from the 1st
        navCalendar.set(GregorianCalendar.DATE, 1);
        navCalendar.set(GregorianCalendar.MONTH, month - 1);
        navCalendar.set(GregorianCalendar.YEAR, year);
        Date navDate = navCalendar.getTime();
        navDate.setTime(navDate.getTime() + (dayOffset * millisPerDay));
        navCalendar.setTime(navDate);

        month = navCalendar.get(GregorianCalendar.MONTH) + 1;
        year = navCalendar.get(GregorianCalendar.YEAR);
        selectedDay = 0;
        CalendarLoadTask calendarLoad = new CalendarLoadTask();
        calendarLoad.execute();
    }

    /**
     * Moves to the month before the shown one, clears the selected day and redraws through
     * CalendarLoadTask.
     */
    public void previousMonth() {
        // day offset for previous month
        int dayOffset;
            // Three days before the 1st is always in the previous month, e.g. the 29th after a
            // 31-day month; from January of year Y it lands in December of Y - 1.
            dayOffset = -3;

        // find the day for given offset from the 1st
        navCalendar.set(GregorianCalendar.DATE, 1);
        navCalendar.set(GregorianCalendar.MONTH, month - 1);
        navCalendar.set(GregorianCalendar.YEAR, year);
        Date navDate = navCalendar.getTime();
        navDate.setTime(navDate.getTime() + (dayOffset * millisPerDay));
        navCalendar.setTime(navDate);

        month = navCalendar.get(GregorianCalendar.MONTH) + 1;
        year = navCalendar.get(GregorianCalendar.YEAR);
        selectedDay = 0;
        CalendarLoadTask calendarLoad = new CalendarLoadTask();
        calendarLoad.execute();
    }

}
