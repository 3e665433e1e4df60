/*
 * Checks that a web view built for a named game object starts hidden with JavaScript on, and that
 * its client forwards page-finished and page-error events to Unity. Each message is read back from
 * the log, where UnitySendMessage writes it under its own tag.
 */
package com.cymezo.webView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewFactoryTest {
	private static String unityTold() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UnitySendMessage");
		// Takes the newest entry, so each check reads the message from the call just before it; an
		// empty log makes get(-1) throw.
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void pageEventsReachTheGameObject() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView view = WebViewFactory.Create(activity, "SomeObject");
		assertEquals(View.GONE, view.getVisibility());
		assertTrue(view.getSettings().getJavaScriptEnabled());

		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageFinished(view, "http://a.example/");
		assertEquals("SomeObject OnPageFinished http://a.example/", unityTold());
		client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "host not found", "http://a.example/");
		// The error's description, not its URL, ends the message.
		assertEquals("SomeObject OnPageError host not found", unityTold());
	}
}
