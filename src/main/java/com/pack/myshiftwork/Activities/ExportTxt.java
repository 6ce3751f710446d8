/*
 * Lets the user pick a start and end date, then exports the current schedule's shifts in that
 * range in one of two ways: as plain text sent through an email chooser, or as a paged PDF shared
 * through a share chooser. onCreate reads the launching intent to choose the mode, loads the
 * date-order setting and default email, and seeds the range with today and tomorrow. The apply
 * button turns the range into an inclusive day count. Either buildTextEmail or shareExport then
 * walks that count one day at a time, querying shiftDao for each day. The text path builds
 * emailBody on a worker thread and hands off to emailHandler on the main thread, while the PDF
 * path draws 25 rows per page into a file and shares it through a FileProvider URI.
 * refreshDateLabels must run after every date change, because both paths format their headings
 * from startCalendar and endCalendar.
 */
package com.pack.myshiftwork.Activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.pack.myshiftwork.R;

import model.Settings2;
import model.Shift;

import database.SettingsDao;
import database.DateDao;
import database.TypeDao;

import ads.AdBanner;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util2.AppUtils;

/**
 * Holds the chosen range as separate day, month and year ints. Each export path rebuilds its
 * Calendar objects from these ints instead of keeping one Calendar between steps.
 */
public class ExportTxt extends BaseAppCompatActivity {

    /**
     * Set to this activity in onCreate and used for resources, dialogs, toasts and the
     * FileProvider call. Being static, it is shared by every instance of the class.
     */
    private static Context context;
    /**
     * Shared list: buildPdf fills it with every shift in the range, while the text-export thread
     * replaces it with one day's shifts at a time.
     */
    private static List<Shift> shifts;
    private static final SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEE");
    private static final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");
    /**
     * Full month name in the default locale, used by refreshDateLabels for the on-screen dates.
     */
    private static final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
    /**
     * Settings store, opened in onCreate only long enough to read settings row 1.
     */
    public static SettingsDao dbHelper;
    public static TypeDao typeDao;
    private Button pickStartButton;
    private Button pickEndButton;
    private TextView startDateText;
    private TextView endDateText;
    private Button cancelButton;
    private Button applyButton;
    /**
     * Calendars for the chosen range, set to noon plus 1 ms and rebuilt by refreshDateLabels. Both
     * export paths format their headings and subjects from them.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    private String startDateLabel;
    private String endDateLabel;
    /**
     * The chosen range as raw fields. Months are zero-based and days one-based, as DatePicker
     * reports them and Calendar.MONTH expects.
     */
    private int endDay;
    private int endMonth;
    private int endYear;
    private int startDay;
    private int startMonth;
    private int startYear;
    private Calendar today;
    /**
     * True unless the stored date format is 1. It picks day-first or month-first wording in
     * refreshDateLabels.
     */
    private boolean dayFirstFormat;
    private int dateFormat;
    private int selection = 0;
    private String email;
    DateDao shiftDao;
    /**
     * Inclusive number of days in the range, computed on apply and kept so
     * onRequestPermissionsResult can rerun the PDF export with it.
     */
    long dayCount;
    /**
     * Display height in pixels, used only to choose text sizes in onCreate.
     */
    private int screenHeight;
    AdBanner adBanner;

