/*
 * Exercises the picture flow from the Unity activity through the popup, and then the picture
 * compression. The first test follows takePhoto into the popup, checks the camera and gallery
 * requests, and feeds results back with receiveResult to see what lands at the requested path. The
 * second writes a real image and checks what CompressPict leaves in the file. A fresh Unity
 * activity is built for each test, since JUnit creates a new instance per test method.
 */
package com.cymezo.show;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SelectPicPopupWindowTest {
	private final UnityPlayerNativeActivity unity = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup().get();

	@Test
	public void pickedOrTakenPictureLandsAtUnitysPath() throws Exception {
		String path = new File(unity.getCacheDir(), "photo.jpg").getPath();
		unity.takePhoto(path);
		Intent popupIntent = shadowOf(unity).getNextStartedActivity();
		assertEquals(SelectPicPopupWindow.class.getName(), popupIntent.getComponent().getClassName());
		assertEquals(path, popupIntent.getStringExtra("imageUrl"));
		SelectPicPopupWindow popup = Robolectric.buildActivity(SelectPicPopupWindow.class, popupIntent).setup().get();

		// The device's media scanner: Android hands the camera the content Uri it gives for the file.
		final Uri scanned = Uri.parse("content://media/external/images/media/1");
		final String[] scannedPath = new String[1];
		// The provider records the path it is asked about and answers with the content Uri in
		// EXTRA_STREAM, so the test can require the camera intent to carry exactly that Uri.
		ContentProvider scanner = new ContentProvider() {
			public Bundle call(String method, String arg, Bundle extras) {
				scannedPath[0] = arg;
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, scanned);
				return out;
			}
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		// attachInfo gives the provider a context and its authority before it is registered under
		// the same media authority that the Uri uses.
		scanner.attachInfo(popup, info);
		ShadowContentResolver.registerProviderInternal("media", scanner);
		popup.findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(popup).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The popup must have asked the provider about the requested path while handling the
		// click.
		assertEquals(path, scannedPath[0]);
		assertEquals(scanned, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// A cancelled camera writes nothing.
		shadowOf(popup).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// File.length is 0 both for a missing file and an empty one, so this only proves that no
		// bytes were written.
		assertEquals(0, new File(path).length());

		// The first popup finished on the camera result, so the gallery path needs a new popup
		// built from the same intent.
		popup = Robolectric.buildActivity(SelectPicPopupWindow.class, popupIntent).setup().get();
		popup.findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(popup).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		byte[] bytes = { 1, 2, 3, 4, 5 };
		// The shadow resolver serves these five bytes for the picked Uri, so the copy can be
		// compared byte for byte.
		shadowOf(popup.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
		shadowOf(popup).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
		assertTrue(popup.isFinishing());
	}

	/**
	 * NATIVE graphics mode makes Bitmap encoding and decoding real, so the file's size and format
	 * can be checked.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void compressPictHalvesThePictureAsJpeg() throws Exception {
		File file = new File(unity.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		unity.CompressPict(file.getPath());
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the header, filling outWidth, outHeight and outMimeType
		// without decoding the pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), opts);
		// 400 by 300 halved gives 200 by 150, and the PNG input comes back as JPEG.
		assertEquals(200, opts.outWidth);
		assertEquals(150, opts.outHeight);
		assertEquals("image/jpeg", opts.outMimeType);

		// A file that is no picture is kept as it is.
		byte[] notAPicture = "not a picture".getBytes();
		Files.write(file.toPath(), notAPicture);
		unity.CompressPict(file.getPath());
		assertArrayEquals(notAPicture, Files.readAllBytes(file.toPath()));
	}
}
