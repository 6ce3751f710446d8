package com.pack.myshiftwork.Activities;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import com.pack.myshiftwork.R;
import model.DayEntry;
import model.Shift;

import database.CategoryDao;
import database.NoteStore;
import database.PaydayDao;
import database.ShiftDataStore;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import app.util2.AppUtils;
import app.util2.CalendarHelper;
import app.util2.ViewUtils;

import w1.g_2;

public class MyShiftWork extends BaseAppCompatActivity
        implements GestureOverlayView.OnGesturePerformedListener,
        g_2 {

    View.OnClickListener pdfShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.logFirebaseEvent(appContext, "MyShiftWorkSharePDF", "MyShiftWorkSharePDF", "MyShiftWorkSharePDF");

            // Export choice 2 is the PDF export, as the event name logged above also shows.
            MyShiftWork.this.onExportChoice(2);
        }
    };
    View.OnClickListener screenshotShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.logFirebaseEvent(appContext, "MyShiftWorkShareScreeshot", "MyShiftWorkShareScreeshot", "MyShiftWorkShareScreeshot");

            // Export choice 1 is the screenshot export.
            MyShiftWork.this.onExportChoice(1);
        }
    };

    private List<String> shiftNames;
    String title;
    private static String[] monthNames;
    private static String[] dayNames2;

    private static LinearLayout shareTextLayout;

    public static int selectedPosition;
    private static AlertDialog shareDialog;

    public static ShiftDataStore shiftDatabase2;
    public static NoteStore noteStore2;

    private static AlertDialog.Builder dialogBuilder2;
    public static CategoryDao categoryDatabase;
    public static PaydayDao noteStore;

    private static AlertDialog.Builder dialogBuilder;
    private static AlertDialog.Builder alertDialogBuilder;
    private static boolean dialogOpen;
    private static List<Shift> currentShifts;
    private static int shiftCount;
    private static String selectedDate;
    private static String currentDate;

    public static Context appContext;
    public static int textSizeSp;
    public static String calendarName;
    public static String emailAddress;
    public static int rowCount;

    public static int colorIndex;
    private static LinearLayout payDayLayout;
    private static LinearLayout addEventLayout;
    private static LinearLayout addRotationLayout;
    private static LinearLayout addHolidayLayout;
    private static LinearLayout shareRow;
    private static long selectedShiftId;
    public static String displayDate;
    private static ListView noteListView;
    private static LinearLayout searchLayout;
    private static EditText searchEdit;
    private static LinearLayout addNoteLayout;
    public static LinearLayout calendarContainer;
    public static LinearLayout addShiftButtonRow;
    private static String dateSuffix;
    private static Intent launchIntent;
    private static String dayLabel;

    private static ShiftListAdapter shiftAdapter;
    private static TextView titleView;
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
    private static LinearLayout[] firstShiftTextRow;
    private static LinearLayout[] dayIconRows;
    private static LinearLayout[] dayCellContents;
    private static LinearLayout[] footerLayouts;
    private static DayCellLayout[] dayCells;
    private static LinearLayout[] holidayRows;
    private static FrameLayout actionFrame;
    private static TableRow actionRow;
    private static AlertDialog actionDialog;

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

            // colorIndex 1 gives "month dd, yyyy". Any other value gives "dd month, yyyy". The day
            // part is used as given, so "05" stays "05".
            if (colorIndex == 1) {
                displayDate = monthName + " " + dateParts[2] + ", " + year;
            } else {
                displayDate = dateParts[2] + " " + monthName + ", " + year;
            }

            shiftDatabase2.d();
            currentShifts = shiftDatabase2.o(currentDate, selectedPosition);
            shiftDatabase2.a();
            // shiftCount drives the four-shift limit and whether shift rows are built.
            shiftCount = currentShifts.size();

            // The result picks the layout. Null uses datedialog with the searchable list of shift
            // types. Otherwise selectdatedialog lists the day's shifts.
            Shift dayShift = chooseShift(null);

            noteStore.open();
            // The payday lookup depends on both the date and selectedPosition, so the same date
            // can differ between patterns.
            DayEntry payDayLabel = noteStore.getPaydayByDateAndPattern(currentDate, selectedPosition);
            noteStore.close();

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

                        CalendarHelper.load(ctx);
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
                payDayLayout.setOnClickListener(paydayClickListener);

                loadNotesIntoView(ctx, dialogView);
                noteStore2.a();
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
                addShiftButtonRow.setOnClickListener(addShiftClickListener);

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
                payDayLayout.setOnClickListener(paydayClickListener);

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
        ViewUtils.applyPressedColor(shareRow, getResources().getColor(R.color.LightGrey));
        ViewUtils.applyPressedColor(actionFrame, getResources().getColor(R.color.LightGrey));
        ViewUtils.applyPressedColor(shareTextLayout, getResources().getColor(R.color.LightGrey));

        shareRow.setOnClickListener(screenshotShareListener);
        actionFrame.setOnClickListener(pdfShareListener);
        shareTextLayout.setOnClickListener(shareTextListener);
    }

    /**
     * Each category string is split on ';'. Field 0 is the numeric category id and field 3 the
     * screen type. Strings with fewer than four fields, or an index outside the list, throw.
     */
    public void openStatsScreen(String statsName, int index) {
        categoryDatabase.d();
        shiftNames = categoryDatabase.n();
        categoryDatabase.a();

        // Both static arrays are rebuilt on every call, in the order the store returns the
        // categories.
        monthNames = new String[shiftNames.size()];
        dayNames2 = new String[shiftNames.size()];
        int i = 0;
        for (String shiftName : shiftNames) {
            String[] parts = AppUtils.splitString(shiftName, ";");
            monthNames[i] = parts[3];  // stats screen type
            dayNames2[i] = parts[0];   // stats category id
            i++;
        }

        String shiftType = monthNames[index];
        String categoryId = dayNames2[index];

        Intent statsIntent;
        // Only types "2" to "5" open a screen. Any other type returns without starting anything.
        if (shiftType.equals("2")) {
            statsIntent = new Intent(this, StatsSummaries.class);
        } else if (shiftType.equals("3")) {
            statsIntent = new Intent(this, StatsEarnLose.class);
        } else if (shiftType.equals("4")) {
            statsIntent = new Intent(this, StatsIndividual.class);
        } else if (shiftType.equals("5")) {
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
}
