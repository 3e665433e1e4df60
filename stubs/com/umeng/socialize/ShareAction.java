/*
 * Stand-in for the Umeng share SDK, which no registry serves. share() stands in for the
 * platforms' apps: it logs what it was given and reports the outcome to the listener.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
	private SHARE_MEDIA mPlatform;
	private String mText;
	private Object mMedia;
	private UMShareListener mListener;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		mPlatform = platform;
		return this;
	}

	public ShareAction withText(String text) {
		mText = text;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		mMedia = image;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		mMedia = web;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		mListener = listener;
		return this;
	}

	public void share() {
		Log.i("UMShare", "platform=" + mPlatform + " text=" + mText + " " + mMedia);
		if (mListener == null)
			return;
		if (mPlatform == null || (mText == null && mMedia == null))
			mListener.onError(mPlatform, new IllegalStateException("nothing to share"));
		else
			mListener.onResult(mPlatform);
	}
}
