/*
 * Notification button that starts the driving auto-reply, plus the shared startMode also used by
 * the meeting button and AlarmReceiver. startMode writes a template and a two-hour end time into
 * dxb_config, then stores a single AlertList row. It also saves the dxb_call count for the
 * end-of-mode tally, broadcasts the new status and reports the preset to the server.
 */
package com.ixdatro.ys_lmgj.receiver;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.ui.WeiJie_Dialog;
import com.ixdatro.ys_lmgj.utils.CallStateListener;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;
import com.ixdatro.ys_lmgj.utils.WebServiceThread;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 通知栏“开车”按钮：开启开车自动回复（模板第0行，服务器代码101）
 */
public class Notice_kc_Receiver extends BroadcastReceiver {

	// utils.MessageHandler 设置成功后用它启动每分钟的 AlertOne_time
	public static AlarmManager alarmManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		startMode(context, 0);
	}

	/**
	 * 以 msg_table 第 row 行开启两小时的自动回复，同 TimerSetDialogListener：dxb_config、AlertList、
	 * 通知栏、服务器预设 (type 1)；结束由 AlertOne_time 处理。
	 */
	public static void startMode(Context context, int row) {
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		DxbDatabaseHelper dbHelper = new DxbDatabaseHelper(context);
		// Shared with Notice_qx so that MessageHandler can clear AlertList through it.
		Notice_qx.dbHelper = dbHelper;
		PrefsHelper prefs = PrefsHelper.getInstance(context);
		Cursor msgCursor = dbHelper.queryByCondition("msg_table", null, "msg_order asc");
		// row is a position in msg_order order; columns 1 and 3 of that row are the template's
		// title and reply text.
		msgCursor.moveToPosition(row);

		Calendar calendar = Calendar.getInstance();
		long now = calendar.getTimeInMillis();
		int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
		int nowMinute = calendar.get(Calendar.MINUTE);
		// 与 BaseService.checkDriveState 比较 "settime" 的两小时相同
		long endTime = now + 7200000;
		calendar.setTimeInMillis(endTime);
		// Example: started at 23:10, the end is 01:10 the next day, so endHour is 1 and endMinute
		// is 10, wrapping past midnight.
		int endHour = calendar.get(Calendar.HOUR_OF_DAY);
		int endMinute = calendar.get(Calendar.MINUTE);

		dbHelper.updateConfig(2, "1", msgCursor.getString(3), endTime);
		PhoneUtils.saveSettingTime(context);
		prefs.putLong("settime", now);
		CallStateListener.stateFlag = 1;

		dbHelper.deleteAllRows("AlertList");
		// AlertList is cleared first so this row is the last one, which AlertOne_time and
		// AlarmReceiver read; the end text has no zero padding, so an end at 09:05 reads 9:5.
		dbHelper.insertAlert("自动模式：" + msgCursor.getString(1), nowHour, endHour, nowMinute, endMinute, 0, 1, 120, row, endHour + ":" + endMinute + " 结束.");
		// 结束时 WeiJie_Dialog 用这两个值算出期间拒接的来电数
		Cursor callCursor = dbHelper.queryByCondition("dxb_call", null, null);
		SharedPreferences.Editor editor = context.getSharedPreferences(WeiJie_Dialog.PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt("miss_count", 1);
		editor.putInt("count", callCursor.getCount());
		editor.commit();

		Intent status = new Intent("dxb.app.replystatus");
		status.putExtra("event", "自动模式：" + msgCursor.getString(1));
		context.sendBroadcast(status);

		// 0、1、5 行上报 101、102、106，其他为行号+1
		int voice = row + 1;
		if (row == 0) {
			voice = 101;
		} else if (row == 1) {
			voice = 102;
		} else if (row == 5) {
			voice = 106;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String setTime = format.format(new Date(now));
		// The same minute-precision set time is passed both as the creation time and as the start
		// time.
		WebServiceThread.scheduleSetTime(prefs.getString("userNumber"), voice, setTime, setTime,
				format.format(new Date(endTime)), 1, "1111111", 1, context);
	}
}
