/*
 * Reopens the shift picker for a day cleared by ClearDayClickListener, passing on that listener's
 * context, row, cell, hidden text view and day index, unless a picker is already showing.
 */
package com.pack.myshiftwork.Activities;

import android.view.View;

class ReopenPickerClickListener implements View.OnClickListener {
    final ClearDayClickListener clearDayClickListener;

    ReopenPickerClickListener(ClearDayClickListener clearDayClickListener) {
        this.clearDayClickListener = clearDayClickListener;
    }

    @Override
    public void onClick(View v) {
        if(!EditRotation.dialogShowing) {
            EditRotation.showShiftPicker(clearDayClickListener.context, clearDayClickListener.rowLayout, clearDayClickListener.cellLayout, clearDayClickListener.dayText, clearDayClickListener.dayIndex);
        }
    }
}
