/*
 * Deletes the dxb_user row whose _id is the B_add host's recordId, then refreshes the list, closes
 * the database helper and reloads the host's data.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

class DeleteRecordClickListener implements DialogInterface.OnClickListener {
    final B_add host;

    DeleteRecordClickListener(B_add host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.host.dbHelper.deleteByColumn("dxb_user", "_id", this.host.recordId);
            this.host.refreshList();
            this.host.dbHelper.close();
            this.host.reloadData();
        }
    }
