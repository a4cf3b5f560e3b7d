package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

/**
 * OK button of the "already on the red list" notice: only dismisses; the list stays open.
 */
class ManualAddDuplicateOkListener implements DialogInterface.OnClickListener {
    final W_add host;

    ManualAddDuplicateOkListener(W_add host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
