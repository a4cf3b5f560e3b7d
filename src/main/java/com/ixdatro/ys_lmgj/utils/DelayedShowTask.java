/*
 * Shows the call popup for one number when run, so the listener can postpone the popup by posting
 * this task.
 */
package com.ixdatro.ys_lmgj.utils;

/**
 * 延时弹出来电窗口（360手机卫士在时，等它的来电界面先出来）
 */
final class DelayedShowTask implements Runnable {
	final CallStateListener listener;
	private final String number;

	DelayedShowTask(CallStateListener listener, String number) {
		this.listener = listener;
		this.number = number;
	}

	public void run() {
		listener.showPopupList(number);
	}
}
