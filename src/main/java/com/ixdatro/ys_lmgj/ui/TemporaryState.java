/*
 * Lets the user pick a stored reply template and schedule an alarm that broadcasts to
 * AlarmReceiver with a fixed message at a chosen time of day. onCreate builds the screen and calls
 * initDatabase, which opens the msg_table cursor the rest of the class reads. A face button passes
 * through handleOption (network and user checks, optional confirmation) to openOption, which
 * positions msgCursor, sets currentIndex and shows dialog 1. That dialog's OK handler calls
 * setAlarm, records the preset in AlertList and redraws the summary row. onResume and the delete
 * confirmation also redraw that row, and the static views, dbHelper and currentIndex are shared
 * across these steps.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;
import com.ixdatro.ys_lmgj.utils.WebServiceThread;

import java.util.Calendar;

public class TemporaryState extends Activity implements OnClickListener {
	private ImageView titleBack;
	private TextView titleText;
	private ViewGroup rootView;
	private LinearLayout faceLayout;
	private LinearLayout delLayout;
	public Button button1;
	public Button button2;
	public Button button3;
	public Button button4;
	public Button button5;
	/**
	 * Rows of dxb_user whose user_type is '2'; handleOption opens and closes it on each call.
	 */
	private Cursor userCursor;
	private Button deleteAllButton;
	/**
	 * Summary row for AlertList: the title, time text and arrow are shown when rows exist, and
	 * nullText is shown when the table is empty.
	 */
	public static TextView itemTitle;
	public static TextView nullText;
	public static TextView itemContent;
	public static ImageView itemArrow;

	private int prefMode = Activity.MODE_PRIVATE;
	public static String prefsName = "Site";
	/**
	 * Written to prefs under "count" by savePreferences.
	 */
	int count = 0;
	private int itemId = 0;
	private int itemValue = 0;
	/**
	 * Set to 1 when the add button of confirmAdd's dialog is pressed.
	 */
	int flag = 0;
	CheckBox shareCheck;
	private View shareView;
	String lastName;
	String lastContent;
	long timestamp;
	String lastNumber;
	String lastTitle;
	/**
	 * Request code for the alarm's PendingIntent, one per template row, so scheduling the same
	 * template again reuses its code and AlarmManager.set replaces that template's earlier alarm.
	 */
	int pendingCode;
	int hourValue;
	int minuteValue;
	/**
	 * Reused by setAlarm, which resets it from the current time on each call.
	 */
	Calendar calendar = Calendar.getInstance();
	int dayValue = 0;
	/**
	 * msg_table position of the chosen template (0, 1, 3 or 5); setAlarm maps it to a request code
	 * and message, and the dialog stores it plus one in AlertList.
	 */
	public static int currentIndex = 0;
	public static DxbDatabaseHelper dbHelper;
	public static AlarmManager alarmManager;
	Cursor dxbCursor;
	Cursor alertCursor;
	public static RadioButton radioStart;
	public static RadioButton radioEnd;
	Cursor msgCursor;
	PrefsHelper prefs;

	@Override
	public void onClick(View v) {
		// Routes clicks from the title bar, the five face buttons, the BlackPhone button and the
		// delete row.
		switch (v.getId()) {
		case R.id.title_bar_back:

			// Starts MainActivity explicitly and then finishes, rather than only returning to
			// whatever was below.
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		// This id opens BlackPhone; clearing the presets is done through the linearlayout_del row
		// below.
		case R.id.temporarystate_delete_all:

			startActivity(new Intent(this, BlackPhone.class));
			break;
		// Each button passes its option number to handleOption, and openOption maps the number to
		// a template row.
		case R.id.button1_tem:
			handleOption(1);

			break;
		case R.id.button2_tem:
			handleOption(2);
			break;
		case R.id.button3_tem:
			handleOption(3);

			break;
		case R.id.button4_tem:
			handleOption(4);

			break;

		case R.id.button5_tem:
			handleOption(5);

			break;
		case R.id.linearlayout_del:
			// Confirmation dialog that removes every AlertList row and then redraws the summary
			// from a fresh query.
			new AlertDialog.Builder(this)
					.setTitle("提示:")
					.setIcon(R.drawable.yslog)
					.setMessage("确认要删除您当前设置的提前预设？")
					.setPositiveButton(R.string.queding,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Any exception is caught and ignored, so the summary views
									// keep their previous state.
									try {
										dbHelper.deleteAllRows("AlertList");
										alertCursor = dbHelper
												.queryTable("AlertList");
										alertCursor.moveToFirst();
										if (alertCursor.getCount() == 0) {
											itemTitle.setVisibility(View.GONE);
											itemContent
													.setVisibility(View.GONE);
											itemArrow.setVisibility(View.GONE);
											nullText.setVisibility(View.VISIBLE);

										} else {
											itemTitle.setVisibility(View.VISIBLE);
											itemContent
													.setVisibility(View.VISIBLE);
											itemArrow.setVisibility(View.VISIBLE);
											nullText.setVisibility(View.GONE);
										}
										alertCursor.close();

									} catch (Exception e) {

									}

								}
							}).setNegativeButton(R.string.quxiao, null).show();

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which requires this feature flag to be set earlier.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		rootView = (ViewGroup) inflater
				.inflate(R.layout.temporarystate, null);
		// The shared title bar is inflated separately and placed into the layout's "created"
		// frame.
		FrameLayout created = (FrameLayout) rootView
				.findViewById(R.id.created);
		LinearLayout title = (LinearLayout) inflater.inflate(
				R.layout.common_fragment_title_bar, null);
		titleText = (TextView) title.findViewById(R.id.title_bar_title);
		titleBack = (ImageView) title.findViewById(R.id.title_bar_back);
		titleBack.setOnClickListener(this);

		titleText.setText("提前预设");
		created.addView(title);
		setContentView(rootView);

		prefs = PrefsHelper.getInstance(this);

		// When no userNumber is stored, a WebServiceThread is started with mode 3 and the stored
		// simImsi.
		if (!"".equals(prefs.getString("userNumber"))){
		}else {
			new WebServiceThread(this, 3, prefs
					.getString("simImsi")).start();
		}

		dbHelper = new DxbDatabaseHelper(this);
		// initDatabase replaces this cursor and helper (both closed first) with the msg_table query,
		// which is the one openOption and the dialog read. It must be in place before any option
		// button is pressed.
		msgCursor = dbHelper.queryByCondition("dxb_config", null, null);
		// Stored statically and later read by setAlarm.
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// bindViews must run after setContentView, because findViewById searches the content view
		// that was set.
		bindViews();
		msgCursor.close();
		dbHelper.close();
		initDatabase();
	}

	/**
	 * Looks up the summary and button views and attaches this activity as their click listener.
	 */
	private void bindViews() {
		itemTitle = (TextView) findViewById(R.id.item_title);
		nullText = (TextView) findViewById(R.id.tv_null);
		itemContent = (TextView) findViewById(R.id.item_content);
		itemArrow = (ImageView) findViewById(R.id.item_arrow);
		deleteAllButton = (Button) findViewById(R.id.temporarystate_delete_all);

		faceLayout = (LinearLayout) findViewById(R.id.face_linearLayout1);
		faceLayout.setBackgroundResource(R.drawable.main);
		delLayout = (LinearLayout) findViewById(R.id.linearlayout_del);
		deleteAllButton.setOnClickListener(this);

		button1 = (Button) findViewById(R.id.button1_tem);
		button2 = (Button) findViewById(R.id.button2_tem);
		button3 = (Button) findViewById(R.id.button3_tem);
		button4 = (Button) findViewById(R.id.button4_tem);
		button5 = (Button) findViewById(R.id.button5_tem);

		// Each face button gets its own fixed drawable, independent of which template it maps to.
		button1.setBackgroundResource(R.drawable.face1_2);
		button2.setBackgroundResource(R.drawable.face1_1);
		button3.setBackgroundResource(R.drawable.face1_7);
		button4.setBackgroundResource(R.drawable.face1_6);
		button5.setBackgroundResource(R.drawable.face1_4);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		delLayout.setOnClickListener(this);

	}

	/**
	 * With network, an existing type-'2' user opens the option directly; otherwise the
	 * confirmation dialog is shown only when the ysbmdtsk pref is true, and the option opens
	 * directly when it is false.
	 */
	private void handleOption(int code) {

		userCursor = dbHelper.queryByCondition("dxb_user",
				"user_type=='2'", "_id asc");
		if (PhoneUtils.isNetworkAvailable(TemporaryState.this)) {
			if (userCursor.getCount() > 0) {
				openOption(code);
			} else {
				// The share view is inflated again on each call, because a view can be attached to
				// only one dialog parent at a time.
				shareView = LayoutInflater.from(this).inflate(
						R.layout.share_mode, null);
				shareCheck = (CheckBox) shareView
						.findViewById(R.id.checkBox_share);
				shareCheck.setText(R.string.yushe_add_Quxiao);
				if (prefs.getBoolean("ysbmdtsk")) {
					confirmAdd(code);
				} else {
					openOption(code);
				}
			}

		} else {
			// Without network, only a notice is shown (mode 20), and the cursor is still closed
			// below.
			PhoneUtils.showDialog(TemporaryState.this, "系统提示",
					getResources().getText(R.string.check_net).toString(),
					"确定", null, 20, R.drawable.yslog, null);
		}
		// Runs on every path, after the count has been read.
		userCursor.close();
	}

	/**
	 * Broadcasts the action dxb.app.replystatus with mAction as the "event" extra, through the
	 * caller's context.
	 */
	public static void sendReplyBroadcast(String mAction, String mValue,
			final Context context) {
		Intent mIntent = new Intent();
		mIntent.setAction("dxb.app.replystatus");
		mIntent.putExtra("event", mAction);
		context.sendBroadcast(mIntent);
	}

	/**
	 * The positive button sets flag to 1 and opens the option; the negative one stores ysbmdtsk as
	 * true when the box is ticked.
	 */
	private void confirmAdd(final int code) {

		new AlertDialog.Builder(TemporaryState.this)
				.setTitle(R.string.tjhmd)
				.setIcon(R.drawable.yslog)
				.setMessage(R.string.yushe_add_yushe)
				.setView(shareView)
				.setPositiveButton(R.string.tianjia,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								flag = 1;
								openOption(code);
							}
						})
				.setNegativeButton(R.string.quxiao,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (shareCheck.isChecked()) {
									prefs.putBoolean("ysbmdtsk",
											true);
									dialog.dismiss();
								} else {
									dialog.cancel();
								}
							}
						}).show();

	}

	/**
	 * Opens a new helper and the msg_table cursor ordered by msg_order, and keeps both open for
	 * openOption and the preset dialog to read.
	 */
	public void initDatabase() {
		dbHelper = new DxbDatabaseHelper(this);
		msgCursor = dbHelper.queryByCondition("msg_table", null, "msg_order asc");
		// When the table is empty, rows 1 to 9 of autoReplyTemplates are seeded (row 0 is
		// skipped), so positions 0 to 8 exist. Column [3] must parse as an int, or the seeding
		// stops with a NumberFormatException. One config row is added with them.
		if (msgCursor.getCount() == 0) {
			for (int i = 1; i < 10; i++) {
				dbHelper.insertMsg(
						DxbDatabaseHelper.autoReplyTemplates[i][1],
						DxbDatabaseHelper.autoReplyTemplates[i][0],
						DxbDatabaseHelper.autoReplyTemplates[i][2],
                        Integer.parseInt(DxbDatabaseHelper.autoReplyTemplates[i][3]));
			}
			dbHelper.insertConfig("1", "1", 0);
		}

	}

	// Each option selects a template row and the request code used for its alarm.
	final void openOption(int index) {

		// Option 3 opens MsgData and shows no dialog.
		if (index == 3) {
			startActivity(new Intent(this, MsgData.class));

		} else if (index == 1) {
			currentIndex = 1;
			// Column 0 is the row id and column 4 is the template's value flag. The mapping is:
			// option 1 uses row 1 and code 102, option 2 uses row 0 and code 101, option 4 uses
			// row 5 and code 106, and option 5 uses row 3 and code 4.
			msgCursor.moveToPosition(1);
			itemId = msgCursor.getInt(0);
			itemValue = msgCursor.getInt(4);

			// onCreateDialog runs only the first time id 1 is shown; after that the same Dialog is
			// reused, which is why the radio buttons are cleared after each save.
			showDialog(1);
			pendingCode = 102;
		} else if (index == 2) {
			currentIndex = 0;
			msgCursor.moveToPosition(0);
			itemId = msgCursor.getInt(0);
			itemValue = msgCursor.getInt(4);

			showDialog(1);
			pendingCode = 101;
		} else if (index == 4) {
			currentIndex = 5;
			msgCursor.moveToPosition(5);
			itemId = msgCursor.getInt(0);
			itemValue = msgCursor.getInt(4);

			showDialog(1);
			pendingCode = 106;
		} else if (index == 5) {
			currentIndex = 3;
			msgCursor.moveToPosition(3);
			itemId = msgCursor.getInt(0);
			itemValue = msgCursor.getInt(4);

			showDialog(1);
			pendingCode = 4;
		}

	}

	/**
	 * Writes miss_count as 1 plus the current count into the "Site" prefs; commit writes
	 * synchronously.
	 */
	public void savePreferences() {
		SharedPreferences settings = getSharedPreferences(prefsName, prefMode);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("miss_count", 1);

		editor.putInt("count", count);
		editor.commit();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Without a userNumber, this shows the login dialog and returns null, so nothing is cached
		// and the next showDialog(1) tries again.
		switch (id) {
		case 1:

			if (!"".equals(prefs.getString("userNumber"))) {
				return createPresetDialog(this);
			} else {
				PhoneUtils.showLoginDialog(this);

			}

			break;
		}

		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		// moveToFirst followed by moveToPrevious leaves the cursor before the first row, so the
		// loop visits each row. Each pass overwrites the text, so with rows A and B the summary
		// shows B.
		alertCursor = dbHelper.queryTable("AlertList");
		alertCursor.moveToFirst();
		alertCursor.moveToPrevious();

		// On an empty table the item views are hidden, and nullText keeps whatever visibility it
		// already has.
		if (alertCursor.getCount() == 0) {
			itemTitle.setVisibility(View.GONE);
			itemContent.setVisibility(View.GONE);
			itemArrow.setVisibility(View.GONE);
		}
		while (alertCursor.moveToNext()) {
			String titles = alertCursor.getString(alertCursor
					.getColumnIndex("title"));
			String contents = alertCursor.getString(alertCursor
					.getColumnIndex("time_title"));

			itemTitle.setVisibility(View.VISIBLE);
			itemContent.setVisibility(View.VISIBLE);
			itemArrow.setVisibility(View.VISIBLE);

			itemTitle.setText(titles);

			itemContent.setText(contents);
			nullText.setVisibility(View.GONE);


		}
		alertCursor.close();

		super.onResume();
	}

	private Dialog createPresetDialog(Context context) {
		final View editLayout = LayoutInflater.from(context).inflate(
				R.layout.editmsg, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.iclauncher);
		builder.setTitle("提前预设");
		builder.setView(editLayout);
		radioStart = (RadioButton) editLayout.findViewById(R.id.radio_start);
		radioEnd = (RadioButton) editLayout.findViewById(R.id.radio_end);
		// Each radio button clears the other when clicked, so after a click at most one of them is
		// checked.
		radioStart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				radioEnd.setChecked(false);

			}
		});
		radioEnd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				radioStart.setChecked(false);

			}
		});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@SuppressWarnings("deprecation")
					public void onClick(DialogInterface dialog, int which) {
						try{
							TimePicker startPicker = (TimePicker) editLayout.findViewById(R.id.time_starttime);
							TimePicker endPicker = (TimePicker) editLayout.findViewById(R.id.time_endtime);
							// The config row is dxb_config's single row. Any exception ends this
							// handler with a failure toast, and the dialog still closes.
							dxbCursor = dbHelper.queryByCondition("dxb_config", null, null);
						// The checked radio decides which picker is read. The time is accepted
						// only if it is not earlier than now, compared in minutes since midnight.
						// For example, at 14:30 (870), a pick of 14:29 (869) shows the toast,
						// while 14:30 (870) is accepted.
						if (radioStart.isChecked()) {
							hourValue = startPicker.getCurrentHour();
							minuteValue = startPicker.getCurrentMinute();

							Calendar c = Calendar.getInstance();
							int hour = c.get(Calendar.HOUR_OF_DAY);
							int minute = c.get(Calendar.MINUTE);
							if (hour * 60 + minute <= hourValue * 60 + minuteValue) {
								// msgCursor still sits on the row that openOption chose: column 1
								// is the title and column 3 is the content.
								int position = currentIndex;
								String titles = msgCursor.getString(1);
								String contents = msgCursor.getString(3);
								// From the config row, column 0 is passed to setAlarm as the id
								// and column 2 is the number.
								dxbCursor.moveToFirst();
								int id = dxbCursor.getInt(0);
								String number = dxbCursor.getString(2);
								setAlarm(id, hourValue, minuteValue,
										titles, contents, number);

								// The stored time text is unpadded: hour 9 and minute 5 give
								// "9:5".
								// position_lp (stored as id - 1) names the preset's template row.
								dbHelper.insertIntoStateTable("AlertList",
										position + 1, titles, hourValue, minuteValue, hourValue
												+ ":" + minuteValue, number);

								int value = msgCursor.getInt(4);
								// Marks the template's column-4 flag as "1" the first time it is
								// used, and requeries so the cursor sees the change.
								if (value != 1) {
									dbHelper.updateTemplate(msgCursor.getInt(0),
											"1");
									msgCursor.requery();
								}
								// Clears the choice so the next opening of the reused dialog
								// requires a fresh selection.
								radioStart.setChecked(false);

								// Redraws the summary from the first AlertList row.
								alertCursor = dbHelper.queryTable("AlertList");
								alertCursor.moveToFirst();
								if (alertCursor.getCount() == 0) {
									itemTitle.setVisibility(View.GONE);
									itemContent.setVisibility(View.GONE);
									itemArrow.setVisibility(View.GONE);
									nullText.setVisibility(View.VISIBLE);

								} else {
									itemTitle.setText(alertCursor.getString(alertCursor.getColumnIndex("title")));
									itemContent.setText(alertCursor.getString(alertCursor.getColumnIndex("time_title")));
									itemTitle.setVisibility(View.VISIBLE);
									itemContent.setVisibility(View.VISIBLE);
									itemArrow.setVisibility(View.VISIBLE);
									nullText.setVisibility(View.GONE);
								}
								alertCursor.close();

							} else {
								Toast.makeText(getBaseContext(), "设置的时间已经过了请重新设置", Toast.LENGTH_SHORT).show();
							}

						} else if (radioEnd.isChecked()) {

							// Same steps as the start branch, except that the template flag is
							// updated before the AlertList insert.
							hourValue = endPicker.getCurrentHour();
							minuteValue = endPicker.getCurrentMinute();

							Calendar c = Calendar.getInstance();
							int h = c.get(Calendar.HOUR_OF_DAY);
							int m = c.get(Calendar.MINUTE);
							if (h * 60 + m <= hourValue * 60 + minuteValue) {
								int position = currentIndex;
								String titles = msgCursor.getString(1);
								String contents = msgCursor.getString(3);
								dxbCursor.moveToFirst();
								int id = dxbCursor.getInt(0);
								String number = dxbCursor.getString(2);
								setAlarm(id, hourValue, minuteValue,
										titles, contents, number);
								int value = msgCursor.getInt(4);
								if (value != 1) {
									dbHelper.updateTemplate(msgCursor.getInt(0),
											"1");
									msgCursor.requery();
								}
								// position_lp (stored as id - 1) names the preset's template row.
								dbHelper.insertIntoStateTable("AlertList",
										position + 1, titles, hourValue, minuteValue, hourValue
												+ ":" + minuteValue, number);
								radioEnd.setChecked(false);
								alertCursor = dbHelper.queryTable("AlertList");
								alertCursor.moveToFirst();
								if (alertCursor.getCount() == 0) {
									itemTitle.setVisibility(View.GONE);
									itemContent.setVisibility(View.GONE);
									itemArrow.setVisibility(View.GONE);
									nullText.setVisibility(View.VISIBLE);

								} else {
									itemTitle.setText(alertCursor.getString(alertCursor.getColumnIndex("title")));
									itemContent.setText(alertCursor.getString(alertCursor.getColumnIndex("time_title")));
									itemTitle.setVisibility(View.VISIBLE);
									itemContent.setVisibility(View.VISIBLE);
									itemArrow.setVisibility(View.VISIBLE);
									nullText.setVisibility(View.GONE);
								}
								alertCursor.close();
							} else {
								Toast.makeText(getBaseContext(), "设置的时间已经过了请重新设置", Toast.LENGTH_SHORT).show();
							}
						} else {
							// Neither radio is checked, so nothing is scheduled.
							Toast.makeText(getBaseContext(), "请选择时间类型!", Toast.LENGTH_SHORT).show();

						}
						dxbCursor.close();
					} catch (Exception e) {
						Toast.makeText(getBaseContext(), "设置失败！", Toast.LENGTH_SHORT).show();
				}

					}
				});
		// The neutral button acts as cancel; with a null listener it only dismisses the dialog.
		builder
				.setNeutralButton("取消", null);
		return builder.create();

	}

	protected void setAlarm(int id, int hour, int minute, String title,
							String content, String number) {
		Intent intent = new Intent(this, AlarmReceiver.class);
		// Only indexes 0, 1, 3 and 5 set a message. Any other index adds no msg extra and leaves
		// pendingCode at its last value.
		int index = currentIndex;
		intent.putExtra("id", id);

		if (index == 1) {
			intent.putExtra("msg", "您的信息已收到，请稍等,谢谢!");
			pendingCode = 102;
		} else if (index == 0) {
			pendingCode = 101;
			intent.putExtra("msg", "我正在开会,晚点联系您,谢谢!");

		} else if (index == 5) {
			pendingCode = 106;
			intent.putExtra("msg", "会议中，马上回复您，谢谢!");

		} else if (index == 3) {
			pendingCode = 4;
			intent.putExtra("msg", "好的，我知道了,谢谢!");

		}
		// The request code separates the four templates' alarms, and the flags are 0.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this, pendingCode, intent, 0);

		// Sets today's date at the chosen hour:minute:00.000. If that moment is not after now, the
		// alarm moves to the next day: at 14:30:20, a pick of 14:30 gives 14:30:00, which is not
		// later than now, so it fires tomorrow at 14:30.
		calendar.setTimeInMillis(System.currentTimeMillis());

		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		long selectTime = calendar.getTimeInMillis();

		long systemTime = System.currentTimeMillis();
		if (selectTime <= systemTime) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		// Builds the label and text, with minutes unpadded. Hour 7, minute 5 gives "上午07:5"; hour
		// 9 takes the else branch and gives "上午09:m"; hours 10 and 11 get no leading zero. Hours
		// 12 and 13 get 中午, 14 to 19 get 下午, and 20 to 23 get 晚上.
		String timeType="",timeStr="";
		if (hour < 12) {
			if (hour < 9) {
				timeType="上午";
				timeStr = "上午0"+hour+":"+minute;
			} else if (hour < 1) {
				timeType="中午";
				timeStr = "中午0"+hour+":"+minute;

			} else if (hour < 6) {
				timeType="下午";
				timeStr = "下午0"+hour+":"+minute;

			} else {
				if(hour>=10){
					timeType="上午";
					timeStr = "上午"+hour+":"+minute;
				}else{
					timeType="上午";
					timeStr = "上午0"+hour+":"+minute;
				}
			}
		} else if (hour >= 12) {
			if (hour >= 6 && hour <= 11) {
				timeType="傍晚";
				timeStr = "傍晚"+hour+":"+minute;
			} else if (hour >= 11 && hour <= 13) {
				timeType="中午";
				timeStr = "中午"+hour+":"+minute;

			} else if (hour >= 13 && hour <= 19) {
				timeType="下午";
				timeStr = "下午"+hour+":"+minute;
			} else{
				timeType="晚上";
				timeStr = "晚上"+hour+":"+minute;
			}

		}
		// The summary uses the label, time and template title; the extra text names the config
		// number, and PhoneUtils.showDialog is called with mode 2.
		String message="您在"+timeStr+"设置了"+timeType+title+"回复";
		String extra="号码:'"+number+"'的提前预设";
		PhoneUtils.showDialog(TemporaryState.this, "提前预设提示",
				message, "确定", "取消", 2,
				R.drawable.yslog, extra);

		// RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
		alarmManager.set(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), pendingIntent);

	}


}
