package com.cymezo.webView;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

/**
 * Tells the game object named by setGameObject when a page has finished loading or failed.
 */
public class UnityWebViewClient extends WebViewClient {
	private String mGameObject;

	public void setGameObject(String gameObjectName) {
		mGameObject = gameObjectName;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		UnityPlayer.UnitySendMessage(mGameObject, "OnPageFinished", url);
	}

	// Newer WebViews report main-frame errors here through WebViewClient's default
	// onReceivedError(WebView, WebResourceRequest, WebResourceError).
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		UnityPlayer.UnitySendMessage(mGameObject, "OnPageError", description);
	}
}
