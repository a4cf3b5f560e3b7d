/*
 * Collects a phone number in a dialog layout and stores it in PrefsHelper under userNumber, with
 * regusernumber set to true. It then starts up to two WebServiceThread jobs, chosen by the ydqdcg
 * and usernumber_chaxun flags. After saving it sets showchouti to false, calls
 * PhoneUtils.dialCall(1, this) and finishes. onClick relies on prefs, so onCreate must have run
 * first.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;
import com.ixdatro.ys_lmgj.utils.WebServiceThread;

public class RegUserNumber extends Activity implements View.OnClickListener {

	private Button btn_login;
	private EditText et_login_num;

	/**
	 * Static, so every instance shares one reference; onCreate reassigns it each time the screen
	 * is created.
	 */
	private static PrefsHelper prefs;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_number:
			String usernumber = et_login_num.getText().toString();
			// Only the length is checked: any text of 11 or more characters passes, while shorter
			// text, empty included, shows a toast and keeps the screen open.
			if ("".equals(usernumber) || usernumber.length() < 11) {
				Toast.makeText(RegUserNumber.this, "请输入正确的手机号",
						Toast.LENGTH_SHORT).show();
			} else {
				prefs.putString("userNumber", usernumber);
				prefs.putBoolean("regusernumber", true);
				// The two flags are checked independently, so neither, one or both threads start;
				// both jobs receive simImsi as read from prefs.
				if (prefs.getBoolean("ydqdcg")) {
					WebServiceThread thread = new WebServiceThread(
							RegUserNumber.this, 4, usernumber, "lmgj002",
							"lmgj002_lmgj", prefs
									.getString("simImsi"));
					Log.i("Thread", usernumber);
					thread.start();
				}
				if (prefs.getBoolean("usernumber_chaxun")) {
					WebServiceThread thread_chaxun = new WebServiceThread(
							RegUserNumber.this, 3, prefs.getString("simImsi"));
					thread_chaxun.start();
				}
				prefs.putBoolean("showchouti", false);
				PhoneUtils.dialCall(1, this);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login);
		et_login_num = (EditText) findViewById(R.id.et_login_number);
		btn_login = (Button) findViewById(R.id.login_number);
		btn_login.setOnClickListener(this);
		prefs = PrefsHelper.getInstance(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// The first back key press is swallowed so the number has to be entered.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean inter = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			inter = true;
		} else {
			inter = super.onKeyDown(keyCode, event);
		}
		return inter;
	}

}
