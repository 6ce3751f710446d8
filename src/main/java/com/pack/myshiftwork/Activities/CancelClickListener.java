/*
 * Negative button of the range-delete confirmation; it only cancels the dialog, so nothing is
 * deleted.
 */
package com.pack.myshiftwork.Activities;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final DeleteClickListener parent;
	
	CancelClickListener(final DeleteClickListener parent) {
		this.parent = parent;
	}
	
	public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
	}
}
