package com.rentalio.epubreader.datamodel;

/**
 * Every field except the submitted flag is held as a String and is never parsed here. IDs are text
 * here, while PentoolVO keeps its UGC and local IDs as long, so converting between them needs
 * parsing.
 */
public class UGCFetchResponseObject {

	private String mUgcID;
	private String mLocalID;
	private String mUgcData;
	private String mType;
	private String mCreatedOn;
	private String mMetaData;
	private String mPageID;
	private String mStatus;
	/**
	 * The important marker, status and timestamp stay in whatever text form they were given; no
	 * values are checked.
	 */
	private String mImportant;
	private String mTimestamp;
	private String mFolioID;
	/**
	 * The submitted flag starts as false. It is the only field that is not null on construction.
	 */
	private boolean mIssubmited = false;

	/**
	 * issubmited
	 * @return
	 */
	public boolean issubmited() {
		return mIssubmited;
	}

	/**
	 * setsubmited
	 * @param mIssubmited
	 */
	public void setsubmited(boolean mIssubmited) {
		this.mIssubmited = mIssubmited;
	}

	/**
	 * getUGCID
	 * @return
	 */
	public String getUGCID() {
		return mUgcID;
	}

	/**
	 * setUGCID
	 * @param ugcID
	 */
	public void setUGCID(String ugcID) {
		mUgcID = ugcID;
	}

	/**
	 * getLocalID
	 * @return
	 */
	public String getLocalID() {
		return mLocalID;
	}

	/**
	 * setLocalID
	 * @param localID
	 */
	public void setLocalID(String localID) {
		mLocalID = localID;
	}

	/**
	 * getUGCData
	 * @return
	 */
	public String getUGCData() {
		return mUgcData;
	}

	/**
	 * setUGCData
	 * @param ugcData
	 */
	public void setUGCData(String ugcData) {
		mUgcData = ugcData;
	}

	/**
	 * getType
	 * @return
	 */
	public String getType() {
		return mType;
	}

	/**
	 * setType
	 * @param type
	 */
	public void setType(String type) {
		mType = type;
	}

	/**
	 * getCreatedOn
	 * @return
	 */
	public String getCreatedOn() {
		return mCreatedOn;
	}

	/**
	 * setCreatedOn
	 * @param createdOn
	 */
	public void setCreatedOn(String createdOn) {
		mCreatedOn = createdOn;
	}

	/**
	 * getMetaData
	 * @return
	 */
	public String getMetaData() {
		return mMetaData;
	}

	/**
	 * setMetaData
	 * @param metaData
	 */
	public void setMetaData(String metaData) {
		mMetaData = metaData;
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
	 * @param pageID
	 */
	public void setPageID(String pageID) {
		mPageID = pageID;
	}

	/**
	 * getStatus
	 * @return
	 */
	public String getStatus() {
		return mStatus;
	}

	/**
	 * setStatus
	 * @param status
	 */
	public void setStatus(String status) {
		mStatus = status;
	}

	/**
	 * getImportant
	 * @return
	 */
	public String getImportant() {
		return mImportant;
	}

	/**
	 * setImportant
	 * @param important
	 */
	public void setImportant(String important) {
		mImportant = important;
	}

	/**
	 * getTimestamp
	 * @return
	 */
	public String getTimestamp() {
		return mTimestamp;
	}

	/**
	 * setTimestamp
	 * @param timestamp
	 */
	public void setTimestamp(String timestamp) {
		mTimestamp = timestamp;
	}

	/**
	 * getFolioID
	 * @return
	 */
	public String getFolioID() {
		return mFolioID;
	}

	/**
	 * setFolioID
	 * @param folioID
	 */
	public void setFolioID(String folioID) {
		mFolioID = folioID;
	}
}
