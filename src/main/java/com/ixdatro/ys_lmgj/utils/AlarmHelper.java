/*
 * Reads alarm rows through the content resolver, works out each alarm's next firing time and keeps
 * one system wakeup alarm aimed at the earliest enabled row. A change first writes the row, then
 * clears any stored snooze, disabling the snoozed alarm if it is a different one. After that,
 * updateNextAlarm scans all rows with a NextAlarmFinder and either schedules or cancels the
 * broadcast. While a snooze id is stored in the "AlarmClock" preferences, updateNextAlarm does
 * nothing. Scheduling and cancelling also rewrite the next-alarm text in system settings.
 */
package com.ixdatro.ys_lmgj.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class AlarmHelper {
	/**
	 * Overwritten by every computeAlarmTime call, so during a scan it ends up holding the last
	 * time computed, not the earliest one.
	 */
	public static Calendar nextAlarm;
	static final String M12 = "h:mm aa";
	static final String M24 = "k:mm";

	public static synchronized Cursor queryAlarms(ContentResolver contentResolver) {
		// Ascending id order fixes the visit order, and NextAlarmFinder keeps the first of equal
		// times, so the lowest id wins a tie.
		return contentResolver.query(AlarmColumns.CONTENT_URI, AlarmColumns.ALARM_QUERY_COLUMNS, null, null,
				"_id ASC");
	}

	static NextAlarmFinder loadNextAlarm(Context mcontext) {
		ContentResolver resolver = mcontext.getContentResolver();
		NextAlarmFinder visitor = new NextAlarmFinder();
		visitAlarms(resolver, visitor);
		return visitor;
	}

	public static String formatAlarmTime(Context mcontext, int hour,
			int minutes, DaysOfWeek daysOfWeek) {
		Calendar c = computeAlarmTime(hour, minutes, daysOfWeek);
		return formatTime(mcontext, c);
	}

	public static String formatTime(Context mcontext, Calendar time) {
		String format = is24HourFormat(mcontext) ? M24 : M12;
		return (time == null) ? "" : (String) DateFormat.format(format, time);
	}

	/**
	 * Starts from now, moves to tomorrow if the time has already passed today, then advances to
	 * the next set repeat day. Example: it is Monday 08:30 and the alarm is 07:00 repeating on
	 * Mondays only. 07:00 has passed, so the base becomes Tuesday 07:00; daysUntilNextAlarm then
	 * returns 6, giving next Monday 07:00.
	 */
	public static Calendar computeAlarmTime(int hour, int minutes,
			DaysOfWeek daysofWeek) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int nowhour = c.get(Calendar.HOUR_OF_DAY);
		int nowminutes = c.get(Calendar.MINUTE);
		// An alarm set for the current minute counts as passed and moves to tomorrow.
		if ((hour < nowhour) || (hour == nowhour && minutes <= nowminutes)) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}

		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minutes);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		int addDays = daysofWeek.daysUntilNextAlarm(c);
		// With no repeat days daysUntilNextAlarm returns -1, so a one-shot alarm stays on today or
		// tomorrow.
		if (addDays > 0)
			c.add(Calendar.DAY_OF_WEEK, addDays);
		nextAlarm = c;
		return c;
	}

	public static synchronized void visitAlarms(
			ContentResolver contentResolver, AlarmVisitor alarmVisitor) {
		Cursor cursor = queryAlarms(contentResolver);
		visitCursor(alarmVisitor, cursor);
		cursor.close();
	}

	public static synchronized void visitAlarm(ContentResolver contentResolver,
			AlarmVisitor alarmVisitor, int id) {
		// When no row has this id the cursor is empty and the visitor is never called.
		Cursor cursor = contentResolver.query(ContentUris.withAppendedId(
				AlarmColumns.CONTENT_URI, id), AlarmColumns.ALARM_QUERY_COLUMNS, null, null, "_id ASC");
		visitCursor(alarmVisitor, cursor);
		cursor.close();
	}

	static void cancelAlarm(Context mcontext, int id) {
		AlarmManager manager = (AlarmManager) mcontext
				.getSystemService(Context.ALARM_SERVICE);
		// The action and request code 0 match scheduleAlarm, and extras are ignored when pending
		// intents are matched, so this cancels the pending alert whatever id is passed.
		Intent intent = new Intent("com.ixdatro.ys_lmgj.normal.ALARM_ALERT");
		intent.putExtra("alarm_id", id);
		PendingIntent sender = PendingIntent.getBroadcast(mcontext, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		manager.cancel(sender);
		setNextAlarmText(mcontext, "");
	}

	public static synchronized void updateAlarm(Context mcontext, int id,
			int hour, int minutes, DaysOfWeek daysofWeek, int zhihour,
			int zhiminutes) {
		ContentValues values = new ContentValues(8);
		ContentResolver contentResolver = mcontext.getContentResolver();

		long timeInMillis = computeAlarmTime(hour, minutes, daysofWeek)
				.getTimeInMillis();

		values.put("hour", hour);
		values.put("minutes", minutes);
		values.put("alarmtime", timeInMillis);
		values.put("daysofweek", daysofWeek.getBits());
		values.put("zhihour", zhihour);
		values.put("zhiminutes", zhiminutes);
		contentResolver.update(
				ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, id), values,
				null, null);
		// Any stored snooze is cleared on every update, and the snoozed alarm is also disabled
		// unless it is the one being edited.
		int snoozeId = clearSnooze(mcontext);
		if ((snoozeId != -1) && (snoozeId != id)) {
			setAlarmEnabled(mcontext, snoozeId, false);
		}

		updateNextAlarm(mcontext);
	}

	static void saveSnooze(Context mcontext, int id, long time, String label) {
		SharedPreferences prefs = mcontext.getSharedPreferences("AlarmClock",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("snooze_id", id);
		editor.putLong("snooze_time", time);
		editor.putString("snooze_label", label);
		editor.putInt("snooze_id", id);
		editor.putInt("snooze_id", id);
		editor.commit();
	}

	static void scheduleAlarm(Context mcontext, int id, String label,
			long atTimeInMillis, int zhihour, int zhiminutes, long zhitime) {
		AlarmManager manager = (AlarmManager) mcontext
				.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent("com.ixdatro.ys_lmgj.normal.ALARM_ALERT");
		intent.putExtra("alarm_id", id);
		intent.putExtra("alarm_label", label);
		intent.putExtra("alarm_time", atTimeInMillis);
		intent.putExtra("alarm_zhihour", zhihour);
		intent.putExtra("alarm_zhiminutes", zhiminutes);
		intent.putExtra("zhitime", zhitime);
		// Request code 0 with FLAG_CANCEL_CURRENT means each call replaces the previous pending
		// alert, so at most one is scheduled; RTC_WAKEUP wakes the device at that wall-clock time.
		PendingIntent sender = PendingIntent.getBroadcast(mcontext, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		manager.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);

		Calendar c = Calendar.getInstance();
		c.setTime(new Date(atTimeInMillis));
		String timeString = formatNextAlarm(mcontext, c);
		setNextAlarmText(mcontext, timeString);
	}

	public static synchronized void enableAlarm(Context mcontext, int id,
			boolean enab) {
		int snoozeId = clearSnooze(mcontext);
		if ((snoozeId != -1) && (snoozeId != id)) {
			setAlarmEnabled(mcontext, snoozeId, false);
		}
		setAlarmEnabled(mcontext, id, enab);
		updateNextAlarm(mcontext);
	}

	static void setNextAlarmText(Context mcontext, String timeString) {
		Settings.System.putString(mcontext.getContentResolver(),
				"next_alarm_formatted", timeString);
	}

	private static synchronized void visitCursor(AlarmVisitor alarmVisitor,
			Cursor cursor) {

		if (cursor.moveToFirst()) {
			do {
				// Columns are read by position in ALARM_QUERY_COLUMNS: 0 id, 1 hour, 2 minutes, 3
				// day bits, 5 enabled, and 6 and 7 the zhihour and zhiminutes; column 4 is not
				// read.
				int id = cursor.getInt(0);
				int hour = cursor.getInt(1);
				int minutes = cursor.getInt(2);
				int dayBits = cursor.getInt(3);
				Log.i("Alarms", "当前" + id + "的星期" + dayBits);
				boolean enabled = cursor.getInt(5) == 1;
				int zhihour = cursor.getInt(6);
				int zhiminutes = cursor.getInt(7);
				DaysOfWeek daysofWeek = new DaysOfWeek(dayBits);
				alarmVisitor.visit(id, enabled, hour, minutes, daysofWeek,
						zhihour, zhiminutes);
			} while (cursor.moveToNext());
		}
	}

	private static String formatNextAlarm(Context mcontext, Calendar time) {
		String m24 = "E k:mm";
		String m12 = "E h:mm aa";
		String format = is24HourFormat(mcontext) ? m24 : m12;
		return (time == null) ? "" : (String) DateFormat.format(format, time);
	}

	public static void updateNextAlarm(Context mcontext) {
		// A value of -1 means no snooze, and a pending snooze blocks rescheduling until it is
		// cleared.
		if (getSnoozeId(mcontext) == -1) {
			NextAlarmFinder finder = loadNextAlarm(mcontext);
			int id = finder.getNextAlarmId();
			long atTimeInMillis = finder.getNextAlarmMillis();
			int zhihour = finder.getZhiHour();
			int zhiminutes = finder.getZhiMinutes();
			long zhitime = finder.getZhiTime();
			// Long.MAX_VALUE means no enabled alarm was found; id is then -1, which the cancel
			// does not depend on.
			if (atTimeInMillis < Long.MAX_VALUE) {
				scheduleAlarm(mcontext, id, finder.getLabel(), atTimeInMillis,
						zhihour, zhiminutes, zhitime);
			} else {
				cancelAlarm(mcontext, id);
			}
		}
	}

	private static synchronized void setAlarmEnabled(Context mcontext, int id,
			boolean enabled) {
		ContentResolver resolver = mcontext.getContentResolver();
		ContentValues values = new ContentValues(2);
		values.put("enabled", enabled ? 1 : 0);
		// Enabling reloads the row so alarmtime is recomputed from its stored hour, minutes and
		// days. If the row is missing, repeatDays stays null and nothing is written, not even the
		// enabled flag. Disabling writes only enabled = 0.
		if (enabled) {
			AlarmRecord visitor = new AlarmRecord();
			visitAlarm(resolver, visitor, id);
			if (visitor.repeatDays == null)
				return;
			values.put("alarmtime", computeAlarmTime(
					visitor.hour, visitor.minutes, visitor.repeatDays)
					.getTimeInMillis());
			values.put("zhihour", visitor.alternateHour);
			values.put("zhiminutes",
					visitor.alternateMinutes);

		}
		resolver.update(ContentUris.withAppendedId(AlarmColumns.CONTENT_URI, id),
				values, null, null);
	}

	static int clearSnooze(Context mcontext) {
		int snoozeID = getSnoozeId(mcontext);
		if (snoozeID != -1) {
			// Resets the id to -1, the time to 0 and the label to null; the caller gets the old id
			// back.
			saveSnooze(mcontext, -1, 0, null);
		} else {
			snoozeID = -1;
		}
		return snoozeID;
	}

	public static boolean is24HourFormat(Context mcontext) {
		return android.text.format.DateFormat.is24HourFormat(mcontext);
	}

	private static int getSnoozeId(Context mcontext) {
		SharedPreferences prefs = mcontext.getSharedPreferences("AlarmClock",
				Context.MODE_PRIVATE);
		return prefs.getInt("snooze_id", -1);
	}

}
