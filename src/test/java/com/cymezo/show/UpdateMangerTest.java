/*
 * Tests the update path end to end: UpdataActivity's dialog, the download by UpdateManger from
 * Config.updateUrl and the installer intent. It also covers the version check and InstallApk on
 * the Unity activity. A local HTTP server on a system-chosen port serves the package bytes. The
 * update helper presses the positive button, then polls the main looper so the worker's posted
 * result can run. The installer intent is expected on the Unity activity built in the field.
 */
package com.cymezo.show;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpdateMangerTest {
	private static final byte[] APK = "new apk bytes".getBytes();
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private final UnityPlayerNativeActivity unity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();
	private HttpServer server;

	@After
	public void tearDown() {
		if (server != null)
			server.stop(0);
	}

	// Opens the update screen and presses 立即更新, then idles the main looper until done holds.
	private UpdataActivity update(BooleanSupplier done) throws Exception {
		UpdataActivity activity = Robolectric.buildActivity(UpdataActivity.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// At most 500 rounds of 10 ms, about 5 seconds; each idle runs whatever the download
		// thread posted with runOnUiThread.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	@Test
	public void downloadsTheApkAndHandsItToTheInstaller() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress to build the
		// URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/show.apk", exchange -> {
			// Sending the exact length gives getContentLength a positive value, so the progress
			// updates run.
			exchange.sendResponseHeaders(200, APK.length);
			OutputStream body = exchange.getResponseBody();
			body.write(APK);
			body.close();
		});
		server.start();
		// Config.updateUrl is a static field, so each test that downloads sets it before pressing
		// update.
		Config.updateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/show.apk";
		update(() -> shadowOf(unity).peekNextStartedActivity() != null);

		Intent installer = shadowOf(unity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(APK_TYPE, installer.getType());
		assertArrayEquals(APK, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
		// The downloaded file sits under Config.RESPATH and holds exactly the served bytes.
		assertTrue(installer.getData().getPath().contains(Config.RESPATH));
	}

	@Test
	public void failedDownloadClosesTheScreenWithoutInstalling() throws Exception {
		// Port 1 is expected to refuse the connection, so the failure branch finishes the screen
		// without starting the installer.
		Config.updateUrl = "http://127.0.0.1:1/show.apk";
		// The one-element array lets the lambda refer to the screen, which is only assigned once
		// update returns.
		UpdataActivity[] screen = new UpdataActivity[1];
		screen[0] = update(() -> screen[0] != null && screen[0].isFinishing());
		assertTrue(screen[0].isFinishing());
		assertNull(shadowOf(unity).getNextStartedActivity());
	}

	@Test
	public void laterClosesTheScreen() {
		UpdataActivity activity = Robolectric.buildActivity(UpdataActivity.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void updateVersionChecksTheInstalledVersionAndInstallApkOpensTheInstaller() {
		// With 1.0 the reply is VersionResponse 0 and no update screen opens; with 1.0.2
		// UpdataActivity opens.
		unity.UpdateVersion("1.0");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnitySendMessage");
		assertEquals("GameApplication VersionResponse 0", logs.get(logs.size() - 1).msg);
		assertNull(shadowOf(unity).getNextStartedActivity());
		unity.UpdateVersion("1.0.2");
		assertEquals(UpdataActivity.class.getName(), shadowOf(unity).getNextStartedActivity().getComponent().getClassName());

		unity.InstallApk("/sdcard/show.apk");
		Intent installer = shadowOf(unity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/show.apk")), installer.getData());
		assertEquals(APK_TYPE, installer.getType());
	}
}
