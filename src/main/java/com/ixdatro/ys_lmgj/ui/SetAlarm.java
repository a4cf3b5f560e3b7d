/*
 * A preference screen for editing one alarm's start time, end time and repeat days. onCreate reads
 * "alarm_id" from the intent and calls AlarmHelper.visitAlarm, which is expected to call back into
 * visit() to copy the stored values into this activity's fields and refresh the summaries. Tapping
 * the start or end preference opens time-picker dialog 0 or 1, each seeded with the current values
 * in onPrepareDialog. applyAlarm writes the fields back through AlarmHelper. A ContentObserver on
 * AlarmColumns.CONTENT_URI stays registered from onCreate until onDestroy.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.utils.AlarmColumns;
import com.ixdatro.ys_lmgj.utils.AlarmHelper;
import com.ixdatro.ys_lmgj.utils.AlarmVisitor;
import com.ixdatro.ys_lmgj.utils.DaysOfWeek;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;
import com.ixdatro.ys_lmgj.utils.RepeatPreference;
import com.ixdatro.ys_lmgj.utils.ToastManager;

public class SetAlarm extends PreferenceActivity implements AlarmVisitor {
	private PrefsHelper settings;

	/**
	 * Builds the "alarm set" message from the milliseconds left until the next alarm. For example,
	 * 90,061,000 ms gives hours 25 and minutesUntil 1501 % 60 = 1, then days 1 and hours 1; all
	 * three parts show, so the separator is the "space" string and the result reads day, space,
	 * hour, "and", minute.
	 */
	static String describeTimeUntil(Context context, int hour, int minutes,
			DaysOfWeek daysOfWeek) {
		long toTime = AlarmHelper.computeAlarmTime(hour, minutes, daysOfWeek)
				.getTimeInMillis()
				- System.currentTimeMillis();
		long hours = toTime / 3600000L;
		long minutesUntil = toTime / 60000L % 60;
		long days = hours / 24;
		hours %= 24;

		String daysString = days == 0 ? ""
				: days == 1 ? context.getString(R.string.day) : context
						.getString(R.string.days, Long.toString(days));

		String minutesString = minutesUntil == 0 ? "" : minutesUntil == 1 ? context
				.getString(R.string.minute) : context.getString(
				R.string.minutes, Long.toString(minutesUntil));

		String hoursString = hours == 0 ? "" : hours == 1 ? context
				.getString(R.string.hour) : context.getString(R.string.hours,
				Long.toString(hours));

		boolean dispDays = days > 0;
		boolean dispHour = hours > 0;
		boolean dispMinute = minutesUntil > 0;

		String time = "";
		// If less than a full minute remains, all three parts are zero and the "subminute" text is
		// used instead.
		if (dispDays == false && dispHour == false && dispMinute == false) {
			time = context.getString(R.string.subminute);
		} else {
			String dayMinuteText;
			// The day-to-rest separator is only needed when days show; it is "space" when both
			// hours and minutes follow, "and" when only one follows, and empty otherwise.
			if (dispDays) {
				dayMinuteText = (dispHour && dispMinute) ? context
						.getString(R.string.space) : (dispHour || dispMinute) ? context
						.getString(R.string.and) : "";
			} else {
				dayMinuteText = "";
			}
			time = context.getString(R.string.combiner, daysString, dayMinuteText,
					dispHour ? hoursString : "",
					(dispHour && dispMinute) ? context.getString(R.string.and)
							: "", dispMinute ? minutesString : "");
		}
		return context.getString(R.string.alarm_set, time);
	}

	/**
	 * The toast is registered with ToastManager even when showToast is false, and the text is
	 * returned so callers can reuse it.
	 */
	public static String showTimeUntilToast(Context context, int hour,
			int minutes, DaysOfWeek daysOfWeek, boolean showToast) {
		String toastText = describeTimeUntil(context, hour, minutes, daysOfWeek);
		Toast toast = Toast.makeText(context, toastText, Toast.LENGTH_LONG);
		ToastManager.setCurrentToast(toast);
		if (showToast) {
			toast.show();
		}
		return toastText;
	}

	private ContentObserver observer;

	/**
	 * Cleared before visitAlarm and set only inside visit(), so onCreate can tell whether the
	 * requested alarm was found.
	 */
	private boolean timeLoaded;
	int alarmId;
	
	// Alarm state
	int startHour;
	int startMinute;
	DaysOfWeek repeat = new DaysOfWeek();
	private Preference startPref;

	// Controls used to modify state
	private Preference endPref;
	int endHour;
	int endMinute;

	private RepeatPreference repeatPref;

	/**
	 * Both summaries are formatted with the same repeat days.
	 */
	private void refreshTimeSummaries() {
		startPref.setSummary(AlarmHelper.formatAlarmTime(this, startHour,
				startMinute, repeat));
		endPref.setSummary(AlarmHelper.formatAlarmTime(this, endHour, endMinute,
				repeat));
	}
	private static void updateAlarm(Context context, int alarmID, int hour,
			int minutes,  DaysOfWeek daysOfWeek, boolean enabled, int endHour, int endMinute) {
	
		AlarmHelper.updateAlarm(context, alarmID, hour, minutes, daysOfWeek, endHour, endMinute);
	}
	final void applyAlarm(boolean state) {
		updateAlarm(this, alarmId, startHour, startMinute, repeat,
				state, endHour, endMinute);
	}

	private void refreshRepeatSummary() {
		repeatPref.setSummary(repeat.toDisplayString(this, true));
	}

	/**
	 * Callback from AlarmHelper.visitAlarm with one alarm's stored values; copyFrom keeps the same
	 * DaysOfWeek instance rather than replacing it.
	 */
	@Override
	public void visit(int id, boolean enabled, int hour, int minute,
	     DaysOfWeek daysOfWeek,int endHour,int endMinute) {
		startHour = hour;
		startMinute = minute;
		repeat.copyFrom(daysOfWeek);
		this.endHour = endHour;
		this.endMinute = endMinute;
		refreshTimeSummaries();
		refreshRepeatSummary();
		timeLoaded = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = PrefsHelper.getInstance(this);
		
		addPreferencesFromResource(R.xml.alarm_prefs);
		startPref = findPreference("time");
		endPref = findPreference("time2");
		repeatPref = (RepeatPreference) findPreference("setRepeat");
		alarmId = getIntent().getIntExtra("alarm_id", -1);
		
		timeLoaded = false;
		AlarmHelper.visitAlarm(getContentResolver(), this, alarmId);
		// finish() does not return, so the observer below is still registered and onDestroy
		// removes it.
		if (!timeLoaded) {
			finish();
		}
		observer = new AlarmObserver(this);
		getContentResolver().registerContentObserver(AlarmColumns.CONTENT_URI, true, observer);
		// Only alarm id 1 gets a repeat-click listener; the repeat preference is disabled for
		// every other alarm.
		if (alarmId == 1) {
		    repeatPref.setOnRepeatClickListener(new RepeatClickListener(this));
		} else {
			repeatPref.setEnabled(false);
		}
	}

	// 第一个为开始时间 第二个为结束时间
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			// The pickers are created at 0:00; the real time is applied in onPrepareDialog each
			// time they are shown.
			TimePickerDialog timeDialog = new TimePickerDialog(this,
					new AlarmStartTimeSetListener(this), 0, 0, DateFormat
							.is24HourFormat(this));
			timeDialog.setTitle("起始时间");
			return timeDialog;
		case 1:
			timeDialog = new TimePickerDialog(this, new AlarmEndTimeSetListener(
					this), 0, 0, DateFormat.is24HourFormat(this));
			timeDialog.setTitle("终止时间");
			return timeDialog;
		default:
			break;
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(observer);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		if (preference == startPref) {
			showDialog(0);
		} else if (preference == endPref) {
			showDialog(1);
		}
		// The dialog is opened first, then the click is still passed to the default handling.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case 0:
			((TimePickerDialog) dialog).updateTime(startHour, startMinute);
			break;
		case 1:
			((TimePickerDialog) dialog).updateTime(endHour, endMinute);
			break;
		default:
			break;
		}
	}
}
