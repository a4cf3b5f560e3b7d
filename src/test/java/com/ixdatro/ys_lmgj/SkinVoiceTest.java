package com.ixdatro.ys_lmgj;

import static org.junit.Assert.*;
import static com.ixdatro.ys_lmgj.TestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.ui.*;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import standin.WebServiceStandIn;

/** Skins (RunMode, Yulan, SetIncomingSkin), reject voices (VoiceRecord) and their rules. */
@RunWith(RobolectricTestRunner.class)
public class SkinVoiceTest {
	private static final String USER = "13912345678";
	private Application app;
	private PrefsHelper prefs;
	private DxbDatabaseHelper db;
	private WebServiceStandIn standIn;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		prefs = PrefsHelper.getInstance(app);
		db = new DxbDatabaseHelper(app);
		TestSupport.seedTemplates(db);
		standIn = TestSupport.startStandIn(app);
		prefs.putInt("port", standIn.startUploads(0));
		prefs.putString("userNumber", USER);
		// The record dialog checks this state before starting;
		// noSdCard_cancel_failedUpload_placeholders switches it to removed and back.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The microphone: a few bytes every 10 ms.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
				// Each read returns at most 160 bytes of value 7 after a 10 ms pause, so a
				// recording of a few hundred milliseconds yields data beyond the 44-byte WAV
				// header.
				int n = Math.min(size, 160);
				Arrays.fill(data, offset, offset + n, (byte) 7);
				return n;
			}
		});
	}

	@After
	public void tearDown() {
		// Clearing the source keeps the fake microphone out of tests in other classes.
		ShadowAudioRecord.clearSource();
		standIn.stop();
		db.close();
	}

	private static AlertDialog latest() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void tap(AlertDialog d, int id) {
		d.findViewById(id).performClick();
		// The click only takes effect once the main looper has run its queued work.
		idle();
	}

	private static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		idle();
	}

	/** Button slb1 of a grid row (three templates a row); opens its record dialog. */
	private static Button slot(Activity a, int row) {
		ListView list = (ListView) a.findViewById(R.id.listView1);
		// getView with no recycled view builds a fresh row; row r holds templates 3r+1 to 3r+3, so
		// row 2 starts at template 7.
		Button b = (Button) list.getAdapter().getView(row, null, list).findViewById(R.id.slb1);
		b.performClick();
		idle();
		return b;
	}

	private static void record(AlertDialog d) throws Exception {
		tap(d, R.id.buttonStart);
		// A real sleep, not a looper idle, so the recording thread has time to read microphone
		// bytes.
		Thread.sleep(200);
		tap(d, R.id.buttonEnd);
	}

	private int last(String table, String column) {
		Cursor c = db.queryTable(table);
		// The table must hold at least one row, the one the screen has just saved.
		c.moveToLast();
		int v = c.getInt(c.getColumnIndex(column));
		c.close();
		return v;
	}

	private File voice() {
		// The file for template 1, named after USER; its name is also the one the upload carries.
		return new File(Environment.getExternalStorageDirectory(), "Voice/" + USER + "_1.wav");
	}

	@Test
	public void skinPreviewAndReplyButtons() {
		RunMode runMode = Robolectric.buildActivity(RunMode.class).setup().get();
		int[] skins = { R.id.radioButton3, R.id.radioButton4, R.id.radioButton5, R.id.radioButton6, R.id.radioButton7 };
		for (int i = 0; i < skins.length; i++) {
			runMode.findViewById(skins[i]).performClick();
			// Radio button i stores faceSet i, from 0 to 4, and also starts a Yulan preview.
			assertEquals(i, prefs.getInt("faceSet"));
			Intent preview = shadowOf(runMode).getNextStartedActivity();
			assertEquals(Yulan.class.getName(), preview.getComponent().getClassName());
			Yulan yulan = Robolectric.buildActivity(Yulan.class, preview).setup().get();
			assertFalse(yulan.isFinishing());
			// Advancing the clock by 2 s runs the preview's delayed finish.
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			assertTrue("preview " + i + " closes after 2 s", yulan.isFinishing());
		}

		prefs.putInt("faceSet", 0);
		SetIncomingSkin skin = Robolectric.buildActivity(SetIncomingSkin.class).setup().get();
		skin.findViewById(R.id.button1).performClick();
		// List item 3 is saved as faceIcons[4] once button6 is pressed.
		shadowOf(latest()).clickOnItem(3); // 处理要事
		skin.findViewById(R.id.button6).performClick();
		assertTrue(skin.isFinishing());
		assertEquals(DxbDatabaseHelper.faceIcons[4], last("face_table1", "button1"));

		skin = Robolectric.buildActivity(SetIncomingSkin.class).setup().get();
		// button7 then button6 saves faceIcons[2] in place of the earlier choice.
		skin.findViewById(R.id.button7).performClick();
		skin.findViewById(R.id.button6).performClick();
		assertEquals(DxbDatabaseHelper.faceIcons[2], last("face_table1", "button1"));
	}

	@Test
	public void face2SkinsKeepTheirOwnChoice() {
		prefs.putInt("faceSet", 4);
		SetIncomingSkin skin = Robolectric.buildActivity(SetIncomingSkin.class).setup().get();
		Button second = (Button) skin.findViewById(R.id.she_face2_bt2);
		assertEquals("开会", second.getText().toString());
		second.performClick();
		// Item 5 shows "午休" and is saved as 5 in table_face3.face3_button2 once face2_button6 is
		// pressed.
		shadowOf(latest()).clickOnItem(5);
		assertEquals("午休", second.getText().toString());
		skin.findViewById(R.id.face2_button6).performClick();
		assertEquals(5, last("table_face3", "face3_button2"));

		// With faceSet 1 the screen reads table_face2, so the choice saved for faceSet 4 does not
		// appear.
		prefs.putInt("faceSet", 1); // table_face2: still the defaults
		skin = Robolectric.buildActivity(SetIncomingSkin.class).setup().get();
		assertEquals("开会", ((Button) skin.findViewById(R.id.she_face2_bt2)).getText().toString());
		prefs.putInt("faceSet", 4);
		skin = Robolectric.buildActivity(SetIncomingSkin.class).setup().get();
		second = (Button) skin.findViewById(R.id.she_face2_bt2);
		assertEquals("午休", second.getText().toString());
		// face2_button7 puts the default text back on screen.
		skin.findViewById(R.id.face2_button7).performClick();
		assertEquals("开会", second.getText().toString());

		prefs.putInt("faceSet", 2); // 简约: nothing to set
		Robolectric.buildActivity(SetIncomingSkin.class).setup();
		// With faceSet 2 the screen shows a message dialog rather than setting buttons.
		assertTrue(shadowOf(latest()).getMessage().toString().contains("简约"));
	}

	@Test
	public void recordUploadPlayRestoreRerecord() throws Exception {
		VoiceRecord screen = Robolectric.buildActivity(VoiceRecord.class).setup().get();
		slot(screen, 0); // 开车
		AlertDialog d = latest();
		record(d);
		// A WAV file has "RIFF" at byte 0, "WAVE" at byte 8 and a 44-byte header.
		byte[] wav = Files.readAllBytes(voice().toPath());
		assertEquals("RIFF", new String(wav, 0, 4, StandardCharsets.US_ASCII));
		assertEquals("WAVE", new String(wav, 8, 4, StandardCharsets.US_ASCII));
		assertTrue(wav.length > 44);
		press(d, AlertDialog.BUTTON_POSITIVE); // 上传
		// The upload runs on a worker thread; waitFor idles the looper until its toast is posted.
		TestSupport.waitFor(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		WebServiceStandIn.Upload up = standIn.uploads.get(0);
		assertEquals(USER, up.user);
		// The name "1" matches the template number in the file name.
		assertEquals("1", up.name);
		assertEquals(USER + "_1.wav", up.fileName);
		assertArrayEquals(wav, up.data);

		Button row0 = slot(screen, 0);
		// Once a recording exists, the row is marked, the dialog shows Play and the positive
		// button restores the default.
		assertTrue(row0.getText().toString().endsWith("(已录制)"));
		d = latest();
		assertEquals(View.VISIBLE, d.findViewById(R.id.buttonPlay).getVisibility());
		assertEquals("恢复默认", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		tap(d, R.id.buttonRestart);
		record(d);
		assertTrue(voice().length() > 44);
		// Here the positive button deletes the file, including the fresh re-recording.
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertFalse(voice().exists());
		assertEquals("已恢复默认语音", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noSdCard_cancel_failedUpload_placeholders() throws Exception {
		// Binding and then closing a socket leaves a port where nothing listens, so the upload
		// fails.
		ServerSocket closed = new ServerSocket(0);
		prefs.putInt("port", closed.getLocalPort());
		closed.close();
		VoiceRecord screen = Robolectric.buildActivity(VoiceRecord.class).setup().get();
		slot(screen, 2); // template 7
		assertEquals("备用选项，暂未开通，无法录制！", ShadowToast.getTextOfLatestToast());

		slot(screen, 0);
		AlertDialog d = latest();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		tap(d, R.id.buttonStart);
		assertEquals("请插入SD Card", ShadowToast.getTextOfLatestToast());
		// Runs past the 15 s recording limit while no recording is running.
		ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS); // no recording to stop when the 15 s run out
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(d, R.id.buttonStart);
		Thread.sleep(100);
		// Cancelling during a recording keeps no file.
		press(d, AlertDialog.BUTTON_NEUTRAL); // 取消 while recording: nothing kept
		assertFalse(voice().exists());

		slot(screen, 0);
		d = latest();
		record(d);
		press(d, AlertDialog.BUTTON_POSITIVE);
		TestSupport.waitFor(() -> "上传失败，请网络畅通时重新操作".equals(ShadowToast.getTextOfLatestToast()));
		// A failed upload leaves the recorded file in place.
		assertTrue(voice().exists());
	}
}
