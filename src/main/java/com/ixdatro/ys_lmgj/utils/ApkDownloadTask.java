/*
 * Downloads an update package from the stream updater.openStream returns and saves it as
 * lmgj/lmgj.apk, under external storage when it is mounted or else under the app cache dir, then
 * passes the file to updater.install. onPreExecute shows a non-cancelable progress dialog,
 * doInBackground delegates to download, and progress values reach updateProgress. onPostExecute
 * finishes the updater's context and dismisses the dialog. Any failure returns null before
 * install, yet the activity is still finished.
 */
package com.ixdatro.ys_lmgj.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdatro.ys_lmgj.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ApkDownloadTask extends AsyncTask {
	Dialog progressDialog;
	ProgressBar progressBar;
	TextView progressText;
	TextView percentText;

	ApkDownloadTask(ApkUpdater updater) {
		super();
		this.updater = updater;
	}

	/**
	 * The first execute argument is passed to updater.openStream.
	 */
	protected Void download(String... params) {
		InputStream is = this.updater.openStream(params[0]);
		if (is == null) { // 连接失败：不安装，onPostExecute 关闭更新界面
			return null;
		}
		File apkPath;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = Environment.getExternalStorageDirectory();
			apkPath = new File(file.getParent() + File.separator
					+ file.getName() + File.separator + "lmgj");
		} else {
			apkPath = new File(this.updater.context.getCacheDir()
					.getAbsolutePath()
					+ File.separator + "lmgj");
		}

		if (!this.updater.dirExists(apkPath.getAbsolutePath())) {
			this.updater.createDir(apkPath.getAbsolutePath());
		}

		if (!this.updater.fileExists(apkPath.getAbsolutePath() + File.separator
				+ "lmgj.apk")) {
			(new File(apkPath.getAbsolutePath() + File.separator + "lmgj.apk"))
					.delete();
		}

		File apkFile = new File(apkPath.getAbsolutePath() + File.separator
				+ "lmgj.apk");
		OutputStream fos = null;

		try {
			fos = new FileOutputStream(apkFile);
			int read = 0;
			int length = 0;
			byte[] buffer = new byte[24576];

			while ((read = is.read(buffer)) != -1) {
				fos.write(buffer, 0, read);
				length += read;
				// Progress is published only when the content length is known; for example, 12288
				// of 49152 bytes gives 25.
				if (this.updater.contentLength > 0) {
					publishProgress(new Integer[] { (int) ((float) length
							/ (float) this.updater.contentLength * 100.0F) });
				}
				// Each chunk waits 100 ms, and an interrupt during this wait aborts the download
				// through the InterruptedException branch.
				Thread.sleep(100L);
			}

			// Files in the app cache dir must be readable by the installer
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String command = "chmod 755 "
						+ apkFile.getParentFile().getAbsolutePath();
				String command1 = "chmod 755 " + apkFile.getAbsolutePath();
				Runtime.getRuntime().exec(command);
				Runtime.getRuntime().exec(command1);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, so both streams are closed whether or not the copy succeeded.
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Reached only when the copy finished without an exception.
		this.updater.install(apkFile);
		return null;
	}

	/**
	 * Casts the updater's context to Activity, so it must be one; the dialog is dismissed after
	 * the activity is finished.
	 */
	protected void onDownloadDone(Void result) {
		super.onPostExecute(result);
		((Activity) this.updater.context).finish();
		progressDialog.dismiss();
	}

	protected void updateProgress(Integer... values) {
		super.onProgressUpdate(values);
		progressBar.setProgress(values[0]);
		progressText.setText("正在下载  " + values[0] + " %");
		percentText.setText(values[0] + " %");
	}

	final ApkUpdater updater;

	@Override
	protected Object doInBackground(Object... params) {
		return download((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onDownloadDone((Void) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// onPreExecute runs on the UI thread, so the dialog can be built and shown here.
		progressDialog = new Dialog(updater.context);
		progressDialog.setCancelable(false);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.progressdialog);
		progressBar = (ProgressBar) progressDialog
				.findViewById(R.id.progressBar1);
		progressText = (TextView) progressDialog.findViewById(R.id.tv1);
		percentText = (TextView) progressDialog.findViewById(R.id.tvper);

		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// publishProgress is given an Integer array, so this cast holds.
		updateProgress((Integer[]) values);
	}
}
