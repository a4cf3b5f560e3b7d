/*
 * Task for IcoSmsgList that re-enables CallStateListener's keyguard when remindFlag is 1, clearing
 * the flag so this happens once, then finishes the activity.
 */
package com.ixdatro.ys_lmgj.ui;

import com.ixdatro.ys_lmgj.utils.CallStateListener;

class ReleaseKeyguardRunnable implements Runnable {
    final IcoSmsgList host;

    ReleaseKeyguardRunnable(IcoSmsgList host) {
        this.host = host;
    }

        @Override
        public void run() {
            if (CallStateListener.remindFlag == 1 && CallStateListener.keyguardLock != null) {
                CallStateListener.remindFlag = 0;
                CallStateListener.keyguardLock.reenableKeyguard();
            }
            this.host.finish();
        }
    }
