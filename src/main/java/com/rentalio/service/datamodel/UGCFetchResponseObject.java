/*
 * Mutable holder for one fetched item of user content. It keeps the item's server and local ids,
 * page, data, type, metadata, creation time, timestamp, important flag, status and folio id, all
 * as strings, plus a submitted flag. Getters return exactly what was last set, with no parsing or
 * checks.
 */
package com.rentalio.service.datamodel;

public class UGCFetchResponseObject {
	
	/**
	 * Every string field stays null until its setter runs, so readers of a partly filled object
	 * must handle null.
	 */
	private String mUgcID = null;
	private String mLocalID = null;
	private String mPageID = null;
	private String mUgcData = null;
	private String mCreatedOn=null;
	private String mType = null;
	private String mMetaData = null;
	
	private String mImportant = null;
	private String mStatus = null;
	private String mFolioID = null;
	private String mTimestamp = null;

	/**
	 * Starts false, so an object never passed to setsubmited reads as not submitted.
	 */
	private boolean mIssubmited=false;
	
	
	public boolean issubmited() {
		return mIssubmited;
	}
	public void setsubmited(boolean issubmited) {
		mIssubmited = issubmited;
	}
	public String getUGCID() {
		return mUgcID;
	}
	public void setUGCID(String mUgcID) {
		this.mUgcID = mUgcID;
	}
	public String getLocalID() {
		return mLocalID;
	}
	public void setLocalID(String mLocalID) {
		this.mLocalID = mLocalID;
	}
	public String getUGCData() {
		return mUgcData;
	}
	public void setUGCData(String mUgcData) {
		this.mUgcData = mUgcData;
	}
	public String getType() {
		return mType;
	}
	public void setType(String mType) {
		this.mType = mType;
	}
	
	public String getCreatedOn() {
		return mCreatedOn;
	}
	public void setCreatedOn(String mCreatedOn) {
		this.mCreatedOn = mCreatedOn;
	}
	
	public String getMetaData() {
		return mMetaData;
	}
	public void setMetaData(String mMetaData) {
		this.mMetaData = mMetaData;
	}

	public String getPageID() {
		return mPageID;
	}
	public void setPageID(String mPageID) {
		this.mPageID = mPageID;
	}

	public String getStatus() {
		return mStatus;
	}
	public void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public String getImportant() {
		return mImportant;
	}
	public void setImportant(String mImportant) {
		this.mImportant = mImportant;
	}
	public String getTimestamp() {
		return mTimestamp;
	}
	public void setTimestamp(String mTimestamp) {
		this.mTimestamp = mTimestamp;
	}
	public String getFolioID() {
		return mFolioID;
	}
	public void setFolioID(String mFolioID) {
		this.mFolioID = mFolioID;
	}
}
