/*
 * Dialog button handler for IcoSmsgList that sets no timer. It dismisses the dialog and, when
 * remindFlag is 1, re-enables the keyguard held by CallStateListener, clearing the flag so this
 * happens once. It then finishes the activity.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

import com.ixdatro.ys_lmgj.utils.CallStateListener;

class CancelTimerListener implements DialogInterface.OnClickListener {
    final IcoSmsgList host;

    CancelTimerListener(IcoSmsgList host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (CallStateListener.remindFlag == 1 && CallStateListener.keyguardLock != null) {
                CallStateListener.remindFlag = 0;
                CallStateListener.keyguardLock.reenableKeyguard();
            }
            this.host.finish();
        }
    }
