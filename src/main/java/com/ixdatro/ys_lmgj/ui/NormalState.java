/*
 * Screen that shows four start–end time windows read from the alarm database and lets the user
 * toggle or edit each one. onResume queries the cursor, binds the views and fills them from it,
 * and onPause closes the cursor again. A toggle reads the matching cursor row into instance
 * fields, stores the minutes left in the window in the static remainingMinutes, and sends a
 * request through WebServiceThread. handleAlarmResult applies the reply using that static count,
 * editFlag and shareView. Switching a window off or editing it sends a cancel request with state
 * 10000, which handleAlarmResult handles on its own path.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.utils.AlarmHelper;
import com.ixdatro.ys_lmgj.utils.CallStateListener;
import com.ixdatro.ys_lmgj.utils.DaysOfWeek;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;
import com.ixdatro.ys_lmgj.utils.WebServiceThread;
import com.ixdatro.ys_lmgj.view.DigitalClock;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 正常状态
 */

public class NormalState extends Activity implements View.OnClickListener{
	/**
	 * Each holds its window as "HH:mm--HH:mm" text, set by onClick just before applyAlarm runs.
	 */
	public static String alarmTime0 ,alarmTime1, alarmTime2, alarmTime3;
	public static CheckBox alarmSwitch0, alarmSwitch1, alarmSwitch2, alarmSwitch3;
	/**
	 * Text returned by SetAlarm.showTimeUntilToast when a window is switched on.
	 */
	private static String alarmTag;
	private DigitalClock clock0, clock1, clock2, clock3;	
	/**
	 * Written only by computeRemainingMinutes and read by handleAlarmResult, so a reply is handled
	 * with the count from the latest toggle.
	 */
	private static int remainingMinutes;  //距结束时间的剩余分钟数
	private static String dayLabel0, dayLabel1, dayLabel2;//重复日显示文字
	private static boolean checkedBeforeEdit0, checkedBeforeEdit1, checkedBeforeEdit2, checkedBeforeEdit3;  //选择前的开关状态
	private ViewGroup rootView;
    private ImageView backIcon;
    private TextView titleText; //标题栏
    private Button deleteAllButton; // 删除所有按钮
	private TextView dayText0,dayText1,dayText3; // 重复日
	private TextView startTimeDisplay2, endTimeDisplay2; 
	private TextView startTimeDisplay3, endTimeDisplay3;
	private TextView startTimeDisplay0, endTimeDisplay0;  
	private TextView startTimeDisplay1, endTimeDisplay1; 
	private String nightDayLabel;//重复日
	/**
	 * Filled by readCursorRow; callers read these right after choosing a row, because the next
	 * readCursorRow overwrites them.
	 */
	private int cursorId, startHour, startMinute, endHour, endMinute; //查询的内容
    private DaysOfWeek repeatDays; // 重复日
    private boolean enabled;// 状态
    private Cursor alarmCursor;	
	/**
	 * Set to 1 while an edit is under way, so that handleAlarmResult clears it instead of showing
	 * the cancel toast for editAlarm's cancel request.
	 */
	static int editFlag;
	/**
	 * Inflated in onResume and handed to the dialog that handleAlarmResult shows after a
	 * successful set.
	 */
	static View shareView;
	private static PrefsHelper prefs;
	public final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	public final SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	/**
	 * 计算当前时间到结束时间的分钟数，不在时间段内时为0
	 */
	private static int minutesBetween(int beginHour,int beginMinute,int endHour,int endMinute,int nowHour, int nowMinute){
		int minutes=0;
		// A start at or before the end means the window stays within one day: 08:00–12:00 at 10:15
		// gives 720 - 615 = 105, and any time outside the window leaves 0.
		if(beginHour < endHour || (endHour== beginHour && beginMinute <= endMinute)){//同一天中的设定
			Log.i("NormalState", "同一天中的设定");
			if((nowHour > beginHour || (nowHour== beginHour && nowMinute >= beginMinute)) && 
				(nowHour < endHour || (endHour== nowHour && nowMinute <= endMinute))){
				Log.i("NormalState", "设定时间大于开始时间 且 小于结束时间");
				minutes=((endHour*60)+endMinute) - ((nowHour*60)+nowMinute);
			}
		}else{//不同一天中的设定
			Log.i("NormalState", "不同一天中的设定");
			if((nowHour > beginHour || (nowHour== beginHour && nowMinute >= beginMinute))){ //设定时间大于开始时间
				Log.i("NormalState", "设定时间大于开始时间");
				// Now is past the start of a window that crosses midnight, so the end is counted a
				// day later: 22:00–06:00 at 23:30 gives (6+24)*60 - 1410 = 390.
				minutes=((endHour+24)*60)+endMinute - ((nowHour*60)+nowMinute);
			}
			if((nowHour < endHour || (endHour== nowHour && nowMinute <= endMinute))){ //设定时间小于结束时间
				Log.i("NormalState", "设定时间小于结束时间");
				// Now is before the end, on the day after the start: the same window at 05:00
				// gives 360 - 300 = 60. Because start is after end here, at most one of the two
				// tests holds, and at 12:00 neither does, leaving 0.
				minutes=(endHour*60)+endMinute - ((nowHour*60)+nowMinute);
			}
		}
		return minutes;
	}
	
