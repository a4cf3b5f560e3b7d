/*
 * Robolectric tests for the broadcast receivers and what they leave behind: the quick-mode buttons
 * in the notification, the SMS fallback when the server cannot be reached, the AlertOne_time
 * minute check that ends a timed mode or starts a preset, and the reply offered after a short
 * outgoing call. setUp grants SEND_SMS, starts standIn, stores a user number, zeroes the
 * PhoneUtils counters and the last sent SMS, and creates BaseService, which seeds the tables and
 * posts notification 1. Each test then reads the effects back from the dxb_config row, the
 * AlertList row count, the scheduled alarms, the views rendered from the notification, and the
 * SetStaus calls recorded by standIn.
 */
package com.ixdatro.ys_lmgj;

import static org.junit.Assert.*;
import static com.ixdatro.ys_lmgj.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.receiver.AlertOne_time;
import com.ixdatro.ys_lmgj.receiver.CallReturnController;
import com.ixdatro.ys_lmgj.receiver.Notice_kc_Receiver;
import com.ixdatro.ys_lmgj.service.BaseService;
import com.ixdatro.ys_lmgj.ui.MissCall;
import com.ixdatro.ys_lmgj.ui.SMSSendActivity;
import com.ixdatro.ys_lmgj.ui.WeiJie_Dialog;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import standin.WebServiceStandIn;

