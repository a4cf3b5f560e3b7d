/*
 * Builds MainActivity and the screens it leads to under Robolectric, and checks navigation by the
 * next activity started, with a WebServiceStandIn server running in each test. The first test
 * walks a first start: the guide, the main screen, the BaseService it starts with its ongoing
 * notification, tab switching, the screen behind each tool button and three checkbox settings
 * saved in PrefsHelper. The other tests set FirstFlag beforehand, which skips the guide, and check
 * the mode switch that needs a registered number and the daily reminder alarm.
 */
package com.ixdatro.ys_lmgj;

import static org.junit.Assert.*;
import static com.ixdatro.ys_lmgj.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixdatro.ys_lmgj.service.BaseService;
import com.ixdatro.ys_lmgj.ui.*;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import standin.WebServiceStandIn;

/** The launcher, its two pages, the background service with its notification, the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Application app;
	private PrefsHelper prefs;
	private WebServiceStandIn standIn;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		prefs = PrefsHelper.getInstance(app);
		standIn = TestSupport.startStandIn(app);
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	/**
	 * Class name of the next activity started through the application; it expects an explicit
	 * intent.
	 */
	private String next() {
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void firstStartShowsGuideThenMainScreenStartsService() {
		// Without FirstFlag the launcher forwards to HelpGuide and finishes itself.
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(HelpGuide.class.getName(), next());
		assertTrue(first.isFinishing());
		HelpGuide guide = Robolectric.buildActivity(HelpGuide.class).setup().get();
		ViewPager guidePager = (ViewPager) guide.findViewById(R.id.guidePages);
		// Five guide pages; the start button is clicked on the fifth, index 4.
		assertEquals(5, guidePager.getAdapter().getCount());
		guidePager.setCurrentItem(4);
		idle();
		guide.findViewById(R.id.button1).performClick(); // page 5: start
		// Advances the looper clock 5 s so work posted with a delay after the click runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(MainActivity.class.getName(), next());
		assertTrue(guide.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(2, ((ViewPager) main.findViewById(R.id.main_pager)).getAdapter().getCount());
		// The main screen asks to start BaseService, and the test creates it from that same
		// intent.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(BaseService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(BaseService.class, service).create(); // never destroy(): it calls System.exit
		// Notification id 1 must carry the app name as ticker and be flagged ongoing.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals(app.getString(R.string.app_name), n.tickerText);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		// Tab 2 relabels the bottom button with the feedback string; tab 1 puts the original label
		// back.
		main.findViewById(R.id.main_tab2).performClick();
		idle();
		assertEquals(app.getString(R.string.yjfk), text(main, R.id.main_bottom1));
		main.findViewById(R.id.main_tab1).performClick();
		idle();
		assertEquals("检查更新", text(main, R.id.main_bottom1));

		// Buttons and screens are paired by index, so the two arrays must keep the same length and
		// order.
		int[] buttons = { R.id.main_tool1, R.id.main_tool2, R.id.main_tool3, R.id.main_tool4, R.id.main_tool5,
				R.id.main_tool6, R.id.main_tool7, R.id.main_tool8, R.id.main_address, R.id.main_feedback, R.id.main_bottom2 };
		Class<?>[] screens = { TemporaryState.class, NormalState.class, BlackPhone.class, MissCall.class, RunMode.class,
				SetIncomingSkin.class, VoiceRecord.class, Deblocking_Call.class, SMSListActivity.class,
				MissCallingNum.class, Order.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), next());
		}

		// Each click toggles a checkbox, and its new value is saved to prefs.
		main.findViewById(R.id.main_flag_sms).performClick();
		main.findViewById(R.id.main_remind_mode).performClick();
		main.findViewById(R.id.main_message_open).performClick();
		assertTrue(prefs.getBoolean("flag_sms"));
		assertEquals(1, prefs.getInt("RemindMode"));
		assertTrue(prefs.getBoolean("messageOpen"));
	}

	@Test
	public void mainScreen_loginFirst_stateFollowsMode_settingsReadBack() {
		// Set so MainActivity skips the guide.
		prefs.putBoolean("FirstFlag", true);
		prefs.putBoolean("flag_sms", true);
		prefs.putInt("RemindMode", 1);
		Robolectric.buildService(BaseService.class).create(); // seeds the templates
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(((CheckBox) main.findViewById(R.id.main_flag_sms)).isChecked());
		assertTrue(((CheckBox) main.findViewById(R.id.main_remind_mode)).isChecked());
		assertFalse(((CheckBox) main.findViewById(R.id.main_message_open)).isChecked());

		main.findViewById(R.id.main_action1).performClick(); // no number yet: register first
		assertEquals(RegUserNumber.class.getName(), next());
		// The title still shows normal mode, since the switch did not happen.
		assertEquals("正常模式", text(main, R.id.main_title));

		// With a number stored, action1 switches to a timed mode and the title shows it.
		prefs.putString("userNumber", "13900000000");
		main.findViewById(R.id.main_action1).performClick();
		assertEquals("自动拒接：开车", text(main, R.id.main_title));
		// action3 returns to normal mode.
		main.findViewById(R.id.main_action3).performClick();
		idle();
		assertEquals("正常模式", text(main, R.id.main_title));
	}

	@Test
	public void dailyReminderAt1130UntilTurnedOff() {
		prefs.putBoolean("FirstFlag", true);
		Robolectric.buildActivity(MainActivity.class).setup();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm reminder = null;
		// Finds the alarm whose PendingIntent is the very object held in PhoneUtils.remindIntent.
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			if (a.operation == PhoneUtils.remindIntent) reminder = a;
		}
		assertEquals(RemindActivity.class.getName(), shadowOf(reminder.operation).getSavedIntent().getComponent().getClassName());
		// Repeats daily; its first trigger is 11:30 local time, within the next 24 hours.
		assertEquals(AlarmManager.INTERVAL_DAY, reminder.interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(reminder.triggerAtTime);
		assertEquals(11, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		long now = System.currentTimeMillis();
		assertTrue(reminder.triggerAtTime > now && reminder.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);

		RemindActivity remind = Robolectric.buildActivity(RemindActivity.class).setup().get();
		((CheckBox) remind.findViewById(R.id.checkBox1)).setChecked(true);
		remind.findViewById(R.id.button2).performClick(); // "no", and don't remind again
		assertTrue(remind.isFinishing());
		// The click cancels the reminder's PendingIntent and starts nothing.
		assertTrue(shadowOf(reminder.operation).isCanceled());
		assertNull(shadowOf(app).getNextStartedActivity());
		// Removed from the shadow's schedule as well, so the loop below only sees alarms set by
		// the next launch.
		am.cancel(reminder.operation);
		Robolectric.buildActivity(MainActivity.class).setup();
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			assertFalse(shadowOf(a.operation).isActivityIntent()); // the main screen sets no reminder again
		}
	}
}
