package com.rentalio.epubreader.Utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * File and image helpers for the reader's book tables.
 */
public class FileUtil {

	private FileUtil() {
	}

	/**
	 * Scales an encoded image to the given size and encodes it again as PNG. Null or undecodable
	 * data is returned as it came.
	 */
	public static byte[] resizingByteArrayImage(byte[] image, int width, int height) {
		if (image == null || image.length == 0) {
			return image;
		}
		Bitmap source = BitmapFactory.decodeByteArray(image, 0, image.length);
		if (source == null) {
			return image;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (scaled != source) {
			scaled.recycle();
		}
		source.recycle();
		return out.toByteArray();
	}
}
