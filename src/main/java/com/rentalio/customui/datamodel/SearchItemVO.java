/*
 * Holds one search hit for the reader: its page number, display label, matched text, chapter name
 * and EPUB chapter title and id, plus the hit's search index and position on the page. Fields are
 * only stored and returned, with two exceptions: setTocTitle also overwrites the display number,
 * and destroy releases the matched text and page number.
 */
package com.rentalio.customui.datamodel;

import com.rentalio.epubreader.interfaces.IDestroyable;

public class SearchItemVO implements IDestroyable {
	private String mPageNumber;
	/**
	 * The text and chapter fields start as empty strings, so callers see a non-null value until a
	 * setter runs. Page number, display number and TOC title start null.
	 */
	private String mPageTextData = "";
	private String mDisplayNumber;
	private String mChapterName = "";
	private String mTocTitle;
	private String mChapterTitleEpub="";
	private String mChapterIdEpub="";
	private int searchIndex = 0;
	private int pagePosition = 0;

	public int getPagePosition() {
		return pagePosition;
	}

	public void setPagePosition(int pagePosition) {
		this.pagePosition = pagePosition;
	}

	public int getSearchIndex() {
		return searchIndex;
	}

	public void setSearchIndex(int searchIndex) {
		this.searchIndex = searchIndex;
	}

	/**
	 *  Use to set current page number
	 * */
	public void set_pageNumber(String _pageNumber) {
		this.mPageNumber = _pageNumber;
	}
	
	/**
	 *  Use to get current page number
	 * */
	public String get_pageNumber() {
		return mPageNumber;
	}
	
	/**
	 * Use to set searched content
	 * */
	public void set_pageTextData(String _pageTextData) {
		this.mPageTextData = _pageTextData;
	}
	
	/**
	 *  Use to get searched content
	 * */
	public String get_pageTextData() {
		return mPageTextData;
	}

	/**
	 * get display Number
	 */
	public String get_displayNumber() {
		return mDisplayNumber;
	}
	/**
	 * set display Number
	 * @param mDisplayNumber
	 */
	public void set_displayNumber(String mDisplayNumber) {
		this.mDisplayNumber = mDisplayNumber;
	}
	
	/**
	 * getting Chapter name
	 */
	public String getChapterName() {
		return mChapterName;
	}
	
	/**
	 * setting chapter name
	 * @param mChapterName
	 */
	public void setChapterName(String mChapterName) {
		this.mChapterName = mChapterName;
	}
	
	@Override
	public void destroy() {
		mPageTextData = null;
		mPageNumber = null;
	}
	
	public String getTocTitle() {
		return mTocTitle;
	}

	/**
	 * Copies the title into the display number as well. A later set_displayNumber call is needed
	 * for a different label, and an earlier one is overwritten here.
	 */
	public void setTocTitle(String tocTitle) {
		mTocTitle = tocTitle;
		mDisplayNumber=tocTitle;
	}

	public String getChapterTitleEpub() {
		return mChapterTitleEpub;
	}

	public void setChapterTitleEpub(String chapterTitleEpub) {
		mChapterTitleEpub = chapterTitleEpub;
	}

	public String getChapterIdEpub() {
		return mChapterIdEpub;
	}

	public void setChapterIdEpub(String chapterIdEpub) {
		mChapterIdEpub = chapterIdEpub;
	}

}
