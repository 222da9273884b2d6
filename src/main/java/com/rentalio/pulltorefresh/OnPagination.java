/*
 * Declares the callbacks from the page to the app and holds no state. It fixes no order of calls,
 * so each message is handled on its own by the implementing class. The calls come on the
 * JavaScript thread, so an implementer that touches views must post that work to the UI thread.
 */
package com.rentalio.pulltorefresh;

/**
 * Calls a reader page's script makes back into the app (pagination, selection, highlights, notes,
 * bookmarks, links and chapter moves). They arrive on the WebView's JavaScript thread.
 */
public interface OnPagination {

	void onPageCountdone(int index, int noofpages);

	/**
	 * The tapped point and the highlight's box are passed as separate int arguments.
	 */
	void highlightTaped(String highlightedText, String start, String end, int x, int y, int left, int top, int width, int height);

	void noteTaped(String start, String end);

	void noteloaded();

	/**
	 * The selection's bounds arrive twice, once as a string and once as four floats, together with
	 * the page's scroll offsets.
	 */
	void selectionRect(String rect, float left, float top, float right, float bottom, float scrollTop, float scrollLeft);

	void selectionRange(String range);

	void selectionRangeForNote(String range, String rand);

	void selectionText(String text);

	void highlightedText(String text);

	void highlightTextForNote(String text);

	void highlightedTextForNote(String text);

	void highlightDrawCompleted();

	void textHighlighted(String text);

	void mathJaxRenderingComplete();

	void onPageLoaded(String data);

	void onLinkClick(boolean isExternal, String href);

	void lastVisitedPageData(String data, int page, int position);

	void loadlastVisitedPage(String data);

	void saveHighlightRangeData(String data);

	void onSearchedText(String data);

	void isBookMarkInScroll(boolean isAvailable, long id);

	void onSelectedText(String data);

	void onScrollinHorizontalForToc(String data);

	void onScrollinHorizontalData(String data);

	void onBookMarkPageData(String data);

	void WebVisibility();

	void onFlingCalled();

	void NextChapter();

	void PrevChapter();

	void onHideCustomView();

	void restorePagePosition(int position, int totalPosition);

	void returnViewHeightWidth(String data);

	void scaleValueForFixedLayout(String data);
}
