/*
 * Handles three alarm broadcasts: a keep-alive that restarts BaseService, the start of a rest
 * period, and that period's end. The start branch writes the rest mode and its end time into
 * dxb_config, sets CallStateListener.stateFlag, arms the end alarm and asks AlarmHelper for the
 * next start. The end branch resets dxb_config to normal only while a rest mode is still set.
 */
package com.ixdatro.ys_lmgj.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.service.BaseService;
import com.ixdatro.ys_lmgj.utils.AlarmHelper;
import com.ixdatro.ys_lmgj.utils.CallStateListener;

import java.util.Calendar;

/**
 * "arui.alarm.action": 保持 BaseService 运行；
 * "...normal.ALARM_ALERT": 午休夜间时段开始 (同 NormalState.handleAlarmResult)；
 * "...normal.zhireceiver": 时段结束 (同 NormalState.cancelAlarm)。
 */
public class Alarmreceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("arui.alarm.action".equals(action)) {
			context.startService(new Intent(context, BaseService.class));
		} else if ("com.ixdatro.ys_lmgj.normal.ALARM_ALERT".equals(action)) {
			// Gives -1 when the extra is missing, which falls into the night branch below.
			int id = intent.getIntExtra("alarm_id", -1);
			// 结束时间：下一个 zhihour:zhiminutes
			Calendar c = Calendar.getInstance();
			long now = c.getTimeInMillis();
			c.set(Calendar.HOUR_OF_DAY, intent.getIntExtra("alarm_zhihour", 0));
			c.set(Calendar.MINUTE, intent.getIntExtra("alarm_zhiminutes", 0));
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			// Example: at 23:00 with an end of 07:30, today's 07:30 has passed, so the end moves
			// to 07:30 tomorrow; an end equal to now also moves one day.
			if (c.getTimeInMillis() <= now) {
				c.add(Calendar.DAY_OF_YEAR, 1);
			}
			long endTime = c.getTimeInMillis();
			DxbDatabaseHelper dbHelper = new DxbDatabaseHelper(context);
			// 1、4 午休 "106"，2、3 夜间 "108"
			if (id == 1 || id == 4) {
				dbHelper.updateConfig(2, "1", "106", endTime);
			} else {
				dbHelper.updateConfig(2, "1", "108", endTime);
			}
			Intent status = new Intent("dxb.app.replystatus");
			status.putExtra("event", "自动模式：正在休息");
			context.sendBroadcast(status);
			CallStateListener.stateFlag = 1;
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier end alarm, so only one
			// end time is pending.
			PendingIntent sender = PendingIntent.getBroadcast(context, 0,
					new Intent("com.ixdatro.ys_lmgj.normal.zhireceiver"), PendingIntent.FLAG_CANCEL_CURRENT);
			am.set(AlarmManager.RTC_WAKEUP, endTime, sender);
			// 下一次开始
			AlarmHelper.updateNextAlarm(context);
		} else if ("com.ixdatro.ys_lmgj.normal.zhireceiver".equals(action)) {
			DxbDatabaseHelper dbHelper = new DxbDatabaseHelper(context);
			Cursor c = dbHelper.queryByCondition("dxb_config", null, null);
			if (c.getCount() > 0) {
				c.moveToPosition(0);
				// Only a rest mode is ended; if column 2 now holds another mode the user chose,
				// this end alarm leaves it alone.
				if ("106".equals(c.getString(2)) || "108".equals(c.getString(2))) {
					dbHelper.updateConfig(2, "1", "0", 0L);
					Intent status = new Intent("dxb.app.replystatus");
					status.putExtra("event", context.getString(R.string.app_name));
					context.sendBroadcast(status);
				}
			}
		}
	}
}
