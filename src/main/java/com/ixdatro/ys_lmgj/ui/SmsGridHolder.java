/*
 * Holds the three buttons and the container of one template row, created and tagged by
 * SmsGridAdapter.getView.
 */
package com.ixdatro.ys_lmgj.ui;

import android.widget.Button;
import android.widget.LinearLayout;

public final class SmsGridHolder {
    public Button button1;
    public Button button2;
    public Button button3;
    public LinearLayout container;
    final IcoSmsgList owner;

    public SmsGridHolder(IcoSmsgList icoSmsgList) {
        this.owner = icoSmsgList;
    }
}
