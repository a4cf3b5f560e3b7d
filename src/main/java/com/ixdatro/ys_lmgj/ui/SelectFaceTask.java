package com.ixdatro.ys_lmgj.ui;

/**
 * Posted by SetIncomingSkin.selectFaceLater: switches the five-button panel's background.
 */
class SelectFaceTask implements Runnable {
	final SetIncomingSkin host;
	private final int resource;

	SelectFaceTask(SetIncomingSkin host, int resource) {
		this.host = host;
		this.resource = resource;
	}

	@Override
	public void run() {
		this.host.buttonLayout.setBackgroundResource(this.resource);
	}
}
