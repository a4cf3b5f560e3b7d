/*
 * A screen for choosing the reply labels or icons on the incoming-call skin buttons. onCreate
 * reads "faceSet" and picks a layout. For 0 it uses shezhi_mode, whose four slots hold drawable
 * ids stored in face_table1. For 1 to 4 it uses shezhi_face2, whose two slots hold row positions
 * into msg_table, stored in table_face3 when faceSet is 4 and in table_face2 otherwise. onClick
 * routes every button: slot buttons open a choice dialog, apply replaces the stored row and
 * finishes, and reset restores the defaults on screen only. The exit paths update the static
 * PhoneUtils.openMainOnExit and exitFlag.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

public class SetIncomingSkin extends Activity implements View.OnClickListener {
	private ViewGroup contentView;
	private FrameLayout container;
	private TextView titleView;
	private ImageView backButton;
	/**
	 * Only assigned in initFace1Views, so only valid for the faceSet 0 layout.
	 */
	LinearLayout buttonLayout;
	/**
	 * 两个布局的按钮
	 */
	public Button firstButton, secondButton, thirdButton, fourthButton,
			fifthButton, faceButton1, faceButton2, faceButton3;
	private Button applyButton, resetButton;
	private PrefsHelper settings;
	private DxbDatabaseHelper faceDb;
	private Cursor faceCursor;
	Cursor messageCursor;

	/**
	 * Read once in onCreate; other methods read "faceSet" from settings again.
	 */
	private int faceSet;
	/**
	 * Set only for faceSet 2 and 3, which are the cases that call showModeNotice.
	 */
	private String modeName;
	/**
	 * The slot values are drawable resource ids for layout 1, while faceIndex1 and faceIndex2 are
	 * row positions in messageCursor.
	 */
	int slot1Res, slot2Res, slot3Res, slot4Res, faceIndex1, faceIndex2;

	/**
	 * new Handler() binds to the calling thread's looper, so the SelectFaceTask runs on that
	 * thread after 1000 ms.
	 */
	final void selectFaceLater(int resource) {
		Handler handler = new Handler();
		Runnable runnable = new SelectFaceTask(this, resource);
		handler.postDelayed(runnable, 1000);// 1秒后
	}

	/**
	 * The dialog passes the tapped item's index to ChoiceClickListener, along with the layout and
	 * slot it was opened for.
	 */
	private String[] choices = { "<在  开  车>", "<在  开  会>", "<在  忙  碌>",
			"<处理要事>", "<心情不好>", "<在  午  休>" };

	/**
	 * layout is 1 for the five-button layout or 2 for face2, and slot selects the button slot.
	 */
	private void showChoiceDialog(int layout, int slot) {
		// 构造弹出窗和选项
		new AlertDialog.Builder(this)
				.setTitle(R.string.cyly_choice)
				.setIcon(R.drawable.yslog)
				.setItems(choices, new ChoiceClickListener(this, layout, slot))
				.show();
	}

	final void applyFaceLater(int resource) {
		Handler handler = new Handler();
		Runnable runnable = new ApplyFaceTask(this, resource);
		handler.postDelayed(runnable, 1000);// 1秒后
	}

	/**
	 * messageCursor holds the msg_table rows sorted by msg_order; column 1 supplies the button
	 * text. With the defaults 0 and 1, the first two messages in that order are shown.
	 */
	private void initFace2Views() {
		messageCursor = faceDb.queryByCondition("msg_table", null,
				"msg_order asc");
		faceButton1 = (Button) contentView.findViewById(R.id.she_face2_bt1);
		faceButton2 = (Button) contentView.findViewById(R.id.she_face2_bt2);
		faceButton3 = (Button) contentView.findViewById(R.id.she_face2_bt3);
		applyButton = (Button) contentView.findViewById(R.id.face2_button6);
		resetButton = (Button) contentView.findViewById(R.id.face2_button7);
		// An empty table is seeded with positions 0 and 1, so there is a row to read below.
		if (settings.getInt("faceSet") == 4) {
			faceCursor = faceDb.queryTable("table_face3");
			if (faceCursor.getCount() == 0) {
				faceIndex1 = 0;
				faceIndex2 = 1;
				faceDb.insertFace3Buttons(faceIndex1, faceIndex2);
			}
			faceButton1.setBackgroundResource(R.drawable.face5_11);
			faceButton2.setBackgroundResource(R.drawable.face5_2);
			faceButton3.setBackgroundResource(R.drawable.face5_3);
		} else {

			faceCursor = faceDb.queryTable("table_face2");
			if (faceCursor.getCount() == 0) {
				faceIndex1 = 0;
				faceIndex2 = 1;
				faceDb.insertFace2Buttons(faceIndex1, faceIndex2);
			}
			faceButton1.setBackgroundResource(R.drawable.ico2_h1);
			faceButton2.setBackgroundResource(R.drawable.ico21);
			faceButton3.setBackgroundResource(R.drawable.ico22);
		}
		// The table is queried again so the new cursor also sees a default row inserted just
		// above.
		faceCursor.close();
		if (settings.getInt("faceSet") == 4) {
			faceCursor = faceDb.queryTable("table_face3");
			// moveToFirst followed by moveToPrevious leaves the cursor before the first row, so
			// the loop visits every row; if several exist, the last one's values are kept.
			faceCursor.moveToFirst();
			faceCursor.moveToPrevious();

			while (faceCursor.moveToNext()) {
				faceIndex1 = faceCursor.getInt(faceCursor
						.getColumnIndex("face3_button1"));
				faceIndex2 = faceCursor.getInt(faceCursor
						.getColumnIndex("face3_button2"));
			}
		} else {
			faceCursor = faceDb.queryTable("table_face2");
			faceCursor.moveToFirst();
			faceCursor.moveToPrevious();

			while (faceCursor.moveToNext()) {
				faceIndex1 = faceCursor.getInt(faceCursor
						.getColumnIndex("face2_button1"));
				faceIndex2 = faceCursor.getInt(faceCursor
						.getColumnIndex("face2_button2"));
			}
		}
		// faceCursor is left open here because onClick uses its count to decide whether old rows
		// must be deleted.
		if (faceCursor.getCount() > 0) {
			messageCursor.moveToPosition(faceIndex1);
			faceButton1.setText(messageCursor.getString(1));
			messageCursor.moveToPosition(faceIndex2);
			faceButton2.setText(messageCursor.getString(1));
			// The third button always shows a fixed label, and its click only opens an information
			// dialog.
			faceButton3.setText("更多");
		}
		faceButton1.setOnClickListener(this);
		faceButton2.setOnClickListener(this);
		faceButton3.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
	}

	/**
	 * Must run after initFace1Views, which assigns buttonLayout. The background is swapped again
	 * one second later by SelectFaceTask.
	 */
	private void initModeLayout() {
		buttonLayout.setBackgroundResource(R.drawable.main_two);
		selectFaceLater(R.drawable.main_three);

	}

	/**
	 * 当前皮肤模式无需设置此项时提醒
	 */
	private void showModeNotice() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.iclauncher);
		builder.setTitle("用户提醒");
		builder.setMessage("当前皮肤为" + modeName + "模式，您不需要设置此项，点击返回");
		builder.setPositiveButton(R.string.queding, new NoticeOkListener(this));
		builder.show();
	}

	/**
	 * An empty face_table1 is seeded with faceIcons entries 2, 1, 6 and 4 as the four slots.
	 */
	public void initFace1Views() {
		buttonLayout = (LinearLayout) contentView
				.findViewById(R.id.linearLayout1);
		firstButton = (Button) contentView.findViewById(R.id.button1);
		secondButton = (Button) contentView.findViewById(R.id.button2);
		thirdButton = (Button) contentView.findViewById(R.id.button3);
		fourthButton = (Button) contentView.findViewById(R.id.button4);
		fifthButton = (Button) contentView.findViewById(R.id.button5);
		applyButton = (Button) contentView.findViewById(R.id.button6);
		resetButton = (Button) contentView.findViewById(R.id.button7);
		faceCursor = faceDb.queryTable("face_table1");
		if (faceCursor.getCount() == 0) {
			slot1Res = DxbDatabaseHelper.faceIcons[2];
			slot2Res = DxbDatabaseHelper.faceIcons[1];
			slot3Res = DxbDatabaseHelper.faceIcons[6];
			slot4Res = DxbDatabaseHelper.faceIcons[4];
			faceDb.insertFace1Buttons(slot1Res, slot2Res, slot3Res,
					slot4Res);
		}
		faceCursor.close();

		faceCursor = faceDb.queryTable("face_table1");
		faceCursor.moveToFirst();
		faceCursor.moveToPrevious();

		while (faceCursor.moveToNext()) {
			slot1Res = faceCursor.getInt(faceCursor.getColumnIndex("button1"));
			slot2Res = faceCursor.getInt(faceCursor.getColumnIndex("button2"));
			slot3Res = faceCursor.getInt(faceCursor.getColumnIndex("button3"));
			slot4Res = faceCursor.getInt(faceCursor.getColumnIndex("button4"));
		}

		// The four stored slots map to buttons 1, 2, 4 and 5. The third button always uses ee_t
		// and gets no listener below.
		if (faceCursor.getCount() > 0) {
			firstButton.setBackgroundResource(slot1Res);
			secondButton.setBackgroundResource(slot2Res);
			thirdButton.setBackgroundResource(R.drawable.ee_t);
			fourthButton.setBackgroundResource(slot3Res);
			fifthButton.setBackgroundResource(slot4Res);
		}
		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
		fourthButton.setOnClickListener(this);
		fifthButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
	}

	/**
	 * Only faceSet 1 and 4 schedule a delayed background change; the other values leave the layout
	 * as inflated.
	 */
	public void applyBackground() {
		if (settings.getInt("faceSet") == 1) {
			applyFaceLater(R.drawable.ico2_h2);
		} else if (settings.getInt("faceSet") == 4) {
			applyFaceLater(R.drawable.face5_21);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
			// Leaving through the title bar opens MainActivity when openMainOnExit is 1 and then
			// clears it; otherwise it sets exitFlag to 1.
			if (PhoneUtils.openMainOnExit == 1) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				PhoneUtils.openMainOnExit = 0;
			} else {
				PhoneUtils.exitFlag = 1;
			}
			finish();
			break;
		case R.id.button1:
			showChoiceDialog(1, 1);
			break;
		case R.id.button2:
			showChoiceDialog(1, 2);
			break;
		case R.id.button4:
			showChoiceDialog(1, 3);
			break;
		case R.id.button5:
			showChoiceDialog(1, 4);
			break;
		// Old rows are deleted before inserting, so the table ends up with one row holding the
		// current positions. The count comes from the cursor opened in initFace2Views.
		case R.id.face2_button6:
			if (settings.getInt("faceSet") == 4) {
				if (faceCursor.getCount() > 0) {
					faceDb.deleteAllRows("table_face3");
				}
				faceDb.insertFace3Buttons(faceIndex1, faceIndex2);
			} else {
				if (faceCursor.getCount() > 0) {
					faceDb.deleteAllRows("table_face2");
				}
				faceDb.insertFace2Buttons(faceIndex1, faceIndex2);
			}
			// After saving, the flag is only cleared and MainActivity is not started here, unlike
			// the back paths.
			if (PhoneUtils.openMainOnExit == 1) {
				PhoneUtils.openMainOnExit = 0;
			} else {
				PhoneUtils.exitFlag = 1;
			}
			finish();
			break;
		// The defaults are shown and kept in the fields only; the stored row is unchanged until
		// the apply button is pressed.
		case R.id.face2_button7:
			faceIndex1 = 0;
			faceIndex2 = 1;
			messageCursor.moveToPosition(faceIndex1);
			faceButton1.setText(messageCursor.getString(1));
			messageCursor.moveToPosition(faceIndex2);
			faceButton2.setText(messageCursor.getString(1));
			break;
		// Same replace-then-insert order as face2_button6, but for face_table1 and the four
		// drawable slots.
		case R.id.button6:
			if (faceCursor.getCount() > 0) {
				faceDb.deleteAllRows("face_table1");
			}
			faceDb.insertFace1Buttons(slot1Res, slot2Res, slot3Res,
					slot4Res);
			if (PhoneUtils.openMainOnExit == 1) {
				PhoneUtils.openMainOnExit = 0;
			} else {
				PhoneUtils.exitFlag = 1;
			}
			finish();
			break;
		// The third button is left as it is, since it is not one of the stored slots.
		case R.id.button7:
			slot1Res = DxbDatabaseHelper.faceIcons[2];
			slot2Res = DxbDatabaseHelper.faceIcons[1];
			slot3Res = DxbDatabaseHelper.faceIcons[6];
			slot4Res = DxbDatabaseHelper.faceIcons[4];
			firstButton.setBackgroundResource(slot1Res);
			secondButton.setBackgroundResource(slot2Res);

			fourthButton.setBackgroundResource(slot3Res);
			fifthButton.setBackgroundResource(slot4Res);
			break;
		case R.id.she_face2_bt1:
			showChoiceDialog(2, 1);
			break;
		case R.id.she_face2_bt2:
			showChoiceDialog(2, 2);
			break;
		case R.id.she_face2_bt3:
			PhoneUtils.showDialog(this, "无需设定 ", "此项为“更多”，无需设定！",
					getString(R.string.queding), null, 20,
					R.drawable.yslog, null);
			break;
		default:
			break;
		}
	}

	/**
	 * The title bar is inflated separately and added into the "created" FrameLayout of the chosen
	 * layout before that layout becomes the content view. A faceSet outside 0 to 4 sets no content
	 * view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout titleBar = (LinearLayout) inflater.inflate(
				R.layout.common_fragment_title_bar, null);
		titleView = (TextView) titleBar.findViewById(R.id.title_bar_title);
		backButton = (ImageView) titleBar.findViewById(R.id.title_bar_back);
		backButton.setOnClickListener(this);
		titleView.setText(R.string.cyly);
		// 初始化
		settings = PrefsHelper.getInstance(this);
		// Opened here and closed in onDestroy; the cursors it returns are closed there too.
		faceDb = new DxbDatabaseHelper(this);
		faceSet = settings.getInt("faceSet");
		switch (faceSet) {
		case 0:
			contentView = (ViewGroup) inflater.inflate(
					R.layout.shezhi_mode, null);
			container = (FrameLayout) contentView
					.findViewById(R.id.created);
			initFace1Views();
			initModeLayout();
			container.addView(titleBar);
			setContentView(contentView);

			break;
		case 1:
			contentView = (ViewGroup) inflater
					.inflate(R.layout.shezhi_face2, null);
			container = (FrameLayout) contentView.findViewById(R.id.created);
			initFace2Views();
			applyBackground();
			container.addView(titleBar);
			setContentView(contentView);
			break;
		case 2:
			modeName = "简约";
			contentView = (ViewGroup) inflater
					.inflate(R.layout.shezhi_face2, null);
			container = (FrameLayout) contentView.findViewById(R.id.created);
			initFace2Views();
			applyBackground();
			container.addView(titleBar);
			setContentView(contentView);
			// The notice is shown after the content view is set, and the notice's button is
			// handled by NoticeOkListener.
			showModeNotice();
			break;
		case 3:
			modeName = "图形";
			contentView = (ViewGroup) inflater
					.inflate(R.layout.shezhi_face2, null);
			container = (FrameLayout) contentView.findViewById(R.id.created);
			initFace2Views();
			applyBackground();
			container.addView(titleBar);
			setContentView(contentView);
			showModeNotice();
			break;
		case 4:
			contentView = (ViewGroup) inflater
					.inflate(R.layout.shezhi_face2, null);
			container = (FrameLayout) contentView.findViewById(R.id.created);
			initFace2Views();
			applyBackground();
			container.addView(titleBar);
			setContentView(contentView);
			break;
		default:
			break;
		}
	}

	/**
	 * Cursors exist only for the layout that was built, hence the null checks. faceCursor refers
	 * to the last query made, since earlier cursors were closed when it was reassigned.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (faceCursor != null) {
			faceCursor.close();
		}
		if (messageCursor != null) {
			messageCursor.close();
		}
		faceDb.close();
	}

	/**
	 * The back key runs the same exit logic as the title-bar back button, then still passes the
	 * event on to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (PhoneUtils.openMainOnExit == 1) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				PhoneUtils.openMainOnExit = 0;
			} else {
				PhoneUtils.exitFlag = 1;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