/** Quick modes, the end of a timed mode, the minute check and the reply after a short outgoing call. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
	private Application app;
	private PrefsHelper prefs;
	private DxbDatabaseHelper db;
	private WebServiceStandIn standIn;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		prefs = PrefsHelper.getInstance(app);
		// Without this permission, the SMS fallback in serverUnreachableSendsSettingBySms could
		// not send through SmsManager.
		shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
		standIn = TestSupport.startStandIn(app);
		prefs.putString("userNumber", "13900000000");
		// Both counters are static, so they are reset here rather than carried over from an
		// earlier test.
		PhoneUtils.taskCount = 0;
		PhoneUtils.sentCount = 0;
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// never destroyed: its onDestroy exits the VM. It seeds msg_table/dxb_config and keeps the notification.
		Robolectric.buildService(BaseService.class).create();
		db = new DxbDatabaseHelper(app);
	}

	@After
	public void tearDown() {
		standIn.stop();
		db.close();
	}

	private String[] config() {
		// Returns columns 2 and 3 of the first dxb_config row. Index 1 holds the value given as
		// the last argument of updateConfig, as minuteCheckWaitsStartsPresetAndCountsNewCalls
		// shows, and both read "0" once a mode has ended.
		Cursor c = db.queryByCondition("dxb_config", null, null);
		c.moveToFirst();
		String[] r = { c.getString(2), c.getString(3) };
		c.close();
		return r;
	}

	private int alertRows() {
		return db.queryTable("AlertList").getCount();
	}

	private View notification() {
		// Re-inflates the RemoteViews of notification 1 on every call, so its buttons can be
		// clicked and its title always reflects the latest post.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1);
		return n.contentView.apply(app, null);
	}

	private String notificationTitle() {
		return ((TextView) notification().findViewById(R.id.title)).getText().toString();
	}

	private ScheduledAlarm alarmOf(Class<?> receiver) {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Returns the first scheduled alarm whose PendingIntent targets the given receiver class,
		// or null if there is none; intents without a component are skipped.
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (i.getComponent() != null && i.getComponent().getClassName().equals(receiver.getName())) return a;
		}
		return null;
	}

	private Map<String, String> lastSetStaus(int count) throws Exception {
		// Waits until exactly count SetStaus calls have been recorded, then returns the one at
		// that 1-based position.
		TestSupport.waitFor(() -> standIn.calls("SetStaus").size() == count);
		return standIn.calls("SetStaus").get(count - 1);
	}

	@Test
	public void quickModeFromNotificationAndCancel() throws Exception {
		assertEquals(app.getString(R.string.app_name), notificationTitle());
		// The quick-mode button sends SetStaus with voice 102 and type 1, sets config index 0 to
		// "2", adds one AlertList row, schedules the AlertOne_time minute check, and changes the
		// notification title.
		notification().findViewById(R.id.button_noti_kh).performClick();
		Map<String, String> call = lastSetStaus(1);
		assertEquals("102", call.get("voice"));
		assertEquals("1", call.get("type"));
		TestSupport.waitFor(() -> "设置成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", config()[0]);
		assertEquals(1, alertRows());
		assertNotNull("minute check AlertOne_time scheduled", alarmOf(AlertOne_time.class));
		assertEquals("自动拒接：开会", notificationTitle());

		// Cancelling sends voice 10000; once temFinish is set, the config is back to "0"/"0", the
		// row and the alarm are gone, and the title is restored.
		notification().findViewById(R.id.button3_notice_qx).performClick();
		idle();
		assertEquals("10000", lastSetStaus(2).get("voice"));
		TestSupport.waitFor(() -> prefs.getBoolean("temFinish")); // the server's ack handled
		assertArrayEquals(new String[] { "0", "0" }, config());
		assertEquals(0, alertRows());
		assertNull(alarmOf(AlertOne_time.class));
		assertEquals(app.getString(R.string.app_name), notificationTitle());
	}

	@Test
	public void serverUnreachableSendsSettingBySms() throws Exception {
		// Stopping standIn first makes the web call fail, so the receiver falls back to an SMS
		// sent to the first entry of AppConfig.smsAddresses; the success toast is still shown.
		standIn.stop();
		app.sendBroadcast(new Intent(app, Notice_kc_Receiver.class));
		TestSupport.waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
		assertEquals(AppConfig.smsAddresses[0], shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		String text = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		assertTrue(text, text.startsWith("xzset101state1type1111111week"));
		TestSupport.waitFor(() -> "设置成功！".equals(ShadowToast.getTextOfLatestToast()));
		standIn = TestSupport.startStandIn(app); // for tearDown
	}

	@Test
	public void timedModeEndsAndDialogOpensHandledCalls() {
		// The end time is 1000 ms in the past, so the next minute check ends the mode at once,
		// clears the config and AlertList, and starts WeiJie_Dialog.
		db.updateConfig(2, "1", "2", System.currentTimeMillis() - 1000);
		db.insertAlert("自动模式：开会", 10, 12, 0, 0, 0, 1, 120, 1, "12:0 结束.");
		db.insertCall("13800138000", "13800138000", "2024-01-01 周一 10:30:00");
		app.sendBroadcast(new Intent(app, AlertOne_time.class));
		idle();
		assertArrayEquals(new String[] { "0", "0" }, config());
		assertEquals(0, alertRows());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(WeiJie_Dialog.class.getName(), next.getComponent().getClassName());

		WeiJie_Dialog dialog = Robolectric.buildActivity(WeiJie_Dialog.class, next).setup().get();
		// The dialog counts the single call inserted above, and its button1 opens MissCall.
		assertEquals("1", ((TextView) dialog.findViewById(R.id.weijie_count)).getText().toString());
		dialog.findViewById(R.id.button1).performClick();
		assertEquals(MissCall.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
	}

	/** The minute check: waits while the mode runs, starts a preset at its start time, counts only calls since the start. */
	@Test
	public void minuteCheckWaitsStartsPresetAndCountsNewCalls() {
		// While the mode is still running, with its end 600000 ms away, the check leaves the
		// stored end time as it was.
		long end = System.currentTimeMillis() + 600000;
		db.updateConfig(2, "1", "1", end);
		app.sendBroadcast(new Intent(app, AlertOne_time.class));
		idle();
		assertEquals(String.valueOf(end), config()[1]);

		// The preset starts at the current hour and minute, with seconds zeroed, and runs for the
		// 10 passed to insertAlert; the check sets status "2" and an end of that start plus 600000
		// ms.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		db.updateConfig(2, "1", "0", 0);
		db.insertAlert("开会", c.get(Calendar.HOUR_OF_DAY), 0, c.get(Calendar.MINUTE), 0, 0, 1, 10, 1, "");
		app.sendBroadcast(new Intent(app, AlertOne_time.class));
		idle();
		assertArrayEquals(new String[] { "2", String.valueOf(c.getTimeInMillis() + 600000) }, config());

		db.insertCall("13800138000", "13800138000", "2024-01-01 周一 10:30:00");
		// Setting both Site counters to 1 matches the one call row, so the check that ends the
		// mode sees no new call and starts no dialog.
		app.getSharedPreferences("Site", Context.MODE_PRIVATE).edit().putInt("miss_count", 1).putInt("count", 1).commit();
		db.updateConfig(2, "1", "2", System.currentTimeMillis() - 1000);
		app.sendBroadcast(new Intent(app, AlertOne_time.class));
		idle();
		assertEquals("0", config()[0]);
		assertNull("no call handled during the mode: no dialog", shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void shortOutgoingCallOffersReplySms() throws Exception {
		// The static controller is set to null so the receiver creates a new one for this test
		// instead of reusing one left by an earlier test.
		Field f = CallReturnController.class.getDeclaredField("controller");
		f.setAccessible(true);
		f.set(null, null);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		Intent out = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "10010");
		app.sendBroadcast(out);
		idle();
		// Going from OFFHOOK straight to IDLE makes a call that lasts almost no time; with
		// flag_sms off, nothing is started.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		idle();
		assertNull("flag_sms off", shadowOf(app).getNextStartedActivity());

		prefs.putBoolean("flag_sms", true);
		// putExtra replaces the number on the same intent; with flag_sms set, the short call
		// starts SMSSendActivity with out_num set to 10086.
		app.sendBroadcast(out.putExtra(Intent.EXTRA_PHONE_NUMBER, "10086"));
		idle();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		idle();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(SMSSendActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("10086", next.getStringExtra("out_num"));

		// The template is inserted before the screen is built, so it appears at position 0;
		// clicking it sends its content to 10086 and closes the screen.
		db.insertSmsModel("稍后回电", "刚才在忙，稍后回电");
		SMSSendActivity send = Robolectric.buildActivity(SMSSendActivity.class, next).setup().get();
		ListView list = (ListView) send.findViewById(R.id.lv_sms_send_list);
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("刚才在忙，稍后回电", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertTrue(send.isFinishing());
	}
}
