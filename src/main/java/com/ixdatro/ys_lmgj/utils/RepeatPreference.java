/*
 * Shows a dialog of weekday checkboxes when the preference is clicked. It takes the current days
 * from the listener and, on OK, hands the edited set back to it. The listener must be set before
 * the first click, since onClick calls it unchecked.
 */
package com.ixdatro.ys_lmgj.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;

import com.ixdatro.ys_lmgj.R;

/**
 * 重复日设置 (alarm_prefs 中的 "setRepeat")：点击后多选星期
 */
public class RepeatPreference extends Preference {

	public interface OnRepeatClickListener {
		DaysOfWeek getDaysOfWeek();

		void onRepeatSet(DaysOfWeek daysOfWeek);
	}

	private OnRepeatClickListener repeatListener;

	public RepeatPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRepeatClickListener(OnRepeatClickListener listener) {
		repeatListener = listener;
	}

	@Override
	protected void onClick() {
		// 在副本上勾选，按确定才交给监听器
		final DaysOfWeek days = new DaysOfWeek(repeatListener.getDaysOfWeek().getBits());
		new AlertDialog.Builder(getContext())
				.setTitle(getTitle())
				.setMultiChoiceItems(R.array.days_of_week, days.toBooleanArray(),
						new DialogInterface.OnMultiChoiceClickListener() {
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								// which is the row in R.array.days_of_week, used directly as the
								// DaysOfWeek day index. For example, row 5 (周六) sets bit 1 << 5.
								days.setDay(which, isChecked);
							}
						})
				.setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The copy is handed over only here; the negative button has no listener,
						// so cancelling just dismisses the dialog.
						repeatListener.onRepeatSet(days);
					}
				})
				.setNegativeButton(R.string.quxiao, null)
				.show();
	}
}
