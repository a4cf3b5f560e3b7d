/*
 * Watches SetAlarm's alarm data; each change re-reads the alarm at alarmId through
 * AlarmHelper.visitAlarm.
 */
package com.ixdatro.ys_lmgj.ui;

import android.database.ContentObserver;
import android.os.Handler;

import com.ixdatro.ys_lmgj.utils.AlarmHelper;

/**
 * 闹钟表变化后重新读取当前闹钟，刷新 SetAlarm 的摘要
 */
class AlarmObserver extends ContentObserver {
	final SetAlarm host;

	AlarmObserver(SetAlarm host) {
		super(new Handler());
		this.host = host;
	}

	@Override
	public void onChange(boolean selfChange) {
		AlarmHelper.visitAlarm(host.getContentResolver(), host, host.alarmId);
	}
}
