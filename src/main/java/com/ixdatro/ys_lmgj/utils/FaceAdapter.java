package com.ixdatro.ys_lmgj.utils;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.view.QuickBar;

import java.util.List;

/**
 * 来电弹窗适配器: the floating reply popup (FloatDragView) built for the chosen skin (pref faceSet).
 * faceSet 0: dxblistview, four reply faces from face_table1 around the ee_t handle; 1 and 4: face2
 * with two templates from table_face2 / table_face3 and "更多"; 3: face2 with the fixed 开会/开车
 * art; 2: face3, no buttons. The list is not read: the popup is `rows` rows of the face.
 */
public class FaceAdapter extends BaseAdapter {
	Context context;
	private int rows;
	private LayoutInflater inflater;
	private PrefsHelper settings;
	private DxbDatabaseHelper dbHelper;
	/** msg_table by msg_order: 0 msg_id, 1 msg_name, 2 msg_dsp (SMS text), 3 msg_voice */
	Cursor msgCursor;
	int selectedFace;
	int faceButton1Res, faceButton2Res, faceButton3Res, faceButton4Res;
	int faceButton2Position, faceButton3Position;

	public FaceAdapter(Context context, List list, int rows) {
		this.context = context;
		this.rows = rows;
		inflater = LayoutInflater.from(context);
		settings = PrefsHelper.getInstance(context);
		dbHelper = new DxbDatabaseHelper(context);
		msgCursor = dbHelper.queryByCondition("msg_table", null, "msg_order asc");
		// Defaults as SetIncomingSkin seeds them; the last stored row wins.
		faceButton1Res = DxbDatabaseHelper.faceIcons[2];
		faceButton2Res = DxbDatabaseHelper.faceIcons[1];
		faceButton3Res = DxbDatabaseHelper.faceIcons[6];
		faceButton4Res = DxbDatabaseHelper.faceIcons[4];
		Cursor faceCursor = dbHelper.queryTable("face_table1");
		while (faceCursor.moveToNext()) {
			faceButton1Res = faceCursor.getInt(faceCursor.getColumnIndex("button1"));
			faceButton2Res = faceCursor.getInt(faceCursor.getColumnIndex("button2"));
			faceButton3Res = faceCursor.getInt(faceCursor.getColumnIndex("button3"));
			faceButton4Res = faceCursor.getInt(faceCursor.getColumnIndex("button4"));
		}
		faceCursor.close();
		faceButton2Position = 0;
		faceButton3Position = 1;
		int faceSet = settings.getInt("faceSet");
		if (faceSet != 3) {
			String face = faceSet == 4 ? "face3" : "face2";
			faceCursor = dbHelper.queryTable(faceSet == 4 ? "table_face3" : "table_face2");
			while (faceCursor.moveToNext()) {
				faceButton2Position = faceCursor.getInt(faceCursor.getColumnIndex(face + "_button1"));
				faceButton3Position = faceCursor.getInt(faceCursor.getColumnIndex(face + "_button2"));
			}
			faceCursor.close();
		}
	}

