package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

/**
 * Confirms SMSEditActivity's delete: removes the edited table_sms_model row, then closes the editor.
 */
class DeleteListener implements DialogInterface.OnClickListener {
	final SMSEditActivity host;

	DeleteListener(SMSEditActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.host.dbHelper.deleteByColumn("table_sms_model", "_id", this.host.modelId);
		this.host.finish();
	}
}
