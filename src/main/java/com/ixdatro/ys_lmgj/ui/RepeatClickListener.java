/*
 * Connects the repeat-day picker to SetAlarm: the picker reads and edits host.repeat, and
 * confirming copies the chosen days in and saves the alarm.
 */
package com.ixdatro.ys_lmgj.ui;

import com.ixdatro.ys_lmgj.utils.DaysOfWeek;
import com.ixdatro.ys_lmgj.utils.RepeatPreference;

/**
 * 重复日选定后保存闹钟；界面由 AlarmObserver 刷新
 */
class RepeatClickListener implements RepeatPreference.OnRepeatClickListener {
	final SetAlarm host;

	RepeatClickListener(SetAlarm host) {
		this.host = host;
	}

	@Override
	public DaysOfWeek getDaysOfWeek() {
		return host.repeat;
	}

	@Override
	public void onRepeatSet(DaysOfWeek daysOfWeek) {
		host.repeat.copyFrom(daysOfWeek);
		host.applyAlarm(true);
	}
}
