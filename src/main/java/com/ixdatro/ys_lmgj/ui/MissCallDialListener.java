/*
 * Dialog button handler that calls MissCall's selectedNumber with ACTION_CALL, placing the call
 * directly without a dialer screen; this needs the CALL_PHONE permission.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class MissCallDialListener implements DialogInterface.OnClickListener {
	
	final MissCall owner;
	
	MissCallDialListener(MissCall owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + owner.selectedNumber));
		owner.startActivity(it);
	}
	
}
