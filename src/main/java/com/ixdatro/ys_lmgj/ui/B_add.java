package com.ixdatro.ys_lmgj.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;

/**
 * Lists and manages the type "1" entries (blacklist) in dxb_user: add from the call log (CallRec),
 * delete one, clear all. The blacklist twin of W_add.
 */
public class B_add extends ListActivity
  implements View.OnClickListener
{

	private SimpleCursorAdapter listAdapter;
	DxbDatabaseHelper dbHelper;
	private Button addButton;
	private Button clearButton;
	TextView emptyHintView;
	Cursor cursor;
	int currentId;
	/** Rows removed by the last delete of ClearAllClickListener (deleteByColumnCount). */
	long deleteResult;
	/** _id of the clicked row, for DeleteRecordClickListener. */
	int recordId;

	final void refreshList()
	{
		this.cursor = this.dbHelper.queryByCondition("dxb_user", "user_type=='1'", "_id asc");
		startManagingCursor(this.cursor);
		this.listAdapter = new SimpleCursorAdapter(this, R.layout.mode_blacklist, this.cursor, new String[] { "user_name", "user_number" }, new int[] { R.id.text_name, R.id.text_num });
		setListAdapter(this.listAdapter);
	}

	/**
	 * Re-queries the list (also after the listeners closed the helper) and shows the empty hint
	 * when there is no blacklist entry.
	 */
	final void reloadData()
	{
		refreshList();
		if (this.cursor.getCount() == 0)
			this.emptyHintView.setVisibility(View.VISIBLE);
		else
			this.emptyHintView.setVisibility(View.GONE);
	}

	public void onClick(View view)
	{
		switch (view.getId())
		{
		default:
			break;
		case R.id.bt_sms_list_userdefined:
			startActivity(new Intent(this, CallRec.class));
			break;
		case R.id.button_clear:
			// Re-queries before the dialog so cursor holds the current type "1" rows while it is
			// open.
			this.cursor = this.dbHelper.queryByCondition("dxb_user", "user_type=='1'", "_id asc");
			new AlertDialog.Builder(this).setTitle("清空黑名单").setIcon(R.drawable.yslog).setMessage("确认清空所有黑名单？").setPositiveButton(R.string.queding, new ClearAllClickListener(this)).setNegativeButton(R.string.quxiao, new DialogDismissListener(this)).show();
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_add);
		this.dbHelper = new DxbDatabaseHelper(this);
		this.addButton = ((Button)findViewById(R.id.bt_sms_list_userdefined));
		this.clearButton = ((Button)findViewById(R.id.button_clear));
		this.emptyHintView = ((TextView)findViewById(R.id.tv_shuo));
		this.addButton.setOnClickListener(this);
		this.clearButton.setOnClickListener(this);
		reloadData();
	}

	protected void onDestroy()
	{
		this.dbHelper.close();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.dbHelper.close();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onListItemClick(ListView listView, View view, int position, long id)
	{
		// The row id (_id), narrowed to int.
		this.recordId = (int)id;
		new AlertDialog.Builder(this).setTitle("删除此号码").setIcon(R.drawable.yslog).setMessage("确定要删除此条记录？").setPositiveButton(R.string.queding, new DeleteRecordClickListener(this)).setNegativeButton(R.string.quxiao, new DismissClickListener(this)).show();
		super.onListItemClick(listView, view, position, id);
	}

	protected void onPause()
	{
		this.dbHelper.close();
		super.onPause();
	}

	protected void onResume()
	{
		// Rows added on CallRec show up on return.
		reloadData();
		super.onResume();
	}
}
