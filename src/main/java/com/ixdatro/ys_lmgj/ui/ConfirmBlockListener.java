/*
 * Clears one contact slot of Deblocking_Call by writing an empty name and number under the
 * AppConfig keys at its index, then redraws the slots; the index must fit both key arrays.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;

import com.ixdatro.ys_lmgj.AppConfig;

class ConfirmBlockListener implements DialogInterface.OnClickListener {
    final Deblocking_Call host;
    private final int index;

    ConfirmBlockListener(Deblocking_Call host, int index) {
        this.host = host;
        this.index = index;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.host.contactStore.putContact(AppConfig.nameKeys[this.index], AppConfig.numberKeys[this.index], "", "");
            this.host.refreshSlots();
        }
    }
