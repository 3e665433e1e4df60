/*
 * Adds nothing to WXCallbackActivity, so the Umeng library's callback handling runs unchanged.
 */
package com.cymezo.show;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
