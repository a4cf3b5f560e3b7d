/*
 * Lists the device call log with one row per number, keeping each number's newest call, and can
 * add the checked rows to the dxb_user table. loadCallLog copies the system cursor into a
 * MatrixCursor, skipping repeat numbers. It then turns each row into a map keyed by columnNames
 * and hands that list to a CallRecAdapter. The add button walks checkedStates by row index and
 * inserts every checked number not already in dxb_user. It shows a success toast only when inserts
 * plus duplicates equal selectedItems.size(). PhoneUtils.pendingCount switches the title and hides
 * the add button when it is not 0, and leaving resets a value of 1 to 0.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 个性设置，拦截黑名单设置之添加黑名单
 * 
 */
public class W_CallRec extends Activity implements View.OnClickListener {

	Button addButton;//添加
	private ImageView backButton;//返回液晶屏左箭头
	private ViewGroup rootView;//此布局中FrameLayout的id(created)，为现有的内容预览提供根布局
	private TextView titleView;//自定义标题栏的标题
	private ListView listView = null;//呼叫记录目标
	String contactName;//姓名
	String contactNumber;//号码
	String userType = "0";
	/**
	 * Maps an Integer row index to a Boolean; onClick casts get(i) for every index below the list
	 * count, so each row needs an entry.
	 */
	public Map checkedStates;//记录所有记录当前选中状态的变量参数
	Cursor cursor;//当前记录游标
	int matchedRowId;
	List callList, selectedItems;//全部通话记录的集合、选中是数目的记录位置的参数
	/**
	 * The keys do not match their contents: "type" holds the name, "address" the number, "body"
	 * the formatted time and "time" the call-type label.
	 */
	final String[] columnNames = { "_id", "type", "address", "body", "time" }; // 游标的全部
	DxbDatabaseHelper blacklistDb;//数据库
	int currentCallId;
	
	final void showConfirmDialog(String title, String setButton,String cancelButton,
			final int position) {
		// The message shows the contactName and contactNumber fields, so they must be set before
		// this is called.
		new AlertDialog.Builder(this).setIcon(R.drawable.yslog).setTitle(title)
				.setMessage("姓名：" + contactName + "\n" + "号码：" + contactNumber)
				.setPositiveButton(setButton,
						new ConfirmPositiveListener(this,position))
				.setNegativeButton(cancelButton,
						new ConfirmNegativeListener(this)).show();
	}
	
	private void loadCallLog() {
		callList = new ArrayList();
		
		// 查询系统通话记录表：主要包括手机接打出的号码和拨打的时间等数据
		Cursor callCursor = getContentResolver()
				.query(CallLog.Calls.CONTENT_URI, null, "1=1", null, "date desc"); //按通话记录时间降序排列
		
		//另建一张表，按号码去重，并保持按时间降序排列
		MatrixCursor matrixCursor = new MatrixCursor(new String[] { "_id","number","name", "date", "type" });
		// Because rows arrive newest first, the first row seen for a number is kept: calls from
		// one number at 10:00 and 09:00 leave only the 10:00 one.
		Set set = new HashSet();
		while (callCursor.moveToNext()) {

			String callNumber = callCursor.getString(callCursor
					.getColumnIndex(CallLog.Calls.NUMBER));
			if (!set.contains(callNumber)) {
				set.add(callNumber);
				matrixCursor.addRow(new Object[] {
						callCursor.getInt(callCursor.getColumnIndex(CallLog.Calls._ID)),
						callCursor.getString(callCursor
								.getColumnIndex(CallLog.Calls.NUMBER)),
						callCursor.getString(callCursor
								.getColumnIndex(CallLog.Calls.CACHED_NAME)),
						callCursor.getLong(callCursor
								.getColumnIndex(CallLog.Calls.DATE)),
						callCursor.getInt(callCursor.getColumnIndex(CallLog.Calls.TYPE)) });
			}
		}
		
		if (matrixCursor.moveToFirst()) {

			// Stops when moveToNext has moved one past the last row, where the position equals the
			// count.
			while (!(matrixCursor.getPosition() == matrixCursor.getCount())) {
				// The MatrixCursor columns are named "_id", "number", "name", "date" and "type",
				// the same strings as the CallLog.Calls constants, so these lookups find them.
				currentCallId = matrixCursor.getInt(matrixCursor.getColumnIndex(CallLog.Calls._ID));
				// 通话号码
				String phoneNumber = matrixCursor.getString(matrixCursor
						.getColumnIndex(CallLog.Calls.NUMBER));
				// 姓名的检测
				String cacheName = matrixCursor.getString(matrixCursor
						.getColumnIndex(CallLog.Calls.CACHED_NAME));
				// A number with no cached contact name gets a placeholder name.
				if (cacheName == null) {
					cacheName = "无姓名";
				}
				// 通话时间
				long dateMillis = matrixCursor
						.getLong(matrixCursor.getColumnIndex(CallLog.Calls.DATE));
				// 通话类型
				int type = matrixCursor.getInt(matrixCursor
						.getColumnIndex(CallLog.Calls.TYPE));

				String typeString = "";
				// A type not matched below keeps an empty label.
				switch (type) {

				case CallLog.Calls.MISSED_TYPE:
					typeString = "未接";
					break;
				case CallLog.Calls.OUTGOING_TYPE:
					typeString = "拨出";
					break;
				case CallLog.Calls.INCOMING_TYPE:
					typeString = "已接";
					break;
				case 4:
					typeString = "拒接";
					break;
				}
				// 通话日期
				Date date = new Date(dateMillis);
				// Formats month/day and 24-hour time, separated by two spaces, in the default time
				// zone.
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"MM/dd  HH:mm");
				String time = dateFormat.format(date);

				Map map = new HashMap();
				map.put(columnNames[0], currentCallId);
				map.put(columnNames[1], cacheName);
				map.put(columnNames[2], phoneNumber);
				map.put(columnNames[3], time);
				map.put(columnNames[4], typeString);
				callList.add(map);

				matrixCursor.moveToNext(); // 指向下一个通话记录
			}
		}

