/*
 * Describes one page in the reader's navigation: chapter title, name and index, page index and
 * position, bookmark path and list, open and access timestamps, and per-page user-content
 * counters. The counter setters also raise a one-way flag read through isUGCUpdate, so a caller
 * can tell whether any of those counts were set since the object was made. The timestamp, chapter,
 * position and bookmark setters leave that flag alone. As an INavigation it answers only the
 * chapter id, taken from chapterindex; href, anchor and base URL are null and both word ids are 0.
 */
package com.rentalio.database.datamodels;

import com.rentalio.epubreader.interfaces.INavigation;

import java.util.ArrayList;

public class PageVO implements INavigation {

	/**
	 * Both timestamps start as "0" and are stored and returned as strings.
	 */
	private String mAccessTimestamp = "0";
	private String mOpenTimeStamp = "0";

	private int mTotalNormalHightlightCreated = 0;
	private int mTotalNormalHightlightDeleted = 0;
	private int mTotalImpHightlightCreated = 0;
	private int mTotalImpHightlightDeleted = 0;
	private int mTotalHighlightsShared = 0;
	private int mTotalHighlightsReceived = 0;
	private int mTotalImpHighlightsShared = 0;
	private int mTotalImpHighlightsReceived = 0;

	private int mTotalNotesCreated = 0;
	private int mTotalNotesShared = 0;
	private int mTotalNotesReceived = 0;
	private int mTotalNotesDeleted = 0;

	/**
	 * Chapter strings stay null, and the indexes and position stay 0, until their setters run.
	 */
	private String chaptertittle;
	private String chaptername;
	private int pageindex;
	private int chapterindex;
	/**
	 * Read and written only through getPostion and setPostion; no other method here uses it.
	 */
	private int _mPostion;

	/**
	 * Set by the created, shared, received and deleted setters and never cleared here, so once
	 * true it stays true for this object.
	 */
	private boolean isUGCUpdated = false;

	/**
	 * Starts as an empty string rather than null, so reading it before setmBookMarkPath yields "".
	 */
	private String mBookMarkPath = "";

	public String getChaptertittle() {
		return chaptertittle;
	}

	public void setChaptertittle(String chaptertittle) {
		this.chaptertittle = chaptertittle;
	}

	public String getChaptername() {
		return chaptername;
	}

	public void setChaptername(String chaptername) {
		this.chaptername = chaptername;
	}

	public int getPageindex() {
		return pageindex;
	}

	public void setPageindex(int pageindex) {
		this.pageindex = pageindex;
	}

	public int getChapterindex() {
		return chapterindex;
	}

	public void setChapterindex(int chapterindex) {
		this.chapterindex = chapterindex;
	}

	public int getPostion() {
		return _mPostion;
	}

	public void setPostion(int postion) {
		this._mPostion = postion;
	}

	public int getTotalNotesCreated() {
		return mTotalNotesCreated;
	}

	public int getTotalImpHightlightCreated() {
		return mTotalImpHightlightCreated;
	}

	public int getTotalNormalHightlightCreated() {
		return mTotalNormalHightlightCreated;
	}

	public int getTotalNotesShared() {
		return mTotalNotesShared;
	}

	public int getTotalNotesReceived() {
		return mTotalNotesReceived;
	}

	public int getTotalHighlightsShared() {
		return mTotalHighlightsShared;
	}

	public int getTotalHighlightsReceived() {
		return mTotalHighlightsReceived;
	}

	public int getTotalImpHighlightsShared() {
		return mTotalImpHighlightsShared;
	}

	/**
	 * Like each counter setter here, raises isUGCUpdated even when the new value equals the old
	 * one.
	 */
	public void setTotalImpHighlightsShared(int mTotalImpHighlightsShared) {
		isUGCUpdated = true;
		this.mTotalImpHighlightsShared = mTotalImpHighlightsShared;
	}

	public int getTotalImpHighlightsReceived() {
		return mTotalImpHighlightsReceived;
	}

