/*
 * Processes results posted to a Looper thread: msg.what picks the task and msg.obj carries the
 * Context of the screen that started it. Case 1 handles setting or cancelling an alert: on success
 * it schedules a repeating AlertOne_time broadcast through the sender screen's static alarm
 * manager; on failure it rolls back the stored alert list. Cases 2 to 5 forward results to
 * NormalState.handleAlarmResult for alarm slots 0 to 3. Case 6 reacts to an update check, case 7
 * shows membership days left, and case 8 plays a ring and opens WeiJie_Dialog.
 */
package com.ixdatro.ys_lmgj.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.receiver.AlertOne_time;
import com.ixdatro.ys_lmgj.receiver.Notice_kc_Receiver;
import com.ixdatro.ys_lmgj.receiver.Notice_qx;
import com.ixdatro.ys_lmgj.ui.IcoSmsgList;
import com.ixdatro.ys_lmgj.ui.MainActivity;
import com.ixdatro.ys_lmgj.ui.MsgData;
import com.ixdatro.ys_lmgj.ui.NormalState;
import com.ixdatro.ys_lmgj.ui.TemporaryState;
import com.ixdatro.ys_lmgj.ui.Update;
import com.ixdatro.ys_lmgj.ui.WeiJie_Dialog;

/**
 * handler消息处理
 */
public class MessageHandler  extends Handler {
	
	/**
	 * Reassigned on every message from msg.obj, so it always reflects the sender of the latest
	 * message.
	 */
	private PrefsHelper preferences;

	public MessageHandler(Looper myLooper) {
		super(myLooper);
	
	}

