package com.pack.myshiftwork.Activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.pack.myshiftwork.R;

import java.util.Calendar;

/**
 * Positive button of the range confirmation. It holds the whole-day bounds built when Delete was
 * tapped, so later picker changes do not alter what gets deleted.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {
	final DeleteClickListener parent;
	final Calendar start;
	final Calendar end;
	
	ConfirmDeleteListener(final DeleteClickListener parent, final Calendar start, final Calendar end) {
		this.parent = parent;
		this.start = start;
		this.end = end;
	}
	
	/**
	 * The progress dialog is stored on the activity so that its handler can dismiss it once the
	 * worker finishes.
	 */
	public void onClick(DialogInterface dialog, int id) {
		if(BaseAppCompatActivity.isDarkModeActive()){
			parent.activity.progressDialog = new ProgressDialog(parent.activity.context, R.style.AlertDialogDarkTheme);
		}else {
			parent.activity.progressDialog = new ProgressDialog(parent.activity.context);
		}

		parent.activity.progressDialog.setTitle(parent.activity.context.getResources().getString(R.string.deleting_events));
		parent.activity.progressDialog.setMessage(parent.activity.context.getResources().getString(R.string.deleting_event_dialog_message));
		parent.activity.progressDialog.setCancelable(false);
		parent.activity.progressDialog.show();
		Thread thread = new Thread(new DeleteRangeRunnable(this));
		thread.start();
	}
}
