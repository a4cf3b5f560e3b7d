package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

/**
 * OK button of the manual-add dialog. A new number is added to the red list; a number already
 * listed opens the duplicate notice (type "2") or the "already on the blacklist" dialog (type "1"),
 * whose OK moves it over by the _id kept in matchedRowId.
 */
class ManualAddConfirmListener implements DialogInterface.OnClickListener {
    final W_add host;

    ManualAddConfirmListener(W_add host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.host.name = this.host.nameInput.getText().toString().trim();
            this.host.number = this.host.numberInput.getText().toString().trim();
            if (this.host.number.length() == 0) {
                Toast.makeText(this.host, "号码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            this.host.cursor = this.host.blacklistDb.getReadableDatabase().query("dxb_user", null, "user_number=?", new String[] { this.host.number }, null, null, "_id asc");
            if (this.host.cursor.getCount() == 0) {
                this.host.insertEntry();
            } else {
                this.host.cursor.moveToFirst();
                this.host.matchedRowId = this.host.cursor.getLong(this.host.cursor.getColumnIndex("_id"));
                this.host.userType = this.host.cursor.getString(this.host.cursor.getColumnIndex("user_type"));
                if (this.host.userType.endsWith("2"))
                    this.host.showDuplicateDialog();
                else if (this.host.userType.endsWith("1"))
                    this.host.showBlacklistedDialog();
            }
            this.host.cursor.close();
            this.host.refreshList();
            if (this.host.whiteCursor.getCount() == 0)
                this.host.emptyHintView.setVisibility(View.VISIBLE);
            else
                this.host.emptyHintView.setVisibility(View.GONE);
        }
    }
