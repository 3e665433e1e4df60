/*
 * Builds a hidden WebView for a Unity activity with a transparent background, JavaScript on, and
 * storage and caching off, then attaches a UnityWebViewClient set to the given game object name.
 */
package com.cymezo.webView;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewFactory {
    public static WebView Create(Activity unityActivity, String gameObjectName)
    {
        WebView view = new WebView(unityActivity);
        // Starts GONE, so it takes no layout space or input until a caller makes it visible.
        view.setVisibility(View.GONE);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setWebChromeClient(new WebChromeClient());
        view.setBackgroundColor(0x00000000);	// transparent background
        view.getSettings().setDomStorageEnabled(false);
        view.getSettings().setAppCacheEnabled(false);

        UnityWebViewClient client = new UnityWebViewClient();
        client.setGameObject(gameObjectName);
        view.setWebViewClient(client);

        WebSettings webSettings = view.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        // With DOM storage and app cache already off, pages load without the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        return view;
    }
}