	@Override
	public void handleMessage(Message msg) {
		
		// This runs before the switch for every message, so msg.obj must be a Context or the cast
		// throws ClassCastException before any case runs.
		preferences =PrefsHelper.getInstance((Context)msg.obj);
		
		super.handleMessage(msg);
		Intent intent;
		switch (msg.what) {
		case 0:
			PhoneUtils.dismissProgress();
			break;

		case 1:
			PhoneUtils.dismissProgress();
			// arg1 == 1 means the request succeeded; any other value takes the failure branch.
			if (msg.arg1 == 1) {
					// arg2 == 10000 marks the continue-task request: it only records completion in
					// temFinish and skips alarm scheduling.
					if (msg.arg2 == 10000) {
						
						if (!preferences.getBoolean("temFinish")) {
							preferences.putBoolean("temFinish", true);
							Log.i("MyHandler", "继续任务完成");}
						break;
					} 
					// These branches compare exact runtime classes, so a subclass of these screens
					// falls through to the last else and uses Notice_kc_Receiver's alarm manager.
					if(msg.obj.getClass() ==MsgData.class) {
						
							// The alarm is scheduled unless both start and end radios are checked;
							// the toast and the return to MainActivity happen either way.
							if(!(MsgData.startRadio.isChecked() && MsgData.endRadio.isChecked())) {
							intent = new Intent((Context)msg.obj,AlertOne_time.class);
							// Every branch builds the same broadcast with request code 0, so
							// scheduling again replaces the earlier alarm instead of adding one.
							// Trigger time 0 is already past, so the first broadcast fires at once
							// and then every 60 s.
							PendingIntent pendingIntent =PendingIntent.getBroadcast((Context)msg.obj, 0, intent, 0);
							// 每60秒触发一次
							MsgData.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,0, 60*1000, pendingIntent);}
							Toast.makeText((Context)msg.obj, "预设成功！", Toast.LENGTH_SHORT).show();
							intent = new Intent((Activity)msg.obj,MainActivity.class);
							((Activity) msg.obj).startActivity(intent);
							((Activity) msg.obj).finish();
					}
					else if(msg.obj.getClass() ==TemporaryState.class) {
						
						// Shows the item rows and hides the empty-list text before scheduling.
						TemporaryState.itemTitle.setVisibility(View.VISIBLE);
		        		TemporaryState.itemContent.setVisibility(View.VISIBLE);
		        		TemporaryState.itemArrow.setVisibility(View.VISIBLE);
		        		TemporaryState.nullText.setVisibility(View.GONE);
				
						if(!(TemporaryState.radioStart.isChecked() &&TemporaryState.radioEnd.isChecked())) {
							intent = new Intent((Context)msg.obj,AlertOne_time.class);
							PendingIntent pendingIntent =PendingIntent.getBroadcast((Context)msg.obj, 0, intent, 0);
							// 每60秒触发一次
							TemporaryState.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,0, 60*1000, pendingIntent);}
							Toast.makeText((Context)msg.obj, "预设成功！", Toast.LENGTH_SHORT).show();
							intent = new Intent((Activity)msg.obj,MainActivity.class);
							((Activity) msg.obj).startActivity(intent);
							((Activity) msg.obj).finish();
						}
					else if(msg.obj.getClass() ==MainActivity.class) {
						
						// The current MainActivity is not finished here; a new instance is started
						// to rebuild the page.
						intent = new Intent((Context)msg.obj,AlertOne_time.class);
						PendingIntent pendingIntent =PendingIntent.getBroadcast((Context)msg.obj, 0, intent, 0);
						// 每60秒触发一次
						MainActivity.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,0, 60*1000, pendingIntent);
						// 重建页面
						intent = new Intent((Activity)msg.obj,MainActivity.class);
						((Activity) msg.obj).startActivity(intent);
						
						// taskCount is capped at 5. The long explanation shows only while the
						// count is below 3 after incrementing: starting counts 0 and 1 become 1
						// and 2 and show it, while 2 becomes 3 and shows the short toast.
						if (PhoneUtils.taskCount < 5) 
						PhoneUtils.taskCount = PhoneUtils.taskCount + 1;//给报警任务计数
						if (PhoneUtils.taskCount <3) {
							// The same long toast is queued three times, so it stays on screen for
							// three LENGTH_LONG periods in a row.
							Toast.makeText((Context)msg.obj, "设置成功！\n从现在开始将为您拒接所有第一次来电！\n同一号码3分钟内第二次來电恢复振铃！\n不想拒接的电话请加入红名单！", Toast.LENGTH_LONG).show();
							Toast.makeText((Context)msg.obj, "设置成功！\n从现在开始将为您拒接所有第一次来电！\n同一号码3分钟内第二次來电恢复振铃！\n不想拒接的电话请加入红名单！", Toast.LENGTH_LONG).show();
							Toast.makeText((Context)msg.obj, "设置成功！\n从现在开始将为您拒接所有第一次来电！\n同一号码3分钟内第二次來电恢复振铃！\n不想拒接的电话请加入红名单！", Toast.LENGTH_LONG).show();
						}
						else {Toast.makeText((Context)msg.obj, "设置成功！", Toast.LENGTH_SHORT).show();}	
					} else if(msg.obj.getClass() ==IcoSmsgList.class) {
						intent = new Intent((Context)msg.obj,AlertOne_time.class);
						PendingIntent pendingIntent =PendingIntent.getBroadcast((Context)msg.obj, 0, intent, 0);
						// 每60秒触发一次
						IcoSmsgList.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,0, 60*1000, pendingIntent);
						Toast.makeText((Context)msg.obj, "设置成功！", Toast.LENGTH_SHORT).show();
						}
						else {
						intent = new Intent((Context)msg.obj,AlertOne_time.class);
						PendingIntent pendingIntent =PendingIntent.getBroadcast((Context)msg.obj, 0, intent, 0);
						// 每60秒触发一次
						Notice_kc_Receiver.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,0, 60*1000, pendingIntent);
						Toast.makeText((Context)msg.obj, "设置成功！", Toast.LENGTH_SHORT).show();
					}
						
				} else  {
					// On failure, arg2 == 10000 means the continue task was cancelled: it shows a
					// cancel toast, clears temFinish and skips the rollback below.
					if(msg.arg2 == 10000){
						Toast.makeText((Context)msg.obj, "取消成功！", Toast.LENGTH_SHORT).show();
						preferences.putBoolean("temFinish", false);
						System.out.println("未完成");
						Log.i("MyHandler", "未完成");
						break;
					
					}					
					// Any other failed request is rolled back through the sender's database
					// helper, or Notice_qx's helper for an unlisted class. It empties the
					// AlertList table and applies updateConfig(2, "1", "0", 0).
					Toast.makeText((Context)msg.obj, "预设失败，请网络畅通时重新操作", Toast.LENGTH_SHORT).show();
					
					if(msg.obj.getClass() ==MsgData.class){
						MsgData.dbHelper.deleteAllRows("AlertList");
		        		MsgData.dbHelper.updateConfig(2, "1", "0", 0);
					}
					else if(msg.obj.getClass() ==TemporaryState.class){
						TemporaryState.dbHelper.deleteAllRows("AlertList");
		        		TemporaryState.dbHelper.updateConfig(2, "1", "0", 0);
					}
					else if(msg.obj.getClass() ==MainActivity.class) {
						MainActivity.dbHelper.deleteAllRows("AlertList");
		        		MainActivity.dbHelper.updateConfig(2, "1", "0", 0);
					} else {
						Notice_qx.dbHelper.deleteAllRows("AlertList");
		        		Notice_qx.dbHelper.updateConfig(2, "1", "0", 0);
					}
				}
			
			break;
		case 2:
			
			PhoneUtils.dismissProgress();
			// Cases 2 to 5 pass alarm indexes 0 to 3 with keys nor1 to nor4. Case 5 passes index 3
			// with the alarmTime0 and alarmSwitch0 widgets.
			NormalState.handleAlarmResult(msg.arg1, 0, (Context)msg.obj,"nor1", "norStr1", "unfinish1",msg.arg2,NormalState.alarmTime1,NormalState.alarmSwitch1);
			break;
		case 3:
			PhoneUtils.dismissProgress();
			
			NormalState.handleAlarmResult(msg.arg1, 1, (Context)msg.obj,"nor2", "norStr2", "unfinish2",msg.arg2,NormalState.alarmTime2,NormalState.alarmSwitch2);
			break;
		case 4:
			PhoneUtils.dismissProgress();
			NormalState.handleAlarmResult(msg.arg1, 2, (Context)msg.obj,"nor3", "norStr3", "unfinish3",msg.arg2,NormalState.alarmTime3,NormalState.alarmSwitch3);
			break;
		case 5:
			PhoneUtils.dismissProgress();
			NormalState.handleAlarmResult(msg.arg1, 3, (Context)msg.obj,"nor4", "norStr4", "unfinish4",msg.arg2,NormalState.alarmTime0,NormalState.alarmSwitch0);
			break;
		// arg1 == 1 means a newer version exists. FLAG_ACTIVITY_NEW_TASK lets the start work from
		// a non-Activity Context, and the up-to-date toast appears only for a manual check.
		case 6:
			// 检查更新的返回消息
			if (msg.arg1 == 1) {
				intent = new Intent((Context)msg.obj, Update.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				((Context) msg.obj).startActivity(intent);
			} else if (MainActivity.manualUpdateCheck) {
				Toast.makeText((Context) msg.obj, "当前版本已是最新", Toast.LENGTH_SHORT).show();
			}
			break;
		case 7 :// 会员剩余天数提醒
			// Shown only when remindState is 1. arg1 is the number of days left: 0 or less gives
			// the no-membership dialog, while 5 gives msg_hyts followed by "5天".
			if (PhoneUtils.remindState == 1){
				if(msg.arg1 <= 0) {
					PhoneUtils.showDialog((Context)msg.obj, ((Context)msg.obj).getString(R.string.title_hysysj), ((Context)msg.obj).getString(R.string.no_huiyuan), ((Context)msg.obj).getString(R.string.queding), null, 2, R.drawable.yslog,null);
				} else if(msg.arg1 > 0) { 
					PhoneUtils.showDialog((Context)msg.obj, ((Context)msg.obj).getString(R.string.title_hysysj), ((Context)msg.obj).getString(R.string.msg_hyts)+msg.arg1+"天", ((Context)msg.obj).getString(R.string.queding), null, 2, R.drawable.yslog,null);
				}
			}
			break;
		case 8 :{// 播放提示音并弹出提醒对话框
				// The positive arg1 is stored as sentCount. The player releases itself on
				// completion, so repeated alerts do not keep MediaPlayer instances alive.
				if(msg.arg1 > 0) { 
					PhoneUtils.sentCount = msg.arg1; 
					MediaPlayer music_weijie = MediaPlayer.create((Context)msg.obj, R.raw.weijie_ring);
					music_weijie.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) { mp.release(); }
					});
					music_weijie.start();
					intent = new Intent((Context)msg.obj, WeiJie_Dialog.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					((Context)msg.obj).startActivity(intent);
				}
			}
			break;
		}
	}

}
