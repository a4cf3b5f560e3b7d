/*
 * Reacts to telephony call-state changes once register has stored the context and subscribed this
 * listener; onCallStateChanged then does all the work. When the phone rings, it saves the ringer
 * mode and looks the caller up in the local database. A blocked number is hung up; otherwise the
 * call may go to PhoneUtils.processIncomingCall with a configured message, the keyguard is
 * disabled and a floating list may be shown. Going off-hook marks the call as answered and removes
 * the list. Going idle works out the call duration, reports or replies to unanswered calls,
 * restores the ringer mode, removes the list, and either opens the IcoSmsgList screen or
 * re-enables the keyguard. Much of the state is static and is shared with PhoneUtils and other
 * classes.
 */
package com.ixdatro.ys_lmgj.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ListView;

import com.android.internal.telephony.ITelephony;
import com.ixdatro.ys_lmgj.AppConfig;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.service.BaseService;
import com.ixdatro.ys_lmgj.ui.IcoSmsgList;
import com.ixdatro.ys_lmgj.ui.TemporaryState;
import com.ixdatro.ys_lmgj.view.FloatDragView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CallStateListener extends PhoneStateListener {
	/**
	 * Number of the current call; set on ringing and cleared to "" at the end of idle handling,
	 * where a non-empty value is required before reporting.
	 */
	public static String callNumber = "";
	/**
	 * Millisecond timestamp set on ringing and off-hook; idle compares it against a 15000 ms
	 * threshold.
	 */
	public static long callStartTime = 0;
	/**
	 * Non-null only while the list overlay is attached; removePopup uses it as that flag.
	 */
	public static WindowManager floatWindow = null;
	public static WindowManager.LayoutParams floatLayout = null;
	public static ListView listView = null;
	public static KeyguardManager keyguardManager = null;
	public static KeyguardManager.KeyguardLock keyguardLock = null;
	/**
	 * Set to 1 when the reminder screen is opened and reset to 0 after a report; while it is 1,
	 * the first keyguard re-enable on idle is skipped.
	 */
	public static int remindFlag = 0;
	public static int stateFlag = 0;
	public static int modeFlag = 0;
	public static MediaPlayer mediaPlayer = null;
	private DxbDatabaseHelper database;
	private Cursor cursor;
	AudioManager audioManager;
	Context context = null;
	private List itemList;
	/**
	 * 1 once the call has gone off-hook; idle only reports when it is 0, and otherwise resets it
	 * to 0.
	 */
	int callMode = 0;
	private static TelephonyManager telephony = null;
	/**
	 * Ringer mode captured on ringing and written back on idle while the "ringMode" preference is
	 * 1.
	 */
	public static int ringerMode;
	/**
	 * ringTime is the fallback start for the duration; callEndTime must be positive and under
	 * 30000 ms old for idle to open the reminder screen.
	 */
	private long ringTime,callEndTime;
	/**
	 * Holds x, y, width and height for the overlay, filled by PhoneUtils.calculateWindowLayout
	 * before showPopupList runs.
	 */
	private PositionHolder positionHolder = new PositionHolder(this);
	private WindowManager floatWindowRef = null;
	private WindowManager.LayoutParams floatParams = null;
	/**
	 * 1 between off-hook and idle; ringing only shows the overlay while it is 0.
	 */
	int offhook;
	PrefsHelper settings;
	/**
	 * Seconds computed on idle; if neither timestamp is set, it keeps the previous call's value.
	 */
	int callDuration;
	/**
	 * True after ringing is handled and false after off-hook, so the idle call-log check only
	 * covers calls that rang and were not answered.
	 */
	private boolean pendingRemind = false;
	   /** 通过反射调用TelephonyManager类的endCall方法挂断电话 */
	   public static void endCall() { 
		   // Marking the call as app-ended first makes the next idle callback skip the missed-call
		   // report and CallCheckThread; any reflection or linkage failure is only printed, and
		   // the call is not ended.
		   PhoneUtils.callEndedByApp = 1;
		   try {
			   Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");   
			   // 取消对私有方法访问权限的检查  
			   getITelephony.setAccessible(true);   
			   // telephony is the static manager stored by register, so this works only after
			   // register has run.
			   ITelephony it = (ITelephony) getITelephony.invoke(telephony);   
			   // 调用 ITelephony.endCall方法  
			   it.endCall();  
		   } catch (Exception | LinkageError e){   
			   e.printStackTrace();
		   }
	 }
	/**
	 * Broadcasts action dxb.app.replystatus with the event type in the "event" extra.
	 */
	private void sendStatusBroadcast(String eventType,String message){
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("dxb.app.replystatus");
		broadcastIntent.putExtra("event", eventType);
		this.context.sendBroadcast(broadcastIntent);
	}
	/**
	 * Builds a FloatDragView list over itemList and adds it as a system-alert overlay at
	 * positionHolder's position and size. The flags stop it from taking focus and let outside
	 * touches pass to windows behind. The view and the window manager go into static fields so
	 * removePopup can detach them.
	 */
	final void showPopupList(String number) {
		listView = new FloatDragView(context,0);
		listView.setDividerHeight(0);
		FaceAdapter fAdapter = new FaceAdapter(context, itemList, 1);
		listView.setAdapter(fAdapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		floatWindow = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		floatLayout = new WindowManager.LayoutParams();
		floatLayout.type =  WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		floatLayout.format = PixelFormat.RGBA_8888;
		floatLayout.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		floatLayout.gravity = Gravity.LEFT | Gravity.TOP;
		floatLayout.x = positionHolder.x;
		floatLayout.y = positionHolder.y;
		floatLayout.width = positionHolder.width;
		floatLayout.height = positionHolder.height;
		floatWindow.addView(listView, floatLayout);		
	}
	/**
	 * Sets the context and settings used by every callback, stores the TelephonyManager that
	 * endCall relies on, and subscribes only to call-state events.
	 */
	public void register(Context context) {
		this.context = context;
		settings = PrefsHelper.getInstance(context);
		telephony  = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		telephony.listen(this, PhoneStateListener.LISTEN_CALL_STATE);	
		BaseService.statusCode = 2;
	}
	public int qihooInstalled ;
	/**
	 * Besides returning the result, stores 1 or 0 in qihooInstalled; ringing reads that field to
	 * decide whether to delay the overlay by 2000 ms.
	 */
	public boolean isPackageInstalled(String packageName){
		boolean result = true;
		try{
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			qihooInstalled = 1;
		}catch(PackageManager.NameNotFoundException e){
			qihooInstalled = 0;
			result = false;
		}
		return result;
	}
	public void removePopup(){
		if(floatWindow !=null)
		{
			floatWindow.removeView(listView);
			// Nulling the manager makes a second call do nothing; listView itself is left as it
			// was.
			floatWindow = null;
		}
	}
	/**
	 * The audio manager is fetched on every event because both idle and ringing use it.
	 */
	@Override
	public void onCallStateChanged(int state, final String incomingNumber) {
		
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			PhoneUtils.lastState = TelephonyManager.CALL_STATE_IDLE;
			// 挂断电话
			if(PhoneUtils.lastCheckTime!=0)
			{
				// The duration prefers PhoneUtils.lastCheckTime, which is consumed here, and
				// otherwise uses ringTime; for example, idle 42500 ms after ringing gives 42
				// seconds by integer division.
				callDuration = (int) ((System.currentTimeMillis()-PhoneUtils.lastCheckTime)/1000);
				PhoneUtils.lastCheckTime = 0;
			}
			else{
				if(ringTime!=0)
				{
					callDuration = (int) ((System.currentTimeMillis()-ringTime)/1000);
				}
			}
			// CallCheckThread starts only for answered calls with a nonzero duration that the app
			// did not end itself.
			if(callDuration!=0&&PhoneUtils.callEndedByApp == 0 && callMode == 1)
			{
				new CallCheckThread(this).start();//来电检测
			}
			if (callMode == 0) 
			{
				// For an unanswered call that the app did not end and whose number is known: with
				// simoperator 0 a fixed reply text is passed on, otherwise only a report with the
				// same code 0x6e is sent.
				if(PhoneUtils.callEndedByApp == 0 && !"".equals(callNumber))
				{
					if(settings.getInt("simoperator", 1)==0)
					{
						// skipFlag is set for calls that rang for more than 15 s, for example one
						// that rang for 20 s.
						if(System.currentTimeMillis()-callStartTime>15000)
						{
							PhoneUtils.skipFlag = 1;
						}
						PhoneUtils.processIncomingCall(context, callNumber, 0x6e,
								"非常抱歉，此时不方便，手机静音，急事请再拨打一次。这个免费软件我用着不错，还可以礼貌告知在开车，" +
								"让你开车只接重要急事电话，安全起见，推荐你也用它，让我知道你在开车" + AppConfig.shareLinks[0], 1);
					}
					else
					{
						PhoneUtils.sendReport(context, callNumber,0x6e);
					}
					remindFlag = 0;
				}
			}
			else 
			{
				callMode = 0;
			}
			// Clears the per-call markers so the next call starts fresh.
			PhoneUtils.callEndedByApp = 0;
			offhook = 0;
			// The "ringMode" flag set on ringing gates the restore; it is cleared afterwards so a
			// later idle does not write back a stale mode. Only the three standard modes are
			// restored.
			if (settings.getInt("ringMode") == 1) {
				switch (ringerMode) {
				case AudioManager.RINGER_MODE_SILENT:
					audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					break;
				}
				settings.putInt("ringMode", 0);
			}
			// A number delivered with idle replaces callNumber before the reminder checks below.
			if (incomingNumber != null && incomingNumber.length() != 0) {
				callNumber = incomingNumber;
			}
			removePopup();
			// In RemindMode 1, re-enabling waits for the check after the reminder logic; in any
			// other mode it happens here unless remindFlag is 1.
			if (keyguardLock != null && remindFlag == 0) {
				if(settings.getInt("RemindMode") == 1)
				{
					
				}
				else{
					keyguardLock.reenableKeyguard();
				}
			}
			boolean remindShown = false;
			// In RemindMode 1, the reminder screen opens only if PhoneUtils.waitForCallLog
			// confirms the number; remindShown then keeps the keyguard disabled.
			if(settings.getInt("RemindMode") == 1 && pendingRemind)
			{
				if(PhoneUtils.waitForCallLog(context, callNumber))
				{
					remindFlag = 1;
					remindShown = true;
					Intent remind = new Intent(context,IcoSmsgList.class);  	
					remind.putExtra("StateNumber", callNumber);  //发送数据传送到另一个  页面
					remind.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(remind);
				}
			
			}
			if(callEndTime > 0)
			{
				if(System.currentTimeMillis()-callEndTime < 30000)
				{
					remindShown = true;
					Intent remind = new Intent(context,IcoSmsgList.class);  	
					remind.putExtra("StateNumber", callNumber);  //发送数据传送到另一个  页面
					remind.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(remind);
				}
			}
			// The keyguard comes back in RemindMode 1 only when no reminder screen was opened.
			if (keyguardLock != null && settings.getInt("RemindMode") == 1 && !remindShown) {
				keyguardLock.reenableKeyguard();
			}
			pendingRemind = false;
			callNumber = "";
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			PhoneUtils.lastState = 1;
			// Marks the call as answered: offhook stops a delayed overlay, callMode skips the
			// missed-call report, and pendingRemind suppresses the reminder.
			offhook = 1;
			callMode = 1;
			removePopup();
			callStartTime = System.currentTimeMillis();
			pendingRemind = false;
			break;
		case TelephonyManager.CALL_STATE_RINGING:// 正在响铃的
			PhoneUtils.lastState = TelephonyManager.CALL_STATE_RINGING;
			isPackageInstalled("com.qihoo360.mobilesafe");
			// Saves the mode and raises the flag that idle checks before restoring it.
			ringerMode = audioManager.getRingerMode();
			settings.putInt("ringMode", 1);
			callStartTime = System.currentTimeMillis();
			String callTime = null;
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd EEE HH:mm:ss");
			Date curDate = new Date();
			callTime = formatter.format(curDate);
			callStartTime = System.currentTimeMillis();
			ringTime = callStartTime;
			callNumber = incomingNumber;
			// tempNumber ends up equal to incomingNumber in both branches and is the key for the
			// lookups below.
			String tempNumber = callNumber;
			if(callNumber.length()!=0)
			{
				tempNumber = callNumber;
			}
			else{
				tempNumber = incomingNumber;
			}
			String contactName = PhoneUtils.getContactName(context, tempNumber);
			database = new DxbDatabaseHelper(context);
			// The number is escaped with sqlEscapeString before it goes into the where clause.
			cursor = database.queryByCondition("dxb_user", "user_number==" + DatabaseUtils.sqlEscapeString(tempNumber), "_id asc");
			String userControl = "0";
			// Column 3 of the first matching user row is a control value; "1" hangs up, logs the
			// call and breaks out of ringing handling, skipping the keyguard and the overlay.
			if(cursor.getCount()>0)
			{
				cursor.moveToPosition(0);
				userControl = cursor.getString(3); 
				//单独黑名单控制,结束会话
				if(userControl.equals("1"))
				{
					endCall();
					database.insertCall(contactName,tempNumber,callTime);
					cursor.close();
					database.close();
					break;
				}
			}
			cursor.close();
			//全局设置
			cursor = database.queryByCondition("dxb_config", null, null);	
			if(cursor.getCount()>0)
			{
				cursor.moveToPosition(0);
				if(cursor.getLong(3)>0)
				{
				if(callStartTime-cursor.getLong(3)<0)
				{
					if(userControl.equals("0"))//不是结束会话
					{
					Cursor msgCursor = database.queryByCondition("msg_table", null, "msg_order asc");
					String msgString =  "";
					// The selector is a 1-based index into msg_table ordered by msg_order, and
					// values above 10 give an empty message; for example, 3 reads position 2,
					// column 2.
					if(cursor.getInt(2)>10) {
						msgString = "";
					}
					else{
						msgCursor.moveToPosition(cursor.getInt(2)-1);
						msgString = msgCursor.getString(2);
					}
					msgCursor.close();
					// When isAllowed is true, the reply is throttled: it goes out if setting_Time
					// was under 120000 ms ago and the caller's last call predates it, or else if
					// the last call is older than REPEAT_WINDOW; otherwise nothing is logged or
					// sent.
					if(PhoneUtils.isAllowed())
					{
						Long lastTime = PhoneUtils.getLastCallTime(context,tempNumber);
						if(callStartTime - settings.getLong("setting_Time")<120000&&
								lastTime<settings.getLong("setting_Time"))
						{
							database.insertCall(contactName,tempNumber,callTime);
							settings.putInt("yusheMessage_houtai",1);
							// Selectors 1, 2 and 6 are passed as 101, 102 and 106; any other value
							// is passed unchanged.
							if(cursor.getInt(2)==2)
							{
							PhoneUtils.processIncomingCall(context, callNumber,100+cursor.getInt(2),msgString,0);
							}
							else if(cursor.getInt(2)==1)
							{
								PhoneUtils.processIncomingCall(context, callNumber,100+cursor.getInt(2),msgString,0);
							}
							else if(cursor.getInt(2)==6)
							{
								PhoneUtils.processIncomingCall(context, callNumber,100+cursor.getInt(2),msgString,0);
							}
							else{
							PhoneUtils.processIncomingCall(context, callNumber,cursor.getInt(2),msgString,0);
							}
						}
						else if(callStartTime - lastTime >PhoneUtils.REPEAT_WINDOW)
						{
							database.insertCall(contactName,tempNumber,callTime);
							settings.putInt("yusheMessage_houtai",1);
							if(cursor.getInt(2)==2)
							{
								PhoneUtils.processIncomingCall(context, callNumber,100+cursor.getInt(2),msgString,0);
							}
							else if(cursor.getInt(2)==1)
							{
								PhoneUtils.processIncomingCall(context, callNumber,100+cursor.getInt(2),msgString,0);
							}
							else if(cursor.getInt(2)==6)
							{
								PhoneUtils.processIncomingCall(context, callNumber,100+cursor.getInt(2),msgString,0);
							}
							else{
							PhoneUtils.processIncomingCall(context, callNumber,cursor.getInt(2),msgString,0);
							}
						}
					}
					else{
						// Without the isAllowed gate, every call in the active window is logged
						// and replied to.
						database.insertCall(contactName,tempNumber,callTime);
						settings.putInt("yusheMessage_houtai",1);
						
						if(cursor.getInt(2)==2)
						{
							PhoneUtils.processIncomingCall(context, callNumber,100+cursor.getInt(2),msgString,0);
						}
						else if(cursor.getInt(2)==1)
						{
							PhoneUtils.processIncomingCall(context, callNumber,100+cursor.getInt(2),msgString,0);
						}
						else if(cursor.getInt(2)==6)
						{
							PhoneUtils.processIncomingCall(context, callNumber,100+cursor.getInt(2),msgString,0);
						}
						else{
							PhoneUtils.processIncomingCall(context, callNumber,cursor.getInt(2),msgString,0);
						}
					}
					}
			} 
				else{
					// The configured time has passed, so the mode is switched off in the database,
					// AlertList is emptied, the index is reset and a status broadcast is sent.
					settings.putInt("yusheMessage_houtai",0);
					database.updateConfig(2, "1", "0", 0);
					database.deleteAllRows("AlertList");	
					TemporaryState.currentIndex = 0;
					sendStatusBroadcast("正常模式","");
				}
				}
				else
				{
					// A config time of 0 or less only clears the background flag.
					settings.putInt("yusheMessage_houtai",0);
				}
			}
			cursor.close();
			database.close();
			
			// 键盘锁
			keyguardManager = (KeyguardManager) context
					.getSystemService(Context.KEYGUARD_SERVICE);
			// Every ringing call that reaches this point disables the keyguard; blocked numbers
			// have already left through the break.
			keyguardLock = keyguardManager.newKeyguardLock("unLock");
			keyguardLock.disableKeyguard();
			// The overlay is shown only in RemindMode 0, after positionHolder is computed and
			// while the call is not off-hook. When the package check found the package,
			// DelayedShowTask shows it 2000 ms later instead.
			if(settings.getInt("RemindMode") == 0 )
			{
				Log.i("asd1", "开始");
				PhoneUtils.calculateWindowLayout(positionHolder, 0);
			if (offhook == 0) {
				if(qihooInstalled == 1)
				{
					Handler handler = new Handler();
					handler.postDelayed(new DelayedShowTask(this, tempNumber), 2000);
				}
				else{
					//直接弹出
					showPopupList(tempNumber);
				}
			}
		}
			// Marks a call that rang without being answered, for the idle branch's reminder check.
			pendingRemind = true;
			break;
		}
		super.onCallStateChanged(state, incomingNumber);
	}
}
