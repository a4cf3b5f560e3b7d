/*
 * Handles a tap on the top-right face button by selecting faceButton2Res, reading the cursor row
 * at the selected index and sending that row's message to CallStateListener.callNumber. It calls
 * PhoneUtils.isEnabled at no point, so it never shows the disabled tip.
 */
package com.ixdatro.ys_lmgj.utils;

import android.view.View;

/**
 * 按钮多目的头像监听事件3 class TopRightFaceClickListener
 */

class TopRightFaceClickListener implements View.OnClickListener {
	final FaceAdapter adapter;

	TopRightFaceClickListener(FaceAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.setSelectedFace(adapter.faceButton2Res);// 标记触发事件
		adapter.msgCursor.moveToPosition(adapter.selectedFace);
		// 发送短信
		PhoneUtils.processIncomingCall(adapter.context, CallStateListener.callNumber, Integer.parseInt(adapter.msgCursor.getString(3)), adapter.msgCursor.getString(2), 0);
		adapter.onMessageSent(Integer.parseInt(adapter.msgCursor.getString(3)), adapter.msgCursor.getString(1));
	}
}
