package com.ixdatro.ys_lmgj.ui;

import com.ixdatro.ys_lmgj.utils.CallStateListener;

/**
 * Closes SMSDialog 10 s after it opens, as its "否" button does, unless it is already closing.
 */
class AutoCloseTask implements Runnable {
	final SMSDialog host;

	AutoCloseTask(SMSDialog host) {
		this.host = host;
	}

	@Override
	public void run() {
		if (this.host.isFinishing()) {
			return;
		}
		this.host.finish();
		if (CallStateListener.keyguardLock != null) {
			CallStateListener.remindFlag = 0;
			CallStateListener.keyguardLock.reenableKeyguard();
		}
	}
}
