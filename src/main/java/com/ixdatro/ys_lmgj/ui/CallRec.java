/*
 * Lists the device call log with one row per phone number, and holds methods that store a contact
 * through DxbDatabaseHelper or show prompts. onCreate builds the layout, opens the helper and
 * finds the list before calling loadCallRecords. loadCallRecords reads the call log, keeps each
 * number's newest call and turns each into a map. It then hands the list to CallRecordAdapter and
 * sends item clicks to CallItemClickListener. The helper is closed when the screen is left through
 * the title-bar back button or the back key.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CallRec extends Activity implements View.OnClickListener {
	/**
	 * Overwritten with each row's call-log id in loadCallRecords, so afterwards it holds the id of
	 * the last listed row.
	 */
	int recordId;
	String contactName;
	String phoneNumber;
	/**
	 * Opened in onCreate and closed by both exit paths, onClick and onKeyDown.
	 */
	DxbDatabaseHelper blacklistDb;
	int matchedRowId;

	List callRecords;

	String userType = "0";
	private ListView recordList = null;
	Cursor userCursor;
	/**
	 * Map keys shared by every record built in loadCallRecords and by CallRecordAdapter; the
	 * values stored under them do not follow the key names (see the put calls).
	 */
	final String[] columnNames = { "_id", "type", "address", "body", "time" };

	private void loadCallRecords() {
		callRecords = new ArrayList();

		ContentResolver resolver = getContentResolver();

		// The "1=1" selection matches every row, and sorting newest first makes the first row seen
		// for a number its latest call.
		Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, null, "1=1", null, "date desc");

		// Holds the de-duplicated rows in the same newest-first order before they become maps.
		MatrixCursor finalCursor = new MatrixCursor(new String[] { "_id", "number", "name", "date", "type" });
		Set phoneNumbers = new HashSet();

		// Keep only the most recent call per number
		while (cursor.moveToNext()) {
			String number = cursor.getString(cursor.getColumnIndex("number"));

			if (!phoneNumbers.contains(number)) {
				phoneNumbers.add(number);
				finalCursor.addRow(new Object[] { Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))), cursor.getString(cursor.getColumnIndex("number")), cursor.getString(cursor.getColumnIndex("name")), Long.valueOf(cursor.getLong(cursor.getColumnIndex("date"))), Integer.valueOf(cursor.getInt(cursor.getColumnIndex("type"))) });
			}

		}

		// moveToFirst returns false on an empty log, leaving callRecords empty; otherwise the loop
		// ends once moveToNext has stepped past the last row to position getCount.
		if (finalCursor.moveToFirst())
			while (finalCursor.getPosition() != finalCursor.getCount()) {
				this.recordId = finalCursor.getInt(finalCursor.getColumnIndex("_id"));
				String number = finalCursor.getString(finalCursor.getColumnIndex("number"));
				String name = finalCursor.getString(finalCursor.getColumnIndex("name"));

				// Calls from numbers with no cached contact name get a fixed placeholder string
				// instead of null.
				if (name == null) {
					name = "\u65e0\u59d3\u540d";

				}

				long dateMillis = finalCursor.getLong(finalCursor.getColumnIndex("date"));

				int type = finalCursor.getInt(finalCursor.getColumnIndex("type"));

				String typeStr = "";

				// Other types keep an empty type string.
				switch (type) {
				case CallLog.Calls.INCOMING_TYPE:
					typeStr = "\u547c\u5165";
					break;
				case CallLog.Calls.OUTGOING_TYPE:
					typeStr = "\u547c\u51fa";
					break;
				case CallLog.Calls.MISSED_TYPE:
					typeStr = "\u672a\u63a5";
				}

				Date date = new Date(dateMillis);

				// Short date and short time in the Chinese locale; a new formatter is built for
				// each row.
				DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.CHINA);

				String dateText = dateFormat.format(date);

				Map callRecord = new HashMap();
				// Key mapping: _id gets the row id, type the name, address the number, body the
				// formatted date and time the call-type label.
				callRecord.put(this.columnNames[0], Integer.valueOf(this.recordId));
				callRecord.put(this.columnNames[1], name);
				callRecord.put(this.columnNames[2], number);
				callRecord.put(this.columnNames[3], dateText);
				callRecord.put(this.columnNames[4], typeStr);

				this.callRecords.add(callRecord);

				finalCursor.moveToNext();
			}

		// Only the call-log cursor is closed here; finalCursor is an in-memory MatrixCursor.
		if (cursor != null) {
			cursor.close();
		}

		CallRecordAdapter callRecordAdapter = new CallRecordAdapter(this, this, this.columnNames, this.callRecords);

		this.recordList.setAdapter(callRecordAdapter);

		// The title is the record count placed between two fixed strings, e.g. 12 distinct numbers
		// put 12 in the middle.
		setTitle("\u5171" + this.callRecords.size() + "\u6761" + "\u901a\u8bdd\u8bb0\u5f55");

		this.recordList.setOnItemClickListener(new CallItemClickListener(this));
	}

	/**
	 * 添加到名单表
	 */
	public void addToBlacklist() {
		// Uses whatever contactName and phoneNumber currently hold; a positive result shows the
		// first toast, zero or a negative value the failure toast.
		long result = this.blacklistDb.insertUser(this.contactName, this.phoneNumber, "1");

		if (result > 0L)
			Toast.makeText(this, "\u6dfb\u52a0\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this, "\u6dfb\u52a0\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
	}

	public void showDuplicateWarning() {
		// Single-button notice whose button is handled by CloseDialogListener.
		new AlertDialog.Builder(this).setTitle("\u7cfb\u7edf\u63d0\u793a").setMessage(R.string.black_chongfu).setPositiveButton(R.string.queding, new CloseDialogListener(this)).show();
	}

	public void showWhitelistConfirm() {
		// Two-button prompt: the confirm button runs DeleteCallListener and the cancel button runs
		// DismissListener.
		new AlertDialog.Builder(this).setTitle("\u7cfb\u7edf\u63d0\u793a").setMessage(R.string.black_chong_white).setPositiveButton(R.string.queding, new DeleteCallListener(this)).setNegativeButton(R.string.quxiao, new DismissListener(this)).show();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Closes the database before finishing so the helper is not left open after this screen.
		case R.id.title_bar_back:
			this.blacklistDb.close();
			finish();
			break;
		}
	}

	private TextView titleView;
	private ImageView backButton;
	private ViewGroup contentView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FEATURE_NO_TITLE must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		// Inflated without a parent so the title bar can be added into its R.id.created frame
		// before it becomes the content view.
		this.contentView = ((ViewGroup) inflater.inflate(R.layout.call_rec_main, null));

		FrameLayout createdLayout = (FrameLayout) this.contentView.findViewById(R.id.created);

		LinearLayout titleBarLayout = (LinearLayout) inflater.inflate(R.layout.common_fragment_title_bar, null);

		this.titleView = ((TextView) titleBarLayout.findViewById(R.id.title_bar_title));
		this.backButton = ((ImageView) titleBarLayout.findViewById(R.id.title_bar_back));

		this.backButton.setOnClickListener(this);

		this.titleView.setText(R.string.black_add_callrec);

		createdLayout.addView(titleBarLayout);

		setContentView(this.contentView);

		this.blacklistDb = new DxbDatabaseHelper(this);

		// The list must be looked up before loadCallRecords, which sets its adapter and item click
		// listener.
		this.recordList = ((ListView) findViewById(R.id.listview));

		loadCallRecords();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The database is closed here, and super still handles the key afterwards.
		case KeyEvent.KEYCODE_BACK:
			this.blacklistDb.close();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
