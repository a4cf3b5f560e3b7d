package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

/**
 * Cancel button of the manual-add dialog: only dismisses.
 */
class ManualAddCancelListener implements DialogInterface.OnClickListener {
    final W_add host;

    ManualAddCancelListener(W_add host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
