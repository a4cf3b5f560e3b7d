/*
 * A missed-call screen titled with the number from the "StateNumber" extra, showing msg_table
 * reply templates in msg_order through SmsGridAdapter as three rows of three buttons. On first use
 * it seeds the table. runSlotAction gets a template's code and text, then opens a time dialog or
 * closes the screen, depending on the "StausDialog" preference. The back key and the title-bar
 * back button both run ReleaseKeyguardRunnable.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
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
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未接来电后的状态选择：点选一个状态，再选 10/30/60 分钟或自定义时长，开始定时自动回复。
 * Opened by CallStateListener with the extra "StateNumber" (the number of the call that just ended).
 */
public class IcoSmsgList extends Activity implements View.OnClickListener {

	public static AlarmManager alarmManager;

	/**
	 * buildGroups appends to this list and returns it, so the field and that return value are one
	 * list.
	 */
	List groups = new ArrayList();
	Cursor smsCursor, callCursor;
	String selectedName, timeText, endText, stateNumber;
	PrefsHelper prefs;
	Calendar calendar = Calendar.getInstance();
	/**
	 * slotIndex is set by runSlotAction; callCount is what refreshSchedule writes as "count".
	 */
	int endHour, endMinute, slotIndex, callCount;
	DxbDatabaseHelper dbHelper;

	private ListView listView;
	private SmsGridAdapter adapter;

	/**
	 * Three rows of three buttons, as MsgData.buildIconItems builds them.
	 */
	private List buildGroups() {
		// One map goes in three times, so all three rows share the same entries and a change to it
		// shows in every row.
		Map map = new HashMap();
		map.put("img1", R.drawable.ico1);
		map.put("img2", R.drawable.ico1);
		map.put("img3", R.drawable.ico1);
		// Each call appends three more entries, so a second call would give six rows; onCreate
		// calls it once.
		groups.add(map);
		groups.add(map);
		groups.add(map);
		return groups;
	}

	/**
	 * code is the template's msg_voice (1..9), text its reply text.
	 */
	void runSlotAction(int code, String text) {
		// This is stored before the range check, so a placeholder code such as 8 is still kept
		// here even though it only shows the toast.
		slotIndex = code;
		// Templates 7 to 9 are the "暂未开通" placeholders.
		if (code >= 7) {
			Toast.makeText(this, "备用选项，暂未开通！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The preference defaults to true, so the time dialog appears until "StausDialog" is
		// stored as false.
		if (prefs.getBoolean("StausDialog", true)) {
			View view = LayoutInflater.from(this).inflate(R.layout.icosmsg_timer, null);
			// The inflated icosmsg_timer view is handed to TimerSetDialogListener along with this
			// activity.
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.yslog)
					.setTitle(selectedName)
					.setMessage(text)
					.setView(view)
					.setPositiveButton(R.string.queding, new TimerSetDialogListener(this, view))
					.setNegativeButton(R.string.quxiao, new CancelTimerListener(this))
					.show();
		} else {
			// The time dialog was switched off ("不再提示"): close as the back key does.
			new ReleaseKeyguardRunnable(this).run();
		}
	}

	/**
	 * Same "Site" preferences as MsgData.savePreferences; WeiJie_Dialog reads them.
	 */
	void refreshSchedule() {
		SharedPreferences.Editor editor = getSharedPreferences(MsgData.prefsName, Context.MODE_PRIVATE).edit();
		// miss_count is always 1 and count is whatever callCount holds at the time; commit writes
		// both synchronously.
		editor.putInt("miss_count", 1);
		editor.putInt("count", callCount);
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This does the same as the back key in onKeyDown.
		case R.id.title_bar_back:
			new ReleaseKeyguardRunnable(this).run();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.icolistbutton, null);
		FrameLayout frameLayout = (FrameLayout) contentView.findViewById(R.id.created);
		LinearLayout titleBar = (LinearLayout) inflater.inflate(R.layout.common_fragment_title_bar, null);
		TextView titleView = (TextView) titleBar.findViewById(R.id.title_bar_title);
		ImageView backButton = (ImageView) titleBar.findViewById(R.id.title_bar_back);
		backButton.setOnClickListener(this);
		// If the extra is missing, this is null and the title reads "未接来电 null".
		stateNumber = getIntent().getStringExtra("StateNumber");
		titleView.setText("未接来电 " + stateNumber);
		frameLayout.addView(titleBar);
		setContentView(contentView);

		prefs = PrefsHelper.getInstance(this);
		dbHelper = new DxbDatabaseHelper(this);
		smsCursor = dbHelper.queryByCondition("msg_table", null, "msg_order asc");
		// Seeds the templates as MsgData does when msg_table is still empty.
		if (smsCursor.getCount() == 0) {
			// i runs from 1 to 9, so row 0 of autoReplyTemplates is skipped; column 3 must parse
			// as an int or parseInt throws.
			for (int i = 1; i < 10; i++) {
				dbHelper.insertMsg(DxbDatabaseHelper.autoReplyTemplates[i][1], DxbDatabaseHelper.autoReplyTemplates[i][0], DxbDatabaseHelper.autoReplyTemplates[i][2], Integer.parseInt(DxbDatabaseHelper.autoReplyTemplates[i][3]));
			}
			// The config row is inserted only with the seeding, so it is added only when msg_table
			// was empty.
			dbHelper.insertConfig("1", "1", 0);
			// The table is queried again so the cursor includes the nine rows just inserted.
			smsCursor = dbHelper.queryByCondition("msg_table", null, "msg_order asc");
		}

		LinearLayout timeLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		// The time bar is hidden on this screen.
		timeLayout.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setDividerHeight(0);
		groups = buildGroups();
		adapter = new SmsGridAdapter(this, this);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ReleaseKeyguardRunnable runs, and the key still goes on to super, so the default back
		// handling follows.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new ReleaseKeyguardRunnable(this).run();
		}
		return super.onKeyDown(keyCode, event);
	}
}
