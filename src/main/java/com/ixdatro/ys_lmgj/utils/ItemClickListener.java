package com.ixdatro.ys_lmgj.utils;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
  final FaceAdapter holder;

  /**
   * Keeps the adapter whose cursor and face-button positions are read on each click.
   */
  ItemClickListener(FaceAdapter adap) {
    this.holder = adap;
  }

  public void onClick(View v) {
    this.holder.msgCursor.moveToPosition(this.holder.faceButton2Position);
    // Column 3 must hold a decimal integer; otherwise parseInt throws NumberFormatException.
    int msgId = Integer.parseInt(holder.msgCursor.getString(3));
    PhoneUtils.processIncomingCall(this.holder.context, CallStateListener.callNumber,
        msgId, this.holder.msgCursor.getString(2), 0);
    holder.onMessageSent(msgId, this.holder.msgCursor.getString(1));
  }
}
