/*
 * Holds one page's reading-tracking values as plain fields with matching getters and setters, and
 * has no other logic. Identifiers and timings are kept as strings, while note and highlight
 * activity is kept as int counts of items created, shared, received or deleted. Each setter stores
 * its argument unchanged, with no parsing, no range check and no change flag, so values can be set
 * in any order and read back exactly as given.
 */
package com.rentalio.epubreader.datamodel;

/**
 * PageTrackingVO class is used for monitoring data of Pages.
 * 
 * 
 * 
 */
public class PageTrackingVO {

	/**
	 * Defaults to "1" rather than null, so a page whose ID was never set reads as "1";
	 * setPageID(null) replaces that default with null.
	 */
	private String mPageID = "1";
	/**
	 * Kept as a string and never parsed here; it starts at "0" so an unset value reads as zero
	 * time.
	 */
	private String mTimeSpent = "0";
	/**
	 * Starts at "0" like mTimeSpent, unlike mDateTime, mDisplayNum, the chapter fields and
	 * mOpenTimeStamp, which stay null until their setters run.
	 */
	private String mAccessTimestamp = "0";
	private String mDateTime;
	/**
	 * Each int counter in this class starts at 0 and is replaced wholesale by its setter; nothing
	 * increments it, so a caller adds one by reading the getter and writing back the sum, e.g. 2
	 * notes plus one new note means setTotalNotesCreated(3).
	 */
	private int mTotalNotesCreated  = 0;
	private int mTotalImpHightlightCreated = 0;
	private int mTotalImpHighlightsShared = 0;
	private int mTotalImpHighlightsReceived = 0;
	private int mTotalNormalHightlightCreated = 0;
	private int mTotalNotesShared = 0;
	private int mTotalNotesReceived = 0;
	private int mTotalHighlightsShared = 0;
	private int mTotalHighlightsReceived = 0;
	/**
	 * Null until setDisplayNum is called, and stored separately from mPageID, so the two values
	 * can differ.
	 */
	private String mDisplayNum;
	private int mTotalNotesDeleted = 0;
	private int mTotalImpHighlightDeleted = 0;
	private int mTotalNormalHighlightDeleted = 0;
	/**
	 * Chapter name, chapter ID and open timestamp are all strings here and are null until set.
	 */
	private String mChapterName ;
	private String mChapterID ;
	private String mOpenTimeStamp ;
	
	/**
	 * getTotalNotesDeleted
	 * @return
	 */
	public int  getTotalNotesDeleted () {
		return mTotalNotesDeleted;
	}
	
	/**
	 * setTotalNotesDeleted
	 * @param totalNotesDeleted
	 */
	public void setTotalNotesDeleted (int  totalNotesDeleted) {
		mTotalNotesDeleted = totalNotesDeleted;
	}
	
	/**
	 * setTotalImpHighlightDeleted
	 * @param totalImpHighlightDeleted
	 */
	public void  setTotalImpHighlightDeleted (int  totalImpHighlightDeleted) {
		mTotalImpHighlightDeleted = totalImpHighlightDeleted;
	}
	
	/**
	 * getTotalImpHighlightDeleted
	 * @return
	 */
	public int  getTotalImpHighlightDeleted () {
		return  mTotalImpHighlightDeleted;
	}
	
	/**
	 * setTotalNormalHighlightDeleted
	 * @param totalNormalHighlightDeleted
	 */
	public void setTotalNormalHighlightDeleted (int  totalNormalHighlightDeleted) {
		mTotalNormalHighlightDeleted = totalNormalHighlightDeleted;
	}
	
	/**
	 * getTotalNormalHighlightDeleted
	 * @return
	 */
	public int getTotalNormalHighlightDeleted () {
		return  mTotalNormalHighlightDeleted;
	}

	/**
	 * getPageID
	 * @return
	 */
	public String getPageID() {
		return mPageID;
	}

	/**
	 * setPageID
	 * @param mPageID
	 */
	public void setPageID(String mPageID) {
		// The parameter shadows the field, hence the explicit this; without it the argument would
		// be assigned to itself and the field would keep its old value.
		this.mPageID = mPageID;
	}

	/**
	 * getTimeSpent
	 * @return
	 */
	public String getTimeSpent() {
		return mTimeSpent;
	}

	/**
	 * setTimeSpent
	 * @param mTimeSpent
	 */
	public void setTimeSpent(String mTimeSpent) {
		this.mTimeSpent = mTimeSpent;
	}
	
	/**
	 * getAccessTimestamp
	 * @return
	 */
	public String getAccessTimestamp() {
		return mAccessTimestamp;
	}

	/**
	 * setAccessTimestamp
	 * @param mAccessTimestamp
	 */
	public void setAccessTimestamp(String mAccessTimestamp) {
		this.mAccessTimestamp = mAccessTimestamp;
	}

