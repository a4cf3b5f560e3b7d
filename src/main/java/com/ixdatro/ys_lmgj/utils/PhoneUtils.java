/*
 * Gathers static state shared by the call handling, together with helpers around it. A reply to a
 * call goes out as a dxb.app.service broadcast, optionally after an SMSDialog confirmation. The
 * dxb_call table and the system call log are read to decide whether a repeat caller gets another
 * reply within REPEAT_WINDOW. Other helpers check member features and the network, show dialogs
 * and dial call-forwarding codes. Several methods refresh the static settings field from
 * PrefsHelper before use, and SoapSendThread reads it afterwards.
 */
package com.ixdatro.ys_lmgj.utils;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.ixdatro.ys_lmgj.AppConfig;
import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.service.BaseService;
import com.ixdatro.ys_lmgj.ui.BlackPhone;
import com.ixdatro.ys_lmgj.ui.RegUserNumber;
import com.ixdatro.ys_lmgj.ui.SMSDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 公用方法和状态
 */
public class PhoneUtils {

	/** 1 = 本次来电已由程序挂断（CallStateListener.endCall），空闲时清零 */
	public static int callEndedByApp = 0;
	public static int callState = 0;
	public static int exitFlag = 0;
	/**
	 * Wall-clock millis of the last missed-call check, written by CallCheckThread.
	 */
	public static long lastCheckTime = 0;
	public static int lastState = 0;
	/** 预览的界面风格 1..5 */
	public static int previewFace = 0;
	/** 快捷联系人位置 1..20 */
	public static int speedDialSlot = 0;
	public static int openMainOnExit = 0;
	/**
	 * 0 puts RedListCallItemClickListener in multi-select add mode; any other value makes a row
	 * click a single pick with a confirm dialog.
	 */
	public static int pendingCount = 0;
	/** 1 = 显示会员剩余天数的提醒 */
	public static int remindState = 0;
	public static int retryCount = 0;
	/** 服务器返回的漏接来电数 */
	public static int sentCount = 0;
	/** 1 = 跳过下一次回复短信 */
	public static int skipFlag = 0;
	public static int taskCount = 0;
	/** SoapSendThread读取服务地址用 */
	public static PrefsHelper settings;
	/** SoapSendThread的SOAP action */
	public static String testSoapAction = "http://tempuri.org/test";

	private static ProgressDialog progressDialog;

	/** 每日固定提醒（RemindActivity）的闹钟，由MainApp建立、MainActivity设定 */
	public static PendingIntent remindIntent;

	/** A repeat call inside this window rings through; the reply SMS goes once per window. */
	static final long REPEAT_WINDOW = 180000;

	/**
	 * 来电回复：交给BaseService（广播dxb.app.service），由其上报服务器并发送回复短信。
	 * mode 0 = 来电仍在响铃，先挂断（CallStateListener.endCall）；1 = 来电已结束
	 */
	public static void processIncomingCall(Context context, String number, int voice,
			String smsText, int mode) {
		// Only mode 0 ends the call; any other value, not just 1, goes straight to the reply.
		if (mode == 0) {
			CallStateListener.endCall();
		}
		// Refreshes the shared settings field, which SoapSendThread reads later.
		settings = PrefsHelper.getInstance(context);
		// With messageOpen on, the SMS text goes to SMSDialog for the user to confirm, and the
		// broadcast carries no msgcontent, so the service gets only the report.
		if (settings.getBoolean("messageOpen")) {
			// 回复短信先由用户确认（SMSDialog），这里只上报
			Intent confirm = new Intent(context, SMSDialog.class);
			// NEW_TASK is needed because context may be a service or another non-activity context.
			confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			confirm.putExtra("number", number);
			confirm.putExtra("msgcontent", smsText);
			context.startActivity(confirm);
			sendReport(context, number, voice);
			return;
		}
		// Without confirmation, one broadcast carries both the report and the SMS text.
		Intent intent = new Intent("dxb.app.service");
		intent.putExtra("number", number);
		intent.putExtra("content", voice);
		intent.putExtra("msgcontent", smsText);
		context.sendBroadcast(intent);
	}

