/*
 * Cancel button of the blacklist dialog from CallItemClickListener: it only dismisses the dialog,
 * leaving the CallRec activity and its data as they are.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

class CancelAddListener implements DialogInterface.OnClickListener {
    final CallItemClickListener host;

    CancelAddListener(CallItemClickListener host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
