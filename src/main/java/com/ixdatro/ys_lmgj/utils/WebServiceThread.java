/*
 * Runs one SOAP request per instance on its own thread, chosen by taskType 0 to 7, and applies the
 * string reply. Depending on the task, the reply is saved to preferences, inserted as database
 * rows, or posted as a Message to MessageHandler on the main looper. Each constructor fills only
 * the fields its task sends and reloads the shared static serviceUrl from the "url" preference.
 * scheduleSetTime starts task 0, whose empty, failed or non-"ok" reply falls back to sending the
 * same settings by SMS.
 */
package com.ixdatro.ys_lmgj.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

import com.ixdatro.ys_lmgj.AppConfig;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;

public class WebServiceThread extends Thread {
	//数据封装
	private int type;
	private String imsi;
	private String number;
	private int voice;
	private String setTime;
	private String startTime;
	private String endTime;
	private String week;
	private int flag,price;
	private String regNumber,channel,packId;
	private int appVersion;
	private String userNumber;
	/**
	 * Static and overwritten by every constructor, so run reads the value loaded by whichever
	 * instance was constructed last.
	 */
	private static String serviceUrl;
	private int taskType;
	/**
	 * The reply string; it stays null when the request throws before a reply is read.
	 */
	private String result;
	/**
	 * Sent only by task 7.
	 */
	private int interval;
	private Context context;
	private String soapMethod;
	private String soapAction;
	private PrefsHelper settings;
	private DxbDatabaseHelper dbHelper;

	/**
	 * Carries a number and an interval, both of which only task 7 sends.
	 */
	public WebServiceThread(Context context, int taskType, String number, int interval) {
		this.number = number;
		this.context = context;
		this.interval = interval;
		settings = PrefsHelper.getInstance(this.context);
		serviceUrl = settings.getString("url", AppConfig.serviceUrls[0]);
		this.taskType = taskType;
	}
	/**
	 * Registration data sent by task 4.
	 */
	public WebServiceThread(Context context, int taskType, String number, String channel, String packid, String imsi) {//注册
		this.regNumber = number;
		this.channel = channel;
		this.packId = packid;
		this.context = context;
		this.imsi = imsi;
		settings = PrefsHelper.getInstance(this.context);
		serviceUrl = settings.getString("url", AppConfig.serviceUrls[0]);
		this.taskType = taskType;
	}
	
	/**
	 * For tasks that send only the pass parameter, such as 1 and 2.
	 */
	public WebServiceThread(Context context, int taskType) {
		this.context = context;
		settings = PrefsHelper.getInstance(this.context);
		serviceUrl = settings.getString("url", AppConfig.serviceUrls[0]);
		this.taskType = taskType;
	}
	
	/**
	 * For tasks that send an imsi, such as 3 and 6.
	 */
	public WebServiceThread(Context context, int taskType, String imsi) {
		this.imsi = imsi;
		this.context = context;
		settings = PrefsHelper.getInstance(this.context);
		serviceUrl = settings.getString("url", AppConfig.serviceUrls[0]);
		this.taskType = taskType;
	}

	/**
	 * Fixes taskType to 0 and is reached only through scheduleSetTime.
	 */
	private WebServiceThread(String number, int voice, String setTime,
			String startTime, String endTime, int type, String week, int flag, Context context) {//预设数据
		this.taskType = 0;
		this.number = number;
		this.voice = voice;
		this.context = context;
		this.setTime = setTime;
		this.startTime = startTime;
		this.endTime = endTime;
		this.type = type;
		this.week = week;
		this.flag = flag;
		settings = PrefsHelper.getInstance(this.context);
		serviceUrl = settings.getString("url", AppConfig.serviceUrls[0]);
	}
	
