/*
 * Click handler that opens a 24-hour TimePickerDialog set to the current time; EndTimeSetListener
 * writes the chosen time into MsgData's end-time fields, which AlertSaveListener reads.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;

/*======================================================================================
 * 结束时间设置
 *======================================================================================*/
class EndTimePickerClickListener implements View.OnClickListener {
	
	final MsgData owner;
	
	EndTimePickerClickListener(MsgData owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// Resets the shared MsgData calendar to now, which also moves the base
		// StartTimeSetListener uses for lastTime.
		owner.calendar.setTimeInMillis(System.currentTimeMillis());
		int hour = owner.calendar.get(Calendar.HOUR_OF_DAY);
		int minute = owner.calendar.get(Calendar.MINUTE);
		TimePickerDialog mTimePicker = new TimePickerDialog(owner, new EndTimeSetListener(this), hour, minute, true);
		mTimePicker.show();
	}
}
