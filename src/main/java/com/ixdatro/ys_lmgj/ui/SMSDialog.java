/*
 * Shows a prompt for sending a text whose number and body arrive as the intent extras number and
 * msgcontent. Sending goes through SmsManager, and a copy is then stored in the sent-SMS provider.
 * Either button finishes the screen; when CallStateListener holds a keyguard lock, it also resets
 * remindFlag to 0 and re-enables the keyguard. If neither button is pressed, closetask runs after
 * 10 seconds.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.utils.CallStateListener;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

public class SMSDialog extends Activity implements View.OnClickListener {

	private CheckBox checkBox;
	private String number, msgcontent;
	private Button button_shi, button_fou;
	private PrefsHelper prefs;
	private Handler handler = new Handler();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			if (checkBox.isChecked()) {
				// The checkbox is honoured only by button1; button2 leaves messageOpen as it was.
				prefs.putBoolean("messageOpen", false);
			}
			Log.v("BaseService:", number + "--" + msgcontent + "");
			SmsManager smsManager = SmsManager.getDefault();
			// The sent intent is a broadcast of an empty Intent that nothing here listens for, and
			// no delivery intent is passed.
			PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(),
					0);
			smsManager.sendTextMessage(number, null, msgcontent, pi, null);
			ContentValues values = new ContentValues();
			values.put("address", number);
			values.put("body", msgcontent);
			// Stores only address and body, so the message shows among sent messages.
			getContentResolver().insert(Uri.parse("content://sms/sent"),
					values);
			SMSDialog.this.finish();
			if (CallStateListener.keyguardLock != null) {
				Log.v("BaseService:", "关闭屏幕");
				CallStateListener.remindFlag = 0;
				CallStateListener.keyguardLock.reenableKeyguard();
			}
			break;
		case R.id.button2:
			SMSDialog.this.finish();
			if (CallStateListener.keyguardLock != null) {
				Log.v("BaseService:", "关闭屏幕");
				CallStateListener.remindFlag = 0;
				CallStateListener.keyguardLock.reenableKeyguard();
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PrefsHelper.getInstance(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() returns null when the intent carries no extras, so a launch without them
		// fails here.
		number = bundle.getString("number");
		msgcontent = bundle.getString("msgcontent");
		setContentView(R.layout.smsdialog);
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		button_shi = (Button) findViewById(R.id.button1);
		button_fou = (Button) findViewById(R.id.button2);
		button_shi.setOnClickListener(this);
		button_fou.setOnClickListener(this);
		// 10000 ms is 10 seconds after creation; onDestroy removes the callback so it cannot run
		// after the activity is gone.
		handler.postDelayed(closetask, 10000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(closetask);
	}

	Runnable closetask = new AutoCloseTask(this);

}
