/*
 * Fires at a preset's start time and turns on the auto-reply whose msg_table title matches the
 * last AlertList row, through Notice_kc_Receiver.startMode.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.receiver.Notice_kc_Receiver;

import java.util.Calendar;

/**
 * 提前预设 (TemporaryState.setAlarm) 到点：当前预设 (AlertList 最后一行) 的开始时间已到时按其模板开启自动回复。
 * 预设已被删除 (AlertList 为空)、被替换或还没到时间时不做任何事。
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DxbDatabaseHelper dbHelper = new DxbDatabaseHelper(context);
		Cursor alertCursor = dbHelper.queryTable("AlertList");
		if (!alertCursor.moveToLast()) {
			return;
		}
		// Times are compared in minutes of the day: a start of 08:30 gives 510, so a run at 08:29
		// (509) exits.
		int start = alertCursor.getInt(alertCursor.getColumnIndex("hour_start")) * 60
				+ alertCursor.getInt(alertCursor.getColumnIndex("minute_start"));
		Calendar now = Calendar.getInstance();
		if (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) < start) {
			return;
		}
		String title = alertCursor.getString(alertCursor.getColumnIndex("title"));
		Cursor msgCursor = dbHelper.queryByCondition("msg_table", null, "msg_order asc");
		// The first title match wins; if no title matches, nothing starts.
		while (msgCursor.moveToNext()) {
			if (msgCursor.getString(1).equals(title)) {
				// getPosition is the row in msg_order order, which is the index startMode expects.
				Notice_kc_Receiver.startMode(context, msgCursor.getPosition());
				return;
			}
		}
	}
}
