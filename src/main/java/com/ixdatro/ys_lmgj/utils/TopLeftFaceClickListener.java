/*
 * Handles a tap on the top-left face button. When "A" is enabled, it selects faceButton1Res, reads
 * the cursor row at the selected index, sends that row's message to CallStateListener.callNumber
 * and notifies the adapter; otherwise it shows the disabled tip.
 */
package com.ixdatro.ys_lmgj.utils;

import android.view.View;

/**
 * 按钮多目的头像监听事件1
 */
class TopLeftFaceClickListener implements View.OnClickListener {
	final FaceAdapter adapter;

	TopLeftFaceClickListener(FaceAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (PhoneUtils.isEnabled(adapter.context, "A")) {
			adapter.setSelectedFace(adapter.faceButton1Res);// 标记触发事件
			// Column 3 must be a decimal integer, or Integer.parseInt throws
			// NumberFormatException.
			adapter.msgCursor.moveToPosition(adapter.selectedFace);
			// 发送短信
			PhoneUtils.processIncomingCall(adapter.context, CallStateListener.callNumber, Integer.parseInt(adapter.msgCursor.getString(3)), adapter.msgCursor.getString(2), 0);
			adapter.onMessageSent(Integer.parseInt(adapter.msgCursor.getString(3)), adapter.msgCursor.getString(1));
		} else {
			adapter.showDisabledTip();
		}
	}
}
