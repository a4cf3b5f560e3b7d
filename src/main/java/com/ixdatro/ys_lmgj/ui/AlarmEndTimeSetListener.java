/*
 * Time-picker callback for the end of a SetAlarm period: stores the chosen hour and minute on the
 * host, then saves the alarm.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * 终止时间选定后保存闹钟
 */
class AlarmEndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final SetAlarm host;

	AlarmEndTimeSetListener(SetAlarm host) {
		this.host = host;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		host.endHour = hourOfDay;
		host.endMinute = minute;
		host.applyAlarm(true);
	}
}