	/**
	 * Round-trips the text through the yyyy-MM-dd HH:mm pattern so valid input comes back in that
	 * exact layout; null gives "0".
	 */
	private String formatDate(String date) {
		String result = "0";
		if (date != null) {
			String pattern = "yyyy-MM-dd HH:mm";

			SimpleDateFormat format = new SimpleDateFormat(pattern);
			Date to = null;
			try {
				to = format.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			 result = format.format(to);
			return result;
		}
		return result;
	}

	/**
	 * Logs the values and starts a task-0 thread, then returns at once; the outcome arrives later
	 * through postToUi.
	 */
	public static void scheduleSetTime(String number, int voice, String setTime,
			String startTime, String endTime, int type, String week, int flag,
			Context context) {
		//http 预设开关
		Log.i("时间设定","number"+number+"voice"+voice+"settime"+setTime+"starttime"+startTime+
				"endtime"+endTime+"type"+type+"week"+week+"flag"+flag);
		new WebServiceThread(number, voice, setTime, startTime, endTime, type, week,
				flag, context).start();
	}
	
	/**
	 * Task-0 fallback: sends the preset to the "mesaddress1" number, or to the first
	 * AppConfig.smsAddresses entry by default. The body concatenates voice, type, week and both
	 * dates from formatDate. It then posts the same success message a server "ok" would.
	 */
	private void sendSms() {
		final String MES_ADDRESS = settings.getString("mesaddress1",
				AppConfig.smsAddresses[0]);
		SmsManager smsManager = SmsManager.getDefault();
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(),
				0);
	
		smsManager.sendTextMessage(MES_ADDRESS, null, "xzset" + voice
				+ "state" + type + "type" + week + "week" + formatDate(startTime) + "@"
				+ formatDate(endTime), sentPI, null);
		Log.i("MyThread", "进行短信预设" + MES_ADDRESS + "xzset" + voice
				+ "state" + type + "type" + week + "week" + startTime + "@"
				+ endTime);
		postToUi(type,1,voice, context);
	}


