/*
 * Runs the app's main screen, or on first launch marks the guide as seen and hands over to
 * HelpGuide without building any UI. On a normal launch it publishes the alarm manager and
 * database helper as static fields for other classes, stores the SIM's IMSI, starts BaseService
 * and schedules its one-minute restart alarm and the daily 11:30 reminder. It then builds a
 * two-page pager from two inflated layouts, sizes the tab indicator, binds three settings
 * checkboxes to preferences and starts an update check. onResume refreshes the mode line from
 * AlertList, and one onClick switch handles every button, tab and tool by view id.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.receiver.Alarmreceiver;
import com.ixdatro.ys_lmgj.receiver.Notice_kc_Receiver;
import com.ixdatro.ys_lmgj.receiver.Notice_qx;
import com.ixdatro.ys_lmgj.service.BaseService;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;
import com.ixdatro.ys_lmgj.utils.WebServiceThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 主界面：两页 ViewPager（常用功能 / 更多功能），页签指示条，底部两个按钮。
 * 启动后台服务 BaseService；首次启动先显示使用向导 HelpGuide。
 */
public class MainActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/** utils.MessageHandler 在预设成功后用它设每分钟的 AlertOne_time */
	public static AlarmManager alarmManager;
	/** utils.MessageHandler 在预设失败后用它复位 AlertList 和 dxb_config */
	public static DxbDatabaseHelper dbHelper;
	/** 用户手动检查更新时为 true，已是最新版本时才提示 */
	public static boolean manualUpdateCheck;

	/**
	 * Indicator size and left margin in pixels, computed once in onCreate from the screen width
	 * before the pager listener exists.
	 */
	int indicatorOffset, indicatorWidth;
	/**
	 * Index of the shown page; in this class only onCreate sets it, to 0, and beforePageChange
	 * reads it as the page being left.
	 */
	int currentIndex;
	Button firstBottomButton, secondBottomButton;
	View indicatorView;

	private ViewPager pager;
	private TextView firstTab, secondTab;
	private MainViewHolder holder;
	/**
	 * Needed before anything else in onCreate, because the first-launch check decides whether any
	 * layout is built at all.
	 */
	private PrefsHelper prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PrefsHelper.getInstance(this);
		// 首次启动：先看使用向导，向导的开始按钮再打开主界面
		if (!prefs.getBoolean("FirstFlag")) {
			// Set before leaving so that the next onCreate skips the guide and builds the main
			// screen.
			prefs.putBoolean("FirstFlag", true);
			// 注册号码时向服务器登记渠道、查询用户信息各一次（RegUserNumber）
			prefs.putBoolean("ydqdcg", true);
			prefs.putBoolean("usernumber_chaxun", true);
			startActivity(new Intent(this, HelpGuide.class));
			finish();
			// Returning here skips setContentView, the static fields, alarms and holder, which is
			// why onResume must not call showState on this pass.
			return;
		}
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// Static, and assigned before the two setRepeating calls below use it.
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// SIM 的 IMSI：注册号码（RegUserNumber）和会员查询（WebServiceThread）以它识别用户
		prefs.putString("simImsi", ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
				.getSubscriberId());
		// Static and shared; showState reads AlertList and msg_table through it, so it must exist
		// before the first onResume.
		dbHelper = new DxbDatabaseHelper(this);
		startService(new Intent(this, BaseService.class));
		// 每分钟由 receiver.Alarmreceiver 再启动 BaseService（onStart 检查开车 Wi-Fi）；
		// BaseService.onDestroy 取消的是同一个 PendingIntent
		Intent keepAlive = new Intent(this, Alarmreceiver.class);
		// The component, action and request code 0 form the PendingIntent's identity, so
		// BaseService.onDestroy can only cancel this alarm with an equal intent.
		keepAlive.setAction("arui.alarm.action");
		// The first broadcast fires immediately, then every 60 * 1000 = 60,000 ms; flag 0 reuses a
		// matching PendingIntent if one exists.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60 * 1000,
				PendingIntent.getBroadcast(this, 0, keepAlive, 0));
		// 固定提醒（RemindActivity）：每天 11:30 提醒设置午休夜间，直到用户勾选不再提醒（PhoneUtils.cancelRemind）
		// PhoneUtils.remindIntent 由 MainApp 在每个进程建立：闹钟打开 RemindActivity 时本界面不一定运行过
		if (prefs.getBoolean("remindguding", true)) {
			Calendar remindTime = Calendar.getInstance();
			remindTime.set(Calendar.HOUR_OF_DAY, 11);
			remindTime.set(Calendar.MINUTE, 30);
			// Example: opened at 09:00, the first reminder is today at 11:30; opened at 14:00,
			// that time has passed, so it moves to 11:30 tomorrow.
			if (remindTime.getTimeInMillis() < System.currentTimeMillis()) {
				remindTime.add(Calendar.DAY_OF_YEAR, 1);
			}
			// After the first trigger the alarm repeats every INTERVAL_DAY (24 hours).
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, remindTime.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY, PhoneUtils.remindIntent);
		}

		LayoutInflater inflater = getLayoutInflater();
		// Inflated without a parent; PageListAdapter attaches the two pages to the pager.
		View page1 = inflater.inflate(R.layout.main_page1, null);
		View page2 = inflater.inflate(R.layout.main_page2, null);

		// Gathers views from both pages plus the activity layout in one object, so showState can
		// reach titleText and summaryText on page one.
		holder = new MainViewHolder(this);
		holder.logoImage = (ImageView) page1.findViewById(R.id.main_logo);
		holder.titleText = (TextView) page1.findViewById(R.id.main_title);
		holder.summaryText = (TextView) page1.findViewById(R.id.main_summary);
		holder.firstActionButton = (Button) page1.findViewById(R.id.main_action1);
		holder.secondActionButton = (Button) page1.findViewById(R.id.main_action2);
		holder.thirdActionButton = (Button) page1.findViewById(R.id.main_action3);
		holder.leftPanel = (LinearLayout) page1.findViewById(R.id.main_left);
		holder.rightPanel = (LinearLayout) page1.findViewById(R.id.main_right);
		holder.toolButtonOne = (Button) page1.findViewById(R.id.main_tool1);
		holder.toolButtonTwo = (Button) page1.findViewById(R.id.main_tool2);
		holder.toolButtonThree = (Button) page1.findViewById(R.id.main_tool3);
		holder.toolButtonFour = (Button) page1.findViewById(R.id.main_tool4);
		holder.tableLayout = (TableLayout) page2.findViewById(R.id.main_table);
		holder.toolButtonFive = (Button) page2.findViewById(R.id.main_tool5);
		holder.toolButtonSix = (Button) page2.findViewById(R.id.main_tool6);
		holder.toolButtonSeven = (Button) page2.findViewById(R.id.main_tool7);
		holder.toolButtonEight = (Button) page2.findViewById(R.id.main_tool8);
		holder.addressButton = (Button) page2.findViewById(R.id.main_address);
		holder.feedbackText = (TextView) page2.findViewById(R.id.main_feedback);
		// Unlike the other views, this one is looked up in the activity's own layout rather than
		// in a page.
		holder.bottomPanel = (LinearLayout) findViewById(R.id.main_bottom);

		// Every click listener is this activity; onClick tells the views apart by id.
		holder.logoImage.setOnClickListener(this);
		holder.firstActionButton.setOnClickListener(this);
		holder.secondActionButton.setOnClickListener(this);
		holder.thirdActionButton.setOnClickListener(this);
		holder.toolButtonOne.setOnClickListener(this);
		holder.toolButtonTwo.setOnClickListener(this);
		holder.toolButtonThree.setOnClickListener(this);
		holder.toolButtonFour.setOnClickListener(this);
		holder.toolButtonFive.setOnClickListener(this);
		holder.toolButtonSix.setOnClickListener(this);
		holder.toolButtonSeven.setOnClickListener(this);
		holder.toolButtonEight.setOnClickListener(this);
		holder.addressButton.setOnClickListener(this);
		holder.feedbackText.setOnClickListener(this);
		// 设置：通话后短信（PhoneCallListener）、未接来电后选状态（CallStateListener）、回复短信前确认（SMSDialog）
		CheckBox flagSms = (CheckBox) page2.findViewById(R.id.main_flag_sms);
		// Each checkbox gets its stored state before its listener is attached, so the initial
		// setChecked does not trigger onCheckedChanged and write the value back.
		flagSms.setChecked(prefs.getBoolean("flag_sms", false));
		flagSms.setOnCheckedChangeListener(this);
		CheckBox remindMode = (CheckBox) page2.findViewById(R.id.main_remind_mode);
		// RemindMode is kept as an int: only 1 shows as checked, and onCheckedChanged writes 1 or
		// 0.
		remindMode.setChecked(prefs.getInt("RemindMode") == 1);
		remindMode.setOnCheckedChangeListener(this);
		CheckBox messageOpen = (CheckBox) page2.findViewById(R.id.main_message_open);
		messageOpen.setChecked(prefs.getBoolean("messageOpen"));
		messageOpen.setOnCheckedChangeListener(this);

		firstTab = (TextView) findViewById(R.id.main_tab1);
		secondTab = (TextView) findViewById(R.id.main_tab2);
		firstTab.setOnClickListener(this);
		secondTab.setOnClickListener(this);
		firstBottomButton = (Button) findViewById(R.id.main_bottom1);
		secondBottomButton = (Button) findViewById(R.id.main_bottom2);

		// 指示条宽为屏宽的四分之一，居中在各自页签下；须在 TabPageChangeListener 创建前算好
		indicatorView = findViewById(R.id.main_indicator);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		indicatorWidth = screenWidth / 4;
		// Example: on a 1080-pixel-wide screen the width is 270 and the offset is (540 - 270) / 2
		// = 135, centring the bar in the left half under the first tab.
		indicatorOffset = (screenWidth / 2 - indicatorWidth) / 2;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
		params.width = indicatorWidth;
		params.leftMargin = indicatorOffset;
		indicatorView.setLayoutParams(params);

		List pages = new ArrayList();
		// Pager index follows list order: page1 is item 0 and page2 is item 1, matching the
		// setCurrentItem calls in onClick.
		pages.add(page1);
		pages.add(page2);
		pager = (ViewPager) findViewById(R.id.main_pager);
		pager.setAdapter(new PageListAdapter(this, pages));
		currentIndex = 0;
		pager.setCurrentItem(0);
		// Attached after setCurrentItem(0), so the initial selection does not fire the page-change
		// listener.
		pager.setOnPageChangeListener(new TabPageChangeListener(this));
		showFirstPage();

		// 启动时自动检查更新，已是最新时不提示
		manualUpdateCheck = false;
		// The static flag must be reset before the thread starts, because an earlier manual check
		// in the same process may have left it true.
		new WebServiceThread(this, 1).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 首次启动时 onCreate 已转到向导并 finish
		if (!isFinishing()) {
			// Also runs on returning from other screens, so changes made there (such as a
			// cancelled mode) show on the first page.
			showState();
		}
	}

	/**
	 * 页面切换前调用，currentIndex 仍是离开的那一页：它的页签变暗，另一页的页签变亮。
	 */
	void beforePageChange() {
		// The colours are opaque ARGB: 0xFF888888 is grey, 0xFF1E88E5 is blue. Example: leaving
		// page 0 greys the first tab and lights the second.
		if (currentIndex == 0) {
			firstTab.setTextColor(0xFF888888);
			secondTab.setTextColor(0xFF1E88E5);
		} else {
			firstTab.setTextColor(0xFF1E88E5);
			secondTab.setTextColor(0xFF888888);
		}
	}

	/**
	 * 第一页的底部按钮：检查更新、会员服务（第二页时 TabPageChangeListener 改成意见反馈、设置呼转）。
	 */
	void showFirstPage() {
		firstBottomButton.setText("检查更新");
		Drawable updateIcon = getResources().getDrawable(R.drawable.iclauncher);
		// setCompoundDrawables draws only with bounds set, so the icon is given its intrinsic size
		// first.
		updateIcon.setBounds(0, 0, updateIcon.getIntrinsicWidth(), updateIcon.getIntrinsicHeight());
		firstBottomButton.setCompoundDrawables(updateIcon, null, null, null);
		// Both bottom buttons route to onClick, which acts on the ids main_bottom1 and
		// main_bottom2.
		firstBottomButton.setOnClickListener(this);

		secondBottomButton.setText(R.string.fwdz);
		Drawable orderIcon = getResources().getDrawable(R.drawable.order_d);
		orderIcon.setBounds(0, 0, orderIcon.getIntrinsicWidth(), orderIcon.getIntrinsicHeight());
		secondBottomButton.setCompoundDrawables(orderIcon, null, null, null);
		secondBottomButton.setOnClickListener(this);
	}

	/**
	 * 与通知栏（BaseService.showNotification）一样以 AlertList 为准：有预设时显示其模板名和时间，
	 * 否则为正常模式。
	 */
	private void showState() {
		Cursor alertCursor = dbHelper.queryTable("AlertList");
		// moveToLast takes the last row the query returns; an empty table means no preset and
		// shows normal mode.
		if (alertCursor.moveToLast()) {
			Cursor msgCursor = dbHelper.queryByCondition("msg_table", null, "msg_order asc");
			// position_lp is a row index into msg_table sorted by msg_order ascending, and column
			// 1 there is the template name; e.g. position_lp 1 names the second template in that
			// order.
			msgCursor.moveToPosition(alertCursor.getInt(alertCursor.getColumnIndex("position_lp")));
			holder.titleText.setText("自动拒接：" + msgCursor.getString(1));
			holder.summaryText.setText(alertCursor.getString(alertCursor.getColumnIndex("time_title")));
			msgCursor.close();
		} else {
			holder.titleText.setText("正常模式");
			holder.summaryText.setText("来电正常响铃");
		}
		alertCursor.close();
	}

	/**
	 * 快捷模式（开车 row 0、开会 row 1）：与通知栏按钮相同（Notice_kc_Receiver.startMode），
	 * 但以本界面为 context，服务器答复由 utils.MessageHandler 的 MainActivity 分支处理。
	 */
	private void startQuickMode(int row) {
		// Without a registered number nothing is sent; only the login dialog opens.
		if ("".equals(prefs.getString("userNumber"))) {
			PhoneUtils.showLoginDialog(this);
			return;
		}
		PhoneUtils.showProgress(this, "正在设置...");
		Notice_kc_Receiver.startMode(this, row);
		// Runs as soon as startMode returns, so it shows AlertList as it stands then.
		showState();
	}

	/**
	 * 取消当前的拒接模式，与通知栏的取消按钮相同（receiver.Notice_qx），之后刷新状态。
	 */
	private void cancelMode() {
		// The anonymous final receiver runs after Notice_qx has handled the broadcast, so
		// showState reads AlertList only after the cancel.
		sendOrderedBroadcast(new Intent(this, Notice_qx.class), null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				showState();
			}
		}, null, Activity.RESULT_OK, null, null);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		switch (button.getId()) {
		case R.id.main_flag_sms:
			// Each change is written at once; the readers named by the checkbox comment in
			// onCreate read the stored value when they run.
			prefs.putBoolean("flag_sms", checked);
			break;
		case R.id.main_remind_mode:
			prefs.putInt("RemindMode", checked ? 1 : 0);
			break;
		case R.id.main_message_open:
			prefs.putBoolean("messageOpen", checked);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab1:
			pager.setCurrentItem(0);
			break;
		case R.id.main_tab2:
			pager.setCurrentItem(1);
			break;
		case R.id.main_action1: // 开车，模板第 1 条
			startQuickMode(0);
			break;
		case R.id.main_action2: // 开会，模板第 2 条
			startQuickMode(1);
			break;
		case R.id.main_action3:
			cancelMode();
			break;
		case R.id.main_tool1:
			startActivity(new Intent(this, TemporaryState.class));
			break;
		case R.id.main_tool2:
			startActivity(new Intent(this, NormalState.class));
			break;
		case R.id.main_tool3:
			startActivity(new Intent(this, BlackPhone.class));
			break;
		case R.id.main_tool4:
			startActivity(new Intent(this, MissCall.class));
			break;
		case R.id.main_tool5:
			startActivity(new Intent(this, RunMode.class));
			break;
		case R.id.main_tool6:
			// SetIncomingSkin 退出时据此回到主界面
			PhoneUtils.openMainOnExit = 1;
			startActivity(new Intent(this, SetIncomingSkin.class));
			break;
		case R.id.main_tool7:
			startActivity(new Intent(this, VoiceRecord.class));
			break;
		case R.id.main_tool8:
			startActivity(new Intent(this, Deblocking_Call.class));
			break;
		case R.id.main_address:
			startActivity(new Intent(this, SMSListActivity.class));
			break;
		case R.id.main_feedback:
			startActivity(new Intent(this, MissCallingNum.class));
			break;
		case R.id.main_logo:
			// 向导的开始按钮会重新打开主界面
			startActivity(new Intent(this, HelpGuide.class));
			// Finishing here prevents a second main screen from stacking up when the guide opens a
			// new one.
			finish();
			break;
		case R.id.main_bottom1:
			// Set before the thread starts so that an up-to-date result is still reported to the
			// user.
			manualUpdateCheck = true;
			new WebServiceThread(this, 1).start();
			break;
		case R.id.main_bottom2:
			startActivity(new Intent(this, Order.class));
			break;
		}
	}
}
