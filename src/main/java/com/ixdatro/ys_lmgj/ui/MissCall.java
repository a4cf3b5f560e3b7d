/*
 * Lists the call records in table dxb_call, newest first, and offers dial, SMS or delete for one
 * record, plus clearing all. onCreate puts the shared title bar into the misscall layout and then
 * calls loadCalls, which either shows an empty notice or fills the list. A row click copies that
 * record's fields into the selected* fields and rebuilds dialog 1 from them. The dialog and
 * confirmation buttons are separate listener classes that receive this activity and call back into
 * it, for example deleteSelectedRecord, which deletes by call_id and refreshes the cursor in
 * place.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;

/**
 * 拒接记录: the calls the app handled (table dxb_call). The twin of MissCallingNum; its
 * button_misscall opens MissCallingNum, the calls missed during a call.
 */
public class MissCall extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Id passed to showDialog and recognised by onCreateDialog.
	 */
	private static final int DIALOG1_KEY = 1;

	ListView listView;
	DxbDatabaseHelper dbHelper;
	Cursor cursor;
	private Button missCallButton,deleteAllButton;
	/**
	 * Zero means no record picked; onItemClick replaces it with the clicked row's call_id.
	 */
	private int selectedId = 0;
	private ViewGroup contentView;
	private String selectedName = null, selectedTime = null;
	/**
	 * Package-visible, unlike the other selected fields.
	 */
	String selectedNumber = null;
	private ImageView backButton;
	private TextView titleView;

	/**
	 * Name, number and time are copied into the message when the dialog is built.
	 */
	private Dialog buildCallDialog(Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setIcon(R.drawable.iclauncher);
		dialog.setTitle(selectedName);
		dialog.setMessage("来电名称："+selectedName+"\n来电号码："+selectedNumber+"\n来电时间："+selectedTime);
		// Each button's listener receives this activity so it can act on the selected record.
		dialog.setPositiveButton("拨号", new MissCallDialListener(this));
		dialog.setNeutralButton("发送短信", new MissCallSmsListener(this));
		dialog.setNegativeButton("删除记录", new MissCallActionListener(this));
		return dialog.create();
	}

	public void loadCalls() {
		dbHelper = new DxbDatabaseHelper(this);
		// A null condition selects every row of dxb_call.
		cursor = dbHelper.queryByCondition("dxb_call", null, null);
		listView = (ListView) findViewById(R.id.misscall);
		TextView title = (TextView) findViewById(R.id.missedcalltextview);
		title.setText("暂无拒接来电记录！");
		TextView mTitle = (TextView) findViewById(R.id.textView_misscalling_title);
		mTitle.setText("已为您拒接或自动回复的来电记录");

		// As in MissCallingNum, with no rows neither the adapter nor the item listener is set.
		if (cursor.getCount() == 0) {
			title.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new MissCallListAdapter(this, this, cursor));
			listView.setOnItemClickListener(this);
		}
		// Both buttons are wired whether or not the list has rows.
		deleteAllButton = (Button) findViewById(R.id.misscall_delete_all);
		deleteAllButton.setOnClickListener(this);
		missCallButton = (Button) findViewById(R.id.button_misscall);
		missCallButton.setVisibility(View.VISIBLE);
		missCallButton.setOnClickListener(this);
	}

	public void deleteSelectedRecord() {
		// Zero means nothing has been picked yet.
		if (selectedId != 0) {
			dbHelper.deleteByColumn("dxb_call", "call_id", selectedId);
			// requery refreshes the cursor the adapter already holds, and invalidateViews redraws
			// the visible rows from it; selectedId is not reset.
			cursor.requery();
			listView.invalidateViews();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
			this.finish();
			break;
		case R.id.misscall_delete_all:
			new AlertDialog.Builder(this).setTitle("清空记录").setIcon(R.drawable.yslog)
				.setMessage(R.string.jjjl_clean)
				.setPositiveButton(R.string.queding, new MissCallConfirmListener(this))
				.setNegativeButton(R.string.quxiao, new DismissDialogListener(this)).show();
			break;
		case R.id.button_misscall:
			startActivity(new Intent(this, MissCallingNum.class));
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = this.getLayoutInflater();
		// The title bar is inflated separately and placed into the created frame before the whole
		// tree becomes the content view.
		contentView = (ViewGroup) inflater.inflate(R.layout.misscall, null);
		FrameLayout frameLayout = (FrameLayout) contentView.findViewById(R.id.created);
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(
				R.layout.common_fragment_title_bar, null);
		titleView = (TextView) linearLayout.findViewById(R.id.title_bar_title);
		backButton = (ImageView) linearLayout.findViewById(R.id.title_bar_back);
		backButton.setOnClickListener(this);
		titleView.setText("拒接记录");
		frameLayout.addView(linearLayout);
		setContentView(contentView);
		// Comes after setContentView because loadCalls finds its views on the activity.
		loadCalls();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than DIALOG1_KEY yields null.
		Dialog d = null;
		switch (id) {
		case DIALOG1_KEY:
			d = buildCallDialog(this);
			break;
		}
		return d;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list shows the records in reverse cursor order (see MissCallListAdapter); columns 0
		// to 3 are call_id, call_name, call_number, call_time.
		cursor.moveToPosition((cursor.getCount() - position - 1));
		selectedId = cursor.getInt(0);
		selectedName = cursor.getString(1);
		selectedNumber = cursor.getString(2);
		selectedTime = cursor.getString(3);
		// removeDialog drops the cached dialog so onCreateDialog builds it again with the new
		// selection; otherwise showDialog would reuse the first message.
		removeDialog(DIALOG1_KEY);
		showDialog(DIALOG1_KEY);
	}
}
