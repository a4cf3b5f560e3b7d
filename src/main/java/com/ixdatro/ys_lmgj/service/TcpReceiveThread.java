/*
 * Reader loop for TCP mode: each readMessage result is posted as a String to messageHandler, and
 * the thread ends at the first IOException.
 */
package com.ixdatro.ys_lmgj.service;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

public class TcpReceiveThread extends Thread {

	final BaseService service;

	public TcpReceiveThread(BaseService service) {
		this.service = service;
	}

	@Override
	public void run() {
		String content;
		while (true) {
			try {
				// Reads service.tcpSocket afresh on each pass, so a reconnect made inside
				// readMessage is picked up.
				content = service.readMessage(service.tcpSocket);
				Message msg = Message.obtain();
				msg.obj = content;
				service.messageHandler.sendMessage(msg);
			} catch (IOException e) {
				e.printStackTrace();
				Log.i("BaseService", "link error");
				return; // the socket is broken or closed: reading it again fails at once
			}
		}
	}
}
