/*
 * Loads thumbnails off the main thread into ImageViews. display builds the cache key and tags the
 * view with it. A LoadTask on the shared thread pool tries the disk file, then the network, and
 * fills the memory cache. onPostExecute sets the bitmap only if the view still carries that key.
 * All instances share one static cache, made by the first constructor call.
 */
package com.rentalio.kitaboo.constants.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.rentalio.commons.threadpool.GlobalThreadPool;
import com.rentalio.kitaboo.constants.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows book thumbnails: from a memory cache (LRU, an eighth of the heap), else from the
 * thumbnail folder of the book root, else downloaded from the thumbnail URL and kept in both. The
 * placeholder shows until the picture is there; a view reused for another book meanwhile is left
 * alone.
 */
public class LrImageLoader {
	private static final String TAG = "LrImageLoader";
	/**
	 * Timeouts in milliseconds: 14 s to connect and 20 s between reads.
	 */
	private static final int CONNECT_TIMEOUT_MS = 14000;
	private static final int READ_TIMEOUT_MS = 20000;
	private static LruCache<String, Bitmap> sMemoryCache;

	public LrImageLoader(Context context) {
		synchronized (LrImageLoader.class) {
			if (sMemoryCache == null) {
				// Budget in kilobytes: with a 256 MB heap limit, 268435456 / 1024 / 8 = 32768 KB.
				int cacheKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
				sMemoryCache = new LruCache<String, Bitmap>(cacheKb) {
					@Override
					protected int sizeOf(String key, Bitmap bitmap) {
						// Sizes are in kilobytes, the unit of the budget; integer division counts
						// a bitmap under 1 KB as 0.
						return bitmap.getByteCount() / 1024;
					}
				};
			}
		}
	}

	public void display(long bookId, String url, ImageView imageView, int placeholderResId) {
		if (url == null || url.isEmpty()) {
			imageView.setTag(null);
			imageView.setImageResource(placeholderResId);
			return;
		}
		// For book 42 the key is "42_" followed by the URL's hash in hex; a new thumbnail URL for
		// the same book gives a new key, so the old cached picture is not reused.
		String key = bookId + "_" + Integer.toHexString(url.hashCode());
		// The tag is set before any loading, so a later display call on the same view replaces it
		// and the earlier task's result is dropped in onPostExecute.
		imageView.setTag(key);
		Bitmap cached = sMemoryCache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(placeholderResId);
		new LoadTask(imageView, key, url).executeOnExecutor(GlobalThreadPool.THREAD_POOL_EXECUTOR);
	}

	private static File cacheFile(String key) {
		return new File(Constants.ALLBOOKROOTPATH + Constants.thumbsDir, key + ".png");
	}

	private static class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * Weak, so a pending task does not keep a discarded view alive.
		 */
		private final WeakReference<ImageView> mView;
		private final String mKey;
		private final String mUrl;

		LoadTask(ImageView view, String key, String url) {
			mView = new WeakReference<>(view);
			mKey = key;
			mUrl = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			File file = cacheFile(mKey);
			Bitmap bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
			if (bitmap == null) {
				bitmap = download(file);
			}
			if (bitmap != null) {
				// LruCache methods are synchronized, so a pool thread can fill it while display
				// reads it on the main thread.
				sMemoryCache.put(mKey, bitmap);
			}
			return bitmap;
		}

		private Bitmap download(File file) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(mUrl).openConnection();
				connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
				connection.setReadTimeout(READ_TIMEOUT_MS);
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = connection.getInputStream();
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				if (bitmap != null) {
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					try {
						// PNG is lossless, so the quality 100 is ignored.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					} finally {
						out.close();
					}
				}
				return bitmap;
			} catch (Exception e) {
				Log.e(TAG, "Thumbnail " + mUrl + " not loaded: " + e.getMessage());
				return null;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageView view = mView.get();
			if (bitmap != null && view != null && mKey.equals(view.getTag())) {
				view.setImageBitmap(bitmap);
			}
		}
	}
}
