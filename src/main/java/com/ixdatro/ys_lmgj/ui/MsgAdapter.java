/*
 * Feeds MsgData's template grid, where each list row holds three buttons bound to consecutive rows
 * of the host's msgCursor. The row count comes from host.alarmList, and row n shows cursor rows 3n
 * to 3n + 2. Pressing a button moves the shared cursor to its row, stores that index and template
 * name on the host and opens dialog 1; buttons for cursor row 6 or higher open the not-available
 * dialog instead.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixdatro.ys_lmgj.R;

/**
 * MsgData's template grid: each row shows three consecutive msgCursor rows as buttons (twin of
 * SmsGridAdapter). A click picks the template and opens the preset time dialog.
 */
public class MsgAdapter extends BaseAdapter {
	final MsgData host;
	private LayoutInflater inflater;

	public MsgAdapter(MsgData msgData, Context context) {
		this.host = msgData;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The count comes from alarmList, not from the cursor; e.g. 3 entries make 3 rows covering
		// cursor rows 0 to 8.
		return this.host.alarmList.size();
	}

	@Override
	public Object getItem(int position) {
		// Clicks are handled by the buttons inside each row, so no item object or id is provided.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The background and tall height are applied only on first inflation; recycled rows
			// keep them.
			convertView = this.inflater.inflate(R.layout.smsglist, null);
			convertView.setBackgroundResource(R.drawable.ico3);
			// Display height in pixels; from 1280 up, rows are fixed at 160 dp.
			if (this.host.getWindowManager().getDefaultDisplay().getHeight() >= 1280) {
				((LinearLayout) convertView.findViewById(R.id.linearLayout1_smsglist)).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, VoiceRecord.dipToPx(this.host, 160.0f)));
			}
		}
		// Example: list position 1 binds cursor rows 3, 4 and 5.
		bindSlot((Button) convertView.findViewById(R.id.slb1), position, position * 3);
		bindSlot((Button) convertView.findViewById(R.id.slb2), position, position * 3 + 1);
		bindSlot((Button) convertView.findViewById(R.id.slb3), position, position * 3 + 2);
		return convertView;
	}

	private void bindSlot(Button button, int position, final int row) {
		// The cursor is the host's shared cursor, so binding moves it; the click handler therefore
		// moves it to its row again rather than trusting its current place.
		this.host.msgCursor.moveToPosition(row);
		button.setText(this.host.msgCursor.getString(1));
		// The background depends on the list row: rows 0, 1 and 2 get ico2, ico21 and ico22, and
		// later rows get none here.
		if (position == 0) {
			button.setBackgroundResource(R.drawable.ico2);
		} else if (position == 1) {
			button.setBackgroundResource(R.drawable.ico21);
		} else if (position == 2) {
			button.setBackgroundResource(R.drawable.ico22);
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rows 6 to 8 are the "暂未开通" templates 7 to 9.
				if (row >= 6) {
					host.showNotAvailableDialog();
					return;
				}
				host.msgCursor.moveToPosition(row);
				// Stored on the host before showDialog(1), so both are in place when the preset
				// time dialog opens.
				host.selectedIndex = row;
				host.alertTitle = host.msgCursor.getString(1);
				host.showDialog(1);
			}
		});
	}
}