	public void setTotalNotesCreated(int totalNotesCreated) {
		isUGCUpdated = true;
		mTotalNotesCreated = totalNotesCreated;

	}

	public void setTotalImpHightlightCreated(int totalImpHightlightCreated) {
		isUGCUpdated = true;
		mTotalImpHightlightCreated = totalImpHightlightCreated;
	}

	public void setTotalNormalHightlightCreated(int totalNormalHightlightCreated) {
		isUGCUpdated = true;
		mTotalNormalHightlightCreated = totalNormalHightlightCreated;
	}

	public void setTotalNotesShared(int TotalNotesShared) {
		isUGCUpdated = true;
		mTotalNotesShared = TotalNotesShared;
	}

	public void setTotalNotesReceived(int TotalNotesReceived) {
		isUGCUpdated = true;
		mTotalNotesReceived = TotalNotesReceived;

	}

	public void setTotalHighlightsShared(int TotalHighlightsShared) {
		isUGCUpdated = true;
		mTotalHighlightsShared = TotalHighlightsShared;
	}

	public void setTotalHighlightsReceived(int TotalHighlightsReceived) {
		isUGCUpdated = true;
		mTotalHighlightsReceived = TotalHighlightsReceived;
	}

	public int getTotalImpHightlightDeleted() {
		return mTotalImpHightlightDeleted;
	}

	public int getTotalNormalHightlightDeleted() {
		return mTotalNormalHightlightDeleted;
	}

	public void setTotalImpHightlightDeleted(int totalImpHightlightDeleted) {
		isUGCUpdated = true;
		mTotalImpHightlightDeleted = totalImpHightlightDeleted;
	}

	public void setTotalNormalHightlightDeleted(int totalNormalHightlightDeleted) {
		isUGCUpdated = true;
		mTotalNormalHightlightDeleted = totalNormalHightlightDeleted;
	}

	public int getTotalNotesDeleted() {
		return mTotalNotesDeleted;
	}

	public void setTotalNotesDeleted(int totalNotesDeleted) {
		isUGCUpdated = true;
		mTotalNotesDeleted = totalNotesDeleted;
	}

	/**
	 * Returns true once any counter setter has run, including a call that sets 0.
	 */
	public boolean isUGCUpdate() {
		return isUGCUpdated;
	}

	/**
	 * Public and null until setBookmarkVo is called, so readers must check for null.
	 */
	public ArrayList<BookMarkVO> mBookmarkVo;

	public String getOpenTimeStamp() {
		return mOpenTimeStamp;
	}

	public void setOpenTimeStamp(String mOpenTimeStamp) {
		this.mOpenTimeStamp = mOpenTimeStamp;
	}

	public String getAccessTimestamp() {
		return mAccessTimestamp;
	}

	public void setAccessTimestamp(String accessTimestamp) {
		mAccessTimestamp = accessTimestamp;
	}

	/**
	 * Returns the stored list reference itself, not a copy.
	 */
	public ArrayList<BookMarkVO> getBookmarkVo() {
		return mBookmarkVo;
	}

	public void setBookmarkVo(ArrayList<BookMarkVO> mBookmarkVo) {
		this.mBookmarkVo = mBookmarkVo;
	}

	@Override
	public String getHref() {
		return null;
	}

	@Override
	public String getAnchor() {
		return null;
	}

	/**
	 * Maps the navigation chapter id to chapterindex.
	 */
	@Override
	public int getChapterId() {
		return chapterindex;
	}

	@Override
	public String getBaseUrl() {
		return null;
	}

	@Override
	public int getStartWordId() {
		return 0;
	}

	@Override
	public int getEndWordId() {
		return 0;
	}

	public String getmBookMarkPath() {
		return mBookMarkPath;
	}

	public void setmBookMarkPath(String mBookMarkPath) {
		this.mBookMarkPath = mBookMarkPath;
	}

}
