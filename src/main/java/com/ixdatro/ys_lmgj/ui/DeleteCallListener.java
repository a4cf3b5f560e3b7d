package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

/**
 * Replaces the matched row: deletes it by matchedRowId, then adds again.
 */
class DeleteCallListener implements DialogInterface.OnClickListener {
    final CallRec host;

    DeleteCallListener(CallRec callRec) {
        this.host = callRec;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // matchedRowId is the _id set by AddBlacklistConfirmListener, not a list index.
            this.host.blacklistDb.deleteByColumn("dxb_user", "_id", this.host.matchedRowId);
            this.host.addToBlacklist();
            this.host.blacklistDb.close();
            this.host.finish();
        }
    }
