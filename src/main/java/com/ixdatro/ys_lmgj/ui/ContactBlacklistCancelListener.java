package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

/**
 * Cancel button of the "already on the blacklist" dialog: only dismisses, the entry stays black.
 */
class ContactBlacklistCancelListener implements DialogInterface.OnClickListener {
    final W_Contact host;

    ContactBlacklistCancelListener(W_Contact host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
