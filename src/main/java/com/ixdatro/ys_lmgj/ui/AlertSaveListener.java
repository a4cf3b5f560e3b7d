/*
 * Saves the alarm settings from a MsgData dialog when its button is clicked, then sends the
 * schedule to the server. With the minutes box empty it uses the preset start and end times on
 * MsgData, stores an AlertList row and starts a repeating AlarmManager broadcast to AlertOne_time.
 * With minutes typed it runs from now for that many minutes, writes a config row and re-enables
 * the keyguard. Both paths then build date-time strings, map selectedIndex to a voice code, close
 * the dialog and call WebServiceThread.scheduleSetTime. All state is read from and written to the
 * owning MsgData and its static members.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.receiver.AlertOne_time;
import com.ixdatro.ys_lmgj.utils.CallStateListener;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.utils.WebServiceThread;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class AlertSaveListener implements DialogInterface.OnClickListener {
	
	final MsgData owner;
	
	/**
	 * The inflated dialog layout; its editText1 holds the optional minutes count.
	 */
	private final View dialogView;
	
	AlertSaveListener(MsgData owner, View dialogView) {
		this.owner = owner;
		this.dialogView = dialogView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// spanMinutes is the span from the start time presetStartHour:presetStartMinute to the end
		// time presetEndHour:presetEndMinute. An end at or before the start wraps to the next day.
		// For example, 22:30 to 6:15 gives 1455 - 1350 = 465, and equal times give 1440.
		if (owner.presetEndHour < owner.presetStartHour) {
			owner.spanMinutes = (owner.presetEndHour + 24) * 60 + owner.presetEndMinute - (owner.presetStartHour * 60 + owner.presetStartMinute);
		} else if (owner.presetEndHour == owner.presetStartHour) {
			if (owner.presetEndMinute <= owner.presetStartMinute) {
				owner.spanMinutes = (owner.presetEndHour + 24) * 60 + owner.presetEndMinute - (owner.presetStartHour * 60 + owner.presetStartMinute);
			} else {
				owner.spanMinutes = owner.presetEndHour * 60 + owner.presetEndMinute - (owner.presetStartHour * 60 + owner.presetStartMinute);
			}
		} else {
			owner.spanMinutes = owner.presetEndHour * 60 + owner.presetEndMinute - (owner.presetStartHour * 60 + owner.presetStartMinute);
		}
		EditText minutesEdit = (EditText) dialogView.findViewById(R.id.editText1);
		owner.minutesText = minutesEdit.getText().toString();
		// Minutes that are no whole number an int holds save nothing, as in TimerSetDialogListener.
		if (!"".equals(owner.minutesText)) {
			try {
				Integer.parseInt(owner.minutesText);
			} catch (NumberFormatException e) {
				return;
			}
		}
		// Empty minutes means preset-range mode, which saves only when the start or end radio is
		// checked.
		if ("".equals(owner.minutesText)) {
			if (!MsgData.startRadio.isChecked() && !MsgData.endRadio.isChecked()) {
				return;
			}
			// The stored duration is the span worked out above.
			owner.durationMinutes = owner.spanMinutes;
			// Display text such as 22：30开始，6：15结束. with unpadded numbers, so 6:05 shows as 6：5.
			String alertTime = owner.presetStartHour + "：" + owner.presetStartMinute + "开始" + "，" + owner.presetEndHour + "：" + owner.presetEndMinute + "结束." ;
			// The cursor count only decides whether old AlertList rows are deleted first; the
			// insert happens only while PhoneUtils reports a network.
			if (owner.alertCursor.getCount() == 0) {
				if (PhoneUtils.isNetworkAvailable(owner)) {
					MsgData.dbHelper.insertAlert(owner.alertTitle, owner.presetStartHour, owner.presetEndHour, owner.presetStartMinute, owner.presetEndMinute, owner.alertMark1, owner.alertMark2, owner.durationMinutes, owner.selectedIndex, alertTime);
				}
			} else if (owner.alertCursor.getCount() > 0) {
				MsgData.dbHelper.deleteAllRows("AlertList");
				if (PhoneUtils.isNetworkAvailable(owner)) {
					MsgData.dbHelper.insertAlert(owner.alertTitle, owner.presetStartHour, owner.presetEndHour, owner.presetStartMinute, owner.presetEndMinute, owner.alertMark1, owner.alertMark2, owner.durationMinutes, owner.selectedIndex, alertTime);
				}
			}
			// Refreshes owner.count with the number of dxb_call rows and closes that cursor before
			// savePreferences runs.
			owner.orderCursor = MsgData.dbHelper.queryByCondition("dxb_call", null, null);
			owner.count = owner.orderCursor.getCount();
			owner.orderCursor.close();
			owner.savePreferences();
			Intent intent = new Intent(owner, AlertOne_time.class);
			// The intent and request code are the same on every save, so setRepeating replaces any
			// earlier alarm for this PendingIntent instead of adding another.
			PendingIntent sender = PendingIntent.getBroadcast(owner, 0, intent, 0);
			// A trigger time of 0 is already past, so the first broadcast fires at once and then
			// repeats every 60 seconds.
			MsgData.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 0, 60 * 1000, sender);
			
		}
		// 如果编辑框中不是为空的话，定时截短时间.
		else if (!MsgData.startRadio.isChecked() || !MsgData.endRadio.isChecked()) {
			// Reached with typed minutes unless both radios are checked; 30 minutes gives
			// 1,800,000 ms, and stopTime is that far from now.
			long delayTime = 1000 * 60 * Long.parseLong(owner.minutesText);
			long stopTime = delayTime + System.currentTimeMillis();
			
			// Current hour and minute become the start of the stored range.
			owner.calendar.setTimeInMillis(System.currentTimeMillis());
			int start_h = owner.calendar.get(Calendar.HOUR_OF_DAY);
			int start_m = owner.calendar.get(Calendar.MINUTE);
			
			// Positions msgCursor on the selected entry so its column 3 goes into the config
			// update.
			owner.msgCursor.moveToPosition(owner.selectedIndex);
			
			if (PhoneUtils.isNetworkAvailable(owner)) {
				MsgData.dbHelper.updateConfig(2, "1", owner.msgCursor.getString(3), stopTime);
				PhoneUtils.saveSettingTime(owner);
			}
			
			// 更新状态并重新启用键盘锁
			CallStateListener.stateFlag = 1;
			// The keyguard is re-enabled only if a lock object has been stored.
			if (CallStateListener.keyguardLock != null) {
				CallStateListener.keyguardLock.reenableKeyguard();
			}
			
			// This HH:mm text is used in alertTime only; the yyyy-MM-dd HH:mm text below
			// overwrites it.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			Date curDate = new Date(System.currentTimeMillis());
			owner.startTimeText = sdf.format(curDate);
			System.out.println("time:" + owner.startTimeText);
			
			String alertTime = owner.startTimeText + "开始" + "，" + owner.minutesText + "分钟后结束." ;
			
			// End time is start plus the typed minutes, carried into the hour: 10:45 plus 30 gives
			// 75, so 11:15; 23:50 plus 30 gives 24:20, and the hour is brought below 24 further
			// down.
			int e_minute = Integer.parseInt(owner.minutesText);
			// 不足1小时
			if (start_m + e_minute < 60) {
				owner.presetEndHour = start_h;
				owner.presetEndMinute = start_m + e_minute;
				// 超过1小时的部分加到小时位
			} else if (start_m + e_minute >= 60) {
				owner.presetEndHour = start_h + (start_m + e_minute) / 60;
				owner.presetEndMinute = start_m + e_minute - 60 * ((start_m + e_minute) / 60);
			}
			if (owner.alertCursor.getCount() == 0) {
				if (PhoneUtils.isNetworkAvailable(owner)) {
					// Stored with the current time as start, marks 0 and 1, and the typed minutes
					// as duration.
					MsgData.dbHelper.insertAlert(owner.alertTitle, start_h, owner.presetEndHour, start_m, owner.presetEndMinute, 0, 1, e_minute, owner.selectedIndex, alertTime);
				}
			} else if (owner.alertCursor.getCount() > 0) {
				MsgData.dbHelper.deleteAllRows("AlertList");
				if (PhoneUtils.isNetworkAvailable(owner)) {
					MsgData.dbHelper.insertAlert(owner.alertTitle, start_h, owner.presetEndHour, start_m, owner.presetEndMinute, 0, 1, e_minute, owner.selectedIndex, alertTime);
				}
			}
			owner.orderCursor = MsgData.dbHelper.queryByCondition("dxb_call", null, null);
			owner.count = owner.orderCursor.getCount();
			owner.orderCursor.close();
			owner.savePreferences();
		}
		
		// Reached after either branch, and also when minutes were typed with both radios checked,
		// where nothing was saved above.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		// setTime is the moment of saving, in yyyy-MM-dd HH:mm.
		owner.startTimeText = sdf.format(curDate);
		owner.dateText = sdf2.format(curDate);
		
		String setTime = owner.startTimeText;
		String startTime;
		String endTime;
		
		// Preset mode: start is today at the preset time; an end earlier than the start moves the
		// end date to tomorrow, so 22:30 to 6:15 runs from today 22:30 to tomorrow 6:15. Hour and
		// minute are joined unpadded.
		if (owner.minutesText.equals("")) {
			startTime = owner.dateText + " " + owner.presetStartHour + ":" + owner.presetStartMinute;
			if (owner.presetStartHour > owner.presetEndHour || (owner.presetStartHour == owner.presetEndHour && owner.presetStartMinute > owner.presetEndMinute)) {
				Date newDate = new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
				owner.dateText = sdf2.format(newDate);
			}
			endTime = owner.dateText + " " + owner.presetEndHour + ":" + owner.presetEndMinute;
		} else {
			startTime = owner.startTimeText;
			// Typed mode: an end hour of 24 or more crossed midnight, so 24:20 becomes 0:20 on
			// tomorrow's date.
			if (owner.presetEndHour >= 24) {
				owner.presetEndHour = owner.presetEndHour - 24;
				Date newDate = new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
				owner.dateText = sdf2.format(newDate);
			}
			endTime = owner.dateText + " " + owner.presetEndHour + ":" + owner.presetEndMinute;
		}
		// Voice code is selectedIndex + 1, except indexes 0, 1 and 5, which map to 101, 102 and
		// 106; index 3 gives 4.
		owner.voiceCode = owner.selectedIndex + 1;
		if (owner.selectedIndex == 0) {
			owner.voiceCode = 101;
		} else if (owner.selectedIndex == 1) {
			owner.voiceCode = 102;
		} else if (owner.selectedIndex == 5) {
			owner.voiceCode = 106;
		}
		// Clears the minutes box so the dialog opens empty next time.
		minutesEdit.setText("");
		dialog.dismiss();
		PhoneUtils.showProgress(owner, "正在设置...");// 显示进度
		// The user number comes from settingsManager; the last arguments 1, "1111111" and 2 are
		// the same on every call here.
		WebServiceThread.scheduleSetTime(owner.settingsManager.getString("userNumber"), owner.voiceCode, setTime, startTime, endTime, 1, "1111111", 2, owner);
	}
}
