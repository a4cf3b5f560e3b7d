package com.ixdatro.ys_lmgj.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Results of RecordPositiveListener for VoiceRecord: what 0 = upload (arg1 1 ok, 0 failed),
 * what 1 = restored to the default voice. Shows the result and refreshes the template grid.
 */
class MessageHandler extends Handler {

	final VoiceRecord host;

	MessageHandler(VoiceRecord host) {
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		Integer voice = Integer.valueOf(host.recordName);
		switch (msg.what) {
		case 0:
			if (msg.arg1 == 1) {
				if (!host.recordIndexes.contains(voice)) {
					host.recordIndexes.add(voice);
				}
				Toast.makeText(host, "上传成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(host, "上传失败，请网络畅通时重新操作", Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			host.recordIndexes.remove(voice);
			Toast.makeText(host, "已恢复默认语音", Toast.LENGTH_SHORT).show();
			break;
		}
		host.voiceAdapter.notifyDataSetChanged();
	}
}
