package com.cymezo.show;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * Runs the app from its launcher as a device would, and prints what it reached. Not a test: it
 * asserts nothing, and the default test run leaves it out (run it with -Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		File sdcard = Environment.getExternalStorageDirectory();
		// The device's free storage: 1 GB.
		ShadowStatFs.registerStats(sdcard, 262144, 262144, 262144);
		Activity extract = Robolectric.buildActivity(ExtractActivity.class).setup().get();
		System.out.println("screen: " + extract.getClass().getSimpleName());
		Intent next = null;
		for (int i = 0; i < 500 && next == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(extract).getNextStartedActivity();
		}
		print(new File(sdcard, Config.RESPATH));
		Activity unity = Robolectric.buildActivity(UnityPlayerNativeActivity.class, next).setup().get();
		System.out.println("screen: " + unity.getClass().getSimpleName());
		((UnityPlayerNativeActivity) unity).UnityGetNetType();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage"))
			System.out.println("Unity was told: " + item.msg);
	}

	private static void print(File file) {
		if (file.isDirectory()) {
			for (File child : file.listFiles())
				print(child);
		} else {
			System.out.println("unpacked: " + file.getPath() + " (" + file.length() + " bytes)");
		}
	}
}
