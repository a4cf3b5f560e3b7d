/*
 * Dialog button handler that removes MsgData's dialog with id 1 through removeDialog, so that
 * dialog is created anew the next time it is shown.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

class RemoveDialogListener implements DialogInterface.OnClickListener {
	
	final MsgData owner;
	
	RemoveDialogListener(MsgData owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.removeDialog(1);
	}
}
