package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Item handler of the "选择添加方式" dialog. which follows W_add.addOptions: 0 manual entry, 1 from the
 * phone contacts, 2 from the call log. W_Contact and W_CallRec open in add mode because
 * PhoneUtils.pendingCount stays 0.
 */
class AddMethodClickListener implements DialogInterface.OnClickListener {
    final W_add host;

    AddMethodClickListener(W_add host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    this.host.showManualAddDialog();
                    break;
                case 1:
                    this.host.startActivity(new Intent(this.host, W_Contact.class));
                    break;
                case 2:
                    this.host.startActivity(new Intent(this.host, W_CallRec.class));
                    break;
            }
        }
    }
