/*
 * A list view that drags its own floating window. Touch down records where the finger is inside
 * the view, and each move places the window so that point stays under the finger. Release stores
 * the final position in preferences. Each move also copies the position into CallStateListener's
 * shared layout and window, so the second floating list follows.
 */
package com.ixdatro.ys_lmgj.view;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ListView;

import com.ixdatro.ys_lmgj.MainApp;
import com.ixdatro.ys_lmgj.utils.CallStateListener;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

public class FloatDragView extends ListView {
	private float currX;
	private float currY;
	private float startX;
	private float startY;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private int mode;
	private PrefsHelper prefs;

	public FloatDragView(Context context, int choice) {
		super(context);
		windowManager = (WindowManager) this.getContext()
				.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		layoutParams = ((MainApp) this.getContext().getApplicationContext())
				.getWindowParams();
		this.prefs = PrefsHelper.getInstance(context);
		this.mode = choice;
	}

	private void updateWindowPosition() {
		// The window origin is the raw finger position minus the touch offset inside the view;
		// e.g. down at (40, 10) with the finger at raw (300, 525) gives currY 500 and a window at
		// (260, 490).
		layoutParams.x = (int) (currX - startX);
		layoutParams.y = (int) (currY - startY);
		// Each update is wrapped on its own, so a failure moving one window still moves the other.
		try {
			windowManager.updateViewLayout(this, layoutParams);
		} catch (Exception e) {
			// failures to move the window are ignored
		}
		CallStateListener.floatLayout.x = layoutParams.x;
		CallStateListener.floatLayout.y = layoutParams.y;
		try {
			CallStateListener.floatWindow.updateViewLayout(
					CallStateListener.listView, CallStateListener.floatLayout);
		} catch (Exception e) {
			// failures to move the window are ignored
		}

	}

	public boolean onTouchEvent(MotionEvent motionEvent) {
		currX =  motionEvent.getRawX();
		currY = motionEvent.getRawY() - 25;
		Log.i("currP", "currX" + currX + "====currY" + currY);
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = motionEvent.getX();
			startY = motionEvent.getY();
			Log.i("startP", "startX" + startX + "====startY" + startY);
			break;
		case MotionEvent.ACTION_MOVE:
			updateWindowPosition();
			break;

		case MotionEvent.ACTION_UP:
			updateWindowPosition();

			// The offsets reset here, so a move that arrives before the next down positions
			// against 0.
			startY = 0;
			startX = 0;
	        if (mode==3) {
				prefs.putInt("wmX3", CallStateListener.floatLayout.x);
				prefs.putInt("wmY3", CallStateListener.floatLayout.y);
			}else {
		       // Position keys depend on faceSet: 0 to 2 use matching suffixes, and 3 and 4 use
		       // suffixes 4 and 5, leaving suffix 3 to mode 3; any other value saves nothing.
		       switch (prefs.getInt("faceSet")) {
			   case 0:prefs.putInt("wmX0", CallStateListener.floatLayout.x);prefs.putInt("wmY0", CallStateListener.floatLayout.y);break;
			   case 1:prefs.putInt("wmX1", CallStateListener.floatLayout.x);prefs.putInt("wmY1", CallStateListener.floatLayout.y);break;
			   case 2:prefs.putInt("wmX2", CallStateListener.floatLayout.x);prefs.putInt("wmY2", CallStateListener.floatLayout.y);break;
			   case 3:prefs.putInt("wmX4", CallStateListener.floatLayout.x);prefs.putInt("wmY4", CallStateListener.floatLayout.y);break;
			   case 4:prefs.putInt("wmX5", CallStateListener.floatLayout.x);prefs.putInt("wmY5", CallStateListener.floatLayout.y);break;
		       }
			}
		}
		// Always true, and super is never called, so the list consumes every touch and does no
		// scrolling or item clicks of its own.
		return true;
	}

}
