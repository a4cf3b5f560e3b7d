package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

/**
 * Cancel button of the add-contact confirm dialog: only dismisses.
 */
class ContactCancelAddListener implements DialogInterface.OnClickListener {
    final W_Contact host;

    ContactCancelAddListener(W_Contact host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