	/**
	 * 计算方法，把 当前第几星期 开始时间 跟 当前时间对比，结束时间 与 当前日期 结束时间对比+24小时，计算出当天 到结束时间还有多少分钟。
	 * @param selectDays，选择的设定自动响铃的星期
	 * @param startHour, 开始时间 小时
	 * @param startMinute，开始时间 分钟
	 * @param endHour， 结束 小时
	 * @param endMinute 结束时间 分钟
	 */
	public static int computeRemainingMinutes(String selectDays,int startHour,int startMinute,int endHour,int endMinute){ //选择的设定自动响铃的星期，以及开始时间与结束时间
		Calendar c = Calendar.getInstance();  
		int days= c.get(Calendar.DAY_OF_WEEK); //星期，从周日算起，1-7
		int nowHour=c.get(Calendar.HOUR_OF_DAY);
		int nowMinute=c.get(Calendar.MINUTE); 
		// Index 0, "天", marks the every-day label; indexes 1–7 line up with DAY_OF_WEEK, where
		// Sunday = 1 is "日", so weekDaysString[days] is today's character.
		String weekDaysString[] = new String[] { "天", "日", "一", "二", "三", "四", "五", "六" };
		// Reset first so that any case matching nothing yields 0.
		remainingMinutes=0;
		if(selectDays.contains(weekDaysString[0])){ //若是星期中带着天，表示每天都得设定，直接计算开始时间
		    remainingMinutes=minutesBetween(startHour, startMinute, endHour,endMinute,nowHour,nowMinute);
			Log.i("NormalState", "若是星期中带着天，表示每天都得设定，直接计算开始时间"+remainingMinutes);
		}else if(!(startHour < endHour || (endHour== startHour && startMinute <= endMinute))){ //开始时间大于结束时间
			// For a window crossing midnight, only the second character of selectDays is compared
			// with today, so selectDays needs at least two characters; a match gives 0, otherwise
			// any other match computes the minutes.
			if(selectDays.substring(1,2).contains(weekDaysString[days])){//如果设定的第一天是当前的日期
				Log.i("NormalState", "如果设定的第一天 是当前的星期，第一次结束的时间为0.");
				remainingMinutes=0;
			}else if(selectDays.contains(weekDaysString[days])){
				remainingMinutes=minutesBetween(startHour, startMinute, endHour,endMinute,nowHour,nowMinute);
				Log.i("NormalState", "如果不为第一天开始计算"+remainingMinutes);
			}
		}else if(selectDays.contains(weekDaysString[days])){ //开始时间小于结束时间
			remainingMinutes=minutesBetween(startHour, startMinute, endHour,endMinute,nowHour,nowMinute);
			Log.i("NormalState", "开始时间小于结束时间，当天的事情"+remainingMinutes);
		}
		Log.i("NormalState", "星期"+selectDays+"hour"+startHour+startMinute+endHour+endMinute+"结束时间"+remainingMinutes);
		return remainingMinutes;
	}
	
