/*
 * Builds its content by inflating the runmode layout, inserting the shared title bar into its
 * created frame and wiring one click listener to all seven controls. Clicks on the five images
 * persist faceSet and open Yulan, while onResume redraws the check marks from the saved faceSet so
 * they still match after returning. The back arrow, the runmode button and the back key each set
 * PhoneUtils.retryCount to 1 before leaving; only the back arrow also opens MainActivity. A cursor
 * over dxb_config is opened in onCreate and held until onDestroy.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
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

/**
 * Screen for choosing one of five faceSet values, 0 to 4. Each choice saves the value, marks its
 * image as checked and the other four as unable, sets PhoneUtils.previewFace and opens Yulan.
 */
public class RunMode extends Activity implements View.OnClickListener {

	private TextView titleView;
	private ImageView backButton;
	/**
	 * Opened in onCreate and closed in onDestroy, so it stays open for the whole life of the
	 * activity.
	 */
	private Cursor configCursor;
	private DxbDatabaseHelper dbHelper;
	private PrefsHelper prefs;
	private ViewGroup viewgp;
	/**
	 * Hold the views radioButton3 to radioButton6, which stand for faceSet 0 to 3; modeadd holds
	 * radioButton7 for faceSet 4.
	 */
	private ImageView image1, image2, image3, image4;
	private ImageView modeadd;
	private Button run_mode;
	int i=0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
			// Opens MainActivity without clearing the stack. retryCount is still set after
			// finish() because finish only schedules the close, and the rest of the method runs.
			Intent intent = new Intent(RunMode.this, MainActivity.class);
			startActivity(intent);
			finish();
			PhoneUtils.retryCount = 1;
			break;
		case R.id.radioButton3:
			// previewFace is always faceSet plus one: faceSet 0 goes with previewFace 1, and faceSet 4
			// with previewFace 5.
			prefs.putInt("faceSet", 0);
			image1.setImageResource(R.drawable.checkbox_checked);
			image2.setImageResource(R.drawable.checkbox_unable);
			image3.setImageResource(R.drawable.checkbox_unable);
			image4.setImageResource(R.drawable.checkbox_unable);
			modeadd.setImageResource(R.drawable.checkbox_unable);
			PhoneUtils.previewFace = 1;
			Intent intent0 = new Intent(RunMode.this, Yulan.class);
			startActivity(intent0);
			break;
		// Same pattern shifted by one: radioButton4 saves faceSet 1, checks image2 and sets
		// previewFace 2.
		case R.id.radioButton4:
			prefs.putInt("faceSet", 1);
			image2.setImageResource(R.drawable.checkbox_checked);
			image1.setImageResource(R.drawable.checkbox_unable);
			image3.setImageResource(R.drawable.checkbox_unable);
			image4.setImageResource(R.drawable.checkbox_unable);
			modeadd.setImageResource(R.drawable.checkbox_unable);
			PhoneUtils.previewFace = 2;
			Intent intent1 = new Intent(RunMode.this, Yulan.class);
			startActivity(intent1);
			break;
		case R.id.radioButton5:
			prefs.putInt("faceSet", 2);
			image3.setImageResource(R.drawable.checkbox_checked);
			image1.setImageResource(R.drawable.checkbox_unable);
			image2.setImageResource(R.drawable.checkbox_unable);
			image4.setImageResource(R.drawable.checkbox_unable);
			modeadd.setImageResource(R.drawable.checkbox_unable);
			PhoneUtils.previewFace = 3;
			Intent intent2 = new Intent(RunMode.this, Yulan.class);
			startActivity(intent2);
			break;
		case R.id.radioButton6:
			prefs.putInt("faceSet", 3);
			image4.setImageResource(R.drawable.checkbox_checked);
			image1.setImageResource(R.drawable.checkbox_unable);
			image2.setImageResource(R.drawable.checkbox_unable);
			image3.setImageResource(R.drawable.checkbox_unable);
			modeadd.setImageResource(R.drawable.checkbox_unable);
			PhoneUtils.previewFace = 4;
			Intent intent3 = new Intent(RunMode.this, Yulan.class);
			startActivity(intent3);
			break;
		// The fifth choice uses modeadd rather than a numbered field, so here image1 to image4 are
		// all set to unable.
		case R.id.radioButton7:
			prefs.putInt("faceSet", 4);
			modeadd.setImageResource(R.drawable.checkbox_checked);
			image1.setImageResource(R.drawable.checkbox_unable);
			image2.setImageResource(R.drawable.checkbox_unable);
			image3.setImageResource(R.drawable.checkbox_unable);
			image4.setImageResource(R.drawable.checkbox_unable);
			PhoneUtils.previewFace = 5;
			Intent intent4 = new Intent(RunMode.this, Yulan.class);
			startActivity(intent4);
			break;
		// Closes only this screen and starts nothing, unlike the back arrow, which opens
		// MainActivity.
		case R.id.button_runmode:
			finish();
			PhoneUtils.retryCount = 1;
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which comes at the end of this
		// method, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		prefs = PrefsHelper.getInstance(this);
		dbHelper = new DxbDatabaseHelper(this);
		configCursor = dbHelper.queryByCondition("dxb_config", null,
				null);
		LayoutInflater inflater = getLayoutInflater();
		viewgp = (ViewGroup) inflater.inflate(R.layout.runmode, null);
		FrameLayout container = (FrameLayout) viewgp.findViewById(R.id.created);
		// The title bar is inflated separately and only added into the created frame at the end,
		// so the back arrow and title are looked up in titleBar and the choices in viewgp.
		LinearLayout titleBar = (LinearLayout) inflater.inflate(
				R.layout.common_fragment_title_bar, null);
		titleView = (TextView) titleBar.findViewById(R.id.title_bar_title);
		backButton = (ImageView) titleBar.findViewById(R.id.title_bar_back);
		image1 = (ImageView) viewgp.findViewById(R.id.radioButton3);
		image2 = (ImageView) viewgp.findViewById(R.id.radioButton4);
		image3 = (ImageView) viewgp.findViewById(R.id.radioButton5);
		image4 = (ImageView) viewgp.findViewById(R.id.radioButton6);
		modeadd = (ImageView) viewgp.findViewById(R.id.radioButton7);
		run_mode = (Button) viewgp.findViewById(R.id.button_runmode);
		run_mode.setOnClickListener(this);
		backButton.setOnClickListener(this);
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		image3.setOnClickListener(this);
		image4.setOnClickListener(this);
		modeadd.setOnClickListener(this);
		titleView.setText(R.string.jmfg);
		container.addView(titleBar);
		setContentView(viewgp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back key event, repeats included, sets retryCount and finishes; the event is still
		// passed to super, whose result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PhoneUtils.retryCount = 1;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			configCursor.moveToPosition(0);
			// Redraws from the saved value each time the screen comes back, for instance after
			// Yulan closes: a stored 2 checks image3 and marks the other four as unable. A value
			// outside 0 to 4 matches no case and leaves the images as they are.
			switch (prefs.getInt("faceSet")) {
			case 0:
				image1.setImageResource(R.drawable.checkbox_checked);
				image2.setImageResource(R.drawable.checkbox_unable);
				image3.setImageResource(R.drawable.checkbox_unable);
				image4.setImageResource(R.drawable.checkbox_unable);
				modeadd.setImageResource(R.drawable.checkbox_unable);
				break;
			case 1:
				image1.setImageResource(R.drawable.checkbox_unable);
				image2.setImageResource(R.drawable.checkbox_checked);
				image3.setImageResource(R.drawable.checkbox_unable);
				image4.setImageResource(R.drawable.checkbox_unable);
				modeadd.setImageResource(R.drawable.checkbox_unable);
				break;
			case 2:
				image1.setImageResource(R.drawable.checkbox_unable);
				image2.setImageResource(R.drawable.checkbox_unable);
				image3.setImageResource(R.drawable.checkbox_checked);
				image4.setImageResource(R.drawable.checkbox_unable);
				modeadd.setImageResource(R.drawable.checkbox_unable);
				break;
			case 3:
				image1.setImageResource(R.drawable.checkbox_unable);
				image2.setImageResource(R.drawable.checkbox_unable);
				image3.setImageResource(R.drawable.checkbox_unable);
				image4.setImageResource(R.drawable.checkbox_checked);
				modeadd.setImageResource(R.drawable.checkbox_unable);
				break;
			case 4:
				image1.setImageResource(R.drawable.checkbox_unable);
				image2.setImageResource(R.drawable.checkbox_unable);
				image3.setImageResource(R.drawable.checkbox_unable);
				image4.setImageResource(R.drawable.checkbox_unable);
				modeadd.setImageResource(R.drawable.checkbox_checked);
				break;
			}
		} catch (Exception e) {
			// Any exception from the cursor or the prefs read is only logged under the tag run,
			// and the images keep their current state.
			Log.i("run", e.toString() + "");
		}
	}

	@Override
	protected void onDestroy() {
		// The cursor is closed before the helper that opened it, and super runs last.
		configCursor.close();
		dbHelper.close();
		super.onDestroy();
	}
}
