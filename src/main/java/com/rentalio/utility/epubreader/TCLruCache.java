/*
 * Caches bitmaps by string key, and its capacity is counted in kilobytes of bitmap memory.
 */
package com.rentalio.utility.epubreader;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class TCLruCache extends LruCache<String, Bitmap>{

	private static TCLruCache mTcLruCache = null;
	
	public TCLruCache(int maxSize) {
		super(maxSize);

	}

	/**
	 * Only the first call's maxSize takes effect, and every later call returns that same cache.
	 */
	public static TCLruCache getInstance(int maxSize)
	{
		if(mTcLruCache==null)
		{
			mTcLruCache=new TCLruCache(maxSize);
		}
		return mTcLruCache;
	}
	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount()/1024;// in KB
	}
}