	/**
	 * Applies a server reply. data 1 means success, and state 10000 is the value cancelAlarm
	 * sends, so it marks a cancel rather than a set. A successful set with time left records the
	 * end time, broadcasts the resting status and schedules a wake-up broadcast at the end; on
	 * failure the switch is unchecked.
	 */
	public static void handleAlarmResult(int data, int index,Context context,
			String norKey, String norStrKey, String unfinishKey,int state,
			String alarmTag,CheckBox alarmSwitch){  
		// Fetched from the context so that this static method does not depend on onResume having
		// set prefs.
		prefs=PrefsHelper.getInstance(context);

		if (data == 1) {
			if(state == 10000){
				AlarmHelper.enableAlarm(context, index+1, false);
				prefs.putBoolean(norKey,true);
				// The first successful cancel only sets unfinishKey; later ones show the toast,
				// unless an edit is in progress, in which case editFlag is reset to 0.
				if(!prefs.getBoolean(unfinishKey)){
					prefs.putBoolean(unfinishKey,true);
					Log.i("NormalState", "完成");
				}else if(editFlag==0){
					Toast.makeText(context, "取消操作成功", Toast.LENGTH_SHORT).show();
				}else{
					editFlag=0;
				}
				Log.i("NormalState", "任务完成");
			}else{
				Log.i("NormalState", "时间"+remainingMinutes);
				// Zero means now is outside the window or on the first day of a crossing window,
				// so no end record and no end alarm are written.
				if(remainingMinutes>0){
					// The product is computed as int; a full day, 1440 min, is 86,400,000 ms, well
					// within range. For example, 90 min gives now + 5,400,000 ms.
					long endTime = remainingMinutes*60*1000+System.currentTimeMillis();
						DxbDatabaseHelper dbHelper = new DxbDatabaseHelper(context);
						// Index 0 or 3 stores "106" in config row 2 and any other index stores
						// "108"; cancelAlarm resets either value to "0".
						if(index== 0 || index ==3){
							dbHelper.updateConfig(2,"1", "106", endTime);
						}else{
							dbHelper.updateConfig(2, "1", "108",endTime);
						}
						Intent replyIntent = new Intent();  
	      		        replyIntent.setAction("dxb.app.replystatus");//使用action方式
	      		        replyIntent.putExtra("event", "自动模式：正在休息");  
	      		        context.sendBroadcast(replyIntent);  
      		        CallStateListener.stateFlag =1;
      		        AlarmManager alarmManager;  
      		        alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
      		        Intent endIntent=new Intent("com.ixdatro.ys_lmgj.normal.zhireceiver");
      		     // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending end
      		     // broadcast, so only the latest end time fires.
      		     PendingIntent sender=PendingIntent.getBroadcast(context, 0, endIntent,PendingIntent.FLAG_CANCEL_CURRENT);  
      		        alarmManager.set(AlarmManager.RTC_WAKEUP, endTime, sender);  		
				}
				// Local alarm index+1 is enabled whether or not time remains in the window.
				AlarmHelper.enableAlarm(context, index+1, true);
				if(norKey!=null){
					if(norStrKey!=null){
						prefs.putBoolean(norKey,false);
						prefs.putString(norStrKey,alarmTag);
					}
				}
				// The share dialog appears unless "ysguding" is stored as false; it defaults to
				// true.
				if(prefs.getBoolean("ysguding",true)){// 显示分享界面
					 PhoneUtils.showDialog(context, context.getString(R.string.tjhmd), context.getString(R.string.yushe_add_guding), context.getString(R.string.tianjia), context.getString(R.string.butianjia), 8, R.drawable.yslog, shareView);
				}else{
					Toast.makeText(context, "设置成功！", Toast.LENGTH_SHORT).show();
				}
			}
			}else{
				// On failure the switch is unchecked in every case, and a failed cancel still sets
				// norKey true and unfinishKey false.
				alarmSwitch.setChecked(false);
				if(state == 10000){
					prefs.putBoolean(norKey,true);
					prefs.putBoolean(unfinishKey,false);
					if(editFlag==0){
						Toast.makeText(context, "取消操作成功", Toast.LENGTH_SHORT).show();
					}else{
						editFlag=0;
					}
				}else{
					Toast.makeText(context,"设置时间操作失败，请网络畅通时重新操作", Toast.LENGTH_SHORT).show();
				}
				
			
		}
	}
    /**
     * If the first dxb_config row holds "106" or "108", it is reset to "0" with time 0 and the app
     * name is broadcast as the status event. Local alarm id is then disabled and cancel state
     * 10000 is sent for id + 1 with all seven days set.
     */
    private void cancelAlarm(int id) {  //取消此闹钟
        DxbDatabaseHelper dbHelper = new DxbDatabaseHelper(NormalState.this);
        Cursor c = dbHelper.queryByCondition("dxb_config",null, null);
		if(c.getCount()>0){
			c.moveToPosition(0);
			if("106".equals(c.getString(2)) || "108".equals(c.getString(2))){
				Intent intent = new Intent();  
				dbHelper.updateConfig(2,"1", "0",0L);
	     		 intent.setAction("dxb.app.replystatus");
	     		 intent.putExtra("event", getString(R.string.app_name));  
	     		 sendBroadcast(intent);
			}
		}
		c.close();
        AlarmHelper.enableAlarm(this, id, false);
        String userID = prefs.getString("userNumber");
        WebServiceThread.scheduleSetTime(userID, 10000, null,
				null, null, id + 1, "1111111", 0, this);
    }
	

