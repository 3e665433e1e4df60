/*
 * Keeps the screen on and shows an ExtractView, whose worker thread unpacks resources and then
 * sends a message; the handler answers by opening UnityPlayerNativeActivity with a fade and
 * finishing this activity.
 */
package com.cymezo.show;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class ExtractActivity extends Activity {
	private ExtractView	extractView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		extractView = new ExtractView(this);
		// setHandler also starts the extraction thread, so work begins here, before the view is
		// set as content.
		extractView.setHandler(new DownloadCompleteHandler(this));
		setContentView(extractView);
	}

    /**
     * Static, holding only a weak reference, so a queued message does not keep a finished activity
     * alive.
     */
    static class DownloadCompleteHandler extends Handler {
        WeakReference<ExtractActivity> mActivity;

        public DownloadCompleteHandler(ExtractActivity activity) {
            mActivity = new WeakReference<ExtractActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message triggers the switch; msg.what is not checked. A collected activity has
            // nothing left to switch from.
            if (mActivity.get() == null)
                return;
            Intent intent = new Intent(mActivity.get(), UnityPlayerNativeActivity.class);
            // Reuses a UnityPlayerNativeActivity already in the task and clears the activities
            // above it, instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mActivity.get().startActivity(intent);
            mActivity.get().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            mActivity.get().finish();
        }
    }
}
