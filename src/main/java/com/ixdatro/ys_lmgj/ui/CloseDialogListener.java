/*
 * Dialog button handler that closes CallRec's blacklist database, finishes the activity and then
 * dismisses the dialog.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
    final CallRec host;

    CloseDialogListener(CallRec host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            this.host.blacklistDb.close();
            this.host.finish();
            dialog.dismiss();
        }
    }
