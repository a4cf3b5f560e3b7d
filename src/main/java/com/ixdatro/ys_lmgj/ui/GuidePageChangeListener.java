/*
 * Drives the pressed look of the guide's skip button from swipe states. It uses lastPage, set by
 * GuidePagerAdapter, and a pageCount flag kept on HelpGuide. Only scroll state changes are
 * handled.
 */
package com.ixdatro.ys_lmgj.ui;

import android.support.v4.view.ViewPager;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
    final HelpGuide host;

    GuidePageChangeListener(HelpGuide host) {
        this.host = host;
    }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (this.host.lastPage == 1 || this.host.lastPage == 0 || this.host.lastPage == 2 || this.host.lastPage == 3) {
                // Any of the first four pages disarms the flag.
                this.host.pageCount = 0;
            }
            // This check runs before pageCount is set below, so the first drag on page 4 only arms
            // the flag and a later drag presses and enables the button; settling to idle
            // afterwards releases the press.
            if (state == ViewPager.SCROLL_STATE_DRAGGING && this.host.lastPage == 4 && this.host.pageCount == 1) {
                this.host.skipButton.setFocusable(true);
                this.host.skipButton.setEnabled(true);
                this.host.skipButton.setPressed(true);
            }
            if (state == ViewPager.SCROLL_STATE_IDLE && this.host.lastPage == 4 && this.host.pageCount == 1) {
                this.host.skipButton.setFocusable(false);
                this.host.skipButton.setPressed(false);
            }
            if (state == ViewPager.SCROLL_STATE_DRAGGING && this.host.lastPage == 4) {
                this.host.pageCount = 1;
            }
        }
    }
