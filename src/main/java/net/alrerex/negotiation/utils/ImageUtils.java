package net.alrerex.negotiation.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Pictures drawn in code.
 */
public class ImageUtils {

	/** A local path as a file URI for the image loader; a URL as it is. */
	public static String imageUri(String path) {
		return path.contains("://") ? path : "file://" + path;
	}

	/** The text in white on a plain blue square, e.g. a name's first character for a missing avatar. */
	public static Bitmap StringToBitmap(String text) {
		Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(0x1e, 0x78, 0xdc));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(60);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, 60, 60 - (paint.descent() + paint.ascent()) / 2, paint);
		return bitmap;
	}
}
