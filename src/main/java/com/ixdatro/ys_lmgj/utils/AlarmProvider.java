/*
 * Serves one SQLite table of alarm periods through a content provider. The table is created and
 * seeded with four rows the first time the database is opened. Queries can cover the whole table
 * or one row by id, and updates are accepted only for a single row by id. Insert and delete always
 * throw, so nothing through this provider changes how many rows there are. Each update notifies
 * observers of that row's URI.
 */
package com.ixdatro.ys_lmgj.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 午休夜间的四个时段 (ids 1-4)，AlarmHelper、NormalState、SetAlarm 通过 AlarmColumns.CONTENT_URI 读写
 */
public class AlarmProvider extends ContentProvider {

	private static final int ALARMS = 1;
	private static final int ALARMS_ID = 2;
	private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// The # pattern matches only a numeric last segment, which query and update then use as
		// the _id argument.
		matcher.addURI("com.ixdatro.ys_lmgj.alarm", "alarm", ALARMS);
		matcher.addURI("com.ixdatro.ys_lmgj.alarm", "alarm/#", ALARMS_ID);
	}

	private SQLiteOpenHelper openHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// Version 1 with an empty onUpgrade, so the schema and the seed rows are written only
			// when the database file does not exist yet.
			super(context, "alarms.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE alarm (_id INTEGER PRIMARY KEY, hour INTEGER, minutes INTEGER, daysofweek INTEGER, alarmtime INTEGER, enabled INTEGER, zhihour INTEGER, zhiminutes INTEGER);");
			// 1、4 午休 (106)，2、3 夜间 (108)；只有 1 可以改重复日，3 在19点后显示“晚”
			String sql = "INSERT INTO alarm (_id, hour, minutes, daysofweek, alarmtime, enabled, zhihour, zhiminutes) VALUES (?, ?, ?, ?, 0, 0, ?, ?);";
			// Values fill _id, hour, minutes, daysofweek, zhihour and zhiminutes; alarmtime and
			// enabled are fixed at 0 in the SQL. Row 1, for example, runs from 12:00 to 14:00.
			db.execSQL(sql, new Object[] { 1, 12, 0, 31, 14, 0 });
			db.execSQL(sql, new Object[] { 2, 22, 0, 31, 7, 0 });
			db.execSQL(sql, new Object[] { 3, 22, 0, 96, 8, 0 });
			db.execSQL(sql, new Object[] { 4, 12, 30, 96, 14, 30 });
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		openHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor c;
		switch (matcher.match(uri)) {
		case ALARMS:
			c = db.query("alarm", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case ALARMS_ID:
			// The id comes from the URI, so any selection passed along with an id URI is ignored.
			c = db.query("alarm", projection, "_id=?",
					new String[] { uri.getLastPathSegment() }, null, null, sortOrder);
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		// Registering the request URI lets the cursor hear the notifyChange that update sends for
		// a row.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		switch (matcher.match(uri)) {
		case ALARMS:
			return "vnd.android.cursor.dir/alarms";
		case ALARMS_ID:
			return "vnd.android.cursor.item/alarms";
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		if (matcher.match(uri) != ALARMS_ID) {
			throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}
		// selection and selectionArgs are not used here. count is 0 when no row has the id in the
		// URI.
		int count = openHelper.getWritableDatabase().update("alarm", values, "_id=?",
				new String[] { uri.getLastPathSegment() });
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Cannot insert into URL: " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Cannot delete URL: " + uri);
	}
}
