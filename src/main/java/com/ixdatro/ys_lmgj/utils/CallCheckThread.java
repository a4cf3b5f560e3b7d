package com.ixdatro.ys_lmgj.utils;

/**
 * 来电检测: after an answered call ends, asks the server (WebServiceThread task 7, GetCallerSum)
 * which calls reached the user's number while the line was busy. The result fills dxb_calling and
 * MessageHandler case 8 opens WeiJie_Dialog. The time of this check is kept in
 * PhoneUtils.lastCheckTime, from which CallStateListener measures the next interval.
 */
final class CallCheckThread extends Thread {
	final CallStateListener listener;

	CallCheckThread(CallStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// callDuration is in seconds, counted backwards (start - now), so its size is the interval.
		int interval = Math.abs(listener.callDuration);
		PhoneUtils.lastCheckTime = System.currentTimeMillis();
		String userNumber = PrefsHelper.getInstance(listener.context).getString("userNumber");
		new WebServiceThread(listener.context, 7, userNumber, interval).run();
	}
}
