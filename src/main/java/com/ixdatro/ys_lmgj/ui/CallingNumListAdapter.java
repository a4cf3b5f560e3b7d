/*
 * List adapter that shows MissCallingNum's cursor rows in reverse order, each in the vlist layout
 * with the voice_miss icon, column 1 as title and columns 2 and 3 joined as info. Row views are
 * reused through a CallingNumViewHolder kept in the view's tag. The count comes straight from the
 * cursor, so after the owner requeries it a redraw shows the new rows.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdatro.ys_lmgj.R;

public class CallingNumListAdapter extends BaseAdapter {
	
	final MissCallingNum owner;
	
	/** 用于将XML转化为View */
	private LayoutInflater	inflater;
	/** 数据库游标 */
	private Cursor			cursor;
	
	/**
	 * Reassigned on every getView call; it holds no state between rows.
	 */
	private CallingNumViewHolder	holder	= null;

	
	public CallingNumListAdapter(MissCallingNum owner, Context ctx, Cursor cursor) {
		this.owner = owner;
		inflater = LayoutInflater.from(ctx);
		this.cursor = cursor;
	}
	
	@Override
	public int getCount() {
		return cursor.getCount();
	}
	
	@Override
	public Object getItem(int position) {
		// No item objects or ids are exposed; callers read the cursor themselves.
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Reads cursor row count - position - 1, so with 5 rows position 0 shows row 4 and position 4
	 * shows row 0.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// 在每个子项被显示的时候被调用
		// 绑定布局文件
		
		if (convertView == null) {
			holder = new CallingNumViewHolder(owner);
			// listview 2级布局
			convertView = inflater.inflate(R.layout.vlist, null);
			
			// 获取该布局内的图片对象
			holder.iconView = (ImageView) convertView.findViewById(R.id.img);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			// 获取该布局内的文字描述
			holder.infoView = (TextView) convertView.findViewById(R.id.info);
			
			// Storing the holder in the tag lets a recycled view skip the three findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (CallingNumViewHolder) convertView.getTag();
		}
		
		// 倒序：把cursor定在当前索引对应的位置
		cursor.moveToPosition(cursor.getCount() - position - 1);
		
		holder.iconView.setBackgroundResource(R.drawable.voice_miss);
		
		holder.titleView.setText(cursor.getString(1));// 设置第一行textview 为name
		
		holder.infoView.setText(cursor.getString(2) + "  " + cursor.getString(3));
		
		return convertView;
	}
	
}
