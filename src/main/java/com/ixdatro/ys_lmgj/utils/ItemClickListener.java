/*
 * With no enabled check, a click moves the cursor to the second face button's row, sends its
 * column-3 id and column-2 text for the current call number, then reports the id and column-1 text
 * to the adapter.
 */
package com.ixdatro.ys_lmgj.utils;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
  final FaceAdapter adapter;

  ItemClickListener(FaceAdapter adapter) {
    this.adapter = adapter;
  }

  public void onClick(View v) {
    this.adapter.msgCursor.moveToPosition(this.adapter.faceButton2Position);
    int msgId = Integer.parseInt(adapter.msgCursor.getString(3));
    PhoneUtils.processIncomingCall(this.adapter.context, CallStateListener.callNumber,
        msgId, this.adapter.msgCursor.getString(2), 0);
    adapter.onMessageSent(msgId, this.adapter.msgCursor.getString(1));
  }
}
