/*
 * Keeps the app's settings in one private SharedPreferences file, shared through a single helper.
 * Its getters fall back to zero, false or the caller's default. Each setter writes and commits at
 * once. getInstance builds the helper on the application context and rebuilds it only when that
 * context differs, so any Activity or Service context may be passed in. updateUrl is a plain
 * static field and is not stored in the file.
 */
package com.ixdatro.ys_lmgj.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置（单一的SharedPreferences文件）
 * getString(key) gives "" for a missing key, never null; the number getters give 0 and the
 * boolean getter false.
 */
public class PrefsHelper {

	/** 新版本安装包地址，由WebServiceThread（GetUpdateUrl）写入 */
	public static String updateUrl;

	private static PrefsHelper instance;

	private final Context context;
	private final SharedPreferences prefs;

	private PrefsHelper(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences("lmgj_settings", Context.MODE_PRIVATE);
	}

	/**
	 * One helper per application; a new one is made only when the application context changes.
	 */
	public static synchronized PrefsHelper getInstance(Context context) {
		// The helper keeps the application context rather than the caller's, so an Activity passed
		// in is never held by the singleton.
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new PrefsHelper(app);
		}
		return instance;
	}

	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public int getInt(String key, int def) {
		return prefs.getInt(key, def);
	}

	public long getLong(String key) {
		return prefs.getLong(key, 0);
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean def) {
		return prefs.getBoolean(key, def);
	}

	public void putBoolean(String key, boolean value) {
		// commit() writes to disk before it returns and blocks the calling thread, so a read
		// straight after sees the new value.
		prefs.edit().putBoolean(key, value).commit();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	/**
	 * 保存快捷联系人的姓名和号码，传入""和""即清空该位置
	 */
	public void putContact(String nameKey, String numberKey, String name, String number) {
		// Both keys go in one edit and one commit, so a name is never stored without its number.
		prefs.edit().putString(nameKey, name).putString(numberKey, number).commit();
	}
}
