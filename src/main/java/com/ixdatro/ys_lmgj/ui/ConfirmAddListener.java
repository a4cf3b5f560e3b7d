package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.utils.PhoneUtils;

/**
 * OK button of the single-pick confirm dialog. A number not yet in dxb_user is added to the red
 * list and the screen closes; a listed one opens the duplicate notice (type "2") or the "already on
 * the blacklist" dialog (type "1"), keeping the row's _id in matchedRowId and its type in
 * userType.
 */
class ConfirmAddListener implements DialogInterface.OnClickListener {
    final W_Contact host;
    /** The clicked list position, handed through by showConfirmDialog; the contact itself is in contactName/contactNumber. */
    final int position;

    ConfirmAddListener(W_Contact host, int position) {
        this.host = host;
        this.position = position;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.host.matchCursor = this.host.blacklistDb.getReadableDatabase().query("dxb_user", null, "user_number=?", new String[] { String.valueOf(this.host.contactNumber) }, null, null, "_id asc");
            if (this.host.matchCursor.getCount() > 0) {
                this.host.matchCursor.moveToFirst();
                this.host.matchedRowId = this.host.matchCursor.getInt(this.host.matchCursor.getColumnIndex("_id"));
                this.host.userType = this.host.matchCursor.getString(this.host.matchCursor.getColumnIndex("user_type"));
                if (this.host.userType.endsWith("2")) {
                    this.host.showDuplicateDialog();
                    return;
                } else if (this.host.userType.endsWith("1")) {
                    this.host.showBlacklistedDialog();
                    return;
                }
            } else {
                this.host.insertContact();
                Toast.makeText(this.host, "添加成功！", Toast.LENGTH_SHORT).show();
            }
            // Same exit as the title-bar back button.
            this.host.removeOverlay();
            this.host.blacklistDb.close();
            if (PhoneUtils.pendingCount == 1) {
                PhoneUtils.pendingCount = 0;
            }
            this.host.finish();
        }
    }
