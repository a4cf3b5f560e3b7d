/*
 * Drives the list screens as Robolectric activities and AlertDialogs, and checks each change
 * against the dxb_user, dxb_call and dxb_calling tables of DxbDatabaseHelper. In dxb_user, type
 * "1" rows form the blacklist and type "2" rows the red list, both counted by users(). The system
 * call log and contacts are served by the in-memory Table provider, registered under an authority
 * before the screen that reads it is built. Each click, list pick and dialog button press is
 * followed by a main-looper idle, so the next assertion sees its effect; next() names the activity
 * started, or the action and data of an implicit intent.
 */
package com.ixdatro.ys_lmgj;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static com.ixdatro.ys_lmgj.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.service.BaseService;
import com.ixdatro.ys_lmgj.ui.*;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import standin.WebServiceStandIn;

/** Blacklist, red list (with the pinyin contact search), speed dial, handled-call records. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	private Application app;
	private DxbDatabaseHelper db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new DxbDatabaseHelper(app);
		// Static state in PhoneUtils, reset so a count or slot chosen in one test does not carry
		// into the next.
		PhoneUtils.pendingCount = 0;
		PhoneUtils.speedDialSlot = 0;
	}

	@After
	public void tearDown() {
		db.close();
	}

	@Test
	public void blacklistListDeleteClearAndAddFromCallLog() {
		BlackPhone tabs = build(BlackPhone.class);
		// The screen opens on the black tab; checking the second radio button switches to the
		// white one.
		assertEquals("tabBlack", tabs.getTabHost().getCurrentTabTag());
		((RadioButton) tabs.findViewById(R.id.radio_button_second)).setChecked(true);
		assertEquals("tabWhite", tabs.getTabHost().getCurrentTabTag());

		db.insertUser("甲", "111", "1");
		db.insertUser("乙", "222", "1");
		B_add b = build(B_add.class);
		// The two type-"1" users inserted just above.
		assertEquals(2, count(b.getListView()));
		// Picking a row and confirming removes it from both the list and the table.
		pick(b.getListView(), 0);
		press(BUTTON_POSITIVE);
		assertEquals(1, count(b.getListView()));
		assertEquals(1, users("1"));
		// Clear followed by confirm empties the blacklist, and the empty-list hint tv_shuo
		// appears.
		click(b, R.id.button_clear);
		press(BUTTON_POSITIVE);
		assertEquals(0, users("1"));
		assertEquals("已清空!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, b.findViewById(R.id.tv_shuo).getVisibility());
		// This add button opens CallRec, the picker over the call log.
		click(b, R.id.bt_sms_list_userdefined);
		assertEquals(CallRec.class.getName(), next(b));

		// call log, newest first: 333 new, 444 on the red list, 555 already black
		Table.register("call_log", "number", "name", "date", "type").row("333", "丙", 3, 1).row("444", "丁", 2, 2).row("555", null, 1, 3);
		db.insertUser("丁", "444", "2");
		db.insertUser("戊", "555", "1");
		CallRec c = build(CallRec.class);
		pick(c.findViewById(R.id.listview), 0);
		press(BUTTON_POSITIVE);
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		// Stored under its number with type "1", so it is on the blacklist.
		assertEquals(1, db.queryByCondition("dxb_user", "user_number=='333' and user_type=='1'", null).getCount());
		// The picker finishes after a successful add.
		assertTrue(c.isFinishing());

		// 444 is on the red list, so a second dialog asks first; confirming moves it, leaving no
		// type "2" rows and three type "1" rows: 555, 333 and 444.
		pick(build(CallRec.class).findViewById(R.id.listview), 1);
		press(BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.black_chong_white), shadowOf(dialog()).getMessage().toString());
		press(BUTTON_POSITIVE); // moves 444 from the red list to the blacklist
		assertEquals(0, users("2"));
		assertEquals(3, users("1"));

		// 555 is already black, so the dialog reports a duplicate and the count stays at 3.
		pick(build(CallRec.class).findViewById(R.id.listview), 2);
		press(BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.black_chongfu), shadowOf(dialog()).getMessage().toString());
		assertEquals(3, users("1"));
	}

	@Test
	public void redListManualConflictsDeleteClearContactsAndCallLog() throws Exception {
		// 777 is on the blacklist before the screen opens.
		db.insertUser("黑", "777", "1");
		W_add w = build(W_add.class);
		manualAdd(w, "王五", "666");
		assertEquals(1, users("2"));
		// The same name and number again brings a duplicate dialog and adds no row.
		manualAdd(w, "王五", "666");
		assertEquals("不能重复添加", shadowOf(dialog()).getTitle().toString());
		press(BUTTON_POSITIVE);
		// After the prompt for the blacklisted 777 is confirmed, 777 leaves the blacklist, so the
		// red list shows 666 and 777.
		manualAdd(w, "黑", "777");
		assertEquals("已在黑名单", shadowOf(dialog()).getTitle().toString());
		press(BUTTON_POSITIVE);
		assertEquals(0, users("1"));
		assertEquals(2, count(w.getListView()));
		pick(w.getListView(), 0);
		press(BUTTON_POSITIVE);
		assertEquals(1, count(w.getListView()));
		click(w, R.id.button_clear);
		press(BUTTON_POSITIVE);
		assertEquals(0, users("2"));
		assertEquals(View.VISIBLE, w.findViewById(R.id.tv_shuo).getVisibility());
		// In the add-method dialog, item 1 opens the contact picker and item 2 the call-log
		// picker; item 0, manual entry, is what manualAdd uses.
		addMethod(w, 1);
		assertEquals(W_Contact.class.getName(), next(w));
		addMethod(w, 2);
		assertEquals(W_CallRec.class.getName(), next(w));

		contacts();
		W_Contact wc = build(W_Contact.class);
		ListView l = wc.findViewById(R.id.list_view);
		// The contact list fills later, so the test waits for all three rows.
		TestSupport.waitFor(() -> count(l) == 3);
		pick(l, 0); // Alice sorts first
		click(wc, R.id.button_addContact);
		// Alice's number, now stored on the red list.
		assertEquals(1, db.queryByCondition("dxb_user", "user_number=='13900000003' and user_type=='2'", null).getCount());

		Table.register("call_log", "number", "name", "date", "type").row("888", "赵", 1, 1);
		W_CallRec wr = build(W_CallRec.class);
		pick(wr.findViewById(R.id.listview), 0);
		// Picking a row only selects it; this button adds the selected entry.
		click(wr, R.id.button_add_callRec);
		assertEquals(1, db.queryByCondition("dxb_user", "user_number=='888' and user_type=='2'", null).getCount());
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void contactSearchNarrowsByPinyinInitialsAndFullSpelling() throws Exception {
		contacts();
		W_Contact wc = build(W_Contact.class);
		ListView l = wc.findViewById(R.id.list_view);
		EditText search = wc.findViewById(R.id.edit_search);
		TestSupport.waitFor(() -> count(l) == 3);
		// "zs" matches the initials of the sort key ZHANG SAN.
		search.setText("zs");
		TestSupport.waitFor(() -> count(l) == 1 && "张三".equals(nameAt(l, 0)));
		// "lisi" matches the full spelling LI SI.
		search.setText("lisi");
		TestSupport.waitFor(() -> count(l) == 1 && "李四".equals(nameAt(l, 0)));
		search.setText("(139"); // a bracket or plus sign, as in a written phone number, searches without a crash
		TestSupport.waitFor(() -> count(l) == 0);
		// Empty text shows all three contacts again.
		search.setText("");
		TestSupport.waitFor(() -> count(l) == 3);
	}

	@Test
	public void speedDialAddCallEditRemoveClearAll() {
		contacts();
		PrefsHelper prefs = PrefsHelper.getInstance(app);
		Deblocking_Call d = build(Deblocking_Call.class);
		// Each slot button records its number as the chosen slot; a3 is empty, so it also opens
		// the contact picker.
		click(d, R.id.bt_a20);
		assertEquals(20, PhoneUtils.speedDialSlot);
		click(d, R.id.bt_a3);
		assertEquals(AddDeblockingContacts.class.getName(), next(d));
		assertEquals(3, PhoneUtils.speedDialSlot);
		AddDeblockingContacts a = build(AddDeblockingContacts.class);
		// Alice is row 0; confirming stores her under the name and number keys of slot 3.
		pick(a.findViewById(R.id.listView_deblock_contacts), 0);
		press(BUTTON_POSITIVE);
		assertEquals("Alice", prefs.getString(AppConfig.nameKeys[3]));
		assertEquals("13900000003", prefs.getString(AppConfig.numberKeys[3]));

		d = build(Deblocking_Call.class);
		// A rebuilt screen labels the slot with the stored name.
		assertEquals("Alice", ((Button) d.findViewById(R.id.bt_a3)).getText().toString());
		// A filled slot dials its number at once with ACTION_CALL.
		click(d, R.id.bt_a3);
		assertEquals("android.intent.action.CALL tel:13900000003", next(d));

		// Slot 5 is filled directly through prefs, without the picker.
		prefs.putContact(AppConfig.nameKeys[5], AppConfig.numberKeys[5], "Bob", "555");
		d = build(Deblocking_Call.class);
		// Edit mode, shown by the button's label changing.
		click(d, R.id.deblock_btn_edit);
		assertEquals("完成", ((Button) d.findViewById(R.id.deblock_btn_edit)).getText().toString());
		click(d, R.id.bt_a3);
		press(BUTTON_NEGATIVE); // the remove button
		assertEquals("", prefs.getString(AppConfig.nameKeys[3]));
		// In edit mode bt_a21 clears slot 5 without a dialog and starts Deblocking_Call again.
		click(d, R.id.bt_a21);
		assertEquals("", prefs.getString(AppConfig.nameKeys[5]));
		assertEquals(Deblocking_Call.class.getName(), next(d));
	}

	@Test
	public void handledCallRecordsDialSmsDeleteClear() throws Exception {
		// Both screens run the same flow: MissCall over dxb_call, filled directly, and
		// MissCallingNum over dxb_calling, filled through BaseService.
		for (Class<? extends Activity> c : Arrays.<Class<? extends Activity>>asList(MissCall.class, MissCallingNum.class)) {
			boolean calls = c == MissCall.class;
			if (calls) {
				db.insertCall("甲", "111", "t1");
				db.insertCall("乙", "222", "t2");
			} else {
				fetchCallsMissedDuringAnAnsweredCall("111", "222");
			}
			Activity a = build(c);
			ListView l = a.findViewById(R.id.misscall);
			assertEquals(2, count(l));
			pick(l, 0); // newest first
			press(BUTTON_POSITIVE);
			// Row 0 is 222, the later of the two entries; the positive button dials it.
			assertEquals("android.intent.action.CALL tel:222", next(a));
			pick(l, 0);
			// The neutral button opens a text to the same number.
			press(BUTTON_NEUTRAL);
			assertEquals("android.intent.action.SENDTO smsto:222", next(a));
			pick(l, 0);
			// The negative button deletes the row from both list and table.
			press(BUTTON_NEGATIVE);
			assertEquals(1, count(l));
			assertEquals(1, db.queryTable(calls ? "dxb_call" : "dxb_calling").getCount());
			// Delete-all plus confirm empties both list and table.
			click(a, R.id.misscall_delete_all);
			press(BUTTON_POSITIVE);
			assertEquals(0, count(l));
			assertEquals(0, db.queryTable(calls ? "dxb_call" : "dxb_calling").getCount());
		}
	}

	// ---- helpers ----

	/** The server holds the calls forwarded while the line was busy; BaseService's listener fetches them when the answered call ends. */
	private void fetchCallsMissedDuringAnAnsweredCall(String... callers) throws Exception {
		// Runs on the default port and is stopped at the end of the helper.
		WebServiceStandIn standIn = TestSupport.startStandIn(app);
		// The user's own number, under which the server keeps the calls that came in while the
		// line was busy.
		PrefsHelper.getInstance(app).putString("userNumber", "13900000000");
		// One held call for each caller, all under the user's number.
		for (String caller : callers) standIn.addMissedCall("13900000000", caller, "t");
		TestSupport.playableRing(app);
		Robolectric.buildService(BaseService.class).create(); // never destroyed: it calls System.exit
		// A ring, an answer, more than a second on the line and a hang-up make up an answered
		// call; its end makes the listener fetch the held calls.
		BaseService.callStateListener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "333");
		BaseService.callStateListener.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "");
		Thread.sleep(1100); // the call lasts a second
		BaseService.callStateListener.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
		// The fetch runs off the main thread, so the test waits until an activity starts, which
		// must be WeiJie_Dialog.
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(WeiJie_Dialog.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		standIn.stop();
	}

	/**
	 * setup() runs create, start, resume and visible, so views and adapters exist on return.
	 */
	private static <T extends Activity> T build(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/**
	 * The most recently shown AlertDialog, which is whatever dialog the last click opened.
	 */
	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/**
	 * Builds the row view from the adapter and calls performItemClick with its position and id as
	 * a tap would, then idles.
	 */
	private static void pick(View list, int p) {
		ListView l = (ListView) list;
		l.performItemClick(l.getAdapter().getView(p, null, l), p, l.getItemIdAtPosition(p));
		idle();
	}

	/**
	 * Zero when no adapter is set yet, as before the list is filled.
	 */
	private static int count(ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	/**
	 * Contact-list rows are ContentValues with the display name under "name".
	 */
	private static String nameAt(ListView l, int p) {
		return ((ContentValues) l.getAdapter().getItem(p)).getAsString("name");
	}

	/**
	 * Explicit intents give a class name; implicit ones give action and data, e.g.
	 * "android.intent.action.CALL tel:222".
	 */
	private static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
	}

	/**
	 * Counts dxb_user rows of one type; the type is pasted into the selection, so callers pass
	 * only "1" or "2".
	 */
	private int users(String type) {
		return db.queryByCondition("dxb_user", "user_type=='" + type + "'", null).getCount();
	}

	/**
	 * Opens the add-method list dialog and picks the item at index which.
	 */
	private static void addMethod(W_add w, int which) {
		click(w, R.id.bt_sms_list_userdefined);
		shadowOf(dialog()).clickOnItem(which);
		idle();
	}

	/**
	 * Method 0 is manual entry; fills the dialog's name and number fields and confirms.
	 */
	private static void manualAdd(W_add w, String name, String number) {
		addMethod(w, 0);
		((EditText) dialog().findViewById(R.id.editText_name)).setText(name);
		((EditText) dialog().findViewById(R.id.editText_num)).setText(number);
		press(BUTTON_POSITIVE);
	}

	/**
	 * Three contacts with numbers in data1; by sort_key Alice comes first, ahead of LI and ZHANG.
	 */
	private static void contacts() {
		Table.register("com.android.contacts", "display_name", "data1", "sort_key").row("张三", "13900000001", "ZHANG 张 SAN 三")
				.row("李四", "13900000002", "LI 李 SI 四").row("Alice", "13900000003", "Alice");
	}

	/** Test-only provider: one in-memory table answering any path of its authority (honours selection and order). */
	static class Table extends ContentProvider {
		/**
		 * An in-memory SQLite database for each instance, so every register call starts from an
		 * empty table.
		 */
		final SQLiteDatabase sql = SQLiteDatabase.create(null);
		String cols;

		/**
		 * Creates the table with an autoincrement _id key plus the given columns, then registers
		 * it with Robolectric's resolver for the authority.
		 */
		static Table register(String authority, String... columns) {
			Table t = new Table();
			t.cols = String.join(",", columns);
			t.sql.execSQL("create table t (_id integer primary key autoincrement," + t.cols + ")");
			ShadowContentResolver.registerProviderInternal(authority, t);
			return t;
		}

		Table row(Object... values) {
			// One placeholder per value, e.g. three values give (?,?,?), bound in column order; at
			// least one value is needed, as repeat throws on a negative count.
			sql.execSQL("insert into t (" + cols + ") values (?" + ",?".repeat(values.length - 1) + ")", values);
			return this;
		}

		@Override public boolean onCreate() { return true; }
		/**
		 * Any URI under the authority queries the same table; projection, selection, arguments and
		 * order pass through, with no grouping.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return sql.query("t", p, s, a, null, null, o); }
		@Override public String getType(Uri u) { return null; }
		/**
		 * Writes are ignored: insert returns null, and delete and update report 0 rows.
		 */
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
