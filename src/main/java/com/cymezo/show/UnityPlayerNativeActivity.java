/*
 * Hosts a Unity player inside a NativeActivity, passing lifecycle, focus, configuration and key
 * events to it and re-applying immersive full screen after most of them. onCreate builds the
 * player, starts EasyAR, registers share platform keys and locks the screen to portrait.
 * RotateScreen records the chosen orientation in isRotate, and onConfigurationChanged reads it to
 * request that orientation again. The other methods read device, network and clipboard details,
 * compress photos, and launch the photo, share, update and install screens. UnityGetNetType,
 * PingNet and UpdateVersion answer through UnityPlayer.UnitySendMessage to the GameApplication
 * object.
 */
package com.cymezo.show;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.easyar.engine.EasyAR;

import com.umeng.socialize.PlatformConfig;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

@SuppressLint(
{ "NewApi",})
public class UnityPlayerNativeActivity extends NativeActivity {

	// Created in onCreate and then used by every lifecycle, configuration, focus and key handler
	// below.
	protected UnityPlayer mUnityPlayer;

	// For both styles, showDialog's positive button ends the process with System.exit(0).
	public enum DIALOGSTYLE // 对话框（Dialog）样式
	{
		NETWORK_ERROR_DIALOG, QUIT_GAME_DIALOG,
	};

