package com.ixdatro.ys_lmgj.ui;

/**
 * Posted by SetIncomingSkin.applyFaceLater: switches the first face2 button's background.
 */
class ApplyFaceTask implements Runnable {
	final SetIncomingSkin host;
	private final int resource;

	ApplyFaceTask(SetIncomingSkin host, int resource) {
		this.host = host;
		this.resource = resource;
	}

	@Override
	public void run() {
		this.host.faceButton1.setBackgroundResource(this.resource);
	}
}
