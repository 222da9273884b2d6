/*
 * Immutable holder for one fetched collaboration item: the constructor takes all twelve values as
 * strings, and read-only getters return them unchanged. Nothing is parsed or checked here, so ids,
 * dates and flags stay in whatever text form the caller supplied.
 */
package com.rentalio.epubreader.datamodel;

public class FecthCollaborationDataVO {
    
    /**
     * No setters exist, so these values are fixed once the constructor has run.
     */
    private String mUgcID,mUgcData ,mType , mCreatedOn , mCreatedBy  , mMetaData , mPageID,mStatus,mImportant,mActionTaken,mTimestamp , mFolioID;
    
    /**
     * Arguments are stored in declaration order; mFolioID comes last even though getPageID sits
     * earlier among the getters.
     */
    public FecthCollaborationDataVO(String mUgcID, String mUgcData, String mType, String mCreatedOn, String mCreatedBy,
            String mMetaData, String mPageID, String mStatus, String mImportant, String mActionTaken, String mTimestamp,String mFolioID) {
        super();
        this.mUgcID = mUgcID;
        this.mUgcData = mUgcData;
        this.mType = mType;
        this.mCreatedOn = mCreatedOn;
        this.mCreatedBy = mCreatedBy;
        this.mMetaData = mMetaData;
        this.mPageID = mPageID;
        this.mStatus = mStatus;
        this.mImportant = mImportant;
        this.mActionTaken = mActionTaken;
        this.mTimestamp = mTimestamp;
        this.mFolioID=mFolioID;
    }
    
    
    public String getUGCID() {
        return mUgcID;
    }
    public String getUGCData() {
        return mUgcData;
    }
    public String getType() {
        return mType;
    }
    public String getCreatedOn() {
        return mCreatedOn;
    }
    public String getCreatedBy() {
        return mCreatedBy;
    }
    public String getMetaData() {
        return mMetaData;
    }
    public String getPageID() {
        return mPageID;
    }
    public String getStatus() {
        return mStatus;
    }
    public String getImportant() {
        return mImportant;
    }
    public String getActionTaken() {
        return mActionTaken;
    }
    public String getTimestamp() {
        return mTimestamp;
    }
    public String getFolioID() {
        return mFolioID;
    }
}
