/*
 * Lists the rows of table_sms_model and opens SMSEditActivity, either empty through the
 * userdefined button or for one row by passing its _id. The list is rebuilt in every onResume, so
 * changes made in the editor show on return. The single live cursor is kept in a field so it can
 * be closed when it is replaced or when the activity is destroyed.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;

public class SMSListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView listView;
	private Button userDefinedButton;
	private DxbDatabaseHelper dbHelper;
	/**
	 * The cursor the list currently shows; null until the first onResume.
	 */
	private Cursor cursor;

	private void refreshList() {
		Cursor c = dbHelper.queryTable("table_sms_model");
		if (c.getCount() == 0) {
			Toast.makeText(this, "当前为空,请添加!", Toast.LENGTH_SHORT).show();
		}
		// SimpleCursorAdapter needs an _id column, and that value is what onItemClick receives as
		// id. The adapter is set even when the table is empty, so the list then shows no rows.
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
				R.layout.item_sms_list, c, new String[] { "sms_model_title",
						"sms_model_content" }, new int[] {
						R.id.tv_sms_item_title, R.id.tv_sms_item_content });
		listView.setAdapter(adapter);
		// The cursor of the previous resume is no longer shown.
		if (cursor != null) {
			cursor.close();
		}
		cursor = c;
	}

	private void initViews() {
		dbHelper = new DxbDatabaseHelper(this);
		listView = (ListView) findViewById(R.id.lv_sms_send_list);
		userDefinedButton = (Button) findViewById(R.id.bt_sms_list_userdefined);
		userDefinedButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sms_list_userdefined:
			Intent intent = new Intent(this, SMSEditActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_sms_list);
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, SMSEditActivity.class);
		// Passed as a long, which SMSEditActivity reads with getLong and casts to int.
		intent.putExtra("_id", id);
		startActivity(intent);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same handling as in RunMode: retryCount becomes 1, the screen finishes and the event
			// still goes to super.
			PhoneUtils.retryCount = 1;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cursor != null) {
			cursor.close();
		}
		dbHelper.close();
	}
}
