/*
 * Drives the static call-state listener of BaseService through ringing, off-hook and idle, and
 * checks what follows: hang-ups counted in PhoneUtils.callEndedByApp, rows in dxb_call, texts
 * caught by the shadow SmsManager, dxb.app.service broadcasts, and reports received by the
 * WebServiceStandIn server. setUp resets the static fields of CallStateListener and PhoneUtils,
 * starts the server on port 2122, registers an isms binder and creates one BaseService. Each test
 * sets a mode through DxbDatabaseHelper.updateConfig, then uses call(), which idles the main
 * looper so the listener's posted work is done before the asserts. Reports travel over the network
 * on other threads, so they are awaited with TestSupport.waitFor.
 */
package com.ixdatro.ys_lmgj;

import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.internal.telephony.ISms;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.service.BaseService;
import com.ixdatro.ys_lmgj.service.TcpReceiveThread;
import com.ixdatro.ys_lmgj.ui.IcoSmsgList;
import com.ixdatro.ys_lmgj.utils.CallStateListener;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;
import com.ixdatro.ys_lmgj.view.QuickBar;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import standin.WebServiceStandIn;

/** A call reaches BaseService's CallStateListener; replies go through AppBroadcastReceiver, SMS and the UDP report. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
	/**
	 * Three distinct mobile numbers, so a test can tell one caller's reply, report or SMS from
	 * another's.
	 */
	private static final String A = "13900000001", B = "13900000002", C = "13900000003";
	private Application app;
	private WebServiceStandIn standIn;
	private DxbDatabaseHelper db;
	/**
	 * Kept so pending() can read the resend list of the instance created in setUp.
	 */
	private BaseService service;
	/**
	 * Shadow of the default SmsManager; a null last multipart send means no SMS since setUp.
	 */
	private ShadowSmsManager sms;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// These are static, so values left by an earlier test (a caller number, a popup, a hang-up
		// count, a skip flag or check time) would otherwise steer this one.
		CallStateListener.callNumber = "";
		CallStateListener.floatWindow = null;
		PhoneUtils.callEndedByApp = 0;
		PhoneUtils.skipFlag = 0;
		PhoneUtils.lastCheckTime = 0;
		// Port 2122 is also the one the TCP test listens on for the service's link.
		standIn = TestSupport.startStandIn(app, 2122);
		// Granted up front so the tests that expect a text see one sent.
		shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
		// SDK 35's SmsManager.divideMessage asks the "isms" service for the subscription ("Sms is not supported"
		// without it); a default one answers subscription 0, no IMS, so the real GSM splitting runs.
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			public IBinder asBinder() {
				return new Binder();
			}
		});
		service = Robolectric.buildService(BaseService.class).create().get(); // never destroy(): it calls System.exit
		db = new DxbDatabaseHelper(app);
		// Cleared so that the later null checks prove that nothing was sent during this test.
		sms = shadowOf(SmsManager.getDefault());
		sms.clearLastSentMultipartTextMessageParams();
	}

	@After
	public void tearDown() {
		// The listener is static and outlives this test's service, so any popup it still shows is
		// closed here.
		BaseService.callStateListener.removePopup();
		standIn.stop();
		db.close();
	}

	/**
	 * Feeds one state change to the listener, then runs every task queued on the main looper, so
	 * posted work and broadcasts are finished on return; network reports still need waitFor.
	 */
	private void call(int state, String number) {
		BaseService.callStateListener.onCallStateChanged(state, number);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Row count of a table in the app database; the cursor is closed after counting.
	 */
	private int rows(String table) {
		Cursor c = db.queryTable(table);
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Replies handed to the service ("dxb.app.service"), each giving a report and maybe an SMS. */
	private List<Intent> replies() {
		List<Intent> out = new ArrayList<Intent>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("dxb.app.service".equals(i.getAction())) out.add(i);
		}
		return out;
	}

	/**
	 * Reads the private pendingMessages field by reflection; the list returned is the service's
	 * own object, so a later waitFor sees removals made by the ack handler.
	 */
	private List<?> pending() throws Exception {
		Field f = BaseService.class.getDeclaredField("pendingMessages");
		f.setAccessible(true);
		return (List<?>) f.get(service);
	}

	/**
	 * Checks the index-th report the server got, in arrival order, by its number and voice code.
	 */
	private void assertReport(int index, String number, int voice) {
		assertEquals(number, standIn.reports.get(index).number);
		assertEquals(voice, standIn.reports.get(index).voice);
	}

	@Test
	public void replyModeCallLoggedRepliedOnceReportedAndRepeatRingsThrough() throws Exception {
		// Fetched before the call so the same list object is watched while the ack arrives.
		List<?> pending = pending();
		// The third argument matches the reported code in these tests: "1" gives 101 here, "2"
		// gives 102 and "106" gives 106 below; the fourth is the end time.
		db.updateConfig(2, "1", "1", System.currentTimeMillis() + 3600000); // 开车 for an hour
		call(CALL_STATE_RINGING, A);
		assertEquals("first call rejected", 1, PhoneUtils.callEndedByApp);
		// The report is sent off the main thread, so the test waits for the server to record it.
		TestSupport.waitFor(() -> standIn.reports.size() == 1);
		assertReport(0, A, 101);
		assertEquals(1, rows("dxb_call"));
		assertEquals(A, sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
		// Joining the parts must give template [1][0] back, so splitting into parts neither lost
		// nor added text.
		assertEquals(DxbDatabaseHelper.autoReplyTemplates[1][0], String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
		TestSupport.waitFor(pending::isEmpty); // the server's ack removes the report from the resend list
		sms.clearLastSentMultipartTextMessageParams();

		call(CALL_STATE_IDLE, ""); // hung up by the app: no missed-call report
		call(CALL_STATE_RINGING, A); // again within 3 minutes: rings through
		assertEquals(0, PhoneUtils.callEndedByApp);
		// Still one reply: the repeat caller got no second auto-reply.
		assertEquals(1, replies().size());
		call(CALL_STATE_IDLE, ""); // unanswered: reported as missed (0x6e), no SMS text
		assertEquals(2, replies().size());
		// The second reply carries no msgcontent extra, which matches the null SMS checked at the
		// end.
		assertNull(replies().get(1).getStringExtra("msgcontent"));
		TestSupport.waitFor(() -> standIn.reports.size() == 2);
		assertReport(1, A, 0x6e);
		// The repeat call adds no second row to dxb_call.
		assertEquals(1, rows("dxb_call"));
		assertNull(sms.getLastSentMultipartTextMessageParams());
	}

	/** Each ack clears its own report, even when the next one arrives before the handler runs. */
	@Test
	@SuppressWarnings("unchecked")
	public void twoAcksArrivingBeforeTheHandlerRunsClearBothReports() throws Exception {
		// Cast so the test can seed reports directly; each seeded report is a map holding only its
		// seqid.
		List<Object> pending = (List<Object>) pending();
		// A socket on an ephemeral port plays the server and sends the acks straight to the
		// service's UDP port.
		DatagramSocket server = new DatagramSocket();
		for (int seqid = 7; seqid <= 8; seqid++) {
			Map<String, Object> report = new HashMap<String, Object>();
			report.put("seqid", seqid);
			pending.add(report);
			// Each ack is three big-endian ints: 12, equal to the packet size, then
			// Integer.MIN_VALUE + 1, then the seqid of the report it clears, 7 and then 8.
			byte[] ack = ByteBuffer.allocate(12).putInt(12).putInt(Integer.MIN_VALUE + 1).putInt(seqid).array();
			server.send(new DatagramPacket(ack, ack.length, InetAddress.getLoopbackAddress(), service.udpSocket.getLocalPort()));
		}
		server.close();
		Thread.sleep(500); // both received before the main looper runs the handler
		TestSupport.idle();
		// Both maps gone shows the handler matched each ack to its own seqid rather than handling
		// only the latest packet.
		assertTrue(pending.isEmpty());
	}

	/** TCP mode (useUdp 1): the server's text reply is no ack, and a lost link ends the reading thread. */
	@Test
	public void tcpModeReplyIsNoCrashAndALostLinkStopsTheReader() throws Exception {
		// Listening before create, so the TCP connect of the new service finds a peer and accept
		// returns.
		ServerSocket server = new ServerSocket(2122);
		// Static flag; it is reset to 0 in finally so the other tests stay on UDP.
		BaseService.useUdp = 1;
		try {
			// A second service, created with the flag set; the one from setUp stays in place.
			Robolectric.buildService(BaseService.class).create();
			Socket peer = server.accept();
			peer.getOutputStream().write("ok".getBytes());
			// Polls for up to 10 s until the reader has posted the reply, which leaves the main
			// looper no longer idle.
			long end = System.currentTimeMillis() + 10000;
			while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) Thread.sleep(20);
			TestSupport.idle(); // the reply reaches the service's message handler
			peer.close();
			server.close(); // the reconnect fails
			// Finds the reader by its type among all live threads and waits up to 5 s for it to
			// end after the reconnect fails.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t instanceof TcpReceiveThread) {
					t.join(5000);
					assertFalse("reader spins on the dead link", t.isAlive());
				}
			}
			TestSupport.idle();
		} finally {
			BaseService.useUdp = 0;
			// Closed again in case the try failed before its own close; closing a ServerSocket
			// twice does nothing more.
			server.close();
		}
	}

	@Test
	public void longUnansweredRingKeepsTheNextCallersReply() throws Exception {
		call(CALL_STATE_RINGING, B); // normal mode: rings
		// Moving the recorded start back 20 s makes the ring look 20 s long when idle arrives.
		CallStateListener.callStartTime -= 20000; // for 20 s, unanswered
		call(CALL_STATE_IDLE, "");
		db.updateConfig(2, "1", "1", System.currentTimeMillis() + 3600000);
		call(CALL_STATE_RINGING, C);
		// Two reports, one for B's unanswered ring and one for C; C getting the SMS shows the long
		// ring left nothing that blocks the next reply.
		TestSupport.waitFor(() -> standIn.reports.size() == 2);
		assertEquals(C, sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
	}

	@Test
	public void withheldNumberGetsNoSmsAndTheNextCallerDoes() throws Exception {
		db.updateConfig(2, "1", "1", System.currentTimeMillis() + 3600000);
		// An empty number, as a withheld caller gives.
		call(CALL_STATE_RINGING, "");
		call(CALL_STATE_IDLE, "");
		// With no number there is nowhere to send a text.
		assertNull(sms.getLastSentMultipartTextMessageParams());
		call(CALL_STATE_RINGING, A);
		// Two reports, one for the withheld call and one for A.
		TestSupport.waitFor(() -> standIn.reports.size() == 2);
		assertEquals(A, sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
	}

	@Test
	public void windowModeReportsWithoutSms() throws Exception {
		db.updateConfig(2, "1", "106", System.currentTimeMillis() + 3600000); // NormalState's midday window
		call(CALL_STATE_RINGING, A);
		// The call is still rejected; only the SMS is left out.
		assertEquals(1, PhoneUtils.callEndedByApp);
		TestSupport.waitFor(() -> standIn.reports.size() == 1);
		assertReport(0, A, 106);
		assertNull(sms.getLastSentMultipartTextMessageParams());
	}

	@Test
	public void blacklistedCallerIsHungUpAndLogged() {
		// Type "1" puts B on the blacklist, the same type ListsTest counts as blacklisted.
		db.insertUser("x", B, "1");
		call(CALL_STATE_RINGING, B);
		assertEquals(1, PhoneUtils.callEndedByApp); // endCall ran
		assertEquals(1, rows("dxb_call"));
		// No popup and no reply broadcast: the blacklist path ends the call before either.
		assertNull(CallStateListener.floatWindow);
		assertTrue(replies().isEmpty());
	}

	@Test
	public void unansweredCallOpensTheStatusGridForItsNumber() {
		// RemindMode 1 is the setting under which an unanswered call opens IcoSmsgList.
		PrefsHelper.getInstance(app).putInt("RemindMode", 1);
		call(CALL_STATE_RINGING, A);
		// A missed entry for A at the current time in a table registered under the call_log
		// authority, which call-log queries reach.
		ListsTest.Table.register("call_log", "number", "date", "type", "duration").row(A, String.valueOf(System.currentTimeMillis()), CallLog.Calls.MISSED_TYPE, 0);
		call(CALL_STATE_IDLE, ""); // the idle state comes without a number
		Intent remind = shadowOf(app).getNextStartedActivity();
		assertEquals(IcoSmsgList.class.getName(), remind.getComponent().getClassName());
		// The number comes from the earlier ringing state, because idle carries none.
		assertEquals(A, remind.getStringExtra("StateNumber"));
	}

	@Test
	public void normalModePopupRepliesMovesAndGoesAwayOnAnswer() throws Exception {
		PrefsHelper prefs = PrefsHelper.getInstance(app);
		// faceSet 0 selects the popup skin whose rows hold the button1 and button2 used below.
		prefs.putInt("faceSet", 0);
		call(CALL_STATE_RINGING, C);
		assertNotNull(CallStateListener.floatWindow);
		// The first row of the popup's list, which holds the reply buttons.
		View row = CallStateListener.listView.getChildAt(0);

		row.findViewById(R.id.button1).performClick(); // members only; this user is unpaid
		assertEquals("此功能仅对会员开放，开通会员后即可使用", ShadowToast.getTextOfLatestToast());
		assertEquals(0, PhoneUtils.callEndedByApp);
		assertTrue(replies().isEmpty());

		row.findViewById(R.id.button2).performClick(); // the free face: template 1 (开车)
		assertEquals("已回复：开车", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PhoneUtils.callEndedByApp);
		TestSupport.waitFor(() -> standIn.reports.size() == 1);
		// The report for a reply chosen in the popup carries the template number, 1 here.
		assertReport(0, C, 1);
		assertEquals(C, sms.getLastSentMultipartTextMessageParams().getDestinationAddress());

		View popup = CallStateListener.listView;
		long t = SystemClock.uptimeMillis();
		// The drag runs from (10,10) to (110,235), a shift of 100 by 225; x ends at 100 and is
		// saved as wmX0, while the saved wmY0 is 200, not 225.
		popup.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		popup.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 100, 0));
		popup.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 110, 235, 0));
		assertEquals(100, CallStateListener.floatLayout.x);
		assertEquals(100, prefs.getInt("wmX0"));
		assertEquals(200, prefs.getInt("wmY0"));

		// Answering the call removes the popup.
		call(CALL_STATE_OFFHOOK, "");
		assertNull(CallStateListener.floatWindow);
	}

	/** Skin 1's "更多" opens a QuickBar with the first six templates, centred on the screen. */
	@Test
	@Config(qualifiers = "w800dp") // wide enough for all six
	public void moreButtonQuickBarIsCentred() {
		// faceSet 1 selects the skin whose row holds button3, the button that opens the QuickBar.
		PrefsHelper.getInstance(app).putInt("faceSet", 1);
		call(CALL_STATE_RINGING, C);
		CallStateListener.listView.getChildAt(0).findViewById(R.id.button3).performClick(); // 更多
		View bar = QuickBar.popup.getContentView();
		// Idling lays out the popup window, so its width and x hold final values.
		TestSupport.idle();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) bar.getRootView().getLayoutParams();
		int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
		// The bar's centre, lp.x plus half its width, must equal half the screen width within 1
		// pixel, which covers the rounding of integer halves.
		assertEquals(screenWidth / 2, lp.x + bar.getRootView().getWidth() / 2, 1);
	}

	@Test
	public void expiredModeReturnsToNormalAndLandlineGetsReportWithoutSms() throws Exception {
		db.updateConfig(2, "1", "1", System.currentTimeMillis() - 1000); // the timed mode has ended
		// The end time is in the past, so this ring resets the config row: column 2 back to "0"
		// and column 3 to 0.
		call(CALL_STATE_RINGING, A);
		Cursor c = db.queryTable("dxb_config");
		c.moveToFirst();
		assertEquals("0", c.getString(2));
		assertEquals(0, c.getLong(3));
		c.close();
		// Back in normal mode the call is neither logged nor replied to.
		assertEquals(0, rows("dxb_call"));
		assertTrue(replies().isEmpty());
		// Answer and hang up so the next ring starts again from idle.
		call(CALL_STATE_OFFHOOK, "");
		call(CALL_STATE_IDLE, "");

		db.updateConfig(2, "1", "2", System.currentTimeMillis() + 3600000); // 开会
		// A number starting 021, not a mobile number.
		call(CALL_STATE_RINGING, "02112345678");
		TestSupport.waitFor(() -> standIn.reports.size() == 1);
		assertReport(0, "02112345678", 102);
		assertEquals(1, rows("dxb_call"));
		assertNull(sms.getLastSentMultipartTextMessageParams()); // SMS only to mobile numbers
	}
}