    private AlertDialog.Builder errorDialogBuilder;
    /**
     * Set by buildPdf or by the text-export thread, and read by emailHandler and by the first
     * page's PDF heading.
     */
    private String emailSubject;
    private String emailBody;
    private int scheduleId;
    private ProgressDialog progressDialog;
    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main looper and handleMessage runs there even when the worker thread sends the
     * message.
     */
    private Handler emailHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Message 0 comes from buildTextEmail once emailBody and emailSubject are built. The
            // activity is finished first, and the chooser is still started from it. EXTRA_EMAIL
            // must be a String array, hence the one-element array around the default address.
            if (message.what == 0) {
                finish();
                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that declare they handle
                // email.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                i.putExtra(Intent.EXTRA_TEXT, emailBody);
                i.putExtra(Intent.EXTRA_SUBJECT, emailSubject);

                startActivity(Intent.createChooser(i, ExportTxt.context.getResources().getString(R.string.select_email_application)));
            }
        }
    };
    /**
     * Stores the picked start date. The month arrives zero-based from DatePicker, the same base as
     * Calendar.MONTH, so it is kept unchanged.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            ExportTxt.this.startDay = day;
            ExportTxt.this.startMonth = month;
            ExportTxt.this.startYear = year;
            // Rebuilds startCalendar and endCalendar and the visible date texts, so a later apply
            // reads the new range.
            refreshDateLabels();
        }
    };
    /**
     * Same as the start listener, but for the end of the range.
     */
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            ExportTxt.this.endDay = day;
            ExportTxt.this.endMonth = month;
            ExportTxt.this.endYear = year;
            refreshDateLabels();
        }
    };
    /**
     * 1 for text export and 2 for PDF export, set once in onCreate from the launching intent.
     */
    int exportType = 0;

    /**
     * Content URI of the last PDF built; buildPdf returns it when a file is written.
     */
    Uri fileUri=null;
    File pdfFile=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.exporttxt);

        context = this;
        final TextView labelTitle = (TextView) findViewById(R.id.labelTitle);
        adBanner = new AdBanner(ExportTxt.this);

        // Only the exact extra value TEXT selects text mode; any other value selects PDF. The
        // launching intent is expected to carry a PDFTEXT string extra.
        if (this.getIntent().getExtras().getString("PDFTEXT").equals("TEXT")) {
            AppUtils.logFirebaseEvent(ExportTxt.this, "ExportTxtEnter", "ExportTxtEnter", "ExportTxtEnter");
            labelTitle.setText(ExportTxt.context.getResources().getString(R.string.share_text));
            exportType = 1;
        } else {
            AppUtils.logFirebaseEvent(ExportTxt.this, "ExportPDFEnter", "ExportPDFEnter", "ExportPDFEnter");
            labelTitle.setText(ExportTxt.context.getResources().getString(R.string.share_pdf));
            exportType = 2;
        }

        this.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // All three DAOs use the activity context. Each is opened and closed around its own
        // queries rather than held open.
        dbHelper = new SettingsDao(ExportTxt.context);
        typeDao = new TypeDao(ExportTxt.context);
        shiftDao = new DateDao(ExportTxt.context);

        // Height is taken from the default display in pixels, not dp, so the threshold below
        // depends on the device's density as well as its physical size.
        final DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;

        // Reads settings row 1 and closes the store at once. Only the date format and the default
        // email are kept.
        dbHelper.openDatabase();
        Settings2 settings = dbHelper.getSettings(1);
        dbHelper.close();

        dateFormat = settings.getDateFormat();

        // Format 1 means month first, as in March 7. Every other value, including 0, means day
        // first, as in 7 March.
        if (dateFormat == 1)
            dayFirstFormat = false;
        else
            dayFirstFormat = true;

        // Prefills the recipient in both the text email and the PDF share intent.
        email = settings.getDefaultEmail();

        startDateText = (TextView) findViewById(R.id.txtStartDate);
        pickStartButton = (Button) findViewById(R.id.pickStartDate);
        // Captures the selected schedule once, so a later change of selection elsewhere does not
        // reach an export screen that is already open.
        scheduleId = MyShiftWork.selectedPosition;

        pickStartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Dialog id 0 is the start picker and id 1 the end picker, matching
                // onCreateDialog. Android keeps one managed dialog per id once it is created and
                // shows that same dialog again on later clicks.
                showDialog(0);
            }
        });

        endDateText = (TextView) findViewById(R.id.txtEndDate);
        pickEndButton = (Button) findViewById(R.id.pickEndDate);

        pickEndButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showDialog(1);
            }
        });

        cancelButton = (Button) findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reloads rotation data through RotationManager before closing. The back button
                // above closes without making this call.
                RotationManager.loadRotations();

                finish();
            }

        });

        applyButton = (Button) findViewById(R.id.buttonApply);
        applyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs the apply event under the text-export name in both modes.
                AppUtils.logFirebaseEvent(ExportTxt.this, "ExportTxtApplied", "ExportTxtApplied", "ExportTxtApplied");
                // Calendar.set only records fields, and the date is resolved on getTimeInMillis.
                // So setting DATE before MONTH does not clamp the day against the current month.
                // Noon plus 1 ms matches the times used in refreshDateLabels.
                final Calendar fromDate = Calendar.getInstance();

                fromDate.set(Calendar.DATE, startDay);
                fromDate.set(Calendar.MONTH, startMonth);
                fromDate.set(Calendar.YEAR, startYear);
                fromDate.set(Calendar.HOUR_OF_DAY, 12);
                fromDate.set(Calendar.MINUTE, 0);
                fromDate.set(Calendar.SECOND, 0);
                fromDate.set(Calendar.MILLISECOND, 1);

                final Calendar endDate = Calendar.getInstance();

                endDate.set(Calendar.DATE, endDay);
                endDate.set(Calendar.MONTH, endMonth);
                endDate.set(Calendar.YEAR, endYear);
                endDate.set(Calendar.HOUR_OF_DAY, 12);
                endDate.set(Calendar.MINUTE, 0);
                endDate.set(Calendar.SECOND, 0);
                endDate.set(Calendar.MILLISECOND, 1);

                errorDialogBuilder = new AlertDialog.Builder(
                        ExportTxt.context);
                errorDialogBuilder.setTitle("Error!").setCancelable(true)
                        .setPositiveButton("OK", null);
                long startTimeInMs = fromDate.getTimeInMillis();
                long endTimeInMs = endDate.getTimeInMillis();
                // A start after the end is refused with a toast. Equal dates pass and export one
                // day.
                if (startTimeInMs > endTimeInMs) {
                    AppUtils.showToast("Error with dates!", ExportTxt.context);
                } else {
                    // Both ends sit at 12:00:00.001, so the gap is a whole number of days, give or
                    // take a daylight-saving hour. The division is in floating point, so Math.round
                    // absorbs that hour.
                    // Example: 1 Mar to 4 Mar is 259200000 / 86400000 = 3, and the end day makes 4.
                    // The export loops run while the counter is below this value, so they cover
                    // 1 to 4 Mar. Equal dates give 1.
                    dayCount = Math.round((endTimeInMs - startTimeInMs) / 86400000.0) + 1;

                    // Type 1 builds the text email on a worker thread. Any other type draws and
                    // shares the PDF on the calling UI thread.
                    if (exportType == 1)
                        buildTextEmail(dayCount);
                    else
                        shareExport(dayCount);
                }
            }
        });

        // The default range is today to tomorrow, which gives dayCount 2 and exports both days.
        // add() rolls over month and year ends, e.g. 31 Dec becomes 1 Jan of the next year.
        today = Calendar.getInstance();
        startDay = today.get(Calendar.DAY_OF_MONTH);
        startMonth = today.get(Calendar.MONTH);
        startYear = today.get(Calendar.YEAR);

        today.add(Calendar.DAY_OF_MONTH, 1);

        endDay = today.get(Calendar.DAY_OF_MONTH);
        endMonth = today.get(Calendar.MONTH);
        endYear = today.get(Calendar.YEAR);

        // Builds startCalendar and endCalendar for the default range, so an apply right after
        // opening can format its subject from them.
        refreshDateLabels();

        // Screens taller than 480 pixels get the smaller set of sizes. Heights of 480 and below
        // get sizes two units larger in every category.
        if (screenHeight > 320 && screenHeight > 480) {
            dateTextSize = 16;
            labelTextSize = 14;
            titleTextSize = 18;
            buttonTextSize = 12;
        } else {
            dateTextSize = 18;
            labelTextSize = 16;
            titleTextSize = 20;
            buttonTextSize = 14;
        }

        // Applies the sizes to the two date texts, their labels and the two pick buttons. The
        // buttons found earlier are looked up again here under new names.
        TextView startDateTextView = (TextView) findViewById(R.id.txtStartDate);
        startDateTextView.setTextSize(dateTextSize);

        TextView startDateLabelView = (TextView) findViewById(R.id.lblStartDate);
        startDateLabelView.setTextSize(dateTextSize);

        Button pickStartDateButton = (Button) findViewById(R.id.pickStartDate);
        pickStartDateButton.setTextSize(buttonTextSize);

        TextView endDateLabelView = (TextView) findViewById(R.id.lblEndDate);
        endDateLabelView.setTextSize(dateTextSize);

        TextView endDateTextView = (TextView) findViewById(R.id.txtEndDate);
        endDateTextView.setTextSize(dateTextSize);

        Button pickEndDateButton = (Button) findViewById(R.id.pickEndDate);
        pickEndDateButton.setTextSize(buttonTextSize);

    }

    /**
     * Text sizes kept as statics and assigned in onCreate. dateTextSize and buttonTextSize are the
     * ones applied to views there.
     */
    private static int titleTextSize;
    private static int dateTextSize;
    private static int labelTextSize;
    private static int buttonTextSize;
    /**
     * Each PDF export builds it anew, so it holds that export's file only.
     */
    private static Intent shareIntent = new Intent(Intent.ACTION_SEND);
    /**
     * Collects every shift in the inclusive range into shifts, writes them as a PDF under the
     * app's external files directory and returns a FileProvider content URI. It returns null after
     * a toast when there are no shifts or when writing fails. It also sets emailSubject, whose
     * part after the pipe becomes the first page's heading.
     */
    private Uri buildPdf(long dayCount) {
        // Starts from the current time of day with only year, month and day replaced, then steps
        // one day per loop. add() carries over month and year ends.
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.YEAR, startYear);
        startDate.set(Calendar.MONTH, startMonth);
        startDate.set(Calendar.DAY_OF_MONTH, startDay);
        int currentDayChecked = 0;
        shifts = new ArrayList<Shift>();
        while (currentDayChecked < dayCount) {
            // Formatting with MM gives the one-based month, so a Calendar month of 2 becomes 3.
            // Parsing drops leading zeros, so day 7 of month 3 yields the unpadded key year-3-7.
            // That key is what getByDateLike receives, together with the schedule id.
            String day = new SimpleDateFormat("dd").format(startDate.getTime());
            String month = new SimpleDateFormat("MM").format(startDate.getTime());
            String year = new SimpleDateFormat("yyyy").format(startDate.getTime());
            int iDay = Integer.parseInt(day);
            int iMonth = Integer.parseInt(month);
            int iYear = Integer.parseInt(year);

            String date = iYear + "-" + iMonth + "-" + iDay;

            // The DAO is opened and closed around each single-day query.
            shiftDao.open();

            // Shifts are appended in day order, so PDF row numbers run through the whole range
            // instead of restarting each day.
            shifts.addAll(shiftDao.getByDateLike(date, scheduleId));

            shiftDao.close();
            startDate.add(Calendar.DATE, 1);
            currentDayChecked++;
        }

        // The subject is PDF, a pipe, then from and to, each followed by a short month, day and
        // year taken from startCalendar and endCalendar. Those calendars must already be set by
        // refreshDateLabels.
        emailSubject = "myShiftWork PDF | " + context.getResources().getString(
                R.string.from) + " "
                + new SimpleDateFormat("MMM").format(
                startCalendar.getTime()) + " "
                + new SimpleDateFormat("d").format(startCalendar.getTime())
                + ", "
                + new SimpleDateFormat("yyyy").format(startCalendar.getTime())
                + " "
                + context.getResources().getString(R.string.to)
                + " "
                + new SimpleDateFormat("MMM").format(
                endCalendar.getTime())
                + " "
                + new SimpleDateFormat("d").format(endCalendar.getTime())
                + ", "
                + new SimpleDateFormat("yyyy").format(endCalendar.getTime());

        int shiftsCount=shifts.size();

        File file=null;
        String filePath = this.getExternalFilesDir(null) + "/com.pack.myshiftwork";
        file=new File(filePath);
        if (!file.exists()) {
            file.mkdir();
        }

        // The file name is the calendar name followed by myshiftwork.pdf, so each export for the
        // same calendar overwrites the previous file.
        filePath = file.getAbsolutePath() + "/" + MyShiftWork.calendarName + "myshiftwork.pdf";
        pdfFile = new File(filePath);
        try {

            if (shiftsCount > 0) {

                // 25 rows per page
                int extras;
                // The page count is the ceiling of shiftsCount over 25. For 53 shifts, 53 / 25 =
                // 2, plus 1 for the remainder of 3, gives 3 pages; 50 shifts give exactly 2.
                if (shiftsCount % 25 != 0) {
                   extras = 1;
                } else {
                    extras = 0;
                }

                // pagesArr holds the one-based page numbers 1 to N, used both as PageInfo numbers
                // and as the printed page labels.
                int[] pagesArr = new int[shiftsCount / 25 + extras];
                for (int i = 0; i < pagesArr.length; i++) {
                    pagesArr[i] = i + 1;
                }

                PdfDocument.PageInfo[] pageInfoArray = new PdfDocument.PageInfo[pagesArr.length];
                PdfDocument.Page[] pageArray = new PdfDocument.Page[pagesArr.length];
                // These attributes only configure the PrintedPdfDocument. Each page's own size
                // comes from the 400 by 520 PageInfo below, and all drawing coordinates fall
                // inside that box.
                PrintAttributes printAttrs = new PrintAttributes.Builder()
                        .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                        .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setResolution(new PrintAttributes.Resolution("zooey", "print", 400, 520))
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                        .build();
                PdfDocument document = new PrintedPdfDocument(this, printAttrs);
                // The output stream is opened before drawing and closed by try-with-resources. The
                // finally block closes the document even if a page or writeTo throws, and the
                // outer catch then turns the failure into a toast and a null result.
                try (FileOutputStream stream = new FileOutputStream(pdfFile)) {
                // listIndex walks the whole shifts list across pages. lastElement is the index
                // where the current page starts, and it advances by 25 after each finished page.
                int listIndex = 0;
                int lastElement = 0;
                for (int page = 0; page < pagesArr.length; page++) {

                    // Each page uses its one-based number from pagesArr, and it is finished before
                    // the next startPage.
                    pageInfoArray[page] = new PdfDocument.PageInfo.Builder(400, 520, pagesArr[page]).create();
                    pageArray[page] = document.startPage(pageInfoArray[page]);
                    Canvas canvas = pageArray[page].getCanvas();
                    // Grey paint with a two-unit stroke, used for the page border and the heading
                    // rule.
                    Paint paint = new Paint();
                    paint.setStrokeWidth(2);
                    paint.setColor(context.getResources().getColor(R.color.LightGrey));
                    paint.setStyle(Paint.Style.STROKE);
                    // Border inset 15 units on each side of the 400 by 520 page.
                    Rect rec = new Rect();
                    rec.left = 15;
                    rec.right = 385;
                    rec.top = 15;
                    rec.bottom = 505;
                    canvas.drawRect(rec, paint);
                    // Black 9-unit paint for column titles and the page number. Rows use the
                    // lighter TransparentGrey paint set up below.
                    Paint textPainter = new Paint();
                    textPainter.setColor(context.getResources().getColor(R.color.Black));
                    textPainter.setTextSize(9);
                    Paint titlePaint;
                    // The first page adds a heading, a rule and column titles, so its rows start
                    // at 75; later pages start rows at 45.
                    if (page==0) {

                        titlePaint = new Paint();
                        titlePaint.setColor(context.getResources().getColor(R.color.Black));
                        titlePaint.setTextSize(15);
                        // Keeps everything after the first pipe, so the heading is the from-to
                        // range with a leading space.
                        String period = emailSubject.substring(emailSubject.indexOf('|') + 1, emailSubject.length());
                        // The heading baseline is 2.5 times the 15-unit title size, i.e. 37.5
                        // units down, above the rule at 45 and the column titles at 60.
                        canvas.drawText(period, 30, (float) (2.5 * 15), titlePaint);
                        canvas.drawLine(30, 45, 370, 45, paint);
                        // Column titles sit at x 50, 90, 170 and 310. Row cells are drawn at 50,
                        // 75, a name position that depends on length, and 280.
                        canvas.drawText("#", 50, 60, textPainter);
                        canvas.drawText("Date", 90, 60, textPainter);
                        canvas.drawText("ShiftName", 170, 60, textPainter);
                        canvas.drawText("Time", 310, 60, textPainter);

                        // The logo is centred on the page midpoint at 200, 260 with alpha 42 out
                        // of 255, leaving a faint watermark under the rows.
                        Bitmap background=BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
                        Paint bgPainter=new Paint();
                        bgPainter.setAlpha(42);
                        canvas.drawBitmap(background, 200-(background.getWidth()/2), 260-(background.getHeight()/2), bgPainter);

                        Paint rowPaint = new Paint();
                        rowPaint.setColor(context.getResources().getColor(R.color.TransparentGrey));
                        rowPaint.setTextSize(9);
                        // Row baseline in units, growing by 16 per shift. The 25th row on this
                        // page sits at 75 + 24 × 16 = 459, below the 500 limit.
                        int dy = 75;
                        // Only the first pass draws rows. It takes listIndex up to lastElement +
                        // 25, and lastElement does not change inside this loop, so later passes
                        // find the inner condition already false. Each page therefore gets at most
                        // 25 rows.
                        for (int i = 0; i < pagesArr.length; i++) {

                            for (; listIndex < lastElement + 25; listIndex++) {
                                // On the last page listIndex still counts up to the 25-row
                                // boundary, but positions past the end of the list draw nothing.
                                if (listIndex < shifts.size()) {

                                    if (dy < 500) {

                                        // Stored dates are split on hyphens into year, month and
                                        // day; the month part selects a localized name below.
                                        String[] tempDate = AppUtils.splitString(shifts.get(listIndex).getDate(), "-");
                                        String monthAbbrev = "";

                                        int iMonth = Integer.parseInt(tempDate[1]);
                                        // Each case keeps the first three characters of the
                                        // localized month name. A number outside 1 to 12 gives an
                                        // empty abbreviation.
                                        switch (iMonth) {
                                            case 1:
                                                monthAbbrev = context.getResources().getString(R.string.january);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 2:
                                                monthAbbrev = context.getResources().getString(R.string.february);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 3:
                                                monthAbbrev = context.getResources().getString(R.string.march);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 4:
                                                monthAbbrev = context.getResources().getString(R.string.april);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 5:
                                                monthAbbrev = context.getResources().getString(R.string.may);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 6:
                                                monthAbbrev = context.getResources().getString(R.string.june);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 7:
                                                monthAbbrev = context.getResources().getString(R.string.july);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 8:
                                                monthAbbrev = context.getResources().getString(R.string.august);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 9:
                                                monthAbbrev = context.getResources().getString(R.string.september);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 10:
                                                monthAbbrev = context.getResources().getString(R.string.october);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 11:
                                                monthAbbrev = context.getResources().getString(R.string.november);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 12:
                                                monthAbbrev = context.getResources().getString(R.string.december);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;

                                            default:
                                                monthAbbrev = "";
                                        }

                                        // The row number is one-based over the whole list, so the
                                        // rows on page 2 start at 26.
                                        canvas.drawText(listIndex + 1 + "", 50, dy, rowPaint);
                                        // The date column prints day, abbreviated month and year,
                                        // in that order.
                                        canvas.drawText(tempDate[2] + " " + monthAbbrev + " " + tempDate[0], 75, dy, rowPaint);
                                        // The name's x position depends on its length: 20 to 25
                                        // characters at 147, 15 to 19 at 153, 8 to 14 at 170, and
                                        // under 8 at 180. Shorter names therefore start further
                                        // right, relative to the ShiftName title at 170.
                                        if (shifts.get(listIndex).getName().length() >= 20
                                                && shifts.get(listIndex).getName().length() <= 25) {
                                            canvas.drawText(shifts.get(listIndex).getName() + "", 147, dy, rowPaint);
                                        } else if (shifts.get(listIndex).getName().length() >= 15
                                                && shifts.get(listIndex).getName().length() < 20) {
                                            canvas.drawText(shifts.get(listIndex).getName() + "", 153, dy, rowPaint);
                                        } else if (shifts.get(listIndex).getName().length() >= 8
                                                && shifts.get(listIndex).getName().length() < 15) {
                                            canvas.drawText(shifts.get(listIndex).getName() + "", 170, dy, rowPaint);
                                        } else if (shifts.get(listIndex).getName().length() >= 0
                                                && shifts.get(listIndex).getName().length() < 8) {
                                            canvas.drawText(shifts.get(listIndex).getName() + "", 180, dy, rowPaint);
                                        }
                                        // The time column shows the start and end times joined by
                                        // a dash.
                                        canvas.drawText(shifts.get(listIndex).getStartTime() + " - " + shifts.get(listIndex).getEndTime(), 280, dy, rowPaint);
                                    }
                                    dy = dy + (16);
                                }
                            }

                        }

                        // Footer baseline at 520 - 3.25 × 15 = 471.25, next to the scaled logo
                        // drawn just below.
                        canvas.drawText("Created Using", 310, (float) (520 - 3.25 * 15), rowPaint);

                        // The splash logo is scaled to 95 by 35 units and placed at x 400 - 7.5 ×
                        // 15 = 287.5 and y 520 - 48 = 472.
                        canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.logosplash), 95, 35, true), (float) (400 - 7.5 * 15),
                                (float) (520 - (15 * 3.2)), new Paint());

                        // The page label is drawn from x 200 with its baseline at 520 - 25.5 =
                        // 494.5.
                        drawPageNumber(520, 400, pagesArr[page], 15, canvas, textPainter);

                        document.finishPage(pageArray[page]);
                        // Moves the page start past the 25 slots this page used.
                        lastElement = lastElement + 25;

                    } else {

                        // Later pages repeat the watermark, rows and footer, without the heading
                        // or column titles.
                        Bitmap background=BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
                        Paint bgPainter=new Paint();
                        bgPainter.setAlpha(42);
                        canvas.drawBitmap(background, 200-(background.getWidth()/2), 260-(background.getHeight()/2), bgPainter);

                        Paint rowPaint = new Paint();
                        rowPaint.setColor(context.getResources().getColor(R.color.TransparentGrey));
                        rowPaint.setTextSize(9);
                        // Without the heading, rows start at 45, and 25 rows end at 45 + 24 × 16 =
                        // 429.
                        int dy = 45;
                        for (int i = 0; i < pagesArr.length; i++) {

                            // Same single effective pass as on the first page; listIndex continues
                            // from where the previous page stopped.
                            for (; listIndex < lastElement + 25; listIndex++) {
                                if (listIndex < shifts.size()) {

                                    if (dy < 500) {

                                        String[] tempDate = AppUtils.splitString(shifts.get(listIndex).getDate(), "-");
                                        String monthAbbrev = "";

                                        int iMonth = Integer.parseInt(tempDate[1]);
                                        switch (iMonth) {
                                            case 1:
                                                monthAbbrev = context.getResources().getString(R.string.january);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 2:
                                                monthAbbrev = context.getResources().getString(R.string.february);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 3:
                                                monthAbbrev = context.getResources().getString(R.string.march);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 4:
                                                monthAbbrev = context.getResources().getString(R.string.april);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 5:
                                                monthAbbrev = context.getResources().getString(R.string.may);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 6:
                                                monthAbbrev = context.getResources().getString(R.string.june);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 7:
                                                monthAbbrev = context.getResources().getString(R.string.july);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 8:
                                                monthAbbrev = context.getResources().getString(R.string.august);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 9:
                                                monthAbbrev = context.getResources().getString(R.string.september);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 10:
                                                monthAbbrev = context.getResources().getString(R.string.october);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 11:
                                                monthAbbrev = context.getResources().getString(R.string.november);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;
                                            case 12:
                                                monthAbbrev = context.getResources().getString(R.string.december);
                                                monthAbbrev = monthAbbrev.substring(0, 3);
                                                break;

                                            default:
                                                monthAbbrev = "";
                                        }

                                        // Numbering continues from the previous page, for example
                                        // 26 for the first row of page 2.
                                        canvas.drawText(listIndex + 1 + "", 50, dy, rowPaint);
                                        canvas.drawText(tempDate[2] + " " + monthAbbrev + " " + tempDate[0], 75, dy, rowPaint);
                                        if (shifts.get(listIndex).getName().length() >= 20
                                                && shifts.get(listIndex).getName().length() <= 25) {
                                            canvas.drawText(shifts.get(listIndex).getName() + "", 147, dy, rowPaint);
                                        } else if (shifts.get(listIndex).getName().length() >= 15
                                                && shifts.get(listIndex).getName().length() < 20) {
                                            canvas.drawText(shifts.get(listIndex).getName() + "", 153, dy, rowPaint);
                                        } else if (shifts.get(listIndex).getName().length() >= 8
                                                && shifts.get(listIndex).getName().length() < 15) {
                                            canvas.drawText(shifts.get(listIndex).getName() + "", 170, dy, rowPaint);
                                        } else if (shifts.get(listIndex).getName().length() >= 0
                                                && shifts.get(listIndex).getName().length() < 8) {
                                            canvas.drawText(shifts.get(listIndex).getName() + "", 180, dy, rowPaint);
                                        }
                                        canvas.drawText(shifts.get(listIndex).getStartTime() + " - " + shifts.get(listIndex).getEndTime(), 280, dy, rowPaint);
                                    }
                                    dy = dy + (16);
                                }
                            }

                        }

                        canvas.drawText("Created Using", 310, (float) (520 - 3.25 * 15), rowPaint);

                        canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.logosplash), 95, 35, true), (float) (400 - 7.5 * 15),
                                (float) (520 - (15 * 3.2)), new Paint());

                        drawPageNumber(520, 400, pagesArr[page], 15, canvas, textPainter);

                        document.finishPage(pageArray[page]);
                        lastElement = lastElement + 25;

                    }


                }
                // Writes all finished pages to the file before the finally block closes the
                // document.
                document.writeTo(stream);
                } finally {
                    document.close();
                }

                // The authority string must match the provider declared for the app; otherwise
                // getUriForFile throws and the catch shows the failure toast.
                fileUri = FileProvider.getUriForFile(
                        context,
                        "com.pack.myshiftwork.provider", pdfFile);

            } else {
                // Covers a range with no stored shifts.
                AppUtils.showToast(
                        "Date not available to generate pdf",
                        context);
                // With no shifts, no file is written and no URI is returned, so shareExport opens
                // no chooser.
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast("Unable to generate pdf", context);
            return null;
        }
        return fileUri;
    }

    /**
     * Builds the PDF for the given day count. Only when a URI comes back does it send the file
     * through a share chooser, with the default email and the calendar name in the subject.
     */
    private void shareExport(long selectedDays){

        // A fresh intent on each call, so no stream or extras from an earlier export remain.
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        // Prefills the default email as the single recipient.
        String[] mailTo = {email};
        shareIntent.putExtra(Intent.EXTRA_EMAIL, mailTo);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "myShiftWork | " + MyShiftWork.calendarName);

        // The PDF is drawn here on the UI thread. A null result means buildPdf has already shown
        // its toast.
        Uri uri=buildPdf(selectedDays);
        if(uri!=null){

            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            AppUtils.logFirebaseEvent(context, "MyShiftWorkShareScreenShot", "MyShiftWorkShareScreenShot", "MyShiftWorkShareScreenShot");


            // Read access on the URI travels with the intent to whichever app receives it.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


            // Also grants read and write access on the URI directly to each app that can handle
            // the intent, in addition to the flag on the intent itself.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // Shows a chooser titled from R.string.share_via, so the user picks the target app on
            // each share.
            startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_via)));
        }
    }

    /**
     * Rebuilds startCalendar and endCalendar from the stored ints, set to noon plus 1 ms like the
     * apply handler, and writes the two visible date texts.
     */
    private void refreshDateLabels() {

        startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.DATE, startDay);
        startCalendar.set(Calendar.MONTH, startMonth);
        startCalendar.set(Calendar.YEAR, startYear);
        startCalendar.set(Calendar.HOUR_OF_DAY, 12);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 1);

        endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.DATE, endDay);
        endCalendar.set(Calendar.MONTH, endMonth);
        endCalendar.set(Calendar.YEAR, endYear);
        endCalendar.set(Calendar.HOUR_OF_DAY, 12);
        endCalendar.set(Calendar.MINUTE, 0);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 1);

        // Day-first gives 7 March and month-first gives March 7, each followed by a comma and the
        // year.
        if (dayFirstFormat) {

            startDateText.setText(startDay + " " + monthFormat.format(startCalendar.getTime()) + ", " + startYear);
            endDateText.setText(endDay + " " + monthFormat.format(endCalendar.getTime()) + ", " + endYear);
            startDateLabel = startDay + " " + monthFormat.format(startCalendar.getTime()) + ", " + startYear;
            endDateLabel = endDay + " " + monthFormat.format(endCalendar.getTime()) + ", " + endYear;

        } else {
            startDateText.setText(monthFormat.format(startCalendar.getTime()) + " " + startDay + ", " + startYear);
            endDateText.setText(monthFormat.format(endCalendar.getTime()) + " " + endDay + ", " + endYear);
            startDateLabel = monthFormat.format(startCalendar.getTime()) + " " + startDay + ", " + startYear;
            endDateLabel = monthFormat.format(endCalendar.getTime()) + " " + endDay + ", " + endYear;
        }
    }

    /**
     * Android's managed-dialog callback. Id 0 opens the start picker at the stored start date and
     * id 1 the end picker at the end date; any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog returnDialog = null;
        switch (id) {
            case 0:
                returnDialog = new DatePickerDialog(this, startDateListener,
                        startYear, startMonth, startDay);
                break;
            case 1:
                returnDialog = new DatePickerDialog(this, endDateListener,
                        endYear, endMonth, endDay);
                break;
        }
        return returnDialog;
    }

    /**
     * Draws Page N left-aligned from half the page width, with its baseline drawPosition × 1.7
     * above the bottom. For example, 520 - 15 × 1.7 = 494.5.
     */
    private void drawPageNumber(int pageHeight, int pageWidth, int pageNumber, int drawPosition, Canvas canvas, Paint mPaint) {
        canvas.drawText("Page " + pageNumber, pageWidth / 2, (float) (pageHeight - (drawPosition * 1.7)), mPaint);
    }

    /**
     * Appends a line and then a blank line to emailBody, which buildTextEmail resets at the start
     * of each export.
     */
    public void appendLine(String line) {
        emailBody += line + "\n\n";
    }

    /**
     * Shows a spinner, then builds the email on a worker thread. emailBody gets a heading, one
     * date header per day that has shifts, and one numbered line per shift; emailSubject is built
     * from the same range. Message 0 is sent to emailHandler after the try block, so it goes out
     * even if building fails; the handler finishes the activity and opens the email chooser.
     */
    public void buildTextEmail(final long selectedDays) {
        progressDialog = new ProgressDialog(ExportTxt.this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        // build the text on a background thread
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Current time of day with the start date's year, month and day, stepped one
                    // day per loop up to selectedDays.
                    Calendar startDate = Calendar.getInstance();
                    startDate.set(Calendar.YEAR, startYear);
                    startDate.set(Calendar.MONTH, startMonth);
                    startDate.set(Calendar.DAY_OF_MONTH, startDay);
                    // Resets emailBody to the heading, so appendLine and appendMonthHeader add to
                    // a fresh body on each export.
                    emailBody = "myShiftWork | " + context.getResources().getString(
                            R.string.from) + " "
                            + new SimpleDateFormat("MMM").format(
                            startCalendar.getTime()) + " "
                            + new SimpleDateFormat("d").format(startCalendar.getTime())
                            + ", "
                            + new SimpleDateFormat("yyyy").format(startCalendar.getTime())
                            + " "
                            + context.getResources().getString(R.string.to)
                            + " "
                            + new SimpleDateFormat("MMM").format(
                            endCalendar.getTime())
                            + " "
                            + new SimpleDateFormat("d").format(endCalendar.getTime())
                            + ", "
                            + new SimpleDateFormat("yyyy").format(endCalendar.getTime())
                            + " \n\n";

                    int currentDayChecked = 0;

                    // Runs selectedDays times, for example 4 times for a three-day gap, because
                    // the count is inclusive.
                    while (currentDayChecked < selectedDays) {

                        String day = new SimpleDateFormat("dd").format(startDate.getTime());
                        String month = new SimpleDateFormat("MM").format(startDate.getTime());
                        String year = new SimpleDateFormat("yyyy").format(startDate.getTime());
                        int iDay = Integer.parseInt(day);
                        int iMonth = Integer.parseInt(month);
                        int iYear = Integer.parseInt(year);

                        // Same unpadded year-month-day key as in buildPdf.
                        String date = iYear + "-" + iMonth + "-" + iDay;

                        shiftDao.open();
                        // Replaces the shared list with this day's shifts only, so entry numbering
                        // restarts at 1 each day.
                        shifts = shiftDao.getByDateLike(date, scheduleId);

                        shiftDao.close();
                        // The header uses the first shift's stored date, so it appears once for
                        // each day that has shifts, and days without shifts add nothing to the
                        // body.
                        if (shifts.size() != 0) {
                            appendMonthHeader(shifts.get(0).getDate());
                        }

                        for (int i = 0; i < shifts.size(); i++) {

                            Shift currentShift = shifts.get(i);
                            String entryLine="";
                            // Shifts whose start and end times differ show the span, as in
                            // 1.Name---LOCATION--- start to end. Equal times show the all-day text
                            // instead. The location is always upper-cased.
                            if (!currentShift.getStartTime().equals(currentShift.getEndTime()))
                                entryLine=(""
                                    + (i + 1)
                                    + "."
                                    + currentShift.getName()
                                    + "---"
                                    + currentShift.getLocation().toUpperCase()
                                    + "--- "
                                    + currentShift.getStartTime()
                                    + " "
                                    + context.getResources().getString(
                                    R.string.to) + " "
                                    + currentShift.getEndTime()
                                    + " ");
                            else
                                entryLine=(""
                                        + (i + 1)
                                        + "."
                                        + currentShift.getName()
                                        + "---"
                                        + currentShift.getLocation().toUpperCase()
                                        + "---"
                                        + context.getResources().getString(
                                        R.string.all_day));

                            appendLine(entryLine);
                        }
                        startDate.add(Calendar.DATE, 1);
                        currentDayChecked++;
                    }

                    // Adds a closing signature line after a blank line.
                    emailBody += "\n" + "myShiftWork \ufffd2012 Example Company Inc.";

                    // The subject mirrors the body's heading without the trailing newlines.
                    emailSubject = "myShiftWork | " + context.getResources().getString(
                            R.string.from) + " "
                            + new SimpleDateFormat("MMM").format(
                            startCalendar.getTime()) + " "
                            + new SimpleDateFormat("d").format(startCalendar.getTime())
                            + ", "
                            + new SimpleDateFormat("yyyy").format(startCalendar.getTime())
                            + " "
                            + context.getResources().getString(R.string.to)
                            + " "
                            + new SimpleDateFormat("MMM").format(
                            endCalendar.getTime())
                            + " "
                            + new SimpleDateFormat("d").format(endCalendar.getTime())
                            + ", "
                            + new SimpleDateFormat("yyyy").format(endCalendar.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The message goes out even after an exception, with whatever body and subject
                // exist at that point.
                emailHandler.sendEmptyMessage(0);
                progressDialog.dismiss();
            }
        }).start();
    }

    /**
     * Writes a day header from a year-month-day string, as in --- March 7 followed by the year
     * ---, using the full localized month name. An unknown month number leaves the name empty.
     */
    private void appendMonthHeader(String line) {
        String[] tempDate = AppUtils.splitString(line, "-");

        // parseInt accepts padded or unpadded values, so 03 and 3 both select March.
        int iMonth = Integer.parseInt(tempDate[1]);
        String month = "";
        switch (iMonth) {
            case 1:
                month = context.getResources().getString(R.string.january);
                break;
            case 2:
                month = context.getResources().getString(R.string.february);
                break;
            case 3:
                month = context.getResources().getString(R.string.march);
                break;
            case 4:
                month = context.getResources().getString(R.string.april);
                break;
            case 5:
                month = context.getResources().getString(R.string.may);
                break;
            case 6:
                month = context.getResources().getString(R.string.june);
                break;
            case 7:
                month = context.getResources().getString(R.string.july);
                break;
            case 8:
                month = context.getResources().getString(R.string.august);
                break;
            case 9:
                month = context.getResources().getString(R.string.september);
                break;
            case 10:
                month = context.getResources().getString(R.string.october);
                break;
            case 11:
                month = context.getResources().getString(R.string.november);
                break;
            case 12:
                month = context.getResources().getString(R.string.december);
                break;

            default:
                month = "";
        }
        // The order is month name, day, then year, followed by a blank line.
        emailBody += "--- " + month + " " + tempDate[2] + " "
                + tempDate[0] + " --- \n\n";
    }

    /**
     * Request code 30 reruns the PDF export with the last computed day count, whatever the grant
     * result. Other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        switch (requestCode) {
            case 30:
                shareExport(dayCount);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Adds nothing to the base resume. The chosen range stays in the fields and is not
        // reloaded here.
        super.onResume();

    }
}
