/*
 * Dialog button handler for MissCall that only dismisses the dialog it belongs to.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	
	final MissCall owner;
	
	DismissDialogListener(MissCall owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
