/*
 * Dialog button handler that deletes all dxb_call rows, then requeries MissCall's cursor and
 * redraws its list to show the empty table.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

class MissCallConfirmListener implements DialogInterface.OnClickListener {
	
	final MissCall owner;
	
	MissCallConfirmListener(MissCall owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dbHelper.deleteAllRows("dxb_call");
		owner.cursor.requery();
		owner.listView.invalidateViews();
	}
	
}
