/*
 * Runs once per process start to build the shared PendingIntent for the daily RemindActivity, and
 * lazily creates one window-parameter object for the incoming-call float window.
 */
package com.ixdatro.ys_lmgj;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.ixdatro.ys_lmgj.ui.RemindActivity;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;

public class MainApp extends Application {

	/**
	 * Created on the first getWindowParams call and reused after that, so every caller gets the
	 * same object and sees changes made by the others.
	 */
	private WindowManager.LayoutParams windowParams;

	/**
	 * 每日固定提醒（RemindActivity）的 PendingIntent，与 MainActivity 设的闹钟相同。每个进程都建立，
	 * 这样闹钟在新进程中打开 RemindActivity 时 PhoneUtils.cancelRemind 也能取消它。
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Intent remind = new Intent(this, RemindActivity.class);
		remind.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PhoneUtils.remindIntent = PendingIntent.getActivity(this, 0, remind, 0);
	}

	/**
	 * 来电悬浮窗共用的窗口参数，与CallStateListener.floatLayout的设置相同
	 */
	public WindowManager.LayoutParams getWindowParams() {
		if (windowParams == null) {
			windowParams = new WindowManager.LayoutParams();
			// TYPE_SYSTEM_ALERT draws above other apps; NOT_FOCUSABLE with NOT_TOUCH_MODAL lets
			// keys and touches outside the window reach what is underneath.
			windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			windowParams.format = PixelFormat.RGBA_8888;
			windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			windowParams.gravity = Gravity.LEFT | Gravity.TOP;
		}
		return windowParams;
	}
}
