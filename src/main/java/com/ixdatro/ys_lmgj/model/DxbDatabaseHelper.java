/*
 * Manages the app's SQLite file dxb.db through SQLiteOpenHelper: onCreate builds eleven tables,
 * and onUpgrade rebuilds most of them while carrying over the rows of dxb_user and dxb_call. Each
 * insert, update, delete or query method opens the database through the helper, builds
 * ContentValues or a where clause, and runs one statement. The generic methods take table, column
 * or clause text from the caller and paste it into the SQL. Public static arrays hold the panel
 * icons, the default auto-reply templates and missed-call phrases.
 */
package com.ixdatro.ys_lmgj.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixdatro.ys_lmgj.AppConfig;
import com.ixdatro.ys_lmgj.R;

public class DxbDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Index 0 holds 0 rather than a drawable, so real icons start at index 1; indices 8 and 9 both
	 * point to the same yslog drawable.
	 */
	public static int[] faceIcons = { 0, R.drawable.face1_1, R.drawable.face1_2,
			R.drawable.face1_3, R.drawable.face1_4, R.drawable.face1_5,
			R.drawable.face1_6, R.drawable.face1_7, R.drawable.yslog,
			R.drawable.yslog };

	/**
	 * Ten rows, each holding reply text, a short title and two numeric strings equal to the row
	 * index. Rows 1 to 9 append AppConfig.shareLinks[0] to the text, so that array needs at least
	 * one element when this class is initialized. Rows 7 to 9 share the same text and title.
	 */
	public static String[][] autoReplyTemplates = {
			{ "默认", "默认", "0", "0" },
			{
					"非常抱歉，我在开车，手机静音，急事请再拨打一次。这个免费软件我用着不错，让你开车只接重要急事电话，安全起见，推荐你也用它，让我知道你在开车" + AppConfig.shareLinks[0], "开车",
					"1", "1" },
			{
					"非常抱歉，我在开会，手机静音，急事请再拨打一次。这个免费软件我用着不错，还可以礼貌告知在开车，让你开车只接重要急事电话，安全起见，推荐你也用它，让我知道你在开车" + AppConfig.shareLinks[0], "开会",
					"2", "2" },
			{
					"非常抱歉，我在忙，手机静音，急事请再拨打一次。这个免费软件我用着不错，还可以礼貌告知在开车，让你开车只接重要急事电话，安全起见，推荐你也用它，让我知道你在开车" + AppConfig.shareLinks[0], "忙碌",
					"3", "3" },
			{
					"非常抱歉，我在处理要事，手机静音，急事请再拨打一次。这个免费软件我用着不错，还可以礼貌告知在开车，让你开车只接重要急事电话，安全起见，推荐你也用它，让我知道你在开车" + AppConfig.shareLinks[0],
					"处理要事", "4", "4" },
			{
					"非常抱歉，我心情不好，手机静音，急事请再拨打一次。这个免费软件我用着不错，还可以礼貌告知在开车，让你开车只接重要急事电话，安全起见，推荐你也用它，让我知道你在开车"
							+ AppConfig.shareLinks[0], "心情不好", "5", "5" },
			{
					"非常抱歉，我在午休，手机静音，急事请再拨打一次。这个免费软件我用着不错，还可以礼貌告知在开车，让你开车只接重要急事电话，安全起见，推荐你也用它，让我知道你在开车"
							+ AppConfig.shareLinks[0], "午休", "6", "6" },
			{
					"这个免费软件我用着不错，可以语音告知你在开车（开会、午睡），让你开车只接重要急事电话，安全起见，推荐你也用它让我知道你在开车"
							+ AppConfig.shareLinks[0], "暂未开通", "7", "7" },
			{
					"这个免费软件我用着不错，可以语音告知你在开车（开会、午睡），让你开车只接重要急事电话，安全起见，推荐你也用它让我知道你在开车"
							+ AppConfig.shareLinks[0], "暂未开通", "8", "8" },
			{
					"这个免费软件我用着不错，可以语音告知你在开车（开会、午睡），让你开车只接重要急事电话，安全起见，推荐你也用它让我知道你在开车"
							+ AppConfig.shareLinks[0], "暂未开通", "9", "9" },

	};

	/**
	 * Four pairs of strings; in each pair the second entry is a longer wording of the first.
	 */
	public static String[][] missedCallTexts = {
			{ "给你打电话了", "刚才给你打电话了" }, { "你没有接", "你没有接通" },
			{ "干嘛呢", "刚给你打电话怎么没有回" }, { "回电话", "赶紧回电话" } };

	public DxbDatabaseHelper(Context context) {
		// Schema version 25; raising it makes existing installs run onUpgrade, which drops most
		// tables, so only dxb_user, dxb_call and the face tables keep their rows.
		super(context, "dxb.db", null, 25);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE table_sms_model (_id INTEGER primary key autoincrement, sms_model_title text, sms_model_content text );");

		db.execSQL("CREATE TABLE msg_table (msg_id INTEGER primary key autoincrement, msg_name text, msg_dsp text, msg_voice text, msg_order INTEGER, msg_background INTEGER);");

		db.execSQL("CREATE TABLE dxb_config (config_id INTEGER primary key autoincrement, config_face text, config_staus text, config_time LONG);");

		db.execSQL(

		"CREATE TABLE dxb_user (_id INTEGER primary key autoincrement, user_name text, user_number text, user_type text);");

		db.execSQL("CREATE TABLE dxb_call (call_id INTEGER primary key autoincrement, call_name text, call_number text, call_time text);");

		db.execSQL("CREATE TABLE dxb_calling (calling_id INTEGER primary key autoincrement, calling_name text, calling_number text, calling_time text);");

		db.execSQL(
				"create table AlertList (_id integer primary key AUTOINCREMENT,"
						+ "title text, hour_start text, hour_end text, minute_start text, "
						+ "minute_end text, mark1 text, mark2 text, mark3 text, position_lp text, time_title text ) ");

		db.execSQL("create table Guaji_num (_id integer primary key AUTOINCREMENT,gua_number text ) ");

		// The three face tables use IF NOT EXISTS and onUpgrade never drops them, so rerunning
		// onCreate during an upgrade leaves them and their rows in place.
		db.execSQL("CREATE TABLE IF NOT EXISTS face_table1 (button_id INTEGER primary key autoincrement, button1 text, button2 text, button3 text, button4 text);");

		db.execSQL("CREATE TABLE IF NOT EXISTS table_face2 (face2_id INTEGER primary key autoincrement, face2_button1 text, face2_button2 text);");

		db.execSQL("CREATE TABLE IF NOT EXISTS table_face3 (face3_id INTEGER primary key autoincrement, face3_button1 text, face3_button2 text);");
	}

	// AlertList 表插入

	public long insertAlert(String _title, int _start_hour, int _end_hour,
			int _start_minute, int _end_minute, int _mark1, int _mark2,
			int _mark3, int _lp, String _time_title) {

		SQLiteDatabase db = this.getReadableDatabase();

		ContentValues values = new ContentValues();

		values.put("title", _title);

		values.put("hour_start", _start_hour);

		values.put("hour_end", _end_hour);

		values.put("minute_start", _start_minute);

		values.put("minute_end", _end_minute);

		values.put("mark1", _mark1);

		values.put("mark2", _mark2);

		values.put("mark3", _mark3);

		values.put("position_lp", _lp);

		values.put("time_title", _time_title);

		// insert returns the new row id, or -1 if SQLite rejects the row. The int hour, minute and
		// mark values land in text columns, so SQLite stores them as decimal text: 7 is read back
		// as "7".
		return db.insert("AlertList", null, values);

	}

	// dxb_config 表插入

	public long insertConfig(String config_face, String config_staus,
			int config_time) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("config_face", config_face);

		values.put("config_staus", config_staus);

		values.put("config_time", config_time);

		return db.insert("dxb_config", null, values);

	}

	// dxb_user 表插入

	public long insertUser(String user_name, String user_number, String user_type) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("user_name", user_name); // 用户姓名

		values.put("user_number", user_number); // 用户号码

		values.put("user_type", user_type); // 用户的类型

		return db.insert("dxb_user", null, values);

	}

	// dxb_call 表插入

	public long insertCall(String call_name, String call_number, String call_time) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("call_name", call_name);

		values.put("call_number", call_number);

		values.put("call_time", call_time);

		return db.insert("dxb_call", null, values);

	}

	// dxb_calling 表插入

	public long insertCalling(String calling_name, String calling_number,
			String calling_time) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("calling_name", calling_name);

		values.put("calling_number", calling_number);

		values.put("calling_time", calling_time);

		return db.insert("dxb_calling", null, values);

	}

	/**
	 * 插入一条短信模板
	 * 
	 * @param sms_model_title
	 *            模板标题
	 * @param sms_model_content
	 *            模板内容
	 * @return 新行的 id
	 */

	public long insertSmsModel(String sms_model_title, String sms_model_content) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("sms_model_title", sms_model_title);
		values.put("sms_model_content", sms_model_content);
		return db.insert("table_sms_model", null, values);

	}

	//
	// / sms 短信模板更新
	//
	//

	public void updateSmsModel(int model_id, String title, String content) {

		SQLiteDatabase db = this.getWritableDatabase();

		String[] whereArgs = new String[] { Integer.toString(model_id) };

		ContentValues values = new ContentValues();

		values.put("sms_model_title", title);

		values.put("sms_model_content", content);

		// Only the row whose _id equals model_id changes; an unknown id updates nothing and raises
		// no error.
		db.update("table_sms_model", values, "_id = ?", whereArgs);

	}

	//
	// / 面板更新
	//
	//

	public void updateConfig(int next, String face, String staus, long time) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		// next == 1 changes only the face; any other value changes status and time together and
		// leaves the face as it was.
		if (next == 1) {

			values.put("config_face", face);

		} else {

			values.put("config_staus", staus);

			values.put("config_time", time);

		}

		// With no where clause every row of dxb_config receives these values.
		db.update("dxb_config", values, null, null);

	}

	//
	// / 面板按钮插入
	//
	//

	public long insertFace1Buttons(int button1, int button2, int button3,
			int button4) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("button1", button1);

		values.put("button2", button2);

		values.put("button3", button3);

		values.put("button4", button4);

		return db.insert("face_table1", null, values);

	}

	//
	// / 面板按钮插入
	//
	//

	public long insertFace2Buttons(int button1, int button2) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("face2_button1", button1);

		values.put("face2_button2", button2);

		return db.insert("table_face2", null, values);

	}

	//
	// / 面板按钮插入
	//
	//

	public long insertFace3Buttons(int button1, int button2) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("face3_button1", button1);

		values.put("face3_button2", button2);

		return db.insert("table_face3", null, values);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Tables that are only dropped lose their data; only dxb_user and dxb_call are renamed and
		// copied back after onCreate.
		db.execSQL("DROP TABLE IF EXISTS msg_table");

		db.execSQL("DROP TABLE IF EXISTS table_sms_model");

		db.execSQL("DROP TABLE IF EXISTS dxb_config");

		db.execSQL("DROP TABLE IF EXISTS AlertList");

		// Renaming keeps the old rows, and it must run before onCreate, whose plain CREATE TABLE
		// dxb_user would fail while that name is still taken. The statement also needs dxb_user to
		// exist in the old file.
		db.execSQL("ALTER TABLE dxb_user RENAME TO _temp_dxb_user");

		db.execSQL("DROP TABLE IF EXISTS dxb_user");

		db.execSQL("ALTER TABLE dxb_call RENAME TO _temp_dxb_call");

		db.execSQL("DROP TABLE IF EXISTS dxb_call");

		// dxb_calling and Guaji_num are not copied, so their rows are gone after an upgrade.
		db.execSQL("DROP TABLE IF EXISTS dxb_calling");

		db.execSQL("DROP TABLE IF EXISTS Guaji_num");

		// Recreates every dropped table empty; the face tables already exist, so their IF NOT
		// EXISTS statements do nothing.
		onCreate(db);

		// 保留用户和通话记录的数据
		db.execSQL("insert into dxb_user select * from _temp_dxb_user");

		// The copies use select *, which matches columns by position, so the new dxb_user and
		// dxb_call must keep the old column count and order, or the insert fails or puts values in
		// the wrong columns.
		db.execSQL("DROP TABLE _temp_dxb_user");

		db.execSQL("insert into dxb_call select * from _temp_dxb_call");

		db.execSQL("DROP TABLE _temp_dxb_call");

	}

	public long insertMsg(String msg_name, String msg_dsp, String msg_voice,
			int msg_order) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("msg_name", msg_name);

		values.put("msg_dsp", msg_dsp);

		values.put("msg_voice", msg_voice);

		// msg_background is not set here and stays null until updateTemplate writes it.
		values.put("msg_order", msg_order);

		return db.insert("msg_table", null, values);

	}

	/**
	 * 执行一条查询语句
	 * 
	 * @param sql
	 *            查询语句
	 * @return 查询结果
	 */

	public Cursor rawQuery(String sql) {
		SQLiteDatabase db = getReadableDatabase();
		// Runs sql as given with no bound arguments; the caller owns the returned Cursor and must
		// close it.
		return db.rawQuery(sql, null);
	}

	//
	// / 增加挂机号码
	//
	//

	public long insertGuajiNumber(String _number) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("gua_number", _number);

		// Guaji_num has no unique constraint, so the same number can be stored more than once, and
		// queryGuajiNumber then returns each copy.
		return db.insert("Guaji_num", null, values);

	}

	//
	// / 根据指定列按条件删除行, 返回删除的行数
	//
	//

	public long deleteByColumnCount(String table, String column, int value) {

		SQLiteDatabase db = this.getWritableDatabase();

		// column goes into the SQL as it is, so it must be a column name. Only the value is bound,
		// as the decimal string of value.
		String where = column + " = ?";

		String[] whereArgs = new String[] { Integer.toString(value) };

		return db.delete(table, where, whereArgs);

	}

	//
	// /根据指定列按条件删除行
	//
	//

	public void deleteByColumn(String table, String column, int value) {

		SQLiteDatabase db = this.getWritableDatabase();

		String where = column + " = ?";

		String[] whereArgs = new String[] { Integer.toString(value) };

		// Same as deleteByColumnCount, except the count of deleted rows is discarded.
		db.delete(table, where, whereArgs);

	}

	//
	// / 根据条件进行查询
	//
	//

	public Cursor queryByCondition(String table, String selection, String order) {

		SQLiteDatabase db = this.getReadableDatabase();

		// selection is a raw WHERE clause and order a raw ORDER BY clause. Null for either means no
		// filter or the default order. All columns are returned.
		return db.query(table, null, selection, null, null, null, order);

	}

	//
	// / 删除全部数据
	//
	//

	public int deleteAllRows(String table) {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause deletes every row and returns how many were removed; the table
		// itself stays.
		return db.delete(table, null, null);
	}

	//
	// / 更新消息
	//
	//

	public void updateMsg(int msg_id, String msg_name, String msg_dsp) {

		SQLiteDatabase db = this.getWritableDatabase();

		String[] whereArgs = new String[] { Integer.toString(msg_id) };

		ContentValues values = new ContentValues();

		values.put("msg_name", msg_name);

		values.put("msg_dsp", msg_dsp);

		// msg_voice, msg_order and msg_background keep their values; an unknown msg_id changes
		// nothing.
		db.update("msg_table", values, "msg_id = ?", whereArgs);

	}

	//
	// / 查询整张表
	//
	//

	public Cursor queryTable(String table) {

		SQLiteDatabase db = this.getReadableDatabase();

		// table is concatenated into the SQL, so it must be a plain table name; every row and
		// column is returned and the caller must close the Cursor.
		return db.rawQuery("select * from " + table, null);

	}

	//
	// / 查看挂机号码
	//
	//

	public Cursor queryGuajiNumber(String number) {

		SQLiteDatabase db = this.getReadableDatabase();

		// The number is bound, so it must match the stored text exactly; no match gives an empty
		// Cursor, not null.
		return db.rawQuery("select * from Guaji_num where gua_number = ?",
				new String[] { number });

	}

	//
	// / 提前预设写入状态表 (AlertList)
	//
	//

	public long insertIntoStateTable(String table, int id, String title,
			int hour, int minute, String timeText, String number) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("title", title);

		// Only the start hour and minute are set; hour_end, minute_end, mark2 and mark3 stay null
		// in the new row.
		values.put("hour_start", hour);

		values.put("minute_start", minute);

		// id is the dxb_config row read at the template's position, so id - 1 is that position,
		// which BaseService uses to show the template name.
		values.put("position_lp", id - 1);

		// The number string is kept in mark1, a text column, so it is stored unchanged.
		values.put("mark1", number);

		values.put("time_title", timeText);

		// 只保留一个提前预设：新的预设替换之前的
		db.delete(table, null, null);

		// When table is AlertList, AUTOINCREMENT never reuses ids, so the row gets a fresh id even
		// though the table was just emptied.
		return db.insert(table, null, values);

	}

	//
	// / 标记已预设的消息模板
	//
	//

	public void updateTemplate(int msgId, String value) {

		SQLiteDatabase db = this.getWritableDatabase();

		// msg_background is used as the mark, since msg_order decides the template order.
		ContentValues values = new ContentValues();

		values.put("msg_background", value);

		// msg_background is declared INTEGER, so SQLite stores a numeric string such as "1" as the
		// integer 1; other text stays text.
		db.update("msg_table", values, "msg_id = ?",
				new String[] { Integer.toString(msgId) });

	}

}
