/*
 * Pages the HelpGuide views held in a list into a ViewPager, adding and removing each one by
 * position; a page view is its own key object.
 */
package com.ixdatro.ys_lmgj.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixdatro.ys_lmgj.R;

import java.util.ArrayList;

class GuidePagerAdapter extends PagerAdapter {
    final HelpGuide host;
    private final ArrayList pages;

    GuidePagerAdapter(HelpGuide host, ArrayList pages) {
        this.host = host;
        this.pages = pages;
    }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) this.pages.get(position));
        }

        @Override
        public int getCount() {
            return this.pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // lastPage records the most recently created position and is read by
            // GuidePageChangeListener.
            this.host.lastPage = position;
            ((ViewPager) container).addView((View) this.pages.get(position));
            // The skip button always comes from page index 4, so the list needs at least five
            // views; it is looked up and given a new GuideStartClickListener each time any page is
            // created.
            this.host.skipButton = (Button) ((View) this.pages.get(4)).findViewById(R.id.button1);
            this.host.skipButton.setOnClickListener(new GuideStartClickListener(this));
            return this.pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }
