/*
 * Runs every minute while a timed auto-reply is waiting or active. With no end time in dxb_config,
 * it reads the last AlertList row and turns the mode on once that row's start minute is reached.
 * Once the stored end time has passed, it resets dxb_config, clears AlertList, cancels its own
 * repeating alarm, and opens WeiJie_Dialog when calls were logged during the mode.
 */
package com.ixdatro.ys_lmgj.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.ui.TemporaryState;
import com.ixdatro.ys_lmgj.ui.WeiJie_Dialog;
import com.ixdatro.ys_lmgj.utils.CallStateListener;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;

import java.util.Calendar;

/**
 * 定时自动回复的每分钟检查 (setRepeating 60 s)：到了 AlertList 的开始时间就开启，
 * dxb_config 的结束时间过了就恢复正常模式、提示期间拒接的来电并停止自己。
 */
public class AlertOne_time extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DxbDatabaseHelper dbHelper = new DxbDatabaseHelper(context);
		Cursor config = dbHelper.queryByCondition("dxb_config", null, null);
		config.moveToPosition(0);
		// Column 3 of dxb_config holds the end time in ms; 0 means no mode is active.
		long endTime = config.getLong(3);
		long now = System.currentTimeMillis();
		if (endTime == 0) {
			// 还没开启：MsgData 按起止时间预设的行 (hour_start:minute_start 开始，mark3 分钟)
			Cursor alert = dbHelper.queryTable("AlertList");
			// An empty AlertList or a duration of 0 leaves nothing to wait for, so the minute
			// alarm stops.
			if (!alert.moveToLast() || alert.getInt(alert.getColumnIndex("mark3")) <= 0) {
				cancel(context);
				return;
			}
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, alert.getInt(alert.getColumnIndex("hour_start")));
			c.set(Calendar.MINUTE, alert.getInt(alert.getColumnIndex("minute_start")));
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			if (now < c.getTimeInMillis()) {
				return;
			}
			// Example: a start of 14:00 with mark3 120 gives an end of 16:00 today; if now is
			// already past 16:00, control falls through and the mode ends at once.
			endTime = c.getTimeInMillis() + 60000L * alert.getInt(alert.getColumnIndex("mark3"));
			if (now < endTime) {
				Cursor msgCursor = dbHelper.queryByCondition("msg_table", null, "msg_order asc");
				// position_lp is the template's row in msg_order order; column 3 of that row is
				// the reply text written into dxb_config.
				msgCursor.moveToPosition(alert.getInt(alert.getColumnIndex("position_lp")));
				dbHelper.updateConfig(2, "1", msgCursor.getString(3), endTime);
				PhoneUtils.saveSettingTime(context);
				CallStateListener.stateFlag = 1;
				Intent status = new Intent("dxb.app.replystatus");
				status.putExtra("event", alert.getString(alert.getColumnIndex("title")));
				context.sendBroadcast(status);
				return;
			}
		}
		if (now < endTime) {
			return;
		}
		// 结束，同 CallStateListener
		dbHelper.updateConfig(2, "1", "0", 0);
		dbHelper.deleteAllRows("AlertList");
		TemporaryState.currentIndex = 0;
		Intent status = new Intent("dxb.app.replystatus");
		status.putExtra("event", "正常模式");
		context.sendBroadcast(status);
		cancel(context);

		// 开启时记下的 dxb_call 行数 (Site: miss_count, count)，多出来的是期间拒接的来电
		SharedPreferences site = context.getSharedPreferences(WeiJie_Dialog.PREFS_NAME, Context.MODE_PRIVATE);
		// Example: a count of 5 stored at start and 8 dxb_call rows now gives 3 new calls, so the
		// dialog opens; without miss_count set to 1, every row counts.
		int shown = site.getInt("miss_count", 0) == 1 ? site.getInt("count", 0) : 0;
		if (dbHelper.queryByCondition("dxb_call", null, null).getCount() - shown > 0) {
			Intent dialog = new Intent(context, WeiJie_Dialog.class);
			dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(dialog);
		}
	}

	private void cancel(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Uses an intent for this same receiver with request code 0, which is what AlarmManager
		// matches when cancelling.
		am.cancel(PendingIntent.getBroadcast(context, 0, new Intent(context, AlertOne_time.class), 0));
	}
}
