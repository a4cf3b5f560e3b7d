package com.ixdatro.ys_lmgj.ui;

import android.view.View;

import com.ixdatro.ys_lmgj.view.OnValueSelectedListener;

/**
 * Letter picked on the side bar: shows it in the overlay, scrolls the list to the first contact
 * with that index letter (host.sections, filled by ContactAdapter) and hides the overlay again
 * 1.5 s after the last pick (this is also the Runnable posted on host.handler).
 */
class SideBarTouchListener implements OnValueSelectedListener, Runnable {
    final W_Contact host;

    SideBarTouchListener(W_Contact host) {
        this.host = host;
    }

    @Override
    public void onValueSelected(String letter) {
        this.host.overlayText.setText(letter);
        this.host.overlayText.setVisibility(View.VISIBLE);
        if (this.host.sections != null) {
            for (int i = 0; i < this.host.sections.length; i++) {
                if (letter.equals(this.host.sections[i])) {
                    this.host.listView.setSelection(i);
                    break;
                }
            }
        }
        this.host.handler.removeCallbacks(this);
        this.host.handler.postDelayed(this, 1500);
    }

    @Override
    public void run() {
        this.host.overlayText.setVisibility(View.INVISIBLE);
    }
}
