/*
 * Receives outgoing-call broadcasts and stores each dialed number on one shared instance, which
 * registers a PhoneCallListener the first time it runs; that listener reads the fields below.
 */
package com.ixdatro.ys_lmgj.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixdatro.ys_lmgj.utils.PrefsHelper;

/**
 * 呼出电话 (NEW_OUTGOING_CALL)：记下号码，由 PhoneCallListener 判断是否及时挂断并打开 SMSSendActivity。
 * 监听器只注册一次，之后的广播都交给第一次的实例。
 */
public class CallReturnController extends BroadcastReceiver {

	private static CallReturnController controller;

	Context context;
	PrefsHelper prefs;
	boolean callPending;
	long callStartTime;
	String outNumber;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The first broadcast's instance becomes the shared controller and keeps the application
		// context, not the short-lived receiver context.
		if (controller == null) {
			controller = this;
			this.context = context.getApplicationContext();
			this.prefs = PrefsHelper.getInstance(this.context);
			TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(new PhoneCallListener(this), PhoneStateListener.LISTEN_CALL_STATE);
		}
		// Written on controller, not this, because the listener was registered with the first
		// instance.
		controller.outNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		Log.i("RETURN_CALL", "呼出号码:" + controller.outNumber);
	}
}
