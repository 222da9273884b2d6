package com.rentalio.utility.epubreader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads books' cover thumbnails: from memory, else from the app's thumbnail folder, else from
 * their URL, which is then kept in both. A book's thumbnail is kept under its book id.
 */
public class LrImageLoader {

	/** Folder, in the app's cache folder, that holds the thumbnails. */
	static final String THUMBNAIL_FOLDER = "thumbnailcache";

	private final File mFolder;
	private final TCLruCache mMemoryCache;

	public LrImageLoader(Context context) {
		mFolder = new File(context.getCacheDir(), THUMBNAIL_FOLDER);
		// An eighth of the heap, in KB as TCLruCache counts.
		mMemoryCache = TCLruCache.getInstance((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	}

	private File thumbnailFile(long bookId) {
		return new File(mFolder, bookId + ".png");
	}

	/**
	 * Shows the book's thumbnail in the view; the placeholder shows until it is loaded, and stays
	 * when it can't be.
	 */
	public void display(long bookId, String url, ImageView imageView, int placeholder) {
		Bitmap cached = mMemoryCache.get(String.valueOf(bookId));
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(placeholder);
		imageView.setTag(url);
		new LoadTask(bookId, url, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Drops the book's thumbnail from memory and disk, so the next display fetches it again. */
	public void deletePreviousThumbnail(long bookId) {
		mMemoryCache.remove(String.valueOf(bookId));
		File file = thumbnailFile(bookId);
		if (file.exists()) {
			file.delete();
		}
	}

	/** Drops every thumbnail from memory and disk. */
	public void removeCache() {
		mMemoryCache.evictAll();
		File[] files = mFolder.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private Bitmap load(long bookId, String url) {
		File file = thumbnailFile(bookId);
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		if (url == null || url.length() == 0) {
			return null;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(20000);
			InputStream in = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null) {
				mFolder.mkdirs();
				OutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			}
			return bitmap;
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private final long mBookId;
		private final String mUrl;
		private final WeakReference<ImageView> mView;

		LoadTask(long bookId, String url, ImageView view) {
			mBookId = bookId;
			mUrl = url;
			mView = new WeakReference<ImageView>(view);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return load(mBookId, mUrl);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null) {
				return;
			}
			mMemoryCache.put(String.valueOf(mBookId), bitmap);
			ImageView view = mView.get();
			// The view may have been given to another book meanwhile.
			if (view != null && (mUrl != null ? mUrl.equals(view.getTag()) : view.getTag() == null)) {
				view.setImageBitmap(bitmap);
			}
		}
	}
}