    /**
     * 7 gives "07" and 12 gives "12".
     */
    private String twoDigits(int n) {
        return (n < 10) ? ("0"+String.valueOf(n)) : String.valueOf(n);
    }
    
    /**
     * Example: (8, 5, 22, 30) gives "08:05--22:30".
     */
    public String formatTimeRange(int h1, int m1, int h2, int m2){
    	return twoDigits(h1)+":"+twoDigits(m1)+"--"+twoDigits(h2)+":"+twoDigits(m2);
    }
    
	/**
	 * Runs on each onResume. Time and day views are looked up inside each DigitalClock and the
	 * switches in rootView; clock2 has no day text. All clocks, switches and the delete button
	 * send their clicks to onClick.
	 */
	public void bindViews() {
		clock0 = (DigitalClock)rootView.findViewById(R.id.digitalClock0);
		clock1 = (DigitalClock)rootView.findViewById(R.id.digitalClock1);
		clock2 = (DigitalClock)rootView.findViewById(R.id.digitalClock2);
		clock3 = (DigitalClock)rootView.findViewById(R.id.digitalClock3);
		
		endTimeDisplay0 = (TextView)clock0.findViewById(R.id.zhitimeDisplay0);
		startTimeDisplay0 = (TextView)clock0.findViewById(R.id.timeDisplay0);
		dayText0 = (TextView)clock0.findViewById(R.id.daysOfWeek0);
		alarmSwitch0 = (CheckBox)rootView.findViewById(R.id.alarmButton0);
		
		endTimeDisplay1 = (TextView)clock1.findViewById(R.id.zhitimeDisplay1);
		startTimeDisplay1 = (TextView)clock1.findViewById(R.id.timeDisplay1);
		dayText1 = (TextView)clock1.findViewById(R.id.daysOfWeek1);
		alarmSwitch1 = (CheckBox)rootView.findViewById(R.id.alarmButton1);
		
		endTimeDisplay2 = (TextView)clock2.findViewById(R.id.zhitimeDisplay2);
		startTimeDisplay2 = (TextView)clock2.findViewById(R.id.timeDisplay2);
		alarmSwitch2 = (CheckBox)rootView.findViewById(R.id.alarmButton2);
		
		endTimeDisplay3 = (TextView)clock3.findViewById(R.id.zhitimeDisplay3);
		startTimeDisplay3 = (TextView)clock3.findViewById(R.id.timeDisplay3);
		dayText3 = (TextView)clock3.findViewById(R.id.daysOfWeek3);
		alarmSwitch3 = (CheckBox)rootView.findViewById(R.id.alarmButton3);
		
		// Looked up on the activity, so setContentView in onCreate must already have run.
		deleteAllButton = (Button) findViewById(R.id.temporarystate_delete_all);
		deleteAllButton.setOnClickListener(this);
		
		clock0.setOnClickListener(this);
		clock1.setOnClickListener(this);
		clock2.setOnClickListener(this);
		clock3.setOnClickListener(this);
		alarmSwitch0.setOnClickListener(this);
		alarmSwitch1.setOnClickListener(this);
		alarmSwitch2.setOnClickListener(this);
		alarmSwitch3.setOnClickListener(this);
	}
	

	
	/**
	 * Columns read: 0 id, 1–2 start hour and minute, 3 day bitmask, 5 enabled flag (1 means on),
	 * 6–7 end hour and minute. The cursor must be open and must have a row at index.
	 */
	public void readCursorRow(int index) { 
		alarmCursor.moveToPosition(index);
        cursorId = alarmCursor.getInt(0);
        startHour = alarmCursor.getInt(1);
        startMinute = alarmCursor.getInt(2);
        endHour = alarmCursor.getInt(6);
        endMinute = alarmCursor.getInt(7);
        repeatDays = new DaysOfWeek(alarmCursor.getInt(3));
        enabled = alarmCursor.getInt(5) == 1;
	}
	
