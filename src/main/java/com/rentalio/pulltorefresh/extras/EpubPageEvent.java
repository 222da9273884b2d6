/*
 * Declares callbacks for page load start and completion, next and previous page requests, markup
 * and fullscreen state, page changes, taps, flings and a floating button.
 */
package com.rentalio.pulltorefresh.extras;

public interface EpubPageEvent {

	void onPageLoadCompleted(int index);

	void onPageLoadStart();

	void onNextPageRequest();

	void onPreviousPageRequest();

	void isMarkupOpened(boolean isOpen);

	void onVideoFullscreen(boolean isFullScreen);

	void onPageChange(int index);

	void setX(int x);

	void onResourceClick(boolean showMarkup);

	void onTapConfirm();

	void onFling();

	void showFloatingButton();

}
