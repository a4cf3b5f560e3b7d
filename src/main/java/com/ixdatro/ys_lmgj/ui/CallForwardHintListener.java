/*
 * Click handler that opens a PhoneUtils dialog asking the user to set call forwarding again, with
 * set and cancel buttons, passing 9 and no extra listener.
 */
package com.ixdatro.ys_lmgj.ui;

import android.view.View;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;

/** 提示重新设置呼叫转移 */
class CallForwardHintListener implements View.OnClickListener {
	
	final TabPageChangeListener owner;
	
	CallForwardHintListener(TabPageChangeListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		PhoneUtils.showDialog(owner.activity, 
				"设置呼转",
				"若您安装时设置呼转不成功，导致拒接语音无法正确播放，可在此重新" +
				"设置呼转，之后再做尝试！",
				"设置", "取消", 9,
				R.drawable.yslog, null);
	}
}