	/**
	 * Without a stored user number, the login dialog is shown; with an empty day label, a toast is
	 * shown. In both cases the switch is unchecked and nothing is sent. Otherwise a checked switch
	 * sends a set request and an unchecked one calls cancelAlarm(index).
	 */
	public void applyAlarm(int alarmHour, int alarmMinute, int offHour, int offMinute,DaysOfWeek repeatdays,CheckBox alarmSwitch,int index,String norKey){
		String userNumber =prefs.getString("userNumber");
		if("".equals(userNumber)){//未登录，不发送请求 
			PhoneUtils.showLoginDialog(NormalState.this);
			alarmSwitch.setChecked(false);				
		}else{
			if(repeatdays.toDisplayString(this, false).length()==0){
				Toast.makeText(NormalState.this, "请您设置重复的天数", Toast.LENGTH_SHORT).show();
				alarmSwitch.setChecked(false);
			}else{
				PhoneUtils.showProgress(NormalState.this, "正在设置。。。");
				
				if (alarmSwitch.isChecked()) { 
					computeRemainingMinutes(repeatdays.toDisplayString(this,false),alarmHour, alarmMinute, offHour, offMinute); //计算当前开始时间与结束时间的分钟数
					alarmTag = SetAlarm.showTimeUntilToast(NormalState.this,alarmHour, alarmMinute,repeatdays, false);
					Date dateNow = new Date(System.currentTimeMillis());
					String alarmTime = dateTimeFormat.format(dateNow);//定时设定的提交时间
					// c is AlarmHelper.nextAlarm itself, so the add below also moves that shared
					// Calendar forward a day.
					Calendar c = AlarmHelper.nextAlarm;
					Date dt1 = new Date(c.getTimeInMillis());  //纯日期构建
					String day1 = dateFormat.format(dt1);	
					// An end at or before the start falls on the next day, so 22:00–06:00 on day D
					// ends on D+1, and equal times count as the next day too.
					if(offHour< alarmHour || (offHour== alarmHour && offMinute <= alarmMinute)){
						c.add(Calendar.DAY_OF_YEAR, 1); //结束时间不晚于开始时间时，结束在第二天
					}
					Date dt2 = new Date(c.getTimeInMillis());  //纯日期构建
					String day2 = dateFormat.format(dt2);
					// Hours and minutes are not padded, so 8 and 5 give "... 8:5".
					String startTime = day1+" "+alarmHour+":"+alarmMinute;
					String endTime = day2+" "+offHour+":"+offMinute;//定时设定的结束时间
					// Index 1 or 4 sends 106 and other indexes send 108; the request targets alarm
					// index + 1 with the day bit string.
					int voiceCode = (index != 1 && index != 4) ? 108 : 106;
		    		 WebServiceThread.scheduleSetTime(prefs.getString("userNumber"), voiceCode, alarmTime, startTime, endTime, index+1, repeatdays.toBitString(), 0, NormalState.this);
				} else { //取消闹钟
		        	cancelAlarm(index);
				}
			}
		}
	}
	

	
	/**
	 * Slot 0 shows cursor row 3 and slots 1–3 show rows 0–2, the same rows onClick reads, so the
	 * cursor needs at least four rows.
	 */
	public void refreshViews() {
		readCursorRow(3);
		Log.v("asdf", startHour + "--" + startMinute + "--");
		startTimeDisplay0.setText(twoDigits(startHour) + ":"
				+ twoDigits(startMinute) + "--");
		endTimeDisplay0.setText(twoDigits(endHour) + ":" + twoDigits(endMinute));
		dayLabel0 = repeatDays.toDisplayString(this, false);
		dayText0.setText(dayLabel0); // 设置日期安排
		dayText0.setVisibility(View.VISIBLE); // 设置可见
		alarmSwitch0.setChecked(enabled);		  
		
		readCursorRow(0);
		startTimeDisplay1.setText(twoDigits(startHour) + ":"
				+ twoDigits(startMinute) + "--");
		endTimeDisplay1.setText(twoDigits(endHour) + ":" + twoDigits(endMinute));
		dayLabel1 = repeatDays.toDisplayString(this, false);
		dayText1.setText(dayLabel1); // 设置日期安排
		dayText1.setVisibility(View.VISIBLE); // 设置可见
		alarmSwitch1.setChecked(enabled);
		
		readCursorRow(1);
		startTimeDisplay2.setText(twoDigits(startHour) + ":"
				+ twoDigits(startMinute) + "--");
		endTimeDisplay2.setText(twoDigits(endHour) + ":" + twoDigits(endMinute));
		alarmSwitch2.setChecked(enabled);
	
		readCursorRow(2);
		startTimeDisplay3.setText(twoDigits(startHour) + ":"
				+ twoDigits(startMinute) + "--");
		endTimeDisplay3.setText(twoDigits(endHour) + ":" + twoDigits(endMinute));
		dayLabel2 = repeatDays.toDisplayString(this, false);	
		// From 19:00 on, "晚" is inserted after the second character and, for longer labels, also
		// appended: "ab" becomes "ab晚" and "abcd" becomes "ab晚cd晚".
		if(startHour >= 19){ //19点及以后加晚字
			StringBuffer sb = new StringBuffer(repeatDays.toDisplayString(this,
					false));
			if (sb.length() == 2) {
				sb.insert(2, "晚");
			} else if (sb.length() > 2) {
				sb.insert(2, "晚");
				sb.insert(sb.length(), "晚");
			}
			nightDayLabel = sb.toString();
		}else{
			nightDayLabel = repeatDays.toDisplayString(this, false);
		}
		dayText3.setText(nightDayLabel); // 设置日期安排
		dayText3.setVisibility(View.VISIBLE); // 设置可见
		alarmSwitch3.setChecked(enabled);
	
	}
	
