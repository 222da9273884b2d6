/*
 * Holds one fetched annotation record as read-only values. The constructor sets every field once
 * and the class exposes only getters, so a changed record needs a new instance. All values stay as
 * strings except the creator id, which is a long.
 */
package com.rentalio.customui.datamodel;

public class FetchTeacherAnnotationVO {

	private String mUgcID;
	private String mLocalID;
	private String mUgcData;
	private String mType;
	private String mMetaData;
	private String mPageID;
	private String mImportant;
	private String mTimestamp;
	private String mStatus;
	private String mFolioID;

	private long mCreatedByID;

	/**
	 * Takes ten strings and one long by position. createdByID sits between timestamp and status,
	 * so swapping two adjacent string arguments still compiles without error.
	 */
	public FetchTeacherAnnotationVO(String ugcID, String localID,String ugcData,
			String type, String metaData, String pageID,
			String important, String timestamp,long createdByID,String status,
			String mFolioID) {
		super();
		this.mUgcID = ugcID;
		this.mLocalID = localID;
		this.mUgcData = ugcData;
		this.mType = type;
		this.mMetaData = metaData;
		this.mPageID = pageID;
		this.mImportant = important;
		this.mTimestamp = timestamp;
		this.mCreatedByID = createdByID;
		this.mStatus = status;
		// The parameter shares the field's name, so the this prefix is what makes the field
		// receive the value.
		this.mFolioID = mFolioID;
	}

	public long getCreatedByID() {
		return mCreatedByID;
	}

	public String getUGCID() {
		return mUgcID;
	}

	public String getLocalID() {
		return mLocalID;
	}
	
	public String getUGCData() {
		return mUgcData;
	}

	public String getType() {
		return mType;
	}

	public String getMetaData() {
		return mMetaData;
	}

	public String getPageID() {
		return mPageID;
	}

	public String getImportant() {
		return mImportant;
	}

	public String getTimestamp() {
		return mTimestamp;
	}
	
	public String getStatus() {
		return mStatus;
	}
	
	public String getFolioID() {
		return mFolioID;
	}

}
