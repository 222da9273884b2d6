/*
 * Callbacks from the epub player for video full screen, page changes, attaching, text selection,
 * page loading and scrolling.
 */
package com.rentalio.epubreader.interfaces;

import android.graphics.Rect;

public interface OnEpubPlayerEventsListener {
	public void onVideoFullScreen();
	public void onPageChanged(int newPageNumber);
	public void onReaderAttached();
	public void onPageTextSelected(Rect WebViewRect, String selectedText);
	public void onPageLoadingStart();
	public void onPageLoadingCompleted();
	public void onPageScrolling();
}
