/*
 * Confirmation dialog with two buttons and a checkbox. With the box ticked, either button stores
 * remindguding as false and calls PhoneUtils.cancelRemind() before the screen closes. Only button1
 * also opens NormalState and sets PhoneUtils.callState to 1.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

public class RemindActivity extends Activity implements View.OnClickListener {

	private CheckBox cBox;
	private Button button_shi;
	private Button button_fou;
	private PrefsHelper prefs;

	private void initViews() {
		prefs = PrefsHelper.getInstance(this);
		cBox = (CheckBox) findViewById(R.id.checkBox1);
		button_shi = (Button) findViewById(R.id.button1);
		button_fou = (Button) findViewById(R.id.button2);
		button_shi.setOnClickListener(this);
		button_fou.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			if (cBox.isChecked()) {
				prefs.putBoolean("remindguding", false);
				PhoneUtils.cancelRemind();
			}
			Intent intent = new Intent(RemindActivity.this, NormalState.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			// callState changes after startActivity returns, which only queues the launch, so
			// NormalState is not yet running when the value is set.
			PhoneUtils.callState = 1;
			finish();
			break;
		case R.id.button2:
			if (cBox.isChecked()) {
				prefs.putBoolean("remindguding", false);
				PhoneUtils.cancelRemind();
			}
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gudingtixing_dialog);
		// initViews looks up views, so it must follow setContentView.
		initViews();
	}

}