	@Override
	public void run() {
		// Each case below sets the method name, the matching SOAP action and its parameters,
		// always including pass.
		org.a.b.a transport = new org.a.b.a(serviceUrl);
		transport.d = true;
		org.a.a.h rpc = null;
		// A taskType outside 0 to 7 leaves rpc and soapAction null.
		switch (taskType) {
		case 0:// 进行账号预设
			soapMethod = "SetStaus";
			soapAction = "http://tempuri.org/SetStaus";
			rpc = new org.a.a.h("http://tempuri.org/", soapMethod);
			// ////////////////////////////////传参
			rpc.b("number", this.number);
			rpc.b("voice", Integer.valueOf(this.voice));
			rpc.b("settime", this.setTime);
			rpc.b("starttime", this.startTime);
			rpc.b("endtime", this.endTime);
			rpc.b("type", Integer.valueOf(this.type));
			rpc.b("week", this.week);
			rpc.b("pass", "YOUR_SERVICE_PASS");

			Log.i("MyThread", "进行预设" + "number" + this.number + "voice"
					+ this.voice + "settime" + this.setTime + "starttime"
					+ this.startTime + "endtime" + this.endTime + "type"
					+ this.type + "week" + this.week);
			break;
		case 1:// 查询软件版本
			soapMethod = "GetUpdateUrl";
			soapAction = "http://tempuri.org/GetUpdateUrl";
			rpc = new org.a.a.h("http://tempuri.org/", soapMethod);
			// ////////////////////////////////传参
			int versionCode = -1;
			try {
				versionCode = context.getPackageManager().getPackageInfo(
						"com.ixdatro.ys_lmgj", 0).versionCode;
			} catch (PackageManager.NameNotFoundException e1) {
			}
			rpc.b("VerApp", Integer.valueOf(versionCode));
			rpc.b("pass", "YOUR_SERVICE_PASS");
			break;

		case 2:// 获取网络配置信息
			soapMethod = "GetConfig";
			soapAction = "http://tempuri.org/GetConfig";
			rpc = new org.a.a.h("http://tempuri.org/", soapMethod);
			rpc.b("pass", "YOUR_SERVICE_PASS");
			break;
		case 3:
			soapMethod = "GetUserCharging";
			soapAction = "http://tempuri.org/GetUserCharging";
			rpc = new org.a.a.h("http://tempuri.org/", soapMethod);
			rpc.b("imsi", this.imsi);
			rpc.b("pass", "YOUR_SERVICE_PASS");
			break;
		case 4:// 注册
			soapMethod = "SetRegUser";
			soapAction = "http://tempuri.org/SetRegUser";
			rpc = new org.a.a.h("http://tempuri.org/", soapMethod);
			rpc.b("number", this.regNumber);
			rpc.b("channel", this.channel);
			rpc.b("packid", this.packId);
			rpc.b("imsi", this.imsi);
			rpc.b("pass", "YOUR_SERVICE_PASS");
			break;
		case 5:
			soapMethod = "SetUserCharging";
			soapAction = "http://tempuri.org/SetUserCharging";
			rpc = new org.a.a.h("http://tempuri.org/", soapMethod);
			rpc.b("imsi", this.imsi);
			rpc.b("number", this.userNumber);
			rpc.b("price", Integer.valueOf(this.price));
			rpc.b("appver", Integer.valueOf(this.appVersion));
			rpc.b("pass", "YOUR_SERVICE_PASS");
			break;
		case 6:
			soapMethod = "GetUserDate";
			soapAction = "http://tempuri.org/GetUserDate";
			rpc = new org.a.a.h("http://tempuri.org/", soapMethod);
			rpc.b("imsi", this.imsi);
			rpc.b("pass", "YOUR_SERVICE_PASS");
			break;
		case 7://查询漏接来电
			soapMethod = "GetCallerSum";
			soapAction = "http://tempuri.org/GetCallerSum";
			rpc = new org.a.a.h("http://tempuri.org/", soapMethod);
			rpc.b("number", this.number);
			rpc.b("interval", Integer.valueOf(this.interval));
			rpc.b("pass", "YOUR_SERVICE_PASS");
			break;
		}

		org.a.a.j envelope = new org.a.a.j(110);
		envelope.p = false;
		envelope.b = transport;
		envelope.a(rpc);
		try {
			transport.a(soapAction, envelope);
			org.a.a.h rpcresvo = (org.a.a.h) envelope
					.a;
			// A reply is stored and handled, and the method returns here on success.
			result = (String) envelope.a();
			Log.i("MyThread", "线程" + taskType + "返回值" + result);
			handleResult(taskType);
			return;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception falls through to here with result still null, so handleResult runs once
		// more; if the exception came from handleResult itself, result is already set and the call
		// is not repeated.
		Log.i("MyThread", "线程" + taskType + "没有网");
		if (result == null) {
			handleResult(taskType);
		}
	}

	/**
	 * Packs the values as what, arg1, arg2 and obj for MessageHandler on the main looper, creating
	 * a new handler on each call.
	 */
	private void postToUi(int msgType, int state, int voice, Object obj) {
		MessageHandler handler = new MessageHandler(Looper.getMainLooper());
		Message msg = handler.obtainMessage(msgType, state, voice, obj);
		handler.sendMessage(msg);
	}
	private void handleResult(int taskType) {
		// With no reply, only task 0 acts, falling back to SMS; every other task drops the result.
		if (result == null || "".equals(result)) {
			Log.i("MyThread", "线程" + taskType + "没有网2");
			if (taskType == 0) {//预设失败则发送短信
				sendSms();
				System.out.println(taskType);
			}
		}
		else {
			int countNum = 0;
			switch (taskType) {
			case 0:// 开关预设返回值
				Log.i("MyThread", "线程" + taskType + "进行预设");
				if ("ok".equals(result)) {// 如果执行命令成功，发送结果给主线程
					postToUi(type, 1, this.voice, context);
				} else {// 否则执行发送短信
					sendSms();
				}
				break;
			case 1:// 检测到最新软件版本
				Log.i("MyThread", "线程" + taskType + "更新返回值 " + result);
				try {
					if ("no".equals(result)) {
						// Posted as what 6: arg1 is 0 for "no", or 1 after the reply is stored in
						// PrefsHelper.updateUrl.
						postToUi(6, 0, 0, context);
					} else {
						PrefsHelper.updateUrl = result;
						postToUi(6, 1, 0, context);
					}

				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				Log.i("MyThread", "线程" + taskType + "短信开关的" + result);
				break;
			case 3:
				if (result == null) {
					Log.i("MyThread", "没有网络");
				} else {
					if (!"".equals(result)) {
						Log.i("MyThread", "查询用户注册信息：" + result);
						if ("NoUser".equals(result)) {
							settings.putString("permission", "");
							settings.putString("permission_part", "");
						} else {
							// The reply is split into the first character, the next 11 characters
							// and the remainder; a 15-character reply gives pieces of 1, 11 and 3.
							settings.putString("permission", result.substring(0, 1));
							settings.putString("userNumber", result.substring(1, 12));
							settings.putString("permission_part",
									result.substring(12, result.length()));
							settings.putBoolean("usernumber_chaxun", false);
						}
					}
				}
				break;
			case 4:
				if ("ok".equals(result)) {
					settings.putBoolean("ydqdcg", false);
					Log.i("MyThread", "线程" + taskType + "移动渠道信息成功：" + result);
				}
				break;
			case 5:
				if ("ok".equals(result)) {
					Log.i("MyThread", "线程" + taskType + "移动MM订购版本：" + result);
				}
				break;
			case 6:
				if ("no".equals(result)) {
					countNum = 0;
					Log.i("MyThread", "线程" + taskType + "移动MM剩余时间：" + result);
				} else {
					Log.i("MyThread", "线程" + taskType + "移动MM剩余时间：" + result);
					// Takes the number after the first '#', so "abc#30" gives 30 and "no" gives 0;
					// the count is posted as what 7.
					int countIndex = result.indexOf("#");
					countNum = Integer.parseInt(result.substring(countIndex + 1));
				}
				postToUi(7, countNum, 0, context);
				break;
			case 7:
				if (!"0".equals(result)) {
					Log.i("MyThread", "线程" + taskType + "有漏接电话" + result);
					dbHelper = new DxbDatabaseHelper(context);
					countNum = 0;
					// The reply is a run of time#number* entries, and the count of '#' gives the
					// number of entries, so "t1#n1*t2#n2*" gives 2.
					for (int i = 0; i < result.length(); i++) {
						if (result.toCharArray()[i] == '#') {
							countNum++;
						}
					}
					// Each pass takes the time before the first '#' and the number between it and
					// the first '*', looks up the contact name and inserts a row. Every pass
					// except the last then drops the consumed entry.
					for (int i = 0; i < countNum; i++) {
						if (i == countNum - 1) {
							
							String time = result.substring(0, result.indexOf("#"));
							String number = result.substring(result.indexOf("#")+1, result.indexOf("*"));
							String name = PhoneUtils.getContactName(context, number);
							dbHelper.insertCalling(name, number, time);
						} else {
							String time = result.substring(0, result.indexOf("#"));
							String number = result.substring(result.indexOf("#")+1, result.indexOf("*"));
							String name = PhoneUtils.getContactName(context, number);
							dbHelper.insertCalling(name, number, time);
							result = result.substring(result.indexOf("*")+1, result.length());
						}
					}
					
				} else {
					countNum = 0;
					Log.i("MyThread", "线程" + taskType + "没有漏接电话" + result);
				}
				// Posted as what 8 with the entry count, or 0 when the reply is "0".
				postToUi(8, countNum, 0, context);
				break;
			}
		
		}
	}
}
