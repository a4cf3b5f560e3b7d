package com.ixdatro.ys_lmgj.ui;

/**
 * Closes the Yulan preview (posted 2 s after it opens).
 */
class FinishDelayedRunnable implements Runnable {
	final Yulan host;

	FinishDelayedRunnable(Yulan host) {
		this.host = host;
	}

	@Override
	public void run() {
		this.host.finish();
	}
}
