/*
 * Handles a tap on the bottom-right face button. When PhoneUtils.isEnabled allows "A", it selects
 * faceButton4Res, moves the cursor to the selected row and passes that row's fields with
 * CallStateListener.callNumber to processIncomingCall; otherwise it shows the disabled tip.
 */
package com.ixdatro.ys_lmgj.utils;

import android.view.View;

/***
 * 按钮多目的头像监听事件4 class BottomRightFaceClickListener
 */
class BottomRightFaceClickListener implements View.OnClickListener {
	final FaceAdapter adapter;

	BottomRightFaceClickListener(FaceAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		if (PhoneUtils.isEnabled(adapter.context, "A")) {
			adapter.setSelectedFace(adapter.faceButton4Res);// 标记触发事件
			// The cursor position is read after setSelectedFace; column 3 is parsed as an int,
			// column 2 is the text sent and column 1 goes to onMessageSent.
			adapter.msgCursor.moveToPosition(adapter.selectedFace);
			// 发送短信
			PhoneUtils.processIncomingCall(adapter.context, CallStateListener.callNumber, Integer.parseInt(adapter.msgCursor.getString(3)), adapter.msgCursor.getString(2), 0);
			adapter.onMessageSent(Integer.parseInt(adapter.msgCursor.getString(3)), adapter.msgCursor.getString(1));
		} else {
			adapter.showDisabledTip();
		}

	}
}
