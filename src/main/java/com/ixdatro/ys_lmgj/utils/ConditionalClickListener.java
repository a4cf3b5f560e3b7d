/*
 * When the option checked under key "A" is enabled, a click reads the cursor row at the third face
 * button's position, passes its id and text to PhoneUtils.processIncomingCall for the current call
 * number, then tells the adapter; otherwise the adapter shows its disabled tip.
 */
package com.ixdatro.ys_lmgj.utils;

import android.view.View;

class ConditionalClickListener implements View.OnClickListener {
  final FaceAdapter holder;

  ConditionalClickListener(FaceAdapter adap) {
    this.holder = adap;
  }

  public void onClick(View v) {
	  boolean mEnabled = PhoneUtils.isEnabled(this.holder.context, "A");
    if (mEnabled) {
      this.holder.msgCursor.moveToPosition(this.holder.faceButton3Position);
      // Column 3 must hold an integer string; otherwise parseInt throws before anything is sent.
      int msgId = Integer.parseInt(this.holder.msgCursor.getString(3));
      PhoneUtils.processIncomingCall(this.holder.context, CallStateListener.callNumber, msgId,
          this.holder.msgCursor.getString(2), 0);
      holder.onMessageSent(msgId, this.holder.msgCursor.getString(1));
    } else {
      this.holder.showDisabledTip();
    }
  }
}
