package com.ixdatro.ys_lmgj.view;

import android.view.animation.Interpolator;

/**
 * Slide-in curve of QuickBar's tracks: runs past the end (up to 1.2) in the first 70 % of the time,
 * then settles back to 1.
 */
class RailInterpolator implements Interpolator {
	final QuickBar host;

	RailInterpolator(QuickBar host) {
		this.host = host;
	}

	@Override
	public float getInterpolation(float t) {
		if (t < 0.7f) {
			float u = 1.0f - t / 0.7f;
			return 1.2f * (1.0f - u * u);
		}
		float u = (t - 0.7f) / 0.3f;
		return 1.2f - 0.2f * u * u;
	}
}