		if (callCursor != null) {

			callCursor.close();
		}

		// Map keys come from columnNames, so the adapter reads the fields by those names.
		CallRecAdapter adapter = new CallRecAdapter(this, this, columnNames,callList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new RedListCallItemClickListener(this));
	}
	
	public void insertToBlacklist() {
		// 将此条记录的信息写入数据库
		blacklistDb.insertUser(contactName, contactNumber, "2");
	}
	
	public void showDuplicateDialog() {
		// 重复添加弹出
		new AlertDialog.Builder(this).setTitle("不能重复添加").
			setIcon(R.drawable.yslog).setMessage(
					R.string.white_chongfu).setPositiveButton(
							R.string.queding,
					new DuplicateOkListener(this)).show();;
	}
	
	public void showBlacklistDialog() {
		new AlertDialog.Builder(this).setIcon(R.drawable.yslog)
				.setTitle("已在黑名单")
				.setMessage(R.string.white_chong_black)
				.setPositiveButton(R.string.queding,
						new BlacklistOkListener(this))
				.setNegativeButton(R.string.quxiao,
						new BlacklistCancelListener(this)).show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_bar_back:
			blacklistDb.close();
			// Only a value of 1 is reset; other non-zero values are kept.
			if (PhoneUtils.pendingCount == 1) {
				PhoneUtils.pendingCount = 0;
			}
			finish();
			break;
		case R.id.button_add_callRec:
			// A null or empty selectedItems gets the same toast, and the activity stays open.
			if (selectedItems == null) {
				Toast.makeText(this, "没有选中项！", Toast.LENGTH_SHORT).show();
			} else if (selectedItems.size() == 0) {
				Toast.makeText(this, "没有选中项！", Toast.LENGTH_SHORT).show();
			} else {
				// Row counts taken before and after the loop give the number of inserts actually
				// made.
				Cursor countCursor = blacklistDb.queryTable("dxb_user");
				int beforeCount = countCursor.getCount();
				countCursor.close();
				int chong = 0;
				for (int i = 0; i < listView.getCount(); i++) {
					if ((Boolean) (checkedStates.get(i))) {
						contactName = (String) ((Map) callList.get(i))
								.get(columnNames[1]);
						contactNumber = (String) ((Map) callList.get(i))
								.get(columnNames[2]);
						// 号码中的单引号转义后再拼入查询条件
						String quotedNumber = contactNumber == null ? null
								: contactNumber.replace("'", "''");
						// Single quotes are doubled, so a number such as 1'2 becomes 1''2 inside
						// the SQL literal; a null number becomes the text null.
						cursor = blacklistDb.queryByCondition("dxb_user",
								"user_number=='" + quotedNumber + "'", "_id asc");
						// A number already in the table counts as a duplicate and is not inserted
						// again.
						if (cursor.getCount() == 0) {
							insertToBlacklist();
						} else {
							chong++;
						}
						cursor.close();
					}
				}
				countCursor = blacklistDb.queryTable("dxb_user");
				int xiancun = countCursor.getCount() - beforeCount;
				countCursor.close();
				int xuanze = selectedItems.size();
				// For example, with 3 selected, 2 inserted and 1 duplicate, 2 + 1 = 3 and the
				// toast shows; with any other total no toast appears.
				if (xiancun + chong == xuanze) {//选中项均已添加或已存在
					Toast.makeText(this, "添加成功！",Toast.LENGTH_SHORT).show();
				}
				// The database is closed and the activity finishes whether or not the toast
				// appeared.
				blacklistDb.close();
				finish();
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		rootView = (ViewGroup) inflater
				.inflate(R.layout.call_rec_main, null);
		FrameLayout content = (FrameLayout) rootView
				.findViewById(R.id.created);
		LinearLayout titleBar = (LinearLayout) inflater.inflate(
				R.layout.common_fragment_title_bar, null);
		titleView = (TextView) titleBar
				.findViewById(R.id.title_bar_title);
		backButton = (ImageView) titleBar
				.findViewById(R.id.title_bar_back);
		backButton.setOnClickListener(this);
		// pendingCount 0 selects the blacklist-add title and, further down, shows the add button.
		if (PhoneUtils.pendingCount == 0) {
			titleView.setText(R.string.black_add_callrec);
		} else {
			titleView.setText(R.string.pyfx);
		}
		
		content.addView(titleBar);
		setContentView(rootView);
		
		// Opened here and closed by the back button, the back key or a completed add.
		blacklistDb = new DxbDatabaseHelper(this);
		listView = (ListView) findViewById(R.id.listview);
		loadCallLog();

		addButton = (Button) findViewById(R.id.button_add_callRec);
		addButton.setOnClickListener(this);
		if (PhoneUtils.pendingCount == 0) {
			addButton.setVisibility(View.VISIBLE);
		} else {
			addButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 重写系统的返回按键和状态栏的返回键，用户自定义标题栏的返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Closes the database, resets pendingCount and finishes, and then still passes the key
			// on to the default handling.
			blacklistDb.close();
			if (PhoneUtils.pendingCount == 1) {
				PhoneUtils.pendingCount = 0;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