	/**
	 * 只上报来电，不发短信（没有msgcontent）
	 */
	public static void sendReport(Context context, String number, int voice) {
		settings = PrefsHelper.getInstance(context);
		Intent intent = new Intent("dxb.app.service");
		intent.putExtra("number", number);
		intent.putExtra("content", voice);
		context.sendBroadcast(intent);
	}

	/**
	 * 后台提交（Web服务方法test）
	 */
	public static void sendSmsAsync(int mode, String number, int voice, String content,
			Context context) {
		settings = PrefsHelper.getInstance(context);
		// The thread is started and not joined, so this method returns at once.
		new SoapSendThread(mode, number, voice, content, context).start();
	}

	/**
	 * 会员功能检查：服务器（GetUserCharging）写入的permission为"1"且permission_part含该功能。
	 * Without an answer from the server both prefs are "", so the feature is off.
	 */
	public static boolean isEnabled(Context context, String feature) {
		// Both prefs must match: permission exactly "1", and permission_part holding feature as a
		// substring, e.g. feature "A" passes for permission_part "AB".
		PrefsHelper prefs = PrefsHelper.getInstance(context);
		return "1".equals(prefs.getString("permission"))
				&& prefs.getString("permission_part").contains(feature);
	}

	/**
	 * 重复来电放行规则（2分钟/3分钟）是否生效。Nothing in the app switches the rule off.
	 */
	public static boolean isAllowed() {
		return true;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// isAvailable says a network could be used, not that it is connected; isReady below checks
		// the connection.
		return info != null && info.isAvailable();
	}

	/**
	 * 数据连接已经建立
	 */
	public static boolean isReady(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 检查网络，没有网络时弹出提示（类型1）
	 */
	public static boolean checkNetwork(Context context) {
		if (isNetworkAvailable(context)) {
			return true;
		}
		// Type 1 makes the OK button open wireless settings; the null extra plays no part for this
		// type.
		showDialog(context, context.getString(R.string.nonet),
				context.getString(R.string.msg_xtts), context.getString(R.string.queding),
				context.getString(R.string.quxiao), 1, R.drawable.yslog, null);
		return false;
	}

	/**
	 * 联系人姓名；不在通讯录中时返回号码本身
	 */
	public static String getContactName(Context context, String phoneNumber) {
		// Starts as the number, so a lookup miss or a null cursor still returns something to
		// display.
		String name = phoneNumber;
		Cursor cursor = context.getContentResolver().query(
				Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(phoneNumber)),
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			// Only the first match is used when several contacts share the number.
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		return name;
	}

	/**
	 * 该号码上一次来电的时间（毫秒），取dxb_call和通话记录中较晚的一个；没有时为0
	 */
	public static long getLastCallTime(Context context, String number) {
		return lastCallBefore(context, number, System.currentTimeMillis());
	}

	/**
	 * Latest call from number that started before the given time, from dxb_call (call_time as
	 * CallStateListener formats it) and from the call log; 0 when there is none.
	 */
	private static long lastCallBefore(Context context, String number, long before) {
		long last = 0;
		// Must match the pattern dxb_call rows are written with; a row that does not parse throws
		// ParseException, is logged and skipped.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd EEE HH:mm:ss");
		DxbDatabaseHelper db = new DxbDatabaseHelper(context);
		Cursor cursor = db.getReadableDatabase().query("dxb_call",
				new String[] { "call_time" }, "call_number = ?", new String[] { number },
				null, null, null);
		while (cursor.moveToNext()) {
			try {
				long time = formatter.parse(cursor.getString(0)).getTime();
				// Keeps the latest time strictly before the bound, e.g. with before at 10:03:00,
				// rows at 10:00 and 10:05 leave last at 10:00.
				if (time < before && time > last) {
					last = time;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		db.close();
		// The call log query is already filtered by the bound and sorted newest first, so only its
		// first row can beat the dxb_call result.
		cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls.DATE },
				CallLog.Calls.NUMBER + " = ? AND " + CallLog.Calls.DATE + " < ?",
				new String[] { number, Long.toString(before) }, CallLog.Calls.DATE + " DESC");
		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getLong(0) > last) {
				last = cursor.getLong(0);
			}
			cursor.close();
		}
		return last;
	}

