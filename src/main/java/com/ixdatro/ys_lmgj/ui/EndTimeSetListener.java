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
		// The picked hour goes to endMonth and the minute to repeatMode; startMinute is always set
		// to 1.
		owner.owner.endMonth = hourOfDay;
		owner.owner.repeatMode = minute;
		owner.owner.startMinute = 1;
	}
}
