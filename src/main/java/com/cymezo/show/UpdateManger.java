/*
 * Drives an in-app update: a confirmation dialog, then a progress dialog while the new package
 * downloads on a worker thread, then either the installer or a failure toast. getInstance returns
 * one shared instance. Init must run before checkUpdateInfo, because the dialogs use mContext and
 * the buttons and the result use mActivity. The worker writes progress into mDownloadDialog and
 * posts the outcome back to the UI thread, which dismisses the dialog.
 */
package com.cymezo.show;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks whether to update, downloads the new APK from Config.updateUrl and hands it to the package
 * installer.
 */
public class UpdateManger {
	/**
	 * Created lazily under the class lock in getInstance, so every caller shares the activity,
	 * context and dialog fields set by the latest Init.
	 */
	private static UpdateManger mInstance;

	private Activity mActivity;
	private Context mContext;
	private ProgressDialog mDownloadDialog;

	public static synchronized UpdateManger getInstance() {
		if (mInstance == null)
			mInstance = new UpdateManger();
		return mInstance;
	}

	public void Init(Activity activity, Context context) {
		mActivity = activity;
		mContext = context;
	}

	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext).setTitle("版本更新").setIcon(R.drawable.app_icon)
				.setMessage("有新版本，是否更新？").setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Declining closes the calling activity, not just the dialog.
						mActivity.finish();
					}
				}).show();
	}

	private void showDownloadDialog() {
		mDownloadDialog = new ProgressDialog(mContext);
		mDownloadDialog.setTitle("正在下载");
		mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.show();
		// The network work must stay off the UI thread, so it runs on a new thread; the dialog
		// stays up and cannot be cancelled until downloadApk posts its result.
		new Thread(new Runnable() {
			public void run() {
				downloadApk();
			}
		}).start();
	}

	// Runs on the worker thread; the result is handled on the UI thread.
	private void downloadApk() {
		final File apkFile = new File(Environment.getExternalStorageDirectory(), Config.RESPATH + File.separator + "show.apk");
		boolean done = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(Config.updateUrl).openConnection();
			// getContentLength is -1 when the server sends no length, and the length > 0 check
			// below then skips every progress update.
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			apkFile.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(apkFile);
			byte[] buffer = new byte[8192];
			long count = 0;
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				// count is a long, so count * 100 does not overflow on large files; with length
				// 8192, after 4096 bytes progress is 4096 * 100 / 8192 = 50.
				count += len;
				// ProgressBar accepts progress from any thread.
				if (length > 0)
					mDownloadDialog.setProgress((int) (count * 100 / length));
			}
			fos.close();
			is.close();
			// Set only after both streams close without an exception, so a download that breaks
			// off never reaches the installer.
			done = true;
		} catch (IOException e) {
			Log.e("cp", "download apk failed", e);
		}
		// A final copy is needed because done is assigned twice and the anonymous Runnable can
		// only capture effectively final locals.
		final boolean downloaded = done;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mDownloadDialog.dismiss();
				if (downloaded) {
					// On success the activity is not finished here; only the failure branch closes
					// it.
					TWAndroidInterFace.InstallAPK(apkFile.getPath());
				} else {
					Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
					mActivity.finish();
				}
			}
		});
	}
}
