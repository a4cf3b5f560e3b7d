/*
 * Holds the icon, title and info views of one vlist row so MissCallListAdapter can rebind them
 * without repeated lookups.
 */
package com.ixdatro.ys_lmgj.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 用 ViewHolder 模式来组织 View 组件
 */
public final class MissCallViewHolder {
	
	final MissCall owner;
	
	public MissCallViewHolder(MissCall owner) {
		this.owner = owner;
	}
	
	public ImageView iconView;
	
	public TextView	
			
			titleView,
			
			infoView;
	
}
