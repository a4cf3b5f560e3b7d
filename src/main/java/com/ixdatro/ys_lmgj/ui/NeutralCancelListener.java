package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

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
		RecordTimer.stopIfRunning(this.host);
		if (this.type == 0 && this.host.recordFile.exists()) {
			this.host.recordFile.delete();
		}
		dialog.dismiss();
	}
}
