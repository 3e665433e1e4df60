/*
 * Checks the resource-unpacking launcher under Robolectric. It must unpack into Config.RESPATH on
 * external storage once, write Config.RES_VERSION_CODE into the marker file and then open the
 * Unity activity. Each test goes through start, which sets the free storage, launches the activity
 * and waits for both its worker thread and the main looper, so the file and intent checks see the
 * finished state. Files left by one start are still there for the next start in the same test,
 * which is how the skip and retry cases are set up.
 */
package com.cymezo.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ExtractActivityTest {
	private final File sdcard = Environment.getExternalStorageDirectory();
	private final File res = new File(sdcard, Config.RESPATH);

	// Starts the launcher and lets its worker finish.
	private ExtractActivity start(int freeBlocks) throws Exception {
		// ShadowStatFs counts 4096-byte blocks, so 262144 blocks is 1 GiB in total, while
		// start(10) leaves only 40960 bytes free.
		ShadowStatFs.registerStats(sdcard, 262144, freeBlocks, freeBlocks);
		ExtractActivity activity = Robolectric.buildActivity(ExtractActivity.class).setup().get();
		// The worker thread is private to the view and is read by reflection. Joining it and then
		// idling the main looper lets the messages it posted run before the caller checks
		// anything.
		ExtractView view = (ExtractView) shadowOf(activity).getContentView();
		((Thread) ReflectionHelpers.getField(view, "mThread")).join();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void unpacksResZipOnceThenOpensUnity() throws Exception {
		ExtractActivity activity = start(262144);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals("model placeholder\n", new String(Files.readAllBytes(new File(res, "data/model.txt").toPath())));
		assertTrue(new File(res, "readme.txt").isFile());
		assertEquals(Config.RES_VERSION_CODE, new String(Files.readAllBytes(new File(res, Config.RES_VERSION_FILE).toPath())));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UnityPlayerNativeActivity.class.getName(), next.getComponent().getClassName());
		// The launch flags must be exactly these two, with no others set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
		assertTrue(activity.isFinishing());

		// The finished bar is drawn whole.
		Canvas canvas = new Canvas();
		((ExtractView) shadowOf(activity).getContentView()).onDraw(canvas);
		assertTrue(shadowOf(canvas).getDescription().contains("taken from Rect(0, 0 - 600, 24)"));

		// A later start with the matching resVersion.txt unpacks nothing.
		new File(res, "readme.txt").delete();
		activity = start(262144);
		assertFalse(new File(res, "readme.txt").exists());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unpacksAgainUntilACompleteUnpackWritesTheMarker() throws Exception {
		// An unpack that fails partway writes no resVersion.txt.
		new File(res, "readme.txt").mkdirs();
		start(262144);
		// The directory standing where readme.txt belongs makes that entry fail after
		// data/model.txt is already written.
		assertTrue(new File(res, "data/model.txt").isFile());
		assertFalse(new File(res, Config.RES_VERSION_FILE).exists());

		// An empty resVersion.txt, as an interrupted write leaves it, unpacks again.
		new File(res, "readme.txt").delete();
		Files.write(new File(res, Config.RES_VERSION_FILE).toPath(), new byte[0]);
		ExtractActivity activity = start(262144);
		assertTrue(new File(res, "readme.txt").isFile());
		assertTrue(activity.isFinishing());

		// The completion message for a collected screen is dropped.
		ExtractActivity.DownloadCompleteHandler handler = new ExtractActivity.DownloadCompleteHandler(activity);
		// Clearing the handler's reference leaves it with no activity, as after the screen is
		// collected; the test passes only if handleMessage then returns without throwing.
		handler.mActivity.clear();
		handler.handleMessage(new Message());
	}

	@Test
	public void tooLittleStorageShowsDialogAndUnpacksNothing() throws Exception {
		ExtractActivity activity = start(10);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("存储空间不足!", shadowOf(dialog).getMessage());
		// When the space check fails, not even the resource directory is created.
		assertFalse(res.exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}
}
