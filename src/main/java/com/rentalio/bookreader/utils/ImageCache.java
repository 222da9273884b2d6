package com.rentalio.bookreader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Cache of the rendered page bitmaps: a memory cache sized as a share of the app's memory, backed
 * by PNG files in a folder of the app's cache directory. The instance is kept in a retained
 * fragment, so it outlives the activity's configuration changes.
 */
public class ImageCache {

	private static final String TAG = "ImageCache";
	private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5; // 5MB, in kilobytes

	private final LruCache<String, BitmapDrawable> mMemoryCache;
	private final File mDiskCacheDir;

	/** Settings of a cache: the memory cache size in kilobytes and the folder of the disk cache. */
	public static class ImageCacheParams {
		public int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
		public File diskCacheDir;

		/**
		 * @param context                the context whose cache directory holds the disk cache
		 * @param diskCacheDirectoryName name of the folder in the cache directory
		 */
		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
		}

		/**
		 * Sizes the memory cache as a share of the memory the app may use, from 0.01 to 0.8.
		 */
		public void setMemCacheSizePercent(float percent) {
			if (percent < 0.01f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
			}
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	private ImageCache(ImageCacheParams params) {
		mMemoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				int kiloBytes = value.getBitmap().getByteCount() / 1024;
				return kiloBytes == 0 ? 1 : kiloBytes;
			}
		};
		mDiskCacheDir = params.diskCacheDir;
	}

	/**
	 * The cache kept by the fragment manager, made with the params on the first call.
	 */
	public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
		RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
		if (retainFragment == null) {
			retainFragment = new RetainFragment();
			fragmentManager.beginTransaction().add(retainFragment, TAG).commitAllowingStateLoss();
		}
		ImageCache imageCache = retainFragment.mImageCache;
		if (imageCache == null) {
			imageCache = new ImageCache(params);
			retainFragment.mImageCache = imageCache;
		}
		return imageCache;
	}

	/** Keeps the bitmap in memory and writes it to the disk cache. */
	public void addBitmapToCache(String key, BitmapDrawable value) {
		if (key == null || value == null || value.getBitmap() == null) {
			return;
		}
		mMemoryCache.put(key, value);
		synchronized (this) {
			File file = diskFile(key);
			if (file == null || file.exists()) {
				return;
			}
			OutputStream out = null;
			try {
				out = new FileOutputStream(file);
				value.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				Log.e(TAG, "addBitmapToCache - " + e);
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public BitmapDrawable getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	/** The bitmap written to the disk cache under the key, or null. */
	public synchronized Bitmap getBitmapFromDiskCache(String key) {
		File file = diskFile(key);
		if (file == null || !file.isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/** Empties the memory cache and deletes the files of the disk cache. */
	public void clearCache() {
		mMemoryCache.evictAll();
		synchronized (this) {
			File[] files = mDiskCacheDir.listFiles();
			if (files != null) {
				for (File file : files) {
					file.delete();
				}
			}
		}
	}

	/** The disk cache file of a key: the key's MD5 in hex, in the cache folder. */
	private File diskFile(String key) {
		if (!mDiskCacheDir.isDirectory() && !mDiskCacheDir.mkdirs()) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			StringBuilder name = new StringBuilder();
			for (byte b : digest.digest(key.getBytes())) {
				name.append(String.format("%02x", b));
			}
			return new File(mDiskCacheDir, name.toString());
		} catch (NoSuchAlgorithmException e) {
			return new File(mDiskCacheDir, String.valueOf(key.hashCode()));
		}
	}

	/** A fragment without a view that keeps the cache across configuration changes. */
	public static class RetainFragment extends Fragment {
		private ImageCache mImageCache;

		public RetainFragment() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
	}
}
