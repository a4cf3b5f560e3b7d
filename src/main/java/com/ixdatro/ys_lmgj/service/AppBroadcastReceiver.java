/*
 * Receives the broadcasts BaseService registers for and drives its sending work. A phone-state
 * broadcast is only logged, dxb.app.replystatus redraws the ongoing notification, and
 * dxb.app.service stores the number and voice type on the service. In UDP mode it queues a pending
 * entry under a fresh sequence id, may text queued numbers, then sends a packet off the main
 * thread and schedules LinkCheckTask; in TCP mode it only writes the number to the socket.
 */
package com.ixdatro.ys_lmgj.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.utils.PacketBuilder;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppBroadcastReceiver extends BroadcastReceiver {

	final BaseService service;

	public AppBroadcastReceiver(BaseService msgService) {
		this.service = msgService;
		Log.i("BaseService", "开始接收广播");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			String extra = "msg有呼入号码:"
					+ intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

			Log.i("BaseService", extra);

		}
		if (action.equals("dxb.app.replystatus")) {
			intent.getStringExtra("event");
			BaseService.showNotification(context,
					service.getString(R.string.app_name));
		}
		if (action.equals("dxb.app.service")) {
			service.phoneNumber = intent.getStringExtra("number");
			service.voiceType = intent.getIntExtra("content", service.voiceType);
			String msgcontent = intent.getStringExtra("msgcontent");
			Log.i("BaseService", "SendNumber:" + service.phoneNumber);
			try {
				if (service.useUdp == 0) {
					// Takes the current id before incrementing, so the queued entry and the packet
					// share it: with seqId 5 both carry 5 and the next request gets 6.
					int seqId = service.seqId;
					++service.seqId;
					service.lastSendTime = System.currentTimeMillis();
					// The time key lets LinkCheckTask drop the entry after three seconds, and
					// seqid lets MessageHandler remove it when an acknowledgement arrives.
					Map pending = new HashMap();
					pending.put("time", service.lastSendTime);
					pending.put("number", service.phoneNumber);
					pending.put("voice", service.voiceType);
					pending.put("seqid", seqId);
					pending.put("msgcontent", msgcontent);
					service.pendingMessages.add(pending);

					service.prefs = PrefsHelper.getInstance(context);
					if (service.prefs.getInt("yusheMessage") == 0) {
						// Walks every queued entry, not only the new one, so entries not yet
						// acknowledged or expired are looked at again on each request.
						for (int i = 0; i < service.pendingMessages.size(); i++) {
							SmsManager smsManager = SmsManager.getDefault();
							if (service.prefs.getInt("messageSwitch") == 0
									&& ((Map) service.pendingMessages
											.get(i)).get("number") != null
									&& !TextUtils.isEmpty((String) ((Map) service.pendingMessages
											.get(i)).get("msgcontent"))) {
								service.currentNumber = ((String) ((Map) service.pendingMessages
										.get(i)).get("number"));
								if (PhoneUtils.skipFlag == 0) {
									// A zero count from trimGuajiRecords allows one text and
									// records the number with insertGuajiNumber; a positive count
									// blocks it, and the method is called a second time for that
									// check.
									if ((PhoneUtils.trimGuajiRecords(context,
											service.currentNumber) == 0)) {
										service.sendAllowed = 1;
										service.db.insertGuajiNumber(service.currentNumber);
									} else if ((PhoneUtils.trimGuajiRecords(
											context, service.currentNumber) > 0)) {
										service.sendAllowed = 0;

									}

									String number = ((String) ((Map) service.pendingMessages
											.get(i)).get("number"));

									// Only 11-digit numbers starting with 1 are texted; a 10-digit
									// number or one starting with 0 is skipped.
									if (service.sendAllowed == 1
											&& number.startsWith("1")
											&& number.length() == 11) {
										ArrayList<String> parts = smsManager
												.divideMessage(((String) ((Map) service.pendingMessages
														.get(i))
														.get("msgcontent")));

										smsManager.sendMultipartTextMessage(
												(String) (((Map) service.pendingMessages
														.get(i)).get("number")),
												null, parts, null, null);
										PhoneUtils
												.saveSentSms(
														context,
														(String) (((Map) service.pendingMessages
																.get(i))
																.get("number")),
														(String) (((Map) service.pendingMessages
																.get(i))
																.get("msgcontent")));
										// Cleared after sending so the next entry must be allowed
										// again on its own.
										service.sendAllowed = 0;

									}

								} else if (PhoneUtils.skipFlag == 1) {
									// A skipFlag of 1 skips this one entry and is reset to 0 for
									// the next.
									PhoneUtils.skipFlag = 0;
								}
							}
						}
					}
					final byte[] data = PacketBuilder.buildPacket(service.phoneNumber,
							service.voiceType, seqId, context);
					// name lookup and send are network work, kept off the main thread
					new Thread() {
						public void run() {
							service.sendPacket(data);
						}
					}.start();
					// Starts LinkCheckTask, which then reschedules itself every second.
					service.handler.postDelayed(service.linkCheckTask, 1000);
				} else {
					service.writeMessage(service.tcpSocket, service.phoneNumber);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