	@Override
	public int getCount() {
		return rows;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			return convertView;
		}
		ButtonHolder holder = new ButtonHolder(this);
		int faceSet = settings.getInt("faceSet");
		if (faceSet == 0) {
			convertView = inflater.inflate(R.layout.dxblistview, null);
			holder.firstButton = (Button) convertView.findViewById(R.id.button1);
			holder.secondButton = (Button) convertView.findViewById(R.id.button2);
			holder.thirdButton = (Button) convertView.findViewById(R.id.button3);
			holder.fourthButton = (Button) convertView.findViewById(R.id.button4);
			holder.fifthButton = (Button) convertView.findViewById(R.id.button5);
			holder.firstButton.setBackgroundResource(faceButton1Res);
			holder.secondButton.setBackgroundResource(faceButton2Res);
			holder.thirdButton.setBackgroundResource(R.drawable.ee_t);
			holder.fourthButton.setBackgroundResource(faceButton3Res);
			holder.fifthButton.setBackgroundResource(faceButton4Res);
			// The middle face is the handle: its touches go to FloatDragView, which drags the popup.
			holder.thirdButton.setClickable(false);
			holder.firstButton.setOnClickListener(new TopLeftFaceClickListener(this));
			holder.secondButton.setOnClickListener(new TopRightFaceClickListener(this));
			holder.fourthButton.setOnClickListener(new BottomLeftFaceClickListener(this));
			holder.fifthButton.setOnClickListener(new BottomRightFaceClickListener(this));
		} else if (faceSet == 2) {
			convertView = inflater.inflate(R.layout.face3, null);
		} else {
			convertView = inflater.inflate(R.layout.face2, null);
			holder.firstButton = (Button) convertView.findViewById(R.id.button1);
			holder.secondButton = (Button) convertView.findViewById(R.id.button2);
			holder.thirdButton = (Button) convertView.findViewById(R.id.button3);
			if (faceSet == 3) {
				// 图形: 开会 (row 1) first, 开车 (row 0) second, as Yulan shows it
				holder.firstButton.setBackgroundResource(R.drawable.face4_kh);
				holder.secondButton.setBackgroundResource(R.drawable.baoma);
				holder.thirdButton.setBackgroundResource(R.drawable.face4_more);
				holder.firstButton.setOnClickListener(new ConditionalClickListener(this));
				holder.secondButton.setOnClickListener(new ItemClickListener(this));
			} else {
				holder.firstButton.setBackgroundResource(faceSet == 4 ? R.drawable.face5_1 : R.drawable.ico2);
				holder.secondButton.setBackgroundResource(faceSet == 4 ? R.drawable.face5_2 : R.drawable.ico21);
				holder.thirdButton.setBackgroundResource(faceSet == 4 ? R.drawable.face5_3 : R.drawable.ico22);
				msgCursor.moveToPosition(faceButton2Position);
				holder.firstButton.setText(msgCursor.getString(1));
				msgCursor.moveToPosition(faceButton3Position);
				holder.secondButton.setText(msgCursor.getString(1));
				holder.thirdButton.setText("更多");
				holder.firstButton.setOnClickListener(new ItemClickListener(this));
				holder.secondButton.setOnClickListener(new ConditionalClickListener(this));
			}
			holder.thirdButton.setOnClickListener(moreClick);
		}
		convertView.setTag(holder);
		return convertView;
	}

	/** Maps a face drawable (DxbDatabaseHelper.faceIcons[n]) to its msg_table row n-1. */
	void setSelectedFace(int drawableRes) {
		for (int i = 1; i < DxbDatabaseHelper.faceIcons.length; i++) {
			if (DxbDatabaseHelper.faceIcons[i] == drawableRes) {
				selectedFace = i - 1;
				return;
			}
		}
	}

	/** After a reply was handed to PhoneUtils (which hangs up the ringing call): tell the user. */
	void onMessageSent(int voice, String title) {
		Log.i("FaceAdapter", "回复 " + title + " voice " + voice);
		Toast.makeText(context, "已回复：" + title, Toast.LENGTH_SHORT).show();
	}

	/** Feature "A" is for members only. */
	void showDisabledTip() {
		Toast.makeText(context, "此功能仅对会员开放，开通会员后即可使用", Toast.LENGTH_SHORT).show();
	}

	/** "更多": the first six templates in a QuickBar; an item's id is its msg_table row + 1. */
	private final View.OnClickListener moreClick = new View.OnClickListener() {
		public void onClick(View v) {
			QuickBar bar = new QuickBar(v);
			for (int i = 0; i < 6 && i < msgCursor.getCount(); i++) {
				msgCursor.moveToPosition(i);
				ItemState item = new ItemState();
				item.setTitle(msgCursor.getString(1));
				item.setIcon(context.getResources().getDrawable(DxbDatabaseHelper.faceIcons[i + 1]));
				item.setCode(i + 1);
				item.setListener(moreItemClick);
				bar.addAction(item);
			}
			bar.show();
		}
	};

	private final View.OnClickListener moreItemClick = new View.OnClickListener() {
		public void onClick(View v) {
			QuickBar.popup.dismiss();
			if (PhoneUtils.isEnabled(context, "A")) {
				msgCursor.moveToPosition(v.getId() - 1);
				int voice = Integer.parseInt(msgCursor.getString(3));
				PhoneUtils.processIncomingCall(context, CallStateListener.callNumber, voice, msgCursor.getString(2), 0);
				onMessageSent(voice, msgCursor.getString(1));
			} else {
				showDisabledTip();
			}
		}
	};
}
