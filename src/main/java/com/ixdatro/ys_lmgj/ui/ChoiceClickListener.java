package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;

/**
 * Item of SetIncomingSkin's choice dialog: which 0..5 = 开车, 开会, 忙碌, 处理要事, 心情不好, 午休 (msg_table
 * rows 0..5). Layout 1 (five buttons): slot 1..4 gets face icon which + 1 on button 1, 2, 4 or 5.
 * Layout 2 (face2): slot 1 or 2 gets the template row which. Nothing is stored until the save
 * button.
 */
class ChoiceClickListener implements DialogInterface.OnClickListener {
	final SetIncomingSkin host;
	private final int layout;
	private final int slot;

	ChoiceClickListener(SetIncomingSkin host, int layout, int slot) {
		this.host = host;
		this.layout = layout;
		this.slot = slot;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.layout == 1) {
			int res = DxbDatabaseHelper.faceIcons[which + 1];
			if (this.slot == 1) {
				this.host.slot1Res = res;
				this.host.firstButton.setBackgroundResource(res);
			} else if (this.slot == 2) {
				this.host.slot2Res = res;
				this.host.secondButton.setBackgroundResource(res);
			} else if (this.slot == 3) {
				this.host.slot3Res = res;
				this.host.fourthButton.setBackgroundResource(res);
			} else if (this.slot == 4) {
				this.host.slot4Res = res;
				this.host.fifthButton.setBackgroundResource(res);
			}
		} else if (this.layout == 2) {
			this.host.messageCursor.moveToPosition(which);
			if (this.slot == 1) {
				this.host.faceIndex1 = which;
				this.host.faceButton1.setText(this.host.messageCursor.getString(1));
			} else if (this.slot == 2) {
				this.host.faceIndex2 = which;
				this.host.faceButton2.setText(this.host.messageCursor.getString(1));
			}
		}
	}
}
