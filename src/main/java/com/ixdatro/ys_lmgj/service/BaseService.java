/*
 * Long-running service that owns the app's network link, call-state listener, broadcast receiver
 * and ongoing notification. onCreate reads the server address from preferences, then either binds
 * a UDP socket with a receive thread or opens a TCP socket with a reader thread and link check,
 * and registers AppBroadcastReceiver for send requests. Received data goes from the reader threads
 * to MessageHandler on the main thread, while the receiver, MessageHandler and LinkCheckTask share
 * pendingMessages and seqId. onStart checks Wi-Fi and a fixed SSID to switch a driving mode on or
 * off.
 */
package com.ixdatro.ys_lmgj.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.AppConfig;
import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.receiver.Alarmreceiver;
import com.ixdatro.ys_lmgj.receiver.Notice_kc_Receiver;
import com.ixdatro.ys_lmgj.receiver.Notice_kh_Receiver;
import com.ixdatro.ys_lmgj.receiver.Notice_qx;
import com.ixdatro.ys_lmgj.ui.KaicheActivity;
import com.ixdatro.ys_lmgj.ui.MainActivity;
import com.ixdatro.ys_lmgj.utils.CallStateListener;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;
import com.ixdatro.ys_lmgj.utils.WifiHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public class BaseService extends Service {

	public DatagramSocket udpSocket;
	Socket tcpSocket = null;
	private String serverIp;
	private int port = 2122;
	/**
	 * Chooses the transport: 0 means UDP datagrams with acknowledged sequence ids, any other value
	 * a TCP socket; onCreate reads it once.
	 */
	public static int useUdp = 0;
	public static DisplayMetrics displayMetrics = null;
	public static CallStateListener callStateListener;
	public static int isDriving = 0;
	public static long lastSendTime = 0;
	private static NotificationManager notificationManager;
	public static int statusCode = 0;
	String phoneNumber, currentNumber;
	int voiceType = 0;
	private int tcpRetryPort = 0;
	private Cursor msgCursor;
	boolean ready = true;
	int seqId = 0;
	/**
	 * Raw maps with keys time, number, voice, seqid and msgcontent; the receiver, MessageHandler
	 * and LinkCheckTask all use it on the main thread.
	 */
	List pendingMessages = new ArrayList();
	/**
	 * 1 permits one SMS for the current queue entry; set back to 0 after each send.
	 */
	int sendAllowed = 0;
	static DxbDatabaseHelper db;
	public static String alertTitle;
	static int alertPosition;

	WifiHelper driveChecker;
	Handler messageHandler = new MessageHandler(this);
	Handler handler = new Handler();
	Runnable linkCheckTask = new LinkCheckTask(this);

	AppBroadcastReceiver smsReceiver;
	PrefsHelper prefs;

	/**
	 * Resolves serverIp on each call, so it has to run off the main thread; failures are only
	 * logged and the result is always 0.
	 */
	public int sendPacket(byte[] buf) {
		try {
			DatagramPacket sendPacket;
			InetAddress serverIP = InetAddress.getByName(serverIp);
			sendPacket = new DatagramPacket(buf, buf.length, serverIP, port);
			udpSocket.send(sendPacket);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Encodes the text as GB2312 with no length prefix or terminator and flushes at once.
	 */
	void writeMessage(Socket tcp, String s) throws IOException {
		OutputStream out;
		out = tcp.getOutputStream();
		byte[] buf;
		buf = s.getBytes("GB2312");
		out.write(buf);
		out.flush();
	}

	/**
	 * Reads at most 1024 bytes in one call. On end of stream (-1) it closes and reopens tcpSocket
	 * but still decodes the whole buffer; trim drops the trailing zero bytes, so an empty read
	 * gives an empty string, and the next pass of TcpReceiveThread reads the new socket.
	 */
	String readMessage(Socket tcp) throws IOException {
		InputStream in;
		in = tcp.getInputStream();
		byte[] buf = new byte[1024];
		int k = in.read(buf);
		Log.i("BaseService", Integer.toString(k) + "Tcp LINK error ");
		if (k == -1) {
			tcp.close();
			connectTcp();
		}
		String s = new String(buf, "GB2312");
		s = s.trim();
		return s;
	}

	public void connectTcp() {
		try {
			tcpSocket = new Socket(serverIp, port);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binding port 0 lets the system pick a free port; on a SocketException it retries the next
	 * port recursively and returns false at 65535. The receive thread starts only after a
	 * successful bind.
	 */
	public boolean bindUdpSocket(int udpPort) {
		boolean ret = true;
		try {
			udpSocket = new DatagramSocket(udpPort);
			Thread receiveThread = createReceiveThread();
			receiveThread.start();
		} catch (SocketException e1) {
			if (udpPort >= 65535) {
				ret = false;
				return ret;
			}
			e1.printStackTrace();
			ret = bindUdpSocket(udpPort + 1);
		}

		return ret;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Posts notification id 1 as an ongoing event. If AlertList has rows, the last row's
	 * time_title and position_lp win, the msg_table row at that position supplies the title, and
	 * only the cancel button shows; with no rows the two mode buttons show instead.
	 */
	public static void showNotification(Context context, String descTitle) {
		Notification notification = new Notification(R.drawable.iclauncher, descTitle,
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews mContentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_mode);
		mContentView.setImageViewResource(R.id.image, R.drawable.iclauncher);
		mContentView.setTextViewText(R.id.title, descTitle);
		mContentView.setTextViewText(R.id.text, "正在运行");
		PendingIntent pendingIntent_kh = PendingIntent.getBroadcast(context, 0,
				new Intent(context, Notice_kh_Receiver.class),
				0);
		PendingIntent pendingIntent_kc = PendingIntent.getBroadcast(context, 0,
				new Intent(context, Notice_kc_Receiver.class),
				0);

		mContentView.setOnClickPendingIntent(R.id.button_noti_kh,
				pendingIntent_kh);
		mContentView.setOnClickPendingIntent(R.id.button2_notice_kc,
				pendingIntent_kc);

		DxbDatabaseHelper db = new DxbDatabaseHelper(context);
		Cursor alertCursor = db.queryTable("AlertList");
		Cursor cursor = db.queryByCondition("msg_table", null, "msg_order asc");
		alertCursor.moveToFirst();
		// Steps back before the first row so the loop's moveToNext also visits row 0.
		alertCursor.moveToPrevious();
		while (alertCursor.moveToNext()) {
			alertTitle = alertCursor.getString(alertCursor
					.getColumnIndex("time_title"));
			alertPosition = alertCursor.getInt(alertCursor
					.getColumnIndex("position_lp"));
		}
		if (alertCursor.getCount() > 0) {
			// position_lp serves as a zero-based index into msg_table ordered by msg_order.
			cursor.moveToPosition(alertPosition);
			mContentView.setTextViewText(R.id.title, "自动拒接："
					+ cursor.getString(1));
			mContentView.setViewVisibility(R.id.button_noti_kh, View.GONE);
			mContentView.setViewVisibility(R.id.button2_notice_kc, View.GONE);
			mContentView.setViewVisibility(R.id.button3_notice_qx, View.VISIBLE);
			mContentView.setViewVisibility(R.id.liear_notice, View.VISIBLE);
			mContentView.setTextViewText(R.id.textView1_notice_qx, alertTitle);

			PendingIntent pendingIntent_qx = PendingIntent.getBroadcast(
					context, 0, new Intent(context, Notice_qx.class), 0);
			mContentView.setOnClickPendingIntent(R.id.button3_notice_qx,
					pendingIntent_qx);
		} else if (alertCursor.getCount() == 0) {
			mContentView.setViewVisibility(R.id.button_noti_kh, View.VISIBLE);
			mContentView.setViewVisibility(R.id.button2_notice_kc, View.VISIBLE);
			mContentView.setViewVisibility(R.id.button3_notice_qx, View.GONE);
			mContentView.setViewVisibility(R.id.liear_notice, View.GONE);
		}
		alertCursor.close();
		cursor.close();
		db.close();

		notification.contentView = mContentView;
		Intent intent = new Intent(context, MainActivity.class);

		PendingIntent contentIntent = PendingIntent
				.getActivity(context, 0, intent, 0);
		notification.contentIntent = contentIntent;

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(1, notification);

	}

	@Override
	public void onCreate() {
		if (PhoneUtils.isNetworkAvailable(this)) {
			isDriving = 1;

			showNotification(this, this.getString(R.string.app_name));
		} else {

			showNotification(this, this.getString(R.string.app_name));
		}
			
		driveChecker = new WifiHelper(this);
		prefs = PrefsHelper.getInstance(this);
		serverIp = prefs.getString("ipstr", AppConfig.serverIps[0]);
		displayMetrics = getResources().getDisplayMetrics();
		callStateListener = new CallStateListener();
		callStateListener.register(this);
		if (useUdp == 0) {
			this.bindUdpSocket(0);
		} else {
			connectTcp();
			TcpReceiveThread t = new TcpReceiveThread(this);
			t.start();
			// In TCP mode the link check first runs after 60 seconds and then every second.
			handler.postDelayed(linkCheckTask, 60000);
		}
		smsReceiver = new AppBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction("dxb.app.service");
		filter.addAction("dxb.app.replystatus");
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		// Only senders holding SEND_SMS can deliver these broadcasts to the receiver.
		this.registerReceiver(smsReceiver, filter,
				android.Manifest.permission.SEND_SMS, null);

		// 首次运行时写入预设回复模板
		db = new DxbDatabaseHelper(this);
		msgCursor = db.queryByCondition("msg_table", null, "msg_order asc");
		// Seeds templates only into an empty table: rows 1 to 9 of autoReplyTemplates, row 0
		// skipped, with column 3 parsed as an int.
		if (msgCursor.getCount() == 0) {
			for (int i = 1; i < 10; i++)
				db.insertMsg(DxbDatabaseHelper.autoReplyTemplates[i][1],
						DxbDatabaseHelper.autoReplyTemplates[i][0],
						DxbDatabaseHelper.autoReplyTemplates[i][2],
						Integer.parseInt(DxbDatabaseHelper.autoReplyTemplates[i][3]));
			db.insertConfig("1", "1", 0);
		}
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Cancels any alarm set with an equal PendingIntent, meaning the same receiver class,
		// action and request code 0.
		Intent intent = new Intent(this, Alarmreceiver.class);
		intent.setAction("arui.alarm.action"); // 广播	
		PendingIntent operation = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(operation);

		handler.removeCallbacks(linkCheckTask);
		this.notificationManager.cancel(1);
		super.onDestroy();
		 // Ends the whole process once the service has torn down.
		 System.exit(0);
	}

	public Thread createReceiveThread() {
		return new UdpReceiveThread(this);
	}

	/**
	 * With Wi-Fi enabled the SSID check runs at once; with Wi-Fi disabled it turns Wi-Fi on and
	 * checks two seconds later through DriveCheckTask, which turns Wi-Fi off again. Other states,
	 * such as enabling, do nothing.
	 */
	private void checkWifiState() {
		Log.i("BaseService", "Start检查wifi");
		if (this.driveChecker == null)
			new WifiHelper(this);
		WifiManager manager = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		int wifiState = manager.getWifiState();
		switch (wifiState) {
		case WifiManager.WIFI_STATE_ENABLED:
			checkDriveState();
			break;
		case WifiManager.WIFI_STATE_DISABLED:
			this.driveChecker.enableWifi();
			new Handler().postDelayed(new DriveCheckTask(this), 2000);
			break;
		}
	}

	/**
	 * The showdrive preference holds the current mode. In driving mode, not finding the SSID
	 * (second argument 10) leaves the mode, broadcasts the Notice_qx action and plays the ring;
	 * outside it, finding the SSID (argument 4) opens KaicheActivity, plays the ring and enters
	 * the mode.
	 */
	final void checkDriveState() {
		if (this.prefs.getBoolean("showdrive", false)) {
			if (!this.driveChecker.findSsid("ystxlmgj", 10)) {
				Toast.makeText(this, "您已经离开开车状态", Toast.LENGTH_SHORT).show();
				String cancelAction = "com.ixdatro.ys_lmgj.receiver.Notice_qx";
				Intent intent;
				// Both branches send the same broadcast; only the log differs by whether more than
				// two hours (7200000 ms) have passed since settime.
				Long elapsed = System.currentTimeMillis() - prefs.getLong("settime");
				if (elapsed > 7200000) {

					Log.i("BaseService", "表明确定发送取消命令");
					intent = new Intent();
					intent.setAction(cancelAction);
					sendBroadcast(intent);

				} else {
					Log.i("BaseService", "取消之后两小时内,只是显示离开开车状态,");
					intent = new Intent();
					intent.setAction(cancelAction);
					sendBroadcast(intent);
				}
				prefs.putBoolean("showdrive", false);
				MediaPlayer ring = MediaPlayer.create(this, R.raw.weijie_ring);
				ring.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) { mp.release(); }
				});
				ring.start();
			}
		} else {
			if (this.driveChecker.findSsid("ystxlmgj", 4)) {
				Intent intent = new Intent(this, KaicheActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.startActivity(intent);
				MediaPlayer ring = MediaPlayer.create(this, R.raw.weijie_ring);
				ring.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) { mp.release(); }
				});
				ring.start();
				prefs.putBoolean("showdrive", true);
			}
		}
	}

	/**
	 * Runs on every start command, so each start repeats the Wi-Fi and driving check.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		Log.i("BaseService", "Start");
		checkWifiState();
		super.onStart(intent, startId);
	}
}
