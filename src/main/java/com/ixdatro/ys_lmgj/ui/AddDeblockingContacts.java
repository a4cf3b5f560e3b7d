package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks a phone contact for the speed-dial slot chosen on Deblocking_Call (PhoneUtils.speedDialSlot).
 * A tap copies the contact into name/number (ContactPickListener) and asks to add it; the OK button
 * (AddContactConfirmListener) saves it into the slot and closes.
 */
public class AddDeblockingContacts extends Activity
{
	PrefsHelper prefs;
	String name;
	String number;
	private ListView listView;
	/** ContentValues "name"/"number", in the order the list shows them. */
	private List contactList;

	/**
	 * The message shows the name and number fields, so they must be set before this is called.
	 */
	final void showAddDialog(String title, String positive, String negative)
	{
		new AlertDialog.Builder(this).setIcon(R.drawable.yslog).setTitle(title).setMessage("姓名：" + this.name + "\n号码：" + this.number).setPositiveButton(positive, new AddContactConfirmListener(this)).setNegativeButton(negative, null).show();
	}

	private void loadContacts()
	{
		this.contactList = new ArrayList();
		List rows = new ArrayList();
		Uri uri = Phone.CONTENT_URI;
		String[] projection = { "_id", Phone.DISPLAY_NAME, Phone.NUMBER, "sort_key" };
		Cursor cursor = getContentResolver().query(uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
		while (cursor.moveToNext())
		{
			ContentValues values = new ContentValues();
			values.put("name", cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME)));
			values.put("number", cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
			this.contactList.add(values);
			Map row = new HashMap();
			row.put("name", values.getAsString("name"));
			row.put("number", values.getAsString("number"));
			rows.add(row);
		}
		cursor.close();
		this.listView.setAdapter(new SimpleAdapter(this, rows, R.layout.mode_blacklist, new String[] { "name", "number" }, new int[] { R.id.text_name, R.id.text_num }));
		this.listView.setOnItemClickListener(new ContactPickListener(this, this.contactList));
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_deblocking_contacts);
		this.listView = ((ListView)findViewById(R.id.listView_deblock_contacts));
		this.listView.setEmptyView(findViewById(R.id.textView_deblock_empty));
		loadContacts();
	}
}
