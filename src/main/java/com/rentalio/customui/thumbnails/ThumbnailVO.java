package com.rentalio.customui.thumbnails;

import java.io.Serializable;

/**
 * One entry of the thumbnail strip. A page has its page ID, folio (display) ID and chapter. A
 * strip entry is either a chapter header (isChapter, chapter name and number) or holds the one or
 * two pages shown side by side in its page collection, and then has page ID 0. Serializable so the
 * list can be handed to the mobile thumbnail activity.
 */
public class ThumbnailVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int mPageID;
	private String mFolioID;
	private int mChapterID;
	private String mChapterName;
	private int mChapterNumber;
	private boolean mIsChapter;
	private ThumbnailVO[] mPageColl;
	// folder of the book's files, set on the first entry for the mobile thumbnail screen
	private String mBookpath;

	public int getPageID() {
		return mPageID;
	}

	public void setPageID(int pageID) {
		mPageID = pageID;
	}

	public String getFolioID() {
		return mFolioID;
	}

	public void setFolioID(String folioID) {
		mFolioID = folioID;
	}

	public int getChapterID() {
		return mChapterID;
	}

	public void setChapterID(int chapterID) {
		mChapterID = chapterID;
	}

	public String getChapterName() {
		return mChapterName;
	}

	public void setChapterName(String chapterName) {
		mChapterName = chapterName;
	}

	public int getChapterNumber() {
		return mChapterNumber;
	}

	public void setChapterNumber(int chapterNumber) {
		mChapterNumber = chapterNumber;
	}

	public boolean getIsChapter() {
		return mIsChapter;
	}

	public void setIsChapter(boolean isChapter) {
		mIsChapter = isChapter;
	}

	public ThumbnailVO[] getPageColl() {
		return mPageColl;
	}

	public void setPageColl(ThumbnailVO[] pageColl) {
		mPageColl = pageColl;
	}

	public String getBookpath() {
		return mBookpath;
	}

	public void setBookpath(String bookpath) {
		mBookpath = bookpath;
	}
}
