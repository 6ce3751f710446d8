/*
 * Handles the picker's clear-day option for one day row. It closes the picker, resets the row
 * border and puts the click-here prompt back into the cell. It also empties the day's hidden text,
 * so the update step treats the day as unset. The fields hold the row, cell, text view and index
 * given to showShiftPicker, and ReopenPickerClickListener reads them to open the picker again for
 * this day.
 */
package com.pack.myshiftwork.Activities;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pack.myshiftwork.R;

class ClearDayClickListener implements View.OnClickListener {
    final LinearLayout rowLayout;
    final Context context;
    final LinearLayout cellLayout;
    final TextView dayText;
    final int dayIndex;

    ClearDayClickListener(LinearLayout rowLayout, Context context, LinearLayout cellLayout, TextView dayText, int dayIndex) {
        this.rowLayout = rowLayout;
        this.context = context;
        this.cellLayout = cellLayout;
        this.dayText = dayText;
        this.dayIndex = dayIndex;
    }

    @Override
    public void onClick(View v) {
        EditRotation.dialog.dismiss();
        if(BaseAppCompatActivity.isDarkModeActive()) {
            rowLayout.setBackgroundResource(R.drawable.linear_border_dark_mode);
        } else {
            rowLayout.setBackgroundResource(R.drawable.linear_border_light_mode);
        }
        TextView clickHereView = new TextView(context);
        clickHereView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        clickHereView.setSingleLine(true);
        clickHereView.setTextSize(TypedValue.COMPLEX_UNIT_SP, EditRotation.mediumTextSize);
        clickHereView.setText(context.getResources().getString(R.string.click_here));
        clickHereView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        cellLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        cellLayout.removeAllViews();
        cellLayout.addView(clickHereView);
        // An empty text makes the update step delete a stored record for this day, or skip
        // inserting one.
        dayText.setText("");
        cellLayout.setOnClickListener(new ReopenPickerClickListener(this));
    }
}
