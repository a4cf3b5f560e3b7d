package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * OK button of the "already on the blacklist" dialog: removes the black row found by
 * ManualAddConfirmListener (matchedRowId) and adds the number to the red list. W_add stays open.
 */
class ManualAddBlacklistOkListener implements DialogInterface.OnClickListener {
    final W_add host;

    ManualAddBlacklistOkListener(W_add host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.host.blacklistDb.deleteByColumn("dxb_user", "_id", (int) this.host.matchedRowId);
            this.host.insertEntry();
            this.host.refreshList();
            if (this.host.whiteCursor.getCount() == 0)
                this.host.emptyHintView.setVisibility(View.VISIBLE);
            else
                this.host.emptyHintView.setVisibility(View.GONE);
        }
    }
