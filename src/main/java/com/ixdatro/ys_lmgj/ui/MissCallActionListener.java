/*
 * Dialog button handler that deletes MissCall's selected record by calling its
 * deleteSelectedRecord.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

class MissCallActionListener implements DialogInterface.OnClickListener {
	
	final MissCall owner;
	
	MissCallActionListener(MissCall owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.deleteSelectedRecord();
	}
	
}
