package com.rentalio.bookreader.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads bitmaps into ImageViews off the main thread: from the cache when there, else made by
 * processBitmap and then cached. The task loading an ImageView is kept in its placeholder drawable,
 * so a new load or cancelWork stops it.
 */
public abstract class ImageWorker {

	private ImageCache mImageCache;
	private boolean mFadeInBitmap = true;
	protected Resources mResources;

	/** Told once an ImageView's bitmap has loaded, or failed to (drawable null). */
	public interface OnImageLoadedListener {
		void onImageLoaded(boolean success, ImageView imageView, BitmapDrawable drawable);
	}

	protected ImageWorker(Context context) {
		mResources = context.getResources();
	}

	/** Uses the cache kept by the fragment manager, made with the params on the first call. */
	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = ImageCache.getInstance(fragmentManager, cacheParams);
	}

	/** Whether a loaded bitmap fades in over the placeholder. */
	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	public void clearCache() {
		if (mImageCache != null) {
			mImageCache.clearCache();
		}
	}

	/**
	 * Loads the bitmap for data (its cache key is String.valueOf(data)) into the ImageView and
	 * tells the listener, when given.
	 */
	public void loadImage(Object data, ImageView imageView, OnImageLoadedListener listener) {
		if (data == null) {
			return;
		}
		BitmapDrawable value = mImageCache != null ? mImageCache.getBitmapFromMemCache(String.valueOf(data)) : null;
		if (value != null) {
			imageView.setImageDrawable(value);
			if (listener != null) {
				listener.onImageLoaded(true, imageView, value);
			}
		} else if (cancelPotentialWork(data, imageView)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(data, imageView, listener);
			imageView.setImageDrawable(new AsyncDrawable(task));
			task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/** Makes the bitmap for data; null when it can't be made. Runs on a background thread. */
	protected abstract Bitmap processBitmap(Object data);

	/** Stops the load running for the ImageView, if any. */
	public static void cancelWork(ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			bitmapWorkerTask.cancel(true);
		}
	}

	/** Cancels the ImageView's load of other data; false when it already loads this data. */
	private static boolean cancelPotentialWork(Object data, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			if (bitmapWorkerTask.mData == null || !bitmapWorkerTask.mData.equals(data)) {
				bitmapWorkerTask.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}

	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				return ((AsyncDrawable) drawable).getBitmapWorkerTask();
			}
		}
		return null;
	}

	private class BitmapWorkerTask extends AsyncTask<Void, Void, BitmapDrawable> {
		private final Object mData;
		private final WeakReference<ImageView> imageViewReference;
		private final OnImageLoadedListener mOnImageLoadedListener;

		BitmapWorkerTask(Object data, ImageView imageView, OnImageLoadedListener listener) {
			mData = data;
			imageViewReference = new WeakReference<ImageView>(imageView);
			mOnImageLoadedListener = listener;
		}

		@Override
		protected BitmapDrawable doInBackground(Void... params) {
			final String dataString = String.valueOf(mData);
			Bitmap bitmap = null;
			if (mImageCache != null && !isCancelled()) {
				bitmap = mImageCache.getBitmapFromDiskCache(dataString);
			}
			if (bitmap == null && !isCancelled()) {
				bitmap = processBitmap(mData);
			}
			if (bitmap == null) {
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(mResources, bitmap);
			if (mImageCache != null) {
				mImageCache.addBitmapToCache(dataString, drawable);
			}
			return drawable;
		}

		@Override
		protected void onPostExecute(BitmapDrawable value) {
			if (isCancelled()) {
				value = null;
			}
			final ImageView imageView = getAttachedImageView();
			if (imageView == null) {
				return;
			}
			if (value != null) {
				setImageDrawable(imageView, value);
			}
			if (mOnImageLoadedListener != null) {
				mOnImageLoadedListener.onImageLoaded(value != null, imageView, value);
			}
		}

		/** The ImageView, while this task is still the one loading it. */
		private ImageView getAttachedImageView() {
			final ImageView imageView = imageViewReference.get();
			return this == getBitmapWorkerTask(imageView) ? imageView : null;
		}
	}

	/** Placeholder drawable that keeps a reference to the task loading its ImageView. */
	private static class AsyncDrawable extends ColorDrawable {
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		AsyncDrawable(BitmapWorkerTask bitmapWorkerTask) {
			super(0x00000000);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
		}

		BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	private void setImageDrawable(ImageView imageView, Drawable drawable) {
		if (mFadeInBitmap) {
			final TransitionDrawable td = new TransitionDrawable(new Drawable[] { new ColorDrawable(0x00000000), drawable });
			imageView.setImageDrawable(td);
			td.startTransition(200);
		} else {
			imageView.setImageDrawable(drawable);
		}
	}
}
