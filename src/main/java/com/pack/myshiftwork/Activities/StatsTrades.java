/*
 * Lists every trade entry returned for MyShiftWork.selectedPosition and the current year. Each row
 * shows the trade name and the total overtime hours of that trade's entries, and tapping a row
 * opens StatsTradeSummary for that trade. onCreate reads the date and time format settings from
 * the settings row with id 1, using 1 for both when that row is missing, and then calls
 * loadTrades. loadTrades queries DateDao and copies the results into tradeArray. It then rebuilds
 * the lineMain container from scratch, with either a centred "empty" message or a scroll view that
 * holds one clickable row and one grey divider per trade.
 */
package com.pack.myshiftwork.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pack.myshiftwork.R;

import model.Settings2;
import model.Shift;

import database.SettingsDao;
import database.DateDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StatsTrades extends BaseAppCompatActivity {

    /**
     * Read from the "catStat" intent extra, and 1 when the extra is absent.
     */
    private int category;


    /**
     * Static, so every onCreate replaces it with a new DAO. It is opened and closed around the
     * single settings read.
     */
    public static SettingsDao settingsDao;

    private List<Shift> trades;
    private List<Shift> tradeShifts;

    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private LinearLayout[] rowContainers;
    private View[] dividerViews;
    private TextView[] valueViews;
    private TextView[] nameViews;
    private LinearLayout[] rowLayouts;


    private LinearLayout mainLayout;

    /**
     * Number of trades from the month query. It sets the length of tradeArray and of every per-row
     * view array, so all of them share one index range.
     */
    private int tradeCount = 0;

    private DateDao dateDao;
    /**
     * Reset to zero for each row. While that row is built, it holds the running sum of one trade's
     * overtime hours.
     */
    private Double totalHours;

    private Shift[] tradeArray;

    /**
     * Static values that each onCreate overwrites, either from the stored settings or with the
     * default 1.
     */
    public static int dateFormatType;
    public static int timeFormat;
    private static boolean is24Hour;

    private SimpleDateFormat dayMonthYearFormat=new SimpleDateFormat("dd MMMM, yyyy");
    private SimpleDateFormat monthDayYearFormat=new SimpleDateFormat("MMMM dd, yyyy");
    /**
     * Takes the year from the device clock when the instance is built. A screen left open into a
     * new year keeps querying the old year.
     */
    int currentYear=Integer.valueOf((new SimpleDateFormat("yyyy")).format(new Date(System.currentTimeMillis())));


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statstrade);

        Intent search = this.getIntent();
        String userInput = search.getStringExtra("nameStats");
        category = search.getIntExtra("catStat", 1);


        setTitle(getResources().getString(R.string.trade_statistics));

        settingsDao=new SettingsDao(this);
        settingsDao.openDatabase();
        // Only the settings record with id 1 is read. A null result falls back to the defaults
        // below.
        Settings2 settings = settingsDao.getSettings(1);
        settingsDao.close();

        if (settings==null){
            dateFormatType=1;
            timeFormat=1;
        }else {
            dateFormatType=settings.getDateFormat();
            timeFormat=settings.getTimeFormat();
        }

        // A timeFormat of 1 selects 12-hour display. Any other stored value selects 24-hour.
        if (timeFormat==1)is24Hour=false;
        else is24Hour=true;


        dateDao=new DateDao(this);

        loadTrades();

    }
    @Override
    protected void onResume(){
        super.onResume();

    }

    /**
     * Rebuilds the whole list on each call. It reads the month's trades, then sums each trade's
     * overtime through a second query per trade name, and replaces every child of lineMain.
     */
    public void loadTrades() {

        tradeCount = 0;

        totalHours = 0.0;

        dateDao.open();
        trades = dateDao.getTradeEntriesByMonth(MyShiftWork.selectedPosition, currentYear);
        dateDao.close();

        // tradeCount was just reset to 0, so this always sets it to the size of the first query's
        // result.
        if (tradeCount == 0) tradeCount += trades.size();

        tradeArray = new Shift[tradeCount];

        dateDao.open();
        // The loop below writes into an array sized by the first query. This list must therefore
        // have no more rows than tradeCount.
        trades = dateDao.getTradeEntriesByMonth(MyShiftWork.selectedPosition, currentYear);
        dateDao.close();


        int startNumTrade = 0;
        for (Shift shift : trades) {
            tradeArray[startNumTrade] = shift;
            startNumTrade++;
        }

        mainLayout=(LinearLayout)findViewById(R.id.lineMain);
        // Clearing first keeps a repeated call from stacking a second list under the first.
        mainLayout.removeAllViews();


        if (tradeCount == 0) {
            TextView text = new TextView(this);
            text.setText(getResources().getString(R.string.empty));
            text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            text.setGravity(Gravity.CENTER);
            text.setPadding(6, 0, 6, 6);
            mainLayout.addView(text);
        } else {
            scrollView = new ScrollView(this);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            contentLayout = new LinearLayout(this);
            contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentLayout.setOrientation(LinearLayout.VERTICAL);

            rowContainers = new LinearLayout[tradeCount];
            valueViews = new TextView[tradeCount];
            nameViews = new TextView[tradeCount];
            rowLayouts = new LinearLayout[tradeCount];

            dividerViews = new View[tradeCount];

            // Each iteration runs its own open/query/close cycle, filtered by the row's trade
            // name, so the number of database round trips grows with the number of trades.
            for (int i = 0; i < tradeCount; i++) {

                totalHours = 0.0;
                dateDao.open();
                tradeShifts = dateDao.getTradeEntriesByMonthAndTrade(MyShiftWork.selectedPosition, currentYear, tradeArray[i].getTradeName());
                dateDao.close();

                for (Shift shift : tradeShifts) {

                    // Overtime values add up with their signs. For example, entries of 2.5 and
                    // -1.0 give 1.5, which is shown in green, while a net -0.5 is shown in red.
                    totalHours+=shift.getOvertimeHours();
                }

                rowContainers[i] = new LinearLayout(this);
                rowContainers[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                rowContainers[i].setOrientation(LinearLayout.VERTICAL);

                rowLayouts[i] = new LinearLayout(this);
                rowLayouts[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                rowLayouts[i].setOrientation(LinearLayout.HORIZONTAL);

                nameViews[i] = new TextView(this);
                // Both text views get weight 1.0, so the name and the value split the row width
                // equally.
                nameViews[i].setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                nameViews[i].setText(tradeArray[i].getTradeName());
                nameViews[i].setTypeface(Typeface.DEFAULT_BOLD);

                nameViews[i].setPadding(10, 20, 10, 20);

                valueViews[i] = new TextView(this);
                valueViews[i].setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                // Uses Double.toString plus a space and the hours string, for example "1.5"
                // followed by that text.
                valueViews[i].setText(totalHours.toString()+" "+getResources().getString(R.string.hours));

                if (totalHours < 0)
                    valueViews[i].setTextColor(Color.RED);
                else

                    valueViews[i].setTextColor(Color.GREEN);

                valueViews[i].setGravity(Gravity.RIGHT);
                valueViews[i].setPadding(10, 20, 10, 20);
                valueViews[i].setTypeface(Typeface.DEFAULT_BOLD);


                // A final local copy is needed so the anonymous click listener can capture this
                // row's trade.
                final Shift trade=tradeArray[i];

                rowLayouts[i].addView(nameViews[i]);
                rowLayouts[i].addView(valueViews[i]);

                rowContainers[i].addView(rowLayouts[i]);

                rowContainers[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openTradeSummary(trade.getTradeName());
                    }
                });

                contentLayout.addView(rowContainers[i]);

                dividerViews[i] = new View(this);
                // Divider height is 1 pixel, and one divider follows each row, including the last.
                dividerViews[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                dividerViews[i].setBackgroundColor(Color.GRAY);
                contentLayout.addView(dividerViews[i]);

            }

            scrollView.addView(contentLayout);

            mainLayout.addView(scrollView);
        }
    }

    /**
     * Sends only the trade name, under the "tradeName" extra. The summary screen must look up the
     * rest itself.
     */
    public void openTradeSummary(String tradeName){

        Intent startJ = new Intent(this, StatsTradeSummary.class);
        startJ.putExtra("tradeName", tradeName);
        startActivity(startJ);
    }

}