	/**
	 * Cancels first, so the alarm is off locally and on the server while SetAlarm edits it; the
	 * result arrives under request code 1.
	 */
	public void editAlarm(int id) {
		cancelAlarm(id);
		Intent intent = new Intent(this, SetAlarm.class);
		intent.putExtra("alarm_id", id);
		startActivityForResult(intent, 1);	
	}
	
	@Override
	public void onClick(View v) {
		// clock0 and button0 use alarm id 4 and cursor row 3, while slots 1–3 use ids 1–3 and rows
		// 0–2. Each toggle saves the earlier enabled state and the formatted range before calling
		// applyAlarm.
		switch(v.getId()) {
			case R.id.title_bar_back:  //返回
				Intent intent = new Intent(NormalState.this, MainActivity.class);				
				startActivity(intent);
				this.finish();
				break;
			case R.id.digitalClock0:
				// Set before editAlarm so that the reply to its cancel request is handled without
				// the cancel toast.
				editFlag=1; //表示是编辑
				editAlarm(4);
				break;
			case R.id.alarmButton0:
				readCursorRow(3);
				alarmTime0 = formatTimeRange(startHour, startMinute, endHour, endMinute);
				checkedBeforeEdit0 = enabled; //记录选择前状态
				applyAlarm(startHour, startMinute, endHour, endMinute,repeatDays,(CheckBox)v,4,"nor4");
				break;
			case R.id.digitalClock1:
				editFlag=1;
				editAlarm(1);
				break;
			case R.id.alarmButton1:
				readCursorRow(0);
				alarmTime1 = formatTimeRange(startHour, startMinute, endHour, endMinute);
				checkedBeforeEdit1 = enabled;
				applyAlarm(startHour, startMinute, endHour, endMinute,repeatDays,(CheckBox)v,1,"nor1");
				break;
			case R.id.digitalClock2:
				editFlag=1;
				editAlarm(2);
				break;
			case R.id.alarmButton2:
				readCursorRow(1);
				alarmTime2 = formatTimeRange(startHour, startMinute, endHour, endMinute);
				checkedBeforeEdit2 = enabled;
				applyAlarm(startHour, startMinute, endHour, endMinute,repeatDays,(CheckBox)v,2,"nor2");
				break;
			case R.id.digitalClock3:
				editFlag=1;
				editAlarm(3);
				break;
			case R.id.alarmButton3:
				readCursorRow(2);
				alarmTime3 = formatTimeRange(startHour, startMinute, endHour, endMinute);
				checkedBeforeEdit3 = enabled;
				applyAlarm(startHour, startMinute, endHour, endMinute,repeatDays,(CheckBox)v,3,"nor3");
				break;
			case R.id.temporarystate_delete_all:  //进入黑名单电话
				Intent blacklistIntent = new Intent(NormalState.this, BlackPhone.class);				
				startActivity(blacklistIntent);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Must come before setContentView, because Android only accepts window features before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater mInflater = getLayoutInflater();		
		rootView = (ViewGroup) mInflater.inflate(R.layout.normalstate, null);
		FrameLayout viewCreated = (FrameLayout) rootView.findViewById(R.id.created);	
		// 建立标题栏
		LinearLayout titleBar = (LinearLayout) mInflater.inflate(R.layout.common_fragment_title_bar, null);		
		titleText = (TextView) titleBar.findViewById(R.id.title_bar_title);
		backIcon = (ImageView) titleBar.findViewById(R.id.title_bar_back);
		backIcon.setOnClickListener(this);
		titleText.setText("午休夜间");
		
		// 添加标题栏
		viewCreated.addView(titleBar);

		setContentView(rootView);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// 得到偏好帮助类
		prefs = PrefsHelper.getInstance(this);

		// 从数据库内查询闹钟数据
		alarmCursor = AlarmHelper.queryAlarms(getContentResolver());
		bindViews();
		refreshViews();	

		shareView = LayoutInflater.from(this).inflate(R.layout.share_mode, null);
		CheckBox share=(CheckBox)shareView.findViewById(R.id.checkBox_share);//设置分享界面中checkbox的文字
		share.setText(R.string.yushe_add_Quxiao);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume queries the alarms again.
		alarmCursor.close();
	}


}
