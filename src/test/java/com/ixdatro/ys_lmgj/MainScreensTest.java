/*
 * Robolectric tests that drive the main screens end to end: posting feedback, the membership menu,
 * registering the user's number, the update check and download, drive-mode detection from Wi-Fi
 * scans in BaseService, and the SMS confirmation dialog. Before each test, setUp resets the static
 * flags PhoneUtils.remindState and MainActivity.manualUpdateCheck and starts a fresh standIn
 * server, which records each web-service call the app makes under its method name; tearDown stops
 * it. The helpers click and then idle the main looper, so posted work has run before the asserts.
 * Results are read back through Robolectric shadows: the queue of started activities, the latest
 * dialog, the latest toast, and the calls standIn recorded.
 */
package com.ixdatro.ys_lmgj;

import static org.junit.Assert.*;
import static com.ixdatro.ys_lmgj.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.service.BaseService;
import com.ixdatro.ys_lmgj.ui.*;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;
import com.ixdatro.ys_lmgj.utils.WebServiceThread;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import standin.WebServiceStandIn;

/** Feedback, membership, register, update, drive Wi-Fi + reminder, SMSDialog. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
	private Application app;
	private PrefsHelper prefs;
	private WebServiceStandIn standIn;

	/**
	 * Static fields such as remindState and manualUpdateCheck keep their values from one test to
	 * the next, so each is set to a known value before any screen is built.
	 */
	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		prefs = PrefsHelper.getInstance(app);
		standIn = TestSupport.startStandIn(app);
		prefs.putBoolean("FirstFlag", true);
		PhoneUtils.remindState = 0;
		MainActivity.manualUpdateCheck = false;
		TestSupport.playableRing(app);
	}

	@After
	public void tearDown() {
		standIn.stop();
	}

	/**
	 * Moves the main looper's clock forward and runs every task that falls due in that time, which
	 * is how the SMSDialog test checks the 9 s and 10 s marks.
	 */
	private static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Each call removes one intent from the queue of started activities, and it returns null once
	 * the queue is empty, which is what the assertNull(started()) checks rely on.
	 */
	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Uses up the next started activity; if none was started, the call on a null intent throws.
	 */
	private void assertStarted(Class<?> screen) {
		assertEquals(screen.getName(), started().getComponent().getClassName());
	}

	/**
	 * Returns the dialog shown most recently, or null before the first one in a test.
	 */
	private static AlertDialog latest() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void pressOk() {
		// Clicking OK can post work to the main looper, such as starting an activity, so the
		// looper is idled before the caller checks the result.
		latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/**
	 * Sets the text without idling, because nothing runs until the click that follows reads the
	 * field.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void tick(Activity a) {
		((CheckBox) a.findViewById(R.id.checkBox1)).setChecked(true);
	}

	private String title() {
		return shadowOf(latest()).getTitle().toString();
	}

	/**
	 * Builds a new row view from the adapter instead of using the ListView's laid-out children,
	 * then clicks the menu_flag view in it; this works only because the test relies on getView
	 * wiring that view's click listener.
	 */
	private static void menuRow(ListView list, int row) {
		list.getAdapter().getView(row, null, list).findViewById(R.id.menu_flag).performClick();
		idle();
	}

	@Test
	public void feedbackServiceNoNetworkCallForwarding() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Opening tab 2 and then pressing bottom button 1 starts UdpWork; the intent it sent is
		// passed to buildActivity on the next line.
		click(main, R.id.main_tab2);
		click(main, R.id.main_bottom1);
		UdpWork feedback = Robolectric.buildActivity(UdpWork.class, started()).setup().get();
		// Both fields hold only spaces, and posting is still refused with the empty-content toast,
		// so whitespace counts as empty.
		type(feedback, R.id.etAddress, " ");
		type(feedback, R.id.etContent, "  ");
		click(feedback, R.id.btnPost);
		assertEquals("上述内容不能为空，请您重新填写", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.etAddress, "北京");
		type(feedback, R.id.etContent, "很好用");
		click(feedback, R.id.btnPost);
		// The post runs off the main thread, so the test polls until standIn has recorded exactly
		// one "test" call; it then checks that the address went out as "number" and the content as
		// "content".
		TestSupport.waitFor(() -> standIn.calls("test").size() == 1);
		Map<String, String> sent = standIn.calls("test").get(0);
		assertEquals("北京/很好用", sent.get("number") + "/" + sent.get("content"));

		// The stop button opens a dialog titled with kefu_phone; pressing OK starts ACTION_CALL to
		// the fixed number checked below.
		click(feedback, R.id.btnStop);
		assertEquals(app.getString(R.string.kefu_phone), title());
		pressOk();
		Intent dial = started();
		assertEquals(Intent.ACTION_CALL + " tel:00000000000", dial.getAction() + " " + dial.getDataString());

		// With the active network set to null, posting shows the nonet dialog instead of sending,
		// and its OK opens the wireless settings.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(feedback, R.id.btnPost);
		assertEquals(app.getString(R.string.nonet), title());
		pressOk();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started().getAction());

		click(main, R.id.main_bottom2); // page 2: set call forwarding again
		assertEquals("设置呼转", title());
		pressOk();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("**67*00000000000#", call.getData().getSchemeSpecificPart());
		// The count is still 1, so the attempt made with no network sent nothing to standIn.
		assertEquals(1, standIn.calls("test").size());
	}

	@Test
	public void membershipUnpaidDaysInstructionsService() throws Exception {
		Order order = Robolectric.buildActivity(Order.class).setup().get();
		ListView list = (ListView) order.findViewById(R.id.listView_mm);
		// The membership menu has 4 rows, each clicked in turn below.
		assertEquals(4, list.getAdapter().getCount());
		menuRow(list, 0);
		// Row 0 makes a SetUserCharging call off the main thread; once it has arrived,
		// PhoneUtils.isEnabled for "A" is expected to read false.
		TestSupport.waitFor(() -> standIn.calls("SetUserCharging").size() == 1);
		assertFalse(PhoneUtils.isEnabled(app, "A"));

		menuRow(list, 1);
		// Row 1's dialog appears only after an asynchronous answer, so the test waits for it
		// before checking its title and its no_huiyuan message.
		TestSupport.waitFor(() -> latest() != null);
		assertEquals(app.getString(R.string.title_hysysj), title());
		assertEquals(app.getString(R.string.no_huiyuan), shadowOf(latest()).getMessage().toString());

		menuRow(list, 2);
		assertEquals(app.getString(R.string.hy_instruction), title());
		// Row 3 opens a dialog, and its OK places a call.
		menuRow(list, 3);
		pressOk();
		assertEquals(Intent.ACTION_CALL, started().getAction());
	}

	@Test
	public void registerNumberLengthSaveRegister() throws Exception {
		// Both flags are set before the screen is created so that it reads them at startup; the
		// final wait checks that the registration flow clears ydqdcg.
		prefs.putBoolean("ydqdcg", true);
		prefs.putBoolean("usernumber_chaxun", true);
		RegUserNumber reg = Robolectric.buildActivity(RegUserNumber.class).setup().get();
		// "123" is rejected with a toast and the screen stays open; the 11-digit number that
		// follows is stored in userNumber, the screen finishes, and a call is started.
		type(reg, R.id.et_login_number, "123");
		click(reg, R.id.login_number);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
		type(reg, R.id.et_login_number, "13800000000");
		click(reg, R.id.login_number);
		assertTrue(reg.isFinishing());
		assertEquals("13800000000", prefs.getString("userNumber"));
		assertEquals(Intent.ACTION_CALL, started().getAction());
		// The server steps run in the background: one GetUserCharging call, one SetRegUser call,
		// and the number recorded in standIn.registered.
		TestSupport.waitFor(() -> standIn.calls("GetUserCharging").size() == 1 && !prefs.getBoolean("ydqdcg"));
		assertEquals(1, standIn.calls("SetRegUser").size());
		assertTrue(standIn.registered.containsValue("13800000000"));
	}

	@Test
	public void updateSilentAtStartLatestToastDownloadInstall() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The automatic update check at startup runs on WebServiceThread threads; joining each
		// one, for up to 10 s, makes sure that check has finished before the test asserts that it
		// showed no toast.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof WebServiceThread) t.join(10000);
		}
		idle();
		assertFalse(ShadowToast.showedToast("当前版本已是最新")); // the automatic check says nothing
		// A manual check through bottom button 1 does show the up-to-date toast.
		click(main, R.id.main_bottom1);
		TestSupport.waitFor(() -> "当前版本已是最新".equals(ShadowToast.getTextOfLatestToast()));

		// Once standIn reports version 100, the manual check starts Update; the test peeks at it,
		// so the intent stays queued and assertStarted can consume it.
		standIn.latestVersion = 100;
		click(main, R.id.main_bottom1);
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent updateIntent = shadowOf(app).peekNextStartedActivity();
		assertStarted(Update.class);
		Update update = Robolectric.buildActivity(Update.class, updateIntent).setup().get();
		// update_ok downloads the file, finishes the screen, and starts an ACTION_VIEW install
		// intent with the APK MIME type, pointing at the downloaded file.
		update.findViewById(R.id.update_ok).performClick();
		TestSupport.waitFor(update::isFinishing);
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(4096, apk.length()); // the stand-in's APK
		// The working URL is saved here so that it can be restored after the failing-URL case.
		String apkUrl = PrefsHelper.updateUrl;

		update = Robolectric.buildActivity(Update.class, updateIntent).setup().get();
		// Cancel finishes the screen straight away and downloads nothing.
		click(update, R.id.update_cancel);
		assertTrue(update.isFinishing());
		PrefsHelper.updateUrl = "http://127.0.0.1:" + standIn.httpPort() + "/gone"; // download fails: closes, installs nothing
		update = Robolectric.buildActivity(Update.class, updateIntent).setup().get();
		update.findViewById(R.id.update_ok).performClick();
		TestSupport.waitFor(update::isFinishing);
		assertNull(started());
		PrefsHelper.updateUrl = apkUrl; // its folder can't be made, a file has the name: closes, installs nothing
		// Deleting the APK and its folder, then creating a plain file under the folder's name,
		// means the download folder cannot be created again.
		assertTrue(apk.delete() && apk.getParentFile().delete() && apk.getParentFile().createNewFile());
		update = Robolectric.buildActivity(Update.class, updateIntent).setup().get();
		update.findViewById(R.id.update_ok).performClick();
		TestSupport.waitFor(update::isFinishing);
		assertNull(started());
	}

	private int alertRows() {
		// Counts the rows in AlertList, where drive mode records its active entry.
		return new DxbDatabaseHelper(app).queryTable("AlertList").getCount();
	}

	/**
	 * A visible scan result with this SSID makes BaseService offer drive mode, as the next test
	 * shows; an empty list makes it leave drive mode.
	 */
	private void setDriveWifi(boolean visible) {
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(
				visible ? List.of(ShadowScanResult.newInstance("ystxlmgj-01", "", "", -50, 2412)) : List.of());
	}

	private boolean setStausWithVoice(String voice) {
		// Reports whether any recorded SetStaus call carried the given voice value.
		return standIn.calls("SetStaus").stream().anyMatch(c -> voice.equals(c.get("voice")));
	}

	@Test
	public void driveWifiOffersModeLeavingCancels_reminder() throws Exception {
		prefs.putString("userNumber", "13900000000");
		setDriveWifi(true);
		// startCommand(0, 1) runs a single Wi-Fi check; with the network visible, the service
		// starts KaicheActivity and sets showdrive.
		ServiceController<BaseService> service = Robolectric.buildService(BaseService.class).create().startCommand(0, 1);
		assertStarted(KaicheActivity.class);
		assertTrue(prefs.getBoolean("showdrive"));
		KaicheActivity kaiche = Robolectric.buildActivity(KaicheActivity.class).setup().get();
		// Confirming drive mode closes the screen, adds one AlertList row, shows the success toast
		// once the server answers, and sends SetStaus with voice 101.
		click(kaiche, R.id.kaiche_ok);
		assertTrue(kaiche.isFinishing());
		assertEquals(1, alertRows());
		TestSupport.waitFor(() -> "设置成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(setStausWithVoice("101"));

		setDriveWifi(false);
		// A second check with the network gone shows the leaving toast, clears showdrive, removes
		// the row, and sends SetStaus with voice 10000.
		service.startCommand(0, 2);
		idle();
		assertEquals("您已经离开开车状态", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("showdrive"));
		assertEquals(0, alertRows());
		TestSupport.waitFor(() -> setStausWithVoice("10000"));

		RemindActivity remind = Robolectric.buildActivity(RemindActivity.class).setup().get();
		tick(remind);
		click(remind, R.id.button1);
		assertStarted(NormalState.class);
		// The default passed here is true, so a false result means the reminder screen explicitly
		// stored false after the box was ticked.
		assertFalse(prefs.getBoolean("remindguding", true));
	}

	@Test
	public void smsDialogSendsAndClosesAfter10s() {
		prefs.putBoolean("messageOpen", true);
		// With messageOpen set, an incoming call starts SMSDialog and also broadcasts
		// "dxb.app.service"; the test peeks at the intent so it can build the dialog twice from
		// it.
		PhoneUtils.processIncomingCall(app, "13900000001", 1, "text", 0);
		Intent confirm = shadowOf(app).peekNextStartedActivity();
		assertStarted(SMSDialog.class);
		Intent report = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals("dxb.app.service", report.getAction());
		assertFalse(report.hasExtra("msgcontent")); // the service reports but does not send the SMS itself
		SMSDialog dialog = Robolectric.buildActivity(SMSDialog.class, confirm).setup().get();
		tick(dialog);
		// Confirming with the box ticked sends the text to the caller, closes the dialog, and
		// clears messageOpen.
		click(dialog, R.id.button1);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13900000001/text", sms.getDestinationAddress() + "/" + sms.getText());
		assertTrue(dialog.isFinishing());
		assertFalse(prefs.getBoolean("messageOpen"));

		// This time the dialog is left alone: it is still open after 9 s and closes at the 10 s
		// mark.
		dialog = Robolectric.buildActivity(SMSDialog.class, confirm).setup().get();
		idleFor(9);
		assertFalse(dialog.isFinishing());
		idleFor(1);
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void wifiOffTurnedOnForCheck_stillVisibleKeepsMode() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts off; the service turns it on for the scan and off again, and idling for 2 s
		// lets that sequence finish.
		wifi.setWifiEnabled(false);
		setDriveWifi(true);
		ServiceController<BaseService> service = Robolectric.buildService(BaseService.class).create().startCommand(0, 1);
		idleFor(2);
		assertStarted(KaicheActivity.class);
		assertFalse(wifi.isWifiEnabled()); // switched on for the check, off again after
		wifi.setWifiEnabled(true);
		// The network is still visible on the second check, so drive mode is kept: showdrive stays
		// true, and no toast is shown and no screen is started.
		service.startCommand(0, 2);
		idle();
		assertTrue(prefs.getBoolean("showdrive"));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
