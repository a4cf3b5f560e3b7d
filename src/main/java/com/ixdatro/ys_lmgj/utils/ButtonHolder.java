/*
 * Holds the five Button references of one list row together with the FaceAdapter that owns them.
 */
package com.ixdatro.ys_lmgj.utils;

import android.widget.Button;

/** 按钮多目的ViewHolder */

public final class ButtonHolder {
	public Button firstButton, secondButton, thirdButton, fourthButton,fifthButton;
	final FaceAdapter adapter;

	public ButtonHolder(FaceAdapter adapter) {
		this.adapter = adapter;
	}
	
}
