package com.ixdatro.ys_lmgj.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	
	final StartTimePickerClickListener owner;
	
	private final int start_h;
	
	private final int start_m;
	
	StartTimeSetListener(StartTimePickerClickListener owner, int start_h, int start_m) {
		this.owner = owner;
		this.start_h = start_h;
		this.start_m = start_m;
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		owner.owner.presetStartHour = hourOfDay;
		owner.owner.presetStartMinute = minute;
		owner.owner.alertMark1 = 0;
		// Minutes from when the picker opened to the picked time. For example, 9:30 to 10:15 gives
		// 615 - 570 = 45. A pick earlier than the opening time is on the next day: 10:15 to 9:30
		// gives 1395.
		owner.owner.startDelayMinutes = (owner.owner.presetStartHour * 60 + owner.owner.presetStartMinute - (start_h * 60 + start_m) + 24 * 60) % (24 * 60);
		// 45 minutes becomes 2,700,000 ms; the long factor keeps the product in long arithmetic.
		long delayTime = 1000L * 60 * owner.owner.startDelayMinutes;
		// Counted from when the picker opened (StartTimePickerClickListener set the calendar then).
		owner.owner.lastTime = delayTime + owner.owner.calendar.getTimeInMillis();
	}
}
