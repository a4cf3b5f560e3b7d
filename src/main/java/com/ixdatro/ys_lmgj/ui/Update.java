/*
 * Offers a new version to the user: the OK button starts ApkUpdater on PrefsHelper.updateUrl, and
 * the cancel button closes the activity.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.utils.ApkUpdater;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

/**
 * 提示有新版本。更新：下载 PrefsHelper.updateUrl 的安装包（带进度框），完成后打开安装界面并关闭本页；
 * 以后再说：关闭。
 */
public class Update extends Activity implements View.OnClickListener {

	private Button okButton, cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);
		okButton = (Button) findViewById(R.id.update_ok);
		cancelButton = (Button) findViewById(R.id.update_cancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_ok:
			// Disabled first so further taps cannot start a second download. The activity itself
			// is passed because the updater's task closes its context when the download is done.
			okButton.setEnabled(false);
			new ApkUpdater(this).start(PrefsHelper.updateUrl);
			break;
		case R.id.update_cancel:
			finish();
			break;
		}
	}
}
