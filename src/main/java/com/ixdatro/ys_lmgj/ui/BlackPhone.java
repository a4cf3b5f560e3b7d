package com.ixdatro.ys_lmgj.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.ixdatro.ys_lmgj.R;

/**
 * 黑名单 / 红名单: two tabs, "tabBlack" showing B_add and "tabWhite" showing W_add. The radio group
 * switches them through TabCheckListener, which also moves the selected indicator. The black tab
 * is shown first.
 */
public class BlackPhone extends TabActivity
{
	TabHost tabHost;
	View firstIndicator;
	View secondIndicator;
	private RadioGroup radioGroup;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.blackphone);
		this.tabHost = getTabHost();
		this.tabHost.addTab(this.tabHost.newTabSpec("tabBlack").setIndicator("黑名单").setContent(new Intent(this, B_add.class)));
		this.tabHost.addTab(this.tabHost.newTabSpec("tabWhite").setIndicator("红名单").setContent(new Intent(this, W_add.class)));
		this.tabHost.setCurrentTabByTag("tabBlack");
		this.firstIndicator = findViewById(R.id.view_indicator_first);
		this.secondIndicator = findViewById(R.id.view_indicator_second);
		this.radioGroup = ((RadioGroup)findViewById(R.id.radio_group_blackphone));
		this.radioGroup.setOnCheckedChangeListener(new TabCheckListener(this));
	}
}
