/*
 * Gives the alarm table's content URI and its projection. Readers take cursor columns by their
 * position in this array, so reordering it shifts the values they get.
 */
package com.ixdatro.ys_lmgj.utils;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 午休夜间闹钟表的列 (AlarmProvider)
 */
public class AlarmColumns implements BaseColumns {

	public static final Uri CONTENT_URI = Uri.parse("content://com.ixdatro.ys_lmgj.alarm/alarm");

	// Order read by AlarmHelper.visitCursor and NormalState.readCursorRow.
	public static final String[] ALARM_QUERY_COLUMNS = { _ID, "hour", "minutes",
			"daysofweek", "alarmtime", "enabled", "zhihour", "zhiminutes" };
}
