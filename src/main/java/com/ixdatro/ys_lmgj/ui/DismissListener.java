/*
 * Dialog button handler for CallRec that only dismisses the dialog, leaving the database open.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final CallRec host;

    DismissListener(CallRec host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
        }
    }
