/*
 * Worker-thread body: deletes events within the confirmed bounds, sends code 1 to handler, then
 * finishes the activity.
 */
package com.pack.myshiftwork.Activities;

class DeleteRangeRunnable implements Runnable {
	final ConfirmDeleteListener parent;
		
	DeleteRangeRunnable(final ConfirmDeleteListener dcl) {
		this.parent = dcl;
	}

	@Override
	public void run() {
		parent.parent.activity.deleteEventsInRange(parent.start, parent.end);
		parent.parent.activity.handler.sendEmptyMessage(1);
		parent.parent.activity.finish();
	}
}
