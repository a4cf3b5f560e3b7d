/*
 * Shows twenty speed-dial slots whose names and numbers are read from PrefsHelper under
 * AppConfig.nameKeys and numberKeys, indexed 1 to 20. Each slot button's view id maps to an index
 * through slotIds and onClick. onSlotClick then dials, asks to remove the contact, or opens
 * AddDeblockingContacts with the index stored in PhoneUtils.speedDialSlot. The edit button's own
 * text is the mode flag: under "编辑" a filled slot dials, under "完成" it offers removal and empty
 * slots show an add prompt. refreshSlots redraws the slots for the current mode on create and on
 * each resume, and a separate button blanks every slot and restarts the screen.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.AppConfig;
import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

public class Deblocking_Call extends Activity implements
		View.OnClickListener {
	private ImageButton addContactImage;
	private Button editButton;
	private Button callButton;
	private Button clearAllButton;
	PrefsHelper contactStore;
	/**
	 * Twenty slot buttons reached only through slotButtons, where entry i-1 belongs to slot i.
	 */
	private Button slotButton1, slotButton2, slotButton3, slotButton4,
			slotButton5, slotButton6, slotButton7, slotButton8, slotButton9,
			slotButton10, slotButton11, slotButton12, slotButton13,
			slotButton14, slotButton15, slotButton16, slotButton17,
			slotButton18, slotButton19, slotButton20;
	/**
	 * Built while the slotButtonN fields are still null, so every entry starts null until
	 * bindViews fills it; bindViews must run before refreshSlots or any slot click.
	 */
	private Button[] slotButtons = { slotButton1, slotButton2, slotButton3,
			slotButton4, slotButton5, slotButton6, slotButton7, slotButton8,
			slotButton9, slotButton10, slotButton11, slotButton12, slotButton13,
			slotButton14, slotButton15, slotButton16, slotButton17,
			slotButton18, slotButton19, slotButton20 };

	/**
	 * 绑定空间
	 */
	public void bindViews() {
		// bt_a21 is the clear-all button, kept apart from the twenty slots.
		this.clearAllButton = ((Button) findViewById(R.id.bt_a21));
		this.clearAllButton.setOnClickListener(this);

		// Slot i (1 to 20) uses view id slotIds[i] and button slotButtons[i-1]; slotIds[0] is
		// never read.
		for (int i = 1; i < 21; ++i) {
			this.slotButtons[(i - 1)] = ((Button) findViewById(this.slotIds[i]));
			this.slotButtons[(i - 1)].setOnClickListener(this);
		}
		this.addContactImage = ((ImageButton) findViewById(R.id.adddeblock_im));
		this.addContactImage.setOnClickListener(this);

		this.callButton = ((Button) findViewById(R.id.deblock_button_call));
		this.callButton.setOnClickListener(this);

		this.editButton = ((Button) findViewById(R.id.deblock_btn_edit));
		this.editButton.setOnClickListener(this);
	}

	/**
	 * Index 0 stays zero; entries 1 to 20 get the slot button ids in the constructor.
	 */
	private int[] slotIds = new int[21];

	/**
	 * Entries 1 to 4 hold the add-prompt icons picked by refreshSlots; index 0 is unused.
	 */
	private int[] slotIcons = new int[5];

	/**
	 * Fills the id and icon tables at construction, before onCreate needs them in bindViews and
	 * refreshSlots.
	 */
	public Deblocking_Call() {
		this.slotIds[1] = R.id.bt_a1;
		this.slotIds[2] = R.id.bt_a2;
		this.slotIds[3] = R.id.bt_a3;
		this.slotIds[4] = R.id.bt_a4;
		this.slotIds[5] = R.id.bt_a5;
		this.slotIds[6] = R.id.bt_a6;
		this.slotIds[7] = R.id.bt_a7;
		this.slotIds[8] = R.id.bt_a8;
		this.slotIds[9] = R.id.bt_a9;
		this.slotIds[10] = R.id.bt_a10;
		this.slotIds[11] = R.id.bt_a11;
		this.slotIds[12] = R.id.bt_a12;
		this.slotIds[13] = R.id.bt_a13;
		this.slotIds[14] = R.id.bt_a14;
		this.slotIds[15] = R.id.bt_a15;
		this.slotIds[16] = R.id.bt_a16;
		this.slotIds[17] = R.id.bt_a17;
		this.slotIds[18] = R.id.bt_a18;
		this.slotIds[19] = R.id.bt_a19;
		this.slotIds[20] = R.id.bt_a20;

		this.slotIcons[1] = R.drawable.kbt1;
		this.slotIcons[2] = R.drawable.kbt3;
		this.slotIcons[3] = R.drawable.kbt2;
		this.slotIcons[4] = R.drawable.kbt4;
	}

	/**
	 * 槽点击事件
	 * 
	 * @param slotIndex
	 *            槽下标
	 */
	public void onSlotClick(int slotIndex) {
		// An empty stored name marks a free slot, which opens the add screen in either mode.
		String name = this.contactStore.getString(AppConfig.nameKeys[slotIndex]);

		if (!"".equals(name)) {
			if ("编辑".equals(this.editButton.getText().toString())) {
				// finish only schedules the close, so callSlot still runs and starts the call.
				finish();

				callSlot(slotIndex);
			} else if ("完成".equals(this.editButton.getText().toString())) {
				// The confirm label sits on the negative button with ConfirmBlockListener, which
				// receives the slot index; the cancel label on the positive button has no listener
				// and just closes the dialog.
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.yslog)
						.setTitle("移除联系人").setMessage("移除此联系人？")
						.setNegativeButton(R.string.queding, new ConfirmBlockListener(this, slotIndex))
						.setPositiveButton(R.string.quxiao, null).show();
			}
		} else
			openAddContact(slotIndex);
	}

	/**
	 * 根据槽位联系人判断样式是否同步編輯狀態
	 */
	public void refreshSlots() {

		// Under "编辑" a filled slot shows the contact icon, its name and the shake_s animation;
		// under "完成" it also gets the delete icon and the shake animation. Empty slots are redrawn
		// only under "完成".
		for (int i = 1; i < 21; ++i) {
			String name = this.contactStore.getString(AppConfig.nameKeys[i]);
			if (!"".equals(name)) {
				if ("编辑".equals(this.editButton.getText().toString())) {
					this.slotButtons[(i - 1)].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_tab_contact_pressed, 0, 0);

					this.slotButtons[(i - 1)].setText(this.contactStore.getString(AppConfig.nameKeys[i]));
					Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake_s);
					findViewById(this.slotIds[i]).startAnimation(animation);
				} else if ("完成".equals(this.editButton.getText().toString())) {
					this.slotButtons[(i - 1)].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_tab_contact_pressed, R.drawable.kbt_delete, 0);

					this.slotButtons[(i - 1)].setText(this.contactStore.getString(AppConfig.nameKeys[i]));
					Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
					findViewById(this.slotIds[i]).startAnimation(animation);
				}
			} else if ("完成".equals(this.editButton.getText().toString())) {
				// Cycles the add-prompt icon through slotIcons[1..4]: slot 1 gives pos 1 and
				// slotIcons[2], slot 3 gives slotIcons[4], slot 4 gives pos 0 and slotIcons[1], so
				// the pattern repeats every four slots.
				int pos = i % 4;

				this.slotButtons[(i - 1)].setCompoundDrawablesWithIntrinsicBounds(0, this.slotIcons[(pos + 1)], 0, 0);

				this.slotButtons[(i - 1)].setText(R.string.tianjia);

				Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake_s);

				findViewById(this.slotIds[i]).startAnimation(animation);
			}
		}
	}

	/**
	 * 拨号
	 * 
	 * @param slotIndex
	 *            槽下标
	 */
	public void callSlot(int slotIndex) {
		// ACTION_CALL places the call directly rather than opening the dialer and needs the
		// CALL_PHONE permission; the number comes from numberKeys for the same slot.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri
				.parse("tel:" + this.contactStore.getString(AppConfig.numberKeys[slotIndex])));
		startActivity(intent);
	}

	/**
	 * 打开添加联系人页面
	 * 
	 * @param slotIndex
	 *            槽下标
	 */
	public void openAddContact(int slotIndex) {
		// The slot index is passed through the static PhoneUtils.speedDialSlot instead of an Intent
		// extra, so each call overwrites the previous value.
		PhoneUtils.speedDialSlot = slotIndex;

		startActivity(new Intent(this, AddDeblockingContacts.class));
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The add image closes this screen rather than opening anything.
		case R.id.adddeblock_im:
			finish();
			break;
		// Each case passes the number in its id, so bt_aN calls onSlotClick(N), matching
		// slotIds[N].
		case R.id.bt_a1:
			onSlotClick(1);
			break;
		case R.id.bt_a2:
			onSlotClick(2);
			break;
		case R.id.bt_a3:
			onSlotClick(3);
			break;
		case R.id.bt_a4:
			onSlotClick(4);
			break;
		case R.id.bt_a5:
			onSlotClick(5);
			break;
		case R.id.bt_a6:
			onSlotClick(6);
			break;
		case R.id.bt_a7:
			onSlotClick(7);
			break;
		case R.id.bt_a8:
			onSlotClick(8);
			break;
		case R.id.bt_a9:
			onSlotClick(9);
			break;
		case R.id.bt_a10:
			onSlotClick(10);
			break;
		case R.id.bt_a11:
			onSlotClick(11);
			break;
		case R.id.bt_a12:
			onSlotClick(12);
			break;
		case R.id.bt_a13:
			onSlotClick(13);
			break;
		case R.id.bt_a14:
			onSlotClick(14);
			break;
		case R.id.bt_a15:
			onSlotClick(15);
			break;
		case R.id.bt_a16:
			onSlotClick(16);
			break;
		case R.id.bt_a17:
			onSlotClick(17);
			break;
		case R.id.bt_a18:
			onSlotClick(18);
			break;
		case R.id.bt_a19:
			onSlotClick(19);
			break;
		case R.id.bt_a20:
			onSlotClick(20);
			break;
		case R.id.bt_a21:
			// Every filled slot has both its name and its number blanked through putContact.
			boolean hasContact = false;
			for (int i = 1; i < 21; ++i) {
				String name = this.contactStore.getString(AppConfig.nameKeys[i]);

				if (!"".equals(name)) {
					hasContact = true;

					this.contactStore.putContact(AppConfig.nameKeys[i], AppConfig.numberKeys[i], "", "");
				}
			}

			// When something was cleared, the screen finishes and starts itself again with
			// NEW_TASK so the slots are rebuilt from the emptied store; otherwise only a toast is
			// shown.
			if (hasContact == true) {
				finish();

				intent = new Intent(this, Deblocking_Call.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				Toast.makeText(this, "未添加联系人", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.deblock_button_call:
			intent = new Intent();
			// ACTION_CALL_BUTTON brings up the system dialer with no number.
			intent.setAction(Intent.ACTION_CALL_BUTTON);
			startActivity(intent);
			break;
		case R.id.deblock_btn_edit:
			// Entering edit mode: at the first filled slot found, every filled slot gets the
			// delete icon and shake, the label turns to "完成", and the outer loop stops.
			if ("编辑".equals(this.editButton.getText().toString())) {
				for (int i = 1; i < 21; ++i) {
					String name = this.contactStore.getString(AppConfig.nameKeys[i]);

					if (!"".equals(name)) {
						for (int j = 1; j < 21; ++j) {
							name = this.contactStore.getString(AppConfig.nameKeys[j]);

							if (!"".equals(name)) {
								this.slotButtons[(j - 1)]
										.setCompoundDrawablesWithIntrinsicBounds(
												0,
												R.drawable.bg_tab_contact_pressed,
												R.drawable.kbt_delete, 0);
								this.slotButtons[(j - 1)].setText(this.contactStore
										.getString(AppConfig.nameKeys[j]));

								Animation animation = AnimationUtils
										.loadAnimation(this, R.anim.shake);
								findViewById(this.slotIds[j])
										.startAnimation(animation);
							}
						}

						this.editButton.setText("完成");

						this.editButton
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.deblock_ok, 0, 0, 0);
						break;
					}

					// Reached with i at 20 only when no slot is filled, because a filled slot,
					// slot 20 included, breaks out before this check.
					if (i == 20)
						Toast.makeText(this, "未添加联系人，请添加后编辑", Toast.LENGTH_SHORT).show();
				}
				// Leaving the switch here skips the "完成" check below, which would otherwise switch
				// straight back.
				break;
			}
			if ("完成".equals(this.editButton.getText().toString())) {
				this.editButton.setText("编辑");

				this.editButton.setCompoundDrawablesWithIntrinsicBounds(0,
						0, 0, 0);

				// Back under "编辑", refreshSlots removes the delete icon from filled slots.
				refreshSlots();
			}
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adddeblocking);

		// Must be set before refreshSlots, which reads every slot through it.
		this.contactStore = PrefsHelper.getInstance(this);

		bindViews();

		refreshSlots();

		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();

		// The window takes 90% of the display height at full width, e.g. a 1920-pixel-tall display
		// gives 1728; dimAmount 0 leaves what is behind undimmed.
		p.height = (int) (d.getHeight() * 0.9D);
		p.width = d.getWidth();
		p.alpha = 1.0F;
		p.dimAmount = 0.0F;

		getWindow().setAttributes(p);
	}

	@Override
	protected void onResume() {
		// Redraws on each resume so slots filled on the add screen appear on return; with onCreate
		// this means two refreshes on first launch.
		refreshSlots();
		super.onResume();
	}
}
