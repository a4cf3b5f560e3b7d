package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * "取消" of the record dialog. A recording still running is stopped; in the upload dialog (type 0)
 * the recording was never uploaded, so its file is removed.
 */
class NeutralCancelListener implements DialogInterface.OnClickListener {
	final VoiceRecord host;
	private final int type;

	NeutralCancelListener(VoiceRecord host, int type) {
		this.host = host;
		this.type = type;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// buttonEnd is visible only while recording.
		if (this.host.endButton.getVisibility() == View.VISIBLE) {
			this.host.countDownTimer.cancel();
			this.host.recorder.stopRecording();
			this.host.recorder.release();
		}
		if (this.type == 0 && this.host.recordFile.exists()) {
			this.host.recordFile.delete();
		}
		dialog.dismiss();
	}
}
