package com.ixdatro.ys_lmgj.utils;

/**
 * 来电弹窗的位置和大小，由PhoneUtils.calculateWindowLayout填写。
 * Built in a field initializer of CallStateListener, before register() sets its context, so the
 * constructor only keeps the listener.
 */
public final class PositionHolder {
	public int x, y, width, height;
	final CallStateListener listener;

	public PositionHolder(CallStateListener listener) {
		this.listener = listener;
	}
}
