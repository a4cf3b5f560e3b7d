/*
 * Plain data holder for one menu entry: a title, an integer code, an icon drawable and the click
 * listener to attach. Fields stay null or 0 until their setters are called, and getters return
 * them unchanged.
 */
package com.ixdatro.ys_lmgj.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 条目实体：图标、标题、点击监听及代码
 */
public class ItemState {
	private String title;
	private int code;
	private Drawable icon;
	private View.OnClickListener listener;
	
	public Drawable getIcon() {
		return icon;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public View.OnClickListener getListener() {
		return listener;
	}
	public int getCode() {
		return code;
	}
	
}
