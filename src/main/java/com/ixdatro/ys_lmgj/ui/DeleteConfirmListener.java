/*
 * Runs when the delete-one dialog is confirmed: removes the dxb_user row whose _id is in
 * clickedRowId, refreshes the host's list, then sets the empty hint from whiteCursor's row count.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * OK button of the delete-one dialog: deletes the clicked row (clickedRowId holds its _id).
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final W_add host;

    DeleteConfirmListener(W_add host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.host.blacklistDb.deleteByColumn("dxb_user", "_id", this.host.clickedRowId);
            this.host.refreshList();
            // This is read after refreshList, so the hint follows the cursor as the refresh leaves
            // it.
            if (this.host.whiteCursor.getCount() == 0)
                this.host.emptyHintView.setVisibility(View.VISIBLE);
            else
                this.host.emptyHintView.setVisibility(View.GONE);
        }
    }
