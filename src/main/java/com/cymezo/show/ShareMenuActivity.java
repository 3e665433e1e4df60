/*
 * Shows a menu of three platforms and shares the static Defaultcontent values through the Umeng
 * ShareAction on the platform pressed. Defaultcontent.type decides whether it goes out as a web
 * card or as an image with text. Each button calls share with its platform, and shareListener
 * receives the outcome. close shows that outcome as a toast and finishes, so every success, error
 * or cancel ends the menu.
 */
package com.cymezo.show;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Share menu: shares Defaultcontent on the platform the user picks.
 */
public class ShareMenuActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_menu);
		findViewById(R.id.btn_sina).setOnClickListener(this);
		findViewById(R.id.btn_weixin).setOnClickListener(this);
		findViewById(R.id.btn_qzone).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	public void onClick(View v) {
		// Any other clicked view, which among those wired in onCreate is only btn_cancel, closes
		// the menu without sharing.
		switch (v.getId()) {
		case R.id.btn_sina:
			share(SHARE_MEDIA.SINA);
			break;
		case R.id.btn_weixin:
			share(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.btn_qzone:
			share(SHARE_MEDIA.QZONE);
			break;
		default:
			finish();
			break;
		}
	}

	// Type 1 shares a web link; any other type shares the image with the text.
	private void share(SHARE_MEDIA platform) {
		ShareAction action = new ShareAction(this).setPlatform(platform).setCallback(shareListener);
		if (Defaultcontent.type == 1) {
			UMWeb web = new UMWeb(Defaultcontent.url);
			web.setTitle(Defaultcontent.title);
			web.setDescription(Defaultcontent.text);
			web.setThumb(new UMImage(this, Defaultcontent.imageurl));
			action.withMedia(web);
		} else {
			action.withMedia(new UMImage(this, Defaultcontent.imageurl)).withText(Defaultcontent.text);
		}
		action.share();
	}

	/**
	 * Initialised with the instance, before onCreate runs, so share can pass it to setCallback on
	 * any click.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		public void onResult(SHARE_MEDIA platform) {
			close("分享成功");
		}

		public void onError(SHARE_MEDIA platform, Throwable t) {
			close("分享失败");
		}

		public void onCancel(SHARE_MEDIA platform) {
			close("分享取消");
		}
	};

	private void close(String outcome) {
		Toast.makeText(this, outcome, Toast.LENGTH_SHORT).show();
		finish();
	}
}
