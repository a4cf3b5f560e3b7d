/*
 * Ends whatever auto-reply is on: it resets dxb_config to normal, clears AlertList and the
 * template index, and cancels the minute AlertOne_time alarm. It then broadcasts the app name as
 * the status and tells the server the preset was cancelled.
 */
package com.ixdatro.ys_lmgj.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.ui.TemporaryState;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;
import com.ixdatro.ys_lmgj.utils.WebServiceThread;

/**
 * 通知栏“取消”按钮，以及离开开车 wifi 时的广播：结束当前的自动回复
 */
public class Notice_qx extends BroadcastReceiver {

	// utils.MessageHandler 预设失败时用它清空 AlertList
	public static DxbDatabaseHelper dbHelper;

	@Override
	public void onReceive(Context context, Intent intent) {
		// A new helper is made on each cancel, replacing whichever one startMode left here.
		dbHelper = new DxbDatabaseHelper(context);
		// 同 CallStateListener 的会话结束
		dbHelper.updateConfig(2, "1", "0", 0);
		dbHelper.deleteAllRows("AlertList");
		TemporaryState.currentIndex = 0;

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Same intent and request code as AlertOne_time.cancel, so this stops the same repeating
		// check.
		am.cancel(PendingIntent.getBroadcast(context, 0, new Intent(context, AlertOne_time.class), 0));

		Intent status = new Intent("dxb.app.replystatus");
		status.putExtra("event", context.getString(R.string.app_name));
		context.sendBroadcast(status);

		// 10000 表示取消 (见 utils.MessageHandler)
		WebServiceThread.scheduleSetTime(PrefsHelper.getInstance(context).getString("userNumber"),
				10000, null, null, null, 1, "1111111", 0, context);
	}
}
