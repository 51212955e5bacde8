package net.alrerex.negotiation.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes pictures to files.
 */
public class FileHelper {

	/** Saves bmp as a PNG at path; false when it can't be written. */
	public static boolean saveBitmapToFile(String path, Bitmap bmp) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
