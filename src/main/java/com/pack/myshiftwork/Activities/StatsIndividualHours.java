/*
 * Shows earned, used and total amounts in hours, received by intent, each shifted by a value typed
 * into the start field. The typed value is kept in the static currentHours, which
 * StatsIndividualDays reads and divides by 24 when it opens. In the other direction, this screen
 * opens by reading StatsIndividualDays.currentHours, multiplying it by 24 and putting the result
 * in the start field, whose watcher then stores the value in hours.
 */
package com.pack.myshiftwork.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.pack.myshiftwork.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StatsIndividualHours extends BaseAppCompatActivity {
    private EditText startEdit;
    private EditText earnedEdit;
    private EditText usedEdit;
    private EditText totalEdit;
    /**
     * Holds the start-field value as entered on this screen, in hours, and is shared with
     * StatsIndividualDays.
     */
    public static Double currentHours;
    private Double earned;
    private Double used;
    private Double total;
    private DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    @Override
    public void onBackPressed() {
        currentHours = StatsIndividualHours.currentHours;
        finish();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.statsindividualhours);

        Intent myIntent = getIntent();

        // Receiving values by intent from the last activity
        earned = myIntent.getDoubleExtra("earned", 0);
        used = myIntent.getDoubleExtra("used", 0);
        total = myIntent.getDoubleExtra("total", 0);
        // The days screen's value, which is converted to hours further down.
        currentHours = StatsIndividualDays.currentHours;

        startEdit = findViewById(R.id.editStart);
        startEdit.addTextChangedListener(
                new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                    public void onTextChanged(CharSequence s, int start, int before, int count) { }
                    // An empty field or text that is not a number counts as 0. The value is added
                    // to each intent amount: used 3.00 with a start of 5 shows 8.00.
                    public void afterTextChanged(Editable s) {
                        if (!s.toString().equals("")){
                            try {
                                currentHours = Double.valueOf(s.toString());
                            } catch (NumberFormatException e) {
                                currentHours = 0.0;
                            }
                        }else{
                            currentHours = 0.0;
                        }
                        earnedEdit.setText(decimalFormat.format(earned + currentHours));
                        usedEdit.setText(decimalFormat.format(used + currentHours));
                        totalEdit.setText(decimalFormat.format(total + currentHours));
                    }
                }
        );

        // The watcher writes to these views, so they must be looked up before the
        // startEdit.setText below fires it.
        earnedEdit = findViewById(R.id.editEarned);
        usedEdit = findViewById(R.id.editUsed);
        totalEdit = findViewById(R.id.editTotal);
        earnedEdit.setText(decimalFormat.format(earned));
        usedEdit.setText(decimalFormat.format(used));
        totalEdit.setText(decimalFormat.format(total));

        // For example, a stored 2 days becomes "48.0", which the watcher then stores as 48 hours.
        // When the days screen has stored nothing, the start value is 0.
        if (currentHours != null) {
            Double currentHs = currentHours * 24;
            startEdit.setText(currentHs.toString());
        }else{
            currentHours = 0.0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