	/**
	 * 来电结束后等通话记录写入（最多约1.5秒）；该来电未接通（未接、拒接或时长为0）时返回true
	 */
	public static boolean waitForCallLog(Context context, String number) {
		String selection = CallLog.Calls.DATE + " >= ?";
		// Looks back 10 s before the recorded start, so an entry dated slightly earlier than
		// callStartTime is still found.
		String[] args = new String[] { Long.toString(CallStateListener.callStartTime - 10000) };
		// A null or empty number matches the newest entry of any number in the window.
		if (number != null && !"".equals(number)) {
			selection = selection + " AND " + CallLog.Calls.NUMBER + " = ?";
			args = new String[] { args[0], number };
		}
		// Six tries 250 ms apart, about 1.5 s in all; the first entry found decides and returns.
		for (int i = 0; i < 6; i++) {
			Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.TYPE, CallLog.Calls.DURATION }, selection,
					args, CallLog.Calls.DATE + " DESC");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int type = cursor.getInt(0);
					long duration = cursor.getLong(1);
					cursor.close();
					// duration 0 also counts as not connected, so a call answered for no time
					// returns true; a connected call with a positive duration returns false.
					return type == CallLog.Calls.MISSED_TYPE
							|| type == CallLog.Calls.REJECTED_TYPE || duration == 0;
				}
				cursor.close();
			}
			SystemClock.sleep(250);
		}
		// Returns false, the same as for a connected call, when no entry appeared in time.
		return false;
	}

	/**
	 * 挂机短信去重表Guaji_num：该号码在本次来电之前3分钟内没有来电时，其记录已过期并删除。
	 * 返回该号码剩下的记录数（0 = 可以再发短信）。
	 */
	public static int trimGuajiRecords(Context context, String number) {
		DxbDatabaseHelper db = new DxbDatabaseHelper(context);
		long callStart = CallStateListener.callStartTime;
		// Looks before callStart - 5000 so the current call itself, logged around callStart, is
		// not taken as the previous one.
		long last = lastCallBefore(context, number, callStart - 5000);
		// Example: a previous call 4 min before this one gives 240000 > 180000, so the number's
		// rows are deleted; at 2 min they stay. With no previous call last is 0, so any real start
		// time exceeds the window.
		if (callStart - last > REPEAT_WINDOW) {
			db.getWritableDatabase().delete("Guaji_num", "gua_number = ?",
					new String[] { number });
		}
		// Counted after the delete, so an expired number reports 0.
		Cursor cursor = db.queryGuajiNumber(number);
		int count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * 已发送的短信写入系统短信的已发送箱
	 */
	public static void saveSentSms(Context context, String number, String body) {
		ContentValues values = new ContentValues();
		values.put("address", number);
		values.put("body", body);
		context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
	}

	/**
	 * 记录设定模式的时间（CallStateListener的2分钟规则）
	 */
	public static void saveSettingTime(Context context) {
		// Stored as wall-clock millis under setting_Time.
		PrefsHelper.getInstance(context).putLong("setting_Time", System.currentTimeMillis());
	}

	/**
	 * 来电弹出框的位置和大小：位置取FloatDragView保存的wmX/wmY（按界面风格），宽为屏宽
	 */
	public static void calculateWindowLayout(PositionHolder holder, int mode) {
		PrefsHelper prefs = holder.listener.settings;
		String key;
		// Mode 3 uses its own saved position, whatever the skin.
		if (mode == 3) {
			key = "3";
		} else {
			switch (prefs.getInt("faceSet")) {
			case 1:
				key = "1";
				break;
			case 2:
				key = "2";
				break;
			// Skins 3 and 4 map to keys "4" and "5", leaving "3" for mode 3; e.g. faceSet 3 reads
			// wmX4 and wmY4.
			case 3:
				key = "4";
				break;
			case 4:
				key = "5";
				break;
			default:
				key = "0";
				break;
			}
		}
		holder.x = prefs.getInt("wmX" + key, 0);
		// With no saved position the popup starts at the left edge, halfway down the screen.
		holder.y = prefs.getInt("wmY" + key, BaseService.displayMetrics.heightPixels / 2);
		holder.width = BaseService.displayMetrics.widthPixels;
		holder.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * 提示对话框。type: 1 无网络（确定打开网络设置）；2 信息（extra为附加的一行文字）；
	 * 6 客服电话（确定拨打标题中的号码）；8 添加红名单（extra为带checkBox_share的View，
	 * 勾选后不再提示；确定打开红名单）；9 设置呼转（确定拨打呼转代码）；20 普通提示
	 */
	public static void showDialog(final Context context, final String title, String msg,
			String positive, String negative, final int type, int iconRes, final Object extra) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(iconRes);
		builder.setTitle(title);
		// extra is used only when its type matches the dialog type; otherwise the message is msg
		// alone.
		if (type == 2 && extra instanceof String) {
			builder.setMessage(msg + "\n" + extra);
		} else {
			builder.setMessage(msg);
		}
		if (type == 8 && extra instanceof View) {
			View view = (View) extra;
			// The same view is shown again on later calls, so it leaves its old dialog first.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			builder.setView(view);
		}
		builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Types without a case, such as 2 and 20, only close the dialog.
				Intent intent = null;
				switch (type) {
				case 1:
					intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					break;
				case 6:
					intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ title.replaceAll("[^0-9]", "")));
					break;
				case 8:
					saveShareChoice(context, extra);
					intent = new Intent(context, BlackPhone.class);
					break;
				case 9:
					// dialCall starts its own activity, so intent stays null here.
					dialCall(1, context);
					break;
				}
				dialog.dismiss();
				if (intent != null) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
		// A null negative label leaves the dialog with a single button.
		if (negative != null) {
			builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Type 8 saves the checkbox choice on either button, so the "do not ask again"
					// tick holds even when the user declines.
					if (type == 8) {
						saveShareChoice(context, extra);
					}
					dialog.dismiss();
				}
			});
		}
		builder.show();
	}

	/** 红名单提示框的“不再提示” */
	private static void saveShareChoice(Context context, Object extra) {
		// extra must be the view holding checkBox_share; an unticked box leaves ysguding
		// unchanged.
		CheckBox check = (CheckBox) ((View) extra).findViewById(R.id.checkBox_share);
		if (check.isChecked()) {
			PrefsHelper.getInstance(context).putBoolean("ysguding", false);
		}
	}

	/**
	 * 未登记手机号时打开登记界面
	 */
	public static void showLoginDialog(Context context) {
		Intent intent = new Intent(context, RegUserNumber.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void showProgress(Context context, String msg) {
		// Closes any earlier dialog first, so only one is tracked at a time.
		dismissProgress();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public static void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Cleared even when the dialog was already hidden, so a later call does nothing.
			progressDialog = null;
		}
	}

	/**
	 * 拨打呼叫转移代码：type 1 设置遇忙转移到服务号码（pref "mesaddress1"），其他取消
	 */
	public static void dialCall(int type, Context context) {
		String code;
		if (type == 1) {
			// Example: with mesaddress1 set to 123 the code is **67*123#; when the pref is
			// missing, the first AppConfig.smsAddresses entry is used.
			code = "**67*" + PrefsHelper.getInstance(context).getString("mesaddress1",
					AppConfig.smsAddresses[0]) + "#";
		} else {
			code = "##67#";
		}
		// Uri.encode is needed because a raw # would start a URI fragment and cut the code short.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(code)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 取消固定提醒：MainActivity 设的每日 RemindActivity 闹钟从此不再打开它
	 */
	public static void cancelRemind() {
		if (remindIntent != null) {
			// A cancelled PendingIntent can no longer be sent, so the alarm holding it opens
			// nothing; a null remindIntent means none was set.
			remindIntent.cancel();
		}
	}
}
