/*
 * Pager adapter that serves a fixed list of prebuilt page views to a ViewPager. instantiateItem
 * adds the view at a position to the container and returns that view as its key, destroyItem
 * removes it, and isViewFromObject matches by identity. No pager state is saved or restored.
 */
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
	 * Raw list whose elements must all be View objects, or the casts in instantiateItem and
	 * destroyItem fail.
	 */
	public List pages;
	
	public PageListAdapter(MainActivity activity, List pages) {
		this.activity = activity;
		this.pages = pages;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) pages.get(position));
	}
	
	@Override
	public void finishUpdate(View container) {
	}
	
	@Override
	public int getCount() {
		return pages.size();
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) pages.get(position), 0);
		return pages.get(position);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
	
	@Override
	public Parcelable saveState() {
		return null;
	}
	
	@Override
	public void startUpdate(View container) {
	}
	
}
