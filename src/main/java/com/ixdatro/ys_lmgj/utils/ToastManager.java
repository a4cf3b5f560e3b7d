/*
 * Keeps one toast at a time: registering a new one cancels the previous one.
 */
package com.ixdatro.ys_lmgj.utils;

import android.widget.Toast;

public class ToastManager {

	private static Toast currentToast = null;

	public static void setCurrentToast(Toast toast) {
		if (currentToast != null)
			currentToast.cancel();
		currentToast = toast;
	}
}
