/*
 * Delayed step of the Wi-Fi check: runs the driving-mode SSID check, then turns Wi-Fi back off.
 */
package com.ixdatro.ys_lmgj.service;

class DriveCheckTask implements Runnable {

	final BaseService service;

	DriveCheckTask(BaseService service) {
		this.service = service;
	}

	public void run() {
		service.checkDriveState();
		service.driveChecker.disableWifi();
	}
}
