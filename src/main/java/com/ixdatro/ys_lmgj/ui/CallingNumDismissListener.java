/*
 * Dialog button handler for MissCallingNum that only dismisses the dialog it belongs to.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

class CallingNumDismissListener implements DialogInterface.OnClickListener {
	
	final MissCallingNum owner;
	
	CallingNumDismissListener(MissCallingNum owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
