package com.ixdatro.ys_lmgj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.ui.*;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WebServiceStandIn;

/** Jobs 6 (IcoSmsgList timed mode), 8 (TemporaryState / MsgData presets), 11 (SMS templates) and their rules. */
@RunWith(RobolectricTestRunner.class)
public class ReplyModeTest {
	private static final String USER = "13912345678";
	private Application app;
	private DxbDatabaseHelper db;
	private WebServiceStandIn standIn;
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		standIn = TestSupport.startStandIn(app);
		PrefsHelper.getInstance(app).putString("userNumber", USER);
		db = new DxbDatabaseHelper(app);
		for (int i = 1; i < 10; i++) { // msg_table as BaseService fills it at start
			String[] t = DxbDatabaseHelper.autoReplyTemplates[i];
			db.insertMsg(t[1], t[0], t[2], Integer.parseInt(t[3]));
		}
		db.insertConfig("1", "1", 0);
	}

	@After
	public void tearDown() {
		standIn.stop();
		db.close();
		TimeZone.setDefault(zone);
	}

	/** Makes the local wall clock read hh:mm (+ the current seconds) now. */
	private static void clockAt(int h, int m) {
		long utcMin = System.currentTimeMillis() / 60000 % 1440;
		long off = ((h * 60 + m - utcMin) % 1440 + 1440) % 1440;
		TimeZone.setDefault(new SimpleTimeZone((int) (off > 720 ? off - 1440 : off) * 60000, "test"));
	}

	private static String day(int plusDays) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + plusDays * 86400000L));
	}

	private static AlertDialog press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	private static AlertDialog latest() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks button id of grid row `row` (three templates a row) in the activity's listView1. */
	private static void slot(android.app.Activity a, int row, int id) {
		ListView list = (ListView) a.findViewById(R.id.listView1);
		list.getAdapter().getView(row, null, list).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String cell(String table, String column) {
		Cursor c = db.queryTable(table);
		String v = c.moveToLast() ? c.getString(c.getColumnIndex(column)) : null;
		c.close();
		return v;
	}

	private int rows(String table) {
		Cursor c = db.queryTable(table);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Waits for the app's toast on the server's answer, then gives the last SetStaus the stand-in got. */
	private Map<String, String> lastSetStaus(String toast) throws Exception {
		TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, String>> calls = standIn.calls("SetStaus");
		return calls.get(calls.size() - 1);
	}

	private IcoSmsgList missedCallScreen() {
		return Robolectric.buildActivity(IcoSmsgList.class,
				new Intent(app, IcoSmsgList.class).putExtra("StateNumber", "13800138000")).setup().get();
	}

	@Test
	public void job6_statusAndMinutesStartTimedReplyMode() throws Exception {
		IcoSmsgList screen = missedCallScreen();
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		assertEquals("开会", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.slb2)).getText());
		slot(screen, 0, R.id.slb2);
		AlertDialog d = latest();
		((RadioButton) d.findViewById(R.id.radio1)).setChecked(true);
		long before = System.currentTimeMillis();
		press(d, AlertDialog.BUTTON_POSITIVE);

		assertTrue(screen.isFinishing());
		assertEquals("2", cell("dxb_config", "config_staus"));
		long end = Long.parseLong(cell("dxb_config", "config_time"));
		assertTrue(end >= before + 30 * 60000 && end <= System.currentTimeMillis() + 30 * 60000);
		assertEquals(1, rows("AlertList"));
		assertEquals("自动模式：开会", cell("AlertList", "title"));
		ScheduledAlarm everyMinute = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(60000, everyMinute.interval);
		Map<String, String> call = lastSetStaus("设置成功！");
		assertEquals(USER, call.get("number"));
		assertEquals("102", call.get("voice"));
	}

	@Test
	public void job6_rules_typedMinutesWin_nothingChosen_dontAskAgain_unavailableSlots() throws Exception {
		IcoSmsgList screen = missedCallScreen();
		slot(screen, 2, R.id.slb1); // template 7: placeholder
		assertEquals("备用选项，暂未开通！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		slot(screen, 0, R.id.slb1); // 开车, nothing chosen: closes without a mode
		press(latest(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		assertEquals(0, rows("AlertList"));
		assertEquals("1", cell("dxb_config", "config_staus"));

		screen = missedCallScreen();
		slot(screen, 0, R.id.slb3); // 忙碌
		AlertDialog d = latest();
		((RadioButton) d.findViewById(R.id.radio0)).setChecked(true);
		((EditText) d.findViewById(R.id.editText1)).setText("90");
		d.findViewById(R.id.checkBox1).performClick();
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("90", cell("AlertList", "mark3"));
		assertEquals("3", cell("dxb_config", "config_staus"));
		assertEquals("3", lastSetStaus("设置成功！").get("voice"));

		screen = missedCallScreen(); // "不再提示": no dialog next time
		d = latest();
		slot(screen, 0, R.id.slb2);
		assertSame(d, latest());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void job8_presetAheadListedDeletedAndMsgDataPreset() throws Exception {
		TemporaryState ts = Robolectric.buildActivity(TemporaryState.class).setup().get();
		ts.findViewById(R.id.button4_tem).performClick(); // 午休
		AlertDialog d = latest();
		TimePicker start = (TimePicker) d.findViewById(R.id.time_starttime);
		start.setHour(23);
		start.setMinute(59); // never earlier than now
		((RadioButton) d.findViewById(R.id.radio_start)).setChecked(true);
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, rows("AlertList"));
		assertEquals("午休", cell("AlertList", "title"));
		assertEquals("5", cell("AlertList", "position_lp")); // the row MainActivity and the notification name
		TextView title = (TextView) ts.findViewById(R.id.item_title);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("午休", title.getText().toString());
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		ts.findViewById(R.id.linearlayout_del).performClick();
		press(latest(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, rows("AlertList"));
		assertEquals(View.VISIBLE, ts.findViewById(R.id.tv_null).getVisibility());

		ts.findViewById(R.id.button3_tem).performClick();
		Intent next = shadowOf(ts).getNextStartedActivity();
		assertEquals(MsgData.class.getName(), next.getComponent().getClassName());
		MsgData msgData = Robolectric.buildActivity(MsgData.class, next).setup().get();
		slot(msgData, 1, R.id.slb1); // row 3: 处理要事
		d = latest();
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.editText1)).setText("30");
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("处理要事", cell("AlertList", "title"));
		assertEquals("4", cell("dxb_config", "config_staus"));
		Map<String, String> call = lastSetStaus("预设成功！");
		assertEquals("4", call.get("voice"));
		assertEquals(USER, call.get("number"));
	}

	@Test
	public void job8_rules_presetTimeCheckComparesWholeTimeOfDay() {
		clockAt(12, 30);
		TemporaryState ts = Robolectric.buildActivity(TemporaryState.class).setup().get();
		ts.findViewById(R.id.button1_tem).performClick();
		AlertDialog d = latest();
		TimePicker start = (TimePicker) d.findViewById(R.id.time_starttime);
		TimePicker end = (TimePicker) d.findViewById(R.id.time_endtime);
		RadioButton radioStart = (RadioButton) d.findViewById(R.id.radio_start);
		RadioButton radioEnd = (RadioButton) d.findViewById(R.id.radio_end);
		start.setHour(13);
		start.setMinute(10); // later today although 10 < 30
		radioStart.setChecked(true);
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, rows("AlertList"));

		ts.findViewById(R.id.button2_tem).performClick();
		end.setHour(13);
		end.setMinute(0);
		radioEnd.setChecked(true);
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, rows("AlertList"));

		ts.findViewById(R.id.button5_tem).performClick();
		start.setHour(12);
		start.setMinute(0); // already past
		radioStart.setChecked(true);
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("设置的时间已经过了请重新设置", ShadowToast.getTextOfLatestToast());
		radioStart.setChecked(false);
		ts.findViewById(R.id.button5_tem).performClick();
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("请选择时间类型!", ShadowToast.getTextOfLatestToast());
		assertEquals(2, rows("AlertList"));
	}

	@Test
	public void job8_rules_msgDataEndTimesPastMidnightGoToTomorrow() throws Exception {
		clockAt(23, 40);
		MsgData msgData = Robolectric.buildActivity(MsgData.class).setup().get();
		slot(msgData, 0, R.id.slb1); // 开车
		AlertDialog d = latest();
		d.findViewById(R.id.radio_start).performClick();
		android.app.TimePickerDialog picker = (android.app.TimePickerDialog) latest();
		picker.updateTime(22, 30);
		press(picker, AlertDialog.BUTTON_POSITIVE);
		d.findViewById(R.id.radio_end).performClick();
		picker = (android.app.TimePickerDialog) latest();
		picker.updateTime(6, 15);
		press(picker, AlertDialog.BUTTON_POSITIVE);
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals("465", cell("AlertList", "mark3")); // 22:30 -> 6:15 is 465 minutes
		Map<String, String> call = lastSetStaus("预设成功！");
		assertEquals("101", call.get("voice"));
		assertEquals(day(0) + " 22:30", call.get("starttime"));
		assertEquals(day(1) + " 06:15", call.get("endtime"));

		msgData = Robolectric.buildActivity(MsgData.class).setup().get();
		slot(msgData, 0, R.id.slb2); // 开会, 30 minutes from 23:4x
		d = latest();
		((EditText) d.findViewById(R.id.editText1)).setText("30");
		press(d, AlertDialog.BUTTON_POSITIVE);
		ShadowToast.reset();
		call = lastSetStaus("预设成功！");
		assertEquals(2, standIn.calls("SetStaus").size());
		assertEquals("102", call.get("voice"));
		assertTrue(call.get("endtime"), call.get("endtime").startsWith(day(1) + " 00:1"));
		assertEquals(1, rows("AlertList"));
	}

	@Test
	public void job11_templatesListAddEditDeleteAndEmptyField() {
		SMSListActivity listScreen = Robolectric.buildActivity(SMSListActivity.class).setup().get();
		assertEquals("当前为空,请添加!", ShadowToast.getTextOfLatestToast());
		listScreen.findViewById(R.id.bt_sms_list_userdefined).performClick();
		Intent add = shadowOf(listScreen).getNextStartedActivity();
		SMSEditActivity edit = Robolectric.buildActivity(SMSEditActivity.class, add).setup().get();
		((EditText) edit.findViewById(R.id.ed_sms_ed_title)).setText("会议");
		edit.findViewById(R.id.bt_sms_ed_done).performClick();
		assertEquals("以上内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		((EditText) edit.findViewById(R.id.ed_sms_ed_content)).setText("在开会，稍后回电");
		edit.findViewById(R.id.bt_sms_ed_done).performClick();
		assertTrue(edit.isFinishing());

		listScreen = Robolectric.buildActivity(SMSListActivity.class).setup().get();
		ListView list = (ListView) listScreen.findViewById(R.id.lv_sms_send_list);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
		Intent open = shadowOf(listScreen).getNextStartedActivity();
		edit = Robolectric.buildActivity(SMSEditActivity.class, open).setup().get();
		EditText content = (EditText) edit.findViewById(R.id.ed_sms_ed_content);
		assertEquals("在开会，稍后回电", content.getText().toString());
		content.setText("马上回电");
		edit.findViewById(R.id.bt_sms_ed_done).performClick();
		assertEquals(1, rows("table_sms_model"));
		assertEquals("马上回电", cell("table_sms_model", "sms_model_content"));

		edit = Robolectric.buildActivity(SMSEditActivity.class, open).setup().get();
		assertTrue(edit.findViewById(R.id.bt_sms_ed_delete).isEnabled());
		edit.findViewById(R.id.bt_sms_ed_delete).performClick();
		press(latest(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(edit.isFinishing());
		assertEquals(0, rows("table_sms_model"));
	}
}
