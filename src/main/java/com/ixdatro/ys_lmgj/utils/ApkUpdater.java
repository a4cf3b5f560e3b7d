/*
 * Holds the pieces the download task calls: openStream connects and records the expected size, the
 * directory and file checks prepare the target path, and install hands the finished file to the
 * system installer.
 */
package com.ixdatro.ys_lmgj.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包并打开安装界面。下载和进度框由 ApkDownloadTask 完成，
 * 它在结束时关闭 context，所以 context 必须是 Activity（ui.Update）。
 */
public class ApkUpdater {

	Context context;
	/**
	 * Set by openStream from the response header; HttpURLConnection gives -1 when the server sends
	 * no length.
	 */
	int contentLength;

	public ApkUpdater(Context context) {
		this.context = context;
	}

	/** 开始下载 url 指向的安装包 */
	public void start(String url) {
		// 直接传 String[]，ApkDownloadTask.doInBackground 把参数当 String[] 用
		new ApkDownloadTask(this).execute(new String[] { url });
	}

	/** 打开下载连接，同时记下文件长度；连接失败时返回 null */
	InputStream openStream(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			contentLength = conn.getContentLength();
			// An HTTP error status surfaces here as an IOException, so such a failure also returns
			// null.
			return conn.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	boolean dirExists(String path) {
		return new File(path).isDirectory();
	}

	void createDir(String path) {
		new File(path).mkdirs();
	}

	boolean fileExists(String path) {
		return new File(path).exists();
	}

	/** 打开系统安装界面 */
	void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
