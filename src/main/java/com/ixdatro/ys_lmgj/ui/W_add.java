/*
 * Manages the red list, which is the dxb_user rows with user_type '2'. refreshList binds those
 * rows to the list through a SimpleCursorAdapter. Separate short queries decide whether the empty
 * hint shows. The add button opens a method chooser, the clear button and row taps open
 * confirmation dialogs, and their listeners receive this activity. insertEntry reads the name and
 * number fields, and a row tap stores its id in clickedRowId before the delete dialog opens. The
 * database is closed on pause and used again in onResume through the same helper.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;

public class W_add extends ListActivity
  implements View.OnClickListener
{

	private SimpleCursorAdapter listAdapter;
	DxbDatabaseHelper blacklistDb;
	private Button manualAddButton;
	private Button clearButton;
	EditText nameInput;
	EditText numberInput;
	TextView emptyHintView;
	Cursor cursor;
	/**
	 * The chooser reports the tapped entry by its index in this array: 0 manual, 1 from contacts,
	 * 2 from the call log.
	 */
	private String[] addOptions = { "手动添加红名单", "从联系人中添加", "从通话记录添加" };
	Cursor whiteCursor = null;
	String userType = "0", name, number;
	int pendingCount;
	int clickedRowId;
	int unusedCount;
	long matchedRowId;

	/**
	 * Requeries the type '2' rows and builds a new adapter mapping user_name to text_name and
	 * user_number to text_num. startManagingCursor ties the cursor to the activity lifecycle, so
	 * it is not closed here.
	 */
	final void refreshList()
	{
		this.whiteCursor = this.blacklistDb.queryByCondition("dxb_user", "user_type=='2'", "_id asc");
		startManagingCursor(this.whiteCursor);
		this.listAdapter = new SimpleCursorAdapter(this, R.layout.mode_blacklist, this.whiteCursor, new String[] { "user_name", "user_number" }, new int[] { R.id.text_name, R.id.text_num });
		setListAdapter(this.listAdapter);
	}

	public void initViews()
	{
		this.manualAddButton = ((Button)findViewById(R.id.bt_sms_list_userdefined));
		this.clearButton = ((Button)findViewById(R.id.button_clear));
		this.emptyHintView = ((TextView)findViewById(R.id.tv_shuo));
	}

	/**
	 * Must run after initViews, because it uses the buttons and the hint view.
	 */
	public void setupViews()
	{
		this.manualAddButton.setOnClickListener(this);
		this.clearButton.setOnClickListener(this);
		// A separate query used only to toggle the empty hint and closed right away; the adapter
		// keeps its own reference to refreshList's managed cursor.
		this.whiteCursor = this.blacklistDb.queryByCondition("dxb_user", "user_type=='2'", "_id asc");
		if (this.whiteCursor.getCount() == 0)
			this.emptyHintView.setVisibility(View.VISIBLE);
		else
			this.emptyHintView.setVisibility(View.GONE);
		this.whiteCursor.close();
	}

	public void showAddMethodDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.yslog);
		builder.setTitle("选择添加方式");
		builder.setItems(this.addOptions, new AddMethodClickListener(this));
		builder.show();
	}

	public void showManualAddDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.yslog);
		builder.setTitle(R.string.add_white);
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.dialog_add, null);
		this.nameInput = ((EditText)dialogView.findViewById(R.id.editText_name));
		this.numberInput = ((EditText)dialogView.findViewById(R.id.editText_num));
		builder.setView(dialogView);
		builder.setPositiveButton(R.string.queding, new ManualAddConfirmListener(this));
		builder.setNegativeButton(R.string.quxiao, new ManualAddCancelListener(this));
		builder.show();
	}

	/**
	 * A positive row id from insertUser counts as success; any other value shows the failure
	 * toast.
	 */
	public void insertEntry()
	{
		long rowId = this.blacklistDb.insertUser(this.name, this.number, "2");
		if (rowId > 0L)
			Toast.makeText(this, "添加成功！", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this, "添加失败！", Toast.LENGTH_SHORT).show();
	}

	public void showDuplicateDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("不能重复添加");
		builder.setIcon(R.drawable.yslog);
		builder.setMessage(R.string.white_chongfu);
		builder.setPositiveButton(R.string.queding, new ManualAddDuplicateOkListener(this));
		builder.show();
	}

	public void showBlacklistedDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("已在黑名单");
		builder.setIcon(R.drawable.yslog);
		builder.setMessage(R.string.white_chong_black);
		builder.setPositiveButton(R.string.queding, new ManualAddBlacklistOkListener(this));
		builder.setNegativeButton(R.string.quxiao, new BlacklistDismissListener(this));
		builder.show();
	}

	public void onClick(View view)
	{
		switch (view.getId())
		{
		default:
			break;
		case R.id.bt_sms_list_userdefined:
			showAddMethodDialog();
			break;
		case R.id.button_clear:
			this.whiteCursor = this.blacklistDb.queryByCondition("dxb_user", "user_type=='2'", "_id asc");
			new AlertDialog.Builder(this).setTitle("清空红名单").setIcon(R.drawable.yslog).setMessage("确认清空所有红名单？").setPositiveButton(R.string.queding, new ClearConfirmListener(this)).setNegativeButton(R.string.quxiao, new ClearCancelListener(this)).show();
		}
	}

	/**
	 * The database is created before refreshList and setupViews, which both query it, and
	 * initViews runs before setupViews, which needs the views.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.white_add);
		this.blacklistDb = new DxbDatabaseHelper(this);
		initViews();
		refreshList();
		setupViews();
	}

	protected void onDestroy()
	{
		this.blacklistDb.close();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.blacklistDb.close();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores the tapped row's _id, narrowed to int, for the delete confirmation; nothing is
	 * removed until a dialog button is handled.
	 */
	protected void onListItemClick(ListView listView, View view, int position, long id)
	{
		this.clickedRowId = (int)id;
		new AlertDialog.Builder(this).setTitle("删除此号码").setIcon(R.drawable.yslog).setMessage("确定要删除此条记录？").setPositiveButton(R.string.queding, new DeleteConfirmListener(this)).setNegativeButton(R.string.quxiao, new DeleteCancelListener(this)).show();
		super.onListItemClick(listView, view, position, id);
	}

	protected void onPause()
	{
		this.blacklistDb.close();
		super.onPause();
	}

	/**
	 * Rebuilds the list and rechecks emptiness each time the activity returns, so rows changed
	 * elsewhere appear. super.onResume runs last.
	 */
	protected void onResume()
	{
		refreshList();
		this.whiteCursor = this.blacklistDb.queryByCondition("dxb_user", "user_type=='2'", "_id asc");
		if (this.whiteCursor.getCount() == 0)
			this.emptyHintView.setVisibility(View.VISIBLE);
		else
			this.emptyHintView.setVisibility(View.GONE);
		this.whiteCursor.close();
		super.onResume();
	}
}
