/*
 * Has no screen of its own: on creation it opens the system picker for images with multiple
 * selection allowed. On a successful result it copies the picked images into the camera folder
 * under new names, up to the number of slots still free. It then hands the copied paths to the
 * record screen's static listener. The activity finishes whether or not anything was picked.
 */
package net.obdario.negotiation.pic;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.alrerex.negotiation.activity.AddOrEditNegotiationRecordActivity;
import net.alrerex.negotiation.utils.FilePaths;

/**
 * Picks pictures with the system picker (several at once; 9 in all with the picNum already
 * chosen), copies them into the camera folder and hands their paths to the record screen's
 * callBackPic.
 */
public class NePicActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
				.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			List<Uri> uris = new ArrayList<Uri>();
			// Several picks arrive as ClipData, while a single pick may come only through getData,
			// so both are read.
			ClipData clip = data.getClipData();
			if (clip != null) {
				for (int i = 0; i < clip.getItemCount(); i++) {
					uris.add(clip.getItemAt(i).getUri());
				}
			} else if (data.getData() != null) {
				uris.add(data.getData());
			}
			List<String> paths = new ArrayList<String>();
			// With picNum 3, max is 6 and a seventh picked image is dropped. A picNum of 9 or more
			// leaves no room, so paths stays empty.
			int max = 9 - getIntent().getIntExtra("picNum", 0);
			for (int i = 0; i < uris.size() && paths.size() < max; i++) {
				try {
					paths.add(copy(uris.get(i)));
				} catch (IOException e) {
					// An image that can't be copied is skipped and doesn't use one of the max
					// slots.
					e.printStackTrace();
				}
			}
			// Called even when paths is empty.
			AddOrEditNegotiationRecordActivity.chooseFriendListener.callBackPic(paths);
		}
		finish();
	}

	private String copy(Uri uri) throws IOException {
		// System.nanoTime gives each copy its own name, so images in one batch don't overwrite
		// each other. The suffix is .jpg whatever the source format.
		File file = new File(FilePaths.getNeCameraFolder(), System.nanoTime() + ".jpg");
		InputStream in = getContentResolver().openInputStream(uri);
		FileOutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		out.close();
		return file.getPath();
	}
}
