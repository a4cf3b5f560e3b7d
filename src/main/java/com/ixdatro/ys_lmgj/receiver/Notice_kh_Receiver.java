/*
 * Meeting button: runs the same startMode as the driving button, with template row 1.
 */
package com.ixdatro.ys_lmgj.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * 通知栏“开会”按钮：开启开会自动回复（模板第1行，服务器代码102）
 */
public class Notice_kh_Receiver extends Notice_kc_Receiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		startMode(context, 1);
	}
}
