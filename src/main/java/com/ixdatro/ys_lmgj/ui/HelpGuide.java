/*
 * Shows a five-page swipeable guide in a ViewPager, with the pages supplied by GuidePagerAdapter
 * and page changes reported to GuidePageChangeListener. showProgress opens a progress dialog and
 * starts a ProgressHandler by sending it message 1.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

import java.util.ArrayList;

public class HelpGuide extends Activity {

	private ViewPager guidePager;
	ProgressDialog progressDialog;
	Button skipButton;
	Handler jumpHandler;
	int progressStep;
	PrefsHelper prefs;
	int pageCount;
	int lastPage;
	
	/**
	 * Created with the instance, before onCreate, which attaches it to the pager.
	 */
	public ViewPager.OnPageChangeListener pageListener = new GuidePageChangeListener(this);

	/**
	 * 创建进度条
	 * 
	 * @param style
	 */
	final void showProgress(int style) {
		// Each call builds a new dialog and handler, replacing the references from any earlier
		// call; style goes to setProgressStyle, e.g. ProgressDialog.STYLE_HORIZONTAL.
		this.progressDialog = new ProgressDialog(this);

		this.progressDialog.setIcon(R.drawable.wait);
		this.progressDialog.setTitle("正在跳转...");
		this.progressDialog.setMessage("请稍候...");
		this.progressDialog.setProgressStyle(style);
		this.progressDialog.show();

		this.jumpHandler = new ProgressHandler(this);

		this.jumpHandler.sendEmptyMessage(1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// It must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);

		guidePager = ((ViewPager) findViewById(R.id.guidePages));
		guidePager.setOnPageChangeListener(this.pageListener);

		LayoutInflater li = LayoutInflater.from(this);
		View guide1View = li.inflate(R.layout.guide1, null);
		View guide2View = li.inflate(R.layout.guide2, null);
		View guide3View = li.inflate(R.layout.guide3, null);
		View guide4View = li.inflate(R.layout.guide4, null);
		View guide5View = li.inflate(R.layout.guide5, null);

		// List order is page order: guide1 is page 0 and guide5 is page 4.
		ArrayList views = new ArrayList();
		views.add(guide1View);
		views.add(guide2View);
		views.add(guide3View);
		views.add(guide4View);
		views.add(guide5View);

		GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(this, views);

		this.guidePager.setAdapter(pagerAdapter);
	}
}
