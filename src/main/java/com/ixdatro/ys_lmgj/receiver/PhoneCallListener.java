/*
 * Tracks call state for a CallReturnController: going off-hook marks a call pending and stamps its
 * start time, and returning to idle less than 20 seconds after that stamp, with the flag_sms
 * preference on, opens SMSSendActivity with controller.outNumber passed as out_num.
 */
package com.ixdatro.ys_lmgj.receiver;

import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixdatro.ys_lmgj.ui.SMSSendActivity;

class PhoneCallListener extends PhoneStateListener {

	final CallReturnController controller;

	PhoneCallListener(CallReturnController controller) {
		this.controller = controller;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		switch (state) {
		// 无状态
		case TelephonyManager.CALL_STATE_IDLE:
			// 如果是通话过程中如果挂断电话
			if (controller.prefs.getBoolean("flag_sms", false)
					&& controller.callPending
					&& System.currentTimeMillis() - controller.callStartTime < 20000) {
				Log.i("RETURN_CALL", "及时挂断");
				Intent i = new Intent(controller.context, com.ixdatro.ys_lmgj.ui.SMSSendActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("out_num", controller.outNumber);
				controller.context.startActivity(i);

			}
			// Reset on every idle state, so a later idle with no new off-hook never reopens the
			// SMS screen.
			controller.callStartTime = 0;
			controller.callPending = false;
			break;
		// 通话现场处于呼出状态
		case TelephonyManager.CALL_STATE_OFFHOOK:
			controller.callPending = true;
			// 记录下呼出事件
			controller.callStartTime = System.currentTimeMillis();
			Log.i("RETURN_CALL", "呼出");
			break;
		}
	}

}
