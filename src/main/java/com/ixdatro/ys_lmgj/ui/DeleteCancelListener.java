package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

/**
 * Cancel button of the delete-one dialog: only dismisses.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
    final W_add host;

    DeleteCancelListener(W_add host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
