/*
 * Closes the shared QuickBar.popup when a touch lands outside it and consumes that event; every
 * other touch returns false so the popup handles it normally.
 */
package com.ixdatro.ys_lmgj.view;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {
final QuickBar quickBar ;

    DismissTouchListener (QuickBar quickBar) {
        this.quickBar = quickBar ;
    }

    @Override
    public boolean onTouch (View view , MotionEvent event) {

        boolean handled = false ;
        if (event.getAction ()==MotionEvent.ACTION_OUTSIDE) {
			QuickBar. popup.dismiss () ;
            handled = true ;
        }
            return handled ;
    }
}
