package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.utils.PhoneUtils;

/**
 * OK button of the "already on the blacklist" dialog (single-pick mode): deletes the black row
 * (matchedRowId holds its _id), adds the number to the red list and closes, as DeleteCallListener
 * does for CallRec.
 */
class BlacklistOkListener implements DialogInterface.OnClickListener {
    final W_CallRec host;

    BlacklistOkListener(W_CallRec host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.host.blacklistDb.deleteByColumn("dxb_user", "_id", this.host.matchedRowId);
            this.host.insertToBlacklist();
            Toast.makeText(this.host, "添加成功！", Toast.LENGTH_SHORT).show();
            this.host.blacklistDb.close();
            if (PhoneUtils.pendingCount == 1) {
                PhoneUtils.pendingCount = 0;
            }
            this.host.finish();
        }
    }
