/*
 * Lets the user record, play back and re-record a WAV reply for one row of the message table,
 * under the external storage directory's "Voice" folder. onResume has to run before
 * showRecordDialog, because it opens the DxbDatabaseHelper cursor that showRecordDialog reads.
 * onResume also seeds an empty table and notes which files named userNumber_0..6.wav exist.
 * showRecordDialog copies the chosen row into fields and builds a dialog whose four buttons all
 * call onClick. onClick then uses recordFile and recordName, set by showRecordDialog and
 * checkRecordExists, to start a 15 s timer and the recorder, stop them, play the file or reset the
 * buttons.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.AppConfig;
import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;
import com.ixdatro.ys_lmgj.utils.VoiceRecorder;
import com.ixdatro.ys_lmgj.utils.WebServiceThread;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拒接电话语音的录制、上传、试听、恢复默认
 *
 */
public class VoiceRecord extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Row index of the cursor last opened in showRecordDialog.
	 */
	private int selectedPosition;
	private ViewGroup rootView;
	private LinearLayout contentLayout;
	private TextView titleView;
	private ImageView backButton;
	private File sdDirectory;
	File recordFile;
	/**
	 * Static, and set from the cursor row just before createRecordDialog reads them as the two
	 * EditText hints.
	 */
	private static String hintInfo, hintTitle;
	RecordTimer countDownTimer;
	/**
	 * Column 4 of the chosen row.
	 */
	private int recordDuration;
	int recordId;
	private boolean sdCardMounted, recordExists;
	private MediaPlayer mediaPlayer;
	private EditText titleInput, infoInput;
	private PrefsHelper prefs;
	String serverIp, userNumber;
	int serverPort;
	VoiceRecorder recorder;
	private Button startButton;
	Button endButton, playButton, restartButton;
	VoiceListAdapter voiceAdapter;
	private Dialog dialog;
	String logTag = "VoiceRecord";
	private LayoutInflater inflater;
	String recordName;
	DxbDatabaseHelper messageDb;
	Cursor cursor;
	/**
	 * recordIndexes holds each index 0..6 whose file userNumber_i.wav existed at the last
	 * onResume.
	 */
	List items, recordIndexes;
	List demoItems = new ArrayList();
	ListView listView;
	
	/** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
	public static int dipToPx(Context context, float dpValue) {
	    // Adds 0.5 before the int cast so the result rounds to nearest: at density 1.5, 10 dp
	    // gives 15.0 + 0.5 = 15.5, which becomes 15.
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	} 
	
	/**
	 *
	 * @param context
	 * @param type，0 只显示开始录音按钮，1 显示试听和重录按钮
	 * @param setText，自定义录音弹出窗口的确定按钮的标题内容
	 * @return 录音按钮的自定义dialog
	 */
	private Dialog createRecordDialog(Context context, final int type, String setText) {
		
		// Re-reads whether the SD card is mounted each time a dialog is built, so sdDirectory is
		// only refreshed while a card is present.
		inflater = LayoutInflater.from(this); 
		View view = inflater.inflate(R.layout.editvoice, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.rec);
		builder.setTitle("语音录制");
		builder.setView(view);
		sdCardMounted = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardMounted) {
			sdDirectory = Environment.getExternalStorageDirectory();
		}
		titleInput = (EditText) view.findViewById(R.id.editTextTitle);
		infoInput = (EditText) view.findViewById(R.id.editTextInfo);
		titleInput.setHint(hintTitle);
		infoInput.setHint(hintInfo);
		startButton = (Button) view.findViewById(R.id.buttonStart);
		endButton = (Button) view.findViewById(R.id.buttonEnd);
		playButton = (Button) view.findViewById(R.id.buttonPlay);
		restartButton = (Button) view.findViewById(R.id.buttonRestart);
		
		// Type 0 leaves only the start button, and type 1 only play and restart; any other type
		// leaves all four visible.
		switch (type) {
		case 0:
			endButton.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			restartButton.setVisibility(View.GONE);
			break;
		case 1:
			startButton.setVisibility(View.GONE);
			endButton.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			restartButton.setVisibility(View.VISIBLE);
			break;
		}
		
		// Both dialog buttons receive the type, so the positive button can act on the upload (0)
		// or restore-default (1) case.
		builder.setNeutralButton("取消", new NeutralCancelListener(this,type));
		builder.setPositiveButton(setText,
				new RecordPositiveListener(this,type));
		
		// Every dialog button routes to this activity's onClick, which tells them apart by view
		// id.
		startButton.setOnClickListener(this);
		endButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		restartButton.setOnClickListener(this);

		return builder.create();
	}
	
	/**
	 *显示录音按钮的自定义dialog
	 * @param position，基于listItem的位置参数
	 */
	void showRecordDialog(int position) {
		// Without a network the call does nothing and shows nothing.
		if (PhoneUtils.checkNetwork(this)) {
			// An empty stored userNumber sends the user to the login dialog instead of the
			// recorder.
			if ("".equals(prefs.getString("userNumber"))) {
				PhoneUtils.showLoginDialog(this);
			} else {
				Toast.makeText(this, getString(R.string.voicetime), Toast.LENGTH_SHORT).show();
				selectedPosition = position;
				// Reads columns 0 (id), 1 (title), 3 (name used in the file name) and 4 (duration)
				// of the row at position.
				cursor.moveToPosition(position);
				hintTitle = cursor.getString(1);
				hintInfo = hintTitle + "不方便接听电话！";
				recordName = cursor.getString(3);
				recordDuration = cursor.getInt(4);
				recordId = cursor.getInt(0);
				// checkRecordExists also points recordFile at this file, which onClick's start and
				// play cases depend on.
				if (checkRecordExists(prefs.getString("userNumber") + "_" + recordName + ".wav")) {
					dialog = createRecordDialog(this,1,"恢复默认");
				} else {
					dialog = createRecordDialog(this,0,"上传");
				}
				dialog.show();
			}
		}
	}
	
	/**
	 * 检测当前条目是否添加了自定义录音
	 * @param sFileName
	 * @return
	 */
	private boolean checkRecordExists(String sFileName) {
		// Resets recordExists and overwrites recordFile and userNumber on every call, even when
		// the file is absent.
		recordExists = false;
		userNumber = prefs.getString("userNumber");
	    File sdDir = Environment.getExternalStorageDirectory();
		// Rejoins parent and name, which gives the external storage directory itself plus
		// "/Voice".
		String sfPath = sdDir.getParent() 
				+ File.separator + sdDir.getName()
				+ File.separator + "Voice";   
		String filePath = sfPath
				+ File.separator + sFileName;  

		recordFile = new File(filePath); 
		
		if (recordFile.exists()) {
			if (recordFile.exists()) {
				recordExists = true;
			}
		}
		return recordExists;
	}
	
	/**
	 * 读取服务器设置，未取得用户号码时启动线程获取
	 */
	private void initSettings() {	
		prefs = PrefsHelper.getInstance(this);
		
		// Defaults to the first configured server address and port when none are stored.
		serverIp = prefs.getString("ipstr", AppConfig.serverIps[0]);
		serverPort = prefs.getInt("port", AppConfig.SERVER_PORTS[0]);
		
		// With no stored user number, starts a WebServiceThread with code 3 and the stored
		// simImsi.
		if ("".equals(prefs.getString("userNumber"))){
			(new WebServiceThread(VoiceRecord.this,3,prefs.getString("simImsi"))).start();
		}
	}
	
	private void playRecord(String path) {
		Log.i(logTag, path);
		// Every call releases the previous player and makes a new one, so only one player is held
		// and a replay starts from the beginning; onDestroy releases the last one.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		} else if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
		}
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);// 设置数据源
			mediaPlayer.prepare(); // 预期准备播放
			mediaPlayer.start();// 播放
		} catch (IOException e) {
			// When the source cannot be opened or prepared, nothing plays and a toast says so.
			Log.i(logTag, e.toString());
			Toast.makeText(this, "录音无法播放", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Adds the same map three times, and each call appends three more references to the shared
	 * demoItems list.
	 */
	private List loadDemoData() {
		Map map = new HashMap();
		map.put("img1", R.drawable.ico1);
		map.put("img2", R.drawable.ico1);
		map.put("img3", R.drawable.ico1);
		demoItems.add(map);
		demoItems.add(map);
		demoItems.add(map);
		return demoItems;
	}
	
	public void showUnavailable() {
		Toast.makeText(this, "备用选项，暂未开通，无法录制！",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_back:
			finish();
			break;
		case R.id.buttonStart:
			// Deletes whatever file recordFile points at, i.e. the one checked by the last
			// checkRecordExists, before a new take.
			if (recordFile.exists()) {
				recordFile.delete();
			} 
			
			// Without a card nothing records, so the buttons and the 15 s timer stay as they are.
			sdCardMounted = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
			if (sdCardMounted) {
				sdDirectory = Environment.getExternalStorageDirectory();
			} else {
				Toast.makeText(this, "请插入SD Card",
						Toast.LENGTH_LONG).show();
				break;
			}
			startButton.setVisibility(View.GONE);
			endButton.setVisibility(View.VISIBLE);
			
			// Runs for 15000 ms and ticks every 1000 ms.
			countDownTimer = new RecordTimer(this, 15000L, 1000L);

			countDownTimer.start();// 开始计时

			try {
                /** 找到SD卡中保存语音的路径，并将文件名转换为实体 **/
                File sdDir = Environment.getExternalStorageDirectory();
                String sfPath = sdDir.getParent() 
                		+ File.separator + sdDir.getName()
                		+ File.separator + "Voice";   
                // Uses the same userNumber_recordName.wav form that checkRecordExists looks for,
                // so the next showRecordDialog for this row opens in type 1.
                userNumber = prefs.getString("userNumber");
				String filePath = sfPath
						+ File.separator + userNumber + "_" + recordName + ".wav";  
				recordFileName = userNumber + "_" + recordName + ".wav";
				File path = new File(sfPath);
				// A failure of mkdirs or createNewFile is swallowed, and recording still proceeds
				// to the same path.
				if (!path.exists()){
					try{   
						path.mkdirs();   
					}catch (Exception e){   
			    
					}  
				}
				recordFile = new File(filePath);
				
				if (!recordFile.exists()) {
					try {
						recordFile.createNewFile();
					} catch (Exception e) {
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(logTag, e.toString());
			}
			
			// The output path must be set before prepare and startRecording.
			recorder = VoiceRecorder.getInstance(false);
			recorder.setOutputPath(recordFile.getAbsolutePath());
			recorder.prepare();
			recorder.startRecording();
			break;
		case R.id.buttonEnd:
			// Relies on countDownTimer and recorder having been created by a start press in the
			// same dialog.
			countDownTimer.cancel();
			recorder.stopRecording();
			recorder.release();
			endButton.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			restartButton.setVisibility(View.VISIBLE);
			break;
		case R.id.buttonPlay:
			playRecord(recordFile.getAbsolutePath());
			playButton.setEnabled(true);
			break;
		case R.id.buttonRestart:
			// Only resets the buttons; the old file is deleted on the next start press.
			startButton.setVisibility(View.VISIBLE);
			endButton.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			restartButton.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView for the title bar to be removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LayoutInflater inflater = getLayoutInflater();
		// The custom title bar is added into the FrameLayout with id created.
		rootView = (ViewGroup) inflater.inflate(R.layout.icolistbutton, null);
		FrameLayout content = (FrameLayout) rootView
				.findViewById(R.id.created);
		LinearLayout titleBar = (LinearLayout) inflater.inflate(
				R.layout.common_fragment_title_bar, null);
		titleView = (TextView) titleBar.findViewById(R.id.title_bar_title);
		backButton = (ImageView) titleBar.findViewById(R.id.title_bar_back);
		backButton.setOnClickListener(this);
		
		titleView.setText("个性录制拒接语音");
		content.addView(titleBar);
		setContentView(rootView);
		initSettings();
		items = loadDemoData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	@Override
	protected void onResume() {
		// Rebuilt on each resume by checking the files for indexes 0 through 6.
		recordIndexes = new ArrayList();
		
		for (int i = 0; i < 7; i++) {
			if (checkRecordExists(prefs.getString("userNumber") + "_" + i + ".wav")) {
				recordIndexes.add(i);
			}
		}
		
		// The helper and cursor of the previous resume are replaced here.
		if (cursor != null) {
			cursor.close();
			messageDb.close();
		}
		// Opens the cursor that showRecordDialog positions by list row, ordered by msg_order
		// ascending.
		messageDb = new DxbDatabaseHelper(this);
		cursor = messageDb.queryByCondition("msg_table", null, "msg_order asc");
		// Seeds an empty table from autoReplyTemplates rows 1..9 (row 0 is skipped), passing
		// columns 1, 0 and 2 plus column 3 parsed as an int, then inserts one config row.
		if (cursor.getCount() == 0) {
			for (int i = 1; i < 10; i++) {
				messageDb.insertMsg(
						DxbDatabaseHelper.autoReplyTemplates[i][1],
						DxbDatabaseHelper.autoReplyTemplates[i][0],
						DxbDatabaseHelper.autoReplyTemplates[i][2],
						Integer.parseInt(DxbDatabaseHelper.autoReplyTemplates[i][3]));
			}
			messageDb.insertConfig("1", "1", 0);
		}
		
		contentLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		contentLayout.setVisibility(View.GONE);
		
		listView = (ListView) findViewById(R.id.listView1);
		listView.setDividerHeight(0);
		// A new adapter is built on every resume, so the list reflects the reopened cursor.
		voiceAdapter = new VoiceListAdapter(this, this);
		listView.setAdapter(voiceAdapter);
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the last player and closes the cursor and database helper opened in onResume.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		if (cursor != null) {
			cursor.close();
			messageDb.close();
		}
	}
	
	/**
	 * Set by each start press to the bare file name, without the folder.
	 */
	String recordFileName = null;
	/**
	 * Handler bound to this activity, created along with the instance.
	 */
	Handler handler = new MessageHandler(VoiceRecord.this);

}
