/*
 * Lets the user choose the month the shift calendar shows, starting from the month and year held
 * in MyShiftWork's static fields. When a month is picked, it writes the choice back to those
 * fields, rebuilds the calendar through MyShiftWork.buildCalendar with the default pattern, and
 * refreshes the label. Cancel just finishes, and onResume reports a screen view to the analytics
 * tracker.
 */
package com.pack.myshiftwork.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pack.myshiftwork.R;
import com.pack.myshiftwork.Utils.AnalyticsApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ScnToWall extends BaseAppCompatActivity {
    static AlertDialog dialog;
    static AlertDialog.Builder dialogBuilder;
    private static final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
    private TextView monthText;
    private Button pickMonthButton;
    private Button cancelButton;
    private Button applyButton;
    private int defaultPatternId;
    Calendar today;
    Context context;
    private String monthYearText;
    private Calendar tempCalendar;
    TextView[] calendarCells;
    ListView listView;
    /**
     * Both values are read once, when the activity is constructed. savedMonth is 1-based, as the
     * minus one in onCreate shows.
     */
    int savedYear = MyShiftWork.currentYear2;
    int savedMonth = MyShiftWork.currentMonth;
    private Calendar selectedCalendar;
    private int displayedMonth;
    private int displayedYear;
    ProgressDialog progressDialog;
    Handler handler = new ScnHandler(this);
    String[] labels;
    /**
     * Uses the default locale, like monthFormat, so the label text and the month names compared in
     * onMonthPicked use the same language.
     */
    static final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMMM yyyy");


    private void updateMonthLabel() {
        monthText.setText(monthYearFormat.format(selectedCalendar.getTime()));
        monthYearText = monthYearFormat.format(selectedCalendar.getTime());
    }


    /**
     * Splits the input on a space into a month name and a year, then finds the name by formatting
     * months 0 to 11. For the name March, index 2 matches, so MONTH becomes 2, the year comes from
     * the second part, and currentMonth becomes 3.
     */
    public void onMonthPicked(String selectedMonth) {

        tempCalendar = Calendar.getInstance();
        String[] monthAndYear = selectedMonth.split(" ");
        tempCalendar.set(Calendar.YEAR, savedYear);
        // Pinning the day to 1 stops later month changes from rolling over, as setting February on
        // the 31st would.
        tempCalendar.set(Calendar.DAY_OF_MONTH, 1);
        int monthCount = 0;
        while (monthCount < 12) {
            tempCalendar.set(Calendar.MONTH, monthCount);
            String month = monthFormat.format(tempCalendar.getTime());
            // If no name matches, selectedCalendar keeps both its month and its year.
            if (month.equals(monthAndYear[0])) {
                selectedCalendar.set(Calendar.MONTH, monthCount);
                selectedCalendar.set(Calendar.YEAR, Integer.parseInt(monthAndYear[1]));
            }
            monthCount++;
        }

        // Calendar months are 0-based while currentMonth is 1-based, hence the plus one.
        MyShiftWork.currentMonth = selectedCalendar.get(Calendar.MONTH) + 1;
        MyShiftWork.currentYear2 = selectedCalendar.get(Calendar.YEAR);

        MyShiftWork.buildCalendar(defaultPatternId);

        updateMonthLabel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scntowall);
        context = this;
        monthText = (TextView) findViewById(R.id.txtMonth);
        pickMonthButton = (Button) findViewById(R.id.pickMonth);
        defaultPatternId = MyShiftWork.defaultPatternId;
        today = Calendar.getInstance();



        pickMonthButton.setOnClickListener(new PickMonthClickListener(this));

        cancelButton = (Button) findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(v -> finish());

        applyButton = (Button) findViewById(R.id.buttonApply);
        applyButton.setOnClickListener(new ApplyClickListener(this));

        // The day is set to 1 before the month, so a short month cannot roll into the next one.
        selectedCalendar = Calendar.getInstance();
        selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
        selectedCalendar.set(Calendar.MONTH, savedMonth - 1);
        selectedCalendar.set(Calendar.YEAR, savedYear);

        // Holds the 0-based Calendar month, not the 1-based savedMonth.
        displayedMonth = selectedCalendar.get(Calendar.MONTH);
        displayedYear = selectedCalendar.get(Calendar.YEAR);

        updateMonthLabel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker tracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        tracker.setScreenName(ScnToWall.class.getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
