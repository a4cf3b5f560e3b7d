package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.utils.PhoneUtils;

/**
 * OK button of the single-pick confirm dialog. A number not yet in dxb_user is added to the red
 * list and the screen closes; a listed one opens the duplicate notice (type "2") or the "already on
 * the blacklist" dialog (type "1"), keeping the row's _id in matchedRowId and its type in userType.
 */
class ConfirmPositiveListener implements DialogInterface.OnClickListener {
    final W_CallRec host;
    /** The clicked list position, handed through by showConfirmDialog; the record itself is in contactName/contactNumber. */
    final int position;

    ConfirmPositiveListener(W_CallRec host, int position) {
        this.host = host;
        this.position = position;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.host.cursor = this.host.blacklistDb.getReadableDatabase().query("dxb_user", null, "user_number=?", new String[] { String.valueOf(this.host.contactNumber) }, null, null, "_id asc");
            if (this.host.cursor.getCount() > 0) {
                this.host.cursor.moveToFirst();
                this.host.matchedRowId = this.host.cursor.getInt(this.host.cursor.getColumnIndex("_id"));
                this.host.userType = this.host.cursor.getString(this.host.cursor.getColumnIndex("user_type"));
                if (this.host.userType.endsWith("2")) {
                    this.host.showDuplicateDialog();
                    return;
                } else if (this.host.userType.endsWith("1")) {
                    this.host.showBlacklistDialog();
                    return;
                }
            } else {
                this.host.insertToBlacklist();
                Toast.makeText(this.host, "添加成功！", Toast.LENGTH_SHORT).show();
            }
            this.host.blacklistDb.close();
            if (PhoneUtils.pendingCount == 1) {
                PhoneUtils.pendingCount = 0;
            }
            this.host.finish();
        }
    }
