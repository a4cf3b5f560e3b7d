/*
 * Time-picker callback for the start of a SetAlarm period: stores the time, saves the alarm, and
 * toasts how long until it rings using the host's repeat setting.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * 起始时间选定后保存闹钟，并提示距离闹钟的时间
 */
class AlarmStartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final SetAlarm host;

	AlarmStartTimeSetListener(SetAlarm host) {
		this.host = host;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		host.startHour = hourOfDay;
		host.startMinute = minute;
		host.applyAlarm(true);
		SetAlarm.showTimeUntilToast(host, hourOfDay, minute, host.repeat, true);
	}
}
