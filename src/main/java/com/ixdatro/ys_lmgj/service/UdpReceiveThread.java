/*
 * Reader loop for UDP mode: blocks on udpSocket and posts a copy of each non-empty datagram to
 * messageHandler; an IOException is logged and the loop goes on.
 */
package com.ixdatro.ys_lmgj.service;

import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;

class UdpReceiveThread extends Thread {

	final BaseService service;

	UdpReceiveThread(BaseService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// Holds up to 512 bytes; a longer datagram is truncated to fit.
		byte[] rcvBuf = new byte[512];
		DatagramPacket rcvPacket = new DatagramPacket(rcvBuf, rcvBuf.length);
		while (true) {
			try {
				service.udpSocket.receive(rcvPacket);
				if (rcvPacket.getLength() > 0) {
					Message msg = Message.obtain();
					msg.obj = rcvBuf.clone(); // the next receive reuses rcvBuf
					service.messageHandler.sendMessage(msg);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
