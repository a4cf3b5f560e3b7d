/*
 * Shows the missed-call records stored in the "dxb_calling" table, or an empty-state message when
 * there are none. onCreate puts the shared title bar into the layout's frame and then calls
 * loadMissedCalls, which opens the database helper and the cursor that the list adapter, the item
 * handler and deleteSelectedRecord all share. Tapping a row copies that row's columns into the
 * selected* fields and shows a dialog built from them. The dialog and delete-all buttons pass
 * control to separate listener classes, and onDestroy closes the cursor and helper.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
 * 未接来电
 */
public class MissCallingNum extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Id passed to removeDialog, showDialog and onCreateDialog for the per-record dialog.
	 */
	private static final int DIALOG1_KEY = 1;

	ListView listView;
	DxbDatabaseHelper dbHelper;
	Cursor cursor;
	private Button missCallButton,deleteAllButton;
	/**
	 * Zero means no record has been picked yet, and deleteSelectedRecord does nothing in that
	 * case.
	 */
	private int selectedId = 0;
	private ViewGroup contentView;
	private String selectedName = null, selectedTime = null;
	String selectedNumber = null;
	private ImageView backButton;
	private TextView titleView;

	/**
	 * Reads the selected* fields when it is built, so it shows whichever record was last tapped
	 * only because onItemClick removes the cached dialog first.
	 */
	private Dialog buildCallDialog(Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setIcon(R.drawable.iclauncher);
		dialog.setTitle(selectedName);
		dialog.setMessage("来电名称："+selectedName+"\n来电号码："+selectedNumber+"\n来电时间："+selectedTime);
		dialog.setPositiveButton("拨号", new CallingNumCallListener(this));
		dialog.setNeutralButton("发送短信", new CallingNumSmsListener(this));
		dialog.setNegativeButton("删除记录", new CallingNumActionListener(this));
		return dialog.create();
	}

	/**
	 * Needs the content view already set, since every view here comes from findViewById. The
	 * adapter and item listener are attached only when the query returns rows. With zero rows the
	 * list is hidden and the message shown instead.
	 */
	public void loadMissedCalls() {
		dbHelper = new DxbDatabaseHelper(this);
		cursor = dbHelper.queryByCondition("dxb_calling", null, null);
		listView = (ListView) findViewById(R.id.misscall);
		TextView title = (TextView) findViewById(R.id.missedcalltextview);
		title.setText("暂无通话过程中的漏接来电！");
		TextView mTitle = (TextView) findViewById(R.id.textView_misscalling_title);
		mTitle.setText("在您通话过程中漏接的来电记录");

		if (cursor.getCount() == 0) {
			title.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(new CallingNumListAdapter(this, this, cursor));
			listView.setOnItemClickListener(this);
		}
		deleteAllButton = (Button) findViewById(R.id.misscall_delete_all);
		deleteAllButton.setOnClickListener(this);
		missCallButton = (Button) findViewById(R.id.button_misscall);
		// The missed-call button is always hidden on this screen.
		missCallButton.setVisibility(View.GONE);
	}

	/**
	 * Deletes the row whose calling_id equals selectedId. It then requeries the cursor shared with
	 * the adapter and redraws the list so the removed row disappears.
	 */
	public void deleteSelectedRecord() {
		if (selectedId != 0) {
			dbHelper.deleteByColumn("dxb_calling", "calling_id", selectedId);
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
				.setPositiveButton(R.string.queding, new CallingNumConfirmListener(this))
				.setNegativeButton(R.string.quxiao, new CallingNumDismissListener(this)).show();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = this.getLayoutInflater();
		contentView = (ViewGroup) inflater.inflate(R.layout.misscall, null);
		FrameLayout frameLayout = (FrameLayout) contentView.findViewById(R.id.created);
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(
				R.layout.common_fragment_title_bar, null);
		titleView = (TextView) linearLayout.findViewById(R.id.title_bar_title);
		backButton = (ImageView) linearLayout.findViewById(R.id.title_bar_back);
		backButton.setOnClickListener(this);
		titleView.setText(R.string.ljjl);
		frameLayout.addView(linearLayout);
		setContentView(contentView);
		loadMissedCalls();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch (id) {
		case DIALOG1_KEY:
			d = buildCallDialog(this);
			break;
		}
		return d;
	}

	@Override
	protected void onDestroy() {
		// Both objects were opened in loadMissedCalls, which onCreate always runs.
		cursor.close();
		dbHelper.close();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list shows the records in reverse cursor order
		cursor.moveToPosition((cursor.getCount() - position - 1));
		selectedId = cursor.getInt(0);
		selectedName = cursor.getString(1);
		selectedNumber = cursor.getString(2);
		selectedTime = cursor.getString(3);
		// Without removeDialog, showDialog would reuse the first dialog built and keep showing the
		// first record tapped.
		removeDialog(DIALOG1_KEY);
		showDialog(DIALOG1_KEY);
	}
}
