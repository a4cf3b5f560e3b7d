package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

import com.ixdatro.ys_lmgj.utils.PhoneUtils;

/**
 * OK button of the "already on the red list" notice (single-pick mode): closes the screen, as
 * CloseDialogListener does for CallRec.
 */
class DuplicateOkListener implements DialogInterface.OnClickListener {
    final W_CallRec host;

    DuplicateOkListener(W_CallRec host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.host.blacklistDb.close();
            if (PhoneUtils.pendingCount == 1) {
                PhoneUtils.pendingCount = 0;
            }
            this.host.finish();
            dialog.dismiss();
        }
    }
