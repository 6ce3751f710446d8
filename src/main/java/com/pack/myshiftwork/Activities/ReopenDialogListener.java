/*
 * Reopens the shift selection dialog for a day cleared by ClearDayListener, reading the row, views
 * and day number from that listener. It does nothing while boolWindow shows that a dialog is open.
 */
package com.pack.myshiftwork.Activities;

import android.view.View;

class ReopenDialogListener implements View.OnClickListener {
    final ClearDayListener clearDayListener;

    ReopenDialogListener(ClearDayListener listener) {
        this.clearDayListener = listener;
    }

    @Override
    public void onClick(View textView) {
        if (!FillRotation.boolWindow) {
            FillRotation.visualShiftSelectionDialog(this.clearDayListener.context, this.clearDayListener.llRow, this.clearDayListener.llTime,
                    this.clearDayListener.txtTime, this.clearDayListener.dayNr);
        }
    }
}
