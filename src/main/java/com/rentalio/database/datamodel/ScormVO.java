package com.rentalio.database.datamodel;

import android.content.Context;

import org.json.JSONObject;

/**
 * One SCORM activity state of a book: the SCO id, its cmi.core object, the class and book it
 * belongs to, the device that produced it and whether it has been synced to the server. Rows of
 * the ActivityScorm table are read into and written from this object.
 */
public class ScormVO {
	private Context mContext;
	private long mSCO_ID;
	private JSONObject mCMICORE;
	private String mCLASS_ID;
	private long mBOOK_ID;
	private String mDEVICE_ID;
	private String mDEVICE_TYPE;
	private boolean mIsSync;
	private String mPageID;
	private String mActivityName;

	public ScormVO(Context context) {
		this.mContext = context;
	}

	public long getmSCO_ID() {
		return mSCO_ID;
	}

	public void setmSCO_ID(long mSCO_ID) {
		this.mSCO_ID = mSCO_ID;
	}

	public JSONObject getmCMICORE() {
		return mCMICORE;
	}

	public void setmCMICORE(JSONObject mCMICORE) {
		this.mCMICORE = mCMICORE;
	}

	public String getmCLASS_ID() {
		return mCLASS_ID;
	}

	public void setmCLASS_ID(String mCLASS_ID) {
		this.mCLASS_ID = mCLASS_ID;
	}

	public long getmBOOK_ID() {
		return mBOOK_ID;
	}

	public void setmBOOK_ID(long mBOOK_ID) {
		this.mBOOK_ID = mBOOK_ID;
	}

	public String getmDEVICE_ID() {
		return mDEVICE_ID;
	}

	public void setmDEVICE_ID(String mDEVICE_ID) {
		this.mDEVICE_ID = mDEVICE_ID;
	}

	public String getmDEVICE_TYPE() {
		return mDEVICE_TYPE;
	}

	public void setmDEVICE_TYPE(String mDEVICE_TYPE) {
		this.mDEVICE_TYPE = mDEVICE_TYPE;
	}

	public boolean ismIsSync() {
		return mIsSync;
	}

	public void setmIsSync(boolean mIsSync) {
		this.mIsSync = mIsSync;
	}

	public String getmPageID() {
		return mPageID;
	}

	public void setmPageID(String mPageID) {
		this.mPageID = mPageID;
	}

	public String getmActivityName() {
		return mActivityName;
	}

	public void setmActivityName(String mActivityName) {
		this.mActivityName = mActivityName;
	}
}
