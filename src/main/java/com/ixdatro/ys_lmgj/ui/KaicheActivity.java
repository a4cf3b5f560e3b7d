/*
 * A two-button prompt: OK sends a broadcast to Notice_kc_Receiver and closes, and cancel only
 * closes. Nothing is stored here.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.receiver.Notice_kc_Receiver;

/**
 * BaseService 发现开车 Wi-Fi 时打开。开启：与通知栏的“开车”按钮相同（receiver.Notice_kc_Receiver）；
 * 取消：关闭。
 */
public class KaicheActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kaiche);
		((Button) findViewById(R.id.kaiche_ok)).setOnClickListener(this);
		((Button) findViewById(R.id.kaiche_cancel)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.kaiche_ok:
			// The intent names the receiver class, so it goes straight to Notice_kc_Receiver;
			// finish runs at once and does not wait for the receiver.
			sendBroadcast(new Intent(this, Notice_kc_Receiver.class));
			finish();
			break;
		case R.id.kaiche_cancel:
			finish();
			break;
		}
	}
}
