package com.ixdatro.ys_lmgj;

import android.app.Application;
import android.view.Gravity;
import android.view.WindowManager;

public class MainApp extends Application {

	private WindowManager.LayoutParams windowParams;

	/**
	 * 来电悬浮窗共用的窗口参数，与CallStateListener.floatLayout的设置相同
	 */
	public WindowManager.LayoutParams getWindowParams() {
		if (windowParams == null) {
			windowParams = new WindowManager.LayoutParams();
			windowParams.type = 2003;
			windowParams.format = 1;
			windowParams.flags = 40;
			windowParams.gravity = Gravity.LEFT | Gravity.TOP;
		}
		return windowParams;
	}
}
