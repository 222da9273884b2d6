/*
 * Holds one page's reading-tracking record as a mutable bean. It keeps identity and chapter
 * strings, time and timestamp strings, and counters for notes and for normal and important
 * highlights created, shared, received and deleted, plus the list of links opened on the page.
 * Every member is a plain getter or setter with no validation and no derived values, so callers
 * fill it field by field and read it back in any order. Counters start at zero, and setters
 * overwrite rather than add, so any accumulation is done by the caller before setting.
 */
package com.rentalio.database.datamodels;

import com.rentalio.commons.datamodel.LinkVO;

import java.util.ArrayList;

public class PageTrackingVO {

	/**
	 * Defaults to 1, not 0, so a record whose id was never set still reports page 1.
	 */
	private int mPageID = 1;
	/**
	 * Time and timestamp values are kept as strings and start at "0" rather than null; whatever
	 * text is set is returned unchanged.
	 */
	private String mTimeSpent = "0";
	private String mAccessTimestamp = "0";
	private int mTotalNotesCreated = 0;

	/**
	 * Important and normal highlight creations are counted in separate fields, each with its own
	 * getter and setter.
	 */
	private int mTotalImpHightlightCreated = 0;

	private int mTotalNormalHightlightCreated = 0;
	private int mTotalNotesShared = 0;
	private int mTotalNotesReceived = 0;
	private int mTotalHighlightsShared = 0;
	private int mTotalHighlightsReceived = 0;
	private int mTotalNotesDeleted=0;

	/**
	 * These strings have no default and stay null until their setters run.
	 */
	private String mDateTime;
	private String mDisplayNum;
	/**
	 * Important-highlight received and shared counts, kept apart from the general highlight counts
	 * above.
	 */
	private int mTotalImpHighlightsReceived = 0;
	private int mTotalImpHighlightsShared = 0;

	private String mChapterName;

	private String mChapterID;
	private String mOpenTimeStamp;

	/**
	 * Deletions are split into important and normal highlights; note deletions are counted in
	 * mTotalNotesDeleted instead.
	 */
	private int mTotalImpHighlightDeleted = 0;
	private int mTotalNormalHighlightDeleted = 0;
	/** Resources (links) opened on the page. */
	private ArrayList<LinkVO> mResourcesOpened = new ArrayList<LinkVO>();
	
	public int getPageID() {
		return mPageID;
	}

	public void setPageID(int id) {
		mPageID = id;
	}

	public String getTimeSpent() {
		return mTimeSpent;
	}

	public void setTimeSpent(String timeSpent) {
		mTimeSpent = timeSpent;
	}

	public String getAccessTimestamp() {
		return mAccessTimestamp;
	}

	public void setAccessTimestamp(String accessTimestamp) {
		mAccessTimestamp = accessTimestamp;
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

	/**
	 * Overwrites the count; an increment must be computed by the caller from the getter's current
	 * value.
	 */
	public void setTotalNotesCreated(int totalNotesCreated) {
		mTotalNotesCreated = totalNotesCreated;
	}

	public void setTotalImpHightlightCreated(int totalImpHightlightCreated) {
		mTotalImpHightlightCreated = totalImpHightlightCreated;
	}

	public void setTotalNormalHightlightCreated(
			int totalNormalHightlightCreated) {
		mTotalNormalHightlightCreated = totalNormalHightlightCreated;

	}

	public void setTotalNotesShared(int totalNotesShared) {
		mTotalNotesShared = totalNotesShared;
	}

	public void setTotalNotesReceived(int totalNotesReceived) {
		mTotalNotesReceived = totalNotesReceived;
	}

	public void setTotalHighlightsShared(int totalHighlightsShared) {
		mTotalHighlightsShared = totalHighlightsShared;
	}

	public void setTotalHighlightsReceived(int totalHighlightsReceived) {
		mTotalHighlightsReceived = totalHighlightsReceived;
	}

	public String getDateTime() {
		return mDateTime;
	}

	public void setDateTime(String mDateTime) {
		this.mDateTime = mDateTime;
	}

	public String getDisplayNum() {
		return mDisplayNum;
	}

	public void setDisplayNum(String mDisplayNum) {
		this.mDisplayNum = mDisplayNum;
	}

	public int getTotalImpHighlightsReceived() {
		return mTotalImpHighlightsReceived;
	}

	public void setTotalImpHighlightsReceived(int mTotalImpHighlightsReceived) {
		this.mTotalImpHighlightsReceived = mTotalImpHighlightsReceived;
	}

	public int getTotalImpHighlightsShared() {
		return mTotalImpHighlightsShared;
	}

	public void setTotalImpHighlightsShared(int mTotalImpHighlightsShared) {
		this.mTotalImpHighlightsShared = mTotalImpHighlightsShared;
	}

	public String getChapterName() {
		return mChapterName;
	}

	public void setChapterName(String mChapterName) {
		this.mChapterName = mChapterName;
	}

	public String getChapterID() {
		return mChapterID;
	}

	public void setChapterID(String mChapterID) {
		this.mChapterID = mChapterID;
	}

	public String getOpenTimeStamp() {
		return mOpenTimeStamp;
	}

	public void setOpenTimeStamp(String mOpenTimeStamp) {
		this.mOpenTimeStamp = mOpenTimeStamp;
	}

	public int getTotalNotesDeleted() {
		return mTotalNotesDeleted;
	}

	public void setTotalNotesDeleted(int mTotalNotesDeleted) {
		this.mTotalNotesDeleted = mTotalNotesDeleted;
	}

	public void setTotalImpHighlightDeleted(int totalImpHighlightDeleted) {
		mTotalImpHighlightDeleted=totalImpHighlightDeleted;
		
	}
	public int getTotalImpHighlightDeleted(){
		return mTotalImpHighlightDeleted;
	}

	public void setTotalNormalHighlightDeleted(int totalNormalHighlightDeleted) {
		mTotalNormalHighlightDeleted=totalNormalHighlightDeleted;
	}
	public int getTotalNormalHighlightDeleted(){
		return mTotalNormalHighlightDeleted;
	}
	

	/**
	 * Returns the live list, not a copy, so adding to the result changes this record.
	 */
	public ArrayList<LinkVO> getResourcesOpened() {
		return mResourcesOpened;
	}

	/**
	 * Replaces the list reference; passing null makes getResourcesOpened return null afterwards.
	 */
	public void setResourcesOpened(ArrayList<LinkVO> resourcesOpened) {
		mResourcesOpened = resourcesOpened;
	}
}
