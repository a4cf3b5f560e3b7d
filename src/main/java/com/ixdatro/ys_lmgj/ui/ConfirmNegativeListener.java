package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

/**
 * Cancel button of the add-call-record confirm dialog: only dismisses.
 */
class ConfirmNegativeListener implements DialogInterface.OnClickListener {
    final W_CallRec host;

    ConfirmNegativeListener(W_CallRec host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
