/*
 * Handles the clear-day entry in the shift selection dialog. It closes the shared dialog and gives
 * the row back its unassigned look with a "click here" label. It also empties the hidden text that
 * holds the chosen shift type id, so FillRotation's save loop skips that day. The row's time area
 * then gets a ReopenDialogListener built from this object's fields, so the user can pick again.
 */
package com.pack.myshiftwork.Activities;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pack.myshiftwork.R;

class ClearDayListener implements View.OnClickListener {
    final LinearLayout llRow;
    final Context context;
    final LinearLayout llTime;
    final TextView txtTime;
    final int dayNr;

    ClearDayListener(LinearLayout llRow, Context context, LinearLayout llTime, TextView txtTime, int dayNr) {
        this.llRow = llRow;
        this.context = context;
        this.llTime = llTime;
        this.txtTime = txtTime;
        this.dayNr = dayNr;
    }

    @Override
    public void onClick(View view) {
        // Dismissing fires the dialog's dismiss listener, which sets boolWindow back to false so
        // this row can open a new dialog.
        FillRotation.alert.dismiss();

        if (BaseAppCompatActivity.isDarkModeActive()) {
            llRow.setBackgroundResource(com.pack.myshiftwork.R.drawable.linear_border_dark_mode);
        } else {
            llRow.setBackgroundColor(Color.WHITE);
        }

        TextView txtShift = new TextView(context);
        llTime.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        txtShift.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        txtShift.setTextColor(Color.DKGRAY);
        txtShift.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                FillRotation.TextSizeHours);
        txtShift.setSingleLine(true);
        txtShift.setText(context.getResources().getString(R.string.click_here));
        txtShift.setGravity(Gravity.CENTER);

        llTime.removeAllViews();
        llTime.addView(txtShift);
        // FillRotation's create button treats empty text as a day with no shift.
        txtTime.setText("");

        llTime.setOnClickListener(new ReopenDialogListener(this));

    }
}
