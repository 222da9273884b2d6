package com.rentalio.bookreader.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.rentalio.bookreader.renderer.PDFRenderer;

/**
 * ImageWorker of the fixed-layout reader: the data is a zero-based page index, and its bitmap is
 * the whole page drawn by the book's PDFRenderer at the fetcher's size.
 */
public class ImageFetcher extends ImageWorker {

	private final int mImageWidth;
	private final int mImageHeight;
	private final PDFRenderer mRenderer;

	/**
	 * @param context     the reader's context
	 * @param imageWidth  width of the bitmaps made
	 * @param imageHeight height of the bitmaps made
	 * @param renderer    the renderer of the book's PDF; null when it could not be opened
	 */
	public ImageFetcher(Context context, int imageWidth, int imageHeight, PDFRenderer renderer) {
		super(context);
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
		mRenderer = renderer;
	}

	public PDFRenderer getRenderer() {
		return mRenderer;
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		if (mRenderer == null) {
			return null;
		}
		return mRenderer.retreiveBitmap(mImageWidth, mImageHeight, Integer.parseInt(String.valueOf(data)));
	}
}
