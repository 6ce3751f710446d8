package com.pack.myshiftwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered alarms land here, but receiving one has no effect.
 */
public class OneShotAlarm extends BroadcastReceiver {
	 @Override
	  public void onReceive(Context context, Intent intent) { 
		// Receives the alarm broadcast without doing anything
	}
}
