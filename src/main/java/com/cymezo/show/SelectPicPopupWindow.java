/*
 * Lets the user fill one file path with a picture, either by having the camera write to it or by
 * copying an image chosen from the gallery, and then closes. onCreate reads the target path from
 * the launching intent and wires the three buttons. onClick starts the camera or the gallery with
 * a request code. onActivityResult copies the gallery data and finishes on every result.
 */
package com.cymezo.show;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Popup that takes a photo or picks one from the gallery; the picture ends up at the path given in
 * the "imageUrl" extra.
 */
public class SelectPicPopupWindow extends Activity implements View.OnClickListener {
	/**
	 * Request codes that tie each result in onActivityResult back to the button that started it;
	 * only PICK_PHOTO needs work there.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;

	private String imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_popup);
		// Both branches below use this value; if the extra is absent it is null, and new
		// File(null) or new FileOutputStream(null) throws NullPointerException.
		imageUrl = getIntent().getStringExtra("imageUrl");
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// The camera writes the picture straight to imageUrl.
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageUrl)));
			startActivityForResult(camera, TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
			break;
		default:
			// Of the three buttons wired in onCreate, only btn_cancel reaches here.
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked picture is copied to imageUrl.
		if (resultCode == RESULT_OK && requestCode == PICK_PHOTO && data != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				FileOutputStream out = new FileOutputStream(imageUrl);
				// read may return fewer bytes than the buffer holds, so only len bytes are written
				// each time; a 20000-byte picture goes out as 8192, 8192 and 3616.
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1)
					out.write(buffer, 0, len);
				in.close();
				out.close();
			} catch (IOException e) {
				Log.e("cp", "copy picked picture failed", e);
			}
		}
		// Runs for every result, a cancelled camera or gallery included, so the popup always
		// closes once it gets a result back.
		finish();
	}
}
