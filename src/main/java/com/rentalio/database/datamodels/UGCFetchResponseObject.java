/*
 * Carries one fetched user-content record as plain strings: local and server ids, timestamp and
 * creation time, importance, payload, metadata, page, folio, status and type, plus a submitted
 * flag. Each member only stores or returns its value with no parsing. Every string therefore stays
 * null until set, and any numeric or boolean meaning is left to callers.
 */
package com.rentalio.database.datamodels;

public class UGCFetchResponseObject {

	private String mLocalID;
	private String mTimestamp;
	private String mImportant;
	private String mUgcID;
	private String mUgcData;

	private String mMetaData;
	private String mPageID;
	private String mStatus;
	private String mType;
	private String mCreatedOn;

	/**
	 * The only non-string field; false until setsubmited is called.
	 */
	private boolean mIssubmited = false;

	private String mFolioID;

	public boolean issubmited() {
		return mIssubmited;
	}

	public void setsubmited(boolean isSubmited) {
		mIssubmited = isSubmited;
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

	public void setLocalID(String data) {
		mLocalID = data;
	}

	public String getUGCData() {
		return mUgcData;
	}

	/**
	 * Stores the payload text as given; nothing here parses or checks it.
	 */
	public void setUGCData(String data) {
		mUgcData = data;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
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

	public void setMetaData(String data) {
		mMetaData = data;
	}

	public String getPageID() {
		return mPageID;
	}

	public void setPageID(String pageID) {
		mPageID = pageID;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		mStatus = status;
	}

	public String getImportant() {
		return mImportant;
	}

	public void setImportant(String important) {
		mImportant = important;
	}

	public String getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(String timestamp) {
		mTimestamp = timestamp;
	}

	public String getFolioID() {
		return mFolioID;
	}

	public void setFolioID(String mFolioID) {
		this.mFolioID = mFolioID;
	}

}
