/*
 * Dialog button handler that opens a message compose screen for MissCallingNum's selectedNumber
 * through an ACTION_SENDTO smsto: URI; the user still sends it.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallingNumSmsListener implements DialogInterface.OnClickListener {
	
	final MissCallingNum owner;
	
	CallingNumSmsListener(MissCallingNum owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Uri uri = Uri.parse("smsto:" + owner.selectedNumber);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		owner.startActivity(it);
	}
	
}
