/*
 * Dialog button handler that deletes MissCallingNum's selected record by calling its
 * deleteSelectedRecord.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

class CallingNumActionListener implements DialogInterface.OnClickListener {
	
	final MissCallingNum owner;
	
	CallingNumActionListener(MissCallingNum owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.deleteSelectedRecord();
	}
	
}
