package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.Socket;

/**
 * Positive button of the record dialog.
 * Type 0 ("上传"): sends the recorded WAV to the server (prefs ipstr/port) over TCP:
 * UTF userNumber, int recordId (msg_id), UTF recordName (msg_voice), UTF file name, long file
 * length, the file bytes; the server answers one int, 1 = stored. The result goes to host.handler
 * as what 0, arg1 1 (ok) or 0 (failed).
 * Type 1 ("恢复默认"): deletes the local custom voice; host.handler gets what 1.
 */
class RecordPositiveListener implements DialogInterface.OnClickListener {
	final VoiceRecord host;
	private final int type;

	RecordPositiveListener(VoiceRecord host, int type) {
		this.host = host;
		this.type = type;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RecordTimer.stopIfRunning(this.host);
		if (this.type == 0) {
			final File file = this.host.recordFile;
			final String ip = this.host.serverIp;
			final int port = this.host.serverPort;
			final String number = this.host.userNumber;
			final int id = this.host.recordId;
			final String name = this.host.recordName;
			final String fileName = this.host.recordFileName;
			new Thread() {
				@Override
				public void run() {
					int ok = 0;
					try {
						FileInputStream in = new FileInputStream(file);
						Socket socket = new Socket(ip, port);
						try {
							socket.setSoTimeout(15000);
							DataOutputStream out = new DataOutputStream(socket.getOutputStream());
							out.writeUTF(number);
							out.writeInt(id);
							out.writeUTF(name);
							out.writeUTF(fileName);
							out.writeLong(file.length());
							byte[] buffer = new byte[4096];
							int n;
							while ((n = in.read(buffer)) > 0) {
								out.write(buffer, 0, n);
							}
							out.flush();
							if (new DataInputStream(socket.getInputStream()).readInt() == 1) {
								ok = 1;
							}
						} finally {
							in.close();
							socket.close();
						}
					} catch (Exception e) {
						Log.i(host.logTag, e.toString());
					}
					host.handler.obtainMessage(0, ok, 0).sendToTarget();
				}
			}.start();
		} else {
			this.host.recordFile.delete();
			this.host.handler.sendEmptyMessage(1);
		}
		dialog.dismiss();
	}
}
