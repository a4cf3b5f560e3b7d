/*
 * List adapter that shows MissCall's cursor rows in reverse order, each in the vlist layout with
 * the voice_b icon, column 1 as title and columns 2 and 3 joined as info. Row views are reused
 * through a MissCallViewHolder kept in the view's tag, and the count comes straight from the
 * cursor, so a requery followed by a redraw shows new rows.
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

public class MissCallListAdapter extends BaseAdapter {
	
	final MissCall missCall;
	
	private LayoutInflater	inflater;
	private Context			context;
	private Cursor			cursor;
	
	/**
	 * Reassigned on every getView call; it holds no state between rows.
	 */
	private MissCallViewHolder	holder	= null;
	
	public MissCallListAdapter(MissCall missCall, Context ctx, Cursor cursor) {
		this.missCall = missCall;
		inflater = LayoutInflater.from(ctx);
		context = ctx;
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
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			
			holder = new MissCallViewHolder(missCall);
			
			convertView = inflater.inflate(R.layout.vlist, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.img);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.infoView = (TextView) convertView.findViewById(R.id.info);
			
			convertView.setTag(holder);
			
		} else {
			
			holder = (MissCallViewHolder) convertView.getTag();
			
		}
		
		// Reverse order: with 3 rows, position 0 reads row 2 and position 2 reads row 0.
		cursor.moveToPosition(cursor.getCount() - position - 1);
		
		holder.iconView.setBackgroundResource(R.drawable.voice_b);
		
		holder.titleView.setText(cursor.getString(1));
		
		holder.infoView.setText(cursor.getString(2) + "  " + cursor.getString(3));
		
		return convertView;
		
	}
	
}