	protected boolean boolInit = false;
	protected String nickname = "";
	protected String token = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("cp", "onCreate");
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Clears the surface callback NativeActivity installed in super.onCreate, so the window
		// surface goes to the Unity view instead.
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);
		mUnityPlayer = new UnityPlayer(this);
		// If the player settings have no hide_status_bar entry, the default true applies and the
		// status bar is hidden.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setFullScreen();
		m_gameView = getWindow().getDecorView();
		// Falls back to mode 1 when the settings have no gles_mode entry; the value goes straight
		// to init.
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);

		mUnityPlayer.init(glesMode, false);
		EasyAR.initialize(
				this,
				"YOUR_EASYAR_KEY");
		// Starts in portrait, which matches isRotate's initial false, so onConfigurationChanged
		// keeps requesting portrait until RotateScreen(0) is called.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		View playerView = mUnityPlayer.getView();
		setContentView(playerView);
		playerView.requestFocus();

		// The share platform ids and keys are registered again each time the activity is created.
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_ID", "YOUR_WEIBO_APP_SECRET");
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}

	@Override
	protected void onDestroy() {
		Log.i("cp", "onDestroy");
		// The player is shut down before the activity's own teardown runs.
		mUnityPlayer.quit();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.i("cp", "onPause");
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override
	protected void onResume() {
		Log.i("cp", "onResume");
		super.onResume();
		mUnityPlayer.resume();
		// Hidden system bars can return while the activity is paused, so immersive mode is applied
		// again on resume.
		setFullScreen();
	}

	// Only RotateScreen writes this flag; onConfigurationChanged reads it to choose the
	// orientation it requests.
	boolean isRotate = false;

	void ClickSwitchVR() {
	}

	// 0 selects landscape and 1 selects portrait; any other value, such as 2, changes neither
	// isRotate nor the orientation.
	void RotateScreen(int rotate) {
		Log.i("cp", "RotateScrenn");
		if (rotate == 0) {
			isRotate = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (rotate == 1) {
			isRotate = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("cp", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
		setFullScreen();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("cp", "ORIENTATION_LANDSCAPE");
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("cp", "ORIENTATION_PORTRAIT");
		}
		// Requests the orientation RotateScreen last chose again, so a configuration change cannot
		// leave the screen in the other one.
		if (isRotate) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.i("cp", "onWindowFocusChanged");
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
		setFullScreen();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.i("cp", "dispatchKeyEvent");
		setFullScreen();
		// Only ACTION_MULTIPLE events go to the player's onKeyMultiple; all other actions use the
		// default dispatch.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.onKeyMultiple(event.getKeyCode(),
					event.getRepeatCount(), event);
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.i("cp", "onKeyUp");
		setFullScreen();
		// Returning false reports every key-up as not handled, after immersive mode has been
		// applied again.
		return false;
	}

	public String GetDeviceName() {
		String device_name = Build.MODEL;
		// A null model name becomes an empty string, so callers always get a non-null value.
		if (device_name == null)
			device_name = "";
		Log.i("cp", "Android DeviceName = " + device_name);

		return device_name;
	}

	public String GetDeviceID() {
		// Reads ANDROID_ID from secure settings and returns an empty string in place of null.
		String deviceID = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (deviceID == null)
			deviceID = "";
		return deviceID;
	}

	// Returns an empty string when the Wi-Fi service or its connection info is missing; otherwise
	// returns the address in upper case.
	public String GetMACAddress() {
		String macAddress = "";
		WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (wifiMgr == null) {
			Log.e("Unity", "get mac address error!!!");
			return macAddress;
		}

		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		if (wifiInfo == null) {
			Log.e("Unity", "get mac address error!!!");
			return macAddress;
		}
		macAddress = wifiInfo.getMacAddress().toUpperCase();
		return macAddress;
	}

	// Parses the SDK string, so "19" gives "19"; if parsing fails, the result is "0".
	public String getDeviecSystem() {
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);

		} catch (NumberFormatException e) {
			Log.e("Unity", e.toString());
		}
		return String.valueOf(version);
	}

	// Set to the decor view in onCreate.
	View m_gameView;

	// Posts to the UI thread because the dialog must be built and shown there, whatever thread
	// calls this method.
	public void onCancelBtnClick() {
		Log.e("cp", "onCancelBtnClick");
		runOnUiThread(new Runnable() {
			public void run() {
				Log.e("cp", "Runnable onCancelBtnClick");
				showDialog("\ufffd\ufffd\u02be\ufffd\ufffd", "\u0237\ufffd\ufffd\ufffd\u02f3\ufffd\ufffd\ufffd", true,
						DIALOGSTYLE.QUIT_GAME_DIALOG);
			}
		});

	}

	// Must run on the UI thread. The negative button is added only when boolCancelBtn is true, and
	// it only dismisses the dialog.
	public void showDialog(String Title, String CueMessage,
			boolean boolCancelBtn, final DIALOGSTYLE style) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(CueMessage);
		builder.setTitle(Title).setIcon(R.drawable.app_icon);

		builder.setPositiveButton("\u0237\ufffd\ufffd", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (style) {

				case NETWORK_ERROR_DIALOG:
					System.exit(0);
					break;
				case QUIT_GAME_DIALOG:
					System.exit(0);
					break;
				default:
					break;
				}

			}
		});

		if (boolCancelBtn) {
			builder.setNegativeButton("\ufffd\ufffd\u0421\ufffd\u0135\ufffd\ufffd\ufffd\ufffd",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		builder.create().show();
	}

	// Looked up again on every GetClipBoardContent call.
	ClipboardManager clipboardManager;
	String clipboardText;

	// clipboardText holds the last clipboard text read and stays null until text has been found.
	// The read runs on the UI thread, and callers on other threads wait for it.
	public String GetClipBoardContent() {
		// The latch starts at 1 and opens once the UI-thread read finishes. If the caller is
		// already on the UI thread, runOnUiThread runs the read at once and await returns
		// immediately.
		final CountDownLatch read = new CountDownLatch(1);
		runOnUiThread(new Runnable() {
			public void run() {
				clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboardManager == null)
					Log.i("cp", "clipboardManager==null");
				if (clipboardManager.getText() != null)
					clipboardText = clipboardManager.getText().toString();
				read.countDown();
			}
		});
		try {
			read.await();
		} catch (InterruptedException e) {
			// If the wait is interrupted, the method returns whatever clipboardText holds at that
			// moment.
			e.printStackTrace();
		}
		return clipboardText;
	}

	public static int getSystemVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	// Posts to the UI thread, so any thread can call it. The flags are set only on SDK levels
	// above 18, since IMMERSIVE_STICKY first appears at level 19.
	public void setFullScreen() {
		Log.i("cp", "setFullScreen");
		runOnUiThread(new Runnable() {
			public void run() {
				View m_DecorView = getWindow().getDecorView();

				if (m_DecorView != null && getSystemVersion() > 18) {
					m_DecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide
																	// nav bar
							| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				}
			}
		});
	}

	// Keeps only the layout flags, so both bars show again while content stays laid out as if they
	// were hidden. Unlike setFullScreen, it runs on the calling thread.
	public void ShowSystemUI() {
		Log.i("cp", "show system ui");
		View decor = this.getWindow().getDecorView();
		decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}

	// Returns false when there is no connectivity service or no active network; otherwise it
	// returns that network's isAvailable.
	public static boolean isNetworkavailable(Activity activity) {
		boolean IsNetworkAvailable = false;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) activity
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager != null) {
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				IsNetworkAvailable = mNetworkInfo.isAvailable();
			}
		}
		return IsNetworkAvailable;
	}

	// Passes the path to SelectPicPopupWindow as the imageUrl extra.
	public void takePhoto(String url) {
		Intent intent = new Intent(this, SelectPicPopupWindow.class);
		intent.putExtra("imageUrl", url);
		startActivity(intent);
	}

	// Decodes at half size (inSampleSize 2, so 4000x3000 becomes 2000x1500), deletes the file, and
	// rewrites it at the same path as JPEG quality 60. If the file is missing or cannot be decoded,
	// nothing is written.
	public void CompressPict(String url) throws IOException {
		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// 像素压缩
		FileInputStream fin = new FileInputStream(url);
		int len = fin.available(); // 获取输入流数据总字节数
		byte[] buffer = new byte[len];
		fin.read(buffer); // 将输入流中的数据读入到字节数组中

		try {
			opts.inSampleSize = 2;
			bitmap = BitmapFactory.decodeFile(url, opts);
		    File ff = new File(url);
		    if(bitmap != null && ff.exists()){
		    	ff.delete();        	
		    }else{
		    	
		    	return;
		    	
		    }

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This finally block also runs on the early return above, so the input stream is
			// closed in every case.
			fin.close();
		}

		File myCaptureFile = new File(url);

		// Opening the stream creates a new file at the path of the file deleted above.
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
		} catch (Exception e) {
		} finally {
			bos.flush();
			bos.close();
		}

	}
	
	// The Defaultcontent fields are static and persist between calls. Type 0 sets only imageurl;
	// type 1 stores imageUrl in url and url in imageurl, and also sets text. Any other type sets
	// only the type field.
	void shareInSDK(String imageUrl, int type, String url, String shareContent){	
		Intent intent = new Intent(this, ShareMenuActivity.class);
		 if(type == 0)
	        {
			 Defaultcontent.imageurl = imageUrl;
	        }
	        else if (type ==1)//文字           	
	        { 	        	
	        	Defaultcontent.url = imageUrl;
	        	Defaultcontent.imageurl = url;
	        	Defaultcontent.text = shareContent;         	
	        }
		 Defaultcontent.type = type;
		startActivity(intent);
	}
	
	void UpdateVersion(String version){
		String installedVersion = "";
		try {
			// If the lookup fails, installedVersion stays empty, so a non-empty requested version
			// opens UpdataActivity.
			installedVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// When version is the installed versionName, "0" is sent to
		// GameApplication.VersionResponse; otherwise UpdataActivity is opened.
		if(version.equals(installedVersion)){
			UnityPlayer.UnitySendMessage("GameApplication",
					"VersionResponse", "0");
		}
		else{
			Intent intent = new Intent(this, UpdataActivity.class);
			startActivity(intent);
		}
	}
	
	// Uses a file Uri with the APK MIME type so the system package installer handles it; NEW_TASK
	// starts it in its own task.
	void InstallApk(String path){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	// 联网状态

	void UnityGetNetType() {
		// Sends the label from getNetWorkType to GameApplication.ResponseNetType.
		String type = getNetWorkType();
		UnityPlayer.UnitySendMessage("GameApplication", "ResponseNetType",
				type);

	}

	public String getNetWorkType() {
		// Stays "UnKnow" when there is no active network, for types other than Wi-Fi and mobile,
		// and for mobile subtypes not listed below, such as LTE.
		String mNetWorkType = "UnKnow";
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// no active network
		if (mNetworkInfo == null) {
			return mNetWorkType;
		}
		if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			mNetWorkType = "Wifi";
		} else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			switch (mNetworkInfo.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
				mNetWorkType = "GPRS";
				break;
			case TelephonyManager.NETWORK_TYPE_EDGE:
				mNetWorkType = "EDGE";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				mNetWorkType = "UMTS";
				break;
			case TelephonyManager.NETWORK_TYPE_CDMA:
				mNetWorkType = "CDMA";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
				mNetWorkType = "EVDO_0";
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				mNetWorkType = "EVDO_A";
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA:
				mNetWorkType = "HSDPA";
				break;
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				mNetWorkType = "HSUPA";
				break;
			case TelephonyManager.NETWORK_TYPE_HSPA:
				mNetWorkType = "HSPA";
				break;
			default:
				break;

			}
		}

		return mNetWorkType;
	}

	// Runs the ping on the calling thread and blocks until it ends, then sends "0" or "1" to
	// GameApplication.GetNetState.
	public void PingNet() {
		String ping = Ping("www.baidu.com");
		UnityPlayer.UnitySendMessage("GameApplication", "GetNetState", ping);

	}

	public String Ping(String str) {

		String result = "1";

		Process p;

		try {

			// Sends one echo request. Exit status 0 gives "0"; a non-zero status, an IO failure or
			// an interruption leaves "1".
			p = Runtime.getRuntime().exec("/system/bin/ping -c 1 " + str);

			int status = p.waitFor();
			// Called only after waitFor has returned, so it only releases the finished process.
			p.destroy();

			if (status == 0) {
				result = "0";
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return result;

	}
}
