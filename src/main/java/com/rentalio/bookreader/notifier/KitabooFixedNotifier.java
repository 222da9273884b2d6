/*
 * Process-wide singleton, created lazily, that passes fixed-page events to one listener.
 * Registering a listener replaces the one before it, so only the last one registered receives
 * events. While no listener is set, each notify method does nothing. No method here calls
 * onPageLoadInit.
 */
package com.rentalio.bookreader.notifier;

import android.view.View;

import com.rentalio.bookreader.listener.KitabooFixedPageEvntListener;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.datamodel.BookMarkVO;

public class KitabooFixedNotifier {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static KitabooFixedNotifier mInstance;

	/**
	 * The single receiver of all notifications; it is null until addPageLoadListener is called.
	 */
	KitabooFixedPageEvntListener mPageLoadListener;

	public static KitabooFixedNotifier getInstance() {
		if (mInstance == null) {
			mInstance = new KitabooFixedNotifier();
		}
		return mInstance;
	}

	public void addPageLoadListener(KitabooFixedPageEvntListener pPageLoadListener) {
		// Overwrites any earlier listener; passing null stops all notifications.
		this.mPageLoadListener = pPageLoadListener;
	}

	public void notifyPageLoadedListener(IPage page) {
		if (mPageLoadListener != null) {
			mPageLoadListener.onPageLoadComplete(page);
		}

	}

	public void notifyPageStartListner(IPage page) {
		if (mPageLoadListener != null) {
			mPageLoadListener.onPageLoadStart(page);
		}
	}

	public void notifyPageBookmarkListener(BookMarkVO iBookmark) {
		if (mPageLoadListener != null) {
			mPageLoadListener.onBookmarkSave(iBookmark);
		}
	}

	public void notifyPageBookmarkTapListner(View view) {
		if (mPageLoadListener != null) {
			mPageLoadListener.onBookmarkTap(view);
		}
	}

}
