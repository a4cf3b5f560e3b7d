/*
 * Repeating one-second task: in UDP mode it drops pending entries older than three seconds, and in
 * TCP mode it writes a test string over the socket.
 */
package com.ixdatro.ys_lmgj.service;

import java.io.IOException;
import java.util.Map;

class LinkCheckTask implements Runnable {

	final BaseService service;

	LinkCheckTask(BaseService service) {
		this.service = service;
	}

	public void run() {
		try {
			if (service.useUdp == 0) {
				for (int i = 0; i < service.pendingMessages.size(); i++) {
					if (System.currentTimeMillis()
							- ((Long) ((Map) service.pendingMessages.get(i))
									.get("time")) > 3000) {
						service.pendingMessages.remove(i);
						// Steps back after a removal so the entry that shifted into slot i is not
						// skipped.
						i--;
					}
				}
			} else {
				service.writeMessage(service.tcpSocket, "link test data!!");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		service.handler.postDelayed(this, 1000);
	}
}
