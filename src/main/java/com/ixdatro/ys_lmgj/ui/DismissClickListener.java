/*
 * Dialog button handler for B_add that only dismisses the dialog and changes no data.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final B_add host;

    DismissClickListener(B_add host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