	/**
	 * getTotalNotesCreated
	 * @return
	 */
	public int getTotalNotesCreated() {
		return mTotalNotesCreated;
	}
	/**
	 * getTotalImpHightlightCreated
	 * @return
	 */
	public int getTotalImpHightlightCreated() {
		return  mTotalImpHightlightCreated;
	}
	/**
	 * getTotalNormalHightlightCreated
	 * @return
	 */
	public int getTotalNormalHightlightCreated() {
		return mTotalNormalHightlightCreated;
	}
	/**
	 * getTotalNotesShared
	 * @return
	 */
	public int getTotalNotesShared() {
		return mTotalNotesShared;
	}
	/**
	 * getTotalNotesReceived
	 * @return
	 */
	public int getTotalNotesReceived() {
		return mTotalNotesReceived;
	}
	/**
	 * getTotalHighlightsShared
	 * @return
	 */
	public int getTotalHighlightsShared() {
		return mTotalHighlightsShared;
	}
	/**
	 * getTotalHighlightsReceived
	 * @return
	 */
	public int getTotalHighlightsReceived() {
		return mTotalHighlightsReceived;
	}
	
	/**
	 * setTotalNotesCreated
	 * @param  mTotalNotesCreated
	 */
	public void setTotalNotesCreated(int mTotalNotesCreated) {
		this.mTotalNotesCreated = mTotalNotesCreated;
	}
	/**
	 * setTotalImpHightlightCreated
	 * @param  mTotalImpHightlightCreated
	 */
	public void setTotalImpHightlightCreated(int mTotalImpHightlightCreated) {
		this.mTotalImpHightlightCreated = mTotalImpHightlightCreated;
	}
	/**
	 * setTotalNormalHightlightCreated
	 * @param mTotalNormalHightlightCreated
	 */
	public void setTotalNormalHightlightCreated(int mTotalNormalHightlightCreated) {
		this.mTotalNormalHightlightCreated = mTotalNormalHightlightCreated;
	}
	
	/**
	 * setTotalNotesShared
	 * @param  mTotalNotesShared
	 */
	public void setTotalNotesShared(int mTotalNotesShared) {
		this.mTotalNotesShared = mTotalNotesShared;
	}
	/**
	 * setTotalNotesReceived
	 * @param  TotalNotesReceived
	 */
	public void setTotalNotesReceived(int TotalNotesReceived) {
		this.mTotalNotesReceived = TotalNotesReceived;
	}
	/**
	 * setTotalHighlightsShared
	 * @param  mTotalHighlightsShared
	 */
	public void setTotalHighlightsShared(int mTotalHighlightsShared) {
		this.mTotalHighlightsShared = mTotalHighlightsShared;
	}
	/**
	 * setTotalHighlightsReceived
	 * @param totalHighlightsReceived
	 */
	public void setTotalHighlightsReceived(int totalHighlightsReceived) {
		this.mTotalHighlightsReceived = totalHighlightsReceived;
	}
	/**
	 * getDateTime
	 * @return
	 */
	public String getDateTime() {
		return mDateTime;
	}
	/**
	 * setDateTime
	 * @param mDateTime
	 */
	public void setDateTime(String mDateTime) {
		this.mDateTime = mDateTime;
	}
	/**
	 * getDisplayNum
	 * @return
	 */
	public String getDisplayNum() {
		return mDisplayNum;
	}
	/**
	 * setDisplayNum
	 * @param mDisplayNum
	 */
	public void setDisplayNum(String mDisplayNum) {
		this.mDisplayNum = mDisplayNum;
	}
	
	/**
	 * The Imp shared and received counts are fields separate from mTotalHighlightsShared and
	 * mTotalHighlightsReceived, so a caller sets each pair on its own.
	 */
	public int getTotalImpHighlightsReceived() {
		return mTotalImpHighlightsReceived;
	}
	public void setTotalImpHighlightsReceived(int totalImpHighlightsReceived) {
		mTotalImpHighlightsReceived = totalImpHighlightsReceived;
	}
	public int getTotalImpHighlightsShared() {
		return mTotalImpHighlightsShared;
	}
	public void setTotalImpHighlightsShared(int totalImpHighlightsShared) {
		mTotalImpHighlightsShared = totalImpHighlightsShared;
	}

	public String getChapterName() {
		return mChapterName;
	}

	public void setChapterName(String chapterName) {
		mChapterName = chapterName;
	}

	public String getChapterID() {
		return mChapterID;
	}

	public void setChapterID(String chapterID) {
		mChapterID = chapterID;
	}

	/**
	 * Returns null until setOpenTimeStamp runs, whereas getAccessTimestamp returns "0" by default,
	 * so code comparing the two has to handle both.
	 */
	public String getOpenTimeStamp() {
		return mOpenTimeStamp;
	}

	public void setOpenTimeStamp(String openTimeStamp) {
		mOpenTimeStamp = openTimeStamp;
	}
	
}
