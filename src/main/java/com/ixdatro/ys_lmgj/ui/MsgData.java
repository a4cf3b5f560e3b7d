/*
 * Sets up the message-template screen. onCreate adds the title bar, opens the database and queries
 * "msg_table" by msg_order along with "AlertList". When msg_table is empty it seeds it with
 * default templates and a config row, then fills the list with a MsgAdapter. The time dialog hands
 * its radio buttons and save/cancel actions to listener classes. dbHelper, the two radio buttons
 * and alarmManager are public static, so those classes can reach them without a reference to this
 * activity. savePreferences writes counters to the "Site" preferences file.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息模板管理
 */
public class MsgData extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener  {

	/**
	 * Id under which onCreateDialog builds the time dialog.
	 */
	private static final int DIALOG1_KEY = 1;

	Cursor alertCursor, msgCursor, orderCursor;

	MsgAdapter adapter;

	List itemList = new ArrayList();
	
	private ViewGroup contentView;
	
	private ImageView backButton;
	private TextView titleView;

	/**
	 * Shared by every instance; each onCreate replaces it with a new helper.
	 */
	public static DxbDatabaseHelper dbHelper;

	int presetEndMinute, count;

	List alarmList;

	Calendar calendar = Calendar.getInstance();

	private ListView listView;

	private LinearLayout timeLayout;

	String dateText, startTimeText, minutesText,alertTitle;

	int selectedIndex = 0;

	int voiceCode, startDelayMinutes, spanMinutes, presetStartHour, presetEndHour, presetStartMinute;
	
	/**
	 * Preferences file that savePreferences writes to.
	 */
	public static String prefsName = "Site";
	private int prefsMode = Context.MODE_PRIVATE;
	PrefsHelper settingsManager;
	
	int alertMark1, alertMark2, durationMinutes;
	
	long lastTime;
	
	/**
	 * Reassigned from the newly inflated view each time the time dialog is built.
	 */
	public static RadioButton startRadio,endRadio;
	public static AlarmManager alarmManager;
	
	


	/**
	 * Inflates the editmsg layout as the dialog body. The save listener receives that same view,
	 * and the cancel listener is a RemoveDialogListener.
	 */
	private Dialog buildTimeDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.editmsg, null);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setIcon(R.drawable.yslog);
		dialog.setTitle(R.string.tqys);
		dialog.setView(view);
		
		startRadio = (RadioButton) view.findViewById(R.id.radio_start);
		endRadio = (RadioButton)view.findViewById(R.id.radio_end);
		startRadio.setOnClickListener(new StartTimePickerClickListener(this));
		endRadio.setOnClickListener(new EndTimePickerClickListener(this));				
		dialog.setPositiveButton(R.string.queding, new AlertSaveListener(this,view));
		dialog.setNeutralButton(R.string.quxiao, new RemoveDialogListener(this));
		return dialog.create();
	}

	/**
	 * Appends the same map object three times to the itemList field, so each call grows the list
	 * by three entries that all point to one map. The returned list is itemList itself.
	 */
	private List buildIconItems() {
		Map map = new HashMap();
		map.put("img1", R.drawable.ico1);
		map.put("img2", R.drawable.ico1);
		map.put("img3", R.drawable.ico1);
		itemList.add(map);
		itemList.add(map);
		itemList.add(map);
		return itemList;
	}

	/**
	 * The positive button has no listener, so pressing it only closes the dialog.
	 */
	public void showNotAvailableDialog() {
		new AlertDialog.Builder(this).setTitle("系统提示")
			.setMessage("备用选项，暂未开通，不能预设。")
			.setPositiveButton(R.string.queding, null).show();
	}

	public void savePreferences() {
		// commit writes synchronously before returning, and miss_count is always stored as 1.
		SharedPreferences.Editor editor = this.getSharedPreferences(MsgData.prefsName, prefsMode).edit();
		editor.putInt("miss_count", 1);
		// Stores whatever value the count field holds at the time of the call.
		editor.putInt("count", this.count);
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, or Android rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = this.getLayoutInflater();
		contentView = (ViewGroup) inflater.inflate(R.layout.icolistbutton, null);
		FrameLayout frameLayout = (FrameLayout) contentView.findViewById(R.id.created);
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.common_fragment_title_bar, null);
		titleView = (TextView) linearLayout.findViewById(R.id.title_bar_title);
		backButton = (ImageView) linearLayout.findViewById(R.id.title_bar_back);
		backButton.setOnClickListener(this);
		titleView.setText(R.string.tqys);
		frameLayout.addView(linearLayout);
		setContentView(contentView);

		settingsManager = PrefsHelper.getInstance(this);
		dbHelper = new DxbDatabaseHelper(this);
		// Sorted ascending by msg_order. On a fresh database this returns no rows, which triggers
		// the seeding below.
		msgCursor = dbHelper.queryByCondition("msg_table", null, "msg_order asc");
		
		alertCursor = dbHelper.queryTable("AlertList");
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		// fill the message table with the default templates on first use
		if (msgCursor.getCount() == 0) {
			// Inserts rows 1 through 9 of autoReplyTemplates, skipping row 0. Columns 1, 0 and 2
			// are passed in that order, and column 3 is parsed as an int, so a non-numeric entry
			// throws NumberFormatException. msgCursor is not requeried afterwards, so its count
			// stays zero.
			for (int i = 1; i < 10; i++) {
				dbHelper.insertMsg(DxbDatabaseHelper.autoReplyTemplates[i][1],DxbDatabaseHelper.autoReplyTemplates[i][0],DxbDatabaseHelper.autoReplyTemplates[i][2],Integer.parseInt(DxbDatabaseHelper.autoReplyTemplates[i][3]));
			}
			// Inserted only together with the seed templates, so only once per empty message
			// table.
			dbHelper.insertConfig("1", "1", 0);
		}

		timeLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		timeLayout.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.listView1);
		listView.setDividerHeight(0);

		// alarmList and itemList refer to the same list object.
		alarmList = buildIconItems();
		adapter = new MsgAdapter(this, this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		msgCursor.close();
		alertCursor.close();
		// orderCursor is never opened in this class, hence the null check.
		if (orderCursor != null) {
			orderCursor.close();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = null;
		switch (id) {
		case DIALOG1_KEY:
			d = buildTimeDialog(this);
			break;
		}
		return d;
	}

	/**
	 * Item taps on this screen are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
