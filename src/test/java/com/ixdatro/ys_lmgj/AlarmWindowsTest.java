package com.ixdatro.ys_lmgj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.ui.NormalState;
import com.ixdatro.ys_lmgj.ui.SetAlarm;
import com.ixdatro.ys_lmgj.utils.AlarmColumns;
import com.ixdatro.ys_lmgj.utils.AlarmHelper;
import com.ixdatro.ys_lmgj.utils.DaysOfWeek;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.WebServiceStandIn;

/** The four midday/night windows (NormalState, SetAlarm, AlarmHelper, Alarmreceiver) and their time rules. */
@RunWith(RobolectricTestRunner.class)
public class AlarmWindowsTest {
	/**
	 * Action of the window-start alarm; its intent carries alarm_id, alarm_zhihour and
	 * alarm_zhiminutes.
	 */
	private static final String ALERT = "com.ixdatro.ys_lmgj.normal.ALARM_ALERT";
	/**
	 * Action of the alarm that ends the mode at the window's end time.
	 */
	private static final String END = "com.ixdatro.ys_lmgj.normal.zhireceiver";
	private Application app;
	private DxbDatabaseHelper db;
	private WebServiceStandIn standIn;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		standIn = TestSupport.startStandIn(app);
		PrefsHelper.getInstance(app).putString("userNumber", "13900000000");
		db = new DxbDatabaseHelper(app);
		// Only one config row exists, so status() can read the first row.
		db.insertConfig("1", "1", 0);
	}

	@After
	public void tearDown() {
		standIn.stop();
		db.close();
	}

	private String status() {
		Cursor c = db.queryByCondition("dxb_config", null, null);
		c.moveToFirst();
		// Column 2 holds the mode code: "106" after the midday start, "108" after window 2 starts,
		// "0" once the end alarm fires.
		String s = c.getString(2);
		c.close();
		return s;
	}

	/** Column of provider row id (AlarmColumns.ALARM_QUERY_COLUMNS order). */
	private int row(int id, int column) {
		// In these tests column 1 is the start hour, 2 the start minute, 3 the repeat bits, 5 the
		// enabled flag and 6 the end hour.
		Cursor c = app.getContentResolver().query(AlarmColumns.CONTENT_URI, AlarmColumns.ALARM_QUERY_COLUMNS, "_id=?",
				new String[] { String.valueOf(id) }, null);
		c.moveToFirst();
		int v = c.getInt(column);
		c.close();
		return v;
	}

	private ScheduledAlarm alarm(String action) {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			// Returns the first alarm whose saved intent has this action, or null, so a cancelled
			// window reads as null.
			if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) return a;
		}
		return null;
	}

	private Intent alertIntent() {
		return shadowOf(alarm(ALERT).operation).getSavedIntent();
	}

	private Map<String, String> setStaus(int count) throws Exception {
		// The call arrives asynchronously, so the test polls until exactly count calls are
		// recorded and then returns the latest one.
		TestSupport.waitFor(() -> standIn.calls("SetStaus").size() == count);
		return standIn.calls("SetStaus").get(count - 1);
	}

	private long todayAt(int hour, int minute, int plusDays) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Fields are set on today's date before days are added, so plusDays 1 gives the same clock
		// time tomorrow.
		c.add(Calendar.DAY_OF_YEAR, plusDays);
		return c.getTimeInMillis();
	}

	@Test
	public void windowSwitchedOnStartsAndEndsModeThenOff() throws Exception {
		NormalState screen = Robolectric.buildActivity(NormalState.class).setup().get();
		CheckBox midday = (CheckBox) screen.findViewById(R.id.alarmButton1);
		// Ticking the box sends voice 106, type 2 and week 1111100, then enables provider row 1.
		midday.performClick();
		Map<String, String> on = setStaus(1);
		assertEquals("106", on.get("voice"));
		assertEquals("2", on.get("type"));
		assertEquals("1111100", on.get("week"));
		TestSupport.waitFor(() -> row(1, 5) == 1);
		assertEquals(1, alertIntent().getIntExtra("alarm_id", -1));
		assertEquals(14, alertIntent().getIntExtra("alarm_zhihour", -1));

		alarm(ALERT).operation.send(); // 12:00 on a weekday
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("106", status());
		ScheduledAlarm end = alarm(END);
		long expected = todayAt(14, 0, 0);
		// The end is today at 14:00 if that is still ahead, otherwise tomorrow; computing both
		// cases lets the test pass at any hour.
		assertEquals(expected > System.currentTimeMillis() ? expected : todayAt(14, 0, 1), end.triggerAtTime);
		end.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", status());

		// Unticking sends voice 10000. Only after the server's ack sets nor1 are the row disabled
		// and the start alarm cancelled.
		midday.performClick();
		Map<String, String> off = setStaus(2);
		assertEquals("10000", off.get("voice"));
		assertEquals("2", off.get("type"));
		TestSupport.waitFor(() -> PrefsHelper.getInstance(app).getBoolean("nor1")); // the server's ack handled
		assertEquals(0, row(1, 5));
		assertNull(alarm(ALERT));
	}

	@Test
	public void editWindowStartAndRepeatDays() throws Exception {
		NormalState screen = Robolectric.buildActivity(NormalState.class).setup().get();
		// Opening the editor switches the window off first, so the 10000 call must arrive before
		// SetAlarm is built.
		screen.findViewById(R.id.digitalClock1).performClick(); // editing switches the window off first
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals("10000", setStaus(1).get("voice"));
		TestSupport.waitFor(() -> PrefsHelper.getInstance(app).getBoolean("nor1"));
		SetAlarm edit = Robolectric.buildActivity(SetAlarm.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView prefs = edit.getListView();
		// In the preference list, position 0 is the start time and position 2 is the repeat days.
		prefs.performItemClick(null, 2, 2); // 重复
		AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(days).clickOnItem(5); // 周六
		days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Row 1 starts with bits 0 to 4 (31). Ticking item 5 adds 1 << 5 = 32, giving 63.
		assertEquals(31 | 1 << 5, row(1, 3));

		prefs.performItemClick(null, 0, 0); // 起始时间
		TimePickerDialog start = (TimePickerDialog) ShadowDialog.getLatestDialog();
		start.updateTime(11, 45);
		start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(11, row(1, 1));
		assertEquals(45, row(1, 2));
		// Changing the start must leave the end hour at 14.
		assertEquals("end kept", 14, row(1, 6));
	}

	/** The next window is the earliest enabled one, with its OWN end, a week ahead when only today's weekday repeats. */
	@Test
	public void nextWindowAcrossDaysKeepsItsOwnEnd() {
		Calendar now = Calendar.getInstance();
		int h = now.get(Calendar.HOUR_OF_DAY), m = now.get(Calendar.MINUTE);
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7. (d + 5) % 7 maps Monday 2 to 0 and Sunday
		// 1 to 6, matching the DaysOfWeek bits.
		int today = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// Window 1 repeats daily (127 sets all seven bits) and starts within the hour. Window 2
		// began this minute on today's weekday only, so its next start is a week away.
		AlarmHelper.updateAlarm(app, 1, (h + 1) % 24, 0, new DaysOfWeek(127), (h + 3) % 24, 30); // within the hour
		AlarmHelper.updateAlarm(app, 2, h, m, new DaysOfWeek(1 << today), (h + 2) % 24, m); // this weekday, started
		AlarmHelper.enableAlarm(app, 1, true);
		AlarmHelper.enableAlarm(app, 2, true);
		// Window 1 is sooner, and its alert carries its own end, (h+3):30, not window 2's.
		assertEquals(1, alertIntent().getIntExtra("alarm_id", -1));
		assertEquals((h + 3) % 24, alertIntent().getIntExtra("alarm_zhihour", -1));
		assertEquals(30, alertIntent().getIntExtra("alarm_zhiminutes", -1));

		AlarmHelper.enableAlarm(app, 1, false);
		assertEquals(2, alertIntent().getIntExtra("alarm_id", -1));
		// With window 1 off, window 2 is the next start, seven days ahead at h:m.
		assertEquals(todayAt(h, m, 7), alarm(ALERT).triggerAtTime);
		assertEquals((h + 2) % 24, alertIntent().getIntExtra("alarm_zhihour", -1));

		// a night window's start: an end time already past today ends the mode tomorrow
		app.sendBroadcast(new Intent(ALERT).putExtra("alarm_id", 2).putExtra("alarm_zhihour", h).putExtra("alarm_zhiminutes", m));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("108", status());
		// The end time h:m equals now and counts as past, so the mode ends at h:m tomorrow.
		assertEquals(todayAt(h, m, 1), alarm(END).triggerAtTime);
	}

	/** Switching a window on inside it sets the mode for the minutes left; a window not on today leaves none. */
	@Test
	public void minutesLeftOnlyInsideTodaysWindow() {
		Calendar now = Calendar.getInstance();
		int h = now.get(Calendar.HOUR_OF_DAY), m = now.get(Calendar.MINUTE);
		String[] days = { "日", "一", "二", "三", "四", "五", "六" };
		// Sunday 1 % 7 gives 1 (一) and Saturday 7 gives 0 (日), so this always names the day after
		// today.
		String notToday = "周" + days[now.get(Calendar.DAY_OF_WEEK) % 7];
		// The end is one hour after now; either 60 or 59 is accepted, and (h+1)%24 also covers the
		// wrap past midnight.
		int left = NormalState.computeRemainingMinutes("每天", h, m, (h + 1) % 24, m);
		assertTrue("about an hour, across midnight too: " + left, left == 60 || left == 59);
		// A day string naming another weekday gives 0 even though now lies between the hours.
		assertEquals(0, NormalState.computeRemainingMinutes(notToday, h, m, (h + 1) % 24, m));
	}
}
