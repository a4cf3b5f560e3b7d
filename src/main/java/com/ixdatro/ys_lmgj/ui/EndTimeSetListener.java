package com.ixdatro.ys_lmgj.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	
	final EndTimePickerClickListener owner;
	
	EndTimeSetListener(EndTimePickerClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// The picked hour goes to presetEndHour and the minute to presetEndMinute; alertMark2 is
		// always set to 1.
		owner.owner.presetEndHour = hourOfDay;
		owner.owner.presetEndMinute = minute;
		owner.owner.alertMark2 = 1;
	}
}
