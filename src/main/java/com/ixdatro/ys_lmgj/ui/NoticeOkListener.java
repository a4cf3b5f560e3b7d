package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixdatro.ys_lmgj.utils.PhoneUtils;

/**
 * OK of SetIncomingSkin's "no setting needed for this skin" notice: leaves the screen as its title
 * back button does.
 */
class NoticeOkListener implements DialogInterface.OnClickListener {
	final SetIncomingSkin host;

	NoticeOkListener(SetIncomingSkin host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (PhoneUtils.openMainOnExit == 1) {
			this.host.startActivity(new Intent(this.host, MainActivity.class));
			PhoneUtils.openMainOnExit = 0;
		} else {
			PhoneUtils.exitFlag = 1;
		}
		dialog.dismiss();
		this.host.finish();
	}
}
