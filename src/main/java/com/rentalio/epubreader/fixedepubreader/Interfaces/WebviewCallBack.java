/*
 * Events a renderer receives from a WebView page: load start and finish with the IPage and
 * WebView, taps, text selection with its range, rectangle and note offsets, highlight and note
 * taps, bookmark saves, page counts and the fixed-layout scale value.
 */
package com.rentalio.epubreader.fixedepubreader.Interfaces;

import android.webkit.WebView;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;

/**
 * This interface is used for callback to renderer
 *
 */
public interface WebviewCallBack {

	public void highlightedText(String range);

	public void onPageLoadStarted(final IPage mPage, WebView webview);

	public void onPageLoaded(final IPage page, WebView webView);

	public void onRendererSingleTap();

	public void loadlastVisitedPage(String lastViewdPgRange);

	public void onPageCountdone(final int pageIndex, int pageCount);

	public void onSelectedText(final String selectedText);

	public void highlightDrawCompleted(HighlightVO rangeVO);

	/**
	 * Two highlight-tap callbacks exist: this one takes a HighlightVO with float geometry, while
	 * the next takes raw text, color and note strings with int top and left.
	 */
	public void onHighlightTaped(HighlightVO rangeVO, float top, float left, float width, float height);

	public void highlightTaped(String text, String color,String notetext,int top,int left);

	public void noteTaped(HighlightVO rangeVO);

	public void selectionRange(String rangeVO);

	public void saveBookmark(BookMarkVO bookmarkVO);

	public void selectionRect( String selectedText,float top,float left,float right,float bottom, float rwidth, float rheight);

	public void selectionRangeForNote(String start, String end);

	public void scaleValueForFixedLayout(String scaleValue);

}
