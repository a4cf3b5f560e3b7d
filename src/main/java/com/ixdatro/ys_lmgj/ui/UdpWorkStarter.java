/*
 * Click handler that starts the UdpWork feedback activity and then sets PhoneUtils.retryCount to
 * 1.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.Intent;
import android.view.View;

import com.ixdatro.ys_lmgj.utils.PhoneUtils;

/** 反馈 */
class UdpWorkStarter implements View.OnClickListener {
	
	final TabPageChangeListener owner;
	
	UdpWorkStarter(TabPageChangeListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.activity, UdpWork.class);
		owner.activity.startActivity(intent);
		PhoneUtils.retryCount = 1;
	}
}
