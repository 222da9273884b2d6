package com.rentalio.bookreader.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.rentalio.epubreader.Utility.ConversionUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapHelper {
	/**
	 * Image Resizing options
	 */
	private static final int KFitCrop = 0;
	private static final int KFitIn = 1;
	private static final int KFitOut = 2;

	public static class Size {
		public int width;
		public int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * Recycle the bitmap
	 *
	 * @param bitmap
	 */
	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Get size of image from input stream
	 *
	 * @param inputStream
	 * @return Size
	 */
	public static Size getImageSize(InputStream inputStream) {
		if (inputStream != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, options);
			if ((options.outWidth * options.outHeight) != 0) {
				return new Size(options.outWidth, options.outHeight);
			}
		}
		return null;
	}

	/**
	 * Get size of image from url
	 *
	 * @param url
	 * @return Size
	 */
	public static Size getImageSize(final String url) {
		InputStream inputStream = getInputStream(url);
		try {
			return getImageSize(inputStream);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static byte[] readBytes(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = inputStream.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Create a bitmap from url with fit crop
	 *
	 * @param url
	 * @param reqWidth
	 * @param reqHeight
	 * @return bitmap
	 */
	public static Bitmap getLogoBitmap(final Context context, final String url,
			final int reqWidth, final int reqHeight, String cfi) {
		return decodeBitmap(context, url, reqWidth, reqHeight,
				Bitmap.Config.ARGB_4444, KFitCrop, cfi);
	}

	/**
	 * Create a bitmap from url with fit crop
	 *
	 * @param url
	 * @param reqWidth
	 * @param reqHeight
	 * @param config
	 * @return bitmap
	 */
	public static Bitmap getFitCropBitmap(final Context context,
			final String url, final int reqWidth, final int reqHeight,
			final Bitmap.Config config, String cfi) {
		return decodeBitmap(context, url, reqWidth, reqHeight, config,
				BitmapHelper.KFitCrop, cfi);
	}

	/**
	 * Create a bitmap from url with fit in
	 *
	 * @param url
	 * @param reqWidth
	 * @param reqHeight
	 * @param config
	 * @return bitmap
	 */
	public static Bitmap getFitInBitmap(final Context context,
			final String url, final int reqWidth, final int reqHeight,
			final Bitmap.Config config, String cfi) {
		return decodeBitmap(context, url, reqWidth, reqHeight, config,
				BitmapHelper.KFitIn, cfi);
	}

	/**
	 * Create a bitmap from url with fit out
	 *
	 * @param url
	 * @param reqWidth
	 * @param reqHeight
	 * @param config
	 * @return bitmap
	 */
	public static Bitmap getFitOutBitmap(final Context context,
			final String url, final int reqWidth, final int reqHeight,
			final Bitmap.Config config, String cfi) {
		return decodeBitmap(context, url, reqWidth, reqHeight, config,
				BitmapHelper.KFitOut, cfi);
	}

	/**
	 * Create a bitmap from input stream with fit crop
	 *
	 * @param inputStream
	 * @param reqWidth
	 * @param reqHeight
	 * @param config
	 * @return bitmap
	 */
	public static Bitmap getFitCropBitmap(final InputStream inputStream,
			final int reqWidth, final int reqHeight,
			final Bitmap.Config config) {
		return decodeBitmap(inputStream, reqWidth, reqHeight, config,
				BitmapHelper.KFitCrop);
	}

	/**
	 * Create a bitmap from input stream with fit in
	 *
	 * @param inputStream
	 * @param reqWidth
	 * @param reqHeight
	 * @param config
	 * @return bitmap
	 */
	public static Bitmap getFitInBitmap(final InputStream inputStream,
			final int reqWidth, final int reqHeight, final Bitmap.Config config) {
		return decodeBitmap(inputStream, reqWidth, reqHeight, config,
				BitmapHelper.KFitIn);
	}

	/**
	 * Create a bitmap from input stream with fit out
	 *
	 * @param inputStream
	 * @param reqWidth
	 * @param reqHeight
	 * @param config
	 * @return bitmap
	 */
	public static Bitmap getFitOutBitmap(final InputStream inputStream,
			final int reqWidth, final int reqHeight, final Bitmap.Config config) {
		return decodeBitmap(inputStream, reqWidth, reqHeight, config,
				BitmapHelper.KFitOut);
	}

	/**
	 * Resize the image to fit for scaling and crop
	 *
	 * @param bitmap
	 * @param reqWidth
	 * @param reqHeight
	 * @return bitmap
	 */
	public static Bitmap resizeCrop(Bitmap bitmap, int reqWidth, int reqHeight) {
		if (bitmap == null || reqHeight <= 0 || reqWidth <= 0) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int w1 = (width * reqHeight);
		int h1 = (height * reqWidth);
		int w2 = width;
		int h2 = height;
		if (w1 > h1) {
			w2 = (h1 / reqHeight);
		} else {
			h2 = (w1 / reqWidth);
		}
		int x = (width - w2) / 2;
		int y = (height - h2) / 2;

		float scaleWidth = (float) reqWidth / w2;
		float scaleHeight = (float) reqHeight / h2;

		Matrix matrix = new Matrix();
		matrix.setScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(bitmap, x, y, w2, h2, matrix, true);
	}

	/**
	 * Resize the image to fit for scaling
	 *
	 * @param bitmap
	 * @param reqWidth
	 * @param reqHeight
	 * @return bitmap
	 */
	public static Bitmap resizeFitIn(Bitmap bitmap, int reqWidth, int reqHeight) {
		if (bitmap == null || reqHeight <= 0 || reqWidth <= 0) {
			return null;
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int w1 = (width * reqHeight);
		int h1 = (height * reqWidth);
		int w2 = reqWidth;
		int h2 = reqHeight;
		if (w1 < h1) {
			w2 = (w1 / height);
		} else {
			h2 = (h1 / width);
		}

		return Bitmap.createScaledBitmap(bitmap, w2, h2, true);
	}

	/**
	 * Resize the image to fit for scaling
	 *
	 * @param bitmap
	 * @param reqWidth
	 * @param reqHeight
	 * @return bitmap
	 */
	public static Bitmap resizeFitOut(Bitmap bitmap, int reqWidth, int reqHeight) {
		if (bitmap == null || reqHeight <= 0 || reqWidth <= 0) {
			return null;
		}

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int w1 = (width * reqHeight);
		int h1 = (height * reqWidth);
		int w2 = reqWidth;
		int h2 = reqHeight;
		if (w1 > h1) {
			w2 = (w1 / height);
		} else {
			h2 = (h1 / width);
		}

		return Bitmap.createScaledBitmap(bitmap, w2, h2, true);
	}

	/**
	 * Rotate the bitmap based on the rotate angle
	 *
	 * @param bitmap
	 * @param rotateAngle
	 * @return bitmap
	 */
	public static Bitmap rotate(Bitmap bitmap, float rotateAngle) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.setRotate(rotateAngle);
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * Create bitmap options
	 *
	 * @param url
	 * @param reqWidth
	 * @param reqHeight
	 * @return BitmapFactory.Options
	 */
	private static final BitmapFactory.Options createOptions(final String url,
			final int reqWidth, final int reqHeight) {
		Size imgSize = getImageSize(url);
		if (imgSize == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		int w1 = (imgSize.width * reqHeight);
		int h1 = (imgSize.height * reqWidth);
		if (w1 < h1) {
			options.inSampleSize = imgSize.width / reqWidth;
		} else {
			options.inSampleSize = imgSize.height / reqHeight;
		}
		return options;
	}

	/**
	 * Create bitmap options
	 *
	 * @param inputStream
	 * @param reqWidth
	 * @param reqHeight
	 * @return BitmapFactory.Options
	 */
	private static final BitmapFactory.Options createOptions(
			final InputStream inputStream, final int reqWidth,
			final int reqHeight) {
		Size imgSize = getImageSize(inputStream);
		if (imgSize == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		int w1 = (imgSize.width * reqHeight);
		int h1 = (imgSize.height * reqWidth);
		if (w1 < h1) {
			options.inSampleSize = imgSize.width / reqWidth;
		} else {
			options.inSampleSize = imgSize.height / reqHeight;
		}
		return options;
	}

	/**
	 * Decode bitmap from input stream, resize it if necessary
	 *
	 * @param inputStream
	 * @param reqWidth
	 * @param reqHeight
	 * @param preferredConfig
	 * @param resize
	 * @return bitmap
	 */
	private static Bitmap decodeBitmap(InputStream inputStream, int reqWidth,
			int reqHeight, Bitmap.Config preferredConfig, int resize) {
		Bitmap bitmap = null;
		if (inputStream == null) {
			return null;
		}
		byte[] data;
		try {
			data = readBytes(inputStream);
		} catch (IOException e) {
			return null;
		}
		BitmapFactory.Options options = createOptions(
				new ByteArrayInputStream(data), reqWidth, reqHeight);
		if (options == null) {
			return null;
		}
		options.inPreferredConfig = preferredConfig;
		if ((reqWidth * reqHeight) > (1024 * 1024)) {
			System.gc();
		}
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap != null) {
			Bitmap bitmapResized = null;
			if (resize == BitmapHelper.KFitIn) {
				bitmapResized = BitmapHelper.resizeFitIn(bitmap, reqWidth,
						reqHeight);
			} else if (resize == BitmapHelper.KFitOut) {
				bitmapResized = BitmapHelper.resizeFitOut(bitmap, reqWidth,
						reqHeight);
			} else if (resize == BitmapHelper.KFitCrop) {
				bitmapResized = BitmapHelper.resizeCrop(bitmap, reqWidth,
						reqHeight);
			}
			if (bitmapResized != bitmap) {
				bitmap.recycle();
			}
			bitmap = bitmapResized;
		}
		return bitmap;
	}

	/**
	 * Decode bitmap from url, resize it if necessary
	 *
	 * @param url
	 * @param reqWidth
	 * @param reqHeight
	 * @param preferredConfig
	 * @param resize
	 * @return bitmap
	 */
	private static Bitmap decodeBitmap(Context context, String url,
			int reqWidth, int reqHeight, Bitmap.Config preferredConfig,
			int resize, String cfi) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = createOptions(url, reqWidth, reqHeight);
		if (options == null) {
			return null;
		}
		options.inPreferredConfig = preferredConfig;
		if ((reqWidth * reqHeight) > (1024 * 1024)) {
			System.gc();
		}
		try {

			bitmap = BitmapFactory
					.decodeFile(
							((File) ConversionUtils.getAssetFromPath(context,
									url, ConversionUtils.TYPE_IMAGE_FILE,
									cfi + (new File(url)).getName())).getPath(),
							options);
		} catch (Exception e) {
			// fall back to decoding the file at the given path directly
			bitmap = BitmapFactory.decodeFile(url, options);
		}

		if (bitmap != null) {
			Bitmap bitmapResized = null;
			if (resize == BitmapHelper.KFitIn) {
				bitmapResized = BitmapHelper.resizeFitIn(bitmap, reqWidth,
						reqHeight);
			} else if (resize == BitmapHelper.KFitOut) {
				bitmapResized = BitmapHelper.resizeFitOut(bitmap, reqWidth,
						reqHeight);
			} else if (resize == BitmapHelper.KFitCrop) {
				bitmapResized = BitmapHelper.resizeCrop(bitmap, reqWidth,
						reqHeight);
			}
			if (bitmapResized != bitmap) {
				bitmap.recycle();
			}
			bitmap = bitmapResized;
		}
		return bitmap;
	}

	/**
	 * Decode the bitmap from file
	 *
	 * @param filepath
	 * @param preferredConfig
	 * @return bitmap
	 */
	public static Bitmap decodeFile(String filepath,
			Bitmap.Config preferredConfig) {

		if (exists(filepath)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = preferredConfig;
			return BitmapFactory.decodeFile(filepath, options);
		}
		return null;
	}

	/**
	 * Utility method for file exist
	 *
	 * @param filepath
	 * @return true if file is exist or else false
	 */
	public static final boolean exists(String filepath) {
		if (filepath != null) {
			File file = new File(filepath);
			return file.exists();
		}
		return false;
	}

	/**
	 * Get the input stream from url
	 *
	 * @param url
	 * @return instream
	 */
	public static InputStream getInputStream(String url) {
		InputStream instream = null;
		try {
			instream = new FileInputStream(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instream;
	}
}
