package net.alrerex.negotiation.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A screen that takes a picture from the camera or the gallery; the picture's file path comes to
 * imageResult.
 */
public class NoUploadImageBaseActivity extends BaseActivity {
	private static final int CAMERA = 0x11, ALBUM = 0x12;
	private File cameraFile;

	protected void launchCamera() {
		cameraFile = new File(getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, CAMERA);
	}

	protected void launchPictureChoose() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, ALBUM);
	}

	/** The chosen or taken picture's path. */
	protected void imageResult(String filePath) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == CAMERA) {
			imageResult(cameraFile.getPath());
		} else if (requestCode == ALBUM && data != null && data.getData() != null) {
			imageResult(copy(data.getData()));
		}
	}

	/** The picture's own path, or for a content Uri a copy of it in the cache folder. */
	private String copy(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File file = new File(getCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file.getPath();
	}
}
