/*
 * Shows the time formatted from mCalendar in two text views at once. onFinishInflate must run
 * before updateTime, because it finds the views, creates the calendar and picks the format.
 * ClockReceiver then calls updateTime, which in live mode first resets the calendar to the current
 * moment.
 */
package com.ixdatro.ys_lmgj.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.utils.AlarmHelper;

import java.util.Calendar;

/**
 * Shows the current time as text in two text views.
 */
public class DigitalClock extends LinearLayout {

	Calendar mCalendar;
	/**
	 * When false, updateTime shows whatever time mCalendar already holds instead of now, and
	 * time-zone broadcasts no longer replace the calendar.
	 */
	boolean mLive = true;
	private TextView mTimeDisplay;
	private TextView zhiTimeDisplay;
	private String mFormat;

	private final Handler mHandler = new Handler();

	private final BroadcastReceiver mIntentReceiver = new ClockReceiver(this);

	public DigitalClock(Context context) {
		this(context, null);
	}

	public DigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final void updateTime() {
		if (mLive) {
			mCalendar.setTimeInMillis(System.currentTimeMillis());
		}

		CharSequence newTime = DateFormat.format(mFormat, mCalendar);
		mTimeDisplay.setText(newTime);
		zhiTimeDisplay.setText(newTime);
		System.out.println("newTime===>"+newTime);
	}

	private void updateTimeFormat() {
		boolean is24HourFormat = AlarmHelper.is24HourFormat(getContext());
		// Picked once per inflation from AlarmHelper's 24-hour setting; nothing shown here calls
		// this again when that setting changes.
		mFormat = is24HourFormat ? "k:mm" : "h:mm";
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mTimeDisplay = (TextView) this.findViewById(R.id.timeDisplay);
		zhiTimeDisplay = (TextView) this.findViewById(R.id.zhitimeDisplay);
		mCalendar = Calendar.getInstance();
		updateTimeFormat();
	}

	public void setLive(boolean live) {
		mLive = live;
	}
}
