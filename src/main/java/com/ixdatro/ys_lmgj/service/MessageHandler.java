/*
 * Handles received packets on the main thread: a byte packet whose second 4-byte field equals
 * Integer.MIN_VALUE + 1 is an acknowledgement, and its third field is the sequence id whose
 * pending entry gets removed.
 */
package com.ixdatro.ys_lmgj.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixdatro.ys_lmgj.utils.PacketBuilder;

import java.util.Map;

class MessageHandler extends Handler {

	final BaseService service;

	MessageHandler(BaseService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!(msg.obj instanceof byte[])) {
			return; // a TCP reply is text (TcpReceiveThread), not an ack packet
		}
		// Bytes 4 to 7 hold the type field and bytes 8 to 11 the sequence id, both decoded with
		// bytesToInt.
		byte[] buffer = new byte[4];
		System.arraycopy((byte[]) msg.obj, 4, buffer, 0, 4);
		if (PacketBuilder.bytesToInt(buffer) == Integer.MIN_VALUE + 1) {
			System.arraycopy((byte[]) msg.obj, 8, buffer, 0, 4);
			Log.i("BaseService",
					"Msg service recv msg seqid:"
							+ Integer.toString(PacketBuilder.bytesToInt(buffer)));
			for (int i = 0; i < service.pendingMessages.size(); i++) {
				if (((Integer) ((Map) service.pendingMessages.get(i)).get("seqid")).intValue() == PacketBuilder
						.bytesToInt(buffer))
					service.pendingMessages.remove(i);
			}
			service.ready = true;
		}
	}
}
