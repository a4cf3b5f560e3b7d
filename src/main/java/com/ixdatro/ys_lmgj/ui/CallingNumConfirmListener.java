/*
 * Dialog button handler that deletes every dxb_calling row, then requeries the owner's cursor and
 * redraws the list so it shows empty at once.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

/** 确认 */
class CallingNumConfirmListener implements DialogInterface.OnClickListener {
	
	final MissCallingNum owner;
	
	CallingNumConfirmListener(MissCallingNum owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dbHelper.deleteAllRows("dxb_calling");
		owner.cursor.requery();
		owner.listView.invalidateViews();
	}
	
}
