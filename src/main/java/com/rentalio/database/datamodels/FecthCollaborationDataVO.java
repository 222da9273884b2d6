/*
 * Immutable record of one fetched collaboration item: its ID, content, type, creator and creation
 * time, metadata, page and folio, status, importance, action taken and timestamp. Every value is
 * kept as a string exactly as passed, and nothing is parsed or checked here, so callers convert
 * page IDs, flags and times themselves.
 */
package com.rentalio.database.datamodels;

public class FecthCollaborationDataVO {
private String mUgcID,mUgcData,mType,mCreatedOn,mCreatedBy,mMetaData,mPageID,mStatus,mImportant,mActionTaken,mTimestamp,mFolioID;

	/**
	 * All twelve parameters are String, so two arguments swapped in position still compile; each
	 * is assigned to the field read by the getter of the same name.
	 */
	public FecthCollaborationDataVO(String ugcID,String ugcData,String type,String createdOn,String createdBy,
			String metaData,String pageID,String status,String important,String actionTaken,
			String timestamp,String folioID)
	{
		this.mUgcID = ugcID;
		this.mUgcData = ugcData;
		this.mType = type;
		this.mCreatedOn = createdOn;
		this.mCreatedBy = createdBy;
		this.mMetaData = metaData;
		this.mPageID = pageID;
		this.mStatus = status;
		this.mImportant = important;
		this.mActionTaken = actionTaken;
		this.mTimestamp = timestamp;
		this.mFolioID = folioID; 
		
	}
	public String getUGCID()
	{
		return mUgcID;
	}
	public String getUGCData()
	{
		return mUgcData;
	}
	public String getType()
	{
		return mType;
	}
	public String getCreatedOn()
	{
		return mCreatedOn;
	}
	public String getCreatedBy()
	{
		return mCreatedBy;
	}
	public String getMetaData()
	{
		return mMetaData;
	}
	public String getPageID()
	{
		return mPageID;
	}
	public String getStatus()
	{
		return mStatus;
	}
	public String getImportant()
	{
		return mImportant;
	}
	public String getActionTaken()
	{
		return mActionTaken;
	}
	public String getTimestamp()
	{
		return mTimestamp;
	}
	public String getFolioID()
	{
		return mFolioID;
	}
}
