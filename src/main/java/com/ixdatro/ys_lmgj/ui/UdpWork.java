/*
 * Screen with two text fields and a send button that, when a network is available and both fields
 * are non-blank, passes the address and content to PhoneUtils.sendSmsAsync and shows a toast. The
 * fields start unfocusable in touch mode, so a first tap arrives as a click, and onClick then
 * enables focus. A second button shows a dialog built from the kefu strings, and both the
 * title-bar back icon and the Back key finish the activity.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;

public class UdpWork extends Activity implements OnClickListener {
	private ImageView backButton;
	private EditText contentInput;
	private EditText addressInput;
	private Button postButton;
	private Button stopButton;

	private TextView titleText;

	private ViewGroup rootView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
			finish();
			break;
		// Enabling touch focus and requesting it here is what lets typing start, since onCreate
		// disabled it.
		case R.id.etContent:
			v.setFocusableInTouchMode(true);
			v.requestFocus();
			break;
		case R.id.etAddress:
			v.setFocusableInTouchMode(true);
			v.requestFocus();
			break;
		case R.id.btnPost:
			if (PhoneUtils.isNetworkAvailable(this)) {
				// The trimmed text is used only for this check; the untrimmed text is what gets
				// sent.
				if (!"".equals(addressInput.getText().toString().trim())
						&& !"".equals(contentInput.getText().toString().trim())) {
					// The values 1 and 123 are passed to sendSmsAsync unchanged, and the toast is
					// shown as soon as the call is made.
					PhoneUtils.sendSmsAsync(
							1, addressInput
									.getText().toString(),
							123,
							contentInput.getText().toString(),
							this);
					Toast.makeText(this, "已提交", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "上述内容不能为空，请您重新填写", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// With no network, only a dialog is shown (mode 1) and nothing is sent.
				PhoneUtils.showDialog(
						this,
						getString(R.string.nonet),
						getString(R.string.msg_xtts), getString(R.string.queding), getString(R.string.quxiao),
						1, R.drawable.yslog,
						null);
			}

			break;
		case R.id.btnStop:

			// Shows a dialog with the kefu phone and time strings (mode 6); this button sends
			// nothing.
			PhoneUtils.showDialog(this,
					getString(R.string.kefu_phone),
					getString(R.string.kefu_time),
					getString(R.string.queding), getString(R.string.quxiao), 6, R.drawable.yslog,
					null);
			break;

		}
	}

	View.OnClickListener clickListener = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = getLayoutInflater();
		rootView = (ViewGroup) inflater.inflate(R.layout.net, null);
		FrameLayout created = (FrameLayout) rootView.findViewById(R.id.created);
		LinearLayout title = (LinearLayout) inflater.inflate(
				R.layout.common_fragment_title_bar, null);
		titleText = (TextView) title.findViewById(R.id.title_bar_title);
		contentInput = (EditText) rootView.findViewById(R.id.etContent);
		addressInput = (EditText) rootView.findViewById(R.id.etAddress);
		// Disabled so the fields do not take focus on the first touch; the click handler enables
		// it again.
		contentInput.setFocusableInTouchMode(false);
		addressInput.setFocusableInTouchMode(false);

		contentInput.setOnClickListener(this);
		addressInput.setOnClickListener(this);
		postButton = (Button) rootView.findViewById(R.id.btnPost);
		stopButton = (Button) rootView.findViewById(R.id.btnStop);
		backButton = (ImageView) title.findViewById(R.id.title_bar_back);


		postButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		titleText.setText(R.string.yjfk);
		created.addView(title);
		setContentView(rootView);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the activity here, and the event is still passed on to super.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}


}
