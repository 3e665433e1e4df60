/*
 * Static helpers for Unity scripts: the package name and APK install go through
 * UnityPlayer.currentActivity, while the others report the external storage path, device model and
 * memory figures. Nothing is kept between calls.
 */
package com.cymezo.show;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class TWAndroidInterFace {

	
	public static String GetPackageName()
	{
		Activity activity = UnityPlayer.currentActivity;
		return activity.getPackageName();
	}
	
	/**
	 * Runs on the UI thread; an ACTION_VIEW intent with the package-archive MIME type hands the
	 * file at path to the system installer.
	 */
	public static void InstallAPK(final String path) {
		final Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(path)),
						"application/vnd.android.package-archive");
				activity.startActivity(intent);
			}
		});
	}

	public static String getSDKCardPath()
	{
		return Environment.getExternalStorageDirectory().getPath();
	}
	
	// android model
	public static String GetDeviceName() {
		// A null model becomes an empty string.
		String device_name = Build.MODEL;
		if (device_name == null) {
			device_name = "";
		}
		Log.i("cp", "Android DeviceName = " + device_name);
		return device_name;
	}
	
	//android available memory ,MB
	public static double GetAvailableMemory(Activity activity) {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memoryInfo);
		// availMem is in bytes; dividing by 1E06 gives decimal megabytes, so 2000000000 bytes
		// gives 2000.0.
		return memoryInfo.availMem / 1E06;
	}

	//android used memory
	public static double GetUsedMemory(Activity activity) {
		return 0;
	}

	/**
	 * Reads only the first line of /proc/meminfo, such as "MemTotal: 3809404 kB", and takes the
	 * trimmed text between the colon and the first lowercase k.
	 */
	public static double GetTotalmemory(Activity activity) {
		String memInfoPath = "/proc/meminfo";// system memory info file
		String content = null;
		int i = -1;
		int j = -1;
		double totalMemd = 0.0;

		BufferedReader bufferedReader = null;
		try {
			FileReader fileReader = new FileReader(memInfoPath);
			bufferedReader = new BufferedReader(fileReader, 8);
			try {
				String firstLine = bufferedReader.readLine();
				if (firstLine != null) {
					content = firstLine;
				}
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		i = content.indexOf(":");
		j = content.indexOf("k");
		// Kilobytes are divided by 1000 as integers before widening to double: 3809404 gives
		// 3809.0.
		totalMemd = (Integer.parseInt(content.substring(i + 1, j).trim()) / 1000L);
		Log.i("cp", "totalMemd = " + totalMemd);
		return totalMemd;
	}
}
