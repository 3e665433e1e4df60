/*
 * Checks that shareInSDK stores what ShareMenuActivity then shares. The test opens the menu,
 * presses the weixin button and reads the last message the share SDK logged under the UMShare tag.
 */
package com.cymezo.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareMenuActivityTest {
	private final UnityPlayerNativeActivity unity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();

	// Opens the menu that shareInSDK asked for, presses 微信 and returns what the share SDK got.
	private String shareOnWeixin() {
		Intent intent = shadowOf(unity).getNextStartedActivity();
		assertEquals(ShareMenuActivity.class.getName(), intent.getComponent().getClassName());
		ShareMenuActivity menu = Robolectric.buildActivity(ShareMenuActivity.class, intent).setup().get();
		menu.findViewById(R.id.btn_weixin).performClick();
		// The success toast and finish are already visible right after the click, so the listener
		// ran during it.
		assertTrue(menu.isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UMShare");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void sharesWebLinkOrImageAsShareInSDKStoredThem() {
		unity.shareInSDK("http://a.example/page.html", 1, "http://a.example/thumb.png", "看展厅");
		assertEquals("platform=WEIXIN text=null link=http://a.example/page.html title=" + Defaultcontent.title
				+ " description=看展厅 thumb=image=http://a.example/thumb.png", shareOnWeixin());

		// Type 0 shares an image. The expected text is still 看展厅 from the first call, so the last
		// argument of this call does not replace it.
		unity.shareInSDK("http://a.example/photo.png", 0, "unused", "unused");
		assertEquals("platform=WEIXIN text=看展厅 image=http://a.example/photo.png", shareOnWeixin());
	}
}
