package com.ixdatro.ys_lmgj.ui;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Limits a reject-voice recording (15 s): when it runs out, the recording stops as with the
 * buttonEnd button.
 */
class RecordTimer extends CountDownTimer {
	final VoiceRecord host;

	RecordTimer(VoiceRecord host, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.host = host;
	}

	/** Stops a recording still running (buttonEnd is visible only while recording), as buttonEnd does. */
	static void stopIfRunning(VoiceRecord host) {
		if (host.endButton.getVisibility() == View.VISIBLE) {
			host.countDownTimer.cancel();
			host.recorder.stopRecording();
			host.recorder.release();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		this.host.recorder.stopRecording();
		this.host.recorder.release();
		this.host.endButton.setVisibility(View.GONE);
		this.host.playButton.setVisibility(View.VISIBLE);
		this.host.restartButton.setVisibility(View.VISIBLE);
	}
}
