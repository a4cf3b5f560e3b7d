/*
 * Reacts to page changes on MainActivity's two tabs by sliding the indicator image and, when
 * moving from page 0 to page 1, switching the two bottom buttons to feedback and call-forward
 * actions. onPageSelected calls beforePageChange first, picks an animation from the old
 * currentIndex and the new position, then stores the position. tabOffset is computed once from the
 * activity's indicator offset and width, so those must be set before this listener is built.
 */
package com.ixdatro.ys_lmgj.ui;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.ixdatro.ys_lmgj.R;

/**
 * 页面切换监听器
 */
public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final MainActivity activity;
	
	int	tabOffset, tabOffsetDouble;
	
	public TabPageChangeListener(MainActivity activity) {
		this.activity = activity;
		// Distance between two tab positions; an offset of 20 and a width of 100 give 140, and
		// tabOffsetDouble 280.
		this.tabOffset = activity.indicatorOffset * 2 + activity.indicatorWidth;
		this.tabOffsetDouble = tabOffset * 2;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	@Override
	public void onPageSelected(int position) {
		
		// The switch sets this for positions 0 and 1 according to the previous currentIndex.
		Animation animation = null;
		
		activity.beforePageChange();
		
		switch (position) {
		
		case 0:
			
			if (activity.currentIndex == 1) {
				animation = new TranslateAnimation(tabOffset, 0, 0, 0);
				// showFirstPage runs only when coming back from page 1.
				activity.showFirstPage();
			} else if (activity.currentIndex == 0) {
				animation = new TranslateAnimation(activity.indicatorOffset, tabOffset, 0, 0);
			}
			
			break;
		
		case 1:
			
			if (activity.currentIndex == 0) {
				animation = new TranslateAnimation(activity.indicatorOffset, tabOffset, 0, 0);
				
				/** 底部按钮  */
				activity.firstBottomButton.setText(R.string.yjfk);
				Drawable feedbackIcon = activity.getResources().getDrawable(R.drawable.iclauncher7);
				feedbackIcon.setBounds(0, 0, feedbackIcon.getIntrinsicWidth(), feedbackIcon.getIntrinsicHeight());
				activity.firstBottomButton.setCompoundDrawables(feedbackIcon, null, null, null);
				// New listener objects are attached on each switch to page 1, replacing the
				// earlier ones.
				activity.firstBottomButton.setOnClickListener(new UdpWorkStarter(this));
				
				activity.secondBottomButton.setText(R.string.fwdz);
				Drawable orderIcon = activity.getResources().getDrawable(R.drawable.order_d);
				orderIcon.setBounds(0, 0, orderIcon.getIntrinsicWidth(), orderIcon.getIntrinsicHeight());
				activity.secondBottomButton.setCompoundDrawables(orderIcon, null, null, null);
				activity.secondBottomButton.setOnClickListener(new CallForwardHintListener(this));
				
			} else if (activity.currentIndex == 1) {
				animation = new TranslateAnimation(tabOffset, 0, 0, 0);
			}
			
			break;
		
		}
		
		// Stored after the switch, since the animation choice depends on the old index.
		activity.currentIndex = position;
		// Fill-after keeps the indicator at the end of the 300 ms slide instead of snapping back.
		animation.setFillAfter(true);
		animation.setDuration(300);
		activity.indicatorView.startAnimation(animation);
		
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
}
