package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

/**
 * OK button of the clear-all dialog: deletes every row of whiteCursor (re-queried just before the
 * dialog opened) from "dxb_user", one _id at a time.
 */
class ClearConfirmListener implements DialogInterface.OnClickListener {
    final W_add host;

    ClearConfirmListener(W_add host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            long deleted = 0;
            this.host.whiteCursor.moveToFirst();
            while (!this.host.whiteCursor.isAfterLast()) {
                int id = this.host.whiteCursor.getInt(this.host.whiteCursor.getColumnIndex("_id"));
                deleted = this.host.blacklistDb.deleteByColumnCount("dxb_user", "_id", id);
                this.host.whiteCursor.moveToNext();
            }
            // As in ClearAllClickListener, only the last delete's count decides the toast.
            if (deleted > 0)
                Toast.makeText(this.host, "已清空!", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this.host, "清空失败！", Toast.LENGTH_SHORT).show();
            this.host.refreshList();
            if (this.host.whiteCursor.getCount() == 0)
                this.host.emptyHintView.setVisibility(View.VISIBLE);
            else
                this.host.emptyHintView.setVisibility(View.GONE);
        }
    }
