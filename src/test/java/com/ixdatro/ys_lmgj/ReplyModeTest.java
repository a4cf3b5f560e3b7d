/*
 * Robolectric tests for the status grid in IcoSmsgList, the presets set through TemporaryState and
 * MsgData, and the SMS template editor with its input rules. setUp starts standIn, stores USER as
 * the user number, and seeds templates through TestSupport. clockAt sets a fake wall-clock time by
 * changing the default time zone, and tearDown restores the zone saved when the test instance was
 * created. Outcomes are read from the last row of a table, from row counts, from scheduled alarms
 * fired by hand, from toasts, and from the SetStaus calls standIn recorded.
 */
package com.ixdatro.ys_lmgj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.service.BaseService;
import com.ixdatro.ys_lmgj.ui.*;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WebServiceStandIn;

/** The status grid (IcoSmsgList), presets (TemporaryState, MsgData), SMS templates and their rules. */
@RunWith(RobolectricTestRunner.class)
public class ReplyModeTest {
	private static final String USER = "13912345678";
	private Application app;
	private DxbDatabaseHelper db;
	private WebServiceStandIn standIn;
	/**
	 * JUnit creates a new instance for each test, so this field captures the zone before any
	 * clockAt call in that test changes it.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		standIn = TestSupport.startStandIn(app);
		PrefsHelper.getInstance(app).putString("userNumber", USER);
		db = new DxbDatabaseHelper(app);
		TestSupport.seedTemplates(db);
	}

	@After
	public void tearDown() {
		standIn.stop();
		db.close();
		TimeZone.setDefault(zone);
	}

	/** Makes the local wall clock read hh:mm (+ the current seconds) now. */
	private void clockAt(int h, int m) {
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)); // its reset() restores the zone seen first
		// Takes the current UTC minute of the day and chooses an offset that turns it into h:m,
		// kept within ±12 h. For example, at 10:00 UTC (600) a target of 23:40 (1420) gives 820,
		// which becomes −620 minutes, and 10:00 minus 10:20 reads 23:40.
		long utcMin = System.currentTimeMillis() / 60000 % 1440;
		long off = ((h * 60 + m - utcMin) % 1440 + 1440) % 1440;
		TimeZone.setDefault(new SimpleTimeZone((int) (off > 720 ? off - 1440 : off) * 60000, "test"));
	}

	private static String day(int plusDays) {
		// SimpleDateFormat takes the default zone when it is created, so after clockAt the date is
		// the shifted local date; the L suffix keeps plusDays * 86400000 in long arithmetic.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + plusDays * 86400000L));
	}

	private static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog latest() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void pick(AlertDialog d, int picker, int radio, int h, int m) {
		((TimePicker) d.findViewById(picker)).setHour(h);
		((TimePicker) d.findViewById(picker)).setMinute(m);
		((RadioButton) d.findViewById(radio)).setChecked(true);
	}

	private static void type(AlertDialog d, String text) {
		((EditText) d.findViewById(R.id.editText1)).setText(text);
	}

	/** Clicks a button of a grid row (three templates a row). */
	private static void slot(Activity a, int row, int id) {
		ListView list = (ListView) a.findViewById(R.id.listView1);
		// Each call builds a new row view from the adapter and clicks a button inside it, relying
		// on getView to attach that button's listener.
		list.getAdapter().getView(row, null, list).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The system delivers a due alarm's broadcast to the app (not to the screen that set it). */
	private void fire(ScheduledAlarm alarm) {
		// Sends the alarm's saved intent as an ordinary broadcast and idles, so the receiver runs
		// as though the alarm had gone off.
		app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String cell(String table, String column) {
		Cursor c = db.queryTable(table);
		// Reads the column from the cursor's last row, or returns null when the table is empty.
		String v = c.moveToLast() ? c.getString(c.getColumnIndex(column)) : null;
		c.close();
		return v;
	}

	private long rows(String table) {
		return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table);
	}

	/** Waits for the app's toast on the server's answer; the last SetStaus the stand-in got. */
	private Map<String, String> lastSetStaus(String toast) throws Exception {
		// The toast appears only after the server has answered, so by then the matching SetStaus
		// call has been recorded.
		TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, String>> calls = standIn.calls("SetStaus");
		return calls.get(calls.size() - 1);
	}

	private IcoSmsgList ico() {
		// The screen is built with a StateNumber extra on its intent.
		return Robolectric.buildActivity(IcoSmsgList.class,
				new Intent(app, IcoSmsgList.class).putExtra("StateNumber", "13800138000")).setup().get();
	}

	@Test
	public void statusStartsTimedMode() throws Exception {
		Robolectric.buildService(BaseService.class).create(); // keeps the notification; never destroyed
		IcoSmsgList screen = ico();
		slot(screen, 0, R.id.slb2); // 开会
		AlertDialog d = latest();
		((RadioButton) d.findViewById(R.id.radio1)).setChecked(true);
		ok(d);
		assertTrue(screen.isFinishing());
		assertEquals("2", cell("dxb_config", "config_staus"));
		assertEquals(System.currentTimeMillis() + 1800000, Long.parseLong(cell("dxb_config", "config_time")), 5000);
		assertEquals(1, rows("AlertList"));
		assertEquals("自动模式：开会", cell("AlertList", "title"));
		assertEquals(60000, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().interval);
		Map<String, String> call = lastSetStaus("设置成功！");
		assertEquals(USER, call.get("number"));
		assertEquals("102", call.get("voice"));
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("自动拒接：开会", ((TextView) n.contentView.apply(app, null).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void timerDialogChoices() throws Exception {
		clockAt(23, 40);
		IcoSmsgList screen = ico();
		ListView list = (ListView) screen.findViewById(R.id.listView1); // scrolled: row 0's view is reused for row 1
		// Passing row 0's view as the convertView for row 1 checks that a reused view gets row 1's
		// text and background.
		Button reused = (Button) list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list).findViewById(R.id.slb1);
		assertEquals("处理要事", reused.getText().toString());
		assertEquals(R.drawable.ico21, shadowOf(reused.getBackground()).getCreatedFromResId());
		slot(screen, 2, R.id.slb1); // template 7
		assertEquals("备用选项，暂未开通！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Pressing OK with no choice made closes the screen, adds no preset, and leaves the status
		// at "1".
		slot(screen, 0, R.id.slb1); // nothing chosen: no mode
		ok(latest());
		assertTrue(screen.isFinishing());
		assertEquals(0, rows("AlertList"));
		assertEquals("1", cell("dxb_config", "config_staus"));

		screen = ico();
		slot(screen, 0, R.id.slb3); // 忙碌
		AlertDialog d = latest();
		((RadioButton) d.findViewById(R.id.radio0)).setChecked(true);
		type(d, "90");
		d.findViewById(R.id.checkBox1).performClick();
		ok(d);
		assertEquals("90", cell("AlertList", "mark3"));
		assertEquals("1", cell("AlertList", "hour_end")); // past midnight: stored and shown as 1:1x
		assertTrue(cell("AlertList", "time_title"), cell("AlertList", "time_title").startsWith("1:1"));
		assertEquals("3", cell("dxb_config", "config_staus"));
		Map<String, String> call = lastSetStaus("设置成功！");
		assertEquals("3", call.get("voice"));
		assertTrue(call.get("endtime"), call.get("endtime").startsWith(day(1) + " 1:1")); // 23:4x + 90 min

		screen = ico(); // "不再提示": no dialog next time
		// The dialog shown before the click is still the latest one afterward, so the click opened
		// no dialog and the screen finished directly.
		d = latest();
		slot(screen, 0, R.id.slb2);
		assertSame(d, latest());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void presetAheadAndMsgData() throws Exception {
		TemporaryState ts = Robolectric.buildActivity(TemporaryState.class).setup().get();
		ts.findViewById(R.id.button4_tem).performClick(); // 午休
		AlertDialog d = latest();
		// Without clockAt, 23:59 is taken as a time still ahead today.
		pick(d, R.id.time_starttime, R.id.radio_start, 23, 59); // never earlier than now
		ok(d);
		assertEquals(1, rows("AlertList"));
		assertEquals("午休", cell("AlertList", "title"));
		assertEquals("5", cell("AlertList", "position_lp")); // shown by MainActivity
		assertEquals("午休 23:59", text(ts, R.id.item_title) + " " + text(ts, R.id.item_content));
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// Deleting the preset empties AlertList and shows tv_null; firing its old alarm afterward
		// sets no end time.
		ts.findViewById(R.id.linearlayout_del).performClick();
		ok(latest());
		assertEquals(0, rows("AlertList"));
		assertEquals(View.VISIBLE, ts.findViewById(R.id.tv_null).getVisibility());
		fire(alarm); // a deleted preset's alarm starts nothing
		assertEquals("0", cell("dxb_config", "config_time"));

		ts.findViewById(R.id.button3_tem).performClick();
		Intent next = shadowOf(ts).getNextStartedActivity();
		assertEquals(MsgData.class.getName(), next.getComponent().getClassName());
		MsgData msgData = Robolectric.buildActivity(MsgData.class, next).setup().get();
		// Typing 30 for this template stores a preset with status "4" and sends SetStaus with
		// voice 4 and the "预设成功！" toast.
		slot(msgData, 1, R.id.slb1); // row 3: 处理要事
		type(latest(), "30");
		ok(latest());
		assertEquals("处理要事", cell("AlertList", "title"));
		assertEquals("4", cell("dxb_config", "config_staus"));
		Map<String, String> call = lastSetStaus("预设成功！");
		assertEquals("4", call.get("voice"));
		assertEquals(USER, call.get("number"));
	}

	@Test
	public void presetTimeCheckOnePresetStartsAtItsTime() throws Exception {
		clockAt(12, 30);
		TemporaryState ts = Robolectric.buildActivity(TemporaryState.class).setup().get();
		ts.findViewById(R.id.button1_tem).performClick(); // 开会
		AlertDialog d = latest(); // built once
		// 13:10 counts as later than 12:30 because hour and minute are compared together, not
		// minute alone.
		pick(d, R.id.time_starttime, R.id.radio_start, 13, 10); // later today although 10 < 30
		ok(d);
		// The dialog is built once and reused: the second preset replaces the first, leaving a
		// single AlertList row.
		ts.findViewById(R.id.button4_tem).performClick(); // 午休 three minutes later replaces it
		pick(d, R.id.time_endtime, R.id.radio_end, 13, 13);
		ok(d);
		assertEquals(1, rows("AlertList"));
		assertEquals("午休", cell("AlertList", "title"));
		ScheduledAlarm meeting = null, rest = null;
		for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Both presets' alarms stay scheduled, told apart by request codes 102 and 106; the
			// replaced one starts nothing when fired.
			if (shadowOf(a.operation).getRequestCode() == 102) meeting = a;
			if (shadowOf(a.operation).getRequestCode() == 106) rest = a;
		}
		clockAt(13, 10);
		fire(meeting);
		assertEquals("0", cell("dxb_config", "config_time"));
		clockAt(13, 13);
		fire(rest);
		assertEquals("6", cell("dxb_config", "config_staus"));
		assertEquals("106", lastSetStaus("设置成功！").get("voice"));

		ts.findViewById(R.id.button5_tem).performClick();
		// A start time already past gives a toast, clearing the radio gives a different toast, and
		// neither adds a row.
		pick(d, R.id.time_starttime, R.id.radio_start, 12, 0); // already past
		ok(d);
		assertEquals("设置的时间已经过了请重新设置", ShadowToast.getTextOfLatestToast());
		((RadioButton) d.findViewById(R.id.radio_start)).setChecked(false);
		ts.findViewById(R.id.button5_tem).performClick();
		ok(d);
		assertEquals("请选择时间类型!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows("AlertList"));

		// With ysbmdtsk set, a prompt is shown before the preset dialog; pressing OK on it opens
		// the reused dialog d.
		PrefsHelper.getInstance(app).putBoolean("ysbmdtsk", true); // the red-list prompt comes first
		ts.findViewById(R.id.button2_tem).performClick();
		ok(latest()); // 添加
		assertTrue("the preset dialog opens", d.isShowing());
	}

	@Test
	public void msgDataEndPastMidnight() throws Exception {
		clockAt(23, 40);
		MsgData msgData = Robolectric.buildActivity(MsgData.class).setup().get();
		slot(msgData, 0, R.id.slb1); // 开车
		AlertDialog d = latest();
		// Each radio opens its own TimePickerDialog; OK on it copies the time back, and OK on d
		// saves the preset.
		d.findViewById(R.id.radio_start).performClick();
		((TimePickerDialog) latest()).updateTime(22, 30);
		ok(latest());
		d.findViewById(R.id.radio_end).performClick();
		((TimePickerDialog) latest()).updateTime(6, 15);
		ok(latest());
		ok(d);
		// From 22:30 to midnight is 90 minutes, plus 6 h 15 min (375), which gives 465; the start
		// is sent with today's date and the end with tomorrow's.
		assertEquals("465", cell("AlertList", "mark3")); // 22:30 -> 6:15 is 465 minutes
		Map<String, String> call = lastSetStaus("预设成功！");
		assertEquals("101", call.get("voice"));
		assertEquals(day(0) + " 22:30", call.get("starttime"));
		assertEquals(day(1) + " 6:15", call.get("endtime"));

		msgData = Robolectric.buildActivity(MsgData.class).setup().get();
		// 23:40 plus 30 minutes gives 0:10 on the next date; the preset replaces the first, so one
		// row remains.
		slot(msgData, 0, R.id.slb2); // 开会, 23:4x + 30 min
		type(latest(), "30");
		ok(latest());
		TestSupport.waitFor(msgData::isFinishing);
		call = standIn.calls("SetStaus").get(1);
		assertEquals("102", call.get("voice"));
		assertTrue(call.get("endtime"), call.get("endtime").startsWith(day(1) + " 0:1"));
		assertEquals(1, rows("AlertList"));
	}

	@Test
	public void smsTemplatesListAddEditDelete() {
		SMSListActivity listScreen = Robolectric.buildActivity(SMSListActivity.class).setup().get();
		// table_sms_model starts empty, so the list screen shows this toast on opening.
		assertEquals("当前为空,请添加!", ShadowToast.getTextOfLatestToast());
		listScreen.findViewById(R.id.bt_sms_list_userdefined).performClick();
		Intent add = shadowOf(listScreen).getNextStartedActivity();
		SMSEditActivity edit = Robolectric.buildActivity(SMSEditActivity.class, add).setup().get();
		((EditText) edit.findViewById(R.id.ed_sms_ed_title)).setText("会议");
		edit.findViewById(R.id.bt_sms_ed_done).performClick();
		// A title without content is refused with a toast, and the editor stays open until content
		// is given.
		assertEquals("以上内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.ed_sms_ed_content)).setText("在开会，稍后回电");
		edit.findViewById(R.id.bt_sms_ed_done).performClick();
		assertTrue(edit.isFinishing());

		listScreen = Robolectric.buildActivity(SMSListActivity.class).setup().get();
		ListView list = (ListView) listScreen.findViewById(R.id.lv_sms_send_list);
		// Clicking row 0 opens the editor with that template's intent, loads its content, and
		// saves the edit back to the same row.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
		Intent open = shadowOf(listScreen).getNextStartedActivity();
		edit = Robolectric.buildActivity(SMSEditActivity.class, open).setup().get();
		EditText content = (EditText) edit.findViewById(R.id.ed_sms_ed_content);
		assertEquals("在开会，稍后回电", content.getText().toString());
		content.setText("马上回电");
		edit.findViewById(R.id.bt_sms_ed_done).performClick();
		assertEquals("马上回电", cell("table_sms_model", "sms_model_content"));

		edit = Robolectric.buildActivity(SMSEditActivity.class, open).setup().get();
		// For an existing template, delete is enabled, and after its confirm dialog the table is
		// empty.
		assertTrue(edit.findViewById(R.id.bt_sms_ed_delete).isEnabled());
		edit.findViewById(R.id.bt_sms_ed_delete).performClick();
		ok(latest());
		assertTrue(edit.isFinishing());
		assertEquals(0, rows("table_sms_model"));
	}
}
