package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

/**
 * Cancel button of the clear-all dialog: only dismisses.
 */
class ClearCancelListener implements DialogInterface.OnClickListener {
    final W_add host;

    ClearCancelListener(W_add host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
