/*
 * Holds the icon, title and info views of one vlist row so CallingNumListAdapter can rebind them
 * without repeated lookups.
 */
package com.ixdatro.ys_lmgj.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 用 ViewHolder 模式来组织 View 组件
 */
public final class CallingNumViewHolder {
	
	final MissCallingNum owner;
	
	public CallingNumViewHolder(MissCallingNum owner) {
		this.owner = owner;
	}
	
	public ImageView iconView;
	
	public TextView	
			
			titleView,
			infoView;
	
}
