package com.ixdatro.ys_lmgj.ui;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 页面适配器
 */
public class PageListAdapter extends PagerAdapter {
	
	final MainActivity activity;
	
	/**
	 * Each element must be a View, which serves both as the page and as its key.
	 */
	public List pages;
	
	public PageListAdapter(MainActivity activity, List pages) {
		this.activity = activity;
		this.pages = pages;
	}
	
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((View) pages.get(arg1));
	}
	
	@Override
	public void finishUpdate(View arg0) {
	}
	
	@Override
	public int getCount() {
		return pages.size();
	}
	
	/**
	 * The view is inserted at index 0, and the returned key is the view itself, so
	 * isViewFromObject can compare by identity.
	 */
	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView((View) pages.get(arg1), 0);
		return pages.get(arg1);
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {
	}
	
	@Override
	public Parcelable saveState() {
		// Returns null, so no pager state is saved or restored.
		return null;
	}
	
	@Override
	public void startUpdate(View arg0) {
	}
	
}
