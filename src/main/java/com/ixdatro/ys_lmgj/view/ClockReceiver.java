/*
 * Refreshes its DigitalClock on every broadcast it receives; on a time-zone change while the clock
 * is live, it first replaces the calendar so the new default zone is used.
 */
package com.ixdatro.ys_lmgj.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

class ClockReceiver extends BroadcastReceiver {
   final DigitalClock clock;

   ClockReceiver(DigitalClock clock) { this.clock = clock; }

   public void onReceive(Context context, Intent intent) {
	   	if (clock.mLive && intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
			clock.mCalendar = Calendar.getInstance();
		}
		clock.updateTime();
   }
}
