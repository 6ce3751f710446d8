/*
 * Shows earned, used and total amounts in days, received by intent, each shifted by a value typed
 * into the start field. The typed value is kept in the static currentHours, which
 * StatsIndividualHours reads and multiplies by 24 when it opens. In the other direction, this
 * screen opens by reading StatsIndividualHours.currentHours, dividing it by 24 and putting the
 * result in the start field, whose watcher then stores the value in days.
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

public class StatsIndividualDays extends BaseAppCompatActivity {
    private EditText startEdit;
    private EditText earnedEdit;
    private EditText usedEdit;
    private EditText totalEdit;
    /**
     * Holds the start-field value as entered on this screen, in days, and is shared with
     * StatsIndividualHours.
     */
    public static Double currentHours;
    private Double earned;
    private Double used;
    private Double total;
    private DecimalFormat decimalFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    @Override
    public void onBackPressed() {
        currentHours = StatsIndividualDays.currentHours;
        finish();
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.statsindividualdays);

        Intent myIntent = getIntent();

        startEdit = findViewById(R.id.editStart);
        earnedEdit = findViewById(R.id.editEarned);
        usedEdit = findViewById(R.id.editUsed);
        totalEdit = findViewById(R.id.editTotal);
        // The hours screen's value, which is converted to days further down.
        currentHours = StatsIndividualHours.currentHours;

        startEdit.addTextChangedListener(
                new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                    public void onTextChanged(CharSequence s, int start, int before, int count) { }
                    // An empty field or text that is not a number counts as 0. The value is added
                    // to each intent amount: earned 2.00 with a start of 0.5 shows 2.50.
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

        // Receiving values by intent from the last activity
        earned = myIntent.getDoubleExtra("earned", 0);
        used = myIntent.getDoubleExtra("used", 0);
        total = myIntent.getDoubleExtra("total", 0);

        earnedEdit.setText(decimalFormat.format(earned));
        usedEdit.setText(decimalFormat.format(used));
        totalEdit.setText(decimalFormat.format(total));

        // This setText fires the watcher, so the intent amounts and all four views must be set
        // first. For example, 12 hours becomes "0.5". When the hours screen has stored nothing,
        // the start value is 0.
        if (currentHours != null) {
            Double currentDays = currentHours / 24;
            startEdit.setText(currentDays.toString());
        }else{
            currentHours = 0.0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
