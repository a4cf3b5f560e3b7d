/*
 * Click handler that opens a 24-hour TimePickerDialog set to now and hands the opening hour and
 * minute to StartTimeSetListener, which measures the delay to the picked start from them.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;

/*======================================================================================
 * 定时设置
 *======================================================================================*/
class StartTimePickerClickListener implements View.OnClickListener {
	
	final MsgData owner;
	
	StartTimePickerClickListener(MsgData owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// The shared calendar is left at this moment; StartTimeSetListener adds the delay to it,
		// so anything resetting it before the pick shifts lastTime.
		owner.calendar.setTimeInMillis(System.currentTimeMillis());
		int hour = owner.calendar.get(Calendar.HOUR_OF_DAY);
		int minute = owner.calendar.get(Calendar.MINUTE);
		TimePickerDialog mTimePicker = new TimePickerDialog(owner, new StartTimeSetListener(this, hour, minute),
				hour, minute, true);
		mTimePicker.show();
	}
}
