/*
 * Switches BlackPhone's tab host between the tabBlack and tabWhite tabs as the two radio buttons
 * are checked. The checked button's indicator gets the selected background, and the other's is
 * cleared with resource 0. Any other id changes nothing.
 */
package com.ixdatro.ys_lmgj.ui;

import android.widget.RadioGroup;

import com.ixdatro.ys_lmgj.R;

class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final BlackPhone host;

    TabCheckListener(BlackPhone host) {
        this.host = host;
    }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.radio_button_first:
                    this.host.tabHost.setCurrentTabByTag("tabBlack");
                    this.host.firstIndicator.setBackgroundResource(R.drawable.tab_indicator_bg_selected);
                    this.host.secondIndicator.setBackgroundResource(0);
                    break;
                case R.id.radio_button_second:
                    this.host.tabHost.setCurrentTabByTag("tabWhite");
                    this.host.secondIndicator.setBackgroundResource(R.drawable.tab_indicator_bg_selected);
                    this.host.firstIndicator.setBackgroundResource(0);
                    break;
            }
        }
    }
