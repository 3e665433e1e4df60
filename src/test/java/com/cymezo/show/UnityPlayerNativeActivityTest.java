/*
 * Checks the bridge methods the Unity activity exposes: player setup and orientation, device and
 * memory facts, the quit dialog, clipboard reads from another thread, system UI flags and the
 * network reports sent to Unity. setUp builds a fully set-up activity through a controller before
 * each test, so lifecycle steps can be driven later. Messages to Unity are checked by reading the
 * last entry logged under the UnitySendMessage tag.
 */
package com.cymezo.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
	private ActivityController<UnityPlayerNativeActivity> controller;
	private UnityPlayerNativeActivity activity;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * Only the latest entry counts, so each call must be checked before the next one logs.
	 */
	private static String unityTold() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnitySendMessage");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void createsPlayerInPortraitAndRunsItsLifecycle() {
		assertSame(activity, UnityPlayer.currentActivity);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertTrue(shadowOf(activity).getContentView() instanceof UnityPlayer);
		// Driving pause, stop and destroy checks that the player's lifecycle handlers run without
		// throwing.
		controller.pause().stop().destroy();
	}

	@Test
	public void configurationChangeKeepsChosenOrientation() {
		activity.RotateScreen(0);
		// Resetting to unspecified shows that onConfigurationChanged reapplies the orientation
		// chosen by RotateScreen: 0 gives landscape and 1 gives portrait.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		activity.RotateScreen(1);
		activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void answersDeviceFacts() {
		assertEquals(Build.MODEL, activity.GetDeviceName());
		assertEquals(Build.MODEL, TWAndroidInterFace.GetDeviceName());
		assertNotNull(activity.GetDeviceID());
		// The expected MAC is the Wi-Fi manager's own address in upper case.
		assertEquals(activity.getSystemService(android.net.wifi.WifiManager.class).getConnectionInfo().getMacAddress().toUpperCase(), activity.GetMACAddress());
		assertEquals(String.valueOf(Build.VERSION.SDK_INT), activity.getDeviecSystem());
		assertEquals("com.cymezo.show", TWAndroidInterFace.GetPackageName());
		assertEquals(Environment.getExternalStorageDirectory().getPath(), TWAndroidInterFace.getSDKCardPath());
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		// 2,000,000,000 bytes available is expected back as 2000.0, that is, bytes divided by
		// 1,000,000.
		memoryInfo.availMem = 2000000000L;
		shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memoryInfo);
		assertEquals(2000.0, TWAndroidInterFace.GetAvailableMemory(activity), 0);
		// With only availMem set on this MemoryInfo, the test expects 0 used memory and a positive
		// total.
		assertEquals(0, TWAndroidInterFace.GetUsedMemory(activity), 0);
		assertTrue(TWAndroidInterFace.GetTotalmemory(activity) > 0);
	}

	@Test
	public void quitDialogNegativeButtonOnlyCloses() {
		activity.onCancelBtnClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(R.drawable.app_icon, shadowOf(dialog).getIconId());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The button's dismissal goes through the main looper, so the looper is idled before the
		// dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void readsClipboardText() throws Exception {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("label", "展厅"));
		assertEquals("展厅", activity.GetClipBoardContent());

		// Unity calls from its own thread; the answer waits for the UI thread's read.
		clipboard.setPrimaryClip(ClipData.newPlainText("label", "车型"));
		// Idling the main looper inside the loop is what runs the UI-thread read; without it the
		// future never completes and the loop never ends.
		FutureTask<String> unityCall = new FutureTask<String>(activity::GetClipBoardContent);
		new Thread(unityCall).start();
		while (!unityCall.isDone())
			shadowOf(Looper.getMainLooper()).idle();
		assertEquals("车型", unityCall.get());
	}

	@Test
	public void setsFullScreenAndSystemUiFlags() {
		View decor = activity.getWindow().getDecorView();
		activity.ShowSystemUI();
		// ShowSystemUI leaves only the three layout flags, so content is laid out as if the bars
		// were hidden while they stay visible.
		assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, decor.getSystemUiVisibility());
		activity.setFullScreen();
		// setFullScreen adds hiding of the navigation and status bars, with sticky immersive mode,
		// on top of the layout flags.
		assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, decor.getSystemUiVisibility());
	}

	@Test
	public void tellsUnityTheNetworkState() {
		ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
		// Each case sets the active network, calls UnityGetNetType and checks the reply: Wi-Fi is
		// reported as Wifi, mobile by its subtype name such as HSPA, and no network as UnKnow.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		activity.UnityGetNetType();
		assertEquals("GameApplication ResponseNetType Wifi", unityTold());
		assertTrue(UnityPlayerNativeActivity.isNetworkavailable(activity));

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, true, NetworkInfo.State.CONNECTED));
		activity.UnityGetNetType();
		assertEquals("GameApplication ResponseNetType HSPA", unityTold());

		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity.UnityGetNetType();
		assertEquals("GameApplication ResponseNetType UnKnow", unityTold());
		assertFalse(UnityPlayerNativeActivity.isNetworkavailable(activity));

		activity.PingNet();
		// The expected state comes from calling Ping on the same host, so the message must carry
		// Ping's result unchanged.
		assertEquals("GameApplication GetNetState " + activity.Ping("www.baidu.com"), unityTold());
	}
}
