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
 * VoiceRecord's template grid: each row shows three consecutive cursor rows as buttons (twin of
 * SmsGridAdapter). A click opens the record dialog of that template; templates that already have
 * a recorded voice (msg_voice in recordIndexes) are marked.
 */
public class VoiceListAdapter extends BaseAdapter {
	final VoiceRecord host;
	private LayoutInflater inflater;

	public VoiceListAdapter(VoiceRecord voiceRecord, Context context) {
		this.host = voiceRecord;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.host.items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.smsglist, null);
			convertView.setBackgroundResource(R.drawable.ico3);
			if (this.host.getWindowManager().getDefaultDisplay().getHeight() >= 1280) {
				((LinearLayout) convertView.findViewById(R.id.linearLayout1_smsglist)).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, VoiceRecord.dipToPx(this.host, 160.0f)));
			}
		}
		bindSlot((Button) convertView.findViewById(R.id.slb1), position, position * 3);
		bindSlot((Button) convertView.findViewById(R.id.slb2), position, position * 3 + 1);
		bindSlot((Button) convertView.findViewById(R.id.slb3), position, position * 3 + 2);
		return convertView;
	}

	private void bindSlot(Button button, int position, final int row) {
		this.host.cursor.moveToPosition(row);
		String name = this.host.cursor.getString(1);
		// A custom voice "<userNumber>_<msg_voice>.wav" exists for this template.
		if (this.host.recordIndexes.contains(Integer.valueOf(this.host.cursor.getString(3)))) {
			name = name + "\n(已录制)";
		}
		button.setText(name);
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
					host.showUnavailable();
				} else {
					host.showRecordDialog(row);
				}
			}
		});
	}
}
