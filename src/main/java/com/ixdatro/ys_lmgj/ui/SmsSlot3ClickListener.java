/*
 * Third button of template row i: it reads cursor row 3i+2, e.g. row 8 for i = 2. It stores column
 * 1 as selectedName and calls runSlotAction with column 3 parsed as an int and with column 2.
 */
package com.ixdatro.ys_lmgj.ui;

import android.view.View;

class SmsSlot3ClickListener implements View.OnClickListener {
    final SmsGridAdapter host;
    private final int index;

    SmsSlot3ClickListener(SmsGridAdapter host, int index) {
        this.host = host;
        this.index = index;
    }

        @Override
        public void onClick(View v) {
            this.host.host.smsCursor.moveToPosition((this.index * 3) + 2);
            this.host.host.selectedName = this.host.host.smsCursor.getString(1);
            this.host.host.runSlotAction(Integer.parseInt(this.host.host.smsCursor.getString(3)), this.host.host.smsCursor.getString(2));
        }
    }
